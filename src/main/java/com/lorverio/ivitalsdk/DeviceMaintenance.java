/*
 * Shows the phone's stored sensor devices in a one-column list and lets the user add, configure or
 * remove them. On creation it scans the Bluetooth bonded set and saves recognised blood-pressure
 * and glucose meters, then opens the local database, loads all devices and binds a Deviceadapter
 * that reads its rows from Constant.devicelist. The add button opens a chain of static dialogs
 * that launch AddDevice with request code 501, and onActivityResult rebuilds the list when that
 * code comes back. Removing a row goes through a confirmation dialog whose branch, chosen by the
 * stored device name, clears the device from HomeActivity, the database, shared preferences or the
 * Bluetooth bond, then rebuilds the adapter the same way.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.textview.Reculartextview;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DeviceMaintenance extends BaseActivity {

    /**
     * Set in onCreate and read by the static dialog methods, so showDeviceOptions and
     * showOmronDeviceOptions must only run after an instance has been created; being static, it
     * holds the most recently created instance.
     */
    private static Activity activity;
    /**
     * Kept static so the button listeners, which are created before the dialog exists, can dismiss
     * it; the field is read at click time, after create() has assigned it.
     */
    private static AlertDialog optionDialog;
    /**
     * Same pattern for the model-choice dialog that is opened from the first dialog.
     */
    private static AlertDialog omronoptionDialog;
    /**
     * Holds the last dialog built by selectSpoBpm.
     */
    private static AlertDialog alertDialog;

    private Toolbar mToolbar;
    private RecyclerView mDeviceList;
    /**
     * Static, and replaced by a fresh Deviceadapter on every refresh instead of being notified of
     * changes.
     */
    private static RecyclerView.Adapter mAdapter;
    /**
     * Despite its name, this is a single-column vertical GridLayoutManager, and it is recreated
     * with each refresh.
     */
    private static GridLayoutManager linearLayoutManager;

    private Button btnAddDevice;

    /**
     * Opened once in onCreate; the removal branches call open() again before they write.
     */
    private DataBaseAdapter db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_controll);

        // Stored statically because showDeviceOptions, showOmronDeviceOptions, the adapter
        // listeners and the remove dialogs all build their UI from this reference.
        activity = DeviceMaintenance.this;

        findviewById();

        // Runs before the database is opened here and before the device list is loaded, so
        // anything it saves comes before the first getAllDevices call.
        getPairedDevicesList();

        db = new DataBaseAdapter(activity);
        db.open();
        // Any return value is ignored; the adapter built below reads its rows from
        // Constant.devicelist.
        db.getAllDevices();

        mToolbar.setTitle("Paired Devices");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.drawable.back_btn);
        // The toolbar's back arrow behaves exactly like the hardware back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Existing child views are cleared before a new layout manager and adapter are attached.
        // The same rebuild steps recur after AddDevice returns and after each removal.
        mDeviceList.removeAllViews();
        mDeviceList.setHasFixedSize(false);
        linearLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        mDeviceList.setLayoutManager(linearLayoutManager);
        // A new adapter is created rather than notifying the old one, so getItemCount and every
        // bind read Constant.devicelist from scratch.
        mAdapter = new Deviceadapter();
        mDeviceList.setAdapter(mAdapter);

        btnAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeviceOptions();
            }
        });
    }

    /**
     * Copies the bonded set into a list only so it can be indexed. A bonded device whose name
     * passes isOmronBPM is saved as "LORVERIO BP" with type code "5", and one whose name contains
     * "meter+" is saved as "LORVERIO BGM" with code "4"; other devices are ignored. The BP test
     * comes first, so a name matching both, e.g. "BLESmart_meter+", is saved only as BP.
     */
    private void getPairedDevicesList() {
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        List deviceList = new ArrayList();
        deviceList.addAll(pairedDevices);
        for(int k = 0; k < deviceList.size(); k++)
        {
            // getName can return null; the log prints it as "null", and both checks below tolerate
            // a null name.
            Log.d("bondeditem",((BluetoothDevice) deviceList.get(k)).getName()+" ---- "+((BluetoothDevice) deviceList.get(k)).getAddress());
            String dev_name = ((BluetoothDevice) deviceList.get(k)).getName();
            String dev_address = ((BluetoothDevice) deviceList.get(k)).getAddress();

            if(isOmronBPM(dev_name)) {
                // Code "5" is the same type value that onBindViewHolder compares against to hide
                // the settings icon and ignore row taps.
                saveBleDevices("LORVERIO BP", dev_address, "5");
            }
            else if(dev_name != null && dev_name.contains("meter+")) {
                saveBleDevices("LORVERIO BGM", dev_address, "4");
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 501) {
            showProgressbar(activity,getResources().getString(R.string.wait), 0);
            db.getAllDevices();
            mDeviceList.removeAllViews();
            mDeviceList.setHasFixedSize(false);
            linearLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
            mDeviceList.setLayoutManager(linearLayoutManager);
            mAdapter = new Deviceadapter();
            mDeviceList.setAdapter(mAdapter);
            hideProgressbar();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Must run after setContentView, because it looks up the toolbar, the list and the add button
     * in the device_controll layout.
     */
    private void findviewById()
    {
        mToolbar = findViewById(R.id.toolbar);
        mDeviceList = findViewById(R.id.list_devices);
        btnAddDevice = findViewById(R.id.btn_adddevice);
    }

    /**
     * Static, so it depends on the activity field that onCreate sets. It builds a non-cancelable
     * dialog from deviceoption_dialog. The gluco button launches AddDevice with type 0 for result
     * 501, and the omron button swaps this dialog for showOmronDeviceOptions.
     */
    public static void showDeviceOptions()
    {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.deviceoption_dialog, null);
        dialogBuilder.setView(dialogView);
        Button btn_Gluco = dialogView.findViewById(R.id.btn_gluco);
        Button btn_Omron = dialogView.findViewById(R.id.btn_omron);
        Button btn_Bpm = dialogView.findViewById(R.id.btn_bpm);
        Button btn_Rpm = dialogView.findViewById(R.id.btn_rpm);
        Button btn_Rox = dialogView.findViewById(R.id.btn_rox);
        Button btn_Bgm = dialogView.findViewById(R.id.btn_bgm);
        Button btn_Bp = dialogView.findViewById(R.id.btn_bp);

        Injection.getSharedPreference().getString("patid");

        btn_Gluco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent serachintent = new Intent(activity, AddDevice.class);
                serachintent.putExtra("type", 0);
                // Launched through the activity reference with code 501, so that instance's
                // onActivityResult rebuilds the list when AddDevice finishes.
                activity.startActivityForResult(serachintent, 501);
                // optionDialog is read when the button is clicked, and by then create() below has
                // assigned it.
                optionDialog.dismiss();
            }
        });

        btn_Omron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second dialog is shown before this one is dismissed; the two live in
                // separate static fields, so dismissing optionDialog does not affect
                // omronoptionDialog.
                showOmronDeviceOptions();
                optionDialog.dismiss();
            }
        });


        optionDialog = dialogBuilder.create();
        // Not cancelable, so touches outside the dialog do nothing; the key listener below gives
        // the back key its dismiss behaviour instead.
        optionDialog.setCancelable(false);
        optionDialog.setTitle("Select Device...");

        optionDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // The back key dismisses explicitly because setCancelable(false) turns off the
                // default back handling; false is returned, so the event is not marked as
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    optionDialog.dismiss();
                }
                return false;
            }
        });

        optionDialog.show();
    }

    /**
     * Second step of the add flow. It offers two models and passes type 1 or 2 to AddDevice under
     * the same request code 501. Like showDeviceOptions, it is static and non-cancelable, and the
     * back key closes it through its key listener.
     */
    public static void showOmronDeviceOptions()
    {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.omranoption_dialog, null);
        dialogBuilder.setView(dialogView);
        Button btn_Gluco = dialogView.findViewById(R.id.btn_gluco);
        Button btn_Omronhem1 = dialogView.findViewById(R.id.btn_omranhem1);
        Button btn_Omronhem2 = dialogView.findViewById(R.id.btn_omronhem2);

        Injection.getSharedPreference().getString("patid");

        btn_Omronhem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent serachintent = new Intent(activity, AddDevice.class);
                // The values 0, 1 and 2 are the only type values this class sends to AddDevice,
                // one per button.
                serachintent.putExtra("type", 1);
                activity.startActivityForResult(serachintent, 501);
                omronoptionDialog.dismiss();
            }
        });

        btn_Omronhem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent serachintent = new Intent(activity, AddDevice.class);
                serachintent.putExtra("type", 2);
                activity.startActivityForResult(serachintent, 501);
                omronoptionDialog.dismiss();
            }
        });

        omronoptionDialog = dialogBuilder.create();
        omronoptionDialog.setCancelable(false);
        omronoptionDialog.setTitle("Select Omron Model...");

        omronoptionDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    omronoptionDialog.dismiss();
                }
                return false;
            }
        });

        omronoptionDialog.show();
    }

    /**
     * Asks which settings screen to open for a type "1" device. btn_spo passes "1" and btn_bpm
     * passes "2" to Settings as String extras, unlike the int extras sent to AddDevice.
     */
    private void selectSpoBpm()
    {
        // Uses this instance rather than the static activity field, since it is an instance method
        // called from the adapter's listeners.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.spobpmdialog, null);
        dialogBuilder.setView(dialogView);

        dialogBuilder.setTitle("iVital+");

        Button btnSpo = dialogView.findViewById(R.id.btn_spo);
        Button btnBpm = dialogView.findViewById(R.id.btn_bpm);

        btnSpo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settings = new Intent(getApplicationContext(), Settings.class);
                settings.putExtra("type", "1");
                startActivity(settings);
            }
        });

        btnBpm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settings = new Intent(getApplicationContext(), Settings.class);
                settings.putExtra("type", "2");
                startActivity(settings);
            }
        });

        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Adapter over the static Constant.devicelist; each row is a map read by the keys devname,
     * devid, date, timestamp and devtype.
     */
    class Deviceadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int lastPosition;
        private int valtab = 0;
        private RecyclerView.LayoutManager mLayoutManager;
        private RecyclerView.Adapter mAdapter;

        public Deviceadapter()
        {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so that RecyclerView can attach the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // The cast holds because onCreateViewHolder returns only this adapter's ViewHolder.
            ViewHolder myViewHolder = (ViewHolder) holder;

            // These values are final so the click listeners below capture this row's data rather
            // than whatever the holder shows later.
            final String dev_name = Constant.devicelist.get(position).get("devname");
            final String dev_id = Constant.devicelist.get(position).get("devid");
            final String date = Constant.devicelist.get(position).get("date");
            final String timestamp = Constant.devicelist.get(position).get("timestamp");
            final String dev_type = Constant.devicelist.get(position).get("devtype");

            // Both addresses come from shared preferences; an empty string means no connection and
            // clears the status background below.
            String fwconnectedaddress = Injection.getSharedPreference().getString("FWConnectedAddress");
            String spo2connectedaddress = Injection.getSharedPreference().getString("SPOConnectedAddress");
            Log.d("spo2connectedaddress", spo2connectedaddress);
            Log.d("fwconnectedaddress", fwconnectedaddress);
            // Type "5" hides the settings icon, and the full-row tap below also ignores that type.
            // Both branches set visibility because holders are reused between rows.
            if(dev_type.equals("5"))
            {
                myViewHolder.rel_settings.setVisibility(View.GONE);
            }
            else {
                myViewHolder.rel_settings.setVisibility(View.VISIBLE);
            }

            // Only the label is renamed. The status check below still compares the stored name, so
            // a "MEDXING-SpO2" row never matches the "LORVERIO SPO2" branch.
            if(dev_name.equals("MEDXING-SpO2")) {
                myViewHolder.txt_devname.setText("LORVERIO SPO2");
            }else
            {
                myViewHolder.txt_devname.setText(dev_name);
            }

            if(dev_name.equals("LORVERIO SPO2"))
            {
                // An empty address clears the marker, and a matching address sets onlineview; a
                // different non-empty address leaves the background as it was.
                if(spo2connectedaddress.length()==0)
                {
                    myViewHolder.rel_status.setBackground(null);
                }else if(spo2connectedaddress.equals(dev_id))
                {
                    myViewHolder.rel_status.setBackgroundResource(R.drawable.onlineview);
                }
            }
            else if(dev_name.equals("LORVERIO FEVERWATCH"))
            {
                if(fwconnectedaddress.length()==0)
                {
                    myViewHolder.rel_status.setBackground(null);
                }else if(fwconnectedaddress.equals(dev_id))
                {
                    myViewHolder.rel_status.setBackgroundResource(R.drawable.onlineview);
                }

                // Sensor colour code from the first hex digit of the last address byte
                String addcode = String.valueOf(dev_id.charAt(15));
                if(addcode.equals("0") || addcode.equals("1") || addcode.equals("2"))
                {
                    myViewHolder.relSensorColor.setBackgroundResource(R.color.fwblack);
                }
                else if(addcode.equals("3") || addcode.equals("4") || addcode.equals("5"))
                {
                    myViewHolder.relSensorColor.setBackgroundResource(R.color.fwbrown);
                }
                else if(addcode.equals("6") || addcode.equals("7"))
                {
                    myViewHolder.relSensorColor.setBackgroundResource(R.color.fwred);
                }
                else if(addcode.equals("8") || addcode.equals("9"))
                {
                    myViewHolder.relSensorColor.setBackgroundResource(R.color.fworange);
                }
                else if(addcode.equals("A") || addcode.equals("B"))
                {
                    myViewHolder.relSensorColor.setBackgroundResource(R.color.fwgreen);
                }
                else if(addcode.equals("C") || addcode.equals("D"))
                {
                    myViewHolder.relSensorColor.setBackgroundResource(R.color.fwblue);
                }
                else if(addcode.equals("E") || addcode.equals("F"))
                {
                    myViewHolder.relSensorColor.setBackgroundResource(R.color.fwviolet);
                }
            }

            // The id is shown for every device type, after the name and status have been set.
            myViewHolder.txt_devid.setText(dev_id);

            myViewHolder.rel_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All five row values are passed so that the confirmation dialog can act on
                    // them without looking the row up again.
                    showSensorRemoveAlert(activity.getResources().getString(R.string.removealert), dev_name, dev_type, dev_id, date, timestamp);
                }
            });

            myViewHolder.rel_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "1" asks through selectSpoBpm which settings screen to open; any other
                    // type opens Settings with the type string unchanged.
                    if (dev_type.equals("1")) {
                        selectSpoBpm();
                    } else {
                        Intent settings = new Intent(getApplicationContext(), Settings.class);
                        settings.putExtra("type", dev_type);
                        startActivity(settings);
                    }
                }
            });

            myViewHolder.full_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row tap repeats the settings-icon action except for type "5", which
                    // matches the hidden icon.
                    if(!dev_type.equals("5")) {
                        if (dev_type.equals("1")) {
                            selectSpoBpm();
                        } else {
                            Intent settings = new Intent(getApplicationContext(), Settings.class);
                            settings.putExtra("type", dev_type);
                            startActivity(settings);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read live from the shared static list, so its size when layout runs decides how many
            // rows are bound.
            return Constant.devicelist.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public Reculartextview txt_devname;
            public Reculartextview txt_devid;
            public LinearLayout rel_item;
            public RelativeLayout rel_delete;
            public RelativeLayout rel_status;
            public RelativeLayout rel_settings;
            public LinearLayout full_item;
            public RelativeLayout relSensorColor;

            /**
             * Looks up all eight child views once per inflated row; rel_item uses the lin_doc id
             * and full_item uses lin_full.
             */
            public ViewHolder(View view) {
                super(view);

                txt_devname = view.findViewById(R.id.device_name);
                txt_devid = view.findViewById(R.id.device_id);
                rel_item = view.findViewById(R.id.lin_doc);
                rel_delete = view.findViewById(R.id.rel_delete);
                rel_status = view.findViewById(R.id.rel_status);
                rel_settings = view.findViewById(R.id.rel_settings);
                full_item = view.findViewById(R.id.lin_full);
                relSensorColor = view.findViewById(R.id.rel_colorcode);
            }

        }
    }

    /**
     * Confirms the removal, then branches on the stored device name. The SPO2 and MEDXING-SpO2
     * branches call HomeActivity.removeSpo2, record the row through insertdeletedmac and blank
     * three SPO preference keys. FEVERWATCH and THERMY do the same without touching preferences,
     * while BP and BGM delete the database row and remove the Bluetooth bond instead. Every
     * handled branch ends by rebuilding the list; a name matching no branch only closes the
     * dialog.
     */
    protected void showSensorRemoveAlert(String msg,String dev_name, String dev_type, String dev_id,String date,String timestamp)
    {
        android.app.AlertDialog.Builder alert;
        // On API 21 and later the builder uses the light device-default dialog theme; older
        // versions use the plain builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alert = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        else
            alert = new android.app.AlertDialog.Builder(activity);
        alert.setTitle("iVital")
                .setMessage(msg)
                .setIcon(getResources().getDrawable(R.drawable.alert_icon))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // The two SpO2 names take identical steps, so a row relabelled to
                        // "LORVERIO SPO2" is removed the same way whichever name was stored.
                        if (dev_name.equals("LORVERIO SPO2")) {

                            HomeActivity.removeSpo2(dev_id);
                            showSnackBar("Removed Lorverio SPO2");
                            db.open();
                            db.insertdeletedmac(dev_name, dev_id, date, timestamp, dev_type);
                            // Blanking SPOConnectedAddress makes onBindViewHolder take its
                            // empty-address branch, which clears the online marker on the rebuild
                            // below.
                            Injection.getSharedPreference().put("SPOConnectedAddress", "");
                            Injection.getSharedPreference().put("SPOAddress", "");
                            Injection.getSharedPreference().put("SPOConnectedBackgroundAddress", "");

                            showProgressbar(activity, getResources().getString(R.string.wait), 0);
                            // The rebuild follows the database write, so the new adapter binds
                            // after getAllDevices has run again.
                            db.getAllDevices();
                            mDeviceList.removeAllViews();
                            mDeviceList.setHasFixedSize(false);
                            linearLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
                            mDeviceList.setLayoutManager(linearLayoutManager);
                            mAdapter = new Deviceadapter();
                            mDeviceList.setAdapter(mAdapter);
                            BaseActivity.hideProgressbar();
                        } else if (dev_name.equals("MEDXING-SpO2")) {
                            HomeActivity.removeSpo2(dev_id);
                            showSnackBar("Removed Lorverio SPO2");
                            db.open();
                            db.insertdeletedmac(dev_name, dev_id, date, timestamp, dev_type);
                            Injection.getSharedPreference().put("SPOConnectedAddress", "");
                            Injection.getSharedPreference().put("SPOAddress", "");
                            Injection.getSharedPreference().put("SPOConnectedBackgroundAddress", "");

                            showProgressbar(activity, getResources().getString(R.string.wait), 0);
                            db.getAllDevices();
                            mDeviceList.removeAllViews();
                            mDeviceList.setHasFixedSize(false);
                            linearLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
                            mDeviceList.setLayoutManager(linearLayoutManager);
                            mAdapter = new Deviceadapter();
                            mDeviceList.setAdapter(mAdapter);
                            BaseActivity.hideProgressbar();
                        } else if (dev_name.equals("LORVERIO FEVERWATCH")) {

                            // Unlike the SpO2 branches, this one clears no preference keys, so
                            // FWConnectedAddress keeps its value.
                            HomeActivity.removeFeverWatch(dev_id);
                            showSnackBar("Removed Lorverio FeverWatch");
                            db.open();
                            db.insertdeletedmac(dev_name, dev_id, date, timestamp, dev_type);

                            showProgressbar(activity, getResources().getString(R.string.wait), 0);
                            db.getAllDevices();
                            mDeviceList.removeAllViews();
                            mDeviceList.setHasFixedSize(false);
                            linearLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
                            mDeviceList.setLayoutManager(linearLayoutManager);
                            mAdapter = new Deviceadapter();
                            mDeviceList.setAdapter(mAdapter);
                            BaseActivity.hideProgressbar();
                        } else if (dev_name.equals("LORVERIO BP")) {

                            // The row is deleted only when getdeviceexist reports a positive
                            // count, through a separately opened DataBaseAdapter. Any exception is
                            // swallowed, so the unbonding below still runs.
                            try {
                                int isexist = db.getdeviceexist(dev_id);
                                if (isexist > 0) {
                                    new DataBaseAdapter(activity).open().deletedevice(dev_id);
                                }
                            } catch (Exception e) {
                            }

                            // Scans the bonded set again and unbonds only devices that both pass
                            // isOmronBPM and have this row's address.
                            Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

                            List deviceList = new ArrayList();
                            deviceList.addAll(pairedDevices);
                            for(int k = 0; k < deviceList.size(); k++)
                            {
                                Log.d("bondeditem",((BluetoothDevice) deviceList.get(k)).getName()+" ---- "+((BluetoothDevice) deviceList.get(k)).getAddress());
                                BluetoothDevice device = ((BluetoothDevice) deviceList.get(k));
                                String bleDevice = ((BluetoothDevice) deviceList.get(k)).getName();
                                String bleAddress = ((BluetoothDevice) deviceList.get(k)).getAddress();

                                if(isOmronBPM(bleDevice))
                                {
                                    if(dev_id.equals(bleAddress))
                                    {
                                        // removeBond is a hidden API, so it is called through reflection
                                        try {
                                            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
                                            m.invoke(device, (Object[]) null);
                                        } catch (Exception ex) {
                                            // If the reflective call fails, the user is sent
                                            // through showSensorUnpairAlert to unpair by hand,
                                            // while the snack bar and rebuild below still run.
                                            showSensorUnpairAlert("Do you want to unpair device? ",0, bleDevice);
                                        }
                                    }
                                }

                            }

                            // This message is shown whether or not a bond was removed or a
                            // database row existed.
                            showSnackBar("Successfully Removed " + "Lorverio BP");

                            showProgressbar(activity, getResources().getString(R.string.wait), 0);
                            db.getAllDevices();
                            mDeviceList.removeAllViews();
                            mDeviceList.setHasFixedSize(false);
                            linearLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
                            mDeviceList.setLayoutManager(linearLayoutManager);
                            mAdapter = new Deviceadapter();
                            mDeviceList.setAdapter(mAdapter);
                            BaseActivity.hideProgressbar();
                        } else if (dev_name.equals("LORVERIO BGM")) {

                            try {
                                // Same steps as the BP branch, except that bonded devices are
                                // matched by a name containing "meter+".
                                int isexist = db.getdeviceexist(dev_id);
                                if (isexist > 0) {
                                    new DataBaseAdapter(activity).open().deletedevice(dev_id);
                                }
                            } catch (Exception e) {
                            }

                            Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

                            List deviceList = new ArrayList();
                            deviceList.addAll(pairedDevices);
                            for(int k = 0; k < deviceList.size(); k++)
                            {
                                Log.d("bondeditem",((BluetoothDevice) deviceList.get(k)).getName()+" ---- "+((BluetoothDevice) deviceList.get(k)).getAddress());
                                BluetoothDevice device = ((BluetoothDevice) deviceList.get(k));
                                String bleDevice = ((BluetoothDevice) deviceList.get(k)).getName();
                                String bleAddress = ((BluetoothDevice) deviceList.get(k)).getAddress();

                                if(bleDevice != null && bleDevice.contains("meter+"))
                                {
                                    if(dev_id.equals(bleAddress))
                                    {
                                        try {
                                            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
                                            m.invoke(device, (Object[]) null);
                                        } catch (Exception ex) {
                                            showSensorUnpairAlert("Do you want to unpair device? ",0, bleDevice);
                                        }
                                    }
                                }

                            }

                            showSnackBar("Successfully Removed Lorverio BGM");

                            showProgressbar(activity, getResources().getString(R.string.wait), 0);
                            db.getAllDevices();
                            mDeviceList.removeAllViews();
                            mDeviceList.setHasFixedSize(false);
                            linearLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
                            mDeviceList.setLayoutManager(linearLayoutManager);
                            mAdapter = new Deviceadapter();
                            mDeviceList.setAdapter(mAdapter);
                            BaseActivity.hideProgressbar();
                        } else if (dev_name.equals("LORVERIO THERMY")) {

                            // Same steps as the FEVERWATCH branch, using
                            // HomeActivity.removeThermy.
                            HomeActivity.removeThermy(dev_id);
                            showSnackBar("Removed Lorverio Thermy");
                            db.open();
                            db.insertdeletedmac(dev_name, dev_id, date, timestamp, dev_type);

                            showProgressbar(activity, getResources().getString(R.string.wait), 0);
                            db.getAllDevices();
                            mDeviceList.removeAllViews();
                            mDeviceList.setHasFixedSize(false);
                            linearLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
                            mDeviceList.setLayoutManager(linearLayoutManager);
                            mAdapter = new Deviceadapter();
                            mDeviceList.setAdapter(mAdapter);
                            BaseActivity.hideProgressbar();
                        }

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.alert_icon)
                .show();
    }

    /**
     * Two-step prompt keyed by unpairtype. On Yes, type 0 reopens this dialog as type 1 with
     * instructions naming the device, and type 1 opens the system Bluetooth settings screen
     * through its action string. No, or Yes with any other type, only dismisses.
     */
    protected void showSensorUnpairAlert(final String msg,final int unpairtype, final String devicename)
    {
        android.app.AlertDialog.Builder alert;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alert = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        else
            alert = new android.app.AlertDialog.Builder(activity);
        alert.setTitle("iVital")
                .setMessage(msg)
                .setIcon(getResources().getDrawable(R.drawable.alert_icon))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(unpairtype==0) {
                            // The recursion stops here, because the nested call passes 1, and Yes
                            // on type 1 does not call back in.
                            showSensorUnpairAlert("Please select " + devicename+ " and upair it on following screen",1, devicename);
                        }
                        else if(unpairtype==1)
                        {
                            Intent i = new Intent();
                            // This action string is the value of the platform constant
                            // Settings.ACTION_BLUETOOTH_SETTINGS.
                            i.setAction("android.settings.BLUETOOTH_SETTINGS");
                            startActivity(i);
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.alert_icon)
                .show();
    }

    /**
     * Returns true for names containing either "BLESmart_" or "BLEsmart_", and null returns false,
     * so nameless bonded devices never match. For example, "BLESmart_0000ABCD" is true and
     * "BLESMART_x" is false.
     */
    private boolean isOmronBPM(String name) {
        if (name != null && (name.contains("BLESmart_") || name.contains("BLEsmart_"))) {
            return true;
        }
        return false;
    }

}
