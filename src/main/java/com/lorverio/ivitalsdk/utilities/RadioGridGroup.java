/*
 * Keeps one radio button checked across a table whose buttons can sit at any depth inside its
 * rows. Each button found by walking the tree gets the shared listener, both as rows are added and
 * once inflation ends. A button turning on calls check, which unchecks all others and records
 * checkedId, the value getCheckedRadioButtonId returns.
 */
package com.lorverio.ivitalsdk.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TableLayout;

/** A grid of radio buttons (rows of any depth) of which one at most is checked. */
public class RadioGridGroup extends TableLayout {

    private int checkedId = View.NO_ID;
    /**
     * True while check unchecks the other buttons, so the listener calls those changes cause do
     * not start another check.
     */
    private boolean protect;

    private final CompoundButton.OnCheckedChangeListener child = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (!protect && isChecked) check(button.getId());
        }
    };

    public RadioGridGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View view) {
                // Only direct children of the table arrive here; listen then walks down into the
                // new row to reach its buttons.
                listen(view);
            }

            @Override
            public void onChildViewRemoved(View parent, View view) {
            }
        });
    }

    private void listen(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(child);
            // A button already checked in the layout becomes the initial checkedId; if several
            // are, the last one walked wins.
            if (((RadioButton) view).isChecked()) checkedId = view.getId();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) listen(((ViewGroup) view).getChildAt(i));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listen(this);
    }

    public void check(int id) {
        protect = true;
        uncheck(this, id);
        protect = false;
        View v = findViewById(id);
        if (v instanceof RadioButton) ((RadioButton) v).setChecked(true);
        // checkedId is recorded even when no RadioButton carries that id.
        checkedId = id;
    }

    private void uncheck(View view, int keep) {
        if (view instanceof RadioButton) {
            if (view.getId() != keep) ((RadioButton) view).setChecked(false);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) uncheck(((ViewGroup) view).getChildAt(i), keep);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }
}
