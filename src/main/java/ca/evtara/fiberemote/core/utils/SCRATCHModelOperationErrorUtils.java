/*
 * Converts lists of errors in both directions between this package's model error type and the
 * library's operation error type. Domain, code and message are copied field by field and order is
 * kept. A null list maps to null, and the results are new mutable ArrayLists.
 */
package ca.evtara.fiberemote.core.utils;

import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.List;

public class SCRATCHModelOperationErrorUtils {

    private static SCRATCHOperationError convertToSCRATCHOperationError(SCRATCHModelOperationError modelOperationError) {
        // Only domain, code and message are carried over. The fourth constructor argument is
        // passed as null.
        return new SCRATCHError(modelOperationError.domain(), modelOperationError.code(), modelOperationError.message(), null);
    }

    public static List<SCRATCHOperationError> convertListToSCRATCHOperationErrors(List<SCRATCHModelOperationError> modelOperationErrorList) {
        if (modelOperationErrorList == null) {
            return null;
        } else {
            // Presized to the input size, since each input error yields exactly one output error.
            List<SCRATCHOperationError> operationErrors = new ArrayList<>(modelOperationErrorList.size());

            for (SCRATCHModelOperationError error : modelOperationErrorList) {
                operationErrors.add(convertToSCRATCHOperationError(error));
            }

            return operationErrors;
        }

    }

    private static SCRATCHModelOperationError createFromSCRATCHOperationError(SCRATCHOperationError operationError) {
        // Built through the Builder, so applyDefaults runs on each result.
        return SCRATCHModelOperationErrorImpl.builder()
                .domain(operationError.getDomain())
                .code(operationError.getCode())
                .message(operationError.getMessage())
                .build();
    }

    public static List<SCRATCHModelOperationError> createListFromSCRATCHOperationErrors(List<SCRATCHOperationError> operationErrors) {
        if (operationErrors == null) {
            return null;
        } else {
            // Iterates over a copy of the input list, not over the caller's list directly.
            List<SCRATCHOperationError> newOperationErrors = new ArrayList<>(operationErrors);
            List<SCRATCHModelOperationError> modelOperationErrors = new ArrayList<>(operationErrors.size());
            for (SCRATCHOperationError operationError : newOperationErrors) {
                modelOperationErrors.add(createFromSCRATCHOperationError(operationError));
            }

            return modelOperationErrors;
        }
    }
}
