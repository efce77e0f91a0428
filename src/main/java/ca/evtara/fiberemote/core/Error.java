/*
 * Wraps HTTP-style failures as SCRATCHError values that keep a response body in their user data
 * map. It also converts lists of operation errors into this type and back.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.List;

/**
 * Error that keeps the response body in its user data.
 */
public class Error extends SCRATCHError {

    /**
     * The body is stored under the USERDATA_KEY__JSON_BODY key that getBody() reads back, and null
     * is passed as the superclass's first argument.
     */
    public Error(int httpCode, String localizedMessage, String body) {
        super(null, httpCode, localizedMessage, TiCollectionsUtils.mapOf(
                "USERDATA_KEY__JSON_BODY", body
        ));
    }

    /**
     * Keeps the code and message, and sets the body to an empty string.
     */
    public static Error fromScratchOperationError(SCRATCHOperationError operationError) {
        return new Error(operationError.getCode(), operationError.getMessage(), "");
    }

    public static List<Error> fromScratchOperationErrors(List<? extends SCRATCHOperationError> operationErrors) {
        // Presized to the input count, and the output keeps the input order.
        List<Error> fonseErrors = new ArrayList<Error>(operationErrors.size());
        for (SCRATCHOperationError operationError : operationErrors) {
            fonseErrors.add(Error.fromScratchOperationError(operationError));
        }
        return fonseErrors;
    }

    public static List<SCRATCHOperationError> toScratchOperationErrors(List<Error> fonseErrors) {
        return TiCollectionsUtils.copyOfList(Validate.notNull(fonseErrors));
    }

    public String getBody() {
        // Returns null when the error has no user data map at all; otherwise it casts whatever is
        // stored under the body key to a String.
        return getUserData() != null ? (String) getUserData().get("USERDATA_KEY__JSON_BODY") : null;
    }
}
