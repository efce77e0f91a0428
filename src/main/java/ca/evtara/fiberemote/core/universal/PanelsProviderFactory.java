/*
 * Builds card panel providers from a fixed set of services and settings observables given at
 * construction. Each create method first builds a new VodAssetsByEpisodeBySeasonPanelProviderImpl
 * from those shared values plus the use case passed in that call. It then wraps that provider in a
 * card-specific provider. The universal-card path adds the caller's asset-info transformer and
 * live-items provider. The series-card path adds new recordings and showtimes providers. No state
 * changes after construction, so the two methods can be called in any order and any number of
 * times.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.card.impl.provider.RecordingsPanelProviderImpl;
import ca.evtara.fiberemote.core.card.impl.provider.SeriesCardPanelsProvider;
import ca.evtara.fiberemote.core.card.impl.provider.SeriesCardPanelsProviderImpl;
import ca.evtara.fiberemote.core.card.impl.provider.ShowtimesPanelProviderImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.universal.providers.LiveItemsPanelProvider;
import ca.evtara.fiberemote.core.universal.providers.UniversalCardPanelsProvider;
import ca.evtara.fiberemote.core.universal.providers.UniversalCardPanelsProviderImpl;
import ca.evtara.fiberemote.core.universal.providers.VodAssetsByEpisodeBySeasonPanelProviderImpl;
import ca.evtara.fiberemote.core.universal.transformers.UniversalAssetInfoTransformer;
import ca.evtara.fiberemote.core.universal.transformers.VodSeriesInfosTransformer;
import ca.evtara.fiberemote.core.universal.usecases.UniversalVodAssetsBySeasonUseCase;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class PanelsProviderFactory {

    private final NavigationService navigationService;
    private final AnalyticsService analyticsService;
    private final ArtworkService artworkService;
    private final VodProvidersService vodProvidersService;
    private final ApplicationPreferences applicationPreferences;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    /**
     * This settings flag and the guest-account flag below are passed unchanged into every VOD
     * panel provider; this class never subscribes to them.
     */
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> isOnDemandPanelWithVerticalItemLayout;
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount;
    private final VodSeriesInfosTransformer vodSeriesInfosTransformer;

    public PanelsProviderFactory(NavigationService navigationService, AnalyticsService analyticsService,
                                 ArtworkService artworkService, VodProvidersService vodProvidersService,
                                 ApplicationPreferences applicationPreferences,
                                 PlaybackAvailabilityService playbackAvailabilityService,
                                 SCRATCHObservable<SCRATCHStateData<Boolean>> isOnDemandPanelWithVerticalItemLayout,
                                 SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount,
                                 VodSeriesInfosTransformer vodSeriesInfosTransformer) {
        this.navigationService = navigationService;
        this.analyticsService = analyticsService;
        this.artworkService = artworkService;
        this.vodProvidersService = vodProvidersService;
        this.applicationPreferences = applicationPreferences;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.isOnDemandPanelWithVerticalItemLayout = isOnDemandPanelWithVerticalItemLayout;
        this.isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccount;
        this.vodSeriesInfosTransformer = vodSeriesInfosTransformer;
    }


    /**
     * Each call returns a separate provider tree; only the transformer, live-items provider and
     * use case differ between calls, while the services are shared.
     */
    public UniversalCardPanelsProvider createPanelsProviderForUniversalCard(UniversalAssetInfoTransformer universalAssetInfoTransformer, LiveItemsPanelProvider liveItemsProvider, UniversalVodAssetsBySeasonUseCase vodAssetsByEpisodeBySeasonUseCase) {
        // The two Boolean state observables have the same type, so swapping their argument
        // positions would still compile but would mix up the vertical-layout and guest-account
        // flags. The layout flag goes before the series transformer, and the guest flag goes last.
        VodAssetsByEpisodeBySeasonPanelProviderImpl vodAssetsByEpisodeBySeasonProvider = new VodAssetsByEpisodeBySeasonPanelProviderImpl(
                navigationService,
                analyticsService,
                artworkService,
                vodProvidersService,
                applicationPreferences,
                playbackAvailabilityService,
                vodAssetsByEpisodeBySeasonUseCase,
                isOnDemandPanelWithVerticalItemLayout,
                vodSeriesInfosTransformer,
                isAnyTypeOfGuestAccount);
        // Navigation and analytics go to the universal provider as well as to the VOD provider
        // inside it.
        return new UniversalCardPanelsProviderImpl(navigationService, analyticsService, universalAssetInfoTransformer, liveItemsProvider, vodAssetsByEpisodeBySeasonProvider);
    }

    /**
     * A series card gets no live-items panel; its panels are the VOD seasons panel, recordings and
     * showtimes.
     */
    public SeriesCardPanelsProvider createPanelsProviderForSeriesCard(UniversalVodAssetsBySeasonUseCase vodAssetsByEpisodeBySeasonUseCase) {
        // Built with the same arguments in the same order as in the universal-card method.
        VodAssetsByEpisodeBySeasonPanelProviderImpl vodAssetsByEpisodeBySeasonProvider = new VodAssetsByEpisodeBySeasonPanelProviderImpl(
                navigationService,
                analyticsService,
                artworkService,
                vodProvidersService,
                applicationPreferences,
                playbackAvailabilityService,
                vodAssetsByEpisodeBySeasonUseCase,
                isOnDemandPanelWithVerticalItemLayout,
                vodSeriesInfosTransformer,
                isAnyTypeOfGuestAccount
        );
        // The recordings and showtimes providers take no arguments and are created new on each
        // call.
        return new SeriesCardPanelsProviderImpl(vodAssetsByEpisodeBySeasonProvider, new RecordingsPanelProviderImpl(), new ShowtimesPanelProviderImpl());
    }
}
