package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorverio.ivitalsdk.async.CreateLabReport;
import com.lorverio.ivitalsdk.async.DrVideoCallStatus;
import com.lorverio.ivitalsdk.async.LatestAppointment;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.ble.BluetoothLeThermytempService;
import com.lorverio.ivitalsdk.data.DataParser;
import com.lorverio.ivitalsdk.data.PulseDataParser;
import com.lorverio.ivitalsdk.dialog.DeviceListAdapter;
import com.lorverio.ivitalsdk.dialog.ManualSearchDevicesDialog;
import com.lorverio.ivitalsdk.dialog.SearchDevicesDialog;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import com.lorverio.ivitalsdk.views.Wave;
import com.lorverio.ivitalsdk.views.WavePleth;
import com.lorverio.ivitalsdk.wheelview.WheelView;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.Pubnub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.welie.blessed.BluetoothBytesParser;
import com.welie.blessed.BluetoothCentralManager;
import com.welie.blessed.BluetoothCentralManagerCallback;
import com.welie.blessed.BluetoothPeripheral;
import com.welie.blessed.BluetoothPeripheralCallback;
import com.welie.blessed.GattStatus;
import com.welie.blessed.HciStatus;
import com.welie.blessed.ScanFailure;
import com.welie.blessed.WriteType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import org.json.JSONArray;

import timber.log.Timber;

