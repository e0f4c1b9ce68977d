/*
 * Stand-in for PubNub's older client Pubnub (pubnub 3.x): only the members the apps call. publish sends
 * through the same relay as PubNub (the replacement server named by the setting lorverio.server) and
 * reports to the callback.
 */
package com.pubnub.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pubnub {
    private final PNConfiguration config = new PNConfiguration();

    public Pubnub(String publishKey, String subscribeKey) {
        config.setPublishKey(publishKey).setSubscribeKey(subscribeKey);
    }

    public Pubnub(String publishKey, String subscribeKey, boolean sslOn) {
        config.setPublishKey(publishKey).setSubscribeKey(subscribeKey).setSecure(sslOn);
    }

    public void publish(String channel, JSONObject message, Callback callback) {
        new Thread(() -> {
            Object r = PubNub.send(config, channel, message);
            if (r instanceof JSONArray) callback.successCallback(channel, r);
            else callback.errorCallback(channel, new PubnubError("publish to " + channel + " failed"));
        }).start();
    }
}
