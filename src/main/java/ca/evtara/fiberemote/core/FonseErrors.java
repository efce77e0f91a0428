package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

/**
 * List of errors used by Fonse or Fonse related classes.
 */
public class FonseErrors {

    /** An operation has been cancelled by clients */
    public static final Error CANCELLED_OPERATION = new Error(9000 + 1,
            "Operation cancelled", "");

    /** Error code used when the content-type is not a json */
    public static final Error RESPONSE_CONTENT_TYPE_NOT_JSON = new Error(9000 + 2,
            "Content-Type received from server is not JSON", "");

    /** Error parsing an error from the server. */
    public static final Error UNKNOWN_ERROR_EMPTY_BODY = new Error(9000 + 3,
            "Unknown error (Empty body)", "");


    // 1000X is reserved for fonse bootstrapper
    public static final Error BOOTSTRAP_EMPTY_CONFIG = new Error(10000 + 1,
            "Empty configuration", "");

    // 1100X is for fonse watchlist
    public static final SCRATCHOperationError WATCHLIST_UNAUTHORIZED_ACTION = new SCRATCHError(11000 + 1, "Unauthorized access");

    // 1200X is for fonse managed recordings
    public static final Error RECORDINGS_UNEXPECTED_RESPONSE_FROM_SERVER = new Error(12000 + 1,
            "Unexpected response from server", "");


    // Returns the first error of the list, or UNKNOWN_ERROR_EMPTY_BODY when there is none
    @SuppressWarnings("unchecked")
    public static <T extends SCRATCHOperationError> T extractError(List<T> errorList) {
        // An empty list yields UNKNOWN_ERROR_EMPTY_BODY through an unchecked cast. Callers should
        // rely on that fallback only when T can hold an Error. Otherwise the cast fails where the
        // result is used, not here. With several errors, only the first is returned.
        return CollectionsUtils.firstOrDefault(errorList, (T) UNKNOWN_ERROR_EMPTY_BODY);
    }

}
