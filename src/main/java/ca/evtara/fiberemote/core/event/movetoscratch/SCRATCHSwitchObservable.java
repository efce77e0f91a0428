/*
 * Exposes one shared output that re-emits whatever the latest delegate emits. setDelegate pushes a
 * holder into a behavior subject, and switchMap drops the previous delegate and subscribes to the
 * new one, or to a never-emitting observable when the holder is empty.
 */
package ca.evtara.fiberemote.core.event.movetoscratch;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

import java.io.Serializable;

/**
 * Observable whose output follows the current delegate, so the delegate can be switched without subscribers of the
 * output having to resubscribe. Emits nothing while no delegate is set.
 */
public class SCRATCHSwitchObservable<T> implements Serializable {

    /**
     * Starts with an empty holder, so switchMap always receives a holder and output emits nothing
     * until a delegate is set.
     */
    private final SCRATCHBehaviorSubject<DelegateHolder<T>> currentDelegateData = SCRATCHObservables.behaviorSubject(new DelegateHolder<>(null));
    private final SCRATCHObservable<T> output;

    public SCRATCHSwitchObservable() {
        // share() lets every subscriber of output use a single subscription to the current
        // delegate.
        output = currentDelegateData.switchMap(new SCRATCHSerializableFunction<DelegateHolder<T>, SCRATCHObservable<T>>() {
            @Override
            public SCRATCHObservable<T> apply(DelegateHolder<T> currentDelegateData) {
                if (!currentDelegateData.isPresent()) {
                    return SCRATCHObservables.never();
                } else {
                    return currentDelegateData.get();
                }
            }
        }).share();
    }

    public SCRATCHSwitchObservable(SCRATCHObservable<T> initialDelegate) {
        // this() must run first so that output exists before the first delegate is pushed.
        this();
        setDelegate(initialDelegate);
    }

    /**
     * Passing null clears the delegate.
     */
    public void setDelegate(SCRATCHObservable<T> delegate) {
        currentDelegateData.notifyEvent(new DelegateHolder<>(delegate));
    }

    public SCRATCHObservable<T> output() {
        return output;
    }

    /**
     * Wrapping lets a missing delegate pass through the subject as an ordinary event.
     */
    private static class DelegateHolder<T> implements Serializable {

        private final SCRATCHObservable<T> delegate;

        DelegateHolder(SCRATCHObservable<T> delegate) {
            this.delegate = delegate;
        }

        SCRATCHObservable<T> get() {
            return delegate;
        }

        boolean isPresent() {
            return delegate != null;
        }
    }
}
