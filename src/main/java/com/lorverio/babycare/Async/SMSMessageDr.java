/*
 * Sends a text message to a phone number through an HTTP SMS gateway without returning anything to
 * the caller. SMSMessageToDr is a static nested AsyncTask: its constructor takes the message and
 * number, and doInBackground issues a GET whose query carries the gateway login, sender, number
 * and text. onPostExecute only logs the reply, and failures are logged and end with a null
 * response.
 */
package com.lorverio.babycare.Async;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SMSMessageDr {
    static String TAG="Result";
    public static class SMSMessageToDr extends AsyncTask<String,String ,String> {

        String message=null;
        String phonenumber=null;

        public SMSMessageToDr(String message, String phonenumber) {
            this.message = message;
            this.phonenumber = phonenumber;

        }
        @Override
        protected String doInBackground(String... strings) {
            String response=null;
            try {
                OAuthConsumer oAuthConsumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                // String.valueOf turns a null message or number into the text "null" before
                // encoding. URLEncoder turns spaces into '+', so "Hi Dr" becomes Hi+Dr.
                String smsMessageToDrUrl="http://bhashsms.com/api/sendmsg.php?user=sampleuser&pass=YOUR_SMS_PASSWORD&sender=MYHLTH&phone="+URLEncoder.encode(String.valueOf(phonenumber), "UTF-8")+"&text="+URLEncoder.encode(String.valueOf(message), "UTF-8")+"&priority=ndnd&stype=normal";
                HttpGet httpGet = new HttpGet(smsMessageToDrUrl);
                // The logged URL masks the pass value; the regex pass=[^&]* matches up to the next
                // '&'.
                Log.i(TAG,"SMS Message To Dr API = "+smsMessageToDrUrl.replaceFirst("pass=[^&]*", "pass=****"));

                oAuthConsumer.sign(httpGet);

                DefaultHttpClient httpClient = new DefaultHttpClient();

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity entity = httpResponse.getEntity();
                // The status is only logged; the body is read and returned whatever the status.
                Log.i(TAG,"SMS Message To Dr Status Code = "+httpResponse.getStatusLine().getStatusCode());

                response =EntityUtils.toString(entity, "UTF-8");

            } catch (IOException e) {
                Log.e(TAG,""+e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG,""+e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG,""+e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(TAG,""+e.getMessage());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null s means a caught failure that doInBackground already logged.
            if(s!=null){
                Log.i(TAG,"SMS Message To Dr Response = "+s);
            }
        }
    }
}
