/*
 * Holds app-wide mutable state and small helpers that the rest of the SDK reads and writes
 * directly: cached model lists, connection and alert flags, patient fields, endpoint fragments,
 * and lookup tables. Every member is static, so the values live for the whole process and any
 * class sees the last write. Nothing here synchronizes access, so callers on different threads
 * must coordinate themselves. The helpers are pure conversions (dates, temperatures, file sizes,
 * age), bitmap and notification utilities, and one blocking network probe. The probe builds its
 * request address from three of the string fields below.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;

import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.internet.ConnectionDetector;
import com.lorverio.ivitalsdk.model.BPMDataModel;
import com.lorverio.ivitalsdk.model.DataModel;
import com.lorverio.ivitalsdk.model.DateModel;
import com.lorverio.ivitalsdk.model.FWDataModel;
import com.lorverio.ivitalsdk.model.FileManagerModel;
import com.lorverio.ivitalsdk.model.FollowupDaysModel;
import com.lorverio.ivitalsdk.model.QuestionsModel;
import com.lorverio.ivitalsdk.model.SpODataModel;
import com.lorverio.ivitalsdk.model.UsersModel;
import com.lorverio.ivitalsdk.picker.ObservableString;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Constant {
     /**
      * Typed caches of readings and records, left null until some caller assigns them, so readers
      * must check for null before iterating.
      */
     public static  List<BPMDataModel> bpmDataList;
     public static  List<FWDataModel> fwDataList;
     public static  List<SpODataModel> spoDataList;
     public static  List<DateModel> DateList;
    public static  List<DataModel> mDataList;
    public static  List<FileManagerModel> mFilesList;
	 public static List<UsersModel> mUsersList;
	 public static List<QuestionsModel> mQuestionsList;
	 public static String iVitalDirectory;


	/**
	 * Multiplies by 1000 because Date expects milliseconds; the result uses the device's default
	 * time zone and locale, so 3600 with "HH:mm" gives "01:00" only on a UTC device. A new
	 * SimpleDateFormat per call avoids sharing that non-thread-safe class.
	 */
	public static String epochToDateString(long epochSeconds, String dateformat) {
		// epoch timeStamp to Date String
		SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
		Date date = new Date(epochSeconds * 1000);
		return sdf.format(date);
	}


	/**
	 * Connection helper and network flag are kept as statics so screens can read the last known
	 * state without re-querying.
	 */
	public static  ConnectionDetector cd;
		// flag for Internet connection status
		public static Boolean isInternetPresent = false;
		public static Boolean out = false;
		public static Boolean boo_login = false;
		public static int vals = 0;
		public static int notificationcount = 0;

		public static final String NAME = "com.lorverio.ivitalsdk";
		public static final String TAG = "Result";
		public static  boolean booDisconnect = false;
		public static boolean isDisconnectAllow = false;
		public static boolean booAcquisitionInterval=false;
		public static int  isNewSensor = 0;

		public static boolean isTempAllow = false;

		/**
		 * Observable holder so listeners can react when another component sets the date value.
		 */
		public static ObservableString date_need = new ObservableString();
		public static boolean booSensorEnableMode=false;
	    public static boolean isAllowEnable=false;
	    public static boolean isAllowReset=false;

	/**
	 * Returns the flag stored under the "patreg" key in the SDK's shared preference wrapper; the
	 * result is only as current as the last write to that key.
	 */
	public static boolean checkPatientRegistered() {
		return Injection.getSharedPreference().getBoolean("patreg");
	}

	/**
	 * Same lookup as above but for the "devicereg" key.
	 */
	public static boolean checkDeviceRegistered() {
		return Injection.getSharedPreference().getBoolean("devicereg");
	}

	/**
	 * Re-renders a "dd-MM-yyyy" string as compact "yyyyMMdd", so "05-03-2021"-style input becomes
	 * "20210305"-style output with no separators.
	 */
	public static String getyyyymmddformat(String date){
		Date dt1=null;
		// SimpleDateFormat is lenient by default, so out-of-range parts such as day 32 roll into
		// the next month instead of failing.
		SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
		try {
			dt1=originalFormat.parse(date);
		}catch (ParseException e){
			e.printStackTrace();
			Log.d("vale_txt",String.valueOf(e));
		}
		SimpleDateFormat targetFormat = new SimpleDateFormat("yyyyMMdd");
		String date_format =targetFormat.format(dt1);
		return  date_format;
	}

	/**
	 * Same parse as getyyyymmddformat, but the output keeps dashes in ISO order, "yyyy-MM-dd".
	 */
	public static String getyyyymmddformatdate(String date){
		Date dt1=null;
		SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
		try {
			dt1=originalFormat.parse(date);
		}catch (ParseException e){
			e.printStackTrace();
			Log.d("vale_txt",String.valueOf(e));
		}
		SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date_format =targetFormat.format(dt1);
		return  date_format;
	}

	/**
	 * Applies (F - 32) * 5 / 9 and keeps at most two decimals; "98.6" gives "37" and "100" gives
	 * "37.78". Locale.US forces a dot separator regardless of device locale. Non-numeric text
	 * throws NumberFormatException and null throws NullPointerException, both unchecked.
	 */
	public static String convertFerenhitToCelcius(String fahrenheit) {
		return String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format((Double.parseDouble(fahrenheit) - 32.0) * 5.0 / 9.0));
	}

	/**
	 * Inverse of the above, C * 9 / 5 + 32 with the same two-decimal US formatting; "37" gives
	 * "98.6".
	 */
	public static String convertCelciusToFerenhit(String celcius) {
		return String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(celcius) * 9.0 / 5.0 + 32.0));
	}

	// crops the bitmap to a circle
	public static Bitmap getCroppedBitmap(Bitmap bitmap) {
		// Draws onto a fresh transparent ARGB_8888 canvas so pixels outside the circle end up
		// fully transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// Radius and centre come from integer division and the radius uses width only, so for a
		// non-square bitmap the circle fits the width and the top and bottom are clipped.
		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
		// SRC_IN keeps source pixels only where the circle already has alpha, which is what
		// produces the round crop.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// age from the given birth date up to now as "Y M D"
	public static String calculateAge(Calendar calendar) {
		// Starts at zero so that, if anything throws, for example a null calendar, the method
		// still returns "0 Y 0 M 0 D".
		int years = 0;
		int months = 0;
		int days = 0;
		try {
			Date birthDate = calendar.getTime();
			Calendar birthDay = Calendar.getInstance();
			birthDay.setTimeInMillis(birthDate.getTime());
			long currentTime = System.currentTimeMillis();
			Calendar now = Calendar.getInstance();
			now.setTimeInMillis(currentTime);
			years = now.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR);
			int currMonth = now.get(Calendar.MONTH) + 1;
			int birthMonth = birthDay.get(Calendar.MONTH) + 1;
			months = currMonth - birthMonth;
			// A negative month difference means the birthday month has not come yet this year.
			// Example: born 15 Nov, today 10 Feb gives -9, so a year is taken off, months becomes
			// 12 - 11 + 2 = 3, then 2 because the 10th is before the 15th.
			if (months < 0) {
				years--;
				months = 12 - birthMonth + currMonth;
				if (now.get(Calendar.DATE) < birthDay.get(Calendar.DATE))
					months--;
			} else if (months == 0 && now.get(Calendar.DATE) < birthDay.get(Calendar.DATE)) {
				years--;
				months = 11;
			}
			if (now.get(Calendar.DATE) > birthDay.get(Calendar.DATE)) {
				days = now.get(Calendar.DATE) - birthDay.get(Calendar.DATE);
			} else if (now.get(Calendar.DATE) < birthDay.get(Calendar.DATE)) {
				int today = now.get(Calendar.DATE);
				// Moves now back a month only to read that month's length; the month arithmetic
				// above has already used the current values.
				now.add(Calendar.MONTH, -1);
				days = now.getActualMaximum(Calendar.DATE) - birthDay.get(Calendar.DATE) + today;
			} else {
				days = 0;
				if (months == 12) {
					years++;
					months = 0;
				}
			}
			// Corrects the simple forward case. Born 20 Mar, today 10 Jun gives 6 - 3 = 3 months,
			// reduced to 2 because the 20th has not yet come this month, giving "2 M 21 D".
			if (currMonth > birthMonth) {
				if (birthDay.get(Calendar.DATE) > now.get(Calendar.DATE))
					months--;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return years + " Y " + months + " M " + days + " D";
	}

	/**
	 * Uses the default time zone and locale of Calendar.getInstance().
	 */
	public static Calendar dateToCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * Calendar.add rolls over month and year, so the last day of a month becomes the first of the
	 * next and leap years are handled.
	 */
	public static Date incrementDateByOne(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		return calendar.getTime();
	}

	/**
	 * Prefers the expanded view already stored on the notification. On API 24 and later it
	 * rebuilds one from the notification's builder, and on older versions it returns null, so
	 * callers must handle null.
	 */
	public static RemoteViews getBigContentView(Context context, Notification notification) {
		if (notification.bigContentView != null) {
			return notification.bigContentView;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Notification.Builder.recoverBuilder(context, notification).createBigContentView();
		}
		return null;
	}

	/**
	 * Same fallback order as getBigContentView, for the collapsed content view.
	 */
	public static RemoteViews getContentView(Context context, Notification notification) {
		if (notification.contentView != null) {
			return notification.contentView;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Notification.Builder.recoverBuilder(context, notification).createContentView();
		}
		return null;
	}

	/**
	 * A null view is a no-op. HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it
	 * explicitly rather than by focusing a field.
	 */
	public static void hideSoftKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// checks whether an uploaded image exists on the server
	public static boolean Ulrexists(String filename) {
		// Makes a blocking network call, so it must run off the main thread; Android raises
		// NetworkOnMainThreadException there, which is unchecked and not caught below.
		int responseCode;
		try {
			Injection.getSharedPreference().getInt("apimode");
			// The image address is epibaseurl + lorverioApi + imageBasePath followed by the file
			// name, so changing any of those three fields changes where this probe looks.
			String imageUrl = epibaseurl + lorverioApi + imageBasePath;
			HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl + filename).openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			responseCode = connection.getResponseCode();
			System.out.println(responseCode);
		} catch (ProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// Only an exact HTTP 200 counts; 404, server errors and other codes all return false.
		return responseCode == 200;
	}

	public static String getFileSize(long size) {
		// Zero and negative sizes return a bare "0" with no unit, and this guard also keeps log10
		// away from non-positive input.
		if (size <= 0) {
			return "0";
		}
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		double value = size;
		// Picks the unit as floor(log base 1024 of size). For 1536 bytes, log10(1536) /
		// log10(1024) is about 1.06, so unit index 1 gives 1536 / 1024 = "1.5 KB". For 1000 the
		// index is 0 and the result is "1,000 B".
		int digitGroups = (int) (Math.log10(value) / Math.log10(1024));
		// The "#,##0.#" pattern keeps one decimal at most and groups thousands using the device
		// locale's separators.
		return new DecimalFormat("#,##0.#").format(value / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

    	   public static ArrayList<HashMap<String,String>> seekerlist = new ArrayList<>();
		   public static ArrayList<HashMap<String,String>> seekerdetaillist = new ArrayList<>();
		   public static ArrayList<HashMap<String,String>> donorlist = new ArrayList<>();
		   public static ArrayList<HashMap<String,String>> donordetaillist = new ArrayList<>();

	public static Bitmap message_bitmap=null;
//advertising
public static Boolean show_ad=false;

//alert_setting_value
public static int fw_min_count=0;
	public static int fw_min_alertshow=0;
	public static int fw_max_count=0;
	public static int fw_max_alertshow=0;

	public static int spo_min_count=0;
	public static int spo_min_alertshow=0;
	public static int spo_max_count=0;
	public static int spo_max_alertshow=0;

	public static int bpm_min_count=0;
	public static  int  bpm_min_alertshow=0;
	public static int bpm_max_count=0;
	public static int bpm_max_alertshow=0;

	public static int rpm_min_count=0;
	public static int rpm_min_alertshow=0;
	public static int rpm_max_count=0;
	public static int rpm_max_alertshow=0;


	/**
	 * Snooze durations per vital, paired with the snooze and message toggles below, which all
	 * start enabled.
	 */
	public static int bpm_snz_dur=0;
	public static int fw_snz_dur=0;
	public static int spo_snz_dur=0;
	public static int rpm_snz_dur=0;

	public static boolean rpm_snooze=true;
	public static boolean bpm_snooze=true;
	public static boolean fw_snooze=true;
	public static boolean spo_snooze=true;

	public static boolean bpm_high_msg=true;
	public static boolean bpm_low_msg=true;
	public static boolean fw_high_msg=true;
	public static boolean fw_low_msg=true;
	public static boolean spo_high_msg=true;
	public static boolean spo_low_msg=true;
	public static boolean rpm_high_msg=true;
	public static boolean rpm_low_msg=true;



	public static boolean  settings_edited=false;
	public static boolean  profile_edited=false;
	public static boolean isExporting=false;
	public static boolean istestExporting=false;

	/**
	 * Initialised empty rather than null, unlike the typed caches at the top, so it can be
	 * iterated at once.
	 */
	public static List<FollowupDaysModel> mFollowupDaysList = new ArrayList<>();


	public static String pubnub_publishkey="YOUR_PUBNUB_PUBLISH_KEY";
	public static String pubnub_subscribekey="YOUR_PUBNUB_SUBSCRIBE_KEY";


		/**
		 * Shared list-of-map buffers that screens fill and read directly; each starts empty, and
		 * the graph and axis lists are grouped per vital type.
		 */
		public static ArrayList<HashMap<String,String>> devicelist=new ArrayList<>();
		public static ArrayList<HashMap<String,String>> doctorlist=new ArrayList<>();
		public static ArrayList<HashMap<String,String>> graphlist=new ArrayList<>();
		public static ArrayList<HashMap<String,String>> graphlistdate=new ArrayList<>();
		public static ArrayList<HashMap<String,String>> datalist=new ArrayList<>();
		public static ArrayList<HashMap<String,String>> spodatalist=new ArrayList<>();
		public static ArrayList<HashMap<String,String>> hrdatalist=new ArrayList<>();
		public static ArrayList<HashMap<String,String>> fwgraphlist=new ArrayList<>();
		public static ArrayList<HashMap<String,String>> spographlist=new ArrayList<>();
		public static ArrayList<HashMap<String,String>> hrgraphlist=new ArrayList<>();
		public static ArrayList<String> xaxis_value=new ArrayList<>();
		public static ArrayList<String> spoxaxis_value=new ArrayList<>();
		public static ArrayList<String> hrxaxis_value=new ArrayList<>();
		public static long lastGlucodisconnected = 0L;
		public static ArrayList<String> date_list=new ArrayList<>();


		//api baseurl
	public static String developmentDoctorId = "doctor.dev@example.com";
	public static String productionDoctorId = "doctor.prod@example.com";
	public static String patientid="1808090003";
	public static String baseurl="https://api.example/ivital/api/v1.3/";

	/**
	 * Fragments ending in "=" expect the caller to append the query value; those without a host
	 * are appended to a base address.
	 */
	public static String patProfileUrl="profile.php?mode=0&code=";
	public static String accesscodeapi="coupon.php?c_code=";
	public static String deviceregisterapi="device.php?deviceID=";
	public static String patverifyapi="patient_id.php?pid=";
	public static String pat_regapi="mpatient_update.php?pid=";
	public static String device_validate="device_id.php?d_code=";
	public static String register_api="https://api.example/ivital/api/v1.3/register.php?email=";
	public static String pat_updateapi="patient_update.php";

	//cloudbaseurl
	public static String cloudBaseUrl= "https://api.example/cloud/";

	public static String updateLocationApi = "updatelocation.php?pid=";
	public static String updateDataApi = "ivital_update.php?pid=";

	public static String message_api="msg.php?mobile=";


	//regbaseurl
	public static String regbaseurl="http://203.0.113.10:8000";

	//epibaseurl
	public static String epibaseurl="http://203.0.113.10";


	public static String doctorid="1";



	/**
	 * Paths starting with "/" are meant to follow a host or port prefix such as wrapperPort or one
	 * of the base addresses above.
	 */
	public static String phonenumbervalidate="/doctor/search?user_mobile=";
	public static String sessioncreate="/oauth/internal/session_create";
	public static String generateaccesscode="/ivital/accesscode/message/";
	public static String bookEmergencyVideoCall="/voicecall/ivital/book/emergency/videocall/";
	public static String registersensor="sensor_update.php?mac_id=";
	public static String p2pVideoCallStatus="/voicecall/ivital/peer/details/patient/";
	public static String getchartdata="/ivital/vital/get/chart/data/?a_code=";
	public static String epicareregisterapi="http://203.0.113.10/helyxonapi/mh/api/v3.1/ivital_register.php";



	public static  String updateVitalData="http://203.0.113.20:5000/v1/update/ivital/data";
	public static  String patientLink="/ivital/vital/patient/link/";

	public static String vitalupdateapi = "https://api.example/ivital/api/v1.5/update_vitalsigns.php";
	public static String pdfUploadAddress="/helyxonapi/cloud/pdf/pdf.php";

	public static String ecguploadapi="https://api.example/ivital/api/v1.5/update_vital_ecg.php";

	public static  String getPatientPostSurgeryDetails="https://api.example/ivital/api/v1.5/PD/get_postdischargedetails.php";

	public static  String getCreatePatientPostSurgery="https://api.example/ivital/api/v1.5/PD/create_postdischarge.php";

	public static  String getSurgDatas="https://api.example/ivital/api/v1.5/PD/get_postdischarge_followup.php";

	public static  String updateSurgDatas="https://api.example/ivital/api/v1.5/PD/update_postdischarge_followup.php";


	public static  String getFollowupNotes="https://api.example/ivital/api/v1.5/PD/get_pd_doctornotes.php";


	/**
	 * Combined with epibaseurl and imageBasePath by Ulrexists to form the image lookup address;
	 * the sibling paths below follow the same prefix layout.
	 */
	public static String lorverioApi = "/helyxonapi/";
    public static String imageBasePath = "cloud/image/upload/";
	public static  String pdf_api="cloud/pdf/pdf.php";
	public static  String video_api="cloud/image/video.php";
	public static  String image_api="cloud/image/image.php";
	public static String audioBasePath = "cloud/mp3/upload/";

	public static String saveappointmentchat="service/savechatappoinementmessage";
	public static String getappointmentchathistory="service/getchatappoinementmessage/?account_email=";
	public static  String updateNurseNotes="https://api.example/ivital/api/v1.5/PD/update_nurse_notes.php";




	public static String wrapperPort =":8000/";


	public static String registerDeviceforNotification="/mobcom/register/device/ivital/";
    public  static  String patname="";
    public static String patid="";
    public static String pat_age="";
    public  static  String pat_gender="";
    public  static  String bed_no="";
    public  static  String drname="";
    public  static  String patimage="";
    public  static  String patdob="";
    public  static  String patsex="";
    public  static  String gender="";
    public  static  String patuhid="";
	/**
	 * Sixty-one calibration offsets from -3.0 to 3.0 °F in 0.1 steps, with "0.0 °F" at index 30.
	 */
	public static String[] fahrenheitOffsets = {
			"-3.0 °F", "-2.9 °F", "-2.8 °F", "-2.7 °F", "-2.6 °F", "-2.5 °F", "-2.4 °F", "-2.3 °F", "-2.2 °F", "-2.1 °F",
			"-2.0 °F", "-1.9 °F", "-1.8 °F", "-1.7 °F", "-1.6 °F", "-1.5 °F", "-1.4 °F", "-1.3 °F", "-1.2 °F", "-1.1 °F",
			"-1.0 °F", "-0.9 °F", "-0.8 °F", "-0.7 °F", "-0.6 °F", "-0.5 °F", "-0.4 °F", "-0.3 °F", "-0.2 °F", "-0.1 °F",
			"0.0 °F", "0.1 °F", "0.2 °F", "0.3 °F", "0.4 °F", "0.5 °F", "0.6 °F", "0.7 °F", "0.8 °F", "0.9 °F",
			"1.0 °F", "1.1 °F", "1.2 °F", "1.3 °F", "1.4 °F", "1.5 °F", "1.6 °F", "1.7 °F", "1.8 °F", "1.9 °F",
			"2.0 °F", "2.1 °F", "2.2 °F", "2.3 °F", "2.4 °F", "2.5 °F", "2.6 °F", "2.7 °F", "2.8 °F", "2.9 °F",
			"3.0 °F",
	};
	/**
	 * Index-aligned with fahrenheitOffsets: each entry is the same difference scaled by 5/9
	 * without the 32 shift, because these are offsets, not temperatures. Index 48 is 1.8 °F, shown
	 * here as "1.00 °C".
	 */
	public static String[] celciusOffsets = {
			"-1.67 °C", "-1.61 °C", "-1.56 °C", "-1.50 °C", "-1.44 °C", "-1.39 °C", "-1.33 °C", "-1.28 °C", "-1.22 °C", "-1.17 °C",
			"-1.11 °C", "-1.06 °C", "-1.00 °C", "-0.94 °C", "-0.89 °C", "-0.83 °C", "-0.78 °C", "-0.72 °C", "-0.67 °C", "-0.61 °C",
			"-0.56 °C", "-0.50 °C", "-0.44 °C", "-0.39 °C", "-0.33 °C", "-0.28 °C", "-0.22 °C", "-0.17 °C", "-0.11 °C", "-0.06 °C",
			"0.00 °C", "0.06 °C", "0.11 °C", "0.17 °C", "0.22 °C", "0.28 °C", "0.33 °C", "0.39 °C", "0.44 °C", "0.50 °C",
			"0.56 °C", "0.61 °C", "0.67 °C", "0.72 °C", "0.78 °C", "0.83 °C", "0.89 °C", "0.94 °C", "1.00 °C", "1.06 °C",
			"1.11 °C", "1.17 °C", "1.22 °C", "1.28 °C", "1.33 °C", "1.39 °C", "1.44 °C", "1.50 °C", "1.56 °C", "1.61 °C",
			"1.67 °C"
	};
    public static String channelname="get_message_code";
	public static  boolean spo2disconnected =false;
	public static  boolean isFWDisconnected=false;

	/**
	 * Screen identifiers numbered 0 to 6, compared by value elsewhere, so each must stay distinct.
	 */
	public static int splashactivity=0;
	public static int homeactivity=1;
	public static int settingactivity=2;
	public static int settingmainactivity=3;
	public static int registeractivity=4;
	public static int accesscodeactivity=5;
	public static int profileeditactivity=6;

	public static boolean isFWConnected=false;
	public static boolean isSpoConnected=false;
	/**
	 * Service identifiers numbered 0 to 4, kept distinct in the same way as the screen
	 * identifiers.
	 */
	public static int bluetoothSerivicesEnable=0;
	public static int locationSerivicesEnable=1;
	public static int gpsSerivicesEnable=2;
	public static int fileSerivicesEnable=3;
	public static int profileimageSerivicesEnable=4;
	public static int ROXSNOOZEDURATION=0;
	public static boolean ROXSNOOZE=true;

	//Search List

	public static String slctedFWDate = "",slctedSpoDate = "";
	public static String slctedBpmDate = "";
	public static boolean isSearchListshown=false;
	public static String connectedSpo2Address="";
	public static String slctedDate="";
	public static boolean dataExist=false;
	public static boolean data=false;
	public static ArrayList<HashMap<String,String>> csvdatalist=new ArrayList<>();
	public static ArrayList<HashMap<String,String>> offlinedatalist=new ArrayList<>();
	public static boolean isSyncAllow=true;
	/**
	 * Origin codes: 0 for hospital and 1 for home.
	 */
	public  static  int FROMHOSPITAL=0;
	public  static  int FROMHOME=1;

	//consumer key and token
	public static String consumerkey="YOUR_CONSUMER_KEY";
	public static String consumersecret="YOUR_CONSUMER_SECRET";
	public static String token="";
	public static String tokenecret="";
	/**
	 * Latest vital values held as strings, empty until some reading is stored.
	 */
	public static String temperatureF="";
	public static String spo2="";
	public static String bpm="";
	public static String rpm="";
	public static String ecgfilename="";
	public static String backgroundState;
	public static boolean isBooReAliveTempBeacon=false;
	public static String slctedType;
	public static String connectedBGMAddress;
	public static boolean booReAliveTemp=false;
	public static boolean booRegisterSyncConnect=false;
	/**
	 * Left null until assigned, unlike date_need, so any listener must wait until it is created.
	 */
	public static ObservableString storeOfflineData;
	public static boolean booBatteryRemove = false;
}
