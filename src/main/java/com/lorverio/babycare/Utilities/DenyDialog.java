/*
 * Shows an alert with the caller's message. Its positive button opens this app's details page in
 * system settings, and its negative button only closes it. Nothing is shown when the activity is
 * null or already finishing.
 */
package com.lorverio.babycare.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lorverio.babycare.R;

/** Tells why a refused permission is needed and offers the app's settings page. */
public class DenyDialog {

    public static void DenyDialog(String message, final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" URI built from this app's own package name selects this
                        // app's page rather than a general settings list.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
