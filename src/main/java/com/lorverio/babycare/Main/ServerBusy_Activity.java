/*
 * Full-screen busy screen that plays a loading GIF through Glide and asks for confirmation before
 * closing on back. Back calls showDialog, which builds a non-cancelable popup on the UI thread
 * with close, cancel and ok buttons. Of these, only ok finishes the activity. context is set to
 * this in onCreate and is checked for null and isFinishing before the dialog is built and again
 * before it is shown.
 */
package com.lorverio.babycare.Main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorverio.babycare.R;

public class ServerBusy_Activity extends Activity {
    Context context;

    @Override
    public void onBackPressed() {
        showDialog();
    }

    private void showDialog(){
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Building a Dialog on a null or finishing context would fail, so the dialog
                    // is created only while the activity is live.
                    if ((context != null) && (!((Activity)context).isFinishing())) {
                        final  Dialog d = new Dialog(context);
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Back presses and outside taps do not dismiss it; the user has to press
                        // one of its buttons.
                        d.setCancelable(false);
                        d.setContentView(R.layout.popup_dialog);
                        Button btn_close = (Button)d.findViewById(R.id.dialog_close);
                        btn_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        });
                        TextView tv = (TextView)d.findViewById(R.id.dialog_content);
                        tv.setText(getResources().getString(R.string.exit));
                        Button cancel = (Button)d.findViewById(R.id.pdialog_cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        });
                        Button yes = (Button)d.findViewById(R.id.pdialog_ok);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // finish() only schedules teardown, so dismiss() still runs while
                                // the activity window exists and the dialog is not left attached
                                // to a closed window.
                                finish();
                                d.dismiss();
                            }
                        });
                        // Rechecked because the activity may have started finishing while the
                        // dialog was being set up.
                        if ((context != null) && (!((Activity)context).isFinishing())) {
                            d.show();
                        }
                    }
                }
            });
        }
        catch (Exception e){

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        context = this;
        ImageView loading = findViewById(R.id.server_imageview);
        // A Glide failure is logged under the "Result" tag instead of crashing, and the screen
        // then shows without the animation.
        try{
            Glide.with(context).asGif()
                    .load(R.drawable.loading)
                    .into(loading);
        }
        catch (Exception e){
            Log.e("Result",""+e.getMessage());
        }


    }
}
