/*
 * Runs the wallet screen: it shows the stored balance from the shared "datefun" preferences, lets
 * the user build a recharge amount from preset increments, validates it and opens Payment_Details
 * for a result. When the screen starts online, a chain of background tasks runs on the activity's
 * shared fields. paymentpendingwalletstatus fills pendingPayment and then starts GetWallet.
 * GetWallet refreshes the balance in the UI, the preferences and the local database, then starts
 * getRecentHistory, which builds the transaction list with pending payments first. When a parent
 * id and a child position are known, singlepatientReg, getpatientlist and a GetSingleTime chain
 * also rebuild Constant.patientList. Connectivity changes arrive through onNetworkChangeWallet and
 * flip the ViewFlipper between the wallet page, the help page and the offline page.
 */
package com.lorverio.babycare.Payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.AdapterLogger.WallLogger;
import com.lorverio.babycare.Async.Util.TagName;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.BadgeUtils;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.CustomGestureListener;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import com.lorverio.babycare.Utilities.SwippeableRelativeLayout;
import com.lorverio.mhdb.DBManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetworkChangeWallet so the NetworkChangeReceiver built in onCreate can report
 * connectivity changes back to this screen.
 */
public class Wallet extends Activity implements NetworkChangeReceiver.NetworkChangeWallet{

	String TAG = "Result";

	Button btn_recharge,btn_one,btn_two, btn_three;

	GestureDetector mGestureDetector;

	TextView tv_lowbalance,tv_msg,tv_wallbalance;
	EditText tv_amount;
	CheckBox refill;
	RecyclerView recyclerView;
	List<WallLogger> aptList;

	/**
	 * Each of these is read in onCreate with getString(...) + "", so a missing preference key
	 * becomes the four-letter text "null", not a Java null. Later checks such as p_Id's "null"
	 * comparison rely on this.
	 */
	String token = null, token_secret = null,doctorEmail = null, account_id = null,username = null, tAmount = null,refillStng = null,mrNumber = null,doctorName = null,p_Id = null;
	Activity activity;
	Context context;
	public String flashingStar = null;
	DBManager dbManager;

	/**
	 * Filled by paymentpendingwalletstatus with maps keyed order_id, order_status,
	 * mer_tracking_id, amount, purpose, timestamp, gateways, year, month and day. getRecentHistory
	 * places these entries at the head of the list, and the adapter's click handler reads them
	 * back by row position.
	 */
	public  ArrayList<HashMap<String, String>> pendingPayment = new ArrayList<>();
	//Cards Declaration
	SwippeableRelativeLayout rl_layout;
	/**
	 * type and subcriptionPay are set only when the launching intent carries one of the five
	 * accepted "type" values. onActivityResult reads them after a payment returns with request
	 * code 98.
	 */
	String type = null,tel_number = null,mrId = null,subcriptionPay = null;
	SharedPreferences preferences ;

	//ImageSetup
	Bitmap bitmapBaby,bitmapDoctor;
	String path = null;
	String docpath = null;

	NetworkChangeReceiver networkChangeReceiver;

	// Last shown date parts in the history list
	String days = null;
	/**
	 * Reset together before each history rebuild. A change of year also clears months and days,
	 * and a change of month clears days, so the lower date parts are shown again under a new
	 * header.
	 */
	String months = null;
	String years = null;

	/**
	 * Starts as the stored preference value and is overwritten by GetWallet with the server's
	 * timestamp. GetWallet combines it with mrId into the SHA1 Hash header for the history
	 * request.
	 */
	String timestamp = null;

	String doctorId = null;
	String percentage = null;
	/**
	 * Collects one server timestamp per child, in request order, during the GetSingleTime chain.
	 * getpatientlist replaces it with a new list before starting that chain.
	 */
	public ArrayList<String> times = new ArrayList<>();
	ImageView iv_help;
	ViewFlipper vf;
	WalletAdapter adapter;
	ArrayList<HashMap<String, String>> WallAptArray = new ArrayList<>();
	ConnectionDetector cd = null;

