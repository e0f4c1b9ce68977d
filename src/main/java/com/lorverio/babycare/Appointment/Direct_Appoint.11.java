package com.lorverio.babycare.Appointment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.lorverio.babycare.Async.VideoCall.EndingVideoCall;
import com.lorverio.babycare.Menu.WhatsappMessage;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment{
    public static Activity activity;
    public static Context context;
    public static java.lang.String typist = "";
    static java.lang.String TAG = "Result";

    public static Dialog videoDialog = null;
    public static java.lang.String actTitle = "";
    java.lang.String doctorEmail = null,
            account_id = null,
            startTime = null,
            endTime = null,
            selectDay = "Today",
            dname = null,
            doctor_id = null,
            token_key = null,
            token_secret = null;

    ProgressDialog progressDialog;
    OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
    TextView tv_msg;
    LinearLayout ll_viewschedule;
    boolean booWhatsapp = false;

    ViewFlipper vf;
    ConnectionDetector cd = null;

    boolean booAllowTwo = false;
    private java.lang.String slot_Id = "";
    java.lang.String videoId =null;
    java.lang.String conName = "",
            conEmail = "",
            conPhone = "",
            conCountry = "";
    boolean booAllowType = false,
            booReturn = false;

    //Dialogs
    private Dialog chooseDialog = null, bookDialog = null, popupDialog = null, payDialog = null, tokenDialog = null, cancelDialog = null;
    private Dialog showDialog = null;
    private Dialog connectDialog = null;

    /**
     * Schedules a wall-clock alarm (RTC_WAKEUP wakes the device) that broadcasts to
     * Vcallfifteenminsremain at c's time. Needs the static context to be set first, or
     * getSystemService throws. The target class is the same as in setvideocall7minsremainder, and
     * FLAG_UPDATE_CURRENT is used. So the same requestcode in either method reuses one
     * PendingIntent: its extras are overwritten and the earlier alarm is replaced.
     */
    public static void setvideocall5minsremainder(Calendar c, int requestcode) {
        //getting the alarm manager
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, Vcallfifteenminsremain.class);
        i.putExtra("title", "Video Call");
        i.putExtra("text", "Your Video Call with Doctor will start in 10 mins!!");
        i.putExtra("sticker", "Video Call");
        i.putExtra("type", "1");
        i.putExtra("category", "video_call");
        i.putExtra("autoopen", true);
        // Request codes must differ per reminder to keep separate alarms; matching PendingIntents
        // ignore extras.
        PendingIntent pi = PendingIntent.getBroadcast(context, requestcode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
    }

    /**
     * Same scheduling as setvideocall5minsremainder, but the receiver gets category
     * "video_call_push" and the amount as a string extra. It shares that method's requestcode
     * space.
     */
    public static void setvideocall7minsremainder(Calendar c, int requestcode, java.lang.String amount) {
        //getting the alarm manager
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, Vcallfifteenminsremain.class);
        i.putExtra("title", "Video Call");
        i.putExtra("text", " You planned to recharge your wallet for your video call consultation with the doctor!!");
        i.putExtra("sticker", "Video Call");
        i.putExtra("type", "1");
        i.putExtra("category", "video_call_push");
        i.putExtra("autoopen", true);
        i.putExtra("amount", amount);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestcode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
    }

    /**
     * Returns only the minutes part left after whole days and hours are removed, not the total
     * minutes. For example, a gap of 1 day 2 h 5 min 30 s returns 5, and a gap of 65 min returns
     * 5. If endDate is before startDate, Java's % keeps the sign and the result is negative.
     */
    public static long datedifferencemins(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;
        System.out.printf("%d days, %d hours, %d minutes, %d seconds%n", elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
        return elapsedMinutes;
    }

    public static void setReminder(Date date, boolean booRemind, java.lang.String strTimer) {
        try {
            java.lang.String strNewDate = "";
            long timeBeforeAppointment = 0, newTime = 0;
            if (booRemind) {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.MINUTE, -2);
                java.util.Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(c.getTime());
                newTime = calendar1.getTime().getTime() / 1000;

                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                strNewDate = formatter.format(date);
                Calendar c1 = Calendar.getInstance();
                Date da = formatter.parse(strNewDate);

                c1.setTime(date);
                c1.add(Calendar.MINUTE, -10);
                java.util.Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(c1.getTime());
                timeBeforeAppointment = da.getTime() / 1000;
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                strNewDate = formatter.format(date);
                Calendar c1 = Calendar.getInstance();
                Date da = formatter.parse(strNewDate);

                c1.setTime(date);
                c1.add(Calendar.MINUTE, -7);
                java.util.Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(c1.getTime());
                timeBeforeAppointment = da.getTime() / 1000;
            }
        } catch (ParseException e) {
        }
    }

    /**
     * Shows the booking confirmation for the chosen slot. The progress dialog is dismissed first
     * so it never sits over this one. Nothing is shown if the static activity is null or
     * finishing, because a Dialog on a dead window would throw.
     */
    public void showConfirmPopup(java.lang.String strDayTime, java.lang.String strSlotId, boolean boo, java.lang.String consultFees) {

        Constant.progressDialogDismiss(this.progressDialog, activity);

        if ((activity != null) && (!activity.isFinishing())) {

            this.bookDialog = new Dialog(activity);
            this.bookDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.bookDialog.setCancelable(false);
            // In Dialog, setCanceledOnTouchOutside(true) also turns cancelable back on. An outside
            // touch or back press then closes the dialog without running either button handler.
            this.bookDialog.setCanceledOnTouchOutside(true);
            this.bookDialog.setContentView(R.layout.altdialog_bookconfirm);

            TextView tv = ((TextView) this.bookDialog.findViewById(R.id.dialog_timer));

            // The countdown text is set but the view is hidden, so no timer is visible.
            tv.setText("60");
            tv.setVisibility(View.GONE);

            ((TextView) this.bookDialog.findViewById(R.id.dialog_content)).setText(getResources().getString(R.string.health_status) + " "
                    + this.dname
                    + " " + getResources().getString(R.string.appointbookingat) + " " + this.selectDay + " " + strDayTime + ".\n  "
                    + getResources().getString(R.string.frontdesk) + ". "
                    + ((typist.contentEquals("vaccination")) ? getResources().getString(R.string.vacyotherwise) :
                    getResources().getString(R.string.appointotherwise)));

            ((Button) this.bookDialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Direct_Appoint.this.booAllowTwo = false;
                    Direct_Appoint.this.bookDialog.dismiss();
                }

            });

            ((Button) this.bookDialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Cleared on both buttons so a new booking attempt is allowed either way.
                    Direct_Appoint.this.booAllowTwo = false;
                    // A token is blocked only when both slot times are known; otherwise the user
                    // is asked to retry and nothing is sent.
                    if ((Direct_Appoint.this.startTime != null)
                            && (Direct_Appoint.this.endTime != null)) {
                        PatientBlockToken blockToken = new PatientBlockToken(
                                Direct_Appoint.this.startTime, Direct_Appoint.this.endTime, boo, null, consultFees);
                        blockToken.execute();
                    } else {
                        setTextToast(getResources().getString(R.string.tryagain));
                    }
                    Direct_Appoint.this.bookDialog.dismiss();
                }
            });

            this.bookDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0 is Activity.RESULT_CANCELED and -1 is Activity.RESULT_OK.
        if (resultCode == 0) {
            // Even when the conference screen is cancelled, callVideo() still runs, but with
            // booAllowType false.
            if (requestCode == 3234) {
                this.booAllowType = false;
                this.booAllowTwo = false;
                this.booReturn = true;
                callVideo();
            } else if (requestCode == 3435) {
                this.booAllowType = false;
                this.booReturn = true;
                this.booAllowTwo = false;
            }
        } else if (resultCode == -1) {
            if (requestCode == 900) {
                if (resultCode == -1) {
                    if (this.booWhatsapp) {
                        whatsAppDialog();
                    }
                    // After a successful return the appointment list is reloaded through
                    // CancelListAppointment, with the same empty arguments as code 3221.
                    CancelListAppointment cancelListAppointment = new CancelListAppointment("", false, false, "", "");
                    cancelListAppointment.execute();
                    this.booAllowType = false;
                    this.booAllowTwo = false;
                    this.booReturn = true;
                }
            } else if (requestCode == 124) {
                Log.d(TAG, "VIDEO CALL RETURN ");

            } else if (requestCode == 122) {
                showMessageVideoPopup(false, "", "message", getResources().getString(R.string.availevideo));

            } else if (requestCode == 3234) {
                // On RESULT_OK, 3234 switches the screen to video-conference mode and allows token
                // blocking before callVideo(). data must be non-null here, or getStringExtra
                // throws.
                this.booAllowType = true;
                this.booAllowTwo = false;
                this.booReturn = true;
                actTitle = "video-conf";
                typist = "video-conf";
                Constant.booBlockTokenAllow = true;
                this.conName = data.getStringExtra("conf_name");
                this.conPhone = data.getStringExtra("conf_phone_no");
                this.conEmail = data.getStringExtra("conf_email");
                this.conCountry = data.getStringExtra("country_code");
                callVideo();
            } else if (requestCode == 3435) {
                this.booReturn = true;
                this.booAllowType = false;
                this.booAllowTwo = false;
                CancelListAppointment cancelListAppointment = new CancelListAppointment("", true, false, "", "");
                cancelListAppointment.execute();
            } else if (requestCode == 3221) {
                this.booReturn = true;
                this.booAllowType = false;
                this.booAllowTwo = false;

                CancelListAppointment cancelListAppointment = new CancelListAppointment("", false, false, "", "");
                cancelListAppointment.execute();
            } else if(requestCode==455){
                Log.d(TAG, resultCode+"");
                // Both 455 and 355 end the video call with the ids held by this activity. 355 also
                // blanks the message and hides the schedule first, so tv_msg and ll_viewschedule
                // must already be bound.
                new EndingVideoCall(token_key, token_secret, account_id, doctor_id, doctorEmail, videoId, null).execute();
            }else if(requestCode==355){
                Log.d(TAG, resultCode+"");
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText("");
                ll_viewschedule.setVisibility(View.GONE);
                new EndingVideoCall(token_key, token_secret, account_id, doctor_id, doctorEmail, videoId, null).execute();
            }
        }
    }

    /**
     * Sends the complaints for an appointment. booupdate chooses the update endpoint over the
     * chooser endpoint. Each entry is trimmed, and strPain must be non-null. A null strApptId is
     * sent as the text "null", because string concatenation turns null into that text.
     */
    private void showComplaint(java.lang.String strPain[], boolean booupdate, java.lang.String strApptId) {
        try {
            Log.d(TAG, "first = " + strPain.length + ", booUpdate = " + booupdate);

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < strPain.length; i++) {
                jsonArray.put(strPain[i].trim());
            }
            jsonObject.put("complaint_name", jsonArray);
            jsonObject.put("appointment_id", "" + strApptId);

            if (booupdate) {
                java.lang.String url = Constant.digitalAddress + "accounts/" + this.account_id + "/complaint/category/update/";
                ComplaintTask complaintTask = new ComplaintTask(Direct_Appoint.context,
                        this.progressDialog, this.token_key, this.token_secret, url, "Update Complaint", jsonObject, strPain, booupdate, strApptId);
                complaintTask.execute();

            } else {
                java.lang.String url = Constant.digitalAddress + "accounts/" + this.account_id + "/complaint/category/chooser/";
                ComplaintTask complaintTask = new ComplaintTask(Direct_Appoint.context,
                        this.progressDialog, this.token_key, this.token_secret, url, "Add Complaint", jsonObject, strPain, booupdate, strApptId);
                complaintTask.execute();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkChangeAppointment(boolean isConnected) {
        Log.e("MainActivity", "Status: " + isConnected);
        Log.e(TAG, "E -Status: " + isConnected);
        if (isConnected) {
            vf.setDisplayedChild(0);
            recreate();
        } else {
            ((Button) findViewById(R.id.internet_btn)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (cd.isConnectingToInternet()) {
                        vf.setDisplayedChild(0);
                        recreate();
                    } else {
                        vf.setDisplayedChild(2);
                        // Every open dialog is closed so none stays on top of the offline page.
                        closeDialog();
                    }
                }
            });
            vf.setDisplayedChild(2);
            closeDialog();
        }
    }

    /**
     * Dismisses any dialog this screen may have open; null fields are skipped.
     */
    private void closeDialog() {
        if (this.cancelDialog != null) {
            this.cancelDialog.dismiss();
        }
        if (this.chooseDialog != null) {
            this.chooseDialog.dismiss();
        }
        if (this.bookDialog != null) {
            this.bookDialog.dismiss();
        }
        if (this.payDialog != null) {
            this.payDialog.dismiss();
        }
        if (this.tokenDialog != null) {
            this.tokenDialog.dismiss();
        }
        if (this.popupDialog != null) {
            this.popupDialog.dismiss();
        }

        if (this.showDialog != null) {
            this.showDialog.dismiss();
        }
        if (Direct_Appoint.videoDialog != null) {
            Direct_Appoint.videoDialog.dismiss();
        }
        if (this.connectDialog != null) {
            this.connectDialog.dismiss();
        }
        if (Direct_Appoint.videoDialog != null) {
            Direct_Appoint.videoDialog.dismiss();
        }
    }

    @SuppressLint("InflateParams")
    private void whatsAppDialog() {
        // The static context is cast to Activity, so it must hold an Activity and not an
        // application context.
        if ((Direct_Appoint.context != null) && (!(((Activity) Direct_Appoint.context).isFinishing()))) {
            final Dialog dialog = new Dialog(Direct_Appoint.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.altdialog_question);
            TextView tvContent = (TextView) dialog
                    .findViewById(R.id.dialogques_tvcontent);

            EditText etrecharge = (EditText) dialog.findViewById(R.id.dialogques_etvrecharge);
            Button btn1 = (Button) dialog.findViewById(R.id.dialogques_btnone);
            Button btn2 = (Button) dialog.findViewById(R.id.dialogques_btntwo);
            Button btn3 = (Button) dialog.findViewById(R.id.dialogques_btnthree);
            Button btncancel = (Button) dialog.findViewById(R.id.dialogques_btncancel);

            btncancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            tvContent.setText(getResources().getString(R.string.whatsappreceive));
            btn1.setText(getResources().getString(R.string.cancel));
            btn2.setText(getResources().getString(R.string.yes));
            btn3.setText(getResources().getString(R.string.remindlater));

            // Only cancel and yes stay visible: the recharge field and the remind-later button are
            // hidden.
            etrecharge.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);

            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intentitem = new Intent(Direct_Appoint.context, WhatsappMessage.class);
                    // Opens the WhatsApp message screen with request code 1221.
                    startActivityForResult(intentitem, 1221);
                    dialog.dismiss();
                }
            });

            btn3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            if ((Direct_Appoint.context != null) && (!(((Activity) Direct_Appoint.context).isFinishing()))) {
                dialog.show();
            }
        }
    }

    /**
     * Posts the complaint JSON, OAuth-signed with the user's token and secret. statusCode stays 0
     * when a request throws, so a network or signing failure skips onPostExecute's work without
     * any message.
     */
    public class ComplaintTask extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {
        int statusCode = 0, count = 0;
        JSONObject jsonObject = null;
        Context context;
        ProgressDialog progressDialog;
        boolean booUpdate = false;
        java.lang.String token = null, token_secret = null, api = null, TAG = "Result", taskName = null, id = null;
        java.lang.String[] complaintArray = null;

        public ComplaintTask(Context context, ProgressDialog progressDialog,
                             java.lang.String token, java.lang.String token_secret, java.lang.String url, java.lang.String taskname,
                             JSONObject jsonObject, java.lang.String[] complaint, boolean booUpdate, java.lang.String appoint_Id) {
            this.context = context;
            this.progressDialog = progressDialog;
            this.token = token;
            this.token_secret = token_secret;
            this.api = url;
            this.taskName = taskname;
            this.jsonObject = jsonObject;
            this.count = 0;
            this.complaintArray = complaint;
            this.id = appoint_Id;
            this.booUpdate = booUpdate;
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {
            java.lang.String s = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                        "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(this.token, this.token_secret);
                HttpPost request = new HttpPost(this.api);

                Log.d(this.TAG, this.taskName + " API = " + this.api);
                Log.d(this.TAG, this.taskName + " Input = " + this.jsonObject.toString());

                // The body is UTF-8 so non-ASCII complaint names survive.
                request.setEntity(new StringEntity(this.jsonObject.toString(),
                        "UTF-8"));

                // Signing must come after the entity is set, because the request is signed as it
                // stands at that point.
                consumer.sign(request);
                org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(request);
                HttpEntity resEntity = response.getEntity();
                this.statusCode = response.getStatusLine().getStatusCode();
                s = EntityUtils.toString(resEntity);

                Log.d(this.TAG, this.taskName + " StatusCode = " + response.getStatusLine().getStatusCode());
                Log.d(this.TAG, this.taskName + " Output = " + s);
            } catch (IOException e) {
                Log.e(this.TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(this.progressDialog, this.context);
            } catch (OAuthMessageSignerException e) {
                Log.e(this.TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(this.progressDialog, this.context);
            } catch (OAuthExpectationFailedException e) {
                Log.e(this.TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(this.progressDialog, this.context);
            } catch (OAuthCommunicationException e) {
                Log.e(this.TAG, "" + e.getMessage());
                Constant.progressDialogDismiss(this.progressDialog, this.context);
            }
            return s;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);
            // Only HTTP 200 counts as success. Success resets the booking flags and reloads the
            // appointment list; any other status leaves the screen unchanged.
            if (this.statusCode == 200) {
                Log.d(this.TAG, "" + this.complaintArray.length + ", count = " + this.count);

                Direct_Appoint.this.booReturn = true;
                Direct_Appoint.this.booAllowType = false;
                Direct_Appoint.this.booAllowTwo = false;

                CancelListAppointment cancelListAppointment = new CancelListAppointment("", false, false, "", "");
                cancelListAppointment.execute();
            }
        }
    }

    /**
     * Releases a blocked slot on the server. typist is read from the static field when the
     * background work runs, not when the task is created.
     */
    public class PatientReleaseToken extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {

        java.lang.String slot_Id;

        public PatientReleaseToken(java.lang.String slot_Id) {
            this.slot_Id = slot_Id;
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... params) {
            java.lang.String res = null;
            try {
                OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                        "YOUR_CONSUMER_SECRET");
                consumer.setTokenWithSecret(Direct_Appoint.this.token_key,
                        Direct_Appoint.this.token_secret);
                Log.d(Direct_Appoint.TAG, Constant.digitalAddress + "accounts/"
                        + Direct_Appoint.this.account_id + "/doctor/appointment/booking/token/release/");

                HttpPost post = new HttpPost(Constant.digitalAddress + "accounts/"
                        + Direct_Appoint.this.account_id + "/doctor/appointment/booking/token/release/");

                post.setHeader("response_format", "application/json");
                JSONObject json = new JSONObject();
                json.put("id", this.slot_Id);
                json.put("appt_type", typist);
                json.put("account_email", Direct_Appoint.this.account_id);
                // The body is sent as JSON through the Content-Type set on the entity, plus a
                // response_format header.
                StringEntity se = new StringEntity(json.toString());
                Log.d(Direct_Appoint.TAG, "Release toke input =" + json.toString());
                se.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
                post.setEntity(se);
                consumer.sign(post);
                org.apache.http.client.HttpClient client = new DefaultHttpClient();
                HttpResponse statusResponse = client.execute(post);
                HttpEntity statusEntity = statusResponse.getEntity();
                res = EntityUtils.toString(statusEntity);
            } catch (IOException e) {
                Log.e(Direct_Appoint.TAG, "" + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(Direct_Appoint.TAG, "" + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(Direct_Appoint.TAG, "" + e.getMessage());
            } catch (OAuthCommunicationException e) {
                Log.e(Direct_Appoint.TAG, "" + e.getMessage());
            } catch (JSONException e) {
                Log.e(Direct_Appoint.TAG, "" + e.getMessage());
            }

            // res is null after any exception, and onPostExecute then does nothing.
            return res;
        }

        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.d(Direct_Appoint.TAG, " PatientReleaseToken = " + result.toString());
                try {
                    // Any reply containing "h4" or "error" is only logged and never parsed. Any
                    // other reply must be JSON with a "slot" key, or the JSONException is logged.
                    if (result.contains("h4") || result.contains("error")) {
                        Log.d(Direct_Appoint.TAG, "Release token error");
                    } else {
                        JSONObject json = new JSONObject(result.toString());
                        Log.d(Direct_Appoint.TAG, json.toString());
                        java.lang.String strMsg = "" + json.getString("slot");
                        Log.d(Direct_Appoint.TAG, strMsg.toString());
                    }
                } catch (JSONException e) {
                    Log.e(Direct_Appoint.TAG, "" + e.getMessage());
                }
            }
        }
    }
}
