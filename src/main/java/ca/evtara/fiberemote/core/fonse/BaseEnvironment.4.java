package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.analytics.AnalyticsContextProvider;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventStore;
import ca.evtara.fiberemote.core.analytics.AnalyticsReportingService;
import ca.evtara.fiberemote.core.analytics.InspectableAnalyticsService;
import ca.evtara.fiberemote.core.analytics.InspectableNewRelicReporter;
import ca.evtara.fiberemote.core.analytics.InspectableStatsReporter;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.audio.AudioSurroundService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAwareList;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository;
import ca.evtara.fiberemote.core.autotune.AutotuneService;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.VodAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.IsDownloadAssetProgressStalledObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DeviceSpaceUsageService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetEstimatedSizeCalculator;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfoStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.downloadandgo.storage.HasEnoughStorageSpaceToDownloadObservableFactory;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.fonse.impl.AuthenticationNetworkTypeImpl;
import ca.evtara.fiberemote.core.help.HelpMarkdownOperationFactory;
import ca.evtara.fiberemote.core.help.HelpMarkdownOperationFactoryImpl;
import ca.evtara.fiberemote.core.help.LegalMarkdownOperationFactory;
import ca.evtara.fiberemote.core.help.LegalMarkdownOperationFactoryImpl;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.indexing.IndexingService;
import ca.evtara.fiberemote.core.indexing.IndexingState;
import ca.evtara.fiberemote.core.indexing.NScreenIndexingService;
import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageOperationFactory;
import ca.evtara.fiberemote.core.mobiletv.TbrService;
import ca.evtara.fiberemote.core.monitoring.ActiveViewObserver;
import ca.evtara.fiberemote.core.noticebanner.NoticeBanner;
import ca.evtara.fiberemote.core.noticebanner.producer.NoticeBannerProducerFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenStepsSerializer;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsService;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.core.playback.notification.AutoStartNextPlayableNotification;
import ca.evtara.fiberemote.core.playback.player.PlayerAgentFactory;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.PvrChannelDataByPvrIdMapper;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.PvrServiceSessionInfo;
import ca.evtara.fiberemote.core.pvr.PvrStore;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.recorded.ExpiringRecordingStrategy;
import ca.evtara.fiberemote.core.pvr.recorded.RecentRecordingStrategy;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.rights.RightsService;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.core.section.SectionService;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.stb.impl.HandheldTuningStbService;
import ca.evtara.fiberemote.core.time.ServerTimeMonitor;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastProducerFactory;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings.ReminderContentItemFactory;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.core.watchon.device.PlaybackSessionStore;
import ca.evtara.fiberemote.core.watchon.device.impl.LocalBookmarkSaver;
import ca.evtara.fiberemote.core.watchon.device.impl.PlaybackSessionStoreFactory;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.logging.IntegrationTestCrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.KompatCoroutineScopeKt;

import java.util.Comparator;

/**
 * Base environment that hands out the application's services. Subclasses supply
 * platformSpecificImplementationsFactory and localeDependentStringComparator.
 */
public abstract class BaseEnvironment implements ApplicationServiceFactory, CoreInitializedEnvironment
{
    /**
     * Must be assigned by a subclass before any provider that uses it is called, such as
     * provideCryptoFactory.
     */
    protected PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;

    /**
     * Seeded with the shared NoSessionConfiguration rather than left empty. Because of this,
     * getLastResult always has a value to compare, and registration can tell "no session yet"
     * apart from a real configuration.
     */
    private final SCRATCHBehaviorSubject<SessionConfiguration> sessionConfigurationObservable = SCRATCHObservables.behaviorSubject(NoSessionConfiguration.sharedInstance());
    /**
     * Created eagerly with the environment, unlike the references held in referencesBE.
     */
    private final AuthenticationNetworkType authenticationNetworkType = new AuthenticationNetworkTypeImpl();

