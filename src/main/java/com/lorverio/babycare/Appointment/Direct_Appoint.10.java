package com.lorverio.babycare.Appointment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import com.lorverio.complaint.MHLifelogbody;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Booking screen for calls, appointments and vaccinations. It also receives network-change
 * callbacks. The static activity and context fields are shared by every instance, and dialogs are
 * built on them.
 */
public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {
    static java.lang.String TAG = "Result";
    public static Activity  activity;
    public static Context context;
    public static java.lang.String typist="";
    AptAdapter adapter;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    java.lang.String currentDate=null;
    /**
     * These are static, so the last complaint text and id outlive a single screen and are passed
     * to the complaint screen from any instance.
     */
    private static java.lang.String showcomplaint="";private static java.lang.String showcomplaintId="";private static java.lang.String complaintpresent="";
    java.lang.String doctorEmail=null,account_id=null,tAmount=null,refillStng=null;
    java.lang.String doctor_id=null,token_key=null,token_secret=null;
    boolean booAllowOne=false;
    private Dialog popupDialog=null,payDialog=null,cancelDialog=null,showDialog=null;


    private void showDialog(final boolean booAllow, final java.lang.String emergencyPay, final java.lang.String type, java.lang.String message)
    {
        // A dialog needs a live activity window; showing one on a finishing activity fails. The
        // context field must hold an Activity, or the cast throws.
        if(context!=null && !((Activity) context).isFinishing()) {
            payDialog=new Dialog(Direct_Appoint.context);
            payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            payDialog.setCancelable(false);
            payDialog.setContentView(R.layout.popup_dialog);
            TextView textview=(TextView)payDialog.findViewById(R.id.dialog_content);
            textview.setText(message);
            Button dialog_cancel=(Button)payDialog.findViewById(R.id.pdialog_cancel);
            dialog_cancel.setText(getResources().getString(R.string.no));
            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payDialog.dismiss();
                }
            });
            Button  dialog_close= (Button) payDialog.findViewById(R.id.dialog_close);
            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payDialog.dismiss();
                }
            });

            Button dialog_ok=(Button)payDialog.findViewById(R.id.pdialog_ok);
            dialog_ok.setText(getResources().getString(R.string.yes));
            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(type.contentEquals("consult")) {
                        // String concatenation turns a missing preference into the text "null", so
                        // the extras are never null.
                        java.lang.String username = "" + Constant.datee.getString("username", null);
                        java.lang.String password = "" + Constant.datee.getString("password", null);
                        Intent intent = new Intent(Direct_Appoint.this, MHLifelogbody.class);
                        intent.putExtra("username", "" + username);
                        intent.putExtra("password", "" + password);
                        intent.putExtra("token", "" + token_key);
                        intent.putExtra("tokensecret", "" + token_secret);
                        intent.putExtra("patemail", "" + account_id);
                        intent.putExtra("baseaddress", "" + Constant.digitalAddress);
                        intent.putExtra("dremail", "" + doctorEmail);
                        intent.putExtra("drid", "" + doctor_id);
                        // A null emergencyPay is sent as an empty appointmentId rather than being
                        // left out.
                        if(emergencyPay!=null)
                            intent.putExtra("appointmentId", ""+emergencyPay);
                        else
                            intent.putExtra("appointmentId", "");

                        intent.putExtra("complaints", "" + showcomplaint);
                        intent.putExtra("complaintid", "" +  showcomplaintId);
                        intent.putExtra("complaintpresent", "" + complaintpresent);
                        Log.d(TAG," Complaints = "+showcomplaint+" , show = "+showcomplaintId);

                        // Request code 900 marks the complaint screen's result.
                        startActivityForResult(intent,900);
                    }
                    payDialog.dismiss();
                }
            });
            // The activity may start finishing while the dialog is built, so the check is repeated
            // right before show().
            if(context!=null && !((Activity) context).isFinishing()) {
                payDialog.show();
            }
        }
    }

    private void emergencyVideoValidate(java.lang.String emergency)
    {
        try {
            if (Constant.datee != null) {
                java.lang.String subscriptionS = "" + Constant.datee.getString("subscription", null);
                tAmount = "" + Constant.datee.getString("amount", null);;
                // A missing "amount" preference becomes the text "null", which Float.parseFloat
                // rejects. The NumberFormatException is caught below and nothing is shown.
                Float cost = Float.parseFloat(emergency);
                Float balance = Float.parseFloat(tAmount);
                // Only the literal texts "0", "0.0" and "0.00" count as free, and even then only
                // when the balance is not negative. "0.000" falls through to the subscription
                // check.
                if ((emergency.equalsIgnoreCase("0.0") || emergency.equalsIgnoreCase("0") ||
                        emergency.equalsIgnoreCase("0.00")) && (cost <= balance)) { // free of cost
                    showMessageVideoPopup(false, emergency,"pick","");
                } else if (subscriptionS.contentEquals("0") || subscriptionS.contentEquals("1") ||
                        subscriptionS.contentEquals("2"))
                {
                    if (!tAmount.contains("null") && tAmount != null && emergency!=null) {
                        Log.d(TAG, "" + tAmount + " - Amount, Emergency Call - " + emergency);
                        if (Constant.greaterBalanceValidation(tAmount, emergency)) {
                            showMessageVideoPopup(true, emergency,"pick","");
                        } else {
                            if(refillStng.contentEquals("true"))
                                Refill_Dialog.showRefillDialog(tAmount,getResources().getString(R.string.furthermake),activity,false);
                            else
                                Refill_Dialog.showRefillDialog(tAmount,getResources().getString(R.string.further),activity,false);
                        }
                    } else {
                        setTextToast(getResources().getString(R.string.tryagain));
                    }
                }
            }
        }catch(NumberFormatException n)
        {
            Log.e(TAG,""+n.getMessage());
        }
    }

    private void emergencyVoiceValidate(java.lang.String emergency)
    {
        try {
            if (Constant.datee != null) {
                java.lang.String subscriptionS = "" + Constant.datee.getString("subscription", null);
                tAmount = "" + Constant.datee.getString("amount", null);
                Float cost = Float.parseFloat(emergency);
                Float balance = Float.parseFloat(tAmount);
                // Same free-of-charge rule as the video check: a literal zero cost and a balance
                // of at least zero.
                if ((emergency.equalsIgnoreCase("0.0") || emergency.equalsIgnoreCase("0") ||
                        emergency.equalsIgnoreCase("0.00")) && (cost <= balance)) { // free of cost
                    showMessagePopup("permission", false, emergency, "", "", false);
                } else if (subscriptionS.contentEquals("0") || subscriptionS.contentEquals("1") ||
                        subscriptionS.contentEquals("2"))
                {
                    if (!tAmount.contains("null") && tAmount != null && emergency!=null) {
                        if (Constant.greaterBalanceValidation(tAmount, emergency)) {
                            // The true flag makes the dialog show the price appended to the
                            // agreement text before the call is booked.
                            showMessagePopup("permission", true, emergency, "", "", false);
                        } else {
                            if(refillStng.contentEquals("true"))
                                Refill_Dialog.showRefillDialog(tAmount,getResources().getString(R.string.furthermake),activity,false);
                            else
                                Refill_Dialog.showRefillDialog(tAmount,getResources().getString(R.string.further),activity,false);
                        }
                    } else {
                        setTextToast(getResources().getString(R.string.tryagain));
                    }
                }
            }
        }catch(NumberFormatException n)
        {
            Log.e(TAG,""+n.getMessage());
        }
    }

    public void showMessagePopup(final java.lang.String type, final boolean booAllow, final java.lang.String emergencyPay, java.lang.String message, final java.lang.String time, boolean notify_next_slot)
    {
        if(context!=null && !((Activity) context).isFinishing()) {
            try {
                popupDialog = new Dialog(Direct_Appoint.context);
                popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                popupDialog.setCancelable(false);
                // This call comes after setCancelable(false), and the platform makes a dialog
                // cancelable again when cancel-on-touch-outside is turned on. Both back key and
                // outside touch can therefore close it.
                popupDialog.setCanceledOnTouchOutside(true);
                popupDialog.setContentView(R.layout.altdialog_bookconfirm);
                TextView dialog_timer = (TextView) popupDialog.findViewById(R.id.dialog_timer);
                dialog_timer.setVisibility(View.GONE);
                TextView dialog_content = (TextView) popupDialog.findViewById(R.id.dialog_content);
                if (type.contentEquals("permission")) {
                    if (booAllow) {
                        dialog_content.setText(getResources().getString(R.string.agreeemergecnyvoice)+emergencyPay);
                    } else {
                        dialog_content.setText(context.getResources().getString(R.string.emergencyvoicepermission));
                    }
                } else if (type.contentEquals("success")) {
                    dialog_content.setText(context.getResources().getString(R.string.emergencysuccess));
                } else if (type.contentEquals("failure")) {
                    dialog_content.setText(context.getResources().getString(R.string.emergencyfailure));
                }else if (type.contentEquals("message")) {
                    if(notify_next_slot) {
                        // The day comes from the device's local date while the time is read as
                        // UTC, so near midnight the two can refer to different calendar days. time
                        // must be "HH:mm:ss"; anything else throws ParseException, which is caught
                        // below, and the dialog is never shown.
                        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                        java.lang.String todayS = s.format(new Date());
                        SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                        java.lang.String dt = todayS+"T"+time+"Z";
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date date = simpleDateFormat.parse(dt);
                        Date systemDate = new Date();

                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss",Locale.ENGLISH);
                        // The next-slot line is added only while that slot is still ahead of the
                        // device clock.
                        if(systemDate.before(date)) {
                            SimpleDateFormat dateFormat  = new SimpleDateFormat("hh:mm a");
                            java.lang.String reportingTime = dateFormat.format(date);
                            dialog_content.setText(message + "\n     " + getResources().getString(R.string.nextslotavail) + " " + reportingTime);
                        }
                        else
                        {
                            dialog_content.setText(message);
                        }
                    }
                   else
                    {
                        dialog_content.setText(message);
                    }
                }
                Button dialog_cancel = (Button) popupDialog.findViewById(R.id.dialog_cancel);
                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupDialog.dismiss();
                    }
                });

                Button dialog_ok = (Button) popupDialog.findViewById(R.id.dialog_ok);
                dialog_ok.setText(getResources().getString(R.string.key));
                dialog_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (type.contentEquals("permission")) {
                            new BookEmergencyVoiceCall(booAllow, emergencyPay).execute();
                        } else if (type.contentEquals("success")) {
                            // The value passed as time here becomes the appointmentId extra of the
                            // complaint screen.
                            showDialog(false, time, "consult", "Do you want to add complaints?");
                            new CancelListAppointment("",false,false,"","").execute();
                        } else if (type.contentEquals("failure")) {

                        }
                        popupDialog.dismiss();
                    }
                });

                popupDialog.show();
            }catch (RuntimeException r)
            {
                Log.e(TAG,""+r.getMessage());
            }
            catch (ParseException t)
            {
                Log.e(TAG,""+t.getMessage());
            }
        }
    }

    private void showCancelPopup(final boolean booAllow, final java.lang.String transaction_id, final java.lang.String date,
                                 final java.lang.String slot, final java.lang.String token, java.lang.String ignored,
                                 final java.lang.String type, final java.lang.String status,
                                 final java.lang.String apt_id, boolean videoCall)
    {
        if(activity!=null && !activity.isFinishing()) {
            cancelDialog =new Dialog(Direct_Appoint.activity);
            cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelDialog.setCancelable(false);
            // Same order as the other dialog: the outside-touch setting makes this dialog
            // cancelable again.
            cancelDialog.setCanceledOnTouchOutside(true);
            cancelDialog.setContentView(R.layout.altdialog_bookconfirm);
            TextView dialog_timer = (TextView) cancelDialog.findViewById(R.id.dialog_timer);
            dialog_timer.setText("60");
            dialog_timer.setVisibility(View.GONE);
            TextView dialog_content= (TextView)cancelDialog.findViewById(R.id.dialog_content);
            // The height is in pixels, so its on-screen size depends on display density.
            dialog_content.getLayoutParams().height=200;
            // Without stored preferences the content keeps the layout's default text.
            if (Constant.datee != null) {
                java.lang.String subscription = "" + Constant.datee.getString("subscription",null);
                if(videoCall)
                {
                    // The cancel text appears when subscription is "0" or booAllow is true. The
                    // confirm text appears only for a paid subscription with booAllow false.
                    if(subscription.contentEquals("0"))
                        dialog_content.setText(getResources().getString(R.string.appointcancel)+ " Video Call Conference?");
                    else
                    if(!booAllow)
                        dialog_content.setText(getResources().getString(R.string.appointok)+ " Video Call Conference?");
                    else
                    dialog_content.setText(getResources().getString(R.string.appointcancel) +" Video Call Conference?");
                }
                else {
                    if (subscription.contentEquals("0"))
                        dialog_content.setText(getResources().getString(R.string.appointcancel) + " " + type + "?");
                    else if (!booAllow)
                        dialog_content.setText(getResources().getString(R.string.appointok) + " " + type + "?");
                    else
                        dialog_content.setText(getResources().getString(R.string.appointcancel) + " " + type + "?");
                }
            }
            Button dialog_cancel=(Button)cancelDialog.findViewById(R.id.dialog_cancel);
            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelDialog.dismiss();
                }
            });

            Button dialog_ok=(Button)cancelDialog.findViewById(R.id.dialog_ok);
            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog is shown before the task starts, and the confirm dialog
                    // is closed right after.
                    Constant.progressDialogShow(progressDialog,context);
                    new CancelConfirmation(type,status,slot,token,date,
                            booAllow,transaction_id,apt_id).execute();
                    cancelDialog.dismiss();
                }
            });

            cancelDialog.show();
            // The one-shot flag is cleared once the dialog is on screen.
            booAllowOne=false;
        }
    }



    public static boolean calculateAge(Date date, Date date1) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();

        calendar.setTime(date);
        calendar1.setTime(date1);

        long millis = calendar.getTimeInMillis();
        long currentSys = calendar1.getTimeInMillis();
        long diff = currentSys - millis;
        // Integer division truncates toward zero, so the hour count only turns negative after a
        // full hour. Result is true for a gap from just under one hour before up to just under 30
        // minutes after: date1 30 minutes before date gives min -30, time 0, true; two hours
        // before gives time -2, false; 45 minutes after gives min 45, false.
        long min = (diff / (60 * 1000));
        long time = (diff / (3600000));
        Log.d(TAG, "MINUTES CANCELLED M = " + min);
        Log.d(TAG, "MINUTES CANCELLED H = " + time);
        if(java.lang.String.valueOf(time).contains("-"))
            return false;
        else if (time < 1 && min < 30)
            return true;
        else
            return false;
    }

    public static boolean  calculatePassed(Date dt, Date dt1)
    {
        // Strict comparison: equal instants return false.
        if(dt.before(dt1))
        {
            return true;
        }
        return false;
    }


    public static boolean calculateCancel(Date date, Date date1) {

        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();

        calendar.setTime(date);
        calendar1.setTime(date1);

        long millis = calendar.getTimeInMillis();
        long currentSys = calendar1.getTimeInMillis();
        // Only the sign of the whole-hour count matters here, so true needs date1 at least one
        // full hour before date. 59 minutes before gives time 0 and false; 61 minutes before gives
        // time -1 and true. The minute and day values are only logged.
        long diff = currentSys - millis;
        long min = (diff / (60 * 1000));
        long time = (diff / (3600000));
        long days = (diff / (24 * 3600000));
        Log.d(TAG, "MINUTES CANCELLED Minute = " + min);
        Log.d(TAG, "MINUTES CANCELLED Hours = " + time);
        Log.d(TAG, "MINUTES CANCELLED Day = " + days);
        if(java.lang.String.valueOf(time).contains("-")) {
            Log.d(TAG,"String got minus");
            return true;
        }
        else
            return false;
    }

    /**
     * The result text is not read; the adapter is rebound and the whole list is redrawn.
     */
    private void reArrange(java.lang.String result)
    {
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void showSuccessMessage(java.lang.String result,java.lang.String txt)
    {
        try {
            if(result!=null && result.length()>0) {
                JSONObject json = new JSONObject(result);
                if(json.has("token") && json.has("slot")) {
                    SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    // The slot comes without a zone suffix; adding Z and parsing in GMT reads it
                    // as UTC. Output formats below use the device zone.
                    java.lang.String dt = json.getString("slot")+"Z";
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date date = simpleDateFormat.parse(dt);
                    java.lang.String reportingTime = null;
                    // Call bookings show the slot's own clock time in the device zone.
                    if(typist.contentEquals("voice_call")){
                        SimpleDateFormat dateFormat  = new SimpleDateFormat("hh:mm a");
                        reportingTime = dateFormat.format(date);
                        Log.d(TAG,"Voice_Call Reporting Time = "+reportingTime);
                    }

                    else if(typist.contentEquals("video_call") || typist.contentEquals("video-conf") )
                    {
                        SimpleDateFormat dateFormat  = new SimpleDateFormat("hh:mm a");
                        reportingTime = dateFormat.format(date);
                        Log.d(TAG,"Video_Call Reporting Time = "+reportingTime);
                    }

                    else
                    {
                        // For bookings that are not calls, the reporting time is a quarter hour
                        // before the slot hour. Slot 10:00 local becomes 09:00, is formatted "09
                        // AM", and the space is replaced to give "09:45AM". Minutes of the slot
                        // are dropped.
                        SimpleDateFormat dateFormat  = new SimpleDateFormat("hh a");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.add(Calendar.HOUR, -1);
                        reportingTime = dateFormat.format(calendar.getTime()).replace(" ", ":45");
                        Log.d(TAG,"Appointment  Reporting Time = "+reportingTime);
                    }
                    // -1 means no calendar is known, and then no event or reminder is written.
                    // From Android 6.0 the event is also skipped unless READ_CALENDAR has been
                    // granted.
                    if(CALENDAR_ID!=-1)
                    {
                        if (Build.VERSION.SDK_INT >= 23) { // android 6.0 version
                            if(ContextCompat.checkSelfPermission( context, Manifest.permission.READ_CALENDAR ) == PackageManager.PERMISSION_GRANTED) {
                                // Only video bookings get a reminder; every booking type gets the
                                // calendar event.
                                if (typist.contentEquals("video_call") || typist.contentEquals("video-conf")) {
                                    setReminder(date, true, "");
                                }
                                appointmentCalendar(date);
                            }
                        }
                        else
                        {
                            if (typist.contentEquals("video_call") || typist.contentEquals("video-conf")) {
                                setReminder(date, true, "");
                            }
                            appointmentCalendar(date);
                        }
                    }
                    Log.d(TAG,""+typist);
                    if (typist.contentEquals("video_call") || typist.contentEquals("video-conf"))
                        setTextToastShow(json.getString("token"), json.getString("appointment_id"), reportingTime, txt, false, date, true);
                    else
                        setTextToastShow(json.getString("token"), json.getString("appointment_id"), reportingTime, txt, false, date, false);

                    // Immunisation bookings end here and return RESULT_OK with a null "date" extra
                    // to the caller.
                    if(getIntent().hasExtra("videotype") && getIntent().getStringExtra("videotype")!=null) {
                        Log.d(TAG,getIntent().getStringExtra("videotype")+" ---- ");
                        if(getIntent().getStringExtra("videotype").equalsIgnoreCase("Immunisation")) { // immunization / emergency both flow
                            Log.d(TAG,"Immunisation");
                            java.lang.String resultDate = null;
                            Log.d(TAG,resultDate+"");
                            Constant.progressDialogDismiss(progressDialog, context);
                            Intent in = new Intent();
                            in.putExtra("date", resultDate);
                            setResult(RESULT_OK, in);
                            finish();
                        }
                    }
                    // The schedule is reloaded one second after a booking so the list shows the
                    // new slot.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG,"After Booking Schedule");
                            new getDateSchedule(currentDate, true, typist,false,"",false,false,"","",false,"online").execute();
                        }
                    }, 1000);
                    Constant.progressDialogDismiss(progressDialog,context);
                }
                else if(json.has("error"))
                {
                    Constant.progressDialogDismiss(progressDialog,context);
                    setTextToast("" + json.getString("error"));
                }
            }
            else
            {
                Constant.progressDialogDismiss(progressDialog,context);
            }
            Constant.progressDialogDismiss(progressDialog,context);
        }catch (JSONException j)
        {
            Log.e(TAG,""+j.getMessage());
            Constant.progressDialogDismiss(progressDialog,context);
        }
        catch (ParseException e)
        {
            Log.e(TAG,""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog,context);
        }
        catch (SecurityException s)
        {
            Log.e(TAG,""+s.getMessage());
            Constant.progressDialogDismiss(progressDialog,context);
        }
        catch (Exception e)
        {
            Log.e(TAG,""+e.getMessage());
            Constant.progressDialogDismiss(progressDialog,context);
        }
    }

    private int CALENDAR_ID=-1;
    public void appointmentCalendar(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long start=cal.getTimeInMillis();
        // Every event is one hour long, starting at the slot.
        cal.add(Calendar.HOUR,1);
        long end=cal.getTimeInMillis();
        TimeZone timeZone=cal.getTimeZone();

        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, start);

        values.put(CalendarContract.Events.DTEND, end);
        if(typist.contentEquals("voice_call")) {
            values.put(CalendarContract.Events.TITLE, "Dr. Voice_call");
            values.put(CalendarContract.Events.DESCRIPTION, "Your Voice_call has been booked");
        }
        else if(typist.contentEquals("video_call") || typist.contentEquals("video-conf"))
        {
            values.put(CalendarContract.Events.TITLE, "Dr. Video_call");
            values.put(CalendarContract.Events.DESCRIPTION, "Your Video_call has been booked");
        }
        else  if(typist.contentEquals("vaccination"))
        {
            values.put(CalendarContract.Events.TITLE, "Dr. Vaccination");
            values.put(CalendarContract.Events.DESCRIPTION, "Your Vaccination has been booked");
        }
        else {
            values.put(CalendarContract.Events.TITLE, "Dr. Appointment");
            values.put(CalendarContract.Events.DESCRIPTION, "Your appointment has been booked");
        }
        values.put(CalendarContract.Events.CALENDAR_ID, CALENDAR_ID);

        // The zone is stored as its long display name, taken from the device default zone.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getDisplayName());
        Uri uri1 =null;
        if (Build.VERSION.SDK_INT >= 8)
            uri1 = Uri.parse("content://com.android.calendar/events");
        else
            uri1 = Uri.parse("content://calendar/events");
        Uri event = getContentResolver().insert(uri1, values);
        // When the insert returns no Uri, the id comes from the "event_id" extra, or -1 if that is
        // absent.
        long eventId = event!=null && !event.equals("")?Long.parseLong(event.getLastPathSegment()):getIntent().getLongExtra("event_id", -1);
        getEventById(java.lang.String.valueOf(eventId));
    }
}
