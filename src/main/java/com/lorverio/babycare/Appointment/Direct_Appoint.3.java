package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lorverio.babycare.Async.Appoint.CallAvailablity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * This screen picks an appointment type for the selected doctor and day. It fetches availability
 * and then offers consult, procedure, voice and video options.
 */
public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment{
	
	static String TAG = "Result";

	ProgressDialog progressDialog;
	LinearLayout ll_viewschedule;
	TextView tv_apttype, tv_msg;
	ImageView iv_apttype;

	public static String actTitle = "";

	public static Context context;
	public static Activity activity;
	
	String currentDate = null;
	String nextDate = null;
	String doctorEmail = null;
	
	String account_id = null;
	String selectDay = "Today";
	public static String typist = "";
	
	String tAmount = null;
	String doctor_id = null;
	String token_key = null;
	String token_secret = null;
	boolean booChoose = false;

	boolean todaySlotAvailable = false;
	boolean tomorrowSlotAvailable = false;
	boolean available = false;

	private Dialog chooseDialog = null;

	ArrayList<String> aryPermission = new ArrayList<String>();

	public List<String> PUBSUB_CHANNEL = null;
	public static String channelPat = null;
	public static String channelDoc = null;
	public static String channelName = null;

	/**
	 * This is static so the availability task can report back. It is passed to every
	 * CallAvailablity request.
	 */
	public static CallAvailablity.CallAptAvailablityListener<String> callAptAvailablity;

	/**
	 * To show Appointment
	 */
	private void showAppointment() {
		if (tAmount != null) {

			try {
				float balamt = 0.0f;
				balamt = Float.valueOf(Float.parseFloat(tAmount));
				// A zero balance still counts as enough. Only a negative amount takes the refill
				// branch.
				if (balamt >= 0.0) {
					try {
						// A stored clickDay that is missing, empty or the literal text "null" is
						// reset to "Today", and that value is saved back to preferences.
						if (Constant.datee.getString("clickDay", null) != null) {
							if (Constant.datee.getString("clickDay", null).length() > 0 && !Constant.datee.getString("clickDay", null).toLowerCase().contentEquals("null"))
								selectDay = Constant.datee.getString("clickDay", null);
							else {
								Constant.datecom = Constant.datee.edit();
								Constant.datecom.putString("clickDay", "Today");
								Constant.datecom.commit();
								selectDay = "Today";
							}
						} else {
							Constant.datecom = Constant.datee.edit();
							Constant.datecom.putString("clickDay", "Today");
							Constant.datecom.commit();
							selectDay = "Today";
						}

						SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						desiredFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

						String dateS = "";
						String dateS1 = "";
						String nowDate = "";

						// Any selectDay other than "Today" or "Tomorrow" leaves dateS, dateS1 and
						// nowDate as empty strings, and the availability request is still sent.
						if (selectDay.contentEquals("Today")) {
							dateS = Constant.getGMTTime();
							// The window for today runs from the current GMT time to the end of
							// currentDate in device time, expressed in GMT. oldFormat parses in
							// the device zone and desiredFormat prints in GMT. On a device 5:30
							// ahead of GMT, local 23:59:59 becomes "…T18:29:59Z" on the same day.
							dateS1 = desiredFormat.format(oldFormat.parse(currentDate + " 23:59:59")).replace(" ", "T") + "Z";
							nowDate = currentDate;
							Log.d(TAG, "Current Date and Time = " + dateS);
							Log.d(TAG, "Current Date and Time = " + dateS1);
						} else if (selectDay.contentEquals("Tomorrow")) {
							String dateInString = nextDate + " 00:00:00";
							String dateInString1 = nextDate + " 23:59:59";
							// Tomorrow covers the whole local day of nextDate, from 00:00:00 to
							// 23:59:59, with both ends shifted to GMT and given the "T…Z" form.
							dateS = desiredFormat.format(oldFormat.parse(dateInString)).replace(" ", "T") + "Z";
							dateS1 = desiredFormat.format(oldFormat.parse(dateInString1)).replace(" ", "T") + "Z";
							nowDate = nextDate;
							Log.d(TAG, "Tmr Date and Time = " + dateS);
							Log.d(TAG, "Tmr Date and Time = " + dateS1);
						}

						// On success booChoose stays as it is. Every failure branch in this method
						// clears it.
						new CallAvailablity(context, progressDialog, token_key, token_secret, account_id, nowDate, Constant.getSelectedDoctorId(Direct_Appoint.this), "appointment", dateS, dateS1, null, callAptAvailablity).execute();
					} catch (ParseException ex) {
						booChoose = false;
						Constant.progressDialogDismiss(progressDialog, context);
					}
				} else {
					// For a negative balance the category and title selections are cleared, the
					// schedule is hidden and the refill dialog is offered.
					new CancelListAppointment("", false, false, "", "").execute();
					tv_msg.setVisibility(View.VISIBLE);
					tv_msg.setText(getResources().getString(R.string.nagetivebalance));
					ll_viewschedule.setVisibility(View.GONE);
					booChoose = false;
					actTitle = "";
					typist = "";
					tv_msg.setVisibility(View.VISIBLE);
					tv_msg.setText("");
					ll_viewschedule.setVisibility(View.GONE);
					Constant.progressDialogDismiss(progressDialog, context);
					Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.furthermake), Direct_Appoint.activity, true);
				}
			} catch (NumberFormatException ex) {
				booChoose = false;
				Log.e(TAG, "" + ex.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			}
		} else {
			booChoose = false;
			Constant.progressDialogDismiss(progressDialog, context);
		}
	}
	
    /**
     * The flags set which options are enabled. message and noSlots explain why nothing is
     * available when every option is off.
     */
    private void chooseAppointment(boolean booApt, boolean booVacy, String category, boolean booEVidcall, boolean booEVoccall, boolean booVidcall, boolean booConVidCall, boolean booVoccall, boolean noSlots, String message) {
    	Log.d(TAG, "selectDay = " + selectDay);
    	// The dialog needs a live Activity. When context is null or finishing, nothing is shown,
    	// but booChoose is still cleared at the end.
    	if (context != null && !((Activity) context).isFinishing()) {
	    	tv_apttype.setText(getResources().getString(R.string.selectcategory));
			iv_apttype.setBackgroundResource(R.drawable.noty);
			typist = "";
			actTitle = "";
			tv_msg.setText(getResources().getString(R.string.plsselectcategory));
			tv_msg.setVisibility(View.VISIBLE);
			ll_viewschedule.setVisibility(View.GONE);

			if (selectDay.contentEquals("Today"))
				available = todaySlotAvailable;
			else
				available = tomorrowSlotAvailable;

			chooseDialog = new Dialog(Direct_Appoint.context);
			chooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog cannot be cancelled from outside. Only the cancel button or an enabled
			// choice closes it.
			chooseDialog.setCancelable(false);
			chooseDialog.setContentView(R.layout.altdialog_choosecategory);
			Button btnchoosecancel = (Button) chooseDialog.findViewById(R.id.choose_btncancel);
			btnchoosecancel.setVisibility(View.VISIBLE);
			btnchoosecancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					booChoose = false;
					chooseDialog.dismiss();
				}
			});
			LinearLayout llperson = (LinearLayout) chooseDialog.findViewById(R.id.choose_llinperson);
			RelativeLayout rlconsult = (RelativeLayout) chooseDialog.findViewById(R.id.choose_rlconsult);
			RelativeLayout rlprocedure = (RelativeLayout) chooseDialog.findViewById(R.id.choose_rlprocedure);
			Button btnconsult = (Button) chooseDialog.findViewById(R.id.choose_btnconsult);
			Button btnprocedure = (Button) chooseDialog.findViewById(R.id.choose_btnprocedure);

			// The procedure icon depends only on category. booVacy changes only the container
			// colour.
			if (category.equalsIgnoreCase("vaccination")) {
				btnprocedure.setBackgroundResource(R.drawable.choose_vaccination_white);
			} else {
				btnprocedure.setBackgroundResource(R.drawable.choose_procedure_white);
			}
			if (booApt) {
				rlconsult.setBackgroundResource(R.drawable.choose_green);
				btnconsult.setBackgroundResource(R.drawable.choose_consult_white);
			} else {
				rlconsult.setBackgroundResource(R.drawable.choose_gray);
				btnconsult.setBackgroundResource(R.drawable.choose_consult_gray);
			}
			if (booVacy) {
				rlprocedure.setBackgroundResource(R.drawable.choose_blue);
				if (category.equalsIgnoreCase("vaccination")) {
					btnprocedure.setBackgroundResource(R.drawable.choose_vaccination_white);
				} else {
					btnprocedure.setBackgroundResource(R.drawable.choose_procedure_white);
				}
			} else {
				rlprocedure.setBackgroundResource(R.drawable.choose_gray);
				if (category.equalsIgnoreCase("vaccination")) {
					btnprocedure.setBackgroundResource(R.drawable.choose_vaccination_white);
				} else {
					btnprocedure.setBackgroundResource(R.drawable.choose_procedure_white);
				}
			}
			// The in-person header is white only when consult and procedure are both available.
			if (booApt && booVacy) {
				llperson.setBackgroundResource(R.drawable.person_white);
			} else {
				llperson.setBackgroundResource(R.drawable.person_gray);
			}
			btnconsult.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Constant.booBlockTokenAllow=false;
					// Taps on a disabled choice do nothing and leave the dialog open.
					if (booApt) {
						tv_msg.setVisibility(View.GONE);
						tv_msg.setText("");
						ll_viewschedule.setVisibility(View.VISIBLE);
						actTitle = "appointment";
						typist = "appointment";
						tv_apttype.setText(getResources().getString(R.string.inperson));
						iv_apttype.setBackgroundResource(R.drawable.apt_dark);
						Log.d(TAG, "Appointment Schedule");
						new getDateSchedule(currentDate, true, typist, false, "", false, false, "", "", false, "online").execute();
						booChoose = false;
						chooseDialog.dismiss();
					}
				}
			});
			btnprocedure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Constant.booBlockTokenAllow=false;
					if (booVacy) {
						tv_msg.setVisibility(View.GONE);
						tv_msg.setText("");
						ll_viewschedule.setVisibility(View.VISIBLE);
						actTitle = "vaccination";
						typist = "vaccination";
						tv_apttype.setText(getResources().getString(R.string.aptvacy));
						iv_apttype.setBackgroundResource(R.drawable.apt_vacy_dark);
						Log.d(TAG, "Vaccination Schedule");
						new getDateSchedule(currentDate, true, typist, false, "", false, false, "", "", false, "online").execute();
						booChoose = false;
						chooseDialog.dismiss();
					}
				}
			});

			LinearLayout llvoicecall = (LinearLayout) chooseDialog.findViewById(R.id.choose_llvoicecall);
			RelativeLayout rlevoicecall = (RelativeLayout) chooseDialog.findViewById(R.id.choose_rlevoicecall);
			RelativeLayout rlvoicecall = (RelativeLayout) chooseDialog.findViewById(R.id.choose_rlvoicecall);
			Button btnevoicecall = (Button) chooseDialog.findViewById(R.id.choose_btnevoicecall);
			Button btnvoicecall = (Button) chooseDialog.findViewById(R.id.choose_btnvoicecall);

			boolean voiceEnabled = false;
			boolean emerVoiceEnabled = false;

			if (booVoccall) {
				llvoicecall.setBackgroundResource(R.drawable.voicecall_white);
				rlvoicecall.setBackgroundResource(R.drawable.choose_green);
				btnvoicecall.setBackgroundResource(R.drawable.choose_apt_white);
				voiceEnabled = true;
			} else {
				rlvoicecall.setBackgroundResource(R.drawable.choose_gray);
				btnvoicecall.setBackgroundResource(R.drawable.choose_apt_gray);
			}

			btnvoicecall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Constant.booBlockTokenAllow=false;
					if (booVoccall) {
						callAudio();
						chooseDialog.dismiss();
					}
				}
			});

			Log.d(TAG, "selectDay = " + selectDay.contentEquals("Today"));
			// Emergency voice and video are offered only when the selected day is Today.
			if (booEVoccall && selectDay.contentEquals("Today")) {
				llvoicecall.setBackgroundResource(R.drawable.voicecall_white);
				rlevoicecall.setBackgroundResource(R.drawable.choose_emergency);
				btnevoicecall.setBackgroundResource(R.drawable.choose_emergency_white);
				emerVoiceEnabled = true;
			} else {
				rlevoicecall.setBackgroundResource(R.drawable.choose_gray);
				btnevoicecall.setBackgroundResource(R.drawable.choose_emergency_gray);
			}

			// The voice header turns grey only when both normal and emergency voice are off.
			if (!(voiceEnabled) && !(emerVoiceEnabled)) {
				llvoicecall.setBackgroundResource(R.drawable.voicecall_gray);
			}

			btnevoicecall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Constant.booBlockTokenAllow=false;


					if (booEVoccall) {
						// The tap is ignored for Tomorrow, which matches the greyed-out emergency
						// button.
						if (!selectDay.contentEquals("Tomorrow")) {
							tv_msg.setVisibility(View.VISIBLE);
							tv_msg.setText("");
							ll_viewschedule.setVisibility(View.GONE);
							tv_apttype.setText(getResources().getString(R.string.selectevoice));
							iv_apttype.setBackgroundResource(R.drawable.apt_voice_emer);

							actTitle = "emergency_voice_call";
							typist = "emergency_voice_call";
							// Without a connection only a toast is shown, but the emergency voice
							// type stays selected.
							if (!new ConnectionDetector(context).isConnectingToInternet())
								setTextToast(getResources().getString(R.string.nointernet));
							else
								new GetInitialPayments(token_key, token_secret, account_id, doctorEmail, false).execute();
							booChoose = false;
							chooseDialog.dismiss();
						}
					}

				}
			});

			LinearLayout llvideocall = (LinearLayout) chooseDialog.findViewById(R.id.choose_llvideocall);
			RelativeLayout rlevideocall = (RelativeLayout) chooseDialog.findViewById(R.id.choose_rlevideocall);
			RelativeLayout rlvideocall = (RelativeLayout) chooseDialog.findViewById(R.id.choose_rlvideocall);
			Button btnevideocall = (Button) chooseDialog.findViewById(R.id.choose_btnevideocall);
			Button btnvideocall = (Button) chooseDialog.findViewById(R.id.choose_btnvideocall);

			Log.d(TAG, "Constant.boovideocall " + Constant.booVideoCall);
			boolean videoEnabled = false;
			boolean emerVideoEnabled = false;

			if (booVidcall) {
				llvideocall.setBackgroundResource(R.drawable.videocall_white);
				rlvideocall.setBackgroundResource(R.drawable.choose_green);
				btnvideocall.setBackgroundResource(R.drawable.choose_apt_white);
				videoEnabled = true;
			} else {
				rlvideocall.setBackgroundResource(R.drawable.choose_gray);
				btnvideocall.setBackgroundResource(R.drawable.choose_apt_gray);
			}

			btnvideocall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (booVidcall) {
						// For a conference video call AddConferencecall opens instead of the
						// direct call. Request code 3234 identifies its result.
						if (booConVidCall) {
							Intent in = new Intent(Direct_Appoint.this, AddConferencecall.class);
							in.putExtra("type", "dialog");
							in.putExtra("pay", Constant.confVideoCallPay);
							startActivityForResult(in, 3234);
						} else {
							callVideo();
						}
						chooseDialog.dismiss();
					}
				}
			});

			if (booEVidcall && selectDay.contentEquals("Today")) {
				llvideocall.setBackgroundResource(R.drawable.videocall_white);
				rlevideocall.setBackgroundResource(R.drawable.choose_emergency);
				btnevideocall.setBackgroundResource(R.drawable.choose_emergency_white);
				emerVideoEnabled = true;
			} else {
				rlevideocall.setBackgroundResource(R.drawable.choose_gray);
				btnevideocall.setBackgroundResource(R.drawable.choose_emergency_gray);
			}

			// Likewise, the video header turns grey only when both video options are off.
			if (!(videoEnabled) && !(emerVideoEnabled))
				llvideocall.setBackgroundResource(R.drawable.videocall_gray);

			btnevideocall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Constant.booBlockTokenAllow=false;

					channelPat = "videocall_" + account_id;
					channelDoc = "videocall_" + doctorEmail.replace("@", "_").replace(".org", "_") + doctor_id;
					channelName = doctorEmail + "_" + doctor_id;


					Log.d(TAG, "" + channelPat);
					Log.d(TAG, "" + channelDoc);

					// Arrays.asList gives a fixed-size list that holds only the patient channel.
					PUBSUB_CHANNEL = Arrays.asList(channelPat);

					initPubNub();


					if (booEVidcall) {
						if (!selectDay.contentEquals("Tomorrow")) {
							booChoose = false;
							chooseDialog.dismiss();
							// From API 23, audio permissions are granted at runtime and must be
							// checked here. Below API 23 they are granted at install, so the call
							// proceeds directly.
							if (Build.VERSION.SDK_INT >= 23) {
								if (isAudioSettingsPermissionEnabled() && isRecordAudioPermissionEnabled()) {
									videoEmergencyPermissionEnabled();
								} else {
									tv_msg.setVisibility(View.VISIBLE);
									tv_msg.setText("");
									ll_viewschedule.setVisibility(View.GONE);
									if (!isAudioSettingsPermissionEnabled()) {
										aryPermission.add("android.Manifest.permission.MODIFY_AUDIO_SETTINGS");
									}
									if (!isRecordAudioPermissionEnabled()) {
										aryPermission.add("android.Manifest.permission.RECORD_AUDIO");

									}
									requestLocationPermissionEmergency();
								}
							} else {
								videoEmergencyPermissionEnabled();
							}
						}
					}

				}
			});

			// The dialog opens only if at least one of these flags is true. booVacy or
			// booConVidCall alone does not open it. Otherwise the reason text is shown instead.
			if (booApt || booEVidcall || booEVoccall || booVidcall || booVoccall) {
				chooseDialog.show();
			} else {
				tv_msg.setText(message);
				tv_msg.setVisibility(View.VISIBLE);
				ll_viewschedule.setVisibility(View.GONE);
				if (noSlots) {
					tv_apttype.setText(getResources().getString(R.string.noslots));
					iv_apttype.setBackgroundResource(R.drawable.noty);
				} else if (message.toLowerCase().contains("full")) { //Doctor is Full
					tv_apttype.setText(getResources().getString(R.string.slotfull));
					iv_apttype.setBackgroundResource(R.drawable.noty);
				} else if (message.toLowerCase().contains("not available")) { //Doctor is not Available
					tv_apttype.setText(getResources().getString(R.string.drnotavailable));
					iv_apttype.setBackgroundResource(R.drawable.noty);
				} else {
					tv_apttype.setText(getResources().getString(R.string.holiday));
					iv_apttype.setBackgroundResource(R.drawable.noty);
				}


				// This dismisses a dialog that was never shown, so no dialog is left on this path.
				chooseDialog.dismiss();
			}
		}
		booChoose = false;
	}

	private void callAudio() {
		tv_msg.setVisibility(View.GONE);
		tv_msg.setText("");
		ll_viewschedule.setVisibility(View.VISIBLE);
		actTitle = "voice_call";
		typist = "voice_call";
		tv_apttype.setText(getResources().getString(R.string.selectvoice));
		iv_apttype.setBackgroundResource(R.drawable.apt_voice_dark);

		// Voice calls request the "tele" schedule. Consult and procedure use "online".
		new getDateSchedule(currentDate, true, typist, false, "", false, false, "", "", false, "tele").execute();
		booChoose = false;
	}

	/**
	 * This starts a normal video call once the audio permissions are present. Any that are missing
	 * are queued in aryPermission before they are requested.
	 */
	private void callVideo() {
		booChoose = false;
		if (Build.VERSION.SDK_INT >= 23) {
			if (isAudioSettingsPermissionEnabled() && isRecordAudioPermissionEnabled()) {
				audioPermissionEnabled();
			} else {
				tv_msg.setVisibility(View.VISIBLE);
				tv_msg.setText("");
				ll_viewschedule.setVisibility(View.GONE);
				if (!isAudioSettingsPermissionEnabled()) {
					aryPermission.add("android.Manifest.permission.MODIFY_AUDIO_SETTINGS");
				}
				if (!isRecordAudioPermissionEnabled()) {
					aryPermission.add("android.Manifest.permission.RECORD_AUDIO");
				}
				requestLocationPermission();
			}
		} else {
			audioPermissionEnabled();
		}
	}
}
