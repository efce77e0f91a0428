/*
 * Wraps a serializable payload that callers read back through get.
 */
package ca.evtara.fiberemote.core.etagdata;

import java.io.Serializable;

public interface ETagData<T> extends Serializable {
    T get();
}
