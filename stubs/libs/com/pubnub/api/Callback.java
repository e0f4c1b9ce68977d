/* Stand-in for PubNub 3.x's Callback: the callbacks that Pubnub (stand-in) calls; each does nothing unless overridden. */
package com.pubnub.api;

public abstract class Callback {
    public void successCallback(String channel, Object message) {
    }

    public void connectCallback(String channel, Object message) {
    }

    public void errorCallback(String channel, PubnubError error) {
    }
}
