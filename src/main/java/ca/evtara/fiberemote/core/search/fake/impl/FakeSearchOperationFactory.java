/*
 * Supplies search operations for a mock setup. Schedule searches by series, program or person scan
 * a generated two-week lineup. Recording and channel-id searches go through the standard
 * data-source operations. Series-by-string returns four fixed series results. The other string
 * searches succeed with empty lists, and the assets-by-person operation has no work at all. The
 * constructor starts one channel fetch and stores the first ten filtered channels in a static
 * list, which the scanning operations read when they execute, so those operations rely on that
 * fetch having finished.
 */
package ca.evtara.fiberemote.core.search.fake.impl;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.authentication.impl.MockSessionConfiguration;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsData;
import ca.evtara.fiberemote.core.epg.FetchEpgChannelsOperation;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeBaseChannel;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeProgramInfo;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeProgramInfoGenerator;
import ca.evtara.fiberemote.core.epg.fake.impl.FixedTimeSlotChannel;
import ca.evtara.fiberemote.core.epg.impl.ScheduleItemDto;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.pvr.impl.DelayedSimpleOperation;
import ca.evtara.fiberemote.core.pvr.mapper.RecordedProgramSearchIndexByStringMapper;
import ca.evtara.fiberemote.core.pvr.mapper.RecordedProgramsSearchIndexByChannelIdMapper;
import ca.evtara.fiberemote.core.pvr.mapper.RecordedProgramsSearchIndexByPvrSeriesIdMapper;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.recorded.RecentRecordingStrategy;
import ca.evtara.fiberemote.core.search.SearchOperationFactory;
import ca.evtara.fiberemote.core.search.datasource.DefaultSearchProgramsByChannelIdOperation;
import ca.evtara.fiberemote.core.search.datasource.DefaultSearchRecordingsByPvrSeriesIdOperation;
import ca.evtara.fiberemote.core.search.datasource.DefaultSearchRecordingsByStringOperation;
import ca.evtara.fiberemote.core.search.entity.ProgramSearchResultItemImpl;
import ca.evtara.fiberemote.core.search.indexer.SearchIndex;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByPersonIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByPersonIdOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByPersonIdOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByStringOperation;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByStringOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByStringOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchByProgramIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchByProgramIdOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchByProgramIdOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchBySeriesIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchPeopleByStringOperation;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsByChannelIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchScheduleByStringOperation;
import ca.evtara.fiberemote.core.search.operation.SearchSchedulesByPersonIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchSeriesByStringOperation;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.core.utils.MockObjectsUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;
import com.dralanor.scratch.core.timer.SCRATCHTimer;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One object answers every search-operation kind, building a new operation on each create call;
 * its Externalizable methods hand off to the mock-serialization helper.
 */
public class FakeSearchOperationFactory implements SearchOperationFactory.AllSearchOperationFactory, Externalizable
{
    /**
     * Queue, dispatch queue and timer go to every fake operation; the standard data-source
     * operations take only the two queues.
     */
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final SCRATCHTimer timer;
    /**
     * Clock for now, which is the start of each two-week scan window and is also passed to the
     * channel-id search.
     */
    private final DateProvider dateProvider;
    /**
     * The EPG service, program details and recent-recording strategy go only to the standard
     * data-source operations, never to the fake ones.
     */
    private final FilteredEpgChannelService epgChannelService;
    private final ProgramDetailService programDetailService;
    private final RecentRecordingStrategy recentRecordingStrategy;
    /**
     * Indexes mapped from the one recordings observable in the constructor; the string and
     * PVR-series ones are handed to the recording searches.
     */
    private final SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordedProgramsSearchIndexByString;
    private final SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordedProgramsSearchIndexByChannelId;
    private final SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordedProgramsSearchIndexByPvrSeriesId;
    /**
     * Length of each scan window from now: 14 days × 24 hours × 60 minutes = 20160 minutes.
     */
    private static final int durationInMinutes = (int) SCRATCHDateUtils.daysToMinutes(14);
    /**
     * Static, so shared by every factory instance and every operation. It stays null until a fetch
     * finishes, and each later finish replaces it.
     */
    private static List<EpgChannel> channels;

