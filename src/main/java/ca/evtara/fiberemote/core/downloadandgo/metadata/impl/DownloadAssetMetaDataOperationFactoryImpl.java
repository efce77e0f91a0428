package ca.evtara.fiberemote.core.downloadandgo.metadata.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.asd.storage.ProgramDetailStorageOperationFactory;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadV3Connector;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataErrorConstant;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetRenewLicenseRequestBodyImpl;
import ca.evtara.fiberemote.core.downloadandgo.metadata.operation.DownloadAssetInitializeMetaInfoOperation;
import ca.evtara.fiberemote.core.downloadandgo.metadata.operation.RecordingAssetCheckInOperation;
import ca.evtara.fiberemote.core.downloadandgo.metadata.operation.RecordingAssetCheckOutOperation;
import ca.evtara.fiberemote.core.downloadandgo.metadata.operation.RecordingAssetRefreshCheckOutTokenOperation;
import ca.evtara.fiberemote.core.downloadandgo.metadata.operation.VodAssetCheckInOperation;
import ca.evtara.fiberemote.core.downloadandgo.metadata.operation.VodAssetCheckOutOperation;
import ca.evtara.fiberemote.core.downloadandgo.metadata.operation.VodAssetRefreshCheckOutTokenOperation;
import ca.evtara.fiberemote.core.downloadandgo.metadata.operation.fake.FakeVodAssetMetaDataOperation;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAndGoStorageService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetEstimatedSizeCalculator;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

import java.util.Collection;
import java.util.Map;

/**
 * Every field is final and set once in the constructor, so one instance can hand out any number of
 * independent operations. The class keeps no per-call state of its own.
 */
public class DownloadAssetMetaDataOperationFactoryImpl implements DownloadAssetMetaDataOperationFactory
{
    private final DownloadV3Connector downloadConnector;
    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
    /**
     * Wrapped in state data. Each operation reduces it differently: check-outs read the master TV
     * account id from it, and meta info initialization reads only its success value.
     */
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration;
    private final DownloadAssetEstimatedSizeCalculator downloadAssetEstimatedSizeCalculator;
    private final SCRATCHDateProvider dateProvider;
    /**
     * The two fake expiration settings are passed unchanged to VOD check-out, VOD token refresh
     * and the renew-and-save step. Recording operations never receive them.
     */
    private final CoreInt fakeVodAssetLicenseExpirationInSeconds;
    private final CoreInt fakeVodAssetWatchWindowExpirationInMinutes;
    private final DownloadAndGoStorageService downloadAndGoStorageService;
    /**
     * Derived in the constructor rather than injected, so every check-in, check-out, refresh and
     * renew reads the same udid stream.
     */
    private final SCRATCHObservable<String> deviceId;
    private final ProgramDetailStorageOperationFactory programDetailStorageOperationFactory;
    /**
     * The two fake-error observables are passed only to VodAssetCheckOutOperation. No other
     * operation built here receives them.
     */
    private final SCRATCHObservable<Boolean> useFakeFetchMetaDataError;
    private final SCRATCHObservable<FetchMetaDataErrorConstant> fakeFetchMetaDataErrorValueObservable;
    /**
     * Used only by the VOD token refresh operation.
     */
    private final SCRATCHDispatchQueue downloadAndGoSerialQueue;
    /**
     * Returned by writeReplace, so serializing the factory writes this object in its place.
     */
    private final SerializableStandIn<DownloadAssetMetaDataOperationFactory> standIn;
    
