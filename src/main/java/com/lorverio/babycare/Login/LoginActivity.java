/*
 * Runs the login screen. It checks an MR-number username and password against the local patient
 * table or signs in through LoginMrnumber, then saves the session in shared preferences and opens
 * the next screen. The "type" extra switches between normal sign-in and the "multiple"/"keyUpdate"
 * modes, which link another patient to the parent id pId. That link runs as a chain of steps:
 * getpatientlist, updateProfileTable, UpdatePatientAccount, GetWallet, SubscriptionModule, an
 * optional SubscriptionValidation, singlepatientReg and setPreferDoctor. Every step reads the
 * activity fields (tokens, account_id, mr_number, profile values) that updateProfileTable fills
 * first. Two countdown timers drive an automatic login with credentials returned by the refer-code
 * screen, and a network receiver shows an offline page while the connection is down.
 */
package com.lorverio.babycare.Login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.Async.Doctor.SetDoctorPreferedList;
import com.lorverio.babycare.Async.Login.LoginAsyncTaskCompleteListener;
import com.lorverio.babycare.Async.Login.LoginMrnumber;
import com.lorverio.babycare.Async.MultiPatient.UpdatePatientAccount;
import com.lorverio.babycare.Async.Util.APIConstant;
import com.lorverio.babycare.Async.Util.SharedKey;
import com.lorverio.babycare.Async.Util.TagName;
import com.lorverio.babycare.Land.Terms_Activity;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.mhdb.DBManager;
import com.lorverio.mhdb.Table.NotificationModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetworkChangeLogin so the receiver registered in onStart can report connectivity
 * changes to onNetworkChangeLogin, which swaps the ViewFlipper between the form and the offline
 * page.
 */
public class LoginActivity extends AppCompatActivity implements NetworkChangeReceiver.NetworkChangeLogin{
 
	EditText et_username , et_password;
	Button btn_login;
	String TAG = "Result";  
	String usernm , pswd;
	boolean terms_check;
	TextView tv_timer;
	CheckBox cb_rememberme , cb_termsncondition;
	ImageView iv_back;
	Activity activity;
	SimpleDateFormat editFormat = new SimpleDateFormat("dd-MM-yyyy");
	SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
	Context context;
	ProgressDialog progressDialog;
	DBManager dbManager;
	NotificationModel tt_nm;
	/**
	 * Set from the "auto" extra and again after the refer-code screen returns credentials;
	 * showAutomated only starts the countdown when it is true, and a remembered login forces it
	 * back to false.
	 */
	boolean autoLogin=false;
	/**
	 * Set to true just before MyCountDowntimer.onFinish fills the fields itself, so the text
	 * watchers do not treat that programmatic text as typing and cancel the timer.
	 */
	boolean booTxtChange=false;
	/**
	 * Length in milliseconds of the dialog countdown; it is one second shorter than starttime
	 * (14000 vs 15000), so the notice dialog closes just before the field countdown fires the
	 * automatic login.
	 */
	int starttimes=14000;
	DialogCountDowntimer countDownTimerDialog=null;
	SharedPreferences preferences;
	/**
	 * Parent id for the patient being linked; read from the "datefun" preferences in onCreate and
	 * replaced by the "id" extra in "multiple" mode.
	 */
	String pId = null;
	TextView tv_username , tv_remember;
	boolean booRememberme=false;
	android.content.SharedPreferences.Editor editor;
	CheckBox chect_box;
	NetworkChangeReceiver networkChangeReceiver;
	ViewFlipper viewFlipper;

	/**
	 * Static so the async tasks can reach it without holding the activity; onCreate assigns a
	 * fresh instance each time, and the latest activity's callback replaces the earlier one.
	 */
	static UpdatePatientAccount.AddProfileAsyncTaskListener<String> addProfileAsyncTaskListener;
	/**
	 * Receives the LoginMrnumber result; onCreate assigns it, and loginProcess refuses to start a
	 * network login while it is still null.
	 */
	static LoginAsyncTaskCompleteListener<String> listener;

	/**
	 * Assigned in setPreferDoctor just before SetDoctorPreferedList runs, so the listener always
	 * belongs to the activity that started the request.
	 */
	public static SetDoctorPreferedList.SetMultiPatientPreferedListStatusListener<String> setMultiPatientPreferedListStatusListener;

	/**
	 * Profile values that updateProfileTable copies out of the baby_profile row in the
	 * multi-patient path; GetWallet and the subscription tasks read them later, so they must be
	 * filled before that chain starts.
	 */
	String dob = "", path = "", cover = "" , percentage = "" , gender="" , firstname="" , dname="" , type="" , userName = null , password=null;

	int starttime=15000;
	int interval=1000;
	MyCountDowntimer countDownTimer=null;
	/**
	 * Account credentials and ids are filled from baby_profile by updateProfileTable; the
	 * OAuth-signed subscription requests and the mhchild.php registration URL use these fields
	 * directly.
	 */
	String token = null;
	String token_secret = null;
	String account_id = null;
	String mr_number = null;
	String tel_number = null;
	String recordId = null;
	/**
	 * An activity field, not a local, so products added by one SubscriptionModule response stay in
	 * the list for any later run in the same activity.
	 */
	ArrayList<HashMap<String, String>> productList = new ArrayList<HashMap<String, String>>();
	ConnectionDetector cd = null;

	/**
	 * In the linked-patient modes the screen was opened from inside the app, so back just closes
	 * it; on a normal login it asks for confirmation through showDialog first.
	 */
	@Override
	public void onBackPressed() {
		if(type.contentEquals("multiple") || type.contentEquals("keyUpdate")){
			finish();
		}else{
			showDialog();
		}

	}

	/**
	 * Dismisses the shared progress dialog so it does not outlive the activity when a task is
	 * still running during destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constant.progressDialogDismiss(progressDialog, context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_login);
		activity = this;
		context=this;
		this.networkChangeReceiver = new NetworkChangeReceiver(this);
		this.cd = new ConnectionDetector(this.getApplicationContext());
		this.viewFlipper = findViewById(R.id.login_viewflipper);
		// Child 0 holds the login form and child 1 the offline page that onNetworkChangeLogin
		// shows when the connection drops.
		this.viewFlipper.setDisplayedChild(0);
		tt_nm = new NotificationModel(context);
		Log.d(TAG, "DB Open");
		dbManager = new DBManager(getApplicationContext());
		// The DBManager is opened once here and handed to LoginMrnumber, UpdatePatientAccount and
		// the local credential lookups in loginProcess.
		dbManager.open();
		preferences=PreferenceManager.getDefaultSharedPreferences(context);

		Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);

		// String concatenation turns a missing key into the text "null", not a null reference;
		// singlepatientReg later rejects that value and takes the loginMultipleChild route
		// instead.
		pId = "" + Constant.datee.getString("p_OOID", null);
		Log.d(TAG, "" + pId + " = Parent id");

		Constant.addScreenView(LoginActivity.this, FirebaseAnalytics.getInstance(LoginActivity.this), "Login Screen");

		BadgeUtils.clearBadge(LoginActivity.this);
		// Defaults to false; only a refer-code result later turns the automatic login on.
		autoLogin=getIntent().getBooleanExtra("auto", false);
       

		progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));
		et_username = findViewById(R.id.et_lusername);
		et_password = findViewById(R.id.et_lpassword);
		btn_login = findViewById(R.id.btn_llogin);
		chect_box = findViewById(R.id.cb_lpassword);
		tv_timer=findViewById(R.id.tv_ltimer);

		this.iv_back = findViewById(R.id.login_ivback);
		this.tv_remember = findViewById(R.id.login_tvremeber);
		this.cb_rememberme = findViewById(R.id.login_cbremember);

		// Remember-me starts checked; initializeFields keeps it checked, and the linked-patient
		// modes hide it.
		this.cb_rememberme.setChecked(true);

		this.cb_termsncondition = findViewById(R.id.login_cbpp);
		this.iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				LoginActivity.this.finish();
			}
		});
		// A missing extra becomes the empty string, so every later contentEquals check on type can
		// run without a null test.
		if (getIntent().hasExtra("type")) {
			this.type = getIntent().getStringExtra("type");
		}else{
			this.type = "";
		}

		tv_timer.setVisibility(View.GONE);

		if (this.type != null) {
			// Both linked-patient modes show a back arrow and hide remember-me, since the login
			// does not replace the saved session; only the normal path runs initializeFields and
			// its preference defaults.
			if(this.type.contentEquals("multiple")  || this.type.contentEquals("keyUpdate")){
				this.iv_back.setVisibility(View.VISIBLE);
				this.tv_remember.setVisibility(View.GONE);
				this.cb_rememberme.setVisibility(View.GONE);

				if(this.type.contentEquals("keyUpdate")){
					// In "keyUpdate" mode a "force" logout extra shows the forced-logout notice;
					// that dialog has no countdown.
					if(getIntent().hasExtra("Logout") && getIntent().getStringExtra("Logout").contentEquals("force")){
						this.showMessagePopup("force");
					}
				}else{

					// In "multiple" mode the parent id comes from the caller, not from the saved
					// preferences.
					this.pId=getIntent().getStringExtra("id");
				}
			}else{
				this.initializeFields();
			}
		} else{
			this.initializeFields();
		}

		((TextView) findViewById(R.id.login_tvpp)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Each link away from the screen cancels and clears the auto-login countdown, so
				// it cannot fire loginProcess while another screen is on top.
				LoginActivity.this.tv_timer.setVisibility(View.GONE);
				if (LoginActivity.this.countDownTimer != null) {
					LoginActivity.this.countDownTimer.cancel();
					LoginActivity.this.countDownTimer = null;
				}
				Intent intent = new Intent(LoginActivity.this, Terms_Activity.class);
				intent.putExtra("type", "login");
				// Request code 201 is handled in onActivityResult, which ticks the terms box when
				// the terms screen saved remember_terms as "true".
				LoginActivity.this.startActivityForResult(intent, 201);
			}
		});
		((TextView) findViewById(R.id.login_forgotpassword)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				LoginActivity.this.tv_timer.setVisibility(View.GONE);
				if (LoginActivity.this.countDownTimer != null) {
					LoginActivity.this.countDownTimer.cancel();
					LoginActivity.this.countDownTimer = null;
				}
				LoginActivity.this.startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
			}
		});
		((TextView) findViewById(R.id.login_tvrefercode)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				LoginActivity.this.tv_timer.setVisibility(View.GONE);
				if (LoginActivity.this.countDownTimer != null) {
					LoginActivity.this.countDownTimer.cancel();
					LoginActivity.this.countDownTimer = null;
				}
				// Request code 104 returns a username and password that onActivityResult hands to
				// showAutomated for a timed automatic login.
				LoginActivity.this.startActivityForResult(new Intent(LoginActivity.this, RefercodeActivity.class), 104);
			}
		});


		//setting on checkbox state listener 
		chect_box.setChecked(false);
		chect_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// The visible variation is set without TYPE_CLASS_TEXT, while hiding sets the
				// class together with the password variation.
				if (isChecked) {
					// show password
					et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					// hide password
					et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

		//login button action
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Constant.hideSoftKeyboard(LoginActivity.this, view);
				loginProcess();
			}

		});

		// Only logs whether external storage is mounted; the folder handling below runs in either
		// case.
		String extreanalmemorystate = Environment.getExternalStorageState();
		if (extreanalmemorystate.equals(Environment.MEDIA_MOUNTED)) {
			Log.d(TAG, "sdcard is thr");
		}
		// Creating directory
		File directory;
		// On Android 11 (API 30, R) and later the folder sits under the public Documents
		// directory; older versions use the external storage root.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			directory= new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOCUMENTS)+"/RxCarenet");
		}else{
			directory = new File(Environment.getExternalStorageDirectory() +
					"/RxCarenet");

		}


		// A missing folder is created; an existing one goes through deleteChildFiles, which
		// empties it and then deletes the folder itself.
		if (!directory.exists()) {
			if (directory.mkdir()) {
				Log.d(TAG, directory.getAbsolutePath());
			}//directory is created;
		}else{
			deleteChildFiles(directory);
		}

		listener = new LoginAsyncTaskCompleteListener<String>() {

			@Override
			public void onLoginTaskComplete(String result) {

				// In linked-patient modes the LoginMrnumber result is used as the account id and
				// first goes through getpatientlist; otherwise it becomes the account_id filter
				// for updateProfileTable.
				if(type.contentEquals("multiple") || type.contentEquals("keyUpdate")){
					new getpatientlist(pId , result).execute();
				}else {
					Log.d(TAG, "back to login account id = " + result);
					// The non-linked branch of updateProfileTable never parses its third argument,
					// so passing the raw result there is harmless.
					String[] kName = {"account_id"};
					String[] kValue = {result.toString()};
					updateProfileTable(kName, kValue, result);
				}
			}
		};

		addProfileAsyncTaskListener = new UpdatePatientAccount.AddProfileAsyncTaskListener<String>() {

			@Override
			public void onSetAddProfileAsyncTaskListener(String patientId, int position) {
				// Called once UpdatePatientAccount finishes; the new patient's MR number is
				// published through Constant before the wallet lookup starts the payment chain.
				Constant.addChildMrId = mr_number;
				// The patientId from the callback goes into GetWallet's last slot, which GetWallet
				// sends as "demail" and passes on to SubscriptionModule and singlepatientReg.
				new GetWallet(firstname , dob , gender , path , cover , percentage , patientId).execute();
			}
		};

	}





	/**
	 * Prepares the screen for a normal login: it shows the logout notice when needed, resets the
	 * selected child and doctor, fills any missing preferences, and restores the remembered
	 * username.
	 */
	private void initializeFields(){


		if(this.type != null && this.type.contentEquals("logout")){
			this.showMessagePopup("logout");
		}



		// Resets the child and doctor positions stored in Constant, so the next screen starts from
		// the first entry.
		Constant.childPosition = 0;
		Constant.doctorPosition = 0;

		// Runs before the remember-me check, so remembername and rememberpassword exist and the ""
		// + value concatenations below cannot produce the text "null".
		initializeDefaultPreferences();
		initializeSharedPreferences();

		// Only the exact string "true" counts; a remembered login disables the automatic
		// countdown.
		if(this.preferences.getString("rememberme", null) != null && this.preferences.getString("rememberme", null).contentEquals("true")){

			this.booRememberme = true;
			this.autoLogin = false;
			// The login paths always store rememberpassword as an empty string, so only the
			// username field gets a real value here.
			this.et_password.setText(""+this.preferences.getString("rememberpassword", null));
			this.et_username.setText(""+this.preferences.getString("remembername", null));
			this.cb_rememberme.setChecked(true);
		}


		this.iv_back.setVisibility(View.GONE);
		this.tv_remember.setVisibility(View.VISIBLE);
		this.cb_rememberme.setVisibility(View.VISIBLE);

	}

