package com.rendanix.materialtagview.interfaces;

/** Reports a selected prescription tag by position, with its parallel list values. */
public interface PrescriptionTagClickListener {
    void onGetSelectTag(int position, String tagText, String itemId, String category, String manufacture, String unit,
                        String compositionId, String compositionName, String tagId, String counterId);
}
