/*
 * Coordinates Bluetooth LE work for several kinds of health device: timed scans, decoding
 * temperature readings from advertisement bytes, binding per-device services, connecting a device
 * chosen by its advertised name, and turning the services' broadcast intents into calls on one
 * StateListener. Scan callbacks feed either the listener or connect(). connect() hands the address
 * to the matching bound service, and that service's broadcasts come back through the receivers
 * below. The listener, two service references and many preference keys are static or stored
 * through Injection, so every caller shares them. A device type must be bound, and its receiver
 * registered, before connect() or its events can work.
 */
package com.lorverio.ivitalsdk.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorverio.ivitalsdk.Application;
import com.lorverio.ivitalsdk.Constant;
import com.lorverio.ivitalsdk.HomeActivity;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.bluetooth.BluetoothController;
import com.lorverio.ivitalsdk.bluetooth.BluetoothDiscoveryDeviceListener;
import com.lorverio.ivitalsdk.data.Const;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;

import java.io.Serializable;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Single shared instance obtained through getDefaultBleController; the constructor is private, so
 * every caller works on the same fields, scans and bindings.
 */
public class BleController {

    static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    /**
     * Two log tags: Tag is the bare class name and is handed to BaseActivity.crashlyticsLog, while
     * TAG is the fully qualified name used for local Log calls.
     */
    private String Tag = BleController.class.getSimpleName();
    private final String TAG = getClass().getName();

    /**
     * Service references are null until the matching ServiceConnection below receives
     * onServiceConnected, and return to null on onServiceDisconnected. connect() dereferences them
     * without a null check, so an unbound type makes connect() throw and, through its outer catch,
     * return false.
     */
    private BluetoothLeSpoService mBluetoothLeSpoService;
    private BluetoothAdapter mBtAdapter = null;
    /**
     * Holds the same default adapter as mBtAdapter; only scanThermyAutoLeDevice starts and stops
     * scans through it.
     */
    private BluetoothAdapter mBtThermyAdapter = null;
    /**
     * The only receiver of events from this class. It is static and is replaced on each
     * getDefaultBleController call, so only the most recent caller hears anything.
     */
    public static StateListener mStateListener;

    /**
     * Static like mBluetoothLetempService; it is set only by mServicethermytempConnection, that is
     * after bindService with type 8.
     */
    private static BluetoothLeThermytempService mBluetoothLethermytempService;
    private BluetoothLeBPService mBluetoothLeBPService;
    private BluetoothLeMCBPService mBluetoothLeMCBPService;
    private BluetoothLeOmronBPService mBluetoothLeOmronBPService;
    private BluetoothLeBGMService mBluetoothLeBGMService;
    private BluetoothLeACCGlucoService mBluetoothLeACBGMService;
    private BluetoothLeECGService mBluetoothLeECGService;
    /**
     * Activity passed to the ECG service's initialize(). Only bindServiceNew sets it, so a plain
     * bindService call with type 7 initializes with whatever was stored earlier, or null.
     */
    private Activity ecgActivity;
    /**
     * Static so that the static Sync() can write to this service; null until bindService with type
     * 1, or bindtempService, has completed its connection.
     */
    private static BluetoothLetempService mBluetoothLetempService;
    /**
     * Set true by the SpO2, BP and glucose receivers on connect and false on disconnect. Because
     * they share it, isConnected() reports the last such event from any of those devices, not from
     * one particular device.
     */
    private boolean mIsConnected = false;
    /**
     * Written by both temperature receivers, so a connect or disconnect event from either family
     * overwrites the other's value.
     */
    private boolean mConnected = false;
    private boolean mThermyConnected = false;

    public static int lastSelectedChild;

    public static int isAllowResetCount = 0;
    public static int block = 1;
    public static String isHypoOn = "FALSE";
    public static boolean isfirsttime_enableoffline;
    public static SyncCountDownTimer syncCountDownTimer;

    /**
     * Discovery controller that scandevice rebuilds on every call; only the newest instance is
     * kept.
     */
    private static BluetoothController bluetooth;
    /**
     * connect() compares each service's mConnectionState only with STATE_CONNECTED, so a request
     * is refused when that type is fully connected and goes ahead in every other state, including
     * while a connection is still being made.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private static BleController mBleController;
    /**
     * Filled by initCharacteristic, initBPCharacteristic or initBGMCharacteristic and nulled by
     * the SpO2, BP and glucose disconnect handlers. All of them share this pair, so the last
     * device to discover services or disconnect decides their value.
     */
    private BluetoothGattCharacteristic chReceiveData, chModifyName;

    /**
     * type_device is set to 1 by the temperature branches of connect() and to 2 by the SpO2
     * branch. scan_type is set by each scan starter and read by the scan callbacks, where 1 means
     * announce only and any other value lets a known device be connected at once.
     */
    private int type_device = 0;
    private int scan_type = 0;

