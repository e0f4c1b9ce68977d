/* Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): only the members this project calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Draws its data sets on a canvas: x and y scaled to the axes' range (or the data's), limit lines of the left
 * axis, x labels, points, and lines where the subclass connects them. A tap selects the nearest entry.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {

    private static final float PAD = 48f;
    protected T mData;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private IMarker marker;
    private Highlight highlight;
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, pinchZoom, autoScaleMinMax, drawBorders;
    private Float visibleXRangeMaximum;
    private float viewX = Float.NaN;
    private float xMin, xMax, yMin, yMax;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the points of a set are joined by lines. */
    protected abstract boolean drawsLines();

    public void setData(T data) {
        mData = data;
        highlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Works out the visible range from the axes and the data. */
    public void notifyDataSetChanged() {
        float dxMin = Float.MAX_VALUE, dxMax = -Float.MAX_VALUE, dyMin = Float.MAX_VALUE, dyMax = -Float.MAX_VALUE;
        if (mData != null) {
            for (IDataSet set : mData.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    dxMin = Math.min(dxMin, e.getX());
                    dxMax = Math.max(dxMax, e.getX());
                    dyMin = Math.min(dyMin, e.getY());
                    dyMax = Math.max(dyMax, e.getY());
                }
            }
        }
        if (dxMin > dxMax) {
            dxMin = dyMin = 0;
            dxMax = dyMax = 1;
        }
        xMin = xAxis.getAxisMinimum(dxMin);
        xMax = xAxis.getAxisMaximum(dxMax);
        yMin = axisLeft.getAxisMinimum(dyMin);
        yMax = axisLeft.getAxisMaximum(dyMax);
        if (visibleXRangeMaximum != null && xMax - xMin > visibleXRangeMaximum) {
            float start = Float.isNaN(viewX) ? xMax - visibleXRangeMaximum : Math.max(xMin, Math.min(viewX, xMax - visibleXRangeMaximum));
            xMin = start;
            xMax = start + visibleXRangeMaximum;
        }
        if (xMax == xMin) xMax = xMin + 1;
        if (yMax == yMin) yMax = yMin + 1;
        invalidate();
    }

    private float px(float x) {
        return PAD + (x - xMin) / (xMax - xMin) * (getWidth() - 2 * PAD);
    }

    private float py(float y) {
        return getHeight() - PAD - (y - yMin) / (yMax - yMin) * (getHeight() - 2 * PAD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(24f);
        if (drawBorders) {
            paint.setColor(Color.GRAY);
            canvas.drawRect(PAD, PAD, getWidth() - PAD, getHeight() - PAD, paint);
        }
        if (xAxis.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            xAxis.computeAxis(xMin, xMax);
            for (int i = 0; i < xAxis.mEntryCount; i++) {
                float x = xAxis.mEntries[i];
                paint.setColor(xAxis.getGridColor());
                if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(px(x), PAD, px(x), getHeight() - PAD, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(xAxis.getFormattedLabel(i), px(x), getHeight() - PAD / 3, paint);
            }
        }
        // Only the left axis's limit lines are drawn in this stub; the right axis, y labels,
        // legend and description are set up but never drawn, unlike the library.
        for (LimitLine l : axisLeft.getLimitLines()) {
            paint.setColor(l.getLineColor());
            paint.setStrokeWidth(l.getLineWidth());
            float y = py(l.getLimit());
            canvas.drawLine(PAD, y, getWidth() - PAD, y, paint);
            canvas.drawText(l.getLabel(), PAD, y - 4, paint);
        }
        if (mData == null) return;
        for (IDataSet set : mData.getDataSets()) {
            paint.setColor(set.getColor());
            boolean line = set instanceof ILineDataSet;
            paint.setStrokeWidth(line ? ((ILineDataSet) set).getLineWidth() : 2f);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() < xMin || e.getX() > xMax) continue;
                if (path.isEmpty()) path.moveTo(px(e.getX()), py(e.getY()));
                else path.lineTo(px(e.getX()), py(e.getY()));
                if (!line || ((ILineDataSet) set).isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), line ? ((ILineDataSet) set).getCircleRadius() : 6f, paint);
                    paint.setStyle(Paint.Style.STROKE);
                }
                if (set.isDrawValuesEnabled()) canvas.drawText(String.valueOf(e.getY()), px(e.getX()), py(e.getY()) - 8, paint);
            }
            if (drawsLines()) canvas.drawPath(path, paint);
        }
        if (highlight != null && marker != null) marker.draw(canvas, px(highlight.getX()), py(highlight.getY()));
    }

    /**
     * A tap picks the entry nearest in x pixels alone, across all sets, and dragging or pinching
     * does nothing here, whereas the library's touch listener also drags and zooms when those
     * flags are on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN && gestureListener != null) {
            gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Entry nearest = null;
            int nearestSet = -1;
            if (mData != null && mData.isHighlightEnabled()) {
                for (int s = 0; s < mData.getDataSetCount(); s++) {
                    IDataSet set = mData.getDataSetByIndex(s);
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        Entry e = set.getEntryForIndex(i);
                        if (nearest == null || Math.abs(px(e.getX()) - event.getX()) < Math.abs(px(nearest.getX()) - event.getX())) {
                            nearest = e;
                            nearestSet = s;
                        }
                    }
                }
            }
            if (nearest != null) {
                highlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
                if (marker != null) marker.refreshContent(nearest, highlight);
                if (selectionListener != null) selectionListener.onValueSelected(nearest, highlight);
            } else {
                highlightValues(null);
            }
            if (gestureListener != null) {
                gestureListener.onChartSingleTapped(event);
                gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
            }
            performClick();
            invalidate();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Keeps only the first highlight and calls onNothingSelected when cleared; the library's
     * highlightValues keeps them all and calls no listener.
     */
    public void highlightValues(Highlight[] highs) {
        highlight = highs == null || highs.length == 0 ? null : highs[0];
        if (highlight == null && selectionListener != null) selectionListener.onNothingSelected();
        invalidate();
    }

    /** Writes the chart as PNG to external storage: subFolderPath/title.png. */
    public boolean saveToPath(String title, String subFolderPath) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(b));
        File dir = new File(Environment.getExternalStorageDirectory(), subFolderPath);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, title + ".png"))) {
            return b.compress(Bitmap.CompressFormat.PNG, 40, out);
        } catch (Exception e) {
            return false;
        }
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        gestureListener = l;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    /**
     * Ignored in this stub; the library fills the grid area with a background colour when this is
     * on.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return autoScaleMinMax;
    }

    /** Shows the whole data range again. */
    public void zoomOut() {
        visibleXRangeMaximum = null;
        notifyDataSetChanged();
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        notifyDataSetChanged();
    }

    public void moveViewToX(float x) {
        viewX = x;
        notifyDataSetChanged();
    }

    /**
     * No animation runs in this stub, only a redraw; the library animates the chart over the given
     * duration, with easing where one is given.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public float getLowestVisibleX() {
        return xMin;
    }

    public float getHighestVisibleX() {
        return xMax;
    }

    public float getXChartMin() {
        return xMin;
    }

    public float getXChartMax() {
        return xMax;
    }

    public float getYChartMin() {
        return yMin;
    }

    public float getYChartMax() {
        return yMax;
    }
}
