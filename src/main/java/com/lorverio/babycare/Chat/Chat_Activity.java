package com.lorverio.babycare.Chat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lorverio.babycare.Appointment.ConsultationScreen;
import com.lorverio.babycare.Async.Payment.Accounts;
import com.lorverio.babycare.Async.Payment.Ratecard;
import com.lorverio.babycare.Async.Payment.RatecardListener;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import com.lorverio.mhdb.DBManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat with the child's doctor (extras chat "1", nextact), opened by banners, the thanks card, chat pushes and the
 * life log: the account's thread that is no appointment's (appointment "0" of the chat tasks). It opens behind the
 * wallet check: the balance that Accounts reads must cover the doctor's "chat" charge of the rate card, else the refill
 * dialog shows. While it is open Constant.booAppOn is set (the push handler then posts no chat notification); the text
 * not yet sent stays in the pref chat_message.
 */
public class Chat_Activity extends ConsultationScreen implements NetworkChangeReceiver.NetworkChangeChat {
    String charge = "0";
    boolean booChat = false;
    Accounts.EnableChatListener<String> chatListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(Constant.datee.getString("dname", ""));
        appointmentId = "0";
        doctorId = Constant.getSelectedDoctorId(this);
        chatMessage.setText(Constant.datee.getString("chat_message", ""));
        findViewById(R.id.consultpage_linearLayout).setVisibility(View.GONE);
        chatListener = new Accounts.EnableChatListener<String>() {
            @Override
            public void onEnableChatListener(String type) {
                Constant.progressDialogDismiss(progressDialog, context);
                if (Constant.greaterBalanceValidation(Constant.datee.getString("amount", "0"), charge)) {
                    booChat = true;
                    findViewById(R.id.consultpage_linearLayout).setVisibility(View.VISIBLE);
                    load();
                } else {
                    Constant.showPopup(Chat_Activity.this, getResources().getString(R.string.chat_wallet), "wallet", charge);
                }
            }
        };
    }

    @Override
    protected NetworkChangeReceiver receiver() {
        return new NetworkChangeReceiver((NetworkChangeReceiver.NetworkChangeChat) this);
    }

    @Override
    protected void onResume() {
        Constant.booAppOn = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.booAppOn = null;
        Constant.datecom = Constant.datee.edit();
        Constant.datecom.putString("chat_message", chatMessage.getText().toString()).commit();
    }

    /** The thread, once the wallet check has passed; until then the check (the rate card's charge, then the balance). */
    @Override
    protected void load() {
        if (booChat) {
            super.load();
            return;
        }
        String doctorEmail = "" + Constant.datee.getString("doctorId", null);
        new Ratecard(this, progressDialog, token, tokenSecret, doctorEmail, accountId, new RatecardListener<String>() {
            @Override
            public void onRatecardListener(int statusCode, String response, ProgressDialog dialog) {
                if (statusCode != 200 || response == null) {
                    Constant.progressDialogDismiss(dialog, context);
                    Constant.setTextToast(getResources().getString(R.string.nointernet), context);
                    return;
                }
                try {
                    JSONArray responseArray = new JSONArray(response);
                    for (int index = 0; index < responseArray.length(); index++) {
                        JSONObject object = responseArray.getJSONObject(index);
                        if (object.optString("module").equals("chat") && object.has("doctor_charge"))
                            charge = object.getString("doctor_charge").replace("-", "");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
                new Accounts(Chat_Activity.this, context, dialog, "" + Constant.datee.getString("mr_number", null),
                        "" + Constant.datee.getString("fullname", null), "" + Constant.datee.getString("dname", null),
                        "" + Constant.datee.getString("tel_number", null), doctorEmail, "chat", chatListener, null,
                        new DBManager(getApplicationContext()).open(), accountId).execute();
            }
        }).execute();
    }

    @Override
    public void onNetworkChangeChat(boolean isConnection) {
        onNetworkChangeConsultation(isConnection);
    }
}
