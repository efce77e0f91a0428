/*
 * Declares one contract through which the application obtains its services, factories, stores,
 * repositories, connectors, clocks and observables, each behind its own no-argument provide
 * method. It extends TiteApplicationServiceFactory, so an implementing class must supply those
 * inherited members as well as the ones declared here. The interface holds no state and fixes no
 * call order, so whether a method returns a shared instance or a fresh one, and when it is safe to
 * call, is decided by each implementation. Several methods return the same type under different
 * names, so callers must choose the method by name to get the intended clock, date provider or
 * playback strategy.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.analytics.InspectableAnalyticsService;
import ca.evtara.fiberemote.core.analytics.PlaybackQualityOfExperienceReportingService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.storage.ProgramDetailStorageOperationFactory;
import ca.evtara.fiberemote.core.assetaction.AssetActionFactory;
import ca.evtara.fiberemote.core.audio.AudioSurroundService;
import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.OAuthService;
import ca.evtara.fiberemote.core.authentication.PasswordEncryptionUseCase;
import ca.evtara.fiberemote.core.authentication.ReCaptchaValidator;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParametersProvider;
import ca.evtara.fiberemote.core.authentication.connector.AuthnzMobileAuthenticationFactory;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorService;
import ca.evtara.fiberemote.core.authentication.privileges.PrivilegedAccountInformationHelper;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationConnector;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.buttons.CardButtonProviderFactory;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonsFactory;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.usecases.playback.GetPlayableBookmarkUseCase;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.IntegrationTestOptionsCardViewModelControllerFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.clock.SerializableClock;
import ca.evtara.fiberemote.core.cms.service.CmsIndexService;
import ca.evtara.fiberemote.core.cms.v3.CmsPagePanelsFactory;
import ca.evtara.fiberemote.core.cms.v3.operation.CmsConnector;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingConnector;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.debug.DebugRepository;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticConnector;
import ca.evtara.fiberemote.core.dialChannel.DialChannelUseCase;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DeviceSpaceUsageService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadOperationService;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.CanAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.settings.DownloadQualitySettings;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAndGoStorageService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsContentRoot;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.FetchEpgScheduleItemsOperationFactory;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.ListEpgContentRoot;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.filters.buttons.DynamicContentFilterButtonFactory;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.help.HelpMarkdownOperationFactory;
import ca.evtara.fiberemote.core.help.LegalMarkdownOperationFactory;
import ca.evtara.fiberemote.core.home.HomeRoot;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.integrationtest.FavoriteIntegrationTestsService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestComponentRegistrations;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestRunFactory;
import ca.evtara.fiberemote.core.integrationtest.MockRepositoryImpl;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.logging.IntegrationTestLoggerService;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.location.LocationService;
import ca.evtara.fiberemote.core.logging.DebugInfoLoggingService;
import ca.evtara.fiberemote.core.media.decorator.MediaInformationDecoratorFactory;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.output.impl.MaxBitrateObservableFactory;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerPanelsFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerStatusLabelFactory;
import ca.evtara.fiberemote.core.media.player.factory.TitleForEpgChannelFactory;
import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageOperationFactory;
import ca.evtara.fiberemote.core.mobiletv.TbrService;
import ca.evtara.fiberemote.core.monitoring.ActiveViewObserver;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsageProvider;
import ca.evtara.fiberemote.core.navigation.AdultNavigationService;
import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.netflix.NetflixBackendConnector;
import ca.evtara.fiberemote.core.netflix.NetflixContentService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore;
import ca.evtara.fiberemote.core.notification.local.impl.LocalNotificationFactory;
import ca.evtara.fiberemote.core.notification.push.settings.PushNotificationSettingsRepository;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenStepsSerializer;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseUseCaseFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parser.ExpressionMappingsService;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsConnector;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsService;
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsRoot;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService2;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.core.playback.notification.AutoStartNextPlayableNotification;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;
import ca.evtara.fiberemote.core.playback.service.NextPlayableService;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionManager;
import ca.evtara.fiberemote.core.playback.setting.NetworkPlaybackSettings;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;
import ca.evtara.fiberemote.core.playback.subscription.PlaybackSubscriptionService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.PvrStore;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.scheduler.TaskScheduler;
import ca.evtara.fiberemote.core.screensaver.ScreensaverManager;
import ca.evtara.fiberemote.core.search.SearchOperationFactory;
import ca.evtara.fiberemote.core.search.SearchRoot;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.section.SectionService;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.settings.mobile.repository.MobileSettingsRepository;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.state.MobileApplicationStateAwareTimerFactory;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.time.ServerTimeMonitor;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.transaction.BupTransactionRequirementService;
import ca.evtara.fiberemote.core.transaction.TransactionConnector;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecoratorFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.*;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings.ReminderContentItemFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.OnScreenPurchaseRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.SvodEntryPointRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.universal.PanelsProviderFactory;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesInfoService;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.core.vod.entity.VodAssetDecorator;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.vod.entity.impl.VodStoreAvailabilityFilterFactory;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodAssetOperation;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodMoviesOperation;
import ca.evtara.fiberemote.core.vod.movies.MoviesStore;
import ca.evtara.fiberemote.core.vod.series.SeriesStore;
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.core.watchlist.WatchlistRoot;
import ca.evtara.fiberemote.core.watchlist.operation.VodFavoritesConnector;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.device.MediaPlayerOverlayDecoratorFactory;
import ca.evtara.fiberemote.core.watchon.device.impl.PlaybackSessionStoreFactory;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.FeedbackPromiseFactory;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategyErrorPresenter;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.fonse.TiteApplicationServiceFactory;
import ca.evtara.fiberemote.ticore.logging.IntegrationTestCrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.List;

/**
 * Every member is abstract and takes no arguments, so a caller passes no context; any
 * configuration an implementation needs must already be held by that implementation.
 */
