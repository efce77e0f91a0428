/*
 * Routes a VOD asset for on-device play. RouteUtil first receives the asset, the preferences and
 * the playback availability service and may return an external subscription app route. Only when
 * that call yields null does the strategy fall back to device playback of the asset id.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.vod.entity.VodAssetExcerpt;

public class PlayVodAssetOnDeviceRouteStrategy implements RouteStrategy<VodAssetExcerpt>
{
    private final ApplicationPreferences applicationPreferences;
    private final PlaybackAvailabilityService playbackAvailabilityService;

    public PlayVodAssetOnDeviceRouteStrategy(ApplicationPreferences applicationPreferences, PlaybackAvailabilityService playbackAvailabilityService)
    {
        this.applicationPreferences = applicationPreferences;
        this.playbackAvailabilityService = playbackAvailabilityService;

    }

    @Override
    public Route getRoute(VodAssetExcerpt entity)
    {
        Route route = RouteUtil.createExternalSubscriptionAppRouteIfNotPlayable(entity,
                this.applicationPreferences,
                this.playbackAvailabilityService
        );

        // Any non-null route from the external check takes priority over device playback.
        return route != null ? route : new Route(RouteUtil.createWatchOnDeviceVodAssetRoute(entity.getAssetId()));
    }
}
