/*
 * An Android screen that collects a name, phone number and optional email for a video-call
 * conference participant, and either returns them to the caller, saves them against an
 * appointment, or shows the saved entries so each can be edited or deleted. The intent extra
 * "type" picks the mode: "dialog" hands the entered fields back as the activity result, "create"
 * posts them to the server and then charges the wallet, and any other value loads the saved
 * entries into a RecyclerView. Server work is chained through listener callbacks and inner
 * AsyncTasks: a delete can lead to a cancellation-charge lookup, then a wallet refund, then an
 * invoice raise, and a create leads to a wallet debit and then an invoice raise, each ending with
 * RESULT_OK and finish. Credentials and account and doctor identifiers are read once in onCreate
 * from the "datefun" shared preferences, and the shared fields type, aptId, transactionId,
 * udpateId and booAllow carry state from one step of these chains to the next.
 */
package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hbb20.CountryCodePicker;
import com.lorverio.babycare.AdapterLogger.ConLogger;
import com.lorverio.babycare.Async.Appoint.DeleteVideoConference;
import com.lorverio.babycare.Async.Appoint.SaveNotify;
import com.lorverio.babycare.Async.Appoint.UpdateConferencecall;
import com.lorverio.babycare.Async.Appoint.VideoConferenceList;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout holds two panels, rl_one with the entry form and rl_two with the saved-entry list,
 * and every branch that changes them makes exactly one visible and hides the other.
 */
public class AddConferencecall extends Activity {
	
	Context context;
	Activity activity;
	RelativeLayout rl_one,rl_two;
	Button btn_no, btn_yes, btn_close,btn_close_list;
	EditText et_phone, et_name, et_email;
	CountryCodePicker ccp;
	TextView tv_title,tv_name,tv_phone,tv_email;
	RecyclerView rv_history;
	ConAdapter conAdapter;
	/**
	 * Backing list of conAdapter; the list callback clears and refills this same instance, so any
	 * adapter built on it sees the new rows after notifyDataSetChanged.
	 */
	ArrayList<ConLogger> conList;
	
	SaveNotify.SaveNotifyStatusListener<String> saveNotifyStatusListener ;
	/**
	 * Callbacks handed to the async request classes; each one receives the raw JSON text and the
	 * HTTP status code of its request.
	 */
	UpdateConferencecall.SetUpdateConferencecallStatusListener<String> setUpdateConferencecallStatusListener;
	DeleteVideoConference.SetDeleteVideoConferenceStatusListener<String> setDeleteVideoConferenceStatusListener;
	VideoConferenceList.VideoConferenceListListener<String> videoConferenceListListener;
	
	/**
	 * udpateId holds the server id of the entry being edited or deleted and is sent as "id";
	 * transactionId stays null unless the "transactionId" extra parses as a two-element JSON
	 * array.
	 */
	String token_key = null, token_secret = null, account_id = null, mrId = null,
			name = null, aptId = null, TAG = "Result", selectedCountryCode = null,type = null
			,doctor_id = null, doctorEmail = null, timestamp = null, transId = null
			, sha = null, udpateId = null,transactionId = null, tel_number = null,
			confVideoCallPay = null;
	
	ProgressDialog progressDialog;
	
	/**
	 * String.matches must cover the whole input, so this accepts a local part of letters, digits,
	 * dots, underscores or hyphens, an '@', and one or more dot-separated labels whose last label
	 * is letters only; a domain with no dot is rejected.
	 */
	String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
	/**
	 * Set by checkMail; when false the email field is sent or returned as an empty string even if
	 * the user typed something.
	 */
	boolean booAllow = false;
	
	@Override
	public void onBackPressed() {
		// Leaving by the back key always reports RESULT_CANCELED, so the caller can tell it apart
		// from a completed save or delete.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.altdialog_conferencecall);
		
		context = this;
		activity = this;
		
		// Every caller must supply this extra, because later code calls contentEquals on it with
		// no null check.
		type = getIntent().getStringExtra("type");
		// Price text shown in the charge confirmation and, in create mode, parsed with
		// Float.parseFloat for the wallet debit and the invoice.
		confVideoCallPay = getIntent().getStringExtra("pay");
		
		// Constant.datee is assigned here and reused by GetWalletMoney to store the returned
		// wallet amount.
		Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);

		// Appending "" turns a missing preference into the four-character text "null" rather than
		// a null reference, so these fields are never null.
		token_key = Constant.datee.getString("token", null) + "";
		token_secret = Constant.datee.getString("tokenSecret", null) + "";
		
		account_id = Constant.datee.getString("accountId", null) + "";
		mrId = Constant.datee.getString("mr_number", null) + "";
		name = Constant.datee.getString("fullname", null) + "";
		doctor_id = Constant.datee.getString("doctor_id", null) + "";
		// doctorEmail comes from the key "doctorId" and is later sent as "demail" and
		// "doctor_email", while doctor_id comes from "doctor_id" and is sent as "doctor_id" in the
		// conference payloads.
		doctorEmail = Constant.datee.getString("doctorId", null) + "";
		
