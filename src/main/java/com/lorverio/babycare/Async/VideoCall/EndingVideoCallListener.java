/*
 * Callback for ending a video call; it receives the response body and the HTTP status.
 */
package com.lorverio.babycare.Async.VideoCall;

public interface EndingVideoCallListener<T> {
    public void onEndingVideoCallCompleteListener(T output1, int statuscode);
}
