package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.ble.BluetoothLetempService;
import com.lorverio.ivitalsdk.dialog.DeviceListAdapter;
import com.lorverio.ivitalsdk.dialog.ManualSearchDevicesDialog;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import com.lorverio.ivitalsdk.utilities.CircleTransform;
import com.squareup.picasso.Picasso;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {

    public static BleController mBleControl;
    public static DataBaseAdapter db;
    public static Activity activity;
    private static android.app.AlertDialog disconnectAlertDialog = null;

    /**
     * mBtDevices and mBtDevicesValues are kept in step. Every add in onFoundDevice appends to
     * both, so index i of the values list always describes device i. Remove from both or neither.
     */
    public static ArrayList<BluetoothDevice> mBtDevices = new ArrayList<>();
    public static ArrayList<java.lang.String> mBtDevicesValues = new ArrayList<>();
    private static java.lang.String gender = "", pat_name = "", pat_sex = "", pat_dob = "",
            pat_age="",pat_date="";
    public static java.lang.String pat_id = "", pat_uhid = "", bed_no = "";
    private static ImageView profileImage;
    public static ArrayList<BluetoothDevice> mSpoDevices = new ArrayList<>();
    public static ArrayList<BluetoothDevice> mBtAllDevices = new ArrayList<>();
    public static int block = 1;
    public static DeviceListAdapter mBtDevicesAdapter;
    private static Recularbutton btnFollowup, rbtnRemoteMonitor, rbtnVideoCall;
    public static TextView tvSystolic, tvDiastolic, tvBPSystolic, tvBPDiastolic;
    public static RelativeLayout rlBGMConnection, rlBPConnection;
    private static RelativeLayout rlLandBPStatus, rlRemoteMonitoring, rlLandBGMStatus;
    private static SharedPreferences mSharedPreferences;
    private static TextView txtPatName, txtPatSex, txtPatId;
    public static ProgressBar temp_prg;
    private static RelativeLayout relSensorColor;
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
    private static java.lang.String TAG = HomeActivity.class.getSimpleName();

    private RelativeLayout rlRefresh;
    private RelativeLayout rlRoundTemp, rlRoundBP, rlRoundBgm,rlMode;
    private ManualSearchDevicesDialog mManualSearchDialog;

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
                    // With exactly one SPO2 device, a connection is tried without comparing it to
                    // the saved SPOAddress. With several, only the saved one or a known one is
                    // tried.
                    if (mSpoDevices.size() == 1) {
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
                    }else if(mSpoDevices.size()!=0){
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

}
