package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shows the free appointment slots for today or tomorrow as 24 one-hour buttons. Tapping a filled
 * hour starts the payment request for that hour once.
 */
public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {

    /**
     * This field is static, so it outlives any single Activity instance. ContextCompat.getColor
     * and isConnnectInternet in this class read it, so it must be set before setSlotSelection or
     * any tap handler runs.
     */
    public static Context context;
    /**
     * Passed to showCategoryMessage. When it is empty, the holiday header is shown unless the
     * message matched a full or not-available phrase.
     */
    public static String typist = "";
    static String TAG = "Result";

    TextView tv_msg;
    TextView tv_apttype;
    TextView tv_today;
    TextView tv_tomorrow;
    ImageView iv_apttype;

    /**
     * setSlotSelection reads these lists by reference. Each entry is read for the keys "token",
     * "slot" and "time".
     */
    public static ArrayList<HashMap<String, String>> todayFilterArray = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> tomorrowFilterArray = new ArrayList<>();

    /**
     * Hour buckets filled by setSlotSelection. Each call replaces them with new lists. The comment
     * inside setSlotSelection gives the hour of each one.
     */
    ArrayList<HashMap<String, String>> array1 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array2 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array3 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array4 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array5 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array6 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array7 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array8 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array9 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array10 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array11 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array12 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array13 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array14 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array15 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array16 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array17 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array18 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array19 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array20 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array21 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array22 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array23 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> array24 = new ArrayList<HashMap<String, String>>();

    /**
     * Parses clock times into dates that all fall on the same base day, so comparing two results
     * compares only the time of day. SimpleDateFormat is not thread safe, so keep this shared
     * instance on one thread.
     */
    SimpleDateFormat inputParser = new SimpleDateFormat("HH:mm", Locale.US);

    /**
     * The click handlers join currentDate and nextDate with "T" and an hour, so these fields hold
     * only the date part.
     */
    String currentDate = null, nextDate = null, doctorEmail = null, account_id = null, username = null;
    ArrayList<HashMap<String, String>> arrayMain = new ArrayList<HashMap<String, String>>();
    String startTime = null, endTime = null;

    /**
     * The click handlers recognise only "Today" and "Tomorrow". Any other value leaves startTime
     * and endTime unchanged.
     */
    String selectDay = "Today";
    /**
     * sessionTime is the number of minutes added to the current time before the Today cutoff. With
     * "0", only hours whose xx:59 mark has already passed are disabled. tAmount holds the text
     * "null" when no amount was found.
     */
    String tAmount = null, sessionTime = "0";
    String dname = null, dph1 = null;
    String token_key = null, token_secret = null;
    /**
     * After setSlotSelection runs, this points at one of the two static filter lists. It stays
     * empty when the day name is not recognised.
     */
    ArrayList<HashMap<String, String>> currentArray = new ArrayList<>();
    /**
     * Set from whether the chosen day's filter list had entries. Each call updates only the flag
     * for the chosen day.
     */
    boolean todaySlotAvailable = false, tomorrowSlotAvailable = false;

    String gettimeslot = null;
    /**
     * One-shot guard so that repeated taps on any hour button start only one payment request.
     */
    boolean booAllowTwo = false;

    /**
     * Each group holds six one-hour buttons: em covers hours 0 to 6, m covers 6 to 12, a covers 12
     * to 18 and e covers 18 to 24.
     */
    TextView a_one, a_two, a_three, a_four, a_five, a_six;
    TextView e_one, e_two, e_three, e_four, e_five, e_six;
    TextView m_one, m_two, m_three, m_four, m_five, m_six;
    TextView em_one, em_two, em_three, em_four, em_five, em_six;
    LinearLayout ll_viewschedule;

    /**
     * Rebuilds the hour buttons for "Today" or "Tomorrow". It needs a stored, non-negative numeric
     * amount. It sorts the chosen day's entries into 24 hour buckets, shows or hides one button
     * per bucket, and for Today disables hours that end before the current time plus sessionTime.
     */
    private void setSlotSelection(String currentDay){
        Log.d(TAG, "DAY - " + currentDay);
            try {
                tAmount = "" + Constant.datee.getString("amount",null);
                // The "" + prefix turns a null lookup result into the text "null". This check, not
                // a null check, is what skips the whole method when no amount is stored, and in
                // that case nothing on screen changes.
                if(!tAmount.equalsIgnoreCase("null")) {
                    // A non-numeric amount throws NumberFormatException here. The catch at the end
                    // only logs it, so the screen keeps its previous state. The text "NaN" parses
                    // without error, and because every comparison with NaN is false it falls
                    // through to the last else branch below, which shows an empty message.
                    Float totalAmount = Float.parseFloat(tAmount);
                    Log.d(TAG, "tAmount = " + totalAmount);

                    if (0 <= totalAmount) {
                        // contentEquals is exact and case sensitive. If currentDay is neither
                        // "Today" nor "Tomorrow", currentArray stays this empty list, no message
                        // is set, and the bucket and button steps below are skipped.
                        currentArray=new ArrayList<>();
                        // New lists are made here rather than clearing the old ones. arrayMain may
                        // still point at a bucket from an earlier tap, and that list keeps its old
                        // entries instead of being emptied under it.
                        array1=new ArrayList<HashMap<String, String>>();
                        array2=new ArrayList<HashMap<String, String>>();
                        array3=new ArrayList<HashMap<String, String>>();
                        array4=new ArrayList<HashMap<String, String>>();
                        array5=new ArrayList<HashMap<String, String>>();
                        array6=new ArrayList<HashMap<String, String>>();
                        array7=new ArrayList<HashMap<String, String>>();
                        array8=new ArrayList<HashMap<String, String>>();
                        array9=new ArrayList<HashMap<String, String>>();
                        array10=new ArrayList<HashMap<String, String>>();
                        array11=new ArrayList<HashMap<String, String>>();
                        array12=new ArrayList<HashMap<String, String>>();
                        array13=new ArrayList<HashMap<String, String>>();
                        array14=new ArrayList<HashMap<String, String>>();
                        array15=new ArrayList<HashMap<String, String>>();
                        array16=new ArrayList<HashMap<String, String>>();
                        array17=new ArrayList<HashMap<String, String>>();
                        array18=new ArrayList<HashMap<String, String>>();
                        array19=new ArrayList<HashMap<String, String>>();
                        array20=new ArrayList<HashMap<String, String>>();
                        array21=new ArrayList<HashMap<String, String>>();
                        array22=new ArrayList<HashMap<String, String>>();
                        array23=new ArrayList<HashMap<String, String>>();
                        array24=new ArrayList<HashMap<String, String>>();

                        if (currentDay.contentEquals("Today")) {
                            tv_today.setBackgroundResource(R.drawable.textview_circle);
                            tv_tomorrow.setBackgroundResource(android.R.color.transparent);
                            // This aliases the shared static list and makes no copy, so any later
                            // change to todayFilterArray also changes what currentArray sees.
                            currentArray=todayFilterArray;
                            if (currentArray.size() == 0) {
                                todaySlotAvailable=false;
                                tv_msg.setText("");
                                tv_msg.setVisibility(View.VISIBLE);
                                // A zero slot count shows the configured message for the day. A
                                // nonzero count with no entries shows either the slots-full text
                                // or, when AptError is set, the try-later text with dph1 and
                                // dname.
                                if (Constant.slotCntToday == 0) {
                                    tv_msg.setText(Constant.aptTodayMessage);
                                } else {
                                    if (!Constant.AptError)
                                        tv_msg.setText("Dear " + username + "\nAll the slots for the day are full. \nTry for another day" + ". OR\n" +
                                                "Please try calling the hospital directly. \n" + "Wishing you early Healing...");
                                    else
                                        tv_msg.setText("Please try later or contact \n" + dph1 + " for further  help.\n" + "This happens when I am in the \n" + "process of setting up a new schedule\n" + dname);
                                }
                                // Both empty-day paths hide the schedule, so no hour buttons are
                                // shown for a day without entries.
                                ll_viewschedule.setVisibility(View.GONE);
                            } else {
                                todaySlotAvailable=true;
                                // selectcat("") is called here and again after the buttons and
                                // cutoff are applied.
                                selectcat("");
                            }
                        } else if (currentDay.contentEquals("Tomorrow")) {
                            tv_today.setBackgroundResource(android.R.color.transparent);
                            tv_tomorrow.setBackgroundResource(R.drawable.textview_circle);
                            currentArray=tomorrowFilterArray;
                            if (currentArray.size() == 0) {
                                tomorrowSlotAvailable=false;
                                tv_msg.setText("");
                                tv_msg.setVisibility(View.VISIBLE);
                                if (Constant.slotCntTmr == 0) {
                                    tv_msg.setText(Constant.aptTmrMessage);
                                } else {
                                    if (!Constant.AptError)
                                        tv_msg.setText("Dear " + username + "\nAll the slots for the day are full. \nTry for another day" + ". OR\n" +
                                                "Please try calling the hospital directly. \n" + "Wishing you early Healing...");
                                    else
                                        tv_msg.setText("Please try later or contact \n" + dph1 + " for further  help.\n" + "This happens when I am in the \n" + "process of setting up a new schedule\n" + dname);
                                }
                                ll_viewschedule.setVisibility(View.GONE);
                            } else {
                                tomorrowSlotAvailable=true;
                                selectcat("");
                            }
                        }

                        // Runs on every path that reaches it, whether or not the day has entries,
                        // and before the header tests that read tv_msg.
                        showCategoryMessage(typist);

                        // These tests read the message text, so the header depends on the wording
                        // set above. Rewording the "full" message or any "not available" text
                        // changes which header and icon appear. "full" is tested first, so a
                        // message holding both phrases gets the slot-full header.
                        if ((tv_msg.getText().toString()).toLowerCase().contains("full")) {
                            tv_apttype.setText(R.string.slotfull);
                            iv_apttype.setBackgroundResource(R.drawable.noty);
                        } else if ((tv_msg.getText().toString()).toLowerCase().contains("not available")) {
                            // Only this exact text, ignoring case, keeps its wording and gets the
                            // no-slots header. Any other message that mentions "not available" is
                            // replaced with "Doctor is not available" and gets the
                            // doctor-not-available header.
                            if ((tv_msg.getText().toString()).toLowerCase().contentEquals("appointment is not available")) {
                                tv_apttype.setText(R.string.noslots);
                            } else {
                                tv_apttype.setText(R.string.drnotavailable);
                                tv_msg.setText("Doctor is not available");
                            }
                            iv_apttype.setBackgroundResource(R.drawable.noty);
                        } else if (typist.length() == 0) {
                            // The holiday header is used only when typist is empty and the message
                            // matched neither phrase above. Otherwise tv_apttype and iv_apttype
                            // keep whatever they showed before.
                            tv_apttype.setText(getResources().getString(R.string.holiday));
                            iv_apttype.setBackgroundResource(R.drawable.noty);
                        }

                        Log.d(TAG, "today - " + Constant.todayAppArray.size());
                        Log.d(TAG, "tomorrow - " + Constant.tomorrowAppArray.size());
                        Log.d(TAG, "current" + currentArray.size());

                        // Buttons, cutoff and the final selectcat call are updated only when the
                        // day has entries. On an empty day the buttons keep their state from the
                        // previous call while ll_viewschedule is hidden.
                        if (currentArray.size() > 0) {
                            // array1..array18 hold the hours 6 to 24, array19..array24 the hours 0 to 6
                            for (int i = 0; i < currentArray.size(); i++) {
                                HashMap<String, String> appoint_item = new HashMap<String, String>();
                                // Only token, slot and time are copied into the new map. The "" +
                                // prefix stores a missing key as the text "null" rather than as
                                // null.
                                appoint_item.put("token", "" + currentArray.get(i).get("token"));
                                appoint_item.put("slot", "" + currentArray.get(i).get("slot"));
                                appoint_item.put("time", "" + currentArray.get(i).get("time"));

                                // A missing time becomes the text "null" and is passed to
                                // isTimeBetweenTwoTime unchanged.
                                String selectedtime="" + currentArray.get(i).get("time");

                                // The chain stops at the first range that matches. A time that
                                // matches two adjacent ranges, such as one on a shared xx:59 edge,
                                // goes into the earlier bucket of the chain. A time that matches
                                // no range is dropped and counts toward no button.
                                if(Constant.isTimeBetweenTwoTime("05:59", "06:59", selectedtime)){
                                    array1.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("06:59", "07:59", selectedtime)){
                                    array2.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("07:59", "08:59", selectedtime)){
                                    array3.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("08:59", "09:59", selectedtime)){
                                    array4.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("09:59", "10:59", selectedtime)){
                                    array5.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("10:59", "11:59", selectedtime)){
                                    array6.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("11:59", "12:59", selectedtime)){
                                    array7.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("12:59", "13:59", selectedtime)){
                                    array8.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("13:59", "14:59", selectedtime)){
                                    array9.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("14:59", "15:59", selectedtime)){
                                    array10.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("15:59", "16:59", selectedtime)){
                                    array11.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("16:59", "17:59", selectedtime)){
                                    array12.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("17:59", "18:59", selectedtime)){
                                    array13.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("18:59", "19:59", selectedtime)){
                                    array14.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("19:59", "20:59", selectedtime)){
                                    array15.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("20:59", "21:59", selectedtime)){
                                    array16.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("21:59", "22:59", selectedtime)){
                                    array17.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("22:59", "23:59", selectedtime)){
                                    array18.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("23:59", "00:59", selectedtime)){
                                    // This range runs past midnight, from 23:59 to 00:59. The hour
                                    // 0 bucket fills only if isTimeBetweenTwoTime accepts an end
                                    // time earlier than its start time.
                                    array19.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("00:59", "01:59", selectedtime)){
                                    array20.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("01:59", "02:59", selectedtime)){
                                    array21.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("02:59", "03:59", selectedtime)){
                                    array22.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("03:59", "04:59", selectedtime)){
                                    array23.add(appoint_item);
                                }else if(Constant.isTimeBetweenTwoTime("04:59", "05:59", selectedtime)){
                                    array24.add(appoint_item);
                                }
                            }

                            // The counts are logged in clock order, so the hours 0 to 6 buckets,
                            // array19 to array24, come first.
                            Log.d(TAG,"0 to 1 - " + array19.size());
                            Log.d(TAG,"1 to 2 - " + array20.size());
                            Log.d(TAG,"2 to 3 - " + array21.size());
                            Log.d(TAG,"3 to 4 - " + array22.size());
                            Log.d(TAG,"4 to 5 - " + array23.size());
                            Log.d(TAG,"5 to 6 - " + array24.size());

                            Log.d(TAG,"6 to 7 - " + array1.size());
                            Log.d(TAG,"7 to 8 - " + array2.size());
                            Log.d(TAG,"8 to 9 - " + array3.size());
                            Log.d(TAG,"9 to 10 - " + array4.size());
                            Log.d(TAG,"10 to 11 - " + array5.size());
                            Log.d(TAG,"11 to 12 - " + array6.size());

                            Log.d(TAG,"12 to 13 - " + array7.size());
                            Log.d(TAG,"13 to 14 - " + array8.size());
                            Log.d(TAG,"14 to 15 -" + array9.size());
                            Log.d(TAG,"15 to 16 - " + array10.size());
                            Log.d(TAG,"16 to 17 - " + array11.size());
                            Log.d(TAG,"17 to 18 - " + array12.size());

                            Log.d(TAG,"18 to 19 - " + array13.size());
                            Log.d(TAG,"19 to 20 - " + array14.size());
                            Log.d(TAG,"20 to 21 - " + array15.size());
                            Log.d(TAG,"21 to 22 - " + array16.size());
                            Log.d(TAG,"22 to 23 - " + array17.size());
                            Log.d(TAG,"23 to 24 - " + array18.size());

                            // Buttons map to buckets as follows: em_one to em_six show array19 to
                            // array24 (hours 0 to 6), m_one to m_six show array1 to array6, a_one
                            // to a_six show array7 to array12, and e_one to e_six show array13 to
                            // array18. An empty bucket hides, disables and greys its button. A
                            // filled bucket shows its button in the style of that part of the day.
                            if(array19.size() == 0){
                                em_one.setVisibility(View.GONE);
                                em_one.setEnabled(false);
                                em_one.setClickable(false);
                                em_one.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                em_one.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                em_one.setVisibility(View.VISIBLE);
                                em_one.setEnabled(true);
                                em_one.setClickable(true);
                                em_one.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                em_one.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array20.size() == 0){
                                em_two.setVisibility(View.GONE);
                                em_two.setEnabled(false);
                                em_two.setClickable(false);
                                em_two.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                em_two.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                em_two.setVisibility(View.VISIBLE);
                                em_two.setEnabled(true);
                                em_two.setClickable(true);
                                em_two.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                em_two.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array21.size() == 0){
                                em_three.setVisibility(View.GONE);
                                em_three.setEnabled(false);
                                em_three.setClickable(false);
                                em_three.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                em_three.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                em_three.setVisibility(View.VISIBLE);
                                em_three.setEnabled(true);
                                em_three.setClickable(true);
                                em_three.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                em_three.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array22.size() == 0){
                                em_four.setVisibility(View.GONE);
                                em_four.setEnabled(false);
                                em_four.setClickable(false);
                                em_four.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                em_four.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                em_four.setVisibility(View.VISIBLE);
                                em_four.setEnabled(true);
                                em_four.setClickable(true);
                                em_four.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                em_four.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array23.size() == 0){
                                em_five.setVisibility(View.GONE);
                                em_five.setEnabled(false);
                                em_five.setClickable(false);
                                em_five.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                em_five.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                em_five.setVisibility(View.VISIBLE);
                                em_five.setEnabled(true);
                                em_five.setClickable(true);
                                em_five.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                em_five.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array24.size() == 0){
                                em_six.setVisibility(View.GONE);
                                em_six.setEnabled(false);
                                em_six.setClickable(false);
                                em_six.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                em_six.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                em_six.setVisibility(View.VISIBLE);
                                em_six.setEnabled(true);
                                em_six.setClickable(true);
                                em_six.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                em_six.setBackgroundResource(R.drawable.select_morningtextview);
                            }


                            // The 6 to 12 buttons use the same selected style as the 0 to 6
                            // buttons.
                            if(array1.size() == 0){
                                m_one.setVisibility(View.GONE);
                                m_one.setEnabled(false);
                                m_one.setClickable(false);
                                m_one.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                m_one.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                m_one.setVisibility(View.VISIBLE);
                                m_one.setEnabled(true);
                                m_one.setClickable(true);
                                m_one.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                m_one.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array2.size() == 0){
                                m_two.setVisibility(View.GONE);
                                m_two.setEnabled(false);
                                m_two.setClickable(false);
                                m_two.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                m_two.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                m_two.setVisibility(View.VISIBLE);
                                m_two.setEnabled(true);
                                m_two.setClickable(true);
                                m_two.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                m_two.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array3.size() == 0){
                                m_three.setVisibility(View.GONE);
                                m_three.setEnabled(false);
                                m_three.setClickable(false);
                                m_three.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                m_three.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                m_three.setVisibility(View.VISIBLE);
                                m_three.setEnabled(true);
                                m_three.setClickable(true);
                                m_three.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                m_three.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array4.size() == 0){
                                m_four.setVisibility(View.GONE);
                                m_four.setEnabled(false);
                                m_four.setClickable(false);
                                m_four.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                m_four.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                m_four.setVisibility(View.VISIBLE);
                                m_four.setEnabled(true);
                                m_four.setClickable(true);
                                m_four.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                m_four.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array5.size() == 0){
                                m_five.setVisibility(View.GONE);
                                m_five.setEnabled(false);
                                m_five.setClickable(false);
                                m_five.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                m_five.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                m_five.setVisibility(View.VISIBLE);
                                m_five.setEnabled(true);
                                m_five.setClickable(true);
                                m_five.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                m_five.setBackgroundResource(R.drawable.select_morningtextview);
                            }

                            if(array6.size() == 0){
                                m_six.setVisibility(View.GONE);
                                m_six.setEnabled(false);
                                m_six.setClickable(false);
                                m_six.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                m_six.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                m_six.setVisibility(View.VISIBLE);
                                m_six.setEnabled(true);
                                m_six.setClickable(true);
                                m_six.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                m_six.setBackgroundResource(R.drawable.select_morningtextview);
                            }


                            // afternoon

                            if(array7.size() == 0){
                                // The 12 to 18 buttons take the afternoon style when their bucket
                                // is filled.
                                a_one.setVisibility(View.GONE);
                                a_one.setEnabled(false);
                                a_one.setClickable(false);
                                a_one.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                a_one.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                a_one.setVisibility(View.VISIBLE);
                                a_one.setEnabled(true);
                                a_one.setClickable(true);
                                a_one.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                a_one.setBackgroundResource(R.drawable.select_afternoontextview);
                            }

                            if(array8.size() == 0){
                                a_two.setVisibility(View.GONE);
                                a_two.setEnabled(false);
                                a_two.setClickable(false);
                                a_two.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                a_two.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                a_two.setVisibility(View.VISIBLE);
                                a_two.setEnabled(true);
                                a_two.setClickable(true);
                                a_two.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                a_two.setBackgroundResource(R.drawable.select_afternoontextview);
                            }

                            if(array9.size() == 0){
                                a_three.setVisibility(View.GONE);
                                a_three.setEnabled(false);
                                a_three.setClickable(false);
                                a_three.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                a_three.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                a_three.setVisibility(View.VISIBLE);
                                a_three.setEnabled(true);
                                a_three.setClickable(true);
                                a_three.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                a_three.setBackgroundResource(R.drawable.select_afternoontextview);
                            }

                            if(array10.size() == 0){
                                a_four.setVisibility(View.GONE);
                                a_four.setEnabled(false);
                                a_four.setClickable(false);
                                a_four.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                a_four.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                a_four.setVisibility(View.VISIBLE);
                                a_four.setEnabled(true);
                                a_four.setClickable(true);
                                a_four.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                a_four.setBackgroundResource(R.drawable.select_afternoontextview);
                            }

                            if(array11.size() == 0){
                                a_five.setVisibility(View.GONE);
                                a_five.setEnabled(false);
                                a_five.setClickable(false);
                                a_five.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                a_five.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                a_five.setVisibility(View.VISIBLE);
                                a_five.setEnabled(true);
                                a_five.setClickable(true);
                                a_five.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                a_five.setBackgroundResource(R.drawable.select_afternoontextview);
                            }

                            if(array12.size() == 0){
                                a_six.setVisibility(View.GONE);
                                a_six.setEnabled(false);
                                a_six.setClickable(false);
                                a_six.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                a_six.setBackgroundColor(getResources().getColor(R.color.vaccinered));
                                a_six.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                a_six.setVisibility(View.VISIBLE);
                                a_six.setEnabled(true);
                                a_six.setClickable(true);
                                a_six.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                a_six.setBackgroundColor(getResources().getColor(R.color.afternoon));
                                a_six.setBackgroundResource(R.drawable.select_afternoontextview);
                            }


                            // evening


                            if(array13.size() == 0){
                                // The 18 to 24 buttons take the night style when their bucket is
                                // filled.
                                e_one.setVisibility(View.GONE);
                                e_one.setEnabled(false);
                                e_one.setClickable(false);
                                e_one.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                e_one.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                e_one.setVisibility(View.VISIBLE);
                                e_one.setEnabled(true);
                                e_one.setClickable(true);
                                e_one.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                e_one.setBackgroundResource(R.drawable.select_nighttextview);
                            }

                            if(array14.size() == 0){
                                e_two.setVisibility(View.GONE);
                                e_two.setEnabled(false);
                                e_two.setClickable(false);
                                e_two.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                e_two.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                e_two.setVisibility(View.VISIBLE);
                                e_two.setEnabled(true);
                                e_two.setClickable(true);
                                e_two.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                e_two.setBackgroundResource(R.drawable.select_nighttextview);
                            }

                            if(array15.size() == 0){
                                e_three.setVisibility(View.GONE);
                                e_three.setEnabled(false);
                                e_three.setClickable(false);
                                e_three.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                e_three.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                e_three.setVisibility(View.VISIBLE);
                                e_three.setEnabled(true);
                                e_three.setClickable(true);
                                e_three.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                e_three.setBackgroundResource(R.drawable.select_nighttextview);
                            }

                            if(array16.size() == 0){
                                e_four.setVisibility(View.GONE);
                                e_four.setEnabled(false);
                                e_four.setClickable(false);
                                e_four.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                e_four.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                e_four.setVisibility(View.VISIBLE);
                                e_four.setEnabled(true);
                                e_four.setClickable(true);
                                e_four.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                e_four.setBackgroundResource(R.drawable.select_nighttextview);
                            }

                            if(array17.size() == 0){
                                e_five.setVisibility(View.GONE);
                                e_five.setEnabled(false);
                                e_five.setClickable(false);
                                e_five.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                e_five.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                e_five.setVisibility(View.VISIBLE);
                                e_five.setEnabled(true);
                                e_five.setClickable(true);
                                e_five.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                e_five.setBackgroundResource(R.drawable.select_nighttextview);
                            }

                            if(array18.size() == 0){
                                e_six.setVisibility(View.GONE);
                                e_six.setEnabled(false);
                                e_six.setClickable(false);
                                e_six.setTextColor(ContextCompat.getColor(context, R.color.fadeText));
                                e_six.setBackgroundResource(R.drawable.unselect_textview);
                            }else{
                                e_six.setVisibility(View.VISIBLE);
                                e_six.setEnabled(true);
                                e_six.setClickable(true);
                                e_six.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                                e_six.setBackgroundResource(R.drawable.select_nighttextview);
                            }

                            // hours ending before now plus the session time can no longer be booked today
                            Date date = new Date();
                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            Log.d(TAG,"Session Time = " + sessionTime);
                            // sessionTime must be a whole number of minutes. Any other value
                            // throws NumberFormatException, which ends the method after the
                            // buttons are set but before the cutoff and the final selectcat call.
                            c.add(Calendar.MINUTE, Integer.parseInt(sessionTime));
                            // Adding the minutes can carry the clock past midnight. At 23:40 with
                            // "30" this gives 0:10, so on Today no hour is disabled.
                            int hour = c.get(Calendar.HOUR_OF_DAY);
                            int min = c.get(Calendar.MINUTE);
                            Log.d(TAG,hour+":"+min);
                            Log.d(TAG,"HOURS-"+hour);
                            // The time is built without zero padding, as in "9:5", and
                            // SimpleDateFormat still parses that as 09:05. Both sides of the
                            // comparison below come from the same formatter on the same base day,
                            // so only the time of day counts.
                            Date bookHour=inputParser.parse(hour+":"+min);

                            // Tomorrow gets no cutoff, so every filled bucket for tomorrow stays
                            // enabled.
                            if(currentDay.contentEquals("Today")){
                                // i covers every hour of the clock, 0 to 23, so all four button
                                // groups are checked against the cutoff.
                                for (int i = 0; i < 24; i++) {
                                    Date currentHour=inputParser.parse(i + ":" + "59");
                                    // Example: the time now is 10:20 and sessionTime is "30",
                                    // which gives 10:50. The values 0:59 through 9:59 are before
                                    // it, so hours 0 to 9 are passed to disableSlots. 10:59 is not
                                    // before it, so the 10 to 11 hour stays bookable.
                                    if(currentHour.before(bookHour)){
                                        disableSlots(i);
                                    }
                                }
                                // Runs once, after every hour before the cutoff has been passed to
                                // disableSlots.
                                disableHours();
                            }
                            // Also runs for Tomorrow, once all buttons have been set.
                            selectcat("");
                        }
                    } else {
                        // The outer test has already failed, so this branch sees only negative
                        // amounts or NaN. The inner else is reached only for NaN.
                        if (0 > totalAmount) {
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText(getResources().getString(R.string.nagetivebalance));
                            ll_viewschedule.setVisibility(View.GONE);
                        }else {
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText("");
                            ll_viewschedule.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (ParseException e) {
                // A parse or number error stops the method where it happens and is only logged.
                // Views already updated keep their new state. Other exception types are not caught
                // here.
                Log.e(TAG,""+e.getMessage());
            }catch (NumberFormatException e) {
                Log.e(TAG,""+e.getMessage());
            }


    // Every hour button handler follows the same order. It stores the button text, builds the
    // start and end text of its hour for the selected day, points arrayMain at the button's
    // bucket, and then starts the payment request at most once.
    em_one.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stores the label shown on the tapped button at the moment of the tap.
            gettimeslot = em_one.getText().toString();
            // If selectDay is neither value, startTime and endTime keep whatever an earlier tap
            // left in them.
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "12" + ":00:00Z";
                endTime=currentDate + "T" + "01" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "12" + ":00:00Z";
                endTime=nextDate + "T" + "01" + ":00:00Z";
            }

            // arrayMain aliases this bucket rather than copying it. A later setSlotSelection call
            // swaps in new bucket lists and leaves this one unchanged.
            arrayMain=array19;
            // A tap on an empty bucket while online does nothing and shows no message. The
            // internet check runs only after the flag and size checks pass.
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                // The flag is set before getConferencecall() is checked, so a false result still
                // leaves it true. None of the code here sets it back to false. While it is true, a
                // later tap does nothing when online and only shows the no-internet toast when
                // offline.
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,em_one.getText().toString(),"12:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                // This toast also appears when booAllowTwo is already true or the bucket is empty,
                // as long as the device is offline.
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    em_two.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = em_two.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "01" + ":00:00Z";
                endTime=currentDate + "T" + "02" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "01" + ":00:00Z";
                endTime=nextDate + "T" + "02" + ":00:00Z";
            }

            arrayMain=array20;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,em_two.getText().toString(),"00:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    em_three.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = em_three.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "02" + ":00:00Z";
                endTime=currentDate + "T" + "03" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "02" + ":00:00Z";
                endTime=nextDate + "T" + "03" + ":00:00Z";
            }

            arrayMain=array21;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,em_three.getText().toString(),"01:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    em_four.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = em_four.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "03" + ":00:00Z";
                endTime=currentDate + "T" + "04" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "03" + ":00:00Z";
                endTime=nextDate + "T" + "04" + ":00:00Z";
            }

            arrayMain=array22;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,em_four.getText().toString(),"02:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    em_five.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = em_five.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "04" + ":00:00Z";
                endTime=currentDate + "T" + "05" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "04" + ":00:00Z";
                endTime=nextDate + "T" + "05" + ":00:00Z";
            }

            arrayMain=array23;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,em_five.getText().toString(),"03:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    em_six.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = em_six.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "05" + ":00:00Z";
                endTime=currentDate + "T" + "06" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "05" + ":00:00Z";
                endTime=nextDate + "T" + "06" + ":00:00Z";
            }

            arrayMain=array24;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,em_six.getText().toString(),"04:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    m_one.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = m_one.getText().toString();
            if (selectDay.contentEquals("Today")) {
                // For the 6 to 7 hour on Today this gives currentDate followed by "T06:00:00Z" as
                // the start and "T07:00:00Z" as the end.
                startTime=currentDate + "T" + "06" + ":00:00Z";
                endTime=currentDate + "T" + "07" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "06" + ":00:00Z";
                endTime=nextDate + "T" + "07" + ":00:00Z";
            }

            arrayMain=array1;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,m_one.getText().toString(),"05:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    m_two.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = m_two.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "07" + ":00:00Z";
                endTime=currentDate + "T" + "08" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "07" + ":00:00Z";
                endTime=nextDate + "T" + "08" + ":00:00Z";
            }

            arrayMain=array2;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,m_two.getText().toString(),"06:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    m_three.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = m_three.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "08" + ":00:00Z";
                endTime=currentDate + "T" + "09" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "08" + ":00:00Z";
                endTime=nextDate + "T" + "09" + ":00:00Z";
            }

            arrayMain=array3;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,m_three.getText().toString(),"07:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    m_four.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = m_four.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "09" + ":00:00Z";
                endTime=currentDate + "T" + "10" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "09" + ":00:00Z";
                endTime=nextDate + "T" + "10" + ":00:00Z";
            }

            arrayMain=array4;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,m_four.getText().toString(),"08:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    m_five.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = m_five.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "10" + ":00:00Z";
                endTime=currentDate + "T" + "11" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "10" + ":00:00Z";
                endTime=nextDate + "T" + "11" + ":00:00Z";
            }

            arrayMain=array5;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,m_five.getText().toString(),"09:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    m_six.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = m_six.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "11" + ":00:00Z";
                endTime=currentDate + "T" + "12" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "11" + ":00:00Z";
                endTime=nextDate + "T" + "12" + ":00:00Z";
            }

            arrayMain=array6;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,m_six.getText().toString(),"10:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    // afternoon

    a_one.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = a_one.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "12" + ":00:00Z";
                endTime=currentDate + "T" + "13" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "12" + ":00:00Z";
                endTime=nextDate + "T" + "13" + ":00:00Z";
            }

            arrayMain=array7;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,a_one.getText().toString(),"11:45 am").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    a_two.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = a_two.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "13" + ":00:00Z";
                endTime=currentDate + "T" + "14" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "13" + ":00:00Z";
                endTime=nextDate + "T" + "14" + ":00:00Z";
            }

            arrayMain=array8;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,a_two.getText().toString(),"12:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    a_three.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = a_three.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "14" + ":00:00Z";
                endTime=currentDate + "T" + "15" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "14" + ":00:00Z";
                endTime=nextDate + "T" + "15" + ":00:00Z";
            }

            arrayMain=array9;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,a_three.getText().toString(),"01:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    a_four.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = a_four.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "15" + ":00:00Z";
                endTime=currentDate + "T" + "16" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "15" + ":00:00Z";
                endTime=nextDate + "T" + "16" + ":00:00Z";
            }

            arrayMain=array10;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,a_four.getText().toString(),"02:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    a_five.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = a_five.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "16" + ":00:00Z";
                endTime=currentDate + "T" + "17" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "16" + ":00:00Z";
                endTime=nextDate + "T" + "17" + ":00:00Z";
            }

            arrayMain=array11;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,a_five.getText().toString(),"03:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    a_six.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = a_six.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "17" + ":00:00Z";
                endTime=currentDate + "T" + "18" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "17" + ":00:00Z";
                endTime=nextDate + "T" + "18" + ":00:00Z";
            }

            arrayMain=array12;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,a_six.getText().toString(),"04:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    // evening

    e_one.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = e_one.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "18" + ":00:00Z";
                endTime=currentDate + "T" + "19" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "18" + ":00:00Z";
                endTime=nextDate + "T" + "19" + ":00:00Z";
            }

            arrayMain=array13;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,e_one.getText().toString(),"05:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    e_two.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = e_two.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "19" + ":00:00Z";
                endTime=currentDate + "T" + "20" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "19" + ":00:00Z";
                endTime=nextDate + "T" + "20" + ":00:00Z";
            }

            arrayMain=array14;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,e_two.getText().toString(),"06:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    e_three.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = e_three.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "20" + ":00:00Z";
                endTime=currentDate + "T" + "21" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "20" + ":00:00Z";
                endTime=nextDate + "T" + "21" + ":00:00Z";
            }

            arrayMain=array15;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,e_three.getText().toString(),"07:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    e_four.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = e_four.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "21" + ":00:00Z";
                endTime=currentDate + "T" + "22" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "21" + ":00:00Z";
                endTime=nextDate + "T" + "22" + ":00:00Z";
            }

            arrayMain=array16;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,e_four.getText().toString(),"08:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    e_five.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = e_five.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "22" + ":00:00Z";
                endTime=currentDate + "T" + "23" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "22" + ":00:00Z";
                endTime=nextDate + "T" + "23" + ":00:00Z";
            }

            arrayMain=array17;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,e_five.getText().toString(),"09:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });

    e_six.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gettimeslot = e_six.getText().toString();
            if (selectDay.contentEquals("Today")) {
                startTime=currentDate + "T" + "23" + ":00:00Z";
                endTime=currentDate + "T" + "24" + ":00:00Z";
            } else if (selectDay.contentEquals("Tomorrow")) {
                startTime=nextDate + "T" + "23" + ":00:00Z";
                endTime=nextDate + "T" + "24" + ":00:00Z";
            }

            arrayMain=array18;
            if (!booAllowTwo && (arrayMain.size() > 0) && (Constant.isConnnectInternet(context))) {
                booAllowTwo = true;
                if(getConferencecall()){
                    new GetInitialPayments(token_key,token_secret,account_id,doctorEmail,e_six.getText().toString(),"10:45 pm").execute();
                }
            }else if(!Constant.isConnnectInternet(context)){
                setTextToast(getResources().getString(R.string.nointernet));
            }
        }
    });
}

}
