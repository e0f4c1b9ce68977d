package com.lorverio.babycare.Appointment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.lorverio.babycare.Async.VideoCall.EnablePaymentVideoCall;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import java.util.Date;
import java.util.HashMap;

public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment{

    public static Activity activity;
    public static Context context;
    /**
     * Selects the booking kind by exact, case-sensitive match: "voice_call", "video_call",
     * "vaccination" or "video-conf" (hyphen, not underscore). The empty default and any other
     * value fall through to the general appointment wording.
     */
    public static java.lang.String typist = "";

    /**
     * Calendar events provider, queried only by getEventById.
     */
    static final Uri CONTENT_URI = Uri
            .parse("content://com.android.calendar/events");
    static java.lang.String TAG = "Result";

    EnablePaymentVideoCall.EnablePaymentAptCallListener<java.lang.String> enableAptListener;
    //Custom Dialog
    private Dialog showDialog = null;
    private Dialog confirmDialog = null;
    //Loader
    ProgressDialog progressDialog;

    //String Variables
    java.lang.String doctorEmail = null;
    java.lang.String account_id = null;
    java.lang.String startTime = null;
    java.lang.String endTime = null;
    java.lang.String mrId = null;
    java.lang.String tel_number = null;
    java.lang.String dname = null;
    java.lang.String doctor_id = null;
    java.lang.String token_key = null;
    java.lang.String token_secret = null;
    java.lang.String gettimeslot=null;

    TextView m_one, m_two, m_three, m_four, m_five, m_six;
    TextView a_one, a_two, a_three, a_four, a_five, a_six;
    TextView e_one, e_two, e_three, e_four, e_five, e_six;
    TextView em_one, em_two, em_three, em_four, em_five, em_six;

    boolean booAllowTwo = false;
    boolean booWhatsapp = false;


    /**
     * Method for disabling the Time Slots (avoiding clicking on unused slots).
     **/
    private void disableSlots(int slotNum) {

        // Slot numbers map in groups of six: 0-5 are the em_ views, 6-11 the m_ views, 12-17 the
        // a_ views and 18-23 the e_ views, each group in one-to-six order. The checks are
        // independent ifs, so exactly one view changes for 0-23, and any other value, including
        // negatives, changes nothing.
        if(slotNum==0){
            em_one.setEnabled(false);
            em_one.setClickable(false);
            em_one.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            em_one.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==1){
            em_two.setEnabled(false);
            em_two.setClickable(false);
            em_two.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            em_two.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==2){
            em_three.setEnabled(false);
            em_three.setClickable(false);
            em_three.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            em_three.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==3){
            em_four.setEnabled(false);
            em_four.setClickable(false);
            em_four.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            em_four.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==4){
            em_five.setEnabled(false);
            em_five.setClickable(false);
            em_five.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            em_five.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==5){
            em_six.setEnabled(false);
            em_six.setClickable(false);
            em_six.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            em_six.setBackgroundResource(R.drawable.unselect_textview);
        }

        // Second group starts here: slotNum 6 is m_one and 11 is m_six.
        if(slotNum==6){
            m_one.setEnabled(false);
            m_one.setClickable(false);
            m_one.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            m_one.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==7){
            m_two.setEnabled(false);
            m_two.setClickable(false);
            m_two.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            m_two.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==8){
            m_three.setEnabled(false);
            m_three.setClickable(false);
            m_three.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            m_three.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==9){
            m_four.setEnabled(false);
            m_four.setClickable(false);
            m_four.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            m_four.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==10){
            m_five.setEnabled(false);
            m_five.setClickable(false);
            m_five.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            m_five.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==11){
            m_six.setEnabled(false);
            m_six.setClickable(false);
            m_six.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            m_six.setBackgroundResource(R.drawable.unselect_textview);
        }

        // Third group: slotNum 12 is a_one, so for example 14 is a_three.
        if(slotNum==12){
            a_one.setEnabled(false);
            a_one.setClickable(false);
            a_one.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            a_one.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==13){
            a_two.setEnabled(false);
            a_two.setClickable(false);
            a_two.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            a_two.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==14){
            a_three.setEnabled(false);
            a_three.setClickable(false);
            a_three.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            a_three.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==15){
            a_four.setEnabled(false);
            a_four.setClickable(false);
            a_four.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            a_four.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==16){
            a_five.setEnabled(false);
            a_five.setClickable(false);
            a_five.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            a_five.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==17){
            a_six.setEnabled(false);
            a_six.setClickable(false);
            a_six.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            a_six.setBackgroundResource(R.drawable.unselect_textview);
        }

        // Last group: 18 is e_one and 23 is e_six. 24 or more matches no branch.
        if(slotNum==18){
            e_one.setEnabled(false);
            e_one.setClickable(false);
            e_one.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            e_one.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==19){
            e_two.setEnabled(false);
            e_two.setClickable(false);
            e_two.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            e_two.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==20){
            e_three.setEnabled(false);
            e_three.setClickable(false);
            e_three.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            e_three.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==21){
            e_four.setEnabled(false);
            e_four.setClickable(false);
            e_four.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            e_four.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==22){
            e_five.setEnabled(false);
            e_five.setClickable(false);
            e_five.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            e_five.setBackgroundResource(R.drawable.unselect_textview);
        }
        if(slotNum==23){
            e_six.setEnabled(false);
            e_six.setClickable(false);
            e_six.setTextColor(ContextCompat.getColor(context,R.color.fadeText));
            e_six.setBackgroundResource(R.drawable.unselect_textview);
        }
    }


    /**
     * Show Payment Confirmation Dialog.
     **/
    public void showConfirmPaymentPopup(final java.lang.String doctor_name, final java.lang.String doc_fee, final java.lang.String reporting_time) {
        // No dialog is built while the activity is missing or finishing, because showing a dialog
        // on a finishing activity's window fails.
        if (activity != null && (!activity.isFinishing())) {
            confirmDialog = new Dialog(activity);
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back is blocked, but a touch outside still dismisses the dialog. That path runs
            // neither button handler, so booAllowTwo is not reset and no token request is made.
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.setContentView(R.layout.altdialog_bookconfirm);
            // The separate timer view stays hidden; the thirty-minute notice is written into the
            // content text instead.
            TextView timerTxt= (TextView) confirmDialog.findViewById(R.id.dialog_timer);
            timerTxt.setVisibility(View.GONE);

            java.lang.String dialog_timer=java.lang.String.valueOf(Html.fromHtml("\n<br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));


            TextView text = (TextView) confirmDialog.findViewById(R.id.dialog_content);
            // Each booking kind uses its own lead-in string, followed by the doctor name, the fee
            // and the red thirty-minute notice. Adding a kind means adding a branch here and one
            // in setTextToastShow, or it gets the general appointment text.
            if (typist.contentEquals("voice_call")) {
                text.setText(Html.fromHtml(getResources().getString(R.string.bookvoice) + " " + doctor_name + ", " + getResources().getString(R.string.agreetopay)+" "+doc_fee
                        + ".\n<br>\n<br><br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
            }else if(typist.contentEquals("video_call")){
                text.setText(Html.fromHtml(getResources().getString(R.string.bookvideo) + " " + doctor_name + ", " + getResources().getString(R.string.agreetopay)+" "+doc_fee
                        + ".\n<br>\n<br><br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
            }else if(typist.contentEquals("vaccination")){
                text.setText(Html.fromHtml(getResources().getString(R.string.bookvaccine) + " " + doctor_name + ", " + getResources().getString(R.string.agreetopay)+" "+doc_fee
                        + ".\n<br>\n<br><br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
            } else if(typist.contentEquals("video-conf")){
                text.setText(Html.fromHtml(getResources().getString(R.string.bookconvideo) + " " + doctor_name + ", " + getResources().getString(R.string.agreetopay)+" "+doc_fee
                        + ".\n<br>\n<br><br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
            }else{
                text.setText(Html.fromHtml(getResources().getString(R.string.bookapt) + " " + doctor_name + ", " + getResources().getString(R.string.agreetopay)+" "+doc_fee
                        + ".\n<br>\n<br><br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
            }

            Button dialogButton = (Button) confirmDialog.findViewById(R.id.dialog_cancel);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    booAllowTwo=false;
                    confirmDialog.dismiss();
                }
            });
            Button dialogButton2 = (Button) confirmDialog.findViewById(R.id.dialog_ok);
            dialogButton2.setText(getResources().getString(R.string.confirmed));
            dialogButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    booAllowTwo=false;

                    // The loader is shown only if it exists, is not already visible and the
                    // activity is still running. The cast requires context to be an Activity.
                    if (progressDialog != null && !progressDialog.isShowing() && (!((Activity) context).isFinishing())) {
                        progressDialog.show();
                    }

                    // The token request needs both startTime and endTime. If either is null, only
                    // the retry toast shows, although the loader may already be showing. The
                    // dialog is dismissed on both paths.
                    if (startTime != null && endTime != null) {
                        new PatientBlockToken(startTime, endTime, true,doc_fee,reporting_time).execute();
                    }
                    else{
                        setTextToast(getResources().getString(R.string.tryagain));
                    }
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Method to set toast content.
     * @param content - any character/string could be passed to display in toast
     */
    private void setTextToast(java.lang.String content) {
        // Inflates the custom toast layout so the message uses the app's styling. The toast is
        // centred vertically and shown for the short duration.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast,(ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.toast_content);
        text.setText(content);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
    /**
     * Method to set the content for appointment dialog.
     *
     * @param token_number   - Token Number.
     * @param apt_id         - Appointment id.
     * @param reporting_time - Reporting Time.
     * @param success        - Whether the appointment is already booked.
     */
    private void setTextToastShow(final java.lang.String token_number, final java.lang.String apt_id, java.lang.String doc_fee, final java.lang.String reporting_time, boolean success,Date textdate,boolean from_video_call) {
        // Shows the booking result: token number, the slot or reporting time, and the follow-up
        // step. Nothing is shown while the activity is missing or finishing.
        if (activity != null && (!activity.isFinishing())) {
            showDialog = new Dialog(activity);
            showDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            showDialog.setCancelable(false);
            showDialog.setCanceledOnTouchOutside(true);
            showDialog.setContentView(R.layout.altdialog_appointment);

            TextView token = (TextView) showDialog.findViewById(R.id.dialogapt_tokennumber);
            TextView report = (TextView) showDialog.findViewById(R.id.dialogapt_reportingtime);
            TextView slot = (TextView) showDialog.findViewById(R.id.dialogapt_slot);

            TextView timerTxt= (TextView) showDialog.findViewById(R.id.dialogapt_timer);
            timerTxt.setVisibility(View.GONE);

            TextView text = (TextView) showDialog.findViewById(R.id.dialogapt_content);
            // success means the slot is already booked. It shows the already-booked text with no
            // thirty-minute notice. A new booking shows the payment prompt with the red notice
            // appended to the slot line. The doctor name comes from the dname field, not from a
            // parameter.
            if (typist.contentEquals("voice_call")) {
                if(success){
                    text.setText(getResources().getString(R.string.alreadybooked) + " " + dname);
                    slot.setText(Html.fromHtml(getResources().getString(R.string.voicecallslot) + " " + gettimeslot));
                }else{
                    text.setText(getResources().getString(R.string.payvoice) + " " + dname + " " + getResources().getString(R.string.payconfirm));
                    slot.setText(Html.fromHtml(getResources().getString(R.string.voicecallslot) + " " + gettimeslot+"<br>\n<br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
                }
                slot.setVisibility(View.VISIBLE);
            }else if(typist.contentEquals("vaccination")) {
                if (success) {
                    text.setText(getResources().getString(R.string.alreadybooked) + " " + dname);
                    slot.setText(Html.fromHtml(getResources().getString(R.string.vaccineslot) + " " + gettimeslot));
                }else{
                    text.setText(getResources().getString(R.string.payvaccine)+" "+dname+" "+getResources().getString(R.string.payconfirm));
                    slot.setText(Html.fromHtml(getResources().getString(R.string.vaccineslot) + " " + gettimeslot+"<br>\n<br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
                }
                slot.setVisibility(View.VISIBLE);
            }else if(typist.contentEquals("video_call")){
                if (success) {
                    text.setText(getResources().getString(R.string.alreadybooked) + " " + dname);
                    slot.setText(Html.fromHtml(getResources().getString(R.string.videocallslot) + " " + gettimeslot));
                }else{
                    text.setText(getResources().getString(R.string.payvideocall)+" "+dname+" "+getResources().getString(R.string.payconfirm));
                    slot.setText(Html.fromHtml(getResources().getString(R.string.videocallslot) + " " + gettimeslot+"<br>\n<br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
                }
                slot.setVisibility(View.VISIBLE);
            }else if(typist.contentEquals("video-conf")){
                if (success){
                    text.setText(getResources().getString(R.string.alreadybooked) + " " + dname);
                    slot.setText(Html.fromHtml(getResources().getString(R.string.convideocallslot) + " " + gettimeslot));
                }else{
                    text.setText(getResources().getString(R.string.payconferencevideocall)+" "+dname+" "+getResources().getString(R.string.payconfirm));
                    slot.setText(Html.fromHtml(getResources().getString(R.string.convideocallslot) + " " + gettimeslot+"<br>\n<br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
                }
                slot.setVisibility(View.VISIBLE);
            }
            else{
                if (success){
                    text.setText(getResources().getString(R.string.alreadybooked) + " " + dname);
                    slot.setText(Html.fromHtml(getResources().getString(R.string.aptslot) + " "+gettimeslot));
                }
                else{
                    text.setText(getResources().getString(R.string.payapt) + " " + dname+" "+getResources().getString(R.string.payconfirm));
                    slot.setText(Html.fromHtml(getResources().getString(R.string.aptslot) + " " +gettimeslot+"<br>\n<br><b><font color='#EE0000'>"+getResources().getString(R.string.thritymin)+"</font></b>"));
                }
                slot.setVisibility(View.VISIBLE);
            }
            // Final copies let the click listeners below capture the outcome and the appointment
            // id.
            final boolean finalSuccess = success;
            final java.lang.String finalKey = apt_id;
            // Only the one fixed doctor email shows the reporting-time line and hides the slot
            // line; every other doctor hides the reporting-time line and keeps the slot line. The
            // rebook notice is added only when the slot was already booked.
            if (doctorEmail.contentEquals("doctor@clinic.example")){
                if (finalSuccess){
                    report.setText(Html.fromHtml(getResources().getString(R.string.appointmentingtime) + " " + reporting_time+"<br><b><font color='#EE0000'>"+getResources().getString(R.string.rebook)+"</font></b>"));
                }else{
                    report.setText(getResources().getString(R.string.appointmentingtime) + " " + reporting_time);
                }
                slot.setVisibility(View.GONE);
            }else{
                report.setVisibility(View.GONE);
            }

            // The token number is always shown, whatever the booking kind or outcome.
            token.setText(getResources().getString(R.string.tokennumber) + " " + token_number);
            Button dialogButton = (Button) showDialog.findViewById(R.id.dialogapt_cancel);
            // Both buttons run the same sequence: dismiss, then the follow-up step, then reset
            // booAllowTwo.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog.dismiss();
                    // With from_video_call set, both buttons skip the complaints and WhatsApp
                    // follow-ups and start the video-call payment request instead. Its result
                    // comes back through enableAptListener. A null textdate is sent as the text
                    // "null", because String.valueOf(Object) turns null into that string.
                    if (from_video_call) {
                        new EnablePaymentVideoCall(Direct_Appoint.this,context, progressDialog, token_key, token_secret, account_id, doctor_id, doctorEmail, Constant.userName, tel_number,
                                "video_call_consultation", mrId, dname, null, finalKey, null, null, null,enableAptListener, java.lang.String.valueOf(textdate)).execute();
                    } else {
                        // The complaints prompt appears only for a new, payment-pending booking
                        // that is not a vaccination. Already-booked or vaccination bookings
                        // instead go to the WhatsApp dialog, and only when booWhatsapp is set.
                        if (!finalSuccess && !(typist.contentEquals("vaccination"))) {
                            showDialog(false, finalKey, "consult","Do you want to add complaints?");
                        }
                        else{
                            if(booWhatsapp){
                                whatsAppDialog();
                            }
                        }
                    }
                    booAllowTwo = false;
                }
            });
            Button dialogButton2 = (Button) showDialog.findViewById(R.id.dialogapt_ok);
            dialogButton2.setText(context.getResources().getString(R.string.ok));
            dialogButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog.dismiss();
                    if (from_video_call) {
                       new EnablePaymentVideoCall(Direct_Appoint.this,context, progressDialog, token_key, token_secret, account_id, doctor_id, doctorEmail, Constant.userName, tel_number,
                                "video_call_consultation", mrId, dname, null, finalKey, null, null, null,enableAptListener,java.lang.String.valueOf(textdate)).execute();
                    } else {
                        if (!finalSuccess && !(typist.contentEquals("vaccination"))) {
                            showDialog(false, finalKey, "consult","Do you want to add complaints?");
                        }
                        else{
                            if(booWhatsapp){
                                whatsAppDialog();
                            }
                        }
                    }
                    booAllowTwo = false;
                }
            });
            showDialog.show();
        }
    }

    /**
     * Method to get Event by ID
     */

    @SuppressLint("Range")
    private HashMap<java.lang.String, java.lang.String> getEventById(java.lang.String eventId) {

        try {
            // The projection lists exactly the columns read below, so each getColumnIndex call
            // finds its column. The Range lint check is suppressed on that basis.
            java.lang.String[] projection = new java.lang.String[]{"_id", "title", "description",
                    "dtstart", "dtend"};
            // Looks up one calendar event by its _id. The result maps the five projected column
            // names to their string values. It returns null when no row matches, when calendar
            // permission is missing (SecurityException), or on any other exception, including a
            // null cursor.
            Cursor eventCursor = getContentResolver().query(CONTENT_URI, projection, "_id = ?", new java.lang.String[]{eventId}, null);


            if (eventCursor.moveToFirst()) {
                HashMap<java.lang.String, java.lang.String> event = new HashMap<>();
                event.put("_id", eventCursor.getString(eventCursor.getColumnIndex("_id")));
                event.put("title", eventCursor.getString(eventCursor.getColumnIndex("title")));
                event.put("description", eventCursor.getString(eventCursor.getColumnIndex("description")));
                event.put("dtstart", eventCursor.getString(eventCursor.getColumnIndex("dtstart")));
                event.put("dtend", eventCursor.getString(eventCursor.getColumnIndex("dtend")));
                eventCursor.close();
                return event;
            }
            else {
                eventCursor.close();
            }

        } catch (SecurityException se) {
            // Adding "" turns a null message into the text "null", so Log.e always receives a
            // string.
            Log.e(TAG, se.getMessage()+"");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage()+"");

        }

        return null;

    }

}
