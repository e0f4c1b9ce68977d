/* Stand-in for Twilio Video's VideoScaleType: how a video view fits frames. */
package com.twilio.video;

public enum VideoScaleType {
    ASPECT_FIT, ASPECT_FILL, ASPECT_BALANCED
}
