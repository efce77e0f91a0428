/*
 * Exposes two reactive streams for whichever series id the injected observable currently holds:
 * the series-info list, and the episodes of one season. Both streams switchMap on that id, so each
 * new id drops the previous service subscription. An absent id yields an immediate success with an
 * empty list. Series info is filtered by the caller's UniversalFilter as given. Episodes are
 * filtered by a derived filter produced with asFilterUsingProviderId, and their pending states are
 * removed. The three-argument constructor supplies an empty provider id and a default
 * UniversalFilterImpl.
 */
package ca.evtara.fiberemote.core.universal.usecases.impl;

import ca.evtara.fiberemote.core.movetoscratch.mapper.SCRATCHStateDataToListMapper;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesInfoService;
import ca.evtara.fiberemote.core.universal.impl.UniversalFilterImpl;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.transformers.FilterByUniversalFilter;
import ca.evtara.fiberemote.core.universal.usecases.UniversalVodAssetsBySeasonUseCase;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.Collections;
import java.util.List;

public class UniversalVodAssetsBySeasonUseCaseImpl implements UniversalVodAssetsBySeasonUseCase {

    /**
     * Stateless mapper shared by every instance; it is only used to derive
     * universalFilterUsingProviderId in both constructors.
     */
    private static final AsFilterUsingProviderId filterUsingProviderId = new AsFilterUsingProviderId();

    private final UniversalVodSeriesInfoService universalVodSeriesInfoService;
    private final UniversalVodSeriesAssetsService universalVodSeriesAssetsService;

    private final SCRATCHObservable<SCRATCHOptional<UniversalAssetId>> universalSeriesAssetId;
    private final SCRATCHOptional<String> optionalProviderId;

    private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter;
    /**
     * Derived once per instance, so every vodAssetsBySeason call reuses the same mapped filter
     * observable instead of building a new one.
     */
    private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterUsingProviderId;

    public UniversalVodAssetsBySeasonUseCaseImpl(UniversalVodSeriesInfoService universalVodSeriesInfoService,
                                                 UniversalVodSeriesAssetsService universalVodSeriesAssetsService,
                                                 SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter,
                                                 SCRATCHObservable<SCRATCHOptional<UniversalAssetId>> universalSeriesAssetId,
                                                 SCRATCHOptional<String> optionalProviderId) {
        this.universalVodSeriesInfoService = universalVodSeriesInfoService;
        this.universalVodSeriesAssetsService = universalVodSeriesAssetsService;
        this.universalFilter = universalFilter;
        this.universalFilterUsingProviderId = universalFilter.map(SCRATCHMappers.mapSuccessWith(filterUsingProviderId));
        this.universalSeriesAssetId = universalSeriesAssetId;
        this.optionalProviderId = optionalProviderId;
    }

