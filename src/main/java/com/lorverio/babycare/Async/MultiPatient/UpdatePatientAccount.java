/*
 * Posts one child's account details as an OAuth-signed JSON request to the account endpoint on a
 * background thread, then reads the returned wallet total and timestamp on the UI thread. Three
 * constructors set up three flows: a multi-patient chain that walks the childs JSONArray one
 * element per task, an add-profile variant of that chain, and a single-patient login flow that
 * updates baby_profile and starts SubscriptionList. In a chain, each finished task increments
 * count, appends its timestamp to the shared times list and starts a new task for the next child.
 * When count reaches childs.length() and times holds one entry per child, that last task writes
 * every child into baby_profile and home_table_patient, replaces Constant.patientList, queues
 * image downloads and notifies the add-profile listener. A non-200 status only calls
 * APIConstant.progressDialogDismiss.
 */
package com.lorverio.babycare.Async.MultiPatient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lorverio.babycare.Async.Download.Download_File;
import com.lorverio.babycare.Async.Login.LoginAsyncTaskCompleteListener;
import com.lorverio.babycare.Async.Subscription.SubscriptionList;
import com.lorverio.babycare.Async.Subscription.UpdateSubscriptionAsyncTaskListener;
import com.lorverio.babycare.Async.Util.APIConstant;
import com.lorverio.babycare.Async.Util.Syncdata;
import com.lorverio.babycare.Async.Util.TagName;
import com.lorverio.babycare.Menu.Babies;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.DBManager;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is an AsyncTask, so it runs once; the chain keeps going by building a new instance
 * for every child instead of calling execute again on this one.
 */
public                    class UpdatePatientAccount extends AsyncTask<String, String, String> {

    /**
     * Set only by the two chain constructors, and passed unchanged to the next task in the chain.
     */
    Activity activity;
    /**
     * childName, childMobile, drName, drEmail and childId form the request body; mrNumber is only
     * stored and forwarded by the first constructor's chain.
     */
    String mrNumber = null, childName = null, childMobile = null, drName = null, drEmail = null, childId = null;
    /**
     * These parent fields go into home_table_patient with +"" appended, so a null value is stored
     * as the text "null".
     */
    String masterRelation                =                   null, p_name = null, p_email = null, p_phone = null;
    /**
     * Index in childs of the child this task posts. onPostExecute increments it before looking up
     * the next child and compares it with childs.length() to detect the last task.
     */
    int count =0;
    /**
     * Written by doInBackground once a response line arrives and read by onPostExecute; it stays 0
     * if the request never returns.
     */
    int statusCode = 0;
    /**
     * Each element must carry child_name, child_id, drname, doctor_email and mobile for the chain.
     * The final write also needs parent_id, tokens, URLs, accountid, dob, gender and the
     * subscription fields.
     */
    JSONArray childs;
    /**
     * The same list object is handed to every task in a chain, so timestamps gathered by earlier
     * tasks are visible to later ones. Position j is later read as the timestamp of child j.
     */
    ArrayList<String> times     =       new ArrayList<String>();
    /**
     * Passed to the sync callback, to SubscriptionList and to every chained task.
     */
    String type                =                        null;
    /**
     * When non-null, a successful response ends with a sync-complete callback instead of the login
     * branch.
     */
    Syncdata<String> syncdata;
    MasterProfileAsyncTaskListener<String> masterProfileAsyncTaskListener;
    UpdateSubscriptionAsyncTaskListener<String> updateSubscriptionAsyncTaskListener;
    AddProfileAsyncTaskListener<String> addProfileAsyncTaskListener;
    String TAG       =        "Result";
    Context context;
    /**
     * Set only by the login constructor; a non-null token is one of the conditions that selects
     * the baby_profile update and SubscriptionList path.
     */
    String token, tokenSecret, accountId, recordId, username, password;
    /**
     * Set only by the login constructor, so chain tasks pass null to progressDialogDismiss.
     */
    ProgressDialog progressDialog;
    LoginAsyncTaskCompleteListener<String> callbackLogin;
    /**
     * Used for every table write; the final write runs only when it is non-null.
     */
    DBManager dbManager;

