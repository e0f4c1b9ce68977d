/*
 * Subclasses the PubNub Callback so that success, connect and error events are written to the
 * debug log under the PUBNUB tag; the channel argument is never used.
 */
package com.lorverio.ivitalsdk;

import android.util.Log;

import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;

/**
 * PubNub callback that logs the results.
 */
public class BasicCallback extends Callback {

    @Override
    public void successCallback(String channel, Object response) {
        // Each message is built by calling toString on the response or error object.
        Log.d("PUBNUB", "Success: " + response.toString());
    }

    @Override
    public void connectCallback(String channel, Object response) {
        Log.d("PUBNUB", "Connect: " + response.toString());
    }

    @Override
    public void errorCallback(String channel, PubnubError error) {
        Log.d("PUBNUB", "Error: " + error.toString());
    }

}
