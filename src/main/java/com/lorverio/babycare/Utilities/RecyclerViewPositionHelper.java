/*
 * Wraps a RecyclerView and asks for its layout manager again on every call, so a manager set or
 * replaced later is still used. Each method returns the first or last adapter position that is
 * wholly on screen.
 */
package com.lorverio.babycare.Utilities;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Reads the first and last wholly visible item positions of a list's linear layout. */
public class RecyclerViewPositionHelper {

    private final RecyclerView recyclerView;

    public RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            // A null view is rejected here, when the helper is made, rather than failing on the
            // first lookup.
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewPositionHelper(recyclerView);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // A manager that is not a LinearLayoutManager or a subclass of it, or a missing manager,
        // yields NO_POSITION (-1).
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition() : RecyclerView.NO_POSITION;
    }

    public int findLastCompletelyVisibleItemPosition() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition() : RecyclerView.NO_POSITION;
    }
}
