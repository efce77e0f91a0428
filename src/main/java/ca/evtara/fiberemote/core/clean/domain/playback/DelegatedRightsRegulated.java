/*
 * Declares one accessor that returns the RightsRegulated delegate behind an implementer.
 */
package ca.evtara.fiberemote.core.clean.domain.playback;

import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

public interface DelegatedRightsRegulated {
    RightsRegulated getDelegate();
}
