package com.rendanix.materialtagview.interfaces;

import com.rendanix.materialtagview.model.TagModel;

/** Callback pair for a tag being added or removed; each call receives the affected model. */
public interface TagItemListener {
    void onGetAddedItem(TagModel tagModel);

    void onGetRemovedItem(TagModel tagModel);
}
