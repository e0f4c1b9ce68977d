package com.lorverio.ivitalsdk;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The products shop (the address the drawer's share text names) in a web view.
 */
public class Shopview extends AppCompatActivity {

    static final String SHOP_URL = "https://vendor.example/shop/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Products");
        WebView web = new WebView(this);
        web.setWebViewClient(new WebViewClient());
        web.getSettings().setJavaScriptEnabled(true);
        setContentView(web);
        web.loadUrl(SHOP_URL);
    }
}
