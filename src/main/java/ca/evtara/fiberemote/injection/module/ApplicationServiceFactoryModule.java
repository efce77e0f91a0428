/*
 * Exposes the services built by one ApplicationServiceFactory to the Dagger graph, so classes can
 * inject each service type directly instead of reaching into the factory. Almost every binding
 * takes the factory from the graph and returns what its matching provide method returns. Two
 * bindings cast the returned object to a narrower type, and three build new objects from factory
 * services or from other bindings in this module. None of the bindings carries a scope annotation,
 * so Dagger invokes the method on every injection request, and whether two injectees share an
 * instance is decided by ApplicationServiceFactory. An ApplicationServiceFactory binding must
 * exist elsewhere in the component.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.MetaUserInterfaceServiceProxy;
import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.IntegrationTestMetaUserInterfaceService;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PictureInPictureOnboarding;
import ca.evtara.fiberemote.core.media.player.impl.PictureInPictureOnboardingImpl;
import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.section.SectionService;
import ca.evtara.fiberemote.core.settings.mobile.repository.MobileSettingsRepository;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.time.ServerTimeMonitor;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.tv.NotificationItemDecorator;
import ca.evtara.fiberemote.tv.NotificationItemDecoratorImpl;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationDecorator;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationDecoratorImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import dagger.Module;
import dagger.Provides;

@Module
public abstract class ApplicationServiceFactoryModule {

    /**
     * Pattern for most bindings below: the injected factory is the only input and its result is
     * returned unchanged; the Provider classes further down wrap each call in a null check, so a
     * null from the factory fails with a NullPointerException at injection time rather than later
     * in the caller.
     */
    @Provides
    static AccessibilityService provideAccessibilityService(final ApplicationServiceFactory factory) {
        return factory.provideAccessibilityService();
    }

    @Provides
    static ApplicationInitializationService provideApplicationInitializationService(final ApplicationServiceFactory factory) {
        return factory.provideApplicationInitializationService();
    }

    @Provides
    static ArtworkService provideArtworkService(final ApplicationServiceFactory factory) {
        return factory.provideArtworkService();
    }

    @Provides
    static AuthenticationPromptManager provideAuthenticationPromptManager(final ApplicationServiceFactory factory) {
        return factory.provideAuthenticationPromptManager();
    }

    @Provides
    static AuthenticationService provideAuthenticationService(final ApplicationServiceFactory factory) {
        return factory.provideAuthenticationService();
    }

    @Provides
    static AdminPanelService provideAdminPanelService(final ApplicationServiceFactory factory) {
        return factory.provideAdminPanelService();
    }

    @Provides
    static CardService provideCardService(final ApplicationServiceFactory factory) {
        return factory.provideCardService();
    }

    @Provides
    static ChannelFiltersService provideChannelFiltersService(final ApplicationServiceFactory factory) {
        return factory.provideChannelFiltersService();
    }

    @Provides
    static ContinueEnjoyingRepository provideContinueEnjoyingRepository(final ApplicationServiceFactory factory) {
        return factory.provideContinueEnjoyingRepository();
    }

    @Provides
    static ControllerFactory provideControllerFactory(final ApplicationServiceFactory factory) {
        return factory.provideControllerFactory();
    }

    @Provides
    static DateFormatter provideDateFormatter(final ApplicationServiceFactory factory) {
        return factory.provideDateFormatter();
    }

    @Provides
    static DateProvider provideDateProvider(final ApplicationServiceFactory factory) {
        return factory.provideDateProvider();
    }

    @Provides
    static SCRATCHDispatchQueue provideDispatchQueue(final ApplicationServiceFactory factory) {
        return factory.provideDispatchQueue();
    }

    @Provides
    static DownloadAssetObservableFactory provideDownloadAssetObservableFactory(final ApplicationServiceFactory factory) {
        return factory.provideDownloadAssetObservableFactory();
    }

    @Provides
    static EpgService provideEpgService(final ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.provideEpgService();
    }

    @Provides
    static EpgIntegrationTestService provideEpgIntegrationTestService(final ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.provideEpgIntegrationTestService();
    }

    /**
     * Delegates to provideFavoritesService, whose name differs from the bound type
     * FavoriteService; search for both names when tracing where favorites come from.
     */
    @Provides
    static FavoriteService provideFavoriteService(final ApplicationServiceFactory factory) {
        return factory.provideFavoritesService();
    }

    /**
     * FilteredEpgChannelService is supplied by provideEpgChannelService with no cast, so that
     * factory method's declared return type is already assignable to FilteredEpgChannelService.
     */
    @Provides
    static FilteredEpgChannelService provideFilteredEpgChannelService(final ApplicationServiceFactory factory) {
        return factory.provideEpgChannelService();
    }

    @Provides
    static KillSwitchService provideKillSwitchService(final ApplicationServiceFactory factory) {
        return factory.provideKillSwitchService();
    }

    @Provides
    static LauncherSafeModeService provideLauncherSafeModeService(final ApplicationServiceFactory factory) {
        return factory.provideLauncherSafeModeService();
    }

    @Provides
    static LocalNotificationService provideLocalNotificationService(final ApplicationServiceFactory factory) {
        return factory.provideLocalNotificationService();
    }

    @Provides
    static LocalNotificationStore provideLocalNotificationStore(final ApplicationServiceFactory factory) {
        return factory.provideLocalNotificationStore();
    }

    @Provides
    static LocaleService provideLocaleService(final ApplicationServiceFactory factory) {
        return factory.provideLocaleService();
    }

    @Provides
    static MediaPlayer provideMediaPlayer(final ApplicationServiceFactory factory) {
        return factory.provideMediaPlayer();
    }

    @Provides
    static PpvService providePpvService(final ApplicationServiceFactory factory) {
        return factory.providePpvService();
    }

    @Provides
    static MediaPlayerOverlayInteractionHelper provideMediaPlayerOverlayInteractionHelper(final ApplicationServiceFactory factory) {
        return factory.provideMediaPlayerOverlayInteractionHelper();
    }

    @Provides
    static MetaUserInterfaceService provideMetaUserInterfaceService(final ApplicationServiceFactory factory) {
        return factory.provideMetaUserInterfaceService();
    }

    @Provides
    static MetaDialogFactory provideMetaDialogFactory(final ApplicationServiceFactory factory) {
        return factory.provideMetaDialogFactory();
    }

    /**
     * Reaches the proxy through two casts: the factory's MetaUserInterfaceService must be an
     * IntegrationTestMetaUserInterfaceService, and its getDelegate result must be a
     * MetaUserInterfaceServiceProxy; if either does not hold, injecting this type throws
     * ClassCastException. provideMetaUserInterfaceService is called again on every injection, so
     * the proxy is the delegate of whatever that call returns.
     */
    @Provides
    static MetaUserInterfaceServiceProxy provideMetaUserInterfaceServiceProxy(final ApplicationServiceFactory factory) {
        return (MetaUserInterfaceServiceProxy) ((IntegrationTestMetaUserInterfaceService) factory.provideMetaUserInterfaceService()).getDelegate();
    }

    @Provides
    static MobileSettingsRepository provideMobileSettingsRepository(final ApplicationServiceFactory factory) {
        return factory.provideMobileSettingsRepository();
    }

    @Provides
    static NavigationMenu provideNavigationMenu(final ApplicationServiceFactory factory) {
        return factory.provideNavigationMenu();
    }

    @Provides
    static NavigationService provideNavigationService(final ApplicationServiceFactory factory) {
        return factory.provideNavigationService();
    }

    /**
     * Views the factory's NavigationService as a NavigationServiceProxy, which throws
     * ClassCastException when the factory hands back some other implementation; injecting both
     * types yields the same object only if the factory returns the same instance on each call.
     */
    @Provides
    static NavigationServiceProxy provideNavigationServiceProxy(final ApplicationServiceFactory factory) {
        return (NavigationServiceProxy) factory.provideNavigationService();
    }

    @Provides
    static NetworkStateService provideNetworkStateService(final ApplicationServiceFactory factory) {
        return factory.provideNetworkStateService();
    }

    @Provides
    static SCRATCHOperationQueue provideOperationQueue(final ApplicationServiceFactory factory) {
        return factory.provideOperationQueue();
    }

    @Provides
    static PageService providePageService(final ApplicationServiceFactory factory) {
        return factory.providePageService();
    }

    @Provides
    static ParentalControlService provideParentalControlService(final ApplicationServiceFactory factory) {
        return factory.provideParentalControlService();
    }

    /**
     * Named without the provide prefix; the Provider class is named after this method, which is
     * why it is ApplicationServiceFactoryModule_PlatformMostRecentlyUsedAppsProviderFactory, and
     * renaming the method renames that class. The value comes from the factory's
     * provideMostRecentlyUsedAppsProvider.
     */
    @Provides
    static MostRecentlyUsedItemsProvider platformMostRecentlyUsedAppsProvider(final ApplicationServiceFactory factory) {
        return factory.provideMostRecentlyUsedAppsProvider();
    }

    @Provides
    static PlaybackAvailabilityService providePlaybackAvailabilityService(final ApplicationServiceFactory factory) {
        return factory.providePlaybackAvailabilityService();
    }

    @Provides
    static ProgramDetailService provideProgramDetailService(final ApplicationServiceFactory factory) {
        return factory.provideProgramDetailService();
    }

    @Provides
    static PvrService providePvrService(final ApplicationServiceFactory factory) {
        return factory.providePvrService();
    }

    @Provides
    static SectionService provideSectionService(final ApplicationServiceFactory factory) {
        return factory.provideSectionService();
    }

    @Provides
    static ServerTimeMonitor provideServerTimeMonitor(final ApplicationServiceFactory factory) {
        return factory.provideServerTimeMonitor();
    }

    /**
     * Bound by its full generic type, so SCRATCHObservable<SessionConfiguration> and the
     * SCRATCHStateData-wrapped observable below are distinct keys;
     * provideNotificationItemDecorator receives this plain one.
     */
    @Provides
    static SCRATCHObservable<SessionConfiguration> provideSessionConfiguration(final ApplicationServiceFactory factory) {
        return factory.provideSessionConfiguration();
    }

    /**
     * Taken from provideSessionConfigurationWithPendingState, not from
     * provideSessionConfiguration, so the two observables come from separate factory methods.
     */
    @Provides
    static SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> provideSessionConfigurationStateData(final ApplicationServiceFactory factory) {
        return factory.provideSessionConfigurationWithPendingState();
    }

    @Provides
    static StbService provideStbService(final ApplicationServiceFactory factory) {
        return factory.provideStbService();
    }

    @Provides
    static SCRATCHTimerFactory provideTimerFactory(final ApplicationServiceFactory factory) {
        return factory.provideTimerFactory();
    }

    @Provides
    static Toaster provideToaster(final ApplicationServiceFactory factory) {
        return factory.provideToaster();
    }

    @Provides
    static UhdAvailabilityService provideUhdAvailabilityService(final ApplicationServiceFactory factory) {
        return factory.provideUhdAvailabilityService();
    }

    @Provides
    static VodPlatformProvider provideVodPlatformProvider(final ApplicationServiceFactory factory) {
        return factory.provideVodPlatformProvider();
    }

    @Provides
    static VodProvidersService provideVodProvidersService(final ApplicationServiceFactory factory) {
        return factory.provideVodProvidersService();
    }

    @Provides
    static VoiceSearchService provideVoiceSearchService(final ApplicationServiceFactory factory) {
        return factory.provideVoiceSearchService();
    }

    @Provides
    static WatchOnService provideWatchOnService(final ApplicationServiceFactory factory) {
        return factory.provideWatchOnService();
    }

    @Provides
    static WatchableDeviceService provideWatchableDeviceService(final ApplicationServiceFactory factory) {
        return factory.provideWatchableDeviceService();
    }

    /**
     * Delegates to provideAnalyticsService rather than a factory method named after
     * AnalyticsLoggingService.
     */
    @Provides
    static AnalyticsLoggingService provideAnalyticsLoggingService(final ApplicationServiceFactory factory) {
        return factory.provideAnalyticsService();
    }

    @Provides
    static TrendingService provideTrendingService(final ApplicationServiceFactory factory) {
        return factory.provideTrendingService();
    }

    /**
     * Builds a fresh PictureInPictureOnboardingImpl on every injection from three factory
     * services: the meta user interface service, the meta confirmation dialog factory and the
     * application preferences. State held in the object itself is therefore not shared between
     * injectees; anything shared lives in the preferences or services passed in.
     */
    @Provides
    static PictureInPictureOnboarding providePictureInPictureOnboarding(final ApplicationServiceFactory factory) {
        return new PictureInPictureOnboardingImpl(factory.provideMetaUserInterfaceService(), factory.provideMetaConfirmationDialogFactory(), factory.provideApplicationPreferences());
    }

    /**
     * Takes ApplicationPreferences from the graph rather than from the factory, so the component
     * must bind ApplicationPreferences elsewhere; this module has no such binding. The binding key
     * is the return type, SystemNotificationDecorator, so the method name does not change what
     * gets injected, and each injection creates a new SystemNotificationDecoratorImpl.
     */
    @Provides
    static SystemNotificationDecorator provideSystemNotificationService(final ApplicationPreferences applicationPreferences) {
        return new SystemNotificationDecoratorImpl(applicationPreferences);
    }

    /**
     * Combines a session-derived flag, a system notification decorator and playback state into a
     * new NotificationItemDecoratorImpl on each injection. sessionConfiguration is the observable
     * from provideSessionConfiguration and systemNotificationService comes from
     * provideSystemNotificationService, so every call here also gets its own
     * SystemNotificationDecoratorImpl.
     */
    @Provides
    static NotificationItemDecorator provideNotificationItemDecorator(final ApplicationServiceFactory factory,
                                                                      final SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                                      final SystemNotificationDecorator systemNotificationService) {
        // Runs each SessionConfiguration through
        // FeaturesConfigurationTransformers.isFeatureEnabled for Feature.LAUNCHER_NAVIGATION,
        // giving the decorator a Boolean stream that changes along with the session configuration.
        final SCRATCHObservable<Boolean> isNavigationExperienceEnabled = sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.LAUNCHER_NAVIGATION));
        // distinctUntilChanged drops a title equal to the one before it, so emissions "A", "A",
        // "B" reach the decorator as "A", "B"; share lets the decorator's subscribers use one
        // upstream chain.
        final SCRATCHObservable<String> currentMediaTitle = ApplicationModule.currentMediaTitle(factory).distinctUntilChanged().share();
        // Fetched straight from the factory rather than through the MediaPlayer binding above,
        // though both end in provideMediaPlayer.
        final MediaPlayer mediaPlayer = factory.provideMediaPlayer();
        return new NotificationItemDecoratorImpl(isNavigationExperienceEnabled, systemNotificationService, currentMediaTitle, mediaPlayer);
    }

    @Provides
    static MobileCardDecoratorFactory provideMobileCardDecoratorFactory(final ApplicationServiceFactory factory) {
        return factory.provideMobileCardDecoratorFactory();
    }

    @Provides
    static TvCardDecoratorFactory provideTvCardDecoratorFactory(final ApplicationServiceFactory factory) {
        return factory.provideTvCardDecoratorFactory();
    }

    @Provides
    static ViewModelControllerFactory provideViewModelControllerFactory(final ApplicationServiceFactory factory) {
        return factory.provideViewModelControllerFactory();
    }

    /**
     * Binds the nested Factory type, not EpgScheduleItemViewInfoProvider itself, so injectees must
     * ask for EpgScheduleItemViewInfoProvider.Factory.
     */
    @Provides
    static EpgScheduleItemViewInfoProvider.Factory provideEpgScheduleItemViewInfoProviderFactory(final ApplicationServiceFactory factory) {
        return factory.provideEpgScheduleItemViewInfoProviderFactory();
    }

    /**
     * Like the binding above, the key is the nested EpgControllerDetailDecorator.Factory type.
     */
    @Provides
    static EpgControllerDetailDecorator.Factory provideEpgControllerDetailDecoratorFactory(final ApplicationServiceFactory factory) {
        return factory.provideEpgControllerDetailDecoratorFactory();
    }

    @Provides
    static KeyboardShortcutUseCase provideKeyboardShortcutUseCase(final ApplicationServiceFactory factory) {
        return factory.provideKeyboardShortcutUseCase();
    }

    @Provides
    static CrashlyticsAdapter provideCrashlyticsAdapter(final ApplicationServiceFactory factory) {
        return factory.provideCrashlyticsAdapter();
    }

    /**
     * Bound separately from the AnalyticsLoggingService binding above, each from its own factory
     * method, so the two types are not tied to one object by this module.
     */
    @Provides
    static AnalyticsLogger provideAnalyticsLogger(final ApplicationServiceFactory factory) {
        return factory.provideAnalyticsLogger();
    }
}
