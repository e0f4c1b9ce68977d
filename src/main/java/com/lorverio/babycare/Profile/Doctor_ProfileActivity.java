/*
 * Shows a doctor's profile from the local "dr_profile" table and, when online, refreshes it in the
 * background and shows it again. onCreate reads session values from the "datefun"
 * SharedPreferences into static fields, opens DBManager, wires the buttons and calls setValues
 * right away so cached data appears first. When online it also runs GetDoctorId, whose completion
 * callback dismisses the shared progress dialog and calls setValues again. setValues writes
 * several profile fields back to the same preferences, including the two keys onCreate uses to
 * find the row on the next launch. A NetworkChangeReceiver, registered from onStart to onStop,
 * switches the ViewFlipper between the profile and an offline page.
 */
package com.lorverio.babycare.Profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.Appointment.Direct_Appoint;
import com.lorverio.babycare.Async.Profile.GetDoctorId;
import com.lorverio.babycare.Async.Profile.GetDoctorProfile;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.ExpandableTextView;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.mhdb.DBManager;

import java.util.ArrayList;
import java.util.HashMap;

public class Doctor_ProfileActivity extends Activity implements NetworkChangeReceiver.NetworkChangeDrProfile{
	String  TAG= "Result";
	NetworkChangeReceiver networkChangeReceiver;
	/**
	 * Static, so these values are shared by every instance of the activity; onCreate overwrites
	 * them each time it runs.
	 */
	static String token, token_secret, account_id, doctor_id, doctorEmail;
	ScrollView sv_doctorprofile;
	ConnectionDetector cd=null;
	DBManager dbManager;
	GetDoctorProfile.DrActivityListener<String> callbackDrActivity;
	Context context;
	ProgressDialog progressDialog;
	ViewFlipper viewFlipper;
	ImageView imageViewProfile;
	Bitmap bitmapNew, bitmapDoctor;
	int width;

