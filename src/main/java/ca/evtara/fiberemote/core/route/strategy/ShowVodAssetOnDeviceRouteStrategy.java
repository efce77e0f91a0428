/*
 * Decides which screen a VOD asset opens: an external subscription app route when RouteUtil
 * returns one, and otherwise a universal asset card. The card is keyed by the asset's root id and
 * program id when the concrete type exposes them: a search result item, its adaptor, or a
 * persisted asset. Otherwise it is keyed by the asset id under a fixed supplier string. Language
 * comes from those same types, or else from the default language. An unrecognised type with no
 * default language is recorded as an exception but still gets a route.
 */
package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.search.entity.AssetSearchResultItemAdaptor;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetExcerpt;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHOptional;

public class ShowVodAssetOnDeviceRouteStrategy implements RouteStrategy<VodAssetExcerpt>
{
    private final SCRATCHOptional<Language> defaultLanguage;
    private final ApplicationPreferences applicationPreferences;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final boolean isContentProviderSpecific;
    private final boolean canStack;

    public ShowVodAssetOnDeviceRouteStrategy(SCRATCHOptional<Language> defaultLanguage,
                                             ApplicationPreferences applicationPreferences, PlaybackAvailabilityService playbackAvailabilityService,
                                             boolean isContentProviderSpecific, boolean canStack)
    {
        this.defaultLanguage = defaultLanguage;
        this.applicationPreferences = applicationPreferences;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.isContentProviderSpecific = isContentProviderSpecific;
        this.canStack = canStack;
    }

    @Override
    public Route getRoute(VodAssetExcerpt asset)
    {
        Route route = RouteUtil.createExternalSubscriptionAppRouteIfNotPlayable(asset,
                this.applicationPreferences,
                this.playbackAvailabilityService
        );
        
        // A non-null external route skips all of the card logic below.
        if (route != null)
        {
            return route;
        }

        // All three ids start as the NO_UNIVERSAL_ID sentinel; assetId is never reassigned and
        // serves only as the value that means "no id found" in the checks further down.
        UniversalAssetId assetId = UniversalAssetId.NO_UNIVERSAL_ID;
        UniversalAssetId seasonId = assetId;
        UniversalAssetId programId = assetId;
        String language = null;
        
        // Only these three types supply a language and root and program ids; for them the default
        // language is never consulted, even when their own language is null.
        if (asset instanceof AssetSearchResultItem)
        {
            AssetSearchResultItem item = (AssetSearchResultItem) asset;
            language = item.getLanguage();
            seasonId = item.getRootId();
            programId = item.getProgramId();
        }
        else if (asset instanceof AssetSearchResultItemAdaptor.ToVodAssetExcerpt)
        {
            AssetSearchResultItemAdaptor.ToVodAssetExcerpt adaptor = (AssetSearchResultItemAdaptor.ToVodAssetExcerpt) asset;
            language = adaptor.getLanguage();
            seasonId = adaptor.getRootId();
            programId = adaptor.getProgramId();
        }
        else if (asset instanceof PersistedVodAsset)
        {
            PersistedVodAsset persistedVodAsset = (PersistedVodAsset) asset;
            language = persistedVodAsset.getLanguage();
            seasonId = persistedVodAsset.getRootId();
            programId = persistedVodAsset.getProgramId();
        }
        else if (defaultLanguage.isPresent())
        {
            language = defaultLanguage.get().getCodeIso639_1();
        }
        else
        {
            // An unknown type with no default language is recorded, not thrown, and routing goes
            // on with a null language and sentinel ids, which leads to the fixed-supplier card
            // below.
            EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter()
                    .recordException(new RuntimeException("Unexpected asset class: " + asset.getClass()), true);
        }
        
        // The provider id is attached only when the strategy was built as provider-specific;
        // otherwise null is passed.
        String providerId = isContentProviderSpecific ? asset.getProviderId() : null;
        // A null or sentinel root id means no universal id is known, so the card is keyed by the
        // asset's own id under the fixed supplier, with no program reference. Example: a
        // PersistedVodAsset whose getRootId returns null ends up here, just like an unrecognised
        // type.
        if (seasonId == null || assetId.equals(seasonId))
        {
            return new Route(RouteUtil.createUniversalCardRouteForAsset("TCS",
                    asset.getAssetId(),
                    asset.getEpisodeTitle(),
                    asset.getSeriesName(),
                    language,
                    providerId,
                    null,
                    null,
                    canStack,
                    false));
        }
        else
        {
            String programSupplier = null;
            String programSupplierId = null;
            // The program reference is passed only for a real program id; a null or sentinel
            // program id leaves both values null, while the root id still keys the card.
            if (programId != null && !assetId.equals(programId))
            {
                programSupplier = programId.getSupplier();
                programSupplierId = programId.getSupplierId();
            }
            return new Route(RouteUtil.createUniversalCardRouteForAsset(seasonId.getSupplier(),
                    seasonId.getSupplierId(),
                    asset.getEpisodeTitle(),
                    asset.getSeriesName(),
                    language,
                    providerId,
                    programSupplier,
                    programSupplierId,
                    canStack,
                    false));
        }
    }
}
