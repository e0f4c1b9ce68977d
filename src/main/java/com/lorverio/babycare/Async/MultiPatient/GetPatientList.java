/*
 * Fetches the children linked to a parent id from mhchild.php and hands them to
 * UpdatePatientAccount for local handling. doInBackground posts the request, sets statusCode and
 * returns the raw body. onPostExecute parses the body only for a 200 response. When success is
 * "1", it stores the child count in Constant.totalChild and starts UpdatePatientAccount at child
 * 0, passing every listener and field this task holds. When success is "0", it tells the
 * master-profile listener that the parent has no children. Each constructor sets a different
 * listener, and the others stay null when passed on.
 */
package com.lorverio.babycare.Async.MultiPatient;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Async.Subscription.UpdateSubscriptionAsyncTaskListener;
import com.lorverio.babycare.Async.Util.Syncdata;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.DBManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPatientList extends AsyncTask<String, String, String> {
    Activity activity;
    /**
     * type is set only by the Syncdata constructor, and the p_ fields and masterRelation only by
     * the subscription constructor. Unset fields reach UpdatePatientAccount as null.
     */
    String mrNumber = null,parentId = null,type = null,masterRelation = null,p_name = null,p_email = null,p_phone = null;
    Syncdata<String> syncdata;
    MasterProfileAsyncTaskListener<String> masterProfileAsyncTaskListener;
    DBManager dbManager;
    int statusCode = 0;
    UpdateSubscriptionAsyncTaskListener<String> updateSubscriptionAsyncTaskListener;

  /**
   * Subscription path; SinglePatientRegister starts this after a successful registration to
   * refresh the child list.
   */
  public GetPatientList(Activity activity, String mrNumber, String parentId, UpdateSubscriptionAsyncTaskListener<String> updateSubscriptionAsyncTaskListener, DBManager dbManager,String p_email,String p_name,String p_phone,String masterRelation) {
    this.activity = activity;
    this.mrNumber = mrNumber;
    this.parentId = parentId;
    this.dbManager = dbManager;
    this.updateSubscriptionAsyncTaskListener = updateSubscriptionAsyncTaskListener;
    this.p_email = p_email;
    this.p_name = p_name;
    this.p_phone = p_phone;
    this.masterRelation = masterRelation;
  }

  /**
   * Sync path; type is passed through unchanged to UpdatePatientAccount.
   */
  public GetPatientList(Activity activity, String mrNumber, String parentId, Syncdata<String> syncdata, DBManager dbManager, String type) {
    this.activity = activity;
    this.mrNumber = mrNumber;
    this.parentId = parentId;
    this.syncdata = syncdata;
    this.dbManager = dbManager;
    this.type = type;
  }

  /**
   * Master-profile path; this is the only constructor whose listener is told when the parent has
   * no children.
   */
  public GetPatientList(Activity activity, String mrNumber, String parentId, DBManager dbManager, MasterProfileAsyncTaskListener<String> masterProfileAsyncTaskListener) {
    this.activity = activity;
    this.mrNumber = mrNumber;
    this.parentId = parentId;
    this.dbManager = dbManager;
    this.masterProfileAsyncTaskListener = masterProfileAsyncTaskListener;
  }

    @Override
    protected String doInBackground(String... strings) {

        try {

            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            // String.valueOf turns a null parentId into the text "null" instead of throwing. The
            // query begins with "?&", so its first parameter is empty.
            String url = Constant.FWAddress + "mhchild.php?&pid=" + URLEncoder.encode(String.valueOf(parentId), "UTF-8");
            HttpPost httpPost = new HttpPost(url);
            Log.i(Constant.TAG, "GetPatientList API = " + url);
            // No entity is attached; the parent id travels only in the query string.
            httpPost.addHeader("Content-Type", "application/json");
            HttpResponse httpresponse = ((HttpClient) defaultHttpClient).execute(httpPost);
            statusCode = httpresponse.getStatusLine().getStatusCode();
            Log.i(Constant.TAG, "GetPatientList Statuscode = " + statusCode);
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line breaks, so a multi-line body is joined into one string; JSON
            // parses the same either way.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // Returns the body whatever the status; onPostExecute checks the status.
            return sb.toString();
        } catch (ClientProtocolException e) {
            Log.e(Constant.TAG, "" + e.getMessage());
        } catch (IOException e) {
            Log.e(Constant.TAG, "" + e.getMessage());
        }
        // A network failure yields null, and onPostExecute then calls no listener.
        return null;
    }

    @Override
    protected void onPostExecute(String str) {
        super.onPostExecute(str);

        if (str != null) {
            // A non-200 response is ignored without any callback.
            if (statusCode == 200) {
                Log.i(Constant.TAG, "GetPatientList Output = " + str);

                JSONObject jsonobject;
                try {
                    jsonobject = new JSONObject(str.toString());
                    // Expects {"myhealth":[{"success":..., "childs":[...]}]}. A missing key or an
                    // empty array throws JSONException, which is caught below.
                    JSONObject sonOfMhchild = jsonobject.getJSONArray("myhealth").getJSONObject(0);

                    Log.d("Result", "" + sonOfMhchild);
                    Log.d("Result", "" + sonOfMhchild.getString("success"));
                    // success is compared as text. A value other than "1" or "0" falls through
                    // with no callback.
                    if (sonOfMhchild.getString("success").contentEquals("1")) {
                        Log.d("Result", "if" + sonOfMhchild.getString("success"));

                        JSONArray jsonarray = sonOfMhchild.getJSONArray("childs");

                        // Set before the emptiness check, so a parent with no children stores 0.
                        Constant.totalChild = jsonarray.length();

                        // With an empty childs array nothing further runs and no listener is
                        // called.
                        if (jsonarray.length() > 0) {
                            ArrayList<String> process = new ArrayList<String>();

                            if (jsonarray.length() > 0) {
                                // Only child 0 is read here. UpdatePatientAccount gets index 0,
                                // the whole array and an empty process list.
                                JSONObject c = jsonarray.getJSONObject(0);

                                String name = c.getString("child_name");
                                String mrid = c.getString("child_id");
                                // Replaces every "DMR" with "MR", so "DMR123" becomes "MR123".
                                mrid = mrid.replace("DMR", "MR");
                                String docname = c.getString("drname");
                                String demail = c.getString("doctor_email");
                                String utellnumber = c.getString("mobile");
                                new UpdatePatientAccount(activity, mrNumber, name, mrid, utellnumber, docname, demail, 0, jsonarray, process, syncdata, masterProfileAsyncTaskListener, updateSubscriptionAsyncTaskListener, dbManager, type,p_email,p_name,p_phone,masterRelation).execute();
                            }
                        }

                    } else if (sonOfMhchild.getString("success").contentEquals("0")) {
                        Log.d("Result", "else" + sonOfMhchild.getString("success"));

                        if (masterProfileAsyncTaskListener != null) {
                            // Passes a null row list and isRegister true.
                            masterProfileAsyncTaskListener.onMasterProfileAsyncTaskListener(parentId, null, true);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed body is only logged, and no listener is told.
                    Log.e(Constant.TAG, "" + e.getMessage());
                }

            }
        }
    }
}
