/*
 * Shows a pre-call screen before a Twilio video room. It reads the user's name, picture path and
 * previous call status from the "datefun" preferences, previews the local camera, reports the
 * audio route and the Wi-Fi or mobile signal strength, and runs a 30-second countdown. onCreate
 * wires the listeners and ends by requesting permissions; once they are granted, setupLocalMedia
 * builds the camera capturer and track and renders them in the primary view. The join button, the
 * hidden skip button and the countdown's finish share the booJoin flag, so only the first of them
 * releases the local tracks and starts RoomActivity with the room id, type, access token and s_id
 * from the launching intent.
 */
package com.lorverio.babycare.videoroom;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircularProgressBar;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalParticipant;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.VideoDimensions;
import com.twilio.video.VideoFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity that owns the preview tracks, the countdown and the telephony listener; onDestroy
 * releases each of them.
 */
public class Videocall_LandingPage extends Activity {
	 String TAG="Result";
	/**
	 * Camera preview track, created in setupLocalVideoTrack; set back to null by onDestroy and by
	 * whichever launch path first sets booJoin.
	 */
	private LocalVideoTrack cameraVideoTrack;
	/**
	 * Created once with the front camera and then reused; renderLocalParticipantStub reads its
	 * camera source and switchCamera drives it.
	 */
	private CameraCapturerCompat cameraCapturer;

	/**
	 * Must differ from RoomActivity_REQ_CODE (55), because onActivityResult tells the permission
	 * answer and the room result apart only by this code.
	 */
	private static final int PERMISSIONS_REQUEST_CODE = 118;

	private LocalAudioTrack localAudioTrack;


	/*
	 * Android application UI elements
	 */
	private ParticipantPrimaryView primaryVideoView;
	LinearLayout thumbnailLinearLayout;
	private ParticipantController participantController;

	private LocalParticipant localParticipant;

	private static final String LOCAL_PARTICIPANT_STUB_SID = "";
	private static final String CAMERA_TRACK_NAME = "camera";
	private RadioGroup rg_camera,rg_speaker;
	private Context context;
	ConnectionDetector cd;
	private Button btn_network,btn_join,btn_skip;
	private RadioButton rb_bluetooth,rb_speaker,rb_headset;
	private TextView tv_network,tv_name,tv_timer,tv_audio;
	/**
	 * The three device flags are set once in onCreate from the audio state. booJoin turns true on
	 * the first launch of RoomActivity and is not reset here, so later clicks or a late timer
	 * finish do nothing.
	 */
	private boolean boobluetooth=false,booheadset= false,booEarpiece=false,booJoin=false;
	private String name,path,status;
	CircularProgressBar circleIv;
	Bitmap bitmapBaby;
	SharedPreferences sharedPreferences;
	CountDownTimer countDownTimerVideoCall;
	private TelephonyManager mTelephonyManager;
	private PhoneStateListener mListener;
	/**
	 * Countdown length, 30 seconds before the page joins the room on its own.
	 */
	long currentCountInMilliSeconds = 30000;
	String connect="";