    public DownloadAssetMetaDataOperationFactoryImpl(SerializableStandIn<DownloadAssetMetaDataOperationFactory> standIn,
                                                     SCRATCHDispatchQueue downloadAndGoSerialQueue,
                                                     ProgramDetailStorageOperationFactory programDetailStorageOperationFactory,
                                                     DownloadV3Connector downloadConnector,
                                                     DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                                     SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration,
                                                     SCRATCHObservable<DeviceEnrollment> deviceEnrollmentObservable,
                                                     DownloadAssetEstimatedSizeCalculator downloadAssetEstimatedSizeCalculator,
                                                     SCRATCHDateProvider dateProvider,
                                                     DownloadAndGoStorageService downloadAndGoStorageService,
                                                     CoreInt fakeVodAssetLicenseExpirationInSeconds,
                                                     CoreInt fakeVodAssetWatchWindowExpirationInMinutes,
                                                     SCRATCHObservable<Boolean> useFakeFetchMetaDataError,
                                                     SCRATCHObservable<FetchMetaDataErrorConstant> fakeFetchMetaDataErrorValueObservable)
    {
        this.standIn = standIn;
        this.downloadAndGoSerialQueue = downloadAndGoSerialQueue;
        this.programDetailStorageOperationFactory = programDetailStorageOperationFactory;
        this.sessionConfiguration = sessionConfiguration;
        // Each enrollment emitted by the source is reduced to its udid. That value is the device
        // id that the connector calls built by this factory receive.
        this.deviceId = deviceEnrollmentObservable.map(new SCRATCHFunction<DeviceEnrollment, String>() {
            @Override
            public String apply(DeviceEnrollment deviceEnrollment) {
                return deviceEnrollment.udid();
            }
        });
        this.downloadConnector = downloadConnector;
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        this.downloadAssetEstimatedSizeCalculator = downloadAssetEstimatedSizeCalculator;
        this.dateProvider = dateProvider;
        this.downloadAndGoStorageService = downloadAndGoStorageService;
        this.fakeVodAssetLicenseExpirationInSeconds = fakeVodAssetLicenseExpirationInSeconds;
        this.fakeVodAssetWatchWindowExpirationInMinutes = fakeVodAssetWatchWindowExpirationInMinutes;
        this.useFakeFetchMetaDataError = useFakeFetchMetaDataError;
        this.fakeFetchMetaDataErrorValueObservable = fakeFetchMetaDataErrorValueObservable;
    }

    /**
     * Picks a pipeline by the asset's runtime type, testing RecordingAsset before VodAsset. A null
     * asset fails both instanceof tests and then throws NullPointerException when the message
     * calls getClass.
     */
    @Override
    public SCRATCHOperation<SCRATCHNoContent> fetchMetaData(DownloadAsset downloadAsset)
    {
        if (downloadAsset instanceof RecordingAsset)
        {
            return fetchRecordingAssetMetaData((RecordingAsset)downloadAsset);
        } else if(downloadAsset instanceof VodAsset)
        {
            return fetchVodAssetMetaData((VodAsset) downloadAsset);
        }
        else
        {
            // Any other DownloadAsset type fails synchronously with an unchecked exception instead
            // of returning a failed operation.
            throw new RuntimeException("No Meta data fetching strategy for " + downloadAsset.getClass().getSimpleName());
        }
    }

    /**
     * Three steps, each started only when the previous one succeeds. A failure at any step fails
     * the whole operation and skips the steps after it.
     */
    private SCRATCHOperation<SCRATCHNoContent> fetchRecordingAssetMetaData(final RecordingAsset recordingAsset)
    {
        // Read before the operation is built, so the final step saves details for the program id
        // the asset had when this pipeline was created.
        final String programId = recordingAsset.getProgramId();
        SCRATCHSequentialOperation<SCRATCHNoContent> recordFetchMetaDataOperation = new SCRATCHSequentialOperationWithLog<SCRATCHNoContent>(getClass().getSimpleName() + ".fetchRecordingAssetMetaData", SCRATCHNoContent.class);

        recordFetchMetaDataOperation
                .beginWith(new SCRATCHContinuation<Void, RecordingAssetCheckOut>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<Void> voidSCRATCHOperationResult, ResultDispatcher<RecordingAssetCheckOut> dispatcher)
                    {
                        // The check-out operation's outcome becomes this step's result. Its
                        // checkout value is needed only to pick the player type in the next step.
                        startOperationAndDispatchResult(checkOut(recordingAsset), dispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<RecordingAssetCheckOut, DownloadAssetMetaInfo>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<RecordingAssetCheckOut> recordingAssetCheckOutSCRATCHOperationResult,
                                     ResultDispatcher<DownloadAssetMetaInfo> dispatcher)
                    {
                        // Uses the player config returned by the check-out. A missing config or
                        // player type still lets the pipeline go on, with UNKNOWN as the player
                        // type.
                        PlayerType playerType = getPlayerType(recordingAssetCheckOutSCRATCHOperationResult.getSuccessValue());
                        startOperationAndDispatchResult(initializeMetaInfo(recordingAsset, playerType), dispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<DownloadAssetMetaInfo, SCRATCHNoContent>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<DownloadAssetMetaInfo> downLoadAssetMetaInfoSCRATCHOperationResult,
                                     ResultDispatcher<SCRATCHNoContent> dispatcher)
                    {
                        // The meta info value is ignored. Reaching this step only proves that
                        // initialization succeeded, and the program-detail save's result becomes
                        // the result of the whole fetch.
                        startOperationAndDispatchResult(programDetailStorageOperationFactory.newSaveProgramDetailOperation(programId), dispatcher);
                    }
                });
        
        return recordFetchMetaDataOperation;
    }

