/*
 * Tracks the device position for listeners as AuthnzLocation values carrying coordinates and, when
 * reverse geocoding succeeds, country, postal code, province and locality. register() subscribes
 * to provider-change broadcasts and starts updates. That call, each provider event and the first
 * fix all go through restartLocationUpdates, which picks a coarse provider on the main looper and
 * then either requests updates or publishes a location marked disabled. Fixes then reach
 * updateLocation, which runs on one background thread, drops suspected (0, 0) fixes and moves no
 * larger than updateDistance, geocodes, stores the result and notifies listeners. Updates start
 * every 5000 ms when no cached fix exists and switch to the configured interval after the first
 * fix.
 */
package com.evtara.cts.iptv.companion.sdk.location;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthnzLocation;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationMonitor extends BroadcastReceiver implements LocationListener {

    private final Context androidContext;
    final LocationManager locationManager;
    private final List<LocationChangedListener> listeners;
    private final long updateInterval;
    private final long updateDistance;
    /**
     * updateDistance in kilometres for the jump test in updateLocation; 500 metres gives 0.5.
     */
    private final double minimumDistanceInKm;
    /**
     * Holds either updateInterval or 5000; onLocationChanged reads the 5000 value as the sign that
     * requests are still in the fast first-fix phase.
     */
    private long currentUpdateInterval;
    /**
     * Written from the executor thread and the main thread and read by getCurrentLocation, hence
     * volatile. Starts as an empty AuthnzLocation rather than null.
     */
    private volatile AuthnzLocation lastLocation;
    /**
     * A single worker runs updateLocation tasks one at a time in submission order, so geocoder
     * calls and listener notifications never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean registered;
    /**
     * Also read by the block posted in restartLocationUpdates, which does nothing once this is
     * false, so an unregister that lands before the post runs cancels that restart.
     */
    private volatile boolean receiverRegistered;
    private String bestLocationProvider;

    public LocationMonitor(final Context androidContext, final long updateInterval, final long updateDistance) {
        this.androidContext = androidContext;
        this.lastLocation = new AuthnzLocation();
        this.locationManager = (LocationManager) this.androidContext.getSystemService(Context.LOCATION_SERVICE);
        this.updateInterval = updateInterval;
        this.updateDistance = updateDistance;
        this.minimumDistanceInKm = updateDistance / 1000.0;
        this.currentUpdateInterval = updateInterval;
        this.listeners = new CopyOnWriteArrayList<>();
        this.registered = false;
        this.bestLocationProvider = locationManager.getBestProvider(new Criteria(), true);
    }

    /**
     * Undoes register: stops location updates, then drops the broadcast receiver. updateLocation
     * tasks already queued on the executor still run and can still notify listeners.
     */
    public void unregister() {
        if (registered) {
            locationManager.removeUpdates(this);
        }
        if (receiverRegistered) {
            androidContext.unregisterReceiver(this);
            receiverRegistered = false;
        }
        registered = false;
    }

    public void register() {
        if (!registered) {
            // The receiver flag must be set before the restart, because the posted block returns
            // early while it is false.
            if (!receiverRegistered) {
                androidContext.registerReceiver(this, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
                receiverRegistered = true;
            }
            try {
                restartLocationUpdates();
            } catch (Exception e) {
                Log.e("BellCompanionSDK", "Can't register to location provider.", e);
            }
        }
    }

    private void restartLocationUpdates() {
        restartLocationUpdates(null);
    }

    /**
     * A non-null location replaces the last-known lookup; onLocationChanged passes its fix here so
     * the first fix is not discarded when requests are re-made.
     */
    private void restartLocationUpdates(final Location location) {
        if (registered) {
            // Drops the current request at once on the caller's thread; the new request is made
            // only inside the posted block, so registered stays false until then.
            locationManager.removeUpdates(LocationMonitor.this);
            registered = false;
        }

        // Provider choice, the first updateLocation call and the new request all run on the main
        // thread after this method returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!receiverRegistered) {
                return;
            }
            final Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);

            bestLocationProvider = locationManager.getBestProvider(criteria, true);

            // Falls back to the first known provider even if it is disabled;
            // isCurrentProviderEnabled below then decides which branch runs.
            if (bestLocationProvider == null) {
                final List<String> providerNames = locationManager.getAllProviders();
                if (SCRATCHCollectionUtils.isNotEmpty(providerNames)) {
                    bestLocationProvider = providerNames.get(0);
                }
            }

            if (isCurrentProviderEnabled()) {
                Location lastKnownLocation = location;
                if (lastKnownLocation == null) {
                    lastKnownLocation = getLastKnownLocation(bestLocationProvider);
                }
                // Example: with no cached fix, requests go out every 5000 ms; the first
                // onLocationChanged sees that value and restarts with the configured interval.
                currentUpdateInterval = lastKnownLocation != null ? updateInterval : 5000;
                updateLocation(lastKnownLocation);
                Log.i("BellCompanionSDK", "current update interval: " + currentUpdateInterval);
                // Without either permission no request is made and registered stays false, though
                // updateLocation was still queued above.
                if (ContextCompat.checkSelfPermission(androidContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(androidContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates(currentUpdateInterval, updateDistance, criteria, LocationMonitor.this, Looper.getMainLooper());
                    registered = true;
                }
            } else {
                // When the chosen provider is null, disabled or passive, every listener gets a
                // location marked disabled, called directly on the main thread rather than through
                // the executor.
                final AuthnzLocation disabledLocation = new AuthnzLocation();
                disabledLocation.setLocationServiceEnable(false);
                lastLocation = disabledLocation;
                for (final LocationChangedListener listener : listeners) {
                    listener.locationChanged(disabledLocation);
                }
            }
        });
    }

    public void addLocationChangedListener(final LocationChangedListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Returns the cached location while the chosen provider is enabled, otherwise replaces the
     * cache with a disabled marker. Returns null only when the provider check throws.
     */
    public AuthnzLocation getCurrentLocation() {
        try {
            if (locationManager.isProviderEnabled(bestLocationProvider)) {
                return lastLocation;
            } else {
                final AuthnzLocation disabledLocation = new AuthnzLocation();
                disabledLocation.setLocationServiceEnable(false);
                lastLocation = disabledLocation;
                return disabledLocation;
            }
        } catch (Exception e) {
            Log.e("BellCompanionSDK", "A location error occurred " + e.getMessage() + " " + e.getLocalizedMessage());
        }
        return null;
    }


    /**
     * Turns a fix into a published AuthnzLocation on the executor thread; a null argument means
     * look up the last known fix.
     */
    public void updateLocation(Location location) {
        executor.execute(() -> {
            Location currentLocation = location;
            Log.i("BellCompanionSDK", "Getting location");

            final AuthnzLocation newLocation = new AuthnzLocation();

            if (currentLocation == null && isCurrentProviderEnabled()) {
                currentLocation = getLastKnownLocation(bestLocationProvider);
                Log.i("BellCompanionSDK", "getLastKnownLocation: " + currentLocation);
            }

            // With no fix at all, the cache keeps its value and no listener is called; it is only
            // set here when it was null.
            if (currentLocation == null) {
                if (lastLocation == null) {
                    lastLocation = newLocation;
                }
                return;
            }

            // Drops a fix within 0.1 of zero on both axes when the last fix was farther than 0.1
            // from zero on both. For example, last (45.5, 2.3) and new (0.0, 0.0) is ignored. A
            // last fix with a negative coordinate is treated the same way.
            if (checkIfLastLocationIsGoodAndNewLocationIsAt0_0(lastLocation, currentLocation)) return;

            // Copy the coordinates of the given location
            newLocation.setLongitude(currentLocation.getLongitude());
            newLocation.setLatitude(currentLocation.getLatitude());

            final double differenceInKm;
            if (lastLocation != null) {
                // We try to determine rough distance between points
                // We use 0.00898 as approximation for lat/lon degree to km
                differenceInKm = (Math.abs(newLocation.getLongitude() - lastLocation.getLongitude()) +
                        Math.abs(newLocation.getLatitude() - lastLocation.getLatitude())) / 0.00898;
            } else {
                // With no previous location the distance is forced one kilometre past the
                // threshold, so that fix is always geocoded and published.
                differenceInKm = minimumDistanceInKm + 1;
            }

            // Example: last (45.000, -73.000) and new (45.010, -73.000) give 0.010 / 0.00898 ≈
            // 1.11 km, which passes a 0.5 km threshold; new (45.002, -73.000) gives about 0.22 km
            // and is dropped. A dropped fix leaves lastLocation as the base, so small moves add up
            // until they cross the threshold.
            if (differenceInKm > minimumDistanceInKm) {
                try {
                    Log.i("BellCompanionSDK", "Geocoder");

                    final Geocoder geocoder = new Geocoder(androidContext);
                    // Try to reverse-geocode the location
                    final List<Address> foundAddresses = geocoder.getFromLocation(newLocation.getLatitude(), newLocation.getLongitude(), 1);

                    // If matching address found
                    if (foundAddresses.size() > 0) {
                        final Address address = foundAddresses.get(0);

                        Log.i("BellCompanionSDK", "address:" + address);

                        // Extract current location
                        newLocation.setCountry(address.getCountryName());
                        newLocation.setPostalCode(address.getPostalCode());
                        newLocation.setProvince(address.getAdminArea());
                        newLocation.setLocality(address.getLocality());
                    }
                } catch (final Exception e) {
                    // On any failure newLocation carries only coordinates, and the finally block
                    // still publishes it.
                    Log.e("BellCompanionSDK", "exception", e);
                } finally {
                    // Always fire current location to all listeners
                    lastLocation = newLocation;
                    // Listeners are called on the executor thread; the copy-on-write list lets
                    // listeners be added while this loop runs.
                    for (final LocationChangedListener listener : listeners) {
                        listener.locationChanged(newLocation);
                    }
                }
            } else {
                Log.d("BellCompanionSDK", "Location is " + differenceInKm + " km away. Not enough to refresh location");
            }
        });

    }

    @Nullable
    private Location getLastKnownLocation(final String provider) {
        final boolean hasFineLocation = ContextCompat.checkSelfPermission(androidContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        final boolean hasCoarseLocation = ContextCompat.checkSelfPermission(androidContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!hasFineLocation && !hasCoarseLocation) {
            return null;
        }
        Location lastKnownLocation = locationManager.getLastKnownLocation(provider);

        if (lastKnownLocation == null && hasFineLocation) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }
        if (lastKnownLocation == null) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (lastKnownLocation == null && hasFineLocation) {
            if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
        }
        return lastKnownLocation;
    }

    private boolean checkIfLastLocationIsGoodAndNewLocationIsAt0_0(final AuthnzLocation lastLocation, final Location location) {
        return lastLocation != null && location != null &&
                Math.abs(lastLocation.getLatitude()) > 0.1 &&
                Math.abs(lastLocation.getLongitude()) > 0.1 &&
                Math.abs(location.getLatitude()) < 0.1 &&
                Math.abs(location.getLongitude()) < 0.1;
    }

    /**
     * A null provider, a disabled one and the passive provider all count as not enabled.
     */
    private boolean isCurrentProviderEnabled() {
        return bestLocationProvider != null &&
                locationManager.isProviderEnabled(bestLocationProvider) &&
                !bestLocationProvider.equals(LocationManager.PASSIVE_PROVIDER);
    }

    @Override
    public void onLocationChanged(final Location location) {
        Log.d("BellCompanionSDK", "onLocationChanged");
        if (currentUpdateInterval == 5000) {
            Log.d("BellCompanionSDK", "restarting with lower update frequency now that we've got a location");
            restartLocationUpdates(location);
        } else {
            updateLocation(location);
        }
    }

    @Override
    public void onProviderDisabled(final String provider) {
        restartLocationUpdates();
    }

    @Override
    public void onProviderEnabled(final String provider) {
        restartLocationUpdates();
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        restartLocationUpdates();
    }

    /**
     * Replaces the base for the distance test; passing null makes the next fix count as a full
     * move, so it is always published.
     */
    public void setLastKnownLocation(final AuthnzLocation lastLocation) {
        this.lastLocation = lastLocation;
    }
}
