/*
 * Checks a VOD asset out with the download server for a given master TV account and device, and
 * stores the resulting checkout. The base class is given two operation factories. One reads an
 * already stored checkout from storage. The other builds a four-step sequence: a configurable
 * fake-error operation, the connector's checkOut call, a fake-metadata operation driven by the
 * injected date provider and the two expiration settings, and a save to storage. Each later step
 * is chained with continueWithSuccess and reads the previous step's success value, and the save
 * operation's result is the sequence's final result.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.operation;

import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadV3Connector;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataErrorConstant;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckoutRequestBodyImpl;
import ca.evtara.fiberemote.core.downloadandgo.metadata.operation.fake.FakeVodAssetMetaDataOperation;
import ca.evtara.fiberemote.core.downloadandgo.metadata.operation.fake.FakeVodFetchMetaDataErrorOperation;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

/**
 * Binds the generic checkout operation to VodAsset and VodAssetCheckOut. The fields downloadAsset,
 * downloadConnector, downloadAssetCheckOutStorage and logger are not declared here; they come from
 * the base class, which the super constructor sets up.
 */
public class VodAssetCheckOutOperation extends DownloadAssetCheckOutOperation<VodAsset, VodAssetCheckOut>
{
    /**
     * The date provider and the two expiration settings are read only in step 3, where they are
     * handed to FakeVodAssetMetaDataOperation; nothing else in this class uses them.
     */
    private final SCRATCHDateProvider dateProvider;
    private final CoreInt fakeVodAssetLicenseExpirationInSeconds;
    private final CoreInt fakeVodAssetWatchWindowExpirationInMinutes;
    /**
     * Both observables go unchanged to FakeVodFetchMetaDataErrorOperation in step 1, so that
     * operation decides the outcome of the first step, not this class.
     */
    private final SCRATCHObservable<Boolean> useFakeFetchMetaDataError;
    private final SCRATCHObservable<FetchMetaDataErrorConstant> fakeFetchMetaDataErrorValueObservable;

    public VodAssetCheckOutOperation(VodAsset downloadAsset,
                                     SCRATCHObservable<String> deviceIdObservable,
                                     DownloadV3Connector downloadV3Connector,
                                     DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                     SCRATCHObservable<SCRATCHStateData<String>> masterTvAccountIdStateData,
                                     SCRATCHDateProvider dateProvider,
                                     CoreInt fakeVodAssetLicenseExpirationInSeconds,
                                     CoreInt fakeVodAssetWatchWindowExpirationInMinutes,
                                     SCRATCHObservable<Boolean> useFakeFetchMetaDataError,
                                     SCRATCHObservable<FetchMetaDataErrorConstant> fakeFetchMetaDataErrorValueObservable)
    {
        // The first five arguments go to the base class; the remaining five are used only when
        // building the check-out sequence below.
        super(downloadAsset, deviceIdObservable, downloadV3Connector, downloadAssetCheckOutStorage, masterTvAccountIdStateData);
        this.dateProvider = dateProvider;
        this.fakeVodAssetLicenseExpirationInSeconds = fakeVodAssetLicenseExpirationInSeconds;
        this.fakeVodAssetWatchWindowExpirationInMinutes = fakeVodAssetWatchWindowExpirationInMinutes;
        this.useFakeFetchMetaDataError = useFakeFetchMetaDataError;
        this.fakeFetchMetaDataErrorValueObservable = fakeFetchMetaDataErrorValueObservable;
    }

    @Override
    protected SCRATCHOperation<VodAssetCheckOut> createLoadDownloadAssetCheckOutOperation()
    {
        // Loads through the same storage that step 4 of the check-out sequence writes to with
        // saveVodAssetCheckout.
        return downloadAssetCheckOutStorage.loadVodAssetCheckOut(downloadAsset);
    }

