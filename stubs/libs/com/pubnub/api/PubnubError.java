/* Stand-in for PubNub 3.x's PubnubError: the reason a call failed. */
package com.pubnub.api;

public class PubnubError {
    private final String message;

    public PubnubError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