    // Ensures an "is connected" override preference key exists for every receiver of the master TV account
    private void generateReceiversStatusAndAvailabilityOverridePreferencesKey(SessionConfiguration newSessionConfiguration)
    {
        // With no receivers the loop is skipped and no keys are created.
        if (SCRATCHCollectionUtils.isNotEmpty(newSessionConfiguration.getMasterTvAccount().getReceiversInfo()))
        {
            for (ReceiverInfo receiverInfo : newSessionConfiguration.getMasterTvAccount().getReceiversInfo())
            {
                // One key per receiver id. Existing keys are reused, so running this again for the
                // same receivers does not create duplicates. Two receivers with the same id share
                // one key.
                FonseApplicationPreferenceKeys.getExistingOrCreateNewApplicationPreferenceKey("receivers.isConnected.override." + receiverInfo.receiverId(), "");
            }
        }
    }

    /**
     * Most providers below delegate to this holder and pass this environment to get, so a
     * reference can be built from other providers of the same environment.
     */
    private final BaseEnvironmentLazyInitReferences referencesBE = new BaseEnvironmentLazyInitReferences();

    /**
     * Holds every object passed to registerSessionConfigurationAware. Objects are added in
     * registration order.
     */
    private final SessionConfigurationAwareList sessionConfigurationAwareList = new SessionConfigurationAwareList();

    /**
     * Order matters here. The object is prepared before it joins the list, then it is handed the
     * current configuration at once, so it never has to wait for the next change to catch up. The
     * same instance is returned, so a caller can register it and assign it in one expression.
     */
    public <T extends SessionConfigurationAware> T registerSessionConfigurationAware(T sessionConfigurationAware)
    {
        sessionConfigurationAware.prepareForSessionConfigurationChange();
        sessionConfigurationAwareList.add(sessionConfigurationAware);
        newSessionConfigurationAvailableWithLastResult(sessionConfigurationAware);
        return sessionConfigurationAware;
    }

    /**
     * Replays the most recent session configuration to a single newly registered object. Nothing
     * is replayed while the subject still holds its initial placeholder, so before any session
     * exists the object is only prepared, not configured.
     */
    private <T extends SessionConfigurationAware> void newSessionConfigurationAvailableWithLastResult(T sessionConfigurationAware)
    {
        SessionConfiguration lastEvent = sessionConfigurationObservable.getLastResult();
        // This is an identity comparison against the shared placeholder instance. It only works
        // because the subject is seeded with that same shared instance, so any other placeholder
        // object would be passed through as a real configuration.
        if (lastEvent != NoSessionConfiguration.sharedInstance())
        {
            sessionConfigurationAware.newSessionConfigurationAvailable(lastEvent);
        }
    }

    @Override
    public ControllerFactory provideControllerFactory()
    {
        return referencesBE.controllerFactory.get(this);
    }

    @Override
    public IntegrationTestCrashlyticsAdapter provideCrashlyticsAdapter()
    {
        return referencesBE.crashlyticsAdapter.get(this);
    }

    @Override
    public InspectableAnalyticsService provideAnalyticsService()
    {
        return referencesBE.analyticsService.get(this);
    }

    @Override
    public ServerTimeMonitor provideServerTimeMonitor()
    {
        return referencesBE.serverTimeMonitor.get(this);
    }

    /**
     * The analytics service doubles as the reporting service, so both providers hand out the same
     * object.
     */
    private AnalyticsReportingService provideAnalyticsReportingService()
    {
        return provideAnalyticsService();
    }

    @Override
    public WatchListServiceProvider provideWatchListServiceProvider()
    {
        return referencesBE.watchListServiceProvider.get(this);
    }

    @Override
    public Toaster provideToaster()
    {
        return referencesBE.toaster.get(this);
    }

    public StickyToastProducerFactory provideStickyToastProducerFactory()
    {
        return referencesBE.stickyToastProducerFactory.get(this);
    }

    public NoticeBanner provideNoticeBanner()
    {
        return referencesBE.noticeBanner.get(this);
    }

    public NoticeBannerProducerFactory provideNoticeBannerProducerFactory()
    {
        return referencesBE.noticeBannerProducerFactory.get(this);
    }

    /**
     * Assigned by a subclass. It is checked on every call to the provider rather than at
     * construction, so it only has to be set before its first use.
     */
    protected Comparator<String> localeDependentStringComparator;

    public Comparator<String> provideLocaleDependentStringComparator()
    {
        // Fails through Validate.notNull when the subclass has not assigned the comparator yet.
        return Validate.notNull(localeDependentStringComparator);
    }

