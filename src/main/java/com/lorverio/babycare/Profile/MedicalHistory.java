/*
 * Shows and edits three kinds of medical records for the signed-in account: hospitalizations, OP
 * visits and medical problems. Only the kind picked in a spinner is visible, as a RecyclerView
 * list that a form can replace for entry. On creation, credentials come from shared preferences
 * and a chain of OAuth-signed POST requests fetches the three lists in turn; each get task starts
 * the next only when its response is usable. The plus button opens a blank form and a row's edit
 * button opens a filled one; save validates the form and sends an add or update request, and a
 * successful reply triggers a fresh get for that category alone. The fields medicalState,
 * dateActive, booActive and the specifyGetSize trio decide which category save acts on, where a
 * picked date lands, which picker opens and whether save adds or updates. A connectivity receiver,
 * registered in onStart and unregistered in onStop, swaps in an offline panel on loss and
 * recreates the activity on reconnect.
 */
package com.lorverio.babycare.Profile;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.MediHosLogger;
import com.lorverio.babycare.AdapterLogger.MediLogger;
import com.lorverio.babycare.AdapterLogger.MediVisitLogger;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the date listener for every picker: each picker is built with context or
 * act, which both hold MedicalHistory.this, cast to OnDateSetListener. That cast is why onDateSet
 * below receives every picked date.
 */
