/*
 * Asks the user to switch on high-accuracy location through Google Play services. The constructor
 * builds a GoogleApiClient with this object as its connection and failure listener, queues a
 * location-settings check, then connects. The check's callback either shows the system resolution
 * dialog on the given activity or shows a toast. The dialog's answer returns to that activity's
 * onActivityResult under REQUEST_CHECK_SETTINGS.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class StartLocationAlert  implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    GoogleApiClient googleApiClient;
    Activity context;
    /**
     * Request code passed to startResolutionForResult; the activity sees it as 1.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;

    public StartLocationAlert(Activity cont){

        this.context=cont;

        // The field is null on a new object, so the client is built on each construction.
        if(googleApiClient==null){

            googleApiClient=getInstance();
            if(googleApiClient !=null){
                // The settings check is queued before connect(); the client holds such calls until
                // it is connected.
                settingsrequest();
                googleApiClient.connect();
            }
        }

    }

    public GoogleApiClient getInstance(){

        return new GoogleApiClient.Builder(context).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Only a toast on connection; suspension and failure callbacks do nothing.
        Toast.makeText(context, "Connected", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void settingsrequest(){
        Log.e("settingsrequest","Comes");
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates every 30000 ms and never faster than every 5000 ms; the request only describes
        // which settings are needed.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true); // always show the enable-location dialog

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                // RESOLUTION_REQUIRED opens the system dialog on the activity,
                // SETTINGS_CHANGE_UNAVAILABLE shows a toast, and SUCCESS or any other code does
                // nothing.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(context,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("Applicationsett", e.toString());
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Toast.makeText(context,"Location is Enabled",Toast.LENGTH_SHORT).show();

                        break;
                }
            }
        });

    }
}
