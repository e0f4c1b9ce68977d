package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import com.contec.bp.code.connect.ContecSdk;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.async.InternetTimeStamp;
import com.lorverio.ivitalsdk.async.LatestAppointment;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.ble.BluetoothLeSpoService;
import com.lorverio.ivitalsdk.ble.BluetoothLetempService;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import java.lang.String;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity  implements BleController.StateListener,View.OnClickListener,  FragmentDrawer.FragmentDrawerListener,View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks

{
    private final static String VERSION = "VERSION";
    public static Activity activity;
    public static LatestAppointment.LatestAppointmentListener<String> appointmentLatestListener;
    private static ProgressBar bar_graph;
    private static Recularbutton btnFollowup;
    public static DataBaseAdapter db;
    public static BleController mBleControl;
    public static String patEmail;
    private static RelativeLayout relSensorColor;
    public static String today;
    public static TextView tvBGM;
    private static TextView tvBGMUnit;
    private static TextView tvLandBGMUnit;
    private static TextView tvLandBGMValue;
    public static TextView txtBpmData;
    public static TextView txtBpmTime;
    public static TextView txtOffset;
    public static TextView txtPiData;
    public static TextView txtRpmData;
    public static TextView txtRpmTime;
    public static TextView txtSpoData;
    public static TextView txtSpoTime;
    public static TextView txtTempData;
    public static TextView txtTempTime;
    public static TextView txtTemperatureScale;
    private static android.app.AlertDialog alertDialog = null;
    private static android.app.AlertDialog permissionAlertDialog = null;
    private static SharedPreferences mSharedPreferences;

    private static String pat_dob = "";
    public static String pat_id = "", dobyyyymmdd = "";
    static String token = null, token_secret = null;
    /**
     * One shared SimpleDateFormat, which is not thread-safe, so use it only from the main thread.
     */
    public static SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static AlertDialog daterangeDialog;

    //set menu
    private static Menu menuMain = null;
    private static Timer bpTimer;
    private static boolean isShowBPDeviceConnectAlert = true;
    boolean onCreateflag;
    private ContecSdk sdk;
    /**
     * daterangeDialog is static, so the listeners always act on the dialog created last.
     */
    public static void showDateRange(Activity activity, FragmentManager fm) {

        // Both ends start at the current epoch, so the report check passes even if no date is
        // picked.
        fromEpoch = getEpochTime();
        toEpoch = getEpochTime();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.daterange_dialog, null);
        dialogBuilder.setView(dialogView);

        RelativeLayout rl_fromdate = (RelativeLayout)dialogView.findViewById(R.id.rl_fromdate);
        RelativeLayout rl_todate = (RelativeLayout)dialogView.findViewById(R.id.rl_todate);
        ImageView iv_close=(ImageView)dialogView.findViewById(R.id.iv_close);
        tvFromDate=(TextView)dialogView.findViewById(R.id.tv_fromdate);
        tvFromTime=(TextView)dialogView.findViewById(R.id.tv_fromtime);
        tvToDate=(TextView)dialogView.findViewById(R.id.tv_todate);
        tvToTime=(TextView)dialogView.findViewById(R.id.tv_totime);

        Button btn_report=(Button)dialogView.findViewById(R.id.btn_report);

        tvFromDate.setText(getDate());
        tvToDate.setText(getDate());

        tvFromTime.setText(getCurrentTimeValue());
        tvToTime.setText(getCurrentTimeValue());

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                daterangeDialog.dismiss();
            }
        });

        rl_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picker index 0 sets the start date and 1 sets the end date.
                showDatePicker(0);
            }
        });

        rl_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(1);
            }
        });

        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog closes before the report opens, even when the report then fails.
                daterangeDialog.dismiss();
                try {
                    // The report opens when either end is non-empty.
                    if(fromEpoch.length()!=0 || toEpoch.length()!=0)
                    {
                        BaseActivity.showOptionsDate(activity, tvFromDate.getText().toString(), tvToDate.getText().toString(), fromEpoch, toEpoch);
                    }
                }
                catch (Exception ex)
                {
                    Log.d("getchartexc", ex.getMessage());
                }

            }
        });

        daterangeDialog = dialogBuilder.create();
        // Back is handled by the key listener because the dialog ignores outside touches and
        // cancel.
        daterangeDialog.setCancelable(false);
        daterangeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    daterangeDialog.dismiss();
                }
                // Returning false leaves the back key event unconsumed.
                return false;
            }
        });
        daterangeDialog.show();

    }



    public static ImageView ivBatteryLevel;

    @Override
    protected void onResume() {

        super.onResume();

        try {
            Log.d("fwoffline", String.valueOf(mSharedPreferences.getBoolean("fwoffline", true)));
            setupSPOChart();
            setupBpmChart();
            setupRRChart();
            setupTempChart();

            setupOrientation();

            setupBPAlert();


            Log.d("appstatus","resume");
            boolean isRegisteredPatient;
            String accountname=Injection.getSharedPreference().getString("acode");

            // With no account code, all account-specific setup is skipped, but Bluetooth and
            // permission handling below still run.
            if(accountname.length()!=0) {
                isRegisteredPatient = Injection.getSharedPreference().getBoolean("patreg");

                Log.d("isRegisteredPatient", String.valueOf(isRegisteredPatient));
                if (!isRegisteredPatient) {
                    btnFollowup.setVisibility(View.GONE);

                } else {

                    try {

                        String pat_email = Injection.getSharedPreference().getString("accountemail");

                        pat_dob = Injection.getSharedPreference().getString("patdob");

                        String dateOfBirth = "";
                        if (pat_dob.length() != 0) {
                            dateOfBirth = epochToDateString(Long.parseLong(pat_dob), "dd-MM-yyyy");
                        }

                        Log.d("values", dateOfBirth);
                        SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MM-yyyy");

                        SimpleDateFormat dateFormatDay = new SimpleDateFormat("dd");
                        SimpleDateFormat dateFormatMonth = new SimpleDateFormat("MM");
                        SimpleDateFormat dateFormatYear = new SimpleDateFormat("yyyy");

                        Date date = null;
                        try {
                            date = parseFormat.parse(dateOfBirth);

                        } catch (ParseException e) {
                            e.printStackTrace();
                            Log.d("vale_txt", String.valueOf(e));
                        }

                        // With an empty or unparseable DOB, date stays null and formatting it
                        // throws, so the catch below skips pat_id, the tokens and the appointment
                        // check.
                        String vDay = dateFormatDay.format(date);

                        String vMonth = dateFormatMonth.format(date);
                        String vYear = dateFormatYear.format(date);
                        // Built as year, month, day, e.g. "07-03-1985" gives "19850307".
                        dobyyyymmdd = vYear + vMonth + vDay;
                        pat_id = Injection.getSharedPreference().getString("patid");

                        patEmail = pat_email;
                        token = Injection.getSharedPreference().getString("token");
                        token_secret = Injection.getSharedPreference().getString("tokensecret");

                        if (token_secret.length() != 0 && token.length() != 0) {
                            // No appointment check starts while alertDialog is showing.
                            if (alertDialog != null) {

                                if (!alertDialog.isShowing()) {
                                    Log.d("resume", "isentering " + onCreateflag);
                                    // When onCreateflag is set, this resume only clears it, so the
                                    // appointment fetch runs from the following resume on.
                                    if (!onCreateflag) {
                                        today = todayFormat.format(Calendar.getInstance().getTime());

                                        InternetTimeStamp iTimeStamp = new InternetTimeStamp(activity, token, token_secret, patEmail, today, "video_call", pat_id, prgbar, appointmentLatestListener, 0);
                                        iTimeStamp.execute();


                                    } else {
                                        onCreateflag = false;
                                    }

                                } else {
                                    Log.d("resume", "isshowing");
                                }
                            } else {
                                Log.d("resume", "itsnull " + onCreateflag);
                                if (!onCreateflag) {

                                    today = todayFormat.format(Calendar.getInstance().getTime());

                                    InternetTimeStamp iTimeStamp = new InternetTimeStamp(activity, token, token_secret, patEmail, today, "video_call", pat_id, prgbar, appointmentLatestListener, 0);
                                    iTimeStamp.execute();


                                } else {
                                    onCreateflag = false;
                                }
                            }

                        } else {
                            Log.d("resume", "tokensempty");
                        }

                    } catch (Exception ex) {
                        Log.d("resume", "exc - " + ex.getMessage());
                    }

                }

                Constant.doctorid = Injection.getSharedPreference().getString("doctorid");
                Constant.patid = Injection.getSharedPreference().getString("patid");
                // Account code and patient id are lowercased, e.g. "AB12" and "P7" give
                // "get_settings_ab12_p7".
                String channelname = "get_settings_" + accountname.toLowerCase() + "_" + Constant.patid.toLowerCase();
                initPubNubs(channelname);
                initChannel(Arrays.asList(channelname));

                getPatientStatus();

                Log.d("isRegisteredPatient", String.valueOf(isRegisteredPatient));
                if (isRegisteredPatient) {

                    boolean remote_monitor = Injection.getSharedPreference().getBoolean("remote_monitor");

                    if (remote_monitor) {

                        String patientEmail=Injection.getSharedPreference().getString("dmail");
                        String doctorId = Injection.getSharedPreference().getString("doctorid");
                        String accActiveCode = Injection.getSharedPreference().getString("accountemail");

                        String telechannel = "videocall_" + accActiveCode;
                        Log.e("telechannelname", telechannel);

                        initTelePubNubs(telechannel);
                        initTeleChannel(Arrays.asList(telechannel));

                        if (isInternetPresent()) {
                            String acCode = Injection.getSharedPreference().getString("acode");

                            // Tokens are read again so this call uses the stored values even if
                            // the earlier block failed before setting them.
                            token = Injection.getSharedPreference().getString("token");
                            token_secret = Injection.getSharedPreference().getString("tokensecret");
                            getP2PCallStatus getP2P = new getP2PCallStatus(doctorId, acCode, accActiveCode, token, token_secret,patientEmail);
                            getP2P.execute();

                        }


                        // menuMain stays null until the options menu is created, so the call item
                        // is shown only on later resumes.
                        if (menuMain != null) {
                            MenuItem videoMenu = menuMain.findItem(R.id.action_call);
                            videoMenu.setVisible(true);
                        }


                    }

                }

            }
            bindServices();
            // Receivers are registered on every resume and never unregistered in onPause.
            mBleControl.registerBtReceiver(this, 0);
            mBleControl.registerBtReceiver(this, 1);
            mBleControl.registerBtReceiver(this, 2);
            mBleControl.registerBtReceiver(this, 4);
            mBleControl.registerBtReceiver(this, 5);
            mBleControl.registerBtReceiver(this, 3);
            mBleControl.registerBtReceiver(this, 6);
            mBleControl.registerBtReceiver(this, 7);
            mBleControl.registerBtReceiver(this, 8);
            scanOnLoop();

            // The static db opened here is the one removeFeverWatch, removeThermy, removeSpo2 and
            // removeBpm use for their existence checks. Until a resume has run, those checks throw
            // and the removal is skipped.
            db = new DataBaseAdapter(getApplicationContext());
            db = db.open();


            // Runs on the main thread 10 s after every resume, whether or not the activity is
            // still in front.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateLocationtoCloud();
                }
            }, 10000);

            mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", MODE_PRIVATE);
            if(mSharedPreferences.getBoolean("temp_scale",false))
            {
                txtTemperatureScale.setText(activity.getResources().getString(R.string.temperatureinfer));
            }
            else
            {
                txtTemperatureScale.setText(activity.getResources().getString(R.string.temperatureincelcius));
            }


            boolean bgmUnit = Injection.getSharedPreference().getBoolean("BGMUnit");

            if(bgmUnit)
            {
                String bgm = tvBGMUnit.getText().toString();
                // The unit label, not a stored flag, decides whether the value is converted, so
                // repeated resumes never convert the same reading twice.
                if (bgm.contains("mg")) {
                    // already shown in mg/dL
                } else if (bgm.contains("mmol")) {

                    String mgdlText = tvBGM.getText().toString();

                    try {
                        if (mgdlText.length() != 0) {
                            double mgdl = Double.parseDouble(mgdlText);
                            // Converts mmol/L to mg/dL, e.g. 5.5 × 18.0182 = 99.1001, which
                            // "##.##" shows as "99.1".
                            mgdl = mgdl * 18.0182;
                            final DecimalFormat df = new DecimalFormat("##.##");
                            final String format = df.format(mgdl);
                            tvBGM.setText(String.valueOf(format));
                            tvLandBGMValue.setText(String.valueOf(format));
                        }
                    } catch (Exception ex) {
                    }

                }

                tvBGMUnit.setText("BGM (" + activity.getResources().getString(R.string.mgdl) + ")");
                tvLandBGMUnit.setText("BGM (" + activity.getResources().getString(R.string.mgdl) + ")");
            }
            else if(!bgmUnit)
            {
                String bgm = tvBGMUnit.getText().toString();
                if (bgm.contains("mg")) {

                    String mmolText = tvBGM.getText().toString();

                    try {
                        if (mmolText.length() != 0) {
                            double mgdl = Double.parseDouble(mmolText);
                            // Converts mg/dL to mmol/L, e.g. 100 / 18.0182 = 5.5499…, shown as
                            // "5.55".
                            mgdl = mgdl / 18.0182;
                            final DecimalFormat df = new DecimalFormat("##.##");
                            final String format = df.format(mgdl);
                            tvBGM.setText(String.valueOf(format));
                            tvLandBGMValue.setText(String.valueOf(format));
                        }
                    } catch (Exception ex) {

                    }

                } else if (bgm.contains("mmol")) {

                }

                tvBGMUnit.setText("BGM (" + activity.getResources().getString(R.string.mmol) + ")");
                tvLandBGMUnit.setText("BGM (" + activity.getResources().getString(R.string.mmol) + ")");
            }


            if (!isInternetAvailable()) {

                showSnackBar("Please check your network!!");
            }
            String[] requiredPermission = {
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION",
            };
            if (!hasPermissions(activity, requiredPermission)) {

                // Request codes 9 and 23 tell the location and Bluetooth prompts apart in the
                // permission result callback.
                ActivityCompat.requestPermissions(activity, requiredPermission, 9);

            } else {
                if (!checkLocation()) {

                    enableLocation();
                } else {
                    checkBluetooth();
                }

            }
            if (!checkBluetooth()) {

                // permissionAlertDialog must exist by now; if it is null, the outer catch ends
                // onResume at this point.
                Log.d("blepermission", "ble3" + " , " + permissionAlertDialog.isShowing());
                if (!permissionAlertDialog.isShowing())
                    showPermissionAlert(getResources().getString(R.string.bluetoothServices), "", Constant.bluetoothSerivicesEnable);

            } else {
                // From Android 12 on, scanning and connecting need these runtime permissions, so
                // paired devices are listed only once both are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    String[] bluetoothConnectSearch = {
                            "android.permission.BLUETOOTH_SCAN",
                            "android.permission.BLUETOOTH_CONNECT",
                    };
                    if (!hasPermissions(activity, bluetoothConnectSearch)) {

                        ActivityCompat.requestPermissions(activity, bluetoothConnectSearch, 23);

                    } else {
                        if (checkBluetooth()) {
                            getPairedDevicesList();
                        }
                    }
                } else {
                    getPairedDevicesList();
                }


            }

        }
        catch (Exception ex)
        {

        }
        Log.d("appstatus","resumeendhere");
    }

    /**
     * Each call replaces the previous timer, so only one reminder schedule is active at a time.
     */
    private static void setupBPAlert() {

        boolean alert = Injection.getSharedPreference().getBoolean("bpalert");
        Log.d("bpalertenbled",String.valueOf(alert));
        if(alert)
        {

            int bpalertdur = Injection.getSharedPreference().getInt("bpalertremaindersec");
            Log.d("bpalertdur",String.valueOf(bpalertdur));
            // drop the reminder scheduled by an earlier resume
            if (bpTimer != null) {
                bpTimer.cancel();
            }
            bpTimer=new Timer();
            TimerTask bpTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs repeatedly at the configured reminder interval
                    Log.d("BPSnoozed",String.valueOf(isShowBPDeviceConnectAlert));
                    // Both flags are read on every tick, so clearing "bpalert" or
                    // isShowBPDeviceConnectAlert stops notifications without cancelling the timer.
                    if(Injection.getSharedPreference().getBoolean("bpalert") && isShowBPDeviceConnectAlert) {

                    sendBPNotification("Reminder!! Please measure your Blood Pressure");

                    }
                }
            };
            // Any reminder interval of zero or less makes scheduleAtFixedRate throw
            // IllegalArgumentException, which the catch in onResume swallows, skipping every later
            // step of onResume. The value goes to Timer unchanged, so it is read as milliseconds,
            // and the zero delay fires the first reminder at once on each resume.
            bpTimer.scheduleAtFixedRate(bpTask, 0, bpalertdur);

        }

    }


    @Override
    protected void onPause() {
        super.onPause();

        Log.d("appstatus","pause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("appstatus","destroy");

            // Only services 0, 1, 3, 6 and 8 are unbound here before the controller disconnects.
            mBleControl.unbindService(this, 0);

           mBleControl.unbindService(this, 1);

        mBleControl.unbindService(this, 3);

        mBleControl.unbindService(this, 6);

        mBleControl.unbindService(this, 8);
        mBleControl.disconnect();
        // Clearing the saved addresses means the remove methods treat no device as connected on
        // the next run.
        Injection.getSharedPreference().put("FWConnectedAddress","");   // state for feverwatch / feverwatch non connected
        Injection.getSharedPreference().put("SPOConnectedAddress","");  // state for computer / meditec spo2 non connected

       // sdk may never have been created, so stop only when it exists.
       if(sdk!=null) {
           sdk.stopBluetoothSearch();
           sdk.stopCommunicate();
       }

    }


    public static void removeFeverWatch(String address) {

        try {
            // Only the currently connected thermometer is disconnected and cleared from the
            // screen; any other address only has its stored record deleted.
            if (Injection.getSharedPreference().getString("FWConnectedAddress").equals(address)) {

                BluetoothLetempService.disconnect();
                if (db.getdeviceexist(address) > 0) {

                    relSensorColor.setBackground(null);

                    ivBatteryLevel.setVisibility(View.GONE);
                    txtTempData.setText("");
                    txtTempTime.setText("");
                    txtOffset.setText("");
                    String remove = address;
                    // This local shadows the static db, so the delete goes through a freshly
                    // opened adapter, while the check above used the shared one.
                    DataBaseAdapter db = null;

                    db = new DataBaseAdapter(activity);

                    db = db.open();
                    db.deletedevice(remove);

                }
            } else {
                if (db.getdeviceexist(address) > 0) {
                    DataBaseAdapter db = null;
                    db = new DataBaseAdapter(activity);
                    db = db.open();
                    db.deletedevice(address);
                }
            }

        }
        catch (Exception ex)
        {

        }
    }


    /**
     * Unlike removeFeverWatch, the temperature display is cleared even when the address is not the
     * connected one.
     */
    public static void removeThermy(String address)

    {

        try {
            if (Injection.getSharedPreference().getString("FWConnectedAddress").equals(address)) {

                BluetoothLetempService.disconnect();
                if (db.getdeviceexist(address) > 0) {
                    relSensorColor.setBackground(null);

                    ivBatteryLevel.setVisibility(View.GONE);
                    txtTempData.setText("");
                    txtTempTime.setText("");
                    txtOffset.setText("");

                    String remove = address;
                    DataBaseAdapter db = null;

                    db = new DataBaseAdapter(activity);

                    db = db.open();
                    db.deletedevice(remove);

                }
            } else {
                if (db.getdeviceexist(address) > 0) {
                    relSensorColor.setBackground(null);

                    ivBatteryLevel.setVisibility(View.GONE);
                    txtTempData.setText("");
                    txtTempTime.setText("");
                    txtOffset.setText("");

                    DataBaseAdapter db = null;

                    db = new DataBaseAdapter(activity);

                    db = db.open();
                    db.deletedevice(address);

                }
            }
        } catch (Exception ex) {

        }

    }

    public static void removeSpo2(String address)

    {
        try {
            // Only the connected oximeter is disconnected and has its readings reset to "-".
            if (Injection.getSharedPreference().getString("SPOConnectedAddress").equals(address)) {

                BluetoothLeSpoService.disconnect();
                if (db.getdeviceexist(address) > 0) {

                    txtBpmData.setText("-");
                    txtSpoData.setText("-");
                    txtSpoTime.setText("");
                    txtBpmTime.setText("");
                    txtPiData.setText("");
                    txtRpmData.setText("");
                    txtRpmTime.setText("");
                    bar_graph.setVisibility(View.GONE);

                    String remove = address;
                    DataBaseAdapter db = null;

                    db = new DataBaseAdapter(activity);

                    db = db.open();
                    db.deletedevice(remove);
                }
            } else {
                if (db.getdeviceexist(address) > 0) {
                    DataBaseAdapter db = null;

                    db = new DataBaseAdapter(activity);

                    db = db.open();
                    db.deletedevice(address);
                }
            }
        }
        catch (Exception ex)
        {

        }
    }
    /**
     * Disconnects first, then reads the address from mBluetoothGatt; if that is null, the catch
     * skips both the display reset and the deletion.
     */
    public static void removeBpm()

    {
        BluetoothLeSpoService.disconnect();

try {
    if (db.getdeviceexist(BluetoothLeSpoService.mBluetoothGatt.getDevice().getAddress()) > 0) {

        txtBpmData.setText("-");
        txtSpoData.setText("-");
        txtSpoTime.setText("");
        txtBpmTime.setText("");
        txtPiData.setText("");
        txtRpmData.setText("");
        txtRpmTime.setText("");
        bar_graph.setVisibility(View.GONE);

        String address=BluetoothLeSpoService.mBluetoothGatt.getDevice().getAddress();
        DataBaseAdapter db = null;

        db = new DataBaseAdapter(activity);

        db = db.open();
        db.deletedevice(address);
    }
}
catch (Exception ex)
{

}

    }

}
