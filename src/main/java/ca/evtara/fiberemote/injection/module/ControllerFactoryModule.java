/*
 * Binds the app's UI controllers into the injection graph. Most bindings take the
 * ControllerFactory from the graph and return what its matching new method builds, so that factory
 * must be available wherever this module is used. Four bindings skip the factory and construct
 * their controllers here from injected services: favorite settings, network pairing, tuned channel
 * and search button. No method carries a scope annotation, so Dagger runs a method again for every
 * injection point that requests its type.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.debug.DebugController;
import ca.evtara.fiberemote.core.deeplink.DeepLinkNoInternetController;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticController;
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsController;
import ca.evtara.fiberemote.core.epg.EpgOnBoardingController;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.ListEpgController;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsController;
import ca.evtara.fiberemote.core.favorite.impl.FavoriteSettingsControllerImpl;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.help.HelpController;
import ca.evtara.fiberemote.core.help.LegalController;
import ca.evtara.fiberemote.core.home.HomeController;
import ca.evtara.fiberemote.core.pairing.NetworkPairingStepController;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsController;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsController;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.RecordingsController;
import ca.evtara.fiberemote.core.search.SearchController;
import ca.evtara.fiberemote.core.settings.AccountSettingsController;
import ca.evtara.fiberemote.core.settings.HistorySettingsController;
import ca.evtara.fiberemote.core.settings.MobileTvSettingsController;
import ca.evtara.fiberemote.core.settings.PersonalizedRecommendationsSettingsController;
import ca.evtara.fiberemote.core.settings.RegisteredDevicesController;
import ca.evtara.fiberemote.core.settings.impl.ReceiversSettingsController;
import ca.evtara.fiberemote.core.settings.mobile.controller.MobileSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvRootSettingsController;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stbcontrol.TunedChannelController;
import ca.evtara.fiberemote.core.stbcontrol.impl.TunedChannelControllerImpl;
import ca.evtara.fiberemote.core.tv.launchscreen.TvUnlimitedInternetLaunchScreenController;
import ca.evtara.fiberemote.core.ui.dynamic.MoviesController;
import ca.evtara.fiberemote.core.ui.dynamic.SeriesController;
import ca.evtara.fiberemote.core.watchlist.WatchlistController;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonController;
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonControllerImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import dagger.Module;
import dagger.Provides;

/**
 * Abstract with only static provider methods, so a component using this module never needs a
 * module instance.
 */
@Module
public abstract class ControllerFactoryModule {

    /**
     * Like the other single-argument providers below, this returns the factory's result unchanged,
     * so any setup the controller needs happens inside ControllerFactory.
     */
    @Provides
    static AccountSettingsController provideAccountSettingsController(ControllerFactory factory) {
        return factory.newAccountSettingsController();
    }

    @Provides
    static DebugController provideDebugController(ControllerFactory factory) {
        return factory.newDebugController();
    }

    @Provides
    static DeepLinkNoInternetController provideDeepLinkNoInternetController(ControllerFactory factory) {
        return factory.newDeepLinkNoInternetController();
    }

    @Provides
    static DiagnosticController provideDiagnosticController(ControllerFactory factory) {
        return factory.newDiagnosticController();
    }

    @Provides
    static DownloadsController provideDownloadsController(ControllerFactory factory) {
        return factory.newDownloadsController();
    }

    @Provides
    static WatchlistController provideWatchlistController(ControllerFactory factory) {
        return factory.newWatchlistController();
    }

    @Provides
    static EpgOnBoardingController provideEpgOnBoardingController(ControllerFactory factory) {
        return factory.newEpgOnBoardingController();
    }

    /**
     * Built here rather than through ControllerFactory, so all five services must be bound in the
     * graph. They are passed to the FavoriteSettingsControllerImpl constructor in the order they
     * are declared, and reordering constructor parameters means changing this call too.
     */
    @Provides
    static FavoriteSettingsController provideFavoriteSettingsController(FilteredEpgChannelService filteredEpgChannelService,
                                                                        FavoriteService favoriteService,
                                                                        SCRATCHOperationQueue operationQueue,
                                                                        AccessibilityService accessibilityService,
                                                                        ApplicationPreferences applicationPreferences) {
        return new FavoriteSettingsControllerImpl(filteredEpgChannelService, favoriteService, operationQueue, accessibilityService, applicationPreferences);
    }

    @Provides
    static HelpController provideHelpController(ControllerFactory factory) {
        return factory.newHelpController();
    }

