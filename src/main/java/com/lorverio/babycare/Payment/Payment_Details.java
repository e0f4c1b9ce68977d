/*
 * Reads the amount, purpose and product from the launching intent and shows them. On pay, it
 * starts the gateway screen for a result, passing through the amount, type and order id. The payer
 * and vendor details come from the "datefun" preferences, and four endpoint addresses are built on
 * Constant.paymentAddress. Cancel ends with RESULT_CANCELED. Whatever the gateway returns is
 * copied into this activity's own result in onActivityResult before it closes, so the caller sees
 * the gateway's outcome directly.
 */
package com.lorverio.babycare.Payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

/**
 * Shows what is about to be paid (amount, purpose, product) and hands it to the gateway screen
 * Payment_Activity with the payer's details and the gateway addresses. Its result (RESULT_OK when
 * paid) goes back to the caller unchanged. Callers pass pay, type (wallet, shop or subscribe),
 * poId and the product name as "product" or "prodcut".
 */
public class Payment_Details extends AppCompatActivity {

    /**
     * Request code that ties the gateway's reply to onActivityResult.
     */
    private static final int REQUEST_GATEWAY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        // Sets the shared Constant.datee, which the pay button later reads the user's details
        // from.
        Constant.datee = getSharedPreferences("datefun", 0);

        final Intent in = getIntent();
        final String pay = in.getStringExtra("pay");
        final String type = in.getStringExtra("type");
        // Uses "product" when present and falls back to "prodcut", so either key from a caller
        // fills the label.
        String product = in.getStringExtra("product") != null ? in.getStringExtra("product") : in.getStringExtra("prodcut");

        ((TextView) findViewById(R.id.pd_amount)).setText(pay);
        ((TextView) findViewById(R.id.pd_type)).setText(type);
        ((TextView) findViewById(R.id.pd_product)).setText(product);
        findViewById(R.id.pd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        ((Button) findViewById(R.id.pd_pay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gateway = new Intent(Payment_Details.this, Payment_Activity.class);
                gateway.putExtra("pay", pay);
                gateway.putExtra("type", type);
                // The order id goes through untouched from the launching intent, read at click
                // time.
                gateway.putExtra("poId", in.getStringExtra("poId"));
                // Payer and vendor details come from the "datefun" preferences; each value is
                // joined with an empty string to make a String extra.
                gateway.putExtra("name", Constant.datee.getString("fullname", null) + "");
                gateway.putExtra("email", Constant.datee.getString("username", null) + "");
                gateway.putExtra("phone", Constant.datee.getString("tel_number", null) + "");
                gateway.putExtra("vendar_name", Constant.datee.getString("dname", null) + "");
                gateway.putExtra("vendar_image", Constant.datee.getString("docpath", null) + "");
                // Request and success have their own pages, while failure and cancel both point at
                // the failure page.
                gateway.putExtra("request_url", Constant.paymentAddress + "gateway.php");
                gateway.putExtra("success_url", Constant.paymentAddress + "gateway_success.php");
                gateway.putExtra("failure_url", Constant.paymentAddress + "gateway_failure.php");
                gateway.putExtra("cancel_url", Constant.paymentAddress + "gateway_failure.php");
                startActivityForResult(gateway, REQUEST_GATEWAY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass and do not close this screen.
        if (requestCode == REQUEST_GATEWAY) {
            // The gateway's result code and data go back unchanged, so a paid order reaches the
            // caller as RESULT_OK.
            setResult(resultCode, data);
            finish();
        }
    }
}