    @Override
    public FavoriteService provideFavoritesService()
    {
        return referencesBE.favoriteService.get(this);
    }

    /* package */ AnalyticsEventStore provideAnalyticsEventStore()
    {
        return referencesBE.analyticsEventStore.get(this);
    }

    public AnalyticsContextProvider provideAnalyticsContextProvider()
    {
        return referencesBE.analyticsContextProvider.get(this);
    }

    protected RecentRecordingStrategy provideRecentRecordingStrategy()
    {
        return referencesBE.recentRecordingStrategy.get(this);
    }

    protected ExpiringRecordingStrategy provideExpiringRecordingStrategy()
    {
        return referencesBE.expiringRecordingStrategy.get(this);
    }

    /**
     * Has the same type as provideExpiringRecordingStrategy but comes from a separate reference,
     * so the two may be configured differently.
     */
    protected ExpiringRecordingStrategy provideExpiringSoonRecordingRowStrategy()
    {
        return referencesBE.expiringSoonRecordingRowStrategy.get(this);
    }

    /* package */ InspectableNewRelicReporter provideNewRelicReporter()
    {
        return referencesBE.newRelicReporter.get(this);
    }

    /* package */ InspectableStatsReporter provideStatsReporter()
    {
        return referencesBE.statsReporter.get(this);
    }

    @Override
    public PvrRecordingsSorter providePvrRecordingsSorter()
    {
        return referencesBE.pvrRecordingsSorter.get(this);
    }

    @Override
    public ProgramDetailService provideProgramDetailService()
    {
        return referencesBE.programDetailService.get(this);
    }

    @Override
    public DateProvider provideDateProvider()
    {
        return referencesBE.dateProvider.get(this);
    }

    /**
     * Device-time provider, kept as a separate reference from provideDateProvider and
     * provideServerTimeDateProvider.
     */
    @Override
    public DateProvider provideDeviceTimeDateProvider()
    {
        return referencesBE.deviceTimeDateProvider.get(this);
    }

    /**
     * Server-time provider, kept separate from the device-time provider.
     */
    @Override
    public DateProvider provideServerTimeDateProvider()
    {
        return referencesBE.serverTimeDateProvider.get(this);
    }

    public PlayerAgentFactory providePlayerAgentFactory()
    {
        return referencesBE.playerAgentFactory.get(this);
    }

    @Override
    public PlaybackNativeDrmHeaderProviderFactory providePlaybackNativeDrmHeaderProviderFactory()

    {
        return referencesBE.playbackNativeDrmHeaderProviderFactory.get(this);
    }

    public HasEnoughStorageSpaceToDownloadObservableFactory provideDownloadEnoughStorageObservableFactory()
    {
        return referencesBE.downloadEnoughStorageObservableFactory.get(this);
    }

    public IsDownloadAssetProgressStalledObservableFactory provideIsDownloadAssetProgressStalledObservableFactory()
    {
        return referencesBE.isDownloadAssetProgressStalledObservableFactory.get(this);
    }

    @Override
    public DownloadAssetsStorageManager provideDownloadAssetsStorageManager()
    {
        return referencesBE.downloadAssetsStorageManager.get(this);
    }

    public DownloadAssetsStorageInfoStorage provideDownloadAssetsStorageInfoStorage()
    {
        return referencesBE.downloadAssetsStorageInfoStorage.get(this);
    }

    public VodAssetObservableFactory provideVodAssetObservableFactory()
    {
        return referencesBE.vodAssetObservableFactory.get(this);
    }

    @Override
    public PlayableService providePlayableService()
    {
        return referencesBE.playableService.get(this);
    }

    /**
     * Not cached. Every call builds a new factory with its own new coroutine scope, so two callers
     * never share a scope.
     */
    @Override
    public HelpMarkdownOperationFactory provideHelpMarkdownOperationFactory()
    {
        return new HelpMarkdownOperationFactoryImpl(
                provideFonseCoreScope().getPropertyResolver(),
                KompatCoroutineScopeKt.createKompatCoroutineScope(),
                provideKompatHttpRequestFactory());
    }

