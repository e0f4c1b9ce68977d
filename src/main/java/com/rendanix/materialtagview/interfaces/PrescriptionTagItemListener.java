/*
 * Callback contract with two methods, each receiving one PrescriptionTagModel, for added and
 * removed items.
 */
package com.rendanix.materialtagview.interfaces;

import com.rendanix.materialtagview.model.PrescriptionTagModel;

public interface PrescriptionTagItemListener {
    void onGetAddedItem(PrescriptionTagModel tagModel);

    void onGetRemovedItem(PrescriptionTagModel tagModel);
}
