/*
 * An Android screen on which a patient builds and saves the chief complaints for one appointment.
 * onCreate reads the session, server base address and any existing complaints from the intent,
 * shows them as tags, and starts GetMasterParts to cache the active body parts in the local
 * database. Tapping a body region runs GetCategories, then showCategorymenu, then GetIllness, then
 * showIllnessmenu; the last step turns the composed text into a tag, and the quick-add buttons add
 * tags directly. On save, ids queued in deletedList are posted first by UpdateDeletedTags, and
 * only its success handler sends the new names through showComplaint and ComplaintTask; with
 * nothing to delete, the new names go out straight away. Views, the progress dialog, credentials
 * and the complaint arrays are static so the static helpers and nested tasks can reach them, and
 * onCreate resets them.
 */
package com.lorverio.complaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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

import androidx.appcompat.widget.Toolbar;

import com.lorverio.complaint.localrepository.LoginDataBaseAdapter;
import com.lorverio.complaint.localrepository.SqlLiteDbHelper;
import com.lorverio.complaint.model.MasterBodyPartsModel;
import com.lorverio.complaint.tagview.ChiefComplaintTagView;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.rendanix.materialtagview.enums.TagSeparator;
import com.rendanix.materialtagview.interfaces.TagItemListener;
import com.rendanix.materialtagview.model.TagModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Lets the user pick chief complaints from a body diagram and saves them
 * for the appointment
 */

