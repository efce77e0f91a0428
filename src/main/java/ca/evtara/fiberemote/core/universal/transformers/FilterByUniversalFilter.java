/*
 * Filters a state-data list stream by a universal filter that arrives on its own stream,
 * re-filtering whenever either one emits. A factory method picks the element type and a selector
 * that pulls the matching Filter out of the UniversalFilter. apply combines the list and filter
 * streams with combineLatest, then maps each pair of latest values to one result state. That
 * result carries the errors if either side has errors, is pending if either side is pending, and
 * otherwise holds an unmodifiable filtered list.
 */
package ca.evtara.fiberemote.core.universal.transformers;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedule;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;
import java.util.List;

public class FilterByUniversalFilter<T> implements SCRATCHObservableTransformer<SCRATCHStateData<List<T>>, SCRATCHStateData<List<T>>> {

    /**
     * The selectors hold no state, so one shared instance of each serves every transformer built
     * by the factory methods.
     */
    private final static FilterVodAsset filterVodAsset = new FilterVodAsset();
    private final static FilterAssetAction filterAssetAction = new FilterAssetAction();
    private final static FilterVodSeriesInfo filterVodSeriesInfo = new FilterVodSeriesInfo();
    private final static FilterLiveSeriesInfo filterLiveSeriesInfo = new FilterLiveSeriesInfo();
    private final static FilterUniversalProgramSchedule filterUniversalProgramSchedule = new FilterUniversalProgramSchedule();

    private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> filterObservable;
    /**
     * Chooses which per-type Filter to read from each UniversalFilter; it must match T, and only
     * the typed factory methods below guarantee that.
     */
    private final SCRATCHFunction<UniversalFilter, Filter<T>> filterSelector;

    /**
     * Private so each instance comes from a factory method that pairs T with the right selector.
     */
    private FilterByUniversalFilter(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> filterObservable, SCRATCHFunction<UniversalFilter, Filter<T>> filterSelector) {
        this.filterObservable = filterObservable;
        this.filterSelector = filterSelector;
    }

    public static FilterByUniversalFilter<VodAsset> vodAssets(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> filterObservable) {
        return new FilterByUniversalFilter<>(filterObservable, filterVodAsset);
    }

    public static FilterByUniversalFilter<AssetAction> assetActions(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> filterObservable) {
        return new FilterByUniversalFilter<>(filterObservable, filterAssetAction);
    }

    public static FilterByUniversalFilter<VodSeriesInfo> vodSeriesInfo(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> filterObservable) {
        return new FilterByUniversalFilter<>(filterObservable, filterVodSeriesInfo);
    }

    public static FilterByUniversalFilter<LiveSeriesInfo> liveSeriesInfo(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> filterObservable) {
        return new FilterByUniversalFilter<>(filterObservable, filterLiveSeriesInfo);
    }

    public static FilterByUniversalFilter<UniversalProgramSchedule> universalProgramSchedule(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> filterObservable) {
        return new FilterByUniversalFilter<>(filterObservable, filterUniversalProgramSchedule);
    }

    /**
     * Both streams are appended to one combineLatest, so a new list or a new filter triggers a
     * fresh result, and nothing comes out until each stream has produced a value.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<T>>> apply(SCRATCHObservable<SCRATCHStateData<List<T>>> listToFilterObservable) {
        return SCRATCHObservableCombineLatest
                .builder()
                .append(listToFilterObservable)
                .append(filterObservable)
                .buildEx()
                .map(new AsFilteredByUniversalFilter<>(listToFilterObservable, filterObservable, filterSelector));
    }

    /**
     * Each of these selectors returns one typed filter from the UniversalFilter and does nothing
     * else.
     */
    private static class FilterVodSeriesInfo implements SCRATCHFunction<UniversalFilter, Filter<VodSeriesInfo>> {

        @Override
        public Filter<VodSeriesInfo> apply(UniversalFilter universalFilter) {
            return universalFilter.getVodSeriesInfoFilter();
        }

    }

    private static class FilterVodAsset implements SCRATCHFunction<UniversalFilter, Filter<VodAsset>> {

        @Override
        public Filter<VodAsset> apply(UniversalFilter universalFilter) {
            return universalFilter.getVodAssetFilter();
        }

    }

    private static class FilterUniversalProgramSchedule implements SCRATCHFunction<UniversalFilter, Filter<UniversalProgramSchedule>> {

        @Override
        public Filter<UniversalProgramSchedule> apply(UniversalFilter universalFilter) {
            return universalFilter.getUniversalProgramScheduleFilter();
        }

    }

    private static class FilterLiveSeriesInfo implements SCRATCHFunction<UniversalFilter, Filter<LiveSeriesInfo>> {

        @Override
        public Filter<LiveSeriesInfo> apply(UniversalFilter universalFilter) {
            return universalFilter.getLiveSeriesInfoFilter();
        }

    }

    private static class FilterAssetAction implements SCRATCHFunction<UniversalFilter, Filter<AssetAction>> {

        @Override
        public Filter<AssetAction> apply(UniversalFilter universalFilter) {
            return universalFilter.getAssetActionFilter();
        }

    }

    /**
     * Receives the same two observable instances that apply appended, because it reads each latest
     * value back by passing that observable to LatestValues.from.
     */
    private static class AsFilteredByUniversalFilter<T> implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<T>>> {

        private final SCRATCHObservable<SCRATCHStateData<List<T>>> listToFilterObservable;
        private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> filterObservable;
        private final SCRATCHFunction<UniversalFilter, Filter<T>> filterSelector;

        public AsFilteredByUniversalFilter(SCRATCHObservable<SCRATCHStateData<List<T>>> listToFilterObservable,
                                           SCRATCHObservable<SCRATCHStateData<UniversalFilter>> filterObservable,
                                           SCRATCHFunction<UniversalFilter, Filter<T>> filterSelector) {
            this.listToFilterObservable = listToFilterObservable;
            this.filterObservable = filterObservable;
            this.filterSelector = filterSelector;
        }

        @Override
        public SCRATCHStateData<List<T>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<List<T>> listStateData = latestValues.from(listToFilterObservable);
            SCRATCHStateData<UniversalFilter> filterStateData = latestValues.from(filterObservable);
            // Errors are checked before pending, so an error on the list combined with a
            // still-pending filter gives an error state, not a pending one.
            if (listStateData.hasErrors() || filterStateData.hasErrors()) {
                // The errors of both sides are merged, and no list data comes with the error
                // state.
                return SCRATCHStateData.<List<T>>createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(listStateData, filterStateData), null);
            } else if (listStateData.isPending() || filterStateData.isPending()) {
                // Reached only when neither side has errors.
                return SCRATCHStateData.createPending();
            } else {
                // Both states are settled successes here, so getNonNullData can read them.
                List<T> list = listStateData.getNonNullData();
                UniversalFilter universalFilter = filterStateData.getNonNullData();
                // The filter is chosen fresh from the current UniversalFilter on each emission.
                // For example, the list [a, b, c] with a filter that passes only a and c gives
                // success [a, c], wrapped so that callers cannot change it.
                return SCRATCHStateData.createSuccess(Collections.unmodifiableList(FilteredList.from(list, filterSelector.apply(universalFilter))));
            }
        }
    }

}
