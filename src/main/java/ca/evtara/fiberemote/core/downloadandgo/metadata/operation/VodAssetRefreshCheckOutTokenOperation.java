/*
 * Refreshes the stored checkout of a downloaded VOD asset once both a device id and the asset's
 * download status are available. start() combines the device-id observable with the asset's status
 * observable, takes the first pair on the download-and-go serial queue, and hands it to
 * refreshToken through DeviceIdCallback. refreshToken either reloads the stored checkout as is, or
 * runs a four-step sequence. That sequence loads the stored checkout, asks the server to renew the
 * license or refresh the token, passes the answer through a fake-metadata operation and saves it.
 * RefreshTokenCallback then dispatches the inner operation's result as this operation's result.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.operation;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadV3Connector;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetRenewLicenseRequestBodyImpl;
import ca.evtara.fiberemote.core.downloadandgo.metadata.operation.fake.FakeVodAssetMetaDataOperation;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

/**
 * The only place in this class that calls dispatchResult is RefreshTokenCallback, so this
 * operation finishes when refreshToken's inner operation finishes.
 */
public class VodAssetRefreshCheckOutTokenOperation extends SCRATCHShallowOperation<VodAssetCheckOut>
{
    private final VodAsset vodAsset;
    /**
     * Holds an observable, not a value. The concrete id is read from it in start() and reaches
     * refreshToken as a String parameter of the same name.
     */
    private final SCRATCHObservable<String> deviceId;
    private final DownloadV3Connector downloadConnector;
    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
    private final SCRATCHDateProvider dateProvider;
    private final CoreInt fakeVodAssetLicenseExpirationInSeconds;
    private final CoreInt fakeVodAssetWatchWindowExpirationInMinutes;
    /**
     * The combined device-id/status pair is observed on this queue, so refreshToken runs, and
     * builds and starts its operation, on it.
     */
    private final SCRATCHDispatchQueue downloadAndGoSerialQueue;

    public VodAssetRefreshCheckOutTokenOperation(VodAsset vodAsset,
                                                 SCRATCHObservable<String> deviceId,
                                                 DownloadV3Connector downloadConnector,
                                                 DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                                 SCRATCHDateProvider dateProvider,
                                                 CoreInt fakeVodAssetLicenseExpirationInSeconds,
                                                 CoreInt fakeVodAssetWatchWindowExpirationInMinutes,
                                                 SCRATCHDispatchQueue downloadAndGoSerialQueue)
    {
        this.vodAsset = vodAsset;
        this.deviceId = deviceId;
        this.downloadConnector = downloadConnector;
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        this.dateProvider = dateProvider;
        this.fakeVodAssetLicenseExpirationInSeconds = fakeVodAssetLicenseExpirationInSeconds;
        this.fakeVodAssetWatchWindowExpirationInMinutes = fakeVodAssetWatchWindowExpirationInMinutes;
        this.downloadAndGoSerialQueue = downloadAndGoSerialQueue;
    }

    @Override
    public void start()
    {
        super.start();

        // Pairs the device id with the asset's download status; the status later decides between
        // loading only, renewing the license and refreshing the token.
        SCRATCHObservableCombinePair<String, DownloadStatus> deviceIdAndDownloadStatusObservable = new SCRATCHObservableCombinePair<>(deviceId,
                                                                                                                                       vodAsset.status());
        // first() keeps only the first pair, so each start() triggers one refresh; later changes
        // of device id or status do not start another. The operation itself is passed as the
        // context object so the static DeviceIdCallback can reach it.
        deviceIdAndDownloadStatusObservable.first()
                .observeOn(downloadAndGoSerialQueue)
                .subscribe(subscriptionManager,
                           this,
                           new DeviceIdCallback());
    }

