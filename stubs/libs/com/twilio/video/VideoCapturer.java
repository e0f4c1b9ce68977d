/* Stand-in for Twilio Video's VideoCapturer (the SDK is native and can't run here): a source of local video. */
package com.twilio.video;

public interface VideoCapturer {
}