    /**
     * Same check-out and meta info steps as the recording pipeline, but it finishes right after
     * meta info initialization and saves no program details.
     */
    private SCRATCHOperation<SCRATCHNoContent> fetchVodAssetMetaData(final VodAsset vodAsset)
    {
        SCRATCHSequentialOperation<SCRATCHNoContent> recordFetchMetaDataOperation = new SCRATCHSequentialOperationWithLog<SCRATCHNoContent>(getClass().getSimpleName() + ".fetchRecordingAssetMetaData", SCRATCHNoContent.class);

        recordFetchMetaDataOperation
                .beginWith(new SCRATCHContinuation<Void, VodAssetCheckOut>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<Void> voidSCRATCHOperationResult, ResultDispatcher<VodAssetCheckOut> dispatcher)
                    {
                        startOperationAndDispatchResult(checkOut(vodAsset), dispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<VodAssetCheckOut, DownloadAssetMetaInfo>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<VodAssetCheckOut> recordingAssetCheckOutSCRATCHOperationResult,
                                     ResultDispatcher<DownloadAssetMetaInfo> dispatcher)
                    {
                        // VodAssetCheckOut is passed as a DownloadAssetCheckOut, so the player
                        // config lookup is shared with recordings.
                        PlayerType playerType = getPlayerType(recordingAssetCheckOutSCRATCHOperationResult.getSuccessValue());
                        startOperationAndDispatchResult(initializeMetaInfo(vodAsset, playerType), dispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<DownloadAssetMetaInfo, SCRATCHNoContent>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<DownloadAssetMetaInfo> downLoadAssetMetaInfoSCRATCHOperationResult,
                                     ResultDispatcher<SCRATCHNoContent> dispatcher)
                    {
                        // Succeeds with the shared no-content value once meta info is initialized.
                        // The meta info itself is not passed on.
                        dispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
                    }
                });
        
        return recordFetchMetaDataOperation;
    }

    /**
     * Returns UNKNOWN instead of null. For example, a checkout whose player config is null, or
     * whose config has a null player type, both yield UNKNOWN, so initializeMetaInfo never
     * receives a null type from this method.
     */
    private PlayerType getPlayerType(DownloadAssetCheckOut downloadAssetCheckOut)
    {
        PlaybackSessionPlayerConfig playerConfig = downloadAssetCheckOut.playerConfig();
        if (playerConfig != null)
        {
            PlayerType playerType = playerConfig.getPlayerType();
            if (playerType != null)
            {
                return playerType;
            }
        }
        return PlayerType.UNKNOWN;
    }

    /**
     * A new operation per call. The session configuration observable is reduced to its success
     * value before it is handed over, so the operation never sees the state-data wrapper.
     */
    private SCRATCHOperation<DownloadAssetMetaInfo> initializeMetaInfo(DownloadAsset downloadAsset, PlayerType playerType)
    {
        return new DownloadAssetInitializeMetaInfoOperation(downloadAsset, playerType, downloadAndGoStorageService, sessionConfiguration.compose(Transformers.<SessionConfiguration>stateDataSuccessValue()), downloadAssetEstimatedSizeCalculator);
    }

    /**
     * Pure delegation to storage. The returned map is keyed by each asset's unique id, as storage
     * produces it.
     */
    @Override
    public <T extends DownloadAsset> SCRATCHOperation<Map<DownloadAssetUniqueId, DownloadAssetMetaInfo>> loadDownloadAssetsMetaInfo(Collection<T> downloadAssets)
    {
        return downloadAndGoStorageService.loadDownloadAssetsMetaInfo(downloadAssets);
    }

