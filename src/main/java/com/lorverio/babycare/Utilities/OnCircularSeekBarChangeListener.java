package com.lorverio.babycare.Utilities;

/**
 * Callbacks for a CircularProgressBar covering clicks, long presses and point value changes.
 */
public interface OnCircularSeekBarChangeListener {
    // Notification that the view has been clicked.
    public void onClick(CircularProgressBar circularseekbar);

    // Notification that the point value has changed.
    public void onProgressChanged(CircularProgressBar circularseekbar, int pointValue,
                                  boolean fromUser);

    // Notification that the view has been long-pressed.
    public void onLongPress(CircularProgressBar circularseekbar);

}
