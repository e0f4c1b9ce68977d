package com.lorverio.babycare.MasterProfile;

import org.json.JSONObject;

/**
 * Callbacks of this package's background calls.
 */
public class Listeners {

    /** The answer of a POSTMethod call: its JSON body (empty when it is no JSON) and HTTP status. */
    public interface POSTMethodListener {
        void onPostCompleted(JSONObject output, int statusCode);
    }
}