		timestamp = Constant.datee.getString("timestamp", null) + "";
		// Compared in the save handler to stop users from adding their own number as a
		// participant.
		tel_number = Constant.datee.getString("tel_number", null) + "";
		
		saveNotifyStatusListener = new SaveNotify.SaveNotifyStatusListener<String>() {
			
			@Override
			public void onSaveNotifyStatusListener(String jsonOutput, int statusCode) {
				Log.d(TAG, "saveNotifyStatusListener = " + jsonOutput);
				if(statusCode == 200){
					Constant.progressDialogDismiss(progressDialog, context);
					finish();
				}
			}
		};
		
		rl_one = (RelativeLayout) findViewById(R.id.conf_rlone);
		rl_two = (RelativeLayout) findViewById(R.id.conf_rltwo);
		
		btn_no = (Button) findViewById(R.id.conf_btnno);
		btn_yes = (Button) findViewById(R.id.conf_btnyes);
		btn_close = (Button) findViewById(R.id.conf_btnclose);
		et_phone = (EditText) findViewById(R.id.conf_etphone);
		et_name = (EditText) findViewById(R.id.conf_etname);
		et_email = (EditText) findViewById(R.id.conf_etemail);
		tv_title = (TextView) findViewById(R.id.conf_tvcontent);
		
		btn_close_list = (Button) findViewById(R.id.conf_his_btnclose);
		rv_history = (RecyclerView) findViewById(R.id.conf_his_rv);
		
		tv_name = (TextView) findViewById(R.id.conf_tvname);
		tv_phone = (TextView) findViewById(R.id.conf_alterphonenumber);
		tv_email = (TextView) findViewById(R.id.conf_tvemail);
		
		String nameLabel = getResources().getString(R.string.name);
		String phone = getResources().getString(R.string.fatherph);
		final String emailLabel = getResources().getString(R.string.con_mailid);
		
		// The red asterisk marks name and phone as required; the email label gets one only when a
		// country other than +91 is chosen.
		tv_name.setText(Html.fromHtml(nameLabel + "<font color='#EE0000'>*</font>"));
		tv_phone.setText(Html.fromHtml(phone + "<font color='#EE0000'>*</font>"));
		
		conList = new ArrayList<>();
		// The adapter starts empty; rows arrive only through the list callback in the list mode.
		conAdapter = new ConAdapter(activity,conList);
		GridLayoutManager mLayoutManager = new GridLayoutManager(context,1);
		rv_history.setLayoutManager(mLayoutManager);
		rv_history.setItemAnimator(new DefaultItemAnimator());
		rv_history.setAdapter(conAdapter);
		
