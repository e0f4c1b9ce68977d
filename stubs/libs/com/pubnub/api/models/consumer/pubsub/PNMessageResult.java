/* Stand-in for PubNub 4.x's PNMessageResult: one relayed message; getMessage() prints as its JSON. */
package com.pubnub.api.models.consumer.pubsub;

public class PNMessageResult {
    private final Object message;

    public PNMessageResult(Object message) {
        this.message = message;
    }

    public Object getMessage() {
        return message;
    }
}
