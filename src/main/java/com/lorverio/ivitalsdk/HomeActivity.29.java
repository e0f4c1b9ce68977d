package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.model.DataModel;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nested tasks and receivers share state through this class's static fields, so every instance of
 * them reads and writes the same activity, consumer, flags and dialog.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener,
        View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * The static tasks and receivers use this as their Context for toasts, intents and dialogs, so
     * it must be set before any of their onPostExecute methods run.
     */
    public static Activity activity;
    private static String TAG = "HomeActivity";
    /**
     * postPdf signs its upload with these shared values rather than with anything passed to its
     * constructor.
     */
    static String token = null, token_secret = null;
    /**
     * GetChartDatas replaces this in its constructor, and doInBackground signs with whatever
     * consumer is stored when it runs. A task built later can therefore change the credentials
     * used by one built earlier.
     */
    static CommonsHttpOAuthConsumer consumer = null;
    private static boolean isShowDeviceConnectAlert = true;
    static NotificationManager notificationManager = null;
    private static boolean isShowBPDeviceConnectAlert = true;
    /**
     * Both cancel receivers dismiss this only while it is showing; a null or already dismissed
     * dialog is left alone.
     */
    private static android.app.AlertDialog disconnectAlertDialog = null;
    private JSONArray jsonArray;
    ArrayList<String> arrayAttachId;

     /**
      * Fetches chart points for one range and fills the shared Constant lists. On the last point
      * it opens FileCsvParsedList with request code 112.
      */
     public static class GetChartDatas extends AsyncTask<String, Void, String> {
        JSONObject reqObj;
        int statusCode;
        String url = "";
        String token = null, token_secret = null;
        /**
         * These are static, so all instances share one range. The "date" extra shows the range of
         * the most recently constructed task.
         */
        private static String fromDate = "";
        private static String toDate = "";
        private String type = "0";

         public GetChartDatas(String token, String tokenSecret, String acode, String aType, String fromDateStr, String toDateStr, String fromMillis, String toMillis) {
            consumer = new CommonsHttpOAuthConsumer(Constant.consumerkey,
                    Constant.consumersecret);
            consumer.setTokenWithSecret(token, tokenSecret);
            // The lists are reset here and again in onPreExecute, so each fetch starts from empty
            // collections rather than appending to a previous range.
            Constant.mDataList = new ArrayList<DataModel>();
            Constant.csvdatalist = new ArrayList<>();
            Constant.graphlist = new ArrayList<>();
            Constant.datalist = new ArrayList<>();
            Constant.xaxis_value = new ArrayList<>();
            fromDate = fromDateStr;
            toDate = toDateStr;
            this.type = aType;
            String device = Injection.getSharedPreference().getString("acode");
            // first 10 digits of the millisecond timestamps are epoch seconds
            String mFromTime = fromMillis.substring(0, 10);
            // Both millisecond strings must have at least 10 characters. A shorter one throws
            // StringIndexOutOfBoundsException here, before the task starts.
            String mToTime = toMillis.substring(0, 10);

             url = Constant.regbaseurl + "/accounts/" + acode + Constant.getchartdata + device + "&from_date=" + fromDateStr + "&to_date=" + toDateStr + "&from_time=" + mFromTime + "&to_time=" + mToTime;
        }

         @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Constant.mDataList = new ArrayList<DataModel>();
            Constant.csvdatalist = new ArrayList<>();
            Constant.graphlist = new ArrayList<>();
            Constant.datalist = new ArrayList<>();
            Constant.xaxis_value = new ArrayList<>();
        }

         @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                Log.d(TAG, "ChartInput =" + url);
                Log.d(TAG + "ChartInput", String.valueOf(reqObj));
                HttpGet post = new HttpGet(url);
                Log.d("Result", "chart " + url);
                post.setHeader("response_format", "application/json");
                consumer.sign(post);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(post);
                Log.d(TAG, "" + response.getStatusLine().getStatusCode());
                result = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                Log.e(TAG, "Chart Exception 1 " + e.getMessage());
            }
            return result;
        }

         @Override
        protected void onPostExecute(String outPut) {
            Log.d(TAG + "Chart Res", String.valueOf(outPut));
            super.onPostExecute(outPut);
            // The progress bar is hidden before parsing, so it is already gone on the empty-range
            // and error paths.
            hideProgressbar();
            if (outPut != null) {
                Log.d(TAG, "Chart Response = " + outPut);
                try {
                    String yData = "";
                    JSONArray ydata = new JSONArray();
                    JSONObject jsonObject = new JSONObject(outPut);
                    if (jsonObject.has("xData")) {
                        if (jsonObject.has("datasets")) {
                            JSONArray datasetsJsonArray = jsonObject.getJSONArray("datasets");
                            JSONObject datasetsJsonObject = new JSONObject();
                            // The type selects a dataset by position: "0" takes index 2, "1" takes
                            // 0, "2" takes 1 and "3" takes 3. Any other type leaves an empty
                            // object, and getJSONArray("data") then throws JSONException.
                            if (type.equals("0")) {
                                datasetsJsonObject = datasetsJsonArray.getJSONObject(2);
                            } else if (type.equals("1")) {
                                datasetsJsonObject = datasetsJsonArray.getJSONObject(0);
                            } else if (type.equals("2")) {
                                datasetsJsonObject = datasetsJsonArray.getJSONObject(1);
                            } else if (type.equals("3")) {
                                datasetsJsonObject = datasetsJsonArray.getJSONObject(3);
                            }
                            // Without a "datasets" key, ydata stays empty and the first
                            // ydata.getString(i) throws. Each x value needs a y value at the same
                            // index.
                            ydata = datasetsJsonObject.getJSONArray("data");
                        }
                        JSONArray xdata = jsonObject.getJSONArray("xData");
                        // An empty range shows a toast and opens no list screen.
                        if (xdata.length() == 0) {
                            Toast.makeText(activity, "No Records Available, Please Select Valid Dates!!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (int i = 0; i < xdata.length(); i++) {
                            DataModel model = new DataModel();
                            yData = String.valueOf(xdata.getString(i));
                            String value = ydata.getString(i);
                            // Only the first 10 characters of each x value are read as epoch
                            // seconds, e.g. "1700000000123" becomes 1700000000.
                            String ConvertedTime = HomeActivity.epochToDateStringGMT(Long.parseLong(yData.substring(0, 10)), "dd-MM-yyyy hh:mm:ss a");
                            Date finalDate = null;
                            // The parse uses the device's default time zone and locale.
                            // timestampStr is therefore the converted wall-clock text read as
                            // local time.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                            try {
                                finalDate = format.parse(ConvertedTime);
                            } catch (ParseException pe) {
                                pe.printStackTrace();
                            }
                            Log.d("chartoxydata", yData + " , " + value + " , " + ConvertedTime + " , " + finalDate);
                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MMM HH:mm:ss");
                            String dateStr = formatter.format(finalDate);
                            String timestampStr = String.valueOf(finalDate.getTime());
                            HashMap<String, String> mListItem = new HashMap<>();
                            boolean isTemp = Injection.getSharedPreference().getBoolean("temp_scale");
                            // Both branches store identical values, so the temperature-scale
                            // preference does not change the output.
                            if (isTemp) {
                                model.setListdate(dateStr);
                                model.setGraphdate(dateStr);
                                model.setxAxis(dateStr);
                                model.setData(value);
                                model.setTimestamp(timestampStr);
                                model.setOffset("");
                                mListItem.put("date", dateStr);
                                mListItem.put("graph", dateStr);
                                mListItem.put("xaxis", dateStr);
                                mListItem.put("data", value);
                                mListItem.put("timestamp", timestampStr);
                                mListItem.put("offset", "");
                            } else {
                                model.setListdate(dateStr);
                                model.setGraphdate(dateStr);
                                model.setxAxis(dateStr);
                                model.setData(value);
                                model.setTimestamp(timestampStr);
                                model.setOffset("");
                                mListItem.put("date", dateStr);
                                mListItem.put("graph", dateStr);
                                mListItem.put("xaxis", dateStr);
                                mListItem.put("data", value);
                                mListItem.put("timestamp", timestampStr);
                                mListItem.put("offset", "");
                            }
                            // Each point goes into all five collections. csvdatalist's "xaxis"
                            // holds the display date, while graphlist's "xaxis" holds the
                            // millisecond timestamp.
                            Constant.csvdatalist.add(mListItem);
                            Constant.xaxis_value.add(ConvertedTime);

                            HashMap<String, String> mListItem2 = new HashMap<>();
                            mListItem2.put("xaxis", timestampStr);
                            mListItem2.put("yaxis", value);
                            mListItem2.put("date", dateStr);
                            mListItem2.put("offset", "");
                            Constant.graphlist.add(mListItem2);

                            HashMap<String, String> data1 = new HashMap<>();
                            data1.put("timestamp", timestampStr);
                            data1.put("data", value);
                            data1.put("offset", "");
                            data1.put("date", dateStr);
                            Constant.datalist.add(data1);
                            Constant.mDataList.add(model);

                            // Sorting and navigation wait for the last index, so FileCsvParsedList
                            // starts once with every point present. mDataList and xaxis_value are
                            // not sorted and keep response order.
                            if (i == xdata.length() - 1) {
                                Collections.sort(Constant.csvdatalist, new FileManager.DateSorter());
                                Collections.sort(Constant.graphlist, new FileManager.DateSorter());
                                Collections.sort(Constant.datalist, new FileManager.DateSorter());
                                Intent intent = new Intent(activity, FileCsvParsedList.class);
                                intent.putExtra("type", type);
                                intent.putExtra("filepath", "");
                                intent.putExtra("date", fromDate + " - " + toDate);
                                activity.startActivityForResult(intent, 112);
                                hideProgressbar();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

     public static class SnoozeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // notificationManager is a shared static field and stays null until something assigns
            // it; every receiver checks it first.
            if (notificationManager != null) {
                notificationManager.cancel(0);
                notificationManager.cancelAll();
            }
            System.out.println("Received Snooze Event");
        }
    }

     public static class DownloadCancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This only clears the in-memory flag, which resets when the process restarts. The BP
            // receiver below also stores its choice in preferences.
            isShowDeviceConnectAlert = false;
            if (notificationManager != null) {
                notificationManager.cancel(0);
                notificationManager.cancelAll();
            }
            if (disconnectAlertDialog != null && disconnectAlertDialog.isShowing()) {
                disconnectAlertDialog.dismiss();
            }
            System.out.println("Received Cancelled Event");
        }
    }

     public static class BPSnoozeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (notificationManager != null) {
                notificationManager.cancel(0);
                notificationManager.cancelAll();
            }
            System.out.println("Received Snooze Event");
            showSnoozeSlectDialog();
        }
    }

     public static class BPDownloadCancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isShowBPDeviceConnectAlert = false;
            System.out.println("Received Cancelled Event");
            // The "bpalert" preference keeps the BP choice across process restarts, unlike the
            // static flag.
            Injection.getSharedPreference().put("bpalert", false);
            if (notificationManager != null) {
                notificationManager.cancel(0);
                notificationManager.cancelAll();
            }
            if (disconnectAlertDialog != null && disconnectAlertDialog.isShowing()) {
                disconnectAlertDialog.dismiss();
            }
        }
    }

     /**
      * This is an inner class, so it uses this activity's arrayAttachId, which must be non-null
      * before onPostExecute runs.
      */
     public class postPdf extends AsyncTask<String, String, String> {
        File imageStirng;
        int statusCode = 0;

         public postPdf(File imageString) {
            this.imageStirng = imageString;
            // Showing progress here means the task must be constructed on the UI thread.
            showProgressbar(activity, "Please Wait!!", 0);
        }

         @Override
        protected String doInBackground(String... params) {
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
                consumer.setTokenWithSecret(token, token_secret);
                Log.d(TAG, "PDF Upload API = " + Constant.pdfUploadAddress);
                HttpPost post = new HttpPost(Constant.epibaseurl + Constant.pdfUploadAddress);
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                FileInputStream fis = new FileInputStream(imageStirng);
                InputStreamBody imgBody = new InputStreamBody(fis, "application/pdf", imageStirng.getName());
                builder.addPart("pdf", imgBody);
                HttpEntity entity = builder.build();
                post.setEntity(entity);
                consumer.sign(post);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(post);
                // statusCode stays 0 when any exception is caught, so onPostExecute takes the
                // hide-progress branch.
                statusCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "PDF Upload StatusCode = " + statusCode);
                return EntityUtils.toString(response.getEntity());
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                hideProgressDialog();
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                hideProgressDialog();
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                hideProgressDialog();
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                hideProgressDialog();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String outPut) {
            super.onPostExecute(outPut);
            if (statusCode == 200) {
                if (outPut != null) {
                    Log.d(TAG, "PDF Upload Output = " + outPut);
                    try {
                        JSONObject jsonObject = new JSONObject(outPut);
                        // An "error" or "h4" key, or an empty object, ends the flow with no
                        // upload.
                        if (jsonObject.has("error") || jsonObject.has("h4")) {
                            hideProgressDialog();
                        } else {
                            if (jsonObject.length() == 0) {
                                hideProgressDialog();
                            } else {
                                // A missing "pdf" array throws JSONException, which is caught
                                // below and hides the dialog.
                                JSONArray hazardarray = jsonObject.getJSONArray("pdf");
                                if (hazardarray.length() > 0) {
                                    for (int i = 0; i < hazardarray.length(); i++) {
                                        JSONObject jsonObject2 = hazardarray.getJSONObject(i);
                                        if (jsonObject2.has("success")) {
                                            if (jsonObject2.getString("success").contentEquals("1")) {
                                                String attachId = jsonObject2.getString("filename");
                                                arrayAttachId.add(attachId);
                                                Log.d(TAG, "" + attachId);
                                                // uploadPost runs only when the final entry reports
                                                // success "1". Ids from earlier successful entries
                                                // are still added when the final one fails.
                                                if (i == hazardarray.length() - 1) {
                                                    uploadPost();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "" + e.getMessage());
                        hideProgressDialog();
                    }
                } else {
                    hideProgressDialog();
                }
            } else {
                hideProgressDialog();
            }
        }
    }

     public static class CheckPostSurgeryDetails extends AsyncTask<String, Void, String> {
        JSONObject reqObj;

         /**
          * reqobj must be non-null because it is logged immediately.
          */
         public CheckPostSurgeryDetails(JSONObject reqobj) {
            this.reqObj = reqobj;
            appendLog(TAG + "postsurgreq" + " - " + reqObj.toString());
        }

         @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

         @Override
        protected String doInBackground(String... uri) {
            String responseString = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParameters = httpClient.getParams();
                // Only the connect timeout is set, to 60000 ms (60 s). Reading the response uses
                // the client's default.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);

                 HttpPost httpPost = new HttpPost(Constant.getPatientPostSurgeryDetails);

                 httpPost.setHeader("Content-Type", "application/json");
                StringEntity entity = new StringEntity(reqObj.toString());
                httpPost.setEntity(entity);

                HttpResponse response = httpClient.execute(httpPost);
                Log.d("postsurgreq", reqObj.toString());
                appendLog(TAG + "-" + getCurrentTime() + "-" + "postsurgrequrl" + " - " + reqObj.toString() + Constant.getPatientPostSurgeryDetails);
                StatusLine statusLine = response.getStatusLine();
                Log.d("postsurgstatus", String.valueOf(statusLine.getStatusCode()));
                appendLog(TAG + "-" + getCurrentTime() + "-" + "postsurgstatus" + " - " + String.valueOf(statusLine.getStatusCode()));
                int statusCode = statusLine.getStatusCode();
                // Any status other than 200 returns null, and onPostExecute then only hides the
                // progress bar.
                if (statusCode == 200) {
                    HttpEntity ent = response.getEntity();
                    responseString = EntityUtils.toString(ent);
                    Log.d("postsurgres", responseString.toString());
                    appendLog(TAG + "-" + getCurrentTime() + "-" + "postsurgres" + " - " + responseString.toString());
                }
            } catch (Exception e) {
                hideProgressbar();
                appendLog(TAG + "-" + getCurrentTime() + "-" + "publishserverrequestexception" + " - " + e.getMessage());
            }

            return responseString;
        }

         @Override
        protected void onPostExecute(String outPut) {

            super.onPostExecute(outPut);
            hideProgressbar();
            if (outPut != null && outPut.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);
                    if (jsonObject.has("success")) {
                        String success = jsonObject.getString("success");
                        // success "0" shows a retry toast and "2" shows the not-enabled message.
                        // "1" without "details", or any other value, does nothing visible.
                        if (success.equals("0")) {
                            Toast.makeText(activity, "Please try again!!", Toast.LENGTH_SHORT).show();
                        } else if (success.equals("1")) {
                            if (jsonObject.has("details")) {
                                JSONObject detailsJsonObject = jsonObject.getJSONObject("details");
                                // All six fields are read before anything is stored. A missing key
                                // throws here, so the preferences are updated either completely or
                                // not at all.
                                String enrolled_date = detailsJsonObject.getString("enrolled_date");
                                String surgeon = detailsJsonObject.getString("surgeon");
                                String treating_doctor = detailsJsonObject.getString("treating_doctor");
                                String discharge_date = detailsJsonObject.getString("discharge_date");
                                String surgery_name = detailsJsonObject.getString("surgery_name");
                                String discharge_id = detailsJsonObject.getString("discharge_id");
                                // A surgery name outside the four below is stored and passed on as
                                // -1.
                                int surgeryType = -1;
                                // The comparison uses the default-locale lowercase of the server
                                // value, so the match is case-insensitive.
                                if (surgery_name.toLowerCase().equals("cardiac")) { //0- cardiac, 1 - gastric, 2 - liver, 3 - renal
                                    surgeryType = 0;
                                } else if (surgery_name.toLowerCase().equals("gastric")) {
                                    surgeryType = 1;
                                } else if (surgery_name.toLowerCase().equals("liver")) {
                                    surgeryType = 2;
                                } else if (surgery_name.toLowerCase().equals("renal")) {
                                    surgeryType = 3;
                                }
                                Injection.getSharedPreference().put("enrolleddate", enrolled_date);
                                Injection.getSharedPreference().put("dischargeid", discharge_id);
                                Injection.getSharedPreference().put("dischargedon", discharge_date);
                                Injection.getSharedPreference().put("surgerytype", surgeryType);
                                Injection.getSharedPreference().put("treatingdr", treating_doctor);
                                Injection.getSharedPreference().put("surgeon", surgeon);
                                Intent intent = new Intent(activity, SurgeryFollowupDays.class);
                                intent.putExtra("surgerytype", surgeryType);
                                activity.startActivity(intent);
                            }
                        } else if (success.equals("2")) {
                            showMessage("Post discharge care not enabled for this patient, Please enable it by using EC Enabler APP", -1, activity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    class WebAppInterface {
        public WebAppInterface(Activity activity) {
        }
    }
}
