/*
 * Shows and edits two history records for the signed-in account on one screen: a birth_history
 * record and a new_born_history record, each on its own scroll view, with a selector that flips
 * between them. onCreate reads the account id and OAuth token pair from shared preferences, binds
 * and wires every control, and starts GetBirthHistory, which fills the first page and then chains
 * GetNewBornHistory to fill the second. Edit unlocks the controls of the page named by babyFields;
 * Save turns them into JSON and posts an add or an update, chosen by whether the last load found a
 * record, then reloads that record. All six AsyncTasks sign a JSON POST with Signpost OAuth and do
 * nothing further when the response is null or contains the text "h4".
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared between the UI thread and the tasks lives in plain fields: the task results write
 * the record ids, the add/update switches and the edit flags, and the button listeners read them
 * later, so a save only picks update after a load has set the matching switch to 1.
 */
public class BabyHistoryActivity extends Activity {

	Context context;

	/**
	 * Single log tag for every Log.d and Log.e call in this class, including those in the tasks.
	 */
	String TAG = "Result";

	ConnectionDetector cd;
	/**
	 * Filled in onCreate from preferences; account_id is later overwritten with a URL-decoded copy
	 * of storedAccountId by each task, while storedAccountId keeps the stored form so repeated
	 * decoding always starts from the same text.
	 */
	String token = null, token_secret = null, account_id = null, storedAccountId = null;

	LinearLayout ll_birthdelaydischarge, ll_birthgivingbaby, ll_birthnotfeeding,ll_birthmedicalnotfeeding, ll_birthifyes;
	Spinner sp_birthbornhistory, sp_birthadmitted;

	ViewFlipper viewFlipper;

	Button btn_bornclose, btn_bornedit, btn_bornsave;

	ScrollView sv_babyborn, sv_babybirth;

	/**
	 * Edit-mode flag that the page selector reads when position 1 is shown: true restores Save and
	 * calls EnableAllAtBirth(true), false shows Edit and locks those controls; set true by Edit
	 * when babyFields is 1.
	 */
	boolean booBornEdit = false;
	/**
	 * Index of the page currently shown, copied from the selector position (0 or 1); Edit and Save
	 * branch on it, and any other value makes both do nothing beyond toggling the buttons.
	 */
	int babyFields = 0;

	/**
	 * Edit-mode flag read by the selector for position 0: true keeps Save visible and calls
	 * EnableAllNewBorn(true); Edit sets it when babyFields is 0, and GetNewBornHistory clears it
	 * when its load finishes.
	 */
	boolean booBirthEdit = false;

	/**
	 * Most questions come as four buttons (yes, no, know, empty); Save maps the checked one to
	 * "true", "false", "dontknow" or "", and the load code checks exactly one of the four from the
	 * stored text. Hearing and eye have just two buttons.
	 */
	RadioButton rb_birthjaundiceno, rb_birthjaundiceyes, rb_birthjaundiceknow,rb_birthjaundiceempty, rb_birthsugarno, rb_birthsugaryes,rb_birthsugarknow, rb_birthsugarempty, rb_birthinfectionno,rb_birthinfectionyes, rb_birthinfectionknow,rb_birthinfectionempty, rb_birthbreathno, rb_birthbreathyes,rb_birthbreathknow, rb_birthbreathempty, rb_birthfitno,rb_birthfityes, rb_birthfitknow, rb_birthfitempty,rb_birthheartno, rb_birthheartyes, rb_birthheartknow,rb_birthheartempty, rb_birthproblemyes, rb_birthproblemno,rb_birthproblemknow, rb_birthproblemempty, rb_birthphysicalno,rb_birthphysicalyes, rb_birthphysicalknow,rb_birthphysicalempty,rb_birthhearingnormal, rb_birthhearingabnormal,rb_birtheyenormal, rb_birtheyeabnormal, rb_birthadmittedyes,rb_birthadmittedno, rb_birthadmittedknow, rb_birthadmittedempty;

	HorizontalScrollView hsv_birth;
	TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six,tv_seven, tv_eight, tv_nine, tv_ten;

	RadioButton rb_borncryyes, rb_borncryno, rb_borncryknow, rb_borncryempty, rb_bornbabyyes, rb_bornbabyno, rb_bornbabyknow,rb_bornbabyempty;

	/**
	 * Shows the birth weight taken from Constant.birth_weight; it is a TextView, never enabled for
	 * editing and not part of the saved payload.
	 */
	TextView tv_bornbirthweight;
	EditText et_bornmotherdelay, et_borndischargedelay,et_bornmedicaldelay, et_bornbirthhc, et_bornbirthheight, et_borndischargeweight, et_borndischargeheight, et_borndischagehc,et_birthmaximumlevel, et_birthlowsugarlevel,et_birthinfectiondescribe, et_birthdifficultydescribe, et_birthfitdescribe,et_birthheartdescribe, et_birthproblemdescribe,et_birthnophysical,et_birththyroid,et_birthendocrine,et_birthexamination,et_birthfemorals,et_birthpulse;

	Spinner sp_bornbloodgroup, sp_bornbreastfeeding, sp_bornurine, sp_bornmotion, sp_borndischarge, sp_bornweightbirth,sp_bornweightdischarge, sp_bornlengthbirth, sp_bornlengthdischarge,sp_bornhcbirth, sp_bornhcdischarge, sp_bornfeeding, sp_bornnotfeeding, sp_borntypeofdelivery;

	/**
	 * A Button, not a Spinner: its text is the score. Tapping it swaps in the row of ten numbers,
	 * and Save sends whatever text it holds at that moment.
	 */
	Button sp_bornscore;

	/**
	 * Custom radio groups whose change listeners show or hide the detail layout tied to their
	 * "Yes" (or, for the physical group, "No") answer.
	 */
	MyRadioGroup rg_borncry, rg_bornbabytomother,rg_birthjaundice,rg_birthsugar,rg_birthinfection,rg_birthbreathdiff,rg_birthfit,rg_birthheart,rg_birthproblem,rg_birthphysical,rg_birthadmitted;
	
	RadioGroup rg_birthmainjaundice, rg_birthmainsugar,rg_birthmaininfection,rg_birthmainproblem,rg_birthmainfit,rg_birthmainadmitted,rg_birthhearing,rg_birtheye;
	
	/**
	 * Server ids of the loaded birth_history and new_born_history records; Save attaches them as
	 * "id" when posting an update.
	 */
	String specifyRecordId = null,specifyRecordIdNew=null;
	/**
	 * Add-or-update switches: 0 after a load finds no record (Save posts to .../add/), 1 after a
	 * load finds one (Save posts to .../update/ with the id). Both start at 0, so a save before
	 * any load finishes always adds.
	 */
	int specifyGetSize = 0,specifyGetSizeNew=0;

	/**
	 * Step buttons for the jaundice and low-sugar level fields; each reads the field through
	 * parseLevel and keeps the value within 1..999.
	 */
	Button btn_sugarPlus, btn_sugarMinus, btn_maximumPlus,btn_maximumMinus;

	/**
	 * Detail rows that start hidden or shown according to an answer; both the radio listeners and
	 * the load code set their visibility, so the two must stay in step.
	 */
	LinearLayout ll_birthmaximumlevel,ll_birthlowsugarlevel,ll_birthinfectiondescribe, ll_birthdifficultydescribe, ll_birthfitdescribe, ll_birthheartdescribe,ll_birthproblemdescribe, ll_birthnophysical;

	@Override
	public void onBackPressed() {
		// -1 is the value of Activity.RESULT_OK, so the caller sees an OK result on both back and
		// Close.
		setResult(-1);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_babyhistory);
		context = BabyHistoryActivity.this;
		cd = new ConnectionDetector(getApplicationContext());

		// Records a screen view named "Baby History Screen" through the app's analytics helper.
		Constant.addScreenView(this, FirebaseAnalytics.getInstance(this), "Baby History Screen");

		// Constant.datee is a static field, so the preferences handle set here is shared with any
		// other code that reads Constant.datee.
		Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
		// Concatenating with "" turns a missing key (null) into the four-letter text "null", so
		// these fields are never Java null even when nothing was stored.
		account_id = "" + Constant.datee.getString("accountId", null);
		// Keeps the raw stored id; every task decodes from this copy rather than from account_id.
		storedAccountId = account_id;
		token = "" + Constant.datee.getString("token", null);
		token_secret = "" + Constant.datee.getString("tokenSecret", null);

		Log.d(TAG, "account_id - " + account_id);

