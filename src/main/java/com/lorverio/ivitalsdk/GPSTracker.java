/*
 * Asks the location service for a fix it already holds, trying GPS first and the network provider
 * only when GPS gave nothing, and keeps the fix's latitude and longitude. Call getLocation before
 * canGetLocation, getLatitude or getLongitude, since those return what the latest call left. When
 * a later call finds no fix, the coordinates keep their earlier values, which are 0.0 before any
 * fix. showSettingsAlert stands apart: it is a dialog that sends the user to the system location
 * settings.
 */
package com.lorverio.ivitalsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

/** Reads the device's last known position (GPS, else network) for the location uploads. */
public class GPSTracker {

    private final Activity activity;
    /**
     * Rewritten on every getLocation call, and false until the first one.
     */
    private boolean canGetLocation;
    private double latitude, longitude;

    public GPSTracker(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        Location location = null;
        try {
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // The location == null guard keeps a network fix from replacing a GPS fix. A
                // disabled provider is skipped without being asked, and getLastKnownLocation
                // returns a cached fix, or null, without starting a new one.
                if (location == null && lm.isProviderEnabled(provider)) location = lm.getLastKnownLocation(provider);
            }
        } catch (SecurityException e) {
            // A missing location permission is treated like having no fix, so the caller gets null
            // and canGetLocation is false.
            location = null;
        }
        canGetLocation = location != null;
        if (canGetLocation) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return location;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Offers to open the location settings. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(activity).setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing here checks the providers again when the user comes back, so the
                        // caller must call getLocation again.
                        activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }
}
