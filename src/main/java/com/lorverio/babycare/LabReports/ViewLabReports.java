package com.lorverio.babycare.LabReports;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.ReportImageLogger;
import com.lorverio.babycare.Async.Prescription.CreateLabReport;
import com.lorverio.babycare.Async.Prescription.DeleteLabReport;
import com.lorverio.babycare.Async.Prescription.PostLabReport;
import com.lorverio.babycare.Media.ImageView_Activity;
import com.lorverio.babycare.Menu.Subscription_Activity;
import com.lorverio.babycare.Pdf.uploadfiles.MultipartUploadActivity;
import com.lorverio.babycare.Prescription.Pdf_Activity;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.CustomGestureListener;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import com.lorverio.babycare.Utilities.SwippeableRelativeLayout;
import com.lorverio.babycare.Utilities.TouchImageView;
import com.lorverio.mhdb.Table.LabReportTable;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.ContentUriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import nl.changer.polypicker.Config;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network-change callback so that NetworkChangeReceiver, registered in onStart, can
 * switch the screen to its offline page or rebuild it when the connection returns.
 */
public class ViewLabReports extends AppCompatActivity implements NetworkChangeReceiver.NetworkChangeViewLapReport{
	/**
	 * Message view shown in place of the list when there is no connection or the server returns no
	 * reports; it is static so that getLabReportId can reach it.
	 */
	static TextView tv_msg;
	/**
	 * Rows shown by the adapter. received() swaps in a new list instance on every rebuild, so the
	 * adapter is recreated with it rather than only notified.
	 */
	static List<ReportImageLogger> albumList = new ArrayList<>();
	/**
	 * Both collections are reset to empty in getLabReportId.onPreExecute before each fetch.
	 */
	static ArrayList<HashMap<String,String>> viewLabArray= new ArrayList<>();
	static List<String> arrayGetPath = new ArrayList<>();
	static RecyclerView recyclerView;
	static ReportImageAdapter adapter;
	public static Activity activity;
	public static Context context;
	static ProgressDialog progressDialog;
	static String TAG = "Result";
	/**
	 * Request code for the image picker started by nextActivity. A RESULT_OK for it, or for the
	 * old-report screen's code 343, triggers a forced refetch.
	 */
	private static final int INTENT_REQUEST_GET_IMAGES = 13;
	/**
	 * Request code for the system document chooser that showReminder opens on Android 11 and
	 * above; onActivityResult checks that the chosen file's type maps to the pdf extension.
	 */
	private static final int REQUEST_GALLERY_IMAGE = 324;
	/**
	 * Number of listed local rows for the current record, set by received(). getLabReportId shows
	 * the progress dialog only while this is zero or when the fetch is forced, so a cached list
	 * refreshes without blocking the screen.
	 */
	static int labCount=0 ;
	GestureDetector mGestureDetector;
	SwippeableRelativeLayout rl_layout;
	/**
	 * Day, abbreviated month and four-digit year, for example 05-Mar-2021. The same format writes
	 * the display date stored in the table and parses it back in getDateToEpoch. It uses the
	 * default locale and time zone.
	 */
	static DateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy");
	/**
	 * Date parts of the previous row, carried across loop passes in received() so that repeated
	 * year, month and day headers can be blanked.
	 */
	static String days = null;
	static String months = null;
	static String years = null;
	/**
	 * Holds the split attachment names of the server entry being parsed in getLabReportId.
	 */
	static String []strArray = {};
	static int labCurrentSize = 0;
	/**
	 * Shared OAuth consumer used by postPdf to sign uploads. getLabReportId.onPreExecute sets its
	 * token pair before each fetch, so an upload relies on a fetch having run first.
	 */
	static OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
	/**
	 * Session values copied from shared preferences in onCreate. Each is read as "" + value, so a
	 * missing key becomes the four-letter string "null" rather than a null reference, and later
	 * checks test for that text.
	 */
	static String token,token_secret,recordId,username,account_id,docpath, doctorEmail, refillStng, tAmount, path;
	static int sizeOfArray = 0;
	LabReportTable tt_lr;

	public static String flashingStar= null, subscription = null, doctor_id = null;

	ViewFlipper vf;
	ImageView iv_help;
	/**
	 * Index into docPaths of the PDF being uploaded. postPdf compares it with docPaths.size() - 1
	 * to tell whether the last file is done.
	 */
	public int uploadInt = 0;

	Bitmap bitmapBaby, bitmapDoctor;

	/**
	 * Record number used to filter local rows in received() and stored with every row saved from
	 * the server.
	 */
	public static String mrId = null;
	public static int MAX_ATTACHMENT_COUNT = 10;
	/**
	 * Uris of the PDFs picked for upload, sent in list order by loopForuploadPdf.
	 */
	public static ArrayList<Uri> docPaths = new ArrayList<>();
	/**
	 * Server file names of the PDFs uploaded in the current batch. They are appended after the
	 * report's existing attachments when the CreateLabReport body is built.
	 */
	ArrayList<String> arrayAttachId = new ArrayList<>();
	/**
	 * Full URLs of every attachment in the latest fetch. A new list is made each time a
	 * getLabReportId is constructed, and it is handed to Constant.getFile once parsing ends.
	 */
	public static ArrayList<String> totalPath = new ArrayList<>();

	/**
	 * Static so that the adapter's delete dialog can pass it to DeleteLabReport.
	 */
	public static DeleteLabReport.DeleteLapReportListener<String> deleteLapReportListener;
	CreateLabReport.CreatingRoomMainListener<String> createRoomMainListener;
	PostLabReport.PostLabReportListener<String> postLabReportListener;
	/**
	 * Request code used by allowAttach when it asks for camera and storage access;
	 * onRequestPermissionsResult matches on it.
	 */
	public static final int LOCATION_PERMISSION_REQUEST_CODE = 541;
	/**
	 * Result code whose data carries a SELECTED_DOCS list of Uris; onActivityResult stores them
	 * and starts the sequential PDF uploads.
	 */
	private static final int REQUEST_IMAGE = 234;
	/**
	 * Request code for Subscription_Activity; a RESULT_OK for it continues into allowAttach.
	 */
	private static final int REQUEST_CAMERA = 215;
	/**
	 * Fields of the report being extended. The row click handlers set them before a picker opens,
	 * and nextActivity and the code that builds the CreateLabReport body read them back, so they
	 * must be set before either runs.
	 */
	public static String getBackImageId = "", getBackinvesId = "", getBackTest = "", getBackDes = "",getFileName = "",
	getBackCom = "", getInvesType = "id", getPack = "", getTestDate = "";

	ConnectionDetector cd = null;
	NetworkChangeReceiver networkChangeReceiver;

