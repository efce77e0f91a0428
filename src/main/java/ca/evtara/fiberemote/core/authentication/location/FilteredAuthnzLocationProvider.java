/*
 * Filters a stream of authentication locations so subscribers see a value only when it differs
 * meaningfully from the last one exposed. On construction it publishes the persisted location,
 * then subscribes to the input. Each non-null input is persisted, and it is published only if
 * isNewLocation accepts it against the last published value. Acceptance depends on equality
 * ignoring timestamps, the location-service flag, a newly present postal code, and the injected
 * age and distance predicates.
 */
package ca.evtara.fiberemote.core.authentication.location;

import ca.evtara.fiberemote.core.authentication.AuthnzLocationProvider;
import ca.evtara.fiberemote.core.cache.PersistedObjectCache;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocationImpl;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class FilteredAuthnzLocationProvider implements AuthnzLocationProvider {

    /**
     * Its last result is the reference for every comparison in isNewLocation. It holds the last
     * accepted location, not the last received one.
     */
    private final SCRATCHBehaviorSubject<AuthnzLocation> outputLocation = SCRATCHObservables.behaviorSubject();
    private final Logger logger = LoggerFactory.withName(getClass()).build();
    private final IsLocationFarEnoughPredicate isLocationFarEnoughPredicate;
    private final IsLocationTimestampExpiredPredicate isTimestampExpiredPredicate;
    private final PersistedObjectCache<AuthnzLocation> persistedLocationCache;
    private final SCRATCHObservable<AuthnzLocation> inputLocation;
    private final Toaster debugToaster;

    public FilteredAuthnzLocationProvider(IsLocationFarEnoughPredicate isLocationFarEnoughPredicate,
                                          IsLocationTimestampExpiredPredicate isTimestampExpiredPredicate,
                                          PersistedObjectCache<AuthnzLocation> persistedLocationCache,
                                          SCRATCHObservable<AuthnzLocation> inputLocation,
                                          Toaster debugToaster) {
        // The debug toaster is the only dependency left unchecked; debug skips toasting when it is
        // null.
        Validate.notNull(isLocationFarEnoughPredicate);
        Validate.notNull(isTimestampExpiredPredicate);
        Validate.notNull(persistedLocationCache);
        Validate.notNull(inputLocation);

        this.isLocationFarEnoughPredicate = isLocationFarEnoughPredicate;
        this.isTimestampExpiredPredicate = isTimestampExpiredPredicate;
        this.persistedLocationCache = persistedLocationCache;
        this.inputLocation = inputLocation;
        this.debugToaster = debugToaster;
        // The cached location is published before subscribing, so the first incoming location is
        // compared with the restored one.
        retrieveCachedVersion();
        bindToInputLocation();
    }

    private void retrieveCachedVersion() {
        debug("Restored from saved state: " + locationToString(persistedLocationCache.get()));
        outputLocation.notifyEvent(persistedLocationCache.get());
    }

    private void bindToInputLocation() {
        inputLocation.subscribe(new SCRATCHObservableCallback<AuthnzLocation>() {
            @Override
            public void onEvent(SCRATCHObservableToken token, AuthnzLocation authnzLocation) {
                 // A null input is neither persisted nor published, so the previous output stays
                 // in place.
                 if (authnzLocation != null) {
                    // The input is persisted even when it is discarded below. The cache thus keeps
                    // the latest received reading, while outputLocation keeps the last accepted
                    // one.
                    persistedLocationCache.set(authnzLocation);
                    if (isNewLocation(authnzLocation)) {
                        debug("New: "+ locationToString(authnzLocation) + ". Old: "+locationToString(outputLocation.getLastResult()));
                        outputLocation.notifyEvent(authnzLocation);
                    } else {
                        debug("Keep: "+locationToString(outputLocation.getLastResult())+". Discard: "+locationToString(authnzLocation));
                    }
                } else {
                    debug("Keep: "+locationToString(outputLocation.getLastResult())+". Discard: null");
                }
            }
        });
    }

    private void debug(String string) {
        // A toast appears only when a toaster was supplied; the message is logged in every case.
        if (debugToaster != null) {
            StringToastImpl toast = new StringToastImpl(string, Toast.Style.INFO);
            debugToaster.make(toast);
        }
        logger.i("%s", string);
    }

    private boolean isNewLocation(AuthnzLocation newLocation) {
        boolean result = false;
        AuthnzLocation oldLocation = outputLocation.getLastResult();
        // A location identical apart from its timestamp is never republished, even after the old
        // one has expired.
        if (locationsAreEqualsExcludingTimestamp(oldLocation, newLocation)) {
            return result;
        }

        // This branch means exactly one side is null. The input callback never passes a null
        // newLocation, so this fires when nothing had been published yet.
        if ((oldLocation == null) != (newLocation == null)) {
            result = true;
        }
        else {
            Validate.notNull(oldLocation);
            Validate.notNull(newLocation);

            // Only a postal code that appears counts here. One that changes or disappears falls
            // through to the age and distance checks.
            if ((newLocation.isLocationServiceEnabled() != oldLocation.isLocationServiceEnabled())
                    || (oldLocation.getPostalCode()==null && newLocation.getPostalCode()!=null)) {
                // If those fields changed, we want to ensure we expose it.
                result = true;
            } else {
                // Age is measured from the published location's timestamp. For example, with a
                // 60000 ms interval, an old location stamped T and a reading 400 m away, the
                // result is true once now passes T + 60000 ms, or earlier if the distance
                // predicate accepts 400 m.
                boolean timestampExpired = isTimestampExpiredPredicate.evaluate(oldLocation.getTimestamp());
                result = timestampExpired || isLocationFarEnoughPredicate.evaluate(oldLocation, newLocation);
            }
        }
        return result;
    }

    private String locationToString(AuthnzLocation location) {
        // Prints four decimals and appends the postal code, giving for example
        // (45.5000,-73.6000)null when there is none. A null location yields an empty string.
        return location!=null ? String.format("(%.4f,%.4f)%s", location.getLatitude(), location.getLongitude(), location.getPostalCode()) : "";
    }

    private boolean locationsAreEqualsExcludingTimestamp(AuthnzLocation location1, AuthnzLocation location2) {
        if ((location1 == null) != (location2 == null)) {
            return false;
        }
        else {
            // The timestamps are cleared on new AuthnzLocationImpl objects, so the caller's
            // locations keep their timestamps.
            AuthnzLocationImpl authnzLocation1 = new AuthnzLocationImpl(location1);
            authnzLocation1.setTimestamp(null);

            AuthnzLocationImpl authnzLocation2 = new AuthnzLocationImpl(location2);
            authnzLocation2.setTimestamp(null);

            return authnzLocation1.equals(authnzLocation2);
        }
    }

    @Override
    public SCRATCHObservable<AuthnzLocation> location() {
        return outputLocation;
    }

}
