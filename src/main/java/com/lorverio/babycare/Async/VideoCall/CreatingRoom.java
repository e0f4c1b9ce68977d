/*
 * Asks the server, with an OAuth-signed JSON POST, to create a video call room for an appointment,
 * then passes the raw response body to up to two callbacks on the UI thread. The constructor
 * captures every request value. doInBackground builds the URL from Constant.digitalAddress and the
 * account id, sends the body and stores the HTTP status in a field. onPostExecute then hands over
 * the body, the untouched emergencyPay value and that status. As with any AsyncTask, an instance
 * can be executed only once.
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatingRoom extends AsyncTask<String, String, String> {
    Context context;
    CreatingAsyncTaskListener<String> videoListener;
    CreatingRoomAsyncTaskListener<String> videoRoomListener;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the UI thread. It stays 0 when no response was recorded, which lets callbacks
     * tell a network or signing failure from a real HTTP status.
     */
    int statusCode = 0;
    /**
     * Never sent to the server; it is only carried through to both callbacks as their second
     * argument.
     */
    String emergencyPay = null;
    String TAG = "Result";
    String token_key = null;
    String token_secret = null;
    String account_id = null;
    String doctorEmail = null;
    String doctor_id = null;
    String a_id = null;
    String a_type = null;

    public CreatingRoom(Context context, String token_key, String token_secret, String account_id, String doctor_id,
                        String doctorEmail, String a_id, String a_type, String emergencyPay,
                        CreatingAsyncTaskListener<String> videoListener, CreatingRoomAsyncTaskListener<String> videoRoomListener) {
        this.context = context;
        this.token_key = token_key;
        this.token_secret = token_secret;
        this.account_id = account_id;
        this.doctor_id = doctor_id;
        this.doctorEmail = doctorEmail;
        this.a_id = a_id;
        this.a_type = a_type;
        this.emergencyPay = emergencyPay;
        this.videoListener = videoListener;
        this.videoRoomListener = videoRoomListener;
    }

    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try {
            OAuthConsumer consumer1 = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
            consumer1.setTokenWithSecret(token_key, token_secret);
            String apiString = Constant.digitalAddress + "accounts/" + account_id + "/voicecall/mobile/video/token/";
            HttpPost request = new HttpPost(apiString);
            Log.i(TAG, "Creating Room API =" + apiString);
            request.setHeader("response_format", "application/json");
            // JSON body with doctor_email, doctor_id, a_id and a_type. org.json removes a key
            // whose value is null, so a null constructor argument leaves that field out of the
            // request.
            JSONObject obj = new JSONObject();
            obj.put("doctor_email", doctorEmail);
            obj.put("doctor_id", doctor_id);
            obj.put("a_id", a_id);
            obj.put("a_type", a_type);
            StringEntity params = new StringEntity(obj.toString());
            Log.i(TAG, "Creating Room Input =" + obj.toString());
            params.setContentType(new BasicHeader("Content-Type", "application/json"));
            request.setEntity(params);

            // Signing must follow setting the URL, headers and entity, because it adds the OAuth
            // authorization to the request exactly as it stands at this point.
            consumer1.sign(request);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);
            // The body is read before the status is stored. If reading the body throws an
            // IOException, the status therefore stays 0 even though the server did answer.
            result = EntityUtils.toString(response.getEntity());
            statusCode=response.getStatusLine().getStatusCode();
            Log.i(TAG, "Creating Room StatusCode = " + statusCode);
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
        // When both listeners are set, both are called in this order. With neither set, the result
        // is dropped. After a failure, s is null and statusCode is 0.
        if (videoListener != null) {
            videoListener.onCreatingRoomCompleteListener(s, emergencyPay, statusCode);
        }
        if (videoRoomListener != null) {
            videoRoomListener.onCreatingRoomCompleteListener(s, emergencyPay, statusCode);
        }
    }

    /**
     * Nested counterpart of CreatingAsyncTaskListener with the same callback shape: output is the
     * response body and output1 is the emergencyPay value.
     */
    public interface CreatingRoomAsyncTaskListener<T> {
        public void onCreatingRoomCompleteListener(T output, T output1, int statuscode);
    }
}
