package com.evtara.cts.iptv.companion.sdk.util;

/**
 * An object whose property changes can be observed by name.
 */
public interface PropertyObservable {

    /**
     * Notifies the observers of the given property.
     */
    void valueChanged(String property, Object oldValue, Object newValue);

    void observeProperty(PropertyObserver observer, String property);

    void removePropertyObserver(PropertyObserver observer, String property);
}