    /**
     * Within this method, deviceId is the String parameter and shadows the observable field of the
     * same name. The anonymous steps below capture this String and downloadStatus.
     */
    private void refreshToken(String deviceId, DownloadStatus downloadStatus)
    {
        SCRATCHOperation<VodAssetCheckOut> refreshOperation;

        // Short path: when the status is RENEWING_LICENSE and storage reports that no refresh is
        // needed first, the stored checkout is loaded and becomes the result, with no server call
        // and no save. For example, RENEWING_LICENSE with false from storage only loads.
        // RENEWING_LICENSE with true, or any other status, takes the full sequence.
        if (downloadStatus == DownloadStatus.RENEWING_LICENSE && !downloadAssetCheckOutStorage.shouldRefreshVodAssetCheckOutBeforeRenewingLicense(vodAsset))
        {
            refreshOperation = downloadAssetCheckOutStorage.loadVodAssetCheckOut(vodAsset);
        }
        else
        {
            SCRATCHSequentialOperation<VodAssetCheckOut> refreshOperationImpl = new SCRATCHSequentialOperationWithLog<>(VodAssetRefreshCheckOutTokenOperation.this.getClass().getSimpleName() + ".refreshToken", VodAssetCheckOut.class);
            refreshOperationImpl.beginWith(
                    // STEP 1:
                    new SCRATCHContinuation<Void, VodAssetCheckOut>()
                    {
                        @Override
                        public void then(SCRATCHOperationResult<Void> operationResult, ResultDispatcher<VodAssetCheckOut> resultDispatcher)
                        {
                            // The stored checkout supplies the tvAccountId and downloadId that
                            // step 2 sends to the server. Step 2 is chained with
                            // continueWithSuccess, so it depends on this load succeeding.
                            SCRATCHOperation<VodAssetCheckOut> loadVodAssetOperation =
                                    downloadAssetCheckOutStorage.loadVodAssetCheckOut(vodAsset);
                            startOperationAndDispatchResult(loadVodAssetOperation, resultDispatcher);
                        }
                    })
                    .continueWithSuccess(
                            // STEP 2:
                            new SCRATCHContinuation<VodAssetCheckOut, VodAssetCheckOut>()
                            {
                                @Override
                                public void then(SCRATCHOperationResult<VodAssetCheckOut> operationResult, ResultDispatcher<VodAssetCheckOut> resultDispatcher)
                                {
                                    SCRATCHOperation<VodAssetCheckOut> refreshTokenOperation;

                                    // Reaching here with RENEWING_LICENSE means storage asked for
                                    // a refresh before renewing. That case uses the renew-license
                                    // call with a request body holding the account id. Any other
                                    // status uses the token-refresh call, which takes no body.
                                    if (downloadStatus == DownloadStatus.RENEWING_LICENSE)
                                    {
                                        VodAssetRenewLicenseRequestBodyImpl requestBody = VodAssetRenewLicenseRequestBodyImpl.builder()
                                                .tvAccountId(operationResult.getSuccessValue().tvAccountId())
                                                .build();

                                        refreshTokenOperation = downloadConnector.renewVodAssetLicense(operationResult.getSuccessValue().tvAccountId(),
                                                                                                                      deviceId,
                                                                                                                     operationResult.getSuccessValue().downloadId(),
                                                                                                                     requestBody);
                                    }
                                    else
                                    {
                                        refreshTokenOperation = downloadConnector.refreshVodAssetCheckOutToken(operationResult.getSuccessValue().tvAccountId(),
                                                                                                                          deviceId,
                                                                                                                          operationResult.getSuccessValue().downloadId());
                                    }

                                    startOperationAndDispatchResult(refreshTokenOperation, resultDispatcher);
                                }
                            })
                    .continueWithSuccess(
                            // STEP 3:
                            new SCRATCHContinuation<VodAssetCheckOut, VodAssetCheckOut>()
                            {
                                @Override
                                public void then(SCRATCHOperationResult<VodAssetCheckOut> operationResult, ResultDispatcher<VodAssetCheckOut> resultDispatcher)
                                {
                                    // The server answer goes through the fake-metadata operation
                                    // with the same settings the initial check-out uses, and its
                                    // dispatched value is what step 4 saves.
                                    FakeVodAssetMetaDataOperation fakeVodAssetMetaDataOperation =
                                            new FakeVodAssetMetaDataOperation(operationResult.getSuccessValue(),
                                                                              dateProvider,
                                                                              fakeVodAssetLicenseExpirationInSeconds,
                                                                              fakeVodAssetWatchWindowExpirationInMinutes
                                                                              );
                                    startOperationAndDispatchResult(fakeVodAssetMetaDataOperation, resultDispatcher);
                                }
                            })
                    .continueWithSuccess(
                            // STEP 4:
                            new SCRATCHContinuation<VodAssetCheckOut, VodAssetCheckOut>()
                            {
                                @Override
                                public void then(SCRATCHOperationResult<VodAssetCheckOut> operationResult, ResultDispatcher<VodAssetCheckOut> resultDispatcher)
                                {
                                    VodAssetCheckOut vodAssetCheckOut = operationResult.getSuccessValue();

                                    // Saving last makes the storage save result the sequence's
                                    // result, matching the step order of the initial check-out.
                                    SCRATCHOperation<VodAssetCheckOut> saveVodAssetCheckOutOperation =
                                            downloadAssetCheckOutStorage.saveVodAssetCheckout(vodAsset, vodAssetCheckOut);
                                    startOperationAndDispatchResult(saveVodAssetCheckOutOperation, resultDispatcher);
                                }
                            });

            refreshOperation = refreshOperationImpl;
        }

        subscriptionManager.add(refreshOperation);

        // The finish subscription is made before start(), so a result dispatched while the inner
        // operation is starting still reaches RefreshTokenCallback.
        refreshOperation.didFinishEvent().subscribe(subscriptionManager, this, new RefreshTokenCallback());

        refreshOperation.start();
    }

    /**
     * Static, so it holds no reference to an outer instance. The operation arrives as
     * contextObject, the this passed at subscribe time, and the inner operation's finished result
     * is forwarded to it unchanged.
     */
    private static class RefreshTokenCallback implements SCRATCHConsumer2<SCRATCHOperationResult<VodAssetCheckOut>, VodAssetRefreshCheckOutTokenOperation>
    {
        @Override
        public void accept(SCRATCHOperationResult<VodAssetCheckOut> operationResult, VodAssetRefreshCheckOutTokenOperation contextObject)
        {
            contextObject.dispatchResult(operationResult);
        }
    }

    /**
     * Also static. It unpacks the first combined pair into device id and status and calls
     * refreshToken on the context operation.
     */
    private static class DeviceIdCallback implements SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<String, DownloadStatus>, VodAssetRefreshCheckOutTokenOperation>
    {
        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<String, DownloadStatus> deviceIdAndDownloadStatus,
                           VodAssetRefreshCheckOutTokenOperation contextObject)
        {
            contextObject.refreshToken(deviceIdAndDownloadStatus.first(), deviceIdAndDownloadStatus.second());
        }
    }
}
