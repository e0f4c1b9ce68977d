/*
 * Shows two wallet top-up dialogs that share one layout, plus two bitmap helpers. Each dialog
 * shows a balance and pre-fills an amount field. Three quick buttons add 100, 250 or 500 to that
 * amount. On Recharge the amount is checked, and the dialog either shows a custom toast through
 * setTextToast or starts Payment_Details for a result with request code 661. No state lives
 * outside a call: each listener captures the dialog, the field and the buttons as final locals.
 * rotateImage returns a rotated bitmap, and SaveImage writes a bitmap to a timestamped file and
 * returns its path.
 */
package com.lorverio.babycare.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverio.babycare.Payment.Payment_Details;
import com.lorverio.babycare.R;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Only static helpers and no fields, so every call builds and wires its own independent dialog.
 */
public class Refill_Dialog {

    /**
     * Does nothing when activity is null or finishing. The balance is shown as given, content
     * becomes the message text, and the field starts at 250. The method returns right after show;
     * any payment result reaches activity's onActivityResult with request code 661.
     */
    public static void showRefillDialog(final String balance,String content, final Activity activity, boolean parent) {
            if((activity != null) && !activity.isFinishing()) {
                final Dialog dialog = new Dialog(activity);
                // The window feature must be requested before setContentView, or Android throws
                // when the content is already set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                // Besides the Cancel button, a touch outside the dialog also dismisses it.
                dialog.setCanceledOnTouchOutside(true);

                dialog.setContentView(R.layout.altdialog_refill);

                TextView txtbalance = (TextView) dialog.findViewById(R.id.dialogrefill_balance);
                // The balance string is appended directly after the currency text with no
                // separator and no formatting.
                txtbalance.setText(activity.getResources().getString(R.string.walletbalance) + " " + activity.getResources().getString(R.string.rs) +   balance);
                TextView txtcontent = (TextView) dialog.findViewById(R.id.dialogrefill_content);
                txtcontent.setText(content);

                final EditText etv_amount = (EditText) dialog.findViewById(R.id.dialogrefill_etvrecharge);
                // With this default, Recharge works without typing; the first tap on btn_one turns
                // it into 350.
                etv_amount.setText("250");


                // All three quick buttons act the same way: highlight the tapped button, reset the
                // other two to home_edit_selector, then add a fixed step to the current field
                // value.
                final Button btn_one = (Button) dialog.findViewById(R.id.dialogwall_btnone);
                final Button btn_two = (Button) dialog.findViewById(R.id.dialogwall_btntwo);
                final Button btn_three = (Button) dialog.findViewById(R.id.dialogwall_btnthree);

                // Adds 100, choosing the arithmetic by the shape of the text: decimal, negative
                // whole number or plain whole number.
                btn_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // Backgrounds are set before parsing, so the tapped button stays
                            // highlighted even when the amount then fails to parse.
                            btn_one.setBackgroundResource(R.drawable.buttonselector);
                            btn_two.setBackgroundResource(R.drawable.home_edit_selector);
                            btn_three.setBackgroundResource(R.drawable.home_edit_selector);

                            // An empty field is replaced by the step alone, here "100".
                            if (etv_amount.getText().length() > 0) {
                                String firstValue = etv_amount.getText().toString();

                                // The text is split on literal dots to count them before any
                                // parsing.
                                if (firstValue.contains(".")) {
                                    String[] arraystring = firstValue.split("\\.");
                                    // Two or more dots, e.g. "1.2.3" giving three parts, only
                                    // shows the validnumber toast and leaves the field unchanged.
                                    if (arraystring.length > 2) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.validnumber), Toast.LENGTH_LONG).show();
                                    } else if (arraystring.length < 3) {
                                        // The value is rounded to at most two decimals through a
                                        // float and a US-locale DecimalFormat, so the dot is the
                                        // separator whatever the device locale; "10.456" becomes
                                        // "10.46".
                                        Float additionValue2 = Float.parseFloat(firstValue);
                                        String result = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(additionValue2);
                                        // BigDecimal keeps the larger scale of the two operands,
                                        // so "12.5" plus "100.00" is shown as "112.50".
                                        BigDecimal total = new BigDecimal(result).add(new BigDecimal("100.00"));
                                        etv_amount.setText("" + total);
                                    }
                                } else if (firstValue.contains("-")) {
                                    // Negative whole numbers go through BigInteger, e.g. "-40"
                                    // becomes "60".
                                    BigInteger total = new BigInteger(firstValue).add(new BigInteger("100"));
                                    etv_amount.setText("" + total);
                                } else {
                                    // "250" becomes "350"; text outside the int range makes
                                    // Integer.valueOf throw, which the catch below absorbs.
                                    int additionValue = Integer.valueOf(firstValue) + 100;
                                    etv_amount.setText(String.valueOf(additionValue));
                                }

                            } else {
                                etv_amount.setText(String.valueOf(100));
                            }
                        } catch (NumberFormatException nfe) {
                            // Any unparsable text, such as "abc", is only logged; the field keeps
                            // what the user typed.
                            Log.e("Result", "" + nfe.getMessage());
                        }
                    }
                });

                // Same as btn_one with a step of 250, e.g. "240.5" becomes "490.50" and an empty
                // field becomes "250".
                btn_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            btn_one.setBackgroundResource(R.drawable.home_edit_selector);
                            btn_two.setBackgroundResource(R.drawable.buttonselector);
                            btn_three.setBackgroundResource(R.drawable.home_edit_selector);

                            if (etv_amount.getText().length() > 0) {
                                String firstValue = etv_amount.getText().toString();

                                if (firstValue.contains(".")) {
                                    String[] arraystring = firstValue.split("\\.");
                                    if (arraystring.length > 2) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.validnumber), Toast.LENGTH_LONG).show();
                                    } else if (arraystring.length < 3) {
                                        Float additionValue2 = Float.parseFloat(firstValue);
                                        String result = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(additionValue2);
                                        BigDecimal total = new BigDecimal(result).add(new BigDecimal("250.00"));
                                        etv_amount.setText("" + total);
                                    }
                                } else if (firstValue.contains("-")) {
                                    BigInteger total = new BigInteger(firstValue).add(new BigInteger("250"));
                                    etv_amount.setText("" + total);
                                } else {
                                    int additionValue = Integer.valueOf(firstValue) + 250;
                                    etv_amount.setText(String.valueOf(additionValue));
                                }
                            } else {
                                etv_amount.setText(String.valueOf(250));
                            }
                        } catch (NumberFormatException nfe) {
                            Log.e("Result", "" + nfe.getMessage());
                        }
                    }
                });

                // Same as btn_one with a step of 500, e.g. "1000" becomes "1500" and an empty
                // field becomes "500".
                btn_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            btn_one.setBackgroundResource(R.drawable.home_edit_selector);
                            btn_two.setBackgroundResource(R.drawable.home_edit_selector);
                            btn_three.setBackgroundResource(R.drawable.buttonselector);
                            if (etv_amount.getText().length() > 0) {
                                String firstValue = etv_amount.getText().toString();
                                if (firstValue.contains(".")) {
                                    String[] arraystring = firstValue.split("\\.");
                                    if (arraystring.length > 2) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.validnumber), Toast.LENGTH_LONG).show();
                                    } else if (arraystring.length < 3) {
                                        Float additionValue2 = Float.parseFloat(firstValue);
                                        String result = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(additionValue2);
                                        BigDecimal total = new BigDecimal(result).add(new BigDecimal("500.00"));
                                        etv_amount.setText("" + total);
                                    }
                                } else if (firstValue.contains("-")) {
                                    BigInteger total = new BigInteger(firstValue).add(new BigInteger("500"));
                                    etv_amount.setText("" + total);
                                } else {
                                    int additionValue = Integer.valueOf(firstValue) + 500;
                                    etv_amount.setText(String.valueOf(additionValue));
                                }

                            } else {
                                etv_amount.setText(String.valueOf(500));
                            }

                        } catch (NumberFormatException nfe) {
                            Log.e("Result", "" + nfe.getMessage());
                        }
                    }
                });


                Button btn_cancel = (Button) dialog.findViewById(R.id.dialogrefill_cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses without sending anything to the activity.
                        dialog.dismiss();
                    }
                });
                Button btn_recharge = (Button) dialog.findViewById(R.id.dialogrefill_Recharge);
                // This fixed label replaces whatever text the layout gives the button.
                btn_recharge.setText("Recharge");
                    // Here validNumber being true means the amount is rejected with the tenrupee
                    // toast: nine or less, or more than one dot. Only when it stays false does
                    // payment start.
                    btn_recharge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean validNumber = false;
                            try {
                                // Spaces are stripped for the checks only. The emptiness test and
                                // the "pay" extra below still read the raw field text.
                                String str = etv_amount.getText().toString().trim().replace(" ", "");
                                if (str.contains(".")) {
                                    String[] arraystring = str.split("\\.");

                                    Log.d("Result", "" + arraystring.length);
                                    Log.d("Result", Arrays.toString(arraystring));
                                    // "1.2.3" sets the flag, so it is rejected with the tenrupee
                                    // toast rather than the validnumber toast the quick buttons
                                    // use.
                                    if (arraystring.length > 2) {
                                        validNumber = true;
                                    } else if (arraystring.length < 3) {
                                        // The check runs on the rounded text: "9.99" gives parts
                                        // "9" and "99" and is rejected, while "9.999" rounds to
                                        // "10", has one part and is accepted.
                                        Float additionValue2 = Float.parseFloat(str);
                                        String result = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(additionValue2);
                                        String[] arraystring1 = result.split("\\.");
                                        Log.d("Result", result);
                                        Log.d("Result", "" + arraystring1.length);
                                        Log.d("Result", Arrays.toString(arraystring1));
                                        if (arraystring1.length == 2) {
                                            int firstNumber = new Integer(arraystring1[0]);
                                            if (firstNumber <= 9) {
                                                validNumber = true;
                                            }
                                        } else if (arraystring1.length == 0) {
                                            validNumber = true;
                                        } else if (arraystring1.length == 1) {
                                            int firstNumber = new Integer(arraystring1[0]);
                                            if (firstNumber <= 9) {
                                                validNumber = true;
                                            }
                                        } else if (result.equals(".")) {
                                            validNumber = true;
                                        }
                                    }
                                } else if (str.length() > 0) {
                                    int value = Integer.parseInt(str);
                                    Log.d("Result", "" + value);
                                    if (value <= 9) {
                                        validNumber = true;
                                    }
                                }

                                // Emptiness is tested first on the raw text, so an empty field
                                // shows the rechargeamount toast even though the flag is false.
                                if (etv_amount.getText().length() == 0) {
                                    setTextToast(activity.getResources().getString(R.string.rechargeamount), activity);
                                }else if (validNumber) {
                                    setTextToast(activity.getResources().getString(R.string.tenrupee), activity);
                                }else{
                                    // Sends the raw field text as "pay" with type "wallet" and
                                    // empty poId and prodcut extras. The dialog is dismissed only
                                    // on this path; every toast path leaves it open for another
                                    // try.
                                    Intent intent = new Intent(activity, Payment_Details.class);
                                    intent.putExtra("pay", etv_amount.getText().toString());
                                    intent.putExtra("type", "wallet");
                                    intent.putExtra("poId","");
                                    intent.putExtra("prodcut","");
                                    activity.startActivityForResult(intent,661);
                                    dialog.dismiss();
                                }
                            } catch (NumberFormatException nfe) {
                                Log.e("Result", "" + nfe.getMessage());
                            }
                        }
                    });
                // The finishing check is repeated right before show, because showing a dialog for
                // a finishing activity can fail on its window token.
                if((activity != null) && !activity.isFinishing()) {
                    dialog.show();
                }
            }
        }

    /**
     * Same dialog as showRefillDialog, except the message is the fixed purchaseproduct label and
     * the field is pre-filled from purchase. Amounts above 9 are kept, reformatted to at most two
     * decimals; anything else becomes "10". purchase must be non-null, and a non-numeric value
     * such as "abc" throws NumberFormatException out of this method, because the pre-fill code has
     * no try.
     */
    public static void showEshopDialog(String balance, String purchase, final Activity activity) {
        if((activity != null) && !activity.isFinishing()) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);

            dialog.setContentView(R.layout.altdialog_refill);

            TextView txtbalance = (TextView) dialog.findViewById(R.id.dialogrefill_balance);
            txtbalance.setText(activity.getResources().getString(R.string.walletbalance) + " " + activity.getResources().getString(R.string.rs) +   balance);
            TextView txtcontent = (TextView) dialog.findViewById(R.id.dialogrefill_content);
            txtcontent.setText(activity.getResources().getString(R.string.purchaseproduct) + " " + activity.getResources().getString(R.string.rs));

            final EditText etv_amount = (EditText) dialog.findViewById(R.id.dialogrefill_etvrecharge);

            // In this pre-fill block validNumber being true means the amount is accepted, the
            // opposite of its meaning inside the Recharge listener.
            boolean validNumber = false;
            if (purchase.contains(".")) {
                String[] arraystring = purchase.split("\\.");

                Log.d("Result", "" + arraystring.length);
                Log.d("Result", Arrays.toString(arraystring));
                // Two or more dots, e.g. "1.2.3", are not accepted, so the field falls back to
                // "10".
                if (arraystring.length > 2) {
                    validNumber = false;
                } else if (arraystring.length < 3) {
                    Float additionValue2 = Float.parseFloat(purchase);
                    // purchase is overwritten with its rounded form so the pre-fill shows it:
                    // "12.345" becomes "12.35" and "15.50" becomes "15.5".
                    purchase = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(additionValue2);
                    String[] arraystring1 = purchase.split("\\.");
                    Log.d("Result", purchase);
                    Log.d("Result", "" + arraystring1.length);
                    Log.d("Result", Arrays.toString(arraystring1));
                    // Integer part above 9 is accepted: "10.5" keeps "10.5", while "9.75" falls
                    // back to "10".
                    if (arraystring1.length == 2) {
                        int firstNumber = new Integer(arraystring1[0]);
                        if (firstNumber > 9) {
                            validNumber = true;
                        }
                    } else if (arraystring1.length == 0) {
                        validNumber = false;
                    } else if (arraystring1.length == 1) {
                        int firstNumber = new Integer(arraystring1[0]);
                        if (firstNumber > 9) {
                            validNumber = true;
                        }
                    } else if (!purchase.equals(".")) {
                        validNumber = true;
                    }
                }
            } else if (purchase.length() > 0) {
                int value = Integer.parseInt(purchase);
                Log.d("Result", "" + value);
                if (value > 9) {
                    validNumber = true;
                }
            } else {
                // An empty purchase sets the flag, but the next test sees the empty string first
                // and still writes "10".
                validNumber = true;
            }
            // Of the three outcomes, only an accepted, non-empty amount is shown as the (possibly
            // reformatted) purchase.
            if (purchase.length() == 0) {
                etv_amount.setText("10");
            } else if (validNumber == false) {
                etv_amount.setText("10");
            } else {
                etv_amount.setText(purchase);
            }


            // Quick buttons behave exactly as in showRefillDialog but start from the pre-filled
            // purchase, e.g. "249.5" plus btn_one gives "349.50".
            final Button btn_one = (Button) dialog.findViewById(R.id.dialogwall_btnone);
            final Button btn_two = (Button) dialog.findViewById(R.id.dialogwall_btntwo);
            final Button btn_three = (Button) dialog.findViewById(R.id.dialogwall_btnthree);

            // Adds 100 using the same dot, minus-sign and whole-number branches as the refill
            // dialog.
            btn_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        btn_one.setBackgroundResource(R.drawable.buttonselector);
                        btn_two.setBackgroundResource(R.drawable.home_edit_selector);
                        btn_three.setBackgroundResource(R.drawable.home_edit_selector);

                        if (etv_amount.getText().length() > 0) {
                            String firstValue = etv_amount.getText().toString();

                            if (firstValue.contains(".")) {
                                String[] arraystring = firstValue.split("\\.");
                                if (arraystring.length > 2) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.validnumber), Toast.LENGTH_LONG).show();
                                } else if (arraystring.length < 3) {
                                    Float additionValue2 = Float.parseFloat(firstValue);
                                    String result = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(additionValue2);
                                    BigDecimal total = new BigDecimal(result).add(new BigDecimal("100.00"));
                                    etv_amount.setText("" + total);
                                }
                            } else if (firstValue.contains("-")) {
                                BigInteger total = new BigInteger(firstValue).add(new BigInteger("100"));
                                etv_amount.setText("" + total);
                            } else {
                                int additionValue = Integer.valueOf(firstValue) + 100;
                                etv_amount.setText(String.valueOf(additionValue));
                            }

                        } else {
                            etv_amount.setText(String.valueOf(100));
                        }
                    } catch (NumberFormatException nfe) {
                        Log.e("Result", "" + nfe.getMessage());
                    }
                }
            });

            // Adds 250, e.g. "10" becomes "260" and an empty field becomes "250".
            btn_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        btn_one.setBackgroundResource(R.drawable.home_edit_selector);
                        btn_two.setBackgroundResource(R.drawable.buttonselector);
                        btn_three.setBackgroundResource(R.drawable.home_edit_selector);

                        if (etv_amount.getText().length() > 0) {
                            String firstValue = etv_amount.getText().toString();

                            if (firstValue.contains(".")) {
                                String[] arraystring = firstValue.split("\\.");
                                if (arraystring.length > 2) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.validnumber), Toast.LENGTH_LONG).show();
                                } else if (arraystring.length < 3) {
                                    Float additionValue2 = Float.parseFloat(firstValue);
                                    String result = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(additionValue2);
                                    BigDecimal total = new BigDecimal(result).add(new BigDecimal("250.00"));
                                    etv_amount.setText("" + total);
                                }
                            } else if (firstValue.contains("-")) {
                                BigInteger total = new BigInteger(firstValue).add(new BigInteger("250"));
                                etv_amount.setText("" + total);
                            } else {
                                int additionValue = Integer.valueOf(firstValue) + 250;
                                etv_amount.setText(String.valueOf(additionValue));
                            }
                        } else {
                            etv_amount.setText(String.valueOf(250));
                        }
                    } catch (NumberFormatException nfe) {
                        Log.e("Result", "" + nfe.getMessage());
                    }
                }
            });

            // Adds 500, e.g. "10" becomes "510" and an empty field becomes "500".
            btn_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        btn_one.setBackgroundResource(R.drawable.home_edit_selector);
                        btn_two.setBackgroundResource(R.drawable.home_edit_selector);
                        btn_three.setBackgroundResource(R.drawable.buttonselector);
                        if (etv_amount.getText().length() > 0) {
                            String firstValue = etv_amount.getText().toString();

                            if (firstValue.contains(".")) {
                                String[] arraystring = firstValue.split("\\.");
                                if (arraystring.length > 2) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.validnumber), Toast.LENGTH_LONG).show();
                                } else if (arraystring.length < 3) {
                                    Float additionValue2 = Float.parseFloat(firstValue);
                                    String result = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(additionValue2);
                                    BigDecimal total = new BigDecimal(result).add(new BigDecimal("500.00"));
                                    etv_amount.setText("" + total);
                                }
                            } else if (firstValue.contains("-")) {
                                BigInteger total = new BigInteger(firstValue).add(new BigInteger("500"));
                                etv_amount.setText("" + total);
                            } else {
                                int additionValue = Integer.valueOf(firstValue) + 500;
                                etv_amount.setText(String.valueOf(additionValue));
                            }

                        } else {
                            etv_amount.setText(String.valueOf(500));
                        }

                    } catch (NumberFormatException nfe) {
                        Log.e("Result", "" + nfe.getMessage());
                    }
                }
            });


            Button btn_cancel = (Button) dialog.findViewById(R.id.dialogrefill_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing sends nothing back; the purchase amount is simply dropped.
                    dialog.dismiss();
                }
            });
            Button btn_recharge = (Button) dialog.findViewById(R.id.dialogrefill_Recharge);
            btn_recharge.setText("Recharge");
            // Applies the same rejection rules as the refill dialog: more than one dot, or an
            // amount of nine or less after rounding, shows the tenrupee toast.
            btn_recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean validNumber = false;
                    try {
                        String str = etv_amount.getText().toString().trim().replace(" ", "");
                        if (str.contains(".")) {
                            String[] arraystring = str.split("\\.");

                            Log.d("Result", "" + arraystring.length);
                            Log.d("Result", Arrays.toString(arraystring));
                            if (arraystring.length > 2) {
                                validNumber = true;
                            } else if (arraystring.length < 3) {
                                // "9.99" stays rejected, while "9.999" rounds to "10" and passes.
                                Float additionValue2 = Float.parseFloat(str);
                                String result = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(additionValue2);
                                String[] arraystring1 = result.split("\\.");
                                Log.d("Result", result);
                                Log.d("Result", "" + arraystring1.length);
                                Log.d("Result", Arrays.toString(arraystring1));
                                if (arraystring1.length == 2) {
                                    int firstNumber = new Integer(arraystring1[0]);
                                    if (firstNumber <= 9) {
                                        validNumber = true;
                                    }
                                } else if (arraystring1.length == 0) {
                                    validNumber = true;
                                } else if (arraystring1.length == 1) {
                                    int firstNumber = new Integer(arraystring1[0]);
                                    if (firstNumber <= 9) {
                                        validNumber = true;
                                    }
                                } else if (result.equals(".")) {
                                    validNumber = true;
                                }
                            }
                        } else if (str.length() > 0) {
                            int value = Integer.parseInt(str);
                            Log.d("Result", "" + value);
                            if (value <= 9) {
                                validNumber = true;
                            }
                        }

                        // An empty raw field shows the rechargeamount toast before the flag is
                        // consulted.
                        if (etv_amount.getText().length() == 0) {
                            setTextToast(activity.getResources().getString(R.string.rechargeamount), activity);
                        }else if (validNumber) {
                            setTextToast(activity.getResources().getString(R.string.tenrupee), activity);
                        }else{
                            // Starts payment with type "wallet", the same extras as the refill
                            // dialog, and the raw field text as "pay"; the purchase value itself
                            // is not sent separately.
                            Intent intent = new Intent(activity, Payment_Details.class);
                            intent.putExtra("pay", etv_amount.getText().toString());
                            intent.putExtra("type", "wallet");
                            intent.putExtra("poId","");
                            intent.putExtra("prodcut","");
                            activity.startActivityForResult(intent,661);
                            dialog.dismiss();
                        }
                    } catch (NumberFormatException nfe) {
                        // Overflowing or unparsable input is only logged, and the dialog stays
                        // open.
                        Log.e("Result", "" + nfe.getMessage());
                    }
                }
            });

            // Shows the dialog only if the activity is still not finishing at this point.
            if((activity != null) && !activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Shows text in a custom toast inflated from popup_toast, centred vertically at short
     * duration. It needs an Activity, both for its inflater and for the toast_layout_root lookup
     * passed to inflate.
     */
    static void setTextToast(String text, Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_toast,
                (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        TextView content = (TextView) layout.findViewById(R.id.toast_content);
        content.setText(text);

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Rotates by degree around the origin; createBitmap then sizes the result to the rotated
     * bounds, so a 400x300 bitmap turned by 90 becomes 300x400. The true flag requests filtering
     * for smoother edges at angles that are not right angles.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {

        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);

        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Returns the absolute path of the written file, or an empty string when the file cannot be
     * created.
     */
    public static String SaveImage(Context context, Bitmap finalBitmap)
    {
        String sessionId = "";
        String date = "";

        try {

            //create filename for picture
            Date myDate = new Date();
            // The pattern gives an eight-digit date, an underscore and a six-digit time in the
            // device locale, used below as the file-name prefix.
            SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String currentDate = mySimpleDateFormat.format(myDate);

            date = "IMG_" + currentDate + "_";

            // createTempFile inserts generated characters between the prefix and the ".png"
            // suffix, so two saves in the same second still get distinct names. The file exists,
            // empty, once this returns.
            File outputFile = File.createTempFile(date, ".png", context.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES));

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(outputFile);
                // Encodes the bitmap as JPEG at quality 90 into the file just created.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return outputFile.getAbsolutePath();
        }catch (Exception e){
            // Any failure while building the name or creating the file returns sessionId, still
            // empty, instead of a path.
            return sessionId;
        }
    }
}
