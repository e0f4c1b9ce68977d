/*
 * Gives the inherited lab-report upload a constructor in this package; all of its behaviour comes
 * from the superclass.
 */
package com.lorverio.ivitalsdk.async;

import android.app.ProgressDialog;
import android.content.Context;

import org.json.JSONObject;

/** The lab-report upload of com.lorverio.babycare.Async.Prescription.CreateLabReport, under this app's name. */
public class CreateLabReport extends com.lorverio.babycare.Async.Prescription.CreateLabReport {

    /**
     * Passes every argument to the superclass unchanged and in the same order, so the dialog, the
     * credentials and both listeners are used just as the superclass uses them.
     */
    public CreateLabReport(Context context, ProgressDialog progressDialog, String token_key, String token_secret, String account_id, JSONObject json, CreatingRoomListener<String> createRoomListener, CreatingRoomMainListener<String> createRoomMainListener) {
        super(context, progressDialog, token_key, token_secret, account_id, json, createRoomListener, createRoomMainListener);
    }
}
