/*
 * Shows a wait message and at once starts a background task. The task opens the chosen file
 * through the content resolver and wraps it as one multipart part. It signs the POST with OAuth
 * using the token pair stored in the "datefun" preferences, then reads the response body as text.
 * Back on the main thread, that text becomes the activity's result, or RESULT_CANCELED if any step
 * threw, and the activity closes. The screen has no controls and nothing is retried, so the caller
 * learns the outcome only from the result.
 */
package com.lorverio.babycare.Pdf.uploadfiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.lorverio.babycare.Utilities.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.InputStream;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * Uploads one picked file (extra "filepath", a content or file uri) as the multipart part
 * "paramname" named "filename" to "requesturl", signed with the user's token, and returns the
 * server's JSON in the extra "response" with RESULT_OK (RESULT_CANCELED when nothing came back).
 */
public class MultipartUploadActivity extends Activity {

    private static final String TAG = "Result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView status = new TextView(this);
        status.setText(com.lorverio.babycare.R.string.pleasewait);
        setContentView(status);
        Intent in = getIntent();
        // All four extras are read here and handed to the task, which starts immediately.
        new Upload(Uri.parse(in.getStringExtra("filepath")), in.getStringExtra("filename"),
                in.getStringExtra("paramname"), in.getStringExtra("requesturl")).execute();
    }

    /**
     * Inner, non-static class so it can reach the activity's content resolver, preferences,
     * setResult and finish.
     */
    private class Upload extends AsyncTask<Void, Void, String> {
        final Uri file;
        final String fileName, paramName, url;

        Upload(Uri file, String fileName, String paramName, String url) {
            this.file = file;
            this.fileName = fileName;
            this.paramName = paramName;
            this.url = url;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Try-with-resources closes the stream after the request has consumed it, on success
            // or on failure.
            try (InputStream in = getContentResolver().openInputStream(file)) {
                Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
                // The request is signed with the token and secret stored in "datefun".
                consumer.setTokenWithSecret(Constant.datee.getString("token", null), Constant.datee.getString("tokenSecret", null));
                HttpPost post = new HttpPost(url);
                MultipartEntityBuilder body = MultipartEntityBuilder.create();
                // Browser-compatible mode writes part headers the way browsers post forms.
                body.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                // Falls back to a generic binary type when the resolver cannot name one.
                String mime = getContentResolver().getType(file);
                body.addPart(paramName, new InputStreamBody(in, mime != null ? mime : "application/octet-stream", fileName));
                post.setEntity(body.build());
                // Signing comes after the request is fully built and before it is sent.
                consumer.sign(post);
                HttpResponse response = new DefaultHttpClient().execute(post);
                // The body is returned whatever the status code; only an exception leads to null.
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
                // Null marks failure for onPostExecute.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Any non-null body, including an error response from the server, is returned as
            // RESULT_OK.
            if (result != null) {
                setResult(RESULT_OK, new Intent().putExtra("response", result));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
