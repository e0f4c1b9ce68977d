/*
 * Lets a user build chief-complaint tags by tapping regions of a front or back body diagram and
 * picking from server-supplied popup menus, then returns the tags to the caller. onCreate reads
 * the caller's extras, pre-loads any existing complaints as tags and starts GetMasterParts, which
 * refreshes a local table of active body parts. A region tap looks up that part's id locally and
 * fetches its categories with GetCategories, which shows a category popup. A category pick fetches
 * illnesses with GetIllness and shows a second popup, and an illness pick commits the combined
 * text as a tag. The steps share static lists and the type_val flag on Constant, the tag view's
 * input text and the free-text log field; saving joins the selected tags with commas into a
 * RESULT_OK intent.
 */
package com.lorverio.complaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorverio.complaint.localrepository.LoginDataBaseAdapter;
import com.lorverio.complaint.localrepository.SqlLiteDbHelper;
import com.lorverio.complaint.model.MasterBodyPartsModel;
import com.lorverio.complaint.tagview.ChiefComplaintTagView;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.rendanix.materialtagview.enums.TagSeparator;
import com.rendanix.materialtagview.model.TagModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lifelogbody extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener,
		View.OnDragListener {
	/**
	 * Set as img_selectpart's tag. onLongClick copies the view's tag into the drag clip, so this
	 * is the text the drop toast shows.
	 */
	private static final String IMAGE_VIEW_TAG = "LAUNCHER LOGO";
	/**
	 * Local database adapter opened in onCreate. GetMasterParts rewrites its master-parts rows,
	 * and the region taps read ids from it by keyword.
	 */
	private static LoginDataBaseAdapter db;
	/**
	 * Free-text log that mirrors each menu pick; the save path builds its result from the tags,
	 * not from this field.
	 */
	private EditText edt_lifelog;

	private Activity activity;
	/**
	 * Single spinner shared by all three tasks: each onPreExecute shows it, and the result, error
	 * and message paths dismiss it.
	 */
	private ProgressDialog pd;
	private Toolbar mToolbar;
	/**
	 * Static so that the static isTagAdded can read the selected tags. It is created in onCreate
	 * and added to rl_chiefcomplaint there, so it must exist before any tag check runs.
	 */
	private static ChiefComplaintTagView tagViewChiefComplaint;
	/**
	 * Scrolled to its bottom after each tag is added or rejected as a duplicate.
	 */
	private static ScrollView svComplaints;
	private static ImageView img_back, imgSave, img_pat, img_doc;
	/**
	 * Clickable regions of the front diagram. Each is paired with one of the img_* views below,
	 * which gets the highlight when its region is tapped.
	 */
	private LinearLayout lin_lefthead, lin_righthead, lin_lefthand,
			lin_righthand, lin_leftchest,
			lin_rightchest, lin_leftarm, lin_rightarm, lin_leftfinger,
			lin_rightfinger, lin_leftabdomen, lin_rightabdomen, lin_leftfemar,
			lin_rightfemar, lin_leftleg, lin_rightleg, lin_leftpelvis,
			lin_rightpelvis;
	private ImageView img_lhead, img_rhead, img_lhand, img_rhand,
			img_larm, img_rarm, img_lfinger, img_rfinger,
			img_labdomen, img_rabdomen, img_lpelvis, img_rpelvis, img_lchest,
			img_rchest, img_lfemar, img_rfemar, img_lleg, img_rleg;

	/**
	 * Highlight images for the back diagram, paired with the linback_* regions; img_rotate is the
	 * button that swaps front and back.
	 */
	private ImageView imgback_lhead, imgback_rhead, imgback_lhand,
			imgback_rhand, imgback_larm, imgback_rarm, imgback_lfinger,
			imgback_rfinger, imgback_labdomen, imgback_rabdomen,
			imgback_lpelvis, imgback_rpelvis, imgback_lchest, imgback_rchest,
			imgback_lfemar, imgback_rfemar, imgback_lleg, imgback_rleg,
			img_rotate;
	/**
	 * onCreate's layout shows one of these two, and img_rotate flips which one is visible.
	 * showCategorymenu reads rel_frontmale's visibility to write "Front" or "Back" into the
	 * complaint text.
	 */
	private RelativeLayout rel_frontmale, rel_backmale;

	/**
	 * Clickable regions of the back diagram. onClick handles them like the front regions but
	 * highlights the imgback_* views.
	 */
	private LinearLayout linback_lefthead, linback_righthead, linback_lefthand,
			linback_righthand,
			linback_leftchest, linback_rightchest, linback_leftarm,
			linback_rightarm, linback_leftfinger, linback_rightfinger,
			linback_leftabdomen, linback_rightabdomen, linback_leftfemar,
			linback_rightfemar, linback_leftleg, linback_rightleg,
			linback_leftpelvis, linback_rightpelvis;

	/**
	 * img_selectpart is the draggable marker, wired for long-click in findviewbyid.
	 */
	private ImageView img_selectpart, img_body;
	private LinearLayout lin_larmsholdercntin, lin_rarmsholder,
			lin_larmcntin,
			lin_lwholeheadheadabdomencntin, lin_headcntin, lin_lay1, lin_lay2,
			lin_lay3, lin_labdomencntin, lin_rabdomencntin, lin_lhandabdomencntin,
			lin_rwholehandabdomencntin;
	/**
	 * Database helper opened in onCreate. The menu builders call it before copying lists from
	 * Constant.
	 */
	private SqlLiteDbHelper dbHelper;
	/**
	 * Builders are recreated for each menu. The show* methods attach click callbacks to the
	 * builder and then call build().show() on it, so a create* method must run before its show*
	 * partner.
	 */
	DroppyMenuPopup.Builder droppyBuilder;
	DroppyMenuPopup.Builder droppysubBuilder;
	DroppyMenuPopup.Builder droppytypeBuilder;
	/**
	 * Image of the last tapped region; it gets the select_part background when a category menu is
	 * built.
	 */
	private ImageView selcted_img = null;
	private RelativeLayout rel_swell, rel_njury, rel_pain, rel_skin, rel_others;

	/**
	 * Caller extras: the doctor email and id, the token sent as the Authorization header, and
	 * devmode, which picks production ("0") or dev ("1") servers. They also carry the appointment
	 * id echoed back on save and a comma-separated complaint list to pre-load.
	 */
	private String demail = "", drid = "", token = "", devmode = "", appointmentId = "", complaints = "";
	/**
	 * True when the screen opened with existing complaints; sent back as the "update" extra on
	 * save.
	 */
	boolean updateComplaint = false;

	/**
	 * Order matters here. pd must exist before GetMasterParts shows it, and the views must be
	 * found before declaration wires listeners. The tag view must be added before the complaints
	 * loop calls isTagAdded. The launching intent must carry extras and a non-null "complaints"
	 * string, because getExtras() and complaints.length() are used without checks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lifelog_body);

		activity = this;

		initializeProgressDialog();

		demail = getIntent().getExtras().getString("dremail");
		drid = getIntent().getExtras().getString("drid");
		devmode = getIntent().getExtras().getString("devmode");
		token = getIntent().getExtras().getString("token");
		appointmentId = getIntent().getExtras().getString("appointmentId");
		complaints = getIntent().getExtras().getString("complaints");
		findviewbyid();

		dbHelper = new SqlLiteDbHelper(this);
		dbHelper.openDataBase();

		// Database
		db = new LoginDataBaseAdapter(getApplicationContext());
		db.open();

		updateComplaint = false;
		// The tag view is built in code, full width and wrap height, and placed inside
		// rl_chiefcomplaint.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout rlTags = (RelativeLayout) findViewById(R.id.rl_chiefcomplaint);
		tagViewChiefComplaint = new ChiefComplaintTagView(activity, null);
		tagViewChiefComplaint.setLayoutParams(params);
		rlTags.addView(tagViewChiefComplaint);

		tagViewChiefComplaint.setHint(getResources().getString(R.string.chiefcomplaint));

		tagViewChiefComplaint.addTagSeparator(TagSeparator.HASH_SEPARATOR);
		tagViewChiefComplaint.addTagLimit(100);
		String[] str = {};
		tagViewChiefComplaint.setTagList(str);
		declaration();
		// The action bar is hidden; the screen's own back and save images stand in for it.
		getSupportActionBar().hide();

		// Refreshes the local master-parts table in the background. Region taps made before it
		// finishes read whatever the table held before.
		new GetMasterParts().execute();

		// The comma-separated list is shown in the log, and each piece becomes a selected tag
		// unless isTagAdded finds it already present. For example, "Left Front Head
		// Pain,Fever,Fever" yields two tags, because the second "Fever" matches the first.
		if(complaints.length() != 0) {
			updateComplaint = true;
			edt_lifelog.setText(complaints);
			String[] cmp = complaints.split(",");
			for(int i=0; i<cmp.length; i++) {
				String s = cmp[i];
				if (!isTagAdded(s)) {
						tagViewChiefComplaint.addTagtoSelected(s, "", "", "", "");
				}
			}
		} else {
			updateComplaint = false;
		}

	}

	/**
	 * Built once and reused; each task shows it, and its result paths dismiss it.
	 */
	private void initializeProgressDialog() {
		pd = new ProgressDialog(activity);
		pd.setMessage("Please Wait!!");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * Registers the activity as click listener on the regions, the back, save and rotate images
	 * and the quick-symptom tiles. It also registers it as drag listener on the nine drop
	 * containers. findviewbyid must already have run, or these fields are null.
	 */
	private void declaration() {
		img_back.setOnClickListener(this);
		imgSave.setOnClickListener(this);

		lin_lefthead.setOnClickListener(this);
		lin_righthead.setOnClickListener(this);
		lin_lefthand.setOnClickListener(this);
		lin_righthand.setOnClickListener(this);
		lin_leftchest.setOnClickListener(this);
		lin_rightchest.setOnClickListener(this);
		lin_leftarm.setOnClickListener(this);
		lin_rightarm.setOnClickListener(this);
		lin_lefthand.setOnClickListener(this);
		lin_righthand.setOnClickListener(this);
		lin_leftfinger.setOnClickListener(this);
		lin_rightfinger.setOnClickListener(this);
		lin_leftabdomen.setOnClickListener(this);
		lin_rightabdomen.setOnClickListener(this);
		lin_leftpelvis.setOnClickListener(this);
		lin_rightpelvis.setOnClickListener(this);
		lin_leftfemar.setOnClickListener(this);
		lin_rightfemar.setOnClickListener(this);
		lin_leftleg.setOnClickListener(this);
		lin_rightleg.setOnClickListener(this);
		img_rotate.setOnClickListener(this);

		linback_lefthead.setOnClickListener(this);
		linback_righthead.setOnClickListener(this);
		linback_lefthand.setOnClickListener(this);
		linback_righthand.setOnClickListener(this);
		linback_leftchest.setOnClickListener(this);
		linback_rightchest.setOnClickListener(this);
		linback_leftarm.setOnClickListener(this);
		linback_rightarm.setOnClickListener(this);
		linback_lefthand.setOnClickListener(this);
		linback_righthand.setOnClickListener(this);
		linback_leftfinger.setOnClickListener(this);
		linback_rightfinger.setOnClickListener(this);
		linback_leftabdomen.setOnClickListener(this);
		linback_rightabdomen.setOnClickListener(this);
		linback_leftpelvis.setOnClickListener(this);
		linback_rightpelvis.setOnClickListener(this);
		linback_leftfemar.setOnClickListener(this);
		linback_rightfemar.setOnClickListener(this);
		linback_leftleg.setOnClickListener(this);
		linback_rightleg.setOnClickListener(this);

		// The drop containers are looked up by id rather than through fields. onDrag casts
		// whichever one receives a drop to LinearLayout, so these must be LinearLayouts in the
		// layout.
		findViewById(R.id.lin_headcntin).setOnDragListener(this);
		findViewById(R.id.lin_larmcntin).setOnDragListener(this);
		findViewById(R.id.lin_larmsholdercntin).setOnDragListener(this);
		findViewById(R.id.lin_rarmsholdercntin).setOnDragListener(this);
		findViewById(R.id.lin_lwholehandabdomencntin).setOnDragListener(this);
		findViewById(R.id.lin_lhandabdomencntin).setOnDragListener(this);
		findViewById(R.id.lin_labdomencntin).setOnDragListener(this);
		findViewById(R.id.lin_rwholehandabdomencntin).setOnDragListener(this);
		findViewById(R.id.lin_rabdomencntin).setOnDragListener(this);

		rel_swell.setOnClickListener(this);
		rel_njury.setOnClickListener(this);
		rel_pain.setOnClickListener(this);
		rel_skin.setOnClickListener(this);
		rel_others.setOnClickListener(this);
	}

	/**
	 * Caches every view the handlers compare against. onClick uses reference equality, so these
	 * fields must point at the same views that get the listeners.
	 */
	private void findviewbyid() {
		svComplaints = (ScrollView) findViewById(R.id.svcomplaint);
		img_pat = (ImageView) findViewById(R.id.img_pat);
		img_doc = (ImageView) findViewById(R.id.img_doc);
		img_back = (ImageView) findViewById(R.id.back_btn);
		imgSave = (ImageView) findViewById(R.id.btn_save);
		lin_lefthead = (LinearLayout) findViewById(R.id.lin_lefthead);
		lin_righthead = (LinearLayout) findViewById(R.id.lin_righthead);
		lin_leftchest = (LinearLayout) findViewById(R.id.lin_leftchest);
		lin_rightchest = (LinearLayout) findViewById(R.id.lin_rightchest);
		lin_leftarm = (LinearLayout) findViewById(R.id.lin_leftarm);
		lin_rightarm = (LinearLayout) findViewById(R.id.lin_rightarm);
		lin_lefthand = (LinearLayout) findViewById(R.id.lin_lefthand);
		lin_righthand = (LinearLayout) findViewById(R.id.lin_righthand);
		lin_leftfinger = (LinearLayout) findViewById(R.id.lin_leftfinger);
		lin_rightfinger = (LinearLayout) findViewById(R.id.lin_rightfinger);
		lin_leftabdomen = (LinearLayout) findViewById(R.id.lin_leftabdomen);
		lin_rightabdomen = (LinearLayout) findViewById(R.id.lin_rightabdomen);
		lin_leftpelvis = (LinearLayout) findViewById(R.id.lin_leftpelvis);
		lin_rightpelvis = (LinearLayout) findViewById(R.id.lin_rightpelvis);
		lin_leftfemar = (LinearLayout) findViewById(R.id.lin_leftfemar);
		lin_rightfemar = (LinearLayout) findViewById(R.id.lin_rightfemar);
		lin_leftleg = (LinearLayout) findViewById(R.id.lin_leftleg);
		lin_rightleg = (LinearLayout) findViewById(R.id.lin_rightleg);

		edt_lifelog = (EditText) findViewById(R.id.edt_lifelog);

		img_lhead = (ImageView) findViewById(R.id.img_lhead);
		img_rhead = (ImageView) findViewById(R.id.img_rhead);
		img_lhand = (ImageView) findViewById(R.id.img_lhand);
		img_rhand = (ImageView) findViewById(R.id.img_rhand);
		img_larm = (ImageView) findViewById(R.id.img_larm);
		img_rarm = (ImageView) findViewById(R.id.img_rarm);
		img_lfinger = (ImageView) findViewById(R.id.img_lfinger);
		img_rfinger = (ImageView) findViewById(R.id.img_rfinger);
		img_labdomen = (ImageView) findViewById(R.id.img_labdomen);
		img_rabdomen = (ImageView) findViewById(R.id.img_rabdomen);
		img_lpelvis = (ImageView) findViewById(R.id.img_lpelvis);
		img_rpelvis = (ImageView) findViewById(R.id.img_rpelvis);
		img_lchest = (ImageView) findViewById(R.id.img_lchest);
		img_rchest = (ImageView) findViewById(R.id.img_rchest);
		img_lfemar = (ImageView) findViewById(R.id.img_lfemar);
		img_rfemar = (ImageView) findViewById(R.id.img_rfemar);
		img_lleg = (ImageView) findViewById(R.id.img_lleg);
		img_rleg = (ImageView) findViewById(R.id.img_rleg);
		img_rotate = (ImageView) findViewById(R.id.btn_frontback);
		rel_frontmale = (RelativeLayout) findViewById(R.id.rel_front_male);
		rel_backmale = (RelativeLayout) findViewById(R.id.rel_back_male);

		linback_lefthead = (LinearLayout) findViewById(R.id.linback_lefthead);
		linback_righthead = (LinearLayout) findViewById(R.id.linback_righthead);
		linback_leftchest = (LinearLayout) findViewById(R.id.linback_leftchest);
		linback_rightchest = (LinearLayout) findViewById(R.id.linback_rightchest);
		linback_leftarm = (LinearLayout) findViewById(R.id.linback_leftarm);
		linback_rightarm = (LinearLayout) findViewById(R.id.linback_rightarm);
		linback_lefthand = (LinearLayout) findViewById(R.id.linback_lefthand);
		linback_righthand = (LinearLayout) findViewById(R.id.linback_righthand);
		linback_leftfinger = (LinearLayout) findViewById(R.id.linback_leftfinger);
		linback_rightfinger = (LinearLayout) findViewById(R.id.linback_rightfinger);
		linback_leftabdomen = (LinearLayout) findViewById(R.id.linback_leftabdomen);
		linback_rightabdomen = (LinearLayout) findViewById(R.id.linback_rightabdomen);
		linback_leftpelvis = (LinearLayout) findViewById(R.id.linback_leftpelvis);
		linback_rightpelvis = (LinearLayout) findViewById(R.id.linback_rightpelvis);
		linback_leftfemar = (LinearLayout) findViewById(R.id.linback_leftfemar);
		linback_rightfemar = (LinearLayout) findViewById(R.id.linback_rightfemar);
		linback_leftleg = (LinearLayout) findViewById(R.id.linback_leftleg);
		linback_rightleg = (LinearLayout) findViewById(R.id.linback_rightleg);

		imgback_lhead = (ImageView) findViewById(R.id.imgback_lhead);
		imgback_rhead = (ImageView) findViewById(R.id.imgback_rhead);
		imgback_lhand = (ImageView) findViewById(R.id.imgback_lhand);
		imgback_rhand = (ImageView) findViewById(R.id.imgback_rhand);
		imgback_larm = (ImageView) findViewById(R.id.imgback_larm);
		imgback_rarm = (ImageView) findViewById(R.id.imgback_rarm);
		imgback_lfinger = (ImageView) findViewById(R.id.imgback_lfinger);
		imgback_rfinger = (ImageView) findViewById(R.id.imgback_rfinger);
		imgback_labdomen = (ImageView) findViewById(R.id.imgback_labdomen);
		imgback_rabdomen = (ImageView) findViewById(R.id.imgback_rabdomen);
		imgback_lpelvis = (ImageView) findViewById(R.id.imgback_lpelvis);
		imgback_rpelvis = (ImageView) findViewById(R.id.imgback_rpelvis);
		imgback_lchest = (ImageView) findViewById(R.id.imgback_lchest);
		imgback_rchest = (ImageView) findViewById(R.id.imgback_rchest);
		imgback_lfemar = (ImageView) findViewById(R.id.imgback_lfemar);
		imgback_rfemar = (ImageView) findViewById(R.id.imgback_rfemar);
		imgback_lleg = (ImageView) findViewById(R.id.imgback_lleg);
		imgback_rleg = (ImageView) findViewById(R.id.imgback_rleg);

		// IMAGE_VIEW_TAG becomes the clip text in onLongClick, which casts the tag to
		// CharSequence, so this view's tag must stay a string.
		img_selectpart = (ImageView) findViewById(R.id.select_view);
		img_selectpart.setTag(IMAGE_VIEW_TAG);
		img_selectpart.setOnLongClickListener(this);
		img_body = (ImageView) findViewById(R.id.img_body);
		rel_swell = (RelativeLayout) findViewById(R.id.rel_swell);
		rel_njury = (RelativeLayout) findViewById(R.id.rel_njury);
		rel_pain = (RelativeLayout) findViewById(R.id.rel_pain);
		rel_skin = (RelativeLayout) findViewById(R.id.rel_skin);
		rel_others = (RelativeLayout) findViewById(R.id.rel_other);
		// Only logs and returns false, so the touch is not consumed and the click listener still
		// fires for this region.
		lin_righthead.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View view, final MotionEvent motionEvent) {
				Log.d("righthead", "toched");
				return false;
			}
		});

	}

	/**
	 * The hardware back key goes through the same Yes/No dialog as the back image instead of
	 * closing at once.
	 */
	@Override
	public void onBackPressed() {
		showExitAlert("Do you want to exit?");
	}

	/**
	 * Dispatches by identity on the tapped view: back, save, each front and back region, rotate,
	 * and the swelling, injury, pain and skin tiles.
	 */
	@Override
	public void onClick(View v) {
		 if (v == img_back) {
			showExitAlert("Do you want to exit?");
		} else if (v == imgSave) {
			// Joins the selected tag texts with commas; for example, tags "Left Front Head Pain"
			// and "Fever" give "Left Front Head Pain,Fever". This is the same format onCreate
			// splits when the screen is reopened.
			List<TagModel> tag = tagViewChiefComplaint.getSelectedTags();
			String str = "";
			for (int i=0; i<tag.size(); i++) {
				String s = tag.get(i).getTagText();
				if (str.length() != 0) {
					str = str + "," + s;
				} else {
					str = s;
				}
			}
			edt_lifelog.getText().toString();
			if (str.length() != 0) {
				Log.d("updatecomplaints", String.valueOf(updateComplaint) + " , " + str);
				// The launching intent is reused as the result, so its other extras go back too.
				// appointmentId, the update flag and the joined complaints are written over their
				// old values.
				Intent intent = getIntent();
				intent.putExtra("appointmentId", appointmentId);
				intent.putExtra("update", updateComplaint);
				intent.putExtra("complaints", str);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// With no selected tags nothing is returned and the screen stays open.
				Toast.makeText(activity, "Please select complaint!!", Toast.LENGTH_SHORT).show();
			}

		} else if (v == lin_lefthead) {
			// Every region tap follows one pattern: look up the master id by keyword, log the
			// local part count, then start GetCategories. Arms and fingers use "hand", pelvis uses
			// "abdomen" and femar uses "leg". The lin_left* regions pass the side label "Right"
			// and the lin_right* regions pass "Left". That label becomes the first word of the
			// complaint text built in showCategorymenu.
			showtoast("Clicked Left Head");
			String masterId = db.getSelectedId("head");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			// The region layout becomes the popup anchor, and the image gets the highlight once
			// categories arrive.
			new GetCategories(masterId, "Right", lin_lefthead, img_lhead, "Head").execute();

		} else if (v == lin_righthead) {
			showtoast("Clicked Right Head");
			Log.d("righthead", "clicked");
			String masterId = db.getSelectedId("head");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", lin_righthead, img_rhead, "Head").execute();

		} else if (v == lin_lefthand) {
			showtoast("Clicked Left Hand");
			String masterId = db.getSelectedId("hand");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", lin_lefthand, img_lhand, "Hand").execute();

		} else if (v == lin_righthand) {
			showtoast("Clicked Right Hand");
			String masterId = db.getSelectedId("hand");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", lin_righthand, img_rhand, "Hand").execute();

		} else if (v == lin_leftchest) {
			showtoast("Clicked Left Chest");
			String masterId = db.getSelectedId("chest");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", lin_leftchest, img_lchest, "Chest").execute();

		} else if (v == lin_rightchest) {
			showtoast("Clicked Right Chest");
			String masterId = db.getSelectedId("chest");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", lin_rightchest, img_rchest, "Chest").execute();

		} else if (v == lin_leftarm) {
			showtoast("Clicked Left Arm");
			String masterId = db.getSelectedId("hand");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", lin_leftarm, img_larm, "Hand").execute();

		} else if (v == lin_rightarm) {
			showtoast("Clicked Right Arm");
			String masterId = db.getSelectedId("hand");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", lin_rightarm, img_rarm, "Hand").execute();

		} else if (v == lin_leftfinger) {
			showtoast("Clicked Left Finger");
			String masterId = db.getSelectedId("hand");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", lin_leftfinger, img_lfinger, "Hand").execute();

		} else if (v == lin_rightfinger) {
			showtoast("Clicked Right Finger");
			String masterId = db.getSelectedId("hand");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", lin_rightfinger, img_rfinger, "Hand").execute();

		} else if (v == lin_leftabdomen) {
			showtoast("Clicked Left Abdomen");
			String masterId = db.getSelectedId("abdomen");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", lin_leftabdomen, img_labdomen, "Abdomen").execute();

		} else if (v == lin_rightabdomen) {
			showtoast("Clicked Right Abdomen");
			String masterId = db.getSelectedId("abdomen");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", lin_rightabdomen, img_rabdomen, "Abdomen").execute();

		} else if (v == lin_leftpelvis) {
			showtoast("Clicked Left Pelvis");
			String masterId = db.getSelectedId("abdomen");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", lin_leftpelvis, img_lpelvis, "Abdomen").execute();

		} else if (v == lin_rightpelvis) {
			showtoast("Clicked Right Pelvis");
			String masterId = db.getSelectedId("abdomen");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", lin_rightpelvis, img_rpelvis, "Abdomen").execute();

		} else if (v == lin_leftfemar) {
			showtoast("Clicked Left Femar");
			String masterId = db.getSelectedId("leg");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", lin_leftfemar, img_lfemar, "Leg").execute();

		} else if (v == lin_rightfemar) {
			showtoast("Clicked Right Femar");
			String masterId = db.getSelectedId("leg");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", lin_rightfemar, img_rfemar, "Leg").execute();

		} else if (v == lin_leftleg) {
			showtoast("Clicked Left Leg");
			String masterId = db.getSelectedId("leg");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", lin_leftleg, img_lleg, "Leg").execute();

		} else if (v == lin_rightleg) {
			showtoast("Clicked Right Leg");
			String masterId = db.getSelectedId("leg");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", lin_rightleg, img_rleg, "Leg").execute();

		} else if (v == img_rotate) {

			// Swaps which diagram is shown; showCategorymenu later reads this visibility to label
			// picks "Front" or "Back".
			if (rel_frontmale.getVisibility() == View.VISIBLE) {
				rel_frontmale.setVisibility(View.GONE);
				rel_backmale.setVisibility(View.VISIBLE);
			} else {
				rel_frontmale.setVisibility(View.VISIBLE);
				rel_backmale.setVisibility(View.GONE);
			}

		} else if (v == linback_lefthead) {
			// Back regions repeat the front mapping and side labels; they differ only in which
			// imgback_* view gets highlighted.
			showtoast("Clicked Left Head");
			String masterId = db.getSelectedId("head");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", linback_lefthead, imgback_lhead, "Head").execute();

		} else if (v == linback_righthead) {
			showtoast("Clicked Right Head");
			String masterId = db.getSelectedId("head");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", linback_righthead, imgback_rhead, "Head").execute();

		} else if (v == linback_lefthand) {
			showtoast("Clicked Left Hand");
			String masterId = db.getSelectedId("hand");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", linback_lefthand, imgback_lhand, "Hand").execute();

		} else if (v == linback_righthand) {
			showtoast("Clicked Right Hand");
			String masterId = db.getSelectedId("hand");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", linback_righthand, imgback_rhand, "Hand").execute();

		} else if (v == linback_leftchest) {
			showtoast("Clicked Left Chest");
			String masterId = db.getSelectedId("chest");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", linback_leftchest, imgback_lchest, "Chest").execute();

		} else if (v == linback_rightchest) {
			showtoast("Clicked Right Chest");
			String masterId = db.getSelectedId("chest");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", linback_rightchest, imgback_rchest, "Chest").execute();

		} else if (v == linback_leftarm) {
			showtoast("Clicked Left Arm");
			String masterId = db.getSelectedId("hand");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", linback_leftarm, imgback_larm, "Hand").execute();

		} else if (v == linback_rightarm) {
			showtoast("Clicked Right Arm");
			String masterId = db.getSelectedId("hand");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", linback_rightarm, imgback_rarm, "Hand").execute();

		} else if (v == linback_leftfinger) {
			showtoast("Clicked Left Finger");
			String masterId = db.getSelectedId("hand");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", linback_leftfinger, imgback_lfinger, "Hand").execute();

		} else if (v == linback_rightfinger) {
			showtoast("Clicked Right Finger");
			String masterId = db.getSelectedId("hand");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", linback_rightfinger, imgback_rfinger, "Hand").execute();

		} else if (v == linback_leftabdomen) {
			showtoast("Clicked Left Abdomen");
			String masterId = db.getSelectedId("abdomen");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", linback_leftabdomen, imgback_labdomen, "Abdomen").execute();

		} else if (v == linback_rightabdomen) {
			showtoast("Clicked Right Abdomen");
			String masterId = db.getSelectedId("abdomen");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", linback_rightabdomen, imgback_rabdomen, "Abdomen").execute();

		} else if (v == linback_leftpelvis) {
			showtoast("Clicked Left Pelvis");
			String masterId = db.getSelectedId("abdomen");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", linback_leftpelvis, imgback_lpelvis, "Abdomen").execute();

		} else if (v == linback_rightpelvis) {
			showtoast("Clicked Right Pelvis");
			String masterId = db.getSelectedId("abdomen");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", linback_rightpelvis, imgback_rpelvis, "Abdomen").execute();

		} else if (v == linback_leftfemar) {
			showtoast("Clicked Left Femar");
			String masterId = db.getSelectedId("leg");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", linback_leftfemar, imgback_lfemar, "Leg").execute();

		} else if (v == linback_rightfemar) {
			showtoast("Clicked Right Femar");
			String masterId = db.getSelectedId("leg");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", linback_rightfemar, imgback_rfemar, "Leg").execute();

		} else if (v == linback_leftleg) {
			showtoast("Clicked Left Leg");
			String masterId = db.getSelectedId("leg");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Right", linback_leftleg, imgback_lleg, "Leg").execute();

		} else if (v == linback_rightleg) {
			showtoast("Clicked Right Leg");
			String masterId = db.getSelectedId("leg");
			int i = db.getMasterPartscount();
			Log.d("count", String.valueOf(i));
			new GetCategories(masterId, "Left", linback_rightleg, imgback_rleg, "Leg").execute();

		} else if (v == rel_swell) {
			// Appends the word to both the log and the tag view's input text, then commits that
			// input as a tag unless isTagAdded matches an existing one. The input is cleared
			// either way. If a category pick left "Right Front Head" in the input, this commits
			// "Right Front Head Swelling". On an empty input the tag is " Swelling", which still
			// matches "Swelling" because isTagAdded drops spaces.
			String str = edt_lifelog.getText().toString();
			edt_lifelog.setText(str + " Swelling");
			tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " Swelling");
			if(tagViewChiefComplaint.editText.getText().toString().length() != 0) {
				if (!isTagAdded(tagViewChiefComplaint.editText.getText().toString())) {
					tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				} else {
					showToastMessage("Already Added!!");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				}
			}

		} else if (v == rel_njury) {
			// Same flow with " Injury".
			String str = edt_lifelog.getText().toString();
			edt_lifelog.setText(str + " Injury");
			tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " Injury");
			if(tagViewChiefComplaint.editText.getText().toString().length() != 0) {
				if (!isTagAdded(tagViewChiefComplaint.editText.getText().toString())) {
					tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				} else {
					showToastMessage("Already Added!!");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				}
			}

		} else if (v == rel_pain) {
			// Same flow with " Pain". A second tap on an empty input is rejected as already added,
			// because " Pain" matches the tag committed by the first tap.
			String str = edt_lifelog.getText().toString();
			edt_lifelog.setText(str + " Pain");
			tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " Pain");
			if(tagViewChiefComplaint.editText.getText().toString().length() != 0) {
				if (!isTagAdded(tagViewChiefComplaint.editText.getText().toString())) {
					tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				} else {
					showToastMessage("Already Added!!");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				}
			}

		} else if (v == rel_skin) {
			// Same flow with " Skin".
			String str = edt_lifelog.getText().toString();
			edt_lifelog.setText(str + " Skin");
			tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " Skin");
			if(tagViewChiefComplaint.editText.getText().toString().length() != 0) {
				if (!isTagAdded(tagViewChiefComplaint.editText.getText().toString())) {
					tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				} else {
					showToastMessage("Already Added!!");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				}
			}

		}

	}

	/**
	 * Dismisses the spinner before toasting, because the task result paths call this while pd may
	 * still be showing. The toast uses the application context and the long duration.
	 */
	private void showToastMessage(String message) {
		pd.dismiss();
		pd.cancel();
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Called from GetCategories once Constant.masterBodyPartsList holds the active categories. It
	 * highlights the tapped image and adds a " , " separator to a non-empty log so the next pick
	 * starts a new entry. It builds one menu item per category in list order, so a menu index
	 * equals a list index. triggerOnAnchorClick(false) keeps the popup from opening on anchor
	 * taps; showCategorymenu shows it explicitly.
	 */
	private void createCategorymenu(String selectedPart, final String side, final LinearLayout selectedView, ImageView imageView) {
		final String c_tab = side;
		String str = null;
		str = edt_lifelog.getText().toString();
		selcted_img = null;
		selcted_img = imageView;
		selcted_img.setBackgroundResource(R.drawable.select_part);
		if (str.length() != 0) {
			edt_lifelog.setText(str + " , ");
		}

		droppyBuilder = new DroppyMenuPopup.Builder(this, selectedView);
		droppyBuilder.triggerOnAnchorClick(false);

		for (int i = 0; i < Constant.masterBodyPartsList.size(); i++) {
			droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.masterBodyPartsList.get(i).getBodypart())).addSeparator();
		}

		showCategorymenu(selectedView, c_tab, selcted_img);
	}

	/**
	 * Called from GetIllness once Constant.illnessList is filled. Menu items follow that list's
	 * order, so the click id indexes it directly. It also runs dbHelper.getsubparts and snapshots
	 * Constant.subselected_list into Constant.selectedsub. It then sets type_val to 1 and passes
	 * an empty second name to showIllnessmenu.
	 */
	private void createIllnessmenu(String selectedPart, final String side, final LinearLayout selectedView, ImageView imageView) {
		final String c_tab = side;
		dbHelper.getsubparts(selectedPart);
		Constant.selectedsub = new String[Constant.subselected_list.size()];
		Object obj[] = Constant.subselected_list.toArray();
		System.arraycopy(obj, 0, Constant.selectedsub, 0, Constant.subselected_list.size());

		droppysubBuilder = new DroppyMenuPopup.Builder(this, selectedView);
		droppysubBuilder.triggerOnAnchorClick(false);

		for (int i = 0; i < Constant.illnessList.size(); i++) {
			droppysubBuilder.addMenuItem(new DroppyMenuItem(Constant.illnessList.get(i).getBodypart())).addSeparator();
		}

		Constant.type_val = 1;
		showIllnessmenu(selectedView, "", c_tab, selectedPart, imageView);
	}

	/**
	 * Starts a local, database-backed menu chain: createmenu lists names from Constant.selected, a
	 * pick opens createsubmenu, and that pick opens createtypemenu. Each step runs a dbHelper
	 * query, then copies the matching Constant list into a String array that its click handler
	 * indexes by menu id. The array and the menu must therefore come from the same list in the
	 * same order.
	 */
	private void createmenu(String selectedPart, final String side, final LinearLayout selectedView, ImageView imageView) {
		final String parts_select = selectedPart;
		final String c_tab = side;
		String str = null;
		String ailname = parts_select;
		str = edt_lifelog.getText().toString();
		selcted_img = null;
		selcted_img = imageView;
		selcted_img.setBackgroundResource(R.drawable.select_part);
		if (str.length() != 0) {
			edt_lifelog.setText(str + " , ");
		}
		dbHelper.getallnews(ailname);
		// toArray plus arraycopy gives a fixed snapshot, so later changes to selected_list do not
		// shift the indices showmenu reads.
		Constant.selected = new String[Constant.selected_list.size()];
		Object obj[] = Constant.selected_list.toArray();
		System.arraycopy(obj, 0, Constant.selected, 0, Constant.selected_list.size());

		droppyBuilder = new DroppyMenuPopup.Builder(this, selectedView);

		for (int i = 0; i < Constant.selected.length; i++) {
			droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.selected[i])).addSeparator();
		}

		showmenu(selectedView, c_tab);
	}

	/**
	 * Sub-part step: queries by the chosen name, snapshots subselected_list into selectedsub, and
	 * opens showsubmenu with an empty side, so that menu's text carries no side label.
	 */
	private void createsubmenu(String selectedParts, final String side, final LinearLayout selectedView) {
		final String parts_select = selectedParts;
		String ailname = parts_select;
		dbHelper.getsubparts(ailname);
		Constant.selectedsub = new String[Constant.subselected_list.size()];
		Object obj_sub[] = Constant.subselected_list.toArray();
		System.arraycopy(obj_sub, 0, Constant.selectedsub, 0, Constant.subselected_list.size());
		droppysubBuilder = new DroppyMenuPopup.Builder(this, selectedView);
		for (int j = 0; j < Constant.selectedsub.length; j++) {
			droppysubBuilder.addMenuItem(new DroppyMenuItem(Constant.selectedsub[j])).addSeparator();
		}
		Constant.type_val = 1;
		showsubmenu(selectedView, "");

	}

	/**
	 * Type step: snapshots illtype_list into selectedtype and shows a menu only when it is
	 * non-empty. With no types, the chain ends after the sub-part pick.
	 */
	private void createtypemenu(String selectedTypes, final String side, final LinearLayout selectedView) {
		final String parts_select = selectedTypes;
		final String c_tab = side;
		dbHelper.getilltypes(parts_select);
		Constant.selectedtype = new String[Constant.illtype_list.size()];
		Object obj_type[] = Constant.illtype_list.toArray();
		System.arraycopy(obj_type, 0, Constant.selectedtype, 0, Constant.illtype_list.size());
		if (Constant.selectedtype.length != 0) {
			droppytypeBuilder = new DroppyMenuPopup.Builder(this, selectedView);

			for (int n = 0; n < Constant.selectedtype.length; n++) {
				droppytypeBuilder.addMenuItem(new DroppyMenuItem(Constant.selectedtype[n])).addSeparator();
			}
			Constant.type_val = 1;
			showtypemenu(selectedView, c_tab);
		}
	}

	/**
	 * Attaches the category click handler and shows the popup. The pick's id indexes
	 * Constant.masterBodyPartsList, which a new GetCategories replaces in its constructor, so the
	 * list must stay unchanged while this popup is open.
	 */
	private void showCategorymenu(LinearLayout selectedView, String c_tab, ImageView selcted_img) {
        final ImageView selectimg = selcted_img;
		final LinearLayout llSelected = selectedView;
		final String selectedSide = c_tab;
		droppyBuilder.setOnDismissCallback(new DroppyMenuPopup.OnDismissCallback() {

			@Override
			public void call() {

			}
		});

		droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
			@Override
			public void call(View v, int id) {
				Log.d("Clicked on ", String.valueOf(id));
				String categoryName = Constant.masterBodyPartsList.get(id).getBodypart();
				Log.d("Clicked on ", categoryName);
				String str = edt_lifelog.getText().toString();
				// Example: side "Left", front diagram visible, category "Eye" and log "Fever , "
				// give the log "Fever ,  Left Front Eye" and the tag input "Left Front Eye". The
				// input is replaced, not appended, so the illness step builds on exactly this
				// phrase.
				String frontOrBack = "Front";
				if (rel_frontmale.getVisibility() == View.VISIBLE) {
					frontOrBack = "Front";
				} else {
					frontOrBack = "Back";
				}
				// type_val 2 always appends. Otherwise an empty log is replaced and a non-empty
				// one appended, which differ only by the leading space an append would add to an
				// empty log.
				if (Constant.type_val == 2) {
					edt_lifelog.setText(str + " " + selectedSide + " " + frontOrBack + " " + categoryName);
					edt_lifelog.setSelection(edt_lifelog.getText().length());
					tagViewChiefComplaint.editText.setText(selectedSide + " " + frontOrBack + " " + categoryName);
				} else {
					if (str.length() != 0) {
						edt_lifelog.setText(str + " " + selectedSide + " " + frontOrBack + " " + categoryName);
						edt_lifelog.setSelection(edt_lifelog.getText().length());
						tagViewChiefComplaint.editText.setText(selectedSide + " " + frontOrBack + " " + categoryName);
					} else {
						edt_lifelog.setText(selectedSide + " " + frontOrBack + " " + categoryName);
						edt_lifelog.setSelection(edt_lifelog.getText().length());
						tagViewChiefComplaint.editText.setText(selectedSide + " " + frontOrBack + " " + categoryName);
					}
				}
				// type_val is reset before the illness fetch. GetIllness receives the category id
				// and carries the side, anchor and image forward.
				Constant.type_val = 0;
				new GetIllness(Constant.masterBodyPartsList.get(id).getId(), selectedSide, llSelected, selectimg).execute();

			}
		});

		droppyBuilder.build().show();
	}

	/**
	 * Appends the pick to the tag input left by the category step and commits the result as a tag.
	 * With log "Fever ,  Left Front Eye" and input "Left Front Eye", picking "Redness" gives "Left
	 * Front Eye  Redness": the empty second name adds a second space. isTagAdded treats this as
	 * equal to "Left Front Eye Redness". With an empty log the input is replaced by " Redness"
	 * instead, without the region prefix.
	 */
	private void showIllnessmenu(LinearLayout selectedView, String str, String c_tab, String catname, ImageView selcted_img) {
		// the illness text uses the second argument, which callers pass empty
		final String secondName = str;

		droppysubBuilder.setOnClick(new DroppyClickCallbackInterface() {
			@Override
			public void call(View v, int id) {
				Log.d("Clicked on ", String.valueOf(id));
				String selectedIllnessName = Constant.illnessList.get(id).getBodypart();
				Log.d("Clicked on ", selectedIllnessName);
				String str = edt_lifelog.getText().toString();
				if (Constant.type_val == 2) {
					edt_lifelog.setText(str + " " + selectedIllnessName);
					edt_lifelog.setSelection(edt_lifelog.getText().length());
					tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " " + selectedIllnessName);
					if(tagViewChiefComplaint.editText.getText().toString().length() != 0) {
						if (!isTagAdded(tagViewChiefComplaint.editText.getText().toString())) {
							tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
							tagViewChiefComplaint.editText.setText("");
							svComplaints.scrollTo(0, svComplaints.getBottom());
						} else {
							showToastMessage("Already Added!!");
							tagViewChiefComplaint.editText.setText("");
							svComplaints.scrollTo(0, svComplaints.getBottom());
						}
					}
				} else {
					if (str.length() != 0) {
						edt_lifelog.setText(str + " " + secondName + " " + selectedIllnessName);
						edt_lifelog.setSelection(edt_lifelog.getText().length());
						tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " " + secondName + " " + selectedIllnessName);
						if(tagViewChiefComplaint.editText.getText().toString().length() != 0) {
							if (!isTagAdded(tagViewChiefComplaint.editText.getText().toString())) {
								tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
								tagViewChiefComplaint.editText.setText("");
								svComplaints.scrollTo(0, svComplaints.getBottom());
							} else {
								showToastMessage("Already Added!!");
								tagViewChiefComplaint.editText.setText("");
								svComplaints.scrollTo(0, svComplaints.getBottom());
							}
						}
					} else {
						edt_lifelog.setText(secondName + " " + selectedIllnessName);
						edt_lifelog.setSelection(edt_lifelog.getText().length());
						tagViewChiefComplaint.editText.setText(secondName + " " + selectedIllnessName);
						if(tagViewChiefComplaint.editText.getText().toString().length() != 0) {
							if (!isTagAdded(tagViewChiefComplaint.editText.getText().toString())) {
								tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
								tagViewChiefComplaint.editText.setText("");
								svComplaints.scrollTo(0, svComplaints.getBottom());
							} else {
								showToastMessage("Already Added!!");
								tagViewChiefComplaint.editText.setText("");
								svComplaints.scrollTo(0, svComplaints.getBottom());
							}
						}
					}
				}
				// Reset after the pick so the next menu starts in the default mode.
				Constant.type_val = 0;

			}
		});

		droppysubBuilder.build().show();
	}

	/**
	 * Writes "side name" to the log, then moves the chain on to the sub-part menu for the picked
	 * name. Unlike the category handler, it leaves the tag input untouched.
	 */
	private void showmenu(LinearLayout selectedView, String c_tab) {
		final LinearLayout llSelected = selectedView;
		final String selectedSide = c_tab;

		droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {

			@Override
			public void call(View v, int id) {
				Log.d("Clicked on ", String.valueOf(id));
				String categoryName = Constant.selected[id];
				Log.d("Clicked on ", categoryName);
				String str = edt_lifelog.getText().toString();
				if (Constant.type_val == 2) {
					edt_lifelog.setText(str + " " + selectedSide + " " + categoryName);
					edt_lifelog.setSelection(edt_lifelog.getText().length());
				} else {
					if (str.length() != 0) {
						edt_lifelog.setText(str + " " + selectedSide + " " + categoryName);
						edt_lifelog.setSelection(edt_lifelog.getText().length());
					} else {
						edt_lifelog.setText(selectedSide + " " + categoryName);
						edt_lifelog.setSelection(edt_lifelog.getText().length());
					}
				}
				Constant.type_val = 0;
				createsubmenu(categoryName, selectedSide, llSelected);

			}
		});

		droppyBuilder.build().show();
	}

	/**
	 * selectedSide is the empty string createsubmenu passes in, so a default-mode pick writes a
	 * space and the name. The pick then drives createtypemenu with the same empty side.
	 */
	private void showsubmenu(LinearLayout selectedView, String c_tab) {
		final LinearLayout llSelected = selectedView;
		final String selectedSide = c_tab;

		droppysubBuilder.setOnClick(new DroppyClickCallbackInterface() {

			@SuppressWarnings("static-access")
			@Override
			public void call(View v, int id) {
				Log.d("Clicked on ", String.valueOf(id));
				String str_subparts = Constant.selectedsub[id];
				Log.d("Clicked on ", str_subparts);
				String str = edt_lifelog.getText().toString();
				if (Constant.type_val == 2) {
					edt_lifelog.setText(str + " " + str_subparts);
					edt_lifelog.setSelection(edt_lifelog.getText().length());
				} else {
					if (str.length() != 0) {
						edt_lifelog.setText(str + " " + selectedSide + " " + str_subparts);
						edt_lifelog.setSelection(edt_lifelog.getText().length());
					} else {
						edt_lifelog.setText(selectedSide + " " + str_subparts);
						edt_lifelog.setSelection(edt_lifelog.getText().length());
					}
				}
				Constant.type_val = 0;
				createtypemenu(str_subparts, selectedSide, llSelected);
			}
		});

		droppysubBuilder.build().show();
	}

	/**
	 * Last step of the local chain. It writes the type name to the log only and leaves type_val at
	 * the 1 set by createtypemenu.
	 */
	private void showtypemenu(LinearLayout selectedView, String c_tab) {
		final String selectedSide = c_tab;

		droppytypeBuilder.setOnClick(new DroppyClickCallbackInterface() {

			@SuppressWarnings("static-access")
			@Override
			public void call(View v, int id) {
				Log.d("Clicked on ", String.valueOf(id));
				String str_illtype = Constant.selectedtype[id];
				Log.d("Clicked on ", str_illtype);
				String str = edt_lifelog.getText().toString();
				if (Constant.type_val == 2) {
					edt_lifelog.setText(str + " " + str_illtype);
					edt_lifelog.setSelection(edt_lifelog.getText().length());
				} else {
					if (str.length() != 0) {
						edt_lifelog.setText(str + " " + selectedSide + " " + str_illtype);
						edt_lifelog.setSelection(edt_lifelog.getText().length());
					} else {
						edt_lifelog.setText(selectedSide + " " + str_illtype);
						edt_lifelog.setSelection(edt_lifelog.getText().length());
					}
				}

			}
		});

		droppytypeBuilder.build().show();
	}

	/**
	 * Starts a drag that carries the view's tag as plain text and the view itself as local state,
	 * which onDrag uses to move it. The original is hidden so only the shadow shows while
	 * dragging; onDrag makes it visible again on drop. Returning true consumes the long-click.
	 */
	@Override
	public boolean onLongClick(View v) {
		ClipData.Item dragitem = new ClipData.Item((CharSequence) v.getTag());
		String[] mimetypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
		ClipData data = new ClipData(v.getTag().toString(), mimetypes, dragitem);
		View.DragShadowBuilder shadowbuilder = new View.DragShadowBuilder(v);
		v.startDrag(data, shadowbuilder, v, 0);
		v.setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		switch (event.getAction()) {
		// Accepting only plain-text clips here registers this container for the rest of the drag.
		// Returning false would stop further events to it.
		case DragEvent.ACTION_DRAG_STARTED:
			return event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
		case DragEvent.ACTION_DRAG_LOCATION:
			break;
		case DragEvent.ACTION_DRAG_ENTERED:
			// runOnUiThread runs the runnable immediately, because drag callbacks already arrive
			// on the UI thread; these runnables only log.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d("viewid", String.valueOf(v.getId()));
				}
			});

			// Requests a redraw of the container on enter and on exit.
			v.invalidate();
			return true;
		case DragEvent.ACTION_DRAG_EXITED:
			v.invalidate();
			return true;

		case DragEvent.ACTION_DROP:
			// Moves the dragged view from its current parent into the receiving container and
			// shows it again. The local state must be the view passed in onLongClick, and the
			// receiver must be a LinearLayout, or the casts fail. Breaking out of the switch
			// returns true, which the system reports as a successful drop in ACTION_DRAG_ENDED.
			Toast.makeText(this, "Dragged data is " + event.getClipData().getItemAt(0).getText().toString(), Toast.LENGTH_SHORT).show();
			View view = (View) event.getLocalState();
			final ViewGroup owner = (ViewGroup) view.getParent();
			owner.removeView(view);

			ImageView cntrlg = new ImageView(this);
			cntrlg.setBackground(getResources().getDrawable(R.drawable.select_part));
			LinearLayout container = (LinearLayout) v;

			container.addView(view);

			view.setVisibility(View.VISIBLE);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d("viewdrop", String.valueOf(view.getId()));
				}
			});

			break;
		// Every container that accepted the drag gets this event, so each one toasts with its own
		// id. getResult is true only if a drop handler returned true.
		case DragEvent.ACTION_DRAG_ENDED:

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d("viewend", String.valueOf(v.getId()));
				}
			});

			if (event.getResult())
				Toast.makeText(this, "The drop was handled." + String.valueOf(v.getId()), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "The drop didn't work." + String.valueOf(v.getId()), Toast.LENGTH_SHORT).show();
			return true;
		// Unknown actions return false.
		default:
			Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
			return false;
		}
		return true;
	}

	/**
	 * The body is empty, so the region handlers' calls to it show nothing.
	 */
	private void showtoast(String message) {
	}

	/**
	 * Single-button message dialog. It uses the device-default light dialog theme on Lollipop and
	 * later and the default theme before that.
	 */
	private void showAlert(String message) {
		pd.dismiss();
		pd.cancel();
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
		} else {
			builder = new AlertDialog.Builder(activity);
		}
		builder.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(message)

		.setIcon(getResources().getDrawable(R.mipmap.ic_launcher))

		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setIcon(R.mipmap.ic_launcher).show();
	}

	/**
	 * Yes ends the screen with RESULT_CANCELED and no data, so no complaints reach the caller; No
	 * only closes the dialog.
	 */
	private void showExitAlert(String message) {
		pd.dismiss();
		pd.cancel();
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
		} else {
			builder = new AlertDialog.Builder(activity);
		}

		builder.setTitle(activity.getResources().getString(R.string.app_name))
				.setMessage(message)
				.setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Lifelogbody.this.setResult(RESULT_CANCELED);
						finish();
					}

				})

				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setIcon(R.mipmap.ic_launcher).show();
	}

	/**
	 * Compares case-sensitively after removing all spaces. For example, "Left Front Eye  Redness"
	 * and "LeftFront Eye Redness" both reduce to "LeftFrontEyeRedness" and match. Once a match
	 * sets contains, it stays true for the remaining tags, so the result says whether any selected
	 * tag matches. With no selected tags it returns false. It reads the static tag view, so it
	 * works only after onCreate has created it.
	 */
	public static boolean isTagAdded(String tag) {
		List<TagModel> tags = tagViewChiefComplaint.getSelectedTags();
		boolean contains = false;
		for (int i=0; i<tags.size(); i++) {
			String s = tags.get(i).getTagText();
			Log.d("tagselected", tag + " , " + s);
			if ((tag.trim().replace(" ","")).equals((s.trim().replace(" ","")))) {
				contains = true;
			} else if(contains) {
				contains = true;
			} else {
				contains = false;
			}
		}
		return contains;
	}


	/**
	 * Fetches the categories of one body part and, if any are active, opens the category popup
	 * anchored at the tapped region.
	 */
	public class GetCategories extends AsyncTask<String, Void, String> {
		String bodyPartId = "";
		String sideSelected = "";
		LinearLayout llSelected;
		ImageView imgSelected;
		String selectedPart = "";

		public GetCategories(String id, String side, LinearLayout ll, ImageView imgView, String sp) {
			bodyPartId = id;
			sideSelected = side;
			llSelected = ll;
			imgSelected = imgView;
			selectedPart = sp;
			// Replaces the shared list on the UI thread at construction, so items from an earlier
			// fetch never reach this menu.
			Constant.masterBodyPartsList = new ArrayList<MasterBodyPartsModel>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the spinner is up for the whole
			// request.
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String response = null;

			try {
				HttpClient client = new DefaultHttpClient();
				// 60000 ms, so a connection attempt gives up after 60 seconds; only the connection
				// timeout is set.
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000); // Timeout
																						// Limit
				String GET_URL = "";
				// devmode "0" selects the production base and port and "1" the dev ones. Any other
				// value leaves GET_URL empty.
				if (devmode.equals("0")) {
					GET_URL = Constant.productionmode_base + Constant.wrapperPort + Constant.getCategoriesList + demail + "&doctor_id=" + drid + "&body_part_id=" + bodyPartId;
				} else if (devmode.equals("1")) {
					GET_URL = Constant.devmode_base + Constant.devwrapperPort + Constant.getCategoriesList + demail + "&doctor_id=" + drid + "&body_part_id=" + bodyPartId;

				}

				HttpGet get = new HttpGet(GET_URL);
				Log.d("complainturl", GET_URL);
				// The token is sent as the header value exactly as received.
				get.setHeader("Authorization", token);
				HttpResponse responsedata = client.execute(get);
				// Reads the whole response body into a String.
				response = EntityUtils.toString(responsedata.getEntity());
				Log.d("complaintresponse", response);

			} catch (Exception e) {
				Log.d("complaintexc", e.getMessage());
				pd.dismiss();
				pd.cancel();
			}
			return response;

		}

		@Override
		protected void onPostExecute(String response) {

			if (response != null) {
				Log.d("complainresponse", response);
				try {
					JSONObject json = new JSONObject(response);
					// "success" must be present, or getString throws and the catch below dismisses
					// the spinner. Any value other than "1" ends with the spinner dismissed and no
					// menu.
					String strstatus = json.getString("success");
					pd.dismiss();
					if (strstatus.equals("1")) {

						JSONArray jr = json.getJSONArray("details");
						if (jr.length() != 0) {
							// Inactive entries are skipped, but the decision runs on the last
							// index only. For example, three entries with two active yield a
							// two-item menu after the third entry. Missing keys fall back to ""
							// and false, so an entry without is_active is dropped.
							for (int i = 0; i < jr.length(); i++) {
								MasterBodyPartsModel model = new MasterBodyPartsModel();
								JSONObject jsonobject = jr.getJSONObject(i);
								String id = "";
								String bodyPartName = "";
								boolean isActive = false;
								if (jsonobject.has("id")) {
									id = jsonobject.getString("id");
								}
								if (jsonobject.has("sub_category_name")) {
									bodyPartName = jsonobject.getString("sub_category_name");
								}
								if (jsonobject.has("is_active")) {
									isActive = jsonobject.getBoolean("is_active");
								}

								model.setId(id);
								model.setBodypart(bodyPartName);
								model.setActive(isActive);
								if (isActive) {
									Constant.masterBodyPartsList.add(model);
								}

								// The final index decides between opening the menu and telling the
								// user to type the complaint, once every entry has been checked.
								if (i == jr.length() - 1) {
									pd.dismiss();
									pd.cancel();
									if(Constant.masterBodyPartsList.size()!=0) {
										int j = db.getMasterPartscount();
										Log.d("count", String.valueOf(j));
										createCategorymenu(selectedPart, sideSelected, llSelected, imgSelected);
									} else {
										showToastMessage("There is no option for select, please type your complaint below");
									}
								}
							}
						} else {
							// An empty details array gets the same prompt to type the complaint.
							showToastMessage("There is no option for select, please type your complaint below");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
					pd.cancel();
					Log.d("complaintexc2", e.getMessage());
				}
			}
		}
	}

	/**
	 * Same request and parse shape as GetCategories, keyed by category_id and reading
	 * illness_name, ending in createIllnessmenu. selectedPart keeps its empty initial value, and
	 * that is what createIllnessmenu receives.
	 */
	public class GetIllness extends AsyncTask<String, Void, String> {
		String categoryId = "";
		String sideSelected = "";
		LinearLayout llSelected;
		ImageView imgSelected;
		String selectedPart = "";

		public GetIllness(String id, String side, LinearLayout ll, ImageView imgView) {
			categoryId = id;
			sideSelected = side;
			llSelected = ll;
			imgSelected = imgView;
			// The reset keeps only this fetch's illnesses, which the illness popup indexes by menu
			// id.
			Constant.illnessList = new ArrayList<MasterBodyPartsModel>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String response = null;

			try {
				HttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000); // Timeout
				// Limit
				String GET_URL = "";
				if (devmode.equals("0")) {
					GET_URL = Constant.productionmode_base + Constant.wrapperPort + Constant.getIllnessList + demail + "&doctor_id=" + drid + "&category_id=" + categoryId;
				} else if (devmode.equals("1")) {
					GET_URL = Constant.devmode_base + Constant.devwrapperPort + Constant.getIllnessList + demail + "&doctor_id=" + drid + "&category_id=" + categoryId;

				}

				HttpGet get = new HttpGet(GET_URL);
				Log.d("complainturl", GET_URL);
				get.setHeader("Authorization", token);
				HttpResponse responsedata = client.execute(get);
				response = EntityUtils.toString(responsedata.getEntity());
				Log.d("complaintresponse", response);

			} catch (Exception e) {
				Log.d("complaintexc", e.getMessage());
				pd.dismiss();
				pd.cancel();
			}
			return response;

		}

		@Override
		protected void onPostExecute(String response) {

			if (response != null) {
				Log.d("complainresponse", response);
				try {
					JSONObject json = new JSONObject(response);
					String strstatus = json.getString("success");
					pd.dismiss();
					if (strstatus.equals("1")) {

						JSONArray jr = json.getJSONArray("details");
						if (jr.length() != 0) {
							for (int i = 0; i < jr.length(); i++) {
								MasterBodyPartsModel model = new MasterBodyPartsModel();
								JSONObject jsonobject = jr.getJSONObject(i);
								String id = "";
								String bodyPartName = "";
								boolean isActive = false;
								if (jsonobject.has("id")) {
									id = jsonobject.getString("id");
								}
								if (jsonobject.has("illness_name")) {
									bodyPartName = jsonobject.getString("illness_name");
								}
								if (jsonobject.has("is_active")) {
									isActive = jsonobject.getBoolean("is_active");
								}

								model.setId(id);
								model.setBodypart(bodyPartName);
								model.setActive(isActive);
								if (isActive) {
									Constant.illnessList.add(model);
								}

								// As in GetCategories, only the last index opens the illness menu
								// or shows the prompt.
								if (i == jr.length() - 1) {
									pd.dismiss();
									pd.cancel();
									if(Constant.illnessList.size()!=0) {
										int j = db.getMasterPartscount();
										Log.d("count", String.valueOf(j));
										createIllnessmenu(selectedPart, sideSelected, llSelected, imgSelected);
									} else {
										showToastMessage("There is no option for select, please type your complaint below");
									}
								}
							}
						} else {
							showToastMessage("There is no option for select, please type your complaint below");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
					pd.cancel();
					Log.d("complaintexc2", e.getMessage());
				}
			}
		}
	}

	/**
	 * Downloads the complaint master list for the doctor and rewrites the local master-parts
	 * table; it opens no menu.
	 */
	public class GetMasterParts extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String response = null;

			try {
				HttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000); // Timeout
																						// Limit
				String GET_URL = "";
				if (devmode.equals("0")) {
					GET_URL = Constant.productionmode_base + Constant.wrapperPort + Constant.getComplaintMaster + demail + "&doctor_id=" + drid;
				} else if (devmode.equals("1")) {
					GET_URL = Constant.devmode_base + Constant.devwrapperPort + Constant.getComplaintMaster + demail + "&doctor_id=" + drid;

				}

				HttpGet get = new HttpGet(GET_URL);
				Log.d("complainturl", GET_URL);
				get.setHeader("Authorization", token);
				HttpResponse responsedata = client.execute(get);
				response = EntityUtils.toString(responsedata.getEntity());
				Log.d("complaintresponse", response);

			} catch (Exception e) {
				Log.d("complaintexc", e.getMessage());
				pd.dismiss();
				pd.cancel();
			}
			return response;

		}

		@Override
		protected void onPostExecute(String response) {

			if (response != null) {
				Log.d("complainresponse", response);
				try {
					JSONObject json = new JSONObject(response);
					String strstatus = json.getString("success");
					pd.dismiss();
					if (strstatus.equals("1")) {
						// The table is cleared only after a "1" status, so a failed or non-success
						// response leaves the previous rows in place.
						db.deleteall();
						JSONArray jr = json.getJSONArray("details");
						if (jr.length() != 0) {
							for (int i = 0; i < jr.length(); i++) {
								MasterBodyPartsModel model = new MasterBodyPartsModel();
								JSONObject jsonobject = jr.getJSONObject(i);
								String id = "";
								String bodyPartName = "";
								boolean isActive = false;
								if (jsonobject.has("id")) {
									id = jsonobject.getString("id");
								}
								if (jsonobject.has("body_part")) {
									bodyPartName = jsonobject.getString("body_part");
								}
								if (jsonobject.has("is_active")) {
									isActive = jsonobject.getBoolean("is_active");
								}

								model.setId(id);
								model.setBodypart(bodyPartName);
								model.setActive(isActive);
								// Only active parts are stored, with the flag written as the text
								// "true"; inactive parts get no row.
								if (isActive) {
									db.insertMasterParts(id, bodyPartName, String.valueOf(isActive));
								}

								// The final index dismisses the spinner and logs the new row
								// count. An empty details array leaves the table empty after
								// deleteall, and the spinner was already dismissed above.
								if (i == jr.length() - 1) {
									pd.dismiss();
									pd.cancel();
									Log.d("count", String.valueOf(db.getMasterPartscount()));
								}
							}
						}
					}

				} catch (JSONException e) {
					// Malformed JSON ends with the spinner dismissed. If the error comes after
					// deleteall, the table keeps only the rows inserted so far.
					pd.dismiss();
					pd.cancel();
					e.printStackTrace();
					Log.d("complaintexc2", e.getMessage());
				}
			}

		}
	}

}
