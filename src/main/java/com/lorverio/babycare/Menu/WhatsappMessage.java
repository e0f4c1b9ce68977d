/*
 * Lets a signed-in user link a phone number for WhatsApp messages, confirm it with a one-time
 * code, and then enable, disable, edit or remove it, with changes sent to the server through
 * GetWhatsapp and PostWhatsapp tasks. A ViewFlipper holds the screens: child 0 takes the number,
 * child 1 takes the code while a three-minute countdown runs, child 2 shows the linked number, and
 * child 3 is shown while offline. Server replies arrive at listener fields that start the next
 * request: a link or update leads to an OTP request, and a successful OTP request opens the code
 * screen. A validated code, or any enable, disable or delete, leads to a fresh status check that
 * decides which screen to show. Fields such as booedit, booBack, whatsappId and displayChild carry
 * state between these callbacks, and onLoad must run before onStart because it creates the network
 * receiver that onStart registers.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.hbb20.CountryCodePicker;
import com.lorverio.babycare.Async.whatsapp.GetWhatsapp;
import com.lorverio.babycare.Async.whatsapp.PostWhatsapp;
import com.lorverio.babycare.OtpPinView.Pinview;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhatsappMessage extends Activity implements NetworkChangeReceiver.NetworkChangeWhatsappMessage {

  private Pinview pinOTP;
  Context context;
  Activity activity;
  TextView tv_phnox,tv_phmsgx,tv_showphone,tv_timer;
  /**
   * whatsappId, otpCountrycode and otpPhoneno are filled from the status reply and reused by the
   * update, enable, disable and delete requests and by the edit prefill; lastTwoDigit is the tail
   * shown in the masked number and the OTP prompt.
   */
  java.lang.String token,tokenSecret,accountId,whatsappId = null,otpCountrycode = null,otpPhoneno = null,lastTwoDigit = null;
  GetWhatsapp.GetWhatsappOTPListener<java.lang.String> getWhatsappOTPListener;
  PostWhatsapp.PostWhatsappLinkListener<java.lang.String> postWhatsappLinkListener;
  PostWhatsapp.PostWhatsappOTPValidateListener<java.lang.String> postWhatsappOTPValidateListener;
  PostWhatsapp.PostWhatsappUpdateListener<java.lang.String> postWhatsappUpdateListener;
  GetWhatsapp.GetWhatsappEnabledListener<java.lang.String> getWhatsappEnabledListener;
  EditText et_phone;
  Button btn_otpverify, btn_getotp, btn_resend, btn_back, btn_unverified;
  RelativeLayout rl_unverified;
  ImageView iv_enable, iv_edit, iv_verify, iv_delete;
  ViewFlipper vf;
  CountryCodePicker cc_picker;
  /**
   * booedit makes the get-OTP button send an update instead of a new link, and booBack makes Back
   * return to child 2 instead of finishing; both are cleared whenever Back acts on them.
   */
  boolean booVerified = false, booWhatsappEnable = false, booedit = false,booBack = false;
  /**
   * Index of the flipper child to return to after connectivity comes back, kept as text and
   * compared with "0", "1" or "2"; the offline child 3 is never stored here, so restoring goes
   * back to the last real screen.
   */
  java.lang.String displayChild = "0";
  MessageDowntimerPayment messageDownTimerPayment = null;
  ConnectionDetector cd = null;
  /**
   * 180000 ms is three minutes, which matches the "03m:00s" text written whenever the timer is
   * reset; the tick interval is one second.
   */
  int startTimerPayment = 180000, interval = 1000;
  java.lang.String selectedCountryCode = null, selectedCountryNameCode = null;
  NetworkChangeReceiver networkChangeReceiver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_whatsapp);
    context = this;
    activity = this;
    onLoad();
  }

  @Override
  public void onBackPressed() {
    if(booedit || booBack){
      booedit = false;
      booBack = false;
      vf.setDisplayedChild(2);
      displayChild = "2";
    }else{
      finish();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Pairs with the registration in onStart, so the receiver is only registered while the
    // activity is visible.
    this.unregisterReceiver(networkChangeReceiver);
  }

  @Override
  public void onStart() {
    super.onStart();
    IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(networkChangeReceiver,intentFilter);
  }

  /**
   * Binds the views, reads the saved credentials, builds every listener and sends the first status
   * check; it is called again after a reconnect, so each statement here must tolerate running
   * twice, which is why the receiver and timer are created only when null.
   */
  private void onLoad() {
    cd = new ConnectionDetector(context);
    if (networkChangeReceiver == null) networkChangeReceiver = new NetworkChangeReceiver(this);
    // Credentials come from the "datefun" preferences, and the preferences object is stored in the
    // shared Constant field as well.
    Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
    token = "" + Constant.datee.getString("token", null);
    tokenSecret = "" + Constant.datee.getString("tokenSecret", null);
    accountId = "" + Constant.datee.getString("accountId", null);

    vf = findViewById(R.id.whatsapp_vf);
    iv_enable = findViewById(R.id.whatsapp_enabled);
    iv_edit = findViewById(R.id.whatsapp_edit);
    iv_verify = findViewById(R.id.whatsapp_verified);
    iv_delete = findViewById(R.id.whatsapp_delete);
    et_phone = findViewById(R.id.whatsapp_etphone);
    btn_otpverify = findViewById(R.id.whatsapp_btnverify);
    btn_getotp = findViewById(R.id.whatsapp_btnno);
    btn_resend = findViewById(R.id.whatsapp_btnresend);
    btn_back = findViewById(R.id.whatsapp_btnback);
    tv_phnox = findViewById(R.id.whatsapp_xnumber);
    tv_phmsgx = findViewById(R.id.whatsapp_tvphoneheader);
    tv_showphone = findViewById(R.id.whatsapp_tvotptext);
    pinOTP = findViewById(R.id.whatsapp_pinotp);
    tv_timer = findViewById(R.id.whatsapp_tvtimer);
    cc_picker = findViewById(R.id.whatsapp_ccp);
    btn_unverified = findViewById(R.id.whatsapp_btnunverified);
    rl_unverified = findViewById(R.id.whatsapp_rlunverified);

    // Hidden until a status reply reports an unverified number; the resend button stays hidden
    // until the countdown ends or a code is rejected.
    rl_unverified.setVisibility(View.GONE);
    btn_resend.setVisibility(View.GONE);

    // Resets the picker to code 91 (or the saved code) and clears the number field before the
    // listeners below are attached.
    initialPhone();
    et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Registering the field again on each focus change keeps the picker bound to it, which the
        // picker uses to format the typed number.
        cc_picker.registerCarrierNumberEditText(et_phone);
      }
    });

    pinOTP.setPassword(true);
    tv_timer.setVisibility(View.VISIBLE);
    if (messageDownTimerPayment == null) messageDownTimerPayment = new MessageDowntimerPayment(startTimerPayment, interval);

    btn_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(booedit || booBack){
          booedit = false;
          booBack = false;
          vf.setDisplayedChild(2);
          displayChild = "2";
        }else{
          finish();
        }

      }
    });

    // This replaces the listener set inside initialPhone; whichever call runs last wins, and the
    // get-OTP button reads both values from the picker again, so neither listener is relied on for
    // the request.
    cc_picker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
      @Override
      public void onCountrySelected() {
        selectedCountryCode = cc_picker.getSelectedCountryCodeWithPlus();
        selectedCountryNameCode = cc_picker.getSelectedCountryNameCode();
      }
    });

    getWhatsappOTPListener = new GetWhatsapp.GetWhatsappOTPListener<java.lang.String>() {
      @Override
      public void onGetWhatsappOTPListener(java.lang.String result, int statuscode, java.lang.String request) {
        // Only a 200 reply whose success field is "1" and whose message contains "otp sent
        // successfully" moves to the code screen; any other reply leaves the screen as it is.
        if (statuscode == 200 && result != null) {
          try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("success").contentEquals("1")) {
              if (jsonObject.getString("message").contains("otp sent successfully")) {
                Constant.setTextToast(getResources().getString(R.string.otpsent), activity);
                btn_resend.setVisibility(View.INVISIBLE);
                // Spaces and dashes from the picker's formatting are removed before taking the
                // tail, so "98765 43210" becomes "9876543210" and lastTwoDigit is "10"; numbers of
                // two digits or fewer are shown whole.
                java.lang.String getotpphone = et_phone.getText().toString().replace(" ", "").replace("-", "");
                if (getotpphone.length() > 2) { lastTwoDigit = getotpphone.substring(getotpphone.length() - 2); } else { lastTwoDigit = getotpphone; }
                tv_phmsgx.setText(getResources().getString(R.string.sendotp) + lastTwoDigit + getResources().getString(R.string.fieldotp));
                vf.setDisplayedChild(1);
                displayChild = "1";
                pinOTP.clearValue();
                tv_timer.setText("03m:00s");
                // A new countdown is created for each OTP sent, starting again from three minutes.
                messageDownTimerPayment = new MessageDowntimerPayment(startTimerPayment, interval);
                messageDownTimerPayment.start();
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    };

    postWhatsappLinkListener = new PostWhatsapp.PostWhatsappLinkListener<java.lang.String>() {
      @Override
      public void onPostWhatsappLinkListener(java.lang.String result, int statuscode, java.lang.String request) {
        if (statuscode == 200 && result != null) {
          try {
            JSONObject jsonObject = new JSONObject(result);
            // Both a fresh link (success "1", message containing "linked") and an existing one
            // (success "0", message containing "already linked") go on to request an OTP, so
            // linking an already linked number still gets a code sent.
            if (jsonObject.getString("success").contentEquals("1")) {
              if (jsonObject.getString("message").contains("linked")) {
                GetWhatsapp getWhatsapp = new GetWhatsapp(context, token, tokenSecret, accountId, "GetWhatsappOTP", "/mobcom/generate/whatsapp/otp/", null, getWhatsappOTPListener);
                getWhatsapp.execute();
              }
            } else if (jsonObject.getString("success").contentEquals("0")) {
              if (jsonObject.getString("message").contains("already linked")) {
                GetWhatsapp getWhatsapp = new GetWhatsapp(context, token, tokenSecret, accountId, "GetWhatsappOTP", "/mobcom/generate/whatsapp/otp/", null, getWhatsappOTPListener);
                getWhatsapp.execute();
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    };

    postWhatsappOTPValidateListener = new PostWhatsapp.PostWhatsappOTPValidateListener<java.lang.String>() {
      @Override
      public void onPostWhatsappOTPValidateListener(java.lang.String result, int statuscode, java.lang.String request) {
        if (statuscode == 200 && result != null) {
          try {
            JSONObject jsonObject = new JSONObject(result);
            // An accepted code leads to a status check rather than a direct screen change; the
            // status reply then shows child 2 if the server reports the number as verified.
            if (jsonObject.getString("success").contentEquals("1")) {
              if (jsonObject.has("message")) {
                Constant.setTextToast(getResources().getString(R.string.otpmatch), activity);
                GetWhatsapp getWhatsapp = new GetWhatsapp(context, token, tokenSecret, accountId, "GetWhatsappEnabled", "/mobcom/check/whatsapp/enabled/", getWhatsappEnabledListener, null);
                getWhatsapp.execute();
              }
            } else if (jsonObject.getString("success").contentEquals("0")) {
              if (jsonObject.has("message")) {
                // On a rejected code the user stays on the code screen; the countdown was
                // cancelled when verify was pressed, so the timer text is reset and resend is
                // shown as the way to get a new code.
                vf.setDisplayedChild(1);
                displayChild = "1";
                tv_timer.setText("03m:00s");
                btn_resend.setVisibility(View.VISIBLE);
                Constant.setTextToast(getResources().getString(R.string.otpnotmatch), activity);
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    };

    postWhatsappUpdateListener = new PostWhatsapp.PostWhatsappUpdateListener<java.lang.String>() {
      @Override
      public void onPostWhatsappUpdateListener(java.lang.String result, int statuscode, java.lang.String request) {
        if (statuscode == 200 && result != null) {
          try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("success").contentEquals("1")) {
              if (jsonObject.has("message")) {
                // The request tag passed to PostWhatsapp tells the four update actions apart; an
                // edited number needs a new OTP, while enable, disable and delete only need the
                // status refreshed.
                if (request.contentEquals("PostWhatsapp Update")) {
                  GetWhatsapp getWhatsapp = new GetWhatsapp(context, token, tokenSecret, accountId, "GetWhatsappOTP", "/mobcom/generate/whatsapp/otp/", null, getWhatsappOTPListener);
                  getWhatsapp.execute();
                } else if (request.contentEquals("PostWhatsapp Disable")) {
                  Constant.setTextToast(getResources().getString(R.string.disablesuccess), activity);
                  GetWhatsapp getWhatsapp = new GetWhatsapp(context, token, tokenSecret, accountId, "GetWhatsappEnabled", "/mobcom/check/whatsapp/enabled/", getWhatsappEnabledListener, null);
                  getWhatsapp.execute();
                } else if (request.contentEquals("PostWhatsapp Enable")) {
                  GetWhatsapp getWhatsapp = new GetWhatsapp(context, token, tokenSecret, accountId, "GetWhatsappEnabled", "/mobcom/check/whatsapp/enabled/", getWhatsappEnabledListener, null);
                  getWhatsapp.execute();
                  Constant.setTextToast(getResources().getString(R.string.enablesuccess), activity);
                } else if (request.contentEquals("PostWhatsapp Delete")) {
                  GetWhatsapp getWhatsapp = new GetWhatsapp(context, token, tokenSecret, accountId, "GetWhatsappEnabled", "/mobcom/check/whatsapp/enabled/", getWhatsappEnabledListener, null);
                  getWhatsapp.execute();
                  Constant.setTextToast(getResources().getString(R.string.deletesuccess), activity);
                }
              }
            } else if (jsonObject.getString("success").contentEquals("0")) {
              // On failure the server's own message is shown for every action.
              if (jsonObject.has("message")) {
                if (request.contentEquals("PostWhatsapp Update")) {
                  Constant.setTextToast(jsonObject.getString("message"), activity);
                } else if (request.contentEquals("PostWhatsapp Disable")) {
                  Constant.setTextToast(jsonObject.getString("message"), activity);
                } else if (request.contentEquals("PostWhatsapp Enable")) {
                  Constant.setTextToast(jsonObject.getString("message"), activity);
                } else if (request.contentEquals("PostWhatsapp Delete")) {
                  Constant.setTextToast(jsonObject.getString("message"), activity);
                }
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        // Cleared after every reply, including non-200 ones, so a later get-OTP press sends a new
        // link unless edit or verify is chosen again.
        booedit = false;
      }
    };

    btn_resend.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The running countdown is stopped and dropped before asking for a new code; the OTP reply
        // then starts a fresh one.
        if (messageDownTimerPayment != null) {
          messageDownTimerPayment.cancel();
          messageDownTimerPayment = null;
        }

        GetWhatsapp getWhatsapp = new GetWhatsapp(context, token, tokenSecret, accountId, "GetWhatsappOTP", "/mobcom/generate/whatsapp/otp/", null, getWhatsappOTPListener);
        getWhatsapp.execute();
      }
    });

    btn_getotp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // The country is read from the picker at press time, so the request uses the current
          // selection whichever change listener is installed.
          selectedCountryCode = cc_picker.getSelectedCountryCodeWithPlus();
          selectedCountryNameCode = cc_picker.getSelectedCountryNameCode();
          if(selectedCountryCode.contentEquals("+91")){
            // For +91 the raw field text, which can include the picker's spacing, must be longer
            // than 9 characters; "98765 43210" is 11 and passes.
            if (et_phone.getText().length() > 9) {
              if (booedit) {
                if (token != null && tokenSecret != null && accountId != null) {
                  try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", 1);
                    jsonObject.put("country_code", selectedCountryCode);
                    jsonObject.put("country_name_code", selectedCountryNameCode);
                    jsonObject.put("phone_number", et_phone.getText().toString().replace(" ", "").replace("-", ""));
                    jsonObject.put("whatsapp_id", whatsappId);
                    jsonObject.put("is_active", true);
                    // The update carries status 1 together with the stored whatsappId, and its
                    // reply requests a new OTP for the changed number.
                    new PostWhatsapp(context, token, tokenSecret, accountId, "PostWhatsapp Update", "/mobcom/update/whatsapp/", jsonObject.toString(), null, null, postWhatsappUpdateListener).execute();
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }
              } else {
                if (token != null && tokenSecret != null && accountId != null) {
                  JSONObject jsonObject = new JSONObject();
                  // These put calls sit outside an inner try, so a JSONException from them is
                  // caught by the outer handler at the end of this click.
                  jsonObject.put("country_code", selectedCountryCode);
                  jsonObject.put("country_name_code", selectedCountryNameCode);
                  jsonObject.put("phone_number", et_phone.getText().toString().replace(" ", "").replace("-", ""));
                  new PostWhatsapp(context, token, tokenSecret, accountId, "PostWhatsapplink ", "/mobcom/link/whatsapp/", jsonObject.toString(), postWhatsappLinkListener, null, null).execute();
                }
              }
            } else { et_phone.setError("Please check number"); }
          }else{
            // For codes other than +91 while editing, the update is sent without a length check;
            // when linking a new number the text must be longer than 4 characters.
            if(booedit){
              if (token != null && tokenSecret != null && accountId != null) {
                try {
                  JSONObject jsonObject = new JSONObject();
                  jsonObject.put("status", 1);
                  jsonObject.put("country_code", selectedCountryCode);
                  jsonObject.put("country_name_code", selectedCountryNameCode);
                  jsonObject.put("phone_number", et_phone.getText().toString().replace(" ", "").replace("-", ""));
                  jsonObject.put("whatsapp_id", whatsappId);
                  jsonObject.put("is_active", true);
                  new PostWhatsapp(context, token, tokenSecret, accountId, "PostWhatsapp Update", "/mobcom/update/whatsapp/", jsonObject.toString(), null, null, postWhatsappUpdateListener).execute();
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            }else{
              if(et_phone.getText().length() > 4){
                if (token != null && tokenSecret != null && accountId != null) {
                  JSONObject jsonObject = new JSONObject();
                  jsonObject.put("country_code", selectedCountryCode);
                  jsonObject.put("country_name_code", selectedCountryNameCode);
                  jsonObject.put("phone_number", et_phone.getText().toString().replace(" ", "").replace("-", ""));
                  new PostWhatsapp(context, token, tokenSecret, accountId, "PostWhatsapplink ", "/mobcom/link/whatsapp/", jsonObject.toString(), postWhatsappLinkListener, null, null).execute();
                }
              }else{
                et_phone.setError("Please check number");
              }
            }
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });

    btn_otpverify.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {

          // The countdown stops as soon as a code is submitted, including when the code is then
          // rejected locally for being too short.
          if (messageDownTimerPayment != null) {
            messageDownTimerPayment.cancel();
            messageDownTimerPayment = null;
          }

          Constant.hideSoftKeyboard(activity, pinOTP);
          java.lang.String edotp = pinOTP.getValue();
          // An empty code and a code shorter than 5 characters get different messages, and neither
          // reaches the server.
          if (edotp.length() == 0) {
            Constant.setTextToast(getResources().getString(R.string.eotperror), activity);
            return;
          } else if (edotp.length() < 5) {
            Constant.setTextToast(getResources().getString(R.string.peotperror), activity);
            return;
          } else {
            if (token != null && tokenSecret != null && accountId != null) {
              JSONObject jsonObject = new JSONObject();
              jsonObject.put("otp_code", edotp);
              new PostWhatsapp(context, token, tokenSecret, accountId, "PostWhatsapp Validate ", "/mobcom/validate/whatsapp/otp/", jsonObject.toString(), null, postWhatsappOTPValidateListener, null).execute();
              // The pin is cleared right after sending, so a rejected code has to be typed again.
              pinOTP.clearValue();
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }
    });

    getWhatsappEnabledListener = new GetWhatsapp.GetWhatsappEnabledListener<java.lang.String>() {
      @Override
      public void onGetWhatsappEnabledListener(java.lang.String result, int statuscode, java.lang.String request) {
        if (statuscode == 200 && result != null) {
          try {
            // The request tag chooses how the body is read; a "GetWhatsappOTP" body is only
            // parsed, and a parse failure is logged by the catch below.
            if (request.contentEquals("GetWhatsappEnabled")) {
              JSONObject jsonObject = new JSONObject(result);
              // Success "0" means no number is linked, so the phone entry screen is shown, the
              // form is reset and Back will finish the activity.
              if (jsonObject.getString("success").contentEquals("0")) {
                // Throws if the message is missing; any message resets to the phone entry view
                jsonObject.getString("message");
                vf.setDisplayedChild(0);
                displayChild = "0";
                initialPhone();
                booBack = false;
                Log.d(Constant.TAG, "DISABLED");
              } else if (jsonObject.getString("success").contentEquals("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("message");
                // Each entry overwrites the same fields, so when the array holds several entries
                // the last one decides the stored id, number and icons.
                for (int i = 0; i < jsonArray.length(); i++) {
                  jsonObject = jsonArray.getJSONObject(i);
                  whatsappId = jsonObject.getString("whatsapp_id");
                  otpCountrycode = jsonObject.getString("country_code");
                  otpPhoneno = jsonObject.getString("phone_number");
                  if (otpPhoneno.length() > 2) {
                    lastTwoDigit = otpPhoneno.substring(otpPhoneno.length() - 2);
                  } else {
                    lastTwoDigit = otpPhoneno;
                  }
                  tv_phmsgx.setText(getResources().getString(R.string.sendotp) + lastTwoDigit + "." + getResources().getString(R.string.fieldotp));
                  // The number is masked as eight X characters plus its last two digits, for
                  // example "XXXXXXXX10".
                  tv_phnox.setText("XXXXXXXX" + lastTwoDigit);
                  // Both flags are read as JSON booleans, so a reply with other types for these
                  // keys throws and is logged, leaving the screen unchanged.
                  booVerified = jsonObject.getBoolean("otp_verified");
                  booWhatsappEnable = jsonObject.getBoolean("status");

                  if (booWhatsappEnable) { iv_enable.setBackgroundResource(R.drawable.on); }else { iv_enable.setBackgroundResource(R.drawable.off);}
                  if (booVerified) {
                    iv_verify.setBackgroundResource(R.drawable.verified);
                    iv_verify.setVisibility(View.VISIBLE);
                    rl_unverified.setVisibility(View.INVISIBLE);
                    vf.setDisplayedChild(2);
                    displayChild = "2";
                    Log.d(Constant.TAG, "ENABLED - 3");
                    booBack = false;
                  } else {
                    iv_verify.setVisibility(View.INVISIBLE);
                    rl_unverified.setVisibility(View.VISIBLE);
                    booBack = true;
                    initialPhone();
                    Log.d(Constant.TAG, "DISABLED");
                  }
                }
              }
            } else if (request.contentEquals("GetWhatsappOTP")) {
              new JSONObject(result);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    };
    // The first status check decides the starting screen; until its reply arrives the flipper
    // shows whatever child was last selected.
    if (token != null && tokenSecret != null && accountId != null) {
      GetWhatsapp getWhatsapp = new GetWhatsapp(context, token, tokenSecret, accountId, "GetWhatsappEnabled", "/mobcom/check/whatsapp/enabled/", getWhatsappEnabledListener, null);
      getWhatsapp.execute();
    }

    ImageView img_edit = findViewById(R.id.whatsapp_edit);
    img_edit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // booedit is set before the dialog so that, after Yes, the get-OTP button sends an update
        // for the stored whatsappId instead of a new link.
        booedit = true;
        Constant.hideSoftKeyboard(activity, v);
        showDialog(context, "edit", context.getResources().getString(R.string.whatsappedit));
      }
    });

    btn_unverified.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Verify is only offered while the stored number is unverified; it goes through the same
        // edit path so the number can be re-sent as an update.
        if (!booVerified) {
          booedit = true;
          Constant.hideSoftKeyboard(activity, v);
          showDialog(context, "verify", context.getResources().getString(R.string.whatsappverify));
        }
      }
    });

    ImageView img_enable = findViewById(R.id.whatsapp_enabled);
    img_enable.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Constant.hideSoftKeyboard(activity, v);
        // The dialog offered depends on the last status reply: an enabled number offers disable,
        // otherwise enable.
        if (booWhatsappEnable) {
          showDialog(context, "disable", context.getResources().getString(R.string.whatsappdisable));
        } else {
          showDialog(context, "enable", context.getResources().getString(R.string.whatsappenable));
        }
      }
    });

    iv_delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Constant.hideSoftKeyboard(activity, v);
        showDialog(context, "delete", context.getResources().getString(R.string.whatsappdelete));
      }
    });
  }

  /**
   * Builds a non-cancellable yes/no dialog whose Yes action depends on type: "enable", "disable"
   * and "delete" post an update with status 2, 3 and 0 for the stored whatsappId, while "edit" and
   * "verify" open the phone entry screen prefilled with the stored number. The context is cast to
   * Activity to check isFinishing, so it must be an Activity.
   */
  private void showDialog(Context context, java.lang.String type, java.lang.String mes) {
    if (context != null && !((Activity) context).isFinishing()) {
      final Dialog dialog = new Dialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setCancelable(false);
      dialog.setContentView(R.layout.popup_dialog);
      TextView tv_mes = dialog.findViewById(R.id.dialog_content);
      tv_mes.setText(mes);
      Button no = dialog.findViewById(R.id.pdialog_cancel);
      no.setText(getResources().getString(R.string.no));
      no.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
      // The close button and No both only dismiss, leaving every flag as it was before the dialog
      // opened.
      Button close = dialog.findViewById(R.id.dialog_close);
      close.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
      Button yes = dialog.findViewById(R.id.pdialog_ok);
      yes.setText(getResources().getString(R.string.yes));

      yes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (type.contentEquals("enable")) {
            try {
              if (token != null && tokenSecret != null && accountId != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", 2);
                jsonObject.put("whatsapp_id", whatsappId);
                new PostWhatsapp(context, token, tokenSecret, accountId, "PostWhatsapp Enable", "/mobcom/update/whatsapp/", jsonObject.toString(), null, null, postWhatsappUpdateListener).execute();
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          } else if (type.contentEquals("disable")) {
            try {
              if (token != null && tokenSecret != null && accountId != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", 3);
                jsonObject.put("whatsapp_id", whatsappId);
                new PostWhatsapp(context, token, tokenSecret, accountId, "PostWhatsapp Disable", "/mobcom/update/whatsapp/", jsonObject.toString(), null, null, postWhatsappUpdateListener).execute();
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          } else if (type.contentEquals("delete")) {
            try {
              if (token != null && tokenSecret != null && accountId != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", 0);
                jsonObject.put("whatsapp_id", whatsappId);
                new PostWhatsapp(context, token, tokenSecret, accountId, "PostWhatsapp Delete", "/mobcom/update/whatsapp/", jsonObject.toString(), null, null, postWhatsappUpdateListener).execute();
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          } else if (type.contentEquals("edit")) {
            vf.setDisplayedChild(0);
            displayChild = "0";
            et_phone.setText(otpPhoneno);
            // The stored code is turned into a number for the picker by dropping the plus sign, so
            // "+91" becomes 91; this needs a prior status reply that filled otpCountrycode.
            cc_picker.setCountryForPhoneCode(Integer.parseInt(otpCountrycode.replace("+", "").trim()));
            tv_showphone.setText(getResources().getString(R.string.whatsappreceive));
            btn_getotp.setText(getResources().getString(R.string.getotp));
          } else if (type.contentEquals("verify")) {
            vf.setDisplayedChild(0);
            displayChild = "0";
            et_phone.setText(otpPhoneno);
            cc_picker.setCountryForPhoneCode(Integer.parseInt(otpCountrycode.replace("+", "").trim()));
            tv_showphone.setText(getResources().getString(R.string.whatsappreceive));
            btn_getotp.setText(getResources().getString(R.string.getotp));
          }
          dialog.dismiss();
        }
      });

      // The finishing check is repeated right before show, since showing a dialog for a finishing
      // activity can fail.
      if (context != null && !((Activity) context).isFinishing()) {
        dialog.show();
      }
    }
  }

  /**
   * A three-minute countdown for the code screen that writes the remaining time into tv_timer
   * every second and offers resend when time runs out.
   */
  class MessageDowntimerPayment extends CountDownTimer {
    public MessageDowntimerPayment(long startTime, long interval) {
      super(startTime, interval);
    }

    @Override
    public void onTick(long l) {
      // Minutes are taken modulo 60 and seconds modulo 60, so 125000 ms gives 2 minutes and 5
      // seconds and prints "02m:05s".
      java.lang.String text = java.lang.String.format(Locale.getDefault(), "%02dm:%02ds", TimeUnit.MILLISECONDS.toMinutes(l) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(l) % TimeUnit.MINUTES.toSeconds(1));
      Log.d(Constant.TAG, text);
      tv_timer.setText(text);
    }

    @Override
    public void onFinish() {
      // The timer can finish after the activity is closing, so the toast and view updates are
      // skipped then.
      if (context != null && !((Activity) context).isFinishing()) {
        Constant.setTextToast(getResources().getString(R.string.whatsapptime), context);
        tv_timer.setText("03m:00s");
        btn_resend.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Resets the phone entry form: the picker goes to code 91, or to the stored country code once a
   * status reply has supplied one, the number field is cleared and the prompt and button texts are
   * reset. It also installs a country change listener that only records the dial code, replacing
   * any earlier one.
   */
  private void initialPhone(){
    cc_picker.setCountryForNameCode("+91");
    cc_picker.setCountryForPhoneCode(91);
    cc_picker.registerCarrierNumberEditText(et_phone);
    cc_picker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
      @Override
      public void onCountrySelected() {
        selectedCountryCode = cc_picker.getSelectedCountryCodeWithPlus();
        cc_picker.registerCarrierNumberEditText(et_phone);
      }
    });
    if (otpCountrycode != null) cc_picker.setCountryForPhoneCode(Integer.parseInt(otpCountrycode.replace("+", "").trim()));
    et_phone.setText("");
    tv_showphone.setText(getResources().getString(R.string.whatsappreceive));
    btn_getotp.setText(getResources().getString(R.string.getotp));
  }

  @Override
  public void onNetworkChangeWhatsappMessage(boolean isConnected) {
    Log.e(Constant.TAG, "E -Status: " + isConnected);
    if (isConnected) {
      // Running onLoad again rebinds views and listeners and sends a new status check, whose reply
      // may later switch the screen again.
      onLoad();
      Log.d(Constant.TAG, "Enabled - 1");
      if (displayChild.contentEquals("0")) {
        vf.setDisplayedChild(0);
      } else if (displayChild.contentEquals("1")) {
        vf.setDisplayedChild(1);
      } else if (displayChild.contentEquals("2")) {
        vf.setDisplayedChild(2);
      }
    } else {
      Button btnTryAgain = findViewById(R.id.internet_btn);
      // Try again repeats the connected path only if the connection detector now reports internet
      // access, and otherwise stays on the offline screen.
      btnTryAgain.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (cd.isConnectingToInternet()) {
            onLoad();
            Log.d(Constant.TAG, "Enabled - 2");
            if (displayChild.contentEquals("0")) {
              vf.setDisplayedChild(0);
              displayChild = "0";
            } else if (displayChild.contentEquals("1")) {
              vf.setDisplayedChild(1);
              displayChild = "1";
            } else if (displayChild.contentEquals("2")) {
              vf.setDisplayedChild(2);
              displayChild = "2";
            }
          } else {
            vf.setDisplayedChild(3);
          }

        }
      });
      vf.setDisplayedChild(3);
    }
  }
}
