/*
 * Builds the reactive streams behind a card for one universal asset, merging its catalogue VOD
 * assets, its downloaded copies and its program schedules. The constructor wires the shared
 * pipelines once: a merged VOD asset stream, a combined and debounced list of live, VOD and
 * external-subscription actions, and the filters the user can pick from. Each filter-dependent
 * query composes one of these pipelines with the caller's filter observable, and each call builds
 * a new chain. Most pipelines carry SCRATCHStateData, so pending and error states travel alongside
 * successful lists. Plain Integer outputs turn pending or error into zero.
 */
package ca.evtara.fiberemote.core.universal.usecases;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionFactory;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTvodAssetAction;
import ca.evtara.fiberemote.core.card.universal.LiveItem2;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionStatus;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfo;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedule;
import ca.evtara.fiberemote.core.universal.impl.UniversalFilterImpl;
import ca.evtara.fiberemote.core.universal.mappers.UniversalProgramScheduleMappers;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.transformers.FilterByUniversalFilter;
import ca.evtara.fiberemote.core.universal.transformers.VodAssetsTransformer;
import ca.evtara.fiberemote.core.universal.usecases.impl.UniversalCardUseCaseImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UniversalSingleAssetCardUseCase extends UniversalCardUseCaseImpl
{
    /**
     * Debounce window for the combined action list. When the live, VOD and external sources update
     * in the same burst, subscribers get one list after the burst instead of one per source.
     */
    public static final SCRATCHDuration ASSET_ACTION_DEBOUNCE_DURATION = SCRATCHDuration.ofMillis(1);

    /**
     * Stateless mapper shared by every instance; turns a filtered VOD asset state into a plain
     * count.
     */
    public static final AsCountMapper AS_COUNT_MAPPER = new AsCountMapper();

    /**
     * Stateless mapper shared by every instance; turns a VOD asset list into distinct provider
     * ids.
     */
    public static final ToProviderList TO_PROVIDER_LIST = new ToProviderList();

    /**
     * Stateless mapper shared by every instance; counts executable, purchasable TVOD play actions
     * in an action state.
     */
    public static final AsPurchasableVodAssetCount AS_PURCHASABLE_VOD_ASSET_COUNT = new AsPurchasableVodAssetCount();
    

    private final TransactionService transactionService;
    private final VodAssetsTransformer vodAssetsTransformer;
    private final UniversalProgramScheduleMappers universalProgramScheduleMappers;
    /**
     * Device UHD permissions per product type; they set the highest resolution reported by
     * assetInfo.
     */
    private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForSvod;
    private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvod;
    /**
     * Schedules for this asset with duplicate emissions dropped and one upstream subscription
     * shared by live actions, available filters and the filter-based queries.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> programSchedules;

    /**
     * Read once in the constructor, so isAdult() returns that captured value.
     */
    private final boolean isAdult;
    /**
     * Catalogue VOD assets merged with downloaded copies, where a download replaces the catalogue
     * asset with the same asset id.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> combinedVodAssets;
    /**
     * Live, VOD and external-subscription actions in that order, debounced and shared so that
     * assetActions() and the filter-based queries observe the same list.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions;
    /**
     * Filters built from VOD id and language pairs plus schedule-only languages, shared and
     * emitted only when changed.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> availableFilters;
    /**
     * Series root id of the first catalogue VOD asset; it is empty while loading, on error, or
     * when there is none.
     */
    private final SCRATCHObservable<SCRATCHOptional<UniversalAssetId>> universalSeriesAssetId;

    public UniversalSingleAssetCardUseCase(UniversalAssetId universalAssetId,
                                           UniversalVodAssetsUseCase universalVodAssetsUseCase,
                                           ArtworkService artworkService,
                                           TransactionService transactionService,
                                           VodAssetsTransformer vodAssetsTransformer,
                                           AssetActionFactory assetActionFactory,
                                           DownloadAssetService downloadAssetService,
                                           UniversalProgramSchedulesUseCase universalProgramSchedulesUseCase,
                                           UniversalProgramScheduleMappers universalProgramScheduleMappers,
                                           SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForSvod,
                                           SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvod)
    {
        super(universalAssetId, artworkService);
        this.transactionService = transactionService;
        this.vodAssetsTransformer = vodAssetsTransformer;
        this.universalProgramScheduleMappers = universalProgramScheduleMappers;
        this.isUhdAllowedOnDeviceForSvod = isUhdAllowedOnDeviceForSvod;
        this.isUhdAllowedOnDeviceForTvod = isUhdAllowedOnDeviceForTvod;
        // distinctUntilChanged keeps identical schedule lists from re-triggering the switchMap and
        // filter rebuilds downstream, and share lets those consumers use one upstream
        // subscription.
        this.programSchedules = universalProgramSchedulesUseCase.getProgramSchedules(universalAssetId)
                .distinctUntilChanged()
                .share();
        this.isAdult = universalVodAssetsUseCase.isAdult();

        // Kept in locals because the combiner looks values up in LatestValues by the same
        // observable instances that were appended to the builder.
        final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> combinedVodAssetsObservable = universalVodAssetsUseCase.vodAssets(universalAssetId);
        final SCRATCHObservable<SCRATCHStateData<List<Downloadable<VodAsset>>>> downloadedVodAssetsObservable = downloadAssetService.downloadableAssets(universalAssetId);
        // CombineLatest waits for both sources, then re-runs the combiner whenever either one
        // emits.
        this.combinedVodAssets = SCRATCHObservableCombineLatest.builder()
                .append(combinedVodAssetsObservable)
                .append(downloadedVodAssetsObservable)
                .buildEx()
                .map(new UniversalAndDownloadableVodAssetCombiner(combinedVodAssetsObservable, downloadedVodAssetsObservable));

        // A successful schedule list is first narrowed by the live-now-or-first mapper, then
        // switchMap swaps to the action observables of the newest list, dropping subscriptions
        // made for the previous one.
        SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> liveAssetActions = programSchedules.map(SCRATCHMappers.mapSuccessWith(universalProgramScheduleMappers.asFilteredLiveNowOrFirstUniversalProgramSchedule())).switchMap(new ToLiveAssetActions(assetActionFactory));
        // switchMap rebuilds the per-asset action observables whenever the merged asset list
        // changes.
        SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> vodAssetActions = combinedVodAssets.switchMap(new AsAssetAction(assetActionFactory));
        // Fed by the same merged asset stream as the VOD actions, but produces only the
        // open-in-external-subscription actions.
        SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> openInExternalSubscriptionAssetActions = combinedVodAssets.switchMap(new AsOpenInExternalSubscriptionAssetAction(assetActionFactory));
        // The three action sources are combined so that one failing source does not hide the
        // others. The list fails only when all three fail and is pending while any one is pending.
        this.assetActions = SCRATCHObservableCombineLatest.builder()
                .append(liveAssetActions)
                .append(vodAssetActions)
                .append(openInExternalSubscriptionAssetActions)
                .buildEx()
                .map(new CombineVodAssetActionLists(liveAssetActions, vodAssetActions, openInExternalSubscriptionAssetActions))
                .debounce(ASSET_ACTION_DEBOUNCE_DURATION)
                .share();

        // Filters need both schedules and assets. The mapper tolerates one failed side, so a card
        // with only schedules or only VOD still offers filters.
        this.availableFilters = SCRATCHObservableCombineLatest.builder()
                .append(programSchedules)
                .append(combinedVodAssets)
                .buildEx()
                .map(new AsAvailableFilters(programSchedules, combinedVodAssets))
                .distinctUntilChanged()
                .share();

        // Built from the raw catalogue stream, not the merged one, so downloaded assets never
        // decide the series id. Loading and error states collapse into an empty optional.
        this.universalSeriesAssetId = combinedVodAssetsObservable
                .map(SCRATCHMappers.mapSuccessWith(new AsUniversalSeriesAssetId()))
                .map(SCRATCHMappers.<SCRATCHOptional<UniversalAssetId>>successValueOrDefault(SCRATCHOptional.<UniversalAssetId>empty()));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isPreOrdered()
    {
        // Maps the transaction status for this asset to whether it equals PRE_ORDERED. Any other
        // status gives false.
        return transactionService.transactionStatus(universalAssetId).map(SCRATCHMappers.mapSuccessWith(SCRATCHMappers.isEqualTo(TransactionStatus.PRE_ORDERED)));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> assetInfo(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable)
    {
        // Shared because two downstream pipelines, the review pick and the resolution pick, read
        // the same filtered list.
        SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> filteredVodAssets = combinedVodAssets.compose(FilterByUniversalFilter.<List<VodAsset>>vodAssets(universalFilterObservable)).distinctUntilChanged().share();

        // Picks the asset that provides the descriptive info: the first one with a review summary,
        // otherwise the first one.
        final SCRATCHObservable<SCRATCHStateData<VodAsset>> firstVodAssetWithReviews = filteredVodAssets.map(new AsFirstVodAssetWithReviews());
        // The best resolution depends on the filtered assets and on both UHD permissions, so a
        // change to any of the three recomputes it.
        final SCRATCHObservable<SCRATCHStateData<Resolution>> firstVodAssetWith4K = SCRATCHObservableCombineLatest.builder()
                .append(filteredVodAssets)
                .append(isUhdAllowedOnDeviceForSvod)
                .append(isUhdAllowedOnDeviceForTvod)
                .buildEx()
                .map(new AsFirstVodAssetWith4K(filteredVodAssets, isUhdAllowedOnDeviceForSvod, isUhdAllowedOnDeviceForTvod));

        // Combines the chosen asset with the resolution and converts both into one
        // UniversalAssetInfo through the transformer.
        final SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> vodAssetAssetInfo = SCRATCHObservableCombineLatest.builder()
                .append(firstVodAssetWithReviews)
                .append(firstVodAssetWith4K)
                .buildEx()
                .compose(vodAssetsTransformer.asUniversalAssetInfo(firstVodAssetWithReviews, firstVodAssetWith4K))
                .distinctUntilChanged()
                .share();

        // The schedule side applies the same filter, keeps the first schedule, and maps it to info
        // so it can compete with the VOD side.
        final SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> programScheduleAssetInfo = programSchedules.compose(FilterByUniversalFilter.<List<UniversalProgramSchedule>>universalProgramSchedule(universalFilterObservable))
                .map(new MostRelevantUniversalProgramScheduleMapper())
                .compose(universalProgramScheduleMappers.asUniversalAssetInfo());

        // Pairs the VOD-based and schedule-based info and lets asBestUniversalAssetInfo pick the
        // result, dropping repeated values.
        return new SCRATCHObservableCombinePair<>(vodAssetAssetInfo, programScheduleAssetInfo).map(UniversalCardUseCaseMappers.asBestUniversalAssetInfo()).distinctUntilChanged();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> filteredAssetActions(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable)
    {
        // Filters the shared action list, so every caller sees the same debounced actions narrowed
        // by its own filter.
        return assetActions.compose(FilterByUniversalFilter.<List<AssetAction>>assetActions(universalFilterObservable)).share();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<String>>> providers(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable)
    {
        // Provider ids are derived only from a successful filtered list. Each call creates its own
        // chain.
        return combinedVodAssets.compose(FilterByUniversalFilter.<List<VodAsset>>vodAssets(universalFilterObservable)).map(SCRATCHMappers.mapSuccessWith(TO_PROVIDER_LIST)).share();
    }
    
    @Override
    public SCRATCHObservable<Integer> vodAssetsCountForCurrentFilter(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable)
    {
        // Emits a plain Integer, with zero for a pending or failed filtered list.
        return combinedVodAssets.compose(FilterByUniversalFilter.<List<VodAsset>>vodAssets(universalFilterObservable)).map(AS_COUNT_MAPPER).share();
    }
    
    @Override
    public SCRATCHObservable<Integer> numberOfPurchasableVodAssetsForCurrentFilter(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable)
    {
        // Counts from the filtered shared actions, so the number matches what filteredAssetActions
        // would show for the same filter.
        return assetActions.compose(FilterByUniversalFilter.<List<AssetAction>>assetActions(universalFilterObservable)).map(AS_PURCHASABLE_VOD_ASSET_COUNT).share();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<LiveItem2>>> liveItems(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> filterObservable)
    {
        // switchMap drops the live items built for a previous schedule list whenever the filtered
        // list changes.
        return programSchedules
                .compose(FilterByUniversalFilter.<List<UniversalProgramSchedule>>universalProgramSchedule(filterObservable))
                .switchMap(universalProgramScheduleMappers.asLiveItem()).share();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> artworkUrl(int widthPixels,
                                                                  int heightPixels,
                                                                  ArtworkPreference artworkPreference,
                                                                  ArtworkService.ContentMode contentMode, ArtworkRatio artworkRatio,
                                                                  List<ArtworkFilter> filters,
                                                                  SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable)
    {
        // Builds a new assetInfo chain for this filter and maps only successful info to an artwork
        // URL. Pending and error states pass through the state-data transformer.
        return assetInfo(universalFilterObservable).compose(Transformers.stateDataWithSuccessMapper(new AsArtworkMapper(widthPixels, heightPixels, artworkPreference, artworkRatio, contentMode, filters, artworkService)));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions()
    {
        return assetActions;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> availableFilters()
    {
        return availableFilters;
    }

    @Override
    public boolean isAdult()
    {
        return isAdult;
    }

    @Override
    public boolean isUniversalSeries()
    {
        // A single-asset card never reports itself as a series.
        return false;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<UniversalAssetId>> universalSeriesAssetId()
    {
        return universalSeriesAssetId;
    }

    /**
     * Gives callers a plain number with no state. For example, a failed list gives 0, the same as
     * an empty list.
     */
    private static class AsCountMapper implements SCRATCHFunction<SCRATCHStateData<List<VodAsset>>, Integer>
    {
        @Override
        public Integer apply(final SCRATCHStateData<List<VodAsset>> value)
        {
            if (value.isPending() || value.hasErrors())
            {
                return 0;
            }
            else
            {
                return value.getNonNullData().size();
            }
        }
    }

    /**
     * Reads both inputs from LatestValues by observable identity, so the stored observables must
     * be the instances that were appended to the combine builder.
     */
    private static class AsAvailableFilters implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<UniversalFilter>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> programSchedulesObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> combinedVodAssetsObservable;

        public AsAvailableFilters(SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> programSchedulesObservable,
                SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> combinedVodAssetsObservable)
        {
            this.programSchedulesObservable = programSchedulesObservable;
            this.combinedVodAssetsObservable = combinedVodAssetsObservable;
        }

        @Override
        public SCRATCHStateData<List<UniversalFilter>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<List<UniversalProgramSchedule>> programSchedulesStateData = latestValues.from(programSchedulesObservable);
            SCRATCHStateData<List<VodAsset>> vodAssetsStateData = latestValues.from(combinedVodAssetsObservable);

            // Pending on either side wins over errors, so filters are not published from
            // half-loaded data.
            if (programSchedulesStateData.isPending() || vodAssetsStateData.isPending())
            {
                return SCRATCHStateData.createPending();
            }

            // When only one side fails, the other side alone supplies the filters below.
            if (programSchedulesStateData.hasErrors() && vodAssetsStateData.hasErrors())
            {
                // return failure only if both program schedules and VOD assets produce errors
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(programSchedulesStateData, vodAssetsStateData), null);
            }

            // map key: String universalId + String language
            Map<String, UniversalFilter> universalFilters = new LinkedHashMap<String, UniversalFilter>();
            // The key is the asset id's string form concatenated with the language. A later asset
            // with the same pair replaces the earlier filter's value, but LinkedHashMap keeps the
            // first insertion position. For example, assets (A,en), (A,fr), (A,en) give two
            // filters, en then fr, and the en filter carries the third asset's episode title.
            if (vodAssetsStateData.isSuccess())
            {
                for (VodAsset vodAsset : vodAssetsStateData.getNonNullData())
                {
                    UniversalAssetId universalId = vodAsset.getProgramId();
                    // Assets without a program id share the NO_UNIVERSAL_ID key, so they collapse
                    // to one filter per language.
                    UniversalAssetId key = universalId == null ? UniversalAssetId.NO_UNIVERSAL_ID : universalId;
                    String language = vodAsset.getLanguage();
                    universalFilters.put(key + language, new UniversalFilterImpl(key, language, vodAsset.getEpisodeTitle()));
                }
            }

            // A set, so a language that appears on many schedules is considered once. Its
            // iteration order is not defined, so the order of the language-only filters appended
            // later can vary.
            Set<String> availableLanguageFilters = new HashSet<String>();
            if (programSchedulesStateData.isSuccess())
            {
                for (UniversalProgramSchedule programSchedule : programSchedulesStateData.getNonNullData())
                {
                    availableLanguageFilters.add(programSchedule.getLanguage());
                }
            }

            // A schedule language gets its own filter only when no filter already in the map has
            // that language. For example, VOD filters for en plus schedules in en and fr add a
            // single fr filter.
            for (String availableLanguage : availableLanguageFilters)
            {
                if (shouldCreateUniqueLanguageFilter(universalFilters, availableLanguage))
                {
                    // The key is the bare language, so it cannot collide with an id plus language
                    // key for the same language.
                    universalFilters.put(availableLanguage, new UniversalFilterImpl(availableLanguage, ""));
                }
            }

            return SCRATCHStateData.createSuccess(Collections.unmodifiableList(new ArrayList<UniversalFilter>(universalFilters.values())));
        }

        /**
         * Linear scan over the filters built so far, including language-only filters added earlier
         * in the same loop.
         */
        private static boolean shouldCreateUniqueLanguageFilter(Map<String, UniversalFilter> universalFilters, String language)
        {
            for (UniversalFilter universalFilter : universalFilters.values())
            {
                if (language.equals(universalFilter.getLanguage()))
                {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Builds, for each merged asset, the factory's open-in-external-subscription action
     * observables from the asset's external app ids, then flattens their latest lists.
     */
    private static class AsOpenInExternalSubscriptionAssetAction implements SCRATCHFunction<SCRATCHStateData<List<VodAsset>>, SCRATCHObservable<SCRATCHStateData<List<AssetAction>>>>
    {
        private final AssetActionFactory assetActionFactory;

        public AsOpenInExternalSubscriptionAssetAction(AssetActionFactory assetActionFactory)
        {
            this.assetActionFactory = assetActionFactory;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> apply(SCRATCHStateData<List<VodAsset>> listSCRATCHStateData)
        {
            // Pending and error states are cloned into the action type, so downstream code sees
            // the same state without any actions.
            if (!listSCRATCHStateData.isSuccess())
            {
                return SCRATCHObservables.just(SCRATCHStateDataUtils.<List<AssetAction>>clonePendingOrErrorState(listSCRATCHStateData));
            }

            // create a list of asset actions to observe / combine
            List<SCRATCHObservable<List<AssetAction>>> allAssetActionListObservables = new ArrayList<SCRATCHObservable<List<AssetAction>>>();
            for (VodAsset vodAsset : listSCRATCHStateData.getNonNullData())
            {
                // The factory can return several observables per asset, and all of them are
                // appended in asset order.
                allAssetActionListObservables.addAll(assetActionFactory.createOpenInExternalSubscriptionAssetAction(vodAsset, vodAsset.getExternalAppIds()));
            }

            // combine the latest asset action lists into a single SCRATCHStateData
            SCRATCHObservableCombineLatest.Builder latestBuilder = SCRATCHObservableCombineLatest.builder();
            for (SCRATCHObservable<List<AssetAction>> observable : allAssetActionListObservables)
            {
                latestBuilder.append(observable);
            }

            // The flattened list follows the order of the observables collected above, so actions
            // stay grouped by asset.
            return latestBuilder.buildEx().map(new FlattenAssetActionListsMapper(allAssetActionListObservables));
        }
    }

    /**
     * Same build-and-flatten pattern as the external-subscription mapper, but asks the factory for
     * every action of each asset.
     */
    private static class AsAssetAction implements SCRATCHFunction<SCRATCHStateData<List<VodAsset>>, SCRATCHObservable<SCRATCHStateData<List<AssetAction>>>>
    {
        private final AssetActionFactory assetActionFactory;

        private AsAssetAction(AssetActionFactory assetActionFactory)
        {
            this.assetActionFactory = assetActionFactory;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> apply(SCRATCHStateData<List<VodAsset>> listSCRATCHStateData)
        {
            // Errors are checked before pending, so a state carrying errors yields an error
            // result.
            if (listSCRATCHStateData.hasErrors())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<List<AssetAction>> createWithErrors(listSCRATCHStateData.getErrors(), null));
            }

            if (listSCRATCHStateData.isPending())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<List<AssetAction>> createPending());
            }

            // create a list of asset actions to observe / combine
            List<SCRATCHObservable<List<AssetAction>>> allAssetActionListObservables = new ArrayList<SCRATCHObservable<List<AssetAction>>>();
            for (VodAsset vodAsset : listSCRATCHStateData.getNonNullData())
            {
                // Each asset contributes one or more action observables, in the order the factory
                // returns them.
                allAssetActionListObservables.addAll(assetActionFactory.createAllAssetActionsForVodAsset(vodAsset));
            }

            // combine the latest asset action lists into a single SCRATCHStateData
            SCRATCHObservableCombineLatest.Builder latestBuilder = SCRATCHObservableCombineLatest.builder();
            for (SCRATCHObservable<List<AssetAction>> observable : allAssetActionListObservables)
            {
                latestBuilder.append(observable);
            }

            return latestBuilder.buildEx().map(new FlattenAssetActionListsMapper(allAssetActionListObservables));
        }
    }

    /**
     * Chooses the asset whose data describes the card: the first with a non-null review summary,
     * otherwise the first in the list.
     */
    private static class AsFirstVodAssetWithReviews implements SCRATCHFunction<SCRATCHStateData<List<VodAsset>>, SCRATCHStateData<VodAsset>>
    {
        @Override
        public SCRATCHStateData<VodAsset> apply(SCRATCHStateData<List<VodAsset>> listSCRATCHStateData)
        {
            if (listSCRATCHStateData.hasErrors())
            {
                return SCRATCHStateData.createWithErrors(listSCRATCHStateData.getErrors(), null);
            }

            if (listSCRATCHStateData.isPending())
            {
                return SCRATCHStateData.createPending();
            }

            final List<VodAsset> universalAssets = listSCRATCHStateData.getNonNullData();
            if (universalAssets.isEmpty())
            {
                // An empty filtered list becomes an error with code 1, so the info pipeline does
                // not succeed without an asset.
                return SCRATCHStateData.createWithError(new SCRATCHError(1, "Empty vodAsset list"), null);
            }
            for (VodAsset vodAsset : universalAssets)
            {
                if (vodAsset.getReviewSummary() != null)
                {
                    return SCRATCHStateData.createSuccess(vodAsset);
                }
            }
            return SCRATCHStateData.createSuccess(SCRATCHCollectionUtils.first(universalAssets));
        }
    }

    /**
     * Finds the best resolution available among the filtered assets, taking into account UHD
     * permission by product type.
     */
    private static class AsFirstVodAssetWith4K implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<Resolution>>
    {
        private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> filteredVodAssetsObservable;
        private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForSvod;
        private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvod;

        private AsFirstVodAssetWith4K(SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> filteredVodAssetsObservable,
                SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForSvod,
                SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvod)
        {
            this.filteredVodAssetsObservable = filteredVodAssetsObservable;
            this.isUhdAllowedOnDeviceForSvod = isUhdAllowedOnDeviceForSvod;
            this.isUhdAllowedOnDeviceForTvod = isUhdAllowedOnDeviceForTvod;
        }

        @Override
        public SCRATCHStateData<Resolution> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<List<VodAsset>> vodAssets = latestValues.from(filteredVodAssetsObservable);
            // Pending is checked before errors here, the reverse of the asset and review mappers.
            if (vodAssets.isPending())
            {
                return SCRATCHStateData.createPending();
            }
            else if (vodAssets.hasErrors())
            {
                return SCRATCHStateData.createWithErrors(vodAssets.getErrors(), null);
            }

            // Unboxes the latest Boolean values of the two permission observables.
            boolean uhdAllowedOnSvod = latestValues.from(isUhdAllowedOnDeviceForSvod);
            boolean uhdAllowedOnTvod = latestValues.from(isUhdAllowedOnDeviceForTvod);

            // Resolutions are compared by enum ordinal, so this relies on Resolution being
            // declared in ascending quality order, the same order Collections.max uses below.
            int highestPermittedResolution = getMaximumPermittedResolution(uhdAllowedOnSvod, uhdAllowedOnTvod).ordinal();
            int currentHighestResolution = Resolution.UNKNOWN.ordinal();

            // Stops at the first asset that reaches the permitted maximum, and otherwise keeps the
            // highest seen. For example, with SVOD UHD off and TVOD UHD on the cap is UHD. An SVOD
            // asset with {HD, UHD} counts as HD, then a TVOD asset with {UHD} hits the cap, so the
            // result is UHD. An empty list stays UNKNOWN.
            for (VodAsset vodAsset : vodAssets.getNonNullData())
            {
                int vodAssetHighestResolution = getVodAssetHighestResolution(vodAsset, uhdAllowedOnSvod, uhdAllowedOnTvod).ordinal();
                if (vodAssetHighestResolution == highestPermittedResolution)
                {
                    currentHighestResolution = vodAssetHighestResolution;
                    break;
                }
                else if (vodAssetHighestResolution > currentHighestResolution)
                {
                    currentHighestResolution = vodAssetHighestResolution;
                }
            }

            // Converts the stored ordinal back into its Resolution constant.
            return SCRATCHStateData.createSuccess(Resolution.values()[currentHighestResolution]);
        }

        private Resolution getVodAssetHighestResolution(VodAsset vodAsset, boolean uhdAllowedOnSvod, boolean uhdAllowedOnTvod)
        {
            // Works on a copy, so removing UHD never changes the asset's own resolution
            // collection.
            Set<Resolution> resolutions = new HashSet<Resolution>(vodAsset.getResolutions());

            if (!isUhdAllowedOnDevice(vodAsset.getProductType(), uhdAllowedOnSvod, uhdAllowedOnTvod))
            {
                resolutions.remove(Resolution.UHD);
            }

            // An asset with no usable resolution counts as UNKNOWN. Otherwise the highest value in
            // enum order is taken.
            return resolutions.isEmpty() ? Resolution.UNKNOWN : Collections.max(resolutions);
        }

        private static boolean isUhdAllowedOnDevice(ProductType productType, boolean uhdAllowedOnSvod, boolean uhdAllowedOnTvod)
        {
            // An UNKNOWN product type never allows UHD. Any product type not listed throws
            // UnexpectedEnumValueException.
            switch (productType)
            {
                case UNKNOWN:
                    return false;
                case SVOD:
                    return uhdAllowedOnSvod;
                case TVOD:
                    return uhdAllowedOnTvod;
                default:
                    throw new UnexpectedEnumValueException(productType);
            }
        }

        /**
         * The cap is UHD if either product type may play it, because some asset type could still
         * reach it. Otherwise the cap is HD.
         */
        private Resolution getMaximumPermittedResolution(boolean uhdAllowedOnSvod, boolean uhdAllowedOnTvod)
        {
            if (uhdAllowedOnSvod || uhdAllowedOnTvod)
            {
                return Resolution.UHD;
            }
            else
            {
                return Resolution.HD;
            }
        }
    }

    /**
     * Captures the artwork request parameters so each successful asset info maps to a URL built
     * from its artworks.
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

        public AsArtworkMapper(int widthPixels, int heightPixels, ArtworkPreference artworkPreference, ArtworkRatio artworkRatio, ArtworkService.ContentMode contentMode, List<ArtworkFilter> filters, ArtworkService artworkService)
        {
            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
            this.artworkPreference = artworkPreference;
            this.artworkRatio = artworkRatio;
            this.contentMode = contentMode;
            this.filters = filters;
            this.artworkService = artworkService;
        }

        @Override
        public String apply(final UniversalAssetInfo universalAssetInfo)
        {
            // Resolves the URL from the info's artworks with the captured preference, mode, ratio,
            // size and filters.
            return artworkService.getArtworkUrl(universalAssetInfo.getArtworks(), artworkPreference, contentMode, artworkRatio, widthPixels, heightPixels, filters);
        }
    }

    /**
     * Builds action observables for every schedule in the list, using the same build-and-flatten
     * pattern as the VOD mappers.
     */
    private static class ToLiveAssetActions implements SCRATCHFunction<SCRATCHStateData<List<UniversalProgramSchedule>>, SCRATCHObservable<SCRATCHStateData<List<AssetAction>>>>
    {

        private final AssetActionFactory assetActionFactory;

        public ToLiveAssetActions(AssetActionFactory assetActionFactory)
        {
            this.assetActionFactory = assetActionFactory;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> apply(final SCRATCHStateData<List<UniversalProgramSchedule>> listSCRATCHStateData)
        {
            // Errors are checked before pending, and both are passed on as a single-value
            // observable with no actions.
            if (listSCRATCHStateData.hasErrors())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<List<AssetAction>> createWithErrors(listSCRATCHStateData.getErrors(), null));
            }

            if (listSCRATCHStateData.isPending())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<List<AssetAction>> createPending());
            }

            // create a list of asset actions to observe / combine
            List<SCRATCHObservable<List<AssetAction>>> allAssetActionListObservables = new ArrayList<SCRATCHObservable<List<AssetAction>>>();
            for (UniversalProgramSchedule programSchedule : listSCRATCHStateData.getNonNullData())
            {
                // Each schedule can contribute several action observables, appended in schedule
                // order.
                allAssetActionListObservables.addAll(assetActionFactory.createAllAssetActionsForProgramSchedule(programSchedule));
            }

            // combine the latest asset action lists into a single SCRATCHStateData
            SCRATCHObservableCombineLatest.Builder latestBuilder = SCRATCHObservableCombineLatest.builder();
            for (SCRATCHObservable<List<AssetAction>> observable : allAssetActionListObservables)
            {
                latestBuilder.append(observable);
            }
            return latestBuilder.buildEx().map(new FlattenAssetActionListsMapper(allAssetActionListObservables));
        }

    }

    /**
     * Merges the live, VOD and external-subscription action states, keeping whichever sources
     * succeeded.
     */
    private static class CombineVodAssetActionLists implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<AssetAction>>>
    {

        private final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> liveAssetActionsObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> vodAssetActionsObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> openInExternalSubscriptionActionsObservable;

        public CombineVodAssetActionLists(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> liveAssetActionsObservable,
                SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> vodAssetActionsObservable,
                SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> openInExternalSubscriptionActionsObservable)
        {
            this.liveAssetActionsObservable = liveAssetActionsObservable;
            this.vodAssetActionsObservable = vodAssetActionsObservable;
            this.openInExternalSubscriptionActionsObservable = openInExternalSubscriptionActionsObservable;
        }

        @Override
        public SCRATCHStateData<List<AssetAction>> apply(final SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<List<AssetAction>> liveAssetActions = latestValues.from(liveAssetActionsObservable);
            SCRATCHStateData<List<AssetAction>> vodAssetActions = latestValues.from(vodAssetActionsObservable);
            SCRATCHStateData<List<AssetAction>> openInExternalSubscriptionActions = latestValues.from(openInExternalSubscriptionActionsObservable);

            List<SCRATCHStateData<List<AssetAction>>> actionStateData = Arrays.asList(liveAssetActions, vodAssetActions, openInExternalSubscriptionActions);

            // The merged errors are returned only when every source failed. For example, two
            // failures plus one pending source still end up pending below.
            if (SCRATCHStateDataUtils.allStateDataHaveErrors(actionStateData))
            {
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(actionStateData), null);
            }

            // Any pending source holds back the whole list, so actions are not shown partially
            // while one source loads.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(actionStateData))
            {
                return SCRATCHStateData.createPending();
            }

            // Order is live first, then VOD, then external subscription. A failed source adds
            // nothing, so one success is enough for a success result.
            List<AssetAction> combinedAssetActions = new ArrayList<AssetAction>();
            if (liveAssetActions.isSuccess())
            {
                combinedAssetActions.addAll(liveAssetActions.getNonNullData());
            }
            if (vodAssetActions.isSuccess())
            {
                combinedAssetActions.addAll(vodAssetActions.getNonNullData());
            }
            if (openInExternalSubscriptionActions.isSuccess())
            {
                combinedAssetActions.addAll(openInExternalSubscriptionActions.getNonNullData());
            }

            return SCRATCHStateData.createSuccess(Collections.unmodifiableList(combinedAssetActions));
        }
    }

    /**
     * Merges catalogue assets with downloaded assets. A download replaces the catalogue asset that
     * has the same asset id.
     */
    private static class UniversalAndDownloadableVodAssetCombiner implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<VodAsset>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> universalVodAssets;
        private final SCRATCHObservable<SCRATCHStateData<List<Downloadable<VodAsset>>>> downloadableAssets;

        public UniversalAndDownloadableVodAssetCombiner(SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> universalVodAssets, SCRATCHObservable<SCRATCHStateData<List<Downloadable<VodAsset>>>> downloadableAssets)
        {
            this.universalVodAssets = universalVodAssets;
            this.downloadableAssets = downloadableAssets;
        }

        @Override
        public SCRATCHStateData<List<VodAsset>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<List<VodAsset>> universalVodAssetsStateData = latestValues.from(universalVodAssets);
            SCRATCHStateData<List<Downloadable<VodAsset>>> downloadableAssetsStateData = latestValues.from(downloadableAssets);

            // Either side pending makes the merge pending, so the list is not emitted and then
            // reshaped once downloads arrive.
            if (universalVodAssetsStateData.isPending() || downloadableAssetsStateData.isPending())
            {
                return SCRATCHStateData.createPending();
            }

            boolean hasUniversalAssets = universalVodAssetsStateData.isSuccess();
            boolean hasDownloadableAssets = downloadableAssetsStateData.isSuccess();

            // Fails only when neither side succeeded, merging both sides' errors.
            if (!hasUniversalAssets && !hasDownloadableAssets)
            {
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(universalVodAssetsStateData, downloadableAssetsStateData), null);
            }

            List<VodAsset> vodAssets = new ArrayList<VodAsset>();

            if (hasUniversalAssets)
            {
                // When downloads failed, the catalogue list is returned on its own, wrapped as
                // unmodifiable.
                vodAssets = universalVodAssetsStateData.getNonNullData();

                if (!hasDownloadableAssets)
                {
                    return SCRATCHStateData.createSuccess(Collections.unmodifiableList(vodAssets));
                }
            }
            
            // copy downloadable assets as regular vod assets
            List<VodAsset> filteredDownloadedAssets = new ArrayList<VodAsset>();
            // Unwraps each downloadable into the VOD asset it carries.
            for (Downloadable<VodAsset> downloadable : downloadableAssetsStateData.getNonNullData())
            {
                filteredDownloadedAssets.add(downloadable.downloadAsset());
            }

            // When the catalogue failed, the downloaded assets are the whole result.
            if (!hasUniversalAssets)
            {
                // only return downloaded assets
                return SCRATCHStateData.createSuccess(Collections.unmodifiableList(filteredDownloadedAssets));
            }

            // we have both download + universal vod assets, a downloaded asset replaces the universal asset with the same id
            List<VodAsset> combinedAssets = new ArrayList<VodAsset>(vodAssets.size());

            // Keeps catalogue order. A matching download takes the catalogue asset's position and
            // is removed from the remaining list so it is not appended again. For example,
            // catalogue [A, B, C] with downloads [B', D'] gives [A, B', C, D'].
            for (VodAsset vodAsset : vodAssets)
            {
                VodAsset matchingDownloadedAsset = null;
                
                for (VodAsset download : filteredDownloadedAssets)
                {
                    // Only the first download with a matching id is used for each catalogue asset.
                    // A second download with the same id stays in the remaining list and is
                    // appended at the end.
                    if (download.getAssetId().equals(vodAsset.getAssetId()))
                    {
                        matchingDownloadedAsset = download;
                        combinedAssets.add(matchingDownloadedAsset);
                        break;
                    }
                }

                if (matchingDownloadedAsset == null)
                {
                    combinedAssets.add(vodAsset);
                }
                else
                {
                    filteredDownloadedAssets.remove(matchingDownloadedAsset);
                }
            }

            // add all remaining downloaded assets (and return)
            combinedAssets.addAll(filteredDownloadedAssets);
            return SCRATCHStateData.createSuccess(Collections.unmodifiableList(combinedAssets));
        }
    }

    /**
     * Concatenates the latest list of each action observable. The result is always a success,
     * since these inner observables carry plain lists with no state.
     */
    private static class FlattenAssetActionListsMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<AssetAction>>>
    {
        private final List<SCRATCHObservable<List<AssetAction>>> allAssetActionObservables;

        private FlattenAssetActionListsMapper(List<SCRATCHObservable<List<AssetAction>>> allAssetActionObservables)
        {
            this.allAssetActionObservables = allAssetActionObservables;
        }

        @Override
        public SCRATCHStateData<List<AssetAction>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            // The initial capacity is the number of sources, not the number of actions, and the
            // list grows as needed.
            List<AssetAction> actions = new ArrayList<AssetAction>(allAssetActionObservables.size());
            for (SCRATCHObservable<List<AssetAction>> observable : allAssetActionObservables)
            {
                // Iterates the stored list, not LatestValues, so the output keeps the order in
                // which the observables were collected.
                actions.addAll(latestValues.from(observable));
            }

            return SCRATCHStateData.createSuccess(Collections.unmodifiableList(actions));
        }
    }

    /**
     * Keeps the first schedule of the filtered list as the one that provides the schedule-based
     * asset info.
     */
    private static class MostRelevantUniversalProgramScheduleMapper implements SCRATCHFunction<SCRATCHStateData<List<UniversalProgramSchedule>>, SCRATCHStateData<UniversalProgramSchedule>>
    {
        @Override
        public SCRATCHStateData<UniversalProgramSchedule> apply(SCRATCHStateData<List<UniversalProgramSchedule>> listSCRATCHStateData)
        {
            // Pending is checked before errors, and both are passed on without a schedule.
            if (listSCRATCHStateData.isPending())
            {
                return SCRATCHStateData.createPending();
            }
            else if (listSCRATCHStateData.hasErrors())
            {
                return SCRATCHStateData.createWithErrors(listSCRATCHStateData.getErrors(), null);
            }

            List<UniversalProgramSchedule> programSchedules = listSCRATCHStateData.getNonNullData();
            if (programSchedules.isEmpty())
            {
                // An empty list becomes an error with code 1, so the VOD side can supply the info
                // instead.
                return SCRATCHStateData.createWithError(new SCRATCHError(1, "Empty universalProgramSchedule list"), null);
            }

            UniversalProgramSchedule schedule = SCRATCHCollectionUtils.first(programSchedules);
            return SCRATCHStateData.createSuccess(schedule);
        }
    }

    /**
     * Returns zero for any non-success state, so callers always get a number.
     */
    static class AsPurchasableVodAssetCount implements SCRATCHFunction<SCRATCHStateData<List<AssetAction>>, Integer>
    {
        private AsPurchasableVodAssetCount()
        {
        }

        @Override
        public Integer apply(final SCRATCHStateData<List<AssetAction>> from)
        {
            if (!from.isSuccess())
            {
                return 0;
            }
            else
            {
                int count = 0;
                for (AssetAction assetAction : from.getNonNullData())
                {
                    // Counts an action only if it can execute, is a PlayTvodAssetAction, and
                    // reports its asset as purchasable. The instanceof check comes before the
                    // cast, so other action types are skipped.
                    if (assetAction.canExecute() && assetAction instanceof PlayTvodAssetAction
                            && ((PlayTvodAssetAction) assetAction).isVodAssetPurchasable())
                    {
                        count++;
                    }
                }
                return count;
            }
        }
    }

    /**
     * Collects provider ids into a set, so each provider appears once. The copied list follows the
     * set's undefined iteration order.
     */
    private static class ToProviderList implements SCRATCHFunction<List<VodAsset>, List<String>>
    {
        @Override
        public List<String> apply(final List<VodAsset> value)
        {
            Set<String> providersSet = new HashSet<String>();
            for (VodAsset vodAsset : value)
            {
                providersSet.add(vodAsset.getProviderId());
            }
            return TiCollectionsUtils.copyOfList(providersSet);
        }
    }

    /**
     * Only the first asset is checked. A null series root id, or an empty list, gives an empty
     * optional.
     */
    private static class AsUniversalSeriesAssetId implements SCRATCHFunction<List<VodAsset>, SCRATCHOptional<UniversalAssetId>>
    {
        @Override
        public SCRATCHOptional<UniversalAssetId> apply(final List<VodAsset> vodAssets)
        {
            if (!vodAssets.isEmpty())
            {
                final UniversalAssetId seriesRootId = vodAssets.get(0).getSeriesRootId();
                if (seriesRootId != null)
                {
                    return SCRATCHOptional.ofNullable(seriesRootId);
                }
            }
            return SCRATCHOptional.empty();
        }
    }
}
