/*
 * Renews the check out token of a downloaded recording and stores the renewed record. Starting
 * waits for the first device id from the observable, then builds and starts a three-step chain.
 * The chain loads the stored check out record, asks the connector to refresh the token with that
 * record's TV account id and npvr download id, and saves the returned record. When the chain
 * finishes, its result is dispatched as this operation's result. Both callbacks extend a
 * weak-parent callback base and register with this operation's subscription manager.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.operation;

import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadV3Connector;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class RecordingAssetRefreshCheckOutTokenOperation extends SCRATCHShallowOperation<RecordingAssetCheckOut> {

    /**
     * Collaborators given at construction; the device id stays an observable until start reads its
     * first value.
     */
    private final RecordingAsset recordingAsset;
    private final SCRATCHObservable<String> deviceId;
    private final DownloadV3Connector downloadConnector;
    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;

    public RecordingAssetRefreshCheckOutTokenOperation(RecordingAsset recordingAsset, SCRATCHObservable<String> deviceId, DownloadV3Connector downloadConnector, DownloadAssetCheckOutStorage downloadAssetCheckOutStorage) {
        this.recordingAsset = recordingAsset;
        this.deviceId = deviceId;
        this.downloadConnector = downloadConnector;
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
    }

    @Override
    public void start() {
        super.start();
        // Only the first device id is taken, so a later change of device id does not start another
        // refresh.
        deviceId.first().subscribe(new DeviceIdCallback(subscriptionManager, this));
    }

    /**
     * Called from the device id callback with that first device id, which the server refresh step
     * uses.
     */
    private void refreshToken(final String deviceId) {
        SCRATCHSequentialOperation<RecordingAssetCheckOut> refreshTokenSequentialOperation = new SCRATCHSequentialOperationWithLog<>(getClass().getSimpleName() + ".refreshToken", RecordingAssetCheckOut.class);
        refreshTokenSequentialOperation
                .beginWith(new SCRATCHContinuation<Void, RecordingAssetCheckOut>() {
                    @Override
                    public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<RecordingAssetCheckOut> dispatcher) {
                        // load from local storage
                        SCRATCHOperation<RecordingAssetCheckOut> loadCheckOutOperation = downloadAssetCheckOutStorage.loadRecordingAssetCheckOut(recordingAsset);
                        startOperationAndDispatchResult(loadCheckOutOperation, dispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<RecordingAssetCheckOut, RecordingAssetCheckOut>() {
                    @Override
                    public void then(SCRATCHOperationResult<RecordingAssetCheckOut> result, ResultDispatcher<RecordingAssetCheckOut> dispatcher) {
                        // refresh token on server
                        SCRATCHOperation<RecordingAssetCheckOut> getRefreshTokenRecordingAssetOperation = downloadConnector.refreshRecordingAssetCheckOutToken(
                                result.getSuccessValue().tvAccountId(),
                                deviceId,
                                result.getSuccessValue().npvrDownloadId());
                        startOperationAndDispatchResult(getRefreshTokenRecordingAssetOperation, dispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<RecordingAssetCheckOut, RecordingAssetCheckOut>() {
                    @Override
                    public void then(SCRATCHOperationResult<RecordingAssetCheckOut> result, ResultDispatcher<RecordingAssetCheckOut> dispatcher) {
                        // store new check out token on disk
                        SCRATCHOperation<RecordingAssetCheckOut> saveToFileOperation = downloadAssetCheckOutStorage.saveRecordingAssetCheckOut(recordingAsset, result.getSuccessValue());
                        startOperationAndDispatchResult(saveToFileOperation, dispatcher);
                    }
                });
        // Adding the chain to the subscription manager ties it to this operation's subscriptions,
        // the same manager both callbacks register with.
        subscriptionManager.add(refreshTokenSequentialOperation);
        // The finish callback is subscribed before start, so it is in place even if the chain
        // finishes while starting.
        refreshTokenSequentialOperation.didFinishEvent().subscribe(new RefreshTokenCallback(subscriptionManager, this));
        refreshTokenSequentialOperation.start();
    }

    /**
     * Bridges the chain's finish event back to this operation through the weak-parent callback
     * base.
     */
    private static class RefreshTokenCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<RecordingAssetCheckOut>, RecordingAssetRefreshCheckOutTokenOperation> {

        private RefreshTokenCallback(SCRATCHSubscriptionManager subscriptionManager, RecordingAssetRefreshCheckOutTokenOperation parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHOperationResult<RecordingAssetCheckOut> data, RecordingAssetRefreshCheckOutTokenOperation parent) {
            // The whole result is passed on, so whatever the chain finished with is what this
            // operation reports.
            parent.dispatchResult(data);
        }
    }

    /**
     * Turns the first device id from the observable into the start of the refresh chain.
     */
    private static class DeviceIdCallback extends SCRATCHObservableCallbackWithWeakParent<String, RecordingAssetRefreshCheckOutTokenOperation> {
        private DeviceIdCallback(SCRATCHSubscriptionManager subscriptionManager, RecordingAssetRefreshCheckOutTokenOperation parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(String data, RecordingAssetRefreshCheckOutTokenOperation parent) {
            parent.refreshToken(data);
        }
    }

}
