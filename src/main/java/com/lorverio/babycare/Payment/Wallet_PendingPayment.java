/*
 * Shows one pending wallet payment whose details arrive as Intent extras, lets the user open the
 * baby or doctor profile, and lets them email support with those payment details attached.
 * onCreate reads the OAuth token, secret and account id from the "datefun" shared preferences,
 * fills the text views, wires the click listeners and starts a background GET against the
 * pending-payments endpoint. The support flow runs CallContact, then sendEmail, which hands a JSON
 * body to SupportEmail; the result returns through the static listener set in onCreate, which also
 * dismisses the shared progress dialog. A network receiver registered in onStart and removed in
 * onStop switches the ViewFlipper between the content page (child 0) and the no-internet page
 * (child 1).
 */
package com.lorverio.babycare.Payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorverio.babycare.Async.Patient.SupportEmail;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

import java.io.IOException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing this callback lets NetworkChangeReceiver, built with this Activity, report
 * connectivity changes to onNetworkChangeWalletPending.
 */
public class Wallet_PendingPayment extends Activity implements NetworkChangeReceiver.NetworkChangeWalletPending{

	Bitmap bitmapBaby,bitmapDoctor;
	/**
	 * The preference-backed strings are built as "" plus the stored value, so a missing key gives
	 * the four-letter text "null", never a null reference.
	 */
	private String path=null,docpath=null,TAG="Result",token=null,token_secret=null,account_id=null,doctorEmail=null;
	/**
	 * These payment fields stay null unless the matching Intent extra differs from the text
	 * "null", ignoring case.
	 */
	private String orderid=null,orderstatus=null,purpose=null,amount=null,gateways=null,trackingid=null;

	/**
	 * Static, and replaced on every onCreate, so it always refers to the listener of the most
	 * recently created instance of this screen.
	 */
	public static SupportEmail.SetSupportEmailStatusListener<String> setSupportEmailStatusListener;

	ProgressDialog progressDialog;
	Context context;
	ViewFlipper viewFlipper;
	ConnectionDetector cd=null;
	NetworkChangeReceiver networkChangeReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each bitmap is recycled and then nulled so no later code can draw a recycled bitmap.
		if(bitmapBaby != null){
			bitmapBaby.recycle();
			bitmapBaby = null;
		}
		if(bitmapDoctor != null){
			bitmapDoctor.recycle();
			bitmapDoctor = null;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walletpending);

		context=this;
		networkChangeReceiver = new NetworkChangeReceiver(Wallet_PendingPayment.this);
		cd = new ConnectionDetector(getApplicationContext());
		viewFlipper = (ViewFlipper) findViewById(R.id.wallpending_viewflipper);
		viewFlipper.setDisplayedChild(0);

