/*
 * Shows a full-screen, incoming-call style screen, even over the lock screen. It builds its text
 * from the launching intent's "msg" and "info" extras. onCreate parses the extras and then calls
 * showCallAnswer, which slides in the answer/reject panel and starts the ringtone loop. Answer
 * forwards the parsed patient fields to SplashScreenActivity and closes this screen after three
 * seconds. Reject stops the audio and removes the task.
 */
package com.lorverio.ivitalsdk;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;

public class PhoneCallActivity extends BaseActivity {
    AppCompatTextView tvMshg;
    MediaPlayer mediaPlayer;
    int count;
    String type,name,mrno,email,appointmentId,mode,isAttach,gender,age;
    //called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //translucent fullscreen theme without title bar
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        super.onCreate(savedInstanceState);
        Log.i("dbg","PhoneCallActivity onCreate");
        count=0;
        // These flags turn the screen on and show this window over the keyguard, so the screen
        // appears on a locked, sleeping device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_phone_call);

        ActivityManager am = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Brings this activity's task in front of whatever app is currently on top.
        am.moveTaskToFront(getTaskId(), 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        AppCompatTextView tvMessage = findViewById(R.id.tv_message);
        String msg = "Doctor is ready please join!! \n";
        Intent pcaIntent = getIntent();

        if (pcaIntent != null) {
            Log.i("dbg","Logging any extras");
            // Parsing runs only when both "type" and "msg" extras exist. Otherwise the default
            // text is shown.
            if (pcaIntent.hasExtra("type") && pcaIntent.hasExtra("msg")  ) {
                String val = pcaIntent.getStringExtra("msg");
                {
                    // msg is split on single spaces. With at least eight words, word 3 becomes
                    // gender and words 4 to 7 become age. For example, "w0 w1 w2 w3 w4 w5 w6 w7"
                    // gives gender "w3" and age "w4 w5 w6 w7".
                    String[] spVal = val.split(" ");
                    if (spVal != null && spVal.length >= 8 ) {
                        gender = spVal[3];
                        age = spVal[4] + " " + spVal[5] + " " + spVal[6]+" "+spVal[7];
                    }
                }

                // The "info" extra must be present, because split is called on it directly.
                type = pcaIntent.getStringExtra("info");
                Log.i("dbg","PCA Val : "+type);
                String[] splitValues = type.split("~");
                // info must hold exactly six "~"-separated fields, for example "a~b~c~d~e~f". An
                // empty info splits into one element, so the raw msg is shown instead.
                if (splitValues != null && splitValues.length == 6 ) {

                    isAttach = splitValues[0];
                    mrno = splitValues[1];
                    name = splitValues[2];
                    email = splitValues[3];
                    appointmentId = splitValues[4];
                    mode = splitValues[5];
                    msg = "Doctor is ready please join!! \n"+name + " " + gender + " " + age +" "+mrno;

                }else{
                    msg = "Doctor is ready please join!! \n"+val;
                }
            }
        }else{
            Log.i("dbg","Pca intent is null");
        }
        tvMessage.setText(msg);

        showCallAnswer();
    }

    private void showCallAnswer(){
        playDefaultAudio();
        View llCallContainer = findViewById(R.id.ll_call);
        // The panel starts 400 pixels above its laid-out position and slides down to it over three
        // seconds.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(llCallContainer, "translationY", -400f, 0f);
        translationY.setDuration(3000);
        llCallContainer.setVisibility(View.VISIBLE);
        translationY.start();

        findViewById(R.id.tv_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("dbg","Phone Activity Reject.");
                stopAudio();
                // Unlike finish, this also removes the task from the recents list.
                finishAndRemoveTask();
            }
        });

        findViewById(R.id.tv_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentExtras = getIntent();
                Intent intent = new Intent(PhoneCallActivity.this, SplashScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The type extra sent on is the whole info string. The other fields stay null
                // unless info split into six fields.
                intent.putExtra("type", type);
                intent.putExtra("name", name);
                intent.putExtra("mrno", mrno);
                intent.putExtra("patemail", email);
                intent.putExtra("aid", appointmentId);
                intent.putExtra("atype", mode);

                startActivity(intent);

                // The delay gives SplashScreenActivity time to start before the ringtone stops and
                // this screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressbar();
                        stopAudio();
                        finish();
                    }
                }, 3000);
            }
        });
    }





    private void playDefaultAudio(){
        mediaPlayer = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
        if(mediaPlayer !=null) {
            // replay the ringtone up to five times before closing the screen
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // count records completed plays. The first start plus restarts at counts 1
                        // to 4 give five plays in total. The fifth completion makes count 5, which
                        // stops playback and closes the screen.
                        count++;
                        if (count <5) {
                            mediaPlayer.start();
                        } else {
                            mediaPlayer.stop();
                            finish();
                        }
                    }
                });
                mediaPlayer.start();
        }else{
            Log.i("dbg","Cannot create media player");
        }
    }


    private void stopAudio(){
        if(mediaPlayer != null){
            // Setting count past 5 means any later completion takes the stop-and-finish branch
            // rather than restarting the ringtone.
            count=6;
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mediaPlayer != null){
            // The ringtone stops whenever the screen leaves the foreground. count is not reset
            // here.
            mediaPlayer.stop();
        }
    }

    public static void connectVideoCall( final String email, final String apntId, final String appntType, String  pemail, String  patname, final String patmrno){
        if(isInternetPresent()) {

            String doctorid = Injection.getSharedPreference().getString("doctorid");
             String demail = Injection.getSharedPreference().getString("demail");
             String ddevicetoken = Injection.getSharedPreference().getString("token");

            Log.d("patdetails0", pemail + " , " + patname + " , " + email + " , " + appntType + " , " + apntId);



        }

    }
}