public class MedicalHistory extends Activity implements
		DatePickerDialog.OnDateSetListener,
		NetworkChangeReceiver.NetworkChangeMedical {

	/**
	 * Positions 0, 1 and 2 select the hospitalization, OP visit and medical problem categories;
	 * the item listener copies the position into medicalState.
	 */
	Spinner sp_medical;

	/**
	 * The ll_medicalhos/op/medi panels are the entry forms, toggled against their RecyclerViews.
	 * ll_medicalheader belongs to the medical problem category only and is hidden while its form
	 * is open.
	 */
	LinearLayout ll_medicalop, ll_medicalhos, ll_medicalmedi,
			ll_medicalheader;

	/**
	 * One container per category; the spinner shows exactly one of the three and hides the other
	 * two.
	 */
	RelativeLayout rl_medicalop, rl_medicalhos, rl_medicalmedi;

	/**
	 * The three date buttons (hoson, opon, medidate) act as display fields: their text is the
	 * chosen date in day-month-year form, and save reads the date back from that text.
	 */
	Button btn_medicalclose, btn_medicalplus, btn_medicalopon, btn_medicalhoson,
			btn_medicalsave, btn_medicalmedidate;

	/**
	 * The three lists are filled only by the get tasks, which replace the adapter on every
	 * non-empty response.
	 */
	RecyclerView rv_medicalop;
	RecyclerView rv_medicalhos;
	RecyclerView rv_medicalmedi;

	EditText et_medicalopdoc, et_medicalophos, et_medicalopdiagnosis;
	EditText et_medicalhosdoc, et_medicalhoshos, et_medicalhosdiagnosis;
	EditText et_medicalmedidiagnosis;
	/**
	 * dpd serves forms opened by the plus button and starts on today. dpd1, dpd2 and dpd3 are
	 * built by the hospitalization, OP and medical problem row edit buttons, starting on that
	 * row's stored date. booActive picks between dpd and the row-specific one.
	 */
	DatePickerDialog dpd, dpd1, dpd2, dpd3;

	// Date activation
	int dateActive = 0;

	/**
	 * editFormat is the on-screen form and sp is the server's date part. Example: button text
	 * "07-03-2020" parses and formats to "2020-03-07", and the get tasks reverse this when
	 * reading.
	 */
	SimpleDateFormat editFormat = new SimpleDateFormat("dd-MM-yyyy"),
			sp = new SimpleDateFormat("yyyy-MM-dd");

	// Medical Group Logger
	ArrayList<MediLogger> mediList;
	MediAdapter mediAdapter;
	ArrayList<MediVisitLogger> opList;
	OPAdapter opAdapter;
	ArrayList<MediHosLogger> hosList;
	HosAdapter hosAdapter;

	/**
	 * Current category, 0 hospitalization, 1 OP visit, 2 medical problem. The spinner and the row
	 * edit buttons set it, and the save handler branches on it.
	 */
	int medicalState = 0;

	/**
	 * Values read from preferences are prefixed with "", so a missing key yields the text "null"
	 * rather than null. storedAccountId keeps the raw stored value that every task decodes into
	 * account_id. specifyRecordId, specifyRecordIdNew and specifyRecordIdOld hold the id of the
	 * hospitalization, OP or medical problem record loaded by an edit button; an update request
	 * sends it.
	 */
	String token = null, token_secret = null, account_id = null,storedAccountId=null,specifyRecordId=null,specifyRecordIdNew=null,specifyRecordIdOld=null;
	
	Context context;
	/**
	 * Add-or-update flags, one per category with the same suffix scheme as the ids: 0 sends an add
	 * request on save and 1 sends an update. A get task sets 1 when its list comes back non-empty,
	 * and the plus button sets 0 again. A row's edit button sets its category's flag to 1.
	 */
	int specifyGetSize=0,specifyGetSizeNew=0,specifyGetSizeOld=0;
	
	/**
	 * Created in onCreate with this activity as the callback target, registered in onStart and
	 * unregistered in onStop; it reports changes through onNetworkChangeMedical.
	 */
	NetworkChangeReceiver networkChangeReceiver;
	
	/**
	 * On true, the flipper returns to child 0 and the activity is recreated so that onCreate runs
	 * the whole fetch chain again. On false, child 1 is shown and the retry button is wired to
	 * check the connection itself.
	 */
	@Override
	public void onNetworkChangeMedical(boolean status) {
		Log.e(TAG, "E -Status: " + status);
		if (status) {
			viewFlipper.setDisplayedChild(0);
			
			 // recreate rebuilds the activity, so every list and form field is reloaded from the
			 // server and nothing typed into an open form survives.
			 recreate();
		} else {
			Button btn_retry = (Button) findViewById(R.id.internet_btn);
			// The listener is set again on each loss report, and each call replaces the previous
			// one, so the button always has exactly one handler.
			btn_retry.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The retry does its own connectivity check through cd instead of waiting for
					// the receiver; without a connection it leaves the offline child showing.
					if (cd.isConnectingToInternet()) {
						viewFlipper.setDisplayedChild(0);
						
						 recreate();
						
					} else {
						viewFlipper.setDisplayedChild(1);
					}
				}
			});

			viewFlipper.setDisplayedChild(1);

		}
	}

	/**
	 * False after the plus button and true after any row edit button; the date buttons read it to
	 * choose dpd or the row-specific picker.
	 */
	boolean booActive = false;

	String TAG = "Result";
	ConnectionDetector cd = null;
	
	/**
	 * Child 0 holds the normal content and child 1 is shown while offline.
	 */
	ViewFlipper viewFlipper;
	
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {
		// The picker reports months from 0, so one is added. Example: picking 7 March 2020 arrives
		// as monthOfYear 2, becomes 3, and the button text is "7-3-2020". The parts are not
		// zero-padded, yet editFormat still parses the text because the dashes separate the
		// fields.
		monthOfYear = monthOfYear + 1;
		String date = year + "-" + monthOfYear + "-" + dayOfMonth;
		// Only the button of the category chosen by dateActive changes; the local date string is
		// used only for the log line.
		if (dateActive == 0) {

			btn_medicalhoson.setText(dayOfMonth + "-" + monthOfYear + "-"
					+ year);
		} else if (dateActive == 1) {

			btn_medicalopon.setText(dayOfMonth + "-" + monthOfYear + "-" + year);
		} else if (dateActive == 2) {
			btn_medicalmedidate.setText(dayOfMonth + "-" + monthOfYear + "-"
					+ year);

		}
		Log.d(TAG, "Active " + dateActive);

		Log.d(TAG, "date = " + date);
	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK to the caller, the same as the close button.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_medicalhistory);

		networkChangeReceiver = new NetworkChangeReceiver(this);

		cd = new ConnectionDetector(getApplicationContext());

		// FOR GOOGLE ANALYTICS LOG
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Constant.addScreenView(this, mFirebaseAnalytics, "Medical History Screen");

		context = MedicalHistory.this;

		// The static Constant.datee preferences handle is assigned here, and the credential fields
		// below are read from it.
		Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);

		// account_id starts as the raw stored value; each network task overwrites it with the
		// URL-decoded form before building its request.
		account_id = "" + Constant.datee.getString("accountId", null);
		storedAccountId = account_id;
		token = "" + Constant.datee.getString("token", null);
		token_secret = "" + Constant.datee.getString("tokenSecret", null);
		Log.d(TAG, "account_id - " + account_id);

		// This no-argument private findViewById looks up and wires every view and starts the fetch
		// chain, so it must run after setContentView has inflated the layout.
		findViewById();

	}

	@Override
	public void onResume() {
		super.onResume();
		// This local shadows the field dpd2, so the lookup below never touches the picker kept by
		// the OP edit button.
		DatePickerDialog dpd2 = null;

		// A picker left showing under the tag "Datepickerdialog" when the activity is rebuilt is
		// found again and given this instance as its listener, so its date still reaches
		// onDateSet.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			dpd2 = (DatePickerDialog) getFragmentManager().findFragmentByTag(
					"Datepickerdialog");

			if (dpd2 != null) {
				dpd2.setOnDateSetListener(this);

			}

		}
	}

	/**
	 * Binds views to fields and installs every click and selection handler. It also triggers the
	 * first GetHospitalization in the chain, so it runs once per activity instance.
	 */
	private void findViewById() {
		viewFlipper=(ViewFlipper) findViewById(R.id.medical_vf);
		btn_medicalclose = (Button) findViewById(R.id.bpmh_btnclose);
		btn_medicalplus = (Button) findViewById(R.id.bpmh_btnplus);
		btn_medicalsave = (Button) findViewById(R.id.bpmh_btnsave);

		sp_medical = (Spinner) findViewById(R.id.bpmh_spinner);

		rl_medicalhos = (RelativeLayout) findViewById(R.id.bpmh_rlhos);
		rl_medicalmedi = (RelativeLayout) findViewById(R.id.bpmh_rlmedical);
		rl_medicalop = (RelativeLayout) findViewById(R.id.bpmh_rlopvisits);

		ll_medicalhos = (LinearLayout) findViewById(R.id.bpmh_llhos);
		ll_medicalmedi = (LinearLayout) findViewById(R.id.bpmh_llmedi);
		ll_medicalop = (LinearLayout) findViewById(R.id.bpmh_llvisit);

		// Hospitalization fields
		et_medicalhosdiagnosis = (EditText) findViewById(R.id.bpmh_ethosdiagnosis);
		et_medicalhosdoc = (EditText) findViewById(R.id.bpmh_ethosdoc);
		et_medicalhoshos = (EditText) findViewById(R.id.bpmh_ethoshos);
		btn_medicalhoson = (Button) findViewById(R.id.bpmh_btnhoson);
		rv_medicalhos = (RecyclerView) findViewById(R.id.bpmh_rvhos);

		// OP visit fields
		et_medicalopdiagnosis = (EditText) findViewById(R.id.bpmh_etvisitdiagnosis);
		et_medicalopdoc = (EditText) findViewById(R.id.bpmh_etvisitdoc);
		et_medicalophos = (EditText) findViewById(R.id.bpmh_etvisithos);
		btn_medicalopon = (Button) findViewById(R.id.bpmh_btnvisiton);
		rv_medicalop = (RecyclerView) findViewById(R.id.bpmh_rvvisit);

		// Medical problem fields
		btn_medicalmedidate = (Button) findViewById(R.id.bpmh_btnmedion);
		et_medicalmedidiagnosis = (EditText) findViewById(R.id.bpmh_etmedidiagnosis);
		rv_medicalmedi = (RecyclerView) findViewById(R.id.bpmh_rvmedi);

		ll_medicalheader = (LinearLayout) findViewById(R.id.bpmh_llvisitfields);
		// All three date buttons show their picker under the same tag "Datepickerdialog", which is
		// the tag onResume looks up. dpd exists only once the plus button has run, and dpd1 to
		// dpd3 only once their edit button has run.
		btn_medicalhoson.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

					// booActive true means the form came from a row edit, so the picker opens on
					// that record's date instead of today.
					if (booActive) {
						dpd1.show(getFragmentManager(), "Datepickerdialog");
					} else {
						dpd.show(getFragmentManager(), "Datepickerdialog");
					}

				}
			}

		});
		btn_medicalopon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

					if (booActive) {
						dpd2.show(getFragmentManager(), "Datepickerdialog");
					} else {
						dpd.show(getFragmentManager(), "Datepickerdialog");
					}
				}
			}
		});
		btn_medicalmedidate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

					if (booActive) {
						dpd3.show(getFragmentManager(), "Datepickerdialog");
					} else {
						dpd.show(getFragmentManager(), "Datepickerdialog");
					}
				}
			}
		});

		// The initial state, spinner at position 0 with medicalState 0, is set before the listener
		// is attached and matches the hospitalization category.
		sp_medical.setSelection(0);

		medicalState = 0;
		// The true flag makes this hospitalization fetch start GetOPVisit(true) when it finishes,
		// which in turn starts GetMedicalProblem. A null or "h4" response at any step stops the
		// remaining fetches.
		new GetHospitalization(true).execute();
		// Each selection shows that category's container, closes its form, shows its list and
		// restores the plus button. Leaving a form this way discards its unsaved input from view
		// but not from the fields.
		sp_medical
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if (sp_medical.getSelectedItemPosition() == 0) {
							medicalState = 0;
							rl_medicalhos.setVisibility(View.VISIBLE);
							rl_medicalop.setVisibility(View.GONE);
							rl_medicalmedi.setVisibility(View.GONE);

							btn_medicalplus.setVisibility(View.VISIBLE);
							btn_medicalsave.setVisibility(View.GONE);
							ll_medicalhos.setVisibility(View.GONE);
							rv_medicalhos.setVisibility(View.VISIBLE);
						} else if (sp_medical.getSelectedItemPosition() == 1) {
							medicalState = 1;
							rl_medicalhos.setVisibility(View.GONE);
							rl_medicalop.setVisibility(View.VISIBLE);
							rl_medicalmedi.setVisibility(View.GONE);

							btn_medicalplus.setVisibility(View.VISIBLE);
							btn_medicalsave.setVisibility(View.GONE);
							ll_medicalop.setVisibility(View.GONE);
							rv_medicalop.setVisibility(View.VISIBLE);
						} else if (sp_medical.getSelectedItemPosition() == 2) {
							medicalState = 2;
							rl_medicalhos.setVisibility(View.GONE);
							rl_medicalop.setVisibility(View.GONE);
							rl_medicalmedi.setVisibility(View.VISIBLE);

							btn_medicalplus.setVisibility(View.VISIBLE);
							btn_medicalsave.setVisibility(View.GONE);
							ll_medicalmedi.setVisibility(View.GONE);
							rv_medicalmedi.setVisibility(View.VISIBLE);
							// The medical problem header is shown here because the plus handler
							// hides it while that form is open.
							ll_medicalheader.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		btn_medicalclose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

		// Opens a blank form for the current category. A fresh dpd is built starting on today and
		// limited to 1 January 1900 through now. booActive goes false so the date button uses dpd,
		// and the category flag goes to 0 so save adds instead of updating.
		btn_medicalplus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				booActive = false;
				Calendar now = Calendar.getInstance();
				dpd = DatePickerDialog.newInstance(
						(OnDateSetListener) context, now.get(Calendar.YEAR),
						now.get(Calendar.MONTH), now.get(Calendar.DATE));

				Calendar minC = Calendar.getInstance();
				// Calendar months start at 0, so (1900, 0, 1) is 1 January 1900; the time of day
				// keeps the current clock value.
				minC.set(1900, 0, 1);

				dpd.setMinDate(minC);

				dpd.setMaxDate(now);
				if (medicalState == 0) {
					dateActive = 0;
					
					// Resetting the flag matters because a non-empty get left it at 1; without
					// this, saving a new entry would send an update.
					specifyGetSize=0;
					
					ll_medicalhos.setVisibility(View.VISIBLE);
					rv_medicalhos.setVisibility(View.GONE);

					btn_medicalplus.setVisibility(View.GONE);
					btn_medicalsave.setVisibility(View.VISIBLE);

					// Clearing the date button text makes the save check fail until a date is
					// picked.
					btn_medicalhoson.setText("");
					et_medicalhosdiagnosis.setText("");
					et_medicalhosdoc.setText("");
					et_medicalhoshos.setText("");

				} else if (medicalState == 1) {

					dateActive = 1;
					
					specifyGetSizeNew=0;
					
					ll_medicalop.setVisibility(View.VISIBLE);
					rv_medicalop.setVisibility(View.GONE);

					btn_medicalplus.setVisibility(View.GONE);
					btn_medicalsave.setVisibility(View.VISIBLE);

					btn_medicalopon.setText("");
					et_medicalopdiagnosis.setText("");
					et_medicalopdoc.setText("");
					et_medicalophos.setText("");

				} else if (medicalState == 2) {

					dateActive = 2;
					
					specifyGetSizeOld=0;
					
					ll_medicalmedi.setVisibility(View.VISIBLE);
					rv_medicalmedi.setVisibility(View.GONE);
					// The header hides while the medical problem form is open and reappears on
					// save or when the spinner reselects this category.
					ll_medicalheader.setVisibility(View.GONE);

					btn_medicalplus.setVisibility(View.GONE);
					btn_medicalsave.setVisibility(View.VISIBLE);

					btn_medicalmedidate.setText("");
					et_medicalmedidiagnosis.setText("");

				}
			}
		});

		// For saving
		btn_medicalsave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For the current category, the first empty required field, checked in order,
				// shows a toast and stops. Otherwise the form closes, the list returns, and an add
				// or update request is sent depending on the category flag.
				Log.d(TAG, ""+medicalState);
				if (medicalState == 0) {
					Log.d(TAG, "Hos");
					// The date is validated through the button text, which is empty after plus
					// until onDateSet fills it.
					if (btn_medicalhoson.getText().toString().length() == 0) {
						setTextToast(getResources().getString(R.string.admiton));
					} else if (et_medicalhoshos.getText().toString().length() == 0) {
						setTextToast(getResources().getString(R.string.namedoc));
					} else if (et_medicalhosdoc.getText().toString().length() == 0) {
						setTextToast(getResources()
								.getString(R.string.namehospi));
					} else if (et_medicalhosdiagnosis.getText().toString()
							.length() == 0) {
						setTextToast(getResources().getString(R.string.ediagnosis));
					} else {
						// The view switches before the request is sent; the list itself changes
						// only when the get task started after a successful add or update returns.
						ll_medicalhos.setVisibility(View.GONE);
						rv_medicalhos.setVisibility(View.VISIBLE);

						btn_medicalplus.setVisibility(View.VISIBLE);
						btn_medicalsave.setVisibility(View.GONE);
						try {
							String strDate = btn_medicalhoson.getText()
									.toString();
							// Example: "7-3-2020" parses to 7 March 2020, sp turns it into
							// "2020-03-07", and the sent value is "2020-03-07T11:00:00Z".
							Date date1 = editFormat.parse(strDate);
							String date = sp.format(date1);

							JSONObject jsonObj = new JSONObject();
							jsonObj.put("patient_email", account_id);
							// The time part is always 11:00 UTC; on the way back the get task
							// keeps only the text before "T", so the time never reaches the
							// screen.
							jsonObj.put("admitted_on", date + "T11:00:00Z");
							jsonObj.put("doctor_name", et_medicalhosdoc
									.getText().toString());
							jsonObj.put("hospital_name", et_medicalhoshos
									.getText().toString());
							jsonObj.put("diagnosis", et_medicalhosdiagnosis
									.getText().toString());
							Log.d(TAG, "Hos = "+specifyGetSize);
							// Flag 0 sends {account_email, user_type "patient", hospitalization
							// {…}} to the add path. Flag 1 sends the same envelope with the record
							// id inside the inner object to the update path.
							if(specifyGetSize==0){
								

								JSONObject json = new JSONObject();
								json.put("account_email", account_id);
								json.put("user_type", "patient");
								json.put("hospitalization", jsonObj);
								new AddHospitalization(json).execute();
							}else if(specifyGetSize==1){
								// specifyRecordId was set by the hospitalization row edit button
								// together with the flag value 1.
								jsonObj.put("id", specifyRecordId);

								JSONObject json = new JSONObject();
								json.put("account_email", account_id);
								json.put("user_type", "patient");
								json.put("hospitalization", jsonObj);
								new UpdateHospitalization(json).execute();
							}
							

						} catch (JSONException e) {
						} catch (ParseException e) {
						}

					}

				} else if (medicalState == 1) {
					// OP visits use the same four checks, in the same order and with the same
					// messages, as hospitalizations.
					if (btn_medicalopon.getText().toString().length() == 0) {
						setTextToast(getResources().getString(R.string.admiton));
					} else if (et_medicalophos.getText().toString().length() == 0) {
						setTextToast(getResources().getString(R.string.namedoc));
					} else if (et_medicalopdoc.getText().toString().length() == 0) {
						setTextToast(getResources()
								.getString(R.string.namehospi));
					} else if (et_medicalopdiagnosis.getText().toString()
							.length() == 0) {
						setTextToast(getResources().getString(R.string.ediagnosis));
					} else {
						ll_medicalop.setVisibility(View.GONE);
						rv_medicalop.setVisibility(View.VISIBLE);

						btn_medicalplus.setVisibility(View.VISIBLE);
						btn_medicalsave.setVisibility(View.GONE);

						try {
							String strDate = btn_medicalopon.getText()
									.toString();
							Date date1 = editFormat.parse(strDate);
							String date = sp.format(date1);

							JSONObject jsonObj = new JSONObject();
							jsonObj.put("patient_email", account_id);
							// OP visits send their date under "date", where hospitalizations use
							// "admitted_on"; GetOPVisit reads the same key back.
							jsonObj.put("date", date + "T11:00:00Z");
							jsonObj.put("doctor_name", et_medicalopdoc
									.getText().toString());
							jsonObj.put("hospital_name", et_medicalophos
									.getText().toString());
							jsonObj.put("diagnosis", et_medicalopdiagnosis
									.getText().toString());
							// The OP category reads its own flag, specifyGetSizeNew, which
							// GetOPVisit, the plus button and the OP edit button set.
							if(specifyGetSizeNew==0){
								

								JSONObject json = new JSONObject();
								json.put("account_email", account_id);
								json.put("user_type", "patient");
								// The inner object sits under "op_visit", and the request goes to
								// the op_visit add or update path.
								json.put("op_visit", jsonObj);
								new AddOPVisit(json).execute();
							}else if(specifyGetSizeNew==1){
								jsonObj.put("id", specifyRecordIdNew);

								JSONObject json = new JSONObject();
								json.put("account_email", account_id);
								json.put("user_type", "patient");
								json.put("op_visit", jsonObj);
								new UpdateOPVisit(json).execute();
							}
							
						} catch (JSONException e) {
						} catch (ParseException e) {
						}
					}
				} else if (medicalState == 2) {
					// Medical problems need only a date and a diagnosis; no doctor or hospital is
					// sent.
					if (btn_medicalmedidate.getText().toString().length() == 0) {
						setTextToast(getResources().getString(R.string.edate));
					} else if (et_medicalmedidiagnosis.getText().toString()
							.length() == 0) {
						setTextToast(getResources().getString(R.string.ediagnosis));
					} else {
						ll_medicalmedi.setVisibility(View.GONE);
						rv_medicalmedi.setVisibility(View.VISIBLE);
						// The header returns together with the list, undoing what the plus or edit
						// handler hid.
						ll_medicalheader.setVisibility(View.VISIBLE);
						btn_medicalplus.setVisibility(View.VISIBLE);
						btn_medicalsave.setVisibility(View.GONE);

						try {
							String strDate = btn_medicalmedidate.getText()
									.toString();
							Date date1 = editFormat.parse(strDate);
							String date = sp.format(date1);

							JSONObject jsonObj = new JSONObject();
							jsonObj.put("patient_email", account_id);
							jsonObj.put("date", date + "T11:00:00Z");
							jsonObj.put("diagnosis", et_medicalmedidiagnosis
									.getText().toString());

							// specifyGetSizeOld and specifyRecordIdOld carry the add-or-update
							// choice and the id for this category.
							if(specifyGetSizeOld==0){
								

								JSONObject json = new JSONObject();
								json.put("account_email", account_id);
								json.put("user_type", "patient");
								json.put("medical_problem", jsonObj);
								new AddMedicalProblem(json).execute();
							}else if(specifyGetSizeOld==1){
								jsonObj.put("id", specifyRecordIdOld);

								JSONObject json = new JSONObject();
								json.put("account_email", account_id);
								json.put("user_type", "patient");
								json.put("medical_problem", jsonObj);
								new UpdateMedicalProblem(json).execute();
							}
							

						} catch (JSONException e) {
						} catch (ParseException e) {
						}
					}
				}
			}
		});

	}
	/**
	 * Shows a message in the custom popup_toast layout, centred vertically. Every validation
	 * failure and every "h4" server response goes through it.
	 */
	private void setTextToast(String content) {
		LayoutInflater inflater = getLayoutInflater();
		View toastLayout = inflater.inflate(R.layout.popup_toast,
				(ViewGroup) findViewById(R.id.toast_layout_root));
		TextView toastContent = (TextView) toastLayout
				.findViewById(R.id.toast_content);
		toastContent.setText(content);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(1000);
		toast.setView(toastLayout);
		toast.show();
	}

	// GetHospitalization
	public class GetHospitalization extends AsyncTask<String, String, String> {
		boolean hosAllow = false;

		public GetHospitalization(boolean hosAllow) {
			this.hosAllow = hosAllow;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg) {
			try {

				Log.d(TAG, "AccId  = " + account_id);
				// The stored value, decoded once, is written to the shared field. Every later
				// request uses it, both in the URL path and in the JSON body. An unsupported
				// encoding is an IOException and lands in the first catch.
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");

				// Each task builds a new consumer, sets the stored token and secret, then signs
				// the request. Signing must come after both the token and the entity are set.
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

				// The path embeds the decoded account id between "accounts/" and the category
				// endpoint under Constant.digitalAddress.
				HttpPost request = new HttpPost(
						Constant.digitalAddress
								+ "accounts/"
								+ account_id
								+ "/profile/doctor/hospitalization/get/");

				JSONObject obJson = new JSONObject();

				// The same account id is sent as both account_email and patient_email.
				obJson.put("account_email", account_id);
				obJson.put("user_type", "patient");
				obJson.put("patient_email", account_id);

				// Unlike the add and update tasks, no charset is passed to this entity.
				StringEntity params = new StringEntity(obJson.toString());

				params.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				request.setEntity(params);

				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(request);
				String content = "";

				// A new client is created for every request; none is shared between tasks.
				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = null;
				response = httpClient.execute(request);

				// storing the response in "content" string
				content = EntityUtils.toString(response.getEntity());

				return content;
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

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				Log.d(TAG, "GetHospitalization = " + result);
				// Any response containing "h4" anywhere is taken as failure: a retry toast
				// appears, and the chain stops because the next fetch sits in the else branch.
				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {

					try {

						JSONObject jobjTemp = new JSONObject(result);

						// A missing "hospitalizations" key or an empty array sets the flag to 0
						// and leaves the list and adapter as they were.
						if (jobjTemp.has("hospitalizations")) {

							JSONArray jArray = jobjTemp
									.getJSONArray("hospitalizations");
							Log.d(TAG, "HOS SIZE = " + jArray.length());
							// A non-empty array sets the flag to 1 and rebuilds the list from
							// scratch, with a new adapter and layout manager each time.
							if (jArray.length() > 0) {
								
								specifyGetSize=1;
								
								hosList = new ArrayList<MediHosLogger>();
								for (int i = 0; i < jArray.length(); i++) {

									JSONObject obj = jArray.getJSONObject(i);

									String id = obj.getString("id");
									String date = obj.getString("admitted_on");
									// Example: "2020-03-07T11:00:00Z" splits to "2020-03-07", sp
									// parses it, and editFormat gives "07-03-2020", the form the
									// edit button later parses back.
									String[] split = date
											.split("T");
									Log.d(TAG, split[0]);
									Date d = sp.parse(split[0]);
									date = editFormat.format(d);
									Log.d(TAG, date);
									String hosname = obj.getString("hospital_name");

									String doc = obj.getString("doctor_name");

									String diagnosis = obj.getString("diagnosis");

									Log.d(TAG, id + date + doc + hosname
											+ diagnosis);
									// Constructor order is id, date, hospital name, doctor name,
									// diagnosis; HosAdapter reads them through getDate, getHos,
									// getDos and getDiagnosis.
									MediHosLogger mlog = new MediHosLogger(""
											+ id, "" + date, "" + hosname, ""
											+ doc, "" + diagnosis);
									hosList.add(mlog);
								}
								hosAdapter = new HosAdapter(context, hosList);
								GridLayoutManager mLayoutManager = new GridLayoutManager(
										context, 1);
								rv_medicalhos
										.setLayoutManager(mLayoutManager);
								rv_medicalhos
										.setItemAnimator(new DefaultItemAnimator());
								rv_medicalhos.setAdapter(hosAdapter);
								Log.d(TAG, "" + hosList.size());
							} else {
								Log.d(TAG, "Disable Activate - 2");
								specifyGetSize=0;
							}
						} else {
							Log.d(TAG, "Disable Activate - 3");
							specifyGetSize=0;
						}

					} catch (JSONException e) {
						Log.e(TAG, "" + e.getMessage());
					} catch (ParseException e) {
						Log.e(TAG, "" + e.getMessage());
					}
					// This check sits after the try, so the chain continues to OP visits even when
					// this response failed to parse.
					if (hosAllow) {
						new GetOPVisit(true).execute();
					}
				}
			}
		}
	}

	// hos add
	public class AddHospitalization extends AsyncTask<String, String, String> {
		JSONObject json;

		public AddHospitalization(JSONObject json) {
			this.json = json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg) {
			try {

				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");

				OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

				HttpPost request = new HttpPost(
						Constant.digitalAddress
								+ "accounts/"
								+ account_id
								+ "/profile/doctor/hospitalization/add/");

				// The body is encoded as UTF-8 so that non-ASCII names and diagnoses keep their
				// characters.
				StringEntity params = new StringEntity(json.toString(), "UTF-8");

				params.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				request.setEntity(params);

				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(request);
				String content = "";

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = null;
				response = httpClient.execute(request);

				// storing the response in "content" string
				content = EntityUtils.toString(response.getEntity());

				return content;
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				Log.d(TAG, "Add Hospitalization = " + result);
				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {
					// A successful add reloads only the hospitalization list; false keeps the
					// chain from refetching the other two categories.
					new GetHospitalization(false).execute();
				}
			}
		}
	}

	// hos update
	public class UpdateHospitalization extends
			AsyncTask<String, String, String> {
		JSONObject json = null;

		public UpdateHospitalization(JSONObject json) {
			this.json = json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg) {
			try {

				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");

				OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

				HttpPost request = new HttpPost(
						Constant.digitalAddress
								+ "accounts/"
								+ account_id
								+ "/profile/doctor/hospitalization/update/");

				StringEntity params = new StringEntity(json.toString(), "UTF-8");

				params.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				request.setEntity(params);

				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(request);
				String content = "";

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = null;
				response = httpClient.execute(request);

				// storing the response in "content" string
				content = EntityUtils.toString(response.getEntity());

				return content;
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				Log.d(TAG, "Update Hospitalization = " + result);
				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {
					// Refetching after the update redraws the list with the changed record and
					// keeps the flag at 1 while the list is non-empty.
					new GetHospitalization(false).execute();
				}
			}
		}
	}

	// GETOPVISIT
	public class GetOPVisit extends AsyncTask<String, String, String> {
		boolean opAllow = false;

		public GetOPVisit(boolean opAllow) {
			this.opAllow = opAllow;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg) {
			try {

				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");

				OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

				HttpPost request = new HttpPost(
						Constant.digitalAddress
								+ "accounts/"
								+ account_id
								+ "/profile/doctor/op_visit/get/");

				JSONObject obJson = new JSONObject();

				obJson.put("account_email", account_id);
				obJson.put("user_type", "patient");
				obJson.put("patient_email", account_id);

				StringEntity params = new StringEntity(obJson.toString());

				params.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				request.setEntity(params);

				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(request);
				String content = "";

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = null;
				response = httpClient.execute(request);

				// storing the response in "content" string
				content = EntityUtils.toString(response.getEntity());

				return content;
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

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				Log.d(TAG, "Get OP Visit = " + result);
				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {

					try {

						JSONObject jobjTemp = new JSONObject(result);

						// The list arrives under "op_visits"; a missing key or empty array resets
						// specifyGetSizeNew to 0 and leaves the current list in place.
						if (jobjTemp.has("op_visits")) {

							JSONArray jArray = jobjTemp
									.getJSONArray("op_visits");
							Log.d(TAG, "OP SIZE = " + jArray.length());
							if (jArray.length() > 0) {
								
								specifyGetSizeNew=1;
								
								opList = new ArrayList<MediVisitLogger>();
								for (int i = 0; i < jArray.length(); i++) {

									JSONObject obj = jArray.getJSONObject(i);

									String id = obj.getString("id");
									String date = obj.getString("date");
									// The same "T" split and reformat as for hospitalizations
									// turns the server value into the dd-MM-yyyy text the edit
									// button parses.
									String[] rawSplit = date.split("T");
									Date d = sp.parse(rawSplit[0]);
									date = editFormat.format(d);
									String hosname = obj
											.getString("hospital_name");

									String doc = obj.getString("doctor_name");

									String diagnosis = obj
											.getString("diagnosis");

									Log.d(TAG, id + date + doc + hosname + diagnosis);
									// Argument order is id, date, hospital name, doctor name,
									// diagnosis, matching what OPAdapter reads back.
									MediVisitLogger mlog = new MediVisitLogger(
											"" + id, "" + date, "" + hosname,
											"" + doc, "" + diagnosis);
									opList.add(mlog);
								}
								opAdapter = new OPAdapter(context, opList);
								GridLayoutManager mLayoutManager = new GridLayoutManager(
										context, 1);
								rv_medicalop
										.setLayoutManager(mLayoutManager);

								rv_medicalop
										.setItemAnimator(new DefaultItemAnimator());
								rv_medicalop.setAdapter(opAdapter);
							} else {
								Log.d(TAG, "Disable Activate - 2");
								specifyGetSizeNew=0;
							}
						} else {
							Log.d(TAG, "Disable Activate - 3");
							specifyGetSizeNew=0;
						}

					} catch (JSONException e) {
						Log.e(TAG, "" + e.getMessage());
					} catch (ParseException e) {
						Log.e(TAG, "" + e.getMessage());
					}

					// The chain goes on to medical problems even after a parse failure, because
					// this check sits after the try.
					if (opAllow) {
						new GetMedicalProblem().execute();
					}
				}
			}
		}
	}

	// opvisitadd
	public class AddOPVisit extends AsyncTask<String, String, String> {
		JSONObject json;

		public AddOPVisit(JSONObject json) {
			this.json = json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg) {
			try {

				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");

				OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

				HttpPost request = new HttpPost(Constant.digitalAddress
						+ "accounts/" + account_id
						+ "/profile/doctor/op_visit/add/");

				StringEntity params = new StringEntity(json.toString(), "UTF-8");

				params.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				request.setEntity(params);

				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(request);
				String content = "";

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = null;
				response = httpClient.execute(request);

				// storing the response in "content" string
				content = EntityUtils.toString(response.getEntity());

				return content;
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				Log.d(TAG, "Add OP Visit = " + result);
				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {

					new GetOPVisit(false).execute();
				}
			}
		}
	}

	// opvisit update
	public class UpdateOPVisit extends AsyncTask<String, String, String> {
		JSONObject json;

		public UpdateOPVisit(JSONObject json) {
			this.json = json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg) {
			try {

				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");

				OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

				HttpPost request = new HttpPost(
						Constant.digitalAddress
								+ "accounts/"
								+ account_id
								+ "/profile/doctor/op_visit/update/");

				StringEntity params = new StringEntity(json.toString(), "UTF-8");

				params.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				request.setEntity(params);

				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(request);
				String content = "";

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = null;
				response = httpClient.execute(request);

				// storing the response in "content" string
				content = EntityUtils.toString(response.getEntity());

				return content;
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				Log.d(TAG, "Update OP Visit = " + result);
				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {

					new GetOPVisit(false).execute();
				}
			}
		}
	}

	// medical problem get
	public class GetMedicalProblem extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg) {
			try {

				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");

				OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

				HttpPost request = new HttpPost(
						Constant.digitalAddress
								+ "accounts/"
								+ account_id
								+ "/profile/doctor/medical_problem/get/");

				JSONObject obJson = new JSONObject();

				obJson.put("account_email", account_id);
				obJson.put("user_type", "patient");
				obJson.put("patient_email", account_id);

				StringEntity params = new StringEntity(obJson.toString());

				params.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				request.setEntity(params);

				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(request);
				String content = "";

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = null;
				response = httpClient.execute(request);

				// storing the response in "content" string
				content = EntityUtils.toString(response.getEntity());

				return content;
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

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				Log.d(TAG, "Get Medical Problem = " + result);
				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {

					try {

						JSONObject jobjTemp = new JSONObject(result);

						// A missing "medical_problems" key or an empty array resets
						// specifyGetSizeOld to 0 and keeps whatever list is already displayed.
						if (jobjTemp.has("medical_problems")) {

							JSONArray jArray = jobjTemp
									.getJSONArray("medical_problems");
							Log.d(TAG, "MEDI SIZE = " + jArray.length());
							if (jArray.length() > 0) {
								
								specifyGetSizeOld=1;
								
								mediList = new ArrayList<MediLogger>();
								for (int i = 0; i < jArray.length(); i++) {

									JSONObject obj = jArray.getJSONObject(i);

									String id = obj.getString("id");
									String date = obj.getString("date");
									// Only the date part before "T" is kept and shown as
									// dd-MM-yyyy.
									String[] dateDevelop = date
											.split("T");

									Date d = sp.parse(dateDevelop[0]);
									date = editFormat.format(d);

									String diagnosis = obj
											.getString("diagnosis");

									// Medical problem rows carry only id, date and diagnosis.
									MediLogger mlog = new MediLogger("" + id,
											"" + date, "" + diagnosis);
									mediList.add(mlog);
								}
								mediAdapter = new MediAdapter(context, mediList);
								GridLayoutManager mLayoutManager = new GridLayoutManager(
										context, 1);
								rv_medicalmedi
										.setLayoutManager(mLayoutManager);

								rv_medicalmedi
										.setItemAnimator(new DefaultItemAnimator());
								rv_medicalmedi.setAdapter(mediAdapter);
							} else {
								Log.d(TAG, "Disable Activate - 2");
								specifyGetSizeOld=0;
							}
						} else {
							Log.d(TAG, "Disable Activate - 3");
							specifyGetSizeOld=0;
						}

					} catch (JSONException e) {
						Log.e(TAG, "" + e.getMessage());
					} catch (ParseException e) {
						Log.e(TAG, "" + e.getMessage());
					}
				}
			}
		}
	}

	// medical problem add
	public class AddMedicalProblem extends AsyncTask<String, String, String> {
		JSONObject json;

		public AddMedicalProblem(JSONObject json) {
			this.json = json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg) {
			try {

				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");

				OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

				HttpPost request = new HttpPost(
						Constant.digitalAddress
								+ "accounts/"
								+ account_id
								+ "/profile/doctor/medical_problem/add/");

				StringEntity params = new StringEntity(json.toString(), "UTF-8");

				params.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				request.setEntity(params);

				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(request);
				String content = "";

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = null;
				response = httpClient.execute(request);

				// storing the response in "content" string
				content = EntityUtils.toString(response.getEntity());

				return content;
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				Log.d(TAG, "Add Medical Problem = " + result);
				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {
					new GetMedicalProblem().execute();
				}
			}
		}
	}

	// medical problem update
	public class UpdateMedicalProblem extends
			AsyncTask<String, String, String> {
		JSONObject json;

		public UpdateMedicalProblem(JSONObject json) {
			this.json = json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg) {
			try {

				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");

				OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
						"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

				HttpPost request = new HttpPost(
						Constant.digitalAddress
								+ "accounts/"
								+ account_id
								+ "/profile/doctor/medical_problem/update/");

				StringEntity params = new StringEntity(json.toString(), "UTF-8");

				params.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				request.setEntity(params);

				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(request);
				String content = "";

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = null;
				response = httpClient.execute(request);

				// storing the response in "content" string
				content = EntityUtils.toString(response.getEntity());

				return content;
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				Log.d(TAG, "Update Medical Problem = " + result);
				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {
					new GetMedicalProblem().execute();
				}
			}
		}
	}

	// ADAPTER BELOW

	public class MediAdapter extends
			RecyclerView.Adapter<MediAdapter.MyViewHolder> {
		private List<MediLogger> logList;
		Context act;

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public TextView et_date, et_diagnosis;
			public Button btn_edit;

			public MyViewHolder(View view) {
				super(view);
				et_date = (TextView) view
						.findViewById(R.id.bpmh_tvmedidate);
				et_diagnosis = (TextView) view.findViewById(R.id.bpmh_tvmedidiagnosis);
				btn_edit = (Button) view.findViewById(R.id.bpmp_btnmediedit);

			}
		}

		public MediAdapter(Context a, List<MediLogger> logList) {
			act = a;
			this.logList = logList;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.card_medicalproblem, parent, false);

			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			final MediLogger album = logList.get(position);

			
			holder.et_date.setText(album.getDate());
			holder.et_diagnosis.setText(album.getDiagnosis());

			
			holder.btn_edit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// booActive true makes the date button open dpd3, and medicalState 2 makes
					// save take the medical problem branch.
					booActive = true;
					medicalState=2;
					Log.d(TAG, specifyGetSize+"= update or add");
					ll_medicalmedi.setVisibility(View.VISIBLE);
					rv_medicalmedi.setVisibility(View.GONE);
					
					btn_medicalplus.setVisibility(View.GONE);
					ll_medicalheader.setVisibility(View.GONE);
					btn_medicalsave.setVisibility(View.VISIBLE);

					// The form gets the row's values, and the id and flag 1 turn the next save
					// into an update of this record.
					btn_medicalmedidate.setText(album.getDate());
					et_medicalmedidiagnosis.setText(album.getDiagnosis());
					specifyRecordIdOld=album.getId();
					specifyGetSizeOld=1;
				
					
					Calendar now = Calendar.getInstance();
					String date = album.getDate();
					try {
				        // Open the picker on the stored date
				        now.setTime(editFormat.parse(date));
						// The stored date text came from the get task in dd-MM-yyyy form, so it
						// parses and the picker opens on the saved day.
						dpd3 = DatePickerDialog.newInstance(
								(OnDateSetListener) act, now.get(Calendar.YEAR),
								now.get(Calendar.MONTH), now.get(Calendar.DATE));

				    } catch(ParseException e) {
				    	Log.e(TAG, e.getMessage()+"");
				    }
					
					

					// The range runs from 1 January 1900 to the moment of the click, the same as
					// the plus button's picker.
					Calendar minC = Calendar.getInstance();
					minC.set(1900, 0, 1);

					dpd3.setMaxDate(Calendar.getInstance());

					dpd3.setMinDate(minC);

					// dateActive 2 sends the date picked in dpd3 to btn_medicalmedidate through
					// onDateSet.
					dateActive = 2;
					dpd3.setOnDateSetListener((OnDateSetListener) act);
				}
			});
			
		}
		@Override
		public int getItemCount() {
			return logList.size();
		}

	}

	/**
	 * Binds hospitalization rows into disabled EditTexts so they only display. The edit button
	 * copies the row into the hospitalization form and prepares dpd1 on its admission date.
	 */
	public class HosAdapter extends
			RecyclerView.Adapter<HosAdapter.MyViewHolder> {
		private List<MediHosLogger> logList;
		Context act;

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public EditText et_date, et_doc, et_hos, et_diagnosis;
			public Button btn_edit;

			public MyViewHolder(View view) {
				super(view);
				et_date = (EditText) view.findViewById(R.id.bpmp_ethoson);
				et_hos = (EditText) view.findViewById(R.id.bpmp_ethoshos);
				et_doc = (EditText) view.findViewById(R.id.bpmp_ethosdoc);
				et_diagnosis = (EditText) view.findViewById(R.id.bpmp_ethosdiagnosis);

				btn_edit = (Button) view.findViewById(R.id.bpmp_btnhosedit);
			}
		}

		public HosAdapter(Context a, List<MediHosLogger> logList) {
			act = a;
			this.logList = logList;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.card_medicalhos, parent, false);

			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			final MediHosLogger album = logList.get(position);

			holder.et_date.setText(album.getDate());
			holder.et_diagnosis.setText(album.getDiagnosis());
			holder.et_doc.setText(album.getDos());
			holder.et_hos.setText(album.getHos());

			// Disabling keeps the list rows read-only; changes go through the form opened by the
			// edit button.
			holder.et_date.setEnabled(false);
			holder.et_diagnosis.setEnabled(false);
			holder.et_doc.setEnabled(false);
			holder.et_hos.setEnabled(false);
			holder.btn_edit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					booActive = true;
					
					medicalState=0;
					Log.d(TAG, specifyGetSize+"= update or add");
					rv_medicalhos.setVisibility(View.GONE);
					ll_medicalhos.setVisibility(View.VISIBLE);

					btn_medicalplus.setVisibility(View.GONE);
					btn_medicalsave.setVisibility(View.VISIBLE);

					btn_medicalhoson.setText(album.getDate());
					et_medicalhosdiagnosis.setText(album.getDiagnosis());
					et_medicalhoshos.setText(album.getHos());
					et_medicalhosdoc.setText(album.getDos());
					// The id and flag 1 make the next save send an update for this hospitalization
					// record.
					specifyRecordId=album.getId();
					specifyGetSize=1;
					
					Calendar now = Calendar.getInstance();
					String date = album.getDate();
					try {
				        // Open the picker on the stored date
				        now.setTime(editFormat.parse(date));
						dpd1 = DatePickerDialog.newInstance(
								(OnDateSetListener) act, now.get(Calendar.YEAR),
								now.get(Calendar.MONTH), now.get(Calendar.DATE));

				    } catch(ParseException e) {
				    	Log.e(TAG, e.getMessage()+"");
				    }

				
					Calendar minC = Calendar.getInstance();
					minC.set(1900, 0, 1);

					dpd1.setMaxDate(Calendar.getInstance());

					dpd1.setMinDate(minC);

					// dateActive 0 routes the date picked in dpd1 to btn_medicalhoson.
					dateActive = 0;
					dpd1.setOnDateSetListener((OnDateSetListener) act);
				}
			});
		}

		@Override
		public int getItemCount() {
			return logList.size();

		}

	}

	/**
	 * Same pattern for OP visits: read-only rows, and an edit button that loads the OP form, sets
	 * the id and update flag, and builds dpd2 on the visit date.
	 */
	public class OPAdapter extends RecyclerView.Adapter<OPAdapter.MyViewHolder> {
		private List<MediVisitLogger> logList;
		Context act;

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public EditText et_date, et_doc, et_hos, et_diagnosis;
			public Button btn_edit;

			public MyViewHolder(View view) {
				super(view);
				et_date = (EditText) view.findViewById(R.id.bpmp_etopdate);
				et_hos = (EditText) view.findViewById(R.id.bpmp_etophos);
				et_doc = (EditText) view.findViewById(R.id.bpmp_etopdoc);
				et_diagnosis = (EditText) view.findViewById(R.id.bpmp_etopdiagnosis);

				btn_edit = (Button) view.findViewById(R.id.bpmp_btnopedit);

			}
		}

		public OPAdapter(Context a, List<MediVisitLogger> logList) {
			act = a;
			this.logList = logList;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.card_medicalop, parent, false);

			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			final MediVisitLogger album = logList.get(position);

			holder.et_date.setText(album.getDate());
			holder.et_diagnosis.setText(album.getDiagnosis());
			holder.et_doc.setText(album.getDos());
			holder.et_hos.setText(album.getHos());

			holder.et_date.setEnabled(false);
			holder.et_diagnosis.setEnabled(false);
			holder.et_doc.setEnabled(false);
			holder.et_hos.setEnabled(false);
			holder.btn_edit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// medicalState 1 makes save take the OP branch, and booActive true makes the
					// date button open dpd2.
					medicalState=1;
					booActive = true;
					Log.d(TAG, specifyGetSize+"= update or add");
					rv_medicalop.setVisibility(View.GONE);
					ll_medicalop.setVisibility(View.VISIBLE);
					btn_medicalplus.setVisibility(View.GONE);
					btn_medicalsave.setVisibility(View.VISIBLE);

					btn_medicalopon.setText(album.getDate());
					et_medicalopdiagnosis.setText(album.getDiagnosis());
					et_medicalophos.setText(album.getHos());
					et_medicalopdoc.setText(album.getDos());
					
					// specifyRecordIdNew and flag 1 tie the next save to an update of this visit.
					specifyRecordIdNew=album.getId();
					specifyGetSizeNew=1;

					Calendar now = Calendar.getInstance();
					String date = album.getDate();
					try {
				        // Open the picker on the stored date
				        now.setTime(editFormat.parse(date));
						dpd2 = DatePickerDialog.newInstance(
								(OnDateSetListener) act, now.get(Calendar.YEAR),
								now.get(Calendar.MONTH), now.get(Calendar.DATE));

				    } catch(ParseException e) {
				    	Log.e(TAG, e.getMessage()+"");
				    }

				
					Calendar minC = Calendar.getInstance();
					minC.set(1900, 0, 1);

					dpd2.setMaxDate(Calendar.getInstance());

					dpd2.setMinDate(minC);

					// dateActive 1 routes the date picked in dpd2 to btn_medicalopon.
					dateActive = 1;
					dpd2.setOnDateSetListener((OnDateSetListener) act);

				}
			});
		}

		@Override
		public int getItemCount() {
			return logList.size();

		}

	}

	@Override
	protected void onStop() {

		super.onStop();
		// Paired with the registration in onStart; each start registers once and each stop
		// unregisters once, so the receiver is never registered twice.
		unregisterReceiver(networkChangeReceiver);

	}

	@Override
	public void onStart() {
		super.onStart();

		// Listens for CONNECTIVITY_ACTION broadcasts only while the activity is started; the
		// receiver reports the state through onNetworkChangeMedical.
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkChangeReceiver, intentFilter);
	}
	
}
