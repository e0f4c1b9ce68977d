package com.lorverio.ivitalsdk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Edits the current patient (extra "type" 1) or, with type 0, also remote monitoring (pref "remote_monitor",
 * which HomeActivity reads on return), sent to Constant.baseurl + Constant.pat_updateapi. A phone that this
 * app has not stored (the patient the splash signs in) comes from the patient's profile on the server.
 */
public class EditPatient extends RegisterPatient {

    private Switch swRemoteMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Patient");
        SharedPreferenceManager prefs = Injection.getSharedPreference();
        etName.setText(prefs.getString("patname"));
        // "patdate" may carry a time after the date ("26-08-2021  00:00:00"): the field takes the date
        etDob.setText(prefs.getString("patdate").trim().split(" ")[0]);
        rgGender.check("1".equals(prefs.getString("gen")) ? R.id.rb_female : R.id.rb_male);
        etPhone.setText(prefs.getString("patphone"));
        if (prefs.getString("patphone").isEmpty()) fetchPhone(prefs);
        swRemoteMonitor = findViewById(R.id.sw_remotemonitor);
        swRemoteMonitor.setChecked(prefs.getBoolean("remote_monitor"));
        swRemoteMonitor.setVisibility(getIntent().getIntExtra("type", 1) == 0 ? View.VISIBLE : View.GONE);
    }

    /** Fills the phone from the patient's profile (profile.php, as HomeActivity asks it). */
    private void fetchPhone(SharedPreferenceManager prefs) {
        final String url = Constant.baseurl + Constant.patProfileUrl + prefs.getString("acode") + "&pid=" + prefs.getString("patid");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    return EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    JSONObject profile = new JSONObject(result).getJSONArray("profile").getJSONObject(0);
                    if ("1".equals(profile.optString("success")) && etPhone.getText().length() == 0)
                        etPhone.setText(profile.getJSONObject("details").optString("father_tel_number"));
                } catch (Exception e) {
                    // no profile: the user types the phone
                }
            }
        }.execute();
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
