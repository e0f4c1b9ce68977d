/*
 * Shows and edits one antenatal health record for the signed-in account. onCreate reads the
 * account id and OAuth token pair from the "datefun" preferences and binds the views with every
 * input locked. It then starts GetAntenatal, which posts a signed JSON request, fills four
 * yes/no/don't-know radio sets and two text fields, and records in specifyGetSize whether a record
 * exists. Edit unlocks the inputs; Save turns the choices into strings and starts AddAntenatal
 * when no record was loaded, or UpdateAntenatal otherwise, and both reload through GetAntenatal on
 * success. The three tasks share the account, token and record-id fields, read them on a
 * background thread and touch views only in onPostExecute.
 */
package com.lorverio.babycare.Profile;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.MyRadioGroup;

import java.io.IOException;
import java.net.URLDecoder;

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

public class AntenatalActvity extends Activity
{
	/**
	 * Set to this activity in onCreate; the button handlers and setTextToast pass it where a
	 * Context is needed, since inside an anonymous listener plain this is the listener.
	 */
	Context context;
	Button btn_anteClose,btn_anteEdit,btn_anteSave;
	MyRadioGroup rg_anteHypo,rg_anteFIFS,rg_anteInfection,rg_anteDiabetes,rg_anteHypo1,rg_anteFIFS1,rg_anteInfection1,rg_anteDiabetes1;
	RadioButton rb_anteDiabetesNo,rb_anteDiabetesYes,rb_anteDiabetesKnow,rb_anteDiabeteEmpty;
	RadioButton rb_anteHypoNo,rb_anteHypoYes,rb_anteHypoKnow,rb_anteHypoEmpty;
	RadioButton rb_anteFIFSNo,rb_anteFIFSYes,rb_anteFIFSKnow,rb_anteFIFSEmpty;
	RadioButton rb_anteInfectionNo,rb_anteInfectionYes,rb_anteInfectionKnow,rb_anteInfectionEmpty;
	EditText et_anteCheckup,et_anteDelivery;
	ViewFlipper viewFlipper;
	private FirebaseAnalytics firebaseAnalytics;

	/**
	 * Filled once in onCreate from preferences. Each is built as "" + value, so a missing key
	 * becomes the four-character text "null" rather than a Java null, and the tasks send that text
	 * as it is.
	 */
	String token=null,token_secret=null,account_id=null,specifyRecordId=null;
	/**
	 * Set to 1 when GetAntenatal finds a non-empty record and to 0 otherwise; the Save handler
	 * reads it to pick the add or update task, so a save made while it still holds its initial 0
	 * goes to add.
	 */
	int specifyGetSize = 0;
	String TAG = "Result";