		progressDialog = Constant.initializeProgressbar(progressDialog, context, context.getResources().getString(R.string.pleasewait));
		
		
		// Accepts a typed or pasted chunk only when every character is a letter or space; an empty
		// source passes so deletions work, and any other chunk is dropped whole, so pasting "Ann2"
		// inserts nothing.
		InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(source.equals("")){ // for backspace
                    return source;
                }
                if(source.toString().matches("[a-zA-Z ]+")){
                    return source;
                }
                return "";
            }
        };
        et_name.setFilters(new InputFilter[]{filter});
        
        
		// The patient number plus the stored timestamp is hashed into sha, which GetWalletMoney
		// sends as the "Hash" header; if hashing throws, sha stays null.
		transId = mrId +timestamp;
		try {
			sha = Constant.SHA1(transId);
			Log.d(TAG, "Sha = " + sha);
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "" + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		
		tv_title.setText(context.getResources().getString(R.string.con_dear) 
				+ " " + name + " " + context.getResources().getString(R.string.conferencetitle));
		
		// Handles the saved-entry list: only status 200 with "success" equal to "1" touches the
		// rows, and a JSONException skips the Constant.progressDialogDismiss call below.
		videoConferenceListListener = new VideoConferenceList.VideoConferenceListListener<String>() {
			
			@Override
			public void onVideoConferenceListListener(String jsonOutput,int statusCode) {
				try{
					if(statusCode == 200){
						if(jsonOutput != null){
							JSONObject main = new JSONObject(jsonOutput);
							Log.d(TAG, "Result = " + jsonOutput);
							if(main.getString("success").contentEquals("1")){
								Log.d(TAG, "Result = " + main.getJSONArray("details"));
								
								JSONArray jsonarray = main.getJSONArray("details");
								// Old rows are cleared only when the server returns at least one
								// entry, so an empty "details" array leaves the previous rows on
								// screen.
								if(jsonarray.length() > 0){
									conList.clear();
									// The new adapter wraps the same conList, so the rows added
									// below appear in it; for two details entries the list ends
									// with two ConLogger rows.
									conAdapter = new ConAdapter(activity, conList);
									rv_history.setAdapter(conAdapter);
								}
								
								for(int l = 0; l< jsonarray.length(); l++){
									JSONObject content = jsonarray.getJSONObject(l);
									Log.d(TAG, "Result = " + content.getString("id"));
									
									String id = content.getString("id");
									String name = content.getString("conf_name");
									String phone = content.getString("conf_phone_no");
									String email = content.getString("conf_email");
									String country_code = content.getString("country_code");
									
									ConLogger conLogger = new ConLogger(id,name,phone,email,country_code);
									
									conList.add(conLogger);
								}
								Log.d(TAG, "LIST = " + conList.size());
								
								rv_history.setAdapter(conAdapter);
								conAdapter.notifyDataSetChanged();
							}
						}
					}
					Constant.progressDialogDismiss(progressDialog, context);
				}catch(JSONException e){
					Log.e(TAG, "" + e.getMessage());
				}
			}
		};
		
		// "dialog" shows only the form and has no appointment id; "create" also shows the form but
		// keeps aptId for the server update.
		if(type.contentEquals("dialog")){
			rl_one.setVisibility(View.VISIBLE);
			rl_two.setVisibility(View.GONE);
		}else if(type.contentEquals("create")){
			aptId = getIntent().getStringExtra("id");
			
			rl_one.setVisibility(View.VISIBLE);
			rl_two.setVisibility(View.GONE);
		}
		else{
			// Any other type opens on the list panel for this appointment; the "transactionId"
			// extra must be present here, because contains is called on it directly.
			aptId = getIntent().getStringExtra("id");
			
			String transaction = getIntent().getStringExtra("transactionId");
			
			// The transaction extra may be a JSON array whose first entry is the id
			if(transaction.contains("[") || transaction.contains("]")){
				try {
					JSONArray json = new JSONArray(transaction);
					
					// Only a two-element array yields an id, taken from index 0; any other length,
					// or text without brackets, leaves transactionId null, and a delete then
					// finishes without a refund.
					if(json.length() == 2){
						transactionId = json.get(0)+"";
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			rl_one.setVisibility(View.GONE);
			rl_two.setVisibility(View.VISIBLE);
			
			// Loads the saved entries for aptId; the list callback fills conList.
			new VideoConferenceList(context, token_key, token_secret, account_id,
					aptId, progressDialog, videoConferenceListListener ).execute();
		}
		
		ccp = (CountryCodePicker) findViewById(R.id.conf_ccp);
		// Starts the picker on +91; registering et_phone lets ccp.isValidFullNumber in checkMail
		// judge the typed number against the chosen country.
		ccp.setCountryForNameCode("+91");
		ccp.setCountryForPhoneCode(91);
		ccp.registerCarrierNumberEditText(et_phone);
		ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
			@Override
			public void onCountrySelected() {
				// selectedCountryCode stays null until this listener or the save handler sets it,
				// so code that reads it runs only after one of them.
				selectedCountryCode = ccp.getSelectedCountryCodeWithPlus();
				
				// Email becomes mandatory outside +91, matching the validation branches in the
				// save handler.
				if(!selectedCountryCode.contentEquals("+91")){
					tv_email.setText(Html.fromHtml(emailLabel + "<font color='#EE0000'>*</font>"));
				}else{
					tv_email.setText(Html.fromHtml(emailLabel));
				}
				
				ccp.registerCarrierNumberEditText(et_phone);
			}
		});
		
		et_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The phone field is re-registered on click and on focus changes of both fields so
				// the picker keeps formatting and validating et_phone.
				ccp.registerCarrierNumberEditText(et_phone);
			}
		});
		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ccp.registerCarrierNumberEditText(et_phone);
			}
		});
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ccp.registerCarrierNumberEditText(et_phone);
			}
		});
		
		// After a successful delete, a known transactionId starts the refund chain through
		// GetCancelAmount; without one the screen finishes with RESULT_OK, and any failure only
		// dismisses the progress dialog and stays.
		setDeleteVideoConferenceStatusListener = new DeleteVideoConference.SetDeleteVideoConferenceStatusListener<String>() {
			
			@Override
			public void onSetDeleteVideoConferenceStatusListener(String jsonOutput,int statusCode) {
				try{
					if(statusCode == 200){
						if(jsonOutput != null){
							JSONObject main = new JSONObject(jsonOutput);
							Log.d(TAG, "Result = " + jsonOutput);
							if(main.getString("success").contentEquals("1")){
								if(transactionId != null){
									new GetCancelAmount().execute();
									
								}else{
									Constant.progressDialogDismiss(progressDialog, context);
									
									setResult(RESULT_OK);
									finish();
								}
							}else{
								Constant.progressDialogDismiss(progressDialog, context);
							}
						}else{
							Constant.progressDialogDismiss(progressDialog, context);
						}
					}else{
						Constant.progressDialogDismiss(progressDialog, context);
					}
				}catch (JSONException e) {
					Log.e(TAG, "" + e.getMessage());
				}
			}
		};
		
		// In create mode a 200 status starts a wallet debit, with an empty amount because
		// GetWalletMoney uses confVideoCallPay there; in the edit mode the status is not checked
		// and the list panel is shown and reloaded.
		setUpdateConferencecallStatusListener =  new UpdateConferencecall.SetUpdateConferencecallStatusListener<String>() {
			
			@Override
			public void onSetUpdateConferencecallStatusListener(String jsonOutput, int statusCode) {
				Log.d(TAG, "UpdateConferencecall Output = " + jsonOutput);
				
				if(type.contentEquals("create")){
					if(statusCode == 200){
						new GetWalletMoney(context, "").execute();
					}else{
						Constant.progressDialogDismiss(progressDialog, context);
					}
				}else{
					rl_one.setVisibility(View.GONE);
					rl_two.setVisibility(View.VISIBLE);
					
					new VideoConferenceList(context, token_key, token_secret, account_id,
							aptId, progressDialog, videoConferenceListListener ).execute();
				}
				
			}
		};
		
		
		btn_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "TYPE = " + type);
				// In dialog and create modes this button cancels the screen; in the list mode it
				// returns from the edit form to the list without saving.
				if(type.contentEquals("dialog") || type.contentEquals("create")){
					setResult(RESULT_CANCELED);
					finish();
				}else{
					rl_one.setVisibility(View.GONE);
					rl_two.setVisibility(View.VISIBLE);
				}
			}
		});
		
		btn_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read fresh on each press so validation below uses the country currently shown in
				// the picker.
				selectedCountryCode = ccp.getSelectedCountryCodeWithPlus();
				
				Log.d(TAG, "PPN = " + tel_number);
				Log.d(TAG, "EPN = " + et_phone.getText().toString());
				
				// True when the entered number is the user's own number
				boolean result = false;
				// Spaces and hyphens are stripped before the comparison; tel_number of length 10
				// is compared directly, 12 with "91" prepended, 13 with "+91" prepended, and any
				// other length, including the text "null", never flags the number.
				String editPhoneNo = et_phone.getText().toString().replace(" ", "").replace("-", "");
				if(tel_number.length() == 10){
					if(tel_number.contentEquals(editPhoneNo)){
						result = true;
					}
				}else if(tel_number.length() == 12){
					if(tel_number.contentEquals("91" + editPhoneNo)){
						result = true;
					} 
				}else if(tel_number.length() == 13){
					if(tel_number.contentEquals("+91" + editPhoneNo)){
						result = true;
					} 
				}
				
				String M = et_email.getText().toString();
				
				// Checks run in order and stop at the first failure: the name must be 3 to 30
				// characters, and both out-of-range cases show the same plsnamethree message.
				if(et_name.getText().toString().length() == 0){
					Constant.setTextToast(getResources().getString(R.string.plsname), activity);
				}else if (3 > et_name.getText().toString().length()) {
					Constant.setTextToast(getResources().getString(R.string.plsnamethree), activity);
				} else if (et_name.getText().toString().length() > 30) {
					Constant.setTextToast(getResources().getString(R.string.plsnamethree), activity);
				}else if(et_phone.getText().toString().length() == 0){
					Constant.setTextToast(getResources().getString(R.string.plsphone), activity);
				}else if (result) {
					Constant.showPopup(AddConferencecall.this,getResources().getString(R.string.ownnumber),"self", "");
				} 
				else if(selectedCountryCode.contentEquals("+91")){
					if(et_email.getText().length() > 0){
						if(et_email.getText().toString().length() <= 2){
							Constant.setTextToast(getResources().getString(R.string.plsemail), activity);
						}else if(!M.matches(emailPattern)){
							Constant.setTextToast(getResources().getString(R.string.vemail), activity);
						}else{
							checkMail(true);
						}
					}else{
						checkMail(false);
					}
				}else{
					// Outside +91 an email is required and must pass the same length and pattern
					// checks before checkMail(true).
					if(et_email.getText().toString().length() <= 2){
						Constant.setTextToast(getResources().getString(R.string.plsemail), activity);
					}else if(!M.matches(emailPattern)){
						Constant.setTextToast(getResources().getString(R.string.vemail), activity);
					}else{
						checkMail(true);
					}
				}	
			}
		});
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		btn_close_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	/**
	 * Runs only after the form has passed validation; the picker's full-number check is the last
	 * gate before anything is sent or shown.
	 */
	private void checkMail(boolean allow) {
		booAllow = allow;
		
		Log.d(TAG, "Allow - " + booAllow);
		if (!ccp.isValidFullNumber()) {
			Constant.setTextToast(getResources()
					.getString(R.string.plsvalidphone), this);
		} else { 
			// Dialog and create modes first ask for confirmation of the charge; the edit mode
			// posts the changed entry at once.
			if(type.contentEquals("dialog") || type.contentEquals("create")){
				showMessageOk(this,false, "", "", "", "", "");
			}else{
				try {
					selectedCountryCode = ccp.getSelectedCountryCodeWithPlus();
					
					// Edit payload sent with type 2 and udpateId, which the edit icon in
					// ConAdapter set before the form was shown.
					JSONObject js = new JSONObject();
					js.put("conf_name",et_name.getText().toString());
					js.put("conf_phone_no",et_phone.getText().toString().replace(" ", ""));
					
					if(booAllow){
						js.put("conf_email",et_email.getText().toString());
					}else{
						js.put("conf_email","");
					}
					
					js.put("country_code",selectedCountryCode);
					js.put("account_email",account_id);
					js.put("doctor_id",doctor_id);
					js.put("type",2);
					js.put("id",udpateId);
					
					String url = Constant.digitalAddress+ "accounts/" + account_id + "/appointment/conf/video/";
					
					new UpdateConferencecall(context, token_key, token_secret, url, js, 
							progressDialog, setUpdateConferencecallStatusListener).execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * booOne true builds a delete confirmation for the entry passed in; booOne false builds a
	 * charge confirmation from the form fields and confVideoCallPay, and the entry arguments go
	 * unused.
	 */
	public void showMessageOk(Activity act,final boolean booOne,final String name,
			final String phone, final String email,final String country_code,
			final String id) {
		
		// A finishing activity gets no dialog, since showing a window on it would fail.
		if (act == null || act.isFinishing()) {
			return;
		}
		
		try{
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Not cancelable, so only the cancel, close or confirm buttons dismiss it.
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.popup_dialog);

			TextView content = (TextView) dialog.findViewById(R.id.dialog_content);

			if(booOne){
				content.setText(getResources().getString(R.string.con_sure));
			}else{
				// With name "Ann" and pay "500" the text reads con_charge_1, " Ann ",
				// con_charge_2, " Rs.500 ", con_charge_3 and a trailing space.
				content.setText(getResources().getString(R.string.con_charge_1) + " " + 
						et_name.getText().toString() + " " + getResources().getString(R.string.con_charge_2) +
						" Rs." + confVideoCallPay + " " + getResources().getString(R.string.con_charge_3) + " ");
			}

			Button cancel = (Button) dialog.findViewById(R.id.pdialog_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel and close both only dismiss; the form stays filled for another try.
					dialog.dismiss();
				}
			});

			Button close = (Button) dialog.findViewById(R.id.dialog_close);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			Button ok = (Button) dialog.findViewById(R.id.pdialog_ok);
			ok.setText(getResources().getString(R.string.confirm));
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if(booOne){
						try{
							// Delete payload repeats the entry's fields with status 0; udpateId is
							// set so both the edit and delete paths record the entry in the same
							// field.
							JSONObject js = new JSONObject();
							js.put("conf_name",name);
							js.put("conf_phone_no",phone);
							js.put("conf_email",email);
							js.put("country_code",country_code);
							js.put("account_email",account_id);
							js.put("doctor_id",doctor_id);
							js.put("type",2);
							js.put("id",id);
							js.put("status",0);
							
							udpateId = id;
							
							new DeleteVideoConference(context, token_key, token_secret, account_id, js,
									progressDialog, setDeleteVideoConferenceStatusListener).execute();
							
						}catch(JSONException e){
							e.printStackTrace();
						}
					}else{
						
						// Create mode posts the participant against aptId to the update URL; the
						// update callback then starts the wallet debit.
						if(type.contentEquals("create")){
							try {
								selectedCountryCode = ccp.getSelectedCountryCodeWithPlus();
								
								JSONObject js = new JSONObject();
								js.put("conf_name",et_name.getText().toString());
								js.put("conf_phone_no",et_phone.getText().toString().replace(" ", ""));
								
								if(booAllow){
									js.put("conf_email",et_email.getText().toString());
								}else{
									js.put("conf_email","");
								}
								
								js.put("country_code",selectedCountryCode);
								js.put("appointment_id",aptId);
								
								String url = Constant.digitalAddress+ "accounts/" + account_id + "/appointment/conference/videocall/update/";
								
								new UpdateConferencecall(context, token_key, token_secret, url, js, 
										progressDialog, setUpdateConferencecallStatusListener).execute();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							// Dialog mode sends nothing to the server and hands the fields back to
							// the caller in the result intent.
							selectedCountryCode = ccp.getSelectedCountryCodeWithPlus();
							Intent intent = new Intent();
							intent.putExtra("conf_name", et_name.getText().toString());
							intent.putExtra("conf_phone_no", et_phone.getText().toString().replace(" ", ""));
							
							if(booAllow){
								intent.putExtra("conf_email", et_email.getText().toString());
							}else{
								intent.putExtra("conf_email", "");
							}
							
							intent.putExtra("country_code", selectedCountryCode);
							
							setResult(Activity.RESULT_OK,intent);
							finish();
						}
						
					}
					// Reached on every branch, after the request has started or finish has been
					// called.
					dialog.dismiss();
				}
			});
			// context is this activity, so the cast holds; the extra finishing check covers the
			// time since the check at the top.
			if (context != null && !((Activity) context).isFinishing()) {
				dialog.show();
			}
		}catch(RuntimeException e){
			Log.e(TAG, "" + e.getMessage());
		}
	}
	
	/**
	 * Fetches the cancellation charge for transactionId with an OAuth-signed GET; the id is
	 * URL-encoded into the "transaction_id" query parameter.
	 */
	public class GetCancelAmount extends AsyncTask<String, String, String> {

		OAuthConsumer consumer;
		String response = null, url;

		@Override
		protected String doInBackground(String... params) {
			try {
				consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

				List<NameValuePair> nvps3 = new ArrayList<NameValuePair>();
				nvps3.add(new BasicNameValuePair("transaction_id", transactionId));
				String param3 = URLEncodedUtils.format(nvps3, "utf-8");

				url = Constant.digitalAddress + "accounts/"+ account_id + "/doctor/appointment/charges/?" + param3;
				Log.d(TAG, "Get Cancel Amount API = " + url);

				consumer.setTokenWithSecret(token_key, token_secret);
				HttpGet httpget = new HttpGet(url);

				httpget.setHeader("response_format", "application/json");
				consumer.sign(httpget);
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpget);

				// A network or signing exception skips this assignment, so response stays null and
				// onPostExecute does nothing more.
				response = EntityUtils.toString(httpResponse.getEntity());
				
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				Log.d(TAG, "Get Cancel Amount Status Code = " + statusCode);
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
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
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (response != null) {
				Log.d(TAG, "Get Cancel Amount Output = " + response.toString());
				try{
					// A body containing "<h4>", "error" or "null" anywhere is taken as no refund
					// due, and the screen finishes with RESULT_OK.
					if (!response.contains("<h4>")  && !response.contains("error") && !response.contains("null")) {
						JSONObject mainOne = new JSONObject(response.toString());
						
						 String charges = "" +mainOne.getString("charges");
						 
						 Log.d(TAG, charges.toString());
						 
						 // charges is built with "" + getString and so is never null; only the
						 // text "null" stops the refund, and a missing "charges" key goes to the
						 // JSONException handler.
						 if(charges != null && !charges.equals("null")){
							 new GetWalletMoney(context, charges).execute();
						 }
					}else {
						Log.d(TAG, " Amount transaction cancel");
						Constant.progressDialogDismiss(progressDialog, context);
						
						setResult(RESULT_OK);
						finish();
					}
				}catch(JSONException e){
					Log.e(TAG, "" + e.getMessage());
					Constant.progressDialogDismiss(progressDialog, context);
				}
			}
		}
	}
	
	/**
	 * Posts a wallet transaction to the payment service: a debit of confVideoCallPay in create
	 * mode, or a refund of the given amount otherwise, then starts the invoice raise.
	 */
	public class GetWalletMoney extends AsyncTask<String, String, String> {

		OAuthConsumer consumer;
		String response = null, url,bill_no = null,ts = null,amount = null;
		/**
		 * This context shadows the activity's field; it is the one passed in the constructor and
		 * is used for the progress-dialog calls here.
		 */
		Context context;

		public GetWalletMoney(Context con,String amount){
			this.context = con;
			this.amount = amount;
			
			// ts is whole seconds and is fixed once per task, so the "timestamp", "transno" and
			// the transaction number passed to PatientRaise agree; 123456789 ms gives ts "123456"
			// and transno "INV123456".
			ts = (System.currentTimeMillis() / 1000L) + "";
			bill_no =  Constant.generateCode(16,1);
		}
		
		@Override
		protected String doInBackground(String... params) {

			try {
				
				SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
				JSONObject js = new JSONObject();
				
				// Wallet type "1" is the debit for a new conference and "3" the refund after a
				// cancel; the message text differs to match.
				if(type.equalsIgnoreCase("create")){
					js.put("type", "1");
					js.put("amount", confVideoCallPay);
					js.put("message", "You have been debited Rs." + confVideoCallPay 
							+ " for Video Call Conference against the patient ID "+mrId+" and your transaction id is "
							+ transactionId);
				}else{
					js.put("type", "3");
					js.put("amount", amount);
					js.put("message", "You have been refunded successfully Rs." + amount + 
							" for cancel Video Call Conference against the patient ID " + mrId + 
							" and your transaction id is INV"+ts);
				}
				
				js.put("timestamp", ts);
				js.put("date", format.format(new Date()));
				js.put("billno", bill_no);
				js.put("transno", "INV"+ts);
				js.put("demail", doctorEmail);
				
				consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				consumer.setTokenWithSecret(token_key, token_secret);
				HttpPost httppost = new HttpPost(Constant.paymentAddress + "transact.php");
				httppost.setHeader("response_format", "application/json");

				httppost.setHeader("Keytoken", "YOUR_KEY_TOKEN");
				// sha was computed in onCreate from the patient number and timestamp; it is null
				// if hashing failed there.
				httppost.setHeader("Hash", sha);

				Log.d(TAG, "Response Get Wallet = " + js.toString());

				StringEntity se1 = new StringEntity(js.toString());
				se1.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));

				httppost.setEntity(se1);
				consumer.sign(httppost);
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httppost);

				response = EntityUtils.toString(httpResponse.getEntity());

			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (JSONException e) {
				Log.e(TAG, "" + e.getMessage());
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (response != null) {
				Log.d(TAG, "GetWalletMoney = " + response.toString());
				try {
					// Any body containing "<h4>" or "error" is treated as a failed transaction and
					// only dismisses the progress dialog.
					if (!response.contains("<h4>") && !response.contains("error")) {

						JSONObject mainOne = new JSONObject(response.toString());
						JSONArray jsonarrayOne = mainOne.getJSONArray("wallet");

						// Each entry with "success" equal to "1" stores the new balance, updates
						// it through Constant.amountUpdate and starts its own PatientRaise, so two
						// successful entries raise two invoices.
						for (int l = 0; l < jsonarrayOne.length(); l++) {
							JSONObject explrObject = jsonarrayOne.getJSONObject(l);

							String success = explrObject.getString("success");

							if (success.contentEquals("1")) {
								String amt = explrObject.getString("amount");

								if (Constant.datee != null) {
									Constant.datecom = Constant.datee.edit();

									// Saves the returned balance under "amount" in the same
									// preferences the credentials came from.
									Constant.datecom.putString("amount", amt).commit();
								}

								Constant.amountUpdate(
										activity.getApplicationContext(), null,
										amt, account_id);

								Log.d(TAG, amt);
								Log.d(TAG, success);
								Log.d(TAG, ts);
								
								// Only the refund path tells the user that money went back to the
								// wallet; the debit path shows no toast.
								if(!type.contentEquals("create")){
									Constant.setTextToast(
									getResources().getString(R.string.refundwallet),
									AddConferencecall.this);
								}
								
								new PatientRaise(aptId,ts,bill_no,amount).execute();

							}else {
								Constant.progressDialogDismiss(progressDialog, context);
							}
						}
					}else {
						Log.d(TAG, " Amount transaction cancel");
						Constant.progressDialogDismiss(progressDialog, context);
					}
				} catch (JSONException e) {
					Log.e(TAG, "" + e.getMessage());
				}

			} else {
				Constant.progressDialogDismiss(progressDialog, context);
			}

		}
	}
	
	/**
	 * Raises an invoice for the appointment with an OAuth-signed POST, using the wallet task's ts
	 * as the transaction number and its bill number.
	 */
	public class PatientRaise extends AsyncTask<String, String, String> {

		OAuthConsumer consumer;
		String response = null, aptId = null,transationNo = null,bill_no = null,
				amount = null;

		public PatientRaise(String aptId, String transationNo,String bill_no,String amount) {
			this.transationNo = transationNo;
			this.aptId = aptId;
			this.bill_no = bill_no;
			this.amount = amount;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				consumer.setTokenWithSecret(token_key, token_secret);

				String url = Constant.digitalAddress +"accounts/"+ account_id + "/payment/raise/invoice/";
				Log.d(TAG, "API = " + url);
				HttpPost httpPost = new HttpPost(url);
				httpPost.setHeader("response_format", "application/json");

				JSONObject js = new JSONObject();

				Log.d(TAG, "APT - " + aptId);

				// Create mode bills confVideoCallPay as "video_call_conference" type 1; otherwise
				// the refund amount is billed as "cancelrefund" type 2, and a null or non-numeric
				// amount throws NumberFormatException, caught below.
				if(type.contentEquals("create")){
					js.put("appt_type", "video_call_conference");
					js.put("type", 1);
					js.put("category", "video_call_conference");
					js.put("slot_id", "");
					js.put("appointment_id",aptId);
					js.put("fee_paid",Float.parseFloat(confVideoCallPay));
					js.put("doctor_charges",Float.parseFloat(confVideoCallPay));
				}else{
					js.put("appt_type", "cancelrefund");
					js.put("type", 2);
					js.put("category", "video-conf");
					js.put("slot_id", "");
					js.put("appointment_id",aptId);
					js.put("doctor_charges",Float.parseFloat(amount));
					js.put("fee_paid",Float.parseFloat(amount));
				}

				js.put("account_email", account_id);
				js.put("doctor_email", doctorEmail);

				// The selected doctor id must be numeric text, or Integer.parseInt throws
				// NumberFormatException and the request is not sent.
				js.put("doctor_id", Integer.parseInt(Constant.getSelectedDoctorId(AddConferencecall.this)));
				js.put("description", "");
				js.put("user_type", "patient");
				js.put("transaction_id", transationNo);
				js.put("bill_no",bill_no);
				js.put("mode", "APP");

				Log.d(TAG, "Raise invoice input = " + js.toString());
				StringEntity se1 = new StringEntity(js.toString());
				se1.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));

				httpPost.setEntity(se1);
				consumer.sign(httpPost);

				HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
				response = EntityUtils.toString(httpResponse.getEntity());

			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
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
			} catch (NumberFormatException e) {
				Log.e(TAG, "" + e.getMessage());
				Constant.progressDialogDismiss(progressDialog, context);
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);

			if (response != null) {

				Log.d(TAG,type+" Payment Raise = " + response.toString());

				try {
					if (!response.contains("<h4>") && !response.contains("error")) {
						// Each getString throws JSONException when its key is missing, so a reply
						// without any of these six fields lands in the catch block instead of
						// finishing.
						JSONObject main = new JSONObject(response.trim());

						String paidAmount =""+ main.getString("amount");
						String date =""+ main.getString("date");
						String category =""+ main.getString("category");
						String id =""+ main.getString("id");
						String bill_no =""+ main.getString("bill_no");
						String description =""+ main.getString("description");

						Log.d(TAG, paidAmount.toString());
						Log.d(TAG, category.toString());
						Log.d(TAG, bill_no.toString());
						Log.d(TAG, description.toString());
						
						Constant.progressDialogDismiss(progressDialog, context);
						
						// Only the refund path posts a notification; both paths then return
						// RESULT_OK to the caller.
						if(!type.contentEquals("create")){
							Constant.generateNotification(
									context,
									"You have been refunded successfully Rs." + amount
											+ " for  Video Call Conference Appointment Cancel",
									"You have been refunded successfully Rs."+ amount + " for  Video Call Conference Appointment Cancel against the Patient ID "
											+ mrId + " and your Transaction ID is "+ bill_no, "Payment Refund");
						}
						
						setResult(RESULT_OK);
						finish();
						
					} else {
						// The dialog is dismissed on a rejected reply only when type is
						// "appointment"; for other types it is not dismissed here.
						if (type.contentEquals("appointment")) {
							Constant.progressDialogDismiss(progressDialog, context);
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "" + e.getMessage());
					Constant.progressDialogDismiss(progressDialog, context);
				}
			}
		}
	}

	/**
	 * Binds each saved participant to a card; the edit icon loads it into the form and the delete
	 * icon asks for confirmation through showMessageOk.
	 */
	public class ConAdapter extends RecyclerView.Adapter<ConAdapter.MyViewHolder> {

		Activity act;
		private List<ConLogger> logList;

		public ConAdapter(Activity act,List<ConLogger> logList) {
			this.act = act;
			this.logList = logList;

		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_conference, parent, false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {

			final ConLogger album = logList.get(position);
			
			holder.tv_phoneno.setText(album.getPhone());
			holder.tv_email.setText(album.getEmail());
			holder.tv_name.setText(album.getName());
			
			holder.iv_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Relabels the form's buttons to cancel and save, so btn_no now returns to the
					// list instead of closing the screen.
					btn_no.setText(""+context.getResources().getString(R.string.cancel));
					btn_yes.setText(""+context.getResources().getString(R.string.save));
					
					rl_one.setVisibility(View.VISIBLE);
					rl_two.setVisibility(View.GONE);
					
					et_name.setText(album.getName());
					et_email.setText(album.getEmail());
					et_phone.setText(album.getPhone().replace(" ", ""));
					
					// Remembers which entry is being edited; checkMail sends this id with the
					// updated fields.
					udpateId = album.getId();
					
					selectedCountryCode = album.getCountry_code();
					
					Log.d(TAG, "COUNTRY PHONE CODE - " + selectedCountryCode);
					Log.d(TAG, "COUNTRY PHONE CODE - " + Integer.parseInt(album.getCountry_code().replace("+", "")));
					
					ccp.setCountryForNameCode(album.getCountry_code());
					// The stored code must be "+" followed by digits, because Integer.parseInt
					// runs on it with no catch: "+44" becomes 44, and a blank code throws
					// NumberFormatException.
					ccp.setCountryForPhoneCode(Integer.parseInt(album.getCountry_code().replace("+", "")));
				}
			});
			
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// booOne true makes the dialog confirm a delete of this entry instead of a
					// charge.
					showMessageOk(AddConferencecall.this,true,album.getName(),album.getPhone()
							,album.getEmail(),album.getCountry_code(),album.getId());
				}
			});
		}

		@Override
		public int getItemCount() {
			// Reads the shared conList, so the count follows rows added by the list callback.
			return logList.size();
		}

		/**
		 * Holds the card's three text views and two action icons, looked up once per inflated
		 * card.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder{
			public TextView tv_name, tv_email,tv_phoneno;
			public ImageView iv_delete, iv_edit;

			public MyViewHolder(View view) {
				super(view);

				tv_name = (TextView) view.findViewById(R.id.conf_card_tvname);
				tv_email = (TextView) view.findViewById(R.id.conf_card_tvemail);
				tv_phoneno = (TextView) view.findViewById(R.id.conf_card_tvphone);
				
				iv_delete = (ImageView) view.findViewById(R.id.conf_ivdelete);
				iv_edit = (ImageView) view.findViewById(R.id.conf_ivedit);
			}

		}
	}
}
