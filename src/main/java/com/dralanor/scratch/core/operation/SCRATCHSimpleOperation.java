package com.dralanor.scratch.core.operation;

/**
 * An operation expected to be executed on any shared dispatch queue and not generating any child operation
 */
public abstract class SCRATCHSimpleOperation<T> extends SCRATCHBaseOperation<T> {
    public SCRATCHSimpleOperation(SCRATCHOperationQueue executionQueue, SCRATCHDispatchQueue dispatchQueue) {
        super(executionQueue, dispatchQueue);
    }

    /**
     * The result is dispatched on the thread running internalRun, as soon as simpleExecute
     * returns.
     */
    @Override
    public void internalRun() {
        dispatchResult(simpleExecute());
    }

    protected abstract SCRATCHOperationResult<T> simpleExecute();
}