	/**
	 * Ends with RESULT_OK (-1), the same result the close button gives, whether or not anything
	 * was saved.
	 */
	@Override
	public void onBackPressed() { setResult(-1);finish(); }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_antenatal);
		cd = new ConnectionDetector(getApplicationContext());

		Constant.addScreenView(AntenatalActvity.this,FirebaseAnalytics.getInstance(this),"Antenatal Screen");

		context = AntenatalActvity.this;
		// Stores the preferences in the shared static Constant.datee, so code elsewhere that reads
		// that field sees this preferences file afterwards.
		Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
		account_id = "" + Constant.datee.getString("accountId",null);
		token = "" + Constant.datee.getString("token",null);
		token_secret = "" + Constant.datee.getString("tokenSecret",null);
		Log.d(TAG,"account_id - "+account_id);

		// Must follow setContentView, because it looks up every view in the inflated layout and
		// then starts the first load.
		findViewById();
	}

	ConnectionDetector cd=null;

	/**
	 * Binds every widget, locks the form, fires the first GetAntenatal and wires the three
	 * buttons. The lock runs before the load, so the fields the load will overwrite can't be
	 * edited first.
	 */
	private void findViewById()
	{
		viewFlipper = (ViewFlipper) findViewById(R.id.antenatal_vf);
		btn_anteClose = (Button) findViewById(R.id.bp_antenatalclose);
		btn_anteEdit = (Button) findViewById(R.id.bp_antenataledit);
		btn_anteSave = (Button) findViewById(R.id.bp_antenatalsave);
		rg_anteHypo = (MyRadioGroup) findViewById(R.id.bp_radiohypothy);
		rg_anteFIFS = (MyRadioGroup) findViewById(R.id.bp_fits);
		rg_anteInfection = (MyRadioGroup) findViewById(R.id.bp_urinary);
		rg_anteDiabetes = (MyRadioGroup) findViewById(R.id.bp_radiodiabetes);
		rg_anteHypo1 = (MyRadioGroup) findViewById(R.id.bp_radiohypothy1);
		rg_anteFIFS1 = (MyRadioGroup) findViewById(R.id.bp_fits1);
		rg_anteInfection1 = (MyRadioGroup) findViewById(R.id.bp_urinary1);
		rg_anteDiabetes1 = (MyRadioGroup) findViewById(R.id.bp_radiodiabetes1);
		et_anteDelivery = (EditText) findViewById(R.id.bp_antenataldelivery);
		et_anteCheckup = (EditText) findViewById(R.id.bp_antenatalcheckup);

		rb_anteDiabetesNo = (RadioButton) findViewById(R.id.bp_diabetesno);
		rb_anteDiabetesYes = (RadioButton) findViewById(R.id.bp_diabetesyes);
		rb_anteDiabetesKnow = (RadioButton) findViewById(R.id.bp_diabetesknow);
		rb_anteDiabeteEmpty = (RadioButton)findViewById(R.id.bp_diabetesempty);

		rb_anteHypoNo = (RadioButton) findViewById(R.id.bp_hypono);
		rb_anteHypoYes = (RadioButton) findViewById(R.id.bp_hypoyes);
		rb_anteHypoKnow = (RadioButton) findViewById(R.id.bp_hypoknow);
		rb_anteHypoEmpty = (RadioButton)findViewById(R.id.bp_hypoempty);

		rb_anteFIFSNo = (RadioButton) findViewById(R.id.bp_fitsno);
		rb_anteFIFSYes = (RadioButton) findViewById(R.id.bp_fitsyes);
		rb_anteFIFSKnow = (RadioButton) findViewById(R.id.bp_fitsknow);
		rb_anteFIFSEmpty = (RadioButton) findViewById(R.id.bp_fitsempty);

		rb_anteInfectionNo = (RadioButton) findViewById(R.id.bp_urinaryno);
		rb_anteInfectionYes = (RadioButton) findViewById(R.id.bp_urinaryyes);
		rb_anteInfectionKnow = (RadioButton) findViewById(R.id.bp_urinaryknow);
		rb_anteInfectionEmpty = (RadioButton)findViewById(R.id.bp_urinaryempty);

		// Only the diabetes Yes and No buttons hide the soft keyboard on click; the other radio
		// buttons leave it showing.
		rb_anteDiabetesNo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Constant.hideSoftKeyboard(AntenatalActvity.this,v);
			}
		});

		rb_anteDiabetesYes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Constant.hideSoftKeyboard(AntenatalActvity.this,v);
			}
		});

		// Inputs stay disabled until the user presses Edit; GetAntenatal's success path disables
		// them again after each reload.
		DisableAllAntenatal();

		new GetAntenatal().execute();

		btn_anteClose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				setResult(-1);
				finish();
			}
		});

		btn_anteEdit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// Edit is allowed only with a connection; without one the form stays locked and a
				// no-internet toast shows.
				if ((Constant.isConnnectInternet(getApplicationContext())))
				{
					EnableAllAntenatal();
					// Swaps Edit for Save; GetAntenatal's success path swaps them back after a
					// reload.
					btn_anteEdit.setVisibility(View.GONE);
					btn_anteSave.setVisibility(View.VISIBLE);
				} else {
					Constant.setTextToast(getResources().getString(R.string.nointernet), context);
				}
			}});

		btn_anteSave.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// The connection is checked again at save time; without one nothing is sent, and
				// the form stays editable with Save still shown.
				if ((Constant.isConnnectInternet(getApplicationContext())))
				{
				// Yes and No map to "true" and "false", and don't-know maps to "dontknow". The empty
				// button sends "", and a "" value read back selects the empty button.
				String antenatalDiabetes = "";
				if (rb_anteDiabetesYes.isChecked()) {
					antenatalDiabetes = "true";
				} else if (rb_anteDiabetesNo.isChecked()) {
					antenatalDiabetes = "false";
				} else if (rb_anteDiabetesKnow.isChecked()) {
					antenatalDiabetes = "dontknow";
				}

				String antenatalHypo = "";
				if (rb_anteHypoYes.isChecked()) {
					antenatalHypo = "true";
				} else if (rb_anteHypoNo.isChecked()) {
					antenatalHypo = "false";
				} else if (rb_anteHypoKnow.isChecked()) {
					antenatalHypo = "dontknow";
				}

				String antenatalFIFS = "";
				if (rb_anteFIFSYes.isChecked()) {
					antenatalFIFS = "true";
				} else if (rb_anteFIFSNo.isChecked()) {
					antenatalFIFS = "false";
				} else if (rb_anteFIFSKnow.isChecked()) {
					antenatalFIFS = "dontknow";
				}

				String antenatalUrinary = "";
				if (rb_anteInfectionYes.isChecked()) {
					antenatalUrinary = "true";
				} else if (rb_anteInfectionNo.isChecked()) {
					antenatalUrinary = "false";
				} else if (rb_anteInfectionKnow.isChecked()) {
					antenatalUrinary = "dontknow";
				}

				String deliveryanteStr = et_anteDelivery.getText().toString().trim();
				String checkupanteStr = et_anteCheckup.getText().toString().trim();
				// A blank field is sent as a single space. For example, input of three spaces
				// trims to "" and goes out as " ". The radio strings, by contrast, may go out as
				// "".
				if (deliveryanteStr.length() == 0){ deliveryanteStr = " "; }
				if (checkupanteStr.length() == 0){ checkupanteStr = " "; }

				Log.d(TAG,"ANTENATAL = "+checkupanteStr+" Dellivery = "+deliveryanteStr);

					// Zero means the last load found no record, or no load has finished yet, so a
					// new record is created. AddAntenatal's reload then sets the flag to 1, and
					// later saves update.
					if (specifyGetSize == 0)
					{
					Log.d(TAG,"ADD ANTENATAL");
						// Arguments follow the constructor order check, delivery, diabetes, hypo,
						// fits, infection, which differs from the order the strings were built in;
						// swapping two would send values under the wrong JSON keys.
						new AddAntenatal(checkupanteStr,deliveryanteStr,antenatalDiabetes,antenatalHypo,antenatalFIFS,antenatalUrinary).execute();
					}
					else
					{
					Log.d(TAG,"UPDATE ANTENATAL");
						new UpdateAntenatal(checkupanteStr,deliveryanteStr,antenatalDiabetes,antenatalHypo,antenatalFIFS,antenatalUrinary).execute();
					}
				}
				else
				{
					Constant.setTextToast(getResources().getString(R.string.nointernet), context);
				}
			}});
	}

	/**
	 * Unlocks both text fields and each child of all eight radio groups, so every radio button can
	 * be changed; order does not matter.
	 */
	private void EnableAllAntenatal()
	{
		et_anteDelivery.setEnabled(true);
		et_anteCheckup.setEnabled(true);
		for (int i = 0; i < rg_anteHypo.getChildCount(); i++)
		{ rg_anteHypo.getChildAt(i).setEnabled(true); }
		for (int i = 0; i < rg_anteHypo1.getChildCount(); i++)
		{ rg_anteHypo1.getChildAt(i).setEnabled(true); }
		for (int i = 0; i < rg_anteFIFS.getChildCount(); i++)
		{ rg_anteFIFS.getChildAt(i).setEnabled(true); }
		for (int i = 0; i < rg_anteFIFS1.getChildCount(); i++)
		{ rg_anteFIFS1.getChildAt(i).setEnabled(true); }
		for (int i = 0; i < rg_anteDiabetes1.getChildCount(); i++)
		{ rg_anteDiabetes1.getChildAt(i).setEnabled(true); }
		for (int i = 0; i < rg_anteDiabetes.getChildCount(); i++)
		{ rg_anteDiabetes.getChildAt(i).setEnabled(true); }
		for (int i = 0; i < rg_anteInfection1.getChildCount(); i++)
		{ rg_anteInfection1.getChildAt(i).setEnabled(true); }
		for (int i = 0; i < rg_anteInfection.getChildCount(); i++)
		{ rg_anteInfection.getChildAt(i).setEnabled(true); }
	}

	/**
	 * Disables the same ten inputs that EnableAllAntenatal enables. Enabled state is all that
	 * separates view mode from edit mode, because checked state and text are left as they are.
	 */
	private void DisableAllAntenatal()
	{
		et_anteDelivery.setEnabled(false);
		et_anteCheckup.setEnabled(false);
		for (int i = 0; i < rg_anteHypo.getChildCount(); i++)
		{ rg_anteHypo.getChildAt(i).setEnabled(false); }
		for (int i = 0; i < rg_anteHypo1.getChildCount(); i++)
		{ rg_anteHypo1.getChildAt(i).setEnabled(false); }
		for (int i = 0; i < rg_anteFIFS.getChildCount(); i++)
		{ rg_anteFIFS.getChildAt(i).setEnabled(false); }
		for (int i = 0; i < rg_anteFIFS1.getChildCount(); i++)
		{ rg_anteFIFS1.getChildAt(i).setEnabled(false); }
		for (int i = 0; i < rg_anteDiabetes.getChildCount(); i++)
		{ rg_anteDiabetes.getChildAt(i).setEnabled(false); }
		for (int i = 0; i < rg_anteDiabetes1.getChildCount(); i++)
		{ rg_anteDiabetes1.getChildAt(i).setEnabled(false); }
		for (int i = 0; i < rg_anteInfection.getChildCount(); i++)
		{ rg_anteInfection.getChildAt(i).setEnabled(false); }
		for (int i = 0; i < rg_anteInfection1.getChildCount(); i++)
		{ rg_anteInfection1.getChildAt(i).setEnabled(false); }
	}

	/**
	 * Shows text in the popup_toast layout, centred vertically. The task callbacks use this
	 * method, while the button handlers use Constant.setTextToast.
	 */
	private void setTextToast(String text)
	{
		LayoutInflater inflater = getLayoutInflater();
		View toastDesign = inflater.inflate(R.layout.popup_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

		TextView toastMessage = (TextView) toastDesign.findViewById(R.id.toast_content);
		toastMessage.setText(text);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(1000);
		toast.setView(toastDesign);
		toast.show();
	}

	// 1st Call - GET ALL Antenatal Record
	public class GetAntenatal extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{ super.onPreExecute(); }

		@Override
		protected String doInBackground(String... params)
		{
			try {
				// Decodes into a local copy, so the shared field keeps its stored form and every
				// task decodes it exactly once.
				String account_id = URLDecoder.decode(AntenatalActvity.this.account_id, "UTF-8");
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				// The decoded account id goes straight into the URL path, and it is also sent
				// twice in the body.
				HttpPost httppost = new HttpPost(Constant.digitalAddress + "accounts/" + account_id + "/profile/doctor/antenatal/get/");

				JSONObject antenatalget = new JSONObject();
				antenatalget.put("account_email", account_id);
				antenatalget.put("user_type", "patient");
				antenatalget.put("patient_email",account_id);

				Log.d(TAG,"Get Antenatal API = "+Constant.digitalAddress + "accounts/" + account_id + "/profile/doctor/antenatal/get/");
				Log.d(TAG,"Get Antenatal Input = "+antenatalget.toString());

				// Unlike the add and update tasks, this entity is built without an explicit
				// charset.
				StringEntity se = new StringEntity(antenatalget.toString());
				se.setContentType(new BasicHeader("Content-Type", "application/json"));
				httppost.setEntity(se);

				// Adds OAuth authorization built from the consumer pair and the token pair read in
				// onCreate; this happens after the entity is attached and before the request is
				// executed.
				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(httppost);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httppost);
				HttpEntity entity = httpResponse.getEntity();
				String result = EntityUtils.toString(entity);
				return result;

			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e1) {
				Log.e(TAG, "" + e1.getMessage());
			} catch (OAuthExpectationFailedException e1) {
				Log.e(TAG, "" + e1.getMessage());
			} catch (OAuthCommunicationException e1) {
				Log.e(TAG, "" + e1.getMessage());
			} catch (JSONException e1) {
				Log.e(TAG, ""+e1.getMessage());
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				Log.d(TAG, "Get Antenatal Output = "+result);
				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				}
				else
				{
					try
					{
						JSONObject jobject = new JSONObject(result);
						if (jobject.has("antenatal")) {
							Log.d(TAG, "Antenatal =" + jobject.getString("antenatal"));
							// getString gives the value's text form. An empty object "{}" (length
							// 2) passes this test and is then caught by the length() > 0 check,
							// while an empty string fails here; both paths set the flag to 0.
							if (jobject.getString("antenatal").length() > 1) {
								// The flag is set before getJSONObject. If the value is not an
								// object, that call throws and control jumps to the empty catch
								// below.
								specifyGetSize = 1;
								JSONObject antenatalDetails = jobject.getJSONObject("antenatal");
								if (antenatalDetails.length() > 0)
								{
									Log.d(TAG, "Never Specified");
									// Kept for UpdateAntenatal, which sends it back as the
									// record's id.
									specifyRecordId = antenatalDetails.getString("id");
									String abortionHypo = antenatalDetails.getString("hypo_thyroidism");
									// Lower-casing lets values such as "True" or "FALSE" match the
									// comparisons below.
									abortionHypo = abortionHypo.toLowerCase();

									String antenatalDiabetes = antenatalDetails.getString("diabetes");
									antenatalDiabetes = antenatalDiabetes.toLowerCase();

									String antenatalFIFS = antenatalDetails.getString("fits");
									antenatalFIFS = antenatalFIFS.toLowerCase();

									String antenatalUrinary = antenatalDetails.getString("urinary_infection");
									antenatalUrinary = antenatalUrinary.toLowerCase();

									String antenatalCheckup = antenatalDetails.getString("check_up");
									String antenatalDelivery = antenatalDetails.getString("delivery");

									// Each question sets all four of its buttons explicitly. Any
									// value other than false, true or dontknow, such as the text
									// "null" or an unexpected word, also checks the empty button.
									if (antenatalDiabetes.contentEquals("false")) {
										rb_anteDiabetesNo.setChecked(true); rb_anteDiabetesYes.setChecked(false); rb_anteDiabetesKnow.setChecked(false); rb_anteDiabeteEmpty.setChecked(false);
									} else if (antenatalDiabetes.contentEquals("true")) {
										rb_anteDiabetesNo.setChecked(false); rb_anteDiabetesYes.setChecked(true); rb_anteDiabetesKnow.setChecked(false); rb_anteDiabeteEmpty.setChecked(false);
									} else if (antenatalDiabetes.contentEquals("dontknow")) {
										rb_anteDiabetesNo.setChecked(false); rb_anteDiabetesYes.setChecked(false); rb_anteDiabetesKnow.setChecked(true); rb_anteDiabeteEmpty.setChecked(false);
									}
									else
									{
										rb_anteDiabetesNo.setChecked(false); rb_anteDiabetesYes.setChecked(false); rb_anteDiabetesKnow.setChecked(false); rb_anteDiabeteEmpty.setChecked(true);
									}

									if (abortionHypo.contentEquals("false")) {
										rb_anteHypoNo.setChecked(true); rb_anteHypoYes.setChecked(false); rb_anteHypoKnow.setChecked(false); rb_anteHypoEmpty.setChecked(false);
									} else if (abortionHypo.contentEquals("true")) {
										rb_anteHypoNo.setChecked(false); rb_anteHypoYes.setChecked(true); rb_anteHypoKnow.setChecked(false); rb_anteHypoEmpty.setChecked(false);
									} else if (abortionHypo.contentEquals("dontknow")) {
										rb_anteHypoNo.setChecked(false); rb_anteHypoYes.setChecked(false); rb_anteHypoKnow.setChecked(true); rb_anteHypoEmpty.setChecked(false);
									}
									else
									{
										rb_anteHypoNo.setChecked(false); rb_anteHypoYes.setChecked(false); rb_anteHypoKnow.setChecked(false); rb_anteHypoEmpty.setChecked(true);
									}

									if (antenatalFIFS.contentEquals("false")) {
										rb_anteFIFSNo.setChecked(true); rb_anteFIFSYes.setChecked(false); rb_anteFIFSKnow.setChecked(false); rb_anteFIFSEmpty.setChecked(false);
									} else if (antenatalFIFS.contentEquals("true")) {
										rb_anteFIFSNo.setChecked(false); rb_anteFIFSYes.setChecked(true); rb_anteFIFSKnow.setChecked(false); rb_anteFIFSEmpty.setChecked(false);
									} else if (antenatalFIFS.contentEquals("dontknow")) {
										rb_anteFIFSNo.setChecked(false); rb_anteFIFSYes.setChecked(false); rb_anteFIFSKnow.setChecked(true); rb_anteFIFSEmpty.setChecked(false);
									}
									else
									{
										rb_anteFIFSNo.setChecked(false); rb_anteFIFSYes.setChecked(false); rb_anteFIFSKnow.setChecked(false); rb_anteFIFSEmpty.setChecked(true);
									}

									if (antenatalUrinary.contentEquals("false")) {
										rb_anteInfectionNo.setChecked(true); rb_anteInfectionYes.setChecked(false); rb_anteInfectionKnow.setChecked(false); rb_anteInfectionEmpty.setChecked(false);
									} else if (antenatalUrinary.contentEquals("true")) {
										rb_anteInfectionNo.setChecked(false); rb_anteInfectionYes.setChecked(true); rb_anteInfectionKnow.setChecked(false); rb_anteInfectionEmpty.setChecked(false);
									} else if (antenatalUrinary.contentEquals("dontknow")) {
										rb_anteInfectionNo.setChecked(false); rb_anteInfectionYes.setChecked(false); rb_anteInfectionKnow.setChecked(true); rb_anteInfectionEmpty.setChecked(false);
									}
									else
									{
										rb_anteInfectionNo.setChecked(false); rb_anteInfectionYes.setChecked(false); rb_anteInfectionKnow.setChecked(false); rb_anteInfectionEmpty.setChecked(true);
									}

									// getString returns the text "null" for a JSON null, so that
									// case shows an empty field instead of the word. A single
									// space sent by Save comes back as " " and is shown as a
									// space.
									if (antenatalDelivery.contentEquals("null")) { et_anteDelivery.setText(""); }
									else { et_anteDelivery.setText("" + antenatalDelivery); }
									if (antenatalCheckup.contentEquals("null")) { et_anteCheckup.setText(""); }
									else { et_anteCheckup.setText("" + antenatalCheckup); }
									Log.d(TAG,"Get Antenatal = hypo" + abortionHypo + ", fits =  " + antenatalFIFS + ", infection = " + antenatalUrinary + ", diabetes = " + antenatalDiabetes + ", checkup = " + antenatalCheckup + ", deliver = " + antenatalDelivery);
								}
								else
								{
									Log.d(TAG,"Diasable Activate - 1");
									specifyGetSize = 0;
								}
							}
							else
							{
								Log.d(TAG,"Disable Activate - 2");
								specifyGetSize = 0;
							}
						}
						else
						{
							Log.d(TAG,"Disable Activate - 3");
							specifyGetSize = 0;
						}
						// Reached on every parsed response, with or without a record. It returns
						// the screen to read-only with Edit shown and Save hidden, so a successful
						// save ends in view mode.
						DisableAllAntenatal();
						btn_anteEdit.setVisibility(View.VISIBLE);
						btn_anteSave.setVisibility(View.GONE);
					} catch (JSONException e2) { }
				}
			}
		}
	}

	// Second Call - ADD Antenatal Record
	public class AddAntenatal extends AsyncTask<String, String, String>
	{
		/**
		 * Copied from the Save handler when the task is built, so later edits to the form don't
		 * change what this task sends.
		 */
		String diabetes,fits,check,delivery,hypo,infection;
		public AddAntenatal(String check,String delivery,String diabetes,String hypo,String fits,String infection)
		{
			super();
			this.infection = infection; this.diabetes = diabetes; this.fits = fits; this.check = check; this.delivery = delivery; this.hypo=hypo;
		}

		@Override
		protected void onPreExecute() { super.onPreExecute(); }

		@Override
		protected String doInBackground(String... params)
		{
			try {
				Log.d(TAG,"AccId  = "+account_id);
				String account_id = URLDecoder.decode(AntenatalActvity.this.account_id, "UTF-8");
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				HttpPost httppost = new HttpPost(Constant.digitalAddress + "accounts/" + account_id + "/profile/doctor/antenatal/add/");

				JSONObject antenataladd = new JSONObject();
				antenataladd.put("patient_email", account_id);
				antenataladd.put("hypo_thyroidism", hypo);
				antenataladd.put("diabetes", diabetes);
				antenataladd.put("fits", fits);
				antenataladd.put("urinary_infection", infection);
				antenataladd.put("check_up", check);
				antenataladd.put("delivery",delivery);

				JSONObject inputObj = new JSONObject();
				inputObj.put("account_email", account_id);
				inputObj.put("user_type", "patient");
				inputObj.put("antenatal", antenataladd);

				Log.d(TAG,"Add Antenatal API = "+Constant.digitalAddress + "accounts/" + account_id + "/profile/doctor/antenatal/add/");
				Log.d(TAG,"Add Antenatal Input = "+inputObj.toString());

				StringEntity se = new StringEntity(inputObj.toString(), "UTF-8");
				se.setContentType(new BasicHeader("Content-Type", "application/json"));
				httppost.setEntity(se);

				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(httppost);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httppost);
				HttpEntity entity = httpResponse.getEntity();
				String result = EntityUtils.toString(entity);
				return result;

			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e1) {
				Log.e(TAG, "" + e1.getMessage());
			} catch (OAuthExpectationFailedException e1) {
				Log.e(TAG, "" + e1.getMessage());
			} catch (OAuthCommunicationException e1) {
				Log.e(TAG, "" + e1.getMessage());
			} catch (JSONException e1) {
				Log.e(TAG, ""+e1.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				Log.d(TAG,"Update Antenatal Output = "+result);
				if (result.contains("h4")) { setTextToast(getResources().getString(R.string.tryagain)); }
				else { new GetAntenatal().execute(); }
			}
		}
	}

	// 3rd Call - UPDATE Antenatal Record
	public class UpdateAntenatal extends AsyncTask<String, String, String>
	{
		/**
		 * Same fields and request shape as AddAntenatal, plus the loaded record's id, sent to the
		 * update path; chosen when the flag is nonzero.
		 */
		String diabetes,fits,check,delivery,hypo,infection;
		public UpdateAntenatal(String check,String delivery,String diabetes,String hypo,String fits,String infection)
		{
			super();
			this.infection = infection; this.diabetes = diabetes; this.fits = fits; this.check = check; this.delivery = delivery; this.hypo=hypo;
		}

		@Override
		protected void onPreExecute() { super.onPreExecute(); }
		@Override
		protected String doInBackground(String... params)
		{
			try {
				Log.d(TAG,"AccId  = "+account_id);
				String account_id = URLDecoder.decode(AntenatalActvity.this.account_id, "UTF-8");
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
				HttpPost httppost = new HttpPost(Constant.digitalAddress + "accounts/" + account_id + "/profile/doctor/antenatal/update/");

				JSONObject antenatalUpdate = new JSONObject();
				antenatalUpdate.put("patient_email", account_id);
				antenatalUpdate.put("hypo_thyroidism", hypo);
				antenatalUpdate.put("diabetes", diabetes);
				antenatalUpdate.put("fits", fits);
				antenatalUpdate.put("urinary_infection", infection);
				antenatalUpdate.put("check_up", check);
				antenatalUpdate.put("delivery",delivery);
				// specifyRecordId comes from the last successful load and is null before one.
				// Putting null removes the key from the JSON object, so the request would carry no
				// id.
				antenatalUpdate.put("id", specifyRecordId);

				JSONObject inputObj = new JSONObject ();
				inputObj.put("account_email", account_id);
				inputObj.put("user_type", "patient");
				inputObj.put("antenatal", antenatalUpdate);

				Log.d(TAG,"Update Antenatal API = "+Constant.digitalAddress + "accounts/" + account_id + "/profile/doctor/antenatal/update/");
				Log.d(TAG,"Update Antenatal Input = "+inputObj.toString());

				StringEntity se = new StringEntity(inputObj.toString(), "UTF-8");
				se.setContentType(new BasicHeader("Content-Type", "application/json"));
				httppost.setEntity(se);

				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(httppost);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httppost);
				HttpEntity entity = httpResponse.getEntity();
				String result = EntityUtils.toString(entity);
				return result;

			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e1) {
				Log.e(TAG, "" + e1.getMessage());
			} catch (OAuthExpectationFailedException e1) {
				Log.e(TAG, "" + e1.getMessage());
			} catch (OAuthCommunicationException e1) {
				Log.e(TAG, "" + e1.getMessage());
			} catch (JSONException e1) {
				Log.e(TAG, ""+e1.getMessage());
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				Log.d(TAG,"Update Antenatal Output = "+result);
				if (result.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				}
				else
				{
					try {
						// The reload starts before the response is parsed, so it runs even if
						// parsing below fails. The parsed fields are only logged and never shown;
						// the reload is what refreshes the form.
						new GetAntenatal().execute();
						JSONObject jobject = new JSONObject(result);
						JSONObject antenatalResult = jobject.getJSONObject("antenatal");
						String abortionId = antenatalResult.getString("id");
						String abortionHypo = antenatalResult.getString("hypo_thyroidism");
						String antenatalDiabetes = antenatalResult.getString("diabetes");
						String antenatalFIFS = antenatalResult.getString("fits");
						String antenatalUrinary = antenatalResult.getString("urinary_infection");
						String antenatalCheckup = antenatalResult.getString("check_up");
						String antenatalDelivery = antenatalResult.getString("delivery");
						Log.d(TAG, "Update Antenatal = hypo" + abortionHypo + ", fits =  " + antenatalFIFS + ", infection = " + antenatalUrinary + ", diabetes = " + antenatalDiabetes + ", checkup = " + antenatalCheckup + ", deliver = " + antenatalDelivery);
					}
					catch (JSONException e)
					{ }
				}
			}
		}
	}

	/**
	 * Both lifecycle overrides only call the superclass; tasks already running are not cancelled
	 * when the screen stops.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onStart()
	{ super.onStart(); }
}
