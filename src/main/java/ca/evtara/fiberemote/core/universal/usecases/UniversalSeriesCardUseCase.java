/*
 * Builds the reactive streams behind a universal-series card. VOD series infos, live series infos
 * and program schedules are fetched once per asset id and shared, then recombined into asset
 * actions, language filters, the most relevant asset info, live items, provider lists and counts.
 * VOD data runs from each provider's series info through its first season to that provider's
 * lowest-numbered episode, is merged with bookmarked episodes, and becomes actions; live schedules
 * and external-subscription openings add two more action streams, and the three are merged and
 * debounced. Every stream carries SCRATCHStateData, and most nested mappers pass errors and
 * pending through before building or flattening the success value.
 */
package ca.evtara.fiberemote.core.universal.usecases;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionFactory;
import ca.evtara.fiberemote.core.card.universal.LiveItem2;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfo;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.UniversalLiveSeriesInfoService;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedule;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesInfoService;
import ca.evtara.fiberemote.core.universal.impl.UniversalFilterImpl;
import ca.evtara.fiberemote.core.universal.mappers.UniversalProgramScheduleMappers;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.transformers.FilterByUniversalFilter;
import ca.evtara.fiberemote.core.universal.transformers.LiveSeriesInfosTransformer;
import ca.evtara.fiberemote.core.universal.transformers.VodSeriesInfosTransformer;
import ca.evtara.fiberemote.core.universal.usecases.impl.UniversalCardUseCaseImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UniversalSeriesCardUseCase extends UniversalCardUseCaseImpl
{
    /**
     * Kept so liveItems can turn the filtered schedules into live items with the same mapper set
     * the constructor used for live actions.
     */
    private final UniversalProgramScheduleMappers universalProgramScheduleMappers;
    /**
     * Shared source of the per-provider VOD series infos; the first-episode, external-action,
     * filter, count, provider and asset-info chains all start from it.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> vodSeriesInfo;
    /**
     * Shared source of live series infos, used only for the available filters and for assetInfo.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<LiveSeriesInfo>>> liveSeriesInfo;
    /**
     * Merged, debounced and shared list of live, VOD and external-subscription actions; the
     * filtered action methods compose on top of it rather than rebuilding it.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions;
    /**
     * Language filters built from VOD and live series infos, deduplicated with
     * distinctUntilChanged so subscribers see only real changes.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> availableFilters;
    /**
     * Program schedules for this asset, with repeated equal values dropped and the result shared.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> programSchedules;
    private final String providerId;
    /**
     * Kept for assetInfo, which needs it to turn filtered VOD series infos into UniversalAssetInfo
     * values.
     */
    private final VodSeriesInfosTransformer vodSeriesInfosTransformer;
    /**
     * A 1 ms debounce lets a burst of emissions from the three combined action streams settle into
     * one emitted list instead of several partial ones.
     */
    public static final SCRATCHDuration ASSET_ACTION_DEBOUNCE_DURATION = SCRATCHDuration.ofMillis(1);


    /**
     * All streams are wired here, so after construction the fields are ready and the public
     * methods only compose on top of them; nothing is fetched again per call except through the
     * passed-in filter observables.
     */
    public UniversalSeriesCardUseCase(final UniversalAssetId universalAssetId,
                                      final String providerId,
                                      final UniversalVodSeriesInfoService universalVodSeriesInfoService,
                                      final UniversalVodSeriesAssetsService universalVodSeriesAssetsService,
                                      final VodSeriesInfosTransformer vodSeriesInfosTransformer,
                                      ArtworkService artworkService,
                                      final ContinueEnjoyingRepository continueEnjoyingRepository,
                                      final AssetActionFactory assetActionFactory,
                                      final UniversalProgramSchedulesUseCase universalProgramSchedulesUseCase,
                                      final UniversalProgramScheduleMappers universalProgramScheduleMappers,
                                      final UniversalLiveSeriesInfoService universalLiveSeriesInfoService)
    {
        super(universalAssetId, artworkService);
        this.providerId = providerId;
        this.vodSeriesInfosTransformer = vodSeriesInfosTransformer;
        this.universalProgramScheduleMappers = universalProgramScheduleMappers;

        // distinctUntilChanged comes before share so equal schedule lists never reach the
        // live-action or live-item chains.
        programSchedules = universalProgramSchedulesUseCase.getProgramSchedules(universalAssetId).distinctUntilChanged().share();
        vodSeriesInfo = universalVodSeriesInfoService.vodSeriesInfo(universalAssetId).share();
        liveSeriesInfo = universalLiveSeriesInfoService.liveSeriesInfo(universalAssetId).share();

        // Each success of the series-info list becomes a list of observables, one per provider,
        // each resolving to that provider's first episode.
        SCRATCHObservable<SCRATCHStateData<List<SCRATCHObservable<SCRATCHStateData<VodAsset>>>>> observableEpisodesObservable = vodSeriesInfo.map(new VodSeriesInfoToFirstEpisodesMapper(vodSeriesInfosTransformer, universalVodSeriesAssetsService, universalAssetId));
        // switchMap drops the previous set of per-provider observables whenever the series-info
        // list changes and combines the latest set into one list of episodes.
        SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> firstEpisodesObservable = observableEpisodesObservable.switchMap(new VodAssetObservableListMapper());

        // Bookmarked VOD assets under this series root, merged with the first episodes so both
        // produce actions.
        final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> bookMarkedVodAssetObservable = continueEnjoyingRepository.vodAssetsForSeriesRootId(universalAssetId);
        // The combine emits once both sources have a value; CombineVodAssetListsMapper then reads
        // each source back by identity, which is why the same two observables are passed to it.
        SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> allEpisodesObservable = SCRATCHObservableCombineLatest.<SCRATCHStateData<List<VodAsset>>>builder().append(firstEpisodesObservable).append(bookMarkedVodAssetObservable).buildEx().map(new CombineVodAssetListsMapper(firstEpisodesObservable, bookMarkedVodAssetObservable));

        // Schedules are first narrowed by the schedule mapper on success, then switchMap swaps in
        // a new combined action stream for each new schedule list.
        final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> liveAssetActions = programSchedules.map(SCRATCHMappers.mapSuccessWith(universalProgramScheduleMappers.asFilteredLiveNowOrFirstUniversalProgramSchedule())).switchMap(new ToLiveAssetActions(assetActionFactory));

        // Each new episode list replaces the previous action stream, so actions always match the
        // latest merged episodes.
        SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> vodAssetActions = allEpisodesObservable.switchMap(new AsAssetAction(assetActionFactory));
        // Needs both the series infos and the resolved first episodes, because each provider's
        // external-subscription action is built from a series info paired with an episode.
        SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> openInExternalSubscriptionAssetActions = SCRATCHObservableCombineLatest.<SCRATCHStateData<?>>builder().append(vodSeriesInfo).append(firstEpisodesObservable).buildEx().switchMap(new AsOpenInExternalSubscriptionAssetAction(assetActionFactory, vodSeriesInfo, firstEpisodesObservable));

        // CombineVodAssetActionLists decides how errors and pending in the three sources combine;
        // debouncing before share means all subscribers see the same settled list.
        final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionsList = SCRATCHObservableCombineLatest.<SCRATCHStateData<List<AssetAction>>>builder().append(liveAssetActions).append(vodAssetActions).append(openInExternalSubscriptionAssetActions).buildEx().map(new CombineVodAssetActionLists(liveAssetActions, vodAssetActions, openInExternalSubscriptionAssetActions)).debounce(ASSET_ACTION_DEBOUNCE_DURATION).share();

        assetActions = assetActionsList;

        // Filters are recomputed whenever either series-info source emits; distinctUntilChanged
        // relies on the filter list's equality to drop unchanged results.
        availableFilters = SCRATCHObservableCombineLatest.<SCRATCHStateData<?>>builder().append(vodSeriesInfo).append(liveSeriesInfo).buildEx().map(new AsAvailableFilters(vodSeriesInfo, liveSeriesInfo)).distinctUntilChanged().share();
    }

    /**
     * Returns a new MostRelevantSeriesAssetMapper on each call; it holds no state, so instances
     * are interchangeable.
     */
    private static SCRATCHFunction<SCRATCHStateData<List<UniversalAssetInfo>>, SCRATCHStateData<UniversalAssetInfo>> asMostRelevantSeriesAsset()
    {
        return new MostRelevantSeriesAssetMapper();
    }

    /**
     * A series card is never pre-ordered here, so this always emits a single success of false.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isPreOrdered()
    {
        return SCRATCHObservables.<SCRATCHStateData<Boolean>>just(SCRATCHStateData.createSuccess(Boolean.FALSE));
    }

    /**
     * The card's own asset id is the series id, so it is returned directly as a present optional.
     */
    @Override
    public SCRATCHObservable<SCRATCHOptional<UniversalAssetId>> universalSeriesAssetId()
    {
        return SCRATCHObservables.justOptional(universalAssetId);
    }

    /**
     * Builds a new chain on each call: the VOD and live infos are each filtered by the given
     * filter, converted to UniversalAssetInfo and reduced to their first entry, then the pair is
     * resolved by asBestUniversalAssetInfo.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> assetInfo(final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
    {
        // An empty filtered VOD list turns into an error state here, through
        // MostRelevantSeriesAssetMapper, rather than an empty success.
        final SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> vodAssets = vodSeriesInfo.compose(FilterByUniversalFilter.vodSeriesInfo(universalFilter)).compose(vodSeriesInfosTransformer.asUniversalAssetInfo()).map(asMostRelevantSeriesAsset());
        // Same reduction as the VOD side, using the live series transformer.
        final SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> liveAssets = liveSeriesInfo.compose(FilterByUniversalFilter.liveSeriesInfo(universalFilter)).compose(LiveSeriesInfosTransformer.asUniversalAssetInfo()).map(asMostRelevantSeriesAsset());

        // The pair combines only these two streams, so changes in the filter reach it through both
        // sides; duplicates are removed before sharing.
        return new SCRATCHObservableCombinePair<>(vodAssets, liveAssets).map(UniversalCardUseCaseMappers.asBestUniversalAssetInfo()).distinctUntilChanged().share();
    }

    /**
     * Applies the filter to the shared action list; each call builds and shares its own filtered
     * chain.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> filteredAssetActions(final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable)
    {
        final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> filteredAssetActions = assetActions.compose(FilterByUniversalFilter.assetActions(universalFilterObservable));
        return filteredAssetActions.share();
    }

    /**
     * Counts VOD series infos that pass the current filter's VOD series filter; the count is 0
     * while either input lacks data.
     */
    @Override
    public SCRATCHObservable<Integer> vodAssetsCountForCurrentFilter(final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> currentUniversalFilter)
    {
        return SCRATCHObservableCombineLatest.<SCRATCHStateData<?>>builder().append(vodSeriesInfo).append(currentUniversalFilter).buildEx().map(new VodSeriesCountForCurrentFilter(vodSeriesInfo, currentUniversalFilter)).share();
    }

    /**
     * Filters the shared actions, then counts purchasable VOD assets with the mapper shared with
     * UniversalSingleAssetCardUseCase.
     */
    @Override
    public SCRATCHObservable<Integer> numberOfPurchasableVodAssetsForCurrentFilter(final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> currentUniversalFilter)
    {
        final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> filteredAssetActions = assetActions.compose(FilterByUniversalFilter.assetActions(currentUniversalFilter));
        return filteredAssetActions.map(UniversalSingleAssetCardUseCase.AS_PURCHASABLE_VOD_ASSET_COUNT).share();
    }

    /**
     * Filters the shared schedules and maps them to live items; switchMap replaces the previous
     * item stream whenever the filtered schedules change.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<LiveItem2>>> liveItems(final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable)
    {
        final SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> filteredProgramSchedules = programSchedules.compose(FilterByUniversalFilter.universalProgramSchedule(universalFilterObservable));
        return filteredProgramSchedules.switchMap(universalProgramScheduleMappers.asLiveItem()).share();
    }

    /**
     * Lists distinct provider ids of the filtered VOD series infos; errors and pending pass
     * through because only success values are mapped.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<String>>> providers(final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
    {
        return vodSeriesInfo.compose(FilterByUniversalFilter.vodSeriesInfo(universalFilter)).map(SCRATCHMappers.mapSuccessWith(new AsVodSeriesInfosProviderList())).share();
    }

    /**
     * Resolves artwork for whichever asset info assetInfo selects under the given filter, so the
     * image follows the filter's language choice.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> artworkUrl(final int widthPixels,
                                                                  final int heightPixels,
                                                                  final ArtworkPreference ratioPreference,
                                                                  final ArtworkService.ContentMode contentMode,
                                                                  final ArtworkRatio optionalRatio,
                                                                  final List<ArtworkFilter> filters,
                                                                  final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter)
    {
        // Only a successful asset info is mapped to a URL through AsArtworkMapper, which forwards
        // every size, ratio, mode and filter argument to the artwork service.
        return assetInfo(universalFilter).compose(Transformers.<UniversalAssetInfo, String>stateDataWithSuccessMapper(new AsArtworkMapper(widthPixels, heightPixels, ratioPreference, optionalRatio, contentMode, filters, artworkService)));
    }

    /**
     * Returns the shared stream built in the constructor, not a new chain.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions()
    {
        return assetActions;
    }

    /**
     * Returns the shared, deduplicated filter stream built in the constructor.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> availableFilters()
    {
        return availableFilters;
    }

    public String getProviderId()
    {
        return providerId;
    }

    /**
     * Series cards built here are never flagged adult.
     */
    @Override
    public boolean isAdult()
    {
        return false;
    }

    /**
     * Marks this use case as the series variant of the universal card.
     */
    @Override
    public boolean isUniversalSeries()
    {
        return true;
    }

    // parse from a stateDataList of VodSeriesInfo to a list of each first episode of all providers
    // we need be returning a list of observables
    // final output will be from fistEpisodesObservable that are subscribable
    // since they will be combine using SCRATCHObservableCombineLatest
    private static class VodSeriesInfoToFirstEpisodesMapper implements SCRATCHFunction<SCRATCHStateData<List<VodSeriesInfo>>, SCRATCHStateData<List<SCRATCHObservable<SCRATCHStateData<VodAsset>>>>>
    {
        /**
         * Supplies the mapper that extracts the first season number from one series info.
         */
        private final VodSeriesInfosTransformer vodSeriesInfosTransformer;
        private final UniversalVodSeriesAssetsService universalVodSeriesAssetsService;
        /**
         * The universal series id, passed with each provider's series id when loading episodes.
         */
        private final UniversalAssetId universalSeriesAssetId;


        public VodSeriesInfoToFirstEpisodesMapper(VodSeriesInfosTransformer vodSeriesInfosTransformer,
                                                  UniversalVodSeriesAssetsService universalVodSeriesAssetsService,
                                                  UniversalAssetId universalSeriesAssetId)
        {

            this.vodSeriesInfosTransformer = vodSeriesInfosTransformer;
            this.universalVodSeriesAssetsService = universalVodSeriesAssetsService;
            this.universalSeriesAssetId = universalSeriesAssetId;
        }


        /**
         * Errors and pending are passed through unchanged; on success one observable per series
         * info is created, but none is subscribed here.
         */
        @Override
        public SCRATCHStateData<List<SCRATCHObservable<SCRATCHStateData<VodAsset>>>> apply(SCRATCHStateData<List<VodSeriesInfo>> stateData)
        {

            if (stateData.hasErrors())
            {
                return SCRATCHStateData.<List<SCRATCHObservable<SCRATCHStateData<VodAsset>>>>createWithErrors(stateData.getErrors(), null);
            }
            else if (stateData.isPending())
            {
                return SCRATCHStateData.<List<SCRATCHObservable<SCRATCHStateData<VodAsset>>>>createPending();
            }
            else
            {

                // Built in the same order as the series-info list; VodAssetObservableListMapper
                // keeps that order when it combines them.
                List<SCRATCHObservable<SCRATCHStateData<VodAsset>>> fistEpisodesObservable = new ArrayList<>();

                // An empty series-info list gives a success with an empty list of observables.
                for (VodSeriesInfo vodSeriesInfo : stateData.getNonNullData())
                {

                    // Per provider: take its first season number, load that season's episodes for
                    // its series id, then keep the lowest-numbered episode belonging to the same
                    // provider.
                    fistEpisodesObservable.add(
                            SCRATCHObservables.just(vodSeriesInfo)
                                    .map(vodSeriesInfosTransformer.asFirstSeasonNumberMapper())
                                    .switchMap(new SeasonToEpisodes(universalVodSeriesAssetsService, universalSeriesAssetId, vodSeriesInfo.getSeriesId()))
                                    .switchMap(new AsFirstEpisodeForProviderId(vodSeriesInfo.getProviderId()))
                    );

                }
                // A new list on each emission, so a downstream switchMap sees a fresh set and
                // resubscribes.
                return SCRATCHStateData.createSuccess(fistEpisodesObservable);
            }
        }
    }

    /**
     * Maps the latest series infos and filter to a plain count; error and pending states both give
     * 0.
     */
    private static class VodSeriesCountForCurrentFilter implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Integer>
    {

        private final SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> vodSeriesInfo;
        private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> currentUniversalFilter;


        private VodSeriesCountForCurrentFilter(SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> vodSeriesInfo, SCRATCHObservable<SCRATCHStateData<UniversalFilter>> currentUniversalFilter)
        {
            this.vodSeriesInfo = vodSeriesInfo;
            this.currentUniversalFilter = currentUniversalFilter;
        }


        /**
         * Reads both inputs back from the combined values by their observables, so the fields must
         * be the same instances appended to the combine.
         */
        @Override
        public Integer apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<List<VodSeriesInfo>> stateDataList = latestValues.from(vodSeriesInfo);
            // getData is used rather than getNonNullData, so a pending or failed filter gives null
            // here instead of throwing.
            UniversalFilter universalFilter = latestValues.from(currentUniversalFilter).getData();

            List<VodSeriesInfo> vodSeriesList = stateDataList.getData();

            // Starts at 0 so that a missing filter or list yields 0; for example, three series
            // infos with two passing the VOD filter give 2.
            int vodSeriesListCount = 0;

            if (universalFilter != null && vodSeriesList != null)
            {
                vodSeriesListCount = FilteredList.from(vodSeriesList, universalFilter.getVodSeriesInfoFilter()).size();
            }

            return vodSeriesListCount;
        }
    }

    /**
     * Turns the list of per-provider first-episode observables into one observable of the list of
     * first episodes.
     */
    private static class VodAssetObservableListMapper implements SCRATCHFunction<SCRATCHStateData<List<SCRATCHObservable<SCRATCHStateData<VodAsset>>>>, SCRATCHObservable<SCRATCHStateData<List<VodAsset>>>>
    {

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> apply(SCRATCHStateData<List<SCRATCHObservable<SCRATCHStateData<VodAsset>>>> stateData)
        {
            // Errors and pending are wrapped in single-value observables so the outer switchMap
            // still receives an observable.
            if (stateData.hasErrors())
            {
                return SCRATCHObservables.<SCRATCHStateData<List<VodAsset>>>just(SCRATCHStateData.<List<VodAsset>>createWithErrors(stateData.getErrors(), null));
            }
            else if (stateData.isPending())
            {
                return SCRATCHObservables.<SCRATCHStateData<List<VodAsset>>>just(SCRATCHStateData.<List<VodAsset>>createPending());
            }
            else
            {
                final List<SCRATCHObservable<SCRATCHStateData<VodAsset>>> observableEpisodesList = stateData.getNonNullData();
                // Every per-provider observable is appended in list order, so the combine waits
                // for each one to emit before producing values.
                SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder();
                for (SCRATCHObservable<SCRATCHStateData<VodAsset>> scratchStateDataSCRATCHObservable : observableEpisodesList)
                {
                    builder.append(scratchStateDataSCRATCHObservable);
                }
                // CombineMapper receives the same list so it can read each value back in the same
                // order.
                return builder.buildEx().map(new CombineMapper(observableEpisodesList));
            }

        }

        /**
         * Collects the latest state of every provider's first-episode observable and decides the
         * combined state.
         */
        private static class CombineMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<VodAsset>>>
        {
            private final List<SCRATCHObservable<SCRATCHStateData<VodAsset>>> observableList;


            public CombineMapper(List<SCRATCHObservable<SCRATCHStateData<VodAsset>>> observableList)
            {
                this.observableList = observableList;
            }

            /**
             * Pending wins if any provider is still loading; otherwise successes are kept and
             * failed providers are dropped, so with three providers where one errors the result is
             * a success with two episodes.
             */
            @Override
            public SCRATCHStateData<List<VodAsset>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
            {

                List<SCRATCHStateData<VodAsset>> stateDataList = new ArrayList<>();
                for (SCRATCHObservable<SCRATCHStateData<VodAsset>> scratchObservable : observableList)
                {
                    stateDataList.add(latestValues.from(scratchObservable));
                }
                // Waiting for all providers avoids emitting a partial list that would then grow as
                // more providers resolve.
                if (SCRATCHStateDataUtils.anyStateDataIsPending(stateDataList))
                {
                    return SCRATCHStateData.<List<VodAsset>>createPending();
                }
                else
                {
                    // If every provider failed, this still yields a success with an empty list
                    // rather than an error.
                    final List<VodAsset> assets = new ArrayList<>();
                    for (SCRATCHStateData<VodAsset> stateData : stateDataList)
                    {
                        // Only successful states are added, keeping provider order among the
                        // successes.
                        if (stateData.isSuccess())
                        {
                            assets.add(stateData.getNonNullData());
                        }
                    }
                    return SCRATCHStateData.createSuccess(assets);
                }
            }


        }
    }

    /**
     * Turns the latest program schedules into one observable of every asset action the factory
     * creates for them.
     */
    private static class ToLiveAssetActions implements SCRATCHFunction<SCRATCHStateData<List<UniversalProgramSchedule>>, SCRATCHObservable<SCRATCHStateData<List<AssetAction>>>>
    {
        private final AssetActionFactory assetActionFactory;

        public ToLiveAssetActions(AssetActionFactory assetActionFactory)
        {
            this.assetActionFactory = assetActionFactory;
        }

        /**
         * Errors and pending are wrapped in single-value observables; on success the factory's
         * per-schedule action observables are combined and flattened.
         */
        @Override
        public SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> apply(SCRATCHStateData<List<UniversalProgramSchedule>> stateData)
        {
            if (stateData.hasErrors())
            {
                return SCRATCHObservables.<SCRATCHStateData<List<AssetAction>>>just(SCRATCHStateData.<List<AssetAction>>createWithErrors(stateData.getErrors(), null));
            }
            else if (stateData.isPending())
            {
                return SCRATCHObservables.<SCRATCHStateData<List<AssetAction>>>just(SCRATCHStateData.<List<AssetAction>>createPending());
            }
            else
            {
                List<UniversalProgramSchedule> programSchedules = stateData.getNonNullData();

                // Each schedule can contribute several action observables, so all of them are
                // gathered before combining.
                List<SCRATCHObservable<List<AssetAction>>> allAssetActionObservables = new ArrayList<>();

                for (UniversalProgramSchedule universalProgramSchedule : programSchedules)
                {
                    // Observables are added schedule by schedule, which fixes the order of actions
                    // in the flattened result.
                    allAssetActionObservables.addAll(assetActionFactory.createAllAssetActionsForProgramSchedule(universalProgramSchedule));
                }

                // The combine emits once every appended action observable has a value.
                SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder();
                for (SCRATCHObservable<List<AssetAction>> scratchObservable : allAssetActionObservables)
                {
                    builder.append(scratchObservable);
                }

                // The flattened list is always a success, since these action observables carry
                // plain lists without a state.
                return builder.buildEx().map(new FlattenAssetActionListsMapper(allAssetActionObservables));
            }
        }


    }

    /**
     * Loads the episodes of one season for one provider's series under the universal series id.
     */
    private static class SeasonToEpisodes implements SCRATCHFunction<String, SCRATCHObservable<SCRATCHStateData<List<VodAsset>>>>
    {
        private final UniversalVodSeriesAssetsService universalVodSeriesAssetsService;
        private final UniversalAssetId universalSeriesAssetId;
        private final String seriesId;

        public SeasonToEpisodes(UniversalVodSeriesAssetsService universalVodSeriesAssetsService, UniversalAssetId universalSeriesAssetId, String seriesId)
        {
            this.universalVodSeriesAssetsService = universalVodSeriesAssetsService;
            this.universalSeriesAssetId = universalSeriesAssetId;
            this.seriesId = seriesId;
        }

        /**
         * Called by switchMap, so when the season number changes the previous episode request is
         * replaced by this one.
         */
        @Override
        public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> apply(final String seasonNumber)
        {
            return universalVodSeriesAssetsService.vodAssets(universalSeriesAssetId, seriesId, seasonNumber);
        }
    }

    /**
     * Reduces a list of asset infos to its first entry, with an empty list treated as an error.
     */
    private static class MostRelevantSeriesAssetMapper implements SCRATCHFunction<SCRATCHStateData<List<UniversalAssetInfo>>, SCRATCHStateData<UniversalAssetInfo>>
    {

        /**
         * Errors and pending are passed through with their original errors; only a success list is
         * inspected.
         */
        @Override
        public SCRATCHStateData<UniversalAssetInfo> apply(SCRATCHStateData<List<UniversalAssetInfo>> stateDataList)
        {
            if (stateDataList.hasErrors())
            {
                return SCRATCHStateData.<UniversalAssetInfo>createWithErrors(stateDataList.getErrors(), null);
            }
            else if (stateDataList.isPending())
            {
                return SCRATCHStateData.<UniversalAssetInfo>createPending();
            }
            else
            {
                final List<UniversalAssetInfo> assetInfos = stateDataList.getNonNullData();

                // An empty list has no asset to show, so it becomes an error with code 1 instead
                // of a success with null data.
                if (assetInfos.isEmpty())
                {
                    SCRATCHError cause = new SCRATCHError(1, "Empty UniversalAssetInfo list");
                    return SCRATCHStateData.<UniversalAssetInfo>createWithError(cause, null);
                }
                else
                {
                    // The list's order decides relevance; for infos [A, B] the result is A.
                    return SCRATCHStateData.createSuccess(SCRATCHCollectionUtils.first(assetInfos));
                }
            }
        }
    }

    /**
     * Concatenates the latest lists from several action observables into one success list.
     */
    private static class FlattenAssetActionListsMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<AssetAction>>>
    {
        private final List<SCRATCHObservable<List<AssetAction>>> allAssetActionObservables;


        private FlattenAssetActionListsMapper(List<SCRATCHObservable<List<AssetAction>>> allAssetActionObservables)
        {
            this.allAssetActionObservables = allAssetActionObservables;
        }

        /**
         * Always returns a success: the inputs carry no error or pending state of their own.
         */
        @Override
        public SCRATCHStateData<List<AssetAction>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            // Capacity is the number of observables, not of actions, so it is only a starting
            // size.
            List<AssetAction> assetActions = new ArrayList<>(allAssetActionObservables.size());

            for (SCRATCHObservable<List<AssetAction>> scratchObservable : allAssetActionObservables)
            {
                assetActions.addAll(latestValues.from(scratchObservable));
            }

            // Wrapped as unmodifiable so subscribers cannot alter a list shared through the
            // stream.
            return SCRATCHStateData.createSuccess(Collections.unmodifiableList(assetActions));
        }
    }

    /**
     * Merges first episodes and bookmarked episodes so that one failing source does not block the
     * other.
     */
    private static class CombineVodAssetListsMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<VodAsset>>>
    {

        private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> firstEpisodesObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> bookmarkedEpisodesObservable;


        public CombineVodAssetListsMapper(SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> firstEpisodesObservable, SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> bookmarkedEpisodesObservable)
        {
            this.firstEpisodesObservable = firstEpisodesObservable;
            this.bookmarkedEpisodesObservable = bookmarkedEpisodesObservable;
        }

        /**
         * Both values are read back by identity from the combine built in the constructor.
         */
        @Override
        public SCRATCHStateData<List<VodAsset>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            final SCRATCHStateData<List<VodAsset>> firstEpisodesStateData = latestValues.from(firstEpisodesObservable);
            final SCRATCHStateData<List<VodAsset>> bookmarkedEpisodesStateData = latestValues.from(bookmarkedEpisodesObservable);
            // Only when both sources fail does the result fail, with both sets of errors merged.
            if (SCRATCHStateDataUtils.allStateDataHaveErrors(firstEpisodesStateData, bookmarkedEpisodesStateData))
            {
                return SCRATCHStateData.<List<VodAsset>>createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(firstEpisodesStateData, bookmarkedEpisodesStateData), null);
            }
            else if (SCRATCHStateDataUtils.anyStateDataIsPending(firstEpisodesStateData, bookmarkedEpisodesStateData))
            {
                return SCRATCHStateData.<List<VodAsset>>createPending();
            } //at least one of them is a success
            else
            {
                // First episodes come before bookmarked ones; with first episodes [A, B] and
                // bookmarks [C] the result is [A, B, C], and if the bookmarks failed it is [A, B].
                List<VodAsset> allEpisodes = new ArrayList<>();
                if (firstEpisodesStateData.isSuccess())
                {
                    allEpisodes.addAll(firstEpisodesStateData.getNonNullData());
                }
                if (bookmarkedEpisodesStateData.isSuccess())
                {
                    allEpisodes.addAll(bookmarkedEpisodesStateData.getNonNullData());
                }
                return SCRATCHStateData.createSuccess(allEpisodes);
            }
        }
    }

    /**
     * Merges the live, VOD and external-subscription action lists, tolerating failure in some of
     * them.
     */
    private static class CombineVodAssetActionLists implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<AssetAction>>>
    {

        private final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> liveAssetActionsObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> vodAssetActionsObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> openInExternalSubscriptionsActionsObservable;

        public CombineVodAssetActionLists(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> liveAssetActionsObservable, SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> vodAssetActionsObservable, SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> openInExternalSubscriptionsActionsObservable)
        {
            this.liveAssetActionsObservable = liveAssetActionsObservable;
            this.vodAssetActionsObservable = vodAssetActionsObservable;
            this.openInExternalSubscriptionsActionsObservable = openInExternalSubscriptionsActionsObservable;
        }

        /**
         * Same rules as for episodes, over three sources: fail only if all three fail, wait if any
         * is pending, otherwise keep every success.
         */
        @Override
        public SCRATCHStateData<List<AssetAction>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            final SCRATCHStateData<List<AssetAction>> liveAssetActionsStateData = latestValues.from(liveAssetActionsObservable);
            final SCRATCHStateData<List<AssetAction>> vodAssetActionsStateData = latestValues.from(vodAssetActionsObservable);
            final SCRATCHStateData<List<AssetAction>> openInExternalSubscriptionStateData = latestValues.from(openInExternalSubscriptionsActionsObservable);

            // Fixed order live, VOD, external is used for both the state checks and the merge
            // below.
            final List<SCRATCHStateData<List<AssetAction>>> assetActionStateDataList = Arrays.asList(liveAssetActionsStateData, vodAssetActionsStateData, openInExternalSubscriptionStateData);

            // If, for example, only the live source fails, the result is still a success built
            // from the other two.
            if (SCRATCHStateDataUtils.allStateDataHaveErrors(assetActionStateDataList))
            {
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(assetActionStateDataList), null);
            }
            else if (SCRATCHStateDataUtils.anyStateDataIsPending(assetActionStateDataList))
            {
                return SCRATCHStateData.createPending();
            } //at least one of them is a success
            else
            {
                // Actions are appended live first, then VOD, then external subscription, which
                // sets the order users of the list receive.
                List<AssetAction> allAssetActions = new ArrayList<>();
                if (liveAssetActionsStateData.isSuccess())
                {
                    allAssetActions.addAll(liveAssetActionsStateData.getNonNullData());
                }
                if (vodAssetActionsStateData.isSuccess())
                {
                    allAssetActions.addAll(vodAssetActionsStateData.getNonNullData());
                }
                if (openInExternalSubscriptionStateData.isSuccess())
                {
                    allAssetActions.addAll(openInExternalSubscriptionStateData.getNonNullData());
                }
                // Unmodifiable because this list is shared with every subscriber of the action
                // stream.
                return SCRATCHStateData.createSuccess(Collections.unmodifiableList(allAssetActions));
            }
        }
    }

    /**
     * Collects each distinct provider id from a list of series infos.
     */
    private static class AsVodSeriesInfosProviderList implements SCRATCHFunction<List<VodSeriesInfo>, List<String>>
    {

        /**
         * For series infos from providers A, B and A the result holds A and B once each; order
         * follows the HashSet, not the input.
         */
        @Override
        public List<String> apply(final List<VodSeriesInfo> vodSeriesInfos)
        {
            final Set<String> providerIds = new HashSet<>();
            for (VodSeriesInfo seriesInfo : vodSeriesInfos)
            {
                providerIds.add(seriesInfo.getProviderId());
            }

            // The set is copied into a list because the public API exposes provider ids as a list.
            return TiCollectionsUtils.copyOfList(providerIds);
        }
    }

    /**
     * Builds the external-subscription actions, pairing each series info with a first episode for
     * its provider.
     */
    private static class AsOpenInExternalSubscriptionAssetAction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<SCRATCHStateData<List<AssetAction>>>>
    {
        private final AssetActionFactory assetActionFactory;
        private final SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> vodSeriesInfoObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> providerFirstEpisodeListObservable;

        public AsOpenInExternalSubscriptionAssetAction(AssetActionFactory assetActionFactory, SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> vodSeriesInfoObservable, SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> providerFirstEpisodeListObservable)
        {

            this.assetActionFactory = assetActionFactory;
            this.vodSeriesInfoObservable = vodSeriesInfoObservable;
            this.providerFirstEpisodeListObservable = providerFirstEpisodeListObservable;
        }

        /**
         * Unlike the merging mappers, any error in either input makes the whole result an error.
         */
        @Override
        public SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {

            final SCRATCHStateData<List<VodSeriesInfo>> vodSeriesInfosStateData = latestValues.from(vodSeriesInfoObservable);
            final SCRATCHStateData<List<VodAsset>> firstEpisodeListStateData = latestValues.from(providerFirstEpisodeListObservable);

            // Errors from both inputs are merged so none is lost.
            if (SCRATCHStateDataUtils.anyStateDataHasErrors(vodSeriesInfosStateData, firstEpisodeListStateData))
            {
                return SCRATCHObservables.<SCRATCHStateData<List<AssetAction>>>just(SCRATCHStateData.<List<AssetAction>>createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(vodSeriesInfosStateData, firstEpisodeListStateData), null));
            }
            else if (SCRATCHStateDataUtils.anyStateDataIsPending(vodSeriesInfosStateData, firstEpisodeListStateData))
            {
                return SCRATCHObservables.<SCRATCHStateData<List<AssetAction>>>just(SCRATCHStateData.<List<AssetAction>>createPending());
            }
            else
            {
                List<SCRATCHObservable<List<AssetAction>>> allAssetActionObservables = new ArrayList<>();

                final List<VodSeriesInfo> vodSeriesInfos = vodSeriesInfosStateData.getNonNullData();
                final List<VodAsset> firstEpisodeList = firstEpisodeListStateData.getNonNullData();

                // Without any first episode there is nothing to pair with a series info, so an
                // empty success is returned before the loop.
                if (firstEpisodeList.isEmpty())
                {
                    return SCRATCHObservables.<SCRATCHStateData<List<AssetAction>>>just(SCRATCHStateData.createSuccess(Collections.<AssetAction>emptyList()));
                }

                // One set of action observables per series info, using that info's external app
                // ids.
                for (VodSeriesInfo vodSeriesInfo : vodSeriesInfos)
                {
                    //if we find one providerId matching, use it
                    VodAsset firstEpisode = getFirstEpisodeVodAssetForProviderId(vodSeriesInfo.getProviderId(), firstEpisodeList);
                    allAssetActionObservables.addAll(assetActionFactory.createOpenInExternalSubscriptionAssetAction(firstEpisode, vodSeriesInfo.getExternalAppIds()));
                }

                SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder();
                for (SCRATCHObservable<List<AssetAction>> scratchObservable : allAssetActionObservables)
                {
                    builder.append(scratchObservable);
                }

                return builder.buildEx().map(new FlattenAssetActionListsMapper(allAssetActionObservables));
            }
        }

        /**
         * Looks up the episode whose provider id matches, falling back to the list's first
         * element; the caller guarantees the list is not empty.
         */
        private VodAsset getFirstEpisodeVodAssetForProviderId(final String providerId, List<VodAsset> firstEpisodeVodAssetList)
        {
            // First match wins: with episodes from providers B, A and A and provider A requested,
            // the second episode is returned.
            for (VodAsset vodAsset : firstEpisodeVodAssetList)
            {
                if (vodAsset.getProviderId().equals(providerId))
                {
                    return vodAsset;
                }
            }
            //if not found just extract the first one
            return firstEpisodeVodAssetList.get(0);
        }
    }

    /**
     * From one season's episodes, keeps the one with the lowest episode number among those of the
     * given provider.
     */
    private static class AsFirstEpisodeForProviderId implements SCRATCHFunction<SCRATCHStateData<List<VodAsset>>, SCRATCHObservable<SCRATCHStateData<VodAsset>>>
    {
        private final String providerId;

        public AsFirstEpisodeForProviderId(String providerId)
        {
            this.providerId = providerId;
        }


        /**
         * Errors and pending pass through as single-value observables; a success is scanned for
         * the lowest episode number.
         */
        @Override
        public SCRATCHObservable<SCRATCHStateData<VodAsset>> apply(SCRATCHStateData<List<VodAsset>> stateData)
        {
            if (stateData.hasErrors())
            {
                return SCRATCHObservables.<SCRATCHStateData<VodAsset>>just(SCRATCHStateData.<VodAsset>createWithErrors(stateData.getErrors(), null));
            }
            else if (stateData.isPending())
            {
                return SCRATCHObservables.<SCRATCHStateData<VodAsset>>just(SCRATCHStateData.<VodAsset>createPending());
            }
            else
            {
                VodAsset result = null;
                // Starting at Integer.MAX_VALUE makes the first matching episode always replace
                // it.
                int minEpisodeNumber = Integer.MAX_VALUE;
                List<VodAsset> vodSeriesInfoList = stateData.getNonNullData();
                for (VodAsset vodAsset : vodSeriesInfoList)
                {
                    // Episodes of other providers in the same season list are ignored.
                    if (providerId.equals(vodAsset.getProviderId()))
                    {
                        // Strict less-than keeps the earliest of tied episodes; for matching
                        // episodes numbered 3, 1, 1 the first one numbered 1 is chosen.
                        if (vodAsset.getEpisodeNumber() < minEpisodeNumber)
                        {
                            minEpisodeNumber = vodAsset.getEpisodeNumber();
                            result = vodAsset;
                        }
                    }
                }

                // No episode for this provider is reported as an error with code 0, which then
                // drops this provider from the combined first-episode list.
                if (result == null)
                {
                    SCRATCHError cause = new SCRATCHError(0, "Empty episodes list for this providerId");
                    return SCRATCHObservables.<SCRATCHStateData<VodAsset>>just(SCRATCHStateData.<VodAsset>createWithError(cause, null));
                }
                return SCRATCHObservables.<SCRATCHStateData<VodAsset>>just(SCRATCHStateData.createSuccess(result));
            }
        }


    }

    /**
     * Builds one language filter per language found in the VOD and live series infos.
     */
    private static class AsAvailableFilters implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<UniversalFilter>>>
    {

        private final SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> vodSeriesInfosObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<LiveSeriesInfo>>> liveSeriesInfosObservable;

        public AsAvailableFilters(SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> vodSeriesInfosObservable, SCRATCHObservable<SCRATCHStateData<List<LiveSeriesInfo>>> liveSeriesInfosObservable)
        {
            this.vodSeriesInfosObservable = vodSeriesInfosObservable;
            this.liveSeriesInfosObservable = liveSeriesInfosObservable;
        }

        /**
         * Pending in either source keeps the filters pending, so a list missing one side's
         * languages is never emitted.
         */
        @Override
        public SCRATCHStateData<List<UniversalFilter>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<List<VodSeriesInfo>> vodSeriesInfosStateData = latestValues.from(vodSeriesInfosObservable);
            SCRATCHStateData<List<LiveSeriesInfo>> liveSeriesInfosStateData = latestValues.from(liveSeriesInfosObservable);

            // This check comes before the error check, so one pending and one failed source give
            // pending.
            if (vodSeriesInfosStateData.isPending() || liveSeriesInfosStateData.isPending())
            {
                return SCRATCHStateData.createPending();
            }

            // Fails only when both sources fail; with one failure the other source's languages are
            // still offered.
            if (vodSeriesInfosStateData.hasErrors() && liveSeriesInfosStateData.hasErrors())
            {
                return SCRATCHStateData.<List<UniversalFilter>>createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(vodSeriesInfosStateData, liveSeriesInfosStateData), null);
            }

            // Keyed by language so each language yields one filter.
            Map<String, UniversalFilterImpl> languageToFilter = new HashMap<>();

            // VOD infos are added first; a later VOD info with the same language replaces the
            // earlier one.
            if (vodSeriesInfosStateData.isSuccess())
            {
                List<VodSeriesInfo> vodSeriesInfos = vodSeriesInfosStateData.getNonNullData();
                for (VodSeriesInfo vodSeriesInfo : vodSeriesInfos)
                {
                    languageToFilter.put(vodSeriesInfo.getLanguage(), new UniversalFilterImpl(UniversalAssetId.NO_UNIVERSAL_ID, vodSeriesInfo.getLanguage(), vodSeriesInfo.getTitle()));
                }
            }

            // Live infos only fill in languages the VOD side lacks, so the VOD title wins for
            // shared languages.
            if (liveSeriesInfosStateData.isSuccess())
            {
                List<LiveSeriesInfo> liveSeriesInfos = liveSeriesInfosStateData.getNonNullData();
                for (LiveSeriesInfo liveSeriesInfo : liveSeriesInfos)
                {
                    String language = liveSeriesInfo.getLanguage();
                    // For VOD languages en and fr and live languages fr and es, the result has en
                    // and fr from VOD plus es from live.
                    if (languageToFilter.get(language) == null)
                    {
                        languageToFilter.put(language, new UniversalFilterImpl(UniversalAssetId.NO_UNIVERSAL_ID, language, liveSeriesInfo.getTitle()));
                    }
                }
            }

            // Order follows the HashMap's values, not the input order; the list is unmodifiable
            // because it is shared.
            List<UniversalFilter> availableFilters = Collections.unmodifiableList(new ArrayList<UniversalFilter>(languageToFilter.values()));

            return SCRATCHStateData.createSuccess(availableFilters);
        }
    }

    /**
     * Turns a list of VOD assets into one observable of all actions the factory creates for them.
     */
    protected static class AsAssetAction implements SCRATCHFunction<SCRATCHStateData<List<VodAsset>>, SCRATCHObservable<SCRATCHStateData<List<AssetAction>>>>
    {
        private final AssetActionFactory assetActionFactory;

        public AsAssetAction(AssetActionFactory assetActionFactory)
        {
            this.assetActionFactory = assetActionFactory;
        }

        /**
         * Errors and pending become single-value observables; on success every asset's action
         * observables are combined and flattened.
         */
        @Override
        public SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> apply(SCRATCHStateData<List<VodAsset>> vodAssetListStateData)
        {
            if (vodAssetListStateData.hasErrors())
            {
                return SCRATCHObservables.<SCRATCHStateData<List<AssetAction>>>just(SCRATCHStateData.<List<AssetAction>>createWithErrors(vodAssetListStateData.getErrors(), null));
            }
            else if (vodAssetListStateData.isPending())
            {
                return SCRATCHObservables.<SCRATCHStateData<List<AssetAction>>>just(SCRATCHStateData.<List<AssetAction>>createPending());
            }
            else
            {
                List<VodAsset> vodAssetList = vodAssetListStateData.getNonNullData();

                List<SCRATCHObservable<List<AssetAction>>> allAssetActionObservables = new ArrayList<>();

                // Actions are gathered asset by asset, so for assets A and B the order is A's VOD
                // actions, A's provider actions, then B's.
                for (VodAsset vodAsset : vodAssetList)
                {
                    allAssetActionObservables.addAll(assetActionFactory.createAllAssetActionsForVodAsset(vodAsset));
                    // Each asset adds both its own actions and the actions across all providers.
                    allAssetActionObservables.addAll(assetActionFactory.createAllProvidersAssetActions(vodAsset));
                }

                SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder();
                for (SCRATCHObservable<List<AssetAction>> scratchObservable : allAssetActionObservables)
                {
                    builder.append(scratchObservable);
                }

                return builder.buildEx().map(new FlattenAssetActionListsMapper(allAssetActionObservables));
            }
        }
    }

    /**
     * Holds the artwork request settings and resolves a URL for one asset info.
     */
    private static class AsArtworkMapper implements SCRATCHFunction<UniversalAssetInfo, String>
    {
        private final int widthPixels;
        private final int heightPixels;
        private final ArtworkPreference artworkPreference;
        private final ArtworkRatio artworkRatio;
        private final ArtworkService.ContentMode contentMode;
        private final List<ArtworkFilter> filters;
        private final ArtworkService artworkService;

        public AsArtworkMapper(int widthPixels,
                               int heightPixels,
                               ArtworkPreference artworkPreference,
                               ArtworkRatio artworkRatio,
                               ArtworkService.ContentMode contentMode,
                               List<ArtworkFilter> filters,
                               ArtworkService artworkService)
        {

            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
            this.artworkPreference = artworkPreference;
            this.artworkRatio = artworkRatio;
            this.contentMode = contentMode;
            this.filters = filters;
            this.artworkService = artworkService;
        }

        /**
         * Passes the asset info's artworks and the stored settings to the artwork service; the
         * ratio and content mode are reordered here to match the service's parameter order.
         */
        @Override
        public String apply(UniversalAssetInfo universalAssetInfo)
        {
            return artworkService.getArtworkUrl(universalAssetInfo.getArtworks(), artworkPreference, contentMode, artworkRatio, widthPixels, heightPixels, filters);
        }
    }
}
