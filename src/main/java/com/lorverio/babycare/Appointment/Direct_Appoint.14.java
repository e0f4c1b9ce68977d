package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.lorverio.babycare.Async.SMSMessageDr;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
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

/**
 * Booking screen. PatientBlockToken reserves a slot with a signed JSON POST, and
 * CancelListAppointment fetches a doctor's public appointment list with a signed GET. Both tasks
 * share the OAuth consumer and the fields below.
 */
public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {

    public static Context context;
    /**
     * Static, so every instance and both tasks see the same appointment type. The code compares it
     * against "appointment", "video-conf", "voice_call", "video_call", "video_call_conference" and
     * "vaccination".
     */
    public static java.lang.String typist = "";
    static java.lang.String TAG = "Result";
    java.lang.String username = null;
    java.lang.String mrId = null;
    /**
     * Must hold an integer string. A null value or the text "null" is turned back into "0" before
     * parsing.
     */
    java.lang.String sessionTime = "0";
    java.lang.String doctor_id = null;
    java.lang.String token_key = null;
    java.lang.String token_secret = null;
    /**
     * One consumer is shared by both tasks. Each task sets the token pair on it just before
     * signing, so token_key and token_secret must be filled in before either task runs.
     */
    OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
            "CONSUMER_KEY", "CONSUMER_SECRET");
    java.lang.String location = "";
    private java.lang.String slot_Id = "";
    private java.lang.String aptId = "";
    private java.lang.String reportTime = "";
    ProgressDialog progressDialog;

    java.lang.String doctorEmail = null;
    java.lang.String account_id = null;

    java.lang.String conName = "";
    java.lang.String conEmail = "";
    java.lang.String conPhone = "";
    java.lang.String conCountry = "";

    /**
     * Set to false on every failure path and after a booking is handled in PatientBlockToken.
     */
    boolean booAllowTwo = false;

    /**
     * Reserves a slot for start to end. doInBackground returns the raw response body, or null
     * after any caught failure. The dialog is already dismissed on that failure path, so
     * onPostExecute then does nothing.
     */
    public class PatientBlockToken
            extends
            AsyncTask<java.lang.String, java.lang.String, java.lang.String> {

        java.lang.String start = null;
        java.lang.String end = null;
        java.lang.String pay = null;
        java.lang.String confPay = null;

        boolean booAllow = false;

        @Override
        protected java.lang.String doInBackground(java.lang.String... arg0) {
            java.lang.String jsonString = null;
            HttpClient client = new DefaultHttpClient();
            try {
                if (location == null)
                    location = "";

                consumer.setTokenWithSecret(token_key, token_secret);

                Log.d(TAG, Constant.digitalAddress
                        + "accounts/" + account_id
                        + "/doctor/appointment/booking/token/block/");

                HttpPost post = new HttpPost(Constant.digitalAddress
                        + "accounts/" + account_id
                        + "/doctor/appointment/booking/token/block/");
                post.setHeader("response_format", "application/json");
                JSONObject json = new JSONObject();
                json.put("account_email", account_id);
                json.put("start_datetime", start);
                json.put("end_datetime", end);
                json.put("location", location);
                json.put("doctor_id", "" + doctor_id);

                // Only null and the literal "null" are normalised. Any other non-numeric text
                // still makes parseInt throw NumberFormatException, and none of the catches below
                // handle it.
                if (sessionTime == null) {
                    sessionTime = "0";
                } else if (sessionTime != null
                        && sessionTime.equalsIgnoreCase("null")) {
                    sessionTime = "0";
                }

                int token_Session = Integer.parseInt(sessionTime);
                json.put("token_session", token_Session);

                // When conference blocking is on, a "video-conf" booking sends the conference
                // contact inside a one-element video_conf array with type 2. The array is sent
                // with video_conf_add true and appt_type "video_call".
                if (Constant.booBlockTokenAllow && typist.contentEquals("video-conf")) {
                    json.put("video_conf_add", true);

                    JSONObject json2 = new JSONObject();
                    json.put("appt_type", "video_call");
                    json2.put("conf_name", conName);
                    json2.put("conf_phone_no", conPhone);
                    json2.put("conf_email", conEmail);
                    json2.put("country_code", conCountry);
                    json2.put("account_email", account_id);
                    json2.put("doctor_id", doctor_id);
                    json2.put("type", 2);

                    JSONArray array = new JSONArray();
                    array.put(0, json2);
                    json.put("video_conf", array);
                } else {
                    // The server gets "video_call" in place of the local "video-conf" name. Every
                    // other type is sent unchanged.
                    if (typist.contentEquals("video-conf"))
                        json.put("appt_type", "video_call");
                    else
                        json.put("appt_type", typist);

                    json.put("video_conf_add", false);
                }

                Log.d(TAG, "Block Token Input = " + json.toString());

                StringEntity _entity = new StringEntity(json.toString());
                _entity.setContentType(new BasicHeader(
                        "Content-Type", "application/json"));
                post.setEntity(_entity);

                // Signing must come after the URL and headers are final, because the signature is
                // computed over the request as it stands at this point.
                consumer.sign(post);

                HttpResponse response = client
                        .execute(post);

                jsonString = EntityUtils
                        .toString(response.getEntity());

                return jsonString;
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                booAllowTwo = false;
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                booAllowTwo = false;
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                booAllowTwo = false;
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                booAllowTwo = false;
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(progressDialog, context);
                booAllowTwo = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    Log.d(TAG, result.toString());

                    // Any body containing "<h4>" or the substring "error" anywhere counts as a
                    // failure before JSON parsing. This includes valid JSON whose values contain
                    // that word.
                    if (result.contains("<h4>") || result.contains("error")) {
                        Constant.progressDialogDismiss(progressDialog, context);
                        setTextToast(getResources().getString(R.string.tryagain));
                        booAllowTwo = false;
                    } else {
                        Log.d(TAG, "PatientBlockToken = " + result.toString());
                        JSONObject obj = new JSONObject(result.trim());

                        // A "success" key means no new booking was made. "0" with message "already
                        // booked" re-shows the existing appointment, and "2" with a message shows
                        // the no-slot popup. Any other value only closes the dialog.
                        if (obj.has("success")) {
                            Constant.progressDialogDismiss(progressDialog, context);
                            if (obj.getString("success").contentEquals("0")) {
                                // getString throws JSONException when "message" is absent. The
                                // outer catch handles that by closing the dialog and clearing
                                // booAllowTwo.
                                if (obj.getString("message").trim()
                                        .contentEquals("already booked")) {
                                    if (obj.has("appointment")) {
                                        JSONObject jsonAppt = obj
                                                .getJSONObject("appointment");

                                        java.lang.String patTok = "";
                                        java.lang.String apptId = "";
                                        java.lang.String slotTime = "";
                                        if (jsonAppt.has("token"))
                                            patTok = jsonAppt.getString("token");
                                        if (jsonAppt.has("appointment_id")) {
                                            apptId = jsonAppt
                                                    .getString("appointment_id");
                                            Constant.datecom = Constant.datee
                                                    .edit();
                                            Constant.datecom.putString(
                                                    "appointmentId", apptId);
                                            Constant.datecom.commit();
                                        }
                                        if (jsonAppt.has("slot")) {
                                            slotTime = jsonAppt.getString("slot");

                                            SimpleDateFormat dateFormate = new SimpleDateFormat(
                                                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                                    Locale.ENGLISH);

                                            SimpleDateFormat dateFormateBig = new SimpleDateFormat(
                                                    "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'",
                                                    Locale.ENGLISH);

                                            // The slot arrives without a zone suffix. Appending
                                            // "Z" lets the literal 'Z' in the pattern match, and
                                            // the time is read as GMT. For example, "...T09:30:00"
                                            // becomes "...T09:30:00Z".
                                            java.lang.String dateString = slotTime + "Z";
                                            Date nw = null;
                                            dateFormate.setTimeZone(TimeZone
                                                    .getTimeZone("GMT"));
                                            try {
                                                nw = dateFormate
                                                        .parse(dateString);
                                            } catch (ParseException err) {
                                                Log.e(TAG, "" + err.getMessage());
                                                nw = dateFormateBig
                                                        .parse(dateString);
                                            }

                                            // This pattern uses the device's default zone and
                                            // locale, so the report time is shown in local time.
                                            // For example, a 09:30 GMT slot on a GMT+5:30 device
                                            // gives "03:00 PM", or "02:45 PM" with the 15-minute
                                            // offset.
                                            dateFormate = new SimpleDateFormat(
                                                    "hh:mm a");
                                            // doctorEmail must be set before this point. Calling
                                            // contentEquals on a null doctorEmail throws
                                            // NullPointerException, and no catch here handles it.
                                            Calendar cal = Calendar.getInstance();
                                            // These doctors get the slot time itself; all others 15 minutes earlier
                                            if (doctorEmail.contentEquals("doctor.a@clinic.example")
                                                    || doctorEmail.contentEquals("doctor.b@clinic.example")
                                                    || doctorEmail.contentEquals("doctor.c@clinic.example")
                                                    || doctorEmail.contentEquals("doctor.d@clinic.example")
                                                    || doctorEmail.contentEquals("doctor.e@clinic.example")
                                                    || doctorEmail.contentEquals("doctor.f@clinic.example")) {
                                                cal.setTime(nw);
                                                Date dd = cal.getTime();

                                                reportTime = dateFormate.format(dd);
                                            } else {
                                                cal.setTime(nw);
                                                cal.add(Calendar.MINUTE, -15);
                                                Date dd = cal.getTime();

                                                reportTime = dateFormate.format(dd);
                                            }
                                        }


                                        Constant.progressDialogDismiss(progressDialog, context);
                                        // The earlier booking is shown only when token, slot and
                                        // appointment id were all present. Otherwise the dialog
                                        // just closes.
                                        if (patTok.length() > 0
                                                && slotTime.length() > 0
                                                && apptId.length() > 0) {
                                            setTextToastShow(patTok, apptId, slotTime, reportTime, true,
                                                    new Date(), false);
                                        }
                                    }
                                }
                            } else if (obj.getString("success").contentEquals("2") && obj.has("message")) {
                                booAllowTwo = false;
                                showMessageVideoPopup(false, "", "noslot", obj.getString("message"));
                            }
                        } else {
                            // For plain appointments slot_Id comes from "slot_id". For every other
                            // type it reuses "appointment_id".
                            if (typist.contentEquals("appointment")) {
                                if (obj.has("slot_id"))
                                    slot_Id = obj.getString("slot_id");
                            } else {
                                if (obj.has("appointment_id"))
                                    slot_Id = obj.getString("appointment_id");
                            }
                            if (obj.has("appointment_id")) {
                                aptId = obj.getString("appointment_id");
                                Constant.datecom = Constant.datee.edit();
                                Constant.datecom.putString("appointmentId",
                                        aptId);
                                Constant.datecom.commit();
                            }

                            Log.d(TAG, "aptId - " + aptId);
                            Log.d(TAG, slot_Id + " = slot_Id");

                            Log.d("Booked Appointmentid", aptId);
                            // This write runs even when the response had no appointment_id. In
                            // that case it stores whatever aptId already holds, which is empty on
                            // the first run.
                            Constant.datecom = Constant.datee
                                    .edit();
                            Constant.datecom.putString("appointmentId", aptId);
                            Constant.datecom.commit();

                            JSONObject jsonAppt = new JSONObject(obj.toString());

                            // If the response lacks either token or slot, processing ends here
                            // with no message, SMS or debit.
                            if (jsonAppt.has("token")
                                    && jsonAppt.has("slot")) {
                                SimpleDateFormat dateFormate = new SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                        Locale.ENGLISH);

                                SimpleDateFormat dateFormateBig = new SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'",
                                        Locale.ENGLISH);

                                java.lang.String slotTime = jsonAppt.getString("slot");
                                java.lang.String dateString = slotTime + "Z";
                                Date nw = null;
                                dateFormate.setTimeZone(TimeZone
                                        .getTimeZone("GMT"));
                                try {
                                    nw = dateFormate
                                            .parse(dateString);
                                } catch (ParseException err) {
                                    Log.e(TAG, "" + err.getMessage());
                                    nw = dateFormateBig
                                            .parse(dateString);
                                }

                                SimpleDateFormat timeFormate = new SimpleDateFormat(
                                        "hh:mm a");
                                Calendar cal = Calendar.getInstance();
                                // These doctors get the slot time itself; all others 15 minutes earlier
                                if (doctorEmail.contentEquals("doctor.a@clinic.example")
                                        || doctorEmail.contentEquals("doctor.b@clinic.example")
                                        || doctorEmail.contentEquals("doctor.c@clinic.example")
                                        || doctorEmail.contentEquals("doctor.d@clinic.example")
                                        || doctorEmail.contentEquals("doctor.e@clinic.example")
                                        || doctorEmail.contentEquals("doctor.f@clinic.example")) {
                                    cal.setTime(nw);
                                    Date dd = cal.getTime();

                                    reportTime = timeFormate.format(dd);
                                } else {
                                    cal.setTime(nw);
                                    cal.add(Calendar.MINUTE, -15);
                                    Date dd = cal.getTime();

                                    reportTime = timeFormate.format(dd);
                                }

                                java.lang.String token = jsonAppt
                                        .getString("token");
                                java.lang.String date = "";
                                java.lang.String time = "";


                                // Unlike the parse above, this one has no fallback format. A slot
                                // with fractional seconds throws ParseException here, and the
                                // catch below only logs it.
                                dateFormate.setTimeZone(TimeZone
                                        .getTimeZone("GMT"));

                                Date dd = dateFormate.parse(dateString);
                                // Date and time are formatted in the device's default zone. For
                                // example, a 09:30 GMT slot on a GMT+5:30 device gives time "03:00
                                // PM".
                                dateFormate = new SimpleDateFormat(
                                        "dd-MMM-yyyy");

                                SimpleDateFormat dateFormate2 = new SimpleDateFormat(
                                        "hh:mm a");

                                date = dateFormate.format(dd);
                                time = dateFormate2.format(dd);

                                Log.d(TAG, aptId + " - id, Appointment "
                                        + typist);
                                java.lang.String tstamp = "";

                                // Seconds since the epoch, truncated. For example, 12345678 ms
                                // gives "12345".
                                tstamp = ""
                                        + Long.valueOf(System.currentTimeMillis() / 1000);

                                java.lang.String code = Constant.generateCode(16, 2);

                                // Selected doctors are notified of the booking by SMS
                                if (doctorEmail.contentEquals("doctor.b@clinic.example") || doctorEmail.contentEquals("doctor.g@clinic.example")) {
                                    // Any type not listed keeps the generic "Appointment" wording.
                                    java.lang.String aptType = "Appointment";
                                    if (typist.equalsIgnoreCase("appointment")) {
                                        aptType = "An Appointment";
                                    } else if (typist.equalsIgnoreCase("voice_call")) {
                                        aptType = "A Voice Call Appointment";
                                    } else if (typist.equalsIgnoreCase("video_call") || typist.equalsIgnoreCase("video-conf")) {
                                        aptType = "A Video Call Appointment";
                                    } else if (typist.equalsIgnoreCase("video_call_conference")) {
                                        aptType = "A Conference Video Call Appointment";
                                    } else if (typist.equalsIgnoreCase("vaccination")) {
                                        aptType = "A Vaccination";
                                    }

                                    java.lang.String textString = "Dear Doctor, " + aptType + " for Date : " + date + ", Time : " + time + " is booked by " + mrId + ", " + username + ". " + "Token - " + token;
                                    // Only spaces become %20. Every other character passes to
                                    // SMSMessageToDr unchanged.
                                    textString = textString.replace(" ", "%20");
                                    // The number is chosen in this order: dcontactno1, then
                                    // dcontactno2, then the fixed fallback number. If dcontactno1
                                    // is blank and dcontactno2 is present but blank, no SMS is
                                    // sent.
                                    if (Constant.datee != null) {
                                        if (Constant.datee.getString("dcontactno1", null) != null) {
                                            java.lang.String contact = Constant.datee.getString("dcontactno1", null).trim();
                                            if (contact.length() > 0 && !contact.equalsIgnoreCase("null")) {
                                                new SMSMessageDr.SMSMessageToDr(textString, contact).execute();
                                            } else if (Constant.datee.getString("dcontactno2", null) != null) {
                                                contact = Constant.datee.getString("dcontactno2", null).trim();
                                                if (contact.length() > 0 && !contact.equalsIgnoreCase("null")) {
                                                    new SMSMessageDr.SMSMessageToDr(textString, contact).execute();
                                                }
                                            } else {
                                                new SMSMessageDr.SMSMessageToDr(textString, "5550100100").execute();
                                            }
                                        } else if (Constant.datee.getString("dcontactno2", null) != null) {
                                            java.lang.String contact = Constant.datee.getString("dcontactno2", null).trim();
                                            if (contact.length() > 0 && !contact.equalsIgnoreCase("null")) {
                                                new SMSMessageDr.SMSMessageToDr(textString, contact).execute();
                                            } else {
                                                new SMSMessageDr.SMSMessageToDr(textString, "5550100100").execute();
                                            }
                                        } else {
                                            new SMSMessageDr.SMSMessageToDr(textString, "5550100100").execute();
                                        }
                                    } else {
                                        new SMSMessageDr.SMSMessageToDr(textString, "5550100100").execute();
                                    }
                                }

                                booAllowTwo = false;
                                // When booAllow is true, the booking goes on to GetDebitMoney with
                                // pay and confPay. Otherwise the success message is shown straight
                                // away.
                                if (booAllow) {
                                    if (typist.contentEquals("video-conf")) {
                                        // The conference contact is cleared before debiting so a
                                        // later booking does not resend it.
                                        conCountry = "";
                                        conEmail = "";
                                        conName = "";
                                        conPhone = "";

                                        new GetDebitMoney(
                                                confPay,
                                                pay,
                                                reportTime,
                                                tstamp,
                                                obj.toString(),
                                                code,
                                                token,
                                                date,
                                                slot_Id,
                                                dateString, aptId, "video-conf").execute();
                                    } else {
                                        new GetDebitMoney(
                                                confPay,
                                                pay,
                                                reportTime,
                                                tstamp,
                                                obj.toString(),
                                                code,
                                                token,
                                                date,
                                                slot_Id,
                                                dateString, aptId, "").execute();
                                    }
                                } else {
                                    showSuccessMessage(obj.toString(),
                                            reportTime);
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors close the dialog and clear booAllowTwo.
                    Log.e(TAG, "" + e.getMessage());
                    Constant.progressDialogDismiss(progressDialog, context);
                    booAllowTwo = false;
                } catch (ParseException e) {
                    // A ParseException is only logged. The dialog stays up and booAllowTwo is left
                    // as it was.
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }
    }

    /**
     * Fetches the public appointment list for doctorEmail. The constructor only stores the type,
     * flags, transaction id and appointment id it is given.
     */
    public class CancelListAppointment
            extends
            AsyncTask<java.lang.String, java.lang.String, java.lang.String> {

        java.lang.String transaction_id = null;
        java.lang.String apt_id = null;

        java.lang.String type = null;

        boolean boo_progress = false;
        boolean boo_add = false;

        public CancelListAppointment(java.lang.String strType, boolean booProgress,
                                     boolean booAdd, java.lang.String strTransaction, java.lang.String strAptId) {
            boo_progress = booProgress;
            boo_add = booAdd;
            transaction_id = strTransaction;
            apt_id = strAptId;
            type = strType;
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... arg0) {
            java.lang.String jsonString = null;
            HttpClient client = new DefaultHttpClient();
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("doctor",
                        doctorEmail));

                java.lang.String paramString = URLEncodedUtils
                        .format(nameValuePairs, "utf-8");
                Log.d(TAG, "Cancel List Appointment API = " + Constant.digitalAddress
                        + "accounts/" + account_id
                        + "/doctor/appointment/list/public/?" + paramString);

                // The token is set again here because the consumer is shared with
                // PatientBlockToken.
                consumer.setTokenWithSecret(token_key, token_secret);

                HttpGet get = new HttpGet(Constant.digitalAddress
                        + "accounts/" + account_id
                        + "/doctor/appointment/list/public/?" + paramString);
                get.setHeader("response_format", "application/json");
                // OAuth 1.0 includes query parameters in the signature, so the URL must not change
                // after this call.
                consumer.sign(get);

                HttpResponse response = client
                        .execute(get);

                jsonString = EntityUtils
                        .toString(response.getEntity());

                return jsonString;
            } catch (IOException e) {
                // Failures close the dialog and return null. Unlike the booking task, this one
                // leaves booAllowTwo unchanged.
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
    }
}
