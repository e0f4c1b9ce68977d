/*
 * Sorts the gestures a GestureDetector reports. A single tap goes to onTouch. A fling becomes a
 * swipe only when it moves more across than down, travels over 100 pixels and is faster than 100
 * pixels per second horizontally. The three hooks return false, so the event counts as unhandled
 * unless a subclass overrides them.
 */
package com.lorverio.babycare.Utilities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into left and right swipes, and a tap into onTouch; screens override the
 * ones they use.
 */
public class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    protected final View view;

    public CustomGestureListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event is needed; if it returned false, the detector would report no
        // tap or fling for that gesture.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return onTouch();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Example: dx 150, dy 40 and velocityX 300 pass every test and call onSwipeRight; dx -80
        // fails the distance test and returns false.
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
            return dx > 0 ? onSwipeRight() : onSwipeLeft();
        }
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeRight() {
        return false;
    }

    public boolean onTouch() {
        return false;
    }
}
