/*
 * Shows help text for one app screen. onCreate takes the screen name from the "html" intent extra,
 * falling back to Constant.selectedItem and then to an empty string. The name is matched exactly
 * against a fixed set of labels, each choosing an HTML string resource, a header title and a
 * header icon. An unmatched name keeps the home help text and leaves the header as the layout
 * defines it, and the chosen text is rendered with clickable links.
 */
package com.lorverio.babycare.Menu.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

public class Help_Activity extends Activity {
    TextView tv_header;
    ImageView iv_header;

    /**
     * Both the back key and the back image finish with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Constant.addScreenView(this, FirebaseAnalytics.getInstance(this), "Help Menu Screen");
        ImageView iv_back = (ImageView) findViewById(R.id.help_ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        tv_header = (TextView) findViewById(R.id.help_tvhome);
        iv_header = (ImageView) findViewById(R.id.help_ivhome);
        Intent intent = getIntent();
        // An explicit extra takes priority; when none is given the label in Constant.selectedItem
        // is used, and an empty string when that is null as well, so helpName is never null below.
        String helpName = intent.getStringExtra("html");
        if(helpName==null){
            if(Constant.selectedItem!=null){
                helpName = Constant.selectedItem;
            }else {
                helpName="";
            }
        }
        // Home help is the default, so an empty or unknown name still shows home help, and the
        // Home branch only adds its header and icon.
        Spanned result = Html.fromHtml(getString(R.string.helphome));
        // contentEquals is exact and case-sensitive, so "change password" in lower case matches no
        // branch and falls back to the default.
        if (helpName.contentEquals("Home")) {
            result = Html.fromHtml(getString(R.string.helphome));
            tv_header.setText(getResources().getString(R.string.home));
            iv_header.setBackgroundResource(R.drawable.menu_hm);
        } else if (helpName.contentEquals("Master Profile")) {
            result = Html.fromHtml(getString(R.string.helpmasterprofile));
            tv_header.setText(getResources().getString(R.string.master));
            iv_header.setBackgroundResource(R.drawable.vacy_all_select);
        } else if (helpName.contentEquals("My Profile")) {
            result = Html.fromHtml(getString(R.string.helpmyprofile));
            tv_header.setText(getResources().getString(R.string.babyprofile));
            iv_header.setBackgroundResource(R.drawable.menu_baby);
        } else if(helpName.contentEquals("Doctor Profile")){
            result = Html.fromHtml(getString(R.string.helpdoctorprofile));
            iv_header.setBackgroundResource(R.drawable.menu_doc);
            tv_header.setText(getResources().getString(R.string.doctorprofile));
        }else if (helpName.contentEquals("Rate Card")) {
            result = Html.fromHtml(getString(R.string.helpratethis));
            tv_header.setText(getResources().getString(R.string.ratecard));
            iv_header.setBackgroundResource(R.drawable.menu_price);
        } else if (helpName.contentEquals("Change Password")) {
            result = Html.fromHtml(getString(R.string.helppassword));
            tv_header.setText(getResources().getString(R.string.changepassword));
            iv_header.setBackgroundResource(R.drawable.menu_code);
        } else if (helpName.contentEquals("Passcode")) {
            result = Html.fromHtml(getString(R.string.helppasscode));
            tv_header.setText(getResources().getString(R.string.passcode));
            iv_header.setBackgroundResource(R.drawable.menu_code);
        } else if (helpName.contentEquals("Payment History")) {
            result = Html.fromHtml(getString(R.string.helppaymenthistory));
            tv_header.setText(getResources().getString(R.string.paymenthistory));
            iv_header.setBackgroundResource(R.drawable.menu_payment);
        } else if (helpName.contentEquals("Inbox")) {
            result = Html.fromHtml(getString(R.string.helpinbox));
            tv_header.setText(getResources().getString(R.string.notifications));
            iv_header.setBackgroundResource(R.drawable.menu_inbox);
        }
        TextView tv_help = (TextView) findViewById(R.id.main_tvhelp);
        tv_help.setText(result);
        // LinkMovementMethod makes links in the rendered HTML respond to taps, and Linkify also
        // turns plain web addresses and phone numbers in the text into links.
        tv_help.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(tv_help, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
    }
}
