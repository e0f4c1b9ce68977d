/*
 * Shows a baby's profile screen and keeps the local baby_profile table in step with the server.
 * onCreate reads session values from the "datefun" preferences, draws the profile photo and cover,
 * wires the card buttons and fills the text views through setValues. When online, it checks for a
 * row of this mr_number marked status "1". If there is one, the row goes to the server as a
 * Demographics XML document, through ImagePost when a local image file exists and through
 * UpdateBabyProfile otherwise; if there is none, GetBabyProfile fetches the profile. babyListener
 * links these tasks: a "baby" result starts a fetch, and any other result redraws the views from
 * the database and closes the progress dialog.
 */
package com.lorverio.babycare.Profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.Async.MultiPatient.SinglePatientRegister;
import com.lorverio.babycare.Async.Patient.DischargeCard;
import com.lorverio.babycare.Async.Profile.BabyAsyncTaskListener;
import com.lorverio.babycare.Async.Profile.GetBabyProfile;
import com.lorverio.babycare.Async.Profile.ImagePost;
import com.lorverio.babycare.Async.Profile.UpdateBabyProfile;
import com.lorverio.babycare.Async.Util.SharedKey;
import com.lorverio.babycare.GrowthChart.GrowthChart_Activity;
import com.lorverio.babycare.Immunisation.Immunisation_Activity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.CircularProgressBar;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.mhdb.DBManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Implements the receiver's callback, so connectivity broadcasts reach
 * onNetworkChangePatientProfile; the receiver is built with this activity in onCreate.
 */
public class User_ProfileActivity extends Activity implements NetworkChangeReceiver.NetworkChangePatientProfile {


    /**
     * Created in onCreate, registered in onStart and unregistered in onStop. The two calls must
     * stay paired, because unregisterReceiver throws IllegalArgumentException for a receiver that
     * is not registered.
     */
    NetworkChangeReceiver networkChangeReceiver ;
    Activity activity;

	Context context;
	/**
	 * These session fields are filled in onCreate as "" + preference value, so a missing key
	 * becomes the four-letter text "null" rather than a Java null. That is why later code compares
	 * against "null".
	 */
	String token = null;
	String token_secret = null;
	String recordId = null;
	String account_id = null;
	String mrNumber = null;
	String gender = null;
	String masterRelation = null;
	String p_OOID = null;
	/**
	 * path (profile photo) and cover can each be an http URL, a server file name containing
	 * "img_", or a local absolute file path, and each form is loaded a different way.
	 */
	String path = null;
	String cover = null;
	String tAmount = null;
	String refillStng = null;

    String dname = null;
    String timestamp = null;
    String doctorEmail = null;
	public String flashingStar = null;
    ImageView iv_back,iv_cover;
    TextView tv_name,tv_sex,tv_age,tv_mr,tv_city,tv_bloodgroup,tv_footer,tv_email,tv_weight,tv_fathername,tv_mothername,tv_region,tv_street,tv_pincode,tv_state;
	TextView tv_country,tv_fdob,tv_mdob,tv_aph,tv_fph,tv_uhid;
    CircularProgressBar circleIv;
	RelativeLayout rl_message,rl_header,rl_dischargecard;
	Button btn_dischargecard;
	/**
	 * Bitmaps decoded from local files; onDestroy recycles whichever ones the fields still point
	 * to.
	 */
	Bitmap bitmapBaby,bitmapNew;
	String subscription = null;
	ScrollView scrollView;
	String percent = null;
	TextView tv_percent;

	String TAG = "Result ";

	String dischargePdf = null;
	/**
	 * editFormat parses dates as they are stored locally and sp writes them for the XML, so
	 * "05-03-2020" becomes "2020-03-05".
	 */
	SimpleDateFormat editFormat = new SimpleDateFormat("dd-MM-yyyy");
	SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
	ArrayList<String> times = new ArrayList<>();

	/**
	 * Opened in onCreate before the first query, then passed to every async task, which reads and
	 * writes the same table through it.
	 */
	DBManager dbManager;
	ProgressDialog progressDialog;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Shared completion callback for GetBabyProfile, ImagePost and UpdateBabyProfile; it is
	 * created in onCreate before any task is started with it.
	 */
	BabyAsyncTaskListener<String> babyListener;
	/**
	 * Callback for SinglePatientRegister in setValues; its body is empty, so the registration
	 * result is not used on this screen.
	 */
	SinglePatientRegister.UpdateSingleListener udpateSingleListener;
	DischargeCard.GetDischargeCardListener<String> setGetDischargeCardListener;
	/**
	 * Detector built on the application context; the retry button in onNetworkChangePatientProfile
	 * uses it to test connectivity again.
	 */
	ConnectionDetector cd = null;

