/*
 * Shows the device's gallery pictures in a three-column grid and lets the user toggle pictures up
 * to the static config's selection limit. Done passes the picked list to finishWith, which acts on
 * the launching intent's "type" extra. For "new" the images are only appended to shared Constant
 * state. For any other type a progress dialog is shown, and the Upload task posts each file,
 * signed with the stored token pair, and collects the file names that the server marks as
 * successful. Upload's onPostExecute then either saves a lab report through saveReport and
 * CreateLabReport (type "inves") or returns the first name to the caller.
 */
package com.lorverio.babycare.LabReports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorverio.babycare.Async.Prescription.CreateLabReport;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nl.changer.polypicker.Config;
import nl.changer.polypicker.model.Image;
import nl.changer.polypicker.utils.ImageInternalFetcher;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * Picks pictures from the phone's gallery (up to the limit of the Config set before start), then by
 * extra "type": "new" adds them to Constant.selectedImages; "vacy" uploads them (part "photo" to
 * Constant.imageUploadAddress), adds the server names to Constant.arrayAttachIdList and returns
 * the first in extra "image"; "inves" uploads them and saves the lab report of extra "DocId" with
 * its attachments ("imageId", "[a, b]") plus the new ones and the report fields of the extras.
 * RESULT_OK when done.
 */
public class ImagePickerActivity extends Activity {

    private static final String TAG = "Result";
    /**
     * Static, so a Config passed to setConfig before the activity is launched is what the new
     * instance reads on each grid tap; the default is an unconfigured Builder's build.
     */
    private static Config config = new Config.Builder().build();

    /**
     * gallery holds every image row read in onCreate, newest first; picked is the current
     * selection in tap order and only ever holds items of gallery.
     */
    private final List<Image> gallery = new ArrayList<>();
    private final List<Image> picked = new ArrayList<>();
    private ProgressDialog progressDialog;

