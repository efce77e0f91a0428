/*
 * Declares one query that returns the currently paired set-top boxes as simple records.
 */
package ca.evtara.fiberemote.core.pairing;

import java.util.List;

public interface PairingService
{
    List<SimplePairedStb> getPairedStbList();
}
