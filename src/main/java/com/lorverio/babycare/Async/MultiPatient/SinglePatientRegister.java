/*
 * Registers or updates one child under a parent by sending every child field as query parameters
 * to mhchild.php with mode=2. A 200 response is then routed to one of three follow-ups. The first
 * constructor takes the fields as arguments, while the second reads them from the row at position
 * in a list of maps. onPostExecute checks syncdata, then the subscription listener, then
 * updateSingleListener, and acts only on the first that is non-null. The subscription path starts
 * GetPatientList to re-fetch the parent's children.
 */
package com.lorverio.babycare.Async.MultiPatient;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Async.Subscription.UpdateSubscriptionAsyncTaskListener;
import com.lorverio.babycare.Async.Util.Syncdata;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.DBManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class SinglePatientRegister extends AsyncTask<String, String, String> {

    /**
     * position indexes the child row. For the second constructor it must be a valid index into
     * babyrowList, or get throws.
     */
    int statusCode = 0, position = 0;
    /**
     * Most string fields are built as "" + value, so a null input is stored as the text "null" and
     * sent that way.
     */
    String cover = null,token = null,tokenSecret = null, mrNumber = null,firstName = null,parentId = null,childDob = null,genderType = null,drEmail = null,docname = null,childAccountId = null,flashing = null,type = null,childRecordId = null,childAmount = null,percentage = null,childMobile = null,path = null,masterRelation = null,childSubscription = null,p_email = null,p_name = null,p_phone = null,TAG = "Result";
    Syncdata<String> syncdata;
    Activity activity;
    DBManager dbManager;
    Context context;
    UpdateSingleListener<String> updateSingleListener;
    /**
     * The second constructor reads its list argument but never assigns it, so there this field
     * stays the empty list. It is only passed on in the syncdata callback.
     */
    ArrayList<HashMap<String, String>> babyrowList = new ArrayList<>();
    UpdateSubscriptionAsyncTaskListener<String> updateSubscriptionAsyncTaskListener;

    /**
     * updateSubscriptionAsyncTaskListener, activity, the p_ fields and masterRelation stay null
     * here. So onPostExecute can reach only syncdata or updateSingleListener.
     */
    public SinglePatientRegister(String type, int position, Context context, String token, String tokenSecret, String mrNumber, String parentId, String firstName, String childDob,String gender, String childAmount, String childAccountId, String flashing, String docname, String childRecordId, String drEmail, String childMobile, String path, String cover,String childSubscription,String percentage,UpdateSingleListener<String> updateSingleListener,Syncdata<String> syncdata, DBManager dbManager, ArrayList<HashMap<String, String>> babyrowList) {
        this.type = type;
        this.context = context;
        this.token = ""+token;
        this.tokenSecret = ""+tokenSecret;
        this.firstName = ""+firstName;
        this.mrNumber = ""+mrNumber;
        this.parentId = ""+parentId;
        this.path = ""+path;
        this.cover = ""+cover;
        this.childAccountId = ""+childAccountId;
        this.childDob = ""+childDob;
        // gender itself must be non-null. Female maps to "1" and male to "0"; any other value
        // leaves genderType null, which encode sends as "null".
        if (gender.length() > 0) {
            if (gender.toString().toLowerCase().contentEquals("female")) {
                genderType = "1";
            } else if (gender.toString().toLowerCase().contentEquals("male")) {
                genderType = "0";
            }
        }
        this.drEmail = ""+drEmail;
        this.flashing = ""+flashing;
        this.percentage = ""+percentage;
        // A null flashing argument has become "null" and is sent as "false"; any other value
        // passes unchanged.
        if (this.flashing.contentEquals("null")) {
            this.flashing = "false";
        }
        this.childRecordId = ""+childRecordId;
        this.childAmount = ""+childAmount;
        this.docname = ""+docname;
        this.childMobile = ""+childMobile;
        this.childSubscription = ""+childSubscription;
        this.dbManager = dbManager;
        this.updateSingleListener = updateSingleListener;
        this.syncdata = syncdata;
        this.position = position;
        this.babyrowList = babyrowList;
    }

    /**
     * Row keys that are absent become "null". Only the subscription listener is set, so a 200
     * response always leads to GetPatientList.
     */
    public SinglePatientRegister(Activity activity, int position,ArrayList<HashMap<String, String>> babyrowList, UpdateSubscriptionAsyncTaskListener<String> updateSubscriptionAsyncTaskListener, DBManager dbManager,String p_email,String p_name,String p_phone,String masterRelation) {
        this.activity = activity;
        this.position = position;
        this.token = ""+ babyrowList.get(position).get("token");
        this.tokenSecret = ""+ babyrowList.get(position).get("token_secret");
        this.firstName = ""+ babyrowList.get(position).get("name");
        this.mrNumber = ""+ babyrowList.get(position).get("mrid");
        this.parentId = ""+ babyrowList.get(position).get("p_OOID");
        this.path = ""+ babyrowList.get(position).get("path");
        this.cover = ""+ babyrowList.get(position).get("cover");
        this.childAccountId = ""+ babyrowList.get(position).get("account_id");
        this.childDob = ""+ babyrowList.get(position).get("dob");
        // A missing gender here becomes "null", which matches neither value and leaves genderType
        // null. Matching ignores case, so "Female" gives "1".
        String gender = ""+babyrowList.get(position).get("gender");
        if (gender.length() > 0) {
            if (gender.toString().toLowerCase().contentEquals("female")) {
                genderType = "1";
            } else if (gender.toString().toLowerCase().contentEquals("male")) {
                genderType = "0";
            }
        }
        this.drEmail = ""+ babyrowList.get(position).get("doctor_email");
        this.flashing = ""+ babyrowList.get(position).get("flashing_star");
        this.percentage = ""+ babyrowList.get(position).get("profile_percent");
        // Same normalisation as the first constructor: an absent flashing_star is sent as "false".
        if (flashing.contentEquals("null")) {
            this.flashing = "false";
        }
        this.childRecordId = ""+ babyrowList.get(position).get("record_id");
        this.childAmount = ""+ babyrowList.get(position).get("amount");
        this.docname = ""+ babyrowList.get(position).get("docname");
        this.childMobile = ""+ babyrowList.get(position).get("utellnumber");
        // This path always sends subscription=0, whatever the row holds.
        this.childSubscription = "0";
        this.dbManager = dbManager;
        this.updateSubscriptionAsyncTaskListener = updateSubscriptionAsyncTaskListener;
        this.p_email = p_email;
        this.p_name = p_name;
        this.p_phone = p_phone;
        this.masterRelation = masterRelation;
    }
    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try {
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            // percentage must be a plain integer string, for example "45" gives 45. Values such as
            // "null" or "45.5" throw NumberFormatException, which is logged and no request is
            // sent. URLEncoder writes spaces as "+", so the %20 replace only affects unencoded
            // parts.
            String url = (Constant.FWAddress + "mhchild.php?mode=2&pid="+encode(parentId)+"&cid="+encode(mrNumber)+"&cname="+encode(firstName)+"&atoken="+encode(token)+"&asecret="+encode(tokenSecret)+"&dob="+encode(childDob)+"&aid="+encode(childAccountId)+"&profile="+encode(path)+"&cover="+encode(cover)+"&gender="+encode(genderType)+"&demail="+encode(drEmail)+"&rstring=false&amount="+encode(childAmount)+"&fstar="+encode(flashing)+"&rid="+encode(childRecordId)+"&mobile="+encode(childMobile)+"&drname="+encode(docname)+"&subscription="+encode(childSubscription)+"&profile_percent="+Integer.parseInt(percentage)).replace(" ", "%20");
            // token and secret are masked before logging
            Log.i(Constant.TAG, "SinglePatientRegister  API = "+url.replaceAll("&atoken=[^&]*", "&atoken=***").replaceAll("&asecret=[^&]*", "&asecret=***"));
            HttpPost httpPost = new HttpPost(url);
            // Content-Type is set although no entity is attached; all data is in the query string.
            httpPost.addHeader("Content-Type", "application/json");
            HttpResponse httpresponse = ((HttpClient) defaultHttpClient).execute(httpPost);
            // The status is stored before the body is read, and onPostExecute needs both.
            statusCode = httpresponse.getStatusLine().getStatusCode();
            Log.i(TAG, "SinglePatientRegister Statuscode =  " + statusCode);
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Lines are joined without separators, as in GetPatientList.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result =  sb.toString();
        } catch (ClientProtocolException e) {
            Log.e(TAG, ""+e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, ""+e.getMessage());
        } catch (NumberFormatException e) {
            // Raised by a non-integer percentage before any network call, leaving result null.
            Log.e(TAG, ""+e.getMessage());
        }

        // Null on any failure, so onPostExecute does nothing.
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A null result or a non-200 status ends the task with no callback.
        if (result != null) {
            Log.i(TAG, "SinglePatientRegister Output =  " + result);
            if (statusCode == 200) {
                if (syncdata != null) {
                    // Passes type, the status, the fixed label "multipatient", two false flags,
                    // position and the list to the sync listener.
                    syncdata.onSyncDataTaskComplete( type, statusCode,"multipatient",false,position,babyrowList,false);
                }else if (updateSubscriptionAsyncTaskListener != null) {
                    // Re-fetches the parent's child list using the row's mrNumber and parentId,
                    // carrying the subscription listener and parent details along.
                    new GetPatientList(activity, mrNumber,parentId, updateSubscriptionAsyncTaskListener, dbManager,p_email,p_name,p_phone,masterRelation).execute();
                }else if (updateSingleListener != null) {
                    // Receives the raw response body.
                    updateSingleListener.onUpdateSingleListener(result);
                }
            }
        }
    }

    /**
     * Encodes with UTF-8 form rules, so "Baby Ann" becomes "Baby+Ann" and "&" becomes "%26", which
     * keeps a value from splitting into extra parameters.
     */
    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    public interface UpdateSingleListener<T> {
        void onUpdateSingleListener(T Result);
    }
}
