/*
 * Performs blocking HTTP GET requests by starting a worker thread and joining it, so the calling
 * thread waits for the body. Both methods write the body into the shared static json_string and
 * then return that field. The class lock is held from start to return, so only one request runs at
 * a time and a concurrent call cannot overwrite a reply before it is returned.
 */
package com.lorverio.ivitalsdk;

import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Fetches a URL on a background thread and keeps the response body as a string.
 */

public class ApiParser {
    /**
     * This field is shared by both methods and by every caller; a request that throws resets it to
     * the empty string.
     */
    static String json_string = "";

    /* Runs a GET request on a background thread, waits for it and returns its response string */

    public static String ApiParser(final String url) {

        Log.i("request", url);

        Thread thread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // 60000 ms gives the connection attempt up to 60 seconds.
                    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000); //Timeout limit in milliseconds

                    HttpGet httpGet = new HttpGet(url);

                    HttpResponse httpResponse;
                    httpResponse = httpClient.execute(httpGet);


                    if (httpResponse != null) {

                        HttpEntity httpEntity = httpResponse.getEntity();
                        json_string = EntityUtils.toString(httpEntity);
                        Log.i("result", json_string);
                    }

                } catch (Exception e) {
                    // Anything thrown while logging the failure is swallowed, so the worker thread
                    // ends without an uncaught exception.
                    try {
                        Log.i("resultexeption", e.getMessage());
                        json_string = "";
                    } catch (Exception e1) {
                    }
                }
            }
        };
        // The caller blocks in join until the worker finishes. If the caller is interrupted, the
        // flag is restored and the current value of json_string is returned at once.
        synchronized (ApiParser.class) {
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return json_string;
        }
    }

    /**
     * Issues the same GET as ApiParser, without its request and result log lines.
     */
    public static String ApiParserWithObject(final String url, final JsonObject js) {

        Thread thread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000); //Timeout limit in milliseconds

                    HttpGet httpGet = new HttpGet(url);

                    HttpResponse httpResponse;
                    httpResponse = httpClient.execute(httpGet);
                    if (httpResponse != null) {

                        HttpEntity httpEntity = httpResponse.getEntity();
                        json_string = EntityUtils.toString(httpEntity);
                    }

                } catch (Exception e) {
                    json_string = "";
                }
            }
        };
        synchronized (ApiParser.class) {
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

            return json_string;
        }
    }
}
