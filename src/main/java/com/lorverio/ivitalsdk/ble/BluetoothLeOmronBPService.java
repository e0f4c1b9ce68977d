package com.lorverio.ivitalsdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lorverio.ivitalsdk.Constant;
import com.lorverio.ivitalsdk.HomeActivity;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.acgluco.BloodPressureMeasurement;
import com.lorverio.ivitalsdk.data.PulseDataParser;
import com.lorverio.ivitalsdk.injection.Injection;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * onCreate registers the bond receiver and onDestroy removes it. onUnbind closes the GATT client.
 * onStartCommand returns START_STICKY, so the system restarts the service after killing it.
 */
public class BluetoothLeOmronBPService extends Service {

    /**
     * This class sends ACTION_GATT_CONNECTED and ACTION_GATT_DISCONNECTED from the connection
     * callback. It sends ACTION_BP_MEASUREMENT_DATA_AVAILABLE from onCharacteristicChanged, with
     * the parsed measurement under EXTRA_MEASUREMENT.
     */
    public static final String ACTION_BP_MEASUREMENT_DATA_AVAILABLE = "com.lorverio.bp.bluetooth.le.ACTION_MEASUREMENT_DATA_AVAILABLE";
    public final static String ACTION_DATA_STATUS = "com.lorverio.bp.bluetooth.le.ACTION_DATA_STATUS";
    public final static String ACTION_DEVICE_READY = "com.lorverio.bp.bluetooth.le.ACTION_DEVICE_READY";
    public final static String ACTION_GATT_CONNECTED = "com.lorverio.bp.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.lorverio.bp.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.lorverio.bp.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.lorverio.bp.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String ACTION_BP_DATA_AVAILABLE = "com.lorverio.bp.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.lorverio.bp.bluetooth.le.EXTRA_DATA";
    public final static String EXTRA_MEASUREMENT = "com.lorverio.bp.bluetooth.le.EXTRA_MEASUREMENT";
    public final static String EXTRA_SYSTOLIC = "com.lorverio.bp.bluetooth.le.EXTRA_SYSTOLIC";
    public final static String EXTRA_DIASTOLIC = "com.lorverio.bp.bluetooth.le.EXTRA_DIASTOLIC";
    public final static String EXTRA_PULSE = "com.lorverio.bp.bluetooth.le.EXTRA_PULSE";
    public final static String EXTRA_HEARTRATE_STATUS = "com.lorverio.bp.bluetooth.le.EXTRA_HEARTRATE_STATUS";
    public final static String EXTRA_AIRPRESURE_STATUS = "com.lorverio.bp.bluetooth.le.EXTRA_AIRPRESURE_STATUS";
    /**
     * Standard Bluetooth base UUID of the Client Characteristic Configuration descriptor. Writing
     * ENABLE_INDICATION_VALUE or ENABLE_NOTIFICATION_VALUE to it is what makes the device push
     * values that arrive in onCharacteristicChanged.
     */
    public final static UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID Blood_Pressure_SERVICE_UUID = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
    public static final UUID Weight_Scale_SERVICE_UUID = UUID.fromString("0000181D-0000-1000-8000-00805f9b34fb");  //weight scale
    public static final UUID Battery_SERVICE_UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");   //battery
    public static final UUID Current_Time_SERVICE_UUID = UUID.fromString("00001805-0000-1000-8000-00805f9b34fb");   //current time service
    public final static UUID Blood_Pressure_Measurement_CHAR_UUID = UUID.fromString("00002A35-0000-1000-8000-00805f9b34fb");
    public final static UUID Blood_Pressure_Feature_CHAR_UUID = UUID.fromString("00002A49-0000-1000-8000-00805f9b34fb");
    public static final UUID Weight_Measurement_CHAR_UUID = UUID.fromString("00002A9D-0000-1000-8000-00805f9b34fb");  //weight measurement
    public static final UUID Weight_Scale_Feature_CHAR_UUID = UUID.fromString("00002A9E-0000-1000-8000-00805f9b34fb");   //weight scale feature
    public static final UUID Battery_Serv_CHAR_UUID = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");    //battery characteristic
    public static final UUID Current_Time_Serv_CHAR_UUID = UUID.fromString("00002A2B-0000-1000-8000-00805f9b34fb");  //current time Service
    /**
     * Codes for mHandler's msg.what. MSG_REQ_TIMEOUT is posted by the request timer with its
     * request in msg.obj. MSG_NOTIFY_BOND_BONDED is posted by mBondStateReceiver with the bonded
     * device.
     */
    private static final int MSG_CONNECT = 0x01;
    private static final int MSG_DISCONNECT = 0x02;
    private static final int MSG_REQ_TIMEOUT = 0x03;
    private static final int MSG_SCAN_START = 0x04;
    private static final int MSG_SCAN_STOP = 0x05;
    private static final int MSG_NOTIFY_ACL_CONNECTED = 0x0a;
    private static final int MSG_NOTIFY_ACL_DISCONNECTED = 0x0b;
    private static final int MSG_NOTIFY_BOND_NONE = 0x0c;
    private static final int MSG_NOTIFY_BOND_BONDED = 0x0d;
    private static final int FIRST_BIT_MASK = 0x01;
    private static final int SHIFT_LEFT_8BITS = 8;
    private static final int SHIFT_LEFT_16BITS = 16;
    /**
     * Masks used by getTwosComplimentOfNegativeMantissa: GET_BIT24 picks the bit that is tested
     * for sign, and HIDE_MSB_8BITS_OUT_OF_32BITS keeps the low 24 bits of the magnitude.
     */
    private static final int HIDE_MSB_8BITS_OUT_OF_16BITS = 0x00ff;
    private static final int HIDE_MSB_8BITS_OUT_OF_32BITS = 0x00ffffff;
    private static final int GET_BIT24 = 0x00400000;
    private static final int TRANSFER_PACKAGE_SIZE = 10;
    private static final int BLE_REQ_TIMEOUT_MS = 1500;    //Request response timeout[ms]
    /**
     * Number of resends MSG_REQ_TIMEOUT allows for one queue head before dropping it; the count
     * starts again at zero for each new head.
     */
    private static final int BLE_REQ_RETRY_MAX = 20;
    private static final String NAME = "com.lorverio.ivitalsdk";


    public static String DEVICEVERSION = "0";
    public static final UUID FIRMWARE_REVISON_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID DIS_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");

    public static final UUID BP_SERVICE_UUID = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");

    public static final UUID BP_CHAR_UUID = UUID.fromString("00002A35-0000-1000-8000-00805f9b34fb");
    public static final UUID BP_NOTIFICATION_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final UUID CCC_DESCRIPTOR_UUID = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID CTS_SERVICE_UUID = UUID.fromString("00001805-0000-1000-8000-00805f9b34fb");   //currentime service
    private static final UUID CURRENT_TIME_CHARACTERISTIC_UUID = UUID.fromString("00002A2B-0000-1000-8000-00805f9b34fb");
    private static final UUID DIS_SERVICE_UUID = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
    private static final UUID MANUFACTURER_NAME_CHARACTERISTIC_UUID = UUID.fromString("00002A29-0000-1000-8000-00805f9b34fb");
    private static final UUID MODEL_NUMBER_CHARACTERISTIC_UUID = UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb");
    /**
     * Values of the static mConnectionState. connect() returns early while it is STATE_CONNECTING,
     * and onConnectionStateChange moves it to STATE_CONNECTED or STATE_DISCONNECTED.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * Digit table indexed by a 4-bit value in bytesToHex, which is why its output is upper case.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Static so that the static disconnect() can test it. initialize() sets it from the
     * BluetoothManager, and connect() and the GATT helpers refuse to run while it is null.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    /**
     * The current GATT client, public and static, so every instance and outside code see the same
     * one. connect() sets it; close(), MSG_SCAN_START and the disconnect callback null it. While
     * it is null, the request queue issues nothing.
     */
    public static BluetoothGatt mBluetoothGatt;
    /**
     * Address given to the last new connectGatt. connect() reuses the existing client only for
     * this address, and the bond and ACL handler cases ignore devices with any other address.
     */
    private String mBluetoothDeviceAddress;
    /**
     * Static and written by connect() and the connection callback, so every instance reads the
     * same state.
     */
    public static int mConnectionState;

    private PulseDataParser mPulseParser;