public interface ApplicationServiceFactory extends TiteApplicationServiceFactory {

    /**
     * The result is a List of String names; the contract says nothing about its order, its size,
     * whether it may be empty, or whether callers may modify it, so callers should treat it as
     * read-only.
     */
    List<String> getEnvironmentNames();

    /**
     * Plain boolean flag with no parameters; implementations decide what makes them report true.
     */
    boolean isMock();

    /**
     * Returns the ApplicationInitializationService; the interface does not require it to be
     * obtained or used before any other provider.
     */
    ApplicationInitializationService provideApplicationInitializationService();

    LocaleService provideLocaleService();

    ProgramDetailService provideProgramDetailService();

    /**
     * The method name drops the word Operation and Factory, but the returned type is
     * ProgramDetailStorageOperationFactory, so callers receive a factory rather than a storage
     * object.
     */
    ProgramDetailStorageOperationFactory provideProgramDetailStorage();

    UhdAvailabilityService provideUhdAvailabilityService();

    RecentlyWatchedService provideRecentlyWatchedService();

    ArtworkService provideArtworkService();

    UniversalVodSeriesInfoService provideUniversalVodSeriesInfoService();

    /**
     * Returns the reporting service for playback quality of experience as its own type, separate
     * from the InspectableAnalyticsService returned by provideAnalyticsService.
     */
    PlaybackQualityOfExperienceReportingService providePlaybackQualityOfExperienceReportingService();

    LivePlaybackInformationService provideLivePlaybackInformationService();

    /**
     * One of several members whose return types come from integration-test packages; the others
     * include the test run factory, the test repository, the favorite tests service, the component
     * registrations and the test logger service.
     */
    EpgIntegrationTestService provideEpgIntegrationTestService();

    AudioSurroundService provideAudioSurroundService();

    IntegrationTestRunFactory provideIntegrationTestRunFactory();

    AudioSessionManager provideAudioSessionManager();

    FileDescriptorFactory provideFileDescriptorFactory();

    ParentalControlService provideParentalControlService();

