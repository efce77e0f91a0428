/*
 * Read-only serializable view of an int value, read through getValue.
 */
package ca.evtara.fiberemote.ticore.util;

import java.io.Serializable;

public interface CoreInt extends Serializable {
    int getValue();
}
