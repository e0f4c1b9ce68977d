/*
 * Lets a user build a list of complaint tags for an appointment and returns it to the calling
 * activity as a result. Tags come from tapping regions of a front or back body diagram and then
 * choosing from server-supplied category and illness popup menus, or from quick-add option rows.
 * onCreate reads the intent extras, seeds the tag view from a comma-separated complaint list and
 * starts GetMasterParts, which refills the local master-parts table. A region click asks that
 * table for a part id and runs GetCategories; a category choice runs GetIllness, and an illness
 * choice adds the finished text as a tag. Views, the progress dialog, the request identifiers, the
 * given-complaint arrays and deletedList are static, so the static helpers and UpdateDeletedTags
 * read them directly. Removing a tag that has a server id queues the id; on save, queued ids are
 * posted first and the result is returned only after the server answers with success.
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, long-click, drag and tag listener. onClick picks its branch by
 * comparing the clicked view with the stored fields by identity, so every view registered in
 * declaration needs a matching branch there, and any new region needs both a field and a branch.
 */
public class ECELifelogbody extends Activity implements View.OnClickListener, View.OnLongClickListener,
        View.OnDragListener, TagItemListener {
    /**
     * Log tag used by UpdateDeletedTags; it is static so the static nested task can reach it.
     */
    private static String TAG = "MHLifelogbody";
    /**
     * Set as the tag of the draggable selector view; onLongClick turns it into the plain-text clip
     * data, which is what onDrag later shows in its drop toast.
     */
    private static final String IMAGE_VIEW_TAG = "LAUNCHER LOGO";
    /**
     * These views are static so that clearImageViews, isTagAdded and the static UpdateDeletedTags
     * task can reach them without an activity instance; they must be assigned in onCreate before
     * any of those run.
     */
    private static ChiefComplaintTagView tagViewChiefComplaint;
    private static ScrollView svComplaints;
    private static LinearLayout llOptions;
    /**
     * img_ fields are front-diagram region images and imgback_ fields the back-diagram ones; a
     * region is marked by giving its image the select_part background and unmarked by
     * clearImageViews, while ivOthers is reset to its own drawable instead.
     */
    private static ImageView imgSave, img_back, img_doc, img_pat, img_lhead,
            img_rhead, img_lhand, img_rhand, img_larm, img_rarm, img_lfinger,
            img_rfinger, img_labdomen, img_rabdomen, img_lpelvis, img_rpelvis, img_lchest,
            img_rchest, img_lfemar, img_rfemar, img_lleg, img_rleg, imgback_lhead,
            imgback_rhead, imgback_lhand, imgback_rhand, imgback_larm, imgback_rarm,
            imgback_lfinger, imgback_rfinger, imgback_labdomen, imgback_rabdomen,
            imgback_lpelvis, imgback_rpelvis, imgback_lchest, imgback_rchest, imgback_lfemar,
            imgback_rfemar, imgback_lleg, imgback_rleg, ivOthers;
    private Toolbar mToolbar;
    private ImageView img_selectpart;
    /**
     * The current activity instance, assigned first thing in onCreate; the progress dialog, the
     * alert builders and UpdateDeletedTags use it for a context and to call getIntent, setResult
     * and finish.
     */
    private static Activity activity;
    /**
     * A single spinner dialog shared by every network task: each task shows it in onPreExecute and
     * dismisses it on success, on an empty answer or in its exception handler.
     */
    private static ProgressDialog pd;
    /**
     * appointmentId is read from the intent and only echoed back in the result intent.
     */
    private static String patEmail = "", appointmentId = "";
    /**
     * Local adapter opened in onCreate; GetMasterParts rewrites its master body-part table and
     * every region click reads a part id and a count from it.
     */
    private static LoginDataBaseAdapter db;

    /**
     * Front-diagram region containers: click targets that also serve as the anchor view for the
     * popup menus opened from them.
     */
    private LinearLayout lin_lefthead, lin_righthead, lin_leftchest, lin_rightchest,
            lin_leftarm, lin_lwholeheadheadabdomencntin, lin_headcntin,
            lin_larmcntin, lin_larmsholdercntin, lin_rarmsholder, lin_rightarm, lin_lefthand,
            lin_righthand, lin_leftfinger, lin_rightfinger, lin_leftabdomen, lin_rightabdomen,
            lin_leftpelvis, lin_rightpelvis, lin_leftfemar, lin_rightfemar, lin_leftleg,
            lin_rightleg, lin_lay1, lin_lay2, lin_lay3, lin_rabdomencntin, lin_labdomencntin,
            lin_rwholehandabdomencntin, lin_lhandabdomencntin;
    /**
     * Free-text log that each menu choice appends to; it is kept apart from the tag view's own
     * edit box, which holds only the text of the tag being built.
     */
    private EditText edt_lifelog;
    private ImageView img_body, img_rotate;
    /**
     * Exactly one of these two layouts is visible at a time; img_rotate swaps them, and
     * showCategorymenu reads which one is visible to insert "Front" or "Back" into the text.
     */
    private RelativeLayout rel_frontmale, rel_backmale;

    /**
     * Quick option rows: swelling, injury, pain and skin each add a fixed word as a tag, while the
     * others row opens the "General" category menu.
     */
    private RelativeLayout rel_swell, rel_njury, rel_pain, rel_skin, rel_others;

    /**
     * droppyBuilder serves the category menu and createmenu, droppysubBuilder the illness and sub
     * menus, droppytypeBuilder the type menu; each create method makes a fresh builder before its
     * show method attaches the click callback and builds it.
     */
    DroppyMenuPopup.Builder droppyBuilder, droppysubBuilder, droppytypeBuilder;

    /**
     * demail and drid come from the intent and go into every request URL; demail is also sent as
     * account_email when deletions are posted. complaints and complaintsid are parallel
     * comma-separated lists, and complaintpresent is compared with "1" to set updateComplaint.
     */
    private String demail = "", drid = "", complaints = "", complaintsid = "", selectedcomplaints = "",
            complaintpresent = "";
    /**
     * Parallel arrays split from the incoming complaints and their ids, so index i of one pairs
     * with index i of the other. They are reset in onCreate so values left in these statics by an
     * earlier instance are not reused; save uses them to leave already-given names out of the
     * result.
     */
    public static String[] arrayComplaintsGiven = new String[0];
    public static String[] arrayComplaintsidGiven = new String[0];
    /**
     * token is sent as the Authorization header on every request.
     */
    private static String token = "", tokensecret = "";
    /**
     * Returned to the caller as the "update" extra. onCreate sets it true when complaints were
     * passed in; after that each tag add or remove sets it from whether complaintpresent equals
     * "1".
     */
    static boolean updateComplaint;
    /**
     * Opened in onCreate; its getsubparts, getallnews and getilltypes calls fill the shared
     * Constant lists that the create menu methods copy into arrays.
     */
    private SqlLiteDbHelper dbHelper;
    /**
     * "0" selects the production base URL and "1" the development one in every task; any other
     * value leaves the URL as an empty string.
     */
    private static String devmode = "";

    /**
     * Back-diagram region containers; their clicks mirror the front ones but highlight the
     * imgback_ images.
     */
    private LinearLayout linback_lefthead, linback_righthead, linback_lefthand,
            linback_righthand, linback_leftchest, linback_rightchest, linback_leftarm,
            linback_rightarm, linback_leftfinger, linback_rightfinger, linback_leftabdomen,
            linback_rightabdomen, linback_leftpelvis, linback_rightpelvis, linback_leftfemar,
            linback_rightfemar, linback_leftleg, linback_rightleg;
    /**
     * Server ids of removed tags, appended by the removal listener. One removal can add the same
     * id twice, once from the tag's own id and once from a match in the given arrays. A non-empty
     * list makes save post deletions before returning a result.
     */
    public static ArrayList<String> deletedList = new ArrayList<>();


    /**
     * Region image most recently highlighted by createCategorymenu or createmenu.
     */
    private ImageView selcted_img = null;

    /**
     * Every extra read below is used later without a null check (length, equals), so the caller
     * must supply each one as a string; complaints and complaintid are expected as comma-separated
     * lists of equal order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lifelog_body);
        // Must precede initializeProgressDialog, which builds the dialog on the static activity
        // field.
        activity = this;
        initializeProgressDialog();
        // The static arrays and deletedList outlive an activity instance, so they are cleared here
        // before this session fills them.
        arrayComplaintsGiven = new String[0];
        arrayComplaintsidGiven = new String[0];
        demail = getIntent().getExtras().getString("dremail");
        drid = getIntent().getExtras().getString("drid");
        token = getIntent().getExtras().getString("token");
        appointmentId = getIntent().getExtras().getString("appointmentId");
        complaints = getIntent().getExtras().getString("complaints");
        complaintsid = getIntent().getExtras().getString("complaintid");
        complaintpresent = getIntent().getExtras().getString("complaintpresent");
        devmode = getIntent().getExtras().getString("devmode");
        deletedList = new ArrayList<>();
        Log.d("complaintsselected", demail + " - " + drid + " - appID " + appointmentId + " - " + complaints);
        selectedcomplaints = complaints;
        // Must run before declaration and before the seeding loop below, because both dereference
        // the view fields it assigns, including the images that clearImageViews resets.
        findviewbyid();
        // open the local databases
        dbHelper = new SqlLiteDbHelper(this);
        // Both databases are opened before GetMasterParts runs and before any click handler can
        // query them.
        dbHelper.openDataBase();
        db = new LoginDataBaseAdapter(getApplicationContext());
        db.open();
        updateComplaint = false;
        // The tag view is built in code and stretched to the full width of its container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout rlChiefcomplaint = findViewById(R.id.rl_chiefcomplaint);
        //create chiefcomplaint view
        tagViewChiefComplaint = new ChiefComplaintTagView(activity, null);
        tagViewChiefComplaint.setLayoutParams(layoutParams);
        rlChiefcomplaint.addView(tagViewChiefComplaint);
        tagViewChiefComplaint.setHint(getResources().getString(R.string.chiefcomplaint));
        tagViewChiefComplaint.addTagSeparator(TagSeparator.HASH_SEPARATOR);
        tagViewChiefComplaint.addTagLimit(100);
        tagViewChiefComplaint.setMaximumTagLimitMessage("Already added 5 complaints, please remove anything!!");
        tagViewChiefComplaint.setTagList(new String[0]);
        // Registers this activity as listener on the views found above, so it has to follow
        // findviewbyid.
        declaration();
        // Runs asynchronously; a region tapped before it finishes reads whatever the master-parts
        // table held before.
        new GetMasterParts().execute();

        // some side data given already
        if (complaints.length() != 0) {
            updateComplaint = true;
            edt_lifelog.setText(complaints);
            arrayComplaintsGiven = complaints.split(",");
            arrayComplaintsidGiven = complaintsid.split(",");
            String[] tagArray = complaints.split(",");
            String[] tagIdArray = complaintsid.split(",");
            for (int i = 0; i < tagArray.length; i++) {
                try {
                    String tagName = tagArray[i];
                    String tagid = "";
                    if (i < tagIdArray.length) {
                        tagid = tagIdArray[i];
                    }
                    if (!isTagAdded(tagName)) {
                        // Any exception from one entry is swallowed so the remaining entries are
                        // still added.
                        clearImageViews();
                        tagViewChiefComplaint.addTagtoSelected(tagName, tagid, "", "", "");
                    }
                } catch (Exception e) {

                }
            }
        } else {
            updateComplaint = false;
        }

        // This anonymous listener, not the activity's own onGetAddedItem and onGetRemovedItem,
        // carries the bookkeeping for tag edits.
        tagViewChiefComplaint.initTagListener(new TagItemListener() {
            @Override
            public void onGetAddedItem(TagModel tagModel) {
                Log.d("addedtagname", tagModel.getTagText());
                Log.d("addedtagid", tagModel.getTagId());

                // Any tag edit replaces the value chosen during seeding with one based only on
                // complaintpresent.
                if (complaintpresent.equals("1")) {
                    updateComplaint = true;
                } else {
                    updateComplaint = false;
                }

            }

            @Override
            public void onGetRemovedItem(TagModel tagModel) {
                Log.d("removedtagname", tagModel.getTagText());
                Log.d("addedtagid", tagModel.getTagId());

                // check whether it is included from existing tags, if yes delete the tag
                String id = tagModel.getTagId();

                if (complaintpresent.equals("1")) {
                    updateComplaint = true;
                } else {
                    updateComplaint = false;
                }

                // A tag that carries a server id queues that id; tags typed or picked from menus
                // are added with an empty id and queue nothing here.
                if (id.length() != 0) {
                    deletedList.add(deletedList.size(), id);
                }

                // Also queues the id of any given complaint whose name matches the removed tag
                // once spaces are stripped, so removing "Back Pain" matches a given "BackPain" and
                // queues that entry's id when it is non-empty.
                for (int i = 0; i < arrayComplaintsGiven.length; i++) {
                    try {
                        if (i < arrayComplaintsGiven.length) {
                            if (tagModel.getTagText().trim().replace(" ", "").equals(arrayComplaintsGiven[i].trim().replace(" ", ""))) {
                                if (i < arrayComplaintsidGiven.length) {
                                    if (arrayComplaintsidGiven[i].length() != 0) {
                                        deletedList.add(deletedList.size(), arrayComplaintsidGiven[i]);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

            }
        });
    }

    /**
     * Reads the static activity field, so it must be called after that field is set.
     */
    private void initializeProgressDialog() {
        pd = new ProgressDialog(activity);
        pd.setMessage("Please Wait!!");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Static so the static UpdateDeletedTags task can call it; it only acts while the dialog is
     * showing.
     */
    private static void hideProgress() {
        if (pd.isShowing()) {
            pd.dismiss();
            pd.cancel();
        }
    }

    // *****=============Declaration====================*********\\
    private void declaration() {
        // All region containers on both diagrams, the save, back and rotate buttons and the option
        // rows are routed to onClick.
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

        // These nine containers become drop targets for the selector view dragged from
        // onLongClick.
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

    // *****====================Finding ViewById===================*******\\
    private void findviewbyid() {
        // Assigns every view field used elsewhere; a field missing here fails the first time
        // declaration, onClick or clearImageViews touches it.
        ivOthers = findViewById(R.id.img_other);
        llOptions = findViewById(R.id.ll_options);
        svComplaints = findViewById(R.id.svcomplaint);
        img_pat = findViewById(R.id.img_pat);
        img_doc = findViewById(R.id.img_doc);
        img_back = findViewById(R.id.back_btn);
        imgSave = findViewById(R.id.btn_save);
        lin_lefthead = findViewById(R.id.lin_lefthead);
        lin_righthead = findViewById(R.id.lin_righthead);
        lin_leftchest = findViewById(R.id.lin_leftchest);
        lin_rightchest = findViewById(R.id.lin_rightchest);
        lin_leftarm = findViewById(R.id.lin_leftarm);
        lin_rightarm = findViewById(R.id.lin_rightarm);
        lin_lefthand = findViewById(R.id.lin_lefthand);
        lin_righthand = findViewById(R.id.lin_righthand);
        lin_leftfinger = findViewById(R.id.lin_leftfinger);
        lin_rightfinger = findViewById(R.id.lin_rightfinger);
        lin_leftabdomen = findViewById(R.id.lin_leftabdomen);
        lin_rightabdomen = findViewById(R.id.lin_rightabdomen);
        lin_leftpelvis = findViewById(R.id.lin_leftpelvis);
        lin_rightpelvis = findViewById(R.id.lin_rightpelvis);
        lin_leftfemar = findViewById(R.id.lin_leftfemar);
        lin_rightfemar = findViewById(R.id.lin_rightfemar);
        lin_leftleg = findViewById(R.id.lin_leftleg);
        lin_rightleg = findViewById(R.id.lin_rightleg);
        edt_lifelog = findViewById(R.id.edt_lifelog);
        img_lhead = findViewById(R.id.img_lhead);
        img_rhead = findViewById(R.id.img_rhead);
        img_lhand = findViewById(R.id.img_lhand);
        img_rhand = findViewById(R.id.img_rhand);
        img_larm = findViewById(R.id.img_larm);
        img_rarm = findViewById(R.id.img_rarm);
        img_lfinger = findViewById(R.id.img_lfinger);
        img_rfinger = findViewById(R.id.img_rfinger);
        img_labdomen = findViewById(R.id.img_labdomen);
        img_rabdomen = findViewById(R.id.img_rabdomen);
        img_lpelvis = findViewById(R.id.img_lpelvis);
        img_rpelvis = findViewById(R.id.img_rpelvis);
        img_lchest = findViewById(R.id.img_lchest);
        img_rchest = findViewById(R.id.img_rchest);
        img_lfemar = findViewById(R.id.img_lfemar);
        img_rfemar = findViewById(R.id.img_rfemar);
        img_lleg = findViewById(R.id.img_lleg);
        img_rleg = findViewById(R.id.img_rleg);
        img_rotate = findViewById(R.id.btn_frontback);
        rel_frontmale = findViewById(R.id.rel_front_male);
        rel_backmale = findViewById(R.id.rel_back_male);

        linback_lefthead = findViewById(R.id.linback_lefthead);
        linback_righthead = findViewById(R.id.linback_righthead);
        linback_leftchest = findViewById(R.id.linback_leftchest);
        linback_rightchest = findViewById(R.id.linback_rightchest);
        linback_leftarm = findViewById(R.id.linback_leftarm);
        linback_rightarm = findViewById(R.id.linback_rightarm);
        linback_lefthand = findViewById(R.id.linback_lefthand);
        linback_righthand = findViewById(R.id.linback_righthand);
        linback_leftfinger = findViewById(R.id.linback_leftfinger);
        linback_rightfinger = findViewById(R.id.linback_rightfinger);
        linback_leftabdomen = findViewById(R.id.linback_leftabdomen);
        linback_rightabdomen = findViewById(R.id.linback_rightabdomen);
        linback_leftpelvis = findViewById(R.id.linback_leftpelvis);
        linback_rightpelvis = findViewById(R.id.linback_rightpelvis);
        linback_leftfemar = findViewById(R.id.linback_leftfemar);
        linback_rightfemar = findViewById(R.id.linback_rightfemar);
        linback_leftleg = findViewById(R.id.linback_leftleg);
        linback_rightleg = findViewById(R.id.linback_rightleg);
        imgback_lhead = findViewById(R.id.imgback_lhead);
        imgback_rhead = findViewById(R.id.imgback_rhead);
        imgback_lhand = findViewById(R.id.imgback_lhand);
        imgback_rhand = findViewById(R.id.imgback_rhand);
        imgback_larm = findViewById(R.id.imgback_larm);
        imgback_rarm = findViewById(R.id.imgback_rarm);
        imgback_lfinger = findViewById(R.id.imgback_lfinger);
        imgback_rfinger = findViewById(R.id.imgback_rfinger);
        imgback_labdomen = findViewById(R.id.imgback_labdomen);
        imgback_rabdomen = findViewById(R.id.imgback_rabdomen);
        imgback_lpelvis = findViewById(R.id.imgback_lpelvis);
        imgback_rpelvis = findViewById(R.id.imgback_rpelvis);
        imgback_lchest = findViewById(R.id.imgback_lchest);
        imgback_rchest = findViewById(R.id.imgback_rchest);
        imgback_lfemar = findViewById(R.id.imgback_lfemar);
        imgback_rfemar = findViewById(R.id.imgback_rfemar);
        imgback_lleg = findViewById(R.id.imgback_lleg);
        imgback_rleg = findViewById(R.id.imgback_rleg);

        // Only this view starts a drag: its tag becomes the clip text and a long press starts the
        // drag.
        img_selectpart = findViewById(R.id.select_view);
        img_selectpart.setTag(IMAGE_VIEW_TAG);
        img_selectpart.setOnLongClickListener(this);
        img_body = findViewById(R.id.img_body);

        rel_swell = findViewById(R.id.rel_swell);
        rel_njury = findViewById(R.id.rel_njury);
        rel_pain = findViewById(R.id.rel_pain);
        rel_skin = findViewById(R.id.rel_skin);
        rel_others = findViewById(R.id.rel_other);

        // Returns false so the touch is not consumed and the click listener on this container
        // still fires.
        lin_righthead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("righthead", "toched");
                return false;
            }
        });

    }

    /**
     * Back asks for confirmation through showExitAlert instead of finishing straight away.
     */
    @Override
    public void onBackPressed() {
        showExitAlert("Are you sure you want to exit from complaint?");
    }

    // *********======onClick=============**************\\
    @Override
    public void onClick(View v) {
        // Identity comparison against the field views; the order of branches only matters for the
        // quick option rows, which share one branch.
        if (v == img_back) {
            // ask before going back to the previous activity
            showExitAlert("Are you sure you want to exit from complaints?");
        } else if (v == imgSave) {
            // With deletions pending, the ids are posted first and the result is returned from
            // UpdateDeletedTags once the server reports success; otherwise the result is returned
            // immediately.
            if (deletedList.size() != 0) {
                // The request body is built over the loop and sent on its last pass; deletedList
                // ["7","9"] gives {"complaint_id":["7","9"],"account_email":demail}.
                JSONArray complaintids = new JSONArray();
                for (int i = 0; i < deletedList.size(); i++) {
                    try {
                        complaintids.put(i, deletedList.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (i == deletedList.size() - 1) {
                        JSONObject deletecomplaints = new JSONObject();
                        try {
                            deletecomplaints.put("complaint_id", complaintids);
                            deletecomplaints.put("account_email", demail);

                            new UpdateDeletedTags(deletecomplaints).execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                //go back to prev activity by sending result
                String complaints = "";
                // Joins, with commas, the selected tag texts that are not among the given
                // complaints; given "Fever" and tags Fever and Cough, the result is "Cough". With
                // no selected tags the loop body never runs, so save neither sets a result nor
                // finishes.
                List<TagModel> tagModels = tagViewChiefComplaint.getSelectedTags();
                for (int i = 0; i < tagModels.size(); i++) {
                    String tagName = tagModels.get(i).getTagText();
                    boolean isarraycontains = isTagNameAlreadyAdded(tagName);
                    Log.d("tagselected1", String.valueOf(isarraycontains));

                    if (!isarraycontains) {
                        if (complaints.length() != 0) {
                            complaints = complaints + "," + tagName;
                        } else {
                            complaints = tagName;
                        }
                    }
                    if (i == tagModels.size() - 1) {
                        Log.d("updatecomplaints", String.valueOf(updateComplaint) + " , " + complaints);
                        // The launching intent is reused as the result intent, so its original
                        // extras travel back alongside the three put here.
                        Intent intent = getIntent();
                        intent.putExtra("appointmentId", appointmentId);
                        intent.putExtra("update", updateComplaint);
                        intent.putExtra("complaints", complaints);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        } else if (v == lin_lefthead) {
            // Each region branch has the same shape: part id from db by name, a logged count, then
            // GetCategories with the side string, the container as menu anchor, the image to
            // highlight and a display part name. Left-side views pass "Right" and right-side views
            // pass "Left", and that side string is what later appears in the complaint text.
            showtoast("Clicked Left Head");
            String id = db.getSelectedId("head");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", lin_lefthead, img_lhead, "Head").execute();

        } else if (v == lin_righthead) {
            showtoast("Clicked Right Head");
            Log.d("righthead", "clicked");
            String id = db.getSelectedId("head");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", lin_righthead, img_rhead, "Head").execute();
        } else if (v == lin_lefthand) {
            showtoast("Clicked Left Hand");
            String id = db.getSelectedId("hand");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", lin_lefthand, img_lhand, "Hand").execute();
        } else if (v == lin_righthand) {
            showtoast("Clicked Right Hand");
            String id = db.getSelectedId("hand");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", lin_righthand, img_rhand, "Hand").execute();
        } else if (v == lin_leftchest) {
            showtoast("Clicked Left Chest");
            String id = db.getSelectedId("chest");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", lin_leftchest, img_lchest, "Chest").execute();
        } else if (v == lin_rightchest) {
            showtoast("Clicked Right Chest");
            String id = db.getSelectedId("chest");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", lin_rightchest, img_rchest, "Chest").execute();
        } else if (v == lin_leftarm) {
            showtoast("Clicked Left Arm");
            // Arm and finger regions look up the "hand" part and are shown as "Hand", so they open
            // the same categories as the hand regions.
            String id = db.getSelectedId("hand");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", lin_leftarm, img_larm, "Hand").execute();
        } else if (v == lin_rightarm) {
            showtoast("Clicked Right Arm");
            String id = db.getSelectedId("hand");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", lin_rightarm, img_rarm, "Hand").execute();
        } else if (v == lin_leftfinger) {
            showtoast("Clicked Left Finger");
            String id = db.getSelectedId("hand");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", lin_leftfinger, img_lfinger, "Hand").execute();
        } else if (v == lin_rightfinger) {
            showtoast("Clicked Right Finger");
            String id = db.getSelectedId("hand");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", lin_rightfinger, img_rfinger, "Hand").execute();
        } else if (v == lin_leftabdomen) {
            showtoast("Clicked Left Abdomen");
            String id = db.getSelectedId("abdomen");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", lin_leftabdomen, img_labdomen, "Abdomen").execute();
        } else if (v == lin_rightabdomen) {
            showtoast("Clicked Right Abdomen");
            String id = db.getSelectedId("abdomen");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", lin_rightabdomen, img_rabdomen, "Abdomen").execute();
        } else if (v == lin_leftpelvis) {
            showtoast("Clicked Left Pelvis");
            String id = db.getSelectedId("Pelvis");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", lin_leftpelvis, img_lpelvis, "Pelvis").execute();
        } else if (v == lin_rightpelvis) {
            showtoast("Clicked Right Pelvis");
            String id = db.getSelectedId("Pelvis");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", lin_rightpelvis, img_rpelvis, "Pelvis").execute();
        } else if (v == lin_leftfemar) {
            showtoast("Clicked Left Femar");
            // Femur regions look up "leg" and share the leg categories.
            String id = db.getSelectedId("leg");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", lin_leftfemar, img_lfemar, "Leg").execute();
        } else if (v == lin_rightfemar) {
            showtoast("Clicked Right Femar");
            String id = db.getSelectedId("leg");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", lin_rightfemar, img_rfemar, "Leg").execute();
        } else if (v == lin_leftleg) {
            showtoast("Clicked Left Leg");
            String id = db.getSelectedId("leg");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", lin_leftleg, img_lleg, "Leg").execute();
        } else if (v == lin_rightleg) {
            showtoast("Clicked Right Leg");
            String id = db.getSelectedId("leg");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", lin_rightleg, img_rleg, "Leg").execute();
        } else if (v == img_rotate) {
            // Toggles which diagram is visible; later category choices read this to label the text
            // "Front" or "Back".
            if (rel_frontmale.getVisibility() == View.VISIBLE) {
                rel_frontmale.setVisibility(View.GONE);
                rel_backmale.setVisibility(View.VISIBLE);

            } else {
                rel_frontmale.setVisibility(View.VISIBLE);
                rel_backmale.setVisibility(View.GONE);
            }
        } else if (v == linback_lefthead) {
            showtoast("Clicked Left Head");
            String id = db.getSelectedId("head");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", linback_lefthead, imgback_lhead, "Head").execute();
        } else if (v == linback_righthead) {
            showtoast("Clicked Right Head");
            String id = db.getSelectedId("head");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", linback_righthead, imgback_rhead, "Head").execute();
        } else if (v == linback_lefthand) {
            showtoast("Clicked Left Hand");
            String id = db.getSelectedId("hand");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", linback_lefthand, imgback_lhand, "Hand").execute();
        } else if (v == linback_righthand) {
            showtoast("Clicked Right Hand");
            String id = db.getSelectedId("hand");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", linback_righthand, imgback_rhand, "Hand").execute();
        } else if (v == linback_leftchest) {
            showtoast("Clicked Left Chest");
            String id = db.getSelectedId("chest");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", linback_leftchest, imgback_lchest, "Chest").execute();
        } else if (v == linback_rightchest) {
            showtoast("Clicked Right Chest");
            String id = db.getSelectedId("chest");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", linback_rightchest, imgback_rchest, "Chest").execute();
        } else if (v == linback_leftarm) {
            showtoast("Clicked Left Arm");
            String id = db.getSelectedId("hand");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", linback_leftarm, imgback_larm, "Hand").execute();
        } else if (v == linback_rightarm) {
            showtoast("Clicked Right Arm");
            String id = db.getSelectedId("hand");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", linback_rightarm, imgback_rarm, "Hand").execute();
        } else if (v == linback_leftfinger) {
            showtoast("Clicked Left Finger");
            String id = db.getSelectedId("hand");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", linback_leftfinger, imgback_lfinger, "Hand").execute();
        } else if (v == linback_rightfinger) {
            showtoast("Clicked Right Finger");
            String id = db.getSelectedId("hand");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", linback_rightfinger, imgback_rfinger, "Hand").execute();
        } else if (v == linback_leftabdomen) {
            showtoast("Clicked Left Abdomen");
            String id = db.getSelectedId("abdomen");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", linback_leftabdomen, imgback_labdomen, "Abdomen").execute();
        } else if (v == linback_rightabdomen) {
            showtoast("Clicked Right Abdomen");
            String id = db.getSelectedId("abdomen");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", linback_rightabdomen, imgback_rabdomen, "Abdomen").execute();
        } else if (v == linback_leftpelvis) {
            showtoast("Clicked Left Pelvis");
            String id = db.getSelectedId("Pelvis");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", linback_leftpelvis, imgback_lpelvis, "Pelvis").execute();
        } else if (v == linback_rightpelvis) {
            showtoast("Clicked Right Pelvis");
            String id = db.getSelectedId("Pelvis");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));

            new GetCategories(id, "Left", linback_rightpelvis, imgback_rpelvis, "Pelvis").execute();
        } else if (v == linback_leftfemar) {
            showtoast("Clicked Left Femar");
            String id = db.getSelectedId("leg");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", linback_leftfemar, imgback_lfemar, "Leg").execute();
        } else if (v == linback_rightfemar) {
            showtoast("Clicked Right Femar");
            String id = db.getSelectedId("leg");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", linback_rightfemar, imgback_rfemar, "Leg").execute();
        } else if (v == linback_leftleg) {
            showtoast("Clicked Left Leg");
            String id = db.getSelectedId("leg");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Right", linback_leftleg, imgback_lleg, "Leg").execute();
        } else if (v == linback_rightleg) {
            showtoast("Clicked Right Leg");
            String id = db.getSelectedId("leg");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            new GetCategories(id, "Left", linback_rightleg, imgback_rleg, "Leg").execute();
        } else if (v == rel_swell || v == rel_njury || v == rel_pain || v == rel_skin) {

            // The default name only matters as an initial value; each of the four views in the
            // condition assigns its own word below.
            String name = "Swelling";

            if (v == rel_swell) {
                name = "Swelling";
            } else if (v == rel_njury) {
                name = "Injury";
            } else if (v == rel_pain) {
                name = "Pain";
            } else if (v == rel_skin) {
                name = "Skin";
            }

            // The word is appended both to the free-text log and to the tag edit box.
            String lifelog_text = edt_lifelog.getText().toString();
            edt_lifelog.setText(lifelog_text + " " + name);

            // The edit box gains a leading space, e.g. empty text plus "Pain" becomes " Pain";
            // isTagAdded strips spaces before comparing, so " Pain" still counts as a duplicate of
            // an existing "Pain".
            ChiefComplaintTagView.editText.setText(ChiefComplaintTagView.editText.getText().toString() + " " + name);
            if (ChiefComplaintTagView.editText.getText().toString().length() != 0) {
                // Either way the edit box is emptied afterwards, so the next quick word starts a
                // new tag instead of extending this one.
                if (!isTagAdded(ChiefComplaintTagView.editText.getText().toString())) {

                    clearImageViews();
                    tagViewChiefComplaint.addTagtoSelected(ChiefComplaintTagView.editText.getText().toString(), "", "", "", "");
                    ChiefComplaintTagView.editText.setText("");
                    svComplaints.scrollTo(0, svComplaints.getBottom());
                } else {
                    clearImageViews();

                    showToastMessage("Already Added!!");
                    ChiefComplaintTagView.editText.setText("");
                    svComplaints.scrollTo(0, svComplaints.getBottom());
                }
            }

        } else if (v == rel_others) {
            showtoast("Clicked Others");
            // get general options
            String id = db.getSelectedId("General");
            int count = db.getMasterPartscount();
            Log.d("count", String.valueOf(count));
            // The Others row passes an empty side, the options layout as anchor and ivOthers as
            // image; showCategorymenu recognises ivOthers by its id and then uses only the chosen
            // name.
            new GetCategories(id, "", llOptions, ivOthers, "General").execute();
        }

    }

    /**
     * Called from task completion paths while the spinner may still be up, so the dialog is closed
     * before the toast.
     */
    private void showToastMessage(String message) {
        pd.dismiss();
        pd.cancel();

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void showtoast(String message) {
    }

    private void updateDeletedTags(JSONObject deletecomplaints) {
    }


    /**
     * Builds the category popup from Constant.masterBodyPartsList in list order, so the index
     * passed to the click callback is also the list index of the chosen category.
     */
    private void createCategorymenu(String selected, String type, LinearLayout img_lifelog, ImageView selcted_img) {

        String lifelog_text = edt_lifelog.getText().toString();
        // Marks the region being worked on; GetCategories has just cleared every other highlight.
        selcted_img.setBackgroundResource(R.drawable.select_part);
        this.selcted_img = selcted_img;
        // A non-empty log gets a " , " separator so the next choice starts a new clause.
        if (lifelog_text.length() != 0) {
            edt_lifelog.setText(lifelog_text + " , ");
        }

        // triggerOnAnchorClick(false) keeps a tap on the container from opening this popup again;
        // the popup is shown once, explicitly, by showCategorymenu.
        droppyBuilder = new DroppyMenuPopup.Builder(this, img_lifelog);
        droppyBuilder.triggerOnAnchorClick(false);

        for (int i = 0; i < Constant.masterBodyPartsList.size(); i++) {
            droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.masterBodyPartsList.get(i).getBodypart())).addSeparator();
        }


        showCategorymenu(img_lifelog, type, this.selcted_img);
    }

    /**
     * Builds the illness popup from Constant.illnessList; GetIllness fills that list just before
     * calling here.
     */
    private void createIllnessmenu(String selected, String type, LinearLayout img_lifelog, ImageView selected_image) {


        //Getting checked value and putting it into array
        dbHelper.getsubparts(selected);
        // Copies the sub-part list filled by dbHelper into a plain array, sized to the list so the
        // copy covers every element.
        Constant.selectedsub = new String[Constant.subselected_list.size()];
        Object[] objectList = Constant.subselected_list.toArray();
        System.arraycopy(objectList, 0, Constant.selectedsub, 0, Constant.subselected_list.size());

        droppysubBuilder = new DroppyMenuPopup.Builder(this, img_lifelog);
        droppysubBuilder.triggerOnAnchorClick(false);

        for (int i = 0; i < Constant.illnessList.size(); i++) {
            droppysubBuilder.addMenuItem(new DroppyMenuItem(Constant.illnessList.get(i).getBodypart())).addSeparator();
        }
        // Read by showIllnessmenu to choose between its two text-building branches; 1 selects the
        // branch that uses the type text.
        Constant.type_val = 1;

        // Passes an empty string as showIllnessmenu's type, so the text it appends is the illness
        // name after two spaces; the side string arrives as bodyside.
        showIllnessmenu(img_lifelog, "", type, selected, selected_image);
    }


    /**
     * Starts a three-step chain: a choice here opens createsubmenu, whose choice opens
     * createtypemenu.
     */
    private void createmenu(String selected, String type, LinearLayout img_lifelog, ImageView selected_img) {

        String lifelog_text = edt_lifelog.getText().toString();
        selected_img.setBackgroundResource(R.drawable.select_part);
        this.selcted_img = selected_img;
        if (lifelog_text.length() != 0) {
            edt_lifelog.setText(lifelog_text + " , ");
        }


        //Getting checked value and putting it into array
        dbHelper.getallnews(selected);
        // Menu items come from Constant.selected in array order, so the callback index in showmenu
        // maps straight back into it.
        Constant.selected = new String[Constant.selected_list.size()];
        Object[] objectList = Constant.selected_list.toArray();
        System.arraycopy(objectList, 0, Constant.selected, 0, Constant.selected_list.size());

        droppyBuilder = new DroppyMenuPopup.Builder(this, img_lifelog);

        for (int i = 0; i < Constant.selected.length; i++) {
            droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.selected[i])).addSeparator();
        }

        showmenu(img_lifelog, type);
    }

    /**
     * Second step of the chain: lists the sub-parts stored for the chosen name and passes an empty
     * type to showsubmenu.
     */
    private void createsubmenu(String selected, String type, LinearLayout img_lifelog) {


        //Getting checked value and putting it into array
        dbHelper.getsubparts(selected);
        Constant.selectedsub = new String[Constant.subselected_list.size()];
        Object[] objectList = Constant.subselected_list.toArray();
        System.arraycopy(objectList, 0, Constant.selectedsub, 0, Constant.subselected_list.size());

        droppysubBuilder = new DroppyMenuPopup.Builder(this, img_lifelog);

        for (int i = 0; i < Constant.selectedsub.length; i++) {
            droppysubBuilder.addMenuItem(new DroppyMenuItem(Constant.selectedsub[i])).addSeparator();
        }
        // Set before showing so showsubmenu takes its type-based branch unless something sets the
        // value to 2 first.
        Constant.type_val = 1;

        showsubmenu(img_lifelog, "");
    }

    /**
     * Last step of the chain: lists the illness types for the chosen sub-part.
     */
    private void createtypemenu(String selected, String type, LinearLayout img_lifelog) {


        //Getting checked value and putting it into array
        dbHelper.getilltypes(selected);
        Constant.selectedtype = new String[Constant.illtype_list.size()];
        Object[] objectList = Constant.illtype_list.toArray();
        System.arraycopy(objectList, 0, Constant.selectedtype, 0, Constant.illtype_list.size());

        // With no types stored the chain simply ends and no popup appears.
        if (Constant.selectedtype.length != 0) {
            droppytypeBuilder = new DroppyMenuPopup.Builder(this, img_lifelog);

            for (int i = 0; i < Constant.selectedtype.length; i++) {
                droppytypeBuilder.addMenuItem(new DroppyMenuItem(Constant.selectedtype[i])).addSeparator();
            }
            Constant.type_val = 1;

            showtypemenu(img_lifelog, type);
        }
    }


    // **********************==========Show Category Menu==================*************\\
    private void showCategorymenu(final LinearLayout img_lifelog, final String type, final ImageView selected_img) {

        // The dismiss callback does nothing, so closing the popup without a choice leaves the text
        // and highlight as they were.
        droppyBuilder.setOnDismissCallback(
                new DroppyMenuPopup.OnDismissCallback() {
                    @Override
                    public void call() {
                    }
                }
        );

        // The callback's id is the item index, which matches the list index because the menu was
        // built in list order.
        droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View v, int id) {

                Log.d("Clicked on ", String.valueOf(id));
                String name = Constant.masterBodyPartsList.get(id).getBodypart();
                Log.d("Clicked on ", name);

                String lifelog_text = edt_lifelog.getText().toString();
                String typestr = "";
                // Reads the diagram that is visible at the moment of the choice, not when the
                // region was tapped.
                if (rel_frontmale.getVisibility() == View.VISIBLE) {
                    typestr = "Front";
                } else {
                    typestr = "Back";
                }

                // Builds "side view category"; e.g. side "Right", front visible, category "Ache"
                // appends " Right Front Ache" to the log and puts "Right Front Ache" in the tag
                // edit box.
                if (Constant.type_val == 2) {
                    edt_lifelog.setText(lifelog_text + " " + type + " " + typestr + " " + name);
                    edt_lifelog.setSelection(edt_lifelog.getText().length());
                    tagViewChiefComplaint.editText.setText(type + " " + typestr + " " + name);
                } else {
                    // The Others path is identified by the image id it passed in, and it records
                    // only the category name, without side or view.
                    if (selected_img.getId() == R.id.img_other) {
                        if (lifelog_text.length() != 0) {
                            edt_lifelog.setText(lifelog_text + " " + name);
                            edt_lifelog.setSelection(edt_lifelog.getText().length());
                            tagViewChiefComplaint.editText.setText(name);
                        } else {
                            edt_lifelog.setText(name);
                            edt_lifelog.setSelection(edt_lifelog.getText().length());
                            tagViewChiefComplaint.editText.setText(name);
                        }
                    } else {
                        if (lifelog_text.length() != 0) {
                            edt_lifelog.setText(lifelog_text + " " + type + " " + typestr + " " + name);
                            edt_lifelog.setSelection(edt_lifelog.getText().length());
                            tagViewChiefComplaint.editText.setText(type + " " + typestr + " " + name);
                        } else {
                            edt_lifelog.setText(type + " " + typestr + " " + name);
                            edt_lifelog.setSelection(edt_lifelog.getText().length());
                            tagViewChiefComplaint.editText.setText(type + " " + typestr + " " + name);
                        }
                    }
                }
                // Reset so the next menu starts from the default branch.
                Constant.type_val = 0;


                // Requests the illnesses of the chosen category, carrying the side string, anchor
                // and image forward to the illness menu.
                new GetIllness(Constant.masterBodyPartsList.get(id).getId(), type, img_lifelog, selected_img).execute();

            }
        });
        // build() creates the popup with the items added by createCategorymenu and the click
        // callback set above.
        droppyBuilder.build().show();
    }


    // **********************==========Show ILLNESS Menu==================*************\\
    private void showIllnessmenu(final LinearLayout img_lifelog, final String type, final String bodyside, final String selectedpart, final ImageView selected_img) {

        droppysubBuilder.setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View v, int id) {

                Log.d("Clicked on ", String.valueOf(id));
                // Index into Constant.illnessList, matching the order in which createIllnessmenu
                // added the items.
                String name = Constant.illnessList.get(id).getBodypart();
                Log.d("Clicked on ", name);

                String lifelog_text = edt_lifelog.getText().toString();

                // Each branch appends the illness to the log and to the tag edit box, then adds
                // the edit box text as a tag unless a space-insensitive match is already selected,
                // and empties the edit box either way.
                if (Constant.type_val == 2) {
                    edt_lifelog.setText(lifelog_text + " " + name);
                    edt_lifelog.setSelection(edt_lifelog.getText().length());
                    tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " " + name);
                    if (ChiefComplaintTagView.editText.getText().toString().length() != 0) {
                        if (!isTagAdded(tagViewChiefComplaint.editText.getText().toString())) {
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

                    // Continuing the category example, illness "Mild" makes the edit box "Right
                    // Front Ache  Mild", which becomes a tag, and isTagAdded compares it as
                    // "RightFrontAcheMild".
                    if (lifelog_text.length() != 0) {
                        edt_lifelog.setText(lifelog_text + " " + type + " " + name);
                        edt_lifelog.setSelection(edt_lifelog.getText().length());
                        tagViewChiefComplaint.editText.setText(tagViewChiefComplaint.editText.getText().toString() + " " + type + " " + name);
                        if (ChiefComplaintTagView.editText.getText().toString().length() != 0) {
                            if (!isTagAdded(tagViewChiefComplaint.editText.getText().toString())) {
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
                        // With an empty log the edit box is overwritten rather than appended to,
                        // so any text left from the category step is dropped.
                        edt_lifelog.setText(type + " " + name);
                        edt_lifelog.setSelection(edt_lifelog.getText().length());
                        tagViewChiefComplaint.editText.setText(type + " " + name);
                        if (ChiefComplaintTagView.editText.getText().toString().length() != 0) {
                            if (!isTagAdded(tagViewChiefComplaint.editText.getText().toString())) {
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
                // Reset so the next category menu starts from the default branch.
                Constant.type_val = 0;


            }
        });
        droppysubBuilder.build().show();
    }


    // **********************==========Show sub Menu==================*************\\
    private void showsubmenu(final LinearLayout img_lifelog, final String type) {

        // Records the chosen sub-part in the log only; unlike the illness menu, nothing here adds
        // a tag.
        droppysubBuilder.setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View v, int id) {

                Log.d("Clicked on ", String.valueOf(id));
                String name = Constant.selectedsub[id];
                Log.d("Clicked on ", name);

                String lifelog_text = edt_lifelog.getText().toString();

                if (Constant.type_val == 2) {
                    edt_lifelog.setText(lifelog_text + " " + name);
                    edt_lifelog.setSelection(edt_lifelog.getText().length());
                } else {


                    if (lifelog_text.length() != 0) {
                        edt_lifelog.setText(lifelog_text + " " + type + " " + name);
                        edt_lifelog.setSelection(edt_lifelog.getText().length());
                    } else {
                        edt_lifelog.setText(type + " " + name);
                        edt_lifelog.setSelection(edt_lifelog.getText().length());
                    }
                }
                Constant.type_val = 0;
                // Moves to the type step with the chosen sub-part name.
                createtypemenu(name, type, img_lifelog);


            }
        });
        droppysubBuilder.build().show();
    }

    // **********************==========Show Menu==================*************\\
    private void showmenu(final LinearLayout img_lifelog, final String type) {

        // Index into Constant.selected, which createmenu filled in the same order as the menu
        // items.
        droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View v, int id) {

                Log.d("Clicked on ", String.valueOf(id));
                String name = Constant.selected[id];
                Log.d("Clicked on ", name);

                String lifelog_text = edt_lifelog.getText().toString();

                if (Constant.type_val == 2) {
                    edt_lifelog.setText(lifelog_text + " " + type + " " + name);
                    edt_lifelog.setSelection(edt_lifelog.getText().length());
                } else {


                    if (lifelog_text.length() != 0) {
                        edt_lifelog.setText(lifelog_text + " " + type + " " + name);
                        edt_lifelog.setSelection(edt_lifelog.getText().length());
                    } else {
                        edt_lifelog.setText(type + " " + name);
                        edt_lifelog.setSelection(edt_lifelog.getText().length());
                    }
                }
                Constant.type_val = 0;
                // Opens the sub-part step for the chosen entry.
                createsubmenu(name, type, img_lifelog);


            }
        });
        droppyBuilder.build().show();
    }

    // **********************==========Show Type Menu==================*************\\
    private void showtypemenu(final LinearLayout img_lifelog, final String type) {

        // Final step of the chain: appends the chosen type to the log and opens no further menu.
        droppytypeBuilder.setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View v, int id) {

                Log.d("Clicked on ", String.valueOf(id));
                String name = Constant.selectedtype[id];
                Log.d("Clicked on ", name);

                String lifelog_text = edt_lifelog.getText().toString();

                if (Constant.type_val == 2) {
                    edt_lifelog.setText(lifelog_text + " " + name);
                    edt_lifelog.setSelection(edt_lifelog.getText().length());
                } else {


                    if (lifelog_text.length() != 0) {
                        edt_lifelog.setText(lifelog_text + " " + type + " " + name);
                        edt_lifelog.setSelection(edt_lifelog.getText().length());
                    } else {
                        edt_lifelog.setText(type + " " + name);
                        edt_lifelog.setSelection(edt_lifelog.getText().length());
                    }
                }


            }
        });
        droppytypeBuilder.build().show();
    }

    // ******************=============onlongclick======================******\\
    @Override
    public boolean onLongClick(View v) {
        // The clip carries the view's tag as plain text, which the drop targets accept in
        // ACTION_DRAG_STARTED; the tag must therefore be a CharSequence, as IMAGE_VIEW_TAG is.
        ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
        ClipData dragData = new ClipData(
                v.getTag().toString(),
                new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                item);
        // The dragged view itself is the local state, so the drop handler can move that exact view
        // into the target container.
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

        v.startDrag(dragData,  // The data to be dragged
                myShadow,  // The drag shadow builder
                v,      // The dragged view, passed as local state
                0          // Flags (not currently used, set to 0)
        );
        // The original is hidden during the drag so only the shadow shows; the drop handler makes
        // it visible again inside the target.
        v.setVisibility(View.INVISIBLE);
        return true;
    }


    /**
     * Registered on the nine drop containers. Returning true from ACTION_DRAG_STARTED keeps a
     * container receiving events for this drag; a container that returns false hears nothing more
     * until the drag ends.
     */
    @Override
    public boolean onDrag(final View v, DragEvent event) {
        // Defines a variable to store the action type for the incoming event
        final int action = event.getAction();

        // Handles each of the expected events
        switch (action) {

            case DragEvent.ACTION_DRAG_STARTED:

                // Determines if this View can accept the dragged data
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                    // returns true to indicate that the View can accept the dragged data.
                    return true;

                }

                // Returns false. During the current drag and drop operation, this View will
                // not receive events again until ACTION_DRAG_ENDED is sent.
                return false;

            case DragEvent.ACTION_DRAG_LOCATION:

                break;
            // Moves the dragged view from its current parent into the container it was dropped on,
            // which must be a LinearLayout for the cast to hold.
            case DragEvent.ACTION_DROP:
                // Gets the item containing the dragged data

                ClipData.Item item = event.getClipData().getItemAt(0);

                // Gets the text data from the item.
                String dragData = item.getText().toString();

                // Displays a message containing the dragged data.
                Toast.makeText(this, "Dragged data is " + dragData, Toast.LENGTH_SHORT).show();

                // Moves the dragged view into the drop target
                View view = (View) event.getLocalState();
                // A view can have only one parent, so it is removed from the old one before being
                // added to the target.
                ViewGroup owner = (ViewGroup) view.getParent();
                owner.removeView(view);
                new ImageView(this).setBackground(getResources().getDrawable(R.drawable.select_part));
                ((LinearLayout) v).addView(view);
                view.setVisibility(View.VISIBLE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("viewdrop", String.valueOf(view.getId()));
                    }
                });

                // Returns true. DragEvent.getResult() will return true.
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("viewend", String.valueOf(v.getId()));
                    }
                });

                // Does a getResult(), and displays what happened.
                if (event.getResult()) {
                    // getResult is true when a target reported the drop as handled. Each container
                    // that accepted the start receives this event, so the toast can appear once
                    // per registered container.
                    Toast.makeText(this, "The drop was handled." + String.valueOf(v.getId()), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, "The drop didn't work." + String.valueOf(v.getId()), Toast.LENGTH_SHORT).show();

                }

                // returns true; the value is ignored.
                return true;

            // The invalidate calls on enter and exit request a redraw of the container and change
            // nothing else.
            case DragEvent.ACTION_DRAG_ENTERED:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("viewid", String.valueOf(v.getId()));
                    }
                });
                v.invalidate();
                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                v.invalidate();
                return true;

            // An unknown action type was received.
            default:
                Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                return false;
        }

        // ACTION_DROP and ACTION_DRAG_LOCATION leave the switch by break and end up here, so both
        // report true.
        return true;
    }

    // ****************==========Get Master Parts List==================************\\
    public class GetMasterParts extends AsyncTask<String, Void, String> {

        /**
         * Downloads the master list of body parts for this doctor and account and stores the
         * active ones in the local table that region clicks query.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // Sets only the connection timeout, sixty seconds; the read itself has no limit
                // set here.
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000); // Timeout
                // Limit
                String url = "";
                // Base and port are chosen by devmode, followed by the master endpoint, the
                // account email and the doctor id.
                if (devmode.equals("0")) {
                    url = Constant.productionmode_base + Constant.wrapperPort + Constant.getComplaintMaster + demail + "&doctor_id=" + drid;
                } else if (devmode.equals("1")) {
                    url = Constant.devmode_base + Constant.devwrapperPort + Constant.getComplaintMaster + demail + "&doctor_id=" + drid;
                }
                HttpGet httpGet = new HttpGet(url);
                Log.d("complainturl", url);
                httpGet.setHeader("Authorization", token);
                HttpResponse httpResponse = httpclient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
                Log.d("complaintresponse", response);
            } catch (Exception e) {
                // On any failure the response stays null, so onPostExecute does nothing further.
                Log.d("complaintexc", e.getMessage());
                pd.dismiss();
                pd.cancel();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.d("complainresponse", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    pd.dismiss();
                    // The table is cleared only after the server reports success, so a failed or
                    // unsuccessful request keeps the previous contents.
                    if (obj.getString("success").equals("1")) {

                        // The clear comes before parsing, so a parse error partway through the
                        // array leaves only the rows inserted before it.
                        db.deleteall();
                        JSONArray details = obj.getJSONArray("details");
                        if (details.length() != 0) {
                            for (int i = 0; i < details.length(); i++) {

                                MasterBodyPartsModel masterBodyPartsModel = new MasterBodyPartsModel();

                                JSONObject object = details.getJSONObject(i);
                                String id = "", bodypart = "";
                                // A missing is_active counts as false, and such parts are never
                                // stored.
                                boolean is_active = false;

                                if (object.has("id")) {
                                    id = object.getString("id");
                                }
                                if (object.has("body_part")) {
                                    bodypart = object.getString("body_part");
                                }
                                if (object.has("is_active")) {
                                    is_active = object.getBoolean("is_active");
                                }


                                // JSON null read through getString arrives as the text "null",
                                // which this check skips.
                                if (!bodypart.equals("null") && bodypart != null) {
                                    masterBodyPartsModel.setId(id);
                                    masterBodyPartsModel.setBodypart(bodypart);
                                    masterBodyPartsModel.setActive(is_active);

                                    // insert into db
                                    if (is_active) {
                                        // The flag is stored as the text "true", the only value
                                        // that reaches this insert.
                                        db.insertMasterParts(id, bodypart, String.valueOf(is_active));
                                    }
                                }

                                // The dialog is closed on the last element, after every row has
                                // been processed.
                                if (i == details.length() - 1) {
                                    pd.dismiss();
                                    pd.cancel();
                                    int count = db.getMasterPartscount();
                                    Log.d("count", String.valueOf(count));
                                }
                            }
                        } else {
                            pd.dismiss();
                            pd.cancel();
                        }


                    }
                } catch (JSONException e) {
                    // A missing "success" or "details" key also lands here, because getString and
                    // getJSONArray throw for absent keys.
                    pd.dismiss();
                    pd.cancel();
                    e.printStackTrace();
                    Log.d("complaintexc2", e.getMessage());
                }
            }
        }
    }

    // ****************==========Get Categories List==================************\\
    public class GetCategories extends AsyncTask<String, Void, String> {

        /**
         * bodyPartId is the id from the local master table; side and selectedPart are carried
         * through to the category menu.
         */
        String bodyPartId = "", sideSelected = "", selectedPart = "";
        LinearLayout llSelected;
        ImageView imgSelected;

        public GetCategories(String bodyPartId, String side, LinearLayout llSelected, ImageView imgSelected, String selectedPart) {
            // Runs when the task is created on the UI thread, so highlights are cleared before the
            // new region is marked.
            clearImageViews();
            this.bodyPartId = bodyPartId;
            this.sideSelected = side;
            this.llSelected = llSelected;
            this.imgSelected = imgSelected;
            this.selectedPart = selectedPart;
            // The shared category list is emptied before the request, so a menu built from it
            // always reflects the latest region.
            Constant.masterBodyPartsList = new ArrayList<>();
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
                HttpClient httpclient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000); // Timeout
                // Limit
                String url = "";
                // Same URL scheme as the master list plus a body_part_id parameter.
                if (devmode.equals("0")) {
                    url = Constant.productionmode_base + Constant.wrapperPort + Constant.getCategoriesList + demail + "&doctor_id=" + drid + "&body_part_id=" + bodyPartId;
                } else if (devmode.equals("1")) {
                    url = Constant.devmode_base + Constant.devwrapperPort + Constant.getCategoriesList + demail + "&doctor_id=" + drid + "&body_part_id=" + bodyPartId;
                }
                HttpGet httpGet = new HttpGet(url);
                Log.d("complainturl", url);
                httpGet.setHeader("Authorization", token);
                HttpResponse httpResponse = httpclient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
                Log.d("complaintresponse", response);
            } catch (Exception e) {
                Log.d("complaintexc", e.getMessage());
                pd.dismiss();
                pd.cancel();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.d("complainresponse", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    pd.dismiss();
                    if (obj.getString("success").equals("1")) {

                        JSONArray details = obj.getJSONArray("details");
                        if (details.length() != 0) {
                            for (int i = 0; i < details.length(); i++) {
                                MasterBodyPartsModel masterBodyPartsModel = new MasterBodyPartsModel();

                                JSONObject object = details.getJSONObject(i);
                                String id = "", sub_cat_name = "";
                                boolean is_active = false;

                                if (object.has("id")) {
                                    id = object.getString("id");
                                }
                                // The isNull check turns a JSON null name into an empty string,
                                // which the filter below then skips.
                                if (object.has("sub_category_name") && !object.isNull("sub_category_name")) {
                                    sub_cat_name = object.getString("sub_category_name");
                                }


                                if (object.has("is_active")) {
                                    is_active = object.getBoolean("is_active");
                                }

                                // Keeps only active categories with a real name; e.g. details [{id
                                // 3, "Ache", active}, {id 4, null name, active}] leave just
                                // "Ache", a one-item menu.
                                if (!sub_cat_name.equals("null") && sub_cat_name != null && sub_cat_name.length() != 0) {
                                    masterBodyPartsModel.setId(id);
                                    masterBodyPartsModel.setBodypart(sub_cat_name);
                                    masterBodyPartsModel.setActive(is_active);
                                    if (is_active) {
                                        Constant.masterBodyPartsList.add(masterBodyPartsModel);
                                    }
                                }

                                // The decision whether to show the menu is made once, on the last
                                // element, after the whole list has been filtered.
                                if (i == details.length() - 1) {
                                    pd.dismiss();
                                    pd.cancel();

                                    if (Constant.masterBodyPartsList.size() != 0) {
                                        int count = db.getMasterPartscount();
                                        Log.d("count", String.valueOf(count));
                                        createCategorymenu(this.selectedPart, this.sideSelected, this.llSelected, this.imgSelected);
                                    } else {
                                        showToastMessage("There is no option for select, please type your complaint below");
                                    }
                                }
                            }
                        } else {
                            // An empty details array asks the user to type the complaint instead.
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

    // ****************==========Get Illness List==================************\\
    public class GetIllness extends AsyncTask<String, Void, String> {

        /**
         * selectedPart is never assigned by the constructor, so it stays an empty string when
         * passed on to createIllnessmenu.
         */
        String categoryId = "", sideSelected = "", selectedPart = "";
        LinearLayout llSelected;
        ImageView imgSelected;

        /**
         * categoryId is the id of the chosen category; side, anchor and image come from the
         * category step.
         */
        public GetIllness(String categoryId, String side, LinearLayout llSelected, ImageView imgSelected) {
            this.categoryId = categoryId;
            this.sideSelected = side;
            this.llSelected = llSelected;
            this.imgSelected = imgSelected;
            // The shared illness list is emptied before the request so the illness menu reflects
            // only this category.
            Constant.illnessList = new ArrayList<>();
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
                HttpClient httpclient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000); // Timeout
                // Limit
                String url = "";
                // Same URL scheme with a category_id parameter.
                if (devmode.equals("0")) {
                    url = Constant.productionmode_base + Constant.wrapperPort + Constant.getIllnessList + demail + "&doctor_id=" + drid + "&category_id=" + categoryId;
                } else if (devmode.equals("1")) {
                    url = Constant.devmode_base + Constant.devwrapperPort + Constant.getIllnessList + demail + "&doctor_id=" + drid + "&category_id=" + categoryId;
                }
                HttpGet httpGet = new HttpGet(url);
                Log.d("complainturl", url);
                httpGet.setHeader("Authorization", token);
                HttpResponse httpResponse = httpclient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
                Log.d("complaintresponse", response);
            } catch (Exception e) {
                Log.d("complaintexc", e.getMessage());
                pd.dismiss();
                pd.cancel();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.d("complainresponse", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    pd.dismiss();
                    if (obj.getString("success").equals("1")) {

                        JSONArray details = obj.getJSONArray("details");
                        if (details.length() != 0) {
                            for (int i = 0; i < details.length(); i++) {
                                MasterBodyPartsModel masterBodyPartsModel = new MasterBodyPartsModel();

                                JSONObject object = details.getJSONObject(i);
                                String id = "", illness_name = "";
                                boolean is_active = false;

                                if (object.has("id")) {
                                    id = object.getString("id");
                                }
                                if (object.has("illness_name")) {
                                    illness_name = object.getString("illness_name");
                                }


                                if (object.has("is_active")) {
                                    is_active = object.getBoolean("is_active");
                                }

                                // The id and name are copied into the model only when the name is
                                // not the text "null".
                                if (!illness_name.equals("null") && illness_name != null) {
                                    masterBodyPartsModel.setId(id);
                                    masterBodyPartsModel.setBodypart(illness_name);
                                    masterBodyPartsModel.setActive(is_active);
                                }

                                // Inclusion depends on is_active alone, checked apart from the
                                // name test above.
                                if (is_active) {
                                    Constant.illnessList.add(masterBodyPartsModel);
                                }

                                // As in GetCategories, the menu or the "no option" toast is chosen
                                // once on the last element.
                                if (i == details.length() - 1) {
                                    pd.dismiss();
                                    pd.cancel();

                                    if (Constant.illnessList.size() != 0) {
                                        int count = db.getMasterPartscount();
                                        Log.d("count", String.valueOf(count));
                                        createIllnessmenu(selectedPart, this.sideSelected, this.llSelected, this.imgSelected);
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

    // ****************==========Update Deleted Tags==================************\\
    public static class UpdateDeletedTags extends AsyncTask<String, String, String> {

        /**
         * Posts the queued ids of removed tags and, once the server reports success, builds and
         * returns the same result that save builds when nothing was removed. It is static and
         * reads the activity, tag view and arrays through static fields.
         */
        JSONObject reqObj = new JSONObject();

        /**
         * The body prepared in onClick replaces the empty default object.
         */
        public UpdateDeletedTags(JSONObject deletecomplaints) {
            reqObj = deletecomplaints;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String pat_json_string = null;
            HttpResponse httpResponse = null;

            try {

                // POSTs to the delete endpoint chosen by devmode, sending the body as JSON text.
                Log.d("deletedobj", reqObj.toString());
                String url = "";
                if (devmode.equals("0")) {
                    url = Constant.productionmode_base + Constant.wrapperPort + Constant.deleteComplaints;
                } else if (devmode.equals("1")) {
                    url = Constant.devmode_base + Constant.devwrapperPort + Constant.deleteComplaints;
                }
                HttpPost httpPost = new HttpPost(url);
                Log.i(TAG, "Delete Tags API = " + url);
                // The JSON content type is set on the entity; the response_format header is sent
                // as an extra header.
                httpPost.setHeader("response_format", "application/json");
                StringEntity postingString = new StringEntity(reqObj.toString());
                postingString.setContentType(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(postingString);
                httpPost.setHeader("Authorization", token);
                // Uses a fresh client with default parameters, so no connection timeout is set for
                // this request.
                httpResponse = new DefaultHttpClient().execute(httpPost);
                pat_json_string = EntityUtils.toString(httpResponse.getEntity());

                Log.i(TAG, "Delete Tags Status Code = " + httpResponse.getStatusLine().getStatusCode());
            } catch (IOException e) {
                // Only IOException is caught; on it the result stays null and onPostExecute leaves
                // the activity open.
                Log.e(TAG, "" + e.getMessage());
                hideProgress();
            }
            return pat_json_string;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.i(TAG, "Response from delete tags = " + result);
                // The body is parsed only when it is non-empty, is not exactly "<h4>", contains no
                // "error" and, ignoring case, no "permission denied"; any other answer just closes
                // the dialog and leaves the activity open.
                if (!result.contentEquals("<h4>") && !result.contains("error")
                        && result.length() != 0 && !result.toLowerCase().contains("permission denied")) {
                    try {
                        hideProgress();
                        JSONObject jsonobject = new JSONObject(result);

                        // Without "success" equal to "1" nothing is returned and the activity
                        // stays open.
                        if (jsonobject.has("success") && jsonobject.getString("success").equals("1")) {
                            // Blanks each given name whose id was deleted, so
                            // isTagNameAlreadyAdded no longer matches it. Given names Fever and
                            // Cough with ids 11 and 12 and deletedList ["12"], a re-added Cough
                            // tag is now returned as new.
                            for (int g = 0; g < arrayComplaintsidGiven.length && g < arrayComplaintsGiven.length; g++) {
                                if (deletedList.contains(arrayComplaintsidGiven[g])) {
                                    arrayComplaintsGiven[g] = "";
                                }
                            }

                            // Same filtering and joining as the save path in onClick.
                            String complaints = "";
                            List<TagModel> tagModels = tagViewChiefComplaint.getSelectedTags();
                            for (int i = 0; i < tagModels.size(); i++) {
                                String tagName = tagModels.get(i).getTagText();
                                boolean isarraycontains = isTagNameAlreadyAdded(tagName);
                                Log.d("tagselected2", String.valueOf(isarraycontains));

                                if (!isarraycontains) {
                                    if (complaints.length() != 0) {
                                        complaints = complaints + "," + tagName;
                                    } else {
                                        complaints = tagName;
                                    }
                                }
                                // The result is set and the activity finished on the last tag.
                                if (i == tagModels.size() - 1) {
                                    Log.d("updatecomplaints", String.valueOf(updateComplaint) + " , " + complaints);
                                    Intent intent = activity.getIntent();
                                    intent.putExtra("appointmentId", appointmentId);
                                    intent.putExtra("update", updateComplaint);
                                    intent.putExtra("complaints", complaints);
                                    activity.setResult(RESULT_OK, intent);
                                    activity.finish();
                                }
                            }
                            // With no selected tags the loop never finishes the activity, so this
                            // branch returns an empty complaints string instead.
                            if (tagModels.size() == 0) {
                                Log.d("updatecomplaints", String.valueOf(updateComplaint) + " , " + complaints);
                                Intent intent = activity.getIntent();
                                intent.putExtra("appointmentId", appointmentId);
                                intent.putExtra("update", updateComplaint);
                                intent.putExtra("complaints", complaints);
                                activity.setResult(RESULT_OK, intent);
                                activity.finish();
                            }


                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "" + e.getMessage());
                        hideProgress();
                    }
                } else {
                    hideProgress();
                }
            }
        }
    }

    // ***************==============AlphaNumeric=========================****************\\
    public static class AlphaNumericInputFilter implements InputFilter {

        /**
         * Follows the InputFilter contract: null keeps the typed text unchanged, and any returned
         * text replaces it.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Keeps only letters and digits; returns null when nothing had to be removed
            {

                StringBuilder builder = new StringBuilder();

                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);

                    if (Character.isLetterOrDigit(c)) {
                        builder.append(c);
                    }
                }

                // Equal lengths mean nothing was dropped; typing "a-b" keeps "ab", whose length 2
                // differs from 3, so "ab" is returned in its place.
                boolean allCharactersValid = (builder.length() == end - start);

                if (allCharactersValid) {
                    return null;
                } else {
                    return builder.toString();
                }
            }


        }
    }

    // ***************==========Is Tag Added=========*********\\
    public static boolean isTagAdded(String complaints) {
        // Reports whether a selected tag equals the given text once both are trimmed and stripped
        // of spaces, so "Back Pain" matches a tag "BackPain"; with no selected tags the result is
        // false.
        boolean isarraycontains = false;
        List<TagModel> tagModels = tagViewChiefComplaint.getSelectedTags();
        for (int i = 0; i < tagModels.size(); i++) {
            String tagName = tagModels.get(i).getTagText();

            Log.d("tagselected", complaints + " , " + tagName);

            String tempcomplaints = complaints.trim().replace(" ", "");
            String tagsnames = tagName.trim().replace(" ", "");
            // The or with the previous value keeps the result true once any tag has matched, even
            // when later tags differ.
            if (tempcomplaints.equals(tagsnames) || isarraycontains) {
                isarraycontains = true;
            } else {
                isarraycontains = false;
            }
        }

        return isarraycontains;
    }

    // ***************==========Is Tag name Added=========*********\\
    public static boolean isTagNameAlreadyAdded(String name) {
        // Checks the name against the complaints given at launch, with spaces stripped from both,
        // and stops at the first match.
        boolean isSame = false;
        for (int i = 0; i < arrayComplaintsGiven.length; i++) {
            String complaints = arrayComplaintsGiven[i];
            String tempcomplaints = name.trim().replace(" ", "");
            // Entries blanked after a deletion are empty strings and match only a name that is
            // empty after stripping spaces.
            String tagsnames = complaints.trim().replace(" ", "");
            if (tempcomplaints.equals(tagsnames)) {
                isSame = true;
                Log.d("tagselected01", name + " , " + complaints + " , " + String.valueOf(isSame));
                break;
            } else {
                Log.d("tagselected02", name + " , " + complaints + " , " + String.valueOf(isSame));
                isSame = false;
            }
        }

        return isSame;
    }

    //*****===```````````Tag LISTENER``````````````````````````=========*****\\

    @Override
    public void onGetAddedItem(TagModel tagModel) {
        // Only logs; the bookkeeping for added and removed tags is in the listener installed by
        // initTagListener in onCreate.
        Log.d("addedtagname", tagModel.getTagText());
    }

    @Override
    public void onGetRemovedItem(TagModel tagModel) {
        Log.d("removedtagname", tagModel.getTagText());
    }

    //*****===```````````AlertDialog``````````````````````````=========*****\\
    private void showAlert(String messsge) {
        // Closes the shared spinner first so the alert is not shown beneath it.
        pd.dismiss();
        pd.cancel();

        AlertDialog.Builder alertDialog;

        // The device-default light dialog theme is used on Lollipop and later; older versions use
        // the builder's default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            alertDialog = new AlertDialog.Builder(activity);
        }

        alertDialog.setTitle(activity.getResources().getString(R.string.app_name))
                .setMessage(messsge)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    /**
     * Yes returns RESULT_CANCELED with no data, so the caller gets no complaints and nothing
     * queued in deletedList is posted; No only closes the dialog.
     */
    private void showExitAlert(String messsge) {
        pd.dismiss();
        pd.cancel();

        AlertDialog.Builder alertDialog;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            alertDialog = new AlertDialog.Builder(activity);
        }

        alertDialog.setTitle(activity.getResources().getString(R.string.app_name))
                .setMessage(messsge)
                .setIcon(getResources().getDrawable(R.drawable.app_logo))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .show();
    }

    /**
     * Removes the selection background from all thirty-six region images on both diagrams, so at
     * most the region currently being worked on stays highlighted. It runs before each tag is
     * added and in every GetCategories constructor.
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

        // Unlike the region images, the Others image is given back its own drawable rather than
        // cleared, so it stays visible.
        ivOthers.setBackground(activity.getResources().getDrawable(R.drawable.complaintothers));
    }
}
