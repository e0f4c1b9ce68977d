/*
 * Callback receiving Ratecard's HTTP status, raw response body and progress dialog.
 */
package com.lorverio.babycare.Async.Payment;

import android.app.ProgressDialog;

public interface RatecardListener<String> {

	void onRatecardListener(int statusCode, String response, ProgressDialog progressDialog);
	
}
