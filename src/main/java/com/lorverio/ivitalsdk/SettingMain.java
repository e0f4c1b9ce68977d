package com.lorverio.ivitalsdk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The settings hub: the alarm limits of each vital (Settings with its "type") and the paired devices.
 */
public class SettingMain extends AppCompatActivity {

    private static final String[] ROWS = {"Temperature", "SpO2", "Pulse rate", "Respiration rate", "Paired devices"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Settings");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ROWS));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position == ROWS.length - 1) {
                startActivity(new Intent(this, DeviceMaintenance.class));
            } else {
                startActivity(new Intent(this, Settings.class).putExtra("type", String.valueOf(position)));
            }
        });
        setContentView(list);
    }
}
