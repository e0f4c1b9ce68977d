/*
 * Shows the terms and conditions page, an HTML file bundled in the app's assets, in a WebView
 * below a toolbar. The toolbar's back arrow and the system back key both just finish the activity.
 */
package com.lorverio.ivitalsdk;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public class TermsandConditions extends AppCompatActivity {

    private Toolbar mToolbar;
    private WebView about_web;
    private Fragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        about_web = (WebView) findViewById(R.id.web_about);

        getIntent().getIntExtra("keyvalue", 0);

        mToolbar.setNavigationIcon(R.drawable.back_btn);
        mToolbar.setTitle("Terms and Conditions");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Handles the arrow here, so tapping it finishes this activity instead of using up
        // navigation to a parent.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        about_web.loadUrl("file:///android_asset/termsandconditions.html");
    }

    @Override
    public void onBackPressed() {

        finish();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

}