	/**
	 * Starts the automatic login after the refer-code screen returns credentials: a 14 s notice
	 * dialog plus a 15 s visible countdown whose finish calls loginProcess.
	 */
	public void showAutomated(){
		if(autoLogin){

			showMessagePopup("open");

			tv_timer.setVisibility(View.VISIBLE);
			countDownTimer = new MyCountDowntimer(starttime, interval, tv_timer);
			countDownTimer.start();

			// Any typing in either field cancels the countdown, so the user's own input is never
			// overwritten by the automatic fill.
			et_username.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {


				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

					// Only non-empty text counts, and only while booTxtChange is false; the fill
					// in MyCountDowntimer.onFinish sets that flag first, so its own setText calls
					// pass through.
					if(arg0.length()!=0){
						if(!booTxtChange){
							tv_timer.setVisibility(View.GONE);
							if(countDownTimer!=null){
								countDownTimer.cancel();
								countDownTimer=null;
							}
						}
					}
				}

			});

			et_password.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {


				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

					if(arg0.length()!=0){
						if(!booTxtChange){
							tv_timer.setVisibility(View.GONE);
							if(countDownTimer!=null){
								countDownTimer.cancel();
								countDownTimer=null;
							}
						}
					}
				}

			});


			int sdk = Build.VERSION.SDK_INT;
			Log.d(TAG, ""+sdk);
			Log.d(TAG, "19");



		}else{
			// Without autoLogin the countdown label stays hidden and no timers or watchers are
			// created.
			tv_timer.setVisibility(View.GONE);
		}
	}





	@Override
	protected void onResume() {
		super.onResume();
    }


	/**
	 * Checks the fields and then picks one of three routes: a network login through LoginMrnumber,
	 * a check against the stored password in home_table_patient, or an error message.
	 */
	private void loginProcess() {

		usernm = et_username.getText().toString().trim();
		pswd = et_password.getText().toString().trim();
		terms_check = cb_termsncondition.isChecked();

		// Checks run in order: empty username, then empty password, then the unchecked terms box;
		// only the first failure is reported.
		if (usernm.length() == 0) {
			et_username.setError(getResources().getString(R.string.penteruser));
		} else if (pswd.length() == 0) {
			et_password.setError(getResources().getString(R.string.penterpass));
		} else if (terms_check==false) {
			Constant.setTextToast(getResources().getString(R.string.penterterms), activity);
		} else if (usernm.length() > 0 && pswd.length() > 0) {

			// Adds the MR prefix when the first two characters differ: "12345" becomes "MR12345",
			// while "MR77" stays the same. Text of two characters or fewer skips this test.
			if(2 < usernm.length()&&!usernm.substring(0, 2).contentEquals("MR")){
				usernm = "MR"+ usernm;
			}

			// Second pass for short input: "AB" fails the length test above, does not contain
			// "MR", and so becomes "MRAB".
			if(!usernm.contains("MR")) {
				usernm = "MR"+ usernm;
			}
			ConnectionDetector connectionDetector = new ConnectionDetector(context);
			// With no patient rows stored, there is nothing to check offline, so a connection is
			// required and the login goes to the server.
			int st=DBManager.getCount("home_table_patient");
			Log.d(TAG, "login Check db = "+st);

			//Checks if DB is empty
			if(st == 0){

				if (!connectionDetector.isConnectingToInternet()) {
					Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
				}else{
					Log.d(TAG, "value is not present. New Data 0");
					if (context != null && usernm != null && pswd != null && listener != null && dbManager != null) {

						Log.d("Result", "username start = " + usernm);

						new LoginMrnumber(context, usernm, pswd, progressDialog, listener, dbManager).execute();
					}
				}
			}else{

				APIConstant.printHomePage(dbManager, "1");
				Log.d(TAG, "MR" + et_username.getText().toString().trim());
				Log.d(TAG, "table - " + type + " " + dbManager.isValuePresentInTable("home_table_patient", "username", "MR" + et_username.getText().toString().trim()));
				// The lookup key is built from the raw field text with "MR" added, not from
				// usernm.
				boolean st1 = dbManager.isValuePresentInTable("home_table_patient", "username", "MR" + et_username.getText().toString().trim());
				String[] kName = {"mr_number", "p_ooid"};
				String[] kValue = {""+"MR" + et_username.getText().toString().trim(), pId};
				// True when a stored patient row has this MR number under the current parent id
				// pId; both columns must match because of "AND".
				boolean	st2 = dbManager.moreValuePresentInTable("home_table_patient", kName, kValue,"AND");
				Log.d(TAG, "table - "+pId+" ,"+st2);
				// In "multiple" mode a patient already stored under this parent is still verified
				// online, not against the stored password.
				if (st2 && type.contentEquals("multiple")) {

					if (!connectionDetector.isConnectingToInternet()) {
						Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
					} else {
						Log.d(TAG, "value is not present. New Data 1");
						if (context != null && usernm != null && pswd != null && listener != null && dbManager != null) {

							new LoginMrnumber(context, usernm, pswd, progressDialog, listener, dbManager).execute();

						}
					}

				} else if (st1) {

					// Reads the stored row for the username and compares its password with the
					// entered one; a match continues without any network call.
					String[] kName1 = {"username"};
					String[] kValue1 = {""+"MR" + et_username.getText().toString().trim()};
					ArrayList<HashMap<String, String>> homeArrayList = dbManager.getRecordsWithWhereCondition("home_table_patient", kName1, null, kValue1);
					Log.d(TAG, "Username Password from db  = " + homeArrayList.size());

					if(homeArrayList.size() != 0){
						String username = homeArrayList.get(0).get("username");
						String password = homeArrayList.get(0).get("password");
						String account_id = homeArrayList.get(0).get("account_id");

						Log.d(TAG, "Username Password from db name = " + username);

						// Username and password must both match; a wrong password shows the
						// "password" response, and any other mismatch shows "message".
						if (username.contentEquals("MR" + et_username.getText().toString().trim()) && password.contentEquals(pswd) ) {
							String[] kName2 = {"account_id"};
							String[] kValue2 = {account_id};

							// Linked-patient modes still fetch the parent's patient list so
							// updateProfileTable gets the full response; a normal login passes an
							// empty response, which that branch never parses.
							if(type.contentEquals("multiple") || type.contentEquals("keyUpdate")){
								new getpatientlist(pId , account_id).execute();
							}else{
								updateProfileTable(kName2, kValue2,"");
							}

						}else if(!password.contentEquals(pswd)) {
							Constant.showresponsePopup(context, "password");
						}else{
							Constant.showresponsePopup(context, "message");
						}
					}


				} else if (!connectionDetector.isConnectingToInternet()) {
					// A username not stored locally needs the server, so an offline device only
					// gets the no-internet toast.
					Constant.setTextToast(getResources().getString(R.string.nointernet), activity);
				} else {

					Log.d(TAG, "value is not present. New Data 2");
					if (context != null && usernm != null && pswd != null && listener != null && dbManager != null) {

						new LoginMrnumber(context, usernm, pswd, progressDialog, listener, dbManager).execute();


					}
				}
			}
		}
	}






	/**
	 * Finishes a login for the account given by kName2/kValue2. It reads the baby_profile and
	 * home_table_patient rows, and either starts the linked-patient chain from fullResponse or
	 * saves the session and opens the next screen.
	 */
	private void updateProfileTable(String[] kName2, String[] kValue2 , String fullResponse){

		try{
			ArrayList<HashMap<String, String>> babyArrayList = dbManager.getRecordsWithWhereCondition("baby_profile", kName2, null, kValue2);
			Log.d(TAG, "babyArrayList = " + babyArrayList.size());

			ArrayList<HashMap<String, String>> homeArrayList = dbManager.getRecordsWithWhereCondition("home_table_patient", kName2, null, kValue2);
			Log.d(TAG, "homeArrayList = " + homeArrayList.size());


			// Without a baby_profile row for the account the login cannot continue, and the outer
			// else shows the failed toast.
			if(babyArrayList.size() != 0){
				// The doctor id may be stored as the text "null"; that case is skipped like a real
				// null, and dname keeps its earlier value.
				if(babyArrayList.get(0).get("dr_accountid") != null && !babyArrayList.get(0).get("dr_accountid").toLowerCase().contentEquals("null")){

					String[] kName1 = {"dr_accountid"};
					String[] kValue1 = {""+babyArrayList.get(0).get("dr_accountid")};
					ArrayList<HashMap<String, String>> doctorArrayList = dbManager.getRecordsWithWhereCondition("dr_profile", kName1, null, kValue1);

					if(doctorArrayList.size() != 0) {

						Log.d(TAG, "doctor Path = " + doctorArrayList.get(0).get("dr_accountid"));
						Log.d(TAG, "doctor Name = " + doctorArrayList.get(0).get("dr_name"));

						dname = doctorArrayList.get(0).get("dr_name");

					}
				}

				// Linked-patient path: the row's values are copied into activity fields because
				// the later async tasks read them there, not from the database.
				if(type.contentEquals("multiple") || type.contentEquals("keyUpdate")){
					cover = babyArrayList.get(0).get("cover");
					path = babyArrayList.get(0).get("profile");
					account_id = babyArrayList.get(0).get("account_id");
					token = babyArrayList.get(0).get("token_key");
					recordId = babyArrayList.get(0).get("record_id");
					tel_number = babyArrayList.get(0).get("phone_no");
					token_secret = babyArrayList.get(0).get("token_secret");
					mr_number = babyArrayList.get(0).get("mr_number");
					firstname = babyArrayList.get(0).get("first_name")+ " " + babyArrayList.get(0).get("last_name");
					dob = babyArrayList.get(0).get("dob");
					gender = babyArrayList.get(0).get("gender");
					percentage = babyArrayList.get(0).get("profile_percent");

					// Expects a response shaped like
					// {"myhealth":[{"success":"1","childs":[...]}]}; a missing key or a non-JSON
					// string such as "" throws JSONException, which the catch at the end turns
					// into a dismissed dialog.
					JSONObject jsonObject =new JSONObject(fullResponse);

					JSONArray myHealthJsonArray = jsonObject.getJSONArray("myhealth");
					JSONObject jsonObject1 = myHealthJsonArray.getJSONObject(0);

					String success = jsonObject1.getString("success");


					boolean booShow = false;

					if(success.contentEquals("1")){

						JSONArray jarry = jsonObject1.getJSONArray("childs");
						if (jarry.length() > 0) {
							String mrId = mr_number;
							for (int j = 0; j < jarry.length(); j++) {

								JSONObject jchild1 = jarry.getJSONObject(j);

								String childMrId = jchild1.getString("child_id");
								String accountId = jchild1.getString("accountid");

								Log.d(TAG, mrId + " , child = " + childMrId);

								// The patient counts as already linked when any child in the
								// parent's list has the same MR number or the same account id.
								if(mrId.contentEquals(childMrId) || account_id.contentEquals(accountId)){
									booShow = true;
									break;
								}
							}
						}
					}



					Log.d(TAG , "booShow = "+booShow);

					// An already-linked patient ends the flow with a toast, and no registration
					// request is sent.
					if(booShow){
						APIConstant.setTextToast(getResources().getString(R.string.alreadysignin),LoginActivity.this);
						Constant.progressDialogDismiss(progressDialog, context);
					}else{

						// "keyUpdate" always continues; "multiple" continues only when
						// Constant.patientList has no entry with the same MR number or account id.
						boolean proceedwithrequest = false;

						if(type.contentEquals("keyUpdate")){
							proceedwithrequest = true;
						}else{
							if (type.contentEquals("multiple")) {
								boolean booMR = false;
								for (int i = 0; i < Constant.patientList.size(); i++) {
									String mrNum = Constant.patientList.get(i).get("mrid");
									String accountId = Constant.patientList.get(i).get("account_id");

									// A matching entry stops the flow with the "patient added"
									// toast; the loop breaks at the first match.
									if (mr_number != null && account_id != null &&(mr_number.contentEquals(mrNum) || accountId.contentEquals(account_id))) {
										booMR = true;
										Constant.progressDialogDismiss(progressDialog, context);
										Constant.setTextToast(getResources().getString(R.string.patientadded), activity);
										break;
									}
								}

								if (!booMR) {
									Log.d(TAG, "doctor Path = " + firstname);
									Log.d(TAG, "doctor Name = " + dname);
									Log.d(TAG, "doctor Name = " + tel_number);
									proceedwithrequest = true;
								}
							}
						}



						if(proceedwithrequest){

							ArrayList<String> array = new ArrayList<String>();

							// Registration always uses the first child in the list; with success
							// other than "1" or an empty list, nothing is sent and the progress
							// dialog stays open.
							if(jsonObject1.getString("success").contentEquals("1")){

								JSONArray jarry = jsonObject1.getJSONArray("childs");

								String pName = Constant.datee.getString("p_name", null);
								String pEmail = Constant.datee.getString("p_email", null);
								String pPhone = Constant.datee.getString("p_phone", null);
								String relation = Constant.datee.getString("masterrelation", null);

								if (jarry.length() > 0) {
									JSONObject jchild1 = jarry.getJSONObject(0);

									String firstnam = jchild1.getString("child_name");
									String mid = jchild1.getString("child_id");
									// Turns a "DMR" prefix into "MR", for example "DMR45" becomes
									// "MR45", before the id is passed to UpdatePatientAccount.
									mid = mid.replace("DMR", "MR");
									String drname = jchild1.getString("drname");
									String demail = jchild1.getString("doctor_email");
									String tel = jchild1.getString("mobile");

									// UpdatePatientAccount reports back through
									// addProfileAsyncTaskListener, which starts GetWallet and so
									// continues the chain.
									new UpdatePatientAccount(activity, firstnam, mid, tel, drname, demail, 0, jarry, array, type, pEmail, pName, pPhone, relation, dbManager, addProfileAsyncTaskListener).execute();
								}
							}
						}
					}

				}else{

					// Normal login: the stored profile and home values are copied into the
					// "datefun" preferences that the rest of the app reads.
					Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);

					SharedKey.babyFieldUpdate(Constant.datee, babyArrayList);

					if(homeArrayList.size() > 0){
						//updates the records in home_table_patient
						SharedKey.homeFieldUpdate(Constant.datee, homeArrayList);
					}

					editor = preferences.edit();

					// Either way the password is stored empty; only the username and the checkbox
					// state are remembered.
					if(this.cb_rememberme.isChecked()) {
						editor.putString("remembername", ""+ et_username.getText().toString()).commit();
						editor.putString("rememberpassword", "" +"").commit();
						editor.putString("rememberme", ""+ this.cb_rememberme.isChecked()).commit();
					}else{
						editor.putString("remembername", ""+"").commit();
						editor.putString("rememberpassword", "" +"").commit();
						editor.putString("rememberme", ""+ this.cb_rememberme.isChecked()).commit();
					}

					// Read before the activity finishes; it decides which screen opens next.
					String drEmail = babyArrayList.get(0).get("dr_accountid");

					if (Constant.datee != null) {

						Constant.datecom = Constant.datee.edit();
						Constant.datecom.putString("childpos", "0").commit();
						Constant.datecom.putString("chat_message", ""+"").commit();

						// When the doctor row exists, its id, name, image path, phones and
						// hospital become the selected doctor, and doctorpos resets to 0 to match.
						if(babyArrayList.get(0).get("dr_accountid") != null && !babyArrayList.get(0).get("dr_accountid").toLowerCase().contentEquals("null")){

							String[] kName1 = {"dr_accountid"};
							String[] kValue1 = {""+babyArrayList.get(0).get("dr_accountid")};
							ArrayList<HashMap<String, String>> doctorArrayList = dbManager.getRecordsWithWhereCondition("dr_profile", kName1, null, kValue1);

							if(doctorArrayList.size() != 0) {

								Log.d(TAG, "doctor Path = " + doctorArrayList.get(0).get("dr_accountid"));
								Log.d(TAG, "doctor Name = " + doctorArrayList.get(0).get("dr_name"));

								Constant.datecom.putString("doctor_id", ""+ doctorArrayList.get(0).get("dr_id")).commit();

								Constant.datecom.putString("doctorpos","0").commit();
								Constant.datecom.putString("doctorId",""+doctorArrayList.get(0).get("dr_accountid")).commit();
								Constant.datecom.putString("docpath", ""+doctorArrayList.get(0).get("profile_image_local_path")).commit();
								Constant.datecom.putString("dname", ""+doctorArrayList.get(0).get("dr_name")).commit();
								Constant.datecom.putString("dcontactno1", ""+doctorArrayList.get(0).get("telephone_1")).commit();
								Constant.datecom.putString("dcontactno2", ""+doctorArrayList.get(0).get("telephone_2")).commit();
								Constant.datecom.putString("hospital_name", ""+doctorArrayList.get(0).get("hospital_name")).commit();

							}
						}

						Constant.datecom.commit();

						// Both branches write the same value, the checkbox state as the text
						// "true" or "false".
						if (this.cb_termsncondition.isChecked()) {
							Constant.datecom.putString("remember_terms", ""+this.cb_termsncondition.isChecked());
						} else {
							Constant.datecom.putString("remember_terms", ""+this.cb_termsncondition.isChecked());
						}
						Constant.datecom.commit();
					}

					editor.commit();

					Constant.progressDialogDismiss(progressDialog, context);
					Constant.setTextToast(getResources().getString(R.string.loggedin),LoginActivity.this);

					// finish() only schedules the activity to close, so the startActivity calls
					// below still run from this context.
					finish();
					if(drEmail != null){
						// Six fixed account strings, three values each in raw and percent-encoded
						// form, open WelcomeHome_Activity; any other doctor, or none, goes through
						// showNextAct.
						if (drEmail.contentEquals("doctor1@clinic.example") || drEmail.contentEquals("doctor1%40clinic.example")
								|| drEmail.contentEquals("doctor2@clinic.example") || drEmail.contentEquals("doctor2%40clinic.example") || drEmail.contentEquals("doctor3%40clinic.example")|| drEmail.contentEquals("doctor3@clinic.example")) {
							startActivity(new Intent(LoginActivity.this, WelcomeHome_Activity.class));
						} else{
							showNextAct();
						}
					}else{
						showNextAct();
					}
				}
			}else{



				// A missing baby_profile row ends the login with a failed toast.
				Constant.setTextToast(getResources().getString(R.string.failed),LoginActivity.this);
				Constant.progressDialogDismiss(progressDialog, context);
			}
		}catch (JSONException js){
			Constant.progressDialogDismiss(progressDialog, context);

		}




	}

	//user single patient Registration
	public class singlepatientReg extends AsyncTask<String, String, String> {

		/**
		 * Sends the final mhchild.php request that registers the patient under pid. Its fields are
		 * copied from the caller, apart from dmrId, which always comes from the activity's
		 * mr_number.
		 */
		String  pid=null, firstname=null, dob=null, gendertype=null, tAmount=null, flashingStar=null, dmrId=null,
				docname=null, tel_number=null , path= null , cover =null , subscription = null , mode = "1" , drAccountId = null;
		String percentage;

		int statusCode = 0;


		public singlepatientReg(String pid, String firstname, String dob, String gendertype, String tAmount, String flashingStar, String docname, String tel_number, String path, String cover, String subscription , String percentage , String drAccountId) {

			this.pid=pid;
			this.gendertype=gendertype;
			// Gender is sent as a code: "male" becomes "0" and "female" becomes "1" in any letter
			// case; any other value is sent unchanged.
			if(gendertype.toLowerCase().contentEquals("male")){
				this.gendertype="0";
			}else if(gendertype.toLowerCase().contentEquals("female")){
				this.gendertype="1";

			}

			this.firstname=firstname;
			this.dob=dob;
			this.tAmount=tAmount;
			this.path = Constant.getPath(path);
			this.cover = Constant.getCover(cover);
			this.flashingStar=flashingStar;
			this.dmrId=mr_number;
			this.tel_number=tel_number;
			this.docname = docname;
			this.subscription = subscription;
			this.percentage = percentage;

			// mode is "2" for "keyUpdate" and "1" otherwise, because the field already defaults to
			// "1".
			if(type.contentEquals("keyUpdate")) {
				mode = "2";
			}else if(type.contentEquals("multiple")) {
				mode = "1";
			}

			this.drAccountId = drAccountId;
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {

				DefaultHttpClient httpClient = new DefaultHttpClient();
				// Only cname and drname are URL-encoded; the other values are concatenated raw,
				// and percentage must be a whole number or parseInt throws.
				String addChildServerReq = Constant.FWAddress +"mhchild.php?mode="+mode+"&pid="+pid+"&cid="+dmrId+"&cname="+URLEncoder.encode(firstname, "UTF-8")+"&atoken="+token+"&asecret="+token_secret
						+"&dob="+dob+"&aid="+account_id+"&profile="+path+"&cover="+cover+"&gender="+gendertype
						+"&demail="+drAccountId+"&rstring=false&amount="+tAmount+"&fstar="+flashingStar
						+"&rid="+recordId+"&mobile="+tel_number+"&drname="+URLEncoder.encode(docname, "UTF-8")+"&subscription="+subscription
						+"&profile_percent="+Integer.parseInt(percentage);
				// Any spaces left in the raw values are encoded as %20, so the URL can be parsed
				// by HttpPost.
				addChildServerReq = addChildServerReq.replace(" ", "%20");

				HttpPost httpPost = new HttpPost(addChildServerReq);


				httpPost.addHeader("Content-Type", "application/json");


				HttpResponse httpResponse = httpClient.execute(httpPost);

				statusCode = httpResponse.getStatusLine().getStatusCode();
				Log.i(TAG, "SingelPatientReg Statuscode = "+statusCode);



				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
				StringBuilder builder = new StringBuilder();
				for (String line = null; (line = reader.readLine()) != null;) {
					builder.append(line);
				}

				return builder.toString();

			} catch (ClientProtocolException e) {
				Log.e(TAG, ""+e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, ""+e.getMessage());
			} catch (NumberFormatException e) {
				Log.e(TAG, ""+e.getMessage());
			}

			return null;

		}

		@Override

		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			// A response containing "<h4>" or "error" is treated as a failure and ignored, so the
			// progress dialog is left as it is.
			if(result != null){
				if(result.contains("<h4>") || result.contains("error")){

				}else{

					// Linked-patient modes store the parent's details on the patient's home row
					// and then save the preferred doctor; a normal login goes straight to
					// loginSuccessfully.
					if(type.contentEquals("multiple") || type.contentEquals("keyUpdate")){
						String relation = ""+Constant.datee.getString("masterrelation", null);
						String pName = ""+Constant.datee.getString("p_name", null);
						String pEmail = ""+Constant.datee.getString("p_email", null);
						String pPhone = ""+Constant.datee.getString("p_phone", null);

						Log.d(TAG, "pname = "+pName+", dEmail = "+pEmail+", phone = "+pPhone+", relation = "+relation);

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("parent_email", ""+pEmail);
						map.put("parent_name", ""+pName);
						map.put("parent_phone", ""+pPhone);
						map.put("parent_status", "false");
						map.put("relation", ""+relation);
						map.put("p_ooid", ""+pid);
						map.put("amount", ""+tAmount);


						// The parent fields are written only when a home row already exists for
						// account_id; no row is inserted otherwise.
						boolean status = dbManager.isValuePresentInTable("home_table_patient", "account_id", account_id);

						if(status){
							Log.d(TagName.TAG, "Multi PROFILE UPDATED");
							String[] kName = {"account_id"};
							String[] kValue = {account_id};
							dbManager.updateTable("home_table_patient", map, kName, null, kValue);
						}
						// setPreferDoctor finishes the linked-patient flow through
						// loginMultipleChild when the server accepts the request.
						setPreferDoctor();



						Log.d(TAG, pid+" - Added Patient REG = "+result.toString());
					}else{
						Log.d(TAG, "lOGIN SUCCESSFULLY");
						loginSuccessfully(drAccountId);
					}
				}
			}
		}
	}

	/**
	 * Fetches the doctor subscription plans for account_id with an OAuth-signed GET and decides
	 * which subscription code singlepatientReg sends: "2" when there is no plan or an error, or a
	 * further SubscriptionValidation check when plans exist.
	 */
	public class SubscriptionModule extends AsyncTask<String, String, String> {

		String  pid=null, firstname=null, dob=null, gendertype=null, tAmount=null, flashingStar=null,
				docname=null, tel_number=null , path= null , cover =null , drAccountId = null;
		String percentage;
		public SubscriptionModule(String pid, String firstname, String dob, String gendertype, String tAmount, String flashingStar, String docname, String tel_number, String path, String cover, String percentage , String drAccountId) {

			this.pid=pid;
			this.tAmount=tAmount;
			this.flashingStar=flashingStar;
			this.docname = docname;
			this.firstname=firstname;
			this.dob=dob;
			this.gendertype=gendertype;
			this.path = path;
			this.cover = cover;
			this.tel_number=tel_number;
			this.percentage = percentage;
			this.drAccountId = drAccountId;
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Decodes the shared account_id field in place, so later tasks that read it also
				// get the decoded value.
				account_id = URLDecoder.decode(account_id, "UTF-8");

				ArrayList<NameValuePair> searchList = new ArrayList<NameValuePair>();
				searchList.add(new BasicNameValuePair("account_email", account_id));

				String searchString = URLEncodedUtils.format(searchList,"utf-8");

				Log.d(TAG, "Subscription Module Input = "+searchString);

				// The consumer is signed with the user's token pair, so the request carries the
				// account's OAuth credentials.
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY",
						"YOUR_CONSUMER_SECRET");

				consumer.setTokenWithSecret(token, token_secret);

				String doctorRegReq = Constant.digitalAddress+"accounts/"+account_id+"/payment/subscription/plan/doctor/?"+searchString;
				HttpGet httpGet = new HttpGet(doctorRegReq);
				Log.d(TAG, "Subscription Module API = "+doctorRegReq);

				httpGet.setHeader("response_format", "application/json");


				consumer.sign(httpGet);

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpGet);

				Log.d(TAG, "Subscription Module Status = "+httpResponse.getStatusLine().getStatusCode());
				String responseBody = EntityUtils.toString(httpResponse.getEntity());

				return responseBody;
			} catch (IOException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);

			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);

			} catch (OAuthCommunicationException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);

			}

			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			if(result != null){

				Log.d(TAG, "Subscription Module Response = "+result);
				// An error page or error text does not stop the chain; registration still runs
				// with subscription "2".
				if(result.contains("<h4>") || result.contains("error")){


					singlepatientReg(pid, firstname, dob, gendertype, tAmount, flashingStar, docname, tel_number, path, cover, "2" , percentage , drAccountId);
					Constant.progressDialogDismiss(progressDialog, context);

				}else{

					try {

						JSONObject jsonObject = new JSONObject(result);

						// Only a response with "status" is examined; without it, or with an
						// is_subscribed value other than "true"/"false", nothing further happens.
						if(jsonObject.has("status")){


							if(jsonObject.has("is_subscribed")){

								if(jsonObject.getString("is_subscribed").contentEquals("true")){

									if(jsonObject.has("result")){

										JSONArray jsonArray = jsonObject.getJSONArray("result");

										// Each plan in "result" is stored as a string map; "" +
										// getString keeps every value as text.
										for(int i = 0; i<jsonArray.length(); i++){

											JSONObject jsonObject1 = jsonArray.getJSONObject(i);

											HashMap<String, String> map = new HashMap<String, String>();

											map.put("product_code", ""+ jsonObject1.getString("product_code"));
											map.put("created_date", ""+ jsonObject1.getString("created_date"));
											map.put("amount", ""+ jsonObject1.getString("amount"));
											map.put("duration_in_days", ""+ jsonObject1.getString("duration_in_days"));
											map.put("is_active", ""+ jsonObject1.getString("is_active"));
											map.put("currency_code", ""+ jsonObject1.getString("currency_code"));
											map.put("modified_date", ""+ jsonObject1.getString("modified_date"));
											map.put("category", ""+ jsonObject1.getString("category"));
											map.put("id", ""+ jsonObject1.getString("id"));

											productList.add(map);
										}

										// Any stored plan leads to SubscriptionValidation, which
										// checks whether the account actually holds one; an empty
										// list registers with "2".
										if(productList.size() > 0){
											new SubscriptionValidation(pid , firstname , dob , gendertype , tAmount , flashingStar , docname , tel_number , path , cover , percentage , drAccountId).execute();
										}else if(productList.size() == 0){
											singlepatientReg(pid, firstname, dob, gendertype, tAmount, flashingStar, docname, tel_number, path, cover, "2" , percentage , drAccountId);
										}
									}
								}else if(jsonObject.getString("is_subscribed").contentEquals("false")){
									singlepatientReg(pid, firstname, dob, gendertype, tAmount, flashingStar, docname, tel_number, path, cover, "2" , percentage , drAccountId);
								}

							}else{
								// Reached only when "is_subscribed" is missing; getString then
								// throws JSONException, which the catch below logs.
								if(jsonObject.getString("is_subscribed").contentEquals("false")){
									singlepatientReg(pid, firstname, dob, gendertype, tAmount, flashingStar, docname, tel_number, path, cover, "2" , percentage , drAccountId);
								}
							}
						}

					} catch (JSONException js){
						Log.e(TAG, ""+js.getMessage());
					}

				}
			}
		}
	}

	/**
	 * Lists the account's subscriptions with an OAuth-signed GET and maps the answer to
	 * singlepatientReg's subscription code: "0" for subscribed, "1" for not subscribed, "2" on an
	 * error response.
	 */
	public class SubscriptionValidation extends AsyncTask<String, String, String> {

		String  pid=null, firstname=null, dob=null, gendertype=null, tAmount=null, flashingStar=null,
				dname=null, tel_number=null , path= null , cover =null , drAccountId = null;
		String percentage;
		public SubscriptionValidation(String pid, String firstname, String dob, String gendertype, String tAmount, String flashingStar, String dname, String tel_number, String path, String cover, String percentage , String drAccountId) {

			this.pid=pid;
			this.tAmount=tAmount;
			this.flashingStar=flashingStar;
			this.dname=dname;
			this.firstname=firstname;
			this.dob=dob;
			this.gendertype=gendertype;
			this.path = path;
			this.cover = cover;
			this.tel_number=tel_number;
			this.percentage = percentage;
			this.drAccountId = drAccountId;
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Decoding an account_id that is already decoded leaves it unchanged unless it
				// still contains percent or plus characters.
				account_id = URLDecoder.decode(account_id, "UTF-8");



				ArrayList<NameValuePair> searchList = new ArrayList<NameValuePair>();
				searchList.add(new BasicNameValuePair("account_email", account_id));

				String searchString = URLEncodedUtils.format(searchList,"utf-8");

				Log.d(TAG, "Subscription Validation Input = "+searchString);

				OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY",
						"YOUR_CONSUMER_SECRET");

				consumer.setTokenWithSecret(token, token_secret);

				String doctorRegReq = Constant.digitalAddress+"accounts/"+account_id+"/payment/subscription/list/?"+searchString;
				HttpGet httpGet = new HttpGet(doctorRegReq);
				Log.d(TAG, "Subscription Validation API = "+doctorRegReq);

				httpGet.setHeader("response_format", "application/json");


				consumer.sign(httpGet);

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpGet);

				Log.d(TAG, "Subscription Validation Status = "+httpResponse.getStatusLine().getStatusCode());
				String responseBody = EntityUtils.toString(httpResponse.getEntity());

				return responseBody;
			} catch (IOException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);

			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);

			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);

			} catch (OAuthCommunicationException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);

			}

			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			if(result != null){

				Log.d(TAG, "Subscription Validation Response = "+result);

				if(result.contains("<h4>") || result.contains("error")){

					Constant.progressDialogDismiss(progressDialog, context);

					singlepatientReg(pid, firstname, dob, gendertype, tAmount, flashingStar, dname, tel_number, path, cover, "2" , percentage , drAccountId);

				}else{
					try {
						JSONObject jsonObject = new JSONObject(result);

						// A missing is_subscribed, or the text "null", stops the chain with no
						// registration call.
						if(jsonObject.has("is_subscribed") && !jsonObject.getString("is_subscribed").equalsIgnoreCase("null")){

							if(jsonObject.getString("is_subscribed").equalsIgnoreCase("true")){
								singlepatientReg(pid, firstname, dob, gendertype, tAmount, flashingStar, dname, tel_number, path, cover, "0" , percentage , drAccountId);

							}else if(jsonObject.getString("is_subscribed").equalsIgnoreCase("false")){
								singlepatientReg(pid, firstname, dob, gendertype, tAmount, flashingStar, dname, tel_number, path, cover, "1" , percentage , drAccountId);
							}

						}
					} catch (JSONException e) {
						Log.e(TAG, ""+e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Posts the patient's name, mobile, doctor and MR number to account.php to read the wallet
	 * total, then passes that total as tAmount to SubscriptionModule.
	 */
	public class GetWallet  extends  AsyncTask<String, String, String> {

		String  firstname=null, dob=null, gender=null , tAmount;
		String path = null;
		String cover = null;
		String percentage = null;
		String drAccountId = null;
		int statusCode = 0;

		/**
		 * The values are copied from the caller; tel_number, dname and mr_number come from the
		 * activity fields filled by updateProfileTable.
		 */
		public GetWallet(String fname , String dob , String gender , String path , String cover , String percentage , String drAccountId){
			this.gender = gender;
			this.dob = dob;
			this.firstname = fname;
			this.path = path;
			this.cover = cover;
			this.percentage = percentage;
			this.drAccountId = drAccountId;
		}



		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}



		@Override
		protected String doInBackground(String... params) {


			String addChildLocalReq;

			try {
				JSONObject jsonData=new JSONObject();


				jsonData.put("uname", firstname);
				jsonData.put("umobile", tel_number);
				jsonData.put("dname", ""+dname);
				jsonData.put("demail", drAccountId);

				// reftype is 1 only when the "refertype" preference is exactly "true"; a missing
				// value or any other value sends 0.
				if("true".equals(preferences.getString("refertype",null))){
					jsonData.put("reftype", 1);
				}else{
					jsonData.put("reftype", 0);
				}

				jsonData.put("mrid", mr_number);

				Log.d(TAG, "GetWallet Input = "+jsonData.toString());

				OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY",
						"YOUR_CONSUMER_SECRET");

				// The body is JSON, and both the entity content type and the explicit multipart
				// header are set on the request.
				addChildLocalReq= Constant.paymentAddress+"account.php";

				HttpPost postRequest = new HttpPost(addChildLocalReq);

				Log.d(TAG, "GetWallet API = " + addChildLocalReq);
				postRequest.setHeader("response_format", "application/json");
				postRequest.setHeader("Keytoken", "YOUR_KEY_TOKEN");
				postRequest.addHeader("Content-type", "multipart/form-data");


				StringEntity input = new StringEntity(jsonData.toString(), HTTP.UTF_8);
				input.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
				postRequest.setEntity(input);

				// Signing happens after the entity is set; the consumer has no token, so only the
				// consumer key and secret are used.
				consumer.sign(postRequest);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(postRequest);


				statusCode = httpResponse.getStatusLine().getStatusCode();

				Log.d(TAG, "GetWallet Status Code = "+statusCode);

				String result = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG, "GetWallet Output = "+result);



				return result;
			} catch (IOException e) {
				Log.d(TAG, ""+e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.d(TAG, ""+e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.d(TAG, ""+e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.d(TAG, ""+e.getMessage());
			} catch (JSONException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			if((result) != null){
				// Only HTTP 200 continues the chain; other statuses, or a null result after an
				// exception, stop it without dismissing the dialog.
				if(statusCode == 200){
					try {

						JSONObject jsonObject = new JSONObject(result);

						JSONArray jsonArray = jsonObject.getJSONArray("wallet");

						for(int i =0;i<jsonArray.length(); i++){
							JSONObject jsonObject1 = jsonArray.getJSONObject(i);

							if(jsonObject1.getString("success").contentEquals("1")){

								JSONArray jsonArray1 = jsonObject1.getJSONArray("response");


								Constant.datecom = Constant.datee.edit();


								// When several entries are returned, the last "total" wins, e.g.
								// totals 10 then 25 leave tAmount = "25"; with no successful entry
								// tAmount stays null.
								for (int j = 0; j < jsonArray1.length(); j++) {

									JSONObject jsonObject2 = jsonArray1.getJSONObject(j);

									tAmount = jsonObject2.getString("total");

									Log.d(TAG, ""+tAmount);
									jsonObject2.getString("timestamp");
								}

							}


						}

						// pId, not a value from the wallet response, is passed as the parent id.
						new SubscriptionModule(pId , firstname , dob , gender , tAmount , "true" , dname , tel_number , path , cover , percentage , drAccountId).execute();

					} catch (JSONException e) {
						Log.e(TAG, ""+e.getMessage());
					}

				}

			}
		}
	}

	/**
	 * Fetches the parent's patient list from mhchild.php for mOOId, tags the patient's stored rows
	 * with the parent details, and passes the response on to updateProfileTable.
	 */
	public class getpatientlist extends AsyncTask<String, String, String> {

		String mOOId = null;
		int statusCode = 0;
		String account_id = null;

		public getpatientlist(String mOOId , String account_id){
			this.mOOId = mOOId;
			this.account_id = account_id;
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {

				DefaultHttpClient httpClient = new DefaultHttpClient();
				// Only the parent id is sent; the response is the JSON that updateProfileTable
				// checks for an already-linked child.
				String addChildServerReq = Constant.FWAddress +"mhchild.php?&pid="+mOOId;
				Log.d(TAG, "Login Patient List API = "+addChildServerReq);
				HttpPost httpPost = new HttpPost(addChildServerReq);
				httpPost.addHeader("Content-Type", "application/json");


				HttpResponse httpResponse = httpClient.execute(httpPost);

				statusCode = httpResponse.getStatusLine().getStatusCode();
				Log.d(TAG, "Login Patient List Status Code = "+statusCode);



				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
				StringBuilder builder = new StringBuilder();
				for (String line = null; (line = reader.readLine()) != null;) {
					builder.append(line);
				}

				return builder.toString();

			} catch (ClientProtocolException e) {
				Log.e(TAG, ""+e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, ""+e.getMessage());
			}

			return null;

		}

		@Override

		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			// A non-200 status or a failed request stops here, so updateProfileTable never runs
			// and the progress dialog stays as it is.
			if(result != null && statusCode == 200){

				Log.d(TAG, "Login Patient List = "+result);


				String pName = "" + Constant.datee.getString("p_name", null);
				String pEmail = "" + Constant.datee.getString("p_email", null);
				String pPhone = "" + Constant.datee.getString("p_phone", null);
				String relation = "" + Constant.datee.getString("masterrelation", null);

				Log.d(TAG, "pname = "+pName+", dEmail = "+pEmail+", phone = "+pPhone+", relation = "+relation);

				HashMap<String, String> patientMap = new HashMap<String, String>();

				patientMap.put("parent_email", ""+pEmail);
				patientMap.put("parent_name", ""+pName);
				patientMap.put("parent_phone", ""+pPhone);
				patientMap.put("relation", ""+relation);
				// The stored p_ooid comes from the activity's pId, not from mOOId; both call sites
				// pass pId, so the two agree.
				patientMap.put("p_ooid", ""+pId);
				patientMap.put("parent_status", "false");

				HashMap<String, String> babyMap = new HashMap<String, String>();

				babyMap.put("p_ooid", ""+pId);

				String[] kName = {"account_id"};
				String[] kValue = {account_id};

				// Each table is updated only when a row already exists for the account id; missing
				// rows are not created.
				boolean st = dbManager.isValuePresentInTable("home_table_patient", "account_id", account_id);

				if(st){
					Log.d(TagName.TAG, "New Multi PROFILE UPDATED");
					dbManager.updateTable("home_table_patient", patientMap, kName, null, kValue);
				}

				boolean st1 = dbManager.isValuePresentInTable("baby_profile", "account_id", account_id);

				if(st1){
					dbManager.updateTable("baby_profile", babyMap, kName, null, kValue);
				}



				// Runs even when neither table was updated; updateProfileTable then shows the
				// failed toast if baby_profile has no row.
				updateProfileTable(kName, kValue, result);
			}
		}
	}

	/**
	 * Ends a linked-patient login: it reports RESULT_OK to the caller and closes the screen.
	 */
	private void loginMultipleChild(){

		Constant.progressDialogDismiss(progressDialog, context);
		Constant.setTextToast(getResources().getString(R.string.successlogin), activity);

		setResult(RESULT_OK);
		finish();
	}

	// Reads the credential SMS from the inbox and keeps the username and password of the latest one
	public void fetchInbox() {
		// found turns true as soon as the inbox has any messages, even when none of them passes
		// the filters below.
		boolean  found = false;
		List<Date> dates = new ArrayList<Date>();
		ArrayList<HashMap<String, String>> msges = new ArrayList<>();
		Uri mSmsinboxQueryUri = null;

		// Telephony's inbox URI is used from API 19 (KITKAT) on; older devices query the raw sms
		// provider, which also returns sent messages.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			mSmsinboxQueryUri = Telephony.Sms.Inbox.CONTENT_URI;

		} else {
			mSmsinboxQueryUri = Uri.parse("content://sms/");

		}

		Cursor cursor1 = getContentResolver().query(mSmsinboxQueryUri, null, null, null, null);

		try {

			if (cursor1 != null) {

				if (cursor1.getCount() > 0) {

					found = true;

					if (cursor1.moveToFirst()) {

						for (int i = 0; i < cursor1.getCount(); i++) {

							HashMap<String, String> msg = new HashMap<>();
							String add = cursor1.getString(cursor1.getColumnIndexOrThrow("address"));
							String msg1 = cursor1.getString(cursor1.getColumnIndexOrThrow("body"));

							int timeIndex = cursor1.getColumnIndex("date");


							if (add != null && msg1 != null && String.valueOf("" + timeIndex) != null) {
								// Keeps messages whose sender contains one of two fixed sender
								// codes, whose body has no "OTP", and whose body mentions
								// "UserName", "Password" or "Wishing".
								if (add.contains("HELYXN") || add.contains("MYHLTH")) {
									if (!msg1.contains("OTP")) {
										if (msg1.contains("UserName") || msg1.contains("Password") || msg1.contains("Wishing")) {

											long time = cursor1.getLong(timeIndex);
											Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
											calendar.setTimeInMillis(time);
											// The date string uses 12-hour "hh" with no AM/PM, and
											// it is later used as the key to find the newest
											// message again.
											String date = DateFormat.format("dd-MM-yyyy hh:mm:ss", calendar).toString();

											dates.add(calendar.getTime());
											msg.put("body", msg1);
											msg.put("time", date);

											msges.add(msg);

											Log.d(TAG, " - " + time + "TIME = " + date);


										}
									}
								}
							}

							cursor1.moveToNext();
						}
					}
				}

				cursor1.close();

			}

		} catch (Exception ex) {

			Log.e(TAG, ex.getMessage() + "");

		} finally {

			try {

				if (cursor1 != null) {
					// close your cursor
					if (!cursor1.isClosed()) {
						cursor1.close();
					}
				}

			} catch (Exception ex) {

				Log.e(TAG, ex.getMessage() + "");

			}

		}

		if (found) {
			// Sorted oldest first, so after the loop finalTime holds the newest matching message
			// formatted the same way as the stored "time" values.
			Collections.sort(dates, new Comparator<Date>() {
				@Override
				public int compare(Date date, Date date2) {
					return date.compareTo(date2);
				}
			});


			String finalTime = null;

			for (int j = 0; j < dates.size(); j++) {
				System.out.println(dates.get(j).toString());
				Calendar cal = Calendar.getInstance();
				cal.setTime(dates.get(j));

				finalTime = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(cal.getTime());

			}

			for (int k = 0; k < msges.size(); k++) {

				String time = msges.get(k).get("time");
				// Messages are matched by formatted second; if two share the same second, each is
				// parsed and the last one in cursor order wins.
				if (finalTime.trim().toString().contentEquals(time.trim().toString())) {

					String msg_r = msges.get(k).get("body");

					// Example body "Your UserName:MR123 & Password:abc Wishing you" splits at "&"
					// into "Your UserName:MR123" and "Password:abc Wishing you". The last token of
					// the first part gives "MR123", and the first token of the second gives "abc".
					String[] array = msg_r.split("&");


					if (array.length >= 2) {

						String uname = array[0].toString().trim();
						String pass = array[1].toString().trim();
						String[] a1 = uname.split(" ");
						String[] a2 = pass.split(" ");

						if (a1.length >= 1 && a2.length >= 1) {
							String name = a1[a1.length - 1].trim();
							String pass1 = a2[0].trim();

							String[] usname = name.split(":");
							String[] password = pass1.split(":");

							if (usname.length >= 2 && password.length >= 2) {

								String username = usname[1];
								String password1 = password[1];
								// Removes any "Wishing" stuck to the password token, for the case
								// where the greeting follows with no space.
								String password2 = password1.replace("Wishing", "").trim();

								this.userName = username;
								this.password = password2;

							}


						}
					}

				}

			}

		}


	}

	/**
	 * Deletes a folder tree depth first: files are deleted as they are found, subfolders go
	 * through the same method, and finally parentPath itself is deleted. That last delete succeeds
	 * only when the folder ended up empty.
	 */
	private void deleteChildFiles(File parentPath) {

		if (parentPath.isDirectory()) {

			String[] children = parentPath.list();

			if (children == null || children.length == 0) {
				Log.d(TAG, "DELETEPREVIOUS TOP" + parentPath.getPath());
			} else {
				Log.d(TAG, "DELETEPREVIOUS TOP" + parentPath.getPath());
				for (int i = 0; i < children.length; i++) {
					File file = new File(parentPath, children[i]);
					if (file.isDirectory()) {
						Log.d(TAG, "Recursive Call" + file.getPath());
						deleteChildFiles(file);
					} else {
						Log.d(TAG, "Delete File" + file.getPath());
						boolean result = file.delete(); // Delete children

						if (!result) {
							Log.d(TAG, "DELETE FAIL");
						}
					}

				}
			}
		}
		// Also runs for a plain file, so passing a file deletes just that file.
		parentPath.delete();
	}

	/**
	 * Shows a one-message dialog for a result key; "error" and "password" share one text, and an
	 * unknown key leaves the layout's default content. Both buttons only dismiss it.
	 */
	public void showresponsePopup(final String str) {
		// Dialogs are built only while the activity is alive; the same check is repeated before
		// show() because building takes time.
		if (this.context != null && !((Activity) this.context).isFinishing()) {
			final Dialog dialog = new Dialog(this.context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.altdialog_bookconfirm);
			dialog.findViewById(R.id.dialog_timer).setVisibility(View.GONE);
			TextView tv_dialogcontent = dialog.findViewById(R.id.dialog_content);
			if (str.contentEquals("wrong")) {
				tv_dialogcontent.setText(getResources().getString(R.string.passwordfails));
			} else if (str.contentEquals("permission")) {
				tv_dialogcontent.setText(getResources().getString(R.string.loginaccess));
			} else if (str.contentEquals("error")) {
				tv_dialogcontent.setText(getResources().getString(R.string.correctunp));
			} else if (str.contentEquals("username")) {
				tv_dialogcontent.setText(getResources().getString(R.string.correctusername));
			}else if (str.contentEquals("password")) {
				tv_dialogcontent.setText(getResources().getString(R.string.correctunp));
			}else if (str.contentEquals("message")) {
				tv_dialogcontent.setText(getResources().getString(R.string.donotmatch));
			}
			((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			Button dialog_ok = dialog.findViewById(R.id.dialog_ok);
			dialog_ok.setText(getResources().getString(R.string.key));
			dialog_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			if (this.context != null && !((Activity) this.context).isFinishing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Starts the registration task only for a real parent id, one that is not the text "null" and
	 * is longer than one character. Otherwise the flow ends as a linked-patient login.
	 */
	private void singlepatientReg(String pid, String firstname, String dob, String gendertype, String tAmount, String flashingStar, String docname, String tel_number, String link, String cover, String subscription, String percentage, String drAccountId) {

		// Example: a pId read from unset preferences is "null" and goes to loginMultipleChild, and
		// a one-character id such as "7" does too.
		if(!pid.equalsIgnoreCase("null") && pid.length()>1){
			new singlepatientReg(pid, firstname, dob, gendertype, tAmount, flashingStar, docname, tel_number, link, cover, subscription, percentage , drAccountId).execute();
		}else{
			loginMultipleChild();
		}
	}

	/**
	 * Saves the preferred doctor list for account_id with the user's token pair, reading the value
	 * from "prefer_doctor". A 200 response with no "error" closes the screen through
	 * loginMultipleChild.
	 */
	private void setPreferDoctor(){

		String prefer = ""+Constant.datee.getString("prefer_doctor", null);


		setMultiPatientPreferedListStatusListener = new SetDoctorPreferedList.SetMultiPatientPreferedListStatusListener<String>() {
			@Override
			public void onSetMultiPatientPreferedListStatusListener(String result, int statusCode, int patient_shape, boolean final_status, String patientType) {

				Log.d(TAG, "SetDoctorPreferedListStatusListener Result = "+result+", "+statusCode);

				// Non-200 statuses produce no feedback here; only an error body at 200 shows the
				// retry toast.
				if(statusCode == 200){
					if(result.contains("error")){
						Constant.setTextToast(getResources().getString(R.string.tryagain), LoginActivity.this);
					}else{
						loginMultipleChild();
					}
				}
			}
		};

		new SetDoctorPreferedList(false, context, "Login", token, token_secret, account_id, prefer, progressDialog, null, setMultiPatientPreferedListStatusListener , 0).execute();
	}

	/**
	 * Builds the registration success toast and notification with the patient's first name, then
	 * returns RESULT_OK and closes.
	 */
	private void getChildSuccessfull(){
		Constant.progressDialogDismiss(progressDialog, context);
		Constant.setTextToast(getResources().getString(R.string.congrationregister) + " "+firstname,activity);
		Constant.generateNotification(context,  "Congratulations.\nYou have successfully registered " + firstname + ". ",  "Congratulations.\nYou have successfully registered " + firstname
				+ ", under your login credentials.\nYou may verify and add further profile details now for future use.", "Add Patient");
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Ends a normal login after server registration: it saves the remember-me and terms
	 * preferences, closes the screen and opens the next one using the same doctor rule as
	 * updateProfileTable.
	 */
	private void loginSuccessfully(String drEmail){

		Constant.progressDialogDismiss(progressDialog, context);

		editor = preferences.edit();


		if(cb_rememberme.isChecked()) {
			editor.putString("remembername", ""+ et_username.getText().toString());
			// As in updateProfileTable, the password is never remembered; only the username and
			// the checkbox state are stored.
			editor.putString("rememberpassword", "" +"");
			editor.putString("rememberme", ""+ cb_rememberme.isChecked());
		}else{
			editor.putString("remembername", ""+"");
			editor.putString("rememberpassword", "" +"");
			editor.putString("rememberme", ""+ cb_rememberme.isChecked());
		}

		if (Constant.datee != null) {

			Constant.datecom = Constant.datee.edit();


			if(cb_termsncondition.isChecked()) {
				Constant.datecom.putString("remember_terms", ""+cb_termsncondition.isChecked());
			}else{
				Constant.datecom.putString("remember_terms", ""+cb_termsncondition.isChecked());
			}
			Constant.datecom.commit();
		}

		editor.commit();
		Constant.setTextToast(getResources().getString(R.string.successlogin),activity);
		finish();

		if(drEmail != null){
			if (drEmail.contentEquals("doctor1@clinic.example") || drEmail.contentEquals("doctor1%40clinic.example") || drEmail.contentEquals("doctor2@clinic.example") || drEmail.contentEquals("doctor2%40clinic.example") || drEmail.contentEquals("doctor3@clinic.example")|| drEmail.contentEquals("doctor3%40clinic.example")) {
				startActivity(new Intent(LoginActivity.this, WelcomeHome_Activity.class));
			} else{
				showNextAct();
			}
		}else{
			showNextAct();
		}

	}

	/**
	 * Opens MainActivity and passes the inverse of the "forcelogout" preference as "forcequit":
	 * "true" sends false, any other stored value sends true, and a missing value adds no extra.
	 */
	private void showNextAct(){

		Intent intent = new Intent(this, MainActivity.class);
		if(preferences.getString("forcelogout", null) != null){

			if(preferences.getString("forcelogout", null).contentEquals("true")){
				intent.putExtra("forcequit", false);
			}else{
				intent.putExtra("forcequit", true);
			}
		}
		startActivity(intent);
	}

	/**
	 * Shows the seconds left on the login screen and, when time runs out, either logs in with the
	 * refer-code credentials or shows the auto-login notice.
	 */
	class MyCountDowntimer extends CountDownTimer {

		TextView tv_timer;

		public MyCountDowntimer(long millisInFuture, long countDownInterval, TextView tv_timer) {
			super(millisInFuture, countDownInterval);
			this.tv_timer=tv_timer;

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds modulo 60 with two digits; with 14600 ms left, toSeconds gives
			// 14 and the label reads "14s".
			String text = String.format(Locale.getDefault(), "%02ds",
					TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
			tv_timer.setText(text);

		}

		@Override
		public void onFinish() {
			// Skips the automatic action when the activity is finishing, so no login starts after
			// the screen is gone.
			if(context != null && !((Activity) context).isFinishing() && tv_timer!=null){
				if(userName != null && password!=null){
					// Raised before setText so the text watchers added in showAutomated do not
					// cancel this timer's own fill.
					booTxtChange=true;
					et_password.setText(password);
					et_username.setText(userName);
					tv_timer.setVisibility(View.GONE);
					loginProcess();
				}else{
					tv_timer.setVisibility(View.GONE);
					// "end" is not one of the named keys, so the popup takes its default branch
					// and shows the auto-login text with its own countdown.
					showMessagePopup("end");
				}
			}
		}
	}

	/**
	 * Shows the auto-login and logout notices. "open" and any unknown key run a 14 s
	 * DialogCountDowntimer that closes the dialog; "logout" and "force" stay open until a button
	 * is pressed.
	 */
	public void showMessagePopup(final String str) {
		if (context!=null && !((Activity) context).isFinishing()) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.altdialog_bookconfirm);
			final TextView txt_timer=dialog.findViewById(R.id.dialog_timer);

			final TextView tv_dialogcontent = (TextView) dialog.findViewById(R.id.dialog_content);

			if(str.contentEquals("open")){
				txt_timer.setVisibility(View.VISIBLE);
				// The countdown is kept in a field so either button can cancel it; a second popup
				// replaces the reference, and the earlier timer then cannot be cancelled from the
				// buttons.
				countDownTimerDialog = new DialogCountDowntimer(starttimes, interval, txt_timer, dialog);
				countDownTimerDialog.start();
				tv_dialogcontent.setText(getResources().getString(R.string.automsg));
			}
			else if(str.contentEquals("logout")){
				txt_timer.setVisibility(View.GONE);
				tv_dialogcontent.setText(getResources().getString(R.string.autologout));
			}
			else if(str.contentEquals("force")){
				txt_timer.setVisibility(View.GONE);
				tv_dialogcontent.setText(getResources().getString(R.string.autoforce));
			}
			else{
				// The default branch covers keys such as "end" and shows the auto-login text with
				// a timer.
				txt_timer.setVisibility(View.VISIBLE);
				countDownTimerDialog = new DialogCountDowntimer(starttimes, interval, txt_timer, dialog);
				countDownTimerDialog.start();
				tv_dialogcontent.setText(getResources().getString(R.string.autologin));
			}


			//for cancel button click
			((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					txt_timer.setVisibility(View.GONE);
					if(countDownTimerDialog!=null){
						countDownTimerDialog.cancel();
						countDownTimerDialog=null;
					}
					dialog.dismiss();
				}
			});

			//for ok button click
			Button dialog_ok = ((Button) dialog.findViewById(R.id.dialog_ok));
			dialog_ok.setText(getResources().getString(R.string.key));
			dialog_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					txt_timer.setVisibility(View.GONE);
					if(countDownTimerDialog!=null){
						countDownTimerDialog.cancel();
						countDownTimerDialog=null;
					}
					dialog.dismiss();
				}
			});

			if(context != null && !((Activity) this.context).isFinishing()){
				dialog.show();
			}
		}
	}

	/**
	 * Counts down inside a notice dialog and dismisses the dialog when time runs out.
	 */
	class DialogCountDowntimer extends CountDownTimer {
		TextView tv_timer;
		Dialog dialog;

		public DialogCountDowntimer(long millisInFuture, long countDownInterval, TextView tv_timer, Dialog dialog) {
			super(millisInFuture, countDownInterval);
			this.tv_timer=tv_timer;
			this.dialog = dialog;

		}

		@Override
		public void onTick(long millisUntilFinished) {
			String text = String.format(Locale.getDefault(), "%02ds",
					TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
			if(tv_timer!=null){
				tv_timer.setText(text);
			}
		}

		@Override
		public void onFinish() {
			// An IllegalArgumentException from dismiss is caught and ignored, and nothing else
			// happens.
			try{
				if(context != null && !((Activity) context).isFinishing()){
					if(dialog!=null){
						dialog.dismiss();
					}
				}
			}catch (IllegalArgumentException iae){

			}

		}
	}

	/**
	 * Exit confirmation for a normal login; only the OK button finishes the activity, and the
	 * other two buttons just close the dialog.
	 */
	private void showDialog() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					if (context != null && !((Activity) context).isFinishing()) {
						final Dialog dialog = new Dialog(context);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCancelable(false);
						dialog.setContentView(R.layout.popup_dialog);
						((Button) dialog.findViewById(R.id.dialog_close)).setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
						((TextView) dialog.findViewById(R.id.dialog_content)).setText(getResources().getString(R.string.exit));
						((Button) dialog.findViewById(R.id.pdialog_cancel)).setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {

								dialog.dismiss();
							}
						});
						((Button) dialog.findViewById(R.id.pdialog_ok)).setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								LoginActivity.this.finish();
								dialog.dismiss();
							}
						});
						if (context != null && !((Activity) context).isFinishing()) {
							dialog.show();
						}
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Fills default values for session keys in the "datefun" preferences. pushcount is reset to
	 * "0" on every call, and every other key is written only when it is missing or empty.
	 */
	private void initializeSharedPreferences() {
		Constant.datecom = Constant.datee.edit();
		Constant.datecom.putString("pushcount", "0").commit();

		// getString with a "" default returns "" for a missing key, so the length test handles
		// absent keys; e.g. a missing "amount" becomes "-1" and a missing "subscription" becomes
		// "2".
		if (Constant.datee.getString("path", "") == null || Constant.datee.getString("path", "").length() == 0) {
			Constant.datecom.putString("path", "empty").commit();
		}
		if (Constant.datee.getString("docpath", "") == null || Constant.datee.getString("docpath", "").length() == 0) {
			Constant.datecom.putString("docpath", "empty").commit();
		}
		if (Constant.datee.getString("refill", "") == null || Constant.datee.getString("refill", "").length() == 0) {
			Constant.datecom.putString("refill", "true").commit();
		}
		if (Constant.datee.getString("amount", "") == null || Constant.datee.getString("amount", "").length() == 0) {
			Constant.datecom.putString("amount", "-1").commit();
		}
		if (Constant.datee.getString("remindme", "") == null || Constant.datee.getString("remindme", "").length() == 0) {
			Constant.datecom.putString("remindme", "false").commit();
		}
		if (Constant.datee.getString("flashingstar", "") == null || Constant.datee.getString("flashingstar", "").length() == 0) {
			Constant.datecom.putString("flashingstar", "false").commit();
		}
		if (Constant.datee.getString("subscriptionAmount", "") == null || Constant.datee.getString("subscriptionAmount", "").length() == 0) {
			Constant.datecom.putString("subscriptionAmount", "0").commit();
		}
		if (Constant.datee.getString("masterrelation", "") == null || Constant.datee.getString("masterrelation", "").length() == 0) {
			Constant.datecom.putString("masterrelation", "").commit();
		}
		if (Constant.datee.getString("p_OOID", "") == null || Constant.datee.getString("p_OOID", "").length() == 0) {
			Constant.datecom.putString("p_OOID", "").commit();
		}
		if (Constant.datee.getString("pushcount", "") == null || Constant.datee.getString("pushcount", "").length() == 0) {
			Constant.datecom.putString("pushcount", "0").commit();
		}
		if (Constant.datee.getString("dAddress", "") == null || Constant.datee.getString("dAddress", "").length() == 0) {
			Constant.datecom.putString("dAddress", "").commit();
		}
		if (Constant.datee.getString("cover", "") == null || Constant.datee.getString("cover", "").length() == 0) {
			Constant.datecom.putString("cover", "empty").commit();
		}
		if (Constant.datee.getString("remember_terms", "") == null || Constant.datee.getString("remember_terms", "").length() == 0) {
			Constant.datecom.putString("remember_terms", "false").commit();
		}

		if (Constant.datee.getString("subscription", "") == null || Constant.datee.getString("subscription", "").length() == 0) {
			Constant.datecom.putString("subscription", "2").commit();
		}

		if (Constant.datee.getString("subscriptiondate", "") == null || Constant.datee.getString("subscriptiondate", "").length() == 0) {
			Constant.datecom.putString("subscriptiondate", "04-03-2019").commit();
		}

		if (Constant.datee.getString("subscriptiondialog", "") == null || Constant.datee.getString("subscriptiondialog", "").length() == 0) {
			Constant.datecom.putString("subscriptiondialog", "1").commit();
		}

		if (Constant.datee.getString("expire_subdate", "") == null || Constant.datee.getString("expire_subdate", "").length() == 0) {
			Constant.datecom.putString("expire_subdate", "").commit();
		}

		if (Constant.datee.getString("mheight", "") == null || Constant.datee.getString("mheight", "").length() == 0) {
			Constant.datecom.putString("mheight", "").commit();
		}

		if (Constant.datee.getString("fheight", "") == null || Constant.datee.getString("fheight", "").length() == 0) {
			Constant.datecom.putString("fheight", "").commit();
		}

		if (Constant.datee.getString("hospital_name", "") == null || Constant.datee.getString("hospital_name", "").length() == 0) {
			Constant.datecom.putString("hospital_name", "").commit();
		}

		if (Constant.datee.getString("chat_message", "") == null || Constant.datee.getString("chat_message", "").length() == 0) {
			Constant.datecom.putString("chat_message", "").commit();
		}

		if (Constant.datee.getString("dname", "") == null || Constant.datee.getString("dname", "").length() == 0) {
			Constant.datecom.putString("dname", "").commit();
		}

		if (Constant.datee.getString("doctor_id", "") == null || Constant.datee.getString("doctor_id", "").length() == 0) {
			Constant.datecom.putString("doctor_id", "1").commit();
		}
		if (Constant.datee.getString("profile_percent", "") == null || Constant.datee.getString("profile_percent", "").length() == 0) {
			Constant.datecom.putString("profile_percent", "0").commit();
		}

		if (Constant.datee.getString("video_id", "") == null || Constant.datee.getString("video_id", "").length() == 0) {
			Constant.datecom.putString("video_id", "").commit();
		}

		if (Constant.datee.getString("video_status", "") == null || Constant.datee.getString("video_status", "").length() == 0) {
			Constant.datecom.putString("video_status", "").commit();
		}

		if (Constant.datee.getString("video_cancelstatus", "") == null || Constant.datee.getString("video_cancelstatus", "").length() == 0) {
			Constant.datecom.putString("video_cancelstatus", "").commit();
		}

		if (Constant.datee.getString("childpos", "") == null || Constant.datee.getString("childpos", "").length() == 0) {
			Constant.datecom.putString("childpos", "0").commit();
		}

		if(Constant.datee.getString("doctorpos", "") == null || Constant.datee.getString("doctorpos", "").length() == 0) {
			Constant.datecom.putString("doctorpos","0").commit();
		}

		if(Constant.datee.getString("prefer_doctor", "") == null || Constant.datee.getString("prefer_doctor", "").length() == 0) {
			Constant.datecom.putString("prefer_doctor","").commit();
		}

		if(Constant.datee.getString("mr_number", "") == null || Constant.datee.getString("mr_number", "").length() == 0) {
			Constant.datecom.putString("mr_number","").commit();
		}

		if(Constant.datee.getString("username", "") == null || Constant.datee.getString("username", "").length() == 0) {
			Constant.datecom.putString("username","").commit();
		}

		if(Constant.datee.getString("password", "") == null || Constant.datee.getString("password", "").length() == 0) {
			Constant.datecom.putString("password","").commit();
		}

		if(Constant.datee.getString("clickDay", "") == null || Constant.datee.getString("clickDay", "").length() == 0) {
			Constant.datecom.putString("clickDay","Today").commit();
		}

		if(Constant.datee.getString("milestoneproceed", "") == null || Constant.datee.getString("milestoneproceed", "").length() == 0) {
			Constant.datecom.putString("milestoneproceed","false").commit();
		}

		// Each put was already committed; this final commit writes nothing new.
		Constant.datecom.commit();
	}

	/**
	 * Makes sure the remember-me and launch keys exist in the default preferences, so later reads
	 * such as initializeFields' rememberme check find a value; a missing "rememberme" or
	 * "refertype" becomes "false".
	 */
	private void initializeDefaultPreferences() {

		editor = preferences.edit();

		if (preferences.getString("launch", "") == null || preferences.getString("launch", "").length() == 0) {
			editor.putString("launch", "false").commit();
		}

		if (preferences.getString("remembername", "") == null || preferences.getString("remembername", "").length() == 0) {
			editor.putString("remembername", "").commit();
		}

		if (preferences.getString("rememberpassword", "") == null || preferences.getString("rememberpassword", "").length() == 0) {
			editor.putString("rememberpassword", "").commit();
		}

		if (preferences.getString("rememberme", "") == null || preferences.getString("rememberme", "").length() == 0) {
			editor.putString("rememberme", "false").commit();
		}

		if (preferences.getString("refertype", "") == null || preferences.getString("refertype", "").length() == 0) {
			editor.putString("refertype", "false").commit();
		}

		editor.commit();
	}

	/**
	 * Handles the two screens started for a result: 104 returns refer-code credentials for an
	 * automatic login, and 201 returns from the terms screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			if(requestCode == 104){

				// Both extras must be present; the credentials are stored for
				// MyCountDowntimer.onFinish, which fills the fields once the countdown ends.
				if(data != null && data.hasExtra("username") && data.hasExtra("password")){
					this.userName = data.getStringExtra("username");
					this.password = data.getStringExtra("password");
					this.autoLogin = true;
					showAutomated();
				}
			}else if (requestCode == 201) {

				if (Constant.datee != null) {
					if (Constant.datee.getString("remember_terms", "") != null) {
						// The box is ticked only when remember_terms is "true" in any letter case;
						// a missing key makes getString return null here and the call throws.
						if (Constant.datee.getString("remember_terms", null).toString().toLowerCase().contentEquals("true")){
							this.cb_termsncondition.setChecked(true);
						}
					} else {
						Constant.datecom = Constant.datee.edit();
						Constant.datecom.putString("remember_terms", "true").commit();
						this.cb_termsncondition.setChecked(true);
					}
				}
			}
			
		}

	}

	/**
	 * onStop unregisters what onStart registered, so the receiver is only active while the screen
	 * is visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(this.networkChangeReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Listens for the connectivity-change broadcast that NetworkChangeReceiver relays to
		// onNetworkChangeLogin.
		registerReceiver(this.networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	/**
	 * Switches between the form and the offline page; regaining the connection recreates the
	 * activity so onCreate runs its setup again.
	 */
	@Override
	public void onNetworkChangeLogin(boolean isConnection) {
        Log.e(this.TAG, "E -Status: " + isConnection);
		if (isConnection) {
			this.viewFlipper.setDisplayedChild(0);
			recreate();
			return;
		}
		((Button) findViewById(R.id.internet_btn)).setOnClickListener(new View.OnClickListener() {
			// The retry button checks the connection again with ConnectionDetector; still offline
			// keeps the offline page, and online recreates the screen.
			public void onClick(View view) {
				if (LoginActivity.this.cd.isConnectingToInternet()) {
					LoginActivity.this.viewFlipper.setDisplayedChild(0);
					LoginActivity.this.recreate();
					return;
				}
				LoginActivity.this.viewFlipper.setDisplayedChild(1);
			}
		});
		LoginActivity.this.viewFlipper.setDisplayedChild(1);
	}
}
