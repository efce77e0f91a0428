package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.PlatformSpecificServiceFactory;
import ca.evtara.fiberemote.core.analytics.PlaybackEventsReporterStrategyFactory;
import ca.evtara.fiberemote.core.asd.storage.ProgramDetailStorageOperationFactory;
import ca.evtara.fiberemote.core.authentication.AuthnzLocationProvider;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.privileges.PrivilegedAccountInformationHelper;
import ca.evtara.fiberemote.core.card.impl.BasePvrItemShowCardFactory;
import ca.evtara.fiberemote.core.card.impl.EpgScheduleItemShowCardFactory;
import ca.evtara.fiberemote.core.card.impl.RouteShowCardFactory;
import ca.evtara.fiberemote.core.debug.DebugRepository;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoConfigurationHelper;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssets;
import ca.evtara.fiberemote.core.downloadandgo.DownloadUtil;
import ca.evtara.fiberemote.core.downloadandgo.RecordingAssetDownloadFinder;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventParametersFactory;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.analytics.LocalPlaybackEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueInfo;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueState;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadOperationService;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.CanAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.RequireAllowedNetworkStateToAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.RequireBupLoginToAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.RequireEnoughDiskSpaceToAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.settings.DownloadQualitySettings;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetBuilderFactory;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOListStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetListDiskAdapter;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.RawDownloadAssetListDiskAdapter;
import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOList;
import ca.evtara.fiberemote.core.media.decorator.MediaInformationDecoratorFactory;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerPanelsFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerStatusLabelFactory;
import ca.evtara.fiberemote.core.media.player.factory.TitleForEpgChannelFactory;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsageProvider;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.notification.push.DebugPushNotificationService;
import ca.evtara.fiberemote.core.notification.push.settings.PushNotificationSettingsRepository;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseControllerViewModelFactory;
import ca.evtara.fiberemote.core.playback.StreamingSessionToPlaybackSessionConverter;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionManager;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoProvider;
import ca.evtara.fiberemote.core.watchon.cast.analytics.CastEventsReporter;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessageFactory;
import ca.evtara.fiberemote.core.watchon.device.LocalPlaybackSessionFactory;
import ca.evtara.fiberemote.core.watchon.device.MediaPlayerOverlayDecoratorFactory;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporterFactory;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.fonse.TiBaseEnvironment;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.error.StreamingSessionErrorMapperFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionLiveBufferInfoManagerFactory;
import ca.evtara.fiberemote.ticore.playback.session.TitePlaybackAuthorizationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PostCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PostDeleteStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PostUpdateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PreCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStoreFactory;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provider methods that hand out the application's services, factories and reporters, most of
 * them lazily created through the shared references object, and a few that delegate to the Ti
 * base environment.
 */
public abstract class BaseEnvironment implements ApplicationServiceFactory, CoreInitializedEnvironment
{
    /**
     * Read directly by the methods that delegate to the Ti base environment, with no null check of
     * its own. It must be set before any of those methods is first called.
     */
    private TiBaseEnvironment tiBaseEnvironment;
    /**
     * Created once with the environment and never replaced, because the field is final. Every
     * reference in it is read with this environment as the argument, so all providers of one
     * environment share the same holder.
     */
    private final BaseEnvironmentLazyInitReferences referencesBE = new BaseEnvironmentLazyInitReferences();

    @Override
    public DownloadOperationService provideDownloadOperationService()
    {
        return this.referencesBE.downloadOperationService.get(this);
    }

    @Override
    public DownloadEventsReporter provideDownloadEventsReporter()
    {
        return this.referencesBE.downloadEventsReporter.get(this);
    }

    public CastEventsReporter provideCastEventsReporter()
    {
        return this.referencesBE.castEventsReporter.get(this);
    }

    @Override
    public DownloadAssetObservableFactory provideDownloadAssetObservableFactory()
    {
        return this.referencesBE.downloadAssetObservableFactory.get(this);
    }

    public SCRATCHObservable<DownloadAssetQueueState> provideDownloadAssetQueueState()
    {
        return this.referencesBE.downloadAssetQueueState.get(this);
    }

