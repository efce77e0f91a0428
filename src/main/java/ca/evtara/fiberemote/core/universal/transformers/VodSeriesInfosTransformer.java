/*
 * Derives season numbers and universal asset infos from VOD series infos. Season numbers are
 * strings ordered by a SeasonComparator in ascending or descending mode. The constructor builds
 * one comparator of each mode and shares it between the sorted-list mappers and the first and last
 * season pickers. List-level mappers are exposed as state data transformers, while the per-series
 * mappers are handed out as plain functions.
 */
package ca.evtara.fiberemote.core.universal.transformers;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHListMapper;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfo;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfoFactory;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class VodSeriesInfosTransformer
{
    /**
     * Holds no state, so a single shared instance is enough.
     */
    private static final AsSeasonNumbers asSeasonNumbers = new AsSeasonNumbers();

    private final VodProviderTransformer vodProviderTransformer;

    private final AsSortedSeasonNumbers asAscendingSeasonNumbers;
    private final AsSortedSeasonNumbers asDescendingSeasonNumbers;
    private final AsMaxSeasonNumber asFirstSeason;
    private final AsMaxSeasonNumber asLastSeason;


    public VodSeriesInfosTransformer(VodProviderTransformer vodProviderTransformer)
    {
        this.vodProviderTransformer = vodProviderTransformer;

        SeasonComparator ascendingSeasonComparator = new SeasonComparator(SeasonComparator.Mode.ASCENDING);
        SeasonComparator descendingSeasonComparator = new SeasonComparator(SeasonComparator.Mode.DESCENDING);

        asAscendingSeasonNumbers = new AsSortedSeasonNumbers(ascendingSeasonComparator);
        asDescendingSeasonNumbers = new AsSortedSeasonNumbers(descendingSeasonComparator);
        // The maximum under the descending order is the lowest season, hence the first one
        asFirstSeason = new AsMaxSeasonNumber(descendingSeasonComparator);
        // Likewise, the maximum under the ascending order is the highest season, hence the last
        // one.
        asLastSeason = new AsMaxSeasonNumber(ascendingSeasonComparator);
    }

    /**
     * Merges the seasons of every series in the list into one ascending list with no repeats.
     */
    public SCRATCHObservableTransformer<SCRATCHStateData<List<VodSeriesInfo>>, SCRATCHStateData<List<String>>> asAscendingSeasonNumbers()
    {
        return Transformers.stateDataWithSuccessMapper(asAscendingSeasonNumbers);
    }

    public SCRATCHObservableTransformer<SCRATCHStateData<List<VodSeriesInfo>>, SCRATCHStateData<List<UniversalAssetInfo>>>
            asUniversalAssetInfo()
    {
        // Converts each series info in the list on its own, through AsUniversalAssetInfo.
        return Transformers.stateDataWithListSuccessMapper(new AsUniversalAssetInfo());
    }

    private static class AsUniversalAssetInfo extends SCRATCHListMapper<VodSeriesInfo, UniversalAssetInfo>
    {
        @Override
        protected UniversalAssetInfo mapItem(VodSeriesInfo vodSeriesInfo)
        {
            return UniversalAssetInfoFactory.createFromVodSeriesInfo(vodSeriesInfo);
        }
    }

    public SCRATCHFunction<VodSeriesInfo, String> asFirstSeasonNumberMapper()
    {
        return asFirstSeason;
    }

    public SCRATCHFunction<VodSeriesInfo, String> asLastSeasonNumberMapper()
    {
        return asLastSeason;
    }

    public SCRATCHFunction<VodSeriesInfo, List<String>> asSeasonNumbersMapper()
    {
        return asSeasonNumbers;
    }

    private final static class AsSortedSeasonNumbers implements SCRATCHFunction<List<VodSeriesInfo>, List<String>>
    {
        private final SeasonComparator seasonComparator;

        AsSortedSeasonNumbers(SeasonComparator seasonComparator)
        {
            this.seasonComparator = seasonComparator;
        }

        @Override
        public List<String> apply(List<VodSeriesInfo> items)
        {
            // The set removes seasons shared by several series. For example, series with ["1","2"]
            // and ["2","3"] give "1", "2", "3" before sorting. The final order comes only from the
            // comparator, since a HashSet keeps none.
            final Set<String> seasons = new HashSet<String>();
            for (VodSeriesInfo item : items)
            {
                // Precondition: each item's season list must be non-null, because addAll throws on
                // null. AsMaxSeasonNumber, by contrast, guards against a null list.
                seasons.addAll(item.getSeasonNumbers());
            }

            final List<String> sortedSeasons = new ArrayList<String>(seasons);
            Collections.sort(sortedSeasons, seasonComparator);
            return Collections.unmodifiableList(sortedSeasons);
        }
    }

    private final static class AsSeasonNumbers implements SCRATCHFunction<VodSeriesInfo, List<String>>
    {
        @Override
        public List<String> apply(VodSeriesInfo item)
        {
            // Returns the series' own season list, with no sorting or merging applied here.
            return item.getSeasonNumbers();
        }
    }

    /**
     * Picks the greatest season under the given comparator; which end of the season range that is
     * depends on the comparator's mode.
     */
    private final static class AsMaxSeasonNumber implements SCRATCHFunction<VodSeriesInfo, String>
    {
        private final SeasonComparator seasonComparator;

        AsMaxSeasonNumber(SeasonComparator seasonComparator)
        {
            this.seasonComparator = seasonComparator;
        }

        @Override
        public String apply(VodSeriesInfo vodSeriesInfo)
        {
            // A null or empty season list yields the fixed label "other" rather than letting
            // Collections.max throw on an empty collection.
            if (SCRATCHCollectionUtils.isNullOrEmpty(vodSeriesInfo.getSeasonNumbers()))
            {
                return "other";
            }
            else
            {
                // Collections.max scans the list once; when several seasons compare equal, it
                // returns one of them.
                return Collections.max(vodSeriesInfo.getSeasonNumbers(), seasonComparator);
            }
        }
    }
}
