/*
 * Read-only serializable view of a V value; BindableReference implements it.
 */
package ca.evtara.fiberemote.ticore.util;

import java.io.Serializable;

public interface CoreReference<V> extends Serializable {
    V getValue();
}
