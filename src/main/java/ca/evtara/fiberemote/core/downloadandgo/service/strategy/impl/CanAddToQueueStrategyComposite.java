package ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.CanAddToQueueStrategy;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

import java.util.List;

public class CanAddToQueueStrategyComposite implements CanAddToQueueStrategy
{
    private final SCRATCHDispatchQueue dispatchQueue;
    private final List<CanAddToQueueStrategy> canAddToQueueStrategies;
    /**
     * Object serialized in place of this composite through writeReplace.
     */
    private final SerializableStandIn<CanAddToQueueStrategy> standIn;

    public CanAddToQueueStrategyComposite(SerializableStandIn<CanAddToQueueStrategy> standIn,
            List<CanAddToQueueStrategy> canAddToQueueStrategies, SCRATCHDispatchQueue dispatchQueue)
    {
        this.dispatchQueue = dispatchQueue;
        // The list must not be empty, because canAddToQueueOperation reads index 0
        // unconditionally.
        Validate.notEmpty(canAddToQueueStrategies);
        this.standIn = standIn;
        this.canAddToQueueStrategies = canAddToQueueStrategies;
    }

    @Override
    public SCRATCHOperation<DownloadAsset> canAddToQueueOperation(SCRATCHSubscriptionManager operationSubscriptionManager, DownloadAsset downloadAsset)
    {
        // The operation name, built from the runtime class's simple name, identifies this chain in
        // the logging operation.
        SCRATCHSequentialOperation<DownloadAsset> chainedOperation = new SCRATCHSequentialOperationWithLog<DownloadAsset>(
                getClass().getSimpleName() + ".canAddToQueueOperation",
                DownloadAsset.class);
        // The first strategy begins the chain and receives no prior result, hence the Void input
        // type.
        SCRATCHSequentialOperation.ChainedContinuation<?, DownloadAsset> currentChainedContinuation = chainedOperation
                .beginWith(firstChainedContinuationStrategy(canAddToQueueStrategies.get(0), operationSubscriptionManager, downloadAsset));

        // Example: with strategies [A, B, C], A begins, B is attached after A's success, and C
        // after B's success.
        for (int i = 1; i < canAddToQueueStrategies.size(); i++)
        {
            currentChainedContinuation = currentChainedContinuation.continueWithSuccess(
                    chainedContinuationStrategy(canAddToQueueStrategies.get(i), operationSubscriptionManager, downloadAsset));
        }

        return chainedOperation;
    }

    /**
     * Builds the first link, whose input is Void because nothing runs before it.
     */
    private SCRATCHContinuation<Void, DownloadAsset> firstChainedContinuationStrategy(CanAddToQueueStrategy canAddToQueueStrategy, SCRATCHSubscriptionManager operationSubscriptionManager, DownloadAsset downloadAsset)
    {
        return new CanAddToQueueStrategyContinuation<Void>(canAddToQueueStrategy, operationSubscriptionManager, downloadAsset, dispatchQueue);
    }

    /**
     * Builds a later link, whose input is the asset produced by the previous strategy; that input
     * is ignored.
     */
    private SCRATCHContinuation<DownloadAsset, DownloadAsset> chainedContinuationStrategy(CanAddToQueueStrategy canAddToQueueStrategy, SCRATCHSubscriptionManager operationSubscriptionManager, DownloadAsset downloadAsset)
    {
        return new CanAddToQueueStrategyContinuation<DownloadAsset>(canAddToQueueStrategy, operationSubscriptionManager, downloadAsset, dispatchQueue);
    }

    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Chain link that runs one strategy and forwards that strategy's result as the link's own
     * result.
     */
    private static class CanAddToQueueStrategyContinuation<T> extends SCRATCHContinuation<T, DownloadAsset>
    {
        private final CanAddToQueueStrategy canAddToQueueStrategy;
        private final SCRATCHSubscriptionManager operationSubscriptionManager;
        private final DownloadAsset downloadAsset;
        private final SCRATCHDispatchQueue dispatchQueue;

        CanAddToQueueStrategyContinuation(CanAddToQueueStrategy canAddToQueueStrategy, SCRATCHSubscriptionManager operationSubscriptionManager, DownloadAsset downloadAsset,
                SCRATCHDispatchQueue dispatchQueue)
        {
            this.canAddToQueueStrategy = canAddToQueueStrategy;
            this.operationSubscriptionManager = operationSubscriptionManager;
            this.downloadAsset = downloadAsset;
            this.dispatchQueue = dispatchQueue;
        }

        @Override
        public void then(SCRATCHOperationResult<T> result, ResultDispatcher<DownloadAsset> resultDispatcher)
        {
            // The incoming result is not read; the strategy is always asked about the same asset
            // with the same subscription manager.
            startOperationAndDispatchResult(canAddToQueueStrategy.canAddToQueueOperation(operationSubscriptionManager, downloadAsset), resultDispatcher);
        }

        @Override
        public void dispatchObservableOperationResult(SCRATCHObservable<SCRATCHOperationResult<DownloadAsset>> operationResultObservable,
                ResultDispatcher<DownloadAsset> resultDispatcher)
        {
            // make sure results are dispatched on the dispatchQueue
            super.dispatchObservableOperationResult(operationResultObservable.observeOn(dispatchQueue), resultDispatcher);
        }
    }

}
