/*
 * Checks a recording out for download and keeps the server's answer on disk. The check out chain
 * sends the master TV account id, the device id and a request body to the connector. The body
 * holds that same account id and the recording's npvr token. The chain then saves the returned
 * check out record through the storage and yields the saved record as its result. A separate hook
 * returns a plain load of the stored record for this recording. Both hooks only build operations;
 * neither starts one.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.operation;

import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadV3Connector;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckoutRequestBodyImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

public class RecordingAssetCheckOutOperation extends DownloadAssetCheckOutOperation<RecordingAsset, RecordingAssetCheckOut>  {

    /**
     * Unlike the check-in operations, this also takes the active TV account id as an observable
     * state, which is passed to the parent unchanged.
     */
    public RecordingAssetCheckOutOperation(RecordingAsset recordingAsset, SCRATCHObservable<String> deviceId, DownloadV3Connector downloadConnector, DownloadAssetCheckOutStorage downloadAssetCheckOutStorage, SCRATCHObservable<SCRATCHStateData<String>> activeTvAccountId) {
        super(recordingAsset, deviceId, downloadConnector, downloadAssetCheckOutStorage, activeTvAccountId);
    }

    @Override
    protected SCRATCHOperation<RecordingAssetCheckOut> createLoadDownloadAssetCheckOutOperation() {
        // Returns the storage load unstarted; it reads the record that the save step below writes
        // for the same asset.
        return downloadAssetCheckOutStorage.loadRecordingAssetCheckOut(downloadAsset);
    }

    @Override
    protected SCRATCHOperation<RecordingAssetCheckOut> createCheckOutAndStoreResultOperation(final String masterTvAccountId, final String deviceId) {
        // The master TV account id is used both as the call's account argument and inside the
        // request body, so the two always match.
        logger.d("Check out operation info | master tv account : %s device id : %s recordingAsset : %s", masterTvAccountId, deviceId, downloadAsset.downloadAssetUniqueId());
        SCRATCHSequentialOperation<RecordingAssetCheckOut> checkOutAndStoreResultSequentialOperation = new SCRATCHSequentialOperationWithLog<>(getClass().getSimpleName() + ".checkOutAndStoreResultOperation", RecordingAssetCheckOut.class);
        checkOutAndStoreResultSequentialOperation
                .beginWith(new SCRATCHContinuation<Void, RecordingAssetCheckOut>() {
                    @Override
                    public void then(SCRATCHOperationResult<Void> result, final ResultDispatcher<RecordingAssetCheckOut> dispatcher) {
                        // The npvr token is read from the asset when this step runs, not when the
                        // chain is built.
                        RecordingAssetCheckoutRequestBodyImpl recordingAssetCheckoutRequestBody = RecordingAssetCheckoutRequestBodyImpl.builder()
                                .tvAccountId(masterTvAccountId)
                                .npvrToken(downloadAsset.getNpvrToken())
                                .build();
                        SCRATCHOperation<RecordingAssetCheckOut> connectorOperation = downloadConnector.checkOut(masterTvAccountId, deviceId, recordingAssetCheckoutRequestBody);
                        logger.d("Starting check out with server : %s", downloadAsset.downloadAssetUniqueId());
                        startOperationAndDispatchResult(connectorOperation, dispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<RecordingAssetCheckOut, RecordingAssetCheckOut>() {
                    @Override
                    public void then(SCRATCHOperationResult<RecordingAssetCheckOut> result, ResultDispatcher<RecordingAssetCheckOut> dispatcher) {
                        // Persists the server's record under this asset; the save operation's
                        // result, not the server's, is what the chain returns.
                        SCRATCHOperation<RecordingAssetCheckOut> saveToFileOperation = downloadAssetCheckOutStorage.saveRecordingAssetCheckOut(downloadAsset, result.getSuccessValue());
                        logger.d("Saving check out information on disk : %s", downloadAsset.downloadAssetUniqueId());
                        startOperationAndDispatchResult(saveToFileOperation, dispatcher);
                    }
                });
        return checkOutAndStoreResultSequentialOperation;
    }

}
