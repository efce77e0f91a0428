package ca.evtara.fiberemote.ticore.playback.store;

import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class TiteStreamingSessionCurrentPolicyFinder {

    /**
     * Find the first policy that includes the instant
     * The policy end time is exclusive
     * <p>
     * If none is found, we use the last policy
     */
    public static Policy findCurrentPolicy(StreamingSession streamingSession, KompatInstant instant) {
        List<Policy> policies = streamingSession.policies();
        for (Policy policy : policies) {
            // Excluding an instant equal to the end time makes the end exclusive: a 10:00–11:00 policy matches
            // 10:59:59.999 but not 11:00:00.
            if(SCRATCHDateUtils.isDateBetweenInclusive(instant, policy.startTime(), policy.endTime())
                    && !SCRATCHDateUtils.isDateBetweenInclusive(policy.endTime(), instant, instant)) {
                return policy;
            }
        }
        // Reached when no policy covers the instant, including instants before the first policy.
        return SCRATCHCollectionUtils.last(policies);
    }
}
