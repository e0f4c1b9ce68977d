package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose inner tasks send OAuth-signed requests for payment settings, server time and
 * emergency voice-call booking. All of them share the outer progressDialog and booAllowOne fields.
 */
public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {
    public static Activity activity;
    public static Context context;
    static String TAG = "Result";
    ProgressDialog progressDialog;
	
	String doctorEmail=null, account_id=null, doctor_id=null, token_key=null, token_secret=null;
	
	OAuthConsumer consumer=new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
    boolean booAllowOne=false;
	
	/**
	 * Fetches the account's payment settings. The constructor used decides which flags are set,
	 * and only the first one sets context.
	 */
	public class GetInitialPayments extends AsyncTask<String, String, String>{
		boolean booAllow=false, booInitial=false, booVidType=false, booVideoPubnub=false;
		
		String token_key=null, token_secret=null, account_id=null, doctorEmail=null, transaction_id=null, ts=null,
				token=null, slot=null, date=null, type=null, status=null, start=null, end=null, apt_id=null;
		Context context=null;

	    public GetInitialPayments(boolean booVideoPubnub, Context mcontext, String key, String secret_key,
				String acc_id, String email) {
			this.context=mcontext;
			this.token_key=key;
			this.token_secret=secret_key;
			this.account_id=acc_id;
			this.doctorEmail=email;
			this.booVideoPubnub=booVideoPubnub;
	    }

		public GetInitialPayments(String key, String secret_key, String acc_id, String email, boolean booInitial) {
			this.token_key=key;
			this.token_secret=secret_key;
			this.account_id=acc_id;
			this.doctorEmail=email;
			this.booInitial=booInitial;
	    }

		public GetInitialPayments(String key, String secret_key, String acc_id, String email, String start,
				String end) {
			this.start=start;
			this.end=end;
			this.token_key=key;
			this.token_secret=secret_key;
			this.account_id=acc_id;
			this.doctorEmail=email;
	    }

		public GetInitialPayments(String key, String secret_key, String acc_id, String email, String trans_id,
				boolean allow, String date, String type, String ts, String slot, String token, String status,
								  String apt_id, boolean booVidType) {
			this.transaction_id=trans_id;
			this.booAllow=allow;
			this.date=date;
			this.ts=ts;
			this.slot=slot;
			this.token_key=key;
			this.type=type;
			this.status=status;
			this.token=token;
			this.token_secret=secret_key;
			this.account_id=acc_id;
			this.doctorEmail=email;
			this.apt_id=apt_id;
			this.booVidType=booVidType;
	    }
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown only for the start/end constructor. The video and
			// initial variants run without it.
			if(!booVideoPubnub && !booInitial)
				Constant.progressDialogShow(progressDialog, activity);
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Each task builds its own consumer and sets the token on it, so token state is
				// never shared between tasks running at once.
				OAuthConsumer consumer=new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				consumer.setTokenWithSecret(token_key, token_secret);
				// Decoding overwrites the fields before they go into the body and URL. An
				// AsyncTask instance runs only once, so they are never decoded twice.
				doctorEmail=URLDecoder.decode(doctorEmail, "UTF-8");
				account_id=URLDecoder.decode(account_id, "UTF-8");

				JSONObject jsonObj8=new JSONObject();
				jsonObj8.put("type", "patient");
				jsonObj8.put("doctor_email", doctorEmail);
				// doctor_id comes from the outer field, not from any constructor. A null or
				// non-numeric value throws NumberFormatException, caught below, and the task
				// returns null.
				jsonObj8.put("doctor_id", Integer.parseInt(doctor_id));

				HttpPost httppost8 = new HttpPost(Constant.digitalAddress+"accounts/"+account_id+"/payment/settings/get/mobile/");
				Log.d(TAG, "Payment Settings API = "+Constant.digitalAddress+"accounts/"+account_id+"/payment/settings/get/mobile/");
				Log.d(TAG, "Payment Settings Input = "+jsonObj8.toString());
				consumer.sign(httppost8);
				StringEntity se = new StringEntity(jsonObj8.toString());
				se.setContentType(new BasicHeader("Content-Type", "application/json"));
				httppost8.setEntity(se);

				HttpResponse httpResponse8 = new DefaultHttpClient().execute(httppost8);
				final String responseString = EntityUtils.toString(httpResponse8.getEntity());
				return responseString;
			} catch (IOException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (JSONException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (NumberFormatException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			}
			return null;
		}
	}

	/**
	 * Fetches server time, then compares it with the booked slot and ts to decide which cancel
	 * popup, if any, to show.
	 */
	public class GetTimeStamp extends AsyncTask<String, String, String> {
		boolean booVidType=false, booAllow=false;
        String ts=null, token=null, slot=null, date=null, type=null, transaction_id=null, status=null, apt_id=null;

       public GetTimeStamp(boolean show, String trans_id, String dt, String slots, String tkn, String tms, String
			   typ, String stats, String apts_id, boolean vidType) {
           booAllow=show;
           transaction_id=trans_id;
           date=dt;
           ts=tms;
           slot=slots;
           token=tkn;
           type=typ;
           status=stats;
           apt_id=apts_id;
           booVidType=vidType;
        }
		
		@Override
		protected String doInBackground(String... arg0) {
			String resp = null;
			try {
				OAuthConsumer consumer=new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				 String url = Constant.digitalAddre88 + "helyxonapi/cloud/cal.php";
		            HttpPost post = new HttpPost(url);

		            Log.i(TAG, "Get Time Stamp API = "+url);
				consumer.setTokenWithSecret(token_key, token_secret);
		           consumer.sign(post);
				HttpResponse response = new DefaultHttpClient().execute(post);
				resp = EntityUtils.toString(response.getEntity());
		           Log.i(TAG, "Get Time Stamp Status Code = "+response.getStatusLine().getStatusCode());
		       
			}catch(IOException e){
				 Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
				// A failed request clears booAllowOne. resp stays null, so onPostExecute falls
				// back to the device clock.
				booAllowOne=false;
			}catch(OAuthMessageSignerException e){
				 Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
				booAllowOne=false;
			}catch (OAuthExpectationFailedException e) {
				 Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
				booAllowOne=false;
			}catch(OAuthCommunicationException e){
				 Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
				booAllowOne=false;
			}
			return resp;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			java.util.Date networkStamp=null;
			try {
				// With no server reply, the device clock stands in for server time so the checks
				// below still run.
				if(result==null){
					Constant.progressDialogDismiss(progressDialog, context);
					networkStamp=new java.util.Date();
				}else if(result!=null){
					Log.i(TAG, "Get Time Stamp Output = "+result.toString());
					// Strips quotes and brackets so a JSON array reply like ["dd-MM-yyyy
					// HH:mm:ss"] becomes the bare dd-MM-yyyy HH:mm:ss text the next parser
					// expects.
					String dateString2 = result.replace("\"","").replace("[","").replace("]","");
					// No time zone is set on this parser, so the server time is read in the device
					// default zone, while ts and slot below are read as GMT.
					networkStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).parse(dateString2);
					Log.d(TAG, "Network Date1 Format = "+networkStamp);
				}

				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
				// ts and slot must be non-null and in yyyy-MM-dd HH:mm:ss form. Any other form
				// throws ParseException, which clears booAllowOne below.
				java.util.Date d2 = format.parse(ts);
				java.util.Date d3 = format.parse(slot);
				Log.d(TAG, "Network Date5 Format = "+d3);
				
				
				Constant.progressDialogDismiss(progressDialog, context);
				Log.d(TAG, "Network Date2 Format = "+d2);
					// Order matters. The slot check gates everything, booAllow gates both popups,
					// and the cancel window is tried only when calculateAge fails.
					if(calculatePassed(networkStamp, d3)){
						if(booAllow){
							if(calculateAge(d2, networkStamp)){
								Log.d(TAG, "TWO - POPUP");
								showCancelPopup(true, transaction_id, date, slot, token, ts, type, status, apt_id, booVidType);
								
							}else{
								// Cancellation is offered only up to two hours before the slot
								SimpleDateFormat format1 = new SimpleDateFormat(
										"yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
								format1.setTimeZone(TimeZone.getTimeZone("GMT"));
								// Rewrites slot into ISO form, "yyyy-MM-dd HH:mm:ss" to
								// "yyyy-MM-ddTHH:mm:ssZ", and parses it in GMT, giving the same
								// instant as d3.
								java.util.Date d5 = format1.parse(slot.replace(" ", "T")+"Z");
								Calendar cal = Calendar.getInstance();
								cal.setTime(d5);
								// Moves the slot back two hours. A 10:00:00 slot gives d4 =
								// 08:00:00 on the same day.
								cal.add(Calendar.HOUR, -2);
								java.util.Date d4 = cal.getTime();
								Log.d(TAG, "Network Date2 Format = "+d2);
								Log.d(TAG, "Network Date3 Format = "+d4);
								if(calculateCancel(d4, networkStamp)){
									Log.d(TAG, "THREE - POPUP");
									showCancelPopup(false, transaction_id, date, slot, token, ts, type, status, apt_id, booVidType);
								}else{
									booAllowOne=false;
								}
							}
						}
					}else{
						booAllowOne=false;
					}
			} catch (ParseException e) {
				booAllowOne=false;
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			}
		}
	}

	/**
	 * Books an emergency voice call. On success it either starts a debit or shows a result popup,
	 * depending on booAllow.
	 */
	public class BookEmergencyVoiceCall extends AsyncTask<String, String, String> {
		boolean booAllow=false;
		String emergencyPay=null;

		public BookEmergencyVoiceCall(boolean allow, String pay) {
			booAllow=allow;
			emergencyPay=pay;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// context must be an Activity, or the cast throws. The dialog is shown only if it
			// exists, isn't already up and the activity isn't finishing.
			if(progressDialog!=null && !progressDialog.isShowing() && !((Activity) context).isFinishing())
				progressDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String resp = null;
			try {
				OAuthConsumer consumer=new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				consumer.setTokenWithSecret(token_key, token_secret);

				JSONObject jsonObj=new JSONObject();
				jsonObj.put("appt_type", "emergency_voice_call");
				jsonObj.put("doctor_id", doctor_id);
				Log.i(TAG, "Book Emergency VoiceCall Input = "+jsonObj.toString());

				HttpPost httppost = new HttpPost(Constant.digitalAddress+"accounts/"+account_id+"/payment/emergency_voicecall/create/");
				Log.i(TAG, "Book Emergency VoiceCall API = "+Constant.digitalAddress+"accounts/"+account_id+"/payment/emergency_voicecall/create/");
				httppost.setHeader("response_format", "application/json");
				StringEntity se = new StringEntity(jsonObj.toString());
				se.setContentType(new BasicHeader("Content-Type", "application/json"));
				httppost.setEntity(se);
				consumer.sign(httppost);

				HttpResponse httpResponse = new DefaultHttpClient().execute(httppost);
				resp = EntityUtils.toString(httpResponse.getEntity());
				Log.i(TAG, "Book Emergency VoiceCall Status Code = "+httpResponse.getStatusLine().getStatusCode());
			} catch (IOException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			} catch (JSONException e) {
				Log.e(TAG, ""+e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				Log.i(TAG, "Response from Emergency Call = "+result);
				// A reply is rejected if it is exactly "<h4>", contains "error" (case-sensitive),
				// is empty, or contains "permission denied" in any case.
				if(!result.contentEquals("<h4>") && !result.contains("error") && result.length()!=0
						&& !result.toLowerCase().contains("permission denied")){
					try {
						JSONObject jsonResultObj=new JSONObject(result);
						if(jsonResultObj.has("status")){
							// status is compared as text, so only the exact strings "1" and "0"
							// are handled. Any other value shows no popup.
							if(jsonResultObj.getString("status").contentEquals("1")){
								if(jsonResultObj.has("Emergency Call")
										&& jsonResultObj.getString("Emergency Call").contains("Booking Confirmed")){
									boolean allow=booAllow;
									if(allow){
										// Unix time in whole seconds. For example, 1234567 ms
										// gives "1234".
										String timeStamp=Long.valueOf(System.currentTimeMillis()/1000L).toString();
										if(jsonResultObj.has("appointment_id")){
											String code=Constant.generateCode(16, 2);
											// The debit is started only when booAllow is set and
											// the reply carries appointment_id. The dialog is left
											// for that task to close.
											new GetDebitMoney("", emergencyPay, "", timeStamp, "", code, "", "", "", "",
													jsonResultObj.getString("appointment_id"), "").execute(new String[0]);
										}
									}else{
										showMessagePopup("success", allow, emergencyPay, "",
												jsonResultObj.getString("appointment_id"), false);
										Constant.progressDialogDismiss(progressDialog, context);
									}
								}
								if(jsonResultObj.has("message")){
									showMessagePopup("failure", booAllow, emergencyPay, "", "", false);
									Constant.progressDialogDismiss(progressDialog, context);
								}
							}else if(jsonResultObj.getString("status").contentEquals("0")){
								if(jsonResultObj.has("message")){
									if(!jsonResultObj.getString("message").equalsIgnoreCase("null")){
										// org.json returns a JSON null as the text "null", so that
										// literal is treated as absent. The reply time is passed
										// on with the true flag only when a real value is there.
										if(jsonResultObj.has("available_time_in_utc")){
											if(!jsonResultObj.getString("available_time_in_utc").equalsIgnoreCase("null")){
												showMessagePopup("message", booAllow, emergencyPay,
														jsonResultObj.getString("message"),
														jsonResultObj.getString("available_time_in_utc"), true);
												Constant.progressDialogDismiss(progressDialog, context);
											}else{
												showMessagePopup("message", booAllow, emergencyPay,
														jsonResultObj.getString("message"), "", false);
												Constant.progressDialogDismiss(progressDialog, context);
											}
										}else{
											showMessagePopup("message", booAllow, emergencyPay,
													jsonResultObj.getString("message"), "", false);
											Constant.progressDialogDismiss(progressDialog, context);
										}
									}else{
										showMessagePopup("failure", booAllow, emergencyPay, "", "", false);
										Constant.progressDialogDismiss(progressDialog, context);
									}
								}else{
									showMessagePopup("failure", booAllow, emergencyPay, "", "", false);
									Constant.progressDialogDismiss(progressDialog, context);
								}
							}
						}else{
							showMessagePopup("failure", booAllow, emergencyPay, "", "", false);
							Constant.progressDialogDismiss(progressDialog, context);
						}
					}catch (JSONException e) {
						Log.e(TAG, ""+e.getMessage());
					}
				}else{
					showMessagePopup("failure", booAllow, emergencyPay, "", "", false);
					Constant.progressDialogDismiss(progressDialog, context);
				}
			}
		}
	}
	
	public class CancelListAppointment extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... arg0) {
			return null;
		}
	}
}
