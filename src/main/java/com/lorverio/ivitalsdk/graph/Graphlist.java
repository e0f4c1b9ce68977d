package com.lorverio.ivitalsdk.graph;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverio.ivitalsdk.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The dates that hold readings of one vital (extra "type"), as FragmentDrawer's Graphlist task left them in
 * Constant.graphlistdate.
 */
public class Graphlist extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Data record");
        List<String> dates = new ArrayList<>();
        for (HashMap<String, String> map : Constant.graphlistdate) dates.add(map.get("date"));
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dates));
        setContentView(list);
    }
}