    /**
     * Dispatches by runtime type like fetchMetaData. The two check-in constructors take the same
     * dependencies in different argument orders, so keep the orders as written when editing.
     */
    @Override
    public SCRATCHOperation<SCRATCHNoContent> checkIn(DownloadAsset downloadAsset)
    {
        if (downloadAsset instanceof RecordingAsset)
        {
            return new RecordingAssetCheckInOperation((RecordingAsset) downloadAsset,
                    deviceId,
                    downloadConnector,
                    downloadAssetCheckOutStorage);
        }
        else if (downloadAsset instanceof VodAsset)
        {
            return new VodAssetCheckInOperation((VodAsset) downloadAsset,
                    this.downloadAssetCheckOutStorage,
                    this.deviceId,
                    this.downloadConnector);
        }
        else
        {
            // Unlike fetchMetaData, the message uses the fully qualified class name. A null asset
            // again ends in NullPointerException from getClass.
            throw new RuntimeException("No check in operation for class " + downloadAsset.getClass().getName());
        }
    }

    /**
     * Public but not part of the interface; the recording fetch pipeline builds its first step
     * with it. The account id passed in is the session configuration's master TV account id.
     */
    public SCRATCHOperation<RecordingAssetCheckOut> checkOut(RecordingAsset recordingAsset)
    {
        return new RecordingAssetCheckOutOperation(recordingAsset,
                deviceId,
                downloadConnector,
                downloadAssetCheckOutStorage,
                sessionConfiguration.compose(SessionConfigurationTransformers.masterTvAccountId()));
    }

    /**
     * Overload that the VOD fetch pipeline uses. Besides the recording inputs, it needs the date
     * provider, both fake expiration settings and both fake-error observables.
     */
    public SCRATCHOperation<VodAssetCheckOut> checkOut(VodAsset vodAsset)
    {
        return new VodAssetCheckOutOperation(vodAsset,
                deviceId,
                downloadConnector,
                downloadAssetCheckOutStorage,
                sessionConfiguration.compose(SessionConfigurationTransformers.masterTvAccountId()),
                dateProvider,
                fakeVodAssetLicenseExpirationInSeconds,
                fakeVodAssetWatchWindowExpirationInMinutes,
                useFakeFetchMetaDataError,
                fakeFetchMetaDataErrorValueObservable);
    }

    /**
     * Needs only the device id, the connector and checkout storage, with no session configuration
     * or date provider.
     */
    @Override
    public SCRATCHOperation<RecordingAssetCheckOut> refreshCheckOutToken(RecordingAsset recordingAsset)
    {
        return new RecordingAssetRefreshCheckOutTokenOperation(recordingAsset,
                deviceId,
                downloadConnector,
                downloadAssetCheckOutStorage);
    }

    /**
     * Unlike the recording variant, it also receives the date provider, the fake expiration
     * settings and the serial dispatch queue.
     */
    @Override
    public SCRATCHOperation<VodAssetCheckOut> refreshCheckOutToken(VodAsset vodAsset)
    {
        return new VodAssetRefreshCheckOutTokenOperation(vodAsset,
                deviceId,
                downloadConnector,
                downloadAssetCheckOutStorage,
                dateProvider,
                fakeVodAssetLicenseExpirationInSeconds,
                fakeVodAssetWatchWindowExpirationInMinutes,
                downloadAndGoSerialQueue);
    }

