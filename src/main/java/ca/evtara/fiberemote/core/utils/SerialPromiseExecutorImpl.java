/*
 * Runs promise-producing suppliers one after another. Each append posts a task to a serial queue,
 * and that task either calls the supplier directly or chains it onto the last started promise with
 * onSettledReturn. The caller receives a promise that mirrors the chained promise's success or
 * error through a behavior subject. When a promise settles, another queued task clears
 * currentPromise if nothing newer was chained, so the next append calls its supplier directly.
 * Tasks hold the executor only weakly and return without doing anything once it has been
 * collected.
 */
package ca.evtara.fiberemote.core.utils;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public class SerialPromiseExecutorImpl implements SerialPromiseExecutor {
    private final SCRATCHExecutionQueue serialQueue;
    /**
     * The tail of the chain. It is read and written only inside tasks on serialQueue, and is null
     * when no appended promise is pending.
     */
    private SCRATCHPromise<?> currentPromise;

    public SerialPromiseExecutorImpl() {
        this(SCRATCHSynchronousQueue.getInstance());
    }

    public SerialPromiseExecutorImpl(SCRATCHExecutionQueue targetQueue) {
        // Wrapping makes queued tasks run one at a time, which the unsynchronized reads and writes
        // of currentPromise depend on.
        this.serialQueue = SCRATCHSerialQueue.wrapExecutionQueueIfNotSerial(targetQueue);
    }

    @Override
    public <T> SCRATCHPromise<T> append(SCRATCHSupplier<SCRATCHPromise<T>> promiseSupplier) {
        // The subject is exposed as a promise of its first event and returned at once, before the
        // queued task has run.
        final SCRATCHBehaviorSubject<T> result = SCRATCHObservables.behaviorSubject();
        final SCRATCHPromise<T> promise = result.convert(SCRATCHPromise.fromFirst());
        final SCRATCHWeakReference<SerialPromiseExecutorImpl> weakParent = new SCRATCHWeakReference<>(this);
        serialQueue.add(new SCRATCHNormalQueueTask() {
            @Override
            public void run() {
                SerialPromiseExecutorImpl _this = weakParent.get();
                if (_this == null) {
                    return;
                }
                final SCRATCHPromise<T> nextPromise;
                if (_this.currentPromise == null) {
                    nextPromise = promiseSupplier.get();
                } else {
                    // Chains onto the previous promise through onSettledReturn instead of calling
                    // the supplier right away.
                    nextPromise = _this.currentPromise.onSettledReturn(promiseSupplier);
                }
                _this.currentPromise = nextPromise;
                // Success and error are forwarded to the caller's promise, and settlement then
                // schedules the cleanup on the same queue.
                nextPromise.then(result::notifyEvent, (SCRATCHConsumer<SCRATCHOperationError>) result::dispatchOnError).onSettled(() -> {
                    SerialPromiseExecutorImpl _this2 = weakParent.get();
                    if (_this2 == null) {
                        return;
                    }
                    _this2.serialQueue.add(new SCRATCHNormalQueueTask() {
                        @Override
                        public void run() {
                            SerialPromiseExecutorImpl _this = weakParent.get();
                            if (_this == null) {
                                return;
                            }
                            // Clears only when no later append has replaced the tail in the
                            // meantime; otherwise the next supplier could start before that newer
                            // promise settles.
                            if (_this.currentPromise == nextPromise) {
                                _this.currentPromise = null;
                            }
                        }
                    });
                });
            }
        });

        return promise;
    }
}
