package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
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
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import androidx.core.content.ContextCompat;
import com.contec.bp.code.base.ContecDevice;
import com.contec.bp.code.callback.BluetoothSearchCallback;
import com.contec.bp.code.callback.CommunicateCallback;
import com.contec.bp.code.connect.ContecSdk;
import com.contec.bp.code.tools.Utils;
import com.lorverio.ivitalsdk.ble.BluetoothLeSpoService;
import com.lorverio.ivitalsdk.ble.BluetoothLetempService;
import com.lorverio.ivitalsdk.ble.acgluco.BloodPressureMeasurement;
import com.lorverio.ivitalsdk.ble.acgluco.GlucoseMeasurement;
import com.lorverio.ivitalsdk.ble.acgluco.GlucoseMeasurementUnit;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.views.WaveformView;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.material.snackbar.Snackbar;
import android.Manifest;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;
import androidx.core.app.ActivityCompat;
import com.lorverio.ivitalsdk.async.InternetTimeStamp;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;
import com.lorverio.ivitalsdk.utilities.CircleTransform;
import com.squareup.picasso.Picasso;
import java.io.File;
import java.util.TimerTask;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.lorverio.ivitalsdk.ble.acgluco.BluetoothHandler;
import com.lorverio.ivitalsdk.localrepository.DataBaseHelper;
import java.net.HttpURLConnection;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.webkit.MimeTypeMap;
import androidx.documentfile.provider.DocumentFile;
import com.lorverio.ivitalsdk.uploadfiles.FileUtils;
import com.lorverio.ivitalsdk.uploadfiles.MultipartUploadActivity;
import java.nio.IntBuffer;
import android.widget.ArrayAdapter;
import android.view.MenuItem;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import androidx.fragment.app.FragmentManager;
import java.lang.String;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import android.os.Looper;
import java.net.URLEncoder;
import org.apache.http.params.HttpParams;
import android.os.SystemClock;
import androidx.appcompat.widget.PopupMenu;
import com.lorverio.ivitalsdk.internet.ConnectionDetector;
import com.lorverio.videoconsultation.MainActivity;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import java.util.Set;
import org.apache.http.HttpEntity;
import android.content.ActivityNotFoundException;
import java.util.HashMap;
import java.util.TimeZone;
import java.io.FileWriter;
import java.io.IOException;
import android.app.TimePickerDialog;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.TimePicker;
import com.lorverio.ivitalsdk.picker.CurrentDatePickerFragment;
import com.lorverio.ivitalsdk.utilities.RadioGridGroup;
import java.net.URLDecoder;
import android.graphics.Color;
import androidx.fragment.app.DialogFragment;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import android.app.Notification;
import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.widget.RemoteViews;
import androidx.core.app.NotificationCompat;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import com.lorverio.ivitalsdk.model.DataModel;
import java.io.FileInputStream;
import java.util.Collections;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import org.apache.http.StatusLine;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import com.lorverio.ivitalsdk.Symptoms.Symptoms_Activity;
import fr.arnaudguyon.xmltojsonlib.XmlToJson;
import java.io.UnsupportedEncodingException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import com.lorverio.ivitalsdk.model.UsersModel;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import android.media.MediaScannerConnection;

/**
 * Nearly all state here is static, so every instance of this activity shares it, and it lasts
 * longer than any one instance. Views and dialogs held in static fields belong to whichever
 * instance set them last.
 */
@SuppressWarnings("deprecation")
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {

    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final java.lang.String FORCE = "FORCE";
    private static final java.lang.String NAME = "com.lorverio.ivitalsdk";
    private static final int REQUEST_GALLERY_IMAGE = 101;
    static final int REQUEST_LOCATION = 199;
    public static final int REQUEST_SELECT_FILE = 100;
    private static final java.lang.String SHOWUPDATE = "SHOWUPDATE";
    private static final java.lang.String VERSION = "VERSION";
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
    public static DrVideoCallStatus.DrVideoCallStatusListener<java.lang.String> drVideoCallStatusListener;
    public static FrameLayout frame1;
    public static FrameLayout frame2;
    public static FrameLayout frame3;
    public static FWOperation fw_operation;
    private static ImageView ivBGMStatus;
    public static ImageView ivBatteryLevel;
    private static LinearLayout llFirstView;
    private static RelativeLayout llSecondView;
    public static DeviceListAdapter mBtDevicesAdapter;
    private static int mHour, mMinute;
    private static MediaPlayer mPlayer2;
    static ProgressDialog mProgressDialog;
    private static Pubnub mPubNub;
    public static SearchDevicesDialog mSearchDialog;
    private static SharedPreferences mSharedPreferences;
    private static ImageView profileImage;
    private static PubNub pubNub;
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
    public static TextView txtPiData, txtRpmData, txtRpmTime, txtSpoData, txtSpoTime, txtTempData, txtTempTime;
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
    private Timer timerCall;
    private Timer timerCallSS;
    private Uri treeuri;
    private TextView tvBPDia, tvBPSys, tvDia, tvRefresh, tvSys;
    public ValueCallback<Uri[]> uploadMessage;

    /**
     * Activity hosting the live vitals screen, which also handles Bluetooth state, clicks, long
     * clicks, drawer selection and Google API connection callbacks. The views are held in static
     * fields so that the receivers and other classes can write to them; they point at whichever
     * instance last set them.
     */
    List<java.lang.String> PUBSUB_CHANNEL = null;
    private final java.lang.String channel = "demo-status";


    private long spo_espected_time = 0, bpm_espected_time = 0, rpm_espected_time = 0;
    /**
     * Four slots; typeSpo through typeTemp below take the values 0 to 3, the same range.
     */
    private int data[] = {0, 0, 0, 0};
    ArrayList<java.lang.String> spoDropCheckList = new ArrayList<>();
    boolean isSpoDrop = false;
    boolean isSpoHigh = false;
    ArrayList<java.lang.String> bpmDropCheckList = new ArrayList<>();
    boolean isBpmDrop = false;
    boolean isBpmHigh = false;

    byte value[] = new byte[20];
    byte cmd_1[] = new byte[20];

    byte cmd_2[] = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55};
    int NO_OF_RECORDS = 56;
    int k = 0;
    Date slotdates = null;
    /**
     * 12-hour pattern with an AM/PM marker in the default locale, unlike dateFormat below, which
     * is 24-hour and pinned to English.
     */
    SimpleDateFormat sdftime = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
    private java.lang.String payment_url = "";

    private boolean plotSpoData = true;
    private boolean plotBpmData = true;
    private boolean plotRRData = true;
    private boolean plotTempData = true;

    int typeSpo = 0;
    int typeBpm = 1;
    int typeRR = 2;
    int typeTemp = 3;
    private long mLastClickTime = 0;

    private WaveformView wave_graph;


    private JSONObject full_obj = new JSONObject();
    private JSONObject data_obj = new JSONObject();
    private JSONObject models_obj = new JSONObject();
    private JSONObject model_obj = new JSONObject();
    private JSONObject date_obj = new JSONObject();
    private JSONObject kg_obj = new JSONObject();
    private JSONObject bmi_obj = new JSONObject();
    private JSONObject height_obj = new JSONObject();
    private JSONObject ac_obj = new JSONObject();
    private JSONObject cc_obj = new JSONObject();
    private JSONObject hc_obj = new JSONObject();
    private JSONObject temp_obj = new JSONObject();
    private JSONObject spo2_obj = new JSONObject();
    private JSONObject sys_obj = new JSONObject();
    private JSONObject dia_obj = new JSONObject();
    private JSONObject hr_obj = new JSONObject();
    private JSONObject rr_obj = new JSONObject();
    private JSONObject gluco_obj = new JSONObject();
    private JSONObject gluco_fullobj = new JSONObject();

    private JSONArray field_array = new JSONArray();


    private java.lang.String spo2Latest = "";
    private java.lang.String rpmLatest = "";
    private java.lang.String temperatureLatest = "";
    private java.lang.String bpmLatest = "";

    /**
     * Used to format and then parse back measurement timestamps. The round trip drops
     * milliseconds: 10:15:30.750 comes back as 10:15:30.000.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
    ArrayList<java.lang.String> arrayAttachId = new ArrayList<>();
    boolean onCreateflag = false;

    private ContecSdk sdk = new ContecSdk();
    /**
     * Matched as a substring of the advertised name, so "NIBP01-A3" also qualifies.
     */
    java.lang.String deviceName = "NIBP01";
    final int REQUEST_ENABLE_BT = 1;
    /**
     * Read once when the field is created; it is null on hardware without Bluetooth.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set before startCommunicate so that repeated discovery callbacks open only one session at a
     * time.
     */
    private boolean isBPProcess = false;

    // Receives blood pressure measurements broadcast by the BLE service
    private final BroadcastReceiver bloodPressureDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs even when the extra holds no measurement.
            HomeActivity.getPeripheral(intent.getStringExtra("blessed.measurement.peripheral"));
            BloodPressureMeasurement measurement = (BloodPressureMeasurement) intent.getSerializableExtra("blessed.measurement.bloodpressure.extra");
            if (measurement == null) {
                return;
            }
            // Locale.ENGLISH keeps the digits ASCII; "%.0f" rounds, so a systolic of 119.6 is
            // shown as "120".
            java.lang.String systolic = java.lang.String.format(Locale.ENGLISH, "%.0f", measurement.systolic);
            java.lang.String diastolic = java.lang.String.format(Locale.ENGLISH, "%.0f", measurement.diastolic);
            java.lang.String pulseRate = java.lang.String.format(Locale.ENGLISH, "%.0f", measurement.pulseRate);
            java.lang.String timestamp = java.lang.String.format(Locale.ENGLISH, "%s", dateFormat.format(measurement.timestamp));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the visibility changes are posted to the UI thread; the setText calls
                    // that follow run on the receiver's thread.
                    ivBPSlash.setVisibility(View.VISIBLE);
                    tvSys.setVisibility(View.VISIBLE);
                    tvDia.setVisibility(View.VISIBLE);
                }
            });
            tvSystolic.setText(systolic);
            tvDiastolic.setText(diastolic);
            long timeMillis = 0L;
            try {
                // If parsing fails, timeMillis stays 0 and the reading is stored with that time.
                timeMillis = dateFormat.parse(timestamp).getTime();
                System.out.println("Date in milli :: " + timeMillis);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // These views exist only in the landscape layout, so they are filled only in that
            // orientation.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tvBPDiastolic.setText(diastolic);
                tvBPSystolic.setText(systolic);
                tvBPSys.setVisibility(View.VISIBLE);
                tvBPDia.setVisibility(View.VISIBLE);
            }
            java.lang.String currentTime = BaseActivity.getCurrentTime(timeMillis);
            // CSV type 6 holds blood pressure; the Contec path writes to the same type as
            // "sys/dia/pulse".
            createCsvFile(6);
            insertCsvFile(6, currentTime, systolic + "/" + diastolic + "/" + pulseRate, timeMillis);
            // Readings go to updateBPVitalvalues only when the "patreg" preference is true.
            if (Injection.getSharedPreference().getBoolean("patreg")) {
                updateBPVitalvalues(systolic, diastolic, pulseRate, timeMillis);
            }
        }
    };

    // Receives glucose measurements broadcast by the BLE service
    private final BroadcastReceiver glucoseDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HomeActivity.getPeripheral(intent.getStringExtra("blessed.measurement.peripheral"));
            GlucoseMeasurement measurement = (GlucoseMeasurement) intent.getSerializableExtra("blessed.measurement.glucose.extra");
            if (measurement != null) {
                tvBGM.setVisibility(View.VISIBLE);
                ivBGMStatus.setVisibility(View.GONE);
                tvBGMStatus.setVisibility(View.GONE);
                float glucoseValue = measurement.value;
                // The English locale forces '.' as the decimal separator. Double.parseDouble below
                // needs it; a comma-decimal locale would produce "5,6" and throw.
                java.lang.String glucose = java.lang.String.format(Locale.ENGLISH, "%.1f", Float.valueOf(measurement.value));
                java.lang.String unit = java.lang.String.format(Locale.ENGLISH, "%s",
                        measurement.unit == GlucoseMeasurementUnit.MmolPerLiter ? "mmol/L" : "mg/dL");
                java.lang.String timestamp = java.lang.String.format(Locale.ENGLISH, "%s", dateFormat.format(measurement.timestamp));
                Log.d("glucometerval", java.lang.String.valueOf(glucoseValue));
                try {
                    long timeMillis = 0L;
                    try {
                        timeMillis = dateFormat.parse(timestamp).getTime();
                        System.out.println("Date in milli :: " + timeMillis);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    java.lang.String mgdlValue = "";
                    java.lang.String mmolValue;
                    // 18.0182 converts between mmol/L and mg/dL
                    if (unit.equals("mmol/L")) {
                        double converted = Double.parseDouble(glucose) * 18.0182;
                        mgdlValue = java.lang.String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(converted));
                        mmolValue = glucose;
                    } else if (unit.equals("mg/dL")) {
                        double converted = Double.parseDouble(glucose) / 18.0182;
                        mmolValue = java.lang.String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(converted));
                        mgdlValue = glucose;
                    } else {
                        mmolValue = "";
                    }
                    // A true "BGMUnit" preference shows mg/dL, and false shows mmol/L, whatever
                    // unit the meter reported.
                    boolean showMgdl = Injection.getSharedPreference().getBoolean("BGMUnit");
                    if (showMgdl) {
                        tvBGM.setText(mgdlValue);
                        tvBGMUnit.setText(activity.getResources().getString(R.string.mgdl));
                        tvLandBGMValue.setText(mgdlValue);
                        tvLandBGMUnit.setText("BGM (" + activity.getResources().getString(R.string.mgdl) + ")");
                    } else if (!showMgdl) {
                        tvBGM.setText(mmolValue);
                        tvBGMUnit.setText(activity.getResources().getString(R.string.mmol));
                        tvLandBGMValue.setText(mmolValue);
                        tvLandBGMUnit.setText("BGM (" + activity.getResources().getString(R.string.mmol) + ")");
                    }
                    System.currentTimeMillis();
                    // A dialog already on screen is dismissed first, so only the newest reading is
                    // left showing. Every branch ends in showBGMDialog.
                    if (bgmDialog != null) {
                        if (bgmDialog.isShowing()) {
                            bgmDialog.dismiss();
                            showBGMDialog(activity, mmolValue, mgdlValue, timeMillis);
                        } else {
                            showBGMDialog(activity, mmolValue, mgdlValue, timeMillis);
                        }
                    } else {
                        showBGMDialog(activity, mmolValue, mgdlValue, timeMillis);
                    }
                } catch (Exception e) {
                    Log.d("bgme1", e.getMessage());
                    tvBGM.setText(java.lang.String.valueOf(glucose));
                    tvBGMUnit.setText("BGM (" + unit + ")");
                    tvLandBGMValue.setText(java.lang.String.valueOf(glucose));
                    tvLandBGMUnit.setText("BGM (" + unit + ")");
                }
            }
        }
    };

    // Tracks Bluetooth adapter state changes
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields Integer.MIN_VALUE, which falls to the default case and
                // does nothing.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)) {
                    case BluetoothAdapter.STATE_OFF:
                        // Failures while resetting the readouts are swallowed so that the menu
                        // icon, alert and notification below are still updated.
                        try {
                            BluetoothLetempService.disconnect();
                            relSensorColor.setBackground(null);
                            ivBatteryLevel.setVisibility(View.GONE);
                            txtTempData.setText("");
                            txtTempTime.setText("");
                            txtOffset.setText("");
                            BluetoothLeSpoService.disconnect();
                            txtBpmData.setText("-");
                            txtSpoData.setText("-");
                            txtSpoTime.setText("");
                            txtBpmTime.setText("");
                            txtPiData.setText("");
                            txtRpmData.setText("");
                            txtRpmTime.setText("");
                            bar_graph.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                        if (menuMain != null) {
                            menuMain.getItem(0).setIcon(ContextCompat.getDrawable(activity, R.drawable.bluetoothnotconnected));
                        }
                        Log.d("blepermission", "ble5");
                        // The alert opens only if none exists or the existing one is hidden, so
                        // alerts do not stack.
                        if (permissionAlertDialog == null) {
                            HomeActivity.this.showPermissionAlert(HomeActivity.this.getResources().getString(R.string.bluetoothServices), "", Constant.bluetoothSerivicesEnable);
                        } else if (!permissionAlertDialog.isShowing()) {
                            HomeActivity.this.showPermissionAlert(HomeActivity.this.getResources().getString(R.string.bluetoothServices), "", Constant.bluetoothSerivicesEnable);
                        }
                        Log.d("Bluetoothstate", "Bluetooth off");
                        sendNotification(activity.getResources().getString(R.string.bluetoothServicesenable));
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("Bluetoothstate", "Turning Bluetooth on...");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Scanning restarts as soon as the adapter is back on. The alert and every
                        // notification, including id 0, are then cleared.
                        scanOnLoop();
                        Log.d("Bluetoothstate", "Bluetooth on");
                        if (permissionAlertDialog != null && permissionAlertDialog.isShowing()) {
                            permissionAlertDialog.dismiss();
                        }
                        if (menuMain != null) {
                            menuMain.getItem(0).setIcon(ContextCompat.getDrawable(activity, R.drawable.bluetoothconnected));
                        }
                        if (notificationManager != null) {
                            notificationManager.cancel(0);
                            notificationManager.cancelAll();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("Bluetoothstate", "Turning Bluetooth off...");
                        break;
                    default:
                        break;
                }
            }
        }
    };

    BluetoothSearchCallback bluetoothSearchCallback = new BluetoothSearchCallback() {
        @Override
        public void onSearchError(int errorCode) {
            Log.d("ABPM6.1", "Error " + errorCode);
            Log.e(TAG, "search error" + errorCode);
        }

        @Override
        public void onContecDeviceFound(ContecDevice device) {
            Log.d("ABPM6", "devicefound , " + device.getName() + " , " + deviceName);
            // Devices advertising no name are ignored, since contains() needs a string.
            if (device.getName() == null) {
                return;
            }
            Log.e(TAG, device.getName());
            if (device.getName().contains(deviceName)) {
                Log.e(TAG, Utils.bytesToHexString(device.getRecord()));
                // The search stops before communicating begins. A device found again later is
                // still guarded by isBPProcess.
                sdk.stopBluetoothSearch();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("ABPM7", "startcommunication");
                        Toast.makeText(activity, "start communicate", Toast.LENGTH_SHORT).show();
                    }
                });
                if (!isBPProcess) {
                    isBPProcess = true;
                    sdk.startCommunicate(HomeActivity.this, device, communicateCallback);
                }
            }
        }

        @Override
        public void onSearchComplete() {
        }
    };

    CommunicateCallback communicateCallback = new CommunicateCallback() {
        @Override
        public void onCommunicateSuccess(final java.lang.String json) {
            // The flag is released on success, on failure and on every progress report.
            isBPProcess = false;
            Log.d("ABPM8", "communication success");
            Log.e(TAG, json);
            try {
                // Kept in a field so the UI runnable below can read it. If parsing throws, the
                // field keeps what the previous session left there.
                jsonArray = new JSONObject(json).getJSONArray("BloodPressureData");
                Log.d("ABPM9", "communication success " + jsonArray.length());
                // Each record is stored in the CSV, and also sent to updateBPVitalvalues when the
                // patient is registered, the same as BLE readings.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    java.lang.String systolic = object.optString("SystolicPressure");
                    java.lang.String diastolic = object.optString("DiastolicPressure");
                    java.lang.String pulseRate = object.optString("PulseRate");
                    object.optString("WorkingMode");
                    java.lang.String date = object.optString("Date");
                    Log.d("ABPM12", systolic + " , " + diastolic + " , " + pulseRate + " , " + date);
                    // Contec dates arrive as "yyyy-MM-dd HH:mm:ss", a different order from
                    // dateFormat.
                    long timeMillis = HomeActivity.getDateTimemillies(date, "yyyy-MM-dd HH:mm:ss");
                    java.lang.String currentTime = BaseActivity.getCurrentTime(timeMillis);
                    Log.d("ABPM12.1", systolic + " , " + diastolic + " , " + pulseRate + " , " + date + " , " + currentTime);
                    insertCsvFile(6, currentTime, systolic + "/" + diastolic + "/" + pulseRate, timeMillis);
                    if (Injection.getSharedPreference().getBoolean("patreg")) {
                        updateBPVitalvalues(systolic, diastolic, pulseRate, timeMillis);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                Log.d("ABPM13", "EXC - " + e1.getMessage());
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, json, Toast.LENGTH_SHORT).show();
                    // A null or empty array after a successful exchange means the device had no
                    // new records to send.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        Log.d("ABPM10", "communication success no data");
                        Toast.makeText(activity, "Device has no new data\uff0c Device has no new data", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onCommunicateFailed(int errorCode) {
            isBPProcess = false;
            Log.d("ABPM8", "communication error " + errorCode);
            Log.e(TAG, "Communication error code" + errorCode);
        }

        @Override
        public void onCommunicateProgress(int progress) {
            isBPProcess = false;
            Log.d("ABPM8", "communication prg " + progress);
            Log.e(TAG, "communication progress = " + progress);
        }
    };

    public static void clearViews() {
        mCallItemCount = 1;
        setupBadge();
        // menuMain stays null until a menu is assigned, so the call item is hidden only once it
        // exists.
        if (menuMain != null) {
            menuMain.findItem(R.id.action_call).setVisible(false);
        }


    }

    /**
     * Snackbar.make needs a view inside a window hierarchy to find a parent, so pass an attached
     * view such as the content root.
     */
    protected static void showSnackBars(String message, View view) {

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);

        View snackBarView = snackbar.getView();
        TextView tv = snackBarView.findViewById(R.id.snackbar_text);
        // The colour is resolved through the static activity, which must be non-null here.
        tv.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        snackbar.show();
    }

    /**
     * Marks one device's status views red and warns by snackbar. Any address isOmronBPM rejects is
     * treated as the glucose meter. The static activity and layouts must already be set, since
     * none are null-checked.
     */
    public static void showPeripheralConnectionError(String MacAddress) {
        if(isOmronBPM(MacAddress))
        {
            rlBPConnection.setBackgroundResource(R.drawable.redmode);
            rlLandBPStatus.setBackgroundResource(R.drawable.redmode);
            // The snackbar is skipped only while errorMessageDialog is showing, so the two
            // messages do not stack. A null dialog counts as not showing.
            if(errorMessageDialog!=null)
            {
                if(!errorMessageDialog.isShowing()){
                    showSnackBars("Connection with BP Machine failed, Please delete it in Paired Devices and Pair it again!!",activity.findViewById(android.R.id.content));
                }
            }else {
                showSnackBars("Connection with BP Machine failed, Please delete it in Paired Devices and Pair it again!!",activity.findViewById(android.R.id.content));
            }

        }else
        {
            rlBGMConnection.setBackgroundResource(R.drawable.redmode);
            rlLandBGMStatus.setBackgroundResource(R.drawable.redmode);
            if(errorMessageDialog!=null)
            {
                if(!errorMessageDialog.isShowing()){
                    showSnackBars("Connection with Gluco Meter failed, Please delete it in Paired Devices and Pair it again!!",activity.findViewById(android.R.id.content));
                }
            }else {
                showSnackBars("Connection with Gluco Meter failed, Please delete it in Paired Devices and Pair it again!!",activity.findViewById(android.R.id.content));
            }
        }
    }

    /**
     * Main screen of the SDK. Its static fields outlive any single instance and are read by listeners,
     * timers and other classes, so each onCreate resets or overwrites them instead of relying on
     * defaults.
     */
    private static Toolbar mToolbar=null;
    private static Recularbutton rbtnRemoteMonitor = null, rbtnVideoCall = null;
    public static TextView txtTemperatureScale = null;

    public static java.lang.String patEmail=null;
    public static DataBaseAdapter db = null;
    public static Activity activity=null;
    public static ProgressDialog prgDialog = null,progressDoalog=null;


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
        // A join alert left open on an earlier dashboard would keep this one from showing any.
        alertDialog = null;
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

                SimpleDateFormat dobFormat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                Date dobDate = null;
                try {
                    dobDate = dobFormat.parse(strDOB);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d("vale_txt",java.lang.String.valueOf(e));
                }

                java.lang.String dd = dayFormat.format(dobDate);
                java.lang.String mm = monthFormat.format(dobDate);
                java.lang.String yy = yearFormat.format(dobDate);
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
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (androidx.drawerlayout.widget.DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);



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
                File tempFileForLogSPO = new File(f,"/My+Health/ivital/Datas/SPODatas");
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

        android_id = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);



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
                appid= extras1.getString("appid", getPackageName());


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

                SimpleDateFormat dobFormat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                Date dobDate = null;
                try {
                    dobDate = dobFormat.parse(strDOB);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d("vale_txt",java.lang.String.valueOf(e));
                }

                // Any DOB parse failure leaves dobDate null, and these calls throw into the outer
                // catch.
                java.lang.String dd = dayFormat.format(dobDate);
                java.lang.String mm = monthFormat.format(dobDate);
                java.lang.String yy = yearFormat.format(dobDate);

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
            mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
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
        startDataParser();
        context = this;
        initBluetoothHandler();
        registerReceiver(bloodPressureDataReceiver, new IntentFilter("blessed.measurement.bloodpressure"));
        registerReceiver(glucoseDataReceiver, new IntentFilter("blessed.measurement.glucose"));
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
        timerCall = new Timer();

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
                    if ((BluetoothLeSpoService.mConnectionState == BluetoothProfile.STATE_DISCONNECTED) && (isShowDeviceConnectAlert) && Injection.getSharedPreference().getBooleanwithtrue("connectalert")) {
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
        timerCallSS = new Timer();

        timerCallSS.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                Log.d("thermyscan","loopscancalled");
                mBleControl.scanThermyAutoLeDevice(true,0,getApplicationContext());
            }

        },0,5000);
        BleController.scandevice(activity);


    }

    /**
     * Orientations other than landscape or portrait leave the views as they are.
     */
    private void setupOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolbar.setVisibility(View.VISIBLE);
            llLandscape.setVisibility(View.VISIBLE);
            llPortrait.setVisibility(View.GONE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mToolbar.setVisibility(View.VISIBLE);
            llLandscape.setVisibility(View.GONE);
            llPortrait.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolbar.setVisibility(View.VISIBLE);
            llLandscape.setVisibility(View.VISIBLE);
            llPortrait.setVisibility(View.GONE);
            llSlideControler.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mToolbar.setVisibility(View.VISIBLE);
            llLandscape.setVisibility(View.GONE);
            llPortrait.setVisibility(View.VISIBLE);
            llSlideControler.setVisibility(View.GONE);
        }

    }

    private void initBluetoothHandler() {
        BluetoothHandler.getInstance(getApplicationContext());
    }

    /**
     * The first call creates the central manager; later calls reuse it until the dashboard is
     * destroyed. The argument is used as the peripheral address. context must already be set.
     */
    public static BluetoothPeripheral getPeripheral(String className) {
        BluetoothPeripheral device = null;
        if (central == null)
            central = new BluetoothCentralManager(context, bluetoothCentralManagerCallback, new Handler());
        device = central.getPeripheral(className);
        return device;
    }

    public static String[] getVitalDatas(String[] vitals, int type, String currentDate, Context context) {
        String[] vitalValues = new String[vitals.length];

        // Returns one entry per vital, in the same order as the input. An entry is "" when there
        // is no average or any step fails, so callers always get an array as long as vitals.
        for (int i = 0; i < vitals.length; i++) {
            try {
                String vital = vitals[i];
                new DataBaseHelper(activity, "ivital.db", null, 2);
                // db is a shared static field. Each loop pass replaces it with a fresh adapter,
                // and other code in this class later calls db.open() on whichever instance is
                // current.
                db = new DataBaseAdapter(context);
                db.open();
                String avgValue = db.getDataAVG(vital, currentDate, String.valueOf(type));
                if (avgValue != null) {
                    Log.d("avgtemp1", avgValue);
                    Double avgValue1 = Double.parseDouble(avgValue);
                    // The "00.##" pattern pads to at least two integer digits and keeps at most
                    // two decimals. For example, 7.456 becomes "07.46", 98.6 stays "98.6" and 36.0
                    // becomes "36".
                    DecimalFormat decimalFormat = new DecimalFormat("00.##");
                    String temp1 = decimalFormat.format(avgValue1);
                    Log.d("avgtemp2", temp1);
                    vitalValues[i] = temp1;
                } else vitalValues[i] = "";
            } catch (Exception e) {
                Log.d("vitalExc", e.getMessage());
                vitalValues[i] = "";
            }
        }
        return vitalValues;
    }

    private void getPatientStatus() {
        String acode, patient_id;
        patient_id = Injection.getSharedPreference().getString("patid");
        // Constant.patid must be set before the URL is built, because the URL reads it. An empty
        // acode skips the profile request.
        Constant.patid = patient_id;
        acode = Injection.getSharedPreference().getString("acode");
        if (acode.length() != 0) {
            String url = Constant.baseurl + Constant.patProfileUrl + acode + "&pid=" + Constant.patid;
            new PatientProfile(url).execute();
        }
    }

    /**
     * The three progress methods can be called from any thread, since they post to the UI thread.
     * activity and mProgressDialog must already be set.
     */
    public static void showSyncProgress(final int max) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setMax(max);
                mProgressDialog.show();
            }
        });
    }

    private static void animateScanButton() {
        try {
            View v = mToolbar.findViewById(R.id.scan);
            Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.blink);
            // The blink repeats until cleared elsewhere. Any failure, such as the scan view not
            // being found, leaves the button unanimated.
            rotation.setRepeatCount(Animation.INFINITE);
            v.startAnimation(rotation);
        } catch (Exception e) {

        }
    }

    public static void updateProgress(final int progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setProgress(progress);
            }
        });
    }

    public static void dismissProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
                mProgressDialog.cancel();
            }
        });
    }

    public static class PublishLocationtoCloud extends AsyncTask<String, Void, String> {

        String url = null;

        public PublishLocationtoCloud(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // 60000 ms is a 60 s connection timeout.
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000);
                HttpGet httpget = new HttpGet(url);
                httpget.setHeader("Content-Type", "application/json");
                HttpResponse httpResponse = httpclient.execute(httpget);
                // The body is returned only on HTTP 200. Any other status or exception yields
                // null, and onPostExecute ignores the result.
                if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    response = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    private static void updateLocationtoCloud() {
        try {
            GPSTracker gps = new GPSTracker(activity);
            // check if GPS enabled
            gps.getLocation();
            if (gps.canGetLocation()) {
                latitude = Double.toString(gps.getLatitude());
                longitude = Double.toString(gps.getLongitude());
                Log.d("latlong", latitude + "," + longitude);
                // A fix of exactly 0.0,0.0 is treated as no fix and not uploaded. latitude and
                // longitude are static, so the last values persist between calls.
                if (!latitude.equals("0.0") || !longitude.equals("0.0")) {
                    String acode = Injection.getSharedPreference().getString("acode");
                    String docode = getDeviceId_2();
                    String timestamp = getEpochTime();
                    // No upload is made without an acode. pat_id is a static field that defaults
                    // to "".
                    if (acode.length() != 0) {
                        String url = Constant.cloudBaseUrl + Constant.updateLocationApi + pat_id + "&code=" + acode + "&dcode=" + docode + "&lat=" + latitude + "&longt=" + longitude + "&timestamp=" + timestamp;
                        Log.d("locationurl", url);
                        new PublishLocationtoCloud(url).execute();
                    }
                }
            } else {
                gps.showSettingsAlert();
            }
        } catch (Exception e) {

        }
    }

    // Rescans for the FeverWatch every minute while location and Bluetooth stay on
    private void offlineModeFerverWatch() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkLocation()) {
                    if (checkBluetooth()) {
                        Log.d("offlinereadingenable","true");
                    mBleControl.scanFeverWatchLeDevice(true, 0, getApplicationContext());
                    handler.postDelayed(this, 60000);
                    }
                } else {
                    enableLocation();
                }
            }
        }, 60000);
    }
    /**
     * Returns true when the GPS provider is off, and starts the enable-location prompt in that
     * case.
     */
    public boolean noLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!gps_enabled) {

            enableLoc();
            return true;
        }
        return false;
    }

    private void enableLoc() {

        // Only the first call builds the client and runs the settings check. Once googleApiClient
        // is set, later calls do nothing.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                        }
                    }).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Updates every 30 s, and no faster than every 5 s.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            // Shows the location prompt without offering a "never" option.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied.

                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(activity, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied and cannot be fixed by a dialog.

                            break;
                    }
                }
            });
        }
    }

    private void initializeBleDeviceList() {
        mBtDevicesAdapter = new DeviceListAdapter(HomeActivity.this, mBtDevices);
        mSearchDialog = new SearchDevicesDialog(HomeActivity.this, mBtDevicesAdapter) {
            @Override
            public void onSearchButtonClicked() {
                // Both lists are cleared together so that positions stay aligned before the new
                // scan fills them.
                mBtDevices.clear();
                mBtDevicesValues.clear();
                mBtDevicesAdapter.notifyDataSetChanged();
                // Scans with mode 1. The FeverWatch rescan loop uses mode 0.
                mBleControl.scanLeDevice(true, 1, getApplicationContext());
            }

            // mBtDevices and mBtDevicesValues are parallel lists, so position must index both.
            // Values are expected as "id/offline". With fewer than two parts, dev_id and
            // offlineenabled stay "".
            @Override
            public void onClickDeviceItem(int position) {
                String dev_id = "", offlineenabled = "";
                final BluetoothDevice device = mBtDevices.get(position);
                String dev_values = mBtDevicesValues.get(position);
                Log.d("devicesvalues",dev_values);
                String dev_value[] = dev_values.split("/");
                if (dev_value.length >= 2) {
                    dev_id = dev_value[0];
                    offlineenabled = dev_value[1];
                }
                mSharedPreferences = Application.getInstance().getApplicationContext().
                        getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
                // A missing preference counts as enabled. A monitor is treated as off only when
                // its key was explicitly stored as false.
                boolean fwdevice = mSharedPreferences.getBoolean("fw_monitor", true);
                boolean spodevice = mSharedPreferences.getBoolean("spo_monitor", true);
                boolean rrdevice = mSharedPreferences.getBoolean("rr_monitor", true);
                boolean bmidevice = mSharedPreferences.getBoolean("kg_monitor", true);
                // Exact names are matched first. BLESmart_, meter+ and NIBP01 use substring
                // matching, so any name containing those tokens falls into those branches.
                String dname = device.getName();
                final String mac = device.getAddress();
                if (dname.length() != 0) {
                    if (dname.equals("LORVERIO FEVERWATCH")) {
                        if (fwdevice) {
                            String previouseMacId = mSharedPreferences.getString("FeverWatchAddress", "");
                            boolean isFeverWatchOffline = mSharedPreferences.getBoolean("isFeverWatchOffline", false);
                            // A stored FeverWatch address that differs from this one asks the user
                            // first. An empty or matching stored address connects directly.
                            if (!previouseMacId.equals(mac) && previouseMacId.length() != 0) {
                                showAnotherDeviceAlert(device, mac, dev_id, offlineenabled, dname);
                            } else {
                                connectWithFeverWatch(true, device, dname, mac, dev_id, offlineenabled);
                            }
                            // This runs right after the alert is posted to the UI thread, so the
                            // search dialog closes while the user is still choosing.
                            dismiss();
                        } else {
                            showMessage("Please Enable FeverWatch Monitor in Settings", Constant.settingmainactivity,activity);
                            dismiss();
                        }

                    } else if (dname.equals("MEDXING-SpO2")) {
                        if (spodevice) {
                            if (mBleControl.connect(device, false, "")) {
                                // Device types are saved as "1" for SpO2, "5" for every BP
                                // variant, "4" for BGM, and "0" for FeverWatch.
                                saveBleDevices("LORVERIO SPO2", mac, "1");
                                Constant.isSpoConnected = true;
                                db.open();
                                // The deleted-device entry for this address is removed only when
                                // the lookup returns more than 1.
                                if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                                    db.deletedeleteddevice(device.getAddress());
                                }
                            }
                            dismiss();
                        } else {
                            showMessage("Please Enable SPO2 Monitor in Settings", Constant.settingmainactivity,activity);
                            dismiss();
                        }

                    } else if (dname.equals("MEDXING-NIBP")) {
                        // The NIBP, SFBPBLE, BLESmart_ and meter+ branches are all gated on the
                        // spo_monitor preference, not on a separate BP key.
                        if (spodevice) {
                            if (mBleControl.connect(device, false, "")) {
                                saveBleDevices("LORVERIO BP", mac, "5");
                                Constant.isSpoConnected = true;
                                db.open();
                                if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                                    db.deletedeleteddevice(device.getAddress());
                                }
                            }
                            dismiss();
                        } else {
                            showMessage("Please Enable BP Monitor in Settings", Constant.settingmainactivity,activity);
                            dismiss();
                        }

                    } else if (dname.equals("MEDXING-BGM")) {
                        if (mBleControl.connect(device, false, "")) {
                            saveBleDevices("LORVERIO BGM", mac, "4");
                            db.open();
                            if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                                db.deletedeleteddevice(device.getAddress());
                            }
                        }
                        dismiss();
                    } else if (dname.equals("SFBPBLE")) {
                        if (spodevice) {
                            if (mBleControl.connect(device, false, "")) {
                                saveBleDevices("LORVERIO BP", mac, "5");
                                Constant.isSpoConnected = true;
                                db.open();
                                if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                                    db.deletedeleteddevice(device.getAddress());
                                }
                            }
                            dismiss();
                        } else {
                            showMessage("Please Enable BP Monitor in Settings", Constant.settingmainactivity,activity);
                            dismiss();
                        }

                    }
                    else if (dname.contains("BLESmart_")) {
                        // If checkDeviceExist fails, nothing happens and the search dialog stays
                        // open.
                        if (checkDeviceExist(device.getAddress())) {
                            if (spodevice) {
                                if (mBleControl.connect(device, false, "")) {
                                    saveBleDevices("LORVERIO BP", mac, "5");
                                    Constant.isSpoConnected = true;
                                    db.open();
                                    if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                                        db.deletedeleteddevice(device.getAddress());
                                    }
                                }
                                dismiss();
                            } else {
                                showMessage("Please Enable BP Monitor in Settings", Constant.settingmainactivity,activity);
                                dismiss();
                            }
                        }
                    } else if (dname.contains("meter+")) {
                        if (checkDeviceExist(device.getAddress())) {
                            if (spodevice) {
                                if (mBleControl.connect(device, false, "")) {
                                    saveBleDevices("LORVERIO BP", mac, "5");
                                    Constant.isSpoConnected = true;
                                    db.open();
                                    if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                                        db.deletedeleteddevice(device.getAddress());
                                    }
                                }
                                dismiss();
                            } else {
                                showMessage("Please Enable BP Monitor in Settings", Constant.settingmainactivity,activity);
                                dismiss();
                            }
                        }

                    }
                    else if (dname.equals("LORVERIO")) {
                        if (fwdevice) {
                            connectWithFeverWatch(true, device, dname, mac, dev_id, offlineenabled);
                            dismiss();
                        } else {
                            showMessage("Please Enable FeverWatch Monitor in Settings", Constant.settingmainactivity,activity);
                            dismiss();
                        }
                    }
                    else if (dname.contains("NIBP01")) {
                        // This branch only requests permissions. It neither connects nor dismisses
                        // the dialog.
                        setPermissions();

                    }
                }
            }
        };
    }

    private void connectWithFeverWatch(boolean isSyncAllow, BluetoothDevice device, String
            dname, String mac, String dev_id, String offlineenabled) {
        String isDeviceConnected = "true";
        Log.d("connectiontry0", dname + " , " + mac);
        // Only these two names are handled. Any other name returns without side effects.
        if (dname.equals("LORVERIO FEVERWATCH")) {
            Constant.isSyncAllow = isSyncAllow;
            // The stored offline flag and FeverWatch address are cleared before the connect
            // attempt, so they stay cleared even if the connect fails.
            Injection.getSharedPreference().put("isFeverWatchOffline", false);
            Injection.getSharedPreference().put("FeverWatchAddress", "");
            // dev_id becomes true only when it is "true" (case-insensitive). Any other value,
            // including "", gives false.
            if (mBleControl.connect(device, Boolean.parseBoolean(dev_id), offlineenabled)) {
                saveBleDevices(dname, mac, "0");
                isDeviceConnected = "true";
                Log.d("fwconnected","1"+isDeviceConnected);
                Constant.isFWConnected = true;
                db.open();
                if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                    db.deletedeleteddevice(device.getAddress());
                }
            }
        } else if (dname.equals("LORVERIO")) {
            Constant.isSyncAllow = isSyncAllow;
            Injection.getSharedPreference().put("isFeverWatchOffline", false);
            Injection.getSharedPreference().put("FeverWatchAddress", "");
            Log.d("connectiontry1", dname + " , " + mac);
            if (mBleControl.connect(device, Boolean.parseBoolean(dev_id), offlineenabled)) {
                saveBleDevices(dname, mac, "0");
                isDeviceConnected = "true";
                Log.d("fwconnected","2"+isDeviceConnected);
                Constant.isFWConnected = true;
                db.open();
                if (db.getdeleteddeviceexist(device.getAddress()) > 1) {
                    db.deletedeleteddevice(device.getAddress());
                }
            }
        }
    }

    /**
     * YES and NO both connect to the new device. They differ only in the isSyncAllow flag they
     * set: true for YES, false for NO.
     */
    private void showAnotherDeviceAlert(final BluetoothDevice device, final String mac, final String
            dev_id, final String offlineenabled, final String dname) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.app.AlertDialog.Builder builder = null;
                // API 21 and later use the light device-default dialog theme. Older levels use the
                // builder's default theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                } else {
                    builder = new android.app.AlertDialog.Builder(activity);
                }
                builder.setTitle(activity.getResources().getString(R.string.app_name))
                        .setMessage(activity.getResources().getString(R.string.trytoconnectdifferentdevice))
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The alert runs on the UI thread, so the connect call also runs
                                // there.
                                connectWithFeverWatch(true, device, dname, mac, dev_id, offlineenabled);
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        connectWithFeverWatch(false, device, dname, mac, dev_id, offlineenabled);
                    }
                }).setIcon(R.drawable.alert_icon).show();
            }
        });
    }
    public static BleController mBleControl = null;



    /**
     * Scans once at once, then re-checks every 12000 ms. The loop re-posts itself only when
     * permissions, location and Bluetooth are all in place. Any failed step requests or enables
     * and then stops the loop, so another call is needed to resume. Each call starts an
     * independent loop.
     */
    private void scanOnLoop() {
        Log.d("blescan", "1scanloopcalled....");
        mBleControl.scanAutoLeDevice(true, 0, getApplicationContext());

        // A no-argument Handler binds to the calling thread's Looper, so this must be called on a
        // thread that has one.
        final Handler h = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {

                java.lang.String[] PERMISSIONS = {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,

                };

                if (!hasPermissions(activity, PERMISSIONS)) {
                    // The request code identifies this request in the permission result callback.
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, 6);
                } else {
                    boolean is_location_enabled = checkLocation();
                    if (!is_location_enabled) {
                        enableLocation();
                    } else {
                        // From API 31, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime
                        // permissions and must be granted before scanning.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                            java.lang.String[] PERMISSIONS_BLE = {
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,

                            };
                            if (!hasPermissions(activity, PERMISSIONS_BLE)) {
                                ActivityCompat.requestPermissions(activity, PERMISSIONS_BLE, 21);
                            }else {
                                boolean is_bluetooth_enabled = checkBluetooth();
                                if (is_bluetooth_enabled) {
                                    mBleControl.scanAutoLeDevice(true, 0, getApplicationContext());
                                    h.postDelayed(this, 12000);
                                }
                            }
                        }else {

                            boolean is_bluetooth_enabled = checkBluetooth();
                            if (is_bluetooth_enabled) {
                                mBleControl.scanAutoLeDevice(true, 0, getApplicationContext());
                                h.postDelayed(this, 12000);
                                Log.d("blescan", "2scaning....");
                            }
                        }
                    }
                }
            }
        };

        h.postDelayed(r, 12000);

    }

    /**
     * Same as scanOnLoop, but every 2000 ms, with no initial scan and no API 31 Bluetooth
     * permission check.
     */
    private void scanOnAutoLoop() {
        final Handler h1 = new Handler();
        final Runnable r1 = new Runnable() {
            @Override
            public void run() {
                java.lang.String[] PERMISSIONS = {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,

                };

                if (!hasPermissions(activity, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, 6);
                } else {
                    boolean is_location_enabled = checkLocation();
                    if (!is_location_enabled) {
                        enableLocation();
                    } else {
                        boolean is_bluetooth_enabled = checkBluetooth();
                        if (is_bluetooth_enabled) {
                            mBleControl.scanAutoLeDevice(true, 0, getApplicationContext());
                            h1.postDelayed(this, 2000);
                        }
                    }
                }

            }
        };

        h1.postDelayed(r1, 2000);

    }


    private void bindServices() {

        // The controller is static, so it is shared by every instance and stays null until this
        // runs.
        mBleControl = BleController.getDefaultBleController(this);
        // Indices are bound in the order 0, 1, 2, 4, 5, 3, 6, 7, 8, and 7 alone goes through
        // bindServiceNew.
        mBleControl.bindService(this, 0);
        mBleControl.bindService(this, 1);
        mBleControl.bindService(this, 2);
        mBleControl.bindService(this, 4);
        mBleControl.bindService(this, 5);
        mBleControl.bindService(this, 3);

        mBleControl.bindService(this, 6);
        mBleControl.bindServiceNew(this, 7);

        mBleControl.bindService(this, 8);
    }

    private void startDataParser() {
        mDataParser = new DataParser(new DataParser.onPackageReceivedListener() {

            @Override
            public void onOxiParamsChanged(final DataParser.OxiParams p) {
                // The parser callback touches views, so the work is moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        java.lang.String spo2 = java.lang.String.valueOf(p.getSpoVal());
                        java.lang.String bpm = java.lang.String.valueOf(p.getBbpmVal());
                        java.lang.String pi = java.lang.String.valueOf(p.getPi());
                        java.lang.String strtimefromepoch = getCurrentTime();
                        java.lang.String timemills = getCurrentMillies();
                        // The millisecond string is parsed back to a long, so it must be plain
                        // digits.
                        java.lang.String dateString = BaseActivity.getDate(Long.parseLong(timemills));
                        updateOxiParams(strtimefromepoch, spo2, bpm, pi);

                        // 127 / 0 readings mean the sensor is off or not attached
                        if (pi.equals("127.127") || pi.equals("127.0")) {
                            Constant.spo2disconnected = true;
                            bar_graph.setVisibility(View.GONE);
                            updateOxiParams("", "-", "-", "");

                        } else if (bpm.equals("127") || bpm.equals("0") || spo2.equals("127") || spo2.equals("0")) {
                            Constant.spo2disconnected = true;
                            bar_graph.setVisibility(View.GONE);
                            updateOxiParams("", "-", "-", "");
                        } else {
                            Constant.spo2disconnected = false;
                            insertOxiParamsinDb(spo2, bpm, pi, timemills, dateString);
                            checkDataDrop(spo2, bpm);
                        }


                        // Only the perfusion sentinel gates the alarm checks below. A bpm or spo2
                        // of "0" or "127" with a normal pi still reaches them.
                        if (!pi.equals("127.127") && !pi.equals("127.0")) {
                            // This already runs on the UI thread, where runOnUiThread executes the
                            // Runnable at once. So the SpO2 block finishes, and assigns
                            // mSharedPreferences, before the pulse block reads it. Posting it
                            // instead would let the pulse block read a stale or null field.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
                                    final int spo_escalationsec = mSharedPreferences.getInt("spoescalationsec", 5000);
                                    final int spo_snoozesec = mSharedPreferences.getInt("sposnoozesec", 5000);
                                    // With escalation off, no SpO2 alarm work is done at all,
                                    // whatever the snooze settings.
                                    boolean spo_escalation = mSharedPreferences.getBoolean("spoescalation", false);
                                    final boolean spo_snooze = mSharedPreferences.getBoolean("sposnooze", false);
                                    final Float spo_min = mSharedPreferences.getFloat("spomin", 50);
                                    final Float spo_max = mSharedPreferences.getFloat("spomax", 100);
                                    Log.d("spo2value", java.lang.String.valueOf(spo2) + "<,>" + spo_min + "," + spo_max + " , " + spo2Latest);

                                    if (spo_escalation) {
                                        if (spo_snooze) {
                                            Log.d("spo_value1", java.lang.String.valueOf(Constant.spo_snooze));
                                            // With snooze enabled, readings start no operation
                                            // while Constant.spo_snooze is false. They also leave
                                            // the message flags unchanged.
                                            if (Constant.spo_snooze) {
                                                Constant.spo_snz_dur = spo_snoozesec;


                                                // Limits are inclusive. With the defaults 50 and
                                                // 100, a reading of 100 or 50 starts an operation,
                                                // and 51 to 99 re-arms both message flags.
                                                if (Float.parseFloat(spo2) >= spo_max) {
                                                    // Each out-of-range reading creates a new
                                                    // SpoOperation and overwrites the static field; the
                                                    // earlier one is not cancelled here.
                                                    spo_operation = new SpoOperation(spo_escalationsec, spo_snoozesec, spo_escalation, spo_snooze, spo_min, spo_max, spo2);
                                                    spo_operation.execute();
                                                } else if (Float.parseFloat(spo2) <= spo_min) {
                                                    spo_operation = new SpoOperation(spo_escalationsec, spo_snoozesec, spo_escalation, spo_snooze, spo_min, spo_max, spo2);
                                                    spo_operation.execute();
                                                } else {
                                                    Constant.spo_high_msg = true;
                                                    Constant.spo_low_msg = true;
                                                }
                                            }

                                        } else {
                                            if (Float.parseFloat(spo2) >= spo_max) {
                                                spo_operation = new SpoOperation(spo_escalationsec, spo_snoozesec, spo_escalation, spo_snooze, spo_min, spo_max, spo2);
                                                spo_operation.execute();
                                            } else if (Float.parseFloat(spo2) <= spo_min) {
                                                spo_operation = new SpoOperation(spo_escalationsec, spo_snoozesec, spo_escalation, spo_snooze, spo_min, spo_max, spo2);
                                                spo_operation.execute();
                                            } else {
                                                Constant.spo_high_msg = true;
                                                Constant.spo_low_msg = true;
                                            }
                                        }
                                    }

                                }

                            });


                            // These reads rely on mSharedPreferences having been set by the SpO2
                            // block just above.
                            final int bpm_escalationsec = mSharedPreferences.getInt("bpmescalationsec", 5000);
                            final int bpm_snoozesec = mSharedPreferences.getInt("bpmsnoozesec", 5000);
                            final boolean bpm_escalation = mSharedPreferences.getBoolean("bpmescalation", false);
                            final boolean bpm_snooze = mSharedPreferences.getBoolean("bpmsnooze", false);
                            final Float bpm_min = mSharedPreferences.getFloat("bpmmin", 50);
                            final Float bpm_max = mSharedPreferences.getFloat("bpmmax", 100);
                            Log.d("bpmvalue", bpm + "<,>" + bpm_min + "," + bpm_max);

                            if (bpm_escalation) {
                                if (bpm_snooze) {
                                    if (Constant.bpm_snooze) {
                                        Constant.bpm_snz_dur = bpm_snoozesec;

                                        // Same inclusive rule as SpO2: with defaults, 100 and 50
                                        // both start a BpmOperation.
                                        if (Float.parseFloat(bpm) >= bpm_max) {
                                            bpm_operation = new BpmOperation(bpm_escalationsec, bpm_snoozesec, bpm_escalation, bpm_snooze, bpm_min, bpm_max, bpm);
                                            bpm_operation.execute();

                                        } else if (Float.parseFloat(bpm) <= bpm_min) {
                                            bpm_operation = new BpmOperation(bpm_escalationsec, bpm_snoozesec, bpm_escalation, bpm_snooze, bpm_min, bpm_max, bpm);
                                            bpm_operation.execute();
                                        } else {
                                            Constant.bpm_low_msg = true;
                                            Constant.bpm_high_msg = true;
                                        }


                                    }

                                } else {

                                    if (Float.parseFloat(bpm) >= bpm_max) {
                                        bpm_operation = new BpmOperation(bpm_escalationsec, bpm_snoozesec, bpm_escalation, bpm_snooze, bpm_min, bpm_max, bpm);
                                        bpm_operation.execute();

                                    } else if (Float.parseFloat(bpm) <= bpm_min) {
                                        bpm_operation = new BpmOperation(bpm_escalationsec, bpm_snoozesec, bpm_escalation, bpm_snooze, bpm_min, bpm_max, bpm);
                                        bpm_operation.execute();
                                    } else {
                                        Constant.bpm_low_msg = true;
                                        Constant.bpm_high_msg = true;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        mDataParser.start();
    }

    // Beeps and alerts when consecutive SpO2 / pulse readings jump by more than 20 in either direction
    private void checkDataDrop(java.lang.String spo2, java.lang.String bpm) {
        // Both lists must exist before the first call, or size() throws. Values are stored as
        // String.valueOf(float), for example "70.0", and parsed back on each call.
        float spoval = Float.parseFloat(spo2);
        // While fewer than 9 readings are held, each reading is compared with the previous one and
        // then appended.
        if (spoDropCheckList.size() < 9) {
            if (spoDropCheckList.size() == 0) {
                spoDropCheckList.add(java.lang.String.valueOf(spoval));
            } else if (spoDropCheckList.size() > 0) {
                if (Float.parseFloat(spoDropCheckList.get(spoDropCheckList.size() - 1)) - spoval > 20.0f) {
                    isSpoHigh = true;
                    if (isSpoDrop) {
                        // A new player is created on every alert and replaces the previous one in
                        // the static field.
                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                        // The dialog below is still shown during a video call; only the sound is
                        // held back.
                        if (!isVideoCallinProgress) {
                            mPlayer2.start();
                        }
                        showDisconnectAlert("Something Went Worng, Do You want send feedback!!", "drop");
                    }

                } else {
                    isSpoHigh = false;
                }
                if (Float.parseFloat(spoDropCheckList.get(spoDropCheckList.size() - 1)) - spoval < -20.0f) {
                    isSpoDrop = true;
                    if (isSpoHigh) {
                        Log.d("datafluctuate", "true");
                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                        if (!isVideoCallinProgress) {
                            mPlayer2.start();
                        }
                        showDisconnectAlert("Something Went Worng, Do You want send feedback!!", "drop");
                    }

                } else {
                    isSpoDrop = false;
                }

                spoDropCheckList.add(spoDropCheckList.size(), java.lang.String.valueOf(spoval));

            }
        } else {

            // With 9 readings held, the tenth is compared only with index 8 and is never stored.
            // The list is then emptied whatever the result, so the next reading starts a new
            // window. The isSpoHigh and isSpoDrop flags are not reset here, and this branch beeps
            // without showing the dialog.
            float spoScs = Float.parseFloat(spoDropCheckList.get(8)) - spoval;
            if (spoScs > 0) {
                if (spoScs > 20) {
                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                    if (!isVideoCallinProgress) {
                        mPlayer2.start();
                    }
                    spoDropCheckList = new ArrayList<java.lang.String>();
                } else {
                    spoDropCheckList = new ArrayList<java.lang.String>();
                }
            } else if (spoScs < -20.0f) {
                mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                if (!isVideoCallinProgress) {
                    mPlayer2.start();
                }
                spoDropCheckList = new ArrayList<java.lang.String>();
            } else {
                spoDropCheckList = new ArrayList<java.lang.String>();
            }


        }


        float pValue = Float.parseFloat(bpm);
        Log.d("bpmval", java.lang.String.valueOf(pValue));
        Log.d("bpmvallen", java.lang.String.valueOf(bpmDropCheckList.size()));
        if (bpmDropCheckList.size() < 9) {
            if (bpmDropCheckList.size() == 0) {
                bpmDropCheckList.add(java.lang.String.valueOf(pValue));
            } else if (bpmDropCheckList.size() > 0) {
                // Inclusive threshold: 90 to 70 (a difference of exactly 20) already counts as a
                // fall.
                if (Float.parseFloat(bpmDropCheckList.get(bpmDropCheckList.size() - 1)) - pValue >= 20.0f) {
                    isBpmHigh = true;
                    if (isBpmDrop) {
                        Log.d("datafluctuate", "true");
                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                        if (!isVideoCallinProgress) {
                            mPlayer2.start();
                        }
                        showDisconnectAlert("Something Went Worng, Do You want send feedback!!", "drop");
                    }

                } else {
                    isBpmHigh = false;
                }
                if (Float.parseFloat(bpmDropCheckList.get(bpmDropCheckList.size() - 1)) - pValue <= -20.0f) {
                    isBpmDrop = true;
                    if (isBpmHigh) {
                        Log.d("datafluctuate", "true");
                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                        if (!isVideoCallinProgress) {
                            mPlayer2.start();
                        }
                        showDisconnectAlert("Something Went Worng, Do You want send feedback!!", "drop");
                    }

                } else {
                    isBpmDrop = false;
                }
                bpmDropCheckList.add(bpmDropCheckList.size(), java.lang.String.valueOf(pValue));

            }
        } else {
            Log.d("bpmvallen", java.lang.String.valueOf(bpmDropCheckList.size()));
            Log.d("bpmval2", java.lang.String.valueOf(pValue));
            Log.d("bpmval3", java.lang.String.valueOf(bpmDropCheckList.get(8)));
            // Same rule as the SpO2 window, but with strict limits here: a difference of exactly
            // 20 from index 8 does not beep.
            float pRes = Float.parseFloat(bpmDropCheckList.get(8)) - pValue;
            Log.d("bpmval4", java.lang.String.valueOf(pRes));
            if (pRes > 0) {
                if (pRes > 20.0f) {
                    Log.d("Drop", "true");
                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                    if (!isVideoCallinProgress) {
                        mPlayer2.start();
                    }
                    bpmDropCheckList = new ArrayList<java.lang.String>();
                } else {
                    bpmDropCheckList = new ArrayList<java.lang.String>();
                }
            } else if (pRes < -20.0f) {
                Log.d("Drop", "true");
                mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                if (!isVideoCallinProgress) {
                    mPlayer2.start();
                }
                bpmDropCheckList = new ArrayList<java.lang.String>();
            } else {
                bpmDropCheckList = new ArrayList<java.lang.String>();
            }


        }
    }

    /**
     * Publishes only for a registered patient with a non-empty acode. The channel is lower-cased,
     * for example "AB12" gives "receive_hub_data_ab12".
     */
    public void publishOxyValuestoCloud(java.lang.String temperateNew, java.lang.String epochTime, java.lang.String patientid, java.lang.String spo2Value, java.lang.String bpmValue, java.lang.String batteryLevelValue, java.lang.String bpm, java.lang.String tempOffset, java.lang.String roxvalue, java.lang.String celsius) {

        try {

            boolean patreg = Injection.getSharedPreference().getBoolean("patreg");
            Log.d("isRegisteredPatient", java.lang.String.valueOf(patreg));

            if (patreg) {
                java.lang.String channelName;
                java.lang.String acode;
                acode = Injection.getSharedPreference().getString("acode");
                if (acode.length() != 0) {
                    channelName = "receive_hub_data_" + acode.toLowerCase();

                    Log.d("channelname", channelName);

                    JSONObject message = new JSONObject();
                    try {
                        // Keys do not follow parameter names: "tempf" takes celsius, "rr" takes
                        // bpm and "pi" takes batteryLevelValue. Callers must pass arguments in
                        // that positional order.
                        message.put("patientID", patientid);
                        message.put("temp", temperateNew);
                        message.put("tempf", celsius);
                        message.put("o2", spo2Value);
                        message.put("bpm", bpmValue);
                        message.put("rr", bpm);
                        message.put("pi", batteryLevelValue);
                        message.put("timeStamp", epochTime);
                        // Strips the degree suffix, for example "1.5°C" becomes "1.5".
                        message.put("tempoffset", tempOffset.replace("\u00b0C", "").trim());
                        message.put("hub_name", "ivital");
                        message.put("hub_color", "FFFFFF");
                        message.put("code", acode);
                        message.put("rox", roxvalue);
                        message.put("state", "0");
                        message.put("type", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("channelpublish", message.toString() + " , " + spo2Value);
                    appendLog(TAG + "publishserverinputready - " + message.toString());
                    // Readings of "127" or "255" are logged but not sent anywhere.
                    if (!spo2Value.equals("127") && !spo2Value.equals("255")) {
                        // The reading goes out twice, through PubNub and through PublishtoServer.
                        // Only a PubNub failure saves it offline.
                        mPubNub.publish(channelName, message, new Callback() {
                            @Override
                            public void errorCallback(java.lang.String channel, PubnubError error) {
                                super.errorCallback(channel, error);
                                Log.d("oxyvaluesfailed3", "Failed");

                                // The offline line joins six values with "/" and keeps a trailing
                                // slash. For example "98.6/37/97/72/16/3/" is stored with state
                                // "0" and the original epoch time.
                                java.lang.String deliminator = "/";
                                StringBuilder sb = new StringBuilder();
                                sb.append(temperateNew);
                                sb.append(deliminator);
                                sb.append(celsius);
                                sb.append(deliminator);
                                sb.append(spo2Value);
                                sb.append(deliminator);
                                sb.append(bpmValue);
                                sb.append(deliminator);
                                sb.append(bpm);
                                sb.append(deliminator);
                                sb.append(batteryLevelValue);
                                sb.append(deliminator);
                                insertOfflineCsvFile(sb.toString(), "0", epochTime);

                            }
                        });

                        // A failure here is logged only and does not trigger the offline save.
                        try {
                            new PublishtoServer(message).execute();
                            appendLog(TAG + "publishserverinput - " + message.toString());
                        } catch (Exception e) {
                            Log.d("oxyvaluesfailed2", "Failed");
                            appendLog(TAG + "publishserverexc - " + e.getMessage());
                        }
                    }
                }
            }

        } catch (Exception ex) {
            Log.d("oxyvaluesfailed1", "Failed");
            appendLog(TAG + "publishserverPubnubException:input - " + ex.getMessage());
            crashlyticsLog(Tag + ":WebMonitoringUsingPubnubException:" + ex.getMessage(), 0, Tag);
        }
    }


    /**
     * Static variant with the same payload and gating. It sends only through PublishtoServer, with
     * no PubNub publish and no offline fallback on failure.
     */
    public static void publishFWValuestoCloud(java.lang.String temperateNew, java.lang.String epochTime, java.lang.String patientid, java.lang.String spo2Value, java.lang.String bpmValue, java.lang.String batteryLevelValue, java.lang.String bpm, java.lang.String tempOffset, java.lang.String roxvalue, java.lang.String celsius) {

        try {

            boolean patreg = Injection.getSharedPreference().getBoolean("patreg");
            Log.d("isRegisteredPatient", java.lang.String.valueOf(patreg));

            if (patreg) {
                java.lang.String channelName;
                java.lang.String acode;
                acode = Injection.getSharedPreference().getString("acode");
                if (acode.length() != 0) {
                    channelName = "receive_hub_data_" + acode.toLowerCase();

                    Log.d("channelname", channelName);

                    JSONObject message = new JSONObject();
                    try {
                        message.put("patientID", patientid);
                        message.put("temp", temperateNew);
                        message.put("tempf", celsius);
                        message.put("o2", spo2Value);
                        message.put("bpm", bpmValue);
                        message.put("rr", bpm);
                        message.put("pi", batteryLevelValue);
                        message.put("timeStamp", epochTime);
                        // As above, the degree suffix is removed before sending.
                        message.put("tempoffset", tempOffset.replace("\u00b0C", "").trim());
                        message.put("hub_name", "ivital");
                        message.put("hub_color", "FFFFFF");
                        message.put("code", acode);
                        message.put("rox", roxvalue);
                        message.put("state", "0");
                        message.put("type", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("channelpublish", message.toString());
                    appendLog(TAG + "publishserverinputready - " + message.toString());
                    if (!spo2Value.equals("127") && !spo2Value.equals("255")) {

                        try {
                            new PublishtoServer(message).execute();
                            appendLog(TAG + "publishserverinput - " + message.toString());
                        } catch (Exception e) {
                            appendLog(TAG + "publishserverexc - " + e.getMessage());
                        }


                    }
                }
            }

        } catch (Exception ex) {
            appendLog(TAG + "publishserverPubnubException:input - " + ex.getMessage());
            crashlyticsLog(Tag + ":WebMonitoringUsingPubnubException:" + ex.getMessage(), 0, Tag);
        }
    }

    /**
     * The home screen holds its views in static fields so that static helpers and parser callbacks can
     * update them. onActivityResult routes each returning screen by its numeric request code.
     */

    private void updateOxiParams(java.lang.String timestamp, java.lang.String spoval, java.lang.String bpmval, java.lang.String piValue) {

        // Restricted users get no display updates at all, not even the blanking branches.
        if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
            try {
                java.lang.String timeStamp = getddmmmyyyyformatdate(timestamp);
                // These exact strings count as no perfusion reading and clear the field. Other
                // formats, such as "127.00", are shown as they arrive.
                if (!piValue.equals("127.127") && !piValue.equals("127.0") && !piValue.equals("35.0") && !piValue.equals("0")) {
                    txtPiData.setText(piValue);
                } else {
                    txtPiData.setText("");
                }

                // The pulse row is gated on the SpO2 string, not on bpmval, so pulse is shown or
                // blanked together with SpO2.
                if (!spoval.equals("127") && !spoval.equals("0") && !spoval.equals("255")) {

                    txtBpmData.setText(bpmval);
                    txtBpmTime.setText(timeStamp);
                    // The plot flags are one-shot: each set flag adds at most one chart point and
                    // is then cleared. An invalid reading still plots a 0 with an empty label.
                    if (plotBpmData) {
                        // A non-numeric bpmval throws here; the catch logs it and leaves the rows
                        // below unchanged for this sample.
                        addEntry(Float.parseFloat(bpmval), typeBpm, timeStamp);
                        tvBPM.setText(java.lang.String.valueOf(bpmval));
                        plotBpmData = false;
                    }
                } else {
                    txtBpmData.setText("-");
                    bpm_prg.setVisibility(View.GONE);
                    tvROXIndex.setText("");
                    txtRpmData.setText("");
                    txtRpmTime.setText("");
                    if (plotBpmData) {
                        addEntry((float) 0, typeBpm, "");
                        tvBPM.setText("-");
                        tvRR.setText("-");
                        plotBpmData = false;
                    }

                }

                if (!spoval.equals("127") && !spoval.equals("0") && !spoval.equals("255")) {

                    txtSpoData.setText(spoval);
                    txtSpoTime.setText(timeStamp);
                    if (plotSpoData) {
                        addEntry(Float.parseFloat(spoval), typeSpo, timeStamp);
                        tvSPO.setText(java.lang.String.valueOf(spoval));
                        plotSpoData = false;
                    }
                } else {
                    txtSpoData.setText("-");
                    spo_prg.setVisibility(View.GONE);
                    if (plotSpoData) {
                        addEntry((float) 0, typeSpo, "");
                        tvSPO.setText("-");
                        plotSpoData = false;
                    }
                }
            } catch (Exception e) {
                crashlyticsLog(Tag + ":ValueUpdateException : " + e.getMessage(), 0, Tag);

            }
        }
    }

    /**
     * A timestamp that isn't a decimal epoch number throws inside the try, so nothing is written
     * for that sample and the message goes to the crash log.
     */
    private void insertOxiParamsinDb(java.lang.String piValue, java.lang.String spoval, java.lang.String bpmval, java.lang.String timestamp, java.lang.String batvalue) {


        try {


            // Every reading with a parseable timestamp reaches the CSV; channel 1 takes the
            // perfusion value and channel 2 the SpO2 value, both stamped with the same parsed
            // time.
            if (!piValue.equals("255") || !piValue.equals("127") || !piValue.equals("255")) {

                insertCsvFile(1, getCurrentTime(Long.parseLong(timestamp)), piValue, Long.parseLong(timestamp));
            }
            if (!spoval.equals("255") || !spoval.equals("127") || !spoval.equals("255")) {

                insertCsvFile(2, getCurrentTime(Long.parseLong(timestamp)), spoval, Long.parseLong(timestamp));
            }

        } catch (Exception e) {

            crashlyticsLog(Tag + ":DBInsertException : " + e.getMessage(), 0, Tag);


        }
    }

    private void startPulseParser() {
        mPulseParser = new PulseDataParser(new PulseDataParser.onPackageReceivedListener() {
            @Override
            public void onPlethWaveReceived(final int value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // The waveform buffer grows by one sample per callback. The byte view
                        // takes 4 bytes per int, so 250 samples make a 1000-byte array.
                        data = addElement(data, value);

                        ByteBuffer byteBuffer = ByteBuffer.allocate(data.length * 4);
                        IntBuffer intBuffer = byteBuffer.asIntBuffer();
                        intBuffer.put(data);

                        byte[] array = byteBuffer.array();

                    }
                });
            }


            @Override
            public void onBarReceived(int data) {
                // A bar value of 0 is ignored and leaves the bar graph as it was.
                if (data != 0) {
                    Log.d("bar", "" + data);
                    if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
                        // The parser calls back off the UI thread, so view changes are posted
                        // through the static activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bar_graph.setVisibility(View.VISIBLE);

                            }
                        });

                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bar_graph.setVisibility(View.GONE);

                            }
                        });

                    }

                }
            }

        });

        mPulseParser.start();
    }
    public static void UpdatePatientData() {
        try {
            if (Constant.checkPatientRegistered()) {
                animateScanButton();
                updatePatientProfile();
                updateProfileImage();

            } else {
                updatePatientProfile();
                updateProfileImage();

            }

        } catch (Exception e) {
        }
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Patient screen result. On OK, a registered patient stops the blinking prompt. Otherwise
        // an "add patient" prompt blinks in place of the name and id. On cancel, only the image is
        // refreshed.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                if (Constant.checkPatientRegistered()) {
                    blink(txtPatSex, false);
                    txtPatSex.clearAnimation();
                    updatePatientProfile();
                    updateProfileImage();
                } else {
                    txtPatName.setVisibility(View.GONE);
                    txtPatId.setVisibility(View.GONE);

                    txtPatSex.setVisibility(View.VISIBLE);
                    txtPatSex.setText(getResources().getString(R.string.add_patient));
                    blink(txtPatSex, true);
                }
            } else if (resultCode == RESULT_CANCELED) {

                try {

                    updateProfileImage();
                } catch (Exception e) {
                }

            }
        }

        else if (requestCode == 112) {
            if (resultCode == RESULT_OK) {
                // Schedule a relaunch of this activity, then end the process
                Intent mStartActivity = new Intent(HomeActivity.this, HomeActivity.class);
                // FLAG_CANCEL_CURRENT replaces any earlier pending relaunch with this id, so
                // repeated results schedule only one start.
                int mPendingIntentId = 123456;
                PendingIntent mPendingIntent = PendingIntent.getActivity(HomeActivity.this, mPendingIntentId, mStartActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                // RTC does not wake the device; the relaunch fires about 100 ms after the process
                // exits below.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                System.exit(0);
            }
        }
        else if (requestCode == REQUEST_PHONE_VERIFICATION) {
            // Continues only with a non-null, non-empty number. The "PHONE" type may be null and
            // is passed on as it is.
            if (data != null) {
                if (data.hasExtra("PHONE_NUMBER")) {
                    if (data.getStringExtra("PHONE_NUMBER") != null) {
                        java.lang.String mobileno = data.getStringExtra("PHONE_NUMBER");
                        java.lang.String typevalue = data.getStringExtra("PHONE");
                        Log.d("phone", mobileno + " , " + typevalue);
                        if (mobileno.length() != 0) {
                            Log.d("phone", mobileno + " , " + typevalue);
                            Intent startEventList = new Intent(activity, UserlistFetching.class);
                            startEventList.putExtra("PHONE", typevalue);
                            startEventList.putExtra("PHONE_NUMBER", mobileno);
                            startActivity(startEventList);

                        } else {
                            java.lang.String msg = activity.getResources().getString(R.string.verificationfailed);
                            showAlert(msg, activity, -1);
                        }
                    }

                }

            }
        }
        else if (requestCode == 230) {

            // Runs for any result code: the call is treated as finished and both dialog references
            // are dropped, so a new call dialog can be created.
            Log.d("isVideocall2", java.lang.String.valueOf(isVideoCallinProgress));
            isVideoCallinProgress = false;
            Log.d("isVideocall3", java.lang.String.valueOf(isVideoCallinProgress));
            p2palertDialog = null;
            alertDialog = null;

        }

        else if (requestCode == 304) {
            // Runs for any result code. The "remote_monitor" preference decides whether monitoring
            // shows green and whether video call and follow-up are visible.
            rlRemoteMonitoring.setVisibility(View.VISIBLE);
            rbtnRemoteMonitor.setVisibility(View.VISIBLE);
            rbtnVideoCall.setVisibility(View.VISIBLE);
            if (!Injection.getSharedPreference().getBoolean("remote_monitor")) {
                rbtnRemoteMonitor.setBackgroundDrawable(activity.getDrawable(R.drawable.btn_greyoutbg));
                rbtnRemoteMonitor.setTextColor(activity.getResources().getColor(R.color.black));
                rbtnVideoCall.setVisibility(View.GONE);
                btnFollowup.setVisibility(View.GONE);

            } else {
                rbtnRemoteMonitor.setBackgroundDrawable(activity.getDrawable(R.drawable.btn_greenbg));
                rbtnRemoteMonitor.setTextColor(activity.getResources().getColor(R.color.white));
                rbtnVideoCall.setVisibility(View.VISIBLE);
                btnFollowup.setVisibility(View.VISIBLE);
            }

        }else if (requestCode == INTENT_KARDIOSCREEN) {
            if (resultCode == RESULT_OK) {

                // From API 30 the user confirms the upload first. Below that, the PDF is read from
                // Download/ivital under external storage and posted at once.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    // On RESULT_OK the extras must hold "filename"; missing extras throw here.
                    java.lang.String filename = data.getExtras().getString("filename");

                    showECGAlert("Do you want to upload ECG Report??", activity, 0, filename);

                } else {

                    java.lang.String filename = data.getExtras().getString("filename");
                    Log.d("Kardioscreen", "filename :: " + requestCode);
                    File sdCard = Environment.getExternalStorageDirectory();
                    File sdCard1 = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard1, "/Download/ivital/" + filename);
                    File file = dir;
                    new postPdf(file).execute();
                    if (data.hasExtra("visit_details")) {

                        Log.d("visit_details", " visit_details:: " + data.getStringExtra("visit_details"));


                    }


                }
            }
            else if (resultCode == RESULT_CANCELED) {
                if (data != null && data.hasExtra("message")) {
                    Toast.makeText(this, "" + data.getStringExtra("message"), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, "ECG cancelled", Toast.LENGTH_SHORT).show();
                }
            }else
                {
                Toast.makeText(this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == 211) {
            if (resultCode == RESULT_OK) {
                java.lang.String result = data.getExtras().getString("response");
                Log.d("responsepdf", result);
                java.lang.String filename = data.getExtras().getString("filename");
                if (result != null) {
                    Log.d(TAG, "Post pdf Response = " + result);
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        // An "error" or "h4" key, or an empty object, ends the flow with only the
                        // progress dialog hidden.
                        if (obj.has("error") || obj.has("h4")) {
                            hideProgressDialog();

                        }  else if (obj.length() == 0) {
                            hideProgressDialog();
                        } else {

                            JSONArray arry = obj.getJSONArray("pdf");
                            if (arry.length() > 0) {
                                arrayAttachId.clear();
                                for (int i = 0; i < arry.length(); i++) {
                                    JSONObject jsonObject = arry.getJSONObject(i);
                                    if (jsonObject.has("success")) {
                                        if (jsonObject.getString("success").contentEquals("1")) {
                                            java.lang.String file_name = jsonObject
                                                    .getString("filename");
                                            arrayAttachId.add(file_name);
                                            Log.d(TAG, "" + file_name);
                                            // The upload starts only when the last entry of "pdf"
                                            // succeeded. Earlier successes just add their names to
                                            // arrayAttachId, and a failed last entry means no
                                            // upload.
                                            if (i == arry.length() - 1) {

                                                showProgressbar(activity, "Please Wait!!", 0);
                                                uploadPost();
                                            }
                                        }

                                    }
                                }
                            }
                        }

                    } catch (JSONException e1) {
                        Log.e(TAG, "" + e1.getMessage());

                        hideProgressDialog();
                    }


                }



            }
        }
        else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Log.d("pdf1","inside1"+" , "+data.getData());
                Log.d("pdf2",""+ FileUtils.getPath(HomeActivity.activity, data.getData()));
                Log.d("pdf3","inside2");
                // Picked files are handled only on API 30 and up, and only when the MIME type maps
                // to the "pdf" extension. The upload's reply returns here as request 211.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    Uri uri = data.getData();
                    java.lang.String filePath = uri.toString();
                    File file = new File(filePath);

                    java.lang.String realPath = FileUtils.getPath(activity, Uri.parse(filePath));

                    ContentResolver cR = activity.getContentResolver();
                    MimeTypeMap mime = MimeTypeMap.getSingleton();

                    java.lang.String filetype = mime.getExtensionFromMimeType(cR.getType(uri));

                    java.lang.String fileextention = java.lang.String.valueOf(FileUtils.getPathWithoutFilename(FileUtils.getFile(activity, uri)));

                    java.lang.String filename = FileUtils.getFileName(activity, uri);
                    Log.d("fffftype", filetype + " ---- " + filename);

                    if("pdf".equals(filetype))
                    {
                        java.lang.String url = Constant.epibaseurl+Constant.pdfUploadAddress;

                        Intent intent = new Intent(activity, MultipartUploadActivity.class)
                        ;
                        intent.putExtra("filepath",uri.toString());
                        intent.putExtra("filename",filename);
                        intent.putExtra("paramname","pdf");
                        intent.putExtra("requesturl",url);
                        startActivityForResult(intent,211);


                    }

                }


            }
        }
        else if (resultCode == RESULT_OK && requestCode == 411) {
            if (data != null) {
                treeuri = data.getData();

                activity.getContentResolver().takePersistableUriPermission(treeuri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);

                readSDK30(treeuri);

            }
        }

    }
    /**
     * Only the folder's direct children are checked. Each child whose name equals
     * Constant.ecgfilename starts its own upload with request 211. With no match, nothing happens.
     */
    private static void readSDK30(Uri uri) {
        DocumentFile documentFile = DocumentFile.fromTreeUri(activity, uri);
        ArrayList<File> inFiles = new ArrayList<>();
        DocumentFile[] files = documentFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            DocumentFile file = files[i];
            java.lang.String fileName_save = file.getName();
            Log.d("browsedfiles", fileName_save + " --- " + Constant.ecgfilename);


            if (fileName_save.equals(Constant.ecgfilename)) {
                Uri browsedfile = file.getUri();
                Log.d("browsedfile", browsedfile.toString());
                java.lang.String url = Constant.epibaseurl + Constant.pdfUploadAddress;

                Intent intent = new Intent(activity, MultipartUploadActivity.class);
                intent.putExtra("filepath", browsedfile.toString());
                intent.putExtra("filename", files[i].getName());
                intent.putExtra("paramname", "pdf");
                intent.putExtra("requesturl", url);
                activity.startActivityForResult(intent, 211);

            }


        }

    }

    /**
     * Expects every view field to be assigned before it runs, since each one is used without a
     * null check. It also installs the two static listeners that the async tasks call back into.
     */
    private void declaration() {

        btnConnectDevice.setOnClickListener(this);
        // Spinner positions follow this order: 0 is Heart and 4 is Full Body.
        java.lang.String[] names = new java.lang.String[]{"Heart", "Lungs", "Bowel", "Pregnancy", "Full Body"};
        ArrayAdapter<java.lang.String> aa = new ArrayAdapter<java.lang.String>(activity, R.layout.spinner_text, names);
        aa.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spBodyParts.setAdapter(aa);
        rlLandBP.setOnClickListener(this);
        rlLandBGM.setOnClickListener(this);
        rlLeftArrow.setOnClickListener(this);
        rlRightArrow.setOnClickListener(this);
        rlBP.setOnClickListener(this);
        rlBGM.setOnClickListener(this);
        btnFollowup.setOnClickListener(this);
        rlSPO.setOnClickListener(this);
        rlBPM.setOnClickListener(this);
        rlTEMP.setOnClickListener(this);
        rlRR.setOnClickListener(this);
        rlSPO2.setOnClickListener(this);
        rbtnVideoCall.setOnClickListener(this);
        rlECG.setOnClickListener(this);
        rel_spo.setOnClickListener(this);
        rel_bpm.setOnClickListener(this);
        rel_temp.setOnClickListener(this);
        rlRpm.setOnClickListener(this);
        rel_baby_detail.setOnClickListener(this);
        rel_baby_detail.setOnLongClickListener(this);
        rbtnRemoteMonitor.setOnClickListener(this);
        frame1.setOnClickListener(this);
        frame2.setOnClickListener(this);
        frame3.setOnClickListener(this);

        // Only a 200 result is handled, and any other code is ignored. Type 0 fills the video
        // card. Type 1 is the booking path started from showAppointmentBookAlert; it dismisses the
        // progress dialog before checking the appointment count.
        appointmentLatestListener = (response, resultCode, today, type) -> {
            Log.d(TAG, "Appointment Latest Listener = " + response);
            if (resultCode == 200) {
                if (type == 0) {
                    setVideoCard(response,today);
                } else if (type == 1) {
                    if (prgbar != null && prgbar.isShowing()) {
                        prgbar.dismiss();
                    }
                    checkAppointmentCount(response,today);
                }
            }
        };

        // Handles the doctor's video call status. The progress dialog is dismissed first on every
        // path. A non-200 result, an empty array or allow_status "0" all fall back to
        // P2PCallStatus with the stored credentials. Only allow_status "1" offers to join, and any
        // other value does nothing.
        drVideoCallStatusListener = (response, resultCode, aid) -> {
            try {

                if (prgbar != null && prgbar.isShowing()) {
                    prgbar.dismiss();
                }

                if (resultCode == 200) {
                    Log.d(TAG, "Dr Video Call Status = " + response);
                    JSONArray array = new JSONArray(response);
                    if (array.length() != 0) {
                        JSONObject obj = array.getJSONObject(0);
                        java.lang.String status = obj.getString("status");
                        java.lang.String allow_status = obj.getString("allow_status");
                        Log.d(TAG, "status = " + status + ",  allow_status = " + allow_status);
                        // contentEquals needs an exact match, so values such as " 0" or "00" reach
                        // neither branch.
                        if (allow_status.contentEquals("0")) {
                            Log.d("videop2p", "videop2p1");
                            java.lang.String email = Injection.getSharedPreference().getString("accountemail");
                            java.lang.String doctoremail = Injection.getSharedPreference().getString("dmail");
                            java.lang.String docid = Injection.getSharedPreference().getString("doctorid");
                            java.lang.String an_code = Injection.getSharedPreference().getString("acode");
                            // token and token_secret are kept in static fields, so every instance
                            // of this class sees the values set last.
                            token = Injection.getSharedPreference().getString("token");
                            token_secret = Injection.getSharedPreference().getString("tokensecret");
                            new P2PCallStatus(docid, an_code, email, token, token_secret, doctoremail, 0).execute();
                        } else if (allow_status.contentEquals("1")) {
                            hideProgressDialog();
                            Log.d("videop2p", "videop2p2");
                            // A join alert is shown only while alertDialog is null, so repeated
                            // status responses never stack a second one.
                            if (p2palertDialog == null) {
                                if (alertDialog == null) {
                                    showVideoCallAlert("Doctor is ready please join!!", aid, 0);
                                }
                            } else {
                                // Order matters here. The ringing P2P dialog is cancelled, its
                                // reference cleared and the ring stopped before the join alert
                                // opens, so both are never on screen together.
                                if (p2palertDialog.isShowing()) {
                                    p2palertDialog.cancel();
                                    p2palertDialog = null;
                                    mCallRingPlayer.stop();
                                    if (alertDialog == null) {
                                        showVideoCallAlert("Doctor is ready please join!!", aid, 0);
                                    }
                                } else {
                                    if (alertDialog == null) {
                                        showVideoCallAlert("Doctor is ready please join!!", aid, 0);
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d("videop2p", "videop2p3");
                        java.lang.String email = Injection.getSharedPreference().getString("accountemail");
                        java.lang.String doctoremail = Injection.getSharedPreference().getString("dmail");
                        java.lang.String docid = Injection.getSharedPreference().getString("doctorid");
                        java.lang.String an_code = Injection.getSharedPreference().getString("acode");
                        token = Injection.getSharedPreference().getString("token");
                        token_secret = Injection.getSharedPreference().getString("tokensecret");
                        new P2PCallStatus(docid, an_code, email, token, token_secret, doctoremail, 0).execute();
                    }
                } else {
                    Log.d("videop2p", "videop2p4");
                    java.lang.String email = Injection.getSharedPreference().getString("accountemail");
                    java.lang.String doctoremail = Injection.getSharedPreference().getString("dmail");
                    java.lang.String docid = Injection.getSharedPreference().getString("doctorid");
                    java.lang.String an_code = Injection.getSharedPreference().getString("acode");
                    token = Injection.getSharedPreference().getString("token");
                    token_secret = Injection.getSharedPreference().getString("tokensecret");
                    new P2PCallStatus(docid, an_code, email, token, token_secret, doctoremail, 0).execute();
                    // Here the progress dialog is hidden after the P2P request has started, not
                    // before.
                    hideProgressDialog();
                }
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (IllegalStateException e) {
                Log.e(TAG, "" + e.getMessage());
            }
        };
    }

    @Override
    public void onBackPressed() {
        showExit("Are you sure you want to exit?", activity);
    }

    protected void showExit(java.lang.String message, final Activity finalActivity) {

        android.app.AlertDialog.Builder builder;
        // From Lollipop on, the device default light dialog theme is used. Older versions use the
        // builder's default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(finalActivity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            builder = new android.app.AlertDialog.Builder(finalActivity);
        }
        builder.setTitle("iVital+")
                .setMessage(message)
                .setIcon(getResources().getDrawable(R.drawable.alert_icon))
                .setPositiveButton("Yes", (dialog, which) -> {
                    // Finishes the activity given as the argument, which may differ from this
                    // instance because the caller passes the static activity.
                    finalActivity.finish();
                    dialog.dismiss();
                })
                .setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setIcon(R.drawable.alert_icon)
                .show();
    }

    protected void showAppointmentBookAlert(java.lang.String message, final Activity activity) {

        android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            builder = new android.app.AlertDialog.Builder(activity);
        }
        builder.setTitle("iVital")
                .setMessage(message)
                .setIcon(getResources().getDrawable(R.drawable.alert_icon))
                .setPositiveButton("Yes", (dialog, which) -> {
                    try {

                        token = Injection.getSharedPreference().getString("token");
                        token_secret = Injection.getSharedPreference().getString("tokensecret");
                        Injection.getSharedPreference().getString("acode");
                        java.lang.String email = Injection.getSharedPreference().getString("accountemail");
                        showProgressbar(activity, "Please Wait!!", 0);
                        pat_dob = Injection.getSharedPreference().getString("patdob");
                        java.lang.String dob = "";
                        // An empty patdob leaves dob empty. A non-numeric value makes
                        // Long.parseLong throw, and the outer catch ends the booking without a
                        // request.
                        if (pat_dob.length() != 0) {
                            dob = epochToDateString(Long.parseLong(pat_dob), "dd-MM-yyyy");
                        }
                        Log.d("values", dob);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                        Date dobDate = null;

                        // If parsing fails, dobDate stays null and the formatting below throws. The
                        // outer catch then skips the request, and the dialog is still dismissed.
                        try {
                            dobDate = sdf.parse(dob);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Log.d("vale_txt", java.lang.String.valueOf(e));
                        }
                        // The day and month are two digits and the year four, so dobyyyymmdd is
                        // eight characters when the parse succeeds.
                        java.lang.String day = dayFormat.format(dobDate);
                        java.lang.String mm = monthFormat.format(dobDate);
                        java.lang.String year = yearFormat.format(dobDate);
                        // date of birth as yyyyMMdd
                        dobyyyymmdd = year + mm + day;
                        // today uses the shared yyyy-MM-dd pattern and is stored in a static field
                        // before it is sent.
                        today = todayFormat.format(Calendar.getInstance().getTime());
                        // The last argument 1 routes the reply to checkAppointmentCount in
                        // appointmentLatestListener. prgbar is passed so that branch can dismiss
                        // it.
                        new InternetTimeStamp(activity, token, token_secret, email, today, "video_call", pat_id, prgbar, appointmentLatestListener, 1).execute();
                    } catch (Exception e) {
                        Log.d("bookappointmentexe", e.getMessage());
                    }
                    // Runs whether or not the request was started, because the catch above
                    // swallows every exception.
                    dialog.dismiss();
                })
                .setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setIcon(R.drawable.alert_icon)
                .show();
    }

    /**
     * Keeps its views and device lists in static fields so static helpers such as setupBadge and other
     * classes can reach them. Each call to findViewById rebinds them, so they always point at the
     * views of the latest instance to run it.
     */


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
                    java.lang.String accountEmail = Injection.getSharedPreference().getString("accountemail");
                    java.lang.String doctorEmail = Injection.getSharedPreference().getString("dmail");
                    java.lang.String doctorId = Injection.getSharedPreference().getString("doctorid");
                    java.lang.String accessCode = Injection.getSharedPreference().getString("acode");
                    // Read again on each tap, so updated tokens in preferences are picked up
                    // without recreating the activity.
                    token = Injection.getSharedPreference().getString("token");
                    token_secret = Injection.getSharedPreference().getString("tokensecret");


                    new P2PCallStatus(doctorId, accessCode, accountEmail, token, token_secret, doctorEmail, 1).execute();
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
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
            String accessCode=Injection.getSharedPreference().getString("acode");

            // With no account code, all account-specific setup is skipped, but Bluetooth and
            // permission handling below still run.
            if(accessCode.length()!=0) {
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
                String channelname = "get_settings_" + accessCode.toLowerCase() + "_" + Constant.patid.toLowerCase();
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
                            final DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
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
                            final DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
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
        timerCall.cancel();
        timerCallSS.cancel();
        // the next dashboard builds its own central, on its own context
        central = null;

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
    /**
     * Refreshes the header and Constant fields from shared preferences after the patient account
     * is created or updated. activity and the static views must already be assigned, or this
     * throws NullPointerException. Without a registered patient, the patient text is hidden and a
     * blinking add-patient prompt is shown instead.
     */
    public static void updatePatientProfile() {
        //update patient profile details after the patient account created/updated
        if (Constant.checkPatientRegistered()) {
            pat_name = Injection.getSharedPreference().getString("patname");
            pat_id = Injection.getSharedPreference().getString("patid");
            pat_dob = Injection.getSharedPreference().getString("patdob");
            pat_sex = Injection.getSharedPreference().getString("gen");
            pat_date=Injection.getSharedPreference().getString("patdate");
            bed_no= Injection.getSharedPreference().getString("bedno");
            java.lang.String drname = Injection.getSharedPreference().getString("slctdr");

            try {

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        rlRemoteMonitoring.setVisibility(View.VISIBLE);
                        rbtnRemoteMonitor.setVisibility(View.VISIBLE);
                        rbtnVideoCall.setVisibility(View.VISIBLE);

                        // With remote monitoring off, the monitor button is greyed and video call
                        // and follow-up are hidden, overriding the VISIBLE set just above. With it
                        // on, the button is green and both are shown.
                        if(!Injection.getSharedPreference().getBoolean("remote_monitor")){
                            rbtnRemoteMonitor.setBackgroundDrawable(activity.getDrawable(R.drawable.btn_greyoutbg));
                            rbtnRemoteMonitor.setTextColor(activity.getResources().getColor(R.color.black));

                            rbtnVideoCall.setVisibility(View.GONE);
                            btnFollowup.setVisibility(View.GONE);
                        }else {
                            rbtnRemoteMonitor.setBackgroundDrawable(activity.getDrawable(R.drawable.btn_greenbg));
                            rbtnRemoteMonitor.setTextColor(activity.getResources().getColor(R.color.white));
                            rbtnVideoCall.setVisibility(View.VISIBLE);
                            btnFollowup.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }catch (Exception ex){
                Log.d("updatedvaluesExc",ex.getMessage());
            }

            // Only "0" maps to Male. Any other value, including an absent one, maps to Female.
            if (pat_sex.equals("0")) {
                gender = "Male";
            } else {
                gender ="Female";
            }
            Log.d("updatedvalues", pat_name + " " + pat_sex + " " + pat_dob + " "+pat_date+" "+pat_uhid+" "+bed_no+" "+pat_id);
            java.lang.String date="";
            // patdob holds an epoch value as text. An empty value skips the conversion and leaves
            // date empty.
            if(pat_dob.length()!=0) {
                // A non-numeric patdob throws NumberFormatException out of this method, since it
                // is not caught here.
                date = BaseActivity.epochToDateString(Long.parseLong(pat_dob), "dd-MM-yyyy");
            }
            Log.d("updatedvalues",date);
            SimpleDateFormat datecurrent = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat date_string = new SimpleDateFormat("dd");
            SimpleDateFormat month_string = new SimpleDateFormat("MM");
            SimpleDateFormat year_string = new SimpleDateFormat("yyyy");
            Date date1=null;
            try {
                date1 =  datecurrent.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("vale_txt",java.lang.String.valueOf(e));
            }
            // The dd-MM-yyyy text is split into zero-padded day, month and year strings, which
            // getAge takes as its input.
            java.lang.String date_value = date_string.format(date1);
            java.lang.String month_value = month_string.format(date1);
            java.lang.String year_value = year_string.format(date1);

            /*Set date*/
            Calendar  current_date = Calendar.getInstance();
            current_date.set(Integer.parseInt(year_value), Integer.parseInt(month_value), Integer.parseInt(date_value));
            pat_age=java.lang.String.valueOf(getAge(date_value,month_value,year_value));


            txtPatName.setVisibility(View.VISIBLE);
            txtPatId.setVisibility(View.VISIBLE);
            Log.d("patage11",pat_age);
            // The header reads "name / age / gender".
            txtPatName.setText(pat_name+" / "+pat_age+" / "+gender);
            txtPatName.setCursorVisible(true);
            // Stops the blinking add-patient prompt and hides it, now that a patient is
            // registered.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    blink(txtPatSex,false);
                    txtPatSex.setText("");
                    txtPatSex.clearAnimation();
                    txtPatSex.setVisibility(View.GONE);
                    txtPatSex.setVisibility(View.INVISIBLE);
                }
            });

            txtPatId.setText(pat_id);
            Constant.patname=pat_name;
            Constant.patid=pat_id;
            Constant.pat_age=pat_age;
            Constant.pat_gender=gender;
            Constant.drname=drname;
            Constant.bed_no=bed_no;
            // pat_uhid is not read from preferences here. Constant.patuhid gets whatever pat_uhid
            // already holds, which is "" at start.
            Constant.patuhid=pat_uhid;
            Log.d("patage21",pat_age);
        }else{
            txtPatName.setVisibility(View.GONE);
            txtPatId.setVisibility(View.GONE);
            txtPatSex.setVisibility(View.VISIBLE);
            txtPatSex.setText(activity.getResources().getString(R.string.add_patient));
            blink(txtPatSex,true);

            rlRemoteMonitoring.setVisibility(View.GONE);
            rbtnRemoteMonitor.setVisibility(View.GONE);
            rbtnVideoCall.setVisibility(View.GONE);
            profileImage.setBackgroundResource(R.drawable.profile_avatar);

        }
    }
    /**
     * Shows the image whose file path is stored under "profileimage". A blank path, or the text
     * "null" once spaces are removed, shows the default avatar. Any exception also falls back to
     * the avatar background.
     */
    public static void updateProfileImage(){
        //update the patient profile image after the updation of patient account
        try{
            // Clears the avatar background set by updatePatientProfile so that it does not show
            // behind the loaded image.
            profileImage.setBackground(null);
            java.lang.String  patiamge=Injection.getSharedPreference().getString("profileimage");
            Log.d("profileimagehome",patiamge);
            if(patiamge.replace(" ","").equals("null") || patiamge.replace(" ","").length()==0 || patiamge==null){
                profileImage.setImageResource(R.drawable.profile_avatar);
            }else{
                if(patiamge.length()==0 && patiamge==null){
                    profileImage.setImageResource(R.drawable.profile_avatar);
                }else{


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Picasso.get()
                                .load("file://"+patiamge)
                                .transform(new CircleTransform())
                                .into(profileImage);

                    }else{
                        Bitmap myBitmap = BitmapFactory.decodeFile(java.lang.String.valueOf(patiamge));

                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        profileImage.setImageBitmap(myBitmap);
                    }

                }
            }


        }catch(Exception e){
            profileImage.setBackgroundResource(R.drawable.profile_avatar);
        }
    }

    /**
     * A device already in mBtDevices is ignored, so a device found again by a repeated scan is
     * listed only once. A device whose getName() is null throws inside the try and is dropped
     * silently, and so is any other exception.
     */
    @Override
    public void onFoundDevice(BluetoothDevice device, boolean boolType, java.lang.String strAddress) {

        if (!mBtDevices.contains(device)) {
            try {
                java.lang.String name = device.getName();
                Log.d("scanmanual2",device.getName());
                Log.d("ThermyFound", name);
                Log.d("autodevice_detailsfound",name);
                // Devices with an empty name are not listed.
                if (name.length() != 0) {
                    // The three exact names LORVERIO FEVERWATCH, MEDXING-SpO2 and LORVERIO go to the
                    // final else, which stores "boolType/strAddress" as the value. Every other
                    // name is matched below and stored with the value "/".
                    if (!name.equals("LORVERIO FEVERWATCH") &&
                            !name.equals("MEDXING-SpO2") && !name.equals("LORVERIO")) {
                        if(name.equals("MEDXING-SpO2")){
                            mBtDevices.add(device);
                            mBtDevicesValues.add("/");
                            mBtDevicesAdapter.notifyDataSetChanged();
                            BaseActivity.appendLog(getCurrentTime()+"-"+pat_id+" - SPO2 found - "+device.getAddress());
                            BaseActivity.crashlyticsLog(getCurrentTime()+"-"+pat_id+" - SPO2 found - "+device.getAddress(),0,TAG);
                            java.lang.String msg = getCurrentTime()+"-"+pat_id+" - SPO2 found - "+device.getAddress();
                            Throwable ex = new Throwable(msg);
                        }else if(name.equals("MEDXING-NIBP")){
                            mBtDevices.add(device);
                            mBtDevicesValues.add("/");
                            mBtDevicesAdapter.notifyDataSetChanged();
                        }else if(name.equals("MEDXING-BGM")) {
                            mBtDevices.add(device);
                            mBtDevicesValues.add("/");
                            mBtDevicesAdapter.notifyDataSetChanged();
                        }else if(name.equals("SFBPBLE")) {
                            mBtDevices.add(device);
                            mBtDevicesValues.add("/");
                            mBtDevicesAdapter.notifyDataSetChanged();
                        }else if (name.contains("meter+")) {
                            Log.d("devicescanlist1","GLUCO "+device.getName()+" ---- "+checkDeviceExist(device.getAddress()));
                            if (checkDeviceExist(device.getAddress())) {
                                rlBGMConnection.setBackgroundResource(R.drawable.greenmode);
                                rlLandBGMStatus.setBackgroundResource(R.drawable.greenmode);
                                mBtDevices.add(device);
                                mBtDevicesValues.add("/");
                                mBtDevicesAdapter.notifyDataSetChanged();
                                // Marks the glucose status tiles green and creates its CSV file
                                // (type 5) once the meter is listed.
                                createCsvFile(5);
                                Log.d("BGM", "Connected2");

                                rlRoundBgm.setBackgroundResource(R.drawable.roundselected);
                            }

                        }else if(name.contains("BLESmart_")){
                            Log.d("devicescanlist1","BP "+device.getName()+" ---- "+checkDeviceExist(device.getAddress()));
                            if(checkDeviceExist(device.getAddress())){
                                rlBPConnection.setBackgroundResource(R.drawable.greenmode);
                                rlLandBPStatus.setBackgroundResource(R.drawable.greenmode);
                                mBtDevices.add(device);
                                mBtDevicesValues.add("/");
                                mBtDevicesAdapter.notifyDataSetChanged();
                                // Clears the previous BP reading when a known BP device is found.
                                tvDiastolic.setText("");
                                tvSystolic.setText("");
                                // These BP views are cleared only in landscape.
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    tvBPDiastolic.setText("");
                                    tvBPSystolic.setText("");
                                }
                                createCsvFile(6);
                                rlRoundBP.setBackgroundResource(R.drawable.roundselected);
                            }
                        }else if(name.contains("NIBP01")){

                            mBtDevices.add(device);
                            mBtDevicesValues.add("/");
                            mBtDevicesAdapter.notifyDataSetChanged();
                        }else if(name.contains("LORVERIO")) {
                            mBtDevices.add(device);
                            mBtDevicesValues.add("/");
                            mBtDevicesAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Log.d("device_detailsadd", name+" Mac id "+device.getAddress());
                        mBtDevices.add(device);
                        mBtDevicesValues.add(boolType + "/" + strAddress);
                        mBtDevicesAdapter.notifyDataSetChanged();
                    }
                }
                return;
            } catch (Exception e) {
                return;
            }
        }

    }

    /**
     * Marks the temperature sensor as connected. It then sets up CSV logging when storage
     * permission is already held and schedules a check for the sensor staying offline.
     */
    @Override
    public void onFWConnected() {
        temp_prg.setVisibility(View.GONE);
        rlMode.setVisibility(View.VISIBLE);
        rlMode.setBackgroundResource(R.drawable.greenmode);
        rlRoundTemp.setBackgroundResource(R.drawable.roundselected);
        Log.d("fwconnected","3true");
        Constant.isFWDisconnected = false;
        BluetoothLetempService.block = 1;
        // A new connection starts with an empty offline data list and block reset to 1.
        Constant.offlinedatalist.clear();
        java.lang.String permissions[] = {"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        Log.d("permissionsstorage", java.lang.String.valueOf(hasPermissions(activity.getApplicationContext(), permissions)));
        // Without storage permission the CSV file is not created here. Request code 5 identifies
        // this request in the permission result callback.
        if (!hasPermissions(activity.getApplicationContext(), permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, 5);
        } else {
            createCsvFile(0);
        }
        rlRefresh.setVisibility(View.GONE);

        // show refresh and disconnect if the sensor is still offline after the timeout
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSharedPreferences.getBoolean("fwoffline", true)) {
                    rlRefresh.setVisibility(View.VISIBLE);
                    BluetoothLetempService.disconnect();
                }
            }
        }, 400000);

        try {

            // The dialog is dismissed on the UI thread. Any failure here is ignored so that it
            // cannot interrupt the connect handling above.
            if (disconnectAlertDialog != null && disconnectAlertDialog.isShowing()) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        disconnectAlertDialog.dismiss();
                    }
                });
            }
        } catch (Exception ex) {
        }

    }

    /**
     * strType is one hex digit: 0-2 black, 3-5 brown, 6-7 red, 8-9 orange, A-B green, C-D blue,
     * E-F violet. Lowercase letters and any other value leave the colour unchanged.
     */
    @Override
    public void onFWColorCodeUpdate(java.lang.String strType) {
        if (strType.equals("0") || strType.equals("1") || strType.equals("2")) {
            relSensorColor.setBackgroundResource(R.color.fwblack);
        } else if (strType.equals("3") || strType.equals("4") || strType.equals("5")) {
            relSensorColor.setBackgroundResource(R.color.fwbrown);
        } else if (strType.equals("6") || strType.equals("7")) {
            relSensorColor.setBackgroundResource(R.color.fwred);
        } else if (strType.equals("8") || strType.equals("9")) {
            relSensorColor.setBackgroundResource(R.color.fworange);
        } else if (strType.equals("A") || strType.equals("B")) {
            relSensorColor.setBackgroundResource(R.color.fwgreen);
        } else if (strType.equals("C") || strType.equals("D")) {
            relSensorColor.setBackgroundResource(R.color.fwblue);
        } else if (strType.equals("E") || strType.equals("F")) {
            relSensorColor.setBackgroundResource(R.color.fwviolet);
        }
    }

    /**
     * When the auto scan stops, this tries to reconnect an SPO2 device found in the scan. The
     * manual device list is shown only when no SPO2 device got connected and the scan saw at least
     * one device. Constant.isSearchListshown keeps the list from being opened twice: once it is
     * set, later scan stops only refresh the adapter.
     */
    @Override
    public void onAutoScanStop() {
        try{
            mManualSearchDialog.stopSearch();

            if (!Constant.isSearchListshown) {

                Log.d("devicelist", "Not shown");
                boolean allow_FW = mSharedPreferences.getBoolean("fw_monitor", true);
                boolean allow_SPO = mSharedPreferences.getBoolean("spo_monitor", true);

                if(checkBluetooth()){
                    // Only while the SPO2 monitor is on in the settings. With exactly one SPO2
                    // device, a connection is tried without comparing it to the saved SPOAddress.
                    // With several, only the saved one or a known one is tried.
                    if (allow_SPO && mSpoDevices.size() == 1) {
                        showLog("devicelist", "spo 1");
                        java.lang.String deviceAddress = mSpoDevices.get(0).getAddress();

                        java.lang.String savedAddress = Injection.getSharedPreference().getString("SPOAddress");

                        if (!Constant.isSpoConnected) {
                            showSnackBar("Connecting to "+activity.getResources().getString(R.string.organization)+" SPO2");
                        }
                        // connect returning true is the only path that saves the device and sets
                        // Constant.isSpoConnected.
                        if (mBleControl.connect(mSpoDevices.get(0), false, "")) {
                            showLog("devicelist", "spo connected" + mSpoDevices.get(0).getAddress());
                            saveBleDevices("LORVERIO SPO2", mSpoDevices.get(0).getAddress(), "1");
                            Constant.isSpoConnected = true;
                        }
                        if (checkDeviceExist(mSpoDevices.get(0).getAddress())) {

                            db.open();
                            int deletedcount = db.getdeleteddeviceexist(mSpoDevices.get(0).getAddress());
                            // A known device is reconnected only while db reports a count of at
                            // most one for its address.
                            if (deletedcount <= 1) {
                                if (!Constant.isSpoConnected) {
                                    showSnackBar("Connecting to "+activity.getResources().getString(R.string.organization)+" SPO2");
                                }
                                if (mBleControl.connect(mSpoDevices.get(0), false, "")) {
                                    showLog("devicelist", "spo connected" + mSpoDevices.get(0).getAddress());
                                    saveBleDevices("LORVERIO SPO2", mSpoDevices.get(0).getAddress(), "1");
                                    Constant.isSpoConnected = true;
                                }

                            }

                        }else if(mBtAllDevices.size()!=0){
                            Log.d("devicecountauto","spomorethan1");
                            mManualSearchDialog.show();
                            mBtDevicesAdapter.notifyDataSetChanged();
                            Constant.isSearchListshown = true;
                            Constant.isSpoConnected = false;
                        }
                    }else if(allow_SPO && mSpoDevices.size()!=0){
                        showLog("devicelist","spo size"+mSpoDevices.size());
                        //connect to previously saved device if exist
                        for(int i=0;i<mSpoDevices.size();i++) {
                            java.lang.String deviceAddress = mSpoDevices.get(i).getAddress();

                            java.lang.String savedAddressSPO = Injection.getSharedPreference().getString("SPOAddress");
                            if (savedAddressSPO.length() != 0 && (savedAddressSPO.equals(deviceAddress))) {
                                if (!Constant.isSpoConnected) {
                                    showSnackBar("Connecting to "+activity.getResources().getString(R.string.organization)+" SPO2");
                                }
                                if (mBleControl.connect(mSpoDevices.get(i), false, "")) {
                                    showLog("devicelist", "spo connected" + mSpoDevices.get(i).getAddress());
                                    saveBleDevices("LORVERIO SPO2", mSpoDevices.get(i).getAddress(), "1");
                                    Constant.isSpoConnected = true;
                                }
                            }
                            if (checkDeviceExist(mSpoDevices.get(i).getAddress())) {

                                db.open();
                                int deletedcount = db.getdeleteddeviceexist(mSpoDevices.get(i).getAddress());
                                if (deletedcount <= 1) {
                                    if (!Constant.isSpoConnected) {
                                        showSnackBar("Connecting to "+activity.getResources().getString(R.string.organization)+" SPO2");
                                    }
                                    if (mBleControl.connect(mSpoDevices.get(i), false, "")) {
                                        showLog("devicelist", "spo connected" + mSpoDevices.get(i).getAddress());
                                        saveBleDevices("LORVERIO SPO2", mSpoDevices.get(i).getAddress(), "1");
                                        Constant.isSpoConnected = true;
                                    }

                                }

                            }

                            // Only on the last device can it be known that none of them connected,
                            // so the manual list is opened there and not inside earlier
                            // iterations.
                            if(i==mSpoDevices.size()-1 && !Constant.isSpoConnected){
                                if(mBtAllDevices.size()!=0) {
                                    Log.d("devicecountauto", "spomorethan1");
                                    mManualSearchDialog.show();
                                    mBtDevicesAdapter.notifyDataSetChanged();
                                    Constant.isSearchListshown = true;
                                    Constant.isSpoConnected = false;
                                }
                            }
                        }
                    }
                }
            } else {
                Log.d("devicelist", "Allreadyshown");
                mBtDevicesAdapter.notifyDataSetChanged();
            }
        }catch(Exception ex){

        }
    }

    @Override
    public void onAutoFoundDevice(BluetoothDevice btdevice, boolean isautoconnect, String devicevalues) {
        Log.d("blescan6", "Found - "+btdevice.getName());
        // A device already in the list is ignored entirely. Names matching none of the three
        // accepted ones are never added, so meter and BLESmart devices reach their branches below
        // every time they are seen.
        if (!mBtAllDevices.contains(btdevice)) {
            try {
                BluetoothDevice device = btdevice;
                String deviceName = device.getName();
                // Devices without a name are ignored. Any exception while handling a device is
                // swallowed, so one bad entry does not stop later scans.
                if (deviceName != null) {
                    if (deviceName.length() != 0) {
                        if (deviceName.equals("LORVERIO FEVERWATCH") || deviceName.equals("MEDXING-SpO2") || deviceName.equals("LORVERIO")) {
                            // mBtAllDevices and mBtAllDevicesValues are appended together and must
                            // stay index-aligned. Each value is "<autoconnect>/<devicevalues>".
                            mBtAllDevices.add(device);
                            mBtAllDevicesValues.add(isautoconnect + "/" + devicevalues);
                            mBtDevicesAdapter.notifyDataSetChanged();
                        }
                    }

                    if (deviceName.equals("LORVERIO FEVERWATCH")) {
                        // mFWDevices and mFWDevicesValues stay index-aligned in the same way.
                        if (!mFWDevices.contains(device)) {
                            mFWDevices.add(device);
                            mFWDevicesValues.add(isautoconnect + "/" + devicevalues);
                        }
                    } else if (deviceName.equals("MEDXING-SpO2")) {
                        if (!mSpoDevices.contains(device)) {
                            mSpoDevices.add(device);
                        }
                        appendLog(getCurrentTime() + "-" + pat_id + " - SPO2 found - " + device.getAddress());
                        crashlyticsLog(getCurrentTime() + "-" + pat_id + " - SPO2 found - " + device.getAddress(), 0, TAG);
                        new Throwable(getCurrentTime() + "-" + pat_id + " - SPO2 found - " + device.getAddress());
                    } else if (deviceName.contains("meter+")) {
                        // The connected state is shown only for a meter already recorded by
                        // checkDeviceExist.
                        if (checkDeviceExist(device.getAddress())) {
                            rlBGMConnection.setBackgroundResource(R.drawable.greenmode);
                            rlLandBGMStatus.setBackgroundResource(R.drawable.greenmode);
                            createCsvFile(5);
                            Log.d("BGM", "Connected1");
                            rlRoundBgm.setBackgroundResource(R.drawable.roundselected);
                        }
                    } else if (deviceName.contains("BLESmart_")) {
                        if (checkDeviceExist(device.getAddress())) {
                            rlBPConnection.setBackgroundResource(R.drawable.greenmode);
                            rlLandBPStatus.setBackgroundResource(R.drawable.greenmode);
                            tvDiastolic.setText("");
                            tvSystolic.setText("");
                            createCsvFile(6);
                            // The separate BP labels are cleared only in landscape.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                tvBPDiastolic.setText("");
                                tvBPSystolic.setText("");
                            }
                            rlRoundBP.setBackgroundResource(R.drawable.roundselected);
                        }
                    }
                }
            } catch (Exception e) {

            }

        }
    }


    @Override
    public void onOxiReceiveData(String data) {

        // Reset on every packet so that a packet without a usable temperature publishes an empty
        // Fahrenheit value instead of the previous one.
        tempf = "";
        String millis = getCurrentMillies();
        String time = getDate(Long.parseLong(millis));
        Log.d("OxiValuesdata",data);
        // The packet must hold at least five "/:/"-separated fields in the order spo2, bpm, pi,
        // temperature, rpm. A shorter packet throws before anything is updated.
        String[] array = data.split("/:/");
        String spo2 = array[0];
        String bpm = array[1];
        String pi = array[2];
        String temperature = array[3];
        String rpm = array[4];

        this.spo2Latest = spo2;
        String patId = Injection.getSharedPreference().getString("patid");
        pat_id = patId;
        String roxindex = "";
        try {
            mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
            String fio2 = mSharedPreferences.getString("fio2","21");
            // An rpm of "0" would divide by zero, so ROX is skipped and reported as "0". Any parse
            // failure below reports it as "". Example: spo2 96, rpm 16 and the default fio2 21
            // give 96 / (16 * 21) * 100 = 28.57, shown as "ROX : 28.57 %".
            if (!rpm.equals("0")) {
                double fio2values = Double.parseDouble(fio2);
                int rpmvalues = Integer.parseInt(rpm);
                int spo2Int = Integer.parseInt(spo2);
                // spo2 / (rpm * fio2) * 100
                double firstvalue = rpmvalues * fio2values;
                // spo2Int is an int but firstvalue is a double, so this is floating-point division
                // rather than integer division.
                double ROX = (spo2Int / (firstvalue)) * 100;

                DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                String result = df.format(ROX);
                roxindex = result + " %";

                if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
                    Log.d("roxindex", "" + fio2values + " / " + rpmvalues + " / " + spo2Int + " = " + ROX);
                    tvROXIndex.setText("ROX : " + result + " %");
                    if (!roxindex.equals("0")) {
                        insertCsvFile(4, getCurrentTime(Long.parseLong(millis)), String.valueOf(roxindex), Long.parseLong(millis));
                    }

                    boolean isAlertON = mSharedPreferences.getBoolean("roxalert", false);
                    String severrox = mSharedPreferences.getString("severrox", "");
                    String veryseverrox = mSharedPreferences.getString("veryseverrox", "");


                    if (isAlertON) {
                        roxThresholdAlert(severrox, veryseverrox, roxindex);
                    }
                }
                rlRoundRpm.setBackgroundResource(R.drawable.roundselected);

            } else {
                roxindex = "0";
            }
        } catch (Exception ex) {
            Log.d("exception", ex.getMessage());
            roxindex = "";
        }

        Log.d("OxiValues4home", "Spo2 :" + spo2 + " / BPM :" + bpm + " / pi :" + pi + " , "+Constant.isFWConnected);

        String epoch = getCurrentTime(Long.parseLong(millis));
        updateOxiParams(epoch,spo2,bpm,pi);

        // offset applied to the temperature, "0" when no temperature was taken
        String offsetvalue;
        // Temperature from this packet is used only when it is not "0.0" and the fever watch is
        // not connected. A reading below 1 is shown as "-" and publishes with offset "0".
        if(!temperature.equals("0.0") && !Constant.isFWConnected) {
            if(Float.parseFloat(temperature)<1){
                txtTempData.setText("-");
                txtTempTime.setText("");
                offsetvalue = "0";
            }else {
                updateFeverWatchData(epoch, temperature, 1);
                mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
                boolean tempscale = mSharedPreferences.getBoolean("temp_scale", false);
                Log.d("tempscale", String.valueOf(tempscale));

                if (tempscale) {
                    // The stored seekbar position, default 30, indexes the offset table. The unit
                    // suffix is stripped before parsing. Example: a reading of 36.5 with an offset
                    // of 0.4 becomes "36.9"; this adjusted value replaces temperature for the CSV,
                    // the cloud and the alarms.
                    int seekbarvalue = mSharedPreferences.getInt("offsetf", 30);
                    int changesvalues = seekbarvalue;
                    String changesvalue = Constant.fahrenheitOffsets[changesvalues];
                    offsetvalue = changesvalue;
                    float changevalue = Float.parseFloat(changesvalue.replace("°F", "").trim());
                    float orgtemp = Float.parseFloat(temperature);

                    float value = orgtemp + changevalue * 5 / 9;
                    // "##.##" keeps at most two decimals and drops trailing zeros, so 37.0 is
                    // formatted as "37".
                    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                    temperature = df.format(value);
                    Log.d("temp1",String.valueOf(temperature));
                    tempf = Constant.convertCelciusToFerenhit(temperature);
                    insertCsvFile(0, getCurrentTime(Long.parseLong(millis)), temperature+"/"+Constant.convertCelciusToFerenhit(temperature)+"/"+changesvalue+"", Long.parseLong(millis));
                } else {
                    int seekbarvalue = mSharedPreferences.getInt("offsetc", 30);
                    int changesvalues = seekbarvalue;
                    String changesvalue = Constant.celciusOffsets[changesvalues];
                    offsetvalue = changesvalue;
                    float changevalue = Float.parseFloat(changesvalue.replace("°C", "").trim());
                    float orgtemp = Float.parseFloat(temperature);

                    float value = orgtemp + changevalue;
                    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                    temperature = df.format(value);
                    Log.d("temp",String.valueOf(temperature));
                    tempf = Constant.convertCelciusToFerenhit(temperature);
                    insertCsvFile(0, getCurrentTime(Long.parseLong(millis)), temperature+"/"+Constant.convertCelciusToFerenhit(temperature)+"/"+changesvalue+"", Long.parseLong(millis));

                }

                rlRoundTemp.setBackgroundResource(R.drawable.roundselected);

            }
        }else
        {
            offsetvalue = "0";

        }

        Constant.temperatureF = tempf;
        // These pi and spo2 values mean the oximeter sent no valid reading. The packet is then
        // treated as a disconnect, and only the temperature, if any, is published, with empty
        // oximetry fields.
        if (!pi.equals("127.127") && !pi.equals("127.0")) {
            if (!spo2.equals("127") && !spo2.equals("0") && !spo2.equals("255")) {

                Constant.spo2 = spo2;
                Constant.bpm = bpm;
                Constant.rpm = rpm;
                Constant.spo2disconnected = false;
                insertOxiParamsinDb(spo2, bpm, pi, millis, time);

                // Latest values are keyed by patient id so readings of different patients do not
                // overwrite each other.
                Injection.getSharedPreference().put(patId + "spo2Latest", spo2);
                Injection.getSharedPreference().put(patId + "rpmLatest", rpm);
                Injection.getSharedPreference().put(patId + "bpmLatest", bpm);
                Injection.getSharedPreference().put(patId + "temperatureLatest", tempf);

                if (Injection.getSharedPreference().getBoolean("patreg")) {

                    // Values are published only when the patient is registered and an id is known.
                    if (pat_id.length() != 0) {
                        publishOxyValuestoCloud(temperature, getEpochTime(), pat_id, spo2, bpm, pi, rpm, offsetvalue, roxindex, tempf);
                    }
                }

                checkDataDrop(spo2, bpm);

            } else {
                Constant.spo2disconnected = true;
                bar_graph.setVisibility(View.GONE);
                updateOxiParams("", "-","-","");
                if (!temperature.equals("0.0")) {
                    if (Injection.getSharedPreference().getBoolean("patreg")) {
                        if (pat_id.length() != 0) {
                            publishOxyValuestoCloud(temperature, getEpochTime(), pat_id, "", "", "", "", offsetvalue, "", tempf);
                        }
                    }
                }
            }
        } else {
            Constant.spo2disconnected = true;
            bar_graph.setVisibility(View.GONE);
            tvROXIndex.setText("");
            txtRpmData.setText("");
            txtRpmTime.setText("");
            updateOxiParams("", "-","-","");
            if (!temperature.equals("0.0")) {
                if (Injection.getSharedPreference().getBoolean("patreg")) {
                    if (pat_id.length() != 0) {
                        publishOxyValuestoCloud(temperature, getEpochTime(), pat_id, "", "", "", "", offsetvalue, "", tempf);
                    }
                }
            }
        }

        if(!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
            thresholdAlarmSPO2(spo2, bpm, pi, tempf.length() != 0 && mSharedPreferences.getBoolean("temp_scale", false) ? tempf : temperature);
        }

        // Escalation runs for every packet, including those treated as disconnected above.
        spo2Escalation(spo2, epoch);
        bpmEscalation(bpm, epoch);
        rpmEscalation(rpm, epoch);
    }



    /**
     * Re-reads its settings from shared preferences on every call, so changes take effect on the
     * next packet. Limits default to 50 and 100 when unset. A non-numeric value throws
     * NumberFormatException, which is not caught here.
     */
    public static void rpmEscalation(String values,String currenttime){
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        boolean isESCON = mSharedPreferences.getBoolean("rpmescalation", false);
        boolean isSnoozeON = mSharedPreferences.getBoolean("rpmsnooze", false);
        int escTimesec = mSharedPreferences.getInt("rpmescalationsec", 5000);
        int snoozesec = mSharedPreferences.getInt("rpmsnoozesec", 5000);
        Float minrpm= mSharedPreferences.getFloat("rpmmin",50);
        Float maxrpm= mSharedPreferences.getFloat("rpmmax",100);

        if(isESCON) {
            // While isRPMAlarmShowing is true this method does nothing at all, not even the
            // in-range reset below, so the flag has to be cleared outside this method before RPM
            // can alarm again.
            if(!isRPMAlarmShowing) {
                // A zero reading is skipped without touching the escalation state, so a running
                // countdown keeps its deadline across zero packets and is neither restarted nor
                // cleared by them.
                if (Float.parseFloat(values) == 0) {
                    // a zero reading raises no alarm

                } else if (Float.parseFloat(values) <= minrpm) {
                    Log.d("AlarmStepRPM1", values + " - " + minrpm);
                    if (!isRPMAlarminEsclationTime) {
                        // The escalation value is added straight to currentTimeMillis, so it is in
                        // milliseconds despite the key name. The default of 5000 means a breach
                        // must last 5 s. Low and high breaches share one deadline, so a swing from
                        // low to high does not restart the countdown.
                        rpmAlarmExpectedTime = System.currentTimeMillis() + escTimesec;
                        isRPMAlarminEsclationTime = true;
                        Log.d("AlarmStepRPM2", values + " - " + minrpm + " - " + rpmAlarmExpectedTime);
                    }

                    if (isRPMAlarminEsclationTime) {
                        long currentTime = System.currentTimeMillis();
                        Log.d("AlarmStepRPM3", values + " - " + minrpm + " - " + rpmAlarmExpectedTime + " - " + currentTime);
                        // The deadline is checked in the same call that arms it, so an escalation
                        // time of 0 or less alarms on the first out-of-range reading.
                        if (currentTime >= rpmAlarmExpectedTime) {
                            Log.d("AlarmStepRPM4", "Alarm RPM Value is low");
                            // The deadline is consumed before the snooze and open-dialog checks.
                            // If the alarm is snoozed or another threshold dialog is already open,
                            // nothing is shown, and the next out-of-range reading starts a fresh
                            // countdown.
                            isRPMAlarminEsclationTime = false;
                            rpmAlarmExpectedTime = 0;
                            if (!isRPMAlarmSnoozed) {
                                if (alertThresholdDialog == null ) {
                                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                    // Only the beep is muted during a video call; the dialog is
                                    // still shown.
                                    if(!isVideoCallinProgress)
                                        mPlayer2.start();

                                    if (isSnoozeON) {
                                        isRPMAlarmShowing = true;
                                        showThresholdAlertwithSnooze("RPM value is too low!!", RPMMIN);
                                    } else {
                                        isRPMAlarmShowing = true;
                                        showThresholdAlert("RPM value is too low!!", RPMMIN);
                                    }

                                    Log.d("RPMSMSSend0",String.valueOf(isRPMSMSsend));
                                    if(isRPMSMSsend) {
                                        String doctorname = Injection.getSharedPreference().getString("slctdr");
                                        String doctorno = Injection.getSharedPreference().getString("slctdrno");
                                        String doctoremail = Injection.getSharedPreference().getString("slctdrmail");
                                        if (doctorno.length() != 0) {
                                            Date c = Calendar.getInstance().getTime();

                                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                            String formattedDate = df.format(c);
                                            Log.d("Current Time = ", currenttime);
                                            sendMessage(doctorno, "Respiratory Rate Breach at " + values + " Rpm" + " for "+pat_id+" - " + txtPatName.getText().toString() + " at " + formattedDate);
                                        }
                                        // Cleared even when no doctor number is stored, so at most
                                        // one SMS goes out per excursion. Only an in-range reading
                                        // sets it back to true.
                                        isRPMSMSsend = false;
                                    }
                                }
                            } else {
                                Log.d("AlarmStepRPM5", "Alarm is Snoozed");
                            }
                        }
                    }
                } else if (Float.parseFloat(values) >= maxrpm) {
                    Log.d("AlarmStepRPM1", values + " - " + maxrpm);
                    if (!isRPMAlarminEsclationTime) {
                        rpmAlarmExpectedTime = System.currentTimeMillis() + escTimesec;
                        isRPMAlarminEsclationTime = true;
                        Log.d("AlarmStepRPM2", values + " - " + maxrpm + " - " + rpmAlarmExpectedTime);
                    }

                    if (isRPMAlarminEsclationTime) {
                        long currentTime = System.currentTimeMillis();
                        Log.d("AlarmStepRPM3", values + " - " + maxrpm + " - " + rpmAlarmExpectedTime + " - " + currentTime);
                        if (currentTime >= rpmAlarmExpectedTime) {
                            Log.d("AlarmStepRPM4", "Alarm RPM Value is high");
                            isRPMAlarminEsclationTime = false;
                            rpmAlarmExpectedTime = 0;
                            if (!isRPMAlarmSnoozed) {
                                if (alertThresholdDialog == null ) {
                                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                    if(!isVideoCallinProgress)
                                        mPlayer2.start();


                                    if (isSnoozeON) {
                                        isRPMAlarmShowing = true;
                                        showThresholdAlertwithSnooze("RPM value is too high!!", RPMMAX);
                                    } else {
                                        isRPMAlarmShowing = true;
                                        showThresholdAlert("RPM value is too high!!", RPMMAX);
                                    }

                                    Log.d("RPMSMSSend1",String.valueOf(isRPMSMSsend));
                                    if(isRPMSMSsend) {
                                        String doctorname = Injection.getSharedPreference().getString("slctdr");
                                        String doctorno = Injection.getSharedPreference().getString("slctdrno");
                                        String doctoremail = Injection.getSharedPreference().getString("slctdrmail");
                                        if (doctorno.length() != 0) {
                                            Date c = Calendar.getInstance().getTime();

                                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                            String formattedDate = df.format(c);
                                            Log.d("Current Time = ", currenttime);
                                            sendMessage(doctorno, "Respiratory Rate Breach at " + values + " Rpm" + " for "+pat_id+" - " + txtPatName.getText().toString() + " at " + formattedDate);
                                        }
                                        isRPMSMSsend = false;
                                    }
                                }
                            } else {
                                Log.d("AlarmStepRPM5", "Alarm is Snoozed");
                            }
                        }
                    }
                } else {
                    // An in-range reading resets every piece of RPM alarm state, including the SMS
                    // flag, so the next breach escalates from scratch.
                    Log.d("AlarmStepRPM0", values + " - " + minrpm + " - " + maxrpm);
                    isRPMAlarmShowing = false;
                    isRPMAlarminEsclationTime = false;
                    rpmAlarmExpectedTime = 0;
                    isRPMSMSsend = true;
                }
            }
        }
    }

    /**
     * Holds the vital-sign alarm logic as static state. Each reading passes through an escalation
     * delay, then an optional snooze, then one SMS per episode.
     */

    public static void bpmEscalation(java.lang.String value, java.lang.String currTimeinScan) {
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        boolean isEscelated = mSharedPreferences.getBoolean("bpmescalation", false);
        boolean isSnoozed = mSharedPreferences.getBoolean("bpmsnooze", false);
        int escalationTime = mSharedPreferences.getInt("bpmescalationsec", 5000);
        int snoozetime = mSharedPreferences.getInt("bpmsnoozesec", 5000);
        Float minValue = mSharedPreferences.getFloat("bpmmin", 50);
        Float maxValue = mSharedPreferences.getFloat("bpmmax", 100);
        // Readings are ignored unless escalation is turned on in preferences. They are also
        // ignored while this vital's alarm is on screen, so a dialog never stacks on top of its
        // own alarm.
        if (isEscelated) {
            if (!isBPMAlarmShowing) {
                // Both bounds are inclusive: a value equal to the minimum counts as low. The value
                // must be a parseable number, or Float.parseFloat throws.
                if (Float.parseFloat(value) <= minValue) {
                    Log.d("AlarmStepBPM1", value + " - " + minValue);
                    if (!isBPMAlarminEsclationTime) {
                        // Starts the escalation window on the first out-of-range reading. The
                        // alarm fires only if a later reading is still out of range once the
                        // window has passed. Example: with the default 5000, a low reading at
                        // t=1000 ms sets the expected time to 6000, and a low reading at 6200
                        // raises the alarm.
                        bpmAlarmExpectedTime = System.currentTimeMillis() + escalationTime;
                        isBPMAlarminEsclationTime = true;
                        Log.d("AlarmStepBPM2", value + " - " + minValue + " - " + bpmAlarmExpectedTime);
                    }
                    if (isBPMAlarminEsclationTime) {
                        long currentTime = System.currentTimeMillis();
                        Log.d("AlarmStepBPM3", value + " - " + minValue + " - " + bpmAlarmExpectedTime + " - " + currentTime);
                        if (currentTime >= bpmAlarmExpectedTime) {
                            Log.d("AlarmStepBPM4", "Alarm BPM Value is low");
                            // The window is cleared before the snooze and dialog checks. So a
                            // reading that is snoozed, or blocked by another open dialog, makes
                            // the next out-of-range reading start a fresh full window.
                            isBPMAlarminEsclationTime = false;
                            bpmAlarmExpectedTime = 0;
                            if (!isBPMAlarmSnoozed) {
                                // All vitals share one dialog slot. If any threshold dialog is
                                // open, this alarm is dropped without sound or SMS.
                                if (alertThresholdDialog == null) {
                                    // A new player is created for every alarm, even during a video
                                    // call. The dialog buttons always call stop on it, so it must
                                    // exist even when the beep is not played.
                                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                    if (!isVideoCallinProgress)
                                        mPlayer2.start();
                                    // The snooze preference decides whether the dialog offers a
                                    // Snooze button.
                                    if (isSnoozed) {
                                        isBPMAlarmShowing = true;
                                        showThresholdAlertwithSnooze("BPM value is too low!!", BPMMIN);
                                    } else {
                                        isBPMAlarmShowing = true;
                                        showThresholdAlert("BPM value is too low!!", BPMMIN);
                                    }
                                    Log.d("BPMSMSSend0", java.lang.String.valueOf(isBPMSMSsend));
                                    // Only one SMS is sent per out-of-range episode. The flag is
                                    // re-armed only by an in-range reading, so dismissing or
                                    // snoozing the dialog does not allow another SMS.
                                    if (isBPMSMSsend) {
                                        java.lang.String doctorName = Injection.getSharedPreference().getString("slctdr");
                                        java.lang.String doctorNumber = Injection.getSharedPreference().getString("slctdrno");
                                        java.lang.String doctorMail = Injection.getSharedPreference().getString("slctdrmail");
                                        // An empty stored number means no SMS goes out, but the
                                        // flag below is still cleared.
                                        if (doctorNumber.length() != 0) {
                                            Date date = Calendar.getInstance().getTime();
                                            // Formatted with the device's default locale and time
                                            // zone.
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                            java.lang.String formattedDate = dateFormat.format(date);
                                            Log.d("Current Time = ", currTimeinScan);
                                            // The message text reads txtPatName, so the patient
                                            // name view must be set before any SMS is sent.
                                            HomeActivity.sendMessage(doctorNumber, "Pulse Rate Breach at " + value + " Ppm for " + pat_id + " - " + txtPatName.getText().toString() + " at " + formattedDate);
                                        }
                                        isBPMSMSsend = false;
                                    }
                                }
                            } else {
                                Log.d("AlarmStepBPM5", "Alarm is Snoozed");
                            }
                        }
                    }
                } else if (Float.parseFloat(value) >= maxValue) {
                    Log.d("AlarmStepBPM1", value + " - " + maxValue);
                    // The low and high branches share one window. A reading that jumps straight
                    // from low to high keeps the running timer and does not restart it.
                    if (!isBPMAlarminEsclationTime) {
                        bpmAlarmExpectedTime = System.currentTimeMillis() + escalationTime;
                        isBPMAlarminEsclationTime = true;
                        Log.d("AlarmStepBPM2", value + " - " + maxValue + " - " + bpmAlarmExpectedTime);
                    }
                    if (isBPMAlarminEsclationTime) {
                        long currentTime = System.currentTimeMillis();
                        Log.d("AlarmStepBPM3", value + " - " + maxValue + " - " + bpmAlarmExpectedTime + " - " + currentTime);
                        if (currentTime >= bpmAlarmExpectedTime) {
                            Log.d("AlarmStepBPM4", "Alarm BPM Value is high");
                            isBPMAlarminEsclationTime = false;
                            bpmAlarmExpectedTime = 0;
                            if (!isBPMAlarmSnoozed) {
                                if (alertThresholdDialog == null) {
                                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                    if (!isVideoCallinProgress)
                                        mPlayer2.start();
                                    if (isSnoozed) {
                                        isBPMAlarmShowing = true;
                                        showThresholdAlertwithSnooze("BPM value is too high!!", BPMMAX);
                                    } else {
                                        isBPMAlarmShowing = true;
                                        showThresholdAlert("BPM value is too high!!", BPMMAX);
                                    }
                                    Log.d("BPMSMSSend1", java.lang.String.valueOf(isBPMSMSsend));
                                    if (isBPMSMSsend) {
                                        java.lang.String doctorName = Injection.getSharedPreference().getString("slctdr");
                                        java.lang.String doctorNumber = Injection.getSharedPreference().getString("slctdrno");
                                        java.lang.String doctorMail = Injection.getSharedPreference().getString("slctdrmail");
                                        if (doctorNumber.length() != 0) {
                                            Date date = Calendar.getInstance().getTime();
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                            java.lang.String formattedDate = dateFormat.format(date);
                                            Log.d("Current Time = ", currTimeinScan);
                                            HomeActivity.sendMessage(doctorNumber, "Pulse Rate Breach at " + value + " Ppm for " + pat_id + " - " + txtPatName.getText().toString() + " at " + formattedDate);
                                        }
                                        isBPMSMSsend = false;
                                    }
                                }
                            } else {
                                Log.d("AlarmStepBPM5", "Alarm is Snoozed");
                            }
                        }
                    }
                } else {
                    Log.d("AlarmStepBPM0", value + " - " + minValue + " - " + maxValue);
                    isBPMAlarmShowing = false;
                    isBPMAlarminEsclationTime = false;
                    bpmAlarmExpectedTime = 0;
                    isBPMSMSsend = true;
                }
            }
        }
    }

    public static void spo2Escalation(java.lang.String value, java.lang.String currTimeinScan) {
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        boolean isEscelated = mSharedPreferences.getBoolean("spoescalation", false);
        boolean isSnoozed = mSharedPreferences.getBoolean("sposnooze", false);
        int escalationTime = mSharedPreferences.getInt("spoescalationsec", 5000);
        int snoozetime = mSharedPreferences.getInt("sposnoozesec", 5000);
        Float minValue = mSharedPreferences.getFloat("spomin", 50);
        Float maxValue = mSharedPreferences.getFloat("spomax", 100);
        if (isEscelated) {
            if (!isSpOAlarmShowing) {
                // SpO2 raises an alarm only at or below the minimum. Any higher reading takes the
                // reset branch.
                if (Float.parseFloat(value) <= minValue) {
                    Log.d("AlarmStep1", value + " - " + minValue);
                    if (!isSpOAlarminEsclationTime) {
                        spoAlarmExpectedTime = System.currentTimeMillis() + escalationTime;
                        isSpOAlarminEsclationTime = true;
                        Log.d("AlarmStep2", value + " - " + minValue + " - " + spoAlarmExpectedTime);
                    }
                    if (isSpOAlarminEsclationTime) {
                        long currentTime = System.currentTimeMillis();
                        Log.d("AlarmStep3", value + " - " + minValue + " - " + spoAlarmExpectedTime + " - " + currentTime);
                        if (currentTime >= spoAlarmExpectedTime) {
                            Log.d("AlarmStep4", "Alarm SpO2 Value is low");
                            isSpOAlarminEsclationTime = false;
                            spoAlarmExpectedTime = 0;
                            if (!isSpOAlarmSnoozed) {
                                if (alertThresholdDialog == null) {
                                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                    if (!isVideoCallinProgress)
                                        mPlayer2.start();
                                    if (isSnoozed) {
                                        isSpOAlarmShowing = true;
                                        showThresholdAlertwithSnooze("SPO2 value is too low!!", SPO2MIN);
                                    } else {
                                        isSpOAlarmShowing = true;
                                        showThresholdAlert("SPO2 value is too low!!", SPO2MIN);
                                    }
                                    Log.d("SpO2SMSSend0", java.lang.String.valueOf(isSpOSMSsend));
                                    if (isSpOSMSsend) {
                                        java.lang.String doctorName = Injection.getSharedPreference().getString("slctdr");
                                        java.lang.String doctorNumber = Injection.getSharedPreference().getString("slctdrno");
                                        java.lang.String doctorMail = Injection.getSharedPreference().getString("slctdrmail");
                                        if (doctorNumber.length() != 0) {
                                            Date date = Calendar.getInstance().getTime();
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                            java.lang.String formattedDate = dateFormat.format(date);
                                            Log.d("Current Time = ", currTimeinScan);
                                            HomeActivity.sendMessage(doctorNumber, "Oxygen Saturation Breach at " + value + " % for " + pat_id +" - "+ txtPatName.getText().toString() + " at " + formattedDate);
                                        }
                                        isSpOSMSsend = false;
                                    }
                                }
                            } else {
                                Log.d("AlarmStep5", "Alarm is Snoozed");
                            }
                        }
                    }
                } else {
                    Log.d("AlarmStep0", value + " - " + minValue);
                    isSpOAlarmShowing = false;
                    isSpOAlarminEsclationTime = false;
                    spoAlarmExpectedTime = 0;
                    isSpOSMSsend = true;
                }
            }
        }
    }

    public static void showThresholdAlertwithSnooze(final java.lang.String msg, final int type) {

        // Dialogs must be built on the UI thread, and callers may run on another thread.
        // alertThresholdDialog is set only when this runnable runs, not when the method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                android.app.AlertDialog.Builder adb;

                // A device-default light dialog theme is used from API 21 on. Older versions get
                // the builder's default theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    adb = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                else
                    adb = new android.app.AlertDialog.Builder(activity);

                adb.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(msg)
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))

                        .setPositiveButton("Snooze",

                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Snooze hides the dialog and suppresses this vital's
                                        // alarms until the delayed reset runs. Readings during the
                                        // snooze still consume escalation windows but raise
                                        // nothing.
                                        if(type == SPO2MIN) {
                                            isSpOAlarmShowing = false;
                                            isSpOAlarmSnoozed = true;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                            // The value is passed to postDelayed, which takes
                                            // milliseconds, so the default 5000 is five seconds.
                                            int snoozetime = mSharedPreferences.getInt("sposnoozesec", 5000);
                                            // The Handler is made inside a click callback, so the
                                            // reset runs on the main thread.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d("AlarmStep6", "Alarm is Snooze Removed");
                                                    isSpOAlarmSnoozed = false;
                                                    isSpOAlarmShowing = false;
                                                    isSpOAlarminEsclationTime = false;
                                                    spoAlarmExpectedTime=0;
                                                }
                                            }, snoozetime);
                                        }
                                        else if(type == BPMMIN) {
                                            isBPMAlarmShowing = false;
                                            isBPMAlarmSnoozed = true;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                            int snoozetime = mSharedPreferences.getInt("bpmsnoozesec", 5000);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d("AlarmStepBPM6", "Alarm is Snooze Removed");
                                                    isBPMAlarmSnoozed = false;
                                                    isBPMAlarmShowing = false;
                                                    isBPMAlarminEsclationTime = false;
                                                    bpmAlarmExpectedTime=0;
                                                }
                                            }, snoozetime);
                                        }else if(type == BPMMAX) {
                                            isBPMAlarmShowing = false;
                                            isBPMAlarmSnoozed = true;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                            int snoozetime = mSharedPreferences.getInt("bpmsnoozesec", 5000);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d("AlarmStepBPM6", "Alarm is Snooze Removed");
                                                    isBPMAlarmSnoozed = false;
                                                    isBPMAlarmShowing = false;
                                                    isBPMAlarminEsclationTime = false;
                                                    bpmAlarmExpectedTime=0;
                                                }
                                            }, snoozetime);
                                        }else if(type == RPMMIN) {
                                            isRPMAlarmShowing = false;
                                            isRPMAlarmSnoozed = true;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                            int snoozetime = mSharedPreferences.getInt("rpmsnoozesec", 5000);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d("AlarmStepRPM6", "Alarm is Snooze Removed");
                                                    isRPMAlarmSnoozed = false;
                                                    isRPMAlarmShowing = false;
                                                    isRPMAlarminEsclationTime = false;
                                                    rpmAlarmExpectedTime=0;
                                                }
                                            }, snoozetime);
                                        }else if(type == RPMMAX) {
                                            isRPMAlarmShowing = false;
                                            isRPMAlarmSnoozed = true;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                            int snoozetime = mSharedPreferences.getInt("rpmsnoozesec", 5000);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d("AlarmStepRPM6", "Alarm is Snooze Removed");
                                                    isRPMAlarmSnoozed = false;
                                                    isRPMAlarmShowing = false;
                                                    isRPMAlarminEsclationTime = false;
                                                    rpmAlarmExpectedTime=0;
                                                }
                                            }, snoozetime);
                                        }

                                    }
                                }).setNegativeButton("Ok",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Ok ends the alert without snoozing. Monitoring resumes on the
                                // next reading, and a persisting breach raises the alarm again
                                // after a new window. The SMS stays blocked until a reading is
                                // back in range.
                                if(type == SPO2MIN) {
                                    isSpOAlarmShowing = false;
                                    isSpOAlarmSnoozed = false;
                                    alertThresholdDialog = null;
                                    spoAlarmExpectedTime=0;
                                    dialog.dismiss();
                                    mPlayer2.stop();
                                }else if(type == BPMMIN) {
                                    isBPMAlarmShowing = false;
                                    isBPMAlarmSnoozed = false;
                                    alertThresholdDialog = null;
                                    bpmAlarmExpectedTime=0;
                                    dialog.dismiss();
                                    mPlayer2.stop();
                                }else if(type == BPMMAX) {
                                    isBPMAlarmShowing = false;
                                    isBPMAlarmSnoozed = false;
                                    alertThresholdDialog = null;
                                    bpmAlarmExpectedTime=0;
                                    dialog.dismiss();
                                    mPlayer2.stop();
                                }else if(type == RPMMIN) {
                                    isRPMAlarmShowing = false;
                                    isRPMAlarmSnoozed = false;
                                    alertThresholdDialog = null;
                                    rpmAlarmExpectedTime=0;
                                    dialog.dismiss();
                                    mPlayer2.stop();
                                }else if(type == RPMMAX) {
                                    isRPMAlarmShowing = false;
                                    isRPMAlarmSnoozed = false;
                                    alertThresholdDialog = null;
                                    rpmAlarmExpectedTime=0;
                                    dialog.dismiss();
                                    mPlayer2.stop();
                                }
                            }
                        }).setIcon(R.drawable.alert_icon);
                // Stored so the escalation methods can see that a dialog is open and skip new
                // alarms.
                alertThresholdDialog = adb.create();
                alertThresholdDialog.show();
            }
        });
    }

    /**
     * Same alert without a Snooze button. Ok here clears only the showing and snooze flags, not
     * the expected time.
     */
    public static void showThresholdAlert(final java.lang.String msg, final int type) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                android.app.AlertDialog.Builder adb;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    adb = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                else
                    adb = new android.app.AlertDialog.Builder(activity);

                adb.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(msg)
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                        .setNegativeButton("Ok",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Resetting isSpOAlarmShowing lets the next SpO2 reading
                                        // be evaluated again.
                                        if(type == SPO2MIN) {
                                            isSpOAlarmShowing = false;
                                            isSpOAlarmSnoozed = false;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                        }
                                        else if(type == BPMMIN) {
                                            isBPMAlarmShowing = false;
                                            isBPMAlarmSnoozed = false;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                        }else if(type == BPMMAX) {
                                            isBPMAlarmShowing = false;
                                            isBPMAlarmSnoozed = false;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                        }else if(type == RPMMAX) {
                                            isRPMAlarmShowing = false;
                                            isRPMAlarmSnoozed = false;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                        }else if(type == RPMMIN) {
                                            isRPMAlarmShowing = false;
                                            isRPMAlarmSnoozed = false;
                                            alertThresholdDialog = null;
                                            dialog.dismiss();
                                            mPlayer2.stop();
                                        }
                                    }
                                }).setIcon(R.drawable.alert_icon);
                alertThresholdDialog = adb.create();
                alertThresholdDialog.show();
            }
        });
    }

    private void roxThresholdAlert(java.lang.String min_threshold, java.lang.String sevre_threshold, java.lang.String roxvalue) {
        try {

            Log.d("roxsnooze", java.lang.String.valueOf(Constant.ROXSNOOZE));


            double min = Double.parseDouble(min_threshold);
            double sevre = Double.parseDouble(sevre_threshold);
            float temp_serv = Float.parseFloat(roxvalue.replace("%",""));
            // The default is 3600000 ms, which is one hour.
            Constant.ROXSNOOZEDURATION = mSharedPreferences.getInt("roxsnoozeduration", 3600000);


            // The alert fires only at or below min and only while Constant.ROXSNOOZE is true.
            // Values above min do nothing.
            if (temp_serv <= min) {
                if (Constant.ROXSNOOZE) {

                    java.lang.String err_message = " ROX Index  - " + roxvalue;
                    java.lang.String alret_pop_message = " ROX Index  - " + roxvalue;


                    Date date1 = Calendar.getInstance().getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    java.lang.String date2 = dateFormat.format(date1);


                    Log.d("Current Time = ", date2);

                    java.lang.String drname = Injection.getSharedPreference().getString("slctdr");
                    java.lang.String dr_no = Injection.getSharedPreference().getString("slctdrno");

                    if (temp_serv <= min) {
                        err_message = "";
                        alret_pop_message = "";
                        // Very severe breach
                        if (temp_serv <= sevre) {

                            err_message = "ROX Breach at " + roxvalue + " for " + pat_id + " - " + txtPatName.getText().toString() +" at " +date2;


                            alret_pop_message = " ROX Index value is Very Severe";

                        } else {
                            err_message = "ROX Breach at " + roxvalue + " for " + pat_id + " - " + txtPatName.getText().toString()+" at " +date2;
                            alret_pop_message = " ROX Index value is Severe";

                        }
                    }

                    // The guard against a showing threshold dialog stops repeated readings from
                    // stacking beeps, dialogs and messages. Only the first breach while the dialog
                    // is open sends one.
                    if ((thresholdDialog == null || !thresholdDialog.isShowing())) {
                        // show dialog
                        mPlayer2 = MediaPlayer.create(activity, com.lorverio.ivitalsdk.R.raw.beep);
                        // The beep is created but stays silent during a video call. The dialog and
                        // message are still sent.
                        if (!isVideoCallinProgress)
                            mPlayer2.start();

                        showAlert(alret_pop_message, "roxmin", 0);

                        sendMessage(dr_no, err_message);

                    }
                }
            }

        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }
    }

    @Override
    public void onRPMReceiveData(java.lang.String resprate) {
        Log.d("rpmrate3", java.lang.String.valueOf(resprate));
        java.lang.String rate = resprate;
        java.lang.String millies = getCurrentMillies();
        long time_millies = Long.parseLong(millies);
        java.lang.String date = getCurrentTime(time_millies);
        // A rate of zero is treated as no reading. Integer.parseInt throws on non-integer input
        // such as "12.5".
        if (Integer.parseInt(rate) != 0) {
            // Restricted users get no display update and no CSV record.
            boolean restrictedUser = Injection.getSharedPreference().getBoolean("isuserrestricted");
            getEpochTime();

            if (!restrictedUser) {
                // plotRRData is a one-shot flag. The chart and tvRR take a single point and then
                // the flag is cleared until something sets it again.
                if (plotRRData) {
                    addEntry(Float.parseFloat(rate), typeRR, getddmmmyyyyformatdate(date));
                    tvRR.setText(java.lang.String.valueOf(rate));
                    plotRRData = false;
                }

                // These views update on every non-zero reading, regardless of plotRRData.
                txtRpmData.setText(java.lang.String.valueOf(rate));

                txtRpmTime.setText(getddmmmyyyyformatdate(date));
                if (!resprate.equals("0")) {
                    insertCsvFile(3, getCurrentTime(time_millies), java.lang.String.valueOf(rate), time_millies);
                }
            }
        }
    }

    private void escalationLogic(java.lang.String rate) {

        // This throws NumberFormatException before anything is posted if rate is not numeric.
        final Float temp_1 = Float.parseFloat(rate);

        // The preferences are re-read on the UI thread for every reading, so changed settings
        // apply to the next one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
                int fwescalationsec = mSharedPreferences.getInt("fwescalationsec", 5000);

                int fwsnoozesec = mSharedPreferences.getInt("fwsnoozesec", 5000);

                boolean fwescalation = mSharedPreferences.getBoolean("fwescalation", false);
                boolean fwsnooze = mSharedPreferences.getBoolean("fwsnooze", false);
                Float min = 28f;
                Float max = 40f;

                boolean scale = mSharedPreferences.getBoolean("temp_scale", false);

                // With temp_scale set, the stored Celsius bounds (default 28 to 40) are converted
                // before being compared with temp_1. Without it they are used as stored.
                if (scale) {
                    min = Float.valueOf(Constant.convertCelciusToFerenhit(java.lang.String.valueOf(mSharedPreferences.getFloat("fwmin", 28.0f))));
                    max = Float.valueOf(Constant.convertCelciusToFerenhit(java.lang.String.valueOf(mSharedPreferences.getFloat("fwmax", 40.0f))));

                } else if (!scale) {
                    min = mSharedPreferences.getFloat("fwmin", 28.0f);
                    max = mSharedPreferences.getFloat("fwmax", 40.0f);

                }


                if(fwescalation){
                    if (fwsnooze) {
                        // With snooze enabled, out-of-range readings escalate only while
                        // Constant.fw_snooze is true. Otherwise the reading is ignored entirely,
                        // including the flag reset below.
                        if (Constant.fw_snooze) {
                            Constant.fw_snz_dur = fwsnoozesec;
                            // The comparisons are strict, so a reading exactly at min or max
                            // counts as in range.
                            if (temp_1 < min) {

                                Log.d("temp_serv_less",java.lang.String.valueOf(temp_1));
                                // Each out-of-range reading replaces fw_operation with a new
                                // FWOperation and executes it.
                                fw_operation = new FWOperation(fwescalationsec, fwsnoozesec, fwescalation, fwsnooze, min, max, java.lang.String.valueOf(temp_1));
                                fw_operation.execute();

                            } else if (temp_1 > max) {
                                Log.d("temp_serv_high",java.lang.String.valueOf(temp_1));
                                fw_operation = new FWOperation(fwescalationsec,fwsnoozesec,  fwescalation, fwsnooze,min,max, java.lang.String.valueOf(temp_1));
                                fw_operation.execute();

                            } else {
                                // An in-range reading re-arms both the high and the low message
                                // flags.
                                Constant.fw_high_msg = true;
                                Constant.fw_low_msg = true;
                            }
                        }
                    } else {

                        if (temp_1 < min) {

                            Log.d("temp_servs_less",java.lang.String.valueOf(temp_1));
                            fw_operation = new FWOperation(fwescalationsec,fwsnoozesec,  fwescalation, fwsnooze, min, max, java.lang.String.valueOf(temp_1));
                            fw_operation.execute();

                        } else if (temp_1 > max) {
                            Log.d("temp_servs_high",java.lang.String.valueOf(temp_1));
                            fw_operation = new FWOperation(fwescalationsec, fwsnoozesec, fwescalation, fwsnooze,min,max, java.lang.String.valueOf(temp_1));
                            fw_operation.execute();

                        } else {
                            Constant.fw_high_msg = true;
                            Constant.fw_low_msg = true;
                        }
                    }

                }
            }
        });



    }


    @Override
    public void onBatteryUpdateData(java.lang.String rate) {

        ivBatteryLevel.setVisibility(View.VISIBLE);
        // Bands by level: above 90 full, 81 to 90 level 4, 61 to 80 level 3, 41 to 60 level 2, 40
        // and below red. Non-numeric input throws NumberFormatException.
        int batterylevel = Integer.parseInt(rate);


        if (batterylevel > 90) {
            ivBatteryLevel.setImageDrawable(activity.getResources().getDrawable(com.lorverio.ivitalsdk.R.drawable.battery_full));
        } else if (batterylevel > 80) {
            ivBatteryLevel.setImageDrawable(activity.getResources().getDrawable(com.lorverio.ivitalsdk.R.drawable.battery_4));
        } else if (batterylevel > 60) {
            ivBatteryLevel.setImageDrawable(activity.getResources().getDrawable(com.lorverio.ivitalsdk.R.drawable.battery_3));
        } else if (batterylevel > 40) {
            ivBatteryLevel.setImageDrawable(activity.getResources().getDrawable(com.lorverio.ivitalsdk.R.drawable.battery_2));
        } else if (batterylevel > 20) {
            ivBatteryLevel.setImageDrawable(activity.getResources().getDrawable(com.lorverio.ivitalsdk.R.drawable.battery_red));
        } else if (batterylevel <= 20) {
            ivBatteryLevel.setImageDrawable(activity.getResources().getDrawable(com.lorverio.ivitalsdk.R.drawable.battery_red));
        }

    }

    @Override
    public void onAutoScanFWStop() {
        if (!isConnecteFWNear) {
            // The count starts at 0 and goes up once per scan stop while the device is not near.
            // The alert shows on the 31st consecutive stop, and the count resets to 0 so the cycle
            // repeats.
            if (isConnecteFWNearCount == 30) {
                isConnecteFWNearCount = 0;
                Constant.isFWDisconnected = true;
                // Any dialog already showing is dismissed first, so only one out-of-range dialog
                // is on screen at a time.
                if (outofRangeDialog != null) {
                    if (outofRangeDialog.isShowing())
                        outofRangeDialog.dismiss();
                }
                showOutofRangeAlert();

            } else {
                isConnecteFWNearCount++;
            }
        }
    }


    @Override
    public void onOfflineFeverwatchData(java.lang.String rate, java.lang.String date) {

        Log.d("thermydata", rate + " , " + date);

        // Data arriving proves the device is reachable again, so a pending out-of-range dialog is
        // closed.
        if (outofRangeDialog != null) {
            if (outofRangeDialog.isShowing())
                outofRangeDialog.dismiss();
        }

        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);

        boolean scale = mSharedPreferences.getBoolean("temp_scale", false);
        java.lang.String lastsyncs = mSharedPreferences.getString("lastsync", "");
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a");

        Date date1 = null;
        Date date2 = null;
        try {

            date2 = formatter.parse(lastsyncs);
            System.out.println(date2);
            date1 = formatter.parse(date);
            Log.d("diffminutes2", lastsyncs + " , " + date);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            long millis1 = cal1.getTimeInMillis();
            long millis2 = cal2.getTimeInMillis();

            long diff = millis1 - millis2;

            Log.d("diffminutes3", cal1.getTimeInMillis() + " , " + cal2.getTimeInMillis());
            // Integer division truncates toward zero, so a 59.9 minute gap counts as 59 and does
            // not alert.
            long diffminutes = diff / (60 * 1000);
            Log.d("diffminutes", diffminutes + "");


            // warn when the device clock and the last sync differ by an hour or more
            if (diffminutes < 0) {

                if (Math.abs(diffminutes) >= 60) {
                    showSyncAlert();
                }
            } else {
                if (diffminutes >= 60) {

                    showSyncAlert();

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // lastsync is updated only after the drift check above, so the check always compares the
        // new reading with the one before it.
        Injection.getSharedPreference()
                .put("lastsync", date);
        java.lang.String cuffed = "";

        if (scale) {
            txtTemperatureScale.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.temperatureinfer));
            // The stored value is an index into the offsets table, and 30 is its default. The
            // entry's unit suffix is stripped and the rest parsed as a signed float, which is
            // added to the raw reading.
            int temp_loc = mSharedPreferences.getInt("offsetf", 30);
            cuffed = Constant.fahrenheitOffsets[temp_loc];
            float offset = Float.parseFloat(cuffed.replace("°F", "").trim());
            float finalTemp = Float.parseFloat(rate) + offset;
            Log.d("temp1", java.lang.String.valueOf(finalTemp));
            java.lang.String epochtime = getEpochTime(date);

            // "##.##" keeps at most two decimals and drops trailing zeros. Example: 36.4 plus an
            // offset of 0.3 gives 36.7, shown as "36.7" rather than "36.70".
            DecimalFormat df1 = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            rate = df1.format(finalTemp);
            if (Injection.getSharedPreference().getBoolean("remote_monitor")) {
                if (!lastsyncs.equals(date)) {
                    publish("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), offset);
                    publishtoCloud("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), getDate());
                }
            }
            // In this branch the chart receives the value passed through convertCelciusToFerenhit,
            // while the Celsius branch below passes rate unchanged.
            updateFeverWatchData(date, Constant.convertCelciusToFerenhit(rate), 0);
        } else {
            txtTemperatureScale.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.temperatureincelcius));
            int temp_loc = mSharedPreferences.getInt("offsetc", 30);
            cuffed = Constant.celciusOffsets[temp_loc];
            float offset = Float.parseFloat(cuffed.replace("°C", "").trim());
            float finalTemp = Float.parseFloat(rate) + offset;
            java.lang.String epochtime = getEpochTime(date);

            DecimalFormat df1 = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            rate = df1.format(finalTemp);
            if (Injection.getSharedPreference().getBoolean("remote_monitor")) {
                if (!lastsyncs.equals(date)) {
                    publish("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), offset);
                    publishtoCloud("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), getDate());

                }
            }
            Log.d("temp", java.lang.String.valueOf(finalTemp));
            updateFeverWatchData(date, rate, 0);
        }


        Log.d("insertdata", rate + " type 0");
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        Date creation_date = null;
        try {
            creation_date = sdf.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        long creation_date_msec = creation_date.getTime();
        if (mSharedPreferences.getBoolean("temp_scale", false)) {
            java.lang.String tempinFer = Constant.convertCelciusToFerenhit(rate);
            // The CSV value has the form reading/fahrenheit/offset entry, for example
            // "36.7/<converted>/<table entry>". It is written the same way whichever scale is
            // selected.
            insertCsvFile(0, date, rate + "/" + tempinFer +"/"+ cuffed, creation_date_msec);
            Constant.temperatureF = tempinFer;
        } else {
            java.lang.String tempinFer = Constant.convertCelciusToFerenhit(rate);
            insertCsvFile(0, date, rate +"/"+ tempinFer + "/"+cuffed, creation_date_msec);
            Constant.temperatureF = tempinFer;
        }

        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        int fwescalationsec = mSharedPreferences.getInt("fwescalationsec", 5000);

        int fwsnoozesec = mSharedPreferences.getInt("fwsnoozesec", 5000);

        boolean fwescalation = mSharedPreferences.getBoolean("fwescalation", false);
        boolean fwsnooze = mSharedPreferences.getBoolean("fwsnooze", false);
        // These bounds are only compared and logged here. No escalation is started from this
        // method.
        Float min = mSharedPreferences.getFloat("fwmin", 28.0f);
        Float max = mSharedPreferences.getFloat("fwmax", 40.0f);

        if (Float.parseFloat(rate) < min) {
            Log.d("temp_less",rate);
        } else if (Float.parseFloat(rate) > max) {
            Log.d("temp_high",rate);
        }

    }


    @Override
    public  void onThermyOfflineFeverwatchData(java.lang.String rate, java.lang.String date) {

        Log.d("thermydata", rate + " , " + date);

        if (outofRangeDialog != null) {
            if (outofRangeDialog.isShowing())
                outofRangeDialog.dismiss();
        }

        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);

        boolean scale = mSharedPreferences.getBoolean("temp_scale", false);

        java.lang.String lastsyncs = mSharedPreferences.getString("lastsync", "");
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a");

        // The previous lastsync is read into lastsyncs before this overwrite, so the
        // !lastsyncs.equals(date) checks below still compare against the earlier reading. A repeat
        // of the same timestamp is stored but not published again.
        Injection.getSharedPreference()
                .put("lastsync", date);
        java.lang.String cuffed = "";

        if (scale) {
            txtTemperatureScale.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.temperatureinfer));
            int temp_loc = mSharedPreferences.getInt("offsetf", 30);
            cuffed = Constant.fahrenheitOffsets[temp_loc];
            float offset = Float.parseFloat(cuffed.replace("°F", "").trim());
            float finalTemp = Float.parseFloat(rate) + offset;
            Log.d("temp1", java.lang.String.valueOf(finalTemp));
            java.lang.String epochtime = getEpochTime(date);

            DecimalFormat df1 = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            rate = df1.format(finalTemp);
            if (Injection.getSharedPreference().getBoolean("remote_monitor")) {
                if (!lastsyncs.equals(date)) {
                    publish("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), offset);
                    publishtoCloud("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), getDate());
                }
            }
            updateFeverWatchData(date, Constant.convertCelciusToFerenhit(rate), 0);
        } else {
            txtTemperatureScale.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.temperatureincelcius));
            int temp_loc = mSharedPreferences.getInt("offsetc", 30);
            cuffed = Constant.celciusOffsets[temp_loc];
            float offset = Float.parseFloat(cuffed.replace("°C", "").trim());
            float finalTemp = Float.parseFloat(rate) + offset;
            java.lang.String epochtime = getEpochTime(date);

            DecimalFormat df1 = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            rate = df1.format(finalTemp);
            if (Injection.getSharedPreference().getBoolean("remote_monitor")) {
                if (!lastsyncs.equals(date)) {
                    publish("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), offset);
                    publishtoCloud("0", java.lang.String.valueOf(finalTemp), java.lang.String.valueOf(epochtime), getDate());

                }
            }
            Log.d("temp", java.lang.String.valueOf(finalTemp));
            updateFeverWatchData(date, rate, 0);
        }


        Log.d("insertdata", rate + " type 0");
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        Date creation_date = null;
        try {
            creation_date = sdf.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        long creation_date_msec = creation_date.getTime();
        if (mSharedPreferences.getBoolean("temp_scale", false)) {
            java.lang.String tempinFer = Constant.convertCelciusToFerenhit(rate);
            insertCsvFile(0, date, rate + "/" + tempinFer +"/"+ cuffed, creation_date_msec);
            Constant.temperatureF = tempinFer;
        } else {
            java.lang.String tempinFer = Constant.convertCelciusToFerenhit(rate);
            insertCsvFile(0, date, rate +"/"+ tempinFer + "/"+cuffed, creation_date_msec);
            Constant.temperatureF = tempinFer;
        }

        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        int fwescalationsec = mSharedPreferences.getInt("fwescalationsec", 5000);

        int fwsnoozesec = mSharedPreferences.getInt("fwsnoozesec", 5000);

        boolean fwescalation = mSharedPreferences.getBoolean("fwescalation", false);
        boolean fwsnooze = mSharedPreferences.getBoolean("fwsnooze", false);
        Float min = mSharedPreferences.getFloat("fwmin", 28.0f);
        Float max = mSharedPreferences.getFloat("fwmax", 40.0f);

        if (Float.parseFloat(rate) < min) {
            Log.d("temp_less",rate);
        } else if (Float.parseFloat(rate) > max) {
            Log.d("temp_high",rate);
        }

    }

    /**
     * Home screen that receives BLE device callbacks and shows pulse wave, blood pressure, glucose and
     * thermometer state. The static view fields are written from those callbacks, so they must be
     * bound before any device callback arrives.
     */

    @Override
    public void onPlethWaveReceived(final byte[] data) {
        // The whole packet as hex without spaces is compared with the previous one to detect
        // repeats.
        java.lang.String text = bytesToHexString(data).replace(" ", "");
        // When the signed byte values at offsets 6, 8, 10 and 12 all read 40, the remembered
        // packet is cleared. The packet then goes down the first-packet path below instead of
        // being compared with the last one.
        if (java.lang.String.valueOf(data[8]).equals("40") && java.lang.String.valueOf(data[6]).equals("40") && java.lang.String.valueOf(data[10]).equals("40") && java.lang.String.valueOf(data[10]).equals("40") && java.lang.String.valueOf(data[12]).equals("40")) {
            hexPlethysmograph = "";
        }
        if (hexPlethysmograph.length() == 0) {

            hexPlethysmograph = text;
            try {
                Log.d("plotpoints", "[" + data[6] + "," + data[8] + "," + data[10] + "," + data[12] + "," + data[14] + "," + data[16] + "," + data[18]);
                // Views may only be touched on the UI thread. Posting keeps these updates valid
                // whatever thread delivers the packet.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The seven even offsets 6 to 18 are the plotted amplitudes, joined with
                        // commas. A byte cast to int keeps its sign, so 0x28 gives "40" and 0xC8
                        // gives "-56".
                        java.lang.String nav = ((int) data[6]) + "," + ((int) data[8]) + "," + ((int) data[10]) + "," + ((int) data[12]) + "," + ((int) data[14]) + "," + ((int) data[16]) + "," + ((int) data[18]);
                        // The odd offsets 7 to 19 pair with the amplitudes above, one to one, in
                        // the same order.
                        java.lang.String time = ((int) data[7]) + "," + ((int) data[9]) + "," + ((int) data[11]) + "," + ((int) data[13]) + "," + ((int) data[15]) + "," + ((int) data[17]) + "," + ((int) data[19]);


                        // The patient id is re-read for each packet, so a change in preferences
                        // applies to the next packet. Nothing is published without registration
                        // and a non-empty id.
                        pat_id = Injection.getSharedPreference().getString("patid");
                        if(Injection.getSharedPreference().getBoolean("patreg") && pat_id.length() != 0) {
                            publishPulseValuestoCloud(getEpochTime(), pat_id, time, nav);
                        }

                        // Restricted users get no live wave drawing. Publishing above still
                        // happens for them.
                        if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
                            int orientation = getResources().getConfiguration().orientation;
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                   // This already runs on the UI thread, where runOnUiThread runs
                                   // its action at once. Landscape and portrait therefore draw the
                                   // same seven samples at the same point.
                                   activity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           // parseInt of String.valueOf(byte) yields the same
                                           // signed value as the byte, within -128..127.
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[6])));
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[8])));
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[10])));
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[12])));
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[14])));
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[16])));
                                           wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[18])));
                                       }
                                   });
                            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[6])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[8])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[10])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[12])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[14])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[16])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[18])));
                            }

                        }

                    }
                });
            } catch (Exception e) {
                Log.d("waveexception", e.getMessage());
            }
        } else if (hexPlethysmograph.equals(text)) {
            hexPlethysmograph = text;
        } else {
            try {
                hexPlethysmograph = text;
                Log.d("plotpoints", "[" + data[6] + "," + data[8] + "," + data[10] + "," + data[12] + "," + data[14] + "," + data[16] + "," + data[18]);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        java.lang.String nav = ((int) data[6]) + "," + ((int) data[8]) + "," + ((int) data[10]) + "," + ((int) data[12]) + "," + ((int) data[14]) + "," + ((int) data[16]) + "," + ((int) data[18]);
                        java.lang.String time = ((int) data[7]) + "," + ((int) data[9]) + "," + ((int) data[11]) + "," + ((int) data[13]) + "," + ((int) data[15]) + "," + ((int) data[17]) + "," + ((int) data[19]);
                        pat_id = Injection.getSharedPreference().getString("patid");
                        if(Injection.getSharedPreference().getBoolean("patreg") && pat_id.length() != 0) {
                            publishPulseValuestoCloud(getEpochTime(), pat_id, time, nav);
                        }

                        if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
                            int orientation = getResources().getConfiguration().orientation;
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[6])));
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[8])));
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[10])));
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[12])));
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[14])));
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[16])));
                                        wavePleth.addAmp(Integer.parseInt(java.lang.String.valueOf(data[18])));
                                    }
                                });
                            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[6])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[8])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[10])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[12])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[14])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[16])));
                                wave.addAmp(Integer.parseInt(java.lang.String.valueOf(data[18])));
                            }

                        }

                    }
                });
            } catch (Exception e) {
                Log.d("waveexception", e.getMessage());
            }
        }

        java.lang.String hexString = text.split("2396")[1];
        Log.d("wavedata", text + " - " + Arrays.toString(data));

        // Each setProgress replaces the one before, so the bar ends up showing data[19], the last
        // of the odd-offset values.
        if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
            bar_graph.setVisibility(View.VISIBLE);
            bar_graph.setProgress(data[7]);
            bar_graph.setProgress(data[9]);
            bar_graph.setProgress(data[11]);
            bar_graph.setProgress(data[13]);
            bar_graph.setProgress(data[15]);
            bar_graph.setProgress(data[17]);
            bar_graph.setProgress(data[19]);
        }

    }

    @Override
    public void onBPReceiveData(final java.lang.String systolic, final java.lang.String diastolic, java.lang.String pr) {

            Log.d("BP Received", "1");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(com.lorverio.ivitalsdk.R.id.iv_slash).setVisibility(View.VISIBLE);
                    findViewById(com.lorverio.ivitalsdk.R.id.txt_sys).setVisibility(View.VISIBLE);
                    findViewById(com.lorverio.ivitalsdk.R.id.txt_dia).setVisibility(View.VISIBLE);
                }
            });

        tvSystolic.setText(systolic);
        tvDiastolic.setText(diastolic);
        // The receipt time on the phone is used here, not a device timestamp. The millisecond
        // string is parsed once for display and once for storage.
        java.lang.String dateTime = getCurrentMillies();
        java.lang.String time = getCurrentTime(Long.parseLong(dateTime));
        // Record type 6 holds blood pressure as "systolic/diastolic/pulse", for example
        // "120/80/72". It is written whether or not the patient is registered.
        insertCsvFile(6,time,systolic+"/"+diastolic+"/"+pr,Long.parseLong(dateTime));
        // The cloud update runs only for a registered patient. The CSV write above runs in every
        // case.
        if(Injection.getSharedPreference().getBoolean("patreg")) {
            updateBPVitalvalues(systolic, diastolic, pr, Long.parseLong(dateTime));
        }

        // The landscape-only views are updated only in that orientation. In portrait, only the
        // main systolic and diastolic fields change.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvBPDiastolic.setText(diastolic);
            tvBPSystolic.setText(systolic);
            tvBPSys.setVisibility(View.VISIBLE);
            tvBPDia.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onBGMConnected() {
        showSnackBar(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.organization) + " Glucose Meter Connected");
        tvBGMStatus.setText("Connected");
        // Record type 5 is the glucose file, opened on each connect.
        createCsvFile(5);
        Log.d("BGM", "Connected");
        rlBGMConnection.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.greenmode);
        rlLandBGMStatus.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.greenmode);
        BaseActivity.appendLog("BGM connected");
        rlRoundBgm.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.roundselected);

    }

    @Override
    public void onBGMDisconnected() {
        showSnackBar(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.organization) + " Glucose Meter Disconnected");
        Log.d("BGM", "Disconnected");
        rlBGMConnection.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.redmode);
        rlLandBGMStatus.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.redmode);
        // On disconnect the strip prompt image is hidden, but the last status text is left as it
        // was.
        ivBGMStatus.setVisibility(View.GONE);
        BaseActivity.appendLog("BGM disconnected");
        rlRoundBgm.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.round);
    }

    @Override
    public void onBGMDeviceReady() {
        Log.d("BGM", "Ready");
        // Device ready and take-blood each swap the strip image and the prompt text, walking the
        // user through the test.
        ivBGMStatus.setVisibility(View.VISIBLE);
        ivBGMStatus.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.bgm_v_1);
        tvBGMStatus.setText(getResources().getString(com.lorverio.ivitalsdk.R.string.insertteststrip));
    }

    @Override
    public void onBGMServicesDiscovered() {
        Log.d("BGM", "Service Discovered");
    }

    @Override
    public void onBGMTakeBlood() {
        ivBGMStatus.setVisibility(View.VISIBLE);
        ivBGMStatus.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.bgm_v_2);
        tvBGMStatus.setText(getResources().getString(com.lorverio.ivitalsdk.R.string.inserttestblood));
    }

    @Override
  public void onBGMReceiveData(java.lang.String effea,java.lang.String sugar) {
        tvBGM.setVisibility(View.VISIBLE);
        ivBGMStatus.setVisibility(View.GONE);
        tvBGMStatus.setVisibility(View.GONE);
      // True shows the mg/dL value (sugar) and false the mmol/L value (effea), in portrait and
      // landscape views alike.
      boolean bgmUnit = Injection.getSharedPreference().getBoolean("BGMUnit");
        if (bgmUnit) {
            tvBGM.setText(sugar);
            tvBGMUnit.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mgdl));
            tvLandBGMValue.setText(sugar);
            tvLandBGMUnit.setText("BGM (" + activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mgdl) + ")");

        } else if (!bgmUnit) {
            tvBGM.setText(effea);
            tvBGMUnit.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mmol));
            tvLandBGMValue.setText(effea);
            tvLandBGMUnit.setText("BGM (" + activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mmol) + ")");
        }
      long dateTime = System.currentTimeMillis();
        // The argument order is mmol/L value, then mg/dL value, matching the call in
        // onBGMMeasurementReceiveData. The phone's current time is used as the reading time.
        showBGMDialog(activity,effea,sugar,dateTime);
    }

    @Override
    public void onBGMError() {
        ivBGMStatus.setVisibility(View.GONE);
        tvBGMStatus.setText("Error");
    }

    @Override
    public void onBGMCountDown(java.lang.String countDown) {
        ivBGMStatus.setVisibility(View.GONE);
        tvBGMStatus.setText(countDown);
    }



    @Override
    public void onBPMeasurementReceiveData(Serializable bpMeasurement) {
        // A non-null object of any other type throws ClassCastException here. Null ends the call
        // without changing the screen.
        BloodPressureMeasurement bpmeasure = (BloodPressureMeasurement) bpMeasurement;
        if (bpmeasure == null) return;
        Log.d("BP Received", "2");
        // "%.0f" rounds to a whole number, so 119.6 gives "120". Locale.ENGLISH keeps the digits
        // ASCII whatever the device locale is.
        java.lang.String systolic = java.lang.String.format(Locale.ENGLISH, "%.0f", bpmeasure.systolic);
        java.lang.String dias = java.lang.String.format(Locale.ENGLISH, "%.0f", bpmeasure.diastolic);
        java.lang.String pr = java.lang.String.format(Locale.ENGLISH, "%.0f", bpmeasure.pulseRate);
        // The device timestamp is formatted and then parsed back with the same DateFormat.
        // Precision is limited to the fields that format keeps.
        java.lang.String date = java.lang.String.format(Locale.ENGLISH, "%s", dateFormat.format(bpmeasure.timestamp));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(com.lorverio.ivitalsdk.R.id.iv_slash).setVisibility(View.VISIBLE);
                findViewById(com.lorverio.ivitalsdk.R.id.txt_sys).setVisibility(View.VISIBLE);
                findViewById(com.lorverio.ivitalsdk.R.id.txt_dia).setVisibility(View.VISIBLE);
            }
        });
        tvSystolic.setText(systolic);
        tvDiastolic.setText(dias);

        Date date1 = null;
        long timeInMilliseconds = 0;
        try {
            // If parsing fails, timeInMilliseconds stays 0. The CSV row and the cloud update then
            // carry epoch time 0.
            date1 = this.dateFormat.parse(date);
            timeInMilliseconds = date1.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvBPDiastolic.setText(dias);
            tvBPSystolic.setText(systolic);
            tvBPSys.setVisibility(View.VISIBLE);
            tvBPDia.setVisibility(View.VISIBLE);
        }


        // The CSV row uses the device timestamp, unlike onBPReceiveData, which uses the receipt
        // time.
        java.lang.String localDateTime = getCurrentTime(timeInMilliseconds);
        // The type 6 file is also created on connect. Creating it here as well covers a
        // measurement that arrives without a prior connect callback.
        createCsvFile(6);
        insertCsvFile(6,localDateTime,systolic+"/"+dias+"/"+pr,timeInMilliseconds);
        if (Injection.getSharedPreference().getBoolean("patreg")) {
            updateBPVitalvalues(systolic, dias, pr, timeInMilliseconds);
        }

    }


    @Override
    public void onBGMMeasurementReceiveData(Serializable bgmMeasurement) {
        GlucoseMeasurement measure = (GlucoseMeasurement) bgmMeasurement;

        if (measure == null) return;
        tvBGM.setVisibility(View.VISIBLE);
        ivBGMStatus.setVisibility(View.GONE);
        tvBGMStatus.setVisibility(View.GONE);
        float value = measure.value;
        // The reading is rounded to one decimal before conversion, so the converted figure comes
        // from the rounded value. For example, 5.04 mmol/L becomes "5.0", and 5.0 × 18.0182 gives
        // "90.09".
        java.lang.String val = java.lang.String.format(Locale.ENGLISH, "%.1f", measure.value);
        // Any unit other than MmolPerLiter is treated as mg/dL.
        java.lang.String unit = java.lang.String.format(Locale.ENGLISH, "%s", (measure.unit == GlucoseMeasurementUnit.MmolPerLiter ? "mmol/L" : "mg/dL"));
        java.lang.String date = java.lang.String.format(Locale.ENGLISH, "%s", dateFormat.format(measure.timestamp));
        Log.d("glucometerval", java.lang.String.valueOf(value));

        try {
            Date date1 = null;
            long timeInMilliseconds = 0;
            double convertedVal = 0;
            java.lang.String mgdlVal = "", millVal = "";
            try {
                date1 = this.dateFormat.parse(date);
                timeInMilliseconds = date1.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 18.0182 converts glucose between mmol/L and mg/dL
            if (unit.equals("mmol/L")) {
                convertedVal = Double.parseDouble(val) * 18.0182;
                mgdlVal = java.lang.String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(convertedVal));
                millVal = val;
            } else if (unit.equals("mg/dL")) {
                // For example, 100.2 mg/dL / 18.0182 = 5.561..., which "##.##" prints as "5.56".
                // The pattern caps the fraction at two digits but never truncates the integer
                // part.
                convertedVal = Double.parseDouble(val) / 18.0182;
                mgdlVal = val;
                millVal = java.lang.String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(convertedVal));
            }
          boolean bgmUnit = Injection.getSharedPreference().getBoolean("BGMUnit");
            if (bgmUnit) {
                tvBGM.setText(mgdlVal);
                tvBGMUnit.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mgdl));
                tvLandBGMValue.setText(mgdlVal);
                tvLandBGMUnit.setText("BGM (" + activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mgdl) + ")");
            } else if (!bgmUnit) {
                tvBGM.setText(millVal);
                tvBGMUnit.setText(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mmol));
                tvLandBGMValue.setText(millVal);
                tvLandBGMUnit.setText("BGM (" + activity.getResources().getString(com.lorverio.ivitalsdk.R.string.mmol) + ")");

            }

            long dateTime = System.currentTimeMillis();
            // Any dialog still showing is dismissed first, so only the newest reading is on
            // screen. Every branch ends by showing the new dialog.
            if(bgmDialog != null ) {
                if(bgmDialog.isShowing()) {
                    bgmDialog.dismiss();
                    showBGMDialog(activity,millVal,mgdlVal,timeInMilliseconds);
                }
                else {
                    showBGMDialog(activity,millVal,mgdlVal,timeInMilliseconds);
                }
            }else {
                showBGMDialog(activity, millVal, mgdlVal, timeInMilliseconds);
            }
        } catch (Exception e) {
            Log.d("bgme1", e.getMessage());
            tvBGM.setText(java.lang.String.valueOf(val));
            tvBGMUnit.setText("BGM (" + unit + ")");
            tvLandBGMValue.setText(java.lang.String.valueOf(val));
            tvLandBGMUnit.setText("BGM (" + unit + ")");

     }
    }

    @Override
    public void onThermyConnected() {
        showSnackBar("Examplecorp Thermy Connected");
        // The connect progress indicator is hidden once the thermometer reports connected.
        temp_prg.setVisibility(View.GONE);
        rlMode.setVisibility(View.VISIBLE);
        rlMode.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.greenmode);
    }

    @Override
    public void onThermyDisconnected() {
        rlMode.setVisibility(View.VISIBLE);
        rlMode.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.redmode);
        showSnackBar(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.organization) + " Thermy Disconnected");

    }

    @Override
    public void onBPConnected() {

        showSnackBar(activity.getResources().getString(com.lorverio.ivitalsdk.R.string.organization) + " BP Machine Connected");
        rlBPConnection.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.greenmode);
        rlLandBPStatus.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.greenmode);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivBPSlash.setVisibility(View.VISIBLE);
                tvSys.setVisibility(View.VISIBLE);
                tvDia.setVisibility(View.VISIBLE);
            }
        });
        rlRoundBP.setBackgroundResource(com.lorverio.ivitalsdk.R.drawable.roundselected);
        // Earlier readings are cleared so a new connection does not show values from the last
        // session.
        tvDiastolic.setText("");
        tvSystolic.setText("");
        createCsvFile(6);
        BaseActivity.appendLog("BP connected");

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvBPDiastolic.setText("");
            tvBPSystolic.setText("");
            tvBPSys.setVisibility(View.VISIBLE);
            tvBPDia.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Home screen that reacts to device callbacks for SPO2, BP and the fever watch. It updates the
     * shared views, publishes readings and status over PubNub, and raises disconnect alerts. Most
     * fields are static so callbacks and background operations can reach them through the class. Every
     * handler below uses `activity` for resources and UI-thread posting, so it must be set before any
     * callback arrives.
     */

    /**
     * Shows the BP machine as disconnected on the round, connection and landscape status views.
     */
    @Override
    public void onBPDisconnected() {
        showSnackBar(activity.getResources().getString(R.string.organization)+" BP Machine Disconnected");
        rlRoundBP.setBackgroundResource(R.drawable.round);
        rlBPConnection.setBackgroundResource(R.drawable.redmode);
        rlLandBPStatus.setBackgroundResource(R.drawable.redmode);
        appendLog("BP disconnected");
    }

    @Override
    public void onBPDeviceReady() {
        createCsvFile(6);
    }

    @Override
    public void onBPStatus(java.lang.String msg, java.lang.String info) {
        Log.d("datastatus2", msg);
        tvDiastolic.setText(msg);
    }
    /**
     * Publishes one reading to the hub channel. This happens only for a registered patient
     * ("patreg") with a non-empty access code. Any exception is logged and swallowed, so callers
     * never see a failure.
     */
    public void publishPulseValuestoCloud(java.lang.String tstamp, java.lang.String pid, java.lang.String bpm, java.lang.String spo2) {

        try {
            boolean registerBool = Injection.getSharedPreference().getBoolean("patreg");
            Log.d("isRegisteredPatient",java.lang.String.valueOf(registerBool));
            if (registerBool) {
                final java.lang.String accessCode = Injection.getSharedPreference().getString("acode");
                if (accessCode.length() != 0) {

                    // The code is lowercased only in the channel name; the payload keeps it as
                    // stored. For example, "AB12" gives channel "receive_hub_detail_ab12" with
                    // code "AB12".
                    final java.lang.String channelname = "receive_hub_detail_" + accessCode.toLowerCase();
                    Log.d("channelname", channelname);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("patientID", pid);
                        object.put("bargraph", bpm);
                        object.put("plethysmograph", spo2);
                        object.put("timeStamp", tstamp);
                        object.put("hub_name", "ivital");
                        object.put("hub_color", "FFFFFF");
                        object.put("code", accessCode);
                        object.put("state", "0");
                        object.put("type", "1");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("channelpublish", object.toString());
                    appendLog(TAG+ "publishserverinputready - " + object.toString());
                    // The payload is built and logged even when a value is empty. Only the publish
                    // is skipped if bpm or spo2 is empty. A null value throws here and ends in the
                    // outer catch.
                    if ((spo2.length() != 0) && (bpm.length() != 0)) {
                        mPubNub.publish(channelname, object, new BasicCallback());
                    }

                }

            }

        } catch (Exception ex) {
            appendLog(TAG+ "publishserverPubnubException:input - " + ex.getMessage());
            BaseActivity.crashlyticsLog(Tag + ":WebMonitoringUsingPubnubException:" + ex.getMessage(), 0, Tag);
        }

    }
    /**
     * Despite the parameter names, the value checked is `status` parsed as a temperature; `pulse`
     * and `patientid` are not read. A non-numeric status throws NumberFormatException to the
     * caller. Readings of 1 or less skip all checks.
     */
    private void thresholdAlarmSPO2(java.lang.String pulse, java.lang.String patientid, java.lang.String deviceid, java.lang.String status) {

        Float trecpulse;

        trecpulse = Float.parseFloat(status);


        if (trecpulse > 1) {
            mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Activity.MODE_PRIVATE);
            int fwescsec = mSharedPreferences.getInt("fwescalationsec", 5000);
            int fwsnoosec = mSharedPreferences.getInt("fwsnoozesec", 5000);
            boolean fwesc = mSharedPreferences.getBoolean("fwescalation", false);
            boolean fwsnoo = mSharedPreferences.getBoolean("fwsnooze", false);
            Float minc=28f;
            Float maxc=40f;

            boolean isFahrenheit = mSharedPreferences.getBoolean("temp_scale",
                    false); // getting boolean

            // Limits default to 28 and 40. When "temp_scale" is true, the stored limits are
            // converted before comparing, so the reading must already be in the chosen scale.
            if(isFahrenheit) {
                // Temp in Ferenhit
                minc = Float.valueOf(Constant.convertCelciusToFerenhit(java.lang.String.valueOf(mSharedPreferences.getFloat("fwmin", 28f))));
                maxc = Float.valueOf(Constant.convertCelciusToFerenhit(java.lang.String.valueOf(mSharedPreferences.getFloat("fwmax", 40f))));
            }else if(isFahrenheit==false){
                // Temp in Celcius
                minc = mSharedPreferences.getFloat("fwmin", 28f);
                maxc = mSharedPreferences.getFloat("fwmax", 40f);

            }
            Log.d("tempalertvalues", "Temperature Rec: " + trecpulse + " - " + "TTempMin: " + minc + "TTempMax: " + maxc + "eBool: " + fwesc + "sBool: " + fwsnoo + "eSec: " + fwescsec + "sSec: " + fwsnoosec + " snsta: " + Constant.fw_snooze + " , "
                    + Constant.fw_max_count + " , " + Constant.fw_min_count + " , " + fw_espected_time);
            // This test only decides whether to post to the UI thread. The runnable reloads the
            // preferences and limits itself, so a settings change made before it runs decides the
            // final outcome.
            if (minc > trecpulse || maxc < trecpulse) {

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Activity.MODE_PRIVATE);
                        int fwescsec = mSharedPreferences.getInt("fwescalationsec", 5000);
                        int fwsnoosec = mSharedPreferences.getInt("fwsnoozesec", 5000);
                        boolean fwesc = mSharedPreferences.getBoolean("fwescalation", false);
                        boolean fwsnoo = mSharedPreferences.getBoolean("fwsnooze", false);
                        Log.d("fwescalation",java.lang.String.valueOf(fwesc));
                        Log.d("fwsnooze", java.lang.String.valueOf(fwsnoo));
                        Log.d("fwescalationdur",java.lang.String.valueOf(fwescsec));
                        Log.d("fwsnoozedur", java.lang.String.valueOf(fwsnoosec));
                        Float min=28f;
                        Float max=40f;
                        boolean isFahrenheit = mSharedPreferences.getBoolean("temp_scale",
                                false); // getting boolean

                        if(isFahrenheit) {
                            // Temp in Ferenhit
                            min = Float.valueOf(Constant.convertCelciusToFerenhit(java.lang.String.valueOf(mSharedPreferences.getFloat("fwmin", 28f))));
                            max = Float.valueOf(Constant.convertCelciusToFerenhit(java.lang.String.valueOf(mSharedPreferences.getFloat("fwmax",40f))));
                        }else if(isFahrenheit==false){
                            // Temp in Celcius
                            min = mSharedPreferences.getFloat("fwmin", 28f);
                            max = mSharedPreferences.getFloat("fwmax", 40f);

                        }
                        // Nothing starts unless escalation is on. With snooze on, an operation
                        // starts only while Constant.fw_snooze is true, and fw_snz_dur is set to
                        // the snooze length first. With snooze off, every out-of-range reading
                        // starts a new operation. Each start replaces the instance held in
                        // fw_operation.
                        if (fwesc) {

                            if (fwsnoo) {

                                if (Constant.fw_snooze) {
                                    Constant.fw_snz_dur = fwsnoosec;
                                    if (trecpulse < min) {
                                        Log.d("temp_serv_less", java.lang.String.valueOf(trecpulse));
                                        fw_operation = new FWOperation(fwescsec, fwsnoosec, fwesc, fwsnoo, min, max, java.lang.String.valueOf(trecpulse));
                                        fw_operation.execute();

                                    } else if (trecpulse > max) {
                                        Log.d("temp_serv_high", java.lang.String.valueOf(trecpulse));
                                        fw_operation = new FWOperation(fwescsec, fwsnoosec, fwesc, fwsnoo, min, max, java.lang.String.valueOf(trecpulse));
                                        fw_operation.execute();
                                    } else {
                                        Constant.fw_high_msg = true;
                                        Constant.fw_low_msg = true;
                                    }

                                }


                            } else {

                                if (trecpulse < min) {

                                    Log.d("temp_servs_less", java.lang.String.valueOf(trecpulse));
                                    fw_operation = new FWOperation(fwescsec, fwsnoosec, fwesc, fwsnoo, min, max, java.lang.String.valueOf(trecpulse));
                                    fw_operation.execute();

                                } else if (trecpulse > max) {
                                    Log.d("temp_servs_high", java.lang.String.valueOf(trecpulse));
                                    fw_operation = new FWOperation(fwescsec, fwsnoosec, fwesc, fwsnoo, min, max, java.lang.String.valueOf(trecpulse));
                                    fw_operation.execute();
                                } else {
                                    Constant.fw_high_msg = true;
                                    Constant.fw_low_msg = true;
                                }
                            }

                        }
                    }
                });


            }

        }

        if (!deviceid.equals("127.127")) {
            if (!deviceid.equals("127.0")) {

            }
        }


    }

    /**
     * Marks SPO2 as connected, hides the progress bars, prepares the CSV files, registers the
     * sensor for a registered patient, closes any disconnect dialog, clears notifications and
     * highlights the SPO2 and pulse circles.
     */
    @Override
    public void onSpoConnected() {


        showSnackBar(activity.getResources().getString(R.string.organization) + " SPO2 Connected");
        Constant.spo2disconnected=false;

        spo_prg.setVisibility(View.GONE);
        bpm_prg.setVisibility(View.GONE);

        java.lang.String[] stRequestWritePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        Log.d("permissionsstorage", java.lang.String.valueOf(hasPermissions(activity.getApplicationContext(), stRequestWritePermissions)));

        // Files are created only when both storage permissions are already held. When permission
        // is first requested (request code 4), no files are created in this call.
        if (!hasPermissions(activity.getApplicationContext(), stRequestWritePermissions)) {
            ActivityCompat.requestPermissions(activity, stRequestWritePermissions, 4);

        }else{
            createCsvFile(1);
            createCsvFile(2);
            createCsvFile(3);
            createCsvFile(4);
            createCsvFile(8);
        }

        try {
            java.lang.String sa = Injection.getSharedPreference().getString("SPOConnectedBackgroundAddress");
            appendLog(getCurrentTime() + "-" + pat_id + " - SPO2 Connected" + " - " + sa);
            crashlyticsLog(getCurrentTime() + "-" + pat_id + " - SPO2 Connected" + " - " + sa, 0, TAG);
            Throwable t = new Throwable(getCurrentTime() + "-" + pat_id + " - SPO2 Connected" + " - " + sa);

            // The sensor is registered with its address without colons; for example,
            // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". Any failure in this block is swallowed
            // so the dialog and UI updates below still run.
            if (Constant.checkPatientRegistered()) {

                final java.lang.String accessCode = Injection.getSharedPreference().getString("acode");
                registerSensor(sa.toString().replace(":", ""), "", accessCode, "self", pat_id, "1");
            }

        } catch (Exception e) {

        }

        try {
            // Dismissal is posted to the UI thread, and only when the dialog exists and is
            // showing.
            if (disconnectAlertDialog != null) {
                Log.d("disconnectalert", java.lang.String.valueOf(disconnectAlertDialog.isShowing()));
                if (disconnectAlertDialog.isShowing()) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            disconnectAlertDialog.dismiss();
                        }
                    });
                }


            }
        } catch (Exception e) {

        }
        appendLog("spo connected");

        // Cancel and clear the SPO2 disconnect notification
        if(notificationManager!=null){

            // cancelAll also removes every other notification this app has posted, not only id 0.
            notificationManager.cancel(0);
            notificationManager.cancelAll();
        }

        rlRoundSpO.setBackgroundResource(R.drawable.roundselected);

        rlRoundPpm.setBackgroundResource(R.drawable.roundselected);



    }
    public boolean isInternetAvailable() {
        try {
            // The lookup goes to the network, which the main thread may not do, so a worker
            // thread runs it and this waits for its answer.
            java.util.concurrent.FutureTask<InetAddress> lookup = new java.util.concurrent.FutureTask<>(() -> InetAddress.getByName("www.google.com"));
            new Thread(lookup).start();
            InetAddress ipAddr = lookup.get();
            return !ipAddr.equals("");
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            return false;
        }
    }
    /**
     * On SPO2 loss this publishes a status message, clears the device list and connected address,
     * and cancels the background operations. It then blanks the readings, and if
     * "disconnect_monitor" (default true) is set, it schedules the alert. Finally it restarts the
     * auto-scan.
     */
    @Override
    public void onSpoDisconnected() {
        Log.d("spodisconnected","Disconnected");
        java.lang.String accessCode = Injection.getSharedPreference().getString("acode");
        if (accessCode.length() != 0) {

            // pat_id is reloaded from preferences before use. The channel is "status_" plus
            // patient id and access code, both lowercased; for example "P7" and "AB" give
            // "status_p7_ab". Nothing is published without an access code.
            pat_id = Injection.getSharedPreference().getString("patid");
            final java.lang.String statuschannelname = "status_" + pat_id.toLowerCase() + "_" + accessCode.toLowerCase();
            Log.d("statuschannelname", statuschannelname);
            JSONObject object1 = new JSONObject();
            try {
                object1.put("patientID", pat_id);
                object1.put("devicetype", 1);
                object1.put("status", "disconnected");


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("statuschannelpublish", object1.toString());
            mPubNub.publish(statuschannelname, object1, new BasicCallback());

        }
        Constant.spo2disconnected=true;
        mSpoDevices.clear();
        mBleControl.spoDisconnect();
        Log.d("spodisconnectedd",java.lang.String.valueOf(Constant.spo2disconnected));
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Activity.MODE_PRIVATE);

        boolean isAlert = mSharedPreferences.getBoolean("disconnect_monitor",
                true); // getting boolean
        Injection.getSharedPreference().put("SPOConnectedAddress", "");

        // Each operation is cancelled only if it was ever created. A null field is simply skipped.
        if (spo_operation != null) {
            Log.d("back_spo", "spo_stopped");
            spo_operation.cancel(true);
        }
        if (bpm_operation != null) {
            Log.d("back_bpm", "bpm_stopped");
            bpm_operation.cancel(true);
        }
        if (rpm_operation != null) {
            Log.d("back_bpm", "bpm_stopped");
            rpm_operation.cancel(true);
        }

        // Every SPO2, pulse and respiration message flag is set back to true, matching what an
        // in-range temperature does for its own flags.
        Constant.spo_high_msg = true;
        Constant.spo_low_msg = true;
        Constant.bpm_high_msg = true;
        Constant.bpm_low_msg = true;
        Constant.rpm_high_msg = true;
        Constant.rpm_low_msg = true;


        txtBpmData.setText("-");
        txtSpoData.setText("-");
        txtSpoTime.setText("");
        txtBpmTime.setText("");
        txtPiData.setText("");
        txtRpmData.setText("");
        txtRpmTime.setText("");
        bar_graph.setVisibility(View.GONE);


        tvSPO.setText("-");
        tvBPM.setText("-");
        tvRR.setText("-");
        tvTime.setText("");
        // Temperature fields and the battery icon are left as they are while
        // Constant.isFWConnected is true.
        if(!Constant.isFWConnected){

            txtTempData.setText("");
            txtTempTime.setText("");
            txtOffset.setText("");
            relSensorColor.setBackground(null);
            ivBatteryLevel.setVisibility(View.GONE);
            tvTemp.setText("-");
        }
        showSnackBar(activity.getResources().getString(R.string.organization) + "-SPO2 Disconnected");

        if (isAlert) {

            // Get the doctor info
            final Handler handler = new Handler();
            // The alert waits 60000 ms, and the runnable checks mConnectionState at run time. A
            // reconnect within that minute therefore suppresses the SMS, beep and dialog. The
            // notification sent after this block goes out immediately either way.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Alert only if the SPO2 device is still disconnected
                    if (BluetoothLeSpoService.mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {


                        db.getalldoctors();
                        java.lang.String selecteddoctor = Injection.getSharedPreference().getString("slctdr");
                        java.lang.String selectedNumber = Injection.getSharedPreference().getString("slctdrno");
                        java.lang.String selectedMailId = Injection.getSharedPreference().getString("slctdrmail");

                        Date currentTime = Calendar.getInstance().getTime();

                        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy HH:mm:ss");
                        java.lang.String strDate = sdf.format(currentTime);
                        Log.d("Current Time = ", strDate);
                        java.lang.String message = "" + "Dear Sir, \n  *Critical* \n Patient : " + pat_name + "\n Device: " + activity.getResources().getString(R.string.organization) + "-OXY2 Disconnected from iVital App. @ " + strDate + " Please check immediately.\n Help : info@support.example";

                        sendMessage(selectedNumber, message);
                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                        Log.d("isVideocall", java.lang.String.valueOf(isVideoCallinProgress));

                        // The player is created either way, but the beep only sounds when no video
                        // call is in progress.
                        if (!isVideoCallinProgress) {
                            mPlayer2.start();
                        }

                        showDeviceDisconnectAlert(activity.getResources().getString(R.string.organization) + "-SPO2 Disconnected", "");


                    }

                }
            }, 60000);
            sendNotification(activity.getResources().getString(R.string.organization) + "-SPO2 Disconnected");
        }
        try{
            // Scanning restarts right after the disconnect. Failures here are swallowed so the UI
            // reset below still runs.
            mBleControl.scanAutoLeDevice(true,0,getApplicationContext());
            appendLog(getCurrentTime() + "-" + HomeActivity.pat_id + " - SPO2 Disconnected");
            crashlyticsLog(getCurrentTime() + "-" + HomeActivity.pat_id + " - SPO2 Disconnected", 0, TAG);
            Throwable t = new Throwable(getCurrentTime() + "-" + HomeActivity.pat_id + " - SPO2 Disconnected");
        }catch (Exception e){

        }

        isShowDeviceConnectAlert = true;
        appendLog("spo disconnected");


        rlRoundSpO.setBackgroundResource(R.drawable.round);

        rlRoundPpm.setBackgroundResource(R.drawable.round);

        rlRoundRpm.setBackgroundResource(R.drawable.round);
        // The temperature circle stays highlighted while the temperature service reports state 2.
        if(BluetoothLetempService.mConnectionState != BluetoothProfile.STATE_CONNECTED){
            rlRoundTemp.setBackgroundResource(R.drawable.round);
        }
    }

    /**
     * Tears down the fever watch connection, unbinds its service, stops its operation and clears
     * the saved address. It then starts scanning for advertisements before any alert.
     */
    @Override
    public void onFWDisconnected() {
        temp_prg.setVisibility(View.GONE);
        rlMode.setVisibility(View.VISIBLE);
        rlMode.setBackgroundResource(R.drawable.redmode);
        rlRoundTemp.setBackgroundResource(R.drawable.round);
        Constant.fw_low_msg = true;
        Constant.fw_high_msg = true;
        mBleControl.fwDisconnect();
        mBleControl.unbindService(this,1);
        BluetoothLetempService.stopfwoperation(true);
        Injection.getSharedPreference().put("FWConnectedAddress", "");
        Constant.isFWDisconnected=true;
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Activity.MODE_PRIVATE);

        boolean isAlert = mSharedPreferences.getBoolean("disconnect_monitor",
                true); // getting boolean
        scanforAdvertismentData();
        showSnackBar(activity.getResources().getString(R.string.organization) + " Fever Watch Disconnected");

        if (isAlert) {

            // Get the doctor info

            final Handler handler = new Handler();
            // Unlike the SPO2 path, this alert fires after 1000 ms with no check of the connection
            // state. When "disconnect_monitor" is on, the SMS, beep and dialog always follow a
            // fever watch disconnect.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    db.getalldoctors();
                    java.lang.String selecteddoctor = Injection.getSharedPreference().getString("slctdr");
                    java.lang.String selectedNumber = Injection.getSharedPreference().getString("slctdrno");
                    java.lang.String selectedMailId = Injection.getSharedPreference().getString("slctdrmail");
                    Date currentTime = Calendar.getInstance().getTime();

                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy HH:mm:ss");
                    java.lang.String strDate = sdf.format(currentTime);
                    Log.d("Current Time = ", strDate);
                    java.lang.String message = "" + "Dear Sir, \n  *Critical* \n Patient : " + pat_name + "\n Device: " + activity.getResources().getString(R.string.organization) + " Fever Watch Disconnected from iVital App. @ " + strDate + " Please check immediately.\n Help : info@support.example";

                    sendMessage(selectedNumber, message);

                    mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                    if (!isVideoCallinProgress) {
                        mPlayer2.start();
                    }

                    showDeviceDisconnectAlert(activity.getResources().getString(R.string.organization)+ " Fever Watch Disconnected", "");


                }

            }, (long) 1000);
        }

    }

   
    /**
     * The first scan runs one minute after this call, not right away.
     */
    private void scanforAdvertismentData() {
        final Handler handler = new Handler();

        // Rescans for Fever Watch advertisements every minute while location and Bluetooth are on
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkLocation()) {
                    if (checkBluetooth()) {
                        mBleControl.scanFeverWatchLeDevice(true,0, getApplicationContext());
                        // The rescan is posted again only inside the Bluetooth branch. Once
                        // location or Bluetooth is off, the loop ends for good. Only the location
                        // case prompts the user.
                        handler.postDelayed(this, 60*1000);
                    }
                } else
                    enableLocation();
            }
        },60*1000);
    }

    public static void sendMessage(String number,String message){
        // An empty number falls back to the stored caretaker phone. If that is empty too, nothing
        // is sent.
        if(number.length()==0){
            number = Injection.getSharedPreference().getString("caretakerphone");
        }
        if(number.length()!=0){
            final String message1 = message;
            final String finalNumber = number;
            // The request runs on its own thread because Android does not allow network calls on
            // the main thread.
            new Thread(){
                @Override
                public void run() {
                    try {
                        // Gives this worker thread a Looper, which Android requires before
                        // anything on it creates a Handler.
                        Looper.prepare();

                        HttpClient httpClient = new DefaultHttpClient();

                        HttpParams httpParameters = httpClient.getParams();
                        // Set the timeout in milliseconds until a connection is established.
                        int timeoutConnection = 120000;
                        // 120000 ms is two minutes. Only the connect phase is limited here.
                        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                        String URL = Constant.baseurl + Constant.message_api + finalNumber + "&message=" + URLEncoder.encode(message1, "UTF-8") + "&sender=HELYXN";

                        URL =URL.replace(" ","%20");
                        Log.d("escmessage_api", URL);

                        Log.d("escmessage1_api", URL);

                        HttpGet httpGet = new HttpGet(URL);
                        HttpResponse response = httpClient.execute(httpGet);
                        Log.d("escmessage_response", response.toString());

                    }catch(Exception e ){
                       // Failures are logged and reported, never rethrown, so the caller gets no
                       // sign of whether the message was sent.
                       Log.d("escmessage_exception",String.valueOf(e));
                        crashlyticsLog(Tag+":MessageSendUsingBash:"+e.getMessage(),0,Tag);
                    }
                }}.start();
        }


    }


    @Override
    // 当SPO2数据过来的时候，会调用这个方法

    public void onSpoReceiveData(byte[] data) {
        String spo2HexString = bytesToHexString(data).replace(" ", "");
        Log.d("spo2Hex",String.valueOf(spo2HexString));
        Log.d("spo2HexLength",String.valueOf(spo2HexString.length()));
        // Only the raw bytes go to the parser. The hex string is used for logging alone.
        mDataParser.add(data);

        Log.d("data=26", "=26");


    }
   

    @Override
    public void onFeverwatchData(String data, int address) {
        Log.d("fwtemperature",String.valueOf(data));
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        String strDate = sdf.format(date);
        Log.d("Current Time = ", strDate + " , " + data);

        Injection.getSharedPreference().put("lastsync", strDate);

        // Preferences are read again on every reading, so a change of scale or offset applies from
        // the next reading on.
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        Boolean isFerenhit = mSharedPreferences.getBoolean("temp_scale", false);
        Log.d("tempscale",String.valueOf(isFerenhit));
        String offsetStr
                = "";
        Float tempscalefactor = 0.0f;
        Float temp = 0.0f;
        if (isFerenhit) {
            txtTemperatureScale.setText(activity.getResources().getString(R.string.temperatureinfer));
            int index = mSharedPreferences.getInt("offsetf", 30);
            // The stored index (default 30) selects an offset label from the table. The unit text
            // is stripped and the rest is parsed, so a label such as "1.5 °F" gives 1.5, and a raw
            // "98.2" becomes 99.7.
            offsetStr = Constant.fahrenheitOffsets[index];
            String str = offsetStr.replace("°F", "");
            str = str.trim();
            tempscalefactor = Float.parseFloat(str);
             temp = Float.parseFloat(data)+tempscalefactor;
            Log.d("temp1", String.valueOf(temp));
         } else {
            txtTemperatureScale.setText(activity.getResources().getString(R.string.temperatureincelcius));
            int index = mSharedPreferences.getInt("offsetc", 30);
            offsetStr = Constant.celciusOffsets[index];
            String str = offsetStr.replace("°C", "");
            str = str.trim();
            tempscalefactor = Float.parseFloat(str);
             temp = Float.parseFloat(data)+tempscalefactor;
            Log.d("temp", String.valueOf(temp));
         }

        // A raw reading of exactly 0 does not update the screen. Index 0 means the value is shown
        // as received.
        if (Float.parseFloat(data) != 0) {
            updateFeverWatchData(strDate, data,0);
        }

        //publish to channel

        String onlineTime = getEpochTime();
        // DecimalFormat "##.##" keeps every integer digit and at most two decimals, dropping
        // trailing zeros, so 36.456 becomes "36.46", 101.234 becomes "101.23" and 37.0 becomes
        // "37". The zero checks, publishing and CSV rows below all use this rounded string.
        String dataCorrectedToOffset = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(temp);

        // Publishes only when remote monitoring is on, the corrected value is nonzero and address
        // is 0. The value sent is always Celsius: a Fahrenheit reading is converted first, but
        // tempscalefactor stays in the user's scale.
        if(Injection.getSharedPreference().getBoolean("remote_monitor") && Float.parseFloat(dataCorrectedToOffset) != 0 && address == 0) {

                boolean istempscaleferenhit = mSharedPreferences.getBoolean("temp_scale", false);

                if (istempscaleferenhit) {
                    String tempCelcius = Constant.convertFerenhitToCelcius(dataCorrectedToOffset);
                    publish("0", String.valueOf(tempCelcius), String.valueOf(onlineTime), tempscalefactor);
                    publishtoCloud("0", String.valueOf(tempCelcius), String.valueOf(onlineTime),getDate());

                } else {
                    publish("0", String.valueOf(dataCorrectedToOffset), String.valueOf(onlineTime), tempscalefactor);
                    publishtoCloud("0", String.valueOf(dataCorrectedToOffset), String.valueOf(onlineTime),getDate());

                }

        }


        //logger
        long timestamp = System.currentTimeMillis();
        Date dateobj = new Date(timestamp);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
        String strDate2 = sdf2.format(dateobj);

        Log.d("insertdata", dataCorrectedToOffset + " type 0");
        boolean isferenhitonDB = mSharedPreferences.getBoolean("temp_scale", false);
        // Both branches write the row as "celsius/fahrenheit/offsetLabel", whatever the display
        // scale, and Constant.temperatureF always ends up holding the Fahrenheit string.
        if(Float.parseFloat(dataCorrectedToOffset) != 0){
        if (isferenhitonDB) {

            String converted = Constant.convertFerenhitToCelcius(dataCorrectedToOffset);
            insertCsvFile(0, getCurrentTime(timestamp)
                    , converted + "/" + dataCorrectedToOffset+"/"+offsetStr, timestamp);
            Constant.temperatureF = dataCorrectedToOffset;

        } else {
            String tempFerenhit = Constant.convertCelciusToFerenhit(dataCorrectedToOffset);
            insertCsvFile(0, getCurrentTime(timestamp),
                    dataCorrectedToOffset + "/" + tempFerenhit+"/"+offsetStr, timestamp);
            Constant.temperatureF = tempFerenhit;

        }
        }

        //isthreshreached

            mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
            mSharedPreferences.getInt("fwescalationsec", 5 * 1000);
            mSharedPreferences.getInt("fwsnoozesec", 5 * 1000);

            mSharedPreferences.getBoolean("fwescalation", false);
            mSharedPreferences.getBoolean("fwsnooze", false);

            // The limits are compared with the corrected value in whichever scale is selected,
            // with no conversion. Crossing either one only writes a log line.
            Float thermoTempLow = mSharedPreferences.getFloat("fwmin", 28.0f);
            Float thermoTempHigh = mSharedPreferences.getFloat("fwmax", 40.0f);

            if (Float.parseFloat(dataCorrectedToOffset)< thermoTempLow) {

                Log.d("temp_less", dataCorrectedToOffset);

            } else if (Float.parseFloat(dataCorrectedToOffset) > thermoTempHigh) {

                Log.d("temp_high", dataCorrectedToOffset);

            }



    }
    

   
    /**
     * Does nothing for restricted users or a zero reading. In the Fahrenheit branch, index 1
     * converts the corrected value to Fahrenheit before showing it, while index 0 shows it as is.
     */
    private void updateFeverWatchData(String strDate, String data,int index) {

       Log.d("thermydata2", data + " , " + strDate);
        if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {


            mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
            Boolean isFerenhit = mSharedPreferences.getBoolean("temp_scale", false);
            Log.d("tempscale",String.valueOf(isFerenhit));
            if(Float.parseFloat(data)!=0){
            if (isFerenhit) {
                String offsetStr = "";
                txtTemperatureScale.setText(activity.getResources().getString(R.string.temperatureinfer));
                int index1 = mSharedPreferences.getInt("offsetf", 30);
                offsetStr = Constant.fahrenheitOffsets[index1];
                String str = offsetStr.replace("°F", "");
                str = str.trim();
                Float tempscalefactor = Float.parseFloat(str);
                // A zero offset hides the badge. A positive offset shows green with an explicit
                // "+". A negative offset shows red, since its text already carries the minus sign.
                if (tempscalefactor == 0) {
                    txtOffset.setVisibility(View.GONE);
                } else if (tempscalefactor > 0) {
                    txtOffset.setVisibility(View.VISIBLE);
                    txtOffset.setText("+" + str);
                    txtOffset.setTextColor(getResources().getColor(R.color.green));
                } else if (tempscalefactor < 0) {
                    txtOffset.setVisibility(View.VISIBLE);
                    txtOffset.setText(str);
                    txtOffset.setTextColor(getResources().getColor(R.color.fwred));
                }

                Float temp = 0.0f;
                if(index==0) {
                    temp = Float.parseFloat(data) + tempscalefactor;
                    txtTempData.setText(new DecimalFormat("##.##").format(temp));
                    Log.d("temp1", String.valueOf(temp));
                }else if(index== 1){
                    temp = Float.parseFloat(data) + tempscalefactor * 5 / 9;
                    txtTempData.setText(Constant.convertCelciusToFerenhit(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(temp)));
                    Log.d("temp1", String.valueOf(temp));
                }
                txtTempTime.setText(getddmmmyyyyformatdate(strDate));

                // plotTempData is a one-shot flag: one chart entry is added and the flag is
                // cleared until something sets it again.
                if(plotTempData){
                    if(index==0) {
                        addEntry(Float.parseFloat(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(temp)), typeTemp, getddmmmyyyyformatdate(strDate));
                        tvTemp.setText(new DecimalFormat("##.##").format(temp) + " °F");
                    }else if(index==1){

                        addEntry(Float.parseFloat(Constant.convertCelciusToFerenhit(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(temp))), typeTemp, getddmmmyyyyformatdate(strDate));
                        tvTemp.setText(Constant.convertCelciusToFerenhit(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(temp))+ " °F");
                    }

                    plotTempData = false;
                }


            } else {


                    txtTemperatureScale.setText(activity.getResources().getString(R.string.temperatureincelcius));
                    int index1 = mSharedPreferences.getInt("offsetc", 30);
                    String offsetStr = Constant.celciusOffsets[index1];
                    String str = offsetStr.replace("°C", "");
                    str = str.trim();
                    Float tempscalefactor = Float.parseFloat(str);


                    if (tempscalefactor == 0) {
                        txtOffset.setVisibility(View.GONE);
                    } else if (tempscalefactor > 0) {
                        txtOffset.setVisibility(View.VISIBLE);
                        txtOffset.setText("+" + str);
                        txtOffset.setTextColor(getResources().getColor(R.color.green));
                    } else if (tempscalefactor < 0) {
                        txtOffset.setVisibility(View.VISIBLE);
                        txtOffset.setText(str);
                        txtOffset.setTextColor(getResources().getColor(R.color.fwred));
                    }

                    float temp = Float.parseFloat(data) + tempscalefactor;
                    txtTempData.setText(new DecimalFormat("##.##").format(temp));
                    txtTempTime.setText(getddmmmyyyyformatdate(strDate));
                    Log.d("temp", String.valueOf(temp));

                    if (plotTempData) {

                        // Unlike the Fahrenheit branch, this plots and shows the unrounded float
                        // sum.
                        addEntry(temp, typeTemp, getddmmmyyyyformatdate(strDate));

                        tvTemp.setText(String.valueOf(temp) + " °C");

                        plotTempData = false;
                    }

                }
            }
        }
    }


    @Override
    public void onPulseReceiveData(byte[] data) {
        Log.d("stridatalength",String.valueOf(bytesToHexString(data).replace(" ", "").length()));
        // The raw bytes go straight to the pulse parser. The length is only logged.
        mPulseParser.add(data);

        Log.d("data=26", "=26");
    }

    @Override
    public void onScanStop() {

        mSearchDialog.stopSearch();

        // The toast shows only when the scan collected no devices at all.
        if (mBtDevices.size() == 0) {
            Toast.makeText(activity, activity.getString(R.string.nodevicefound), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Home screen that routes taps on the vital-sign panels, ECG frames, appointment, follow-up and
     * slider arrows. Patient fields and several views are static so that static helpers such as
     * showECGScreen can reach them through activity.
     */

    @Override
    public void onClick(View view) {
        if(view==rlLandBP){
            long startTime = System.currentTimeMillis();
            showBPDialog(activity,"","","",startTime);
        }
        else if(view==rlLandBGM){
            long startTime = System.currentTimeMillis();
            showBGMManualDialog(activity,"","",startTime);
        }
        else if(view==rlBP){
            long startTime = System.currentTimeMillis();
            showBPDialog(activity,"","","",startTime);
        }
        else if(view==rlBGM){
            // ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            // elapsedRealtime is monotonic, so the one-second guard is unaffected by changes to
            // the wall clock.
            mLastClickTime = SystemClock.elapsedRealtime();

            long startTime = System.currentTimeMillis();
            showBGMManualDialog(activity,"","",startTime);
        }
        else if(view==rlECG){
            // The ECG app is launched only for a registered patient; otherwise the registration
            // prompt is shown.
            if (Constant.checkPatientRegistered())
            {
               showECGScreen();

            }else {
                showRegisterMessage(getResources().getString(R.string.register), Constant.registeractivity, activity);
            }
        }
        else if(view==frame1){

            // All three frames delegate to rlECG so they share its registration check and launch
            // path.
            rlECG.callOnClick();
        }
        else if(view==frame2){

            rlECG.callOnClick();
        }
        else if(view==frame3){

            rlECG.callOnClick();
        }
        else if (view==rbtnVideoCall){
                // The static activity is pointed at this instance before the alert that uses it.
                activity=this;
                showAppointmentBookAlert("Do you want to book video call appointment?",this);


        }
        else if (view==rel_baby_detail){

            buttonClickEventLog("BABYDETAIL","HomeScreen","BabyDetailClicked","BabyDetailClicked",activity);
            if (Constant.checkPatientRegistered())
            {
                java.lang.String accountId=Injection.getSharedPreference().getString("acode");
                Log.d("acode",accountId);
                Intent in=new Intent(getApplicationContext(),EditPatient.class);
                in.putExtra("type",1);
                // Request code 304 is used for both EditPatient launches. The "type" extra (1
                // here, 0 from rbtnRemoteMonitor) is what tells them apart.
                activity.startActivityForResult(in,304);
            }else{
                // Connectivity is checked at tap time and stored in Constant's shared fields.
                // PhoneNumberActivity opens only when online; otherwise a snackbar is shown.
                Constant.cd = new ConnectionDetector(activity);
                Constant.isInternetPresent = Constant.cd.isConnectingToInternet();
                if (Constant.isInternetPresent) {
                    startActivity(new Intent(activity,PhoneNumberActivity.class));
                }else{

                    showSnackBar("No Internet Connection");
                }
            }
        }else if (view==rel_temp){
            buttonClickEventLog("FWPANEL","HomeScreen","FWPanelClicked","FWPanelClicked",activity);
            if (Constant.checkPatientRegistered())
            {
                // Users flagged "isuserrestricted" get no settings shortcut from this panel; the
                // tap is only logged.
                if (!Injection.getSharedPreference().getBoolean("isuserrestricted")){
                    k++;
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            // Clearing k here closes the double-tap window, so a later single tap
                            // starts counting from 1 again.
                            k = 0;
                        }
                    };
                    // The first tap schedules a reset of k after 250 ms. A second tap before the
                    // reset reaches k == 2 and opens settings for this panel's type.
                    if (k == 1) {
                        handler.postDelayed(r, 250);
                    } else if (k == 2) {
                        k=0;
                        Intent intent=new Intent(getApplicationContext(),Settings.class);
                        intent.putExtra("type","0");
                        startActivity(intent);
                    }
                }
            }else {
                showRegisterMessage(getResources().getString(R.string.register), Constant.registeractivity, activity);

            }
        }
        else if (view==rel_spo){
            buttonClickEventLog("SpO2PANEL","HomeScreen","SpO2PanelClicked","SpO2PanelClicked",activity);

            if (Constant.checkPatientRegistered())
            {
                if (!Injection.getSharedPreference().getBoolean("isuserrestricted")){
                    k++;
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            k = 0;
                        }
                    };
                    if (k == 1) {
                        handler.postDelayed(r, 250);
                    } else if (k == 2) {
                        k=0;
                        Intent intent=new Intent(getApplicationContext(),Settings.class);
                        intent.putExtra("type","1");
                        startActivity(intent);
                    }
                }
            }else {
                showRegisterMessage(getResources().getString(R.string.register), Constant.registeractivity, activity);

            }
        }
        else if (view==rel_bpm){
            buttonClickEventLog("BPMPANEL","HomeScreen","BPMPanelClicked","BPMPanelClicked",activity);

            if (Constant.checkPatientRegistered())
            {
                if (!Injection.getSharedPreference().getBoolean("isuserrestricted")){
                    k++;
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            k = 0;
                        }
                    };
                    if (k == 1) {
                        handler.postDelayed(r, 250);
                    } else if (k == 2) {
                        k=0;
                        Intent intent=new Intent(getApplicationContext(),Settings.class);
                        intent.putExtra("type","2");
                        startActivity(intent);

                    }
                }
            }else {
                showRegisterMessage(getResources().getString(R.string.register), Constant.registeractivity, activity);

            }
        }
        else if (view==rlRpm){
            buttonClickEventLog("RPMPANEL","HomeScreen","RPMPanelClicked","RPMPanelClicked",activity);

            if (Constant.checkPatientRegistered())
            {
                if (!Injection.getSharedPreference().getBoolean("isuserrestricted")){
                    k++;
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            k = 0;
                        }
                    };
                    if (k == 1) {
                        handler.postDelayed(r, 250);
                    } else if (k == 2) {
                        k=0;
                        Intent intent=new Intent(getApplicationContext(),Settings.class);
                        intent.putExtra("type","3");
                        startActivity(intent);

                    }
                }
            }else {
                showRegisterMessage(getResources().getString(R.string.register), Constant.registeractivity, activity);

            }
        }

        else if (view==rbtnRemoteMonitor){
            // remote monitoring sends under the clinic's access code: the device is registered with it first
            if (Injection.getSharedPreference().getString("acode").length() == 0) {
                showMessage("Please register this device with the clinic's access code", Constant.accesscodeactivity, activity);
            } else {
            Intent in=new Intent(getApplicationContext(),EditPatient.class);
            in.putExtra("type",0);
           activity.startActivityForResult(in,304);
            }
        }

        else if (view==rlTEMP){
            // Unlike the panels above, an unregistered tap here does nothing and shows no prompt.
            if (Constant.checkPatientRegistered())
            {
                Intent intent=new Intent(getApplicationContext(),Settings.class);
                intent.putExtra("type","0");
                startActivity(intent);
            }

        }
        else if (view==rlSPO){
            if (Constant.checkPatientRegistered())
            {
                Intent intent=new Intent(getApplicationContext(),Settings.class);
                intent.putExtra("type","1");
                startActivity(intent);
            }
        }
        else if (view==rlBPM){
            if (Constant.checkPatientRegistered())
            {
                Intent intent=new Intent(getApplicationContext(),Settings.class);
                intent.putExtra("type","2");
                startActivity(intent);
            }
        }
        else if (view==rlRpm){
            if (Constant.checkPatientRegistered())
            {
                Intent intent=new Intent(getApplicationContext(),Settings.class);
                intent.putExtra("type","3");
                startActivity(intent);

            }

        }
        else if (view==rlRR){

            if (Constant.checkPatientRegistered())
            {
            Intent intent=new Intent(getApplicationContext(),Settings.class);
            intent.putExtra("type","4");
            startActivity(intent);

        }

        }
        else if(view==btnFollowup) {
            // An empty stored account code means no follow-up request is sent; a message is shown
            // instead.
            if (Injection.getSharedPreference().getString("acode").length()!=0) {
                JSONObject json = new JSONObject();

                try {
                    showProgressbar(activity, "Please Wait!!", 0);
                    // The request body carries the account code as "code" and Constant.patid as
                    // "mrn".
                    json.put("code",Injection.getSharedPreference().getString("acode"));
                    json.put("mrn", Constant.patid);
                    new CheckPostSurgeryDetails(json).execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                showMessage("Please Enable Remote Monitoring!!",-1,activity);
            }
        }
        else if(view==rlLeftArrow){

            // With only two pages, both arrows simply toggle between them. The counter text "1/2"
            // or "2/2" tracks which page is visible.
            if (llFirstView.getVisibility() == View.VISIBLE){
                // onClick already runs on the UI thread, so runOnUiThread executes this
                // immediately rather than posting it.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        llFirstView.setVisibility(View.GONE);
                        llSecondView.setVisibility(View.VISIBLE);
                        tvSliderCount.setText("2/2");
                    }
                });

            }else if(llSecondView.getVisibility() == View.VISIBLE){
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        llFirstView.setVisibility(View.VISIBLE);
                        llSecondView.setVisibility(View.GONE);
                        tvSliderCount.setText("1/2");
                    }
                });
            }
        }
        else if(view==rlRightArrow){

            if (llFirstView.getVisibility() == View.VISIBLE){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llFirstView.setVisibility(View.GONE);
                        llSecondView.setVisibility(View.VISIBLE);
                        tvSliderCount.setText("2/2");
                    }
                });
                Log.d("vstatus",java.lang.String.valueOf(findViewById(R.id.ll_secondview).getVisibility()));
            }else if(llSecondView.getVisibility() == View.VISIBLE){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.ll_firstview).setVisibility(View.VISIBLE);
                        llSecondView.setVisibility(View.GONE);
                        tvSliderCount.setText("1/2");
                    }
                });
                Log.d("vstatus",java.lang.String.valueOf(findViewById(R.id.ll_firstview).getVisibility()));
            }
        }
        else{
            // Any view not matched above only prompts for registration when no patient is
            // registered; otherwise the tap is ignored.
            if (!Constant.checkPatientRegistered()){
                showRegisterMessage(getResources().getString(R.string.register),Constant.registeractivity,activity);
            }
        }
    }

    // Launches the KardioScreen ECG app for the stored patient, or its store page if it is not installed
    public static void showECGScreen() {

        // Patient fields are reread from shared preferences on every launch. Age and gender,
        // however, come from the static fields pat_age and gender, which this method does not
        // refresh.
        java.lang.String doctorId = Injection.getSharedPreference().getString("doctorid");
        pat_name =Injection.getSharedPreference().getString("patname");
        pat_id = Injection.getSharedPreference().getString("patid");
        pat_dob = Injection.getSharedPreference().getString("patdob");
        pat_sex = Injection.getSharedPreference().getString("gen");
        pat_date= Injection.getSharedPreference().getString("patdate");
        bed_no = Injection.getSharedPreference().getString("bedno");

        long start_time =System.currentTimeMillis();
        java.lang.String patId = pat_id;
        java.lang.String patientName = pat_name;
        java.lang.String age = pat_age;
        java.lang.String gender = HomeActivity.gender;
        java.lang.String username = "kardio.user@vendor.example";
        java.lang.String password = "YOUR_KARDIOSCREEN_PASSWORD";
        java.lang.String filePath = "/Download/ivital";
        java.lang.String hypertension = "1";
        java.lang.String diabetesMellitus = "0";
        java.lang.String symptoms = new JSONArray().toString();
        java.lang.String vitals = "";
        java.lang.String ecgMode = "6";
        java.lang.String mobileNumber = "";
        java.lang.String visitId = "";

        Intent sendIntent = new Intent();
        sendIntent.setClassName("com.imedrix.kardioscreen","com.imedrix.kardioscreen.ui.kardioscreen.KardioScreenBridgeActivity");
        sendIntent.setAction(Intent.ACTION_VIEW);
        sendIntent.putExtra("eventId", "1");//String
        sendIntent.putExtra("UHID", patId);//String
        sendIntent.putExtra("patientName", patientName);//String
        sendIntent.putExtra("age", age);//String
        sendIntent.putExtra("gender", gender);//String
        sendIntent.putExtra("username", username);//String - UserName
        sendIntent.putExtra("password", password);//String - Password
        sendIntent.putExtra("filePath", filePath);//String - File Path
        sendIntent.putExtra("displayHistory", true);//Boolean
        sendIntent.putExtra("retainPDF", false);//Boolean
        sendIntent.putExtra("hypertension", hypertension);//String
        sendIntent.putExtra("diabetes_mellitus", diabetesMellitus);//String
        sendIntent.putExtra("symptoms", symptoms);//String
        sendIntent.putExtra("vitals", vitals);//String
        sendIntent.putExtra("ecgMode", ecgMode);//String
        sendIntent.putExtra("mobile_no", mobileNumber);//String
        sendIntent.putExtra("visitId", visitId);//String
        sendIntent.putExtra("doctor_id", doctorId);//String
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        sendIntent.setType("text/plain");
        sendIntent.toUri(Intent.URI_INTENT_SCHEME);

        try {
            // This throws when the target package is not installed. The catch then opens a store
            // listing instead of the ECG app.
            activity.startActivityForResult(sendIntent, INTENT_KARDIOSCREEN);
        } catch (Exception e) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer" +
                    "?id=iMedrix+Systems"));
            activity.startActivity(intent);


        }
    }


    @Override
    public boolean onLongClick(View view) {

        // Long press on the patient detail panel offers a single "Delete" item, which opens
        // AlertActivity.
        if (view == rel_baby_detail) {
            if (Constant.checkPatientRegistered()) {
                PopupMenu popup = new PopupMenu(this, view);
                popup.getMenu().add("Delete");
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getTitle().equals("Delete")) {
                            Intent deleteintent = new Intent(getApplicationContext(), AlertActivity.class);
                            startActivity(deleteintent);
                        }
                        return false;
                    }
                });
            } else {
                showRegisterMessage(getResources().getString(R.string.register), Constant.registeractivity, activity);

            }
        }
        // Returning false leaves the long press unconsumed, so lifting the finger also delivers
        // onClick for the same view.
        return false;
    }


    /**
     * Formats each byte as two lowercase hex digits followed by a space, so {0x0A, (byte)0xFF}
     * gives "0a ff " with a trailing space. Null or empty input returns null, not an empty string.
     */
    public static java.lang.String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking turns a negative byte into 0..255; without it toHexString((byte)0xFF) would
            // give "ffffffff" instead of "ff".
            int v = src[i] & 0xFF;
            java.lang.String hv = Integer.toHexString(v);
            // A single-digit value gets a leading zero so every byte takes exactly two characters,
            // e.g. 0x0A becomes "0a".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv+" ");
        }
        return stringBuilder.toString();
    }

    /**
     * Home screen that receives BLE state callbacks and owns the app's alert dialogs. The alert
     * helpers are static and reach the screen through the static activity field, so that field must be
     * set before any of them is called.
     */

    /**
     * Shows a threshold alert from any thread by posting to the UI thread. typevalue selects the
     * counters to reset and must not be null, because length() is called on it. An empty typevalue
     * only dismisses the dialog and stops the sound. playSound is not read in this method.
     */
    public static void showAlert(final java.lang.String msg, final java.lang.String typevalue, final int playSound) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                android.app.AlertDialog.Builder builder;
                // API 21 and above get the light device-default dialog theme. Older levels use the
                // default theme.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    builder = new android.app.AlertDialog.Builder(HomeActivity.activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                } else {
                    builder = new android.app.AlertDialog.Builder(HomeActivity.activity);
                }

                builder.setTitle(activity.getResources().getString(R.string.app_name))
                        .setMessage(msg)
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                        .setPositiveButton("Snooze", new DialogInterface.OnClickListener() {
                            // Snooze mutes one alert family for its snooze duration, then clears
                            // that alert's counters. Both min and max of a family share one snooze
                            // flag.
                            public void onClick(DialogInterface di, int i) {
                                if (typevalue.length() != 0) {
                                    if (typevalue.equals("bpmmin") || typevalue.equals("bpmmax")) {
                                        // The flag is false while snoozed. The delayed task sets
                                        // it back to true after bpm_snz_dur milliseconds; for
                                        // example, 60000 gives one minute.
                                        Constant.bpm_snooze = false;
                                        Log.d("bpm_value", java.lang.String.valueOf(Constant.bpm_snooze) + " duration - " + Constant.bpm_snz_dur);
                                        // This Handler is created inside a click callback, so it
                                        // binds to the main looper. The re-enable therefore runs
                                        // on the UI thread.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                Constant.bpm_snooze = true;
                                            }
                                        }, Constant.bpm_snz_dur);
                                    } else if (typevalue.equals("rpmmin") || typevalue.equals("rpmmax")) {
                                        Constant.rpm_snooze = false;
                                        Log.d("rpm_value", java.lang.String.valueOf(Constant.rpm_snooze) + " duration - " + Constant.rpm_snz_dur);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                Constant.rpm_snooze = true;
                                            }
                                        }, Constant.rpm_snz_dur);
                                    } else if (typevalue.equals("spomin") || typevalue.equals("spomax")) {
                                        Constant.spo_snooze = false;
                                        Log.d("spo_value",  java.lang.String.valueOf(Constant.spo_snooze) + " duration - " + Constant.spo_snz_dur);

                                        // Snoozing SpO2 also cancels the running spo_operation
                                        // task, but only while it is still pending or running.
                                        if (HomeActivity.spo_operation != null && HomeActivity.spo_operation.getStatus() != AsyncTask.Status.FINISHED) {
                                            Log.d("back_spo","spo_stopped");
                                            HomeActivity.spo_operation.cancel(true);
                                        }

                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                Constant.spo_snooze = true;
                                            }
                                        }, Constant.spo_snz_dur);
                                    } else if (typevalue.equals("fwmin") || typevalue.equals("fwmax")) {
                                        Constant.fw_snooze = false;
                                        Log.d("fw_value",  java.lang.String.valueOf(Constant.fw_snooze) + " duration - " + Constant.fw_snz_dur);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                Constant.fw_snooze = true;
                                            }
                                        }, Constant.fw_snz_dur);
                                    } else if (typevalue.equals("roxmin")) {
                                        Constant.ROXSNOOZE = false;
                                        Log.d("rox_value", java.lang.String.valueOf(Constant.ROXSNOOZE) + " duration - " + Constant.ROXSNOOZEDURATION);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                Constant.ROXSNOOZE = true;
                                            }
                                        }, Constant.ROXSNOOZEDURATION);
                                    }
                                }

                                // Both buttons reset the count and the alertshow value, so the
                                // alert can be raised again from zero. An unmatched non-empty
                                // typevalue resets nothing but still dismisses.
                                if (typevalue.length() != 0) {
                                    if (typevalue.equals("bpmmin")) {
                                        Constant.bpm_min_count = 0;
                                        Constant.bpm_min_alertshow = 0;
                                    } else if (typevalue.equals("bpmmax")) {
                                        Constant.bpm_max_count = 0;
                                        Constant.bpm_max_alertshow = 0;
                                    } else if (typevalue.equals("rpmmin")) {
                                        Constant.rpm_min_count = 0;
                                        Constant.rpm_min_alertshow = 0;
                                    } else if (typevalue.equals("rpmmax")) {
                                        Constant.rpm_max_count = 0;
                                        Constant.rpm_max_alertshow = 0;
                                    } else if (typevalue.equals("spomin")) {
                                        Constant.spo_min_alertshow = 0;
                                        Constant.spo_min_count = 0;
                                    } else if (typevalue.equals("spomax")) {
                                        Constant.spo_max_alertshow = 0;
                                        Constant.spo_max_count = 0;
                                    } else if (typevalue.equals("fwmin")) {
                                        Constant.fw_min_alertshow = 0;
                                        Constant.fw_min_count = 0;
                                    } else if (typevalue.equals("fwmax")) {
                                        Constant.fw_max_alertshow = 0;
                                        Constant.fw_max_count = 0;
                                    }
                                    di.dismiss();
                                    // The sound is stopped on every path, matched or not, after
                                    // the dialog is dismissed.
                                    mPlayer2.stop();
                                } else {
                                    di.dismiss();
                                    mPlayer2.stop();
                                }
                            }
                        })
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            // Ok clears the counters without snoozing, so the alert can come back
                            // as soon as the counts build up again. Only the two SpO2 types also
                            // cancel spo_operation here.
                            public void onClick(DialogInterface di, int i) {
                                if (typevalue.length() != 0) {
                                    if (typevalue.equals("bpmmin")) {
                                        Constant.bpm_min_count = 0;
                                        Constant.bpm_min_alertshow = 0;
                                    } else if (typevalue.equals("bpmmax")) {
                                        Constant.bpm_max_count = 0;
                                        Constant.bpm_max_alertshow = 0;
                                    } else if (typevalue.equals("rpmmin")) {
                                        Constant.rpm_min_count = 0;
                                        Constant.rpm_min_alertshow = 0;
                                    } else if (typevalue.equals("rpmmax")) {
                                        Constant.rpm_max_count = 0;
                                        Constant.rpm_max_alertshow = 0;
                                    } else if (typevalue.equals("spomin")) {

                                        if (HomeActivity.spo_operation != null && HomeActivity.spo_operation.getStatus() != AsyncTask.Status.FINISHED) {
                                            Log.d("back_spo","spo_stopped");
                                            HomeActivity.spo_operation.cancel(true);
                                        }

                                        Constant.spo_min_alertshow = 0;
                                        Constant.spo_min_count = 0;
                                    } else if (typevalue.equals("spomax")) {

                                        if (HomeActivity.spo_operation != null && HomeActivity.spo_operation.getStatus() != AsyncTask.Status.FINISHED) {
                                            Log.d("back_spo","spo_stopped");
                                            HomeActivity.spo_operation.cancel(true);
                                        }

                                        Constant.spo_max_alertshow = 0;
                                        Constant.spo_max_count = 0;
                                    } else if (typevalue.equals("fwmin")) {
                                        Constant.fw_min_alertshow = 0;
                                        Constant.fw_min_count = 0;
                                    } else if (typevalue.equals("fwmax")) {
                                        Constant.fw_max_alertshow = 0;
                                        Constant.fw_max_count = 0;
                                    }
                                    di.dismiss();
                                    mPlayer2.stop();
                                } else {
                                    di.dismiss();
                                    mPlayer2.stop();
                                }

                            }
                        }).setIcon(R.drawable.alert_icon);

                // The dialog is cancelable by default, so it can also be closed without either
                // button. In that case no counters are reset and the sound is not stopped.
                thresholdDialog = builder.create();

                thresholdDialog.show();
            }
        });
    }

    /**
     * Instance method, unlike the other alerts. OK starts a scan through mBleControl using the
     * application context, so the scan is not tied to this screen's context.
     */
    public void showSyncAlert() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                android.app.AlertDialog.Builder builder;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    builder = new android.app.AlertDialog.Builder(HomeActivity.activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                } else {
                    builder = new android.app.AlertDialog.Builder(HomeActivity.activity);
                }

                builder.setTitle(activity.getResources().getString(R.string.app_name))
                        .setMessage(activity.getResources().getString(R.string.readytosync))
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int i) {
                                mBleControl.scanFeverWatchforAutoConnectLeDevice(true, 0, getApplicationContext());
                                di.dismiss();
                            }
                        })
                        .setIcon(R.drawable.alert_icon)
                        .show();
            }
        });
    }


    /**
     * Unlike the other alerts, this one is not posted through runOnUiThread. It builds views
     * directly, so it must be called on the UI thread.
     */
    public static void showOutofRangeAlert() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

        View customView = activity.getLayoutInflater().inflate(R.layout.dialoglayout, null);

        builder1.setView(customView);

        TextView tvmsg = (TextView) customView.findViewById(R.id.tvmsg);
        Button btnnegative = (Button) customView.findViewById(R.id.btnnegative);
        Button btnpositive = (Button) customView.findViewById(R.id.btnpositive);

        tvmsg.setText(activity.getResources().getString(R.string.outofrange));
        btnpositive.setText("OK");
        // Only one button is shown. The negative button is hidden, not removed.
        btnnegative.setVisibility(View.GONE);
        btnpositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dismisses whatever dialog the static field holds when the click happens,
                // which is the one assigned below.
                outofRangeDialog.dismiss();

            }
        });

        outofRangeDialog = builder1.create();
        // Not cancelable by touch, but the key listener still dismisses it on Back. Returning
        // false lets the key event continue through normal handling.
        outofRangeDialog.setCancelable(false);
        outofRangeDialog.setTitle(activity.getResources().getString(R.string.app_name));
        outofRangeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    outofRangeDialog.dismiss();
                }
                return false;
            }
        });
        outofRangeDialog.show();
    }

    /**
     * Like showDisconnectAlert, but the dialog is not cancelable, so only OK closes it. The dialog
     * is also tracked in disconnectAlertDialog until it is dismissed.
     */
    public static void showDeviceDisconnectAlert(final java.lang.String msg, final java.lang.String typevalue) {
        // This only catches exceptions thrown while posting, for example a null activity.
        // Exceptions inside run() happen later on the UI thread and are not caught here.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    android.app.AlertDialog.Builder builder;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        builder = new android.app.AlertDialog.Builder(HomeActivity.activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                    } else {
                        builder = new android.app.AlertDialog.Builder(HomeActivity.activity);
                    }
                    builder.setTitle(activity.getResources().getString(R.string.app_name))
                            .setMessage(msg)
                            .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface di, int i) {
                                    if (typevalue.length() != 0) {
                                        if (typevalue.equals("bpmmin")) {
                                            Constant.bpm_min_count = 0;
                                            Constant.bpm_min_alertshow = 0;
                                        } else if (typevalue.equals("bpmmax")) {
                                            Constant.bpm_max_count = 0;
                                            Constant.bpm_max_alertshow = 0;
                                        } else if (typevalue.equals("rpmmin")) {
                                            Constant.rpm_min_count = 0;
                                            Constant.rpm_min_alertshow = 0;
                                        } else if (typevalue.equals("rpmmax")) {
                                            Constant.rpm_max_count = 0;
                                            Constant.rpm_max_alertshow = 0;
                                        } else if (typevalue.equals("spomin")) {

                                            if (HomeActivity.spo_operation != null && HomeActivity.spo_operation.getStatus() != AsyncTask.Status.FINISHED) {
                                                Log.d("back_spo","spo_stopped");
                                                HomeActivity.spo_operation.cancel(true);
                                            }

                                            Constant.spo_min_alertshow = 0;
                                            Constant.spo_min_count = 0;
                                        } else if (typevalue.equals("spomax")) {
                                            Constant.spo_max_alertshow = 0;
                                            Constant.spo_max_count = 0;
                                        } else if (typevalue.equals("fwmin")) {
                                            Constant.fw_min_alertshow = 0;
                                            Constant.fw_min_count = 0;
                                        } else if (typevalue.equals("fwmax")) {
                                            Constant.fw_max_alertshow = 0;
                                            Constant.fw_max_count = 0;
                                        } else if (typevalue.equals("drop")) {
                                            // Defaults apply when no threshold is stored. With all
                                            // four defaults the text reads "SPO2 : (50.0 - 100.0)
                                            // , \nPPM : (50.0 - 100.0)", since a Float
                                            // concatenates with one decimal place.
                                            Float spomin = mSharedPreferences.getFloat("spomin", 50f);
                                            Float spomax = mSharedPreferences.getFloat("spomax", 100f);
                                            // The PPM range is read from the bpmmin and bpmmax
                                            // keys.
                                            Float ppmmin = mSharedPreferences.getFloat("bpmmin", 50f);
                                            Float ppmmax = mSharedPreferences.getFloat("bpmmax", 100f);

                                            java.lang.String finalstring = "SPO2 : (" + spomin + " - " + spomax + ") , \nPPM : (" + ppmmin + " - " + ppmmax + ")";
                                            java.lang.String feedbacktext = getFeedbackText() + ",\nSPO2 MACID: " + Constant.connectedSpo2Address + ",\nThreshold: " + finalstring;
                                            sendFeedBack(activity, feedbacktext);
                                        }
                                        di.dismiss();
                                        mPlayer2.stop();
                                    } else {
                                        di.dismiss();
                                        mPlayer2.stop();
                                    }

                                }
                            })
                            .setIcon(R.drawable.alert_icon);
                    disconnectAlertDialog = builder.create();
                    disconnectAlertDialog.setCancelable(false);

                    disconnectAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing the field on dismiss means no reference to a closed dialog
                            // is kept.
                            disconnectAlertDialog = null;
                        }
                    });

                    if (!disconnectAlertDialog.isShowing())
                        disconnectAlertDialog.show();

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Same button handling as showDeviceDisconnectAlert, but the dialog is left cancelable and is
     * not stored in a field. Closing it without OK skips the counter reset and leaves the sound
     * playing.
     */
    public static void showDisconnectAlert(final java.lang.String msg, final java.lang.String typevalue) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                android.app.AlertDialog.Builder builder;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    builder = new android.app.AlertDialog.Builder(HomeActivity.activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                } else {
                    builder = new android.app.AlertDialog.Builder(HomeActivity.activity);
                }
                builder.setTitle(activity.getResources().getString(R.string.app_name))
                        .setMessage(msg)
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int i) {

                                if (typevalue.length() != 0) {
                                    if (typevalue.equals("bpmmin")) {
                                        Constant.bpm_min_count = 0;
                                        Constant.bpm_min_alertshow = 0;
                                    } else if (typevalue.equals("bpmmax")) {
                                        Constant.bpm_max_count = 0;
                                        Constant.bpm_max_alertshow = 0;
                                    } else if (typevalue.equals("rpmmin")) {
                                        Constant.rpm_min_count = 0;
                                        Constant.rpm_min_alertshow = 0;
                                    } else if (typevalue.equals("rpmmax")) {
                                        Constant.rpm_max_count = 0;
                                        Constant.rpm_max_alertshow = 0;
                                    } else if (typevalue.equals("spomin")) {

                                        // As in showDeviceDisconnectAlert, only spomin cancels
                                        // spo_operation here.
                                        if (HomeActivity.spo_operation != null && HomeActivity.spo_operation.getStatus() != AsyncTask.Status.FINISHED) {
                                            Log.d("back_spo","spo_stopped");
                                            HomeActivity.spo_operation.cancel(true);
                                        }

                                        Constant.spo_min_alertshow = 0;
                                        Constant.spo_min_count = 0;
                                    } else if (typevalue.equals("spomax")) {
                                        Constant.spo_max_alertshow = 0;
                                        Constant.spo_max_count = 0;
                                    } else if (typevalue.equals("fwmin")) {
                                        Constant.fw_min_alertshow = 0;
                                        Constant.fw_min_count = 0;
                                    } else if (typevalue.equals("fwmax")) {
                                        Constant.fw_max_alertshow = 0;
                                        Constant.fw_max_count = 0;
                                    } else if (typevalue.equals("drop")) {
                                        Float spomin = mSharedPreferences.getFloat("spomin", 50f);
                                        Float spomax = mSharedPreferences.getFloat("spomax", 100f);
                                        Float ppmmin = mSharedPreferences.getFloat("bpmmin", 50f);
                                        Float ppmmax = mSharedPreferences.getFloat("bpmmax", 100f);

                                        java.lang.String finalstring = "SPO2 : (" + spomin + " - " + spomax + ") , \nPPM : (" + ppmmin + " - " + ppmmax + ")";
                                        java.lang.String feedbacktext = getFeedbackText() + ",\nSPO2 MACID: " + Constant.connectedSpo2Address + ",\nThreshold: " + finalstring;
                                        sendFeedBack(activity, feedbacktext);
                                    }
                                    di.dismiss();
                                    mPlayer2.stop();
                                } else {
                                    di.dismiss();
                                    mPlayer2.stop();
                                }

                            }
                        })
                        .setIcon(R.drawable.alert_icon)
                        .show();
            }
        });

    }

	public static void showVideoCallAlert(final String msg, final String a_id, final int type) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				android.app.AlertDialog.Builder builder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					builder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
				} else {
					builder = new android.app.AlertDialog.Builder(activity);
				}
				builder.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(msg)
						.setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
						.setPositiveButton("JOIN", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mCallRingPlayer.stop();
								dialog.cancel();
								dialog.dismiss();
								prgDialog.show();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										prgDialog.dismiss();
										pat_dob = Injection.getSharedPreference().getString("patdob");
										String pt_dob = "";
										if (pat_dob.length() != 0)
											pt_dob = epochToDateString(Long.parseLong(pat_dob),
													"dd-MM-yyyy");

										Log.d("values", pt_dob );
										SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
										SimpleDateFormat sdf_1 = new SimpleDateFormat("dd");
										SimpleDateFormat sdf_2 = new SimpleDateFormat("MM");
										SimpleDateFormat sdf_3 = new SimpleDateFormat("yyyy");
										Date date = null;
										try {
											date = simpledateformat.parse(pt_dob);
										} catch (ParseException e) {
											e.printStackTrace();
											Log.d("vale_txt", String.valueOf(e));
										}
										String str_dd = sdf_1.format(date);
										String str_mm = sdf_2.format(date);
										String str_yyyy = sdf_3.format(date);
										str_dd = str_yyyy + str_mm + str_dd;
										dobyyyymmdd = str_dd;
										String dremail = Injection.getSharedPreference().getString("dmail");
										String patmail = Injection.getSharedPreference().getString("accountemail");
										String mode = Injection.getSharedPreference().getString("islive");
										isVideoCallinProgress = true;
										Log.d("isVideocall1", String.valueOf(isVideoCallinProgress));
										Intent intent = new Intent(
												activity,
												MainActivity.class
										);
										intent.putExtra("username", pat_id);
										intent.putExtra("password", dobyyyymmdd);
										intent.putExtra("appid", a_id);
										intent.putExtra("drid", Constant.doctorid);
										intent.putExtra("dremail", dremail);
										intent.putExtra("patname", HomeActivity.pat_name);
										intent.putExtra("patgender", HomeActivity.gender);
										intent.putExtra("patemail", patmail);
										intent.putExtra("patage", HomeActivity.pat_age);
										intent.putExtra("type", type);
										intent.putExtra("token", "");
										intent.putExtra("tokensecret", "");
										intent.putExtra("mode", mode);
										intent.putExtra("allowtojoin", "1");
										activity.startActivityForResult(intent, 230);
									}
								}, 500);
							}
						})
						.setIcon(R.drawable.alert_icon);
				alertDialog = builder.create();
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						alertDialog = null;
						mCallRingPlayer.stop();
					}
				});
				if (!isVideoCallinProgress) {
					if (mCallRingPlayer != null) {
						if (!mCallRingPlayer.isPlaying()) {
							mCallRingPlayer = MediaPlayer.create(activity, R.raw.callring);
							mCallRingPlayer.setLooping(true);
							mCallRingPlayer.start();
						}
					} else {
						mCallRingPlayer = MediaPlayer.create(activity, R.raw.callring);
						mCallRingPlayer.setLooping(true);
						mCallRingPlayer.start();
					}
					alertDialog.setCancelable(true);
					if (!alertDialog.isShowing()) {
						alertDialog.show();
					}
				}
			}
		});
	}

	public static void showP2PVideoCallAlert(final String msg, final String a_id, final int type) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				android.app.AlertDialog.Builder builder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					builder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
				} else {
					builder = new android.app.AlertDialog.Builder(activity);
				}
				builder.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(msg)
						.setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))

						.setPositiveButton("JOIN", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mCallRingPlayer.stop();
								dialog.cancel();
								dialog.dismiss();

								prgDialog.show();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										prgDialog.dismiss();
										pat_dob = Injection.getSharedPreference().getString("patdob");
										String pt_dob = "";
										if (pat_dob.length() != 0)
											pt_dob = epochToDateString(Long.parseLong(pat_dob),
													"dd-MM-yyyy");

										Log.d("values", pt_dob );
										SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
										SimpleDateFormat sdf_1 = new SimpleDateFormat("dd");
										SimpleDateFormat sdf_2 = new SimpleDateFormat("MM");
										SimpleDateFormat sdf_3 = new SimpleDateFormat("yyyy");
										Date date = null;
										try {
											date = simpledateformat.parse(pt_dob);
										} catch (ParseException e) {
											e.printStackTrace();
											Log.d("vale_txt", String.valueOf(e));
										}
										String str_dd = sdf_1.format(date);
										String str_mm = sdf_2.format(date);
										String str_yyyy = sdf_3.format(date);
										str_dd = str_yyyy + str_mm + str_dd;
										dobyyyymmdd = str_dd;
										String dremail = Injection.getSharedPreference().getString("dmail");
										String patmail = Injection.getSharedPreference().getString("accountemail");
										String mode = Injection.getSharedPreference().getString("islive");

										isVideoCallinProgress = true;
										Log.d("isVideocall1", String.valueOf(isVideoCallinProgress));
										Intent intent = new Intent(
												activity,
												MainActivity.class
										);
										intent.putExtra("username", pat_id);
										intent.putExtra("password", dobyyyymmdd);
										intent.putExtra("appid", a_id);
										intent.putExtra("drid", Constant.doctorid);
										intent.putExtra("dremail", dremail);
										intent.putExtra("patname", HomeActivity.pat_name);
										intent.putExtra("patgender", HomeActivity.gender);
										intent.putExtra("patemail", patmail);
										intent.putExtra("patage", HomeActivity.pat_age);
										intent.putExtra("type", type);
										intent.putExtra("token", "");
										intent.putExtra("tokensecret", "");
										intent.putExtra("mode", mode);
										intent.putExtra("allowtojoin", "0");
										activity.startActivityForResult(intent, 230);
									}
								}, 500);

							}
						})
						.setIcon(R.drawable.alert_icon);
				p2palertDialog = builder.create();
				p2palertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						p2palertDialog = null;
						mCallRingPlayer.stop();
					}
				});
				if (!isVideoCallinProgress) {
					if (mCallRingPlayer != null) {
						if (!mCallRingPlayer.isPlaying()) {
							mCallRingPlayer = MediaPlayer.create(activity, R.raw.callring);
							mCallRingPlayer.setLooping(true);
							mCallRingPlayer.start();
						}
					} else {
						mCallRingPlayer = MediaPlayer.create(activity, R.raw.callring);
						mCallRingPlayer.setLooping(true);
						mCallRingPlayer.start();
					}
					p2palertDialog.setCancelable(false);
					p2palertDialog.show();
				}
			}
		});
	}

	public static void showMissedVideoCallAlert(final String msg) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				android.app.AlertDialog.Builder builder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					builder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
				} else {
					builder = new android.app.AlertDialog.Builder(activity);
				}
				builder.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(msg)
						.setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))

						.setPositiveButton("JOIN", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mCallRingPlayer.stop();
								dialog.cancel();
								dialog.dismiss();

								prgDialog.show();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										prgDialog.dismiss();
										pat_dob = Injection.getSharedPreference().getString("patdob");
										String pt_dob = "";
										if (pat_dob.length() != 0)
											pt_dob = epochToDateString(Long.parseLong(pat_dob),
													"dd-MM-yyyy");

										Log.d("values", pt_dob );
										SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
										SimpleDateFormat sdf_1 = new SimpleDateFormat("dd");
										SimpleDateFormat sdf_2 = new SimpleDateFormat("MM");
										SimpleDateFormat sdf_3 = new SimpleDateFormat("yyyy");
										Date date = null;
										try {
											date = simpledateformat.parse(pt_dob);
										} catch (ParseException e) {
											e.printStackTrace();
											Log.d("vale_txt", String.valueOf(e));
										}
										String str_dd = sdf_1.format(date);
										String str_mm = sdf_2.format(date);
										String str_yyyy = sdf_3.format(date);
										str_dd = str_yyyy + str_mm + str_dd;
										dobyyyymmdd = str_dd;
										String dremail = Injection.getSharedPreference().getString("dmail");
										String patmail = Injection.getSharedPreference().getString("accountemail");
										String mode = Injection.getSharedPreference().getString("islive");

										isVideoCallinProgress = true;
										Log.d("isVideocall1", String.valueOf(isVideoCallinProgress));
										Intent intent = new Intent(
												activity,
												MainActivity.class
										);
										intent.putExtra("username", pat_id);
										intent.putExtra("password", dobyyyymmdd);
										intent.putExtra("appid", "");
										intent.putExtra("drid", Constant.doctorid);
										intent.putExtra("dremail", dremail);
										intent.putExtra("patname", HomeActivity.pat_name);
										intent.putExtra("patgender", HomeActivity.gender);
										intent.putExtra("patemail", patmail);
										intent.putExtra("patage", HomeActivity.pat_age);
										intent.putExtra("type", 1);
										intent.putExtra("token", "");
										intent.putExtra("tokensecret", "");
										intent.putExtra("mode", mode);
										intent.putExtra("allowtojoin", "1");
										activity.startActivityForResult(intent, 230);
									}
								}, 500);

							}
						})
						.setIcon(R.drawable.alert_icon);
				p2palertDialog = builder.create();
				p2palertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						p2palertDialog = null;
						mCallRingPlayer.stop();
					}
				});
				if (!isVideoCallinProgress) {
					if (mCallRingPlayer != null) {
						if (!mCallRingPlayer.isPlaying()) {
							mCallRingPlayer = MediaPlayer.create(activity, R.raw.callring);
							mCallRingPlayer.setLooping(true);
							mCallRingPlayer.start();
						}
					} else {
						mCallRingPlayer = MediaPlayer.create(activity, R.raw.callring);
						mCallRingPlayer.setLooping(true);
						mCallRingPlayer.start();
					}
					p2palertDialog.setCancelable(true);
					p2palertDialog.show();
				}
			}
		});
	}


	private void initPubNub(String pub_key, String sub_key) {
		try {
			mPubNub = new Pubnub(pub_key, sub_key);
		} catch (Exception e) {
			Log.d("Exe", e.getMessage());
			crashlyticsLog(Tag + ":PubNubInitializeException : "+e.getMessage(), 0, Tag);

		}

	}

	private final void initPubNubs(final String primary_uuid) {
		Constant.patid = Injection.getSharedPreference().getString("patid");
		PNConfiguration pnConfiguration = new PNConfiguration();
		pnConfiguration.setPublishKey("demo");
		pnConfiguration.setSubscribeKey("demo");
		pnConfiguration.setUuid(primary_uuid);
		pnConfiguration.setSecure(false);
		Log.d("channelname", primary_uuid);
		mPubnub_DataStream = new PubNub(pnConfiguration);
		mPubnub_DataStream.subscribe().channels(Arrays.asList(primary_uuid)).execute();
		mPubnub_DataStream.addListener(new SubscribeCallback() {
			@Override
			public void status(PubNub pubNub, PNStatus pnStatus) {

			}

			@Override
			public void message(PubNub pubNub, final PNMessageResult message) {
				try {
					Log.d("message_val", "message " + message.getMessage());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject jObject = new JSONObject(String.valueOf(message.getMessage()));
								if (jObject.has("patient_id")) {
									String patidi = jObject.getString("patient_id");
									Constant.patid = Injection.getSharedPreference().getString("patid");
									if (patidi.equals(Constant.patid)) {
										// "dstate" 1 restricts this patient: readings are cleared and stored files deleted
										String restrictedstate = jObject.getString("dstate");
										if (restrictedstate.equals("0")) {
											Injection.getSharedPreference().put("isuserrestricted", false);
											int currentOrientation = activity.getResources().getConfiguration().orientation;
										} else if (restrictedstate.equals("1")) {
											Injection.getSharedPreference().put("isuserrestricted", true);
											clearAllUIViews();
											deleteAllFiles();
											int currentOrientation = activity.getResources().getConfiguration().orientation;
										}

									}
								}
							} catch (Exception e) {
							}
						}
					});
				} catch (org.apache.http.ParseException e) {
					e.printStackTrace();
					Log.d("msg", String.valueOf(e));
				}
			}

			@Override
			public void presence(PubNub pubNub, PNPresenceEventResult pnPresenceEventResult) {
				Log.d(TAG, "presence " + pnPresenceEventResult.toString());
			}
		});
	}

	private static void clearAllUIViews() {
		tvSPO.setText("-");
		tvBPM.setText("-");
		tvRR.setText("-");
		tvTemp.setText("-");
		tvTime.setText("");
		txtBpmData.setText("-");
		txtSpoData.setText("-");
		txtSpoTime.setText("");
		txtBpmTime.setText("");
		txtPiData.setText("");
		tvROXIndex.setText("");
		txtRpmData.setText("");
		txtRpmTime.setText("");
		bar_graph.setVisibility(View.GONE);
		relSensorColor.setBackground(null);
		ivBatteryLevel.setVisibility(View.GONE);
		txtTempData.setText("");
		txtTempTime.setText("");
		txtOffset.setText("");

	}

	private final void initChannel(List<String> channel_list) {
		mPubnub_DataStream.subscribe().channels(channel_list).withPresence().execute();
		mPubnub_DataStream.hereNow().channels(channel_list).async(new PNCallback<PNHereNowResult>() {
			@Override
			public void onResponse(PNHereNowResult result, PNStatus status) {
				if (status.isError()) {

				} else {

				}
			}
		});
	}

	public static boolean checkDeviceExist(String devicename) {
		db.open();
		int k = db.getdeviceexist(devicename);
		return k > 0;
	}

	public void gpsLocation() {
		checkLocation();
	}

	// Returns a copy of the array with the value appended
	static int[] addElement(int[] a, int e) {
		a = Arrays.copyOf(a, a.length + 1);
		a[a.length - 1] = e;
		return a;
	}

    /**
     * Home screen that owns the BLE controller, the device search dialog, permission handling and
     * cloud publishing. Much of its state is static so static helpers can reach it through the
     * activity field.
     */


	/**
	 * Publishes a temperature reading for the current patient. Any exception is logged rather than
	 * thrown.
	 */
	public void publish(java.lang.String startfrom, java.lang.String Temp, java.lang.String channel, float feed)
	{
		try
		{
			Log.d("FWDatasPublish", Temp + " , " + feed);
			// A reading of exactly "0.0" is never published. Publishing also needs a registered
			// patient ("patreg") and a non-empty pat_id.
			if (!Temp.equals("0.0"))
			{

				if (Injection.getSharedPreference().getBoolean("patreg") && pat_id.length() != 0)
				{

					publishOxyValuestoCloud(Temp, getEpochTime(), pat_id, "", "", "", "", java.lang.String.valueOf(feed), "", Constant.convertCelciusToFerenhit(Temp));

				}

			}
		} catch (Exception e)
		{
			crashlyticsLog(Tag + ":WebMonitoringUsingPubnubException:" + e.getMessage(), 0, Tag);
		}
	}

	/**
	 * Asks the settings channel for this access code and patient with a fixed request payload.
	 */
	public void publishSample()
	{
		try
		{
			java.lang.String accesscode = Injection.getSharedPreference().getString("acode");
			Constant.patid = Injection.getSharedPreference().getString("patid");
			// Channel names are lower-cased. For example, acode "AB12" and patid "P7" give
			// "get_settings_ab12_p7".
			java.lang.String channel = "get_settings_" + accesscode.toLowerCase() + "_" + Constant.patid.toLowerCase();
			// pat_id falls back to the stored patid only when it is still empty, so a patient id
			// set earlier is kept.
			if (pat_id.length() == 0)
			{
				pat_id = Constant.patid;
			}
			JSONObject jsonTemp = new JSONObject();
			try
			{
				jsonTemp.put("patient_id", pat_id);
				jsonTemp.put("dstate", "1");
				jsonTemp.put("mode", "4");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			mPubNub.publish(channel, jsonTemp, new BasicCallback());
		} catch (Exception e)
		{
			crashlyticsLog(Tag + ":WebMonitoringUsingPubnubException:" + e.getMessage(), 0, Tag);
		}
	}


	/**
	 * Sends one data value to the cloud update API in the background.
	 */
	public static void publishtoCloud(java.lang.String publicationMode, java.lang.String dataValue, java.lang.String dataTimeStamp, java.lang.String selecteddate)
	{
		if (pat_id.length() == 0)
		{
			pat_id = Constant.patid;
		}


		java.lang.String acessCode = Injection.getSharedPreference().getString("acode");
		// Nothing is sent when no access code is stored.
		if (acessCode.length() != 0)
		{
			java.lang.String protocol = Constant.cloudBaseUrl;
			java.lang.String request = Constant.updateDataApi;


			// pat_id is appended directly after updateDataApi, so that constant supplies the query
			// text before the patient id.
			java.lang.String urlString = protocol + request + pat_id + "&did=" + getDeviceId_2() + "&ddata=" + dataValue + "&acode=" + acessCode + "&dtype=" + publicationMode + "&dtimestamp=" + dataTimeStamp + "&date=" + selecteddate;

			new PublishtoCloud(urlString).execute();
		}

	}

	/**
	 * Sends a temperature breach message to the selected doctor's number, then plays a beep.
	 */
	public static void sendTempMessage(java.lang.String dataValue)
	{
		try
		{
			db.getalldoctors();
			Injection.getSharedPreference().getString("slctdr");
			java.lang.String toph = Injection.getSharedPreference().getString("slctdrno");
			java.lang.String mail = Injection.getSharedPreference().getString("slctdrmail");
			Date dt = Calendar.getInstance().getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			java.lang.String dateString = sdf.format(dt);
			sendMessage(toph, "Temperature Breach at " + dataValue + " for " + pat_id + " - " + txtPatName.getText().toString() + " at " + dateString);

			// The beep is skipped while a video call is in progress. Any exception in this method
			// is dropped without logging, so a failure before this point also means no beep.
			mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
			if (!isVideoCallinProgress)
			{
				mPlayer2.start();
			}
		} catch (Exception e)
		{
		}

	}

	protected static void requestPermissions(java.lang.String[] permissions)
	{
		// Always uses request code 3, so results come back through the code 3 branch of
		// onRequestPermissionsResult.
		ActivityCompat.requestPermissions(activity, permissions, 3);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, java.lang.String[] permissions, int[] grantResults)
	{
		try
		{
			// An empty permissions array, as on a cancelled request, skips all follow-up work
			// below.
			if (permissions.length != 0)
			{
				// Only the first permission decides the outcome. If no rationale is due and it is
				// still not granted, the user chose "never ask again", so the settings alert is
				// shown.
				if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, permissions[0]))
				{
					Log.d("Permission", "Denaid");
				} else
				{
					if (ActivityCompat.checkSelfPermission(HomeActivity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED)
					{
						Log.d("Permission", "allowd");
					} else
					{
						Log.e("set to never ask again", java.lang.String.valueOf(permissions));
						Log.d("Permission", "neveraskedagainclicked");
						showPermissionAlert(activity.getResources().getString(R.string.enablepermission), activity);
					}
				}
				// Request codes: 3 runs the location and storage follow-ups, but only when the
				// first result is granted. Codes 2, 4, 5, 6, 21 and 23 run their work whatever the
				// user chose.
				if (requestCode == 3)
				{
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						if (hasPermissions(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
						{
							updateLocationtoCloud();
						}
						if (hasPermissions(HomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							makeDirectories();
						}
					}
				} else if (requestCode == 2)
				{
					makeDirectories();
				} else if (requestCode == 4)
				{
					makeDirectories();

					// Code 4 prepares CSV files 1 to 6, while code 5 prepares only file 0.
					createCsvFile(1);
					createCsvFile(2);
					createCsvFile(3);
					createCsvFile(4);
					createCsvFile(5);
					createCsvFile(6);

				} else if (requestCode == 5)
				{
					makeDirectories();
					createCsvFile(0);
				} else if (requestCode == 9)
				{
					// nothing to do for this request code
				} else if (requestCode == 6)
				{
					scanOnLoop();
				} else if (requestCode == 21)
				{
					scanOnLoop();
				} else if (requestCode == 23)
				{
					getPairedDevicesList();
				}
			}
		} catch (Exception e)
		{
			Log.d("Excpermission", e.getMessage());
		}


	}

	/**
	 * Builds and shows the alert on the UI thread, so it can be called from any thread.
	 */
	public void showPermissionAlert(final java.lang.String message, final java.lang.String title, final int type)
	{
		try
		{
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					android.app.AlertDialog.Builder alertDialogBuilder;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						alertDialogBuilder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
					} else
					{
						alertDialogBuilder = new android.app.AlertDialog.Builder(activity);
					}
					alertDialogBuilder.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(message).setIcon(activity.getResources().getDrawable(R.drawable.alert_icon)).setPositiveButton("Accept", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							if (type == Constant.bluetoothSerivicesEnable)
							{
								setBluetooths(true);
								getPairedDevicesList();

							} else if (type == Constant.locationSerivicesEnable)
							{
								// On Android M and later, accepting location also asks for both
								// location permissions under code 3. A grant then updates the
								// location to the cloud.
								checkLocation();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
								{
									requestPermissions(new java.lang.String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
								}
							}
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							if (type == Constant.bluetoothSerivicesEnable)
							{
								showMessage(getResources().getString(R.string.bluetoothServicesnot), -1, activity);
							} else if (type == Constant.locationSerivicesEnable)
							{
								showMessage(getResources().getString(R.string.locationServicesnot), -1, activity);
							}
							dialog.dismiss();
						}
					}).setIcon(R.drawable.alert_icon);
					permissionAlertDialog = alertDialogBuilder.create();
					// The dialog cannot be cancelled, so the user must choose a button. The
					// dismiss listener clears the static reference so a later alert starts fresh.
					permissionAlertDialog.setCancelable(false);
					permissionAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialogInterface)
						{
							permissionAlertDialog = null;
						}
					});
					if (!permissionAlertDialog.isShowing())
					{
						permissionAlertDialog.show();
					}
				}

			});
		} catch (Exception exception)
		{
		}
	}

	private void getPairedDevicesList()
	{
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		List<BluetoothDevice> list = new ArrayList<>();
		list.addAll(pairedDevices);
		for (int i = 0; i < list.size(); i++)
		{
			Log.d("bondeditem", list.get(i).getName() + " ---- " + list.get(i).getAddress());
			java.lang.String deviceName = list.get(i).getName();
			java.lang.String deviceAddress = list.get(i).getAddress();
			// Bonded BP monitors are saved as type "5" and devices whose name contains "meter+" as
			// type "4". Other bonded devices, and those with no cached name, are ignored.
			if (deviceName == null)
			{
				continue;
			}
			if (isOmronBPM(deviceName))
			{
				saveBleDevices("LORVERIO BP", deviceAddress, "5");
			} else if (deviceName.contains("meter+"))
			{
				saveBleDevices("LORVERIO BGM", deviceAddress, "4");
			}
		}

	}

	private void showManualDeviceList()
	{
		mBtDevicesAdapter = new DeviceListAdapter(HomeActivity.this, mBtAllDevices);

		mManualSearchDialog = new ManualSearchDevicesDialog(HomeActivity.this, mBtDevicesAdapter)
		{

			@Override
			public void onSearchButtonClicked()
			{
				// mBtAllDevices and mBtAllDevicesValues are parallel lists read by the same
				// position in onClickDeviceItem, so they must always be cleared and filled
				// together.
				mBtAllDevices.clear();
				mBtAllDevicesValues.clear();
				mBtDevicesAdapter.notifyDataSetChanged();
				mBleControl.scanAutoLeDevice(true, 1, HomeActivity.this.getApplicationContext());
			}

			@Override
			public void onClickDeviceItem(int position)
			{

				BluetoothDevice device = mBtAllDevices.get(position);
				java.lang.String devicevalue = mBtAllDevicesValues.get(position);
				// Device values are kept as "count/offline". For example, "12/1" gives noofdatas
				// "12" and offlineenabled "1". A plain "12" leaves offlineenabled empty.
				java.lang.String[] datas = devicevalue.split("/");
				java.lang.String noofdatas = datas[0];
				java.lang.String offlineenabled = "";
				if (datas.length > 1)
				{
					offlineenabled = datas[1];
				}
				mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
				boolean fw_monitor = mSharedPreferences.getBoolean("fw_monitor", true);
				boolean spo_monitor = mSharedPreferences.getBoolean("spo_monitor", true);
				boolean rr_monitor = mSharedPreferences.getBoolean("rr_monitor", true);
				boolean kg_monitor = mSharedPreferences.getBoolean("kg_monitor", true);

				java.lang.String deviceName = device.getName();
				java.lang.String deviceAddress = device.getAddress();
				if (deviceName.length() != 0)
				{

					if (deviceName.equals("LORVERIO FEVERWATCH"))
					{
						if (fw_monitor)
						{

							java.lang.String prevFeverWatchAddress = mSharedPreferences.getString("FeverWatchAddress", "");
							boolean isFeverWatchOffline = mSharedPreferences.getBoolean("isFeverWatchOffline", false);
							Injection.getSharedPreference().put("isFeverWatchOffline", false);
							Injection.getSharedPreference().put("FeverWatchAddress", "");
							// A FeverWatch connects straight away only when it matches the stored
							// address or none is stored. A different device needs confirmation
							// first. The stored address and offline flag are reset before either
							// path runs.
							if (prevFeverWatchAddress.equals(deviceAddress) || prevFeverWatchAddress.length() == 0)
							{
								connectWithFeverWatch(true, device, deviceName, deviceAddress, noofdatas, offlineenabled);
							} else
							{
								showAnotherDeviceAlert(device, deviceAddress, noofdatas, offlineenabled, deviceName);
							}
							dismiss();
						} else
						{
							showMessage("Please Enable FeverWatch Monitor in Settings", Constant.settingmainactivity, activity);
							dismiss();
						}

					} else if (deviceName.equals("LORVERIO"))
					{
						java.lang.String prevFeverWatchAddress = mSharedPreferences.getString("FeverWatchAddress", "");
						boolean isFeverWatchOffline = mSharedPreferences.getBoolean("isFeverWatchOffline", false);
						Injection.getSharedPreference().put("isFeverWatchOffline", false);
						Injection.getSharedPreference().put("FeverWatchAddress", "");
						if (prevFeverWatchAddress.equals(deviceAddress) || prevFeverWatchAddress.length() == 0)
						{
							connectWithFeverWatch(true, device, deviceName, deviceAddress, noofdatas, offlineenabled);
						} else
						{
							showAnotherDeviceAlert(device, deviceAddress, noofdatas, offlineenabled, deviceName);
						}
					} else if (deviceName.equals("MEDXING-SpO2"))
					{
						if (spo_monitor)
						{
							// The SpO2 device is saved as type "1" and flagged connected only if
							// the connect call succeeds.
							if (mBleControl.connect(device, false, ""))
							{
								saveBleDevices("LORVERIO SPO2", deviceAddress, "1");
								Constant.isSpoConnected = true;
								db.open();
								// The deleted-device record is removed only when its count is
								// above 1.
								if (db.getdeleteddeviceexist(device.getAddress()) > 1)
								{
									db.deletedeleteddevice(device.getAddress());
								}
							}
							dismiss();
						} else
						{
							showMessage("Please Enable SPO2 Monitor in Settings", Constant.settingmainactivity, activity);
							dismiss();
						}
					} else if (deviceName.contains("NIBP01"))
					{
						setPermissions();
					}
				}

			}

		};

		mManualSearchDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface arg0)
			{
				// Resetting this flag allows the search list to be shown again.
				Constant.isSearchListshown = false;
			}
		});

	}


	private static void getLocation()
	{

		LocationManager locationmanager;

		java.lang.String provider_info;

		locationmanager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// Only a currently enabled provider is chosen.
		provider_info = locationmanager.getBestProvider(criteria, true);

		Location location = locationmanager.getLastKnownLocation(provider_info);
		locationmanager.requestLocationUpdates(provider_info, 0, 0, new LocationListener()
		{

			@Override
			public void onLocationChanged(Location location)
			{

			}

			@Override
			public void onProviderDisabled(java.lang.String provider)
			{

			}

			@Override
			public void onProviderEnabled(java.lang.String provider)
			{

			}

			@Override
			public void onStatusChanged(java.lang.String provider, int status, Bundle extras)
			{


			}
		});

		// The last known location is read again after registering for updates. The listener does
		// nothing with updates itself.
		Location lastlocation = locationmanager.getLastKnownLocation(provider_info);

		try
		{
			latitude = java.lang.String.valueOf(lastlocation.getLatitude());
			longitude = java.lang.String.valueOf(lastlocation.getLongitude());
			Log.d("latlongi1", latitude + " , " + longitude);
		} catch (NullPointerException ignore)
		{
			latitude = java.lang.String.valueOf(-1.0);
			longitude = java.lang.String.valueOf(-1.0);
			Log.d("latlongi2", latitude + " , " + longitude);
		}
	}

	public static void showRegisterMessage(final java.lang.String message, final int intentClass, final Activity activity)
	{

		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				android.app.AlertDialog.Builder alertDialogBuilder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					alertDialogBuilder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
				} else
				{
					alertDialogBuilder = new android.app.AlertDialog.Builder(activity);
				}
				alertDialogBuilder.setTitle("iVital+").setMessage(message).setIcon(activity.getResources().getDrawable(R.drawable.alert_icon)).setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// -1 means the OK button only dismisses the dialog.
						if (intentClass != -1)
						{
							if (intentClass == Constant.settingmainactivity)
							{
								Intent intent = new Intent(activity, SettingMain.class);
								activity.startActivity(intent);
							} else if (intentClass == Constant.registeractivity)
							{
								Constant.cd = new ConnectionDetector(activity);
								Constant.isInternetPresent = (Constant.cd).isConnectingToInternet();
								// Opening phone-number registration needs a connection. Offline,
								// only a toast is shown.
								if (Constant.isInternetPresent)
								{
									Intent intent = new Intent(activity, PhoneNumberActivity.class);
									activity.startActivity(intent);
								} else
								{
									Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
								}
							} else if (intentClass == Constant.accesscodeactivity)
							{
								Intent intent = new Intent(activity, AccesscodeRegister.class);
								activity.startActivity(intent);
							} else if (intentClass == Constant.homeactivity)
							{
								// The app data and the shared preferences file are cleared, then
								// the app restarts from the splash screen 1000 ms later and this
								// activity finishes.
								Application.getInstance().clearApplicationData();
								SharedPreferences preferences = Application.getInstance().getApplicationContext()
										.getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
								preferences.edit().clear().apply();

								// restart from the splash screen after the data has been cleared
								new Handler().postDelayed(new Runnable()
								{
									@Override
									public void run()
									{

										Intent i = new Intent(activity, SplashScreenActivity.class);

										activity.startActivity(i);
										activity.finish();
									}
								}, 1000);

							}

						}

						dialog.dismiss();

					}
				}).setIcon(R.drawable.alert_icon).show();
			}
		});

	}


	/**
	 * Runs a single GET on a background thread. The response is not passed on.
	 */
	public static class PublishtoCloud extends AsyncTask<java.lang.String, Void, java.lang.String>
	{
		java.lang.String url = null;

		public PublishtoCloud(java.lang.String getUrl)
		{
			url = getUrl;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		@Override
		protected java.lang.String doInBackground(java.lang.String... params)
		{
			java.lang.String result = null;

			try
			{
				HttpClient httpClient = new DefaultHttpClient();
				// Connection timeout is 60000 ms, i.e. 60 seconds.
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
				HttpGet httpParams = new HttpGet(url);

				httpParams.setHeader("Content-Type", "application/json");

				HttpResponse response = httpClient.execute(httpParams);

				int responseCode = response.getStatusLine().getStatusCode();

				// The body is read only for HTTP 200. Any other status or exception leaves result
				// null, and onPostExecute does not use it.
				if (responseCode == 200)
				{
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);


				}


			} catch (Exception e)
			{

			}
			return result;
		}

		@Override
		protected void onPostExecute(java.lang.String response)
		{
			super.onPostExecute(response);

		}
	}

    private void displayVersionMessage(java.lang.String onlineVersion , boolean cancelable){
        try {

            Log.d("onlineversion",onlineVersion);
            Log.d("currentversion",currentVersion);
            if(cancelable) {

                if (onlineVersion != null && !onlineVersion.isEmpty()) {

                    int ver = compareVersion(currentVersion, onlineVersion);

                    Log.d("version", java.lang.String.valueOf(ver));
                    if (ver != 0) {
                        new android.app.AlertDialog.Builder(HomeActivity.this)
                                .setTitle("iVital+")
                                .setMessage("New Version Available on PlayStore Please Update")
                                .setCancelable(false)
                                .setPositiveButton("UPDATE",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Uri uri = Uri.parse("market://details?id=com.lorverio.ivital");
                                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                try {
                                                    startActivity(goToMarket);
                                                } catch (ActivityNotFoundException e) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("http://play.google.com/store/apps/details?id=com.lorverio.ivital")));
                                                }
                                                finish();
                                            }
                                        })
                                .setNegativeButton("CANCEL",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        })
                                .create()
                                .show();
                    }
                }
            }
            else {
                if (onlineVersion != null && !onlineVersion.isEmpty()) {

                    int ver = compareVersion(currentVersion, onlineVersion);

                    Log.d("version", java.lang.String.valueOf(ver));
                    if (ver != 0) {
                        new android.app.AlertDialog.Builder(HomeActivity.this)
                                .setTitle("iVital+")
                                .setMessage("New Version Available on PlayStore Please Update")
                                .setPositiveButton("UPDATE",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Uri uri = Uri.parse("market://details?id=com.lorverio.ivital");
                                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                try {
                                                    startActivity(goToMarket);
                                                } catch (ActivityNotFoundException e) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("http://play.google.com/store/apps/details?id=com.lorverio.ivital")));
                                                }
                                            }
                                        })
                                .setNegativeButton("SKIP",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .create()
                                .show();
                    }
                }


            }
        }
        catch (Exception ex){
            Log.d("splashex", ex.getMessage());
        }

    }

    public int compareVersion(java.lang.String v1 , java.lang.String v2){

        int i = 0;
        //Split v1 and v2
        java.lang.String [] version1v = v1.split("\\.");
        java.lang.String [] version2v = v2.split("\\.");

        while(i <version1v.length || i <version2v.length){

            //Check if i is in range for v1 and v2.

            if (i<version1v.length && i<version2v.length){
                if (Integer.parseInt(version1v[i])<Integer.parseInt(version2v[i]))
                    return -1;
                else if (Integer.parseInt(version1v[i])>Integer.parseInt(version2v[i]))
                    return 1;
            }
            else if (i<version1v.length){
                if (Integer.parseInt(version1v[i])!=0)
                    return 1;
            }
            else if (i<version2v.length){
                if (Integer.parseInt(version2v[i])!=0)
                    return -1;
            }
            i++;
        }
        return 0;
    }

    protected static void blink(View v, boolean blink) {
        new Handler();
        if(blink) {
            try {
                //Create the Animator
                Animation gofade = AnimationUtils.loadAnimation(activity, R.anim.blink);
                gofade.setRepeatCount(Animation.INFINITE); //loop it forever
                //Blink with the Animation
                v.startAnimation(gofade);
            } catch (Exception e) {
            }
        } else { //just stop the blinking
            v.clearAnimation();
            v.setVisibility(View.GONE);
        }
    }
    private void checkAppointmentCount(final java.lang.String response, final Date onlinedate) {

        if (response != null) {

            try {
                ArrayList<HashMap<java.lang.String, java.lang.String>> array = new ArrayList<>();
                ArrayList<HashMap<java.lang.String, java.lang.String>> tomarray = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(response);


                if(jsonArray.length() > 0){
                    for(int i = 0; i < jsonArray.length(); i++){

                        final JSONObject jsonObject = jsonArray.getJSONObject(i);

                        if(jsonObject.has("mr_number") && jsonObject.getString("mr_number").contentEquals(pat_id)){

                            JSONArray detailsArray = jsonObject.getJSONArray("details");
                            if(detailsArray.length() == 0){

                                java.lang.String accessCode =  Injection.getSharedPreference().getString("acode");
                                java.lang.String email =  Injection.getSharedPreference().getString("accountemail");
                                new BookAppointment(Constant.doctorid, accessCode, email , token, token_secret).execute();
                            }
                            else{

                                for(int j = 0 ; j < detailsArray.length(); j++ ){
                                    JSONObject appointobject = detailsArray.getJSONObject(j);

                                    HashMap<java.lang.String, java.lang.String> map = new HashMap<>();
                                    map.put("status", "" + appointobject.getString("status"));
                                    map.put("token", "" + appointobject.getString("token"));
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                                    java.lang.String slot="";
                                    if (appointobject.has("slot")) {
                                        slot = appointobject.getString("slot")+"Z";
                                        slot = slot.replace(" ", "T");
                                    }
                                    try {
                                        slotdates = sdf.parse(slot);
                                    } catch (ParseException e) {
                                        Log.e(TAG, "" + e.getMessage());
                                        slotdates = sdf1.parse(slot);
                                    }

                                    map.put("slot", sdf.format(slotdates));
                                    java.lang.String docid="";
                                    if (appointobject.has("with_doctor_id")) {
                                        docid  = appointobject.getString("with_doctor_id");
                                    }
                                    map.put("doctor_id", "" + docid);
                                    map.put("onlinedate", "" + sdftime.format(onlinedate));
                                    if(docid.contentEquals(Constant.doctorid) && appointobject.getString("type").trim().contentEquals("video_call")){
                                        map.put("type", "Video Call");
                                        if(appointobject.getString("status").trim().contentEquals("confirmed")) {

                                            Date d =  Constant.incrementDateByOne(onlinedate);
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                            Log.d(TAG, "current Date = "+sdftime.format(onlinedate));
                                            Log.d(TAG, "check date = "+sdftime.format(slotdates));
                                            if( format.format(d).contentEquals(format.format(slotdates))){
                                                Log.d(TAG, "TOMORROW");

                                                map.put("appointmentid", appointobject.getString("id"));
                                                tomarray.add(map);
                                            }
                                            else if(format.format(onlinedate).contentEquals(format.format(slotdates))){
                                                Log.d(TAG, "TODAY");
                                                java.lang.String dmail =  Injection.getSharedPreference().getString("dmail");

                                                java.lang.String appointmentId = appointobject.getString("id");

                                                map.put("appointmentid", appointobject.getString("id"));

                                                array.add(map);
                                            }

                                        }
                                    }
                                    if(j == detailsArray.length() - 1){
                                        if(array.size()<1)
                                        {
                                            java.lang.String accessCode =  Injection.getSharedPreference().getString("acode");
                                            java.lang.String email =  Injection.getSharedPreference().getString("accountemail");

                                            new BookAppointment(Constant.doctorid, accessCode, email, token, token_secret).execute();

                                        }
                                        else {
                                            /***** Today Appointment ****/
                                            showAlert("Already you have appointment!!", activity, -1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                Log.d(TAG, "Appointment Array Size = "+array.size()+", "+tomarray.size());
            } catch (JSONException e1) {
                Log.e(TAG, "" + e1.getMessage());
                hideProgressDialog();
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
                hideProgressDialog();
            } finally {
                hideProgressDialog();
            }
        }
    }

    private void setVideoCard(final java.lang.String response, final Date onlinedate) {

            if (response != null) {

                try {
                    ArrayList<HashMap<java.lang.String, java.lang.String>> array = new ArrayList<>();
                    ArrayList<HashMap<java.lang.String, java.lang.String>> tomarray = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);


                    if(jsonArray.length() > 0){
                        for(int i = 0; i < jsonArray.length(); i++){

                            final JSONObject jsonObject = jsonArray.getJSONObject(i);

                            if(jsonObject.has("mr_number") && jsonObject.getString("mr_number").contentEquals(pat_id)){

                                JSONArray detailsArray = jsonObject.getJSONArray("details");
                                if(detailsArray.length() == 0){

                                    java.lang.String accountEmail =  Injection.getSharedPreference().getString("accountemail");
                                    java.lang.String doctorEmail =  Injection.getSharedPreference().getString("dmail");
                                    java.lang.String doctorid =  Injection.getSharedPreference().getString("doctorid");
                                    java.lang.String code =  Injection.getSharedPreference().getString("acode");
                                    token =  Injection.getSharedPreference().getString("token");
                                    token_secret =  Injection.getSharedPreference().getString("tokensecret");
                                    new P2PCallStatus(doctorid,code, accountEmail , token, token_secret, doctorEmail, 0).execute();
                                }
                                else {
                                    JSONObject appointobject = detailsArray.getJSONObject(0);

                                    HashMap<java.lang.String, java.lang.String> map = new HashMap<>();
                                    map.put("status", "" + appointobject.getString("status"));
                                    map.put("token", "" + appointobject.getString("token"));
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.ENGLISH);
                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    java.lang.String slot="";
                                    if (appointobject.has("slot")) {
                                         slot = appointobject.getString("slot")+"Z";
                                        slot = slot.replace(" ", "T");
                                    }
                                    try {
                                        slotdates = sdf.parse(slot);
                                    } catch (ParseException e) {
                                        Log.e(TAG, "" + e.getMessage());
                                        slotdates = sdf1.parse(slot);
                                    }

                                    map.put("slot", sdf.format(slotdates));
                                    java.lang.String docid="";
                                    if (appointobject.has("with_doctor_id")) {
                                        docid  = appointobject.getString("with_doctor_id");
                                    }
                                    map.put("doctor_id", "" + docid);
                                    map.put("onlinedate", sdftime.format(onlinedate));

                                    java.lang.String docidtime = Constant.doctorid;
                                    Log.d("doctroids", docidtime + " , " +docid );
                                    if(docid.contentEquals(docidtime) && appointobject.getString("type").trim().contentEquals("video_call")){
                                        map.put("type", "Video Call");
                                        if(appointobject.getString("status").trim().contentEquals("confirmed")) {

                                            Date d =  Constant.incrementDateByOne(onlinedate);
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                            Log.d(TAG, "current Date = "+sdftime.format(onlinedate));
                                            Log.d(TAG, "check date = "+sdftime.format(slotdates));
                                            if( format.format(d).contentEquals(format.format(slotdates))){
                                                Log.d(TAG, "TOMORROW");
                                            }
                                            else if(format.format(onlinedate).contentEquals(format.format(slotdates))){
                                                Log.d(TAG, "TODAY");
                                                java.lang.String dmail =  Injection.getSharedPreference().getString("dmail");
                                                java.lang.String appointmentId = appointobject.getString("id");
                                                java.lang.String email =  Injection.getSharedPreference().getString("accountemail");
                                                token =  Injection.getSharedPreference().getString("token");
                                                token_secret =  Injection.getSharedPreference().getString("tokensecret");
                                                Log.d("video call status token", "token present: " + (token != null));
                                                new DrVideoCallStatus(activity, token, token_secret, email, docidtime, dmail,
                                                        appointmentId, drVideoCallStatusListener).execute();
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                    Log.d(TAG, "Appointment Array Size = "+array.size()+", "+tomarray.size());
                } catch (JSONException e1) {
                    Log.e(TAG, "" + e1.getMessage());
                    hideProgressDialog();
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                    hideProgressDialog();
                } finally {
                    hideProgressDialog();
                }
            }
        }

    public static void hideProgressDialog() {

        if ((BaseActivity.prgbar != null) && (BaseActivity.prgbar.isShowing())) {
            BaseActivity.prgbar.dismiss();
        }
    }

    private final void initTeleChannel(List<java.lang.String> channellist) {
        mPubnubTele_DataStream.subscribe().channels(channellist).withPresence().execute();
        mPubnubTele_DataStream.hereNow().channels(channellist).async(new PNCallback<PNHereNowResult>() {
            @Override
            public void onResponse(final PNHereNowResult result, final PNStatus status) {
                status.isError();
            }
        });
    }

    private final void initTelePubNubs(java.lang.String appid) {

        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setPublishKey(Constant.pubnub_publishkey);
        pnConfiguration.setSubscribeKey(Constant.pubnub_subscribekey);
        pnConfiguration.setUuid(appid);
        pnConfiguration.setSecure(true);


        Log.d("channelname",appid) ;

        mPubnubTele_DataStream = new PubNub(pnConfiguration);
        mPubnubTele_DataStream.subscribe().channels(Arrays.asList(appid)).execute();

        telecallback = new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
            }
            @Override
            public void message(PubNub pubnub, final PNMessageResult message) {
                try {
                    final java.lang.String dmail =  (Injection.getSharedPreference().getString("dmail"));
                    Log.d("message_tele",("message " + message.getMessage()) + " - " + dmail);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONObject jsonObject = new JSONObject(java.lang.String.valueOf(message.getMessage()));

                                if(jsonObject.has("message")){



                                    if(alertDialog == null){

                                        final java.lang.String finalMessage = jsonObject.getString("message");

                                        java.lang.String senderemail = "";
                                        if(jsonObject.has("sender"))
                                            senderemail = jsonObject.getString("sender");

                                        if(finalMessage.equals("cancel_ecall"))
                                        {

                                        }
                                        else if(finalMessage.equals("pick") && senderemail.equals(dmail))
                                        {

                                            if(p2palertDialog == null) {
                                                Log.d("dialogsh1", "dialogsh");
                                                showP2PVideoCallAlert("Doctor is like to connect video call please join!!", "", 1);
                                            }

                                        }
                                        else if(finalMessage.equals("cancel") && senderemail.equals(dmail))
                                        {

                                        }
                                        else if(finalMessage.equals("peer-room-ended"))
                                        {
                                            java.lang.String dmail =  Injection.getSharedPreference().getString("dmail");
                                            java.lang.String docmail = Injection.getSharedPreference().getString("doctorid");
                                            java.lang.String email =  Injection.getSharedPreference().getString("accountemail");
                                            java.lang.String id =  Injection.getSharedPreference().getString("acode");
                                            token =  Injection.getSharedPreference().getString("token");
                                            token_secret =  Injection.getSharedPreference().getString("tokensecret");
                                            if(p2palertDialog != null && p2palertDialog.isShowing()){
                                                p2palertDialog.dismiss();
                                            }
                                            if(isInternetPresent() ){
                                                new getP2PCallStatus(docmail, id, email, token, token_secret, dmail).execute();
                                            }
                                        }
                                    }
                                    else {


                                        if(p2palertDialog == null)
                                        {

                                                alertDialog.cancel();
                                                alertDialog = null;
                                                mCallRingPlayer.stop();
                                                prgDialog.show();

                                                final java.lang.String finalMessage = jsonObject.getString("message");

                                                java.lang.String senderemail = "";
                                                if(jsonObject.has("sender"))
                                                    senderemail = jsonObject.getString("sender");

                                                final java.lang.String finalSenderemail = senderemail;
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        prgDialog.dismiss();
                                                        if(finalMessage.equals("cancel_ecall"))
                                                        {

                                                        }
                                                        else if(finalMessage.equals("pick") && finalSenderemail.equals(dmail))
                                                        {

                                                            if(p2palertDialog != null && !p2palertDialog.isShowing()) {
                                                                showP2PVideoCallAlert("Doctor is like to connect video call please join!!", "",  1);
                                                                Log.d("dialogsh", "dialogsh");
                                                            }
                                                        }
                                                        else if(finalMessage.equals("cancel") && finalSenderemail.equals(dmail))
                                                        {

                                                        }
                                                        else if(finalMessage.equals("peer-room-ended"))
                                                        {
                                                            java.lang.String dmail =  Injection.getSharedPreference().getString("dmail");
                                                            java.lang.String docmail = Injection.getSharedPreference().getString("doctorid");
                                                            java.lang.String email =  Injection.getSharedPreference().getString("accountemail");
                                                            java.lang.String id =  Injection.getSharedPreference().getString("acode");
                                                            token =  Injection.getSharedPreference().getString("token");
                                                            token_secret =  Injection.getSharedPreference().getString("tokensecret");

                                                            if(isInternetPresent() ){
                                                                new getP2PCallStatus(docmail, id, email, token, token_secret, dmail).execute();
                                                            }
                                                        }
                                                    }
                                                }, 500);

                                        }


                                    }


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (org.apache.http.ParseException e) {
                    e.printStackTrace();
                    Log.d("msg", java.lang.String.valueOf(e));
                }
            }
            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {
                Log.d(TAG,("presence " + presence.toString()));
            }
        };

        mPubnubTele_DataStream.addListener(telecallback);
    }


    /**
     * Create the required .csv file based on the file type.
     * @param type File type
     * */
    protected void createCsvFile(int type) {
        makeDirectories();
        File directory;
        directory = Environment.getExternalStorageDirectory();
        // From API 29 files go in this app's own Documents folder instead of the shared storage
        // root. Both paths below are resolved against whichever folder is picked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            directory = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        } else {
            directory = Environment.getExternalStorageDirectory();
        }
        // Re-read on every call so file names follow whichever patient is current in preferences.
        // Both values become part of the file name.
        Constant.patname = Injection.getSharedPreference().getString("patname");
        Constant.patid = Injection.getSharedPreference().getString("patid");
        try {
            // Each branch takes at most one step per call. If Datas is missing nothing happens; if
            // the type's subfolder is missing it is created and the method returns without a file.
            // The file and its header appear only on a later call. So a fresh install needs two
            // calls per type before the CSV exists.
            if (type == 0) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/FWDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        // Daily file: the trimmed getDate() is in the name, so each date starts a
                        // new file with its own header.
                        File file = new File(directory, "/My+Health/ivital/Datas/FWDatas/lorverio_ivital_FW_TEMP_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
                        if (!file.exists()) {
                            // The header is only written when this call creates the file. A file
                            // that already exists is left as it is.
                            file.createNewFile();
                            if (type == 0) {
                                // The header row goes through insertCsvFile. The file exists by
                                // now, so that call appends the row rather than creating the file
                                // again.
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                            } else if (type == 6) {
                                insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 1) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/SPODatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        File file = new File(directory, "/My+Health/ivital/Datas/SPODatas/lorverio_ivital_OXI_SpO2_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
                        if (!file.exists()) {
                            file.createNewFile();
                            if (type == 0) {
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                            } else if (type == 6) {
                                insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 2) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/BPMDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        File file = new File(directory, "/My+Health/ivital/Datas/BPMDatas/lorverio_ivital_OXI_HR_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
                        if (!file.exists()) {
                            file.createNewFile();
                            if (type == 0) {
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                            } else if (type == 6) {
                                insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 3) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/RPMDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        File file = new File(directory, "/My+Health/ivital/Datas/RPMDatas/lorverio_ivital_OXI_RPM_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
                        if (!file.exists()) {
                            file.createNewFile();
                            if (type == 0) {
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                            } else if (type == 6) {
                                insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 4) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/ROXDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        File file = new File(directory, "/My+Health/ivital/Datas/ROXDatas/lorverio_ivital_OXI_ROX_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
                        if (!file.exists()) {
                            file.createNewFile();
                            if (type == 0) {
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                            } else if (type == 6) {
                                insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 5) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/BGMDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        // No date in the name, so all BGM readings for a patient build up in one
                        // file.
                        File file = new File(directory, "/My+Health/ivital/Datas/BGMDatas/lorverio_ivital_BGM_" + Constant.patid + "_" + Constant.patname + ".csv");
                        if (!file.exists()) {
                            file.createNewFile();
                            if (type == 0) {
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                            } else if (type == 6) {
                                insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 6) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/BPDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        // No date in the name, so all BP readings for a patient build up in one
                        // file.
                        File file = new File(directory, "/My+Health/ivital/Datas/BPDatas/lorverio_ivital_BP_" + Constant.patid + "_" + Constant.patname + ".csv");
                        if (!file.exists()) {
                            file.createNewFile();
                            if (type == 0) {
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM ((mmol/L) / (mg/dL) / Taken Time)", Long.parseLong("0"));
                            } else if (type == 6) {
                                // The whole label is one cell, so the second column of every BP
                                // row holds all three readings as a single value.
                                insertCsvFile(type, "Date/Time", "BP (SYS / DIA / PULSE)", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 7) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/ECGDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        File file = new File(directory, "/My+Health/ivital/Datas/ECGDatas/lorverio_ivital_ECG_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
                        file.exists();
                    }
                }
            } else if (type == 8) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/OfflineDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        File file = new File(directory, "/My+Health/ivital/Datas/OfflineDatas/lorverio_ivital_offline_" + Constant.patid + "_" + Constant.patname + ".csv");
                        file.exists();
                    }
                }
            }
        }catch (Exception e){e.getStackTrace();}
    }

    /**
     * Appends one row [value1, value2] to the CSV for the given type and today's date. Nothing is
     * written while the preference isuserrestricted is true. For a type outside 0–7 file stays
     * null, and the resulting exception is caught below, so the call does nothing.
     */
    public static void insertCsvFile(int type,String value1,String value2,long value3) {
        File directory;
        directory = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            directory = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        } else {
            directory = Environment.getExternalStorageDirectory();
        }
        Constant.patname = Injection.getSharedPreference().getString("patname");
        Constant.patid = Injection.getSharedPreference().getString("patid");
        File file = null;
        String[] data;
        // Logs the type and the value pair for each call.
        Log.d("insertvalues",type + " , " + value2 + " , " + value1);
        if(!Injection.getSharedPreference().getBoolean("isuserrestricted")){
            if (type == 0) {
                file = new File(directory, "/My+Health/ivital/Datas/FWDatas/lorverio_ivital_FW_TEMP_" + Constant.patid + "_" + Constant.patname +"_"+ getDate().trim() + ".csv");
            } else if (type == 1) {
                file = new File(directory, "/My+Health/ivital/Datas/SPODatas/lorverio_ivital_OXI_SpO2_" + Constant.patid + "_" + Constant.patname + "_"+ getDate().trim() + ".csv");
            } else if (type == 2) {
                file = new File(directory, "/My+Health/ivital/Datas/BPMDatas/lorverio_ivital_OXI_HR_" + Constant.patid + "_" + Constant.patname +"_" + getDate().trim() + ".csv");
            } else if (type == 3) {
                file = new File(directory, "/My+Health/ivital/Datas/RPMDatas/lorverio_ivital_OXI_RPM_" + Constant.patid + "_" + Constant.patname + "_"+ getDate().trim() + ".csv");
            } else if (type == 4) {
                file = new File(directory, "/My+Health/ivital/Datas/ROXDatas/lorverio_ivital_OXI_ROX_" + Constant.patid + "_" + Constant.patname +"_"+ getDate().trim() + ".csv");
            } else if (type == 5) {
                file = new File(directory, "/My+Health/ivital/Datas/BGMDatas/lorverio_ivital_BGM_" + Constant.patid + "_" + Constant.patname + ".csv");
            } else if (type == 6) {
                file = new File(directory, "/My+Health/ivital/Datas/BPDatas/lorverio_ivital_BP_" + Constant.patid + "_" + Constant.patname + ".csv");
            } else if (type == 7) {
                file = new File(directory, "/My+Health/ivital/Datas/ECGDatas/lorverio_ivital_ECG_" + Constant.patid + "_" + Constant.patname + "_"+ getDate().trim() + ".csv");
            }
            try {
                // Rows whose first value exist() reports as already in the file are skipped.
                // Because the header's first value is "Date/Time", a second header is skipped the
                // same way.
                if (file.exists()) {
                    if (!exist(value1, file)) {
                        data = new String[]{value1, value2};
                        // Opened in append mode and closed after the single row, so each row is on
                        // disk before the method returns.
                        CSVWriter writer = new CSVWriter(new FileWriter(file.getAbsoluteFile(), true));
                        writer.writeNext(data);
                        writer.close();
                    }
                } else {
                    // This branch writes the header row, then the reading. The recursion stops
                    // after one level: createNewFile has just made the file exist, so the nested
                    // calls append. If the parent folder is missing, createNewFile throws first
                    // and no recursion happens.
                    file.createNewFile();
                    if (type == 0) {
                        insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                    } else if (type == 1) {
                        insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                    } else if (type == 2) {
                        insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                    } else if (type == 3) {
                        insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                    } else if (type == 4) {
                        insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                    } else if (type == 5) {
                        insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                    } else if (type == 6) {
                        insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                    }
                    insertCsvFile(type, value1, value2, value3);
                }
            }catch (Exception e){e.getStackTrace();}
        }
    }

    /**
     * Same as insertCsvFile for types 0–4, but value3 supplies the date part of the file name
     * instead of today's date. Readings taken earlier therefore go into that day's file. Patient
     * id and name are not re-read from preferences. The values left in Constant by an earlier call
     * are used.
     */
    public static void insertOfflineDataintoCsvFile(int type, String value1,String value2,String value3) {
        Log.d("insertofflinedata1",type + " , " + value1 + " , " + value2 + " , " + value3);
        File dir;
        dir = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        } else {
            dir = Environment.getExternalStorageDirectory();
        }

        // Any type other than 0–4 leaves dataFile null; the exception is caught below and nothing
        // is written.
        File dataFile = null;
        String[] dataRow;
        if(!Injection.getSharedPreference().getBoolean("isuserrestricted")){
            if (type == 0) {
                dataFile = new File(dir, "/My+Health/ivital/Datas/FWDatas/lorverio_ivital_FW_TEMP_" + Constant.patid + "_" + Constant.patname +"_"+ value3 + ".csv");
            } else if (type == 1) {
                dataFile = new File(dir, "/My+Health/ivital/Datas/SPODatas/lorverio_ivital_OXI_SpO2_" + Constant.patid + "_" + Constant.patname + "_"+ value3 + ".csv");
            } else if (type == 2) {
                dataFile = new File(dir, "/My+Health/ivital/Datas/BPMDatas/lorverio_ivital_OXI_HR_" + Constant.patid + "_" + Constant.patname +"_" + value3 + ".csv");
            } else if (type == 3) {
                dataFile = new File(dir, "/My+Health/ivital/Datas/RPMDatas/lorverio_ivital_OXI_RPM_" + Constant.patid + "_" + Constant.patname + "_"+ value3 + ".csv");
            } else if (type == 4) {
                dataFile = new File(dir, "/My+Health/ivital/Datas/ROXDatas/lorverio_ivital_OXI_ROX_" + Constant.patid + "_" + Constant.patname +"_"+ value3 + ".csv");
            }
            try {
                if (dataFile.exists()) {
                    if (!exist(value1, dataFile)) {
                        Log.d("insertofflinedata2",type + " , " + value1 + " , " + value2 + " , " + value3);
                        dataRow = new String[]{value1, value2};
                        CSVWriter writer = new CSVWriter(new FileWriter(dataFile.getAbsoluteFile(), true));
                        writer.writeNext(dataRow);
                        writer.close();
                    }
                } else {
                    Log.d("insertofflinedata3",type + " , " + value1 + " , " + value2 + " , " + value3);
                    dataFile.createNewFile();
                    // The header, then the reading, go into the same day's file (value3).
                    if (type == 0) {
                        insertOfflineDataintoCsvFile(type, "Date/Time", "Temperature", value3);
                    } else if (type == 1) {
                        insertOfflineDataintoCsvFile(type, "Date/Time", "SpO2", value3);
                    } else if (type == 2) {
                        insertOfflineDataintoCsvFile(type, "Date/Time", "BPM", value3);
                    } else if (type == 3) {
                        insertOfflineDataintoCsvFile(type, "Date/Time", "RPM", value3);
                    } else if (type == 4) {
                        insertOfflineDataintoCsvFile(type, "Date/Time", "ROX", value3);
                    }
                    insertOfflineDataintoCsvFile(type, value1, value2, value3);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

    }

    /**
     * Appends [time, value1, value2, value3] to a per-date ECG file directly under the base
     * folder, not under Datas. The file is never created here. If it does not exist, the row is
     * silently not written.
     */
    public static void insertECGCsvFile(String value1,String value2,String value3,long value4, String date, String time) {
        File directory;
        directory = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            directory = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        } else {
            directory = Environment.getExternalStorageDirectory();
        }
        // The date argument is the only varying part of the name, so one file holds every ECG row
        // for that date.
        File file = new File(directory, "/lorverio_ivital_ECG_" + date + ".csv");
        String[] data;


        try {
            if (file.exists()) {
                data = new String[]{time, value1, value2, value3};
                CSVWriter writer = new CSVWriter(new FileWriter(file.getAbsoluteFile(), true));
                writer.writeNext(data);
                writer.close();
            }
        }catch (Exception e){e.getStackTrace();}
    }

    /**
     * Appends [value3, value1, value2] to a per-patient file directly under the base folder. Note
     * the column order differs from the argument order. Nothing is written unless the file already
     * exists. Patient id and name come from Constant as last set, not from preferences.
     */
    public static void insertOfflineCsvFile(String value1, String value2 ,String value3) {
        File dir;
        dir = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);


        } else {
            dir = Environment.getExternalStorageDirectory();
        }

        File file = new File(dir, "/lorverio_ivital_offline_" + Constant.patid + "_" + Constant.patname + ".csv");
        String[] data;


        try {
            if (file.exists()) {
                data = new String[]{value3, value1 ,value2};
                CSVWriter writer = new CSVWriter(new FileWriter(file.getAbsoluteFile(), true));
                writer.writeNext(data);
                writer.close();
            }
        }catch (Exception e){e.getStackTrace();}
    }

    /**
     * Deletes all the data files available
     * */
    public static void deleteAllFiles() {
        File  directory = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            directory = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        } else {
            directory = Environment.getExternalStorageDirectory();
        }
        File file = new File(directory, "/My+Health/ivital/Datas");
        // If Datas is missing, nothing is deleted and makeDirectories is not called.
        if (file.isDirectory()) {

                try {
                    org.apache.commons.io.FileUtils.deleteDirectory(file);
                    // Rebuilds the folder layout right after the delete, so the create and insert
                    // paths that check for Datas keep working. Skipped if the delete throws.
                    makeDirectories();
                } catch (IOException e) {
                    e.printStackTrace();
                }


        }
    }

    private static File creategalleryImage(String imgName) throws IOException {

        // createTempFile adds random characters between the prefix and ".jpg", so each call
        // creates a new file rather than overwriting one. The prefix must be at least three
        // characters or it throws IllegalArgumentException. The image lands in the app's Documents
        // folder on every API level, outside the My+Health tree.
        File image = File.createTempFile(imgName, ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        );

        String mCurrentPhotoPath = image.getAbsolutePath();
        Log.d("FileImagePath", mCurrentPhotoPath);

        return image;
    }

    /**
     * Home screen that also hosts BLE state callbacks, the navigation drawer and the glucose entry
     * dialog. Static fields carry state between the static helpers and the dialog listeners.
     */


    /**
     * Static, so activity must be assigned before the call on API 29 and later.
     */
    public static void makeDirectories() {
        Environment.getExternalStorageDirectory();
        File path = null;
        // From API 29 the app-specific documents directory is used. Older versions use the shared
        // external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        }
        else {
            path = Environment.getExternalStorageDirectory();
        }

        File appDirectory = Environment.getExternalStorageDirectory();

        // The Download folder always sits under the shared external root, whatever the API level.
        File dir = new File (appDirectory ,  "/Download/ivital/");
        // have the object build the directory structure, if needed.

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // A leading slash in the child name still resolves under path. The "+" is a literal
        // character of the folder name.
        File folder = new File(path, "/My+Health/ivital/");
        Log.d("createfolder1", String.valueOf(folder));
        // Logs is created in both branches. mkdirs also creates any missing parents.
        if(!folder.exists()){
            boolean b = folder.mkdirs();
            Log.d("createfolder2", String.valueOf(b));

            File folderLog = new File(path, "/My+Health/ivital/Logs");
            if(!folderLog.exists()){
                folderLog.mkdirs();
            }
        }else {
            File folderLog = new File(path, "/My+Health/ivital/Logs");
            if(!folderLog.exists()){
                folderLog.mkdirs();
            }
        }

        if (!folder.exists()) {
            folder.mkdirs();
            File folder1 = new File(path, "/My+Health/ivital/Datas");
            if(!folder1.exists()){
                folder1.mkdirs();
            }
        }else {
            File folder2 = new File(path, "/My+Health/ivital/Datas");
            if(!folder2.exists()){
                folder2.mkdirs();
            }
        }

        File folder3 = new File(path, "/My+Health/ivital/Datas");
        // The device subfolders are only created when Datas exists, that is, when the calls above
        // succeeded.
        if (folder3.exists()) {

            File folder6 = new File(path, "/My+Health/ivital/Datas/FWDatas");
            if(!folder6.exists()){
                folder6.mkdirs();
            }

            File folder4 = new File(path, "/My+Health/ivital/Datas/SPODatas");
            if(!folder4.exists()){
                folder4.mkdirs();
            }

            File folder5 = new File(path, "/My+Health/ivital/Datas/BPMDatas");
            if(!folder5.exists()){
                folder5.mkdirs();
            }

            File folder7 = new File(path, "/My+Health/ivital/Datas/RPMDatas");
            if(!folder7.exists()){
                folder7.mkdirs();
            }

            File folder8 = new File(path, "/My+Health/ivital/Datas/ROXDatas");
            if(!folder8.exists()){
                folder8.mkdirs();
            }

            File folder9 = new File(path, "/My+Health/ivital/Datas/BGMDatas");
            if(!folder9.exists()){
                folder9.mkdirs();
            }
            File folder10 = new File(path, "/My+Health/ivital/Datas/BPDatas");
            if(!folder10.exists()){
                folder10.mkdirs();
            }

            File folder11 = new File(path, "/My+Health/ivital/Datas/ECGDatas");
            if(!folder11.exists()){
                folder11.mkdirs();
            }

        }
    }

    /**
     * Static, so it relies on activity being assigned before it is called.
     */
    public static void callSurvey() {
        Constant.cd = new ConnectionDetector(activity);
        Constant.isInternetPresent = Constant.cd.isConnectingToInternet();
        if (Constant.isInternetPresent) {
            boolean isRegisteredPatient = Injection.getSharedPreference().getBoolean("patreg");
            Log.d("isRegisteredPatient", String.valueOf(isRegisteredPatient));
            if (isRegisteredPatient) {
                try {
                    showProgressbar(activity, "Please Wait!!", 0);
                    Injection.getSharedPreference().getString("accountemail");
                    pat_dob = Injection.getSharedPreference().getString("patdob");
                    String dobText = "";
                    // With an empty patdob, dobText stays empty and the parse below fails.
                    // Formatting the null date then throws into the outer catch, so no record
                    // lookup is started.
                    if (pat_dob.length() != 0) {
                        dobText = epochToDateString(Long.parseLong(pat_dob), "dd-MM-yyyy");
                    }
                    Log.d("values", dobText);
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                    SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                    Date dobDate = null;
                    try {
                        dobDate = df.parse(dobText);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Log.d("vale_txt", String.valueOf(e));
                    }
                    String day = dayFormat.format(dobDate);
                    String month = monthFormat.format(dobDate);
                    // The dd-MM-yyyy text is parsed back and rebuilt as yyyyMMdd, zero-padded,
                    // year first.
                    dobyyyymmdd = yearFormat.format(dobDate) + month + day;
                    pat_id = Injection.getSharedPreference().getString("patid");
                    token = Injection.getSharedPreference().getString("token");
                    token_secret = Injection.getSharedPreference().getString("tokensecret");
                    String email = URLDecoder.decode(pat_email, "UTF-8");
                    new GetRecordId(email).execute(new String[0]);
                } catch (Exception e) {
                }
            } else {
                Toast.makeText(activity, "Please Add Patient!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void setTextToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void clearCookies(Context context)
    {

        // The sync manager instance is created before any CookieManager call, which the pre-22
        // path depends on.
        CookieSyncManager.createInstance(context);

        // From API 22, removeAllCookies with flush persists the clearing. Older versions go
        // through CookieSyncManager instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d(TAG, "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else { // pre LOLLIPOP_MR1
            Log.d(TAG, "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

    }


    public void showTimePickerDialog(){
        try {
            Calendar mcurrentTime = Calendar.getInstance();

            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            TimePickerDialog mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour,
                                      int selectedMinute) {
                    Log.d("selectedtime", String.valueOf(selectedHour)+":"+String.valueOf(selectedMinute));
                    Calendar c = Calendar.getInstance();

                    // Only hour and minute are set and only the time is formatted, so btnDate is
                    // left unchanged.
                    c.set(Calendar.HOUR_OF_DAY, selectedHour);
                    c.set(Calendar.MINUTE, selectedMinute);
                    SimpleDateFormat time=new SimpleDateFormat("hh:mm a");
                    String formattedtime_e=time.format(c.getTime());
                    // This writes to the static btnTime, that is, the button of the most recently
                    // built dialog.
                    btnTime.setText(formattedtime_e);
                }
            }, hour, minute, false);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();

        } catch (Exception e) {
        }
    }

    /**
     * Shows the glucose entry dialog, prefilled from a reading given as sugreading (shown as mmol)
     * and mgdlunit (shown as mg/dL), timed at timestamp in epoch milliseconds. The activity
     * parameter shadows the static field here and in the listeners. showTimePickerDialog still
     * uses the static field.
     */
    public void showBGMDialog(Activity activity,final String sugreading, final String mgdlunit, final long timestamp) {
        createCsvFile(5);
        // This is a one-element array so the anonymous listener can assign the label while the
        // reference stays final.
        final String[] selectedtime = {""};
        final EditText etGlocoData;
        TextView tvSugarReadingUnit;
        RadioGridGroup rgSelectedTime = null;
        ImageView btnBack;
        Button btnSave;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.glucodata_dialog, null);
        builder.setView(dialogView);

//        getting time
        Date date = new Date(timestamp);
        System.out.println("Current time => " + date);

        //getting date
        SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyyy");
        String dateText = df2.format(date);

        etGlocoData = (EditText) dialogView.findViewById(R.id.et_sugarreading);
        btnTime = (Button) dialogView.findViewById(R.id.btn_time);
        tvSugarReadingUnit = (TextView) dialogView.findViewById(R.id.tv_sugarreadingunit);
        rgSelectedTime = (RadioGridGroup) dialogView.findViewById(R.id.rg_selecttime);
        rgSelectedTime.check(R.id.rb_fasting);

        btnBack = (ImageView) dialogView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bgmDialog.dismiss();
            }
        });

        SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
        String formattedDate = df.format(date);
        btnTime.setText(formattedDate);
        Log.d("time", formattedDate);

        btnTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });

        btnSave = dialogView.findViewById(R.id.btn_save);
        btnDate = dialogView.findViewById(R.id.btn_date);
        btnDate.setText(dateText);
        bgmDialog = builder.create();
        // Touching outside or pressing back can close the dialog without saving.
        bgmDialog.setCancelable(true);

        btnDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    CurrentDatePickerFragment
                            .newInstance(Constant.date_need, 4)
                            .show(getSupportFragmentManager(), "datefragment");
                } catch (Exception e) {
                }

            }
        });

        // True means mg/dL. The field is prefilled with the matching argument and labelled with
        // the matching unit.
        boolean bgmunit =  Injection.getSharedPreference().getBoolean("BGMUnit");
        if(bgmunit) {
            etGlocoData.setText(mgdlunit);
            tvSugarReadingUnit.setText(activity.getResources().getString(R.string.mgdl));
        }else if(!bgmunit){
            etGlocoData.setText(sugreading);
            tvSugarReadingUnit.setText(activity.getResources().getString(R.string.mmol));
        }

        // This final copy lets the listener capture the group, because rgSelectedTime is assigned
        // twice and is not effectively final.
        final RadioGridGroup finalRgSelectedTime = rgSelectedTime;
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String glucosedatatxt = etGlocoData.getText().toString();
                if(glucosedatatxt.length() != 0){
                    // The unit preference is read again at save time, so it decides how the typed
                    // text is interpreted.
                    boolean bgmunit =  Injection.getSharedPreference().getBoolean("BGMUnit");
                    if(!bgmunit){
                        // mmol/L: upper limit only
                        if(!(Double.parseDouble(glucosedatatxt) > 35.0)){
                            saveValue(glucosedatatxt,bgmunit);
                        }else{
                            etGlocoData.setError("Please enter valid value");
                        }
                    }else if(bgmunit){
                        // mg/dL: accepted range 40 to 600
                        if(!(Double.parseDouble(glucosedatatxt) > 600.0)){
                            if(!(Double.parseDouble(glucosedatatxt) < 40.0)) {
                                saveValue(glucosedatatxt, bgmunit);
                            }else{
                                etGlocoData.setError("Please enter valid value");
                            }
                        }else {
                            etGlocoData.setError("Please enter valid value");
                        }

                    }
                }else {
                    Toast.makeText(activity,"Please enter value to save!! ",Toast.LENGTH_SHORT).show();
                }
            }

            private void saveValue(String glucosedatatxt,boolean bgmunit) {

                String sugglucoreadingmmolunittext = "";
                String sugglucoreadingmgdlunittext = "";
                if (!bgmunit) {
                    Double sumair_mmol = Double.parseDouble(glucosedatatxt);
                    // 18.0182 converts mmol/L to mg/dL. 5.5 mmol/L gives 99.1001, which "##.##"
                    // prints as "99.1", keeping at most two decimals.
                    Double sumair_mgdl = 18.0182 * sumair_mmol;
                    sugglucoreadingmmolunittext = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(sumair_mmol));
                    sugglucoreadingmgdlunittext = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(sumair_mgdl));
                }else if(bgmunit){
                    Double sumair_mgdl = Double.parseDouble(glucosedatatxt);
                    // This is the inverse conversion. 100 mg/dL gives 5.54994..., which prints as
                    // "5.55".
                    Double sumair_mmol = sumair_mgdl / 18.0182;
                    sugglucoreadingmmolunittext = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(sumair_mmol));
                    sugglucoreadingmgdlunittext = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(sumair_mgdl));
                }

                int selectedid = finalRgSelectedTime.getCheckedRadioButtonId();
                if(selectedid == R.id.rb_fasting) {
                    selectedtime[0] = activity.getResources().getString(R.string.fasting);
                }else if(selectedid == R.id.rb_postbf) {
                    selectedtime[0] = activity.getResources().getString(R.string.postbf);
                }else if(selectedid == R.id.rb_prelunch) {
                    selectedtime[0] = activity.getResources().getString(R.string.prelunch);
                }else if(selectedid == R.id.rb_postlunch) {
                    selectedtime[0] = activity.getResources().getString(R.string.postlunch);
                }else if(selectedid == R.id.rb_predinner) {
                    selectedtime[0] = activity.getResources().getString(R.string.predinner);
                }else if(selectedid == R.id.rb_postdinner) {
                    selectedtime[0] = activity.getResources().getString(R.string.postdinner);
                }else if(selectedid == R.id.rb_random) {
                    selectedtime[0] = activity.getResources().getString(R.string.random);
                }
                Log.d("selectedtime", selectedtime[0]);
                String date_eff = btnDate.getText().toString() + " "
                        + btnTime.getText().toString();
                // This pattern must match the labels written at 303 and 290, and by the time
                // picker at 241, or parsing fails.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                Date startDate = null;
                try {
                    startDate = df.parse(date_eff);

                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d("vale_txt", String.valueOf(e));
                }

                // Seconds always come out as 00, since the text parsed above has minute precision
                // only.
                SimpleDateFormat cSVformat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                String cSVformattedDate = cSVformat.format(startDate);

                // The epoch is taken from the edited button labels, not from the timestamp
                // argument, so the user's date and time changes are what get stored.
                long epoch = startDate.getTime();
                // The stored value is laid out as mmol/mgdl/label, e.g. "5.55/100/" followed by
                // the meal label. The 5 is the same file type created at 252.
                insertCsvFile(5, cSVformattedDate, sugglucoreadingmmolunittext+"/"+sugglucoreadingmgdlunittext+"/"+selectedtime[0], epoch);

                // The CSV row is always written. The vital update only goes out for a registered
                // patient.
                boolean isRegisteredPatient = Injection.getSharedPreference().getBoolean("patreg");

                if(isRegisteredPatient){
                    updateGlucoVitalvalues(sugglucoreadingmmolunittext,sugglucoreadingmgdlunittext,selectedtime[0],epoch);
                }

                bgmDialog.dismiss();

                Toast.makeText(activity,"Saved Successfully",Toast.LENGTH_SHORT).show();
            }
        });



        bgmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning false leaves the back key unconsumed. The dialog is dismissed here
                // either way.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    bgmDialog.dismiss();
                }
                return false;
            }
        });
        bgmDialog.show();
    }

    /**
     * Home screen activity. It hosts the manual glucose and blood-pressure entry dialogs, sensor
     * registration and the live SpO2 and pulse charts.
     */

    /**
     * Opens the manual glucose dialog, prefilled with the reading in the unit chosen by the
     * "BGMUnit" preference. A save appends a type-5 CSV record and, if the patient is registered,
     * pushes the value to the cloud.
     */
    public void showBGMManualDialog(Activity a, final String mmolval, String mgcval, long milliseconds) {
        createCsvFile(5);

        // Single-element array so the anonymous listeners below can assign the chosen meal-slot
        // label.
        final String[] selectedTime = {""};

        AlertDialog.Builder regbuilder = new AlertDialog.Builder(a);
        View registerView = a.getLayoutInflater().inflate(R.layout.glucodata_dialog, null);
        regbuilder.setView(registerView);
        Date d = new Date(milliseconds);
        System.out.println("Current time => " + d);
        // The date and time button texts use "dd-MM-yyyy" and "hh:mm a". saveValue joins them with
        // a space and parses them with "dd-MM-yyyy hh:mm a", so these patterns must stay in step.
        String date = new SimpleDateFormat("dd-MM-yyyy").format(d);
        // Static and reassigned every time a dialog opens, so it always refers to the button of
        // the most recently built dialog. saveValue reads its text back.
        btnTime = (Button) registerView.findViewById(R.id.btn_time);
        ImageView btnBack = (ImageView) registerView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgmDialog.dismiss();
            }
        });
        String time = new SimpleDateFormat("hh:mm a").format(d);
        btnTime.setText(time);
        Log.d("time", time);

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });
        btnDate = (Button) registerView.findViewById(R.id.btn_date);
        btnDate.setText(date);
        final Button button = (Button) registerView.findViewById(R.id.btn_save);
        final EditText etGlocoData = (EditText) registerView.findViewById(R.id.et_sugarreading);
        final TextView tvGlucoContent = (TextView) registerView.findViewById(R.id.tv_sugarreadingunit);

        final RadioGridGroup radioGridGroup = (RadioGridGroup) registerView.findViewById(R.id.rg_selecttime);
        // Fasting is preselected, so a save normally finds one of the seven meal slots checked.
        radioGridGroup.check(R.id.rb_fasting);

        bgmDialog = regbuilder.create();
        bgmDialog.setCancelable(true);
        btnDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    DialogFragment datefragment = CurrentDatePickerFragment.newInstance(Constant.date_need, 4);
                    datefragment.show(getSupportFragmentManager(), "datefragment");
                } catch (Exception e) {

                }
            }
        });


        // Chooses which of the two prefilled strings appears, with its unit label. The other
        // string is not shown.
        boolean isMgdl = Injection.getSharedPreference().getBoolean("BGMUnit");
        if (isMgdl == true) {
            etGlocoData.setText(mgcval);
            tvGlucoContent.setText(a.getResources().getString(R.string.mgdl));
        } else if (isMgdl == false) {
            etGlocoData.setText(mmolval);
            tvGlucoContent.setText(a.getResources().getString(R.string.mmol));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String glvalue = etGlocoData.getText().toString();
                if (glvalue.length() != 0) {
                    // The unit is read again at save time, so the typed value is taken in whatever
                    // unit is set when Save is pressed.
                    boolean isMgdl = Injection.getSharedPreference().getBoolean("BGMUnit");
                    double val = Double.parseDouble(glvalue);

                    if (isMgdl == false) {
                        double mmol = Double.parseDouble(glvalue);
                        String mmolvalue = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(mmol));
                        // 18.0182 converts mmol/L to mg/dL. For example, 5.5 mmol/L gives 99.1001,
                        // which "##.##" shows as "99.1". The pattern limits the fraction to two
                        // digits, but the integer part to none.
                        String mgdlvalue = String.valueOf(new DecimalFormat("##.##").format(mmol * 18.0182));

                        // In mmol/L, only an upper bound of 35.0 applies. Any value up to 35.0,
                        // zero included, is saved and shown on the home tiles.
                        if (val > 35.0) {
                            etGlocoData.setError("Please enter valid value");
                        } else {
                            showBGMTiles(mmolvalue, a.getResources().getString(R.string.mmol));
                            saveValue(glvalue, isMgdl);
                        }


                    } else if (isMgdl == true) {

                        double mgdl = Double.parseDouble(glvalue);

                        String mmolvalue = String.valueOf(new DecimalFormat("##.##").format(mgdl / 18.0182));
                        String mgdlvalue = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(mgdl));

                        // In mg/dL, 40 to 600 inclusive is accepted. The two unit paths do not use
                        // matching limits: 35 mmol/L is about 630.6 mg/dL, and 40 mg/dL is about
                        // 2.22 mmol/L.
                        if (val > 600) {
                            etGlocoData.setError("Please enter valid value");
                        } else if (val < 40) {
                            etGlocoData.setError("Please enter valid value");
                        } else {
                            showBGMTiles(mgdlvalue, a.getResources().getString(R.string.mgdl));
                            saveValue(glvalue, isMgdl);
                        }
                    }

                } else {
                    Toast.makeText(a, "Please enter value to save!! ", Toast.LENGTH_SHORT).show();
                }
            }

            /** Shows an accepted reading on the home tiles, portrait and landscape. */
            private void showBGMTiles(String value, String unit) {
                tvBGM.setVisibility(View.VISIBLE);
                tvBGMUnit.setVisibility(View.VISIBLE);
                tvLandBGMValue.setVisibility(View.VISIBLE);
                tvLandBGMUnit.setVisibility(View.VISIBLE);
                tvBGM.setText(value);
                tvBGMUnit.setText(unit);
                tvLandBGMValue.setText(value);
                tvLandBGMUnit.setText("BGM (" + unit + ")");
            }

            // Works out both units again from the typed text and records them as "mmol/mgdl/slot".
            // For example, 100 mg/dL is stored as "5.55/100/" followed by the slot label.
            private void saveValue(String glvalue, boolean isMgdl) {
                String mmolVal = null;
                String mgdlVal = null;

                if (isMgdl == false) {
                    double mmol = Double.parseDouble(glvalue);

                    mmolVal = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(mmol));
                    mgdlVal = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(mmol * 18.0182));

                } else if (isMgdl == true) {

                    double mgdl = Double.parseDouble(glvalue);

                    mmolVal = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(mgdl / 18.0182));
                    mgdlVal = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(mgdl));

                }
                int selectedId = radioGridGroup.getCheckedRadioButtonId();
                if (selectedId == R.id.rb_fasting) {
                    selectedTime[0] = a.getResources().getString(R.string.fasting);
                } else if (selectedId == R.id.rb_postbf) {
                    selectedTime[0] = a.getResources().getString(R.string.postbf);
                } else if (selectedId == R.id.rb_prelunch) {
                    selectedTime[0] = a.getResources().getString(R.string.prelunch);
                } else if (selectedId == R.id.rb_postlunch) {
                    selectedTime[0] = a.getResources().getString(R.string.postlunch);
                } else if (selectedId == R.id.rb_predinner) {
                    selectedTime[0] = a.getResources().getString(R.string.predinner);
                } else if (selectedId == R.id.rb_postdinner) {
                    selectedTime[0] = a.getResources().getString(R.string.postdinner);
                } else if (selectedId == R.id.rb_random) {
                    selectedTime[0] = a.getResources().getString(R.string.random);
                }
                Log.d("selectedtime", selectedTime[0]);
                // The timestamp comes from the date and time buttons, not the clock, so a date or
                // time picked in the dialog is what gets recorded.
                String dt = btnDate.getText().toString() + " " + btnTime.getText().toString();
                SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                Date d = null;
                try {
                    d = f.parse(dt);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d("vale_txt", String.valueOf(e));
                }
                // The parsed time has minute precision, so the seconds in this string are always
                // "00". A failed parse leaves d null, and then both this line and getTime below
                // throw.
                String curtym = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").format(d);
                long newmillis = d.getTime();
                insertCsvFile(5, curtym, mmolVal + "/" + mgdlVal + "/" + selectedTime[0], newmillis);

                // The CSV record is always written. The cloud update runs only when the "patreg"
                // flag is set.
                boolean isPatientRegistered = Injection.getSharedPreference().getBoolean("patreg");
                if (isPatientRegistered)
                    updateGlucoVitalvalues(mmolVal, mgdlVal, selectedTime[0], newmillis);
                // Reached only after a successful save. An out-of-range value leaves the dialog
                // open with the field error shown.
                bgmDialog.dismiss();
                Toast.makeText(a, "Saved Successfully", Toast.LENGTH_SHORT).show();
            }
        });
        // Back dismisses the dialog. Returning false still lets the default key handling run.
        bgmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    bgmDialog.dismiss();
                }
                return false;
            }
        });
        bgmDialog.show();

    }

    /**
     * Opens the blood-pressure dialog, prefilled with systolic, diastolic and heart-rate values.
     * Saving checks only that each field is non-empty; no numeric range is checked.
     */
    public void showBPDialog(Activity a, final String systolic, final String diastolic, final String hrval, long milliseonds) {
        createCsvFile(6);
        final String[] selectedTime = {""};
        AlertDialog.Builder regbuilder = new AlertDialog.Builder(a);
        View registerView = a.getLayoutInflater().inflate(R.layout.bpdata_dialog, null);
        regbuilder.setView(registerView);
        Date d = new Date(milliseonds);
        System.out.println("Current time => " + d);
        String date = new SimpleDateFormat("dd-MM-yyyy").format(d);
        btnTime = (Button) registerView.findViewById(R.id.btn_time);
        ImageView btnBack = (ImageView) registerView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bpDialog.dismiss();
            }
        });
        String time = new SimpleDateFormat("hh:mm a").format(d);
        btnTime.setText(time);
        Log.d("time", time);
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });
        btnDate = (Button) registerView.findViewById(R.id.btn_date);
        btnDate.setText(date);
        final Button button = (Button) registerView.findViewById(R.id.btn_save);
        final EditText etSysdata = (EditText) registerView.findViewById(R.id.et_sys);
        TextView tvSysdata = (TextView) registerView.findViewById(R.id.tv_sysreading);
        final EditText etDiadata = (EditText) registerView.findViewById(R.id.et_dia);
        final EditText etHrdata = (EditText) registerView.findViewById(R.id.et_hr);

        etSysdata.setText(systolic);
        etDiadata.setText(diastolic);
        etHrdata.setText(hrval);

        bpDialog = regbuilder.create();
        bpDialog.setCancelable(true);
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DialogFragment datefragment = CurrentDatePickerFragment.newInstance(Constant.date_need, 4);


                    datefragment.show(getSupportFragmentManager(), "datefragment");
                } catch (Exception e) {

                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sysval = etSysdata.getText().toString();
                String diaval = etDiadata.getText().toString();
                String hrvalue = etHrdata.getText().toString();
                if (sysval.length() != 0) {
                    if (diaval.length() != 0) {
                        if (hrvalue.length() != 0) {

                            // The record is stamped with the date and time picked in the dialog, as
                            // the glucose dialogs do.
                            String newmillis = String.valueOf(new SimpleDateFormat("dd-MM-yyyy hh:mm a").parse(btnDate.getText() + " " + btnTime.getText(), new java.text.ParsePosition(0)).getTime());

                            // A type-6 CSV record is stored as "systolic/diastolic/heartrate".
                            insertCsvFile(6, BaseActivity.getCurrentTime(Long.parseLong(newmillis)), sysval + "/" + diaval + "/" + hrvalue, Long.parseLong(newmillis));
                            boolean isPatientRegistered = Injection.getSharedPreference().getBoolean("patreg");

                            if (isPatientRegistered) {
                                updateBPVitalvalues(sysval, diaval, hrvalue, Long.parseLong(newmillis));
                                // The home BP tiles are updated only when the patient is
                                // registered; the separate landscape labels only in landscape.
                                ivBPSlash.setVisibility(View.VISIBLE);
                                tvSys.setVisibility(View.VISIBLE);
                                tvDia.setVisibility(View.VISIBLE);
                                tvSystolic.setText(sysval);
                                tvDiastolic.setText(diaval);
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    tvBPDiastolic.setText(diaval);
                                    tvBPSystolic.setText(sysval);
                                    tvBPSys.setVisibility(View.VISIBLE);
                                    tvBPDia.setVisibility(View.VISIBLE);
                                }
                            }
                            bpDialog.dismiss();
                            Toast.makeText(a, "Saved Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(a, "Please enter Heart Rate value!! ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(a, "Please enter Diastolic value!! ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(a, "Please enter Systolic value!! ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        bpDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    bpDialog.dismiss();
                }
                return false;
            }
        });
        bpDialog.show();


    }

    /**
     * Registers a sensor with the server on a worker thread. Whatever the reply says, a parsed
     * response dismisses the progress dialog and then calls updateLocationtoCloud.
     */
    private void registerSensor(String sensormacid, String sensormacversion, String accesscode, String vendorid, String userid, final String sensortype) {
        new Thread() {
            public void run() {
                try {
                    // Toast.makeText throws on a thread without a Looper. This prepares one for
                    // this worker thread.
                    Looper.prepare();
                    HttpClient client = new DefaultHttpClient();
                    // Only a 60-second connect timeout is set; reading the response has no timeout
                    // here.
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
                    // Only spaces in the MAC id and vendor id are escaped as %20. The other
                    // parameters go into the query string as given.
                    String requestregistersensor = Constant.baseurl + Constant.registersensor + sensormacid.replace(" ", "%20") + "&mac_version="
                            + sensormacversion + "&c_code=" + accesscode + "&v_id=" + vendorid.replace(" ", "%20") + "&pid=" + String.valueOf(userid) + "&ctype=" + sensortype;

                    Log.d("sensorregapi", requestregistersensor);
                    HttpResponse response = client.execute(new HttpGet(requestregistersensor));
                    if (response != null) {
                        final String jsonString = EntityUtils.toString(response.getEntity());
                        Log.d("sensorjsonresponse", jsonString);
                        // Expects {"sensor":[{"success":..,"message":..}]} and reads only the
                        // first array element. A missing key or an empty array throws into the
                        // catch below.
                        final JSONArray jsonArray = new JSONObject(jsonString).getJSONArray("sensor");
                        final JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String sucess = jsonObject.getString("success");
                        final String message = jsonObject.getString("message");
                        // Both outcomes show the server message and continue in the same way. Only
                        // the message text differs.
                        if (sucess.equals("1")) {

                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            prgbar.dismiss();
                            updateLocationtoCloud();
                        } else {

                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            prgbar.dismiss();
                            updateLocationtoCloud();
                        }
                    }
                } catch (Exception e) {
                    Log.d("exception", String.valueOf(e));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (BaseActivity.prgbar != null && prgbar.isShowing()) {
                                prgbar.dismiss();
                                showSnackBar("Try Again!!");
                            }
                        }
                    });

                }
            }
        }.start();


    }

    /**
     * Builds the SpO2 chart. The Y range comes from the "spomin" and "spomax" preferences, which
     * default to 50 and 100. The minimum is lowered by 10 and the maximum is kept, so the defaults
     * give 40 to 100.
     */
    private void setupSPOChart() {

        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        float spo2Min = mSharedPreferences.getFloat("spomin", (float) 50.0);
        float spo2Max = mSharedPreferences.getFloat("spomax", (float) 100.0);

        float axismin = spo2Min - 10;
        float axismax = spo2Max;

        mSpoChart = (LineChart) findViewById(R.id.spo_chart);
        mSpoChart.getDescription().setEnabled(false);
        mSpoChart.setTouchEnabled(true);
        mSpoChart.setDragEnabled(true);
        mSpoChart.setScaleEnabled(true);
        mSpoChart.setDrawGridBackground(false);
        mSpoChart.setPinchZoom(true);
        mSpoChart.setBackgroundColor(Color.BLACK);

        LineData data = new LineData();
        data.setValueTextColor(Color.YELLOW);
        // The chart starts with an empty LineData.
        mSpoChart.setData(data);

        Legend l = mSpoChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.YELLOW);

        XAxis xl = mSpoChart.getXAxis();
        // Black labels on the black chart background make the X-axis labels invisible.
        xl.setTextColor(Color.BLACK);
        xl.setDrawGridLines(false);
        xl.setGridLineWidth(1f);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);

        YAxis leftAxis = mSpoChart.getAxisLeft();
        leftAxis.setTextColor(Color.YELLOW);
        leftAxis.setAxisMaximum(axismax);
        leftAxis.setAxisMinimum(axismin);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(1f);
        // Uses the static activity field, which must already be set when this runs.
        leftAxis.setGridColor(activity.getResources().getColor(R.color.ltgrey));
        // Forcing 5 labels spaces them evenly from minimum to maximum. For example, 40 to 100
        // gives 40, 55, 70, 85 and 100.
        leftAxis.setLabelCount(5, true);

        YAxis rightAxis = mSpoChart.getAxisRight();
        rightAxis.setEnabled(false);
        // Float concatenation shows the range as, for example, "40.0 - 100.0".
        tvSPOLimit.setText(axismin + " - " + axismax);
        feedMultiple();
    }

    /**
     * Builds the pulse chart. The "bpmmin" and "bpmmax" preferences default to 20 and 200 and are
     * padded by 10 on each side, so the defaults give 10 to 210.
     */
    private void setupBpmChart() {
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        float bpmMin = mSharedPreferences.getFloat("bpmmin", (float) 20.0);
        float bpmMax = mSharedPreferences.getFloat("bpmmax", (float) 200.0);
        float axismin = bpmMin - 10;
        float axismax = bpmMax + 10;

        mBpmChart = (LineChart) findViewById(R.id.bpm_chart);
        mBpmChart.getDescription().setEnabled(false);
        mBpmChart.setTouchEnabled(true);
        mBpmChart.setDragEnabled(true);
        mBpmChart.setScaleEnabled(true);
        mBpmChart.setDrawGridBackground(false);
        mBpmChart.setPinchZoom(true);
        mBpmChart.setBackgroundColor(Color.BLACK);

        LineData data = new LineData();
        data.setValueTextColor(Color.GREEN);
        mBpmChart.setData(data);

        Legend l = mBpmChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.GREEN);

        XAxis xl = mBpmChart.getXAxis();
        xl.setTextColor(Color.BLACK);
        xl.setDrawGridLines(true);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);

        YAxis leftAxis = mBpmChart.getAxisLeft();
        leftAxis.setTextColor(Color.GREEN);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMaximum(axismax);
        leftAxis.setAxisMinimum(axismin);
        leftAxis.setDrawGridLines(true);
        // With the default range, the five labels fall at 10, 60, 110, 160 and 210.
        leftAxis.setLabelCount(5, true);

        YAxis rightAxis = mBpmChart.getAxisRight();
        rightAxis.setEnabled(false);

        mBpmChart.getAxisLeft().setDrawGridLines(true);
        mBpmChart.getXAxis().setDrawGridLines(true);
        mBpmChart.setDrawBorders(true);
        // With the defaults, this shows "10.0 - 210.0".
        tvBPMLimit.setText(axismin + " - " + axismax);

        feedMultiple();


    }

    /**
     * Activity that plots SpO2, heart rate, respiration and temperature on four live line charts and
     * posts glucose or blood-pressure readings as a vitals JSON document.
     */

    private void setupRRChart() {


        // mSharedPreferences must already be assigned here, or this read throws. The fallbacks
        // apply only when the keys were never stored.
        Float minRR = mSharedPreferences.getFloat("rpmmin", 1);
        Float maxRR = mSharedPreferences.getFloat("rpmmax", 100);
        Float minRR_DeviceIn = minRR;
        // Only the top of the axis gets 10 of headroom. With the defaults, 1 and 100, the axis
        // runs from 1 to 110.
        Float maxRR_DeviceINX = maxRR + 10;

        mRRChart = (LineChart) findViewById(R.id.rr_chart);

        mRRChart.getDescription().setEnabled(false);
        mRRChart.setTouchEnabled(true);
        mRRChart.setDragEnabled(true);
        mRRChart.setScaleEnabled(true);
        mRRChart.setDrawGridBackground(false);
        mRRChart.setPinchZoom(true);
        mRRChart.setBackgroundColor(Color.BLACK);

        LineData data = new LineData();
        data.setValueTextColor(activity.getResources().getColor(R.color.waveform_background));

        mRRChart.setData(data);
        Legend l = mRRChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(activity.getResources().getColor(R.color.waveform_background));

        XAxis xl = mRRChart.getXAxis();
        xl.setTextColor(Color.BLACK);
        xl.setDrawGridLines(true);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);

        YAxis leftAxis = mRRChart.getAxisLeft();
        leftAxis.setTextColor(activity.getResources().getColor(R.color.waveform_background));
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMaximum(maxRR_DeviceINX);
        leftAxis.setAxisMinimum(minRR_DeviceIn);
        leftAxis.setDrawGridLines(true);
        // Forcing five evenly spaced labels puts them at 1, 28.25, 55.5, 82.75 and 110 for the
        // default 1 to 110 range.
        leftAxis.setLabelCount(5, true);


        YAxis rightAxis = mRRChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis yl = mRRChart.getAxisLeft();
        yl.setDrawGridLines(true);

        XAxis xAxis = mRRChart.getXAxis();
        xAxis.setDrawGridLines(true);

        mRRChart.setDrawBorders(true);

        // Shows the unpadded minimum and the padded maximum, matching the axis bounds.
        tvRRLimit.setText(minRR + " - " + maxRR_DeviceINX);


        // Starts the flag thread. setupTempChart calls this again, and that call replaces the
        // thread started here.
        feedMultiple();
    }

    private void setupTempChart() {

        mTempChart = (LineChart) findViewById(R.id.temp_chart);
        mTempChart.getDescription().setEnabled(false);
        mTempChart.setTouchEnabled(true);
        mTempChart.setDragEnabled(true);
        mTempChart.setScaleEnabled(true);
        mTempChart.setDrawGridBackground(false);
        mTempChart.setPinchZoom(true);
        mTempChart.setBackgroundColor(Color.BLACK);

        LineData data = new LineData();
        data.setValueTextColor(Color.RED);
        mTempChart.setData(data);

        Legend l = mTempChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.RED);

        XAxis xl = mTempChart.getXAxis();
        xl.setTextColor(Color.BLACK);
        xl.setDrawGridLines(true);
        xl.setGridLineWidth(1f);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);

        // These reads go through whichever preferences instance is held before the reassignment
        // below.
        Float minTemp = mSharedPreferences.getFloat("fwmin", 28);
        Float maxTemp = mSharedPreferences.getFloat("fwmax", 40);
        Float minTemp_DeviceIn = 0.0f, maxTemp_DeviceINX = 0.0f;

        // From here on the field points at the "com.lorverio.ivitalsdk" file in private mode (0),
        // and temp_scale is read from it.
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        boolean temp_flag = mSharedPreferences.getBoolean("temp_scale",false);
        // limits are stored in Celsius; convert them when Fahrenheit is selected
        if(temp_flag){

            minTemp_DeviceIn = Float.valueOf(Constant.convertCelciusToFerenhit(String.valueOf(minTemp)));

            maxTemp_DeviceINX = Float.valueOf(Constant.convertCelciusToFerenhit(String.valueOf(maxTemp)));

            // The 10-degree padding is applied after conversion, so in Fahrenheit mode it is 10
            // °F, not 10 °C.
            minTemp_DeviceIn = minTemp_DeviceIn - 10;
            maxTemp_DeviceINX = maxTemp_DeviceINX + 10;
        }
        else{
            // With the defaults, 28 and 40, the axis runs from 18 to 50, with five labels at 18,
            // 26, 34, 42 and 50.
            minTemp_DeviceIn = minTemp - 10;
            maxTemp_DeviceINX = maxTemp + 10;
        }


        YAxis leftAxis = mTempChart.getAxisLeft();
        leftAxis.setTextColor(Color.RED);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMaximum(maxTemp_DeviceINX);
        leftAxis.setAxisMinimum(minTemp_DeviceIn);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(1f);
        leftAxis.setLabelCount(5, true);

        YAxis rightAxis = mTempChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis yl = mTempChart.getAxisLeft();
        yl.setDrawGridLines(true);

        XAxis xAxis = mTempChart.getXAxis();
        xAxis.setDrawGridLines(true);

        mTempChart.setDrawBorders(true);

        feedMultiple();

        // Unlike the RR label, this shows the padded bounds at both ends.
        tvTEMPLimit.setText(String.valueOf(minTemp_DeviceIn) + " - " + String.valueOf(maxTemp_DeviceINX));
    }


    /**
     * Appends one reading to the chart chosen by type and scrolls that chart to its newest point.
     * A chart whose data is null drops the value.
     */
    private void addEntry(float value, int type, String ts) {

        // ts must be non-null. An empty ts leaves the previous time text in place.
        if (ts.length() != 0) {
            tvTime.setText(ts);
        }


        // The branches are tested in this order. If two type fields hold the same value, only the
        // earlier chart receives the reading. A type matching none of them is ignored.
        if (type == typeSpo) {

            LineData data = mSpoChart.getData();

            if (data != null) {

                ILineDataSet set = data.getDataSetByIndex(0);

                if (set == null) {
                    set = createSet(type);
                    data.addDataSet(set);
                }


                // The x value is the set's entry count before the add, so points are numbered 0,
                // 1, 2 and so on with no gaps.
                data.addEntry(new Entry(set.getEntryCount(), value), 0);
                data.notifyDataChanged();

                // let the chart know it's data has changed
                mSpoChart.notifyDataSetChanged();

                // limit the number of visible entries

                mSpoChart.setVisibleXRangeMaximum(150);

                // move to the latest entry
                mSpoChart.moveViewToX(data.getEntryCount());


            }


        } else if (type == typeBpm) {

            LineData data = mBpmChart.getData();

            if (data != null) {

                ILineDataSet set = data.getDataSetByIndex(0);

                if (set == null) {
                    set = createSet(type);
                    data.addDataSet(set);
                }

                data.addEntry(new Entry(set.getEntryCount(), value), 0);
                data.notifyDataChanged();


                // let the chart know it's data has changed
                mBpmChart.notifyDataSetChanged();

                // limit the number of visible entries
                mBpmChart.setVisibleXRangeMaximum(150);

                // move to the latest entry
                mBpmChart.moveViewToX(data.getEntryCount());

            }


        } else if (type == typeRR) {

            LineData data = mRRChart.getData();

            if (data != null) {

                ILineDataSet set = data.getDataSetByIndex(0);

                if (set == null) {
                    set = createSet(type);
                    data.addDataSet(set);
                }

                data.addEntry(new Entry(set.getEntryCount(), value), 0);
                data.notifyDataChanged();

                // let the chart know it's data has changed
                mRRChart.notifyDataSetChanged();

                // limit the number of visible entries

                mRRChart.setVisibleXRangeMaximum(150);

                // move to the latest entry
                mRRChart.moveViewToX(data.getEntryCount());

            }
        } else if (type == typeTemp) {

            LineData data = mTempChart.getData();

            if (data != null) {

                ILineDataSet set = data.getDataSetByIndex(0);

                if (set == null) {
                    set = createSet(type);
                    data.addDataSet(set);
                }

                data.addEntry(new Entry(set.getEntryCount(), value), 0);
                data.notifyDataChanged();

                // let the chart know it's data has changed
                mTempChart.notifyDataSetChanged();

                // limit the number of visible entries

                mTempChart.setVisibleXRangeMaximum(150);

                // move to the latest entry
                mTempChart.moveViewToX(data.getEntryCount());

            }
        }

    }


    /**
     * Builds the styled single line for the given chart type. The line starts with no entries.
     */
    private LineDataSet createSet(int type) {


        if (type == typeSpo) {

            LineDataSet set = new LineDataSet(null, "SpO2 (%)");
            set.setAxisDependency(AxisDependency.LEFT);
            set.setLineWidth(1f);
            set.setColor(Color.YELLOW);
            set.setHighlightEnabled(false);
            set.setDrawValues(false);
            set.setDrawCircles(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setCubicIntensity(0.2f);
            return set;

        } else if (type == typeBpm) {

            LineDataSet set = new LineDataSet(null, "Heart Rate (Ppm)");
            set.setAxisDependency(AxisDependency.LEFT);
            set.setLineWidth(1f);
            set.setColor(Color.GREEN);
            set.setHighlightEnabled(false);
            set.setDrawValues(false);
            set.setDrawCircles(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setCubicIntensity(0.2f);
            return set;

        } else if (type == typeRR) {
            LineDataSet set = new LineDataSet(null, "Resp (Rpm)");
            set.setAxisDependency(AxisDependency.LEFT);
            set.setLineWidth(1f);
            set.setColor(activity.getResources().getColor(R.color.waveform_background));
            set.setHighlightEnabled(false);
            set.setDrawValues(false);
            set.setDrawCircles(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setCubicIntensity(0.2f);
            return set;

        } else if (type == typeTemp) {
            LineDataSet set = new LineDataSet(null, "Temp");
            set.setAxisDependency(AxisDependency.LEFT);
            set.setLineWidth(2f);
            set.setColor(Color.RED);
            set.setHighlightEnabled(false);
            set.setDrawValues(false);
            set.setDrawCircles(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setCubicIntensity(0.2f);
            return set;
        } else {

            // Reached only for a type that matches none of the four fields. addEntry never calls
            // this with such a type.
            return null;
        }

    }

    /**
     * Keeps one background thread that re-raises all four plot flags about every 100 ms.
     */
    private void feedMultiple() {

        // The old thread is interrupted and its reference is dropped before a new one is created.
        if (thread != null)
            thread.interrupt();

        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {


                    plotSpoData = true;
                    plotBpmData = true;
                    plotRRData = true;
                    plotTempData = true;

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // interrupted by the next call: this thread ends
                        return;
                    }
                }
            }
        });

        thread.start();
    }


    private synchronized void updateGlucoVitalvalues(String gl_mmol, String gl_mgl, String gl_option, long ts) {
        try {
            // Formats ts as UTC with milliseconds. ts = 0 gives "1970-01-01T00:00:00.000Z".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String time = sdf.format(new Date(ts));
            // Refreshes the shared Constant.patid, which is sent below as "mrn".
            Constant.patid = Injection.getSharedPreference().getString("patid");

            date_obj.put("name", "date");
            date_obj.put("text", String.valueOf(time));

            kg_obj.put("name", "weight");
            kg_obj.put("text", "");

            bmi_obj.put("name", "bmi");
            bmi_obj.put("text", "");

            height_obj.put("name", "height");
            height_obj.put("text", "");

            ac_obj.put("name", "arm_circumference");
            ac_obj.put("text", "");

            cc_obj.put("name", "chest_circumference");
            cc_obj.put("text", "");

            hc_obj.put("name", "head_circumference");
            hc_obj.put("text", "");

            temp_obj.put("name", "temperature");
            temp_obj.put("text", tempf);

            hr_obj.put("name", "heart_rate");
            hr_obj.put("text", "");

            rr_obj.put("name", "respiratory_rate");
            rr_obj.put("text", "");

            sys_obj.put("name", "bp_systolic");
            sys_obj.put("text", "");

            dia_obj.put("name", "bp_diastolic");
            dia_obj.put("text", "");

            spo2_obj.put("name", "oxygen_saturation");
            spo2_obj.put("text", "");

            gluco_obj.put("mmol_value", gl_mmol);
            gluco_obj.put("mgol_value", gl_mgl);
            gluco_obj.put("option", gl_option);
            JSONObject pillsObj = new JSONObject();
            JSONObject injectionObj = new JSONObject();
            JSONArray pillsArray = new JSONArray();
            JSONArray injectionArray = new JSONArray();
            gluco_obj.put("pills", pillsArray);
            gluco_obj.put("injection", injectionArray);
            // The glucose object is sent as a string inside "text", with double quotes swapped for
            // single quotes, for example {'mmol_value':'5.5',...}.
            String gluco_ = gluco_obj.toString().replaceAll("\"", "\'");

            gluco_fullobj.put("name", "glucometer");
            gluco_fullobj.put("text", gluco_);

            // Each field keeps a fixed slot from 0 to 13. put(index, …) overwrites the slot, so
            // repeated calls do not grow the array.
            field_array.put(0, date_obj);
            field_array.put(1, kg_obj);
            field_array.put(2, bmi_obj);
            field_array.put(3, height_obj);
            field_array.put(4, ac_obj);
            field_array.put(5, cc_obj);
            field_array.put(6, hc_obj);
            field_array.put(7, temp_obj);
            field_array.put(8, hr_obj);
            field_array.put(9, rr_obj);
            field_array.put(10, sys_obj);
            field_array.put(11, dia_obj);
            field_array.put(12, spo2_obj);
            field_array.put(13, gluco_fullobj);

            // Every upload wraps the fields in the "HelChildVitalSigns" model, whichever reading
            // was taken.
            model_obj.put("name", "HelChildVitalSigns");
            model_obj.put("Field", field_array);

            models_obj.put("Model", model_obj);
            data_obj.put("Models", models_obj);

            String doctor_email = Injection.getSharedPreference().getString("dmail");
            String doctor_id = Injection.getSharedPreference().getString("doctorid");
            String security_code = Injection.getSharedPreference().getString("acode");

            // Marks this upload as a glucose reading. The BP path sets is_bp instead.
            full_obj.put("is_gulco", "1");
            full_obj.put("is_ecg", "0");
            full_obj.put("is_bp", "0");
            full_obj.put("data", data_obj);
            full_obj.put("account_email", doctor_email);
            full_obj.put("doctor_id", doctor_id);
            full_obj.put("code", security_code);
            full_obj.put("mrn", Constant.patid);

            updatedata();

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("exc", e.getMessage());
        }

    }

    private synchronized void updateBPVitalvalues(String bp_sys, String bp_dia, String bp_pulrate, long ts) {
        try {
            // The BP path starts a fresh field array. The glucose path overwrites the slots of the
            // existing one.
            field_array = new JSONArray();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String time = sdf.format(new Date(ts));
            Constant.patid = Injection.getSharedPreference().getString("patid");

            date_obj.put("name", "date");
            date_obj.put("text", String.valueOf(time));

            kg_obj.put("name", "weight");
            kg_obj.put("text", "");

            bmi_obj.put("name", "bmi");
            bmi_obj.put("text", "");

            height_obj.put("name", "height");
            height_obj.put("text", "");

            ac_obj.put("name", "arm_circumference");
            ac_obj.put("text", "");

            cc_obj.put("name", "chest_circumference");
            cc_obj.put("text", "");

            hc_obj.put("name", "head_circumference");
            hc_obj.put("text", "");

            temp_obj.put("name", "temperature");
            // Temperature always carries the static tempf, which is "" until something else sets
            // it.
            temp_obj.put("text", tempf);

            hr_obj.put("name", "heart_rate");
            // The cuff's pulse rate goes into the heart_rate field.
            hr_obj.put("text", bp_pulrate);

            rr_obj.put("name", "respiratory_rate");
            rr_obj.put("text", "");

            sys_obj.put("name", "bp_systolic");
            sys_obj.put("text", bp_sys);

            dia_obj.put("name", "bp_diastolic");
            dia_obj.put("text", bp_dia);

            spo2_obj.put("name", "oxygen_saturation");
            spo2_obj.put("text", "");

            // Glucose values are blanked so a BP upload does not carry an earlier glucose reading.
            gluco_obj.put("mmol_value", "");
            gluco_obj.put("mgol_value", "");
            gluco_obj.put("option", "");
            JSONObject pillsObj = new JSONObject();
            JSONObject injectionObj = new JSONObject();
            JSONArray pillsArray = new JSONArray();
            JSONArray injectionArray = new JSONArray();
            gluco_obj.put("pills", pillsArray);
            gluco_obj.put("injection", injectionArray);
            String gluco_ = gluco_obj.toString().replaceAll("\"", "\'");

            gluco_fullobj.put("name", "glucometer");
            gluco_fullobj.put("text", gluco_);

            field_array.put(0, date_obj);
            field_array.put(1, kg_obj);
            field_array.put(2, bmi_obj);
            field_array.put(3, height_obj);
            field_array.put(4, ac_obj);
            field_array.put(5, cc_obj);
            field_array.put(6, hc_obj);
            field_array.put(7, temp_obj);
            field_array.put(8, hr_obj);
            field_array.put(9, rr_obj);
            field_array.put(10, sys_obj);
            field_array.put(11, dia_obj);
            field_array.put(12, spo2_obj);
            field_array.put(13, gluco_fullobj);

            model_obj.put("name", "HelChildVitalSigns");
            model_obj.put("Field", field_array);

            models_obj.put("Model", model_obj);
            data_obj.put("Models", models_obj);

            String doctor_email = Injection.getSharedPreference().getString("dmail");
            String doctor_id = Injection.getSharedPreference().getString("doctorid");
            String security_code = Injection.getSharedPreference().getString("acode");

            full_obj.put("is_gulco", "0");
            full_obj.put("is_ecg", "0");
            full_obj.put("is_bp", "1");
            full_obj.put("data", data_obj);
            full_obj.put("account_email", doctor_email);
            full_obj.put("doctor_id", doctor_id);
            full_obj.put("code", security_code);
            full_obj.put("mrn", Constant.patid);

            updatedata();

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("exc", e.getMessage());
        }

    }


    /**
     * Posts full_obj on a new thread so the network call stays off the UI thread. full_obj is read
     * when this is called, so a reading built next does not change what this one sends.
     */
    private void updatedata() {
        final String payload = full_obj.toString();
        new Thread() {
            public void run() {
                try {
                    // Gives this worker thread a Looper, which the Toast below needs.
                    Looper.prepare();
                    HttpClient httpClient = new DefaultHttpClient();
                    // Only the connection attempt is limited, to 60 s.
                    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);

                    // create HttpPost object
                    HttpPost post;
                    post = new HttpPost(Constant.vitalupdateapi);
                    // Sends the static token, which uploadPost sets. It may still be null if that
                    // has not run yet.
                    post.setHeader("Authorization", token);

                    StringEntity entity = new StringEntity(payload);
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    post.setEntity(entity);
                    HttpResponse response = null;


                    response = httpClient.execute(post);
                    if (response != null) {
                        String jsonresponse = EntityUtils.toString(response.getEntity());
                        JSONObject responsejson = new JSONObject(jsonresponse);
                        Log.d("jsonresponse", jsonresponse);

                        // A response is treated as saved only when it has a "Document" key. Any
                        // other body leaves the built objects in place.
                        if (responsejson.has("Document")) {
                            clearObject();
                            Toast.makeText(getApplicationContext(), "Datas Saved!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.d("Exe", String.valueOf(e));
                }

            }
        }.start();


    }
    /**
     * Sends the collected attachment ids to CreateLabReport as an ECG lab report for the stored
     * doctor.
     */
    private void uploadPost() {
        try{
            String doctorId = Injection.getSharedPreference().getString("doctorid");

            JSONObject loginObject = new JSONObject();
            JSONArray labArray = new JSONArray();
            JSONArray reportArray = new JSONArray();

            // arrayAttachId must be non-null. The catch below handles only JSONException.
            for(String s : arrayAttachId)
                reportArray.put(s);

            labArray.put("ECG");
            labArray.put("ECG Electrocardiogram");

            loginObject.put("lab_test", labArray);
            loginObject.put("report", reportArray);
            loginObject.put("description", "");
            loginObject.put("comments", "");
            loginObject.put("doctor_id",doctorId);
            loginObject.put("title", "ECG,ECG Electrocardiogram");

            // Refreshes the static credentials, which updatedata also uses for its Authorization
            // header.
            token = Injection.getSharedPreference().getString("token");
            token_secret =Injection.getSharedPreference().getString("tokensecret");
            String accountEmail = Injection.getSharedPreference().getString("accountemail");

            new  CreateLabReport( activity, prgbar, token, token_secret, accountEmail,loginObject, createRoomListener, null).execute();

        }catch (JSONException e)
        {
            // The progress dialog is hidden only on a JSON error. Otherwise CreateLabReport
            // receives prgbar.
            Log.e(TAG,""+e.getMessage());
            HomeActivity.hideProgressDialog();
        }

    }
    /**
     * Cancels every notification from this app, not only id 0. It does nothing until
     * sendNotification has set notificationManager.
     */
    public static class SnoozeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (notificationManager != null) {
                notificationManager.cancel(0);
                notificationManager.cancelAll();
            }
            System.out.println("Received Snooze Event");
        }
    }

    /**
     * Besides cancelling notifications, this clears isShowDeviceConnectAlert and closes the
     * disconnect dialog if it is open.
     */
    public static class DownloadCancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isShowDeviceConnectAlert = false;
            if (notificationManager != null) {
                notificationManager.cancel(0);
                notificationManager.cancelAll();
            }
            if (disconnectAlertDialog != null && disconnectAlertDialog.isShowing()) {
                disconnectAlertDialog.dismiss();
            }
            System.out.println("Received Cancelled Event");
        }
    }

    /**
     * Replaces every request-building field with a new empty JSON object or array before a new
     * request is assembled.
     */
    private synchronized void clearObject(){
        full_obj = new JSONObject();
        data_obj = new JSONObject();
        models_obj = new JSONObject();
        model_obj = new JSONObject();
        date_obj = new JSONObject();
        kg_obj = new JSONObject();
        bmi_obj = new JSONObject();
        height_obj = new JSONObject();
        ac_obj = new JSONObject();
        cc_obj = new JSONObject();
        hc_obj = new JSONObject();
        temp_obj = new JSONObject();
        spo2_obj = new JSONObject();
        sys_obj = new JSONObject();
        dia_obj = new JSONObject();
        hr_obj = new JSONObject();
        rr_obj = new JSONObject();
        gluco_obj = new JSONObject();
        gluco_fullobj = new JSONObject();
        field_array = new JSONArray();
    }

    private void updateecgdata(final JSONObject reqObj) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Gives this new thread a Looper. Looper.prepare may run only once per thread,
                    // which holds because every upload gets a fresh Thread.
                    Looper.prepare();
                    HttpClient client = new DefaultHttpClient();
                    // 60000 ms = 60 s, applied to connection setup only. No socket read timeout is
                    // set here.
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
                    HttpResponse response;
                    HttpPost post = new HttpPost(Constant.ecguploadapi);
                    // The static token is sent as the Authorization header exactly as stored.
                    post.setHeader("Authorization", token);
                    Log.d("request",String.valueOf(reqObj));
                    StringEntity se = new StringEntity( reqObj.toString());
                    se.setContentType(new BasicHeader("Content-Type", "application/json"));
                    post.setEntity(se);
                    response = client.execute(post);
                    /* Checking response */
                    if(response!=null){
                        String jsonResponse = EntityUtils.toString(response.getEntity());
                        // Parsed only to check that the response is valid JSON
                        new JSONObject(jsonResponse);
                        Log.d("ecgjsonresponse",String.valueOf(jsonResponse));

                    }
                }catch(Exception e){
                    Log.d("Exe",String.valueOf(e));
                }
            }
        };
        t.start();
    }

    /**
     * Yes/No dialog that leads the user to grant access to the documents folder. See the code
     * handling in the positive button.
     */
    protected void showECGAlert(String message, final Activity finalActivity, int code,String str) {
        android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(finalActivity,
                    android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            builder = new android.app.AlertDialog.Builder(finalActivity);
        }
        builder.setTitle("iVital+")
                .setMessage(message)
                .setIcon(getResources().getDrawable(R.drawable.alert_icon))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This is a two-step prompt. Code 0 shows a second dialog with code 1, and
                        // code 1 opens the folder picker. Both steps store str in
                        // Constant.ecgfilename first. Any other code only dismisses.
                        if(code == 0){
                            Constant.ecgfilename = str;
                            showECGAlert("Please open documents folder and click ( USE THIS FOLDER -------> ALLOW ) on upcomming screen",finalActivity, 1,str);
                        }else  if(code == 1){
                            Constant.ecgfilename = str;
                            StorageManager sm = (StorageManager) finalActivity.getSystemService(Context.STORAGE_SERVICE);
                            Intent intent = null;
                            // Both checks together mean Android 10 (Q) or later. Only there are
                            // getPrimaryStorageVolume and createOpenDocumentTreeIntent called to
                            // build the picker intent.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                StorageVolume volume = sm.getPrimaryStorageVolume();
                                intent = volume.createOpenDocumentTreeIntent();
                            }

                            // Point the document picker at the "documents" folder
                            String scheme = ((Uri) intent.getParcelableExtra("android.provider.extra.INITIAL_URI")).toString();
                            Log.d(TAG, "INITIAL_URI scheme: " + scheme);
                            // The volume's INITIAL_URI is a tree root URI. Replacing "/root/" with
                            // "/document/" and appending "%3A" (an encoded ':') plus "documents"
                            // gives a document URI for the documents folder. For example,
                            // ".../root/X" becomes ".../document/X%3Adocuments".
                            String uriString = scheme.replace("/root/", "/document/");
                            uriString += "%3A" + "documents";
                            intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(uriString));
                            Log.d(TAG, "uri: " + Uri.parse(uriString).toString());
                            // The result comes back to finalActivity's onActivityResult under
                            // request code 411, so the code checked there has to match.
                            finalActivity.startActivityForResult(intent, 411);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.alert_icon)
                .show();
    }

    private static boolean isOmronBPM(String deviceName) {
        // Matches both "BLESmart_" and "BLEsmart_". deviceName must not be null.
        return deviceName.contains("BLESmart_") || deviceName.contains("BLEsmart_");
    }

    public static void showErrorMessage(String message) {
        // Depends on the static activity being set. errorMessageDialog is static and replaced on
        // each call, so only the latest dialog is reachable from its listeners.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.dialoglayout, null);
        builder.setView(convertView);
        TextView tvmsg = (TextView) convertView.findViewById(R.id.tvmsg);
        Button btnneg = (Button) convertView.findViewById(R.id.btnnegative);
        Button btnpos = (Button) convertView.findViewById(R.id.btnpositive);

        tvmsg.setText(message);

        btnpos.setText("OK");
        btnneg.setVisibility(View.GONE);
        // OK opens DeviceMaintenance. Back (below) only dismisses.
        btnpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorMessageDialog.dismiss();
                Intent schedule = new Intent(activity,DeviceMaintenance.class);
                activity.startActivity(schedule);

            }
        });
        errorMessageDialog = builder.create();
        errorMessageDialog.setCancelable(false);
        errorMessageDialog.setTitle(activity.getResources().getString(R.string.app_name));
        errorMessageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    errorMessageDialog.dismiss();
                }
                // Returning false leaves the back key unconsumed after the dismiss.
                return false;
            }
        });
        errorMessageDialog.show();
    }


    /**
     * Returns true when Bluetooth is already in the requested state. Otherwise it returns the
     * result of enable() or disable(). It returns false on any exception, including a null adapter
     * on devices without Bluetooth.
     */
    private boolean setBluetooths(boolean enable) {
        try {
            final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            boolean isEnabled = mBluetoothAdapter.isEnabled();
            if (enable && !isEnabled) {
                return mBluetoothAdapter.enable();
            }
            else if(!enable && isEnabled) {
                return mBluetoothAdapter.disable();
            }
            // No need to change bluetooth state
            return true;
        } catch (IllegalStateException e) {
            Log.d(TAG, "Cannot start scan. Bluetooth may be turned off.");
        } catch (NullPointerException e) {
            Log.d(TAG, "Cannot start scan. Unexpected NPE.");
        } catch (SecurityException e) {
            Log.d(TAG, "Cannot start scan.  Security Exception");
        } catch (Exception e) {
        }
        return false;
    }

    private static void sendNotifications(String msg) {
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets the content intent fire once only. Request code 0 with this same
        // intent matches an earlier PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This channel id must equal the one created for Android O and later below. Otherwise the
        // notification is posted to a channel that does not exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "iVital+ Alert Notification Channel").setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Alert!")
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(contentIntent);
        // This is a local manager, so the static notificationManager the receivers use is not set
        // by this method.
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                NotificationChannel mChannel = new NotificationChannel(
                        "iVital+ Alert Notification Channel", "iVital+", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setSound(soundUri, attributes);
                notificationManager.createNotificationChannel(mChannel);
            }
            // Uses id 0, the same id as sendNotification, so the two replace each other and
            // cancel(0) removes either.
            notificationManager.notify(0, builder.build());
        }
    }

    private void sendNotification(String msg) {

        // Everything below runs only on Android versions before 12 (S). On S and later no
        // notification is posted and no beep is played.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try {


                Intent snoozeIntent = new Intent(activity, SnoozeReceiver.class);
                Intent cancelIntent = new Intent(activity, DownloadCancelReceiver.class);
                cancelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Flags 0 carries no PendingIntent mutability flag, which Android 12 requires;
                // this block runs only below 12. Both broadcasts use request code 0, but their
                // target receivers differ, so they stay distinct PendingIntents.
                PendingIntent pCi = PendingIntent.getBroadcast(this, 0, cancelIntent, 0);
                PendingIntent pSi = PendingIntent.getBroadcast(this, 0, snoozeIntent, 0);
                Intent intent = new Intent(activity, SplashScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                // Stored in the static field so SnoozeReceiver and DownloadCancelReceiver can
                // cancel what is posted here.
                notificationManager = (NotificationManager) getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);

                RemoteViews smallv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.noty_txt_local);
                smallv.setTextViewText(R.id.notyt_title, "Alert!");
                smallv.setTextViewText(R.id.notyt_time, "");
                smallv.setTextViewText(R.id.notyt_subtitle, msg);

                smallv.setOnClickPendingIntent(R.id.btn_cancel, pCi);
                smallv.setOnClickPendingIntent(R.id.btn_snooze, pSi);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
                    // The channel id is the app name. The channel's name is msg, so re-creating
                    // the channel with the same id renames it to the latest message. Its
                    // importance cannot be raised after the first creation.
                    String NOTIFICATION_CHANNEL_ID = getApplicationContext().getString(R.string.app_name);
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.oreo);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.drawable.oreo)
                            .setContentTitle("Alert!")
                            .setCustomContentView(smallv)
                            .setCustomBigContentView(smallv)
                            .setLargeIcon(icon)
                            .setSound(sound)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setColor(ContextCompat.getColor(getApplicationContext(), R.color.splash_bg));

                    notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, msg, importance);
                        notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                        notificationChannel.setLightColor(ContextCompat.getColor(getApplicationContext(), R.color.splash_bg));

                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    // Notification id 0 is shared with sendNotifications, so each new alert
                    // replaces the one shown before it.
                    notificationManager.notify(0, notificationBuilder.build());

                    notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;

                    notificationBuilder.getNotification().flags |= Notification.FLAG_ONGOING_EVENT;
                    notificationBuilder.build();
                } else {
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.oreo)
                            .setAutoCancel(true)
                            .setContentTitle("Alert!")
                            .setContent(smallv)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setContentText(msg);

                    Notification notification = mBuilder.build();
                    RemoteViews bigV = Constant.getBigContentView(getApplicationContext(), notification);
                    // Falls back to the normal content view when no big view can be built.
                    notification.bigContentView = (bigV == null) ? Constant.getContentView(getApplicationContext(), notification) : bigV;
                    notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep);
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(0, notification);
                }
                // Play the beep for two seconds
                if (mPlayer3 == null) {
                    mPlayer3 = MediaPlayer.create(activity, R.raw.beep);
                    mPlayer3.start();
                    // Handler() needs a Looper, so the 2000 ms delayed stop is posted from the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mPlayer3.stop();
                                    mPlayer3 = null;
                                }
                            }, 2000);
                        }
                    });


                } else {
                    try {
                        mPlayer3.stop();
                        mPlayer3 = MediaPlayer.create(activity, R.raw.beep);
                        mPlayer3.start();
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // An earlier delayed stop may already have stopped and
                                        // cleared the player.
                                        if (mPlayer3 != null) {
                                            mPlayer3.stop();
                                            mPlayer3 = null;
                                        }
                                    }
                                }, 2000);
                            }
                        });
                    } catch (Exception ignored) {

                    }
                }
            } catch (NoSuchFieldError e) {
                Log.e(TAG, e.getMessage() + "");
            }
        }
    }

    /**
     * The home screen holds static UI state, such as activity, the wheel and dialogs, so the static
     * dialogs and broadcast receivers can reach it. activity must be set before any of them run.
     */

    /**
     * This shows a non-cancelable dialog for picking a snooze duration. Only Save or the back key
     * closes it.
     */
    public static void showSnoozeSlectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.bpsnoozedialoglayout, null);
        builder.setView(view);
        btnSnoozeTime = view.findViewById(R.id.btn_remainder);
        Recularbutton btnSnoozeSave = view.findViewById(R.id.btn_save);
        btnSnoozeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDurationWheelPicker();
            }
        });
        btnSnoozeSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wv is only set once the duration picker has been opened. Saving without opening
                // it skips the snooze and just dismisses the dialog.
                if (wv != null) {
                    isShowBPDeviceConnectAlert = false;
                    int selected = wv.getSeletedIndex();
                    // The 2 matches setOffset(2) in showDurationWheelPicker, so a selected index
                    // of 2 becomes 0 and picks DURATION_MS[0], "5000" ms. The result must stay
                    // within 0 to 20 or the array lookup throws.
                    selected = selected - 2;
                    int finalSelected = selected;
                    Log.d("BPSnoozed1", isShowBPDeviceConnectAlert + " , " + DURATION_MS[finalSelected]);
                    // The alert flag stays false for the chosen duration, then this runnable turns
                    // it back on. For example, the "120000" entry silences alerts for two minutes.
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            isShowBPDeviceConnectAlert = true;
                            Log.d("BPSnoozed2", isShowBPDeviceConnectAlert + "");
                        }
                    }, Long.parseLong(DURATION_MS[finalSelected]));
                }

                if (bpSnoozeAlertDialog != null && bpSnoozeAlertDialog.isShowing())
                    bpSnoozeAlertDialog.dismiss();
            }
        });
        bpSnoozeAlertDialog = builder.create();
        bpSnoozeAlertDialog.setCancelable(false);
        bpSnoozeAlertDialog.setTitle(activity.getResources().getString(R.string.app_name));
        bpSnoozeAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    bpSnoozeAlertDialog.dismiss();
                }
                // Returning false lets the dialog still handle the key itself after dismissing.
                return false;
            }
        });

        bpSnoozeAlertDialog.show();
    }

    /**
     * Each call replaces wv, so Save reads whichever wheel was opened last. OK only closes the
     * picker and the selection is read later.
     */
    public static void showDurationWheelPicker() {
        View outerView = LayoutInflater.from(activity).inflate(
                R.layout.wheel_view, null);
        wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(Arrays.asList(DURATION));
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, java.lang.String item) {
                Log.d("wheel", "[Dialog]selectedIndex: " + selectedIndex
                        + ",slct" + (selectedIndex) + ", item: " + item);
            }
        });

        new android.app.AlertDialog.Builder(activity).setTitle("Select Duration")
                .setView(outerView)
                .setPositiveButton("OK", null).show();
    }

    private void isDBOpen() {

    }

    /**
     * When location permission is missing, this only requests it with code 0 and nothing starts.
     * When Bluetooth is off, it asks the user to enable it with code 1. The SDK is initialised
     * only when both are in place.
     */
    private void setPermissions() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // permission isn't granted
            Log.d("ABPM1", "Permission not granted");
            ActivityCompat.requestPermissions(this, new java.lang.String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            // permission granted
            Log.d("ABPM2", "Permission granted");
            if (mBluetoothAdapter == null) {
                Log.d("ABPM3", "adatpternull");
                // Device does not support Bluetooth
                Toast.makeText(this, "This device does not support Bluetooth", Toast.LENGTH_LONG).show();
            } else {
                if (!mBluetoothAdapter.isEnabled()) {
                    Log.d("ABPM4", "adatpternotnull");
                    Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetoothIntent, 1);
                } else {
                    Log.d("ABPM5", "SDK started");
                    Log.d("NIBPTest", "Permission Enabled");
                    sdk.init("ff", true); // SDK intialization
                    // The search limit is 20 * 1000 = 20000.
                    sdk.startBluetoothSearch(bluetoothSearchCallback, 20 * 1000);
                    Toast.makeText(activity, "searching device", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    public static void clearpatient() {

        SharedPreferenceManager sharedPreferenceManager = Injection.getSharedPreference();
        sharedPreferenceManager.put("patreg", false);
        sharedPreferenceManager.put("patname", "");
        sharedPreferenceManager.put("patdob", "");
        sharedPreferenceManager.put("patid", "");
        sharedPreferenceManager.put("gen", "");
        sharedPreferenceManager.put("patdate", "");
        sharedPreferenceManager.put("patuhid", "");
        sharedPreferenceManager.put("bedno", "");
        sharedPreferenceManager.put("caretaker", "");
        sharedPreferenceManager.put("accountemail", "");
        // This stores the four-letter text "null", not a null value.
        sharedPreferenceManager.put("profileimage", "null");
        sharedPreferenceManager.put("acode", "");
        sharedPreferenceManager.put("acodetype", -1);
        sharedPreferenceManager.put("caretakername", "");
        sharedPreferenceManager.put("caretakerphone", "");
        sharedPreferenceManager.put("caretakermail", "");
        sharedPreferenceManager.put("remote_monitor", false);
        Injection.getSharedPreference().put("dmail","doctor@clinic.example");
        Injection.getSharedPreference().put("doctorid", "1");
        // patreg ends as true, because this later put overwrites the false written at the top of
        // the method.
        sharedPreferenceManager.put("patreg", true);
    }

    @Override
    public void onServicesDiscovered() {

    }

    @Override
    public void onAutoFoundFWDevice(BluetoothDevice mDevice) {

    }

    public java.lang.String handleDataEscalation(int dataType) {
        return "";
    }


    @Override
    public void onDrawerItemSelected(View view, int position) {

    }


    /**
     * dateString is in seconds and is scaled to milliseconds. Output is always in GMT, whatever
     * the device zone: 86400 with "dd-MM-yyyy" gives "02-01-1970".
     */
    public static java.lang.String epochToDateStringGMT(long dateString, java.lang.String formatString) {
        Date date = new Date(dateString * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    /**
     * time picker dialog
     */
    public static void showTimePicker(final int type) {

        final Calendar c = Calendar.getInstance();
        // mHour and mMinute only seed the dialog with the current time. false selects the 12-hour
        // display.
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        Log.d("time", hourOfDay + " : " + minute);
                        // This turns the 24-hour pick into 12-hour text, e.g. 14:05 becomes "02:05
                        // PM". The AM/PM marker follows the default locale.
                        java.lang.String item = java.lang.String.format("%02d:%02d", hourOfDay, minute);
                        java.lang.String timeVal = "";
                        try {
                            SimpleDateFormat sdf24to12 = new SimpleDateFormat("HH:mm");
                            Date date = sdf24to12.parse(item);
                            System.out.println(date);
                            sdf24to12 = new SimpleDateFormat("hh:mm a");
                            timeVal = sdf24to12.format(date);
                            System.out.println(sdf24to12.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Type 0 fills the "from" fields and type 1 the "to" fields. Any other
                        // value changes neither.
                        if (type == 0) {
                            tvFromTime.setText(timeVal);

                        } else if (type == 1) {
                            tvToTime.setText(timeVal);

                        }
                        java.lang.String fromDateToDate = tvFromDate.getText().toString() + " " + tvFromTime.getText().toString();
                        java.lang.String toDateToDate = tvToDate.getText().toString() + " " + tvToTime.getText().toString();
                        // This parses the combined text, for example "05-03-2024 02:05 PM". If
                        // either date or time field is empty or fails to parse, the exception is
                        // ignored and fromEpoch/toEpoch keep their earlier values. getTime() gives
                        // milliseconds, not seconds.
                        try {
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                            java.util.Date fromDate = format.parse(fromDateToDate);
                            java.util.Date toDate = format.parse(toDateToDate);
                            fromEpoch = java.lang.String.valueOf(fromDate.getTime());
                            toEpoch = java.lang.String.valueOf(toDate.getTime());

                        } catch (Exception e) {

                        }
                        Log.d("selecteddate", fromDateToDate+" to "+toDateToDate+" , "+fromEpoch+" to "+toEpoch);

                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    public static void showDatePicker(final int type) {
        // Both ends are reset to the current time before a new pick, so a pick that fails to parse
        // later leaves "now" rather than an older range.
        fromEpoch = getEpochTime();
        toEpoch = getEpochTime();
        // Get Current Date
        Calendar now = Calendar.getInstance(); // gets the current date and time

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedyear,int selectedmonth, int selectedday) {

                        Toast.makeText(activity, "" + selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear, Toast.LENGTH_SHORT).show();
                        java.lang.String dateVal = "";
                        //Date Object
                        Calendar calendar = Calendar.getInstance();
                        // month is 0-based here, which is why the toast adds 1. The current time
                        // of day stays in the Calendar but is dropped by the "dd-MM-yyyy" format.
                        calendar.set(selectedyear, selectedmonth, selectedday);
                        dateVal = getDate(calendar.getTimeInMillis(), "dd-MM-yyyy");
                        //start Time
                        showTimePicker(type);
                        if (type == 0) {
                            tvFromDate.setText(dateVal);
                        } else if (type == 1) {
                            tvToDate.setText(dateVal);
                        }
                    }
                }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * timeStamp is in milliseconds and is formatted in the device's default time zone, unlike
     * epochToDateStringGMT.
     */
    public static java.lang.String getDate(final long timeStamp, java.lang.String formatStr) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        Date date = calendar.getTime();
        return formatter.format(date);
    }

    public static class BPSnoozeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (notificationManager != null) {
                // 0 is the id sendBPNotification posts under. cancelAll then clears any other
                // notifications from this app.
                notificationManager.cancel(0);
                notificationManager.cancelAll();
            }
            System.out.println("Received Snooze Event");
            showSnoozeSlectDialog();

        }
    }

    public static class BPDownloadCancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike snooze, nothing here turns the alert back on. The choice is also stored under
            // "bpalert".
            isShowBPDeviceConnectAlert = false;
            System.out.println("Received Cancelled Event");
            Injection.getSharedPreference().put("bpalert", false);
            if (notificationManager != null) {
                notificationManager.cancel(0);
                notificationManager.cancelAll();
            }
            if (disconnectAlertDialog != null && disconnectAlertDialog.isShowing()) {
                disconnectAlertDialog.dismiss();
            }
        }
    }

    private static void sendBPNotification(java.lang.String bpValue) {
        // On API level 31 and above this method does nothing: no notification and no beep.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {

            try {
                PendingIntent notifyPendingIntent;
                PendingIntent notifyPendingIntentSnooze;
                Intent snoozeIntent = new Intent(activity, BPSnoozeReceiver.class);
                Intent cancelIntent = new Intent(activity, BPDownloadCancelReceiver.class);
                cancelIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Both broadcasts use request code 0 and flags 0. They target different receiver
                // classes, so the two PendingIntents stay distinct.
                notifyPendingIntent = PendingIntent.getBroadcast(activity, 0, cancelIntent, 0);
                notifyPendingIntentSnooze = PendingIntent.getBroadcast(activity, 0, snoozeIntent, 0);

                Intent notificationIntent = new Intent(activity, SplashScreenActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                PendingIntent.getActivity(activity, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                RemoteViews contentView = new RemoteViews(activity.getApplicationContext().getPackageName(), R.layout.noty_txt_local);
                contentView.setTextViewText(R.id.notyt_title, "Alert!");
                contentView.setTextViewText(R.id.notyt_time, "");
                contentView.setTextViewText(R.id.notyt_subtitle, bpValue);
                contentView.setOnClickPendingIntent(R.id.btn_cancel, notifyPendingIntent);
                contentView.setOnClickPendingIntent(R.id.btn_snooze, notifyPendingIntentSnooze);

                RemoteViews expandedView = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    Uri alarmSound = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.beep);

                    java.lang.String url = activity.getApplicationContext().getString(R.string.app_name);
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Bitmap icon = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(),
                            R.drawable.oreo);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(activity.getApplicationContext(), url)
                            .setSmallIcon(R.drawable.oreo)
                            .setContentTitle("Alert!")
                            .setCustomContentView(contentView)
                            .setCustomBigContentView(contentView)
                            .setLargeIcon(icon)
                            .setSound(alarmSound)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.splash_bg));

                    notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Starting in Android O, a channel is needed to post the notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The channel id is the app_name string, and the channel's visible name is
                        // the current bpValue. Re-creating the channel with the same id does not
                        // change its settings.
                        NotificationChannel notificationChannel = new NotificationChannel(url, bpValue, NotificationManager.IMPORTANCE_HIGH);
                        builder.setChannelId(url);
                        notificationChannel.setLightColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.splash_bg));
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                    // Id 0 is the id the snooze and cancel receivers cancel.
                    notificationManager.notify(0, builder.build());
                    builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                    builder.getNotification().flags |= Notification.FLAG_ONGOING_EVENT;
                    builder.build();
                } else {
                    // Before Android O there are no channels. Sound, vibration and the expanded
                    // view are set directly on the Notification object instead.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity.getApplicationContext())
                            .setSmallIcon(R.drawable.oreo)
                            .setAutoCancel(true)
                            .setContentTitle("Alert!")
                            .setContent(contentView)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setContentText(bpValue);
                    Notification mNotification = mBuilder.build();
                    expandedView = Constant.getBigContentView(activity.getApplicationContext(), mNotification);
                    if (expandedView == null) {
                        // This falls back to the collapsed view when getBigContentView yields
                        // null.
                        expandedView = Constant.getContentView(activity.getApplicationContext(), mNotification);
                    }
                    mNotification.bigContentView = expandedView;
                    Uri alarmSound = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.beep);
                    mNotification.sound = alarmSound;
                    mNotification.defaults |= Notification.DEFAULT_VIBRATE;

                    mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(0, mNotification);
                }

                // Each alert plays the beep for 2 seconds. A player still running from an earlier
                // alert is stopped and replaced, so only one beep plays at a time.
                if (mPlayer3 == null) {
                    mPlayer3 = MediaPlayer.create(activity, R.raw.beep);
                    mPlayer3.start();
                    // The Handler is created on the UI thread so it has a Looper to post the
                    // delayed stop.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (mPlayer3 != null) {
                                        mPlayer3.stop();
                                        mPlayer3 = null;
                                    }
                                }
                            }, 2000);
                        }
                    });

                } else {
                    try {
                        mPlayer3.stop();
                        mPlayer3 = MediaPlayer.create(activity, R.raw.beep);
                        mPlayer3.start();
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (mPlayer3 != null) {
                                            mPlayer3.stop();
                                            mPlayer3 = null;
                                        }
                                    }
                                }, 2000);
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }

            } catch (NoSuchFieldError nsfe) {
                Log.e(TAG, nsfe.getMessage() + "");

            }

        }
    }

    /**
     * Nested tasks and receivers share state through this class's static fields, so every instance of
     * them reads and writes the same activity, consumer, flags and dialog.
     */

     /**
      * Fetches chart points for one range and fills the shared Constant lists. On the last point
      * it opens FileCsvParsedList with request code 112.
      */
     public static class GetChartDatas extends AsyncTask<String, Void, String> {
        JSONObject reqObj;
        int statusCode;
        String url = "";
        String token = null, token_secret = null;
        /**
         * These are static, so all instances share one range. The "date" extra shows the range of
         * the most recently constructed task.
         */
        private static String fromDate = "";
        private static String toDate = "";
        private String type = "0";

         public GetChartDatas(String token, String tokenSecret, String acode, String aType, String fromDateStr, String toDateStr, String fromMillis, String toMillis) {
            consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey,
                    Constant.consumersecret);
            consumer.setTokenWithSecret(token, tokenSecret);
            // The lists are reset here and again in onPreExecute, so each fetch starts from empty
            // collections rather than appending to a previous range.
            Constant.mDataList = new ArrayList<DataModel>();
            Constant.csvdatalist = new ArrayList<>();
            Constant.graphlist = new ArrayList<>();
            Constant.datalist = new ArrayList<>();
            Constant.xaxis_value = new ArrayList<>();
            fromDate = fromDateStr;
            toDate = toDateStr;
            this.type = aType;
            String device = Injection.getSharedPreference().getString("acode");
            // first 10 digits of the millisecond timestamps are epoch seconds
            String mFromTime = fromMillis.substring(0, 10);
            // Both millisecond strings must have at least 10 characters. A shorter one throws
            // StringIndexOutOfBoundsException here, before the task starts.
            String mToTime = toMillis.substring(0, 10);

             url = Constant.regbaseurl + "/accounts/" + acode + Constant.getchartdata + device + "&from_date=" + fromDateStr + "&to_date=" + toDateStr + "&from_time=" + mFromTime + "&to_time=" + mToTime;
        }

         @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Constant.mDataList = new ArrayList<DataModel>();
            Constant.csvdatalist = new ArrayList<>();
            Constant.graphlist = new ArrayList<>();
            Constant.datalist = new ArrayList<>();
            Constant.xaxis_value = new ArrayList<>();
        }

         @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                Log.d(TAG, "ChartInput =" + url);
                Log.d(TAG + "ChartInput", String.valueOf(reqObj));
                HttpGet post = new HttpGet(url);
                Log.d("Result", "chart " + url);
                post.setHeader("response_format", "application/json");
                consumer.sign(post);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(post);
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                result = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                Log.e(TAG, "Chart Exception 1 " + e.getMessage());
            }
            return result;
        }

         @Override
        protected void onPostExecute(String outPut) {
            Log.d(TAG + "Chart Res", String.valueOf(outPut));
            super.onPostExecute(outPut);
            // The progress bar is hidden before parsing, so it is already gone on the empty-range
            // and error paths.
            hideProgressbar();
            if (outPut != null) {
                Log.d(TAG, "Chart Response = " + outPut);
                try {
                    String yData = "";
                    JSONArray ydata = new JSONArray();
                    JSONObject jsonObject = new JSONObject(outPut);
                    if (jsonObject.has("xData")) {
                        if (jsonObject.has("datasets")) {
                            JSONArray datasetsJsonArray = jsonObject.getJSONArray("datasets");
                            JSONObject datasetsJsonObject = new JSONObject();
                            // The type selects a dataset by position: "0" takes index 2, "1" takes
                            // 0, "2" takes 1 and "3" takes 3. Any other type leaves an empty
                            // object, and getJSONArray("data") then throws JSONException.
                            if (type.equals("0")) {
                                datasetsJsonObject = datasetsJsonArray.getJSONObject(2);
                            } else if (type.equals("1")) {
                                datasetsJsonObject = datasetsJsonArray.getJSONObject(0);
                            } else if (type.equals("2")) {
                                datasetsJsonObject = datasetsJsonArray.getJSONObject(1);
                            } else if (type.equals("3")) {
                                datasetsJsonObject = datasetsJsonArray.getJSONObject(3);
                            }
                            // Without a "datasets" key, ydata stays empty and the first
                            // ydata.getString(i) throws. Each x value needs a y value at the same
                            // index.
                            ydata = datasetsJsonObject.getJSONArray("data");
                        }
                        JSONArray xdata = jsonObject.getJSONArray("xData");
                        // An empty range shows a toast and opens no list screen.
                        if (xdata.length() == 0) {
                            Toast.makeText(activity, "No Records Available, Please Select Valid Dates!!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (int i = 0; i < xdata.length(); i++) {
                            DataModel model = new DataModel();
                            yData = String.valueOf(xdata.getString(i));
                            String value = ydata.getString(i);
                            // Only the first 10 characters of each x value are read as epoch
                            // seconds, e.g. "1700000000123" becomes 1700000000.
                            String ConvertedTime = HomeActivity.epochToDateStringGMT(Long.parseLong(yData.substring(0, 10)), "dd-MM-yyyy hh:mm:ss a");
                            Date finalDate = null;
                            // The parse uses the device's default time zone and locale.
                            // timestampStr is therefore the converted wall-clock text read as
                            // local time.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                            try {
                                finalDate = format.parse(ConvertedTime);
                            } catch (ParseException pe) {
                                pe.printStackTrace();
                            }
                            Log.d("chartoxydata", yData + " , " + value + " , " + ConvertedTime + " , " + finalDate);
                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MMM HH:mm:ss");
                            String dateStr = formatter.format(finalDate);
                            String timestampStr = String.valueOf(finalDate.getTime());
                            HashMap<String, String> mListItem = new HashMap<>();
                            boolean isTemp = Injection.getSharedPreference().getBoolean("temp_scale");
                            // Both branches store identical values, so the temperature-scale
                            // preference does not change the output.
                            if (isTemp) {
                                model.setListdate(dateStr);
                                model.setGraphdate(dateStr);
                                model.setxAxis(dateStr);
                                model.setData(value);
                                model.setTimestamp(timestampStr);
                                model.setOffset("");
                                mListItem.put("date", dateStr);
                                mListItem.put("graph", dateStr);
                                mListItem.put("xaxis", dateStr);
                                mListItem.put("data", value);
                                mListItem.put("timestamp", timestampStr);
                                mListItem.put("offset", "");
                            } else {
                                model.setListdate(dateStr);
                                model.setGraphdate(dateStr);
                                model.setxAxis(dateStr);
                                model.setData(value);
                                model.setTimestamp(timestampStr);
                                model.setOffset("");
                                mListItem.put("date", dateStr);
                                mListItem.put("graph", dateStr);
                                mListItem.put("xaxis", dateStr);
                                mListItem.put("data", value);
                                mListItem.put("timestamp", timestampStr);
                                mListItem.put("offset", "");
                            }
                            // Each point goes into all five collections. csvdatalist's "xaxis"
                            // holds the display date, while graphlist's "xaxis" holds the
                            // millisecond timestamp.
                            Constant.csvdatalist.add(mListItem);
                            Constant.xaxis_value.add(ConvertedTime);

                            HashMap<String, String> mListItem2 = new HashMap<>();
                            mListItem2.put("xaxis", timestampStr);
                            mListItem2.put("yaxis", value);
                            mListItem2.put("date", dateStr);
                            mListItem2.put("offset", "");
                            Constant.graphlist.add(mListItem2);

                            HashMap<String, String> data1 = new HashMap<>();
                            data1.put("timestamp", timestampStr);
                            data1.put("data", value);
                            data1.put("offset", "");
                            data1.put("date", dateStr);
                            Constant.datalist.add(data1);
                            Constant.mDataList.add(model);

                            // Sorting and navigation wait for the last index, so FileCsvParsedList
                            // starts once with every point present. mDataList and xaxis_value are
                            // not sorted and keep response order.
                            if (i == xdata.length() - 1) {
                                Collections.sort(Constant.csvdatalist, new FileManager.DateSorter());
                                Collections.sort(Constant.graphlist, new FileManager.DateSorter());
                                Collections.sort(Constant.datalist, new FileManager.DateSorter());
                                Intent intent = new Intent(activity, FileCsvParsedList.class);
                                intent.putExtra("type", Integer.parseInt(type));
                                intent.putExtra("filepath", "");
                                intent.putExtra("date", fromDate + " - " + toDate);
                                activity.startActivityForResult(intent, 112);
                                hideProgressbar();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

     /**
      * This is an inner class, so it uses this activity's arrayAttachId, which must be non-null
      * before onPostExecute runs.
      */
     public class postPdf extends AsyncTask<String, String, String> {
        File pdfFile;
        int statusCode = 0;

         public postPdf(File pdfFile) {
            this.pdfFile = pdfFile;
            // Showing progress here means the task must be constructed on the UI thread.
            showProgressbar(activity, "Please Wait!!", 0);
        }

         @Override
        protected String doInBackground(String... params) {
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);
                Log.d(TAG, "PDF Upload API = " + Constant.pdfUploadAddress);
                HttpPost post = new HttpPost(Constant.epibaseurl + Constant.pdfUploadAddress);
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                FileInputStream fis = new FileInputStream(pdfFile);
                InputStreamBody imgBody = new InputStreamBody(fis, "application/pdf", pdfFile.getName());
                builder.addPart("pdf", imgBody);
                HttpEntity entity = builder.build();
                post.setEntity(entity);
                consumer.sign(post);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(post);
                // statusCode stays 0 when any exception is caught, so onPostExecute takes the
                // hide-progress branch.
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "PDF Upload StatusCode = " + statusCode);
                return EntityUtils.toString(response.getEntity());
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                hideProgressDialog();
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                hideProgressDialog();
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                hideProgressDialog();
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                hideProgressDialog();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String outPut) {
            super.onPostExecute(outPut);
            if (statusCode == 200) {
                if (outPut != null) {
                    Log.d(TAG, "PDF Upload Output = " + outPut);
                    try {
                        JSONObject jsonObject = new JSONObject(outPut);
                        // An "error" or "h4" key, or an empty object, ends the flow with no
                        // upload.
                        if (jsonObject.has("error") || jsonObject.has("h4")) {
                            hideProgressDialog();
                        } else {
                            if (jsonObject.length() == 0) {
                                hideProgressDialog();
                            } else {
                                // A missing "pdf" array throws JSONException, which is caught
                                // below and hides the dialog.
                                JSONArray hazardarray = jsonObject.getJSONArray("pdf");
                                if (hazardarray.length() > 0) {
                                    arrayAttachId.clear();
                                    for (int i = 0; i < hazardarray.length(); i++) {
                                        JSONObject jsonObject2 = hazardarray.getJSONObject(i);
                                        if (jsonObject2.has("success")) {
                                            if (jsonObject2.getString("success").contentEquals("1")) {
                                                String attachId = jsonObject2.getString("filename");
                                                arrayAttachId.add(attachId);
                                                Log.d(TAG, "" + attachId);
                                                // uploadPost runs only when the final entry reports
                                                // success "1". Ids from earlier successful entries
                                                // are still added when the final one fails.
                                                if (i == hazardarray.length() - 1) {
                                                    uploadPost();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "" + e.getMessage());
                        hideProgressDialog();
                    }
                } else {
                    hideProgressDialog();
                }
            } else {
                hideProgressDialog();
            }
        }
    }

     public static class CheckPostSurgeryDetails extends AsyncTask<String, Void, String> {
        JSONObject reqObj;

         /**
          * reqobj must be non-null because it is logged immediately.
          */
         public CheckPostSurgeryDetails(JSONObject reqobj) {
            this.reqObj = reqobj;
            appendLog(TAG + "postsurgreq" + " - " + reqObj.toString());
        }

         @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

         @Override
        protected String doInBackground(String... uri) {
            String responseString = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParameters = httpClient.getParams();
                // Only the connect timeout is set, to 60000 ms (60 s). Reading the response uses
                // the client's default.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);

                 HttpPost httpPost = new HttpPost(Constant.getPatientPostSurgeryDetails);

                 httpPost.setHeader("Content-Type", "application/json");
                StringEntity entity = new StringEntity(reqObj.toString());
                httpPost.setEntity(entity);

                HttpResponse response = httpClient.execute(httpPost);
                Log.d("postsurgreq", reqObj.toString());
                appendLog(TAG + "-" + getCurrentTime() + "-" + "postsurgrequrl" + " - " + reqObj.toString() + Constant.getPatientPostSurgeryDetails);
                StatusLine statusLine = response.getStatusLine();
                Log.d("postsurgstatus", String.valueOf(statusLine.getStatusCode()));
                appendLog(TAG + "-" + getCurrentTime() + "-" + "postsurgstatus" + " - " + String.valueOf(statusLine.getStatusCode()));
                int statusCode = statusLine.getStatusCode();
                // Any status other than 200 returns null, and onPostExecute then only hides the
                // progress bar.
                if (statusCode == 200) {
                    HttpEntity ent = response.getEntity();
                    responseString = EntityUtils.toString(ent);
                    Log.d("postsurgres", responseString.toString());
                    appendLog(TAG + "-" + getCurrentTime() + "-" + "postsurgres" + " - " + responseString.toString());
                }
            } catch (Exception e) {
                hideProgressbar();
                appendLog(TAG + "-" + getCurrentTime() + "-" + "publishserverrequestexception" + " - " + e.getMessage());
            }

            return responseString;
        }

         @Override
        protected void onPostExecute(String outPut) {

            super.onPostExecute(outPut);
            hideProgressbar();
            if (outPut != null && outPut.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);
                    if (jsonObject.has("success")) {
                        String success = jsonObject.getString("success");
                        // success "0" shows a retry toast and "2" shows the not-enabled message.
                        // "1" without "details", or any other value, does nothing visible.
                        if (success.equals("0")) {
                            Toast.makeText(activity, "Please try again!!", Toast.LENGTH_SHORT).show();
                        } else if (success.equals("1")) {
                            if (jsonObject.has("details")) {
                                JSONObject detailsJsonObject = jsonObject.getJSONObject("details");
                                // All six fields are read before anything is stored. A missing key
                                // throws here, so the preferences are updated either completely or
                                // not at all.
                                String enrolled_date = detailsJsonObject.getString("enrolled_date");
                                String surgeon = detailsJsonObject.getString("surgeon");
                                String treating_doctor = detailsJsonObject.getString("treating_doctor");
                                String discharge_date = detailsJsonObject.getString("discharge_date");
                                String surgery_name = detailsJsonObject.getString("surgery_name");
                                String discharge_id = detailsJsonObject.getString("discharge_id");
                                // A surgery name outside the four below is stored and passed on as
                                // -1.
                                int surgeryType = -1;
                                // The comparison uses the default-locale lowercase of the server
                                // value, so the match is case-insensitive.
                                if (surgery_name.toLowerCase().equals("cardiac")) { //0- cardiac, 1 - gastric, 2 - liver, 3 - renal
                                    surgeryType = 0;
                                } else if (surgery_name.toLowerCase().equals("gastric")) {
                                    surgeryType = 1;
                                } else if (surgery_name.toLowerCase().equals("liver")) {
                                    surgeryType = 2;
                                } else if (surgery_name.toLowerCase().equals("renal")) {
                                    surgeryType = 3;
                                }
                                Injection.getSharedPreference().put("enrolleddate", enrolled_date);
                                Injection.getSharedPreference().put("dischargeid", discharge_id);
                                Injection.getSharedPreference().put("dischargedon", discharge_date);
                                Injection.getSharedPreference().put("surgerytype", surgeryType);
                                Injection.getSharedPreference().put("treatingdr", treating_doctor);
                                Injection.getSharedPreference().put("surgeon", surgeon);
                                Intent intent = new Intent(activity, SurgeryFollowupDays.class);
                                intent.putExtra("surgerytype", surgeryType);
                                activity.startActivity(intent);
                            }
                        } else if (success.equals("2")) {
                            showMessage("Post discharge care not enabled for this patient, Please enable it by using EC Enabler APP", -1, activity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    class WebAppInterface {
        public WebAppInterface(Activity activity) {
        }
    }

    /**
     * Home screen. Its static fields hold the activity, the OAuth tokens, the consumer and dialog
     * state that the nested tasks share.
     */

    /**
     * Looks up the record for an account with the stored token, saves the account and record keys
     * to preferences, and opens Symptoms_Activity.
     */
    public static class GetRecordId extends AsyncTask<java.lang.String, Void, java.lang.String> {

        java.lang.String patEmail="";

        public GetRecordId(java.lang.String patEmail) {
            this.patEmail = patEmail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {
            java.lang.String txt = null;

            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY_PLACEHOLDER","CONSUMER_SECRET_PLACEHOLDER");
                consumer.setTokenWithSecret(token, token_secret);

                // The account id goes into the path without encoding. It comes already URL-decoded
                // from SurveySessionCreate.
                HttpGet request = new HttpGet(Constant.regbaseurl + "/accounts/"+patEmail+"/records/");
                Log.d("Result", "PatientProfile " + (Constant.regbaseurl + "/accounts/"+patEmail+"/records/"));
                request.setHeader("response_format", "application/json");
                consumer.sign(request);
                HttpResponse response = (new DefaultHttpClient()).execute(request);
                Log.d("Result", "PatientProfile " + response.getStatusLine().getStatusCode());
                // Only a 200 response keeps its body. Any other status returns null.
                if(response.getStatusLine().getStatusCode()==200) {
                    txt = EntityUtils.toString(response.getEntity());

                    Log.d("Result", "PatientProfile " + txt);

                }
            } catch (Exception e1) {
                Log.d("Result", "PatientProfile " + e1.getMessage());
            }

            return txt;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);
            hideProgressbar();
            try {

                // A null result comes from a non-200 status or a failed request. It throws on
                // length() and lands in the empty catch at the end, so nothing else happens.
                if (result.length() != 0) {
                    JSONObject json = new XmlToJson.Builder(java.lang.String.valueOf(result)).build().toJson();

                    Log.i("jsonres", java.lang.String.valueOf(json));
                    if (json.has("Records")) {

                        try {
                            JSONObject Patient;
                            // Expects Records.Record to be a single object. If it is not one, or
                            // if accountId, id or label is missing, a JSONException is thrown and
                            // Symptoms_Activity is not started.
                            Patient = json.getJSONObject("Records").getJSONObject("Record");
                            final java.lang.String accountEmail=Patient.getString("accountId");
                            final java.lang.String recId=Patient.getString("id");
                            final java.lang.String label=Patient.getString("label");

                            Log.i("jsonres", accountEmail+" , "+recId+" , "+label);
                            // onPostExecute already runs on the UI thread, so runOnUiThread runs
                            // this block at once. It depends on the static activity being set.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    java.lang.String doctorId = Injection.getSharedPreference().getString("dmail");

                                    pat_id = Injection.getSharedPreference().getString("patid");

                                    // The tokens are reloaded from preferences rather than taken
                                    // from the static fields, then written back unchanged next to
                                    // the record keys.
                                    token=Injection.getSharedPreference().getString("token");
                                    token_secret=Injection.getSharedPreference().getString("tokensecret");
                                    Injection.getSharedPreference().put("accountId", accountEmail);
                                    Injection.getSharedPreference().put("token", token);
                                    Injection.getSharedPreference().put("tokensecret", token_secret);
                                    Injection.getSharedPreference().put("doctorId", doctorId);
                                    Injection.getSharedPreference().put("recordId", recId);
                                    // The value read from "patid" is stored under "mr_number".
                                    Injection.getSharedPreference().put("mr_number", pat_id);

                                    Intent intent = new Intent(activity, Symptoms_Activity.class);
                                    intent.putExtra("type", "menu");
                                    activity.startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgressbar();
                            Log.i("jsonexc", e.getMessage());

                        }

                    }


                    Log.i("onSuccess", java.lang.String.valueOf(result));
                } else {
                    Log.i("onEmptyResponse", "Returned empty response");

                }

                if (result.length() != 0) {
                    Log.d("Appointment", result);


                }
            } catch (Exception e) {

            }

        }
    }





    /**
     * Logs in with a username and password. On success it stores the OAuth token and secret, then
     * looks up the record for the returned account.
     */
    public static class SurveySessionCreate extends AsyncTask<java.lang.String, Void, java.lang.String> {

        java.lang.String url = "";
        java.lang.String username = "", password = "", token=null, token_secret=null, account_id=null, accountemail="";
        java.lang.String caretakeremail = "", caretakername = "", caretakerphone = "";
        int statusCode;

        public SurveySessionCreate( java.lang.String userId, java.lang.String pass,java.lang.String accEmail) {
            this.username = userId;
            this.password = pass;
            url = (Constant.regbaseurl + Constant.sessioncreate);
            this.accountemail=accEmail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {

            java.lang.String str_response = null;
            try {
                // This assigns the shared static consumer. The P2P and booking task constructors
                // also replace it, so whichever was assigned last signs the next request.
                consumer=new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
                HttpClient httpclient = new DefaultHttpClient();

                ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
                // The username is lowercased before it is sent, so login does not depend on the
                // case the user typed.
                nameValuePairs.add(new BasicNameValuePair("username", username.toLowerCase()));
                nameValuePairs.add(new BasicNameValuePair("password", password));

                // the password is kept out of the log
                Log.d(TAG, "Login Input =" + username.toLowerCase());

                HttpPost httppost = new HttpPost(Constant.regbaseurl + "/oauth/internal/session_create");

                httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                httppost.addHeader("User-Agent", System.getProperty("http.agent"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Signing comes after the entity and Content-Type are set, because OAuth 1.0 puts
                // form-encoded body parameters into the signature base string. This consumer has
                // no token, so only the consumer key and secret sign the login.
                consumer.sign(httppost); // the consumer will add the signature
                HttpResponse response = httpclient.execute(httppost);
                // statusCode stays 0 if the request throws before a response arrives. The 400 and
                // 403 checks in onPostExecute then cannot match.
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                str_response = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                hideProgressbar();
                Log.e(TAG, "Push Exception 1 " + e.getMessage());
            }

            return str_response;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {

            // the response holds the OAuth tokens, so only its status is logged
            Log.d(TAG + "Push Res", "status " + statusCode);

            super.onPostExecute(result);
            // A null result means the request threw.
            if (result != null) {

                Log.d(TAG, "Login_Response status = " + statusCode);

                // Every error branch below only hides the progress bar. The user is shown no
                // message.
                if ((result.toLowerCase().contains("invalid username") || result.toLowerCase().contains("please input correct username")||result.toLowerCase().equals("Invalid Username | please input correct username"))&& statusCode==400) {
                    hideProgressbar();

                } else if ((result.toLowerCase().contains("invalid password") || result.toLowerCase().equals(" Invalid password | please input correct password")||result.toLowerCase().contains("please input correct password")) && statusCode==400) {
                    hideProgressbar();

                } else if (result.contains("<h4>") || result.contains("error")) {
                    if (result.contains("Permission Denied") || result.toLowerCase().contains("denied") || result.toLowerCase().contains("permission") || statusCode==403) {
                        hideProgressbar();

                    } else if (result.contentEquals("error") || statusCode==400) {
                        hideProgressbar();

                    }
                } else if (result.contains("&")) {
                    // A successful login body is form-encoded with exactly three pairs, for
                    // example "oauth_token=t1&oauth_token_secret=s1&account_id=x%40y" gives token
                    // "t1", secret "s1" and account_id "x%40y". Any other number of pairs only
                    // hides the progress bar.
                    if (result.split("&").length == 3) {

                        java.lang.String[] ary = result.split("&");
                        for (int i = 0; i < ary.length; i++) {
                            // The "oauth_token=" test cannot match the secret pair, because
                            // "oauth_token_secret=" never contains "oauth_token=" as a substring,
                            // so the branch order does not matter.
                            if (ary[i].contains("oauth_token=")) {

                                token = (ary[i].toString()).replace("oauth_token=", "");

                            } else if (ary[i].contains("oauth_token_secret=")) {

                                token_secret = (ary[i].toString()).replace("oauth_token_secret=", "");

                            } else if (ary[i].contains("account_id")) {

                                account_id = ary[i].toString().replace("account_id=", "");

                            }
                        }

                        Log.e(TAG, "tokenss"+(token!=null)+" , "+(token_secret!=null)+" , "+account_id);
                        if (token!=null&&token_secret != null) {
                            Injection.getSharedPreference().getString("acode");

                            Injection.getSharedPreference().put("token", token);
                            Injection.getSharedPreference().put("tokensecret", token_secret);

                            // The task's own token fields shadow the static ones, so the class
                            // name is needed here. GetRecordId signs with these static values, so
                            // they must be set before it is started below.
                            HomeActivity.token=token;
                            HomeActivity.token_secret=token_secret;
                            // Without an account_id the tokens are still stored, but no record
                            // lookup is started.
                            if (account_id!=null) {

                                try {
                                    Injection.getSharedPreference().put("token", token);
                                    Injection.getSharedPreference().put("tokensecret", token_secret);
                                    // Decodes percent escapes and '+' in the account id, so
                                    // "x%40y" becomes "x@y" before it is put into the records URL
                                    // path.
                                    account_id = URLDecoder.decode(account_id, "UTF-8");
                                    (new GetRecordId(account_id)).execute();
                                } catch (UnsupportedEncodingException e) {
                                    Log.e(TAG,TAG+ e.getMessage());
                                }

                            }
                        }
                    } else {
                        hideProgressbar();
                    }

                }  else {
                    hideProgressbar();

                }
            } else{
                hideProgressbar();

            }
        }
    }


    /**
     * Polls the P2P video call status for an account and updates the call badge only, with no
     * dialogs.
     */
    public static class getP2PCallStatus extends AsyncTask<java.lang.String, Void, java.lang.String> {

        java.lang.String url = "";
        java.lang.String token = null, token_secret = null, account_id = null, accountemail = "", caretakername = "", caretakeremail = "", caretakerphone = "";
        java.lang.String accountid = "";
        int statusCode;
        JSONObject reqObj;

        public getP2PCallStatus(java.lang.String doctorid,java.lang.String accessCode,java.lang.String mainid,java.lang.String token,java.lang.String tokensecret,java.lang.String doctoremail) {
            consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
            consumer.setTokenWithSecret(token, tokensecret);
            this.accountemail = mainid;
            try {
                reqObj = new JSONObject();
                reqObj.put("doctor_id", doctorid);
                reqObj.put("doctor_email", doctoremail);
                reqObj.put("code", accessCode);
            } catch (Exception e) {

            }

            // mainid goes into the URL path as given.
            url = Constant.regbaseurl + "/accounts/" + mainid + Constant.p2pVideoCallStatus;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {

            java.lang.String str_response = null;
            try {

                HttpClient httpclient = new DefaultHttpClient();

                Log.d(TAG, "P2PVideocallInput =" + url);
                Log.d(TAG + "P2PVideocallInput", java.lang.String.valueOf(reqObj));


                HttpPost httppost = new HttpPost(url);

                httppost.addHeader("Content-Type", "application/json");
                httppost.addHeader("User-Agent", System.getProperty("http.agent"));

                // A JSON body is not covered by the OAuth 1.0 signature. Only the method, the URL
                // and its query parameters are signed.
                httppost.setEntity(new StringEntity(reqObj.toString()));


                consumer.sign(httppost); // the consumer will add the signature
                HttpResponse response = httpclient.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                str_response = EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                prgDialog.dismiss();
                Log.e(TAG, "P2PVideocall Exception 1 " + e.getMessage());
            }

            return str_response;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {

            super.onPostExecute(result);

            // The dialogs are dismissed whether or not a response arrived.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressbar();
                    if(prgbar != null && prgbar.isShowing())
                    {
                        prgbar.dismiss();
                    }
                    prgDialog.dismiss();
                }
            });

            if (result != null) {

                try {

                    Log.d(TAG + "P2PVideocall Res", java.lang.String.valueOf(result));
                    JSONObject json = new JSONObject(result);
                    // Only JSONException is caught. A missing "success" or "details" key drops to
                    // the catch and leaves the badge as it was.
                    if (json.getString("success").equals("1")) {

                        JSONObject details = json.getJSONObject("details");

                        // room_status "0" sets the badge to one pending call, and any other value
                        // clears it. Reading room_name and room_sid first means that if either is
                        // missing, the badge is not set.
                        if (details.getString("room_status").equals("0")) {


                            java.lang.String room_name=details.getString("room_name");
                            java.lang.String room_sid=details.getString("room_sid");

                            mCallItemCount=1;
                            setupBadge();

                        }else{
                            mCallItemCount=0;
                            setupBadge();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Same request as getP2PCallStatus. It also handles the ringing dialog and, when calltype is
     * 1, reports an expired call.
     */
    public static class P2PCallStatus extends AsyncTask<java.lang.String, Void, java.lang.String> {

        java.lang.String url = "";
        java.lang.String token = null, token_secret = null, account_id = null, accountemail = "", caretakername = "", caretakeremail = "", caretakerphone = "";
        java.lang.String accountid = "";
        int statusCode;
        JSONObject reqObj;
        int calltype=0;

        public P2PCallStatus(java.lang.String doctorid, java.lang.String accessCode, java.lang.String mainid, java.lang.String token, java.lang.String tokensecret, java.lang.String doctoremail,int calltype) {
            consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
            consumer.setTokenWithSecret(token, tokensecret);
            this.calltype=calltype;
             this.accountemail = mainid;
            try {
                reqObj = new JSONObject();
                reqObj.put("doctor_id", doctorid);
                reqObj.put("doctor_email", doctoremail);
                reqObj.put("code", accessCode);
            } catch (Exception e) {

            }

            url = Constant.regbaseurl + "/accounts/" + mainid + Constant.p2pVideoCallStatus;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {

            java.lang.String str_response = null;
            try {

                HttpClient httpclient = new DefaultHttpClient();

                Log.d(TAG, "P2PVideocallInput =" + url);
                Log.d(TAG + "P2PVideocallInput", java.lang.String.valueOf(reqObj));


                HttpPost httppost = new HttpPost(url);

                httppost.addHeader("Content-Type", "application/json");
                httppost.addHeader("User-Agent", System.getProperty("http.agent"));

                httppost.setEntity(new StringEntity(reqObj.toString()));


                consumer.sign(httppost); // the consumer will add the signature
                HttpResponse response = httpclient.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                str_response = EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                prgDialog.dismiss();
                Log.e(TAG, "P2PVideocall Exception 1 " + e.getMessage());
            }

            return str_response;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {

            Log.d(TAG+"P2PVideocall Res", java.lang.String.valueOf(result));

            super.onPostExecute(result);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressbar();
                }
            });
            // A failed request ends here once the progress bar has been hidden.
            if (result == null) {
                return;
            }
            try {

                JSONObject json=new JSONObject(result);
                if(json.getString("success").equals("1")){

                    JSONObject details=json.getJSONObject("details");

                    if(details.getString("room_status").equals("0")){

                        java.lang.String room_name=details.getString("room_name");
                        java.lang.String room_sid=details.getString("room_sid");

                        mCallItemCount=1;
                        setupBadge();

                        // With no ringing dialog, a found room only logs. With a ringing dialog
                        // and no P2P dialog, the ring dialog is closed, the ringtone is stopped,
                        // and the progress dialog is shown for 500 ms.
                        if(alertDialog==null) {

                            if (p2palertDialog == null) {
                                Log.d("dialogsh1","dialogsh");
                            }

                        }else{

                            if(p2palertDialog==null) {
                                alertDialog.cancel();
                                alertDialog = null;

                                mCallRingPlayer.stop();

                                prgDialog.show();
                                // The no-argument Handler binds to the looper of the current
                                // thread. That is the main looper here, because onPostExecute runs
                                // on the UI thread.
                                new Handler().postDelayed(
                                        new Runnable() {

                                            public void run() {

                                                prgDialog.dismiss();

                                                if(p2palertDialog!=null){

                                                    if (!p2palertDialog.isShowing()) {
                                                        Log.d("dialogsh","dialogsh");
                                                    }
                                                }

                                            }
                                        },500);
                            }


                        }



                    }else{
                        mCallItemCount=0;
                        setupBadge();
                        // The expiry alert appears only when calltype is 1, so a background status
                        // poll stays silent.
                        if(calltype==1) {
                            showAlert("Sorry, this video call expired!!", activity, -1);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Books an emergency video call ("appt_type" "video_call") for the given doctor and access
     * code, then shows the outcome in an alert.
     */
    public static class BookAppointment extends AsyncTask<java.lang.String, Void, java.lang.String> {

        java.lang.String url = "";
        java.lang.String token = null, token_secret = null, account_id = null, accountemail = "", caretakername = "", caretakeremail = "", caretakerphone = "";
        java.lang.String accountid = "";
        int statusCode;
        JSONObject reqObj;

        public BookAppointment(java.lang.String doctorid,java.lang.String acceescode,java.lang.String mainid,java.lang.String token,java.lang.String tokensecret) {
            // Creating the task shows the progress bar, and onPreExecute then shows prgDialog as
            // well. Both are dismissed in onPostExecute.
            showProgressbar(activity,"Please Wait!!",1);
             consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
            consumer.setTokenWithSecret(token, tokensecret);
            this.accountemail = mainid;
            try {
                reqObj = new JSONObject();
                reqObj.put("doctor_id", doctorid);
                reqObj.put("appt_type", "video_call");
                reqObj.put("access_code", acceescode);
            } catch (Exception e) {

            }

            url = Constant.regbaseurl + "/accounts/" + mainid + Constant.bookEmergencyVideoCall;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.show();
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {

            java.lang.String str_response = null;
            try {

                HttpClient httpclient = new DefaultHttpClient();

                Log.d(TAG, "BookAppointmentInput =" + url);
                Log.d(TAG + "BookAppointmentInput", java.lang.String.valueOf(reqObj));


                HttpPost httppost = new HttpPost(url);

                httppost.addHeader("Content-Type", "application/json");
                httppost.addHeader("User-Agent", System.getProperty("http.agent"));

                httppost.setEntity(new StringEntity(reqObj.toString()));


                consumer.sign(httppost); // the consumer will add the signature
                HttpResponse response = httpclient.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                str_response = EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                prgDialog.dismiss();
                Log.e(TAG, "BookAppointment Exception 1 " + e.getMessage());
            }

            return str_response;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {

            Log.d(TAG+"BookAppointment Res", java.lang.String.valueOf(result));

            super.onPostExecute(result);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressbar();
                    if(prgbar != null && prgbar.isShowing())
                    {
                        prgbar.dismiss();
                    }
                    prgDialog.dismiss();
                }
            });
            if (result!=null) {
                prgDialog.dismiss();
                Log.d(TAG,  "BookAppointment Response = " + result);

                try {

                    JSONObject resobj=new JSONObject(result);
                    // status "1" shows the server's own message, and any other status shows a
                    // fixed failure text. A missing "status" key or unparsable JSON shows no
                    // alert.
                    if (resobj.has("status")) {
                        if (resobj.getString("status").equals("1")) {
                            prgDialog.dismiss();
                            showAlert(resobj.getString("message"), activity, -1);

                        } else {
                            prgDialog.dismiss();
                            showAlert("Booking Failed!!", activity, -1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    prgDialog.dismiss();
                }
            }
        }
    }

    /**
     * Static fields here carry state into the static task classes below, so they must be set before
     * any of those tasks runs.
     */


    /**
     * Because the request is made in the constructor, it blocks whichever thread creates the
     * object, and execute() adds no further work.
     */
    public static class SessionCreateBookAppointment extends AsyncTask<String, Void, String> {
        String url = "", username = "", password = "";
        String token = null, token_secret = null;
        int statusCode;
        String account_id = null, accountemail = "", caretakeremail = "", caretakername = "", caretakerphone = "";

        int type;

        // The whole login request runs here in the constructor; the task methods do nothing.
        public SessionCreateBookAppointment(String username, String password, String accountemail, int type) {
            this.username = username;
            this.password = password;
            this.url = Constant.regbaseurl + Constant.sessioncreate;
            this.accountemail = accountemail;
            this.type = type;

            try {
                consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
                HttpClient client = new DefaultHttpClient();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The username is lowercased before sending and logging, so the login is
                // case-insensitive on this side; the password is sent unchanged.
                nameValuePairs.add(new BasicNameValuePair("username", this.username.toLowerCase()));
                nameValuePairs.add(new BasicNameValuePair("password", password));
                Log.d(TAG, "Login Input =" + this.username.toLowerCase());
                HttpPost httppost = new HttpPost(Constant.regbaseurl + "/oauth/internal/session_create");
                httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                httppost.addHeader("User-Agent", System.getProperty("http.agent"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                //sign the request to authenticate
                consumer.sign(httppost);
                HttpResponse response = client.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                // Read the contents of an entity and return it as a String.
                String content = EntityUtils.toString(response.getEntity());
                if (content == null) {
                    hideProgressbar();
                    return;
                }


                Log.d(TAG, "Login_Response received");
                // A username error ends the flow here only with status 400; with any other status
                // the body falls through to the checks below.
                if (content.toLowerCase().contains("invalid username") || content.toLowerCase().contains("please input correct username") || content.toLowerCase().equals("Invalid Username | please input correct username")) {
                    if (statusCode == 400) {
                        hideProgressbar();
                        return;
                    }
                }

                if (content.toLowerCase().contains("invalid password") || content.toLowerCase().equals(" Invalid password | please input correct password") || content.toLowerCase().contains("please input correct password")) {
                    if (statusCode == 400) {
                        hideProgressbar();
                        return;
                    }
                }
                // Any body containing "<h4>" or "error" ends the flow in this block whichever
                // inner branch matches. The branches differ only in whether the progress bar is
                // hidden.
                if (content.contains("<h4>") || content.contains("error")) {
                    if (content.contains("Permission Denied") || content.toLowerCase().contains("denied") || content.toLowerCase().contains("permission")) {
                        hideProgressbar();
                        return;
                    } else if (statusCode == 403) {
                        hideProgressbar();
                        return;
                    } else if (content.contentEquals("error")) {
                        hideProgressbar();
                    } else if (statusCode == 400) {
                        hideProgressbar();
                        return;
                    }
                    return;
                }

                // A successful body must be exactly three "&"-separated pairs, e.g.
                // "oauth_token=a&oauth_token_secret=b&account_id=c". Two or four pairs are treated
                // as a failed login.
                if (content.contains("&")) {
                    String temp[];
                    temp = content.split("&");
                    if (temp.length == 3) {
                        for (int i = 0; i < temp.length; i++) {
                            // "oauth_token=" does not match inside "oauth_token_secret=", because
                            // "_" follows "token" there. So testing it first does not take the
                            // secret pair.
                            if (temp[i].contains("oauth_token=")) {
                                token = temp[i].toString().replace("oauth_token=", "");
                            } else if (temp[i].contains("oauth_token_secret=")) {
                                // Token and secret are kept exactly as received, with no URL
                                // decoding; only account_id is decoded below.
                                token_secret = temp[i].toString().replace("oauth_token_secret=", "");
                            } else if (temp[i].contains("account_id")) {
                                account_id = temp[i].toString().replace("account_id=", "");
                            }
                        }
                        Log.e(TAG, "tokenss" + account_id);
                    } else {
                        hideProgressbar();
                        return;
                    }
                } else {
                    hideProgressbar();
                    return;
                }

                // Both token and secret are required before anything is stored or requested.
                // account_id may be missing.
                if (token != null && token_secret != null) {

                    Injection.getSharedPreference().getString("acode");
                    // Later signed requests read the user's credentials from these keys.
                    Injection.getSharedPreference().put("token", token);
                    Injection.getSharedPreference().put("tokensecret", token_secret);


                    // Any type other than bookAppointment or checkAppointment stores the tokens
                    // but starts no appointment request.
                    if (type == bookAppointment) {
                        // Day-only date in the device's default time zone; pat_id and
                        // appointmentLatestListener are read as they stand at this moment.
                        today = todayFormat.format(Calendar.getInstance().getTime());
                        new InternetTimeStamp(activity, token, token_secret, accountemail, today, "video_call", pat_id, prgbar, appointmentLatestListener, 1).execute();
                    } else if (type == checkAppointment) {
                        today = todayFormat.format(Calendar.getInstance().getTime());
                        new InternetTimeStamp(activity, token, token_secret, accountemail, today, "video_call", pat_id, prgbar, appointmentLatestListener, 0).execute();
                    }


                    if (account_id != null) {

                        try {
                            account_id = URLDecoder.decode(account_id, "UTF-8");

                        } catch (UnsupportedEncodingException e) {
                            Log.e(TAG, TAG + e.getMessage());
                        }
                    }

                }

            } catch (Exception e) {
                hideProgressbar();
                Log.e(TAG, "Push Exception 1 " + e.getMessage() + "");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

        }

        @Override
        protected String doInBackground(String... uri) {

            return null;
        }

    }



    /**
     * Looks up patients by phone number. The caller builds the full URL; phone is used only to
     * prefill registration when nothing is found.
     */
    public static class ValidatePhoneNumber extends AsyncTask<String, Void, String> {
        String url = null;
        String phone = "";

        public ValidatePhoneNumber(String url, String phone) {
            this.url = url;
            this.phone = phone;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... uri) {

            String responseString = null;
            try {
                CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
                HttpClient client = new DefaultHttpClient();
                // 60000 ms is 60 s, and it limits only connection setup, not waiting for the
                // response.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000); //Timeout Limit
                HttpGet get = new HttpGet(url);
                get.setHeader("Content-Type", "application/json");
                Log.d("phonenumber", url);
                consumer.sign(get);
                HttpResponse response = client.execute(get);
                Log.d("phonenumberstatus", String.valueOf(response.getStatusLine().getStatusCode()));
                // Any status other than 200 leaves the result null, so onPostExecute only hides the
                // progress bar.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    responseString = EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                hideProgressbar();
                Log.d("phoneexception", String.valueOf(e.getMessage()));
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            JSONArray jsonArray;
            hideProgressbar();
            if (res != null) {
                Log.d("phonenumber", res);

                try {

                    jsonArray = new JSONArray(res);
                    // An empty array goes straight to registration with the searched phone number.
                    if (jsonArray.length() != 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            UsersModel model = new UsersModel();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            if (obj.has("name_given"))
                                model.setName(!obj.isNull("name_given") ? obj.getString("name_given") : "");
                            if (obj.has("mr_number"))
                                model.setMrid(!obj.isNull("mr_number") ? obj.getString("mr_number") : "");
                            if (obj.has("bday"))
                                model.setDob(!obj.isNull("bday") ? obj.getString("bday") : "");
                            if (obj.has("gender"))
                                model.setGender(!obj.isNull("gender") ? obj.getString("gender") : "");
                            if (obj.has("record_id"))
                                model.setRecordid(!obj.isNull("record_id") ? obj.getString("record_id") : "");
                            if (obj.has("account_id"))
                                model.setAccountid(!obj.isNull("account_id") ? obj.getString("account_id") : "");
                            String phonenumber = "";
                            if (obj.has("father_tel_number")) {
                                phonenumber = !obj.isNull("father_tel_number") ? obj.getString("father_tel_number") : "";
                                model.setPhonenumber(phonenumber);
                            }
                            String email = "";
                            if (obj.has("email")) {
                                email = !obj.isNull("email") ? obj.getString("email") : "";
                                model.setUseremail(email);
                            }
                            String doctoremail = "";
                            if (obj.has("doctor_email")) {
                                doctoremail = !obj.isNull("doctor_email") ? obj.getString("doctor_email") : "";
                                model.setDoctoremail(doctoremail);
                            }

                            // Only patients whose doctor_email, trimmed, equals the doctor address
                            // stored under "dmail" are listed. A missing doctor_email compares as
                            // "".
                            String doctoremailfromlogin = Injection.getSharedPreference().getString("dmail");
                            if (doctoremail.trim().equals(doctoremailfromlogin))
                                Constant.mUsersList.add(model);

                            // The choice of screen is made once, on the last element. The phone
                            // passed on is that element's father_tel_number, or "" if it has none.
                            if (i == (jsonArray.length() - 1)) {
                                if (Constant.mUsersList.size() != 0) {
                                    Intent intent = new Intent(activity, UsersList.class);
                                    intent.putExtra("phone", phonenumber);
                                    activity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, RegisterPatient.class);
                                    intent.putExtra("phone", phonenumber);
                                    // Request code 111 identifies the registration result when it
                                    // comes back to this activity.
                                    activity.startActivityForResult(intent, 111);
                                }

                            }
                        }
                    } else {
                        Intent intent = new Intent(activity, RegisterPatient.class);
                        intent.putExtra("phone", phone);
                        activity.startActivityForResult(intent, 111);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressbar();

                }

            }
        }
    }

    /**
     * Non-static, so it needs a HomeActivity instance. The request is sent without OAuth signing.
     */
    public class PatientProfile extends AsyncTask<String, Void, String> {
        String url = null;

        public PatientProfile(String url) {
            this.url = url;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... uri) {

            String responseString = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000); //Timeout Limit
                HttpGet get = new HttpGet(url);
                get.setHeader("Content-Type", "application/json");
                HttpResponse response = client.execute(get);
                Log.d("patientprofile", String.valueOf(response.getStatusLine().getStatusCode()));
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    responseString = EntityUtils.toString(response.getEntity());
                    Log.d("patientprofile", String.valueOf(responseString));
                }
            } catch (Exception e) {

            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);


            if (res != null) {

                try {

                    // Expected shape: {"profile":[{"success":"1","details":{"force_cloud":"0" or
                    // "1"}}]}. Only the first profile entry is read, and a missing key throws into
                    // the catch below.
                    JSONObject obj = new JSONObject(res);
                    JSONArray array = obj.getJSONArray("profile");

                    JSONObject object = array.getJSONObject(0);
                    if (object.getString("success").equals("1")) {

                        JSONObject details = object.getJSONObject("details");
                        String cloudForce = details.getString("force_cloud");
                        // "0" lifts the restriction and "1" sets it. Any other value leaves the
                        // stored flag unchanged.
                        if (cloudForce.equals("0")) {

                            Injection.getSharedPreference().put("isuserrestricted", false);
                            int orientation = activity.getResources().getConfiguration().orientation;

                        } else if (cloudForce.equals("1")) {

                            // The flag is stored before the views and files are cleared, so it is
                            // recorded even if clearing fails.
                            Injection.getSharedPreference().put("isuserrestricted", true);
                            clearAllUIViews();
                            deleteAllFiles();
                            int orientation = activity.getResources().getConfiguration().orientation;


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Same login rules as SessionCreateBookAppointment, but the request runs in doInBackground and
     * the response is parsed in onPostExecute on the UI thread.
     */
    public static class SessionCreate extends AsyncTask<String, Void, String> {
        String url = "", username = "", password = "";
        String token = null, token_secret = null;
        int statusCode;
        String account_id = null, accountemail = "", caretakeremail = "", caretakername = "", caretakerphone = "";

        int type;

        public SessionCreate(String username, String password, String accountemail, int type, int comefrom) {
            // comefrom is only logged and has no effect on the login.
            Log.d("comefrom", String.valueOf(comefrom));
            this.username = username;
            this.password = password;
            this.url = Constant.regbaseurl + Constant.sessioncreate;
            this.accountemail = accountemail;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {
            String responseString = null;

            try {
                consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
                HttpClient client = new DefaultHttpClient();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("username", username.toLowerCase()));
                nameValuePairs.add(new BasicNameValuePair("password", password));
                Log.d(TAG, "Login Input =" + username.toLowerCase());
                HttpPost httppost = new HttpPost(Constant.regbaseurl + "/oauth/internal/session_create");
                httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                httppost.addHeader("User-Agent", System.getProperty("http.agent"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                //sign the request to authenticate
                consumer.sign(httppost);
                HttpResponse response = client.execute(httppost);
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                // Read the contents of an entity and return it as a String.
                String content = EntityUtils.toString(response.getEntity());
                // The body is returned for every status. statusCode is kept in a field so
                // onPostExecute can tell 400 and 403 bodies apart.
                responseString = content;
            } catch (Exception e) {
                hideProgressbar();
                Log.e(TAG, "Push Exception 1 " + e.getMessage() + "");
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String response) {
            Log.d(TAG + "Push Res", String.valueOf(response != null));
            super.onPostExecute(response);
            if (response != null) {


                Log.d(TAG, "Login_Response received");
                if (response.toLowerCase().contains("invalid username") || response.toLowerCase().contains("please input correct username") || response.toLowerCase().equals("Invalid Username | please input correct username")) {
                    if (statusCode == 400) {
                        hideProgressbar();
                        return;
                    }
                }

                if (response.toLowerCase().contains("invalid password") || response.toLowerCase().equals(" Invalid password | please input correct password") || response.toLowerCase().contains("please input correct password")) {
                    if (statusCode == 400) {
                        hideProgressbar();
                        return;
                    }
                }
                if (response.contains("<h4>") || response.contains("error")) {
                    if (response.contains("Permission Denied") || response.toLowerCase().contains("denied") || response.toLowerCase().contains("permission")) {
                        hideProgressbar();
                        return;
                    } else if (statusCode == 403) {
                        hideProgressbar();
                        return;
                    } else if (response.contentEquals("error")) {
                        hideProgressbar();
                    } else if (statusCode == 400) {
                        hideProgressbar();
                        return;
                    }
                    return;
                }

                if (response.contains("&")) {
                    String temp[];
                    temp = response.split("&");
                    if (temp.length == 3) {
                        for (int i = 0; i < temp.length; i++) {
                            if (temp[i].contains("oauth_token=")) {
                                token = temp[i].toString().replace("oauth_token=", "");
                            } else if (temp[i].contains("oauth_token_secret=")) {
                                token_secret = temp[i].toString().replace("oauth_token_secret=", "");
                            } else if (temp[i].contains("account_id")) {
                                account_id = temp[i].toString().replace("account_id=", "");
                            }
                        }
                        Log.e(TAG, "tokenss" + account_id);
                    } else {
                        hideProgressbar();
                        return;
                    }
                } else {
                    hideProgressbar();
                    return;
                }

                if (token != null && token_secret != null) {

                    Injection.getSharedPreference().getString("acode");

                    Injection.getSharedPreference().put("token", token);
                    Injection.getSharedPreference().put("tokensecret", token_secret);


                    if (type == bookAppointment) {
                        today = todayFormat.format(Calendar.getInstance().getTime());
                        new InternetTimeStamp(activity, token, token_secret, accountemail, today, "video_call", pat_id, prgbar, appointmentLatestListener, 1).execute();
                    } else if (type == checkAppointment) {
                        today = todayFormat.format(Calendar.getInstance().getTime());
                        new InternetTimeStamp(activity, token, token_secret, accountemail, today, "video_call", pat_id, prgbar, appointmentLatestListener, 0).execute();
                    }


                    if (account_id != null) {

                        try {
                            account_id = URLDecoder.decode(account_id, "UTF-8");

                        } catch (UnsupportedEncodingException e) {
                            Log.e(TAG, TAG + e.getMessage());
                        }
                    }

                }

            }else {
                hideProgressbar();
            }
        }
    }

    /**
     * Uploads the buffered offline readings to the cloud. It reads Constant.offlinedatalist and
     * clears it only after the last record has been sent, so the list must still be full when this
     * task starts.
     */
    public static class SyncCloudOperation extends AsyncTask<String, Void, String> {

        String url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Requires the static activity, mProgressDialog and prgDialog to be set before
            // execute(). The first dialog is closed so the two never show together.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    mProgressDialog.cancel();

                    if (Constant.offlinedatalist.size() == 0) {
                        prgDialog.setMessage("Connecting....");
                        prgDialog.setCancelable(false);
                        prgDialog.show();
                    } else {
                        prgDialog.setMessage(activity.getString(R.string.synccloudmsg));
                        prgDialog.setCancelable(false);
                        prgDialog.show();
                    }

                }
            });


        }

        @Override
        protected String doInBackground(String... params) {

            if (Constant.offlinedatalist.size() == 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The Handler is built inside runOnUiThread because the no-argument
                        // constructor binds to the current thread's Looper, and the AsyncTask
                        // worker thread has none.
                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                prgDialog.setMessage("Connecting....");

                                prgDialog.dismiss();
                                updateLocationtoCloud();
                            }
                        }, 10000);

                    }
                });

            }


            for (int i = 0; i < Constant.offlinedatalist.size(); i++) {


                Log.d("datalist", String.valueOf(Constant.offlinedatalist.size()));

                // Records without a datetime or a temperature are skipped. The last-index check
                // below still runs for them, so the completion step fires even if the final entry
                // is skipped.
                String dt = Constant.offlinedatalist.get(i).get("datetime");
                String temp = Constant.offlinedatalist.get(i).get("temperature");

                Log.d("datalistvalues", dt + " , " + temp);

                if (dt != null) {
                    if (temp != null) {


                        // Takes the text before the first space or slash. For example, "12/05/2020
                        // 10:15" becomes "12/05/2020/10:15", which splits to give "12".
                        String da = dt.replace(" ", "/");
                        String[] dateArrary = da.split("/");
                        String dd = dateArrary[0];

                        // Each record is sent twice, once to each upload path, with the same epoch
                        // time taken from the record's datetime.
                        publishtoCloud("0", String.valueOf(temp), String.valueOf(getEpochTime(dt)), dd);
                        publishFWValuestoCloud(temp, getEpochTime(dt), pat_id, "", "", "", "", "0", "",
                                Constant.convertCelciusToFerenhit(temp));
                        Log.d("inserted", i + " " + "inserted");


                    }
                }

                // The wrap-up is posted only once, after the last record. Ten seconds later it
                // clears the list, so records added during that window are dropped with the rest.
                if (i == Constant.offlinedatalist.size() - 1) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Handler handle = new Handler();
                            handle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Constant.offlinedatalist.clear();
                                    prgDialog.dismiss();
                                    Toast.makeText(activity, "Syncing to cloud completed!!", Toast.LENGTH_SHORT).show();
                                    updateLocationtoCloud();
                                }
                            }, 10000);

                        }
                    });


                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // This runs as soon as the loop returns, before the 10-second delayed step posted
            // above.
            prgDialog.dismiss();


        }
    }
    /**
     * Writes the buffered offline readings to the CSV file, then hands over to SyncCloudOperation.
     * The list is left intact here because that next task reads the same records.
     */
    public static class SyncOperation extends AsyncTask<String, Void, String> {

        String url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    mProgressDialog.cancel();

                    if (Constant.offlinedatalist.size() == 0) {
                        prgDialog.setMessage("Connecting....");
                        prgDialog.setCancelable(false);
                        prgDialog.show();
                    } else {
                        prgDialog.setMessage("Data syncing");
                        prgDialog.setCancelable(false);
                        prgDialog.show();
                    }

                }
            });


        }

        @Override
        protected String doInBackground(String... params) {

            if (Constant.offlinedatalist.size() == 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // With no records, this resets the device to normal streaming
                                // after the delay and still starts the cloud sync. The cloud sync
                                // then clears nothing and only updates the location.
                                block = 1;
                                BluetoothLetempService.sync = false;
                                BluetoothLetempService.reset = true;
                                BluetoothLetempService.enableOffline = false;
                                BluetoothLetempService.disableOffline = false;
                                BluetoothLetempService.readBattery = false;
                                BluetoothLetempService.enableTXNotification();
                                prgDialog.setMessage("Connecting....");

                                prgDialog.dismiss();
                                new SyncCloudOperation().execute();
                            }
                        }, 10000);

                    }
                });

            }


            for (int i = 0; i < Constant.offlinedatalist.size(); i++) {


                Log.d("datalist", String.valueOf(Constant.offlinedatalist.size()));

                String  dt = Constant.offlinedatalist.get(i).get("datetime");
                String temp = Constant.offlinedatalist.get(i).get("temperature");

                Log.d("datalistvalues", dt + " , " + temp);

                if (dt != null) {
                    if (temp != null) {


                        String da = dt.replace(" ", "/");
                        String[] dateArrary = da.split("/");
                        String dd = dateArrary[0];


                        // The stored value is "celsius/fahrenheit/offset". The offset is read from
                        // the table that matches the chosen scale: temp_scale true means the
                        // Fahrenheit table. The index defaults to 30 when no offset has been
                        // saved.
                        String fah = Constant.convertCelciusToFerenhit(temp);
                        String off = "";
                        if (mSharedPreferences.getBoolean("temp_scale", false)) {
                            int fa = mSharedPreferences.getInt("offsetf", 30);
                            off = Constant.fahrenheitOffsets[fa];
                        } else {
                            int ce = mSharedPreferences.getInt("offsetc", 30);
                            off = Constant.celciusOffsets[ce];
                        }
                        insertOfflineDataintoCsvFile(0, dt, temp + "/" + fah + "/" + off, dd);

                        Log.d("inserted", i + " " + "inserted");


                    }
                }

                if (i == Constant.offlinedatalist.size() - 1) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Handler handle = new Handler();
                            handle.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // The same device reset as the empty-list path. It clears the
                                    // sync and offline flags, marks a reset, and turns TX
                                    // notifications back on before the cloud upload starts.
                                    block = 1;
                                    BluetoothLetempService.sync = false;
                                    BluetoothLetempService.reset = true;
                                    BluetoothLetempService.enableOffline = false;
                                    BluetoothLetempService.disableOffline = false;
                                    BluetoothLetempService.readBattery = false;
                                    BluetoothLetempService.enableTXNotification();
                                    prgDialog.dismiss();
                                    Toast.makeText(activity, "Syncing completed!!", Toast.LENGTH_SHORT).show();
                                    new SyncCloudOperation().execute();
                                }
                            }, 10000);

                        }
                    });


                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


        }
    }
    /**
     * Raises a low or high temperature alert once the reading has stayed past a limit for esec,
     * which is added directly to the millisecond clock. The deadline lives in the static
     * fw_espected_time, so concurrent instances share it.
     */
    public static class FWOperation extends AsyncTask<String, Void, String> {

        int esec, ssec;
        float temp_fwmin, temp_fwmax;
        boolean ebool, sbool;
        String temp;

        public FWOperation(int esec, int ssec, boolean ebool, boolean sbool, Float fwmin, Float fwmax, String temp) {
            this.esec = esec;
            this.ssec = ssec;
            this.ebool = ebool;
            this.sbool = sbool;
            this.temp_fwmin = fwmin;
            this.temp_fwmax = fwmax;
            this.temp = temp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("tempvalue", temp + " , " + temp_fwmin + " , " + ebool + " , " + sbool + " , "
            );
            long cal_Time = 0;

            // When the fwescalation preference is off, nothing is checked and the task returns at
            // once.
            boolean tempbool = mSharedPreferences.getBoolean("fwescalation", false);
            if (tempbool) {

                // The low limit is tested first. If fwmin is not below fwmax, a reading that
                // breaches both is handled only as low. Float.parseFloat throws if temp is null or
                // not numeric.
                if (Float.parseFloat(temp) <= temp_fwmin) {
                    Log.d("tempmin_count", String.valueOf(Constant.fw_min_count));
                    // A count of 0 starts a new countdown. When a countdown is already running
                    // (count 1), cal_Time stays 0, so the loop below waits on the deadline set by
                    // the earlier task.
                    if (Constant.fw_min_count == 0) {
                        cal_Time = System.currentTimeMillis();
                        fw_espected_time = cal_Time + esec;
                        Constant.fw_min_count = 1;
                        Log.d("time_calc", String.valueOf(cal_Time) + "," + String.valueOf(fw_espected_time));
                    }
                    Log.d("temptime", String.valueOf(cal_Time) + "," + String.valueOf(fw_espected_time));
                    // Busy-waits until the escalation time is reached, then raises the alert once
                    while (cal_Time < fw_espected_time) {
                        cal_Time = System.currentTimeMillis();
                        if (Float.parseFloat(temp) > temp_fwmin) {
                            Constant.fw_min_count = 1;
                            return "Executed";
                        }
                        Log.d("temptimewhile", String.valueOf(cal_Time) + "," + String.valueOf(fw_espected_time));
                        if (cal_Time >= fw_espected_time) {
                            if (Constant.fw_min_alertshow == 0) {
                                Log.d("isFWDisconnected", String.valueOf(Constant.isFWDisconnected));
                                if (!Constant.isFWDisconnected) {
                                    boolean tempsbool = mSharedPreferences.getBoolean("fwsnooze", false);
                                    if (tempbool) {
                                        if (tempsbool) {
                                            if (Constant.fw_snooze) {
                                                // With fwsnooze on, the alert shows only while
                                                // Constant.fw_snooze is set, and ssec is passed to
                                                // showAlert. With fwsnooze off, the disconnect-style
                                                // alert is used instead.
                                                mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                                // Only the sound is suppressed during a video call;
                                                // the alert is still shown.
                                                if (!isVideoCallinProgress)
                                                    mPlayer2.start();
                                                showAlert("Temperature value is too low!!", "fwmin", ssec);
                                            }
                                        } else {
                                            mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                            if (!isVideoCallinProgress)
                                                mPlayer2.start();
                                            showDisconnectAlert("Temperature value is too low!!", "fwmin");
                                        }
                                        // The count goes back to 0 so the next breach starts a
                                        // fresh countdown. The alertshow flag stays at 1, which
                                        // blocks this branch from alerting again while it holds.
                                        Constant.fw_min_count = 0;
                                        Constant.fw_min_alertshow = 1;
                                        // The low-temperature message goes out at most once while
                                        // fw_low_msg is true.
                                        if (Constant.fw_low_msg) {
                                            sendTempMessage(temp);
                                            Constant.fw_low_msg = false;
                                        }
                                    }
                                }
                            }
                        }

                    }
                } else if (Float.parseFloat(temp) >= temp_fwmax) {
                    // This mirrors the low branch for readings at or above fwmax, using the
                    // separate max counters and flags.
                    if (Constant.fw_max_count == 0) {
                        cal_Time = System.currentTimeMillis();
                        fw_espected_time = cal_Time + esec;
                        Constant.fw_max_count = 1;
                        Log.d("time_calc", String.valueOf(cal_Time) + "," + String.valueOf(fw_espected_time));
                    }
                    Log.d("time", String.valueOf(cal_Time) + "," + String.valueOf(fw_espected_time));
                    // Busy-waits until the escalation time is reached, then raises the alert once
                    while (cal_Time < fw_espected_time) {
                        cal_Time = System.currentTimeMillis();
                        if (Float.parseFloat(temp) < temp_fwmax) {
                            Constant.fw_max_count = 1;
                            return "Executed";
                        }
                        if (cal_Time >= fw_espected_time) {
                            if (Constant.fw_max_alertshow == 0) {
                                cal_Time = System.currentTimeMillis();
                                if (!Constant.isFWDisconnected) {
                                    Log.d("isFWDisconnected", String.valueOf(Constant.isFWDisconnected));
                                    boolean tempsbool = mSharedPreferences.getBoolean("fwsnooze", false);
                                    if (tempbool) {
                                        if (tempsbool) {
                                            if (Constant.fw_snooze) {
                                                mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                                if (!isVideoCallinProgress)
                                                    mPlayer2.start();
                                                showAlert("Temperature value is too High!!", "fwmax", ssec);
                                            }
                                        } else {
                                            mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                            if (!isVideoCallinProgress)
                                                mPlayer2.start();
                                            showDisconnectAlert("Temperature value is too High!!", "fwmax");
                                        }

                                        Constant.fw_max_count = 0;
                                        Constant.fw_max_alertshow = 1;
                                        // The high-temperature message goes out at most once while
                                        // fw_high_msg is true.
                                        if (Constant.fw_high_msg) {
                                            sendTempMessage(temp);
                                            Constant.fw_high_msg = false;
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.d("fw_exmiss", "Missed Expected Time");
                        }


                    }
                }
            } else {
                Log.d("temp_bool", String.valueOf(tempbool));
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Scans one file into the media store and opens it in a viewer once the scan finishes. The
     * connection is opened in the constructor, and the scan is requested only after the connection
     * is up.
     */
    public static class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        public void onMediaScannerConnected() {
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        public void onScanCompleted(String path, Uri uri) {
            // The Uri comes from the scan result, and the static activity starts the viewer. The
            // connection is released only after the viewer intent has been sent.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
            mMs.disconnect();
        }

    }


	/**
	 * Background check of one respiratory rate reading against rpm_min and rpm_max. A reading
	 * outside those limits starts a wait of erpmsec milliseconds. After the wait, a beep, an alert
	 * and a text to the number stored under "slctdrno" are posted to the UI thread.
	 */
	private class RpmOperation extends AsyncTask<java.lang.String, Void, java.lang.String> {

		int erpmsec,srpmsec;
		boolean erpmbool,srpmbool;
		float rpm_min,rpm_max;
		java.lang.String rpm;

		/**
		 * The limits are unboxed on assignment, so a null limit throws NullPointerException here.
		 */
		public RpmOperation(int erpmsec,int srpmsec,boolean erpmbool,boolean srpmbool,Float rmin,Float rmax,java.lang.String rpm){
			this.erpmsec=erpmsec;
			this.srpmsec=srpmsec;
			this.erpmbool=erpmbool;
			this.srpmbool=srpmbool;
			this.rpm_min=rmin;
			this.rpm_max=rmax;
			this.rpm=rpm;
		}


		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(java.lang.String aVoid) {
		}

		@Override
		protected java.lang.String doInBackground(java.lang.String... params) {
			// Nothing is checked or alerted unless the "rpmescalation" preference is true. The
			// runnable reads it again because it can change while this task waits.
			if(mSharedPreferences.getBoolean("rpmescalation",false)==true){
			long time=0;
			// Limits are inclusive: a reading equal to rpm_min counts as low, and one equal to
			// rpm_max counts as high. rpm must parse as a float; otherwise NumberFormatException
			// leaves doInBackground.
			if(Float.parseFloat(rpm) <= rpm_min){
				if(Constant.rpm_min_count == 0){
					time = System.currentTimeMillis();
					// currentTimeMillis is in milliseconds, so erpmsec is added as a millisecond
					// delay. With erpmsec 30000 and time 1000, the deadline is 31000. The deadline
					// is set only when rpm_min_count is 0. Otherwise time stays 0 and the loop
					// runs toward the deadline an earlier task stored, because rpm_espected_time
					// is an activity field shared by every task.
					rpm_espected_time = erpmsec + time;
					Log.d("time_calc", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(rpm_espected_time));
				}
				Log.d("time", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(rpm_espected_time));
				// This loop polls the clock without sleeping, so the worker thread stays busy
				// until the deadline or a break.
				while(time<rpm_espected_time) {
					time = System.currentTimeMillis();
					if (Float.parseFloat(rpm) > rpm_min) {
						Constant.rpm_min_count = 1;
						break;
					} else {
						// The alert path is taken on the first poll at or past the deadline;
						// any earlier reading keeps polling.
						if (time >= rpm_espected_time) {
							// rpm_min_alertshow gates the alert. Once it is 1, reaching the
							// deadline posts nothing until other code sets it back to 0.
							if(Constant.rpm_min_alertshow == 0) {
								time=System.currentTimeMillis();
								// Sound, dialogs and the TextView read belong on the main thread,
								// while doInBackground runs on a worker thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.d("rpm_value2", java.lang.String.valueOf(Constant.rpm_snooze));
										// The snooze flag, sensor state and preferences may change
										// between posting and running, so each is checked here
										// rather than before posting.
										if(Constant.rpm_snooze) {
													Log.d("spodisconnected", java.lang.String.valueOf(Constant.spo2disconnected));
													if (Constant.spo2disconnected == false) {
                                                        boolean escalation = mSharedPreferences.getBoolean("rpmescalation", false);
                                                        boolean ackn = mSharedPreferences.getBoolean("rpmsnooze", false);
                                                        if(escalation) {
                                                            // With "rpmsnooze" set, showAlert receives srpmsec;
                                                            // otherwise the disconnect alert is shown with no
                                                            // snooze time.
                                                            if(ackn) {
                                                                    mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                    // The player is created either way, but it is
                                                                    // started only when no video call is in progress.
                                                                    if(!isVideoCallinProgress)
                                                                        mPlayer2.start();
                                                                    showAlert("Rpm value is too low!!", "rpmmin", srpmsec);
                                                            }else{
                                                                    mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                    if(!isVideoCallinProgress)
                                                                        mPlayer2.start();
                                                                    showDisconnectAlert("Rpm value is too low!!", "rpmmin");
                                                            }
                                                            // Resetting the count lets the next low reading
                                                            // start a fresh deadline. Setting alertshow to 1
                                                            // stops later tasks from posting a second alert.
                                                            Constant.rpm_min_count = 0;
                                                            Constant.rpm_min_alertshow = 1;
                                                            // Any exception from the database, preferences or
                                                            // sendMessage is swallowed so it cannot escape the
                                                            // UI thread. A throw before the final beep also
                                                            // skips that beep.
                                                            try {
                                                                db.getalldoctors();
                                                                Injection.getSharedPreference().getString("slctdr");
                                                                java.lang.String dr_no = Injection.getSharedPreference().getString("slctdrno");
                                                                Injection.getSharedPreference().getString("slctdrmail");
                                                                // rpm_low_msg makes the message one-shot: it is
                                                                // cleared after sending and is re-armed only
                                                                // elsewhere.
                                                                if (Constant.rpm_low_msg == true) {
                                                                    Date dt = Calendar.getInstance().getTime();
                                                                    // Pattern gives day-month-year with a 24-hour time
                                                                    // to the second.
                                                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                                    java.lang.String c = sdf.format(dt);
                                                                    Log.d("Current Time = ", c);
                                                                    // The text carries the reading as received, the
                                                                    // patient id and the name shown on screen.
                                                                    sendMessage(dr_no, "Respiratory Rate  Breach at " + rpm + " Rpm for " + pat_id + " - " + txtPatName.getText().toString() + " at " + c);
                                                                    Constant.rpm_low_msg = false;
                                                                }
                                                                mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                if(!isVideoCallinProgress)
                                                                    mPlayer2.start();
                                                            }
                                                            catch (Exception e) {
                                                            }
                                                        }
									}
								}
								}});
							}
							break;
						} else {
							continue;
						}
					}
				}
			}  else if(Float.parseFloat(rpm) >= rpm_max) {
					// The high branch waits only while spo2disconnected is false; otherwise the
					// reading is just logged.
					if(Constant.spo2disconnected==false) {
						if (Constant.rpm_max_count == 0) {
							time = System.currentTimeMillis();
							rpm_espected_time = erpmsec + time;
							Log.d("time_calc", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(rpm_espected_time));
						}
						Log.d("time", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(rpm_espected_time));
						while (time < rpm_espected_time) {
							time = System.currentTimeMillis();
							if (Float.parseFloat(rpm) < rpm_max) {
								Constant.rpm_max_count = 1;
								break;
							} else {
								if (time >= rpm_espected_time) {
									// Same gate as the low branch, using rpm_max_alertshow.
									if (Constant.rpm_max_alertshow == 0) {
										time = System.currentTimeMillis();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Log.d("rpm_value1", java.lang.String.valueOf(Constant.rpm_snooze));
												if(Constant.rpm_snooze) {
													Log.d("spodisconnected", java.lang.String.valueOf(Constant.spo2disconnected));
													if (Constant.spo2disconnected == false) {
                                                        boolean escalation = mSharedPreferences.getBoolean("rpmescalation", false);
                                                        boolean ackn = mSharedPreferences.getBoolean("rpmsnooze", false);
                                                        if(escalation) {
                                                            if(ackn) {
                                                                    mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                    if(!isVideoCallinProgress)
                                                                        mPlayer2.start();
                                                                    showAlert("Rpm value is too High!!", "rpmmax", srpmsec);
                                                            }else{
                                                                    mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                    if(!isVideoCallinProgress)
                                                                        mPlayer2.start();
                                                                    showDisconnectAlert("Rpm value is too High!!", "rpmmax");
                                                            }
                                                            // Same reset as the low branch, for the high-side
                                                            // count and alert flag.
                                                            Constant.rpm_max_count = 0;
                                                            Constant.rpm_max_alertshow = 1;
                                                            try {
                                                                db.getalldoctors();
                                                                Injection.getSharedPreference().getString("slctdr");
                                                                java.lang.String dr_no = Injection.getSharedPreference().getString("slctdrno");
                                                                Injection.getSharedPreference().getString("slctdrmail");

                                                                // rpm_high_msg is the one-shot guard for the
                                                                // high-side message, separate from the low-side one.
                                                                if (Constant.rpm_high_msg == true) {
                                                                    Date dt = Calendar.getInstance().getTime();
                                                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                                    java.lang.String c = sdf.format(dt);
                                                                    Log.d("Current Time = ", c);
                                                                    sendMessage(dr_no, "Respiratory Rate  Breach at " + rpm + " Rpm for " + pat_id + " - " + txtPatName.getText().toString() + " at " + c);
                                                                    Constant.rpm_high_msg = false;
                                                                }
                                                                mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                if(!isVideoCallinProgress)
                                                                    mPlayer2.start();
                                                            } catch (Exception e) {
                                                            }
                                                        }
											}
										}
										}});
									}
									break;
								} else {
									continue;
								}
							}
						}
					} else{
						Log.d("high_value", "RPM - "+rpm);
					}
				}}
			// The result string is never read; onPostExecute is empty.
			return "Executed";
		}
	}

	/**
	 * Same flow as RpmOperation for pulse rate, using the "bpm" preferences, the bpm Constant
	 * flags and bpm_espected_time.
	 */
	private class BpmOperation extends AsyncTask<java.lang.String, Void, java.lang.String> {

		int ebpmsec,sbpmsec;
		boolean ebpmbool,sbpmbool;
		float bpm_min,bpm_max;
		java.lang.String bpm;

		/**
		 * The first argument is the millisecond wait before a pulse alert and is stored as
		 * ebpmsec.
		 */
		public BpmOperation(int erpmsec,int sbpmsec,boolean ebool,boolean sbool,Float minbpm,Float maxbpm,java.lang.String bpm){
			this.ebpmsec=erpmsec;
			this.sbpmsec=sbpmsec;
			this.ebpmbool=ebool;
			this.sbpmbool=sbool;
			this.bpm_min=minbpm;
			this.bpm_max=maxbpm;
			this.bpm=bpm;
		}


		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(java.lang.String aVoid) {
		}

		@Override
		protected java.lang.String doInBackground(java.lang.String... params) {
			if(mSharedPreferences.getBoolean("bpmescalation",false)==true){
			long time=0;
			// Inclusive limits as for RPM; bpm must parse as a float.
			if(Float.parseFloat(bpm) <= bpm_min){
				if(Constant.bpm_min_count == 0){
					time = System.currentTimeMillis();
					// Deadline is ebpmsec milliseconds after now. When bpm_min_count is nonzero,
					// the value stored by an earlier task is reused.
					bpm_espected_time = ebpmsec + time;
					Log.d("time_calc", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(bpm_espected_time));
				}
				Log.d("time", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(bpm_espected_time));
				while(time<bpm_espected_time) {
					time = System.currentTimeMillis();
					if (Float.parseFloat(bpm) > bpm_min) {
						Constant.bpm_min_count = 1;
						break;
					} else {
						if (time >= bpm_espected_time) {
							// bpm_min_alertshow allows only one low-pulse alert until it is reset
							// to 0 elsewhere.
							if(Constant.bpm_min_alertshow == 0) {
								time=System.currentTimeMillis();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.d("bpm_value2", java.lang.String.valueOf(Constant.bpm_snooze));
										if(Constant.bpm_snooze) {
											Log.d("spodisconnected", java.lang.String.valueOf(Constant.spo2disconnected));
											if (Constant.spo2disconnected == false) {
                                                boolean escalation = mSharedPreferences.getBoolean("bpmescalation", false);
                                                boolean ackn = mSharedPreferences.getBoolean("bpmsnooze", false);
                                                if(escalation) {
                                                    // "bpmsnooze" chooses between the snoozable alert,
                                                    // which receives sbpmsec, and the disconnect alert.
                                                    if(ackn) {
                                                            mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                            if(!isVideoCallinProgress)
                                                                mPlayer2.start();
                                                            showAlert("Ppm value is too low!!", "bpmmin", sbpmsec);
                                                    }else{
                                                            mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                            if(!isVideoCallinProgress)
                                                                mPlayer2.start();
                                                            showDisconnectAlert("Ppm value is too low!!", "bpmmin");
                                                    }
                                                    // Clearing the count lets the next low reading set a
                                                    // new deadline.
                                                    Constant.bpm_min_count = 0;
                                                    Constant.bpm_min_alertshow = 1;
                                                    try {
                                                        db.getalldoctors();
                                                        Injection.getSharedPreference().getString("slctdr");
                                                        java.lang.String dr_no = Injection.getSharedPreference().getString("slctdrno");
                                                        Injection.getSharedPreference().getString("slctdrmail");
                                                        // bpm_low_msg lets only one low-pulse message go out
                                                        // until it is re-armed.
                                                        if (Constant.bpm_low_msg == true) {
                                                            Date dt = Calendar.getInstance().getTime();
                                                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                            java.lang.String c = sdf.format(dt);
                                                            Log.d("Current Time = ", c);
                                                            sendMessage(dr_no, "Pulse Rate Breach at " + bpm + " Ppm for " + pat_id + " - " + txtPatName.getText().toString() + " at " + c);
                                                            Constant.bpm_low_msg = false;
                                                        }
                                                        mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                        if(!isVideoCallinProgress)
                                                            mPlayer2.start();
                                                    }
                                                    catch (Exception e)
                                                    {
                                                    }
                                                }
											}
										}

						}});
					}
					break;
				} else {
					continue;
				}
			}
			}
		}  else if(Float.parseFloat(bpm) >= bpm_max) {
				// Like RPM, the high pulse wait runs only while spo2disconnected is false.
				if(Constant.spo2disconnected==false) {
					if (Constant.bpm_max_count == 0) {
						time = System.currentTimeMillis();
						bpm_espected_time = ebpmsec + time;
						Log.d("time_calc", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(bpm_espected_time));
					}
					Log.d("time", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(bpm_espected_time));
					while (time < bpm_espected_time) {
						time = System.currentTimeMillis();
						if (Float.parseFloat(bpm) < bpm_max) {
							Constant.bpm_max_count = 1;
							break;
						} else {
							if (time >= bpm_espected_time) {
								if (Constant.bpm_max_alertshow == 0) {
									time = System.currentTimeMillis();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Log.d("bpm_value1", java.lang.String.valueOf(Constant.bpm_snooze));
											if(Constant.bpm_snooze) {
												Log.d("spodisconnected", java.lang.String.valueOf(Constant.spo2disconnected));
												if (Constant.spo2disconnected == false) {
                                                    boolean escalation = mSharedPreferences.getBoolean("bpmescalation", false);
                                                    boolean ackn = mSharedPreferences.getBoolean("bpmsnooze", false);
                                                    if(escalation) {
                                                        if(ackn) {
                                                                mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                if(!isVideoCallinProgress)
                                                                    mPlayer2.start();
                                                                showAlert("Ppm value is too High!!", "bpmmax", sbpmsec);
                                                        }else{
                                                                mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                if(!isVideoCallinProgress)
                                                                    mPlayer2.start();
                                                                showDisconnectAlert("Ppm value is too High!!", "bpmmax");
                                                        }
                                                        Constant.bpm_max_count = 0;
                                                        Constant.bpm_max_alertshow = 1;
                                                        try {
                                                            db.getalldoctors();
                                                            Injection.getSharedPreference().getString("slctdr");
                                                            java.lang.String dr_no = Injection.getSharedPreference().getString("slctdrno");
                                                            Injection.getSharedPreference().getString("slctdrmail");
                                                            // bpm_high_msg guards the high-pulse message
                                                            // independently of the low one.
                                                            if (Constant.bpm_high_msg == true) {
                                                                Date dt = Calendar.getInstance().getTime();
                                                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                                java.lang.String c = sdf.format(dt);
                                                                Log.d("Current Time = ", c);
                                                                sendMessage(dr_no, "Pulse Rate Breach at " + bpm + " Ppm for " + pat_id + " - " + txtPatName.getText().toString() + " at " + c);
                                                                Constant.bpm_high_msg = false;
                                                            }
                                                            mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                            if(!isVideoCallinProgress)
                                                                mPlayer2.start();
                                                        }
                                                        catch (Exception e)
                                                        {
                                                        }
                                                    }
											}
										}
						}});
					}
					break;
				} else {
					continue;
				}
			}
		}
	}else{
					Log.d("high_value", "BPM - "+bpm);
				}}}
			return "Executed";
		}
	}

    /**
     * AsyncTask and DefaultHttpClient are deprecated APIs, which is why deprecation warnings are
     * suppressed.
     */

    /**
     * Posts one JSON payload to Constant.updateVitalData. The result is the response body only for
     * HTTP 200, and null for any other status or on any exception. Errors are logged rather than
     * thrown.
     */
    public static class PublishtoServer extends AsyncTask<String, Void, String> {
        JSONObject reqObj;

        public PublishtoServer(JSONObject reqJson) {
            this.reqObj = reqJson;
            // reqJson must not be null, because it is serialised here for the log.
            appendLog(TAG + "publishserverinputreceived - " + reqObj.toString());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String retSrc = null;
            try {
                // Create a new HttpClient and Post Header
                HttpClient httpclient = new DefaultHttpClient();
                // Set the timeout in milliseconds until a connection is established
                int timeoutConnection = 60000;
                // 60000 ms is a 60 second limit on establishing the connection.
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), timeoutConnection);

                HttpPost httppost = new HttpPost(Constant.updateVitalData);
                httppost.setHeader("Content-Type", "application/json");
                StringEntity strEntity = new StringEntity(reqObj.toString());
                httppost.setEntity(strEntity);
                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                Log.d("publishserverreq", reqObj.toString());
                appendLog(TAG + "-" + getCurrentTime() + "-publishserverrequest - " + reqObj.toString() + Constant.updateVitalData);
                Log.d("publishtoserverstatus", "" + response.getStatusLine().getStatusCode());
                appendLog(TAG + "-" + getCurrentTime() + "-publishserverresponsestatus - " + response.getStatusLine().getStatusCode());
                if (response.getStatusLine().getStatusCode() == 200) {
                    retSrc = EntityUtils.toString(response.getEntity());
                    appendLog(TAG + "-" + getCurrentTime() + "-publishserverresponse - " + retSrc.toString());
                }

            } catch (Exception e) {
                appendLog(TAG + "-" + getCurrentTime() + "-publishserverrequestexception - " + e.getMessage());
            }
            return retSrc;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Watches a single SpO2 reading on a background thread. A low value raises a sound and an
     * alert and messages the selected doctor. A high value only messages the doctor. Both only
     * happen after the reading has stayed out of range until the deadline.
     */
    private class SpoOperation extends AsyncTask<String, Void, String> {

        Float spo_min, spo_max;
        String spo2;
        int esec, ssec;
        boolean espobool, sspobool;

        public SpoOperation(int esec, int ssec, boolean espobool, boolean sspobool, Float spo_min, Float spo_max, String spo2) {
            this.esec = esec;
            this.ssec = ssec;
            this.espobool = espobool;
            this.sspobool = sspobool;
            this.spo_min = spo_min;
            this.spo_max = spo_max;
            this.spo2 = spo2;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Nothing happens unless the "spoescalation" preference is on. In that case the task
            // still returns "Executed".
            if (mSharedPreferences.getBoolean("spoescalation", false)) {
                // The thresholds are compared as Float objects and unboxed here, so spo_min and
                // spo_max must not be null. spo2 must parse as a number, because nothing in
                // doInBackground catches the parse error.
                if (Float.parseFloat(spo2) <= spo_min) {
                    long time = 0;
                    // A count of 0 starts a fresh deadline. Otherwise time stays 0 and the
                    // deadline already stored in the shared outer field is reused. If that field
                    // was never set it is 0 and the loop does not run.
                    if (Constant.spo_min_count == 0) {
                        time = System.currentTimeMillis();
                        // time is in milliseconds, so esec is treated as milliseconds. For
                        // example, esec 5000 puts the deadline 5 seconds after this reading.
                        spo_espected_time = time + esec;
                        Log.d("time_calc", "" + time + "," + spo_espected_time);
                    }
                    Log.d("time", "" + time + "," + spo_espected_time);
                    while (time < spo_espected_time) {
                        time = System.currentTimeMillis();

                        if (Float.parseFloat(spo2) > spo_min) {
                            Constant.spo_min_count = 1;
                            break;
                        }
                        if (time >= spo_espected_time && Constant.spo_min_alertshow == 0) {
                            time = System.currentTimeMillis();
                            // The UI work must run on the main thread. Every check is repeated
                            // there because the flags and preferences can change before the
                            // Runnable runs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("spo_value2", "" + Constant.spo_snooze);
                                    if (Constant.spo_snooze) {
                                        Log.d("spodisconnected", "" + Constant.spo2disconnected);
                                        if (!Constant.spo2disconnected) {
                                            boolean espoalert = mSharedPreferences.getBoolean("spoescalation", false);
                                            boolean ssposnooze = mSharedPreferences.getBoolean("sposnooze", false);
                                            if (espoalert) {
                                                if (ssposnooze) {
                                                    // This compares spo2Latest, the outer field holding
                                                    // the newest reading, not the value this task
                                                    // started with. No alarm fires if the reading has
                                                    // recovered by then.
                                                    if (Float.parseFloat(spo2Latest) <= spo_min) {
                                                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                                        // While a video call is in progress the player is
                                                        // created but not started, so the visual alert still
                                                        // shows without sound.
                                                        if (isVideoCallinProgress == false) {
                                                            mPlayer2.start();
                                                        }
                                                        // With snooze enabled the alert gets the snooze
                                                        // seconds (ssec). Otherwise the disconnect-style
                                                        // alert is shown.
                                                        showAlert("SPO2 value is too low!!", "spomin", ssec);
                                                    }
                                                } else {
                                                    if (Float.parseFloat(spo2Latest) <= spo_min) {
                                                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                                        if (isVideoCallinProgress == false) {
                                                            mPlayer2.start();
                                                        }
                                                        showDisconnectAlert("SPO2 value is too low!!", "spomin");
                                                    }
                                                }

                                                // Resetting the count makes the next low reading
                                                // compute a new deadline. Setting alertshow to 1
                                                // keeps later passes from posting another alert
                                                // until it is cleared again.
                                                Constant.spo_min_count = 0;
                                                Constant.spo_min_alertshow = 1;
                                                // Any failure while looking up the doctor or sending
                                                // the message is swallowed, so the alert above still
                                                // stands.
                                                try {
                                                    db.getalldoctors();
                                                    Injection.getSharedPreference().getString("slctdr");
                                                    String doctor_number = Injection.getSharedPreference().getString("slctdrno");
                                                    Injection.getSharedPreference().getString("slctdrmail");
                                                    // spo_low_msg allows one message per breach. It
                                                    // stays false until it is set true again.
                                                    if (Constant.spo_low_msg) {
                                                        Date currentTime = Calendar.getInstance().getTime();
                                                        // The timestamp is day first, in 24-hour time, in
                                                        // the device's default time zone.
                                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                        String strDate = sdf.format(currentTime);
                                                        Log.d("Current Time = ", strDate);
                                                        // The message reports spo2, the value this task was
                                                        // started with, not spo2Latest.
                                                        sendMessage(doctor_number, "Oxygen Saturation Breach at " + spo2 + " % for " + pat_id + " - " + txtPatName.getText().toString() + " at " + strDate);
                                                        Constant.spo_low_msg = false;
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }

                    }
                } else if (Float.parseFloat(spo2) >= spo_max) {
                    // A high value is only tracked while the sensor is connected. When
                    // disconnected it is only logged.
                    if (!Constant.spo2disconnected) {
                        long time = 0;
                        // Same deadline rule as the low branch. Both branches share
                        // spo_espected_time.
                        if (Constant.spo_max_count == 0) {
                            time = System.currentTimeMillis();
                            spo_espected_time = time + esec;
                            Log.d("time_calc", "" + time + "," + spo_espected_time);
                        }
                        Log.d("time", "" + time + "," + spo_espected_time);
                        while (time < spo_espected_time) {
                            time = System.currentTimeMillis();
                            if (Float.parseFloat(spo2) < spo_max) {
                                Constant.spo_max_count = 1;
                                break;
                            }

                            if (time >= spo_espected_time && Constant.spo_max_alertshow == 0) {
                                time = System.currentTimeMillis();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("spo_value1", "" + Constant.spo_snooze);
                                        if (Constant.spo_snooze) {
                                            Log.d("spodisconnected", "" + Constant.spo2disconnected);
                                            if (!Constant.spo2disconnected) {
                                                boolean espoalert = mSharedPreferences.getBoolean("spoescalation", false);
                                                boolean ssposnooze = mSharedPreferences.getBoolean("sposnooze", false);
                                                if (espoalert) {
                                                    // no sound or alert is raised for a high value
                                                    if (ssposnooze) {
                                                        if (Float.parseFloat(spo2Latest) >= spo_max) {
                                                        }
                                                    } else {
                                                        if (Float.parseFloat(spo2Latest) >= spo_max) {
                                                        }
                                                    }
                                                    // As in the low branch, this clears the count for a
                                                    // fresh deadline and blocks repeat alerts.
                                                    Constant.spo_max_count = 0;
                                                    Constant.spo_max_alertshow = 1;
                                                    try {
                                                        db.getalldoctors();
                                                        Injection.getSharedPreference().getString("slctdr");
                                                        String doctor_number = Injection.getSharedPreference().getString("slctdrno");
                                                        Injection.getSharedPreference().getString("slctdrmail");
                                                        // One message per high breach, gated by
                                                        // spo_high_msg.
                                                        if (Constant.spo_high_msg) {
                                                            Date currentTime = Calendar.getInstance().getTime();
                                                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                            String strDate = sdf.format(currentTime);
                                                            Log.d("Current Time = ", strDate);
                                                            sendMessage(doctor_number, "Oxygen Saturation Breach at " + spo2 + " % for " + pat_id + " - " + txtPatName.getText().toString() + " at " + strDate);
                                                            Constant.spo_high_msg = false;
                                                        } else {
                                                            Constant.spo_high_msg = false;
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        Log.d("high_value", "SPO - " + spo2);
                    }
                }
            }
            // The result is always "Executed", and onPostExecute does nothing with it.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
