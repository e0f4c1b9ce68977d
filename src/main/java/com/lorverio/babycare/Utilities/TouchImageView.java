/*
 * Once a pinch begins, the picture is drawn through this view's own Matrix. The view switches to
 * MATRIX scale type, the matrix starts from the fitted image's matrix, and each pinch step is
 * multiplied in around the fingers' focus point. One-finger moves shift the same matrix only while
 * zoomed. Shrinking back to 1x restores the remembered fit type, and lifting the finger counts as
 * a click.
 */
package com.lorverio.babycare.Utilities;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that zooms with two fingers (1x to 4x) and pans the zoomed picture with one. */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Total zoom relative to the fitted picture, kept between 1 and MAX_SCALE by onScale.
     */
    private float scale = 1f;
    private ScaleType fitType = ScaleType.FIT_CENTER;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    fitType = getScaleType();
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The step is clamped so the product stays in range. At scale 3, a factor of 2 is
                // cut to 4/3, giving 4. At scale 2, a factor of 0.3 is raised to 0.5, giving 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                // The margin absorbs float rounding near 1. Going back to the fit type means the
                // next pinch reseeds the matrix from a fresh fitted image.
                if (scale <= 1.001f) {
                    scale = 1f;
                    setScaleType(fitType);
                    return true;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                }
                // Tracking the finger even when no pan happens keeps a pan after a pinch from
                // jumping.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
        }
        return true;
    }
}