    /**
     * Like the help factory, this builds a new instance and a new coroutine scope on every call.
     */
    @Override
    public LegalMarkdownOperationFactory provideLegalMarkdownOperationFactory()
    {
        return new LegalMarkdownOperationFactoryImpl(
                provideFonseCoreScope().getPropertyResolver(),
                KompatCoroutineScopeKt.createKompatCoroutineScope(),
                provideKompatHttpRequestFactory());
    }

    @Override
    public MobileTvPackageOperationFactory provideMobileTvPackageOperationFactory()
    {
        return referencesBE.mobileTvPackageOperationFactory.get(this);
    }

    @Override
    public TbrService provideTbrService()
    {
        return referencesBE.tbrService.get(this);
    }

    public RightsService provideRightsService()
    {
        return referencesBE.rightsService.get(this);
    }

    @Override
    public OnBoardingManager provideOnBoardingManager()
    {
        return referencesBE.onBoardingManager.get(this);
    }

    @Override
    public OnBoardingSeenStepsSerializer provideOnBoardingSeenStepsSerializer()
    {
        return referencesBE.onBoardingSeenStepsSerializer.get(this);
    }

    @Override
    public EpgService provideEpgService()
    {
        return referencesBE.epgService.get(this);
    }
    
    /**
     * Delegates to the lazy references like the other providers, just written on one line.
     */
    @Override
    public EpgIntegrationTestService provideEpgIntegrationTestService() { return referencesBE.epgIntegrationTestService.get(this); }

    @Override
    public ArtworkService provideArtworkService()
    {
        return referencesBE.artworkService.get(this);
    }

    @Override
    public AudioSurroundService provideAudioSurroundService()
    {
        return referencesBE.audioSurroundService.get(this);
    }

    @Override
    public AutoStartNextPlayableNotification.Factory provideAutoStartNextPlayableNotificationFactory()
    {
        return referencesBE.autoStartNextPlayableNotificationFactory.get(this);
    }

    /**
     * Not cached, so each call asks the platform factory for a new CryptoFactory. It needs
     * platformSpecificImplementationsFactory to be assigned first, otherwise the call throws a
     * NullPointerException.
     */
    public CryptoFactory provideCryptoFactory()
    {
        return platformSpecificImplementationsFactory.createCryptoFactory();
    }

    @Override
    public TitePreferencesKeysWrapper provideTitePreferencesKeyWrapper()
    {
        return referencesBE.preferencesKeysWrapper.get(this);
    }

    @Override
    public PvrService providePvrService()
    {
        return referencesBE.pvrService.get(this);
    }

    @Override
    public EpgScheduleItemRecordingMarkerFactory provideEpgScheduleItemRecordingMarkerFactory()
    {
        return referencesBE.epgScheduleItemRecordingMarkerFactory.get(this);
    }

    public RecordingContentItemFactory provideRecordingContentItemFactory()
    {
        return referencesBE.recordingContentItemFactory.get(this);
    }

    @Override
    public ReminderContentItemFactory provideReminderContentItemFactory()
    {
        return referencesBE.reminderContentItemFactory.get(this);
    }

    @Override
    public PvrStore providePvrStore()
    {
        return referencesBE.pvrStore.get(this);
    }

    @Override
    public ReceiversService provideReceiversService()
    {
        return referencesBE.receiversService.get(this);
    }

    /* package */ SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>> providePvrChannelIdMapperFromChannelData()
    {
        return referencesBE.pvrChannelIdMapperFromChannelData.get(this);
    }

    /* package */ RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> provideRecordingObservableWithBackgroundRefresh()
    {
        return referencesBE.recordingObservableWithBackgroundRefresh.get(this);
    }

    @Override
    public PpvService providePpvService()
    {
        return referencesBE.ppvService.get(this);
    }

    @Override
    public TransactionServiceProvider provideTransactionServiceProvider()
    {
        return referencesBE.transactionServiceProvider.get(this);
    }

    @Override
    public DeviceSpaceUsageService provideDeviceSpaceUsageService()
    {
        return referencesBE.deviceSpaceUsageService.get(this);
    }

    public DownloadAssetEstimatedSizeCalculator provideDownloadAssetEstimatedSizeCalculator()
    {
        return referencesBE.downloadAssetEstimatedSizeCalculator.get(this);
    }

    public DownloadAssetQueueOperationFactory provideDownloadAssetQueueOperationFactory()
    {
        return referencesBE.downloadAssetQueueOperationFactory.get(this);
    }