    OnBoardingSeenStepsSerializer provideOnBoardingSeenStepsSerializer();

    PanelsProviderFactory providePanelsProviderFactory();

    DynamicContentFilterButtonFactory provideDynamicContentFilterButtonFactory();

    CardSectionsDecorator provideCardSectionsDecorator();

    MobileApplicationStateService provideMobileApplicationStateService();

    /**
     * Declared return type is IntegrationTestCrashlyticsAdapter from the ticore logging package,
     * even though the method name leaves out the integration-test part.
     */
    IntegrationTestCrashlyticsAdapter provideCrashlyticsAdapter();

    CastManager provideCastManager();

    MediaPlayerEventsAnalyticsReporter provideMediaPlayerEventsAnalyticsReporter();

    RecordingCardButtonsFactory provideRecordingCardButtonsFactory();

    DownloadEventsReporter provideDownloadEventsReporter();

    DownloadAssetMetaDataOperationFactory provideDownloadAssetMetaDataOperationFactory();

    /**
     * The method name mentions accessibility, but the declared return type is
     * ApplicationSettingsHelper; the AccessibilityService type is returned by
     * provideAccessibilityService instead.
     */
    ApplicationSettingsHelper provideAccessibilityHelper();

    PlaybackShortcutService providePlaybackShortcutService();

    /**
     * Returns a plain SCRATCHTimerFactory, while provideTimerFactory returns the
     * MobileApplicationStateAwareTimerFactory type, so the two timer providers are not
     * interchangeable at the type level.
     */
    SCRATCHTimerFactory provideMediaPlayerTimerFactory();

    AutotuneConfigurationConnector provideAutotuneConfigurationConnector();

    /**
     * Exposes the session configuration as a SCRATCHObservable, so callers subscribe to values
     * over time rather than read one value; provideSessionConfigurationWithPendingState offers the
     * same payload wrapped in SCRATCHStateData.
     */
    SCRATCHObservable<SessionConfiguration> provideSessionConfiguration();

    SectionService provideSectionService();

    AutoDismissPlayerService provideAutoDismissPlayerService();

    MediaPlayerOverlayInteractionHelper provideMediaPlayerOverlayInteractionHelper();

    /**
     * Streaming quality is delivered as an observable of StreamingQuality, so consumers can react
     * when the value changes rather than polling it.
     */
    SCRATCHObservable<StreamingQuality> provideMaxBitrateStreamingQuality();

    /**
     * Observable of Boolean; callers receive the flag as a stream of values instead of a single
     * answer.
     */
    SCRATCHObservable<Boolean> provideIsSafeForWorkModeEnabled();

    SCRATCHDeviceSpaceUsageProvider provideDeviceSpaceUsageProvider();

    /**
     * Returns a SCRATCHDispatchQueue; the interface itself does not tie the queue to any thread,
     * so that binding lives in the implementation.
     */
    SCRATCHDispatchQueue provideUiThreadDispatchQueue();

    PpvService providePpvService();

    PlaybackNativeDrmHeaderProviderFactory providePlaybackNativeDrmHeaderProviderFactory();

    AutotuneConfigurationRepository provideAutotuneConfigurationRepository();

    DownloadsContentRoot provideDownloadsContentRoot();

    PlaybackOngoingActionManager providePlaybackOngoingActionManager();

    TaskScheduler provideTaskScheduler();

    /**
     * First of three members returning DateProvider; the others are provideServerTimeDateProvider
     * and provideDeviceTimeDateProvider, and callers must pick by name because the type alone does
     * not tell them apart.
     */
    DateProvider provideDateProvider();

    /**
     * First of five members returning SerializableClock, alongside provideDeviceTimeClock,
     * provideForegroundAndBackgroundInteractiveClock, provideMediaPlayerClock and
     * provideServerTimeClock; swapping one for another still compiles, so a wrong choice would not
     * be caught by the compiler.
     */
    SerializableClock provideMediaPlayerServerTimeClock();

