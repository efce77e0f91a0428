/*
 * Reports every playback as available: the network availability check emits one successful state
 * holding the shared AvailabilityResult.None instance, and the device check answers true. Neither
 * method reads its arguments, so the rights owner, resolution, executor, policy and account have
 * no effect.
 */
package ca.evtara.fiberemote.ticore.playback.availability.impl;

import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.TiPlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

public class AlwaysAvailablePlaybackAvailabilityService implements TiPlaybackAvailabilityService {
    @Override
    public SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> networkAvailabilityResult(RightsOwner rightsOwner, SCRATCHOptional<Resolution> resolution, SCRATCHExecutionQueue backgroundExecutor) {
        // The observable is built from a fixed value, so the background executor is never used and
        // no network work happens.
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(AvailabilityResult.None.sharedInstance()));
    }

    @Override
    public boolean isCurrentlyPlayableOnDevice(Policy policy, TvAccount tvAccount) {
        return true;
    }
}
