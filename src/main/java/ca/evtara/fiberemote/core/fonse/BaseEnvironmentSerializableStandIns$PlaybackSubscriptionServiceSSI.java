/*
 * With no state of its own, answers doReadResolve with the PlaybackSubscriptionService from the
 * environment that is current at call time.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.playback.subscription.PlaybackSubscriptionService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's PlaybackSubscriptionService.
 */
class BaseEnvironmentSerializableStandIns$PlaybackSubscriptionServiceSSI extends SerializableStandIn<PlaybackSubscriptionService>
{

    @Override
    protected PlaybackSubscriptionService doReadResolve()
    {
        // Each call reads the current environment afresh; null there throws NullPointerException.
        return EnvironmentFactory.currentEnvironment.providePlaybackSubscriptionService();
    }

}
