package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.DurationConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.MutableStringAdapterFromTvAccountApplicationPreferences;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.continueenjoying.impl.ContinueEnjoyingRepositoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetsTransformers;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.DownloadAssetsMustMatchRecordedRecordingsService;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.DownloadAssetsReceiversMustBeOnlineService;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.impl.FonseFilteredEpgChannelService;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.PvrChannelDataByPvrIdMapper;
import ca.evtara.fiberemote.core.pvr.PvrChannelDataMapperFromEpgChannelDataEx;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactoryProvider;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.PvrServiceImpl;
import ca.evtara.fiberemote.core.pvr.PvrServiceSessionInfo;
import ca.evtara.fiberemote.core.pvr.PvrStore;
import ca.evtara.fiberemote.core.pvr.RecordingObservableWithBackgroundRefresh;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.RecordingsLocalChanges;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV3FetchScheduledConflictsOperation;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4DthFetchScheduledConflictsOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4OttoFetchScheduledConflictsOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4PvrFactoryProvider;
import ca.evtara.fiberemote.core.pvr.datasource.FetchScheduledConflictsOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.NoFetchScheduledConflictsOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4DthConnector;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4OttoConnector;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsConcatenateIdsUtils;
import ca.evtara.fiberemote.core.pvr.decorators.ReceiverIdExtractor;
import ca.evtara.fiberemote.core.pvr.fake.FakePvrStore;
import ca.evtara.fiberemote.core.pvr.impl.PvrStoreImpl;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.receivers.impl.ReceiversServiceImpl;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedServiceImpl;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.core.screensaver.ScreensaverArtworkRepository;
import ca.evtara.fiberemote.core.screensaver.impl.ScreensaverArtworkRepositoryImpl;
import ca.evtara.fiberemote.core.screensaver.operation.ScreensaverConnector;
import ca.evtara.fiberemote.core.state.TimerExecutionAllowedStates;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecoratorFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecoratorFactoryImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactoryImpl;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one lazily built reference per shared core service, each made from the BaseEnvironment
 * passed in on first use. Several initializers reach others through context.provideX or
 * get(context), so a new dependency between them must not form a loop.
 */
