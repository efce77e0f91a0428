/*
 * Builds the application's screen and settings controllers on demand, wiring each one from
 * services fetched from an ApplicationServiceFactory plus a few values fixed at construction. Most
 * factory methods construct a new controller on every call and keep no cache, so two calls give
 * two independent objects. Composite controllers are assembled by calling sibling factory methods,
 * either on this instance directly or through the ControllerFactory that the service factory
 * returns, and those two routes are separate calls. The only state is five final fields set once
 * in the constructor and never reassigned.
 */
package ca.evtara.fiberemote.core.fonse.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.authentication.impl.LoginControllerImpl;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.Card2Controller;
import ca.evtara.fiberemote.core.card.CardController;
import ca.evtara.fiberemote.core.card.impl.Card2ControllerImpl;
import ca.evtara.fiberemote.core.card.impl.CardControllerImpl;
import ca.evtara.fiberemote.core.compilation.tv.TvCompilationController;
import ca.evtara.fiberemote.core.compilation.tv.impl.TvRecordingsCompilationControllerImpl;
import ca.evtara.fiberemote.core.configuration.FonsePanelPinSettings;
import ca.evtara.fiberemote.core.debug.DebugController;
import ca.evtara.fiberemote.core.debug.impl.DebugControllerImpl;
import ca.evtara.fiberemote.core.deeplink.DeepLinkNoInternetController;
import ca.evtara.fiberemote.core.deeplink.DeepLinkNoInternetControllerImpl;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.device.registered.DeviceRegistrationsConnector;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticController;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticControllerImpl;
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsController;
import ca.evtara.fiberemote.core.downloadandgo.ui.impl.DownloadsControllerImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.DeviceSpaceUsagePresenterImpl;
import ca.evtara.fiberemote.core.epg.EpgController;
import ca.evtara.fiberemote.core.epg.EpgOnBoardingController;
import ca.evtara.fiberemote.core.epg.ListEpgController;
import ca.evtara.fiberemote.core.epg.MetaEpgController;
import ca.evtara.fiberemote.core.epg.impl.EpgControllerImpl;
import ca.evtara.fiberemote.core.epg.impl.EpgOnBoardingControllerImpl;
import ca.evtara.fiberemote.core.epg.impl.ListEpgControllerImpl;
import ca.evtara.fiberemote.core.epg.impl.MetaEpgControllerImpl;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsController;
import ca.evtara.fiberemote.core.favorite.impl.FavoriteSettingsControllerImpl;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.help.HelpController;
import ca.evtara.fiberemote.core.help.LegalController;
import ca.evtara.fiberemote.core.help.impl.HelpControllerImpl;
import ca.evtara.fiberemote.core.help.impl.LegalControllerImpl;
import ca.evtara.fiberemote.core.home.HomeController;
import ca.evtara.fiberemote.core.home.impl.HomeControllerImpl;
import ca.evtara.fiberemote.core.lisenses.LicensesController;
import ca.evtara.fiberemote.core.lisenses.LicensesControllerImpl;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsController;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsControllerImpl;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsController;
import ca.evtara.fiberemote.core.platformapps.impl.PlatformAppsControllerImpl;
import ca.evtara.fiberemote.core.playback.PlaybackDeviceBitRateLimits;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.RecordingsController;
import ca.evtara.fiberemote.core.pvr.impl.RecordingsControllerImpl;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.search.SearchController;
import ca.evtara.fiberemote.core.search.SearchControllerImpl;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.settings.AccountSettingsController;
import ca.evtara.fiberemote.core.settings.GuideFormatController;
import ca.evtara.fiberemote.core.settings.HistorySettingsController;
import ca.evtara.fiberemote.core.settings.MobileTvSettingsController;
import ca.evtara.fiberemote.core.settings.PersonalizedRecommendationsSettingsController;
import ca.evtara.fiberemote.core.settings.RegisteredDevicesController;
import ca.evtara.fiberemote.core.settings.StreamingQualityController;
import ca.evtara.fiberemote.core.settings.StreamingQualityControllerImpl;
import ca.evtara.fiberemote.core.settings.TvAccessibilitySettingsController;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.alerts.RemindersSettingsController;
import ca.evtara.fiberemote.core.settings.alerts.impl.RemindersEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.settings.alerts.impl.RemindersPanelsPageImpl;
import ca.evtara.fiberemote.core.settings.alerts.impl.RemindersSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.fake.FakeMobileTvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.impl.AccountSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.impl.GuideFormatControllerImpl;
import ca.evtara.fiberemote.core.settings.impl.HistorySettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.impl.MobileTvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.impl.PersonalizedRecommendationsSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.impl.ReceiversSettingsController;
import ca.evtara.fiberemote.core.settings.impl.RegisteredDevicesControllerImpl;
import ca.evtara.fiberemote.core.settings.impl.TvAccessibilitySettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.impl.TvPersonalizedRecommendationsSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.mobile.controller.MobileSettingsController;
import ca.evtara.fiberemote.core.settings.mobile.controller.impl.MobileSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvActiveTvAccountInformationSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvAdminPanelSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvAppActionSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvCanadianClassificationsSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvConfigureButtonsSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvDiagnosticSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvGuideFiltersSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvGuideFormatController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvHideOverlayAfterDelaySettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvLockPurchasesSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvManageDevicesSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvParentalAdvisoriesSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvPictureInPictureSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvPlayerControlsSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvReceiversSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvRootSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvStreamingQualityController;
import ca.evtara.fiberemote.core.settings.videoquality.VideoQualitySettingsController;
import ca.evtara.fiberemote.core.settings.videoquality.impl.DownloadQualitySettingsPresenterImpl;
import ca.evtara.fiberemote.core.settings.videoquality.impl.StreamingQualitySettingsPresenterImpl;
import ca.evtara.fiberemote.core.settings.videoquality.impl.VideoQualitySettingsControllerImpl;
import ca.evtara.fiberemote.core.tv.launchscreen.TvUnlimitedInternetLaunchScreenController;
import ca.evtara.fiberemote.core.tv.launchscreen.impl.TvUnlimitedInternetLaunchScreenControllerImpl;
import ca.evtara.fiberemote.core.ui.dynamic.MoviesController;
import ca.evtara.fiberemote.core.ui.dynamic.SeriesController;
import ca.evtara.fiberemote.core.ui.dynamic.impl.MoviesControllerImpl;
import ca.evtara.fiberemote.core.ui.dynamic.impl.PanelsPageControllerImpl;
import ca.evtara.fiberemote.core.ui.dynamic.impl.PromotionalPageControllerImpl;
import ca.evtara.fiberemote.core.ui.dynamic.impl.RecordingsPageControllerImpl;
import ca.evtara.fiberemote.core.ui.dynamic.impl.SeriesControllerImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageController;
import ca.evtara.fiberemote.core.ui.dynamic.page.PromotionalPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.RecordingsPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.RecordingsPageController;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.core.utils.Throttler;
import ca.evtara.fiberemote.core.watchlist.WatchlistController;
import ca.evtara.fiberemote.core.watchlist.impl.WatchlistControllerImpl;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.core.watchon.device.impl.WatchOnDeviceControllerImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

