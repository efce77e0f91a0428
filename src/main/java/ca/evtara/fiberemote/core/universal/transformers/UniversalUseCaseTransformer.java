/*
 * Turns a stream of UniversalCardUseCase values into streams of single card properties: asset id,
 * actions, filters, asset info, artwork URL, VOD counts, providers, live items and pre-order
 * state. Each private function class makes one call on the use case it receives. A function that
 * returns a plain value is wrapped in SCRATCHTransformerWithMapper, and one that returns an
 * observable is wrapped in SCRATCHTransformerWithSwitchMapper. Four argument-free transformers are
 * built once in static fields and handed to every caller. The other factory methods,
 * asIsPreOrdered included, build a new transformer on each call, with their arguments captured in
 * the function object.
 */
package ca.evtara.fiberemote.core.universal.transformers;

import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.card.universal.LiveItem2;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHTransformerWithMapper;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHTransformerWithSwitchMapper;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfo;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public final class UniversalUseCaseTransformer
{
    /**
     * Built once when the class loads and returned by asUniversalAssetId(). It uses the mapper
     * form because universalAssetId() yields a value rather than an observable.
     */
    private static final SCRATCHObservableTransformer<UniversalCardUseCase, UniversalAssetId> asUniversalAssetId                                                                        = new SCRATCHTransformerWithMapper<UniversalCardUseCase, UniversalAssetId>(new AsUniversalAssetId());

    /**
     * Shared by every caller of asAssetActions(). It uses the switch-mapper form because
     * assetActions() returns an observable of state data, not a finished list.
     */
    private static final SCRATCHObservableTransformer<UniversalCardUseCase, SCRATCHStateData<List<AssetAction>>> asAssetActions                                                         = new SCRATCHTransformerWithSwitchMapper<UniversalCardUseCase, SCRATCHStateData<List<AssetAction>>>(new AsAssetActions());

    /**
     * Shared instance for asAvailableFilters(). The function returns the use case's own filter
     * stream, so no filter argument is needed.
     */
    private static final SCRATCHObservableTransformer<UniversalCardUseCase, SCRATCHStateData<List<UniversalFilter>>> asAvailableFilters                                                         = new SCRATCHTransformerWithSwitchMapper<UniversalCardUseCase, SCRATCHStateData<List<UniversalFilter>>>(new AsAvailableFilters());

    /**
     * Mapper form, because isUniversalSeries() returns a Boolean directly and not a stream.
     */
    private static final SCRATCHObservableTransformer<UniversalCardUseCase, Boolean> asIsUniversalSeries                                                         = new SCRATCHTransformerWithMapper<UniversalCardUseCase, Boolean>(new AsIsUniversalSeries());

    /**
     * The filter observable is not subscribed here. It is captured in AsAssetInfo and handed to
     * assetInfo for each use case, so the use case decides how filter changes affect the emitted
     * info.
     */
    public static SCRATCHObservableTransformer<UniversalCardUseCase, SCRATCHStateData<UniversalAssetInfo>> asAssetInfo(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
    {
        return new SCRATCHTransformerWithSwitchMapper<UniversalCardUseCase, SCRATCHStateData<UniversalAssetInfo>>(new AsAssetInfo(universalFilter));
    }

    /**
     * Every size and selection argument is fixed at creation and reused unchanged for each use
     * case. Only currentLanguage is an observable, of UniversalFilter state, and it is passed
     * straight through to artworkUrl.
     */
    public static SCRATCHObservableTransformer<UniversalCardUseCase, SCRATCHStateData<String>> asArtworkUrl(int widthPixels,
            int heightPixels,
            ArtworkPreference artworkPreference,
            ArtworkService.ContentMode contentMode,
            ArtworkRatio artworkRatio,
            List<ArtworkFilter> filters, SCRATCHObservable<SCRATCHStateData<UniversalFilter>> currentLanguage)
    {
        return new SCRATCHTransformerWithSwitchMapper<UniversalCardUseCase, SCRATCHStateData<String>>(new AsArtworkUrl(widthPixels, heightPixels, artworkPreference, contentMode, artworkRatio, filters, currentLanguage));
    }

    /**
     * A new transformer is made per call because it carries the caller's filter stream. Unfiltered
     * actions come from the shared asAssetActions() instead.
     */
    public static SCRATCHObservableTransformer<UniversalCardUseCase, SCRATCHStateData<List<AssetAction>>> asFilteredAssetAction(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
    {
        return new SCRATCHTransformerWithSwitchMapper<UniversalCardUseCase, SCRATCHStateData<List<AssetAction>>>(new AsFilteredAssetAction(universalFilter));
    }

    /**
     * Provider names come back as state data, so the caller can see pending or error states before
     * any list arrives.
     */
    public static SCRATCHObservableTransformer<UniversalCardUseCase, SCRATCHStateData<List<String>>> asProviders(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
    {
        return new SCRATCHTransformerWithSwitchMapper<UniversalCardUseCase, SCRATCHStateData<List<String>>>(new AsProviders(universalFilter));
    }

    /**
     * Emits plain Integer values rather than state data, so this type carries no pending or error
     * state to the caller.
     */
    public static SCRATCHObservableTransformer<UniversalCardUseCase, Integer> asFilteredVodAssetsCount(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
    {
        return new SCRATCHTransformerWithSwitchMapper<UniversalCardUseCase, Integer>(new AsFilteredVodAssetsCount(universalFilter));
    }

    /**
     * Same shape as asFilteredVodAssetsCount, but the count comes from
     * numberOfPurchasableVodAssetsForCurrentFilter.
     */
    public static SCRATCHObservableTransformer<UniversalCardUseCase, Integer> asFilteredPurchasableVodAssetsCount(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
    {
        return new SCRATCHTransformerWithSwitchMapper<UniversalCardUseCase, Integer>(new AsFilteredPurchasableVodAssetsCount(universalFilter));
    }

    /**
     * Takes no arguments, yet builds a new transformer on each call, unlike the four accessors
     * below that return shared instances.
     */
    public static SCRATCHObservableTransformer<UniversalCardUseCase, SCRATCHStateData<Boolean>> asIsPreOrdered()
    {
        return new SCRATCHTransformerWithSwitchMapper<UniversalCardUseCase, SCRATCHStateData<Boolean>>(new AsIsPreOrdered());
    }

    /**
     * The filter stream is captured once and used for every use case that passes through the
     * returned transformer.
     */
    public static SCRATCHObservableTransformer<UniversalCardUseCase, SCRATCHStateData<List<LiveItem2>>> asLiveItems(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
    {
        return new SCRATCHTransformerWithSwitchMapper<UniversalCardUseCase, SCRATCHStateData<List<LiveItem2>>>(new AsLiveItems(universalFilter));
    }

    /**
     * Returns the static instance, so every caller receives the same transformer object.
     */
    public static SCRATCHObservableTransformer<UniversalCardUseCase, SCRATCHStateData<List<AssetAction>>> asAssetActions()
    {
        return asAssetActions;
    }

    public static SCRATCHObservableTransformer<UniversalCardUseCase, SCRATCHStateData<List<UniversalFilter>>> asAvailableFilters()
    {
        return asAvailableFilters;
    }

    public static SCRATCHObservableTransformer<UniversalCardUseCase, Boolean> asIsUniversalSeries()
    {
        return asIsUniversalSeries;
    }

    public static SCRATCHObservableTransformer<UniversalCardUseCase, UniversalAssetId> asUniversalAssetId()
    {
        return asUniversalAssetId;
    }

    /**
     * Holds no state, so the single instance in the static field can serve every caller.
     */
    private static class AsAssetActions
            implements SCRATCHFunction<UniversalCardUseCase, SCRATCHObservable<SCRATCHStateData<List<AssetAction>>>>
    {
        @Override
        public SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> apply(UniversalCardUseCase ucuc)
        {
            return ucuc.assetActions();
        }
    }

    /**
     * Keeps the caller's filter stream so that each use case passing through the transformer is
     * queried with the same filter observable.
     */
    private static class AsAssetInfo
            implements SCRATCHFunction<UniversalCardUseCase, SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter;
        public AsAssetInfo(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
        {
            this.universalFilter = universalFilter;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> apply(UniversalCardUseCase ucuc)
        {
            return ucuc.assetInfo(universalFilter);
        }
    }

    private static class AsAvailableFilters
            implements SCRATCHFunction<UniversalCardUseCase, SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>>>
    {
        @Override
        public SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> apply(UniversalCardUseCase ucuc)
        {
            return ucuc.availableFilters();
        }
    }

    /**
     * Returns the use case's count observable as is; the filter stream is handed over unchanged.
     */
    private static class AsFilteredVodAssetsCount
            implements SCRATCHFunction<UniversalCardUseCase, SCRATCHObservable<Integer>>
    {
        private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter;
        public AsFilteredVodAssetsCount(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
        {
            this.universalFilter = universalFilter;
        }

        @Override
        public SCRATCHObservable<Integer> apply(UniversalCardUseCase ucuc)
        {
            return ucuc.vodAssetsCountForCurrentFilter(universalFilter);
        }
    }

    /**
     * Differs from AsFilteredVodAssetsCount only in the use case method it calls, which counts
     * purchasable assets.
     */
    private static class AsFilteredPurchasableVodAssetsCount
            implements SCRATCHFunction<UniversalCardUseCase, SCRATCHObservable<Integer>>
    {
        private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter;
        public AsFilteredPurchasableVodAssetsCount(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
        {
            this.universalFilter = universalFilter;
        }

        @Override
        public SCRATCHObservable<Integer> apply(UniversalCardUseCase ucuc)
        {
            return ucuc.numberOfPurchasableVodAssetsForCurrentFilter(universalFilter);
        }
    }

    /**
     * Captures the filter stream for filteredAssetActions; the unfiltered variant is
     * AsAssetActions.
     */
    private static class AsFilteredAssetAction
            implements SCRATCHFunction<UniversalCardUseCase, SCRATCHObservable<SCRATCHStateData<List<AssetAction>>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter;
        public AsFilteredAssetAction(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
        {
            this.universalFilter = universalFilter;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> apply(UniversalCardUseCase ucuc)
        {
            return ucuc.filteredAssetActions(universalFilter);
        }
    }

    private static class AsProviders
            implements SCRATCHFunction<UniversalCardUseCase, SCRATCHObservable<SCRATCHStateData<List<String>>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter;
        public AsProviders(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
        {
            this.universalFilter = universalFilter;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<String>>> apply(UniversalCardUseCase ucuc)
        {
            return ucuc.providers(universalFilter);
        }
    }

    /**
     * Plain-value function used with the mapper form, since universalAssetId() returns the id
     * itself.
     */
    private static class AsUniversalAssetId
            implements SCRATCHFunction<UniversalCardUseCase, UniversalAssetId>
    {
        @Override
        public UniversalAssetId apply(UniversalCardUseCase ucuc)
        {
            return ucuc.universalAssetId();
        }
    }

    private static class AsIsUniversalSeries
            implements SCRATCHFunction<UniversalCardUseCase, Boolean>
    {
        @Override
        public Boolean apply(UniversalCardUseCase ucuc)
        {
            return ucuc.isUniversalSeries();
        }
    }

    /**
     * Holds no state, but a new instance is still created by each asIsPreOrdered() call.
     */
    private static class AsIsPreOrdered
            implements SCRATCHFunction<UniversalCardUseCase, SCRATCHObservable<SCRATCHStateData<Boolean>>>
    {
        @Override
        public SCRATCHObservable<SCRATCHStateData<Boolean>> apply(UniversalCardUseCase ucuc)
        {
            return ucuc.isPreOrdered();
        }
    }
    /**
     * Stores the filter stream and passes it to liveItems for each incoming use case.
     */
    private static class AsLiveItems
            implements SCRATCHFunction<UniversalCardUseCase, SCRATCHObservable<SCRATCHStateData<List<LiveItem2>>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter;
        public AsLiveItems(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
        {
            this.universalFilter = universalFilter;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<LiveItem2>>> apply(UniversalCardUseCase ucuc)
        {
            return ucuc.liveItems(universalFilter);
        }
    }

    /**
     * Holds the artwork request settings for artworkUrl. The filters list is stored by reference,
     * so a caller that changes that list afterwards changes what later artworkUrl calls receive.
     */
    private static class AsArtworkUrl
            implements SCRATCHFunction<UniversalCardUseCase, SCRATCHObservable<SCRATCHStateData<String>>>
    {
        private final int widthPixels;
        private final int heightPixels;
        private final ArtworkPreference artworkPreference;
        private final ArtworkService.ContentMode contentMode;
        private final ArtworkRatio artworkRatio;
        private final List<ArtworkFilter> filters;
        private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> currentLanguage;

        public AsArtworkUrl(int widthPixels, int heightPixels, ArtworkPreference artworkPreference, ArtworkService.ContentMode contentMode, ArtworkRatio artworkRatio, List<ArtworkFilter> filters, SCRATCHObservable<SCRATCHStateData<UniversalFilter>> currentLanguage)
        {
            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
            this.artworkPreference = artworkPreference;
            this.contentMode = contentMode;
            this.artworkRatio = artworkRatio;
            this.filters = filters;
            this.currentLanguage = currentLanguage;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<String>> apply(UniversalCardUseCase ucuc)
        {
            // Arguments reach artworkUrl in the same order the constructor received them, with
            // currentLanguage last.
            return ucuc.artworkUrl(widthPixels, heightPixels, artworkPreference, contentMode, artworkRatio, filters, currentLanguage);
        }
    }
}
