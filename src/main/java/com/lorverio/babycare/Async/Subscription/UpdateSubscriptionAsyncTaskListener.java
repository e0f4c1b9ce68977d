/*
 * Callback shape for an updated-subscription result: a key plus rows of string maps.
 */
package com.lorverio.babycare.Async.Subscription;

import java.util.ArrayList;
import java.util.HashMap;

public interface UpdateSubscriptionAsyncTaskListener<String> {
	
	void onUpdateSubscriptionCompleteListener(String key, ArrayList<HashMap<java.lang.String, java.lang.String>> list);
}
