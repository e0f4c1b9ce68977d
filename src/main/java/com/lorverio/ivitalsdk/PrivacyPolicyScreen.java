/*
 * Shows the bundled privacy.html asset in a WebView under a toolbar titled "Privacy Policy". The
 * toolbar's back arrow and the device back key both just finish the activity.
 */
package com.lorverio.ivitalsdk;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public class PrivacyPolicyScreen extends AppCompatActivity
{

    private Toolbar mToolbar;
    private Fragment fragment = null;
    private WebView about_web;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        about_web = (WebView) findViewById(R.id.web_about);


        getIntent().getIntExtra("keyvalue", 0);

        mToolbar.setNavigationIcon(R.drawable.back_btn);
        mToolbar.setTitle("Privacy Policy");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));

        setSupportActionBar(mToolbar);
        // The up arrow is handled by the navigation listener below, which finishes this screen
        // instead of navigating to a parent.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        about_web.loadUrl("file:///android_asset/privacy.html");


    }

    @Override
    public void onBackPressed()
    {
        // Finishes directly instead of calling the superclass, so it has the same effect as the
        // toolbar arrow.
        finish();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
}