    EASMonitoringManager provideEasMonitoringManager();

    PlayableProgressFactory providePlayableProgressFactory();

    /**
     * Return type is the nested AllSearchOperationFactory inside SearchOperationFactory, not
     * SearchOperationFactory itself.
     */
    SearchOperationFactory.AllSearchOperationFactory provideSearchOperationFactory();

    NetworkStateService provideNetworkStateService();

    LegalMarkdownOperationFactory provideLegalMarkdownOperationFactory();

    LocalNotificationFactory provideLocalNotificationFactory();

    PushNotificationSettingsRepository providePushNotificationSettingsRepository();

    OnBoardingManager provideOnBoardingManager();

    WatchableDeviceService provideWatchableDeviceService();

    /**
     * The repository and the connector for the same feature are provided by separate methods, so a
     * caller can depend on either one without pulling in the other.
     */
    ContinueEnjoyingRepository provideContinueEnjoyingRepository();

    ContinueEnjoyingConnector provideContinueEnjoyingConnector();

    MobileSettingsRepository provideMobileSettingsRepository();

    DownloadAssetService provideDownloadAssetService();

    DownloadAndGoStorageService provideDownloadAndGoStorageService();

    CmsPanelFilterRepository provideCmsPanelFilterRepository();

    ChannelFiltersService provideChannelFiltersService();

    CmsPanelLanguageFilterRepository provideCmsPanelLanguageFilterRepository();

    Toaster provideToaster();

    MobileTvPackageOperationFactory provideMobileTvPackageOperationFactory();

    ApplicationPreferences provideApplicationPreferences();

    /**
     * Returns a TokenResolver tied by name to application preferences, kept apart from the
     * ApplicationPreferences object returned just above.
     */
    TokenResolver provideApplicationPreferencesTokenResolver();

    ScreensaverManager provideScreensaverManager();

    WatchOnService provideWatchOnService();

    HandheldService provideHandheldService();

    /**
     * Observable of Boolean, so network-operation permission can change while subscribers are
     * attached.
     */
    SCRATCHObservable<Boolean> provideAllowNetworkOperation();

    /**
     * Emits SCRATCHNoContent, meaning each emission carries no data and only the arrival of an
     * event is meaningful to subscribers.
     */
    SCRATCHObservable<SCRATCHNoContent> provideCmsDynamicContentInvalidatedObservable();

    ActiveViewObserver provideActiveViewObserver();

    /**
     * Method name refers to apps, but the declared type is MostRecentlyUsedItemsProvider, so
     * callers work with whatever item type that provider defines.
     */
    MostRecentlyUsedItemsProvider provideMostRecentlyUsedAppsProvider();

    /**
     * Returns the nested Factory type of EpgControllerDetailDecorator rather than a decorator
     * instance, so callers build decorators themselves.
     */
    EpgControllerDetailDecorator.Factory provideEpgControllerDetailDecoratorFactory();

    NavigationService provideNavigationService();

    PlaybackAvailabilityService providePlaybackAvailabilityService();

    DateProvider provideServerTimeDateProvider();

    DiskStorage provideDiskStorage();

    EpgService provideEpgService();

    /**
     * Declared type is MobileApplicationStateAwareTimerFactory, distinct from the
     * SCRATCHTimerFactory returned by provideMediaPlayerTimerFactory.
     */
    MobileApplicationStateAwareTimerFactory provideTimerFactory();

    MobileCardDecoratorFactory provideMobileCardDecoratorFactory();

    TvCardDecoratorFactory provideTvCardDecoratorFactory();

    AssetActionFactory provideAssetActionFactory();

    DownloadAssetObservableFactory provideDownloadAssetObservableFactory();

    /**
     * Returns the CellDecoratorFactories$All type.
     */
    CellDecoratorFactories$All provideAllCellDecoratorFactories();

    /**
     * Integration-test service for favorites, separate from the FavoriteService returned by
     * provideFavoritesService.
     */
    FavoriteIntegrationTestsService provideFavoriteIntegrationTestsService();

