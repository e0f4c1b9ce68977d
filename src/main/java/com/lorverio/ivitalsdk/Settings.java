package com.lorverio.ivitalsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Alarm limits of one vital, picked by the String extra "type": "0" temperature (fwmin/fwmax, and the scale
 * temp_scale, true for Fahrenheit), "1" SpO2 (spomin/spomax), "2" pulse (bpmmin/bpmmax), "3" respiration
 * (rpmmin/rpmmax). The limits are floats in the "com.lorverio.ivitalsdk" preferences, where the alarms read them.
 */
public class Settings extends AppCompatActivity {

    private static final String[] KEYS = {"fw", "spo", "bpm", "rpm"};
    private static final float[][] DEFAULTS = {{28f, 40f}, {50f, 100f}, {50f, 100f}, {1f, 50f}};
    private static final String[] TITLES = {"Temperature", "SpO2", "Pulse rate", "Respiration rate"};

    private SharedPreferences preferences;
    private EditText etMin, etMax;
    private Switch swTempScale;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vital_settings);
        preferences = getSharedPreferences(Constant.NAME, Context.MODE_PRIVATE);
        String t = getIntent().getStringExtra("type");
        type = t != null && t.matches("[0-3]") ? Integer.parseInt(t) : 0;
        setTitle(TITLES[type]);
        etMin = findViewById(R.id.et_min);
        etMax = findViewById(R.id.et_max);
        swTempScale = findViewById(R.id.sw_tempscale);
        etMin.setText(String.valueOf(preferences.getFloat(KEYS[type] + "min", DEFAULTS[type][0])));
        etMax.setText(String.valueOf(preferences.getFloat(KEYS[type] + "max", DEFAULTS[type][1])));
        swTempScale.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        swTempScale.setChecked(preferences.getBoolean("temp_scale", false));
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        float min, max;
        try {
            min = Float.parseFloat(etMin.getText().toString());
            max = Float.parseFloat(etMax.getText().toString());
        } catch (NumberFormatException e) {
            etMin.setError("Please enter both limits");
            return;
        }
        if (min >= max) {
            etMax.setError("The upper limit must be above the lower limit");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit()
                .putFloat(KEYS[type] + "min", min).putFloat(KEYS[type] + "max", max);
        if (type == 0) editor.putBoolean("temp_scale", swTempScale.isChecked());
        editor.apply();
        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
        finish();
    }
}
