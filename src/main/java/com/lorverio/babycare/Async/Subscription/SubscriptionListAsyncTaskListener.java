/*
 * Receives SubscriptionList's response body (empty on failure) and its parsed plan rows.
 */
package com.lorverio.babycare.Async.Subscription;

import java.util.ArrayList;
import java.util.HashMap;

public interface SubscriptionListAsyncTaskListener<String> {
	
	void onSubscriptionListCompleteListener(String key, ArrayList<HashMap<java.lang.String, java.lang.String>> list);

}
