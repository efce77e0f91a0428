/*
 * Checks whether the device's location settings meet a high-accuracy request, and offers the
 * system dialog to change them. onCreate reads a stored preference, restores two guard flags and
 * builds a GoogleApiClient only while that preference is true. When the client connects,
 * onConnected asks the settings API and, if a resolution is required, launches it under
 * REQUEST_CHECK_SETTINGS. onActivityResult ends the wait and, if the user cancels, stores false so
 * later creations never build the client. The flags are saved in onSaveInstanceState so a
 * recreated activity does not launch a second dialog.
 */
package ca.evtara.fiberemote.main;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.internal.BaseFragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.TimeUnit;

/**
 * Abstract fragment activity which checks the user location settings, if the user wants to update them, the corresponding system dialog is launched
 */
public abstract class LocationAwareFragmentActivity extends BaseFragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request codes passed with the resolution intents so onActivityResult can tell which dialog
     * returned.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final int REQUEST_RESOLVE_CONNECTION_ERROR = 2;
    /**
     * Bundle keys under which the two guard flags survive activity recreation.
     */
    private static final String STATE_WAITING_FOR_LOCATION_SETTINGS_RESULT = "STATE_WAITING_FOR_LOCATION_SETTINGS_RESULT";
    private static final String STATE_RESOLVING_GOOGLE_API_CONNECTION_ERROR = "STATE_RESOLVING_GOOGLE_API_CONNECTION_ERROR";

    private SharedPreferences sharedPreferences;
    /**
     * True from the moment the settings dialog is launched until its result arrives; while true,
     * another RESOLUTION_REQUIRED answer does not open a second dialog.
     */
    private boolean isWaitingForLocationSettingsResult = false;
    /**
     * Set when the first connection failure is handled, so later failures start no further
     * resolution.
     */
    private boolean isResolvingGoogleApiConnectionError = false;
    /**
     * Stays null when the user has already declined, so no Google API callbacks run in that case.
     */
    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        this.sharedPreferences = getSharedPreferences((String) null, MODE_PRIVATE);
        // Defaults to true, so on first launch the check always runs.
        boolean shouldAskUserToActivateLocation = sharedPreferences.getBoolean("doesUserWantToChangeLocationSettings", true);
        // The flags are restored before the client is built, so a callback that fires after
        // recreation sees that a dialog is already pending.
        if (savedInstanceState != null) {
            isWaitingForLocationSettingsResult = savedInstanceState.getBoolean(STATE_WAITING_FOR_LOCATION_SETTINGS_RESULT);
            isResolvingGoogleApiConnectionError = savedInstanceState.getBoolean(STATE_RESOLVING_GOOGLE_API_CONNECTION_ERROR);
        }
        if (shouldAskUserToActivateLocation) {
            // enableAutoManage ties connect and disconnect to the activity lifecycle and sends
            // unresolved failures to onConnectionFailed.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .enableAutoManage(this, this)
                    .build();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK leaves the preference true, so the check runs again on a later creation; only
        // RESULT_CANCELED turns it off.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            isWaitingForLocationSettingsResult = false;
            if (resultCode == Activity.RESULT_CANCELED) {
                // save that the user does not want to change his location's settings
                sharedPreferences.edit().putBoolean("doesUserWantToChangeLocationSettings", false).apply();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_WAITING_FOR_LOCATION_SETTINGS_RESULT, isWaitingForLocationSettingsResult);
        outState.putBoolean(STATE_RESOLVING_GOOGLE_API_CONNECTION_ERROR, isResolvingGoogleApiConnectionError);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Google API callbacks
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The request only describes the settings needed (high accuracy, one-hour interval); no
        // location updates are requested here.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(TimeUnit.HOURS.toMillis(1));

        LocationSettingsRequest.Builder locationSettingsRequestBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        PendingResult<LocationSettingsResult> pendingResult =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequestBuilder.build());
        pendingResult.setResultCallback(locationSettingsResult -> {
            Status status = locationSettingsResult.getStatus();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    // The settings already satisfy the request, so the client is no longer needed
                    // and is disconnected.
                    if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
                        googleApiClient.disconnect();
                    }
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                    if (!isWaitingForLocationSettingsResult) {
                        // The flag is set before launching; if the launch throws, it stays true
                        // and no dialog is retried in this activity.
                        isWaitingForLocationSettingsResult = true;
                        // Show the dialog
                        try {
                            status.startResolutionForResult(LocationAwareFragmentActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                    break;

                default:
                    break;
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Do nothing
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // Only the first failure is acted on; if it has no resolution, nothing else happens.
        if (!isResolvingGoogleApiConnectionError) {
            isResolvingGoogleApiConnectionError = true;
            if (result.hasResolution()) {
                try {
                    // Starts the Play services resolution; if the intent cannot be sent, the catch
                    // below reconnects at once.
                    result.startResolutionForResult(this, REQUEST_RESOLVE_CONNECTION_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent. Try again.
                    googleApiClient.connect();
                }
            }
        }
    }
}
