/*
 * Read-only serializable view of a boolean; BindableBoolean implements it.
 */
package ca.evtara.fiberemote.ticore.util;

import java.io.Serializable;

public interface CoreBoolean extends Serializable {
    boolean getValue();
}
