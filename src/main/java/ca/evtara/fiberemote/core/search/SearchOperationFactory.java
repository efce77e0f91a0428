/*
 * Declares one small factory interface per kind of search, each with a single method that turns
 * the search parameters into a new operation object. AllSearchOperationFactory joins all eleven,
 * so one object can create any of them. Most of the returned operations take their callback
 * through setCallback. The people, airing and series text searches share SearchOperationCallback,
 * while the series, channel and person airing searches share SearchProgramsOperationCallback. The
 * two recording factories instead return a SCRATCHOperation whose result is a list of
 * ProgramSearchResultItem.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByPersonIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByStringOperation;
import ca.evtara.fiberemote.core.search.operation.SearchByProgramIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchBySeriesIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchPeopleByStringOperation;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsByChannelIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchScheduleByStringOperation;
import ca.evtara.fiberemote.core.search.operation.SearchSchedulesByPersonIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchSeriesByStringOperation;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.io.Serializable;
import java.util.List;

/**
 * The factories of the search operations, one interface per kind of search.
 */
public interface SearchOperationFactory
{
    /**
     * Because it is Serializable, every non-transient field of an implementation must be
     * serializable too, or writing out an object that holds it fails with
     * NotSerializableException.
     */
    interface AllSearchOperationFactory extends Serializable,
        SearchScheduleByStringOperationFactory,
        SearchBySeriesIdOperationFactory,
        SearchByProgramIdOperationFactory,
        SearchPeopleByStringOperationFactory,
        SearchSeriesOnChannelByStringOperationFactory,
        SearchSchedulesByPersonIdOperationFactory,
        SearchProgramsByChannelIdOperationFactory,
        SearchVodAssetsByStringOperationFactory,
        SearchAssetsByPersonIdOperationFactory,
        SearchRecordingsByStringOperationFactory,
        SearchRecordingsByPvrSeriesIdOperationFactory
    {
    }

    interface SearchAssetsByPersonIdOperationFactory
    {
        SearchAssetsByPersonIdOperation createSearchAssetsByPersonIdOperation(String personIdParam, StoreType storeTypeParam);
    }

    interface SearchByProgramIdOperationFactory
    {
        SearchByProgramIdOperation createSearchByProgramIdOperation(String programIdParam);
    }

    interface SearchBySeriesIdOperationFactory
    {
        SearchBySeriesIdOperation createSearchBySeriesIdOperation(String seriesIdParam);
    }

    interface SearchPeopleByStringOperationFactory
    {
        /**
         * resultOffsetParam and resultSizeParam pick one page of the results; unlike the airing
         * and series text searches, this one takes no adult flag.
         */
        SearchPeopleByStringOperation createSearchPeopleByStringOperation(String searchStringParam, int resultOffsetParam, int resultSizeParam);
    }

    interface SearchProgramsByChannelIdOperationFactory
    {
        SearchProgramsByChannelIdOperation createSearchProgramsByChannelIdOperation(String channelIdParam);
    }

    interface SearchRecordingsByPvrSeriesIdOperationFactory
    {
        /**
         * Takes the PVR series id of a recording series, not the program series id that
         * createSearchBySeriesIdOperation takes.
         */
        SCRATCHOperation<List<ProgramSearchResultItem>> createSearchRecordingsByPvrSeriesIdOperation(String pvrSeriesId);
    }

    interface SearchRecordingsByStringOperationFactory
    {
        SCRATCHOperation<List<ProgramSearchResultItem>> createSearchRecordingsByStringOperation(String searchText);
    }

    interface SearchScheduleByStringOperationFactory
    {
        /**
         * includeAdultParam says whether adult content may appear in the results; the people and
         * on-demand text searches have no such flag.
         */
        SearchScheduleByStringOperation createSearchScheduleByStringOperation(String searchStringParam, int resultOffsetParam, int resultSizeParam, boolean includeAdultParam);
    }

    interface SearchSchedulesByPersonIdOperationFactory
    {
        SearchSchedulesByPersonIdOperation createSearchSchedulesByPersonIdOperation(String personIdParam);
    }

    interface SearchSeriesOnChannelByStringOperationFactory
    {
        SearchSeriesByStringOperation createSearchSeriesOnChannelByStringOperation(String searchStringParam, int resultOffsetParam, int resultSizeParam, boolean includeAdultParam);
    }

    interface SearchVodAssetsByStringOperationFactory
    {
        SearchAssetsByStringOperation createSearchVodAssetsByStringOperation(String searchStringParam, int resultOffsetParam, int resultSizeParam);
    }
}
