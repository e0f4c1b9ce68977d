/*
 * Builds and shows a payment prompt for a subscription on the given activity. The caller's error
 * text fills the message view and the amount fills the deposit line. One button launches
 * Payment_Details for a result, and the other two only dismiss the dialog.
 */
package com.lorverio.babycare.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorverio.babycare.Payment.Payment_Details;
import com.lorverio.babycare.R;

public class RegistrationDialog {

    public static void ShowRegistrationDialog(String error, Activity activity, String subscribeAmt){

        // A null or finishing activity gets no dialog and no error.
        if(activity != null && !activity.isFinishing()) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // setCanceledOnTouchOutside(true) also makes the Dialog cancelable again, so after
            // these two calls both back and outside taps close it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.altdialog_registration);

            TextView text = (TextView) dialog.findViewById(R.id.dialogreg_content);
            text.setText(error);

            TextView useramt = (TextView) dialog.findViewById(R.id.dialogreg_amount);
            // With subscribeAmt "500" the line reads the pleasedeposit string, a space, then 500.
            // A null amount shows "null".
            useramt.setText( activity.getResources().getString(R.string.pleasedeposit)+" "+subscribeAmt );

            Button rechargeNow = (Button) dialog.findViewById(R.id.dialogreg_Recharge);
            Button rechargeLater = (Button) dialog.findViewById(R.id.dialogreg_Rechargelatter);
            Button cancel = (Button) dialog.findViewById(R.id.dialogreg_cancel);

            rechargeLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            rechargeNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, Payment_Details.class);
                    intent.putExtra("pay",subscribeAmt);
                    intent.putExtra("type","subscribe");
                    intent.putExtra("poId","");
                    intent.putExtra("product","");
                    // The activity's onActivityResult receives request code 106 for this launch.
                    // The extras carry the amount with type "subscribe" and empty poId and
                    // product.
                    activity.startActivityForResult(intent,106);

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });
            if(activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }
    }
}