    /**
     * The declared type is the behavior subject itself, not a plain observable. Callers get the
     * same type the holder keeps.
     */
    public SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>> provideDownloadAssetsObservable()
    {
        return this.referencesBE.downloadAssetsObservable.get(this);
    }

    public RecordingAssetDownloadFinder provideRecordingAssetDownloadFinder()
    {
        return this.referencesBE.recordingAssetDownloadFinder.get(this);
    }

    public SCRATCHBehaviorSubject<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>> provideDownloadAssetQueueInfoObservable()
    {
        // The queue info is keyed by download asset unique id. Like the assets observable above,
        // it is handed out with its behavior subject type.
        return this.referencesBE.downloadAssetQueueInfoObservable.get(this);
    }

    public DownloadEventParametersFactory provideDownloadEventParametersFactory()
    {
        return this.referencesBE.downloadEventParametersFactory.get(this);
    }

    @Override
    public FileDescriptorFactory provideFileDescriptorFactory()
    {
        return this.referencesBE.fileDescriptorFactory.get(this);
    }

    public DownloadAssetListDiskAdapter provideDownloadAssetsDiskAdapterComposition()
    {
        return this.referencesBE.downloadAssetsDiskAdapterComposition.get(this);
    }

    public RawDownloadAssetListDiskAdapter<RecordingAsset> provideRecordingAssetsDiskAdapter()
    {
        // The recording and VOD disk adapters are typed by asset kind. They are distinct providers
        // from the composed adapter above, which is not parameterized.
        return this.referencesBE.recordingsAssetsDiskAdapter.get(this);
    }

    public RawDownloadAssetListDiskAdapter<VodAsset> provideVodAssetsDiskAdapter()
    {
        return this.referencesBE.vodAssetsDiskAdapter.get(this);
    }

    public DownloadAssetDTOListStorage<RecordingAssetDTOList> provideRecordingAssetDTOListStorage()
    {
        // The recording and VOD DTO list storages are separate providers, one per DTO list type.
        return this.referencesBE.recordingAssetDTOListStorage.get(this);
    }

    public DownloadAssetDTOListStorage<VodAssetDTOList> provideVodAssetDTOListStorage()
    {
        return this.referencesBE.vodAssetDTOListStorage.get(this);
    }

    @Override
    public ProgramDetailStorageOperationFactory provideProgramDetailStorage()
    {
        return this.referencesBE.programDetailStorage.get(this);
    }

    public DownloadAssetBuilderFactory provideDownloadAssetBuilderFactory()
    {
        return this.referencesBE.downloadAssetBuilderFactory.get(this);
    }

    public PlaybackEventsReporterStrategyFactory providePlaybackEventsReporterStrategyFactory()
    {
        return this.referencesBE.playbackEventsReporterStrategyFactory.get(this);
    }

    public LocalPlaybackSessionFactory provideLocalPlaybackSessionFactory()
    {
        return this.referencesBE.localPlaybackSessionFactory.get(this);
    }

    public LocalPlaybackEventsReporter provideLocalPlaybackEventsReporter()
    {
        return this.referencesBE.localPlaybackEventsReporter.get(this);
    }

    @Override
    public CanAddToQueueStrategy provideCanAddToQueueCompositeStrategy()
    {
        // The composite queue strategy and the three individual Require strategies below are
        // separate providers. Callers that need only one condition can ask for that one directly.
        return this.referencesBE.canAddToQueueCompositeStrategy.get(this);
    }

    @Override
    public DownloadAssetMetaDataOperationFactory provideDownloadAssetMetaDataOperationFactory()
    {
        return this.referencesBE.downloadAssetMetaDataOperationFactory.get(this);
    }

    public DownloadAssetMetaInfoStorage provideDownloadAssetMetaInfoStorage()
    {
        return this.referencesBE.downloadAssetMetaInfoStorage.get(this);
    }

    public VideoDownloaderOperationFactory provideVideoDownloaderOperationFactory()
    {
        return this.referencesBE.videoDownloaderOperationFactory.get(this);
    }

