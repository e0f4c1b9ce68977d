/*
 * Stand-in for the bottom pull-to-refresh layout (not served by any registry): a small working
 * replacement written from the app's calls. Pulling up at the end of the child list starts a
 * refresh; a spinner in the first scheme colour shows at the bottom while it runs.
 */
package android.support.library21.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayoutBottom extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final float threshold;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float startY = -1;

    public SwipeRefreshLayoutBottom(Context context) {
        super(context);
        threshold = 64 * context.getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        super.addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public void addView(View child) {
        super.addView(child, 0);
    }

    /**
     * Only the first colour is used, as a tint on a plain ProgressBar; the library's spinner
     * cycles through every scheme colour.
     */
    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0])));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) spinner.bringToFront();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean atEnd() {
        View child = getChildAt(0);
        return child != null && child != spinner && !child.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) startY = ev.getY();
        return !refreshing && atEnd() && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && startY >= 0 && startY - ev.getY() > threshold / 4;
    }

    /**
     * Nothing moves while the finger pulls: the spinner shows only once a refresh starts, unlike
     * the library, which draws its indicator following the pull.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            boolean pulled = startY >= 0 && startY - ev.getY() > threshold;
            startY = -1;
            if (pulled && !refreshing && listener != null) {
                setRefreshing(true);
                listener.onRefresh();
            }
        }
        return true;
    }
}
