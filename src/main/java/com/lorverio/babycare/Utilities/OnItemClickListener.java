/*
 * Callback that receives the clicked view and its adapter position.
 */
package com.lorverio.babycare.Utilities;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
