package com.lorverio.ivitalsdk;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;

import org.json.JSONObject;

/**
 * Edits the current patient (extra "type" 1) or, with type 0, also remote monitoring (pref "remote_monitor",
 * which HomeActivity reads on return), sent to Constant.baseurl + Constant.pat_updateapi.
 */
public class EditPatient extends RegisterPatient {

    private Switch swRemoteMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Patient");
        SharedPreferenceManager prefs = Injection.getSharedPreference();
        etName.setText(prefs.getString("patname"));
        etDob.setText(prefs.getString("patdate"));
        rgGender.check("1".equals(prefs.getString("gen")) ? R.id.rb_female : R.id.rb_male);
        etPhone.setText(prefs.getString("patphone"));
        swRemoteMonitor = findViewById(R.id.sw_remotemonitor);
        swRemoteMonitor.setChecked(prefs.getBoolean("remote_monitor"));
        swRemoteMonitor.setVisibility(getIntent().getIntExtra("type", 1) == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String url() {
        return Constant.baseurl + Constant.pat_updateapi;
    }

    @Override
    protected JSONObject form() throws Exception {
        JSONObject form = super.form();
        if (form != null) {
            form.put("mr_number", Injection.getSharedPreference().getString("patid"));
            form.put("remote_monitor", swRemoteMonitor.isChecked());
        }
        return form;
    }

    @Override
    protected void saved(JSONObject sent, JSONObject answer) throws Exception {
        Injection.getSharedPreference().put("remote_monitor", sent.getBoolean("remote_monitor"));
        super.saved(sent, answer);
    }
}