final class BaseEnvironmentLazyInitReferences
{
    final LazyInitReferenceWithContext<BaseEnvironment, FilteredEpgChannelService> epgChannelService = new LazyInitReferenceWithContext<BaseEnvironment, FilteredEpgChannelService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FilteredEpgChannelService>()
    {
        @Override
        public FilteredEpgChannelService initialize(BaseEnvironment context)
        {
            BaseEnvironmentSerializableStandIns.EpgChannelServiceSSI serializableStandIn = new BaseEnvironmentSerializableStandIns.EpgChannelServiceSSI();
            // Registered as session-configuration aware, and that registered result is what the
            // refresh task and callers use.
            FonseFilteredEpgChannelService epgChannelService = context.registerSessionConfigurationAware(new FonseFilteredEpgChannelService(
                    serializableStandIn,
                    context.provideFetchEpgChannelsOperationFactory(),
                    context.provideAuthenticationService(),
                    context.provideFonseCoreScope().get(EpgV3Connector.class),
                    context.provideOperationQueue(),
                    context.provideDispatchQueue(),
                    context.provideNetworkStateService(),
                    context.provideStringSanitizer(),
                    context.provideLocalEpgChannelsCache(),
                    context.provideParentalControlService(),
                    context.provideDateProvider(),
                    context.provideAlarmClock(),
                    context.provideShouldInvalidateDataOnParentalControlSettingsChangedEvent(),
                    context.provideMockRepository()));

            // The refresh interval comes from the EPG_CHANNELLIST_REFRESH_INTERVAL_SECONDS
            // preference. The task may run in the foreground and in the interactive background
            // state.
            context.provideTaskScheduler().registerNewRecurringTaskNoShortFirstRunInState(epgChannelService.getRefreshChannelsTask(),
                    FonseApplicationPreferenceKeys.EPG_CHANNELLIST_REFRESH_INTERVAL_SECONDS,
                    TimerExecutionAllowedStates.FOREGROUND_AND_BACKGROUND_INTERACTIVE);

            return epgChannelService;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, CellsPagerDecoratorFactory> cellsPagerDecoratorFactory = new LazyInitReferenceWithContext<BaseEnvironment, CellsPagerDecoratorFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CellsPagerDecoratorFactory>()
    {
        @Override
        public CellsPagerDecoratorFactory initialize(BaseEnvironment context)
        {
            return new CellsPagerDecoratorFactoryImpl(context.provideNavigationService(), context.provideArtworkService());
        }
    });

    /**
     * Turns the shared channel list into a mapper from PVR id to channel data. The result is
     * shared, so every subscriber uses the same upstream subscription.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>>> pvrChannelIdMapperFromChannelData = new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>>>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>>>()
    {
        @Override
        public SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>> initialize(BaseEnvironment context)
        {
            // SCRATCHStateDataMapper only maps success states. Pending or error states pass
            // through without building a mapper.
            return context.provideEpgChannelService().allChannels()
                    .map(new SCRATCHStateDataMapper<EpgChannelsDataEx, PvrChannelDataByPvrIdMapper>()
                    {
                        @Override
                        protected PvrChannelDataByPvrIdMapper applyForSuccess(EpgChannelsDataEx data)
                        {
                            // A new mapper is built for each successful channel list emission.
                            return new PvrChannelDataMapperFromEpgChannelDataEx(data);
                        }
                    }).share();
        }
    });

    /**
     * Compares the recorded recordings of every receiver against the download assets for the
     * current TV account.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetsMustMatchRecordedRecordingsService> downloadAssetsMustMatchRecordedRecordingsService = new LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetsMustMatchRecordedRecordingsService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetsMustMatchRecordedRecordingsService>()
    {
        @Override
        public DownloadAssetsMustMatchRecordedRecordingsService initialize(BaseEnvironment context)
        {
            // One status splits the assets into two sets: every status except REMOVED_FROM_PVR,
            // and only REMOVED_FROM_PVR. Each asset lands in exactly one of the two streams.
            DownloadAsset.DownloadStatus removedFromPvrStatus = DownloadAsset.DownloadStatus.REMOVED_FROM_PVR;
            return new DownloadAssetsMustMatchRecordedRecordingsService(
                    context.providePvrService().allReceiversRecordings(),
                    context.provideDownloadAssetObservableFactory().downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.allStatusesExcept(removedFromPvrStatus)),
                    context.provideDownloadAssetObservableFactory().downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(removedFromPvrStatus)),
                    context.provideDownloadAndGoDispatchSerialQueue());
        }
    });

    /**
     * Compares the receiver list with DOWNLOADED and PVR_IS_OFFLINE assets. The assets are
     * converted to recording assets before being passed in.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetsReceiversMustBeOnlineService> downloadAssetsReceiversMustBeOnlineService = new LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetsReceiversMustBeOnlineService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetsReceiversMustBeOnlineService>()
    {

        @Override
        public DownloadAssetsReceiversMustBeOnlineService initialize(BaseEnvironment context)
        {
            return new DownloadAssetsReceiversMustBeOnlineService(
                    context.provideReceiversService().receivers(),
                    context.provideDownloadAssetObservableFactory().downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADED)).compose(DownloadAssetsTransformers.asRecordingAsset()),
                    context.provideDownloadAssetObservableFactory().downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.PVR_IS_OFFLINE)).compose(DownloadAssetsTransformers.asRecordingAsset()),
                    new ReceiverIdExtractor()
                    {
                        // Receiver ids are recovered from composite ids with the same utility that
                        // joins recording ids. Changing one side without the other would break the
                        // match.
                        @Override
                        public String decomposeReceiverId(String compositeId)
                        {
                            return DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(compositeId);
                        }
                    },
                    context.provideDownloadAssetMetaInfoStorage(),
                    context.provideDateProvider(),
                    context.applicationPreferences.observableValue(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_OFFLINE_PVR_CAN_PLAY_ASSET_TIME_RANGE_IN_SECONDS),
                    context.provideApplicationState().getStateChangedObservable(),
                    context.provideDownloadAndGoDispatchSerialQueue()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RecentlyWatchedService> recentlyWatchedService = new LazyInitReferenceWithContext<BaseEnvironment, RecentlyWatchedService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecentlyWatchedService>()
    {
        @Override
        public RecentlyWatchedService initialize(BaseEnvironment context)
        {
            return new RecentlyWatchedServiceImpl(
                    new BaseEnvironmentSerializableStandIns.RecentlyWatchedServiceSSI(),
                    context.provideMasterTvAccountId(),
                    context.provideApplicationPreferences(),
                    context.provideCrashlyticsAdapter(),
                    context.provideEpgChannelService()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ContinueEnjoyingRepository> continueEnjoyingRepository = new LazyInitReferenceWithContext<BaseEnvironment, ContinueEnjoyingRepository>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ContinueEnjoyingRepository>()
    {
        @Override
        public ContinueEnjoyingRepository initialize(BaseEnvironment context)
        {
            BaseEnvironmentSerializableStandIns.ContinueEnjoyingRepositorySSI ssi = new BaseEnvironmentSerializableStandIns.ContinueEnjoyingRepositorySSI();
            return ContinueEnjoyingRepositoryImpl.newInstance(ssi,
                    context,
                    context.providePlatformSpecificImplementationsFactory().provideProfiler());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ScreensaverArtworkRepository> screensaverArtworkRepository = new LazyInitReferenceWithContext<BaseEnvironment, ScreensaverArtworkRepository>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ScreensaverArtworkRepository>()
    {
        @Override
        public ScreensaverArtworkRepository initialize(BaseEnvironment context)
        {
            // Observed rather than read once, so toggling fake assets takes effect on the built
            // repository.
            SCRATCHObservable<Boolean> useFakeAssets = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.SCREENSAVER_USE_FAKE_ASSETS);
            return new ScreensaverArtworkRepositoryImpl(context.provideFonseCoreScope().get(ScreensaverConnector.class), context.provideSessionConfiguration(), context.provideMasterTvAccountId(), useFakeAssets);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ReceiversService> receiversService = new LazyInitReferenceWithContext<BaseEnvironment, ReceiversService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ReceiversService>()
    {
        @Override
        public ReceiversService initialize(BaseEnvironment context)
        {
            // The selected receiver id is stored per TV account under
            // RECEIVERS_SELECTED_RECEIVER_ID. The account id is the master TV account id of the
            // current session configuration.
            MutableStringAdapterFromTvAccountApplicationPreferences selectedReceiverId = new MutableStringAdapterFromTvAccountApplicationPreferences(
                    context.provideApplicationPreferences(),
                    context.provideSessionConfiguration().map(new SCRATCHFunction<SessionConfiguration, String>()
                    {
                        @Override
                        public String apply(SessionConfiguration value)
                        {
                            return value.getMasterTvAccount().getTvAccountId();
                        }
                    }),
                    FonseApplicationPreferenceKeys.RECEIVERS_SELECTED_RECEIVER_ID);
            // Attached once, when this reference is first built. Nothing in this class detaches
            // it.
            selectedReceiverId.attach();

            // The receiver list follows the master TV account of each new session configuration.
            return new ReceiversServiceImpl(
                    new BaseEnvironmentSerializableStandIns.ReceiversServiceSSI(),
                    context.provideSessionConfiguration().map(new SCRATCHFunction<SessionConfiguration, List<ReceiverInfo>>()
                    {
                        @Override
                        public List<ReceiverInfo> apply(SessionConfiguration value)
                        {
                            return value.getMasterTvAccount().getReceiversInfo();
                        }
                    }),
                    selectedReceiverId);
        }
    });

    /**
     * Feeds background-refreshed recordings to the PVR service. It needs the receivers service and
     * the download asset factory to exist first.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings>> recordingObservableWithBackgroundRefresh = new LazyInitReferenceWithContext<BaseEnvironment, RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings>>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings>>()
    {
        @Override
        public RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> initialize(BaseEnvironment context)
        {
            SCRATCHObservable<ReceiverInfo> receiverInfo = context.provideReceiversService().selectedReceiver();
            SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration = context.provideSessionConfigurationWithPendingState();
            // Takes assets of every status and reduces them to recording asset ids.
            // distinctUntilChanged skips emissions where the id list is unchanged, so an asset
            // status change alone does not trigger a new fetch.
            SCRATCHObservable<List<String>> recordingAssets = context.provideDownloadAssetObservableFactory()
                    .downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.allStatuses())
                    .compose(DownloadAssetsTransformers.asRecordingAssetIds())
                    .distinctUntilChanged();

            // Emits the latest session state, selected receiver and asset ids together. Each
            // TypedValue is the key for reading its own source back from the combined values.
            SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
            SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SessionConfiguration>> sessionInfoValue = builder.<SCRATCHStateData<SessionConfiguration>>addObservable(sessionConfiguration);
            SCRATCHObservableCombineLatest.TypedValue<ReceiverInfo> receiverInfoValue = builder.<ReceiverInfo>addObservable(receiverInfo);
            SCRATCHObservableCombineLatest.TypedValue<List<String>> recordingsValue = builder.<List<String>>addObservable(recordingAssets);

            SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> combinedObservable = builder.buildEx();
            // distinctUntilChanged on the mapped parameters means equal parameter sets do not
            // start another refresh.
            SCRATCHObservable<SCRATCHStateData<PvrServiceSessionInfo>> refreshParametersObservable = combinedObservable.map(new FetchRecordingParametersMapper(sessionInfoValue, receiverInfoValue, recordingsValue)).distinctUntilChanged();
            
            return new RecordingObservableWithBackgroundRefresh(context.providePvrOperationFactoryProvider(),
                    refreshParametersObservable,
                    context.provideAlarmClock(),
                    context.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                    DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.PVR_RECORDINGS_REFRESH_INTERVAL_SECONDS, context.provideApplicationPreferences()),
                    0.2f,
                    context.provideDispatchQueue(),
                    context.provideDateProvider(),
                    context.provideAllowNetworkOperation(),
                    context.providePlatformSpecificImplementationsFactory().provideProfiler());
        }
    });

    /**
     * Builds the PVR service and registers it as session-configuration aware. The conflicts
     * factory provider below also gets its instance through pvrService.get(context).
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PvrService> pvrService = new LazyInitReferenceWithContext<BaseEnvironment, PvrService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PvrService>()
    {
        @Override
        public PvrService initialize(BaseEnvironment context)
        {

            // Preference used by integration tests to fake a deleted recording id.
            SCRATCHObservable<String> deletedRecordingFakeIdObservable = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_DELETED_RECORDING_ID);
            // The same queue goes to the service and to its local-changes observable, so both work
            // on one queue.
            SCRATCHDispatchQueue dispatchQueue = context.provideDispatchQueue();
            PvrServiceImpl target = new PvrServiceImpl(
                    new BaseEnvironmentSerializableStandIns.PvrServiceSSI(),
                    context.providePvrOperationFactoryProvider(),
                    dispatchQueue,
                    context.provideDateProvider(),
                    context.provideParentalControlService(),
                    context.provideRecordingObservableWithBackgroundRefresh(),
                    context.providePvrChannelIdMapperFromChannelData(),
                    context.provideStringSanitizer(),
                    context.provideMetaUserInterfaceService(),
                    context.provideToaster(),
                    context.provideReceiversService().selectedReceiver(),
                    context.provideReceiversService().noReceiverSelectedReason(),
                    new RecordingsLocalChanges.Observable(dispatchQueue),
                    deletedRecordingFakeIdObservable,
                    context.provideAlarmClock(),
                    context.provideRightsRegulatedDecoratorBuilderFactory());
            // The registered result is what this reference returns.
            return context.registerSessionConfigurationAware(target);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, EpgScheduleItemRecordingMarkerFactory> epgScheduleItemRecordingMarkerFactory = new LazyInitReferenceWithContext<BaseEnvironment, EpgScheduleItemRecordingMarkerFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgScheduleItemRecordingMarkerFactory>()
    {
        @Override
        public EpgScheduleItemRecordingMarkerFactory initialize(BaseEnvironment context)
        {
            return new EpgScheduleItemRecordingMarkerFactoryImpl(
                    context.providePvrService(),
                    context.provideDateProvider(),
                    context.provideExpiringSoonRecordingRowStrategy());
        }
    });

    /**
     * Picks a fetch-scheduled-conflicts factory for each PvrType.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PvrOperationFactoryProvider<FetchScheduledConflictsOperationFactory>> scheduledConflictsOperationFactoryProvider =
            new LazyInitReferenceWithContext<BaseEnvironment, PvrOperationFactoryProvider<FetchScheduledConflictsOperationFactory>>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PvrOperationFactoryProvider<FetchScheduledConflictsOperationFactory>>()
            {
                @Override
                public PvrOperationFactoryProvider<FetchScheduledConflictsOperationFactory> initialize(BaseEnvironment context)
                {
                    Map<PvrType, FetchScheduledConflictsOperationFactory> factories = new HashMap<PvrType, FetchScheduledConflictsOperationFactory>();
                    // NONE and MERLIN get factories that do no fetch.
                    factories.put(PvrType.NONE, new NoFetchScheduledConflictsOperationFactory());
                    // One V3 HTTP factory is configured with the PVR V3 base URL preference.
                    // MEDIAROOM and MROA share that single instance.
                    CompanionWsV3FetchScheduledConflictsOperation.Factory wsV3PvrFactory = context.initializeHttpOperationFactory(new CompanionWsV3FetchScheduledConflictsOperation.Factory(),
                            FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V3);
                    factories.put(PvrType.MEDIAROOM, wsV3PvrFactory);
                    factories.put(PvrType.MROA, wsV3PvrFactory);
                    // OTTO needs the PVR service itself, so building this provider also builds
                    // pvrService if it does not exist yet.
                    factories.put(PvrType.OTTO, new CompanionWsV4OttoFetchScheduledConflictsOperationFactory(
                            context.provideFonseCoreScope().get(RecordingV4OttoConnector.class),
                            pvrService.get(context)));
                    factories.put(PvrType.WINDSOR, new CompanionWsV4DthFetchScheduledConflictsOperationFactory(
                            context.provideFonseCoreScope().get(RecordingV4DthConnector.class)));
                    factories.put(PvrType.MERLIN, new NoFetchScheduledConflictsOperationFactory());
                    return new CompanionWsV4PvrFactoryProvider<FetchScheduledConflictsOperationFactory>(factories);
                }
            });

    /**
     * Chooses between a fake and a real PVR store.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PvrStore> pvrStore = new LazyInitReferenceWithContext<BaseEnvironment, PvrStore>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PvrStore>()
    {
        @Override
        public PvrStore initialize(BaseEnvironment context)
        {
            // Read once with getBoolean, not observed. A later change to the preference does not
            // replace the store built here.
            if (context.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.MOCKDATA_PVR_RECORDING_FAKE_ENABLED))
            {
                return getMockPvrStore(context);
            }
            else
            {
                return new PvrStoreImpl(context.providePvrService(),
                        context.provideReceiversService().noReceiverSelectedReason(),
                        context.provideDateProvider(),
                        context.provideDateFormatter(),
                        context.provideNavigationService(),
                        context.providePvrRecordingsSorter(),
                        context.provideSessionConfiguration(),
                        context.provideApplicationPreferences(),
                        context.provideRecordingContentItemFactory(),
                        context.provideAccessibilityAddHeaderItemsCountToPanelAccessibleDescription(),
                        context.provideHeaderButtonFactory(),
                        context.provideOperationQueue(),
                        context.providePvrStorageService().pvrStorageInfo(),
                        context.provideWallClockLabel());
            }
        }

        // The fake store reuses the real PVR service, program detail service and artwork service,
        // so it still depends on them.
        private PvrStore getMockPvrStore(BaseEnvironment context)
        {
            return new FakePvrStore(
                    context.providePvrService(),
                    context.provideProgramDetailService(),
                    context.provideArtworkService(),
                    context.provideDateProvider(),
                    context.provideWallClockLabel());
        }
    });
}
