/*
 * Provides observable program schedules for a series, keyed by UniversalAssetId.
 * getProgramSchedules tries three sources in order: a mock repository, then a cache of
 * observables, then a new observable built from the background-refresh factory, which is stored in
 * the cache before being returned. Mock and live schedules both pass through
 * ProgramScheduleAsUniversalProgramScheduleTransformer, which turns ProgramSchedule lists into
 * UniversalProgramSchedule lists using the playback availability, channel and date services. The
 * cache lives as long as this instance, so repeated requests for one id share a single observable
 * while it stays cached.
 */
package ca.evtara.fiberemote.core.universal.usecases;

import ca.evtara.fiberemote.core.cache.InMemoryLRUObservableCache;
import ca.evtara.fiberemote.core.cache.ObservableCache;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;
import ca.evtara.fiberemote.core.integrationtest.MockRepository;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedule;
import ca.evtara.fiberemote.core.universal.mappers.ProgramScheduleAsUniversalProgramScheduleTransformer;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.observables.factory.UniversalObservableWithRefreshInBackgroundFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class UniversalProgramSchedulesSeriesUseCase implements UniversalProgramSchedulesUseCase {
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final ChannelByIdService channelByIdService;
    private final DateProvider dateProvider;
    private final UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory;
    /**
     * Consulted on every request before the cache; a non-null observable from it overrides both
     * cached and live data.
     */
    private final MockRepository.UniversalSeriesProgramScheduleMockRepository mockSeriesProgramScheduleRepository;

    /**
     * Holds composed observables per asset id rather than schedule values, bounded by the
     * cacheSize given to the constructor.
     */
    private final ObservableCache<UniversalAssetId, SCRATCHStateData<List<UniversalProgramSchedule>>> cache;

    public UniversalProgramSchedulesSeriesUseCase(PlaybackAvailabilityService playbackAvailabilityService,
                                                  ChannelByIdService channelByIdService,
                                                  DateProvider dateProvider,
                                                  UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory,
                                                  int cacheSize,
                                                  MockRepository.UniversalSeriesProgramScheduleMockRepository mockSeriesProgramScheduleRepository)
    {
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.channelByIdService = channelByIdService;
        this.dateProvider = dateProvider;
        this.universalObservableWithRefreshInBackgroundFactory = universalObservableWithRefreshInBackgroundFactory;
        this.mockSeriesProgramScheduleRepository = mockSeriesProgramScheduleRepository;

        // Created per instance, so two use case objects never share cached observables.
        cache = new InMemoryLRUObservableCache<>(cacheSize);
    }

    /**
     * The mock check runs first, so mock data is served even when a live observable for the same
     * id is already cached. Mock observables are never added to the cache, so each call with mock
     * data builds a new composed observable.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> getProgramSchedules(UniversalAssetId universalAssedId)
    {
        SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> ret = getMockProgramScheduleObservable(universalAssedId);

        if (ret == null)
        {
            ret = cache.get(universalAssedId);
        }

        if (ret == null)
        {
            ret = getNewProgramSchedules(universalAssedId);
        }


        return ret;

    }

    /**
     * Builds the live series observable, composes the transformer onto it, then caches the
     * composed result so later calls for this id reuse it instead of creating another
     * background-refresh observable.
     */
    private SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> getNewProgramSchedules(UniversalAssetId universalAssetId)
    {
        SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> ret = universalObservableWithRefreshInBackgroundFactory.createSeriesLiveProgramScheduleObservable(universalAssetId)
                .compose(new ProgramScheduleAsUniversalProgramScheduleTransformer(playbackAvailabilityService, channelByIdService, dateProvider));
        // Caching the composed observable rather than the raw one means the transformer is set up
        // once per cached id instead of once per call.
        cache.add(universalAssetId, ret);

        return ret;
    }


    /**
     * Returns null when the series mock repository has nothing for this id, which sends
     * getProgramSchedules on to the cache; otherwise wraps the mock ProgramSchedule stream in a
     * new transformer on each call.
     */
    private SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> getMockProgramScheduleObservable(UniversalAssetId universalAssetId)
    {
        SCRATCHObservable<SCRATCHStateData<List<ProgramSchedule>>> stateDataSCRATCHObservable = mockSeriesProgramScheduleRepository.seriesProgramSchedules(universalAssetId);
        if (stateDataSCRATCHObservable == null)
        {
            return null;
        }
        else
        {
            return stateDataSCRATCHObservable
                    .compose(new ProgramScheduleAsUniversalProgramScheduleTransformer(playbackAvailabilityService, channelByIdService, dateProvider));
        }
    }


}