		// Binds the views, wires all listeners and starts the first load; the name shadows
		// Activity.findViewById only by sharing its name with no arguments, so calls inside with
		// an id still reach the platform method.
		findViewById();
	}

	/**
	 * Binding must finish before any listener or task runs, because every handler and every task's
	 * onPostExecute reads these fields directly and would hit null otherwise.
	 */
	private void findViewById() {

		viewFlipper = (ViewFlipper) findViewById(R.id.bpbh_vf);
		btn_bornclose = (Button) findViewById(R.id.bpbh_btnclose);
		btn_bornedit = (Button) findViewById(R.id.bpbh_btnedit);
		btn_bornsave = (Button) findViewById(R.id.bpbh_btnsave);
		
		et_bornmotherdelay = (EditText) findViewById(R.id.bpbh_etnbgivingbaby);

		et_borndischargedelay = (EditText) findViewById(R.id.bpbh_etnbdelaydischarge);
		et_bornmedicaldelay = (EditText) findViewById(R.id.bpbh_etnbmedical);
		et_bornbirthhc = (EditText) findViewById(R.id.bpbh_etnbhcborn);
		et_borndischagehc = (EditText) findViewById(R.id.bpbh_etnbhcdischarge);
		et_bornbirthheight = (EditText) findViewById(R.id.bpbh_etnblenghtborn);
		et_borndischargeheight = (EditText) findViewById(R.id.bpbh_etnblengthdischarge);
		tv_bornbirthweight = (TextView) findViewById(R.id.bpbh_tvnbweightborn);
		et_borndischargeweight = (EditText) findViewById(R.id.bpbh_etnbwightdischarge);

		sp_birthbornhistory = (Spinner) findViewById(R.id.bpbh_spbirthborn);

		sp_bornscore = (Button) findViewById(R.id.bpbh_spnbscore);
		sp_borntypeofdelivery = (Spinner) findViewById(R.id.bpbh_spnbtypeofdelivery);
		sp_bornurine = (Spinner) findViewById(R.id.bpbh_spnburine);
		sp_bornmotion = (Spinner) findViewById(R.id.bpbh_spnbmotion);
		sp_bornbreastfeeding = (Spinner) findViewById(R.id.bpbh_spnbbreastfeeding);
		sp_borndischarge = (Spinner) findViewById(R.id.bpbh_spnbdischarge);
		sp_bornbloodgroup = (Spinner) findViewById(R.id.bpbh_spnbbabybg);
		sp_bornweightbirth = (Spinner) findViewById(R.id.bpbh_spnbweightborn);
		sp_bornweightdischarge = (Spinner) findViewById(R.id.bpbh_spnbweightdischarge);
		sp_bornlengthbirth = (Spinner) findViewById(R.id.bpbh_spnblengthborn);
		sp_bornlengthdischarge = (Spinner) findViewById(R.id.bpbh_spnblengthdischarge);
		sp_bornhcbirth = (Spinner) findViewById(R.id.bpbh_spnbhcborn);
		sp_bornhcdischarge = (Spinner) findViewById(R.id.bpbh_spnbhcdischarge);
		sp_bornfeeding = (Spinner) findViewById(R.id.bpbh_spnbfeeding);
		sp_bornnotfeeding = (Spinner) findViewById(R.id.bpbh_spnbnotfeeding);

		hsv_birth = (HorizontalScrollView) findViewById(R.id.bpbh_hsv);
		tv_one = (TextView) findViewById(R.id.bpbh_tvone);
		tv_two = (TextView) findViewById(R.id.bpbh_tvtwo);
		tv_three = (TextView) findViewById(R.id.bpbh_tvthree);
		tv_four = (TextView) findViewById(R.id.bpbh_tvfour);
		tv_five = (TextView) findViewById(R.id.bpbh_tvfive);
		tv_six = (TextView) findViewById(R.id.bpbh_tvsix);
		tv_seven = (TextView) findViewById(R.id.bpbh_tvseven);
		tv_eight = (TextView) findViewById(R.id.bpbh_tveight);
		tv_nine = (TextView) findViewById(R.id.bpbh_tvnine);
		tv_ten = (TextView) findViewById(R.id.bpbh_tvten);

		rg_borncry = (MyRadioGroup) findViewById(R.id.bpbh_rgnbcry);
		rg_bornbabytomother = (MyRadioGroup) findViewById(R.id.bpbh_rgnbdelivery);

		rb_borncryyes = (RadioButton) findViewById(R.id.bpbh_rbnbcryyes);
		rb_borncryno = (RadioButton) findViewById(R.id.bpbh_rbnbcryno);
		rb_borncryknow = (RadioButton) findViewById(R.id.bpbh_rbnbcryknow);
		rb_borncryempty = (RadioButton) findViewById(R.id.bpbh_rbnbcryempty);

		rb_bornbabyyes = (RadioButton) findViewById(R.id.bpbh_rbnbdeliveryyes);
		rb_bornbabyno = (RadioButton) findViewById(R.id.bpbh_rbnbdeliveryno);
		rb_bornbabyknow = (RadioButton) findViewById(R.id.bpbh_rbnbdeliveryknow);
		rb_bornbabyempty = (RadioButton) findViewById(R.id.bpbh_rbnbdeliveryempty);
		
		
		et_birthmaximumlevel = (EditText) findViewById(R.id.bpbh_etnbmaximumlevel);
		et_birthlowsugarlevel = (EditText) findViewById(R.id.bpbh_etnblowsugar);
		
		et_birthinfectiondescribe = (EditText) findViewById(R.id.bpbh_etnbinfectiondes);
		et_birthdifficultydescribe = (EditText) findViewById(R.id.bpbh_etnbdifficultydes);
		et_birthfitdescribe = (EditText) findViewById(R.id.bpbh_etnbfitdes);
		et_birthheartdescribe = (EditText) findViewById(R.id.bpbh_etnbheartdes);
		et_birthproblemdescribe = (EditText) findViewById(R.id.bpbh_etnbotherproblemdes);
		et_birthnophysical = (EditText) findViewById(R.id.bpbh_etnbnophysical);
		
		et_birththyroid = (EditText) findViewById(R.id.bpbh_etnbthyroid);
		et_birthendocrine = (EditText) findViewById(R.id.bpbh_etnbendocrine);
		et_birthexamination = (EditText) findViewById(R.id.bpbh_etnbhipexamination);
		et_birthfemorals = (EditText) findViewById(R.id.bpbh_etnbfemorals);
		et_birthpulse = (EditText) findViewById(R.id.bpbh_etnbpulse);
		
		
		btn_sugarPlus = (Button) findViewById(R.id.bpbh_btnlowsugarplus);
		btn_sugarMinus = (Button) findViewById(R.id.bpbh_btnlowsugarminus);
		btn_maximumMinus = (Button) findViewById(R.id.bpbh_btnmaximumlevelminus);
		btn_maximumPlus = (Button) findViewById(R.id.bpbh_btnmaximumlevelplus);
		
		
		ll_birthdelaydischarge = (LinearLayout) findViewById(R.id.bpbh_llnbdelaydischarge);
		ll_birthgivingbaby = (LinearLayout) findViewById(R.id.bpbh_llnbgivingbaby);
		ll_birthnotfeeding = (LinearLayout) findViewById(R.id.bpbh_llnbnotfeeding);
		ll_birthmedicalnotfeeding = (LinearLayout) findViewById(R.id.bpbh_llnbmedical);
		ll_birthmaximumlevel = (LinearLayout)findViewById(R.id.bpbh_llnbmaximumlevel);
		ll_birthlowsugarlevel = (LinearLayout)findViewById(R.id.bpbh_llnblowsugar);
		ll_birthinfectiondescribe = (LinearLayout)findViewById(R.id.bpbh_llnbinfectiondes);
		ll_birthdifficultydescribe = (LinearLayout)findViewById(R.id.bpbh_llnbdifficultydes);
		ll_birthfitdescribe = (LinearLayout)findViewById(R.id.bpbh_llnbfitdes);
		ll_birthheartdescribe = (LinearLayout)findViewById(R.id.bpbh_llnbheartdes);
		ll_birthproblemdescribe = (LinearLayout)findViewById(R.id.bpbh_llnbotherproblemdes);
		ll_birthnophysical = (LinearLayout)findViewById(R.id.bpbh_llnbnophysical);
		ll_birthifyes = (LinearLayout)findViewById(R.id.bpbh_llnbifyes);

		rg_birthjaundice = (MyRadioGroup)findViewById(R.id.bpbh_rgnbjaundice);
		rg_birthsugar = (MyRadioGroup)findViewById(R.id.bpbh_rgnbsugar);
		rg_birthinfection = (MyRadioGroup)findViewById(R.id.bpbh_rgnbinfection);
		rg_birthbreathdiff = (MyRadioGroup)findViewById(R.id.bpbh_rgnbdifficulty);
		rg_birthfit = (MyRadioGroup)findViewById(R.id.bpbh_rgnbfit);
		rg_birthheart = (MyRadioGroup)findViewById(R.id.bpbh_rgnbheart);
		rg_birthproblem = (MyRadioGroup)findViewById(R.id.bpbh_rgnbotherproblem);
		rg_birthphysical = (MyRadioGroup)findViewById(R.id.bpbh_rgnbphysical);
		rg_birthhearing = (RadioGroup)findViewById(R.id.bpbh_rgnbhearing);
		rg_birtheye = (RadioGroup)findViewById(R.id.bpbh_rgnbeye);
		rg_birthadmitted = (MyRadioGroup)findViewById(R.id.bpbh_rgnbadmitted);

		rb_birthjaundiceno = (RadioButton)findViewById(R.id.bpbh_rbnbjaundiceno);
		rb_birthjaundiceyes = (RadioButton)findViewById(R.id.bpbh_rbnbjaundiceyes);
		rb_birthjaundiceknow  = (RadioButton)findViewById(R.id.bpbh_rbnbjaundiceknow);
		rb_birthjaundiceempty = (RadioButton)findViewById(R.id.bpbh_rbnbjaundiceempty);
		rb_birthsugarno = (RadioButton)findViewById(R.id.bpbh_rbnbsugarno);
		rb_birthsugaryes = (RadioButton)findViewById(R.id.bpbh_rbnbsugaryes);
		rb_birthsugarknow = (RadioButton)findViewById(R.id.bpbh_rbnbsugarknow);
		rb_birthsugarempty = (RadioButton)findViewById(R.id.bpbh_rbnbsugarempty);
		rb_birthinfectionno = (RadioButton)findViewById(R.id.bpbh_rbnbinfectionno);
		rb_birthinfectionyes = (RadioButton)findViewById(R.id.bpbh_rbnbinfectionyes);
		rb_birthinfectionknow = (RadioButton)findViewById(R.id.bpbh_rbnbinfectionknow);
		rb_birthinfectionempty = (RadioButton)findViewById(R.id.bpbh_rbnbinfectionempty);
		rb_birthbreathyes = (RadioButton)findViewById(R.id.bpbh_rbnbdifficultyyes);
		rb_birthbreathno = (RadioButton)findViewById(R.id.bpbh_rbnbdifficultyno);
		rb_birthbreathknow = (RadioButton)findViewById(R.id.bpbh_rbnbdifficultyknow);
		rb_birthbreathempty = (RadioButton)findViewById(R.id.bpbh_rbnbdifficultyempty);
		rb_birthfityes = (RadioButton)findViewById(R.id.bpbh_rbnbfityes);
		rb_birthfitno = (RadioButton)findViewById(R.id.bpbh_rbnbfitno);
		rb_birthfitknow = (RadioButton)findViewById(R.id.bpbh_rbnbfitknow);
		rb_birthfitempty = (RadioButton)findViewById(R.id.bpbh_rbnbfitempty);

		rb_birthheartyes = (RadioButton)findViewById(R.id.bpbh_rbnbheartyes);
		rb_birthheartno = (RadioButton)findViewById(R.id.bpbh_rbnbheartno);
		rb_birthheartknow = (RadioButton)findViewById(R.id.bpbh_rbnbheartknow);
		rb_birthheartempty = (RadioButton)findViewById(R.id.bpbh_rbnbheartempty);
		rb_birthproblemyes = (RadioButton)findViewById(R.id.bpbh_rbnbotherproblemyes);
		rb_birthproblemno = (RadioButton)findViewById(R.id.bpbh_rbnbotherproblemno);
		rb_birthproblemknow = (RadioButton)findViewById(R.id.bpbh_rbnbotherproblemknow);
		rb_birthproblemempty = (RadioButton)findViewById(R.id.bpbh_rbnbotherproblemempty);

		rb_birthphysicalyes = (RadioButton)findViewById(R.id.bpbh_rbnbphysicalyes);
		rb_birthphysicalno = (RadioButton)findViewById(R.id.bpbh_rbnbphysicalno);
		rb_birthphysicalknow = (RadioButton)findViewById(R.id.bpbh_rbnbphysicalknow);
		rb_birthphysicalempty = (RadioButton)findViewById(R.id.bpbh_rbnbphysicalempty);

		rb_birthhearingnormal = (RadioButton)findViewById(R.id.bpbh_rbnbhearingnormal);
		rb_birthhearingabnormal = (RadioButton)findViewById(R.id.bpbh_rbnbhearingabnormal);

		rb_birtheyenormal = (RadioButton)findViewById(R.id.bpbh_rbnbeyenormal);
		rb_birtheyeabnormal = (RadioButton)findViewById(R.id.bpbh_rbnbeyeabnormal);

		rb_birthadmittedno = (RadioButton)findViewById(R.id.bpbh_rbnbadmittedno);
		rb_birthadmittedyes = (RadioButton)findViewById(R.id.bpbh_rbnbadmittedyes);
		rb_birthadmittedknow = (RadioButton)findViewById(R.id.bpbh_rbnbadmittedknow);
		rb_birthadmittedempty = (RadioButton)findViewById(R.id.bpbh_rbnbadmittedempty);

		sp_birthadmitted = (Spinner)findViewById(R.id.bpbh_spnbifyes);

		sv_babybirth = (ScrollView) findViewById(R.id.bpbh_svatbirth);
		sv_babyborn = (ScrollView) findViewById(R.id.bpbh_svnewborn);

		// Places the unit spinners on their first entry before any load; these spinners are only
		// enabled or disabled later and are not sent in the payload.
		sp_bornhcbirth.setSelection(0);
		sp_bornhcdischarge.setSelection(0);
		sp_bornlengthdischarge.setSelection(0);
		sp_bornlengthbirth.setSelection(0);
		sp_bornweightdischarge.setSelection(0);

		// The row of ten score choices starts hidden; only the score button reveals it.
		hsv_birth.setVisibility(View.GONE);
		
		


		// Opens the score picker by hiding the score button and showing the horizontal row in its
		// place.
		sp_bornscore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_bornscore.setVisibility(View.GONE);
				hsv_birth.setVisibility(View.VISIBLE);
			}
		});


		// Each of the ten number views writes its own number into the score button and swaps the
		// picker back, so tapping "7" leaves the button reading "7" and the row hidden.
		tv_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_bornscore.setText("1");
				hsv_birth.setVisibility(View.GONE);
				sp_bornscore.setVisibility(View.VISIBLE);
			}
		});
		tv_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_bornscore.setText("2");
				hsv_birth.setVisibility(View.GONE);
				sp_bornscore.setVisibility(View.VISIBLE);
			}
		});
		tv_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_bornscore.setText("3");
				hsv_birth.setVisibility(View.GONE);
				sp_bornscore.setVisibility(View.VISIBLE);
			}
		});
		tv_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_bornscore.setText("4");
				hsv_birth.setVisibility(View.GONE);
				sp_bornscore.setVisibility(View.VISIBLE);
			}
		});
		tv_five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_bornscore.setText("5");
				hsv_birth.setVisibility(View.GONE);
				sp_bornscore.setVisibility(View.VISIBLE);
			}
		});
		tv_six.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_bornscore.setText("6");
				hsv_birth.setVisibility(View.GONE);
				sp_bornscore.setVisibility(View.VISIBLE);
			}
		});
		tv_seven.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_bornscore.setText("7");
				hsv_birth.setVisibility(View.GONE);
				sp_bornscore.setVisibility(View.VISIBLE);
			}
		});
		tv_eight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_bornscore.setText("8");
				hsv_birth.setVisibility(View.GONE);
				sp_bornscore.setVisibility(View.VISIBLE);
			}
		});
		tv_nine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_bornscore.setText("9");
				hsv_birth.setVisibility(View.GONE);
				sp_bornscore.setVisibility(View.VISIBLE);
			}
		});
		tv_ten.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_bornscore.setText("10");
				hsv_birth.setVisibility(View.GONE);
				sp_bornscore.setVisibility(View.VISIBLE);
			}
		});


		// parseLevel turns empty text into 0, so a first tap on an empty field writes "1"; at 999
		// the tap is ignored, giving an upper bound of 999 (998 becomes 999, 999 stays).
		btn_maximumPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int newValue = parseLevel(et_birthmaximumlevel);
				if(newValue < 999){
					newValue = newValue + 1;
					et_birthmaximumlevel.setText(""+newValue);
				}
			}
		});

		// Same stepping as the jaundice level, applied to the low-sugar level field: empty becomes
		// 1, and 999 is the ceiling.
		btn_sugarPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int newValue = parseLevel(et_birthlowsugarlevel);
				if(newValue < 999){
					newValue = newValue + 1;
					et_birthlowsugarlevel.setText(""+newValue);
				}
			}
		});


		// Lowers the value only while it is above 1, so 2 becomes 1, 1 stays 1, and an empty field
		// (read as 0) is left empty.
		btn_maximumMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int newValue = parseLevel(et_birthmaximumlevel);
				if(newValue > 1){
					newValue = newValue - 1;
					et_birthmaximumlevel.setText(""+newValue);
				}
			}
		});

		// Same floor of 1 for the low-sugar field; non-numeric text in either field makes
		// parseLevel throw before any change.
		btn_sugarMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int newValue = parseLevel(et_birthlowsugarlevel);
				if(newValue > 1){
					newValue = newValue - 1;
					et_birthlowsugarlevel.setText(""+newValue);
				}
			}
		});


		// Compares the checked button's visible label with "Yes", so the label text in the layout
		// decides which answer opens the delay-minutes row.
		rg_bornbabytomother.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
				if (checkedRadioButton.getText().toString().contentEquals("Yes")) {
					ll_birthgivingbaby.setVisibility(View.VISIBLE);

				} else {
					ll_birthgivingbaby.setVisibility(View.GONE);
				}
			}
		});

		// Position 4 is the "Delay" entry, matching the load code, which selects 4 for a stored
		// "delay"; any other position hides the delay-reason row.
		sp_borndischarge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
				if (position == 4) {
					ll_birthdelaydischarge.setVisibility(View.VISIBLE);
				} else {
					ll_birthdelaydischarge.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg) {}
		});


		// Position 2 is the entry the load code maps from "supplement"; choosing it reveals the
		// question about why the baby is not fed by the mother.
		sp_bornfeeding.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
				if (position == 2) {
					ll_birthnotfeeding.setVisibility(View.VISIBLE);
				} else {
					ll_birthnotfeeding.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg) {}
		});


		// Position 1 is the entry the load code maps from "medical"; it reveals the medical-reason
		// text field.
		sp_bornnotfeeding.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
				if (position == 1) {
					ll_birthmedicalnotfeeding.setVisibility(View.VISIBLE);
				} else {
					ll_birthmedicalnotfeeding.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg) {}
		});


		// The remaining "Yes" listeners follow one pattern: the checked label equal to "Yes" shows
		// the matching detail row, any other label hides it.
		rg_birthjaundice.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
				if (checkedRadioButton.getText().toString().contentEquals("Yes")) {
					ll_birthmaximumlevel.setVisibility(View.VISIBLE);

				} else {
					ll_birthmaximumlevel.setVisibility(View.GONE);
				}
			}
		});


		rg_birthsugar.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
				if (checkedRadioButton.getText().toString().contentEquals("Yes")) {
					ll_birthlowsugarlevel.setVisibility(View.VISIBLE);

				} else {
					ll_birthlowsugarlevel.setVisibility(View.GONE);
				}
			}
		});


		rg_birthinfection.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
				if (checkedRadioButton.getText().toString().contentEquals("Yes")) {
					ll_birthinfectiondescribe.setVisibility(View.VISIBLE);

				} else {
					ll_birthinfectiondescribe.setVisibility(View.GONE);
				}
			}
		});

		rg_birthbreathdiff.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
				if (checkedRadioButton.getText().toString().contentEquals("Yes")) {
					ll_birthdifficultydescribe.setVisibility(View.VISIBLE);

				} else {
					ll_birthdifficultydescribe.setVisibility(View.GONE);
				}
			}
		});

		rg_birthfit.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
				if (checkedRadioButton.getText().toString().contentEquals("Yes")) {
					ll_birthfitdescribe.setVisibility(View.VISIBLE);

				} else {
					ll_birthfitdescribe.setVisibility(View.GONE);
				}
			}
		});

		rg_birthheart.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
				if (checkedRadioButton.getText().toString().contentEquals("Yes")) {
					ll_birthheartdescribe.setVisibility(View.VISIBLE);
				} else {
					ll_birthheartdescribe.setVisibility(View.GONE);
				}
			}
		});

		rg_birthproblem.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
				if (checkedRadioButton.getText().toString().contentEquals("Yes")) {
					ll_birthproblemdescribe.setVisibility(View.VISIBLE);

				} else {
					ll_birthproblemdescribe.setVisibility(View.GONE);
				}
			}
		});

		// Unlike the others, this group opens its detail row on the "No" answer.
		rg_birthphysical.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
				if (checkedRadioButton.getText().toString().contentEquals("No")) {
					ll_birthnophysical.setVisibility(View.VISIBLE);

				} else {
					ll_birthnophysical.setVisibility(View.GONE);
				}
			}
		});

		rg_birthadmitted.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
				if (checkedRadioButton.getText().toString().contentEquals("Yes")) {
					ll_birthifyes.setVisibility(View.VISIBLE);

				} else {
					ll_birthifyes.setVisibility(View.GONE);
				}
			}
		});

		// Both pages start locked; the controls are unlocked only through Edit or the selector
		// while an edit flag is set.
		EnableAllAtBirth(false);
		EnableAllNewBorn(false);

		sp_birthbornhistory.setSelection(0);
		booBirthEdit = false;
		booBornEdit = false;

		// Passing true makes this load start GetNewBornHistory once it finishes, so the two
		// records are fetched one after the other rather than in parallel.
		new GetBirthHistory(true).execute();

		// A stored weight of exactly "0.0" is shown as "0"; any other text is shown as it is.
		if(Constant.birth_weight.contentEquals("0.0")){
			tv_bornbirthweight.setText("0");
		}else{
			tv_bornbirthweight.setText(""+Constant.birth_weight);
		}

		btn_bornclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				setResult(-1);
				finish();
			}
		});

		// Edit needs a connection; it unlocks the controls of the page chosen by babyFields, sets
		// that page's edit flag so the selector can restore edit mode after switching pages, and
		// swaps Edit for Save.
		btn_bornedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Constant.isConnnectInternet(getApplicationContext())){

					if(babyFields == 0){
						EnableAllNewBorn(true);
						booBirthEdit = true;
					}else if(babyFields == 1){
						EnableAllAtBirth(true);
						booBornEdit = true;
					}

					btn_bornsave.setVisibility(View.VISIBLE);
					btn_bornedit.setVisibility(View.GONE);

				}else{
					Constant.setTextToast(getResources().getString(R.string.nointernet), context);
				}
			}
		});


		// Save also needs a connection; page 0 validates three fields before building the
		// birth_history payload, while page 1 builds the new_born_history payload with no checks.
		btn_bornsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(Constant.isConnnectInternet(getApplicationContext())){


					if(babyFields == 0){
						// Checks run in order and stop at the first failure: delivery type still
						// on position 0, then "Delay" chosen with an empty reason, then feeding
						// still on position 0; each shows its own toast and nothing is sent.
						if(sp_borntypeofdelivery.getSelectedItemPosition()<1){
							setTextToast(getResources().getString(R.string.typeofdeli));

						}else if(sp_borndischarge.getSelectedItem().toString().contentEquals("Delay") && et_borndischargedelay.getText().toString().length() == 0){

							setTextToast(getResources().getString(R.string.delayindischarge));

						}else if(sp_bornfeeding.getSelectedItemPosition()<1){
							setTextToast(getResources().getString(R.string.pleasefeeding));

						}else{

							try{
								String score = sp_bornscore.getText().toString();
								Log.d(TAG,"score = "+score);

								// The trimmed reason is empty for blank input; the following check
								// assigns the same empty text again.
								String reason = et_bornmedicaldelay.getText().toString().trim();
								if(reason.length() == 0){reason = "";}

								// Spinner labels are lowercased before comparing, so the "Select
								// Option" placeholder becomes "select option" and is sent as ""
								// rather than as a choice.
								String supplmentReason = sp_bornnotfeeding.getSelectedItem().toString().toLowerCase();
								if (supplmentReason.contentEquals("select option")) {
									supplmentReason = "";
								}
								String strType = sp_borntypeofdelivery.getSelectedItem().toString().toLowerCase();
								if (strType.contentEquals("select option")) {
									strType = "";
								}

								String feeding = sp_bornfeeding.getSelectedItem().toString().toLowerCase();
								if (feeding.contentEquals("select option")){
									feeding = "";
								}

								String urine = sp_bornurine.getSelectedItem().toString().toLowerCase();
								String motion = sp_bornmotion.getSelectedItem().toString().toLowerCase();

								String breastfeed = sp_bornbreastfeeding.getSelectedItem().toString().toLowerCase();
								String discharge = sp_borndischarge.getSelectedItem().toString().toLowerCase();

								if(urine.contentEquals("select option")){urine = "";}
								if(motion.contentEquals("select option")){motion = "";}

								if(breastfeed.contentEquals("select option")){
									breastfeed = "";
								}
								if (discharge.contentEquals("select option")) {
									discharge = "";
								}

								// Logs the concatenated choices after placeholder removal, so an
								// all-empty form logs just the prefix.
								Log.d(TAG,"Select Option = " + discharge + feeding + breastfeed + motion + urine + supplmentReason + strType);

								// Keys here are the names the load code reads back; renaming one
								// on either side breaks the round trip, because GetBirthHistory
								// calls getString on each and stops at the first missing key.
								JSONObject oneJson = new JSONObject();
								oneJson.put("patient_email", account_id);
								oneJson.put("score", score);
								oneJson.put("delivery", strType);
								// Only the state of the "yes" button is sent, so "no", "don't
								// know" and the empty choice are all sent as "false"; the same
								// holds for is_time_delay.
								oneJson.put("cry", ""+rb_borncryyes.isChecked());
								oneJson.put("is_time_delay", ""+rb_bornbabyyes.isChecked());
								oneJson.put("urine", urine);
								oneJson.put("motion", motion);
								oneJson.put("time_delay", et_bornmotherdelay.getText().toString());
								oneJson.put("breast_feeding_start", breastfeed);
								oneJson.put("discharge_duration", discharge);
								oneJson.put("discharge_delay_reason", et_borndischargedelay.getText().toString());
								oneJson.put("discharge_weight", et_borndischargeweight.getText().toString());
								oneJson.put("birth_height", et_bornbirthheight.getText().toString());
								oneJson.put("discharge_height", et_borndischargeheight.getText().toString());
								oneJson.put("birth_head_circumference", et_bornbirthhc.getText().toString());
								oneJson.put("discharge_head_circumference", et_borndischagehc.getText().toString());
								oneJson.put("feeding", feeding);
								oneJson.put("supplement_reason", supplmentReason);
								oneJson.put("medical_reason", reason);
								
								// With no record loaded the payload goes to the add endpoint
								// without an id; with one loaded it carries specifyRecordId and
								// goes to update. Any other value of the switch sends nothing.
								if (specifyGetSize == 0) {
									JSONObject jRequest = new JSONObject();
									jRequest.put("account_email", account_id);
									jRequest.put("user_type", "patient");
									jRequest.put("birth_history", oneJson);
									Log.d(TAG, "Input At birth Add = " + jRequest);

									new AddBirthHistory(jRequest).execute();
								} else if (specifyGetSize == 1) {
									Log.d(TAG,"Update New "+specifyRecordId);
									oneJson.put("id", specifyRecordId);

									JSONObject jRequest = new JSONObject();
									jRequest.put("account_email", account_id);
									jRequest.put("user_type", "patient");
									jRequest.put("birth_history", oneJson);
									Log.d(TAG, "Input At birth update = " + jRequest);

									new UpdateBirthHistory(jRequest).execute();
								}
								
							}catch(JSONException e){}


						}

					}else if(babyFields == 1){

						// Each answer is turned into "true", "false", "dontknow" or "" by testing
						// the four buttons in turn; the empty choice and an unchecked group both
						// give "".
						try{

							String brm = null;
							String bradmitted = null;

							if(rb_birthjaundiceyes.isChecked()){
								brm = "true";
							}else if(rb_birthjaundiceno.isChecked()){
								brm = "false";
							}else if(rb_birthjaundiceknow.isChecked()){
								brm = "dontknow";
							}else{
								brm = "";
							}

							String strsugar = null;
							if(rb_birthsugaryes.isChecked()){
								strsugar = "true";
							}else if(rb_birthsugarno.isChecked()){
								strsugar = "false";
							}else if(rb_birthsugarknow.isChecked()){
								strsugar = "dontknow";
							}else{
								strsugar = "";
							}

							String strinfection = null;
							if(rb_birthinfectionknow.isChecked()){
								strinfection = "dontknow";
							}else if(rb_birthinfectionno.isChecked()){
								strinfection = "false";
							}else if(rb_birthinfectionyes.isChecked()){
								strinfection = "true";
							}else{
								strinfection = "";
							}


							// strfit is filled from the breathing-difficulty buttons and sent
							// under "breadth_difficulty"; strbreath below is filled from the fit
							// buttons and sent under "fits", so the pairing of buttons and keys is
							// correct despite the variable names.
							String strfit = null;
							if(rb_birthbreathyes.isChecked()){
								strfit = "true";
							}else if(rb_birthbreathno.isChecked()){
								strfit = "false";
							}else if(rb_birthbreathknow.isChecked()){
								strfit = "dontknow";
							}else{
								strfit = "";
							}


							String strbreath = null;
							if(rb_birthfityes.isChecked()){
								strbreath = "true";
							}else if(rb_birthfitno.isChecked()){
								strbreath = "false";
							}else if(rb_birthfitknow.isChecked()){
								strbreath = "dontknow";
							}else{
								strbreath = "";
							}

							String strheart = null;
							if(rb_birthheartknow.isChecked()){
								strheart = "dontknow";
							}else if(rb_birthheartno.isChecked()){
								strheart = "false";
							}else if(rb_birthheartyes.isChecked()){
								strheart = "true";
							}else{
								strheart = "";
							}


							String strproblem = null;
							if(rb_birthproblemyes.isChecked()){
								strproblem = "true";
							}else if(rb_birthproblemno.isChecked()){
								strproblem = "false";
							}else if(rb_birthproblemknow.isChecked()){
								strproblem = "dontknow";
							}else{
								strproblem = "";
							}

							String strphysical = null;
							if(rb_birthphysicalyes.isChecked()){
								strphysical = "true";
							}else if(rb_birthphysicalno.isChecked()){
								strphysical = "false";
							}else if(rb_birthphysicalknow.isChecked()){
								strphysical = "dontknow";
							}else{
								strphysical = "";
							}


							if(rb_birthadmittedyes.isChecked()){
								bradmitted = "true";
							}else if(rb_birthadmittedno.isChecked()){
								bradmitted = "false";
							}else if(rb_birthadmittedknow.isChecked()){
								bradmitted = "dontknow";
							}else{
								bradmitted = "";
							}


							// Hearing and eye have only two buttons, giving "abnormal", "normal"
							// or "" when neither is checked.
							String strhearing = null;
							if(rb_birthhearingabnormal.isChecked()){
								strhearing = "abnormal";
							}else if(rb_birthhearingnormal.isChecked()){
								strhearing = "normal";
							}else{
								strhearing = "";
							}

							String streye = null;
							if(rb_birtheyeabnormal.isChecked()){
								streye = "abnormal";
							}else if(rb_birtheyenormal.isChecked()){
								streye = "normal";
							}else{
								streye = "";
							}


							// This check is case-sensitive and uses the label as shown, unlike the
							// page-0 spinners, which are lowercased first.
							String reasonselect = sp_birthadmitted.getSelectedItem().toString();
							if(reasonselect.contentEquals("Select Option")){
								reasonselect = "";
							}
							
							JSONObject oneJson = new JSONObject();
							oneJson.put("patient_email", account_id);
							oneJson.put("jaundice", brm);
							// The level fields are sent as typed text, so an empty field is sent
							// as "" rather than 0.
							oneJson.put("jaundice_level", et_birthmaximumlevel.getText().toString()+"");
							oneJson.put("sugar", strsugar);
							oneJson.put("sugar_level", et_birthlowsugarlevel.getText().toString()+"");
							oneJson.put("infection", strinfection);
							oneJson.put("breadth_difficulty", strfit);
							oneJson.put("fits", strbreath);
							oneJson.put("fits_text", et_birthfitdescribe.getText().toString()+"");
							oneJson.put("heart_problems", strheart);
							oneJson.put("heart_problems_text",et_birthheartdescribe.getText().toString()+"" );
							oneJson.put("other_problem", strproblem);
							oneJson.put("infection_text", et_birthinfectiondescribe.getText().toString()+"");
							oneJson.put("other_problem_text", et_birthproblemdescribe.getText().toString()+"");
							oneJson.put("breadth_difficulty_text", et_birthdifficultydescribe.getText().toString()+"");
							oneJson.put("hearing", strhearing);
							oneJson.put("physical_findings", strphysical);
							oneJson.put("testicles_descended", et_birthnophysical.getText().toString()+"");
							oneJson.put("eye", streye);
							oneJson.put("thyroid_screening", et_birththyroid.getText().toString());
							oneJson.put("other_screening", et_birthendocrine.getText().toString());
							oneJson.put("hip_examination", et_birthexamination.getText().toString());
							oneJson.put("femorals", et_birthfemorals.getText().toString());
							oneJson.put("pulse_screening", et_birthpulse.getText().toString());
							oneJson.put("admitted", bradmitted);
							oneJson.put("admitted_reason", reasonselect);
							
							// Same add-or-update choice as page 0, driven by specifyGetSizeNew and
							// specifyRecordIdNew, which GetNewBornHistory sets.
							if (specifyGetSizeNew == 0) {
								JSONObject jRequest = new JSONObject();
								jRequest.put("account_email", account_id);
								jRequest.put("user_type", "patient");
								jRequest.put("new_born_history", oneJson);
								Log.d(TAG, "Input Add New born = " + jRequest);

								new AddNewBornHistory(jRequest).execute();
							} else if (specifyGetSizeNew == 1) {
								Log.d(TAG,"Update born"+specifyRecordIdNew);
								oneJson.put("id", specifyRecordIdNew);

								JSONObject jRequest = new JSONObject();
								jRequest.put("account_email", account_id);
								jRequest.put("user_type", "patient");
								jRequest.put("new_born_history", oneJson);
								Log.d(TAG, "Input update new born = " + jRequest);

								new UpdateNewBornHistory(jRequest)
								.execute();
							}
							
						}catch(JSONException e){}

					}


				}else{
					Constant.setTextToast(getResources().getString(R.string.nointernet), context);
				}
			}
		});

		// Position 0 shows the birth_history page and position 1 the new_born_history page; each
		// switch restores Edit or Save and the lock state from that page's edit flag, so leaving a
		// page mid-edit and coming back keeps it editable.
		sp_birthbornhistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
				if (parent.getSelectedItemPosition() == 0) {
					babyFields= 0;

					sv_babybirth.setVisibility(View.VISIBLE);
					sv_babyborn.setVisibility(View.GONE);

					Log.d(TAG,""+booBirthEdit);
					if(booBirthEdit){
						btn_bornedit.setVisibility(View.GONE);
						btn_bornsave.setVisibility(View.VISIBLE);
						EnableAllNewBorn(true);
					}else{
						btn_bornedit.setVisibility(View.VISIBLE);
						btn_bornsave.setVisibility(View.GONE);
						EnableAllNewBorn(false);
					}
				} else if (parent.getSelectedItemPosition() == 1) {
					babyFields= 1;

					sv_babybirth.setVisibility(View.GONE);
					sv_babyborn.setVisibility(View.VISIBLE);
					Log.d(TAG,""+booBornEdit);
					if(booBornEdit){
						btn_bornedit.setVisibility(View.GONE);
						btn_bornsave.setVisibility(View.VISIBLE);
						EnableAllAtBirth(true);
					}else{
						btn_bornedit.setVisibility(View.VISIBLE);
						btn_bornsave.setVisibility(View.GONE);
						EnableAllAtBirth(false);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg) {}
		});

		// Edit starts hidden; it becomes visible when a load finishes or the selector reports a
		// selection.
		btn_bornedit.setVisibility(View.GONE);
	}

	/**
	 * Builds a toast from the popup_toast layout, centred vertically, with the given text; used
	 * for validation and "try again" messages, while the no-connection message goes through
	 * Constant.setTextToast.
	 */
	private void setTextToast(String str) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.popup_toast,(ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.toast_content);
		text.setText(str);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(1000);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Locks or unlocks every input on the new_born_history page: the level fields and their step
	 * buttons, the description and screening fields, the admission-reason spinner and all radio
	 * buttons. It does not touch the detail rows' visibility.
	 */
	private void EnableAllAtBirth(boolean value) {
		btn_sugarPlus.setEnabled(value);
		btn_sugarMinus.setEnabled(value);
		btn_maximumMinus.setEnabled(value);
		btn_maximumPlus.setEnabled(value);
		
		
		et_birthmaximumlevel.setEnabled(value);
		et_birthlowsugarlevel.setEnabled(value);
		
		et_birthinfectiondescribe.setEnabled(value);
		et_birthdifficultydescribe.setEnabled(value);
		et_birthfitdescribe.setEnabled(value);
		et_birthheartdescribe.setEnabled(value);
		et_birthproblemdescribe.setEnabled(value);
		et_birthnophysical.setEnabled(value);

		et_birththyroid.setEnabled(value);
		et_birthendocrine.setEnabled(value);
		et_birthexamination.setEnabled(value);
		et_birthfemorals.setEnabled(value);
		et_birthpulse.setEnabled(value);
		

		sp_birthadmitted.setEnabled(value);
		
		rb_birthjaundiceyes.setEnabled(value);
		rb_birthjaundiceempty.setEnabled(value);
		rb_birthjaundiceknow.setEnabled(value);
		rb_birthjaundiceno.setEnabled(value);
		
		rb_birthsugarempty.setEnabled(value);
		rb_birthsugarknow.setEnabled(value);
		rb_birthsugarno.setEnabled(value);
		rb_birthsugaryes.setEnabled(value);
		
		rb_birthinfectionempty.setEnabled(value);
		rb_birthinfectionno.setEnabled(value);
		rb_birthinfectionknow.setEnabled(value);
		rb_birthinfectionyes.setEnabled(value);
		
		rb_birthbreathyes.setEnabled(value);
		rb_birthbreathempty.setEnabled(value);
		rb_birthbreathknow.setEnabled(value);
		rb_birthbreathno.setEnabled(value);
		
		rb_birthfityes.setEnabled(value);
		rb_birthfitempty.setEnabled(value);
		rb_birthfitknow.setEnabled(value);
		rb_birthfitno.setEnabled(value);
		
		
		rb_birthadmittedyes.setEnabled(value);
		rb_birthadmittedempty.setEnabled(value);
		rb_birthadmittedknow.setEnabled(value);
		rb_birthadmittedno.setEnabled(value);
		
		
		rb_birthhearingabnormal.setEnabled(value);
		rb_birthhearingnormal.setEnabled(value);
		
		
		rb_birthproblemyes.setEnabled(value);
		rb_birthproblemempty.setEnabled(value);
		rb_birthproblemknow.setEnabled(value);
		rb_birthproblemno.setEnabled(value);
		
		rb_birthbreathno.setEnabled(value);
		rb_birthbreathempty.setEnabled(value);
		rb_birthbreathknow.setEnabled(value);
		rb_birthbreathno.setEnabled(value);
		
		rb_birtheyeabnormal.setEnabled(value);
		rb_birtheyenormal.setEnabled(value);
		
		rb_birthheartyes.setEnabled(value);
		rb_birthheartempty.setEnabled(value);
		rb_birthheartknow.setEnabled(value);
		rb_birthheartno.setEnabled(value);
		
		rb_birthphysicalyes.setEnabled(value);
		rb_birthphysicalempty.setEnabled(value);
		rb_birthphysicalknow.setEnabled(value);
		rb_birthphysicalno.setEnabled(value);
		
		rb_birthadmittedyes.setEnabled(value);
		rb_birthadmittedempty.setEnabled(value);
		rb_birthadmittedknow.setEnabled(value);
		rb_birthadmittedno.setEnabled(value);
		
		
	}


	/**
	 * Locks or unlocks every input on the birth_history page, including the score button, so the
	 * score picker cannot be opened while the page is locked.
	 */
	private void EnableAllNewBorn(boolean value) {
		et_bornmotherdelay.setEnabled(value);
		et_borndischargedelay.setEnabled(value);
		et_bornmedicaldelay.setEnabled(value);
		et_bornbirthhc.setEnabled(value);
		et_bornbirthheight.setEnabled(value);
		et_borndischargeweight.setEnabled(value);
		et_borndischargeheight.setEnabled(value);
		et_borndischagehc.setEnabled(value);

		sp_bornscore.setEnabled(value);
		sp_borntypeofdelivery.setEnabled(value);
		sp_bornurine.setEnabled(value);
		sp_bornmotion.setEnabled(value);
		sp_bornbreastfeeding.setEnabled(value);
		sp_borndischarge.setEnabled(value);
		sp_bornbloodgroup.setEnabled(value);
		sp_bornweightbirth.setEnabled(value);
		sp_bornweightdischarge.setEnabled(value);
		sp_bornlengthbirth.setEnabled(value);
		sp_bornlengthdischarge.setEnabled(value);
		sp_bornhcbirth.setEnabled(value);
		sp_bornhcdischarge.setEnabled(value);
		sp_bornfeeding.setEnabled(value);
		sp_bornnotfeeding.setEnabled(value);

		rb_borncryempty.setEnabled(value);
		rb_borncryknow.setEnabled(value);
		rb_borncryno.setEnabled(value);
		rb_borncryyes.setEnabled(value);

		rb_bornbabyempty.setEnabled(value);
		rb_bornbabyknow.setEnabled(value);
		rb_bornbabyno.setEnabled(value);
		rb_bornbabyyes.setEnabled(value);
	}


	/**
	 * Reads a level field as a number; an empty field counts as 0.
	 */
	private int parseLevel(EditText et) {
		// Trimmed empty text counts as 0; any other text goes to Integer.valueOf, which throws
		// NumberFormatException for non-digits or values beyond int range.
		String s = et.getText().toString().trim();
		return s.length() == 0 ? 0 : Integer.valueOf(s);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}




	//Get data
	public class GetBirthHistory extends AsyncTask<String, String, String> {
		/**
		 * True only for the first load from onCreate, which then chains the newborn load; reloads
		 * after add or update pass false so only this record is refreshed.
		 */
		boolean booBirth = false;
		public GetBirthHistory(boolean input) {
			this.booBirth = input;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Stays null when any caught exception occurs, which onPostExecute treats as "do
			// nothing".
			String result = null;
			try {
				Log.d(TAG, "AccId  = " + account_id);
				// The stored address, decoded once, is written into the shared field, so this URL,
				// the body and every later task use the decoded form.
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");
				// A new consumer is built per request; setTokenWithSecret must precede sign,
				// because the token and its secret are part of the signature.
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY","YOUR_CONSUMER_SECRET");
				// The decoded account id is placed directly in the path, e.g. base + "accounts/" +
				// id + "/profile/doctor/birth_history/get/".
				String url=Constant.digitalAddress + "accounts/"+account_id+ "/profile/doctor/birth_history/get/";
				HttpPost httppost = new HttpPost(url);

				// The same decoded id is sent as both the account and the patient, and the user
				// type is fixed to "patient".
				JSONObject jRequest = new JSONObject();
				jRequest.put("account_email", account_id);
				jRequest.put("user_type", "patient");
				jRequest.put("patient_email", account_id);
				Log.d(TAG, "INPUT history new born = " + jRequest);

				StringEntity se = new StringEntity(jRequest.toString());
				Log.d(TAG, "Get AtBirthHistory Api = "+ url);
				Log.d(TAG, "Get AtBirthHistory Input = "+ jRequest.toString());
				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				httppost.setEntity(se);
				consumer.setTokenWithSecret(token, token_secret);
				// Signing happens after the entity and URL are in place, so the Authorization
				// header is computed for the request exactly as it will be sent.
				consumer.sign(httppost);

				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				// The whole response body is read as text whatever the HTTP status, so an error
				// page comes back as a non-null string and is caught only by the "h4" check.
				result = EntityUtils.toString(entity);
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
			return result;
		}

		@Override
		protected void onPostExecute(String jsonObject) {
			super.onPostExecute(jsonObject);
			// A null result (network, signing or JSON failure in the background) leaves the form,
			// the switches and the buttons unchanged.
			if (jsonObject != null) {

				Log.d(TAG, "Get AtBirthHistory Output = " + jsonObject);
				// Any response containing the text "h4" is treated as a failure page: a "try
				// again" toast is shown and no parsing is attempted.
				if (jsonObject.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {
					try {

						JSONObject object = new JSONObject(jsonObject);
						if (object.has("birth_history")) {
							Log.d(TAG,"birth_history history ="+ object.getString("birth_history"));
							// The value is read as text first so that an empty or one-character
							// value falls to the "no record" branch; an object "{}" passes this
							// test (length 2) but has no keys and also ends as "no record".
							if (object.getString("birth_history").length() > 1) {
								JSONObject j = object.getJSONObject("birth_history");
								if (j.length() > 0) {
									// From here on Save will post an update; every getString below
									// throws if its key is missing, and the catch then skips the
									// rest, including the relock at the end.
									specifyGetSize = 1;
									Log.d(TAG, "Never Specified");

									specifyRecordId = j.getString("id");
									Log.d(TAG, "Get = "+specifyRecordId);
									String score = j.getString("score");
									String selecttypedell = j.getString("delivery");
									// Only cry and is_time_delay are lowercased before comparing;
									// the other values must match the lowercase option texts
									// exactly.
									String strcry = j.getString("cry").toLowerCase();
									String strurine = j.getString("urine");
									String strmotion = j.getString("motion");
									String strdelay = j.getString("is_time_delay").toLowerCase();
									String strtimedelay = j.getString("time_delay");
									String strbreastfeedstart = j.getString("breast_feeding_start");
									String strdischargeduration = j.getString("discharge_duration");
									String strdischargedelay = j.getString("discharge_delay_reason");
									String strweight = j.getString("discharge_weight");
									String strheight = j.getString("birth_height");
									String strdischargeht = j.getString("discharge_height");
									String strbirthhc = j.getString("birth_head_circumference");
									String strdsicargehc = j.getString("discharge_head_circumference");
									String strfeed = j.getString("feeding");
									String strsupplement = j.getString("supplement_reason");
									String strmedical = j.getString("medical_reason");

									Log.d(TAG,"1");
									// An empty stored score puts the placeholder string back on
									// the button; Save would then send that placeholder text as
									// the score.
									if(score.length() > 0){
										sp_bornscore.setText(score);
									}else{
										sp_bornscore.setText(R.string.option);
									}
									// Positions 1 to 4 follow the spinner's entries after the
									// placeholder at 0; an unknown or empty value falls back to
									// the placeholder.
									if (selecttypedell.contentEquals("cesarean")) {
										sp_borntypeofdelivery.setSelection(1);
									}else if(selecttypedell.contentEquals("vacuum")){
										sp_borntypeofdelivery.setSelection(2);
									}else if(selecttypedell.contentEquals("normal")){
										sp_borntypeofdelivery.setSelection(3);
									}else if(selecttypedell.contentEquals("others")){
										sp_borntypeofdelivery.setSelection(4);
									}else{
										sp_borntypeofdelivery.setSelection(0);
									}

									// All four buttons are set explicitly so that exactly one ends
									// up checked; any value other than the three known ones checks
									// the empty button.
									if(strcry.contentEquals("false")){
										rb_borncryno.setChecked(true);	rb_borncryyes.setChecked(false);	rb_borncryknow.setChecked(false); rb_borncryempty.setChecked(false);
									}else if(strcry.contentEquals("true")){
										rb_borncryno.setChecked(false);	rb_borncryyes.setChecked(true);	rb_borncryknow.setChecked(false); rb_borncryempty.setChecked(false);
									}else if(strcry.contentEquals("dontknow")){
										rb_borncryno.setChecked(false);	rb_borncryyes.setChecked(false);	rb_borncryknow.setChecked(true); rb_borncryempty.setChecked(false);
									}else{
										rb_borncryno.setChecked(false);	rb_borncryyes.setChecked(false);	rb_borncryknow.setChecked(false); rb_borncryempty.setChecked(true);
									}



									// The same three time ranges map to positions 1–3 for both
									// urine and motion; anything else selects the placeholder.
									if (strurine.contentEquals("before 24 hrs")) {
										sp_bornurine.setSelection(1);
									}else if (strurine.contentEquals("between 24 to 48 hrs")) {
										sp_bornurine.setSelection(2);
									}else if (strurine.contentEquals("after 48 hrs")) {
										sp_bornurine.setSelection(3);
									}else{
										sp_bornurine.setSelection(0);
									}

									if (strmotion.contentEquals("before 24 hrs")) {
										sp_bornmotion.setSelection(1);
									}else if (strmotion.contentEquals("between 24 to 48 hrs")) {
										sp_bornmotion.setSelection(2);
									}else if (strmotion.contentEquals("after 48 hrs")) {
										sp_bornmotion.setSelection(3);
									}else{
										sp_bornmotion.setSelection(0);
									}


									Log.d(TAG,"111");
									// Besides the buttons, this block sets the delay-minutes row
									// directly, since setting checked state here may not go
									// through the same path as a user tap.
									if(strdelay.contentEquals("false")){
										rb_bornbabyno.setChecked(true);	rb_bornbabyyes.setChecked(false);	rb_bornbabyknow.setChecked(false); rb_bornbabyempty.setChecked(false); ll_birthgivingbaby.setVisibility(View.GONE);
									}else if(strdelay.contentEquals("true")){
										rb_bornbabyno.setChecked(false);	rb_bornbabyyes.setChecked(true);	rb_bornbabyknow.setChecked(false); rb_bornbabyempty.setChecked(false); ll_birthgivingbaby.setVisibility(View.VISIBLE);
									}else if(strdelay.contentEquals("dontknow")){
										rb_bornbabyno.setChecked(false);	rb_bornbabyyes.setChecked(false);	rb_bornbabyknow.setChecked(true); rb_bornbabyempty.setChecked(false); ll_birthgivingbaby.setVisibility(View.GONE);
									}else{
										rb_bornbabyno.setChecked(false);	rb_bornbabyyes.setChecked(false);	rb_bornbabyknow.setChecked(false); rb_bornbabyempty.setChecked(true); ll_birthgivingbaby.setVisibility(View.GONE);
									}


									// JSONObject.getString returns the text "null" for a JSON
									// null, so those fields are shown empty instead of the word
									// "null".
									if(strtimedelay.contentEquals("null")){et_bornmotherdelay.setText("");}else{et_bornmotherdelay.setText(""+strtimedelay);}
									if(strdischargedelay.contentEquals("null")){et_borndischargedelay.setText("");}else{et_borndischargedelay.setText(""+strdischargedelay);}
									if(strmedical.contentEquals("null")){et_bornmedicaldelay.setText("");}else{et_bornmedicaldelay.setText(""+strmedical);}
									if(strbirthhc.contentEquals("null")){et_bornbirthhc.setText("");}else{et_bornbirthhc.setText(""+strbirthhc);}
									if(strdsicargehc.contentEquals("null")){et_borndischagehc.setText("");}else{et_borndischagehc.setText(""+strdsicargehc);}
									if(strheight.contentEquals("null")){et_bornbirthheight.setText("");}else{et_bornbirthheight.setText(""+strheight);}
									if(strdischargeht.contentEquals("null")){et_borndischargeheight.setText("");}else{et_borndischargeheight.setText(""+strdischargeht);}
									if(strweight.contentEquals("null")){et_borndischargeweight.setText("");}else{et_borndischargeweight.setText(""+strweight);}



									// Setting the selection also decides the delay-reason row
									// here, in step with the spinner listener: only "delay"
									// (position 4) shows it.
									if (strdischargeduration.contentEquals("24 to 48 hrs")) {
										sp_borndischarge.setSelection(1);
										ll_birthdelaydischarge.setVisibility(View.GONE);
									}else if(strdischargeduration.contentEquals("3 to 5 days")){
										sp_borndischarge.setSelection(2);
										ll_birthdelaydischarge.setVisibility(View.GONE);
									}else if(strdischargeduration.contentEquals("after 5 days")){
										sp_borndischarge.setSelection(3);
										ll_birthdelaydischarge.setVisibility(View.GONE);
									}else if(strdischargeduration.contentEquals("delay")){
										sp_borndischarge.setSelection(4);
										ll_birthdelaydischarge.setVisibility(View.VISIBLE);
									}else{
										sp_borndischarge.setSelection(0);
										ll_birthdelaydischarge.setVisibility(View.GONE);
									}


									if (strbreastfeedstart.contentEquals("immediate")) {
										sp_bornbreastfeeding.setSelection(1);
									}else if (strbreastfeedstart.contentEquals("3 to 5 hrs")) {
										sp_bornbreastfeeding.setSelection(2);
									}else if (strbreastfeedstart.contentEquals("after 5 hrs")) {
										sp_bornbreastfeeding.setSelection(3);
									}else{
										sp_bornbreastfeeding.setSelection(0);
									}



									// "mother" and "supplement" map to positions 1 and 2; position
									// 2 is the one whose listener opens the not-feeding question.
									if (strfeed.contentEquals("mother")) {
										sp_bornfeeding.setSelection(1);
									}else if(strfeed.contentEquals("supplement")) {
										sp_bornfeeding.setSelection(2);
									}else{
										sp_bornfeeding.setSelection(0);
									}

									if(strsupplement.contentEquals("medical")){
										sp_bornnotfeeding.setSelection(1);
									}else if(strsupplement.contentEquals("social")){
										sp_bornnotfeeding.setSelection(2);
									}else{
										sp_bornnotfeeding.setSelection(0);
									}
									Log.d(TAG,"12");
								}else{
									Log.d(TAG, "Diasable Activate - 1");
									// A present but empty record sets the switch back to 0, so the
									// next save posts to the add endpoint.
									specifyGetSize = 0;
								}
							}else{
								Log.d(TAG, "Disable Activate - 2");
								specifyGetSize = 0;
							}
						}else{
							Log.d(TAG, "Disable Activate - 3");
							specifyGetSize = 0;
						}

						Log.d(TAG,"13");
						// After any completed parse the birth_history page is locked again and
						// Save is replaced by Edit; clearing booBornEdit means the selector will
						// show position 1 locked as well.
						EnableAllNewBorn(false);
						btn_bornedit.setVisibility(View.VISIBLE);
						btn_bornsave.setVisibility(View.GONE);
						booBornEdit = false;

					} catch (JSONException exception) {
					}

					// Runs even when parsing threw, since it sits outside the try; it is skipped
					// only for a null or "h4" response.
					if(booBirth){
						new GetNewBornHistory().execute();
					}
				}
			}
		}
	}

	/**
	 * Posts a new birth_history record built by Save; on success it reloads only that record so
	 * specifyGetSize and specifyRecordId pick up the new id.
	 */
	public class AddBirthHistory extends AsyncTask<String, String, String> {
		JSONObject json;
		public AddBirthHistory(JSONObject input) {
			this.json =  input;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {
				Log.d(TAG, "AccId  = " + account_id);
				// Decoding here as well means every request uses the decoded id even if this task
				// runs before any load has finished.
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY","YOUR_CONSUMER_SECRET");
				String url=Constant.digitalAddress + "accounts/"+account_id+ "/profile/doctor/birth_history/add/";
				HttpPost httppost = new HttpPost(url);

				// The body is encoded as UTF-8, so non-ASCII text typed into the fields keeps its
				// characters.
				StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
				Log.d(TAG, "Add AtBirthHistory Api = "+ url);
				Log.d(TAG, "Add AtBirthHistory Input = "+ json.toString());
				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				httppost.setEntity(se);
				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(httppost);
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String jsonObject) {
			super.onPostExecute(jsonObject);
			if (jsonObject != null) {
				Log.d(TAG, "Add AtBirthHistory Output = " + jsonObject);
				// Only an "h4" response shows "try again"; a null result shows nothing and leaves
				// Save visible for another attempt.
				if (jsonObject.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {
					// The reload passes false, so the newborn record is not fetched again; the
					// load also relocks the page and swaps Save for Edit.
					new GetBirthHistory(false).execute();
				}
			}
		}
	}

	/**
	 * Same flow as AddBirthHistory but posts to the update endpoint; the payload already carries
	 * the record id added by Save.
	 */
	public class UpdateBirthHistory extends AsyncTask<String, String, String> {
		JSONObject json = null;
		public UpdateBirthHistory(JSONObject input) {
			this.json =  input;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {
				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY","YOUR_CONSUMER_SECRET");
				String url=Constant.digitalAddress + "accounts/"+account_id+ "/profile/doctor/birth_history/update/";
				HttpPost httppost = new HttpPost(url);
				StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
				Log.d(TAG, "Update AtBirthHistory Api = "+ url);
				Log.d(TAG, "Update AtBirthHistory Input = "+ json.toString());
				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				httppost.setEntity(se);
				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(httppost);
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}
			return result;
		}
		@Override
		protected void onPostExecute(String jsonObject) {
			super.onPostExecute(jsonObject);
			if (jsonObject != null) {

				Log.d(TAG, "Update AtBirthHistory Output = " + jsonObject);
				if (jsonObject.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {
					// Reloading after the update refreshes the form from the server's copy and
					// relocks the page.
					new GetBirthHistory(false).execute();
				}
			}
		}
	}

	//New born
	public class GetNewBornHistory extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Builds the same account, user type and patient body as the birth-history load, pointed
		 * at the new_born_history get endpoint.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {
				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY","YOUR_CONSUMER_SECRET");
				String url=Constant.digitalAddress + "accounts/"+account_id+ "/profile/doctor/new_born_history/get/";
				HttpPost httppost = new HttpPost(url);
				Log.d(TAG, "Get NewBornHistory API = "
						+ url);

				JSONObject jRequest = new JSONObject();
				jRequest.put("account_email", account_id);
				jRequest.put("user_type", "patient");
				jRequest.put("patient_email", account_id);


				Log.d(TAG, "Get NewBornHistory Input = " + jRequest);
				StringEntity se = new StringEntity(jRequest.toString());

				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				httppost.setEntity(se);
				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(httppost);
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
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
			return result;
		}

		@Override
		protected void onPostExecute(String jsonObject) {
			super.onPostExecute(jsonObject);
			// The whole handler sits in one try, so a missing key or a bad JSON body stops the
			// parse where it fails and skips the relock and button swap below.
			try {
				if (jsonObject != null) {

					Log.d(TAG, "Get NewBornHistory Output = " + jsonObject);
					if (jsonObject.contains("h4")) {
						setTextToast(getResources().getString(R.string.tryagain));
					} else {

						JSONObject object = new JSONObject(jsonObject);
						if (object.has("new_born_history")) {
							Log.d(TAG,"new_born_history =" + object.getString("new_born_history"));
							// Same presence test as the birth-history load: the value must be
							// longer than one character and, once parsed, hold at least one key.
							if (object.getString("new_born_history").length() > 1) {
								JSONObject j = object.getJSONObject("new_born_history");
								if (j.length() > 0) {
									// From here Save on page 1 posts an update using the id read
									// further down.
									specifyGetSizeNew = 1;
									Log.d(TAG, "Never Specified");

									String hearing = j.getString("hearing");
									String eye = j.getString("eye");
									String thyroid = j.getString("thyroid_screening");
									
									String fits_text = j.getString("fits_text");
									String sugar = j.getString("sugar");
									String infection_text = j.getString("infection_text");
									
									String other_screening = j.getString("other_screening");
									String heart_problems = j.getString("heart_problems");
									String jaundice_level = j.getString("jaundice_level");
									
									String femorals = j.getString("femorals");
									String heart_problems_text = j.getString("heart_problems_text");
									String physical_findings = j.getString("physical_findings");
									
									String pulse_screening = j.getString("pulse_screening");
									String fits = j.getString("fits");
									// The result is discarded, but the call still throws if the
									// key is absent, so a record without doctor_account or
									// patient_account stops the parse.
									j.getString("doctor_account");
									
									String infection = j.getString("infection");
									String admitted_reason = j.getString("admitted_reason");
									String breadth_difficulty_text = j.getString("breadth_difficulty_text");
									
									j.getString("patient_account");
									String breadth_difficulty = j.getString("breadth_difficulty");
									String sugar_level = j.getString("sugar_level");
									
									String hip_examination = j.getString("hip_examination");
									String jaundice = j.getString("jaundice");
									String other_problem_text = j.getString("other_problem_text");
									
									specifyRecordIdNew = j.getString("id");
									Log.d(TAG, "Get Born = "+specifyRecordIdNew);
									
									String testicles_descended = j.getString("testicles_descended");
									String other_problem = j.getString("other_problem");
									
									String admitted = j.getString("admitted");
									Log.d(TAG,admitted); 
									
									// JSON nulls come back as the text "null" and are shown as
									// empty fields; every other value is shown unchanged.
									if(hip_examination.contentEquals("null")){et_birthexamination.setText("");}else{et_birthexamination.setText(""+hip_examination);}
									if(femorals.contentEquals("null")){et_birthfemorals.setText("");}else{et_birthfemorals.setText(""+femorals);}
									if(pulse_screening.contentEquals("null")){et_birthpulse.setText("");}else{et_birthpulse.setText(""+pulse_screening);}
									if(other_screening.contentEquals("null")){et_birthendocrine.setText("");}else{et_birthendocrine.setText(""+other_screening);}
									if(thyroid.contentEquals("null")){et_birththyroid.setText("");}else{et_birththyroid.setText(""+thyroid);}
									if(jaundice_level.contentEquals("null")){et_birthmaximumlevel.setText("");}else{et_birthmaximumlevel.setText(""+jaundice_level);}
									if(sugar_level.contentEquals("null")){et_birthlowsugarlevel.setText("");}else{et_birthlowsugarlevel.setText(""+sugar_level);}
									
									if(infection_text.contentEquals("null")){et_birthinfectiondescribe.setText("");}else{et_birthinfectiondescribe.setText(""+infection_text);}
									if(breadth_difficulty_text.contentEquals("null")){et_birthdifficultydescribe.setText("");}else{et_birthdifficultydescribe.setText(""+breadth_difficulty_text);}
									if(fits_text.contentEquals("null")){et_birthfitdescribe.setText("");}else{et_birthfitdescribe.setText(""+fits_text);}
									if(heart_problems_text.contentEquals("null")){et_birthheartdescribe.setText("");}else{et_birthheartdescribe.setText(""+heart_problems_text);}
									if(other_problem_text.contentEquals("null")){et_birthproblemdescribe.setText("");}else{et_birthproblemdescribe.setText(""+other_problem_text);}
									if(testicles_descended.contentEquals("null")){et_birthnophysical.setText("");}else{et_birthnophysical.setText(""+testicles_descended);}
									
									
									
									//rb_birthjaundiceno, rb_birthjaundiceyes, rb_birthjaundiceknow,rb_birthjaundiceempty
									if(jaundice.contentEquals("false")){
										// Each four-way block checks exactly one button from the
										// stored "true", "false" or "dontknow", falling back to
										// the empty button, and sets its detail row to match:
										// visible only for "true".
										rb_birthjaundiceknow.setChecked(false);rb_birthjaundiceyes.setChecked(false); rb_birthjaundiceno.setChecked(true);rb_birthjaundiceempty.setChecked(false);
										ll_birthmaximumlevel.setVisibility(View.GONE);
									}else if(jaundice.contentEquals("true")){
										rb_birthjaundiceknow.setChecked(false); rb_birthjaundiceyes.setChecked(true); rb_birthjaundiceno.setChecked(false);rb_birthjaundiceempty.setChecked(false);
										ll_birthmaximumlevel.setVisibility(View.VISIBLE);
									}else if(jaundice.contentEquals("dontknow")){
										rb_birthjaundiceknow.setChecked(true); rb_birthjaundiceyes.setChecked(false); rb_birthjaundiceno.setChecked(false);rb_birthjaundiceempty.setChecked(false);
										ll_birthmaximumlevel.setVisibility(View.GONE);
									}else{
										rb_birthjaundiceknow.setChecked(false);rb_birthjaundiceyes.setChecked(false); rb_birthjaundiceno.setChecked(false); rb_birthjaundiceempty.setChecked(true);
										ll_birthmaximumlevel.setVisibility(View.GONE);
									}
									
									
									//rb_birthsugarno, rb_birthsugaryes, rb_birthsugarknow,rb_birthsugarempty
									if(sugar.contentEquals("false")){
										rb_birthsugarknow.setChecked(false); rb_birthsugarno.setChecked(true); rb_birthsugaryes.setChecked(false);rb_birthsugarempty.setChecked(false);
										ll_birthlowsugarlevel.setVisibility(View.GONE);
									}else if(sugar.contentEquals("true")){
										rb_birthsugarknow.setChecked(false); rb_birthsugarno.setChecked(false); rb_birthsugaryes.setChecked(true);rb_birthsugarempty.setChecked(false);
										ll_birthlowsugarlevel.setVisibility(View.VISIBLE);
									}else if(sugar.contentEquals("dontknow")){
										rb_birthsugarknow.setChecked(true); rb_birthsugarno.setChecked(false); rb_birthsugaryes.setChecked(false);rb_birthsugarempty.setChecked(false);
										ll_birthlowsugarlevel.setVisibility(View.GONE);
									}else{
										rb_birthsugarknow.setChecked(false); rb_birthsugarno.setChecked(false); rb_birthsugaryes.setChecked(false);rb_birthsugarempty.setChecked(true);
										ll_birthlowsugarlevel.setVisibility(View.GONE);
									}
									
									
									//rb_birthinfectionno, rb_birthinfectionyes, rb_birthinfectionknow,rb_birthinfectionempty
									if(infection.contentEquals("false")){
										rb_birthinfectionyes.setChecked(false); rb_birthinfectionno.setChecked(true); rb_birthinfectionknow.setChecked(false);rb_birthinfectionempty.setChecked(false);
										ll_birthinfectiondescribe.setVisibility(View.GONE);
									}else if(infection.contentEquals("true")){
										rb_birthinfectionyes.setChecked(true); rb_birthinfectionno.setChecked(false); rb_birthinfectionknow.setChecked(false);rb_birthinfectionempty.setChecked(false);
										ll_birthinfectiondescribe.setVisibility(View.VISIBLE);
									}else if(infection.contentEquals("dontknow")){
										rb_birthinfectionyes.setChecked(false); rb_birthinfectionno.setChecked(false); rb_birthinfectionknow.setChecked(true);rb_birthinfectionempty.setChecked(false);
										ll_birthinfectiondescribe.setVisibility(View.GONE);
									}else{
										rb_birthinfectionyes.setChecked(false); rb_birthinfectionno.setChecked(false); rb_birthinfectionknow.setChecked(false);rb_birthinfectionempty.setChecked(true);
										ll_birthinfectiondescribe.setVisibility(View.GONE);
									}
									
									
									//rb_birthbreathno, rb_birthbreathyes, rb_birthbreathknow,rb_birthbreathempty
									if(breadth_difficulty.contentEquals("false")){
										rb_birthbreathknow.setChecked(false); rb_birthbreathno.setChecked(true); rb_birthbreathyes.setChecked(false);rb_birthbreathempty.setChecked(false);
										ll_birthdifficultydescribe.setVisibility(View.GONE);
									}else if(breadth_difficulty.contentEquals("true")){
										rb_birthbreathknow.setChecked(false); rb_birthbreathno.setChecked(false); rb_birthbreathyes.setChecked(true);rb_birthbreathempty.setChecked(false);
										ll_birthdifficultydescribe.setVisibility(View.VISIBLE);
									}else if(breadth_difficulty.contentEquals("dontknow")){
										rb_birthbreathknow.setChecked(true); rb_birthbreathno.setChecked(false); rb_birthbreathyes.setChecked(false);rb_birthbreathempty.setChecked(false);
										ll_birthdifficultydescribe.setVisibility(View.GONE);
									}else{
										rb_birthbreathknow.setChecked(false); rb_birthbreathno.setChecked(false); rb_birthbreathyes.setChecked(false);rb_birthbreathempty.setChecked(true);
										ll_birthdifficultydescribe.setVisibility(View.GONE);
									}
									
									
									//rb_birthfitno, rb_birthfityes, rb_birthfitknow,rb_birthfitempty
									if(fits.contentEquals("false")){
										rb_birthfitknow.setChecked(false); rb_birthfitno.setChecked(true); rb_birthfityes.setChecked(false);rb_birthfitempty.setChecked(false);
										ll_birthfitdescribe.setVisibility(View.GONE);
									}else if(fits.contentEquals("true")){
										rb_birthfitknow.setChecked(false); rb_birthfitno.setChecked(false); rb_birthfityes.setChecked(true);rb_birthfitempty.setChecked(false);
										ll_birthfitdescribe.setVisibility(View.VISIBLE);
									}else if(fits.contentEquals("dontknow")){
										rb_birthfitknow.setChecked(true); rb_birthfitno.setChecked(false); rb_birthfityes.setChecked(false);rb_birthfitempty.setChecked(false);
										ll_birthfitdescribe.setVisibility(View.GONE);
									}else{
										rb_birthfitknow.setChecked(false); rb_birthfitno.setChecked(false); rb_birthfityes.setChecked(false);rb_birthfitempty.setChecked(true);
										ll_birthfitdescribe.setVisibility(View.GONE);
									}
									
									
									//rb_birthheartno, rb_birthheartyes, rb_birthheartknow,rb_birthheartempty
									if(heart_problems.contentEquals("false")){
										rb_birthheartknow.setChecked(false); rb_birthheartno.setChecked(true); rb_birthheartyes.setChecked(false);rb_birthheartempty.setChecked(false);
										ll_birthheartdescribe.setVisibility(View.GONE);
									}else if(heart_problems.contentEquals("true")){
										rb_birthheartknow.setChecked(false); rb_birthheartno.setChecked(false); rb_birthheartyes.setChecked(true);rb_birthheartempty.setChecked(false);
										ll_birthheartdescribe.setVisibility(View.VISIBLE);
									}else if(heart_problems.contentEquals("dontknow")){
										rb_birthheartknow.setChecked(true); rb_birthheartno.setChecked(false); rb_birthheartyes.setChecked(false);rb_birthheartempty.setChecked(false);
										ll_birthheartdescribe.setVisibility(View.GONE);
									}else{
										rb_birthheartknow.setChecked(false); rb_birthheartno.setChecked(false); rb_birthheartyes.setChecked(false);rb_birthheartempty.setChecked(true);
										ll_birthheartdescribe.setVisibility(View.GONE);
									}
									
									
									//rb_birthproblemno, rb_birthproblemyes, rb_birthproblemknow,rb_birthproblemempty
									if(other_problem.contentEquals("false")){
										rb_birthproblemno.setChecked(true); rb_birthproblemyes.setChecked(false); rb_birthproblemknow.setChecked(false);rb_birthproblemempty.setChecked(false);
										ll_birthproblemdescribe.setVisibility(View.GONE);
									}else if(other_problem.contentEquals("true")){
										rb_birthproblemno.setChecked(false); rb_birthproblemyes.setChecked(true); rb_birthproblemknow.setChecked(false);rb_birthproblemempty.setChecked(false);
										ll_birthproblemdescribe.setVisibility(View.VISIBLE);
									}else if(other_problem.contentEquals("dontknow")){
										rb_birthproblemno.setChecked(false); rb_birthproblemyes.setChecked(false); rb_birthproblemknow.setChecked(true);rb_birthproblemempty.setChecked(false);
										ll_birthproblemdescribe.setVisibility(View.GONE);
									}else{
										rb_birthproblemno.setChecked(false); rb_birthproblemyes.setChecked(false); rb_birthproblemknow.setChecked(false);rb_birthproblemempty.setChecked(true);
										ll_birthproblemdescribe.setVisibility(View.GONE);
									}
									
									
									//rb_birthphysicalno, rb_birthphysicalyes, rb_birthphysicalknow,rb_birthphysicalempty
									if(physical_findings.contentEquals("true")){
										// The physical-findings row is the reverse of the others:
										// it is shown for "false" and hidden for every other
										// value.
										rb_birthphysicalyes.setChecked(true); rb_birthphysicalno.setChecked(false); rb_birthphysicalknow.setChecked(false);rb_birthphysicalempty.setChecked(false);
										ll_birthnophysical.setVisibility(View.GONE);
									}else if(physical_findings.contentEquals("false")){
										rb_birthphysicalyes.setChecked(false); rb_birthphysicalno.setChecked(true); rb_birthphysicalknow.setChecked(false);rb_birthphysicalempty.setChecked(false);
										ll_birthnophysical.setVisibility(View.VISIBLE);
									}else if(physical_findings.contentEquals("dontknow")){
										rb_birthphysicalyes.setChecked(false); rb_birthphysicalno.setChecked(false); rb_birthphysicalknow.setChecked(true);rb_birthphysicalempty.setChecked(false);
										ll_birthnophysical.setVisibility(View.GONE);
									}else{
										rb_birthphysicalyes.setChecked(false); rb_birthphysicalno.setChecked(false); rb_birthphysicalknow.setChecked(false);rb_birthphysicalempty.setChecked(true);
										ll_birthnophysical.setVisibility(View.GONE);
									}
									
									
									//rb_birthhearingnormal, rb_birthhearingabnormal
									if(hearing.contentEquals("abnormal")){
										// Hearing and eye only change when the stored value is
										// "normal" or "abnormal"; any other value leaves the
										// buttons as they were.
										rb_birthhearingnormal.setChecked(false); rb_birthhearingabnormal.setChecked(true); 
									}else if(hearing.contentEquals("normal")){
										rb_birthhearingnormal.setChecked(true); rb_birthhearingabnormal.setChecked(false);
									}
									
									
									//rb_birtheyenormal, rb_birtheyeabnormal
									if(eye.contentEquals("normal")){
										rb_birtheyeabnormal.setChecked(false); rb_birtheyenormal.setChecked(true); 
									}else if(eye.contentEquals("abnormal")){
										rb_birtheyeabnormal.setChecked(true); rb_birtheyenormal.setChecked(false);
									}
									
									
									//rb_birthadmittedno, rb_birthadmittedyes, rb_birthadmittedknow,rb_birthadmittedempty
									if(admitted.contentEquals("false")){
										rb_birthadmittedyes.setChecked(false); rb_birthadmittedno.setChecked(true); rb_birthadmittedknow.setChecked(false);rb_birthadmittedempty.setChecked(false);
										ll_birthifyes.setVisibility(View.GONE);
									}else if(admitted.contentEquals("true")){
										rb_birthadmittedyes.setChecked(true); rb_birthadmittedno.setChecked(false); rb_birthadmittedknow.setChecked(false);rb_birthadmittedempty.setChecked(false);
										ll_birthifyes.setVisibility(View.VISIBLE);
									}else if(admitted.contentEquals("dontknow")){
										rb_birthadmittedyes.setChecked(false); rb_birthadmittedno.setChecked(false); rb_birthadmittedknow.setChecked(true);rb_birthadmittedempty.setChecked(false);
										ll_birthifyes.setVisibility(View.GONE);
									}else{
										rb_birthadmittedyes.setChecked(false); rb_birthadmittedno.setChecked(false); rb_birthadmittedknow.setChecked(false);rb_birthadmittedempty.setChecked(true);
										ll_birthifyes.setVisibility(View.GONE);
									}
									
									
									//admitted_reason 
									if(admitted_reason.contentEquals("Nursing")){
										// The three known reasons map to positions 1–3; any other
										// value leaves the spinner where it was rather than
										// resetting it.
										sp_birthadmitted.setSelection(1);
									}else if(admitted_reason.contentEquals("Special Care")){
										sp_birthadmitted.setSelection(2);
									}else if(admitted_reason.contentEquals("NICU")){
										sp_birthadmitted.setSelection(3);
									}
									
								}else{
									Log.d(TAG, "Diasable Activate - 1");
									// No record found, so the next page-1 save posts to the add
									// endpoint.
									specifyGetSizeNew = 0;
								}
							}else{
								Log.d(TAG, "Disable Activate - 2");
								specifyGetSizeNew = 0;
							}
						}else{
							Log.d(TAG, "Disable Activate - 3");
							specifyGetSizeNew = 0;
						}

						// Reached only after a parse without exceptions: relocks the
						// new_born_history page, shows Edit and clears the page-0 edit flag.
						EnableAllAtBirth(false);
						
						btn_bornedit.setVisibility(View.VISIBLE);
						btn_bornsave.setVisibility(View.GONE);
						booBirthEdit = false;

					}
				}
			} catch (JSONException exception) {
			}
		}
	}

	/**
	 * Posts a new new_born_history record built by Save; success reloads that record so the switch
	 * and id are set for later updates.
	 */
	public class AddNewBornHistory extends AsyncTask<String, String, String> {
		JSONObject json;
		public AddNewBornHistory(JSONObject input) {
			this.json =  input;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {
				Log.d(TAG, "AccId  = " + account_id);
				// Uses the decoded id in both the path and, via account_id, any payload built
				// afterwards.
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY","YOUR_CONSUMER_SECRET");
				String url=Constant.digitalAddress + "accounts/"+account_id+ "/profile/doctor/new_born_history/add/";
				HttpPost httppost = new HttpPost(url);

				StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
				Log.d(TAG, "Add NewBornHistory Api = "+ url);
				Log.d(TAG, "Add NewBornHistory Input = "+ json.toString());
				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				httppost.setEntity(se);
				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(httppost);
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String jsonObject) {
			super.onPostExecute(jsonObject);
			if (jsonObject != null) {
				Log.d(TAG, "Add NewBornHistory Output = " + jsonObject);
				if (jsonObject.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {
					// Refreshes only the newborn page; the birth_history record is not fetched
					// again.
					new GetNewBornHistory().execute();
				}
			}
		}
	}

	/**
	 * Same flow as AddNewBornHistory but posts to the update endpoint; Save has already put
	 * specifyRecordIdNew into the payload as "id".
	 */
	public class UpdateNewBornHistory extends AsyncTask<String, String, String> {
		JSONObject json = null;
		public UpdateNewBornHistory(JSONObject input) {
			this.json =  input;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {
				Log.d(TAG, "AccId  = " + account_id);
				account_id = URLDecoder.decode(storedAccountId, "UTF-8");
				OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY","YOUR_CONSUMER_SECRET");
				String url=Constant.digitalAddress + "accounts/"+account_id+ "/profile/doctor/new_born_history/update/";
				HttpPost httppost = new HttpPost(url);
				StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
				Log.d(TAG, "Update NewBornHistory Api = "+ url);
				Log.d(TAG, "Update NewBornHistory Input = "+ json.toString());
				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				httppost.setEntity(se);
				consumer.setTokenWithSecret(token, token_secret);
				consumer.sign(httppost);
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}
			return result;
		}
		@Override
		protected void onPostExecute(String jsonObject) {
			super.onPostExecute(jsonObject);
			if (jsonObject != null) {

				Log.d(TAG, "Update NewBornHistory Output = " + jsonObject);
				if (jsonObject.contains("h4")) {
					setTextToast(getResources().getString(R.string.tryagain));
				} else {
					// Reloading after the update shows the server's copy and relocks the page; a
					// null or "h4" response leaves the page as the user left it.
					new GetNewBornHistory().execute();
				}
			}
		}
	}
	
}
