package com.lorverio.babycare.Utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round picture inside a ring that fills clockwise from the top with a percentage (0-100), such
 * as a profile's completeness.
 */
public class CircularProgressBar extends ImageView {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progress = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private final RectF ring = new RectF();
    private int value;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.LTGRAY);
        progress.setStyle(Paint.Style.STROKE);
        progress.setStrokeWidth(stroke);
        progress.setColor(Color.BLUE);
    }

    /** The filled share of the ring in percent, kept within 0-100. */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setBorderProgressColor(int color) {
        progress.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = progress.getStrokeWidth() / 2;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        ring.set(getWidth() / 2f - radius + half, getHeight() / 2f - radius + half,
                getWidth() / 2f + radius - half, getHeight() / 2f + radius - half);
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, radius - 2 * half, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawOval(ring, track);
        canvas.drawArc(ring, -90, 360f * value / 100, false, progress);
    }
}
