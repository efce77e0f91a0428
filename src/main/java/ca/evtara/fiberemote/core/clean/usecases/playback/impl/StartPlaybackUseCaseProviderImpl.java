/*
 * Picks the start-playback use case for a route once the first features configuration is
 * available. fromRoute turns the configuration observable into a promise of its first value, then
 * applies AsStartPlaybackUseCase, which supports timeshift only. When the timeshift feature is on
 * and the route is a watch-on-device timeshift route, it builds a timeshift use case from the
 * route's path segments and query parameters; otherwise it rejects the promise.
 */
package ca.evtara.fiberemote.core.clean.usecases.playback.impl;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.clean.usecases.playback.StartPlaybackUseCase;
import ca.evtara.fiberemote.core.clean.usecases.playback.StartTimeshiftPlaybackUseCase;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHError;

public class StartPlaybackUseCaseProviderImpl implements StartPlaybackUseCase.Provider
{
    private final SCRATCHObservable<FeaturesConfiguration> featuresConfiguration;
    private final StartTimeshiftPlaybackUseCase.Factory startTimeshiftPlaybackUseCaseFactory;

    public StartPlaybackUseCaseProviderImpl(SCRATCHObservable<FeaturesConfiguration> featuresConfiguration,
                                            StartTimeshiftPlaybackUseCase.Factory startTimeshiftPlaybackUseCaseFactory)
    {
        this.featuresConfiguration = featuresConfiguration;
        this.startTimeshiftPlaybackUseCaseFactory = startTimeshiftPlaybackUseCaseFactory;
    }

    @Override
    public SCRATCHPromise<StartPlaybackUseCase> fromRoute(final Route route)
    {
        // Only the first configuration emitted is used, so a later change to the enabled features
        // does not affect a promise already created.
        return featuresConfiguration.convert(SCRATCHPromise.<FeaturesConfiguration>fromFirst())
                .onSuccessReturn(new AsStartPlaybackUseCase(route));
    }

    private class AsStartPlaybackUseCase implements SCRATCHFunction<FeaturesConfiguration, SCRATCHPromise<StartPlaybackUseCase>>
    {
        private final Route route;

        private AsStartPlaybackUseCase(Route route)
        {
            this.route = route;
        }

        @Override
        public SCRATCHPromise<StartPlaybackUseCase> apply(FeaturesConfiguration featuresConfiguration)
        {
            // Both checks must pass, so with timeshift disabled even a valid timeshift route is
            // rejected; the rejection message names the route through its persistable log string.
            if (featuresConfiguration.isFeatureEnabled(Feature.TIMESHIFT) && RouteUtil.isWatchOnDeviceTimeshiftRoute(route))
            {
                return SCRATCHPromise.resolved(createStartTimeshiftPlaybackUseCaseFromRoute(route));
            }

            return SCRATCHPromise.rejected(new SCRATCHError(0, String.format("No StartPlaybackUseCase implementation found for route '%s'", route.getPersistableStringForLogs())));
        }

        private StartTimeshiftPlaybackUseCase createStartTimeshiftPlaybackUseCaseFromRoute(Route route)
        {
            // Path segment indexes of the channel, program and programming ids in a timeshift route
            String channelId = route.getPathSegment(3);
            String programId = route.getPathSegment(5);
            String programmingId = route.getPathSegment(7);
            // The destination text is passed on unchanged, including when the parameter is absent.
            String mediaPlayerDestination = route.getParam("mediaPlayerDestination");
            // Only the exact lowercase text true enables this, since Boolean.TRUE.toString() is
            // "true" and equals is case-sensitive; TRUE, 1 or a missing parameter all give false.
            boolean startAtBeginning = Boolean.TRUE.toString().equals(route.getParam("startAtBeginning"));
            return startTimeshiftPlaybackUseCaseFactory.create(channelId, programId, programmingId, mediaPlayerDestination, startAtBeginning);
        }
    }
}
