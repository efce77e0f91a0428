/*
 * Decides which screen a VOD series opens: an external subscription app route when RouteUtil
 * returns one, and otherwise a universal series card. The card uses the series' root id, or, when
 * the series has none, an id built from a fixed supplier string and the series id. Language and
 * provider id are resolved before the route is built.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;
import ca.evtara.fiberemote.core.vod.entity.VodSeriesExcerpt;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHOptional;

public class ShowVodSeriesRouteStrategy implements RouteStrategy<VodSeriesExcerpt>
{
    private final SCRATCHOptional<Language> defaultLanguage;
    private final ApplicationPreferences applicationPreferences;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final boolean isContentProviderSpecific;

    public ShowVodSeriesRouteStrategy(SCRATCHOptional<Language> defaultLanguage, 
                                      ApplicationPreferences applicationPreferences, PlaybackAvailabilityService playbackAvailabilityService,
                                      boolean isContentProviderSpecific)
    {
        this.defaultLanguage = defaultLanguage; 
        this.applicationPreferences = applicationPreferences;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.isContentProviderSpecific = isContentProviderSpecific;
    }

    @Override
    public Route getRoute(VodSeriesExcerpt series)
    {
        Route route = RouteUtil.createExternalSubscriptionAppRouteIfNotPlayable(series,
                this.applicationPreferences,
                this.playbackAvailabilityService
        );

        if (route != null)
        {
            return route;
        }

        // Here the series' own language wins and the default language only fills in for null, the
        // reverse of the precedence in the unified strategies.
        String language = series.getLanguage();
        if (language == null && this.defaultLanguage.isPresent())
        {
            language = this.defaultLanguage.get().getCodeIso639_1();
        }
        
        String providerId = null;
        
        UniversalAssetId universalAssetId = series.getSeriesRootId();
        // With no root id the card is keyed by the series id, and the series' provider id is
        // attached in this case whatever the value of isContentProviderSpecific.
        if (universalAssetId == null)
        {
            universalAssetId = UniversalAssetIdImpl.builder()
                    .supplier("TCS")
                    .supplierId(series.getSeriesId())
                    .build();
            providerId = series.getProviderId();
        }
        
        // With a root id, the provider id is attached only for provider-specific instances; the
        // null check keeps a value already set by the fallback branch above.
        if (this.isContentProviderSpecific && providerId == null)
        {
            providerId = series.getProviderId();
        }
        
        // Both trailing flags are fixed to false, so in the position where the unified series
        // strategy passes canStack this route always passes false.
        return new Route(RouteUtil.createUniversalCardRouteForSeries(universalAssetId.getSupplier(), universalAssetId.getSupplierId(), series.getName(), language, providerId, false, false));
    }
}
