package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.ble.BluetoothLetempService;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener,
        FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {

    public static Activity activity;
    static Context context;
    private static MediaPlayer mPlayer2;
    static ProgressDialog mProgressDialog;
    private static SharedPreferences mSharedPreferences;
    public static ProgressDialog prgDialog;
    public static String pat_id = "";
    private static long fw_espected_time = 0L;
    public static int block = 1;
    private static boolean isVideoCallinProgress = false;

    /**
     * Uploads the buffered offline readings to the cloud. It reads Constant.offlinedatalist and
     * clears it only after the last record has been sent, so the list must still be full when this
     * task starts.
     */
    public static class SyncCloudOperation extends AsyncTask<String, Void, String> {

        String url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Requires the static activity, mProgressDialog and prgDialog to be set before
            // execute(). The first dialog is closed so the two never show together.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    mProgressDialog.cancel();

                    if (Constant.offlinedatalist.size() == 0) {
                        prgDialog.setMessage("Connecting....");
                        prgDialog.setCancelable(false);
                        prgDialog.show();
                    } else {
                        prgDialog.setMessage(activity.getString(R.string.synccloudmsg));
                        prgDialog.setCancelable(false);
                        prgDialog.show();
                    }

                }
            });


        }

        @Override
        protected String doInBackground(String... params) {

            if (Constant.offlinedatalist.size() == 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The Handler is built inside runOnUiThread because the no-argument
                        // constructor binds to the current thread's Looper, and the AsyncTask
                        // worker thread has none.
                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                prgDialog.setMessage("Connecting....");

                                prgDialog.dismiss();
                                updateLocationtoCloud();
                            }
                        }, 10000);

                    }
                });

            }


            for (int i = 0; i < Constant.offlinedatalist.size(); i++) {


                Log.d("datalist", String.valueOf(Constant.offlinedatalist.size()));

                // Records without a datetime or a temperature are skipped. The last-index check
                // below still runs for them, so the completion step fires even if the final entry
                // is skipped.
                String dt = Constant.offlinedatalist.get(i).get("datetime");
                String temp = Constant.offlinedatalist.get(i).get("temperature");

                Log.d("datalistvalues", dt + " , " + temp);

                if (dt != null) {
                    if (temp != null) {


                        // Takes the text before the first space or slash. For example, "12/05/2020
                        // 10:15" becomes "12/05/2020/10:15", which splits to give "12".
                        String da = dt.replace(" ", "/");
                        String[] dateArrary = da.split("/");
                        String dd = dateArrary[0];

                        // Each record is sent twice, once to each upload path, with the same epoch
                        // time taken from the record's datetime.
                        publishtoCloud("0", String.valueOf(temp), String.valueOf(getEpochTime(dt)), dd);
                        publishFWValuestoCloud(temp, getEpochTime(dt), pat_id, "", "", "", "", "0", "",
                                Constant.convertCelciusToFerenhit(temp));
                        Log.d("inserted", i + " " + "inserted");


                    }
                }

                // The wrap-up is posted only once, after the last record. Ten seconds later it
                // clears the list, so records added during that window are dropped with the rest.
                if (i == Constant.offlinedatalist.size() - 1) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Handler handle = new Handler();
                            handle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Constant.offlinedatalist.clear();
                                    prgDialog.dismiss();
                                    Toast.makeText(activity, "Syncing to cloud completed!!", Toast.LENGTH_SHORT).show();
                                    updateLocationtoCloud();
                                }
                            }, 10000);

                        }
                    });


                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // This runs as soon as the loop returns, before the 10-second delayed step posted
            // above.
            prgDialog.dismiss();


        }
    }
    /**
     * Writes the buffered offline readings to the CSV file, then hands over to SyncCloudOperation.
     * The list is left intact here because that next task reads the same records.
     */
    public static class SyncOperation extends AsyncTask<String, Void, String> {

        String url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    mProgressDialog.cancel();

                    if (Constant.offlinedatalist.size() == 0) {
                        prgDialog.setMessage("Connecting....");
                        prgDialog.setCancelable(false);
                        prgDialog.show();
                    } else {
                        prgDialog.setMessage("Data syncing");
                        prgDialog.setCancelable(false);
                        prgDialog.show();
                    }

                }
            });


        }

        @Override
        protected String doInBackground(String... params) {

            if (Constant.offlinedatalist.size() == 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // With no records, this resets the device to normal streaming
                                // after the delay and still starts the cloud sync. The cloud sync
                                // then clears nothing and only updates the location.
                                block = 1;
                                BluetoothLetempService.sync = false;
                                BluetoothLetempService.reset = true;
                                BluetoothLetempService.enableOffline = false;
                                BluetoothLetempService.disableOffline = false;
                                BluetoothLetempService.readBattery = false;
                                BluetoothLetempService.enableTXNotification();
                                prgDialog.setMessage("Connecting....");

                                prgDialog.dismiss();
                                new SyncCloudOperation().execute();
                            }
                        }, 10000);

                    }
                });

            }


            for (int i = 0; i < Constant.offlinedatalist.size(); i++) {


                Log.d("datalist", String.valueOf(Constant.offlinedatalist.size()));

                String  dt = Constant.offlinedatalist.get(i).get("datetime");
                String temp = Constant.offlinedatalist.get(i).get("temperature");

                Log.d("datalistvalues", dt + " , " + temp);

                if (dt != null) {
                    if (temp != null) {


                        String da = dt.replace(" ", "/");
                        String[] dateArrary = da.split("/");
                        String dd = dateArrary[0];


                        // The stored value is "celsius/fahrenheit/offset". The offset is read from
                        // the table that matches the chosen scale: temp_scale true means the
                        // Fahrenheit table. The index defaults to 30 when no offset has been
                        // saved.
                        String fah = Constant.convertCelciusToFerenhit(temp);
                        String off = "";
                        if (mSharedPreferences.getBoolean("temp_scale", false)) {
                            int fa = mSharedPreferences.getInt("offsetf", 30);
                            off = Constant.fahrenheitOffsets[fa];
                        } else {
                            int ce = mSharedPreferences.getInt("offsetc", 30);
                            off = Constant.celciusOffsets[ce];
                        }
                        insertOfflineDataintoCsvFile(0, dt, temp + "/" + fah + "/" + off, dd);

                        Log.d("inserted", i + " " + "inserted");


                    }
                }

                if (i == Constant.offlinedatalist.size() - 1) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Handler handle = new Handler();
                            handle.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // The same device reset as the empty-list path. It clears the
                                    // sync and offline flags, marks a reset, and turns TX
                                    // notifications back on before the cloud upload starts.
                                    block = 1;
                                    BluetoothLetempService.sync = false;
                                    BluetoothLetempService.reset = true;
                                    BluetoothLetempService.enableOffline = false;
                                    BluetoothLetempService.disableOffline = false;
                                    BluetoothLetempService.readBattery = false;
                                    BluetoothLetempService.enableTXNotification();
                                    prgDialog.dismiss();
                                    Toast.makeText(activity, "Syncing completed!!", Toast.LENGTH_SHORT).show();
                                    new SyncCloudOperation().execute();
                                }
                            }, 10000);

                        }
                    });


                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


        }
    }

    /**
     * Fires a GET to the given URL. The result is the response body only on HTTP 200. Any other
     * status, or any exception, yields null with no report.
     */
    public static class PublishLocationtoCloud extends AsyncTask<String, Void, String> {

        String url = null;

        public PublishLocationtoCloud(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String responsestr = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();


                // Connect timeout in milliseconds: 1000 * 60 = 60 s.
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 1000 * 60);

                HttpGet httppost = new HttpGet(url);
                httppost.setHeader("Content-Type", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity subEntity = response.getEntity();
                    responsestr = EntityUtils.toString(subEntity);
                }
            } catch (Exception e) {
            }
            return responsestr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }
    /**
     * Identical in behaviour to PublishLocationtoCloud: a GET with a 60 s connect timeout,
     * returning the body on 200 and null otherwise.
     */
    public static class PublishtoCloud extends AsyncTask<String, Void, String> {

        String url = null;

        public PublishtoCloud(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String responsestr = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();


                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 1000 * 60);

                HttpGet httppost = new HttpGet(url);
                httppost.setHeader("Content-Type", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity subEntity = response.getEntity();
                    responsestr = EntityUtils.toString(subEntity);
                }
            } catch (Exception e) {
            }
            return responsestr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }
    /**
     * Raises a low or high temperature alert once the reading has stayed past a limit for esec,
     * which is added directly to the millisecond clock. The deadline lives in the static
     * fw_espected_time, so concurrent instances share it.
     */
    public static class FWOperation extends AsyncTask<String, Void, String> {

        int esec, ssec;
        float temp_fwmin, temp_fwmax;
        boolean ebool, sbool;
        String temp;

        public FWOperation(int esec, int ssec, boolean ebool, boolean sbool, Float fwmin, Float fwmax, String temp) {
            this.esec = esec;
            this.ssec = ssec;
            this.ebool = ebool;
            this.sbool = sbool;
            this.temp_fwmin = fwmin;
            this.temp_fwmax = fwmax;
            this.temp = temp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("tempvalue", temp + " , " + temp_fwmin + " , " + ebool + " , " + sbool + " , "
            );
            long cal_Time = 0;

            // When the fwescalation preference is off, nothing is checked and the task returns at
            // once.
            boolean tempbool = mSharedPreferences.getBoolean("fwescalation", false);
            if (tempbool) {

                // The low limit is tested first. If fwmin is not below fwmax, a reading that
                // breaches both is handled only as low. Float.parseFloat throws if temp is null or
                // not numeric.
                if (Float.parseFloat(temp) <= temp_fwmin) {
                    Log.d("tempmin_count", String.valueOf(Constant.fw_min_count));
                    // A count of 0 starts a new countdown. When a countdown is already running
                    // (count 1), cal_Time stays 0, so the loop below waits on the deadline set by
                    // the earlier task.
                    if (Constant.fw_min_count == 0) {
                        cal_Time = System.currentTimeMillis();
                        fw_espected_time = cal_Time + esec;
                        Constant.fw_min_count = 1;
                        Log.d("time_calc", String.valueOf(cal_Time) + "," + String.valueOf(fw_espected_time));
                    }
                    Log.d("temptime", String.valueOf(cal_Time) + "," + String.valueOf(fw_espected_time));
                    // Busy-waits until the escalation time is reached, then raises the alert once
                    while (cal_Time < fw_espected_time) {
                        cal_Time = System.currentTimeMillis();
                        if (Float.parseFloat(temp) > temp_fwmin) {
                            Constant.fw_min_count = 1;
                            return "Executed";
                        }
                        Log.d("temptimewhile", String.valueOf(cal_Time) + "," + String.valueOf(fw_espected_time));
                        if (cal_Time == fw_espected_time) {
                            if (Constant.fw_min_alertshow == 0) {
                                Log.d("isFWDisconnected", String.valueOf(Constant.isFWDisconnected));
                                if (!Constant.isFWDisconnected) {
                                    boolean tempsbool = mSharedPreferences.getBoolean("fwsnooze", false);
                                    if (tempbool) {
                                        if (tempsbool) {
                                            if (Constant.fw_snooze) {
                                                // With fwsnooze on, the alert shows only while
                                                // Constant.fw_snooze is set, and ssec is passed to
                                                // showAlert. With fwsnooze off, the disconnect-style
                                                // alert is used instead.
                                                mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                                // Only the sound is suppressed during a video call;
                                                // the alert is still shown.
                                                if (!isVideoCallinProgress)
                                                    mPlayer2.start();
                                                showAlert("Temperature value is too low!!", "fwmin", ssec);
                                            }
                                        } else {
                                            mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                            if (!isVideoCallinProgress)
                                                mPlayer2.start();
                                            showDisconnectAlert("Temperature value is too low!!", "fwmin");
                                        }
                                        // The count goes back to 0 so the next breach starts a
                                        // fresh countdown. The alertshow flag stays at 1, which
                                        // blocks this branch from alerting again while it holds.
                                        Constant.fw_min_count = 0;
                                        Constant.fw_min_alertshow = 1;
                                        // The low-temperature message goes out at most once while
                                        // fw_low_msg is true.
                                        if (Constant.fw_low_msg) {
                                            sendTempMessage(temp);
                                            Constant.fw_low_msg = false;
                                        }
                                    }
                                }
                            }
                        }

                    }
                } else if (Float.parseFloat(temp) >= temp_fwmax) {
                    // This mirrors the low branch for readings at or above fwmax, using the
                    // separate max counters and flags.
                    if (Constant.fw_max_count == 0) {
                        cal_Time = System.currentTimeMillis();
                        fw_espected_time = cal_Time + esec;
                        Constant.fw_max_count = 1;
                        Log.d("time_calc", String.valueOf(cal_Time) + "," + String.valueOf(fw_espected_time));
                    }
                    Log.d("time", String.valueOf(cal_Time) + "," + String.valueOf(fw_espected_time));
                    // Busy-waits until the escalation time is reached, then raises the alert once
                    while (cal_Time < fw_espected_time) {
                        cal_Time = System.currentTimeMillis();
                        if (Float.parseFloat(temp) < temp_fwmax) {
                            Constant.fw_max_count = 1;
                            return "Executed";
                        }
                        if (cal_Time == fw_espected_time) {
                            if (Constant.fw_max_alertshow == 0) {
                                cal_Time = System.currentTimeMillis();
                                if (!Constant.isFWDisconnected) {
                                    Log.d("isFWDisconnected", String.valueOf(Constant.isFWDisconnected));
                                    boolean tempsbool = mSharedPreferences.getBoolean("fwsnooze", false);
                                    if (tempbool) {
                                        if (tempsbool) {
                                            if (Constant.fw_snooze) {
                                                mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                                if (!isVideoCallinProgress)
                                                    mPlayer2.start();
                                                showAlert("Temperature value is too High!!", "fwmax", ssec);
                                            }
                                        } else {
                                            mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
                                            if (!isVideoCallinProgress)
                                                mPlayer2.start();
                                            showDisconnectAlert("Temperature value is too High!!", "fwmax");
                                        }

                                        Constant.fw_max_count = 0;
                                        Constant.fw_max_alertshow = 1;
                                        // The high-temperature message goes out at most once while
                                        // fw_high_msg is true.
                                        if (Constant.fw_high_msg) {
                                            sendTempMessage(temp);
                                            Constant.fw_high_msg = false;
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.d("fw_exmiss", "Missed Expected Time");
                        }


                    }
                }
            } else {
                Log.d("temp_bool", String.valueOf(tempbool));
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Scans one file into the media store and opens it in a viewer once the scan finishes. The
     * connection is opened in the constructor, and the scan is requested only after the connection
     * is up.
     */
    public static class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        public void onMediaScannerConnected() {
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        public void onScanCompleted(String path, Uri uri) {
            // The Uri comes from the scan result, and the static activity starts the viewer. The
            // connection is released only after the viewer intent has been sent.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
            mMs.disconnect();
        }

    }

}
