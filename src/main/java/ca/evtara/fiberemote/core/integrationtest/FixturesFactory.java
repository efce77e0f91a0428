/*
 * Builds the whole set of integration-test fixtures in one constructor pass and exposes each one
 * through a public final field that test code reads directly. The constructor receives the
 * application's services, repositories, observables, clocks and dispatch queues. It hands each
 * fixture only the collaborators that fixture's constructor takes, so many fixtures share the same
 * instances, such as the application preferences, the in-memory preference store layer, the
 * preference rollback manager, the media player, the mock repository and the mock component
 * registrations. Some fixtures are built from other fixtures, which fixes part of the construction
 * order. There are no methods beyond the constructor, so the set of fixture references stays the
 * same for the object's lifetime.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.analytics.InspectableAnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.IntegrationTestCardDecoratorFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.IntegrationTestOptionsCardViewModelControllerFactory;
import ca.evtara.fiberemote.core.cms.v3.VisibilityExpressionEvaluator;
import ca.evtara.fiberemote.core.cms.v3.operation.CmsConnector;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentService;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticController;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadOperationService;
import ca.evtara.fiberemote.core.downloadandgo.settings.DownloadQualitySettings;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.dynamic.ui.service.IntegrationTestMetaUserInterfaceService;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.impl.LocalEpgChannelsCache;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.fonse.impl.IntegrationTestControllerFactory;
import ca.evtara.fiberemote.core.images.MetaBitmapFactory;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.indexing.VodProviderIndexingDataOperationFactory;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.fixture.AnalyticsFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.CrashlyticsFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.DeviceFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.EnvironmentFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.FixturesConnector;
import ca.evtara.fiberemote.core.integrationtest.fixture.HttpFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.TimingFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.UtilsFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.ZeroRatingFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.airplay.AirplayFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.authentication.AuthenticationFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.autotune.AutotuneFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardDecoratorFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.chromecast.ChromecastFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.device.DeviceEnrollmentFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.devicespace.DeviceSpaceFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.diagnostic.DiagnosticFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.download.DownloadFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.DynamicContentFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.eas.EASFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.epg.EpgChannelListFiltersFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.epg.EpgScheduleItemFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.epg.FilteredEpgChannelsFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.epg.channel.EpgChannelFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.fakeStream.FakeStreamFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.favorite.FavoriteFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.home.HomePageFilterFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.home.HomePageFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.inactivity.InactivityFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.login.CurrentUserFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.mediaplayer.MediaPlayerFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.memory.MemoryFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.network.NetworkFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.onscreenpurchase.OnScreenPurchaseFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.optionscard.OptionsCardFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.outputtarget.OutputTargetFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.parentalControl.ParentalControlFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.playback.AccessibilityFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.playback.PlaybackFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.preferences.ApplicationPreferencesFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.preferences.ReceiversFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.pvr.PvrFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.pvr.RecordingAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.pvr.RecordingsCardFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.ratemyapp.RateMyAppFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.router.RouterFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.sessionconfiguration.SessionConfigurationFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.settings.SettingsFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.ui.IntegrationTestKeyboardShortcutService;
import ca.evtara.fiberemote.core.integrationtest.fixture.ui.UserInputFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.ui.UserInterfaceServiceFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.universal.UniversalAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.universal.UniversalSeriesFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.videocapabilities.VideoCapabilitiesFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodBookmarkFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodProviderFixtures;
import ca.evtara.fiberemote.core.integrationtest.locale.LocaleFixture;
import ca.evtara.fiberemote.core.integrationtest.prefkey.IntegrationTestsPrefKeyRollbackManager;
import ca.evtara.fiberemote.core.integrationtest.screensaver.ScreensaverFixtures;
import ca.evtara.fiberemote.core.integrationtest.screenshot.IntegrationTestImageService;
import ca.evtara.fiberemote.core.integrationtest.screenshot.ScreenshotFixtures;
import ca.evtara.fiberemote.core.integrationtest.targetedcustomermessaging.TargetedCustomerMessagingFixtures;
import ca.evtara.fiberemote.core.locale.LocalizationService;
import ca.evtara.fiberemote.core.location.LocationService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.memory.MemoryService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.factories.IntegrationTestOnScreenPurchaseControllerViewModelFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.core.playback.service.NextPlayableService;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.UpdatableInMemoryApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.screensaver.ScreensaverService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.state.MobileApplicationStateAwareTimerFactory;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingUseCase;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.universal.UniversalAssetStringFormatter;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.usecases.UniversalVodAssetsUseCase;
import ca.evtara.fiberemote.core.util.UuidFactory;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.impl.PlayableProgressFixtures;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.logging.IntegrationTestCrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStoreFactory;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.Map;

/**
 * The public final fields are the class's whole interface: a test reaches a fixture as a field of
 * this object, and every caller holding the same factory sees the same fixture instance.
 */
