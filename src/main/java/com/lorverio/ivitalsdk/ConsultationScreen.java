/*
 * Shows the chat thread of one appointment and lets the user post text, images, videos and PDFs
 * into it. Thread entries come from GetAppointmentChat into consultMessageList, which
 * ConsultAdapter renders with a date row before each new day; each save through
 * SaveAppointmentChat ends in a refetch of the whole thread. Attachments are uploaded one at a
 * time by PostImage, PostVideo, postPdf or MultipartUploadActivity, the server filenames are
 * gathered in arrayAttachId, and after the last file the comma-joined names are saved as one note.
 * Two PubNub clients run alongside: one refetches the thread on any message, the other, held
 * statically, toggles the join button on video-call events.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.model.Consultation;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import com.lorverio.ivitalsdk.textview.Reculartextview;
import com.lorverio.ivitalsdk.uploadfiles.FileUtils;
import com.lorverio.ivitalsdk.uploadfiles.MultipartUploadActivity;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;
import com.yanzhenjie.album.Filter;
import com.yanzhenjie.album.api.widget.Widget;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.ContentUriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several views, the video-status client and the activity itself live in static fields so the
 * static dialog and PubNub methods can reach them. onCreate assigns them before those methods run,
 * and a later instance of this screen overwrites them.
 */
public class ConsultationScreen extends BaseActivity {
    static String TAG = "Result";
    EditText chatMessage;
    TextView tvChat;
    ListView consultList;
    /**
     * Same list instance that ConsultAdapter holds; the chat listener clears and refills it in
     * place and then notifies the adapter, so assigning a new list here would leave the adapter
     * drawing the old one.
     */
    ArrayList<Consultation> consultMessageList;
    Context context;
    static Button btn_join;
    static Button btnNotify;
    static TextView tvDrWait;
    AppCompatDialog videoProgressDialog;
    ProgressDialog progressDialog;
    LinearLayout ll_options, ll_img, ll_vid;
    /**
     * mrno, patname and followupdate are set from the launching intent in onCreate; the send and
     * upload bodies read mrno and followupdate, the adapter labels complaint rows with patname,
     * and the video-status listener matches incoming event text against mrno.
     */
    public static String mrno = "";
    public static String patname = "";
    public static String followupdate = "";
    /**
     * Day key, in ddMMMyyyy form, of the last date row added while rebuilding the thread; the chat
     * listener compares each entry's key with it to decide whether a new date row is needed.
     */
    private static String chatCurrentdate;
    /**
     * Static handle to the current screen, used by the static methods for inflating layouts,
     * reading resources, showing dialogs and posting work with runOnUiThread.
     */
    static Activity activity;
    String account_id = null, doctorEmail = null, username = null, dname = null, mrId = null, tel_number = null, age = null, name = null, gender = null, appointmentId = null, path = null, docpath = null, sha = null;
    Bitmap bitmapBaby, bitmapDoc;
    /**
     * Request code for the system PDF chooser that getPdf opens on Android 11 (R) and later;
     * onActivityResult matches on it to hand the picked file to the upload screen.
     */
    private final static int REQUEST_GALLERY_IMAGE = 0xB3;
    ConsultAdapter consultAdapter;
    public static AlertDialog notifyCallAlert, alertDialog;
    /**
     * True while the attachment panel ll_options is shown; slideUp and slideDown keep it in step,
     * and the send, typing and picker handlers read it to close the panel before they act.
     */
    boolean isUp;
    TextView tv_img, tv_vid, tv_pdf;
    ImageView iv_img, iv_vid, iv_pdf;
    private ImageView ivMedical;
    private static ImageView ivInProgress, ivCompleted, ivPrescription;
    private static RelativeLayout rlChatBox;
    String channelPat = null, withDoctorId = null;
    /**
     * One-element list holding channelPat, used for the presence subscribe in initChannels and for
     * the unsubscribe in onDestroy.
     */
    List<String> PATIENT_CHANNEL = null;
    PubNub mPubnub_DataStream = null;
    /**
     * Static so the static init methods can build it; onDestroy unsubscribes, stops and nulls it,
     * so the next screen starts a new client.
     */
    private static PubNub mPubnub_VideoCallStatus;
    boolean booVideoEnable = false;
    GetAppointmentChat.GetAppointmentChatListener<String> getAppointmentChatListener;
    SaveAppointmentChat.SaveAppointmentChatStatusListener<String> setSaveAppointmentChatStatusListener;
    /**
     * Shared by all chat rows, so at most one clip plays: a row's play button builds a player only
     * while this is null, and its pause button and the completion listener set it back to null.
     */
    MediaPlayer mediaplayer;
    /**
     * Server-side filenames returned by the upload calls for the current batch; cleared when a new
     * image or video selection starts, replaced in getPdf, and joined with commas into the saved
     * note after the last upload.
     */
    ArrayList<String> arrayAttachId = new ArrayList();
    /**
     * Uris picked through the file-picker library; loopForuploadPdf walks it by index, and postPdf
     * compares uploadPdf with its last index to know when to save.
     */
    private ArrayList<Uri> docPaths = new ArrayList<>();
    /**
     * uploadPdf holds the index in docPaths of the PDF currently being posted; it is set just
     * before each postPdf starts and advanced by the delayed runnable in postPdf.
     */
    public int uploadInt = 0, uploadPdf = 0;

