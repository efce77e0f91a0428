/*
 * Checks a downloaded VOD asset back in with the server in two chained steps. It first loads the
 * asset's check out record saved on disk, then sends that record's TV account id and download id,
 * with the device id, to the connector's VOD check-in call. createCheckInOperation only builds the
 * chain and returns it without starting it.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.operation;

import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadV3Connector;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

public class VodAssetCheckInOperation extends DownloadAssetCheckInOperation<VodAssetCheckOut, VodAsset> {

    public VodAssetCheckInOperation(VodAsset vodAsset, DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                    SCRATCHObservable<String> deviceId, DownloadV3Connector downloadConnector) {
        // Arguments are already in the parent constructor's order and are passed on unchanged.
        super(vodAsset, downloadAssetCheckOutStorage, deviceId, downloadConnector);
    }

    @Override
    protected SCRATCHOperation<SCRATCHNoContent> createCheckInOperation(final String deviceId) {
        // The logged sequence is named after the runtime class plus a fixed suffix, so a subclass
        // would log under its own name.
        SCRATCHSequentialOperation<SCRATCHNoContent> loadFromFileThenCheckInSequentialOperation = new SCRATCHSequentialOperationWithLog<>(getClass().getSimpleName() + ".loadCheckoutInformationThenCheckIn", SCRATCHNoContent.class);
        loadFromFileThenCheckInSequentialOperation
                .beginWith(new SCRATCHContinuation<Void, VodAssetCheckOut>() {
                    @Override
                    public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<VodAssetCheckOut> dispatcher) {
                        logger.d("Loading vod asset check out information from disk : %s", downloadAsset.downloadAssetUniqueId());
                        // The VOD load is used here, not the recording one; its result is
                        // forwarded as this first step's result.
                        startOperationAndDispatchResult(downloadAssetCheckOutStorage.loadVodAssetCheckOut(downloadAsset), dispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<VodAssetCheckOut, SCRATCHNoContent>() {
                    @Override
                    public void then(SCRATCHOperationResult<VodAssetCheckOut> result, ResultDispatcher<SCRATCHNoContent> dispatcher) {
                        logger.d("Did load vod asset check out information from disk : %s", downloadAsset.downloadAssetUniqueId());

                        // The account and download ids come from the loaded record; the server is
                        // not asked for them.
                        VodAssetCheckOut vodAssetCheckOut = result.getSuccessValue();

                        logger.d("Starting check in operation with server : %s", downloadAsset.downloadAssetUniqueId());
                        // Check-in uses the account id stored at check out time, with the device
                        // id captured when the chain was built; the connector's result becomes the
                        // chain's result.
                        startOperationAndDispatchResult(downloadConnector.checkInVodAsset(vodAssetCheckOut.tvAccountId(), deviceId, vodAssetCheckOut.downloadId()), dispatcher);
                    }
                });
        return loadFromFileThenCheckInSequentialOperation;
    }

}