	@Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmapBaby != null) {
			bitmapBaby.recycle();
			bitmapBaby = null;
		}
		if(bitmapNew != null) {
			bitmapNew.recycle();
			bitmapNew = null;
		}
		Constant.progressDialogDismiss(progressDialog, context);
	}

	/**
	 * Screen width in pixels, set in onCreate before any image loads; cover images use it as the
	 * target width, and local decodes use width - 100.
	 */
	int width = 0;
	ViewFlipper viewFlipper;

	/**
	 * Stored login values, read in onCreate and passed to each GetBabyProfile call.
	 */
	String username = null;
	String password = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_profile);

		context = this;
		activity = this;

		// Only built here; onStart, which runs after onCreate, registers it for connectivity
		// broadcasts.
		networkChangeReceiver = new NetworkChangeReceiver(this);

        cd = new ConnectionDetector(getApplicationContext());
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Constant.addScreenView(activity,mFirebaseAnalytics,"Baby Profile Screen");

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();

		progressDialog = Constant.initializeProgressbar(progressDialog, context,
				context.getResources().getString(R.string.pleasewait));

		Log.d(TAG,"DB Open");
		dbManager = new DBManager(getApplicationContext());
		dbManager.open();

		// Constant.datee and Constant.datecom are shared static preference and editor objects.
		// setValues writes "path" and "cover" back through them, and SharedKey.babyFieldUpdate
		// also receives datee.
		Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
		Constant.datecom = Constant.datee.edit();



		// Stores "0" under "pushcount" and clears the launcher icon badge each time this screen
		// opens.
		Constant.datecom.putString("pushcount", "0").commit();
        BadgeUtils.clearBadge(User_ProfileActivity.this);

		// With a null default, a missing key gives "null" here, e.g. no "accountId" stored gives
		// account_id = "null", which the later queries then use as is.
		account_id = "" + Constant.datee.getString("accountId", null);
		Log.d(TAG,"baby profile Acc id = " + account_id);
		recordId = "" + Constant.datee.getString("recordId", null);
		token = "" + Constant.datee.getString("token", null);
		token_secret = "" + Constant.datee.getString("tokenSecret", null);

		mrNumber = "" + Constant.datee.getString("mr_number", null);

		refillStng = "" + Constant.datee.getString("refill", null);
		masterRelation = "" + Constant.datee.getString("masterrelation", null);
		path = "" + Constant.datee.getString("path", null);
		cover = "" + Constant.datee.getString("cover", null);
		p_OOID = "" + Constant.datee.getString("p_OOID", null);
		tAmount = "" + Constant.datee.getString("amount",null);
		gender = "" + Constant.datee.getString("gender", null);
		flashingStar = "" + Constant.datee.getString("flashingstar", null);
		dname = "" + Constant.datee.getString("dname", null);
		doctorEmail = "" + Constant.datee.getString("doctorId",null);
		timestamp = "" + Constant.datee.getString("timestamp", null);
		subscription = "" + Constant.datee.getString("subscription",null);
		percent = "" + Constant.datee.getString("profile_percent",null);
		username = "" + Constant.datee.getString("username", null);
		password = "" + Constant.datee.getString("password", null);

		viewFlipper = (ViewFlipper)findViewById(R.id.profile_vf);

		tv_percent = (TextView)findViewById(R.id.bp_tvpercent);
		tv_percent.setText(percent+"%");

		tv_name = (TextView)findViewById(R.id.bp_tvbasicnm);
		tv_age = (TextView)findViewById(R.id.bp_tvbasicage);
		tv_sex = (TextView)findViewById(R.id.bp_tvbasicsex);
		tv_mr = (TextView)findViewById(R.id.bp_tvbasicmrno);
		tv_bloodgroup = (TextView)findViewById(R.id.bp_tvbasicblood);
		tv_fathername = (TextView)findViewById(R.id.bp_tvbasicfname);
		tv_mothername = (TextView)findViewById(R.id.bp_tvbasicmname);
		tv_weight = (TextView)findViewById(R.id.bp_tvbasicweight);
		tv_fph = (TextView)findViewById(R.id.bp_tvbasicfph);
		tv_email = (TextView)findViewById(R.id.bp_tvbasicemail);
		tv_region = (TextView)findViewById(R.id.bp_tvbasicregion);
		tv_street = (TextView)findViewById(R.id.bp_tvbasicstreet);
		tv_pincode = (TextView)findViewById(R.id.bp_tvbasicpostalcode);
		tv_state = (TextView)findViewById(R.id.bp_tvbasicstate);
		tv_city = (TextView)findViewById(R.id.bp_tvbasiccity);
		tv_footer = (TextView)findViewById(R.id.bp_tvbasicfooter);
		rl_header = (RelativeLayout)findViewById(R.id.bp_rlnavy);
		iv_back = (ImageView)findViewById(R.id.bp_ivbasicback);
		tv_country = (TextView)findViewById(R.id.bp_tvbasiccountry);
		tv_fdob = (TextView)findViewById(R.id.bp_tvbasicfdob);
		tv_mdob = (TextView)findViewById(R.id.bp_tvbasicmdob);
		tv_uhid = (TextView)findViewById(R.id.bp_tvbasicuhid);
		tv_aph = (TextView)findViewById(R.id.bp_tvbasicaph);
		iv_cover = (ImageView)findViewById(R.id.bp_ivcover);
		circleIv = (CircularProgressBar)findViewById(R.id.bp_cvbasicimage);
		rl_dischargecard = (RelativeLayout)findViewById(R.id.bp_rldiscargecard);
		btn_dischargecard = (Button)findViewById(R.id.bp_btndischargecard);
		rl_dischargecard.setVisibility(View.GONE);
		scrollView = (ScrollView)findViewById(R.id.bp_sv);

		OverScrollDecoratorHelper.setUpOverScroll(scrollView);
		// percent comes from a string, so parseInt fails on "null" or on a non-numeric value. The
		// error is only logged, and the ring keeps whatever value the layout gives it.
		try{
			circleIv.setValue(Integer.parseInt(percent));
		}catch (NumberFormatException e){
			Log.e(TAG,""+e.getMessage());
		}

		rl_message = (RelativeLayout)findViewById(R.id.bp_mainprofile);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});

		progressDialog = Constant.initializeProgressbar(progressDialog, context,
				context.getResources().getString(R.string.pleasewait));

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;

		// Gender may be stored as a word or as a code: "female" or "1" gives the pink border and
		// the girl cover, "male" or "0" gives the boy colours. Any other value leaves the layout
		// defaults.
		if (gender.toLowerCase().contentEquals("female") || gender.toLowerCase().contentEquals("1")) {
			circleIv.setBorderProgressColor(context.getResources().getColor(R.color.pinkbottom));
			iv_cover.setBackgroundResource(R.drawable.babygirl);
		} else if (gender.toLowerCase().contentEquals("male") || gender.toLowerCase().contentEquals("0")) {
			circleIv.setBorderProgressColor(context.getResources().getColor(R.color.percentage_boy));
			iv_cover.setBackgroundResource(R.drawable.babyboy);
		}



		// Nothing is loaded when the cover is "null" (in any case), "empty", or one character or
		// shorter.
		if (!cover.toLowerCase().contentEquals("null") && !cover.contentEquals("empty")
				&& cover.length() > 1) {

			// A URL or a server file name is loaded from the network when online. When offline, a
			// file of that name is looked up under the Profile folder, in the public Documents
			// directory on API 30 and later or in the external storage root before that.
			if (cover.contains("http") || cover.contains("img_")) {
				ConnectionDetector cd = new ConnectionDetector(context);
				if (cd.isConnectingToInternet()) {

					// A bare server name gets Constant.imageAddress in front of it, e.g.
					// "img_7.jpg" becomes imageAddress + "img_7.jpg"; full URLs are used
					// unchanged.
					if (!cover.contains("http")){
						cover = Constant.imageAddress + cover;
					}
					// Picasso's centerCrop needs a resize target, so the image is scaled to the
					// screen width by the image_cover dimension and cropped to fill the header.
					Picasso.get().load(cover).resize(width, context.getResources().getDimensionPixelSize(R.dimen.image_cover)).centerCrop().into(iv_cover);
				} else {
					File file;
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
						file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
								+ "/My+Health/Profile/" + cover);
					}else{
						file = new File(Environment.getExternalStorageDirectory()
								+ "/My+Health/Profile/" + cover);
					}


					if (file.exists()) {
						// The file is decoded with bounds of width - 100 by the image_cover height
						// and shown directly, without Picasso.
						bitmapBaby = Constant.decodeBitmapPath(file.getPath(), width - 100,
								context.getResources().getDimensionPixelSize(R.dimen.image_cover));
						iv_cover.setImageBitmap(bitmapBaby);

					}
				}

			} else {
				// Any other value is taken as a local absolute path. Such a path is the same form
				// the upload code below treats as an image still to be sent.
				File file = new File(cover);
				if (file.exists()) {
					bitmapBaby = Constant.decodeBitmapPath(cover, width - 100,
							context.getResources().getDimensionPixelSize(R.dimen.image_cover));
					iv_cover.setImageBitmap(bitmapBaby);

				}
			}
		}

		// The profile photo follows the same three-way rule as the cover, but at a fixed 312 x 312
		// size into the circular progress view.
		if (!path.toLowerCase().contentEquals("null") &&
				!path.contentEquals("empty") && path.length() > 1) {

			if (path.contains("http") || path.contains("img_")) {
				ConnectionDetector cd = new ConnectionDetector(context);
				if (cd.isConnectingToInternet()) {

					if (!path.contains("http"))
						path = Constant.imageAddress + path;

					Picasso.get().load(path).resize(312,312).into(circleIv);
				} else {
					File file;
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
						file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
								+ "/My+Health/Profile/" + path);
					}else{
						file = new File(Environment.getExternalStorageDirectory()
								+ "/My+Health/Profile/" + path);
					}
					if (file.exists()) {
						bitmapBaby = Constant.decodeBitmapPath(file.getPath(),
								312, 312);
						circleIv.setImageBitmap(bitmapBaby);
					}

				}
			} else {
				File file = new File(path);
				if (file.exists()) {
					bitmapBaby = Constant.decodeBitmapPath(path, 312, 312);
					circleIv.setImageBitmap(bitmapBaby);
				}
			}
		}

		rl_header.setVisibility(View.VISIBLE);
		tv_footer.setVisibility(View.VISIBLE);

		// Each card has a button and an image that open the same screen, so both must be kept in
		// step when a target changes.
		Button allergyBtn = (Button)findViewById(R.id.bp_btnallergycard);
		allergyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,AllergyActivity.class);
				startActivity(intentBasic);
			}
		});

		ImageView allergyIV = (ImageView)findViewById(R.id.bp_ivallergycard);
		allergyIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,AllergyActivity.class);
				startActivity(intentBasic);
			}
		});

		Button parentBtn = (Button)findViewById(R.id.bp_btnfamilycard);
		parentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,MyParentHistoryActivity.class);
				startActivity(intentBasic);
			}
		});

		ImageView parentIV = (ImageView)findViewById(R.id.bp_ivfamilycard);
		parentIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,MyParentHistoryActivity.class);
				startActivity(intentBasic);
			}
		});

		Button marBtn = (Button)findViewById(R.id.bp_btnmar);
		marBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,AntenatalActvity.class);
				// Request code 111 is not handled in onActivityResult, which acts only on 101, so
				// coming back from these screens does not reload the profile.
				startActivityForResult(intentBasic,111);

			}
		});

		ImageView marIV = (ImageView)findViewById(R.id.bp_ivmar);
		marIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,AntenatalActvity.class);
				startActivityForResult(intentBasic,111);
			}
		});

		Button bBtn = (Button)findViewById(R.id.bp_btnbhistory);
		bBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,BabyHistoryActivity.class);
				startActivityForResult(intentBasic,111);
			}
		});

		ImageView bIV = (ImageView)findViewById(R.id.bp_ivbhistory);
		bIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,BabyHistoryActivity.class);
				startActivityForResult(intentBasic,111);
			}
		});

		Button mBtn = (Button)findViewById(R.id.bp_btnmhistory);
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,MedicalHistory.class);
				startActivityForResult(intentBasic,111);
			}
		});

		ImageView mIV = (ImageView)findViewById(R.id.bp_ivmhistory);
		mIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,MedicalHistory.class);
				startActivityForResult(intentBasic,111);
			}
		});

		Button sBtn = (Button)findViewById(R.id.bp_btnshistory);
		sBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,SocialActivity.class);
				startActivityForResult(intentBasic,111);
			}
		});

		ImageView sIV = (ImageView)findViewById(R.id.bp_ivshistory);
		sIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,SocialActivity.class);
				startActivityForResult(intentBasic,111);
			}
		});

		Button fBtn = (Button)findViewById(R.id.bp_btnfhistory);
		fBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,ParentHistory.class);
				startActivityForResult(intentBasic,111);
			}
		});

		ImageView fIV = (ImageView)findViewById(R.id.bp_ivfhistory);
		fIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,ParentHistory.class);
				startActivityForResult(intentBasic,111);
			}
		});

		Button iBtn = (Button)findViewById(R.id.bp_btnihistory);
		iBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,Immunisation_Activity.class);
				// The Immunisation screen is opened with extra "add" set to "true".
				intentBasic.putExtra("add","true");
				startActivity(intentBasic);
			}
		});

		ImageView iIV = (ImageView)findViewById(R.id.bp_ivihistory);
		iIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,Immunisation_Activity.class);
				intentBasic.putExtra("add","true");
				startActivity(intentBasic);
			}
		});

		Button gd = (Button)findViewById(R.id.bp_btngd);
		gd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,GrowthChart_Activity.class);
				startActivity(intentBasic);

			}
		});
		ImageView gdIV = (ImageView)findViewById(R.id.bp_ivgd);
		gdIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentBasic = new Intent(context,GrowthChart_Activity.class);
				startActivity(intentBasic);
			}
		});

		// Editing needs connectivity. The edit screen gets the local picture file path that
		// Constant.getFile builds for mrNumber, plus "status" = "activity", and request code 101
		// makes onActivityResult refresh the profile when editing returns RESULT_OK.
		Button editbtn = (Button)findViewById(R.id.bp_btnbasicedt);
		editbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Constant.isConnnectInternet(getApplicationContext())) {
					Intent intent = new Intent(context, BasicProfileEdit.class);
					String picPath = Constant.getFile(context, mrNumber).getAbsolutePath();
					intent.putExtra("path", picPath);
					intent.putExtra("status", "activity");
					startActivityForResult(intent, 101);
				}else{
					Constant.setTextToast(getResources().getString(R.string.nointernet),context);
				}
			}
		});

		// Central completion handler. It reacts to the string result alone, so any task that
		// reports "baby" leads to a fresh server fetch, and any other value ends the cycle with a
		// redraw.
		babyListener = new BabyAsyncTaskListener<String>() {

			@Override
			public void onBabyTaskComplete(String result) {
				Log.d(TAG, "BABY " + result);
				// A "baby" result starts GetBabyProfile and passes this same listener on, so a
				// completed upload can be followed by reloading the server copy. The progress
				// dialog is not dismissed on this path.
				if(result.contentEquals("baby")){
					if(context != null && token != null && token_secret != null && recordId != null
							&& progressDialog != null && babyListener != null && dbManager != null) {
						new GetBabyProfile(context, masterRelation, token, token_secret, account_id,
								doctorEmail, recordId,username,password, progressDialog, babyListener, dbManager).execute();
					}
				}else{
					Log.d(TAG, "value updated screen");
					// Redraws from the local table, which the tasks update through dbManager, and
					// only then dismisses the dialog.
					setValues();
					Constant.progressDialogDismiss(progressDialog,context);
				}
			}
		};

		udpateSingleListener = new SinglePatientRegister.UpdateSingleListener() {
			@Override
			public void onUpdateSingleListener(Object jsonObject) {
			}
		};


		// All local rows for this account. The list is only used to decide whether there is a
		// stored profile to show before or without a network call.
		String[] whereKeys = {"account_id"};
		String[] whereValues={account_id};
		ArrayList<HashMap<String, String>> db_Profile = dbManager.getRecordsWithWhereCondition("baby_profile",whereKeys,null,whereValues);

		ConnectionDetector cd = new ConnectionDetector(context);
		// Offline: show the stored profile if there is one; otherwise show a no-internet toast and
		// leave the views as the layout has them.
		if(!cd.isConnectingToInternet()){
			if(db_Profile.size()>0){
				setValues();
			}else{
				setTextToast(getResources().getString(R.string.nointernet));
			}
		}else{
			// Online: a stored copy is drawn at once, and the server call below may update it
			// later.
			if(db_Profile.size()>0)
				setValues();

			// Locally edited profile (status 1) is pushed to the server; otherwise it is fetched
			String[] whereKeys1 = {"mr_number", "status"};
			String[] whereValues1={mrNumber,"1"};
			String[] column = {"account_id", "status"};
			String[] opr = {"AND"};
			ArrayList<HashMap<String, String>> db_ProfileStatus = dbManager.getRequiredColumns("baby_profile",column,whereKeys1,opr,whereValues1);
			if (db_ProfileStatus.size() == 0){
				Log.d(TAG,"Using internet");
				connectInternet();
			} else {
				String f_name, l_name, dobb,addrss,regionn,cityy,p_code,con,gend,bloodd,u_Id,pictue,covver,
						bW,bH,fE,fName,fLast,mfName,mLast,fdob,mdob,pNo,aPNo;
				// Finds the first status "1" row that belongs to this account_id and sends it; the
				// break after sending means at most one upload per screen opening.
				for (int h = 0; h < db_ProfileStatus.size(); h++) {

					Log.d(TAG,"server udpate = "+db_ProfileStatus.get(h).get("account_id"));
					if(account_id.contentEquals(db_ProfileStatus.get(h).get("account_id"))) {
						Log.d(TAG,"server udpate = "+db_ProfileStatus.get(h).get("account_id"));
						if (db_ProfileStatus.get(h).get("status").contentEquals("1")) {
							Log.d(TAG,"server udpate = "+db_ProfileStatus.get(h).get("account_id"));
							// The full rows are queried again with the same condition and read at
							// index h. This relies on both queries returning the rows in the same
							// order.
							ArrayList<HashMap<String, String>> db_Profiles = dbManager.getRecordsWithWhereCondition("baby_profile", whereKeys1, opr, whereValues1);
							l_name = db_Profiles.get(h).get("last_name").trim();
							f_name = db_Profiles.get(h).get("first_name").trim();
							dobb = db_Profiles.get(h).get("dob").trim();

							String fd = db_Profiles.get(h).get("father_dob").trim();
							String md = db_Profiles.get(h).get("mother_dob").trim();
							String dobd = null,fdd = null,mdd = null;
							// Each date goes from day-month-year to year-month-day, and an empty
							// date becomes "". A ParseException jumps past the rest of the block,
							// so this date and any dates after it stay null.
							try {
								if(dobb.length() == 0){
									dobd = "";
								}else {
									Date dt = editFormat.parse(dobb);
									dobd = sp.format(dt);
								}

								if(fd.length() == 0){
									fdd = "";
								}else{
									Date dt = editFormat.parse(fd);
									fdd = sp.format(dt);
								}

								Log.d(TAG,"mother = "+mdd);
								if(md.length() == 0){
									mdd = "";
								}else {
									Date dt = editFormat.parse(md);
									mdd = sp.format(dt);
								}
								Log.d(TAG,"server mother = "+mdd);
							} catch (ParseException e) {
							}

							gend = db_Profiles.get(h).get("gender").trim();
							bW = db_Profiles.get(h).get("birth_weight").trim();
							bH = db_Profiles.get(h).get("birth_height").trim();
							fE = db_Profiles.get(h).get("father_email").trim();
							bloodd = db_Profiles.get(h).get("blood_group").trim();
							fName = db_Profiles.get(h).get("father_firstname").trim();
							fLast = db_Profiles.get(h).get("father_lastname").trim();
							mfName = db_Profiles.get(h).get("mother_firstname").trim();
							mLast = db_Profiles.get(h).get("mother_lastname").trim();
							pNo = db_Profiles.get(h).get("phone_no").trim();

							addrss = db_Profiles.get(h).get("address").trim();
							regionn = db_Profiles.get(h).get("region").trim();
							cityy = db_Profiles.get(h).get("city").trim();
							p_code = db_Profiles.get(h).get("postal_code").trim();
							con = db_Profiles.get(h).get("country").trim();

							pictue = db_Profiles.get(h).get("profile").trim();
							covver = db_Profiles.get(h).get("cover").trim();
							u_Id = db_Profiles.get(h).get("uhid").trim();
							aPNo = db_Profiles.get(h).get("alter_phone_no").trim();

							// The server XML uses words for gender, so the codes "1" and "0"
							// become "female" and "male"; any other value is sent unchanged.
							if (gend.contentEquals("1")) {
								gend = "female";
							} else if (gend.contentEquals("0")) {
								gend = "male";
							}
							// A birth weight of "null" (any case) or an empty one is sent as "0".
							// A blood group still holding the placeholder "select option" is sent
							// empty.
							if(bW.equalsIgnoreCase("null")){
								bW = "0";
							}

							if(p_code.length() == 0){
								p_code = "";
							}
							if(cityy.length() == 0){
								cityy = "";
							}
							if(regionn.length() == 0){
								regionn = "";
							}
							if(addrss.length() == 0){
								addrss = "";
							}
							if(bW.length() == 0){
								bW = "0";
							}
							if(bloodd.contentEquals("select option")){
								bloodd = "";
							}
							if(fE.length() == 0){
								fE = "";
							}
							if(con.length() == 0){
								con = "";
							}
							if(u_Id.length() == 0){
								u_Id = "";
							}
							if(aPNo.length() == 0){
								aPNo = "";
							}
							// Builds the Demographics document with every value escaped by
							// xmlText. patientSince is the fixed value "1970-01-01" and
							// birthHeight is always 0. Phone and alternate phone go into two
							// telephone entries, both of type h. The root element is not closed
							// here; only the plain update branch appends the image, cover and
							// closing tag.
							String data_XML = "<Demographics xmlns=\"http://indivo.org/vocab/xml/documents#\"><mrNumber>"+xmlText(mrNumber)+
									"</mrNumber><patientSince>"+"1970-01-01"+"</patientSince><dateOfBirth>"+xmlText(dobd)+
									"</dateOfBirth><fatherDob>"+xmlText(fdd)+
									"</fatherDob><motherDob>"+xmlText(mdd)+
									"</motherDob><gender>"+xmlText(gend)+
									"</gender><fatherEmail>"+xmlText(fE)+
									"</fatherEmail><bloodGroup>"+xmlText(bloodd)+
									"</bloodGroup><birthHeight>0</birthHeight><birthWeight>"+xmlText(bW)+
									"</birthWeight><name><familyName>"+xmlText(l_name)+
									"</familyName><givenName>"+xmlText(f_name)+
									"</givenName></name><fatherName><familyName>"+xmlText(fLast)+
									"</familyName><givenName>"+xmlText(fName)+
									"</givenName></fatherName><motherName><familyName>"+xmlText(mLast)+
									"</familyName><givenName>"+xmlText(mfName)+
									"</givenName></motherName><telephone><type>h</type><number>"+xmlText(pNo)+
									"</number></telephone><telephone><type>h</type><number>"+xmlText(aPNo)+
									"</number></telephone><Address><country>"+xmlText(con)+
									"</country><city>"+xmlText(cityy)+
									"</city><postalCode>"+xmlText(p_code)+
									"</postalCode><region>"+xmlText(regionn)+
									"</region><street>"+xmlText(addrss)+
									"</street></Address><uhid>"+xmlText(u_Id)+
									"</uhid>";

							Log.d(TAG,"Local to Server Update data = "+data_XML);

							Log.d(TAG,"PATH - "+pictue);
							// bl is true only for a profile photo that is a local path (no "http",
							// no "img_") to an existing file, meaning the image bytes have to be
							// uploaded.
							boolean bl = false;
							if (pictue != null && !pictue.toLowerCase().contentEquals("null") && !pictue.contentEquals("empty")
									&& pictue.length() > 1 && !pictue.contains("http") && !pictue.contains("img_")) {
								File file = new File(pictue);
								if (file.exists()) {
									bl = true;
								}
							}

							// blCover uses the same test for the cover image.
							boolean blCover = false;
							if (covver != null && !covver.toLowerCase().contentEquals("null") && !covver.contentEquals("empty")
									&& covver.length() > 1 && !covver.contains("http") && !covver.contains("img_")) {
								File fileCover = new File(covver);
								if (fileCover.exists()) {
									blCover = true;
								}
							}

							// Three cases. If the photo is local, ImagePost runs in "image" mode
							// and gets the cover file too when that is also local, or null when it
							// is not. If only the cover is local, ImagePost runs in "cover" mode.
							// If neither is local, UpdateBabyProfile sends the image and cover
							// references as plain text.
							if (bl) {
								Log.d(TAG,"PATH - "+pictue);
								if (context != null && token != null && token_secret != null && data_XML != null &&
										pictue != null && path != null && progressDialog != null && dbManager != null) {
									if (blCover) {
										Log.d(TAG,"COVER is there- ");
										new ImagePost(context, token, token_secret, recordId, data_XML,
												pictue, covver, new File(pictue), new File(covver), "image",progressDialog,babyListener,dbManager).execute();
									}else{
										Log.d(TAG,"COVER is null- ");
										new ImagePost(context, token, token_secret, recordId, data_XML,
												pictue, covver, new File(pictue), null, "image",progressDialog,babyListener,dbManager).execute();
									}
								}
							} else if (blCover) {
								Log.d(TAG,"COVER - "+covver);
								if (context != null && token != null && token_secret != null && data_XML != null
										&& covver != null && cover != null && progressDialog != null && dbManager != null) {
									new ImagePost(context, token, token_secret, recordId, data_XML,
											pictue, covver, new File(pictue), new File(covver), "cover", progressDialog,babyListener,dbManager).execute();
								}
							} else {
								if (context != null && token != null && token_secret != null && data_XML != null
										&& progressDialog != null && dbManager != null) {
									// Only this branch closes the document, adding the current
									// image and cover references as escaped text.
									data_XML += "<image>"+xmlText(pictue)+"</image><cover>"+xmlText(covver)+"</cover></Demographics>";
									new UpdateBabyProfile(context, token, token_secret, recordId,
											data_XML, progressDialog, babyListener, dbManager).execute();
								}
							}
							// Stops after the first matching row has been handed to a task.
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Escapes the five XML special characters, e.g. Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;.
	 * Null is returned as null, and string concatenation then writes it as "null".
	 */
	private static String xmlText(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Builds a custom toast from the popup_toast layout and shows the given text centred
	 * vertically for a short time; it is used when no internet connection is available and no
	 * stored profile exists.
	 */
	private void setTextToast(String text){
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.popup_toast,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		TextView textView = (TextView) layout.findViewById(R.id.toast_content);
		textView.setText(text);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){
			case 101:
				if (resultCode == RESULT_OK) {
					Log.d(TAG,"updated");
					ConnectionDetector cd = new ConnectionDetector(context);
					if (cd.isConnectingToInternet()) {
						connectInternet();
					} else {
						setValues();
					}
				}
				break;
		}
	}

	/**
	 * Tests connectivity again on its own, so calling it while offline does nothing and shows no
	 * message.
	 */
	private void connectInternet() {
		ConnectionDetector cd = new ConnectionDetector(context);
		if (cd.isConnectingToInternet()) {
			if(context != null && token != null && token_secret != null && recordId != null
					&& progressDialog != null && babyListener != null && dbManager != null) {
				new GetBabyProfile(context, masterRelation, token, token_secret, account_id,
						doctorEmail, recordId,username,password, progressDialog, babyListener, dbManager).execute();
			}
		}
	}

	/**
	 * Redraws every field from the first baby_profile row of this account and copies that row into
	 * preferences through SharedKey.babyFieldUpdate. Each field is written only when its value is
	 * neither null nor "null", so a missing value leaves the view's earlier text in place. When
	 * there is no row at all, nothing changes.
	 */
	private void setValues(){
		String[] whereKeys = {"account_id"};
		String[] stAr = new String[1];
		stAr[0] = "AND";
		String[] whereValues={account_id};
		ArrayList<HashMap<String, String>> db_Profiles = dbManager.getRecordsWithWhereCondition("baby_profile",whereKeys,null,whereValues);
		if(db_Profiles.size() != 0){
			SharedKey.babyFieldUpdate(Constant.datee,db_Profiles);
			// The patient registration runs only when p_OOID holds a real value; "null" or blank
			// text skips it.
			if(!p_OOID.trim().contentEquals("null") && p_OOID.trim().length() > 0) {
				String flashingSt = "" + db_Profiles.get(0).get("flashing_star");
				String amountWallet = "" + db_Profiles.get(0).get("amount");
				String dnm = "";
				// A last name that is null or "null" is left out, so the full name becomes the
				// first name followed by a single space.
				if(db_Profiles.get(0).get("last_name") != null && !db_Profiles.get(0).get("last_name").toLowerCase().contentEquals("null")) {
					dnm = db_Profiles.get(0).get("last_name");
				}
				String dnam = db_Profiles.get(0).get("first_name") + " " + dnm;
				String phNumber = "" + db_Profiles.get(0).get("phone_no");
				String profile_path = "" + db_Profiles.get(0).get("profile");
				String coverPath = "" + db_Profiles.get(0).get("cover");
				String genders = "" + db_Profiles.get(0).get("gender");
				String tokenSecret = "" + db_Profiles.get(0).get("token_secret");
				String tokenKey = "" + db_Profiles.get(0).get("token_key");
				String drName = "" + db_Profiles.get(0).get("dr_name");
				String acc_id = "" + db_Profiles.get(0).get("account_id");
				String strdob = "" + db_Profiles.get(0).get("dob");
				// Subscription is taken from preferences, not from the row; every other value sent
				// comes from the row, except mrNumber, p_OOID and doctorEmail, which come from
				// fields.
				String subscriptin = ""+ Constant.datee.getString("subscription",null);
				String perc = "" + db_Profiles.get(0).get("profile_percent");
				String reco_id = "" + db_Profiles.get(0).get("record_id");

				if(Constant.isConnnectInternet(context)) {
					// Runs only when connected; because udpateSingleListener is empty, nothing on
					// this screen changes when the task finishes.
					new SinglePatientRegister("", 0, activity, tokenKey, tokenSecret, mrNumber, p_OOID, dnam, strdob, genders, amountWallet, acc_id, flashingSt, drName,
							reco_id, doctorEmail, phNumber, profile_path, coverPath, subscriptin, perc, udpateSingleListener, null, dbManager, null).execute();
				}
			}
			String lName = "";
			if(db_Profiles.get(0).get("last_name") != null && !db_Profiles.get(0).get("last_name").toLowerCase().contentEquals("null")) {
				lName = db_Profiles.get(0).get("last_name");
			}
			if(db_Profiles.get(0).get("first_name") != null && !db_Profiles.get(0).get("first_name").toLowerCase().contentEquals("null")) {
				tv_name.setText(db_Profiles.get(0).get("first_name") + " " + lName);
			}
			if(db_Profiles.get(0).get("dob") != null && !db_Profiles.get(0).get("dob").toLowerCase().contentEquals("null")) {
				tv_age.setText("" + db_Profiles.get(0).get("dob"));
			}
			if(db_Profiles.get(0).get("gender") != null && !db_Profiles.get(0).get("gender").toLowerCase().contentEquals("null")) {
				// The same gender value sets both the cover background and the text: "1" or
				// "female" shows female, and "0" or "male" shows male.
				String gen = "" + db_Profiles.get(0).get("gender");
				if (db_Profiles.get(0).get("gender").toLowerCase().contentEquals("female") || db_Profiles.get(0).get("gender").toLowerCase().contentEquals("1")) {
					iv_cover.setBackgroundResource(R.drawable.babygirl);
				}else if(db_Profiles.get(0).get("gender").toLowerCase().contentEquals("male") || db_Profiles.get(0).get("gender").toLowerCase().contentEquals("0")) {
					iv_cover.setBackgroundResource(R.drawable.babyboy);
				}
				if(gen.contentEquals("1") || gen.toLowerCase().contentEquals("female")){
					tv_sex.setText("female");
				}else if(gen.contentEquals("0") || gen.toLowerCase().contentEquals("male")){
					tv_sex.setText("male");
				}
			}
			if(db_Profiles.get(0).get("dob") != null && !db_Profiles.get(0).get("dob").toLowerCase().contentEquals("null")) {
				tv_age.setText("" + db_Profiles.get(0).get("dob"));
			}
			// A birth weight that is missing or "null" in any case clears the view instead of
			// leaving old text.
			if(db_Profiles.get(0).get("birth_weight") != null) {
				if(db_Profiles.get(0).get("birth_weight").equalsIgnoreCase("null")) {
					tv_weight.setText("");
				}else{
					tv_weight.setText("" + db_Profiles.get(0).get("birth_weight"));
				}
			}else{
				tv_weight.setText("");
			}
			if(db_Profiles.get(0).get("mr_number") != null && !db_Profiles.get(0).get("mr_number").toLowerCase().contentEquals("null")) {
				tv_mr.setText("" + db_Profiles.get(0).get("mr_number"));
			}
			// City and state share one column separated by a comma: "Leeds,Yorkshire" gives city
			// Leeds and state Yorkshire. Parts after the second are ignored. "Leeds," splits to
			// one part, because Java's split drops trailing empty strings, so the state view is
			// left unchanged.
			if(db_Profiles.get(0).get("city") != null && !db_Profiles.get(0).get("city").toLowerCase().contentEquals("null")) {
				String prov = "" + db_Profiles.get(0).get("city");
				String[] provin = prov.split(",");
				if(provin.length >= 2) {
					tv_city.setText("" + provin[0]);
					tv_state.setText("" + provin[1]);
				}else if(provin.length == 1){
					tv_city.setText("" + provin[0]);
				}
			}
			if(db_Profiles.get(0).get("region") != null && !db_Profiles.get(0).get("region").toLowerCase().contentEquals("null")) {
				tv_region.setText("" + db_Profiles.get(0).get("region"));
			}
			if(db_Profiles.get(0).get("address") != null && !db_Profiles.get(0).get("address").toLowerCase().contentEquals("null")) {
				tv_street.setText("" + db_Profiles.get(0).get("address"));
			}
			if(db_Profiles.get(0).get("blood_group") != null && !db_Profiles.get(0).get("blood_group").toLowerCase().contentEquals("null")) {
				tv_bloodgroup.setText("" + db_Profiles.get(0).get("blood_group"));
			}
			String fLastName = "";
			if(db_Profiles.get(0).get("father_lastname") != null && !db_Profiles.get(0).get("father_lastname").toLowerCase().contentEquals("null")) {
				fLastName = db_Profiles.get(0).get("father_lastname");
			}
			if(db_Profiles.get(0).get("father_firstname") != null && !db_Profiles.get(0).get("father_firstname").toLowerCase().contentEquals("null")) {
				tv_fathername.setText(db_Profiles.get(0).get("father_firstname") + " " + fLastName);
			}
			String mLastName = "";
			if(db_Profiles.get(0).get("mother_lastname") != null && !db_Profiles.get(0).get("mother_lastname").toLowerCase().contentEquals("null")) {
				mLastName = db_Profiles.get(0).get("mother_lastname");
			}
			if(db_Profiles.get(0).get("mother_firstname") != null && !db_Profiles.get(0).get("mother_firstname").toLowerCase().contentEquals("null")) {
				tv_mothername.setText(db_Profiles.get(0).get("mother_firstname") + " " + mLastName);
			}
			if(db_Profiles.get(0).get("father_email") != null && !db_Profiles.get(0).get("father_email").toLowerCase().contentEquals("null")) {
				tv_email.setText(""+db_Profiles.get(0).get("father_email"));
			}
			if(db_Profiles.get(0).get("postal_code") != null && !db_Profiles.get(0).get("postal_code").toLowerCase().contentEquals("null")) {
				tv_pincode.setText(""+db_Profiles.get(0).get("postal_code"));
			}
			if(db_Profiles.get(0).get("country") != null && !db_Profiles.get(0).get("country").toLowerCase().contentEquals("null")) {
				tv_country.setText("" + db_Profiles.get(0).get("country"));
			}
			if(db_Profiles.get(0).get("father_dob") != null && !db_Profiles.get(0).get("father_dob").toLowerCase().contentEquals("null")) {
				tv_fdob.setText("" + db_Profiles.get(0).get("father_dob"));
			}
			if(db_Profiles.get(0).get("mother_dob") != null && !db_Profiles.get(0).get("mother_dob").toLowerCase().contentEquals("null")) {
				tv_mdob.setText(""+db_Profiles.get(0).get("mother_dob"));
			}
			if(db_Profiles.get(0).get("alter_phone_no") != null && !db_Profiles.get(0).get("alter_phone_no").toLowerCase().contentEquals("null")) {
				tv_aph.setText(""+db_Profiles.get(0).get("alter_phone_no"));
			}
			if(db_Profiles.get(0).get("phone_no") != null && !db_Profiles.get(0).get("phone_no").toLowerCase().contentEquals("null")) {
				tv_fph.setText(""+db_Profiles.get(0).get("phone_no"));
			}
			if(db_Profiles.get(0).get("uhid") != null && !db_Profiles.get(0).get("uhid").toLowerCase().contentEquals("null")) {
				tv_uhid.setText(""+db_Profiles.get(0).get("uhid"));
			}
			// Here the check against "null" is case sensitive. The value is saved as "path" in
			// preferences before it is displayed, so the next onCreate starts from it; display
			// follows the same URL, server-name and local-path rules as in onCreate.
			if(db_Profiles.get(0).get("profile") != null && !db_Profiles.get(0).get("profile").contentEquals("null")){
				String path = ""+db_Profiles.get(0).get("profile");
				Constant.datecom.putString("path", path).commit();
				if (!path.toLowerCase().contentEquals("null") && !path.contentEquals("empty")
						&& path.length() > 1) {

					if (path.contains("http") || path.contains("img_")) {
						ConnectionDetector cd = new ConnectionDetector(context);
						if (cd.isConnectingToInternet()) {

							if (!path.contains("http")){
								path = Constant.imageAddress + path;
							}
							Picasso.get().load(path).resize(312,312).into(circleIv);
						} else {
							File file;
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
								file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
										+ "/My+Health/Profile/" + path);
							}else{
								file = new File(Environment.getExternalStorageDirectory()
										+ "/My+Health/Profile/" + path);
							}
							if (file.exists()) {
								bitmapBaby = Constant.decodeBitmapPath(file.getPath(),
										312, 312);
								circleIv.setImageBitmap(bitmapBaby);
							}
						}
					} else {
					File file = new File(path);
					if (file.exists()) {
						bitmapBaby = Constant.decodeBitmapPath(path,
								312, 312);
						circleIv.setImageBitmap(bitmapBaby);
					}
				}
			}
			}

			// The cover is saved as "cover" in preferences and shown by the same rules, at screen
			// width with centerCrop when loaded from the network.
			if(db_Profiles.get(0).get("cover") != null && !db_Profiles.get(0).get("cover").contentEquals("null")){
				String coverPath = ""+db_Profiles.get(0).get("cover");
				Constant.datecom.putString("cover", coverPath).commit();
				if (!coverPath.toLowerCase().contentEquals("null") && !coverPath.contentEquals("empty")
						&& coverPath.length() > 1) {

					if (coverPath.contains("http") || coverPath.contains("img_")) {
						ConnectionDetector cd = new ConnectionDetector(context);
						if (cd.isConnectingToInternet()) {

							if (!coverPath.contains("http")){
								coverPath = Constant.imageAddress + coverPath;
							}
							Picasso.get().load(coverPath).resize(width, context.getResources().getDimensionPixelSize(R.dimen.image_cover)).centerCrop().into(iv_cover);

						} else {
							File file;
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
								file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
										+ "/My+Health/Profile/" + coverPath);
							}else{
								file = new File(Environment.getExternalStorageDirectory()
										+ "/My+Health/Profile/" + coverPath);
							}

							if (file.exists()) {
								bitmapBaby = Constant.decodeBitmapPath(file.getPath(), width - 100,
										context.getResources().getDimensionPixelSize(R.dimen.image_cover));
								iv_cover.setImageBitmap(bitmapBaby);
							}
						}

					} else {
						File file = new File(coverPath);
						if (file.exists()) {
							bitmapBaby = Constant.decodeBitmapPath(coverPath, width - 100,
									context.getResources().getDimensionPixelSize(R.dimen.image_cover));
							iv_cover.setImageBitmap(bitmapBaby);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(networkChangeReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Listens for the platform connectivity broadcast; the receiver turns it into a call to
		// onNetworkChangePatientProfile.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkChangeReceiver, intentFilter);
	}

	@Override
	public void onNetworkChangePatientProfile(boolean status) {
		Log.e(TAG, "E -Status: " + status);
		if (status){
			viewFlipper.setDisplayedChild(0);
			recreate();
		}
		else{
			Button retry = findViewById(R.id.internet_btn);
			retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On retry, the activity is recreated only if a connection is found; otherwise
					// the offline page stays up and the button can be pressed again.
					if(cd.isConnectingToInternet()){
						viewFlipper.setDisplayedChild(0);
						recreate();
					}else{
						viewFlipper.setDisplayedChild(1);
					}
				}
			});
			viewFlipper.setDisplayedChild(1);
		}
	}
}