    /**
     * Assigns collaborators, builds the recording indexes and starts the channel fetch;
     * stringSanitizer feeds only the by-string index mapper.
     */
    public FakeSearchOperationFactory(SCRATCHOperationQueue operationQueue,
                                      SCRATCHDispatchQueue dispatchQueue,
                                      SCRATCHTimer timer,
                                      FetchEpgChannelsOperation.Factory channelOperationFactory,
                                      SCRATCHObservable<SCRATCHStateData<List<PvrRecordedRecording>>> recordedPrograms,
                                      DateProvider dateProvider,
                                      FilteredEpgChannelService epgChannelService,
                                      ProgramDetailService programDetailService,
                                      RecentRecordingStrategy recentRecordingStrategy,
                                      StringSanitizer stringSanitizer)
    {
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.timer = timer;
        this.dateProvider = dateProvider;
        this.epgChannelService = epgChannelService;
        this.programDetailService = programDetailService;
        this.recentRecordingStrategy = recentRecordingStrategy;

        // The channel fetch runs with a mock session configuration, not a live session's.
        SCRATCHOperation<EpgChannelsData> epgChannelsOperation = channelOperationFactory.createNew(new MockSessionConfiguration());
        // Runs on each finish event and overwrites the static channel list seen by all instances.
        epgChannelsOperation.didFinishEvent().subscribe(new SCRATCHObservableCallback<SCRATCHOperationResult<EpgChannelsData>>()
        {
            // Reads the success value directly and keeps indices 0 to 9 of the filtered list as a
            // subList view; with fewer than ten channels subList throws IndexOutOfBoundsException.
            @Override
            public void onEvent(SCRATCHObservableToken token, SCRATCHOperationResult<EpgChannelsData> event)
            {
                //we are keeping only the first 10 channels.
                channels = event.getSuccessValue().getFilteredChannels().getList().subList(0, 10);
            }
        });


        // Each index is mapped and shared once here, and every recording operation created later
        // receives this same observable instance.
        this.recordedProgramsSearchIndexByString = recordedPrograms.map(new RecordedProgramSearchIndexByStringMapper(stringSanitizer)).share();
        this.recordedProgramsSearchIndexByChannelId = recordedPrograms.map(new RecordedProgramsSearchIndexByChannelIdMapper()).share();
        this.recordedProgramsSearchIndexByPvrSeriesId = recordedPrograms.map(new RecordedProgramsSearchIndexByPvrSeriesIdMapper()).share();

        // Started last, once the finish subscription is in place, so the callback exists whenever
        // the fetch completes.
        epgChannelsOperation.start();
    }

    /**
     * Succeeds with an empty list; query, paging and filter arguments are not passed to the
     * operation.
     */
    @Override
    public SearchScheduleByStringOperation createSearchScheduleByStringOperation(String queryString, int startIndex, int itemCount, boolean filterUnwantedContent)
    {
        return new FakeSearchScheduleByStringOperation(operationQueue, dispatchQueue, timer);
    }

    /**
     * Matches airings in the next two weeks on the stored channels whose series id equals
     * seriesId.
     */
    @Override
    public SearchBySeriesIdOperation createSearchBySeriesIdOperation(String seriesId)
    {
        return new FakeSearchBySeriesIdOperation(operationQueue, dispatchQueue, timer, seriesId, dateProvider);
    }

    /**
     * Matches airings in the next two weeks whose program id equals programId, returned as lean
     * schedule items.
     */
    @Override
    public SearchByProgramIdOperation createSearchByProgramIdOperation(String programId)
    {
        return new FakeSearchByProgramIdOperation(operationQueue, dispatchQueue, timer, programId, dateProvider);
    }

    /**
     * People search succeeds empty whatever name or paging is given.
     */
    @Override
    public SearchPeopleByStringOperation createSearchPeopleByStringOperation(String personName, int startIndex, int itemCount)
    {
        return new FakeSearchPeopleByStringOperation(operationQueue, dispatchQueue, timer);
    }

