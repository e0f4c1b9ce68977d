package com.lorverio.ivitalsdk;

import android.os.Bundle;
import android.widget.TextView;

import com.lorverio.ivitalsdk.base.BaseActivity;

/**
 * The drawer's vital data record: the patient (extras patname, patid, patdob as epoch seconds, bedno, gender
 * "0"/"1", drname) over the choice of vital whose stored files FileManager then lists.
 */
public class VitalDatarecord extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Vital data record");
        Bundle e = getIntent().getExtras();
        String dob = e.getString("patdob", "");
        TextView header = new TextView(this);
        header.setPadding(32, 32, 32, 32);
        header.setText(e.getString("patname") + "  (" + e.getString("patid") + ")\n"
                + (dob.isEmpty() ? "" : "Born " + epochToDateString(Long.parseLong(dob), "dd-MM-yyyy") + "  ")
                + ("1".equals(e.getString("gender")) ? "Female" : "Male")
                + "\nBed " + e.getString("bedno", "") + "   Doctor " + e.getString("drname", ""));
        setContentView(header);
        showOptions(this);
    }
}