	@Override
	public void onBackPressed() {
		// -1 is Activity.RESULT_OK, so the caller gets a success result whether the user leaves by
		// the back key or by the back icon.
		setResult(-1);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each bitmap is recycled at most once, and its field is cleared so a later pass skips it.
		if (bitmapNew != null) {
			bitmapNew.recycle();
			bitmapNew = null;
		}
		if (bitmapDoctor != null) {
			bitmapDoctor.recycle();
			bitmapDoctor = null;
		}
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_profile);
		context=this;
		networkChangeReceiver = new NetworkChangeReceiver(this);
		cd = new ConnectionDetector(getApplicationContext());
		Constant.addScreenView(Doctor_ProfileActivity.this, FirebaseAnalytics.getInstance(this), "Doctor Profile Screen");
		Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
		progressDialog = Constant.initializeProgressbar(progressDialog, context,context.getResources().getString(R.string.pleasewait));
		Log.d(TAG, "DB Open");
		dbManager = new DBManager(getApplicationContext());
		dbManager.open();
		// Prefixing "" turns a missing key into the text "null" instead of a null reference, so
		// the later split and contentEquals calls cannot throw.
		account_id = "" + Constant.datee.getString("accountId", null);
		token = "" + Constant.datee.getString("token", null);
		token_secret = "" + Constant.datee.getString("tokenSecret", null);
		doctorEmail = "" + Constant.datee.getString("doctorId", null);
		doctor_id = "" + Constant.datee.getString("doctor_id", null);
		// Contact details are shown only for the listed doctor accounts
		if(Constant.datee != null && Constant.datee.contains("doctorId"))
		{
			// Both the plain form and the form with "@" written as "%40" are accepted for each
			// address. When the doctorId key is absent, none of the three rows is touched and the
			// layout's own visibility applies.
			if(doctorEmail.contentEquals("doctor1@clinic.example") || doctorEmail.contentEquals("doctor1%40clinic.example")
					|| doctorEmail.contentEquals("doctor2@clinic.example") || doctorEmail.contentEquals("doctor2%40clinic.example"))
			{
				((LinearLayout)findViewById(R.id.df_llemail)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.df_llno1)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.df_llno2)).setVisibility(View.VISIBLE);
			}
			else
			{
				((LinearLayout)findViewById(R.id.df_llemail)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.df_llno1)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.df_llno2)).setVisibility(View.GONE);
			}
		}

		viewFlipper=(ViewFlipper)findViewById(R.id.df_vf);
		sv_doctorprofile=(ScrollView)findViewById(R.id.df_sv);
		((RelativeLayout)findViewById(R.id.df_rlnavy)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.df_footer)).setVisibility(View.VISIBLE);
		imageViewProfile = (ImageView) findViewById(R.id.df_ivcover);

		((ImageView)findViewById(R.id.df_ivback)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(-1);
				finish();
			}
		});
		((Button)findViewById(R.id.df_apt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Constant.isConnnectInternet(getApplicationContext())) {
					Constant.setTextToast(getResources().getString(R.string.nointernet), Doctor_ProfileActivity.this);
				} else {
					Intent intin = new Intent(Doctor_ProfileActivity.this, Direct_Appoint.class);
					intin.putExtra("type", "");
					intin.putExtra("act", "");
					startActivity(intin);
				}
			}
		});

		// Runs when GetDoctorId finishes; it only dismisses the dialog and re-reads the table, so
		// the task is expected to have stored fresh rows first.
		callbackDrActivity=new GetDoctorProfile.DrActivityListener<String>() {
			@Override
			public void onDrActivityComplete(String result) {
				Constant.progressDialogDismiss(progressDialog,context);
				setValues();
			}
		};

		// Offline, only the cached row is shown. Online, the cached row is shown at once and the
		// fetch then triggers a second setValues through the callback.
		if (!Constant.isConnnectInternet(getApplicationContext())) {
			setValues();
		}else {
			sv_doctorprofile.setVisibility(View.VISIBLE);
			setValues();
			GetDoctorId getDoctorId = new GetDoctorId(context, token, token_secret, account_id, doctor_id, progressDialog, callbackDrActivity, dbManager);
			getDoctorId.execute();
		}

	}

	private void setValues() {
		String id = doctorEmail.split("@")[0] + (doctor_id);

		String filterColumnName[] = {"dr_sid"};
		String filterValue[] = {id};

		// Only the first matching row is used. With no match, every view keeps its current text
		// and the preferences are not written.
		ArrayList<HashMap<String, String>> result = dbManager.getRecordsWithWhereCondition("dr_profile", filterColumnName, null, filterValue);
		if (result.size() != 0) {
			((TextView) findViewById(R.id.df_tvname)).setText("" + result.get(0).get("dr_name"));
			((TextView) findViewById(R.id.df_tvregno)).setText("" + result.get(0).get("reg_number"));
			((TextView) findViewById(R.id.df_tvspecial)).setText("" + result.get(0).get("speciality"));
			// A missing email_id, or a stored "null" in any letter case, shows an empty
			// field.
			if (("" + result.get(0).get("email_id")).toLowerCase().contentEquals("null")) {
				((TextView) findViewById(R.id.df_tvemail)).setText("");
			} else {
				((TextView) findViewById(R.id.df_tvemail)).setText("" + result.get(0).get("email_id"));
			}
			((TextView) findViewById(R.id.df_tvdegree)).setText("" + result.get(0).get("degree"));
			((TextView) findViewById(R.id.df_tvcontact)).setText("" + result.get(0).get("telephone_1"));
			((TextView) findViewById(R.id.df_tvcontact2)).setText("" + result.get(0).get("telephone_2"));
			((TextView) findViewById(R.id.df_tvaddress)).setText("" + result.get(0).get("address"));
			((TextView) findViewById(R.id.df_tvcity)).setText("" + Constant.firstLetterCaps(result.get(0).get("city")));
			((TextView) findViewById(R.id.df_tvstate)).setText("" + result.get(0).get("state"));
			((TextView) findViewById(R.id.df_tvpincode)).setText("" + result.get(0).get("pincode"));
			((ExpandableTextView) findViewById(R.id.df_tvbio)).setText("" + result.get(0).get("biography"));
			((ExpandableTextView) findViewById(R.id.df_tvsummary)).setText("" + result.get(0).get("summary"));
			((ExpandableTextView) findViewById(R.id.df_tvvision)).setText("" + result.get(0).get("vision"));
			((ExpandableTextView) findViewById(R.id.df_tvmission)).setText("" + result.get(0).get("mission"));
			// An image is drawn only when its stored path is not null; otherwise the view keeps
			// what it had.
			if (result.get(0).get("profile_image_local_path") != null) {
				Constant.showDoctor(result.get(0).get("profile_image_local_path"), context, ((CircleImageView) findViewById(R.id.df_pf)), bitmapDoctor);
			}
			if (result.get(0).get("profile_banner_image_local_path") != null) {
				Constant.showDoctorCover(result.get(0).get("profile_banner_image_local_path"), context, ((ImageView) findViewById(R.id.df_ivcover)), bitmapNew, width);
			}
			Log.d(TAG, "Values updated to screen");
			// Each key is committed on its own, synchronously. Null columns become "" so other
			// screens reading these keys never get null.
			if (Constant.datee != null) {
				Constant.datecom = Constant.datee.edit();
				if (result.get(0).get("telephone_1") != null) {
					Constant.datecom.putString("dcontactno1", result.get(0).get("telephone_1")).commit();
				} else {
					Constant.datecom.putString("dcontactno1", "").commit();
				}
				if (result.get(0).get("telephone_2") != null) {
					Constant.datecom.putString("dcontactno2", result.get(0).get("telephone_2")).commit();
				} else {
					Constant.datecom.putString("dcontactno2", "").commit();
				}
				// docpath changes only for a path containing "img_"; any other path leaves the
				// previous value in place.
				if (result.get(0).get("profile_image_local_path") != null && result.get(0).get("profile_image_local_path").contains("img_")) {
					Constant.datecom.putString("docpath", result.get(0).get("profile_image_local_path")).commit();
				}
				if (result.get(0).get("dr_name") != null) {
					Constant.datecom.putString("dname", result.get(0).get("dr_name")).commit();
				} else {
					Constant.datecom.putString("dname", "").commit();
				}
				// A blank hospital name, or one containing "null" in any letter case, is stored as
				// "".
				if (result.get(0).get("hospital_name") != null && result.get(0).get("hospital_name").length() > 0 && !result.get(0).get("hospital_name").toLowerCase().contains("null")) {
					Constant.datecom.putString("hospital_name", result.get(0).get("hospital_name")).commit();
				} else {
					Constant.datecom.putString("hospital_name", "").commit();
				}
				// These two keys are the ones onCreate reads to build the row key, so what is
				// written here decides which row the next launch finds.
				if(result.get(0).get("dr_id") != null){
					Constant.datecom.putString("doctor_id", result.get(0).get("dr_id")).commit();
				}else{
					Constant.datecom.putString("doctor_id", "").commit();
				}
				if(result.get(0).get("dr_accountid") != null){
					Constant.datecom.putString("doctorId", result.get(0).get("dr_accountid")).commit();
				}else{
					Constant.datecom.putString("doctorId", "").commit();
				}
			}

		}
	}


	@Override
	public void onStart() {
		super.onStart();
		// Registration here must stay paired with the unregister in onStop, because unregistering
		// a receiver that is not registered throws IllegalArgumentException.
		IntentFilter intnetF = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkChangeReceiver, intnetF);
	}// onStart Call

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(networkChangeReceiver);
	}//onStop Call

	@Override
	public void onNetworkChangeDrProfile(boolean status) {
		Log.e(TAG, "E -Status: " + status);
		// On reconnect, child 0 is shown and the activity is recreated so onCreate fetches again.
		// On loss, child 1 is shown, and its retry button either recreates the activity or stays
		// on that page.
		if (status) {
			viewFlipper.setDisplayedChild(0);
			recreate();
		} else {
			((Button) findViewById(R.id.internet_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (cd.isConnectingToInternet()) {
						viewFlipper.setDisplayedChild(0);
						recreate();
					} else {
						viewFlipper.setDisplayedChild(1);
					}
				}
			});
			viewFlipper.setDisplayedChild(1);
		}
	}
	}
