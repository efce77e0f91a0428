/*
 * Holds a payload with no tag attached; get returns the constructor argument.
 */
package ca.evtara.fiberemote.core.etagdata;

/**
 * Does not contain an ETag.
 */
public class NoETagData<T> implements ETagData<T> {
    private final T data;

    public NoETagData(T data) {
        this.data = data;
    }

    @Override
    public T get() {
        return data;
    }
}
