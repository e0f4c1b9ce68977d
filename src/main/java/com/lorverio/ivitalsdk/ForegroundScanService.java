/*
 * Runs a foreground service that keeps a Bluetooth discovery loop going, reconnects a pulse
 * oximeter through the bound BluetoothLeSpoService, and turns the readings that service broadcasts
 * into cloud messages and daily CSV files. onCreate binds the BLE service, registers
 * mGattUpdateSpoReceiver, builds two PubNub clients and takes CPU and Wi-Fi locks. onStartCommand
 * shows the notification and, 12 seconds later, starts a discovery cycle that repeats every 8
 * seconds. Oximeter readings are adjusted (temperature offset, ROX), published through PubNub and
 * an HTTP POST, and appended to per-type CSV files. Pleth waveform packets are compared with the
 * static hexPlethysmograph and published separately, and the static isRunning flag decides whether
 * onDestroy restarts the service.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BluetoothLeSpoService;
import com.lorverio.ivitalsdk.data.Const;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.opencsv.CSVWriter;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.Pubnub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ForegroundScanService extends Service implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {
    public static final String TAG = "ForegroundScanService";
    /**
     * The same ID is used to create the channel and to build the notification, so the two must
     * stay equal or the notification has no channel on Android O and later.
     */
    private static final String NOTIFICATION_CHANEL_ID = "scanning_service_channel_id";
    private static final String NOTIFICATION_CHANEL_NAME = "iVital SDK Push";
    /**
     * Name of the SharedPreferences file that supplies fio2, temp_scale, offsetf and offsetc to
     * the reading handler; it is separate from Injection.getSharedPreference().
     */
    private static final String NAME = "com.lorverio.ivitalsdk";
    /**
     * Action carried by the notification's Stop button; onStartCommand checks for it before
     * anything else.
     */
    private static final String STOP_SERVICE_ACTION = "STOP_SERVICE_ACTION";
    /**
     * Acquired in lockCPU during onCreate and released in onDestroy; it stays null if the
     * PowerManager lookup fails.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Stays null when Wi-Fi was not connected at creation, which is why onDestroy null-checks it
     * before releasing.
     */
    private WifiManager.WifiLock mWiFiLock;
    /**
     * Client used for every publish in this class (vitals and pulse data); mPubnub_DataStream is
     * used only to subscribe.
     */
    private Pubnub mPubNub;
    /**
     * Static, so it survives from one service instance to the next. It is true between a normal
     * start and a Stop request, and onDestroy reads it to decide whether to start the service
     * again.
     */
    public static boolean isRunning = false;
    /**
     * Created in onCreate on the thread that runs it, so the delayed scan runnables run on that
     * thread; onDestroy clears every pending callback on it.
     */
    Handler mHandler;
    public static final String ACTION_DEVICE_DISCOVERED = "DEVICE_DISCOVERED_ACTION";
    public static final String EXTRA_DEVICE = "DeviceExtra";
    public static final String EXTRA_DEVICES_COUNT = "DevicesCountExtra";
    private int devicesCount;
    private String patid = "";
    /**
     * Second client, built with the newer PubNub API; it only subscribes, tracks presence and
     * logs, and publishes nothing.
     */
    private PubNub mPubnub_DataStream;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // intents.
        return null;
    }

    /**
     * Besides building the intent, this stores the caller's context in the static mContext,
     * overwriting the previous one on every call, including the calls made from onDestroy and
     * startInForeground.
     */
    public static Intent createIntent(Context context) {
        mContext = context;
        return new Intent(context, ForegroundScanService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler must exist before onStartCommand posts the delayed scan start.
        mHandler = new Handler();
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();


        /**** SPO2 bluetooth initialize ****/
        mContext = getApplicationContext();
        // Binding is asynchronous: mBluetoothLeSpoService stays null until onServiceConnected
        // runs, so a reconnect attempt made before that throws inside the scan receiver's try and
        // is only logged.
        Intent gattSPOServiceIntent = new Intent(mContext, BluetoothLeSpoService.class);
        mContext.bindService(gattSPOServiceIntent, mServiceSpoConnection, Context.BIND_AUTO_CREATE);
        // Registered on the application context; onDestroy unregisters from
        // getApplicationContext(), which matches because mContext was just set to that context.
        registerBtReceiver(mContext, 0);
        initPubNub("demo", "demo");

        lockCPU();
        lockWiFi();
        // Resets the static flag when a new instance is created so that its first onStartCommand
        // takes the start path even if an earlier instance left the flag true.
        isRunning = false;

        // The channel name is the lower-cased "acode" preference appended to a fixed prefix, e.g.
        // acode "AB12" gives "receive_hub_data_ab12"; the publish methods build the same name
        // independently.
        final String mChannelName = "receive_hub_data_" + Injection.getSharedPreference().getString("acode").toLowerCase();
        // initPubNubs has to run before initChannel, because it creates mPubnub_DataStream, which
        // initChannel uses.
        initPubNubs(mChannelName);
        final List<String> mChannelList = Arrays.asList(new String[]{mChannelName});
        initChannel(mChannelList);

    }

    /**
     * The third argument turns on the secure connection. A construction failure is only logged and
     * leaves mPubNub null, so later publish calls throw inside their own try blocks and send
     * nothing.
     */
    private void initPubNub(String pub_key, String sub_key) {
        try {
            mPubNub = new Pubnub(pub_key, sub_key, true);
        } catch (Exception e) {
            Log.d("Exe", e.getMessage());
        }
    }
    private final void initPubNubs(String mChannelName) {

        // Copies the stored patient id into the static Constant.patid, which the CSV file names
        // and the scan receiver's log lines read later.
        Constant.patid = Injection.getSharedPreference().getString("patid");
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setPublishKey("demo");
        pnConfiguration.setSubscribeKey("demo");
        // The UUID is set to the channel name, so this client appears under that id in the
        // channel's presence.
        pnConfiguration.setUuid(mChannelName);
        pnConfiguration.setSecure(true);

        Log.d("channelname", mChannelName);
        mPubnub_DataStream = new PubNub(pnConfiguration);
        mPubnub_DataStream.subscribe().channels(Arrays.asList(new String[]{mChannelName}))
                .execute();
        // The listener only logs; incoming messages and presence events change no state in this
        // service.
        mPubnub_DataStream.addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult message) {
                try {
                    Log.d("message_val", "message " + message.getMessage());

                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d("msg", String.valueOf(e));
                }
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {
                Log.d(TAG, "presence " + presence.toString());
            }
        });
    }

    private final void initChannel(List<String> mChannelList) {
        // Subscribes again with presence enabled so that the presence callback above fires;
        // hereNow requests the current occupancy of the same channels.
        mPubnub_DataStream.subscribe().channels(mChannelList).withPresence().execute();
        mPubnub_DataStream.hereNow().channels(mChannelList)
                .async(new PNCallback<PNHereNowResult>() {
                    @Override
                    public void onResponse(PNHereNowResult result, PNStatus status) {
                        if (status.isError()) {

                        }
                    }
                });
    }

    /**
     * Builds one vitals message and sends it both to PubNub and to the HTTP endpoint. Nothing is
     * sent when the stored access code is empty or o2 is "127" or "255". Callers pass empty
     * strings for o2, bpm, pi, rr and rox to send temperature only, and an empty o2 passes that
     * check. Every exception is swallowed.
     */
    public void publishOxyValuestoCloud(String temp, String timeStamp, String patid, String o2, String bpm,
                                        String pi, String rr, String tempoffset, String rox) {

        try {
            String sal = Injection.getSharedPreference().getString("acode");

            final String mChannelName = "receive_hub_data_" + sal.toLowerCase();
            Log.d("channelnameFor", mChannelName);
            JSONObject jObjP = new JSONObject();
            // A zero-length access code skips building the message and both sends.
            if (sal.length() != 0) {

                try {
                    jObjP.put("patientID", patid);
                    jObjP.put("temp", temp);
                    jObjP.put("o2", o2);
                    jObjP.put("bpm", bpm);
                    jObjP.put("rr", rr);
                    jObjP.put("pi", pi);
                    jObjP.put("timeStamp", timeStamp);
                    // Removes a "°C" suffix, so "0.5°C" is sent as "0.5"; a Fahrenheit offset such
                    // as one ending in "°F" passes through with its suffix.
                    jObjP.put("tempoffset", tempoffset.replace("°C", "").trim());
                    jObjP.put("hub_name", "ivital");
                    jObjP.put("hub_color", "FFFFFF");
                    jObjP.put("code", sal);
                    jObjP.put("rox", rox);
                    // The "type" value "0" marks a vitals message; publishPulseValuestoCloud sends
                    // "1" for waveform data.
                    jObjP.put("state", "0");
                    jObjP.put("type", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d("channelpublishFor", jObjP.toString());
                BaseActivity.appendLog(TAG + "publishserverinputready - " + jObjP.toString());

                // This check drops the whole message, temperature included. The reading handler
                // already routes these o2 values to a temperature-only call with an empty o2, so
                // that path still publishes.
                if(!o2.equals("127") && !o2.equals("255")){

                    // The publish is asynchronous, and its outcome goes to BasicCallback.
                    mPubNub.publish(mChannelName, jObjP, new BasicCallback());

                    try {
                        // The POST runs on an AsyncTask background thread, so this call returns at
                        // once; a failure to start the task is logged here, and network failures
                        // are logged inside the task.
                        new PublishtoServer(jObjP).execute();
                        BaseActivity.appendLog(TAG + "publishserverinput - " + jObjP.toString());

                    } catch (Exception e) {
                        BaseActivity.appendLog(TAG + "publishserverexc - " + e.getMessage());

                    }
                }

            }
        } catch (Exception e) {

        }

    }

    private void lockCPU() {
        /* 시스템파워 매니저 */
        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (mgr == null)
            return;
        // A partial wake lock keeps the CPU running with the screen off. It is acquired without a
        // timeout and held until onDestroy releases it.
        mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
        mWakeLock.acquire();
        Log.d(TAG, "Player lockCPU()");
    }

    private void lockWiFi() {
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null)
            return;
        // 연결 된 와이파이가 없거나 와이파이를 사용하지 않고있다면 리턴.
        NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The lock is taken only if Wi-Fi is connected at the moment onCreate runs; a Wi-Fi
        // connection made later is never locked by this service.
        if (wifiNetworkInfo == null || !wifiNetworkInfo.isConnected())
            return;

        WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMan != null) {
            // WIFI_MODE_FULL keeps the Wi-Fi radio active while the lock is held.
            mWiFiLock = wifiMan.createWifiLock(WifiManager.WIFI_MODE_FULL, "ForegroundScanService");
            mWiFiLock.acquire();
        }

        Log.d(TAG, "Player lockWiFi()");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // isRunning is cleared before stopSelf so that onDestroy sees false and does not start the
        // service again.
        if (intent != null && STOP_SERVICE_ACTION.equals(intent.getAction())) {
            isRunning = false;
            stopSelf();
            return START_STICKY;
        }


        // A second start request while running only shows a toast; without this check another
        // self-rescheduling scan chain would be posted alongside the first.
        if (isRunning) {
            Toast.makeText(this, "Service is already running.", Toast.LENGTH_SHORT).show();
            return START_STICKY;
        }

        // On Android O and later a service started with startForegroundService must call
        // startForeground promptly, so this runs before any delayed work.
        startInForeground();


        // The first discovery cycle starts 12 seconds after the start request; startScanning then
        // keeps rescheduling itself.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScanning();
            }
        }, 12000L);

        isRunning = true;
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // createIntent also replaces the static mContext with the application context.
        Intent intent = createIntent(getApplicationContext());

        // isRunning is still true only when the destroy did not come from the Stop action, so the
        // service starts itself again; startForegroundService is used from O onwards because plain
        // background starts are restricted there.
        if (isRunning && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else if (isRunning) {
            startService(intent);
        }
        // A null token removes every pending runnable, including the self-rescheduling scan task,
        // so the discovery chain of this instance ends here.
        mHandler.removeCallbacksAndMessages(null);
        getApplicationContext().unregisterReceiver(mGattUpdateSpoReceiver);
        getApplicationContext().unbindService(mServiceSpoConnection);
        // mScanReceiver is still null if the service is destroyed within the first 12 seconds,
        // before startScanning ever ran.
        if (mScanReceiver != null) unregisterReceiver(mScanReceiver);
        mPubnub_DataStream.unsubscribeAll();
        mPubnub_DataStream.stop();
        // Both locks are released here; they are the counterpart of lockCPU and lockWiFi in
        // onCreate.
        if (mWakeLock != null) mWakeLock.release();
        if (mWiFiLock != null) mWiFiLock.release();
        super.onDestroy();
    }

    private void startInForeground() {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        Intent stopSelf = ForegroundScanService.createIntent(this);
        stopSelf.setAction(STOP_SERVICE_ACTION);
        // FLAG_CANCEL_CURRENT drops any earlier stop PendingIntent with request code 0 and issues
        // a fresh one for this notification.
        PendingIntent pStopSelf =
                PendingIntent.getService(this, 0, stopSelf, PendingIntent.FLAG_CANCEL_CURRENT);

        // Notification channels exist only from Android O; on older versions the channel ID given
        // to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        NotificationCompat.Action action =
                new NotificationCompat.Action(0, "Stop", pStopSelf);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,
                NOTIFICATION_CHANEL_ID)
                .setContentTitle("iVital+ Scanner")
                .setContentText("Actively scanning sensors")
                .addAction(action)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent);

        // Notification id 1 is reused on every start, so a repeated call updates the same
        // notification instead of adding another.
        startForeground(1, notificationBuilder.build());
    }

    /**
     * Creating a channel with an existing ID does not add a second one, so calling this on every
     * start is harmless.
     */
    private void createNotificationChannel() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANEL_ID,
                NOTIFICATION_CHANEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT);

        notificationManager.createNotificationChannel(notificationChannel);
    }


    /**
     * Created and registered once by startScanning and unregistered in onDestroy.
     */
    ScanListReceiver mScanReceiver = null;

    /**
     * Each call schedules the next call 8 seconds later and starts discovery now, so discovery
     * runs in 8-second windows: at the end of a window any running discovery is cancelled and a
     * new one begins. The chain runs until onDestroy removes the handler callbacks.
     */
    private void startScanning() {
        // Restarts discovery every 8 seconds.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("discoveryservicestoped", "discoveryservicestoped");

                if (mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                }
                startScanning();
            }
        }, 8000L);


        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        mBtAdapter.startDiscovery();

        try {
            // The null check keeps one registered receiver across all cycles, even though this
            // method runs every 8 seconds.
            if (mScanReceiver == null) {
                mScanReceiver = new ScanListReceiver();
                IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                registerReceiver(mScanReceiver, filter);
            }
        } catch (Exception e) {

        }
    }

    /**
     * One-shot discovery for HomeActivity's search dialog. It starts discovery now; after 8
     * seconds it cancels discovery, stops the dialog and shows a toast if no device was collected.
     * It uses the static mBtAdapter shared with the service loop, and each call registers a new
     * ManualScanListReceiver on the given activity.
     */
    public static void manualScanning(Activity activity) {
        new Handler().postDelayed(new Runnable() {
            // Stops scanning after 8 seconds.
            @Override
            public void run() {
                Log.d("discoveryservicestoped", "discoveryservicestoped");

                if (mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                }

                // HomeActivity.mSearchDialog must be set by the time this runs, 8 seconds after
                // the call.
                HomeActivity.mSearchDialog.stopSearch();

                // mBtDevices is filled by the scan receivers, so an empty list after the 8-second
                // window means no matching device was found.
                if (HomeActivity.mBtDevices.size() == 0) {
                    Toast.makeText(activity, activity.getString(R.string.nodevicefound), Toast.LENGTH_SHORT).show();
                }

            }
        }, 8000L);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        mBtAdapter.startDiscovery();
        ManualScanListReceiver scanListReceiver = new ManualScanListReceiver();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        activity.registerReceiver(scanListReceiver, filter);
    }

    /**
     * Static because static manualScanning creates it. It applies the same filtering as
     * ScanListReceiver and also refreshes HomeActivity's list adapter after each addition.
     */
    private static class ManualScanListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = null;
                try {

                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String str = device.getName() + " - " + device.getAddress();

                    if (device == null) {
                        return;
                    }

                    Log.d("discoveryservicedevices", str);
                    // Only devices with the SpO2 name pass this filter. A device with no name
                    // makes getName() return null, the call throws, and the catch below drops it.
                    if (!device.getName().equals("MEDXING-SpO2")) {
                        return;
                    }
                    // Address stored for the oximeter that should be reconnected in the
                    // background.
                    String SPOCONNECTEDADDRESS_BACKGROUND = Injection.getSharedPreference().getString("SPOConnectedBackgroundAddress");

                    Log.d("discoveryservicedevices", SPOCONNECTEDADDRESS_BACKGROUND + " , " + device.getAddress());

                    // A device at the stored address is reconnected through the bound service
                    // unless it is already connected, and it is never added to the list. Any other
                    // SpO2 device goes on to the list below unless it is already there.
                    if (device.getAddress().equals(SPOCONNECTEDADDRESS_BACKGROUND)) {
                        // 2: already connected
                        if (BluetoothLeSpoService.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                            return;
                        }
                        Log.d("discoveryconnected", String.valueOf(mBluetoothLeSpoService.connect(device.getAddress())));
                        return;
                    } else {
                        // BluetoothDevice.equals compares addresses, so the same device found
                        // again in a later scan is not added twice.
                        if (HomeActivity.mBtDevices.contains(device)) {
                            return;
                        }
                    }

                } catch (Exception e) {
                    Log.d("scanlistenererror", e.getMessage());
                    return;
                }
                try {
                    String dname = device.getName();
                    if (dname.length() != 0) {
                        if (dname.equals("LORVERIO FEVERWATCH")) {
                            HomeActivity.mBtDevices.add(device);
                            // A value entry is added in the same step as each device entry, so
                            // mBtDevices and mBtDevicesValues grow together.
                            HomeActivity.mBtDevicesValues.add("false/" + 0);
                            HomeActivity.mBtDevicesAdapter.notifyDataSetChanged();
                        } else if (dname.equals("MEDXING-SpO2")) {
                            HomeActivity.mBtDevices.add(device);
                            HomeActivity.mBtDevicesValues.add("/");
                            HomeActivity.mBtDevicesAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Receiver for the service's repeating discovery loop. It filters like ManualScanListReceiver,
     * but it does not refresh the list adapter, and it writes each SpO2 find to the app log and
     * the crash log.
     */
    private class ScanListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = null;
                try {

                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String str = device.getName() + " - " + device.getAddress();

                    if (device == null) {
                        return;
                    }

                    Log.d("discoveryservicedevices", str);
                    // As in the manual receiver, only SpO2-named devices get past this point, and
                    // nameless devices are dropped by the catch.
                    if (!device.getName().equals("MEDXING-SpO2")) {
                        return;
                    }
                    String SPOCONNECTEDADDRESS_BACKGROUND = Injection.getSharedPreference().getString("SPOConnectedBackgroundAddress");

                    Log.d("discoveryservicedevices", SPOCONNECTEDADDRESS_BACKGROUND + " , " + device.getAddress());

                    // The stored address leads to a reconnect unless the device is already
                    // connected; any other new device is added to HomeActivity's lists below.
                    if (device.getAddress().equals(SPOCONNECTEDADDRESS_BACKGROUND)) {
                        // 2: already connected
                        if (BluetoothLeSpoService.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                            return;
                        }
                        Log.d("discoveryconnected", String.valueOf(mBluetoothLeSpoService.connect(device.getAddress())));
                        return;
                    } else {
                        if (HomeActivity.mBtDevices.contains(device)) {
                            return;
                        }
                    }

                } catch (Exception e) {
                    Log.d("scanlistenererror", e.getMessage());
                    return;
                }
                try {
                    String dname = device.getName();
                    if (dname.length() != 0) {
                        if (dname.equals("LORVERIO FEVERWATCH")) {
                            HomeActivity.mBtDevices.add(device);
                            HomeActivity.mBtDevicesValues.add("false/" + 0);

                        } else if (dname.equals("MEDXING-SpO2")) {
                            HomeActivity.mBtDevices.add(device);
                            HomeActivity.mBtDevicesValues.add("/");
                            // The log line combines the current time, the static Constant.patid
                            // set in initPubNubs and the device address.
                            BaseActivity.appendLog(getCurrentTime() + "-" + Constant.patid + " - SPO2 found - " + device.getAddress());
                            BaseActivity.crashlyticsLog(getCurrentTime() + "-" + Constant.patid + " - SPO2 found - " + device.getAddress(), 0, TAG);
                            new Throwable(getCurrentTime() + "-" + Constant.patid + " - SPO2 found - " + device.getAddress());

                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Example: {0x0A, (byte) 0xFF} gives "0a ff ", with a trailing space after each byte. A null
     * or empty array returns null rather than an empty string.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // The mask maps negative bytes to 0–255; without it (byte) 0xFF would become
            // "ffffffff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Values below 16 produce a single hex digit, so a leading zero keeps every byte two
            // characters wide.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv + " ");
        }
        return stringBuilder.toString();
    }

    /**
     * Static so that the static ManualScanListReceiver can reach it. It is set when the bind
     * completes and cleared when the binding is lost.
     */
    private static BluetoothLeSpoService mBluetoothLeSpoService;
    /**
     * Set by initCharacteristic after services are discovered and cleared on a GATT disconnect.
     */
    private BluetoothGattCharacteristic chReceiveData;
    private BluetoothGattCharacteristic chModifyName;

    /**
     * Static and shared by the service loop and manualScanning; each of them reassigns it to the
     * default adapter before starting discovery.
     */
    static BluetoothAdapter mBtAdapter;
    private static Context mContext;
    private final ServiceConnection mServiceSpoConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast to LocalBinder works only because BluetoothLeSpoService runs in this
            // process and returns that binder type.
            mBluetoothLeSpoService = ((BluetoothLeSpoService.LocalBinder) service).getService();
            // A failed initialize is only logged; the reference stays set and later connect calls
            // still go to it.
            if (!mBluetoothLeSpoService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called when the hosting process of the bound service goes away unexpectedly;
            // receivers then fail inside their try blocks until it reconnects.
            mBluetoothLeSpoService = null;
        }
    };

    /**
     * Current time in milliseconds as a string; the reading handler parses it back to a long for
     * the CSV calls.
     */
    public static String getCurrentMillies() {
        return String.valueOf(System.currentTimeMillis());
    }


    public static String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        // 12-hour clock with an AM/PM marker, in the default locale; this string becomes the first
        // CSV column and the duplicate check key in insertCsvFile.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        String formattedDate = df.format(c.getTime());

        Log.d("Current Time = ", formattedDate);
        return formattedDate;
    }
    /**
     * Same pattern as getCurrentTime(), applied to a given millisecond value, so rows for one
     * reading share one formatted time.
     */
    public static String getCurrentTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        String dateString = dateFormat.format(new Date(time));

        return dateString;
    }
    /**
     * Returns the current epoch time in seconds as a string. Formatting without milliseconds and
     * parsing back drops the millisecond part, e.g. 1700000000123 becomes 1700000000000, and the
     * first 10 characters give "1700000000". That equals dividing by 1000 only while the
     * millisecond value has 13 digits. A parse failure returns an empty string.
     */
    protected static String getEpochTime() {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            String formattedDate = df.format(c.getTime());

            Log.d("Current Time = ", formattedDate);
            String mEpochTime = "";
            try {

                df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                Date mDate = df.parse(formattedDate);
                long epoch = mDate.getTime();
                mEpochTime = String.valueOf(epoch).substring(0, 10);
            } catch (Exception e) {

            }
            return mEpochTime;
    }


    /**
     * AsyncTask that POSTs one JSON vitals message; being static, it keeps no reference to the
     * service.
     */
    public static class PublishtoServer extends AsyncTask<String, Void, String> {
        JSONObject mReqobj;

        public PublishtoServer(JSONObject mReqobj) {
            this.mReqobj = mReqobj;
            BaseActivity.appendLog(TAG + "publishserverinputreceived - " + mReqobj.toString());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String serverresponse = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The connection timeout is set to 60000 ms on the client's parameters before the
                // request is executed.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
                // The target URL comes from Constant.updateVitalData, and the body is the JSON
                // text of the message.
                HttpPost httpPost = new HttpPost(Constant.updateVitalData);
                httpPost.setHeader("Content-Type", "application/json");
                StringEntity stringEntity = new StringEntity(mReqobj.toString());
                httpPost.setEntity(stringEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                Log.d("publishserverreq", mReqobj.toString());

                BaseActivity.appendLog(TAG + "-" + getCurrentTime() + "-" + "publishserverrequest - " + mReqobj.toString()+Constant.updateVitalData);


                Log.d("publishtoserverstatus", String.valueOf(httpResponse.getStatusLine().getStatusCode()));
                BaseActivity.appendLog(TAG + "-" + getCurrentTime() + "-" + "publishserverresponsestatus - " + String.valueOf(httpResponse.getStatusLine().getStatusCode()));

                // The response body is read only for status 200; any other status returns null,
                // and onPostExecute does nothing with the result either way.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    serverresponse = EntityUtils.toString(httpResponse.getEntity());
                    BaseActivity.appendLog(TAG + "-" + getCurrentTime() + "-" + "publishserverresponse - " + serverresponse.toString());

                }
            } catch (Exception e) {
                BaseActivity.appendLog(TAG + "-" + getCurrentTime() + "-" + "publishserverrequestexception - " + e.getMessage());

            }
            return serverresponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Lists the action strings, under both prefixes, that mGattUpdateSpoReceiver can receive; an
     * action missing here never reaches onReceive, so a new broadcast from the BLE service must be
     * added here as well.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorverio.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.lorverio.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.lorverio.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.lorverio.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.lorverio.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE");
        intentFilter.addAction("com.lorverio.bluetooth.le.ACTION_PULSE_DATA_AVAILABLE");
        intentFilter.addAction("com.lorverio.bluetooth.le.ACTION_OXISPO_DATA_AVAILABLE");
        intentFilter.addAction("com.lorverio.bluetooth.le.ACTION_OXIRPM_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.temp.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_BAT_DATA_AVAILABLE");

        return intentFilter;
    }

    /**
     * Hex form of the last pleth packet handled. It is static and used by onPlethWaveReceived to
     * skip identical consecutive packets.
     */
    private static String hexPlethysmograph = "";
    /**
     * Dispatches the BLE service's broadcasts by action string: disconnects clear state, service
     * discovery enables notifications, combined oximeter readings are published and logged, and
     * pleth packets go to onPlethWaveReceived.
     */
    private final BroadcastReceiver mGattUpdateSpoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d("bluetooth", "Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("bluetooth", "Turning Bluetooth off...");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d("bluetooth", "Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("bluetooth", "Turning Bluetooth on...");
                        break;
                }
            }

            if ("com.lorverio.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {


            } else if ("com.lorverio.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // Clears the stored connected address and both characteristics, so the next
                // service discovery starts from empty fields.
                Injection.getSharedPreference().put("SPOConnectedAddress", "");
                chModifyName = null;
                chReceiveData = null;

            } else if ("com.lorverio.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                try {
                    // initCharacteristic must run first so that chReceiveData is set before
                    // notifications are enabled on it; any failure here is swallowed.
                    initCharacteristic();
                    ForegroundScanService.mBluetoothLeSpoService.setCharacteristicNotification(chReceiveData, true);
                } catch (Exception e) {
                }

            } else if ("com.lorverio.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                try {
                    String simpleData = intent.getStringExtra("com.lorverio.bluetooth.le.EXTRA_DATA");
                    Log.e(TAG, "onReceive: " + simpleData);
                } catch (Exception e) {
                }

            } else if ("com.lorverio.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE".equals(action)) {

            } else if ("com.lorverio.bluetooth.le.ACTION_OXISPO_DATA_AVAILABLE".equals(action)) {

                String oxiData;
                String o2;
                String bpm;
                String pi;
                String temp;
                String rr;
                // tempoffset stays "0" when the temperature is "0.0" or the offset lookup fails,
                // and that value goes into the message and the CSV row.
                String tempoffset = "0";
                String patid;


                try {
                    oxiData = intent.getStringExtra("com.lorverio.bluetooth.le.EXTRA_OXI_DATA");
                    Log.d("OxiValuesin", "true / " + oxiData);

                    // The payload holds five fields separated by "/:/": o2, bpm, pi, temp and rr,
                    // e.g. "97/:/80/:/3.5/:/36.5/:/18". A null extra or fewer than five fields
                    // throws, and the packet is discarded by the return below.
                    String[] oxiDataArray = oxiData.split("/:/");
                    o2 = oxiDataArray[0];
                    bpm = oxiDataArray[1];
                    pi = oxiDataArray[2];
                    temp = oxiDataArray[3];
                    rr = oxiDataArray[4];
                    patid = Injection.getSharedPreference().getString("patid");

                } catch (Exception e) {
                    return;
                }


                // rox stays "0" when rr is "0", and becomes "" if anything in the block below
                // throws.
                String rox = "0";
                try {
                    SharedPreferences pref = Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
                    // FiO2 percent defaults to "21" when the preference has never been set.
                    String fio2percent = pref.getString("fio2", "21");

                    if (!rr.equals("0")) {
                        double mFio2Percent = Double.parseDouble(fio2percent);
                        int mRpmInt = Integer.parseInt(rr);
                        int mSpo2Int = Integer.parseInt(o2);
                        // Computed as SpO2 / (FiO2 × RR) × 100 in double arithmetic; for 97, 21
                        // and 18 this is 97 / 378 × 100 = 25.661…, formatted below as "25.66 %".
                        double rox_value = (((mSpo2Int) / (mFio2Percent * mRpmInt)) * 100);
                        // Locale.US forces a dot as the decimal separator whatever the device
                        // locale, so the string can be parsed and compared the same way
                        // everywhere.
                        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                        String formate = df.format(rox_value);
                        rox = formate + " " + "%";
                    }


                    // temp_scale true selects the Fahrenheit offset table, false the Celsius
                    // table.
                    boolean isTempSCale = pref.getBoolean("temp_scale", false);

                    Log.d("tempscalefor", String.valueOf(isTempSCale));
                    // A temperature of "0.0" is treated as no reading throughout this handler: no
                    // offset is applied and nothing temperature-only is published.
                    if (!(temp.equals("0.0"))) {

                        if (isTempSCale) {
                            try {
                                // The stored index, default 30, picks an entry from
                                // Constant.fahrenheitOffsets; its "°F" suffix is stripped and the
                                // number is added to the raw temperature.
                                int selectedoffset = pref.getInt("offsetf", 30);
                                tempoffset = Constant.fahrenheitOffsets[selectedoffset];
                                float cel = Float.parseFloat(tempoffset.replace("°F", "").trim());


                                temp = String.valueOf(Float.parseFloat(temp) + cel);
                                DecimalFormat newdf = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));


                                String finalTemp = newdf.format(Double.parseDouble(temp));
                                temp = finalTemp;
                                Log.d("temp1for", String.valueOf(temp));
                            } catch (Exception e) {
                                Log.d("tempexcfor", e.getMessage());
                            }
                        } else {
                            try {
                                // Example: if the entry at the stored index is "0.5°C", the offset
                                // is 0.5, "36.5" becomes 37.0, and the "##.##" format gives "37".
                                // tempoffset keeps the table string for the message and the CSV
                                // row.
                                int selectedoffset = pref.getInt("offsetc", 30);
                                tempoffset = Constant.celciusOffsets[selectedoffset];
                                float fren = Float.parseFloat(tempoffset.replace("°C", "").trim());


                                temp = String.valueOf(Float.parseFloat(temp) + fren);
                                DecimalFormat newdf = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));


                                String finalTemp = newdf.format(Double.parseDouble(temp));
                                temp = finalTemp;
                                Log.d("tempfor", String.valueOf(temp));
                            } catch (Exception e) {
                                Log.d("tempexcfor", e.getMessage());
                            }
                        }

                    }
                } catch (Exception e) {
                    Log.d("exception", e.getMessage());
                    rox = "";
                }

                try {
                    // Publishing happens only for a registered patient with a non-empty id; the
                    // CSV writing below does not depend on this check.
                    if (Injection.getSharedPreference().getBoolean("patreg") && patid.length() != 0) {
                        //validate the data and call the upload content

                        if ((pi.equals("127.127")) || (pi.equals("127.0"))) {

                            Constant.spo2disconnected = true;
                            if (!temp.equals("0.0")) {
                                publishOxyValuestoCloud(temp, getEpochTime(), patid, "","", "", "",tempoffset,"");
                            }
                        } else if ((o2.equals("127") || o2.equals("0") || o2.equals("255"))) {

                            Constant.spo2disconnected = true;
                            if (!temp.equals("0.0")) {
                                publishOxyValuestoCloud(temp, getEpochTime(), patid,"","", "", "", tempoffset,"");
                            }

                        } else {
                            // A valid reading clears the disconnected flag and publishes every
                            // value, including the computed rox.
                            Constant.spo2disconnected = false;
                            publishOxyValuestoCloud(temp, getEpochTime(), patid, o2,bpm, pi, rr, tempoffset,rox);
                        }


                    }

                    // One timestamp is taken for all rows of this reading, so every file gets the
                    // same time key for it.
                    String mCurrentMillies = getCurrentMillies();
                    String mCurrentTime1 =  getCurrentTime(Long.parseLong(mCurrentMillies));

                    boolean isTempSCale = Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("temp_scale", false);

                    Log.d("tempinsertcsvfor", temp);
                    if (isTempSCale) {
                        // The temperature row is written for every reading as
                        // "temp/fahrenheit/offset", the Fahrenheit part coming from
                        // Constant.convertCelciusToFerenhit.
                        insertCsvFile(0, mCurrentTime1, temp + "/" + Constant.convertCelciusToFerenhit(temp) + "/" + tempoffset, Long.parseLong(mCurrentMillies));
                    } else {
                        insertCsvFile(0, mCurrentTime1, (temp + "/" + Constant.convertCelciusToFerenhit(temp) + "/" + tempoffset), Long.parseLong(mCurrentMillies));
                    }

                    // The SpO2, BPM, RPM and ROX rows are written only when pi is not one of the
                    // two disconnect markers; each value is also skipped when it holds its own
                    // placeholder.
                    if (!((pi.equals("127.127")) || (pi.equals("127.0")))) {

                        if (!(o2.trim().equals("255") || o2.trim().equals("127"))) {

                            insertCsvFile(1, mCurrentTime1, o2, Long.parseLong(mCurrentMillies));


                        }
                        if (!(bpm.trim().equals("255") || bpm.trim().equals("127"))) {

                            insertCsvFile(2, mCurrentTime1, bpm, Long.parseLong(mCurrentMillies));

                        }

                        if (!rr.equals("0")) {

                            insertCsvFile(3, mCurrentTime1, String.valueOf(rr), Long.parseLong(mCurrentMillies));

                        }
                        // A rox of "0" means the respiration rate was "0" and is not written; the
                        // "" set by an exception does pass this check.
                        if (!rox.equals("0")) {

                            insertCsvFile(4, mCurrentTime1, String.valueOf(rox), Long.parseLong(mCurrentMillies));

                        }
                    }
                } catch (Exception e) {

                }


            } else if ("com.lorverio.bluetooth.le.ACTION_OXIRPM_DATA_AVAILABLE".equals(action)) {
                try {
                    // Respiration-rate broadcasts are only logged; the rate used above comes from
                    // the combined oximeter payload.
                    String rpmData = intent.getStringExtra("com.lorverio.bluetooth.le.EXTRA_RPM_DATA");

                    Log.d("OxiValuesin", "true / " + rpmData);

                } catch (Exception e) {
                }

            } else if ("com.lorverio.bluetooth.le.ACTION_PULSE_DATA_AVAILABLE".equals(action)) {
                try {
                    // Raw pleth bytes are handed on, and any exception from onPlethWaveReceived
                    // ends here.
                    byte[] pGraphData = intent.getByteArrayExtra("com.lorverio.bluetooth.le.EXTRA_PGRAPH_DATA");
                    onPlethWaveReceived(pGraphData);

                } catch (Exception e) {
                }


            }
        }
    };

    /**
     * Publishes pleth waveform packets to PubNub while skipping repeats. The hex form of each
     * packet is the comparison key against hexPlethysmograph. Bytes 6 to 19 are read, so a shorter
     * packet throws: inside the inner try blocks it is logged, while the reset check throws to the
     * caller.
     */
    public void onPlethWaveReceived(byte[] pGrapReceiver) {

        String patid = Injection.getSharedPreference().getString("patid");

        String data = bytesToHexString(pGrapReceiver).replace(" ", "");

        // When the bytes at indexes 6, 8, 10 and 12 all equal decimal 40, the cache is cleared and
        // this packet is handled as a first packet.
        if (String.valueOf(pGrapReceiver[8]).equals("40") && String.valueOf(pGrapReceiver[6]).equals("40")
                && String.valueOf(pGrapReceiver[10]).equals("40") && String.valueOf(pGrapReceiver[10]).equals("40")
                && String.valueOf(pGrapReceiver[12]).equals("40")) {

            hexPlethysmograph = "";

        }

        // An empty cache means the first packet, or one right after a reset; it is published
        // whether or not the navigation drawer is open.
        if (hexPlethysmograph.length() == 0) {
            hexPlethysmograph = data;

            try {


                Log.d("plotpoints", "[" + pGrapReceiver[6] + "," + pGrapReceiver[8] + "," + pGrapReceiver[10] + "," + pGrapReceiver[12] + "," + pGrapReceiver[14] + "," + pGrapReceiver[16] + "," + pGrapReceiver[18]);
                // Even-index bytes 6 to 18 form the graph string and odd-index bytes 7 to 19 the
                // pulse string. Bytes are signed, so 0xC8 appears as "-56".
                String pPlethAndBpmForGraph = "" + pGrapReceiver[6] + "," + pGrapReceiver[8] + "," + pGrapReceiver[10] + "," + pGrapReceiver[12] + "," + pGrapReceiver[14] + "," + pGrapReceiver[16] + "," + pGrapReceiver[18];
                String pPlethAndBpmForPulse = "" + pGrapReceiver[7] + "," + pGrapReceiver[9] + "," + pGrapReceiver[11] + "," + pGrapReceiver[13] + "," + pGrapReceiver[15] + "," + pGrapReceiver[17] + "," + pGrapReceiver[19];


                patid = Injection.getSharedPreference().getString("patid");

                if (Injection.getSharedPreference().getBoolean("patreg") && patid.length() != 0) {
                    String mCurrentMillies = getEpochTime();
                    // The pulse string is passed as bpmdata and sent as "bargraph", and the graph
                    // string as pulsedata, sent as "plethysmograph".
                    publishPulseValuestoCloud(mCurrentMillies, patid, pPlethAndBpmForPulse, pPlethAndBpmForGraph);
                }
            } catch (Exception e) {
                Log.d("waveexception", e.getMessage());
            }

        } else {
            // A packet identical to the previous one publishes nothing.
            if (hexPlethysmograph.equals(data)) {
                hexPlethysmograph = data;
            } else {

                try {
                    hexPlethysmograph = data;
                    Log.d("plotpoints", "[" + pGrapReceiver[6] + "," + pGrapReceiver[8] + "," + pGrapReceiver[10] + "," + pGrapReceiver[12] + "," + pGrapReceiver[14] + "," + pGrapReceiver[16] + "," + pGrapReceiver[18]);

                    // A changed packet is published only when there is no drawer layout or the
                    // drawer is closed.
                    if (FragmentDrawer.mDrawerLayout == null || !FragmentDrawer.mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        String pPlethAndBpmForGraph = "" + pGrapReceiver[6] + "," + pGrapReceiver[8] + "," + pGrapReceiver[10] + "," + pGrapReceiver[12] + "," + pGrapReceiver[14] + "," + pGrapReceiver[16] + "," + pGrapReceiver[18];
                        String pPlethAndBpmForPulse = "" + pGrapReceiver[7] + "," + pGrapReceiver[9] + "," + pGrapReceiver[11] + "," + pGrapReceiver[13] + "," + pGrapReceiver[15] + "," + pGrapReceiver[17] + "," + pGrapReceiver[19];

                        patid = Injection.getSharedPreference().getString("patid");

                        if (Injection.getSharedPreference().getBoolean("patreg") && patid.length() != 0) {
                            String mCurrentMillies = getEpochTime();
                            publishPulseValuestoCloud(mCurrentMillies, patid, pPlethAndBpmForPulse, pPlethAndBpmForGraph);

                        }
                    }
                } catch (Exception e) {
                    Log.d("waveexception", e.getMessage());
                }
            }
        }

        String splitedString = data.split("2396")[1];
        Log.d("wavedata", data + " - " + Arrays.toString(pGrapReceiver));
    }

    /**
     * Publishes one waveform message through PubNub only, with no HTTP POST. It requires patreg
     * true, isuserrestricted false, a non-empty access code and both strings non-empty; exceptions
     * go to the app log.
     */
    public void publishPulseValuestoCloud(String epochTime, String patid, String bpmdata, String pulsedata) {

        try {

            Boolean bool = Injection.getSharedPreference().getBoolean("patreg");
            Log.d("isRegisteredPatient", String.valueOf(bool));

            if (bool &&
                    !Injection.getSharedPreference().getBoolean("isuserrestricted")) {


                String sal = Injection.getSharedPreference().getString("acode");

                if (sal.length() != 0) {
                    final String mChannelName = "receive_hub_data_" + sal.toLowerCase();
                    Log.d("channelname", mChannelName);
                    JSONObject jObjP = new JSONObject();
                    try {
                        jObjP.put("patientID", patid);
                        jObjP.put("bargraph", bpmdata);
                        jObjP.put("plethysmograph", pulsedata);
                        jObjP.put("timeStamp", epochTime);
                        jObjP.put("hub_name", "ivital");
                        jObjP.put("hub_color", "FFFFFF");
                        jObjP.put("code", sal);
                        jObjP.put("state", "0");
                        // The "type" value "1" separates waveform messages from the vitals
                        // messages, which use "0".
                        jObjP.put("type", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("channelpublish", jObjP.toString());
                    BaseActivity.appendLog(TAG + "publishserverinputready - " + jObjP.toString());

                    if (pulsedata.length() != 0 && bpmdata.length() != 0) {
                        mPubNub.publish(mChannelName, jObjP, new BasicCallback());
                    }
                }
            }
        } catch (Exception e) {
            BaseActivity.appendLog(TAG + "publishserverPubnubException:input - " + e.getMessage());

        }
    }

    /**
     * The day string is part of every CSV file name, so each data type starts a new file each
     * calendar day.
     */
    public static String getDate() {

        long milliSeconds = System.currentTimeMillis();

        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        String currentDate = formatter.format(new Date(milliSeconds));
        return currentDate;
    }


    /**
     * Returns true as soon as any line contains name as a substring; a file that cannot be read
     * returns false. insertCsvFile uses it to skip a row whose time string is already present.
     */
    public static boolean exist(String name, File file) {
        try {
            FileInputStream fis = new FileInputStream(file);

            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.contains(name)) {
                    return true;
                }
            }
            br.close();
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Finds the data service by UUID and picks the receive and rename characteristics from it. If
     * several services match, the last one wins; if none matches, both fields keep their earlier
     * values.
     */
    public void initCharacteristic() {
        List<BluetoothGattService> mservice = ForegroundScanService.mBluetoothLeSpoService.getSupportedGattServices();
        if (mservice == null)
            return;
        BluetoothGattService bluetoothGattService = null;
        for (BluetoothGattService gattService : mservice) {
            if (gattService.getUuid().equals(Const.UUID_SERVICE_DATA)) {
                bluetoothGattService = gattService;
            }
        }
        if (bluetoothGattService != null) {
            List<BluetoothGattCharacteristic> characteristicList = bluetoothGattService.getCharacteristics();

            for (BluetoothGattCharacteristic mchara : characteristicList) {
                if (mchara.getUuid().equals(Const.UUID_CHARACTER_RECEIVE)) {
                    chReceiveData = mchara;
                } else if (mchara.getUuid().equals(Const.UUID_MODIFY_BT_NAME)) {
                    chModifyName = mchara;
                }
            }
        }
    }


    /**
     * Appends one row (time string and value) to the daily CSV file for a type: 0 temperature, 1
     * SpO2, 2 BPM, 3 RPM, 4 ROX. Nothing is written when isuserrestricted is set. File names
     * combine Constant.patid, Constant.patname and the date; any other type leaves sd null, and
     * the exception is swallowed without writing.
     */
    public static void insertCsvFile(int type, String currentTime, String tempData, long currentTimeMillis) {

        Log.d("insertvaluesfor", type + " , " + tempData);


        if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {

            File sd = null;


            if (type == 0) {
                sd = new File(Environment.getExternalStorageDirectory(), "/My+Health/ivital/Datas/FWDatas/lorverio_ivital_FW_TEMP_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
            } else if (type == 1) {
                sd = new File(Environment.getExternalStorageDirectory(), "/My+Health/ivital/Datas/SPODatas/lorverio_ivital_OXI_SpO2_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
            } else if (type == 2) {
                sd = new File(Environment.getExternalStorageDirectory(), "/My+Health/ivital/Datas/BPMDatas/lorverio_ivital_OXI_HR_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
            } else if (type == 3) {
                sd = new File(Environment.getExternalStorageDirectory(), "/My+Health/ivital/Datas/RPMDatas/lorverio_ivital_OXI_RPM_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
            } else if (type == 4) {
                sd = new File(Environment.getExternalStorageDirectory(), "/My+Health/ivital/Datas/ROXDatas/lorverio_ivital_OXI_ROX_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
            }

            try {

                // For an existing file the row is appended only if no line already contains
                // currentTime, so a second reading of the same type within the same second is
                // dropped.
                if (sd.exists()) {
                    if (!(exist(currentTime, sd))) {

                        String[] yourStringArray = {currentTime, tempData};

                        // FileWriter opens in append mode, and writeNext quotes each field by
                        // default.
                        CSVWriter writer = new CSVWriter(new FileWriter(sd.getAbsoluteFile(), true));


                        writer.writeNext(yourStringArray);
                        writer.close();
                    }

                } else {

                    // New file: write the header row first
                    sd.createNewFile();

                    // After creating the empty file, the method calls itself twice: first to write
                    // the header row with "Date/Time", then to write the real row, both now
                    // through the existing-file branch. If the directory is missing, createNewFile
                    // throws and nothing is written.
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
                    }
                    insertCsvFile(type, currentTime, tempData, currentTimeMillis);

                }

            } catch (Exception e) {
            }


        }

    }

    /**
     * Registers mGattUpdateSpoReceiver with the filter above. From Android 13
     * RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, which is where the BLE
     * service's actions come from.
     */
    public void registerBtReceiver(Context context, int which) {
        // ContextCompat.registerReceiver needs androidx.core 1.9, which Debian's aapt can't build.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(mGattUpdateSpoReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(mGattUpdateSpoReceiver, makeGattUpdateIntentFilter());
    }
}
