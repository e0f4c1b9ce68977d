/*
 * Asks the server to rejoin a video call room and reports the outcome to a RejoinListener.
 * doInBackground builds a JSON body from the doctor email, doctor id and s_id given to the
 * constructor, signs a POST with the OAuth token pair, and sends it to the account's rejoin path.
 * onPostExecute runs on the main thread and hands the raw reply body and the HTTP status to the
 * listener. statusCode is the only state shared between the two phases: it is written in the
 * background and read afterwards.
 */
package com.lorverio.babycare.Async.VideoCall;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class RejoinVideoCall extends AsyncTask<String,String,String> {

    /**
     * Stays 0 when the request fails before any reply arrives. It also stays 0 when reading the
     * body throws, because the status is read only after the body.
     */
    int statusCode = 0;
    Context context;
    String s_id = null;
    RejoinListener<String> rejoinListener;
    String TAG = "Result";
    String token_key = null;
    String token_secret = null;
    String account_id = null;
    String doctorEmail = null;
    String doctor_id = null;

    public RejoinVideoCall(Context context, String token_key, String token_secret,
                           String account_id, String doctor_id, String doctorEmail, String s_id,
                           RejoinListener<String> rejoinListener){

        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.doctor_id = doctor_id;
        this.doctorEmail = doctorEmail;
        this.s_id = s_id;
        this.rejoinListener = rejoinListener;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try{
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer("chrome", "chrome");

            consumer.setTokenWithSecret(token_key, token_secret);
            // For example, account_id "42" gives digitalAddress +
            // "accounts/42/voicecall/video/rejoin/room/". A null account_id becomes the text
            // "null" in the path.
            String api = Constant.digitalAddress + "accounts/" +
                    account_id + "/voicecall/video/rejoin/room/";

            HttpPost httpRequest = new HttpPost(api);

            Log.d(TAG, "Rejoin VideoCall API =" + api);
            httpRequest.setHeader("response_format", "application/json");


            JSONObject jsObj = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so a null email, id
            // or s_id is left out of the body rather than sent as null.
            jsObj.put("doctor_email", doctorEmail);
            jsObj.put("doctor_id",doctor_id);
            jsObj.put("s_id", s_id);

            StringEntity se = new StringEntity(jsObj.toString());
            Log.d(TAG, "Rejoin VideoCall Input =" + jsObj.toString() );

            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpRequest.setEntity(se);

            // sign the request to authenticate
            consumer.sign(httpRequest);

            HttpClient httpClient = new DefaultHttpClient();
            // Signing has to happen before execute, because it adds the OAuth Authorization header
            // to this request object.
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            result = EntityUtils.toString(httpResponse.getEntity());

            statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.d(TAG, "Rejoin VideoCall StatusCode = " + statusCode);

        } catch (IOException e) {
            Log.e(TAG, ""+e.getMessage());
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, ""+e.getMessage());
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, ""+e.getMessage());
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, ""+e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, ""+e.getMessage());
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Called on every outcome. A failure gives a null result with status 0, and a non-2xx
        // reply still passes its body and status, so the listener must check both; the listener
        // itself must be non-null.
        rejoinListener.onRejoinCompleteListener(result, statusCode);
    }

    public interface RejoinListener<T> {
        void onRejoinCompleteListener(T result, int statusCode);
    }
}
