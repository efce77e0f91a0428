/*
 * Runs an asynchronous operation in stages. start() adds the operation to the operation queue, and
 * run() either reports cancellation or calls the subclass's internalRun(). The subclass finishes
 * through the dispatch methods. Each run delivers at most one result, guarded by resultDispatched.
 * Errors first pass through the error handling strategy, which may translate them or trigger a
 * retry. A result that is delivered is wrapped in a DispatchResultTask on the dispatch queue. That
 * task sends it to didFinishEvent and then completes the event, substituting a cancelled result if
 * cancel() happened in the meantime.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableCleanable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategyImplDispatchAllErrors;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHRestartable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SCRATCHAbstractOperation<T> implements SCRATCHOperation<T>, SCRATCHQueueTask, SCRATCHRestartable, SCRATCHCancelableCleanable {
    protected final SCRATCHOperationQueue operationQueue;
    protected SCRATCHDispatchQueue dispatchQueue;

    protected SCRATCHBehaviorSubject<SCRATCHOperationResult<T>> didFinishEvent = SCRATCHObservables.<SCRATCHOperationResult<T>>behaviorSubject();
    protected AtomicBoolean isCancelledField = new AtomicBoolean(false);
    protected AtomicBoolean resultDispatched = new AtomicBoolean(false);

    protected SCRATCHErrorHandlingStrategy errorHandlingStrategy;
    protected SCRATCHErrorHandlingStrategy.Outcome pendingInRetryOutcome;

    protected SCRATCHQueueTaskPriority priority = SCRATCHQueueTaskPriority.NORMAL;

    private static final SCRATCHOperationError OPERATION_CANCELLED_ERROR = new SCRATCHError(0, "The operation has been cancelled.");

    public SCRATCHAbstractOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue) {
        Validate.notNull(operationQueue);
        Validate.notNull(dispatchQueue);

        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;

        // Uses a shared strategy instance by default. The field is protected, so subclasses can
        // replace it before errors are dispatched.
        this.errorHandlingStrategy = SCRATCHErrorHandlingStrategyImplDispatchAllErrors.getSharedInstance();
    }

    public void start() {
        this.operationQueue.add(this);
    }

    public void restart() {
        // The flag must be cleared before re-queueing. Otherwise the getAndSet guard in
        // dispatchResult would swallow the next run's result.
        resultDispatched.set(false);
        start();
    }

    public void cancel() {
        // Sets the flag checked in run() and again in DispatchResultTask. It also cancels a retry
        // that is waiting, so that retry does not start the operation again.
        isCancelledField.set(true);
        SCRATCHCancelableUtil.safeCancel(pendingInRetryOutcome);
    }

    public void run() {
        if (isCancelledField.get()) {
            dispatchCancelledOperationResult();
        } else {
            internalRun();
        }
    }

    protected abstract void internalRun();

    protected void dispatchOperationResultWithError(SCRATCHOperationError error) {
        dispatchOperationResultWithErrors(Collections.singletonList(error));
    }

    protected void dispatchOperationResultWithErrors(List<SCRATCHOperationError> errors) {
        dispatchResult(createOperationResultWithErrors(errors));
    }

    protected SCRATCHOperationResult<T> createOperationResultWithErrors(List<SCRATCHOperationError> errors) {
        SCRATCHOperationResult<T> result = createEmptyOperationResult();
        result.initializeWithErrors(errors);
        return result;
    }

    protected SCRATCHOperationResult<T> createCancelledOperationResult() {
        SCRATCHOperationResult<T> result = createEmptyOperationResult();
        result.initializeAsCancelled();
        return result;
    }

    protected abstract SCRATCHOperationResult<T> createEmptyOperationResult();

    protected void dispatchCancelledOperationResult() {
        dispatchResult(createCancelledOperationResult());
    }

    protected void dispatchResult(final SCRATCHOperationResult<T> result) {
        // getAndSet lets only the first dispatch since the last start or restart proceed, even
        // across threads. Later calls are ignored.
        if (!resultDispatched.getAndSet(true)) {
            // Cancels any retry left over from an earlier failed attempt before this result is
            // handled.
            if (pendingInRetryOutcome != null) {
                pendingInRetryOutcome.cancel();
            }
            pendingInRetryOutcome = null;

            if (result.hasErrors()) {
                SCRATCHErrorHandlingStrategy.Outcome outcome = errorHandlingStrategy.generateOutcome(this, result.getErrors());
                // The result's errors are replaced by the strategy's translated errors, so what
                // retries or reaches listeners is the translated list.
                result.initializeWithErrors(outcome.getTranslatedErrors());

                if (outcome.shouldRetryExecution()) {
                    // Keeps the outcome so that cancel() or a later dispatch can cancel it.
                    // resultDispatched stays true until restart() clears it.
                    pendingInRetryOutcome = outcome;
                    outcome.retry();
                } else {
                    dispatchQueue.add(new DispatchResultTask(result));
                }
            } else {
                dispatchQueue.add(new DispatchResultTask(result));
            }
        }
    }

    protected void dispatchSuccess(T result) {
        dispatchResult(new SCRATCHOperationResultResponse<>(result));
    }

    protected boolean isCancelled() {
        return isCancelledField.get();
    }

    /**
     * An operation can be cleaned once it is cancelled or has dispatched a result, even if the
     * dispatch task has not run yet.
     */
    public boolean isReadyToClean() {
        return isCancelledField.get() || resultDispatched.get();
    }

    private class DispatchResultTask implements SCRATCHQueueTask, SCRATCHDebugId {
        final SCRATCHOperationResult<T> operationResult;

        public DispatchResultTask(SCRATCHOperationResult<T> operationResult) {
            this.operationResult = operationResult;
        }

        @Override
        public void run() {
            // Cancellation is checked again at delivery time. If cancel() ran after dispatchResult
            // queued this task, listeners receive a cancelled result instead of the original one.
            SCRATCHOperationResult<T> operationResult = isCancelledField.get() ? createCancelledOperationResult() : this.operationResult;
            callDidFinishCallback(operationResult);
        }

        @Override
        public SCRATCHQueueTaskPriority getPriority() {
            return priority;
        }

        @Override
        public String toString() {
            return "DispatchResultTask@" + SCRATCHAbstractOperation.this;
        }

        @Override
        public String getDebugId() {
            return "DispatchResultTask@" + SCRATCHDebug.getDebugId(SCRATCHAbstractOperation.this) + "(" + didFinishEvent.getDebugId() + ")";
        }
    }

    /**
     * Sends the result first and then completes the event, so subscribers see the result before
     * completion.
     */
    private void callDidFinishCallback(SCRATCHOperationResult<T> result) {
        didFinishEvent.notifyEvent(result);
        didFinishEvent.dispatchOnCompleted();
    }

    public <R> R convert(SCRATCHFunction<? super SCRATCHOperation<T>, ? extends R> function) {
        return function.apply(this);
    }

    public SCRATCHObservable<SCRATCHOperationResult<T>> didFinishEvent() {
        return didFinishEvent;
    }

    /**
     * The same priority is reported by the operation and by its DispatchResultTask.
     */
    public SCRATCHQueueTaskPriority getPriority() {
        return priority;
    }
}
