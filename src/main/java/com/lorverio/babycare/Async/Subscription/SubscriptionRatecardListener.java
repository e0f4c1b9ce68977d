/*
 * Like the list callback, except that SubscriptionList also hands over its progress dialog with
 * the body and plan rows.
 */
package com.lorverio.babycare.Async.Subscription;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public interface SubscriptionRatecardListener<String> {
	
	void onSubscriptionRatecardCompleteListener(String key, ArrayList<HashMap<java.lang.String, java.lang.String>> list, ProgressDialog dialog);

}
