/*
 * Sends device registration data to two backends on background threads. The outer task posts a
 * JSON body to an account-specific endpoint and signs it with OAuth 1.0 through signpost. The body
 * holds the device id, push token, MR number and device name. Back on the UI thread, it sets the
 * DeviceRegister flag through Constant.datee only when the reply's response field reads "device
 * added successfully". The nested DeviceLorverioRegister packs its fields into query parameters of
 * a POST to user.php and only logs the reply. Both tasks take their inputs through their
 * constructors and ignore the arguments passed to execute().
 */
package com.lorverio.babycare.Utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterToken extends AsyncTask<String, String, String> {
    String account_id=null, device_name=null,devId=null,regId=null;
    String TAG = "Result", mrNumber=null;
    String token=null,token_secret=null;

    /**
     * account_id is used twice: in the URL path and as the account_email field of the body.
     */
    public RegisterToken(String token,String token_secret, String account_id, String device_name,String deviceId, String registrationId,String mrnumber) {
        this.token=token;
        this.token_secret=token_secret;
        this.account_id=account_id;
        this.device_name=device_name;
        devId=deviceId;
        regId=registrationId;
        mrNumber =mrnumber;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            // account_id goes into the path as-is, without URL encoding. For example, "abc" gives
            // Constant.digitalAddress + "accounts/abc/mobcom/register/device/mh/".
            String url = Constant.digitalAddress + "accounts/" + account_id + "/mobcom/register/device/mh/";

            // The fixed consumer key and secret are paired with the user's token and secret from
            // the constructor to sign the request.
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
            consumer.setTokenWithSecret(token, token_secret);

            JSONObject jsonObject = new JSONObject();
            // The "" + prefix turns a null account_id into the text "null", so this key is always
            // present.
            jsonObject.put("account_email", "" + account_id);
            // Unlike account_email, a null devId, mrNumber, regId or device_name makes put drop
            // that key from the body.
            jsonObject.put("device_id", devId);
            jsonObject.put("mr_number", mrNumber);
            jsonObject.put("fcm_token", regId);
            jsonObject.put("device_type", "android");
            jsonObject.put("device_name", device_name);

            StringEntity entity = new StringEntity(jsonObject.toString());

            Log.d(TAG, "Register Token Input - " + jsonObject.toString());

            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            HttpPost httpPost = new HttpPost(url);
            Log.d(TAG, "Register Token API - " + url);
            httpPost.setEntity(entity);

            HttpClient httppost = new DefaultHttpClient();

            // Signing must come after the entity is attached and before execute, because it adds
            // the OAuth header to this exact request object.
            consumer.sign(httpPost);
            HttpResponse response = httppost.execute(httpPost);

            // The status code is only logged. A non-2xx reply's body is still returned and judged
            // in onPostExecute.
            int respCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "RegisterToken StatusCode =  " + respCode);

            return EntityUtils.toString(response.getEntity());

        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, "" + e.getMessage());
        }
        // This is reached only after one of the caught exceptions. Returning null makes
        // onPostExecute do nothing.
        return null;
    }

    @Override
    protected void onPostExecute(String input) {
        super.onPostExecute(input);
        if (input != null) {
            Log.d(TAG, "RegisterToken Output =  " + input);
            // A reply containing "error" or "h4" anywhere is skipped before parsing, even inside
            // valid JSON. For example, {"response":"device added successfully","note":"no error"}
            // never sets the flag.
            if (!input.contains("error") && !input.contains("h4")) {

                try {
                    JSONObject jsonObject = new JSONObject(input);
                    // Only this exact text sets the flag. Any other reply leaves DeviceRegister as
                    // it was rather than setting it false.
                    if (jsonObject.has("response") && (jsonObject.get("response").toString().contentEquals("device added successfully"))) {
                        // Constant.datecom is a shared editor field that is reassigned here.
                        // commit writes synchronously on the UI thread.
                        Constant.datecom = Constant.datee.edit();
                        Constant.datecom.putBoolean("DeviceRegister", true);
                        Constant.datecom.commit();
                    }
                } catch (JSONException e) {

                    Log.e(TAG, "" + e.getMessage());
                }
            }
            else{
                Log.d(TAG,"Register Token Output has Error");
            }
        }
    }

    /**
     * Being static, it holds no reference to an outer RegisterToken and can be created and
     * executed on its own.
     */
    public static class DeviceLorverioRegister extends AsyncTask<String, String, String>{



        String did=null,fName= null,mrid=null,dname=null,demail=null,fcm=null,version=null,pname=null,pmob=null,timestamp=null;
        String TAG = "Result",status="";
        Context context;
        public DeviceLorverioRegister(Context context,String deviceId,String firebeseEmail,String userName,String patientmobile,String mrNumber
        ,String deviceName,String deviceEmail,String fcmtocken,String timestamp1,String appVersion,String status1){
            this.context=context;
            did=deviceId;
            fName=firebeseEmail;
            pname=userName;
            dname=deviceName;
            demail=deviceEmail;
            version=appVersion;
            timestamp=timestamp1;
            pmob=patientmobile;
            mrid=mrNumber;
            fcm=fcmtocken;
            status=status1;
        }
        @Override
        protected String doInBackground(String... strings) {

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // fName, pname and dname must be non-null, since replace is called on them and a
                // NullPointerException is not caught. Other fields are appended as-is, so null
                // ones become the text "null".
                String link = Constant.paymentAddress+"user.php?did="+did+"&fname="+fName.replace(" ", "%20").trim()+"&pname="+pname.replace(" ", "%20").trim()+"&mobile="+pmob+"&mrid="+mrid+"&dname="+dname.replace(" ", "%20").trim()+"&demail="+demail+"&fcm="+fcm+"&timestamp="+timestamp+"&version="+version+"&status="+status;

                // Spaces in the remaining fields also become %20 here. Characters that URI
                // rejects, such as a double quote or '|', make new URI throw URISyntaxException,
                // and the task returns null.
                link = link.replace(" ","%20");
                URI link1 = new URI(link);

                HttpPost httpPost = new HttpPost(link1);

                Log.d(TAG, "Device Lorverio Register API = " + link);
                httpPost.addHeader("Content-Type", "application/json");

                HttpResponse response = httpClient.execute(httpPost);
                int responsecode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "Device Lorverio Register Statuscode = " + responsecode);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                // Lines are joined without separators, so a two-line body "a\nb" comes back as
                // "ab".
                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }
                return builder.toString();
            }
            catch (ClientProtocolException e) {
                Log.e(TAG, ""+e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, ""+e.getMessage());
            }
            catch (URISyntaxException e) {
                Log.e(TAG, ""+e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String input) {
            super.onPostExecute(input);
            // The reply is only logged; nothing is parsed or stored.
            if(input!=null) {
                Log.d(TAG, "Device Lorverio Register Output = " + input.toString());
            }
        }
    }
}
