/*
 * Draws a centered row of page dots for a ViewPager and keeps the filled dot in step with the
 * selected page. No dot is drawn until setViewPager attaches a pager, because onDraw counts pages
 * through that pager's adapter. setViewPager registers this view as the pager's page-change
 * listener and takes the pager's current item as the starting index. Each page selection updates
 * the index and redraws, and all three pager callbacks are then passed on to the optional listener
 * set through setOnPageChangeListener.
 */
package com.lorverio.babycare.LabReports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A row of dots under a ViewPager, one per page, the current one filled. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * fill paints the current page's dot and stroke outlines every other dot.
     */
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int current;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        fill.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        stroke.setColor(Color.GRAY);
        stroke.setStyle(Paint.Style.STROKE);
        // The outline is one density-independent pixel wide, so a density of 2 gives a 2 px
        // stroke.
        stroke.setStrokeWidth(d);
    }

    public void setViewPager(ViewPager pager) {
        // Unregisters from the previous pager first, so a view moved to another pager stops
        // reacting to the old one's pages.
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        listener = l;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 12 dp height (36 px at density 3); resolveSize lets an exact parent spec, or
        // a smaller at-most spec, win over it.
        int h = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // The radius is a third of the height and centers are three radii apart, so neighbouring
        // dots are one radius apart; a height of 36 gives r 12 and gap 36.
        float r = getHeight() / 3f, gap = r * 3;
        // The first center is placed so the row is centered: width 300 with 3 pages gives x = (300
        // - 72) / 2 = 114, so the centers are 114, 150 and 186. With no pages the loop does not
        // run.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++, x += gap) {
            canvas.drawCircle(x, getHeight() / 2f, r, i == current ? fill : stroke);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored before invalidate, so the redraw fills the newly selected dot.
        current = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