    byte[] value = new byte[20];
    byte[] cmd_1 = new byte[20];
    /**
     * NO_OF_RECORDS equals the length of cmd_2, which holds the values 0 through 55 in order.
     */
    byte[] cmd_2 = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
            27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53,
            54, 55};
    int NO_OF_RECORDS = 56;
    public static byte ACK_RESET_SUCCESS_CODE1NEW = 0x14;
    public static byte ACK_RESET_SUCCESS_CODE2NEW = 0x27;
    public static byte ACK_READ_SUCCESS_CODE1NEW = 0x11;
    public static byte ACK_READ_SUCCESS_CODE2NEW= (byte)0x80 ;
    public static byte Disable_ACK_VALUE1 = 0x14;
    public static byte Disable_ACK_VALUE2 = 0x05;
    public static byte Disable_ACK_VALUE3 = 0x00;
    /**
     * Context most recently given to one of the scan methods; connect() uses it for its toasts and
     * for bindService, so it stays null until some scan method has been called.
     */
    private Context mContext;
    private DataBaseAdapter db;

    public static boolean  boo_allow;

    /**
     * Turns the adapter on only when it is off. enable() returns before the radio is actually on,
     * so a scan started straight after this call can find the adapter not yet ready.
     */
    public void enableBtAdapter(){
        if(!mBtAdapter.isEnabled()) {
            mBtAdapter.enable();
        }
    }

    public boolean isConnected(){
        return mIsConnected;
    }

    /**
     * Creates the instance on the first call and afterwards only swaps the static listener, so the
     * StateListener passed last receives every event. The first call must run on a thread with a
     * Looper, because the constructor creates Handlers.
     */
    public static BleController getDefaultBleController(StateListener mStateListener) {

        if(mBleController == null) {
            mBleController = new BleController(mStateListener);
        } else {
            BleController.mStateListener = mStateListener;
        }

        return mBleController;
    }

    /**
     * Both adapter fields receive what getDefaultAdapter returns, which is null on hardware
     * without Bluetooth. Each scan family posts its timed stop on its own Handler, and new
     * Handler() binds to the Looper of the thread making this first call.
     */
    private BleController(StateListener mStateListener) {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        mBtThermyAdapter = BluetoothAdapter.getDefaultAdapter();
        BleController.mStateListener = mStateListener;
        mHandler = new Handler();
        mScanHandler = new Handler();
        mFWScanHandler = new Handler();
        mFWAutoConnecteScanHandler = new Handler();
        mThermyScanHandler = new Handler();
    }

    private Handler mHandler;
    private Handler mScanHandler;
    private Handler mFWScanHandler;
    private Handler mFWAutoConnecteScanHandler;
    private Handler mThermyScanHandler;

    /**
     * Routes a device to the service for its advertised name: exact matches for most families,
     * prefix and substring tests for the last two. It returns whether that service accepted the
     * address. False comes back when the adapter is off, the name is empty or matches no branch,
     * the service is already connected, or anything throws, such as a null name or an unbound
     * service. Address preference keys are written before the result is known; logs and offline
     * settings only on success.
     */
    public boolean connect(BluetoothDevice mBluetoothDevice, boolean isOfflineDataEnabled, String noOfDatas) {

        boolean succeed = false;

        try {

            // Checked on the default adapter rather than on mBtAdapter; a disabled radio returns
            // false before any preference or view is touched.
            if(!BluetoothAdapter.getDefaultAdapter().isEnabled())
               return false;

            // mDeviceAddress is reassigned from the same device inside some branches below, so it
            // always holds this device's address when it is written to preferences.
            String device_name = mBluetoothDevice.getName();
            String mDeviceAddress = mBluetoothDevice.getAddress();
            Log.d("connectiontry2",device_name+" , "+isOfflineDataEnabled+" , "+noOfDatas+" , "+mBluetoothDevice.getAddress());

            Log.d("helyxonvaltoconnect",mBluetoothDevice.getAddress()+" , "+mBluetoothDevice.getName());

            // An empty name stops here. A null name throws at length() and reaches the outer
            // catch, which also yields false.
            if (device_name.length() == 0)
                return false;

            // First temperature family. While the isFeverWatchOffline preference is true the whole
            // branch is skipped and false is returned. connectFeverWatchOnly and
            // mLeAutoConnectScanCallback are the places that change that flag.
            if(device_name.equals("LORVERIO FEVERWATCH")){

                boolean isFeverwatchConnected = Injection.getSharedPreference().getBoolean("isFeverWatchOffline");
                Log.d("helyxonvaltoconnect1",mBluetoothDevice.getAddress()+" , "+mBluetoothDevice.getName()+" , "+isFeverwatchConnected);

                if(!isFeverwatchConnected) {
                    // Refuses a second connection only when this family is already connected.
                    // Otherwise the progress view is shown before the connect request goes out,
                    // and it is hidden again only if the request is refused.
                    if (mBluetoothLetempService.mConnectionState != STATE_CONNECTED) {

                        type_device = 1;
                        HomeActivity.temp_prg.setVisibility(View.VISIBLE);
                        succeed = mBluetoothLetempService.connect(mDeviceAddress);

                        mDeviceAddress = mBluetoothDevice.getAddress();
                        // Android formats addresses as six two-digit hex groups joined by colons,
                        // 17 characters, so index 15 is the first digit of the last group: an
                        // address ending in 3F yields "3". The address key and the colour code are
                        // written and sent even when connect failed.
                        String colorCode = String.valueOf(mDeviceAddress.charAt(15));
                        Injection.getSharedPreference().put("FWConnectedAddress", mDeviceAddress);
                        mStateListener.onFWColorCodeUpdate(colorCode);

                        Log.d("alreadyconnected1","notconnected");

                        // The offline preferences below are updated only after the service
                        // accepted the request. Their own failures are swallowed by the inner
                        // catch, so the method still returns true.
                        if(succeed) {
                            try {
                                Log.d("alreadyconnected2","connect");


                                // Reads fwoffline from the app's private preference file,
                                // defaulting to true when it was never written. That value is
                                // copied into the Injection store as isFeverWatchOffline, and
                                // later connect calls for both temperature families check that
                                // flag.
                                SharedPreferences prefs = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
                                boolean isOffline = prefs.getBoolean("fwoffline", true);

                                if(isOffline) {
                                    Injection.getSharedPreference().put("isFeverWatchOffline", true);
                                } else {
                                    Injection.getSharedPreference().put("isFeverWatchOffline", false);
                                }

                                // FeverWatchAddress is what mLeAutoConnectScanCallback and
                                // mLeFeverWatchAutoScanCallback compare advertising addresses
                                // against. offlineenabled and noofdatas keep the values this call
                                // received.
                                Injection.getSharedPreference().put("FeverWatchAddress", mBluetoothDevice.getAddress());
                                Injection.getSharedPreference().put("offlineenabled", isOfflineDataEnabled);
                                Injection.getSharedPreference().put("noofdatas", noOfDatas);

                                BaseActivity.appendLog(BaseActivity.getCurrentTime() + " Connected FW : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress());
                                BaseActivity.crashlyticsLog(" Connected FW : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress(), Log.DEBUG, Tag);

                            } catch (Exception ex) {

                            }

                        }else{
                            // Failed request: the progress view shown above is hidden again, while
                            // the address key and colour code already sent stay as they are.
                            HomeActivity.temp_prg.setVisibility(View.GONE);
                        }
                    } else {
                       // Shown on mContext, the context last handed to a scan method, and the
                       // method then returns false without touching preferences.
                       Toast.makeText(mContext,"Already paired with FeverWatch !!", Toast.LENGTH_SHORT).show();
                        succeed = false;
                        Log.d("alreadyconnected","connected");
                    }
                }

            }else if(device_name.equals("LORVERIO")){
                // Second temperature family, gated by the same isFeverWatchOffline flag as the
                // first, so that flag blocks both. Its address goes to ThermyConnectedAddress, and
                // no offline settings are saved on success.
                boolean isFeverwatchConnected = Injection.getSharedPreference().getBoolean("isFeverWatchOffline");
                if(!isFeverwatchConnected) {
                    if (mBluetoothLethermytempService.mConnectionState != STATE_CONNECTED) {

                        type_device = 1;
                        HomeActivity.temp_prg.setVisibility(View.VISIBLE);
                        succeed = mBluetoothLethermytempService.connect(mDeviceAddress);

                        mDeviceAddress = mBluetoothDevice.getAddress();
                        // Written before the result is checked, so a refused request still leaves
                        // this key pointing at the device.
                        Injection.getSharedPreference().put("ThermyConnectedAddress", mDeviceAddress);

                        Log.d("alreadyconnected1", "notconnected");

                        if (succeed) {

                            try {
                                Log.d("alreadyconnected2", "connect");

                                BaseActivity.appendLog(BaseActivity.getCurrentTime() + " Connected FW : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress());
                                BaseActivity.crashlyticsLog(" Connected FW : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress(), Log.DEBUG, Tag);

                            } catch (Exception ex) {

                            }
                        }
                    } else {
                        succeed = false;
                        Log.d("alreadyconnected", "connected");
                    }
                }

            } else if(device_name.equals("MEDXING-SpO2")){

                // SpO2 family: both progress views are shown, and all three address keys are
                // written whatever connect returns.
                if(mBluetoothLeSpoService.mConnectionState == STATE_CONNECTED) {
                    succeed = false;
                } else {

                    type_device = 2;
                    HomeActivity.spo_prg.setVisibility(View.VISIBLE);
                    HomeActivity.bpm_prg.setVisibility(View.VISIBLE);
                    succeed = mBluetoothLeSpoService.connect(mDeviceAddress);

                    // Three keys receive the same address; the SpO2 disconnect handler clears only
                    // SPOConnectedAddress, so SPOAddress and SPOConnectedBackgroundAddress keep
                    // the last attempted device.
                    Injection.getSharedPreference().put("SPOConnectedAddress",mBluetoothDevice.getAddress());
                    Injection.getSharedPreference().put("SPOAddress",mBluetoothDevice.getAddress());
                    Injection.getSharedPreference().put("SPOConnectedBackgroundAddress",mBluetoothDevice.getAddress());

                    if(succeed) {
                        try{
                            BaseActivity.appendLog(BaseActivity.getCurrentTime() + " Connected SpO2 : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress());
                            BaseActivity.crashlyticsLog(" Connected SpO2 : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress(), Log.DEBUG, Tag);
                        } catch (Exception ex){

                        }
                    }
                }

            } else if(device_name.equals("MEDXING-NIBP")){

                // This BP family and the next two all write BPConnectedAddress and BPAddress, so
                // those keys hold whichever BP device was attempted last.
                if(mBluetoothLeBPService.mConnectionState == STATE_CONNECTED) {
                    succeed = false;
                } else {

                    succeed = mBluetoothLeBPService.connect(mDeviceAddress);
                    Injection.getSharedPreference().put("BPConnectedAddress",mBluetoothDevice.getAddress());
                    Injection.getSharedPreference().put("BPAddress",mBluetoothDevice.getAddress());

                    if(succeed) {
                        try{
                            BaseActivity.appendLog(BaseActivity.getCurrentTime() + " Connected SpO2 : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress());
                            BaseActivity.crashlyticsLog(" Connected SpO2 : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress(), Log.DEBUG, Tag);
                        } catch (Exception ex){

                        }

                    }
                }

            } else if(device_name.equals("MEDXING-BGM")) {

                // Glucose family with an exact name; the substring-matched glucose family further
                // down writes the same BGMConnectedAddress and BGMAddress keys.
                if(mBluetoothLeBGMService.mConnectionState == STATE_CONNECTED) {
                    succeed = false;
                } else {

                    succeed = mBluetoothLeBGMService.connect(mDeviceAddress);
                    Injection.getSharedPreference().put("BGMConnectedAddress",mBluetoothDevice.getAddress());
                    Injection.getSharedPreference().put("BGMAddress",mBluetoothDevice.getAddress());

                    if(succeed) {
                        try{
                            BaseActivity.appendLog(BaseActivity.getCurrentTime() + " Connected BGM : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress());
                            BaseActivity.crashlyticsLog(" Connected BGM : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress(), Log.DEBUG, Tag);
                        } catch (Exception ex){

                        }

                    }
                }

            } else if(device_name.equals("SFBPBLE")) {

                // Second BP family, bound as type 4; it needs that binding already in place
                // because no bind is issued here.
                if(mBluetoothLeMCBPService.mConnectionState == STATE_CONNECTED) {
                    succeed = false;
                } else {

                    succeed = mBluetoothLeMCBPService.connect(mDeviceAddress);
                    Injection.getSharedPreference().put("BPConnectedAddress",mBluetoothDevice.getAddress());
                    Injection.getSharedPreference().put("BPAddress",mBluetoothDevice.getAddress());

                    if(succeed) {
                        try{
                            BaseActivity.appendLog(BaseActivity.getCurrentTime() + " Connected SpO2 : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress());
                            BaseActivity.crashlyticsLog(" Connected SpO2 : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress(), Log.DEBUG, Tag);
                        } catch (Exception ez){

                        }

                    }
                }

            } else if(isOmronBPM(device_name)) {

                // Connects only devices that HomeActivity already knows; others fall through with
                // false. bindService with type 5 is issued on every attempt, but binding completes
                // later, so on a first attempt the service field can still be null and the state
                // check throws into the outer catch.
                if(HomeActivity.checkDeviceExist(mBluetoothDevice.getAddress())) {

                    bindService(mContext, 5);

                    if (mBluetoothLeOmronBPService.mConnectionState == STATE_CONNECTED) {
                        succeed = false;
                    } else {

                        if(HomeActivity.checkDeviceExist(mBluetoothDevice.getAddress())) {

                            // The same HomeActivity check is repeated here, so an unknown address
                            // gives false again.
                            succeed = mBluetoothLeOmronBPService.connect(mDeviceAddress);
                            Injection.getSharedPreference().put("BPConnectedAddress", mBluetoothDevice.getAddress());
                            Injection.getSharedPreference().put("BPAddress", mBluetoothDevice.getAddress());

                            if (succeed) {

                                try{
                                    BaseActivity.appendLog(BaseActivity.getCurrentTime() + " Connected SpO2 : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress());
                                    BaseActivity.crashlyticsLog(" Connected SpO2 : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress(), Log.DEBUG, Tag);
                                } catch (Exception ex){

                                }
                            }
                        } else {
                            succeed = false;
                        }
                    }
                }

            }else if(device_name.contains("meter+")) {

                // Matched by substring rather than exact name, and, like the previous family,
                // limited to devices HomeActivity knows. It relies on type 6 having been bound
                // beforehand.
                if(HomeActivity.checkDeviceExist(mBluetoothDevice.getAddress())) {

                    if (mBluetoothLeACBGMService.mConnectionState == STATE_CONNECTED) {
                        succeed = false;
                    } else {
                        if(HomeActivity.checkDeviceExist(mBluetoothDevice.getAddress())) {

                            succeed = mBluetoothLeACBGMService.connect(mDeviceAddress);
                            Injection.getSharedPreference().put("BGMConnectedAddress", mBluetoothDevice.getAddress());
                            Injection.getSharedPreference().put("BGMAddress", mBluetoothDevice.getAddress());

                            if (succeed) {

                                try{
                                    BaseActivity.appendLog(BaseActivity.getCurrentTime() + " Connected BGM : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress());
                                    BaseActivity.crashlyticsLog(" Connected BGM : " + mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress(), Log.DEBUG, Tag);
                                } catch (Exception ex){

                                }
                            }
                        } else {

                            succeed = false;
                        }
                    }
                }

            }
        }
        catch (Exception ex){
            return false;
        }
        return succeed;
    }

    /**
     * Connects the first temperature family from a name and address pair instead of a
     * BluetoothDevice. Unlike connect(), on success it always sets isFeverWatchOffline to true
     * rather than reading fwoffline. Other names return false.
     */
    public boolean connectFeverWatchOnly(String deviceName, String deviceAddress, boolean isOfflineDataEnabled, String noOfDatas) {

        String mDeviceAddress = deviceAddress;
        boolean succeed = false;

        try {

            if(!BluetoothAdapter.getDefaultAdapter().isEnabled())
                return false;

            Log.d("helyxonval",deviceAddress+" , "+deviceName);

            if (deviceName.length() == 0)
                return false;

            if(deviceName.equals("LORVERIO FEVERWATCH")){

                boolean isFeverwatchConnected = Injection.getSharedPreference().getBoolean("isFeverWatchOffline");

                // Already flagged offline: return false at once, before the state check, the
                // progress view or any preference write.
                if(isFeverwatchConnected)
                    return false;

                if(mBluetoothLetempService.mConnectionState == STATE_CONNECTED){
                    Toast.makeText(mContext,"Already paired with FeverWatch !!", Toast.LENGTH_SHORT).show();
                    succeed = false;
                    Log.d("alreadyconnected","connected");
                }else {

                    type_device = 1;
                    HomeActivity.temp_prg.setVisibility(View.VISIBLE);
                    succeed = mBluetoothLetempService.connect(mDeviceAddress);

                    // Same colour-code rule as in connect(), character 15 of the address. An
                    // address shorter than 16 characters throws after the connect request has gone
                    // out, and the method returns false.
                    String colorCode = String.valueOf(mDeviceAddress.charAt(15));
                    Injection.getSharedPreference().put("FWConnectedAddress",mDeviceAddress);
                    mStateListener.onFWColorCodeUpdate(colorCode);

                    Log.d("alreadyconnected1","notconnected");

                    if(succeed) {
                        try {
                            Log.d("alreadyconnected2","connect");

                            // With the flag true, later connect() and connectFeverWatchOnly calls
                            // for this family return false until something clears it, as
                            // mLeAutoConnectScanCallback does when it finds the saved address.
                            Injection.getSharedPreference().put("isFeverWatchOffline", true);
                            Injection.getSharedPreference().put("FeverWatchAddress", deviceAddress);
                            Injection.getSharedPreference().put("offlineenabled", isOfflineDataEnabled);
                            Injection.getSharedPreference().put("noofdatas", noOfDatas);

                            BaseActivity.appendLog(BaseActivity.getCurrentTime() + " Connected FW : " + deviceName + " , " + deviceAddress);
                            BaseActivity.crashlyticsLog(" Connected FW : " + deviceName + " , " + deviceAddress, Log.DEBUG, Tag);

                        } catch (Exception ex) {

                        }
                    }
                }
            }
        }
        catch (Exception ec){
            return false;
        }
        return succeed;
    }

    /**
     * True when the name contains either of two prefixes that differ only in the case of one
     * letter. A null name throws, which in connect() ends in false.
     */
    private boolean isOmronBPM(String device_name){
        if(device_name.contains("BLESmart_") || device_name.contains("BLEsmart_")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each disconnect helper calls a static disconnect() on the service class, not the bound
     * instance held in this controller.
     */
    public void spoDisconnect() {
        BluetoothLeSpoService.disconnect();
    }

    public void fwDisconnect() {
        BluetoothLetempService.disconnect();
    }

    public void thermyDisconnect() {
        BluetoothLeThermytempService.disconnect();
    }

    /**
     * Drops only the SpO2 and first temperature connections; every other device type stays
     * connected.
     */
    public void disconnect() {
        BluetoothLeSpoService.disconnect();
        BluetoothLetempService.disconnect();
    }

    /**
     * Manual scan limited to 10 seconds. On API 21 and later both the BluetoothLeScanner scan
     * feeding mScanCallback and the legacy scan feeding mLeScanCallback run, because the legacy
     * start after the if/else executes on every version. A device can therefore be reported
     * through both callbacks. Disabling stops both.
     */
    public void scanLeDevice(final boolean enable, int scaningType, Context mContext) {

        this.mContext = mContext;

        if (enable) {

            scan_type = scaningType;

            // The timed stop is posted before the scan starts. A later call with enable false does
            // not remove it, so onScanStop is delivered again when it fires.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBtAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
                    }else{
                        mBtAdapter.stopLeScan(mLeScanCallback);
                    }

                    mBtAdapter.stopLeScan(mLeScanCallback);
                    mStateListener.onScanStop();
                }
            }, 10000);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBtAdapter.getBluetoothLeScanner().startScan(mScanCallback);
            }else{
                mBtAdapter.startLeScan(mLeScanCallback);
            }
            // On versions before API 21 this repeats the legacy start made in the else branch with
            // the same callback.
            mBtAdapter.startLeScan(mLeScanCallback);

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBtAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
            }else{
                mBtAdapter.stopLeScan(mLeScanCallback);
            }

            mBtAdapter.stopLeScan(mLeScanCallback);
            mStateListener.onScanStop();
        }
    }

    /**
     * Classic discovery through BluetoothController, separate from the LE scans. A new controller
     * is built on each call, and onDeviceDiscoveryEnd calls scandevice again, so discovery keeps
     * restarting round after round. Found devices are only logged.
     */
    public static void scandevice(final Activity context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetooth = new BluetoothController(context,
                bluetoothAdapter, new BluetoothDiscoveryDeviceListener() {
            @Override
            public void onBluetoothStatusChanged() {
            }

            @Override
            public void onBluetoothTurningOn() {
            }

            @Override
            public void onDeviceDiscoveryStarted() {
                Log.d("scanneddevice","Scan started");
            }

            @Override
            public void onDeviceDiscoveryEnd() {
                Log.d("scanneddevice","Scan end");
                // Recursion through the listener: each finished round builds another controller,
                // which starts the next round.
                scandevice(context);
            }

            @Override
            public void onDeviceDiscovered(final BluetoothDevice device) {
                Log.d("scanneddevicenew","Found Device : "+device.getName());
            }

            @Override
            public void onDevicePairingEnded() {
            }

            @Override
            public void setBluetoothController(BluetoothController bluetoothController) {

            }
        });

        // Adapter off: the controller turns it on and schedules discovery. Adapter on: discovery
        // starts if idle and is cancelled if already running, so two quick calls toggle it.
        if(!bluetooth.isBluetoothEnabled()) {
            bluetooth.turnOnBluetoothAndScheduleDiscovery();
        }
        else{
            if(!bluetooth.isDiscovering()){
                bluetooth.startDiscovery();
            } else{
                bluetooth.cancelDiscovery();
            }
        }
    }

    /**
     * One-second auto scan on the legacy API with mLeAutoScanCallback. With enable false the scan
     * stops at once and onAutoScanStop is reported without waiting for the timer.
     */
    public void scanAutoLeDevice(final boolean enable, int scaningType, Context mContext) {

        this.mContext = mContext;

        if (enable) {
            scan_type = scaningType;

            mScanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Log.d("blescan","4scaningstoped....");
                    mBtAdapter.stopLeScan(mLeAutoScanCallback);
                    mStateListener.onAutoScanStop();
                }
            }, 1000);

            // The HomeActivity device lists are emptied just before each start, so entries from
            // earlier windows are not kept.
            HomeActivity.mFWDevices.clear();
            HomeActivity.mFWDevicesValues.clear();
            HomeActivity.mSpoDevices.clear();
            HomeActivity.mBtAllDevices.clear();
            HomeActivity.mBtAllDevicesValues.clear();
            Log.d("blescan","3scaningstarted....");
            mBtAdapter.startLeScan(mLeAutoScanCallback);

        } else {
            mBtAdapter.stopLeScan(mLeAutoScanCallback);
            mStateListener.onAutoScanStop();
        }
    }

    /**
     * Three-second scan on mBtThermyAdapter using mLeThermyAutoScanCallback. Here the scan starts
     * before the stop is posted, and the end is reported through the same onAutoScanStop as the
     * one-second scan, so the listener cannot tell which of the two ended.
     */
    public void scanThermyAutoLeDevice(final boolean enable, int scaningType, Context mContext) {

        this.mContext = mContext;

        if (enable) {
            scan_type = scaningType;

            Log.d("blescan","3scaningstarted....");
            mBtThermyAdapter.startLeScan(mLeThermyAutoScanCallback);
            mThermyScanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Log.d("blescan","4scaningstoped....");
                    Log.d("thermyscan","scanend");
                    mBtThermyAdapter.stopLeScan(mLeThermyAutoScanCallback);
                    mStateListener.onAutoScanStop();
                }
            }, 3000);

        } else {
            mBtThermyAdapter.stopLeScan(mLeThermyAutoScanCallback);
            mStateListener.onAutoScanStop();
        }
    }

    // Device scan callbacks
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                // Manual-scan legacy callback. Every named device is passed to onFoundDevice. Only
                // the first temperature family gets an offline flag and record count from its
                // advertisement; all others get false and an empty count. A device whose name is
                // null throws before the report, and the catch drops it.
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    if (device != null) {
                        try {

                            String noOfDatas = "";

                            Log.d("scanmanual",device.getName());

                            Log.d("device_details", device.getName() + " Mac id " + device.getName());

                            boolean isOfflineEnabled = false;

                            if (device.getName().equals("LORVERIO FEVERWATCH")) {

                                System.out.println("AdvertisementData1 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord));

                                // Characters 19 to 55 of the hex text from ScanUtils form a
                                // 36-character window, and the offsets below index into it: 12–14
                                // feed sync, 22–30 atmStamp, 30–32 noOfDatas and 33–36 the
                                // temperature text. A shorter record throws, and the device is
                                // then not reported at all.
                                String enscryptedString = ScanUtils.byteArrayToHexString1(scanRecord).substring(19, 55);

                                String atmStamp = enscryptedString.substring(22, 30);

                                String timestampUTC = ScanUtils.getAdvTimestamp(atmStamp);

                                // Converted by ScanUtils with an argument of 8. In this callback
                                // timeStamp and tempValue only reach the log.
                                String timeStamp = ScanUtils.convertUTCtimetoLocalTime(timestampUTC, 8);

                                String tempValue = ScanUtils.getAdvTemperature(enscryptedString.substring(33, 36));

                                String sync = enscryptedString.substring(12, 14);
                                // Only the exact text "01" switches the offline flag on; any other
                                // pair leaves it false.
                                if(sync.equals("01")) {
                                    isOfflineEnabled = true;
                                }

                                noOfDatas = enscryptedString.substring(30, 32);

                                Log.d("advertisementmanual",enscryptedString+" , "+timestampUTC+" , "+timeStamp+" , "+tempValue+" , "+isOfflineEnabled+" , "+noOfDatas);

                            }

                            // Runs for every named device, after parsing for the first temperature
                            // family and straight away for all others.
                            mStateListener.onFoundDevice(device,isOfflineEnabled,noOfDatas);
                        }catch (Exception e){

                        }
                    }
                }
            };

    /**
     * Callback of the API 21+ scan. Whatever scan_type is, and whether or not HomeActivity knows
     * the address, each result goes to onFoundDevice with offline false and a count of "0". Batch
     * results and failures are only passed to the base class.
     */
    private ScanCallback mScanCallback = new ScanCallback(){

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                final BluetoothDevice device = result.getDevice();

                String deviceAddress = device.getAddress();

                Log.d("device_details", device.getName() + " Mac id " + deviceAddress);

                // All three paths make the same call, so scan_type and the known-device check do
                // not change what the listener receives from this callback.
                if(scan_type == 1){
                    mStateListener.onFoundDevice(device,false,"0");
                }else{
                    if(HomeActivity.checkDeviceExist(deviceAddress)) {
                        mStateListener.onFoundDevice(device,false,"0");
                    }else{
                        mStateListener.onFoundDevice(device,false,"0");
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    // Auto Device scan callbacks
    private BluetoothAdapter.LeScanCallback mLeAutoScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                // Callback used by scanAutoLeDevice. For the second temperature family it decodes
                // a reading from the raw advertisement and reports it. For the first it reads
                // fields through ScanUtils and reports them. Then every device is announced only
                // (scan_type 1), connected at once if HomeActivity knows it, or announced through
                // both found callbacks. The outer catch silently drops a device on any error, such
                // as a null name.
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

                    try {
                        Log.d("blescan","scanningresult");
                        // A null device ends the callback before any name is read; the later null
                        // check in the dispatch is then always satisfied.
                        if (device == null) {
                            return;
                        }

                        Log.d("autodevicefound",device.getName());

                        boolean isOfflineEnabled = false;
                        String noOfDatas = "";
                        String tempValue = "";
                        String timeStamp = "";

                        if (device.getName().equals("LORVERIO")) {

                            // In bytesToHex output each byte takes two characters, so hex index 2n
                            // is byte n: 46–50 covers bytes 23–24 and 38–46 bytes 19–22. These log
                            // lines sit outside the inner try, so a record shorter than 25 bytes
                            // throws here and the outer catch drops the device.
                            System.out.println("AdvertisementDataLORVERIO0 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + Arrays.toString(scanRecord)+ " Temp : " + bytesToHex(scanRecord).substring(46, 50) +" TimeStamp : " + bytesToHex(scanRecord).substring(38, 46));

                            System.out.println("AdvertisementDataLORVERIO01 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord)+ " Temp : " + bytesToHex(scanRecord).substring(46, 50) +" TimeStamp : " + bytesToHex(scanRecord).substring(38, 46));

                            try {
                                System.out.println("AdvertisementDataLORVERIO1 :  temps : " + bytesToHex(scanRecord).substring(46, 50));

                                System.out.println("AdvertisementDataLORVERIO02 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord).substring(26, 58)+ " Temp : " + bytesToHex(scanRecord).substring(46, 50) +" TimeStamp : " + bytesToHex(scanRecord).substring(38, 46));

                                // Characters 26 to 76 are bytes 13 through 37, 25 bytes; s1 to s24
                                // take the first 24, and the 25th is never split out. A record
                                // shorter than 38 bytes throws here; the inner catch prints the
                                // message, and processing continues with the family check and
                                // dispatch below.
                                String getScanValue = bytesToHex(scanRecord).substring(26, 76);
                                String s1 = getScanValue.substring(0,2);
                                String s2 = getScanValue.substring(2,4);
                                String s3 = getScanValue.substring(4,6);
                                String s4 = getScanValue.substring(6,8);
                                String s5 = getScanValue.substring(8,10);
                                String s6 = getScanValue.substring(10,12);
                                String s7 = getScanValue.substring(12,14);
                                String s8 = getScanValue.substring(14,16);
                                String s9 = getScanValue.substring(16,18);
                                String s10 = getScanValue.substring(18,20);
                                String s11 = getScanValue.substring(20,22);
                                String s12 = getScanValue.substring(22,24);
                                String s13 = getScanValue.substring(24,26);
                                String s14 = getScanValue.substring(26,28);
                                String s15 = getScanValue.substring(28,30);
                                String s16 = getScanValue.substring(30,32);
                                String s17 = getScanValue.substring(32,34);
                                String s18 = getScanValue.substring(34,36);
                                String s19 = getScanValue.substring(36,38);
                                String s20 = getScanValue.substring(38,40);
                                String s21 = getScanValue.substring(40,42);
                                String s22 = getScanValue.substring(42,44);
                                String s23 = getScanValue.substring(44,46);
                                String s24 = getScanValue.substring(46,48);

                                System.out.println("AdvertisementDataLORVERIO03 : " + bytesToHex(scanRecord).substring(26, 76)+ " split : " + s1+" - "+s2+" - "+s3+" - "+s4+" - "+s5+" - "+s6+" - "+s7+" - "+s8+" - "+s9+" - "+s10+" - "+s11+" - "+s12+" - "+s14+" - "+s15+" - "+s16+" - "+s17+" -  - "+s18+" - "+s19+" - "+s20+" - "+s21+" - "+s22+" - "+s23+" - "+s24);

                                // Each decoded value is the XOR of two neighbouring raw bytes, x_n
                                // = s_n ^ s_(n+1). Example: s1 = 3A and s2 = 5C give 0x3A ^ 0x5C =
                                // 0x66, so x01 = 102.
                                long x01  = XORCalculation(Long.parseLong(s1, 16), Long.parseLong(s2, 16));

                                long x02 = XORCalculation(Long.parseLong(s2, 16), Long.parseLong(s3, 16));

                                long x03 = XORCalculation(Long.parseLong(s3, 16), Long.parseLong(s4, 16));

                                long x04 = XORCalculation(Long.parseLong(s4, 16), Long.parseLong(s5, 16));

                                long x05 = XORCalculation(Long.parseLong(s5, 16), Long.parseLong(s6, 16));

                                long x06 = XORCalculation(Long.parseLong(s6, 16), Long.parseLong(s7, 16));

                                long x07 = XORCalculation(Long.parseLong(s7, 16), Long.parseLong(s8, 16));

                                long x08 = XORCalculation(Long.parseLong(s8, 16), Long.parseLong(s9, 16));

                                long x09 = XORCalculation(Long.parseLong(s9, 16), Long.parseLong(s10, 16));

                                long x10 = XORCalculation(Long.parseLong(s10, 16), Long.parseLong(s11, 16));

                                long x11 = XORCalculation(Long.parseLong(s11, 16), Long.parseLong(s12, 16));

                                long x12 = XORCalculation(Long.parseLong(s12, 16), Long.parseLong(s13, 16));

                                long x13 = XORCalculation(Long.parseLong(s13, 16), Long.parseLong(s14, 16));

                                long x14 = XORCalculation(Long.parseLong(s14, 16), Long.parseLong(s15, 16));

                                long x15 = XORCalculation(Long.parseLong(s15, 16), Long.parseLong(s16, 16));

                                // The XORs of s16 through s24 are computed and printed by
                                // XORCalculation, but their results are not kept.
                                XORCalculation(Long.parseLong(s16, 16), Long.parseLong(s17, 16));

                                XORCalculation(Long.parseLong(s17, 16), Long.parseLong(s18, 16));

                                XORCalculation(Long.parseLong(s18, 16), Long.parseLong(s19, 16));

                                XORCalculation(Long.parseLong(s19, 16), Long.parseLong(s20, 16));

                                XORCalculation(Long.parseLong(s20, 16), Long.parseLong(s21, 16));

                                XORCalculation(Long.parseLong(s21, 16), Long.parseLong(s22, 16));

                                XORCalculation(Long.parseLong(s22, 16), Long.parseLong(s23, 16));

                                XORCalculation(Long.parseLong(s23, 16), Long.parseLong(s24, 16));

                                // Concatenated decimal strings, each at least one character long,
                                // so "0000" occurs only when x01 to x04 are all zero. Values 1, 0,
                                // 0, 0 give "1000", and 10, 0, 0, 0 give the five-character
                                // "10000".
                                String probe = String.valueOf(x01)+String.valueOf(x02)+String.valueOf(x03)+String.valueOf(x04);

                                System.out.println("AdvertisementDataLORVERIO040 : " + bytesToHex(scanRecord).substring(26, 58)+ " split : " + x01+" - "+x02+" - "+x03+" - "+x04+" - "+x05+" - "+x06+" - "+x07+" - "+x08+" - "+x09+" - "+x10+" - "+x11+" - "+x12+" - "+x13+" - "+x14+" - "+x15+ ", Probe - " + probe);

                                // All-zero first four values: the reading is only printed, and
                                // timeStamp and tempValue stay empty for the log further down.
                                if(probe.equals("0000")){

                                    System.out.println("AdvertisementDataLORVERIO--- : " + bytesToHex(scanRecord).substring(26, 58)+ " split : " + x01+" - "+x02+" - "+x03+" - "+x04+" - "+x05+" - "+x06+" - "+x07+" - "+x08+" - "+x09+" - "+x10+" - "+x11+" - "+x12);

                                } else {

                                    String p01 = Long.toHexString(x01);
                                    String p02 = Long.toHexString(x02);
                                    String p03 = Long.toHexString(x03);
                                    String p04 = Long.toHexString(x04);
                                    String p05 = Long.toHexString(x05);
                                    String p06 = Long.toHexString(x06);
                                    String p07 = Long.toHexString(x07);
                                    String p08 = Long.toHexString(x08);
                                    String p09 = Long.toHexString(x09);
                                    String p10 = Long.toHexString(x10);

                                    // toHexString drops leading zeros, so each of the four time
                                    // bytes is padded back to two digits: x07 = 5 gives "05".
                                    // Without this the hex string would shift, and 5, 1A, 2B, 3C
                                    // would read as 51A2B3C instead of 051A2B3C.
                                    if(p07.length() < 2) {
                                        p07 = "0" + p07;
                                    }
                                    if(p08.length() < 2) {
                                        p08 = "0" + p08;
                                    }
                                    if(p09.length() < 2) {
                                        p09 = "0" + p09;
                                    }
                                    if(p10.length() < 2) {
                                        p10 = "0" + p10;
                                    }

                                    String tempstamp = p07+p08+p09+p10;
                                    // At most eight hex digits, so the value fits a long as a
                                    // count of seconds, which epochToIso8601 turns into
                                    // milliseconds. Example: 00000E10 parses to 3600.
                                    long epoch = Long.parseLong(tempstamp, 16);

                                    timeStamp = epochToIso8601(epoch);

                                    // Only the low byte x12 is padded; x11 keeps its natural
                                    // length. x11 = 0x0E and x12 = 0x42 give "e42" = 3650, and x11
                                    // = 0 with x12 = 0x42 gives "042" = 66, so both cases parse to
                                    // the right value.
                                    String p12 = Long.toHexString(x12);
                                    if(p12.length() < 2) {
                                        p12 = "0" + p12;
                                    }

                                    String tempvalue = Long.toHexString(x11)+p12;

                                    Log.d("tempnew",tempvalue+" time : "+epoch+" , "+tempstamp);

                                    int devicevaluenew = Integer.parseInt(tempvalue, 16);

                                    System.out.println("AdvertisementDataLORVERIO2 : " + devicevaluenew);

                                    // Dividing by 100 turns 3650 into 36.5. tempValue receives the
                                    // output of Constant.convertCelciusToFerenhit but only reaches
                                    // the log; the listener gets this divided value.
                                    Double tempF = Double.parseDouble(String.valueOf(devicevaluenew))/100;

                                    System.out.println("AdvertisementDataLORVERIO3 : " + tempF + " Probe Id - " + p01+"-"+p02+"-"+p03+"-"+p04+"-"+p05+"-"+p06);

                                    tempValue = Constant.convertCelciusToFerenhit(String.valueOf(tempF));

                                    System.out.println("AdvertisementDataLORVERIO4 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord)+ " Temp : " + String.valueOf(tempF) +" TimeStamp : " + timeStamp);

                                    // A reading of 10 or less is not reported; the zero test is
                                    // already covered by the greater-than test inside it.
                                    if (tempF != 0) {
                                        String aData = String.valueOf(tempF);

                                        System.out.println("AdvertisementDataLORVERIO5 :  Temp : " + aData +" TimeStamp : " + timeStamp);

                                        // aData is String.valueOf of a Double, so it always
                                        // carries a decimal part, such as "36.5" or "37.0".
                                        if(tempF > 10) {
                                            mStateListener.onThermyOfflineFeverwatchData(aData, timeStamp);
                                        }
                                    }

                                }

                            }catch (Exception ex){

                                System.out.println("AdvertisementDataHELYXONE : " + ex.getMessage());

                            }
                        }

                        // First temperature family. Unlike the manual callback, this one reports
                        // the parsed temperature and local time through onOfflineFeverwatchData
                        // for every advertisement, and keeps the sync flag and record count for
                        // the dispatch below.
                        if (device.getName().equals("LORVERIO FEVERWATCH")) {

                            System.out.println("AdvertisementData1 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord));

                            String enscryptedString = ScanUtils.byteArrayToHexString1(scanRecord).substring(19, 55);

                            String atmStamp = enscryptedString.substring(22, 30);

                            String timestampUTC = ScanUtils.getAdvTimestamp(atmStamp);

                            String fwTimeStamp = ScanUtils.convertUTCtimetoLocalTime(timestampUTC, 8);

                            String fwTempValue = ScanUtils.getAdvTemperature(enscryptedString.substring(33, 36));

                            // Reset here so the first family never inherits a value, although
                            // nothing earlier in this callback sets it.
                            isOfflineEnabled = false;

                            String sync = enscryptedString.substring(12, 14);
                            if(sync.equals("01")) {
                                isOfflineEnabled = true;
                            }

                            noOfDatas = enscryptedString.substring(30, 32);

                            // Sent before the dispatch, so the listener hears the reading even
                            // when the same advertisement then leads to a connect request.
                            mStateListener.onOfflineFeverwatchData(fwTempValue,fwTimeStamp);

                            Log.d("advertisementAuto",enscryptedString+" , "+timestampUTC+" , "+fwTimeStamp+" , "+fwTempValue+" , "+isOfflineEnabled+" , "+noOfDatas);

                        }else if (device.getName().equals("LORVERIO")) {

                            Log.d("advertisementAuto"," ,  , "+timeStamp+" , "+tempValue+" , false , ");

                        }

                        Log.d("devicescanlist", device.getName() + " Mac id " + device.getAddress());

                        // Dispatch after decoding. scan_type 1 only announces through
                        // onAutoFoundDevice. Otherwise a device HomeActivity knows goes straight
                        // to connect(), except the second temperature family, which is announced
                        // through onFoundDevice. Unknown devices are announced through
                        // onFoundDevice and then onAutoFoundDevice.
                        if (scan_type == 1) {

                            Log.d("blescan","autofound - "+device.getName());
                            mStateListener.onAutoFoundDevice(device,isOfflineEnabled,noOfDatas);
                        } else {

                            // connect() is reached once per advertisement of a known device, so
                            // only its own checks stop repeated requests, and those only once the
                            // device counts as connected.
                            if(device != null) {
                                String deviceAddress = device.getAddress();

                                Log.d("autodevice_details", device.getName() + " Mac id " + deviceAddress);
                                if(HomeActivity.checkDeviceExist(deviceAddress)) {

                                    if (device.getName().equals("LORVERIO")) {

                                        mStateListener.onFoundDevice(device,isOfflineEnabled,noOfDatas);

                                    }else {

                                        // The boolean result is not used here, but the preference
                                        // keys connect() writes are still changed.
                                        connect(device,isOfflineEnabled,noOfDatas);

                                    }

                                } else {
                                    // Unknown devices reach both found callbacks, so a listener
                                    // that handles both sees each such advertisement twice.
                                    Log.d("blescan","autofound - "+device.getName());
                                    mStateListener.onFoundDevice(device,isOfflineEnabled,noOfDatas);
                                    mStateListener.onAutoFoundDevice(device,isOfflineEnabled,noOfDatas);
                                }
                            }
                        }
                    }catch (Exception e){

                    }
                }
            };

    /**
     * Callback used by scanThermyAutoLeDevice. Its body matches mLeAutoScanCallback, including the
     * 25-byte decode window, the 10-or-below cut-off and the dispatch rules, except that unknown
     * devices get onAutoFoundDevice before onFoundDevice. A change to the decoding has to be made
     * in both callbacks.
     */
    private BluetoothAdapter.LeScanCallback mLeThermyAutoScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            try {
                Log.d("blescan","scanningresult");
                if (device == null) {
                    return;
                }

                Log.d("thermyscan", "Device Found : " + device.getName());
                Log.d("autodevicefound", device.getName());

                boolean isOfflineEnabled = false;
                String noOfDatas = "";
                String tempValue = "";
                String timeStamp = "";

                if (device.getName().equals("LORVERIO")) {
                    Log.d("thermyscan", "Device Found2 : " + device.getName());

                    System.out.println("AdvertisementDataLORVERIO0 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + Arrays.toString(scanRecord)+ " Temp : " + bytesToHex(scanRecord).substring(46, 50) +" TimeStamp : " + bytesToHex(scanRecord).substring(38, 46));

                    System.out.println("AdvertisementDataLORVERIO01 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord)+ " Temp : " + bytesToHex(scanRecord).substring(46, 50) +" TimeStamp : " + bytesToHex(scanRecord).substring(38, 46));

                    try {
                        System.out.println("AdvertisementDataLORVERIO1 :  temps : " + bytesToHex(scanRecord).substring(46, 50));

                        System.out.println("AdvertisementDataLORVERIO02 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord).substring(26, 58)+ " Temp : " + bytesToHex(scanRecord).substring(46, 50) +" TimeStamp : " + bytesToHex(scanRecord).substring(38, 46));

                        // Same 25-byte window as in mLeAutoScanCallback: bytes 13 to 37, with a
                        // record shorter than 38 bytes caught by the inner catch and the dispatch
                        // still running.
                        String getScanValue = bytesToHex(scanRecord).substring(26, 76);
                        String s1 = getScanValue.substring(0,2);
                        String s2 = getScanValue.substring(2,4);
                        String s3 = getScanValue.substring(4,6);
                        String s4 = getScanValue.substring(6,8);
                        String s5 = getScanValue.substring(8,10);
                        String s6 = getScanValue.substring(10,12);
                        String s7 = getScanValue.substring(12,14);
                        String s8 = getScanValue.substring(14,16);
                        String s9 = getScanValue.substring(16,18);
                        String s10 = getScanValue.substring(18,20);
                        String s11 = getScanValue.substring(20,22);
                        String s12 = getScanValue.substring(22,24);
                        String s13 = getScanValue.substring(24,26);
                        String s14 = getScanValue.substring(26,28);
                        String s15 = getScanValue.substring(28,30);
                        String s16 = getScanValue.substring(30,32);
                        String s17 = getScanValue.substring(32,34);
                        String s18 = getScanValue.substring(34,36);
                        String s19 = getScanValue.substring(36,38);
                        String s20 = getScanValue.substring(38,40);
                        String s21 = getScanValue.substring(40,42);
                        String s22 = getScanValue.substring(42,44);
                        String s23 = getScanValue.substring(44,46);
                        String s24 = getScanValue.substring(46,48);

                        System.out.println("AdvertisementDataLORVERIO03 : " + bytesToHex(scanRecord).substring(26, 76)+ " split : " + s1+" - "+s2+" - "+s3+" - "+s4+" - "+s5+" - "+s6+" - "+s7+" - "+s8+" - "+s9+" - "+s10+" - "+s11+" - "+s12+" - "+s14+" - "+s15+" - "+s16+" - "+s17+" -  - "+s18+" - "+s19+" - "+s20+" - "+s21+" - "+s22+" - "+s23+" - "+s24);

                        // Same neighbouring-byte XOR: x01 = s1 ^ s2, so 3A and 5C again give 102.
                        long x01  = XORCalculation(Long.parseLong(s1, 16), Long.parseLong(s2, 16));

                        long x02 = XORCalculation(Long.parseLong(s2, 16), Long.parseLong(s3, 16));

                        long x03 = XORCalculation(Long.parseLong(s3, 16), Long.parseLong(s4, 16));

                        long x04 = XORCalculation(Long.parseLong(s4, 16), Long.parseLong(s5, 16));

                        long x05 = XORCalculation(Long.parseLong(s5, 16), Long.parseLong(s6, 16));

                        long x06 = XORCalculation(Long.parseLong(s6, 16), Long.parseLong(s7, 16));

                        long x07 = XORCalculation(Long.parseLong(s7, 16), Long.parseLong(s8, 16));

                        long x08 = XORCalculation(Long.parseLong(s8, 16), Long.parseLong(s9, 16));

                        long x09 = XORCalculation(Long.parseLong(s9, 16), Long.parseLong(s10, 16));

                        long x10 = XORCalculation(Long.parseLong(s10, 16), Long.parseLong(s11, 16));

                        long x11 = XORCalculation(Long.parseLong(s11, 16), Long.parseLong(s12, 16));

                        long x12 = XORCalculation(Long.parseLong(s12, 16), Long.parseLong(s13, 16));

                        long x13 = XORCalculation(Long.parseLong(s13, 16), Long.parseLong(s14, 16));

                        long x14 = XORCalculation(Long.parseLong(s14, 16), Long.parseLong(s15, 16));

                        long x15 = XORCalculation(Long.parseLong(s15, 16), Long.parseLong(s16, 16));

                        XORCalculation(Long.parseLong(s16, 16), Long.parseLong(s17, 16));

                        XORCalculation(Long.parseLong(s17, 16), Long.parseLong(s18, 16));

                        XORCalculation(Long.parseLong(s18, 16), Long.parseLong(s19, 16));

                        XORCalculation(Long.parseLong(s19, 16), Long.parseLong(s20, 16));

                        XORCalculation(Long.parseLong(s20, 16), Long.parseLong(s21, 16));

                        XORCalculation(Long.parseLong(s21, 16), Long.parseLong(s22, 16));

                        XORCalculation(Long.parseLong(s22, 16), Long.parseLong(s23, 16));

                        XORCalculation(Long.parseLong(s23, 16), Long.parseLong(s24, 16));

                        String probe = String.valueOf(x01)+String.valueOf(x02)+String.valueOf(x03)+String.valueOf(x04);

                        System.out.println("AdvertisementDataLORVERIO040 : " + bytesToHex(scanRecord).substring(26, 58)+ " split : " + x01+" - "+x02+" - "+x03+" - "+x04+" - "+x05+" - "+x06+" - "+x07+" - "+x08+" - "+x09+" - "+x10+" - "+x11+" - "+x12+" - "+x13+" - "+x14+" - "+x15+ ", Probe - " + probe);

                        // Skipped when x01 to x04 are all zero; otherwise x07–x10 give the seconds
                        // value and x11 with padded x12 the reading, exactly as in the other auto
                        // callback.
                        if(probe.equals("0000")){

                            System.out.println("AdvertisementDataLORVERIO--- : " + bytesToHex(scanRecord).substring(26, 58)+ " split : " + x01+" - "+x02+" - "+x03+" - "+x04+" - "+x05+" - "+x06+" - "+x07+" - "+x08+" - "+x09+" - "+x10+" - "+x11+" - "+x12);

                        } else {

                            String p01 = Long.toHexString(x01);
                            String p02 = Long.toHexString(x02);
                            String p03 = Long.toHexString(x03);
                            String p04 = Long.toHexString(x04);
                            String p05 = Long.toHexString(x05);
                            String p06 = Long.toHexString(x06);
                            String p07 = Long.toHexString(x07);
                            String p08 = Long.toHexString(x08);
                            String p09 = Long.toHexString(x09);
                            String p10 = Long.toHexString(x10);

                            if(p07.length() < 2) {
                                p07 = "0" + p07;
                            }
                            if(p08.length() < 2) {
                                p08 = "0" + p08;
                            }
                            if(p09.length() < 2) {
                                p09 = "0" + p09;
                            }
                            if(p10.length() < 2) {
                                p10 = "0" + p10;
                            }

                            String tempstamp = p07+p08+p09+p10;
                            long epoch = Long.parseLong(tempstamp, 16);

                            timeStamp = epochToIso8601(epoch);

                            String p12 = Long.toHexString(x12);
                            if(p12.length() < 2) {
                                p12 = "0" + p12;
                            }

                            String tempvalue = Long.toHexString(x11)+p12;

                            Log.d("tempnew",tempvalue+" time : "+epoch+" , "+tempstamp);

                            // Hex digits from x11 and x12, e.g. "e42", parse to 3650 and become
                            // 36.5 after the division below.
                            int devicevaluenew = Integer.parseInt(tempvalue, 16);

                            System.out.println("AdvertisementDataLORVERIO2 : " + devicevaluenew);

                            Double tempF = Double.parseDouble(String.valueOf(devicevaluenew))/100;

                            System.out.println("AdvertisementDataLORVERIO3 : " + tempF + " Probe Id - " + p01+"-"+p02+"-"+p03+"-"+p04+"-"+p05+"-"+p06);

                            tempValue = Constant.convertCelciusToFerenhit(String.valueOf(tempF));

                            System.out.println("AdvertisementDataLORVERIO4 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord)+ " Temp : " + String.valueOf(tempF) +" TimeStamp : " + timeStamp);

                            // Values of 10 or below are dropped here as in the other auto
                            // callback.
                            if (tempF != 0) {
                                String aData = String.valueOf(tempF);

                                System.out.println("AdvertisementDataLORVERIO5 :  Temp : " + aData +" TimeStamp : " + timeStamp);

                                if(tempF > 10) {
                                    mStateListener.onThermyOfflineFeverwatchData(aData, timeStamp);
                                }

                            }

                        }

                    }catch (Exception ex){

                        System.out.println("AdvertisementDataHELYXONE : " + ex.getMessage());

                    }
                }

                if (device.getName().equals("LORVERIO FEVERWATCH")) {

                    System.out.println("AdvertisementData1 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord));

                    String enscryptedString = ScanUtils.byteArrayToHexString1(scanRecord).substring(19, 55);

                    String atmStamp = enscryptedString.substring(22, 30);

                    String timestampUTC = ScanUtils.getAdvTimestamp(atmStamp);

                    String fwTimeStamp = ScanUtils.convertUTCtimetoLocalTime(timestampUTC, 8);

                    String fwTempValue = ScanUtils.getAdvTemperature(enscryptedString.substring(33, 36));

                    isOfflineEnabled = false;

                    String sync = enscryptedString.substring(12, 14);
                    if(sync.equals("01")) {
                        isOfflineEnabled = true;
                    }

                    noOfDatas = enscryptedString.substring(30, 32);

                    mStateListener.onOfflineFeverwatchData(fwTempValue,fwTimeStamp);

                    Log.d("advertisementAuto",enscryptedString+" , "+timestampUTC+" , "+fwTimeStamp+" , "+fwTempValue+" , "+isOfflineEnabled+" , "+noOfDatas);

                }else if (device.getName().equals("LORVERIO")) {

                    Log.d("advertisementAuto"," ,  , "+timeStamp+" , "+tempValue+" , false , ");

                }

                Log.d("devicescanlist", device.getName() + " Mac id " + device.getAddress());

                // scan_type 1 only announces. Otherwise known devices are connected, or announced
                // in the case of the second temperature family, and unknown ones are announced
                // twice.
                if (scan_type == 1) {

                    Log.d("blescan","autofound - "+device.getName());
                    mStateListener.onAutoFoundDevice(device,isOfflineEnabled,noOfDatas);
                } else {

                    if(device != null) {
                        String deviceAddress = device.getAddress();

                        Log.d("autodevice_details", device.getName() + " Mac id " + deviceAddress);
                        if(HomeActivity.checkDeviceExist(deviceAddress)) {

                            if (device.getName().equals("LORVERIO")) {

                                mStateListener.onFoundDevice(device,isOfflineEnabled,noOfDatas);

                            }else {

                                connect(device,isOfflineEnabled,noOfDatas);

                            }

                        } else {
                            // AutoFound comes before Found here, the reverse of the order in
                            // mLeAutoScanCallback.
                            Log.d("blescan","autofound - "+device.getName());
                            mStateListener.onAutoFoundDevice(device,isOfflineEnabled,noOfDatas);
                            mStateListener.onFoundDevice(device,isOfflineEnabled,noOfDatas);
                        }
                    }
                }
            }catch (Exception ex){

            }
        }
    };

    /**
     * Binds one device type's service. Codes: 0 SpO2, 1 first temperature, 2 BP, 3 glucose, 4
     * second BP, 5 third BP, 6 second glucose, 7 ECG, 8 second temperature; any other value does
     * nothing. BIND_AUTO_CREATE starts the service if needed. The reference becomes usable only
     * when the matching ServiceConnection's onServiceConnected runs later.
     */
    public void bindService(Context mContext, int device_type) {

        if (device_type == 0) {
            Intent spoIntent = new Intent(mContext, BluetoothLeSpoService.class);
            mContext.bindService(spoIntent, mServiceSpoConnection, Context.BIND_AUTO_CREATE);
        } else if (device_type == 1) {
            Intent spoIntent = new Intent(mContext, BluetoothLetempService.class);
            mContext.bindService(spoIntent, mServicetempConnection, Context.BIND_AUTO_CREATE);
        } else if(device_type == 2) {
            Intent spoIntent = new Intent(mContext, BluetoothLeBPService.class);
            mContext.bindService(spoIntent, mServiceBPConnection, Context.BIND_AUTO_CREATE);
        } else if(device_type == 3) {
            Intent spoIntent = new Intent(mContext, BluetoothLeBGMService.class);
            mContext.bindService(spoIntent, mServiceBGMConnection, Context.BIND_AUTO_CREATE);
        }else if(device_type == 4) {
            Intent spoIntent = new Intent(mContext, BluetoothLeMCBPService.class);
            mContext.bindService(spoIntent, mServiceMCBPConnection, Context.BIND_AUTO_CREATE);
        }else if(device_type == 5) {
            Intent spoIntent = new Intent(mContext, BluetoothLeOmronBPService.class);
            mContext.bindService(spoIntent, mServiceOmronBPConnection, Context.BIND_AUTO_CREATE);
        }else if(device_type == 6) {
            Intent spoIntent = new Intent(mContext, BluetoothLeACCGlucoService.class);
            mContext.bindService(spoIntent, mServiceACBGMConnection, Context.BIND_AUTO_CREATE);
        }else if(device_type == 7) {
            Intent spoIntent = new Intent(mContext, BluetoothLeECGService.class);
            mContext.bindService(spoIntent, mServiceECGConnection, Context.BIND_AUTO_CREATE);
        } else if (device_type == 8) {
            Intent spoIntent = new Intent(mContext, BluetoothLeThermytempService.class);
            mContext.bindService(spoIntent, mServicethermytempConnection, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * ECG-only variant that stores the activity before binding, so mServiceECGConnection can pass
     * it to initialize(). Every other type is ignored.
     */
    public void bindServiceNew(Activity mContext, int device_type) {
        if(device_type == 7) {

            this.ecgActivity = mContext;

            Intent spoIntent = new Intent(mContext, BluetoothLeECGService.class);
            mContext.bindService(spoIntent, mServiceECGConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Codes match bindService. Exceptions are swallowed, so unbinding a type that was never bound,
     * which makes the platform throw, has no effect.
     */
    public void unbindService(Context mContext, int device_type) {

        try {
            if (device_type == 0) {
                mContext.unbindService(mServiceSpoConnection);
            } else if (device_type == 1) {
                mContext.unbindService(mServicetempConnection);
            } else if (device_type == 2) {
                mContext.unbindService(mServiceBPConnection);
            } else if (device_type == 3) {
                mContext.unbindService(mServiceBGMConnection);
            } else if (device_type == 4) {
                mContext.unbindService(mServiceMCBPConnection);
            } else if (device_type == 5) {
                mContext.unbindService(mServiceOmronBPConnection);
            } else if (device_type == 6) {
                mContext.unbindService(mServiceACBGMConnection);
            } else if (device_type == 7) {
                mContext.unbindService(mServiceECGConnection);
            }  else if (device_type == 8) {
                mContext.unbindService(mServicethermytempConnection);
            }
        }catch (Exception ex){

        }

    }

    /**
     * Same binding as bindService with type 1.
     */
    public void bindtempService(Context mContext) {
        Intent spoIntent = new Intent(mContext, BluetoothLetempService.class);
        mContext.bindService(spoIntent, mServicetempConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unlike unbindService, this does not catch, so calling it while not bound throws to the
     * caller.
     */
    public void unbindtempService(Context mContext) {
        mContext.unbindService(mServicetempConnection);
    }
    //Service connection manager
    private final ServiceConnection mServiceSpoConnection = new ServiceConnection() {
        // Takes the service from its LocalBinder and initializes it. A false result from
        // initialize() is only logged, and the reference is kept.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeSpoService = ((BluetoothLeSpoService.LocalBinder) service).getService();
            if (!mBluetoothLeSpoService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With the field null, later SpO2 connect() calls throw and return false until the
            // service is bound again.
            mBluetoothLeSpoService = null;
        }
    };

    private final ServiceConnection mServicethermytempConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Assigns the static field, so the instance survives into any code that reads it
            // statically.
            mBluetoothLethermytempService = ((BluetoothLeThermytempService.LocalBinder) service).getService();
            if (!mBluetoothLethermytempService.initialize()) {
                Log.e("thermy", "Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared on an unexpected service loss as well, after which second-family connect()
            // calls return false.
            mBluetoothLethermytempService = null;
            Log.e("thermy", "Disconnected");
        }
    };

    //Service connection manager
    private final ServiceConnection mServicetempConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLetempService = ((BluetoothLetempService.LocalBinder) service).getService();
            if (!mBluetoothLetempService.initialize()) {
                Log.e("feaverwatch", "Unable to initialize Bluetooth");
            }

            // Every new binding resets BluetoothLetempService.block to 1 and empties
            // Constant.offlinedatalist, so offline records gathered before a rebind are dropped.
            BluetoothLetempService.block=1;
            Constant.offlinedatalist.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Sync() reads this static field too, so it throws while the field is null.
            mBluetoothLetempService = null;
            Log.e("feaverwatch", "Disconnected");
        }
    };

    //Service connection manager
    private final ServiceConnection mServiceBPConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeBPService = ((BluetoothLeBPService.LocalBinder) service).getService();
            if (!mBluetoothLeBPService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeBPService = null;
        }
    };

    /**
     * Binding for type 4, the second BP family.
     */
    private final ServiceConnection mServiceMCBPConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeMCBPService = ((BluetoothLeMCBPService.LocalBinder) service).getService();
            if (!mBluetoothLeMCBPService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeMCBPService = null;
        }
    };

    /**
     * Binding for type 5, the BP family that connect() binds on each attempt.
     */
    private final ServiceConnection mServiceOmronBPConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeOmronBPService = ((BluetoothLeOmronBPService.LocalBinder) service).getService();
            if (!mBluetoothLeOmronBPService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeOmronBPService = null;
        }
    };

    private final ServiceConnection mServiceBGMConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeBGMService = ((BluetoothLeBGMService.LocalBinder) service).getService();
            if (!mBluetoothLeBGMService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeBGMService = null;
        }
    };

    /**
     * Binding for type 6, the substring-matched glucose family.
     */
    private final ServiceConnection mServiceACBGMConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeACBGMService = ((BluetoothLeACCGlucoService.LocalBinder) service).getService();
            if (!mBluetoothLeACBGMService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeACBGMService = null;
        }
    };

    /**
     * Binding for type 7; initialize() receives ecgActivity, which only bindServiceNew sets.
     */
    private final ServiceConnection mServiceECGConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Here initialize takes the stored activity instead of no argument as in the other
            // connections.
            mBluetoothLeECGService = ((BluetoothLeECGService.LocalBinder) service).getService();
            if (!mBluetoothLeECGService.initialize(ecgActivity)) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeECGService = null;
        }
    };

    /**
     * Sorts dateList, moves every date earlier than now into a separate list and removes those
     * from dateList. Each past date is then formatted as hour, minute, AM/PM, day and month, and
     * getSortTime is searched for an entry whose date text matches; the first match's temp is
     * logged. Only log lines result. The comparator orders by getTime, exactly as Date's natural
     * order does.
     */
    private void getSortingTimeFilterNew(){

        Collections.sort(dateList);

        Comparator<Date> comDates = new Comparator<Date>() {
            @Override
            public int compare(Date o1, Date o2) {

                if (o1.getTime() > o2.getTime()) {
                    return 1;
                } else if (o1.getTime() < o2.getTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };

        Collator.getInstance();

        List<Date> mArchieveDate = new ArrayList<>();

        for (Date e : dateList) {

            // A negative result means e is earlier than this moment; a date equal to now to the
            // millisecond stays in dateList.
            int check = comDates.compare(e,new Date());

            if(check < 0){
                mArchieveDate.add(e);
            }
        }

        // removeAll runs after the loop, so dateList is never modified while it is being iterated.
        dateList.removeAll(mArchieveDate);

        for(int i=0; i<mArchieveDate.size(); i++){

            // The pattern has no year, so dates in different years with the same day, month and
            // minute produce the same text and match the same entry.
            String str = new SimpleDateFormat("hh:mm a, dd MMM").format(mArchieveDate.get(i));

            Log.d(TAG,str);

            for(int j=0; j<getSortTime.size(); j++){

                // Stops at the first matching entry; every non-matching entry before it adds one
                // more log line.
                if(str.contentEquals(getSortTime.get(j).get("date"))) {
                    Log.d(TAG, "Store Offline Data" + String.valueOf(getSortTime.get(j).get("temp")));
                    break;
                }else{
                    Log.d(TAG,str);
                }

            }
        }
    }

    /**
     * Parses the last element of addList with the same year-less pattern and compares it with the
     * current time. Both branches log the temp of every getAddTimeInterval entry. An empty addList
     * makes get(-1) throw, and that or a parse failure is swallowed by the catch.
     */
    private void setGetSortTimeFilter() {

        try {

            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a, dd MMM");

            Calendar currentDate = Calendar.getInstance();
            Calendar dateSpecified = Calendar.getInstance();

            // Only the final element of addList is parsed; earlier ones play no part.
            dateSpecified.setTimeInMillis(formatter.parse(addList.get(addList.size() - 1)).getTime());

            if (currentDate.before(dateSpecified)) {

                for (int i = 0; i < getAddTimeInterval.size(); i++) {

                    Log.d(TAG, "Store Offline Data" + String.valueOf(getAddTimeInterval.get(i).get("temp")));

                }
            } else {
                for (int i = 0; i < getAddTimeInterval.size(); i++) {

                        Log.d(TAG, "Store Offline Data" + String.valueOf(getAddTimeInterval.get(i).get("temp")));

                }
            }

        } catch (Exception ex){

        }
    }

    /**
     * Inputs of the two time helpers above: dateList for getSortingTimeFilterNew and addList for
     * setGetSortTimeFilter. getSortTime and getAddTimeInterval hold maps read through the keys
     * "date" and "temp".
     */
    List<Date> dateList = new ArrayList<Date>();
    List<String> addList = new ArrayList<String>();
    List<String> subList = new ArrayList<>();
    public ArrayList<byte[]> offlineDataList = new ArrayList<>();
    boolean isOne = false, isAllow_reset = false, isAllow_syn = false;
    boolean isAllowReadTemp= false, isBlackReadTemp= false;
    private ArrayList<HashMap<String, String>> getSortTime = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> getAddTimeInterval = new ArrayList<HashMap<String, String>>();
    public int timeAddInterval = 0, timeSubInterval = 0, tempCount = 0;
    public final int REQUEST_ENABLE_BT = 1;

    /**
     * SpO2 receiver, registered with type 0. Connect and disconnect update mIsConnected, and
     * disconnect also clears SPOConnectedAddress and both shared characteristics. On service
     * discovery the characteristics are looked up first, the listener is told, and only then is
     * notification enabled on chReceiveData. Data actions forward their extras to the listener,
     * each inside its own catch.
     */
    private final BroadcastReceiver mGattUpdateSpoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Adapter state changes are only logged; this block runs before, and independently of,
            // the GATT action chain below.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d("bluetooth","Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("bluetooth","Turning Bluetooth off...");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d("bluetooth","Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("bluetooth","Turning Bluetooth on...");
                        break;
                }
            }

            // Action strings must match the ones the SpO2 service broadcasts; they are also listed
            // in makeGattUpdateIntentFilter, which decides what reaches this receiver.
            if ("com.lorverio.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                Log.d("spostatus","SPOConnected");

                mStateListener.onSpoConnected();
                mIsConnected = true;

            } else if ("com.lorverio.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

                Log.d("spostatus","SPODisconnected");

                // Cleared to an empty string rather than removed, so readers of this key see ""
                // after a disconnect.
                Injection.getSharedPreference().put("SPOConnectedAddress","");

                mStateListener.onSpoDisconnected();

                // With these null, isChangeNameAvailable returns false and changeBtName writes
                // nothing until services are discovered again.
                chReceiveData = null;
                chModifyName = null;
                mIsConnected = false;

            } else if ("com.lorverio.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

                Log.d("spostatus","SPODiscovered");

                try {

                    // Order matters: setCharacteristicNotification uses chReceiveData, which
                    // initCharacteristic fills. If the data service is missing, the field keeps
                    // its earlier value or stays null.
                    initCharacteristic();
                    mStateListener.onServicesDiscovered();
                    mBluetoothLeSpoService.setCharacteristicNotification(chReceiveData, true);

                }catch (Exception ex){

                }

            } else if ("com.lorverio.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                try {
                    // Plain data action: the text is logged and not forwarded.
                    final String aData = intent.getStringExtra("com.lorverio.bluetooth.le.EXTRA_DATA");
                    Log.e(TAG, "onReceive: " + aData);
                } catch (Exception ex){

                }
            }else if ("com.lorverio.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE".equals(action)) {
                try {
                    final byte[] aData = intent.getByteArrayExtra("com.lorverio.bluetooth.le.EXTRA_DATA");
                    mStateListener.onSpoReceiveData(aData);
                } catch (Exception ex){

                }
            }else if ("com.lorverio.bluetooth.le.ACTION_PULSE_DATA_AVAILABLE".equals(action)) {
                // Pulse bytes go to the listener before the pleth bytes, so if the first call
                // throws, the pleth wave from that intent is skipped.
                try {
                    final byte[] aData = intent.getByteArrayExtra("com.lorverio.bluetooth.le.EXTRA_PULSE_DATA");
                    mStateListener.onPulseReceiveData(aData);
                    final byte[] pData = intent.getByteArrayExtra("com.lorverio.bluetooth.le.EXTRA_PGRAPH_DATA");
                    mStateListener.onPlethWaveReceived(pData);
                } catch (Exception ex){

                }
            }else if ("com.lorverio.bluetooth.le.ACTION_OXISPO_DATA_AVAILABLE".equals(action)) {
                try {
                    final String aData = intent.getStringExtra("com.lorverio.bluetooth.le.EXTRA_OXI_DATA");
                    Log.d("OxiValuesin","true / "+aData);
                    mStateListener.onOxiReceiveData(aData);
                } catch (Exception ex){

                }
            }else if ("com.lorverio.bluetooth.le.ACTION_OXIRPM_DATA_AVAILABLE".equals(action)) {
                try {
                    final String aData = intent.getStringExtra("com.lorverio.bluetooth.le.EXTRA_RPM_DATA");
                    Log.d("OxiValuesin","true / "+aData);
                    mStateListener.onRPMReceiveData(aData);
                } catch (Exception ex){

                }
            }

        }
    };

    /**
     * Receiver for the second temperature family, registered with type 8. Its actions use their
     * own prefix, but connect and disconnect update the shared mConnected field.
     */
    private final BroadcastReceiver mGattthermytempUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.example.bluetooth.le.thermy.ACTION_GATT_CONNECTED".equals(action)) {
                mConnected = true;
                Log.d("thermy","Connected");

                // Only this receiver calls onThermyConnected and onThermyDisconnected; the first
                // family uses onFWConnected and onFWDisconnected.
                mStateListener.onThermyConnected();

            } else if ("com.example.bluetooth.le.thermy.ACTION_GATT_DISCONNECTED".equals(action)) {
                mConnected = false;

                mStateListener.onThermyDisconnected();
                Log.d("thermy","Disconnected");

                // The disconnect handler writes FWConnectedAddress, not ThermyConnectedAddress.
                Injection.getSharedPreference().put("FWConnectedAddress","");

            } else if ("com.example.bluetooth.le.thermy.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

                Injection.getSharedPreference().getString("noofdatas");

                Log.d("thermy","service discovered");

                // Service discovery sets enableOffline and clears disableOffline, sync and
                // enableHTIndication on BluetoothLeThermytempService's static flags; no listener
                // event is sent for it.
                BluetoothLeThermytempService.enableOffline = true;
                BluetoothLeThermytempService.disableOffline = false ;
                BluetoothLeThermytempService.sync = false ;
                BluetoothLeThermytempService.enableHTIndication = false ;

            }
        }


    };



    /**
     * ECG receiver, registered with type 7. It only logs connection changes and the three lead
     * values; nothing reaches the listener.
     */
    private final BroadcastReceiver mGattUpdateECGReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d("bluetooth","Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("bluetooth","Turning Bluetooth off...");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d("bluetooth","Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("bluetooth","Turning Bluetooth on...");
                        break;
                }
            }

            if ("com.lorverio.bluetooth.le.ecg.ACTION_GATT_CONNECTED".equals(action)) {

                Log.d("ECGStatus", "ECGConnected");

            } else if ("com.lorverio.bluetooth.le.ecg.ACTION_GATT_DISCONNECTED".equals(action)) {

                Log.d("ECGStatus", "ECGDisconnected");

            } else if ("com.lorverio.bluetooth.le.ecg.ACTION_DATA_AVAILABLE".equals(action)) {
                Log.d("ECGStatus","ECGData Available");

                try {
                    // Each lead is read with a default of 0.00 when the extra is missing; these
                    // reads are repeated in the log line below.
                    intent.getDoubleExtra("com.lorverio.bluetooth.le.ecg.EXTRA_LEAD1_DATA", 0.00);
                    intent.getDoubleExtra("com.lorverio.bluetooth.le.ecg.EXTRA_LEAD2_DATA", 0.00);
                    intent.getDoubleExtra("com.lorverio.bluetooth.le.ecg.EXTRA_LEAD3_DATA", 0.00);

                    Log.e(TAG, "onReceiveLead: " + intent.getDoubleExtra("com.lorverio.bluetooth.le.ecg.EXTRA_LEAD1_DATA", 0.00) + " , "+intent.getDoubleExtra("com.lorverio.bluetooth.le.ecg.EXTRA_LEAD2_DATA", 0.00)+" , "+intent.getDoubleExtra("com.lorverio.bluetooth.le.ecg.EXTRA_LEAD3_DATA", 0.00) );
                }catch (Exception ex){

                }

            }
        }
    };

    /**
     * Receiver for type 2. Its action strings are the same ones the type 4 and type 5 receivers
     * use, so each of them that is registered handles every BP broadcast. initBPCharacteristic
     * always reads the service list of mBluetoothLeBPService.
     */
    private final BroadcastReceiver mGattUpdateBPReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d("bluetooth","Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("bluetooth","Turning Bluetooth off...");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d("bluetooth","Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("bluetooth","Turning Bluetooth on...");
                        break;
                }
            }

            if ("com.lorverio.bp.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                mStateListener.onBPConnected();
                mIsConnected = true;

            } else if ("com.lorverio.bp.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

                // Clears the BP address key shared by all three BP families.
                Injection.getSharedPreference().put("BPConnectedAddress","");

                mStateListener.onBPDisconnected();

                chReceiveData = null;
                chModifyName = null;
                mIsConnected = false;

            } else if ("com.lorverio.bp.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

                try {

                    initBPCharacteristic();
                    mStateListener.onServicesDiscovered();

                    // Notification is enabled on this receiver's own service after the shared
                    // characteristics are filled.
                    mBluetoothLeBPService.setCharacteristicNotifications(chReceiveData, true);

                }catch (Exception ex){

                }

            } else if ("com.lorverio.bp.bluetooth.le.ACTION_DEVICE_READY".equals(action)) {

                mStateListener.onBPDeviceReady();

            }else if ("com.lorverio.bp.bluetooth.le.ACTION_DATA_STATUS".equals(action)) {

                final String aData1 = intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_AIRPRESURE_STATUS");
                Log.e("datastatus1",aData1);

                try {
                    // Air-pressure status is passed first and heart-rate status second, matching
                    // onBPStatus's parameter order.
                    mStateListener.onBPStatus(intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_AIRPRESURE_STATUS"), intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_HEARTRATE_STATUS"));
                }catch (Exception ex){

                }

            }else if ("com.lorverio.bp.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE".equals(action)) {

                try {
                    // The reading arrives under an action whose name mentions SpO2 but carries
                    // systolic, diastolic and pulse strings, passed in that order.
                    mStateListener.onBPReceiveData(intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_SYSTOLIC"), intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_DIASTOLIC"), intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_PULSE"));
                }catch (Exception ex){

                }
            }
        }

         };


    /**
     * Receiver for type 4; the same as the type 2 receiver except for the service on which
     * notifications are enabled.
     */
    private final BroadcastReceiver mGattUpdateMCBPReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d("bluetooth","Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("bluetooth","Turning Bluetooth off...");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d("bluetooth","Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("bluetooth","Turning Bluetooth on...");
                        break;
                }
            }

            if ("com.lorverio.bp.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                mStateListener.onBPConnected();
                mIsConnected = true;

            } else if ("com.lorverio.bp.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

                Injection.getSharedPreference().put("BPConnectedAddress","");

                mStateListener.onBPDisconnected();

                chReceiveData = null;
                chModifyName = null;
                mIsConnected = false;

            } else if ("com.lorverio.bp.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

                try {

                    initBPCharacteristic();
                    mStateListener.onServicesDiscovered();

                    // Notifications go through mBluetoothLeMCBPService, although the
                    // characteristics were looked up on mBluetoothLeBPService's list.
                    mBluetoothLeMCBPService.setCharacteristicNotifications(chReceiveData, true);

                }catch (Exception ex){

                }

            } else if ("com.lorverio.bp.bluetooth.le.ACTION_DEVICE_READY".equals(action)) {

                mStateListener.onBPDeviceReady();

            }else if ("com.lorverio.bp.bluetooth.le.ACTION_DATA_STATUS".equals(action)) {

                final String aData1 = intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_AIRPRESURE_STATUS");
                Log.e("datastatus1",aData1);

                try {
                    mStateListener.onBPStatus(intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_AIRPRESURE_STATUS"), intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_HEARTRATE_STATUS"));
                }catch (Exception ex){

                }

            }else if ("com.lorverio.bp.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE".equals(action)) {

                try {
                    mStateListener.onBPReceiveData(intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_SYSTOLIC"), intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_DIASTOLIC"), intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_PULSE"));
                }catch (Exception ex){

                }
            }
        }
    };


    /**
     * Receiver for type 5. It handles the same BP actions plus a measurement action.
     */
    private final BroadcastReceiver mGattUpdateOmronBPReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d("bluetooth","Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("bluetooth","Turning Bluetooth off...");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d("bluetooth","Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("bluetooth","Turning Bluetooth on...");
                        break;
                }
            }

            if ("com.lorverio.bp.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                mStateListener.onBPConnected();
                mIsConnected = true;

            } else if ("com.lorverio.bp.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

                Injection.getSharedPreference().put("BPConnectedAddress","");

                mStateListener.onBPDisconnected();

                chReceiveData = null;
                chModifyName = null;
                mIsConnected = false;

            } else if ("com.lorverio.bp.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

                try {

                    initBPCharacteristic();
                    mStateListener.onServicesDiscovered();

                    mBluetoothLeOmronBPService.setCharacteristicNotifications(chReceiveData, true);

                }catch (Exception ex){

                }

            } else if ("com.lorverio.bp.bluetooth.le.ACTION_DEVICE_READY".equals(action)) {

                mStateListener.onBPDeviceReady();

            }else if ("com.lorverio.bp.bluetooth.le.ACTION_DATA_STATUS".equals(action)) {

                final String aData1 = intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_AIRPRESURE_STATUS");
                Log.e("datastatus1",aData1);

                try {
                    mStateListener.onBPStatus(intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_AIRPRESURE_STATUS"), intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_HEARTRATE_STATUS"));
                }catch (Exception ex){

                }

            }else if ("com.lorverio.bp.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE".equals(action)) {

                try {
                    mStateListener.onBPReceiveData(intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_SYSTOLIC"), intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_DIASTOLIC"), intent.getStringExtra("com.lorverio.bp.bluetooth.le.EXTRA_PULSE"));
                }catch (Exception ex){

                }
            }else if ("com.lorverio.bp.bluetooth.le.ACTION_MEASUREMENT_DATA_AVAILABLE".equals(action)) {

                try {
                    // The Serializable extra is passed on as it is; its type is decided by the
                    // service that sends it.
                    mStateListener.onBPMeasurementReceiveData(intent.getSerializableExtra("com.lorverio.bp.bluetooth.le.EXTRA_MEASUREMENT"));
                }catch (Exception ex){

                }
            }

        }
    };


    /**
     * Glucose receiver, registered with type 3. Connect and disconnect update mIsConnected and the
     * shared characteristics as the SpO2 receiver does. Discovery resolves the characteristics
     * through initBGMCharacteristic and enables notification on mBluetoothLeBGMService.
     * Measurement-flow events (ready, countdown text, take blood, error) and the final mmol and
     * mg/dL strings are forwarded to the listener.
     */
    private final BroadcastReceiver mGattUpdateBGMReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d("bluetooth","Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("bluetooth","Turning Bluetooth off...");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d("bluetooth","Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("bluetooth","Turning Bluetooth on...");
                        break;
                }
            }

            if ("com.lorverio.bgm.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                mStateListener.onBGMConnected();
                mIsConnected = true;

            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

                Injection.getSharedPreference().put("BPConnectedAddress","");

                mStateListener.onBGMDisconnected();

                chReceiveData = null;
                chModifyName = null;
                mIsConnected = false;

            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

                try {

                    initBGMCharacteristic();
                    mStateListener.onBGMServicesDiscovered();

                    // Notification needs chReceiveData from the lookup just before; a missing
                    // characteristic throws into the catch and no data will flow.
                    mBluetoothLeBGMService.setCharacteristicNotifications(chReceiveData, true);

                }catch (Exception ex){

                }

            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_DEVICE_READY".equals(action)) {

                mStateListener.onBGMDeviceReady();

            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_COUNTDOWN".equals(action)) {

                // The countdown arrives as text and is forwarded unchanged.
                mStateListener.onBGMCountDown(intent.getStringExtra("com.lorverio.bgm.bluetooth.le.EXTRA_COUNTDOWN"));

            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_TAKE_BLOOD".equals(action)) {

                mStateListener.onBGMTakeBlood();
            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_ERROR".equals(action)) {

                mStateListener.onBGMError();
            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_BGM_DATA_AVAILABLE".equals(action)) {

                try {
                    mStateListener.onBGMReceiveData(intent.getStringExtra("com.lorverio.bgm.bluetooth.le.EXTRA_MMOL"), intent.getStringExtra("com.lorverio.bgm.bluetooth.le.EXTRA_MGDL"));
                }catch (Exception ex){

                }
            }
        }
    };

    /**
     * Receiver for type 6. It shares the glucose action strings with the type 3 receiver but does
     * not enable notifications on discovery. It also forwards a Serializable measurement and shows
     * a toast when its service reports a connection error.
     */
    private final BroadcastReceiver mGattUpdateACBGMReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d("bluetooth","Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("bluetooth","Turning Bluetooth off...");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d("bluetooth","Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("bluetooth","Turning Bluetooth on...");
                        break;
                }
            }

            if ("com.lorverio.bgm.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                mStateListener.onBGMConnected();
                mIsConnected = true;

            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

                Injection.getSharedPreference().put("BPConnectedAddress","");

                mStateListener.onBGMDisconnected();

                chReceiveData = null;
                chModifyName = null;
                mIsConnected = false;

            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

                try {

                    initBGMCharacteristic();
                    // Only characteristics and the listener here; nothing is written to the
                    // service on discovery.
                    mStateListener.onBGMServicesDiscovered();

                }catch (Exception ex){

                }

            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_DEVICE_READY".equals(action)) {

                mStateListener.onBGMDeviceReady();

            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_COUNTDOWN".equals(action)) {

                mStateListener.onBGMCountDown(intent.getStringExtra("com.lorverio.bgm.bluetooth.le.EXTRA_COUNTDOWN"));

            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_TAKE_BLOOD".equals(action)) {

                mStateListener.onBGMTakeBlood();
            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_ERROR".equals(action)) {

                mStateListener.onBGMError();
            } else if ("com.lorverio.bgm.bluetooth.le.ACTION_BGM_DATA_AVAILABLE".equals(action)) {

                try {
                    mStateListener.onBGMReceiveData(intent.getStringExtra("com.lorverio.bgm.bluetooth.le.EXTRA_MMOL"), intent.getStringExtra("com.lorverio.bgm.bluetooth.le.EXTRA_MGDL"));
                }catch (Exception ex){

                }
            }else if ("com.lorverio.BGM.bluetooth.le.ACTION_MEASUREMENT_DATA_AVAILABLE".equals(action)) {

                try {
                    // The measurement object is passed on unchanged, as in the type 5 receiver.
                    mStateListener.onBGMMeasurementReceiveData(intent.getSerializableExtra("com.lorverio.bgm.bluetooth.le.EXTRA_MEASUREMENT"));
                }catch (Exception ex){

                }
            }else if ("com.lorverio.BGM.bluetooth.le.ACTION_MEASUREMENT_CONNECTION_ERROR".equals(action)) {

                // The toast is shown on the receiver's context, not on mContext.
                Toast.makeText(context,"Please unpair glucometer and pair it again!!", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Receiver for the first temperature family, registered with type 1. Connect sets mConnected
     * and clears Constant.isFWDisconnected, which mLeFeverWatchAutoScanCallback checks before
     * reporting advertised readings. Disconnect clears FWConnectedAddress.
     */
    private final BroadcastReceiver mGatttempUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                mConnected = true;
                // Nothing in this receiver sets Constant.isFWDisconnected back to true; the
                // disconnect handler leaves it unchanged.
                Constant.isFWDisconnected = false;

                mStateListener.onFWConnected();

            } else if ("com.example.bluetooth.temp.ACTION_GATT_DISCONNECTED".equals(action)) {
                mConnected = false;

                mStateListener.onFWDisconnected();

                Injection.getSharedPreference().put("FWConnectedAddress","");

            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

                BluetoothLetempService.enableOffline = true ;
                BluetoothLetempService.disableOffline = false ;
                BluetoothLetempService.sync = false ;
                BluetoothLetempService.enableHTIndication = false ;

                // The static flags are reset before enableTXNotification is called.
                BluetoothLetempService.enableTXNotification();

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

                try {
                    final String aData = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");

                    String temp ="";

                    // Readings longer than five characters are cut to the first five: "36.625"
                    // becomes "36.62", while "36.5" passes unchanged. The second listener argument
                    // is always 0.
                    if (aData.length() > 5) {
                        temp = aData.substring(0, 5);
                    } else {
                        temp = aData;
                    }

                    mStateListener.onFeverwatchData(temp, 0);
                }catch (Exception ex){
                    Log.d("excep",String.valueOf(ex));
                }

            } else if ("com.example.bluetooth.le.ACTION_BAT_DATA_AVAILABLE".equals(action)) {
                try {
                    // The battery text is forwarded as it arrives; a failure is logged rather than
                    // swallowed.
                    final String battery = intent.getStringExtra("com.example.bluetooth.le.EXTRABAT_DATA");
                    mStateListener.onBatteryUpdateData(battery);
                }catch (Exception ex){
                    Log.d("excep",String.valueOf(ex));
                }
            }

        }


    };


    /**
     * One filter covers every device family and is shared by all receivers, so each registered
     * receiver is woken for all these actions and picks out its own by comparing action strings.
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

        // The first temperature family's disconnect action uses a "temp" segment where its other
        // actions use "le"; the receiver compares against the same strings.
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.temp.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_BAT_DATA_AVAILABLE");

        intentFilter.addAction("com.lorverio.bp.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.lorverio.bp.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.lorverio.bp.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.lorverio.bp.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.lorverio.bp.bluetooth.le.ACTION_DATA_STATUS");
        intentFilter.addAction("com.lorverio.bp.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE");

        intentFilter.addAction("com.lorverio.bgm.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.lorverio.bgm.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.lorverio.bgm.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.lorverio.bgm.bluetooth.le.ACTION_COUNTDOWN");
        intentFilter.addAction("com.lorverio.bgm.bluetooth.le.ACTION_TAKE_BLOOD");
        intentFilter.addAction("com.lorverio.bgm.bluetooth.le.ACTION_ERROR");
        intentFilter.addAction("com.lorverio.bgm.bluetooth.le.ACTION_DEVICE_READY");
        intentFilter.addAction("com.lorverio.bgm.bluetooth.le.ACTION_BGM_DATA_AVAILABLE");

        intentFilter.addAction("com.lorverio.bp.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.lorverio.bp.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.lorverio.bp.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.lorverio.bp.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.lorverio.bp.bluetooth.le.ACTION_DATA_STATUS");
        intentFilter.addAction("com.lorverio.bp.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE");

        intentFilter.addAction("com.lorverio.bp.bluetooth.le.ACTION_MEASUREMENT_DATA_AVAILABLE");
        intentFilter.addAction("com.lorverio.BGM.bluetooth.le.ACTION_MEASUREMENT_DATA_AVAILABLE");
        intentFilter.addAction("com.lorverio.BGM.bluetooth.le.ACTION_MEASUREMENT_CONNECTION_ERROR");

        intentFilter.addAction("com.lorverio.bluetooth.le.ecg.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.lorverio.bluetooth.le.ecg.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.lorverio.bluetooth.le.ecg.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.lorverio.bluetooth.le.ecg.ACTION_DATA_AVAILABLE");

        intentFilter.addAction("com.example.bluetooth.le.thermy.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.thermy.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.thermy.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.thermy.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.thermy.ACTION_BAT_DATA_AVAILABLE");

        return intentFilter;
    }
    /**
     * From API 33 the receiver is registered as not exported, so only broadcasts from within this
     * app reach it. Earlier versions use the two-argument form.
     */
    private static void registerGattReceiver(Context context, BroadcastReceiver receiver) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, makeGattUpdateIntentFilter());
        }
    }

    /**
     * Codes match bindService. The chain mixes else-if with plain if, but every test checks the
     * same value for equality, so codes 0 to 8 each register exactly one receiver and any other
     * code registers none.
     */
    public void registerBtReceiver(Context mContext, int device_type) {
        if(device_type == 0) {
            registerGattReceiver(mContext, mGattUpdateSpoReceiver);
        }else if(device_type == 1) {
            registerGattReceiver(mContext, mGatttempUpdateReceiver);
        }else if(device_type == 2) {
            registerGattReceiver(mContext, mGattUpdateBPReceiver);
        }if(device_type == 3) {
            registerGattReceiver(mContext, mGattUpdateBGMReceiver);
        }if(device_type == 4) {
            registerGattReceiver(mContext, mGattUpdateMCBPReceiver);
        }if(device_type == 5) {
            registerGattReceiver(mContext, mGattUpdateOmronBPReceiver);
        }if(device_type == 6) {
            registerGattReceiver(mContext, mGattUpdateACBGMReceiver);
        }if(device_type == 7) {
            registerGattReceiver(mContext, mGattUpdateECGReceiver);
        }if(device_type == 8) {
            registerGattReceiver(mContext, mGattthermytempUpdateReceiver);
        }
    }

    /**
     * unregisterReceiver is not caught here, so unregistering a type that is not registered throws
     * to the caller.
     */
    public void unregisterBtReceiver(Context mContext, int device_type) {
        if(device_type == 0) {
            mContext.unregisterReceiver(mGattUpdateSpoReceiver);
        }else if(device_type == 1) {
            mContext.unregisterReceiver(mGatttempUpdateReceiver);
        }else if(device_type == 2) {
            mContext.unregisterReceiver(mGattUpdateBPReceiver);
        }else if(device_type == 3) {
            mContext.unregisterReceiver(mGattUpdateBGMReceiver);
        }else if(device_type == 4) {
            mContext.unregisterReceiver(mGattUpdateMCBPReceiver);
        }else if(device_type == 5) {
            mContext.unregisterReceiver(mGattUpdateOmronBPReceiver);
        }else if(device_type == 6) {
            mContext.unregisterReceiver(mGattUpdateACBGMReceiver);
        }if(device_type == 7) {
            mContext.unregisterReceiver(mGattUpdateECGReceiver);
        }else if(device_type == 8) {
            mContext.unregisterReceiver(mGattthermytempUpdateReceiver);
        }
    }

    /**
     * Same as registerBtReceiver with type 1.
     */
    public void registertempBtReceiver(Context mContext) {
        registerGattReceiver(mContext, mGatttempUpdateReceiver);
    }

    /**
     * Same as unregisterBtReceiver with type 1, and it throws in the same way when nothing is
     * registered.
     */
    public void unregistertempBtReceiver(Context mContext) {
        mContext.unregisterReceiver(mGatttempUpdateReceiver);
    }

    /**
     * Looks up the data service by UUID in the SpO2 service's discovered list, then takes the
     * receive and rename characteristics from it. A null list or a missing data service leaves
     * both fields as they were, which may still hold values from another device.
     */
    public void initCharacteristic() {

        List<BluetoothGattService> gattServices = mBluetoothLeSpoService.getSupportedGattServices();

        if (gattServices == null) return;

        BluetoothGattService mGattServiceData = null;

        for (BluetoothGattService gattService : gattServices) {

            //-----Service
            if (gattService.getUuid().equals(Const.UUID_SERVICE_DATA)) {
                // No break, so if several services share the UUID, the last one in the list wins.
                mGattServiceData = gattService;
            }
        }

        // A characteristic missing from the service leaves its field unchanged; only matches
        // overwrite.
        if (mGattServiceData != null) {

            List<BluetoothGattCharacteristic> gattCharacteristics = mGattServiceData.getCharacteristics();

            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                //Read characteristic
                if (gattCharacteristic.getUuid().equals(Const.UUID_CHARACTER_RECEIVE)) {
                    chReceiveData = gattCharacteristic;
                }

                //Write characteristic
                else if (gattCharacteristic.getUuid().equals(Const.UUID_MODIFY_BT_NAME)) {
                    chModifyName = gattCharacteristic;
                }
            }
        }
    }

    /**
     * Same lookup as initCharacteristic but on mBluetoothLeBPService's list; the type 4 and type 5
     * receivers call it as well.
     */
    public void initBPCharacteristic() {

        List<BluetoothGattService> gattServices = mBluetoothLeBPService.getSupportedGattServices();

        if (gattServices == null) return;

        BluetoothGattService mGattServiceData = null;

        for (BluetoothGattService gattService : gattServices) {

            //-----Service
            if (gattService.getUuid().equals(Const.UUID_SERVICE_DATA)) {
                mGattServiceData = gattService;
            }
        }

        if (mGattServiceData != null) {

            List<BluetoothGattCharacteristic> gattCharacteristics = mGattServiceData.getCharacteristics();

            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                //Read characteristic
                if (gattCharacteristic.getUuid().equals(Const.UUID_CHARACTER_RECEIVE)) {
                    chReceiveData = gattCharacteristic;
                }

                //Write characteristic
                else if (gattCharacteristic.getUuid().equals(Const.UUID_MODIFY_BT_NAME)) {
                    chModifyName = gattCharacteristic;
                }
            }
        }
    }

    /**
     * Same lookup on mBluetoothLeBGMService's list; both glucose receivers call it.
     */
    public void initBGMCharacteristic() {

        List<BluetoothGattService> gattServices = mBluetoothLeBGMService.getSupportedGattServices();

        if (gattServices == null) return;

        BluetoothGattService mGattServiceData = null;

        for (BluetoothGattService gattService : gattServices) {

            //-----Service
            if (gattService.getUuid().equals(Const.UUID_SERVICE_DATA)) {
                mGattServiceData = gattService;
            }
        }

        if (mGattServiceData != null) {

            List<BluetoothGattCharacteristic> gattCharacteristics = mGattServiceData.getCharacteristics();

            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                //Read characteristic
                if (gattCharacteristic.getUuid().equals(Const.UUID_CHARACTER_RECEIVE)) {
                    chReceiveData = gattCharacteristic;
                }

                //Write characteristic
                else if (gattCharacteristic.getUuid().equals(Const.UUID_MODIFY_BT_NAME)) {
                    chModifyName = gattCharacteristic;
                }
            }
        }
    }

    /**
     * True once a service discovery found the rename characteristic; any disconnect event from the
     * SpO2, BP or glucose receivers makes it false again.
     */
    public boolean isChangeNameAvailable(){
        return chModifyName != null;
    }

    /**
     * Writes a length-prefixed name through the SpO2 service: byte 0 is 0x00, byte 1 the byte
     * count, then the bytes themselves, so "ABC" becomes 00 03 41 42 43. Null or empty names, or a
     * missing service or characteristic, write nothing.
     */
    public void changeBtName(String name){

        if(mBluetoothLeSpoService != null && chModifyName != null)
            if(name != null && !name.equals("")) {
                byte[] highByte = name.getBytes();
                byte[] fByte = new byte[highByte.length + 2];
                fByte[0] = (byte) 0x00;
                // getBytes() uses the platform default charset, so the count is in bytes, not
                // characters; a count above 127 wraps to a negative value in the cast.
                fByte[1] = (byte) (highByte.length);

                System.arraycopy(highByte, 0, fByte, 2, highByte.length);
                mBluetoothLeSpoService.write(chModifyName, fByte);
            }
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two upper-case hex digits, high nibble first, so the output is twice as
     * long as the input. The substring offsets in the scan callbacks count in these characters.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF stops negative bytes being sign-extended: -1 gives "FF", and 10
            // gives "0A".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    //Feverwatch Auto scanning our device
    public void scanFeverWatchLeDevice(final boolean enable, int scaningType, Context mContext) {

        // Twelve-second scan with mLeFeverWatchAutoScanCallback; with enable false it stops at
        // once, and both ways of ending report onAutoScanFWStop.
        this.mContext = mContext;

        if (enable) {
            scan_type = scaningType;

            mFWScanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    mBtAdapter.stopLeScan(mLeFeverWatchAutoScanCallback);
                    mStateListener.onAutoScanFWStop();
                }
            }, 12000);

            // Cleared before the scan starts, so only an advertisement from the saved watch
            // address during this window sets it again.
            HomeActivity.isConnecteFWNear = false;
            mBtAdapter.startLeScan(mLeFeverWatchAutoScanCallback);


        } else {
            mBtAdapter.stopLeScan(mLeFeverWatchAutoScanCallback);
            mStateListener.onAutoScanFWStop();
        }
    }

    //Feverwatch Auto scanning our device
    public void scanFeverWatchforAutoConnectLeDevice(final boolean enable, int scaningType, Context mContext) {

        // Twelve-second scan with mLeAutoConnectScanCallback. It reports no stop event, so callers
        // learn the outcome only from connection events.
        this.mContext = mContext;

        if (enable) {
            scan_type = scaningType;

            mFWAutoConnecteScanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    mBtAdapter.stopLeScan(mLeAutoConnectScanCallback);
                }
            }, 12000);

            mBtAdapter.startLeScan(mLeAutoConnectScanCallback);


        } else {
            mBtAdapter.stopLeScan(mLeAutoConnectScanCallback);
        }
    }

    // Feverwatch Auto scanning our device
    private BluetoothAdapter.LeScanCallback mLeAutoConnectScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                // Handles only the first temperature family. When the advertiser's address equals
                // the saved FeverWatchAddress, the offline flag and saved address are cleared
                // first and connect() is called. The order matters: connect() skips this family
                // while isFeverWatchOffline is true, and clearing the address stops later
                // advertisements in this window from repeating the hand-over.
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

                    try {

                        // A null name throws at equals and is swallowed by the catch, so such a
                        // device is ignored.
                        if (device != null && device.getName().equals("LORVERIO FEVERWATCH")) {

                            System.out.println("AdvertisementDatass : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord));

                            // Same 36-character window and field offsets as in the manual
                            // callback; only the sync flag and record count are passed on to
                            // connect().
                            String enscryptedString = ScanUtils.byteArrayToHexString1(scanRecord).substring(19, 55);

                            String atmStamp = enscryptedString.substring(22, 30);

                            String timestampUTC = ScanUtils.getAdvTimestamp(atmStamp);

                            String timeStamp = ScanUtils.convertUTCtimetoLocalTime(timestampUTC, 8);

                            String tempValue = ScanUtils.getAdvTemperature(enscryptedString.substring(33, 36));

                            boolean isOfflineEnabled = false;

                            String sync = enscryptedString.substring(12, 14);
                            if(sync.equals("01")) {
                                isOfflineEnabled = true;
                            }

                            String noOfDatas = enscryptedString.substring(30, 32);

                            Log.d("advertisementAutos",enscryptedString+" , "+timestampUTC+" , "+timeStamp+" , "+tempValue+" , "+isOfflineEnabled+" , "+noOfDatas);

                            if (Injection.getSharedPreference().getString("FeverWatchAddress").equals(device.getAddress())) {
                                Injection.getSharedPreference().put("isFeverWatchOffline", false);
                                Injection.getSharedPreference().put("FeverWatchAddress", "");

                                if(!device.getName().equals("LORVERIO")) {
                                    // On success Constant.isFWConnected is set. On failure the
                                    // flag and address stay cleared, so this callback will not try
                                    // the same watch again until the address is saved again.
                                    if (connect(device,isOfflineEnabled,noOfDatas)) {
                                        Log.d("fwconnected","4true");
                                        Constant.isFWConnected = true;
                                    }
                                }
                            }

                        }
                    } catch (Exception ex) {

                    }

                }

            };

    // Feverwatch Auto scanning our device
    private BluetoothAdapter.LeScanCallback mLeFeverWatchAutoScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                // Callback for scanFeverWatchLeDevice. Second-family advertisements are decoded as
                // in the auto callbacks, but over a 16-byte window. Then, if the address equals
                // the saved FeverWatchAddress, the watch is marked near and its reading is
                // reported through onOfflineFeverwatchData, but only while
                // Constant.isFWDisconnected is true.
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

                    try{

                        if(device != null) {
                            Log.d("WatchFound",device.getName());

                            // These log lines run for every device before any name check and index
                            // into the hex text, so a record too short for them throws and the
                            // outer catch drops the device.
                            System.out.println("AdvertisementData1 : " + device.getName() + "," + device.getAddress() + " ,  : " + bytesToHex(scanRecord));

                            System.out.println("AdvertisementDataHelyxcon : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord)+ " Temp : " + bytesToHex(scanRecord).substring(22, 24) +" TimeStamp : " + bytesToHex(scanRecord).substring(18, 22));

                            if (device.getName().equals("LORVERIO")) {

                                System.out.println("AdvertisementDataLORVERIO0 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + Arrays.toString(scanRecord)+ " Temp : " + bytesToHex(scanRecord).substring(46, 50) +" TimeStamp : " + bytesToHex(scanRecord).substring(38, 46));

                                System.out.println("AdvertisementDataLORVERIO01 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord)+ " Temp : " + bytesToHex(scanRecord).substring(46, 50) +" TimeStamp : " + bytesToHex(scanRecord).substring(38, 46));

                                try {
                                    System.out.println("AdvertisementDataLORVERIO1 : " + scanRecord + " temps : " + bytesToHex(scanRecord).substring(46, 50));

                                    System.out.println("AdvertisementDataLORVERIO02 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord).substring(26, 58)+ " Temp : " + bytesToHex(scanRecord).substring(46, 50) +" TimeStamp : " + bytesToHex(scanRecord).substring(38, 46));

                                    // Characters 26 to 58 are bytes 13 through 28, 16 bytes split
                                    // into s1 to s16. This window is shorter than the 25 bytes the
                                    // auto callbacks take, so records of 29 bytes are enough.
                                    String getScanValue = bytesToHex(scanRecord).substring(26, 58);
                                    String s1 = getScanValue.substring(0,2);
                                    String s2 = getScanValue.substring(2,4);
                                    String s3 = getScanValue.substring(4,6);
                                    String s4 = getScanValue.substring(6,8);
                                    String s5 = getScanValue.substring(8,10);
                                    String s6 = getScanValue.substring(10,12);
                                    String s7 = getScanValue.substring(12,14);
                                    String s8 = getScanValue.substring(14,16);
                                    String s9 = getScanValue.substring(16,18);
                                    String s10 = getScanValue.substring(18,20);
                                    String s11 = getScanValue.substring(20,22);
                                    String s12 = getScanValue.substring(22,24);
                                    String s13 = getScanValue.substring(24,26);
                                    String s14 = getScanValue.substring(26,28);
                                    String s15 = getScanValue.substring(28,30);
                                    String s16 = getScanValue.substring(30,32);

                                    System.out.println("AdvertisementDataLORVERIO03 : " + bytesToHex(scanRecord).substring(26, 58)+ " split : " + s1+" - "+s2+" - "+s3+" - "+s4+" - "+s5+" - "+s6+" - "+s7+" - "+s8+" - "+s9+" - "+s10+" - "+s11+" - "+s12+" - "+s13+" - "+s14+" - "+s15+" - "+ s16);

                                    long x01  = XORCalculation(Long.parseLong(s1, 16), Long.parseLong(s2, 16));

                                    long x02 = XORCalculation(Long.parseLong(s2, 16), Long.parseLong(s3, 16));

                                    long x03 = XORCalculation(Long.parseLong(s3, 16), Long.parseLong(s4, 16));

                                    long x04 = XORCalculation(Long.parseLong(s4, 16), Long.parseLong(s5, 16));

                                    long x05 = XORCalculation(Long.parseLong(s5, 16), Long.parseLong(s6, 16));

                                    long x06 = XORCalculation(Long.parseLong(s6, 16), Long.parseLong(s7, 16));

                                    long x07 = XORCalculation(Long.parseLong(s7, 16), Long.parseLong(s8, 16));

                                    long x08 = XORCalculation(Long.parseLong(s8, 16), Long.parseLong(s9, 16));

                                    long x09 = XORCalculation(Long.parseLong(s9, 16), Long.parseLong(s10, 16));

                                    long x10 = XORCalculation(Long.parseLong(s10, 16), Long.parseLong(s11, 16));

                                    long x11 = XORCalculation(Long.parseLong(s11, 16), Long.parseLong(s12, 16));

                                    long x12 = XORCalculation(Long.parseLong(s12, 16), Long.parseLong(s13, 16));

                                    long x13 = XORCalculation(Long.parseLong(s13, 16), Long.parseLong(s14, 16));

                                    long x14 = XORCalculation(Long.parseLong(s14, 16), Long.parseLong(s15, 16));

                                    long x15 = XORCalculation(Long.parseLong(s15, 16), Long.parseLong(s16, 16));

                                    System.out.println("AdvertisementDataLORVERIO04 : " + bytesToHex(scanRecord).substring(26, 58)+ " split : " + x01+" - "+x02+" - "+x03+" - "+x04+" - "+x05+" - "+x06+" - "+x07+" - "+x08+" - "+x09+" - "+x10+" - "+x11+" - "+x12+" - "+x13+" - "+x14+" - "+x15+" - ");

                                    String getHexProbecode = String.valueOf(x01)+String.valueOf(x02)+String.valueOf(x03)+String.valueOf(x04);

                                    // Same rule as elsewhere: the reading is processed only when
                                    // x01 to x04 are not all zero.
                                    if(!getHexProbecode.equals("0000")) {
                                        String b1 = Long.toHexString(x01);
                                        String b2 = Long.toHexString(x02);
                                        String b3 = Long.toHexString(x03);
                                        String b4 = Long.toHexString(x04);
                                        String b5 = Long.toHexString(x05);
                                        String b6 = Long.toHexString(x06);

                                        // %02x pads each time byte to two lower-case hex digits,
                                        // the same result as the manual padding in the other
                                        // callbacks: 5, 1A, 2B, 3C give "051a2b3c".
                                        String getHex = String.format("%02x%02x%02x%02x", x07, x08, x09, x10);

                                        long epoch = Long.parseLong(getHex, 16);

                                        // x11 is unpadded and x12 padded, as in the other
                                        // callbacks: 0x0E and 0x42 give "e42" = 3650, reported as
                                        // 36.5. The result of convertCelciusToFerenhit below is
                                        // discarded.
                                        String getHexBit = Long.toHexString(x11)+String.format("%02x", x12);

                                        Log.d("tempnew1",getHexBit+" time : "+epoch);

                                        int devicevaluenew = Integer.parseInt(getHexBit, 16);

                                        System.out.println("AdvertisementDataLORVERIO2 : " + devicevaluenew);

                                        Double tempF = Double.parseDouble(String.valueOf(devicevaluenew))/100;

                                        System.out.println(" AdvertisementDataLORVERIO3 : " + tempF);

                                        Constant.convertCelciusToFerenhit(String.valueOf(tempF));

                                        String currentTime = epochToIso8601(epoch);

                                        System.out.println("AdvertisementDataLORVERIO4 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord)+ " Temp : " + String.valueOf(tempF) +" TimeStamp : " + currentTime);

                                        // Both tests together mean only readings above 10 are
                                        // reported.
                                        if (tempF != 0 && tempF > 10) {
                                            mStateListener.onThermyOfflineFeverwatchData(String.valueOf(tempF), currentTime);
                                        }

                                    }

                                }catch (Exception ex){

                                    System.out.println("AdvertisementDataHELYXONE : " + ex.getMessage());

                                }
                            }



                            // The address connect() or connectFeverWatchOnly saved;
                            // mLeAutoConnectScanCallback clears it to "" when it hands the watch
                            // over.
                            String fwAddress = Injection.getSharedPreference().getString("FeverWatchAddress");

                            if(fwAddress.equals(device.getAddress())) {

                                // The flag scanFeverWatchLeDevice cleared is set again as soon as
                                // the saved address advertises.
                                HomeActivity.isConnecteFWNear = true;

                                System.out.println("AdvertisementData1 : " + device.getName() + "," + device.getAddress() + " , " + fwAddress + " : " + bytesToHex(scanRecord));

                                String enscryptedString = ScanUtils.byteArrayToHexString1(scanRecord).substring(19, 55);

                                String atmStamp = enscryptedString.substring(22, 30);

                                String timestampUTC = ScanUtils.getAdvTimestamp(atmStamp);

                                String timeStamp = ScanUtils.convertUTCtimetoLocalTime(timestampUTC, 8);

                                String tempValue = ScanUtils.getAdvTemperature(enscryptedString.substring(33, 36));

                                boolean isOfflineEnabled = false;

                                String sync = enscryptedString.substring(12, 14);
                                if(sync.equals("01")) {
                                    isOfflineEnabled = true;
                                }

                                String noOfDatas = enscryptedString.substring(30, 32);

                                // Reported only while Constant.isFWDisconnected is true. The
                                // first-family receiver sets it false on connect, so a connected
                                // watch's advertisements are not reported here.
                                if(Constant.isFWDisconnected) {
                                    mStateListener.onOfflineFeverwatchData(tempValue, timeStamp);

                                    Log.d("advertisementValues", enscryptedString + " , " + timestampUTC + " , " + timeStamp + " , " + tempValue + " , " + isOfflineEnabled + " , " + noOfDatas);
                                }

                            } else {
                                // Non-matching addresses of the second family are only logged;
                                // their reading was already handled by the decoding above.
                                if (device.getName().equals("LORVERIO")) {

                                    System.out.println("AdvertisementDataLorverio : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + bytesToHex(scanRecord)+ " Temp : " + bytesToHex(scanRecord).substring(22, 24) +" TimeStamp : " + bytesToHex(scanRecord).substring(18, 22));

                                }
                            }
                        }
                    }catch (Exception ex){

                    }
                }
            };

    /**
     * Plain bitwise XOR, printed to standard output on every call; each decoded advertisement
     * calls it 15 to 23 times. Example: 58 ^ 92 = 102.
     */
    public static long XORCalculation(long a, long b) {
        long c = a^b;
        System.out.println("x ^ y = " + c);

        return c;
    }

    // Formats an epoch time in seconds as a local date-time string
    String epochToIso8601(long serverTime) {
        // Formats seconds since the epoch as day-month-year with a 12-hour clock and AM/PM marker,
        // in the default zone and locale. 3600 is one hour after midnight UTC on 1 January 1970,
        // shown in local time.
        String dates1 = "dd-MM-yyyy hh:mm:ss a";

        // The long multiply keeps large second counts from overflowing int arithmetic.
        Date date = new Date(serverTime*1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat(dates1,Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date);
    }


    /**
     * CountDownTimer whose ticks only log the whole seconds left and whose finish sets
     * BluetoothLetempService.reset.
     */
    public static class SyncCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SyncCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division truncates: 4500 ms left logs 4, and anything under 1000 ms logs 0.
            int progress = (int) (millisUntilFinished/1000);
            Log.d("offline","Sync = "+progress);
        }

        @Override
        public void onFinish() {
            // Setting the static reset flag is the timer's only effect; acting on it is left to
            // BluetoothLetempService.
            BluetoothLetempService.reset = true;
        }

    }

    /**
     * Logs the command as hex and writes it to the first temperature service's RX characteristic.
     * Being static, it uses the static service reference, which is null until type 1 is bound, so
     * an earlier call throws.
     */
    public static void Sync(byte[] value){

        Log.d("command",bytesToHex(value));

        mBluetoothLetempService.writeRXCharacteristic(value);
    }

    /**
     * Callbacks for everything this class reports. Only one implementation is active at a time,
     * the one passed most recently to getDefaultBleController. onServicesDiscovered is shared by
     * SpO2 and all three BP families, while glucose has its own.
     */
    public interface StateListener {

        void onSpoConnected();
        void onSpoDisconnected();
        void onFWConnected();
        void onFWDisconnected();

        void onThermyConnected();
        void onThermyDisconnected();

        void onBPConnected();
        void onBPDisconnected();
        void onBPDeviceReady();
        void onBPStatus(String airPressureStatus, String heartRateStatus);
        void onBPReceiveData(String systolic, String diastolic, String pulse);
        void onBPMeasurementReceiveData(Serializable object);

        void onBGMConnected();
        void onBGMDisconnected();
        void onBGMServicesDiscovered();
        void onBGMDeviceReady();
        void onBGMCountDown(String countDown);
        void onBGMTakeBlood();
        void onBGMError();
        void onBGMReceiveData(String mmol, String mgdl);
        void onBGMMeasurementReceiveData(Serializable object);

        void onScanStop();
        /**
         * isOfflineEnabled and noOfDatas carry real values only for the first temperature family;
         * other devices get false with "" or "0".
         */
        void onFoundDevice(BluetoothDevice device, boolean isOfflineEnabled, String noOfDatas);
        void onAutoFoundDevice(BluetoothDevice device, boolean isOfflineEnabled, String noOfDatas);
        void onServicesDiscovered();

        //Feverwatch Data
        void onFeverwatchData(String fData, int uData);
        /**
         * fData and timeStamp come straight from ScanUtils parsing of a first-family
         * advertisement.
         */
        void onOfflineFeverwatchData(String fData, String timeStamp);
        /**
         * Receives the divided raw value as text, such as "36.5", and a day-month-year 12-hour
         * time string; only values above 10 arrive.
         */
        void onThermyOfflineFeverwatchData(String fData, String timeStamp);
        void onBatteryUpdateData(String battery);
        void onAutoScanStop();
        void onAutoScanFWStop();
        void onAutoFoundFWDevice(BluetoothDevice device);
        void onSpoReceiveData(byte[] data);
        void onPulseReceiveData(byte[] data);
        void onPlethWaveReceived(byte[] data);
        void onOxiReceiveData(String data);
        void onRPMReceiveData(String data);
        /**
         * Receives one character of the connected address, as computed in connect() and
         * connectFeverWatchOnly.
         */
        void onFWColorCodeUpdate(String colorCode);
    }
}
