/*
 * Callback for room creation: the response body, a passed-through value and the HTTP status.
 */
package com.lorverio.babycare.Async.VideoCall;

public interface CreatingAsyncTaskListener<T> {
    public void onCreatingRoomCompleteListener(T output, T output1, int statuscode);
}
