/*
 * Checks a downloaded recording back in with the server in two chained steps. It first loads the
 * recording's check out record saved on disk, then sends that record's TV account id and npvr
 * download id, with the device id, to the connector's recording check-in call.
 * createCheckInOperation only builds the chain and returns it without starting it.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.operation;

import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadV3Connector;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

public class RecordingAssetCheckInOperation extends DownloadAssetCheckInOperation<RecordingAssetCheckOut, RecordingAsset> {

    /**
     * Takes its arguments in a different order from the parent constructor and passes them on
     * reordered as asset, storage, device id, connector.
     */
    public RecordingAssetCheckInOperation(RecordingAsset recordingAsset, SCRATCHObservable<String> deviceId, DownloadV3Connector downloadConnector,
                                          DownloadAssetCheckOutStorage downloadAssetCheckOutStorage) {
        super(recordingAsset, downloadAssetCheckOutStorage, deviceId, downloadConnector);
    }

    @Override
    protected SCRATCHOperation<SCRATCHNoContent> createCheckInOperation(final String deviceId) {
        // The logged sequence is named after the runtime class plus a fixed suffix, so a subclass
        // would log under its own name.
        SCRATCHSequentialOperation<SCRATCHNoContent> loadFromFileThenCheckInSequentialOperation = new SCRATCHSequentialOperationWithLog<>(getClass().getSimpleName() + ".loadCheckoutInformationThenCheckIn", SCRATCHNoContent.class);
        loadFromFileThenCheckInSequentialOperation
                .beginWith(new SCRATCHContinuation<Void, RecordingAssetCheckOut>() {
                    @Override
                    public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<RecordingAssetCheckOut> dispatcher) {
                        logger.d("Loading recording asset check out information from disk : %s", downloadAsset.downloadAssetUniqueId());
                        // The storage load's result is forwarded as this first step's result, and
                        // the server call below is chained on it with continueWithSuccess.
                        startOperationAndDispatchResult(downloadAssetCheckOutStorage.loadRecordingAssetCheckOut(downloadAsset), dispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<RecordingAssetCheckOut, SCRATCHNoContent>() {
                    @Override
                    public void then(SCRATCHOperationResult<RecordingAssetCheckOut> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                        logger.d("Did load recording asset check out information from disk : %s", downloadAsset.downloadAssetUniqueId());

                        // The account and download ids come from the loaded record; the server is
                        // not asked for them.
                        RecordingAssetCheckOut recordingAssetCheckOut = result.getSuccessValue();

                        logger.d("Starting check in operation with server : %s", downloadAsset.downloadAssetUniqueId());
                        // Check-in uses the account id stored at check out time, with the device
                        // id captured when the chain was built; the connector's result becomes the
                        // chain's result.
                        startOperationAndDispatchResult(downloadConnector.checkInRecordingAsset(recordingAssetCheckOut.tvAccountId(), deviceId, recordingAssetCheckOut.npvrDownloadId()), dispatcher);
                    }
                });
        return loadFromFileThenCheckInSequentialOperation;
    }

}
