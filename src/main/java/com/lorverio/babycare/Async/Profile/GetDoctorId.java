/*
 * Looks up the doctor account tied to a user account and then starts the matching profile
 * download. doInBackground signs an OAuth GET for the doctor info and returns its body.
 * onPostExecute reads account_id and name from a 200 reply and hands them to the next task. Each
 * constructor stores one callback, which picks the follow-up: GetBabyProfile for login, or
 * GetDoctorProfile with one of three doctor listeners. The shared ProgressDialog is shown here and
 * passed along; each failure path dismisses it, and most also show a retry toast.
 */
package com.lorverio.babycare.Async.Profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Async.Login.LoginAsyncTaskCompleteListener;
import com.lorverio.babycare.Async.Util.APICalls;
import com.lorverio.babycare.Async.Util.APIConstant;
import com.lorverio.babycare.Async.Util.TagName;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.DBManager;

import java.io.IOException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDoctorId  extends AsyncTask<String, String, String>{

    Context context=null;
    String token=null;
    String tokenSecret=null;
    String accountId=null;
    /**
     * Used only on the login path, where it is forwarded with username and password to
     * GetBabyProfile.
     */
    String recordId=null;
    ProgressDialog progressDialog=null;
    int statusCode=0;
    /**
     * Set by the doctor constructors and passed unchanged to GetDoctorProfile; it stays null on
     * the login path.
     */
    String drId;
    String username=null;
    String password=null;
    DrAsyncTaskListener<String> callbackdoctor;
    /**
     * Listener types declared inside GetDoctorProfile, held here only to pass on to it.
     */
    com.lorverio.babycare.Async.Profile.GetDoctorProfile.DrActivityListener<String> callbackDrActivity;
    com.lorverio.babycare.Async.Profile.GetDoctorProfile.DrActivityMenuListener<String> callbackDrMenuActivity;
    LoginAsyncTaskCompleteListener<String> callbackLogin;
    DBManager dbManager;

    /**
     * Sets only callbackdoctor and leaves the other callbacks null, like each constructor, so at
     * most one follow-up task runs.
     */
    public GetDoctorId(Context context,String token,String
            tokenSecret, String accountid, String drId, ProgressDialog progresDialog,
                       DrAsyncTaskListener<String> callbackdoctor,DBManager dbManager){
        this.context=context;
        this.token=token;
        this.tokenSecret=tokenSecret;
        this.accountId=accountid;
        this.drId=drId;
        this.progressDialog=progresDialog;
        this.callbackdoctor=callbackdoctor;
        this.dbManager=dbManager;

    }
    public GetDoctorId(Context context,String token,String
            tokenSecret, String accountid, String drId, ProgressDialog progresDialog,
                       com.lorverio.babycare.Async.Profile.GetDoctorProfile.DrActivityListener<String> callbackDrActivity,DBManager dbManager){
        this.context=context;
        this.token=token;
        this.tokenSecret=tokenSecret;
        this.accountId=accountid;
        this.drId=drId;
        this.progressDialog=progresDialog;
        this.callbackDrActivity=callbackDrActivity;
        this.dbManager=dbManager;

    }
    public GetDoctorId(Context context,String token,String
            tokenSecret, String accountid, String drId, ProgressDialog progresDialog,
                       com.lorverio.babycare.Async.Profile.GetDoctorProfile.DrActivityMenuListener<String> callbackDrMenuActivity,DBManager dbManager){
        this.context=context;
        this.token=token;
        this.tokenSecret=tokenSecret;
        this.accountId=accountid;
        this.drId=drId;
        this.progressDialog=progresDialog;
        this.callbackDrMenuActivity=callbackDrMenuActivity;
        this.dbManager=dbManager;

    }

    /**
     * Login constructor: it takes recordId and credentials instead of a doctor id, so drId stays
     * null.
     */
    public GetDoctorId(Context context,String token,String

            tokenSecret, String accountid,String recordId, String username, String password, ProgressDialog progresDialog,
                       LoginAsyncTaskCompleteListener<String> callbackLogin,DBManager dbManager){
        this.context=context;
        this.token=token;
        this.tokenSecret=tokenSecret;
        this.accountId=accountid;
        this.recordId=recordId;
        this.username=username;
        this.password=password;
        this.progressDialog=progresDialog;
        this.callbackLogin=callbackLogin;
        this.dbManager=dbManager;

        Log.d("Result","username = " + username);
    }

    /**
     * context must be an Activity because it is cast unchecked; the dialog is shown only when it
     * is not already visible and the activity is not finishing.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Returns the response body, or null after dismissing the dialog when signing or the request
     * throws.
     */
    @Override
    protected String doInBackground(String... params) {
        try {

            OAuthConsumer consumer = new CommonsHttpOAuthConsumer(APICalls.consumerkey, APICalls.consumerSecret);
            consumer.setTokenWithSecret(token, tokenSecret);
            // The account id is appended straight to the drInfo path with no separator added here.
            String urlstring=Constant.digitalAddress+APICalls.drInfo+accountId;

            HttpGet request = new HttpGet(urlstring);

            Log.i(TagName.TAG, TagName.DoctorInfoAPI+urlstring);

            request.setHeader(APICalls.response, APICalls.application);

            // sign the request
            consumer.sign(request);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);
            // Stored for onPostExecute, which runs after this returns; the body is returned
            // whatever the status.
            statusCode=response.getStatusLine().getStatusCode();
            Log.i(TagName.TAG, TagName.DoctorInfoStatusCode+statusCode);
            return EntityUtils.toString(response.getEntity());
        } catch (IOException e) {
            Log.e(TagName.TAG, "" + e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthMessageSignerException e) {
            Log.e(TagName.TAG, "" + e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthExpectationFailedException e) {
            Log.e(TagName.TAG, "" + e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog, context);
        } catch (OAuthCommunicationException e) {
            Log.e(TagName.TAG, "" + e.getMessage());
            APIConstant.progressDialogDismiss(progressDialog, context);
        }
        return null;
    }
    /**
     * A null result or non-200 status dismisses the dialog and shows the tryagain toast. A 200
     * reply is parsed and chained to the next task, unless its whole body equals <h or error,
     * which is handled like a failure.
     */
    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        if (result != null) {
            Log.i(TagName.TAG, TagName.DoctorInfoOutput+result);
            if(statusCode==200){

                // contentEquals compares the entire body, so only a body of exactly these
                // characters matches; longer bodies go on to JSON parsing.
                if (result.contentEquals("<h") || result.contentEquals("error")){

                    APIConstant.progressDialogDismiss(progressDialog, context);
                    APIConstant.setTextToast(context.getResources().getString(R.string.tryagain), context);

                }else {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Missing keys leave accid and name empty instead of failing, so the next
                        // task still runs with empty strings.
                        String accid="";
                        String name="";

                        if(object.has("account_id")){
                            accid+=object.getString("account_id");
                        }
                        if(object.has("name")){
                            name+=object.getString("name");
                                      }
                        // The login path hands name, the credentials and the still-open dialog to
                        // GetBabyProfile instead of dismissing the dialog here.
                        if(callbackLogin!=null) {

                            Log.d("Result", "doctor id username = " + username);
                            final GetBabyProfile records = new GetBabyProfile(context, token, tokenSecret, accountId, accid, recordId, username, password,name, progressDialog, callbackLogin,dbManager);
                            // An empty argument array is passed because the task takes its inputs
                            // from its constructor.
                            records.execute(new String[0]);
                        }
                        // Each doctor branch starts GetDoctorProfile with the same arguments and
                        // differs only in the listener.
                        if(callbackdoctor!=null) {


                            final GetDoctorProfile records = new GetDoctorProfile(context, token, tokenSecret, accountId, accid,drId, progressDialog, callbackdoctor,dbManager);
                            records.execute(new String[0]);
                        }
                        if(callbackDrActivity!=null) {

                            final GetDoctorProfile records=new GetDoctorProfile(context,token,tokenSecret,accountId,accid,drId,progressDialog, callbackDrActivity,dbManager);
                            records.execute(new String[0]);
                        }

                        if(callbackDrMenuActivity!=null) {

                            final GetDoctorProfile records=new GetDoctorProfile(context,token,tokenSecret,accountId,accid,drId,progressDialog, callbackDrMenuActivity,dbManager);
                            records.execute(new String[0]);
                        }
                                  } catch (JSONException e) {
                        // A malformed body dismisses the dialog but shows no toast.
                        Log.e(TagName.TAG, ""+e.getMessage());
                        APIConstant.progressDialogDismiss(progressDialog, context);
                    }
                }
            }else {

                // A non-200 status discards the body.
                APIConstant.progressDialogDismiss(progressDialog, context);
                APIConstant.setTextToast(context.getResources().getString(R.string.tryagain), context);
            }
        }
        else{

            // Reached after any exception in doInBackground, where the dialog was already
            // dismissed; the toast is shown here on the UI thread.
            APIConstant.progressDialogDismiss(progressDialog, context);
            APIConstant.setTextToast(context.getResources().getString(R.string.tryagain), context);
        }

    }

}