    /**
     * Builds a multi-patient chain task that also carries the master-profile and subscription
     * listeners. addProfileAsyncTaskListener stays null, so onPostExecute continues the chain
     * through this same constructor.
     */
    public UpdatePatientAccount(Activity activity, String mrNumber, String childName, String childId, String childMobile,
                                String drName, String drEmail, int count, JSONArray childs, ArrayList<String> times, Syncdata<String> syncdata,
                                MasterProfileAsyncTaskListener<String> masterProfileAsyncTaskListener, UpdateSubscriptionAsyncTaskListener<String>
                                        updateSubscriptionAsyncTaskListener, DBManager dbManager, String type, String p_email, String p_name, String p_phone,
                                String relation) {
        this.type                    =                type;
        this.activity               =               activity;
        this.mrNumber              =              mrNumber;
        this.childName            =            childName;
        this.childMobile         =           childMobile;
        this.drName             =           drName;
        this.drEmail          =         drEmail;
        this.childId         =        childId;
        this.count          =       count;
        this.childs        =      childs;
        this.times        =      times;
        this.syncdata          =        syncdata;
        this.masterProfileAsyncTaskListener        =                    masterProfileAsyncTaskListener;
        this.updateSubscriptionAsyncTaskListener        =                    updateSubscriptionAsyncTaskListener;
        this.dbManager         = dbManager;
        this.p_email          =         p_email;
        this.p_name          =         p_name;
        this.p_phone         =        p_phone;
        this.masterRelation         =        relation;
    }


    /**
     * Builds an add-profile chain task. syncdata, mrNumber and the master and subscription
     * listeners stay null, and the non-null addProfileAsyncTaskListener keeps the chain on this
     * constructor.
     */
    public UpdatePatientAccount(Activity activity, String childName, String childId, String childMobile,
                                String drName, String drEmail, int count, JSONArray childs, ArrayList<String> times,                                      String type, String p_email, String p_name, String p_phone, String relation,
                                DBManager dbManager,         AddProfileAsyncTaskListener<String> addProfileAsyncTaskListener) {
        this.activity            =                activity;
        this.childName         =             childName;
        this.childId          =              childId;
        this.childMobile      =             childMobile;
        this.drName         =               drName;
        this.drEmail      =             drEmail;
        this.count       =                    count;
        this.childs     =                   childs;
        this.times     =                   times;
        this.type     =                   type;
        this.p_email     =                 p_email;
        this.p_name     =                 p_name;
        this.p_phone     =                p_phone;
        this.masterRelation                =        relation;
        this.dbManager         = dbManager;
        this.addProfileAsyncTaskListener =  addProfileAsyncTaskListener;
    }

    /**
     * Builds a single-patient login task. childs stays null and times starts as a fresh empty
     * list; accountId selects the baby_profile row that receives the returned timestamp and
     * amount.
     */
    public UpdatePatientAccount(String type, Context context, String token, String tokenSecret, String accountId, String
            drEmail, String recordId, String username, String password, String drName, ProgressDialog progressDialog,
                Syncdata<String> syncdata, LoginAsyncTaskCompleteListener<String> callbackLogin, DBManager dbManager, String childName, String childId, String childMobile) {
        this.type                         =                type;
        this.context                      =               context;
        this.token                        =                 token;
        this.tokenSecret                  =                 tokenSecret;
        this.drEmail                      =               drEmail;
        this.accountId                    =                 accountId;
        this.recordId                     =                 recordId;
        this.syncdata                     =                 syncdata;
        this.username                     =                 username;
        this.password                     =                 password;
        this.drName                       =                 drName;
        this.progressDialog               =                 progressDialog;
        this.callbackLogin                =                 callbackLogin;
        this.dbManager                    =             dbManager;
        this.childId                      =               childId;
        this.childMobile                  =           childMobile;
        this.childName                    =             childName;
        this.callbackLogin                =                callbackLogin;
    }

