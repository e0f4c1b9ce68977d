/*
 * Shows the items as centred text rows in a vertical layout, with offset blank rows on each end,
 * marking the selected row blue and the rest grey. setItems rebuilds the rows and selects the
 * first real item. A click on a real row selects it, and each selection goes to the listener if
 * one is set.
 */
package com.lorverio.ivitalsdk.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling list of items of which one is selected. The list is padded with offset empty rows
 * above and below, so the selected index counts those rows: the first item has index offset.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout rows;
    private final List<String> items = new ArrayList<>();
    /**
     * Set offset before setItems: the padding is fixed when the rows are built, and the click
     * range check reads the current value.
     */
    private int offset = 1;
    private int selectedIndex = 1;
    private OnWheelViewListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        // With offset 1 and the list [A, B, C], items becomes ["", A, B, C, ""] and the real rows
        // are indexes 1 to 3.
        for (int i = 0; i < offset; i++) items.add("");
        items.addAll(list);
        for (int i = 0; i < offset; i++) items.add("");
        rows.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(items.get(i));
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, 15, 0, 15);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on the blank padding rows are ignored; with offset 1 and five rows
                    // only indexes 1, 2 and 3 pass.
                    if (index >= offset && index < items.size() - offset) select(index);
                }
            });
            rows.addView(row);
        }
        // This selection reaches only a listener set before setItems; one set afterwards does not
        // hear the first item.
        select(offset);
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < rows.getChildCount(); i++)
            ((TextView) rows.getChildAt(i)).setTextColor(i == index ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
        if (listener != null) listener.onSelected(selectedIndex, items.get(selectedIndex));
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }
}
