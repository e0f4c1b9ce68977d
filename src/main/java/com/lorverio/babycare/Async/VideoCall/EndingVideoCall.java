/*
 * Tells the server to end a video call session with an OAuth-signed JSON POST. It reports the raw
 * response body and HTTP status to an optional listener on the UI thread. The constructor captures
 * credentials, the doctor's identity and the session id. doInBackground sends the request and
 * stores the status in a field that onPostExecute reads later. No progress UI or response parsing
 * happens here.
 */
package com.lorverio.babycare.Async.VideoCall;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EndingVideoCall extends AsyncTask<String, String, String> {
    int statusCode = 0;
    String TAG = "Result";
    String token_key = null;
    String token_secret = null;
    String account_id = null;
    String doctor_id = null;
    String doctorEmail = null;
    /**
     * Sent as s_id in the body. A null value makes org.json leave the key out entirely.
     */
    String videoId = null;
    /**
     * Declared without a type argument, so the compiler does not check the body type passed to the
     * callback.
     */
    EndingVideoCallListener endingVideoCallListener;

    public EndingVideoCall(String token_key, String token_secret, String account_id, String doctor_id,
                           String doctorEmail, String videoId, EndingVideoCallListener endingVideoCallListener) {
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.doctor_id = doctor_id;
        this.doctorEmail = doctorEmail;
        this.videoId = videoId;
        this.endingVideoCallListener = endingVideoCallListener;
    }

    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try {
            OAuthConsumer consumer1 = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            consumer1.setTokenWithSecret(token_key, token_secret);
            String apiString = Constant.digitalAddress + "accounts/" + account_id + "/voicecall/video/end/call/";
            HttpPost request = new HttpPost(apiString);
            Log.i(TAG, "Ending VideoCall API =" + apiString);
            request.setHeader("response_format", "application/json");
            JSONObject obj = new JSONObject();
            obj.put("doctor_email", doctorEmail);
            obj.put("doctor_id", doctor_id);
            obj.put("s_id", videoId);
            StringEntity params = new StringEntity(obj.toString());
            Log.i(TAG, "Ending VideoCall Input =" + obj.toString());
            params.setContentType(new BasicHeader("Content-Type", "application/json"));
            request.setEntity(params);
            // Signed after the entity is attached, so the request is complete when the OAuth
            // authorization is added.
            consumer1.sign(request);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);
            result = EntityUtils.toString(response.getEntity());
            statusCode = response.getStatusLine().getStatusCode();
            Log.i(TAG, "Ending VideoCall StatusCode = " + statusCode);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthMessageSignerException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthExpectationFailedException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (OAuthCommunicationException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The listener is called even after a failure, so it must handle a null body with status
        // 0.
        if (endingVideoCallListener != null) {
            endingVideoCallListener.onEndingVideoCallCompleteListener(s, statusCode);
        }
    }
}