    @Override
    public DownloadAndGoAvailability provideDownloadAndGoAvailability()
    {
        return this.referencesBE.downloadAndGoAvailability.get(this);
    }

    @Override
    public DownloadQualitySettings provideDownloadQualitySettings()
    {
        return this.referencesBE.downloadQualitySettings.get(this);
    }

    public DownloadUtil provideDownloadUtil()
    {
        return this.referencesBE.downloadUtil.get(this);
    }

    public SCRATCHObservable<SCRATCHStateData<NavigationSection>> provideInitialNavigationSection()
    {
        // The initial navigation section arrives wrapped in state data inside an observable.
        // Callers must handle its non-data states, not only the section itself.
        return this.referencesBE.initialNavigationSection.get(this);
    }

    @Override
    public DebugRepository provideDebugRepository()
    {
        // Reads the holder without the explicit this qualifier used elsewhere. The two forms are
        // equivalent here, since no local variable shadows the field.
        return referencesBE.debugRepository.get(this);
    }

    public DebugPushNotificationService provideDebugPushNotificationService()
    {
        return referencesBE.debugPushNotificationService.get(this);
    }

    @Override
    public PushNotificationSettingsRepository providePushNotificationSettingsRepository()
    {
        return this.referencesBE.pushNotificationSettingsRepository.get(this);
    }

    /**
     * Unlike most providers here, this is a plain protected field that subclasses assign. It is
     * not created through the reference holder.
     */
    protected PlatformSpecificServiceFactory platformSpecificServiceFactory;

    public PlatformSpecificServiceFactory providePlatformSpecificServiceFactory()
    {
        // The field passes through Validate.notNull on every call, so this provider depends on a
        // subclass having assigned it beforehand.
        return Validate.notNull(this.platformSpecificServiceFactory);
    }

    public SCRATCHApplicationState provideApplicationState()
    {
        return referencesBE.applicationState.get(this);
    }

    public BellRetailDemoConfigurationHelper provideRetailDemoConfigurationHelper()
    {
        return referencesBE.retailDemoConfigurationHelper.get(this);
    }

    public RequireBupLoginToAddToQueueStrategy provideRequireBupLoginToAddToQueueStrategy()
    {
        return referencesBE.requireBupLoginToAddToQueueStrategy.get(this);
    }

    public RequireEnoughDiskSpaceToAddToQueueStrategy provideRequireEnoughDiskSpaceToAddToQueueStrategy()
    {
        return referencesBE.requireEnoughDiskSpaceToAddToQueueStrategy.get(this);
    }

    public RequireAllowedNetworkStateToAddToQueueStrategy provideRequireAllowedNetworkStateToAddToQueueStrategy()
    {
        return referencesBE.requireAllowedNetworkStateToAddToQueueStrategy.get(this);
    }

    @Override
    public SCRATCHDeviceSpaceUsageProvider provideDeviceSpaceUsageProvider()
    {
        return this.referencesBE.deviceSpaceUsageProvider.get(this);
    }

    /**
     * Protected, so only subclasses and code in the same package can reach the location provider.
     * It is not part of the public provider surface.
     */
    protected AuthnzLocationProvider provideLocationProvider()
    {
        return this.referencesBE.locationProvider.get(this);
    }

    protected AuthnzNetworkInfoProvider provideNetworkInfoProvider()
    {
        // Same visibility rule as the location provider above.
        return this.referencesBE.networkInfoProvider.get(this);
    }

    @Override
    public CastManager provideCastManager()
    {
        return this.referencesBE.castManager.get(this);
    }

    public CastSenderMessageFactory provideCastSenderMessageFactory()
    {
        return this.referencesBE.castSenderMessageFactory.get(this);
    }

    @Override
    public AudioSessionManager provideAudioSessionManager()
    {
        return this.referencesBE.audioSessionManager.get(this);
    }

    @Override
    public CanPlayStrategy provideCanPlayUsingChromecastStrategy()
    {
        // All four play strategies share the CanPlayStrategy type. The method name alone picks
        // Chromecast, AirPlay, HDMI or on-device, so callers must call the matching provider.
        return referencesBE.canPlayUsingChromecastStrategy.get(this);
    }