		// The same dialog is passed to SupportEmail and dismissed in the support listener below.
		progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));

		//To get Token and TokenSecret from shared preferences
		Constant.datee = getSharedPreferences("datefun", 0);
		Constant.datecom = Constant.datee.edit();
		// Example: with no "path" key stored, path becomes "null" and is passed on as that text.
		path = ""+Constant.datee.getString("path", null);
		docpath = ""+Constant.datee.getString("docpath", null);
		token = ""+Constant.datee.getString("token", null);
		token_secret = ""+Constant.datee.getString("tokenSecret", null);
		account_id = ""+ Constant.datee.getString("accountId", null);
		doctorEmail = ""+ Constant.datee.getString("doctorId", null);

		// An extra of "null" or "NULL" leaves the field null, which is also what the support
		// message later prints for it.
		if(!getIntent().getStringExtra("orderid").equalsIgnoreCase("null")){orderid= getIntent().getStringExtra("orderid");}
		if(!getIntent().getStringExtra("orderstatus").equalsIgnoreCase("null")){orderstatus= getIntent().getStringExtra("orderstatus");}
		if(!getIntent().getStringExtra("trackingid").equalsIgnoreCase("null")){trackingid= getIntent().getStringExtra("trackingid");}
		if(!getIntent().getStringExtra("amount").equalsIgnoreCase("null")){amount= getIntent().getStringExtra("amount");}
		if(!getIntent().getStringExtra("purpose").equalsIgnoreCase("null")){purpose= getIntent().getStringExtra("purpose");}
		if(!getIntent().getStringExtra("gateways").equalsIgnoreCase("null")){gateways= getIntent().getStringExtra("gateways");}

		((TextView)findViewById(R.id.wallpending_orderid)).setText(orderid);
		((TextView)findViewById(R.id.wallpending_orderdstatus)).setText(orderstatus);
		((TextView)findViewById(R.id.wallpending_trackingid)).setText(trackingid);
		((TextView)findViewById(R.id.wallpending_amount)).setText(amount);
		((TextView)findViewById(R.id.wallpending_purpose)).setText(purpose);
		((TextView)findViewById(R.id.wallpending_gateways)).setText(gateways);


		//To Display Baby Profile Image  - dp
		((CircleImageView)findViewById(R.id.wallpending_civchild)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Profile clicks do nothing while the device reports no connection.
				if(cd.isConnectingToInternet()){
					Intent in=new Intent(Wallet_PendingPayment.this,User_ProfileActivity.class);
					in.putExtra("type", "activity");
					startActivity(in);
				}
			}
		});
		Constant.showPath(path, context, ((CircleImageView)findViewById(R.id.wallpending_civchild)), bitmapBaby);

		//To Display Doctor Profile Image  - physician
		Constant.showDoctor(docpath, context, ((CircleImageView)findViewById(R.id.wallpending_civdoc)), bitmapDoctor);
		((CircleImageView)findViewById(R.id.wallpending_civdoc)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(cd.isConnectingToInternet()){
					Intent in=new Intent(Wallet_PendingPayment.this,Doctor_ProfileActivity.class);
					startActivity(in);
				}
			}
		});

		((ImageView)findViewById(R.id.wallpending_btnback)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//For Email Support
		setSupportEmailStatusListener = new SupportEmail.SetSupportEmailStatusListener<String>() {
			@Override
			public void onSetSupportEmailStatusListener(String output, int statusCode) {
				// Only status 200 with "success" equal to "1" shows the sent toast; any other
				// outcome ends without a message.
				if(statusCode == 200){
					if(output !=null ){
						try {
							Log.d(TAG, "support email =  "+output);
							JSONObject json=new JSONObject(output);
							if((json.getString("success")).contentEquals("1")){
								Constant.setTextToast(getResources().getString(R.string.mailsent), context);
							}
						}
						catch (JSONException e){e.printStackTrace();}
					}
				}
				// Runs for every status, so the progress dialog is dismissed after failures too.
				Constant.progressDialogDismiss(progressDialog, context);
			}
		};
		((Button)findViewById(R.id.wallpending_support)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallContact();
			}
		});
		// Runs on every creation, including each recreate() after connectivity returns.
		new paymentpendingstatus().execute();
	}

	private void CallContact() {
		// Avoids attaching a dialog to an Activity that is already finishing.
		if(context != null && !((Activity)context).isFinishing()){
			final Dialog dialog=new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Not cancelable, so only the cancel or email button closes it.
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.altdialog_choosesupport);

			TextView tomailid = (TextView)dialog.findViewById(R.id.choosesupport_phonecallno);
			// Without a stored "doctorId" the layout's own text stays; otherwise the stored id is
			// compared in its plain form and with the at sign percent-encoded, so either stored
			// form picks the first number and any other id picks the second.
			if(Constant.datee != null && Constant.datee.contains("doctorId")) {
				if (doctorEmail.contentEquals("doctor@clinic.example")||doctorEmail.contentEquals("doctor%40clinic.example")) {
					tomailid.setText("+15550100002");
				}
				else {
					tomailid.setText("+15550100001");
				}
			}

			Button btncancel=(Button)dialog.findViewById(R.id.choosesupport_btncancel);
			btncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			Button btnemail=(Button)dialog.findViewById(R.id.choosesupport_btnemail);
			btnemail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The email dialog opens before this chooser dialog is dismissed.
					sendEmail();
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	private void sendEmail() {
		if(context != null && !((Activity)context).isFinishing()){
			// Device and OS version are captured once and sent in the support JSON.
			final String devicemodel = Build.MANUFACTURER + " " + Build.MODEL;
			final String osversion= Build.VERSION.RELEASE;

			final Dialog dialog=new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.altdialog_email);

			Button cancel=(Button)dialog.findViewById(R.id.dialogemail_btncancel);
			final EditText et_sub = (EditText)dialog.findViewById(R.id.dialogemail_etsub);
			// No-suggestions combined with the visible-password variation keeps keyboards from
			// offering suggestions; on API 26 and above autofill is turned off as well.
			et_sub.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
					InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			if (Build.VERSION.SDK_INT >= 26) {et_sub.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);}
			final EditText et_msg=(EditText)dialog.findViewById(R.id.dialogemail_etvmsg);
			et_msg.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
					InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			if (Build.VERSION.SDK_INT >= 26) {et_msg.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);}

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			Button btntwo=(Button)dialog.findViewById(R.id.dialogemail_btntwo);
			btntwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A fresh detector checks connectivity at the moment of sending.
					ConnectionDetector cd = new ConnectionDetector(context);
					if (cd.isConnectingToInternet()) {
						// The subject is checked before the message; either being empty shows a
						// toast and leaves the dialog open.
						if (et_sub.getText().toString().length() == 0) {
							Constant.setTextToast(getResources().getString(R.string.entersub), context);
						}
						else if (et_msg.getText().toString().length() == 0) {
							Constant.setTextToast(getResources().getString(R.string.entermsg), context);
						}
						else if (et_msg.getText().toString().length() > 0 && et_sub.getText().toString().length() > 0) {
							try {
								JSONObject jsonobj =new JSONObject();
								jsonobj.put("device", devicemodel);
								jsonobj.put("os_version", osversion);
								// The subject goes under the "others" key, while the message is
								// the payment summary, a blank line, a tab and the user's text.
								jsonobj.put("others", et_sub.getText().toString());
								// Example: orderid "A1" with no orderstatus gives "Orderid = A1
								// \nOrderstatus = null" and so on for each field.
								String s="Orderid = "+orderid+" \nOrderstatus = "+orderstatus+" \nTrackingid = "+trackingid+" \nAmount = "+amount+
										" \nPurpose = "+purpose+" \nGateways = "+gateways;
								jsonobj.put("message",s+"\n\n\t"+ et_msg.getText().toString());

								Log.d(TAG,s+" \n\n\t"+  et_msg.getText().toString());
								// The shared progress dialog and the static listener are handed
								// over, so completion reaches the listener set in onCreate.
								SupportEmail support = new SupportEmail(context, token, token_secret, account_id, jsonobj, progressDialog, setSupportEmailStatusListener);
								support.execute();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The dialog closes even if building the JSON threw.
							dialog.dismiss();
						}
					}
					else{
						// When offline the dialog stays open so the typed text is kept.
						Constant.setTextToast(getResources().getString(R.string.nointernet), context);
					}
				}
			});
			dialog.show();
		}
	}

	//To check Internet Connection- NetworkChange Receiver
	@Override
	protected void onStop() {
		super.onStop();
		// Must stay paired with the registration in onStart, since unregistering a receiver that
		// is not registered throws.
		unregisterReceiver(networkChangeReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION);
		// Listens for connectivity broadcasts while the screen is visible.
		registerReceiver(networkChangeReceiver, intentFilter);
	}

	@Override
	public void onNetworkChangeWalletPending(boolean status) {
		Log.e(TAG, "E -"+"Status: "+ status);   //true=Wifi/Data, false=No Signal
		// On connection the content page is shown and recreate() reruns onCreate, which repeats
		// the pending-payment request.
		if (status) {
			viewFlipper.setDisplayedChild(0);
			recreate();
		}
		else{
			((Button)findViewById(R.id.internet_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cd.isConnectingToInternet()){viewFlipper.setDisplayedChild(0);recreate();}
					else {viewFlipper.setDisplayedChild(1);}
				}
			});
			viewFlipper.setDisplayedChild(1);
		}
	}

	//To Check For Payment Pending Status
	public class paymentpendingstatus  extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params ) {
			// Stays null when any caught exception occurs, so onPostExecute then does nothing.
			String result = null;
			try {
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				// Signs with the stored token pair; if preferences lacked them, both are the text
				// "null".
				consumer.setTokenWithSecret(token,token_secret);
				// The account id forms part of the path and mode=0 is sent as a query parameter.
				String url = Constant.digitalAddress+"accounts/"+account_id+"/payment/wallet/get/user/pending/?mode=0";
				HttpGet request = new HttpGet(url);
				Log.d(Constant.TAG," API = "+url);

				// The header is set before signing so the signed request is the one sent.
				request.setHeader("response_format", "application/json");
				// Signing must come after the request is fully built and before execute.
				consumer.sign(request);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(request);
				final int statusCode = response.getStatusLine().getStatusCode();
				// The body is read whatever the status code; the code is only logged.
				result= EntityUtils.toString(response.getEntity());
				Log.d(TAG, " StatusCode = "+statusCode );
				Log.d(TAG, " Output = "+result );
			} catch (IOException e) {
				Log.e(TAG,""+e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG,""+e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG,""+e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG,""+e.getMessage());
			}
			return result;
		}
		protected void onPostExecute(String output) {
			super.onPostExecute(output);
			if(output !=null ){
				try {
					Log.d(TAG, "Output = "+output.toString());
					// Output containing "h4" or "error" is not parsed; anything else is parsed as
					// a JSON array, and a parse failure is only logged.
					if (!output.contains("h4") && !(output.contains("error"))){
						new JSONArray(output);
					}
				} catch (JSONException e) {Log.e(TAG,""+e.getMessage());}
			}
		}
	}
}
