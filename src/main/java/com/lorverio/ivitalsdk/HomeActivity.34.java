package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * AsyncTask and DefaultHttpClient are deprecated APIs, which is why deprecation warnings are
 * suppressed.
 */
@SuppressWarnings("deprecation")
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener,
        View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks{
    private static boolean isVideoCallinProgress = false;
    public static String pat_id = "";
    private static String TAG = HomeActivity.class.getSimpleName();
    private static SharedPreferences mSharedPreferences;
    private long spo_espected_time;
    private String spo2Latest;
    private static MediaPlayer mPlayer2;

    public static Activity activity;
    private static TextView txtPatName;

    public static DataBaseAdapter db;

    /**
     * Posts one JSON payload to Constant.updateVitalData. The result is the response body only for
     * HTTP 200, and null for any other status or on any exception. Errors are logged rather than
     * thrown.
     */
    public static class PublishtoServer extends AsyncTask<String, Void, String> {
        JSONObject reqObj;

        public PublishtoServer(JSONObject reqJson) {
            this.reqObj = reqJson;
            // reqJson must not be null, because it is serialised here for the log.
            appendLog(TAG + "publishserverinputreceived - " + reqObj.toString());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String retSrc = null;
            try {
                // Create a new HttpClient and Post Header
                HttpClient httpclient = new DefaultHttpClient();
                // Set the timeout in milliseconds until a connection is established
                int timeoutConnection = 60000;
                // 60000 ms is a 60 second limit on establishing the connection.
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), timeoutConnection);

                HttpPost httppost = new HttpPost(Constant.updateVitalData);
                httppost.setHeader("Content-Type", "application/json");
                StringEntity strEntity = new StringEntity(reqObj.toString());
                httppost.setEntity(strEntity);
                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                Log.d("publishserverreq", reqObj.toString());
                appendLog(TAG + "-" + getCurrentTime() + "-publishserverrequest - " + reqObj.toString() + Constant.updateVitalData);
                Log.d("publishtoserverstatus", "" + response.getStatusLine().getStatusCode());
                appendLog(TAG + "-" + getCurrentTime() + "-publishserverresponsestatus - " + response.getStatusLine().getStatusCode());
                if (response.getStatusLine().getStatusCode() == 200) {
                    retSrc = EntityUtils.toString(response.getEntity());
                    appendLog(TAG + "-" + getCurrentTime() + "-publishserverresponse - " + retSrc.toString());
                }

            } catch (Exception e) {
                appendLog(TAG + "-" + getCurrentTime() + "-publishserverrequestexception - " + e.getMessage());
            }
            return retSrc;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Watches a single SpO2 reading on a background thread. A low value raises a sound and an
     * alert and messages the selected doctor. A high value only messages the doctor. Both only
     * happen after the reading has stayed out of range until the deadline.
     */
    private class SpoOperation extends AsyncTask<String, Void, String> {

        Float spo_min, spo_max;
        String spo2;
        int esec, ssec;
        boolean espobool, sspobool;

        public SpoOperation(int esec, int ssec, boolean espobool, boolean sspobool, Float spo_min, Float spo_max, String spo2) {
            this.esec = esec;
            this.ssec = ssec;
            this.espobool = espobool;
            this.sspobool = sspobool;
            this.spo_min = spo_min;
            this.spo_max = spo_max;
            this.spo2 = spo2;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Nothing happens unless the "spoescalation" preference is on. In that case the task
            // still returns "Executed".
            if (mSharedPreferences.getBoolean("spoescalation", false)) {
                // The thresholds are compared as Float objects and unboxed here, so spo_min and
                // spo_max must not be null. spo2 must parse as a number, because nothing in
                // doInBackground catches the parse error.
                if (Float.parseFloat(spo2) <= spo_min) {
                    long time = 0;
                    // A count of 0 starts a fresh deadline. Otherwise time stays 0 and the
                    // deadline already stored in the shared outer field is reused. If that field
                    // was never set it is 0 and the loop does not run.
                    if (Constant.spo_min_count == 0) {
                        time = System.currentTimeMillis();
                        // time is in milliseconds, so esec is treated as milliseconds. For
                        // example, esec 5000 puts the deadline 5 seconds after this reading.
                        spo_espected_time = time + esec;
                        Log.d("time_calc", "" + time + "," + spo_espected_time);
                    }
                    Log.d("time", "" + time + "," + spo_espected_time);
                    while (time < spo_espected_time) {
                        time = System.currentTimeMillis();

                        if (Float.parseFloat(spo2) > spo_min) {
                            Constant.spo_min_count = 1;
                            break;
                        }
                        if (time == spo_espected_time && Constant.spo_min_alertshow == 0) {
                            time = System.currentTimeMillis();
                            // The UI work must run on the main thread. Every check is repeated
                            // there because the flags and preferences can change before the
                            // Runnable runs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("spo_value2", "" + Constant.spo_snooze);
                                    if (Constant.spo_snooze) {
                                        Log.d("spodisconnected", "" + Constant.spo2disconnected);
                                        if (!Constant.spo2disconnected) {
                                            boolean espoalert = mSharedPreferences.getBoolean("spoescalation", false);
                                            boolean ssposnooze = mSharedPreferences.getBoolean("sposnooze", false);
                                            if (espoalert) {
                                                if (ssposnooze) {
                                                    // This compares spo2Latest, the outer field holding
                                                    // the newest reading, not the value this task
                                                    // started with. No alarm fires if the reading has
                                                    // recovered by then.
                                                    if (Float.parseFloat(spo2Latest) <= spo_min) {
                                                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                                        // While a video call is in progress the player is
                                                        // created but not started, so the visual alert still
                                                        // shows without sound.
                                                        if (isVideoCallinProgress == false) {
                                                            mPlayer2.start();
                                                        }
                                                        // With snooze enabled the alert gets the snooze
                                                        // seconds (ssec). Otherwise the disconnect-style
                                                        // alert is shown.
                                                        showAlert("SPO2 value is too low!!", "spomin", ssec);
                                                    }
                                                } else {
                                                    if (Float.parseFloat(spo2Latest) <= spo_min) {
                                                        mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                                        if (isVideoCallinProgress == false) {
                                                            mPlayer2.start();
                                                        }
                                                        showDisconnectAlert("SPO2 value is too low!!", "spomin");
                                                    }
                                                }

                                                // Resetting the count makes the next low reading
                                                // compute a new deadline. Setting alertshow to 1
                                                // keeps later passes from posting another alert
                                                // until it is cleared again.
                                                Constant.spo_min_count = 0;
                                                Constant.spo_min_alertshow = 1;
                                                // Any failure while looking up the doctor or sending
                                                // the message is swallowed, so the alert above still
                                                // stands.
                                                try {
                                                    db.getalldoctors();
                                                    Injection.getSharedPreference().getString("slctdr");
                                                    String doctor_number = Injection.getSharedPreference().getString("slctdrno");
                                                    Injection.getSharedPreference().getString("slctdrmail");
                                                    // spo_low_msg allows one message per breach. It
                                                    // stays false until it is set true again.
                                                    if (Constant.spo_low_msg) {
                                                        Date currentTime = Calendar.getInstance().getTime();
                                                        // The timestamp is day first, in 24-hour time, in
                                                        // the device's default time zone.
                                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                        String strDate = sdf.format(currentTime);
                                                        Log.d("Current Time = ", strDate);
                                                        // The message reports spo2, the value this task was
                                                        // started with, not spo2Latest.
                                                        sendMessage(doctor_number, "Oxygen Saturation Breach at " + spo2 + " % for " + pat_id + " - " + txtPatName.getText().toString() + " at " + strDate);
                                                        Constant.spo_low_msg = false;
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }

                    }
                } else if (Float.parseFloat(spo2) >= spo_max) {
                    // A high value is only tracked while the sensor is connected. When
                    // disconnected it is only logged.
                    if (!Constant.spo2disconnected) {
                        long time = 0;
                        // Same deadline rule as the low branch. Both branches share
                        // spo_espected_time.
                        if (Constant.spo_max_count == 0) {
                            time = System.currentTimeMillis();
                            spo_espected_time = time + esec;
                            Log.d("time_calc", "" + time + "," + spo_espected_time);
                        }
                        Log.d("time", "" + time + "," + spo_espected_time);
                        while (time < spo_espected_time) {
                            time = System.currentTimeMillis();
                            if (Float.parseFloat(spo2) < spo_max) {
                                Constant.spo_max_count = 1;
                                break;
                            }

                            if (time == spo_espected_time && Constant.spo_max_alertshow == 0) {
                                time = System.currentTimeMillis();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("spo_value1", "" + Constant.spo_snooze);
                                        if (Constant.spo_snooze) {
                                            Log.d("spodisconnected", "" + Constant.spo2disconnected);
                                            if (!Constant.spo2disconnected) {
                                                boolean espoalert = mSharedPreferences.getBoolean("spoescalation", false);
                                                boolean ssposnooze = mSharedPreferences.getBoolean("sposnooze", false);
                                                if (espoalert) {
                                                    // no sound or alert is raised for a high value
                                                    if (ssposnooze) {
                                                        if (Float.parseFloat(spo2Latest) >= spo_max) {
                                                        }
                                                    } else {
                                                        if (Float.parseFloat(spo2Latest) >= spo_max) {
                                                        }
                                                    }
                                                    // As in the low branch, this clears the count for a
                                                    // fresh deadline and blocks repeat alerts.
                                                    Constant.spo_max_count = 0;
                                                    Constant.spo_max_alertshow = 1;
                                                    try {
                                                        db.getalldoctors();
                                                        Injection.getSharedPreference().getString("slctdr");
                                                        String doctor_number = Injection.getSharedPreference().getString("slctdrno");
                                                        Injection.getSharedPreference().getString("slctdrmail");
                                                        // One message per high breach, gated by
                                                        // spo_high_msg.
                                                        if (Constant.spo_high_msg) {
                                                            Date currentTime = Calendar.getInstance().getTime();
                                                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                            String strDate = sdf.format(currentTime);
                                                            Log.d("Current Time = ", strDate);
                                                            sendMessage(doctor_number, "Oxygen Saturation Breach at " + spo2 + " % for " + pat_id + " - " + txtPatName.getText().toString() + " at " + strDate);
                                                            Constant.spo_high_msg = false;
                                                        } else {
                                                            Constant.spo_high_msg = false;
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        Log.d("high_value", "SPO - " + spo2);
                    }
                }
            }
            // The result is always "Executed", and onPostExecute does nothing with it.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
