package ca.evtara.fiberemote.core.serialization;

import java.io.Serializable;

/**
 * Serialized in place of another object and resolved back to it on deserialization.
 *
 * @param <T> type of the resolved object
 */
public abstract class SerializableStandIn<T> implements Serializable
{
    protected Object readResolve()
    {
        return doReadResolve();
    }

    protected abstract T doReadResolve();

}
