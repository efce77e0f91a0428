package ca.evtara.fiberemote.core.fonse;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Utility class for objects that have access to services of the current environment.
 *
 * Derivatives of this class can retrieve an instance of their services right after deserialization.
 */
abstract class DeserializableProxy<T> implements Serializable
{
    /**
     * Transient, so it is never serialized; readObject refills it from the current environment.
     */
    protected transient T delegate;

    DeserializableProxy()
    {
        // An overridable call in the constructor runs before subclass fields are assigned, so
        // initializeFields must use only the environment.
        initializeFields();
    }

    @SuppressWarnings("unused")
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The non-transient fields are restored first, so initializeFields can see them.
        in.defaultReadObject();
        initializeFields();
    }

    protected abstract void initializeFields();
}
