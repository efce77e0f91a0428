/*
 * Serializable strategy deciding whether a given NpvrItem recording will expire soon.
 */
package ca.evtara.fiberemote.core.pvr.recorded;

import ca.evtara.fiberemote.core.pvr.NpvrItem;

import java.io.Serializable;

public interface ExpiringRecordingStrategy extends Serializable
{
    boolean isExpiringSoon(NpvrItem npvrItem);
}
