/*
 * Gives one shared listener to every RadioButton added as a child, and to any RadioButton nested
 * at any depth inside an added layout. When a watched button turns on, the whole tree is walked
 * and every other RadioButton is unchecked. The checked button's id then goes to the registered
 * listener. The updating flag keeps the callbacks from those uncheckings out of the handler.
 */
package com.lorverio.babycare.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit in nested layouts: checking one unchecks the others and
 * tells the listener the checked button's id.
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    /**
     * True only while uncheckOthers runs, so the setChecked(false) calls it makes return at once
     * instead of re-entering the handler.
     */
    private boolean updating;

    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Only a button turning on drives the group. Example: with A, B and C and A on,
            // checking B unchecks A and reports B's id exactly once.
            if (updating || !isChecked) {
                return;
            }
            updating = true;
            uncheckOthers(MyRadioGroup.this, button);
            updating = false;
            if (listener != null) {
                listener.onCheckedChanged(MyRadioGroup.this, button.getId());
            }
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The scan happens only at this moment, so buttons must already be inside the child when
        // it is added to be watched.
        watch(child);
    }

    private void watch(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(buttonListener);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watch(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void uncheckOthers(View view, CompoundButton checked) {
        if (view instanceof RadioButton && view != checked) {
            ((RadioButton) view).setChecked(false);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                uncheckOthers(((ViewGroup) view).getChildAt(i), checked);
            }
        }
    }
}
