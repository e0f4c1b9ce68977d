/*
 * Builds the navigation drawer's content and handles its menu rows. onCreateView inflates the
 * layout, binds the views into fields (most of them static), registers this fragment as their
 * click listener, and fills the header from shared preferences with name, an age from getAge,
 * gender and id. The host must call setUp after the view exists, to attach the DrawerLayout and
 * toolbar toggle that onClick later closes. onClick sends each row to a screen, a share chooser, a
 * mail intent or a static HomeActivity call. Because the views are static, applyUserRestriction
 * and other classes reach the most recently created drawer without an instance. The inner
 * Graphlist task fetches dates into Constant.graphlistdate and then opens the graph screen.
 */
package com.lorverio.ivitalsdk.navigation;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lorverio.ivitalsdk.Aboutusscreen;
import com.lorverio.ivitalsdk.Constant;
import com.lorverio.ivitalsdk.DeviceMaintenance;
import com.lorverio.ivitalsdk.HomeActivity;
import com.lorverio.ivitalsdk.R;
import com.lorverio.ivitalsdk.SettingMain;
import com.lorverio.ivitalsdk.Shopview;
import com.lorverio.ivitalsdk.VitalDatarecord;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.internet.ConnectionDetector;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDrawer extends Fragment implements View.OnClickListener{

	private static String TAG = "FragmentDrawer";

	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Static and assigned only in setUp; onClick closes it for several rows, so setUp must run
	 * before those rows can be clicked.
	 */
	public static DrawerLayout mDrawerLayout;
	private View containerView;
	private RelativeLayout list_rel;
	private ListView newscat_list, others_list;
	private ImageView programe_expand, programe_expandup, other_expand, other_expandup;
	private boolean bool_exist;
	private TextView txt_versionno;
	private ProgressBar prg_bar;
	/**
	 * Public static header views, assigned in findviewbyid, so code outside this fragment can
	 * update the header; they stay null until onCreateView has run.
	 */
	public static ImageView img_patient;
	public static TextView baby_name,baby_id;

	private static String[] titles;
	private static int[] icons = {};
	private static int[] expandicons = {};
	/**
	 * Static so the static applyUserRestriction can toggle rows without an instance; each is null
	 * until findviewbyid runs.
	 */
	private static RelativeLayout home_rel, data_rel, settings_rel, products_rel, share_rel, rlECG,
			file_rel,connected_rel,about_rel,feedback_rel,logout_rel,report_rel;
	public static RelativeLayout survey_rel;
	private ToggleButton notification;
	JSONObject json=new JSONObject();
	private String pat_age="";
	private String gender="";

	File[] allFiles;
	public FragmentDrawerListener drawerListener;

	public void setDrawerListener(FragmentDrawerListener listener) {
		this.drawerListener = listener;
	}

	public FragmentDrawer() {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View layout = inflater.inflate(R.layout.new_navigation_drawer, container, false);
		// findviewbyid must run first, because declaration calls setOnClickListener on the fields
		// it assigns.
		findviewbyid(layout);
		declaration();

		// These values are used with equals and length and no null check, so each key must yield a
		// non-null string.
		String babyName =Injection.getSharedPreference().getString("patname");
		String baby_dob =Injection.getSharedPreference().getString("patdob");
		String babyId =Injection.getSharedPreference().getString("patid");
		String baby_gen =Injection.getSharedPreference().getString("gen");
		String pat_regi =Injection.getSharedPreference().getString("patdate");
		String uhid =Injection.getSharedPreference().getString("patuhid");
		String bedno =Injection.getSharedPreference().getString("bedno");

		// Gender code "0" gives Male and "1" gives Female; any other value leaves gender empty and
		// the header ends with "/ ".
		if (baby_gen.equals("0")){
			gender="Male";
		} else if (baby_gen.equals("1")){
			gender ="Female";
		}

		// patdob holds epoch time as a numeric string; when it is empty, age is skipped and
		// pat_age stays "". Otherwise it is formatted as dd-MM-yyyy and split into day, month and
		// year strings, and getAge takes that month as 1-based.
		if(baby_dob.length()!=0) {
			Log.d("values",babyName+" "+baby_gen+" "+baby_dob+" "+pat_regi+" "+uhid+" "+bedno+" "+babyId);
			String dateStr  =Constant.epochToDateString(Long.parseLong(baby_dob),"dd-MM-yyyy");
			Log.d("values22",dateStr);
			SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat dfDate  = new SimpleDateFormat("dd");
			SimpleDateFormat mFormat = new SimpleDateFormat("MM");
			SimpleDateFormat nFormat = new SimpleDateFormat("yyyy");

			Date date = null;
			try {
				date = myFormat.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
				Log.d("vale_txt",String.valueOf(e));
			}
			String day = dfDate.format(date);
			String month = mFormat.format(date);
			String year = nFormat.format(date);
			final Calendar EventCal = Calendar.getInstance();
			EventCal.set(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
			try {
				Log.d("agecalculator22",day+"-"+month+"-"+year);
				// getAge throws IllegalArgumentException for a birth date after today; the empty
				// catch swallows it, leaving pat_age as "".
				pat_age = String.valueOf(getAge(day, month, year));
			}
			catch (Exception e){

			}
		}

		try {
			// profileimage holds a file path that is decoded and shown; an empty path shows the
			// default drawable, and any exception leaves the image as it is.
			String recivedImageArray = Injection.getSharedPreference().getString("profileimage");

			if (recivedImageArray.length()!=0) {
				Bitmap bmp = BitmapFactory.decodeFile(String.valueOf(recivedImageArray));

				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				img_patient.setImageBitmap(bmp);
			} else {
				img_patient.setBackgroundResource(R.drawable.baby);
			}
		}
		catch (Exception e){

		}
		// An unregistered patient gets the add-patient prompt instead of the "name / age / gender"
		// line, even if values are stored.
		if (Constant.checkPatientRegistered()){
			Log.d("patage22",pat_age);
			baby_name.setText(babyName+" / "+pat_age+" / "+gender);
		}else {
			baby_name.setText(getResources().getString(R.string.add_patient));
		}

		baby_id.setText(babyId);
		txt_versionno.setText("Version- " + BaseActivity.getAppVersion());

		return layout;
	}

	/**
	 * Each row gets this fragment as its listener; onClick tells rows apart by comparing the
	 * clicked view by reference to these same fields.
	 */
	private void declaration() {
		home_rel.setOnClickListener(this);
		data_rel.setOnClickListener(this);
		settings_rel.setOnClickListener(this);
		products_rel.setOnClickListener(this);
		share_rel.setOnClickListener(this);
		file_rel.setOnClickListener(this);
		connected_rel.setOnClickListener(this);
		about_rel.setOnClickListener(this);
		feedback_rel.setOnClickListener(this);
		report_rel.setOnClickListener(this);
		logout_rel.setOnClickListener(this);
		survey_rel.setOnClickListener(this);
		rlECG.setOnClickListener(this);
	}

	/**
	 * Every id must exist in new_navigation_drawer; a missing one leaves its field null, and
	 * declaration then fails on it.
	 */
	private void findviewbyid(View view) {
		survey_rel = (RelativeLayout)view.findViewById(R.id.survey_rel);
		img_patient = (ImageView) view.findViewById(R.id.img_baby);
		home_rel = (RelativeLayout) view.findViewById(R.id.home_rel);
		data_rel = (RelativeLayout) view.findViewById(R.id.data_rel);
		settings_rel = (RelativeLayout) view.findViewById(R.id.settings_rel);
		products_rel = (RelativeLayout) view.findViewById(R.id.products_rel);
		share_rel = (RelativeLayout) view.findViewById(R.id.share_rel);
		file_rel = (RelativeLayout) view.findViewById(R.id.file_rel);
		connected_rel = (RelativeLayout)view.findViewById(R.id.connected_rel);
		about_rel = (RelativeLayout)view.findViewById(R.id.aboutus_rel);
		feedback_rel = (RelativeLayout)view.findViewById(R.id.feedback_rel);
		logout_rel = (RelativeLayout)view.findViewById(R.id.logout_rel);
		prg_bar = (ProgressBar) view.findViewById(R.id.prg_bar);

		baby_name = (TextView) view.findViewById(R.id.txt_babyname);
		baby_id = (TextView) view.findViewById(R.id.txt_babyid);
		txt_versionno = (TextView) view.findViewById(R.id.txt_versionno);
		report_rel = (RelativeLayout)view.findViewById(R.id.report_rel);
		rlECG = (RelativeLayout)view.findViewById(R.id.ecg_rel);
	}

	/**
	 * Takes a 1-based month as a string and returns "Y M D" text. Month and day borrow a fixed 12
	 * months and 30 days. For birth month 11 day 20, a current month of 3 day 10 and a year
	 * difference of 1, it gives "0 Y 3 M 20 D".
	 */
	public static String getAge(String DOBday, String DOBmonth, String DOByear) {

		Calendar today = Calendar.getInstance();
		Calendar dob = Calendar.getInstance();
		// compare against the actual birth date at midnight
		dob.clear();
		// Calendar months are 0-based, so the 1-based month string is reduced by one.
		dob.set(Integer.parseInt(DOByear), Integer.parseInt(DOBmonth) - 1, Integer.parseInt(DOBday));
		if (dob.after(today)) {
			throw new IllegalArgumentException("You don't exist yet");
		}

		int todayYear = today.get(Calendar.YEAR);
		int todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);
		int dobYear = Integer.parseInt(DOByear);
		int dobDayOfYear = dob.get(Calendar.DAY_OF_YEAR);
		int tmonth = today.get(Calendar.MONTH)+1;
		int bmonth = Integer.parseInt(DOBmonth);
		int tday = today.get(Calendar.DAY_OF_MONTH);
		int bday = Integer.parseInt(DOBday);
		// Starts as the plain year difference; the borrows below take a year off when this year's
		// birth month is not yet complete.
		int age = todayYear - dobYear;
		// Before the birth day of the month, the current month is not yet complete.
		if (tday < bday) {
			tmonth = tmonth - 1;
		}
		Log.d("cmnth",String.valueOf(tmonth));
		Log.d("bmnth",String.valueOf(bmonth));
		// Negative remaining months borrow a year. For a birth date of 15 May and today 20 May two
		// years later, no borrow happens and the result is "2 Y 0 M 5 D ".
		if(tmonth < bmonth){
			age = age-1;
			tmonth=tmonth-bmonth;
			tmonth = tmonth+12;
		}
		else {
			tmonth=tmonth-bmonth;
		}
		Log.d("rmnth",String.valueOf(tmonth));
		// Day borrowing uses a fixed 30-day month whatever the real month length; the result keeps
		// a trailing space.
		if(tday < bday){
			tday=tday-bday;
			tday=tday+30;
		}
		else {
			tday=tday-bday;
		}
		String rem = String.valueOf(age+" Y "+tmonth+" M "+tday+" D ");
		return rem;
	}

	/**
	 * Needs the fragment attached, since it reads getActivity; it stores the layout in the static
	 * mDrawerLayout that onClick relies on.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
		containerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActivity().invalidateOptionsMenu();


			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				getActivity().invalidateOptionsMenu();
				// Each close puts back the menu_btn indicator as the home-as-up icon, the same one
				// set below on setup.
				final Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.menu_btn,getActivity().getTheme());
				mDrawerToggle.setHomeAsUpIndicator(upArrow);
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// Fades the toolbar from full opacity to half as the drawer opens; an offset of
				// 0.5 gives alpha 0.75.
				toolbar.setAlpha(1 - slideOffset / 2);
				Log.d("drawerstate1",String.valueOf(slideOffset));
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);

				Log.d("drawerstate",String.valueOf(newState));
			}
		};
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		final Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.menu_btn, getActivity().getTheme());
		mDrawerToggle.setHomeAsUpIndicator(upArrow);

		// With this listener, the toolbar's navigation icon toggles the start drawer itself: close
		// if visible, otherwise open.
		mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
					mDrawerLayout.closeDrawer(Gravity.START);

				} else {

					mDrawerLayout.openDrawer(Gravity.START);
				}
			}
		});


		// syncState is posted so it runs after the layout has settled and the indicator matches
		// the drawer's restored open or closed state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

	}



	@Override
	public void onClick(View view) {

		// Each branch matches one row by reference; a view that is none of these rows does
		// nothing.
		if(view==rlECG){
			HomeActivity.showECGScreen();
		}else if(view==survey_rel){
			HomeActivity.callSurvey();
		}
	else if (view == home_rel) {
			mDrawerLayout.closeDrawers();

			BaseActivity.buttonClickEventLog("SLIDEHOME", "SLIDEMENU",
					"SlideHomeClicked", "SlideHomeClicked",
					getActivity());

		} else if (view == data_rel) {

			// Shows the shared progress dialog at once, then starts the data screen a second later
			// with patient values re-read from preferences at that moment.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HomeActivity.prgDialog.show();
				}
			});
			// Created during a click, so it is bound to the main thread's looper, and the delayed
			// Runnable runs on the UI thread.
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {

					String datename=  Injection.getSharedPreference().getString("patname");
					String patdob= Injection.getSharedPreference().getString("patdob");
					String patId =Injection.getSharedPreference().getString("patid");
					String drname =Injection.getSharedPreference().getString("slctdr");
					String getbedno =Injection.getSharedPreference().getString("bedno");
					String gen =Injection.getSharedPreference().getString("gen");

					Intent datarecord = new Intent(getActivity(), VitalDatarecord.class);
					datarecord.putExtra("patname", datename);
					datarecord.putExtra("patid", patId);
					datarecord.putExtra("patdob", patdob);
					datarecord.putExtra("bedno", getbedno);
					datarecord.putExtra("gender", gen);
					datarecord.putExtra("drname", drname);
					startActivity(datarecord);
				}
			}, 1000);

			BaseActivity.buttonClickEventLog("SLIDEDATARECORD", "SLIDEMENU",
					"SlideDataRecordClicked", "SlideDataRecordClicked",
					getActivity());
		} else if (view == settings_rel) {
			Intent intent = new Intent(getActivity(),SettingMain.class);
			startActivity(intent);

			BaseActivity.buttonClickEventLog("SLIDESETTINGS", "SLIDEMENU",
					"SlideDataRecordClicked", "SlideDataRecordClicked",
					getActivity());
		} else if (view == products_rel) {
			// The shop screen opens only with a connection, otherwise a toast appears; the click
			// event is logged either way.
			ConnectionDetector con = new ConnectionDetector(getContext());
			Boolean connected = con.isConnectingToInternet();
			if (connected) {
				Intent i = new Intent(getActivity(), Shopview.class);
				startActivity(i);
			} else {

				Toast.makeText(getContext(), "No Internet Connection!!", Toast.LENGTH_SHORT).show();
			}
			BaseActivity.buttonClickEventLog("SLIDEPRODUCTS", "SLIDEMENU",
					"SlideProductsClicked", "SlideProductsClicked",
					getActivity());
		}else if (view == share_rel) {
			// Plain-text share through a system chooser, so the user picks the receiving app.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareSub = "ivital";
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
			String shareBody = "Hi! \r\n" +
					"\r\n" +
					" I received a very useful and exciting remote monitoring solution in the market. \r\n" +
					"\r\n" +
					" Very easy to use versatile android application comes free with that. I recommend you to download and buy this device. \r\n" +
					"\r\n" +
					" As a privileged user, I can also pass on to you a 20% discount. Please use the below code within a week to save the money. \r\n" +
					"\r\n" +
					" REFOXY20% \r\n" +
					"  https://play.google.com/store/apps/details?id=com.example.monitor \r\n" +
					"\r\n" +
					" And you can buy OXY2, a very unique oximeter from \n" +
					"[PRODUCTS]\n" +
					"button in the app's menu or click \n\n" +
					" https://vendor.example/shop/ . \r\n" +
					"\r\n" +
					" Please take care of your health...";
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share using"));


			BaseActivity.buttonClickEventLog("SLIDEAPPSHARE", "SLIDEMENU",
					"SlideAppShareClicked", "SlideAppShareClicked",
					getActivity());
		} else if (view == file_rel) {

				// For an unregistered patient this row only shows the registration prompt; the
				// drawer closes in both cases.
				if (!Constant.checkPatientRegistered()) {
					HomeActivity.showRegisterMessage(getResources().getString(R.string.register), Constant.registeractivity, getActivity());
				}

			mDrawerLayout.closeDrawers();

		}
		else if (view == connected_rel) {
			Intent dataSync=new Intent(getActivity(),DeviceMaintenance.class);
			startActivity(dataSync);

			BaseActivity.buttonClickEventLog("SLIDEPAIREDDEVICE", "SLIDEMENU",
					"SlidePairedDeviceClicked", "SlidePairedDeviceClicked",
					getActivity());
		} else if (view == about_rel) {
			Intent aboutus=new Intent(getActivity(),Aboutusscreen.class);
			startActivity(aboutus);

			BaseActivity.buttonClickEventLog("SLIDEABOUTUS", "SLIDEMENU",
					"SlideAboutUsClicked", "SlideAboutUsClicked",
					getActivity());
		} else if (view == feedback_rel) {

			sendFeedBack();
		} else if (view == report_rel) {

			sendReport();
		}else if (view == logout_rel) {

			// The logout confirmation appears only for a registered patient; the drawer closes
			// regardless.
			if (Constant.checkPatientRegistered()) {
				BaseActivity.showLogout("Do you want to logout?", getActivity());
			}
			mDrawerLayout.closeDrawers();
		}
	}


	/**
	 * Builds a mail intent with fixed subject, recipient and body plus
	 * BaseActivity.getFeedbackText. It lists the activities that can handle it and pins the last
	 * one whose package ends in ".gm" or whose class name contains "gmail". With no such match,
	 * the class is left unset and the intent is resolved normally.
	 */
	private void sendFeedBack() {
		// Feedback via mail

		String body = "Dear Sir, \r\n"
				+ "\r\n"
				+ " I'm the user of iVital+ Android app, with the following systems details. \r\n"
				+ "\r\n"
				+ " 1. I'm happy to use the system. It is really phenomenal solution, which we all enjoy using it. \r\n"
				+ "\r\n"
				+ " 2. Would have been better if it had the following improvements... \r\n"
				+ "\r\n"
				+ " 3. Our experience has been bad.\nFollowing are our issues... \r\n"
				+ "\r\n"
				+ " Thank you. \r\n" + "\r\n" + " "
				+ BaseActivity.getFeedbackText();
		String[] CC = { "info@vendor.example" };

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"iVital+ Feedback");
		sendIntent.setType("image/jpg");

		sendIntent.putExtra(Intent.EXTRA_EMAIL, CC);
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

		final PackageManager pm = getActivity().getPackageManager();
		final List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent,0);
		ResolveInfo best = null;

		for (final ResolveInfo info : matches)
			if (info.activityInfo.packageName.endsWith(".gm")
					|| info.activityInfo.name.toLowerCase().contains("gmail"))
				best = info;
		if (best != null)
			sendIntent.setClassName(best.activityInfo.packageName,
					best.activityInfo.name);
		startActivity(sendIntent);
	}

	/**
	 * Does the same as sendFeedBack, but the body asks the user to keep the appended details, and
	 * the log file from the "logfile" preference is attached as a stream when it exists.
	 */
	public void sendReport() {

		String feedbackText = BaseActivity.getFeedbackText();

		String logpath = Injection.getSharedPreference().getString("logfile");
		File file = new File(logpath);

		String body = "Enter your Issues : \r\n"
				+ "\r\n"
				+ "\r\n"
				+ "\r\n"
				+ "\r\n"
				+ "Don't delete contents given below, this helps us to address your issue ( "
				+ feedbackText + " ) \r\n";
		String[] CC = { "info@vendor.example" };

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"iVital+ Report");
		sendIntent.setType("image/jpg");

		sendIntent.putExtra(Intent.EXTRA_EMAIL, CC);
		if (file.exists()) {
			// The authority is the package name plus ".provider", so a FileProvider with that
			// authority must be declared and must cover the log file's directory, or getUriForFile
			// throws.
			Uri uri = FileProvider.getUriForFile(getActivity(),getActivity().getApplicationContext().getPackageName() + ".provider", file);
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

		final PackageManager pm = getActivity().getPackageManager();
		final List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent,0);
		ResolveInfo best = null;

		for (final ResolveInfo info : matches)
			if (info.activityInfo.packageName.endsWith(".gm")
					|| info.activityInfo.name.toLowerCase().contains("gmail"))
				best = info;
		if (best != null)
			sendIntent.setClassName(best.activityInfo.packageName,
					best.activityInfo.name);
		startActivity(sendIntent);
	}

	/**
	 * true hides the file, settings and paired-device rows, and false shows them again;
	 * onCreateView must have run first or these static fields are null.
	 */
	public static void applyUserRestriction(boolean value) {

		if (value) {
			file_rel.setVisibility(View.GONE);
			settings_rel.setVisibility(View.GONE);
			connected_rel.setVisibility(View.GONE);

		}else if (!value){

			file_rel.setVisibility(View.VISIBLE);
			settings_rel.setVisibility(View.VISIBLE);
			connected_rel.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Callback for the host; the shown code stores it through setDrawerListener but never calls
	 * it.
	 */
	public interface FragmentDrawerListener {
		void onDrawerItemSelected(View view, int position);
	}

	public interface ClickListener {
		void onClick(View view, int position);

		void onLongClick(View view, int position);
	}

	/**
	 * Background task with a connection timeout of 60000 ms. It sends an empty POST to data_url
	 * and expects JSON shaped like {"ivital":[{"success":"1","response":[{"date":...}]}]}. Only on
	 * success "1" is Constant.graphlistdate cleared and rebuilt, so any failure leaves the earlier
	 * list in place. Failures are logged or printed, and doInBackground always returns null.
	 */
	public class Graphlist extends AsyncTask<String, String, String> {
		String data_url = "";
		String type="";

		public Graphlist(String recordurl,String types) {
			this.data_url = recordurl;
			this.type = types;

		}

		@Override
		protected String doInBackground(String... params) {

			try {// Create a new HttpClient and Post Header
				HttpClient httpclient = new DefaultHttpClient();
				final HttpParams httpParams = httpclient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 60000);

				HttpPost httppost = new HttpPost(data_url);

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				try {
					String resstr = EntityUtils.toString(response.getEntity());
					Log.d("resstr", resstr);
					JSONObject obj_res = new JSONObject(resstr);
					JSONArray jsonarray = obj_res.getJSONArray("ivital");
					// Only the first element of the ivital array is read; an empty array throws
					// here and the inner catch logs it.
					JSONObject object = jsonarray.getJSONObject(0);
					if (object.has("success")) {
						if (object.getString("success").equals("1")) {
							Constant.graphlistdate.clear();
							if (object.has("response")) {
								JSONArray array = object.getJSONArray("response");
								int length = array.length();
								// an entry without a date keeps the previous entry's date
								String date ="";
								for (int i = 0; i < length; i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject jo = array.getJSONObject(i);

									// For response entries {date:a}, {}, {date:b}, the list
									// becomes a, a, b; a first entry without a date gets "".
									if (jo.has("date")) {
										date = jo.getString("date");
									}
									map.put("date",date);
									Constant.graphlistdate.add(map);
								}
							}

						}
					}
				}
				catch (Exception e){
					Log.d("ex",String.valueOf(e));
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}


			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs on the UI thread after every attempt, successful or not, and opens the graph
			// screen with the type passed to the constructor.
			Intent intent = new Intent(getActivity(), com.lorverio.ivitalsdk.graph.Graphlist.class);
			intent.putExtra("type", type);
			startActivity(intent);

		}
	}


}
