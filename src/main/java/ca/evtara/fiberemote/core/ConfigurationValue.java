package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * A value that can be read and observed for changes.
 */
public interface ConfigurationValue<T> {

    /**
     * Return a new event when the value is updated.
     */
    SCRATCHObservable<T> observeValue();

    /**
     * Return the current value.
     * 
     * You can also check {@link ConfigurationValue#observeValue} 
     * to be notified of if the value changed.
     */
    T value();

}
