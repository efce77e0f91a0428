/*
 * Passes both queues through SCRATCHSynchronousQueue.nullSafe before the parent checks them for
 * null, and builds empty and success results as SCRATCHOperationResultResponse.
 */
package com.dralanor.scratch.core.operation;

public abstract class SCRATCHBaseOperation<T> extends SCRATCHAbstractOperation<T> {
    public SCRATCHBaseOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue) {
        super(SCRATCHSynchronousQueue.nullSafe(operationQueue), SCRATCHSynchronousQueue.nullSafe(dispatchQueue));
    }

    @Override
    protected SCRATCHOperationResult<T> createEmptyOperationResult() {
        return SCRATCHOperationResultResponse.createEmpty();
    }

    /**
     * Behaves the same as the inherited dispatchSuccess.
     */
    protected void dispatchSuccessResult(T result) {
        dispatchResult(new SCRATCHOperationResultResponse<>(result));
    }
}
