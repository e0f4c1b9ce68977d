/*
 * Shows one baby's profile screen and keeps it in step with remote records. onCreateView copies
 * account values from the "datefun" preferences into static fields, binds the views, paints cached
 * cover and profile images, wires the navigation buttons and, when online, starts BabyBasicProfile
 * to fetch demographics. The nested AsyncTasks read those static fields (tokens, record id,
 * context, views, progress dialog) instead of taking them as arguments, so onCreateView must have
 * run before any task executes. RelationAttachment, GetImage, PatientBabyList and
 * BabyIndividualInfo form a chain in which each onPostExecute starts the next. BabyBasicProfile
 * can branch to ProfileUpdateToParent, which sends the refreshed fields back as a query string.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorverio.babycare.GrowthChart.GrowthChart_Activity;
import com.lorverio.babycare.Immunisation.Immunisation_Activity;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Profile.AntenatalActvity;
import com.lorverio.babycare.Profile.BabyHistoryActivity;
import com.lorverio.babycare.Profile.BasicProfileEdit;
import com.lorverio.babycare.Profile.MedicalHistory;
import com.lorverio.babycare.Profile.ParentHistory;
import com.lorverio.babycare.Profile.SocialActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Nearly all state is static, so every instance of this fragment and every nested task sees
 * whatever onCreateView or a task wrote last; a second instance overwrites the first one's views
 * and tokens.
 */
public class BabyProfile extends Fragment {
    /**
     * Set to the host activity in onCreateView; the tasks use it for resources and for every
     * Constant.progressDialogDismiss call.
     */
    static Context context;
    static Activity activity;
    /**
     * Target of both remote profile-image paths: Picasso in BabyBasicProfile and the decoded
     * bitmap in GetImage.
     */
    static CircleImageView circleIv;
    /**
     * Shared log tag for every Log call in this class and its nested tasks.
     */
    static String TAG = "Result";
    /**
     * Filled only by BabyBasicProfile.onPostExecute; until that finishes, or when offline, they
     * keep whatever the layout defines.
     */
    static TextView tv_name, tv_age, tv_sex, tv_mr, tv_bloodgroup, tv_fathername, tv_mothername, tv_weight, tv_fph, tv_email,
            tv_region, tv_street, tv_pincode, tv_city, tv_footer, tv_country, tv_fdob, tv_mdob, tv_aph,tv_uhid;
    /**
     * Hidden in onCreateView and not shown again anywhere in this class.
     */
    static RelativeLayout rl_header;

    static ImageView iv_back, iv_cover;
    /**
     * Screen width in pixels, measured in onCreateView and used as the target width whenever a
     * cover image is resized.
     */
    static int width;
    /**
     * Host captured in onAttach; onCreateView copies it into context and activity, and
     * setTextToast uses it as the toast's context.
     */
    static FragmentActivity listener;
    /**
     * Each value is built as "" + getString(key, null), so a missing key becomes the four-letter
     * text "null", not a Java null. That is why later checks compare against "null" with
     * contentEquals.
     */
    static String token, token_secret, mrNumber, refillStng, tAmount, masterRelation, gender, recordId;
    static String p_OOID, account_id;
    /**
     * Public and refreshed from preferences on each edit-button click.
     */
    public static String flashingStar;
    /**
     * Created once in onCreateView and shown only when BabyBasicProfile runs with booAllow true.
     * Whichever task ends a chain, or fails, passes it to Constant.progressDialogDismiss.
     */
    static ProgressDialog progressDialog;

    /**
     * Either "empty", "null", a remote name or URL (contains "img_" or "http"), or a local file
     * path; onCreateView picks the loading path from this form.
     */
    static String cover, path;
    /**
     * bitmapBaby holds the locally decoded profile image; bitmapNew holds the image decoded from
     * GetImage's base64 reply and is also written to disk.
     */
    static Bitmap bitmapBaby, bitmapNew;
    /**
     * Server dates arrive as yyyy-MM-dd and are parsed with sp, then shown and stored through
     * editFormat as dd-MM-yyyy, so the year moves from the front to the end.
     */
    static SimpleDateFormat editFormat = new SimpleDateFormat("dd-MM-yyyy");
    static SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Timestamps gathered across the BabyIndividualInfo chain, one append per wallet response
     * entry. PatientBabyList clears it before a chain starts, and entry i is later paired with
     * child i.
     */
    static ArrayList<String> times = new ArrayList<String>();
    /**
     * Per-child maps built only after the whole BabyIndividualInfo chain succeeds; cleared
     * together with times.
     */
    static ArrayList<HashMap<String, String>> childList = new ArrayList<HashMap<String, String>>();
    /**
     * Default shared preferences, separate from Constant.datee; read only for the "refertype" flag
     * in BabyIndividualInfo.
     */
    static SharedPreferences preferences;