    @Override
    protected SCRATCHOperation<VodAssetCheckOut> createCheckOutAndStoreResultOperation(final String masterTvAccountId, final String deviceId)
    {
        logger.d("Check out operation info | master tv account : %s device id : %s recordingAsset : %s",
                masterTvAccountId,
                deviceId,
                downloadAsset.downloadAssetUniqueId());

        // The sequence name is built from the runtime class's simple name, so a subclass logs
        // under its own name. VodAssetCheckOut.class sets the result type of the whole sequence.
        SCRATCHSequentialOperation<VodAssetCheckOut> checkOutAndStoreResultOperation = new SCRATCHSequentialOperationWithLog<>(VodAssetCheckOutOperation.this.getClass().getSimpleName() + ".checkOutAndStoreResultOperation", VodAssetCheckOut.class);
        checkOutAndStoreResultOperation
                .beginWith(
                        // STEP 1:
                        new SCRATCHContinuation<Void, SCRATCHNoContent>()
                        {
                            @Override
                            public void then(SCRATCHOperationResult<Void> operationResult, ResultDispatcher<SCRATCHNoContent> resultDispatcher)
                            {
                                // Step 1 yields SCRATCHNoContent. Step 2 ignores the value it
                                // receives, so step 1 matters to the chain only through whether it
                                // succeeds.
                                FakeVodFetchMetaDataErrorOperation outputOperation = new FakeVodFetchMetaDataErrorOperation(useFakeFetchMetaDataError,
                                                                                                                            fakeFetchMetaDataErrorValueObservable);
                                startOperationAndDispatchResult(outputOperation, resultDispatcher);
                            }
                        })
                .continueWithSuccess(
                        // STEP 2:
                        new SCRATCHContinuation<SCRATCHNoContent, VodAssetCheckOut>()
                        {
                            @Override
                            public void then(SCRATCHOperationResult<SCRATCHNoContent> operationResult, ResultDispatcher<VodAssetCheckOut> resultDispatcher)
                            {
                                // The master account id appears twice: once in the request body
                                // together with the asset id, and again as a separate argument to
                                // checkOut along with the device id.
                                VodAssetCheckoutRequestBodyImpl requestBody = VodAssetCheckoutRequestBodyImpl.builder()
                                        .tvAccountId(masterTvAccountId)
                                        .vodAssetId(downloadAsset.getAssetId())
                                        .build();

                                // The connector's result is dispatched as this step's result, so
                                // step 3 receives the checkout returned by the server.
                                SCRATCHOperation<VodAssetCheckOut> checkOutOperation = downloadConnector.checkOut(masterTvAccountId,
                                                                                                                         deviceId,
                                                                                                                         requestBody);
                                logger.d("Starting check out with server : %s", downloadAsset.downloadAssetUniqueId());
                                startOperationAndDispatchResult(checkOutOperation, resultDispatcher);
                            }
                        })
                .continueWithSuccess(
                        // STEP 3:
                        new SCRATCHContinuation<VodAssetCheckOut, VodAssetCheckOut>()
                        {
                            @Override
                            public void then(SCRATCHOperationResult<VodAssetCheckOut> operationResult, ResultDispatcher<VodAssetCheckOut> resultDispatcher)
                            {
                                // Wraps the server checkout with the date provider, the license
                                // setting (seconds) and the watch-window setting (minutes). Step 4
                                // saves whatever this operation dispatches, not the raw server
                                // response.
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
                                // Saving is the last step, so the value dispatched by the storage
                                // save operation, rather than the checkout passed into it, becomes
                                // the sequence's result.
                                VodAssetCheckOut vodAssetCheckOut = operationResult.getSuccessValue();

                                SCRATCHOperation<VodAssetCheckOut> saveVodAssetOperation =
                                        downloadAssetCheckOutStorage.saveVodAssetCheckout(downloadAsset, vodAssetCheckOut);

                                logger.d("Saving check out information on disk : %s", downloadAsset.downloadAssetUniqueId());
                                startOperationAndDispatchResult(saveVodAssetOperation, resultDispatcher);
                            }
                        });

        // Returned without being started; nothing in this method calls start() on it.
        return checkOutAndStoreResultOperation;
    }

}
