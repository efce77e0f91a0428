/*
 * Keeps a list of observers per property name and, when valueChanged is called, queues one
 * callback per registered observer onto a background thread. Registration, removal and dispatch
 * all synchronize on the instance, so the map is never changed while it is being iterated, while
 * observers themselves are called later, outside that lock. Because one static thread serves every
 * instance, callbacks run one at a time in the order they were queued.
 */
package com.evtara.cts.iptv.companion.sdk.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An implementation of the PropertyObservable interface
 * allowing observers to receive notification of modified properties.
 */
@SuppressLint("DefaultLocale")
public abstract class PropertyObservableImpl implements PropertyObservable {
    private static final Executor callbackExecutor = Executors.newSingleThreadExecutor(); // making it single thread for strict ordering for property callbacks
    /**
     * A list is created on the first observe for a key and removed once empty, so any key present
     * has at least one observer; an observer added twice is notified twice and must be removed
     * twice.
     */
    private final Map<String, List<PropertyObserver>> observers = new HashMap<>();

    @Override
    public synchronized void valueChanged(String key, Object oldValue, Object newValue) {
        List<PropertyObserver> curObservers = observers.get(key);
        if (curObservers != null) {
            for (PropertyObserver curObs : curObservers) {
                // Old and new values are captured when the change is reported, so a later change
                // cannot alter what this callback delivers.
                callbackExecutor.execute(new ObserverCallback(curObs, key, oldValue, newValue));
            }
        }
    }

    /*
        Implemented from PropertyObservable
     */
    @Override
    public synchronized void removePropertyObserver(PropertyObserver observer, String info) {

        List<PropertyObserver> curObservers;
        if ((curObservers = observers.get(info)) != null) {
            curObservers.remove(observer);
            Log.d("CompanionSDK", "Removed observer " + observer + " for property " + info + " on self =" + this);
            // Dropping the empty list keeps the map free of keys that no one observes.
            if (curObservers.size() <= 0) { //last one!
                observers.remove(info);
            }
        }
    }

    /*
        Implemented from PropertyObservable
    */
    @Override
    public synchronized void observeProperty(PropertyObserver observer, String info) {
        List<PropertyObserver> curObservers;
        if ((curObservers = observers.get(info)) == null) {
            curObservers = new ArrayList<>(1);
            observers.put(info, curObservers);
        }
        curObservers.add(observer);
        Log.d("CompanionSDK", "Added observer " + observer + " for property " + info + " on self =" + this);
    }

    private class ObserverCallback implements Runnable {
        private final Object currentValue;
        private final Object previousValue;
        private final PropertyObserver observer;
        private final String property;

        protected ObserverCallback(PropertyObserver observer, String property, Object previousValue, Object currentValue) {
            this.currentValue = currentValue;
            this.previousValue = previousValue;
            this.observer = observer;
            this.property = property;
        }

        @Override
        public void run() {
            try {
                observer.propertyChanged(PropertyObservableImpl.this, property, previousValue, currentValue);
            } catch (Throwable ex) {
                // Failures are logged and swallowed so one faulty observer does not affect the
                // callbacks queued after it on the shared thread.
                Log.d("CompanionSDK", "Error catched on callback.", ex);
            }
        }
    }
}
