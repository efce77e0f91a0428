package ca.evtara.fiberemote.core.operation;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategyImplDispatchAllErrors;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHRestartable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs an asynchronous operation on an operation queue and dispatches its result on a dispatch queue.
 * Supports cancellation and retrying according to an error handling strategy.
 */
public abstract class AbstractOperation<T extends OperationResult> implements Operation<T>, SCRATCHQueueTask, SCRATCHRestartable {

    protected final SCRATCHOperationQueue operationQueue;
    protected SCRATCHDispatchQueue dispatchQueue;
    protected SCRATCHErrorHandlingStrategy errorHandlingStrategy;

    /**
     * Atomic so run() and the dispatch task can read the flag without taking the monitor that
     * cancel() holds.
     */
    protected final AtomicBoolean isCancelledField = new AtomicBoolean();
    protected OperationCallback<T> operationCallback;

    protected boolean resultDispatched;
    protected SCRATCHErrorHandlingStrategy.Outcome pendingInRetryOutcome;
    private final SCRATCHEvent<T> didFinishEvent = SCRATCHObservables.<T>event();

    protected SCRATCHQueueTaskPriority priority = SCRATCHQueueTaskPriority.NORMAL;

    /**
     * Constructor. This operation operates on the specified operations queue and dispatch queue.
     *
     * @param operationQueue The queue where the operation will be run.
     * @param dispatchQueue The queue where the callback #didFinish will be called. Must not be null.
     */
    public AbstractOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue) {
        Validate.notNull(operationQueue);
        Validate.notNull(dispatchQueue);

        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.errorHandlingStrategy = SCRATCHErrorHandlingStrategyImplDispatchAllErrors.getSharedInstance();
        this.resultDispatched = false;
    }

    @Override
    public void start() {
        operationQueue.add(this);
    }

    @Override
    public void restart() {
        this.start();
    }

    /**
     * Holds the monitor so setting the flag and cancelling a pending retry stay consistent with
     * dispatchResult, which sets and clears pendingInRetryOutcome under the same lock. Cancelling
     * queues nothing itself; the cancelled result comes from run() or from the dispatch task.
     */
    @Override
    public void cancel() {
        synchronized (this) {
            isCancelledField.set(true);
            if (pendingInRetryOutcome != null) {
                pendingInRetryOutcome.cancel();
            }
        }
    }

    /**
     * After this the stored callback is no longer invoked for any later result.
     */
    public void removeCallback() {
        operationCallback = null;
        didFinishEvent.cleanup();
    }

    @Override
    public void run() {
        // If cancel() came first, internalRun is skipped and a cancelled result is dispatched
        // instead. This also applies when a retry restarts an operation that has since been
        // cancelled.
        if (!isCancelledField.get()) { // ensure internalRun will not happen if cancel() was already called
            internalRun();
        } else {
            // if in pendingInRetry state
            dispatchResult(createCancelledOperationResult());
        }
    }

    protected boolean isCancelled() {
        return isCancelledField.get();
    }

    /**
     * Set the callback to be called when the operation is finished
     */
    public void setCallback(OperationCallback<T> operationCallback) {
        Validate.notNull(operationCallback);
        this.operationCallback = operationCallback;
    }

    /**
     * Dispatch a result having only one error
     */
    protected void dispatchOperationResultWithError(ca.evtara.fiberemote.core.Error error) {
        dispatchOperationResultWithErrors(TiCollectionsUtils.listOf(error));
    }

    /**
     * Dispatch a result having only the listed errors
     */
    protected void dispatchOperationResultWithErrors(List<ca.evtara.fiberemote.core.Error> errors) {
        dispatchResult(createOperationResultWithErrors(errors));
    }

    /**
     * Create a operation result having only the listed errors
     */
    protected T createOperationResultWithErrors(List<ca.evtara.fiberemote.core.Error> errors) {
        T result = createEmptyOperationResult();
        result.initializeWithErrors(errors);
        return result;
    }

    protected T createCancelledOperationResult() {
        T result = createEmptyOperationResult();
        result.initializeAsCancelled();
        return result;
    }

    protected void dispatchCancelledOperationResult() {
        dispatchResult(createCancelledOperationResult());
    }

    /**
     * Dispatch the callback #didFinish on the specified dispatch queue,
     * unless the error handling strategy decides to retry the execution.
     */
    protected void dispatchResult(final T operationResult) {
        SCRATCHQueueTask dispatchResultQueueTask = null;

        synchronized (this) {
            // Cleared first: a new result ends any earlier retry, so cancel() no longer acts on
            // that outcome.
            pendingInRetryOutcome = null;
            resultDispatched = true;

            if (operationResult.hasErrors()) {
                SCRATCHErrorHandlingStrategy.Outcome outcome = errorHandlingStrategy.generateOutcome(this, ca.evtara.fiberemote.core.Error.toScratchOperationErrors(operationResult.getErrors()));
                // Errors are replaced by the strategy's translated errors whether or not it
                // retries, so the callback always sees the translated form.
                operationResult.initializeWithScratchErrors(outcome.getTranslatedErrors());

                // if retry
                if (outcome.shouldRetryExecution()) {
                    // Kept so cancel() can cancel the retry while it is pending. No task is
                    // queued, so the callback is not called for this result.
                    pendingInRetryOutcome = outcome;
                    outcome.retry();
                }
                else {
                    dispatchResultQueueTask = getDispatchResultQueueTask(operationResult);
                }
            }
            else {
                dispatchResultQueueTask = getDispatchResultQueueTask(operationResult);
            }
        }

        if (dispatchResultQueueTask != null) {
            dispatchQueue.add(getDispatchResultQueueTask(operationResult));
        }
    }

    private SCRATCHQueueTask getDispatchResultQueueTask(final T operationResult) {
        final class DispatchResultQueueTask implements SCRATCHQueueTask, SCRATCHDebugId {
            @Override
            public void run() {
                // Cancellation is checked again at delivery time. An operation cancelled after its
                // result was queued reports a cancelled result instead of the original one.
                T notifiableOperationResult = !isCancelledField.get() ? operationResult : createCancelledOperationResult();
                callDidFinishCallback(notifiableOperationResult);
            }

            @Override
            public SCRATCHQueueTaskPriority getPriority() {
                return priority;
            }

            @Override
            public String getDebugId() {
                return "OperationDispatchResult->" + SCRATCHDebug.getDebugId(didFinishEvent);
            }
        }

        return new DispatchResultQueueTask();
    }

    /**
     * The event is notified first, then cleaned up, then the callback is cleared before it is
     * invoked, so a second dispatch finds no callback to call.
     */
    protected void callDidFinishCallback(T result) {
        didFinishEvent.notifyEvent(result);
        didFinishEvent.cleanup();

        // Read into a local because removeCallback() nulls the field.
        OperationCallback<T> cachedOperationCallback = this.operationCallback;
        removeCallback();

        if (cachedOperationCallback != null) {
            cachedOperationCallback.didFinish(result);
        }
    }

    /**
     * Subclasses must implement this method to create a operationResult object
     */
    protected abstract T createEmptyOperationResult();

    /**
     * Return an event which fired on {@link #dispatchQueue}
     */
    @Override
    public SCRATCHObservable<T> didFinishEvent() {
        return didFinishEvent;
    }

    /**
     * This method must be called on the {@link #operationQueue}.
     */
    protected abstract void internalRun();

    @Override
    public SCRATCHQueueTaskPriority getPriority() {
        return priority;
    }

    @Override
    public void setPriority(SCRATCHQueueTaskPriority priority) {
        this.priority = priority;
    }
}
