package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.documentfile.provider.DocumentFile;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.data.PulseDataParser;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.ivitalsdk.textview.Recularbutton;
import com.lorverio.ivitalsdk.uploadfiles.FileUtils;
import com.lorverio.ivitalsdk.uploadfiles.MultipartUploadActivity;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen holds its views in static fields so that static helpers and parser callbacks can
 * update them. onActivityResult routes each returning screen by its numeric request code.
 */
public class HomeActivity extends BaseActivity
        implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {

    private final static java.lang.String VERSION = "VERSION";
    public static Activity activity;
    public static TextView txtSpoData;
    public static TextView txtSpoTime;
    public static TextView txtBpmData;
    public static TextView txtBpmTime;
    public static TextView txtRpmData;
    public static TextView txtRpmTime;

    public static TextView txtPiData;
    public static ProgressBar spo_prg, bpm_prg;
    private static ProgressBar bar_graph;
    private static TextView txtPatSex, txtPatName, txtPatId, tvSPO, tvBPM, tvROXIndex, tvRR;
    private static Recularbutton rbtnVideoCall, rbtnRemoteMonitor, btnFollowup;
    private static RelativeLayout rlRemoteMonitoring;
    private static android.app.AlertDialog alertDialog = null, p2palertDialog = null;
    private PulseDataParser mPulseParser;
    private static java.lang.String Tag = "HomeScreen";
    private int[] data;


    private static java.lang.String TAG = "HomeActivity";

    static int REQUEST_PHONE_VERIFICATION = 222;


    private boolean plotBpmData, plotSpoData;

    private static boolean isVideoCallinProgress = false;
    private JSONArray jsonArray;
    private static int INTENT_KARDIOSCREEN = 1001;
    ArrayList<java.lang.String> arrayAttachId;
    private Uri treeuri;

    private void updateOxiParams(java.lang.String timestamp, java.lang.String spoval, java.lang.String bpmval, java.lang.String piValue) {

        // Restricted users get no display updates at all, not even the blanking branches.
        if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
            try {
                java.lang.String timeStamp = getddmmmyyyyformatdate(timestamp);
                // These exact strings count as no perfusion reading and clear the field. Other
                // formats, such as "127.00", are shown as they arrive.
                if (!piValue.equals("127.127") && !piValue.equals("127.0") && !piValue.equals("35.0") && !piValue.equals("0")) {
                    txtPiData.setText(piValue);
                } else {
                    txtPiData.setText("");
                }

                // The pulse row is gated on the SpO2 string, not on bpmval, so pulse is shown or
                // blanked together with SpO2.
                if (!spoval.equals("127") && !spoval.equals("0") && !spoval.equals("255")) {

                    txtBpmData.setText(bpmval);
                    txtBpmTime.setText(timeStamp);
                    // The plot flags are one-shot: each set flag adds at most one chart point and
                    // is then cleared. An invalid reading still plots a 0 with an empty label.
                    if (plotBpmData) {
                        // A non-numeric bpmval throws here; the catch logs it and leaves the rows
                        // below unchanged for this sample.
                        addEntry(Float.parseFloat(bpmval), typeBpm, timeStamp);
                        tvBPM.setText(java.lang.String.valueOf(bpmval));
                        plotBpmData = false;
                    }
                } else {
                    txtBpmData.setText("-");
                    bpm_prg.setVisibility(View.GONE);
                    tvROXIndex.setText("");
                    txtRpmData.setText("");
                    txtRpmTime.setText("");
                    if (plotBpmData) {
                        addEntry((float) 0, typeBpm, "");
                        tvBPM.setText("-");
                        tvRR.setText("-");
                        plotBpmData = false;
                    }

                }

                if (!spoval.equals("127") && !spoval.equals("0") && !spoval.equals("255")) {

                    txtSpoData.setText(spoval);
                    txtSpoTime.setText(timeStamp);
                    if (plotSpoData) {
                        addEntry(Float.parseFloat(spoval), typeSpo, timeStamp);
                        tvSPO.setText(java.lang.String.valueOf(spoval));
                        plotSpoData = false;
                    }
                } else {
                    txtSpoData.setText("-");
                    spo_prg.setVisibility(View.GONE);
                    if (plotSpoData) {
                        addEntry((float) 0, typeSpo, "");
                        tvSPO.setText("-");
                        plotSpoData = false;
                    }
                }
            } catch (Exception e) {
                crashlyticsLog(Tag + ":ValueUpdateException : " + e.getMessage(), 0, Tag);

            }
        }
    }

    int typeSpo;
    int typeBpm;

    /**
     * A timestamp that isn't a decimal epoch number throws inside the try, so nothing is written
     * for that sample and the message goes to the crash log.
     */
    private void insertOxiParamsinDb(java.lang.String piValue, java.lang.String spoval, java.lang.String bpmval, java.lang.String timestamp, java.lang.String batvalue) {


        try {


            // Every reading with a parseable timestamp reaches the CSV; channel 1 takes the
            // perfusion value and channel 2 the SpO2 value, both stamped with the same parsed
            // time.
            if (!piValue.equals("255") || !piValue.equals("127") || !piValue.equals("255")) {

                insertCsvFile(1, getCurrentTime(Long.parseLong(timestamp)), piValue, Long.parseLong(timestamp));
            }
            if (!spoval.equals("255") || !spoval.equals("127") || !spoval.equals("255")) {

                insertCsvFile(2, getCurrentTime(Long.parseLong(timestamp)), spoval, Long.parseLong(timestamp));
            }

        } catch (Exception e) {

            crashlyticsLog(Tag + ":DBInsertException : " + e.getMessage(), 0, Tag);


        }
    }

    private void startPulseParser() {
        mPulseParser = new PulseDataParser(new PulseDataParser.onPackageReceivedListener() {
            @Override
            public void onPlethWaveReceived(final int value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // The waveform buffer grows by one sample per callback. The byte view
                        // takes 4 bytes per int, so 250 samples make a 1000-byte array.
                        data = addElement(data, value);

                        ByteBuffer byteBuffer = ByteBuffer.allocate(data.length * 4);
                        IntBuffer intBuffer = byteBuffer.asIntBuffer();
                        intBuffer.put(data);

                        byte[] array = byteBuffer.array();

                    }
                });
            }


            @Override
            public void onBarReceived(int data) {
                // A bar value of 0 is ignored and leaves the bar graph as it was.
                if (data != 0) {
                    Log.d("bar", "" + data);
                    if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {
                        // The parser calls back off the UI thread, so view changes are posted
                        // through the static activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bar_graph.setVisibility(View.VISIBLE);

                            }
                        });

                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bar_graph.setVisibility(View.GONE);

                            }
                        });

                    }

                }
            }

        });

        mPulseParser.start();
    }
    public static void UpdatePatientData() {
        try {
            if (Constant.checkPatientRegistered()) {
                animateScanButton();
                updatePatientProfile();
                updateProfileImage();

            } else {
                updatePatientProfile();
                updateProfileImage();

            }

        } catch (Exception e) {
        }
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Patient screen result. On OK, a registered patient stops the blinking prompt. Otherwise
        // an "add patient" prompt blinks in place of the name and id. On cancel, only the image is
        // refreshed.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                if (Constant.checkPatientRegistered()) {
                    blink(txtPatSex, false);
                    txtPatSex.clearAnimation();
                    updatePatientProfile();
                    updateProfileImage();
                } else {
                    txtPatName.setVisibility(View.GONE);
                    txtPatId.setVisibility(View.GONE);

                    txtPatSex.setVisibility(View.VISIBLE);
                    txtPatSex.setText(getResources().getString(R.string.add_patient));
                    blink(txtPatSex, true);
                }
            } else if (resultCode == RESULT_CANCELED) {

                try {

                    updateProfileImage();
                } catch (Exception e) {
                }

            }
        }

        else if (requestCode == 112) {
            if (resultCode == RESULT_OK) {
                // Schedule a relaunch of this activity, then end the process
                Intent mStartActivity = new Intent(HomeActivity.this, HomeActivity.class);
                // FLAG_CANCEL_CURRENT replaces any earlier pending relaunch with this id, so
                // repeated results schedule only one start.
                int mPendingIntentId = 123456;
                PendingIntent mPendingIntent = PendingIntent.getActivity(HomeActivity.this, mPendingIntentId, mStartActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                // RTC does not wake the device; the relaunch fires about 100 ms after the process
                // exits below.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                System.exit(0);
            }
        }
        else if (requestCode == REQUEST_PHONE_VERIFICATION) {
            // Continues only with a non-null, non-empty number. The "PHONE" type may be null and
            // is passed on as it is.
            if (data != null) {
                if (data.hasExtra("PHONE_NUMBER")) {
                    if (data.getStringExtra("PHONE_NUMBER") != null) {
                        java.lang.String mobileno = data.getStringExtra("PHONE_NUMBER");
                        java.lang.String typevalue = data.getStringExtra("PHONE");
                        Log.d("phone", mobileno + " , " + typevalue);
                        if (mobileno.length() != 0) {
                            Log.d("phone", mobileno + " , " + typevalue);
                            Intent startEventList = new Intent(activity, UserlistFetching.class);
                            startEventList.putExtra("PHONE", typevalue);
                            startEventList.putExtra("PHONE_NUMBER", mobileno);
                            startActivity(startEventList);

                        } else {
                            java.lang.String msg = activity.getResources().getString(R.string.verificationfailed);
                            showAlert(msg, activity, -1);
                        }
                    }

                }

            }
        }
        else if (requestCode == 230) {

            // Runs for any result code: the call is treated as finished and both dialog references
            // are dropped, so a new call dialog can be created.
            Log.d("isVideocall2", java.lang.String.valueOf(isVideoCallinProgress));
            isVideoCallinProgress = false;
            Log.d("isVideocall3", java.lang.String.valueOf(isVideoCallinProgress));
            p2palertDialog = null;
            alertDialog = null;

        }

        else if (requestCode == 304) {
            // Runs for any result code. The "remote_monitor" preference decides whether monitoring
            // shows green and whether video call and follow-up are visible.
            rlRemoteMonitoring.setVisibility(View.VISIBLE);
            rbtnRemoteMonitor.setVisibility(View.VISIBLE);
            rbtnVideoCall.setVisibility(View.VISIBLE);
            if (!Injection.getSharedPreference().getBoolean("remote_monitor")) {
                rbtnRemoteMonitor.setBackgroundDrawable(activity.getDrawable(R.drawable.btn_greyoutbg));
                rbtnRemoteMonitor.setTextColor(activity.getResources().getColor(R.color.black));
                rbtnVideoCall.setVisibility(View.GONE);
                btnFollowup.setVisibility(View.GONE);

            } else {
                rbtnRemoteMonitor.setBackgroundDrawable(activity.getDrawable(R.drawable.btn_greenbg));
                rbtnRemoteMonitor.setTextColor(activity.getResources().getColor(R.color.white));
                rbtnVideoCall.setVisibility(View.VISIBLE);
                btnFollowup.setVisibility(View.VISIBLE);
            }

        }else if (requestCode == INTENT_KARDIOSCREEN) {
            if (resultCode == RESULT_OK) {

                // From API 30 the user confirms the upload first. Below that, the PDF is read from
                // Download/ivital under external storage and posted at once.
                if (android.os.Build.VERSION.SDK_INT >= 30) {
                    // On RESULT_OK the extras must hold "filename"; missing extras throw here.
                    java.lang.String filename = data.getExtras().getString("filename");

                    showECGAlert("Do you want to upload ECG Report??", activity, 0, filename);

                } else {

                    java.lang.String filename = data.getExtras().getString("filename");
                    Log.d("Kardioscreen", "filename :: " + requestCode);
                    File sdCard = Environment.getExternalStorageDirectory();
                    File sdCard1 = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard1, "/Download/ivital/" + filename);
                    File file = dir;
                    new postPdf(file).execute();
                    if (data.hasExtra("visit_details")) {

                        Log.d("visit_details", " visit_details:: " + data.getStringExtra("visit_details"));


                    }


                }
            }
            else if (resultCode == RESULT_CANCELED) {
                if (data != null && data.hasExtra("message")) {
                    Toast.makeText(this, "" + data.getStringExtra("message"), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, "ECG cancelled", Toast.LENGTH_SHORT).show();
                }
            }else
                {
                Toast.makeText(this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == 211) {
            if (resultCode == RESULT_OK) {
                java.lang.String result = data.getExtras().getString("response");
                Log.d("responsepdf", result);
                java.lang.String filename = data.getExtras().getString("filename");
                if (result != null) {
                    Log.d(TAG, "Post pdf Response = " + result);
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        // An "error" or "h4" key, or an empty object, ends the flow with only the
                        // progress dialog hidden.
                        if (obj.has("error") || obj.has("h4")) {
                            hideProgressDialog();

                        }  else if (obj.length() == 0) {
                            hideProgressDialog();
                        } else {

                            JSONArray arry = obj.getJSONArray("pdf");
                            if (arry.length() > 0) {
                                for (int i = 0; i < arry.length(); i++) {
                                    JSONObject jsonObject = arry.getJSONObject(i);
                                    if (jsonObject.has("success")) {
                                        if (jsonObject.getString("success").contentEquals("1")) {
                                            java.lang.String file_name = jsonObject
                                                    .getString("filename");
                                            arrayAttachId.add(file_name);
                                            Log.d(TAG, "" + file_name);
                                            // The upload starts only when the last entry of "pdf"
                                            // succeeded. Earlier successes just add their names to
                                            // arrayAttachId, and a failed last entry means no
                                            // upload.
                                            if (i == arry.length() - 1) {

                                                showProgressbar(activity, "Please Wait!!", 0);
                                                uploadPost();
                                            }
                                        }

                                    }
                                }
                            }
                        }

                    } catch (JSONException e1) {
                        Log.e(TAG, "" + e1.getMessage());

                        hideProgressDialog();
                    }


                }



            }
        }
        else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Log.d("pdf1","inside1"+" , "+data.getData());
                Log.d("pdf2",""+ FileUtils.getPath(HomeActivity.activity, data.getData()));
                Log.d("pdf3","inside2");
                // Picked files are handled only on API 30 and up, and only when the MIME type maps
                // to the "pdf" extension. The upload's reply returns here as request 211.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    Uri uri = data.getData();
                    java.lang.String filePath = uri.toString();
                    File file = new File(filePath);

                    java.lang.String realPath = FileUtils.getPath(activity, Uri.parse(filePath));

                    ContentResolver cR = activity.getContentResolver();
                    MimeTypeMap mime = MimeTypeMap.getSingleton();

                    java.lang.String filetype = mime.getExtensionFromMimeType(cR.getType(uri));

                    java.lang.String fileextention = java.lang.String.valueOf(FileUtils.getPathWithoutFilename(FileUtils.getFile(activity, uri)));

                    java.lang.String filename = FileUtils.getFileName(activity, uri);
                    Log.d("fffftype", filetype + " ---- " + filename);

                    if("pdf".equals(filetype))
                    {
                        java.lang.String url = Constant.epibaseurl+Constant.pdfUploadAddress;

                        Intent intent = new Intent(activity, MultipartUploadActivity.class)
                        ;
                        intent.putExtra("filepath",uri.toString());
                        intent.putExtra("filename",filename);
                        intent.putExtra("paramname","pdf");
                        intent.putExtra("requesturl",url);
                        startActivityForResult(intent,211);


                    }

                }


            }
        }
        else if (resultCode == RESULT_OK && requestCode == 411) {
            if (data != null) {
                treeuri = data.getData();

                new ContentResolver(activity) {
                    @Override
                    public java.lang.String[] getStreamTypes(Uri url, java.lang.String mimeTypeFilter) {
                        return super.getStreamTypes(url, mimeTypeFilter);
                    }

                    protected IContentProvider acquireProvider(Context context, java.lang.String name) {
                        throw new AbstractMethodError();
                    }

                    protected IContentProvider acquireUnstableProvider(Context c, java.lang.String name) {
                        throw new AbstractMethodError();
                    }
                }.takePersistableUriPermission(treeuri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);

                readSDK30(treeuri);

            }
        }

    }
    /**
     * Only the folder's direct children are checked. Each child whose name equals
     * Constant.ecgfilename starts its own upload with request 211. With no match, nothing happens.
     */
    private static void readSDK30(Uri uri) {
        DocumentFile documentFile = DocumentFile.fromTreeUri(activity, uri);
        ArrayList<File> inFiles = new ArrayList<>();
        DocumentFile[] files = documentFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            DocumentFile file = files[i];
            java.lang.String fileName_save = file.getName();
            Log.d("browsedfiles", fileName_save + " --- " + Constant.ecgfilename);


            if (fileName_save.equals(Constant.ecgfilename)) {
                Uri browsedfile = file.getUri();
                Log.d("browsedfile", browsedfile.toString());
                java.lang.String url = Constant.epibaseurl + Constant.pdfUploadAddress;

                Intent intent = new Intent(activity, MultipartUploadActivity.class);
                intent.putExtra("filepath", browsedfile.toString());
                intent.putExtra("filename", files[i].getName());
                intent.putExtra("paramname", "pdf");
                intent.putExtra("requesturl", url);
                activity.startActivityForResult(intent, 211);

            }


        }

    }


}
