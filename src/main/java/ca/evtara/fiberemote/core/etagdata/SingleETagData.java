/*
 * Pairs one payload with a single ETag string; both are stored as given and returned unchanged,
 * with no null checks.
 */
package ca.evtara.fiberemote.core.etagdata;

public class SingleETagData<T> implements ETagData<T> {

    private final String eTag;
    private final T data;

    public SingleETagData(String eTag, T data) {
        this.eTag = eTag;
        this.data = data;
    }

    @Override
    public T get() {
        return data;
    }

    public String getETag() {
        return eTag;
    }
}