    NetworkPlaybackSettings provideNetworkPlaybackSettings();

    HttpHeaderProvider provideHttpHeaderProvider();

    IntegrationTestRepository provideIntegrationTestRepository();

    DiagnosticConnector provideDiagnosticConnector();

    KillSwitchService provideKillSwitchService();

    MediaPlayerOverlayDecoratorFactory provideMediaPlayerOverlayDecoratorFactory();

    TrendingService provideTrendingService();

    /**
     * Returns a SCRATCHAlarmClock, a different type from the SerializableClock members, so it
     * cannot stand in for them.
     */
    SCRATCHAlarmClock provideAlarmClock();

    PlayableService providePlayableService();

    DateFormatter provideDateFormatter();

    SerializableClock provideDeviceTimeClock();

    /**
     * Returns the general ReCaptchaValidator type; the specific behaviour suggested by the method
     * name belongs to the implementation, not to the declared type.
     */
    ReCaptchaValidator provideNoReCaptchaValidator();

    BupTransactionRequirementService provideBupTransactionRequirementService();

    AuthnzMobileAuthenticationFactory provideAuthnzAuthenticationFactory();

    AuthenticationService provideAuthenticationService();

    DateProvider provideDeviceTimeDateProvider();

    DownloadQualitySettings provideDownloadQualitySettings();

    /**
     * ControllerFactory carries no import, so it resolves from this same package.
     */
    ControllerFactory provideControllerFactory();

    NavigationMenu provideNavigationMenu();

    InspectableAnalyticsService provideAnalyticsService();

    NetflixContentService provideNetflixContentService();

    HomeRoot provideHomeRoot();

    FavoriteService provideFavoritesService();

    WatchlistRoot provideWatchlistRoot();

    SearchRoot provideSearchRoot();

    DownloadAndGoAvailability provideDownloadAndGoAvailability();

    DownloadAssetsStorageManager provideDownloadAssetsStorageManager();

    AutoStartNextPlayableNotification.Factory provideAutoStartNextPlayableNotificationFactory();

    KeyboardShortcutUseCase provideKeyboardShortcutUseCase();

    /**
     * Returns the nested Provider type of EpgChannelTimeshift from the clean domain playback
     * package.
     */
    EpgChannelTimeshift.Provider provideEpgChannelTimeshiftProvider();

    GetPlayableBookmarkUseCase provideGetPlayableBookmarkUseCase();

    /**
     * Unlike most members, the declared return type is a class named with an Impl suffix,
     * MockRepositoryImpl, so callers are bound to that class rather than to an abstraction.
     */
    MockRepositoryImpl provideMockRepository();

    InactivityService provideInactivityService();

    DebugRepository provideDebugRepository();

    StbService provideStbService();

    NextPlayableService provideNextPlayableService();

    /**
     * NScreenRetryStrategyFactory is used without an import, so it resolves from this package like
     * ControllerFactory.
     */
    NScreenRetryStrategyFactory provideNScreenRetryStrategyFactory();

    /**
     * Method name says handheld tuning, while the declared type is the general TuningService;
     * HandheldService is returned separately by provideHandheldService.
     */
    TuningService provideHandheldTuningService();

    PlaybackSubscriptionService providePlaybackSubscriptionService();

    DownloadOperationService provideDownloadOperationService();

    AuthenticationPromptManager provideAuthenticationPromptManager();

    MediaPlayerButtonFactory provideMediaPlayerButtonFactory();

    /**
     * Method name says channel service, but the declared return type is FilteredEpgChannelService.
     */
    FilteredEpgChannelService provideEpgChannelService();

    DebugInfoLoggingService provideDebugInfoLoggingService();

    VoiceSearchService provideVoiceSearchService();

    /**
     * Returns the CanAddToQueueStrategy type; whether the returned object actually combines
     * several strategies is not visible through this declaration.
     */
    CanAddToQueueStrategy provideCanAddToQueueCompositeStrategy();

