/*
 * Delays network operations until an observable flag allows them, and exposes an operation as a
 * cold stream of state data. startOperation waits for the first true value of the flag, logs at
 * debug level each false value seen while waiting, then starts the operation. The wait is tied to
 * the given subscription manager, so disposing it before the flag turns true means the operation
 * never starts. stateDataObservableFromOperation wraps an operation so that connecting emits
 * pending, listens for the finish event, then starts it through startOperation.
 */
package ca.evtara.fiberemote.ticore.network;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStartable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

public class NetworkOperationHelper
{
    private final SCRATCHObservable<Boolean> allowNetworkOperation;
    private final Logger logger;

    public NetworkOperationHelper(SCRATCHObservable<Boolean> allowNetworkOperation, Logger logger)
    {
        this.allowNetworkOperation = allowNetworkOperation;
        this.logger = logger;
    }

    public void startOperation(final SCRATCHStartable scratchAsyncOperation, SCRATCHSubscriptionManager subscriptionManager)
    {
        // first() after the isTrue filter means the operation is started once, even if the flag
        // later goes false and true again. The logger may be null, hence the checks.
        allowNetworkOperation
                .doOnEvent(allowNetworkOperation -> {
                    if (!allowNetworkOperation)
                    {
                        if (logger != null)
                        {
                            logger.d("wait for allowNetworkOperation");
                        }
                    }
                })
                .filter(SCRATCHFilters.<Boolean>isTrue())
                .first()
                .subscribe(subscriptionManager, allowNetworkOperation -> {
                    if (logger != null)
                    {
                        logger.d("start()");
                    }
                    scratchAsyncOperation.start();
                });
    }

    public <T> SCRATCHObservable<SCRATCHStateData<T>> stateDataObservableFromOperation(SCRATCHOperation<T> operation)
    {
        return new StateDataObservableFromOperation<>(operation, this);
    }

    private static class StateDataObservableFromOperation<T> extends SCRATCHColdObservable<SCRATCHStateData<T>>
    {
        private final SCRATCHOperation<T> operation;
        private final NetworkOperationHelper networkOperationHelper;

        public StateDataObservableFromOperation(SCRATCHOperation<T> operation, NetworkOperationHelper networkOperationHelper)
        {
            this.operation = operation;
            this.networkOperationHelper = networkOperationHelper;
        }

        @Override
        protected void connect(SCRATCHSubscriptionManager subscriptionManager)
        {
            // Pending is emitted before subscribing and starting, so subscribers see it before any
            // result.
            notifyEvent(SCRATCHStateData.<T>createPending());

            // The manager holds the operation alongside the finish listener and the wait on the
            // flag.
            subscriptionManager.add(operation);
            // The finish listener is subscribed before the start call, so a result delivered
            // during start is not missed.
            operation.didFinishEvent().subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHOperationResult<T>>()
            {
                @Override
                public void accept(SCRATCHOperationResult<T> operationResult)
                {
                    // Success is checked first, then errors, then cancellation; a result matching
                    // none of these emits no event.
                    if (operationResult.isSuccess())
                    {
                        notifyEvent(SCRATCHStateData.createSuccess(operationResult.getSuccessValue()));
                    }
                    else if (operationResult.hasErrors())
                    {
                        notifyEvent(SCRATCHStateData.<T>createWithErrors(operationResult.getErrors(), null));
                    }
                    else if (operationResult.isCancelled())
                    {
                        // Cancellation is reported as an error list holding the shared cancelled
                        // error, so consumers handle it like any other failure.
                        notifyEvent(SCRATCHStateData.<T>createWithErrors(TiCollectionsUtils.<SCRATCHOperationError>listOf(SCRATCHCancelledError.sharedInstance()), null));
                    }
                }
            });

            networkOperationHelper.startOperation(operation, subscriptionManager);
        }
    }
}
