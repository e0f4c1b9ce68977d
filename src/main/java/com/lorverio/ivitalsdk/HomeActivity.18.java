package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.PopupMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.internet.ConnectionDetector;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen that routes taps on the vital-sign panels, ECG frames, appointment, follow-up and
 * slider arrows. Patient fields and several views are static so that static helpers such as
 * showECGScreen can reach them through activity.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * showECGScreen dereferences this static field directly, so it must hold a live activity
     * before that method runs.
     */
    public static Activity activity;

    private static Recularbutton rbtnRemoteMonitor,btnFollowup,rbtnVideoCall;
    private RelativeLayout rlTEMP, rlBPM, rlSPO, rlRR, rlRpm,rlECG;
    public static RelativeLayout rlBGM,rlBP;
    private static RelativeLayout rlLandBGM,rlLandBP;
    private static LinearLayout llFirstView;
    private static RelativeLayout rlRightArrow,rlLeftArrow;
    public static FrameLayout frame1,frame2,frame3;
    private static RelativeLayout llSecondView;
    private static TextView tvSliderCount;
    private RelativeLayout rel_baby_detail,rel_temp, rel_spo, rel_bpm;

    private static java.lang.String gender = "";

    public static java.lang.String bed_no="";
    private static java.lang.String pat_name = "";
    private static java.lang.String pat_sex ="";
    private static java.lang.String pat_dob="";
    public static java.lang.String pat_id = "";
    private static java.lang.String pat_age = "";
    private static java.lang.String pat_date = "";

    /**
     * Request code that identifies the result coming back from the external ECG app.
     */
    private static int INTENT_KARDIOSCREEN = 1001;


    private long mLastClickTime;
    // counts taps on a panel; two taps within 250 ms open its settings
    int k;

    @Override
    public void onClick(View view) {
        if(view==rlLandBP){
            long startTime = System.currentTimeMillis();
            showBPDialog(activity,"","","",startTime);
        }
        else if(view==rlLandBGM){
            long startTime = System.currentTimeMillis();
            showBGMManualDialog(activity,"","",startTime);
        }
        else if(view==rlBP){
            long startTime = System.currentTimeMillis();
            showBPDialog(activity,"","","",startTime);
        }
        else if(view==rlBGM){
            // ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            // elapsedRealtime is monotonic, so the one-second guard is unaffected by changes to
            // the wall clock.
            mLastClickTime = SystemClock.elapsedRealtime();

            long startTime = System.currentTimeMillis();
            showBGMManualDialog(activity,"","",startTime);
        }
        else if(view==rlECG){
            // The ECG app is launched only for a registered patient; otherwise the registration
            // prompt is shown.
            if (Constant.checkPatientRegistered())
            {
               showECGScreen();

            }else {
                showRegisterMessage(getResources().getString(R.string.register), Constant.registeractivity, activity);
            }
        }
        else if(view==frame1){

            // All three frames delegate to rlECG so they share its registration check and launch
            // path.
            rlECG.callOnClick();
        }
        else if(view==frame2){

            rlECG.callOnClick();
        }
        else if(view==frame3){

            rlECG.callOnClick();
        }
        else if (view==rbtnVideoCall){
                // The static activity is pointed at this instance before the alert that uses it.
                activity=this;
                showAppointmentBookAlert("Do you want to book video call appointment?",this);


        }
        else if (view==rel_baby_detail){

            buttonClickEventLog("BABYDETAIL","HomeScreen","BabyDetailClicked","BabyDetailClicked",activity);
            if (Constant.checkPatientRegistered())
            {
                java.lang.String accountId=Injection.getSharedPreference().getString("acode");
                Log.d("acode",accountId);
                Intent in=new Intent(getApplicationContext(),EditPatient.class);
                in.putExtra("type",1);
                // Request code 304 is used for both EditPatient launches. The "type" extra (1
                // here, 0 from rbtnRemoteMonitor) is what tells them apart.
                activity.startActivityForResult(in,304);
            }else{
                // Connectivity is checked at tap time and stored in Constant's shared fields.
                // PhoneNumberActivity opens only when online; otherwise a snackbar is shown.
                Constant.cd = new ConnectionDetector(activity);
                Constant.isInternetPresent = Constant.cd.isConnectingToInternet();
                if (Constant.isInternetPresent) {
                    startActivity(new Intent(activity,PhoneNumberActivity.class));
                }else{

                    showSnackBar("No Internet Connection");
                }
            }
        }else if (view==rel_temp){
            buttonClickEventLog("FWPANEL","HomeScreen","FWPanelClicked","FWPanelClicked",activity);
            if (Constant.checkPatientRegistered())
            {
                // Users flagged "isuserrestricted" get no settings shortcut from this panel; the
                // tap is only logged.
                if (!Injection.getSharedPreference().getBoolean("isuserrestricted")){
                    k++;
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            // Clearing k here closes the double-tap window, so a later single tap
                            // starts counting from 1 again.
                            k = 0;
                        }
                    };
                    // The first tap schedules a reset of k after 250 ms. A second tap before the
                    // reset reaches k == 2 and opens settings for this panel's type.
                    if (k == 1) {
                        handler.postDelayed(r, 250);
                    } else if (k == 2) {
                        k=0;
                        Intent intent=new Intent(getApplicationContext(),Settings.class);
                        intent.putExtra("type","0");
                        startActivity(intent);
                    }
                }
            }else {
                showRegisterMessage(getResources().getString(R.string.register), Constant.registeractivity, activity);

            }
        }
        else if (view==rel_spo){
            buttonClickEventLog("SpO2PANEL","HomeScreen","SpO2PanelClicked","SpO2PanelClicked",activity);

            if (Constant.checkPatientRegistered())
            {
                if (!Injection.getSharedPreference().getBoolean("isuserrestricted")){
                    k++;
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            k = 0;
                        }
                    };
                    if (k == 1) {
                        handler.postDelayed(r, 250);
                    } else if (k == 2) {
                        k=0;
                        Intent intent=new Intent(getApplicationContext(),Settings.class);
                        intent.putExtra("type","1");
                        startActivity(intent);
                    }
                }
            }else {
                showRegisterMessage(getResources().getString(R.string.register), Constant.registeractivity, activity);

            }
        }
        else if (view==rel_bpm){
            buttonClickEventLog("BPMPANEL","HomeScreen","BPMPanelClicked","BPMPanelClicked",activity);

            if (Constant.checkPatientRegistered())
            {
                if (!Injection.getSharedPreference().getBoolean("isuserrestricted")){
                    k++;
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            k = 0;
                        }
                    };
                    if (k == 1) {
                        handler.postDelayed(r, 250);
                    } else if (k == 2) {
                        k=0;
                        Intent intent=new Intent(getApplicationContext(),Settings.class);
                        intent.putExtra("type","2");
                        startActivity(intent);

                    }
                }
            }else {
                showRegisterMessage(getResources().getString(R.string.register), Constant.registeractivity, activity);

            }
        }
        else if (view==rlRpm){
            buttonClickEventLog("RPMPANEL","HomeScreen","RPMPanelClicked","RPMPanelClicked",activity);

            if (Constant.checkPatientRegistered())
            {
                if (!Injection.getSharedPreference().getBoolean("isuserrestricted")){
                    k++;
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            k = 0;
                        }
                    };
                    if (k == 1) {
                        handler.postDelayed(r, 250);
                    } else if (k == 2) {
                        k=0;
                        Intent intent=new Intent(getApplicationContext(),Settings.class);
                        intent.putExtra("type","3");
                        startActivity(intent);

                    }
                }
            }else {
                showRegisterMessage(getResources().getString(R.string.register), Constant.registeractivity, activity);

            }
        }

        else if (view==rbtnRemoteMonitor){
            Intent in=new Intent(getApplicationContext(),EditPatient.class);
            in.putExtra("type",0);
           activity.startActivityForResult(in,304);
        }

        else if (view==rlTEMP){
            // Unlike the panels above, an unregistered tap here does nothing and shows no prompt.
            if (Constant.checkPatientRegistered())
            {
                Intent intent=new Intent(getApplicationContext(),Settings.class);
                intent.putExtra("type","0");
                startActivity(intent);
            }

        }
        else if (view==rlSPO){
            if (Constant.checkPatientRegistered())
            {
                Intent intent=new Intent(getApplicationContext(),Settings.class);
                intent.putExtra("type","1");
                startActivity(intent);
            }
        }
        else if (view==rlBPM){
            if (Constant.checkPatientRegistered())
            {
                Intent intent=new Intent(getApplicationContext(),Settings.class);
                intent.putExtra("type","2");
                startActivity(intent);
            }
        }
        else if (view==rlRpm){
            if (Constant.checkPatientRegistered())
            {
                Intent intent=new Intent(getApplicationContext(),Settings.class);
                intent.putExtra("type","3");
                startActivity(intent);

            }

        }
        else if (view==rlRR){

            if (Constant.checkPatientRegistered())
            {
            Intent intent=new Intent(getApplicationContext(),Settings.class);
            intent.putExtra("type","4");
            startActivity(intent);

        }

        }
        else if(view==btnFollowup) {
            // An empty stored account code means no follow-up request is sent; a message is shown
            // instead.
            if (Injection.getSharedPreference().getString("acode").length()!=0) {
                JSONObject json = new JSONObject();

                try {
                    showProgressbar(activity, "Please Wait!!", 0);
                    // The request body carries the account code as "code" and Constant.patid as
                    // "mrn".
                    json.put("code",Injection.getSharedPreference().getString("acode"));
                    json.put("mrn", Constant.patid);
                    new CheckPostSurgeryDetails(json).execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                showMessage("Please Enable Remote Monitoring!!",-1,activity);
            }
        }
        else if(view==rlLeftArrow){

            // With only two pages, both arrows simply toggle between them. The counter text "1/2"
            // or "2/2" tracks which page is visible.
            if (llFirstView.getVisibility() == View.VISIBLE){
                // onClick already runs on the UI thread, so runOnUiThread executes this
                // immediately rather than posting it.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        llFirstView.setVisibility(View.GONE);
                        llSecondView.setVisibility(View.VISIBLE);
                        tvSliderCount.setText("2/2");
                    }
                });

            }else if(llSecondView.getVisibility() == View.VISIBLE){
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        llFirstView.setVisibility(View.VISIBLE);
                        llSecondView.setVisibility(View.GONE);
                        tvSliderCount.setText("1/2");
                    }
                });
            }
        }
        else if(view==rlRightArrow){

            if (llFirstView.getVisibility() == View.VISIBLE){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llFirstView.setVisibility(View.GONE);
                        llSecondView.setVisibility(View.VISIBLE);
                        tvSliderCount.setText("2/2");
                    }
                });
                Log.d("vstatus",java.lang.String.valueOf(findViewById(R.id.ll_secondview).getVisibility()));
            }else if(llSecondView.getVisibility() == View.VISIBLE){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.ll_firstview).setVisibility(View.VISIBLE);
                        llSecondView.setVisibility(View.GONE);
                        tvSliderCount.setText("1/2");
                    }
                });
                Log.d("vstatus",java.lang.String.valueOf(findViewById(R.id.ll_firstview).getVisibility()));
            }
        }
        else{
            // Any view not matched above only prompts for registration when no patient is
            // registered; otherwise the tap is ignored.
            if (!Constant.checkPatientRegistered()){
                showRegisterMessage(getResources().getString(R.string.register),Constant.registeractivity,activity);
            }
        }
    }

    // Launches the KardioScreen ECG app for the stored patient, or its store page if it is not installed
    public static void showECGScreen() {

        // Patient fields are reread from shared preferences on every launch. Age and gender,
        // however, come from the static fields pat_age and gender, which this method does not
        // refresh.
        java.lang.String doctorId = Injection.getSharedPreference().getString("doctorid");
        pat_name =Injection.getSharedPreference().getString("patname");
        pat_id = Injection.getSharedPreference().getString("patid");
        pat_dob = Injection.getSharedPreference().getString("patdob");
        pat_sex = Injection.getSharedPreference().getString("gen");
        pat_date= Injection.getSharedPreference().getString("patdate");
        bed_no = Injection.getSharedPreference().getString("bedno");

        long start_time =System.currentTimeMillis();
        java.lang.String patId = pat_id;
        java.lang.String patientName = pat_name;
        java.lang.String age = pat_age;
        java.lang.String gender = HomeActivity.gender;
        java.lang.String username = "kardio.user@vendor.example";
        java.lang.String password = "YOUR_KARDIOSCREEN_PASSWORD";
        java.lang.String filePath = "/Download/ivital";
        java.lang.String hypertension = "1";
        java.lang.String diabetesMellitus = "0";
        java.lang.String symptoms = new JSONArray().toString();
        java.lang.String vitals = "";
        java.lang.String ecgMode = "6";
        java.lang.String mobileNumber = "";
        java.lang.String visitId = "";

        Intent sendIntent = new Intent();
        sendIntent.setClassName("com.imedrix.kardioscreen","com.imedrix.kardioscreen.ui.kardioscreen.KardioScreenBridgeActivity");
        sendIntent.setAction(Intent.ACTION_VIEW);
        sendIntent.putExtra("eventId", "1");//String
        sendIntent.putExtra("UHID", patId);//String
        sendIntent.putExtra("patientName", patientName);//String
        sendIntent.putExtra("age", age);//String
        sendIntent.putExtra("gender", gender);//String
        sendIntent.putExtra("username", username);//String - UserName
        sendIntent.putExtra("password", password);//String - Password
        sendIntent.putExtra("filePath", filePath);//String - File Path
        sendIntent.putExtra("displayHistory", true);//Boolean
        sendIntent.putExtra("retainPDF", false);//Boolean
        sendIntent.putExtra("hypertension", hypertension);//String
        sendIntent.putExtra("diabetes_mellitus", diabetesMellitus);//String
        sendIntent.putExtra("symptoms", symptoms);//String
        sendIntent.putExtra("vitals", vitals);//String
        sendIntent.putExtra("ecgMode", ecgMode);//String
        sendIntent.putExtra("mobile_no", mobileNumber);//String
        sendIntent.putExtra("visitId", visitId);//String
        sendIntent.putExtra("doctor_id", doctorId);//String
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        sendIntent.setType("text/plain");
        sendIntent.toUri(Intent.URI_INTENT_SCHEME);

        try {
            // This throws when the target package is not installed. The catch then opens a store
            // listing instead of the ECG app.
            activity.startActivityForResult(sendIntent, INTENT_KARDIOSCREEN);
        } catch (Exception e) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer" +
                    "?id=iMedrix+Systems"));
            activity.startActivity(intent);


        }
    }


    @Override
    public boolean onLongClick(View view) {

        // Long press on the patient detail panel offers a single "Delete" item, which opens
        // AlertActivity.
        if (view == rel_baby_detail) {
            if (Constant.checkPatientRegistered()) {
                PopupMenu popup = new PopupMenu(this, view);
                popup.getMenu().add("Delete");
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getTitle().equals("Delete")) {
                            Intent deleteintent = new Intent(getApplicationContext(), AlertActivity.class);
                            startActivity(deleteintent);
                        }
                        return false;
                    }
                });
            } else {
                showRegisterMessage(getResources().getString(R.string.register), Constant.registeractivity, activity);

            }
        }
        // Returning false leaves the long press unconsumed, so lifting the finger also delivers
        // onClick for the same view.
        return false;
    }


    /**
     * Formats each byte as two lowercase hex digits followed by a space, so {0x0A, (byte)0xFF}
     * gives "0a ff " with a trailing space. Null or empty input returns null, not an empty string.
     */
    public static java.lang.String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking turns a negative byte into 0..255; without it toHexString((byte)0xFF) would
            // give "ffffffff" instead of "ff".
            int v = src[i] & 0xFF;
            java.lang.String hv = Integer.toHexString(v);
            // A single-digit value gets a leading zero so every byte takes exactly two characters,
            // e.g. 0x0A becomes "0a".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv+" ");
        }
        return stringBuilder.toString();
    }

}
