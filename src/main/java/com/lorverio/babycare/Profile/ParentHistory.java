/*
 * Shows and edits a patient's parent and sibling medical history, kept on a remote service that is
 * reached through OAuth-signed JSON POST requests. On create it reads the account id and token
 * pair from shared preferences, wires the form views, and fetches parent history; that fetch's
 * handler then fetches sibling history. Father and mother records land in two lists, and siblings
 * land in a list that backs a RecyclerView. Tapping a parent or a sibling row switches the panel
 * to a read-only form filled from those lists, the edit button unlocks it, and save builds a JSON
 * body and starts an add or update task chosen by the record-exists flags. Each successful write
 * re-fetches, and the fetch handler refills the open form from what the server returned.
 */
package com.lorverio.babycare.Profile;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.Sibling;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also receives date picks from its two pickers. The fields below record which form
 * is open and whether the shown record already exists on the server, and the click handlers and
 * background tasks read and set them.
 */
public class ParentHistory extends Activity implements
		com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {
	/**
	 * account_id starts as the stored preference text and is overwritten with the URL-decoded
	 * storedAccountId by each network task. storedAccountId keeps the undecoded value, so every
	 * decode starts from the same original text.
	 */
	String TAG = "Result", account_id, token, token_secret,doctorEmail, storedAccountId;
	Context context;
	/**
	 * When true, the sibling dob button opens dpd2, the picker preset to a loaded sibling's birth
	 * date. newFamilySibiling and newFamilyParent set it to true when they load a record and to
	 * false when they clear the form.
	 */
	boolean booActive = false;
	Activity activity;
	/**
	 * sp is the server date form (yyyy-MM-dd) and editFormat is the form shown on the sibling dob
	 * button (dd-MM-yyyy). Sibling dates are converted between them on load and on save, so
	 * 2010-03-05 from the server shows as 05-03-2010.
	 */
	SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd"),
			editFormat = new SimpleDateFormat("dd-MM-yyyy");
	ViewFlipper viewFlipper;
	RelativeLayout ll_familyone;
	LinearLayout ll_familythree, ll_familysibihos,
			ll_familysibimedi, ll_familyhos, ll_familymedi, ll_familyfour;
	Button btn_familyfather, btn_familymother, btn_familyclose, btn_familysave,
			btn_familyedit, btn_familydob, btn_familysibidob, btn_familyplus;
	ImageView iv_familyfather, iv_familymother;
	EditText et_familyrelation, et_familyhealth, et_familymedi, et_familyhos,
			et_familysibifname, et_familysibilname, et_familysibimedi,
			et_familysibihealth, et_familysibihos, et_familydisease,et_familysibiother;
	RadioGroup rg_familyfood, rg_familyhos, rg_familymedi, rg_familysibihos,
			rg_familysibimedi, rg_familysibigender;
	RadioButton rb_familyfoodveg, rb_familyfoodnonveg, rb_familyfoodegg,
			rb_familyhosyes, rb_familyhosno, rb_familymediyes, rb_familymedino,
			rb_familysibimale, rb_familysibifemale, rb_familysibihosyes,
			rb_familysibihosno, rb_familysibimediyes, rb_familysibimedino;
	/**
	 * dpd is rebuilt each time a parent or sibling form opens. dpd2 is rebuilt when a stored
	 * sibling loads, so it opens on that sibling's birth date. Both are shown under the tag
	 * Datepickerdialog, which onResume uses to find a shown dialog.
	 */
	DatePickerDialog dpd,dpd2;
	/**
	 * 0 means the parent form is open and 1 means the sibling form is open; the edit and save
	 * handlers branch on this value.
	 */
	int familyState = 0;
	/**
	 * 0 makes sibling save add a new record; 1 makes it update the sibling whose id is in
	 * specifyRecordId.
	 */
	int specifySibilingSize = 0;
	String specifyRecordId = null;
	/**
	 * 0 when no parent form is open, 1 for father and 2 for mother. It picks which stored list
	 * save reads the dob from, and which list newFamilyParent reloads after a re-fetch.
	 */
	int familyParentState = 0;
	int specifyParentSize = 0;
	/**
	 * Filled by GetParentHistory from the server entries whose relation is mother or father. Only
	 * index 0 of each list is read when filling the form or picking a dob.
	 */
	ArrayList<HashMap<String, String>> parentFatherArray = new ArrayList<HashMap<String, String>>(),
			parentMotherArray = new ArrayList<HashMap<String, String>>();
	/**
	 * Set to 1 when a stored father or mother record exists. That makes save send an update
	 * carrying the matching record id instead of an add.
	 */
	int specifyFatherSize = 0, specifyMotherSize = 0;
	String specifyFatherRecordId = null, specifyMotherRecordId = null;
	/**
	 * First name typed in the last sibling save. After the re-fetch, GetSiblingHistory reopens the
	 * first sibling with this name, so the form returns to the sibling just saved.
	 */
	String update_first_name = null;
	RecyclerView sibiRecyclerView;
	/**
	 * sibiArray holds each sibling as a string map for filling the form, and sibArray holds the
	 * same rows as Sibling objects for the list adapter. Both are cleared and refilled in the same
	 * loop, so a position means the same sibling in both.
	 */
	ArrayList<HashMap<String, String>> sibiArray = new ArrayList<HashMap<String, String>>();
	ArrayList<Sibling> sibArray = new ArrayList<Sibling>();
	/**
	 * 0 when no sibling form is open. Otherwise it is the 1-based position of the sibling shown,
	 * or the list size plus one for a new sibling.
	 */
	int familySibiState = 0;
	boolean booLastUpdate = false;

	/**
	 * A picker restored by the fragment manager is found by its tag and gets this instance set
	 * again as its date listener, so picks reach the current activity. The lookup runs only on
	 * Honeycomb and later.
	 */
	@Override
	public void onResume() {
		super.onResume();

		DatePickerDialog dpd = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dpd = (DatePickerDialog) getFragmentManager()
					.findFragmentByTag("Datepickerdialog");
		}
		if (dpd != null)
			dpd.setOnDateSetListener(this);
	}

	/**
	 * With no parent or sibling form open, back ends the activity with RESULT_OK. Otherwise it
	 * returns to the first panel with edit and save hidden and clears both open-form states, so a
	 * second back press finishes.
	 */
	@Override
	public void onBackPressed() {
		if (familyParentState == 0 && familySibiState == 0) {
			setResult(RESULT_OK);
			finish();
		} else {
			ll_familyone.setVisibility(View.VISIBLE);
			ll_familythree.setVisibility(View.GONE);
			ll_familyfour.setVisibility(View.GONE);
			btn_familyedit.setVisibility(View.GONE);
			btn_familysave.setVisibility(View.GONE);

			familyParentState = 0;
			familySibiState = 0;
		}
	}

	/**
	 * 3 while a parent form is open and 4 for a sibling form; onDateSet writes the picked date to
	 * the sibling dob button only when this is 4.
	 */
	int dateActive = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_parenthistory);
		// Reports this screen to Firebase Analytics under the name Parent History Screen.
		Constant.addScreenView(ParentHistory.this,
				FirebaseAnalytics.getInstance(this), "Parent History Screen");
		context = ParentHistory.this;
		activity = ParentHistory.this;

		cd = new ConnectionDetector(getApplicationContext());

		// Preference values are appended to an empty string, so a missing key becomes the text
		// null rather than a null reference. The preferences handle is also kept in the shared
		// Constant.datee field.
		Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
		account_id = Constant.datee.getString("accountId", null) + "";
		storedAccountId = account_id;
		token = Constant.datee.getString("token", null) + "";
		token_secret = Constant.datee.getString("tokenSecret", null) + "";
		doctorEmail = Constant.datee.getString("doctorId", null) + "";
		Log.d(TAG, "account_id - " + account_id);

		// Must run after setContentView because it looks up views in that layout; it ends by
		// starting the first fetch.
		findViewById();
	}
	/**
	 * Looks up the views, attaches the listeners, sets the initial panel, builds both date pickers
	 * and, when online, starts GetParentHistory(true), which chains into the sibling fetch. This
	 * private method takes no arguments, so the calls inside it that pass an id still reach the
	 * framework's findViewById overload.
	 */
	private void findViewById() {
		viewFlipper = (ViewFlipper) findViewById(R.id.parenthistory_vf);
		btn_familyclose = (Button) findViewById(R.id.bp_btnphclose);
		btn_familyedit = (Button) findViewById(R.id.bp_btnphedit);
		btn_familysave = (Button) findViewById(R.id.bp_btnphsave);
		btn_familyplus = (Button) findViewById(R.id.bp_btnaddsibiling);
		ll_familyone = (RelativeLayout) findViewById(R.id.bp_llphone);
		ll_familythree = (LinearLayout) findViewById(R.id.bp_llphthree);
		ll_familyfour = (LinearLayout) findViewById(R.id.bp_llphfour);
		ll_familyhos = (LinearLayout) findViewById(R.id.bp_llphhosdes);
		ll_familymedi = (LinearLayout) findViewById(R.id.bp_llphmedides);
		btn_familyfather = (Button) findViewById(R.id.bp_btnphfather);
		btn_familymother = (Button) findViewById(R.id.bp_btnphmother);
		btn_familydob = (Button) findViewById(R.id.bp_btnphdob);
		iv_familyfather = (ImageView) findViewById(R.id.bp_ivphfather);
		iv_familymother = (ImageView) findViewById(R.id.bp_ivphmother);
		sibiRecyclerView = (RecyclerView) findViewById(R.id.bp_rvsibi);

		et_familyrelation = (EditText) findViewById(R.id.bp_etphrelation);
		et_familymedi = (EditText) findViewById(R.id.bp_etphmedides);
		et_familyhealth = (EditText) findViewById(R.id.bp_etphhealth);
		et_familyhos = (EditText) findViewById(R.id.bp_etphhosdes);
		et_familydisease = (EditText) findViewById(R.id.bp_etphdisease);

		rg_familyhos = (RadioGroup) findViewById(R.id.bp_rgphhos);
		rb_familyhosyes = (RadioButton) findViewById(R.id.bp_rbphhosyes);
		rb_familyhosno = (RadioButton) findViewById(R.id.bp_rbphhosno);

		rg_familymedi = (RadioGroup) findViewById(R.id.bp_rgphmedi);
		rb_familymediyes = (RadioButton) findViewById(R.id.bp_rbphmediyes);
		rb_familymedino = (RadioButton) findViewById(R.id.bp_rbphmedino);

		rg_familyfood = (RadioGroup) findViewById(R.id.bp_rgphfood);
		rb_familyfoodveg = (RadioButton) findViewById(R.id.bp_rbphfoodveg);
		rb_familyfoodnonveg = (RadioButton) findViewById(R.id.bp_rbphfoodnonveg);
		rb_familyfoodegg = (RadioButton) findViewById(R.id.bp_rbphfoodegg);

		// The relation field is filled by code from the father or mother tap and stays disabled;
		// save compares its text to choose the record.
		et_familyrelation.setEnabled(false);

		// Sibiling
		ll_familysibihos = (LinearLayout) findViewById(R.id.bp_llphsibihosdes);
		ll_familysibimedi = (LinearLayout) findViewById(R.id.bp_llphsibimedides);

		btn_familysibidob = (Button) findViewById(R.id.bp_btnphsibidob);
		et_familysibifname = (EditText) findViewById(R.id.bp_etphsibifname);
		et_familysibilname = (EditText) findViewById(R.id.bp_etphsibilname);
		et_familysibimedi = (EditText) findViewById(R.id.bp_etphsibimedides);
		et_familysibihealth = (EditText) findViewById(R.id.bp_etphsibihealth);
		et_familysibihos = (EditText) findViewById(R.id.bp_etphsibihosdes);
		et_familysibiother=(EditText) findViewById(R.id.bp_etsibiothers);

		rg_familysibihos = (RadioGroup) findViewById(R.id.bp_rgphsibihos);
		rb_familysibihosyes = (RadioButton) findViewById(R.id.bp_rbphsibihosyes);
		rb_familysibihosno = (RadioButton) findViewById(R.id.bp_rbphsibihosno);

		rg_familysibimedi = (RadioGroup) findViewById(R.id.bp_rgphsibimedi);
		rb_familysibimediyes = (RadioButton) findViewById(R.id.bp_rbphsibimediyes);
		rb_familysibimedino = (RadioButton) findViewById(R.id.bp_rbphsibimedino);

		rg_familysibigender = (RadioGroup) findViewById(R.id.bp_rgphsibigender);
		rb_familysibimale = (RadioButton) findViewById(R.id.bp_rbphsibimale);
		rb_familysibifemale = (RadioButton) findViewById(R.id.bp_rbphsibifemale);

		// The sibling hospitalization yes and no buttons both drive the detail area. Checking yes
		// or unchecking no shows it, and checking no or unchecking yes hides it. The two listeners
		// therefore agree, whichever of them fires last.
		rb_familysibihosno
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ll_familysibihos.setVisibility(View.GONE);
						} else {
							ll_familysibihos.setVisibility(View.VISIBLE);
						}
					}
				});

		rb_familysibihosyes
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ll_familysibihos.setVisibility(View.VISIBLE);
						} else {
							ll_familysibihos.setVisibility(View.GONE);
						}
					}
				});

		// The sibling medication pair follows the same rule for its detail area: yes checked or no
		// unchecked shows it, and the reverse hides it.
		rb_familysibimedino
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ll_familysibimedi.setVisibility(View.GONE);
						} else {
							ll_familysibimedi.setVisibility(View.VISIBLE);
						}
					}
				});

		rb_familysibimediyes
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ll_familysibimedi.setVisibility(View.VISIBLE);
						} else {
							ll_familysibimedi.setVisibility(View.GONE);
						}

					}
				});

		// Opens dpd2 when a stored sibling is loaded (booActive) and dpd otherwise, both under the
		// tag onResume searches for. Below Honeycomb the button does nothing.
		btn_familysibidob.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					if(booActive)
					dpd2.show(getFragmentManager(), "Datepickerdialog");
					else
						dpd.show(getFragmentManager(), "Datepickerdialog");
				}

			}
		});

		// The parent hospitalization and medication pairs show or hide their own detail areas by
		// the same yes/no rule as the sibling pairs.
		rb_familyhosyes
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ll_familyhos.setVisibility(View.VISIBLE);
						} else {
							ll_familyhos.setVisibility(View.GONE);
						}
					}
				});

		rb_familyhosno
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ll_familyhos.setVisibility(View.GONE);
						} else {
							ll_familyhos.setVisibility(View.VISIBLE);
						}
					}
				});

		rb_familymediyes
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ll_familymedi.setVisibility(View.VISIBLE);
						} else {
							ll_familymedi.setVisibility(View.GONE);
						}
					}
				});

		rb_familymedino
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ll_familymedi.setVisibility(View.GONE);
						} else {
							ll_familymedi.setVisibility(View.VISIBLE);
						}
					}
				});

		// Father and mother taps, on the button or on the image, take the same steps. They mark
		// the parent form open, show the form and rebuild dpd through setFamilyParent, fill it
		// from the stored list, and set the relation text that save matches on. The state is set
		// first because a later re-fetch reloads the form by familyParentState.
		btn_familyfather.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cd.isConnectingToInternet()) {
					familyParentState = 1;
					familyState = 0;
					setFamilyParent();
					newFamilyParent(1);
					et_familyrelation.setText(R.string.father);
				} else {
					Constant.setTextToast(getResources().getString(R.string.nointernet),context);
				}

			}
		});

		btn_familymother.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cd.isConnectingToInternet()) {
					familyParentState = 2;
					familyState = 0;
					setFamilyParent();
					newFamilyParent(2);
					et_familyrelation.setText(R.string.mother);
				} else {
					Constant.setTextToast(getResources().getString(R.string.nointernet),context);
				}

			}
		});

		// Same as the father button, so tapping the image opens the same form.
		iv_familyfather.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cd.isConnectingToInternet()) {
					familyParentState = 1;
					familyState = 0;
					setFamilyParent();
					newFamilyParent(1);
					et_familyrelation.setText(R.string.father);
				} else {
					Constant.setTextToast(getResources().getString(R.string.nointernet),context);
				}
			}
		});

		iv_familymother.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cd.isConnectingToInternet()) {
					familyParentState = 2;
					familyState = 0;
					setFamilyParent();
					newFamilyParent(2);
					et_familyrelation.setText(R.string.mother);
				} else {
					Constant.setTextToast(getResources().getString(R.string.nointernet),context);
				}

			}
		});

		// Behaves like back, but only when connected; offline it shows the no-internet toast and
		// stays on the current panel.
		btn_familyclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cd.isConnectingToInternet()) {
					if (familyParentState == 0 && familySibiState == 0) {
						setResult(RESULT_OK);
						finish();
					} else {
						ll_familyone.setVisibility(View.VISIBLE);
						ll_familythree.setVisibility(View.GONE);
						ll_familyfour.setVisibility(View.GONE);
						btn_familyedit.setVisibility(View.GONE);
						btn_familysave.setVisibility(View.GONE);

						familyParentState = 0;
						familySibiState = 0;
					}


				} else {
					Constant.setTextToast(getResources().getString(R.string.nointernet),context);
				}
			}
		});

		// Unlocks the form named by familyState and swaps edit for save. Connectivity is checked
		// through both ConnectionDetector and Constant, and either one failing shows the
		// no-internet toast.
		btn_familyedit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cd.isConnectingToInternet()) {
					if (Constant.isConnnectInternet(getApplicationContext())) {
						Log.d(TAG, familyState + "");
						if (familyState == 0) {
							btn_familyedit.setVisibility(View.GONE);
							btn_familysave.setVisibility(View.VISIBLE);
							ParentHistory(true);
						} else if (familyState == 1) {
							btn_familyedit.setVisibility(View.GONE);
							btn_familysave.setVisibility(View.VISIBLE);
							SibilingHistory(true);
						}
					} else {
						Constant.setTextToast(getResources().getString(R.string.nointernet),context);
					}
				} else {
					Constant.setTextToast(getResources().getString(R.string.nointernet),context);
				}
			}

		});

		btn_familysave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Save checks only Constant.isConnnectInternet; familyState decides whether a
				// parent or a sibling body is built.
				if (Constant.isConnnectInternet(getApplicationContext())) {
					if (familyState == 0) {
						try {
							String food_type = "";
							// Maps the checked food button to the value the server stores; with
							// none checked, an empty string is sent.
							if (rg_familyfood.getCheckedRadioButtonId() != -1) {
								if (rb_familyfoodveg.isChecked()) {
									food_type = "vegetarian";
								} else if (rb_familyfoodegg.isChecked()) {
									food_type = "egg-only";
								} else if (rb_familyfoodnonveg.isChecked()) {
									food_type = "non-vegetarian";
								}
							}

							// The parent form has no editable dob, so the dob comes from the
							// stored record of the open parent: the mother list when
							// familyParentState is 2, the father list otherwise.
							ArrayList<HashMap<String, String>> storedParent = familyParentState == 2 ? parentMotherArray
									: parentFatherArray;
							String dobtext = storedParent.size() > 0 ? storedParent.get(0).get("dob") : "";

							JSONObject history = new JSONObject();
							history.put("patient_email", account_id);
							// A dob shorter than two characters, or the text null that getString
							// gives for a JSON null, is replaced by the fixed date 1975-12-12, so
							// the field is always sent.
							history.put("dob", dobtext.length() > 1 && !dobtext.contentEquals("null") ? dobtext : "1975-12-12");
							// Hospitalization goes as the text true or false, or as empty text
							// when neither button is checked; medication below follows the same
							// rule.
							if (rg_familyhos.getCheckedRadioButtonId() == -1) {
								history.put("hospitalization", "");
							} else {
								if (rb_familyhosyes.isChecked()) {
									history.put("hospitalization", "true");
								} else if (rb_familyhosno.isChecked()) {
									history.put("hospitalization", "false");
								}
							}
							Log.d(TAG,
									"hospitalization = "
											+ rg_familyhos
													.getCheckedRadioButtonId());
							if (rg_familymedi.getCheckedRadioButtonId() == -1) {
								history.put("medication", "");
							} else {
								if (rb_familymediyes.isChecked()) {
									history.put("medication", "true");
								} else if (rb_familymedino.isChecked()) {
									history.put("medication", "false");
								}
							}
							// relation is sent in lower case, matching the mother and father
							// values that GetParentHistory sorts by.
							history.put("relation", et_familyrelation.getText()
									.toString().toLowerCase());
							history.put("medication_text", et_familymedi
									.getText().toString());
							history.put("hospitalization_text", et_familyhos
									.getText().toString());
							history.put("health_issues", et_familyhealth
									.getText().toString());
							history.put("food_type", food_type);
							history.put("hereditary_disease", et_familydisease
									.getText().toString());

							// Only the exact relation texts Mother and Father choose a branch; any
							// other text sends nothing. In each branch, a size flag of 0 adds a
							// record and 1 updates it.
							if (et_familyrelation.getText().toString()
									.contentEquals("Mother")) {
								if (specifyMotherSize == 0) {
									JSONObject parentInput = new JSONObject();
									parentInput.put("account_email", account_id);
									parentInput.put("user_type", "patient");
									parentInput.put("parent_history", history);
									Log.d(TAG, "Add Parent History Input = "
											+ history);
									new AddParentHistory(parentInput).execute();
								} else if (specifyMotherSize == 1) {
									// The update body differs from the add body only by the stored
									// record id placed inside parent_history.
									history.put("id", specifyMotherRecordId);
									JSONObject parentInput = new JSONObject();
									parentInput.put("account_email", account_id);
									parentInput.put("user_type", "patient");
									parentInput.put("parent_history", history);
									Log.d(TAG, parentInput.toString());
									Log.d(TAG, "Update Parent History Input = "
											+ history);
									new UpdateParentHistory(parentInput)
											.execute();
								}
							} else if (et_familyrelation.getText().toString()
									.contentEquals("Father")) {
								if (specifyFatherSize == 0) {
									JSONObject parentInput = new JSONObject();
									parentInput.put("account_email", account_id);
									parentInput.put("user_type", "patient");
									parentInput.put("parent_history", history);
									new AddParentHistory(parentInput).execute();
									Log.d(TAG, "input  add parent History = "
											+ history);
								} else if (specifyFatherSize == 1) {
									history.put("id", specifyFatherRecordId);
									JSONObject parentInput = new JSONObject();
									parentInput.put("account_email", account_id);
									parentInput.put("user_type", "patient");
									parentInput.put("parent_history", history);
									Log.d(TAG, parentInput.toString());
									Log.d(TAG,
											"input  update father parent History = "
													+ history);
									new UpdateParentHistory(parentInput)
											.execute();

								}
							}
						} catch (JSONException e) {
							Log.e(TAG, "" + e.getMessage());
						}

						// The form is locked right away; newFamilyParent sets the buttons again
						// once the write succeeds and GetParentHistory(false) reloads.
						btn_familyedit.setVisibility(View.GONE);
						btn_familysave.setVisibility(View.VISIBLE);
						ParentHistory(false);
					} else if (familyState == 1) {
						btn_familyedit.setVisibility(View.VISIBLE);
						btn_familysave.setVisibility(View.GONE);
						ParentHistory(false);

						try {
							// Date:
							String dobdate = btn_familysibidob.getText()
									.toString();

							String spd = null;
							// Converts the button's dd-MM-yyyy text to the server's yyyy-MM-dd, so
							// 5-3-2010 becomes 2010-03-05. SimpleDateFormat reads the unpadded day
							// and month because the dashes separate the fields. With no date, spd
							// stays null and JSONObject.put drops the dob key.
							if (dobdate.length() > 1) {
								Date a = editFormat.parse(dobdate);
								spd = sp.format(a);
							}

							// Gender
							String gender = "";
							if (rg_familysibigender.getCheckedRadioButtonId() != -1) {
								if (rb_familysibifemale.isChecked()) {
									gender = "female";
								} else if (rb_familysibimale.isChecked()) {
									gender = "male";
								}
							}

							// Kept in a field so GetSiblingHistory can reopen this sibling after
							// the reload.
							update_first_name = et_familysibifname.getText()
									.toString();
							String last_name = et_familysibilname.getText()
									.toString();
							String medition = et_familysibimedi.getText()
									.toString().trim();
							String helthissue = et_familysibihealth.getText()
									.toString().trim();
							String other = et_familysibiother.getText()
									.toString().trim();
							String hospitaliztion = et_familysibihos.getText()
									.toString().trim();
							if (last_name.length() == 0)
								last_name = "";

							if (medition.length() == 0)
								medition = "";

							if (helthissue.length() == 0)
								helthissue = "";

							if (other.length() == 0)
								other = "";
							
							if (hospitaliztion.length() == 0)
								hospitaliztion = "";

							JSONObject sibling = new JSONObject();
							sibling.put("patient_email", account_id);
							sibling.put("first_name", update_first_name);
							sibling.put("last_name", last_name);
							sibling.put("dob", spd);
							sibling.put("gender", gender);
							sibling.put("medication_text", medition);
							sibling.put("hospitalization_text", hospitaliztion);
							sibling.put("health_issues", helthissue);
							sibling.put("other_details", other);

							if (rg_familysibihos.getCheckedRadioButtonId() == -1) {
								sibling.put("hospitalization", "");
							} else {
								if (rb_familysibihosyes.isChecked()) {
									sibling.put("hospitalization", "true");
								} else if (rb_familysibihosno.isChecked()) {
									sibling.put("hospitalization", "false");
								}
							}

							if (rg_familysibimedi.getCheckedRadioButtonId() == -1) {
								sibling.put("medication", "");
							} else {
								if (rb_familysibimediyes.isChecked()) {
									sibling.put("medication", "true");
								} else if (rb_familysibimedino.isChecked()) {
									sibling.put("medication", "false");
								}
							}

							// Add or update is chosen by specifySibilingSize, and the update
							// carries specifyRecordId, the id of the sibling loaded into the form.
							// Unlike the parent body, this body also carries doctor_email.
							if (specifySibilingSize == 0) {

								JSONObject sibilingInput = new JSONObject();
								sibilingInput.put("account_email", account_id);
								sibilingInput.put("doctor_email", doctorEmail);
								sibilingInput.put("user_type", "patient");
								sibilingInput.put("sibling_history", sibling);

								Log.d(TAG, "Input add sible = " + sibilingInput);
								new AddSiblingHistory(sibilingInput).execute();
							} else if (specifySibilingSize == 1) {
								sibling.put("id", specifyRecordId);
								JSONObject sibilingInput = new JSONObject();
								sibilingInput.put("account_email", account_id);
								sibilingInput.put("doctor_email", doctorEmail);
								sibilingInput.put("user_type", "patient");
								sibilingInput.put("sibling_history", sibling);
								Log.d(TAG, "Input update sible = "
										+ sibilingInput);
								new UpdateSiblingHistory(sibilingInput)
										.execute();

							}
						} catch (JSONException e) {
							Log.e(TAG, "" + e.getMessage());
						} catch (ParseException e) {
							Log.e(TAG, "" + e.getMessage());
						}
					}
				}
				else

				{
					Constant.setTextToast(getResources().getString(R.string.nointernet),context);
				}
			}

		});

		// Opens an empty, editable sibling form for a new entry; a size of 0 and a null record id
		// make save add. familySibiState becomes the list size plus one, for example 4 when three
		// siblings are stored. booActive is not touched here, so the dob button opens whichever
		// picker the last load chose.
		btn_familyplus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cd.isConnectingToInternet()) {
					specifySibilingSize = 0;
					familyState = 1;
					familySibiState = sibiArray.size() + 1;
					specifyRecordId = null;
					setFamilySibiling();
					// setFamilySibiling just showed edit and hid save, so the lines below reverse
					// that for a new entry, which starts editable.
					SibilingHistory(true);
					ll_familyone.setVisibility(View.GONE);
					ll_familythree.setVisibility(View.GONE);
					ll_familyfour.setVisibility(View.VISIBLE);
					btn_familyedit.setVisibility(View.GONE);
					btn_familysave.setVisibility(View.VISIBLE);

					et_familysibihealth.setText("");
					et_familysibimedi.setText("");
					et_familysibihos.setText("");
					et_familysibiother.setText("");
					et_familysibilname.setText("");
					et_familysibifname.setText("");
					btn_familysibidob.setText("");
					rb_familysibimedino.setChecked(false);
					rb_familysibimediyes.setChecked(false);
					rb_familysibihosyes.setChecked(false);
					rb_familysibihosno.setChecked(false);
					rb_familysibimale.setChecked(false);
					rb_familysibifemale.setChecked(false);
					// Hidden explicitly after the resets, because unchecking a no button fires its
					// listener, which shows the detail area.
					ll_familysibihos.setVisibility(View.GONE);
					ll_familysibimedi.setVisibility(View.GONE);

				} else {
					Constant.setTextToast(getResources().getString(R.string.nointernet),context);
				}

			}
		});

		// Initial state: both forms locked, the first panel shown, and edit and save hidden until
		// a record is opened.
		ParentHistory(false);
		SibilingHistory(false);
		ll_familyone.setVisibility(View.VISIBLE);
		ll_familythree.setVisibility(View.GONE);
		btn_familyedit.setVisibility(View.GONE);
		btn_familysave.setVisibility(View.GONE);

		// Both pickers start on today and allow dates from 1 January 1900 (month 0 is January in
		// Calendar) up to today.
		Calendar now = Calendar.getInstance();
		dpd2 = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR),
				now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		dpd2.setMaxDate(now);
		Calendar minDate = Calendar.getInstance();
		minDate.set(1900, 0, 1);
		dpd2.setMinDate(minDate);
		dpd2.setOnDateSetListener((com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener) context);
		
		dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR),
				now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		dpd.setMaxDate(now);
		minDate.set(1900, 0, 1);
		dpd.setMinDate(minDate);
		dpd.setOnDateSetListener((com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener) context);
		
		// The parent fetch gets true so its handler chains into GetSiblingHistory; offline,
		// nothing loads until another fetch runs.
		if (new ConnectionDetector(context).isConnectingToInternet()) {
			new GetParentHistory(true).execute();
		}
	}
	/**
	 * Shows text in a centred custom toast inflated from popup_toast. The task handlers use this
	 * method, while the click handlers call Constant.setTextToast.
	 */
	private void setTextToast(String text){
		// Create layout inflater object to inflate toast.xml file
		LayoutInflater inflater = getLayoutInflater();

		// Call toast.xml file for toast layout
		View toastLayout = inflater.inflate(R.layout.popup_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

		TextView tv = (TextView) toastLayout.findViewById(R.id.toast_content);
		tv.setText(text);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(1000);
		toast.setView(toastLayout);
		toast.show();
	}

	/**
	 * Switches to the parent panel with edit shown and save hidden, marks date picks as parent
	 * picks (3), and replaces dpd with a picker on today bounded from 1900 to today.
	 */
	private void setFamilyParent() {
		dateActive = 3;
		ll_familyone.setVisibility(View.GONE);
		ll_familythree.setVisibility(View.VISIBLE);
		ll_familyfour.setVisibility(View.GONE);
		btn_familyedit.setVisibility(View.VISIBLE);
		btn_familysave.setVisibility(View.GONE);
		Calendar now = Calendar.getInstance();
		dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR),
				now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		Calendar minDate = Calendar.getInstance();
		minDate.set(1900, 0, 1);
		dpd.setMinDate(minDate);
		dpd.setMaxDate(now);
	}

	/**
	 * monthOfYear is zero-based, so one is added for display: year 2010, month 2, day 5 gives
	 * 5-3-2010, which save later parses with editFormat. Picks while a parent form is open (3)
	 * change nothing, and the logged date keeps the zero-based month.
	 */
	@Override
	public void onDateSet(
			com.wdullaer.materialdatetimepicker.date.DatePickerDialog view,
			int year, int monthOfYear, int dayOfMonth) {
		String date = year + "-" + monthOfYear + "-" + dayOfMonth;
		if (dateActive == 3) {
		
		} else if (dateActive == 4) {
			int newMonth = monthOfYear + 1;
			btn_familysibidob.setText(dayOfMonth + "-" + newMonth + "-" + year);
		}
		Log.d(TAG, "date" + date);
		Log.d(TAG, "ATC " + dateActive);
	}

	/**
	 * Switches to the sibling panel with edit shown and save hidden, marks picks as sibling picks
	 * (4), and replaces dpd with a fresh picker on today.
	 */
	private void setFamilySibiling() {
		dateActive = 4;
		ll_familyone.setVisibility(View.GONE);
		ll_familythree.setVisibility(View.GONE);
		ll_familyfour.setVisibility(View.VISIBLE);
		Log.d(TAG, "2 EDIT");
		btn_familyedit.setVisibility(View.VISIBLE);
		btn_familysave.setVisibility(View.GONE);
		Calendar now = Calendar.getInstance();
		dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR),
				now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		Calendar minDate = Calendar.getInstance();
		minDate.set(1900, 0, 1);
		dpd.setMinDate(minDate);
		dpd.setMaxDate(now);

	}

	/**
	 * Fills the sibling form from sibiArray at index size, or clears it when the list is empty or
	 * size exceeds the list size. Loading sets specifySibilingSize to 1 and specifyRecordId so a
	 * save updates that record, rebuilds dpd2 on the stored birth date, and locks the form.
	 */
	private void newFamilySibiling(int size) {
		Log.d(TAG, "SIZE = " + size);
		Log.d(TAG, "sibiArray = " + sibiArray.size());
		if (!(size <= sibiArray.size() && sibiArray.size() != 0)) {
			Log.d(TAG, "EMPTY TEXT");
			et_familysibihealth.setText("");
			et_familysibimedi.setText("");
			et_familysibihos.setText("");
			et_familysibiother.setText("");
			et_familysibilname.setText("");
			et_familysibifname.setText("");
			btn_familysibidob.setText("");
			rb_familysibimedino.setChecked(false);
			rb_familysibimediyes.setChecked(false);
			rb_familysibihosno.setChecked(false);
			rb_familysibihosyes.setChecked(false);
			rb_familysibimale.setChecked(false);
			rb_familysibifemale.setChecked(false);
			// Set after the radio resets, because unchecking a no button fires its listener and
			// shows the area.
			ll_familysibihos.setVisibility(View.GONE);
			ll_familysibimedi.setVisibility(View.GONE);
			booActive = false;
		} else {
			Log.d(TAG, "SETTEXT");

			specifySibilingSize = 1;

			// Each value is the text the server returned, so a JSON null arrives as the text null
			// and is shown as an empty field.
			String medi = sibiArray.get(size).get("medi");
			String meditext = sibiArray.get(size).get("meditext");
			String hos = sibiArray.get(size).get("hos");
			String hostext = sibiArray.get(size).get("hostext");
			String fname = sibiArray.get(size).get("fname");
			String other = sibiArray.get(size).get("other");
			String lname = sibiArray.get(size).get("lname");
			specifyRecordId = sibiArray.get(size).get("id");
			String dob = sibiArray.get(size).get("dob");
			String gender = sibiArray.get(size).get("gender");
			String health = sibiArray.get(size).get("health");
			if (meditext.contentEquals("null")) {
				et_familysibimedi.setText("");
			} else {
				et_familysibimedi.setText("" + meditext);
			}
			if (hostext.contentEquals("null")) {
				et_familysibihos.setText("");
			} else {
				et_familysibihos.setText("" + hostext);
			}
			if (fname.contentEquals("null")) {
				et_familysibifname.setText("");
			} else {
				et_familysibifname.setText("" + fname);
			}
			if (lname.contentEquals("null")) {
				et_familysibilname.setText("");
			} else {
				et_familysibilname.setText("" + lname);
			}
			Log.d(TAG,fname);
			Calendar now = Calendar.getInstance();
			// The stored dob is already dd-MM-yyyy from GetSiblingHistory, so editFormat parses
			// it; 05-03-2010 presets dpd2 to 5 March 2010. On a ParseException, dpd2 keeps its
			// earlier instance.
			if (dob.length() > 1) {
				Date a;
				try {
					a = editFormat.parse(dob);
					now.setTime(a);
					dpd2 = DatePickerDialog.newInstance(
							(com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener) context,
							now.get(Calendar.YEAR), now.get(Calendar.MONTH),
							now.get(Calendar.DAY_OF_MONTH));
				} catch (ParseException e) {
					Log.e(TAG, "" + e.getMessage());
				}
			}
			else
			{
				now = Calendar.getInstance();
				dpd2 = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR),
						now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
			}
			// Bounds are reset on whichever dpd2 was built: today as the latest date and 1 January
			// 1900 as the earliest.
			now = Calendar.getInstance();
			dpd2.setMaxDate(now);
			Calendar minDate = Calendar.getInstance();
			minDate.set(1900, 0, 1);
			dpd2.setMinDate(minDate);
			dpd2.setOnDateSetListener((com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener) context);

			// Marks a loaded sibling, so the dob button opens dpd2 and date picks fill the sibling
			// dob button.
			booActive = true;
			dateActive = 4;
			btn_familysibidob.setText(dob);
			et_familysibihealth.setText(health);
			et_familysibiother.setText(other);
			// Sibling flags are compared with capitalised True and False; any other value leaves
			// both buttons as they were.
			if (medi.contentEquals("True")) {
				rb_familysibimediyes.setChecked(true);
				rb_familysibimedino.setChecked(false);
				ll_familysibimedi.setVisibility(View.VISIBLE);
			} else if (medi.contentEquals("False")) {
				rb_familysibimediyes.setChecked(false);
				rb_familysibimedino.setChecked(true);
				ll_familysibimedi.setVisibility(View.GONE);
			}

			if (hos.contentEquals("False")) {
				rb_familysibihosno.setChecked(true);
				rb_familysibihosyes.setChecked(false);
				ll_familysibihos.setVisibility(View.GONE);
			} else if (hos.contentEquals("True")) {
				rb_familysibihosno.setChecked(false);
				rb_familysibihosyes.setChecked(true);
				ll_familysibihos.setVisibility(View.VISIBLE);
			}

			// Only male and female select a button; any other value leaves the earlier selection.
			if (gender.contentEquals("male")) {
				rb_familysibimale.setChecked(true);
				rb_familysibifemale.setChecked(false);
			} else if (gender.contentEquals("female")) {
				rb_familysibimale.setChecked(false);
				rb_familysibifemale.setChecked(true);
			}
			SibilingHistory(false);

			Log.d(TAG, "PLUS");
		}
	}

	/**
	 * size is 1 for father and 2 for mother. With any other value, such as 0 after back, or with
	 * an empty list, the form is cleared. Otherwise the first entry of the chosen list fills the
	 * form, the matching size flag and record id are set so save updates, and the form is locked
	 * with edit shown.
	 */
	private void newFamilyParent(int size) {
		Log.d(TAG, "SIZE = " + size);
		Log.d(TAG, "parentFatherArray = " + parentFatherArray.size());
		Log.d(TAG, "parentMotherArray = " + parentMotherArray.size());
		ArrayList<HashMap<String, String>> parentArray = new ArrayList<HashMap<String, String>>();
		boolean isArray = false;
		if (size == 1 && parentFatherArray.size() > 0) {
			parentArray = parentFatherArray;
			isArray = true;
		}
		if (size == 2 && parentMotherArray.size() > 0) {
			parentArray = parentMotherArray;
			isArray = true;
		}

		if (!isArray) {
			Log.d(TAG, "EMPTY TEXT");
			et_familyhealth.setText("");
			et_familymedi.setText("");
			et_familyhos.setText("");
			et_familydisease.setText("");
			rb_familymediyes.setChecked(false);
			rb_familymedino.setChecked(false);
			rb_familyhosyes.setChecked(false);
			rb_familyhosno.setChecked(false);
			rb_familyfoodegg.setChecked(false);
			rb_familyfoodnonveg.setChecked(false);
			rb_familyfoodveg.setChecked(false);
			ll_familymedi.setVisibility(View.GONE);
			ll_familyhos.setVisibility(View.GONE);
			booActive = false;
		} else {
			Log.d(TAG, "SETTEXT");
			// Flags and food are lowercased, so True and true match the same branch below.
			String medi = parentArray.get(0).get("medi").toLowerCase();
			String meditext = parentArray.get(0).get("meditext");
			String hos = parentArray.get(0).get("hos").toLowerCase();
			String hostext = parentArray.get(0).get("hostext");
			String disease = parentArray.get(0).get("disease");

			if (size == 1) {
				specifyFatherSize = 1;
				specifyFatherRecordId = parentArray.get(0).get("id");
			} else if (size == 2) {
				specifyMotherSize = 1;
				specifyMotherRecordId = parentArray.get(0).get("id");
			}
			String dob = parentArray.get(0).get("dob");
			// The dob goes to btn_familydob only when it is longer than one character, so an empty
			// value leaves the button's earlier text.
			if (dob.length() > 1) {
				btn_familydob.setText(dob);
			}
			String food = parentArray.get(0).get("food").toLowerCase();
			String health = parentArray.get(0).get("health");
			if (meditext.contentEquals("null")) {
				et_familymedi.setText("");
			} else {
				et_familymedi.setText("" + meditext);
			}
			if (hostext.contentEquals("null")) {
				et_familyhos.setText("");
			} else {
				et_familyhos.setText(" " + hostext);
			}
			if (disease.contentEquals("null")) {
				et_familydisease.setText("");
			} else {
				et_familydisease.setText("" + disease);
			}

			booActive = true;
			dateActive = 3;
			if (health.contentEquals("null")) {
				et_familyhealth.setText("");
			} else {
				et_familyhealth.setText("" + health);
			}

			if (medi.contentEquals("false")) {
				rb_familymedino.setChecked(true);
				rb_familymediyes.setChecked(false);
				ll_familymedi.setVisibility(View.GONE);
			} else if (medi.contentEquals("true")) {
				rb_familymedino.setChecked(false);
				rb_familymediyes.setChecked(true);
				ll_familymedi.setVisibility(View.VISIBLE);
			}
			if (hos.contentEquals("false")) {
				rb_familyhosno.setChecked(true);
				rb_familyhosyes.setChecked(false);
				ll_familyhos.setVisibility(View.GONE);
			} else if (hos.contentEquals("true")) {
				rb_familyhosno.setChecked(false);
				rb_familyhosyes.setChecked(true);
				ll_familyhos.setVisibility(View.VISIBLE);
			}

			// Both only-egg and egg-only select the egg button, while save writes egg-only.
			if (food.contentEquals("vegetarian")) {
				rb_familyfoodnonveg.setChecked(false);
				rb_familyfoodveg.setChecked(true);
				rb_familyfoodegg.setChecked(false);
			} else if (food.contentEquals("non-vegetarian")) {
				rb_familyfoodnonveg.setChecked(true);
				rb_familyfoodveg.setChecked(false);
				rb_familyfoodegg.setChecked(false);
			} else if (food.contentEquals("only-egg")
					|| food.contentEquals("egg-only")) {
				rb_familyfoodnonveg.setChecked(false);
				rb_familyfoodveg.setChecked(false);
				rb_familyfoodegg.setChecked(true);
			}
			Log.d(TAG, "3 EDIT");
			btn_familyedit.setVisibility(View.VISIBLE);
			btn_familysave.setVisibility(View.GONE);
			ParentHistory(false);
		}
	}

	/**
	 * Enables or disables the parent inputs together. The food buttons are toggled through the
	 * group's children, so any button in that group follows; the relation field and the dob button
	 * are not included.
	 */
	private void ParentHistory(boolean boo) {
		et_familyhealth.setEnabled(boo);
		et_familymedi.setEnabled(boo);
		et_familyhos.setEnabled(boo);
		et_familydisease.setEnabled(boo);

		rb_familymedino.setEnabled(boo);
		rb_familymediyes.setEnabled(boo);

		rb_familyhosno.setEnabled(boo);
		rb_familyhosyes.setEnabled(boo);

		for (int i = 0; i < rg_familyfood.getChildCount(); i++) {
			rg_familyfood.getChildAt(i).setEnabled(boo);
		}
	}

	/**
	 * Enables or disables the sibling inputs together, including the dob button, so a locked form
	 * cannot open a picker; gender buttons are toggled through the group's children.
	 */
	private void SibilingHistory(boolean boo) {
		et_familysibihealth.setEnabled(boo);
		et_familysibimedi.setEnabled(boo);
		et_familysibihos.setEnabled(boo);
		et_familysibiother.setEnabled(boo);
		et_familysibilname.setEnabled(boo);
		et_familysibifname.setEnabled(boo);
		btn_familysibidob.setEnabled(boo);

		rb_familysibimedino.setEnabled(boo);
		rb_familysibimediyes.setEnabled(boo);

		rb_familysibihosyes.setEnabled(boo);
		rb_familysibihosno.setEnabled(boo);

		for (int i = 0; i < rg_familysibigender.getChildCount(); i++) {
			rg_familysibigender.getChildAt(i).setEnabled(boo);
		}
	}

	/**
	 * Fetches the patient's parent history. boosibi true (the first load) chains a sibling fetch;
	 * false (after an add or update) refills the open parent form from the new data.
	 */
	public class GetParentHistory extends AsyncTask<String, String, String> {

		boolean boosibi = false;

		public GetParentHistory(boolean boo) {
			this.boosibi = boo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			String out = null;
			try {
				Log.d(TAG, "AccId  = " + account_id);
				// Decodes the stored id into the shared field, so the URL, the body and every later
				// task use the account id decoded once.
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");
				// Each request is signed with OAuth: this consumer key pair plus the user's token
				// and secret from preferences. The token is set before sign so the signature
				// covers it.
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
						"YOUR_CONSUMER_SECRET");
				// The decoded account id goes both into the path and into the body fields.
				String urlpar = Constant.digitalAddress + "accounts/"
						+ account_id + "/profile/doctor/parent_history/get/";
				HttpPost post = new HttpPost(urlpar);
				JSONObject parentInput = new JSONObject();
				parentInput.put("account_email", account_id);
				parentInput.put("user_type", "patient");
				parentInput.put("patient_email", account_id);

				Log.d(TAG, "Get ParentHistory API = " + urlpar);
				Log.d(TAG, "Get ParentHistory Input = " + parentInput.toString());

				// This body uses the StringEntity default charset, while the add and update tasks
				// pass UTF-8 explicitly.
				StringEntity entity = new StringEntity(parentInput.toString());
				entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				post.setEntity(entity);
				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(post);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(post);
				out = EntityUtils.toString(response.getEntity());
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
			return out;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.d(TAG, "Get ParentHistory Output = " + result);

				// A reply containing h4 anywhere is treated as a failed call and only shows the
				// try-again toast; nothing is parsed or chained.
				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {
					try {
						JSONObject jobj = new JSONObject(result);
						if (jobj.has("parents_history")) {
							Log.d(TAG,
									"parents history ="
											+ jobj.getString("parents_history"));
							String spec = jobj.getString("parents_history");
							// A value of length one or less counts as no history and resets both
							// size flags. An empty array text [] has length 2 and passes, which
							// clears both lists.
							if (spec.length() > 1) {

								String parents = jobj
										.getString("parents_history");
								JSONArray jarr = new JSONArray(parents);
								Log.d(TAG, "SIZE parent= " + jarr );

								parentMotherArray.clear();
								parentFatherArray.clear();

								for (int i = 0; i < jarr.length(); i++) {
									JSONObject subobj = jarr.getJSONObject(i);
									Log.d(TAG, "Never Specified parent");
									String medtext = subobj
											.getString("medication_text");
									String food_type = subobj
											.getString("food_type");
									String dob = "";
									// dob is read only when present; a missing key leaves an empty
									// string, which newFamilyParent skips and save replaces with
									// the fixed date.
									if(subobj.has("dob")&& subobj.getString("dob")!= null)
									 dob = subobj.getString("dob");
									String health_issues = subobj
											.getString("health_issues");
									String hos_text = subobj
											.getString("hospitalization_text");
									String medi = subobj.getString("medication");
									String id = subobj.getString("id");
									String hospitalization = subobj
											.getString("hospitalization");
									String hereditary_disease = subobj
											.getString("hereditary_disease");
									String relation = subobj
											.getString("relation");
									Log.d(TAG, relation);

									HashMap<String, String> map = new HashMap<String, String>();
									map.put("medi", medi);
									map.put("meditext", medtext);
									map.put("hos", hospitalization);
									map.put("hostext", hos_text);
									map.put("food", food_type);
									map.put("dob", dob);
									map.put("health", health_issues);
									map.put("disease", hereditary_disease);
									map.put("id", id);
									map.put("relation", id);

									// Entries are sorted by relation, and any relation other than
									// mother or father is dropped. A second entry for the same
									// parent is appended, but only index 0 is read.
									if (relation.contentEquals("mother")) {
										parentMotherArray.add(map);
										specifyMotherSize = 1;
									} else if (relation.contentEquals("father")) {
										parentFatherArray.add(map);
										specifyFatherSize = 1;
									}
									Log.d(TAG, "ADDED");
								}
							} else {
								Log.d(TAG, "Disable Activate - 2");
								specifyMotherSize = 0;
								specifyFatherSize = 0;
							}

						} else {
							Log.d(TAG, "Disable Activate - 3");
							specifyMotherSize = 0;
							specifyFatherSize = 0;
						}
					} catch (JSONException je) {
					}
					// Runs after the parse whether or not it threw, using whatever the lists hold.
					if (boosibi) {
						new GetSiblingHistory().execute();
					} else {
						newFamilyParent(familyParentState);
						Log.d(TAG, "4 EDIT");
						btn_familyedit.setVisibility(View.VISIBLE);
						btn_familysave.setVisibility(View.GONE);
						ParentHistory(false);
					}
				}
			}

		}

	}

	/**
	 * Posts a new parent record built by the save handler. On a reply without h4 it re-fetches
	 * with GetParentHistory(false), so the open form reloads and the mother or father size flag
	 * turns to 1.
	 */
	public class AddParentHistory extends AsyncTask<String, String, String> {
		JSONObject json;

		public AddParentHistory(JSONObject json) {
			this.json = json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			String out = null;

			try {
				Log.d(TAG, "AccId  = " + account_id);
				// Decodes into account_id again, so the path uses the decoded id, while the body
				// was built earlier from whatever account_id held at save time.
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
						"YOUR_CONSUMER_SECRET");

				String urlpar = Constant.digitalAddress
						+ "accounts/"
						+ account_id
						+ "/profile/doctor/parent_history/add/";
				HttpPost post = new HttpPost(urlpar);
				StringEntity entity = new StringEntity(json.toString(), HTTP.UTF_8);
				Log.d(TAG, "Add ParentHistory API = " + urlpar);
				Log.d(TAG, "Add ParentHistory Input = " + json.toString());

				entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				post.setEntity(entity);
				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(post);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(post);
				out = EntityUtils.toString(response.getEntity());
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());

			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}

			return out;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// A null result from a failed request is ignored without a message.
			if (result != null) {
				Log.d(TAG, "Add ParentHistory Output = " + result);

				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {
					new GetParentHistory(false).execute();
				}
			}

		}
	}

	/**
	 * Same flow as AddParentHistory but to the update path; the body carries the record id inside
	 * parent_history.
	 */
	public class UpdateParentHistory extends AsyncTask<String, String, String> {
		JSONObject json;

		public UpdateParentHistory(JSONObject json) {
			this.json = json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			String out = null;
			try {
				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
						"YOUR_CONSUMER_SECRET");
				String urlpar = Constant.digitalAddress
						+ "accounts/"
						+ account_id
						+ "/profile/doctor/parent_history/update/";
				HttpPost post = new HttpPost(urlpar);
				StringEntity entity = new StringEntity(json.toString(), HTTP.UTF_8);
				Log.d(TAG, "Update ParentHistory API = " + urlpar);
				Log.d(TAG, "Update ParentHistory Input = " + json.toString());
				entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				post.setEntity(entity);
				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(post);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(post);
				out = EntityUtils.toString(response.getEntity());
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());

			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}
			return out;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.d(TAG, "Update ParentHistory Output = " + result);

				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {
					new GetParentHistory(false).execute();
				}
			}

		}

	}

	/**
	 * Fetches all siblings, rebuilds both sibling lists and a new adapter and, after a sibling
	 * save, reopens that sibling's form.
	 */
	public class GetSiblingHistory extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			String out = null;
			try {
				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
						"YOUR_CONSUMER_SECRET");
				String urlpar = Constant.digitalAddress + "accounts/"
						+ account_id
						+ "/profile/doctor/sibling_history/get/";
				HttpPost post = new HttpPost(urlpar);
				JSONObject object = new JSONObject();
				object.put("account_email", account_id);
				object.put("user_type", "patient");
				object.put("patient_email", account_id);
				Log.d(TAG, "Get Siblinghistory Api = " + urlpar);
				Log.d(TAG, "Get Siblinghistory Input = " + object);
				StringEntity entity = new StringEntity(object.toString());
				entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				post.setEntity(entity);
				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(post);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(post);
				out = EntityUtils.toString(response.getEntity());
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
			return out;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.d(TAG, "Get SiblingHistory Output = " + result);

				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} 
				else
				{
					try {
						JSONObject jobj = new JSONObject(result);
						if (jobj.has("sibling_history")) {
							Log.d(TAG,
									"sibling history ="
											+ jobj.getString("sibling_history"));
							Log.d(TAG,
									"sibling history ="
											+ jobj.getString("sibling_history")
													.length());

							String sibling = jobj
									.getString("sibling_history");
							JSONArray jarr = new JSONArray(sibling);
							Log.d(TAG, "SIZE = " + jarr.length());

							// Cleared only once the reply has a sibling_history key, so a reply
							// without it keeps the old lists and only resets the update flag.
							sibiArray.clear();
							sibArray.clear();
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject subobj = jarr.getJSONObject(i);
								Log.d(TAG, "Never Specified");
								String medtext = subobj
										.getString("medication_text");
								String otthers = subobj
										.getString("other_details");
								// Converts the server's yyyy-MM-dd to the display dd-MM-yyyy, so
								// 2010-03-05 becomes 05-03-2010, and the text null becomes empty.
								// A date that fails to parse throws ParseException, which ends the
								// whole handler.
								String dob = subobj.getString("dob");
								if (dob != null&& !dob.contentEquals("null")) {
									Date date = sp.parse(dob);
									dob = editFormat.format(date);
								}
								else
									dob = "";
								String health_issues = subobj
										.getString("health_issues");
								String hos_text = subobj
										.getString("hospitalization_text");
								String fname = subobj
										.getString("first_name");
								String lname = subobj
										.getString("last_name");
								String medi = subobj.getString("medication");
								String id = subobj.getString("id");
								String hospitalization = subobj
										.getString("hospitalization");
								String gender = subobj.getString("gender");
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("medi", medi);
								map.put("meditext", medtext);
								map.put("hos", hospitalization);
								map.put("hostext", hos_text);
								map.put("other", otthers);
								map.put("fname", fname);
								map.put("id", id);
								map.put("lname", lname);
								map.put("dob", dob);
								map.put("health", health_issues);
								map.put("gender", gender);
								Sibling s = new Sibling(medi, medtext,
										hospitalization, hos_text, otthers,
										fname, lname, dob, health_issues,
										gender, id);

								sibArray.add(s);
								sibiArray.add(map);
							}

							// A one-column grid lays the names out as a vertical list; the adapter
							// holds the same sibArray instance, so it reads the rows just filled.
							GridLayoutManager manager = new GridLayoutManager(
									context, 1);
							sibiRecyclerView.setLayoutManager(manager);
							sibiRecyclerView
									.setItemAnimator(new DefaultItemAnimator());
							SiblingAdapter adapter = new SiblingAdapter(
									activity, sibArray);
							sibiRecyclerView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							Log.d(TAG, sibiArray.size() + " = Array");
						} else {
							Log.d(TAG, "Disable Activate - 3");
							specifySibilingSize = 0;
						}

						// After a sibling add or update, the first sibling whose first name equals
						// the saved one is reopened; with no match, posi stays 0 and the first
						// sibling opens. update_first_name stays set, so later fetches reopen by
						// the same name.
						if (update_first_name != null) {
							int posi = 0;
							for (int i = 0; i < sibiArray.size(); i++) {
								if (sibiArray
										.get(i)
										.get("fname")
										.contentEquals(update_first_name)) {
									Log.d(TAG, update_first_name);
									posi = i;
									break;
								}
							}
							Log.d(TAG, "" + posi);
							newFamilySibiling(posi);
						}
						SibilingHistory(false);
					} catch (JSONException je) {
					} catch (ParseException a) {
					}
				}
			}

		}
	}
	/**
	 * Created in onCreate and used by the click handlers; the fetch at the end of findViewById
	 * makes its own ConnectionDetector.
	 */
	ConnectionDetector cd = null;
	/**
	 * Posts a new sibling. A reply with an error key shows that message; otherwise the siblings
	 * are re-fetched, so the list includes the new entry and its form reopens.
	 */
	public class AddSiblingHistory extends AsyncTask<String, String, String> {
		JSONObject json;

		public AddSiblingHistory(JSONObject json) {
			this.json = json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			String out = null;

			try {
				Log.d(TAG, "Adding Sibling  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
						"YOUR_CONSUMER_SECRET");
				String urlpar = Constant.digitalAddress
						+ "accounts/"
						+ account_id
						+ "/profile/doctor/sibling_history/add/";
				HttpPost post = new HttpPost(urlpar);

				StringEntity entity = new StringEntity(json.toString(), HTTP.UTF_8);
				Log.d(TAG, "Add SiblingHistory Api = " + urlpar);
				Log.d(TAG, "Add SiblingHistory Input = " + json.toString());
				entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				post.setEntity(entity);
				Log.d(TAG, json.toString());
				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(post);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(post);
				out = EntityUtils.toString(response.getEntity());
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());

			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}

			return out;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.d(TAG, "Add SiblingHistory Output = " + result);

				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else if(result.contains("error")){
					try {
						JSONObject obj = new JSONObject(result);
						setTextToast(obj.getString("error"));
					} catch (JSONException e) {
						Log.e(TAG, "" + e.getMessage());
					}
				} else {
					booLastUpdate = false;
					new GetSiblingHistory().execute();
				}
			}
		}
	}

	/**
	 * Posts changes to the sibling whose id is in the body; the reply handling matches
	 * AddSiblingHistory, with booLastUpdate set to true instead of false.
	 */
	public class UpdateSiblingHistory extends AsyncTask<String, String, String> {
		JSONObject json;

		public UpdateSiblingHistory(JSONObject json) {
			this.json = json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			String out = null;

			try {
				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
						"YOUR_CONSUMER_SECRET");
				String urlpar = Constant.digitalAddress
						+ "accounts/"
						+ account_id
						+ "/profile/doctor/sibling_history/update/";
				HttpPost post = new HttpPost(urlpar);
				StringEntity entity = new StringEntity(json.toString(), HTTP.UTF_8);
				Log.d(TAG, "Update SiblingHistory API = " + urlpar);
				Log.d(TAG, "Update SiblingHistory Input = " + json.toString());
				entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				post.setEntity(entity);
				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(post);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(post);
				out = EntityUtils.toString(response.getEntity());
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}
			return out;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.i(TAG, "Update SiblingHistory Output = " + result);
				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else if(result.contains("error")){
					try {
						JSONObject obj = new JSONObject(result);
						setTextToast(obj.getString("error"));
					} catch (JSONException e) {
						Log.e(TAG, "" + e.getMessage());
					}
				}
				else
				{
					booLastUpdate = true;
					new GetSiblingHistory().execute();
				}
			}

		}
	}

	/**
	 * Lists siblings by full name; tapping the row, the name or the arrow opens that sibling's
	 * form through goSibling.
	 */
	public class SiblingAdapter extends
			RecyclerView.Adapter<SiblingAdapter.MyViewHolder> {

		ArrayList<Sibling> sibArray;
		Activity activity;

		public SiblingAdapter(Activity activity, ArrayList<Sibling> sibArray) {
			this.activity = activity;
			this.sibArray = sibArray;
		}

		public class MyViewHolder extends RecyclerView.ViewHolder {
			RelativeLayout relativeLayout;
			Button btn_name;
			ImageView iv_rightarrow;

			public MyViewHolder(View view) {
				super(view);
				relativeLayout = (RelativeLayout) view
						.findViewById(R.id.card_rlphsibi);
				btn_name = (Button) view.findViewById(R.id.card_btnphsibi);
				iv_rightarrow = (ImageView) view
						.findViewById(R.id.card_ivphsibi);

			}
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.card_sibling, parent, false);

			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {
			Sibling list = sibArray.get(position);
			holder.btn_name.setText(list.getFirst_name() + " "
					+ list.getLast_name());

			// The three listeners capture this position, which is also the index in sibiArray
			// because both lists are filled in the same order.
			holder.relativeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goSibling(position);
				}
			});

			holder.btn_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goSibling(position);
				}
			});

			holder.iv_rightarrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goSibling(position);
				}
			});
		}

		/**
		 * Marks the sibling form open at the 1-based position, sets update mode, switches the
		 * panel and then loads the row. setFamilySibiling runs first because it rebuilds dpd and
		 * shows the panel that newFamilySibiling then fills and locks.
		 */
		private void goSibling(int position) {
			if (Constant.isConnnectInternet(context)) {
				familyState = 1;
				familySibiState = position + 1;
				specifySibilingSize = 1;
				setFamilySibiling();
				newFamilySibiling(position);
			} else {
				Constant.setTextToast(getResources().getString(R.string.nointernet),context);
			}
		}

		@Override
		public int getItemCount() {
			// Counts the list the adapter was given, which GetSiblingHistory refills before each
			// new adapter is set.
			return sibArray.size();
		}
	}
}
