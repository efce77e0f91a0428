/*
 * Runs a chain of continuation blocks one after another, feeding each block the result of the one
 * before it. Each block is then dispatched as the operation's own result. Callers build the chain
 * with beginWith, continueWith and continueWithSuccess, then call start once. Each step runs as an
 * ExecuteNextTask on a serial queue. The task stores the block's dispatched result in lastResult
 * and pops the next ChainedContinuation from the list. When the list is empty, lastResult becomes
 * the final result after a type check against successfulResultClass. Cancelling the operation
 * cancels every registered continuation through cancelableManager.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableCleanable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.logging.SCRATCHLogger;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class SCRATCHSequentialOperation<T> extends SCRATCHBaseOperation<T> {

    private final SCRATCHSerialQueue serialQueue;
    /**
     * Acts as a FIFO: blocks are appended as the chain is built and removed from the front as they
     * run.
     */
    private final List<ChainedContinuation> chainedContinuationList;
    private final Class<T> successfulResultClass;
    /**
     * Guards start so a second call throws instead of running the chain twice.
     */
    private final AtomicBoolean alreadyStarted = new AtomicBoolean(false);

    /**
     * Shared scratch storage that blocks use to pass values between each other, created on first
     * capture.
     */
    private Map<Object, Object> capturedValues;
    /**
     * Counts the blocks started so far; it appears only in the error message when a block throws.
     */
    private int currentBlockIndex = -1;
    private SCRATCHOperationResult<T> lastResult;

    /**
     * Every chained continuation is added here, so cancelling this manager cancels every block
     * that has not run yet.
     */
    protected SCRATCHSubscriptionManager cancelableManager;

    public SCRATCHSequentialOperation(Class<T> successfulResultClass) {
        this(successfulResultClass, null, null);
    }

    public SCRATCHSequentialOperation(Class<T> successfulResultClass, SCRATCHOperationQueue queue, SCRATCHDispatchQueue dispatchQueue) {
        super(queue, dispatchQueue);

        this.successfulResultClass = successfulResultClass;

        // Without an operation queue, steps go through the synchronous queue, so a chain whose
        // blocks dispatch immediately can finish inside start.
        if (queue != null) {
            serialQueue = new SCRATCHSerialQueue(queue);
        } else {
            serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
        }
        chainedContinuationList = new ArrayList<>();
        // The first block receives this executed success with a null value. A chain with no blocks
        // therefore finishes as a success with null, which passes the type check.
        lastResult = new SCRATCHOperationResultResponse<>((T) null); // nothing happened yet
        cancelableManager = new SCRATCHSubscriptionManager();
    }

    @Override
    public void cancel() {
        super.cancel();
        cancelableManager.cancel();
    }

    @Override
    protected void internalRun() {
        // Starts with an empty optional so the seeded lastResult is kept for the first block.
        serialQueue.add(new ExecuteNextTask<>(this, SCRATCHOptional.<SCRATCHOperationResult<T>>empty()));
    }

    @Override
    protected synchronized void dispatchResult(SCRATCHOperationResult<T> result) {
        super.dispatchResult(result);
        cancelableManager.cancel();
        chainedContinuationList.clear();
    }

    private void executeNext() {
        try {
            // Cancellation is checked before each block, so a cancel between blocks stops the
            // chain at the next step.
            if (isCancelled()) {
                dispatchCancelledOperationResult();
            } else if (chainedContinuationList.isEmpty()) {
                dispatchLastResultAsDidFinishEvent();
            } else {
                // Each block gets a fresh single-use dispatcher, so only its first dispatch moves
                // the chain forward.
                ChainedContinuation nextChainedContinuation = chainedContinuationList.remove(0);
                executeNextUnchecked(nextChainedContinuation, lastResult, new ResultDispatcherImpl<>(this));
            }
        } catch (Throwable throwable) {
            // The same identity hash is put in the log line and the rethrown message, so the two
            // can be matched.
            int exceptionId = System.identityHashCode(this);

            SCRATCHLogger.e("SCRATCH", String.format("unexpected error in SequentialOperation block. Source exception (id: %d)", exceptionId), throwable);

            StringBuilder messageBuilder = new StringBuilder("An unexpected error occurred while trying to execute next sequential block");
            messageBuilder.append("\nException Id: ").append(exceptionId);
            messageBuilder.append("\nSequentialOperation class: ").append(getClass().getCanonicalName());
            messageBuilder.append("\nBlock index: ").append(currentBlockIndex);
            messageBuilder.append("\nResult class: ").append(successfulResultClass);
            messageBuilder.append("\nException: ").append(throwable);
            if (throwable.getCause() != null) {
                messageBuilder.append("\nCause: ").append(throwable.getCause());
            }

            throw new RuntimeException(messageBuilder.toString(), throwable);
        }
    }

    private void handleChainedContinuationResult(SCRATCHOperationResult<T> recoveredResult) {
        // A null result from a block gives an empty optional. The next task then keeps the
        // previous lastResult rather than overwriting it.
        final SCRATCHOptional<SCRATCHOperationResult<T>> optionalResult = SCRATCHOptional.ofNullable(recoveredResult);

        // Going back through the serial queue, instead of calling executeNext directly, keeps
        // every step ordered on that queue.
        serialQueue.add(new ExecuteNextTask<>(this, optionalResult));
    }

    /**
     * Mirrors the three branches of executeNext, so the debug id names the step that will actually
     * run.
     */
    public String getNextDebugId() {
        if (isCancelled()) {
            return "dispatchCancelled@" + getClass().getName();
        } else if (chainedContinuationList.isEmpty()) {
            return "dispatchLastResult@" + getClass().getName();
        } else {
            return "SequentialOperationNext@" + SCRATCHDebug.getDebugId(chainedContinuationList.get(0));
        }
    }

    private static class ExecuteNextTask<T> implements SCRATCHNormalQueueTask {
        /**
         * Weak, so a queued step does not keep an abandoned operation alive; once the operation is
         * collected, the task does nothing.
         */
        private final SCRATCHWeakReference<SCRATCHSequentialOperation<T>> weakParent;
        private final SCRATCHOptional<SCRATCHOperationResult<T>> optionalResult;

        public ExecuteNextTask(final SCRATCHSequentialOperation<T> parent, final SCRATCHOptional<SCRATCHOperationResult<T>> optionalResult) {
            this.weakParent = new SCRATCHWeakReference<>(parent);
            this.optionalResult = optionalResult;
        }

        @Override
        public void run() {
            SCRATCHSequentialOperation<T> parent = weakParent.get();
            if (parent != null) {
                if (optionalResult.isPresent()) {
                    parent.lastResult = optionalResult.get();
                }
                parent.executeNext();
            }
        }

        @Override
        public String getDebugId() {
            final SCRATCHSequentialOperation<T> parent = weakParent.get();
            return parent == null
                   ? getClass().getName()
                   : parent.getNextDebugId();
        }
    }

    private void executeNextUnchecked(ChainedContinuation continuation, SCRATCHOperationResult<T> previousResult, ResultDispatcherImpl<T> resultDispatcher) {
        // Incremented before the block runs, so if the first block throws the logged index is 0.
        currentBlockIndex++;
        continuation.execute(previousResult, resultDispatcher);
    }

    public <TOutput> ChainedContinuation<Void, TOutput> beginWith(SCRATCHContinuation<Void, TOutput> continuation) {
        return addChainedContinuation(new ChainedContinuation<Void, TOutput>(this, continuation));
    }

    /**
     * Registering with cancelableManager as well as the list means operation-level cancel reaches
     * blocks that are still waiting.
     */
    protected <TInput, TOutput> ChainedContinuation<TInput, TOutput> addChainedContinuation(ChainedContinuation<TInput, TOutput> chainedContinuation) {
        Validate.notNull(chainedContinuation);

        cancelableManager.add(chainedContinuation);
        chainedContinuationList.add(chainedContinuation);
        return chainedContinuation;
    }

    private void dispatchLastResultAsDidFinishEvent() {
        // Errors take precedence over cancellation, and only a result with neither reaches the
        // success path. That path asserts the result was executed.
        if (lastResult.hasErrors()) {
            dispatchOperationResultWithErrors(lastResult.getErrors());
        } else if (lastResult.isCancelled()) {
            dispatchCancelledOperationResult();
        } else {
            Validate.isTrue(lastResult.isExecuted());

            T successResult = lastResult.getSuccessValue();
            final SCRATCHOperationError error = validateSuccessfulValueExpectedType(successResult);
            if (error != null) {
                dispatchOperationResultWithError(error);
            } else {
                dispatchSuccessResult(successResult);
            }
        }
    }

    /**
     * A null value passes unchecked. Example: with Number as the expected class, an Integer value
     * passes and a String value becomes a SCRATCHError with code 0 naming both classes.
     */
    protected SCRATCHOperationError validateSuccessfulValueExpectedType(Object successResult) {
        if (successResult != null) {
            Validate.notNull(successfulResultClass);

            if (!(successfulResultClass.isAssignableFrom(successResult.getClass()))) {
                String errorMessage = String.format("Cannot automatically convert last sequential block result as OperationResult, class types differs: %s is not assignable from %s"
                        , successfulResultClass.getCanonicalName(), successResult.getClass().getCanonicalName());
                return new SCRATCHError(0, errorMessage);
            }
        }
        return null;
    }

    public void captureValue(Object key, Object object) {
        if (capturedValues == null) {
            capturedValues = new HashMap<>();
        }
        capturedValues.put(key, object);
    }

    public Object getCapturedValue(Object key) {
        // Reading before any captureValue call fails the Validate.notNull check, because the map
        // is created only on first capture.
        return Validate.notNull(capturedValues, "No values has been captured yet.").get(key);
    }

    public static class ChainedContinuation<TInput, TOutput> implements SCRATCHCancelable, SCRATCHCancelableCleanable, SCRATCHDebugId {

        /**
         * Cleared after the block runs or is cancelled, which is how isReadyToClean tells the
         * subscription manager this entry can be dropped.
         */
        private volatile SCRATCHSequentialOperation parent;
        protected SCRATCHContinuation<TInput, TOutput> continuation;

        public ChainedContinuation(SCRATCHSequentialOperation parent, SCRATCHContinuation<TInput, TOutput> continuation) {
            Validate.notNull(parent);
            Validate.notNull(continuation);

            this.parent = parent;
            this.continuation = continuation;
        }

        /**
         * The new block is always run with the previous result, whether that result succeeded,
         * failed or was cancelled.
         */
        public <TNewOutputResult> ChainedContinuation<TOutput, TNewOutputResult> continueWith(SCRATCHContinuation<TOutput, TNewOutputResult> continuation) {
            ChainedContinuation<TOutput, TNewOutputResult> next = new ChainedContinuation<>(parent, continuation);
            parent.addChainedContinuation(next);
            return next;
        }

        public void startSequence() {
            parent.start();
        }

        /**
         * The new block runs only when the previous result is a success; otherwise its errors are
         * passed along without calling the continuation.
         */
        public <TNewOutputResult> ChainedContinuation<TOutput, TNewOutputResult> continueWithSuccess(SCRATCHContinuation<TOutput, TNewOutputResult> continuation) {
            Validate.notNull(continuation);

            SuccessfulChainedContinuation<TOutput, TNewOutputResult> next = new SuccessfulChainedContinuation<>(parent, continuation);
            parent.addChainedContinuation(next);
            return next;
        }

        /**
         * The parent link is dropped only after then returns.
         */
        void execute(SCRATCHOperationResult<TInput> result, SCRATCHContinuation.ResultDispatcher<TOutput> resultDispatcher) {
            continuation.then(result, resultDispatcher);
            removeReferenceToParent();
        }

        @Override
        public void cancel() {
            continuation.cancel();
            removeReferenceToParent();
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(continuation);
        }

        @Override
        public boolean isReadyToClean() {
            return parent == null;
        }

        protected void removeReferenceToParent() {
            parent = null;
        }
    }

    private static class SuccessfulChainedContinuation<TInput, TOutput> extends ChainedContinuation<TInput, TOutput> {

        private SuccessfulChainedContinuation(SCRATCHSequentialOperation parent, SCRATCHContinuation<TInput, TOutput> continuation) {
            super(parent, continuation);
        }

        @Override
        void execute(SCRATCHOperationResult<TInput> result, SCRATCHContinuation.ResultDispatcher<TOutput> resultDispatcher) {
            if (result.isSuccess()) {
                continuation.then(result, resultDispatcher);
            } else {
                // Skipping the continuation but still dispatching keeps the chain moving, so later
                // blocks and the final result see the same errors.
                resultDispatcher.dispatchErrors(result.getErrors());
            }
            removeReferenceToParent();
        }
    }

    @Override
    public void start() {
        // getAndSet makes the check and the flag change one atomic step, so only one of two
        // concurrent calls gets through.
        if (alreadyStarted.getAndSet(true)) {
            throw new IllegalStateException("The sequential operation was already started");
        }
        super.start();
    }

    private static class ResultDispatcherImpl<T> implements SCRATCHContinuation.ResultDispatcher<T> {

        /**
         * Atomic and cleared on first use. Example: a block that calls dispatchSuccess and then
         * dispatchError advances the chain only with the success; the error call finds null and is
         * ignored.
         */
        private final AtomicReference<SCRATCHSequentialOperation<T>> parent = new AtomicReference<>(null);

        private ResultDispatcherImpl(SCRATCHSequentialOperation<T> parent) {
            this.parent.set(parent);
        }

        @Override
        public void dispatchResult(SCRATCHOperationResult<T> result) {
            SCRATCHSequentialOperation<T> parentRef = this.parent.getAndSet(null);
            if (parentRef != null) {
                parentRef.handleChainedContinuationResult(result);
            }
        }

        @Override
        public void dispatchSuccess(T successfulResult) {
            // Built with the value constructor, so the result is executed and, having no error
            // list, counts as a success.
            dispatchResult(new SCRATCHOperationResultResponse<>(successfulResult));
        }

        @Override
        public void dispatchErrors(List<SCRATCHOperationError> errors) {
            dispatchResult(new SCRATCHOperationResultResponse<>(errors));
        }

        @Override
        public void dispatchError(SCRATCHOperationError error) {
            dispatchErrors(Collections.singletonList(error));
        }
    }
}
