/*
 * Shows and edits a baby's profile. onCreate first reads the session values from the "datefun"
 * preferences (account, token, record id, stored image references and subscription state) and
 * builds the three date pickers. findViewById then binds the form, and setValues fills it from the
 * local baby_profile row for that account. Profile and cover images go camera or gallery, then
 * size check, then CropActivity, and the result is kept as a file and a bitmap. On save, onClick
 * validates the form and then either sends a Demographics XML body through ImagePost or
 * UpdateBabyProfile when online, or writes the same values into baby_profile when offline. The
 * listeners those tasks need are built in onResume, the network receiver is registered in onStart
 * and removed in onStop, and a network change swaps a ViewFlipper between the form and an offline
 * screen.
 */
package com.lorverio.babycare.Profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.Async.Profile.BabyEditAsyncTaskListener;
import com.lorverio.babycare.Async.Profile.ImagePost;
import com.lorverio.babycare.Async.Profile.UpdateBabyProfile;
import com.lorverio.babycare.Menu.Subscription_Activity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.DenyDialog;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import com.lorverio.mhdb.DBManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * All three date pickers report to onDateSet here, and the NetworkChangeReceiver built in onCreate
 * calls onNetworkChangeEditProfile.
 */
public class BasicProfileEdit extends Activity implements
DatePickerDialog.OnDateSetListener, NetworkChangeReceiver.NetworkChangeEditProfile{
	/**
	 * Each button opens one of the three date pickers; the chosen date lands in the matching
	 * EditText, not in the button.
	 */
	Button btn_basicdob,btn_basicfatherdob,btn_basicmotherdob;
	/**
	 * Marks which picker is open: a button click sets its flag, and onDateSet clears the first set
	 * flag, testing them in the order baby, father, mother.
	 */
	boolean boo_dob,boo_dobfather,boo_dobmother;
	EditText et_basicfname,et_basicaddress,et_basicregion,et_basiclname,et_basicfemail,et_basicfatherfirstname,et_basicfatherlastname,et_basicmotherfirstname,et_basicmotherlastname;
	EditText et_basicweight,et_basiccity,et_basicmrnumber,et_basicstate,et_basicpostalcode,et_basicalterph,et_basicfph,et_basiccountry,et_basicuhid;
	EditText et_fatherdob,et_motherdob,et_dob;
	RadioGroup rg_basicgender;
	Spinner sp_basicbloodgroup;
	CircleImageView iv_profile;
	ImageView iv_cover;
	RadioButton rb_basicfemale,rb_basicmale;
	String TAG="Result";
	/**
	 * Filled in onCreate by prefixing "" to the preference value, so a missing key becomes the
	 * text "null" rather than a null reference.
	 */
	String token=null,token_secret=null,account_id=null,recordId=null,mrNumber=null,doctorEmail="",username=null,password=null;
	/**
	 * The "male" default is overwritten in onCreate from preferences, then possibly by the DB row
	 * in setValues, and on save by whichever radio button is checked.
	 */
	String gender="male",firstName;
	String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
	/**
	 * Static and shared by every call to isValid, which turns leniency off before parsing.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	DatePickerDialog dpd;DatePickerDialog dpdmother,dpdfather;
	/**
	 * editFormat is the form shown and stored locally (day-month-year); sp is the year-month-day
	 * form written into the server XML.
	 */
	SimpleDateFormat editFormat = new SimpleDateFormat("dd-MM-yyyy");
	SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Request codes for the image flow; the subscription screen uses the plain literals 212
	 * (cover) and 213 (profile) instead.
	 */
	private static final int CAMERA_IMAGE_CODE = 191;
	private static final int GALLERY_IMAGE_CODE = 192;
	private static final int CROPING_IMAGE_CODE=193;
	private static final int CAMERA_COVER_CODE = 194;
	private static final int GALLERY_COVER_CODE = 195;
	private static final int CROPING_COVER_CODE=196;
	private static final int REQUEST_CAMERA_ACCESS_PERMISSION=197;
	private static final int REQUEST_GALLERY_ACCESS_PERMISSION=198;
	/**
	 * Current server-side image references; they start from preferences, so they hold "null" text
	 * when absent, and setValues replaces them from the DB row.
	 */
	String path=null,cover=null;
	/**
	 * Set only when CropActivity returns; on save they are the files uploaded or the paths written
	 * to the local table.
	 */
	private File outputImageFile = null,outputCoverFile = null;
	/**
	 * bitmapbaby and bitmapcover are handed to Constant.showPath/showCover. A non-null
	 * updateprofilebitmap or updatecoverbitmap means a new image was cropped in this session, and
	 * that choice decides which save branch runs.
	 */
	Bitmap bitmapbaby,bitmapcover,updateprofilebitmap,updatecoverbitmap;
	/**
	 * Both listeners are created in onResume and passed into the async tasks started by save.
	 */
	BabyEditAsyncTaskListener<String> editListener;
	ImagePost.ImageListener<String> imageTaskListener;
	DBManager dbManager;
	Context context;
	Activity activity;
	ProgressDialog progressDialog;
	/**
	 * Shared between launching and receiving: the camera intent writes to the file behind this
	 * URI, the camera branches read it back, a gallery pick overwrites it, and CropingIMG forwards
	 * whatever it holds.
	 */
	private Uri mImageCaptureUri;
	/**
	 * Screen width in pixels, used as the target width when decoding the cropped cover and by
	 * Constant.showCover.
	 */
	int width;
	/**
	 * Either "profile" or "cover"; selectImageOption stores it so that onRequestPermissionsResult,
	 * which runs later, knows which file name and request code to use.
	 */
	String pickType;
	ConnectionDetector cd;
	NetworkChangeReceiver networkChangeReceiver;
	/**
	 * Static copies of the payment state; the image click handlers re-read them from preferences
	 * before each decision.
	 */
	public static String subscription,flashingStar,tAmount;
	public static String refillStng;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Child 0 holds the form and child 1 the offline screen with its retry button, as switched in
	 * onNetworkChangeEditProfile.
	 */
	ViewFlipper viewFlipper;

	/**
	 * Back reports RESULT_OK to the caller whether or not anything was saved; the close button in
	 * findViewById finishes without setting a result.
	 */
	@Override
	public void onBackPressed() {

		setResult(RESULT_OK);
		finish();

	}
	/**
	 * Frees the native pixel memory of all four bitmaps and dismisses the progress dialog so it
	 * does not outlive the window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmapbaby!=null)
		{
			bitmapbaby.recycle();
			bitmapbaby = null;
		}
		if(bitmapcover!=null)
		{
		bitmapcover.recycle();
		bitmapcover = null;
		}
		if(updateprofilebitmap!=null)
		{
		updateprofilebitmap.recycle();
		updateprofilebitmap = null;
		}
		if(updatecoverbitmap!=null)
		{
		updatecoverbitmap.recycle();
		updatecoverbitmap = null;
		}
		Constant.progressDialogDismiss(progressDialog, context);
	}
	
	/**
	 * Order matters: preferences are read before findViewById, which uses gender, path, cover and
	 * mrNumber; the pickers are built before findViewById wires their buttons; setValues runs last
	 * because it needs the bound views and an open dbManager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_basic);

		Constant.addScreenView(BasicProfileEdit.this,FirebaseAnalytics.getInstance(BasicProfileEdit.this), "Basic Profile Edit Screen");
		context=this;
		activity=this;
		networkChangeReceiver = new NetworkChangeReceiver(BasicProfileEdit.this);
		cd = new ConnectionDetector(getApplicationContext());
		progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));
		Log.d(TAG,"DB Open");
		dbManager=new DBManager(getApplicationContext());
		dbManager.open();
		// Constant.datee and Constant.datecom are static and shared with other screens; setValues
		// commits the latest cover and path back through datecom.
		Constant.datee=getSharedPreferences("datefun", Context.MODE_PRIVATE);
		Constant.datecom=Constant.datee.edit();

		account_id=""+Constant.datee.getString("accountId", null);
		token=""+Constant.datee.getString("token", null);
		recordId=""+Constant.datee.getString("recordId", null);
		token_secret=""+Constant.datee.getString("tokenSecret", null);
		mrNumber=""+Constant.datee.getString("mr_number", null);
		doctorEmail=""+Constant.datee.getString("doctorId", null);
		path=""+Constant.datee.getString("path", null);
		cover=""+Constant.datee.getString("cover", null);
		gender=""+Constant.datee.getString("gender", null);
		refillStng=""+Constant.datee.getString("refill",null);
		tAmount=""+Constant.datee.getString("amount",null);
		flashingStar=""+Constant.datee.getString("flashingstar",null);
		subscription=""+Constant.datee.getString("subscription", null);
		username=""+Constant.datee.getString("username", null);
		password=""+Constant.datee.getString("password", null);
		viewFlipper=(ViewFlipper)findViewById(R.id.eteditable_vf);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor=preferences.edit();

		// Only the width is kept, as the decode target for the cover image.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width=metrics.widthPixels;
		// Installs a VM policy with no checks enabled, replacing the default one; that default
		// includes the file-URI exposure check, which would otherwise stop the Uri.fromFile output
		// passed to the camera intent.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		final Calendar calendar = Calendar.getInstance();
		if(Build.VERSION.SDK_INT>10){
			dpd=(DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
			dpdmother=(DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
			dpdfather=(DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
		}
		// All three pickers open on today and call back into this activity; setValues later
		// rebuilds dpd, and may rebuild dpdfather and dpdmother, to open on the stored dates.
		dpd = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dpdfather = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dpdmother = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		// Every picker allows dates from the start of 1900 up to today; setValues later lowers the
		// parents' maximum to the baby's birth date.
		Calendar min = Calendar.getInstance();
		min.set(1900, 0, 1);
		dpd.setMinDate(min);
		dpd.setMaxDate(calendar);

		dpdfather.setMinDate(min);
		dpdfather.setMaxDate(calendar);

		dpdmother.setMinDate(min);
		dpdmother.setMaxDate(calendar);

		// setValues reads only the local table, so both connectivity branches fill the form the
		// same way.
		findViewById();
		if(!Constant.isConnnectInternet(getApplicationContext()))
		{
			setValues();
		}else
		{
			setValues();}
	}

	/**
	 * Re-attaches this activity as the date listener, which matters for pickers the fragment
	 * manager restored, and rebuilds the task listeners. Save hands both listeners to its tasks,
	 * so it relies on this having run first.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (dpd != null){
			dpd.setOnDateSetListener(this);
		}
		if (dpdfather != null){
			dpdfather.setOnDateSetListener(this);
		}
		if (dpdmother != null){
			dpdmother.setOnDateSetListener(this);
		}
		// A completed profile update closes the screen with RESULT_OK so the caller can refresh.
		editListener = new BabyEditAsyncTaskListener<String>() {
			@Override
			public void onBabyEditTaskComplete(String result) {
				setResult(RESULT_OK);
				finish();
			}
		};
		imageTaskListener = new ImagePost.ImageListener<String>() {
			@Override
			public void onImageComplete(String result) {

			}
		};
	}
	/**
	 * Shows text in the popup_toast layout, centred vertically; the image click handlers use it
	 * when the stored amount reads as "null".
	 */
	private void setTextToast(String text)
    {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
		// set a message
		TextView text1 = (TextView) layout.findViewById(R.id.toast_content);
		text1.setText(text);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(1000);
		toast.setView(layout);
		toast.show();
    }

	/**
	 * Gallery results need the returned intent, so they sit inside the data check. Camera results
	 * are read from the file behind mImageCaptureUri instead. Crop results set the output file and
	 * bitmap, and results 212/213 from the subscription screen reopen the image chooser.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null) {
			if (requestCode == GALLERY_IMAGE_CODE && resultCode == RESULT_OK && null != data) {
				mImageCaptureUri = data.getData();
	
				if (mImageCaptureUri != null) {
					Log.d(TAG, mImageCaptureUri + " - GALLERY_IMAGE_CODE");
					// Turns the gallery's content URI into a file path so its size can be checked
					// before cropping.
					String selectedPath = getPath(mImageCaptureUri);
					if(selectedPath!=null) {
						File selectedFile = new File(selectedPath);
						if(getFileSizeBelow10MB(selectedFile)){
	
							Log.d(TAG, data.getData() + " Gallery Image if");
	
							System.out.println("Gallery Image URI : " + mImageCaptureUri);
	
							// pickType is set again here because this result can arrive without
							// selectImageOption having run in this instance.
							pickType = "profile";
							CropingIMG("profile");
	
						} else {
							Log.d(TAG, data.getData() + " Gallery Image else");
	
							showPopupLowsize("Profile Picture");
						}
					}
				}
			} else if (requestCode == GALLERY_COVER_CODE && resultCode == RESULT_OK && null != data) {
				mImageCaptureUri = data.getData();
	
				if (mImageCaptureUri != null) {
					Log.d(TAG, mImageCaptureUri + " - GALLERY_COVER_CODE");
					String selectedPath = getPath(mImageCaptureUri);
					if(selectedPath!=null) {
						File selectedFile = new File(selectedPath);
						if(getFileSizeBelow10MB(selectedFile)){
	
							System.out.println("Gallery Cover URI : "+mImageCaptureUri);
	
							pickType="cover";
							CropingIMG("cover");
	
						} else {
							showPopupLowsize("Cover Picture");
	                    }
					}
				}
			}}
			// Outside the data check because a camera started with EXTRA_OUTPUT writes to the
			// given file and may return no intent at all.
			if(requestCode == CAMERA_IMAGE_CODE && resultCode == RESULT_OK) {
	
				if (mImageCaptureUri != null) {
					try {
	
						String inputPath = getPath(mImageCaptureUri);
	
						// Reads the EXIF orientation so the photo can be turned upright before
						// cropping; NORMAL, UNDEFINED and flipped orientations fall to the default
						// case and are used as decoded.
						ExifInterface ei = new ExifInterface(inputPath);
						int exifOrientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
	
						File fileBmp = new File(inputPath);
	
						BitmapFactory.Options option = new BitmapFactory.Options();
	
						// Decodes at full resolution with default options; no sampling is applied
						// on this path.
						Bitmap myBitmap = BitmapFactory.decodeFile(fileBmp.getAbsolutePath(), option);
	
						Bitmap Rotatedbitmap = null;
	
						switch (exifOrientation) {
	
							case ExifInterface.ORIENTATION_ROTATE_90:
								Rotatedbitmap = Refill_Dialog.rotateImage(myBitmap, 90);
								break;
	
							case ExifInterface.ORIENTATION_ROTATE_180:
								Rotatedbitmap = Refill_Dialog.rotateImage(myBitmap, 180);
								break;
	
							case ExifInterface.ORIENTATION_ROTATE_270:
								Rotatedbitmap = Refill_Dialog.rotateImage(myBitmap, 270);
								break;
	
							default:
								Rotatedbitmap = myBitmap;
	
						}
	
						// The rotated bitmap is saved to a new file through
						// Refill_Dialog.SaveImage, and that re-encoded file, not the raw capture,
						// is what gets the size check and is cropped.
						String pathImage = Refill_Dialog.SaveImage(context,Rotatedbitmap);

						if(pathImage!=null) {
							File file = new File(pathImage);
	
							if (file != null && file.exists()) {
								if(getFileSizeBelow10MB(file)){
									// Points the shared URI at the saved, upright copy so
									// CropingIMG forwards it rather than the original capture.
									mImageCaptureUri = Uri.fromFile(file);
	
									pickType="profile";
									CropingIMG("profile");
								}else
								{
									showPopupLowsize("Profile Picture");
								}
	
							}
						}
	
					} catch (Exception e) {
	
						Log.d(TAG, e.getMessage());
	
					}
	
				}
	
			} else if (requestCode == CAMERA_COVER_CODE && resultCode == RESULT_OK) {
				if (mImageCaptureUri != null) {
					try {
						String inputPath = getPath(mImageCaptureUri);
	
						// Same rotate, save, size-check and crop steps as the profile capture
						// above, ending in a cover crop.
						ExifInterface ei = new ExifInterface(inputPath);
						int exifOrientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
	
						File fileBmp = new File(inputPath);
	
						BitmapFactory.Options option = new BitmapFactory.Options();
	
						Bitmap myBitmap = BitmapFactory.decodeFile(fileBmp.getAbsolutePath(), option);
	
						Bitmap Rotatedbitmap = null;
	
						switch (exifOrientation) {
	
							case ExifInterface.ORIENTATION_ROTATE_90:
								Rotatedbitmap = Refill_Dialog.rotateImage(myBitmap, 90);
								break;
	
							case ExifInterface.ORIENTATION_ROTATE_180:
								Rotatedbitmap = Refill_Dialog.rotateImage(myBitmap, 180);
								break;
	
							case ExifInterface.ORIENTATION_ROTATE_270:
								Rotatedbitmap = Refill_Dialog.rotateImage(myBitmap, 270);
								break;
	
							default:
								Rotatedbitmap = myBitmap;
	
						}
	
						String pathImage = Refill_Dialog.SaveImage(context,Rotatedbitmap);
						if(pathImage!=null) {
							File file = new File(pathImage);
	
							if (file != null && file.exists()) {
								if(getFileSizeBelow10MB(file)){
									mImageCaptureUri = Uri.fromFile(file);
	
									pickType="cover";
									CropingIMG("cover");
								}else
								{
									showPopupLowsize("Cover Picture");
								}
	
							}
						}
	
					} catch (Exception e) {
	
						Log.d(TAG, e.getMessage());
	
					}
				}
			} else if (requestCode == CROPING_COVER_CODE && resultCode == RESULT_OK){
				try {

					if (data.hasExtra("path")) {

						if(data.getStringExtra("path")!=null) {

							Log.d(TAG,data.getStringExtra("path")+" Image cover Bitmap");

							Uri fileUri = Uri.parse(data.getStringExtra("path"));

							String pathImage = getPath(fileUri);

							outputCoverFile = new File(pathImage);

							// The cover is decoded through Constant.decodeBitmapPath with the
							// screen width and the image_cover dimension as targets; only a
							// non-null result replaces the shown cover.
							updatecoverbitmap = Constant.decodeBitmapPath(outputCoverFile.getAbsolutePath(), width, context.getResources().getDimensionPixelSize(R.dimen.image_cover));
							if (updatecoverbitmap != null) {
								Log.d(TAG,updatecoverbitmap.toString()+" Cover Bitmap");
								iv_cover.setImageBitmap(updatecoverbitmap);
							}
						}else{
							Toast.makeText(getApplicationContext(), "Error while save image", Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
					Log.e(TAG,""+e.getMessage());
				}
			}
			else if (requestCode == CROPING_IMAGE_CODE && resultCode == RESULT_OK){
				try {

					if (data.hasExtra("path")) {

						if(data.getStringExtra("path")!=null) {

							Log.d(TAG,data.getStringExtra("path")+" Image gallery Bitmap");

							Uri fileUri = Uri.parse(data.getStringExtra("path"));

							String pathImage = getPath(fileUri);

							outputImageFile = new File(pathImage);

							updateprofilebitmap = decodeFile(outputImageFile);
							if (updateprofilebitmap != null) {
								Log.d(TAG,updateprofilebitmap.toString()+" Image Bitmap");
								iv_profile.setImageBitmap(updateprofilebitmap);
							}
						}else{
							Toast.makeText(getApplicationContext(), "Error while save image", Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
					Log.e(TAG,""+e.getMessage());
				}
			}
			else if(requestCode == 212 && resultCode == RESULT_OK){
				selectImageOption("cover");
			}else if(requestCode == 213  && resultCode == RESULT_OK){
				selectImageOption("profile");
			}

	}

	/**
	 * Shows a one-message dialog, for example "Profile Picture add only below 10MB."; both buttons
	 * only dismiss it. The isFinishing checks keep it from being shown on a window that is going
	 * away.
	 */
	public void showPopupLowsize(String message){

		if(context!=null && !((Activity) context).isFinishing()) {

			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);

			dialog.setContentView(R.layout.altdialog_bookconfirm);

			TextView headertext = (TextView) dialog.findViewById(R.id.dialog_timer);
			headertext.setVisibility(View.GONE);

			TextView text = (TextView) dialog.findViewById(R.id.dialog_content);
			text.setText(message + " add only below 10MB.");

			Button dialogButton_cencel = (Button) dialog.findViewById(R.id.dialog_cancel);

			dialogButton_cencel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			Button dialogButton_ok = (Button) dialog.findViewById(R.id.dialog_ok);
			dialogButton_ok.setText("Ok");

			dialogButton_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			if(context!=null && !((Activity) context).isFinishing())
			dialog.show();
		}
	}

	/**
	 * For a gallery content URI this returns the file path held in MediaStore's DATA column. When
	 * the query throws or yields no row, as can happen for file URIs from the camera or crop
	 * steps, it falls back to uri.getPath(), which for a file URI is the path itself.
	 */
	private String getPath(Uri uri) {
		try {
			Cursor cursor = managedQuery(uri, new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.ImageColumns.DATA);
				return cursor.getString(column_index);
			}
		}catch(Exception e)
		{
			Log.e(TAG,""+e.getMessage());
		}
		return uri.getPath();
	}

	/**
	 * Integer division floors twice, so the limit is effectively just under 11 MiB: an
	 * 11,000,000-byte file gives 10742 KB, then 10 MB, and passes. A missing file has length 0 and
	 * also passes.
	 */
	private boolean getFileSizeBelow10MB(File file){
		boolean fileSizeBelow10MB = false;

		long sizeInBytes = file.length();
		long sizeInKb = sizeInBytes / 1024;
		long sizeInMb = sizeInKb / 1024;
		Log.d(TAG, sizeInMb+" - SIZE");

		if(sizeInMb<=10){
			fileSizeBelow10MB = true;
		}

		return fileSizeBelow10MB;
	}

	/**
	 * Continues the chooser flow once the user answers the permission prompt; each request here
	 * asks for one permission, so grantResults[0] is its answer. pickType must already hold the
	 * target chosen in selectImageOption.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
		switch(requestCode){
			case REQUEST_CAMERA_ACCESS_PERMISSION:
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				/*  Create an intent that will start the camera.*/
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				File file;
				// Android 11 and later use the public Documents directory, and earlier versions
				// use the storage root. Each target has a fixed name, so a new capture overwrites
				// the previous one of the same type.
				if(pickType.contentEquals("profile")){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						file=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "profile.jpg");
					} else {
						file = new File(Environment.getExternalStorageDirectory(), "profile.jpg");
					}
				}else{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						file=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "cover.jpg");
					} else {
						file = new File(Environment.getExternalStorageDirectory(), "cover.jpg");
					}
				}
				mImageCaptureUri = Uri.fromFile(file);

				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				/*  start the image capture Intent*/
				if(pickType.contentEquals("profile")) {
					startActivityForResult(takePictureIntent, CAMERA_IMAGE_CODE);
				}else{
					startActivityForResult(takePictureIntent, CAMERA_COVER_CODE);
				}
			} else{
				// A refusal shows DenyDialog with the camera explanation, and no capture starts.
				DenyDialog.DenyDialog(getResources().getString(R.string.dialogcamera), BasicProfileEdit.this);
			}
			break;
			// Starts the gallery picker for the pending target once read access is granted, or
			// explains the refusal.
			case REQUEST_GALLERY_ACCESS_PERMISSION:{
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					/*  Start the Intent*/
					if (pickType.contentEquals("profile")) {
						startActivityForResult(galleryIntent, GALLERY_IMAGE_CODE);

						Log.d(TAG, "Image Code = " + GALLERY_IMAGE_CODE);
					} else {
						startActivityForResult(galleryIntent, GALLERY_COVER_CODE);

						Log.d(TAG, "Cover Code = " + GALLERY_COVER_CODE);

					}

				} else {
					DenyDialog.DenyDialog(getResources().getString(R.string.dialogreadgallery), BasicProfileEdit.this);
				}
				break;
			}default:{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * The parameter shadows the field, so this.pickType saves it for the permission callback. Both
	 * Capture and Gallery check their permission first: if granted they start the activity
	 * directly, otherwise they request it and the flow resumes in onRequestPermissionsResult.
	 * Either way, onActivityResult continues it.
	 */
	private void selectImageOption(String pickType){

		this.pickType=pickType;

		final CharSequence[] items = {"Capture Photo", "Choose from Gallery","Cancel"};
		/*  Create a dialog box with the use of AlertDialog */
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The title tests contains("cover"), while the launch code below tests
		// contentEquals("profile"), so any value other than exactly "profile" is treated as cover
		// when launching.
		if(pickType.contains("cover")) {
			builder.setTitle("Add Photo to Cover");
		}else{
			builder.setTitle("Add Photo to Profile");
		}
		builder.setItems(items, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int item){
				if(items[item].equals("Capture Photo")){
					if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
							== PackageManager.PERMISSION_GRANTED){
						/*  Create an intent that will start the camera.*/
						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

						// Same file choice as in onRequestPermissionsResult: a fixed profile.jpg
						// or cover.jpg in a location that depends on the Android version.
						File file;

						if(pickType.contentEquals("profile")){
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
								file=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "profile.jpg");
							} else {
								file = new File(Environment.getExternalStorageDirectory(), "profile.jpg");
							}
						}else{
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
								file=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "cover.jpg");
							} else {
								file = new File(Environment.getExternalStorageDirectory(), "cover.jpg");
							}
						}
						mImageCaptureUri = Uri.fromFile(file);

						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
						/*  start the image capture Intent*/
						if(pickType.contentEquals("profile")) {
							startActivityForResult(takePictureIntent, CAMERA_IMAGE_CODE);
						}else{
							startActivityForResult(takePictureIntent, CAMERA_COVER_CODE);
						}

					}else{
						ActivityCompat.requestPermissions(BasicProfileEdit.this, new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA_ACCESS_PERMISSION);
					}
					/*  Dismiss the dialog*/
					dialog.dismiss();
				}else if(items[item].equals("Choose from Gallery")){
					if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						Log.d(TAG,"read external storage permission granted");
						Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						/*  Start the Intent*/
						if (pickType.contentEquals("profile")) {
							startActivityForResult(galleryIntent, GALLERY_IMAGE_CODE);
						} else {
							startActivityForResult(galleryIntent, GALLERY_COVER_CODE);
						}
					}else{
						//requesting storage permission
						ActivityCompat.requestPermissions(BasicProfileEdit.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_GALLERY_ACCESS_PERMISSION);
					}

					/*  Dismiss the dialog*/
					dialog.dismiss();
				} else if(items[item].equals("Cancel")){
					/*  Dismiss the dialog*/
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Hands the current mImageCaptureUri to CropActivity as a string extra "path", with a "type"
	 * extra, and the request code tells onActivityResult which image to update.
	 */
	private void CropingIMG(String croptype) {

		Intent intent = new Intent(this, CropActivity.class);
		intent.putExtra("path", ""+mImageCaptureUri);

		Log.d(TAG,"uri = "+mImageCaptureUri);

		if(croptype.contentEquals("profile")){
			intent.putExtra("type", "profile");
			startActivityForResult(intent, CROPING_IMAGE_CODE);
		} else {
			intent.putExtra("type", "cover");
			startActivityForResult(intent, CROPING_COVER_CODE);
		}
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions, the second decodes with a
	 * power-of-two sample size. For 4000x3000 the loop gives 2000x1500 (scale 2), then 1000x750
	 * (scale 4), and stops because 500 is below 512, so roughly a 1000x750 bitmap is decoded. A
	 * missing file returns null.
	 */
	private Bitmap decodeFile(File f){
		try {
			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			int scale = 1;
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// halve the size while both sides stay at least 512 px
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			while (width_tmp / 2 >= 512 && height_tmp / 2 >= 512) {
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			//Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		}catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Writes the picked date as day-month-year without zero padding; the month arrives zero-based,
	 * so day 5 with month index 2 is written as "5-3-" plus the year, which still parses with
	 * editFormat and isValid.
	 */
	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int month,int day) {
		if(boo_dob){
			boo_dob=false;
			et_dob.setText(day+"-"+(month+1)+"-"+ year);
		}
		else if(boo_dobfather){
			boo_dobfather=false;
			et_fatherdob.setText(day+"-"+(month+1)+"-"+ year);
		}
		else if(boo_dobmother){
			boo_dobmother=false;
			et_motherdob.setText(day+"-"+(month+1)+"-"+ year);
		}
	}
	/**
	 * Loads the baby_profile rows whose account_id matches the session account and uses only the
	 * first one; at least one row must exist, or get(0) throws.
	 */
	private void setValues() {

		String[] column = { "account_id" };
		String[] values = { account_id };
		ArrayList<HashMap<String, String>> arrayList = dbManager.getRecordsWithWhereCondition("baby_profile", column, null, values);
		// Each text field is filled only when the column is non-null and is not the text "null" in
		// any letter case, since absent values can be stored as that text.
		if(arrayList.get(0).get("first_name")!=null && !arrayList.get(0).get("first_name").toLowerCase().contentEquals("null"))
		et_basicfname.setText(""+arrayList.get(0).get("first_name"));

		if(arrayList.get(0).get("last_name")!=null && !arrayList.get(0).get("last_name").toLowerCase().contentEquals("null"))
		et_basiclname.setText(""+arrayList.get(0).get("last_name"));

		if(arrayList.get(0).get("mr_number")!=null && !arrayList.get(0).get("mr_number").toLowerCase().contentEquals("null"))
		et_basicmrnumber.setText(""+arrayList.get(0).get("mr_number"));

		if(arrayList.get(0).get("region")!=null && !arrayList.get(0).get("region").toLowerCase().contentEquals("null"))
		et_basicregion.setText(""+arrayList.get(0).get("region"));

		// Save stores city and state joined as "city,state", and this split reverses it: "A,B"
		// fills both fields, "A" fills only the city, and any parts after the second are ignored.
		if(arrayList.get(0).get("city")!=null && !arrayList.get(0).get("city").toLowerCase().contentEquals("null")) {

			String[] arr=(""+arrayList.get(0).get("city")).split(",");
			if(arr.length>=2) {
				et_basiccity.setText(""+arr[0]);
				et_basicstate.setText(""+arr[1]);
			}else if(arr.length==1)
			{
				et_basiccity.setText(""+arr[0]);
			}
		}

		// Birth weight is cleared, not left as is, when it is missing or reads "null".
		if(arrayList.get(0).get("birth_weight")!=null){
            if(arrayList.get(0).get("birth_weight").equalsIgnoreCase("null")){
                et_basicweight.setText("");
            }
            else{
                et_basicweight.setText(""+arrayList.get(0).get("birth_weight"));
            }
        } else {
		    et_basicweight.setText("");
        }

		if(arrayList.get(0).get("address")!=null && !arrayList.get(0).get("address").toLowerCase().contentEquals("null"))
		et_basicaddress.setText(""+arrayList.get(0).get("address"));

		if(arrayList.get(0).get("postal_code")!=null && !arrayList.get(0).get("postal_code").toLowerCase().contentEquals("null"))
		et_basicpostalcode.setText(""+arrayList.get(0).get("postal_code"));

		if(arrayList.get(0).get("country")!=null && !arrayList.get(0).get("country").toLowerCase().contentEquals("null"))
		et_basiccountry.setText(""+arrayList.get(0).get("country"));

		if(arrayList.get(0).get("father_firstname")!=null && !arrayList.get(0).get("father_firstname").toLowerCase().contentEquals("null"))
		et_basicfatherfirstname.setText(""+arrayList.get(0).get("father_firstname"));

		if(arrayList.get(0).get("father_lastname")!=null && !arrayList.get(0).get("father_lastname").toLowerCase().contentEquals("null"))
		et_basicfatherlastname.setText(""+arrayList.get(0).get("father_lastname"));

		if(arrayList.get(0).get("mother_firstname")!=null && !arrayList.get(0).get("mother_firstname").toLowerCase().contentEquals("null"))
				et_basicmotherfirstname.setText(""+arrayList.get(0).get("mother_firstname"));

		if(arrayList.get(0).get("mother_lastname")!=null && !arrayList.get(0).get("mother_lastname").toLowerCase().contentEquals("null"))
				et_basicmotherlastname.setText(""+arrayList.get(0).get("mother_lastname"));

		if(arrayList.get(0).get("father_email")!=null && !arrayList.get(0).get("father_email").toLowerCase().contentEquals("null"))
		et_basicfemail.setText(""+arrayList.get(0).get("father_email"));

		if(arrayList.get(0).get("alter_phone_no")!=null && !arrayList.get(0).get("alter_phone_no").toLowerCase().contentEquals("null"))
		et_basicalterph.setText(""+arrayList.get(0).get("alter_phone_no"));

		if(arrayList.get(0).get("phone_no")!=null && !arrayList.get(0).get("phone_no").toLowerCase().contentEquals("null"))
		et_basicfph.setText(""+arrayList.get(0).get("phone_no"));

		if(arrayList.get(0).get("uhid")!=null && !arrayList.get(0).get("uhid").toLowerCase().contentEquals("null"))
		et_basicuhid.setText(""+arrayList.get(0).get("uhid"));

		// Gender may be stored as "0"/"male" or "1"/"female"; it sets the matching placeholder
		// cover background and radio button, and any other value changes neither.
		if(arrayList.get(0).get("gender")!=null && !arrayList.get(0).get("gender").toLowerCase().contentEquals("null")) {
		gender=""+arrayList.get(0).get("gender");
		if(gender.contentEquals("0")||gender.toLowerCase().contentEquals("male")){
			iv_cover.setBackgroundResource(R.drawable.babyboy);
	       rb_basicmale.setChecked(true);
		}

		else if(gender.contentEquals("1")||gender.toLowerCase().contentEquals("female")){
			iv_cover.setBackgroundResource(R.drawable.babygirl);
		rb_basicfemale.setChecked(true);
		}
		}
		String getdob;

		// The stored date is parsed and re-formatted, which normalises it, and dpd is rebuilt to
		// open on that date with limits from the start of 1900 to today. Casting context to the
		// listener works because context is this activity.
		if(arrayList.get(0).get("dob")!=null && !arrayList.get(0).get("dob").toLowerCase().contentEquals("null")) {
			try {
				getdob=arrayList.get(0).get("dob");
				Date date=editFormat.parse(""+getdob);
				et_dob.setText(""+editFormat.format(date));


				final Calendar calendar = Calendar.getInstance();
				String dateInString = ""+editFormat.format(date);


				try {
					calendar.setTime(editFormat.parse(dateInString));
					dpd=DatePickerDialog.newInstance((DatePickerDialog.OnDateSetListener)context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				final Calendar calendar1 = Calendar.getInstance();

				dpd.setMaxDate(calendar1);
				Calendar min = Calendar.getInstance();
				min.set(1900, 0, 1);
				dpd.setMinDate(min);

			} catch (ParseException e) {
				e.printStackTrace();
			}}
		// Maps the upper-cased text to spinner positions 1 to 8, which must match the order of the
		// spinner's entries; for example "ab+" becomes "AB+" and selects 7. Anything else selects
		// 0, the placeholder that save turns back into an empty value.
		if(arrayList.get(0).get("blood_group")!=null && !arrayList.get(0).get("blood_group").contentEquals("null")) {
		String gtblood=("" + arrayList.get(0).get("blood_group")).toUpperCase();
		Log.d(TAG,gtblood);

		if(gtblood.contentEquals("O+")) {
			sp_basicbloodgroup.setSelection(1);
		}
		else if(gtblood.contentEquals("O-")) {
			sp_basicbloodgroup.setSelection(2);
		}
		else if(gtblood.contentEquals("A+")) {
			sp_basicbloodgroup.setSelection(3);
		}
		else if(gtblood.contentEquals("A-")) {
			sp_basicbloodgroup.setSelection(4);
		}
		else if(gtblood.contentEquals("B+")) {
			sp_basicbloodgroup.setSelection(5);
		}
		else if(gtblood.contentEquals("B-")) {
			sp_basicbloodgroup.setSelection(6);
		}
		else if(gtblood.contentEquals("AB+")) {
			sp_basicbloodgroup.setSelection(7);
		}
		else if(gtblood.contentEquals("AB-")) {
			sp_basicbloodgroup.setSelection(8);
		}
		else
		sp_basicbloodgroup.setSelection(0);
		}

		// A stored father's date fills the field and rebuilds dpdfather to open on it. The
		// picker's maximum becomes the baby's birth date read back from et_dob. An empty stored
		// value only sets the limits, a null one clears the field, and if et_dob does not parse,
		// the catch leaves the earlier limits in place.
		try {
			if(arrayList.get(0).get("father_dob")!=null){
				if(arrayList.get(0).get("father_dob").toString().length()>0 &&
						!arrayList.get(0).get("father_dob").toString().contentEquals("null")) {

					Log.i(TAG, "" + arrayList.get(0).get("father_dob").toString());
					Date date = editFormat.parse("" + arrayList.get(0).get("father_dob"));
					et_fatherdob.setText("" + editFormat.format(date));

					final Calendar calendar = Calendar.getInstance();
					String dateInString = "" + editFormat.format(date);

					try {
						calendar.setTime(editFormat.parse(dateInString));
						dpdfather = DatePickerDialog.newInstance((DatePickerDialog.OnDateSetListener) context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}

					final Calendar calendar1 = Calendar.getInstance();
					calendar1.setTime(editFormat.parse(et_dob.getText().toString().trim()));
					dpdfather.setMaxDate(calendar1);
					Calendar min = Calendar.getInstance();
					min.set(1900, 0, 1);
					dpdfather.setMinDate(min);
				}
			else {
					final Calendar calendar1 = Calendar.getInstance();
					calendar1.setTime(editFormat.parse(et_dob.getText().toString().trim()));
					dpdfather.setMaxDate(calendar1);
					Calendar min = Calendar.getInstance();
					min.set(1900, 0, 1);
					dpdfather.setMinDate(min);
				}}
			else {
				et_fatherdob.setText("");
			}}
			catch (ParseException e) {
				e.printStackTrace();
			}
			// Same handling as the father's date: fill, rebuild dpdmother, and cap it at the
			// baby's birth date.
			try{
				if(arrayList.get(0).get("mother_dob")!=null){
					if(arrayList.get(0).get("mother_dob").toString().length()>0 && !arrayList.get(0).get("mother_dob").toString().contentEquals("null")) {
					Log.i(TAG, "" + arrayList.get(0).get("mother_dob").toString());
					Date date = editFormat.parse("" + arrayList.get(0).get("mother_dob"));
					et_motherdob.setText("" + editFormat.format(date));

					final Calendar calendar = Calendar.getInstance();
					String dateInString = "" + editFormat.format(date);

					try {
						calendar.setTime(editFormat.parse(dateInString));
						dpdmother = DatePickerDialog.newInstance((DatePickerDialog.OnDateSetListener) context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					final Calendar calendar1 = Calendar.getInstance();
					calendar1.setTime(editFormat.parse(et_dob.getText().toString().trim()));
					dpdmother.setMaxDate(calendar1);
					Calendar min = Calendar.getInstance();
					min.set(1900, 0, 1);
					dpdmother.setMinDate(min);
				}
				else {
					final Calendar calendar1 = Calendar.getInstance();
					calendar1.setTime(editFormat.parse(et_dob.getText().toString().trim()));
					dpdmother.setMaxDate(calendar1);
					Calendar min = Calendar.getInstance();
					min.set(1900, 0, 1);
					dpdmother.setMinDate(min);
				}}
				else {
					et_motherdob.setText("");
				}}
			catch (ParseException e) {
				e.printStackTrace();
			}

		// Image references from the row win over the preference values read in onCreate; they are
		// committed back to preferences and the images are redrawn through the Constant helpers.
		if(arrayList.get(0).get("cover")!=null && !arrayList.get(0).get("cover").contentEquals("null")) {
		cover = arrayList.get(0).get("cover");
		Constant.datecom.putString("cover", cover).commit();
		Constant.showCover(cover,context, iv_cover, bitmapcover,gender,width);

		}
		if(arrayList.get(0).get("profile")!=null && !arrayList.get(0).get("profile").contentEquals("null")) {

			path = arrayList.get(0).get("profile");
			Constant.datecom.putString("path", path).commit();
			Constant.showPath(path, context,iv_profile,bitmapbaby);
		}
	}
	/**
	 * Binds every view, draws the placeholder cover and the images from the preference values
	 * (setValues may redraw them from the DB), makes the MR number read-only and wires all click
	 * handlers. It must run after onCreate has read gender, path, cover and mrNumber.
	 */
	private void findViewById() {
		et_basicfname=(EditText) findViewById(R.id.bp_eteditablefn);
		et_basiclname=(EditText) findViewById(R.id.bp_eteditableln);
		btn_basicdob=(Button) findViewById(R.id.bp_btndob);
		et_basicfemail=(EditText) findViewById(R.id.bp_eteditableemail);
		et_basicfatherfirstname=(EditText) findViewById(R.id.bp_eteditablefatherfirstname);
		et_basicfatherlastname=(EditText) findViewById(R.id.bp_eteditablefatherlastname);
		et_basicmotherfirstname=(EditText) findViewById(R.id.bp_eteditablemotherfirstname);
		et_basicmotherlastname=(EditText) findViewById(R.id.bp_eteditablemotherlastname);
		et_basicweight=(EditText) findViewById(R.id.bp_eteditableweight);
		et_basiccity=(EditText) findViewById(R.id.bp_eteditablecity);
		et_basicmrnumber=(EditText) findViewById(R.id.bp_eteditablemr);
		et_basicstate=(EditText) findViewById(R.id.bp_eteditablestate);
		et_basicpostalcode=(EditText) findViewById(R.id.bp_eteditablepostalcode);
		et_basicfph=(EditText) findViewById(R.id.bp_eteditablefph);
		et_basicregion=(EditText) findViewById(R.id.bp_eteditableregion);
		et_basicaddress=(EditText) findViewById(R.id.bp_eteditablestreet);
		et_basiccountry=(EditText) findViewById(R.id.bp_eteditablecountry);
		btn_basicfatherdob=(Button) findViewById(R.id.bp_btneditablefatherdob);
		btn_basicmotherdob=(Button) findViewById(R.id.bp_btneditablemotherdob);
		et_basicuhid=(EditText) findViewById(R.id.bp_eteditableuhid);
		et_basicmrnumber.setEnabled(false);
		rg_basicgender=(RadioGroup) findViewById(R.id.bp_rgeditablesex);
		rb_basicfemale=(RadioButton) findViewById(R.id.bp_rbeditablefemale);
		rb_basicmale=(RadioButton) findViewById(R.id.bp_rbeditablemale);
		iv_profile = (CircleImageView) findViewById(R.id.bp_iveditableload);
		iv_cover = (ImageView) findViewById(R.id.bpedit_ivcover);
		et_basicalterph=(EditText) findViewById(R.id.bp_eteditablealterph);
		et_fatherdob=(EditText) findViewById(R.id.bp_eteditablefatherdob);
		et_motherdob=(EditText) findViewById(R.id.bp_eteditablemotherdob);
		et_dob=(EditText) findViewById(R.id.bp_etdob);

		// UHID takes any text.
		et_basicuhid.setInputType(InputType.TYPE_CLASS_TEXT);

		// The placeholder follows the gender from preferences here; setValues may switch it once
		// the DB row is read.
		if(gender.toLowerCase().contentEquals("female")||gender.contentEquals("1")){
			iv_cover.setBackgroundResource(R.drawable.babygirl);
		}
		else {
			iv_cover.setBackgroundResource(R.drawable.babyboy);
		}
		Constant.showPath(path,context,iv_profile,bitmapbaby);
		Constant.showCover(cover,context, iv_cover, bitmapcover,gender,width);
		progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));

		sp_basicbloodgroup=(Spinner) findViewById(R.id.bp_speditablebloodGroup);
		et_basicmrnumber.setText(mrNumber);
		Button btn_close=(Button)findViewById(R.id.bp_btnbasicclose);

		btn_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The flag is set before the picker opens so onDateSet knows which field to fill; all
		// three pickers share one fragment tag.
		btn_basicdob.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boo_dob=true;
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
					dpd.show(getFragmentManager(), "Datepickerdialog");
				}
			}
		});
		btn_basicfatherdob.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boo_dobfather=true;
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
					dpdfather.show(getFragmentManager(), "Datepickerdialog");
				}
			}
		});
		btn_basicmotherdob.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boo_dobmother=true;
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
					dpdmother.show(getFragmentManager(), "Datepickerdialog");
				}
			}
		});
		// Re-reads the payment state on every tap. Subscription "0" opens the chooser, "1" opens
		// Subscription_Activity with request 213, and "2" opens the chooser only if
		// Constant.checkZeroGreaterBalance accepts the amount, otherwise a refill dialog whose
		// text depends on refillStng. Any other value does nothing.
		iv_profile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Constant.datee!=null) {
					flashingStar=""+Constant.datee.getString("flashingstar",null);
					subscription=""+Constant.datee.getString("subscription", null);
					tAmount=""+Constant.datee.getString("amount",null);

					if(subscription.contentEquals("0")){
						selectImageOption("profile");
					}
					else if(subscription.contentEquals("1")){
						Intent intent = new Intent(BasicProfileEdit.this, Subscription_Activity.class);
						intent.putExtra("type","profile");
						startActivityForResult(intent,213);

					}
					else if(subscription.contentEquals("2")){
						// An amount containing "null" (the preference was missing) shows the
						// try-again toast instead of checking the balance.
						if(!tAmount.contains("null") && tAmount!=null){
							boolean amountPresent=Constant.checkZeroGreaterBalance(tAmount);
							if(amountPresent){
								selectImageOption("profile");
							}
							else{
								if(refillStng.contentEquals("true")){
									Refill_Dialog.showRefillDialog(tAmount,getResources().getString(R.string.furthermake),activity,false);
								}
								else{
									String furtheravail=getResources().getString(R.string.further);
									Refill_Dialog.showRefillDialog(tAmount,furtheravail,activity,false);

								}
							}
						}else{
							setTextToast(activity.getResources().getString(R.string.tryagain));

						}}}
			}
		});
		// Same payment gate as the profile image, for the cover, using request 212 for the
		// subscription screen.
		iv_cover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Constant.datee!=null) {
					flashingStar=""+Constant.datee.getString("flashingstar",null);
					subscription=""+Constant.datee.getString("subscription", null);
					tAmount=""+Constant.datee.getString("amount",null);

					if(subscription.contentEquals("0")){
						selectImageOption("cover");
					}
					else if(subscription.contentEquals("1")){
						Intent intent = new Intent(BasicProfileEdit.this, Subscription_Activity.class);
						intent.putExtra("type","cover");
						startActivityForResult(intent,212);

					}
					else if(subscription.contentEquals("2")){
						if(!tAmount.contains("null") && tAmount!=null){
							boolean amountPresent=Constant.checkZeroGreaterBalance(tAmount);
							if(amountPresent){
								selectImageOption("cover");
							}
							else{if(refillStng.contentEquals("true")){
								Refill_Dialog.showRefillDialog(tAmount,getResources().getString(R.string.furthermake),activity,false);
							}
							else{
								String furtheravail=getResources().getString(R.string.further);
								Refill_Dialog.showRefillDialog(tAmount,furtheravail,activity,false);
							}

							}
						}else{
							setTextToast(activity.getResources().getString(R.string.tryagain));
						}

					}

				}
			}
		});

		Button btn_save=(Button)findViewById(R.id.bp_btnbasicsave);

		// Save needs a connection at the start. The checks run in order and stop at the first
		// failure, which shows a toast or a field error; only when all pass are the values
		// collected and sent.
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if(Constant.isConnnectInternet(getApplicationContext())){
					if (et_basicfname.getText().toString().length() == 0) {
						Constant.setTextToast(getResources().getString(R.string.bname), activity);
					} else if(et_dob.getText().toString().length() == 0){
						Constant.setTextToast(getResources().getString(R.string.edob), activity);
					} else if (!(isValid(et_dob.getText().toString()))){
						et_dob.setError(getResources().getString(R.string.validdateformat));
					} else if(et_fatherdob.getText().toString().length()>0 && !(isValid(et_fatherdob.getText().toString()))){
						et_fatherdob.setError(getResources().getString(R.string.validdateformat));
					} else if(et_fatherdob.getText().toString().length()>0 && !(isValid(et_fatherdob.getText().toString()))){
						et_fatherdob.setError(getResources().getString(R.string.validdateformat));
					} else if(et_basicfph.getText().toString().length()==0) {
						Constant.setTextToast(getResources().getString(R.string.ephonenumber), activity);
					} else if(6>et_basicfph.getText().toString().length()) {
						Constant.setTextToast(getResources().getString(R.string.validph), activity);
					}
					else if (et_basicfph.getText().toString().length() >= 12) {
						Constant.setTextToast(getResources().getString(R.string.validph), activity);
					}
					else if(et_motherdob.getText().toString().length()>0 && !(isValid(et_motherdob.getText().toString()))){
						et_motherdob.setError(getResources().getString(R.string.validdateformat));
					} else if (et_basicfemail.getText().toString().length() == 0) {
						Constant.setTextToast(getResources().getString(R.string.eemail), activity);
					} else if (!(et_basicfemail.getText().toString().matches(emailPattern))) {
						Constant.setTextToast(getResources().getString(R.string.vemail), activity);
					} else if (et_basicaddress.getText().toString().length() == 0) {
						Constant.setTextToast(getResources().getString(R.string.addname), activity);
					} else if (et_basicregion.getText().toString().length() == 0) {
						Constant.setTextToast(getResources().getString(R.string.eregion), activity);
					} else if (et_basicstate.getText().toString().length() == 0) {
						Constant.setTextToast(getResources().getString(R.string.estate), activity);
					} else if (et_basiccountry.getText().toString().length() == 0) {
						Constant.setTextToast(getResources().getString(R.string.ecountry), activity);
					} else if (et_basicpostalcode.getText().toString().length() == 0) {
						Constant.setTextToast(getResources().getString(R.string.epostalcode), activity);
					} else {
						String etlastname = et_basiclname.getText().toString().trim();
						String etfirstname = et_basicfname.getText().toString().trim();
						String etdate = et_dob.getText().toString();
						String fetdate = et_fatherdob.getText().toString();
						String metdate = et_motherdob.getText().toString();

						firstName = etfirstname + " " + etlastname;

						String dobserver = null;
						String fatherdobserver = null;
						String motherdobserver = null;
						// a date that fails to parse is sent as null
						try {

							if(etdate.length()==0){//If date tab is empty
								dobserver="";
							}else {
								Date date = editFormat.parse(etdate);
								dobserver = sp.format(date);
							}

							if (fetdate.length() == 0) {//If date tab is empty
								fatherdobserver = "";
							} else {
								Date date = editFormat.parse(fetdate);
								fatherdobserver = sp.format(date);
							}
							try {
								Log.d(TAG,"mother = "+motherdobserver);
								if (metdate.length() == 0) {//If date tab is empty
									motherdobserver = "";
								} else {
									Date date = editFormat.parse(metdate);
									motherdobserver = sp.format(date);
								}

								Log.d(TAG,"server mother = "+motherdobserver);

							}catch (ParseException e){
								motherdobserver = null;
							}
						} catch (ParseException e){
							fatherdobserver = null;
							motherdobserver = null;
						}

						// If neither radio button is checked, gender keeps the value from
						// preferences or the DB row.
						if (rb_basicfemale.isChecked()) {
							gender = "female";
						} else if (rb_basicmale.isChecked()) {
							gender = "male";
						}

						String birthweight = et_basicweight.getText().toString().trim();

						String fatheremail = et_basicfemail.getText().toString().trim();

						// The spinner text is lower-cased, so "AB+" is sent as "ab+", and the
						// placeholder "select option" becomes empty below.
						String bloodgroup = sp_basicbloodgroup.getSelectedItem().toString().toLowerCase();
						bloodgroup=bloodgroup.trim();

						String father_firstname = et_basicfatherfirstname.getText().toString().trim();
						String father_lastname = et_basicfatherlastname.getText().toString().trim();
						String mother_firstname = et_basicmotherfirstname.getText().toString().trim();
						String mother_lastname = et_basicmotherlastname.getText().toString().trim();
						String phone_no = et_basicfph.getText().toString().trim();
						String address = et_basicaddress.getText().toString().trim();
						String region = et_basicregion.getText().toString().trim();

						// City and state are stored together with a comma so that setValues can
						// split them back apart.
						String city = et_basiccity.getText().toString().trim() + "," + et_basicstate.getText().toString().trim();
						String postalcode = et_basicpostalcode.getText().toString().trim();

						String country = et_basiccountry.getText().toString().trim();

						String uhid = et_basicuhid.getText().toString().trim();

						String alterph = et_basicalterph.getText().toString().trim();

						// A weight of "null" becomes empty here, and an empty weight becomes "0" a
						// few lines below.
						if(birthweight.equalsIgnoreCase("null")){
							birthweight = "";
						}
						if(postalcode.length()==0){
							postalcode = "";
						}
						if(city.length()==0){
							city = "";
						}
						if(region.length()==0){
							region = "";
						}
						if(address.length()==0){
							address = "";
						}
						if(birthweight.length()==0){
							birthweight = "0";
						}
						if(bloodgroup.contentEquals("select option")){
							bloodgroup = "";
						}
						if(fatheremail.length()==0){
							fatheremail = "";
						}
						if(country.length()==0){
							country = "";
						}

						if(uhid.length()==0){
							uhid = "";
						}

						if(alterph.length()==0){
							alterph="";
						}

						// Each value is escaped through xmlText. The Demographics root is left
						// open here: the UpdateBabyProfile branch appends image, cover and the
						// closing tag, and the ImagePost branches receive it open, together with
						// path and cover.
						String xmlString = "<Demographics xmlns=\"http://indivo.org/vocab/xml/documents#\">" +
								"<mrNumber>" + xmlText(mrNumber) + "</mrNumber>" +
								"<patientSince>1970-01-01</patientSince>" +
								"<dateOfBirth>" + xmlText(dobserver) + "</dateOfBirth>" +
								"<fatherDob>" + xmlText(fatherdobserver) + "</fatherDob>" +
								"<motherDob>" + xmlText(motherdobserver) + "</motherDob>" +
								"<gender>" + xmlText(gender) + "</gender>" +
								"<fatherEmail>" + xmlText(fatheremail) + "</fatherEmail>" +
								"<bloodGroup>" + xmlText(bloodgroup) + "</bloodGroup>" +
								"<birthHeight>0</birthHeight>" +
								"<birthWeight>" + xmlText(birthweight) + "</birthWeight>" +
								"<name><familyName>" + xmlText(etlastname) + "</familyName><givenName>" + xmlText(etfirstname) + "</givenName></name>" +
								"<fatherName><familyName>" + xmlText(father_lastname) + "</familyName><givenName>" + xmlText(father_firstname) + "</givenName>" + "</fatherName>" +
								"<motherName><familyName>" + xmlText(mother_lastname) + "</familyName><givenName>" + xmlText(mother_firstname) + "</givenName>" + "</motherName>" +
								"<telephone><type>h</type>" + "<number>" + xmlText(phone_no) + "</number></telephone>" +
								"<telephone><type>h</type>" + "<number>" + xmlText(alterph) + "</number></telephone>" +
								"<Address><country>" + xmlText(country) + "</country><city>" + xmlText(city) + "</city><postalCode>" + xmlText(postalcode) + "</postalCode><region>" + xmlText(region) + "</region>" +
								"<street>" + xmlText(address) + "</street></Address>" +
								"<uhid>" + xmlText(uhid) + "</uhid>";
						Log.d(TAG,"XML String "+xmlString);
						// A second connectivity check through ConnectionDetector; if it reports
						// offline, the edits go to the local table instead of the server.
						ConnectionDetector cd = new ConnectionDetector(context);

						if(cd.isConnectingToInternet()) {

							Log.d(TAG,"PATH - "+outputImageFile+", COVER - "+outputCoverFile);

							// The branch depends on what changed: a new profile image posts with
							// type "image" (with the new cover file or null), only a new cover
							// posts with type "cover", and otherwise the plain update carries the
							// existing references. If a guard fails, nothing is sent and the
							// screen stays open.
							if(updateprofilebitmap!=null) {
								Log.d(TAG, "PATH - " + path);

								if (context != null && token != null && token_secret != null && xmlString != null && path != null && outputImageFile != null && progressDialog != null && dbManager != null) {
									if(updatecoverbitmap!=null){
										Log.d(TAG, "COVER is there- ");

										new ImagePost(context, token, token_secret, recordId, xmlString, path, cover, outputImageFile,outputCoverFile, "image", progressDialog, imageTaskListener, editListener, dbManager).execute();
									}else{
										Log.d(TAG, "COVER is null- ");

										new ImagePost(context, token, token_secret, recordId, xmlString, path, cover, outputImageFile,null, "image", progressDialog, imageTaskListener, editListener, dbManager).execute();
									}
								}
							}else if(updatecoverbitmap!=null){
								Log.d(TAG, "COVER - " + cover);

								if (context != null && token != null && token_secret != null && xmlString != null && path != null && cover != null && outputCoverFile != null && progressDialog != null && dbManager != null) {
									new ImagePost(context, token, token_secret, recordId, xmlString, path, cover, outputImageFile,outputCoverFile, "cover", progressDialog, imageTaskListener, editListener, dbManager).execute();
								}
							}else{
								// With no new image, the current path and cover references are
								// sent unchanged and the XML is closed here.
								String update = xmlString + "<image>" + xmlText(path) + "</image>" + "<cover>" + xmlText(cover) + "</cover></Demographics>";

								Log.d(TAG,"Update data = "+update);

								if(context!=null && token!=null && token_secret!=null && xmlString!=null && progressDialog!=null && dbManager!=null){
									new UpdateBabyProfile(context,token,token_secret,recordId,update,progressDialog,editListener,dbManager).execute();
								}
							}
						} else {

							// Offline, the row is written in column form with dates in the display
							// form, not the server form, because setValues reads them back with
							// editFormat. Status is set to "1".
							if (dbManager != null) {
								dbManager.open();

								HashMap<String, String> dataMap = new HashMap<String, String>();
								dataMap.put("mr_number", mrNumber);
								dataMap.put("token_key", token);
								dataMap.put("token_secret", token_secret);
								dataMap.put("first_name", etfirstname);
								dataMap.put("last_name", etlastname);
								dataMap.put("account_id", account_id);
								dataMap.put("dob", etdate);
								dataMap.put("gender", gender);
								dataMap.put("blood_group", bloodgroup);
								dataMap.put("birth_weight", birthweight);
								dataMap.put("birth_height", "");
								// A new cropped file's absolute path is stored; otherwise the
								// existing reference is kept, with "null" text or a null reference
								// stored as empty.
								if (updatecoverbitmap != null) {
									dataMap.put("cover", outputCoverFile.getAbsolutePath());
									Log.d(TAG,"cover path = "+outputCoverFile.getAbsolutePath());
								}else if(cover!=null){
									if(!cover.toLowerCase().contentEquals("null"))
									dataMap.put("cover", cover);
									else
									dataMap.put("cover", "");

								}else{
									dataMap.put("cover", "");
								}
								if(updateprofilebitmap!=null) {
									dataMap.put("profile", outputImageFile.getAbsolutePath());
									Log.d(TAG,"image path = "+outputImageFile.getAbsolutePath());
								}else if(path!=null){
									if(!path.toLowerCase().contentEquals("null"))
										dataMap.put("profile", path);
									else
										dataMap.put("profile", "");

								} else{
									dataMap.put("profile", "");
								}
								dataMap.put("uhid", uhid);
								dataMap.put("dr_accountid", doctorEmail);
								dataMap.put("record_id", recordId);
								dataMap.put("mother_lastname", mother_lastname);
								dataMap.put("mother_firstname", mother_firstname);
								dataMap.put("father_lastname", father_lastname);
								dataMap.put("father_firstname", father_firstname);
								dataMap.put("father_dob", fetdate);
								dataMap.put("mother_dob", metdate);
								dataMap.put("father_email", fatheremail);
								dataMap.put("mother_email", "");
								dataMap.put("phone_no", phone_no);
								dataMap.put("alter_phone_no", alterph);
								dataMap.put("father_height", "");
								dataMap.put("mother_height", "");
								dataMap.put("address", address);
								dataMap.put("region", region);
								dataMap.put("city", city);
								dataMap.put("country", country);
								dataMap.put("postal_code", postalcode);
								dataMap.put("status", "1");

								Log.d(TAG,"BABY COUNT = "+DBManager.getCount("baby_profile"));
								Log.d(TAG,"BABY VALUE IS PRESENT OR NOT = "+dbManager.isValuePresentInTable("baby_profile", "account_id", account_id));

								// Only an existing row for this account is updated, after which
								// the screen closes with RESULT_OK; with no such row nothing is
								// written and the screen stays open.
								if (dbManager.isValuePresentInTable("baby_profile", "account_id", account_id)) {

									Log.d(TAG,"PROFILFE UPDATED");

									String[] column = {"account_id"};
									String[] values = {account_id};

									dbManager.updateTable("baby_profile", dataMap, column, null, values);
									setResult(RESULT_OK);
									finish();
								}
							}
						}
					}
				} else {
					Constant.setTextToast(getResources().getString(R.string.nointernet), context);	}
						
			}
		});
	
	}
	/**
	 * Escapes text for the XML body: "A&B" becomes "A&amp;B". A null value becomes "null" through
	 * String.valueOf, never an empty element.
	 */
	private static String xmlText(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Parses strictly with the shared day-month-year format, so impossible values such as month 13
	 * or day 31 in a 30-day month fail. DateFormat.parse(String) needs only a valid prefix, so
	 * text after a complete date is not checked.
	 */
	public boolean isValid(String dateStr) {
		boolean dateStr1 = false;
	    try {
	        sdf.setLenient(false);
	        sdf.parse(dateStr);
	        dateStr1 = true;
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    return dateStr1;
	}
	/**
	 * Pairs with onStart: the receiver is registered for each visible span and removed when the
	 * screen stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(networkChangeReceiver);
		
	}

	@Override
	public void onStart() {
		super.onStart();

		// Listens for connectivity broadcasts; the receiver reports back through
		// onNetworkChangeEditProfile.
		final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkChangeReceiver, intentFilter);
		
	}

	/**
	 * When connected, it shows the form and calls recreate, which reruns the whole setup from
	 * onCreate. When offline, it shows child 1 and wires the retry button, which recreates only if
	 * a connection is found, otherwise it keeps the offline screen.
	 */
	@Override
	public void onNetworkChangeEditProfile(boolean status) {
		Log.e(TAG, "E -Status: " + status);
		if (status) {
			viewFlipper.setDisplayedChild(0);
			recreate();
		}else {
			
			final Button  btn_internet = (Button)findViewById(R.id.internet_btn);
			btn_internet.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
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
