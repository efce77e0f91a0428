/*
 * Adapts a result built from core errors into a SCRATCH operation result. It chooses a success
 * response, an error response or a cancelled response by testing state in that order.
 */
package ca.evtara.fiberemote.core.operation;

import ca.evtara.fiberemote.core.http.AbstractOperationResult;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to create Scratch OperationResult from Fonse classes
 */
public class FonseScratchOperationResult<T> extends AbstractOperationResult {

    private T successValue;

    public FonseScratchOperationResult(List<ca.evtara.fiberemote.core.Error> errors) {
        initializeWithErrors(errors);
    }

    // used internally to tunnel back Scratch
    public SCRATCHOperationResult<T> toScratchOperationResult() {
        SCRATCHOperationResult<T> result;
        // The execution state is tested first, so it wins over any errors that are also present.
        if (isExecuted()) {
            result = new SCRATCHOperationResultResponse<>(getSuccessValue());
        } else if (hasErrors()) {
            result = new SCRATCHOperationResultResponse<>(getScratchOperationErrorList());
        } else if (isCancelled()) {
            SCRATCHOperationResultResponse<T> response = new SCRATCHOperationResultResponse<>();
            response.initializeAsCancelled();
            result = response;
        } else {
            // Reached when the result is neither executed, in error nor cancelled.
            throw new RuntimeException("Unexpected condition");
        }
        return result;
    }

    private List<SCRATCHOperationError> getScratchOperationErrorList() {
        // Copies the core errors into a new list typed for the SCRATCH response, which requires
        // the errors to be SCRATCH operation errors.
        List<SCRATCHOperationError> result = new ArrayList<>();
        result.addAll(getErrors());
        return result;
    }

    public T getSuccessValue() {
        return successValue;
    }
}
