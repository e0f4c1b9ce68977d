package com.lorverio.ivitalsdk.Symptoms;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverio.ivitalsdk.Constant;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * The symptom survey: the patient ticks symptoms, which go to the record HomeActivity.GetRecordId stored
 * (prefs accountId, recordId, mr_number, doctorId, token, tokensecret) as an OAuth-signed POST.
 */
public class Symptoms_Activity extends AppCompatActivity {

    static final String[] SYMPTOMS = {"Fever", "Cough", "Breathlessness", "Chest pain", "Fatigue", "Headache", "Vomiting", "Diarrhoea"};
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Symptoms");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, SYMPTOMS));
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button submit = new Button(this);
        submit.setText("Submit");
        submit.setOnClickListener(v -> submit());
        layout.addView(submit);
        setContentView(layout);
    }

    private void submit() {
        final JSONArray chosen = new JSONArray();
        for (int i = 0; i < SYMPTOMS.length; i++) if (list.isItemChecked(i)) chosen.put(SYMPTOMS[i]);
        if (chosen.length() == 0) {
            Toast.makeText(this, "Please choose a symptom", Toast.LENGTH_LONG).show();
            return;
        }
        final SharedPreferenceManager prefs = Injection.getSharedPreference();
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                try {
                    HttpPost post = new HttpPost(Constant.regbaseurl + "/accounts/" + prefs.getString("accountId")
                            + "/records/" + prefs.getString("recordId") + "/symptoms/");
                    post.setHeader("Content-Type", "application/json");
                    post.setEntity(new StringEntity(new JSONObject().put("mr_number", prefs.getString("mr_number"))
                            .put("doctor_email", prefs.getString("doctorId")).put("symptoms", chosen).toString(), "UTF-8"));
                    CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey, Constant.consumersecret);
                    consumer.setTokenWithSecret(prefs.getString("token"), prefs.getString("tokensecret"));
                    consumer.sign(post);
                    HttpResponse response = new DefaultHttpClient().execute(post);
                    return response.getStatusLine().getStatusCode();
                } catch (Exception e) {
                    return 0;
                }
            }

            @Override
            protected void onPostExecute(Integer status) {
                if (status == 200) {
                    Toast.makeText(Symptoms_Activity.this, "Symptoms sent to your doctor", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(Symptoms_Activity.this, "Please try again!!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
