package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatDialog;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {
    java.lang.String account_id = null;
    java.lang.String sessionTime = "0";
    java.lang.String doctor_id = null;
    java.lang.String token_key = null;
    java.lang.String token_secret = null;
    /**
     * Static, and read by the tasks to check whether the activity is finishing and to dismiss
     * dialogs.
     */
    public static Context context;
    ProgressDialog progressDialog;
    static final Uri CONTENT_URI = Uri.parse("content://com.android.calendar/events");
    SimpleDateFormat inputParser = new SimpleDateFormat("HH:mm", java.util.Locale.US);
    AppCompatDialog videoProgressConnecting, videoProgressDialog;
    public static java.lang.String typist = "";
    static java.lang.String TAG = "Result";
    /**
     * currentDate is the date for today's request. nextDate is the date for the chained request
     * that follows it.
     */
    java.lang.String currentDate = null, nextDate = null;
    /**
     * Shared by every getDateSchedule; each request resets its token before signing.
     * CancelConfirmation builds its own consumer.
     */
    OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

    /**
     * Loads one day's appointment slots for doctor_id into the Constant today or tomorrow lists.
     * booAllow picks which pair is filled.
     */
    public class getDateSchedule extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {

        java.lang.String date = null, type = null, canceltype = null, aptType = null;
        boolean booAllow = false, booShowAppointmentSelection = false, boo_progress, boo_add, booCancel = false;
        java.lang.String transaction_id = null, apt_id = null;

        public getDateSchedule(java.lang.String inputDate, boolean booIsTodayItem, java.lang.String doctorid, boolean booIsDelete, java.lang.String cancelappointmentType, boolean boProgress, boolean booReschedule, java.lang.String transactionId, java.lang.String appId, boolean booChangeAppType, java.lang.String appointmenttype) {
            date = inputDate;
            booAllow = booIsTodayItem;
            type = doctorid;
            boo_progress = boProgress;
            boo_add = booReschedule;
            transaction_id = transactionId;
            apt_id = appId;
            canceltype = cancelappointmentType;
            booCancel = booIsDelete;
            booShowAppointmentSelection = booChangeAppType;
            aptType = appointmenttype;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // context is cast to Activity, so it must hold one. The dialog is not shown over a
            // finishing activity.
            if (progressDialog != null && !progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... param) {

            java.lang.String result = null;
            try {
                java.util.List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // type holds the constructor's doctorid argument and is read as an appointment
                // kind. The three call kinds map to "tele", and vaccination and appointment map to
                // "online". Any other value keeps the aptType passed in. The doctor_id sent to the
                // server is always the activity field.
                if (type.contentEquals("voice_call") || type.contentEquals("video_call") || type.contentEquals("video-conf")) {
                    aptType = "tele";
                } else if (type.contentEquals("vaccination") || type.contentEquals("appointment")) {
                    aptType = "online";
                }
                nameValuePairs.add(new BasicNameValuePair("appt_type", aptType));
                nameValuePairs.add(new BasicNameValuePair("doctor_id", "" + doctor_id));
                if (booAllow) {
                    nameValuePairs.add(new BasicNameValuePair("appt_date", date));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("appt_date", date));
                }
                java.lang.String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
                // The shared consumer takes the token before signing. Signing folds the query
                // string into the signature, so the URL must be complete before sign is called.
                consumer.setTokenWithSecret(token_key, token_secret);
                HttpGet request = new HttpGet(Constant.digitalAddress + "accounts/" + account_id + "/doctor/appointment/list/public/token/?" + paramString);
                request.setHeader("response_format", "application/json");

                Log.d(TAG, "GetDateSchedule API = " + Constant.digitalAddress + "accounts/" + account_id + "/doctor/appointment/list/public/token/?" + paramString);
                consumer.sign(request);
                org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(request);
                // The body is returned whatever the status code. Failures are recognised by
                // content in onPostExecute.
                result = EntityUtils.toString(response.getEntity());
            } catch (IOException e) {
                // On any failure result stays null, so onPostExecute takes the null branch and
                // dismisses the dialog again.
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
            return result;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);
            // Response from Webservice
            if (result != null) {
                try {
                    Log.d(TAG, "reschedule = " + result);
                    // Error replies are recognised by substring, not by status code. "h4" catches
                    // an HTML error page and "error" catches a JSON error. The next request starts
                    // before the error body is parsed. So a body that holds "error" but is not
                    // JSON still chains, then ends in the JSONException handler.
                    if (result.contains("h4") || result.contains("error")) {
                        // A failed today request clears the today lists and moves on to nextDate.
                        // A failed later request clears the tomorrow lists and ends the chain with
                        // CancelListAppointment.
                        if (booAllow) {
                            Log.d(TAG, "E-12");
                            Constant.todayLocArray = new ArrayList<java.lang.String>();
                            Constant.todayAppArray = new ArrayList<HashMap<java.lang.String, java.lang.String>>();
                            booAllow = false;
                            new getDateSchedule(nextDate, false, typist, booCancel, canceltype, boo_progress, boo_add, transaction_id, apt_id, booShowAppointmentSelection, aptType)
                                    .execute();
                        } else {
                            Constant.tomorrowLocArray = new ArrayList<java.lang.String>();
                            Constant.tomorrowAppArray = new ArrayList<HashMap<java.lang.String, java.lang.String>>();
                            new CancelListAppointment(type, boo_progress, boo_add, transaction_id, apt_id)
                                    .execute();
                        }
                        if (result.contains("error")) {
                            Constant.AptError = false;
                            JSONObject jsonobject = new JSONObject(result);
                            if (jsonobject.has("error")) {
                                if (jsonobject.getString("error").contains("availability")) {
                                    // AptError is reset on every "error" reply. It is set only
                                    // when the error text mentions "availability".
                                    Constant.AptError = true;
                                }
                                Constant.progressDialogDismiss(progressDialog, context);
                            }
                        }
                        return;
                    } else if (booAllow) {
                        Constant.todayAppArray = new ArrayList<HashMap<java.lang.String, java.lang.String>>();
                        Constant.todayLocArray = new ArrayList<java.lang.String>();
                    } else {
                        Constant.tomorrowAppArray = new ArrayList<HashMap<java.lang.String, java.lang.String>>();
                        Constant.tomorrowLocArray = new ArrayList<java.lang.String>();
                    }

                    JSONObject jsonobject = new JSONObject(result);
                    // slot_count is stored only when it is exactly "0". Any other count leaves
                    // slotCntToday or slotCntTmr unchanged.
                    if (jsonobject.has("slot_count") && !jsonobject.getString("slot_count").equalsIgnoreCase("null")) {
                        if (jsonobject.getString("slot_count").contentEquals("0")) {
                            if (booAllow) {
                                Constant.slotCntToday = Integer.parseInt(jsonobject.getString("slot_count"));
                            } else {
                                Constant.slotCntTmr = Integer.parseInt(jsonobject.getString("slot_count"));
                            }
                            if (jsonobject.has("message") && !jsonobject.getString("message").contentEquals("null")) {
                                if (booAllow) {
                                    Constant.aptTodayMessage = jsonobject.getString("message");
                                    Log.d(TAG, "Msg = " + Constant.aptTodayMessage);
                                } else {
                                    Constant.aptTmrMessage = jsonobject.getString("message");
                                }
                            }
                        }
                    }
                    // Repeats the message read above, so the message is stored whatever slot_count
                    // holds.
                    if (jsonobject.has("message") && !jsonobject.getString("message").contentEquals("null")) {
                        if (booAllow) {
                            Constant.aptTodayMessage = jsonobject.getString("message");
                            Log.d(TAG, "Msg = " + Constant.aptTodayMessage);
                        } else {
                            Constant.aptTmrMessage = jsonobject.getString("message");
                        }
                    }

                    if (jsonobject.has("tele_advance_session_time")) {
                        sessionTime = jsonobject.getString("tele_advance_session_time");
                        Log.d(TAG, "Tele Session Time = " + sessionTime);
                    }
                    // When both keys are present, the in-person value wins because it is read
                    // last. With neither, sessionTime keeps its earlier value, which is "0" at
                    // start.
                    if (jsonobject.has("inperson_advance_session_time")) {
                        sessionTime = jsonobject.getString("inperson_advance_session_time");
                        Log.d(TAG, "Inperson Session Time = " + sessionTime);
                    }
                    // An empty availability array returns here without calling nextShcedule, so
                    // nothing after this step runs for that day.
                    if (jsonobject.has("availability")) {
                        JSONArray jsonarray = jsonobject.getJSONArray("availability");
                        if (jsonarray.length() == 0) {
                            return;
                        } else {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                jsonobject = jsonarray.getJSONObject(i);
                                // Entries missing token, slot or location are skipped rather than
                                // stored with blanks.
                                if (jsonobject.has("token") && jsonobject.has("slot") && jsonobject.has("location")) {
                                    HashMap<java.lang.String, java.lang.String> map = new HashMap<java.lang.String, java.lang.String>();
                                    map.put("token", "" + jsonobject.getString("token"));
                                    java.lang.String slot = jsonobject.getString("slot");
                                    // The server slot has a space between date and time and no
                                    // zone, e.g. "2000-01-01 09:30:00". Appending "Z" and swapping
                                    // the space for "T" gives "2000-01-01T09:30:00Z", which this
                                    // pattern parses as GMT. The map stores this rewritten string
                                    // under "slot", not the raw one.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                                    slot = slot + "Z";
                                    slot = slot.replace(" ", "T");
                                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    Date date1 = dateFormat.parse(slot);
                                    // inputParser has no time zone set, so the time is shown in
                                    // the device's zone. For example, 09:30 GMT becomes "15:00" on
                                    // a device at GMT+05:30.
                                    java.lang.String appointmentTime = inputParser.format(date1);
                                    map.put("slot", "" + slot);
                                    map.put("time", "" + appointmentTime);
                                    java.lang.String location = jsonobject.getString("location");
                                    // getString yields the text "null" for a JSON null, and that
                                    // text becomes an empty location. Empty locations never enter
                                    // the location lists.
                                    if (location.contentEquals("null")) {
                                        location = "";
                                    } else {
                                        location = "" + jsonobject.getString("location");
                                    }
                                    map.put("location", location);
                                    if (booAllow) {
                                        Constant.todayAppArray.add(map);
                                        if (location.length() > 0) {
                                            Constant.todayLocArray.add(location);
                                        }
                                    } else {
                                        Constant.tomorrowAppArray.add(map);
                                        if (location.length() > 0) {
                                            Constant.tomorrowLocArray.add(location);
                                        }
                                    }
                                }
                            }
                        }
                        nextShcedule(booAllow, booCancel, canceltype, boo_progress, boo_add, transaction_id, apt_id, booShowAppointmentSelection, aptType, progressDialog);
                    } else {
                        nextShcedule(booAllow, booCancel, canceltype, boo_progress, boo_add, transaction_id, apt_id, booShowAppointmentSelection, aptType, progressDialog);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                } catch (ParseException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                }

            } else {
                Constant.progressDialogDismiss(progressDialog, context);
            }

        }
    }

    // Cancel Confirmation
    public class CancelConfirmation extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {
        /**
         * Cancels one booked slot on the server, removes its calendar event and reloads today's
         * schedule.
         */
        java.lang.String type = null, status = null, slot = null, tokenNumber = null;
        java.lang.String appDate = null;
        boolean booAdd = false;
        java.lang.String transaction_id = null, apt_id = null;

        public CancelConfirmation(java.lang.String appointment_type, java.lang.String appointmentStatus, java.lang.String appointmentTime, java.lang.String appointmentToken, java.lang.String appointmentDate, boolean IsAdd, java.lang.String transactionId, java.lang.String appId) {
            type = appointment_type;
            status = appointmentStatus;
            slot = appointmentTime;
            tokenNumber = appointmentToken;
            appDate = appointmentDate;
            booAdd = IsAdd;
            transaction_id = transactionId;
            apt_id = appId;

        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... param) {

            java.lang.String result = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
                HttpPost request = new HttpPost(Constant.digitalAddress + "accounts/" + account_id + "/doctor/appointment/cancel/public/token/");
                JSONObject parent = new JSONObject();
                parent.put("token", tokenNumber);
                // Same conversion as the schedule list: "2000-01-01 09:30:00" is sent as
                // "2000-01-01T09:30:00Z".
                parent.put("appt_datetime", (slot + "Z").replace(" ", "T"));
                parent.put("appt_type", type);
                parent.put("doctor_id", doctor_id);
                Log.i(TAG, "Cancel Confirmation Input = " + parent.toString());
                StringEntity input = new StringEntity(parent.toString());
                input.setContentType(new BasicHeader("Content-Type", "application/json"));
                request.setEntity(input);

                consumer.setTokenWithSecret(token_key, token_secret);
                consumer.sign(request);

                org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(request);
                result = EntityUtils.toString(response.getEntity());
                Log.i(TAG, "Cancel Confirmation Status Code = " + response.getStatusLine().getStatusCode());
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
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
            }
            return result;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);
            // Response from Webservice
            if (result != null) {
                Log.i(TAG, "Cancel Confirmation Output = " + result.toString());
                // Any reply holding "<h4>" or the text "error" ends in the retry toast without
                // being parsed.
                if (result.contains("<h4>") || result.contains("error")) {
                    setTextToast(getResources().getString(R.string.tryagain));
                    Constant.progressDialogDismiss(progressDialog, context);
                } else {
                    try {
                        JSONObject jsonobject = new JSONObject(result);
                        if (jsonobject.has("token") || jsonobject.has("status")) {
                            if (jsonobject.has("status")) {
                                setTextToast("" + jsonobject.getString("status"));
                                // Remove the matching booked event from the device calendar
                                Cursor cursor = getContentResolver().query(CONTENT_URI, null, null, null, null);
                                if (cursor.moveToFirst()) {
                                    do {
                                        java.lang.String eventIdTimestamp = cursor.getString(cursor.getColumnIndex("dtstart"));
                                        // appDate must use the same "dd-MMM-yyyy" form, e.g.
                                        // "05-Mar-2000", with month names in the device locale.
                                        // dtstart is in milliseconds and is converted in the
                                        // device's zone.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTimeInMillis(Long.parseLong(eventIdTimestamp));
                                        java.lang.String eventDate = dateFormat.format(cal.getTime());
                                        if (appDate.contentEquals(eventDate)) {
                                            java.lang.String description = cursor.getString(cursor.getColumnIndex("description"));
                                            java.lang.String title = cursor.getString(cursor.getColumnIndex("title"));
                                            // An event matches only with a non-null description
                                            // and either a booked phrase in the description or one
                                            // of the listed titles.
                                            if (description != null && (description.contains("Your appointment has been booked") || title.contentEquals("Dr. Appointment") || description.contains("Your Voice_call appointment has been booked") || title.contentEquals("Dr. Vaccination") || description.contains("Your Vaccination appointment has been booked") || title.contentEquals("Dr. Video_call") || description.contains("Your Video_call appointment has been booked") || title.contentEquals("Dr. Voice_call") || description.contains("Your Voice_call appointment has been booked"))) {
                                                try {
                                                    java.lang.String eventId = cursor.getString(cursor.getColumnIndex("_id"));
                                                    // A non-numeric id is logged and the loop still
                                                    // ends, so no later event is tried.
                                                    Uri eventUri = ContentUris.withAppendedId(CONTENT_URI, Integer.parseInt(eventId));
                                                    getContentResolver().delete(eventUri, null, null);
                                                } catch (NumberFormatException e) {
                                                    Log.e(TAG, "" + e.getMessage());
                                                }
                                                // Only the first matching event on that date is
                                                // deleted.
                                                break;
                                            }
                                        }
                                    } while (cursor.moveToNext());
                                }
                            }

                            // After a cancel, today's schedule is reloaded with the cancel flag
                            // and the cancelled type. This starts the same today-then-nextDate
                            // chain.
                            new getDateSchedule(currentDate, true, typist, true, type, true, booAdd, transaction_id, apt_id, false, "online").execute();
                        } else if (jsonobject.has("error")) {

                            setTextToast("" + jsonobject.getString("error"));
                            Constant.progressDialogDismiss(progressDialog, context);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "" + e.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    } catch (SecurityException e) {
                        Log.e(TAG, "" + e.getMessage());
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                }
            }

        }

    }

    /**
     * Does no background work. It exists so show() runs on the main thread through onPostExecute.
     * videoProgressConnecting must be set before execute.
     */
    public class showProgressThread extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);
            videoProgressConnecting.show();
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... param) {

            return null;
        }
    }

    /**
     * Same pattern: dismisses the video progress dialog and shows the message popup on the main
     * thread.
     */
    public class showDialogThread extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {
        java.lang.String message = null;

        public showDialogThread(java.lang.String text) {
            message = text;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);
            Constant.progressAppCompatDialogDismiss(videoProgressDialog, context);
            showMessageVideoPopup(false, "", "cancel", message);
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... param) {

            return null;
        }
    }
}
