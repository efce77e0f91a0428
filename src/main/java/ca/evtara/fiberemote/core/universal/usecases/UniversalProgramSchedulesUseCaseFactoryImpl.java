/*
 * Builds program schedule use cases from one set of dependencies held for the factory's lifetime.
 * The services and the background-refresh factory go to every use case it creates, while each
 * cache size and mock repository goes to one kind only: the assets cache size and single-asset
 * mock repository to the single-asset use case, the series cache size and series mock repository
 * to the series use case. The factory keeps no reference to what it creates, so each create call
 * yields a new instance with its own empty cache.
 */
package ca.evtara.fiberemote.core.universal.usecases;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.integrationtest.MockRepository;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedulesUseCaseFactory;
import ca.evtara.fiberemote.core.universal.observables.factory.UniversalObservableWithRefreshInBackgroundFactory;

public class UniversalProgramSchedulesUseCaseFactoryImpl implements UniversalProgramSchedulesUseCaseFactory {
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final ChannelByIdService channelByIdService;
    private final DateProvider dateProvider;
    private final UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory;
    /**
     * Passed as cacheSize to every UniversalProgramSchedulesSingleAssetUseCase this factory
     * creates.
     */
    private final int universalVodAssetsProgramSchedulesCacheSize;
    /**
     * Passed as cacheSize to every UniversalProgramSchedulesSeriesUseCase this factory creates.
     */
    private final int universalVodSeriesProgramSchedulesCacheSize;
    private final MockRepository.UniversalProgramScheduleMockRepository mockProgramScheduleRepository;
    private final MockRepository.UniversalSeriesProgramScheduleMockRepository mockSeriesProgramScheduleRepository;

    public UniversalProgramSchedulesUseCaseFactoryImpl(PlaybackAvailabilityService playbackAvailabilityService,
                                                       ChannelByIdService channelByIdService,
                                                       DateProvider dateProvider,
                                                       UniversalObservableWithRefreshInBackgroundFactory universalObservableWithRefreshInBackgroundFactory,
                                                       int universalVodAssetsProgramSchedulesCacheSize,
                                                       int universalVodSeriesProgramSchedulesCacheSize,
                                                       MockRepository.UniversalProgramScheduleMockRepository mockProgramScheduleRepository,
                                                       MockRepository.UniversalSeriesProgramScheduleMockRepository mockSeriesProgramScheduleRepository)
    {
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.channelByIdService = channelByIdService;
        this.dateProvider = dateProvider;
        this.universalObservableWithRefreshInBackgroundFactory = universalObservableWithRefreshInBackgroundFactory;
        this.universalVodAssetsProgramSchedulesCacheSize = universalVodAssetsProgramSchedulesCacheSize;
        this.universalVodSeriesProgramSchedulesCacheSize = universalVodSeriesProgramSchedulesCacheSize;
        this.mockProgramScheduleRepository = mockProgramScheduleRepository;
        this.mockSeriesProgramScheduleRepository = mockSeriesProgramScheduleRepository;
    }

    /**
     * Returns a new instance on every call, so callers that want cached observables reused across
     * requests must keep the returned object.
     */
    @Override
    public UniversalProgramSchedulesUseCase createSingleAssetProgramSchedulesUseCase()
    {
        return new UniversalProgramSchedulesSingleAssetUseCase(playbackAvailabilityService, channelByIdService, dateProvider, universalObservableWithRefreshInBackgroundFactory, universalVodAssetsProgramSchedulesCacheSize, mockProgramScheduleRepository);
    }

    /**
     * Also new on every call; each series use case gets its own cache sized by the series cache
     * size and uses the series mock repository.
     */
    @Override
    public UniversalProgramSchedulesUseCase createSeriesProgramScheduleUseCase()
    {
        return new UniversalProgramSchedulesSeriesUseCase(playbackAvailabilityService, channelByIdService, dateProvider, universalObservableWithRefreshInBackgroundFactory, universalVodSeriesProgramSchedulesCacheSize, mockSeriesProgramScheduleRepository);
    }
}
