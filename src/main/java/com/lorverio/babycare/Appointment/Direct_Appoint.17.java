package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.lorverio.babycare.Async.Appoint.BookEmergencyVideoCall;
import com.lorverio.babycare.Async.VideoCall.CreatingAsyncTaskListener;
import com.lorverio.babycare.Async.VideoCall.CreatingRoom;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {
    	static java.lang.String TAG = "Result";
	public static Activity activity = null;
	public static java.lang.String typist = "";
	public static CreatingAsyncTaskListener<java.lang.String> videoListener;
	public static Context context = null;
	BookEmergencyVideoCall.BookEmergencyVideoCallAptListener<java.lang.String> bookEmergencyVideoCallAptListener;



	java.lang.String currentDate = null, doctorEmail = null, account_id = null, startTime = null, endTime = null, tAmount = null;
	ProgressDialog progressDialog;
    java.lang.String doctor_id = null;
	java.lang.String token_key = null;
	java.lang.String token_secret = null;
	boolean booAllowOne = false;
	boolean booAllowTwo = false;


    public class GetInitialPayments extends AsyncTask<java.lang.String,java.lang.String, java.lang.String> {

	/**
	 * These fields shadow the outer fields of the same names, so inside this task token_key,
	 * token_secret, account_id, doctorEmail and context mean these copies, while doctor_id and
	 * currentDate still come from the activity.
	 */
	java.lang.String token_key = null,token_secret=null,account_id=null,doctorEmail=null,transaction_id=null;
	boolean booAllow = false,booInitial = false,booVidType = false,booVideoPubnub = false;
	java.lang.String ts=null,token=null,slot=null,date=null,type=null,status=null,start=null,end=null,apt_id=null;
	Context context = null;

	@Override
	protected void onPostExecute(java.lang.String feedback) {
	    super.onPostExecute(feedback);

	    if(feedback!=null){

		try {

                                                    Log.d(TAG, "Get Payment Settings = "+feedback.toString()+" - "+tAmount);

		    // A body containing "h4" or "error" is treated as a failure and never parsed as JSON.
		    if (!feedback.contains("h4") && !feedback.contains("error")) {

			JSONArray jsonArray = new JSONArray(feedback);

                Log.d(TAG, "" + jsonArray.length());

			if (jsonArray.length() > 0) {
			    java.lang.String pay = null,voicepay=null,vidpay=null,conpay=null,emecallpay=null,
				    vacPay = null,emevidpay=null,emevidconpay=null;

			    // Each entry is matched by its "module" name. A later entry for the same module
			    // overwrites an earlier charge, and an entry without "doctor_charge" leaves that
			    // charge null. The Constant flags are only ever set to true here, never cleared.
			    for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
                                               if (jo.has("module")) {
                                            java.lang.String module_name = jo.getString("module");

				    if (module_name.equals("appointment")) {

				        if(jo.has("doctor_charge")){
                            pay = jo.getString("doctor_charge");
                            Constant.booAppointment = true;
                            Log.d(TAG, "Appointment Pay = " + pay);
                        }

				    }

	if (module_name.equals("vaccination")) {

				        if(jo.has("doctor_charge")){
                            vacPay = jo.getString("doctor_charge");
                            Log.d(TAG, "Vaccination Pay = " + vacPay);
                        }
				    }

	if (module_name.equals("voice_call_appointment_fee")) {

				        if(jo.has("doctor_charge")){
                            voicepay = jo.getString("doctor_charge");
                            Constant.booVoiceCall = true;
                            Log.d(TAG, "Voice_Call Pay = " + voicepay);
                        }

				    }
	if (module_name.equals("video_call_appointment_fee")) {

				        if(jo.has("doctor_charge")){
                            vidpay = jo.getString("doctor_charge");
                            Constant.booVideoCall = true;
                            Log.d(TAG, "Video_Call Pay = " + vidpay);
                        }}

	if (module_name.equals("video_call_conference")) {

				        if(jo.has("doctor_charge")){
                            conpay = jo.getString("doctor_charge");
                            Constant.booConfVideoCall = true;
                            Constant.confVideoCallPay = jo.getString("doctor_charge");
                            Log.d(TAG, "Conference Video_Call Pay = " + conpay);
                        }
				    }

	if (module_name.equals("emergency_voice_call_appointment_fee")) {

				        if(jo.has("doctor_charge")){
                            emecallpay = jo.getString("doctor_charge");
                            Constant.booEmergencyVoiceCall = true;
                            Log.d(TAG, "Emergency_Voice_Call Pay = " + emecallpay);
                        }

				    }

	if (module_name.equals("emergency_video_call_appointment_fee")) {

				        if(jo.has("doctor_charge")){
                            emevidpay = jo.getString("doctor_charge");
                            Constant.booEmergencyVideoCall = true;
                            Log.d(TAG, "Emergency_Video_Call Pay = " + emevidpay);
                        }

				    }

	if (module_name.equals("emergency_video_call_consultation")) {

				        if(jo.has("doctor_charge")){
                            emevidconpay = jo.getString("doctor_charge");
                            Log.d(TAG, "Emergency_Video_Call_Consultation Pay = " + emevidconpay);
                        }
				    }
			    }
			    }

			    // The mode flags take priority over typist, checked in this order; the typist
			    // branches run only when none of the three flags is set.
			    if (booVideoPubnub) { //FOR EMERGENCY DOCTOR

                    // emevidpay is passed as it stands and can be null if no emergency video entry
                    // was returned.
                    new CreatingRoom(context, token_key, token_secret, account_id, doctor_id, doctorEmail, "", "", emevidpay, videoListener, null).execute();

			    } else if (booInitial) { //FOR DEFAULT

                    new getDateSchedule(currentDate, true, typist, false, "", false, false, "", "", true, "tele").execute();

			    } else if (booAllow) { //FOR VIDEO CALL

				    new GetTimeStamp(true, transaction_id, date, slot, token, ts, type, status, apt_id, booVidType).execute();

			    } else if ((typist.equalsIgnoreCase("appointment") || typist.equalsIgnoreCase("vaccination")) && pay != null) {

                    // When Constant.datee is null this branch does nothing. The dialog stays up
                    // and neither flag is reset.
                    if(Constant.datee!=null){

                    Constant.progressDialogDismiss(progressDialog, activity);
                    Constant.progressDialogDismiss(progressDialog, context);

                    // Appending "" turns a missing preference into the literal text "null", which
                    // is why the later checks look for "null" inside tAmount rather than comparing
                    // to null.
                    java.lang.String subscription = Constant.datee.getString("subscription", null)+"";
                    tAmount = Constant.datee.getString("amount", null)+"";
                    Float fPaySetting = Float.parseFloat(pay);
                    Float fAmount = Float.parseFloat(tAmount);

                                                                          Log.d(TAG, "Amount - "+fAmount+" , Subscription - "+subscription);

                    // This is the no-charge path. Subscription "0" always qualifies. Otherwise the
                    // charge must be written as a zero and not exceed the balance: pay "0.00" with
                    // amount "5" gives 0.0 <= 5.0, so the popup opens without a payment step.
                    if (subscription.contentEquals("0")
                        || ((pay.equalsIgnoreCase("0.0") || pay.equalsIgnoreCase("0") || pay.equalsIgnoreCase("0.00")) && (fPaySetting <= fAmount))) {

					showConfirmPopup(start, end, false, conpay);

				}else
				{
				    // Only subscription "1" or "2" reaches the paid check. Any other value ends
				    // here after the dialog has already been dismissed.
				    if (subscription.contentEquals("1") || subscription.contentEquals("2")) {

					if (tAmount.contains("null") || tAmount == null || pay == null) {
					    Direct_Appoint.this.booAllowTwo = false;
					    setTextToast(getResources().getString(R.string.tryagain));
					} else {

                        Log.d(TAG, "" + tAmount + " - Amount, Appointment Call - " + pay);

					    if (Constant.greaterBalanceValidation(tAmount, pay)) {

                        // The branch was entered on pay alone, so for vaccination vacPay is null
                        // when no "vaccination" entry carried a doctor_charge.
                        if (typist.equalsIgnoreCase("appointment")) {
						showConfirmPaymentPopup(start, pay,conpay);
                        } else {

                        if (typist.equalsIgnoreCase("vaccination")){

                            showConfirmPaymentPopup(start, vacPay,conpay);
                        }

                        }

					    } else {
						booAllowTwo = false;
						Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
					    }

					}

				    }

                    }
				}
				} else if (typist.equalsIgnoreCase("voice_call")&& voicepay!=null){

				    if(Constant.datee!=null){
					Constant.progressDialogDismiss(progressDialog,activity);
					Constant.progressDialogDismiss(progressDialog,context);

					java.lang.String subscriptionVoice = Constant.datee.getString("subscription", null)+"";

					tAmount = Constant.datee.getString("amount", null)+"";

					Float fPaySetting = Float.parseFloat(voicepay);
					Float fAmount = Float.parseFloat(tAmount);

					// A zero voice charge books at once through PatientBlockToken, using the
					// activity's startTime and endTime rather than this task's start and end.
					if ((voicepay.equalsIgnoreCase("0.0") || voicepay.equalsIgnoreCase("0") || voicepay.equalsIgnoreCase("0.00"))
					    && (fPaySetting <= fAmount)) {
					    booAllowTwo = false;

					    if (startTime != null && endTime != null) {
						new PatientBlockToken(startTime, endTime, false, null, conpay).execute();
					    } else {
						setTextToast(getResources().getString(R.string.tryagain));
					    }

					} else {
					    // Unlike the appointment branch, subscription "0" still goes through the
					    // balance check here when the charge is not zero.
					    if (subscriptionVoice.contentEquals("0") || subscriptionVoice.contentEquals("1") || subscriptionVoice.contentEquals("2")) {

						booAllowTwo = false;

						if (tAmount.contains("null") || tAmount == null || voicepay == null) {
						    setTextToast(getResources().getString(R.string.tryagain));
						} else {

						    if (Constant.greaterBalanceValidation(tAmount, voicepay)) {

							showConfirmPaymentPopup(start, voicepay,conpay);


						    } else {
							booAllowTwo = false;
							Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
						    }

						}

					    }}

				}} else if (typist.equalsIgnoreCase("video_call")&& vidpay!=null){

				    if(Constant.datee!=null){
					Constant.progressDialogDismiss(progressDialog,activity);
					Constant.progressDialogDismiss(progressDialog,context);

					java.lang.String subscriptionVideo = Constant.datee.getString("subscription", null)+"";

					tAmount = Constant.datee.getString("amount", null)+"";

					Float fPaySetting = Float.parseFloat(vidpay);
					Float fAmount = Float.parseFloat(tAmount);

					if ((vidpay.equalsIgnoreCase("0.0") || vidpay.equalsIgnoreCase("0") || vidpay.equalsIgnoreCase("0.00"))
					    && (fPaySetting <= fAmount)) {
					    booAllowTwo = false;

					    if (startTime != null && endTime != null) {
						new PatientBlockToken(startTime, endTime, false, null, conpay).execute();
					    } else {
						setTextToast(getResources().getString(R.string.tryagain));
					    }

					} else {
					    if (subscriptionVideo.contentEquals("0") || subscriptionVideo.contentEquals("1") || subscriptionVideo.contentEquals("2")) {

						if (tAmount.contains("null") || tAmount == null || vidpay == null) {
						    booAllowTwo = false;
						    setTextToast(getResources().getString(R.string.tryagain));
						} else {

						    if (Constant.greaterBalanceValidation(tAmount, vidpay)) {

							showConfirmPaymentPopup(start, vidpay,conpay);

						    } else {
							booAllowTwo = false;
							Constant.progressDialogDismiss(progressDialog,context);
							Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
						    }

						}

					    }}

				}} else if (typist.equalsIgnoreCase("video-conf")&& conpay!=null){

				    if(Constant.datee!=null){
					Constant.progressDialogDismiss(progressDialog,activity);
					Constant.progressDialogDismiss(progressDialog,context);

					java.lang.String subscriptionConf = Constant.datee.getString("subscription", null)+"";

					tAmount = Constant.datee.getString("amount", null)+"";

					Float fPaySetting = Float.parseFloat(conpay);
					Float fAmount = Float.parseFloat(tAmount);

					if ((conpay.equalsIgnoreCase("0.0") || conpay.equalsIgnoreCase("0") || conpay.equalsIgnoreCase("0.00"))
					    && (fPaySetting <= fAmount)) {
					    booAllowTwo = false;

					    if (startTime != null && endTime != null) {
						new PatientBlockToken(startTime, endTime, false, null, conpay).execute();
					    } else {
						setTextToast(getResources().getString(R.string.tryagain));
					    }

					} else {
					    if (subscriptionConf.contentEquals("0") || subscriptionConf.contentEquals("1") || subscriptionConf.contentEquals("2")) {

						if (tAmount.contains("null") || tAmount == null || conpay == null) {
						    booAllowTwo = false;
						    Constant.progressDialogDismiss(progressDialog,context);
						    setTextToast(getResources().getString(R.string.tryagain));
						} else {

						    if (Constant.greaterBalanceValidation(tAmount, conpay)) {

							showConfirmPaymentPopup(start, vidpay,conpay);

						    } else {
							booAllowTwo = false;
							Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
						    }

						}

					    }}

				}} else if (typist.equalsIgnoreCase("emergency_voice_call")&&
                                        emecallpay!=null){

				    //SHOW ALERT
				    booAllowTwo = false;
				    Constant.progressDialogDismiss(progressDialog,activity);
				    Constant.progressDialogDismiss(progressDialog,context);
				    // The emergency voice path has no subscription or balance check here. The
				    // charge goes straight to emergencyVoiceValidate.
				    emergencyVoiceValidate(emecallpay);

				}else if (typist.equalsIgnoreCase("emergency_video_call")&&
                                    emevidpay!=null){

				    booAllowTwo = false;
				    //START EMERGENCY CALL
				    new BookEmergencyVideoCall(context, progressDialog, token_key, token_secret, account_id, doctor_id,null,
						    bookEmergencyVideoCallAptListener).execute();

				} else {

				    // Reached when typist matches no case or its charge was missing. Both flags
				    // are cleared so the flow can start again.
				    booAllowOne = false;
				    booAllowTwo = false;
				    Constant.progressDialogDismiss(progressDialog,context);
				}

			} else if (jsonArray.length() == 0) {

			    // An empty settings list still loads the default schedule, and in video call mode
			    // it shows the cancel popup instead of a payment step.
			    if (booInitial){ //FOR DEFAULT

                                    new getDateSchedule(currentDate, true, typist, false, "", false, false, "", "", true, "tele").execute();

                            } else if (booAllow){ //FOR VIDEO CALL

				Constant.progressDialogDismiss(progressDialog,context);

                                                        Log.d(TAG, "ONE - POPUP");

                showCancelPopup(false,transaction_id,date,slot,token,ts,type,status,apt_id,booVidType);

			    } else {

			    booAllowOne = false;
			    booAllowTwo = false;
			    Constant.progressDialogDismiss(progressDialog,context);

			    }

			}

		    } else {
			setTextToast(getResources().getString(R.string.tryagain));
			booAllowOne = false;
			booAllowTwo = false;
			Constant.progressDialogDismiss(progressDialog,context);
		    }

		} catch (JSONException e) {
		    // Any malformed entry abandons the whole response. Both flags are cleared and the
		    // dialog is dismissed.
		    Log.e(TAG, ""+e.getMessage());

		    booAllowOne = false;
		    booAllowTwo = false;
		    Constant.progressDialogDismiss(progressDialog,context);

		}

	    } else {
		// A null response is handled like a failed one, but without the retry toast.
		booAllowOne = false;
		booAllowTwo = false;
		Constant.progressDialogDismiss(progressDialog,context);
	    }

	}
    }
}
