/*
 * Base fragment that keeps a GoogleApiClient with the Location Services API connected while the
 * fragment is resumed, and exposes the device's last known position. The client is built once,
 * connected in onCreate and again in onResume if not connected, and disconnected in onPause. Its
 * callbacks call the subclass hooks onGpsConnected or onGpsConnectionFailed. getGpsLocation asks
 * the fused provider for the last fix and saves it. When the provider has none, it falls back to
 * the position saved earlier in UserPreferences.
 */
package com.cylerex.fcsocial.common;

import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.cylerex.fcsocial.environment.AppEnvironment;
import com.cylerex.fcsocial.environment.FcsEnvironment;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public abstract class FcsGpsFragment extends FcsFragment {
    protected GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on ownerActivity, which onAttach sets before onCreate in the fragment lifecycle.
        initializeGoogleApiClient();
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mGoogleApiClient.isConnected()) {
            // initializeGoogleApiClient returns early when a client exists, so this reconnects the
            // same client rather than building a new one.
            initializeGoogleApiClient();
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mGoogleApiClient.disconnect();
    }

    /**
     * The null check, together with synchronized, builds at most one client per fragment.
     */
    protected synchronized void initializeGoogleApiClient() {
        if (mGoogleApiClient != null) {
            return;
        }

        mGoogleApiClient = new GoogleApiClient.Builder(ownerActivity)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        log("google api connected");
                        // the staging environment shows the location as a debug toast
                        if (FcsEnvironment.getAppEnvironment().getType() == AppEnvironment.STAGING) {
                            // getGpsLocation runs twice here, and each call also saves the fix it
                            // finds.
                            Toast.makeText(ownerActivity, "GPS connected. lat: " + getGpsLocation().getLatitude() + ", lon: " + getGpsLocation().getLongitude(), Toast.LENGTH_SHORT).show();
                        }
                        onGpsConnected();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        logError("google api connection suspended");
                        // Reconnects immediately after a suspension instead of waiting for the
                        // next onResume.
                        mGoogleApiClient.connect();
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        logError("google api connection failed : error code = " + connectionResult.getErrorCode());
                        onGpsConnectionFailed();
                    }
                })
                .addApi(LocationServices.API)
                .build();
    }

    protected abstract void onGpsConnected();

    protected abstract void onGpsConnectionFailed();

    protected Location getGpsLocation() {
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            // Each live fix is saved so that later calls without a fix can fall back to it.
            saveLatLang(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        } else {
            // Index 0 is read as latitude and 1 as longitude; with no provider fix the result is a
            // Location named "LastSavedGps" holding those saved values.
            Double latLon[] = UserPreferences.getCurrentLatLon(ownerActivity);
            mLastLocation = new Location("LastSavedGps");
            mLastLocation.setLatitude(latLon[0]);
            mLastLocation.setLongitude(latLon[1]);
        }
        return mLastLocation;
    }

    private void saveLatLang(double latitude, double longitude) {
        log("lat, lon: " + latitude + ", " + longitude);
        UserPreferences.saveCurrentLocation(ownerActivity, latitude, longitude);
    }
}