/**
 * Implements ControllerFactory as an assembly layer: it holds the means to build controllers but
 * keeps no controller it has built, and writeReplace decides what Java serialization writes for
 * it.
 */
public class ControllerFactoryImpl implements ControllerFactory
{
    /**
     * Returned by writeReplace, so it is what an object stream receives in place of this factory;
     * no factory method reads it.
     */
    private final SerializableStandIn<ControllerFactory> standIn;
    /**
     * Observable of successful device enrollments, passed unchanged into each
     * RegisteredDevicesControllerImpl built by newRegisteredDevicesController; that is its only
     * use here.
     */
    private final SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollment;
    /**
     * Source of almost every dependency; each factory method calls its provide methods afresh on
     * every invocation, so whether controllers share a service depends on what the provider
     * returns, not on this class.
     */
    private final ApplicationServiceFactory applicationServiceFactory;
    /**
     * Platform factory given at construction. Some methods use it directly (login, PIN settings
     * crypto, device management, mobile TV settings, device space usage), while others ask
     * applicationServiceFactory for a platform factory instead; the two routes are separate calls
     * and this class does not compare their results.
     */
    private final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;
    /**
     * Text passed only into LoginControllerImpl by newLoginController.
     */
    private final String environmentDescriptionHint;

    /**
     * Stores the collaborators exactly as given, with no null checks, so a null
     * applicationServiceFactory fails only when a factory method first calls through it. The
     * parameter order differs from the field order: the enrollment observable comes fourth, after
     * the platform factory.
     */
    public ControllerFactoryImpl(SerializableStandIn<ControllerFactory> standIn,
            ApplicationServiceFactory applicationServiceFactory,
            PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
            SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollment,
            String environmentDescriptionHint)
    {
        this.standIn = standIn;
        this.successfulDeviceEnrollment = successfulDeviceEnrollment;
        this.applicationServiceFactory = applicationServiceFactory;
        this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
        this.environmentDescriptionHint = environmentDescriptionHint;
    }

    /**
     * Builds the home controller from the home root, the controller factory, the onboarding
     * manager, a date formatter and a clock. The factory passed is the one returned by
     * provideControllerFactory(), not this instance, so child controllers the home screen creates
     * come from whatever factory the service factory exposes. The same root, controller factory
     * and onboarding manager triple recurs for list guide, series, movies, recordings, downloads,
     * debug, watchlist, search and platform apps.
     */
    @Override
    public HomeController newHomeController()
    {
        return new HomeControllerImpl(applicationServiceFactory.provideHomeRoot(),
                                      applicationServiceFactory.provideControllerFactory(),
                                      applicationServiceFactory.provideOnBoardingManager(),
                                      applicationServiceFactory.provideDateFormatter(),
                                      applicationServiceFactory.provideClock());
    }

