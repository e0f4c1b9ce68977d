/*
 * Callback for the result of a subscription payment; String here is the interface's own type
 * parameter.
 */
package com.lorverio.babycare.Async.Subscription;

public interface SubscriptionAsyncTaskListener<String> {
	
	void onSubscriptionCompleteListener(String key, int status, String amount);

}
