package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorverio.ivitalsdk.async.DrVideoCallStatus;
import com.lorverio.ivitalsdk.async.InternetTimeStamp;
import com.lorverio.ivitalsdk.async.LatestAppointment;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {

    private static final java.lang.String VERSION = "VERSION";
    private static FloatingActionButton btnConnectDevice;
    public static Spinner spBodyParts;
    private static Recularbutton rbtnVideoCall, rbtnRemoteMonitor, btnFollowup;
    public static RelativeLayout rlBGM, rlBP;
    private static RelativeLayout rlLandBP, rlLandBGM, rlLeftArrow, rlRightArrow;
    private RelativeLayout rlSPO, rlBPM, rlTEMP, rlRR, rlECG;
    private RelativeLayout rlSPO2;
    private RelativeLayout rel_spo, rel_bpm, rel_temp, rel_baby_detail, rlRpm;
    public static FrameLayout frame1, frame2, frame3;
    public static Activity activity;
    public static LatestAppointment.LatestAppointmentListener<java.lang.String> appointmentLatestListener;
    public static DrVideoCallStatus.DrVideoCallStatusListener<java.lang.String> drVideoCallStatusListener;
    private static android.app.AlertDialog alertDialog = null;
    private static android.app.AlertDialog p2palertDialog = null;
    private static java.lang.String pat_dob = "";
    public static java.lang.String pat_id = "", dobyyyymmdd = "";
    private static java.lang.String TAG = "HomeActivity";
    static java.lang.String token = null, token_secret = null;
    public static java.lang.String today;
    public static SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static MediaPlayer mCallRingPlayer = null;

    /**
     * Expects every view field to be assigned before it runs, since each one is used without a
     * null check. It also installs the two static listeners that the async tasks call back into.
     */
    private void declaration() {

        btnConnectDevice.setOnClickListener(this);
        // Spinner positions follow this order: 0 is Heart and 4 is Full Body.
        java.lang.String[] names = new java.lang.String[]{"Heart", "Lungs", "Bowel", "Pregnancy", "Full Body"};
        ArrayAdapter<java.lang.String> aa = new ArrayAdapter<java.lang.String>(activity, R.layout.spinner_text, names);
        aa.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spBodyParts.setAdapter(aa);
        rlLandBP.setOnClickListener(this);
        rlLandBGM.setOnClickListener(this);
        rlLeftArrow.setOnClickListener(this);
        rlRightArrow.setOnClickListener(this);
        rlBP.setOnClickListener(this);
        rlBGM.setOnClickListener(this);
        btnFollowup.setOnClickListener(this);
        rlSPO.setOnClickListener(this);
        rlBPM.setOnClickListener(this);
        rlTEMP.setOnClickListener(this);
        rlRR.setOnClickListener(this);
        rlSPO2.setOnClickListener(this);
        rbtnVideoCall.setOnClickListener(this);
        rlECG.setOnClickListener(this);
        rel_spo.setOnClickListener(this);
        rel_bpm.setOnClickListener(this);
        rel_temp.setOnClickListener(this);
        rlRpm.setOnClickListener(this);
        rel_baby_detail.setOnClickListener(this);
        rbtnRemoteMonitor.setOnClickListener(this);
        frame1.setOnClickListener(this);
        frame2.setOnClickListener(this);
        frame3.setOnClickListener(this);

        // Only a 200 result is handled, and any other code is ignored. Type 0 fills the video
        // card. Type 1 is the booking path started from showAppointmentBookAlert; it dismisses the
        // progress dialog before checking the appointment count.
        appointmentLatestListener = (response, resultCode, today, type) -> {
            Log.d(TAG, "Appointment Latest Listener = " + response);
            if (resultCode == 200) {
                if (type == 0) {
                    setVideoCard(response,today);
                } else if (type == 1) {
                    if (prgbar != null && prgbar.isShowing()) {
                        prgbar.dismiss();
                    }
                    checkAppointmentCount(response,today);
                }
            }
        };

        // Handles the doctor's video call status. The progress dialog is dismissed first on every
        // path. A non-200 result, an empty array or allow_status "0" all fall back to
        // P2PCallStatus with the stored credentials. Only allow_status "1" offers to join, and any
        // other value does nothing.
        drVideoCallStatusListener = (response, resultCode, aid) -> {
            try {

                if (prgbar != null && prgbar.isShowing()) {
                    prgbar.dismiss();
                }

                if (resultCode == 200) {
                    Log.d(TAG, "Dr Video Call Status = " + response);
                    JSONArray array = new JSONArray(response);
                    if (array.length() != 0) {
                        JSONObject obj = array.getJSONObject(0);
                        java.lang.String status = obj.getString("status");
                        java.lang.String allow_status = obj.getString("allow_status");
                        Log.d(TAG, "status = " + status + ",  allow_status = " + allow_status);
                        // contentEquals needs an exact match, so values such as " 0" or "00" reach
                        // neither branch.
                        if (allow_status.contentEquals("0")) {
                            Log.d("videop2p", "videop2p1");
                            java.lang.String email = Injection.getSharedPreference().getString("accountemail");
                            java.lang.String doctoremail = Injection.getSharedPreference().getString("dmail");
                            java.lang.String docid = Injection.getSharedPreference().getString("doctorid");
                            java.lang.String an_code = Injection.getSharedPreference().getString("acode");
                            // token and token_secret are kept in static fields, so every instance
                            // of this class sees the values set last.
                            token = Injection.getSharedPreference().getString("token");
                            token_secret = Injection.getSharedPreference().getString("tokensecret");
                            new P2PCallStatus(docid, an_code, email, token, token_secret, doctoremail, 0).execute();
                        } else if (allow_status.contentEquals("1")) {
                            hideProgressDialog();
                            Log.d("videop2p", "videop2p2");
                            // A join alert is shown only while alertDialog is null, so repeated
                            // status responses never stack a second one.
                            if (p2palertDialog == null) {
                                if (alertDialog == null) {
                                    showVideoCallAlert("Doctor is ready please join!!", aid, 0);
                                }
                            } else {
                                // Order matters here. The ringing P2P dialog is cancelled, its
                                // reference cleared and the ring stopped before the join alert
                                // opens, so both are never on screen together.
                                if (p2palertDialog.isShowing()) {
                                    p2palertDialog.cancel();
                                    p2palertDialog = null;
                                    mCallRingPlayer.stop();
                                    if (alertDialog == null) {
                                        showVideoCallAlert("Doctor is ready please join!!", aid, 0);
                                    }
                                } else {
                                    if (alertDialog == null) {
                                        showVideoCallAlert("Doctor is ready please join!!", aid, 0);
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d("videop2p", "videop2p3");
                        java.lang.String email = Injection.getSharedPreference().getString("accountemail");
                        java.lang.String doctoremail = Injection.getSharedPreference().getString("dmail");
                        java.lang.String docid = Injection.getSharedPreference().getString("doctorid");
                        java.lang.String an_code = Injection.getSharedPreference().getString("acode");
                        token = Injection.getSharedPreference().getString("token");
                        token_secret = Injection.getSharedPreference().getString("tokensecret");
                        new P2PCallStatus(docid, an_code, email, token, token_secret, doctoremail, 0).execute();
                    }
                } else {
                    Log.d("videop2p", "videop2p4");
                    java.lang.String email = Injection.getSharedPreference().getString("accountemail");
                    java.lang.String doctoremail = Injection.getSharedPreference().getString("dmail");
                    java.lang.String docid = Injection.getSharedPreference().getString("doctorid");
                    java.lang.String an_code = Injection.getSharedPreference().getString("acode");
                    token = Injection.getSharedPreference().getString("token");
                    token_secret = Injection.getSharedPreference().getString("tokensecret");
                    new P2PCallStatus(docid, an_code, email, token, token_secret, doctoremail, 0).execute();
                    // Here the progress dialog is hidden after the P2P request has started, not
                    // before.
                    hideProgressDialog();
                }
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (IllegalStateException e) {
                Log.e(TAG, "" + e.getMessage());
            }
        };
    }

    @Override
    public void onBackPressed() {
        showExit("Are you sure you want to exit?", activity);
    }

    protected void showExit(java.lang.String message, final Activity finalActivity) {

        android.app.AlertDialog.Builder builder;
        // From Lollipop on, the device default light dialog theme is used. Older versions use the
        // builder's default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(finalActivity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            builder = new android.app.AlertDialog.Builder(finalActivity);
        }
        builder.setTitle("iVital+")
                .setMessage(message)
                .setIcon(getResources().getDrawable(R.drawable.alert_icon))
                .setPositiveButton("Yes", (dialog, which) -> {
                    // Finishes the activity given as the argument, which may differ from this
                    // instance because the caller passes the static activity.
                    finalActivity.finish();
                    dialog.dismiss();
                })
                .setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setIcon(R.drawable.alert_icon)
                .show();
    }

    protected void showAppointmentBookAlert(java.lang.String message, final Activity activity) {

        android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            builder = new android.app.AlertDialog.Builder(activity);
        }
        builder.setTitle("iVital")
                .setMessage(message)
                .setIcon(getResources().getDrawable(R.drawable.alert_icon))
                .setPositiveButton("Yes", (dialog, which) -> {
                    try {

                        token = Injection.getSharedPreference().getString("token");
                        token_secret = Injection.getSharedPreference().getString("tokensecret");
                        Injection.getSharedPreference().getString("acode");
                        java.lang.String email = Injection.getSharedPreference().getString("accountemail");
                        showProgressbar(activity, "Please Wait!!", 0);
                        pat_dob = Injection.getSharedPreference().getString("patdob");
                        java.lang.String dob = "";
                        // An empty patdob leaves dob empty. A non-numeric value makes
                        // Long.parseLong throw, and the outer catch ends the booking without a
                        // request.
                        if (pat_dob.length() != 0) {
                            dob = epochToDateString(Long.parseLong(pat_dob), "dd-MM-yyyy");
                        }
                        Log.d("values", dob);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat dif = new SimpleDateFormat("dd");
                        SimpleDateFormat mif = new SimpleDateFormat("MM");
                        SimpleDateFormat yif = new SimpleDateFormat("yyyy");
                        Date datee = null;

                        // If parsing fails, datee stays null and the formatting below throws. The
                        // outer catch then skips the request, and the dialog is still dismissed.
                        try {
                            datee = sdf.parse(dob);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Log.d("vale_txt", java.lang.String.valueOf(e));
                        }
                        // The day and month are two digits and the year four, so dobyyyymmdd is
                        // eight characters when the parse succeeds.
                        java.lang.String day = dif.format(datee);
                        java.lang.String mm = mif.format(datee);
                        java.lang.String year = yif.format(datee);
                        // date of birth as yyyyMMdd
                        dobyyyymmdd = year + mm + day;
                        // today uses the shared yyyy-MM-dd pattern and is stored in a static field
                        // before it is sent.
                        today = todayFormat.format(Calendar.getInstance().getTime());
                        // The last argument 1 routes the reply to checkAppointmentCount in
                        // appointmentLatestListener. prgbar is passed so that branch can dismiss
                        // it.
                        new InternetTimeStamp(activity, token, token_secret, email, today, "video_call", pat_id, prgbar, appointmentLatestListener, 1).execute();
                    } catch (Exception e) {
                        Log.d("bookappointmentexe", e.getMessage());
                    }
                    // Runs whether or not the request was started, because the catch above
                    // swallows every exception.
                    dialog.dismiss();
                })
                .setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setIcon(R.drawable.alert_icon)
                .show();
    }
}
