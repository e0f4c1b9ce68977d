/*
 * Stand-in for the Droppy popup-menu library (com.shehabic.droppy, not served by Maven Central):
 * a popup menu of titled items anchored to a view, built on the platform PopupMenu. A pick calls
 * the click callback with the item's index among the items (separators are not counted).
 */
package com.shehabic.droppy;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class DroppyMenuPopup {

    public interface OnDismissCallback {
        void call();
    }

    private final PopupMenu popup;

    private DroppyMenuPopup(final Builder builder) {
        popup = new PopupMenu(builder.context, builder.anchor);
        for (int i = 0; i < builder.items.size(); i++) {
            popup.getMenu().add(0, i, i, builder.items.get(i).title);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (builder.onClick != null) {
                    builder.onClick.call(builder.anchor, item.getItemId());
                }
                return true;
            }
        });
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                if (builder.onDismiss != null) {
                    builder.onDismiss.call();
                }
            }
        });
        if (builder.triggerOnAnchorClick) {
            builder.anchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show();
                }
            });
        }
    }

    public void show() {
        popup.show();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final View anchor;
        private final List<DroppyMenuItem> items = new ArrayList<>();
        private DroppyClickCallbackInterface onClick;
        private OnDismissCallback onDismiss;
        private boolean triggerOnAnchorClick = true;

        public Builder(Context context, View anchor) {
            this.context = context;
            this.anchor = anchor;
        }

        public Builder triggerOnAnchorClick(boolean trigger) {
            triggerOnAnchorClick = trigger;
            return this;
        }

        public Builder addMenuItem(DroppyMenuItem item) {
            items.add(item);
            return this;
        }

        /** The platform menu draws no separators; items stay in order. */
        public Builder addSeparator() {
            return this;
        }

        public Builder setOnClick(DroppyClickCallbackInterface onClick) {
            this.onClick = onClick;
            return this;
        }

        public Builder setOnDismissCallback(OnDismissCallback onDismiss) {
            this.onDismiss = onDismiss;
            return this;
        }

        public DroppyMenuPopup build() {
            return new DroppyMenuPopup(this);
        }
    }
}
