/*
 * Shows one vital's section of a shared form and writes back only that vital's keys. onCreate
 * checks the type, hides the other sections and fills the fields from the preferences, turning
 * stored milliseconds into seconds or minutes. save checks the visible fields, converts them back
 * and commits everything in one apply. If a check fails, it returns with the error shown and
 * writes nothing. showOffsets rebuilds the offset spinner whenever the scale switch flips.
 */
package com.lorverio.ivitalsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The settings of one vital, picked by the String extra "type", in the "com.lorverio.ivitalsdk" preferences
 * where the dashboard reads them. "0" temperature, "1" SpO2, "2" pulse, "3" respiration: the alarm limits
 * (floats fwmin/fwmax, spomin/spomax, bpmmin/bpmmax, rpmmin/rpmmax) and the alarm's escalation and snooze
 * (booleans &lt;vital&gt;escalation / &lt;vital&gt;snooze, delays &lt;vital&gt;escalationsec / &lt;vital&gt;snoozesec in ms);
 * temperature also the scale temp_scale (true for Fahrenheit), the offset offsetf / offsetc (an index into
 * Constant.fahrenheitOffsets / celciusOffsets, 30 being none) and fwoffline. "4" (the RR tile's button, the
 * glucose meter) the ROX index (fio2, roxalert, severrox, veryseverrox) and the glucose unit BGMUnit (true for
 * mg/dL); "5" (the blood pressure meter) the reminder bpalert every bpalertremaindersec ms.
 */
public class Settings extends AppCompatActivity {

    /**
     * KEYS and DEFAULTS serve types 0 to 3 only. Each DEFAULTS pair is the {min, max} shown when
     * nothing was stored, for example SpO2 50 to 100.
     */
    private static final String[] KEYS = {"fw", "spo", "bpm", "rpm"};
    private static final float[][] DEFAULTS = {{28f, 40f}, {50f, 100f}, {50f, 100f}, {1f, 50f}};
    private static final String[] TITLES = {"Temperature", "SpO2", "Pulse rate", "Respiration rate", "ROX index and glucose", "Blood pressure"};
    /**
     * NO_OFFSET is the offset index used when none was saved. DELAY is the default escalation and
     * snooze delay in ms, shown as 5 seconds.
     */
    private static final int NO_OFFSET = 30, DELAY = 5000;

