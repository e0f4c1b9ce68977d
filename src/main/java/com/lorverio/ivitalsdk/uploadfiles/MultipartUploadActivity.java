/*
 * Runs the upload off the main thread behind a bare progress spinner, then always finishes with
 * RESULT_OK, so the caller can only tell success from failure by the text in "response". onCreate
 * reads the four extras once and hands them to upload. Its result, either the server body or an
 * error object, reaches onPostExecute on the main thread, which puts it in the result intent next
 * to the file name.
 */
package com.lorverio.ivitalsdk.uploadfiles;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Uploads one file (extras filepath: a path or a URI, filename, paramname, requesturl) as a multipart POST and
 * returns RESULT_OK with the server's answer in "response" (an {"error": ...} object when it fails) and "filename".
 */
public class MultipartUploadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        final Intent in = getIntent();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return upload(in.getStringExtra("filepath"), in.getStringExtra("filename"),
                        in.getStringExtra("paramname"), in.getStringExtra("requesturl"));
            }

            @Override
            protected void onPostExecute(String response) {
                Intent result = new Intent();
                result.putExtra("response", response);
                result.putExtra("filename", in.getStringExtra("filename"));
                setResult(RESULT_OK, result);
                finish();
            }
        }.execute();
    }

    private String upload(String filepath, String filename, String paramname, String requesturl) {
        try {
            Uri uri = Uri.parse(filepath);
            InputStream is = uri.getScheme() == null ? new FileInputStream(filepath)
                    : getContentResolver().openInputStream(uri);
            // The MIME type comes from the extension of filename, not of filepath: "scan.pdf"
            // gives "pdf" and then application/pdf, while an unknown or missing extension falls
            // back to application/octet-stream.
            String ext = MimeTypeMap.getFileExtensionFromUrl(filename);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            HttpPost post = new HttpPost(requesturl);
            post.setEntity(MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                    .addPart(paramname, new InputStreamBody(is, ContentType.create(mime != null ? mime : "application/octet-stream"), filename))
                    .build());
            HttpResponse response = new DefaultHttpClient().execute(post);
            // The whole reply is read into a string here, after the part has been streamed from
            // is, and only then is the input stream closed.
            String body = EntityUtils.toString(response.getEntity());
            is.close();
            return body;
        } catch (Exception e) {
            // Any failure on the way, a null extra or an unreachable URL included, becomes an
            // object whose error value is the exception's text, quoted and escaped by
            // JSONObject.quote, so the error case is valid JSON.
            return "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
    }
}
