/* Stand-in for PubNub 4.x's PNHereNowResult: who is subscribed to the asked channels, as the relay told. */
package com.pubnub.api.models.consumer.presence;

import org.json.JSONObject;

public class PNHereNowResult {
    private final JSONObject reply;

    public PNHereNowResult(JSONObject reply) {
        this.reply = reply;
    }

    @Override
    public String toString() {
        return reply.toString();
    }
}
