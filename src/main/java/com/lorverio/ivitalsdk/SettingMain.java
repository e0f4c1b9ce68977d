/*
 * Builds one screen in three parts. Monitor switches are each bound to a boolean preference. A
 * list opens the per-vital Settings screen or DeviceMaintenance. A single-choice list shows the
 * doctors read through DataBaseAdapter into the shared Constant.doctorlist. Tapping a doctor
 * writes that doctor's name, phone and mail to the preferences. A long press or the add button
 * opens Doctorregister for a result, and RESULT_OK reloads the list. The stored phone number is
 * what ties the saved choice to a row.
 */
package com.lorverio.ivitalsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The settings hub: the monitors the scan connects (fw_monitor, spo_monitor, rr_monitor, kg_monitor) and the
 * disconnect alert (disconnect_monitor), all on until switched off; the settings of each vital (Settings with
 * its "type"); the paired devices; and the doctor or guardian whom the alarms text (slctdr, slctdrno,
 * slctdrmail), chosen from the stored ones (Constant.doctorlist), which Doctorregister adds and edits.
 */
public class SettingMain extends AppCompatActivity {

    /**
     * A row's position is the "type" passed to Settings, so Temperature is "0" and Blood pressure
     * reminder is "5". The last row must stay Paired devices, because it is found by position.
     */
    private static final String[] ROWS = {"Temperature", "SpO2", "Pulse rate", "Respiration rate", "ROX index and glucose",
            "Blood pressure reminder", "Paired devices"};
    /**
     * SWITCHES[i] is saved under MONITORS[i], so both arrays must keep the same length and order.
     */
    private static final int[] SWITCHES = {R.id.sw_fwmonitor, R.id.sw_spomonitor, R.id.sw_rrmonitor, R.id.sw_kgmonitor, R.id.sw_disconnect};
    private static final String[] MONITORS = {"fw_monitor", "spo_monitor", "rr_monitor", "kg_monitor", "disconnect_monitor"};
    private static final int DOCTOR = 1;

    private DataBaseAdapter db;
    private ListView doctors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Settings");
        setContentView(R.layout.setting_main);
        SharedPreferences preferences = getSharedPreferences(Constant.NAME, Context.MODE_PRIVATE);
        for (int i = 0; i < SWITCHES.length; i++) {
            String key = MONITORS[i];
            Switch monitor = findViewById(SWITCHES[i]);
            monitor.setChecked(preferences.getBoolean(key, true));
            // Each toggle is written at once with apply, so no save step is needed and the write
            // does not block the UI.
            monitor.setOnCheckedChangeListener((button, checked) -> preferences.edit().putBoolean(key, checked).apply());
        }
        ListView list = findViewById(R.id.lv_settings);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ROWS));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position == ROWS.length - 1) {
                startActivity(new Intent(this, DeviceMaintenance.class));
            } else {
                startActivity(new Intent(this, Settings.class).putExtra("type", String.valueOf(position)));
            }
        });
        // Opened once and reused by every reload of the doctor list.
        db = new DataBaseAdapter(getApplicationContext()).open();
        doctors = findViewById(R.id.lv_doctors);
        doctors.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes Constant.doctorlist directly, so this only works while the list
            // is in the order showDoctors used to build the rows.
            HashMap<String, String> doctor = Constant.doctorlist.get(position);
            SharedPreferenceManager prefs = Injection.getSharedPreference();
            prefs.put("slctdr", doctor.get("drname"));
            prefs.put("slctdrno", doctor.get("drphone"));
            prefs.put("slctdrmail", doctor.get("drmail"));
        });
        doctors.setOnItemLongClickListener((parent, view, position, id) -> {
            HashMap<String, String> doctor = Constant.doctorlist.get(position);
            // The long-pressed doctor counts as selected when its phone equals the stored
            // slctdrno. Doctorregister gets that flag as 1 or 0, together with the current values
            // to edit.
            boolean selected = doctor.get("drphone").equals(Injection.getSharedPreference().getString("slctdrno"));
            startActivityForResult(new Intent(this, Doctorregister.class).putExtra("type", 1).putExtra("phoneno", doctor.get("drphone"))
                    .putExtra("drname", doctor.get("drname")).putExtra("drmail", doctor.get("drmail"))
                    .putExtra("selected", selected ? 1 : 0), DOCTOR);
            return true;
        });
        findViewById(R.id.btn_adddoctor).setOnClickListener(v ->
                startActivityForResult(new Intent(this, Doctorregister.class).putExtra("type", 0), DOCTOR));
        showDoctors();
    }

    /** The stored doctors, the one the alarms text checked. */
    private void showDoctors() {
        // The return value is not used; the rows are built from Constant.doctorlist afterwards.
        db.getalldoctors();
        List<String> names = new ArrayList<>();
        String chosen = Injection.getSharedPreference().getString("slctdrno");
        // Drops any check left from an earlier load before the new rows are set.
        doctors.clearChoices();
        for (HashMap<String, String> doctor : Constant.doctorlist) names.add(doctor.get("drname") + " (" + doctor.get("drphone") + ")");
        doctors.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // When no stored doctor has the chosen phone, no row is checked.
        for (int i = 0; i < Constant.doctorlist.size(); i++)
            if (Constant.doctorlist.get(i).get("drphone").equals(chosen)) doctors.setItemChecked(i, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when Doctorregister reported RESULT_OK; a cancel leaves the list as shown.
        if (requestCode == DOCTOR && resultCode == RESULT_OK) showDoctors();
    }
}
