/*
 * Checks a patient form, posts it as JSON on a background task, and on a success answer writes the
 * patient into the shared preferences as the current patient. submit runs form on the main thread,
 * posts to url() off it, then reads the answer back on the main thread and hands it to saved. url,
 * form and saved are protected, so a subclass can change the address, the body or the follow-up
 * and keep this flow.
 */
package com.lorverio.ivitalsdk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers a new patient of the signed-in doctor (pref "dmail") with Constant.epicareregisterapi, the phone
 * number coming in the "phone" extra. On success the patient becomes the current one, as a pick in UsersList
 * does, and the screen ends with RESULT_OK.
 */
public class RegisterPatient extends AppCompatActivity {

    protected EditText etName, etDob, etPhone;
    protected RadioGroup rgGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_patient);
        setTitle("Register patient");
        etName = findViewById(R.id.et_patname);
        etDob = findViewById(R.id.et_patdob);
        etPhone = findViewById(R.id.et_patphone);
        rgGender = findViewById(R.id.rg_gender);
        // The prefilled number is only a starting value: form still strips it and checks its
        // length.
        String phone = getIntent().getStringExtra("phone");
        if (phone != null) etPhone.setText(phone);
        findViewById(R.id.btn_save).setOnClickListener(v -> submit());
    }

    /** The address the form goes to. */
    protected String url() {
        return Constant.epicareregisterapi;
    }

    /** The form as JSON, or null (with the field's error shown) when a field is wrong. */
    protected JSONObject form() throws Exception {
        String name = etName.getText().toString().trim();
        if (name.isEmpty()) {
            etName.setError("Please enter the name");
            return null;
        }
        Date dob;
        try {
            SimpleDateFormat in = new SimpleDateFormat("dd-MM-yyyy");
            // Strict parsing makes an impossible date such as 31-02-2000 fail instead of rolling
            // over into March. An empty field also fails, so both cases show the date error.
            in.setLenient(false);
            dob = in.parse(etDob.getText().toString().trim());
        } catch (ParseException e) {
            etDob.setError("Please enter the date of birth as dd-MM-yyyy");
            return null;
        }
        if (rgGender.getCheckedRadioButtonId() == -1) {
            Toast.makeText(this, "Please choose the gender", Toast.LENGTH_LONG).show();
            return null;
        }
        // Every non-digit is dropped, so "+1 (555) 010-2030" becomes "15550102030", which has 11
        // digits and passes. There is a minimum length but no maximum.
        String phone = etPhone.getText().toString().replaceAll("[^\\d]", "");
        if (phone.length() < 10) {
            etPhone.setError("Please enter valid phone number!!");
            return null;
        }
        SharedPreferenceManager prefs = Injection.getSharedPreference();
        // The birth date is sent as yyyy-MM-dd, so 05-03-1990 goes out as 1990-03-05. Any checked
        // button other than rb_female counts as male.
        return new JSONObject()
                .put("name_given", name)
                .put("bday", new SimpleDateFormat("yyyy-MM-dd").format(dob))
                .put("gender", rgGender.getCheckedRadioButtonId() == R.id.rb_female ? "female" : "male")
                .put("father_tel_number", phone)
                .put("doctor_email", prefs.getString("dmail"))
                .put("code", prefs.getString("acode"));
    }

    private void submit() {
        final JSONObject body;
        try {
            // An exception from form ends the submit with no message shown. A null body means form
            // has already shown the field's error.
            body = form();
        } catch (Exception e) {
            return;
        }
        if (body == null) return;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    HttpPost post = new HttpPost(url());
                    post.setHeader("Content-Type", "application/json");
                    post.setEntity(new StringEntity(body.toString(), "UTF-8"));
                    HttpResponse response = new DefaultHttpClient().execute(post);
                    // The body is read whatever the HTTP status is. Any failure, including no
                    // connection, becomes a null result.
                    return EntityUtils.toString(response.getEntity());
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // A null result makes new JSONObject throw, so a failed request ends in the
                    // no-internet toast. A body that is not JSON, or an exception from saved, ends
                    // there too.
                    JSONObject answer = new JSONObject(result);
                    // optString turns a numeric 1 into "1", so success may be the number or the
                    // string 1. Any other value, such as true, counts as failure and shows the
                    // server's message.
                    if ("1".equals(answer.optString("success"))) {
                        saved(body, answer);
                        return;
                    }
                    Toast.makeText(RegisterPatient.this, answer.optString("message", "Registration failed"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(RegisterPatient.this, getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /** Makes the patient the current one, with the keys UsersList writes. */
    protected void saved(JSONObject sent, JSONObject answer) throws Exception {
        // The date is parsed back from the sent body, so patdob holds the epoch seconds of local
        // midnight on that day: 1990-03-05 with the clock in UTC gives 636595200.
        Date dob = new SimpleDateFormat("yyyy-MM-dd").parse(sent.getString("bday"));
        SharedPreferenceManager prefs = Injection.getSharedPreference();
        prefs.put("patreg", true);
        prefs.put("patname", sent.getString("name_given"));
        prefs.put("patdob", String.valueOf(dob.getTime() / 1000));
        // When the answer has no mr_number, the patid already stored is kept.
        prefs.put("patid", answer.optString("mr_number", prefs.getString("patid")));
        // "1" stands for female and "0" for anything else, the same 0/1 gender code the vital
        // record screen reads.
        prefs.put("gen", "female".equals(sent.getString("gender")) ? "1" : "0");
        prefs.put("patdate", new SimpleDateFormat("dd-MM-yyyy").format(dob));
        prefs.put("patphone", sent.getString("father_tel_number"));
        // These fields are cleared and the account keys written only when the answer carries a
        // record_id. Without one, they stay as they were.
        if (answer.has("record_id")) {
            prefs.put("patuhid", "");
            prefs.put("bedno", "");
            prefs.put("caretaker", "");
            prefs.put("accountemail", answer.optString("email"));
            prefs.put("recordid", answer.getString("record_id"));
        }
        HomeActivity.UpdatePatientData();
        // The result is set before finish, so the caller sees RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
