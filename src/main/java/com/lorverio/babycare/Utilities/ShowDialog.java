/*
 * Shows a one-message alert for server-down or no-internet cases. It uses the booking confirmation
 * layout with the timer hidden, and both buttons dismiss it.
 */
package com.lorverio.babycare.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorverio.babycare.R;

public class ShowDialog {
    static String TAG = "Result";

    public static void showDialog(Context context, String message){
        // context must be an Activity. The cast sits outside the try, so any other Context type
        // throws ClassCastException to the caller.
        if (context != null && !((Activity) context).isFinishing()) {

            try {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                // This also makes the Dialog cancelable again, so back presses and outside taps
                // both close it.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.altdialog_bookconfirm);

                TextView time = (TextView)dialog.findViewById(R.id.dialog_timer);
                time.setVisibility(View.GONE);

                TextView text = (TextView) dialog.findViewById(R.id.dialog_content);
                // Only "server" and "internet" change the text; any other message keeps the
                // layout's own text. A null message throws NullPointerException, which is caught
                // below, so no dialog appears.
                if(message.contentEquals("server")){
                    text.setText(context.getResources().getString(R.string.serverdown));
                }
                else if(message.contentEquals("internet")){
                    text.setText(context.getResources().getString(R.string.nointernet));
                }

                Button call = (Button)dialog.findViewById(R.id.dialog_cancel);
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                Button ok = (Button)dialog.findViewById(R.id.dialog_ok);
                ok.setText(context.getResources().getString(R.string.key));
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }catch (RuntimeException e){
                Log.e(TAG,""+e.getMessage());
            }
        }
    }
}