    public UniversalVodAssetsBySeasonUseCaseImpl(UniversalVodSeriesInfoService universalVodSeriesInfoService,
                                                 UniversalVodSeriesAssetsService universalVodSeriesAssetsService,
                                                 SCRATCHObservable<SCRATCHOptional<UniversalAssetId>> universalSeriesAssetId) {
        this.universalVodSeriesInfoService = universalVodSeriesInfoService;
        this.universalVodSeriesAssetsService = universalVodSeriesAssetsService;
        this.universalSeriesAssetId = universalSeriesAssetId;
        this.optionalProviderId = SCRATCHOptional.empty();
        // Without an injected filter, one success state holding a default UniversalFilterImpl is
        // emitted, so both filtering steps receive a filter at once.
        this.universalFilter = SCRATCHObservables.just(SCRATCHStateData.<UniversalFilter>createSuccess(new UniversalFilterImpl()));
        // The unqualified name here is the field assigned just above, since this constructor has
        // no parameter of that name; the assignment must stay after it, or map would be called on
        // null.
        this.universalFilterUsingProviderId = universalFilter.map(SCRATCHMappers.mapSuccessWith(filterUsingProviderId));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> seriesInfo() {
        // The series id passed to AsSeasons is empty, so AsSeasons takes its one-argument
        // vodSeriesInfo path and optionalProviderId has no effect on this stream.
        return universalSeriesAssetId.switchMap(
                new AsSeasons(universalVodSeriesInfoService, universalFilter, optionalProviderId, SCRATCHOptional.<String>empty()));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssetsBySeason(String seasonNumber) {
        // Each call builds a new chain for the given season string, which is handed unchanged to
        // the assets service; the filter runs after the switchMap, so it sees every emission of
        // whichever inner stream is current.
        return universalSeriesAssetId
                .switchMap(new AsSeasonToEpisodesFromAllProviders(universalVodSeriesAssetsService, seasonNumber))
                .compose(FilterByUniversalFilter.vodAssets(universalFilterUsingProviderId))
                .filter(SCRATCHFilters.isNotPending());
    }

    /**
     * Turns the current series id into the stream of that season's episodes; it holds no state
     * beyond its two constructor values.
     */
    private static class AsSeasonToEpisodesFromAllProviders
            implements SCRATCHFunction<SCRATCHOptional<UniversalAssetId>, SCRATCHObservable<SCRATCHStateData<List<VodAsset>>>> {

        private final UniversalVodSeriesAssetsService universalVodSeriesAssetsService;
        private final String seasonNumber;

        public AsSeasonToEpisodesFromAllProviders(UniversalVodSeriesAssetsService universalVodSeriesAssetsService, String seasonNumber) {
            this.universalVodSeriesAssetsService = universalVodSeriesAssetsService;
            this.seasonNumber = seasonNumber;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> apply(SCRATCHOptional<UniversalAssetId> input) {
            // An absent id becomes an empty success list rather than a pending or error state, so
            // the later filter steps still run and subscribers get a definite result.
            if (!input.isPresent()) {
                return SCRATCHObservables.just(SCRATCHStateData.<List<VodAsset>>createSuccess(Collections.<VodAsset>emptyList()));
            } else {
                return universalVodSeriesAssetsService.vodAssets(input.get(), seasonNumber);
            }
        }

    }

    /**
     * Turns the current series id into its series-info list, filtered by the given filter
     * observable.
     */
    private static class AsSeasons implements SCRATCHFunction<SCRATCHOptional<UniversalAssetId>, SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>>> {

        private final UniversalVodSeriesInfoService universalVodSeriesInfoService;
        private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter;
        private final SCRATCHOptional<String> optionalProviderId;
        private final SCRATCHOptional<String> optionalSeriesId;

        public AsSeasons(UniversalVodSeriesInfoService universalVodSeriesInfoService,
                         final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilter,
                         SCRATCHOptional<String> optionalProviderId,
                         SCRATCHOptional<String> optionalSeriesId) {
            this.universalVodSeriesInfoService = universalVodSeriesInfoService;
            this.universalFilter = universalFilter;
            this.optionalProviderId = optionalProviderId;
            this.optionalSeriesId = optionalSeriesId;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> apply(SCRATCHOptional<UniversalAssetId> input) {
            if (!input.isPresent()) {
                return SCRATCHObservables.just(SCRATCHStateData.<List<VodSeriesInfo>>createSuccess(Collections.<VodSeriesInfo>emptyList()));
            }
            SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> universalVodSeriesInfoObservable;
            // With a series id, the service returns a single info, which
            // SCRATCHStateDataToListMapper wraps as a list; an absent provider id is passed as
            // null.
            if (optionalSeriesId.isPresent()) {
                universalVodSeriesInfoObservable = universalVodSeriesInfoService.vodSeriesInfo(input.get(), optionalSeriesId.get(), optionalProviderId.orElse(null))
                        .map(SCRATCHStateDataToListMapper.<VodSeriesInfo>sharedInstance());
            } else {
                universalVodSeriesInfoObservable = universalVodSeriesInfoService.vodSeriesInfo(input.get());
            }
            // distinctUntilChanged suppresses repeated equal filtered states, and share lets
            // several subscribers use one upstream subscription to the service.
            return universalVodSeriesInfoObservable
                    .compose(FilterByUniversalFilter.vodSeriesInfo(universalFilter))
                    .distinctUntilChanged()
                    .share();
        }

    }

    /**
     * Unwraps each filter into its provider-id variant through UniversalFilter's own method.
     */
    private static class AsFilterUsingProviderId implements SCRATCHFunction<UniversalFilter, UniversalFilter> {

        @Override
        public UniversalFilter apply(UniversalFilter input) {
            return input.asFilterUsingProviderId();
        }

    }

}
