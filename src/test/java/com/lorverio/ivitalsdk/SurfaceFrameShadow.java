package com.lorverio.ivitalsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView holder has no frame and no canvas; the pleth wave views (views.Wave,
 * WavePleth) size themselves from the frame and draw on the canvas. This holder gives them both.
 */
@Implements(SurfaceView.class)
public class SurfaceFrameShadow extends ShadowSurfaceView {

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        final Bitmap bitmap = Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888);

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, 400, 120);
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return new Canvas(bitmap);
        }
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