    /**
     * The static field still points at the dialog after this, so a task that finishes later passes
     * the same dialog to Constant.progressDialogDismiss again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Constant.progressDialogDismiss(progressDialog, context);
    }

    /**
     * Captures the host before onCreateView needs it. The cast to FragmentActivity throws
     * ClassCastException unless the host is a FragmentActivity, so this fragment must be hosted by
     * one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A Context that is not an Activity leaves activity and listener holding whatever an
        // earlier attach stored.
        if (context instanceof Activity) {

            activity = (Activity) context;
            listener = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout's params are not resolved against
        // container.
        View rootView = inflater.inflate(R.layout.baby_profile, null);
        // Reports this screen under the name "My Profile Menu Screen" through
        // Constant.addScreenView with the main activity's analytics instance.
        Constant.addScreenView(listener, MainActivity.firebaseAnalytics, "My Profile Menu Screen");
        // From here on, context and activity both refer to the host from onAttach; the static
        // tasks reach the host only through these fields.
        context = listener;
        activity = listener;
        // Every value this screen needs is read from this preferences file.
        Constant.datee = context.getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // A second, separate preferences source; nothing else in onCreateView reads it.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The display width is measured once here. A rotation that changes the width is only
        // picked up when the view is recreated.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        // With a missing key the field holds "null". For example, a missing p_OOID gives "null",
        // which is four characters long, so the later length() > 1 test alone would pass; the
        // contentEquals("null") check is what rejects it.
        account_id = "" + Constant.datee.getString("accountId", null);
        recordId = "" + Constant.datee.getString("recordId", null);
        token = "" + Constant.datee.getString("token", null);
        token_secret = "" + Constant.datee.getString("tokenSecret", null);
        mrNumber = "" + Constant.datee.getString("mr_number", null);
        refillStng = "" + Constant.datee.getString("refill", null);
        tAmount = "" + Constant.datee.getString("amount", null);
        masterRelation = "" + Constant.datee.getString("masterrelation", null);
        path = "" + Constant.datee.getString("path", null);
        cover = "" + Constant.datee.getString("cover", null);
        p_OOID = "" + Constant.datee.getString("p_OOID", null);
        gender = "" + Constant.datee.getString("gender", null);


        // Each view is stored in a static field so the nested tasks can fill it after their
        // network calls return.
        tv_name = (TextView) rootView.findViewById(R.id.bp_tvbasicnm);
        tv_age = (TextView) rootView.findViewById(R.id.bp_tvbasicage);
        tv_sex = (TextView) rootView.findViewById(R.id.bp_tvbasicsex);
        tv_mr = (TextView) rootView.findViewById(R.id.bp_tvbasicmrno);
        tv_bloodgroup = (TextView) rootView.findViewById(R.id.bp_tvbasicblood);
        tv_fathername = (TextView) rootView.findViewById(R.id.bp_tvbasicfname);
        tv_mothername = (TextView) rootView.findViewById(R.id.bp_tvbasicmname);
        tv_weight = (TextView) rootView.findViewById(R.id.bp_tvbasicweight);
        tv_fph = (TextView) rootView.findViewById(R.id.bp_tvbasicfph);
        tv_email = (TextView) rootView.findViewById(R.id.bp_tvbasicemail);
        tv_region = (TextView) rootView.findViewById(R.id.bp_tvbasicregion);
        tv_street = (TextView) rootView.findViewById(R.id.bp_tvbasicstreet);
        tv_pincode = (TextView) rootView.findViewById(R.id.bp_tvbasicpostalcode);
        tv_city = (TextView) rootView.findViewById(R.id.bp_tvbasicstate);
        tv_footer = (TextView) rootView.findViewById(R.id.bp_tvbasicfooter);
        rl_header = (RelativeLayout) rootView.findViewById(R.id.bp_rlnavy);
        iv_back = (ImageView) rootView.findViewById(R.id.bp_ivbasicback);
        tv_country = (TextView) rootView.findViewById(R.id.bp_tvbasiccountry);
        tv_fdob = (TextView) rootView.findViewById(R.id.bp_tvbasicfdob);
        tv_mdob = (TextView) rootView.findViewById(R.id.bp_tvbasicmdob);
        tv_uhid = (TextView) rootView.findViewById(R.id.bp_tvbasicuhid);
        tv_aph = (TextView) rootView.findViewById(R.id.bp_tvbasicaph);
        iv_cover = (ImageView) rootView.findViewById(R.id.bp_ivcover);

        circleIv = (CircleImageView) rootView.findViewById(R.id.bp_cvbasicimage);

        // Both are hidden on this screen.
        tv_footer.setVisibility(View.GONE);
        rl_header.setVisibility(View.GONE);

        // The dialog is built but not shown here; the BabyBasicProfile(false) started at the end
        // of this method never shows it.
        progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));

        //--------------------COVER Image--------------------------------------------------------------------
        if (gender.contentEquals("1") || gender.toLowerCase().contentEquals("female")) {
            // A gender of "1", or "female" in any letter case, picks the girl background; every
            // other value, including "null" and "", falls through to the boy background.
            iv_cover.setBackgroundResource(R.drawable.babygirl);
        } else {
            iv_cover.setBackgroundResource(R.drawable.babyboy);
        }
        //--------------------Profile Image--------------------------------------------------------------------
        if (!path.contentEquals("empty") && !path.contentEquals("null")) {
            // A value containing "http" or "img_" is treated as remote; anything else is treated
            // as a path on the device.
            if (path.contains("http") || path.contains("img_")) {
                // A bare name such as "img_5.png" gets Constant.imageAddress in front. A full URL
                // is first passed through Constant.getPath and then given the same prefix, so both
                // forms end up relative to imageAddress.
                if (!path.contains("http")) {
                    path = Constant.imageAddress + path;
                } else {
                    path = Constant.imageAddress + Constant.getPath(path);
                }
                // Picasso loads asynchronously and scales to 312×312 pixels before drawing into
                // the circular view.
                Picasso.get().load(path).resize(312, 312).into((CircleImageView) rootView.findViewById(R.id.bp_cvbasicimage));
            } else {

                // A local path is drawn only when the file exists. For example, GetImage stores
                // the path before writing the file, so a failed write leaves the view empty here
                // instead of failing to decode.
                if (new File(path).exists()) {
                    // Decoded through Constant.decodeBitmapPath with a 100×100 target.
                    bitmapBaby = Constant.decodeBitmapPath(path, 100, 100);
                    // This looks up the same view already stored in circleIv.
                    CircleImageView circularImageView = (CircleImageView) rootView.findViewById(R.id.bp_cvbasicimage);
                    circularImageView.setImageBitmap(bitmapBaby);
                }
            }
        }
        //--------------------Cover Image--------------------------------------------------------------------
        if (!cover.contentEquals("empty") && !cover.contentEquals("null")) {
            // Same rules as the profile image, except that full cover URLs go through
            // Constant.getCover instead of Constant.getPath.
            if (cover.contains("http") || cover.contains("img_")) {
                if (!cover.contains("http")) {
                    cover = Constant.imageAddress + cover;
                } else {
                    cover = Constant.imageAddress + Constant.getCover(cover);
                }
                // Resized to the full screen width and the image_cover dimension height, then
                // centre-cropped so the banner fills without distortion.
                Picasso.get().load(cover).resize(width, context.getResources().getDimensionPixelSize(R.dimen.image_cover)).centerCrop().into(iv_cover);
            } else {
                // A local cover file is decoded at the banner size when it exists; otherwise the
                // gender background set above stays visible.
                if (new File(cover).exists()) {
                    Bitmap bitmapCover = Constant.decodeBitmapPath(cover, width, context.getResources().getDimensionPixelSize(R.dimen.image_cover));
                    iv_cover.setImageBitmap(bitmapCover);
                }
            }
        }
        //--------------------Edit Baby Profile--------------------------------------------------------------------
        Button btn_edit = (Button) rootView.findViewById(R.id.bp_btnbasicedt);
        // Editing is gated on the stored balance: a low balance shows the refill dialog, an
        // unknown balance shows a retry toast, and only a sufficient balance opens the editor.
        btn_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-read on each click, so a value changed by another screen since onCreateView
                // is used.
                flashingStar = "" + Constant.datee.getString("flashingstar", null);

                // tAmount was built with "" + and so is never null; the real test is the
                // contains("null") check, which is true when no amount was stored.
                if (!tAmount.contains("null") && !(tAmount == null)) {
                    // Constant.checkLowBalance decides from the stored amount. The dialog message
                    // then depends on whether the stored refill flag is exactly "true".
                    if (Constant.checkLowBalance(tAmount)) {
                        if (refillStng.contentEquals("true")) {
                            Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.furthermake), activity, false);
                        } else {
                            Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
                        }
                    } else {
                        // The editor receives the absolute path of the file that Constant.getFile
                        // gives for the current mrNumber, plus status "activity". Request code 111
                        // is the same one used by the antenatal buttons.
                        Intent in = new Intent(context, BasicProfileEdit.class);
                        in.putExtra("path", Constant.getFile(context, mrNumber).getAbsolutePath());
                        in.putExtra("status", "activity");
                        startActivityForResult(in, 111);
                    }
                } else {
                    setTextToast(getResources().getString(R.string.tryagain));
                }
            }
        });

        // The button and the icon below open the same antenatal screen with the same request code,
        // so either can be tapped.
        Button btn_mar = (Button) rootView.findViewById(R.id.bp_btnmar);
        btn_mar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Started for a result with code 111, unlike the history screens below, which are
                // started without a result.
                Intent in = new Intent(context, AntenatalActvity.class);
                startActivityForResult(in, 111);
            }
        });

        // Mirrors btn_mar for the icon next to it.
        ImageView iv_mar = (ImageView) rootView.findViewById(R.id.bp_ivmar);
        iv_mar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, AntenatalActvity.class);
                startActivityForResult(in, 111);
            }
        });


        // Each history section has a button and an icon wired to the same activity; the pairs
        // below follow that pattern.
        Button btn_bhistory = (Button) rootView.findViewById(R.id.bp_btnbhistory);
        btn_bhistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plain startActivity, so nothing on this screen is refreshed when the history
                // screen returns.
                Intent in =  new Intent(context, BabyHistoryActivity.class);
                startActivity(in);
            }
        });

        ImageView iv_bhistory = (ImageView) rootView.findViewById(R.id.bp_ivbhistory);
        iv_bhistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in =  new Intent(context, BabyHistoryActivity.class);
                startActivity(in);
            }
        });

        Button btn_mhistory = (Button) rootView.findViewById(R.id.bp_btnmhistory);
        btn_mhistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in =  new Intent(context, MedicalHistory.class);
                startActivity(in);
            }
        });
        ImageView iv_mhistory = (ImageView) rootView.findViewById(R.id.bp_ivmhistory);
        iv_mhistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in =  new Intent(context, MedicalHistory.class);
                startActivity(in);
            }
        });
        Button btn_shistory = (Button) rootView.findViewById(R.id.bp_btnshistory);
        btn_shistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in =  new Intent(context, SocialActivity.class);
                startActivity(in);
            }
        });
        ImageView iv_shistory = (ImageView) rootView.findViewById(R.id.bp_ivshistory);
        iv_shistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in =  new Intent(context, SocialActivity.class);
                startActivity(in);
            }
        });
        Button btn_fhistory = (Button) rootView.findViewById(R.id.bp_btnfhistory);
        btn_fhistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in =  new Intent(context, ParentHistory.class);
                startActivity(in);
            }
        });
        ImageView iv_fhistory = (ImageView) rootView.findViewById(R.id.bp_ivfhistory);
        iv_fhistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in =  new Intent(context, ParentHistory.class);
                startActivity(in);
            }
        });
        Button btn_ihistory = (Button) rootView.findViewById(R.id.bp_btnihistory);
        btn_ihistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The extra "add" = "true" is the only data passed to the immunisation screen; its
                // button and icon send the same extra.
                Intent in =  new Intent(context, Immunisation_Activity.class);
                in.putExtra("add", "true");
                startActivity(in);
            }
        });
        ImageView iv_ihistory = (ImageView) rootView.findViewById(R.id.bp_ivihistory);
        iv_ihistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in =  new Intent(context, Immunisation_Activity.class);
                in.putExtra("add", "true");
                startActivity(in);
            }
        });
        Button btn_gd = (Button) rootView.findViewById(R.id.bp_btngd);
        btn_gd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The growth chart is opened without extras.
                Intent in =  new Intent(context, GrowthChart_Activity.class);
                startActivity(in);
            }
        });
        ImageView iv_gd = (ImageView) rootView.findViewById(R.id.bp_ivgd);
        iv_gd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in =  new Intent(context, GrowthChart_Activity.class);
                startActivity(in);
            }
        });
        // Without a connection no request runs, and the screen shows only the cached images from
        // preferences and empty text fields.
        ConnectionDetector cd = new ConnectionDetector(context);
        if (cd.isConnectingToInternet()) {
            // booAllow false keeps the progress dialog hidden for this first load.
            new BabyBasicProfile(false).execute();
        }
        return rootView;
    }

    /**
     * Shows text in the custom popup_toast layout, centred vertically for the short duration,
     * instead of the default toast view.
     */
    private void setTextToast(String string) {
        LayoutInflater inflater = getLayoutInflater();
        // The toast_layout_root view is looked up in the host activity and passed as the parent
        // for inflation.
        View layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) listener.findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.toast_content);
        text.setText(string);
        Toast toast = new Toast(listener);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * When executed, fetches the attachment list for document doc_Id under recordId, chooses the
     * newest attachment, and hands its id to GetImage. When there is nothing to fetch it moves
     * straight to PatientBabyList, or dismisses the dialog when p_OOID is unusable.
     */
    public static class RelationAttachment extends AsyncTask<String, String, String> {

        String doc_Id = null, img_path = null;

        /**
         * The document id is the only value used to build the request; token, token_secret and
         * recordId come from the outer static fields.
         */
        public RelationAttachment(String doc_Id, String img_path) {
            this.doc_Id = doc_Id;
            this.img_path = img_path;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Requests are OAuth-signed with the consumer pair plus the token and secret that
                // onCreateView read from preferences.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);

                // The URL is recordId and doc_Id joined into the
                // records/…/documents/…/rels/attachment/ path under Constant.digitalAddress.
                HttpGet httpGet = new HttpGet(Constant.digitalAddress + "records/" + recordId + "/documents/" + doc_Id + "/rels/attachment/");
                Log.i(TAG, "Relation Attachment API" + Constant.digitalAddress + "records/" + recordId + "/documents/" + doc_Id + "/rels/attachment/");
                httpGet.setHeader("Content-Type", "application/json");
                consumer.sign(httpGet);
                HttpResponse response = new DefaultHttpClient().execute(httpGet);
                Log.i(TAG, "Relation Attachment Status Code = " + response.getStatusLine().getStatusCode());

                // The body is returned whatever the status code, which is only logged; error pages
                // are filtered in onPostExecute by their text instead.
                String responseString = EntityUtils.toString(response.getEntity());
                return responseString;

            } catch (IOException e) {
                // Each failure logs the message, dismisses the shared dialog and falls through to
                // return null, so onPostExecute does nothing further.
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result ends the chain here without another dismissal; the catch blocks above
            // have already handled that.
            if (result != null) {
                Log.i(TAG, "Relation Attachment Response = " + result.toString());
                try {

                    // Replies containing "<h4>" or "error" are taken as error pages. Anything else
                    // is parsed as XML and converted with org.json's XML.toJSONObject.
                    if (!result.contains("<h4>") && !result.contains("error")) {
                        JSONObject xmlJSONObj = XML.toJSONObject(result);
                        JSONObject document = xmlJSONObj.getJSONObject("Documents");
                        String total = document.getString("total_document_count");
                        String attachId = null;
                        // With no documents there is no image to fetch. The chain continues to
                        // PatientBabyList only when p_OOID is not "null" and longer than one
                        // character.
                        if (total.contentEquals("0")) {
                            if (!p_OOID.contentEquals("null") && p_OOID.length() > 1) {
                                new PatientBabyList(p_OOID).execute();
                            } else {
                                Constant.progressDialogDismiss(progressDialog, context);
                            }

                        } else {
                            // XML.toJSONObject turns a single <Document> element into an object
                            // and repeated elements into an array, so one document and several
                            // documents are read differently.
                            int number = Integer.parseInt(total);
                            if (number == 1) {
                                JSONObject latest = document.getJSONObject("Document").getJSONObject("latest");
                                attachId = latest.getString("id");
                            } else if (1 < number) {
                                JSONArray docuemnt = document.getJSONArray("Document");
                                if (docuemnt.length() > 0) {
                                    // With several documents the last array element is taken as
                                    // the newest; for a total of 3 that is index 2.
                                    JSONObject eachAttachment = docuemnt.getJSONObject((docuemnt.length() - 1));
                                    JSONObject latest = eachAttachment.getJSONObject("latest");
                                    attachId = latest.getString("id");
                                }
                            }
                            // attachId stays null when the array is empty or the count is
                            // negative, and the chain then skips GetImage.
                            if (attachId != null) {
                                new GetImage(attachId).execute();
                            } else {

                                if (!p_OOID.contentEquals("null") && p_OOID.length() > 1) {
                                    new PatientBabyList(p_OOID).execute();
                                } else {
                                    Constant.progressDialogDismiss(progressDialog, context);
                                }
                            }
                        }

                    } else {
                        if (!p_OOID.contentEquals("null") && p_OOID.length() > 1) {
                            new PatientBabyList(p_OOID).execute();
                        } else {
                            Constant.progressDialogDismiss(progressDialog, context);
                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }

            }
        }
    }

    /**
     * Downloads one document whose body is a base64 image. It decodes the image at reduced size,
     * shows it in circleIv, saves it as a PNG file and stores that path in preferences, then
     * continues the chain to PatientBabyList.
     */
    public static class GetImage extends AsyncTask<String, String, String> {
        String doc_id = null;

        public GetImage(String doc_id) {
            this.doc_id = doc_id;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);
                HttpGet httpGet;

                // The same records/…/documents/ path as RelationAttachment, without the rels
                // suffix, so the reply is the document body itself.
                httpGet = new HttpGet(Constant.digitalAddress + "records/" + recordId + "/documents/" + doc_id);
                Log.i(TAG, "Get Image API = " + Constant.digitalAddress + "records/" + recordId + "/documents/" + doc_id);
                httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");
                consumer.sign(httpGet);
                HttpResponse response = new DefaultHttpClient().execute(httpGet);
                Log.i(TAG, "Get Image Status Code = " + response.getStatusLine().getStatusCode());
                // As in the other tasks, the body is returned for any status code.
                String responseString = EntityUtils.toString(response.getEntity());
                return responseString;


            } catch (UnsupportedEncodingException e) {
                // Each failure logs, dismisses the dialog and returns null, which also stops the
                // PatientBabyList step.
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.i(TAG, "Get Image Response = " + result.toString());


                try {
                    // Strips a leading data-URI prefix for png, jpeg or jpg so only the base64
                    // payload remains; a body without such a prefix is decoded as it is.
                    String encodedString = result.replace("data:image/png;base64,", "").replace("data:image/jpeg;base64,", "").replace("data:image/jpg;base64,", "");
                    Log.d(TAG, "Get Image Replace String = " + encodedString);
                    // Flag 0 is Base64.DEFAULT. The trim drops surrounding whitespace, and
                    // malformed input makes decode throw IllegalArgumentException, caught below.
                    byte[] pdfAsBytes = Base64.decode(encodedString.trim(), 0);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the image dimensions into options without
                    // allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(pdfAsBytes, 0, pdfAsBytes.length, options);
                    // inSampleSize doubles while both halved dimensions divided by it stay at
                    // least 100. For an 800×600 image, w=400 and h=300: 1 passes, 2 passes (200,
                    // 150), and 4 fails (100, 75), so the image is decoded at 1/4 size, 200×150.
                    int h = options.outHeight / 2;
                    int w = options.outWidth / 2;
                    int inSampleSize = 1;

                    while ((w / inSampleSize >= 100) && (h / inSampleSize >= 100)) {
                        inSampleSize *= 2;
                    }

                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    options1.inSampleSize = inSampleSize;
                    // BitmapFactory returns null when the bytes are not a decodable image; the
                    // view is then cleared and the file write below is skipped.
                    bitmapNew = BitmapFactory.decodeByteArray(pdfAsBytes, 0, pdfAsBytes.length, options1);

                    circleIv.setImageBitmap(bitmapNew);
                    Constant.progressDialogDismiss(progressDialog, context);

                    // The preference path is stored before the write, so it can name a file that
                    // was never written; onCreateView checks exists() before decoding such a path.
                    File img_folder = Constant.getFile(context, doc_id);
                    if (Constant.datee != null) {
                        Constant.datecom = Constant.datee.edit();
                        Constant.datecom.putString("path", "" + img_folder.getAbsolutePath());
                        Constant.datecom.commit();
                    }
                    // An existing file for this doc_id is kept as it is and not overwritten with
                    // the newly downloaded image.
                    if (!img_folder.exists()) {
                        if (!img_folder.exists()) {
                            if (bitmapNew != null) {
                                OutputStream fOut = new FileOutputStream(img_folder);
                                // PNG is lossless, so the quality value 60 has no effect on the
                                // output.
                                bitmapNew.compress(Bitmap.CompressFormat.PNG, 60, fOut);
                                fOut.flush();
                                fOut.close();
                                // Besides the private file, a copy is registered in the device's
                                // MediaStore image collection under the file's name.
                                MediaStore.Images.Media.insertImage(context.getContentResolver(), img_folder.getAbsolutePath(), img_folder.getName(), img_folder.getName());
                            }
                        }
                    }


                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                } catch (IOException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }

                // Runs after the try block whether or not the image was shown, provided the
                // download returned a body.
                if (!p_OOID.contentEquals("null") && p_OOID.length() > 1) {
                    new PatientBabyList(p_OOID).execute();
                } else {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }

    /**
     * Fetches the record's demographics and fills every text view. It writes selected fields to
     * preferences and may start ProfileUpdateToParent when the server image name contains "img_".
     */
    public static class BabyBasicProfile extends AsyncTask<String, String, String> {

        /**
         * When true, the shared dialog is shown before the request starts.
         */
        boolean booAllow = false;

        /**
         * onCreateView starts this task with false, so its first load runs without the dialog.
         */
        public BabyBasicProfile(boolean booAllow) {
            this.booAllow = booAllow;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (booAllow) {
                // progressDialog must already exist, which onCreateView ensures before starting
                // this task.
                progressDialog.show();
            }
        }

        //make request and return response
        protected String doInBackground(String... url) {

            try {
                String responseString = null;
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);

                // The demographics path is built from the static recordId and signed with the
                // stored token pair.
                HttpGet httpGet = new HttpGet(Constant.digitalAddress + "records/" + recordId + "/demographics");
                Log.i(TAG, "Baby Basic Profile API = " + Constant.digitalAddress + "records/" + recordId + "/demographics");
                httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");
                consumer.sign(httpGet);
                HttpResponse response = new DefaultHttpClient().execute(httpGet);
                Log.i(TAG, "Baby Basic Profile Status Code = " + response.getStatusLine().getStatusCode());
                responseString = EntityUtils.toString(response.getEntity());
                return responseString;

            } catch (UnsupportedEncodingException e) {
                // Each failure logs, dismisses the dialog and returns null, leaving the views as
                // they were.
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

        //take the string returned by the doInBackground method and parse it to setup values
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {

                    Log.i(TAG, "Baby Basic Profile Response = " + result);
                    // This local gender shadows the static field, so the cover background chosen
                    // in onCreateView is not recalculated from this reply.
                    String gender = "", doctorEmail, subscription, percentage;
                    //if the response has data...
                    if (!result.contains("<h4>") && !result.contains("error")) {
                        JSONObject data0 = new JSONObject(result);
                        // Constant.booProfileUpdate is set as soon as a non-error reply parses as
                        // JSON, before any field is read.
                        Constant.booProfileUpdate = true;
                        // All field handling sits inside this check; if Constant.datee is null,
                        // the views are left unfilled.
                        if (Constant.datee != null) {
                            Constant.datecom = Constant.datee.edit();

                            // The percentage is read from a nested object of the same name. When
                            // absent it becomes "", which later makes Integer.parseInt fail in
                            // ProfileUpdateToParent, so that update is not sent.
                            if (data0.has("percentage")) {
                                JSONObject percent = data0.getJSONObject("percentage");
                                percentage = percent.getString("percentage");
                                Log.d(TAG, "Percenage = " + percentage);
                                // Each put is followed by its own commit, so fields are written
                                // one by one as they are parsed.
                                Constant.datecom.putString("profile_percent", percentage + "").commit();
                            }else {
                                percentage = "";
                            }

                            // Every view update below depends on a "profile" object in the reply.
                            if (data0.has("profile")) {
                                //getting the name begin!
                                JSONObject data = data0.getJSONObject("profile");
                                boolean nameFamily = data.has("name_family");
                                String fname = "";
                                boolean nameGiven = data.has("name_given");

                                // The name is shown and saved when both keys exist and at least
                                // one of them is not "null"; the two parts are joined with a
                                // single space.
                                if (nameFamily && nameGiven) {
                                    if (!data.getString("name_given").contentEquals("null") || !data.getString("name_family").contentEquals("null")) {
                                        fname = data.getString("name_given") + " " + data.getString("name_family");
                                        tv_name.setText(data.getString("name_given") + " " + data.getString("name_family"));
                                        Constant.datecom.putString("fullname", "" + data.getString("name_given") + " " + data.getString("name_family")).commit();

                                    } else {
                                        fname = "";
                                        tv_name.setText("");
                                    }
                                }
                                //getting the name end!

                                //getting the mrNumber begin!
                                String mrNumber = "";
                                // A missing mr_number key stores "" in preferences. The local
                                // mrNumber shadows the static one and feeds the child entry and
                                // the parent update.
                                if (data.has("mr_number")) {
                                    Constant.datecom.putString("mr_number", "" + data.getString("mr_number")).commit();
                                    tv_mr.setText("" + data.getString("mr_number"));
                                    mrNumber = "" + data.getString("mr_number");
                                } else {
                                    Constant.datecom.putString("mr_number", "").commit();
                                }
                                //getting the mrNumber end!

                                //getting the birthWeight begin!
                                if (data.has("birth_weight")) {
                                    // The birth weight is kept in the shared Constant.birth_weight
                                    // as well as shown.
                                    Constant.birth_weight = data.getString("birth_weight");
                                    tv_weight.setText(Constant.birth_weight);
                                }
                                //getting the birthWeight end!

                                //getting the age begin!
                                String age = "";

                                // sp.parse throws ParseException, caught only at the end of this
                                // method, so a malformed bday skips every field handled after this
                                // point.
                                if (data.has("bday")) {

                                    if (!data.getString("bday").contentEquals("null")) {
                                        String birthday = data.getString("bday") + "";

                                        Date d = sp.parse(birthday);
                                        tv_age.setText("" + editFormat.format(d));

                                        age = "" + editFormat.format(d);
                                        Constant.datecom.putString("bday", "" + editFormat.format(d)).commit();
                                    } else {
                                        age = "";
                                        tv_age.setText("");
                                    }
                                } else {
                                    // When the bday key is absent, "" is stored so an older date
                                    // does not remain in preferences.
                                    Constant.datecom.putString("bday", "" + age).commit();
                                }
                                //getting the age end!


                                //getting the gen begin!
                                if (data.has("gender")) {
                                    if (!data.getString("gender").contentEquals("null")) {
                                        // The raw server value, for example "female" or "1", is
                                        // stored in preferences unchanged.
                                        Constant.datecom.putString("gender", "" + data.getString("gender")).commit();

                                        // the label follows the reply's gender
                                        if (data.getString("gender").contentEquals("1") || data.getString("gender").toLowerCase().contentEquals("female")) {
                                            // Values other than "0", "1", "male" or "female" leave
                                            // tv_sex showing what it showed before.
                                            tv_sex.setText("female");
                                        } else if (data.getString("gender").contentEquals("0") || data.getString("gender").toLowerCase().contentEquals("male")) {
                                            tv_sex.setText("male");
                                        }
                                        // The local gender keeps the raw server value for the
                                        // child entry and the parent update.
                                        gender = "" + data.getString("gender");
                                    } else {
                                        gender = "";
                                        tv_sex.setText("");
                                    }
                                } else {
                                    Constant.datecom.putString("gender", "").commit();
                                }
                                //getting the gender end!

                                //getting the blood group begin!
                                if (data.has("blood_group")) {
                                    // Blood group, like the fields below, is shown as text, with
                                    // the text "null" shown as an empty field.
                                    if (!data.getString("blood_group").contentEquals("null")) {
                                        tv_bloodgroup.setText("" + data.getString("blood_group"));
                                    } else {
                                        tv_bloodgroup.setText("");
                                    }
                                }
                                //getting the blood group end!

                                //getting the mother name begin!
                                if (data.has("mother_name_given")) {
                                    // Only mother_name_given is tested for presence;
                                    // mother_name_family is then read with getString, which throws
                                    // JSONException if it is missing and ends the parse in the
                                    // catch below.
                                    if (!data.getString("mother_name_given").contentEquals("null") && !data.getString("mother_name_family").contentEquals("null")) {
                                        tv_mothername.setText(data.getString("mother_name_given") + " " + data.getString("mother_name_family"));
                                    } else {
                                        tv_mothername.setText("");
                                    }
                                }
                                //getting the mother name end!

                                //getting the father name begin!
                                if (data.has("father_name_given") && data.has("father_name_family")) {
                                    if (!data.getString("father_name_given").contentEquals("null") && !data.getString("father_name_family").contentEquals("null")) {
                                        tv_fathername.setText(data.getString("father_name_given") + " " + data.getString("father_name_family"));
                                    } else {
                                        tv_fathername.setText("");
                                    }
                                }
                                //getting the father name end!

                                //getting the street begin!
                                if (data.has("adr_street")) {
                                    if (!data.getString("adr_street").contentEquals("null")) {
                                        tv_street.setText("" + data.getString("adr_street"));
                                    } else {
                                        tv_street.setText("");
                                    }

                                }
                                //getting the street end!
                                //getting the city begin!
                                if (data.has("adr_city")) {
                                    if (!data.getString("adr_city").contentEquals("null")) {
                                        tv_city.setText("" + data.getString("adr_city"));
                                    } else {
                                        tv_city.setText("");
                                    }
                                }
                                //getting the city end!

                                //getting the region begin!
                                if (data.has("adr_region")) {
                                    if (!data.getString("adr_region").contentEquals("null")) {
                                        tv_region.setText("" + data.getString("adr_region"));
                                    } else {
                                        tv_region.setText("");
                                    }
                                }
                                //getting the region end!

                                //getting the postal code begin!
                                if (data.has("adr_postalcode")) {
                                    // The postal code follows the same "null"-text rule as the
                                    // other address fields.
                                    if (data.getString("adr_postalcode") != null) {
                                        if (!data.getString("adr_postalcode").contentEquals("null")) {
                                            tv_pincode.setText("" + data.getString("adr_postalcode"));
                                        } else {
                                            tv_pincode.setText("");
                                        }
                                    }
                                }
                                //getting the postal code end!

                                //getting the fathertelnumber begin!
                                String telNumber = "";
                                // The father's number is shown, saved as tel_number, and carried
                                // as telNumber into the child entry and the parent update.
                                if (data.has("father_tel_number")) {
                                    if (!data.getString("father_tel_number").contentEquals("null")) {
                                        tv_fph.setText("" + data.getString("father_tel_number"));
                                        telNumber = data.getString("father_tel_number") + "";
                                        Constant.datecom.putString("tel_number", "" + data.getString("father_tel_number")).commit();
                                    } else {
                                        tv_fph.setText("");
                                        // A "null" number also clears the stored tel_number.
                                        Constant.datecom.putString("tel_number", "").commit();
                                    }
                                }
                                //getting the fathertelnmber end!

                                //getting the father DOB begin!
                                if (data.has("father_bday")) {
                                    if (!data.getString("father_bday").contentEquals("null")) {
                                        // Parsed with sp and shown through editFormat; a malformed
                                        // value ends the parse like bday does.
                                        Date d = sp.parse("" + data.getString("father_bday"));
                                        tv_fdob.setText("" + editFormat.format(d));

                                    } else {
                                        tv_fdob.setText("");
                                    }

                                }
                                //getting the father DOB end!

                                //getting the mother DOB begin!
                                if (data.has("mother_bday")) {
                                    if (!data.getString("mother_bday").contentEquals("null")) {
                                        // Same date handling as the father's birthday.
                                        Date d = sp.parse("" + (data.getString("mother_bday")));
                                        tv_mdob.setText("" + editFormat.format(d));

                                    } else {
                                        tv_mdob.setText("");
                                    }
                                }
                                //getting the mother DOB end!

                                //getting the country begin!
                                if (data.has("adr_country")) {
                                    if (!data.getString("adr_country").contentEquals("null")) {
                                        tv_country.setText("" + data.getString("adr_country"));
                                    } else {
                                        tv_country.setText("");
                                    }
                                }
                                //getting the country end!

                                //getting the email begin!
                                if (data.has("father_email")) {
                                    if (!data.getString("father_email").contentEquals("null")) {
                                        tv_email.setText("" + data.getString("father_email"));
                                    } else {
                                        tv_email.setText("");
                                    }
                                }
                                //getting the email end!
                                //getting the mothertelnumber begin!
                                if (data.has("mother_tel_number")) {
                                    if (!data.getString("mother_tel_number").contentEquals("null")) {
                                        tv_aph.setText("" + data.getString("mother_tel_number"));
                                    } else {
                                        tv_aph.setText("");
                                    }

                                }
                                //getting the mother telnumber end!

                                //getting the UHID begin!
                                if (data.has("uhid")) {
                                    // The uhid value is shown only and not stored.
                                    if (!data.getString("uhid").contentEquals("null")) {
                                        String uhid = "" + data.getString("uhid");
                                        tv_uhid.setText(uhid);
                                    } else {
                                        tv_uhid.setText("");
                                    }
                                }
                                //getting the UHID end!
                                String doctorname = "";
                                //getting the Cover begin!
                                String cover = "";

                                // Any cover value not containing "http" gets Constant.imageAddress
                                // in front. Unlike onCreateView there is no "img_" test here, and
                                // the stored form goes through Constant.getCover.
                                if (data.has("cover")) {
                                    if (!data.getString("cover").contentEquals("null")) {
                                        cover = "" + data.getString("cover");
                                        if (!cover.contains("http")) {
                                            cover = Constant.imageAddress + cover;
                                        } else {
                                            cover = Constant.imageAddress + Constant.getPath(cover);
                                        }
                                        // Same width by image_cover height centre-crop as
                                        // onCreateView.
                                        Picasso.get().load(cover).resize(width, context.getResources().getDimensionPixelSize(R.dimen.image_cover)).centerCrop().into(iv_cover);
                                        Constant.datecom.putString("cover", "" + Constant.getCover(cover)).commit();
                                    } else {
                                        cover = "";
                                    }
                                }
                                //getting the cover end!

                                String flashingStar = "" + Constant.datee.getString("flashingstar", null);
                                // The doctor name, doctor id, timestamp and subscription come from
                                // preferences, not from this reply.
                                doctorname = "" + Constant.datee.getString("dname", null);
                                doctorEmail = "" + Constant.datee.getString("doctorId", null);
                                String timestamp = "" + Constant.datee.getString("timestamp", null);
                                subscription = "" + Constant.datee.getString("subscription", null);
                                String img_path = "";
                                //getting the image begin!
                                if (data.has("image")) {
                                    // A server image that is not "null" replaces the cached
                                    // profile image in circleIv and in preferences.
                                    if (!data.getString("image").contentEquals("null")) {

                                        img_path = "" + data.getString("image");

                                        // Same prefixing rule as the cover: a bare name gets
                                        // Constant.imageAddress, and a full URL is reduced through
                                        // Constant.getPath first.
                                        if (!img_path.contains("http")) {
                                            img_path = Constant.imageAddress + img_path;
                                        } else {
                                            img_path = Constant.imageAddress + Constant.getPath(img_path);
                                        }
                                        Picasso.get().load(img_path).resize(312, 312).into(circleIv);

                                        // The stored path is Constant.getPath of the full URL.
                                        // This is a remote form, so onCreateView loads it through
                                        // Picasso next time.
                                        Constant.datecom.putString("path", "" + Constant.getPath(img_path)).commit();

                                        // The update is sent only for images whose raw server
                                        // value contains "img_", and only with a p_OOID that,
                                        // trimmed, is not "null" in any case and is longer than
                                        // one character.
                                        if (data.getString("image").contains("img_")) {

                                            if (!p_OOID.trim().equalsIgnoreCase("null") && p_OOID.trim().length() > 1) {
                                                // The local mrNumber is passed as the dmrId
                                                // parameter. The gender passed is the raw server
                                                // value, which the task's constructor maps from male
                                                // or female to "0" or "1".
                                                new ProfileUpdateToParent(p_OOID, mrNumber, fname, age, gender, tAmount, flashingStar, doctorname, telNumber, img_path, cover,doctorEmail,subscription,percentage).execute();
                                            } else {
                                                Constant.progressDialogDismiss(progressDialog, context);
                                            }
                                        }
                                    } else {
                                        img_path = "";
                                    }
                                } else {
                                    img_path = "";
                                }
                                //getting the image end!

                                ArrayList<Babies> childs = new ArrayList<Babies>();
                                // Builds one Babies entry from the values gathered above, with
                                // addPatient true and update status "1".
                                Babies child = new Babies();
                                child.setDob("" + age);
                                child.setName("" + fname);
                                child.setMrid("" + mrNumber);
                                // Only the words male and female, in any case, set a gender on the
                                // entry; a raw "0" or "1" leaves it unset.
                                if (gender.length() > 0) {
                                    if (gender.toString().toLowerCase().contentEquals("male")) {
                                        child.setGender("0");
                                    } else if (gender.toString().toLowerCase().contentEquals("female")) {
                                        child.setGender("1");
                                    }
                                }
                                child.setProfile("" + img_path);
                                child.setCover(cover);
                                child.setTokenSecret("" + token);
                                child.setToken("" + token_secret);
                                child.setAccountId("" + account_id);
                                child.setp_OOID("" + p_OOID);
                                child.setDoctorEmail("" + doctorEmail);
                                child.setRecord_id("" + recordId);
                                child.setFlashing_star("" + flashingStar);
                                child.setRefill_string("" + refillStng);
                                child.setAmount("" + tAmount);
                                child.setAddPatient(true);
                                child.setDocname(doctorname);
                                child.setTimeStamp(timestamp);
                                child.setUtelnumber(telNumber);
                                child.setSubscription(subscription);
                                child.setUpdateStatus("1");
                                child.setp_OOID(percentage);
                                childs.add(child);

                                // A last commit for the shared editor; every put above was already
                                // committed on its own.
                                Constant.datecom.commit();
                            }

                        }

                    } else {

                        // Error pages dismiss the dialog without touching the views.
                        Constant.progressDialogDismiss(progressDialog, context);
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);

                } catch (ParseException e) {
                    // A malformed date ends parsing here after the fields already handled were
                    // shown and stored.
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }

        }
    }

    /**
     * Posts the parent id to the children endpoint. On success it starts BabyIndividualInfo for
     * the first child and passes the whole child array so that task can walk the rest.
     */
    public static class PatientBabyList extends AsyncTask<String, String, String> {

        String pid = null;
        int statusCode = 0;

        public PatientBabyList(String pid) {
            this.pid = pid;
        }

        @Override
        protected String doInBackground(String... params) {

            // The parent id is placed in the query string as it is, without encoding.
            String url = Constant.FWAddress + "mhchild.php?&pid=" + pid;
            try {

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                Log.i(TAG, "GetPatientList API = " + url);
                httpPost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httpPost);
                // Kept in a field so onPostExecute, which runs after this method returns, can
                // check it.
                statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "GetPatientList Statuscode = " + statusCode);
                // The reply is read as UTF-8 line by line and joined without line breaks.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }
                return builder.toString();

            } catch (ClientProtocolException e) {
                // Failures log, dismiss the dialog and return null, so onPostExecute ends the
                // chain.
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.i(TAG, "GetPatientList Output = " + result);
                // Replies with any status other than 200 are dropped without further action.
                if (statusCode == 200) {
                    try {
                        JSONObject data = new JSONObject(result);
                        JSONArray createAcctResponse = data.getJSONArray("myhealth");
                        // Only the first element of the "myhealth" array is read; its "success"
                        // field decides the outcome.
                        JSONObject jData = createAcctResponse.getJSONObject(0);
                        if (jData.getString("success").contentEquals("1")) {

                            JSONArray myDataArray = jData.getJSONArray("childs");

                            // The child count is published in Constant.totalChild before any
                            // per-child request runs.
                            Constant.totalChild = myDataArray.length();
                            // Both shared lists are emptied here so a rerun of the chain does not
                            // append to entries from an earlier run.
                            childList.clear();
                            times.clear();
                            // When childs is empty no per-child request starts.
                            if (myDataArray.length() > 0) {
                                JSONObject jsonObject = myDataArray.getJSONObject(0);
                                String name = jsonObject.getString("child_name");
                                String drid = jsonObject.getString("child_id");
                                // Every "DMR" in the id is replaced with "MR", so "DMR12" becomes
                                // "MR12".
                                drid = drid.replace("DMR", "MR");
                                String docname = jsonObject.getString("drname");
                                String docemail = jsonObject.getString("doctor_email");
                                String tel_number = jsonObject.getString("mobile");
                                // The chain starts at index 0; each BabyIndividualInfo starts the
                                // one for the next index.
                                new BabyIndividualInfo(name, tel_number, docname, docemail, drid, 0, myDataArray).execute();
                            }
                        } else if (jData.getString("success").contentEquals("0")) {

                            Constant.progressDialogDismiss(progressDialog, context);
                            // failed

                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "" + e.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);

                    }
                }
            }
        }
    }

    /**
     * Handles one child per task: it posts the child's details to the account endpoint and appends
     * every returned timestamp to the shared times list, then starts a new task for the next
     * index. The task for the last child builds childList once every child has reported exactly
     * one timestamp.
     */
    public static class BabyIndividualInfo extends AsyncTask<String, String, String> {

        String uname = null, utelnumber = null, dname = null, demail = null, childid = null;
        /**
         * Index of the child this task handles within childs.
         */
        int count = 0;
        JSONArray childs = null;
        int statusCode = 0;

        public BabyIndividualInfo(String uname, String utelnumber, String dname,
                                  String demail, String childid, int count, JSONArray childs) {
            this.uname = uname;
            this.utelnumber = utelnumber;
            this.dname = dname;
            this.demail = demail;
            this.childid = childid;
            this.count = count;
            this.childs = childs;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                JSONObject jObject = new JSONObject();
                jObject.put("uname", uname);
                jObject.put("umobile", utelnumber);
                jObject.put("dname", dname);
                jObject.put("demail", demail);
                // reftype is 1 only when the default preferences hold "refertype" as the string
                // "true"; missing preferences, a missing key, a null value or any other text all
                // give 0.
                if (preferences != null) {
                    if (preferences.contains("refertype")) {
                        if (preferences.getString("refertype", null) != null) {
                            if (preferences.getString("refertype", null).contentEquals("true")) {
                                jObject.put("reftype", 1);
                            } else {
                                jObject.put("reftype", 0);
                            }
                        } else {
                            jObject.put("reftype", 0);
                        }
                    } else {
                        jObject.put("reftype", 0);
                    }
                } else {
                    jObject.put("reftype", 0);
                }
                // The child id is sent with "DMR" already replaced by "MR".
                jObject.put("mrid", childid);

                // No token is set on this consumer, so the request is signed with the consumer
                // pair alone, unlike the records requests.
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                String url = Constant.paymentAddress + "account.php";
                HttpPost httpPost = new HttpPost(url);
                Log.d(TAG, "BabyIndividualInfo API = " + url);
                // Besides the OAuth signature, the request carries a response_format header and a
                // fixed Keytoken header. The JSON body is sent as a UTF-8 StringEntity.
                httpPost.setHeader("response_format", "application/json");
                httpPost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
                httpPost.addHeader("Content-type", "multipart/form-data");
                StringEntity entity = new StringEntity(jObject.toString(), "UTF-8");
                Log.d(TAG, "BabyIndividualInfo Input = " + jObject.toString());
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(entity);
                consumer.sign(httpPost);
                HttpResponse response = new DefaultHttpClient().execute(httpPost);
                // Stored for logging only; onPostExecute parses the body whatever the status.
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "BabyIndividualInfo StatusCode = " + statusCode);
                result = EntityUtils.toString(response.getEntity());
                Log.d(TAG, "BabyIndividualInfo Output = " + result);
            } catch (IOException e) {
                // Each failure logs and dismisses the dialog; result stays null, and onPostExecute
                // then neither advances nor completes the chain.
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    // Every timestamp under every wallet entry's "response" array is appended, so
                    // one child can add zero, one or several.
                    JSONArray wallet = jObject.getJSONArray("wallet");
                    for (int i = 0; i < wallet.length(); i++) {
                        JSONArray response = wallet.getJSONObject(i).getJSONArray("response");
                        for (int j = 0; j < response.length(); j++) {
                            String timestamp = response.getJSONObject(j).getString("timestamp");
                            times.add(timestamp);
                        }
                    }
                    // count now names the next child. For 3 children: task 0 sets count 1 and
                    // starts task 1, task 1 sets count 2 and starts task 2, and task 2 sets count
                    // 3 and starts nothing.
                    count = count + 1;
                    if (count < childs.length()) {
                        JSONObject jsonObject = childs.getJSONObject(count);
                        String name = jsonObject.getString("child_name");
                        String drid = jsonObject.getString("child_id");
                        drid = drid.replace("DMR", "MR");
                        String docname = jsonObject.getString("drname");
                        String docemail = jsonObject.getString("doctor_email");
                        String tel_number = jsonObject.getString("mobile");
                        new BabyIndividualInfo(name, tel_number, docname, docemail, drid, count, childs).execute();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
                // These logs and the completion check below run even after the exception above.
                Log.d(TAG, "Baby Individual Info Childs = " + childs.length());
                Log.d(TAG, "Baby Individual Info Count = " + count);
                Log.d(TAG, "Baby Individual Info Times = " + times.size());
                boolean val = false;
                // Completion needs both the last child reached and exactly one timestamp per
                // child. With 2 children, where the first returns 2 timestamps and the second 1,
                // times holds 3 and childList is never built.
                if (count == childs.length() && (childs.length() == times.size())) {
                    val = true;
                }
                if (val) {
                    try {
                        // Every key read below must be present in each child object; a missing key
                        // throws and ends the build in the catch.
                        for (int i = 0; i < childs.length(); i++) {
                            JSONObject jsonObject = childs.getJSONObject(i);
                            String name = jsonObject.getString("child_name");
                            String drid = jsonObject.getString("child_id");
                            drid = drid.replace("DMR", "MR");
                            String parentID = jsonObject.getString("parent_id");
                            String accessToken = jsonObject.getString("accessToken");
                            String accessSecret = jsonObject.getString("accessSecret");
                            String coverURL = jsonObject.getString("cover_url");
                            String profileURL = jsonObject.getString("profile_url");
                            String accountID = jsonObject.getString("accountid");
                            String dob = jsonObject.getString("dob");
                            String gen = jsonObject.getString("gender");
                            String docemail = jsonObject.getString("doctor_email");
                            String flaStar = jsonObject.getString("flashing_star");
                            String recordID = jsonObject.getString("record_id");
                            String amnt = jsonObject.getString("amount");
                            String refillString = jsonObject.getString("refill_string");
                            String docname = jsonObject.getString("drname");
                            String utellnumber = jsonObject.getString("mobile");
                            String subscription = jsonObject.getString("subscription");
                            String updateStatus = jsonObject.getString("update_status");
                            String profilePercent = jsonObject.getString("profile_percent");
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("mrid", "" + drid);
                            map.put("p_OOID", "" + parentID);
                            map.put("path", "" + profileURL);
                            map.put("cover", "" + coverURL);
                            map.put("account_id", "" + accountID);
                            map.put("name", "" + name);
                            map.put("dob", "" + dob);
                            map.put("gender", "" + gen);
                            map.put("token", "" + accessToken);
                            map.put("token_secret", "" + accessSecret);
                            map.put("doctor_email", "" + docemail);
                            map.put("flashing_star", flaStar);
                            map.put("amount", amnt);
                            map.put("refill_string", refillString);
                            map.put("record_id", recordID);
                            map.put("docname", docname);
                            map.put("utellnumber", utellnumber);
                            // Timestamp i is paired with child i, which relies on each child
                            // having appended exactly one.
                            map.put("timestamp", "" + times.get(i));
                            map.put("subscription", "" + subscription);
                            map.put("update_status", updateStatus);
                            map.put("profile_percent", "" + profilePercent);
                            // childList was emptied in PatientBabyList, so it ends with one map
                            // per child in array order.
                            childList.add(map);
                        }
                        ArrayList<Babies> allBabys = new ArrayList<Babies>();
                        if (childList.size() > 0) {
                            for (int i = 0; i < childList.size(); i++) {
                                // The shared format is replaced with a new one using the same
                                // pattern on every pass.
                                editFormat = new SimpleDateFormat("dd-MM-yyyy");
                                String dob = childList.get(i).get("dob");
                                String drid = childList.get(i).get("mrid");

                                String name = childList.get(i).get("name");
                                String gen = childList.get(i).get("gender");

                                String p_OOID = childList.get(i).get("p_OOID");
                                String cover_img = childList.get(i).get("cover");
                                String profile_img = childList.get(i).get("path");
                                String token = childList.get(i).get("token");
                                String token_secret = childList.get(i).get("token_secret");
                                String account_id = childList.get(i).get("account_id");
                                String doctor_email = childList.get(i).get("doctor_email");
                                String refillStr = childList.get(i).get("refill_string");
                                String recrdID = childList.get(i).get("record_id");
                                String amnt = childList.get(i).get("amount");
                                String flaStar = childList.get(i).get("flashing_star");
                                String docname = childList.get(i).get("docname");
                                String utellnumber = childList.get(i).get("utellnumber");
                                String timestamp = childList.get(i).get("timestamp");
                                String subscription = childList.get(i).get("subscription");
                                String updateStatus = childList.get(i).get("update_status");
                                String profilePercent = childList.get(i).get("profile_percent");

                                // Only the last child's entry is built with the boolean flag true;
                                // every earlier entry gets false.
                                if (childList.size() - 1 == i) {
                                    // true
                                    allBabys.add(new Babies(name, gen, dob, drid, profile_img, cover_img, token, token_secret, p_OOID, account_id, doctor_email, refillStr, recrdID, amnt, flaStar, true, docname,utellnumber,timestamp,subscription,updateStatus,profilePercent));
                                } else {
                                    // false
                                    allBabys.add(new Babies(name, gen, dob, drid, profile_img, cover_img, token, token_secret, p_OOID, account_id, doctor_email, refillStr, recrdID, amnt, flaStar, false, docname,utellnumber,timestamp,subscription,updateStatus,profilePercent));
                                }
                            }
                            // The chain's normal end: the dialog is dismissed whether or not any
                            // child was listed.
                            Constant.progressDialogDismiss(progressDialog, context);
                        } else {
                            Constant.progressDialogDismiss(progressDialog, context);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "" + e.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                }
            }
        }
    }

    /**
     * Sends this child's refreshed profile to the children endpoint in mode 2, with every field in
     * the query string, and dismisses the dialog on a 200 reply.
     */
    public static class ProfileUpdateToParent extends AsyncTask<String, String, String> {
        /**
         * These fields shadow the outer statics of the same names. token, token_secret, account_id
         * and recordId still come from the outer class.
         */
        String pid = null, firstname = null, dob = null, gen = null, tAmount = null, flashingStar = null, dmrId = null, docname = null, tel_number = null, path = null, cover = null, doctorEmail = null, subscription = null, percentage = null;
        int statusCode = 0;

        public ProfileUpdateToParent(String pid, String dmrId, String firstname, String dob, String gen, String tAmount, String flashingStar, String docname, String tel_number, String path, String cover, String doctorEmail, String subscription, String percentage) {
            this.pid = pid;
            this.gen = gen;
            // "male" and "female", ignoring case and surrounding spaces, become "0" and "1"; any
            // other value, such as an already numeric "1", is sent as it is.
            if (this.gen.trim().toLowerCase().contentEquals("male")) {
                this.gen = "0";
            } else if (this.gen.trim().toLowerCase().contentEquals("female")) {
                this.gen = "1";
            }

            this.firstname = firstname;
            this.dob = dob;
            this.tAmount = tAmount;
            // Path and cover are passed through Constant.getPath and Constant.getCover before
            // being sent.
            this.path = Constant.getPath(path);
            this.cover = Constant.getCover(cover);
            this.flashingStar = flashingStar;
            this.dmrId = dmrId;
            this.tel_number = tel_number;
            this.docname = docname;
            this.doctorEmail = doctorEmail;
            this.subscription = subscription;
            this.percentage = percentage;
        }

        /**
         * String.valueOf turns a null into "null" before encoding. URLEncoder writes a space as
         * "+" and reserved characters as %XX, so "a b&c" becomes "a+b%26c".
         */
        private static String enc(String value) throws UnsupportedEncodingException {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // Integer.parseInt requires percentage to be a plain whole number, such as "75".
                // Every value is URL-encoded as UTF-8 before it is placed in the query string.
                String url = Constant.FWAddress + "mhchild.php?mode=2&pid=" + enc(pid) + "&cid=" + enc(dmrId) + "&cname=" + enc(firstname) + "&atoken=" + enc(token) + "&asecret=" + enc(token_secret) + "&dob=" + enc(dob) + "&aid=" + enc(account_id) + "&profile=" + enc(path) + "&cover=" + enc(cover) + "&gender=" + enc(gen) + "&demail=" + enc(doctorEmail) + "&rstring=false&amount=" + enc(tAmount) + "&fstar=" + enc(flashingStar) + "&rid=" + enc(recordId) + "&mobile=" + enc(tel_number) + "&drname=" + enc(docname) + "&subscription=" + enc(subscription) + "&profile_percent=" + Integer.parseInt(percentage);
                // The values are already encoded, so no spaces remain for this replace.
                url = url.replace(" ", "%20");
                // The request has no body; every value travels in the URL.
                HttpPost httpPost = new HttpPost(url);
                // the full url carries the access token and secret, so only the endpoint is logged
                Log.i(TAG, "ProfileUpdateToParent API = " + Constant.FWAddress + "mhchild.php");
                // The JSON content type header is set even though no entity is attached.
                httpPost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httpPost);
                // Kept in a field for onPostExecute, which dismisses the dialog only on 200.
                statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "ProfileUpdateToParent Statuscode = " + statusCode);
                // The reply is read as UTF-8 lines joined without breaks; its content is only
                // logged.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }
                return builder.toString();

            } catch (ClientProtocolException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            } catch (NumberFormatException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.i(TAG, "ProfileUpdateToParent Output = " + result);
                // Only a 200 reply dismisses the dialog here; other statuses leave it as it is.
                if (statusCode == 200) {
                    Constant.progressDialogDismiss(progressDialog, context);
                }
            }
        }
    }
}
