/*
 * Screen that finds a nearby Bluetooth glucose meter or blood pressure monitor and pairs it. The
 * device kind comes from the "type" extra and is kept in the static typegiven, which filters
 * discovered devices and picks images. onCreate sets up the views, then starts discovery through
 * BluetoothController, with this activity as its listener. onDeviceDiscovered either treats a
 * bonded device as paired at once or starts bonding. onDevicePairingEnded then follows the bond
 * state, and once bonded it saves the device and shows a success dialog whose Save button closes
 * the screen. Views and the activity are held in static fields so the static dialog method can
 * reach them.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.acgluco.BluetoothHandlerControl;
import com.lorverio.ivitalsdk.bluetooth.BluetoothController;
import com.lorverio.ivitalsdk.bluetooth.BluetoothDiscoveryDeviceListener;
import com.lorverio.ivitalsdk.textview.Reculartextview;
import com.welie.blessed.BluetoothPeripheral;

/**
 * Screen for pairing a glucometer or a blood pressure monitor
 */
public class AddDevice extends BaseActivity implements   BluetoothDiscoveryDeviceListener {
    /**
     * Created in onCreate with this activity as its discovery and pairing listener, so every
     * callback below arrives through it; onStop cancels its discovery and onDestroy closes it.
     */
    private BluetoothController bluetooth;
    private String TAG="BLEPairing";
    /**
     * Null until a pairing attempt starts, hence the null checks before dismissing; it is
     * dismissed on BOND_NONE and BOND_BONDED.
     */
    private ProgressDialog bondingProgressDialog;
    private Toolbar mToolbar;
    /**
     * Static so the static showPairedSuccessfullyDialog can reach them; findviewbyid reassigns
     * them on each onCreate, so they always point at the latest instance's views.
     */
    public static Reculartextview tvTurnoff,tvLongPress,tvPinEnter,tvConnectionStatus;
    /**
     * Latest created instance, used by the static methods for resources, the layout inflater,
     * Glide and finish().
     */
    private static Activity activity;
    public static RelativeLayout rlPinImage,rlPairing1,rlPairing2,rlPairing3,rlPaired1,rlPaired2,rlPaired3,rlDialog1,rlDialog2,rlDialog3;
    public static ImageView ivDeviceGif,ivDevicePin,ivPairDialog,ivPairDialogjoin,ivDeviceConnected;
    /**
     * Held in a field because the Save button's listener is built before the dialog exists and
     * needs it to dismiss.
     */
    private static AlertDialog pairedDialog;
    /**
     * Device kind from the launching intent, -1 until onCreate runs; per onCreate, 0 is glucose
     * and 1 and 2 are the two pressure monitor models. onDeviceDiscovered uses it to filter names,
     * and the pairing and dialog code uses it to pick the monitor images.
     */
    public static int typegiven=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adddevice_main);
        // Must be set before the type branches below, which read resources through it.
        activity=this;
        //Initialising view elements
        findviewbyid();
        //0--Blood Glucose,1--Omron blood pressure-HEM7361,2--OMRON BP-HEM7600

        int type=getIntent().getExtras().getInt("type");
        // The intent must carry extras, or getExtras() returns null and this line throws; a
        // missing "type" key gives 0, the glucose path. Stored before discovery starts so
        // onDeviceDiscovered can filter by it.
        typegiven=type;
        //Initializing local bluetooth class
        bluetooth = new BluetoothController(this, BluetoothAdapter.getDefaultAdapter(), this);
        //checking Bluetooth enabled or not
        if (!bluetooth.isBluetoothEnabled()) {
            // With Bluetooth off, the controller is asked to turn it on and schedule discovery, so
            // no scan starts directly from this branch.
            Snackbar.make(findViewById(android.R.id.content), R.string.enabling_bluetooth, Snackbar.LENGTH_SHORT).show();

            bluetooth.turnOnBluetoothAndScheduleDiscovery();
        } else {
            // If a scan is already running it is cancelled rather than restarted, so in that case
            // this screen starts no new discovery.
            if (!bluetooth.isDiscovering()) {
                Snackbar.make(findViewById(android.R.id.content), R.string.device_discovery_started, Snackbar.LENGTH_SHORT).show();

                bluetooth.startDiscovery();
            } else {
                Snackbar.make(findViewById(android.R.id.content), R.string.device_discovery_stopped, Snackbar.LENGTH_SHORT).show();

                bluetooth.cancelDiscovery();
            }
        }

        //Setting up Tool bar
        mToolbar.setTitle("Add Devices");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.drawable.back_btn);
        // The back arrow behaves like the system back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //type=0 Accu Chek Glucometer
        if (type==0){
            // The three type blocks run independently; any other type keeps the generic "Add
            // Devices" title and the layout's default images and texts. Glide loads the drawable
            // into the view, which lets an animated resource play.
            mToolbar.setTitle("Accu-Check Instant");
            Glide.with(this)
                    .load(R.drawable.accuconnect)
                    .into(ivDeviceGif);
            // Only the glucose type shows the pin image itself; the pressure types keep the
            // container visible but hide the image.
            rlPinImage.setVisibility(View.VISIBLE);
            ivDevicePin.setVisibility(View.VISIBLE);
            ivPairDialogjoin.setVisibility(View.VISIBLE);
            ivPairDialog.setBackgroundResource(R.drawable.glucopairingwithouthand);
            ivPairDialogjoin.setBackgroundResource(R.drawable.glucopairingwithhand);

            tvTurnoff.setText(Html.fromHtml(getString(R.string.turnoffdevice)));
            tvLongPress.setText(Html.fromHtml(activity.getResources().getString(R.string.longpressinstruction)));
            tvPinEnter.setText(activity.getResources().getString(R.string.glucopinpairing));
            ivDeviceConnected.setBackgroundResource(R.drawable.accuchekconnected);

        }

        //type=1 Blood pressure
        if (type==1){
            // Types 1 and 2 share the instruction texts and pairing images and differ only in
            // title, animated image and connected image.
            mToolbar.setTitle("Omron BP Monitor (HEM-7361T)");
            Glide.with(this)
                    .load(R.drawable.omronconnect)
                    .into(ivDeviceGif);
            rlPinImage.setVisibility(View.VISIBLE);
            ivDevicePin.setVisibility(View.GONE);
            ivPairDialogjoin.setVisibility(View.VISIBLE);
            ivPairDialog.setBackgroundResource(R.drawable.bppairingwithouthand);
            ivPairDialogjoin.setBackgroundResource(R.drawable.bppairingwithhand);

            tvTurnoff.setText(Html.fromHtml(getString(R.string.turnoffdevice)));
            tvLongPress.setText(Html.fromHtml(activity.getResources().getString(R.string.longpressinstructionbp)));
            tvPinEnter.setText(activity.getResources().getString(R.string.omronbppairing));
            ivDeviceConnected.setBackgroundResource(R.drawable.omronconnected);
        }

        //type=2 Blood pressure
        if (type==2){
            mToolbar.setTitle("Omron BP Monitor (HEM-7600T)");
            Glide.with(this)
                    .load(R.drawable.omronconnecthem2)
                    .into(ivDeviceGif);
            rlPinImage.setVisibility(View.VISIBLE);
            ivDevicePin.setVisibility(View.GONE);
            ivPairDialogjoin.setVisibility(View.VISIBLE);
            ivPairDialog.setBackgroundResource(R.drawable.bppairingwithouthand);
            ivPairDialogjoin.setBackgroundResource(R.drawable.bppairingwithhand);

            tvTurnoff.setText(Html.fromHtml(getString(R.string.turnoffdevice)));
            tvLongPress.setText(Html.fromHtml(activity.getResources().getString(R.string.longpressinstructionbp)));
            tvPinEnter.setText(activity.getResources().getString(R.string.omronbppairing));
            ivDeviceConnected.setBackgroundResource(R.drawable.omronconnectedhem2);
        }
    }


    /**
     * Initialising All View Elements
     * */
    private void findviewbyid() {
        // Must run after setContentView and before onCreate touches any view; it fills every
        // static view field and the toolbar.
        tvTurnoff=(Reculartextview)findViewById(R.id.tv_turnoff);

        rlPinImage=(RelativeLayout)findViewById(R.id.rl_pinimage);
        rlPairing1=(RelativeLayout)findViewById(R.id.rl_pairingline1);
        rlPairing2=(RelativeLayout)findViewById(R.id.rl_pairingline2);
        rlPairing3=(RelativeLayout)findViewById(R.id.rl_pairingline3);
        rlPaired1=(RelativeLayout)findViewById(R.id.rl_pairedline1);
        rlPaired2=(RelativeLayout)findViewById(R.id.rl_pairedline2);
        rlPaired3=(RelativeLayout)findViewById(R.id.rl_pairedline3);
        rlDialog1=(RelativeLayout)findViewById(R.id.rl_dialogline1);
        rlDialog2=(RelativeLayout)findViewById(R.id.rl_dialogline2);
        rlDialog3=(RelativeLayout)findViewById(R.id.rl_dialogline3);

        // All nine step rows start hidden and are revealed in stages: BOND_BONDING shows the
        // pairing and dialog rows, while BOND_BONDED and the already-paired path also show the
        // paired rows.
        rlPairing1.setVisibility(View.GONE);
        rlPairing2.setVisibility(View.GONE);
        rlPairing3.setVisibility(View.GONE);
        rlPaired1.setVisibility(View.GONE);
        rlPaired2.setVisibility(View.GONE);
        rlPaired3.setVisibility(View.GONE);
        rlDialog1.setVisibility(View.GONE);
        rlDialog2.setVisibility(View.GONE);
        rlDialog3.setVisibility(View.GONE);

        // Starts with the layout's text; only the success paths set it to the connected message in
        // green.
        tvConnectionStatus=(Reculartextview)findViewById(R.id.tv_connectionstatus);

        ivDevicePin=(ImageView)findViewById(R.id.iv_devicepin);

        tvLongPress=(Reculartextview)findViewById(R.id.tv_pressslong);
        tvPinEnter=(Reculartextview)findViewById(R.id.tv_pintxt);


        // Looked up here because onCreate styles the toolbar right after this method returns.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ivDeviceGif=(ImageView)findViewById(R.id.iv_devicegif);
        ivPairDialog=(ImageView)findViewById(R.id.iv_dialog);
        ivPairDialogjoin=(ImageView)findViewById(R.id.iv_devicedialog);
        ivDeviceConnected=(ImageView)findViewById(R.id.iv_deviceconnected);
    }

    @Override
    protected void onResume() {
        // Discovery cancelled in onStop is not restarted here, so returning to the screen does not
        // rescan.
        super.onResume();
       
    }


    @Override
    protected void onPause() {
        super.onPause();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Unregister Broadcast Listeners
		try{
			// Both receivers are registered only when a permission result with request code 9
			// arrives. unregisterReceiver throws IllegalArgumentException for a receiver that was
			// never registered; the empty catch swallows it, and if the first call throws, the
			// second is skipped.
			unregisterReceiver(glucoseDataReceiver);
            unregisterReceiver(bloodPressureDataReceiver);
		} catch(Exception e){}

        
        //Disconnecting bluetooth connection
        bluetooth.close();
        
    }

    @Override
    protected void onStop() {
        // Discovery stops whenever the screen leaves the foreground, whatever state the pairing is
        // in.
        super.onStop();
        //Cancel discovery on stopping
        if(bluetooth != null)
            bluetooth.cancelDiscovery();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only permissions[0] is examined. If a rationale should be shown, it is treated as a
        // plain denial; otherwise a granted check decides between allowed and "never ask again",
        // and only the latter shows the settings alert. An empty permissions array skips
        // everything, including the request-code step.
        try {
            if (permissions.length != 0) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    //denial
                    Log.d("Permission","Denaid");

                } else {
                    if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.d("Permission","allowd");

                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", String.valueOf(permissions));
                        Log.d("Permission","neveraskedagainclicked");
                        showPermissionAlert(activity.getResources().getString(R.string.enablepermission),activity);
                    }
                }

                // Runs for request code 9 whatever the grant outcome above, so the handler is
                // created and the receivers registered even after a denial.
                if(requestCode==9){

                    // Creates the shared handler on first use, passing this activity as context.
                    initBluetoothHandler();
                    // Each receiver is matched by its action string only and just logs, so
                    // registering them changes no pairing state.
                    registerReceiver(glucoseDataReceiver, new IntentFilter("blessed.measurement.glucose"));
                    registerReceiver(bloodPressureDataReceiver, new IntentFilter("blessed.measurement.bloodpressure"));
                }


            } }catch (Exception e){
            Log.d("Excpermission",e.getMessage());
        }
    }
    /**
     * getInstance is called for its side effect of creating the shared handler; the returned
     * instance is discarded.
     */
    private void initBluetoothHandler()
    {
        BluetoothHandlerControl.getInstance(this);
    }

    /**
     * Uses the application context rather than the activity, then asks the handler's central for
     * the peripheral with this address.
     */
    private BluetoothPeripheral getPeripheral(String peripheralAddress) {
        BluetoothHandlerControl bluetoothHandler = BluetoothHandlerControl.getInstance(getApplicationContext());
        return bluetoothHandler.central.getPeripheral(peripheralAddress);
    }

    /**
     * Showing Success Dialog After Pairing
     * */
    public static void showPairedSuccessfullyDialog(int type){
        // Builds on the static activity, so it must only be called after onCreate has run.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.pairedsuccessdialog, null);
        alertDialogBuilder.setView(dialogView);

        ImageView ivDeviceGif=(ImageView) dialogView.findViewById(R.id.iv_devicegif);
        TextView tvBloodPressure=(TextView) dialogView.findViewById(R.id.tv_message);
        TextView tvDevice=(TextView) dialogView.findViewById(R.id.tv_title);
        Button btnSave=(Button)dialogView.findViewById(R.id.btn_save);

        // Argument 0 gives the glucose dialog; any other argument ignores its value and chooses
        // the monitor model from typegiven. If typegiven is neither 1 nor 2, the title, message
        // and image keep the layout defaults.
        if (type==0){
            tvDevice.setText("Blood Glucose");
            tvBloodPressure.setText(Html.fromHtml(activity.getResources().getString(R.string.connectandgetgluco)));
            Glide.with(activity)
                    .load(R.drawable.accuchekconnect)
                    .into(ivDeviceGif);
        }else{
            if (typegiven==1){
                tvDevice.setText("Blood Pressure");
                tvBloodPressure.setText(Html.fromHtml(activity.getResources().getString(R.string.connectandgetbp)));
                Glide.with(activity)
                        .load(R.drawable.bpmachineconnect)
                        .into(ivDeviceGif);
            }else  if (typegiven==2){
                tvDevice.setText("Blood Pressure");
                tvBloodPressure.setText(Html.fromHtml(activity.getResources().getString(R.string.connectandgetbp)));
                Glide.with(activity)
                        .load(R.drawable.bpmachineconnecthem2)
                        .into(ivDeviceGif);
            }
        }

        // The screen finishes first and then the dialog is dismissed; pairedDialog is assigned
        // below, before the dialog is shown and can be clicked.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                pairedDialog.dismiss();
            }
        });

        pairedDialog = alertDialogBuilder.create();
        // Back presses and outside taps cannot close it, so Save, which also finishes the screen,
        // is the only exit.
        pairedDialog.setCancelable(false);
        pairedDialog.show();
    }

    /**
     * Receives glucose measurement broadcasts
     */
    private final BroadcastReceiver glucoseDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Only logs; the measurement in the intent is not read.
            Log.d("pairingdevicefound","Gluco");
          
        }


    };

    /**
     * Receives blood pressure measurement broadcasts
     */
    private final BroadcastReceiver bloodPressureDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Only logs, like the glucose receiver.
            Log.d("pairingdevicefound","BloodPressure");
        }


    };


    @Override
    public void onDeviceDiscoveryStarted() {

    }

    @Override
    public void onDeviceDiscoveryEnd() {

    }


    @Override
    public void onDevicePairingEnded() {
        //quit if no pairing in progress
        if(!bluetooth.isPairingInProgress())
            return;
        // Bond state and device come from the controller. The early return above ignores bond
        // changes when the controller reports no pairing in progress.
        BluetoothDevice theDevice = bluetooth.getBoundingDevice();
        switch (bluetooth.getPairingDeviceStatus()) {
            // The bond did not form: only the progress dialog is closed, and the step rows stay as
            // they were.
            case BluetoothDevice.BOND_NONE:
                if(bondingProgressDialog != null && bondingProgressDialog.isShowing())
                    bondingProgressDialog.dismiss();
                break;
            case BluetoothDevice.BOND_BONDING:
                // Bonding: the first two row groups appear highlighted, while the paired rows stay
                // hidden until bonding completes.
                rlPairing1.setVisibility(View.VISIBLE);
                rlPairing2.setVisibility(View.VISIBLE);
                rlPairing3.setVisibility(View.VISIBLE);

                rlDialog1.setVisibility(View.VISIBLE);
                rlDialog2.setVisibility(View.VISIBLE);
                rlDialog3.setVisibility(View.VISIBLE);

                rlDialog1.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
                rlDialog2.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
                rlDialog3.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
                rlPairing1.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
                rlPairing2.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
                rlPairing3.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
                break;
            case BluetoothDevice.BOND_BONDED:

                // Bonded: all three row groups appear highlighted, matching deviceAlreadyPAired so
                // both success paths look alike.
                rlPairing1.setVisibility(View.VISIBLE);
                rlPairing2.setVisibility(View.VISIBLE);
                rlPairing3.setVisibility(View.VISIBLE);

                rlDialog1.setVisibility(View.VISIBLE);
                rlDialog2.setVisibility(View.VISIBLE);
                rlDialog3.setVisibility(View.VISIBLE);

                rlPaired1.setVisibility(View.VISIBLE);
                rlPaired2.setVisibility(View.VISIBLE);
                rlPaired3.setVisibility(View.VISIBLE);

                rlPaired1.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
                rlPaired2.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
                rlPaired3.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));

                rlPairing1.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
                rlPairing2.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
                rlPairing3.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));

                rlDialog1.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
                rlDialog2.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
                rlDialog3.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));


                ivDeviceConnected.setVisibility(View.VISIBLE);

                // The branch is chosen by device name, not by typegiven: a name containing
                // "BLESmart_" or "BLEsmart_" takes the monitor path, and any other name takes the
                // glucometer path.
                if (!isOmronBPM(theDevice.getName())){

                    //Connect to glucometer
                    bluetooth.pair(theDevice);
                    // Only the glucometer path calls pair again on the now-bonded device; the
                    // monitor path saves and shows the dialog without it.
                    ivDeviceConnected.setBackgroundResource(R.drawable.accuchekconnected);
                    // saveBleDevices, from the base activity, receives a label, the device address
                    // and a code string: "4" for the glucometer and "5" for the monitor.
                    saveBleDevices("LORVERIO BGM",theDevice.getAddress(),"4");
                    showPairedSuccessfullyDialog(0);
                }else {
                    // With typegiven 0 neither image is set, so the connected image from onCreate
                    // stays.
                    if (typegiven==1){
                        ivDeviceConnected.setBackgroundResource(R.drawable.omronconnected);
                    }else  if (typegiven==2){
                        ivDeviceConnected.setBackgroundResource(R.drawable.omronconnectedhem2);
                    }
                    saveBleDevices("LORVERIO BP",theDevice.getAddress(),"5");
                    // The argument only has to be non-zero; the dialog then uses typegiven to pick
                    // the monitor model.
                    showPairedSuccessfullyDialog(1);

                }
                Toast.makeText(activity, "Paired Successfully!!", Toast.LENGTH_SHORT).show();
                tvConnectionStatus.setText("Device Connected Successfully");
                tvConnectionStatus.setTextColor(activity.getResources().getColor(R.color.green));
                // The spinner is closed after the success dialog is shown, so both are briefly on
                // screen.
                if(bondingProgressDialog != null && bondingProgressDialog.isShowing())
                    bondingProgressDialog.dismiss();

                break;
            default:
                break;
        }
    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice device) {
        try {
            String selectedName=device.getName();
            if (selectedName.length()!=0) {
                Log.d("helblefound",device.getName());

                // Name matching is case-sensitive: "meter+" is accepted only when typegiven is 0,
                // and "BLEsmart" only when it is 1 or 2. A monitor named with "BLESmart" never
                // passes here, although isOmronBPM would accept it.
                if (selectedName.contains("meter+")) {
                    if (typegiven==0) {
                        Log.d("helblefound1",device.getName()+" - true");
                        // A device that is already bonded skips bonding and goes straight to the
                        // success flow, without waiting for onDevicePairingEnded.
                        if (bluetooth.isAlreadyPaired(device)) {
                            Log.d(TAG, "Device already paired!");
                            deviceAlreadyPAired(device,bluetooth);
                            Toast.makeText(this, R.string.device_already_paired, Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d(TAG, "Device not paired. Pairing.");
                            // pair reports whether bonding started; the result then arrives
                            // through onDevicePairingEnded.
                            boolean isPairingInProgress = bluetooth.pair(device);
                            String deviceName = BluetoothController.getDeviceName(device);

                            if (isPairingInProgress) {
                                Log.d(TAG, "Showing pairing dialog");
                                // Indeterminate and not cancelable, so it stays until a BOND_NONE
                                // or BOND_BONDED callback dismisses it.
                                bondingProgressDialog = ProgressDialog.show(this, "", "Pairing with device " + deviceName + "...", true, false);
                            } else {
                                Log.d(TAG, "Error while pairing with device " + deviceName + "!");
                                Toast.makeText(this, "Error while pairing with device " + deviceName + "!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (selectedName.contains("BLEsmart")){
                    // Same flow as the glucose branch, including the already-paired shortcut and
                    // the spinner, but for the monitor types.
                    if (typegiven==1 || typegiven==2) {

                        Log.d("helblefound1",device.getName()+" - true");
                        if (bluetooth.isAlreadyPaired(device)) {
                            Log.d(TAG, "Device already paired!");
                            deviceAlreadyPAired(device,bluetooth);
                            Toast.makeText(this, R.string.device_already_paired, Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d(TAG, "Device not paired. Pairing.");
                            boolean isPairingInProgress = bluetooth.pair(device);
                            String deviceName = BluetoothController.getDeviceName(device);

                            if (isPairingInProgress) {
                                Log.d(TAG, "Showing pairing dialog");
                                bondingProgressDialog = ProgressDialog.show(this, "", "Pairing with device " + deviceName + "...", true, false);
                            } else {
                                Log.d(TAG, "Error while pairing with device " + deviceName + "!");
                                Toast.makeText(this, "Error while pairing with device " + deviceName + "!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

            }
        }catch (Exception e){}
    }

    @Override
    public void onBluetoothTurningOn() {

    }

    @Override
    public void onBluetoothStatusChanged() {

    }

    @Override
    public void setBluetoothController(BluetoothController controller) {
    }


    /**
     * Checking for BPM
     * */
    private static boolean isOmronBPM(String selectedName) {

        // Substring test, e.g. "BLEsmart_0001" gives true and "meter+ 12" gives false; a null name
        // throws here.
        if (selectedName.contains("BLESmart_") || selectedName.contains("BLEsmart_")) {

            return true;
        } else
            return false;
    }

    /**
     * For Already Paired Device
     * After paring functions
     * */
    private void deviceAlreadyPAired(BluetoothDevice theDevice, BluetoothController bluetooth) {
        // Repeats the BOND_BONDED UI changes, save and dialog for a device that was bonded before
        // discovery, but does not touch the progress dialog. Callers pass the activity's own
        // controller as the bluetooth parameter.
        rlPairing1.setVisibility(View.VISIBLE);
        rlPairing2.setVisibility(View.VISIBLE);
        rlPairing3.setVisibility(View.VISIBLE);

        rlDialog1.setVisibility(View.VISIBLE);
        rlDialog2.setVisibility(View.VISIBLE);
        rlDialog3.setVisibility(View.VISIBLE);

        rlPaired1.setVisibility(View.VISIBLE);
        rlPaired2.setVisibility(View.VISIBLE);
        rlPaired3.setVisibility(View.VISIBLE);

        rlPaired1.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
        rlPaired2.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
        rlPaired3.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));

        rlPairing1.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
        rlPairing2.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
        rlPairing3.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));

        rlDialog1.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
        rlDialog2.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));
        rlDialog3.setBackgroundColor(activity.getResources().getColor(R.color.navi_bg));


        ivDeviceConnected.setVisibility(View.VISIBLE);

        // Same name-based split as in onDevicePairingEnded, with the same pair call on the
        // glucometer path and the same saved codes.
        if (!isOmronBPM(theDevice.getName())){

            //Connect to glucometer
            bluetooth.pair(theDevice);
            ivDeviceConnected.setBackgroundResource(R.drawable.accuchekconnected);
            saveBleDevices("LORVERIO BGM",theDevice.getAddress(),"4");
            showPairedSuccessfullyDialog(0);
        }else {
            if (typegiven==1){
                ivDeviceConnected.setBackgroundResource(R.drawable.omronconnected);
            }else  if (typegiven==2){
                ivDeviceConnected.setBackgroundResource(R.drawable.omronconnectedhem2);
            }
            saveBleDevices("LORVERIO BP",theDevice.getAddress(),"5");
            showPairedSuccessfullyDialog(1);
        }
        Toast.makeText(activity, "Paired Successfully!!", Toast.LENGTH_SHORT).show();
        tvConnectionStatus.setText("Device Connected Successfully");
        tvConnectionStatus.setTextColor(activity.getResources().getColor(R.color.green));
    }





}