    /**
     * Frees what this screen holds: the audio player, the two bitmaps and both PubNub clients.
     * Each client is unsubscribed before it is stopped, and every field is nulled so a later
     * screen builds fresh objects rather than reusing stopped ones.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaplayer != null) {
            mediaplayer.release();
            mediaplayer = null;
        }
        if (bitmapBaby != null) {
            bitmapBaby.recycle();
            bitmapBaby = null;
        }
        if (bitmapDoc != null) {
            bitmapDoc.recycle();
            bitmapDoc = null;
        }
        if (mPubnub_DataStream != null) {
            // Unsubscribes from the same one-channel list that onCreate built, then stops the
            // client's network activity.
            mPubnub_DataStream.unsubscribe().channels(PATIENT_CHANNEL).execute();
            mPubnub_DataStream.stop();
            mPubnub_DataStream = null;
        }
        if (mPubnub_VideoCallStatus != null) {
            mPubnub_VideoCallStatus.unsubscribeAll();
            mPubnub_VideoCallStatus.stop();
            mPubnub_VideoCallStatus = null;
        }
        hideProgressbar();
    }

    /**
     * Wires the screen in a set order: intent extras and shared preferences first, then the
     * channel name, then both PubNub clients, then listeners and views, and finally the album
     * library. The PubNub steps need activity and channelPat set beforehand, and the adapter must
     * exist before onResume issues the first fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation);
        // Assigned first because initVideoCallStatusPubnub and the static progress helpers called
        // below read this field.
        activity = this;
        context = ConsultationScreen.this;
        // This intent value is replaced a few lines below by the 'accountemail' preference, so
        // account_id ends up holding the preference value.
        account_id = getIntent().getStringExtra("patemail");
        patname = getIntent().getStringExtra("name");
        mrno = getIntent().getStringExtra("mrno");
        followupdate = getIntent().getStringExtra("followupdate");
        rlChatBox = (RelativeLayout) findViewById(R.id.consultpage_linearLayout);
        Log.d("emails", doctorEmail + " , " + account_id);
        // doctorEmail here comes from the 'dmail' preference and only feeds the channel name; the
        // send and upload paths later reload it from the 'demail' preference.
        account_id = Injection.getSharedPreference().getString("accountemail");
        doctorEmail = Injection.getSharedPreference().getString("dmail");
        // Reuses the progress dialog that BaseActivity keeps statically; the show calls below
        // check it for null and for a finishing screen before showing it.
        progressDialog = BaseActivity.prgbar;
        // Sets a policy that permits every operation on this UI thread, so blocking network or
        // disk calls made from it are neither rejected nor reported by StrictMode.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        ivMedical = (ImageView) findViewById(R.id.consultpage_medical);
        ivInProgress = (ImageView) findViewById(R.id.consultpage_inprogress);
        ivCompleted = (ImageView) findViewById(R.id.consultpage_complete);
        ivPrescription = (ImageView) findViewById(R.id.consultpage_prescription);
        btn_join = (Button) findViewById(R.id.consultpage_btnjoin);
        btnNotify = (Button) findViewById(R.id.consultpage_btnnotify);
        rlChatBox.setVisibility(View.VISIBLE);
        ll_options = (LinearLayout) findViewById(R.id.consultpage_ivoption);
        // The attachment panel starts invisible with isUp false; allowAttach later slides it in
        // and out.
        ll_options.setVisibility(View.INVISIBLE);
        isUp = false;
        // Channel name derived from the doctor email: each '@' becomes '_' and each '.org' is
        // removed. It must be ready before initPubNub, which uses it both as the client uuid and
        // as the subscribed channel.
        channelPat = doctorEmail.replace("@", "_").replace(".org", "");
        Log.d(TAG, "Channel Pat = " + channelPat);
        PATIENT_CHANNEL = Arrays.asList(channelPat);
        // initPubNub must run before initChannels, which calls subscribe and hereNow on the client
        // it creates; a null client there would throw.
        initPubNub();
        initChannels(PATIENT_CHANNEL);
        initVideoCallStatusPubnub();
        ImageView ivBack = (ImageView) findViewById(R.id.consultpage_btnback);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Rebuilds the whole thread from a fetch result: clears the list, then for each entry of
        // the 'data' array adds a date row when that entry's day differs from the previous one,
        // followed by the message row. A JSON error stops the loop and keeps the rows added so
        // far.
        getAppointmentChatListener = new GetAppointmentChat.GetAppointmentChatListener<String>() {
            @Override
            public void onGetAppointmentChatListener(String result, int statusCode) {
                // Reset so the first dated entry of each rebuild always gets a date row, even when
                // it falls on the same day as the last row of the previous rebuild.
                chatCurrentdate = null;
                consultMessageList.clear();
                try {
                    JSONObject json_data = new JSONObject(result);
                    JSONArray userFeed = json_data.getJSONArray("data");
                    for (int i = 0; i < userFeed.length(); i++) {
                        json_data = userFeed.getJSONObject(i);
                        // date, time and dateMonth stay empty when the timestamp string is empty,
                        // so such a row gets no date row and shows blank date and time.
                        String time = "", date = "", dateMonth = "";
                        String notes = json_data.getString("notes");
                        String followupDate = json_data.getString("followup_date");
                        String source = json_data.getString("source");
                        String timestamp = json_data.getString("timestamp");
                        // date first takes the follow-up date, so if the timestamp fails to parse
                        // the row still shows that value, with an empty time and no date row.
                        if (timestamp.length() != 0) {
                            date = followupDate;
                            SimpleDateFormat readFormat = new SimpleDateFormat("dd-MMM,yyyy");
                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                            SimpleDateFormat dayFormat = new SimpleDateFormat("ddMMMyyyy");
                            // Timestamps are read as day-month-year with a 24-hour clock under
                            // English rules, while the three display formats use the device locale
                            // for month names and the AM/PM marker.
                            SimpleDateFormat writeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                            Date formatted = null;
                            try {
                                formatted = writeFormat.parse(timestamp);
                                date = readFormat.format(formatted);
                                time = timeFormat.format(formatted);
                                // dateMonth has no separators and no time, so every entry of one
                                // calendar day gets the same key and only the first of them adds a
                                // date row.
                                dateMonth = dayFormat.format(formatted);
                                if (chatCurrentdate == null) {
                                    Consultation nc = new Consultation();
                                    nc.setMsg("" + date);
                                    nc.setDate("" + date);
                                    nc.setDrName("");
                                    nc.setDrId("");
                                    nc.setMessageType("log");
                                    nc.setSender(source);
                                    nc.setTimestamp("");
                                    consultMessageList.add(nc);
                                    chatCurrentdate = dateMonth;
                                } else if (!chatCurrentdate.equals(dateMonth)) {
                                    Consultation nc = new Consultation();
                                    nc.setMsg("" + date);
                                    nc.setDate("" + date);
                                    nc.setDrName("");
                                    nc.setDrId("");
                                    nc.setMessageType("log");
                                    nc.setSender(source);
                                    nc.setTimestamp("");
                                    consultMessageList.add(nc);
                                    chatCurrentdate = dateMonth;
                                }
                            } catch (ParseException e) {
                                Log.e(TAG, "" + e.getMessage());
                                hideProgressbar();
                            }
                        }
                        // The message row carries the note text, the display date and the 12-hour
                        // time; ConsultAdapter picks its layout from messageType and sender and
                        // its content block from the text.
                        Consultation nc = new Consultation();
                        nc.setMsg("" + notes);
                        nc.setDate("" + date);
                        nc.setDrName("");
                        nc.setDrId("");
                        nc.setMessageType("message");
                        nc.setSender(source);
                        nc.setTimestamp(time);
                        consultMessageList.add(nc);
                        // Posted through runOnUiThread so the adapter is notified on the UI thread
                        // whatever thread delivers this callback; the list itself is already
                        // updated by then.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                consultAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Hides the progress dialog shown by whoever started the fetch, also after a JSON
                // error in the loop above.
                hideProgressbar();
            }
        };
        // Whatever result arrives, this clears the input box and refetches the thread, so a sent
        // note appears in the list only once the server returns it in the fetch.
        setSaveAppointmentChatStatusListener = new SaveAppointmentChat.SaveAppointmentChatStatusListener<String>() {
            @Override
            public void onSetDeleteVideoConferenceStatusListener(String result, int statusCode) {
                Log.d(TAG, "Delete Video Conference Result = " + result);
                chatMessage.setText("");
                try {
                    String code = Injection.getSharedPreference().getString("acode");
                    JSONObject getVideoconferencedoctorjson = new JSONObject();
                    getVideoconferencedoctorjson.put("code", code);
                    // The refetch sends Constant.patid as the mrn key, the same key used by
                    // onResume and by the data-stream listener.
                    getVideoconferencedoctorjson.put("mrn", Constant.patid);
                    new GetAppointmentChat(context, account_id, getAppointmentChatListener, getVideoconferencedoctorjson).execute();
                } catch (Exception e) {
                }
            }
        };
        Button attach = (Button) findViewById(R.id.consultpage_attach);
        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(activity, v);
                allowAttach();
            }
        });
        // The list must exist before the adapter, which keeps this exact instance for the life of
        // the screen.
        consultMessageList = new ArrayList<Consultation>();
        consultAdapter = new ConsultAdapter(context, consultMessageList);
        Button sendButton = (Button) findViewById(R.id.consultpage_send);
        chatMessage = (EditText) findViewById(R.id.consultpage_message);
        consultList = (ListView) findViewById(R.id.consultpage_list);
        TextView drNameTxt = (TextView) findViewById(R.id.consultpage_tvdrname);
        drNameTxt.setText("Doctor");
        // The join button starts with the joinnow label; its visibility and blink are driven later
        // by the video-status listener.
        btn_join.setText("" + getResources().getString(R.string.joinnow));
        tvDrWait = (TextView) findViewById(R.id.consultpage_tvdrstatus);
        tvDrWait.setText("");
        btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A transparent cache color hint (0x00000000) with the scrolling cache off makes the list
        // draw its rows directly while scrolling; fast scroll adds the drag thumb for long
        // threads.
        consultList.setSmoothScrollbarEnabled(true);
        consultList.setCacheColorHint(0x00000000);
        consultList.setFastScrollEnabled(true);
        consultList.setScrollingCacheEnabled(false);
        consultList.setAdapter(consultAdapter);
        ll_img = (LinearLayout) findViewById(R.id.consultpage_llimgoption);
        tv_img = (TextView) findViewById(R.id.consultpage_tvimgoption);
        iv_img = (ImageView) findViewById(R.id.consultpage_ivimgoption);
        ll_vid = (LinearLayout) findViewById(R.id.consultpage_llvidoption);
        tv_vid = (TextView) findViewById(R.id.consultpage_tvvidoption);
        iv_vid = (ImageView) findViewById(R.id.consultpage_ivvidoption);
        tvChat = (TextView) findViewById(R.id.consultpage_count);
        tv_pdf = (TextView) findViewById(R.id.consultpage_tvvpdfoption);
        iv_pdf = (ImageView) findViewById(R.id.consultpage_ivpdfoption);
        chatMessage.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Shows how many of 160 characters remain: 10 typed characters display 150, and
                // 170 characters would display -10, since only the number is shown.
                int wordsLeft = 160 - s.length();
                tvChat.setText("" + wordsLeft);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any edit to the text closes the attachment panel if it is open.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUp)
                    slideDown(ll_options);
            }
        });
        // The image row, its label and its icon all call ImageSelection, so a tap anywhere on the
        // option opens the picker; the video option below is wired the same way.
        ll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSelection();
            }
        });
        tv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSelection();
            }
        });
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSelection();
            }
        });
        ll_vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSelection();
            }
        });
        tv_vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSelection();
            }
        });
        iv_vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSelection();
            }
        });
        // Both PDF controls route through getPdf, which picks the system chooser or the
        // file-picker library by Android version.
        iv_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPdf(v);
            }
        });
        tv_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPdf(v);
            }
        });
        // Checks run in a set order: connection first, then an empty trimmed message, each with
        // its own toast; only a non-empty message with a connection reaches the save call, which
        // is handed progressDialog.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(activity, v);
                if (isUp)
                    slideDown(ll_options);
                // Trimmed, so a message of only spaces counts as empty and is not sent.
                String msg = chatMessage.getText().toString().trim();
                if (!isInternetPresent())
                    setTextToast(getResources().getString(R.string.nointernet));
                else if (msg.length() == 0)
                    setTextToast(getResources().getString(R.string.entermsg));
                else if (msg.length() != 0) {
                    try {
                        doctorEmail = Injection.getSharedPreference().getString("demail");
                        dname = Injection.getSharedPreference().getString("dname");
                        String code = Injection.getSharedPreference().getString("acode");
                        // Save body: appointment code from preferences, mrno and followup_date
                        // from the intent, and the text as notes; attachment saves use the same
                        // shape with filenames as notes.
                        JSONObject notifycallJson = new JSONObject();
                        notifycallJson.put("code", code);
                        notifycallJson.put("mrn", mrno);
                        notifycallJson.put("followup_date", followupdate);
                        notifycallJson.put("notes", msg);
                        new SaveAppointmentChat(context, account_id, notifycallJson, progressDialog, setSaveAppointmentChatStatusListener).execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The album library must be initialised with MediaLoader before ImageSelection or
        // VideoSelection opens a picker.
        initializeAlbum();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Refetches the thread each time the screen comes to the front, which also covers returning
     * from a picker or from the upload screen. Any exception is swallowed, and the list keeps its
     * previous contents.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            String code = Injection.getSharedPreference().getString("acode");
            JSONObject getVideoconferencedoctorjson = new JSONObject();
            getVideoconferencedoctorjson.put("code", code);
            getVideoconferencedoctorjson.put("mrn", Constant.patid);
            new GetAppointmentChat(context, account_id, getAppointmentChatListener, getVideoconferencedoctorjson).execute();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The system back key and the on-screen back arrow both finish with RESULT_CANCELED, so the
     * caller gets the same result either way.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Registers MediaLoader as the loader the album library uses to draw thumbnails in its picker
     * screens.
     */
    private void initializeAlbum() {
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new MediaLoader()).build());
    }

    /**
     * Handles three results: a document list under SELECTED_DOCS (code 234), the system chooser's
     * single PDF (REQUEST_GALLERY_IMAGE) and the upload screen's server response (code 211). The
     * progress dialog is hidden on entry and shown again only when an upload or save follows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("activityresult", String.valueOf(requestCode) + " , " + String.valueOf(resultCode));
        hideProgressbar();
        if (requestCode == 234) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<Uri> pathUri = data.getParcelableArrayListExtra("SELECTED_DOCS");
                    if (pathUri != null) {
                        // A fresh list replaces docPaths, so the indexes loopForuploadPdf walks
                        // start at 0 for this batch and older picks are dropped.
                        docPaths = new ArrayList<>();
                        docPaths.addAll(pathUri);
                        // Shown only if it is not already visible and the screen is not finishing,
                        // the same guard used before each image and video batch.
                        if (progressDialog != null && !progressDialog.isShowing() && !((Activity) context).isFinishing())
                            progressDialog.show();
                        Log.d(TAG, "PDF ONE" + docPaths.size());
                        // Starts the chained upload at index 0; each postPdf completion moves it
                        // on to the next index.
                        loopForuploadPdf(0);
                    }
                }
            }
        } else if (requestCode == REQUEST_GALLERY_IMAGE) {
            if (data != null) {
                Log.d("pdf1", "inside1" + " , " + data.getData());
                Log.d("pdf2", String.valueOf(FileUtils.getPath(activity, data.getData())));
            }
            Log.d("pdf3", "inside2");
            if (resultCode == RESULT_OK && data != null) {
                // Matches the version check in getPdf, which opens this chooser only on Android 11
                // (R) and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Uri pdf_uri = data.getData();
                    String url = pdf_uri.toString();
                    File pdf = new File(url);
                    ContentResolver cr = activity.getContentResolver();
                    final MimeTypeMap mime = MimeTypeMap.getSingleton();
                    // The extension is derived from the content's MIME type rather than its file
                    // name, so only content the resolver reports as PDF is passed on; anything
                    // else is dropped without a message.
                    String pdf_name = mime.getExtensionFromMimeType(cr.getType(pdf_uri));
                    final File file1 = FileUtils.getFile(activity, (data.getData()));
                    String fileUri = String.valueOf(FileUtils.getPathWithoutFilename(file1));
                    String result = FileUtils.getFileName(activity, pdf_uri);
                    Log.d("Result", pdf_name + " ---- pdf_name");
                    if (pdf_name.equals("pdf")) {
                        String pdf_server_path = Constant.epibaseurl + Constant.pdfUploadAddress;
                        String get_pdf_server_path = "" + pdf_server_path;
                        // The upload runs in MultipartUploadActivity, which gets the content Uri
                        // as text, the display name, the form field name 'pdf' and the target URL;
                        // its result returns under code 211 with a 'response' extra.
                        Intent intent = new Intent(activity, MultipartUploadActivity.class);
                        intent.putExtra("filepath", pdf_uri.toString());
                        intent.putExtra("filename", result);
                        intent.putExtra("paramname", "pdf");
                        intent.putExtra("requesturl", get_pdf_server_path);
                        startActivityForResult(intent, 211);
                    }
                }

            }
        } else if (requestCode == 211 && data != null) {
            // The response must be JSON; a parse error is logged, the progress dialog is hidden
            // and nothing is saved.
            String pdf_server_path_Response = data.getExtras().getString("response");
            Log.d(TAG, "PDF = " + pdf_server_path_Response);
            try {
                JSONObject json_data = new JSONObject(pdf_server_path_Response);
                // An 'error' or 'h4' key, or an empty object, ends the flow without saving;
                // otherwise each 'pdf' entry whose success is '1' adds its filename.
                if (json_data.has("error") || json_data.has("h4")) {
                    hideProgressbar();
                } else if (json_data.length() == 0)
                    hideProgressbar();
                else {
                    JSONArray userFeed = json_data.getJSONArray("pdf");
                    if (userFeed.length() > 0) {
                        for (int i = 0; i < userFeed.length(); i++) {
                            json_data = userFeed.getJSONObject(i);
                            if (json_data.has("success")) {
                                if (json_data.getString("success").contentEquals("1")) {
                                    String name = json_data.getString("filename");
                                    arrayAttachId.add(name);
                                    Log.d(TAG, "" + name);
                                }
                            }
                        }
                    }
                    Log.d(TAG, "PDF TWO = " + arrayAttachId.size());
                    if (progressDialog != null && !progressDialog.isShowing() && !((Activity) context).isFinishing())
                        progressDialog.show();
                    Log.d(TAG, "PDF TWO");
                    // getPdf replaced arrayAttachId before the chooser opened, so this note holds
                    // the filenames from this upload only.
                    uploadPost();
                }
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                hideProgressbar();
            }
        }
    }

    /**
     * Uploads the docPaths entry at index lpcount by walking the list until the counter matches;
     * an index past the end does nothing. uploadPdf is set before the task starts so postPdf knows
     * which item it finished. Example with three Uris: index 0 posts the first, and postPdf then
     * calls this with 1 and later 2.
     */
    private void loopForuploadPdf(int lpcount) {
        int loop = 0;
        for (Uri pdffile : docPaths) {
            if (loop == lpcount) {
                try {
                    // Resolves the content Uri to a file path through the picker library; on
                    // URISyntaxException the dialog is hidden and, because break still runs, no
                    // upload starts and the chain ends.
                    String pdf_file = ContentUriUtils.INSTANCE.getFilePath(context, pdffile);
                    Log.d(TAG, "PDF file = " + pdf_file);
                    uploadPdf = loop;
                    File pdf = new File(pdf_file);
                    new postPdf(pdf).execute();
                } catch (URISyntaxException e) {
                    hideProgressbar();
                }
                break;
            }
            loop = loop + 1;
        }
    }

    /**
     * Saves the collected attachment filenames as one chat note joined with commas, so names a and
     * b become the notes value 'a,b'. The save listener then clears the input box and refetches
     * the thread.
     */
    private void uploadPost() {
        JSONArray json_array = new JSONArray();
        for (String s : arrayAttachId)
            json_array.put(s);
        String string_array = TextUtils.join(",", arrayAttachId);
        try {
            String doctype = Injection.getSharedPreference().getString("doctorid");
            dname = Injection.getSharedPreference().getString("dname");
            String code = Injection.getSharedPreference().getString("acode");
            JSONObject notifycallJson = new JSONObject();
            notifycallJson.put("code", code);
            notifycallJson.put("mrn", mrno);
            notifycallJson.put("followup_date", followupdate);
            notifycallJson.put("notes", string_array);
            new SaveAppointmentChat(context, account_id, notifycallJson, progressDialog, setSaveAppointmentChatStatusListener).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Array to string  = " + string_array);
    }

    /**
     * Short toast centred vertically, built from the popup_toast layout with msg as its only text.
     */
    private void setTextToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.toast_content);
        text.setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Opens the attachment panel when it is closed and closes it when it is open, going by isUp.
     */
    private void allowAttach() {
        if (isUp) {
            slideDown(ll_options);
        } else {
            slideUp(ll_options);
        }
    }

    /**
     * isUp is set first so other handlers see the new state at once; the panel then slides from
     * one panel-height below into place over 500 ms, and fillAfter keeps it at the end position.
     */
    public void slideUp(View option) {
        isUp = true;
        option.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, option.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        option.startAnimation(animate);
    }

    /**
     * isUp turns false at once, and setting GONE before the slide starts removes the panel from
     * the layout immediately, ahead of the 500 ms move down by its height.
     */
    public void slideDown(View option) {
        isUp = false;
        option.setVisibility(View.GONE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, option.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        option.startAnimation(animate);
    }

    /**
     * Image loader handed to the album library; both overloads end in one Glide request, the
     * AlbumFile one passing the file's path as the URL.
     */
    public class MediaLoader implements AlbumLoader {

        @Override
        public void load(ImageView imageView, AlbumFile albumFile) {
            load(imageView, albumFile.getPath());
        }

        @Override
        public void load(ImageView imageView, String url) {
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }
    }

    /**
     * Opens the album library's image picker for up to five images with camera capture, closing
     * the attachment panel first. The size filter and the result handler both read the size
     * through Constant.getFileSize and test its unit text.
     */
    private void ImageSelection() {
        if (isUp)
            slideDown(ll_options);
        Album.image(this) // Image selection.
                .multipleChoice()
                .camera(true)
                .columnCount(2)
                .selectCount(5)
                .widget(Widget.newDarkBuilder(this)
                        .title(getResources().getString(R.string.image))
                        .build())
                .filterSize(new Filter<Long>() {
                    @Override
                    public boolean filter(Long size) {
                        // Returns true when the size text holds none of the B, K, KB and MB
                        // markers, or is in MB at 10 or more; every other size gives false.
                        // Example: a text of '12.5 MB' loses 'MB', parses as 12.5 and gives true,
                        // while '850 KB' gives false because it is not in MB.
                        String selected_size = Constant.getFileSize(size);
                        if (selected_size.contains("B") || selected_size.contains("K") || selected_size.contains("KB") || selected_size.contains("MB")) {
                            if (selected_size.contains("MB")) {
                                selected_size = selected_size.replace("MB", "").trim();
                                Float maxsize = Float.valueOf(selected_size);
                                Log.d(TAG, "Below SIZE = " + maxsize);
                                if (maxsize >= 10)
                                    return true;
                                else
                                    return false;
                            } else
                                return false;
                        } else
                            return true;
                    }
                })
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        // A new selection starts a new batch of filenames, so names from an
                        // earlier batch are not saved again.
                        arrayAttachId.clear();
                        if (result.size() > 0) {
                            // Images above 10 MB are marked first and removed afterwards; a size
                            // of exactly 10 MB stays in the list.
                            ArrayList<Integer> arrayInt = new ArrayList<>();
                            for (int i = 0; i < result.size(); i++) {
                                String selected_size = Constant.getFileSize(result.get(i).getSize());
                                if (selected_size.contains("B") || selected_size.contains("K") || selected_size.contains("KB") || selected_size.contains("MB")) {
                                    if (selected_size.contains("MB")) {
                                        selected_size = selected_size.replace("MB", "").trim();
                                        Float maxsize = Float.valueOf(selected_size);
                                        Log.d(TAG, "Below SIZE = " + maxsize);
                                        if (10 < maxsize)
                                            arrayInt.add(i);
                                    }
                                }
                            }
                            // Removal runs from the highest marked index down so earlier indexes
                            // stay valid: with 1 and 3 marked, 3 goes before 1. The (int) cast
                            // picks remove(int index), not remove(Object), which would search for
                            // an equal Integer element instead.
                            for (int k = arrayInt.size() - 1; k >= 0; k--)
                                result.remove((int) arrayInt.get(k));
                            if (result.size() > 0) {
                                if (progressDialog != null && !progressDialog.isShowing() && !((Activity) context).isFinishing())
                                    progressDialog.show();
                                // Uploads run one after another from position 0; each PostImage
                                // completion schedules the next position.
                                loopForUploadImages(result, 0);
                            }
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(String result) {

                    }
                })
                .start();
    }

    /**
     * Starts the PostImage upload for one position; a position past the end does nothing. With no
     * connection a toast is shown and the chain stops there, leaving the progress dialog as it is.
     */
    private void loopForUploadImages(ArrayList<AlbumFile> albumFile, int postion) {
        if (postion < albumFile.size()) {
            if (!isInternetPresent())
                setTextToast(getResources().getString(R.string.nointernet));
            else
                new PostImage(new File(albumFile.get(postion).getPath()), postion, albumFile).execute();
        }
    }

    /**
     * Uploads one image and then either saves the collected names, when it held the last position,
     * or schedules the next position after five seconds. albumFiles and incrementInt travel with
     * the task so each run knows its place in the batch.
     */
    public class PostImage extends AsyncTask<String, String, String> {
        File imageFile = null;
        int incrementInt = 0, statusCode = 0;
        ArrayList<AlbumFile> albumFiles = null;

        public PostImage(File fp, int pos, ArrayList<AlbumFile> files) {
            imageFile = fp;
            incrementInt = pos;
            albumFiles = files;
        }

        /**
         * Posts the file as multipart field 'photo' with type image/jpeg and its own name, keeping
         * the status code for onPostExecute. On IOException the response stays null and statusCode
         * stays 0, which onPostExecute takes as a failure.
         */
        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            try {
                int isTest = Injection.getSharedPreference().getInt("apimode");
                HttpPost httppost = new HttpPost(Constant.epibaseurl + Constant.lorverioApi + Constant.image_api);
                Log.d(TAG, "Post Image API = " + Constant.epibaseurl + Constant.lorverioApi + Constant.image_api);
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                FileInputStream fis = new FileInputStream(imageFile);
                InputStreamBody inputStreamBody = new InputStreamBody(fis, "image/jpeg", imageFile.getName());
                builder.addPart("photo", inputStreamBody);
                httppost.setEntity(builder.build());
                org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
                HttpResponse resp = httpClient.execute(httppost);
                Log.d(TAG, "Post Image Staus code  = " + resp.getStatusLine().getStatusCode());
                statusCode = resp.getStatusLine().getStatusCode();
                response = EntityUtils.toString(resp.getEntity());
                Log.d(TAG, "Post Image Resp  = " + response);
            } catch (IOException e) {
                hideProgressbar();
                Log.e(TAG, "" + e.getMessage());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A non-200 status, including 0 after an IOException, or a null body ends the chain
            // without scheduling the next upload: the error popup is shown, and the progress
            // dialog is hidden only when this was the last position.
            if (statusCode == 200) {
                if (response != null) {
                    try {
                        Log.i(TAG, "Post Image Output = " + response);
                        JSONObject json_data = new JSONObject(response);
                        // An empty JSON object shows the error popup but still falls through to
                        // the chaining below, so the remaining images are still uploaded.
                        if (json_data.length() == 0) {
                            if (albumFiles.size() - 1 == incrementInt)
                                hideProgressbar();
                            showErrorMessagePopup();
                        } else {
                            // Expected shape: an 'image' array whose entries carry 'success' and
                            // 'filename'; only entries with success '1' add their filename.
                            JSONArray userFeed = json_data.getJSONArray("image");
                            if (userFeed.length() > 0) {
                                for (int i = 0; i < userFeed.length(); i++) {
                                    json_data = userFeed.getJSONObject(i);
                                    if (json_data.has("success")) {
                                        if (json_data.getString("success").contentEquals("1")) {
                                            String name = json_data.getString("filename");
                                            arrayAttachId.add(name);
                                            Log.d(TAG, "Image Name = " + name);
                                        }
                                    }
                                }
                            }
                        }
                        Log.d(TAG, "For Loop Length = " + incrementInt);
                        Log.d(TAG, " Album Size = " + albumFiles.size());
                        // After the last position the collected names are saved as one note, but
                        // only when the data-stream client exists and at least one upload
                        // succeeded; otherwise nothing is saved.
                        if ((albumFiles.size() - 1) == incrementInt) {
                            if (mPubnub_DataStream != null && arrayAttachId.size() > 0) {
                                JSONArray json_array = new JSONArray();
                                for (String s : arrayAttachId)
                                    json_array.put(s);
                                String string_array = TextUtils.join(",", arrayAttachId);
                                try {
                                    doctorEmail = Injection.getSharedPreference().getString("demail");
                                    dname = Injection.getSharedPreference().getString("dname");
                                    String devmode = Injection.getSharedPreference().getString("devmode");
                                    String doctype = Injection.getSharedPreference().getString("doctorid");
                                    String code = Injection.getSharedPreference().getString("acode");
                                    JSONObject notifycallJson = new JSONObject();
                                    notifycallJson.put("code", code);
                                    notifycallJson.put("mrn", mrno);
                                    notifycallJson.put("followup_date", followupdate);
                                    notifycallJson.put("notes", string_array);
                                    new SaveAppointmentChat(context, account_id, notifycallJson, progressDialog, setSaveAppointmentChatStatusListener).execute();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.d(TAG, "Array to string  = " + string_array);
                            }
                        } else if (incrementInt < albumFiles.size()) {
                            // Earlier positions schedule the next one after 5000 ms on a Handler
                            // bound to the UI thread; the increment happens inside the runnable,
                            // so position 0 of three leads to 1 after five seconds, then to 2.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    incrementInt = incrementInt + 1;
                                    loopForUploadImages(albumFiles, incrementInt);
                                }
                            }, 5000);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "" + e.getMessage());
                        hideProgressbar();
                    }
                } else {
                    if (albumFiles.size() - 1 == incrementInt)
                        hideProgressbar();
                    showErrorMessagePopup();
                }
            } else {
                if (albumFiles.size() - 1 == incrementInt)
                    hideProgressbar();
                showErrorMessagePopup();
            }
        }
    }

    /**
     * Starts a PDF pick with a new filename list. On Android 11 (R) and later it opens the system
     * chooser for one application/pdf item; on older versions it opens the file-picker library for
     * up to ten PDFs with docPaths preselected. Either result arrives in onActivityResult.
     */
    private void getPdf(View v) {
        arrayAttachId = new ArrayList<>();
        arrayAttachId.clear();
        Constant.hideSoftKeyboard(activity, v);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String[] mimeTypes = {"application/pdf"};
            Intent pdf_imageintent = new Intent(Intent.ACTION_GET_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                pdf_imageintent.setType(mimeTypes[0]);
                pdf_imageintent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            } else {
                String mimeTypesStr = "";
                for (int k = 0; k < 1; k++) {
                    mimeTypesStr += mimeTypes[k] + "|";
                }
                pdf_imageintent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
            }
            // Single selection, so the chooser result carries one Uri in getData, which
            // onActivityResult reads.
            pdf_imageintent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            pdf_imageintent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(pdf_imageintent, "ChooseFile"), REQUEST_GALLERY_IMAGE);
            // Returns here so the library picker below opens only on versions before R.
            return;
        }
        String[] pdfPath = new String[1];
        pdfPath[0] = "pdf";
        // The picker gets 'pdf' as its only extension under a PDF file type, sorts documents by
        // name and allows select-all; its selection comes back to onActivityResult as a Uri list.
        FilePickerBuilder.getInstance().setMaxCount(10)
                .setSelectedFiles(docPaths)
                .setActivityTitle("Please select Pdf")
                .enableDocSupport(true)
                .enableSelectAll(true)
                .addFileSupport("PDF", pdfPath, R.drawable.dialog_pdf)
                .sortDocumentsBy(SortingTypes.NAME)
                .setButtonTitle("Done")
                .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .pickFile(activity);
    }

    /**
     * Uploads one file from docPaths and continues the chain through the activity's uploadPdf
     * index: after the last index it calls uploadPost, otherwise it waits two seconds and uploads
     * the next one.
     */
    public class postPdf extends AsyncTask<String, String, String> {
        File pdfFile = null;
        int statusCode = 0;

        public postPdf(File fp) {
            pdfFile = fp;
        }

        /**
         * Multipart in browser-compatible mode with field 'pdf', type application/pdf and the
         * file's own name; an IOException leaves statusCode at 0 and the response null.
         */
        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            try {
                HttpPost httppost = new HttpPost(Constant.epibaseurl + Constant.lorverioApi + Constant.pdf_api);
                Log.d(TAG, "Post pdf API = " + Constant.lorverioApi + Constant.pdf_api);
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                FileInputStream fis = new FileInputStream(pdfFile);
                InputStreamBody inputStreamBody = new InputStreamBody(fis, "application/pdf", pdfFile.getName());
                builder.addPart("pdf", inputStreamBody);
                httppost.setEntity(builder.build());
                org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
                HttpResponse resp = httpClient.execute(httppost);
                Log.d(TAG, "Post PDF Staus code  = " + resp.getStatusLine().getStatusCode());
                statusCode = resp.getStatusLine().getStatusCode();
                response = EntityUtils.toString(resp.getEntity());
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                hideProgressbar();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A non-200 status or a null body hides the dialog and stops the chain; nothing is
            // saved for this batch.
            if (statusCode == 200) {
                if (response != null) {
                    Log.d(TAG, "PDF Upload Output = " + response);
                    try {
                        JSONObject json_data = null;
                        json_data = new JSONObject(response);
                        // An 'error' or 'h4' key or an empty object adds no filename and hides the
                        // dialog, yet still reaches the chaining below, so later files are still
                        // posted.
                        if (json_data.has("error") || json_data.has("h4"))
                            hideProgressbar();
                        else {
                            if (json_data.length() == 0)
                                hideProgressbar();
                            else {
                                JSONArray userFeed = json_data.getJSONArray("pdf");
                                if (userFeed.length() > 0) {
                                    for (int i = 0; i < userFeed.length(); i++) {
                                        json_data = userFeed.getJSONObject(i);
                                        if (json_data.has("success")) {
                                            if (json_data.getString("success").contentEquals("1")) {
                                                String name = json_data.getString("filename");
                                                arrayAttachId.add(name);
                                                Log.d(TAG, "" + name);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        Log.d(TAG, " uploadInt = " + uploadPdf);
                        Log.d(TAG, " array size = " + docPaths.size());
                        // Example with three files: uploadPdf 0 and 1 schedule the next upload,
                        // while 2 equals the size minus one and saves; with one file the first
                        // result saves at once.
                        if ((docPaths.size() - 1) == uploadPdf)
                            uploadPost();
                        else if (uploadPdf < docPaths.size()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    uploadPdf = uploadPdf + 1;
                                    loopForuploadPdf(uploadPdf);
                                }
                            }, 2000);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "" + e.getMessage());
                        hideProgressbar();
                    }
                } else
                    hideProgressbar();
            } else
                hideProgressbar();
        }
    }

    /**
     * Same flow as ImageSelection for up to five videos, with camera capture, a 20 MB limit in
     * both the filter and the result handler, and PostVideo doing the uploads.
     */
    private void VideoSelection() {
        if (isUp)
            slideDown(ll_options);
        Album.video(this)
                .multipleChoice()
                .columnCount(2)
                .selectCount(5)
                .widget(Widget.newDarkBuilder(this)
                        .title(getResources().getString(R.string.video))
                        .build())
                .filterSize(new Filter<Long>() {
                    @Override
                    public boolean filter(Long size) {
                        // True when no unit marker is found or an MB size is 20 or more; for
                        // example a text of '25 MB' gives true and '800 KB' gives false.
                        String selected_size = Constant.getFileSize(size);
                        if (selected_size.contains("B") || selected_size.contains("K") || selected_size.contains("KB") || selected_size.contains("MB"))
                            if (selected_size.contains("MB")) {
                                selected_size = selected_size.replace("MB", "").trim();
                                Float maxsize = Float.valueOf(selected_size);
                                return maxsize >= 20;
                            } else
                                return false;
                        else
                            return true;
                    }
                })
                .camera(true)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        arrayAttachId.clear();
                        if (result.size() > 0) {
                            ArrayList<Integer> arrayInt = new ArrayList<>();
                            for (int i = 0; i < result.size(); i++) {
                                String selected_size = Constant.getFileSize(result.get(i).getSize());
                                if (selected_size.contains("B") || selected_size.contains("K") || selected_size.contains("KB") || selected_size.contains("MB")) {
                                    if (selected_size.contains("MB")) {
                                        selected_size = selected_size.replace("MB", "").trim();
                                        Float maxsize = Float.valueOf(selected_size);
                                        Log.d(TAG, "Below SIZE = " + maxsize);
                                        // Videos above 20 MB are marked for removal; a size of
                                        // exactly 20 MB stays in the list.
                                        if (20 < maxsize)
                                            arrayInt.add(i);
                                    }
                                }
                            }
                            // Removal runs from the highest marked index down so the remaining
                            // indexes still point at the right items; the (int) cast selects
                            // removal by index.
                            for (int k = arrayInt.size() - 1; k >= 0; k--)
                                result.remove((int) arrayInt.get(k));
                            if (result.size() > 0) {
                                if (progressDialog != null && !progressDialog.isShowing() && !((Activity) context).isFinishing())
                                    progressDialog.show();
                                loopForUploadVideos(result, 0);
                            }
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(String result) {

                    }
                })
                .start();
    }

    /**
     * Starts the PostVideo upload for one position, or shows the no-connection toast and stops the
     * chain; a position past the end does nothing.
     */
    private void loopForUploadVideos(ArrayList<AlbumFile> albumFile, int postion) {
        if (postion < albumFile.size()) {
            if (!isInternetPresent())
                setTextToast(getResources().getString(R.string.nointernet));
            else
                new PostVideo(new File(albumFile.get(postion).getPath()), postion, albumFile).execute();
        }
    }

    /**
     * Uploads one video as multipart field 'video' with type video/mp4 and chains the next
     * position after five seconds, in the same way as PostImage.
     */
    public class PostVideo extends AsyncTask<String, String, String> {
        File videoStirng = null;
        int incrementInt = 0, statusCode = 0;
        ArrayList<AlbumFile> albumFiles = null;

        public PostVideo(File fp, int pos, ArrayList<AlbumFile> files) {
            videoStirng = fp;
            incrementInt = pos;
            albumFiles = files;
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            try {
                int isTest = Injection.getSharedPreference().getInt("apimode");
                HttpPost httppost = new HttpPost(Constant.epibaseurl + Constant.lorverioApi + Constant.video_api);
                Log.d(TAG, "Post video API = " + Constant.lorverioApi + Constant.video_api);
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                FileInputStream fis = new FileInputStream(videoStirng);
                InputStreamBody inputStreamBody = new InputStreamBody(fis, "video/mp4", videoStirng.getName());
                builder.addPart("video", inputStreamBody);
                httppost.setEntity(builder.build());
                org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
                HttpResponse resp = httpClient.execute(httppost);
                Log.d(TAG, "Post Video Staus code  = " + resp.getStatusLine().getStatusCode());
                statusCode = resp.getStatusLine().getStatusCode();
                response = EntityUtils.toString(resp.getEntity());
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                hideProgressbar();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (statusCode == 200) {
                if (response != null) {
                    try {
                        Log.i(TAG, "Post Video Output = " + response);
                        JSONObject json_data = new JSONObject(response);
                        // An empty object shows the popup but still falls through to the chaining
                        // below, so later videos are still uploaded.
                        if (json_data.length() == 0) {
                            if (albumFiles.size() - 1 == incrementInt)
                                hideProgressbar();
                            showErrorMessagePopup();
                        } else {
                            JSONArray userFeed = json_data.getJSONArray("video");
                            if (userFeed.length() > 0) {
                                for (int i = 0; i < userFeed.length(); i++) {
                                    json_data = userFeed.getJSONObject(i);
                                    if (json_data.has("success")) {
                                        if (json_data.getString("success").contentEquals("1")) {
                                            String name = json_data.getString("filename");
                                            arrayAttachId.add(name);
                                            Log.d(TAG, "Video File name = " + name);
                                        } else {
                                            setTextToast("Unable to Upload Video.");
                                            hideProgressbar();
                                        }
                                    }
                                }
                            }
                        }
                        Log.d(TAG, "For Loop Length = " + incrementInt);
                        Log.d(TAG, " Album Size = " + albumFiles.size());
                        // After the last position the names are saved as one note, which needs the
                        // data-stream client and at least one collected filename.
                        if (albumFiles.size() - 1 == incrementInt) {
                            if (mPubnub_DataStream != null && arrayAttachId.size() > 0) {
                                JSONArray json_array = new JSONArray();
                                for (String s : arrayAttachId)
                                    json_array.put(s);
                                String string_array = TextUtils.join(",", arrayAttachId);
                                try {
                                    doctorEmail = Injection.getSharedPreference().getString("demail");
                                    dname = Injection.getSharedPreference().getString("dname");
                                    String devmode = Injection.getSharedPreference().getString("devmode");
                                    String doctype = Injection.getSharedPreference().getString("doctorid");
                                    String code = Injection.getSharedPreference().getString("acode");
                                    JSONObject notifycallJson = new JSONObject();
                                    notifycallJson.put("code", code);
                                    notifycallJson.put("mrn", mrno);
                                    notifycallJson.put("followup_date", followupdate);
                                    notifycallJson.put("notes", string_array);
                                    new SaveAppointmentChat(context, account_id, notifycallJson, progressDialog, setSaveAppointmentChatStatusListener).execute();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (incrementInt < albumFiles.size()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    incrementInt = incrementInt + 1;
                                    loopForUploadVideos(albumFiles, incrementInt);
                                }
                            }, 5000);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "" + e.getMessage());
                        hideProgressbar();
                    }
                } else {
                    // Unlike PostImage, a null body or a non-200 status here always hides the
                    // dialog, whatever the position, and no next upload is scheduled.
                    hideProgressbar();
                    showErrorMessagePopup();
                }
            } else {
                hideProgressbar();
                showErrorMessagePopup();
            }
        }
    }

    /**
     * Builds the data-stream client once, with channelPat as uuid and TLS on, and subscribes it to
     * that channel. Its listener ignores status and presence events; every message, whatever it
     * holds, triggers a full refetch of the thread.
     */
    private void initPubNub() {
        if (mPubnub_DataStream == null) {
            PNConfiguration pnConfiguration = new PNConfiguration();
            pnConfiguration.setPublishKey(Constant.pubnub_publishkey);
            pnConfiguration.setSubscribeKey(Constant.pubnub_subscribekey);
            pnConfiguration.setUuid(channelPat);
            pnConfiguration.setSecure(true);
            mPubnub_DataStream = new PubNub(pnConfiguration);
            mPubnub_DataStream.subscribe().channels(Arrays.asList(channelPat)).execute();
            mPubnub_DataStream.addListener(new SubscribeCallback() {
                @Override
                public void status(PubNub pubnub, PNStatus status) {
                }

                @Override
                public void message(PubNub pubnub, final PNMessageResult message) {
                    // The message body is only logged; the refetch uses the stored appointment
                    // code and Constant.patid, not the message content.
                    Log.d(TAG, "Doctor Message = " + message.getMessage());
                    try {
                        String code = Injection.getSharedPreference().getString("acode");
                        JSONObject getVideoconferencedoctorjson = new JSONObject();
                        getVideoconferencedoctorjson.put("code", code);
                        getVideoconferencedoctorjson.put("mrn", Constant.patid);
                        new GetAppointmentChat(context, account_id, getAppointmentChatListener, getVideoconferencedoctorjson).execute();
                    } catch (Exception e) {
                    }

                }

                @Override
                public void presence(PubNub pubnub, PNPresenceEventResult presence) {
                }
            });
        }
    }

    /**
     * Shows a one-button dialog with a fixed connection warning through the static activity. The
     * dialog is stored in the static alertDialog, and the button handlers dismiss the dialog that
     * field holds at tap time.
     */
    public static void showErrorMessagePopup() {
        String demail = Injection.getSharedPreference().getString("demail");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alertdialog, null);
        builder.setView(dialogView);
        Reculartextview alertTitle = (Reculartextview) dialogView.findViewById(R.id.rtv_message);
        Recularbutton btn_negative = (Recularbutton) dialogView.findViewById(R.id.btnnegative);
        Recularbutton btn_positive = (Recularbutton) dialogView.findViewById(R.id.btnpositive);
        RelativeLayout rl_negative = (RelativeLayout) dialogView.findViewById(R.id.rl_negative);
        RelativeLayout rl_positive = (RelativeLayout) dialogView.findViewById(R.id.rl_positive);
        // The negative button's container is hidden, leaving only the OK button visible.
        rl_negative.setVisibility(View.GONE);
        alertTitle.setText("Check Internet Signal Strength!!!");
        btn_positive.setText(activity.getResources().getString(R.string.ok));
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        // Not cancelable, so touching outside or pressing back does not close it; the key listener
        // returns false and so leaves key handling to the dialog.
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                return false;
            }
        });
        if (!alertDialog.isShowing())
            alertDialog.show();
    }

    /**
     * Subscribes the static video-status client to 'room_' + doctor email + '_' + doctor id, both
     * read from preferences. It needs activity set, which onCreate does before calling it.
     */
    public static void initVideoCallStatusPubnub() {
        // The dialog is hidden again as soon as the subscribe is requested, since PubNub subscribe
        // runs asynchronously and this method does not wait for it.
        showProgressbar(activity, "Please Wait!!", 0);
        String demail = Injection.getSharedPreference().getString("demail");
        String doctorid = Injection.getSharedPreference().getString("doctorid");
        String channel = "room_" + demail + "_" + doctorid;
        initPubNubsVideoCallStatus(channel);
        initChannelVideoCallStatus(Arrays.asList(channel));
        hideProgressbar();
    }

    /**
     * Adds presence events to the data-stream subscription and queries here-now for the same
     * channels; initPubNub must have created the client first.
     */
    private final void initChannels(List<String> channels) {
        mPubnub_DataStream.subscribe().channels(channels).withPresence().execute();
        mPubnub_DataStream.hereNow()
                .channels(channels)
                .async(new PNCallback<PNHereNowResult>() {
                    public void onResponse(final PNHereNowResult result, final PNStatus status) {
                        if (status.isError()) {
                            return;
                        }
                    }
                });
    }

    /**
     * Creates the static video-status client with the room channel as uuid and TLS on, and
     * subscribes it. Each message is parsed as JSON on the UI thread, and only events from source
     * 'engine' whose text contains mrno change the screen.
     */
    private static final void initPubNubsVideoCallStatus(final String channel) {
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setPublishKey(Constant.pubnub_publishkey);
        pnConfiguration.setSubscribeKey(Constant.pubnub_subscribekey);
        pnConfiguration.setUuid(channel);
        pnConfiguration.setSecure(true);
        Log.d("channelname", channel);
        mPubnub_VideoCallStatus = new PubNub(pnConfiguration);
        mPubnub_VideoCallStatus.subscribe().channels(Arrays.asList(channel)).execute();
        mPubnub_VideoCallStatus.addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult message) {
                try {
                    Log.d("message_val", "message " + message.getMessage());
                    String demail = Injection.getSharedPreference().getString("demail");
                    // PubNub delivers callbacks on its own threads, so the view changes are posted
                    // through the static activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("dbg", "30");
                            try {
                                // The payload is turned into text with String.valueOf and parsed;
                                // a payload that is not a JSON object only prints a stack trace.
                                JSONObject administratorObj = new JSONObject(String.valueOf(message.getMessage()));
                                if (administratorObj.has("source")) {
                                    // The source is trimmed and its spaces removed before
                                    // comparing, so ' engine ' and 'eng ine' both match 'engine'.
                                    if (administratorObj.getString("source").trim().replace(" ", "").equals("engine")) {
                                        // mrno must appear inside the message text to tie the
                                        // event to this patient; the phrase 'joined the video
                                        // call' or 'left the video call' then decides the new
                                        // state.
                                        if (administratorObj.has("message") && administratorObj.getString("message").contains(mrno)) {
                                            try {
                                                // Joined: hide the notify button, show and enable
                                                // the join button in white text on the curved
                                                // background, clear the wait text and start the
                                                // blink.
                                                if (administratorObj.getString("message").contains("joined the video call")) {
                                                    btnNotify.setVisibility(View.GONE);
                                                    btn_join.setBackgroundResource(R.drawable.buttoncurve);
                                                    btn_join.setVisibility(View.VISIBLE);
                                                    btn_join.setTextColor(activity.getResources().getColor(R.color.white));
                                                    btn_join.setEnabled(true);
                                                    tvDrWait.setText("");
                                                    // Alpha from 0 to 1 over 300 ms after a 20 ms
                                                    // offset, reversing with no end, makes the join
                                                    // button blink until clearAnimation runs in the left
                                                    // branch.
                                                    Animation anim = new AlphaAnimation(0.0f, 1.0f);
                                                    anim.setDuration(300); //You can manage the time of the blink with this parameter
                                                    anim.setStartOffset(20);
                                                    anim.setRepeatMode(Animation.REVERSE);
                                                    anim.setRepeatCount(Animation.INFINITE);
                                                    btn_join.startAnimation(anim);
                                                } else if (administratorObj.getString("message").contains("left the video call")) {
                                                    // Left: stop the blink, show the notify button again
                                                    // and hide the join button, which stays enabled for
                                                    // the next join event.
                                                    btn_join.clearAnimation();
                                                    btnNotify.setVisibility(View.VISIBLE);
                                                    btn_join.setBackgroundResource(R.drawable.buttoncurve);
                                                    btn_join.setVisibility(View.GONE);
                                                    btn_join.setTextColor(activity.getResources().getColor(R.color.white));
                                                    btn_join.setEnabled(true);
                                                    tvDrWait.setText("");
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (org.apache.http.ParseException e) {
                    e.printStackTrace();
                    Log.d("msg", String.valueOf(e));
                }
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {
                Log.d(TAG, "presence " + presence.toString());
            }
        });
    }

    /**
     * Adds presence events to the video-status subscription and queries here-now;
     * initPubNubsVideoCallStatus must have created the static client first.
     */
    private static final void initChannelVideoCallStatus(List<String> channels) {
        mPubnub_VideoCallStatus.subscribe().channels(channels).withPresence().execute();
        mPubnub_VideoCallStatus.hereNow()
                .channels(channels)
                .async(new PNCallback<PNHereNowResult>() {
                    public void onResponse(final PNHereNowResult result, final PNStatus status) {
                        if (status.isError()) {
                            return;
                        }
                    }
                });
    }

    /**
     * Same dialog as showErrorMessagePopup but with the caller's text and the negative button
     * itself hidden; it also replaces the dialog held in the static alertDialog.
     */
    public static void showMessage(String message) {
        String demail = Injection.getSharedPreference().getString("demail");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alertdialog, null);
        builder.setView(dialogView);
        Reculartextview alertTitle = (Reculartextview) dialogView.findViewById(R.id.rtv_message);
        Recularbutton btn_negative = (Recularbutton) dialogView.findViewById(R.id.btnnegative);
        Recularbutton btn_positive = (Recularbutton) dialogView.findViewById(R.id.btnpositive);
        RelativeLayout rl_negative = (RelativeLayout) dialogView.findViewById(R.id.rl_negative);
        RelativeLayout rl_positive = (RelativeLayout) dialogView.findViewById(R.id.rl_positive);
        rl_negative.setVisibility(View.GONE);
        alertTitle.setText(message);
        btn_positive.setText(activity.getResources().getString(R.string.ok));
        btn_negative.setVisibility(View.GONE);
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                return false;
            }
        });
        if (!alertDialog.isShowing())
            alertDialog.show();
    }

    public static void connectVideoCall(String aPiKey, String sesSionId, String token, String gender, String name, String mrNo) {
        if (isInternetPresent()) {
            String doctorid = Injection.getSharedPreference().getString("doctorid");
            String demail = Injection.getSharedPreference().getString("demail");
            String session = Injection.getSharedPreference().getString("token");
            Log.d("patdetails0", gender + " , " + name + " , " + aPiKey + " , " + token + " , " + sesSionId);
        }
    }

    /**
     * Renders consultMessageList. Each getView call inflates a new row for the known message
     * types, picks the layout from messageType and sender and the content block from substrings of
     * the message text, and writes the activity's username field for the name label.
     */
    public class ConsultAdapter extends BaseAdapter {
        private Context context;
        /**
         * Handler created with the adapter on the UI thread and used to poll audio progress every
         * 100 ms.
         */
        private Handler mHandler;
        private ArrayList<Consultation> mConvList;
        /**
         * Set to true when the current clip finishes so the progress runnables stop; play and
         * pause set it back to false.
         */
        private boolean booAllow = false;
        private ImageView iv_play;

        public ConsultAdapter(Context context, ArrayList<Consultation> list) {

            mHandler = new Handler();
            this.context = context;
            mConvList = list;
        }

        @Override
        public int getCount() {
            return mConvList.size();
        }

        @Override
        public Consultation getItem(int i) {
            return mConvList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Consultation nc = getItem(i);
            Log.d("senderemails", nc.getSender() + " , " + nc.getMessageType() + "," + doctorEmail);
            // The type test ignores spaces and case, so ' Message ' counts as 'message'. Message
            // rows from sender 'nurse' use the sent layout, and rows from every other sender the
            // received layout.
            if (nc.getMessageType().replace(" ", "").toLowerCase().trim().equals("message")) {
                if (nc.getSender().equals("nurse")) {
                    Log.d("senderemails1", nc.getSender() + " , " + doctorEmail);
                    view = LayoutInflater.from(context).inflate(R.layout.chat_item_sent, null);
                    // username is a field of the activity, rewritten for each row and read further
                    // down to fill the name label of this row.
                    username = "Nurse";
                } else {
                    Log.d("senderemails2", nc.getSender() + " , " + doctorEmail);
                    view = LayoutInflater.from(context).inflate(R.layout.chat_item_rcv, null);
                    username = "Doctor";
                }
            } else if (nc.getMessageType().replace(" ", "").toLowerCase().trim().equals("log")) {
                // Date rows use the log layout with an empty name; their text is the display date
                // placed in the message by the chat listener.
                view = LayoutInflater.from(context).inflate(R.layout.chat_item_log, null);
                username = "";
            } else if (nc.getMessageType().replace(" ", "").toLowerCase().trim().equals("complaints")) {
                // 'complaints' rows use the received layout labelled with the patient name from
                // the intent.
                view = LayoutInflater.from(context).inflate(R.layout.chat_item_rcv, null);
                username = patname;
            }
            // A fresh holder is filled on every call and not kept as a view tag, so nothing
            // carries over between rows or calls.
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.rl_img = (RelativeLayout) view.findViewById(R.id.chat_rlimg);
            viewHolder.ll_txt = (LinearLayout) view.findViewById(R.id.chat_llmsg);
            viewHolder.ll_pdf = (LinearLayout) view.findViewById(R.id.chat_llpdf);
            viewHolder.rl_aud = (RelativeLayout) view.findViewById(R.id.chat_rlaud);
            viewHolder.iv_pdf = (ImageView) view.findViewById(R.id.chat_ivpdf);
            viewHolder.tv_pdfdate = (TextView) view.findViewById(R.id.chat_tvpdfdate);
            viewHolder.tv_msg = (TextView) view.findViewById(R.id.chat_tvmsg);
            viewHolder.tv_msgdate = (TextView) view.findViewById(R.id.chat_tvmsgdate);
            viewHolder.tv_imgdate = (TextView) view.findViewById(R.id.chat_tvimgdate);
            viewHolder.iv_images = (ImageView) view.findViewById(R.id.chat_ivimg);
            viewHolder.iv_play = (ImageView) view.findViewById(R.id.chat_ivplay);
            viewHolder.tv_drname = (TextView) view.findViewById(R.id.chat_tvdrname);
            viewHolder.rl_audcontain = (RelativeLayout) view.findViewById(R.id.chat_rlaudcontain);
            viewHolder.rl_audcontain1 = (RelativeLayout) view.findViewById(R.id.chat_rlaudcontain1);
            viewHolder.rl_audcontain2 = (RelativeLayout) view.findViewById(R.id.chat_rlaudcontain2);
            viewHolder.tv_auddate = (TextView) view.findViewById(R.id.chat_tvauddate);
            viewHolder.seekbar = (SeekBar) view.findViewById(R.id.chat_seekbar);
            viewHolder.tv_currentDuration = (TextView) view.findViewById(R.id.chat_tvCurrentDuration);
            viewHolder.tv_totalDuration = (TextView) view.findViewById(R.id.chat_tvTotalDuration);
            viewHolder.btn_play = (Button) view.findViewById(R.id.chat_btnplayaud);
            viewHolder.btn_pause = (Button) view.findViewById(R.id.chat_btnpauseaud);
            // Content is chosen by substring in this order: audio ('.wav' or '.ogg'), 'img_',
            // 'vid_', '.pdf', then plain text, so text matching two tests takes the earlier one;
            // 'img_a.pdf' is drawn as an image.
            if (nc.getMsg().contains(".wav") || nc.getMsg().contains(".ogg")) {
                viewHolder.rl_aud.setVisibility(View.VISIBLE);
                viewHolder.rl_img.setVisibility(View.GONE);
                viewHolder.ll_txt.setVisibility(View.GONE);
                viewHolder.ll_pdf.setVisibility(View.GONE);
                viewHolder.tv_auddate.setText(nc.getTimestamp());
                viewHolder.rl_audcontain.setVisibility(View.VISIBLE);
                viewHolder.rl_audcontain1.setVisibility(View.GONE);
                viewHolder.rl_audcontain2.setVisibility(View.VISIBLE);
                // Pause stops playback if it is running, restores the idle controls and clears the
                // shared player reference, so the next play tap builds a new player that starts
                // from the beginning.
                viewHolder.btn_pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaplayer != null && mediaplayer.isPlaying())
                            mediaplayer.pause();
                        viewHolder.btn_pause.setVisibility(View.GONE);
                        viewHolder.btn_play.setVisibility(View.VISIBLE);
                        viewHolder.tv_currentDuration.setVisibility(View.GONE);
                        viewHolder.tv_totalDuration.setVisibility(View.GONE);
                        viewHolder.rl_audcontain1.setVisibility(View.GONE);
                        viewHolder.rl_audcontain2.setVisibility(View.VISIBLE);
                        booAllow = false;
                        mediaplayer = null;
                    }
                });
                viewHolder.btn_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Play does nothing while any row's player is active, since mediaplayer is
                        // shared by every row.
                        if (mediaplayer == null) {
                            mediaplayer = new MediaPlayer();
                            viewHolder.btn_pause.setVisibility(View.VISIBLE);
                            viewHolder.btn_play.setVisibility(View.GONE);
                            viewHolder.rl_audcontain1.setVisibility(View.VISIBLE);
                            viewHolder.rl_audcontain2.setVisibility(View.GONE);
                            setplay();
                        }
                    }

                    // Streams the clip from the base URL plus the message text; prepare blocks
                    // until the source is ready, then playback starts, the completion listener is
                    // set and a 100 ms progress poll begins. Each of the four caught errors is
                    // logged and hides the progress dialog.
                    private void setplay() {
                        try {
                            String audio_basepath = Constant.epibaseurl + Constant.lorverioApi + Constant.audioBasePath + nc.getMsg();
                            Log.d(TAG, "TAG NOT NULL PLAY - " + audio_basepath);
                            mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaplayer.setDataSource(audio_basepath);
                            mediaplayer.prepare();
                            mediaplayer.start();
                            booAllow = false;
                            // Completion restores the idle controls, sets booAllow so the poll
                            // stops, and clears mediaplayer so the next play tap can build a new
                            // player.
                            mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    viewHolder.btn_pause.setVisibility(View.GONE);
                                    viewHolder.btn_play.setVisibility(View.VISIBLE);
                                    viewHolder.rl_audcontain1.setVisibility(View.GONE);
                                    viewHolder.rl_audcontain2.setVisibility(View.VISIBLE);
                                    booAllow = true;
                                    mediaplayer = null;
                                }
                            });
                            mHandler.postDelayed(mRunnable, 100);
                        } catch (IllegalArgumentException e) {
                            Log.e(TAG, "" + e.getMessage());
                            hideProgressbar();
                        } catch (SecurityException e) {
                            Log.e(TAG, "" + e.getMessage());
                            hideProgressbar();
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "" + e.getMessage());
                            hideProgressbar();
                        } catch (IOException e) {
                            Log.e(TAG, "" + e.getMessage());
                            hideProgressbar();
                        }
                    }

                    // Every 100 ms, while a player exists and booAllow is false, shows current and
                    // total time and sets the seekbar percentage; in any other state it removes
                    // itself and stops.
                    Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mediaplayer != null) {
                                if (!booAllow) {
                                    long totalDuration = mediaplayer.getDuration();
                                    long currentDuration = mediaplayer.getCurrentPosition();
                                    viewHolder.tv_totalDuration.setText("" + milliSecondsToTimer(totalDuration));
                                    viewHolder.tv_currentDuration.setText("" + milliSecondsToTimer(currentDuration));
                                    viewHolder.tv_currentDuration.setVisibility(View.VISIBLE);
                                    viewHolder.tv_totalDuration.setVisibility(View.VISIBLE);
                                    int progress = getProgressPercentage(currentDuration, totalDuration);
                                    viewHolder.seekbar.setProgress(progress);
                                    mHandler.postDelayed(this, 100);
                                } else
                                    mHandler.removeCallbacks(mRunnable);
                            } else
                                mHandler.removeCallbacks(mRunnable);
                        }
                    };
                });
                // Dragging the bar stops the seekbar's own poll; on release the bar's percentage
                // becomes a millisecond position through progressToTimer, the player seeks there
                // and the poll restarts with mRunnables.
                viewHolder.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // mRunnables is a different runnable from the play button's mRunnable, so
                        // this removes only the poll that the seekbar itself started.
                        mHandler.removeCallbacks(mRunnables);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // With no active player there is no clip to seek, so a drag changes only
                        // the bar.
                        if (mediaplayer == null)
                            return;
                        int totalDuration = mediaplayer.getDuration();
                        int currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);
                        // forward or backward to certain seconds
                        mediaplayer.seekTo(currentPosition);
                        // update timer progress again
                        mHandler.postDelayed(mRunnables, 100);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    Runnable mRunnables = new Runnable() {
                        @Override
                        public void run() {
                            if (mediaplayer != null) {
                                if (!booAllow) {
                                    long totalDuration = mediaplayer.getDuration();
                                    long currentDuration = mediaplayer.getCurrentPosition();
                                    viewHolder.tv_totalDuration.setText("" + milliSecondsToTimer(totalDuration));
                                    viewHolder.tv_currentDuration.setText("" + milliSecondsToTimer(currentDuration));
                                    viewHolder.tv_currentDuration.setVisibility(View.VISIBLE);
                                    viewHolder.tv_totalDuration.setVisibility(View.VISIBLE);
                                    int progress = getProgressPercentage(currentDuration, totalDuration);
                                    viewHolder.seekbar.setProgress(progress);
                                    mHandler.postDelayed(this, 100);
                                } else
                                    mHandler.removeCallbacks(mRunnables);
                            } else
                                mHandler.removeCallbacks(mRunnables);
                        }
                    };
                });
                viewHolder.tv_drname.setText(username);
            } else if (nc.getMsg().contains("img_")) {
                // Image rows show only the image block and hide the play icon; the picture is
                // loaded from the base URL plus the message text.
                viewHolder.rl_aud.setVisibility(View.GONE);
                viewHolder.rl_img.setVisibility(View.VISIBLE);
                viewHolder.iv_play.setVisibility(View.GONE);
                viewHolder.ll_txt.setVisibility(View.GONE);
                viewHolder.ll_pdf.setVisibility(View.GONE);
                int widthheight = getResources().getDimensionPixelSize(R.dimen.chatimage);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.dialog_ecdocicon);
                requestOptions.error(R.drawable.dialog_ecdocicon);
                int isTest = Injection.getSharedPreference().getInt("apimode");
                String media_basepath = Constant.epibaseurl + Constant.lorverioApi + Constant.imageBasePath + nc.getMsg();
                // Glide is bound to the application context, so the request follows the
                // application's lifecycle rather than this screen's, with a cross-fade when the
                // image arrives.
                Glide.with(getApplicationContext())
                        .load(media_basepath)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(viewHolder.iv_images);
                Log.d(TAG, "Image = " + media_basepath);
                viewHolder.tv_imgdate.setText(nc.getTimestamp());
                viewHolder.rl_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                viewHolder.tv_drname.setText(username);
            } else if (nc.getMsg().contains("vid_")) {
                // Video rows are set up only when Constant.Ulrexists accepts the message text;
                // otherwise the inflated row keeps its layout's default visibility.
                if (Constant.Ulrexists(nc.getMsg())) {
                    viewHolder.rl_aud.setVisibility(View.GONE);
                    viewHolder.rl_img.setVisibility(View.VISIBLE);
                    viewHolder.iv_play.setVisibility(View.GONE);
                    viewHolder.ll_txt.setVisibility(View.GONE);
                    viewHolder.ll_pdf.setVisibility(View.GONE);
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.dialog_ecdocicon);
                    requestOptions.error(R.drawable.dialog_ecdocicon);
                    // Shows the vid_btnplay drawable at the chatimage size in both width and
                    // height instead of loading a frame from the video.
                    viewHolder.iv_images.setImageResource(R.drawable.vid_btnplay);
                    int widthheight = getResources().getDimensionPixelSize(R.dimen.chatimage);
                    viewHolder.iv_images.getLayoutParams().width = widthheight;
                    viewHolder.iv_images.getLayoutParams().height = widthheight;
                    viewHolder.tv_imgdate.setText(nc.getTimestamp());
                    viewHolder.rl_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int isTest = Injection.getSharedPreference().getInt("apimode");

                            String media_basepath = Constant.epibaseurl + Constant.lorverioApi + Constant.imageBasePath + nc.getMsg();

                            Log.d(TAG, media_basepath);
                        }
                    });
                    viewHolder.tv_drname.setText(username);
                }
            } else if (nc.getMsg().contains(".pdf")) {
                // PDF rows show only the PDF block, with the name label and the message time.
                viewHolder.rl_aud.setVisibility(View.GONE);
                viewHolder.rl_img.setVisibility(View.GONE);
                viewHolder.iv_play.setVisibility(View.GONE);
                viewHolder.ll_txt.setVisibility(View.GONE);
                viewHolder.ll_pdf.setVisibility(View.VISIBLE);
                viewHolder.iv_pdf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                viewHolder.tv_drname.setText(username);
                viewHolder.tv_pdfdate.setText(nc.getTimestamp());
            } else {
                viewHolder.rl_aud.setVisibility(View.GONE);
                viewHolder.rl_img.setVisibility(View.GONE);
                viewHolder.ll_txt.setVisibility(View.VISIBLE);
                viewHolder.ll_pdf.setVisibility(View.GONE);
                // Text containing 'http' becomes one link whose target is the HTML-escaped message
                // and whose label is the raw message; LinkMovementMethod makes the link respond to
                // taps.
                if (nc.getMsg().contains("http")) {
                    viewHolder.tv_msg.setText(Html.fromHtml("<a href=\"" + TextUtils.htmlEncode(nc.getMsg()) + "\">" + nc.getMsg() + "</a> "));
                    viewHolder.tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
                } else
                    viewHolder.tv_msg.setText(nc.getMsg());
                viewHolder.tv_msgdate.setText(nc.getTimestamp());
                viewHolder.tv_drname.setText(username);
            }
            // Tapping the text of any row whose message contains 'http' opens the message as a Uri
            // with ACTION_VIEW.
            viewHolder.tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nc.getMsg().contains("http")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(nc.getMsg()));
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nc.getMsg()));
                            startActivity(intent);
                        }
                    }
                }
            });
            return view;
        }

        /**
         * Converts both times to whole seconds before dividing, so the percentage moves in
         * one-second steps. Example: 45,500 ms of 120,000 ms gives 45 of 120 seconds, which is
         * 37.5 and returns as 37.
         */
        public int getProgressPercentage(long currentDuration, long totalDuration) {
            Double percentage = 0.0D;
            long currentSeconds = (int) (currentDuration / 1000);
            long totalSeconds = (int) (totalDuration / 1000);
            percentage = (((double) currentSeconds) / totalSeconds) * 100;
            return percentage.intValue();
        }

        /**
         * Formats as [h:]m:ss with seconds padded to two digits and minutes unpadded. Example:
         * 3,725,000 ms is 1 hour, 2 minutes and 5 seconds, giving '1:2:05'; 65,000 ms gives
         * '1:05'.
         */
        public String milliSecondsToTimer(long milliseconds) {
            String finalTimerString = "";
            String secondsString = "";
            int hours = (int) (milliseconds / (1000 * 60 * 60));
            int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
            int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
            if (hours > 0)
                finalTimerString = hours + ":";
            if (seconds < 10)
                secondsString = "0" + seconds;
            else
                secondsString = "" + seconds;
            finalTimerString = finalTimerString + minutes + ":" + secondsString;
            return finalTimerString;
        }

        /**
         * Inverse of getProgressPercentage at whole-second precision. Example: progress 50 of a
         * 125,400 ms clip uses 125 seconds, gives 62.5, truncates to 62 and returns 62,000 ms.
         */
        public int progressToTimer(int progress, int totalDuration) {
            totalDuration = totalDuration / 1000;
            int currentDuration = 0;
            currentDuration = (int) ((((double) progress) / 100) * totalDuration);
            return currentDuration * 1000;
        }

        /**
         * Plain holder for the row's views, filled anew in every getView call from the ids of
         * whichever layout was inflated.
         */
        public class ViewHolder {
            RelativeLayout rl_img, rl_aud;
            LinearLayout ll_txt, ll_pdf;
            ImageView iv_images, iv_pdf, iv_play;
            TextView tv_drname, tv_msg, tv_msgdate, tv_imgdate, tv_auddate, tv_currentDuration, tv_totalDuration, tv_pdfdate;
            SeekBar seekbar;
            Button btn_play, btn_pause;
            RelativeLayout rl_audcontain, rl_audcontain1, rl_audcontain2;
        }
    }
}
