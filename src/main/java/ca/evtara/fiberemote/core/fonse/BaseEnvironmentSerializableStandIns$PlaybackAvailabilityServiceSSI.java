/*
 * Carries no fields; doReadResolve hands back the PlaybackAvailabilityService supplied by the
 * environment current when it runs.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's PlaybackAvailabilityService.
 */
class BaseEnvironmentSerializableStandIns$PlaybackAvailabilityServiceSSI extends SerializableStandIn<PlaybackAvailabilityService>
{

    @Override
    protected PlaybackAvailabilityService doReadResolve()
    {
        // Fails with NullPointerException if EnvironmentFactory.currentEnvironment is null at this
        // point.
        return EnvironmentFactory.currentEnvironment.providePlaybackAvailabilityService();
    }

}