    /**
     * The status moves from FETCHING_RENEW_LICENSE_META_DATA to RENEWING_LICENSE on success, or to
     * IN_ERROR_EXPIRED on any failure in the chain.
     */
    @Override
    public SCRATCHPromise<VodAssetCheckOut> renewLicense(final VodAsset vodAsset, final SCRATCHSubscriptionManager subscriptionManager)
    {
        // Set synchronously, before any asynchronous work starts, so observers see the asset busy
        // as soon as this method returns.
        vodAsset.setStatus(DownloadAsset.DownloadStatus.FETCHING_RENEW_LICENSE_META_DATA);

        // The stored checkout is loaded right away under the caller's subscription manager. The
        // server renewal, then the save to disk, then the start-date reset each run only on
        // success and each receive the checkout from the step before. Reordering them changes
        // which checkout gets stored.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(downloadAssetCheckOutStorage.loadVodAssetCheckOut(vodAsset), subscriptionManager)
                .onSuccessReturn(new GetDeviceIdThenRenewLicenseFunction(deviceId, downloadConnector, subscriptionManager))
                .onSuccessReturn(new SaveRenewOnDiskFunction(vodAsset, downloadAndGoStorageService, dateProvider, fakeVodAssetLicenseExpirationInSeconds, fakeVodAssetWatchWindowExpirationInMinutes, subscriptionManager))
                .onSuccessReturn(new ResetFirstPlayedDateMetaInfoFunction(vodAsset, subscriptionManager, downloadAndGoStorageService))
                .thenReturn(new SCRATCHFunction<VodAssetCheckOut, SCRATCHPromise<VodAssetCheckOut>>()
                {
                    @Override
                    public SCRATCHPromise<VodAssetCheckOut> apply(VodAssetCheckOut vodAssetCheckOut)
                    {
                        vodAsset.setStatus(DownloadAsset.DownloadStatus.RENEWING_LICENSE);
                        return SCRATCHPromise.resolved(vodAssetCheckOut);
                    }
                }, new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<VodAssetCheckOut>>()
                {
                    @Override
                    public SCRATCHPromise<VodAssetCheckOut> apply(SCRATCHOperationError scratchOperationError)
                    {
                        vodAsset.setStatus(DownloadAsset.DownloadStatus.IN_ERROR_EXPIRED);
                        return SCRATCHPromise.rejected(scratchOperationError);
                    }
                });
    }

    /**
     * Waits for a device id before it calls the server, because the connector's renew call needs
     * that id.
     */
    private static class GetDeviceIdThenRenewLicenseFunction implements SCRATCHFunction<VodAssetCheckOut, SCRATCHPromise<VodAssetCheckOut>>
    {
        private final SCRATCHObservable<String> deviceId;
        private final DownloadV3Connector downloadConnector;
        private final SCRATCHSubscriptionManager subscriptionManager;

        public GetDeviceIdThenRenewLicenseFunction(SCRATCHObservable<String> deviceId, DownloadV3Connector downloadConnector, SCRATCHSubscriptionManager subscriptionManager)
        {
            this.deviceId = deviceId;
            this.downloadConnector = downloadConnector;
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public SCRATCHPromise<VodAssetCheckOut> apply(final VodAssetCheckOut vodAssetCheckOut)
        {
            // Only the first device id emitted becomes the promise's value. Later enrollment
            // changes do not start another renewal.
            return deviceId.convert(SCRATCHPromise.fromFirst()).onSuccessReturn(new RenewLicenseFunction(vodAssetCheckOut, downloadConnector, subscriptionManager));
        }
    }

    /**
     * Calls the connector's renew endpoint for a checkout that was already loaded, using the
     * device id resolved just before.
     */
    private static class RenewLicenseFunction implements SCRATCHFunction<String, SCRATCHPromise<VodAssetCheckOut>>
    {
        private final VodAssetCheckOut vodAssetCheckOut;
        private final DownloadV3Connector downloadConnector;
        private final SCRATCHSubscriptionManager subscriptionManager;

        private RenewLicenseFunction(VodAssetCheckOut vodAssetCheckOut, DownloadV3Connector downloadConnector, SCRATCHSubscriptionManager subscriptionManager)
        {
            this.vodAssetCheckOut = vodAssetCheckOut;
            this.downloadConnector = downloadConnector;
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public SCRATCHPromise<VodAssetCheckOut> apply(String deviceId)
        {
            // The request body carries only the TV account id, which is also passed to the
            // connector as its own argument next to the device id and download id.
            VodAssetRenewLicenseRequestBodyImpl body = VodAssetRenewLicenseRequestBodyImpl.builder()
                    .tvAccountId(vodAssetCheckOut.tvAccountId())
                    .build();
            // The checkout returned by the connector replaces the stored one for the rest of the
            // chain, so the save and reset steps work on the renewed values.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(
                    downloadConnector.renewVodAssetLicense(vodAssetCheckOut.tvAccountId(), deviceId, vodAssetCheckOut.downloadId(), body),
                    subscriptionManager);
        }
    }