	/**
	 * Collects the names of missing permissions in allowAttach; only its size is checked there.
	 */
	public static  ArrayList<String> aryPermission = new ArrayList<>();
	/**
	 * Recycles the two avatar bitmaps given to Constant.showPath and Constant.showDoctor and
	 * dismisses the shared progress dialog through Constant as the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(bitmapBaby !=null){
			bitmapBaby.recycle();
			bitmapBaby = null;
		}
		if(bitmapDoctor != null){
			bitmapDoctor.recycle();
			bitmapDoctor = null;
		}
		Constant.progressDialogDismiss(progressDialog, context);
	}

	/**
	 * From the help page (flipper child 1) back returns to the list and shows the help icon again;
	 * from any other page, including the offline page, the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		if(vf.getDisplayedChild() == 1){
			vf.setDisplayedChild(0);
			iv_help.setVisibility(View.VISIBLE);
		}else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.labreport_view);
		activity = this;
		context = this;
		cd = new ConnectionDetector(context);
		networkChangeReceiver = new NetworkChangeReceiver(ViewLabReports.this);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Constant.addScreenView(activity, mFirebaseAnalytics, "Investigation Screen");

		// Resets the stored pushcount to "0" each time this screen opens; commit writes it
		// synchronously.
		Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
		Constant.datecom = Constant.datee.edit();
		Constant.datecom.putString("pushcount", "0");
		Constant.datecom.commit();

		token =""+Constant.datee.getString("token", null);
		token_secret =""+Constant.datee.getString("tokenSecret", null);
		recordId = ""+Constant.datee.getString("recordId", null);
		username =""+Constant.datee.getString("fullname", null);
		account_id =""+Constant.datee.getString("accountId", null);
		doctorEmail =""+Constant.datee.getString("doctorId", null);
		refillStng =""+Constant.datee.getString("refill", null);
		tAmount =""+Constant.datee.getString("amount", null);
		path =""+Constant.datee.getString("path", null);
		docpath =""+Constant.datee.getString("docpath", null);
		flashingStar = ""+Constant.datee.getString("flashingstar", null);
		subscription = ""+Constant.datee.getString("subscription", null);
		doctor_id = ""+Constant.datee.getString("doctor_id", null);
		mrId=""+Constant.datee.getString("mr_number", null);

		// Clears the app icon badge when the reports screen is opened.
		BadgeUtils.clearBadge(activity);
		tt_lr = new LabReportTable(context);

		((CircleImageView) findViewById(R.id.lr_civchild)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( ViewLabReports.this, User_ProfileActivity.class);
				intent.putExtra("type", "activity");
				startActivity(intent);
			}
		});

		// Loads the child and doctor photos from their stored paths into the header avatars.
		Constant.showPath(path, context, (CircleImageView) findViewById(R.id.lr_civchild), bitmapBaby);
		Constant.showDoctor(docpath, context, (CircleImageView) findViewById(R.id.lr_civdoc), bitmapDoctor);

		((CircleImageView) findViewById(R.id.lr_civdoc)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( ViewLabReports.this, Doctor_ProfileActivity.class);
				startActivity(intent);
			}
		});
		((ImageView) findViewById(R.id.lr_btnback)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as onBackPressed: close the help page if it is open, otherwise leave
				// the screen.
				if(vf.getDisplayedChild() == 1){
					vf.setDisplayedChild(0);
					iv_help.setVisibility(View.VISIBLE);
				}else{
					finish();
				}

			}
		});
		// Flipper children are used as follows: 0 the report list, 1 the help text, 2 the offline
		// page with a retry button.
		vf = (ViewFlipper)findViewById(R.id.lr_vf);
		vf.setDisplayedChild(0);
		iv_help = (ImageView)findViewById(R.id.lr_ivinfo);
		iv_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vf.setDisplayedChild(1);
				iv_help.setVisibility(View.INVISIBLE);
			}
		});
		// The help text comes from an HTML string resource. LinkMovementMethod makes its anchor
		// links clickable, and Linkify also turns plain web URLs and phone numbers into links.
		Spanned text = Html.fromHtml(getString(R.string.helpinvestigation));
		TextView tv_help = (TextView)findViewById(R.id.lr_tvhelp);
		tv_help.setText(text);
		tv_help.setMovementMethod(LinkMovementMethod.getInstance());
		Linkify.addLinks(tv_help, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
		Log.d(TAG, "RecordId = "+recordId);
		tv_msg = (TextView) findViewById(R.id.tv_labreportview);
		recyclerView = (RecyclerView) findViewById(R.id.labrecycler_view);
		TextView textView = (TextView) findViewById(R.id.labreport_btnoldreport);

		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens UploadLabReports only when online, with request code 343; onActivityResult
				// treats that result like the image picker's and refetches.
				boolean boo_check = Constant.isConnnectInternet(context);
				if (boo_check == true) {
					Intent intent = new Intent(activity, UploadLabReports.class);
					startActivityForResult(intent, 343);
				} else {
					Constant.setTextToast("" + getResources().getString(R.string.nointernet), activity);
				}
			}
		});
	// A one-column grid, which lays the report cards out as a vertical list.
	RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(ViewLabReports.context, 1);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Shows cached rows at once so the screen is filled before the network fetch below
		// completes.
		received();
		rl_layout = (SwippeableRelativeLayout) findViewById(R.id.lr_rlnavy);
		// Registers this screen's card name so that Constant.position points at it in
		// Constant.homelist for the swipe handlers.
		Constant.SwipePosition("Investigation");

		// A right swipe opens the previous card in Constant.homelist and a left swipe opens the
		// next one. Bounds are checked, so at position 0 a right swipe does nothing because
		// position - 1 is -1.
		mGestureDetector = new GestureDetector(activity, new CustomGestureListener(rl_layout) {
			@Override
			public boolean onSwipeRight() {

				if (Constant.homelist.size() > 0) {
					if (Constant.position - 1 >= 0) {
						if (Constant.homelist.size() > Constant.position - 1) {
							Constant.SwipteNextActivity(Constant.homelist.get(Constant.position - 1).getCardName(), ViewLabReports.this);
						}
					}
				}
			return false;
			}

			@Override
			public boolean onSwipeLeft() {

				if (Constant.homelist.size() > 0) {
					if (Constant.homelist.size() > Constant.position + 1) {
						Constant.SwipteNextActivity(Constant.homelist.get(Constant.position + 1).getCardName(), ViewLabReports.this);
					}
				}
			return false;
			}

			@Override
			public boolean onTouch() {
			return false;
			}
		});

		// Returns the inverse of the gesture detector's result, so the touch counts as consumed
		// only when no gesture was recognised.
		rl_layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return !mGestureDetector.onTouchEvent(event);
			}
		});

		rl_layout.setGestureDetector(mGestureDetector);
		// The one progress dialog shared by every task and listener on this screen.
		progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));

		// On status 200 with a message key, shows the message, marks the row deleted in the local
		// table and refetches without forcing the dialog. A body with an error key only closes the
		// dialog; other status codes do nothing.
		deleteLapReportListener = new DeleteLabReport.DeleteLapReportListener<String>() {
			@Override
			public void onDeleteLapReportListener(String response, int statusCode, String delete_id, boolean isDeleted) {
				if(statusCode == 200) {
					if(response != null) {
						JSONObject obj = null;
						try {
							obj = new JSONObject(response);
							if(obj.has("message")){
								String message = obj.getString("message");
								Constant.setTextToast(""+message, activity);
								LabReportTable.updateDeleteLabReport( delete_id, isDeleted);
								new getLabReportId(false).execute();
							}
							if(obj.has("error")){
								if(progressDialog != null && progressDialog.isShowing()){
									if (!((Activity) context).isFinishing()) {
										progressDialog.dismiss();
									}
								}
							}
						} catch (JSONException e) {
							Log.d(TAG, ""+e.getMessage());
						}
					}
				}
			}
		};
		// After a report is saved, a 200 with a body refetches the list, and that fetch closes the
		// dialog when it finishes; any other outcome closes the dialog here.
		createRoomMainListener = new CreateLabReport.CreatingRoomMainListener<String>() {
			@Override
			public void onCreatingRoomMainListener(String response, int statusCode) {
				if(statusCode == 200) {
					if(response != null) {
					new getLabReportId(false).execute();
				}else{
					Constant.progressDialogDismiss(progressDialog, context);
					}
				}else{ Constant.progressDialogDismiss(progressDialog, context);}
			}
		};
		// Same handling as the create listener: success refetches, failure closes the dialog.
		postLabReportListener = new PostLabReport.PostLabReportListener<String>() {
			@Override
			public void onPostLabReportListenerListener(String response, int statusCode) {
				if(statusCode == 200) {
					if(response != null) {
						new getLabReportId(false).execute();
					}else{Constant.progressDialogDismiss(progressDialog, context);}
				}else{Constant.progressDialogDismiss(progressDialog, context);}
			}
		};
		// Initial load: offline shows the no-internet message; online hides it and fetches without
		// forcing the dialog, so cached rows stay usable meanwhile.
		ConnectionDetector connectionDetector = new ConnectionDetector(context);
		if (!connectionDetector.isConnectingToInternet()) {
			tv_msg.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			tv_msg.setText(getResources().getString(R.string.nointernet));
		}else{
			tv_msg.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			new getLabReportId(false).execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Rebuilds the list from the local table. Rows come newest first by Epoch, and each row's
	 * year, month and day header is blanked when it matches the row before it.
	 */
	private static void received() {
		if (albumList != null) {
			recyclerView.clearFocus();
			albumList = new ArrayList<>();
			adapter = new ReportImageAdapter(activity, albumList,username);
			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		albumList = new ArrayList<>();
	adapter = new ReportImageAdapter(activity, albumList, username);
		recyclerView.setAdapter(adapter);
	// Counts the rows for this record whose deleteStatus is the text 'true'; getLabReportId
	// inserts new rows with that value. mrId is concatenated into the SQL.
	labCount= LabReportTable.getCount("Select * from LabReport where deleteStatus = 'true' AND mrnumber = '"+mrId+"'");
	Log.d(TAG, "Start Count = "+labCount);
	// With no matching rows the new adapter stays empty and the message view is left as it was.
	if (labCount > 0) {
		tv_msg.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);

		ArrayList<HashMap<String, String>> listt= LabReportTable.getAllLabReport("Select * from LabReport where deleteStatus = 'true' AND mrnumber = '"+mrId+"' order by Epoch DESC");
		// Clears the carried date parts so that the first row of every rebuild shows full headers.
		days = null;
		months = null;
		years = null;
	int i = 0 ;
		for(int j = 0; j < listt.size(); j++){
			i=(i+1);
			Log.d(TAG, "Size = "+i);
			String id = listt.get(j).get("id");
			String description = listt.get(j).get("description");
			String comments = listt.get(j).get("comments");
			String testDate = listt.get(j).get("testDate");
			String filename = listt.get(j).get("filename");
			String testPack = listt.get(j).get("testPack");
			String path1 = listt.get(j).get("image_attachments");
			String date1 = listt.get(j).get("date");
			String over = listt.get(j).get("op_review_id");
			String path2 = listt.get(j).get("path");
			String year = null, month = null, day= null;

			// Year, month and day headers are shown only when they change from the previous entry
			String[] parts = date1.split("-");
			// Worked example with rows 12-Mar-2021, 12-Mar-2021, 03-Mar-2021, 20-Dec-2020 in that
			// order: the first gets 2021/Mar/12 and the second gets three blanks. The third gets
			// blank year and month with day 03. The fourth gets 2020/Dec/20, because a new year
			// clears the stored month and day, and a new month clears the stored day.
			if(parts.length == 3) {
				if(years == null){
					ViewLabReports.years = parts[2].toString().trim();
					year = ""+parts[2].toString().trim();
				}else if (ViewLabReports.years.contentEquals(parts[2].toString())) {
					ViewLabReports.years = ""+parts[2].toString().trim();
					year = "";
				} else if (!ViewLabReports.years.contentEquals(parts[2].toString())) {
					ViewLabReports.months = null;
					ViewLabReports.days = null;
					year = ""+parts[2].toString().trim();
					ViewLabReports.years = ""+parts[2].toString().trim();
				}

				if(months == null){
					month = ""+parts[1].toString().trim();
					ViewLabReports.months = ""+parts[1].toString().trim();
				}else if (ViewLabReports.months.contentEquals(parts[1].toString())) {
					ViewLabReports.months = ""+parts[1].toString().trim();
					month = "";
				} else if (!ViewLabReports.months.contentEquals(parts[1].toString())) {
					ViewLabReports.days = null;
					month = ""+parts[1].toString().trim();
					ViewLabReports.months = ""+parts[1].toString().trim();
				}

				if(days == null){
					ViewLabReports.days = ""+parts[0].toString().trim();
					day = ""+parts[0].toString().trim();
				}else if (ViewLabReports.days.contentEquals(parts[0].toString())) {
					ViewLabReports.days = ""+parts[0].toString().trim();
					day = "";
				} else if (!ViewLabReports.days.contentEquals(parts[0].toString())) {
					ViewLabReports.days = ""+parts[0].toString().trim();
					day = ""+parts[0].toString().trim();
				}
			}
			// Wraps the row and its header parts for the adapter; the lab_tests column is passed
			// straight from the row map.
			ReportImageLogger logger = new ReportImageLogger(id, filename, testDate, testPack, description, comments, path1, date1, listt.get(j).get("lab_tests"), over, path2, year, month, day, true);
			albumList.add(logger);
			Log.d(TAG, "Total = "+listt.size());
		}
	}
	// Notifies once after the whole list is built.
	adapter.notifyDataSetChanged();
}

