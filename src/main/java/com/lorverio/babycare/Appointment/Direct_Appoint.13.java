package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {

	static String TAG = "Result";
	/**
	 * Reset to empty each time a block-token task starts.
	 */
	private static String showcomplaint = "";
	/**
	 * Static, so every task reads the same activity and context, whichever instance set them last.
	 */
	public static Activity activity;
	public static Context context;
	ProgressDialog progressDialog;
	private String slot_Id = "";
	private String aptId = "";
	private String reportTime = "";
	String doctorEmail = null;
	String account_id = null;
	String mrId = null;
	String token_key = null;
	String token_secret = null;
	OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
	boolean booAllowTwo = false;

	public class PatientRaise extends AsyncTask<String, String, String> {
		String type = null;
		String amount = null;
		String ts = null;
		String slot_id = null;
		String jsonString = null;
		String videocallType = null;
		String slotdate = null;
		String token = null;
		String slotCancel = null;
		String aptId = null;
		String bill_no = null;
		String reportTime = null;
		String transaction_id = null;
		String conf_pay = null;

		// Raises a payment invoice for the selected doctor
		public PatientRaise(String conf_pay, String reportTime, String bill_no, String type, String amount, String ts, String slot_id, String jsonString,
				String slotDate, String token, String slotCancel, String aptId, String videocallType, String transaction_id) {
			// Fourteen positional String arguments; the call order differs from the field order,
			// so swapping two of them will not be caught at compile time.
			this.conf_pay = conf_pay;
			this.reportTime = reportTime;
			this.bill_no = bill_no;
			this.type = type;
			this.amount = amount;
			this.ts = ts;
			this.slot_id = slot_id;
			this.jsonString = jsonString;
			this.slotdate = slotDate;
			this.token = token;
			this.slotCancel = slotCancel;
			this.aptId = aptId;
			this.videocallType = videocallType;
			this.transaction_id = transaction_id;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The consumer is shared by the whole activity, so the token pair is set again on
				// every request before signing.
				consumer.setTokenWithSecret(token_key, token_secret);
				String url = Constant.digitalAddress + "accounts/" + account_id + "/payment/raise/invoice/";
				Log.d(TAG, "API = " + url);
				HttpPost httpPost = new HttpPost(url);
				httpPost.setHeader("response_format", "application/json");
				JSONObject jsonObject = new JSONObject();
				Log.d(TAG, "APT - " + aptId);
				jsonObject.put("account_email", account_id);
				jsonObject.put("doctor_email", doctorEmail);
				// A selected doctor id that is not numeric throws NumberFormatException here; it
				// is caught below and the task returns null.
				jsonObject.put("doctor_id", Integer.parseInt(Constant.getSelectedDoctorId(Direct_Appoint.this)));
				jsonObject.put("description", "");
				jsonObject.put("user_type", "patient");
				// Branch order matters: a refund is matched before any call type, and the
				// consultation values of videocallType are tested before type, so they win over a
				// type of "appointment". videocallType must not be null, because it is read before
				// most type tests and a NullPointerException is not caught.
				if (type.contentEquals("cancelrefund")) {
					jsonObject.put("appt_type", "cancelrefund");
					// A conference refund charges conf_pay; every other refund uses amount.
					if (videocallType.equalsIgnoreCase("video-conf")) {
						jsonObject.put("category", "video_call_conference");
						jsonObject.put("fee_paid", Float.parseFloat(conf_pay));
						jsonObject.put("doctor_charges", Float.parseFloat(conf_pay));
					} else {
						jsonObject.put("category", videocallType);
						jsonObject.put("fee_paid", Float.parseFloat(amount));
						jsonObject.put("doctor_charges", Float.parseFloat(amount));
					}
					// type is 2 for a refund and 1 for every debit below.
					jsonObject.put("type", 2);
					jsonObject.put("slot_id", slot_id);
					jsonObject.put("appointment_id", aptId);
				} else if (videocallType.contentEquals("emergency_video_call_consultation")) {
					jsonObject.put("appt_type", "emergency_video_call_consultation");
					jsonObject.put("type", 1);
					jsonObject.put("category", "emergency_video_call_consultation");
					// Consultations send an empty slot_id and no appointment_id.
					jsonObject.put("slot_id", "");
					jsonObject.put("fee_paid", Float.parseFloat(amount));
					jsonObject.put("doctor_charges", Float.parseFloat(amount));
				} else if (videocallType.contentEquals("video_call_consultation")) {
					jsonObject.put("appt_type", "video_call_consultation");
					jsonObject.put("type", 1);
					jsonObject.put("category", "video_call_consultation");
					jsonObject.put("slot_id", "");
					jsonObject.put("fee_paid", Float.parseFloat(amount));
					jsonObject.put("doctor_charges", Float.parseFloat(amount));
				} else if (type.contentEquals("appointment")) {
					jsonObject.put("appt_type", "appointment");
					jsonObject.put("type", 1);
					jsonObject.put("category", "appointment");
					jsonObject.put("slot_id", slot_id);
					jsonObject.put("appointment_id", aptId);
					jsonObject.put("fee_paid", Float.parseFloat(amount));
					jsonObject.put("doctor_charges", Float.parseFloat(amount));
				} else if (type.contentEquals("vaccination")) {
					jsonObject.put("appt_type", "vaccination");
					jsonObject.put("type", 1);
					jsonObject.put("category", "vaccination");
					jsonObject.put("slot_id", slot_id);
					jsonObject.put("appointment_id", aptId);
					jsonObject.put("fee_paid", Float.parseFloat(amount));
					jsonObject.put("doctor_charges", Float.parseFloat(amount));
				} else if (type.contentEquals("voice_call")) {
					jsonObject.put("appt_type", "voice_call_appointment_fee");
					jsonObject.put("type", 1);
					jsonObject.put("category", "voice_call_appointment_fee");
					jsonObject.put("slot_id", slot_id);
					jsonObject.put("appointment_id", aptId);
					jsonObject.put("fee_paid", Float.parseFloat(amount));
					jsonObject.put("doctor_charges", Float.parseFloat(amount));
				} else if (type.contentEquals("video_call") || videocallType.contentEquals("video_call")) {
					jsonObject.put("appt_type", "video_call_appointment_fee");
					jsonObject.put("type", 1);
					jsonObject.put("category", "video_call_appointment_fee");
					jsonObject.put("slot_id", slot_id);
					jsonObject.put("appointment_id", aptId);
					jsonObject.put("fee_paid", Float.parseFloat(amount));
					jsonObject.put("doctor_charges", Float.parseFloat(amount));
				} else if (type.contentEquals("video-conf") || videocallType.contentEquals("video-conf")) {
					jsonObject.put("appt_type", "video_call_conference");
					jsonObject.put("type", 1);
					jsonObject.put("category", "video_call_conference");
					jsonObject.put("slot_id", slot_id);
					jsonObject.put("appointment_id", aptId);
					jsonObject.put("fee_paid", Float.parseFloat(conf_pay));
					jsonObject.put("doctor_charges", Float.parseFloat(conf_pay));
				} else if (type.contentEquals("emergency_video_call")) {
					jsonObject.put("appt_type", "emergency_video_call_appointment_fee");
					jsonObject.put("type", 1);
					jsonObject.put("category", "emergency_video_call_appointment_fee");
					jsonObject.put("slot_id", "");
					jsonObject.put("fee_paid", Float.parseFloat(amount));
					jsonObject.put("doctor_charges", Float.parseFloat(amount));
				} else if (type.contentEquals("emergency_voice_call")) {
					jsonObject.put("appt_type", "emergency_voice_call_appointment_fee");
					jsonObject.put("type", 1);
					jsonObject.put("category", "emergency_voice_call_appointment_fee");
					jsonObject.put("slot_id", "");
					jsonObject.put("appointment_id", aptId);
					jsonObject.put("fee_paid", Float.parseFloat(amount));
					jsonObject.put("doctor_charges", Float.parseFloat(amount));
				}
				// transaction_id is filled from ts, not from the transaction_id field. If no
				// branch above matched, the body goes out with only the common fields.
				jsonObject.put("transaction_id", ts);
				jsonObject.put("bill_no", bill_no);
				jsonObject.put("mode", "APP");
				Log.d(TAG, "Raise invoice input = " + jsonObject.toString());
				StringEntity se = new StringEntity(jsonObject.toString());
				se.setContentType(new BasicHeader("Content-Type", "application/json"));
				httpPost.setEntity(se);
				// Signing adds the Authorization header, so it must come after the URL, headers
				// and entity are final.
				consumer.sign(httpPost);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				// The body is returned whatever the HTTP status; onPostExecute tells success from
				// failure by its content.
				return EntityUtils.toString(httpEntity);
			} catch (IOException ie) {
				// Every failure dismisses the dialog and returns null, and onPostExecute then does
				// nothing.
				Log.e(TAG, "" + ie.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (JSONException e) {
				Log.e(TAG, "" + e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (NumberFormatException ne) {
				Log.e(TAG, "" + ne.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.d(TAG, type + " Payment Raise = " + result.toString());
				JSONObject jsonObjectParsing = null;
				String description = "";
				String date = "";
				String billNo = "";
				String id = "";
				String fees = "";
				String category = "";

				try {
					// Any body containing "<h4>" or "error" counts as a failure. Only the
					// "appointment" type has a fallback, which checks the wallet instead.
					if (result.contains("<h4>") || result.contains("error")) {
						if (type.contentEquals("appointment")) {
							Constant.progressDialogDismiss(progressDialog, context);
							new GetWalletMoney(type, amount, true, token, slotCancel, slotdate, aptId, "").execute();
						}
					} else {
						// getString throws JSONException when a key is missing; that is caught at
						// the end and the dialog is dismissed.
						jsonObjectParsing = new JSONObject(result.trim());
						fees = fees + jsonObjectParsing.getString("amount");
						date = date + jsonObjectParsing.getString("date");
						category = category + jsonObjectParsing.getString("category");
						id = id + jsonObjectParsing.getString("id");
						billNo = billNo + jsonObjectParsing.getString("bill_no");
						description = description + jsonObjectParsing.getString("description");
						Log.d(TAG, fees.toString());
						Log.d(TAG, category.toString());
						Log.d(TAG, billNo.toString());
						Log.d(TAG, description.toString());
						if (type.contentEquals("cancelrefund")) {
							if (videocallType.contentEquals("appointment")) {
								Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
								String raise = "You have been refunded successfully Rs." + amount + " for Appointment Cancel";
								String desi = "You have been refunded successfully Rs." + amount + " for  Appointment Cancel against the Patient ID " + mrId + " and your Transaction ID is " + ts;
								Constant.generateNotification(context, raise, desi, "Payment Refund");
							} else if (videocallType.contentEquals("voice_call")) {
								Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
								String raise = "You have been refunded successfully Rs." + amount + " for Voice Call Appointment Cancel";
								String desi = "You have been refunded successfully Rs." + amount + " for  Voice Call Appointment Cancel against the Patient ID " + mrId + " and your Transaction ID is " + ts;
								Constant.generateNotification(context, raise, desi, "Payment Refund");
							} else if (videocallType.contentEquals("vaccination")) {
								Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
								String raise = "You have been refunded successfully Rs." + amount + " for Vaccination Cancel";
								String desi = "You have been refunded successfully Rs." + amount + " for  Vaccination Cancel against the Patient ID " + mrId + " and your Transaction ID is " + ts;
								Constant.generateNotification(context, raise, desi, "Payment Refund");
							} else if (videocallType.contentEquals("video_call")) {
								Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
								String raise = "You have been refunded successfully Rs." + amount + " for Video Call Appointment Cancel";
								String desi = "You have been refunded successfully Rs." + amount + " for  Video Call Appointment Cancel against the Patient ID " + mrId + " and your Transaction ID is " + ts;
								Constant.generateNotification(context, raise, desi, "Payment Refund");
							} else if (videocallType.contentEquals("video-conf")) {
								// A conference refund keeps the dialog up and asks for the cancel
								// amount, using the task's transaction_id rather than ts.
								new GetCancelAmount("video_call", transaction_id, "", aptId).execute();
								String raise = "You have been refunded successfully Rs." + conf_pay + " for Video Call Conference Cancel";
								String desi = "You have been refunded successfully Rs." + conf_pay + " for  Video Call Conference Appointment Cancel against the Patient ID " + mrId + " and your Transaction ID is " + ts;
								Constant.generateNotification(context, raise, desi, "Payment Refund");
							}
						} else {
							// This order mirrors the request branches, so a consultation is
							// reported even when type is "appointment".
							if (videocallType.contentEquals("emergency_video_call_consultation")) {
								String raise = "You have been debited Rs." + amount + " for Emergency Video Call Consultation";
								String desi = "You have been debited Rs." + amount + " for Emergency Video Call Consultation against the Patient ID " + mrId + " and your Transaction ID is " + ts;
								Constant.generateNotification(context, raise, desi, "Payment Raise");
								Constant.progressDialogDismiss(progressDialog,context);
							} else if (videocallType.contentEquals("video_call_consultation")) {
								String desi = "You have been debited Rs." + amount + " for Video Call Consultation against the Patient ID " + mrId + " and your Transaction ID is " + ts;
								String des = "You have been debited Rs." + amount + " for Video Call Consultation";
								Constant.generateNotification(context, des, desi, "Payment Raise");
								Constant.progressDialogDismiss(progressDialog,context);
							} else if (type.contentEquals("video_call") || videocallType.contentEquals("video_call")) {
								String desi = "You have been debited Rs." + amount + " for Video Call Appointment against the Patient ID " + mrId + " and your Transaction ID is " + ts;
								String des = "You have been debited Rs." + amount + " for Video Call Appointment";
								Constant.generateNotification(context, des, desi, "Payment Raise");
								showSuccessMessage(jsonString, reportTime);
							} else if (videocallType.contentEquals("video-conf")) {
								String desi = "You have been debited Rs." + conf_pay + " for Video Call Conference against the Patient ID " + mrId + " and your Transaction ID is " + ts;
								String des = "You have been debited Rs." + conf_pay + " for Video Call Conference.";
								Constant.generateNotification(context, des, desi, "Payment Raise");
								// Unix time in seconds, for example 1234567890123 ms becomes
								// "1234567890".
								String count = Long.valueOf(System.currentTimeMillis() / 1000).toString();
								// This local token shadows the field; this.token below passes the
								// field value.
								String token = Constant.generateCode(16, 1);
								// This passes the activity's slot_Id, not the task's slot_id.
								new GetDebitMoney(conf_pay, amount, reportTime, count, jsonString, token, this.token, slotdate, slot_Id, slotCancel, aptId, "video_call").execute();
							} else if (type.contentEquals("appointment")) {
								String desi = "You have been debited Rs." + amount + " for Appointment against the Patient ID " + mrId + " and your Transaction ID is " + ts;
								String des = "You have been debited Rs." + amount + " for Appointment";
								Constant.generateNotification(context, des, desi, "Payment Raise");
								showSuccessMessage(jsonString, reportTime);
							} else if (type.contentEquals("vaccination")) {
								String desi = "You have been debited Rs." + amount + " for Vaccination against the Patient ID " + mrId + " and your Transaction ID is " + ts;
								String des = "You have been debited Rs." + amount + " for Vaccination";
								Constant.generateNotification(context, des, desi, "Payment Raise");
								showSuccessMessage(jsonString, reportTime);
							} else if (type.contentEquals("voice_call")) {
								String desi = "You have been debited Rs." + amount + " for Voice Call Appointment against the Patient ID " + mrId + " and your Transaction ID is " + ts;
								String des = "You have been debited Rs." + amount + " for Voice Call Appointment";
								Constant.generateNotification(context, des, desi, "Payment Raise");
								showSuccessMessage(jsonString, reportTime);
							} else if (type.contentEquals("video-conf")) {
								String desi = "You have been debited Rs." + conf_pay + " for Video Call Conference Appointment against the Patient ID " + mrId + " and your Transaction ID is " + ts;
								String des = "You have been debited Rs." + conf_pay + " for Video Call Conference Appointment";
								Constant.generateNotification(context, des, desi, "Payment Raise");
								showSuccessMessage(jsonString, reportTime);
							} else if (type.contentEquals("emergency_voice_call")) {
								// The emergency voice call shows a popup instead of the success
								// message used by the other debits.
								showMessagePopup("success", false, amount, "",aptId,false);
								Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
							} else if (type.contentEquals("emergency_video_call")) {
								Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
							}
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "" + e.getMessage());
					Constant.progressDialogDismiss(progressDialog,context);//hide loading screen
				}
			}
		}
	}


	/**
	 * Takes a slot's start and end times and rewrites them in GMT.
	 */
	public class PatientBlockToken extends AsyncTask<String, String, String> {
		String start = null;
		String end = null;
		String pay = null;
		String confPay = null;
		boolean booAllow = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showcomplaint = "";
			// The dialog is shown only when it is not already visible and neither activity is
			// finishing. context must be an Activity, or the cast throws ClassCastException.
			if (!progressDialog.isShowing() && !activity.isFinishing() && !((Activity) context).isFinishing()) {
				progressDialog.show();
			}
		}

		public PatientBlockToken(String from, String to, boolean booAllow, String pay, String confPay) {
			this.booAllow = booAllow;
			this.pay = pay;
			this.confPay = confPay;
			try {
				// The 'Z' is a literal, so the input is read in the device's default time zone,
				// not as UTC.
				SimpleDateFormat formatOne = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
				Date ffrom = formatOne.parse(from);
				Date fto = formatOne.parse(to);
				SimpleDateFormat formatTwo = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
				// Writing in GMT shifts the clock by the device offset. For example, 10:00:00 read
				// on a device at UTC+5:30 becomes 04:30:00Z.
				formatTwo.setTimeZone(TimeZone.getTimeZone("GMT"));
				this.start = formatTwo.format(ffrom);
				this.end = formatTwo.format(fto);
				Log.d(TAG, start);
				Log.d(TAG, end);
			} catch (ParseException pe) {
				Log.e(TAG, "" + pe.getMessage());
				booAllowTwo = false;
			}
		}
	}
}