    /**
     * Clears the stored start date for the asset, then passes the checkout on unchanged so the
     * chain keeps carrying a VodAssetCheckOut.
     */
    private static class ResetFirstPlayedDateMetaInfoFunction implements SCRATCHFunction<VodAssetCheckOut, SCRATCHPromise<VodAssetCheckOut>>
    {
        private final VodAsset vodAsset;
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final DownloadAndGoStorageService downloadAndGoStorageService;

        private ResetFirstPlayedDateMetaInfoFunction(VodAsset vodAsset, SCRATCHSubscriptionManager subscriptionManager, DownloadAndGoStorageService downloadAndGoStorageService)
        {
            this.vodAsset = vodAsset;
            this.subscriptionManager = subscriptionManager;
            this.downloadAndGoStorageService = downloadAndGoStorageService;
        }

        @Override
        public SCRATCHPromise<VodAssetCheckOut> apply(final VodAssetCheckOut vodAssetCheckOut)
        {
            return downloadAndGoStorageService.cleanStartDate(vodAsset, subscriptionManager).map(new SCRATCHFunction<DownloadAssetMetaInfo, VodAssetCheckOut>()
            {
                @Override
                public VodAssetCheckOut apply(DownloadAssetMetaInfo downloadAssetMetaInfo)
                {
                    // The updated meta info from cleanStartDate is dropped. Only the fact that it
                    // succeeded matters here.
                    return vodAssetCheckOut;
                }
            });
        }
    }

    /**
     * Runs the renewed checkout through FakeVodAssetMetaDataOperation, using the date provider and
     * fake expiration settings, and stores whatever checkout it yields for this asset.
     */
    private static class SaveRenewOnDiskFunction implements SCRATCHFunction<VodAssetCheckOut, SCRATCHPromise<VodAssetCheckOut>>
    {
        private final VodAsset vodAsset;
        private final DownloadAndGoStorageService downloadAndGoStorageService;
        private final SCRATCHDateProvider dateProvider;
        private final CoreInt fakeVodAssetLicenseExpirationInSeconds;
        private final CoreInt fakeVodAssetWatchWindowExpirationInMinutes;
        private final SCRATCHSubscriptionManager subscriptionManager;

        private SaveRenewOnDiskFunction(VodAsset vodAsset, DownloadAndGoStorageService downloadAndGoStorageService, SCRATCHDateProvider dateProvider, CoreInt fakeVodAssetLicenseExpirationInSeconds, CoreInt fakeVodAssetWatchWindowExpirationInMinutes, SCRATCHSubscriptionManager subscriptionManager)
        {
            this.vodAsset = vodAsset;
            this.downloadAndGoStorageService = downloadAndGoStorageService;
            this.dateProvider = dateProvider;
            this.fakeVodAssetLicenseExpirationInSeconds = fakeVodAssetLicenseExpirationInSeconds;
            this.fakeVodAssetWatchWindowExpirationInMinutes = fakeVodAssetWatchWindowExpirationInMinutes;
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public SCRATCHPromise<VodAssetCheckOut> apply(VodAssetCheckOut vodAssetCheckOut)
        {
            // Started right away under the caller's subscription manager. The store step runs only
            // if this operation succeeds.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(new FakeVodAssetMetaDataOperation(vodAssetCheckOut, dateProvider, fakeVodAssetLicenseExpirationInSeconds, fakeVodAssetWatchWindowExpirationInMinutes), subscriptionManager)
                    .onSuccessReturn(new SCRATCHFunction<VodAssetCheckOut, SCRATCHPromise<VodAssetCheckOut>>()
                    {
                        @Override
                        public SCRATCHPromise<VodAssetCheckOut> apply(final VodAssetCheckOut vodAssetCheckOutTransformed)
                        {
                            // The stored checkout returned by update becomes the value that the
                            // start-date reset step receives.
                            return downloadAndGoStorageService.update(vodAssetCheckOutTransformed, vodAsset, subscriptionManager);
                        }
                    });
        }
    }
    
    protected Object writeReplace()
    {
        return standIn;
    }
}