    /**
     * Returns the four fixed series results built by FakeSearchSeriesByStringOperation, whatever
     * the search string.
     */
    @Override
    public SearchSeriesByStringOperation createSearchSeriesOnChannelByStringOperation(String searchString, int startIndex, int itemCount, boolean filterUnwantedContent)
    {
        return new FakeSearchSeriesByStringOperation(operationQueue, dispatchQueue, timer);
    }

    /**
     * Matches airings whose generated cast and crew include personId.
     */
    @Override
    public SearchSchedulesByPersonIdOperation createSearchSchedulesByPersonIdOperation(String personId)
    {
        return new FakeSearchProgramByPersonIdOperation(operationQueue, dispatchQueue, timer, personId, dateProvider);
    }

    /**
     * Channel-id search uses the standard operation over the filtered EPG service, not the stored
     * ten-channel list.
     */
    @Override
    public SearchProgramsByChannelIdOperation createSearchProgramsByChannelIdOperation(String channelId)
    {
        return new DefaultSearchProgramsByChannelIdOperation(channelId, epgChannelService, operationQueue, dispatchQueue, dateProvider,
                programDetailService);
    }

    /**
     * VOD asset search succeeds with an empty list.
     */
    @Override
    public SearchAssetsByStringOperation createSearchVodAssetsByStringOperation(String query, int startIndex, int itemCount)
    {
        return new FakeSearchAssetsByStringOperation(operationQueue, dispatchQueue, timer);
    }

    /**
     * Returns an operation whose start, cancel, setCallback and setPriority bodies are empty and
     * whose finish event is SCRATCHObservables.never().
     */
    @Override
    public SearchAssetsByPersonIdOperation createSearchAssetsByPersonIdOperation(final String personId, final StoreType storeType)
    {
        return new FakeSearchAssetsByPersonIdOperation();
    }

    /**
     * Each call builds a new operation around the same shared by-string index.
     */
    @Override
    public SCRATCHOperation<List<ProgramSearchResultItem>> createSearchRecordingsByStringOperation(final String searchString)
    {
        return new DefaultSearchRecordingsByStringOperation(searchString, operationQueue, dispatchQueue,
                recordedProgramsSearchIndexByString, programDetailService, recentRecordingStrategy);
    }

    /**
     * Each call builds a new operation around the same shared PVR-series index.
     */
    @Override
    public SCRATCHOperation<List<ProgramSearchResultItem>> createSearchRecordingsByPvrSeriesIdOperation(final String pvrSeriesId)
    {
        return new DefaultSearchRecordingsByPvrSeriesIdOperation(pvrSeriesId, operationQueue, dispatchQueue,
                recordedProgramsSearchIndexByPvrSeriesId, programDetailService, recentRecordingStrategy);
    }

    /**
     * simpleExecute and createEmptyOperationResult both produce a success with no items.
     */
    private static class FakeSearchScheduleByStringOperation extends DelayedSimpleOperation<SearchOperationResult>
            implements SearchScheduleByStringOperation
    {
        private FakeSearchScheduleByStringOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHTimer timer)
        {
            super(operationQueue, dispatchQueue, timer);
        }

        @Override
        protected SearchOperationResult simpleExecute()
        {
            return SearchOperationResult.createSuccess(new ArrayList<>());
        }

        @Override
        public void setCallback(SearchOperationCallback callback)
        {
            super.setCallback(callback);
        }

