/*
 * Maps a navigation qualifier to a new route strategy for a VOD asset excerpt, handing the
 * preferences and the playback availability service to both supported strategies. PLAY_ON_DEVICE
 * plays the asset on the device, SHOW_DETAILS shows it, and any other value throws
 * UnexpectedEnumValueException.
 */
package ca.evtara.fiberemote.core.route.strategy.factory;

import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.route.strategy.PlayVodAssetOnDeviceRouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowVodAssetOnDeviceRouteStrategy;
import ca.evtara.fiberemote.core.vod.entity.VodAssetExcerpt;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHOptional;

public class VodAssetRouteStrategyFactory
{
    public static RouteStrategy<VodAssetExcerpt> valueOf(CmsPanelQualifiers.Navigation navigation, Language contentLanguage,
                                                            ApplicationPreferences applicationPreferences,
                                                            PlaybackAvailabilityService playbackAvailabilityService,
                                                            boolean shouldUseLiveLinearUrl)
    {
        switch (navigation)
        {
            case PLAY_ON_DEVICE:
                // The play strategy does not receive contentLanguage or shouldUseLiveLinearUrl;
                // those two reach only the show-details strategy.
                return new PlayVodAssetOnDeviceRouteStrategy(applicationPreferences, playbackAvailabilityService);

            case SHOW_DETAILS:
                // The content language may be null and is wrapped with ofNullable. The final false
                // is a fixed flag, unlike shouldUseLiveLinearUrl, which comes from the caller.
                return new ShowVodAssetOnDeviceRouteStrategy(SCRATCHOptional.ofNullable(contentLanguage), applicationPreferences,
                                                             playbackAvailabilityService, shouldUseLiveLinearUrl, false);

            default:
                throw new UnexpectedEnumValueException(navigation);
        }
    }
}
