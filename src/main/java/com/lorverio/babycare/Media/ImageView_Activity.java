/*
 * Loads one image with Picasso into the full-screen view, trying a local file first and a remote
 * address second, and finishes on the close button.
 */
package com.lorverio.babycare.Media;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows one picture full screen: the local file of extra "file" when it names one, else extra "iv",
 * a full address or a name under Constant.imageAddress.
 */
public class ImageView_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        ImageView image = (ImageView) findViewById(R.id.imageview_full);
        findViewById(R.id.imageview_close).setOnClickListener(v -> finish());
        String file = getIntent().getStringExtra("file");
        String iv = getIntent().getStringExtra("iv");
        // The path must exist on disk, so a missing file falls through to iv instead of showing
        // the error drawable.
        if (file != null && file.length() > 0 && new File(file).exists()) {
            Picasso.get().load(new File(file)).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(image);
        } else if (iv != null && iv.length() > 0) {
            // Any value starting with "http" (so "https" too) is loaded as is, while a bare name
            // such as "a.jpg" becomes Constant.imageAddress followed by "a.jpg".
            String url = iv.startsWith("http") ? iv : Constant.imageAddress + iv;
            Picasso.get().load(url).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(image);
        } else {
            // With neither extra usable, only a toast appears and the screen stays open until
            // closed.
            Constant.setTextToast(getResources().getString(R.string.tryagain), this);
        }
    }
}
