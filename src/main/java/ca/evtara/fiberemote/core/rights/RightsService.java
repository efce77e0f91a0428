/*
 * Contract for checking a right against network types: a single check for one given type, the
 * first network type on which the check passes, and an observable that carries the check's result
 * as account or network state changes.
 */
package ca.evtara.fiberemote.core.rights;

import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface RightsService extends Serializable {

    boolean isAllowedOnNetworkType(TvService tvService, RightsRegulated regulatedRights, NetworkType networkType, RightsProfiles mainProfile, Right right);

    NetworkType getMinimalNetworkTypeAllowed(TvService tvService, RightsRegulated regulatedRights, RightsProfiles mainProfile, Right right);

    SCRATCHObservable<Boolean> hasRightObservable(Right rightToCheck, RightsRegulated rights);
}