    @Override
    public DiskStorage provideDiskStorage()
    {
        return referencesBE.diskStorage.get(this);
    }

    public DownloadAssetCheckOutStorage provideDownloadAssetCheckOutStorage()
    {
        return referencesBE.downloadAssetCheckOutStorage.get(this);
    }

    public AutotuneService provideAutotuneService()
    {
        return referencesBE.autotuneService.get(this);
    }

    @Override
    public AutotuneConfigurationRepository provideAutotuneConfigurationRepository()
    {
        return referencesBE.autotuneConfigurationRepository.get(this);
    }

    @Override
    public PersonalizedRecommendationsSettingsService providePersonalizedRecommendationsSettingsService()
    {
        return referencesBE.personalizedRecommendationsSettingsService.get(this);
    }

    @Override
    public InactivityService provideInactivityService()
    {
        return referencesBE.inactivityService.get(this);
    }

    @Override
    public ActiveViewObserver provideActiveViewObserver()
    {
        return referencesBE.activeViewObserver.get(this);
    }

    @Override
    public AutoDismissPlayerService provideAutoDismissPlayerService()
    {
        return referencesBE.autoDismissPlayerService.get(this);
    }

    public IndexingService provideIndexingService()
    {
        return referencesBE.indexingService.get(this);
    }

    public IndexingState provideIndexingState()
    {
        return referencesBE.indexingState.get(this);
    }

    public NScreenIndexingService provideNScreenIndexingService()
    {
        return referencesBE.nscreenIndexingService.get(this);
    }

    @Override
    public RecentlyWatchedService provideRecentlyWatchedService()
    {
        return referencesBE.recentlyWatchedService.get(this);
    }

    @Override
    public ContinueEnjoyingRepository provideContinueEnjoyingRepository()
    {
        return referencesBE.continueEnjoyingRepository.get(this);
    }

    @Override
    public ParentalControlService provideParentalControlService()
    {
        return referencesBE.parentalControlService.get(this);
    }

    @Override
    public PlaybackSessionStoreFactory providePlaybackSessionStoreFactory()
    {
        return referencesBE.playbackSessionStoreFactory.get(this);
    }

    public PlaybackSessionStore.BookmarkResetStrategy provideBookmarkResetStrategy()
    {
        return referencesBE.bookmarkResetStrategy.get(this);
    }

    public LocalBookmarkSaver provideLocalBookmarkSaver()
    {
        return referencesBE.localBookmarkSaver.get(this);
    }

    @Override
    public SectionService provideSectionService()
    {
        return referencesBE.sectionService.get(this);
    }

    @Override
    public WatchableDeviceService provideWatchableDeviceService()
    {
        return referencesBE.watchableDeviceService.get(this);
    }

    /**
     * Same instance as provideHandheldStbService, exposed under the tuning-service type.
     */
    @Override
    public HandheldTuningStbService provideHandheldTuningService()
    {
        return provideHandheldTuningStbService();
    }

    /**
     * Same instance as provideHandheldTuningService, exposed only as a StbService.
     */
    public StbService provideHandheldStbService()
    {
        return provideHandheldTuningStbService();
    }

    /**
     * Single source for the handheld tuning service. Both provideHandheldTuningService and
     * provideHandheldStbService route through here, so they always return the same object. A
     * subclass overriding this method changes what both public providers return.
     */
    protected HandheldTuningStbService provideHandheldTuningStbService()
    {
        return referencesBE.handheldTuningService.get(this);
    }

    @Override
    public HandheldService provideHandheldService()
    {
        return referencesBE.handheldService.get(this);
    }

    @Override
    public NetworkStateService provideNetworkStateService()
    {
        return referencesBE.networkStateService.get(this);
    }

    /**
     * The field is final and assigned at construction, so this always returns the same instance.
     */
    public AuthenticationNetworkType provideAuthenticationNetworkType()
    {
        return Validate.notNull(authenticationNetworkType);
    }

    @Override
    public LocalPlaybackBookmarkService provideLocalPlaybackBookmarkService()
    {
        return referencesBE.localPlaybackBookmarkService.get(this);
    }

    @Override
    public WatchOnService provideWatchOnService()
    {
        return referencesBE.watchOnService.get(this);
    }
}
