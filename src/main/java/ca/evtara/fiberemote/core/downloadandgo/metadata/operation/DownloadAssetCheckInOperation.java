/*
 * Checks a downloaded asset back in with the server. On success it marks the asset checked in and
 * deletes the asset's stored checkout record. start() chains four steps in one logged sequential
 * operation: read the device id, run the subclass's check-in call with that id, on success set the
 * CHECKED_IN status and remove the stored checkout, then settle the outcome from a flag captured
 * on the sequence. Because of that flag, a failure to remove the stored checkout cannot turn a
 * server success into a failure. The sequence's final result is forwarded as this operation's
 * result.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.operation;

import ca.evtara.fiberemote.core.FonseErrors;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadV3Connector;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;
import ca.evtara.fiberemote.ticore.util.SCRATCHOperationFromObservable;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

/**
 * Abstract base for check-in: subclasses only supply the server call through
 * createCheckInOperation, while the order of steps, the status change and the storage cleanup stay
 * here.
 */
public abstract class DownloadAssetCheckInOperation<T extends DownloadAssetCheckOut, U extends DownloadAsset> extends SCRATCHShallowOperation<SCRATCHNoContent>
{
    protected final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAssetCheckInOperation.class);
    protected final U downloadAsset;
    protected final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
    /**
     * Read only inside start(); the value it yields is passed to createCheckInOperation as the
     * device id.
     */
    protected final SCRATCHObservable<String> deviceId;
    protected final DownloadV3Connector downloadConnector;

    DownloadAssetCheckInOperation(U downloadAsset,
                                  DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                  SCRATCHObservable<String> deviceId,
                                  DownloadV3Connector downloadConnector)
    {
        this.downloadAsset = downloadAsset;
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        this.deviceId = deviceId;
        this.downloadConnector = downloadConnector;
    }

    @Override
    public void start()
    {
        super.start();
        // The sequence is named after the runtime subclass plus .checkIn, so each subclass logs
        // under its own label.
        final SCRATCHSequentialOperation<SCRATCHNoContent> operation = new SCRATCHSequentialOperationWithLog<SCRATCHNoContent>(this.getClass().getSimpleName() + ".checkIn", SCRATCHNoContent.class);
        operation
                .beginWith(new SCRATCHContinuation<Void, String>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<String> resultDispatcher)
                    {
                        logger.d("Loading device id");
                        // Wraps the observable in an operation so the sequence can wait for a
                        // device id; the wrapped operation's outcome becomes this step's result.
                        startOperationAndDispatchResult(new SCRATCHOperationFromObservable<>(deviceId), resultDispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<String, SCRATCHNoContent>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<String> result, ResultDispatcher<SCRATCHNoContent> resultDispatcher)
                    {
                        final String value = result.getSuccessValue();
                        logger.d("Did receive device id : %s", value);
                        // Runs only when the device id was received; the id is handed unchanged to
                        // the subclass, and the check-in outcome feeds the next step.
                        startOperationAndDispatchResult(createCheckInOperation(value),
                                                        resultDispatcher);
                    }
                })
                .continueWith(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> resultDispatcher)
                    {
                        // Recorded first so the last step can tell a check-in success apart from
                        // the result of the storage removal that replaces it on the success path.
                        operation.captureValue("checkIn", result.isSuccess());
                        if (result.isSuccess())
                        {
                            logger.d("Did check in with server with success : %s", downloadAsset.downloadAssetUniqueId());
                            // The status is set before the storage removal starts, so the asset
                            // reads CHECKED_IN even if that removal later fails.
                            downloadAsset.setStatus(DownloadAsset.DownloadStatus.CHECKED_IN);
                            startOperationAndDispatchResult(downloadAssetCheckOutStorage.removeDownloadAssetCheckOut(downloadAsset),
                                                            resultDispatcher);
                            // Returning here keeps the failure path below from dispatching a
                            // second result for this step.
                            return;
                        }

                        if (result.hasErrors())
                        {
                            logger.d("Check in failed : %s", FonseErrors.extractError(result.getErrors()).getMessage());
                        }
                        // On failure the result is passed on unchanged so its errors reach the
                        // last step.
                        resultDispatcher.dispatchResult(result);
                    }
                })
                .continueWith(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> resultDispatcher)
                    {
                        // The incoming result is the storage removal's on the success path, or the
                        // check-in failure otherwise; the captured flag decides which outcome is
                        // reported.
                        Boolean checkInValue = (Boolean)operation.getCapturedValue("checkIn");
                        if (checkInValue)
                        {
                            // A successful check-in reports success even when the stored checkout
                            // could not be removed.
                            resultDispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
                        } else
                        {
                            resultDispatcher.dispatchResult(result);
                        }
                    }
                });

        // Registering the sequence with this operation's subscription manager ties its lifetime to
        // this operation.
        subscriptionManager.add(operation);
        // Subscribing before start() ensures that a finish event raised while the sequence is
        // starting is still received.
        operation
          .didFinishEvent()
          .subscribe(subscriptionManager, this, new CheckInConsumer());
        operation.start();
    }

    /**
     * Static, so it keeps no implicit reference to the enclosing operation; the subscription
     * passes the parent in on each call, and the sequence's result is forwarded as that parent's
     * result.
     */
    private static class CheckInConsumer<T extends DownloadAssetCheckOut, U extends DownloadAsset> implements SCRATCHConsumer2<SCRATCHOperationResult<SCRATCHNoContent>, DownloadAssetCheckInOperation<T, U>>
    {
        @Override
        public void accept(SCRATCHOperationResult<SCRATCHNoContent> result, DownloadAssetCheckInOperation<T, U> strongParent)
        {
            strongParent.dispatchResult(result);
        }
    }

    /**
     * Builds the server check-in for this asset. value is the device id received in the first
     * step, and a success here is what triggers the status change and the storage cleanup.
     */
    protected abstract SCRATCHOperation<SCRATCHNoContent> createCheckInOperation(String value);
}