	/**
	 * Frees the two profile bitmaps after the superclass teardown, so no decoded image is kept
	 * once the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmapBaby!=null)
		{
			bitmapBaby.recycle();
			bitmapBaby = null;
		}
		if (bitmapDoctor!=null)
		{
			bitmapDoctor.recycle();
			bitmapDoctor = null;
		}
	}

	/**
	 * Child 1 of the flipper is the help page. Back returns from it to the wallet page and
	 * re-shows the help icon; from any other page it closes the activity. The back arrow set up in
	 * onCreate uses the same logic.
	 */
	@Override
	public void onBackPressed() {
		if(vf.getDisplayedChild()==1)
		{
			iv_help.setVisibility(View.VISIBLE);
			vf.setDisplayedChild(0);
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		// The receiver gets this activity as its callback. It is registered in onStart and
		// unregistered in onStop, so it only reports while the screen is visible.
		networkChangeReceiver = new NetworkChangeReceiver(Wallet.this);
		cd = new ConnectionDetector(getApplicationContext());
		// Obtain the FirebaseAnalytics instance.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Constant.addScreenView(Wallet.this, mFirebaseAnalytics, "Wallet Screen");

		context = Wallet.this;
		activity = Wallet.this;

		Log.d(TAG, "DB Open");
		dbManager = new DBManager(getApplicationContext());
		dbManager.open();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Constant.datee is the shared "datefun" preference file, and Constant.datecom is its
		// editor. The editor is fetched again before later writes.
		Constant.datee = getSharedPreferences("datefun", 0);
		Constant.datecom = Constant.datee.edit();
		BadgeUtils.clearBadge(Wallet.this);
		// The stored push counter is reset to "0" together with clearing the launcher badge.
		Constant.datecom.putString("pushcount", "0").commit();
		p_Id = Constant.datee.getString("p_OOID", null)+"";
		tel_number = Constant.datee.getString("tel_number", null)+"";
		username = Constant.datee.getString("fullname", null)+"";
		mrId = Constant.datee.getString("mr_number", null)+"";
		refillStng = Constant.datee.getString("refill", null)+"";
		doctorName = Constant.datee.getString("dname", null)+"";
		tAmount = Constant.datee.getString("amount", null)+"";
		token = Constant.datee.getString("token", null)+"";
		token_secret = Constant.datee.getString("tokenSecret", null)+"";
		account_id = Constant.datee.getString("accountId", null)+"";
		doctorEmail = Constant.datee.getString("doctorId", null)+"";
		mrNumber = Constant.datee.getString("mr_number", null)+"";
		flashingStar = Constant.datee.getString("flashingstar", null)+"";
		path = Constant.datee.getString("path", null)+"";
		docpath = Constant.datee.getString("docpath", null)+"";
		doctorId = Constant.datee.getString("doctor_id", null)+"";
		timestamp = Constant.datee.getString("timestamp", null)+"";
		percentage = Constant.datee.getString("profile_percent", null)+"";

		// Only the part before the first "@" is used, and only for logging.
		String[] em = doctorEmail.split("@");
		Log.d(TAG, "doc email "+em[0]);


		iv_help = (ImageView)findViewById(R.id.wall_ivinfo);

		btn_recharge = (Button)findViewById(R.id.wall_btnreg);

		tv_amount = (EditText)findViewById(R.id.wall_tvtwo4);
		tv_lowbalance = (TextView)findViewById(R.id.wall_tvtwo1);
		tv_wallbalance = (TextView)findViewById(R.id.wall_tvtwo2);

		refill = (CheckBox) findViewById(R.id.wall_cbone);

		vf = (ViewFlipper)findViewById(R.id.wall_vf);


		// The type and pay extras are kept only for the listed subscription and video-call flows.
		// Any other type leaves type null, so onActivityResult later treats a finished payment as
		// a plain recharge.
		if(getIntent().hasExtra("type")) {
			if (getIntent().getStringExtra("type").contentEquals("subscription") || getIntent().getStringExtra("type").contentEquals("emergency_videocall_directappoint") || getIntent().getStringExtra("type").contentEquals("emergency_videocall_homepage") || getIntent().getStringExtra("type").contentEquals("videocall_main") || getIntent().getStringExtra("type").contentEquals("videocall_directappoint")) {
				type = getIntent().getStringExtra("type");
				subcriptionPay = getIntent().getStringExtra("pay");
				String pay = subcriptionPay;
				tv_amount.setText(pay);
			}
		}

		// The help page opens only when a connection is detected; offline, the tap does nothing.
		iv_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cd.isConnectingToInternet()) {
					iv_help.setVisibility(View.INVISIBLE);
					vf.setDisplayedChild(1);
				}
			}
		});
		vf.setDisplayedChild(0);

		//VF

		tv_lowbalance.setVisibility(View.VISIBLE);

		// Only the exact text "true" checks the box, so a missing "refill" key (read as "null")
		// leaves it unchecked.
		if (refillStng.contentEquals("true")) {
			refill.setChecked(true);
		} else {
			refill.setChecked(false);
		}


		btn_one = (Button)findViewById(R.id.wall_btnone);
		btn_two = (Button)findViewById(R.id.wall_btntwo);
		btn_three = (Button)findViewById(R.id.wall_btnthree);

		// Because of the "" concatenation above, tAmount is non-null here and this block runs on
		// every create. The label turns red with the low-balance text whenever
		// Constant.checkLowBalance reports a low amount.
		if (tAmount != null) {
			tv_wallbalance.setText(tAmount);

			if (Constant.checkLowBalance(tAmount)) {
				tv_lowbalance.setText(getResources().getString(R.string.lowbalance));
				tv_lowbalance.setTextColor(Color.RED);
			} else {
				tv_lowbalance.setText(getResources().getString(R.string.walletbalance));
				tv_lowbalance.setTextColor(Color.BLACK);
			}
		}

		// Adds 100 to whatever is typed and highlights this button. Text with a dot is split on
		// "."; more than two parts, as in "1.2.3", shows the validnumber toast. Otherwise the text
		// is parsed as a float, formatted to at most two decimals with US symbols and added as
		// BigDecimal, so "12.5" becomes "112.50". Dot-free text with "-" goes through BigInteger
		// ("-30" becomes "70"), other text through int ("40" becomes "140"), and an empty field
		// becomes "100".
		btn_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					btn_one.setBackgroundResource(R.drawable.buttonselector);
					btn_two.setBackgroundResource(R.drawable.home_edit_selector);
					btn_three.setBackgroundResource(R.drawable.home_edit_selector);



					if (tv_amount.getText().length() > 0) {

						String st_e1 = tv_amount.getText().toString();
						boolean status1 = st_e1.contains(".");

						if (status1) {

							String[] amt = st_e1.split("\\.");
							Log.d(TAG, amt.length + "");
							Log.d(TAG, Arrays.toString(amt));

							if (amt.length > 2) {
								setTextToast(getResources().getString(R.string.validnumber));
							} else {
								if ( amt.length < 3) {
									Float f = Float.parseFloat(st_e1);
									DecimalFormat crForm = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
									String amount = crForm.format(f);
									BigDecimal ownBalance = new BigDecimal(amount);
									ownBalance = ownBalance.add(new BigDecimal("100.00"));


									Log.d(TAG, ownBalance + " = own");
									tv_amount.setText("" + ownBalance);
								}
							}
						} else {

							if (st_e1.contains("-")) {

								BigInteger positiv = new BigInteger(st_e1);
								positiv = positiv.add(new BigInteger("100"));

								Log.d(TAG, positiv + "");
								tv_amount.setText("" + positiv);

							} else {
								int Plus = Integer.valueOf(st_e1);

								Plus = Plus + 100;
								tv_amount.setText(String.valueOf(Plus));
							}
						}
					} else {
						tv_amount.setText(String.valueOf(100));
					}
				}
				catch (NumberFormatException ne){
					// Non-numeric text or an int overflow lands here. It is only logged, so the
					// field keeps its old text while the button highlight has already changed.
					Log.e(TAG,""+ne.getMessage());
				}
			}
		});

		// Same steps as btn_one with an increment of 250: "12.5" becomes "262.50", "40" becomes
		// "290" and an empty field becomes "250".
		btn_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					btn_one.setBackgroundResource(R.drawable.home_edit_selector);
					btn_two.setBackgroundResource(R.drawable.buttonselector);
					btn_three.setBackgroundResource(R.drawable.home_edit_selector);


					if (tv_amount.getText().length() > 0) {

						String st_e1 = tv_amount.getText().toString();
						boolean status2 = st_e1.contains(".");

						if (status2) {

							String[] amt = st_e1.split("\\.");
							Log.d(TAG, amt.length + "");
							Log.d(TAG, Arrays.toString(amt));

							if (amt.length > 2) {
								setTextToast(getResources().getString(R.string.validnumber));
							} else {
								if ( amt.length < 3) {
									Float f = Float.parseFloat(st_e1);
									DecimalFormat crForm = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
									String amount = crForm.format(f);
									BigDecimal ownBalance = new BigDecimal(amount);
									ownBalance = ownBalance.add(new BigDecimal("250.00"));


									Log.d(TAG, ownBalance + " = own");
									tv_amount.setText("" + ownBalance);
								}
							}
						} else {

							if (st_e1.contains("-")) {

								BigInteger positiv = new BigInteger(st_e1);
								positiv = positiv.add(new BigInteger("250"));

								Log.d(TAG, positiv + "");
								tv_amount.setText("" + positiv);

							} else {
								int Plus = Integer.valueOf(st_e1);

								Plus = Plus + 250;
								tv_amount.setText(String.valueOf(Plus));
							}

						}
					} else {
						tv_amount.setText(String.valueOf(250));
					}

				}catch (NumberFormatException ne){
					Log.e(TAG,""+ne.getMessage());
				}
			}
		});

		// Same steps as btn_one with an increment of 500: "40" becomes "540" and an empty field
		// becomes "500".
		btn_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					btn_one.setBackgroundResource(R.drawable.home_edit_selector);
					btn_two.setBackgroundResource(R.drawable.home_edit_selector);
					btn_three.setBackgroundResource(R.drawable.buttonselector);

					if (tv_amount.getText().length() > 0) {

						String st_e1 = tv_amount.getText().toString();
						boolean status2 = st_e1.contains(".");

						if (status2) {

							String[] amt = st_e1.split("\\.");
							Log.d(TAG, amt.length + "");
							Log.d(TAG, Arrays.toString(amt));

							if (amt.length > 2) {
								setTextToast(getResources().getString(R.string.validnumber));
							} else {
								if ( amt.length < 3) {
									Float f = Float.parseFloat(st_e1);
									DecimalFormat crForm = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
									String amount = crForm.format(f);
									BigDecimal ownBalance = new BigDecimal(amount);
									ownBalance = ownBalance.add(new BigDecimal("500.00"));


									Log.d(TAG, ownBalance + " = own");
									tv_amount.setText("" + ownBalance);
								}
							}
						} else {

							if (st_e1.contains("-")) {

								BigInteger positiv = new BigInteger(st_e1);
								positiv = positiv.add(new BigInteger("500"));

								Log.d(TAG, positiv + "");
								tv_amount.setText("" + positiv);

							} else {
								int Plus = Integer.valueOf(st_e1);

								Plus = Plus + 500;
								tv_amount.setText(String.valueOf(Plus));
							}
						}
					} else {
						tv_amount.setText(String.valueOf(500));
					}
				}
				catch (NumberFormatException ne){
					Log.e(TAG,""+ne.getMessage());
				}

			}
		});


		// Recharge is refused offline. Otherwise the amount is checked, and validate set to true
		// means the amount is too small or malformed.
		btn_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!Constant.isConnnectInternet(context)) {
					setTextToast(getResources().getString(R.string.nointernet));
				} else {

					try {
						boolean validate = false;

						// Spaces are removed only from this copy used for validation. The pay
						// extra sent to Payment_Details is the raw field text.
						String st_e1 = tv_amount.getText().toString().trim().replace(" ", "");
						boolean status1 = st_e1.contains(".");

						if (status1) {

							String[] amt = st_e1.split("\\.");
							Log.d(TAG, amt.length + "");
							Log.d(TAG, Arrays.toString(amt));

							if (amt.length > 2) {
								validate = true;
							} else {
								// The amount is rounded to two decimals before its whole part is
								// tested, so "9.99" (whole part 9) is rejected, while "9.999"
								// rounds to "10", has one part, and is accepted.
								if ( amt.length < 3) {
									Float f = Float.parseFloat(st_e1);
									DecimalFormat crForm = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
									String amount = crForm.format(f);
									String[] amt1 = amount.split("\\.");
									Log.d(TAG, amount);
									Log.d(TAG, amt1.length + "");
									Log.d(TAG, Arrays.toString(amt1));
									if (amt1.length == 2) {
										if (Integer.parseInt(amt1[0]) <= 9) {
											validate = true;
										}

									} else if (amt1.length == 0) {
										validate = true;
									} else if (amt1.length == 1) {
										if (Integer.parseInt(amt1[0]) <= 9) {
											validate = true;
										}
									} else if (amount.equals(".")) {
										validate = true;
									}
								}
							}


						} else {
							// A dot-free amount up to 9 is rejected: "9" shows the tenrupee toast
							// and "10" proceeds. Text that does not parse throws into the catch
							// below, which only logs it.
							if (st_e1.length() > 0) {

								int amt1 = Integer.parseInt(st_e1);
								Log.d(TAG, amt1 + "");
								if (amt1 <= 9) {
									validate = true;
								}
							}
						}

						// The empty check comes first, because an empty field leaves validate
						// false and would otherwise pass as valid.
						if (tv_amount.getText().length() == 0) {
							setTextToast(getResources().getString(R.string.rechargeamount));
						} else if (validate) {
							setTextToast(getResources().getString(R.string.tenrupee));
						} else {
							// The refill checkbox state is stored as "true" or "false" before
							// leaving, so the next screen and GetWallet's refill dialog see the
							// current choice. Request code 98 routes the result to the branch in
							// onActivityResult.
							Constant.datecom = Constant.datee.edit();
							Constant.datecom.putString("refill", refill.isChecked() + "").commit();
							Intent wallet = new Intent(Wallet.this, Payment_Details.class);
							wallet.putExtra("pay", tv_amount.getText().toString());
							wallet.putExtra("type", "wallet");
							wallet.putExtra("poId", "");
							wallet.putExtra("prodcut", "");
							activity.startActivityForResult(wallet, 98);
							Log.d(TAG, "" + refill.isChecked());
						}
					}
					catch (NumberFormatException ne){
						Log.e(TAG,""+ne.getMessage());
					}
				}

			}
		});

		CircleImageView child = (CircleImageView) findViewById(R.id.wall_civchild);
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent user=new Intent(Wallet.this,User_ProfileActivity.class);
				user.putExtra("type","activity");
				startActivity(user);
			}
		});
		// The shared helper loads the child's stored image path into the circle view; showDoctor
		// does the same for the doctor below.
		Constant.showPath(path, context, child, bitmapBaby);
		CircleImageView doc = (CircleImageView) findViewById(R.id.wall_civdoc);
		Constant.showDoctor(docpath, context, doc, bitmapDoctor);
		doc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent doctor=new Intent(Wallet.this,Doctor_ProfileActivity.class);
				startActivity(doctor);
			}
		});

		ImageView back = (ImageView) findViewById(R.id.wall_btnback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vf.getDisplayedChild()==1)
				{
					iv_help.setVisibility(View.VISIBLE);
					vf.setDisplayedChild(0);
				}
				else
				{
					finish();
				}
			}
		});



		//Textview Spannable
		Spanned result = Html.fromHtml(getString(R.string.helpwallet));
		TextView tv = (TextView) findViewById(R.id.wall_tvhelp);
		tv.setText(result);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		Linkify.addLinks(tv, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);



		tv_msg = (TextView) findViewById(R.id.wall_notrans);

		recyclerView = (RecyclerView) findViewById(R.id.wall_viewapt);

		recyclerView.setNestedScrollingEnabled(false);


		// The list starts empty. getRecentHistory later builds a new list and adapter and attaches
		// them, so this adapter only covers the time before the first history load.
		aptList = new ArrayList<>();
		adapter = new WalletAdapter(activity,aptList);
		GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
		recyclerView.setLayoutManager(mLayoutManager);
		getResources();
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);

		// Swipe gesture

		rl_layout = (SwippeableRelativeLayout) findViewById(R.id.wall_rlnavy);
		// The swipe handlers below move relative to Constant.position within Constant.homelist.
		Constant.SwipePosition("Wallet");
		mGestureDetector = new GestureDetector(activity, new CustomGestureListener(rl_layout) {
			@Override
			public boolean onSwipeLeft() {
				// Goes to the next card only if one exists. At position 2 of a five-card list it
				// opens the card at index 3; on the last card nothing happens.
				if (Constant.homelist.size() > 0 && Constant.homelist.size() > Constant.position + 1) {

					String next_position_name = Constant.homelist.get(Constant.position + 1).getCardName();
					Constant.SwipteNextActivity(next_position_name, Wallet.this);

				}
				return false;
			}

			@Override
			public boolean onSwipeRight() {

				// Needs a card before this one: at position 0 nothing happens, and at position 3
				// it opens the card at index 2.
				if (Constant.homelist.size() > 0 && Constant.position > 0 && Constant.homelist.size() >= Constant.position - 1) {
					if (Constant.homelist.size() > Constant.position - 1) {
						String prep_position_name = Constant.homelist.get(Constant.position - 1).getCardName();
						Constant.SwipteNextActivity(prep_position_name, Wallet.this);
					}
				}
				return false;
			}

			@Override
			public boolean onTouch() {
				return false;
			}
		});
		// Pass touches on the layout to the gesture detector
		rl_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener consumes the event (returns true) only when the gesture detector
				// did not handle it.
				return !mGestureDetector.onTouchEvent(event);
			}
		});
		rl_layout.setGestureDetector(mGestureDetector);
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * URL-encodes a query value as UTF-8 and turns the "+" used for spaces into "%20", so "Baby
	 * One" becomes "Baby%20One". String.valueOf turns a null into the text "null" instead of
	 * failing.
	 */
	private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}

	/**
	 * Shows Message in the custom popup_toast layout, centred vertically, for the short toast
	 * duration.
	 */
	private void setTextToast(String Message) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.toast_content);
		text.setText(Message);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver listens for system connectivity broadcasts from here until onStop.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkChangeReceiver, intentFilter);


		// onStart runs each time the screen becomes visible again, so returning from another
		// screen reloads pending payments and the balance. Offline, the list is hidden behind the
		// no-internet message instead.
		if (!Constant.isConnnectInternet(context)) {
			tv_msg.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);

			tv_msg.setText(getResources().getString(R.string.nointernet));

		} else {
			tv_msg.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			// Starts the load chain. Every outcome this task handles, including a non-200 status
			// and JSON errors, ends by starting GetWallet.
			new paymentpendingwalletstatus().execute();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes 111 and 106 both reload the balance after a successful result; 111 also
		// resets the amount field to "250".
		if(requestCode==111) {
			if (resultCode == RESULT_OK) {
				tv_amount.setText("250");
				new GetWallet().execute();
			}
		}
		else if(requestCode==106){
			if (resultCode == RESULT_OK) {
				new GetWallet().execute();
			}
		}
		else if(requestCode==98) {
			if (resultCode == RESULT_OK) {
				if(type!=null) {
					if (type.contentEquals("subscription")) {
						if (Constant.datee != null) {
							tAmount = Constant.datee.getString("amount", null) + "";

							if (tAmount != null && subcriptionPay != null) {
								Log.d(TAG, "wallet Wallet = " + tAmount);
								Log.d(TAG, "wallet Pay = " + subcriptionPay);

								// When the topped-up balance now covers subcriptionPay, RESULT_OK
								// goes back to the screen that opened the wallet and this screen
								// closes. Otherwise a popup explains the remaining shortfall.
								if (Constant.checkBalanceValidation(tAmount, subcriptionPay)) {

									setResult(RESULT_OK);
									finish();
								} else {

									Constant.showPopup(activity, getResources().getString(R.string.wallet_message), "self", subcriptionPay);

								}
							}
						}
					}
					else if(type.contentEquals("emergency_videocall_directappoint") || type.contentEquals("emergency_videocall_homepage") || type.contentEquals("videocall_directappoint") || type.contentEquals("videocall_main")){
						if (Constant.datee != null) {
							tAmount = Constant.datee.getString("amount", null) + "";

							if (tAmount != null && subcriptionPay != null) {
								Log.d(TAG, "wallet Wallet = " + tAmount);
								Log.d(TAG, "wallet Pay = " + subcriptionPay);

								if (Constant.checkBalanceValidation(tAmount, subcriptionPay)) {
									// For the main video call flow, a successful top-up also
									// stores video_start as "restart" and the current time in
									// "dd-MM-yyyy hh:mm a" form, a 12-hour clock with AM/PM
									// marker.
									if(type.contentEquals("videocall_main")){
										if(Constant.datee!=null){
											Constant.datecom = Constant.datee.edit();
											Constant.datecom.putString("video_start","restart").commit();
											SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
											Log.d(TAG,"video_time - "+s.format(new Date()));
											Constant.datecom.putString("video_time",s.format(new Date())+"").commit();
										}
									}
									setResult(RESULT_OK);
									finish();
								} else {

									// The shortfall is the price minus the balance, so a pay of
									// 300 with a balance of 120 gives 180.0. It is pre-filled as
									// the next recharge amount and quoted in the message.
									float check = Float.valueOf(subcriptionPay) - Float.valueOf(tAmount);
									tv_amount.setText(String.valueOf(check));

									//Video
									String type1 = "Video Call";

									// The emergency flows are labelled "Emergency Video Call" in
									// the message, and the others "Video Call".
									if(type.contentEquals("emergency_videocall_directappoint") || type.contentEquals("emergency_videocall_homepage")) {
										type1 = "Emergency Video Call";
									}

									String message = context.getResources().getString(R.string.videoinsufficient_message1)+" "+type1 +". "+context.getResources().getString(R.string.videoinsufficient_message2) +" "+check +" "+context.getResources().getString(R.string.videoinsufficient_message3);
									Constant.showPopup(activity,message, "self", subcriptionPay);
								}
							}
						}
					}
				}
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart; every onStart registers again.
		unregisterReceiver(networkChangeReceiver);

	}

	@Override
	public void onNetworkChangeWallet(boolean status) {
		Log.e(TAG,"E -Status: "+status);
		if(status) {
			vf.setDisplayedChild(0);
			recreate();
		}
		else{
			Button button = (Button)findViewById(R.id.internet_btn);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cd.isConnectingToInternet())
					{
						vf.setDisplayedChild(0);
						recreate();
					}
					else
					{
						vf.setDisplayedChild(2);
					}
				}
			});
			vf.setDisplayedChild(2);
		}
	}


	/**
	 * Binds WallLogger rows to card_wallet views. Each row has year, month and day columns that
	 * getRecentHistory fills only where the date part changes, which gives the list its grouped
	 * date headers.
	 */
	public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.MyViewHolder> {

		private List<WallLogger> logList;
		Activity act;

		public class MyViewHolder extends RecyclerView.ViewHolder {

			public TextView tv_id,tv_status,tv_amt;
			TextView tv_day,tv_month,tv_year;
			RelativeLayout rl_month,rl_year,rl_day;
			public LinearLayout ll_parent;
			View view_ll,view_day,view_month,view_year;
			public MyViewHolder(View view) {
				super(view);
				ll_parent = (LinearLayout) view.findViewById(R.id.cardwall_llfive);
				tv_id = (TextView) view.findViewById(R.id.cardwall_tvtrans);
				tv_status = (TextView) view.findViewById(R.id.cardwall_tvstatus);
				tv_amt = (TextView) view.findViewById(R.id.cardwall_tvamount);
				view_ll = view.findViewById(R.id.cardwall_view);

				//DATES

				view_day = view.findViewById(R.id.cardwall_viewday);
				view_month = view.findViewById(R.id.cardwall_viewmonth);
				view_year = view.findViewById(R.id.cardwall_viewyear);

				tv_day = (TextView) view.findViewById(R.id.cardwall_dateday);
				tv_month = (TextView) view.findViewById(R.id.cardwall_datemonth);
				tv_year = (TextView) view.findViewById(R.id.cardwall_dateyear);

				// itemView is the same view passed to the constructor, so these lookups search the
				// same row.
				rl_month = (RelativeLayout) itemView.findViewById(R.id.cardwall_rlmonth);
				rl_year = (RelativeLayout) itemView.findViewById(R.id.cardwall_rlyear);
				rl_day = (RelativeLayout) itemView.findViewById(R.id.cardwall_rlday);



			}
		}


		public WalletAdapter(Activity act,List<WallLogger> logList) {
			this.act = act;
			this.logList = logList;
		}

		@Override
		public WalletAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.card_wallet, parent, false);



			return new WalletAdapter.MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final WalletAdapter.MyViewHolder holder, final int position) {
			final WallLogger album = logList.get(position);

			// Rows with the status "wallet_credit" get red text and are the only rows that react
			// to a tap.
			if(album.getStatus().contentEquals("wallet_credit")){
				holder.tv_status.setTextColor(getResources().getColor(R.color.red));
				holder.tv_id.setTextColor(getResources().getColor(R.color.red));
				holder.tv_amt.setTextColor(getResources().getColor(R.color.red));
			}


			holder.tv_status.setText(album.getStatus());
			holder.tv_id.setText(album.getBill());
			holder.tv_amt.setText(album.getAmount());

			holder.rl_year.setBackgroundColor(getResources().getColor(R.color.year1));

			// A non-empty year shows the text with a black divider. An empty year, meaning the
			// same year as the row above, keeps the view visible but blank, with the divider in
			// the column's own colour so the rows look merged.
			if(album.getYear().length()>0){

				holder.tv_year.setVisibility(View.VISIBLE);
				holder.view_year.setVisibility(View.VISIBLE);
				holder.tv_year.setText(album.getYear());
				holder.view_year.setBackgroundColor(getResources().getColor(R.color.black));
			}
			else if(album.getYear().length() == 0){

				holder.tv_year.setVisibility(View.VISIBLE);
				holder.view_year.setVisibility(View.VISIBLE);
				holder.tv_year.setText("");
				holder.view_year.setBackgroundColor(getResources().getColor(R.color.year1));
			}


			holder.rl_month.setBackgroundColor(getResources().getColor(R.color.month1));

			// Same rule as the year column: a month repeated from the row above is blank and its
			// divider blends into the month column.
			if(album.getMonth().length()>0){

				holder.tv_month.setVisibility(View.VISIBLE);
				holder.view_month.setVisibility(View.VISIBLE);
				holder.tv_month.setText(album.getMonth());
				holder.view_month.setBackgroundColor(getResources().getColor(R.color.black));
			}
			else if(album.getMonth().length() == 0){

				holder.tv_month.setVisibility(View.VISIBLE);
				holder.view_month.setVisibility(View.VISIBLE);
				holder.tv_month.setText("");
				holder.view_month.setBackgroundColor(getResources().getColor(R.color.month1));
			}




			holder.rl_day.setBackgroundColor(getResources().getColor(R.color.day1));

			// A new day also turns the row separator black; a repeated day leaves it white.
			if(album.getDay().length()>0){
				holder.tv_day.setText(album.getDay());
				holder.tv_day.setVisibility(View.VISIBLE);
				holder.view_day.setVisibility(View.VISIBLE);
				holder.view_day.setBackgroundColor(getResources().getColor(R.color.black));
				holder.view_ll.setBackgroundColor(getResources().getColor(R.color.black));

			}
			else if (album.getDay().length() == 0 ){
				holder.tv_day.setText("");
				holder.tv_day.setVisibility(View.VISIBLE);
				holder.view_day.setVisibility(View.VISIBLE);
				holder.view_day.setBackgroundColor(getResources().getColor(R.color.day1));
				holder.view_ll.setBackgroundColor(getResources().getColor(R.color.white));
			}

			holder.ll_parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The extras are read from pendingPayment at this row's position. This matches
					// because getRecentHistory adds all pending payments before any history row,
					// so row k is pendingPayment entry k for those rows.
					if(album.getStatus().contentEquals("wallet_credit")){
						Intent intent = new Intent(Wallet.this, Wallet_PendingPayment.class);

						intent.putExtra("orderid",album.getId());
						intent.putExtra("orderstatus",pendingPayment.get(position).get("order_status"));
						intent.putExtra("trackingid",pendingPayment.get(position).get("mer_tracking_id"));
						intent.putExtra("amount",album.getAmount());
						intent.putExtra("purpose",pendingPayment.get(position).get("purpose"));
						intent.putExtra("gateways",pendingPayment.get(position).get("gateways"));
						startActivity(intent);
					}


				}
			});

		}

		@Override
		public int getItemCount() {
			// The size of the list given at construction. getRecentHistory replaces the whole
			// adapter instead of changing this list's contents.
			return logList.size();
		}
	}





	/**
	 * Fetches the current balance for this child. It posts a JSON body (uname, umobile, dname,
	 * demail, mrid, plus reftype 1 when the "refertype" preference is "true", else 0) to
	 * account.php, signed with the OAuth consumer only and sent with a Keytoken header.
	 */
	public class GetWallet extends AsyncTask<String, String, String> {
		int statusCode = 0;

		@Override
		protected String doInBackground(String... arg0) {
			String output = null;
			try {
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("uname", username);
				jsonobj.put("umobile",tel_number);
				jsonobj.put("dname", doctorName);
				jsonobj.put("demail", doctorEmail);
				jsonobj.put("mrid",mrId);
				if("true".equals(preferences.getString("refertype",null)))
				{
					jsonobj.put("reftype",1);
				}
				else
				{
					jsonobj.put("reftype",0);
				}

				CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
				String API = Constant.paymentAddress + "account.php";
				Log.d(TAG, "Get Wallet API = " + API);
				HttpPost mPost = new HttpPost(API);

				mPost.setHeader("response_format", "application/json");
				mPost.setHeader("Keytoken", "KEY_TOKEN");

				// This multipart/form-data Content-type header sits next to the entity's own
				// application/json content type.
				mPost.addHeader("Content-type", "multipart/form-data");
				Log.d(TAG, "Get Wallet Input = " + jsonobj.toString());

				StringEntity entity = new StringEntity(jsonobj.toString(), "UTF-8");
				entity.setContentType(new BasicHeader("Content-Type", "application/json"));
				mPost.setEntity(entity);
				consumer.sign(mPost);
				DefaultHttpClient mClient = new DefaultHttpClient();
				HttpResponse response = mClient.execute(mPost);

				HttpEntity resEntity = response.getEntity();

				// Any exception caught below leaves output null, and onPostExecute then does
				// nothing.
				statusCode = response.getStatusLine().getStatusCode();
				Log.d(TAG, "Get Wallet Status Code  = " + statusCode);

				output = EntityUtils.toString(resEntity);

			} catch (IOException e) {
				Log.d(TAG, e.getMessage() + "");
			} catch (OAuthMessageSignerException e) {
				Log.d(TAG, e.getMessage() + "");
			} catch (OAuthExpectationFailedException e) {
				Log.d(TAG, e.getMessage() + "");
			} catch (OAuthCommunicationException e) {
				Log.d(TAG, e.getMessage() + "");
			} catch (JSONException e) {
				Log.d(TAG, e.getMessage() + "");
			}


			return output;
		}

		@Override
		protected void onPostExecute(String output) {
			super.onPostExecute(output);

			// Acts only on a 200 response with a body. Each successful "wallet" entry may carry
			// several "response" objects; each one overwrites tAmount and timestamp, so the last
			// one wins. For each, the balance is shown, stored in preferences, passed to
			// Constant.amountUpdate and written to home_table_patient when that account row
			// exists.
			if (statusCode == 200 && output!=null) {

					Log.d(TAG, "Get Wallet Output = " + output);
				try {
					JSONObject job = new JSONObject(output.toString());
					JSONArray jary = job.getJSONArray("wallet");

					for (int i = 0; i < jary.length(); i++) {
						JSONObject duc1 = jary.getJSONObject(i);
						String success = duc1.getString("success");

						if(success.contentEquals("1")){


							JSONArray jAry = duc1.getJSONArray("response");

							for(int j =0; j < jAry.length(); j++) {


								JSONObject resObj = jAry.getJSONObject(j);

								timestamp = resObj.getString("timestamp");
								tAmount = resObj.getString("total");

								tv_wallbalance.setText(tAmount);
								Constant.datecom = Constant.datee.edit();
								Constant.datecom.putString("amount", tAmount).commit();
								Constant.datecom.putString("timestamp", timestamp).commit();


								Log.d(TAG, "" + timestamp);
								Log.d(TAG, "" + tAmount);

								Constant.amountUpdate(Wallet.this.getApplicationContext(), null, tAmount, account_id);



								//Update Profile details in HOmepage_Table
								Log.d(TagName.TAG, "HOMEPAGE_TABLE VALUE IS PRESENT OR NOT = " + dbManager.isValuePresentInTable("home_table_patient", "account_id", account_id));
								// Only an existing row for this account_id is updated. No row is
								// inserted when it is absent.
								if (dbManager.isValuePresentInTable("home_table_patient", "account_id", account_id)) {

									Log.d(TagName.TAG, "PROFILE UPDATED Wallet = " + tAmount);

									HashMap<String, String> value = new HashMap<String, String>();
									value.put("amount", tAmount);

									String[] whereColumn = {"account_id"};
									String[] whereArgs = {account_id};

									dbManager.updateTable("home_table_patient", value, whereColumn, null, whereArgs);
									Log.d(TagName.TAG, "HOMEPAGE_TABLE Wallet VALUE updated");
								}


								if (tAmount != null) {
									tv_wallbalance.setText(tAmount);
									if (Constant.checkLowBalance(tAmount)) {
										tv_lowbalance.setText(getResources().getString(R.string.lowbalance));
										tv_lowbalance.setTextColor(Color.RED);
									} else {
										tv_lowbalance.setText(getResources().getString(R.string.walletbalance));
										tv_lowbalance.setTextColor(Color.BLACK);
									}
								}



								// A balance containing the text "null" shows a retry toast.
								// Otherwise a low balance opens the refill dialog, worded by
								// whether the stored refill setting is "true".
								if (tAmount.contains("null") || tAmount == null) {
									setTextToast(getResources().getString(R.string.tryagain));
								} else {
									if (Constant.checkLowBalance(tAmount)) {
										if (refillStng.contentEquals("true")) {
											Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.furthermake), Wallet.this,false);
										} else {
											Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), Wallet.this,false);
										}

									}
								}
							}
						}
					}
					// The Hash header for getRecentHistory is SHA1 of mrId followed by the latest
					// timestamp, so the server's new timestamp must be stored above before this
					// line.
					String hash = Constant.SHA1(mrId + timestamp);
					// Child registration is refreshed only when a real parent id is stored, not
					// the text "null" or a one-character value, and Constant.childPosition indexes
					// an existing patient. The balance history is requested in either case.
					if (p_Id != null && !p_Id.equalsIgnoreCase("null") && p_Id.length() > 1) {
						if (Constant.childPosition < Constant.patientList.size()) {
							new singlepatientReg(tAmount).execute();
						}
					}

					new getRecentHistory(hash).execute();
				} catch (JSONException e) {
					Log.e(TAG,""+e.getMessage());
				} catch (NoSuchAlgorithmException e) {
					Log.e(TAG,""+e.getMessage());
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG,""+e.getMessage());
				}

			}
		}

	}

	/**
	 * Loads the wallet history page with fixed "0" filters for this doctor's email, signed with
	 * the user's OAuth token and carrying the SHA1 Hash from GetWallet.
	 */
	public class getRecentHistory extends AsyncTask<String, String, String> {
		String sha = null;
		int statusCode = 0;

		public getRecentHistory(String sha) {
			this.sha = sha;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String output = null;
			try {
				JSONObject json = new JSONObject();
				json.put("type", "0");
				json.put("stype", "0");
				json.put("page", "0");
				json.put("param", "0");
				json.put("demail", doctorEmail);
				CommonsHttpOAuthConsumer mConsumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
				mConsumer.setTokenWithSecret(token, token_secret);
				String API = Constant.paymentAddress + "history.php";

				HttpPost mPost = new HttpPost(API);
				mPost.setHeader("response_format", "application/json");
				mPost.setHeader("Keytoken", "KEY_TOKEN");
				mPost.setHeader("Hash", sha);

				// Unlike GetWallet, no charset is given here, so the library's default charset
				// encodes the body.
				StringEntity se = new StringEntity(json.toString());
				se.setContentType(new BasicHeader("Content-Type", "application/json"));
				mPost.setEntity(se);
				mConsumer.sign(mPost);
				DefaultHttpClient mClient = new DefaultHttpClient();
				HttpResponse response = mClient.execute(mPost);
				HttpEntity resEntity = response.getEntity();
				output = EntityUtils.toString(resEntity);
				statusCode = response.getStatusLine().getStatusCode();

			} catch (IOException e1) {

				Log.d(TAG, "" + e1.getMessage());
			} catch (OAuthMessageSignerException e1) {

				Log.d(TAG, "" + e1.getMessage());
			} catch (OAuthExpectationFailedException e1) {

				Log.d(TAG, "" + e1.getMessage());
			} catch (OAuthCommunicationException e1) {

				Log.d(TAG, "" + e1.getMessage());
			} catch (JSONException e) {
				Log.d(TAG, "" + e.getMessage());
			}
			return output;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null result, after a network or signing error, changes nothing on screen. A
			// non-200 status hides the list and shows the message view.
			if (result != null) {

				Log.d(TAG, result.toString());
				try {
					if (statusCode == 200) {

						JSONObject obj = new JSONObject(result.toString());
						JSONArray jary = obj.getJSONArray("wallet");
						Log.d(TAG, "Length = " + jary.length());

						years = null;
						months = null;
						days = null;

						for (int i = 0; i < jary.length(); i++) {
							JSONObject object = jary.getJSONObject(i);
							// A "message" entry means there is no history to show, so the message
							// view replaces the list.
							if (object.has("message")) {
								Log.d(TAG, object.getString("message"));
								tv_msg.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.GONE);
							} else if (object.has("response")) {
								tv_msg.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
								JSONArray jsonArray = object.getJSONArray("response");
								String bill_no = null, description = null, timestamp = null, trans_id = null, type = null, s_amount = null, amount = null;
								if (aptList != null) {
									aptList.clear();
								}
								// Each rebuild uses a fresh list and adapter, which are attached
								// after the loop; the old adapter is simply dropped.
								aptList = new ArrayList<WallLogger>();
								adapter = new WalletAdapter(activity, aptList);
								// With no history rows, the list is only the pending payments,
								// because the loop below never reaches j == 0 to add them.
								if (jsonArray.length() == 0) {
									for (int k = 0; k < pendingPayment.size(); k++) {
										aptList.add(new WallLogger(pendingPayment.get(k).get("order_id"), pendingPayment.get(k).get("purpose"), Constant.getDateCurrentTime(Long.parseLong(pendingPayment.get(k).get("timestamp"))),pendingPayment.get(k).get("order_id"), pendingPayment.get(k).get("amount"), pendingPayment.get(k).get("year"),pendingPayment.get(k).get("month"),pendingPayment.get(k).get("day")));
									}
								}
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject json = jsonArray.getJSONObject(j);
									Log.d(TAG, json.toString());

									String year = null;
									String month = null;
									String day = null;

									trans_id = json.getString("transc_id");
									timestamp = json.getString("timestamp");
									type = json.getString("type").trim();
									bill_no = json.getString("bill_no");
									s_amount = json.getString("c_amount");
									amount = json.getString("d_amount");


									// Types 1, 10 and 12 are debits and 11 a subscription, all
									// shown with d_amount. Types 2, 3, 4, 5, 7, 8 and 9 use
									// c_amount instead. Any other type gets null for both
									// description and amount, and type "0" is skipped entirely
									// below.
									if (type.contentEquals("1")) {
										description = "debit";
									}else if (type.contentEquals("2")) {
										description = "credit";
										amount = s_amount;
									} else if (type.contentEquals("3")) {
										description = "refund";
										amount = s_amount;
									} else if (type.contentEquals("4")) {
										description = "c-credit";
										amount = s_amount;
									} else if (type.contentEquals("5")) {
										description = "subcription";
										amount = s_amount;
									} else if (type.contentEquals("7")) {
										description = "e-shop";
										amount = s_amount;
									} else if (type.contentEquals("8")) {
										description = "subcription";
										amount = s_amount;
									} else if (type.contentEquals("9")) {
										description = "-";
										amount = s_amount;
									} else if (type.contentEquals("10")) {
										description = "debit";
									} else if (type.contentEquals("11")) {
										description = "subcription";
									} else if (type.contentEquals("12")) {
										description = "debit";
									} else {
										amount = null;
										description = null;
									}


									// The formatted date is split on "-". The code treats part 0
									// as the day, part 1 as the month and part 2 as the year.
									String dates = Constant.getDateCurrentTime(Long.parseLong(timestamp));
									Log.d(TAG, dates + " - dates");

									String[] dateSplit = dates.split("-");
									// Only a part that differs from the row above is shown. For
									// rows dated D1-M1-Y1, D1-M1-Y1, D2-M1-Y1, the first shows all
									// three parts, the second shows "" for each, and the third
									// shows only D2. Dates that do not split into three parts get
									// null parts.
									if (dateSplit.length == 3) {
										//Year

										if(years == null){
											years = dateSplit[2].toString().trim();
											year = years;
										}
										else if (years.contentEquals(dateSplit[2].toString())){
											years = dateSplit[2].toString().trim();
											year = "";
										}
										else if (!years.contentEquals(dateSplit[2].toString())){
											months = null;
											days = null;
											years = dateSplit[2].toString().trim();
											year = years;
										}

										//Month

										if(months == null){
											months = dateSplit[1].toString().trim();
											month = months;
										}
										else if (months.contentEquals(dateSplit[1].toString())){
											months = dateSplit[1].toString().trim();
											month = "";
										}
										else if (!months.contentEquals(dateSplit[1].toString())){
											days = null;
											months = dateSplit[1].toString().trim();
											month = months;
										}

										//Day

										if(days == null){
											days = dateSplit[0].toString().trim();
											day = days;
										}
										else if (days.contentEquals(dateSplit[0].toString())){
											days = dateSplit[0].toString().trim();
											day = "";
										}
										else if (days.contentEquals(dateSplit[0].toString())){
											day = null;
										}
										else if (!days.contentEquals(dateSplit[0].toString())){
											days = dateSplit[0].toString().trim();
											day = days;
										}

									}
									else {
										year = null;
										month = null;
										day= null;
									}

									//pending


									if(j == 0) {

										if (pendingPayment.size() > 0) {
											for (int k = 0; k < pendingPayment.size(); k++) {

												Log.d(TAG, "TIME = " +Constant.getDateCurrentTime(Long.parseLong(pendingPayment.get(k).get("timestamp"))));

												WallLogger logger = new WallLogger(pendingPayment.get(k).get("order_id"), pendingPayment.get(k).get("purpose"), Constant.getDateCurrentTime(Long.parseLong(pendingPayment.get(k).get("timestamp"))),pendingPayment.get(k).get("order_id"), pendingPayment.get(k).get("amount"), pendingPayment.get(k).get("year"),pendingPayment.get(k).get("month"),pendingPayment.get(k).get("day"));
												aptList.add(logger);
											}
										}

									}



									// Type "0" entries still take part in the date grouping above,
									// but they get no row.
									if (!type.contentEquals("0")) {
										WallLogger logger = new WallLogger(bill_no, description, Constant.getDateCurrentTime(Long.parseLong(timestamp)), trans_id, amount,year,month,day);
										aptList.add(logger);
									}
								}

								Log.d(TAG, "" + aptList.size());

								recyclerView.setAdapter(adapter);
								adapter.notifyDataSetChanged();

							}
						}
					} else {
						tv_msg.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					Log.e(TAG,""+e.getMessage());
				}
			}
		}
	}


	//Get Pending Payment

	public class GetPaymentPending extends AsyncTask<String, String, String> {
		/**
		 * These fields shadow the activity fields with the same names, so the request below uses
		 * these and not the values read in onCreate.
		 */
		String token_key = null, token_secret = null, account_id = null;
		String TAG = "Result";
		int statusCode = 0;

		@Override
		protected String doInBackground(String... arg0) {
			String output = null;

			try {
				CommonsHttpOAuthConsumer mConsumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
				mConsumer.setTokenWithSecret(token_key, token_secret);

				String API = Constant.digitalAddress + "accounts/" + account_id;

				HttpGet mGet = new HttpGet(API);
				Log.d(Constant.TAG, " API = " + API);
				mGet.setHeader("response_format", "application/json");
				mConsumer.sign(mGet);
				DefaultHttpClient mClient = new DefaultHttpClient();
				HttpResponse response = mClient.execute(mGet);
				statusCode = response.getStatusLine().getStatusCode();
				output = EntityUtils.toString(response.getEntity());
				Log.d(TAG, " StatusCode = " + statusCode);
				Log.d(TAG, " Output = " + output);

			} catch (IOException e) {
				Log.e(TAG,""+e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG,""+e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG,""+e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG,""+e.getMessage());
			}
			return output;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}

	/**
	 * One step of a sequential chain over the children array, with count as the index of the child
	 * being handled. Each step posts that child's details to account.php, appends the response
	 * timestamps to times, and then starts the step for count + 1.
	 */
	public class GetSingleTime extends AsyncTask<String, String, String> {
		int count = 0, statusCode = 0;
		JSONArray array;
		String uname = null, utelnumber = null, dname = null, demail = null,childid=null;

		public GetSingleTime(String uname,String utelnumber,String dname,String demail,String childid, int c, JSONArray array) {
			this.uname = uname;
			this.utelnumber = utelnumber;
			this.dname = dname;
			this.demail = demail;
			this.childid = childid;
			count = c;
			this.array = array;
		}

		@Override
		protected String doInBackground(String... arg0) {
			String output = null;
			try {
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("uname", uname);
				jsonobj.put("umobile",utelnumber);
				jsonobj.put("dname", dname);
				jsonobj.put("demail", demail);
				if("true".equals(preferences.getString("refertype",null)))
				{
					jsonobj.put("reftype",1);
				}
				else
				{
					jsonobj.put("reftype",0);
				}
				jsonobj.put("mrid",childid);

				Log.d(TAG,"Get SingleTime Input = "+ jsonobj.toString());
				CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
				String API = Constant.paymentAddress + "account.php";
				Log.d(TAG, "Get SingleTime API = " + API);
				HttpPost mPost = new HttpPost(API);
				mPost.setHeader("response_format", "application/json");
				mPost.setHeader("Keytoken", "KEY_TOKEN");
				mPost.addHeader("Content-type", "multipart/form-data");

				StringEntity entity = new StringEntity(jsonobj.toString(), "UTF-8");
				entity.setContentType(new BasicHeader("Content-Type", "application/json"));
				mPost.setEntity(entity);
				consumer.sign(mPost);
				DefaultHttpClient mClient = new DefaultHttpClient();
				HttpResponse response = mClient.execute(mPost);
				statusCode = response.getStatusLine().getStatusCode();
				Log.d(TAG,"Get SingleTime Status Code = "+ statusCode);
				output = EntityUtils.toString(response.getEntity());
				Log.d(TAG,"Get SingleTime Output = "+ output);

			} catch (IOException e) {
				Log.d(TAG, e.getMessage() + "");
			} catch (OAuthMessageSignerException e) {
				Log.d(TAG, e.getMessage() + "");
			} catch (OAuthExpectationFailedException e) {
				Log.d(TAG, e.getMessage() + "");
			} catch (OAuthCommunicationException e) {
				Log.d(TAG, e.getMessage() + "");
			} catch (JSONException e) {
				Log.e(TAG,""+e.getMessage());
			}


			return output;
		}

		@Override
		protected void onPostExecute(String output) {
			super.onPostExecute(output);

			if(output!=null && statusCode==200)
			{			
				try {	
					JSONObject obj=new JSONObject(output);
					JSONArray doctors=obj.getJSONArray("wallet");
					for(int i=0;i<doctors.length();i++)
					{
						JSONObject duc1=doctors.getJSONObject(i);
						String s=duc1.getString("success");
						if(s.contentEquals("1"))
						{
							JSONArray jsonArray = duc1.getJSONArray("response");
							for(int j=0;j<jsonArray.length();j++)
							{
								JSONObject resObj= jsonArray.getJSONObject(j);
								String timeStamp = resObj.getString("timestamp");
								times.add(timeStamp);
							}
						}
					}
					// count moves to the next child before the check, so the step handling the
					// last child finds count equal to array.length() and starts no further
					// request.
					count = count+1;
					if(count < array.length()) {
						JSONObject json = array.getJSONObject(count);
						String name = json.getString("child_name");
						String mr = json.getString("child_id");
						mr = mr.replace("DMR", "MR");
						String doctor = json.getString("drname");
						String demail = json.getString("doctor_email");
						String utel = json.getString("mobile");
						new GetSingleTime(name, utel, doctor, demail, mr, count, array).execute();
					}
				} catch (JSONException e) {
					Log.e(TAG,""+e.getMessage());
				}
				boolean booAllow = false;
				// The patient list is rebuilt only after the last child, and only if every child
				// added exactly one timestamp. For 3 children with one response each, count and
				// times.size() both reach 3. A response without success "1" leaves times short and
				// skips the rebuild.
				if(count==array.length() && array.length()==times.size())
				{
					booAllow = true;
				}
				Log.d(TAG,"1= "+array.length());
				Log.d(TAG,"2="+count);
				Log.d(TAG,"3="+times.size());
				Log.d(TAG,"booAllow ="+booAllow);
				if(booAllow) {
					Constant.patientList.clear();
					for (int k = 0; k < array.length(); k++) {
						try {
							JSONObject detail1 = array.getJSONObject(k);
							String name = detail1.getString("child_name");
							String mr_id = detail1.getString("child_id");
							mr_id = mr_id.replace("DMR", "MR");
							String p_id = detail1.getString("parent_id");
							String token = detail1.getString("accessToken");
							String token_secret = detail1.getString("accessSecret");
							String cover = detail1.getString("cover_url");
							String profile = detail1.getString("profile_url");
							String account_id = detail1.getString("accountid");
							String dob = detail1.getString("dob");
							String gen = detail1.getString("gender");
							String doc_email = detail1.getString("doctor_email");
							String flashin_Star = detail1.getString("flashing_star");
							String record_id = detail1.getString("record_id");
							String amount = detail1.getString("amount");
							String refill_String = detail1.getString("refill_string");
							String docname = detail1.getString("drname");
							String utelnumber = detail1.getString("mobile");
							String subscription = detail1.getString("subscription");

							HashMap<String, String> patient = new HashMap<String, String>();
							patient.put("mrid", mr_id + "");
							patient.put("p_OOID", p_id + "");
							patient.put("path", profile + "");
							patient.put("cover", cover + "");
							patient.put("account_id", account_id + "");
							patient.put("name", name + "");
							patient.put("dob", dob + "");
							patient.put("gender", gen + "");
							patient.put("token", token + "");
							patient.put("token_secret", token_secret + "");
							patient.put("doctor_email", doc_email + "");
							patient.put("flashing_star", flashin_Star);
							patient.put("amount", amount + "");
							patient.put("refill_string", refill_String + "");
							patient.put("record_id", record_id + "");
							patient.put("docname", docname + "");
							patient.put("utellnumber", utelnumber + "");
							// Timestamps are paired with children by index, which holds because
							// the chain requests children strictly in array order.
							patient.put("timestamp", times.get(k) + "");
							patient.put("subscription",subscription);

							Constant.patientList.add(patient);
							if (Constant.datee != null) {
								Constant.datecom = Constant.datee.edit();
								// Every child writes its parent_id to p_OOID, so the value from
								// the last child in the array is the one stored.
								Constant.datecom.putString("p_OOID", p_id + "").commit();
							}
						} catch (JSONException e) {
							Log.e(TAG,""+e.getMessage());
							// On a malformed child the rebuild stops, and Constant.patientList
							// keeps only the children added before it.
							return;
						}
					}
				}
			}
		}
	}

	// LOGIN PATIENT LIST
	public class getpatientlist extends AsyncTask<String, String, String> {
		String pid = null;
		int statusCode = 0;
		public getpatientlist(String pid) {
			this.pid = pid;
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				String API = Constant.FWAddress + "mhchild.php" + "?&pid="
						+ pid;
				HttpPost httpPost = new HttpPost(API);
				Log.i(TAG, "LoginPatientList API = " + API);
				httpPost.addHeader("Content-Type", "application/json");
				HttpResponse response = httpClient.execute(httpPost);
				statusCode = response.getStatusLine().getStatusCode();
				Log.i(TAG, "LoginPatientList Statuscode = " + statusCode);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent(),
								"UTF-8"));

				StringBuilder builder = new StringBuilder();
				for (String line = null; (line = reader.readLine()) != null;) {
					builder.append(line);
				}
				return builder.toString();
			} catch (ClientProtocolException e) {
				Log.e(TAG,""+e.getMessage());
			} catch (IOException e) {
				Log.e(TAG,""+e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {
				Log.i(TAG, "LoginPatientList Output = " + result);
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray doctors = jsonObject
								.getJSONArray("myhealth");
						JSONObject jsonobj = doctors.getJSONObject(0);
						if (jsonobj.getString("success").contentEquals("1")) {
							JSONArray childs = jsonobj.getJSONArray("childs");
							Constant.totalChild = childs.length();
							if (childs.length() > 0) {
								times = new ArrayList<>();
								// Only the first child is requested here; GetSingleTime chains the rest
								for (int i = 0; i < childs.length(); i++) {
										JSONObject json = childs.getJSONObject(i);
										String name = json.getString("child_name");
										String mr = json.getString("child_id");
										mr = mr.replace("DMR", "MR");
										String doctor = json.getString("drname");
										String demail = json.getString("doctor_email");
										String utel = json.getString("mobile");
										new GetSingleTime(name, utel, doctor, demail, mr, 0, childs).execute();
										break;
								}
							}
						}
					} catch (JSONException e) {
						Log.e(TAG,""+e.getMessage());
					}
				}
			}
		}
	}

	//Single Patient
	public class singlepatientReg extends AsyncTask<String, String, String> {
		int statusCode = 0;


		String  pid = null,
				token = null, token_secret = null,
				firstname = null,
				childdob = null,
				gendertype = null, path = null,
				cover = null, childaccountid = null,
				childrecordid = null, childamount = null,
				flashing = null, dmrId = null,
				docName = null, childmobile = null,docEmail = null,childsubscription = null;


		/**
		 * Copies the patient entry at Constant.childPosition, with the new balance as its amount.
		 * The caller checks that this position is within Constant.patientList before constructing
		 * it.
		 */
		public singlepatientReg(String amount) {
			int childPosition = Constant.childPosition;
			token = Constant.patientList.get(childPosition).get("token");
			token_secret = Constant.patientList.get(childPosition).get("token_secret");
			firstname = Constant.patientList.get(childPosition).get("name");
			dmrId = Constant.patientList.get(childPosition).get("mrid");
			pid = Constant.patientList.get(childPosition).get("p_OOID");
			path = Constant.patientList.get(childPosition).get("path");
			path = Constant.getPath(path);
			cover = Constant.patientList.get(childPosition).get("cover");
			cover = Constant.getCover(cover);
			childaccountid = Constant.patientList.get(childPosition).get("account_id");
			childdob = Constant.patientList.get(childPosition).get("dob");
			gendertype = Constant.patientList.get(childPosition).get("gender");
			docEmail = Constant.patientList.get(childPosition).get("doctor_email");
			flashing = Constant.patientList.get(childPosition).get("flashing_star");
			childrecordid = Constant.patientList.get(childPosition).get("record_id");
			childamount = amount;
			docName = Constant.patientList.get(childPosition).get("docname");
			childmobile = Constant.patientList.get(childPosition).get("utellnumber");
			childsubscription = Constant.patientList.get(childPosition).get("subscription");


		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// Every value is URL-encoded except rstring, which is the literal false, and
				// profile_percent. Integer.parseInt(percentage) throws on non-numeric text such as
				// "null", which the NumberFormatException catch turns into a null result and no
				// request.
				String API = Constant.FWAddress + "mhchild.php?mode=2&pid=" + encodeQueryValue(pid) + "&cid=" + encodeQueryValue(dmrId) + "&cname=" + encodeQueryValue(firstname) + "&atoken=" + encodeQueryValue(token) + "&asecret=" + encodeQueryValue(token_secret) + "&dob=" + encodeQueryValue(childdob) + "&aid=" + encodeQueryValue(childaccountid) + "&profile=" + encodeQueryValue(path) + "&cover=" + encodeQueryValue(cover) + "&gender=" + encodeQueryValue(gendertype) + "&demail=" + encodeQueryValue(docEmail) + "&rstring=" + false + "&amount=" + encodeQueryValue(childamount) + "&fstar=" + encodeQueryValue(flashing) + "&rid=" + encodeQueryValue(childrecordid) + "&mobile="+encodeQueryValue(childmobile)+"&drname="+encodeQueryValue(docName)+ "&subscription="+encodeQueryValue(childsubscription)+"&profile_percent="+Integer.parseInt(percentage);

				API = API.replace(" ", "%20");

				HttpPost httpPost = new HttpPost(API);
				// The full URL carries the access token and secret, so only the endpoint is logged
				Log.i(TAG, "SinglePatientReg API = " + Constant.FWAddress + "mhchild.php");
				httpPost.addHeader("Content-Type", "application/json");
				HttpResponse response = httpClient.execute(httpPost);
				statusCode = response.getStatusLine().getStatusCode();
				Log.i(TAG, "SinglePatientReg Statuscode =  " + statusCode);
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				StringBuilder builder = new StringBuilder();
				for (String line = null; (line = reader.readLine()) != null;) {
					builder.append(line);
				}
				return builder.toString();
			} catch (ClientProtocolException e) {
				Log.e(TAG,""+e.getMessage());
			} catch (IOException e) {
				Log.e(TAG,""+e.getMessage());
			} catch (NumberFormatException e) {
				Log.e(TAG,""+e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {
				Log.i(TAG, "SinglePatientReg Output =  " + result);
				// After a successful registration, the parent's child list is reloaded, which in
				// turn rebuilds Constant.patientList through GetSingleTime.
				if (statusCode == 200) {
					new getpatientlist(pid).execute();
				}
			}
		}
	}




	/**
	 * Loads this account's pending wallet payments with an OAuth-signed GET, using the user's
	 * token. This is the first task of the chain started from onStart.
	 */
	public class paymentpendingwalletstatus extends AsyncTask<String, String, String> {

		int statusCode = 0;

		@Override
		protected String doInBackground(String... arg0) {
			String output = null;

			try {
				CommonsHttpOAuthConsumer mConsumer = new CommonsHttpOAuthConsumer("CONSUMER_KEY", "CONSUMER_SECRET");
				mConsumer.setTokenWithSecret(token, token_secret);
				String API = Constant.digitalAddress + "accounts/" + account_id + "/payment/wallet/get/user/pending/" + "?mode=1";

				HttpGet mGet = new HttpGet(API);
				Log.d(Constant.TAG, " API = " + API);
				mGet.setHeader("response_format", "application/json");
				mConsumer.sign(mGet);
				DefaultHttpClient mClient = new DefaultHttpClient();
				HttpResponse response = mClient.execute(mGet);
				statusCode = response.getStatusLine().getStatusCode();
				output = EntityUtils.toString(response.getEntity());


				Log.d(TAG, " StatusCode = " + statusCode);
				Log.d(TAG, " Output = " + output);

			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthMessageSignerException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthExpectationFailedException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (OAuthCommunicationException e) {
				Log.e(TAG, "" + e.getMessage());
			}


			return output;
		}

		@Override
		protected void onPostExecute(String output) {
			super.onPostExecute(output);

			if (statusCode == 200) {


				if (output != null) {

					try {

						Log.d(TAG, "Output = " + output.toString());
						// A body containing "h4" or "error" is treated as failure without parsing,
						// and the flow moves straight on to GetWallet.
						if(output.contains("h4")||output.contains("error")){
							new GetWallet().execute();
						}else{

							JSONObject jsonObject = new JSONObject(output);

							if(jsonObject.has("wallet")){

								JSONObject obj = jsonObject.getJSONObject("wallet");

								String success = obj.getString("success");

								if(success.contentEquals("1")){

									// The previous pendingPayment list is replaced only on success
									// "1". In the other branches the list from the last load stays
									// in use for history and row taps.
									pendingPayment = new ArrayList<HashMap<String, String>>();

									JSONArray jAry = obj.getJSONArray("data");

									for(int i = 0; i<jAry.length();i++){

										HashMap<String,String> pending = new HashMap<String,String>();

										JSONObject object = jAry.getJSONObject(i);




										String order_id = object.getString("order_id");
										String order_status = object.getString("order_status");
										String mer_tracking_id = object.getString("mer_tracking_id");
										String amount = object.getString("amount");
										String purpose = object.getString("purpose");
										String timestamp = object.getString("timestamp");
										String gateways = object.getString("gateways");
										pending.put("order_id",order_id);
										// On Android, getString returns the text "null" for a JSON
										// null, so both the text and a Java null are stored as ""
										// for order_status and mer_tracking_id.
										if(order_status!=null) {
											if (order_status.equalsIgnoreCase("null")) {
												pending.put("order_status", "");
											} else {
												pending.put("order_status", order_status);
											}
										}else{
											pending.put("order_status","");
										}
										if(mer_tracking_id!=null) {
											if (mer_tracking_id.equalsIgnoreCase("null")) {
												pending.put("mer_tracking_id", "");
											} else {
												pending.put("mer_tracking_id", "" + mer_tracking_id);
											}
										}else{
											pending.put("mer_tracking_id","");
										}
										pending.put("amount",amount);
										pending.put("purpose",purpose);
										pending.put("timestamp",timestamp);
										pending.put("gateways",gateways);

										// The numeric timestamp is turned into a date string and
										// split on "-" into day, month and year, which
										// getRecentHistory passes to WallLogger for the pending
										// rows.
										String time = Constant.getDateCurrentTime(Long.parseLong(timestamp));

										String[] dateSplit = time.split("-");

										pending.put("year",dateSplit[2]);
										pending.put("month",dateSplit[1]);
										pending.put("day",dateSplit[0]);

										pendingPayment.add(pending);


									}

									Log.d(TAG," pendingPayment = " + pendingPayment.size());



									new GetWallet().execute();

								}
								else{
									new GetWallet().execute();
								}


							}
							else{
								new GetWallet().execute();
							}

						}

					}

					catch (JSONException e) {
						Log.e(TAG, "" + e.getMessage());
						new GetWallet().execute();
					}
				} else {
					new GetWallet().execute();
				}

			}
			else {
				new GetWallet().execute();
			}
		}
	}


}