	/**
	 * Parses a dd-MMM-yyyy date as local midnight and adds the zone offset at that instant, giving
	 * seconds as if that midnight were UTC. Example: 01-Jan-2021 at UTC+5:30 parses to
	 * 1609439400000 ms; adding 19800000 gives 1609459200000, so the result is 1609459200. A parse
	 * failure returns 0. The int result fits for dates before 2038.
	 */
	public static int getDateToEpoch(String date) {
		Log.d("Read", date);
		long ddate = 0;
		try {
			TimeZone tz = Calendar.getInstance().getTimeZone();
			Date mDate = inputFormat.parse(date);
			long timeMilliseconds = mDate.getTime();
			ddate = (int) ((timeMilliseconds + tz.getOffset(timeMilliseconds)) / 1000);
		} catch (ParseException e) {
			Log.e(TAG, "" + e.getMessage());
			ddate = 0;
		}
		return (int) ddate;
	}

	/**
	 * Offers a choice of images or a PDF. Images go to nextActivity. For a PDF, Android 11 and
	 * above opens the system chooser limited to application/pdf with REQUEST_GALLERY_IMAGE; older
	 * versions open FilePickerBuilder with up to ten PDF files.
	 */
	public static void showReminder(final Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.altdialog_choosereport);

			RelativeLayout rlPdf = (RelativeLayout) dialog.findViewById(R.id.choosereport_rlpdf);
			RelativeLayout rlImage = (RelativeLayout) dialog.findViewById(R.id.choosereport_rlimage);

			rlImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					nextActivity();
					dialog.dismiss();
				}
			});
			rlPdf.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						String[] permitedMimes = new String[]{"application/pdf"};

						Intent intent;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType(permitedMimes[0]);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								intent.putExtra(Intent.EXTRA_MIME_TYPES, permitedMimes);
							}
						} else {
							String mimeTypes = "";
							for (int i = 0; i < 1; i++) {
								mimeTypes += permitedMimes[i] + "|";
							}
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType(mimeTypes.substring(0, mimeTypes.length() - 1));
						}
						intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
						intent.setAction(Intent.ACTION_GET_CONTENT);

						// Started on the activity passed in, so the result is delivered to that
						// activity's onActivityResult.
						activity.startActivityForResult(Intent.createChooser(intent, "ChooseFile"), REQUEST_GALLERY_IMAGE);
					}else {
						// Clears any earlier selection so that a previous batch is not uploaded
						// again.
						docPaths = new ArrayList<>();
						String[] StringArray = new String[] {"pdf"};
						FilePickerBuilder.getInstance().setMaxCount(10).setActivityTitle("Please select Doc").enableDocSupport(true).enableSelectAll(true).addFileSupport("PDF", StringArray, R.drawable.dialog_pdf).sortDocumentsBy(SortingTypes.NAME).setButtonTitle(activity.getResources().getString(R.string.uploadinves)).withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).pickFile(activity);
					}
				}
			});
			Button btnCancel = (Button) dialog.findViewById(R.id.choosesupport_btncancel);
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			if (activity != null && !activity.isFinishing()) {
				dialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
		// The image picker and the old-report screen both end here. On success and when online, a
		// forced fetch runs, which shows the dialog and then chains one more plain fetch.
		if (requestCode == INTENT_REQUEST_GET_IMAGES || requestCode == 343) {
	if (resultCode == Activity.RESULT_OK) {
		if(new ConnectionDetector(context).isConnectingToInternet()){
			new getLabReportId(true).execute();
		}
	}
}else if(REQUEST_IMAGE == requestCode){
			if(resultCode == Activity.RESULT_OK){
			if(data != null) {
				// Replaces docPaths with the SELECTED_DOCS Uris. If any are present, the dialog is
				// shown, the collected names are reset, and the upload chain starts at index 0.
				ArrayList<Uri> photos = data.getParcelableArrayListExtra("SELECTED_DOCS");
				if(photos != null) {
					docPaths = new ArrayList<>();
					docPaths.addAll(photos);
				}
				if (docPaths.size() > 0) {
					Constant.progressDialogShow(progressDialog, context);
					arrayAttachId = new ArrayList<>();
					loopForuploadPdf(0);
					}
				}
			}
		}else if(REQUEST_CAMERA == requestCode){
				// The subscription screen returned OK, so attaching proceeds through the
				// permission check.
				if (resultCode == RESULT_OK) {
					allowAttach(activity);
				}
			}else if(REQUEST_GALLERY_IMAGE == requestCode){
			if (resultCode == RESULT_OK) {
				if(data != null) {

			Log.d("pdf1","inside1 , "+data.getData());
			Log.d("pdf3","inside2");
					// On Android 11 and above the extension is worked out from the content Uri's
					// MIME type through MimeTypeMap, and only "pdf" proceeds. The Uri string, the
					// display name from FileUtils and the upload URL go to MultipartUploadActivity
					// under request 211.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						Uri url = data.getData();
						String fullString = url.toString();
						File mFile = new File(fullString);

						ContentResolver cR = activity.getContentResolver();

						MimeTypeMap mime = MimeTypeMap.getSingleton();
						String pdf_name =  mime.getExtensionFromMimeType(cR.getType(url));
					String fileName = FileUtils.getFileName(activity, url);
						Log.d("Result",pdf_name+" ---- pdf_name");
						if (pdf_name.equals("pdf")) {
							String genString = "" + Constant.pdfUploadAddress;

							Intent intent = new Intent(activity, MultipartUploadActivity.class);
							intent.putExtra("filepath", url.toString());
							intent.putExtra("filename", fileName);

							intent.putExtra("paramname", "pdf");
							intent.putExtra("requesturl", genString);
							startActivityForResult(intent, 211);
						}

					}
				}
			}
		} else if(requestCode == 211) { // upload PDF

			// Handles the upload response text. A body with error or h4 keys, or an empty object,
			// stops with the dialog closed; otherwise the file names of entries in the pdf array
			// whose success is "1" are collected.
			if (resultCode == Activity.RESULT_OK) {
				String output = data.getExtras().getString("response");
				Log.d(TAG, "PDF = " + output);
				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(output);
					if(jsonobject.has("error") || jsonobject.has("h4")) {
						Constant.progressDialogDismiss(progressDialog, context);
					} else if(jsonobject.length() == 0){

						Constant.progressDialogDismiss(progressDialog, context);
					}else {
						arrayAttachId = new ArrayList<>();
						JSONArray jsonarray = jsonobject.getJSONArray("pdf");
						if (jsonarray.length() > 0) {
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject object = jsonarray.getJSONObject(i);
								if (object.has("success")) {
									if (object.getString("success").contentEquals("1")) {
										String filename = object.getString("filename");
										arrayAttachId.add(filename);
										Log.d(TAG, "" + filename);
									}
								}
							}
						}

						JSONObject jsonObject = new JSONObject();
						JSONArray jsonArrayReport = new JSONArray();

						// getBackImageId holds the report's current attachments as a bracketed,
						// comma-separated list. Brackets are removed, each name is trimmed, and
						// the new names follow. Example: "[img_1, img_2]" plus uploaded pdf_9
						// gives report ["img_1","img_2","pdf_9"].
						if(getBackImageId.replace("[","").replace("]","").length() > 0){
							String []str = getBackImageId.replace("[","").replace("]","").split(",");
							for(String s : str) {
								jsonArrayReport.put(s.trim());
							}
						}
						for (String s : arrayAttachId) {
							jsonArrayReport.put(s.trim());
						}
						Log.d(TAG, "GETbACK = "+ViewLabReports.getBackTest);
						// A bracketed test value is parsed as a JSON array, and the title is the
						// same text with brackets and quotes removed, so ["CBC","LFT"] gives title
						// CBC,LFT. Empty or "null" gives an empty array and title; any other value
						// becomes a one-element array.
						if(ViewLabReports.getBackTest.contains("[")) {
							JSONArray jsonArrayTest = new JSONArray(ViewLabReports.getBackTest);
							jsonObject.put("lab_test", jsonArrayTest);
							jsonObject.put("title", ViewLabReports.getBackTest.replace("[","").replace("]","").replace("\"",""));
						}else{
							if (ViewLabReports.getBackTest.length() == 0 || ViewLabReports.getBackTest.equalsIgnoreCase("null")) {
								jsonObject.put("lab_test",  new JSONArray());
								jsonObject.put("title","");
							}else {
								JSONArray testArray = new JSONArray();
								testArray.put(0, ViewLabReports.getBackTest.replace("\"",""));
								jsonObject.put("lab_test",  testArray);
								jsonObject.put("title", ViewLabReports.getBackTest.replace("[","").replace("]","").replace("\"",""));
							}
						}
						jsonObject.put("report", jsonArrayReport);
						jsonObject.put("description", ViewLabReports.getBackDes);
						jsonObject.put("test_taken_on", ViewLabReports.getTestDate);
						jsonObject.put("lab_testpack", ViewLabReports.getPack);
						jsonObject.put("comments", ViewLabReports.getBackCom);
						jsonObject.put("lab_id", ViewLabReports.getBackinvesId);
						jsonObject.put("doctor_id", ViewLabReports.doctor_id);
						jsonObject.put("file_name", ViewLabReports.getFileName);

						// Saves the updated report; createRoomMainListener refetches on success or
						// closes the dialog on failure.
						new CreateLabReport(context, progressDialog, token, token_secret, account_id, jsonObject, null, createRoomMainListener).execute();

					}

					} catch (JSONException e) {
						// A malformed response or a failed key lookup ends the flow with the
						// dialog closed.
						Log.e(TAG, ""+e.getMessage());
						Constant.progressDialogDismiss(progressDialog, context);
					  }
				}
			}

}
	/**
	 * From Android 6 on, the chooser is shown only when camera and storage read access are both
	 * granted; otherwise both are requested together under LOCATION_PERMISSION_REQUEST_CODE. Older
	 * versions grant these at install, so the chooser opens directly.
	 */
	public static void allowAttach(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((ViewLabReports.isCameraPermissionEnabled()) && (ViewLabReports.isRExternalStoragePermissionEnabled())) {

				showReminder(activity);

			} else {
				if (!isRExternalStoragePermissionEnabled())
					aryPermission.add("Manifest.permission.READ_EXTERNAL_STORAGE");
				if (!isCameraPermissionEnabled())
					aryPermission.add("Manifest.permission.CAMERA");

				if (aryPermission.size() > 0) {
					ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE},
							LOCATION_PERMISSION_REQUEST_CODE);

				} else {
					showReminder(activity);
				}
			}
		} else {
			showReminder(activity);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					nextActivity();
				}
			}
	}

	/**
	 * Passes the stored report fields to ImagePickerActivity as extras and sets its colour config
	 * statically before starting it. It uses the static activity and context, so it depends on
	 * onCreate having run.
	 */
	public static void nextActivity() {
        Log.d(TAG, "IMAGE ID = "+ViewLabReports.getBackImageId);
        Log.d(TAG, "type = "+ViewLabReports.getInvesType);
		Log.d(TAG, "DocId ID = "+ViewLabReports.getBackinvesId);
        Intent intent = new Intent(ViewLabReports.context, ImagePickerActivity.class);

        Config config = new Config.Builder()
                    .setTabBackgroundColor(R.color.white)
                    .setTabSelectionIndicatorColor(R.color.blue)
                    .setCameraButtonColor(R.color.green)
                    .build();
        ImagePickerActivity.setConfig(config);
        intent.putExtra("DocId", ViewLabReports.getBackinvesId);
        intent.putExtra("imageId",ViewLabReports.getBackImageId);
        intent.putExtra("test_taken_on", ViewLabReports.getTestDate);
		intent.putExtra("lab_testpack", ViewLabReports.getPack);
        intent.putExtra("description", ViewLabReports.getBackDes);
        intent.putExtra("comments", ViewLabReports.getBackCom);
        intent.putExtra("fileString", ViewLabReports.getFileName);
        intent.putExtra("test", ViewLabReports.getBackTest);
        intent.putExtra("investype", ViewLabReports.getInvesType);
        intent.putExtra("type", "inves");
        activity.startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
		}

	/**
	 * Both checks use the static context set in onCreate.
	 */
	public static boolean isCameraPermissionEnabled(){
		return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}
	//check if external storage permission enable or not
	public static boolean isRExternalStoragePermissionEnabled(){
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
}

	/**
	 * Finds the Uri at position int_check, resolves it to a file path, records the index in
	 * uploadInt and starts one postPdf, then stops the loop. An index past the end starts nothing.
	 * A path that cannot be resolved closes the dialog and ends the chain.
	 */
	private void loopForuploadPdf(int int_check) {
		int i_out = 0 ;
		for(Uri uri : docPaths){
			if(i_out == int_check){
				try {
					String genString = ContentUriUtils.INSTANCE.getFilePath(context, uri);
					Log.d(TAG, "PDF file = "+genString);

					uploadInt = i_out; //for comparing with array size
					File file = new File(genString);
						postPdf itemInfo = new postPdf(file);
						itemInfo.execute();
				} catch (URISyntaxException e) {
					Log.e(TAG, ""+e.getMessage());
					Constant.progressDialogDismiss(progressDialog, context);
				}
				break;
			}
			i_out++;
		}
	}
	/**
	 * Uploads one PDF file as the multipart part named pdf to Constant.pdfUploadAddress and keeps
	 * the HTTP status for onPostExecute.
	 */
	public class postPdf extends AsyncTask<String, String, String> {
		int statusCode = 0;
		File pdfString;

		public postPdf(File file) {
			this.pdfString = file;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HttpPost httpPost = new HttpPost(Constant.pdfUploadAddress);
				Log.d(TAG, "PDF Upload API = "+Constant.pdfUploadAddress);
				MultipartEntityBuilder builder = MultipartEntityBuilder.create();
				builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

				FileInputStream stream  = new FileInputStream(this.pdfString);
				InputStreamBody cons = new InputStreamBody(stream, "application/pdf", this.pdfString.getName());

				builder.addPart("pdf", cons);

				HttpEntity entity = builder.build();
				httpPost.setEntity(entity);
				// Signed after the body is set, with the token pair that getLabReportId last
				// placed on the shared consumer.
				consumer.sign(httpPost);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpPost);
				statusCode  = response.getStatusLine().getStatusCode();
				Log.d(TAG, "PDF Upload StatusCode = "+statusCode);
				result = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "PDF Upload Output = "+statusCode);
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
			return result;
		}

		@Override
		protected void onPostExecute(String output) {
			super.onPostExecute(output);
			if (statusCode == 200) {
				if(output != null ) {
					Log.d(TAG, "PDF Upload Output = " + output);
					JSONObject jsonobject;
					try {
						jsonobject = new JSONObject(output);
						if(jsonobject.has("error") || jsonobject.has("h4")) {
							Constant.progressDialogDismiss(progressDialog, context);
						} else if(jsonobject.length() == 0){
							Constant.progressDialogDismiss(progressDialog, context);
						}else {
							JSONArray jsonarray = jsonobject.getJSONArray("pdf");
							if (jsonarray.length() > 0) {
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject object = jsonarray.getJSONObject(i);
									if (object.has("success")) {
										if (object.getString("success").contentEquals("1")) {
											String filename = object.getString("filename");
											arrayAttachId.add(filename);
											Log.d(TAG, "" + filename);
										}
									}
								}
							}
						}
						Log.d(TAG, " uploadInt = "+uploadInt);
						Log.d(TAG, " array size = "+docPaths.size());
						if(docPaths.size()-1 == uploadInt){
						JSONObject jsonObject = new JSONObject();
						JSONArray jsonArrayReport = new JSONArray();

						if(getBackImageId.replace("[","").replace("]","").length() > 0){
							String []str = getBackImageId.replace("[","").replace("]","").split(",");
							for(String s : str) {
								jsonArrayReport.put(s.trim());
							}
						}
						for (String s : arrayAttachId) {
							jsonArrayReport.put(s.trim());
						}
							Log.d(TAG, "GETbACK = "+ViewLabReports.getBackTest);
							if(ViewLabReports.getBackTest.contains("[")) {
								JSONArray jsonArrayTest = new JSONArray(ViewLabReports.getBackTest);
								jsonObject.put("lab_test", jsonArrayTest);
								jsonObject.put("title", ViewLabReports.getBackTest.replace("[","").replace("]","").replace("\"",""));
							}else{
								if (ViewLabReports.getBackTest.length() == 0 || ViewLabReports.getBackTest.equalsIgnoreCase("null")) {
									jsonObject.put("lab_test",  new JSONArray());
									jsonObject.put("title","");
								}else {
									JSONArray testArray = new JSONArray();
									testArray.put(0, ViewLabReports.getBackTest.replace("\"",""));
									jsonObject.put("lab_test",  testArray);
									jsonObject.put("title", ViewLabReports.getBackTest.replace("[","").replace("]","").replace("\"",""));
								}
							}
							jsonObject.put("report", jsonArrayReport);
							jsonObject.put("description", ViewLabReports.getBackDes);
							jsonObject.put("test_taken_on", ViewLabReports.getTestDate);
							jsonObject.put("lab_testpack", ViewLabReports.getPack);
							jsonObject.put("comments", ViewLabReports.getBackCom);
							jsonObject.put("lab_id", ViewLabReports.getBackinvesId);
							jsonObject.put("doctor_id", ViewLabReports.doctor_id);
							jsonObject.put("file_name", ViewLabReports.getFileName);

							new CreateLabReport(context, progressDialog, token, token_secret, account_id, jsonObject, null, createRoomMainListener).execute();
						}else if(uploadInt < docPaths.size()){
							// Runs on the main thread, so the Handler posts to the main looper,
							// and the next upload starts from there after the delay.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									uploadInt = uploadInt+1;
									loopForuploadPdf(uploadInt);
								}
							}, 2000);
						}
					} catch (JSONException e) {
						Log.e(TAG, ""+e.getMessage());
						Constant.progressDialogDismiss(progressDialog, context);
					}
				}else{
					Constant.progressDialogDismiss(progressDialog, context);
				}
			}else{
				Constant.progressDialogDismiss(progressDialog, context);
			}
		}
	}

	/**
	 * The receiver listens for connectivity changes only between onStart and onStop, which
	 * unregisters it, so every register is matched by one unregister.
	 */
	@Override
	public void onStart() {
		super.onStart();
		final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkChangeReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(networkChangeReceiver);
	}

	@Override
	public void onNetworkChangeViewLapReport(boolean isConnected) {
		Log.e(TAG, "E -Status: " + isConnected);
		if(isConnected){
			vf.setDisplayedChild(0);
			recreate();
		}else{
			((Button) findViewById(R.id.internet_btn)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cd.isConnectingToInternet()){
						vf.setDisplayedChild(0);
						recreate();
					}else{
						vf.setDisplayedChild(2);
					}
				}
			});
			vf.setDisplayedChild(2);
		}
	}

	/**
	 * Fetches the report list for the account and syncs it into LabReportTable. booAllow forces
	 * the progress dialog and, after a successful parse, starts one more unforced fetch. Building
	 * a new task resets totalPath.
	 */
	public static class getLabReportId extends AsyncTask<String, String, String> {
		int statusCode = 0;
		boolean booAllow = false;
		public getLabReportId(boolean booAllow) {
			totalPath = new ArrayList<>();
			this.booAllow = booAllow;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			arrayGetPath = new ArrayList<>();
			viewLabArray = new ArrayList<>();
			arrayGetPath.clear();
			viewLabArray.clear();
			sizeOfArray = 0;
			// Sets the session token on the shared consumer that postPdf signs with;
			// doInBackground signs its own request with a separate consumer.
			consumer.setTokenWithSecret( token,  token_secret);
			// The dialog appears only for a first load with no cached rows or for a forced fetch.
			if(ViewLabReports.labCount == 0 || booAllow == true) {
				ViewLabReports.progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String output = null;
			try {
				OAuthConsumer consumer =
						new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				consumer.setTokenWithSecret( token,  token_secret);
				// account_id appears both in the path and as the patient_email query value.
				String url = (Constant.digitalAddress + "accounts/" + account_id + "/doctor/op_review/lab_tests/?patient_email="+account_id);
				Log.d(TAG, "Get Lab Report API = "+url);
				HttpGet httpPost = new HttpGet(url);
				httpPost.setHeader("response_format", "application/json");

				consumer.sign(httpPost);

				HttpClient httpInvesTests = new DefaultHttpClient();
				HttpResponse responsePostInvesTests = httpInvesTests
						.execute(httpPost);

				// The status is kept for onPostExecute, and the body is read whatever the status.
				statusCode = responsePostInvesTests.getStatusLine().getStatusCode();
				Log.d(TAG, "Get Lab Report Statuscode = "+statusCode);
				output = EntityUtils.toString(responsePostInvesTests.getEntity());
			} catch (IOException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (OAuthMessageSignerException e1) {
				Log.e(TAG, ""+e1.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (OAuthExpectationFailedException e1) {
				Log.e(TAG, ""+e1.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (OAuthCommunicationException e1) {
				Log.e(TAG, ""+e1.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			}
			return output;
		}

		@Override
		protected void onPostExecute(String output) {
			super.onPostExecute(output);
			// A null body means the request failed; the dialog was already closed in
			// doInBackground, so nothing else happens.
			if (output != null) {

				try {
					Log.i(TAG, "Get Lab Report Output = " + output);
						if (statusCode == 200) {
							// Expects a top-level array of objects, each with a data array of
							// reports. lab_id is optional, but every other field is read with
							// getString, so a missing key throws, and any rows saved before it
							// stay in the table.
							JSONArray jsonarray = new JSONArray(output);
							arrayGetPath.clear();
							// An empty array shows the no-investigation message in place of the
							// list.
							if(jsonarray.length() == 0){
								Constant.progressDialogDismiss(progressDialog, context);
								tv_msg.setText(context.getResources().getString(R.string.noinvest));
								tv_msg.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.GONE);
							}else {
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONArray jsonArray = jsonarray.getJSONObject(i).getJSONArray("data");
									for (int j = 0; j < jsonArray.length(); j++) {
										JSONObject jsonObject = jsonArray.getJSONObject(j);
										String lab_id = "";
										if (jsonObject.has("lab_id")) {
											lab_id = jsonObject.getString("lab_id");
										}
										String labtest = jsonObject.getString("lab_test");
										String testDate = jsonObject.getString("test_taken_on");
										String testPack = jsonObject.getString("lab_testpack");
										String op_review_id = jsonObject.getString("title");
										String filename = jsonObject.getString("file_name");
										String date = jsonObject.getString("date");
										String path = jsonObject.getString("image_attachments");
										String description = jsonObject.getString("description");
										String comments = jsonObject.getString("comments");

										boolean isPresent = false;

										HashMap<String, String> labReport = new HashMap<>();
										labReport.put("testDate", testDate);
										labReport.put("testPack", testPack);
										labReport.put("lab_tests", labtest);
										labReport.put("op_review_id", op_review_id);
										labReport.put("id", lab_id);
										labReport.put("mrnumber", mrId);
										labReport.put("description", description);
										labReport.put("comments", comments);
										labReport.put("filename", filename);

										Log.d(TAG, "OP ReviewId : " + op_review_id + " - id " + lab_id);


										// The server date is parsed as midnight GMT and
										// reformatted in the device's zone. For example,
										// 2021-03-05 becomes 05-Mar-2021 east of GMT but
										// 04-Mar-2021 in zones behind GMT. Epoch is then derived
										// from that display string.
										final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
										String sDate1 = date;
										Log.d(TAG, ""+sDate1);
										sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
										Date mDate = sdf.parse(sDate1);
										String sD = inputFormat.format(mDate);
										Log.d(TAG, ""+sD);
										labReport.put("date", sD);
										labReport.put("Epoch", String.valueOf(getDateToEpoch(sD)));

										// A literal "null" attachment field, or one with no img_
										// or pdf_ name, stores the placeholder path IMAGE with no
										// attachments. Otherwise ["img_1.jpg","pdf_2.pdf"] is
										// stripped to img_1.jpg,pdf_2.pdf, and its list form
										// [img_1.jpg, pdf_2.pdf] becomes the stored path that the
										// adapter later splits.
										if (path.contentEquals("null")) {
											labReport.put("path", "IMAGE");
											labReport.put("image_attachments", "");
											labReport.put("addNewImage", "false");
										} else {
											if (path.contains("img_") || path.contains("pdf_")) {
												String periodS = path.replace("[", "").replace("]", "").replace("\"", "");
												strArray = periodS.split(",");
												if (strArray.length > 0) {
													List<String> list = new ArrayList<>(strArray.length);
													Collections.addAll(list, strArray);
													Log.d(TAG, "Images convert to array list = " + list.toString());
													labReport.put("path", list.toString());
													labReport.put("image_attachments", "" + periodS);
													labReport.put("addNewImage", "true");
													// Each name gets the image or PDF base address,
													// giving the full URLs passed to Constant.getFile.
													for (String str : list) {
														if (str.contains("img_")) {
															totalPath.add(Constant.imageAddress + str.trim());
														} else if (str.contains("pdf_")) {
															totalPath.add(Constant.pdfLabAddress + str.trim());
														}
													}
												}
											} else {
												labReport.put("path", "IMAGE");
												labReport.put("image_attachments", "");
												labReport.put("addNewImage", "false");
											}
										}
										// Entries without a lab_id are never stored. For the rest,
										// each lookup in the table decides between updating the
										// row by lab_id and inserting it with deleteStatus 'true'
										// so that received() lists it.
										if(lab_id.length() > 0) {
											if (LabReportTable.getOPReviewId(lab_id)) {
												Log.d(TAG, "OP Review id updated");
												isPresent = true;
												LabReportTable.updateLabReport(labReport, lab_id, false);
											}else {
												Log.d(TAG, "OP Review id added");
												isPresent = false;
												labReport.put("deleteStatus", "true");
												LabReportTable.addLabReport(labReport);
											}
										}

										if(lab_id.length() > 0) {
											if (LabReportTable.getLabId(lab_id)) {
												Log.d(TAG, "LAB id updated");
												isPresent = true;
												LabReportTable.updateLabReport(labReport, lab_id, false);
											}
											else {
												Log.d(TAG, "LAB id added");
												isPresent = false;
												labReport.put("deleteStatus", "true");
												LabReportTable.addLabReport(labReport);
											}
										}
									} //sub array
								} // main array

								// After all entries are saved, the list is rebuilt from the table,
								// the collected attachment URLs are handed to Constant.getFile and
								// the dialog closes; a forced fetch then starts one unforced
								// fetch.
								received();
								Constant.getFile(context, totalPath);
								Constant.progressDialogDismiss(progressDialog, context);
								if(booAllow){
									new getLabReportId(false).execute();
								}

							}
						} else {
							// A body with a non-200 status only closes the dialog.
							Constant.progressDialogDismiss(progressDialog, context);
						}
					} catch (JSONException e) {
						Log.e(TAG, ""+e.getMessage());
						Constant.progressDialogDismiss(progressDialog, context);
					}catch (ParseException e) {
						Log.e(TAG, ""+e.getMessage());
						Constant.progressDialogDismiss(progressDialog, context);
					}
				}
			}
		}

	/**
	 * Pages of one report's attachments inside a row. Each page shows a plain ImageView; the
	 * zoomable TouchImageView in the same layout is hidden.
	 */
	public static class ImageSlideAdapter extends PagerAdapter {
		String TAG = "Result";
		List<ReportImageAdapter.Product> products;
		Activity activity;

		public ImageSlideAdapter(Activity activity, List<ReportImageAdapter.Product> images) {
			this.activity = activity;
			this.products = images;
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public View instantiateItem(final ViewGroup container, final int position) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.vp_image, container,
					false);

			ImageView myImage = (ImageView) view.findViewById(R.id.image_display);
			TouchImageView mImageView = (TouchImageView)view.findViewById(R.id.imageview_tiv);
			mImageView.setVisibility(View.GONE);

			myImage.setVisibility(View.VISIBLE);

			myImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// An img_ name opens ImageView_Activity with the name and its local path: the
					// public Documents folder on Android 11 and above, otherwise the external
					// storage root, followed by Constant.LapReportPath. A pdf_ name opens
					// Pdf_Activity with the PDF base address prefixed.
					if(products.get(position).getImageUrl().contains("img_")){
						Intent intent = new Intent(context, ImageView_Activity.class);
						intent.putExtra("iv", products.get(position).getImageUrl());
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							intent.putExtra("file", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+Constant.LapReportPath+"/"+products.get(position).getImageUrl());
						}else {
							intent.putExtra("file", Environment.getExternalStorageDirectory().toString() + Constant.LapReportPath + "/" + products.get(position).getImageUrl());
						}
						context.startActivity(intent);
					}else if(products.get(position).getImageUrl().contains("pdf_")){
						Intent intent = new Intent(context, Pdf_Activity.class);
						intent.putExtra("url", Constant.pdfLabAddress+products.get(position).getImageUrl());
						context.startActivity(intent);
					}
			}
			});

			String imageUrl = products.get(position).getImageUrl();

				// PDFs show a fixed icon. Images load from the local copy when it exists;
				// otherwise the bare name is given to Glide. The placeholder names IMAGE and LAB
				// get their own drawables.
				if(products.get(position).getImageUrl().contains("pdf_")){
					myImage.setImageResource(R.drawable.dialog_pdf);
				}else if(products.get(position).getImageUrl().contains("img_")){
					String imgString = products.get(position).getImageUrl();
					File fileLoction;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						fileLoction = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+Constant.LapReportPath+"/"+imgString);
					}else {
						fileLoction = new File(Environment.getExternalStorageDirectory().toString() + Constant.LapReportPath + "/" + imgString);
					}
					if(fileLoction.exists()){
						Log.d(TAG,"File loaded flipper "+fileLoction.getAbsolutePath());
						Glide.with(context).load(fileLoction).fitCenter().into(myImage);
					}else{
						Log.d(TAG,"Image loaded flipper "+imgString);
						Glide.with(context).load(imgString).fitCenter().into(myImage);
						Log.d(TAG,"File = "+imgString);
					}
				}else {
					if (imageUrl.contentEquals("IMAGE")) {
						myImage.setImageResource(R.drawable.prescription);
					} else if (imageUrl.contentEquals("LAB")) {
						myImage.setImageResource(R.drawable.lab);
					}
				}

			// The page view is itself the key object, so isViewFromObject compares by identity and
			// destroyItem removes that same view.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {

			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Cards for the report list: each shows year, month and day headers, a title, a pager of
	 * attachments or a placeholder icon, an add-report action and a delete button.
	 */
	public static class ReportImageAdapter extends RecyclerView.Adapter<ReportImageAdapter.MyViewHolder> {
		String TAG = "Result";
		boolean boo_Image = false;
		Activity activity;
		String username;
		List<ReportImageLogger> logList;

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public TextView tv_log;
			public ViewPager mViewPager;
			public CirclePageIndicator mIndicator;
			public ImageView iv_album;
			public RelativeLayout rl_parent;
			LinearLayout ll_parent;
			TextView tv_report, tv_dateyear, tv_datemonth, tv_dateday;
			View view_yeartop, view_monthtop, view_daytop, view_rl;
			RelativeLayout rl_month, rl_year, rl_day;
			Button btn_delete;
			public MyViewHolder(View view) {
				super(view);
				tv_log = (TextView) view.findViewById(R.id.cardinves_title);
				mViewPager = (ViewPager) view.findViewById(R.id.cardinves_viewpager);
				mIndicator = (CirclePageIndicator) view.findViewById(R.id.cardinves_indicator);
				iv_album = (ImageView) view.findViewById(R.id.cardinves_thumbnail);
				rl_parent = (RelativeLayout) view.findViewById(R.id.cardinves_rllabparent);
				ll_parent = (LinearLayout) view.findViewById(R.id.cardinves_llfive);
				tv_report = (TextView) view.findViewById(R.id.cardinves_tvaddreport);

				// itemView is the view passed to super, so these lookups search the same card as
				// the ones above.
				tv_dateyear = (TextView) itemView.findViewById(R.id.cardinves_dateyear);
				view_yeartop = (View) itemView.findViewById(R.id.cardinves_viewyear);
				tv_datemonth = (TextView) itemView.findViewById(R.id.cardinves_datemonth);
				view_monthtop = (View) itemView.findViewById(R.id.cardinves_viewmonth);
				tv_dateday = (TextView) itemView.findViewById(R.id.cardinves_dateday);
				view_daytop = (View) itemView.findViewById(R.id.cardinves_viewday);
				rl_month = (RelativeLayout) itemView.findViewById(R.id.cardinves_rlmonth);
				rl_year = (RelativeLayout) itemView.findViewById(R.id.cardinves_rlyear);
				rl_day = (RelativeLayout) itemView.findViewById(R.id.cardinves_rlday);
				view_rl = (View) itemView.findViewById(R.id.cardinves_view);
				btn_delete = (Button) itemView.findViewById(R.id.cardinves_btndelete);
			}
		}

		public ReportImageAdapter(Activity activity, List<ReportImageLogger> albumList, String username) {
			this.activity = activity;
			this.logList = albumList;
			this.username = username;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.cardview_image, parent, false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, int position) {
			final ReportImageLogger album = logList.get(position);

			// Every header level stays visible. A blank value shows empty text over a divider in
			// the level's colour, and a value shows its text over a black divider, so a black line
			// marks where a new year, month or day group starts.
			holder.rl_year.setBackgroundColor(context.getResources().getColor(R.color.year1));
			holder.tv_dateyear.setBackgroundColor(context.getResources().getColor(R.color.year1));
			if (album.getYear().length() == 0) {
				holder.tv_dateyear.setVisibility(View.VISIBLE);
				holder.view_yeartop.setVisibility(View.VISIBLE);
				holder.tv_dateyear.setText("");
				holder.view_yeartop.setBackgroundColor(context.getResources().getColor(R.color.year1));
			} else if (album.getYear().length() > 0) {
				holder.tv_dateyear.setVisibility(View.VISIBLE);
				holder.view_yeartop.setVisibility(View.VISIBLE);
				holder.tv_dateyear.setText(album.getYear());
				holder.view_yeartop.setBackgroundColor(context.getResources().getColor(R.color.black));
			}

			holder.rl_month.setBackgroundColor(context.getResources().getColor(R.color.month1));
			holder.tv_datemonth.setBackgroundColor(context.getResources().getColor(R.color.month1));
			if (album.getMonth().length() == 0) {
				holder.tv_datemonth.setVisibility(View.VISIBLE);
				holder.view_monthtop.setVisibility(View.VISIBLE);
				holder.view_monthtop.setBackgroundColor(context.getResources().getColor(R.color.month1));
				holder.tv_datemonth.setText("");
			} else if (album.getMonth().length() > 0) {
				holder.tv_datemonth.setVisibility(View.VISIBLE);
				holder.view_monthtop.setVisibility(View.VISIBLE);
				holder.tv_datemonth.setText(album.getMonth());
				holder.view_monthtop.setBackgroundColor(context.getResources().getColor(R.color.black));
			}

			holder.rl_day.setBackgroundColor(context.getResources().getColor(R.color.day1));
			holder.tv_dateday.setBackgroundColor(context.getResources().getColor(R.color.day1));
			if (album.getDay().length() == 0) {
				holder.tv_dateday.setText("");
				holder.tv_dateday.setVisibility(View.VISIBLE);
				holder.view_daytop.setVisibility(View.VISIBLE);
				holder.view_daytop.setBackgroundColor(context.getResources().getColor(R.color.day1));
				holder.view_rl.setBackgroundColor(context.getResources().getColor(R.color.white));
			} else if (album.getDay().length() > 0) {
				holder.tv_dateday.setText(album.getDay());
				holder.tv_dateday.setVisibility(View.VISIBLE);
				holder.view_daytop.setVisibility(View.VISIBLE);
				holder.view_daytop.setBackgroundColor(context.getResources().getColor(R.color.black));
				holder.view_rl.setBackgroundColor(context.getResources().getColor(R.color.black));
			}

				// Opens a delete confirmation for this row's id.
				holder.btn_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(activity, album.getId(), false);
					}
				});

			// Copies this row's fields into the static getBack* fields, then branches on the
			// stored subscription value. "0" goes to the permission check, "1" opens
			// Subscription_Activity, and "2" checks the stored amount. A low balance shows a
			// refill dialog whose text depends on the refill setting; any other value does
			// nothing.
			holder.tv_report.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getBackinvesId = album.getId();
					getInvesType = "id";
					// When the path is a placeholder after bracket removal, the report has no
					// attachments to carry over, so the list of existing ids is emptied.
					if (album.getPath().replace("[", "").replace("]", "").contentEquals("IMAGE") || album.getPath().replace("[", "").replace("]", "").contentEquals("LAB")) {
						getBackImageId = "";
					} else {
						getBackImageId = album.getPath();
					}
					getBackDes = album.getDescription();
					getFileName = album.getFileName();
					getBackCom = album.getComments();
					getTestDate = album.getTestDate();
					getPack = album.getPack();
					getBackTest = album.getOverViewId();
					if (Constant.datee != null) {
						flashingStar = "" + Constant.datee.getString("flashingstar", null);
						subscription = "" + Constant.datee.getString("subscription", null);
						if (subscription.contentEquals("0")) {
							allowAttach(activity);
						} else if (subscription.contentEquals("1")) {
							Intent intent = new Intent(context, Subscription_Activity.class);
							intent.putExtra("type", "file");
							activity.startActivityForResult(intent, REQUEST_CAMERA);
						} else if (subscription.contentEquals("2")) {
							// tAmount was built by string concatenation, so a missing preference
							// shows up as text containing "null", and that case only shows a retry
							// toast.
							if (tAmount.contains("null") || tAmount == null) {
								setTextToast(activity.getResources().getString(R.string.tryagain));
							} else {
								if (Constant.checkZeroGreaterBalance(tAmount)) {
									allowAttach(activity);
								} else {
									if (refillStng.contentEquals("true")) {
										Refill_Dialog.showRefillDialog(tAmount, context.getResources().getString(R.string.furthermake), activity, false);
									} else {
										Refill_Dialog.showRefillDialog(tAmount, context.getResources().getString(R.string.further), activity, false);
									}
								}
							}
						}
					}
				}
			});

			// A placeholder path shows one icon and hides the pager, its indicator and the
			// add-report text. Otherwise a path such as [img_1, pdf_2] loses its first and last
			// characters, is split on commas, and each trimmed name becomes one pager page.
			String path = album.getPath();
			if (path.contentEquals("IMAGE")) {
				boo_Image = false;
				holder.iv_album.setImageResource(R.drawable.prescription);
				holder.iv_album.setVisibility(View.VISIBLE);
				holder.tv_report.setVisibility(View.GONE);
				holder.mIndicator.setVisibility(View.GONE);
				holder.mViewPager.setVisibility(View.GONE);
			} else if (path.contentEquals("LAB")) {
				boo_Image = false;
				holder.iv_album.setImageResource(R.drawable.lab);
				holder.tv_report.setVisibility(View.GONE);
				holder.iv_album.setVisibility(View.VISIBLE);
				holder.mIndicator.setVisibility(View.GONE);
				holder.mViewPager.setVisibility(View.GONE);
			} else  {
				boo_Image = true;
				holder.iv_album.setVisibility(View.GONE);
				holder.tv_report.setVisibility(View.VISIBLE);
				holder.mIndicator.setVisibility(View.VISIBLE);
				holder.mViewPager.setVisibility(View.VISIBLE);
				String substring = path.substring(1, path.length() - 1);
				String[] items = substring.split(",");
				List<Product> images = new ArrayList<>();
				for (String str : items) {
					Log.d(TAG, str.trim());
					Product image = new Product();
					image.setImageUrl(str.trim());
					image.setImageId(substring);
					image.setId(album.getId());
					image.setTest(album.getTest());
					image.setDate(album.getDate());
					images.add(image);
				}
				Log.d(TAG, "Final PRODUCTION length = " + items.length);
				Log.d(TAG, "Final PRODUCTION size = " + images.size());
				if (images.size() != 0) {
					Log.d(TAG, "" + images.size());
					holder.mViewPager.setAdapter(new ImageSlideAdapter(activity, images));
					holder.mIndicator.setViewPager(holder.mViewPager);
					holder.mIndicator.notifyDataSetChanged();
				}
			}
			// The title is the stored test value with brackets and quotes removed.
			holder.tv_log.setText(album.getOverViewId().replace("[", "").replace("]", "").replace("\"", ""));

			// Tapping the placeholder icon follows the same subscription flow as the add-report
			// text, except that getInvesType keeps its current value.
			holder.iv_album.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getBackinvesId = album.getId();
					if (album.getPath().replace("[", "").replace("]", "").contentEquals("IMAGE") || album.getPath().replace("[", "").replace("]", "").contentEquals("LAB")) {
						getBackImageId = "";
					} else {
						getBackImageId = album.getPath();
					}

					getBackDes = album.getDescription();
					getFileName = album.getFileName();
					getBackCom = album.getComments();
					getTestDate = album.getTestDate();
					getPack = album.getPack();
					getBackTest = album.getOverViewId();
					if (Constant.datee != null) {
						flashingStar = "" + Constant.datee.getString("flashingstar", null);
						subscription = "" + Constant.datee.getString("subscription", null);
						if (subscription.contentEquals("0")) {
							allowAttach(activity);
						} else if (subscription.contentEquals("1")) {
							Intent intent = new Intent(context, Subscription_Activity.class);
							intent.putExtra("type", "file");
							activity.startActivityForResult(intent, REQUEST_CAMERA);
						} else if (subscription.contentEquals("2")) {
							if (tAmount.contains("null") || tAmount == null) {
								setTextToast(activity.getResources().getString(R.string.tryagain));
							} else {
								if (Constant.checkZeroGreaterBalance(tAmount)) {
									allowAttach(activity);
								} else {
									if (refillStng.contentEquals("true")) {
										Refill_Dialog.showRefillDialog(tAmount, context.getResources().getString(R.string.furthermake), activity, false);
									} else {
										Refill_Dialog.showRefillDialog(tAmount, context.getResources().getString(R.string.further), activity, false);
									}
								}
							}
						}
					}
				}
			});
			// The indicator's page listener has empty callbacks, so page changes trigger no extra
			// work.
			holder.mIndicator.setOnPageChangeListener(new PageChangeListener());
		}

		private class PageChangeListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int page) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		}

		@Override
		public int getItemCount() {
			return logList.size();
		}

		/**
		 * Shows a short custom-layout toast centred vertically, inflated from popup_toast.
		 */
		private void setTextToast(String message) {
			LayoutInflater inflater = activity.getLayoutInflater();
			View layout = inflater.inflate(R.layout.popup_toast,
					(ViewGroup) activity.findViewById(R.id.toast_layout_root));

			TextView text = (TextView) layout.findViewById(R.id.toast_content);
			text.setText(message);

			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
		}

		/**
		 * One attachment page: its name, the whole attachment string, the report id, the date and
		 * the test. writeToParcel and the Parcel constructor must keep the same field order, or
		 * values read back land in the wrong fields.
		 */
		public class Product implements Parcelable {

			private String imageUrl;
			private String imageId;
			private String id;
			private String date;
			private String test;

			public Product() {
			}

			private Product(Parcel in) {

				imageUrl = in.readString();
				imageId = in.readString();
				id = in.readString();
				date = in.readString();
				test = in.readString();
			}

			public final Creator<Product> CREATOR = new Creator<Product>() {
				@Override
				public Product createFromParcel(Parcel in) {
					return new Product(in);
				}

				@Override
				public Product[] newArray(int size) {
					return new Product[size];
				}
			};

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {

				dest.writeString(imageUrl);
				dest.writeString(imageId);
				dest.writeString(id);
				dest.writeString(date);
				dest.writeString(test);
			}

			public void setImageUrl(String imageUrl) {
				this.imageUrl = imageUrl;
			}

			public void setImageId(String imageUrl) {
				this.imageId = imageUrl;
			}

			public void setId(String id) {
				this.id = id;
			}
			public void setDate(String id) {
				this.date = id;
			}
			public void setTest(String id) {
				this.test = id;
			}

			public String getImageUrl() {
				return imageUrl;
			}

			public String getImageId() {
				return imageId;
			}

			public String getId() {
				return id;
			}
			public String getTest() {
				return test;
			}
			public String getDate() {
				return date;
			}
		}

		/**
		 * Asks before deleting. The yes button sends DeleteLabReport only when online, with
		 * deleteLapReportListener refreshing the list afterwards; the dialog closes either way, so
		 * an offline tap closes it without deleting.
		 */
		private void showDialog(final Activity activity, final String delete_id, boolean boo_delete) {
			if (activity != null && !activity.isFinishing()) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.popup_dialog);

			TextView text = (TextView) dialog.findViewById(R.id.dialog_content);
			text.setText(activity.getResources().getString(R.string.deletereport));

			Button dialogButton = (Button) dialog.findViewById(R.id.pdialog_cancel);
				dialogButton.setText(activity.getResources().getString(R.string.no));
				dialogButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}

			});
				Button dialogButtonClose = (Button) dialog.findViewById(R.id.dialog_close);
				dialogButtonClose.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			Button dialogButtonOk = (Button) dialog.findViewById(R.id.pdialog_ok);
			dialogButtonOk.setText(activity.getResources().getString(R.string.yes));
			dialogButtonOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (new ConnectionDetector(context).isConnectingToInternet()) {
						new DeleteLabReport(context, token, token_secret, account_id, delete_id, boo_delete, deleteLapReportListener).execute();
					}
					dialog.dismiss();
				}
			});

				if (activity != null && !activity.isFinishing()) {
					dialog.show();
				}

			}
		}
	}
}
