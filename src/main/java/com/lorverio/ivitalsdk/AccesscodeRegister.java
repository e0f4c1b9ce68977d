/*
 * Registers this device with a backend and then registers the stored patient, finishing with a
 * result for the caller. The access-code button starts a chain of worker threads: codeValidate,
 * deviceValidate, RegisterOperation with deviceRegisteration, checkPatientId and registerPatient,
 * and last updateLocationtoCloud, which publishes the GPS position and finishes the activity. The
 * email button hashes the password with md5, calls the register endpoint in the click handler and
 * hands the reply to registerUser, which can join the same chain through deviceValidate. Each of
 * these steps reads the first element of a named JSON array and compares its success string with
 * "1". They share state through the acode field, the static activity and progress dialog, and keys
 * in the shared preference store that later steps and the caller read.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.internet.ConnectionDetector;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import com.lorverio.ivitalsdk.textview.Recularedittext;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccesscodeRegister extends BaseActivity implements GoogleApiClient.ConnectionCallbacks {

    private Recularedittext edt_accesscode, edt_email, edt_password;
    private Recularbutton btn_reg,btn_regemail;
    /**
     * android_id holds the value from getDeviceId_2 and is sent as the device identifier to email
     * registration, device validation, device registration and patient registration; fcmid is sent
     * as the p_token parameter of device registration.
     */
    private String android_id = "", fcmid = "";
    /**
     * Static so that the static updateLocationtoCloud can reach the running activity to set its
     * result and finish it; onCreate overwrites it with each new instance.
     */
    private static Activity activity;
    /**
     * Shared dialog shown when a request chain starts and dismissed by whichever step ends it,
     * whether by success, server refusal or exception.
     */
    private static ProgressDialog prgbar;
    /**
     * Last GPS fix as text, written by updateLocationtoCloud; the "0.0" default is also the value
     * that method treats as having no fix.
     */
    private static String latitude = "0.0";
    private static String longitude = "0.0";
    /**
     * Access code for the current chain: set by codeValidate and deviceValidate, then read by
     * RegisterOperation and deviceRegisteration when they send and store it.
     */
    private String acode = "";
    private GoogleApiClient googleApiClient;
    private LocationRequest mLocationRequest;
    private WeakReference<AppCompatActivity> mActivity;
    private static final int LOCATION_SETTINGS_REQUEST_CODE = 1001;
    private String TAG = "AccesscodeRegister";

    /**
     * Views, the shared dialog and android_id are all set up before the listeners are attached,
     * because both click handlers use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.access_code_main);

        findviewbyid();

        // activity must be set before the dialog is built from it and before any later step calls
        // updateLocationtoCloud.
        activity = this;
        prgbar = new ProgressDialog(activity);
        prgbar.setTitle("Please Wait");
        // Cancelable, so the user can close the dialog; several steps check isShowing before
        // showing their message, so a closed dialog also means those messages are not shown.
        prgbar.setCancelable(true);

        android_id = getDeviceId_2();


        setBluetooth(true);

        makedir();

        // Access-code path: connectivity is checked twice, first through isInternetPresent and
        // then through a fresh ConnectionDetector kept in Constant, before codeValidate starts its
        // worker thread.
        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean internet = isInternetPresent();

                if (internet) {
                    // Uppercased before sending, so typed "ab12" goes out as "AB12".
                    String accesscode = edt_accesscode.getText().toString().toUpperCase();
                    if (accesscode.length() != 0) {
                        Constant.cd = new ConnectionDetector(activity);
                        Constant.isInternetPresent = Constant.cd.isConnectingToInternet();

                        if (Constant.isInternetPresent) {
                            // Shown here on the UI thread; codeValidate or a later step dismisses
                            // it.
                            prgbar.show();
                            codeValidate(accesscode);
                        } else {
                            showSnackBar("No Internet Connection");
                        }
                    } else {
                        showSnackBar("Please Enter Access Code!!");
                    }
                } else {
                    showSnackBar(getResources().getString(R.string.nointernet));
                }
            }
        });

        // Email path: both fields must be non-empty; the register endpoint is then called and its
        // raw reply is passed to registerUser in the same click.
        btn_regemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean internet = isInternetPresent();

                if (internet) {
                    String username = edt_email.getText().toString();
                    String password = edt_password.getText().toString();
                    if (username.length() != 0) {
                        if (password.length() != 0) {

                            // The dialog is shown through runOnUiThread before the request below
                            // starts.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    prgbar.show();
                                }
                            });

                            // Only the MD5 hex of the password is put into the URL, a 32-character
                            // lowercase string.
                            String encrpPwd=md5(password);

                            // The username fills both the value appended to register_api and
                            // uname; android_id goes in as code and mode is fixed at 1. apiParser
                            // returns the reply text that registerUser parses as JSON.
                            String reg = apiParser(Constant.register_api+""+username+"&password="+encrpPwd+"&uname="+username+"&code="+android_id+"&mode=1");

                            registerUser(reg);
                        } else {
                            showSnackBar("Please Enter Password!!");
                        }

                    }else {
                        showSnackBar("Please Enter UserName!!");
                    }

                } else {
                    showSnackBar(getResources().getString(R.string.nointernet));
                }
            }
        });

    }

    /**
     * Reports RESULT_CANCELED so the caller can tell a back press from a finished registration.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Handles the email-registration reply: reads success and message from the first element of
     * the login array and, on "1", stores android_id as both acode and did with devicereg true.
     * With no patient stored it ends the activity here; otherwise it validates the device using
     * android_id as its own access code, which leads on to the patient checks.
     */
    private void registerUser(String reg) {

        try {
            JSONObject jsonObject=new JSONObject(reg);

            if (jsonObject.has("login")){
                String des="";

                JSONArray jsonArray=jsonObject.getJSONArray("login");

                // An empty login array is treated like a refusal and shows Try Again.
                if (jsonArray.length() !=0){

                    JSONObject obj=jsonArray.getJSONObject(0);

                    String success="";
                    String pid="";

                    // Missing keys leave their values as empty strings, so a reply without success
                    // falls to the Try Again branch.
                    if (obj.has("success"))
                        success=obj.getString("success");
                    if (obj.has("message"))
                        des=obj.getString("message");
                    if (obj.has("profile_id"))
                        pid=obj.getString("profile_id");

                    if (success.equals("1")){

                        // checkPatientRegistered decides whether the chain must go on to re-verify
                        // an already stored patient.
                        if (!Constant.checkPatientRegistered()){

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    prgbar.dismiss();
                                }
                            });

                            showSnackBar(des);

                            SharedPreferenceManager sharedPreferenceManager = Injection.getSharedPreference();
                            sharedPreferenceManager.put("acode", android_id);
                            sharedPreferenceManager.put("devicereg", true);
                            sharedPreferenceManager.put("did", android_id);

                            // This path finishes without calling setResult.
                            finish();
                        } else {

                            SharedPreferenceManager sharedPreferenceManager = Injection.getSharedPreference();
                            sharedPreferenceManager.put("acode", android_id);
                            sharedPreferenceManager.put("devicereg", true);
                            sharedPreferenceManager.put("did", android_id);
                            // Passing android_id as the access code means the later channelname,
                            // device and patient calls use the device id where the code path would
                            // use the typed code.
                            deviceValidate(android_id, android_id);

                        }
                    }else {
                        showSnackBar("Try Again!!");
                    }

                }else {
                    showSnackBar("Try Again!!");
                }

            }

        }catch (Exception e){

        }


    }

    /**
     * checkLocation runs on every resume, not only after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkLocation();
    }

    /**
     * Binds the views; the AllCaps filter uppercases access-code input as it is typed.
     */
    private void findviewbyid() {
        edt_accesscode = (Recularedittext) findViewById(R.id.edt_accesscode);
        edt_accesscode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edt_email = (Recularedittext) findViewById(R.id.edt_username);
        edt_password = (Recularedittext) findViewById(R.id.edt_password);
        btn_reg = (Recularbutton) findViewById(R.id.btn_register);
        btn_regemail = (Recularbutton) findViewById(R.id.btn_registeremail);

    }

    /**
     * First step of the access-code chain. On a worker thread it requests the access-code
     * endpoint, reads the first Coupon element and, on success "1", stores account_email as dmail
     * and is_live as islive before starting deviceValidate. On refusal it shows the mode text, or
     * the message text when mode is absent, as both a toast and a snackbar.
     */
    private void codeValidate(final String access_code) {

        Thread t = new Thread() {

            public void run() {
                try {
                    // Looper.prepare attaches a message queue to this new thread; it may be called
                    // only once per thread, which holds because each call of this method creates a
                    // fresh Thread.
                    Looper.prepare();
                    // Sixty-second limit applied to establishing the connection; no read limit is
                    // set here.
                    int timeoutConnection = 60000;

                    HttpClient httpclient1 = new DefaultHttpClient();
                    HttpConnectionParams.setConnectionTimeout(httpclient1.getParams(), timeoutConnection);
                    // The access code is appended directly after the endpoint path taken from
                    // Constant.
                    HttpResponse response = httpclient1.execute(new HttpGet(Constant.baseurl + Constant.accesscodeapi + "" + access_code));

                    if (response != null) {
                        String valueset = null;
                        valueset = EntityUtils.toString(response.getEntity());

                        // The whole reply is logged before it is inspected.
                        JSONObject jsonObject = new JSONObject(valueset);
                        final String jsonresponse = valueset;
                        Log.d("jsonresponse", jsonresponse);
                        // A reply without a Coupon key ends the thread without a message.
                        if (jsonObject.has("Coupon")) {
                            JSONArray jarr = jsonObject.getJSONArray("Coupon");

                            JSONObject jobj = jarr.getJSONObject(0);

                            // getString throws if success is missing, which lands in the catch
                            // below and shows Try Again.
                            String status = jobj.getString("success");

                            String msg = "";

                            // mode takes priority over message; if neither key exists msg stays
                            // empty.
                            if (jobj.has("mode")) {
                                msg = jobj.getString("mode");
                            } else if (jobj.has("message")) {
                                msg = jobj.getString("message");
                            }

                            final String finalMsg = msg;
                            if (status.equals("1")) {

                                String account_email="",is_live="";

                                if (jobj.has("account_email")){
                                    account_email=jobj.getString("account_email");
                                }

                                if (jobj.has("is_live")){
                                    is_live = jobj.getString("is_live");
                                }

                                // dmail and islive are written only on success, before the device
                                // check starts.
                                SharedPreferenceManager sharedPreferenceManager=Injection.getSharedPreference();
                                sharedPreferenceManager.put("dmail",account_email);
                                sharedPreferenceManager.put("islive",is_live);

                                // deviceValidate starts its own thread and assigns acode itself,
                                // so setting acode after this call does not leave it unset for
                                // that step.
                                deviceValidate(android_id, access_code);
                                acode = access_code;
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The refusal text appears only while the dialog is still
                                        // showing; if the user closed it, nothing is shown.
                                        if (prgbar.isShowing()) {
                                            prgbar.dismiss();
                                            Toast.makeText(getApplicationContext(), finalMsg, Toast.LENGTH_SHORT).show();
                                            showSnackBar(finalMsg);
                                        }
                                    }
                                });

                            }
                        }

                    }
                } catch (Exception ex) {
                    // Network, JSON and missing-key failures all end here with Try Again, again
                    // only if the dialog is still showing.
                    Log.d("exception", String.valueOf(ex));
                    BaseActivity.appendLog("Codevalidate api Exception : " + ex.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (prgbar.isShowing()) {
                                prgbar.dismiss();
                                showSnackBar("Try Again!!");
                            }
                        }
                    });

                }


            }

        };
        t.start();

    }

    /**
     * Second step: requests the device-validate endpoint for device_id and reads the first device
     * element. Success "1" starts RegisterOperation to register the device; any other status skips
     * registration, stores acode, devicereg, did and channelname, and then either closes with
     * RESULT_OK when no patient is stored or re-verifies the stored patient through
     * checkPatientId.
     */
    private void deviceValidate(final String device_id, final String access_code) {

        Thread t = new Thread() {

            public void run() {
                try {
                    Looper.prepare();
                    int timeoutConnection = 60000;

                    HttpClient httpclient1 = new DefaultHttpClient();
                    HttpConnectionParams.setConnectionTimeout(httpclient1.getParams(), timeoutConnection);
                    HttpResponse response = httpclient1.execute(new HttpGet(Constant.baseurl + Constant.device_validate + "" + device_id));

                    if (response != null) {
                        String valueset = null;
                        valueset = EntityUtils.toString(response.getEntity());

                        JSONObject jsonObject = new JSONObject(valueset);
                        final String jsonresponse = valueset;
                        Log.d("jsonresponse", jsonresponse);
                        if (jsonObject.has("device")) {
                            JSONArray jarr = jsonObject.getJSONArray("device");

                            JSONObject jobj = jarr.getJSONObject(0);

                            String status = jobj.getString("success");

                            String msg = "";

                            // message is required; a reply without it throws into the catch.
                            msg = jobj.getString("message");

                            // Set before branching because RegisterOperation reads the acode
                            // field, not its own accesscode, when it registers the device.
                            acode = access_code;

                            if (status.equals("1")) {

                                // RegisterOperation gathers device details and calls
                                // deviceRegisteration, which continues the chain.
                                RegisterOperation op = new RegisterOperation(access_code);
                                op.execute();

                                acode = access_code;

                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The branch runs on the UI thread, so finish and
                                        // setResult below are called there.
                                        if (!Constant.checkPatientRegistered()) {
                                            if (prgbar.isShowing()) {
                                                prgbar.dismiss();
                                            }

                                            Log.d("acode", access_code);

                                            SharedPreferenceManager sharedPreferenceManager = Injection.getSharedPreference();
                                            sharedPreferenceManager.put("acode", acode);
                                            sharedPreferenceManager.put("devicereg", true);
                                            sharedPreferenceManager.put("did", android_id);
                                            // The channel name is the lowercased code with a
                                            // prefix: acode "AB12" gives "get_message_ab12".
                                            sharedPreferenceManager.put("channelname", "get_message_" + acode.toLowerCase());

                                            // RESULT_OK tells the caller the device is registered
                                            // even though no patient is stored yet.
                                            setResult(Activity.RESULT_OK);

                                            finish();
                                        } else {
                                            SharedPreferenceManager sharedPreferenceManager = Injection.getSharedPreference();
                                            sharedPreferenceManager.put("acode", acode);
                                            sharedPreferenceManager.put("devicereg", true);
                                            sharedPreferenceManager.put("did", android_id);
                                            sharedPreferenceManager.put("channelname", "get_message_" + acode.toLowerCase());
                                            Log.d("acode", access_code);

                                            // The stored patient fields are replayed so the server
                                            // can check the patient id against this code and the
                                            // patient can be registered again under it.
                                            String patname = Injection.getSharedPreference().getString("patname");
                                            String dob = Injection.getSharedPreference().getString("patdob");
                                            String patientid = Injection.getSharedPreference().getString("patid");
                                            String gen = Injection.getSharedPreference().getString("gen");
                                            String dobdate = Injection.getSharedPreference().getString("patdate");
                                            String uhid = Injection.getSharedPreference().getString("patuhid");
                                            String bedno = Injection.getSharedPreference().getString("bedno");
                                            String caretakername = Injection.getSharedPreference().getString("caretaker");

                                            checkPatientId(patientid, patname, uhid, dob, dobdate, gen, bedno, android_id, acode,caretakername);
                                        }
                                    }
                                });
                            }

                        }

                    }
                } catch (Exception ex) {
                    Log.d("exception", String.valueOf(ex));
                    BaseActivity.appendLog("Devicevalidate api Exception : " + ex.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (prgbar.isShowing()) {
                                prgbar.dismiss();
                                showSnackBar("Try Again!!");
                            }
                        }
                    });
                }


            }

        };
        t.start();

    }

    /**
     * Registers the device with its manufacturer, model, access code and push token. Success "1"
     * stores the registration and either opens Registeration to enter a patient, when none is
     * stored, or re-checks the stored patient. A non-success reply also stores the registration
     * and goes straight to checkPatientId with whatever patient fields are stored, without the
     * checkPatientRegistered test.
     */
    private void deviceRegisteration(final String device_id, final String deviceMan, final String accesscode, final String deviceName, final String oSVersion, final String fcmid) {

        Thread t = new Thread() {

            public void run() {
                try {
                    Looper.prepare();
                    int timeoutConnection = 60000;

                    HttpClient httpclient1 = new DefaultHttpClient();
                    HttpConnectionParams.setConnectionTimeout(httpclient1.getParams(), timeoutConnection);
                    // Only spaces are escaped, as %20: a manufacturer "LGE Mobile" goes out as
                    // "LGE%20Mobile".
                    HttpGet get = new HttpGet(Constant.baseurl + Constant.deviceregisterapi + "" + device_id + "&deviceName=" + deviceMan.replace(" ", "%20") + "&c_code=" + accesscode.replace(" ", "%20") + "&d_model=" + deviceName.replace(" ", "%20")+"&p_token="+fcmid.replace(" ","%20"));
                    // Logs the same URL that is requested, followed by the response below.
                    BaseActivity.appendLog(TAG + "DeviceRegisterApi - " + Constant.baseurl + Constant.deviceregisterapi + "" + device_id + "&deviceName=" + deviceMan.replace(" ", "%20") + "&c_code=" + accesscode.replace(" ", "%20") + "&d_model=" + deviceName.replace(" ", "%20")+"&p_token="+fcmid.replace(" ","%20"));
                    HttpResponse response = httpclient1.execute(get);

                    if (response != null) {
                        String valueset = null;
                        valueset = EntityUtils.toString(response.getEntity());

                        JSONObject jsonObject = new JSONObject(valueset);
                        final String jsonresponse = valueset;
                        BaseActivity.appendLog(TAG + "DeviceRegisterResponse - " + jsonresponse);
                        Log.d("response_d_reg", jsonresponse);
                        // A reply without a device key ends the thread without a message.
                        if (jsonObject.has("device")) {
                            JSONArray jarr = jsonObject.getJSONArray("device");

                            JSONObject jobj = jarr.getJSONObject(0);

                            String status = jobj.getString("success");

                            String msg = "";

                            msg = jobj.getString("message");

                            if (status.equals("1")) {

                                Log.d("acode",accesscode);

                                SharedPreferenceManager sharedPreferenceManager = Injection.getSharedPreference();
                                // Writes the acode field, not the accesscode parameter;
                                // RegisterOperation passes the field, so both hold the same code
                                // on this path.
                                sharedPreferenceManager.put("acode", acode);
                                sharedPreferenceManager.put("devicereg", true);
                                sharedPreferenceManager.put("did", device_id);


                                if (prgbar.isShowing()) {
                                    prgbar.dismiss();
                                }

                                Log.d("acode", accesscode);


                                if (!Constant.checkPatientRegistered()) {
                                    // Registeration receives acode and did as extras; this
                                    // activity then finishes without setting a result.
                                    Intent i = new Intent(getApplicationContext(), Registeration.class);
                                    i.putExtra("acode", acode);
                                    i.putExtra("did", device_id);
                                    startActivity(i);
                                    finish();
                                } else {
                                    String patname = Injection.getSharedPreference().getString("patname");
                                    String dob = Injection.getSharedPreference().getString("patdob");
                                    String patientid = Injection.getSharedPreference().getString("patid");
                                    String gen = Injection.getSharedPreference().getString("gen");
                                    String dobdate = Injection.getSharedPreference().getString("patdate");
                                    String uhid = Injection.getSharedPreference().getString("patuhid");
                                    String bedno = Injection.getSharedPreference().getString("bedno");
                                    String caretakername = Injection.getSharedPreference().getString("caretaker");

                                    // The stored patient is re-verified under the new access code
                                    // before any location update.
                                    checkPatientId(patientid, patname, uhid, dob, dobdate, gen, bedno, device_id, acode,caretakername);
                                }


                            } else {
                                // A non-success device registration still marks the device as
                                // registered locally before the patient check.
                                SharedPreferenceManager sharedPreferenceManager = Injection.getSharedPreference();
                                sharedPreferenceManager.put("acode", acode);
                                sharedPreferenceManager.put("devicereg", true);
                                sharedPreferenceManager.put("did", device_id);

                                String patname = Injection.getSharedPreference().getString("patname");
                                String dob = Injection.getSharedPreference().getString("patdob");
                                String patientid = Injection.getSharedPreference().getString("patid");
                                String gen = Injection.getSharedPreference().getString("gen");
                                String dobdate = Injection.getSharedPreference().getString("patdate");
                                String uhid = Injection.getSharedPreference().getString("patuhid");
                                String bedno = Injection.getSharedPreference().getString("bedno");
                                String caretakername = Injection.getSharedPreference().getString("caretaker");

                                checkPatientId(patientid, patname, uhid, dob, dobdate, gen, bedno, device_id, acode,caretakername);
                            }
                        }

                    }
                } catch (Exception ex) {
                    Log.d("exception", String.valueOf(ex));
                    BaseActivity.appendLog("DeviceRegister api Exception : " + ex.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (prgbar.isShowing()) {
                                prgbar.dismiss();
                                showSnackBar("Try Again!!");
                            }
                        }
                    });
                }


            }

        };
        t.start();

    }

    static final int REQUEST_LOCATION = 199;

    /**
     * For request code 199 a cancel closes the screen; RESULT_OK, other result codes and other
     * request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Creates the ivital folder at the root of external storage and only logs whether it exists
     * afterwards; a failure does not stop onCreate.
     */
    private void makedir() {
        // an already existing folder counts as created
        boolean success = true;
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "ivital");
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        if (success) {
            Log.d("file", "filecreated");
        } else {
            Log.d("file", "filenot");
        }
    }

    /**
     * Hashes the string's bytes, in the platform default charset, with MD5 and returns 32
     * lowercase hex digits. Each byte is masked with 0xFF so negative bytes print as two digits:
     * -1 becomes "ff", and 10 becomes "a", padded to "0a". If MD5 is unavailable it returns an
     * empty string; a null s throws NullPointerException.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Collects device details and starts deviceRegisteration. Because deviceRegisteration runs on
     * its own thread, doInBackground returns at once and onPostExecute writes acode, devicereg and
     * did before the registration reply arrives; the reply's branches then write them again.
     */
    private class RegisterOperation extends AsyncTask<String, Void, String> {
        String accesscode = "";

        public RegisterOperation(String accesscode) {
            this.accesscode = accesscode;
        }

        protected void onPreExecute() {


            // Shows the shared dialog; deviceRegisteration or a later step dismisses it.
            prgbar.show();

        }

        protected String doInBackground(String... arg0) {

            // Connectivity is checked again here, and the result is also left in Constant.
            Constant.cd = new ConnectionDetector(activity);
            Constant.isInternetPresent = Constant.cd.isConnectingToInternet();

            if (Constant.isInternetPresent) {
                String deviceManufacturer, deviceName;
                int sdkVersion;

                PackageInfo pInfo = null;
                try {
                    pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                    String versionName = pInfo.versionName;
                    deviceName = getDeviceName();
                    deviceManufacturer = getDeviceManufacture();
                    sdkVersion = getOsVersion();

                    Log.d("deviceid", android_id);

                    SharedPreferenceManager sharedPreferenceManager = Injection.getSharedPreference();
                    // The channel name comes from the acode field, set by deviceValidate just
                    // before this task starts.
                    sharedPreferenceManager.put("channelname", "get_message_" + acode.toLowerCase());

                    // The OS version is passed as text, for example "29".
                    deviceRegisteration(android_id, deviceManufacturer, acode, deviceName, String.valueOf(sdkVersion),fcmid);


                } catch (PackageManager.NameNotFoundException e) {
                    // Package lookup failure skips device registration, but the task still returns
                    // and onPostExecute still stores the values.
                    e.printStackTrace();
                }
            } else {
                showSnackBar("No Internet Connection");
            }
            // The returned text is not used by onPostExecute.
            return "Executed";
        }

        protected void onPostExecute(String result) {


            Log.d("acode", accesscode);

            SharedPreferenceManager sharedPreferenceManager = Injection.getSharedPreference();
            // Stores the acode field; the task's own accesscode is only logged.
            sharedPreferenceManager.put("acode", acode);
            sharedPreferenceManager.put("devicereg", true);
            sharedPreferenceManager.put("did", android_id);


        }

        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Checks the stored patient id against the access code. Success "1" passes the patient on to
     * registerPatient once a connection is present and the name is non-empty; any other status
     * tells the user the patient id already exists and stores devicereg false, so the device
     * counts as not registered.
     */
    private void checkPatientId(String patientid, String name, String uhid, String dob, String dateob, String sex, String bedno, String id, String acode,String caretakername) {
        Thread t = new Thread() {

            public void run() {
                try {
                    Looper.prepare();
                    int timeoutConnection = 60000;

                    HttpClient httpclient1 = new DefaultHttpClient();
                    HttpConnectionParams.setConnectionTimeout(httpclient1.getParams(), timeoutConnection);
                    // Only spaces in the patient id and code are escaped, as %20.
                    HttpResponse response = httpclient1.execute(new HttpGet(Constant.baseurl + Constant.patverifyapi + "" + patientid.replace(" ", "%20") + "&code=" + acode.replace(" ", "%20")));

                    BaseActivity.appendLog(TAG + "PatientIdValidateApi - " + Constant.baseurl + Constant.patverifyapi + "" + patientid.replace(" ", "%20") + "&code=" + acode.replace(" ", "%20"));

                    if (response != null) {
                        String valueset = null;
                        valueset = EntityUtils.toString(response.getEntity());

                        JSONObject jsonObject = new JSONObject(valueset);
                        final String jsonresponse = valueset;
                        Log.d("jsonresponse", jsonresponse);
                        BaseActivity.appendLog(TAG + "PatientIdValidateResponse - " + jsonresponse);
                        // A reply without a patient key ends the thread without a message.
                        if (jsonObject.has("patient")) {
                            JSONArray jarr = jsonObject.getJSONArray("patient");

                            JSONObject jobj = jarr.getJSONObject(0);

                            String status = jobj.getString("success");

                            String msg = "";

                            msg = jobj.getString("message");

                            if (status.equals("1")) {

                                // Copies for the call below. registerPatient's parameter order
                                // swaps two of them: dateob (stored patdate) arrives as its dob
                                // and dob (stored patdob) as its dateob, and registerPatient
                                // stores each back under the key it came from.
                                final String pat_name = name;
                                final String pat_uhid = uhid;
                                final String bed_no = bedno;
                                final String dob_date = dateob;
                                final String dob_month = dob;
                                final String gender = sex;

                                // Connectivity is checked once more before the registration
                                // request.
                                Constant.cd = new ConnectionDetector(activity);
                                Constant.isInternetPresent = Constant.cd.isConnectingToInternet();

                                if (Constant.isInternetPresent) {
                                    if (pat_name.length() != 0) {
                                        if (pat_name.length() != 0) {
                                            registerPatient(patientid, pat_name, pat_uhid, bed_no, dob_date, gender, dob_month, acode, id,caretakername);
                                        } else {
                                            showSnackBar("Please Select Patient Birth Date!!");
                                        }
                                    } else {
                                        showSnackBar("Please Enter Patient Name!!");
                                    }
                                } else {
                                    showSnackBar("No Internet Connection");
                                }

                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (prgbar.isShowing()) {
                                            prgbar.dismiss();
                                            showSnackBar("Patient ID already exist , Please change it on Edit Profile Screen");
                                            // These writes happen only if the dialog is still
                                            // showing when the runnable runs.
                                            SharedPreferenceManager sharedPreferenceManager = Injection.getSharedPreference();
                                            sharedPreferenceManager.put("acode", acode);
                                            sharedPreferenceManager.put("devicereg", false);
                                            sharedPreferenceManager.put("did", id);
                                        }
                                    }
                                });
                            }

                        }

                    }
                } catch (Exception ex) {
                    Log.d("exception", String.valueOf(ex));
                    BaseActivity.appendLog("CheckPatient api Exception : " + ex.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (prgbar.isShowing()) {
                                prgbar.dismiss();
                                showSnackBar("Try Again!!");
                            }
                        }
                    });

                }


            }

        };
        t.start();
    }

    /**
     * Sends the patient record to the patient-register endpoint. On success it stores patreg true
     * and the patient fields, then calls updateLocationtoCloud, which finishes the activity when a
     * location is available; otherwise it stores devicereg false and dismisses the dialog.
     */
    private void registerPatient(String patid, String pat_name, String pat_uhid, String bed_no, String dob, String gender, String dateob, String acode, String android_id,String caretakername) {
        Thread t = new Thread() {

            public void run() {
                try {
                    Looper.prepare();
                    int timeoutConnection = 60000;

                    HttpClient httpclient1 = new DefaultHttpClient();
                    HttpConnectionParams.setConnectionTimeout(httpclient1.getParams(), timeoutConnection);

                    // pdob carries dateob, which after checkPatientId's argument order is the
                    // stored patdob value; psex and the device id are appended without escaping.
                    // Apart from caretaker, every parameter after puhid is a fixed literal sent
                    // unchanged with each registration.
                    String url = Constant.baseurl + Constant.pat_regapi + "" + patid.replace(" ", "%20") + "&did=" + android_id + "&dcode=" + acode.replace(" ", "%20") + "&pname=" + pat_name.replace(" ", "%20") + "&pdob=" + String.valueOf(dateob).replace(" ", "%20") + "&psex=" + gender + "&puhid=" + pat_uhid.replace(" ", "%20") + "&pdrid=1&palert=0&palertesc=0&fwatch=&offset=0.0&tlow=36&thigh=38&offset=0&prid=123&spo2_id=4453&rr_id=4545&ox_escalate=0&hr_escalate=0&rr_escalate=0&spo2_low=70&hr_low=50&hr_high=200&rr_low=10&rr_high=20&spo2_interval=15&hr_interval=15&rr_interval=60&rox_low=5&rox_high=10&rox_escalate=0&rox_escalate_interval=60&avatar=new.png&mode=0&caretaker="+caretakername.replace(" ","%20");

                    BaseActivity.appendLog(TAG + "PatientRegisterApi - " + url);
                    Log.d("regapi",url);
                    HttpResponse response = httpclient1.execute(new HttpGet(url));

                    if (response != null) {
                        String valueset = null;
                        valueset = EntityUtils.toString(response.getEntity());

                        JSONObject jsonObject = new JSONObject(valueset);
                        final String jsonresponse = valueset;
                        Log.d("jsonresponse", jsonresponse);
                        BaseActivity.appendLog(TAG + "PatientRegisterResponse - " + jsonresponse);
                        // A reply without a patient key ends the thread without a message.
                        if (jsonObject.has("patient")) {
                            JSONArray jarr = jsonObject.getJSONArray("patient");

                            JSONObject jobj = jarr.getJSONObject(0);

                            String status = jobj.getString("success");

                            final String msg = jobj.getString("message");

                            if (status.equals("1")) {

                                Log.d("register", "uhid - " + pat_uhid + " bed_no - " + bed_no + " dob - " + String.valueOf(dob));

                                SharedPreferenceManager sharedPreferenceManager = Injection.getSharedPreference();
                                // patdob receives dateob and patdate receives dob, so each key
                                // keeps the value it held when checkPatientId read it.
                                sharedPreferenceManager.put("patreg", true);
                                sharedPreferenceManager.put("patname", pat_name);
                                sharedPreferenceManager.put("patdob", dateob);
                                sharedPreferenceManager.put("patid", patid);
                                sharedPreferenceManager.put("gen", gender);
                                sharedPreferenceManager.put("patdate", String.valueOf(dob));
                                sharedPreferenceManager.put("patuhid", pat_uhid);
                                sharedPreferenceManager.put("bedno", bed_no);
                                sharedPreferenceManager.put("caretaker", caretakername);

                                // Runs on this worker thread and ends the chain.
                                updateLocationtoCloud();

                            } else {
                                // A refused patient registration marks the device as not
                                // registered while keeping the code and device id.
                                SharedPreferenceManager sharedPreferenceManager = Injection.getSharedPreference();
                                sharedPreferenceManager.put("acode", acode);
                                sharedPreferenceManager.put("devicereg", false);
                                sharedPreferenceManager.put("did", android_id);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prgbar.dismiss();
                                    }
                                });

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (prgbar.isShowing()) {
                                            prgbar.dismiss();
                                            showSnackBar(msg);
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception ex) {

                    BaseActivity.appendLog("PatientRegister api Exception : " + ex.getMessage());

                    Log.d("exception", String.valueOf(ex));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (prgbar.isShowing()) {
                                prgbar.dismiss();
                                showSnackBar("Try Again!!");
                            }
                        }
                    });

                }


            }

        };
        t.start();
    }

    /**
     * Static last step: reads a GPS fix and, when the device can report a location, publishes it
     * with the stored access code and patient id, then sets RESULT_OK, dismisses the dialog and
     * finishes the static activity. When no location can be read it shows the GPS settings alert
     * on the UI thread and leaves the activity open.
     */
    private static void updateLocationtoCloud() {
        GPSTracker gpsTracker=new GPSTracker(activity);
        gpsTracker.getLocation();

        if(gpsTracker.canGetLocation()) {
            latitude = Double.toString(gpsTracker.getLatitude());
            longitude = Double.toString(gpsTracker.getLongitude());

            // Publishing is skipped only when both coordinates are exactly "0.0"; a fix of 12.97
            // and 0.0 is still published.
            if (!latitude.equals("0.0") || !longitude.equals("0.0")){
                Log.d("latlong",latitude+","+longitude);

                // Access code and patient id come from the store, written earlier in the chain.
                String accessCode = Injection.getSharedPreference().getString("acode");
                String patientId = Injection.getSharedPreference().getString("patid");
                String deviceId = getDeviceId_2();
                String timeStamp = getEpochTime();

                // An empty stored access code skips publishing, but the activity still finishes
                // below.
                if (accessCode.length() != 0){
                    String url = Constant.cloudBaseUrl + Constant.updateLocationApi + patientId + "&code=" + accessCode + "&dcode=" + deviceId + "&lat=" + latitude + "&longt=" + longitude + "&timestamp=" + timeStamp;
                    Log.d("locationurl", url);
                    PublishLocationtoCloud publish = new PublishLocationtoCloud(url);
                    publish.execute();
                }
            }
            // The result is set whether or not a location was published.
            activity.setResult(Activity.RESULT_OK);
            if (prgbar.isShowing()) {
                prgbar.dismiss();
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prgbar.dismiss();
                }
            });
            activity.finish();


        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gpsTracker.showSettingsAlert();
                }
            });
        }
    }

    /**
     * Sends one GET for the location URL; the body is read only on status 200, any other status or
     * any exception yields null, and onPostExecute does not use the result.
     */
    public static class PublishLocationtoCloud extends AsyncTask<String, Void, String> {

        String url = null;

        public PublishLocationtoCloud(String url) {
            this.url = url;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }


        protected String doInBackground(String... arg0) {

            String jsonString = null;
            try {
                HttpClient client = new DefaultHttpClient();
                int timeoutConnection = 60000;
                HttpConnectionParams.setConnectionTimeout(client.getParams(), timeoutConnection);

                HttpGet httpGet = new HttpGet(url);
                httpGet.setHeader("Content-Type", "application/json");
                HttpResponse response = client.execute(httpGet);
                Log.d("publishedoncloud",String.valueOf(response.getStatusLine().getStatusCode()));
                // Only status 200 is treated as success; other codes are only logged.
                if (response.getStatusLine().getStatusCode() == 200) {

                    jsonString = EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {

            }
            return jsonString;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }


    }

    /**
     * Required by GoogleApiClient.ConnectionCallbacks; both callbacks do nothing here.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }


}
