/* Stand-in for PubNub 4.x's PNCallback: the result of an async call. */
package com.pubnub.api.callbacks;

import com.pubnub.api.models.consumer.PNStatus;

public abstract class PNCallback<T> {
    public abstract void onResponse(T result, PNStatus status);
}
