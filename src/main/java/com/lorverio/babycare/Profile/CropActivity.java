/*
 * Loads the image named by the "path" extra and cuts the largest centred region with the wanted
 * aspect ratio. Profile crops are 1:1; cover crops use screen width over the cover height. The
 * cropped image is shown on screen. Done writes it as a JPEG in the cache directory and returns
 * its file uri as "path" with RESULT_OK, and cancel returns RESULT_CANCELED. If loading failed,
 * done still returns RESULT_OK but without a "path" extra.
 */
package com.lorverio.babycare.Profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorverio.babycare.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops a picked photo ("type" profile: a centred square) or cover (a centred band of the screen
 * width by the image_cover height) from the Uri text in "path", saves it as a JPEG and returns
 * its file Uri text in "path".
 */
public class CropActivity extends Activity {
    String TAG = "Result";
    /**
     * Set only when loading and cropping succeed; it stays null otherwise, which the done button
     * checks.
     */
    Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ImageView iv_crop = (ImageView) findViewById(R.id.crop_iv);
        Button btn_done = (Button) findViewById(R.id.crop_btndone);
        Button btn_cancel = (Button) findViewById(R.id.crop_btncancel);

        // Any type other than "cover", including none, crops a square.
        boolean cover = "cover".equals(getIntent().getStringExtra("type"));
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("path")))) {
            Bitmap source = BitmapFactory.decodeStream(in);
            // Target width over height; for example, a 1080-pixel-wide screen with a 270-pixel
            // cover height gives 4.0.
            float ratio = cover ? (float) getResources().getDisplayMetrics().widthPixels
                    / getResources().getDimensionPixelSize(R.dimen.image_cover) : 1f;
            int w = source.getWidth(), h = source.getHeight();
            // Trims whichever side is too long: a 4000x3000 photo has 1.33, not above 4.0, so h
            // becomes round(4000/4) = 1000, giving 4000x1000.
            if (w / (float) h > ratio) {
                w = Math.round(h * ratio);
            } else {
                h = Math.round(w / ratio);
            }
            // Half the trimmed amount comes off each side; in that example (3000-1000)/2 = 1000
            // rows are skipped at the top.
            cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            iv_crop.setImageBitmap(cropped);
        } catch (Exception e) {
            // An unreadable image lands here, because decodeStream returns null and getWidth then
            // throws; cropped stays null.
            Log.e(TAG, "" + e.getMessage());
        }

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                if (cropped != null) {
                    // A timestamped name gives each crop its own file in the app's cache
                    // directory.
                    File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                    try (FileOutputStream fos = new FileOutputStream(out)) {
                        // JPEG at quality 90 of 100.
                        cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        result.putExtra("path", Uri.fromFile(out).toString());
                    } catch (Exception e) {
                        Log.e(TAG, "" + e.getMessage());
                    }
                }
                // RESULT_OK is sent even when nothing was saved, so the caller has to check for
                // "path".
                setResult(RESULT_OK, result);
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
