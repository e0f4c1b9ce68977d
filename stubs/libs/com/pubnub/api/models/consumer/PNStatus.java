/* Stand-in for PubNub 4.x's PNStatus: whether a call failed. */
package com.pubnub.api.models.consumer;

public class PNStatus {
    private final boolean error;

    public PNStatus(boolean error) {
        this.error = error;
    }

    public boolean isError() {
        return error;
    }
}
