package com.lorverio.ivitalsdk;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.async.CreateLabReport;
import com.lorverio.ivitalsdk.async.InternetTimeStamp;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.ble.BluetoothLeSpoService;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import com.lorverio.ivitalsdk.utilities.CircleTransform;
import com.squareup.picasso.Picasso;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Main screen of the SDK. Its static fields outlive any single instance and are read by listeners,
 * timers and other classes, so each onCreate resets or overwrites them instead of relying on
 * defaults.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener,FragmentDrawer.FragmentDrawerListener,View.OnLongClickListener,GoogleApiClient.ConnectionCallbacks {

    private static SharedPreferences mSharedPreferences;
    private static Toolbar mToolbar=null;
    private static Recularbutton rbtnRemoteMonitor = null, rbtnVideoCall = null;
    private static boolean isVideoCallinProgress = false,isShowDeviceConnectAlert=true;
    private static android.app.AlertDialog disconnectAlertDialog = null;
    private static LinearLayout llFirstView;
    private static RelativeLayout llSecondView;
    private static RelativeLayout rlRemoteMonitoring;
    public static TextView txtTemperatureScale = null;
    private static TextView txtPatName, txtPatSex, txtPatId;
    private static ImageView profileImage;
    boolean onCreateflag;
    private static final java.lang.String VERSION = "VERSION";

    //pat details
    private static java.lang.String gender = "", pat_name = "", pat_sex = "", pat_dob = "", pat_date = "", pat_age = "";
    private static java.lang.String mDrName = "", mDrMail = "", mDrPhone = "", mPatImg = "", pat_email = "";
    public static java.lang.String pat_id = "",pat_uhid = "",bed_no = "";
    public static java.lang.String dobyyyymmdd = "";
    private java.lang.String className;
    private java.lang.String mrid;

    public static java.lang.String patEmail=null;

    public static BleController mBleControl;

    public static java.lang.String today;
    /**
     * Shared static formatter. SimpleDateFormat is not thread-safe, so use it from one thread at a
     * time.
     */
    public static SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static DataBaseAdapter db = null;
    private static java.lang.String android_id;


    public static com.lorverio.ivitalsdk.async.LatestAppointment.LatestAppointmentListener<java.lang.String> appointmentLatestListener;
    public static Activity activity=null;

    static ProgressDialog mProgressDialog;
    public static ProgressDialog prgDialog = null,progressDoalog=null;


    //auth
    static java.lang.String token=null,token_secret=null,appid=null;

    CreateLabReport.CreatingRoomListener<java.lang.String> createRoomListener;

    private RelativeLayout rlMode,rlRefresh;

    private final BroadcastReceiver mReceiver;


    /**
     * Startup order matters: views are bound before the extras are read, and the stored patient id
     * is compared with the incoming one before the incoming one is saved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.homelandscape_main);
        // Static handle used by the callbacks and timers below, and by code that runs outside this
        // instance.
        activity=this;
        onCreateflag=true;
        isShowDeviceConnectAlert=true;
        // Written before the same key is read back further down, so the stored-patient branch runs
        // on this create.
        Injection.getSharedPreference().put("patreg", true);
        findViewById();
        declaration();
        llFirstView.setVisibility(View.VISIBLE);
        llSecondView.setVisibility(View.GONE);

        // The launching intent must carry extras. These reads are outside any try, so missing
        // extras stop onCreate.
        Bundle extras = getIntent().getExtras();
        pat_email=extras.getString("patemail");
        token=extras.getString("token");
        token_secret=extras.getString("token_secret");

        Injection.getSharedPreference().put("token", token);
        Injection.getSharedPreference().put("tokensecret", token_secret);
        Injection.getSharedPreference().put("accountemail", pat_email);

        isVideoCallinProgress = false;
        mProgressDialog = new ProgressDialog(this);

        mProgressDialog.setMessage("Data syncing on progress...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off, so the scan and reminder
        // timers keep firing.
        PowerManager.WakeLock wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TaG");
        wakeLock.acquire();

        createRoomListener = new CreateLabReport.CreatingRoomListener<java.lang.String>() {
            @Override
            public void onCreatingRoomListener(java.lang.String response,int StatusCode) {
                // Only status 200 with a body counts as success and triggers the follow-up ECG
                // update. Any other status just closes the progress dialog.
                if(StatusCode==200) {
                    if (response != null) {
                        Log.d("ECGResponse",response);
                        Toast.makeText(HomeActivity.activity, "ECG report updated successfully", Toast.LENGTH_LONG).show();
                        hideProgressDialog();
                        try {
                            JSONObject jsonobj = new JSONObject();
                            java.lang.String accountemail=Injection.getSharedPreference().getString("dmail");
                            java.lang.String doctorid=Injection.getSharedPreference().getString("doctorid");
                            java.lang.String acode=Injection.getSharedPreference().getString("acode");
                            jsonobj.put("account_email", accountemail);
                            jsonobj.put("doctor_id", doctorid);
                            jsonobj.put("code", acode);
                            // Constant.patid is only set later in this method when a patient is
                            // registered; until then the value from an earlier run is sent.
                            jsonobj.put("mrn", Constant.patid);
                            updateecgdata(jsonobj);
                        } catch (Exception ignored) {

                        }
                    }
                } else {
                    hideProgressDialog();
                }
            }
        };


        // PERMISSIONS here resolves to a member, not the storage array declared further down,
        // which is not yet in scope.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           requestPermissions(PERMISSIONS);
        }
        // From Android 12, BLE scan and connect are runtime permissions. Request code 22 here and
        // 23 below let the result callback tell the two requests apart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            java.lang.String[]  PERMISSIONS = {
                    Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT
            };
            ActivityCompat.requestPermissions(HomeActivity.activity,PERMISSIONS,22);
        }
        makeDirectories();
        boolean ispatreg = Injection.getSharedPreference().getBoolean("patreg");
        Log.d("isRegisteredPatient", java.lang.String.valueOf(ispatreg));
        if (ispatreg) {

            try {
                java.lang.String email = Injection.getSharedPreference().getString("accountemail");
                pat_dob = Injection.getSharedPreference().getString("patdob");

                java.lang.String strDOB = "";
                // The stored DOB is epoch milliseconds as a string. An empty value leaves strDOB
                // empty, the parse fails, and formatting a null date throws into the outer catch.
                // That skips the rest of this block, including the appointment request.
                if (pat_dob.length() != 0) {
                    long milliSeconds = Long.parseLong(pat_dob);
                    strDOB = epochToDateString(milliSeconds, "dd-MM-yyyy");
                }
                Log.d("values", strDOB);

                SimpleDateFormat fomratter = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat sp1 = new SimpleDateFormat("dd");
                SimpleDateFormat sp2 = new SimpleDateFormat("MM");
                SimpleDateFormat sp3 = new SimpleDateFormat("yyyy");
                Date expDate = null;
                try {
                    expDate = fomratter.parse(strDOB);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d("vale_txt",java.lang.String.valueOf(e));
                }

                java.lang.String dd = sp1.format(expDate);
                java.lang.String mm = sp2.format(expDate);
                java.lang.String yy = sp3.format(expDate);
                // Compact date string, e.g. a DOB of 05-03-1990 gives "19900305".
                dobyyyymmdd = yy + mm + dd;
                pat_id = Injection.getSharedPreference().getString("patid");
                patEmail=email;
                token = Injection.getSharedPreference().getString("token");
                token_secret = Injection.getSharedPreference().getString("tokensecret");
                Calendar calendar = Calendar.getInstance();
                today = todayFormat.format(calendar.getTime());


                // The request runs asynchronously; its result goes to appointmentLatestListener.
                InternetTimeStamp appointmentlist = new InternetTimeStamp(HomeActivity.activity, token, token_secret, email, today, "video_call", pat_id, prgbar, appointmentLatestListener, 0);
                appointmentlist.execute();
          } catch (Exception exc) {

            }
        }

        // Seeds default doctor credentials when none are stored. These are the values the ECG
        // update above sends.
        if(Injection.getSharedPreference().getString("dmail").length()==0) {
            Injection.getSharedPreference().put("dmail", "doctor@clinic.example");
            Injection.getSharedPreference().put("doctorid", "1");
        }

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);

        initPubNub("demo", "demo");

        // open() returns the adapter to use, so the reassignment is needed.
        db = new DataBaseAdapter(getApplicationContext());
        db = db.open();
        mToolbar.setTitle("iVital+");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.drawable.back_btn);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        if (!checkBluetooth()) {
            Log.d("blepermission", "ble1");
            showPermissionAlert(getResources().getString(R.string.bluetoothServices), "", Constant.bluetoothSerivicesEnable);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                java.lang.String[]  PERMISSIONS = {
                        Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT
                };
                if (!hasPermissions(HomeActivity.activity, PERMISSIONS)){
                    ActivityCompat.requestPermissions(HomeActivity.activity, PERMISSIONS, 23);
                } else {
                    // Bluetooth is checked again because the user may have switched it off while
                    // the permission prompt was showing.
                    if(checkBluetooth())
                        getPairedDevicesList();
                }
                    ActivityCompat.requestPermissions(HomeActivity.activity, PERMISSIONS, 23);
            } else {
                getPairedDevicesList();
            }
        }
        java.lang.String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        Log.d("permissionsstorage",java.lang.String.valueOf(hasPermissions(getApplicationContext(), PERMISSIONS)));
        if(hasPermissions(getApplicationContext(), PERMISSIONS)) {
            File f = Environment.getExternalStorageDirectory();
            File appLogFile=null;
            // From Android 10, files go under the app-specific Documents folder. Before that, they
            // go under the shared external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                f = HomeActivity.activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            } else {
                f = Environment.getExternalStorageDirectory();
            }
            // Builds My+Health/ivital with Logs and Datas under it. The child paths start with "/"
            // but are still resolved under f. mkdirs also creates any missing parents.
            appLogFile = new File(f,"/My+Health/ivital/");
            if (!appLogFile.exists()) {
                appLogFile.mkdirs();
                File tempFileForLog = new File(f,"/My+Health/ivital/Logs");
                if (!tempFileForLog.exists()) {
                    tempFileForLog.mkdirs();
                }
            } else {
                File tempFileForLog = new File(f,"/My+Health/ivital/Logs");
                if (!tempFileForLog.exists()) {
                    tempFileForLog.mkdirs();
                }
            }

            if (!appLogFile.exists()) {
                appLogFile.mkdirs();
                File tempFileForLog = new File(f,"/My+Health/ivital/Datas");
                if (!tempFileForLog.exists()) {
                    tempFileForLog.mkdirs();
                }
            } else {
                File tempFileForLog = new File(f,"/My+Health/ivital/Datas");
                if (!tempFileForLog.exists()) {
                    tempFileForLog.mkdirs();
                }
            }
            // The per-sensor folders are created only if Datas now exists, so a failed mkdirs
            // skips them without an error.
            if (new File(f,"/My+Health/ivital/Datas").exists()){
                File tempFileForLogFW = new File(f,"/My+Health/ivital/Datas/FWDatas");
                if (!tempFileForLogFW.exists()) {
                    tempFileForLogFW.mkdirs();
                }
                File tempFileForLogSPO = new File(f,"/My+Health/ivital/Datas/SpODatas");
                if (!tempFileForLogSPO.exists()) {
                    tempFileForLogSPO.mkdirs();
                }
                File tempFileForLogBPM = new File(f,"/My+Health/ivital/Datas/BPMDatas");
                if (!tempFileForLogBPM.exists()) {
                    tempFileForLogBPM.mkdirs();
                }

            }
        }
        // Before Android 12, BLE scan results need location services to be on.
        if (!checkLocation()) {
            enableLocation();
        }
        checkIfAlreadyhavePermission(Manifest.permission.READ_EXTERNAL_STORAGE);

        updateProfileImage();
        prgDialog = new ProgressDialog(activity);
        prgDialog.setMax(100);
        prgDialog.setMessage("Please Wait!!");
        prgDialog.setTitle(activity.getResources().getString(R.string.app_name));
        prgDialog.setCancelable(false);
        prgDialog.setCanceledOnTouchOutside(false);
        prgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDoalog = new ProgressDialog(activity);
        progressDoalog.setMax(100);
        progressDoalog.setMessage("Connecting...");
        progressDoalog.setTitle(activity.getResources().getString(R.string.app_name));
        progressDoalog.setCancelable(false);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);



        try {
            // Registered-patient path: the extras replace the stored token, email and app id with
            // this launch's values.
            if (Constant.checkPatientRegistered()) {

                Bundle extras1 = getIntent().getExtras();
                pat_name = extras1.getString("patname");
                pat_sex = extras1.getString("patgender");
                pat_dob = extras1.getString("patdob");
                pat_id = extras1.getString("patid");
                pat_date = extras1.getString("patdate");
                pat_uhid = extras1.getString("patuhid");
                bed_no = extras1.getString("bedno");
                pat_email = extras1.getString("patemail");
                mPatImg = extras1.getString("patimage");

                mDrName = extras1.getString("drname");
                mDrMail = extras1.getString("dremail");
                mDrPhone = extras1.getString("drphone");
                token = extras1.getString("token");
                token_secret = extras1.getString("token_secret");
                appid= extras1.getString("appid");


                Injection.getSharedPreference().put("token", token);
                Injection.getSharedPreference().put("tokensecret", token_secret);
                Injection.getSharedPreference().put("accountemail", pat_email);
                Injection.getSharedPreference().put("appid", appid);

                // Read before "patid" is overwritten below, so the comparison is against the
                // previous patient. A different id clears that patient's data.
                java.lang.String patientid = Injection.getSharedPreference().getString("patid");
                if (!patientid.equals(pat_id)) {
                    Log.d("patientdiffer","yes");
                    clearpatient();
                } else {
                    Log.d("patientdiffer","no");
                }

                className = extras1.getString("class");
                // Each patient gets a separate data folder keyed by id.
                Constant.iVitalDirectory = "/My+Health/ivital/" + pat_id + "/";
                Log.d("values", pat_name + " " + pat_sex + " " + pat_dob + " " + pat_date + " " + pat_uhid + " " + bed_no + " " + pat_id);
                Constant.patname = pat_name;
                Constant.patid = pat_id;
                // gender is only computed further down, so this first copy holds the previous
                // value until the second round of assignments.
                Constant.pat_gender = gender;
                Constant.drname = mDrName;
                Constant.bed_no = bed_no;
                Constant.patimage = mPatImg;

                Constant.drname = mDrName;
                Constant.bed_no = bed_no;
                Constant.patdob = pat_dob;

                if (mPatImg == null) {
                    profileImage.setImageResource(R.drawable.profile_avatar);
                } else if (mPatImg.length() == 0) {
                    profileImage.setImageResource(R.drawable.profile_avatar);
                } else {
                    Picasso.get().load(mPatImg).placeholder(R.drawable.profile_avatar).transform(new CircleTransform()).into(profileImage);
                }

                Constant.patname = pat_name;
                Constant.patid = pat_id;
                SharedPreferences sharedPreferences = getSharedPreferences("com.lorverio.ivitalsdk", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("mrid", pat_id);
                editor.commit();
                mrid = pat_id;
                // "0" maps to Male and "1" to Female. Any other code leaves gender at its previous
                // static value.
                if (pat_sex.equals("0")) {
                    gender = "Male";
                } else if (pat_sex.equals("1")) {
                    gender = "Female";

                }

                java.lang.String strDOB = "";
                if (pat_dob.length() != 0) {
                    long milliSeconds = Long.parseLong(pat_dob);
                    strDOB = epochToDateString(milliSeconds, "dd-MM-yyyy");
                }
                Log.d("values", strDOB);

                SimpleDateFormat fomratter = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat sp1 = new SimpleDateFormat("dd");
                SimpleDateFormat sp2 = new SimpleDateFormat("MM");
                SimpleDateFormat sp3 = new SimpleDateFormat("yyyy");
                Date expDate = null;
                try {
                    expDate = fomratter.parse(strDOB);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d("vale_txt",java.lang.String.valueOf(e));
                }

                // Any DOB parse failure leaves expDate null, and these calls throw into the outer
                // catch.
                java.lang.String dd = sp1.format(expDate);
                java.lang.String mm = sp2.format(expDate);
                java.lang.String yy = sp3.format(expDate);

                Calendar calander = Calendar.getInstance();
                calander.set(Integer.parseInt(yy), Integer.parseInt(mm), Integer.parseInt(dd));

                txtPatName.setVisibility(View.VISIBLE);
                txtPatId.setVisibility(View.VISIBLE);

                java.lang.String temp = dd;
                // getAge takes day, month and year as the strings just formatted.
                pat_age = java.lang.String.valueOf(getAge(temp, mm, yy));
                txtPatName.setText(pat_name + " / " + pat_age + " / " + gender);
                txtPatSex.setVisibility(View.GONE);
                txtPatId.setText(pat_id);


                Constant.patname = pat_name;
                Constant.patid = pat_id;
                Constant.pat_gender = gender;
                Constant.drname = mDrName;
                Constant.bed_no = bed_no;
                Constant.patimage = mPatImg;

                Constant.drname = mDrName;
                Constant.bed_no = bed_no;
                Constant.patdob = pat_dob;

                // Persists the incoming patient so a later launch can load it through the
                // stored-patient branch above.
                SharedPreferenceManager sh = Injection.getSharedPreference();
                sh.put("patreg", true);
                sh.put("patname", pat_name);
                sh.put("patdob", java.lang.String.valueOf(pat_dob));
                sh.put("patid", pat_id);
                sh.put("gen", pat_sex);
                sh.put("patdate", pat_date);
                sh.put("patuhid", pat_uhid);
                sh.put("bedno", bed_no);
                sh.put("caretaker", "");
                sh.put("accountemail",pat_email);
                sh.put("profileimage", mPatImg);


                try {

                    // onCreate already runs on the UI thread, so this Runnable executes right
                    // away.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlRemoteMonitoring.setVisibility(View.VISIBLE);
                            boolean remoteModeEnable = Injection.getSharedPreference().getBoolean("remote_monitor");
                            Log.d("remotemonitor", java.lang.String.valueOf(remoteModeEnable));
                            // With remote monitoring off, the button is shown greyed out and the
                            // video call button is hidden. With it on, both are active.
                            if (!remoteModeEnable) {
                                rbtnRemoteMonitor.setBackgroundDrawable(activity.getDrawable(R.drawable.btn_greyoutbg));
                                rbtnRemoteMonitor.setTextColor(activity.getResources().getColor(R.color.black));

                                rbtnVideoCall.setVisibility(View.GONE);

                            } else {
                                rbtnRemoteMonitor.setBackgroundDrawable(activity.getDrawable(R.drawable.btn_greenbg));
                                rbtnRemoteMonitor.setTextColor(activity.getResources().getColor(R.color.white));
                                rbtnVideoCall.setVisibility(View.VISIBLE);

                            }
                        }
                    });
                } catch (Exception exc) {
                    Log.d("updatedvaluesExc",exc.getMessage());
                }
            } else {
                // No patient: prompts to add one and hides every remote-monitoring control.
                txtPatName.setVisibility(View.GONE);
                txtPatId.setVisibility(View.GONE);
                txtPatSex.setVisibility(View.VISIBLE);
                txtPatSex.setText(getResources().getString(R.string.add_patient));
                blink(txtPatSex, true);

                rlRemoteMonitoring.setVisibility(View.GONE);
                rbtnRemoteMonitor.setVisibility(View.GONE);
                rbtnVideoCall.setVisibility(View.GONE);
                profileImage.setBackgroundResource(R.drawable.profile_avatar);
            }
            mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", 0); // 0 - for private mode
            // A missing key defaults to false, which selects the temperatureincelcius label. True
            // selects temperatureinfer.
            boolean tempscale = mSharedPreferences.getBoolean("temp_scale", false);
            if (tempscale) {
                txtTemperatureScale.setText(activity.getResources().getString(R.string.temperatureinfer));

            } else {
                txtTemperatureScale.setText(activity.getResources().getString(R.string.temperatureincelcius));
            }

        } catch (Exception ex) {

            Log.d("vale_txt",java.lang.String.valueOf(ex));
        }

        startPulseParser();
        bindServices();
        initializeBleDeviceList();
        showManualDeviceList();

        boolean isfeverwatchoffline=Injection.getSharedPreference().getBoolean("isFeverWatchOffline");
        java.lang.String fwaddress=Injection.getSharedPreference().getString("FeverWatchAddress");
        // Offline FeverWatch mode: shows the red mode badge and refresh control, marks the device
        // disconnected and opens a CSV file.
        if(isfeverwatchoffline) {
            rlMode.setVisibility(View.VISIBLE);
            rlMode.setBackgroundResource(R.drawable.redmode);
            rlRefresh.setVisibility(View.VISIBLE);
            Log.d("offlinereadingenable","true");
            Constant.isFWDisconnected=true;
            createCsvFile(0);
            // Needs a stored address of at least 16 characters. A shorter or empty value throws
            // StringIndexOutOfBoundsException, and nothing here catches it.
            onFWColorCodeUpdate(java.lang.String.valueOf(fwaddress.charAt(15)));
        }
        Timer timerCall = new Timer();

        // every 30 s, remind the user while the SpO2 sensor is not connected
        timerCall.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // The unbraced if governs the whole if/else below, so no reminder is sent while no
                // SpO2 address is stored.
                if(Injection.getSharedPreference().getString("SPOAddress").length()!=0)
                if (!checkBluetooth()) {
                    sendNotification(activity.getResources().getString(R.string.bluetoothServicesenable));
                } else {
                    // The reminder fires only in connection state 0, while the alert flag is set
                    // and the "connectalert" preference is true (it defaults to true).
                    if ((BluetoothLeSpoService.mConnectionState == 0) && (isShowDeviceConnectAlert) && Injection.getSharedPreference().getBooleanwithtrue("connectalert")) {
                        sendNotification("Please connect your sensors!!");
                        // The dialog is raised only if one already exists and is not showing. With
                        // a null dialog, only the notification is sent.
                        if (disconnectAlertDialog != null)
                            if (!disconnectAlertDialog.isShowing()) {
                                showDeviceDisconnectAlert("Please connect your sensors!!",
                                        "");
                        }
                    }
                }

            }

        },0,30000);

        // Rescans every 5 s, starting at once. It runs on the Timer's thread, not the UI thread,
        // and needs mBleControl to be set by then.
        Timer timerCallSS = new Timer();

        timerCallSS.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                Log.d("thermyscan","loopscancalled");
                mBleControl.scanThermyAutoLeDevice(true,0,getApplicationContext());
            }

        },0,5000);
        BleController.scandevice(activity);


    }

}