    ViewModelControllerFactory provideViewModelControllerFactory();

    /**
     * Returns the integration-test variant of the options card view model controller factory, not
     * the general ViewModelControllerFactory returned just above.
     */
    IntegrationTestOptionsCardViewModelControllerFactory provideOptionsCardViewModelControllerFactory();

    OAuthService provideOAuthService();

    AdminPanelService provideAdminPanelService();

    ServerTimeMonitor provideServerTimeMonitor();

    LocalNotificationService provideLocalNotificationService();

    LocalNotificationStore provideLocalNotificationStore();

    DeviceSpaceUsageService provideDeviceSpaceUsageService();

    CanPlayStrategyErrorPresenter provideCanPlayStrategyErrorPresenter();

    MediaPlayerPanelsFactory provideMediaPlayerPanelsFactory();

    MediaPlayer provideMediaPlayer();

    /**
     * First of four members returning CanPlayStrategy; the others cover HDMI, on-device and
     * AirPlay, and since they share one type only the method name selects the playback target.
     */
    CanPlayStrategy provideCanPlayUsingChromecastStrategy();

    CanPlayStrategy provideCanPlayUsingHdmiStrategy();

    WatchListServiceProvider provideWatchListServiceProvider();

    VodFavoritesConnector provideVodFavoritesConnector();

    UniversalVodSeriesAssetsService provideUniversalVodSeriesAssetsService();

    CmsConnector provideCmsConnector();

    CmsPagePanelsFactory provideCmsPagePanelsFactory();

    FetchVodAssetOperation.Factory provideFetchVodAssetOperationFactory();

    /**
     * Two members concern authentication parameters: this one returns the parameters object
     * directly, while the next returns a provider of them.
     */
    AuthenticationParameters provideAuthenticationParameters();

    AuthenticationParametersProvider provideAuthenticationParametersProvider();

    FetchEpgScheduleItemsOperationFactory provideFetchEpgScheduleItemsOperationFactory();

    FetchVodMoviesOperation.Factory provideFetchVodMoviesOperationFactory();

    PvrStore providePvrStore();

    /**
     * Returns the nested Factory of EpgScheduleItemViewInfoProvider, so view info providers are
     * created per use by the caller.
     */
    EpgScheduleItemViewInfoProvider.Factory provideEpgScheduleItemViewInfoProviderFactory();

    CellsPagerDecoratorFactory provideCellsPagerDecoratorFactory();

    ReminderContentItemFactory provideReminderContentItemFactory();

    ListEpgContentRoot provideListEpgContentRoot();

    SearchService provideSearchService();

    AccessibilityService provideAccessibilityService();

    PlayableImageFlowFactory providePlayableImageFlowFactory();

    MoviesStore provideMoviesStore();

    SeriesStore provideSeriesStore();

    /**
     * PlaybackAvailabilityService2 is a separate type from the PlaybackAvailabilityService
     * returned by providePlaybackAvailabilityService, so the two cannot be used in place of each
     * other.
     */
    PlaybackAvailabilityService2 providePlaybackAvailabilityService2();

    MaxBitrateObservableFactory provideMaxBitrateObservableFactory();

    HelpMarkdownOperationFactory provideHelpMarkdownOperationFactory();

    /**
     * Exposes the PlatformSpecificImplementationsFactory, making platform-dependent pieces
     * reachable through this same contract.
     */
    PlatformSpecificImplementationsFactory providePlatformSpecificImplementationsFactory();

    NetflixAnalyticsService provideNetflixAnalyticsService();

    NetflixBackendConnector provideNetflixBackendConnector();

    PrivilegedAccountInformationHelper providePrivilegedAccountInformationHelper();

    MultiFactorService provideMultiFactorService();

    TransactionConnector provideTransactionConnector();

    TransactionServiceProvider provideTransactionServiceProvider();

    PersonalizedRecommendationsSettingsConnector providePersonalizedRecommendationsSettingsConnector();

