/*
 * Contract for playback availability. One method gives an observable state of the network
 * availability result, given a rights owner, an optional maximum resolution and an execution
 * queue. The other answers right away whether a policy is currently playable on the device for a
 * TV account.
 */
package ca.evtara.fiberemote.ticore.playback.availability;

import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

public interface TiPlaybackAvailabilityService {

    SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> networkAvailabilityResult(RightsOwner rightsOwner, SCRATCHOptional<Resolution> maxResolution, SCRATCHExecutionQueue executionQueue);

    boolean isCurrentlyPlayableOnDevice(Policy policy, TvAccount tvAccount);
}
