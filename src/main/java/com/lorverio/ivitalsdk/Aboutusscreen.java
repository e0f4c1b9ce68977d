/*
 * Shows a static about page. onCreate inflates the layout, makes the toolbar the action bar with a
 * back arrow and a title, and loads the bundled info.html asset into the WebView. Both the toolbar
 * arrow and the system back button just finish the activity.
 */
package com.lorverio.ivitalsdk;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public class Aboutusscreen extends AppCompatActivity {

    private Fragment fragment = null;
    private Toolbar mToolbar;
    private WebView about_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aboutus);

        mToolbar = findViewById(R.id.toolbar);
        about_web = findViewById(R.id.web_about);
        getIntent().getIntExtra("keyvalue", 0);

        mToolbar.setNavigationIcon(R.drawable.back_btn);

        mToolbar.setTitle("About Us");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // setSupportActionBar must come before getSupportActionBar, which returns null until a bar
        // has been set.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        about_web.loadUrl("file:///android_asset/info.html");

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * This only delegates; the page is not reloaded here when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