    @Override
    public CanPlayStrategy provideCanPlayUsingAirPlayStrategy()
    {
        return referencesBE.canPlayUsingAirPlayStrategy.get(this);
    }

    @Override
    public CanPlayStrategy provideCanPlayUsingHdmiStrategy()
    {
        return referencesBE.canPlayUsingHdmiStrategy.get(this);
    }

    @Override
    public CanPlayStrategy provideCanPlayOnDeviceStrategy()
    {
        return referencesBE.canPlayOnDeviceStrategy.get(this);
    }

    public CastMediaInfoProvider provideCastMediaInfoProvider()
    {
        return this.referencesBE.castMediaInfoProvider.get(this);
    }

    public PlaybackEventsReporterFactory providePlaybackEventsReporterFactory()
    {
        // Delegates to the Ti base environment instead of reading a reference from the holder. The
        // object's lifetime and sharing therefore follow whatever that environment does.
        return tiBaseEnvironment.providePlaybackEventsReporterFactory();
    }

    @Override
    public TrendingService provideTrendingService()
    {
        return this.referencesBE.trendingService.get(this);
    }

    @Override
    public MediaPlayer provideMediaPlayer()
    {
        return this.referencesBE.mediaPlayer.get(this);
    }

    @Override
    public PlaybackShortcutService providePlaybackShortcutService()
    {
        return this.referencesBE.playbackShortcutService.get(this);
    }

    @Override
    public PlaybackOngoingActionManager providePlaybackOngoingActionManager()
    {
        return referencesBE.playbackOngoingActionManager.get(this);
    }

    @Override
    public MediaPlayerButtonFactory provideMediaPlayerButtonFactory()
    {
        return referencesBE.mediaPlayerButtonFactory.get(this);
    }

    @Override
    public CardSectionsDecorator provideCardSectionsDecorator()
    {
        return this.referencesBE.cardSectionsDecorator.get(this);
    }

    @Override
    public MediaPlayerOverlayInteractionHelper provideMediaPlayerOverlayInteractionHelper()
    {
        return this.referencesBE.mediaPlayerOverlayInteractionHelper.get(this);
    }

    @Override
    public MediaPlayerStatusLabelFactory provideMediaPlayerStatusLabelFactory()
    {
        return referencesBE.mediaPlayerStatusLabelFactory.get(this);
    }

    @Override
    public MediaPlayerPanelsFactory provideMediaPlayerPanelsFactory()
    {
        return referencesBE.mediaPlayerPanelsFactory.get(this);
    }

    public AtomicBoolean provideMediaPlayerHideOverlayOnPlay()
    {
        // Returns a mutable AtomicBoolean, not a boolean value. A caller that sets it changes what
        // every other holder of that same object reads.
        return referencesBE.mediaPlayerHideOverlayOnPlay.get(this);
    }

    @Override
    public MediaPlayerOverlayDecoratorFactory provideMediaPlayerOverlayDecoratorFactory()
    {
        return referencesBE.mediaPlayerOverlayDecoratorFactory.get(this);
    }

    public PlaybackInfoProviderFactory providePlaybackInfoProviderFactory()
    {
        // Like the other Ti delegations, this goes through the Ti base environment, not the
        // reference holder.
        return tiBaseEnvironment.providePlaybackInfoProviderFactory();
    }

    public TitePlaybackAuthorizationFactory provideTitePlaybackAuthorizationFactory()
    {
        return tiBaseEnvironment.provideTitePlaybackAuthorizationFactory();
    }

    @Override
    public MediaInformationDecoratorFactory provideMediaInformationDecoratorFactory()
    {
        return referencesBE.mediaInformationDecoratorFactory.get(this);
    }

    @Override
    public TitleForEpgChannelFactory provideTitleForEpgChannelFactory()
    {
        return referencesBE.titleForEpgChannelFactory.get(this);
    }

    @Override
    public PlayableImageFlowFactory providePlayableImageFlowFactory()
    {
        return referencesBE.playableImageFlowFactory.get(this);
    }

