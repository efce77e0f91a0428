/*
 * Provides observable program schedules for a single asset, keyed by UniversalAssetId, through
 * ProgramScheduleAsUniversalProgramScheduleTransformer. Each request checks the mock repository
 * first, then the cache of earlier observables, and only then asks the background-refresh factory
 * for a single-asset live schedule observable, caching the composed result. The transformer uses
 * the playback availability, channel and date services to turn ProgramSchedule lists into
 * UniversalProgramSchedule lists. Cached observables belong to this instance, so reuse across
 * requests depends on callers keeping the same use case object.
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

public class UniversalProgramSchedulesSingleAssetUseCase implements UniversalProgramSchedulesUseCase
{
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final ChannelByIdService channelByIdService;
    private final DateProvider dateProvider;
    private final UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory;
    /**
     * Maps each asset id to its composed live observable, bounded by the cacheSize passed in; mock
     * observables never enter it.
     */
    private final ObservableCache<UniversalAssetId, SCRATCHStateData<List<UniversalProgramSchedule>>> cache;
    /**
     * Checked before the cache on every call; a non-null result here means no live observable is
     * created or cached for that id.
     */
    private final MockRepository.UniversalProgramScheduleMockRepository mockProgramScheduleRepository;

    public UniversalProgramSchedulesSingleAssetUseCase(PlaybackAvailabilityService playbackAvailabilityService,
                                                       ChannelByIdService channelByIdService,
                                                       DateProvider dateProvider,
                                                       UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory,
                                                       int cacheSize,
                                                       MockRepository.UniversalProgramScheduleMockRepository mockProgramScheduleRepository)
    {
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.channelByIdService = channelByIdService;
        this.dateProvider = dateProvider;
        this.universalObservableWithRefreshInBackgroundFactory = universalObservableWithRefreshInBackgroundFactory;

        // A fresh cache per instance, so cached observables are not shared with any other use case
        // object.
        cache = new InMemoryLRUObservableCache<>(cacheSize);
        this.mockProgramScheduleRepository = mockProgramScheduleRepository;
    }

    /**
     * Falls through three sources in order: mock, cache, then a newly built observable. E.g. a
     * first call for an id with no mock data misses the cache and builds and caches an observable,
     * and a second call returns that same cached observable.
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
            ret = getNewProgramSchedulesObservable(universalAssedId);
        }


        return ret;
    }

    /**
     * Uses the factory's single-asset creator, the only point where this class differs from the
     * series use case, and stores the composed observable under the id before returning it.
     */
    private SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> getNewProgramSchedulesObservable(UniversalAssetId universalAssetId)
    {
        SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> ret =
            universalObservableWithRefreshInBackgroundFactory.createSingleAssetLiveProgramScheduleObservable(universalAssetId)
                .compose(new ProgramScheduleAsUniversalProgramScheduleTransformer(playbackAvailabilityService, channelByIdService, dateProvider));

        // Stored after composing, so cache hits skip both the factory call and building a new
        // transformer.
        cache.add(universalAssetId, ret);

        return ret;
    }

    /**
     * Null from the mock repository means no mock data and lets the caller go on to the cache; a
     * non-null stream is composed with a new transformer each time and is not cached.
     */
    private SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> getMockProgramScheduleObservable(UniversalAssetId universalAssetId)
    {
        SCRATCHObservable<SCRATCHStateData<List<ProgramSchedule>>> stateDataSCRATCHObservable = mockProgramScheduleRepository.programSchedules(universalAssetId);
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