    PersonalizedRecommendationsSettingsService providePersonalizedRecommendationsSettingsService();

    /**
     * The account id arrives as an observable of SCRATCHStateData wrapping a String, so
     * subscribers get a wrapper around the value rather than a bare string.
     */
    SCRATCHObservable<SCRATCHStateData<String>> provideMasterTvAccountId();

    CanPlayStrategy provideCanPlayOnDeviceStrategy();

    CanPlayStrategy provideCanPlayUsingAirPlayStrategy();

    AdultNavigationService provideAdultNavigationService();

    OnScreenPurchaseRepository provideOnScreenPurchaseRepository();

    VodStoreAvailabilityFilterFactory provideVodStoreAvailabilityFilterFactory();

    OnScreenPurchaseUseCaseFactory provideOnScreenPurchaseUseCaseFactory();

    SvodEntryPointRedirectionPagePlaceholderFactory provideSvodEntryPointRedirectionPagePlaceholderFactory();

    OnScreenPurchaseRedirectionPagePlaceholderFactory provideOnScreenPurchaseRedirectionPagePlaceholderFactory();

    CardButtonProviderFactory provideCardButtonProviderFactory();

    CardService provideCardService();

    DateFormatterAccessible provideDateFormatterAccessible();

    /**
     * The method name says debug, but the declared return type is the general DynamicContentRoot.
     */
    DynamicContentRoot provideDebugRoot();

    DialChannelUseCase provideDialChannelUseCase();

    EpgScheduleItemRecordingMarkerFactory provideEpgScheduleItemRecordingMarkerFactory();

    ExpressionMappingsService provideExpressionMappingsService();

    FeedbackPromiseFactory provideFeedbackPromiseFactory();

    /**
     * Another SerializableClock member; its name alone distinguishes it from the device, server,
     * media player and media player server clocks.
     */
    SerializableClock provideForegroundAndBackgroundInteractiveClock();

    HeaderButtonFactory provideHeaderButtonFactory();

    IntegrationTestComponentRegistrations provideIntegrationTestComponentRegistrations();

    IntegrationTestLoggerService provideIntegrationTestLoggerService();

    LauncherSafeModeService provideLauncherSafeModeService();

    LocationService provideLocationService();

    MediaInformationDecoratorFactory provideMediaInformationDecoratorFactory();

    SerializableClock provideMediaPlayerClock();

    MediaPlayerStatusLabelFactory provideMediaPlayerStatusLabelFactory();

    MetaConfirmationDialogFactory provideMetaConfirmationDialogFactory();

    MetaDialogFactory provideMetaDialogFactory();

    MetaUserInterfaceService provideMetaUserInterfaceService();

    PageService providePageService();

    PasswordEncryptionUseCase providePasswordEncryptionUseCase();

    PlatformAppsRoot providePlatformAppsRoot();

    PlaybackSessionStoreFactory providePlaybackSessionStoreFactory();

    PvrRecordingsSorter providePvrRecordingsSorter();

    PvrService providePvrService();

    ReceiversService provideReceiversService();

    SerializableClock provideServerTimeClock();

    /**
     * Same SessionConfiguration payload as provideSessionConfiguration, but each emission is
     * wrapped in SCRATCHStateData, which is the only difference visible in the types.
     */
    SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> provideSessionConfigurationWithPendingState();

    TbrService provideTbrService();

    TitleForEpgChannelFactory provideTitleForEpgChannelFactory();

    VodAssetDecorator provideVodAssetDecorator();

    /**
     * Declared type is the general CmsIndexService; the VOD scoping appears only in the method
     * name.
     */
    CmsIndexService provideVodCmsIndexService();

    VodPlatformProvider provideVodPlatformProvider();

    VodProvidersService provideVodProvidersService();

    VodStoreFilterAvailability provideVodStoreFilterAvailability();

    /**
     * Returns a MetaLabel from the dynamic UI package; callers receive a label object rather than
     * a time value.
     */
    MetaLabel provideWallClockLabel();

}
