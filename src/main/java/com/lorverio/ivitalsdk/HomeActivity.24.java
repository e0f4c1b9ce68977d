package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.internet.ConnectionDetector;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.picker.CurrentDatePickerFragment;
import com.lorverio.ivitalsdk.utilities.RadioGridGroup;
import java.io.File;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Home screen that also hosts BLE state callbacks, the navigation drawer and the glucose entry
 * dialog. Static fields carry state between the static helpers and the dialog listeners.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks{

    /**
     * Shared by the static helpers, which dereference it without a null check.
     */
    public static Activity activity;
    private static String pat_dob = "";
    public static String pat_id = "";
    public static String dobyyyymmdd = "";
    private static String TAG = HomeActivity.class.getSimpleName();
    static String token = null;
    static String token_secret = null;

    private static AlertDialog bgmDialog = null;
    public static Button btnDate = null;
    public static Button btnTime = null;
    private static String pat_email = "";
    Dialog dialog;


    /**
     * Static, so activity must be assigned before the call on API 29 and later.
     */
    public static void makeDirectories() {
        Environment.getExternalStorageDirectory();
        File path = null;
        // From API 29 the app-specific documents directory is used. Older versions use the shared
        // external storage root.
        if (Build.VERSION.SDK_INT >= 29) {
            path = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        }
        else {
            path = Environment.getExternalStorageDirectory();
        }

        File appDirectory = Environment.getExternalStorageDirectory();

        // The Download folder always sits under the shared external root, whatever the API level.
        File dir = new File (appDirectory ,  "/Download/ivital/");
        // have the object build the directory structure, if needed.

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // A leading slash in the child name still resolves under path. The "+" is a literal
        // character of the folder name.
        File folder = new File(path, "/My+Health/ivital/");
        Log.d("createfolder1", String.valueOf(folder));
        // Logs is created in both branches. mkdirs also creates any missing parents.
        if(!folder.exists()){
            boolean b = folder.mkdirs();
            Log.d("createfolder2", String.valueOf(b));

            File folderLog = new File(path, "/My+Health/ivital/Logs");
            if(!folderLog.exists()){
                folderLog.mkdirs();
            }
        }else {
            File folderLog = new File(path, "/My+Health/ivital/Logs");
            if(!folderLog.exists()){
                folderLog.mkdirs();
            }
        }

        if (!folder.exists()) {
            folder.mkdirs();
            File folder1 = new File(path, "/My+Health/ivital/Datas");
            if(!folder1.exists()){
                folder1.mkdirs();
            }
        }else {
            File folder2 = new File(path, "/My+Health/ivital/Datas");
            if(!folder2.exists()){
                folder2.mkdirs();
            }
        }

        File folder3 = new File(path, "/My+Health/ivital/Datas");
        // The device subfolders are only created when Datas exists, that is, when the calls above
        // succeeded.
        if (folder3.exists()) {

            File folder6 = new File(path, "/My+Health/ivital/Datas/FWDatas");
            if(!folder6.exists()){
                folder6.mkdirs();
            }

            File folder4 = new File(path, "/My+Health/ivital/Datas/SpODatas");
            if(!folder4.exists()){
                folder4.mkdirs();
            }

            File folder5 = new File(path, "/My+Health/ivital/Datas/BPMDatas");
            if(!folder5.exists()){
                folder5.mkdirs();
            }

            File folder7 = new File(path, "/My+Health/ivital/Datas/RPMDatas");
            if(!folder7.exists()){
                folder7.mkdirs();
            }

            File folder8 = new File(path, "/My+Health/ivital/Datas/ROXDatas");
            if(!folder8.exists()){
                folder8.mkdirs();
            }

            File folder9 = new File(path, "/My+Health/ivital/Datas/BGMDatas");
            if(!folder9.exists()){
                folder9.mkdirs();
            }
            File folder10 = new File(path, "/My+Health/ivital/Datas/BPDatas");
            if(!folder10.exists()){
                folder10.mkdirs();
            }

            File folder11 = new File(path, "/My+Health/ivital/Datas/ECGDatas");
            if(!folder11.exists()){
                folder11.mkdirs();
            }

        }
    }

    /**
     * Static, so it relies on activity being assigned before it is called.
     */
    public static void callSurvey() {
        Constant.cd = new ConnectionDetector(activity);
        Constant.isInternetPresent = Constant.cd.isConnectingToInternet();
        if (Constant.isInternetPresent) {
            boolean isRegisteredPatient = Injection.getSharedPreference().getBoolean("patreg");
            Log.d("isRegisteredPatient", String.valueOf(isRegisteredPatient));
            if (isRegisteredPatient) {
                try {
                    showProgressbar(activity, "Please Wait!!", 0);
                    Injection.getSharedPreference().getString("accountemail");
                    pat_dob = Injection.getSharedPreference().getString("patdob");
                    String dobText = "";
                    // With an empty patdob, dobText stays empty and the parse below fails.
                    // Formatting the null date then throws into the outer catch, so no record
                    // lookup is started.
                    if (pat_dob.length() != 0) {
                        dobText = epochToDateString(Long.parseLong(pat_dob), "dd-MM-yyyy");
                    }
                    Log.d("values", dobText);
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                    SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                    Date dobDate = null;
                    try {
                        dobDate = df.parse(dobText);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Log.d("vale_txt", String.valueOf(e));
                    }
                    String day = dayFormat.format(dobDate);
                    String month = monthFormat.format(dobDate);
                    // The dd-MM-yyyy text is parsed back and rebuilt as yyyyMMdd, zero-padded,
                    // year first.
                    dobyyyymmdd = yearFormat.format(dobDate) + month + day;
                    pat_id = Injection.getSharedPreference().getString("patid");
                    token = Injection.getSharedPreference().getString("token");
                    token_secret = Injection.getSharedPreference().getString("tokensecret");
                    String email = URLDecoder.decode(pat_email, "UTF-8");
                    new GetRecordId(email).execute(new String[0]);
                } catch (Exception e) {
                }
            } else {
                Toast.makeText(activity, "Please Add Patient!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void setTextToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void clearCookies(Context context)
    {

        // The sync manager instance is created before any CookieManager call, which the pre-22
        // path depends on.
        CookieSyncManager.createInstance(context);

        // From API 22, removeAllCookies with flush persists the clearing. Older versions go
        // through CookieSyncManager instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d(TAG, "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else { // pre LOLLIPOP_MR1
            Log.d(TAG, "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

    }


    public void showTimePickerDialog(){
        try {
            Calendar mcurrentTime = Calendar.getInstance();

            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            TimePickerDialog mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour,
                                      int selectedMinute) {
                    Log.d("selectedtime", String.valueOf(selectedHour)+":"+String.valueOf(selectedMinute));
                    Calendar c = Calendar.getInstance();

                    // Only hour and minute are set and only the time is formatted, so btnDate is
                    // left unchanged.
                    c.set(Calendar.HOUR_OF_DAY, selectedHour);
                    c.set(Calendar.MINUTE, selectedMinute);
                    SimpleDateFormat time=new SimpleDateFormat("hh:mm a");
                    String formattedtime_e=time.format(c.getTime());
                    // This writes to the static btnTime, that is, the button of the most recently
                    // built dialog.
                    btnTime.setText(formattedtime_e);
                }
            }, hour, minute, false);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();

        } catch (Exception e) {
        }
    }

    /**
     * Shows the glucose entry dialog, prefilled from a reading given as sugreading (shown as mmol)
     * and mgdlunit (shown as mg/dL), timed at timestamp in epoch milliseconds. The activity
     * parameter shadows the static field here and in the listeners. showTimePickerDialog still
     * uses the static field.
     */
    public void showBGMDialog(Activity activity,final String sugreading, final String mgdlunit, final long timestamp) {
        createCsvFile(5);
        // This is a one-element array so the anonymous listener can assign the label while the
        // reference stays final.
        final String[] selectedtime = {""};
        final EditText etGlocoData;
        TextView tvSugarReadingUnit;
        RadioGridGroup rgSelectedTime = null;
        ImageView btnBack;
        Button btnSave;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.glucodata_dialog, null);
        builder.setView(dialogView);

//        getting time
        Date date = new Date(timestamp);
        System.out.println("Current time => " + date);

        //getting date
        SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyyy");
        String dateText = df2.format(date);

        etGlocoData = (EditText) dialogView.findViewById(R.id.et_sugarreading);
        btnTime = (Button) dialogView.findViewById(R.id.btn_time);
        tvSugarReadingUnit = (TextView) dialogView.findViewById(R.id.tv_sugarreadingunit);
        rgSelectedTime = (RadioGridGroup) dialogView.findViewById(R.id.rg_selecttime);
        rgSelectedTime.check(R.id.rb_fasting);

        btnBack = (ImageView) dialogView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bgmDialog.dismiss();
            }
        });

        SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
        String formattedDate = df.format(date);
        btnTime.setText(formattedDate);
        Log.d("time", formattedDate);

        btnTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });

        btnSave = dialogView.findViewById(R.id.btn_save);
        btnDate = dialogView.findViewById(R.id.btn_date);
        btnDate.setText(dateText);
        bgmDialog = builder.create();
        // Touching outside or pressing back can close the dialog without saving.
        bgmDialog.setCancelable(true);

        btnDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    CurrentDatePickerFragment
                            .newInstance(Constant.date_need, 4)
                            .show(getSupportFragmentManager(), "datefragment");
                } catch (Exception e) {
                }

            }
        });

        // True means mg/dL. The field is prefilled with the matching argument and labelled with
        // the matching unit.
        boolean bgmunit =  Injection.getSharedPreference().getBoolean("BGMUnit");
        if(bgmunit) {
            etGlocoData.setText(mgdlunit);
            tvSugarReadingUnit.setText(activity.getResources().getString(R.string.mgdl));
        }else if(!bgmunit){
            etGlocoData.setText(sugreading);
            tvSugarReadingUnit.setText(activity.getResources().getString(R.string.mmol));
        }

        // This final copy lets the listener capture the group, because rgSelectedTime is assigned
        // twice and is not effectively final.
        final RadioGridGroup finalRgSelectedTime = rgSelectedTime;
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String glucosedatatxt = etGlocoData.getText().toString();
                if(glucosedatatxt.length() != 0){
                    // The unit preference is read again at save time, so it decides how the typed
                    // text is interpreted.
                    boolean bgmunit =  Injection.getSharedPreference().getBoolean("BGMUnit");
                    if(!bgmunit){
                        // mmol/L: upper limit only
                        if(!(Double.parseDouble(glucosedatatxt) > 35.0)){
                            saveValue(glucosedatatxt,bgmunit);
                        }else{
                            etGlocoData.setError("Please enter valid value");
                        }
                    }else if(bgmunit){
                        // mg/dL: accepted range 40 to 600
                        if(!(Double.parseDouble(glucosedatatxt) > 600.0)){
                            if(!(Double.parseDouble(glucosedatatxt) < 40.0)) {
                                saveValue(glucosedatatxt, bgmunit);
                            }else{
                                etGlocoData.setError("Please enter valid value");
                            }
                        }else {
                            etGlocoData.setError("Please enter valid value");
                        }

                    }
                }else {
                    Toast.makeText(activity,"Please enter value to save!! ",Toast.LENGTH_SHORT).show();
                }
            }

            private void saveValue(String glucosedatatxt,boolean bgmunit) {

                String sugglucoreadingmmolunittext = "";
                String sugglucoreadingmgdlunittext = "";
                if (!bgmunit) {
                    Double sumair_mmol = Double.parseDouble(glucosedatatxt);
                    // 18.0182 converts mmol/L to mg/dL. 5.5 mmol/L gives 99.1001, which "##.##"
                    // prints as "99.1", keeping at most two decimals.
                    Double sumair_mgdl = 18.0182 * sumair_mmol;
                    sugglucoreadingmmolunittext = String.valueOf(new DecimalFormat("##.##").format(sumair_mmol));
                    sugglucoreadingmgdlunittext = String.valueOf(new DecimalFormat("##.##").format(sumair_mgdl));
                }else if(bgmunit){
                    Double sumair_mgdl = Double.parseDouble(glucosedatatxt);
                    // This is the inverse conversion. 100 mg/dL gives 5.54994..., which prints as
                    // "5.55".
                    Double sumair_mmol = sumair_mgdl / 18.0182;
                    sugglucoreadingmmolunittext = String.valueOf(new DecimalFormat("##.##").format(sumair_mmol));
                    sugglucoreadingmgdlunittext = String.valueOf(new DecimalFormat("##.##").format(sumair_mgdl));
                }

                int selectedid = finalRgSelectedTime.getCheckedRadioButtonId();
                if(selectedid == R.id.rb_fasting) {
                    selectedtime[0] = activity.getResources().getString(R.string.fasting);
                }else if(selectedid == R.id.rb_postbf) {
                    selectedtime[0] = activity.getResources().getString(R.string.postbf);
                }else if(selectedid == R.id.rb_prelunch) {
                    selectedtime[0] = activity.getResources().getString(R.string.prelunch);
                }else if(selectedid == R.id.rb_postlunch) {
                    selectedtime[0] = activity.getResources().getString(R.string.postlunch);
                }else if(selectedid == R.id.rb_predinner) {
                    selectedtime[0] = activity.getResources().getString(R.string.predinner);
                }else if(selectedid == R.id.rb_postdinner) {
                    selectedtime[0] = activity.getResources().getString(R.string.postdinner);
                }else if(selectedid == R.id.rb_random) {
                    selectedtime[0] = activity.getResources().getString(R.string.random);
                }
                Log.d("selectedtime", selectedtime[0]);
                String date_eff = btnDate.getText().toString() + " "
                        + btnTime.getText().toString();
                // This pattern must match the labels written at 303 and 290, and by the time
                // picker at 241, or parsing fails.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                Date startDate = null;
                try {
                    startDate = df.parse(date_eff);

                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d("vale_txt", String.valueOf(e));
                }

                // Seconds always come out as 00, since the text parsed above has minute precision
                // only.
                SimpleDateFormat cSVformat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                String cSVformattedDate = cSVformat.format(startDate);

                // The epoch is taken from the edited button labels, not from the timestamp
                // argument, so the user's date and time changes are what get stored.
                long epoch = startDate.getTime();
                // The stored value is laid out as mmol/mgdl/label, e.g. "5.55/100/" followed by
                // the meal label. The 5 is the same file type created at 252.
                insertCsvFile(5, cSVformattedDate, sugglucoreadingmmolunittext+"/"+sugglucoreadingmgdlunittext+"/"+selectedtime[0], epoch);

                // The CSV row is always written. The vital update only goes out for a registered
                // patient.
                boolean isRegisteredPatient = Injection.getSharedPreference().getBoolean("patreg");

                if(isRegisteredPatient){
                    updateGlucoVitalvalues(sugglucoreadingmmolunittext,sugglucoreadingmgdlunittext,selectedtime[0],epoch);
                }

                bgmDialog.dismiss();

                Toast.makeText(activity,"Saved Successfully",Toast.LENGTH_SHORT).show();
            }
        });



        bgmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning false leaves the back key unconsumed. The dialog is dismissed here
                // either way.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    bgmDialog.dismiss();
                }
                return false;
            }
        });
        bgmDialog.show();
    }

}
