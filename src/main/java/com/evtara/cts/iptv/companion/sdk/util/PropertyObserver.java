package com.evtara.cts.iptv.companion.sdk.util;

/**
 * Receives the changes of the properties it observes on a {@link PropertyObservable}.
 */
public interface PropertyObserver {

    /**
     * @param instance     the object whose property changed
     * @param propertyName the setter name without "set", e.g. "FriendlyName"
     */
    void propertyChanged(Object instance, String propertyName, Object oldValue, Object newValue);
}
