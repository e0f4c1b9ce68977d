/*
 * Stand-in for PubNub's PNConfiguration (pubnub-gson 4.x): only the members the apps call. The served SDK
 * talks only to PubNub's own hosts; this stand-in relays through the replacement server named by the
 * setting lorverio.server (see PubNub).
 */
package com.pubnub.api;

public class PNConfiguration {
    String publishKey = "", subscribeKey = "", uuid = "", origin = System.getProperty("lorverio.server");
    boolean secure;

    public PNConfiguration setPublishKey(String publishKey) {
        this.publishKey = publishKey;
        return this;
    }

    public PNConfiguration setSubscribeKey(String subscribeKey) {
        this.subscribeKey = subscribeKey;
        return this;
    }

    public PNConfiguration setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public PNConfiguration setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }
}