	/**
	 * Cancelling the timer keeps onFinish from starting RoomActivity after this screen is gone.
	 * Listening with LISTEN_NONE stops signal callbacks from writing to this activity's views. The
	 * audio track is unpublished before it is released.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(bitmapBaby != null){
			bitmapBaby.recycle();
			bitmapBaby = null;
		}
		tv_timer.setText("");
		if(countDownTimerVideoCall != null){
			countDownTimerVideoCall.cancel();
		}
		if(mTelephonyManager != null && mListener != null){
			mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
		}

	 	if(localParticipant != null){
            localParticipant.unpublishTrack(localAudioTrack);
        }
        if(localAudioTrack != null){
            localAudioTrack.release();
            localAudioTrack = null;
        }
        if(cameraVideoTrack != null){
            cameraVideoTrack.release();
            cameraVideoTrack = null;
        }
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videocallland);
		context = Videocall_LandingPage.this;
        cd = new ConnectionDetector(Videocall_LandingPage.this);
        if (!cd.isConnectingToInternet()) {
            connect = "No internet connection";
        }

        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // Each value is prefixed with "" so a missing key gives the text "null" rather than a null
        // reference. For status, that text fails the "connected" check below and the button reads
        // "Join Now"; for name, tv_name shows "null".
        path =  "" + Constant.datee.getString("path", null);
        name =  "" + Constant.datee.getString("fullname", null);
        status =  "" + Constant.datee.getString("video_cancelstatus", null);
        circleIv = (CircularProgressBar) findViewById(R.id.vcl_ivlogo);
        Constant.showPath(path, context, circleIv, bitmapBaby);
		sharedPreferences = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // These four intent values are forwarded unchanged to RoomActivity by every launch path.
        accessToken = getIntent().getStringExtra(TWILIO_ACCESS_TOKEN);
		roomName = getIntent().getStringExtra("EXTRA_ROOMID");
		s_id= getIntent().getStringExtra("s_id");
		type= getIntent().getStringExtra("type");

	    primaryVideoView = (ParticipantPrimaryView)findViewById(R.id.vcl_primary_video);

         rg_camera = (RadioGroup)findViewById(R.id.vcl_rgcamera);
         rg_speaker = (RadioGroup)findViewById(R.id.vcl_rgspeaker);

         rb_speaker = (RadioButton)findViewById(R.id.vcl_rbspeaker);
         rb_bluetooth = (RadioButton)findViewById(R.id.vcl_rbbluetooth);
         rb_headset = (RadioButton)findViewById(R.id.vcl_rbheadset);

        tv_network = (TextView)findViewById(R.id.vcl_tvnetwork);
        tv_name = (TextView)findViewById(R.id.vcl_tvname);
        tv_timer = (TextView)findViewById(R.id.vcl_tvtimer);
        tv_audio = (TextView)findViewById(R.id.vcl_tvaudio);

        btn_network = (Button)findViewById(R.id.vcl_btnnetwork);
        btn_join = (Button)findViewById(R.id.vcl_joinnow);

        btn_skip= (Button)findViewById(R.id.vcl_skip);
        // Its click handler mirrors the join handler, so making it visible gives a second route
        // into the same launch steps.
        btn_skip.setVisibility(View.GONE);

        tv_name.setText(name);

        // A "connected" status stored in the preferences labels the button "Rejoin"; any other
        // value, including a missing key, gives "Join Now".
        if(status.contentEquals("connected")){
            btn_join.setText("Rejoin");
        }else{
            btn_join.setText("Join Now");
        }

        btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The same guard is used by the skip handler and the timer's onFinish. All three
            	// run on the main thread, so the check and the set cannot interleave.
            	if(!booJoin) {
					booJoin = true;
                    // Stops the countdown so it no longer ticks or reaches onFinish while
                    // RoomActivity is open.
                    if(countDownTimerVideoCall != null){
                        countDownTimerVideoCall.cancel();
                    }
                    if(localParticipant != null){
                        localParticipant.unpublishTrack(localAudioTrack);
                    }
                    // The tracks are nulled after release, so onDestroy later finds null and skips
                    // a second release.
                    if(localAudioTrack != null){
                        localAudioTrack.release();
                        localAudioTrack = null;
                    }
                    if(cameraVideoTrack != null){
                        cameraVideoTrack.release();
                        cameraVideoTrack = null;
                    }
                    Intent intent = new Intent(getApplicationContext(), RoomActivity.class);
                    intent.putExtra("EXTRA_ROOMID", roomName);
                    intent.putExtra("type", type);
                    intent.putExtra(TWILIO_ACCESS_TOKEN, accessToken);
                    intent.putExtra("s_id", s_id);
                    // The room's result returns under RoomActivity_REQ_CODE to onActivityResult,
                    // which then closes this page.
                    startActivityForResult(intent, RoomActivity_REQ_CODE);
                }
            }
        });

        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				if(!booJoin) {
					booJoin = true;
                    if(countDownTimerVideoCall != null){
                        countDownTimerVideoCall.cancel();
                    }
                    if(localParticipant != null){
                        localParticipant.unpublishTrack(localAudioTrack);
                    }
                    if(localAudioTrack != null){
                        localAudioTrack.release();
                        localAudioTrack = null;
                    }
                    if(cameraVideoTrack != null){
                        cameraVideoTrack.release();
                        cameraVideoTrack = null;
                    }
					Intent intent = new Intent(getApplicationContext(), RoomActivity.class);
					intent.putExtra("EXTRA_ROOMID", roomName);
					intent.putExtra("type", type);
					intent.putExtra(TWILIO_ACCESS_TOKEN, accessToken);
					intent.putExtra("s_id", s_id);
					startActivityForResult(intent, RoomActivity_REQ_CODE);
				}
            }
        });

         // Records the chosen side in Constant.booVideoCamera (true for back, false for front) and
         // then asks the capturer to switch. The side itself is not passed to switchCamera.
         rg_camera.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
             @Override
             public void onCheckedChanged(RadioGroup radioGroup, int i) {
                 // This will get the radiobutton that has changed in its check state
                 switch(i)
                 {
                     case R.id.vcl_rbcameraback:
                         Constant.booVideoCamera=true;
                         switchCamera();
                         break;
                     case R.id.vcl_rbcamerafront:
                         Constant.booVideoCamera=false;
                         switchCamera();
                         break;
                 }
             }
         });

		// Stores the route code in Constant.videoSpeaker: "0" for speaker, "1" for wired headset,
		// "2" for Bluetooth. The listener is registered before the detection below, so the
		// setChecked calls there fire it too and write the same code again.
		rg_speaker.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// This will get the radiobutton that has changed in its check state
				switch(i)
				{
					case R.id.vcl_rbspeaker:
						Constant.videoSpeaker="0";
						break;
					case R.id.vcl_rbheadset:
						Constant.videoSpeaker="1";
						break;
					case R.id.vcl_rbbluetooth:
						Constant.videoSpeaker="2";
						break;
				}
			}
		});



		// Must exist before requestPermissions runs, because setupLocalMedia may render through it
		// at once.
		participantController = new ParticipantController(thumbnailLinearLayout, primaryVideoView);

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// A wired headset only sets its flag; the extra audio states are logged for diagnosis.
		if(audioManager.isWiredHeadsetOn()){
			booheadset=true;
			Log.d(TAG, "WiredHeadsetOn = " + audioManager.isWiredHeadsetOn());
			Log.d(TAG, "MusicActive = " + audioManager.isMusicActive());
			Log.d(TAG, "SpeakerphoneOn = " + audioManager.isSpeakerphoneOn());
		}

		// An active A2DP route is counted separately; the labelling below names it "Earpiece".
		if (audioManager.isBluetoothA2dpOn()) {
			booEarpiece=true;
		}
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {

			// A Bluetooth headset counts only when an adapter exists, is enabled, and has the
			// HEADSET profile connected. A device without Bluetooth gets a null adapter and skips
			// this check.
			if (mBluetoothAdapter.isEnabled()&& mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
				boobluetooth=true;
			}
		}

		// The priority is Bluetooth headset, then A2DP, then wired headset, then speakerphone. For
		// example, with a wired headset and A2DP both active, the Bluetooth radio is checked with
		// code "2" and the label reads "Earpiece".
		if(boobluetooth){
			rb_bluetooth.setChecked(true);
			Constant.videoSpeaker="2";
			tv_audio.setText("BluetoothHeadset");
		}else if(booEarpiece){
			rb_bluetooth.setChecked(true);
			Constant.videoSpeaker="2";
			tv_audio.setText("Earpiece");
		}else if(booheadset){
			rb_headset.setChecked(true);
			Constant.videoSpeaker="1";
			tv_audio.setText("WiredHeadset");
		}else{
			rb_speaker.setChecked(true);
			Constant.videoSpeaker="0";
			tv_audio.setText("Speakerphone");
		}

		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		int numberOfLevels = 10;
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// calculateSignalLevel with 11 levels returns 0 to 10, so the percentage is a multiple of
		// 10 up to 100. For example, level 8 gives 80 and shows "Average". Levels 0 to 2
		// (under 25) leave the button text unchanged.
		int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels + 1);
		double x = ((double) level / numberOfLevels) * 100;
		int signal = (int) x;
		// Further examples: level 10 gives 100 ("Good"), level 9 gives 90 ("Average"), level 5
		// gives 50 ("Weak"), and level 3 gives 30 ("Very Weak").
		if (signal >= 100) {
			btn_network.setText("Good");
			btn_network.setTextColor(getResources().getColor(R.color.green));
			tv_network.setText("Wifi Network");
		} else if (signal >= 75) {
			btn_network.setText("Average");
			btn_network.setTextColor(getResources().getColor(R.color.btn_color));
			tv_network.setText("Wifi Network");
		} else if (signal >= 50) {
			btn_network.setText("Weak");
			btn_network.setTextColor(getResources().getColor(R.color.yellow));
			tv_network.setText("Wifi Network");
		} else if (signal >= 25) {
			btn_network.setText("Very Weak");
			btn_network.setTextColor(getResources().getColor(R.color.red));
			tv_network.setText("Wifi Network");
		}

		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Only signal-strength changes are requested, so this listener receives no call-state
		// events.
		int events = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
		mListener = new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);
				try {
					// Only GSM readings are handled; any other reading leaves whatever label the
					// Wi-Fi check set.
					if (signalStrength.isGsm()) {
						String[] parts = signalStrength.toString().split(" ");
						String dBm = "";
						int asu = signalStrength.getGsmSignalStrength();

						// For ASU 0 or below, the dBm figure is parsed from a fixed token of the
						// whitespace-split toString text, with a different position for zero and
						// for negative values. For ASU 99 the figure stays empty. Otherwise dBm is
						// 2*ASU - 113; for example, ASU 15 gives -83 dBm.
						if (asu <= 0) {
							if(asu == 0){
								dBm = String.valueOf(Integer.parseInt(parts[3]));
							}else{
								dBm = String.valueOf(Integer.parseInt(parts[1]));
							}
							dBm+=" dBm";
						} else if (asu == 99) {
							dBm = "";
						} else {
							int dBmTmp = (asu * 2) - 113;
							dBm = String.valueOf(dBmTmp);
							dBm+=" dBm";
						}
						// The dBm text is only printed; the labels below are chosen from the raw
						// ASU value.
						System.out.println("Signal strength is : " + dBm);
						// The bands meet: ASU 30, 20 and 3 open the band above them, as the Wi-Fi
						// bands do. When this callback fires, it overwrites any Wi-Fi label set
						// in onCreate.
						if (asu >= 30) {
							btn_network.setText("Good");
							btn_network.setTextColor(getResources().getColor(R.color.green));
							tv_network.setText("Mobile Network");
						} else if (asu >= 20 && asu < 30) {
							btn_network.setText("Average");
							btn_network.setTextColor(getResources().getColor(R.color.btn_color));
							tv_network.setText("Mobile Network");
						}else if (asu < 20 && asu >= 3) {
							btn_network.setText("Weak");
							btn_network.setTextColor(getResources().getColor(R.color.yellow));
							tv_network.setText("Mobile Network");
						} else if (asu < 3) {
							btn_network.setText("Very Weak");
							btn_network.setTextColor(getResources().getColor(R.color.red));
							tv_network.setText("Mobile Network");
						}
					}
				} catch (NumberFormatException e) {
					// Only a parseInt failure is caught. It is logged and the callback ends
					// without changing the labels.
					Log.d(TAG, "" + e.getMessage());
				}
			}
		};
		// The listener stays registered until onDestroy unregisters it.
		mTelephonyManager.listen(mListener, events);


        // Ticks every second and shows the whole seconds remaining by integer division; for
        // example, 29,400 ms left shows " 29".
        countDownTimerVideoCall = new CountDownTimer(currentCountInMilliSeconds,1000) {

            @Override
            public void onTick(long millisUntilFinished) {
				long second = millisUntilFinished / 1000;
				tv_timer.setText(" "+second);
                Log.d(TAG, "Video Before = "+second);
            }

            @Override
            public void onFinish() {
            	// This auto-join runs only if neither button has launched the room, and takes the
            	// same release-and-launch steps they do.
            	if(!booJoin) {
					booJoin = true;
					tv_timer.setText("");
					if(localParticipant != null){
						localParticipant.unpublishTrack(localAudioTrack);
					}
					if(localAudioTrack != null){
                        localAudioTrack.release();
                        localAudioTrack = null;
                    }
                    if(cameraVideoTrack != null){
                        cameraVideoTrack.release();
                        cameraVideoTrack = null;
                    }
					Intent intent = new Intent(Videocall_LandingPage.this, RoomActivity.class);
					intent.putExtra("EXTRA_ROOMID", roomName);
					intent.putExtra("type", type);
					intent.putExtra(TWILIO_ACCESS_TOKEN, accessToken);
					intent.putExtra("s_id", s_id);
					startActivityForResult(intent, RoomActivity_REQ_CODE);
				}
            }
        }.start();

		// Called last so the controller, views and timer already exist when setupLocalMedia may
		// run synchronously.
		requestPermissions();
	}

	/*
	 * Requests the record audio, camera and storage permissions if any of them is missing,
	 * otherwise sets up the local media right away.
	 */
	private void requestPermissions() {
		Log.d(TAG, "requestPermissions");
		// Below Android 6 permissions are granted at install, so local media is set up directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!permissionsGranted()) {
				// The answer arrives in onRequestPermissionsResult. Because permissionsGranted
				// needs all three permissions, denying any one of them leaves local media unset.
				requestPermissions(new String[] {
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSIONS_REQUEST_CODE);
			} else {
				setupLocalMedia();
			}
		} else {
			setupLocalMedia();
		}
	}

	/**
	 * Returns true only when camera, record-audio and external-storage writing are all granted.
	 */
	private boolean permissionsGranted() {
		int cameraPermissionState = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA);
		int recordAudioPermissionState = ContextCompat.checkSelfPermission(this,
				Manifest.permission.RECORD_AUDIO);
		int writePermissionState = ContextCompat
				.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return cameraPermissionState == PackageManager.PERMISSION_GRANTED &&
				recordAudioPermissionState == PackageManager.PERMISSION_GRANTED &&
				writePermissionState == PackageManager.PERMISSION_GRANTED;

	}

	/**
	 * Order matters: the capturer and track must exist before the render step. If the first create
	 * returned null, one more attempt is made with the same capturer, and the track is published
	 * only when a local participant is present.
	 */
	private void setupLocalMedia() {
		Log.d(TAG, "setupLocalMedia");
		obtainVideoConstraints();
		setupLocalVideoTrack();
		renderLocalParticipantStub();

		if (cameraVideoTrack == null) {
			VideoFormat videoFormat = new VideoFormat(VideoDimensions.VGA_VIDEO_DIMENSIONS, 30);
			cameraVideoTrack = LocalVideoTrack.create(Videocall_LandingPage.this,
					true,
					cameraCapturer, videoFormat, CAMERA_TRACK_NAME);

			if (localParticipant != null && cameraVideoTrack != null) {
				localParticipant.publishTrack(cameraVideoTrack);
			}
		}
	}


	private void setupLocalVideoTrack() {
		Log.d(TAG, "setupLocalVideoTrack");
		// Share your camera
		if (cameraCapturer == null) {
			cameraCapturer = new CameraCapturerCompat(this,
							CameraCapturerCompat.Source.FRONT_CAMERA  );
		}
		// Create a video track
		VideoFormat videoFormat = new VideoFormat(VideoDimensions.VGA_VIDEO_DIMENSIONS, 30);
		// A VGA track at 30 fps, created enabled. Its name "camera" becomes the key in
		// localVideoTrackNames.
		cameraVideoTrack = LocalVideoTrack.create(this,
				true,
				cameraCapturer, videoFormat, CAMERA_TRACK_NAME);

		if (cameraVideoTrack != null) {
			localVideoTrackNames.put(cameraVideoTrack.getName(),getString(R.string.camera_video_track));
		} else {
			// On failure a long snackbar appears over the primary view, and the render step still
			// runs with a null track.
			Snackbar.make(primaryVideoView,
						R.string.failed_to_add_camera_video_track,
						Snackbar.LENGTH_LONG)
						.show();
		}
	}

	private void renderLocalParticipantStub() {
		Log.e(TAG, "renderLocalParticipantStub");
		// The audio-muted flag is true while localAudioTrack is null. The last flag is true for
		// the front camera so the preview can be mirrored. This step needs cameraCapturer, so it
		// must follow setupLocalVideoTrack.
		participantController.renderAsPrimary(
				localParticipantSid,
				displayName,
				cameraVideoTrack,
				localAudioTrack == null,
				cameraCapturer.getCameraSource() == CameraCapturerCompat.Source.FRONT_CAMERA);
		// The local preview is shown without the identity badge.
		primaryVideoView.showIdentityBadge(false);
	}

	private void switchCamera() {
		if (cameraCapturer != null) {
			CameraCapturerCompat.Source cameraSource = cameraCapturer.getCameraSource();

			// Without a capturer, before permissions are granted, a radio change only updates
			// Constant.booVideoCamera.
			cameraCapturer.switchCamera();
		}
	}


	// Twilio Access Token
	private static final String TWILIO_ACCESS_TOKEN = "access_token";
	private String accessToken = null;
	private String s_id = null;
	private String type = null;


	/*
	 * Video dimensions
	 */
	private VideoDimensions[] videoDimensions = { VideoDimensions.CIF_VIDEO_DIMENSIONS,
			VideoDimensions.VGA_VIDEO_DIMENSIONS, VideoDimensions.WVGA_VIDEO_DIMENSIONS,
			VideoDimensions.HD_540P_VIDEO_DIMENSIONS, VideoDimensions.HD_720P_VIDEO_DIMENSIONS,
			VideoDimensions.HD_960P_VIDEO_DIMENSIONS, VideoDimensions.HD_S1080P_VIDEO_DIMENSIONS,
			VideoDimensions.HD_1080P_VIDEO_DIMENSIONS };

	/**
	 * Maps a local track's name to the display string shown for it; only the camera track is added
	 * here.
	 */
	private Map<String, String> localVideoTrackNames = new HashMap<>();

	private String roomName = null;

	/**
	 * Placeholder sid handed to the participant controller for the local preview.
	 */
	private String localParticipantSid = LOCAL_PARTICIPANT_STUB_SID;
	private String displayName="local";
    private static final int RoomActivity_REQ_CODE=55;
	private void obtainVideoConstraints() {
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission answer is turned into a call to onActivityResult. If all permissions are
        // granted it passes RESULT_OK and local media is set up; otherwise it passes
        // RESULT_CANCELED and nothing follows. The superclass also receives this call, with null
        // data.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to requestPermissions arrives here; its branch stands in onActivityResult.
        onActivityResult(requestCode, permissionsGranted() ? RESULT_OK : RESULT_CANCELED, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RoomActivity_REQ_CODE) {
            // Either result from the room closes this page and reports RESULT_OK to its caller.
            // Any other result code leaves the page open.
            if (resultCode == RESULT_OK || resultCode==RESULT_CANCELED) {
                Log.d(TAG, "VIDEO END IN LANDING PAGE");
                setResult(RESULT_OK);
                finish();
            }
        }else if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setupLocalMedia();
            }
        }
    }

    /**
     * Shows an untitled dialog, but only while the activity is not finishing. Its timer view is
     * hidden, the OK button's text comes from a string resource, and both buttons only dismiss it.
     * A RuntimeException while building it is logged instead of thrown.
     */
    public void showMessageVideoPopup() {
        //NOTE: ACTIVITY CONTEXT IS REQUIRED
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.altdialog_bookconfirm);

                TextView tv_timer= (TextView)dialog.findViewById(R.id.dialog_timer);
                tv_timer.setVisibility(View.GONE);
                TextView dialog_content = (TextView) dialog.findViewById(R.id.dialog_content);

                Button dialog_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                Button dialog_ok = (Button) dialog.findViewById(R.id.dialog_ok);
                dialog_ok.setText(getResources().getString(R.string.key));
                dialog_ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });

                dialog.show();
            } catch (RuntimeException e) {
                Log.e(TAG,""+e.getMessage());
            }
        }
    }

}