    private final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);

    /**
     * Set once the device acknowledges the indication setup for the blood pressure or weight
     * measurement. The next Current Time notification then writes the phone's clock to the device
     * and clears the flag, so the clock is written once per such acknowledgement.
     */
    private boolean mCtsNeedToWrite = false;

    private String Tag = "BPService";

    private byte[] buf = new byte[10];
    private int bufIndex = 0;
    private byte[] pulsebuf = new byte[10];
    private int pulsebufIndex = 0;

    private static long fw_espected_time = 0;

    private SharedPreferences mSharedPreferences;

    private static final String LOG_TAG = "BLE_LOG";
    private static final String TAG = BluetoothLeOmronBPService.class.getSimpleName();


    /**
     * Handles ACTION_FOUND broadcasts from classic discovery with the same rule as the LE scan
     * callback. A device whose name contains either spelling of the prefix, and whose address
     * HomeActivity.checkDeviceExist accepts, is passed to connect(). Any exception, such as one
     * from a device without a name, is caught and its message logged.
     */
    private class ManualScanListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()) == true) {

                try {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String discoveriddevices = device.getName() + " - " + device.getAddress();
                    if (device != null) {

                        Log.d("discoveryservicedevices", discoveriddevices);

                        Log.d("scanresult", device.getName());

                        if (device != null) {
                            if (device.getName().contains("BLESmart_") || device.getName().contains("BLEsmart_")) {
                                if (HomeActivity.checkDeviceExist(device.getAddress())) {
                                    // connect() returns at once while an attempt is in
                                    // STATE_CONNECTING, so repeated discovery results for one
                                    // device do not start parallel connections.
                                    connect(device.getAddress());
                                }
                            }
                        }
                    }
                }catch(Exception e)
                {
                    Log.d("scanlistenererror", e.getMessage());
                }
            }
        }
    } // ManualScanListReceiver()

    /**
     * Hands each completed bonding to mHandler as MSG_NOTIFY_BOND_BONDED, which replays the
     * requests parked on insufficient authentication.
     */
    private final BroadcastReceiver mBondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default BluetoothDevice.ERROR never equals BOND_BONDED, so an intent without the
            // extra is ignored. No bond state other than bonded is forwarded.
            if (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR) == BluetoothDevice.BOND_BONDED) {
                mHandler.obtainMessage(MSG_NOTIFY_BOND_BONDED, intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).sendToTarget();
            }
        }
    };


    /**
     * Every GATT response feeds the request queue. A callback with GATT_SUCCESS calls
     * bleReq_QueueConfirmRsp with its own type and target, and it calls bleReq_QueueExec to issue
     * the next request only if that matches the queue head. A response that does not confirm
     * leaves the head in flight until the timer resends it.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            String intentAction;
            // discoverServices only starts discovery. The services arrive later in
            // onServicesDiscovered, which queues the setup requests.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = ACTION_GATT_CONNECTED;
                mConnectionState = STATE_CONNECTED;
                broadcastUpdate(intentAction);
                android.util.Log.d("bpstatus", "connected");
                Log.i(TAG, "Connected to GATT server.");
                // Attempts to discover services after successful connection.
                Log.i(TAG, "Attempting to start service discovery:" + gatt.discoverServices());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // This callback's client is closed, and the static field nulled if it still holds
                // it, so the next connect() cannot take the reuse branch and builds a new client
                // with connectGatt. A client stored since for another device stays. While the
                // field is null, bleReq_QueueExec issues nothing.
                intentAction = ACTION_GATT_DISCONNECTED;
                mConnectionState = STATE_DISCONNECTED;
                android.util.Log.d("bpstatus", "disconnected");
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastUpdate(intentAction);
                mConnectionState = STATE_DISCONNECTED;
                gatt.close();
                gatt.disconnect();
                if (mBluetoothGatt == gatt) mBluetoothGatt = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            Log.d(TAG, "[IN]onServicesDiscovered: " + String.format("Status=0x%02X", status));

            // Only a successful discovery queues anything. For each matching service, the feature
            // characteristic is queued for reading and the measurement CCCD for writing. Because
            // bleRequest sends everything through the queue, these go out one at a time in service
            // and characteristic order, each waiting for the previous response or its timeout.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                List<BluetoothGattService> gattServices = gatt.getServices();

                for (int a = 0; a < gattServices.size(); a++) {

                    BluetoothGattService s = gattServices.get(a);
                    if (s.getUuid().equals(Blood_Pressure_SERVICE_UUID)) {
                        Log.i(TAG, "[LOG]Blood Pressure Service is discovered");

                        List<BluetoothGattCharacteristic> list = s.getCharacteristics();

                        for (int b = 0; b < list.size(); b++) {
                            BluetoothGattCharacteristic c = list.get(b);

                            if (c != null) {
                                if (c.getUuid().equals(Blood_Pressure_Feature_CHAR_UUID)) {

                                    boolean ret = bleRequest(BleRequest.TYPE_CHAR_READ, c);
                                    if (ret == false) {
                                        Log.e(TAG, "[LOG]mBluetoothGatt.readCharacteristic ret=" + ret);
                                    }
                                } else if (c.getUuid().equals(Blood_Pressure_Measurement_CHAR_UUID)) {
                                    // setCharacteristicNotification only changes the local routing
                                    // of values to onCharacteristicChanged. The device starts
                                    // sending only after the CCCD write queued below succeeds.
                                    // Measurement values use indications, which the stack
                                    // acknowledges to the device.
                                    if (gatt.setCharacteristicNotification(c, true)) {
                                        Log.i(TAG, "[LOG]Blood_Pressure_Measurement:characteristic.getDescriptor");
                                        BluetoothGattDescriptor descriptor = c.getDescriptor(CCCD);
                                        // The value is stored on the descriptor object now, and
                                        // bleReq_QueueExec writes whatever the descriptor holds
                                        // when the request reaches the head.
                                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                        boolean ret = bleRequest(BleRequest.TYPE_DESC_WRITE, descriptor);
                                        if (ret == false) {
                                            Log.e(TAG, "[LOG]writeDescriptor=" + ret);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The weight scale service is set up the same way: its feature characteristic
                    // is read and its measurement CCCD is written with the indication value.
                    if (s.getUuid().equals(Weight_Scale_SERVICE_UUID)) {
                        Log.i(TAG, "[LOG]Weight Scale Service is discovered");

                        List<BluetoothGattCharacteristic> list = s.getCharacteristics();

                        for (int b = 0; b < list.size(); b++) {
                            BluetoothGattCharacteristic c = list.get(b);

                            if (c != null) {
                                if (c.getUuid().equals(Weight_Scale_Feature_CHAR_UUID)) {

                                    boolean ret = bleRequest(BleRequest.TYPE_CHAR_READ, c);
                                    if (ret == false) {
                                        Log.e(TAG, "[LOG]mBluetoothGatt.readCharacteristic ret=" + ret);
                                    }
                                } else if (c.getUuid().equals(Weight_Measurement_CHAR_UUID)) {
                                    if (gatt.setCharacteristicNotification(c, true)) {
                                        Log.i(TAG, "[LOG]Weight_Measurement:characteristic.getDescriptor");
                                        BluetoothGattDescriptor descriptor = c.getDescriptor(CCCD);
                                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                        boolean ret = bleRequest(BleRequest.TYPE_DESC_WRITE, descriptor);
                                        if (ret == false) {
                                            Log.i(TAG, "[LOG]writeDescriptor=" + ret);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Battery and Current Time use plain notifications rather than indications.
                    // getCharacteristic returns null when the service lacks the characteristic,
                    // and then setup is skipped.
                    if (s.getUuid().equals(Battery_SERVICE_UUID)) {
                        Log.i(TAG, "[LOG]Battery Service is discovered");

                        BluetoothGattCharacteristic c = s.getCharacteristic(Battery_Serv_CHAR_UUID);

                        if (c != null) {
                            if (gatt.setCharacteristicNotification(c, true)) {
                                Log.i(TAG, "[LOG]Battery Service:characteristic.getDescriptor");
                                BluetoothGattDescriptor descriptor = c.getDescriptor(CCCD);
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                boolean ret = bleRequest(BleRequest.TYPE_DESC_WRITE, descriptor);
                                if (ret == false) {
                                    Log.i(TAG, "[LOG]writeDescriptor=" + ret);
                                }
                            }

                        }
                    }

                    if (s.getUuid().equals(Current_Time_SERVICE_UUID)) {
                        Log.i(TAG, "[LOG]Current Time Service is discovered");

                        BluetoothGattCharacteristic c = s.getCharacteristic(Current_Time_Serv_CHAR_UUID);

                        if (c != null) {
                            if (gatt.setCharacteristicNotification(c, true)) {
                                Log.i(TAG, "[LOG]Current Time Service:characteristic.getDescriptor");
                                BluetoothGattDescriptor descriptor = c.getDescriptor(CCCD);
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                boolean ret = bleRequest(BleRequest.TYPE_DESC_WRITE, descriptor);
                                if (ret == false) {
                                    Log.i(TAG, "[LOG]writeDescriptor=" + ret);
                                }
                            }

                        }

                    }
                }
            }
        }


        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "[IN]onDescriptorRead: " + String.format("Status=0x%02X", status));

            if (status == BluetoothGatt.GATT_SUCCESS) {

                // A read that fails is not confirmed, so it stays at the head of the queue and
                // MSG_REQ_TIMEOUT reissues it after BLE_REQ_TIMEOUT_MS.
                if (bleReq_QueueConfirmRsp(BleRequest.TYPE_DESC_READ, descriptor) == true) {
                    bleReq_QueueExec();
                }

            } else {
                Log.e(TAG, "[LOG]onDescriptorRead: " + String.format("Status=0x%02X", status));
            }
        }


        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "[IN]onDescriptorWrite: " + String.format("Status=0x%02X", status));

            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The head is confirmed and the next request issued first. The UUID checks below
                // only log and set mCtsNeedToWrite.
                if (bleReq_QueueConfirmRsp(BleRequest.TYPE_DESC_WRITE, descriptor) == true) {
                    bleReq_QueueExec();
                }
                Log.i(TAG, "[LOG]BluetoothGatt.GATT_SUCCESS");
                if (descriptor.getUuid().equals(CCCD)) {
                    Log.i(TAG, "[LOG]characteristic=" + descriptor.getCharacteristic().getUuid());
                    if (descriptor.getCharacteristic().getUuid().equals(Blood_Pressure_Measurement_CHAR_UUID)) {
                        Log.i(TAG, "[LOG]Blood Pressure Service connected");
                        mCtsNeedToWrite = true;

                    } else if (descriptor.getCharacteristic().getUuid().equals(Weight_Measurement_CHAR_UUID)) {
                        Log.i(TAG, "[LOG]WSS connected");
                        mCtsNeedToWrite = true;
                    } else if (descriptor.getCharacteristic().getUuid().equals(Battery_Serv_CHAR_UUID)) {
                        Log.i(TAG, "[LOG]Battery Service connected");

                    } else if (descriptor.getCharacteristic().getUuid().equals(Current_Time_Serv_CHAR_UUID)) {
                        Log.i(TAG, "[LOG]CTS connected");
                    }
                } else {
                    Log.i(TAG, "[LOG]Not CCCD");
                }

            } else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                Log.e(TAG, "[LOG]onDescriptorWrite: Status=GATT_INSUFFICIENT_AUTHENTICATION");

                // Insufficient authentication parks the head request instead of retrying it. The
                // request is copied into mBleReqQueueAfterAuth, removed from the main queue, and
                // the next request is started.
                mBleReqQueueAfterAuth.offer(mBleReqQueue.peek());
                bleReq_QueueDelRequest();
                bleReq_QueueExec();

            } else {
                Log.e(TAG, "[LOG]onDescriptorWrite: " + String.format("Status=0x%02X", status));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            Log.d(TAG, "[IN]onCharacteristicWrite: " + String.format("Status=0x%02X", status));

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (bleReq_QueueConfirmRsp(BleRequest.TYPE_CHAR_WRITE, characteristic) == true) {
                    bleReq_QueueExec();
                }

            } else if (status == 128) {

                // This status counts as done only for the Current Time characteristic: the write
                // is confirmed so the queue moves on rather than resending the time up to
                // BLE_REQ_RETRY_MAX times. For any other characteristic, as in the final branch,
                // the write stays at the head for the timeout to resend.
                Log.e(TAG, "[LOG]onCharacteristicWrite: " + String.format("Status=0x%02X", status));

                if (characteristic.getUuid().equals(Current_Time_Serv_CHAR_UUID)) {
                    if (bleReq_QueueConfirmRsp(BleRequest.TYPE_CHAR_WRITE, characteristic) == true) {
                        bleReq_QueueExec();
                    }
                }
            } else {
                Log.e(TAG, "[LOG]onCharacteristicWrite: " + String.format("Status=0x%02X", status));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            Log.d(TAG, "[IN]onCharacteristicRead: " + String.format("Status=0x%02X", status));

            if (status == BluetoothGatt.GATT_SUCCESS) {

                // Confirmation comes before the logging, so the next queued request is already
                // issued while this value is logged.
                if (bleReq_QueueConfirmRsp(BleRequest.TYPE_CHAR_READ, characteristic) == true) {
                    bleReq_QueueExec();
                }


                // The loops below log bytes from last to first, so a value [0x01, 0x02] is logged
                // as 02,01,.
                if (characteristic.getUuid().equals(Blood_Pressure_Feature_CHAR_UUID)) {

                    byte[] data = characteristic.getValue();

                    String receiveData = "";

                    byte i = 0;

                    while (i < data.length) {

                        receiveData += String.format("%02x,", data[data.length - 1 - i]);

                        i++;
                    }
                    Log.i(LOG_TAG, "[LOG_OUT]" + "BPF Recv Data:" + receiveData);

                } else if (characteristic.getUuid().equals(Weight_Scale_Feature_CHAR_UUID)) {
                    byte[] data = characteristic.getValue();

                    String receiveData = "";

                    byte i = 0;

                    while (i < data.length) {

                        receiveData += String.format("%02x,", data[data.length - 1 - i]);

                        i++;
                    }
                    Log.i(LOG_TAG, "[LOG_OUT]" + "WSF Recv Data:" + receiveData);
                } else {
                    byte[] data = characteristic.getValue();

                    String receiveData = "";

                    byte i = 0;

                    while (i < data.length) {

                        receiveData += String.format("%02x,", data[data.length - 1 - i]);

                        i++;
                    }
                    Log.i(LOG_TAG, "[LOG_OUT]" + "Recv Data:" + receiveData);
                }

            } else {
                Log.e(TAG, "[LOG]onCharacteristicRead: UUID=" + characteristic.getUuid().toString() + " Status=" + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {

            Log.d(TAG, "[IN]onCharacteristicChanged " + characteristic.getUuid());

            // Only the blood pressure measurement is parsed and broadcast. Weight, battery and
            // time values are logged as hex in arrival order, so [0x01, 0x02] is logged as 01,02,.
            if (characteristic.getUuid().equals(Blood_Pressure_Measurement_CHAR_UUID)) {

                byte[] data = characteristic.getValue();

                String receiveData = "";

                byte i = 0;
                while (i < data.length) {

                    receiveData += String.format("%02x,", data[i]);

                    i++;
                }
                Log.i(LOG_TAG, "[LOG_OUT]" + "BPM Recv Data:" + receiveData);

                // The parsed BloodPressureMeasurement, not the raw bytes, is what receivers of
                // ACTION_BP_MEASUREMENT_DATA_AVAILABLE get.
                BloodPressureMeasurement bpm = new BloodPressureMeasurement(data);

                final Intent intent = new Intent(ACTION_BP_MEASUREMENT_DATA_AVAILABLE);

                intent.putExtra(BluetoothLeOmronBPService.EXTRA_MEASUREMENT, bpm);

                BluetoothLeOmronBPService.this.sendBroadcast(intent);

            } else if (characteristic.getUuid().equals(Weight_Measurement_CHAR_UUID)) {
                Log.d(TAG, "[IN]WSS characteristic received");
                byte[] data = characteristic.getValue();

                String receiveData = "";

                byte i = 0;

                while (i < data.length) {
                    receiveData += String.format("%02x,", data[i]);

                    i++;
                }
                Log.i(LOG_TAG, "[LOG_OUT]" + "WSS Recv Data:" + receiveData);
            } else if (characteristic.getUuid().equals(Battery_Serv_CHAR_UUID)) {

                Log.d(TAG, "[IN]Battery Service characteristic received");

                byte[] data = characteristic.getValue();

                String receiveData = "";

                byte i = 0;

                while (i < data.length) {
                    receiveData += String.format("%02x,", data[i]);

                    i++;
                }
                Log.i(LOG_TAG, "[LOG_OUT]" + "Battery Service Recv Data:" + receiveData);
            } else if (characteristic.getUuid().equals(Current_Time_Serv_CHAR_UUID)) {

                Log.d(TAG, "[IN]CTS characteristic received");

                byte[] data = characteristic.getValue();

                String receiveData = "";

                byte i = 0;

                while (i < data.length) {

                    receiveData += String.format("%02x,", data[i]);

                    i++;
                }
                Log.i(LOG_TAG, "[LOG_OUT]" + "CTS Recv Data:" + receiveData);
                // The time is written only when a measurement CCCD has been acknowledged since the
                // last write. The incoming notification just triggers the write.
                if (mCtsNeedToWrite == true) {
                    Log.d(TAG, "Write CTS");
                    // Builds the 10-byte value written to the Current Time characteristic in this
                    // order: year low byte then high byte, then month 1-12 (Calendar.MONTH is
                    // zero-based, hence the +1), day, hour, minute, second, weekday, fraction and
                    // adjust reason.
                    byte[] byteDefaultTime = new byte[10];

                    Calendar now = Calendar.getInstance();

                    int second = now.get(Calendar.SECOND);
                    int minute = now.get(Calendar.MINUTE);
                    int hour = now.get(Calendar.HOUR_OF_DAY);
                    int day = now.get(Calendar.DAY_OF_MONTH);
                    int month = now.get(Calendar.MONTH) + 1;
                    int year = now.get(Calendar.YEAR);

                    byteDefaultTime[0] = (byte) year;
                    byteDefaultTime[1] = (byte) ((year >> 8) & 0xff);
                    byteDefaultTime[2] = (byte) month;
                    byteDefaultTime[3] = (byte) day;
                    byteDefaultTime[4] = (byte) hour;
                    byteDefaultTime[5] = (byte) minute;
                    byteDefaultTime[6] = (byte) second;
                    // Week of Day (1-7)
                    int weekOfDay = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                    // Calendar counts Sunday as 1 through Saturday as 7, and the formula shifts
                    // this to Monday as 1 and Sunday as 7. Sunday gives (1 + 5) % 7 + 1 = 7, and
                    // Monday gives (2 + 5) % 7 + 1 = 1.
                    byteDefaultTime[7] = (byte) weekOfDay;

                    // Fractions 256
                    int fractions256 = now.get(Calendar.MILLISECOND) * 256 / 1000;
                    // Milliseconds are scaled to 1/256 s units: 500 ms gives 500 * 256 / 1000 =
                    // 128, and 999 ms gives 255, so the value fits one unsigned byte.
                    byteDefaultTime[8] = (byte) fractions256;

                    byte adjustReason = 1;
                    byteDefaultTime[9] = adjustReason;
                    String log = "";
                    String txData = "";

                    // setValue stores the bytes on the characteristic object. The request is
                    // queued with a null value, so bleReq_QueueExec writes whatever the
                    // characteristic holds when the request reaches the head.
                    if (characteristic.setValue(byteDefaultTime)) {

                        log = year + "/" + byteDefaultTime[2] + "/" + byteDefaultTime[3] + " " + String.format(Locale.US, "%1$02d", byteDefaultTime[4]) + ":" + String.format(Locale.US, "%1$02d", byteDefaultTime[5]) + ":" + String.format(Locale.US, "%1$02d", byteDefaultTime[6])
                                + " (WeekOfDay:" + byteDefaultTime[7] + " Fractions256:" + byteDefaultTime[8] + " AdjustReason:" + byteDefaultTime[9] + ")";

                        byte t = 0;

                        while (t < characteristic.getValue().length) {

                            txData += String.format("%02x,", characteristic.getValue()[t]);

                            t++;
                        }

                        // A true result only means the write was queued. Its completion is
                        // confirmed in onCharacteristicWrite.
                        boolean ret = bleRequest(BleRequest.TYPE_CHAR_WRITE, characteristic);

                        Log.i(LOG_TAG, "[LOG_OUT]" + "CTS Tx Time(ret=" + ret + "):" + log);

                        Log.i(LOG_TAG, "[LOG_OUT]" + "CTS Tx Data(ret=" + ret + "):" + txData);

                    } else {
                        Log.e(TAG, "[LOG]CTS Data set Fail:");
                    }

                    // The flag is cleared even when setValue fails, so a failed attempt waits for
                    // the next CCCD acknowledgement before trying again.
                    mCtsNeedToWrite = false;
                }


            }

        }


        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            Log.d(TAG, "[IN]onReliableWriteCompleted: " + String.format("Status=0x%02X", status));
        }

    };

    public BluetoothLeOmronBPService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered here and removed in onDestroy, so bond events reach the
        // handler for the whole life of the service, whether it is bound or not.
        registerReceiver(mBondStateReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mBondStateReceiver);
        super.onDestroy();
    }

    /**
     * This binder is returned by onBind. getService is package-private, so only callers in the
     * same package can reach the service object through it.
     */
    public class LocalBinder extends Binder {
        BluetoothLeOmronBPService getService() {
            return BluetoothLeOmronBPService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding closes and forgets the GATT client, so a later connect() builds a new
        // connection.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Reads the byte as unsigned: (byte) 0xF0, which Java holds as -16, gives 240.
     */
    private int toUnsignedInt(byte value) {
        return value & 0xFF;
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * These helpers cut two-character hex fields out of a string at fixed character offsets, so
     * each needs a string at least as long as its end index. For instance, getSystolicData returns
     * characters 14 and 15.
     */
    private String getSystolicData(String data) {
        String systolicData = data.substring(14, 16);
        return systolicData;
    }

    private String getDiastolicData(String data) {
        String diastolicData = data.substring(18, 20);
        return diastolicData;
    }

    private String getPulseData(String data) {
        String pulseData = data.substring(20, 22);
        return pulseData;
    }

    private String getHeartRateStatus(String data) {
        String pulseStatus = data.substring(16, 18);
        return pulseStatus;
    }

    private String getAirPresure(String data) {
        String airPresure = data.substring(14, 16);
        return airPresure;
    }

    private String getCommantCode(String data) {
        String commandCode = data.substring(10, 12);
        return commandCode;
    }

    /**
     * Sends the bare action with no extras; it is used for the connected and disconnected events.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Only logs: it logs the characteristic UUID and, for the blood pressure measurement
     * characteristic, its bytes both as a decimal array and as unbroken hex.
     */
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic, String status) {

        final Intent intent = new Intent(action);
        Log.d("receivedchid", String.valueOf(characteristic.getUuid()));

        if (UUID.fromString("00002A35-0000-1000-8000-00805f9b34fb").equals(characteristic.getUuid())) {

            byte[] data = characteristic.getValue();
            String readable = bytesToHexString(data);
            readable = readable.replace(" ", "");
            Log.d("receivedByteValue", Arrays.toString(data));
            Log.d("receivedHexValue", readable);
            Log.d("receivedHexLength", String.valueOf(readable.length()));

        }

    }

    /**
     * Logs the same things as broadcastUpdate with a characteristic.
     */
    private void broadcastUpdateOxi(final String action, final BluetoothGattCharacteristic characteristic, String status) {

        final Intent intent = new Intent(action);
        Log.d("receivedchid", String.valueOf(characteristic.getUuid()));

        if (UUID.fromString("00002A35-0000-1000-8000-00805f9b34fb").equals(characteristic.getUuid())) {

            byte[] data = characteristic.getValue();
            String readable = bytesToHexString(data);
            readable = readable.replace(" ", "");
            Log.d("receivedByteValue", Arrays.toString(data));
            Log.d("receivedHexValue", readable);
            Log.d("receivedHexLength", String.valueOf(readable.length()));

        }


    }

    /**
     * Works through a binary string read as a decimal int: "5" becomes "101", then 101, then
     * "0101" with %04d. The binary digits must fit in an int, so inputs above 0x3FF (1111111111)
     * throw NumberFormatException.
     */
    String HexToBinary(String hex) {
        BigInteger bigInteger = new BigInteger(hex, 16);
        int intValue = Integer.parseInt(bigInteger.toString(2));
        return String.format(Locale.getDefault(), "%04d", intValue);
    }

    /**
     * Round trip through the same decimal-encoded binary: "A" becomes "1010", then 1010, which
     * BinaryToDecimal turns into 10, returned as "10". The same 0x3FF limit applies.
     */
    String HexToDecimal(String hex) {
        BigInteger bigInteger = new BigInteger(hex, 16);
        int decimal = BinaryToDecimal(Integer.parseInt(bigInteger.toString(2)));
        return String.valueOf(decimal);
    }

    //Binary to decimal
    public int BinaryToDecimal(int BinaryNumber) {
        // Reads the decimal digits of the argument as binary digits, lowest first: 1010 gives 0*1
        // + 1*2 + 0*4 + 1*8 = 10. Digits other than 0 and 1 are not rejected, so 12 gives 2*1 +
        // 1*2 = 4, and 0 returns 0.
        int decimal = 0;

        int n = 0;
        while (true) {
            if (BinaryNumber == 0) {
                break;
            } else {
                int temp = BinaryNumber % 10;
                decimal += temp * Math.pow(2, n);
                BinaryNumber = BinaryNumber / 10;
                n++;
            }
        }

        return decimal;
    }

    /**
     * Holds at most 256 entries. getData blocks on take until a value is offered, and returns 0 if
     * the waiting thread is interrupted.
     */
    private LinkedBlockingQueue<Integer> bufferQueue = new LinkedBlockingQueue<Integer>(256);

    private int getData() {
        int data = 0;
        try {
            data = bufferQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; the intent passed
        // to a recreated service can be null.
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        return START_STICKY;
    }

    /**
     * Must run before connect(), because it sets the adapter that connect and the helpers require,
     * and it starts the LE scan whose callback drives connections. Returns false when there is no
     * BluetoothManager or adapter. An exception from startLeScan is swallowed, and the method
     * still returns true.
     */
    public boolean initialize() {
        Log.d("initservice", "BPSERVICE");

        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();

        if (mBluetoothAdapter != null) {
            Log.d("initservice", "Null BluetoothAdapter.");

            try {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } catch (Exception e) {

            }

        } else {
            Log.d("initservice", "Null BluetoothAdapter.");
        }

        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }


    /**
     * Returns true when an attempt is under way, not when the device is connected. That covers
     * three cases: another attempt is already in STATE_CONNECTING, the existing client reconnects
     * to the same address, or connectGatt runs for a new device. The outcome arrives in
     * onConnectionStateChange. False means no adapter, a null address, a failed reconnect or no
     * device.
     */
    public boolean connect(final String address) {
        BaseActivity.appendLog("trying to BP connect");
        if (mConnectionState == STATE_CONNECTING) {

            return true;
        } else {
            if (mBluetoothAdapter == null || address == null) {
                Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
                return false;
            }

            if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                    && mBluetoothGatt != null) {
                Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
                BaseActivity.appendLog("trying to exsting BP");
                if (mBluetoothGatt.connect()) {
                    mConnectionState = STATE_CONNECTING;
                    return true;
                } else {
                    return false;
                }
            }

            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                Log.w(TAG, "Device not found.  Unable to connect.");
                return false;
            }
            // autoConnect false makes a direct attempt instead of waiting in the background for
            // the device to appear. The address is also stored in Constant.connectedSpo2Address.
            mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
            Log.d(TAG, "Trying to create a new connection.");
            mBluetoothDeviceAddress = address;
            Constant.connectedSpo2Address = mBluetoothDeviceAddress;
            mConnectionState = STATE_CONNECTING;
        }
        return true;

    }

    /**
     * Only asks the stack to disconnect. The client is cleaned up when onConnectionStateChange
     * reports the disconnected state.
     */
    public static void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
    }

    /**
     * Closes and forgets the client. After this, the request queue stops issuing requests and
     * connect() must create a new client.
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    /**
     * Reads the blood pressure measurement characteristic, found by UUID on the current client,
     * directly rather than through the request queue, so no timeout or retry applies. Returns
     * quietly when the client, service or characteristic is missing.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        BluetoothGattService Service = mBluetoothGatt.getService(UUID.fromString("00001810-0000-1000-8000-00805f9b34fb"));
        if (Service == null) {
            Log.d(TAG, "Temp service not found!");
            return;
        }
        BluetoothGattCharacteristic mtempCharacteristic = Service.getCharacteristic(UUID.fromString("00002A35-0000-1000-8000-00805f9b34fb"));
        if (mtempCharacteristic == null) {
            Log.d(TAG, "Temp level not found!");
            return;
        }
        mBluetoothGatt.readCharacteristic(mtempCharacteristic);
    }

    /**
     * Looks up the blood pressure measurement characteristic by UUID, enables local routing and
     * writes ENABLE_NOTIFICATION_VALUE to its CCCD directly, outside the request queue. Returns
     * the result of writeDescriptor, which only says whether the write was started. Returns false
     * when the client, service or characteristic is missing.
     */
    public boolean setCharacteristicNotifications(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return false;
        }

        BluetoothGattService service = mBluetoothGatt.getService(BP_SERVICE_UUID);
        if (service == null) {
            Log.d(TAG, "Temp service not found!");
            return false;
        }
        BluetoothGattCharacteristic mtempCharacteristic = service.getCharacteristic(BP_CHAR_UUID);
        if (mtempCharacteristic == null) {
            Log.d(TAG, "Temp level not found!");
            return false;
        }


        BluetoothGattDescriptor descriptor = mtempCharacteristic.getDescriptor(BP_NOTIFICATION_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.setCharacteristicNotification(mtempCharacteristic, true);
        return mBluetoothGatt.writeDescriptor(descriptor);
    }

    /**
     * Returns the blood pressure measurement characteristic found by fixed UUIDs, or null when
     * there is no client or no such service.
     */
    public BluetoothGattCharacteristic getACSCharacteristic(UUID characteristicUuid) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return null;
        }
        BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString("00001810-0000-1000-8000-00805f9b34fb"));
        if (service == null) {
            return null;
        }
        return service.getCharacteristic(UUID.fromString("00002A35-0000-1000-8000-00805f9b34fb"));

    }

    /**
     * Reads the firmware revision characteristic of the device information service and enables
     * local notification routing for it. The read result arrives in onCharacteristicRead.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }


        BluetoothGattService mService = mBluetoothGatt.getService(DIS_UUID);
        if (mService == null) {
            Log.d(TAG, "Temp service not found!");
            return;
        }

        BluetoothGattCharacteristic mtempCharacteristic = mService.getCharacteristic(FIRMWARE_REVISON_UUID);
        if (mtempCharacteristic == null) {
            Log.d(TAG, "Temp level not found!");
            return;
        }

        mBluetoothGatt.readCharacteristic(mtempCharacteristic);
        mBluetoothGatt.setCharacteristicNotification(mtempCharacteristic, true);

    }

    /**
     * Null before connect() or after the client is closed; otherwise, whatever discovery has found
     * so far.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) return null;

        return mBluetoothGatt.getServices();
    }

    /**
     * Splits data into TRANSFER_PACKAGE_SIZE (10) byte chunks, so 25 bytes go out as 10, 10, 5. An
     * exact multiple sends no empty tail and empty data sends nothing. Each chunk goes through the
     * request queue with its own value, so it is written once the one before is confirmed.
     */
    public void write(BluetoothGattCharacteristic characteristic, final byte[] data) {
        final int trarspackagesize = TRANSFER_PACKAGE_SIZE;
        int start = 0;
        while (data.length - start > trarspackagesize) {
            final byte[] tmp = new byte[trarspackagesize];
            System.arraycopy(data, start, tmp, 0, trarspackagesize);
            bleRequest(BleRequest.TYPE_CHAR_WRITE, characteristic, tmp);
            start += trarspackagesize;
        }

        if (data.length - start != 0) {
            final byte[] tmp = new byte[data.length - start];
            System.arraycopy(data, start, tmp, 0, data.length - start);
            bleRequest(BleRequest.TYPE_CHAR_WRITE, characteristic, tmp);
        }
    }

    /**
     * Produces lower-case hex with a space after each byte: [0x0A, 0xFF] gives "0a ff ". Null or
     * empty input returns null, not an empty string.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (byte b : src) {
            int v = b & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv + " ");
        }
        return stringBuilder.toString();
    }

    /**
     * Reads the string two hex digits at a time as character codes: "4142" gives "AB". The length
     * must be even, or the last substring runs past the end and throws.
     */
    private static String hexToAscii(String hexStr) {
        StringBuilder output = new StringBuilder("");
        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }
        return output.toString();
    }


    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the service. Timeouts posted from timer threads and bond notices are therefore handled on
     * that one thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Disconnects and closes the current client, ignoring any exception from either
                // call.
                case MSG_CONNECT:
                    if (mBluetoothGatt != null) {
                        try {
                            mBluetoothGatt.disconnect();
                        } catch (Exception ignored) {
                        }
                        try {
                            mBluetoothGatt.close();
                        } catch (Exception ignored) {
                        }
                    }
                    break;

                // Asks the current client to disconnect, and only logs whether Bluetooth is turned
                // off.
                case MSG_DISCONNECT:
                    {
                        Log.d(TAG, "mBluetoothGatt.disconnect()");
                        mBluetoothGatt.disconnect();

                        if (mBluetoothAdapter != null) {


                            if (!mBluetoothAdapter.isEnabled()) {
                                Log.i(TAG, "Bluetooth is disable now.");
                            }
                        }
                    }
                    break;

                // Resends the same head request up to BLE_REQ_RETRY_MAX (20) times, roughly 20 ×
                // 1.5 s = 30 s, then drops it and starts the next one. mBleReqExecuting stays true
                // through the retries, so no other request can slip in between. A timeout posted
                // just before the GATT callback confirmed or parked its request finds another head
                // (or none) and is dropped; the queue's lock keeps the callback out meanwhile.
                case MSG_REQ_TIMEOUT:
                    synchronized (BluetoothLeOmronBPService.this) {
                        if (msg.obj != mBleReqQueue.peek()) break;
                        mBleReqTimer.cancel();
                        mBleReqTimer = null;

                        if (mBleReqRetryCount < BLE_REQ_RETRY_MAX) {
                            Log.d(TAG, "bleReq retry.");
                            BleRequest BReq = mBleReqQueue.peek();
                            bleReq_QueueExec(BReq);
                            mBleReqRetryCount++;
                        } else {
                            Log.d(TAG, "bleReq retry ... NG.");
                            bleReq_QueueDelRequest();
                            bleReq_QueueExec();
                        }
                    }
                    break;

                // Resets the session: it forgets the client, empties both request queues and
                // cancels the timer, so no request or retry carries over into the next connection.
                // Afterwards the branch only logs the adapter.
                case MSG_SCAN_START:
                {
                    UUID[] uuids_con = (UUID[]) msg.obj;
                    mBluetoothGatt = null;
                    bleReq_QueueClear();
                    mBleReqQueueAfterAuth.clear();
                    if (mBleReqTimer != null) {
                        mBleReqTimer.cancel();
                    }
                    mBleReqTimer = null;


                    if (mBluetoothAdapter == null) {
                        Log.d(TAG, "[LOG]mBluetoothAdapter = null");
                    } else {
                        Log.d(TAG, "[IN]mBluetoothAdapter:" + mBluetoothAdapter);
                        Log.d(TAG, "[CALL]startLeScan(mLeScanCallback)");
                    }
                }

                break;

                case MSG_SCAN_STOP:
                break;
                // The ACL cases and the bond-none case only log, and only for the device at
                // mBluetoothDeviceAddress.
                case MSG_NOTIFY_ACL_CONNECTED: {
                    BluetoothDevice d = (BluetoothDevice) msg.obj;
                    if (mBluetoothDeviceAddress.equals(d.getAddress())) {
                        Log.i(TAG, "[LOG]ACL_CONNECTED");
                        Log.d(TAG, "[LOG]Bond state = " + String.format("%d", d.getBondState()));

                    }
                }
                break;
                case MSG_NOTIFY_ACL_DISCONNECTED: {
                    BluetoothDevice d = (BluetoothDevice) msg.obj;
                    if (mBluetoothDeviceAddress.equals(d.getAddress())) {
                        Log.i(TAG, "[LOG]ACL_DISCONNECTED");
                    }
                }
                break;
                case MSG_NOTIFY_BOND_NONE:
                    BluetoothDevice d = (BluetoothDevice) msg.obj;
                    if (mBluetoothDeviceAddress.equals(d.getAddress())) {
                        Log.i(TAG, "[LOG]Bond state = NONE");
                    }
                    break;
                // Replays every parked request through bleRequest onto the tail of the main queue,
                // in the order they were parked. The first one starts at once if nothing is in
                // flight.
                case MSG_NOTIFY_BOND_BONDED:
                    BluetoothDevice e = (BluetoothDevice) msg.obj;
                    if (e.getAddress().equals(mBluetoothDeviceAddress)) {
                        Log.i(TAG, "[LOG]Bond state = BONDED");
                        Log.i(LOG_TAG, "[LOG_OUT]" + "CONNECT");

                        BleRequest bleRequest = null;
                        while ((bleRequest = mBleReqQueueAfterAuth.poll()) != null) {
                            bleRequest(bleRequest.type, bleRequest.o);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Dispatches each scan result by its advertised name. Any exception inside, including one from
     * a device without a name, is caught and ignored, so one bad record does not escape the
     * callback.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override

                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    if (device == null) {
                    } else {

                        try{
                            Log.d("scanresultbp1", device.getName());
                            // Names containing "BLESmart_" or "BLEsmart_" are connected by this
                            // service, but only when HomeActivity.checkDeviceExist accepts the address.
                            if (device.getName().contains("BLESmart_") || device.getName().contains("BLEsmart_")) {
                                Log.d("scanresultbp2", device.getName() + " , " + HomeActivity.checkDeviceExist(device.getAddress()));
                                if (HomeActivity.checkDeviceExist(device.getAddress())) {

                                    Log.d("scanresultbp3", device.getName() + " , " + HomeActivity.checkDeviceExist(device.getAddress()));
                                    connect(device.getAddress());
                                }
                            } else if (device.getName().equals("MEDXING-SpO2")) {
                                if (HomeActivity.checkDeviceExist(device.getAddress())) {
                                    Log.d("scanresultspo24", device.getName() + " , " + HomeActivity.checkDeviceExist(device.getAddress()));
                                    HomeActivity.mBleControl.connect(device, false, "");
                                }
                            } else if (device.getName().equals("LORVERIO")) {
                                // Decodes the advertisement without connecting. bytesToHex gives
                                // two characters per byte, so substring(26, 76) is bytes 13
                                // through 37 of the scan record. A shorter record throws, and a
                                // catch drops it.
                                try {
                                    System.out.println("AdvertisementDataLORVERIO0 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + Arrays.toString(scanRecord) + " Temp : " + BluetoothLeOmronBPService.bytesToHex(scanRecord).substring(46, 50) + " TimeStamp : " + BluetoothLeOmronBPService.bytesToHex(scanRecord).substring(38, 46));
                                    System.out.println("AdvertisementDataLORVERIO01 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + BluetoothLeOmronBPService.bytesToHex(scanRecord) + " Temp : " + BluetoothLeOmronBPService.bytesToHex(scanRecord).substring(46, 50) + " TimeStamp : " + BluetoothLeOmronBPService.bytesToHex(scanRecord).substring(38, 46));
                                    try {

                                        System.out.println("AdvertisementDataLORVERIO1 : " + scanRecord + " temps : " + BluetoothLeOmronBPService.bytesToHex(scanRecord).substring(46, 50));

                                        System.out.println("AdvertisementDataLORVERIO02 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + BluetoothLeOmronBPService.bytesToHex(scanRecord).substring(26,58) + " Temp : " + BluetoothLeOmronBPService.bytesToHex(scanRecord).substring(46, 50) + " TimeStamp : " + BluetoothLeOmronBPService.bytesToHex(scanRecord).substring(38, 46));

                                        // Each two-character slice below is one byte of that
                                        // range, taken in order.
                                        String hexRecordNew = BluetoothLeOmronBPService.bytesToHex(scanRecord).substring(26,76);
                                        String prbid10 = hexRecordNew.substring(0,2);
                                        String prbid20 = hexRecordNew.substring(2,4);
                                        String prbid30 = hexRecordNew.substring(4,6);
                                        String prbid40 = hexRecordNew.substring(6,8);
                                        String prbid0 = hexRecordNew.substring(8,10);
                                        String prbid2 = hexRecordNew.substring(10,12);
                                        String prbid3 = hexRecordNew.substring(12,14);
                                        String prbid4 = hexRecordNew.substring(14,16);
                                        String tempv = hexRecordNew.substring(16,18);
                                        String tempv2 = hexRecordNew.substring(18,20);
                                        String timestampv = hexRecordNew.substring(20,22);
                                        String timestampv2 = hexRecordNew.substring(22,24);
                                        String timestampv3 = hexRecordNew.substring(24,26);
                                        String timestampv4 = hexRecordNew.substring(26,28);
                                        String prbid11 = hexRecordNew.substring(28,30);
                                        String prbid21 = hexRecordNew.substring(30,32);
                                        String prbid31 = hexRecordNew.substring(32,34);
                                        String prbid41 = hexRecordNew.substring(34,36);
                                        String noval = hexRecordNew.substring(36,38);
                                        String timestampv5 = hexRecordNew.substring(38,40);
                                        String timestampv6 = hexRecordNew.substring(40,42);
                                        String timestampv7 = hexRecordNew.substring(42,44);
                                        String timestampv8 = hexRecordNew.substring(44,46);
                                        String novale = hexRecordNew.substring(46,48);
                                        System.out.println("AdvertisementDataLORVERIO03 : " + BluetoothLeOmronBPService.bytesToHex(scanRecord).substring(26,76) + " split : " + prbid10+" - "+prbid20+" - "+prbid30+" - "+prbid40+" - "+prbid0+" - "+prbid2+" - "+prbid3+" - "+prbid4+" - "+tempv+" - "+tempv2+" - "+timestampv+" - "+timestampv2+" - "+timestampv4+" - "+prbid11+" - "+prbid21+" - "+prbid31+" -  - "+prbid41+" - "+noval+" - "+timestampv5+" - "+timestampv6+" - "+timestampv7+" - "+timestampv8+" - "+novale);
                                        // Each value is the XOR of two neighbouring bytes of the record
                                        long time10 = XORCalculation(Long.parseLong(prbid10, 16),Long.parseLong(prbid20, 16));
                                        long time11 = XORCalculation(Long.parseLong(prbid20, 16),Long.parseLong(prbid30, 16));
                                        long time12 = XORCalculation(Long.parseLong(prbid30, 16),Long.parseLong(prbid40, 16));
                                        long time13 = XORCalculation(Long.parseLong(prbid40, 16),Long.parseLong(prbid0, 16));
                                        long time14 = XORCalculation(Long.parseLong(prbid0, 16),Long.parseLong(prbid2, 16));
                                        long time15 = XORCalculation(Long.parseLong(prbid2, 16),Long.parseLong(prbid3, 16));
                                        long time16 = XORCalculation(Long.parseLong(prbid3, 16),Long.parseLong(prbid4, 16));
                                        long time17 = XORCalculation(Long.parseLong(prbid4, 16),Long.parseLong(tempv, 16));
                                        long time18 = XORCalculation(Long.parseLong(tempv, 16),Long.parseLong(tempv2, 16));
                                        long time19 = XORCalculation(Long.parseLong(tempv2, 16),Long.parseLong(timestampv, 16));
                                        long time110 = XORCalculation(Long.parseLong(timestampv, 16),Long.parseLong(timestampv2, 16));
                                        long time111 = XORCalculation(Long.parseLong(timestampv2, 16),Long.parseLong(timestampv3, 16));
                                        long time112 = XORCalculation(Long.parseLong(timestampv3, 16),Long.parseLong(timestampv4, 16));
                                        long timw11 = XORCalculation(Long.parseLong(timestampv4, 16),Long.parseLong(prbid11, 16));
                                        long time11r = XORCalculation(Long.parseLong(prbid11, 16),Long.parseLong(prbid21, 16));
                                        long time11s = XORCalculation(Long.parseLong(prbid21, 16),Long.parseLong(prbid31, 16));
                                        long time11t = XORCalculation(Long.parseLong(prbid31, 16),Long.parseLong(prbid41, 16));
                                        long time11u = XORCalculation(Long.parseLong(prbid41, 16),Long.parseLong(noval, 16));
                                        long time11v = XORCalculation(Long.parseLong(noval, 16),Long.parseLong(timestampv5, 16));
                                        long time11w = XORCalculation(Long.parseLong(timestampv5, 16),Long.parseLong(timestampv6, 16));
                                        long time11x = XORCalculation(Long.parseLong(timestampv6, 16),Long.parseLong(timestampv7, 16));
                                        long time11y = XORCalculation(Long.parseLong(timestampv7, 16),Long.parseLong(timestampv8, 16));
                                        long time11z = XORCalculation(Long.parseLong(timestampv8, 16),Long.parseLong(novale, 16));

                                        System.out.println("AdvertisementDataLORVERIONew1 : " + device.getName() + "," + BluetoothLeOmronBPService.bytesToHex(scanRecord) + " Temp : " + hexRecordNew);
                                        System.out.println("AdvertisementDataLORVERIONew2 : " + BluetoothLeOmronBPService.bytesToHex(scanRecord).substring(26,76) + " split : " + time10+" - "+time11+" - "+time12+" - "+time13+" - "+time14+" - "+time15+" - "+time16+" - "+time17+" - "+time18+" - "+time19+" - "+time110+" - "+time111+" - "+time112+" - "+timw11+" - "+time11r+" - "+time11s+" - "+time11t+" - "+time11u+" - "+time11v+" - "+time11w+" - "+time11x+" - "+time11y+" - "+time11z);

                                        // The decimal strings of the first four XOR values are
                                        // joined. The result is "0000" only when all four are
                                        // zero, since any non-zero value starts with a non-zero
                                        // digit, and that case is only logged.
                                        String prblastnumber = ""+time10+time11+time12+time13;
                                        System.out.println("AdvertisementDataLORVERIO04 : " + BluetoothLeOmronBPService.bytesToHex(scanRecord).substring(26,58) + " split : " + time10+" - "+time11+" - "+time12+" - "+time13+" - "+time14+" - "+time15+" - "+time16+" - "+time17+" - "+time18+" - "+time19+" - "+time110+" - "+time111+" - "+time112+" - "+timw11+" - "+time11r+" - "+prblastnumber);
                                        if(prblastnumber.equals("0000"))
                                        {
                                            System.out.println("AdvertisementDataLORVERIO--- : " + BluetoothLeOmronBPService.bytesToHex(scanRecord).substring(26,58) + " split : " + time10+" - "+time11+" - "+time12+" - "+time13+" - "+time14+" - "+time15+" - "+time16+" - "+time17+" - "+time18+" - "+time19+" - "+time110+" - "+time111);
                                        }else {

                                            //Probe ID
                                            String pronehx = Long.toHexString(time10);
                                            String pronehx2 = Long.toHexString(time11);
                                            String pronehx3 = Long.toHexString(time12);
                                            String pronehx4 = Long.toHexString(time13);
                                            String tihex = Long.toHexString(time14);
                                            String tihex2 = Long.toHexString(time15);
                                            String tihex3 = Long.toHexString(time16);
                                            String tihex4 = Long.toHexString(time17);
                                            String tihex5 = Long.toHexString(time18);
                                            String tihex6 = Long.toHexString(time19);

                                            // The XOR values time16 to time19 become the
                                            // timestamp. Each is padded to two hex digits and the
                                            // four are joined, so 0x65, 0x4, 0x0 and 0x1 give
                                            // "65040001". That is parsed as one hex number of
                                            // seconds for epochToIso8601. time14 and time15 appear
                                            // only in logs.
                                            String ttid = "";
                                            String ttid2 = "";
                                            String ttid3 = "";
                                            String ttid4 = "";

                                            if(tihex3.length()<2)
                                            {
                                                ttid = "0"+tihex3;
                                            }else
                                            {
                                                ttid = tihex3;
                                            }
                                            if(tihex4.length()<2)
                                            {
                                                ttid2 = "0"+tihex4;
                                            }else
                                            {
                                                ttid2 = tihex4;
                                            }
                                            if(tihex5.length()<2)
                                            {
                                                ttid3 = "0"+tihex5;
                                            }else
                                            {
                                                ttid3 = tihex5;
                                            }
                                            if(tihex6.length()<2)
                                            {
                                                ttid4 = "0"+tihex6;
                                            }else
                                            {
                                                ttid4 = tihex6;
                                            }

                                            String ptwo = ""+ttid+""+ttid2+""+ttid3+""+ttid4;
                                            Long proonelong = Long.parseLong((ptwo), 16);
                                            String timestamp = epochToIso8601(proonelong);

                                            String mdvnp = "";
                                            // The hex digits of time110 and time111, the low byte
                                            // padded to two digits, are joined and read as one hex
                                            // number, then divided by 100 below. For example 0x0e
                                            // and 0x01 give "e01" = 3585, so temps is 35.85.
                                            String mdvnpv1 = ""+Long.toHexString(time110)+""+String.format("%02x", time111)+"";
                                            mdvnp = mdvnpv1;
                                            Log.d("tempnew", mdvnp + " time : " + proonelong + " , " + ptwo);
                                            int mdvnp2 = Integer.parseInt(mdvnp, 16);//temps
                                            System.out.println("AdvertisementDataLORVERIO2 : " + mdvnp2);
                                            Double temps = Double.parseDouble(String.valueOf(mdvnp2));
                                            temps = temps / 100;
                                            System.out.println("AdvertisementDataLORVERIO3 : " + temps+ " Probe Id - "+pronehx+"-"+pronehx2+"-"+pronehx3+"-"+pronehx4+"-"+tihex+"-"+tihex2);
                                            String mtemp = String.valueOf(temps);

                                            Constant.convertCelciusToFerenhit(mtemp);//convert to fer
                                            System.out.println("AdvertisementDataLORVERIO4 : " + device.getName() + "," + device.getAddress() + " , " + device.getAddress() + " : " + BluetoothLeOmronBPService.bytesToHex(scanRecord) + " Temp : " + temps + " TimeStamp : " + timestamp);
                                            // temps is the joined value divided by 100, and the
                                            // listener only gets readings above 10, so a zero or
                                            // small result is dropped.
                                            if (temps != 0) {
                                                double tempc = Double.parseDouble(mtemp);
                                                System.out.println("AdvertisementDataLORVERIO5 : " + " Temp : " + tempc + " TimeStamp : " + timestamp);
                                                if (tempc > 10) {
                                                    BleController.mStateListener.onThermyOfflineFeverwatchData("" + tempc, timestamp);
                                                }
                                            }
                                        }

                                    }catch(Exception e1)
                                    {
                                        System.out.println("AdvertisementDataHELYXONE : " + e1.getMessage());
                                    }
                                } catch (Exception e) {

                                }
                            } else if (device.getName().equals("LORVERIO FEVERWATCH")) {
                                // Only the address stored under FeverWatchAddress is accepted. A
                                // match sets HomeActivity.isConnecteFWNear, and the decoded
                                // reading is passed on as offline data only while
                                // Constant.isFWDisconnected is true.
                                String savedFeverWatchAddress = Injection.getSharedPreference().getString("FeverWatchAddress");
                                if (savedFeverWatchAddress.equals(device.getAddress())) {
                                    HomeActivity.isConnecteFWNear = true;
                                    Log.d("watchhereservice", device.getName());
                                    System.out.println("AdvertisementData1 : " + device.getName() + "," + device.getAddress() + " , " + savedFeverWatchAddress + " : " + BluetoothLeOmronBPService.bytesToHex(scanRecord));

                                    // Fixed character offsets into the hex record select the
                                    // fields handed to the ScanUtils helpers. activity is "true"
                                    // only when its two characters are "01".
                                    String hexRecord = ScanUtils.byteArrayToHexString1(scanRecord).substring(19, 55);
                                    String timestamp = ScanUtils.getAdvTimestamp(hexRecord.substring(22, 30));
                                    String timestamp1 = ScanUtils.convertUTCtimetoLocalTime(timestamp, 8);
                                    String temp = ScanUtils.getAdvTemperature(hexRecord.substring(33, 36));
                                    String activity = hexRecord.substring(12, 14).equals("01") ? "true" : "false";
                                    String rset = hexRecord.substring(30, 32);

                                    if (Constant.isFWDisconnected == true) {
                                        BleController.mStateListener.onOfflineFeverwatchData(temp, timestamp1);
                                        Log.d("advertisementValues", hexRecord + " , " + timestamp + " , " + timestamp1 + " , " + temp + " , " + activity + " , " + rset);
                                    }
                                }


                            }
                        }catch(Exception e)
                        {

                        }

                    }
                }
            };

    /**
     * Null gives an empty array rather than null, so callers can always read its length.
     */
    byte[] copyOf(byte[] srcBytes) {
        if (srcBytes == null) {
            return new byte[0];
        }
        return Arrays.copyOf(srcBytes, srcBytes.length);
    }

    /**
     * One queued GATT operation. type selects both the operation and the class of o: a descriptor
     * for the DESC types and a characteristic for the CHAR types. bleReq_QueueExec accepts only
     * types strictly between TYPE_NONE and TYPE_MAX, that is 1 to 4.
     */
    class BleRequest {
        public static final int TYPE_DESC_WRITE = 1;
        public static final int TYPE_DESC_READ = 2;
        public static final int TYPE_CHAR_WRITE = 3;
        public static final int TYPE_CHAR_READ = 4;
        public static final int TYPE_MAX = 5;
        public static final int TYPE_NONE = 0;

        public int type;
        public Object o;
        /**
         * Creation time, set by bleRequest and bleRequestAfterAuth.
         */
        public Date date;
        /**
         * For CHAR_WRITE: the value set on the characteristic each time the request is issued, or
         * null to write the value it holds.
         */
        public byte[] value;
    }

    /**
     * FIFO of pending operations. While mBleReqExecuting is true, its head is the one in flight.
     * The head stays there, for resends, until it is confirmed, dropped after the retries, or
     * parked for authentication.
     */
    private Queue<BleRequest> mBleReqQueue = new LinkedList<BleRequest>();
    /**
     * Requests refused for insufficient authentication. They are replayed in order on
     * MSG_NOTIFY_BOND_BONDED and cleared by MSG_SCAN_START.
     */
    private Queue<BleRequest> mBleReqQueueAfterAuth = new LinkedList<BleRequest>();
    /**
     * Number of resends of the current head, checked against BLE_REQ_RETRY_MAX.
     */
    private int mBleReqRetryCount = 0;
    /**
     * Timeout timer of the request in flight. A new one is created for each issue, resends
     * included, and it is cancelled on confirmation.
     */
    private Timer mBleReqTimer = null;
    /**
     * True from issuing the head until it is confirmed or deleted; while true, bleReq_QueueExec()
     * issues nothing further.
     */
    private boolean mBleReqExecuting = false;

    private boolean bleRequest(int requestType, Object o) {
        return bleRequest(requestType, o, null);
    }

    /**
     * Always queues and returns true. The result says nothing about whether the operation went
     * out, which depends on bleReq_QueueExec finding nothing in flight and a client present. A
     * waiting request goes out when a GATT callback, a timeout or a bond replay calls
     * bleReq_QueueExec after the one in flight is confirmed, dropped or parked.
     */
    private boolean bleRequest(int requestType, Object o, byte[] value) {
        Log.d(TAG, "[IN]bleRequest");
        BleRequest bleRequest = new BleRequest();
        bleRequest.type = requestType;
        bleRequest.o = o;
        bleRequest.value = value;
        bleRequest.date = new Date();
        bleReq_QueueAdd(bleRequest);
        bleReq_QueueExec();
        return true;
    }

    /**
     * Parks a request directly in mBleReqQueueAfterAuth, so it is queued only after the next
     * bonding with the current device.
     */
    private boolean bleRequestAfterAuth(int requestType, Object o) {
        Log.d(TAG, "[IN]bleRequestAfterAuth");
        BleRequest bleRequest = new BleRequest();
        bleRequest.type = requestType;
        bleRequest.o = o;
        bleRequest.date = new Date();
        mBleReqQueueAfterAuth.offer(bleRequest);
        return true;
    }

    /**
     * Synchronized on the service, like the other queue methods, so that GATT callback threads,
     * the handler and outside callers do not interleave changes to the queue.
     */
    private synchronized boolean bleReq_QueueAdd(BleRequest req) {
        mBleReqQueue.offer(req);
        Log.d(TAG, "[LOG]add queue - type:" + req.type + " num:" + mBleReqQueue.size());
        return true;
    }

    /**
     * Expects a non-empty queue; remove throws NoSuchElementException otherwise. Clearing
     * mBleReqExecuting and the retry count here is what lets the next bleReq_QueueExec issue a new
     * head.
     */
    private synchronized boolean bleReq_QueueDelRequest() {
        BleRequest bleRequest = mBleReqQueue.remove();
        mBleReqExecuting = false;
        mBleReqRetryCount = 0;
        Log.d(TAG, "[LOG]del queue - type:" + bleRequest.type + " num:" + mBleReqQueue.size());
        return true;
    }

    /**
     * Issues the head only when the queue is non-empty, nothing is in flight and a client exists;
     * otherwise it returns false and leaves the queue unchanged. The retry count is reset after
     * issuing because this path starts a fresh head, unlike the resend from MSG_REQ_TIMEOUT.
     */
    private synchronized boolean bleReq_QueueExec() {
        Log.d(TAG, "[IN]bleReq_QueueExec");

        if (mBleReqQueue.isEmpty() == true) {
            Log.d(TAG, "[LOG]bleReq_Queue is empty.");
            return false;
        }

        if (mBleReqExecuting == true) {
            Log.d(TAG, "[LOG]Other request is executed.");
            return false;
        }

        if (mBluetoothGatt == null) {
            Log.d(TAG, "[LOG]mBluetoothGatt == null.");
            return false;
        }

        BleRequest bleRequest = mBleReqQueue.peek();
        if (0 < bleRequest.type && bleRequest.type < BleRequest.TYPE_MAX) {
            bleReq_QueueExec(bleRequest);
            mBleReqRetryCount = 0;
        } else {
            Log.d(TAG, "[LOG]Unknown reqType.");
            return false;
        }
        return true;
    }

    /**
     * Makes the GATT call without checking its result. An operation the stack refuses produces no
     * callback, so it is reissued when the timer fires. For a CHAR_WRITE with its own value, the
     * value is set on the shared characteristic at every issue, so chunks from write() and resends
     * carry their own bytes.
     */
    private synchronized boolean bleReq_QueueExec(BleRequest bleRequest) {
        Log.d(TAG, "[IN]bleReq_QueueExec(BleRequest)");

        if (mBluetoothGatt == null) {
            Log.d(TAG, "[LOG]mBluetoothGatt == null.");
            return false;
        }

        switch (bleRequest.type) {
            case BleRequest.TYPE_DESC_WRITE:
                Log.d(TAG, "[LOG]exec queue: DESC_WRITE");
                BluetoothGattDescriptor reqDesc = (BluetoothGattDescriptor) bleRequest.o;
                mBluetoothGatt.writeDescriptor(reqDesc);
                break;

            case BleRequest.TYPE_DESC_READ:
                Log.d(TAG, "[LOG]exec queue: DESC_READ");
                BluetoothGattDescriptor reqDesc2 = (BluetoothGattDescriptor) bleRequest.o;
                mBluetoothGatt.readDescriptor(reqDesc2);
                break;

            case BleRequest.TYPE_CHAR_WRITE:
                Log.d(TAG, "[LOG]exec queue: CHAR_WRITE");
                BluetoothGattCharacteristic reqChar = (BluetoothGattCharacteristic) bleRequest.o;
                if (bleRequest.value != null) reqChar.setValue(bleRequest.value);
                mBluetoothGatt.writeCharacteristic(reqChar);
                break;

            case BleRequest.TYPE_CHAR_READ:
                Log.d(TAG, "[LOG]exec queue: CHAR_READ");
                BluetoothGattCharacteristic repChar2 = (BluetoothGattCharacteristic) bleRequest.o;
                mBluetoothGatt.readCharacteristic(repChar2);
                break;

            default:
                break;
        }
        // Marked as in flight even though the call's result is unknown, so the timeout and
        // confirmation logic apply to every issued request.
        mBleReqExecuting = true;

        // One-shot timer of BLE_REQ_TIMEOUT_MS (1500 ms). The timer thread only posts
        // MSG_REQ_TIMEOUT with its request, so retry handling runs on the handler's thread, and
        // then ends its own timer. It posts nothing if the request was confirmed in the meantime.
        final Timer reqTimer = mBleReqTimer = new Timer();
        mBleReqTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "[IN]Timer.run");
                if (mBleReqExecuting == true) {
                    Message msg = new Message();

                    msg.what = MSG_REQ_TIMEOUT;
                    msg.obj = bleRequest;
                    mHandler.sendMessage(msg);
                    reqTimer.cancel();

                }
            }
        }, BLE_REQ_TIMEOUT_MS);

        return true;
    }

    /**
     * Matches a GATT response against the queue head. Returns false and leaves the head in flight
     * when the queue is empty, nothing is executing or the type differs. Descriptors must match on
     * their own UUID and on their characteristic's UUID, which tells apart the CCCDs of two
     * characteristics; characteristics match on UUID alone. On a match the timer is cancelled and
     * the head removed, and the caller then issues the next request.
     */
    private synchronized boolean bleReq_QueueConfirmRsp(int reqType, Object comingGatt) {
        Log.d(TAG, "[IN]bleReq_QueueConfirmRsp");
        boolean match = false;

        if (mBleReqQueue.isEmpty() == true) {
            Log.d(TAG, "[LOG]bleReq_Queue is empty.");
            return false;
        }

        if (mBleReqExecuting == false) {
            Log.d(TAG, "[LOG]not request.");
            return false;
        }

        BleRequest bleRequest = mBleReqQueue.peek();
        if (bleRequest.type != reqType) {
            Log.d(TAG, "[LOG]reqType don't match.");
            return false;
        }

        switch (bleRequest.type) {
            case BleRequest.TYPE_DESC_WRITE:
            case BleRequest.TYPE_DESC_READ:
                Log.d(TAG, "[LOG]confirm rsp: DESC_READ/WRITE");
                BluetoothGattDescriptor reqDesc = (BluetoothGattDescriptor) bleRequest.o;
                BluetoothGattDescriptor comgDesc = (BluetoothGattDescriptor) comingGatt;

                if (reqDesc.getUuid().equals(comgDesc.getUuid()) == true &&
                        reqDesc.getCharacteristic().getUuid().equals(comgDesc.getCharacteristic().getUuid()) == true) {
                    match = true;
                }
                break;

            case BleRequest.TYPE_CHAR_WRITE:
            case BleRequest.TYPE_CHAR_READ:
                Log.d(TAG, "[LOG]confirm rsp: CHAR_READ/WRITE");
                BluetoothGattCharacteristic reqChar = (BluetoothGattCharacteristic) bleRequest.o;
                BluetoothGattCharacteristic comgChar = (BluetoothGattCharacteristic) comingGatt;
                if (reqChar.getUuid().equals(comgChar.getUuid()) == true) {
                    match = true;
                }
                break;

            default:
                break;
        }

        if (match == true) {

            if (mBleReqTimer != null) {
                mBleReqTimer.cancel();

            }

            mBleReqTimer = null;
            bleReq_QueueDelRequest();
        }
        return match;
    }

    /**
     * Drops every request, including the one in flight, and resets the flags. The caller must
     * cancel mBleReqTimer itself, as MSG_SCAN_START does.
     */
    private void bleReq_QueueClear() {
        Log.d(TAG, "[IN]bleReq_QueueClear");
        mBleReqQueue.clear();
        mBleReqExecuting = false;
        mBleReqRetryCount = 0;
    }

    /**
     * Produces upper-case hex with no separators, two characters per byte, so byte n sits at
     * characters 2n and 2n+1: [0x0A, 0xFF] gives "0AFF". Null input throws.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(String.valueOf(hexChars));
    }
    /**
     * Also prints each result to standard output. Example: 0x12 ^ 0x34 = 0x26.
     */
    public static long XORCalculation(long x,long y) {
        // using bitwise XOR operator
        long z = x ^ y;
        System.out.println("x ^ y = " + z);
        return z;
    }
    /**
     * Takes seconds and multiplies them to milliseconds, then formats day-month-year with a
     * 12-hour clock and AM/PM marker, in the device's default locale and time zone.
     */
    String epochToIso8601(long time) {

        Date date = new Date(time * 1000L);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        String formatted = sdf.format(date);
        return formatted;
    }

    /**
     * Treats the byte as unsigned: -1 (0xFF) gives 255, while 0 to 127 pass through unchanged.
     */
    private static short convertNegativeByteToPositiveShort(byte value) {
        if (value < 0) {
            return (short) (value & 0xff);
        } else {
            return (short) value;
        }
    }

    /**
     * If the GET_BIT24 bit (0x00400000) is set, returns the negative of the 24-bit two's
     * complement magnitude. For 0xFFFFFE, ~value & 0x00FFFFFF = 1, plus 1 gives 2, so the result
     * is -2; 0xFFFFFF gives -1. Without that bit the value is returned unchanged, so 0x10 stays
     * 16.
     */
    private static int getTwosComplimentOfNegativeMantissa(int mantissa) {
        if ((mantissa & GET_BIT24) != 0) {
            return ((((~mantissa) & HIDE_MSB_8BITS_OUT_OF_32BITS) + 1) * (-1));
        } else {
            return mantissa;
        }
    }
}
