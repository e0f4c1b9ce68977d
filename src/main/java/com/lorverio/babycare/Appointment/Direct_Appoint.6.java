package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {
    static String TAG = "Result";
    public static Context context;
    public static String typist = "";
    public static ArrayList<HashMap<String, String>> todayFilterArray=new ArrayList<>();
    public static ArrayList<HashMap<String, String>> tomorrowFilterArray=new ArrayList<>();
    TextView tv_apttype;
    LinearLayout ll_viewschedule;
    String nextDate=null;
    String selectDay="Today";
    NetworkChangeReceiver networkChangeReceiver;
    boolean booReturn=false;
    Spinner spinnerToday,spinnerTomorrow;

    String location="";
    private void TodayArray() {
        if(null != spinnerArrayAdapterToday ) {
            spinnerArrayAdapterToday.notifyDataSetChanged();
        }
        spinnerArrayAdapterToday = new ArrayAdapter<String>(this, R.layout.spinner_item, todayLocStringArray) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position % 2 == 1) {
                    tv.setBackgroundColor(Color.parseColor("#55c5d0"));
                } else {
                    tv.setBackgroundColor(Color.parseColor("#55c5d0"));
                }
                return view;
            }
        };
        spinnerArrayAdapterToday.setDropDownViewResource(R.layout.spinner_item);

        spinnerToday.setAdapter(spinnerArrayAdapterToday);
        spinnerToday.setSelection(0);
        spinnerToday.setVisibility(View.VISIBLE);
        // Only one day's spinner is visible at a time.
        spinnerTomorrow.setVisibility(View.GONE);
        spinnerToday.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        String selState = (String) parent.getItemAtPosition(position);
                        Log.d(TAG, selState);
                        todaySelectedItem(selState);
                        location = "" + selState;
                        Constant.selected_todayItem = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        // The listener is attached after the selection is set, so the current item is filtered
        // here directly as well. With an empty location list nothing is selected, and
        // todayFilterArray keeps its old contents.
        if(spinnerToday.getSelectedItem()!=null){
            todaySelectedItem(spinnerToday.getSelectedItem().toString());
            location = "" + spinnerToday.getSelectedItem().toString();
        }


    }

    private void todaySelectedItem(String selItem) {
        Log.d(TAG, Constant.todayAppArray.size() + "Today Array size");
        // A new list replaces the old one instead of clearing it, so anything holding the previous
        // reference keeps the old rows.
        todayFilterArray=new ArrayList<>();
        for (int i=0;i<Constant.todayAppArray.size();i++){
            // Every entry needs a "location" value, because contentEquals throws on null.
            if(selItem.contentEquals(Constant.todayAppArray.get(i).get("location"))){
                HashMap<String,String> hashMap=new HashMap<>();

                // Prefixing "" turns a missing value into the text "null", so a row without
                // "token" stores "null" rather than null.
                hashMap.put("slot", "" + Constant.todayAppArray.get(i).get("slot"));
                hashMap.put("time", "" + Constant.todayAppArray.get(i).get("time"));
                hashMap.put("token", "" + Constant.todayAppArray.get(i).get("token"));
                hashMap.put("location", "" + Constant.todayAppArray.get(i).get("location"));


                todayFilterArray.add(hashMap);
            }
        }
        Log.d(TAG, "" + todayFilterArray.size());
        setSlotSelection(selectDay);
    }
    private void TomorrowArray() {
        if(null != spinnerArrayAdapterTomorrow ) {
            spinnerArrayAdapterTomorrow.notifyDataSetChanged();
        }
        spinnerArrayAdapterTomorrow = new ArrayAdapter<String>(this, R.layout.spinner_item, tomorrowLocStringArray) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position % 2 == 1) {
                    tv.setBackgroundColor(Color.parseColor("#55c5d0"));
                } else {
                    tv.setBackgroundColor(Color.parseColor("#55c5d0"));
                }
                return view;
            }
        };
        spinnerArrayAdapterTomorrow.setDropDownViewResource(R.layout.spinner_item);
        spinnerTomorrow.setAdapter(spinnerArrayAdapterTomorrow);
        spinnerTomorrow.setSelection(0);
        spinnerTomorrow.setVisibility(View.VISIBLE);
        spinnerToday.setVisibility(View.GONE);
        spinnerTomorrow.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        String selState = (String) parent.getItemAtPosition(position);
                        Log.d(TAG, selState);
                        tomorrowSelectedItem(selState);
                        location = "" + selState;
                        Constant.selected_tomorrowItem = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Filters the current item directly, because the listener was attached after the selection
        // was set. Nothing happens when the list is empty.
        if(spinnerTomorrow.getSelectedItem()!=null){
            tomorrowSelectedItem(spinnerTomorrow.getSelectedItem().toString());
            location = "" + spinnerTomorrow.getSelectedItem().toString();
        }
    }

    private void tomorrowSelectedItem(String selItem) {
        Log.d(TAG, Constant.tomorrowAppArray.size() + "Tomorrow Array size");
        // A new list replaces the old one, so earlier references keep the previous rows.
        tomorrowFilterArray=new ArrayList<>();
        for (int i=0;i<Constant.tomorrowAppArray.size();i++){
            // Every entry needs a "location" value, because contentEquals throws on null.
            if(selItem.contentEquals(Constant.tomorrowAppArray.get(i).get("location"))){
                HashMap<String,String> hashMap=new HashMap<>();

                hashMap.put("slot", "" + Constant.tomorrowAppArray.get(i).get("slot"));
                hashMap.put("time", "" + Constant.tomorrowAppArray.get(i).get("time"));
                hashMap.put("token", "" + Constant.tomorrowAppArray.get(i).get("token"));
                hashMap.put("location", "" + Constant.tomorrowAppArray.get(i).get("location"));


                tomorrowFilterArray.add(hashMap);
            }
        }
        Log.d(TAG, "" + tomorrowFilterArray.size());
        setSlotSelection(selectDay);
    }
    String[]   todayLocStringArray=new String[0];
    String[]  tomorrowLocStringArray=new String[0];
    ArrayAdapter<String> spinnerArrayAdapterToday,spinnerArrayAdapterTomorrow;
    TextView tv_msg;
    ProgressDialog progressDialog;

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // This registration is paired with the unregister in onStop. Both must stay in these two
        // callbacks or the receiver is left registered or removed twice.
        registerReceiver(networkChangeReceiver, intent);

        // booReturn skips a single reload when the activity comes back to the front. It is reset
        // here, so the next onStart reloads again.
        if(!booReturn) {
            if (new ConnectionDetector(context).isConnectingToInternet()) {
                // The dialog is only shown while the activity is not finishing, since a dialog
                // shown on a finishing activity cannot attach its window.
                if (progressDialog != null && !progressDialog.isShowing() && !((Activity)context).isFinishing())
                    progressDialog.show();
                Constant.AptError = false;
                new BabyAccount().execute();
            }
        }
        else
            booReturn=false;
    }

    // Builds the location list for today or tomorrow, then loads tomorrow's schedule
    // after today's, or continues with the cancel list once tomorrow's is in.
    private void nextShcedule(boolean booToday, boolean booCancel, String message, boolean otherCancel, boolean booTyphoid,
                              String length1, String length2, boolean booPost, String text, ProgressDialog dialog) {
        if (booToday) {
            // The array is filled from the list before duplicates are removed, so the spinner gets
            // the locations as received. The HashSet then rewrites Constant.todayLocArray with
            // each location once, in no set order.
            todayLocStringArray = new String[Constant.todayLocArray.size()];
            todayLocStringArray = Constant.todayLocArray.toArray(todayLocStringArray);
            HashSet<String> set = new HashSet<>();
            set.addAll(Constant.todayLocArray);
            Constant.todayLocArray.clear();
            Constant.todayLocArray.addAll(set);
            Constant.setSlotSelection();
        } else {
            tomorrowLocStringArray = new String[Constant.tomorrowLocArray.size()];
            tomorrowLocStringArray = Constant.tomorrowLocArray.toArray(tomorrowLocStringArray);
            HashSet<String> set = new HashSet<>();
            set.addAll(Constant.tomorrowLocArray);
            Constant.tomorrowLocArray.clear();
            Constant.tomorrowLocArray.addAll(set);
        }
        Log.d(TAG, "Today Location Size = " + Constant.todayLocArray.size());
        Log.d(TAG, "Tomorrow Location Size = " + Constant.tomorrowLocArray.size());
        Log.d(TAG, "Today App Size = " + Constant.todayAppArray.size());
        Log.d(TAG, "Tomorrow App Size = " + Constant.tomorrowAppArray.size());
        if (booToday) {
            // Today's list is done, so this loads tomorrow's schedule for nextDate (false marks
            // tomorrow). The cancel and post flags ride along so the tomorrow pass can finish the
            // chain.
            new getDateSchedule(nextDate, false, typist, booCancel, message, otherCancel, booTyphoid, length1, length2, booPost, text).execute();
        } else if (booPost) {
            Constant.progressDialogDismiss(dialog, context);
        } else {
            setSlotSelection(selectDay);
            // The cancel list is always loaded after tomorrow's schedule. Only the cancel message
            // and its flags are carried or blanked.
            if (booCancel) {
                new CancelListAppointment(message, otherCancel, booTyphoid, length1, length2).execute();
            } else {
                new CancelListAppointment("", false, false, "", "").execute();
            }
        }
    }

    private void selectcat(String msg) {
        // The label still reading the prompt text, in any case, means no category has been chosen.
        // The schedule is then hidden and only the prompt message is shown.
        if (tv_apttype.getText().toString().toLowerCase().contentEquals("select category")) {
            tv_msg.setText(getResources().getString(R.string.plsselectcategory));
            tv_msg.setVisibility(View.VISIBLE);
            ll_viewschedule.setVisibility(View.GONE);
        } else {
            tv_msg.setText(msg);
            tv_msg.setVisibility(View.GONE);
            ll_viewschedule.setVisibility(View.VISIBLE);
        }
    }
}