    /**
     * The first argument is not the raw session configuration but an observable derived from it by
     * composing the feature transformer for Feature.SIMPLIFIED_EPG, so the controller receives
     * that one feature's enabled state per session-configuration value rather than the whole
     * configuration.
     */
    @Override
    public MetaEpgController newMetaEpgController()
    {
        return new MetaEpgControllerImpl(
                applicationServiceFactory.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SIMPLIFIED_EPG)),
                applicationServiceFactory.provideApplicationPreferences(),
                applicationServiceFactory.provideControllerFactory());
    }

    /**
     * Java evaluates the nineteen constructor arguments left to right, so every call makes
     * nineteen provider lookups before the controller exists. Two arguments are derived rather
     * than passed through: the TIMESHIFT feature observable composed from session configuration,
     * and UHD availability asked for PlayableType.LIVE specifically, unlike
     * newStreamingQualityController, which uses the no-argument overload.
     */
    @Override
    public EpgController newEpgController()
    {
        return new EpgControllerImpl(applicationServiceFactory.provideEpgService(),
                                     applicationServiceFactory.provideEpgScheduleItemViewInfoProviderFactory(),
                                     applicationServiceFactory.provideNavigationService(),
                                     applicationServiceFactory.provideFavoritesService(),
                                     applicationServiceFactory.provideWatchableDeviceService(),
                                     applicationServiceFactory.provideWatchOnService(),
                                     applicationServiceFactory.provideTimerFactory(),
                                     applicationServiceFactory.provideAlarmClock(),
                                     applicationServiceFactory.provideClock(),
                                     applicationServiceFactory.provideDateFormatter(),
                                     applicationServiceFactory.provideDateFormatterAccessible(),
                                     applicationServiceFactory.provideDateProvider(),
                                     applicationServiceFactory.provideApplicationPreferences(),
                                     applicationServiceFactory.provideDispatchQueue(),
                                     applicationServiceFactory.provideUiThreadDispatchQueue(),
                                     applicationServiceFactory.provideWallClockLabel(),
                                     applicationServiceFactory.provideEpgControllerDetailDecoratorFactory(),
                                     applicationServiceFactory.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.TIMESHIFT)),
                                     applicationServiceFactory.provideUhdAvailabilityService().isUhdAllowedOnDevice(PlayableType.LIVE));
    }

    /**
     * Builds the list-style guide controller from its own content root, reusing the root,
     * controller factory and onboarding manager pattern of the home controller.
     */
    @Override
    public ListEpgController newListEpgController()
    {
        return new ListEpgControllerImpl(
                              applicationServiceFactory.provideListEpgContentRoot(),
                              applicationServiceFactory.provideControllerFactory(),
                              applicationServiceFactory.provideOnBoardingManager()
               );
    }

    /**
     * Series controller backed by the series store; the controller factory given is the service
     * factory's, so nested controllers are not built by this instance directly.
     */
    @Override
    public SeriesController newSeriesController()
    {
        return new SeriesControllerImpl(applicationServiceFactory.provideSeriesStore(),
                                        applicationServiceFactory.provideControllerFactory(),
                                        applicationServiceFactory.provideOnBoardingManager());
    }

    /**
     * Movies controller backed by the movies store, wired exactly like the series controller
     * above.
     */
    @Override
    public MoviesController newMoviesController()
    {
        return new MoviesControllerImpl(applicationServiceFactory.provideMoviesStore(),
                                        applicationServiceFactory.provideControllerFactory(),
                                        applicationServiceFactory.provideOnBoardingManager());
    }

    /**
     * Recordings controller backed by the PVR store; unrelated to the recordings page controller
     * chosen in newPageControllerForPage.
     */
    @Override
    public RecordingsController newRecordingsController()
    {
        return new RecordingsControllerImpl(applicationServiceFactory.providePvrStore(),
                                            applicationServiceFactory.provideControllerFactory(),
                                            applicationServiceFactory.provideOnBoardingManager());
    }

    /**
     * Downloads controller built from the downloads content root with the same factory and
     * onboarding manager pair.
     */
    @Override
    public DownloadsController newDownloadsController()
    {
        return new DownloadsControllerImpl(applicationServiceFactory.provideDownloadsContentRoot(),
                                           applicationServiceFactory.provideControllerFactory(),
                                           applicationServiceFactory.provideOnBoardingManager());
    }

    /**
     * Receives the full session-configuration observable unmodified, with no feature composition,
     * and the whole UHD availability service instead of a single answer.
     * newTvDiagnosticSettingsController calls this method, so every TV diagnostic settings
     * controller gets its own diagnostic controller.
     */
    @Override
    public DiagnosticController newDiagnosticController()
    {
        return new DiagnosticControllerImpl(applicationServiceFactory.provideDiagnosticConnector(),
                                            applicationServiceFactory.provideSessionConfiguration(),
                                            applicationServiceFactory.provideApplicationPreferences(),
                                            applicationServiceFactory.provideUhdAvailabilityService());
    }

    /**
     * The card is passed through without a check; the controller gets the service-level controller
     * factory, so controllers it spawns for that card do not come from this instance directly.
     */
    @Override
    public CardController newCardControllerForCard(Card card)
    {
        return new CardControllerImpl(card, applicationServiceFactory.provideControllerFactory());
    }

    /**
     * Same shape as the card variant but keyed by a Route, producing the second-generation card
     * controller.
     */
    @Override
    public Card2Controller newCard2ControllerForRoute(Route route)
    {
        return new Card2ControllerImpl(route, applicationServiceFactory.provideControllerFactory());
    }

    /**
     * Dispatches on the runtime type of the page, testing RecordingsPage, then PanelsPage, then
     * PromotionalPage, and the first match wins. For example, a page that is both a PanelsPage and
     * a PromotionalPage gets PanelsPageControllerImpl. Any other type returns null, and so does a
     * null page, because instanceof is false for null; callers must handle the null result.
     */
    @Override
    public PageController newPageControllerForPage(Page page)
    {
        if (page instanceof RecordingsPage) {
            // The cast cannot fail here because the instanceof test just above guards it; the same
            // holds for the two branches below.
            return new RecordingsPageControllerImpl((RecordingsPage) page);
        } else if (page instanceof PanelsPage) {
            return new PanelsPageControllerImpl((PanelsPage) page);
        } else if (page instanceof PromotionalPage) {
            return new PromotionalPageControllerImpl((PromotionalPage) page);
        }
        // Reached for a null page or for a page of none of the three types; no exception is
        // thrown.
        return null;
    }

    /**
     * Resolves the route string to a Page through the page service, then reuses the type dispatch
     * above, so the result is null whenever the created page is null or not one of the three
     * supported page types.
     */
    @Override
    public PageController newPageControllerForRoute(String route)
    {
        return newPageControllerForPage(applicationServiceFactory.providePageService().createPageFromRoute(route));
    }

    /**
     * Builds the playback controller, the largest wiring in this class. A new adapter and a new
     * throttler are created on every call, so throttling state belongs to each controller; nothing
     * here shares them between controllers.
     */
    @Override
    public WatchOnDeviceController newWatchOnDeviceController()
    {
        // Wraps application preferences and the minimum-delay-between-playbacks key, given in
        // milliseconds per the key name, in an int adapter, so the throttler gets that setting
        // from preferences rather than from a constant.
        MutableIntAdapterFromApplicationPreferences mutablePreferences = new MutableIntAdapterFromApplicationPreferences(applicationServiceFactory.provideApplicationPreferences(),
                        FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MINIMUM_DELAY_BETWEEN_PLAYBACKS_IN_MILLIS);

        // The throttler is given the server time provider, while the controller below receives the
        // device time provider; the two time sources are passed separately.
        Throttler throttler = new Throttler(applicationServiceFactory.provideServerTimeDateProvider(),
                                            mutablePreferences);

        // Several arguments are derived rather than passed through: bit-rate limits from
        // createPlaybackDeviceBitRateLimits, the application-state change observable and device
        // name from the service factory's platform factory, the audio session manager's active
        // port, and the offer-for-channel use case from the on-screen purchase use-case factory.
        // Each is evaluated left to right on every call.
        return new WatchOnDeviceControllerImpl(
            applicationServiceFactory.provideNetworkStateService(),
            applicationServiceFactory.provideParentalControlService(),
            applicationServiceFactory.provideVodProvidersService(),
            applicationServiceFactory.provideDeviceTimeDateProvider(),
            applicationServiceFactory.provideNextPlayableService(),
            applicationServiceFactory.provideApplicationPreferences(),
            applicationServiceFactory.provideAutoStartNextPlayableNotificationFactory(),
            applicationServiceFactory.provideNetworkPlaybackSettings(),
            createPlaybackDeviceBitRateLimits(),
            applicationServiceFactory.provideSessionConfiguration(),
            applicationServiceFactory.provideOnBoardingManager(),
            applicationServiceFactory.provideTaskScheduler(),
            applicationServiceFactory.provideMediaPlayerTimerFactory(),
            applicationServiceFactory.provideMetaUserInterfaceService(),
            applicationServiceFactory.provideTbrService(),
            applicationServiceFactory.provideNavigationService(),
            applicationServiceFactory.provideMediaPlayer(),
            applicationServiceFactory.provideMediaPlayerClock(),
            applicationServiceFactory.provideLocationService(),
            applicationServiceFactory.providePlaybackAvailabilityService(),
            applicationServiceFactory.provideMobileApplicationStateService(),
            applicationServiceFactory.providePlatformSpecificImplementationsFactory().provideApplicationState().getStateChangedObservable(),
            applicationServiceFactory.providePlaybackNativeDrmHeaderProviderFactory(),
            applicationServiceFactory.provideMediaPlayerOverlayInteractionHelper(),
            applicationServiceFactory.provideDispatchQueue(),
            applicationServiceFactory.provideToaster(),
            throttler,
            applicationServiceFactory.provideLiveBufferInfoStore(),
            applicationServiceFactory.provideMediaPlayerEventsAnalyticsReporter(),
            applicationServiceFactory.providePlaybackOngoingActionManager(),
            applicationServiceFactory.provideLivePlaybackInformationService(),
            applicationServiceFactory.providePlaybackSessionWrapperFactory(),
            applicationServiceFactory.providePlaybackSessionStoreFactory(),
            applicationServiceFactory.provideAnalyticsService(),
            applicationServiceFactory.providePlaybackQualityOfExperienceReportingService(),
            applicationServiceFactory.provideLocalPlaybackBookmarkService(),
            applicationServiceFactory.provideAudioSessionManager().activePort(),
            applicationServiceFactory.provideArtworkService(),
            applicationServiceFactory.provideHandheldService(),
            applicationServiceFactory.provideNetflixAnalyticsService(),
            applicationServiceFactory.provideAccessibilityService(),
            applicationServiceFactory.provideActiveViewObserver(),
            applicationServiceFactory.providePlatformSpecificImplementationsFactory().getDeviceName(),
            applicationServiceFactory.provideTitleForEpgChannelFactory(),
            applicationServiceFactory.provideAutoDismissPlayerService(),
            applicationServiceFactory.provideMockRepository(),
            applicationServiceFactory.provideOnScreenPurchaseUseCaseFactory().getOfferForChannelUseCase(),
            applicationServiceFactory.provideOnScreenPurchaseRepository(),
            applicationServiceFactory.provideSvodEntryPointRedirectionPagePlaceholderFactory(),
            applicationServiceFactory.provideOnScreenPurchaseRedirectionPagePlaceholderFactory(),
            applicationServiceFactory.provideTitePreferencesKeyWrapper(),
            applicationServiceFactory.provideEpgChannelService()
        );
    }

    /**
     * Builds bit-rate limits from application preferences alone; private and used only by
     * newWatchOnDeviceController, which gets a new instance each time.
     */
    private PlaybackDeviceBitRateLimits createPlaybackDeviceBitRateLimits()
    {
        return new PlaybackDeviceBitRateLimits(applicationServiceFactory.provideApplicationPreferences());
    }

    /**
     * Called directly by the Canadian classifications, parental advisories and lock purchases TV
     * controllers, each of which gets its own instance, so they share no controller object;
     * whatever state they share lives in the services the providers return.
     */
    @Override
    public ParentalControlSettingsController newParentalControlSettingsController()
    {
        return new ParentalControlSettingsControllerImpl(applicationServiceFactory.provideParentalControlService(), applicationServiceFactory.provideSessionConfiguration(),
                applicationServiceFactory.provideApplicationPreferences());
    }

    /**
     * Unlike the other methods, hands the whole service factory to a static newInstance method and
     * lets it pick its own dependencies; whether it returns a new object on each call is decided
     * there.
     */
    @Override
    public AccountSettingsController newAccountSettingsController()
    {
        return AccountSettingsControllerImpl.newInstance(applicationServiceFactory);
    }

    /**
     * Adapts two observables before construction, both held as raw SCRATCHObservable: the master
     * TV account ID stream is composed with Transformers.stateDataSuccessValue() to take the
     * success value from that state data, and session configuration is mapped through
     * SCRATCHMappers.upCast() to widen its element type to what the constructor parameter accepts.
     */
    @Override
    public RegisteredDevicesController newRegisteredDevicesController()
    {
        SCRATCHObservable masterTvAccountIdObservable = applicationServiceFactory.provideMasterTvAccountId().compose(Transformers.stateDataSuccessValue());
        SCRATCHObservable sessionConfigurationObservable = applicationServiceFactory.provideSessionConfiguration().map(SCRATCHMappers.upCast());
        // The registrations connector is looked up by class in the core scope rather than through
        // a dedicated provide method. newTvManageDevicesSettingsController also calls this method,
        // so every TV device-management controller holds its own registered devices controller.
        return new RegisteredDevicesControllerImpl(applicationServiceFactory.provideFonseCoreScope().get(DeviceRegistrationsConnector.class), successfulDeviceEnrollment,
                sessionConfigurationObservable, applicationServiceFactory.provideToaster(), masterTvAccountIdObservable, applicationServiceFactory.provideMetaUserInterfaceService(),
                applicationServiceFactory.provideMetaConfirmationDialogFactory(), applicationServiceFactory.provideParentalControlService());
    }

    /**
     * The mode comes from the caller. The mobile platform and provideReCaptchaValidator result
     * come from the platform factory held in the field, not from the service factory's copy, and
     * environmentDescriptionHint is the string given to this factory's constructor.
     */
    @Override
    public LoginController newLoginController(LoginController.Mode mode)
    {
        return new LoginControllerImpl(mode, applicationServiceFactory.provideAuthenticationService(),
                applicationServiceFactory.provideTimerFactory(), applicationServiceFactory.provideApplicationPreferences(), environmentDescriptionHint,
                applicationServiceFactory.provideNavigationService(), applicationServiceFactory.provideSessionConfiguration(),
                platformSpecificImplementationsFactory.getMobilePlatform(), platformSpecificImplementationsFactory.provideReCaptchaValidator(), applicationServiceFactory.providePasswordEncryptionUseCase(),
                applicationServiceFactory.provideAccessibilityService(), applicationServiceFactory.provideMultiFactorService(), applicationServiceFactory.provideOAuthService());
    }

    @Override
    public RemindersSettingsController newRemindersSettingsController()
    {
        // The placeholder is built first because both the panels page and the controller need it.
        RemindersEmptyPagePlaceholder placeholder = new RemindersEmptyPagePlaceholder();
        // The panels page gets the local notification service, the reminder item factory, the
        // header button factory and the placeholder.
        RemindersPanelsPageImpl panelsPage = new RemindersPanelsPageImpl(applicationServiceFactory.provideLocalNotificationService(), applicationServiceFactory.provideReminderContentItemFactory(), applicationServiceFactory.provideHeaderButtonFactory(), placeholder);
        // The same placeholder instance goes to both the page and the controller, so both refer to
        // one empty-page object; giving each its own would leave them holding different objects.
        return new RemindersSettingsControllerImpl(panelsPage, placeholder);
    }

    /**
     * Called by newTvRootSettingsController, so each root settings controller carries its own
     * accessibility controller built from the accessibility helper and session configuration.
     */
    public TvAccessibilitySettingsController newTvAccessibilitySettingsController()
    {
        return new TvAccessibilitySettingsControllerImpl(applicationServiceFactory.provideAccessibilityHelper(), applicationServiceFactory.provideSessionConfiguration());
    }

    @Override
    public HelpController newHelpController()
    {
        // Help content is produced through a help-specific markdown operation factory; the
        // preferences argument is what distinguishes it from the legal controller below.
        return new HelpControllerImpl(applicationServiceFactory.provideSessionConfiguration(), applicationServiceFactory.provideHelpMarkdownOperationFactory(), applicationServiceFactory.provideApplicationPreferences());
    }

    @Override
    public LegalController newLegalController()
    {
        // Legal content uses its own markdown operation factory with session configuration and
        // takes no preferences.
        return new LegalControllerImpl(applicationServiceFactory.provideSessionConfiguration(), applicationServiceFactory.provideLegalMarkdownOperationFactory());
    }

    @Override
    public EpgOnBoardingController newEpgOnBoardingController()
    {
        // The onboarding manager is the only dependency; the controller gets no controller
        // factory.
        return new EpgOnBoardingControllerImpl(applicationServiceFactory.provideOnBoardingManager());
    }

    @Override
    public DebugController newDebugController()
    {
        // Debug screen, wired like the home controller but from the debug root.
        return new DebugControllerImpl(applicationServiceFactory.provideDebugRoot(),
                                       applicationServiceFactory.provideControllerFactory(),
                                       applicationServiceFactory.provideOnBoardingManager());
    }

    @Override
    public WatchlistController newWatchlistController()
    {
        // The watchlist root passes through Validate.notNull before the constructor sees it, the
        // one argument in this class checked that way.
        return new WatchlistControllerImpl(Validate.notNull(applicationServiceFactory.provideWatchlistRoot()),
                                           applicationServiceFactory.provideControllerFactory(),
                                           applicationServiceFactory.provideOnBoardingManager());
    }

    @Override
    public SearchController newSearchController()
    {
        // Search controller built from the search root with the usual controller factory and
        // onboarding manager pair.
        return new SearchControllerImpl(applicationServiceFactory.provideSearchRoot(),
                                        applicationServiceFactory.provideControllerFactory(),
                                        applicationServiceFactory.provideOnBoardingManager());
    }

    @Override
    public StreamingQualityController newStreamingQualityController()
    {
        // Uses the no-argument isUhdAllowedOnDevice overload, unlike the EPG controller's
        // LIVE-specific query. newTvStreamingQualityController reaches this method through the
        // service factory's controller factory, not through this instance.
        return new StreamingQualityControllerImpl(applicationServiceFactory.provideApplicationPreferences(), applicationServiceFactory.provideUhdAvailabilityService().isUhdAllowedOnDevice());
    }

    @Override
    public LicensesController newLicensesController()
    {
        // Has no dependencies; a new instance is returned on each call.
        return new LicensesControllerImpl();
    }

    @Override
    public TvRootSettingsController newTvRootSettingsController()
    {
        // Builds its accessibility and history child controllers through this instance's own
        // methods, while the controller factory it also receives comes from the service factory
        // and may be a different object. Each call therefore creates new child controllers
        // alongside sixteen arguments in all.
        return new TvRootSettingsController(applicationServiceFactory.provideNavigationService(),
                                            applicationServiceFactory.provideMetaUserInterfaceService(),
                                            applicationServiceFactory.provideParentalControlService(),
                                            applicationServiceFactory.provideAuthenticationService(),
                                            applicationServiceFactory.provideNetworkPlaybackSettings(),
                                            newTvAccessibilitySettingsController(),
                                            newHistorySettingsController(),
                                            applicationServiceFactory.provideApplicationPreferences(),
                                            applicationServiceFactory.provideControllerFactory(),
                                            applicationServiceFactory.provideSessionConfiguration(),
                                            applicationServiceFactory.provideToaster(),
                                            applicationServiceFactory.provideVodStoreFilterAvailability(),
                                            applicationServiceFactory.provideLauncherSafeModeService(),
                                            applicationServiceFactory.provideReceiversService(),
                                            applicationServiceFactory.provideMaxBitrateStreamingQuality(),
                                            applicationServiceFactory.provideAccessibilityService());
    }

    @Override
    public MobileSettingsController newMobileSettingsController()
    {
        // Built from the mobile settings repository alone.
        return new MobileSettingsControllerImpl(applicationServiceFactory.provideMobileSettingsRepository());
    }


    @Override
    public TvCanadianClassificationsSettingsController newTvCanadianClassificationsSettingsController()
    {
        // Gets navigation plus a new parental control settings controller built by this instance,
        // not one shared with the other parental screens.
        return new TvCanadianClassificationsSettingsController(applicationServiceFactory.provideNavigationService(), newParentalControlSettingsController());
    }

    @Override
    public TvParentalAdvisoriesSettingsController newTvParentalAdvisoriesSettingsController()
    {
        // Same wiring as the Canadian classifications controller, again with its own parental
        // control settings controller.
        return new TvParentalAdvisoriesSettingsController(applicationServiceFactory.provideNavigationService(), newParentalControlSettingsController());
    }

    @Override
    public TvGuideFiltersSettingsController newTvGuideFiltersSettingsController()
    {
        // Needs only navigation and the meta dialog factory.
        return new TvGuideFiltersSettingsController(applicationServiceFactory.provideNavigationService(),
                applicationServiceFactory.provideMetaDialogFactory());
    }

    @Override
    public TvActiveTvAccountInformationSettingsController newTvActiveTvAccountInformationSettingsController()
    {
        // The account info argument is whatever currentActiveTvAccountInfo() returns at the moment
        // of construction. The SEND_LOGS_BUTTON feature observable is composed from session
        // configuration, and the logger comes from the service factory's platform factory rather
        // than the field.
        return new TvActiveTvAccountInformationSettingsController(
                applicationServiceFactory.provideNavigationService(),
                applicationServiceFactory.provideMetaUserInterfaceService(),
                applicationServiceFactory.provideAuthenticationService().currentActiveTvAccountInfo(),
                applicationServiceFactory.providePrivilegedAccountInformationHelper(),
                applicationServiceFactory.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SEND_LOGS_BUTTON)),
                applicationServiceFactory.providePlatformSpecificImplementationsFactory().provideFirebaseLogger());
    }

    /**
     * Pairs application preferences with a crypto factory obtained through createCryptoFactory on
     * the field's platform factory, once per call; private and used only by
     * newTvDiagnosticSettingsController.
     */
    private FonsePanelPinSettings newPanelPinSettings()
    {
        return new FonsePanelPinSettings(applicationServiceFactory.provideApplicationPreferences(), platformSpecificImplementationsFactory.createCryptoFactory());
    }

    @Override
    public TvReceiversSettingsController newTvReceiversSettingsController()
    {
        // Needs only the receivers service and navigation; compare
        // newReceiversSettingsSectionController, which pairs the receivers service with the meta
        // user interface service instead.
        return new TvReceiversSettingsController(applicationServiceFactory.provideReceiversService(),
                                                 applicationServiceFactory.provideNavigationService());
    }

    @Override
    public TvManageDevicesSettingsController newTvManageDevicesSettingsController()
    {
        // Receives a newly built registered devices controller and the platform factory field
        // itself, not the service factory's copy.
        return new TvManageDevicesSettingsController(
                applicationServiceFactory.provideNavigationService(),
                applicationServiceFactory.provideMetaUserInterfaceService(),
                newRegisteredDevicesController(),
                applicationServiceFactory.provideSessionConfiguration(),
                platformSpecificImplementationsFactory,
                applicationServiceFactory.provideParentalControlService());
    }

    @Override
    public TvDiagnosticSettingsController newTvDiagnosticSettingsController()
    {
        // Combines a new diagnostic controller, new PIN settings with their own crypto factory,
        // the service factory's controller factory and the meta user interface service.
        return new TvDiagnosticSettingsController(applicationServiceFactory.provideNavigationService(),
                                                  newDiagnosticController(), newPanelPinSettings(),
                                                  applicationServiceFactory.provideControllerFactory(),
                                                  applicationServiceFactory.provideMetaUserInterfaceService());
    }

    @Override
    public TvAdminPanelSettingsController newTvAdminPanelSettingsController()
    {
        // Reads the static EnvironmentFactory.currentEnvironment when this runs, so the controller
        // holds whatever that field referenced then; a later reassignment of the static field does
        // not reach a controller already built.
        return new TvAdminPanelSettingsController(
                applicationServiceFactory.provideNavigationService(),
                applicationServiceFactory.provideAdminPanelService(),
                applicationServiceFactory.provideNetworkStateService(),
                EnvironmentFactory.currentEnvironment,
                applicationServiceFactory.provideApplicationPreferences(),
                applicationServiceFactory.provideMetaUserInterfaceService());
    }

    @Override
    public TvUnlimitedInternetLaunchScreenController newTvUnlimitedInternetLaunchScreenController()
    {
        // Wired from navigation, session configuration and preferences only.
        return new TvUnlimitedInternetLaunchScreenControllerImpl(
                applicationServiceFactory.provideNavigationService(),
                applicationServiceFactory.provideSessionConfiguration(),
                applicationServiceFactory.provideApplicationPreferences());
    }

    @Override
    public TvCompilationController newTvCompilationControllerForRecordingsPageController(RecordingsPageController recordingsPageController)
    {
        // The caller's recordings page controller is passed first, unchanged, followed by
        // seventeen services looked up from the service factory on every call.
        return new TvRecordingsCompilationControllerImpl(recordingsPageController,
                                                         applicationServiceFactory.provideOperationQueue(),
                                                         applicationServiceFactory.provideNavigationService(),
                                                         applicationServiceFactory.provideMediaPlayer(),
                                                         applicationServiceFactory.provideCardService(),
                                                         applicationServiceFactory.provideControllerFactory(),
                                                         applicationServiceFactory.provideDateFormatter(),
                                                         applicationServiceFactory.provideDateFormatterAccessible(),
                                                         applicationServiceFactory.providePvrService(),
                                                         applicationServiceFactory.provideMetaUserInterfaceService(),
                                                         applicationServiceFactory.provideToaster(),
                                                         applicationServiceFactory.provideParentalControlService(),
                                                         applicationServiceFactory.provideProgramDetailService(),
                                                         applicationServiceFactory.provideDownloadAssetService(),
                                                         applicationServiceFactory.provideEpgChannelService(),
                                                         applicationServiceFactory.providePlaybackAvailabilityService(),
                                                         applicationServiceFactory.provideDateProvider(),
                                                         applicationServiceFactory.provideSessionConfiguration());
    }

    @Override
    public TvStreamingQualityController newTvStreamingQualityController()
    {
        // The inner streaming quality controller is obtained through
        // provideControllerFactory().newStreamingQualityController(), so it is built by whichever
        // factory the service factory returns, which is this instance only if the service factory
        // returns it.
        return new TvStreamingQualityController(applicationServiceFactory.provideNavigationService(),
                                                applicationServiceFactory.provideSessionConfiguration(),
                                                applicationServiceFactory.provideControllerFactory().newStreamingQualityController());
    }

    @Override
    public TvGuideFormatController newTvGuideFormatController()
    {
        // Same indirection as the streaming quality screen: the inner guide format controller
        // comes from the service factory's controller factory.
        return new TvGuideFormatController(applicationServiceFactory.provideNavigationService(),
                                           applicationServiceFactory.provideControllerFactory().newGuideFormatController());
    }

    @Override
    public TvPictureInPictureSettingsController newTvPictureInPictureSettingsController()
    {
        // Picture-in-picture settings read and write through application preferences and session
        // configuration.
        return new TvPictureInPictureSettingsController(applicationServiceFactory.provideNavigationService(),
                                                        applicationServiceFactory.provideApplicationPreferences(),
                                                        applicationServiceFactory.provideSessionConfiguration());
    }

    @Override
    public TvConfigureButtonsSettingsController newTvConfigureButtonsSettingsController()
    {
        // Needs navigation and application preferences only.
        return new TvConfigureButtonsSettingsController(applicationServiceFactory.provideNavigationService(),
                                                        applicationServiceFactory.provideApplicationPreferences());
    }

    @Override
    public TvHideOverlayAfterDelaySettingsController newTvHideOverlayAfterDelaySettingsController()
    {
        // Built from navigation and the meta dialog factory, like the guide filters controller.
        return new TvHideOverlayAfterDelaySettingsController(applicationServiceFactory.provideNavigationService(),
                                                                                applicationServiceFactory.provideMetaDialogFactory());
    }

    @Override
    public TvPlayerControlsSettingsController newTvPlayerControlsSettingsController()
    {
        // Gets the service factory's controller factory, so any nested controllers it needs come
        // from there.
        return new TvPlayerControlsSettingsController(applicationServiceFactory.provideNavigationService(),
                                                      applicationServiceFactory.provideControllerFactory(),
                                                      applicationServiceFactory.provideApplicationPreferences());
    }

    @Override
    public TvAppActionSettingsController newTvAppActionSettingsControllerFor(TvSettingsController.TvAppAction action)
    {
        // Only one action value has a case; any other value reaches the default and throws, and a
        // null action throws NullPointerException from the switch itself before any case runs.
        switch(action)
        {
            case CRAVE:
                // The enum constant itself is passed rather than the parameter; inside this case
                // the two are equal. The localized titles are resolved by get() each time this
                // case runs, not cached by the factory, and the remote-button preference key is
                // fixed for this action.
                return new TvAppActionSettingsController(
                        TvSettingsController.TvAppAction.CRAVE,
                        CoreLocalizedStrings.SETTINGS_CRAVE_TITLE.get(),
                        CoreLocalizedStrings.SETTINGS_CRAVE_CALL_TO_ACTION_OPEN_APP_TITLE.get(),
                        TvSettingsController.Artwork.CRAVE,
                        "",
                        FonseApplicationPreferenceKeys.SETTINGS_CRAVE_REMOTE_BUTTON_CALL_TO_ACTION_OPEN_APP,
                        CoreLocalizedStrings.SETTINGS_CRAVE_ACTION_OPEN_APP_TITLE.get(),
                        CoreLocalizedStrings.SETTINGS_CRAVE_ACTION_OPEN_VOD_TITLE.get(),
                        applicationServiceFactory.provideNavigationService(),
                        applicationServiceFactory.provideApplicationPreferences()
                );
            default:
                // Adding a value to TvAppAction without a case here makes this method throw for
                // it.
                throw new UnexpectedEnumValueException(action);
        }
    }

    @Override
    public TvLockPurchasesSettingsController newTvLockPurchasesSettingsController()
    {
        return new TvLockPurchasesSettingsController(applicationServiceFactory.provideApplicationPreferences(),
                                                     applicationServiceFactory.provideNavigationService(),
                                                     newParentalControlSettingsController());
    }

    @Override
    public TvSettingsController newTvSettingsControllerForSection(TvSettingsSection section)
    {
        // Maps each listed section to its builder on this instance and returns that fresh
        // controller, so subclass overrides of those builders apply. A section without a case
        // throws, and a null section throws NullPointerException before any case is tried.
        switch (section) {
            case ROOT:
                return newTvRootSettingsController();
            case ADMIN:
                return newTvAdminPanelSettingsController();
            case ACTIVE_TV_ACCOUNT_INFO:
                return newTvActiveTvAccountInformationSettingsController();
            case CANADIAN_CLASSIFICATIONS:
                return newTvCanadianClassificationsSettingsController();
            case DEVICES:
                return newTvManageDevicesSettingsController();
            case DIAGNOSTIC:
                return newTvDiagnosticSettingsController();
            case GUIDE_FILTERS:
                return newTvGuideFiltersSettingsController();
            case GUIDE_FORMAT:
                return newTvGuideFormatController();
            case LOCK_PURCHASES:
                return newTvLockPurchasesSettingsController();
            case STREAMING_QUALITY:
                return newTvStreamingQualityController();
            case PARENTAL_ADVISORIES:
                return newTvParentalAdvisoriesSettingsController();
            // Goes through newTvPersonalizedRecommendationsSettingsController, which also builds
            // the underlying recommendations settings controller, so one section call creates two
            // controllers.
            case PERSONALIZED_RECOMMENDATIONS:
                return newTvPersonalizedRecommendationsSettingsController();
            case PICTURE_IN_PICTURE:
                return newTvPictureInPictureSettingsController();
            case CONFIGURE_BUTTONS:
                return newTvConfigureButtonsSettingsController();
            // HIDE_DELAY_AFTER maps to the hide-overlay-after-delay controller.
            case HIDE_DELAY_AFTER:
                return newTvHideOverlayAfterDelaySettingsController();
            case PLAYER_CONTROLS:
                return newTvPlayerControlsSettingsController();
            case RECEIVERS:
                return newTvReceiversSettingsController();
            default:
                // Reached for any section value added to the enum without a matching case.
                throw new UnexpectedEnumValueException(section);
        }
    }

    @Override
    public FavoriteSettingsController newFavoriteSettingsController()
    {
        // Favorites settings combine the channel list service, the favorites service, an operation
        // queue, accessibility and preferences.
        return new FavoriteSettingsControllerImpl(applicationServiceFactory.provideEpgChannelService(),
                applicationServiceFactory.provideFavoritesService(),
                applicationServiceFactory.provideOperationQueue(),
                applicationServiceFactory.provideAccessibilityService(),
                applicationServiceFactory.provideApplicationPreferences());
    }

    @Override
    public GuideFormatController newGuideFormatController()
    {
        // Backed by application preferences alone; reached by TvGuideFormatController through the
        // service factory's controller factory.
        return new GuideFormatControllerImpl(applicationServiceFactory.provideApplicationPreferences());
    }

    @Override
    public TvSettingsController newTvPersonalizedRecommendationsSettingsController()
    {
        // Wraps a newly built recommendations settings controller from this instance together with
        // navigation.
        return new TvPersonalizedRecommendationsSettingsControllerImpl(
            newPersonalizedRecommendationsSettingsController(), applicationServiceFactory.provideNavigationService());
    }

    @Override
    public PersonalizedRecommendationsSettingsController newPersonalizedRecommendationsSettingsController() {
        // Backed by the personalized recommendations settings service only.
        return new PersonalizedRecommendationsSettingsControllerImpl(applicationServiceFactory.providePersonalizedRecommendationsSettingsService());
    }

    @Override
    public HistorySettingsController newHistorySettingsController()
    {
        // Built from the meta user interface service and the confirmation dialog factory;
        // newTvRootSettingsController builds one per root controller.
        return new HistorySettingsControllerImpl(applicationServiceFactory.provideMetaUserInterfaceService(),
                applicationServiceFactory.provideMetaConfirmationDialogFactory());
    }

    @Override
    public MobileTvSettingsController newMobileTvSettingsController()
    {
        // The preference is read on every call, so changing it affects only controllers built
        // afterward; controllers already handed out keep their implementation.
        if(applicationServiceFactory.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.MOCKDATA_MOBILE_TV_SETTINGS_FAKE_ENABLED))
        {
            // Needs no dependencies, so none of the providers in the other branch are called when
            // the flag is true.
            return new FakeMobileTvSettingsControllerImpl();
        }
        else
        {
            // Session configuration is mapped through upCast, as in
            // newRegisteredDevicesController, and the mobile platform comes from the field's
            // platform factory.
            return new MobileTvSettingsControllerImpl(applicationServiceFactory.provideMobileTvPackageOperationFactory(),
                                                      applicationServiceFactory.provideApplicationPreferences(),
                                                      applicationServiceFactory.provideMetaUserInterfaceService(),
                                                      applicationServiceFactory.provideAuthenticationService(),
                                                      applicationServiceFactory.provideDateFormatter(),
                                                      applicationServiceFactory.provideToaster(),
                                                      applicationServiceFactory.provideDateProvider(),
                                                      applicationServiceFactory.provideClock(),
                                                      platformSpecificImplementationsFactory.getMobilePlatform(),
                                                      applicationServiceFactory.provideNavigationService(),
                                                      applicationServiceFactory.provideSessionConfiguration().map(SCRATCHMappers.upCast()));
        }
    }

    @Override
    public VideoQualitySettingsController newVideoQualitySettingsController() {
        // Combines three presenters built by the private helpers below, evaluated in argument
        // order: streaming, download, then device space usage; each call gets new presenters.
        return new VideoQualitySettingsControllerImpl(newStreamingQualitySettingsPresenter(), newDownloadQualitySettingsPresenter(), newDeviceSpaceUsagePresenter());
    }

    @Override
    public ReceiversSettingsController newReceiversSettingsSectionController() {
        // Settings section for receivers, built from the receivers service and the meta user
        // interface service.
        return new ReceiversSettingsController(
                applicationServiceFactory.provideReceiversService(),
                applicationServiceFactory.provideMetaUserInterfaceService());
    }

    private StreamingQualitySettingsPresenterImpl newStreamingQualitySettingsPresenter() {
        // Presents streaming quality from the network playback settings, using the meta user
        // interface service and dialog factory for its prompts.
        return new StreamingQualitySettingsPresenterImpl(applicationServiceFactory.provideNetworkPlaybackSettings(), applicationServiceFactory.provideMetaUserInterfaceService(), applicationServiceFactory.provideMetaDialogFactory());
    }

    private DownloadQualitySettingsPresenterImpl newDownloadQualitySettingsPresenter() {
            // Asks the download availability service for its observable in its own call,
            // separately from the device space presenter, so each presenter holds the observable
            // returned by its own lookup.
            return new DownloadQualitySettingsPresenterImpl(applicationServiceFactory.provideDownloadQualitySettings(),
                                                                        applicationServiceFactory.provideDownloadAndGoAvailability().isDownloadAndGoAvailableObservable(),
                                                                        applicationServiceFactory.provideMetaUserInterfaceService(),
                                                                        applicationServiceFactory.provideSessionConfiguration(),
                                                                        applicationServiceFactory.provideDownloadAssetsStorageManager(),
                                                                        applicationServiceFactory.provideDeviceSpaceUsageProvider(),
                                                                        applicationServiceFactory.provideMetaDialogFactory());
    }

    private DeviceSpaceUsagePresenterImpl newDeviceSpaceUsagePresenter() {
        // The qualified device type name comes from the field's platform factory, while space
        // usage and availability come from the service factory.
        return new DeviceSpaceUsagePresenterImpl(platformSpecificImplementationsFactory.getQualifiedDeviceTypeName(),
                                                      applicationServiceFactory.provideDeviceSpaceUsageService(),
                                                      applicationServiceFactory.provideDownloadAndGoAvailability().isDownloadAndGoAvailableObservable());
    }

    @Override
    public PlatformAppsController newPlatformAppsController() {
        // Platform apps screen, wired like the home controller from the platform apps root.
        return new PlatformAppsControllerImpl(applicationServiceFactory.providePlatformAppsRoot(),
                                              applicationServiceFactory.provideControllerFactory(),
                                              applicationServiceFactory.provideOnBoardingManager());
   }

    @Override
    public DeepLinkNoInternetController newDeepLinkNoInternetController()
    {
        // Needs only navigation.
        return new DeepLinkNoInternetControllerImpl(applicationServiceFactory.provideNavigationService());
    }

    /**
     * Java serialization hook: if this factory is written to an object stream, the standIn object
     * is written instead, so none of the services referenced by the other fields are serialized.
     * Being protected, it also applies to subclasses that do not declare their own.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

}