public class FixturesFactory
{
    /**
     * Assigned first in the constructor and not read by any other fixture, so its position in the
     * build order does not matter.
     */
    public final EpgChannelListFiltersFixtures epgChannelListFiltersFixtures;
    /**
     * Read by chromecastFixtures and outputTargetFixtures when they are built, so it has to be
     * assigned before either of them.
     */
    public final UserInputFixture userInputFixture;
    public final AccessibilityFixtures accessibilityFixtures;
    public final AnalyticsFixtures analyticsFixtures;
    /**
     * Shared with currentUserFixtures, deviceFixtures, sessionConfigurationFixtures and
     * fakeStreamFixtures, each of which receives this same instance rather than building its own.
     */
    public final ApplicationPreferencesFixtures applicationPreferencesFixtures;
    /**
     * Passed into sessionConfigurationFixtures, so it has to be assigned before that fixture is
     * built.
     */
    public final AuthenticationFixtures authenticationFixtures;
    public final AirplayFixtures airplayFixtures;
    /**
     * First link of a chain: it is passed into cardDecoratorFixtures, which is then passed into
     * playbackFixtures, so all three must be built in that order.
     */
    public final DownloadFixtures downloadFixtures;
    public final CardDecoratorFixtures cardDecoratorFixtures;
    public final CardFixtures cardFixtures;
    public final ChromecastFixtures chromecastFixtures;
    public final CurrentUserFixtures currentUserFixtures;
    public final DeviceFixtures deviceFixtures;
    public final DeviceEnrollmentFixtures deviceEnrollmentFixtures;
    public final DeviceSpaceFixtures deviceSpaceFixtures;
    public final DiagnosticFixtures diagnosticFixtures;
    public final DynamicContentFixtures dynamicContentFixtures;
    public final EASFixtures easFixtures;
    public final EpgChannelFixtures epgChannelFixtures;
    /**
     * Consumed by pvrFixtures, which takes this instance as its first constructor argument.
     */
    public final EpgScheduleItemFixtures epgScheduleItemFixtures;
    public final EnvironmentFixtures environmentFixtures;
    public final FavoriteFixtures favoriteFixtures;
    public final FilteredEpgChannelsFixtures filteredEpgChannelFixture;
    public final HomePageFixtures homePageFixtures;
    public final HomePageFilterFixtures homePageFilterFixtures;
    public final HttpFixtures httpFixtures;
    public final LocaleFixture localeFixture;
    public final MediaPlayerFixtures mediaPlayerFixtures;
    public final MemoryFixtures memoryFixtures;
    public final NetworkFixtures networkFixtures;
    public final OptionsCardFixtures optionsCardFixtures;
    public final OnScreenPurchaseFixtures onScreenPurchaseFixtures;
    public final OutputTargetFixtures outputTargetFixtures;
    public final ParentalControlFixtures parentalControlFixtures;
    public final PlaybackFixtures playbackFixtures;
    public final PvrFixture pvrFixtures;
    public final RecordingsCardFixtures recordingCardFixtures;
    public final RateMyAppFixtures rateMyAppFixtures;
    public final ReceiversFixtures receiversFixtures;
    public final RecordingAssetFixtures recordingAssetFixtures;
    public final RouterFixtures routerFixtures;
    public final SessionConfigurationFixtures sessionConfigurationFixtures;
    public final SettingsFixtures settingFixture;
    public final ScreensaverFixtures screensaverFixtures;
    public final AutotuneFixtures autotuneFixtures;
    public final InactivityFixtures inactivityFixtures;
    public final ScreenshotFixtures screenshotFixtures;
    public final TargetedCustomerMessagingFixtures targetedCustomerMessagingFixtures;
    public final TimingFixtures timingFixtures;
    public final UniversalAssetFixtures universalAssetFixtures;
    /**
     * Handed to universalSeriesFixtures, so it is built on the line just before that fixture.
     */
    public final VodProviderFixtures vodProvidersFixtures;
    public final UniversalSeriesFixtures universalSeriesFixtures;
    public final UserInterfaceServiceFixture userInterfaceServiceFixture;
    public final UtilsFixture utilsFixture;
    /**
     * Read by fakeStreamFixtures near the end of the constructor, along with vodAssetFixtures and
     * applicationPreferencesFixtures.
     */
    public final VideoCapabilitiesFixtures videoCapabilitiesFixtures;
    public final VodAssetFixtures vodAssetFixtures;
    public final VodBookmarkFixtures vodBookmarkFixtures;
    public final ZeroRatingFixtures zeroRatingFixtures;
    public final FakeStreamFixtures fakeStreamFixtures;
    public final PlayableProgressFixtures playableProgressFixtures;