    /**
     * No setup is done before the background call.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns null when any caught exception occurs. statusCode then stays 0, and onPostExecute
     * only dismisses the progress dialog.
     */
    @Override
    protected String doInBackground(String... arg0) {
        // Stays null unless the request, the status read and the body read all complete.
        String response=null;
        try {
            // The body comes only from fields set in the constructor; arg0 is not read, and
            // reftype is always the number 1.
            JSONObject params = new JSONObject();
            params.put("uname",childName);
            params.put("umobile",childMobile);
            params.put("dname",drName);
            params.put("demail",drEmail);
            params.put("reftype", 1);
            params.put("mrid",childId);
            Log.d(Constant.TAG, "UpdatePatientAccount Input = "+params.toString());
            // The consumer is built from the two literal strings shown and signs the request
            // further down.
            OAuthConsumer mConsumer             =                            new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            // Endpoint is account.php appended to Constant.paymentAddress.
            String url              =                            Constant.paymentAddress +"account.php";
            Log.d(Constant.TAG, "UpdatePatientAccount API = "+url);
            HttpPost post       =                      new HttpPost(url);
            post.setHeader("response_format", "application/json");
            post.setHeader("Keytoken", "YOUR_KEY_TOKEN");
            post.addHeader("Content-type", "multipart/form-data");
            // JSON text is encoded as UTF-8 and the entity declares application/json.
            StringEntity entity = (new StringEntity(params.toString(), "UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            post.setEntity(entity);
            // Signing runs after the headers and entity are set, so it works on the finished
            // request.
            mConsumer.sign(post);
            // A new DefaultHttpClient is created on each call, and execute blocks the background
            // thread until the response arrives.
            HttpResponse rps                =                            new DefaultHttpClient().execute(post);
            // Stored in the field because onPostExecute takes only the body string.
            statusCode =        rps.getStatusLine().getStatusCode();
            Log.d(Constant.TAG, "UpdatePatientAccount Status Code = "+statusCode);
            // The body is read for any status, so error bodies reach onPostExecute as well.
            response                     =             EntityUtils.toString(rps.getEntity());
            Log.d(Constant.TAG, "UpdatePatientAccount Output = "+response);
        } catch (IOException e) {
            Log.d(Constant.TAG, e.getMessage()+"");
        } catch (OAuthMessageSignerException e) {
            Log.d(Constant.TAG, e.getMessage()+"");
        } catch (OAuthExpectationFailedException e) {
            Log.d(Constant.TAG, e.getMessage()+"");
        } catch (OAuthCommunicationException e) {
            Log.d(Constant.TAG, e.getMessage()+"");
        } catch (JSONException e) {
            // Only params.put can raise this, before any network call.
            Log.e(Constant.TAG, e.getMessage()+"");
        }
        return response;
    }

    @Override
    protected void onPostExecute(String json) {
        // Runs on the UI thread, so the database writes, list replacement and listener calls below
        // all happen there.
        super.onPostExecute(json);
        if(json != null) {
            // Any status other than 200, such as 401 or 500, goes straight to the dismiss branch.
            if(statusCode    ==         200) {
                try {
                    // Expected shape: an object with a wallet array whose entries have success and
                    // a response array of objects holding total and timestamp.
                    JSONObject jsonFullObject = new JSONObject(json);
                    JSONArray walletArray = jsonFullObject.getJSONArray("wallet");
                    // Keep the values from the last successful wallet entry, or stay empty if none
                    // succeeded.
                    String total    =   "", timestamp   =   "";
                    for(int walletCount     =   0; walletCount < walletArray.length(); walletCount++) {
                        JSONObject  walletObj       =   walletArray.getJSONObject(walletCount);
                        // success is compared as text, so a numeric 1 matches once getString turns
                        // it into "1". A missing key throws, which skips the rest of this try,
                        // including the chain step.
                        if(walletObj.getString("success").contentEquals("1")) {
                            JSONArray responseArray = walletObj.getJSONArray("response");
                            if(responseArray.length() > 0) {
                                // Only the first element of each response array is read.
                                JSONObject responseObj = responseArray.getJSONObject(0);
                                total = responseObj.getString("total");
                                timestamp = responseObj.getString("timestamp");
                                // For the final write to run, times.size() must end equal to
                                // childs.length(); a child whose wallet has no successful entry
                                // adds nothing.
                                times.add(timestamp);
                            }
                        }
                    }
                    if(syncdata != null) {
                        Log.d(TAG, "sync ended");
                        // Reports the sync step as finished with the "doctor" label and the fixed
                        // remaining arguments.
                        syncdata.onSyncDataTaskComplete(type, statusCode, "doctor", false, 0, null, false);
                    } else if(callbackLogin != null || token != null) {
                        HashMap<String, String> timeStampMap = new HashMap<>();
                        timeStampMap.put("timestamp" , timestamp);
                        timeStampMap.put("amount" , total);
                        // Only an existing row matched by accountId is updated; no row is inserted
                        // here.
                        if(dbManager.isValuePresentInTable("baby_profile", "account_id", accountId)) {
                            Log.d(TAG, "time stamp updated for single patient.");
                            dbManager.updateTable("baby_profile", timeStampMap,
                                    new String[]{"account_id"}, null, new String[]{accountId});
                        }
                        // Continues the login flow with the same progress dialog and login
                        // callback; the null argument is passed as given.
                        new SubscriptionList(type, context, token, tokenSecret, accountId, drEmail, progressDialog,
                                callbackLogin, null, dbManager).execute();
                    }
                    Log.d(TAG, "multipatient getlist start");
                    // Chain step. In the login flow childs is null and no listener is set, so this
                    // block is skipped.
                    if(updateSubscriptionAsyncTaskListener != null || childs != null || addProfileAsyncTaskListener != null) {
                        Log.d(TAG, "multipatient getlist");
                        // Example: with three children, the task for index 0 sets count to 1 and
                        // starts the task for childs[1]. The task for index 2 sets count to 3, so
                        // no new task starts.
                        count++;
                        if(count < childs.length()) {
                            JSONObject childArrays = childs.getJSONObject(count);
                            String childName = childArrays.getString("child_name");
                            String childId = childArrays.getString("child_id");
                            // replace swaps every occurrence, so "DMR123" becomes "MR123" before
                            // it is sent.
                            childId = childId.replace("DMR", "MR");
                            String drName = childArrays.getString("drname");
                            String drEmail = childArrays.getString("doctor_email");
                            String childMobile = childArrays.getString("mobile");
                            // The listener present on this task decides which constructor builds
                            // the next task, so a chain keeps one kind throughout.
                            if(addProfileAsyncTaskListener != null) {
                                //Add Profile
                                new UpdatePatientAccount(activity, childName, childId, childMobile, drName, drEmail, count, childs, times, type, p_email, p_name, p_phone, masterRelation, dbManager, addProfileAsyncTaskListener).execute();
                            } else {
                                // Forwards mrNumber, syncdata and the master and subscription
                                // listeners so the next task behaves like this one.
                                new UpdatePatientAccount(activity, mrNumber, childName, childId, childMobile, drName, drEmail, count,
                                        childs, times, syncdata, masterProfileAsyncTaskListener, updateSubscriptionAsyncTaskListener, dbManager,  type,  p_email,  p_name,  p_phone, masterRelation).execute();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error here stops the chain at this child, but the final check below
                    // still runs.
                    Log.e(Constant.TAG, e.getMessage()+"");
                }
                Log.d(TAG,"STUCK HERE");
                boolean booAllow                =                    false;
                // Final write check, reached after both a normal pass and a JSON error above.
                if(masterProfileAsyncTaskListener != null || childs != null || addProfileAsyncTaskListener != null) {
                    // Only the task that posted the last child reaches count == childs.length().
                    // Example: three children, count 3 and three timestamps give true; with two
                    // timestamps the write is skipped.
                    if(count == childs.length() && childs.length() == times.size()) {
                        booAllow                =                        true;
                    }
                    Log.i(Constant.TAG,"1= "+ childs.length());
                    Log.i(Constant.TAG,"2="+ count);
                    Log.i(Constant.TAG,"3="+times.size());
                    Log.i(Constant.TAG,"booAllow ="+booAllow);
                    if(booAllow) {
                        try {
                            JSONObject childArrays = null;
                            ArrayList<HashMap<String, String>> childProfileList = new ArrayList<HashMap<String, String>>();
                            // Rebuilds every child from childs, not only the one this task posted.
                            // A missing key throws and aborts the loop, and rows already written
                            // for earlier children stay.
                            for(int j=0; j < childs.length(); j++) {
                                childArrays               =                       childs.getJSONObject(j);
                                String childNames =                    childArrays.getString("child_name");
                                String childIDs   =                    childArrays.getString("child_id");
                                childIDs  =  childIDs.replace("DMR", "MR");
                                String parentOOID     =                   childArrays.getString("parent_id");
                                String accessToken     =                   childArrays.getString("accessToken");
                                String accessSecret      =                  childArrays.getString("accessSecret");
                                String coverURL       =                  childArrays.getString("cover_url");
                                String profileURL    =                   childArrays.getString("profile_url");
                                String accountId     =                  childArrays.getString("accountid");
                                String dob     =                  childArrays.getString("dob");
                                String gender    =                   childArrays.getString("gender");
                                String doctorEmail      =                  childArrays.getString("doctor_email");
                                String flashingStar      =                  childArrays.getString("flashing_star");
                                String recordId      =                  childArrays.getString("record_id");
                                String amount      =                  childArrays.getString("amount");
                                String refillString      =                  childArrays.getString("refill_string");
                                String drName      =                  childArrays.getString("drname");
                                String mobile      =                  childArrays.getString("mobile");
                                String subscription = childArrays.getString("subscription");
                                String profilePercent =        childArrays.getString("profile_percent");
                                Log.d("Result", "inner token received");
                                // Keys in this map are the ones the Babies loop below reads back
                                // from Constant.patientList.
                                HashMap<String, String> singlePatientMap = new HashMap<>();
                                singlePatientMap.put("mrid" , ""+childIDs);
                                singlePatientMap.put("p_OOID" , ""+parentOOID);
                                singlePatientMap.put("path" , ""+profileURL);
                                singlePatientMap.put("cover" , ""+coverURL);
                                singlePatientMap.put("account_id" , ""+accountId);
                                singlePatientMap.put("name" , ""+childNames);
                                singlePatientMap.put("dob" , ""+dob);
                                singlePatientMap.put("gender" , ""+gender);
                                singlePatientMap.put("token" , ""+accessToken);
                                singlePatientMap.put("token_secret" , ""+accessSecret);
                                singlePatientMap.put("doctor_email" , ""+doctorEmail);
                                singlePatientMap.put("flashing_star" , flashingStar);
                                singlePatientMap.put("amount" , amount);
                                singlePatientMap.put("refill_string" , refillString);
                                singlePatientMap.put("record_id" , recordId);
                                singlePatientMap.put("docname" , drName);
                                singlePatientMap.put("utellnumber" , mobile);
                                // Pairs child j with the j-th collected timestamp, which depends
                                // on the chain posting children in index order and each adding
                                // exactly one timestamp.
                                singlePatientMap.put("timestamp" , times.get(j));
                                singlePatientMap.put("subscription" , subscription);
                                singlePatientMap.put("profile_percent" , profilePercent);
                                childProfileList.add(singlePatientMap);
                                if(dbManager != null) {
                                    // Opened on every loop pass before the two table writes for
                                    // this child.
                                    dbManager.open();
                                    HashMap<String, String> patiMap = new HashMap<>();
                                    String firstName = "", lastName = "";
                                    // Splits on single spaces. Example: "Anna Marie Lee" gives
                                    // first_name "Anna" and last_name "Marie Lee". Five or more
                                    // parts keep the whole name as first_name with an empty
                                    // last_name.
                                    String[] nameValues = childNames.split(" ");
                                    String lastNames = "";
                                    if (nameValues.length == 1) {
                                        firstName = childNames;
                                        patiMap.put("first_name", firstName);
                                        patiMap.put("last_name", "");
                                    } else if (nameValues.length == 2) {
                                        firstName = nameValues[0];
                                        lastName = nameValues[1];
                                        patiMap.put("first_name", firstName);
                                        patiMap.put("last_name", lastName);
                                    } else if (nameValues.length == 3) {
                                        firstName = nameValues[0];
                                        lastNames = nameValues[1] + " " + nameValues[2];
                                        patiMap.put("first_name", firstName);
                                        patiMap.put("last_name", lastNames);
                                    } else if (nameValues.length == 4) {
                                        firstName = nameValues[0];
                                        lastNames = nameValues[1] + " " + nameValues[2] + " " + nameValues[3];
                                        patiMap.put("first_name", firstName);
                                        patiMap.put("last_name", lastNames);
                                    } else {
                                        patiMap.put("first_name", childNames);
                                        patiMap.put("last_name", "");
                                    }
                                    patiMap.put("dob", dob);
                                    patiMap.put("gender", gender);
                                    patiMap.put("p_ooid", ""+parentOOID);
                                    patiMap.put("account_id", accountId);
                                    patiMap.put("record_id", recordId);
                                    patiMap.put("profile", profileURL);
                                    patiMap.put("cover", coverURL);
                                    patiMap.put("token_key", accessToken);
                                    patiMap.put("token_secret", accessSecret);
                                    patiMap.put("dr_accountid", doctorEmail);
                                    patiMap.put("flashing_star", flashingStar);
                                    patiMap.put("amount", amount);
                                    patiMap.put("refill_string", refillString);
                                    patiMap.put("record_id", recordId);
                                    patiMap.put("phone_no", mobile);
                                    patiMap.put("timestamp", times.get(j));
                                    patiMap.put("subscription", subscription);
                                    patiMap.put("profile_percent", profilePercent);
                                    patiMap.put("dr_name", drName);
                                    // Insert when the table is empty, otherwise update the row
                                    // with this account_id, or insert when no such row exists.
                                    // mr_number is added only on the insert paths, so the update
                                    // map has no mr_number.
                                    if (DBManager.getCount("baby_profile") == 0) {
                                        patiMap.put("mr_number", childIDs);
                                        dbManager.inesertValuesIntoTable("baby_profile", patiMap);
                                        Log.d(TagName.TAG, "PROFILE IS INSERTED " + DBManager.getCount("baby_profile"));
                                    } else {
                                        Log.d(TagName.TAG, "PROFILE COUNT = " + DBManager.getCount("baby_profile"));
                                        Log.d(TagName.TAG, "PROFILE VALUE IS PRESENT OR NOT = " + dbManager.isValuePresentInTable("baby_profile", "account_id", ""+accountId));
                                        if(dbManager.isValuePresentInTable("baby_profile", "account_id", ""+accountId)) {
                                            Log.d(TagName.TAG, "PROFILE UPDATED");
                                            dbManager.updateTable("baby_profile", patiMap, new String[]{"account_id"},
                                                    null, new String[]{""+accountId});
                                        } else {
                                            patiMap.put("mr_number", childIDs);
                                            dbManager.inesertValuesIntoTable("baby_profile", patiMap);
                                            Log.d(TagName.TAG, "PROFILE IS INSERTED 2 = " + DBManager.getCount("baby_profile"));
                                        }
                                    }
                                    // One home_table_patient row per child, each holding this
                                    // task's parent fields, with the child id as username.
                                    HashMap<String, String> updateHomeTableMap = new HashMap<>();
                                    updateHomeTableMap.put("parent_email", p_email+"");
                                    updateHomeTableMap.put("parent_name", p_name+"");
                                    updateHomeTableMap.put("parent_phone", p_phone+"");
                                    updateHomeTableMap.put("relation", masterRelation+"");
                                    updateHomeTableMap.put("mr_number", childIDs);
                                    updateHomeTableMap.put("account_id", accountId);
                                    updateHomeTableMap.put("amount", amount);
                                    updateHomeTableMap.put("mr_number", childIDs);
                                    updateHomeTableMap.put("username", childIDs+"");
                                    updateHomeTableMap.put("account_id", accountId+"");
                                    // the password is the date of birth written as yyyyMMdd
                                    try {
                                        // Example: dob "05-03-2020" is parsed as dd-MM-yyyy and
                                        // formatted to "2020-03-05", giving the password
                                        // "20200305". An empty dob leaves dte empty, whose split
                                        // has one part, so the password stays "".
                                        SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd");
                                        SimpleDateFormat fmt2 = new SimpleDateFormat("dd-MM-yyyy");
                                        String dte = "";
                                        if(dob.length() == 0)
                                            updateHomeTableMap.put("password", "");
                                        else
                                            dte = fmt1.format(fmt2.parse(dob));
                                        if (dte.split("-").length == 3) {
                                            String nums[] = dte.split("-");
                                            updateHomeTableMap.put("password", nums[0]+nums[1]+nums[2]);
                                        } else {
                                            updateHomeTableMap.put("password", "");
                                        }
                                    } catch (ParseException e) {
                                    }
                                    // Same insert-or-update rule as baby_profile, keyed by
                                    // account_id.
                                    if(DBManager.getCount("home_table_patient") == 0) {
                                        dbManager.inesertValuesIntoTable("home_table_patient", updateHomeTableMap);
                                    } else {
                                        if(dbManager.isValuePresentInTable("home_table_patient", "account_id", accountId)) {
                                            dbManager.updateTable("home_table_patient", updateHomeTableMap, new String[]{"account_id"},
                                                    null, new String[]{accountId});
                                        } else {
                                            dbManager.inesertValuesIntoTable("home_table_patient", updateHomeTableMap);
                                        }
                                    }
                                }
                            }
                            ArrayList<Babies> babiesList = new ArrayList<>();
                            // clear empties the list object held before, and any other reference
                            // to it sees it emptied. The field then points at the list just built.
                            Constant.patientList.clear();
                            Constant.patientList               =                     new ArrayList<>();
                            Constant.patientList               =                     childProfileList;
                            if(Constant.patientList.size() > 0) {
                                for(int i                     =          0; i < Constant.patientList.size(); i++) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                                    String dob = Constant.patientList.get(i).get("dob");
                                    String mrId = Constant.patientList.get(i).get("mrid");
                                    String name = Constant.patientList.get(i).get("name");
                                    String gender = Constant.patientList.get(i).get("gender");
                                    String pOOId = Constant.patientList.get(i).get("p_OOID");
                                    String cover = Constant.patientList.get(i).get("cover");
                                    String path = Constant.patientList.get(i).get("path");
                                    String token = Constant.patientList.get(i).get("token");
                                    String tokenSecret = Constant.patientList.get(i).get("token_secret");
                                    String accountId = Constant.patientList.get(i).get("account_id");
                                    String drEmail = Constant.patientList.get(i).get("doctor_email");
                                    String refillString = Constant.patientList.get(i).get("refill_string");
                                    String recordId = Constant.patientList.get(i).get("record_id");
                                    String amount = Constant.patientList.get(i).get("amount");
                                    String flashingStar = Constant.patientList.get(i).get("flashing_star");
                                    String docname = Constant.patientList.get(i).get("docname");
                                    String utellnumber = Constant.patientList.get(i).get("utellnumber");
                                    String timestamp = Constant.patientList.get(i).get("timestamp");
                                    String subscription = Constant.patientList.get(i).get("subscription");
                                    // singlePatientMap never gets an update_status key, so
                                    // updateStatus is null here.
                                    String updateStatus = Constant.patientList.get(i).get("update_status");
                                    String profilePercent = Constant.patientList.get(i).get("profile_percent");
                                    File file;
                                    File profileDir;
                                    // Android R and later use the public Documents directory;
                                    // older versions use the root of external storage.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        profileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/My+Health/Profile/");
                                        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/My+Health/Profile/" + path);
                                    } else {
                                        profileDir = new File(Environment.getExternalStorageDirectory() + "/My+Health/Profile/");
                                        file = new File(Environment.getExternalStorageDirectory() + "/My+Health/Profile/" + path);
                                    }
                                    // The download starts only when the canonical file lies under
                                    // the profile folder and is not already present. A name such
                                    // as "../a.jpg" resolves outside the folder and is skipped.
                                    if (isInsideFolder(file, profileDir) && !file.exists()) {
                                        new Download_File(path, "Profile").execute();
                                    }
                                    // Covers use the same Profile folder, so the same profileDir
                                    // bound applies.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/My+Health/Profile/" + cover);
                                    } else {
                                        file = new File(Environment.getExternalStorageDirectory() + "/My+Health/Profile/" + cover);
                                    }
                                    if (isInsideFolder(file, profileDir) && !file.exists()) {
                                        new Download_File(cover, "Profile").execute();
                                    }
                                    // Only the last patient gets true for that Babies argument.
                                    if (Constant.patientList.size() - 1 == i) {
                                        babiesList.add(new Babies(name, gender, dob, mrId, path, cover, token, tokenSecret, pOOId, accountId, drEmail, refillString, recordId, amount, flashingStar, true, docname, utellnumber, timestamp, subscription, updateStatus, profilePercent));
                                    } else {
                                        babiesList.add(new Babies(name, gender, dob, mrId, path, cover, token, tokenSecret, pOOId, accountId, drEmail, refillString, recordId, amount, flashingStar, false, docname, utellnumber, timestamp, subscription, updateStatus, profilePercent));
                                    }
                                }
                                if(Constant.patientList.size() > 0) {
                                    // Only the add-profile listener is notified here, with this
                                    // task's drEmail and a fixed 200.
                                    if(addProfileAsyncTaskListener != null) {
                                        addProfileAsyncTaskListener.onSetAddProfileAsyncTaskListener(""+drEmail, 200);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(Constant.TAG, e.getMessage()+"");
                        }
                    }
                }
            } else {
                // A non-200 response arrives here; in chain tasks progressDialog is null, so the
                // chain just stops.
                APIConstant.progressDialogDismiss(progressDialog, context);
            }
        } else {
            APIConstant.progressDialogDismiss(progressDialog, context);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
     * keeps a sibling like "Profile2" from matching and excludes the folder itself. An IOException
     * returns false, which blocks the download.
     */
    private static boolean isInsideFolder(File file, File folder) {
        try {
            return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Callback for the add-profile chain, called once after every child is written, with a doctor
     * email and a status code.
     */
    public interface AddProfileAsyncTaskListener<T> {
        void onSetAddProfileAsyncTaskListener(T drEmail, int statusCode);
    }

}
