/*
 * Builds a horizontal row of five single-digit number fields and moves focus between them. Each
 * field's TextWatcher moves focus forward when a digit lands. When the last field gets a digit and
 * all five are full, the listener is told with fromUser true. Each field's key listener handles
 * delete on an empty field by clearing the previous field and focusing it. getValue joins the
 * fields in order, and clearValue empties them and puts focus back on the first.
 */
package com.lorverio.babycare.OtpPinView;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of one-digit boxes for a one-time code (5 digits). Each digit moves on to the next box,
 * delete on an empty box goes back, and filling the last box reports the code.
 */
public class Pinview extends LinearLayout {

    /**
     * Callback for a completed code; this view only calls it from the last field's watcher, always
     * with fromUser true.
     */
    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    /**
     * Number of fields; the array, the focus moves and the completeness check all depend on it.
     */
    private static final int LENGTH = 5;
    /**
     * Fields in screen order; index i is both the array slot and the child position, since each
     * field is added right after it is created.
     */
    private final EditText[] boxes = new EditText[LENGTH];
    /**
     * Null until set; while null, a completed code is simply not reported.
     */
    private PinViewEventListener listener;

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < LENGTH; i++) {
            // Final copy of the loop index so each field's anonymous listeners know their own
            // position.
            final int index = i;
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Limits each field to one character; a longer insertion is cut to its first
            // character.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setEms(1);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing a field, by delete or by clearValue, also fires this; returning
                    // here keeps focus from jumping forward on an empty field.
                    if (s.length() == 0) {
                        return;
                    }
                    // Every field but the last hands focus on: a digit in index 1 focuses index 2,
                    // while a digit in index 4 checks the full value instead.
                    if (index < LENGTH - 1) {
                        boxes[index + 1].requestFocus();
                    } else if (listener != null && getValue().length() == LENGTH) {
                        listener.onDataEntered(Pinview.this, true);
                    }
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only a key-down delete on an already empty field, other than the first,
                    // steps back; returning false otherwise lets the field delete its own
                    // character.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes[index].length() == 0 && index > 0) {
                        // Clearing the previous digit means one delete removes it; that field's
                        // watcher sees empty text and returns early.
                        boxes[index - 1].setText("");
                        boxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            boxes[i] = box;
            addView(box);
        }
    }

    /** Hides the digits (true) or shows them. */
    public void setPassword(boolean password) {
        for (EditText box : boxes) {
            // A null transformation shows the digits as typed.
            box.setTransformationMethod(password ? PasswordTransformationMethod.getInstance() : null);
        }
    }

    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            // Empty fields add nothing, so the result is shorter than five until every field is
            // filled.
            value.append(box.getText());
        }
        return value.toString();
    }

    public void clearValue() {
        for (EditText box : boxes) {
            box.setText("");
        }
        // Typing restarts from the first field.
        boxes[0].requestFocus();
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }
}