    /**
     * Kept apart from the other fields. It depends on nothing but the crashlytics adapter and is
     * assigned last.
     */
    public final CrashlyticsFixture crashlyticsFixture;

    /**
     * Takes every collaborator as a parameter and checks none of them, so whatever is passed, null
     * included, goes straight into the fixture constructors. Because each field is a blank final,
     * Java refuses to compile a read of a fixture field by simple name before its assignment.
     * Reordering the statements so that a fixture reads another one before it is assigned
     * therefore fails at compile time rather than at run time. The metaUserInterfaceService
     * argument must actually be an IntegrationTestMetaUserInterfaceService, because three fixtures
     * cast it to that type. There are also two separate FilteredEpgChannelService parameters,
     * filteredEpgChannelService and filteredEpgchannelService, and different fixtures receive
     * different ones.
     */
    public FixturesFactory(
            ApplicationPreferences applicationPreferences,
            UpdatableInMemoryApplicationPreferenceStoreLayer memoryPreferenceStoreLayer,
            String environment,
            InspectableAnalyticsService inspectableAnalyticsService,
            DeviceEnrollmentService deviceEnrollmentService,
            DateProvider dateProvider,
            DownloadAssetService downloadAssetService,
            DownloadAssetObservableFactory downloadAssetObservableFactory,
            FilteredEpgChannelService filteredEpgChannelService,
            EpgIntegrationTestService epgIntegrationTestService,
            IntegrationTestComponentRegistrations mockComponentRegistrations,
            LocalEpgChannelsCache localEpgChannelsCache,
            MetaUserInterfaceService metaUserInterfaceService,
            NavigationService navigationService,
            PlatformSpecificImplementationsFactory dynamicSCRATCHFactory,
            PlaybackAvailabilityService playbackAvailabilityService,
            PvrService pvrService,
            ReceiversService receiversService,
            MobileApplicationStateAwareTimerFactory mobileApplicationStateAwareTimerFactory,
            UhdAvailabilityService uhdAvailabilityService,
            SearchOperationFactory.AllSearchOperationFactory allSearchOperationFactory,
            SCRATCHObservable<SessionConfiguration> sessionConfigurationSCRATCHStateful,
            SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationSCRATCHStateData,
            SCRATCHObservable<TvService> tvServiceSCRATCHStateful,
            UniversalVodAssetsUseCase universalVodAssetsUseCase,
            MockRepository mockRepository,
            ContinueEnjoyingRepository continueEnjoyingRepository,
            VodProviderIndexingDataOperationFactory vodProviderIndexingDataOperationFactory,
            VodProvidersService vodProvidersService,
            MediaPlayer mediaPlayer,
            TiteStreamingSessionStoreFactory titeStreamingSessionStoreFactory,
            NetworkStateService networkStateService,
            SCRATCHDispatchQueue backgroundDispatchQueue,
            DownloadAssetCheckOutStorage checkOutStorage,
            DownloadQualitySettings downloadQualitySettings,
            SCRATCHAlarmClock alarmClock,
            SCRATCHClock clock,
            AuthenticationService authenticationService,
            LocalPlaybackBookmarkService localPlaybackBookmarkService,
            LocationService locationService,
            MemoryService memoryService,
            CastManager castManager,
            Toaster toaster,
            CmsPanelFilterRepository cmsPanelFilterRepository,
            CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository,
            ApplicationSettingsHelper applicationSettingsHelper,
            DownloadOperationService downloadOperationService,
            FavoriteService favoriteService,
            IntegrationTestsPrefKeyRollbackManager prefKeyRollbackManager,
            FilteredEpgChannelService filteredEpgchannelService,
            AudioSessionManager audioSessionManager,
            DownloadAssetsStorageManager downloadAssetsStorageManager,
            MetaBitmapFactory metaBitmapFactory,
            IntegrationTestImageService integrationTestImageService,
            IntegrationTestRepository integrationTestRepository,
            PageService pageService,
            UuidFactory uuidFactory,
            CmsConnector cmsConnector,
            TokenResolver tokenResolver,
            VisibilityExpressionEvaluator visibilityExpressionEvaluator,
            ParentalControlService parentalControlService,
            PlayableService playableService,
            AuthenticationParameters authenticationParameters,
            DiagnosticController diagnosticController,
            IntegrationTestCardDecoratorFactory integrationTestCardDecoratorFactory,
            IntegrationTestOptionsCardViewModelControllerFactory integrationTestOptionsCardViewModelControllerFactory,
            Map<String, CardDecorator2> cardDecorators,
            CardService cardService,
            TransactionServiceProvider transactionServiceProvider,
            SCRATCHOperationQueue operationQueue,
            SCRATCHDispatchQueue dispatchQueue,
            UniversalAssetStringFormatter universalAssetStringFormatter,
            LocalizationService localizationService,
            FixturesConnector fixturesConnector,
            UniversalVodSeriesAssetsService universalVodSeriesAssetsService,
            IntegrationTestControllerFactory integrationTestControllerFactory,
            PpvService ppvService,
            ScreensaverService screensaverService,
            InactivityService inactivityService,
            AutotuneConfigurationRepository autotuneConfigurationRepository,
            PlaybackNativeDrmHeaderProviderFactory playbackNativeDrmHeaderProviderFactory,
            NextPlayableService nextPlayableService,
            TargetedCustomerMessagingUseCase targetedCustomerMessagingUseCase,
            EASMonitoringManager easMonitoringManager,
            ArtworkService artworkService,
            IntegrationTestCrashlyticsAdapter integrationTestCrashlyticsAdapter,
            OnScreenPurchaseRepository onScreenPurchaseRepository,
            IntegrationTestOnScreenPurchaseControllerViewModelFactory integrationTestOnScreenPurchaseControllerViewModelFactory,
            ChannelFiltersService channelFiltersService,
            VodStoreFilterAvailability vodStoreFilterAvailability)
    {
        // Combines the channel filter service, the preferences and the plain SessionConfiguration
        // observable with the VOD store filter availability and playback availability services.
        // None of its inputs are other fixtures.
        epgChannelListFiltersFixtures = new EpgChannelListFiltersFixtures(channelFiltersService, applicationPreferences, sessionConfigurationSCRATCHStateful, vodStoreFilterAvailability, playbackAvailabilityService);
        // The keyboard shortcut service is fetched with a single call into a local variable, so
        // that userInputFixture and autotuneFixtures both receive this one reference.
        IntegrationTestKeyboardShortcutService keyboardshortcutService = dynamicSCRATCHFactory.provideIntegrationTestKeyboardShortcutService();
        // First of three casts of metaUserInterfaceService to the integration-test subtype. If
        // another implementation is passed, a ClassCastException is thrown here and the
        // constructor aborts, leaving no usable factory.
        userInputFixture = new UserInputFixture((IntegrationTestMetaUserInterfaceService) metaUserInterfaceService, toaster, keyboardshortcutService);
        accessibilityFixtures = new AccessibilityFixtures(applicationSettingsHelper);
        analyticsFixtures = new AnalyticsFixtures(inspectableAnalyticsService);
        // Built early on purpose: currentUserFixtures, deviceFixtures,
        // sessionConfigurationFixtures and fakeStreamFixtures all take this instance further down.
        applicationPreferencesFixtures = new ApplicationPreferencesFixtures(applicationPreferences, prefKeyRollbackManager, memoryPreferenceStoreLayer);
        // Like the other preference-touching fixtures, it gets the same three objects: the
        // application preferences, the prefKeyRollbackManager and the in-memory preference store
        // layer. It also gets the authentication parameters, the authentication service and the
        // location service.
        authenticationFixtures = new AuthenticationFixtures(authenticationParameters, authenticationService, applicationPreferences, locationService, prefKeyRollbackManager, memoryPreferenceStoreLayer);
        airplayFixtures = new AirplayFixtures(applicationPreferences, prefKeyRollbackManager, mediaPlayer, audioSessionManager, memoryPreferenceStoreLayer);
        // Receives the download services and storage, the quality settings, the date provider and
        // the string formatter. It is the only fixture given backgroundDispatchQueue;
        // epgChannelFixtures uses the separate dispatchQueue and operationQueue instead.
        downloadFixtures = new DownloadFixtures(downloadAssetService, downloadAssetObservableFactory,
                downloadQualitySettings, backgroundDispatchQueue, applicationPreferences, downloadOperationService,
                prefKeyRollbackManager, checkOutStorage, dateProvider,
                downloadAssetsStorageManager,
                universalAssetStringFormatter,
                memoryPreferenceStoreLayer);
        // Pairs the map of card decorators, keyed by string, with the downloadFixtures built just
        // above. Moving this line above the downloadFixtures assignment would not compile.
        cardDecoratorFixtures = new CardDecoratorFixtures(cardDecorators, downloadFixtures);
        // Needs only the mock component registrations, the same object that
        // dynamicContentFixtures, mediaPlayerFixtures, playbackFixtures and fakeStreamFixtures
        // also receive.
        cardFixtures = new CardFixtures(mockComponentRegistrations);
        // Shares the media player and cast manager with outputTargetFixtures, and takes the
        // userInputFixture assigned earlier in this constructor.
        chromecastFixtures = new ChromecastFixtures(applicationPreferences, castManager, mediaPlayer, userInputFixture, prefKeyRollbackManager, memoryPreferenceStoreLayer);
        // Takes the session configuration observable that emits SCRATCHStateData wrappers, not the
        // plain SessionConfiguration observable most other fixtures get. vodAssetFixtures is the
        // only other fixture that receives the wrapped one.
        currentUserFixtures = new CurrentUserFixtures(sessionConfigurationSCRATCHStateData, applicationPreferencesFixtures);
        // Receives the platform-specific factory object itself, while the keyboard shortcut
        // service and the supported players are taken out of it once in this constructor.
        deviceFixtures = new DeviceFixtures(applicationPreferencesFixtures, dynamicSCRATCHFactory);
        deviceEnrollmentFixtures = new DeviceEnrollmentFixtures(deviceEnrollmentService);
        deviceSpaceFixtures = new DeviceSpaceFixtures(applicationPreferences, prefKeyRollbackManager, memoryPreferenceStoreLayer);
        diagnosticFixtures = new DiagnosticFixtures(diagnosticController);
        dynamicContentFixtures = new DynamicContentFixtures(mockComponentRegistrations, pageService);
        easFixtures = new EASFixtures(prefKeyRollbackManager, easMonitoringManager);
        // The only fixture given operationQueue and dispatchQueue. It also shares the mock
        // repository with the universal asset, VOD provider, universal series, media player and
        // playable progress fixtures.
        epgChannelFixtures = new EpgChannelFixtures(filteredEpgChannelService, epgIntegrationTestService, playbackAvailabilityService, operationQueue, dispatchQueue, mockRepository);
        // Must be assigned before pvrFixtures, which is built from it. It combines EPG, PVR, PPV,
        // network, session and TV service inputs.
        epgScheduleItemFixtures = new EpgScheduleItemFixtures(applicationPreferences, dateProvider, filteredEpgChannelService, pvrService, playbackAvailabilityService, networkStateService, sessionConfigurationSCRATCHStateful, tvServiceSCRATCHStateful, ppvService);
        // Holds only the environment string passed to this constructor, with no other service
        // behind it.
        environmentFixtures = new EnvironmentFixtures(environment);
        favoriteFixtures = new FavoriteFixtures(favoriteService, filteredEpgChannelService, playbackAvailabilityService);
        filteredEpgChannelFixture = new FilteredEpgChannelsFixtures(localEpgChannelsCache, filteredEpgChannelService, sessionConfigurationSCRATCHStateful);
        // Reads the homeRoot field of the mock component registrations at this moment and passes
        // that reference on. The fixture keeps this reference even if homeRoot later points to
        // something else.
        homePageFixtures = new HomePageFixtures(navigationService, mockComponentRegistrations.homeRoot, cmsConnector, tokenResolver, visibilityExpressionEvaluator);
        homePageFilterFixtures = new HomePageFilterFixtures(cmsPanelFilterRepository, cmsPanelLanguageFilterRepository);
        // Gets the shared preference trio plus the fixtures connector, which no other fixture
        // receives.
        httpFixtures = new HttpFixtures(applicationPreferences, prefKeyRollbackManager, memoryPreferenceStoreLayer, fixturesConnector);
        localeFixture = new LocaleFixture(localizationService);
        // Gets the DRM header provider factory and the artwork service, and it is the only fixture
        // given these two.
        mediaPlayerFixtures = new MediaPlayerFixtures(mediaPlayer, applicationSettingsHelper, playbackNativeDrmHeaderProviderFactory, mockComponentRegistrations, mockRepository, navigationService, artworkService);
        memoryFixtures = new MemoryFixtures(memoryService);
        networkFixtures = new NetworkFixtures(applicationPreferences, networkStateService, prefKeyRollbackManager, memoryPreferenceStoreLayer);
        // Built with no arguments, so it shares no state with the services passed to this factory;
        // utilsFixture below is the only other one built this way.
        optionsCardFixtures = new OptionsCardFixtures();
        onScreenPurchaseFixtures = new OnScreenPurchaseFixtures(onScreenPurchaseRepository, vodProvidersService);
        // Uses the same media player, cast manager and userInputFixture as chromecastFixtures, so
        // both fixtures act on one player and one cast manager.
        outputTargetFixtures = new OutputTargetFixtures(mediaPlayer, castManager, applicationPreferences, userInputFixture);
        parentalControlFixtures = new ParentalControlFixtures(parentalControlService);

        // The end of the download, card decorator and playback chain. It needs
        // cardDecoratorFixtures already assigned, along with the shared preference trio, the alarm
        // clock, the bookmark service and the checkout storage.
        playbackFixtures = new PlaybackFixtures(mediaPlayer, checkOutStorage, mockComponentRegistrations,
                alarmClock, navigationService, applicationPreferences,
                filteredEpgChannelService, vodProvidersService, localPlaybackBookmarkService, prefKeyRollbackManager, applicationSettingsHelper,
                dateProvider, cardDecoratorFixtures, memoryPreferenceStoreLayer);

        // Takes epgScheduleItemFixtures as its first argument, so this line has to stay below that
        // assignment.
        pvrFixtures = new PvrFixture(epgScheduleItemFixtures, pvrService, filteredEpgChannelService, applicationPreferences, prefKeyRollbackManager, dateProvider, memoryPreferenceStoreLayer);
        // Second cast of metaUserInterfaceService to the integration-test subtype. It fails the
        // same way as the first if another implementation is passed.
        recordingCardFixtures = new RecordingsCardFixtures(cardService, (IntegrationTestMetaUserInterfaceService) metaUserInterfaceService);
        // Unlike the fixtures around it, this one receives metaUserInterfaceService uncast,
        // together with the homeRoot read from the mock component registrations at this point.
        rateMyAppFixtures = new RateMyAppFixtures(applicationPreferences, metaUserInterfaceService, mockComponentRegistrations.homeRoot, prefKeyRollbackManager, memoryPreferenceStoreLayer);
        receiversFixtures = new ReceiversFixtures(receiversService, pvrService);
        // The only fixture given both FilteredEpgChannelService parameters, each in its own
        // argument position. Whether they are one object or two is left to whoever calls this
        // constructor.
        recordingAssetFixtures = new RecordingAssetFixtures(applicationPreferences, filteredEpgChannelService, playbackAvailabilityService, pvrService, titeStreamingSessionStoreFactory, networkStateService, sessionConfigurationSCRATCHStateful, dateProvider, downloadAssetObservableFactory, filteredEpgchannelService, playableService);
        // Collects the integration-test factories for card decorators, options card view model
        // controllers, controllers and on-screen purchase view models, and puts them behind the
        // navigation service.
        routerFixtures = new RouterFixtures(navigationService,
                integrationTestCardDecoratorFactory,
                integrationTestOptionsCardViewModelControllerFactory,
                integrationTestControllerFactory,
                integrationTestOnScreenPurchaseControllerViewModelFactory);
        // Built from two fixtures assigned earlier, authenticationFixtures and
        // applicationPreferencesFixtures. It must come after both.
        sessionConfigurationFixtures = new SessionConfigurationFixtures(authenticationFixtures, applicationPreferencesFixtures);
        // Shares integrationTestControllerFactory with routerFixtures.
        settingFixture = new SettingsFixtures(integrationTestControllerFactory);
        screensaverFixtures = new ScreensaverFixtures(screensaverService);
        // Reuses the keyboard shortcut service fetched at the start and the inspectable analytics
        // service also held by analyticsFixtures. It is the only fixture given the SCRATCHClock;
        // playbackFixtures and fakeStreamFixtures get the alarm clock instead.
        autotuneFixtures = new AutotuneFixtures(autotuneConfigurationRepository, keyboardshortcutService, inspectableAnalyticsService, clock);

        inactivityFixtures = new InactivityFixtures(inactivityService);
        // Combines the bitmap factory, the integration-test image service and repository, the
        // authentication service and the UUID factory.
        screenshotFixtures = new ScreenshotFixtures(metaBitmapFactory, integrationTestImageService, integrationTestRepository, authenticationService, uuidFactory);
        targetedCustomerMessagingFixtures = new TargetedCustomerMessagingFixtures(targetedCustomerMessagingUseCase);
        timingFixtures = new TimingFixtures(mobileApplicationStateAwareTimerFactory);
        // Receives the filteredEpgchannelService parameter, not filteredEpgChannelService, as
        // universalSeriesFixtures does below.
        universalAssetFixtures = new UniversalAssetFixtures(mockRepository, parentalControlService, filteredEpgchannelService, dateProvider);
        vodProvidersFixtures = new VodProviderFixtures(vodProvidersService, mockRepository);
        // Needs vodProvidersFixtures, assigned on the line just above, besides the series asset
        // and next playable services.
        universalSeriesFixtures = new UniversalSeriesFixtures(vodProviderIndexingDataOperationFactory, vodProvidersService, playbackAvailabilityService, mockRepository, vodProvidersFixtures, filteredEpgchannelService, networkStateService, sessionConfigurationSCRATCHStateful, universalVodSeriesAssetsService, nextPlayableService);
        // Third cast of metaUserInterfaceService to the integration-test subtype. It also shares
        // the toaster with userInputFixture.
        userInterfaceServiceFixture = new UserInterfaceServiceFixture((IntegrationTestMetaUserInterfaceService) metaUserInterfaceService, toaster);
        utilsFixture = new UtilsFixture();
        // getSupportedPlayers is called once here, so the fixture receives whatever the platform
        // factory returns at construction time.
        videoCapabilitiesFixtures = new VideoCapabilitiesFixtures(uhdAvailabilityService, dynamicSCRATCHFactory.getSupportedPlayers());
        // Two of the arguments are computed here rather than passed through. One is the observable
        // of VOD assets for all TV accounts, across every status returned by
        // DownloadStatus.allStatuses(); the other is continueEnjoyingRepository.vodAssets(). Each
        // call runs once, so the fixture holds those returned objects for its whole life.
        vodAssetFixtures = new VodAssetFixtures(allSearchOperationFactory, universalVodAssetsUseCase, vodProvidersService,
                playbackAvailabilityService, parentalControlService, sessionConfigurationSCRATCHStateData,
                networkStateService,
                downloadAssetObservableFactory.vodAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.allStatuses()),
                vodProviderIndexingDataOperationFactory,
                transactionServiceProvider,
                continueEnjoyingRepository.vodAssets());
        // Gets the continue-enjoying repository itself, whereas vodAssetFixtures above got only
        // the result of its vodAssets call.
        vodBookmarkFixtures = new VodBookmarkFixtures(continueEnjoyingRepository);
        // Receives only the shared preference trio and no service of its own.
        zeroRatingFixtures = new ZeroRatingFixtures(applicationPreferences, prefKeyRollbackManager, memoryPreferenceStoreLayer);
        // Built late because it reads three fixtures assigned earlier: videoCapabilitiesFixtures,
        // vodAssetFixtures and applicationPreferencesFixtures. It also takes the same media
        // player, alarm clock and mock registrations as playbackFixtures.
        fakeStreamFixtures = new FakeStreamFixtures(mediaPlayer, alarmClock, mockComponentRegistrations, applicationPreferences, prefKeyRollbackManager, applicationSettingsHelper, dateProvider, memoryPreferenceStoreLayer, videoCapabilitiesFixtures, vodAssetFixtures, applicationPreferencesFixtures);
        // Needs only the shared mock repository.
        playableProgressFixtures = new PlayableProgressFixtures(mockRepository);

        // Assigned last, from the integration-test crashlytics adapter alone. No other fixture
        // reads it, so its position in the build order does not matter.
        crashlyticsFixture = new CrashlyticsFixture(integrationTestCrashlyticsAdapter);
    }
}