    @Override
    public OnScreenPurchaseRepository provideOnScreenPurchaseRepository()
    {
        return referencesBE.onScreenPurchaseRepository.get(this);
    }

    public OnScreenPurchaseControllerViewModelFactory provideOnScreenPurchaseControllerViewModelFactory()
    {
        return referencesBE.onScreenPurchaseControllerViewModelFactory.get(this);
    }

    @Override
    public MediaPlayerEventsAnalyticsReporter provideMediaPlayerEventsAnalyticsReporter()
    {
        return this.referencesBE.mediaPlayerEventsAnalyticsReporter.get(this);
    }

    public PreCreateStreamingSessionOperationFactory providePreCreateStreamingSessionOperator()
    {
        return referencesBE.preCreateStreamingSessionOperationFactory.get(this);
    }

    public PostCreateStreamingSessionOperationFactory providePostCreateStreamingSessionOperator()
    {
        return referencesBE.postCreateStreamingSessionOperationFactory.get(this);
    }

    public PostDeleteStreamingSessionOperationFactory providePostDeleteStreamingSessionOperator()
    {
        return referencesBE.postDeleteStreamingSessionOperationFactory.get(this);
    }

    public PostUpdateStreamingSessionOperationFactory providePostUpdateStreamingSessionOperator()
    {
        return referencesBE.postUpdateStreamingSessionOperationFactory.get(this);
    }

    public TiteStreamingSessionStoreFactory provideTiteStreamingSessionStoreFactory()
    {
        // The store factory comes from the Ti base environment. The pre, post-create, post-update
        // and post-delete operation factories next to it come from this environment's own
        // references.
        return tiBaseEnvironment.provideTiteStreamingSessionStoreFactory();
    }

    public StreamingSessionToPlaybackSessionConverter provideStreamingSessionToPlaybackSessionConverter()
    {
        return this.referencesBE.streamingSessionToPlaybackSessionConverter.get(this);
    }

    public StreamingSessionErrorMapperFactory provideStreamingSessionErrorMapperFactory()
    {
        return tiBaseEnvironment.provideStreamingSessionErrorMapperFactory();
    }

    @Override
    public BaseEnvironmentLazyInitReferences.LateInitAnalyticsLogger provideAnalyticsLogger()
    {
        // The returned type is a nested type of the reference holder, so callers depend on that
        // holder's class directly.
        return this.referencesBE.analyticsLogger.get(this);
    }

    @Override
    public PrivilegedAccountInformationHelper providePrivilegedAccountInformationHelper()
    {
        return referencesBE.privilegedAccountInformationHelper.get(this);
    }

    public SCRATCHObservable<Boolean> hasConnectivity()
    {
        // Not cached: each call asks the network state service for its connectivity observable.
        // What that service returns on each call decides whether subscribers share one stream.
        return this.provideNetworkStateService().hasConnectivity();
    }

    public SCRATCHObservable<PvrType> providePvrType()
    {
        // The PVR type is exposed as an observable rather than a value, so callers receive it and
        // its later changes by subscribing.
        return this.referencesBE.pvrType.get(this);
    }

    @Override
    public LiveBufferInfoStore provideLiveBufferInfoStore()
    {
        return this.referencesBE.liveBufferInfoStore.get(this);
    }

    public PlaybackSessionLiveBufferInfoManagerFactory providePlaybackSessionLiveBufferInfoManagerFactory()
    {
        return referencesBE.playbackSessionLiveBufferInfoManagerFactory.get(this);
    }

    public EpgScheduleItemShowCardFactory provideEpgScheduleItemShowCardFactory()
    {
        return this.referencesBE.epgScheduleItemShowCardFactory.get(this);
    }

    public RouteShowCardFactory provideRouteShowCardFactory()
    {
        return this.referencesBE.routeShowCardFactory.get(this);
    }

    public BasePvrItemShowCardFactory provideBasePvrItemShowCardFactory()
    {
        return this.referencesBE.basePvrItemShowCardFactory.get(this);
    }
}
