/*
 * Collects objects of one type that are registered while the holder is active, and publishes the
 * current list through a behavior subject that starts as an empty list. Each change builds a new
 * list from the last one and emits it, so subscribers never see a list being changed in place. The
 * synchronized methods keep these read-copy-emit steps from overlapping. activate turns
 * registration on and returns a cancelable that turns it off and clears the list.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @see IntegrationTestComponentRegistrations for usage
 */
public class IntegrationTestComponentRegistration<T> {

    private boolean isActive;

    private final SCRATCHBehaviorSubject<List<T>> registrationsObservable = SCRATCHObservables.behaviorSubject(Collections.<T>emptyList());

    public IntegrationTestComponentRegistration() {
        this(false);
    }

    public IntegrationTestComponentRegistration(boolean active) {
        isActive = active;
    }

    public synchronized void register(T registration) {
        // Registrations made while inactive are dropped, not queued.
        if (isActive) {
            List<T> allRegistrations = new ArrayList<T>(registrationsObservable.getLastResult());
            allRegistrations.add(registration);
            registrationsObservable.notifyEvent(allRegistrations);
        }
    }

    /**
     * Same as {@link #register(Object)} but will remove the registration once the provided subscription manager
     * is cleaned up.
     */
    public synchronized void register(final T registration, SCRATCHSubscriptionManager subscriptionManager) {
        if (isActive) {
            register(registration);
            // Cancelling removes the first entry equal to registration, so an object registered
            // twice still has one copy after one cancel. When inactive, nothing is added to the
            // manager.
            subscriptionManager.add(new SCRATCHCancelable() {
                @Override
                public void cancel() {
                    // Locks on the outer instance, so removal cannot interleave with register or
                    // clearAllRegistrations.
                    synchronized (IntegrationTestComponentRegistration.this) {
                        List<T> all = new ArrayList<T>(registrationsObservable.getLastResult());
                        all.remove(registration);
                        registrationsObservable.notifyEvent(all);
                    }
                }
            });
        }
    }

    /**
     * If a registration already exists, you will receive the last one. Otherwise, you will
     * wait for the next registration. Once a registration is received, you are automatically unsubscribed from this
     * observable.
     */
    public synchronized SCRATCHObservable<T> getLastRegistration() {
        List<T> allRegistrations = new ArrayList<T>(registrationsObservable.getLastResult());
        if (allRegistrations.isEmpty()) {
            // Skips empty lists and emits the last element of the first non-empty one; take(1)
            // then ends the subscription.
            return registrationsObservable
                    .filter(SCRATCHFilters.<T>isNotEmpty())
                    .map(new SCRATCHFunction<List<T>, T>() {
                        @Override
                        public T apply(List<T> argument) {
                            return SCRATCHCollectionUtils.last(argument);
                        }
                    }).take(1);
        } else {
            // Emits the most recent registration immediately.
            return SCRATCHObservables.just(SCRATCHCollectionUtils.last(allRegistrations));
        }
    }

    public synchronized void clearAllRegistrations() {
        registrationsObservable.notifyEvent(Collections.<T>emptyList());
    }

    public SCRATCHCancelable activate() {
        isActive = true;
        return new SCRATCHCancelable() {
            @Override
            public void cancel() {
                isActive = false;
                // Clearing emits an empty list, so later getLastRegistration calls wait for a new
                // registration.
                clearAllRegistrations();
            }
        };
    }
}
