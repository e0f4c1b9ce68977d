/*
 * Shows one appointment's message thread and lets the user add to it. onCreate reads the session
 * from the datefun prefs and the ids from the extras, then wires two task listeners and two
 * buttons and registers a connectivity receiver. onResume, and each time the connection comes
 * back, calls load, and its answer rebuilds consultMessageList and refreshes ConsultAdapter. A
 * typed text, or an uploaded picture's name, goes through save, and a confirmed save clears the
 * input and calls load again. load and receiver are protected hooks, so a subclass can gate the
 * fetch or give the receiver a different callback.
 */
package com.lorverio.babycare.Appointment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverio.babycare.Async.Appoint.GetAppointmentChat;
import com.lorverio.babycare.Async.Appoint.SaveAppointmentChat;
import com.lorverio.babycare.Chat.DateTimeUtil;
import com.lorverio.babycare.Chat.MediaLoader;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A closed appointment's consultation, opened from a closed row of the appointment list (extras a_id, dr_id,
 * Prescription_status, closed): the appointment's complaint and messages under a row for each day, a message or
 * gallery pictures sent with SaveAppointmentChat, then the thread fetched again with GetAppointmentChat.
 */
public class ConsultationScreen extends AppCompatActivity implements NetworkChangeReceiver.NetworkChangeConsultation {
    /**
     * Log tag that every catch block in this class writes under.
     */
    protected static String TAG = "Result";
    protected Context context;
    protected ProgressDialog progressDialog;
    /**
     * The session values come from prefs joined to "", so a missing pref becomes the four-letter
     * string "null", not a null reference.
     */
    protected String token, tokenSecret, accountId, doctorId, appointmentId;
    protected EditText chatMessage;
    NetworkChangeReceiver networkChangeReceiver;
    ListView consultList;
    /**
     * Shared by the fetch listener, which rebuilds it, and ConsultAdapter, which reads it
     * directly. It must change only on the UI thread and be followed by notifyDataSetChanged.
     */
    ArrayList<Consultation> consultMessageList = new ArrayList<>();
    ConsultAdapter consultAdapter;
    GetAppointmentChat.GetAppointmentChatListener<String> getAppointmentChatListener;
    SaveAppointmentChat.SaveAppointmentChatStatusListener<String> setSaveAppointmentChatStatusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultation_screen);
        setTitle(R.string.title_consultation);
        context = this;
        // Sets the static prefs handle that the rest of this class, and the Constant helpers,
        // read.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        progressDialog = Constant.initializeProgressbar(progressDialog, context, getResources().getString(R.string.pleasewait));
        accountId = "" + Constant.datee.getString("accountId", null);
        token = "" + Constant.datee.getString("token", null);
        tokenSecret = "" + Constant.datee.getString("tokenSecret", null);
        // Both ids stay null if the opening intent lacks the extra.
        appointmentId = getIntent().getStringExtra("a_id");
        doctorId = getIntent().getStringExtra("dr_id");
        chatMessage = (EditText) findViewById(R.id.consultpage_message);
        consultList = (ListView) findViewById(R.id.consultpage_list);
        consultAdapter = new ConsultAdapter();
        consultList.setAdapter(consultAdapter);

        getAppointmentChatListener = new GetAppointmentChat.GetAppointmentChatListener<String>() {
            @Override
            public void onGetAppointmentChatListener(String output, int statusCode, Date startDate) {
                Constant.progressDialogDismiss(progressDialog, context);
                // On failure it returns before clearing, so the thread already on screen stays as
                // it was.
                if (output == null || statusCode != 200) {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                    return;
                }
                // Cleared first because every fetch returns the whole thread; otherwise a refetch
                // after sending would list every message twice.
                consultMessageList.clear();
                // Server times are parsed as UTC, but day and time are formatted in the device's
                // zone. For example, 23:30:00 UTC seen two hours ahead shows as 01:30 AM and falls
                // under the next day's row.
                SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat day = new SimpleDateFormat("dd-MMM,yyyy", Locale.ENGLISH);
                SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                // Starts as null, so the first message always gets a date row above it.
                String chatCurrentdate = null;
                try {
                    JSONArray userFeed = new JSONObject(output).getJSONArray("data");
                    for (int i = 0; i < userFeed.length(); i++) {
                        JSONObject json_data = userFeed.getJSONObject(i);
                        Date at = utc.parse(json_data.getString("date"));
                        // a date row before the first message of each day
                        if (!day.format(at).equals(chatCurrentdate)) {
                            chatCurrentdate = day.format(at);
                            // A date row has message type "log" and carries the day text as both
                            // message and date; the adapter centres it and blanks the name and
                            // time.
                            consultMessageList.add(new Consultation(chatCurrentdate, "", "", "log", chatCurrentdate, "", "", "", ""));
                        }
                        // optString yields "" for absent fields, but message_type is read with
                        // getString, so a row without it throws and ends the loop.
                        consultMessageList.add(new Consultation(json_data.optString("message"), json_data.optString("dr_name"), json_data.optString("dr_id"),
                                json_data.getString("message_type"), time.format(at), json_data.optString("sender"), json_data.optString("complaint"),
                                json_data.optString("complaint_id"), json_data.optString("complaint_present")));
                    }
                } catch (JSONException | ParseException e) {
                    // A bad row stops parsing there; the rows already added are still shown,
                    // because the refresh comes after the catch.
                    Log.e(TAG, "" + e.getMessage());
                }
                consultAdapter.notifyDataSetChanged();
            }
        };
        // The name of the callback method is kept exactly as the listener type declares it.
        setSaveAppointmentChatStatusListener = new SaveAppointmentChat.SaveAppointmentChatStatusListener<String>() {
            @Override
            public void onSetDeleteVideoConferenceStatusListener(String result, int statusCode) {
                Constant.progressDialogDismiss(progressDialog, context);
                String success = "";
                try {
                    // A null result is parsed as "{}", so success stays "" and the error toast
                    // shows.
                    success = new JSONObject(result == null ? "{}" : result).optString("success");
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
                // Only an HTTP 200 whose JSON success field is the string "1" counts; the input is
                // then cleared and the thread fetched again so the new message appears.
                if (statusCode == 200 && success.contentEquals("1")) {
                    chatMessage.setText("");
                    load();
                } else {
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                }
            }
        };
        findViewById(R.id.consultpage_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(ConsultationScreen.this, v);
                // Trimmed, so a message of only spaces is treated as empty.
                String msg = chatMessage.getText().toString().trim();
                // Connectivity is checked before emptiness, so offline the empty-message toast
                // never shows.
                if (!Constant.isConnnectInternet(context))
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                else if (msg.length() == 0)
                    Constant.setTextToast(getResources().getString(R.string.entermsg), context);
                else
                    save(msg);
            }
        });
        findViewById(R.id.consultpage_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.hideSoftKeyboard(ConsultationScreen.this, v);
                imageSelection();
            }
        });
        // The picker needs its loader configured before imageSelection can open it.
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new MediaLoader()).build());
        networkChangeReceiver = receiver();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Factory hook: the cast picks the NetworkChangeReceiver constructor for the consultation
     * callback, and an override can pick another.
     */
    protected NetworkChangeReceiver receiver() {
        return new NetworkChangeReceiver((NetworkChangeReceiver.NetworkChangeConsultation) this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen fetches the whole thread again.
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkChangeReceiver);
        // Dismissed here so a dialog still showing is not left attached to a destroyed activity.
        Constant.progressDialogDismiss(progressDialog, context);
    }

    /** Fetches the thread. */
    protected void load() {
        // Each call starts a new task. Because the listener rebuilds the list from scratch, the
        // answer that arrives last decides what is shown.
        new GetAppointmentChat(context, token, tokenSecret, accountId, appointmentId, getAppointmentChatListener).execute();
    }

    /** Sends a message (a text, or an uploaded picture's name) to the thread. */
    protected void save(String msg) {
        // The message type is always "message", even for a picture's file name; the adapter tells
        // pictures apart by the "img_" text alone.
        try {
            JSONObject notifycallJson = new JSONObject();
            notifycallJson.put("appointment_id", appointmentId);
            notifycallJson.put("dr_id", doctorId);
            notifycallJson.put("message", msg);
            notifycallJson.put("message_type", "message");
            notifycallJson.put("sender", accountId);
            // The timestamp uses the same UTC "yyyy-MM-dd HH:mm:ss" form that the fetch listener
            // parses.
            notifycallJson.put("date", DateTimeUtil.getTimeStampUtc());
            new SaveAppointmentChat(this, token, tokenSecret, accountId, notifycallJson, progressDialog, setSaveAppointmentChatStatusListener).execute();
        } catch (JSONException e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    @Override
    public void onNetworkChangeConsultation(boolean isConnection) {
        // A regained connection refetches the thread, and a lost one only shows a toast.
        if (isConnection)
            load();
        else
            Constant.setTextToast(getResources().getString(R.string.nointernet), context);
    }

    /** Up to five gallery pictures under 10 MB, each uploaded and sent as a message. */
    private void imageSelection() {
        Album.image(this)
                .multipleChoice()
                .selectCount(5)
                .widget(Widget.newDarkBuilder(this).title(getResources().getString(R.string.image)).build())
                .filterSize(size -> size >= 10L * 1024 * 1024)
                .onResult(result -> {
                    // Each picked file gets its own upload task, so three pictures mean three
                    // uploads, three saves and three refetches.
                    for (AlbumFile file : result)
                        new PostImage(new File(file.getPath())).execute();
                })
                .start();
    }

    /** Uploads one picture; the server's name for it ("img_…") goes to the thread. */
    class PostImage extends AsyncTask<String, String, String> {
        File imageFile;

        PostImage(File imageFile) {
            this.imageFile = imageFile;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpPost httppost = new HttpPost(Constant.imageUploadAddress);
                httppost.setEntity(MultipartEntityBuilder.create()
                        .addPart("photo", new InputStreamBody(new FileInputStream(imageFile), "image/jpeg", imageFile.getName())).build());
                return EntityUtils.toString(new DefaultHttpClient().execute(httppost).getEntity());
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                // A null result here is routed to the error toast by onPostExecute.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Expects {"image":[{"success":"1","filename":...}]}. A null body becomes "{}",
                // whose missing "image" array throws and falls through to the toast.
                JSONObject json_data = new JSONObject(response == null ? "{}" : response).getJSONArray("image").getJSONObject(0);
                if (json_data.getString("success").contentEquals("1")) {
                    // The returned file name becomes the message text, which is how getView later
                    // finds and loads the picture.
                    save(json_data.getString("filename"));
                    return;
                }
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
            }
            // Reached by every failed path: no response, a bad shape, or success not equal to "1".
            Constant.setTextToast(getResources().getString(R.string.nointernet), context);
        }
    }

    /** Date rows in the middle; the account's own messages and complaint on the right, the doctor's on the left. */
    class ConsultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return consultMessageList.size();
        }

        @Override
        public Consultation getItem(int i) {
            return consultMessageList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled view keeps its earlier gravity, texts and visibility, so each of these is
            // set again for every row.
            Consultation nc = getItem(i);
            if (view == null)
                view = LayoutInflater.from(context).inflate(R.layout.consultation_item, viewGroup, false);
            // Normalised so that, for example, "Complaints " and "complaints" both match.
            String type = nc.getMessageType().replace(" ", "").toLowerCase().trim();
            // Date rows carry sender "", so they never count as the account's own.
            boolean own = nc.getSender().equals(accountId);
            boolean picture = nc.getMsg().contains("img_");
            ((LinearLayout) view).setGravity(type.equals("log") ? Gravity.CENTER_HORIZONTAL : own ? Gravity.END : Gravity.START);
            ((TextView) view.findViewById(R.id.chat_tvdrname)).setText(own || type.equals("log") ? "" : nc.getDrname());
            TextView tv_msg = (TextView) view.findViewById(R.id.chat_tvmsg);
            // A complaints row shows its complaint field instead of the message text.
            tv_msg.setText(type.equals("complaints") ? nc.getComplaint() : nc.getMsg());
            tv_msg.setVisibility(picture ? View.GONE : View.VISIBLE);
            ImageView iv_images = (ImageView) view.findViewById(R.id.chat_ivimg);
            iv_images.setVisibility(picture ? View.VISIBLE : View.GONE);
            if (picture)
                new MediaLoader().load(iv_images, Constant.imageAddress + nc.getMsg());
            ((TextView) view.findViewById(R.id.chat_tvmsgdate)).setText(type.equals("log") ? "" : nc.getDate());
            return view;
        }
    }
}