    private SharedPreferences preferences;
    private EditText etMin, etMax, etEscalation, etSnooze, etFio2, etSevere, etVerySevere, etBpAlert;
    private Switch swTempScale, swFwOffline, swEscalation, swSnooze, swRoxAlert, swBgmUnit, swBpAlert;
    private Spinner spOffset;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vital_settings);
        preferences = getSharedPreferences(Constant.NAME, Context.MODE_PRIVATE);
        String t = getIntent().getStringExtra("type");
        // A missing extra, an extra that is not a String, or any text other than one digit from 0
        // to 5 falls back to temperature. This also keeps TITLES[type] in range.
        type = t != null && t.matches("[0-5]") ? Integer.parseInt(t) : 0;
        setTitle(TITLES[type]);
        etMin = findViewById(R.id.et_min);
        etMax = findViewById(R.id.et_max);
        swTempScale = findViewById(R.id.sw_tempscale);
        spOffset = findViewById(R.id.sp_offset);
        swFwOffline = findViewById(R.id.sw_fwoffline);
        swEscalation = findViewById(R.id.sw_escalation);
        etEscalation = findViewById(R.id.et_escalationsec);
        swSnooze = findViewById(R.id.sw_snooze);
        etSnooze = findViewById(R.id.et_snoozesec);
        etFio2 = findViewById(R.id.et_fio2);
        swRoxAlert = findViewById(R.id.sw_roxalert);
        etSevere = findViewById(R.id.et_severrox);
        etVerySevere = findViewById(R.id.et_veryseverrox);
        swBgmUnit = findViewById(R.id.sw_bgmunit);
        swBpAlert = findViewById(R.id.sw_bpalert);
        etBpAlert = findViewById(R.id.et_bpalertsec);
        findViewById(R.id.ll_limits).setVisibility(type < 4 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_alarm).setVisibility(type < 4 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_temp).setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_rox).setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_bp).setVisibility(type == 5 ? View.VISIBLE : View.GONE);
        if (type < 4) {
            String key = KEYS[type];
            etMin.setText(String.valueOf(preferences.getFloat(key + "min", DEFAULTS[type][0])));
            etMax.setText(String.valueOf(preferences.getFloat(key + "max", DEFAULTS[type][1])));
            swEscalation.setChecked(preferences.getBoolean(key + "escalation", false));
            // Stored in ms and shown in whole seconds by integer division: 5000 shows 5, and 2500
            // shows 2.
            etEscalation.setText(String.valueOf(preferences.getInt(key + "escalationsec", DELAY) / 1000));
            swSnooze.setChecked(preferences.getBoolean(key + "snooze", false));
            etSnooze.setText(String.valueOf(preferences.getInt(key + "snoozesec", DELAY) / 1000));
        }
        // These fields are filled for every type, but save writes only the visible section.
        swTempScale.setChecked(preferences.getBoolean("temp_scale", false));
        swTempScale.setOnCheckedChangeListener((button, checked) -> showOffsets(checked));
        // setChecked above ran before the listener was attached and so did not fill the spinner;
        // this call does it once.
        showOffsets(swTempScale.isChecked());
        swFwOffline.setChecked(preferences.getBoolean("fwoffline", true));
        etFio2.setText(preferences.getString("fio2", "21"));
        swRoxAlert.setChecked(preferences.getBoolean("roxalert", false));
        etSevere.setText(preferences.getString("severrox", ""));
        etVerySevere.setText(preferences.getString("veryseverrox", ""));
        swBgmUnit.setChecked(preferences.getBoolean("BGMUnit", false));
        swBpAlert.setChecked(preferences.getBoolean("bpalert", false));
        int every = preferences.getInt("bpalertremaindersec", -1);
        // -1, which means never saved, or any value not above zero shows an empty field. Otherwise
        // ms become whole minutes, so 900000 shows 15.
        etBpAlert.setText(every > 0 ? String.valueOf(every / 60000) : "");
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    /** The offsets of the chosen scale, at the one stored for it. */
    private void showOffsets(boolean fahrenheit) {
        String[] offsets = fahrenheit ? Constant.fahrenheitOffsets : Constant.celciusOffsets;
        spOffset.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, offsets));
        // Each scale has its own stored index, so flipping the switch shows that scale's saved
        // offset, or NO_OFFSET when it has none.
        spOffset.setSelection(preferences.getInt(fahrenheit ? "offsetf" : "offsetc", NO_OFFSET));
    }

    /** The number in a field, or null with the field's error shown. */
    private Float number(EditText field) {
        try {
            // An empty field fails to parse and counts as not a number. Float.parseFloat also
            // accepts forms such as 1e2.
            return Float.parseFloat(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            field.setError("Please enter a number");
            return null;
        }
    }

    private void save() {
        SharedPreferences.Editor editor = preferences.edit();
        if (type < 4) {
            // All four are parsed before the check, so every wrong field shows its error at once,
            // not only the first.
            Float min = number(etMin), max = number(etMax), escalation = number(etEscalation), snooze = number(etSnooze);
            if (min == null || max == null || escalation == null || snooze == null) return;
            String key = KEYS[type];
            editor.putFloat(key + "min", min).putFloat(key + "max", max)
                    .putBoolean(key + "escalation", swEscalation.isChecked()).putInt(key + "escalationsec", Math.round(escalation * 1000))
                    .putBoolean(key + "snooze", swSnooze.isChecked()).putInt(key + "snoozesec", Math.round(snooze * 1000));
        }
        if (type == 0) {
            editor.putBoolean("temp_scale", swTempScale.isChecked()).putBoolean("fwoffline", swFwOffline.isChecked())
                    .putInt(swTempScale.isChecked() ? "offsetf" : "offsetc", spOffset.getSelectedItemPosition());
        } else if (type == 4) {
            // fio2 and the thresholds are checked as numbers but stored as the trimmed text. The
            // thresholds are checked only while roxalert is on, so with it off any text is saved.
            if (number(etFio2) == null) return;
            if (swRoxAlert.isChecked() && (number(etSevere) == null || number(etVerySevere) == null)) return;
            editor.putString("fio2", etFio2.getText().toString().trim()).putBoolean("roxalert", swRoxAlert.isChecked())
                    .putString("severrox", etSevere.getText().toString().trim())
                    .putString("veryseverrox", etVerySevere.getText().toString().trim())
                    .putBoolean("BGMUnit", swBgmUnit.isChecked());
        } else if (type == 5) {
            // the reminder's timer takes only a period above zero
            Float every = swBpAlert.isChecked() ? number(etBpAlert) : null;
            // Minutes below 1, such as 0.5, are refused. With the switch off, every is null and
            // the stored period is kept.
            if (swBpAlert.isChecked() && (every == null || every < 1)) {
                etBpAlert.setError("Please enter the minutes");
                return;
            }
            editor.putBoolean("bpalert", swBpAlert.isChecked());
            // Minutes become ms, so 15 becomes 900000.
            if (every != null) editor.putInt("bpalertremaindersec", Math.round(every * 60000));
        }
        // Reached only when every check passed. An earlier return drops the editor's pending
        // changes, so the preferences stay untouched.
        editor.apply();
        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
        finish();
    }
}
