/*
 * Runs the passcode settings flow in two steps. Either button first checks the stored balance and
 * shows the refill dialog when it is low; otherwise it picks a mode in typeSelect and reveals the
 * keypad. The digit buttons fill the four one-digit fields in order, and a full entry goes to
 * swichCase. Enabling needs the code twice, with the first entry kept in unverifiedPasscode.
 * Disabling needs the current code. Changing checks the old code, then continues as enabling.
 * updateUI then redraws the buttons from the lock's state and hides the keypad.
 */
package com.lorverio.babycare.Menu.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import com.passcode.passcodelock.AppLockManager;

/**
 * Settings screen for turning the app passcode lock on or off and for changing the four-digit
 * code, the activity form of the Menu.Passcode fragment (Settings opens it for request 120). A
 * balance check comes before any change. Back returns RESULT_OK.
 */
public class Passcode extends Activity {
    //0, 1, 2
    final static int ENABLE_PASSLOCK = 0, DISABLE_PASSLOCK = 1, CHANGE_PASSWORD = 2;
    /**
     * Set to this activity in onCreate, as is activity; the toasts, resource lookups and refill
     * dialog use them as their Context.
     */
    Activity listener;
    Button btn_pcOnOff, btn_chngpc;
    EditText pinCodeField1 = null, pinCodeField2 = null, pinCodeField3 = null, pinCodeField4 = null;
    InputFilter[] filters = null;
    Activity activity;
    RelativeLayout visible_pcContainer;
    TextView tv_message;

    /**
     * Stays -1 until a button passes the balance check; swichCase has no case for -1, so a full
     * entry in that state only clears the fields.
     */
    int typeSelect = -1;
    /**
     * unverifiedPasscode holds the first entry of a new code until it is entered again. tAmount
     * and refillStng are read once in onCreate, so a balance changed elsewhere is only seen when
     * the screen is reopened.
     */
    String unverifiedPasscode = null, tAmount = null, refillStng = null;
    /**
     * Re-read from the pref "flashingstar" on each button tap; a missing key gives the text
     * "null".
     */
    public String flashingStar = null;

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = this;
        Constant.addScreenView(listener, MainActivity.firebaseAnalytics, "Passcode Screen");
        // The balance and refill flags below are read from this private "datefun" preferences
        // file, which is also stored in the shared Constant.datee.
        Constant.datee = listener.getSharedPreferences("datefun", Context.MODE_PRIVATE);
        activity = listener;

        // Prefixing with "" turns a missing key into the text "null", which the click handlers
        // test for.
        refillStng = "" + Constant.datee.getString("refill", null);
        tAmount = "" + Constant.datee.getString("amount", null);

        setContentView(R.layout.activity_passcodesettings);
        // Views are looked up through the decor view, so this must come after setContentView.
        View view = getWindow().getDecorView();
        ((Button) findViewById(R.id.pc_btnback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        ((ImageView) findViewById(R.id.pc_ivinfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Passcode.this, Help_Activity.class);
                intent.putExtra("html", "Passcode");
                startActivity(intent);
            }
        });
        btn_pcOnOff = view.findViewById(R.id.prfnc_onoff);
        btn_chngpc = view.findViewById(R.id.prfnc_enable);
        tv_message = view.findViewById(R.id.top_message);
        visible_pcContainer = view.findViewById(R.id.pc_container);
        // The keypad stays hidden until a button press passes the balance check.
        visible_pcContainer.setVisibility(View.GONE);

