/*
 * The contract for anything that can say whether a right is granted for a TV service, network type
 * and set of profile names, and can copy itself.
 */
package ca.evtara.fiberemote.ticore.rights;

import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.model.SCRATCHCopyable;

import java.io.Serializable;

public interface RightsRegulated extends Serializable, SCRATCHCopyable<RightsRegulated>
{
    public boolean hasRight(Right right, TvService tvService, NetworkType networkType, RightsProfiles rightsProfiles);
}
