package com.lorverio.babycare.Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe paging can be switched off.
 */
public class CustomViewPager extends ViewPager {

    //Enable or disable the paging in the viewpager
    private Boolean disable = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //return false if we want to disable the paging otherwise scroll normally
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, touches are never intercepted or consumed, so child views still receive
        // them and the pager does not move.
        return disable ? false : super.onInterceptTouchEvent(event);
    }

    //return false if we want to disable the paging otherwise scroll normally
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return disable ? false : super.onTouchEvent(event);
    }

    /**
     * The flag must not be null, because it is unboxed on the next touch.
     */
    public void disableScroll(Boolean disable) {
        this.disable = disable;
    }

}