    @Provides
    static HistorySettingsController provideHistorySettingsController(ControllerFactory factory) {
        return factory.newHistorySettingsController();
    }

    @Provides
    static PersonalizedRecommendationsSettingsController providePersonalizedRecommendationsSettingsController(ControllerFactory factory) {
        return factory.newPersonalizedRecommendationsSettingsController();
    }

    @Provides
    static HomeController provideHomeController(ControllerFactory factory) {
        return factory.newHomeController();
    }

    @Provides
    static LegalController provideLegalController(ControllerFactory factory) {
        return factory.newLegalController();
    }

    @Provides
    static MobileSettingsController provideMobileSettingsController(ControllerFactory factory) {
        return factory.newMobileSettingsController();
    }

    @Provides
    static MobileTvSettingsController provideMobileTvSettingsController(ControllerFactory factory) {
        return factory.newMobileTvSettingsController();
    }

    /**
     * Constructed directly from the network state and set-top box services instead of through
     * ControllerFactory. Both services must be bound for this injection to resolve.
     */
    @Provides
    static NetworkPairingStepController provideNetworkPairingStepController(NetworkStateService networkStateService,
                                                                            StbService stbService) {
        return new NetworkPairingStepController(networkStateService, stbService);
    }

    /**
     * Series and movies controllers come from the same factory through separate methods, so each
     * can be changed in ControllerFactory without affecting the other.
     */
    @Provides
    static SeriesController provideSeriesController(ControllerFactory factory) {
        return factory.newSeriesController();
    }

    @Provides
    static MoviesController provideMoviesController(ControllerFactory factory) {
        return factory.newMoviesController();
    }

    @Provides
    static ParentalControlSettingsController provideParentalControlSettingsController(ControllerFactory factory) {
        return factory.newParentalControlSettingsController();
    }

    @Provides
    static PlatformAppsController providePlatformAppsController(ControllerFactory factory) {
        return factory.newPlatformAppsController();
    }

    /**
     * The factory method used is newReceiversSettingsSectionController, not a name matching the
     * bound ReceiversSettingsController type. A search for the type name alone will not find this
     * call.
     */
    @Provides
    static ReceiversSettingsController provideReceiversSettingsController(ControllerFactory factory) {
        return factory.newReceiversSettingsSectionController();
    }

    @Provides
    static RecordingsController provideRecordingsController(ControllerFactory factory) {
        return factory.newRecordingsController();
    }

    @Provides
    static ListEpgController provideListEpgController(ControllerFactory factory) {
        return factory.newListEpgController();
    }

    @Provides
    static RegisteredDevicesController provideRegisteredDevicesController(ControllerFactory factory) {
        return factory.newRegisteredDevicesController();
    }

    @Provides
    static SearchController provideSearchController(ControllerFactory factory) {
        return factory.newSearchController();
    }

    /**
     * Binds the TunedChannelController interface to TunedChannelControllerImpl, which needs only
     * the WatchOnService. Anyone injecting the interface receives this implementation.
     */
    @Provides
    static TunedChannelController provideTunedChannelController(WatchOnService watchOnService) {
        return new TunedChannelControllerImpl(watchOnService);
    }

    @Provides
    static TvRootSettingsController provideTvRootSettingsController(ControllerFactory factory) {
        return factory.newTvRootSettingsController();
    }

    @Provides
    static TvUnlimitedInternetLaunchScreenController provideTvUnlimitedInternetLaunchScreenController(ControllerFactory factory) {
        return factory.newTvUnlimitedInternetLaunchScreenController();
    }

    /**
     * Binds SearchButtonController to an implementation driven by a single boolean stream derived
     * from the session configuration observable.
     */
    @Provides
    static SearchButtonController provideSearchOrbsController(SCRATCHObservable<SessionConfiguration> sessionConfigurationSCRATCHObservable) {
        // map turns each SessionConfiguration the observable emits into a Boolean. For example, a
        // configuration with Feature.ASSISTANT_SEARCH enabled yields true, and one without it
        // yields false.
        SCRATCHObservable<Boolean> isFeatureAssistantSearchEnable =
                sessionConfigurationSCRATCHObservable.map(sessionConfiguration ->
                        sessionConfiguration.isFeatureEnabled(Feature.ASSISTANT_SEARCH));
        // The controller gets the derived flag stream rather than the session configuration
        // itself, so it depends only on the assistant search feature.
        return new SearchButtonControllerImpl(isFeatureAssistantSearchEnable);
    }
}
