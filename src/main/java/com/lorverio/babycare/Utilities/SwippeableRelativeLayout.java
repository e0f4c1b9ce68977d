/*
 * A RelativeLayout that hands its own touch events to a caller-supplied GestureDetector.
 */
package com.lorverio.babycare.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SwippeableRelativeLayout extends RelativeLayout {
    private GestureDetector mGestureDetector;
    String TAG = "Result";
    public SwippeableRelativeLayout(Context context) {
        super(context);
    }

    public SwippeableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try{
            // Returns false when there is no detector or event. A false answer to ACTION_DOWN
            // means this layout gets no later events of that gesture. A StackOverflowError raised
            // inside the detector's listeners is caught, logged and answered with false.
            return event != null &&mGestureDetector!=null&& mGestureDetector.onTouchEvent(event);
        }catch ( StackOverflowError s){
            Log.e(TAG,""+s.getMessage());
            return false;
        }

    }

    /**
     * Sets the detector that handles this layout's touch events.
     */
    public void setGestureDetector(GestureDetector mGestureDetector) {
        this.mGestureDetector = mGestureDetector;
    }
}
