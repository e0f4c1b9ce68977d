package com.lorverio.babycare.FCM;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a push message's picture for its notification.
 */
public class AirBopImageDownloader {

    /**
     * The image at url scaled to width (height in proportion), or null when it can't be read.
     * Runs on the calling thread.
     */
    public static Bitmap downloadBitmap(String url, int width) {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null || width <= 0) {
                return bitmap;
            }
            return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
        } catch (Exception e) {
            Log.e("Result", "" + e.getMessage());
            return null;
        }
    }
}
