/*
 * Decides from a reference timestamp whether a location is too old.
 */
package ca.evtara.fiberemote.core.authentication.location;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface IsLocationTimestampExpiredPredicate {
    boolean evaluate(KompatInstant refTimestamp);
}
