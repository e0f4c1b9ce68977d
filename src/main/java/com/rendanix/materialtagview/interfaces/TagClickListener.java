/*
 * Single-method callback receiving a position plus five strings describing a selected tag.
 */
package com.rendanix.materialtagview.interfaces;

public interface TagClickListener {
    void onGetSelectTag(int position, String id, String tagText, String counterId, String findings, String extra);
}
