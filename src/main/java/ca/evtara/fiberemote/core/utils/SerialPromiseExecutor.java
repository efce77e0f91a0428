package ca.evtara.fiberemote.core.utils;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSupplier;

/**
 * <p>Append promises to the serial queue which will only run the promises one after the other</p>
 */
public interface SerialPromiseExecutor {
    /**
     * Append the promise to the serial queue
     *
     * @param promiseSupplier The promise to append to the queue
     * @param <T>             The type of data returned by the promise
     * @return A new promise with the same success value as {@code promise}
     */
    <T> SCRATCHPromise<T> append(SCRATCHSupplier<SCRATCHPromise<T>> promiseSupplier);
}