public class MHLifelogbody extends Activity implements View.OnClickListener,
		View.OnLongClickListener, View.OnDragListener,TagItemListener{
	/**
	 * Static, like most view fields here, so the static helpers and static nested tasks can reach
	 * them; they hold the views of whichever instance last ran findviewbyid.
	 */
	private static ImageView img_back;
	private static ImageView img_save;
	private static ImageView img_pat;
	private static ImageView img_doc;

	/**
	 * The running instance, set in onCreate before the progress dialog is built. The static
	 * dialogs, clearImageViews and the static tasks use it for resources, toasts, setResult and
	 * finish.
	 */
	private static Activity activity;
	private ImageView img_rotate;
	/**
	 * Front and back figures; img_rotate keeps exactly one of them visible, and showCategorymenu
	 * reads which one is visible to label a complaint "Front" or "Back".
	 */
	private RelativeLayout rel_frontmale;
	private RelativeLayout rel_backmale;

	// Front view left and right side
	private LinearLayout lin_righthead;
	/**
	 * Front-view tap zones. Each zone is passed to GetCategories together with its matching
	 * highlight image and is later the anchor for the popup menus.
	 */
	private LinearLayout lin_lefthead;

	private LinearLayout lin_leftchest;
	private LinearLayout lin_rightchest;

	private LinearLayout lin_leftarm;
	private LinearLayout lin_rightarm;
	private LinearLayout lin_lefthand;
	private LinearLayout lin_righthand;

	private LinearLayout lin_leftfinger;
	private LinearLayout lin_rightfinger;
	private LinearLayout lin_leftabdomen;
	private LinearLayout lin_rightabdomen;
	private LinearLayout lin_leftpelvis;

	private LinearLayout lin_rightpelvis;
	private LinearLayout lin_leftfemar;
	private LinearLayout lin_rightfemar;
	private LinearLayout lin_leftleg;
	private LinearLayout lin_rightleg;
	private EditText edt_lifelog;
	private LinearLayout lin_headcntin;
	private LinearLayout lin_larmcntin;
	private LinearLayout lin_larmsholdercntin;
	private LinearLayout lin_rarmsholder;
	private LinearLayout lin_lwholeheadheadabdomencntin;
	private LinearLayout lin_lhandabdomencntin;
	private LinearLayout lin_labdomencntin;
	private LinearLayout lin_rwholehandabdomencntin;
	private LinearLayout lin_rabdomencntin;

	/**
	 * Highlight images over the regions. createCategorymenu gives the chosen one the select_part
	 * background, and clearImageViews removes it from all of them before each new selection or tag
	 * add.
	 */
	private static ImageView img_lhead;
	private static ImageView img_rhead;
	private static ImageView img_lhand;
	private static ImageView img_rhand;
	/**
	 * Highlight image of the region whose menu was opened last, stored by createCategorymenu and
	 * createmenu.
	 */
	private ImageView selcted_img = null;
	private static ImageView img_larm;
	private static ImageView img_rarm;
	private static ImageView img_lfinger;
	private static ImageView img_rfinger;
	private static ImageView img_labdomen;
	private static ImageView img_rabdomen;
	private static ImageView img_lpelvis;
	private static ImageView img_rpelvis;
	private static ImageView img_lchest;
	private static ImageView img_rchest;

	private static ImageView img_lfemar;
	private static ImageView img_rfemar;
	private static ImageView img_lleg;
	private static ImageView img_rleg;

	//Back view left and right side
	private LinearLayout linback_righthead;
	/**
	 * Back-view tap zones, handled in onClick just like the front ones but paired with the
	 * imgback_ highlight images.
	 */
	private LinearLayout linback_lefthead;

	private LinearLayout linback_leftchest;
	private LinearLayout linback_rightchest;

	private LinearLayout linback_leftarm;
	private LinearLayout linback_rightarm;
	private LinearLayout linback_lefthand;
	private LinearLayout linback_righthand;

	private LinearLayout linback_leftfinger;
	private LinearLayout linback_rightfinger;
	private LinearLayout linback_leftabdomen;
	private LinearLayout linback_rightabdomen;
	private LinearLayout linback_leftpelvis;

	private LinearLayout linback_rightpelvis;
	private LinearLayout linback_leftfemar;
	private LinearLayout linback_rightfemar;
	private LinearLayout linback_leftleg;
	private LinearLayout linback_rightleg;

	/**
	 * Anchor layout for the "Others" menu, used in place of a body region when rel_others is
	 * tapped.
	 */
	private static LinearLayout llOptions;
	private static ImageView imgback_rhead;
	private static ImageView imgback_lhead;
	private static ImageView imgback_lchest;
	private static ImageView imgback_rchest;
	private static ImageView imgback_lhand;
	private static ImageView imgback_rhand;
	private static ImageView imgback_larm;
	private static ImageView imgback_rarm;
	private static ImageView imgback_lfinger;
	private static ImageView imgback_rfinger;
	private static ImageView imgback_labdomen;
	private static ImageView imgback_rabdomen;
	private static ImageView imgback_lpelvis;
	private static ImageView imgback_rpelvis;
	private static ImageView imgback_lleg;
	private static ImageView imgback_rleg;
	private static ImageView imgback_lfemar;
	private static ImageView imgback_rfemar;
	private ImageView img_selectpart;
	private ImageView img_body;
	private RelativeLayout rel_swell;
	private RelativeLayout rel_njury;
	private RelativeLayout rel_pain;
	private RelativeLayout rel_skin;
	private RelativeLayout rel_others;
	/**
	 * Image for the "Others" option. clearImageViews gives it back its complaintothers drawable
	 * instead of clearing it, and showCategorymenu checks its id to build a complaint from the
	 * category text alone.
	 */
	private static ImageView ivOthers;
	/**
	 * Scrolled to its bottom after each tag add so the newest tag stays in view.
	 */
	private static ScrollView svComplaints;
	/**
	 * Tag on the draggable img_selectpart. onLongClick uses it as both the clip label and the clip
	 * text, so it must be a CharSequence for that cast to work.
	 */
	private static final String IMAGE_VIEW_TAG = "LAUNCHER LOGO";
	/**
	 * One builder per menu level. Each create method fills its builder and the matching show
	 * method attaches the click callback and shows it, so a builder must be filled before its show
	 * method runs.
	 */
	DroppyMenuPopup.Builder droppyBuilder;
	DroppyMenuPopup.Builder droppysubBuilder;
	DroppyMenuPopup.Builder droppytypeBuilder;
	/**
	 * Local helper whose getallnews, getsubparts and getilltypes calls fill the shared lists on
	 * Constant that the local-data menus read.
	 */
	private SqlLiteDbHelper dbHelper;
	/**
	 * Local store of active body parts. GetMasterParts refills it, and onClick calls getSelectedId
	 * to turn a part name into the id sent to the categories request.
	 */
	private static LoginDataBaseAdapter db;

	// progressdialog
	private static ProgressDialog pd;

	// get values from intent
	private static String digitalAddress = "";
	/**
	 * Appointment the complaints belong to; it is sent as appointment_id in every save request.
	 */
	private static String appointmentId = "";
	/**
	 * OAuth token and secret from the intent, or replaced by SessionCreate; every request in this
	 * screen is signed with them.
	 */
	private static String token = "";// token string
	private static String tokensecret = "";// token secret key
	/**
	 * Patient account put into every request path after "accounts/"; onCreate turns "%40" into "@"
	 * before it is used.
	 */
	private static String patEmail = "";
	// received doctor email address
	private String demail = "";

	private String drid = "";
	/**
	 * Comma-separated complaint names and ids given by the caller, matched by position, so the
	 * n-th id belongs to the n-th name.
	 */
	private String complaints = "";
	private String selectedcomplaints = "";
	private String complaintsid = "";

	private String username = "";// mail id
	private String password = "";// password

	/**
	 * When this is "1", adding or removing a tag sets updateComplaint to true; any other value
	 * sets it to false.
	 */
	private String complaintpresent = "";
	private static String TAG="MHLifelogbody";
	private Toolbar mToolbar;
	/**
	 * Chooses the endpoint in showComplaint: true posts to the update path and false to the
	 * chooser path. onCreate sets it from whether complaints were passed in, and the tag listener
	 * overrides it later.
	 */
	static boolean updateComplaint = false;
	/**
	 * Static so isTagAdded, the static tasks and clearImageViews callers can read the current
	 * selection without an instance.
	 */
	private static ChiefComplaintTagView tagViewChiefComplaint;

	/**
	 * Ids of removed complaints waiting to be deleted on the server. A non-empty list sends save
	 * through UpdateDeletedTags first, and that task resets the list after a successful delete.
	 */
	public static ArrayList<String> deletedList = new ArrayList<String>();

	/**
	 * Names and ids that already existed when the screen opened, matched by index.
	 * isTagNameAlreadyAdded uses the names so they are not sent again, and UpdateDeletedTags
	 * blanks the names whose ids were deleted.
	 */
	public static String[] arrayComplaintsGiven = {};
	public static String[] arrayComplaintsidGiven = {};

	/**
	 * Reads the intent, builds the views and the tag view, loads any existing complaints as tags,
	 * starts GetMasterParts and installs the listener that queues removed ids for deletion.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lifelog_body);
		// Must be set before initializeProgressDialog, which builds the dialog with this
		// reference.
		activity = MHLifelogbody.this;
		initializeProgressDialog();

		//Initialize array list
		deletedList = new ArrayList<String>();
		arrayComplaintsGiven = new String[] {};
		arrayComplaintsidGiven = new String[] {};

		// Every extra read here is expected to be present. getString returns null for a missing
		// key, and a null patemail, complaints or complaintid would throw further down, where
		// replace, length and split are called on them.
		username = getIntent().getExtras().getString("username");
		password = getIntent().getExtras().getString("password");
		digitalAddress = getIntent().getExtras().getString("baseaddress");
		demail = getIntent().getExtras().getString("dremail");
		drid = getIntent().getExtras().getString("drid");
		appointmentId = getIntent().getExtras().getString("appointmentId");
		//complaint
		complaints = getIntent().getExtras().getString("complaints");
		complaintsid = getIntent().getExtras().getString("complaintid");
		complaintpresent = getIntent().getExtras().getString("complaintpresent");

		token = getIntent().getExtras().getString("token");
		tokensecret = getIntent().getExtras().getString("tokensecret");
		patEmail = getIntent().getExtras().getString("patemail");
		patEmail = patEmail.replace("%40", "@");
        deletedList = new ArrayList<String>();

		Log.d("complaintsselected",username+ " - "+digitalAddress+ " - "+demail+ " - "+drid+ " - appID "+appointmentId+ " - "+complaints
				+ " - "+patEmail);
		selectedcomplaints = complaints;
		// Views must be bound before declaration attaches listeners and before clearImageViews is
		// first called.
		findviewbyid();// inititalize views
		dbHelper = new SqlLiteDbHelper(this);
		// Both stores are opened before any click handler can query them or GetMasterParts can
		// write to them.
		dbHelper.openDataBase();
		db = new LoginDataBaseAdapter(getApplicationContext());
		db.open();
		updateComplaint = false;

		// The tag view is created in code and added to rl_chiefcomplaint, full width and as tall
		// as its content.
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.rl_chiefcomplaint);
		tagViewChiefComplaint = new ChiefComplaintTagView(activity, null);
		tagViewChiefComplaint.setLayoutParams(relativeParams);
		rl.addView(tagViewChiefComplaint);
		tagViewChiefComplaint.setHint(getResources().getString(R.string.chiefcomplaint));//set hint
		// Tags are separated by "#", so a comma inside a tag is kept as text; commas become
		// separators only when names are joined for sending.
		tagViewChiefComplaint.addTagSeparator(TagSeparator.HASH_SEPARATOR);//use hash as a separator between tags
		tagViewChiefComplaint.addTagLimit(100);
		tagViewChiefComplaint.setMaximumTagLimitMessage("Already added 5 complaints, please remove anything!!");
		String[] emptyTags = {};
		// Starts with no tags; existing complaints are added below, one at a time.
		tagViewChiefComplaint.setTagList(emptyTags);
		declaration();// declaration for click events
		// Refreshes the cached body parts. The result goes into the local store and is not shown
		// directly.
		new GetMasterParts().execute(new String[] {});
		if(complaints.length()==0) {
			updateComplaint = false;
		} else {
			//If complaints already added, need to update complaints
			updateComplaint = true;
			edt_lifelog.setText(complaints);
			// Keeps the original names and ids for the delete and duplicate checks. Example:
			// "Pain,Swelling" with ids "12,15" gives names [Pain, Swelling] and ids [12, 15].
			arrayComplaintsGiven = complaints.split(",");
			arrayComplaintsidGiven = complaintsid.split(",");

			String complaintsList[] = complaints.split(",");
			String complaintsIdList[] = complaintsid.split(",");
			for (int m = 0; m < complaintsList.length; m++) {
				try {
					String tagname = complaintsList[m];
					String tagid = "";
					// If there are fewer ids than names, the extra names get an empty id and will
					// never be queued for deletion.
					if (m < complaintsIdList.length) {
						tagid = complaintsIdList[m];
					}
					// Skips names that repeat an existing tag once all spaces are removed, so
					// "Left Pain" and "LeftPain" are added only once.
					if (isTagAdded(tagname)==false) {
						clearImageViews();
						tagViewChiefComplaint.addTagtoSelected(tagname, tagid, "", "", "");
					}
				} catch (Exception ex) {}
			}
		}
		// Tag-view callbacks: both keep updateComplaint in step with complaintpresent, and a
		// removal also queues ids for deletion.
		tagViewChiefComplaint.initTagListener(new TagItemListener() {

			@Override
			public void onGetAddedItem(TagModel tagModel) {

				Log.d("addedtagname",tagModel.getTagText());
				Log.d("addedtagid",tagModel.getTagId());
				if(complaintpresent.equals("1")) {
					updateComplaint = true;
				} else {
					updateComplaint = false;
				}

			}

			@Override
			public void onGetRemovedItem(TagModel tagModel) {

				Log.d("removedtagname",tagModel.getTagText());
				Log.d("addedtagid",tagModel.getTagId());
				String id = tagModel.getTagId();
				if(complaintpresent.equals("1")) {
					updateComplaint = true;
				} else {
					updateComplaint = false;
				}

				//Queue ids of removed complaints for deletion
				if (id.length()!=0){
					// The removed tag's own id is queued first; the loop below also queues the id
					// of any original name that matches the tag text once spaces are removed, so a
					// tag loaded in onCreate can have its id queued by both steps.
					deletedList.add(deletedList.size(), id);
				}
				for (int m=0; m < arrayComplaintsGiven.length; m++){
					try {
						if (m<arrayComplaintsGiven.length) {
							// Comparison drops all spaces but keeps case, unlike
							// isTagNameAlreadyAdded, which also ignores case.
							if (tagModel.getTagText().trim().replace(" ", "").equals(arrayComplaintsGiven[m].trim().replace(" ", ""))) {
								if (m<arrayComplaintsidGiven.length) {
									if (arrayComplaintsidGiven[m].length()!=0) {
										deletedList.add(deletedList.size(), arrayComplaintsidGiven[m]);
									}
								}
							}
						}
					} catch(Exception ex) {}
				}

			}
		});
	}

	/**
	 * One shared spinner for the whole screen. Tasks show it before network work, and many paths
	 * dismiss it; it can be cancelled by the user.
	 */
	private void initializeProgressDialog() {
		pd = new ProgressDialog(activity);
		pd.setMessage("Please Wait!!");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(true);
	}

	/**
	 * Static so the static nested tasks can close the dialog; it does nothing when the dialog is
	 * not showing.
	 */
	private static void hideProgress() {
		if (pd.isShowing()) {
			pd.dismiss();
			pd.cancel();
		}
	}
	/**
	 * Sends every tap zone, toolbar button and quick-add button to onClick, and registers the body
	 * containers as drop targets for onDrag.
	 */
	private void declaration() {
		img_back.setOnClickListener(this);
		img_save.setOnClickListener(this);
		lin_lefthead.setOnClickListener(this);
		lin_righthead.setOnClickListener(this);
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
	 * Binds the views to the fields; declaration and clearImageViews rely on this having run
	 * first.
	 */
	private void findviewbyid() {
		ivOthers = (ImageView) findViewById(R.id.img_other);
		llOptions = (LinearLayout) findViewById(R.id.ll_options);
		svComplaints = (ScrollView) findViewById(R.id.svcomplaint);
		img_pat = (ImageView) findViewById(R.id.img_pat);
		img_doc = (ImageView) findViewById(R.id.img_doc);
		img_back = (ImageView) findViewById(R.id.back_btn);
		img_save = (ImageView) findViewById(R.id.btn_save);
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
		// Gives the rotate button its drawable; the button toggles front and back in onClick.
		img_rotate.setBackgroundResource(R.drawable.bodyrotate);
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
		imgback_rfinger= (ImageView) findViewById(R.id.imgback_rfinger);
		imgback_labdomen = (ImageView) findViewById(R.id.imgback_labdomen);

		imgback_rabdomen = (ImageView) findViewById(R.id.imgback_rabdomen);
		imgback_lpelvis = (ImageView) findViewById(R.id.imgback_lpelvis);
		imgback_rpelvis = (ImageView) findViewById(R.id.imgback_rpelvis);
		imgback_lchest = (ImageView) findViewById(R.id.imgback_lchest);
		imgback_rchest = (ImageView) findViewById(R.id.imgback_rchest);

		imgback_lfemar = (ImageView) findViewById(R.id.imgback_lfemar);
		imgback_rfemar= (ImageView) findViewById(R.id.imgback_rfemar);
		imgback_lleg = (ImageView) findViewById(R.id.imgback_lleg);
		imgback_rleg = (ImageView) findViewById(R.id.imgback_rleg);
		img_selectpart = (ImageView) findViewById(R.id.select_view);
		img_selectpart.setTag(IMAGE_VIEW_TAG);
		// Makes the selector image draggable; onLongClick starts the drag and onDrag moves it into
		// a container.
		img_selectpart.setOnLongClickListener(this);
		img_body = (ImageView) findViewById(R.id.img_body);
		rel_swell = (RelativeLayout) findViewById(R.id.rel_swell);
		rel_njury = (RelativeLayout) findViewById(R.id.rel_njury);
		rel_pain = (RelativeLayout) findViewById(R.id.rel_pain);
		rel_skin = (RelativeLayout) findViewById(R.id.rel_skin);
		rel_others = (RelativeLayout) findViewById(R.id.rel_other);
		// Returns false, so the touch is only logged and the click still reaches onClick.
		lin_righthead.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("righthead","toched");
				return false;
			}
		});
	}

	/**
	 * Back asks for confirmation instead of closing at once; confirming finishes with
	 * RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		showExitAlert("Are you sure you want to exit from complaint?");
	}

	/**
	 * Dispatches on which view was tapped by comparing references, covering save, back, rotate,
	 * every region on both sides, the quick-add words and "Others".
	 */
	@Override
	public void onClick(View v) {
		if (v == img_back) {
			showExitAlert("Are you sure you want to exit from complaints?");
		} else if (v == img_save) {
			// Delete removed complaints first; new ones are sent after the delete succeeds
			if (deletedList.size()!=0) {
				// Pending deletions go first. The ids are gathered into {"complaint_id":[...]} and
				// one UpdateDeletedTags is started when the last id is reached; new names are sent
				// from its success handler. Example: deletedList [12, 15] gives
				// {"complaint_id":["12","15"]}.
				JSONArray complaintsArray = new JSONArray();
				for (int k = 0; k < deletedList.size(); k++) {
					try {
						complaintsArray.put(k, deletedList.get(k));
					} catch(JSONException e) {
						e.printStackTrace();
					}
					if (k==deletedList.size()-1) {
						JSONObject mainObject = new JSONObject();
						try {
							mainObject.put("complaint_id", complaintsArray);
							new UpdateDeletedTags(mainObject).execute(new String[] {});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				// With nothing to delete, only the tags not among the original names are joined
				// with commas. Example: original "Pain", tags "pain" and "Swelling": "pain"
				// matches without regard to case, so complaintsfinal is "Swelling".
				String complaintsfinal = "";
				List<TagModel> tempSelectedTagList = tagViewChiefComplaint.getSelectedTags();
				if(tempSelectedTagList.size()!=0){
					for (int m = 0; m < tempSelectedTagList.size(); m++) {
						String tagname = tempSelectedTagList.get(m).getTagText();
						boolean tagAddedAlready = isTagNameAlreadyAdded(tagname);
						Log.d("tagselected1", String.valueOf(tagAddedAlready));
						if (tagAddedAlready==false){
							if (complaintsfinal.length()!=0){
								complaintsfinal = complaintsfinal + "," + tagname;
							} else {
								complaintsfinal = tagname;
							}
						}
						// The decision is made on the last tag, once complaintsfinal is complete.
						// A non-empty list is sent; an empty one means every tag already existed,
						// so success is shown.
						if (m == tempSelectedTagList.size() - 1) {
							Log.d("updatecomplaints", String.valueOf(updateComplaint) + " , " + complaintsfinal);
							if (complaintsfinal.length() != 0) {
								pd.show();
								String nameStringArray[] = {};
								// The joined text is split again on commas, so a tag whose text
								// contains a comma is sent as several names.
								if (complaintsfinal.contains(",")) {
									nameStringArray = complaintsfinal.split(",");
								} else {
									nameStringArray = new String[]{complaintsfinal};
								}
								showComplaint(nameStringArray, updateComplaint, appointmentId);
							} else {
								if (tempSelectedTagList.size()!=0) {
									showAlert("Complaints saved successfully");
								} else {
									showAlertMsg("Please select any complaints!!");
								}
							}
						}
					}
				} else {
					// With no tags selected, save only asks the user to pick a complaint.
					Log.d("updatecomplaints", String.valueOf(updateComplaint) + " , ");
					if (tempSelectedTagList.size()!=0) {
						showAlert("Complaints saved successfully");
					} else {
						showAlertMsg("Please select any complaints!!");
					}
				}
				String lastComplaint = edt_lifelog.getText().toString();

			}
		}
		//Front Side
		else if (v == lin_lefthead) {
			showtoast("Clicked Left Head");
			String illnessName = db.getSelectedId("head");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", lin_lefthead, img_lhead,"Head");
			getCategories.execute(new String[] {});
		} else if (v == lin_righthead) {
			showtoast("Clicked Right Head");
			Log.d("righthead","clicked");
			String illnessName = db.getSelectedId("head");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", lin_righthead, img_rhead,"Head");
			getCategories.execute(new String[] {});
		}
		else if (v == lin_lefthand) {
			showtoast("Clicked Left Hand");
			String illnessName = db.getSelectedId("hand");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", lin_lefthand, img_lhand,"Hand");
			getCategories.execute(new String[] {});
		} else if (v == lin_righthand) {
			showtoast("Clicked Right Hand");
			String illnessName = db.getSelectedId("hand");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", lin_righthand, img_rhand,"Hand");
			getCategories.execute(new String[] {});
		}

		else if (v == lin_leftchest) {
			showtoast("Clicked Left Chest");
			String illnessName = db.getSelectedId("chest");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", lin_leftchest, img_lchest,"Chest");
			getCategories.execute(new String[] {});
		} else if (v == lin_rightchest) {
			showtoast("Clicked Right Chest");
			String illnessName = db.getSelectedId("chest");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", lin_rightchest, img_rchest,"Chest");
			getCategories.execute(new String[] {});
		}

		else if (v == lin_leftarm) {
			showtoast("Clicked Left Arm");
			String illnessName = db.getSelectedId("hand");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", lin_leftarm, img_larm,"Hand");
			getCategories.execute(new String[] {});
		} else if (v == lin_rightarm) {
			showtoast("Clicked Right Arm");
			String illnessName = db.getSelectedId("hand");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", lin_rightarm, img_rarm,"Hand");
			getCategories.execute(new String[] {});
		}

		else if (v == lin_leftfinger) {
			showtoast("Clicked Left Finger");
			String illnessName = db.getSelectedId("hand");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", lin_leftfinger, img_lfinger,"Hand");
			getCategories.execute(new String[] {});
		} else if (v == lin_rightfinger) {
			showtoast("Clicked Right Finger");
			String illnessName = db.getSelectedId("hand");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", lin_rightfinger, img_rfinger,"Hand");
			getCategories.execute(new String[] {});
		}

		else if (v == lin_leftabdomen) {
			showtoast("Clicked Left Abdomen");
			String illnessName = db.getSelectedId("abdomen");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", lin_leftabdomen, img_labdomen,"Abdomen");
			getCategories.execute(new String[] {});
		} else if (v == lin_rightabdomen) {
			showtoast("Clicked Right Abdomen");
			String illnessName = db.getSelectedId("abdomen");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", lin_rightabdomen, img_rabdomen,"Abdomen");
			getCategories.execute(new String[] {});
		}

		else if (v == lin_leftpelvis) {
			showtoast("Clicked Left Pelvis");
			String illnessName = db.getSelectedId("Pelvis");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", lin_leftpelvis, img_lpelvis,"Pelvis");
			getCategories.execute(new String[] {});
		} else if (v == lin_rightpelvis) {
			showtoast("Clicked Right Pelvis");
			String illnessName = db.getSelectedId("Pelvis");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", lin_rightpelvis, img_rpelvis,"Pelvis");
			getCategories.execute(new String[] {});
		}

		else if (v == lin_leftfemar) {
			showtoast("Clicked Left Femar");
			String illnessName = db.getSelectedId("leg");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", lin_leftfemar, img_lfemar,"Leg");
			getCategories.execute(new String[] {});
		} else if (v == lin_rightfemar) {
			showtoast("Clicked Right Femar");
			String illnessName = db.getSelectedId("leg");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", lin_rightfemar, img_rfemar,"Leg");
			getCategories.execute(new String[] {});
		}

		else if (v == lin_leftleg) {
			showtoast("Clicked Left Leg");
			String illnessName = db.getSelectedId("leg");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", lin_leftleg, img_lleg,"Leg");
			getCategories.execute(new String[] {});
		} else if (v == lin_rightleg) {
			showtoast("Clicked Right Leg");
			String illnessName = db.getSelectedId("leg");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", lin_rightleg, img_rleg,"Leg");
			getCategories.execute(new String[] {});
		}

		else if (v == img_rotate) {
			if(rel_frontmale.getVisibility() == View.VISIBLE) {
				rel_frontmale.setVisibility(View.GONE);
				rel_backmale.setVisibility(View.VISIBLE);
			} else {
				rel_frontmale.setVisibility(View.VISIBLE);
				rel_backmale.setVisibility(View.GONE);
			}
		}
		//Back Side
		else if (v == linback_lefthead) {
			showtoast("Clicked Left Head");
			String illnessName = db.getSelectedId("head");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", linback_lefthead, imgback_lhead,"Head");
			getCategories.execute(new String[] {});
		} else if (v == linback_righthead) {
			showtoast("Clicked Right Head");
			String illnessName = db.getSelectedId("head");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", linback_righthead, imgback_rhead,"Head");
			getCategories.execute(new String[] {});
		}
		else if (v == linback_lefthand) {
			showtoast("Clicked Left Hand");
			String illnessName = db.getSelectedId("hand");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", linback_lefthand, imgback_lhand,"Hand");
			getCategories.execute(new String[] {});
		} else if (v == linback_righthand) {
			showtoast("Clicked Right Hand");
			String illnessName = db.getSelectedId("hand");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", linback_righthand, imgback_rhand,"Hand");
			getCategories.execute(new String[] {});
		}

		else if (v == linback_leftchest) {
			showtoast("Clicked Left Chest");
			String illnessName = db.getSelectedId("chest");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", linback_leftchest, imgback_lchest,"Chest");
			getCategories.execute(new String[] {});
		} else if (v == linback_rightchest) {
			showtoast("Clicked Right Chest");
			String illnessName = db.getSelectedId("chest");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", linback_rightchest, imgback_rchest,"Chest");
			getCategories.execute(new String[] {});
		}

		else if (v == linback_leftarm) {
			showtoast("Clicked Left Arm");
			String illnessName = db.getSelectedId("hand");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", linback_leftarm, imgback_larm,"Hand");
			getCategories.execute(new String[] {});
		} else if (v == linback_rightarm) {
			showtoast("Clicked Right Arm");
			String illnessName = db.getSelectedId("hand");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", linback_rightarm, imgback_rarm,"Hand");
			getCategories.execute(new String[] {});
		}

		else if (v == linback_leftfinger) {
			showtoast("Clicked Left Finger");
			String illnessName = db.getSelectedId("hand");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", linback_leftfinger, imgback_lfinger,"Hand");
			getCategories.execute(new String[] {});
		} else if (v == linback_rightfinger) {
			showtoast("Clicked Right Finger");
			String illnessName = db.getSelectedId("hand");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", linback_rightfinger, imgback_rfinger,"Hand");
			getCategories.execute(new String[] {});
		}

		else if (v == linback_leftabdomen) {
			showtoast("Clicked Left Abdomen");
			String illnessName = db.getSelectedId("abdomen");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", linback_leftabdomen, imgback_labdomen,"Abdomen");
			getCategories.execute(new String[] {});
		} else if (v == linback_rightabdomen) {
			showtoast("Clicked Right Abdomen");
			String illnessName = db.getSelectedId("abdomen");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", linback_rightabdomen, imgback_rabdomen,"Abdomen");
			getCategories.execute(new String[] {});
		}

		else if (v == linback_leftpelvis) {
			showtoast("Clicked Left Pelvis");
			String illnessName = db.getSelectedId("Pelvis");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", linback_leftpelvis, imgback_lpelvis,"Pelvis");
			getCategories.execute(new String[] {});
		} else if (v == linback_rightpelvis) {
			showtoast("Clicked Right Pelvis");
			String illnessName = db.getSelectedId("Pelvis");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", linback_rightpelvis, imgback_rpelvis,"Pelvis");
			getCategories.execute(new String[] {});
		}

		else if (v == linback_leftfemar) {
			showtoast("Clicked Left Femar");
			String illnessName = db.getSelectedId("leg");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", linback_leftfemar, imgback_lfemar,"Leg");
			getCategories.execute(new String[] {});
		} else if (v == linback_rightfemar) {
			showtoast("Clicked Right Femar");
			String illnessName = db.getSelectedId("leg");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", linback_rightfemar, imgback_rfemar,"Leg");
			getCategories.execute(new String[] {});
		}

		else if (v == linback_leftleg) {
			showtoast("Clicked Left Leg");
			String illnessName = db.getSelectedId("leg");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Right", linback_leftleg, imgback_lleg,"Leg");
			getCategories.execute(new String[] {});
		} else if (v == linback_rightleg) {
			showtoast("Clicked Right Leg");
			String illnessName = db.getSelectedId("leg");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"Left", linback_rightleg, imgback_rleg,"Leg");
			getCategories.execute(new String[] {});
		}

		else if (v == rel_swell) {
			String uiText = edt_lifelog.getText().toString();
			edt_lifelog.setText(uiText + " Swelling");
			tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " Swelling");
			if (tagViewChiefComplaint.editText.getText().toString().length() != 0) {
				if (isTagAdded(tagViewChiefComplaint.editText.getText().toString())==false){
					clearImageViews();
					tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				} else {
					clearImageViews();
					showToastMessage("Already Added!!");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				}
			}
		} else if (v == rel_njury) {
			String uiText = edt_lifelog.getText().toString();
			edt_lifelog.setText(uiText + " Injury");
			tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " Injury");
			if (tagViewChiefComplaint.editText.getText().toString().length() != 0) {
				if (isTagAdded(tagViewChiefComplaint.editText.getText().toString())==false){
					clearImageViews();
					tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				} else {
					clearImageViews();
					showToastMessage("Already Added!!");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				}
			}
		} else if (v == rel_pain) {
			String uiText = edt_lifelog.getText().toString();
			edt_lifelog.setText(uiText + " Pain");
			tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " Pain");
			if (tagViewChiefComplaint.editText.getText().toString().length() != 0) {
				if (isTagAdded(tagViewChiefComplaint.editText.getText().toString())==false){
					clearImageViews();
					tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				} else {
					clearImageViews();
					showToastMessage("Already Added!!");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				}
			}
		} else if (v == rel_skin) {
			String uiText = edt_lifelog.getText().toString();
			edt_lifelog.setText(uiText + " Skin");
			tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " Skin");
			if (tagViewChiefComplaint.editText.getText().toString().length() != 0) {
				if (isTagAdded(tagViewChiefComplaint.editText.getText().toString())==false){
					clearImageViews();
					tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				} else {
					clearImageViews();
					showToastMessage("Already Added!!");
					tagViewChiefComplaint.editText.setText("");
					svComplaints.scrollTo(0, svComplaints.getBottom());
				}
			}
		} else if (v == rel_others) {
			// "Others" loads the General categories with an empty side word, anchored on llOptions
			// and highlighted through ivOthers.
			showtoast("Clicked Others");
			String illnessName = db.getSelectedId("General");
			Log.d("count",
					String.valueOf(db.getMasterPartscount()));
			GetCategories getCategories = new GetCategories(illnessName,
					"", llOptions, ivOthers,"General");
			getCategories.execute(new String[] {});
		}
	}

	/**
	 * Closes the shared spinner before the toast, since callers are task callbacks that may leave
	 * it open.
	 */
	private void showToastMessage(String msg) {
		pd.dismiss();
		pd.cancel();
		Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
	}

	// Builds the category menu for the selected body part
	private void createCategorymenu(String selectedill,String symptype,LinearLayout linselected, ImageView selcted_img) {
		// Highlights the region, appends a " , " separator to the running log when it already has
		// text, and lists the categories that GetCategories put in Constant.masterBodyPartsList.
		// Items are added in list order, so the position reported on click indexes the same list.
		String uiText = edt_lifelog.getText().toString();
		selcted_img.setBackgroundResource(R.drawable.select_part);
		this.selcted_img = selcted_img;

		if (uiText.length() != 0)
			edt_lifelog.setText(uiText + " , ");
		droppyBuilder = new DroppyMenuPopup.Builder(this, linselected);
		// The menu does not open on anchor taps; it is opened only through showCategorymenu.
		droppyBuilder.triggerOnAnchorClick(false);

		for (int i = 0; i < Constant.masterBodyPartsList.size(); i++) {
				droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.masterBodyPartsList.get(i).getBodypart()))
						.addSeparator();
		}
		showCategorymenu(linselected,symptype,this.selcted_img);
	}

	/**
	 * Second level of the remote chain: lists Constant.illnessList, filled by GetIllness, in
	 * order, so the clicked position indexes it. type_val is set to 1 before showing, which sends
	 * the callback into its non-2 branch.
	 */
	private void createIllnessmenu(String selectedill,String symptype,LinearLayout linselected, ImageView selcted_img) {
		dbHelper.getsubparts(selectedill);
		Constant.selectedsub = new String[Constant.subselected_list.size()];
		System.arraycopy(Constant.subselected_list.toArray(), 0,
				Constant.selectedsub, 0,
				Constant.subselected_list.size());

		droppysubBuilder = new DroppyMenuPopup.Builder(this, linselected);
		droppysubBuilder.triggerOnAnchorClick(false);
		for (int i = 0; i < Constant.illnessList.size(); i++) {
				droppysubBuilder.addMenuItem(
						new DroppyMenuItem(Constant.illnessList.get(i).getBodypart())).addSeparator();
		}
		Constant.type_val = 1;
		showIllnessmenu(linselected, "", symptype, selectedill, selcted_img);
	}
	/**
	 * First level of a chain built from local data: getallnews fills Constant.selected_list, which
	 * is copied to Constant.selected and listed. A click continues to createsubmenu, then
	 * createtypemenu.
	 */
	private void createmenu(String selectedill,String symptype,LinearLayout linselected, ImageView selcted_img) {
		String uiText = edt_lifelog.getText().toString();
		selcted_img.setBackgroundResource(R.drawable.select_part);
		this.selcted_img = selcted_img;
		if (uiText.length() != 0)
			edt_lifelog.setText(uiText + " , ");

		dbHelper.getallnews(selectedill);
			Constant.selected = new String[Constant.selected_list.size()];
			System.arraycopy(Constant.selected_list.toArray(), 0,
					Constant.selected, 0,
					Constant.selected_list.size());

		droppyBuilder = new DroppyMenuPopup.Builder(this, linselected);
		for (int i = 0; i < Constant.selected.length; i++) {
			droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.selected[i])).addSeparator();
		}
		showmenu(linselected, symptype);
	}

	/**
	 * Lists the sub-parts that getsubparts loaded for the chosen entry; clicking one goes on to
	 * createtypemenu.
	 */
	private void createsubmenu(String selectedill,String symptype,LinearLayout linselected) {
		dbHelper.getsubparts(selectedill);
		Constant.selectedsub = new String[Constant.subselected_list.size()];
		System.arraycopy(Constant.subselected_list.toArray(), 0,
				Constant.selectedsub, 0,
				Constant.subselected_list.size());
		droppysubBuilder = new DroppyMenuPopup.Builder(this, linselected);
		for (int i = 0; i < Constant.selectedsub.length; i++) {
			droppysubBuilder.addMenuItem(
					new DroppyMenuItem(Constant.selectedsub[i])).addSeparator();
		}
		Constant.type_val = 1;
		showsubmenu(linselected,"");
	}

	/**
	 * Last local level. When getilltypes yields no types, no menu is shown and the chain ends at
	 * the sub-part.
	 */
	private void createtypemenu(String selectedill,String symptype,LinearLayout linselected) {
		dbHelper.getilltypes(selectedill);
		Constant.selectedtype = new String[Constant.illtype_list.size()];
		System.arraycopy(Constant.illtype_list.toArray(), 0,
				Constant.selectedtype, 0,
				Constant.illtype_list.size());
		if(Constant.selectedtype.length!=0){
			droppytypeBuilder = new DroppyMenuPopup.Builder(this, linselected);
			for (int i = 0; i < Constant.selectedtype.length; i++) {
				droppytypeBuilder.addMenuItem(
						new DroppyMenuItem(Constant.selectedtype[i])).addSeparator();
			}
			Constant.type_val = 1;
			showtypemenu(linselected,symptype);
		}
	}

	// Shows the categories; picking one loads its illnesses
	private void showCategorymenu(final LinearLayout linselected,final String symptype, final ImageView selcted_img) {
		// The category click composes side word, view side and category into the tag editor
		// without adding a tag yet. Example: side word "Right", front visible, category "Ache"
		// gives "Right Front Ache". It then loads the illnesses of that category.
		droppyBuilder.setOnDismissCallback(new DroppyMenuPopup.OnDismissCallback() {

			@Override
			public void call() {
				// nothing to do on dismiss
			}
		});

		droppyBuilder.setOnClick(
				new DroppyClickCallbackInterface() {
					@Override
					public void call(View v, int id) {
						Log.d("Clicked on 1", String.valueOf(id));
						String text = Constant.masterBodyPartsList.get(id).getBodypart();
						Log.d("Clicked on 1", text);
						String editTextValue = edt_lifelog.getText()
								.toString();
						String sidePart = "Front";
						if(rel_frontmale.getVisibility()== View.VISIBLE) {
							sidePart = "Front";
						} else {
							sidePart = "Back";
						}
						// type_val was set to 0 or 1 earlier in the chain, so this branch is taken
						// only if something set it to 2.
						if (Constant.type_val == 2) {
							edt_lifelog.setText(editTextValue + " " + symptype
									+ " " + sidePart + " " + text);
							edt_lifelog.setSelection(edt_lifelog.getText()
									.length());
							tagViewChiefComplaint.editText.setText(symptype + " " + sidePart + " " + text);
						} else {
							// For "Others" only the category text is used, because the side word
							// is empty and no body side applies.
							if (selcted_img.getId()==R.id.img_other) {
								if (editTextValue.length()!=0) {
									edt_lifelog.setText(editTextValue + " " + text);
									edt_lifelog.setSelection(edt_lifelog.getText()
											.length());
									tagViewChiefComplaint.editText.setText(text);
								} else {
									edt_lifelog.setText(text);
									edt_lifelog.setSelection(edt_lifelog.getText()
											.length());
									tagViewChiefComplaint.editText.setText(text);
								}
							} else {
								if (editTextValue.length()!=0) {
									edt_lifelog.setText(editTextValue + " " + symptype + " " + sidePart+" " + text);
									edt_lifelog.setSelection(edt_lifelog.getText()
											.length());
									tagViewChiefComplaint.editText.setText(symptype + " " + sidePart + " " + text);
								} else {
									edt_lifelog.setText(symptype + " " + sidePart+ " " +text);
									edt_lifelog.setSelection(edt_lifelog.getText()
											.length());
									tagViewChiefComplaint.editText.setText(symptype + " " + sidePart + " " + text);
								}
							}
						}
						// Resets the level flag before the next request, then fetches illnesses
						// for the chosen category id.
						Constant.type_val = 0;
						String id_illness = Constant.masterBodyPartsList.get(id).getId();
						GetIllness getIllness = new GetIllness(id_illness, symptype,
								linselected, selcted_img);
						getIllness.execute(new String[] {});
					}
				});
		droppyBuilder.build().show();
	}

	/**
	 * Illness click: appends the illness to the pending text and adds the result as a tag.
	 * symptype is "" here, since createIllnessmenu passes an empty string. Example: pending "Right
	 * Front Ache", illness "Cramp", log not empty: the tag is "Right Front Ache  Cramp"; the
	 * double space does not affect isTagAdded.
	 */
	private void showIllnessmenu(final LinearLayout linselected,final String symptype ,final String symptype2, final String illname ,final ImageView selcted_img) {

		droppysubBuilder.setOnClick(
				new DroppyClickCallbackInterface() {
					@Override
					public void call(View v, int id) {
						Log.d("Clicked on 2", String.valueOf(id));
						String text = Constant.illnessList.get(id).getBodypart();
						Log.d("Clicked on 2", text);
						String editTextValue = edt_lifelog.getText()
								.toString();
						if (Constant.type_val == 2) {
							edt_lifelog.setText(editTextValue + " " + text);
							edt_lifelog.setSelection(edt_lifelog.getText()
									.length());
							tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " " + text);
							if (tagViewChiefComplaint.editText.getText().toString().length() != 0) {
								if (isTagAdded(tagViewChiefComplaint.editText.getText().toString())==false){
									clearImageViews();
									tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
									tagViewChiefComplaint.editText.setText("");
									svComplaints.scrollTo(0, svComplaints.getBottom());
								} else {
									clearImageViews();
									showToastMessage("Already Added!!");
									tagViewChiefComplaint.editText.setText("");
									svComplaints.scrollTo(0, svComplaints.getBottom());
								}
							}
						} else {
							if (editTextValue.length()!=0) {
								edt_lifelog.setText(editTextValue + " " + symptype+ " " + text);
								edt_lifelog.setSelection(edt_lifelog.getText()
										.length());
								tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " " + symptype + " " + text);
								if (tagViewChiefComplaint.editText.getText().toString().length() != 0) {
									if (isTagAdded(tagViewChiefComplaint.editText.getText().toString())==false){
										clearImageViews();
										tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
										tagViewChiefComplaint.editText.setText("");
										svComplaints.scrollTo(0, svComplaints.getBottom());
									} else {
										clearImageViews();
										showToastMessage("Already Added!!");
										tagViewChiefComplaint.editText.setText("");
										svComplaints.scrollTo(0, svComplaints.getBottom());
									}
								}
							} else {
								// When the log is empty, the pending text is replaced rather than
								// extended, so the tag holds only the illness after a leading
								// space.
								edt_lifelog.setText(symptype + " " + text);
								edt_lifelog.setSelection(edt_lifelog.getText()
										.length());
								tagViewChiefComplaint.editText.setText(symptype + " " + text);
								if (tagViewChiefComplaint.editText.getText().toString().length() != 0) {
									if (isTagAdded(tagViewChiefComplaint.editText.getText().toString())==false){
										clearImageViews();
										tagViewChiefComplaint.addTagtoSelected(tagViewChiefComplaint.editText.getText().toString(), "", "", "", "");
										tagViewChiefComplaint.editText.setText("");
										svComplaints.scrollTo(0, svComplaints.getBottom());
									} else {
										clearImageViews();
										showToastMessage("Already Added!!");
										tagViewChiefComplaint.editText.setText("");
										svComplaints.scrollTo(0, svComplaints.getBottom());
									}
								}
							}
						}
						Constant.type_val = 0;
					}
				});
		droppysubBuilder.build().show();
	}

	/**
	 * Local first-level click: writes the choice to the running log only, then opens the sub-part
	 * menu for that text.
	 */
	private void showmenu(final LinearLayout linselected,final String symptype) {
		droppyBuilder.setOnClick(
				new DroppyClickCallbackInterface() {
					@Override
					public void call(View v, int id) {
						Log.d("Clicked on 3", String.valueOf(id));
						String text = Constant.selected[id];
						Log.d("Clicked on 3", text);
						String editTextValue = edt_lifelog.getText()
								.toString();
						if (Constant.type_val == 2) {
							edt_lifelog.setText(editTextValue + " " + symptype
									+ " " + text);
							edt_lifelog.setSelection(edt_lifelog.getText()
									.length());
						} else {
							if (editTextValue.length()!=0) {
								edt_lifelog.setText(editTextValue + " " + symptype + " " + text);
								edt_lifelog.setSelection(edt_lifelog.getText()
										.length());
							} else {
								edt_lifelog.setText(symptype + " " + text);
								edt_lifelog.setSelection(edt_lifelog.getText()
										.length());
							}
						}
						Constant.type_val = 0;
						createsubmenu(text, symptype, linselected);
					}
				});
		droppyBuilder.build().show();
	}

	/**
	 * Local sub-part click: extends the log and opens the type menu for the chosen sub-part.
	 */
	private void showsubmenu(final LinearLayout linselected,final String symptype) {
		droppysubBuilder.setOnClick(
				new DroppyClickCallbackInterface() {
					@Override
					public void call(View v, int id) {
						Log.d("Clicked on 4", String.valueOf(id));
						String text = Constant.selectedsub[id];
						Log.d("Clicked on 4", text);
						String editTextValue = edt_lifelog.getText()
								.toString();
						if (Constant.type_val == 2) {
							edt_lifelog.setText(editTextValue + " " + text);
							edt_lifelog.setSelection(edt_lifelog.getText()
									.length());
						} else {
							if (editTextValue.length()!=0) {
								edt_lifelog.setText(editTextValue + " " + symptype + " " + text);
								edt_lifelog.setSelection(edt_lifelog.getText()
										.length());
							} else {
								edt_lifelog.setText(symptype + " " + text);
								edt_lifelog.setSelection(edt_lifelog.getText()
										.length());
							}
						}
						Constant.type_val = 0;
						createtypemenu(text,symptype,linselected);
					}
				});
		droppysubBuilder.build().show();
	}

	/**
	 * Local type click: extends the log only. type_val is not reset here, unlike the other levels.
	 */
	private void showtypemenu(final LinearLayout linselected,final String symptype) {
		droppytypeBuilder.setOnClick(
				new DroppyClickCallbackInterface() {
					@Override
					public void call(View v, int id) {
						Log.d("Clicked on 5", String.valueOf(id));
						String text = Constant.selectedtype[id];
						Log.d("Clicked on 5", text);
						String editTextValue = edt_lifelog.getText()
								.toString();
						if (Constant.type_val == 2) {
							edt_lifelog.setText(editTextValue + " " + text);
							edt_lifelog.setSelection(edt_lifelog.getText()
									.length());
						} else {
							if (editTextValue.length()!=0) {
								edt_lifelog.setText(editTextValue + " " + symptype + " " + text);
								edt_lifelog.setSelection(edt_lifelog.getText()
										.length());
							} else {
								edt_lifelog.setText(symptype + " " + text);
								edt_lifelog.setSelection(edt_lifelog.getText()
										.length());
							}
						}
					}
				});
		droppytypeBuilder.build().show();
	}

	/**
	 * Starts a drag of the long-pressed view, carrying its tag as plain text and the view itself
	 * as local state, then hides the original so only the shadow moves. onDrag shows it again on
	 * drop.
	 */
	@Override
	public boolean onLongClick(View v) {
		// Create a new ClipData.Item from the ImageView object's tag
		ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());

		// Create a new ClipData using the tag as a label, the plain text MIME
		// type, and
		// the already-created item. This will create a new ClipDescription
		// object within the
		// ClipData, and set its MIME type entry to "text/plain"
		String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };
		ClipData dragData = new ClipData(v.getTag().toString(),
				clipDescription, item);

		// Instantiates the drag shadow builder.
		View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

		// Starts the drag

		v.startDrag(dragData, // the data to be dragged
				myShadow, // the drag shadow builder
				v, // the dragged view as local state
				0 // flags (not currently used, set to 0)
		);
		// Returning true consumes the long press, so no click follows it.
		v.setVisibility(View.INVISIBLE);
		return true;
	}

	/**
	 * Handles drags over the registered containers. Only plain-text drags are accepted; on drop
	 * the dragged view is moved from its parent into the target, which must be a LinearLayout for
	 * the cast to work.
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
		switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				if (event.getClipDescription().hasMimeType(
						ClipDescription.MIMETYPE_TEXT_PLAIN)) {
					// Returning false at the start stops this container from getting any more
					// events for that drag.
					return true;
				} else {
					return false;
				}
			case DragEvent.ACTION_DRAG_ENTERED:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.d("viewid",String.valueOf(v.getId()));
					}
				});
				v.invalidate();
				return true;
			case DragEvent.ACTION_DRAG_LOCATION:
				// Ignore the event
				return true;
			case DragEvent.ACTION_DRAG_EXITED:
				// Invalidate the view to force a redraw
				v.invalidate();
				// Returns true; the value is ignored.
				return true;
			case DragEvent.ACTION_DROP:

				// Gets the item containing the dragged data
				ClipData.Item clipItem = event.getClipData().getItemAt(0);

				// Gets the text data from the item.
				String dragData = clipItem.getText().toString();
				// Displays a message containing the dragged data.
				Toast.makeText(this, "Dragged data is " + dragData,
						Toast.LENGTH_SHORT).show();

					// Move the dragged view into the drop target
					View droppedView = (View) event.getLocalState();
					// The local state is the view passed to startDrag in onLongClick; it is
					// detached from its old parent before being added here, because a view can
					// have only one parent.
					ViewGroup owner = (ViewGroup) droppedView.getParent();
					owner.removeView(droppedView);
					ImageView newview = new ImageView(this);
					newview.setBackground(getResources().getDrawable(R.drawable.select_part));
					LinearLayout container = (LinearLayout) v;
					container.addView(droppedView);
					droppedView.setVisibility(View.VISIBLE);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.d("viewdrop",String.valueOf(droppedView.getId()));
						}
					});
					return true;
			case DragEvent.ACTION_DRAG_ENDED:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.d("viewend",String.valueOf(v.getId()));
					}
				});
				// Does a getResult(), and displays what happened.
				if (event.getResult()) {
					// Drag ended reaches every registered container, so this toast shows once per
					// container, with that container's id.
					Toast.makeText(this, "The drop was handled." + String.valueOf(v.getId()),
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(this, "The drop didn't work." + String.valueOf(v.getId()),
							Toast.LENGTH_SHORT).show();

				}
				return true;

			default:
				Log.e("DragDrop Example", "Unknown action type received by "
						+ "OnDragListener.");
				break;
		}
		return false;
	}
	/**
	 * Interface callbacks of the activity only log; the tag view reports to the anonymous listener
	 * installed in onCreate.
	 */
	@Override
	public void onGetAddedItem(TagModel tagModel) {
		Log.d("addedtagname",tagModel.getTagText());
	}

	@Override
	public void onGetRemovedItem(TagModel tagModel) {
		Log.d("removedtagname",tagModel.getTagText());
	}

	// Fetches the master body parts and stores the active ones locally
	public class GetMasterParts extends AsyncTask<String, Void, String> {
		/**
		 * Fetches the master body-part list from the server and replaces the local store with its
		 * active entries. Requests are signed with the consumer pair and the user token; a non-200
		 * status or an exception leaves result null so nothing is written.
		 */
		String result;

		public GetMasterParts() {
			result = null;// to store output
		}

		/*
		 * Calls before main part of asynctask
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.show(); // show progress bar
		}

		/*
		 * Main part of asynctask
		 * @return output
		 */
		@SuppressWarnings("null")
		@Override
		protected String doInBackground(String... params) {
			// Example path: base + "accounts/" + patEmail + the master constant + doctor email +
			// "&doctor_id=" + doctor id. The values are put in as they are, without encoding.
			try {
				CommonsHttpOAuthConsumer consumer1 = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");// consumer key and secret
				consumer1.setTokenWithSecret(token, tokensecret);
				HttpGet request_patient_validate = new HttpGet(digitalAddress
						+ "accounts/" + patEmail
						+ Constant.getMHComplaintMaster + demail+"&doctor_id="+drid);
				Log.d(TAG,"complainturl " + digitalAddress
						+ "accounts/" + patEmail
						+ Constant.getMHComplaintMaster + demail+"&doctor_id="+drid);
				request_patient_validate.setHeader("response_format",
						"application/json"); // set header as json
				consumer1.sign(request_patient_validate);
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpResponse patient_response = httpclient
						.execute(request_patient_validate);
				int statuscode = patient_response.getStatusLine()
						.getStatusCode();// status code
				Log.d(TAG,"complaintstatuscode " + statuscode);
				if (patient_response.getStatusLine().getStatusCode() == 200) { // success
					String out = EntityUtils.toString(patient_response
							.getEntity());
					Log.d("complaintresponse", out);
					result = out;
				} else {
					pd.dismiss();
					pd.cancel();
				}
			}catch (Exception e) {
				Log.d("complaintexc",e.getMessage());
				pd.dismiss();
				pd.cancel();
			}
			return result;
		}

		/**
		 * Only a body with "success" equal to "1" clears the store; then each entry with a usable
		 * name and is_active true is inserted, so a reply with an empty details array leaves the
		 * store empty.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				Log.d("complainresponse", result);
				try {
					JSONObject jObject = new JSONObject(result);
					pd.dismiss();
					if (jObject.getString("success").equals("1")) {
						db.deleteall();
						JSONArray jArray = jObject.getJSONArray("details");
						if (jArray.length() != 0) {
							for (int i = 0; i < jArray.length(); i++) {
								String id = "";
								String body_part = "";
								boolean is_active = false;
								MasterBodyPartsModel masterBodyPartsModel = new MasterBodyPartsModel();
								JSONObject jsonObj = jArray.getJSONObject(i);
								if (jsonObj.has("id")) {
									id = jsonObj.getString("id");
								}
								if (jsonObj.has("body_part")) {
									body_part = jsonObj
											.getString("body_part");
								}
								if (jsonObj.has("is_active")) {
									is_active = jsonObj
											.getBoolean("is_active");
								}
								// getString returns a JSON null as the text "null", so such
								// entries are skipped.
								if ((body_part.equals("null") == false) && (body_part != null)) {
									masterBodyPartsModel.setId(id);
									masterBodyPartsModel.setBodypart(body_part);
									masterBodyPartsModel.setActive(is_active);
									if (is_active == true) {
										db.insertMasterParts(id, body_part, String.valueOf(is_active));
									}
								}
								if (i == jArray.length()-1) {
									pd.dismiss();
									pd.cancel();
									Log.d("count", String.valueOf(db.getMasterPartscount()));
								}
							}
						} else {
							pd.dismiss();
							pd.cancel();
						}
					}
				} catch (JSONException e) {
					pd.dismiss();
					pd.cancel();
					e.printStackTrace();
					Log.d("complaintexc2", e.getMessage());
				}
			}
		}
	}

	// Fetches the categories of a body part and shows them as a menu
	public class GetCategories extends AsyncTask<String, Void, String> {
		/**
		 * Loads the categories of one body part into Constant.masterBodyPartsList and opens the
		 * category menu. The constructor runs on the UI thread when the task is created, clearing
		 * the highlights and the list so stale categories are not shown.
		 */
		String result;String id;String sideSelected;String selectedPart;LinearLayout llSelected;
		ImageView imgSelected;
		public GetCategories(String _id,String _sideSelected,
							 LinearLayout _llSelected, ImageView _imgSelected,String _selectedPart) {
			clearImageViews();
			result = null;// to store output
			id=_id;
			sideSelected=_sideSelected;
			llSelected=_llSelected;
			imgSelected=_imgSelected;
			selectedPart=_selectedPart;
			Constant.masterBodyPartsList = new ArrayList<>();
		}

		/*
		 * Calls before main part of asynctask
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.show(); // show progress bar
		}

		/*
		 * Main part of asynctask
		 * @return output
		 */
		@SuppressWarnings("null")
		@Override
		protected String doInBackground(String... params) {
			// Same signed GET as the master request, with "&body_part_id=" and the id looked up in
			// onClick.
			try {
				CommonsHttpOAuthConsumer consumer1 = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");// consumer key and secret
				consumer1.setTokenWithSecret(token, tokensecret);
				HttpGet request_patient_validate = new HttpGet(digitalAddress
						+ "accounts/" + patEmail
						+ Constant.getMHCategoriesList + demail+"&doctor_id="+drid+"&body_part_id="+id);
				Log.d(TAG,"complainturl " + digitalAddress
						+ "accounts/" + patEmail
						+ Constant.getMHCategoriesList + demail+"&doctor_id="+drid+"&body_part_id="+id);
				request_patient_validate.setHeader("response_format",
						"application/json"); // set header as json
				consumer1.sign(request_patient_validate);
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpResponse patient_response = httpclient
						.execute(request_patient_validate);
				int statuscode = patient_response.getStatusLine()
						.getStatusCode();// status code
				Log.d(TAG,"complaintstatuscode " + statuscode);
				if (patient_response.getStatusLine().getStatusCode() == 200) { // success
					String out = EntityUtils.toString(patient_response
							.getEntity());
					Log.d("complaintresponse", out);
					result = out;
				} else {
					pd.dismiss();
					pd.cancel();
				}
			}catch (Exception e) {
				Log.d("complaintexc",e.getMessage());
				pd.dismiss();
				pd.cancel();
			}
			return result;
		}

		/**
		 * Keeps active, non-null categories under sub_category_name. The menu opens only after the
		 * last element, and only if any were kept; an empty or fully inactive list gives the "type
		 * it below" toast instead.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				Log.d("complainresponse", result);
				try {
					JSONObject jObject = new JSONObject(result);
					pd.dismiss();
					if (jObject.getString("success").equals("1")) {
						JSONArray jArray = jObject.getJSONArray("details");
						if (jArray.length() != 0) {
							for (int i = 0; i < jArray.length(); i++) {
								// This local id shadows the task's field, which was needed only to
								// build the request.
								String id = "";
								String body_part = "";
								boolean is_active = false;
								MasterBodyPartsModel masterBodyPartsModel = new MasterBodyPartsModel();
								JSONObject jsonObj = jArray.getJSONObject(i);
								if (jsonObj.has("id")) {
									id = jsonObj.getString("id");
								}
								if (jsonObj.has("sub_category_name")) {
									body_part = jsonObj
											.getString("sub_category_name");
								}
								if (jsonObj.has("is_active")) {
									is_active = jsonObj
											.getBoolean("is_active");
								}
								if ((body_part.equals("null") == false) && (body_part != null)) {
									masterBodyPartsModel.setId(id);
									masterBodyPartsModel.setBodypart(body_part);
									masterBodyPartsModel.setActive(is_active);
									if (is_active == true) {
										Constant.masterBodyPartsList.add(masterBodyPartsModel);
									}
								}
								if (i == jArray.length()-1) {
									pd.dismiss();
									pd.cancel();
									if (Constant.masterBodyPartsList.size()!=0) {
										Log.d("count", String.valueOf(db.getMasterPartscount()));
										createCategorymenu(selectedPart, sideSelected, llSelected, imgSelected);
									} else {
										showToastMessage("Some complaints may not be available now to choose from. You may please type it below.");
									}
								}
							}
						} else {
							showToastMessage("Some complaints may not be available now to choose from. You may please type it below.");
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

	// Fetches the illnesses of a category and shows them as a menu
	public class GetIllness extends AsyncTask<String, Void, String> {
		/**
		 * Loads the illnesses of one category into Constant.illnessList and opens the illness
		 * menu. selectedPart stays "" and sideSelected carries the side word from
		 * showCategorymenu.
		 */
		String result;
		String id;
		String sideSelected;
		String selectedPart = "";
		LinearLayout llSelected;
		ImageView imgSelected;

		public GetIllness(String _id,String _sideSelected,
						  LinearLayout _llSelected, ImageView _imgSelected) {
			result = null;// to store output
			id=_id;
			sideSelected=_sideSelected;
			llSelected=_llSelected;
			imgSelected=_imgSelected;
			Constant.illnessList = new ArrayList<>();
		}

		/*
		 * Calls before main part of asynctask
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.show(); // show progress bar
		}

		/*
		 * Main part of asynctask
		 * @return output
		 */
		@SuppressWarnings("null")
		@Override
		protected String doInBackground(String... params) {
			// Same signed GET with "&category_id=" set to the category chosen in the menu.
			try {
				CommonsHttpOAuthConsumer consumer1 = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");// consumer key and secret
				consumer1.setTokenWithSecret(token, tokensecret);
				HttpGet request_patient_validate = new HttpGet(digitalAddress
						+ "accounts/" + patEmail
						+ Constant.getMHIllnessList + demail+"&doctor_id="+drid+"&category_id="+id);
				Log.d(TAG,"complainturl " + digitalAddress
						+ "accounts/" + patEmail
						+ Constant.getMHIllnessList + demail+"&doctor_id="+drid+"&category_id="+id);
				request_patient_validate.setHeader("response_format",
						"application/json"); // set header as json
				consumer1.sign(request_patient_validate);
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpResponse patient_response = httpclient
						.execute(request_patient_validate);
				int statuscode = patient_response.getStatusLine()
						.getStatusCode();// status code
				Log.d(TAG,"complaintstatuscode " + statuscode);
				if (patient_response.getStatusLine().getStatusCode() == 200) { // success
					String out = EntityUtils.toString(patient_response
							.getEntity());
					Log.d("complaintresponse", out);
					result = out;
				} else {
					pd.dismiss();
					pd.cancel();
				}
			}catch (Exception e) {
				Log.d("complaintexc",e.getMessage());
				pd.dismiss();
				pd.cancel();
			}
			return result;
		}

		/**
		 * Keeps active illnesses read from illness_name; the menu opens after the last element if
		 * any were kept, otherwise the user is told to type the complaint.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				Log.d("complainresponse", result);
				try {
					JSONObject jObject = new JSONObject(result);
					pd.dismiss();
					if (jObject.getString("success").equals("1")) {
						JSONArray jArray = jObject.getJSONArray("details");
						if (jArray.length() != 0) {
							for (int i = 0; i < jArray.length(); i++) {
								String id = "";
								String body_part = "";
								boolean is_active = false;
								MasterBodyPartsModel masterBodyPartsModel = new MasterBodyPartsModel();
								JSONObject jsonObj = jArray.getJSONObject(i);
								if (jsonObj.has("id")) {
									id = jsonObj.getString("id");
								}
								if (jsonObj.has("illness_name")) {
									body_part = jsonObj
											.getString("illness_name");
								}
								if (jsonObj.has("is_active")) {
									is_active = jsonObj
											.getBoolean("is_active");
								}
								if ((body_part.equals("null") == false) && (body_part != null)) {
									masterBodyPartsModel.setId(id);
									masterBodyPartsModel.setBodypart(body_part);
									masterBodyPartsModel.setActive(is_active);
									if (is_active == true) {
										Constant.illnessList.add(masterBodyPartsModel);
									}
								}
								if (i == jArray.length()-1) {
									pd.dismiss();
									pd.cancel();
									if (Constant.illnessList.size()!=0) {
										Log.d("count", String.valueOf(db.getMasterPartscount()));
										createIllnessmenu(selectedPart, sideSelected, llSelected, imgSelected);
									} else {
										showToastMessage("Some complaints may not be available now to choose from. You may please type it below.");
									}
								}
							}
						} else {
							showToastMessage("Some complaints may not be available now to choose from. You may please type it below.");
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

	// Logs in with username and password and stores the returned OAuth token
	public class SessionCreate extends AsyncTask<String, Void, String> {
		/**
		 * Logs in with a username and password, then stores the returned token, secret and account
		 * as the screen's credentials and reloads the master parts. The request is signed with the
		 * consumer pair only, since no user token exists yet.
		 */
		int statusCode;
		String username = "";
		String password = "";
		String account_id = null;
		int type = 0;

		public SessionCreate(String username, String password, int type) {
			this.username = username;
			this.password = password;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Form POST to "oauth/internal/session_create" with the username in lower case. On an
		 * exception the spinner is hidden and null is returned, which onPostExecute treats as a
		 * failure.
		 */
		@Override
		protected String doInBackground(String... params) {
			String output;
			try {
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				HttpClient httpClient = new DefaultHttpClient();
				ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("username", username.toLowerCase()));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				Log.d(TAG, "Login Input =" + username.toLowerCase());
				HttpPost request = new HttpPost(digitalAddress + "oauth/internal/session_create");
				request.addHeader("Content-Type", "application/x-www-form-urlencoded");
				request.addHeader("User-Agent", System.getProperty("http.agent"));
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				consumer.sign(request);
				HttpResponse response = httpClient.execute(request);
				statusCode = response.getStatusLine().getStatusCode();
				Log.d(TAG, "" + response.getStatusLine().getStatusCode());
				output = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				hideProgressbar();
				Log.e(TAG, "Push Exception 1 " + e.getMessage());
				output = null;
			}
			return output;
		}

		/**
		 * Checks the reply in order: bad username with status 400, bad password with 400, any HTML
		 * or "error" text, and then a "&"-separated token reply; anything else only hides the
		 * spinner.
		 */
		@Override
		protected void onPostExecute(String output) {
			Log.d(TAG + "Push Res", String.valueOf(statusCode));
			super.onPostExecute(output);
			if (output != null) {
				Log.d(TAG, "Login_Response received");
				String lowerOutput = output.toLowerCase();
				if ((lowerOutput.contains("invalid username")
						|| lowerOutput.contains("please input correct username")
						|| lowerOutput.equals("Invalid Username | please input correct username"))
						&& statusCode == 400) {
					hideProgressbar();
					Toast.makeText(activity, "Please try again!!", Toast.LENGTH_SHORT).show();
				} else if ((lowerOutput.contains("invalid password")
						|| lowerOutput.equals(" Invalid password | please input correct password")
						|| lowerOutput.contains("please input correct password"))
						&& statusCode == 400) {
					hideProgressbar();
					Toast.makeText(activity, "Please try again!!", Toast.LENGTH_SHORT).show();
				} else if (output.contains("<h4>") || output.contains("error")) {
					Toast.makeText(activity, "Please try again!!", Toast.LENGTH_SHORT).show();
					if (output.contains("Permission Denied") || lowerOutput.contains("denied")
							|| lowerOutput.contains("permission") || statusCode == 403) {
						hideProgressbar();
					} else if (output.contentEquals("error") || statusCode == 400) {
						hideProgressbar();
					}
				} else if (output.contains("&")) {
					hideProgressbar();
					// response is oauth_token=...&oauth_token_secret=...&account_id=...
					String[] parts = output.split("&");
					if (parts.length == 3) {
						for (int i = 0; i < parts.length; i++) {
							if (parts[i].contains("oauth_token=")) {
								token = parts[i].replace("oauth_token=", "");
							} else if (parts[i].contains("oauth_token_secret=")) {
								tokensecret = parts[i].replace("oauth_token_secret=", "");
							} else if (parts[i].contains("account_id")) {
								account_id = parts[i].replace("account_id=", "");
							}
						}
						// account_id is used here without a null check, so the three parts must
						// include it.
						account_id = account_id.replace("%40", "@");
						Log.e(TAG, "tokenss" + account_id);
						if (token != null && tokensecret != null) {
							// patEmail takes the account before the URL decode below, so only the
							// "%40" replacement applies to it.
							patEmail = account_id;
							new GetMasterParts().execute(new String[] {});
							if (account_id != null) {
								try {
									account_id = URLDecoder.decode(account_id, "UTF-8");
								} catch (UnsupportedEncodingException e1) {
									hideProgressbar();
									Log.e(TAG, TAG + e1.getMessage());
								}
							}
						}
					} else {
						hideProgressbar();
					}
				} else {
					hideProgressbar();
				}
			} else {
				hideProgressbar();
			}
		}

		private void hideProgressbar() {
			pd.dismiss();
			pd.cancel();
		}
	}

	// Asks before leaving without saving
	private void showExitAlert(String message) {
		// Asks before leaving. Yes finishes with RESULT_CANCELED and loses unsaved changes; No
		// only closes the dialog. The Light theme is used from Lollipop on.
		pd.dismiss();
		pd.cancel();
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(activity,
					android.R.style.Theme_DeviceDefault_Light_Dialog);
		} else {
			builder = new AlertDialog.Builder(activity);
		}
		builder.setTitle(activity.getResources().getString(R.string.app_name))
				.setMessage(message)
				.setIcon(getResources().getDrawable(R.drawable.app_logo))
				.setPositiveButton("Yes", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setResult(RESULT_CANCELED);
						finish();
					}
				}).setNegativeButton("No", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * True if any selected tag equals the given text after trimming and removing every space, with
	 * case kept. Once a match is found, later tags cannot reset the result; an empty selection
	 * gives false. Example: "Right Front Ache" matches "RightFront Ache" but not "right front
	 * ache".
	 */
	public static boolean isTagAdded(String tag) {
		List<TagModel> selectedTagslist = tagViewChiefComplaint.getSelectedTags();
		boolean isTagAdded = false;
		for (int m = 0; m < selectedTagslist.size(); m++) {
			String addedTag = selectedTagslist.get(m).getTagText();
			Log.d("tagselected", tag+" , "+addedTag);
			if (tag.trim().replace(" ", "").equals(addedTag.trim().replace(" ", ""))) {
				isTagAdded = true;
			} else if (isTagAdded == true) {
				isTagAdded = true;
			} else {
				isTagAdded = false;
			}
		}
		return isTagAdded;
	}

	/**
	 * True if the name equals one of the original names, ignoring spaces and case; it stops at the
	 * first match. Names blanked after a delete match only an empty tag, so those complaints are
	 * sent again.
	 */
	public static boolean isTagNameAlreadyAdded(String tag) {
		boolean isTagAdded = false;
		for (int m=0; m < arrayComplaintsGiven.length; m++) {
			String addedTag = arrayComplaintsGiven[m];
			if (tag.trim().replace(" ", "").toLowerCase().equals(addedTag.trim().replace(" ", "").toLowerCase())) {
				isTagAdded = true;
				Log.d("tagselected01", tag+" , "+addedTag+" , "+String.valueOf(isTagAdded));
				break;
			} else {
				Log.d("tagselected02", tag+" , "+addedTag+" , "+String.valueOf(isTagAdded));
			}
		}
		return isTagAdded;
	}

	/**
	 * Removes the highlight from all 36 region images, front and back, and restores the Others
	 * icon. findviewbyid must have run, because every field is used without a null check.
	 */
	public static void clearImageViews() {
		imgback_lhead.setBackground(null);
		imgback_rhead.setBackground(null);
		imgback_lhand.setBackground(null);
		imgback_rhand.setBackground(null);
		imgback_larm.setBackground(null);
		imgback_rarm.setBackground(null);
		imgback_lfinger.setBackground(null);
		imgback_rfinger.setBackground(null);
		imgback_labdomen.setBackground(null);
		imgback_rabdomen.setBackground(null);
		imgback_lpelvis.setBackground(null);
		imgback_rpelvis.setBackground(null);
		imgback_lchest.setBackground(null);
		imgback_rchest.setBackground(null);
		imgback_lfemar.setBackground(null);
		imgback_rfemar.setBackground(null);
		imgback_lleg.setBackground(null);
		imgback_rleg.setBackground(null);

		img_lhead.setBackground(null);
		img_rhead.setBackground(null);
		img_lhand.setBackground(null);
		img_rhand.setBackground(null);
		img_larm.setBackground(null);
		img_rarm.setBackground(null);
		img_lfinger.setBackground(null);
		img_rfinger.setBackground(null);
		img_labdomen.setBackground(null);
		img_rabdomen.setBackground(null);
		img_lpelvis.setBackground(null);
		img_rpelvis.setBackground(null);
		img_lchest.setBackground(null);
		img_rchest.setBackground(null);
		img_lfemar.setBackground(null);
		img_rfemar.setBackground(null);
		img_lleg.setBackground(null);
		img_rleg.setBackground(null);

		ivOthers.setBackground(activity.getResources().getDrawable(R.drawable.complaintothers));
	}

	/**
	 * Builds {"complaint_name":[names trimmed], "appointment_id":"..."} and posts it to the update
	 * path when flag is true, or the chooser path when false. Example: [" Pain","Swelling"] is
	 * sent as ["Pain","Swelling"]. With no names and no tags it only shows the select prompt.
	 */
	private static void showComplaint(String[] Complaints, boolean flag, String appointment) {
		try {
			if (Complaints.length == 0 && tagViewChiefComplaint.getSelectedTags().size() == 0) {
				showAlertMsg("Please select any complaints!!");
			} else {
				int first = Complaints.length;
				Log.d(TAG,"first = " + first + ", booUpdate = " + flag);

				JSONArray jbA = new JSONArray();
				JSONObject requestBodyObj = new JSONObject();
				for (int i = 0; i < Complaints.length; i++) {
					jbA.put(Complaints[i].trim());// removing spaces
				}
				requestBodyObj.put("complaint_name", jbA);// name of the complaint
				requestBodyObj.put("appointment_id", "" + appointment);// appointment id
				if (flag == true) {
					String api = digitalAddress
							+ "accounts/" + patEmail
							+ "/complaint/category/update/";
					ComplaintTask complaintTask = new ComplaintTask(activity, pd, token,
																	tokensecret, api, "Update Complaint",
																	requestBodyObj, Complaints, flag,
																	appointment);
					complaintTask.execute(new String[] {});
				} else {
					String api = digitalAddress
							+ "accounts/" + patEmail
							+ "/complaint/category/chooser/";
					ComplaintTask complaintTask = new ComplaintTask(activity, pd, token,
										tokensecret, api, "Add Complaint",
										requestBodyObj, Complaints, flag,
										appointment);
					complaintTask.execute(new String[] {});
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Success dialog: OK sets RESULT_OK and finishes the screen, so the caller sees the save as
	 * done.
	 */
	private static void showAlert(String message) {
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(activity,
					android.R.style.Theme_DeviceDefault_Light_Dialog);
		} else {
			builder = new AlertDialog.Builder(activity);
		}
		builder.setTitle(activity.getResources().getString(R.string.app_name))
				.setMessage(message)
				.setIcon(activity.getResources().getDrawable(R.mipmap.ic_launcher))
				.setPositiveButton("OK", new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Input filter that drops every character that is not a letter or digit. Returning null tells
	 * Android to keep the input unchanged; otherwise the filtered text replaces it. Example:
	 * typing "ab-1" gives "ab1".
	 */
	public static class AlphaNumericInputFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {

			// Only keep characters that are alphanumeric
			StringBuilder builder = new StringBuilder();
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (Character.isLetterOrDigit(c)) {
					builder.append(c);
				}
			}

			// If all characters are valid, return null, otherwise only return the filtered characters
			boolean allCharactersValid = (builder.length() == end - start);
			return allCharactersValid ? null : builder.toString();
		}
	}
	/**
	 * Information dialog that only closes itself and leaves the screen open.
	 */
	private static void showAlertMsg(String message) {
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(activity,
					android.R.style.Theme_DeviceDefault_Light_Dialog);
		} else {
			builder = new AlertDialog.Builder(activity);
		}
		builder.setTitle(activity.getResources().getString(R.string.app_name))
				.setMessage(message)
				.setIcon(activity.getResources().getDrawable(R.mipmap.ic_launcher))
				.setPositiveButton("OK", new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showtoast(String message) {
	}

	/**
	 * Posts one complaint request and handles the reply. It is static and gets the token,
	 * endpoint, body, names and appointment from the caller, but closes dialogs and finishes
	 * through the outer static fields.
	 */
	public static class ComplaintTask extends
			AsyncTask<String, String, String> {
		ProgressDialog progressDialog;
		Context context;
		int statusCode = 0;
		int count = 0;
		JSONObject jsonObject = null;
		String token = null;
		String token_secret = null;
		String api = null;
		String TAG = "Result";
		String taskName = null;
		String id = null;
		boolean booUpdate = false;
		String[] complaintArray = null;

		public ComplaintTask(Context context, ProgressDialog progressDialog, String token,
							 String token_secret, String api, String taskName, JSONObject jsonObject,
							 String[] Complaints, boolean flag, String appointment) {
			this.context = context;
			this.progressDialog = progressDialog;
			this.token = token;
			this.token_secret = token_secret;
			this.api = api;
			this.taskName = taskName;
			this.jsonObject = jsonObject;
			this.count = 0;
			this.complaintArray = Complaints;
			this.id = appointment;
			this.booUpdate = flag;
		}

		/**
		 * JSON body sent as UTF-8 and signed with the user token. On an I/O or signing error,
		 * statusCode stays 0, so onPostExecute takes the failure branch and closes the screen.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				consumer.setTokenWithSecret(token, token_secret);
				HttpPost postRequest = new HttpPost(api);
				Log.d(TAG, taskName + " API = " + api);
				Log.d(TAG, taskName + " Input = " + jsonObject.toString());
				postRequest.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
				consumer.sign(postRequest);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(postRequest);
				HttpEntity httpEntity = response.getEntity();
				this.statusCode = response.getStatusLine().getStatusCode();
				result = EntityUtils.toString(httpEntity);
				Log.d(TAG, taskName + " StatusCode = "
						+ response.getStatusLine().getStatusCode());
				Log.d(TAG, taskName + " Output = " + result);
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
				hideProgress();
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
				hideProgress();
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
				hideProgress();
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
				hideProgress();
			}

			return result;
		}
		/**
		 * A 200 reply is read through either a "status" or a "success" key. "0" with "unable to
		 * update" retries as an add, and "0" with "unable to create" retries as an update; another
		 * "0" message only leaves the spinner hidden. Any other value shows success and finishes
		 * with RESULT_OK.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (statusCode == 200) {
				try {
					hideProgress();
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj.has("status")) {
						String status = jsonObj.getString("status");
						if (status.equals("0")) {
							String message = jsonObj.getString("message");
							// Spaces are removed before comparing, so "unable to update" and
							// "unableto update" both match.
							if (message.replace(" ", "").trim().equals("unabletoupdate")) {
								pd.show();
								showComplaint(complaintArray, false, id);
							} else if (message.replace(" ", "").trim().equals("unabletocreate")){
								pd.show();
								showComplaint(complaintArray, true, id);
							}
						} else {
							hideProgress();
							Log.d(TAG, complaintArray.length
									+ ", count = " + count);
							showAlert("Complaints saved successfully");
						}
					} else if (jsonObj.has("success")) {
						String success = jsonObj.getString("success");
						if (success.equals("0")){
							String message = jsonObj.getString("message");
							if (message.replace(" ", "").trim().equals("unabletoupdate")) {
								pd.show();
								showComplaint(complaintArray, false, id);
							} else if (message.replace(" ", "").trim().equals("unabletocreate")){
								pd.show();
								showComplaint(complaintArray, true, id);
							}
						} else {
							hideProgress();
							Log.d(TAG, complaintArray.length
									+ ", count = " + count);
							showAlert("Complaints saved successfully");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, "Try again!!", Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			} else {
				// Any status other than 200 ends the screen with RESULT_CANCELED after a short
				// toast.
				hideProgress();
				Toast.makeText(activity, "Try again!!", Toast.LENGTH_SHORT).show();
				Log.d(TAG, complaintArray.length
						+ ", count = " + count);
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
			}
		}
	}

	/**
	 * Posts the queued complaint ids for deletion and, after a confirmed delete, sends any new
	 * names the way the save button does without deletions. It reads and resets the outer static
	 * lists, so it must run after onCreate has filled them.
	 */
	public static class UpdateDeletedTags extends
			AsyncTask<String, String, String> {

		JSONObject reqObj = new JSONObject();

		public UpdateDeletedTags(JSONObject inputObj) {
			this.reqObj = inputObj;
		}

		/**
		 * Shows the shared spinner; every exit path below hides it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.show();
		}

		/**
		 * POSTs the {"complaint_id":[...]} body as JSON, signed with the user token. Errors are
		 * logged, the spinner hidden and null returned, which leaves deletedList and the tags
		 * untouched for another try.
		 */
		@Override
		protected String doInBackground(String... params) {

			String result = null;
			try {
				CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				consumer.setTokenWithSecret(token,tokensecret);
				Log.d("deletedobj",reqObj.toString());
				HttpPost request = new HttpPost(digitalAddress+"accounts/"+
						patEmail+"/complaint/delete/complaints/");
				Log.i(TAG,"Delete Tags API = "+digitalAddress+"accounts/"+
						patEmail+"/complaint/delete/complaints/");
				request.setHeader("response_format","application/json");
				StringEntity stringEntity = new StringEntity(reqObj.toString());

				stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
				request.setEntity(stringEntity);
				consumer.sign(request);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(request);
				HttpEntity responseEntity = response.getEntity();
				result = EntityUtils.toString( responseEntity);
				Log.i(TAG,"Delete Tags Status Code = "
						+ response.getStatusLine().getStatusCode());
			} catch (IOException  e) {
				Log.e(TAG,""+ e.getMessage());
				hideProgress();
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG,""+ e.getMessage());
				hideProgress();
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG,""+ e.getMessage());
				hideProgress();
			} catch (OAuthCommunicationException e) {
				Log.e(TAG,""+ e.getMessage());
				hideProgress();
			}
			return result;
		}

		/**
		 * HTML, "error", empty or permission-denied replies are ignored apart from hiding the
		 * spinner. Only "success" equal to "1" continues.
		 */
		@Override
		protected void onPostExecute(String output) {
			super.onPostExecute(output);

			if (output != null) {
				Log.i(TAG,
						"Response from delete tags = "
								+ output);
				if ((output.contentEquals("<h4>")) || (output.contains("error"))|| (output.length()==0)||(output.toLowerCase().contains("permission denied"))) {
					hideProgress();
				} else {
					try {
						hideProgress();
						JSONObject jsonObj = new JSONObject(output);
						if (jsonObj.has("success")) {
							String sucess = jsonObj.getString("success");
							// Blanks the original names whose ids were just deleted, so
							// isTagNameAlreadyAdded stops matching them and a re-added name is
							// sent again. Example: names [Pain, Swelling], ids [12, 15], deleted
							// [15] gives [Pain, ""].
							if (sucess.equals("1")){
								// Deletion done; now send the newly added complaints
								for (int g = 0; g < arrayComplaintsidGiven.length && g < arrayComplaintsGiven.length; g++) {
									if (deletedList.contains(arrayComplaintsidGiven[g])) {
										arrayComplaintsGiven[g] = "";
									}
								}
								deletedList = new ArrayList<String>();
								// Collects the tags not among the remaining original names, as in
								// onClick, and sends them with the current updateComplaint choice;
								// if none are new, success is shown.
								List<TagModel> tempSelectedTagList = tagViewChiefComplaint.getSelectedTags();
								if(tempSelectedTagList.size()!=0){
								String complaintsfinal = "";
									for (int m = 0; m < tempSelectedTagList.size(); m++) {
										String tagname = tempSelectedTagList.get(m).getTagText();
										boolean tagAddedAlready = isTagNameAlreadyAdded(tagname);
										Log.d("tagselected2", String.valueOf(tagAddedAlready));
										if (tagAddedAlready == false){
											if (complaintsfinal.length()!=0){
												complaintsfinal = complaintsfinal + "," + tagname;
											} else {
												complaintsfinal = tagname;
											}
										}
										if (m == tempSelectedTagList.size() - 1) {
											Log.d("updatecomplaints", String.valueOf(updateComplaint) + " , " + complaintsfinal);
											if (complaintsfinal.length() != 0) {
												pd.show();
												String nameStringArray[] = {};
												if (complaintsfinal.contains(",")) {
													nameStringArray = complaintsfinal.split(",");
												} else {
													nameStringArray = new String[]{complaintsfinal};
												}
												showComplaint(nameStringArray, updateComplaint, appointmentId);
											} else {
												if (tempSelectedTagList.size() != 0) {
													showAlert("Complaints saved successfully");
												} else {
													Toast.makeText(activity, "Complaints deleted successfully", Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								} else {
									Log.d("updatecomplaints", String.valueOf(updateComplaint) + " , ");
									if (tempSelectedTagList.size() != 0) {
										showAlert("Complaints saved successfully");
									} else {
										Toast.makeText(activity, "Complaints deleted successfully", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}

					} catch (JSONException e) {
						Log.e(TAG, "" + e.getMessage());
						hideProgress();
					}
				}
			}

		}

	}
}