        // The buttons follow the current lock. Locked shows "turn off" and enables change;
        // unlocked shows "turn on" and disables change. With no current lock, the layout's
        // defaults remain.
        if (AppLockManager.getInstance().getCurrentAppLock() != null) {
            if (AppLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {
                btn_pcOnOff.setText(listener.getResources().getString(R.string.passcode_turn_off));
                btn_chngpc.setTextColor(getResources().getColor(R.color.txt_clr));
                btn_chngpc.setBackgroundDrawable(getResources().getDrawable(R.drawable.txt_box_set1));
                btn_chngpc.setEnabled(true);
            } else {
                btn_pcOnOff.setText(listener.getResources().getString(R.string.passcode_turn_on));
                btn_chngpc.setBackgroundDrawable(getResources().getDrawable(R.drawable.txt_box_set2));
                btn_chngpc.setTextColor(getResources().getColor(android.R.color.black));
                btn_chngpc.setEnabled(false);
            }
        }

        btn_pcOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashingStar = "" + Constant.datee.getString("flashingstar",null);
                // A balance that was never stored reads as "null" here and only gives the
                // try-again toast.
                if (tAmount.contains("null") || tAmount == null) {
                    setTextToast(getResources().getString(R.string.tryagain));
                } else {
                    // A low balance blocks any change; the dialog's message depends on whether the
                    // refill pref is "true".
                    if (Constant.checkLowBalance(tAmount)) {
                        if (refillStng.contentEquals("true")) {
                            Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.furthermake), activity, false);
                        } else {
                            Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
                        }
                    } else {
                        // A set password means this entry will turn the lock off; otherwise it
                        // will turn it on.
                        typeSelect = AppLockManager.getInstance().getCurrentAppLock().isPasswordLocked() ? DISABLE_PASSLOCK : ENABLE_PASSLOCK;
                        visible_pcContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        btn_chngpc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashingStar = "" + Constant.datee.getString("flashingstar",null);
                if (tAmount.contains("null") || tAmount == null) {
                    setTextToast(getResources().getString(R.string.tryagain));
                } else {
                    if (Constant.checkLowBalance(tAmount)) {
                        if (refillStng.contentEquals("true")) {
                            Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.furthermake), activity, false);
                        } else {
                            Refill_Dialog.showRefillDialog(tAmount, getResources().getString(R.string.further), activity, false);
                        }
                    } else {
                        // Change starts by asking for the old code; swichCase turns to enabling
                        // once that code verifies.
                        typeSelect = CHANGE_PASSWORD;
                        tv_message.setText(R.string.passcode_enter_old_passcode);
                        visible_pcContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // only allow numbers to be inputted in text field
        filters = new InputFilter[]{
                new InputFilter.LengthFilter(1), onlyNumber
        };

        pinCodeField1 = (EditText) view.findViewById(R.id.pincode_1);
        // TYPE_NULL keeps the soft keyboard away, so digits arrive only through the on-screen
        // buttons below.
        setupPinItem(pinCodeField1);
        pinCodeField2 = (EditText) view.findViewById(R.id.pincode_2);
        setupPinItem(pinCodeField2);
        pinCodeField3 = (EditText) view.findViewById(R.id.pincode_3);
        setupPinItem(pinCodeField3);
        pinCodeField4 = (EditText) view.findViewById(R.id.pincode_4);
        setupPinItem(pinCodeField4);

        Button button0 = (Button) view.findViewById(R.id.button0);
        button0.setOnClickListener(defaultButtonListener);
        Button button1 = (Button) view.findViewById(R.id.button1);
        button1.setOnClickListener(defaultButtonListener);
        Button button2 = (Button) view.findViewById(R.id.button2);
        button2.setOnClickListener(defaultButtonListener);
        Button button3 = (Button) view.findViewById(R.id.button3);
        button3.setOnClickListener(defaultButtonListener);
        Button button4 = (Button) view.findViewById(R.id.button4);
        button4.setOnClickListener(defaultButtonListener);
        Button button5 = (Button) view.findViewById(R.id.button5);
        button5.setOnClickListener(defaultButtonListener);
        Button button6 = (Button) view.findViewById(R.id.button6);
        button6.setOnClickListener(defaultButtonListener);
        Button button7 = (Button) view.findViewById(R.id.button7);
        button7.setOnClickListener(defaultButtonListener);
        Button button8 = (Button) view.findViewById(R.id.button8);
        button8.setOnClickListener(defaultButtonListener);
        Button button9 = (Button) view.findViewById(R.id.button9);
        button9.setOnClickListener(defaultButtonListener);
        Button button_erase = (Button) view.findViewById(R.id.button_erase);
        // Moves back one field and clears that earlier field, not the focused one. With focus on
        // field 4 after three digits, the third digit is erased and field 3 takes focus. On field
        // 1 it does nothing.
        button_erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pinCodeField1.isFocused()) {

                } else if (pinCodeField2.isFocused()) {
                    pinCodeField1.requestFocus();
                    pinCodeField1.setText("");
                } else if (pinCodeField3.isFocused()) {
                    pinCodeField2.requestFocus();
                    pinCodeField2.setText("");
                } else if (pinCodeField4.isFocused()) {
                    pinCodeField3.requestFocus();
                    pinCodeField3.setText("");
                }
            }
        });
    }

    /**
     * Shows text in the popup_toast layout, centred vertically, for the short duration.
     */
    private void setTextToast(String text) {
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) listener.findViewById(R.id.toast_layout_root));

        TextView toasttext = (TextView) layout.findViewById(R.id.toast_content);
        toasttext.setText(text);

        Toast toast = new Toast(listener);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    private View.OnClickListener defaultButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Turns the tapped button's id into its digit as text; only button0 to button9 use
            // this listener.
            String number = String.valueOf(id == R.id.button0 ? 0 :
                    id == R.id.button1 ? 1 :
                            id == R.id.button2 ? 2 :
                                    id == R.id.button3 ? 3 :
                                            id == R.id.button4 ? 4 :
                                                    id == R.id.button5 ? 5 :
                                                            id == R.id.button6 ? 6 :
                                                                    id == R.id.button7 ? 7 :
                                                                            id == R.id.button8 ? 8 :
                                                                                    id == R.id.button9 ? 9 :
                                                                                            -1
            );
            // The digit goes into the focused field, then focus moves on and the next field is
            // cleared. Field 4 only takes the digit. Tapping 4, 1, 9, 0 from field 1 leaves the
            // fields holding 4, 1, 9 and 0.
            if (pinCodeField1.isFocused()) {
                pinCodeField1.setText(number);
                pinCodeField2.requestFocus();
                pinCodeField2.setText("");
            } else if (pinCodeField2.isFocused()) {
                pinCodeField2.setText(number);
                pinCodeField3.requestFocus();
                pinCodeField3.setText("");
            } else if (pinCodeField3.isFocused()) {
                pinCodeField3.setText(number);
                pinCodeField4.requestFocus();
                pinCodeField4.setText("");
            } else if (pinCodeField4.isFocused()) {
                pinCodeField4.setText(number);
            }

            // The entry counts as complete only when all four fields hold a digit; the chosen mode
            // then handles it.
            if (pinCodeField4.getText().toString().length() > 0 && pinCodeField3.getText().toString().length() > 0 && pinCodeField2.getText().toString().length() > 0 && pinCodeField1.getText().toString().length() > 0) {
                swichCase(typeSelect);
            }
        }
    };

    //only numeric value allow
    private InputFilter onlyNumber = new InputFilter() {
        // Rejects input longer than one character, lets deletions (empty source) through, and
        // keeps a single character only if it parses to 0–9. "7" stays, and "a" becomes "".
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length() > 1) {
                return "";
            } else if (source.length() == 0) {
                return null;
            } else {
                try {
                    int i = Integer.parseInt(source.toString());
                    if (i >= 0 && i <= 9)
                        return String.valueOf(i);
                    else
                        return "";
                } catch (NumberFormatException nfe) {
                }
            }
            return "";
        }
    };

    /**
     * Touching a field empties it. Returning false lets the touch carry on, so the field still
     * takes focus.
     */
    private View.OnTouchListener otl = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {

            if (v instanceof EditText) {
                ((EditText) v).setText("");
            }
            return false;
        }
    };

    /**
     * Shows the wrong-passcode message in the same centred custom toast as setTextToast.
     */
    protected void showPasswordError() {

        LayoutInflater inflater = listener.getLayoutInflater();

        View layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) listener.findViewById(R.id.toast_layout_root));

        TextView toasttext = (TextView) layout.findViewById(R.id.toast_content);
        toasttext.setText(listener.getResources().getString(R.string.passcode_wrong_passcode));

        Toast toast = new Toast(listener);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Acts on one complete four-digit entry according to type, which is the current typeSelect.
     */
    private void swichCase(int type) {
        // Joins the fields in order: 0, 4, 1, 9 gives "0419". The fields are then emptied and
        // field 1 focused, so the next entry starts fresh whatever the outcome.
        String newPinCode = (pinCodeField1.getText().toString()) + (pinCodeField2.getText().toString()) + (pinCodeField3.getText().toString()) + (pinCodeField4.getText());

        pinCodeField1.setText("");
        pinCodeField2.setText("");
        pinCodeField3.setText("");
        pinCodeField4.setText("");
        pinCodeField1.requestFocus();
        switch (type) {
            case ENABLE_PASSLOCK:
                // On the first entry the code is only remembered, and the prompt asks for it
                // again. A matching second entry sets the password; a different one drops the
                // remembered code, so both entries must be made again.
                if (unverifiedPasscode == null) {
                    tv_message.setText(R.string.passcode_re_enter_passcode);
                    unverifiedPasscode = new String(newPinCode);
                } else if (newPinCode.equals(unverifiedPasscode)) {
                    // A matching second entry becomes the lock's password and ends the flow
                    // through updateUI.
                    AppLockManager.getInstance().getCurrentAppLock().setPassword(newPinCode);
                    unverifiedPasscode = null;
                    if (AppLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {
                        Constant.onoff = "On";
                    }
                    Log.d("Result", "Read");
                    updateUI();
                } else {
                    unverifiedPasscode = null;
                    tv_message.setText(R.string.passcode_enter_passcode);
                    showPasswordError();
                }
                break;
            case DISABLE_PASSLOCK:
                // The lock is turned off only when the current code verifies; setting the password
                // to null removes it.
                if (AppLockManager.getInstance().getCurrentAppLock().verifyPassword(newPinCode)) {
                    AppLockManager.getInstance().getCurrentAppLock().setPassword(null);
                    if (AppLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {
                        Constant.onoff = "Off";
                    }
                    Log.d("Result", "Read");
                    updateUI();
                } else {
                    showPasswordError();
                }
                break;
            case CHANGE_PASSWORD:
                // Once the old code verifies, the mode becomes ENABLE_PASSLOCK, so the next two
                // entries set and confirm the new code through the enable case.
                if (AppLockManager.getInstance().getCurrentAppLock().verifyPassword(newPinCode)) {
                    tv_message.setText(R.string.passcode_enter_passcode);
                    typeSelect = ENABLE_PASSLOCK;
                } else {
                    showPasswordError();
                }
                break;
        }
    }

    /**
     * Redraws the buttons from the lock's state as onCreate does and hides the keypad, which ends
     * the flow. typeSelect is kept until the next button tap replaces it.
     */
    private void updateUI() {
        if (AppLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {
            btn_pcOnOff.setText(listener.getResources().getString(R.string.passcode_turn_off));
            Constant.onoff = "Off";
            btn_chngpc.setBackgroundDrawable(getResources().getDrawable(R.drawable.txt_box_set1));
            btn_chngpc.setTextColor(getResources().getColor(R.color.txt_clr));
            btn_chngpc.setEnabled(true);
        } else {
            Constant.onoff = "On";
            btn_chngpc.setBackgroundDrawable(getResources().getDrawable(R.drawable.txt_box_set2));
            btn_chngpc.setTextColor(getResources().getColor(android.R.color.black));
            btn_pcOnOff.setText(getResources().getString(R.string.passcode_turn_on));
            btn_chngpc.setEnabled(false);
        }

        visible_pcContainer.setVisibility(View.GONE);
    }

    /**
     * Sets up each digit field with no keyboard input, the one-digit filters, clear-on-touch and
     * masked display.
     */
    protected void setupPinItem(EditText pinCodeField) {
        pinCodeField.setInputType(InputType.TYPE_NULL);
        pinCodeField.setFilters(filters);
        pinCodeField.setOnTouchListener(otl);
        pinCodeField.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
