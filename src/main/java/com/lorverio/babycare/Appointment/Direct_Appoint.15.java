package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import com.lorverio.babycare.AdapterLogger.AptLogger;
import com.lorverio.babycare.Async.whatsapp.GetWhatsapp;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment{
    static String TAG= "Result";
    /**
     * Parses the appointment list for doctor_id into aptList and cancelAptArray. It then refreshes
     * the day spinners and may fetch a cancel amount for transaction_id.
     */
    public class CancelListAppointment extends AsyncTask<String, String, String>
    {
        String transaction_id=null,apt_id=null,type=null;
        /**
         * boo_progress keeps the spinners unchanged and boo_add requests a cancel amount after
         * parsing.
         */
        boolean boo_progress=false,boo_add=false;
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A null response does nothing here: the dialog stays open and no WhatsApp check
            // starts.
            if(response!=null){
                try {

                    Log.d(TAG,"Cancel List Appointment Output = "+ response.toString());
                    SimpleDateFormat formatee = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");

                    JSONObject jsonObject=new JSONObject(response);

                    if(jsonObject.has("appointments")){
                        // An "appointments" value of "0" means there is no list to parse.
                        if(!jsonObject.getString("appointments").contentEquals("0")) {
                            String hisAppoint=jsonObject.getString("appointments");

                            Log.d(TAG, "History Appointments = " + hisAppoint);

                            JSONArray array = new JSONArray(hisAppoint);

                            if(array.length() == 0){
                                Constant.progressDialogDismiss(progressDialog,context);
                            } else {

                                Log.d(TAG,""+array.length());
                                // Both lists are refilled from scratch on every non-empty
                                // response, so repeated calls do not duplicate entries. An empty
                                // array leaves them as they were.
                                aptList.clear();
                                cancelAptArray.clear();
                                ArrayList<HashMap<String, String>>appointmentList= new ArrayList<HashMap<String, String>>();
                                ArrayList<String> appSortList= new ArrayList<String>();
                                // Reset the header state so the first matching entry of each
                                // response shows its full year, month and day.
                                years=null;
                                months=null;
                                days=null;
                                String ID = "";

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject obj=array.getJSONObject(i);
                                    HashMap<String, String> mapList= new HashMap<String, String>();
                                    mapList.put("status",""+obj.getString("status"));
                                    mapList.put("token",""+obj.getString("token"));
                                    mapList.put("transaction_id",""+obj.getString("transaction_id"));
                                    long epoch = System.currentTimeMillis()/1000;
                                    String cretTime=String.valueOf(epoch).toString();
                                    if(obj.has("created_at")) {
                                        mapList.put("timestamp",""+obj.getString("created_at"));
                                    }else {
                                        mapList.put("timestamp",""+cretTime);

                                    }
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                                    SimpleDateFormat sdf_new = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.ENGLISH);

                                    // The slot is read as UTC. It gets a trailing Z and a T in
                                    // place of the space to fit sdf, so "yyyy-MM-dd 14:30:00"
                                    // becomes "yyyy-MM-ddT14:30:00Z".
                                    String serverDateUTTime = obj.getString("item.slot");
                                    serverDateUTTime=serverDateUTTime+"Z";
                                    serverDateUTTime = serverDateUTTime.replace(" ","T");

                                    Date dates = null;
                                    String doctrId = "";
                                    if(obj.has("id")){
                                        ID=obj.getString("id");
                                    }
                                    if(obj.has("with_doctor_id")){
                                        doctrId=obj.getString("with_doctor_id");
                                    }

                                    mapList.put("doctor_id",""+doctrId);

                                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    try {
                                        dates = sdf.parse(serverDateUTTime);
                                    } catch (ParseException ex) {
                                        Log.e(TAG,""+ex.getMessage());
                                        // The fallback pattern accepts six fractional digits. If
                                        // it also fails, the ParseException reaches the outer
                                        // catch and the rest of the array is not processed.
                                        dates = sdf_new.parse(serverDateUTTime);
                                    }

                                    // Formatters without an explicit zone use the device zone, so
                                    // report time and date are shown in local time.
                                    SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm a");
                                    Calendar cal = Calendar.getInstance();
                                    String reportTime="";
                                    String formatee_val="";
                                    //Report time is 15 minutes before the slot, except for emergency calls and these doctors
                                    if(obj.getString("type").contentEquals("emergency_voice_call")|| doctorEmail.contentEquals("doctor1@clinic.example")|| doctorEmail.contentEquals("doctor2@clinic.example")|| doctorEmail.contentEquals("doctor3@clinic.example") || doctorEmail.contentEquals("doctor4@clinic.example")|| doctorEmail.contentEquals("doctor5@clinic.example") || doctorEmail.contentEquals("doctor6@clinic.example")|| doctorEmail.contentEquals("doctor7@clinic.example")){
                                        cal.setTime(dates);
                                        reportTime=sdf_time.format(cal.getTime());
                                        formatee_val=formatee.format(dates);

                                    }else {
                                        cal.setTime(dates);
                                        // A slot at 10:00 AM gives a report time of 09:45 AM. The
                                        // sort value still uses the unshifted slot.
                                        cal.add(Calendar.MINUTE, -15);
                                        reportTime=sdf_time.format(cal.getTime());
                                        formatee_val=formatee.format(dates);

                                    }
                                    mapList.put("report_time",""+reportTime);
                                    Log.d(TAG, "output - "+reportTime);
                                    appSortList.add(formatee_val);

                                    SimpleDateFormat formateee = new SimpleDateFormat("dd-MMM-yyyy");
                                    String strDateTime = formateee.format(dates);

                                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh a");
                                    String strDate = dateFormat.format(dates);

                                    //adding one hour into date
                                    Calendar cal_plus = Calendar.getInstance();
                                    cal_plus.setTime(dates);
                                    cal_plus.add(Calendar.HOUR_OF_DAY, 1);
                                    String strDateEnd=dateFormat.format(cal_plus.getTime());

                                    strDate=strDate.replace(" ",":00");
                                    strDateEnd=strDateEnd.replace(" ",":00");

                                    mapList.put("date",""+strDateTime);
                                    mapList.put("sort",""+formatee_val);
                                    mapList.put("apt_id",ID);
                                    mapList.put("slot",""+obj.getString("item.slot"));
                                    mapList.put("type",""+obj.getString("type"));
                                    mapList.put("timestamp",""+obj.getString("created_at"));
                                    mapList.put("prescription_status",""+obj.getString("prescription_status"));
                                    String compaint="";
                                    String presLeft="0";
                                    String complainID="";
                                    String complaintPresent="0";
                                    JSONArray array1=new JSONArray();
                                    if(obj.has("complaint")){
                                        complaintPresent=obj.getString("complaint");
                                        // Only a complaint value of "1" reads complaint_details.
                                        // Only entries whose active is "true" are joined, and
                                        // names and ids are joined in the same order so they stay
                                        // aligned.
                                        if(obj.getString("complaint").contentEquals("1")){
                                            presLeft="1";
                                            JSONArray array2 = obj.getJSONArray("complaint_details");
                                            for (int j = 0; j < array2.length(); j++) {
                                                JSONObject obj1=array2.getJSONObject(j);
                                                array1.put(obj1.getString("complaint_type"));
                                                if(compaint.length()==0){
                                                    if(obj1.getString("active").equals("true")) {
                                                        compaint=obj1.getString("complaint_type");
                                                        complainID=obj1.getString("id");
                                                    }
                                                }else {
                                                    if(obj1.getString("active").equals("true")) {
                                                        compaint = compaint + "," + obj1.getString("complaint_type");
                                                        complainID=complainID+","+obj1.getString("id");
                                                    }
                                                }
                                            }
                                        }else {
                                            presLeft="0";
                                        }
                                    }


                                    Log.d(TAG,"COMPAINT = "+array1.toString());
                                    mapList.put("complaint",compaint);
                                    mapList.put("complaintpresent",""+complaintPresent);
                                    // The "dd-MMM-yyyy" date splits into day, month and year. The
                                    // length check skips the headers if the split does not give
                                    // three parts.
                                    String splitMOnth[]=strDateTime.split("-");
                                    //only appointments with this doctor
                                    if(doctrId.contentEquals(doctor_id)) {
                                        // year, month and day are only shown when they differ from the previous appointment
                                        String yearVal=null, monthVal=null, dayVal=null;
                                        if(splitMOnth.length==3) {
                                            // Year, month and day are compared with the previous
                                            // matching entry, so the headers depend on the
                                            // server's array order. For days 05, 05 and 06 of one
                                            // month, year and month are set only on the first
                                            // entry and the days come out as "05", "", "06".
                                            if(years==null){
                                                years=splitMOnth[2].toString().trim();
                                                yearVal=years;
                                            }else if(years.contentEquals(splitMOnth[2].toString())) {
                                                years = splitMOnth[2].toString().trim();
                                                yearVal="";
                                            }else if(!years.contentEquals(splitMOnth[2].toString())) {
                                                months=null;
                                                days=null;
                                                years = splitMOnth[2].toString().trim();
                                                yearVal=years;
                                            }
                                            if(months==null) {
                                                months = splitMOnth[1].toString().trim();
                                                monthVal=months;
                                            }else if(months.contentEquals(splitMOnth[1].toString())){
                                                months = splitMOnth[1].toString().trim();
                                                monthVal="";
                                            }else if(!months.contentEquals(splitMOnth[1].toString())){
                                                days=null;
                                                months = splitMOnth[1].toString().trim();
                                                monthVal=months;
                                            }
                                            if(days==null) {
                                                days = splitMOnth[0].toString().trim();
                                                dayVal=days;
                                            }else if(days.contentEquals(splitMOnth[0].toString())) {
                                                days = splitMOnth[0].toString().trim();
                                                dayVal="";
                                            }else if(days.contentEquals(splitMOnth[0].toString())){
                                            }
                                            else{
                                                days = splitMOnth[0].toString().trim();
                                                dayVal=days;
                                            }

                                        }
                                        mapList.put("year", yearVal);
                                        mapList.put("month", monthVal);
                                        mapList.put("day", dayVal);
                                        Log.d(TAG,"prescription = "+obj.getString("prescription_status")+", Token No = "+obj.getString("token"));
                                        appointmentList.add(mapList);

                                        boolean boo_judge = false;
                                        if (obj.has("video_conf_details")) {
                                            // org.json returns the text "null" for a JSON null, so
                                            // this is the case with no conference details.
                                            if(obj.getString("video_conf_details").contentEquals("null")) {
                                                boo_judge = false;
                                                mapList.put("transaction_id", "" + obj.getString("transaction_id"));
                                            }else {
                                                if(obj.getJSONObject("video_conf_details")!=null) {
                                                    String bill_no = obj.getJSONObject("video_conf_details").getString("bill_no");
                                                    JSONArray array11 = new JSONArray();
                                                    array11.put(bill_no);
                                                    array11.put(obj.getString("transaction_id"));
                                                    Log.d(TAG, "array - " + array11.toString());
                                                    // The entry becomes a JSON array string of [bill_no,
                                                    // transaction_id]. The map is already in
                                                    // appointmentList, so that list sees the change too.
                                                    mapList.put("transaction_id", "" + array11.toString());
                                                    boo_judge = true;

                                                    AptLogger ap = new AptLogger("" + obj.getString("prescription_status"),compaint,complainID,presLeft,doctrId,reportTime,obj.getString("created_at"),""+obj.getString("type"),""+obj.getString("status")
                                                            ,""+strDateTime,""+obj.getString("item.slot"),""+obj.getString("token"),""+ array11.toString(),yearVal,monthVal,dayVal,ID,""+obj.getString("video_conf"),complaintPresent);
                                                    aptList.add(ap);
                                                }
                                            }
                                        }else {
                                            boo_judge=false;
                                            mapList.put("transaction_id",""+obj.getString("transaction_id"));
                                        }
                                        cancelAptArray.add(mapList);
                                        // Each matching entry gets exactly one AptLogger, either
                                        // in the video_conf_details branch above or here.
                                        if(!boo_judge) {
                                            AptLogger ap = new AptLogger("" + obj.getString("prescription_status"), compaint, complainID, presLeft, doctrId, reportTime, obj.getString("created_at"), ""+ obj.getString("type"), "" + obj.getString("status")
                                                    , "" + strDateTime, "" + obj.getString("item.slot"), "" + obj.getString("token"), "" + obj.getString("transaction_id"),yearVal,monthVal,dayVal,ID,""+obj.getString("video_conf"),complaintPresent);
                                            aptList.add(ap);
                                        }
                                    }
                                }

                                Log.d(TAG,aptList.size()+" = apt");
                                // The list is regrouped with the current filter, which is "all"
                                // unless it has been changed.
                                reArrange(vacyType);
                            }

                        }
                        else {
                            Log.d(TAG, "Cancel list is null");
                        }
                    }

                    //to get the whatsapp enable status
                    GetWhatsapp getWhatsapp=new GetWhatsapp(context,token_key,token_secret,account_id,"GetWhatsappEnabled","/mobcom/check/whatsapp/enabled/",
                            getWhatsappEnabledAptListener);
                    getWhatsapp.execute();

                    Log.d(TAG, "TODAY R TOMORROW " + boo_progress);
                    // When boo_progress is set, the spinners are not refreshed and the dialog is
                    // not dismissed here.
                    if (!boo_progress) {
                        if (selectDay.contentEquals("Today")) {
                            Log.d(TAG, "TAG - Today");
                            // The location spinner shows only when locations exist. Otherwise the
                            // shared appointment array is used directly.
                            if (todayLocStringArray.length > 0) {
                                spinnerTextView.setTextColor(getResources().getColor(R.color.black));
                                spinnerToday.setVisibility(View.VISIBLE);
                                spinnerTomorrow.setVisibility(View.GONE);
                                TodayArray();
                                spinnerToday.setSelection(Constant.selected_todayItem);
                            } else {
                                spinnerTextView.setTextColor(getResources().getColor(R.color.view_divider_color));
                                spinnerToday.setVisibility(View.GONE);
                                spinnerTomorrow.setVisibility(View.GONE);
                                todayFilterArray = Constant.todayAppArray;
                                setSlotSelection(selectDay);
                            }
                        } else if (selectDay.contentEquals("Tomorrow")) {
                            Log.d(TAG, "TAG - Tomorrow");
                            if (tomorrowLocStringArray.length > 0) {
                                spinnerTextView.setTextColor(getResources().getColor(R.color.black));
                                spinnerTomorrow.setVisibility(View.VISIBLE);
                                spinnerToday.setVisibility(View.GONE);
                                TomorrowArray();
                                spinnerTomorrow.setSelection(Constant.selected_tomorrowItem);
                            } else {
                                spinnerTextView.setTextColor(getResources().getColor(R.color.view_divider_color));
                                spinnerTomorrow.setVisibility(View.GONE);
                                spinnerToday.setVisibility(View.GONE);
                                tomorrowFilterArray = Constant.tomorrowAppArray;
                                setSlotSelection(selectDay);

                            }
                        }
                        Constant.progressDialogDismiss(progressDialog, context);
                    }
                    Log.d(TAG, "Subscription check = " + transaction_id + ", type = " + type);
                    if (Constant.datee != null) {

                        JSONArray cancel_array = null;

                        // A transaction_id holding "[" or "]" is the JSON array built from
                        // video_conf_details, as [bill_no, transaction_id]. Any other value is
                        // passed on as a plain id.
                        if (!transaction_id.contains("[") && !transaction_id.contains("]")) {
                            Log.d(TAG, " transaction is number");
                            cancel_array = null;
                        } else {
                            Log.d(TAG, "transaction is array");
                            cancel_array = new JSONArray(transaction_id);
                        }

                        // A missing subscription value becomes the string "null", which is not
                        // "0", so it takes the subscribed branch.
                        String subscribe_result = "" + Constant.datee.getString("subscription", null);
                        if (!subscribe_result.contentEquals("0")) {
                            if (boo_add) {

                                if (cancel_array == null) {
                                    GetCancelAmount amount = new GetCancelAmount(type, transaction_id, "", apt_id);
                                    amount.execute();
                                }
                                if (cancel_array != null) {

                                    // Two elements send the bill number and the transaction id.
                                    // One element sends only the first. Any other length starts no
                                    // GetCancelAmount.
                                    if (cancel_array.length() == 2) {

                                        GetCancelAmount amount = new GetCancelAmount(type, cancel_array.get(0).toString(), cancel_array.get(1).toString(), apt_id);
                                        amount.execute();
                                    } else if (cancel_array.length() == 1) {

                                        GetCancelAmount amount = new GetCancelAmount(type, cancel_array.get(0).toString(), "", apt_id);
                                        amount.execute();
                                    }
                                }
                            } else {
                                Constant.progressDialogDismiss(progressDialog, context);
                            }
                        } else if (subscribe_result.contentEquals("0")) {

                            // Without a subscription, a cancel amount is only fetched for
                            // video_call, voice_call and video-conf types.
                            if (type.contentEquals("video_call") || type.contentEquals("voice_call") || type.contentEquals("video-conf")) {

                                if (boo_add) {
                                    if (cancel_array == null) {
                                        GetCancelAmount amount = new GetCancelAmount(type, transaction_id, "", apt_id);
                                        amount.execute();
                                    }
                                    if (cancel_array != null) {

                                        if (cancel_array.length() == 2) {

                                            GetCancelAmount amount = new GetCancelAmount(type, cancel_array.get(0).toString(), cancel_array.get(1).toString(), apt_id);
                                            amount.execute();
                                        } else if (cancel_array.length() == 1) {

                                            GetCancelAmount amount = new GetCancelAmount(type, cancel_array.get(0).toString(), "", apt_id);
                                            amount.execute();
                                        }
                                    }
                                } else {
                                    Constant.progressDialogDismiss(progressDialog, context);
                                }
                            } else {
                                Constant.progressDialogDismiss(progressDialog, context);
                            }
                        }
                    }
                }catch(JSONException | ParseException e) {
                    Log.e(TAG,""+e.getMessage());
                    Constant.progressDialogDismiss(progressDialog,context);

                }finally {
                    Constant.progressDialogDismiss(progressDialog,context);
                }
            }
        }

    }

    Spinner spinnerToday,spinnerTomorrow;
    ArrayList<HashMap<String, String>> array1=new ArrayList<HashMap<String, String>>();
    String doctorEmail = null,account_id=null, selectDay="Today";

    TextView spinnerTextView= null;

    ArrayList<HashMap<String, String>> cancelAptArray= new ArrayList<HashMap<String, String>>();
    String vacyType = "all";
    String doctor_id =null;
    /**
     * Static, so they are shared by every instance of this activity.
     */
    public static ArrayList<HashMap<String, String>> todayFilterArray= new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> tomorrowFilterArray= new ArrayList<HashMap<String, String>>();
    String[] todayLocStringArray= new String[0];
    String[] tomorrowLocStringArray= new String[0];
    /**
     * Header state carried from one matching entry to the next while a response is parsed.
     */
    String days=null,months=null,years=null;

    GetWhatsapp.GetWhatsappEnabledAptListener<String> getWhatsappEnabledAptListener;
    ProgressDialog progressDialog;
    public static Context context;
    List<AptLogger> aptList;
    String token_key=null, token_secret=null;

}
