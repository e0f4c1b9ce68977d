package com.lorverio.ivitalsdk;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.dialog.DeviceListAdapter;
import com.lorverio.ivitalsdk.dialog.SearchDevicesDialog;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import com.lorverio.ivitalsdk.views.Wave;
import com.lorverio.ivitalsdk.views.WavePleth;
import com.lorverio.ivitalsdk.views.WaveformView;
import java.util.ArrayList;

/**
 * Keeps its views and device lists in static fields so static helpers such as setupBadge and other
 * classes can reach them. Each call to findViewById rebinds them, so they always point at the
 * views of the latest instance to run it.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener,
        View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener , GoogleApiClient.ConnectionCallbacks{
    /**
     * Used as the Context in the menu code below, so it must be assigned before the options menu
     * is created or an item is selected.
     */
    public static Activity activity;

    private static ProgressBar bar_graph;
    public static ProgressBar bpm_prg;
    private static FloatingActionButton btnConnectDevice;
    private static Recularbutton btnFollowup;

    public static FrameLayout frame1;
    public static FrameLayout frame2;
    public static FrameLayout frame3;

    private static ImageView ivBGMStatus;
    public static ImageView ivBatteryLevel;
    private static LinearLayout llFirstView;
    private static RelativeLayout llSecondView;

    public static BleController mBleControl;
    public static DeviceListAdapter mBtDevicesAdapter;
    public static SearchDevicesDialog mSearchDialog;
    private static Toolbar mToolbar;
    private static ImageView profileImage;

    private static Recularbutton rbtnRemoteMonitor;
    private static Recularbutton rbtnVideoCall;
    private static RelativeLayout relSensorColor;

    public static RelativeLayout rlBGM;
    public static RelativeLayout rlBGMConnection;
    public static RelativeLayout rlBP;
    public static RelativeLayout rlBPConnection;
    private static RelativeLayout rlLandBGM;
    private static RelativeLayout rlLandBGMStatus;
    private static RelativeLayout rlLandBP;
    private static RelativeLayout rlLandBPStatus;
    private static RelativeLayout rlLeftArrow;
    private static RelativeLayout rlRemoteMonitoring;
    private static RelativeLayout rlRightArrow;

    public static Spinner spBodyParts;
    public static ProgressBar spo_prg;
    public static ProgressBar temp_prg;

    public static TextView tvBGM;
    private static TextView tvBGMStatus;
    private static TextView tvBGMUnit;
    public static TextView tvBPDiastolic;
    private static TextView tvBPM;
    private static TextView tvBPMLimit;
    public static TextView tvBPSystolic;
    static TextView tvCallItemCount;
    public static TextView tvDiastolic;
    private static TextView tvLandBGMUnit;
    private static TextView tvLandBGMValue;
    private static TextView tvROXIndex;
    private static TextView tvRR;
    private static TextView tvRRLimit;
    private static TextView tvSPO;
    private static TextView tvSPOLimit;
    private static TextView tvSliderCount;
    public static TextView tvSystolic;
    private static TextView tvTEMPLimit;
    private static TextView tvTemp;
    private static TextView tvTime;

    public static TextView txtBpmData;
    public static TextView txtBpmTime;
    public static TextView txtOffset;
    private static TextView txtPatId;
    private static TextView txtPatName;
    private static TextView txtPatSex;
    public static TextView txtPiData;
    public static TextView txtRpmData;
    public static TextView txtRpmTime;
    public static TextView txtSpoData;
    public static TextView txtSpoTime;
    public static TextView txtTempData;
    public static TextView txtTempTime;
    public static TextView txtTemperatureScale;

    public static Wave wave;
    public static WavePleth wavePleth;

    /**
     * These lists are all cleared together at the start of every manual scan. They are shared by
     * every class that reads them through this activity.
     */
    public static ArrayList<BluetoothDevice> mBtDevices = new ArrayList<>();
    public static ArrayList<java.lang.String> mBtDevicesValues = new ArrayList<java.lang.String>();
    public static ArrayList<BluetoothDevice> mFWDevices = new ArrayList<>();
    public static ArrayList<java.lang.String> mFWDevicesValues = new ArrayList<java.lang.String>();
    public static ArrayList<BluetoothDevice> mSpoDevices = new ArrayList<>();

    /**
     * Refreshed from shared preferences on every tap of the call badge. They are kept after the
     * tap, not cleared.
     */
    static java.lang.String token = null;
    static java.lang.String token_secret = null;

    /**
     * Drives the call badge, which shows at most 99. A tap on the badge does nothing while this is
     * 0.
     */
    private static int mCallItemCount = 0;
    /**
     * Kept so the Bluetooth icon can be swapped after the menu is built. It stays null until
     * onCreateOptionsMenu has run.
     */
    private static Menu menuMain = null;

    private ImageView ivBPSlash;
    private LinearLayout llLandscape;
    private LinearLayout llPortrait;
    private LinearLayout llSlideControler;
    private RelativeLayout rel_baby_detail;
    private RelativeLayout rel_bpm;
    private RelativeLayout rel_spo;
    private RelativeLayout rel_temp;
    private RelativeLayout rlBPM;
    private RelativeLayout rlECG;
    private RelativeLayout rlMode;
    private RelativeLayout rlRR;
    private RelativeLayout rlRefresh;
    private RelativeLayout rlRoundBP;
    private RelativeLayout rlRoundBgm;
    private RelativeLayout rlRoundPpm;
    private RelativeLayout rlRoundRpm;
    private RelativeLayout rlRoundSpO;
    private RelativeLayout rlRoundTemp;
    private RelativeLayout rlRpm;
    private RelativeLayout rlSPO;
    private RelativeLayout rlSPO2;
    private RelativeLayout rlTEMP;
    private TextView tvBPDia;
    private TextView tvBPSys;
    private TextView tvDia;
    private TextView tvRefresh;
    private TextView tvSys;
    private WaveformView wave_graph;


    /**
     * Binds every view of the layout, so it must run after the content view is set, or each lookup
     * returns null. When the same field is assigned twice, the later lookup is the one that stays.
     * For example, rlBGM ends up bound to rel_bgm, not rel_roundbgm.
     */
    private void findViewById() {

        llSlideControler=findViewById(R.id.ll_slidercontrol);

        btnConnectDevice = (FloatingActionButton) findViewById(R.id.btnConnectDevice);
        rlLandBP = (RelativeLayout) findViewById(R.id.rl_bp);
        rlLandBGM = (RelativeLayout) findViewById(R.id.rl_land_bgm);
        tvLandBGMUnit = (TextView) findViewById(R.id.tv_land_bgmtxt);
        tvLandBGMValue = (TextView) findViewById(R.id.tv_land_bgm);
        rlLandBGMStatus = (RelativeLayout) findViewById(R.id.rel_land_bgm_connection_mode);
        rlLandBPStatus = (RelativeLayout) findViewById(R.id.rel_land_bp_connection_mode);



        frame1 = (FrameLayout) findViewById(R.id.fl_layout4);
        frame2 = (FrameLayout) findViewById(R.id.fl_layout5);
        frame3 = (FrameLayout) findViewById(R.id.fl_layout6);
        spBodyParts = (Spinner) findViewById(R.id.sp_bodyparts);
        tvBPSystolic = (TextView) findViewById(R.id.txt_systolicbp);
        tvBPDiastolic = (TextView) findViewById(R.id.txt_diastolicbp);
        tvBPSys = (TextView) findViewById(R.id.txt_sysbp);
        tvBPDia = (TextView) findViewById(R.id.txt_diabp);

        llFirstView = (LinearLayout) findViewById(R.id.ll_firstview);
        llSecondView = (RelativeLayout) findViewById(R.id.ll_secondview);

        rlLeftArrow = (RelativeLayout) findViewById(R.id.rl_leftarrow);
        rlRightArrow = (RelativeLayout) findViewById(R.id.rl_rightarrow);
        tvSliderCount = (TextView) findViewById(R.id.tv_slidenumber);
        rlRoundTemp = (RelativeLayout) findViewById(R.id.rel_roundcelc);
        rlRoundSpO = (RelativeLayout) findViewById(R.id.rel_roundspo);
        rlRoundPpm = (RelativeLayout) findViewById(R.id.rel_roundbpm);
        rlRoundRpm = (RelativeLayout) findViewById(R.id.rel_roundrpm);
        rlRoundBgm = (RelativeLayout) findViewById(R.id.rel_roundbgm);
        rlRoundBP = (RelativeLayout) findViewById(R.id.rel_roundbp);
        ivBPSlash = (ImageView) findViewById(R.id.iv_slash);
        tvSys = (TextView) findViewById(R.id.txt_sys);
        tvDia = (TextView) findViewById(R.id.txt_dia);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvSPOLimit = (TextView) findViewById(R.id.tv_spovalue);
        tvBPMLimit = (TextView) findViewById(R.id.tv_bpmvalue);
        tvRRLimit = (TextView) findViewById(R.id.tv_rrvalue);
        tvTEMPLimit = (TextView) findViewById(R.id.tv_tempvalue);


        wavePleth = findViewById(R.id.wave_pleth);
        tvSPO = (TextView) findViewById(R.id.tv_spo);
        tvBPM = (TextView) findViewById(R.id.tv_bpm);
        tvRR = (TextView) findViewById(R.id.tv_rr);

        tvTemp = (TextView) findViewById(R.id.tv_temp);
        llPortrait = (LinearLayout) findViewById(R.id.ll_vertical);
        llLandscape = (LinearLayout) findViewById(R.id.ll_horizontal);
        rlSPO2 = (RelativeLayout) findViewById(R.id.rel_roundspo);
        rlBGM = (RelativeLayout) findViewById(R.id.rel_roundbgm);
        rlMode = (RelativeLayout) findViewById(R.id.rel_mode);
        rlRefresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        tvRefresh = (TextView) findViewById(R.id.txt_refresh);
        rlECG = (RelativeLayout) findViewById(R.id.rel_ecg);
        rbtnVideoCall = (Recularbutton) findViewById(R.id.rbtn_videocall);

        rlMode = (RelativeLayout) findViewById(R.id.rel_mode);
        rlRefresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        tvRefresh = (TextView) findViewById(R.id.txt_refresh);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        txtTempTime = (TextView) findViewById(R.id.txt_time_stamp);
        txtSpoTime = (TextView) findViewById(R.id.txt_spo_time_stamp);
        txtBpmTime = (TextView) findViewById(R.id.txt_bpm_time_stamp);
        txtTempData = (TextView) findViewById(R.id.txt_temp);
        txtSpoData = (TextView) findViewById(R.id.txt_spo);
        txtBpmData = (TextView) findViewById(R.id.txt_bpm);
        txtPiData = (TextView) findViewById(R.id.txt_pivalue);
        rel_temp = (RelativeLayout) findViewById(R.id.rel_celc);
        rel_spo = (RelativeLayout) findViewById(R.id.rel_spo);
        rel_bpm = (RelativeLayout) findViewById(R.id.rel_bpm);

        txtPatName = (TextView) findViewById(R.id.txt_babyname);
        txtPatId = (TextView) findViewById(R.id.txt_babyid);
        txtPatSex = (TextView) findViewById(R.id.txt_babyagegender);
        txtTemperatureScale = (TextView) findViewById(R.id.temp_scale);
        rel_baby_detail = (RelativeLayout) findViewById(R.id.rel_babydetail);
        bar_graph = (ProgressBar) findViewById(R.id.bar_graph);
        wave_graph = (WaveformView) findViewById(R.id.wfvPleth);
        wave  = (Wave) findViewById(R.id.wave);


        temp_prg = (ProgressBar) findViewById(R.id.temperature_prg);
        spo_prg = (ProgressBar) findViewById(R.id.spo_prg);
        bpm_prg = (ProgressBar) findViewById(R.id.bpm_prg);

        profileImage = (ImageView) findViewById(R.id.img_baby);
        relSensorColor = (RelativeLayout) findViewById(R.id.rel_sensorcolor);

        ivBatteryLevel = (ImageView) findViewById(R.id.iv_battery);
        txtOffset = (TextView) findViewById(R.id.txt_offset);



        txtRpmData = (TextView) findViewById(R.id.txt_rpm);
        txtRpmTime = (TextView) findViewById(R.id.txt_rpm_time_stamp);
        rlRpm = (RelativeLayout) findViewById(R.id.rel_rpm);
        tvROXIndex = (TextView)findViewById(R.id.txt_rox);
        rlRemoteMonitoring = (RelativeLayout) findViewById(R.id.rl_remotemonitoring);
        rbtnRemoteMonitor = (Recularbutton) findViewById(R.id.rbtn_remotemonitoring);
        rlBPConnection = (RelativeLayout) findViewById(R.id.rel_bp_connection_mode);
        tvSystolic = (TextView) findViewById(R.id.txt_systolic);
        tvDiastolic = (TextView) findViewById(R.id.txt_diastolic);
        rlBP = (RelativeLayout) findViewById(R.id.rel_bp);
        rlBGMConnection = (RelativeLayout) findViewById(R.id.rel_bgm_connection_mode);
        tvBGMStatus = (TextView) findViewById(R.id.tv_bgmstatus);
        ivBGMStatus = (ImageView) findViewById(R.id.iv_bgmstatus);
        tvBGM = (TextView) findViewById(R.id.tv_bgm);
        tvBGMUnit = (TextView) findViewById(R.id.tv_bgmunit);
        rlBGM = (RelativeLayout) findViewById(R.id.rel_bgm);
        rlSPO = (RelativeLayout) findViewById(R.id.rl_spo);
        rlBPM = (RelativeLayout) findViewById(R.id.rl_bpm);
        rlRR = (RelativeLayout) findViewById(R.id.rl_rr);
        rlTEMP = (RelativeLayout) findViewById(R.id.rl_temp);

        btnFollowup = (Recularbutton) findViewById(R.id.rbtn_followup);

    }

    /**
     * Shows the pending call count on the menu badge, capped at two digits: a count of 150 is
     * shown as "99". Both branches make the badge visible, so a count of 0 is displayed as "0"
     * rather than hidden.
     */
    private static void setupBadge() {

        // tvCallItemCount is only bound once the options menu has been inflated, so calls before
        // that leave the badge untouched.
        if (tvCallItemCount != null) {
            if (mCallItemCount == 0) {
                tvCallItemCount.setText(java.lang.String.valueOf(Math.min(mCallItemCount, 99)));
                if (tvCallItemCount.getVisibility() != View.VISIBLE) {
                    tvCallItemCount.setVisibility(View.VISIBLE);
                }

            } else {

                tvCallItemCount.setText(java.lang.String.valueOf(Math.min(mCallItemCount, 99)));
                if (tvCallItemCount.getVisibility() != View.VISIBLE) {
                    tvCallItemCount.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        final
        MenuItem menuItem = menu.findItem(R.id.action_call);


        // The call item uses a custom action view. Taps on it go to the listener set below, not to
        // onOptionsItemSelected.
        View actionView = menuItem.getActionView();
        tvCallItemCount = (TextView) actionView.findViewById(R.id.cart_badge);

        // Runs only after the badge view is bound, so the count that was set before the menu
        // existed shows up at once.
        setupBadge();

        // getItem(0) is taken to be the Bluetooth status item. Reordering main_menu would put the
        // icon on a different item.
        HomeActivity.menuMain = menu;
        if (!checkBluetooth()) {

            menuMain.getItem(0).setIcon(ContextCompat.getDrawable(activity, R.drawable.bluetoothnotconnected));
        } else {
            menuMain.getItem(0).setIcon(ContextCompat.getDrawable(activity, R.drawable.bluetoothconnected));

        }


        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The status request is sent only while there are pending calls.
                if (mCallItemCount != 0) {
                    java.lang.String acode = Injection.getSharedPreference().getString("accountemail");
                    java.lang.String useremail = Injection.getSharedPreference().getString("dmail");
                    java.lang.String loginid = Injection.getSharedPreference().getString("doctorid");
                    java.lang.String pwd = Injection.getSharedPreference().getString("acode");
                    // Read again on each tap, so updated tokens in preferences are picked up
                    // without recreating the activity.
                    token = Injection.getSharedPreference().getString("token");
                    token_secret = Injection.getSharedPreference().getString("tokensecret");


                    new P2PCallStatus(loginid, pwd, acode, token, token_secret, useremail, 1).execute();
                }

            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();

        // A manual scan needs three things, checked in this order: Bluetooth on, location
        // permissions granted, and location services enabled. The first one missing stops the flow
        // and prompts the user.
        if (id == R.id.scan) {


            if (!checkBluetooth()) {
                Log.d("blepermission", "ble2");
                showPermissionAlert(getResources().getString(R.string.bluetoothServices), "", Constant.bluetoothSerivicesEnable);
            } else {

                java.lang.String[] PERMISSIONS = {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                if (!hasPermissions(getApplicationContext(), PERMISSIONS)) {
                    checkLocation();
                    // Runtime permissions exist only from API 23. Below that they are granted at
                    // install, and there is nothing to request.
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(PERMISSIONS);
                    }

                } else {

                    // The dialog is shown and the old results are cleared before the scan starts.
                    // This keeps devices from an earlier scan out of the new list. The adapter is
                    // notified last so the dialog redraws with the emptied list.
                    if (checkLocation()) {
                        mSearchDialog.show();
                        mBtDevices.clear();
                        mBtDevicesValues.clear();
                        mFWDevices.clear();
                        mFWDevicesValues.clear();
                        mSpoDevices.clear();
                        Log.d("scanmanual0", "started");
                        mBleControl.scanLeDevice(true, 1,getApplicationContext());
                        mBtDevicesAdapter.notifyDataSetChanged();

                    } else {
                        // Permissions are granted but location services are off, so the user is
                        // asked to turn them on instead of scanning.
                        enableLocation();

                    }

                }
            }


        } else if (id == R.id.datarecord) {

            showOptions(activity);

        } else if (id == R.id.settings) {

            startActivity(new Intent(activity, SettingMain.class));

        } else if (id == R.id.paired) {
            startActivity(new Intent(activity, DeviceMaintenance.class));

        } else if (id == R.id.datachart) {
            showDateRange(activity, getSupportFragmentManager());
        }

        // Handled items also fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