    public static void setConfig(Config c) {
        config = c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because Upload and saveReport read token, tokenSecret, doctor_id and accountId
        // from these preferences.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        Button done = new Button(this);
        done.setText(R.string.done);
        // A height of 0 with weight 1 gives the grid all the space left after the Done button.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);

        // Each picture as its file path (its callers read the uri as a path and its name's extension).
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // The null check sits in the loop condition, so a null cursor just leaves the grid
            // empty.
            while (c != null && c.moveToNext()) {
                // Column 0 is the file path, parsed as a Uri so that mUri.getPath() gives the path
                // back for upload. Column 1 is the orientation, which is passed to the thumbnail
                // loader.
                gallery.add(new Image(Uri.parse(c.getString(0)), c.getInt(1)));
            }
        }
        final ImageInternalFetcher fetcher = new ImageInternalFetcher(this, 300);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return gallery.size();
            }

            public Object getItem(int i) {
                return gallery.get(i);
            }

            public long getItemId(int i) {
                return i;
            }

            public View getView(int i, View v, ViewGroup parent) {
                // Reuses the recycled cell when it is an ImageView, otherwise creates a new one.
                ImageView iv = v instanceof ImageView ? (ImageView) v : new ImageView(ImagePickerActivity.this);
                iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                iv.setPadding(6, 6, 6, 6);
                // The background shows only through the 6 px padding, which draws a blue frame
                // around picked images.
                iv.setBackgroundColor(picked.contains(gallery.get(i)) ? Color.rgb(0x1e, 0x88, 0xe5) : Color.TRANSPARENT);
                fetcher.loadImage(gallery.get(i).mUri, iv, gallery.get(i).mOrientation);
                return iv;
            }
        });
        grid.setOnItemClickListener((parent, view, i, id) -> {
            Image image = gallery.get(i);
            // A tap on a picked image deselects it. Otherwise the image is added only while under
            // the limit, so with a limit of 3 a fourth pick is ignored. The notify call then
            // redraws the frames.
            if (picked.contains(image)) picked.remove(image);
            else if (picked.size() < config.getSelectionLimit()) picked.add(image);
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        });
        done.setOnClickListener(v -> finishWith(picked));
    }

    /** Finishes the pick with these images as the extra "type" asks. */
    void finishWith(List<Image> images) {
        String type = getIntent().getStringExtra("type");
        // This branch runs before the empty check, so Done with nothing picked still returns
        // RESULT_OK for "new".
        if ("new".equals(type)) {
            Constant.selectedImages.addAll(images);
            setResult(RESULT_OK);
            finish();
        } else if (images.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            progressDialog = Constant.initializeProgressbar(progressDialog, this, getResources().getString(R.string.pleasewait));
            Constant.progressDialogShow(progressDialog, this);
            new Upload(images, type).execute();
        }
    }

    private class Upload extends AsyncTask<Void, Void, List<String>> {
        final List<Image> images;
        final String type;

        Upload(List<Image> images, String type) {
            this.images = images;
            this.type = type;
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            List<String> names = new ArrayList<>();
            for (Image image : images) {
                // Each image is read from its file path. A failure on one image (open, upload or
                // parse) is logged and the loop moves to the next image, so names can hold fewer
                // entries than images.
                try (InputStream in = new java.io.FileInputStream(image.mUri.getPath())) {
                    OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
                    consumer.setTokenWithSecret(Constant.datee.getString("token", null), Constant.datee.getString("tokenSecret", null));
                    HttpPost post = new HttpPost(Constant.imageUploadAddress);
                    MultipartEntityBuilder body = MultipartEntityBuilder.create();
                    body.addPart("photo", new InputStreamBody(in, "image/jpeg", image.mUri.getLastPathSegment()));
                    post.setEntity(body.build());
                    // Signing comes after the multipart entity is set and before execute, so the
                    // signature is computed on the request that is actually sent.
                    consumer.sign(post);
                    HttpResponse response = new DefaultHttpClient().execute(post);
                    // The reply is read as a JSON object with an "image" array; when that array is
                    // missing, optJSONArray gives null and the loop below is skipped.
                    JSONArray answer = new JSONObject(EntityUtils.toString(response.getEntity())).optJSONArray("image");
                    for (int i = 0; answer != null && i < answer.length(); i++) {
                        JSONObject one = answer.getJSONObject(i);
                        // Only entries whose "success" is the string "1" add their filename; other
                        // entries are dropped silently.
                        if ("1".equals(one.optString("success"))) names.add(one.getString("filename"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
            return names;
        }

        @Override
        protected void onPostExecute(List<String> names) {
            // An empty list means no upload succeeded. The user sees a toast and stays on the
            // screen with the selection kept, so pressing Done again retries.
            if (names.isEmpty()) {
                Constant.progressDialogDismiss(progressDialog, ImagePickerActivity.this);
                Constant.setTextToast(getResources().getString(R.string.tryagain), ImagePickerActivity.this);
                return;
            }
            // The dialog stays open here; saveReport's callback or its error path dismisses it.
            if ("inves".equals(type)) {
                saveReport(names);
                return;
            }
            Constant.progressDialogDismiss(progressDialog, ImagePickerActivity.this);
            Constant.arrayAttachIdList.addAll(names);
            // All names are added to the shared attachment list, but only the first goes back in
            // the result.
            setResult(RESULT_OK, new Intent().putExtra("image", names.get(0)));
            finish();
        }
    }

    /** Saves the report of extra "DocId" with its earlier attachments and these new ones. */
    private void saveReport(List<String> names) {
        Intent in = getIntent();
        try {
            JSONObject report = new JSONObject();
            JSONArray files = new JSONArray();
            // A missing extra becomes the text "null", which is why that text is rejected below.
            // For "[a, b]" the brackets are stripped and the split gives "a" and "b" after
            // trimming.
            String earlier = String.valueOf(in.getStringExtra("imageId")).replace("[", "").replace("]", "");
            if (earlier.trim().length() > 0 && !earlier.equals("null")) {
                for (String s : earlier.split(",")) files.put(s.trim());
            }
            // New server names follow the earlier attachments in the "report" array.
            for (String s : names) files.put(s);
            String test = String.valueOf(in.getStringExtra("test"));
            // "test" may be JSON array text or a single name. For example, ["CBC","LFT"] is parsed
            // directly, "CBC" with quotes becomes ["CBC"], and a missing extra ("null") gives an
            // empty array.
            JSONArray tests = test.contains("[") ? new JSONArray(test) : new JSONArray();
            if (!test.contains("[") && test.length() > 0 && !test.equalsIgnoreCase("null")) tests.put(test.replace("\"", ""));
            report.put("lab_test", tests);
            // The title is the test text with brackets and quotes removed, so ["CBC","LFT"] gives
            // CBC,LFT.
            report.put("title", test.equalsIgnoreCase("null") ? "" : test.replace("[", "").replace("]", "").replace("\"", ""));
            report.put("report", files);
            report.put("description", in.getStringExtra("description"));
            report.put("test_taken_on", in.getStringExtra("test_taken_on"));
            report.put("lab_testpack", in.getStringExtra("lab_testpack"));
            report.put("comments", in.getStringExtra("comments"));
            report.put("lab_id", in.getStringExtra("DocId"));
            // Concatenation turns a missing doctor_id into the text "null".
            report.put("doctor_id", Constant.datee.getString("doctor_id", null) + "");
            report.put("file_name", in.getStringExtra("fileString"));
            new CreateLabReport(this, progressDialog, Constant.datee.getString("token", null), Constant.datee.getString("tokenSecret", null),
                    Constant.datee.getString("accountId", null), report, (result, statusCode) -> {
                Constant.progressDialogDismiss(progressDialog, ImagePickerActivity.this);
                // RESULT_OK needs both a non-null result and status 200; anything else finishes
                // with RESULT_CANCELED.
                setResult(result != null && statusCode == 200 ? RESULT_OK : RESULT_CANCELED);
                finish();
            }, null).execute();
        } catch (Exception e) {
            // On this path the dialog is dismissed, but the activity stays open with no result
            // set, for example when "test" holds malformed JSON.
            Log.e(TAG, "" + e.getMessage());
            Constant.progressDialogDismiss(progressDialog, this);
        }
    }
}
