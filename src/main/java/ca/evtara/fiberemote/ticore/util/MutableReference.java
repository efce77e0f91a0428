/*
 * Extends CoreReference with a setValue that takes and returns the referenced type.
 */
package ca.evtara.fiberemote.ticore.util;

public interface MutableReference<V> extends CoreReference<V>
{
    V setValue(V value);
}