/**
 * Nearly all state here is static, so every instance of this activity shares it, and it lasts
 * longer than any one instance. Views and dialogs held in static fields belong to whichever
 * instance set them last.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {

    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final java.lang.String FORCE = "FORCE";
    private static final java.lang.String NAME = "com.lorverio.ivitalsdk";
    private static final int REQUEST_GALLERY_IMAGE = 101;
    static final int REQUEST_LOCATION = 199;
    public static final int REQUEST_SELECT_FILE = 100;
    private static final java.lang.String SHOWUPDATE = "SHOWUPDATE";
    private static final java.lang.String VERSION = "VERSION";
    public static Activity activity;
    private static AlertDialog alertOutofRangeDialog;
    private static java.lang.String android_id;
    public static LatestAppointment.LatestAppointmentListener<java.lang.String> appointmentLatestListener;
    private static ProgressBar bar_graph;
    private static Timer bpTimer;
    public static ProgressBar bpm_prg;
    private static FloatingActionButton btnConnectDevice;
    private static Recularbutton btnFollowup;
    static Recularbutton btnSnoozeTime;
    public static BluetoothCentralManager central;
    static Context context;
    private static AlertDialog daterangeDialog;
    public static DataBaseAdapter db;
    public static DrVideoCallStatus.DrVideoCallStatusListener<java.lang.String> drVideoCallStatusListener;
    public static FrameLayout frame1;
    public static FrameLayout frame2;
    public static FrameLayout frame3;
    public static FWOperation fw_operation;
    private static ImageView ivBGMStatus;
    public static ImageView ivBatteryLevel;
    private static LinearLayout llFirstView;
    private static RelativeLayout llSecondView;
    public static BleController mBleControl;
    public static DeviceListAdapter mBtDevicesAdapter;
    private static int mHour, mMinute;
    private static MediaPlayer mPlayer2;
    static ProgressDialog mProgressDialog;
    private static Pubnub mPubNub;
    public static SearchDevicesDialog mSearchDialog;
    private static SharedPreferences mSharedPreferences;
    private static Toolbar mToolbar;
    public static java.lang.String patEmail;
    public static ProgressDialog prgDialog;
    private static ImageView profileImage;
    public static ProgressDialog progressDoalog;
    private static PubNub pubNub;
    private static Recularbutton rbtnRemoteMonitor;
    private static Recularbutton rbtnVideoCall;
    private static RelativeLayout relSensorColor;
    public static RelativeLayout rlBGM;
    public static RelativeLayout rlBGMConnection;
    public static RelativeLayout rlBP;
    public static RelativeLayout rlBPConnection;
    private static RelativeLayout rlLandBGM, rlLandBGMStatus, rlLandBP, rlLandBPStatus;
    private static RelativeLayout rlLeftArrow, rlRemoteMonitoring, rlRightArrow;
    public static Spinner spBodyParts;
    public static ProgressBar spo_prg;
    private static SubscribeCallback telecallback;
    public static ProgressBar temp_prg;
    public static java.lang.String today;
    public static TextView tvBGM;
    private static TextView tvBGMStatus, tvBGMUnit;
    public static TextView tvBPDiastolic;
    private static TextView tvBPM, tvBPMLimit;
    public static TextView tvBPSystolic;
    static TextView tvCallItemCount;
    public static TextView tvDiastolic;
    private static TextView tvLandBGMUnit, tvLandBGMValue, tvROXIndex, tvRR, tvRRLimit, tvSPO, tvSPOLimit, tvSliderCount;
    public static TextView tvSystolic;
    private static TextView tvTEMPLimit, tvTemp, tvTime;
    public static TextView txtBpmData, txtBpmTime, txtOffset;
    private static TextView txtPatId, txtPatName, txtPatSex;
    public static TextView txtPiData, txtRpmData, txtRpmTime, txtSpoData, txtSpoTime, txtTempData, txtTempTime, txtTemperatureScale;
    public static Wave wave;
    public static WavePleth wavePleth;
    private static WheelView wv;
    /**
     * Parallel with DURATION_MS: both arrays have 21 entries and must keep the same order. Index
     * 11 is "1 Minute" here and "60000" there. Anything added to one array must go at the same
     * index in the other.
     */
    private static final java.lang.String[] DURATION = { "5 Seconds", "10 Seconds", "15 Seconds", "20 Seconds", "25 Seconds",
            "30 Seconds", "35 Seconds", "40 Seconds", "45 Seconds", "50 Seconds", "55 Seconds", "1 Minute",
            "2 Minutes", "3 Minutes", "4 Minutes", "5 Minutes", "6 Minutes", "7 Minutes", "8 Minutes", "9 Minutes",
            "10 Minutes" };
    /**
     * Milliseconds as strings, one per DURATION label. "5 Seconds" maps to "5000" and "10 Minutes"
     * maps to "600000".
     */
    private static final java.lang.String[] DURATION_MS = { "5000", "10000", "15000", "20000", "25000", "30000", "35000", "40000",
            "45000", "50000", "55000", "60000", "120000", "180000", "240000", "300000", "360000", "420000", "480000",
            "540000", "600000" };
    private static android.app.AlertDialog alertDialog = null, p2palertDialog = null, disconnectAlertDialog = null, permissionAlertDialog = null;
    public static ArrayList<BluetoothDevice> mBtDevices = new ArrayList<>();
    public static ArrayList<java.lang.String> mBtDevicesValues = new ArrayList<java.lang.String>();
    private static java.lang.String gender = "";
    private static java.lang.String pat_name = "", pat_sex = "", pat_dob = "";
    public static java.lang.String pat_id = "", pat_uhid = "", bed_no = "";
    private static java.lang.String pat_age = "", pat_date = "";
    public static java.lang.String dobyyyymmdd = "";
    private static MediaPlayer mPlayer3 = null;
    private static BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
    private static PNConfiguration pnConfiguration = new PNConfiguration();
    private static long fw_espected_time = 0;
    private static SpoOperation spo_operation = null;
    public static ArrayList<BluetoothDevice> mFWDevices = new ArrayList<>();
    public static ArrayList<java.lang.String> mFWDevicesValues = new ArrayList<java.lang.String>();
    public static ArrayList<BluetoothDevice> mSpoDevices = new ArrayList<>();
    public static ArrayList<java.lang.String> mSpoDevicesValues = new ArrayList<java.lang.String>();
    public static ArrayList<BluetoothDevice> mBtAllDevices = new ArrayList<>();
    public static ArrayList<java.lang.String> mBtAllDevicesValues = new ArrayList<java.lang.String>();
    private static java.lang.String Tag = "HomeScreen";
    private static java.lang.String latitude = "0.0";
    private static java.lang.String longitude = "0.0";
    public static int block = 1;
    private static java.lang.String TAG = "HomeActivity";
    public static boolean isConnecteFWNear = false;
    public static int isConnecteFWNearCount = 0;
    private static AlertDialog outofRangeDialog = null;
    private static android.app.AlertDialog thresholdDialog = null;
    static int REQUEST_PHONE_VERIFICATION = 222;
    private static java.lang.String hexPlethysmograph = "";
    static java.lang.String token = null;
    static java.lang.String token_secret = null;
    static CommonsHttpOAuthConsumer consumer = null;
    static java.lang.String appid = null;
    static int checkAppointment = 0;
    static int bookAppointment = 1;
    /**
     * A single shared instance. SimpleDateFormat keeps mutable state, so it must not be used from
     * two threads at once. Month and day are zero-padded, so 5 March comes out ending in "-03-05".
     */
    public static SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static MediaPlayer mCallRingPlayer = null;
    private static java.lang.String tempf = "";
    private static boolean isVideoCallinProgress = false;
    private static int mCallItemCount = 0;
    private static Menu menuMain = null;
    private static AlertDialog bgmDialog = null;
    public static Button btnDate = null, btnTime = null;
    private static AlertDialog bpDialog = null;
    private static int INTENT_KARDIOSCREEN = 1001;
    private static AlertDialog errorMessageDialog = null;
    /**
     * The SpO2 alarm uses these four flags plus an expected time, and the BPM and RPM lines below
     * repeat the same set. All three SMS flags start true.
     */
    private static boolean isSpOAlarmSnoozed = false, isSpOAlarminEsclationTime = false, isSpOAlarmShowing = false, isSpOSMSsend = true;
    private static long spoAlarmExpectedTime = 0;
    private static android.app.AlertDialog alertThresholdDialog = null;
    private static int TYPESPO = 1;
    private static int TYPEBPM = 2;
    /**
     * Five distinct indexes, from 0 to 4, one per threshold slot. Two names must never share a
     * value.
     */
    private static int SPO2MIN = 0, BPMMIN = 1, BPMMAX = 2, RPMMIN = 3, RPMMAX = 4;
    private static boolean isBPMAlarmSnoozed = false, isBPMAlarminEsclationTime = false, isBPMAlarmShowing = false, isBPMSMSsend = true;
    private static long bpmAlarmExpectedTime = 0;
    private static boolean isRPMAlarmSnoozed = false, isRPMAlarminEsclationTime = false, isRPMAlarmShowing = false, isRPMSMSsend = true;
    private static long rpmAlarmExpectedTime = 0;
    private static boolean isShowDeviceConnectAlert = true;
    static NotificationManager notificationManager = null;
    private static boolean isShowBPDeviceConnectAlert = true;
    private static AlertDialog bpSnoozeAlertDialog = null;
    private static java.lang.String mDrName = "";
    private static java.lang.String mDrMail = "";
    private static java.lang.String mDrPhone = "";
    private static java.lang.String mPatImg = "";
    private static java.lang.String pat_email = "";

    /**
     * This callback is static and final, so one object serves every instance of the activity. It
     * can reach only static fields.
     */
    private static final BluetoothCentralManagerCallback bluetoothCentralManagerCallback = new BluetoothCentralManagerCallback() {

        @Override
        public void onConnectedPeripheral(BluetoothPeripheral peripheral) {
            Timber.i("connected to '%s'", peripheral.getName());
            Log.d("testdeviceconnected",peripheral.getName());
        }

        @Override
        public void onConnectionFailed(BluetoothPeripheral peripheral, final HciStatus status) {
            Timber.e("connection '%s' failed with status %s", peripheral.getName(), status);
            Log.d("testdeviceconnectfail",peripheral.getName());
        }

        // Every disconnect leads straight to a new connect with peripheralCallback. That includes
        // the disconnect requested after a successful write. Nothing in this callback stops the
        // retries.
        @Override
        public void onDisconnectedPeripheral(final BluetoothPeripheral peripheral, final HciStatus status) {
            Timber.i("disconnected '%s' with status %s", peripheral.getName(), status);
            Log.d("testdevicedisconnected",peripheral.getName());

            getPeripheral(peripheral.getAddress());
            // Reconnect to the peripheral that dropped
            central.connectPeripheral(peripheral, peripheralCallback);
        }

        @Override
        public void onDiscoveredPeripheral(BluetoothPeripheral peripheral, ScanResult scanResult) {
            Timber.i("Found peripheral '%s'", peripheral.getName());
            Log.d("testdevicedicovered",peripheral.getName());
        }

        @Override
        public void onBluetoothAdapterStateChanged(int state) {
            Timber.i("bluetooth adapter changed state to %d", state);

        }

        @Override
        public void onScanFailed(ScanFailure scanFailure) {
            Timber.i("scanning failed with error %s", scanFailure);
        }


    };

    /**
     * This callback is static and shared. It reaches context and central only through static
     * fields.
     */
    private static final BluetoothPeripheralCallback peripheralCallback = new BluetoothPeripheralCallback() {
        @Override
        public void onServicesDiscovered(final BluetoothPeripheral peripheral) {
            Log.d("thermytest","servicediscovered");

            BluetoothGattCharacteristic dataAvail_thermy =peripheral.getCharacteristic(BluetoothLeThermytempService.RX_SERVICE_UUID,BluetoothLeThermytempService.TX_CHAR_UUID);

            if(dataAvail_thermy !=null){
                Log.d("thermytest","servicediscoveredenter");
                // Notifications are switched on first. The epoch packet is sent from
                // onNotificationStateUpdate, and only after this call succeeds.
                peripheral.setNotify(dataAvail_thermy,true);

                // The current-time write happens only when the characteristic advertises a plain
                // write. A successful reply to it also reaches onCharacteristicWrite, which closes
                // the connection.
                if ((dataAvail_thermy.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    BluetoothBytesParser parser = new BluetoothBytesParser();
                    parser.setCurrentTime(Calendar.getInstance());
                    peripheral.writeCharacteristic(dataAvail_thermy, parser.getValue(), WriteType.WITH_RESPONSE);
                }

            }else{
                Log.d("thermytest","servicediscoveredfailed");
            }

        }

        @Override
        public void onDescriptorWrite(BluetoothPeripheral peripheral, byte[] value, BluetoothGattDescriptor descriptor, GattStatus status) {

            super.onDescriptorWrite(peripheral, value, descriptor, status);


            Log.d("thermytest","descriptorwritedone");


        }

        @Override
        public void onNotificationStateUpdate(BluetoothPeripheral peripheral, BluetoothGattCharacteristic characteristic, final GattStatus status) {

            // If this fails, no time is sent and the link stays open.
            if (status == GattStatus.SUCCESS) {
                final boolean isNotifying = peripheral.isNotifying(characteristic);
                Log.d("thermytest","notifydone "+isNotifying);

                // This is seconds since the epoch, cast to int. The cast keeps the low 32 bits, so
                // the four bytes below still hold the unsigned epoch value past Integer.MAX_VALUE.
                // Only the logged number would turn negative.
                int seconds = (int)(System.currentTimeMillis() / 1000);
                Log.d("currenttime",java.lang.String.valueOf(seconds));
                // ByteBuffer is big-endian by default, so epoch[0] is the most significant byte.
                // For example, 1700000000 is 0x6553F100, which gives the bytes 65 53 F1 00.
                byte[] epoch = ByteBuffer.allocate(4).putInt(seconds).array();
                java.lang.String epochstr=bytesToHexString(epoch);
                Log.d("currenttimehex",epochstr);
                // Spaces become dashes so that one split yields one hex token per byte. The packet
                // below reads hr[0] to hr[3]. If fewer than four tokens come back, it throws
                // ArrayIndexOutOfBoundsException.
                epochstr=epochstr.replace(" ","-");
                java.lang.String[] hr = epochstr.split("-");

                // val is used only in the log line below.
                int val= Integer.parseUnsignedInt(hr[0], 16);
                Log.d("epochstr",Arrays.toString(epoch) + "----" + val+"----"+epochstr+
                        "--- --- "+epochstr.substring(0,2)+" , "+epochstr.substring(2,4));

                // Send the current epoch time to the thermometer, least significant byte first
                byte[] writeType = new byte[]{21,01,(byte) Integer.parseInt(hr[3],16) ,(byte) Integer.parseInt(hr[2],16) , (byte) Integer.parseInt(hr[1],16) ,(byte) Integer.parseInt(hr[0],16)};

                // The packet is two prefix bytes, decimal 21 and 1, followed by the epoch bytes
                // taken from hr in reverse. For 0x6553F100 that gives {21, 1, 0x00, 0xF1, 0x53,
                // 0x65}. parseInt turns "F1" into 241, and the byte cast stores it as -15, which
                // has the same bits.
                peripheral.writeCharacteristic(BluetoothLeThermytempService.RX_SERVICE_UUID, BluetoothLeThermytempService.TX_CHAR_UUID, writeType, WriteType.WITHOUT_RESPONSE);

                Timber.i("SUCCESS: Notify set to '%s' for %s", isNotifying, characteristic.getUuid());
            } else {
                Log.d("thermytest","notifynotdone");
                Timber.e("ERROR: Changing notification state failed for %s (%s)", characteristic.getUuid(), status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothPeripheral peripheral, byte[] value, BluetoothGattCharacteristic characteristic, final GattStatus status) {
            if (status == GattStatus.SUCCESS) {

                Log.d("thermytest","charawritedone "+bytesToHexString(characteristic.getValue())+" , "+characteristic.getUuid());
                // Any successful write reported here closes the link, and onDisconnectedPeripheral
                // then reconnects. Each session therefore runs connect, discover, notify, write,
                // disconnect, and begins again.
                peripheral.cancelConnection();
                Timber.i("SUCCESS: Writing <%s> to <%s>", BluetoothBytesParser.bytes2String(value), characteristic.getUuid());
            } else {
                Timber.i("ERROR: Failed writing <%s> to <%s> (%s)", BluetoothBytesParser.bytes2String(value), characteristic.getUuid(), status);
            }
        }

        @Override
        public void onCharacteristicUpdate(BluetoothPeripheral peripheral, final byte[] value, BluetoothGattCharacteristic characteristic, final GattStatus status) {

            Log.d("thermytest","charawriteupdate "+bytesToHexString(characteristic.getValue())+" , "+characteristic.getUuid());

            // Updates with a failed status are dropped without any parsing.
            if (status != GattStatus.SUCCESS) return;
            UUID characteristicUUID = characteristic.getUuid();
            BluetoothBytesParser parser = new BluetoothBytesParser(value);

        }

        @Override
        public void onMtuChanged(BluetoothPeripheral peripheral, int mtu, final GattStatus status) {
            Timber.i("new MTU set: %d", mtu);
            Log.d("thermytest","mtuchanged "+mtu);
        }

        @Override
        public void onBondingSucceeded(BluetoothPeripheral peripheral) {
            super.onBondingSucceeded(peripheral);
        }

        @Override
        public void onBondingStarted(BluetoothPeripheral peripheral) {
            super.onBondingStarted(peripheral);
            // This uses the static context, which must already be set when a bonding callback
            // fires.
            Toast.makeText(context, "Pairing.....", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onBondingFailed(BluetoothPeripheral peripheral) {
            super.onBondingFailed(peripheral);
            // Same rule as above: context must already be set before this runs.
            Toast.makeText(context, "Pairing Failed!!", Toast.LENGTH_SHORT).show();

        }

        private void sendMeasurement(Intent intent, BluetoothPeripheral peripheral) {
        }

        private void writeContourClock(BluetoothPeripheral peripheral) {
        }

        private void writeGetAllGlucoseMeasurements(BluetoothPeripheral peripheral) {
        }

    };

    private List<Entry> arrayList;
    private BpmOperation bpm_operation;
    private java.lang.String className;
    CreateLabReport.CreatingRoomListener<java.lang.String> createRoomListener;
    private java.lang.String currentVersion;
    Dialog dialog;
    private FragmentDrawer drawerFragment;
    private GoogleApiClient googleApiClient;
    private ImageView ivBPSlash;
    private JSONArray jsonArray;
    private LinearLayout llHomeMain, llLandscape, llPortrait, llSlideControler;
    public LocationManager locationManager;
    private SearchDevicesDialog mBlelistDialog;
    private LineChart mBpmChart;
    private DataParser mDataParser;
    private ActionBarDrawerToggle mDrawerToggle;
    private LocationManager mLocationManager;
    private ManualSearchDevicesDialog mManualSearchDialog;
    private PubNub mPubnubTele_DataStream;
    private PubNub mPubnub_DataStream;
    private PulseDataParser mPulseParser;
    private LineChart mRRChart, mSpoChart, mTempChart;
    private ValueCallback<Uri> mUploadMessage;
    private java.lang.String mrid;
    private WebView pay_web;
    private ProgressDialog progressDialog_webview;
    private RelativeLayout rel_baby_detail, rel_bpm, rel_spo, rel_temp;
    private RelativeLayout rlBPM, rlECG, rlMode, rlRR, rlRefresh;
    private RelativeLayout rlRoundBP, rlRoundBgm, rlRoundPpm, rlRoundRpm, rlRoundSpO, rlRoundTemp;
    private RelativeLayout rlRpm, rlSPO, rlSPO2, rlTEMP;
    private RpmOperation rpm_operation;
    private Thread thread;
    private Uri treeuri;
    private TextView tvBPDia, tvBPSys, tvDia, tvRefresh, tvSys;
    public ValueCallback<Uri[]> uploadMessage;
}
