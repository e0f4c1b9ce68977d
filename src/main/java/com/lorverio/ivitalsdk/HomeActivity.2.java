package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.contec.bp.code.base.ContecDevice;
import com.contec.bp.code.callback.BluetoothSearchCallback;
import com.contec.bp.code.callback.CommunicateCallback;
import com.contec.bp.code.connect.ContecSdk;
import com.contec.bp.code.tools.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.ble.BluetoothLeSpoService;
import com.lorverio.ivitalsdk.ble.BluetoothLetempService;
import com.lorverio.ivitalsdk.ble.acgluco.BloodPressureMeasurement;
import com.lorverio.ivitalsdk.ble.acgluco.GlucoseMeasurement;
import com.lorverio.ivitalsdk.ble.acgluco.GlucoseMeasurementUnit;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.views.WaveformView;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting the live vitals screen, which also handles Bluetooth state, clicks, long
 * clicks, drawer selection and Google API connection callbacks. The views are held in static
 * fields so that the receivers and other classes can write to them; they point at whichever
 * instance last set them.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {

    public static ImageView ivBatteryLevel;
    private static TextView tvBGMUnit;
    private static TextView tvBGMStatus;
    public static TextView tvBPSystolic;
    public static TextView tvBPDiastolic;
    public static TextView txtBpmData;
    public static TextView txtSpoData;
    public static TextView txtPiData;
    public static TextView txtRpmData;
    public static TextView txtTempData;
    public static TextView txtSpoTime;
    public static TextView txtBpmTime;
    public static TextView txtRpmTime;
    public static TextView txtTempTime;
    private static TextView tvLandBGMUnit;
    private static TextView tvLandBGMValue;
    private static ProgressBar bar_graph;
    private static ImageView ivBGMStatus;
    public static TextView tvSystolic;
    public static TextView tvDiastolic;

    private static RelativeLayout relSensorColor;
    public static TextView txtOffset;
    public static Activity activity;
    public static TextView tvBGM;
    /**
     * Shared across instances so the Bluetooth-off path can tell whether the alert is already on
     * screen before opening another.
     */
    private static android.app.AlertDialog permissionAlertDialog = null;
    private static java.lang.String TAG = "HomeActivity";
    private static Menu menuMain = null;
    private static AlertDialog bgmDialog = null;

    static NotificationManager notificationManager = null;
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
    private ImageView ivBPSlash;

    int typeSpo = 0;
    int typeBpm = 1;
    int typeRR = 2;
    int typeTemp = 3;
    private long mLastClickTime = 0;

    private WaveformView wave_graph;
    private JSONArray jsonArray;
    private TextView tvDia, tvSys, tvBPDia, tvBPSys;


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
                        mgdlValue = java.lang.String.valueOf(new DecimalFormat("##.##").format(converted));
                        mmolValue = glucose;
                    } else if (unit.equals("mg/dL")) {
                        double converted = Double.parseDouble(glucose) / 18.0182;
                        mmolValue = java.lang.String.valueOf(new DecimalFormat("##.##").format(converted));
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
}
