package ca.evtara.fiberemote.core.event.movetoscratch;

/**
 * Simple value object containing the data to be sent to a listener and the callback to be called once the data is
 * processed.
 *
 * @param <T> The data type.
 * @param <R> The callback result data.
 */
public interface SCRATCHDataWithCallback<T, R> {
    T getData();
    /**
     * Receives the result once the listener has processed getData().
     */
    void callback(R result);
}
