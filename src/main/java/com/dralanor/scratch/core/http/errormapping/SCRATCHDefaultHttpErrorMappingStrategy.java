package com.dralanor.scratch.core.http.errormapping;

import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.Collections;
import java.util.List;

/**
 * One error carrying the HTTP code (-1 when there was no response) and the error message, or the
 * response body when there is no message.
 */
public class SCRATCHDefaultHttpErrorMappingStrategy implements SCRATCHHttpErrorMappingStrategy {
    @Override
    public List<SCRATCHOperationError> mapErrors(SCRATCHHttpError error) {
        String message = error.getMessage();
        if (message == null || message.isEmpty()) {
            message = error.getBody();
        }
        return Collections.<SCRATCHOperationError>singletonList(new SCRATCHError(error.getHttpCode(), message));
    }
}