        @Override
        protected SearchOperationResult createEmptyOperationResult()
        {
            return SearchOperationResult.createSuccess(Collections.emptyList());
        }
    }

    /**
     * Holds the queried id and clock; the channel list is read from the factory's static field
     * when the operation executes, not when it is built.
     */
    private static class FakeSearchByProgramIdOperation extends DelayedSimpleOperation<SearchByProgramIdOperationResult>
            implements SearchByProgramIdOperation
    {
        private final String programId;
        private final DateProvider dateProvider;

        private FakeSearchByProgramIdOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHTimer timer, String programId, DateProvider dateProvider)
        {
            super(operationQueue, dispatchQueue, timer);
            this.programId = programId;
            this.dateProvider = dateProvider;
        }

        /**
         * Scans each stored channel from now over durationInMinutes and adds one result per
         * matching airing; an id airing three times on each of two channels gives six items. The
         * loop dereferences channels, so it needs the fetch to have finished, and every stored
         * channel must be a FixedTimeSlotChannel for the cast.
         */
        @Override
        protected SearchByProgramIdOperationResult simpleExecute()
        {
            List<ProgramSearchResultItem> programs = new ArrayList<ProgramSearchResultItem>();
            for (EpgChannel epgChannel : channels)
            {
                FixedTimeSlotChannel fixedTimeSlotChannel = (FixedTimeSlotChannel) epgChannel;
                List<ScheduleItemDto> programItemDtos = fixedTimeSlotChannel.getScheduleItemsInRange(dateProvider.now(), durationInMinutes);
                for (ScheduleItemDto programItemDto : programItemDtos)
                {
                    // Compares from the query side, so an airing with a null program id simply
                    // does not match.
                    if (programId.equals(programItemDto.getProgramId()))
                    {
                        programs.add(createScheduleItemSearchResultItem(programItemDto, fixedTimeSlotChannel));
                    }
                }
            }
            return SearchByProgramIdOperationResult.createSuccess(programs);
        }

        @Override
        public void setCallback(SearchByProgramIdOperationCallback callback)
        {
            super.setCallback(callback);
        }

        @Override
        protected SearchByProgramIdOperationResult createEmptyOperationResult()
        {
            return SearchByProgramIdOperationResult.createSuccess(Collections.<ProgramSearchResultItem>emptyList());
        }
    }

    /**
     * Same two-week scan as the program-id search, but it matches series ids and builds full
     * program result items.
     */
    private static class FakeSearchBySeriesIdOperation extends DelayedSimpleOperation<SearchProgramsOperationResult>
            implements SearchBySeriesIdOperation
    {
        private final String seriesId;
        private final DateProvider dateProvider;

        private FakeSearchBySeriesIdOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHTimer timer, String seriesId, DateProvider dateProvider)
        {
            super(operationQueue, dispatchQueue, timer);
            this.seriesId = seriesId;
            this.dateProvider = dateProvider;
        }

        @Override
        protected SearchProgramsOperationResult simpleExecute()
        {
            List<ProgramSearchResultItem> programs = new ArrayList<ProgramSearchResultItem>();
            for (EpgChannel epgChannel : channels)
            {
                FixedTimeSlotChannel fixedTimeSlotChannel = (FixedTimeSlotChannel) epgChannel;
                List<ScheduleItemDto> programItemDtos = fixedTimeSlotChannel.getScheduleItemsInRange(dateProvider.now(), durationInMinutes);
                for (ScheduleItemDto programItemDto : programItemDtos)
                {
                    if (seriesId.equals(programItemDto.getSeriesId()))
                    {
                        programs.add(createProgramSearchResultItem(programItemDto, fixedTimeSlotChannel));
                    }
                }
            }

            return SearchProgramsOperationResult.createSuccess(programs);
        }

        @Override
        public void setCallback(SearchProgramsOperationCallback callback)
        {
            super.setCallback(callback);
        }

        @Override
        protected SearchProgramsOperationResult createEmptyOperationResult()
        {
            return SearchProgramsOperationResult.createSuccess(Collections.<ProgramSearchResultItem>emptyList());
        }
    }

    /**
     * Scans the same two-week window but matches on generated cast and crew instead of an id
     * field.
     */
    private static class FakeSearchProgramByPersonIdOperation extends DelayedSimpleOperation<SearchProgramsOperationResult>
            implements SearchSchedulesByPersonIdOperation
    {
        private final String personId;
        private final DateProvider dateProvider;

        private FakeSearchProgramByPersonIdOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHTimer timer, String personId, DateProvider dateProvider)
        {
            super(operationQueue, dispatchQueue, timer);
            this.personId = personId;
            this.dateProvider = dateProvider;
        }

        @Override
        public void setCallback(SearchProgramsOperationCallback callback)
        {
            super.setCallback(callback);
        }

        /**
         * Program info is regenerated for every airing in the window through
         * FakeProgramInfoGenerator.Factory.getInstance(). Each program id must parse as a long, or
         * NumberFormatException escapes simpleExecute.
         */
        @Override
        protected SearchProgramsOperationResult simpleExecute()
        {
            List<ProgramSearchResultItem> programs = new ArrayList<ProgramSearchResultItem>();
            for (EpgChannel epgChannel : channels)
            {
                FixedTimeSlotChannel fixedTimeSlotChannel = (FixedTimeSlotChannel) epgChannel;
                List<ScheduleItemDto> programItemDtos = fixedTimeSlotChannel.getScheduleItemsInRange(dateProvider.now(), durationInMinutes);
                for (ScheduleItemDto programItemDto : programItemDtos)
                {
                    // One result per airing whose generated cast and crew holds the person.
                    FakeProgramInfo fakeProgramInfo = FakeProgramInfoGenerator.Factory.getInstance().generate(Long.parseLong(programItemDto.getProgramId()));
                    for (PersistedPerson person : fakeProgramInfo.castAndCrew)
                    {
                        if (personId.equals(person.getId()))
                        {
                            programs.add(createProgramSearchResultItem(programItemDto, fixedTimeSlotChannel));
                            // The break leaves only the cast loop; the scan continues with the
                            // next airing.
                            break;
                        }
                    }
                }
            }

            return SearchProgramsOperationResult.createSuccess(programs);
        }

        @Override
        protected SearchProgramsOperationResult createEmptyOperationResult()
        {
            return SearchProgramsOperationResult.createSuccess(Collections.<ProgramSearchResultItem>emptyList());
        }
    }

    /**
     * Succeeds with an empty list from both simpleExecute and createEmptyOperationResult.
     */
    private static class FakeSearchPeopleByStringOperation extends DelayedSimpleOperation<SearchOperationResult>
            implements SearchPeopleByStringOperation
    {
        private FakeSearchPeopleByStringOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHTimer timer)
        {
            super(operationQueue, dispatchQueue, timer);
        }

        @Override
        protected SearchOperationResult simpleExecute()
        {
            return SearchOperationResult.createSuccess(new ArrayList<>());
        }

        @Override
        public void setCallback(SearchOperationCallback callback)
        {
            super.setCallback(callback);
        }

        @Override
        protected SearchOperationResult createEmptyOperationResult()
        {
            return SearchOperationResult.createSuccess(Collections.emptyList());
        }
    }

    /**
     * Succeeds with an empty asset list from both simpleExecute and createEmptyOperationResult.
     */
    private static class FakeSearchAssetsByStringOperation extends DelayedSimpleOperation<SearchAssetsByStringOperationResult>
            implements SearchAssetsByStringOperation
    {

        private FakeSearchAssetsByStringOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHTimer timer)
        {
            super(operationQueue, dispatchQueue, timer);
        }

        @Override
        protected SearchAssetsByStringOperationResult simpleExecute()
        {
            return SearchAssetsByStringOperationResult.createSuccess(Collections.emptyList());
        }

        @Override
        protected SearchAssetsByStringOperationResult createEmptyOperationResult()
        {
            return SearchAssetsByStringOperationResult.createSuccess(Collections.emptyList());
        }

        @Override
        public void setCallback(SearchAssetsByStringOperationCallback callback)
        {
            super.setCallback(callback);
        }
    }

    /**
     * Holds no state and performs no work; nothing in this class produces a result.
     */
    private static class FakeSearchAssetsByPersonIdOperation  implements SearchAssetsByPersonIdOperation
    {
        @Override
        public SCRATCHObservable<SearchAssetsByPersonIdOperationResult> didFinishEvent()
        {
            return SCRATCHObservables.never();
        }

        @Override
        public void cancel()
        {

        }

        @Override
        public void setCallback(final SearchAssetsByPersonIdOperationCallback callback)
        {

        }

        @Override
        public void setPriority(SCRATCHQueueTaskPriority priority)
        {

        }

        @Override
        public void start()
        {

        }
    }

    /**
     * Lean item for program-id searches: channel id from getId(), duration, start date, new flag,
     * the channel's artworks and HD off. Program id, title and description are not set.
     */
    private static ProgramSearchResultItem createScheduleItemSearchResultItem(ScheduleItemDto scheduleItemDto, FixedTimeSlotChannel fixedTimeSlotChannel)
    {
        ProgramSearchResultItemImpl programSearchResultItem = new ProgramSearchResultItemImpl();
        programSearchResultItem.setChannelId(fixedTimeSlotChannel.getId());
        programSearchResultItem.setDurationInMinutes(scheduleItemDto.getDurationInMinutes());
        programSearchResultItem.setHd(false);

        programSearchResultItem.setStartDate(scheduleItemDto.getStartDate());
        programSearchResultItem.setArtworkList(fixedTimeSlotChannel.getArtworks());
        programSearchResultItem.setNew(scheduleItemDto.isNew());
        return programSearchResultItem;
    }

    /**
     * Full item for series and person searches: placeholder texts and channel artworks first, then
     * generated program info overrides them when the channel is a FakeBaseChannel.
     */
    private static ProgramSearchResultItemImpl createProgramSearchResultItem(ScheduleItemDto scheduleItemDto, FixedTimeSlotChannel fixedTimeSlotChannel)
    {
        ProgramSearchResultItemImpl programSearchResultItem = new ProgramSearchResultItemImpl();
        programSearchResultItem.setDescription("No description");
        programSearchResultItem.setChannelId(fixedTimeSlotChannel.getId());
        programSearchResultItem.setDurationInMinutes(scheduleItemDto.getDurationInMinutes());
        programSearchResultItem.setEpisodeId("?");
        programSearchResultItem.setEpisodeTitle("N/A");
        programSearchResultItem.setHd(false);
        programSearchResultItem.setProgramId(scheduleItemDto.getProgramId());
        programSearchResultItem.setStartDate(scheduleItemDto.getStartDate());
        programSearchResultItem.setTitle(scheduleItemDto.getTitle());
        programSearchResultItem.setArtworkList(fixedTimeSlotChannel.getArtworks());
        programSearchResultItem.setNew(scheduleItemDto.isNew());
        programSearchResultItem.setShowType(ShowType.TV_SHOW);

        // Other FixedTimeSlotChannel kinds keep No description, episode id ? and episode title
        // N/A, with no episode or season number.
        if (fixedTimeSlotChannel instanceof FakeBaseChannel)
        {
            // The program id is parsed as an int here, so a non-numeric id or one beyond the int
            // range throws, even where the person search parsed it as a long.
            FakeProgramInfo fakeProgramInfo = ((FakeBaseChannel) fixedTimeSlotChannel).generateProgramInfo(Integer.parseInt(scheduleItemDto.getProgramId()));
            // Replaces the getId() value set above with the fake channel's own channel id.
            programSearchResultItem.setChannelId(((FakeBaseChannel) fixedTimeSlotChannel).getChannelId());
            programSearchResultItem.setDescription(fakeProgramInfo.longDescription);
            programSearchResultItem.setEpisodeTitle(fakeProgramInfo.episodeTitle);
            programSearchResultItem.setArtworkList(fakeProgramInfo.artworks);
            programSearchResultItem.setEpisodeNumber(fakeProgramInfo.episodeNumber);
            programSearchResultItem.setSeasonNumber(fakeProgramInfo.seasonNumber);
        }

        return programSearchResultItem;
    }

    /**
     * Both directions hand off to MockObjectsUtils.unexpectedSerializationOfAMockClass and write
     * or read no fields.
     */
    @Override
    public void writeExternal(ObjectOutput out)
    {
        MockObjectsUtils.unexpectedSerializationOfAMockClass();

    }

    @Override
    public void readExternal(ObjectInput in)
    {
        MockObjectsUtils.unexpectedSerializationOfAMockClass();
    }
}
