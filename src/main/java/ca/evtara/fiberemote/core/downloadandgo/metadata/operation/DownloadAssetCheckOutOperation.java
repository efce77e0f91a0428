/*
 * Produces the checkout for a download asset, reusing a stored one and contacting the server only
 * when none can be loaded. start() runs the subclass's load operation, and a successful load is
 * dispatched at once. Any load failure leads to waiting for the first pair of a master TV account
 * id and a device id. A non-empty account id starts the subclass's check-out-and-store operation,
 * whose result becomes this operation's result. An empty id, an observable error or the
 * five-second timeout ends the operation with MASTER_TV_ACCOUNT_ERROR. The nested callbacks are
 * static and receive this operation's subscription manager, so every inner operation and
 * subscription is registered with it.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.operation;

import ca.evtara.fiberemote.core.FonseErrors;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadV3Connector;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.movetoscratch.consumer.SCRATCHConsumerWithWeakParent;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

/**
 * Handle loading of {@link DownloadAssetCheckOut} either from disk or from server
 * Download only perform operation when the file is not already checkout
 */
public abstract class DownloadAssetCheckOutOperation<T extends DownloadAsset, U extends DownloadAssetCheckOut> extends SCRATCHShallowOperation<U>
{

    /**
     * One error, code 1, reported for each way of not getting a usable master TV account id: an
     * empty value or any error from the combined observable.
     */
    static final SCRATCHError MASTER_TV_ACCOUNT_ERROR = new SCRATCHError(1, "An error occurs when fetching masterTvAccountId");
    /**
     * Upper bound on waiting for the account id and device id together; the error consumer in
     * LoadDownloadAssetCheckOutCallback handles what the combined observable reports when no pair
     * arrives in time.
     */
    static final SCRATCHDuration TV_ACCOUNT_ID_SUCCESS_VALUE_TIMEOUT_DURATION = SCRATCHDuration.ofSeconds(5);
    protected final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAssetCheckOutOperation.class);
    protected final DownloadV3Connector downloadConnector;
    protected final SCRATCHObservable<String> deviceId;
    protected final T downloadAsset;
    protected final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
    /**
     * Used only after a failed load, and only through the stateDataSuccessValue transformer, never
     * as raw state data.
     */
    protected final SCRATCHObservable<SCRATCHStateData<String>> masterTvAccountId;

    public DownloadAssetCheckOutOperation(T downloadAsset,
                                          SCRATCHObservable<String> deviceId,
                                          DownloadV3Connector downloadConnector,
                                          DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                          SCRATCHObservable<SCRATCHStateData<String>> masterTvAccountId)
    {
        this.downloadConnector = downloadConnector;
        this.deviceId = deviceId;
        this.downloadAsset = downloadAsset;
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        this.masterTvAccountId = masterTvAccountId;
    }

    @Override
    public void start()
    {
        super.start();
        logger.d("Starting check out operation : %s", downloadAsset.downloadAssetUniqueId());

        SCRATCHOperation<U> operation = createLoadDownloadAssetCheckOutOperation();
        // The load runs under this operation's subscription manager, which is also handed to the
        // callback so that later subscriptions share the same lifetime.
        subscriptionManager.add(operation);

        SCRATCHObservable<SCRATCHOperationResult<U>> operationObservable = operation.didFinishEvent();
        operationObservable.subscribe(subscriptionManager, this, new LoadDownloadAssetCheckOutCallback<>(subscriptionManager));
        // Started only after the finish subscription is in place, so a result produced during
        // start() is not lost.
        operation.start();
    }

    /**
     * Called only with an account id that passed isNotEmpty; deviceId is the value paired with it.
     * The result, success or failure, becomes this operation's result.
     */
    protected abstract SCRATCHOperation<U> createCheckOutAndStoreResultOperation(String masterTvAccountId, String deviceId);

    /**
     * A success means a stored checkout exists and is returned as is; any failure, not only a
     * missing file, sends the flow to the server checkout.
     */
    protected abstract SCRATCHOperation<U> createLoadDownloadAssetCheckOutOperation();

    private static class LoadDownloadAssetCheckOutCallback<T extends DownloadAsset, U extends DownloadAssetCheckOut> implements SCRATCHConsumer2<SCRATCHOperationResult<U>, DownloadAssetCheckOutOperation<T, U>>
    {

        private final SCRATCHSubscriptionManager subscriptionManager;

        private LoadDownloadAssetCheckOutCallback(SCRATCHSubscriptionManager subscriptionManager)
        {
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public void accept(SCRATCHOperationResult<U> result, DownloadAssetCheckOutOperation<T, U> strongParent)
        {
            if (result.isSuccess())
            {
                strongParent.logger.d("Check out file already on disk, do not check out again : %s", strongParent.downloadAsset.downloadAssetUniqueId());
                // already checked out
                // Do not check out again
                strongParent.dispatchResult(result);
            } else
            {
                // not checked out yet
                strongParent.logger.d("Check out file not found on disk, will checkout with server");

                // Pairs the account id with the device id. The timeout bounds the wait, and
                // first() keeps only the first pair, so at most one server checkout starts from
                // this subscription.
                new SCRATCHObservableCombinePair<>(strongParent.masterTvAccountId.compose(Transformers.<String>stateDataSuccessValue()), strongParent.deviceId)
                        .timeout(TV_ACCOUNT_ID_SUCCESS_VALUE_TIMEOUT_DURATION, this.getClass().getName())
                        .first()
                        .subscribe(subscriptionManager, strongParent, new MasterTvAccountAndDeviceIdCombinedConsumer<>(this.subscriptionManager), new SCRATCHConsumerWithWeakParent<SCRATCHOperationError, DownloadAssetCheckOutOperation<T, U>>(strongParent)
                        {
                            @Override
                            protected void accept(SCRATCHOperationError error, DownloadAssetCheckOutOperation<T, U> strongParent)
                            {
                                // Any error from the combined observable, including the timeout,
                                // is reported with the generic account error instead of the
                                // original error.
                                strongParent.logger.d("An error occurs with masterTvAccountId : %s", error);
                                strongParent.dispatchError(MASTER_TV_ACCOUNT_ERROR);
                            }
                        });
            }
        }
    }

    private static class MasterTvAccountAndDeviceIdCombinedConsumer<T extends DownloadAsset, U extends DownloadAssetCheckOut> implements SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<String, String>, DownloadAssetCheckOutOperation<T, U>>
    {
        private final SCRATCHSubscriptionManager subscriptionManager;

        private MasterTvAccountAndDeviceIdCombinedConsumer(SCRATCHSubscriptionManager subscriptionManager)
        {
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<String, String> masterTvAccountIdAndDeviceId, DownloadAssetCheckOutOperation<T, U> strongParent)
        {
            final String masterTvAccountId = masterTvAccountIdAndDeviceId.first();
            // An account id that fails isNotEmpty ends the operation with the same error as the
            // timeout path, and no server call is made.
            if (SCRATCHStringUtils.isNotEmpty(masterTvAccountId))
            {
                final SCRATCHOperation<U> checkOutAndStoreResultOperation = strongParent.createCheckOutAndStoreResultOperation(masterTvAccountId, masterTvAccountIdAndDeviceId.second());
                // Registered before it starts, like the other inner operations, so it shares this
                // operation's lifetime.
                subscriptionManager.add(checkOutAndStoreResultOperation);
                checkOutAndStoreResultOperation
                        .didFinishEvent()
                        .subscribe(subscriptionManager, strongParent, new CheckoutConsumer());
                checkOutAndStoreResultOperation.start();
            } else
            {
                strongParent.logger.d("An error occurs with masterTvAccountId : %s", masterTvAccountId);
                strongParent.dispatchError(MASTER_TV_ACCOUNT_ERROR);
            }
        }
    }

    private static class CheckoutConsumer<T extends DownloadAsset, U extends DownloadAssetCheckOut> implements SCRATCHConsumer2<SCRATCHOperationResult<U>, DownloadAssetCheckOutOperation<T, U>>
    {
        @Override
        public void accept(SCRATCHOperationResult<U> result, DownloadAssetCheckOutOperation<T, U> strongParent)
        {
            // Only logs here; success and failure are both forwarded unchanged below, and a
            // failure that carries no errors is forwarded without a log line.
            if (result.isSuccess())
            {
                strongParent.logger.d("Check out success : %s", strongParent.downloadAsset.downloadAssetUniqueId());
            } else if (result.hasErrors())
            {
                strongParent.logger.d("Check out failure : %s error: %s", strongParent.downloadAsset.downloadAssetUniqueId(), FonseErrors.extractError(result.getErrors()));
            }
            strongParent.dispatchResult(result);
        }
    }
}
