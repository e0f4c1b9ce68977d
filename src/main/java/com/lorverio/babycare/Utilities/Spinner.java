/*
 * Turns an AutoCompleteTextView into a tap-to-open dropdown picker that cannot be typed into.
 * Gaining focus removes the key listener and hides the keyboard. Short taps toggle the popup, with
 * isPopup tracking its state. Right drawables set through setCompoundDrawablesWithIntrinsicBounds
 * are replaced by a faded expand arrow.
 */
package com.lorverio.babycare.Utilities;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import androidx.core.content.ContextCompat;

import com.lorverio.babycare.R;

import java.util.Calendar;

public class Spinner extends AutoCompleteTextView implements AdapterView.OnItemClickListener {
    /**
     * Records whether this view last opened the dropdown. It is cleared on blur and after an item
     * is picked.
     */
    private boolean isPopup;
    private long startClickTime;
    /**
     * In milliseconds. A touch held this long or longer is not treated as a tap.
     */
    private static final int MAX_CLICK_DURATION = 200;

    public Spinner(Context context) {
        super(context);
        this.setOnItemClickListener(this);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnItemClickListener(this);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnItemClickListener(this);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // Filters on an empty prefix, so the next dropdown is not narrowed by the current
            // text.
            performFiltering("", 0);
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getWindowToken(), 0);
            // Removing the key listener stops typed input. It is not restored when focus is lost.
            this.setKeyListener(null);
            // Focus alone does not open the list; the tap handled in onTouchEvent does.
            dismissDropDown();

        } else {
            isPopup = false;
        }
    }

    @Override
    public boolean enoughToFilter() {
        return true; // Always show the list;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:{
                long endClickTime = Calendar.getInstance().getTimeInMillis();
                // For example, down at 1000 ms and up at 1150 ms (150 < 200) toggles the popup. Up
                // at 1250 ms does nothing here.
                if (endClickTime - startClickTime < MAX_CLICK_DURATION) {
                    if (isPopup) {
                        dismissDropDown();
                        isPopup = false;
                    } else {
                        requestFocus();
                        showDropDown();
                        isPopup = true;
                    }
                }break;}
        }
        // super still receives every event, so normal TextView touch handling keeps running.
        return super.onTouchEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking an item closes the popup, so the next tap must reopen it rather than close it.
        isPopup = false;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // When the resource loads, it overrides whatever right drawable the caller passed. mutate
        // gives this view its own state, so the alpha of 128 out of 255 (about half opacity) does
        // not fade other users of the same drawable.
        Drawable mDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_expand_more_black_18dp);
        if(mDrawable != null)
        {
            mDrawable.mutate().setAlpha(128);
            right =mDrawable;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
