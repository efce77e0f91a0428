/*
 * Converts a generic operation error into an HTTP error value, so callers can handle every failure
 * as an HTTP error. An interceptor request error already carries one, so it is unwrapped. Timeout,
 * authentication-session and cancellation errors each get a fixed code above 10000, keep the
 * original message, and get an empty body. Any other error keeps its own code and message and is
 * also recorded through the adapter.
 */
package ca.evtara.fiberemote.ticore.util;

import ca.evtara.fiberemote.ticore.authentication.AuthenticationSessionError;
import ca.evtara.fiberemote.ticore.http.impl.proxy.HttpInterceptor;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHTimeoutError;

/**
 * SCRATCH Operation Error Utils class.
 */
public class SCRATCHOperationErrorUtils
{
    /**
     * Convert SCRATCH OperationError to SCRATCHHttpError.
     * @param error  SCRATCH Operation Error to be converted.
     * @param crashlyticsAdapter adapter used to record errors that have no known conversion.
     * @return SCRATCHHttpError
     **/
    public static SCRATCHHttpError toHttpError(SCRATCHOperationError error, CrashlyticsAdapter crashlyticsAdapter)
    {
        final SCRATCHHttpError httpError;

        // The type checks run in this order and the first match wins, so an error matching two
        // branches takes the earlier one.
        if (error instanceof HttpInterceptor.HttpRequestPromiseError)
        {
            httpError = ((HttpInterceptor.HttpRequestPromiseError) error).getHttpError();
        }
        else if (error instanceof SCRATCHTimeoutError)
        {
            httpError = new HttpInterceptor.MutableHttpError()
                    .httpCode(10408)
                    .message(error.getMessage())
                    .stringBody("");
        }
        else if (error instanceof AuthenticationSessionError)
        {
            httpError = new HttpInterceptor.MutableHttpError()
                    .httpCode(10401)
                    .message(error.getMessage())
                    .stringBody("");
        }
        else if (error instanceof SCRATCHCancelledError)
        {
            httpError = new HttpInterceptor.MutableHttpError()
                    .httpCode(10001)
                    .message(error.getMessage())
                    .stringBody("");
        }
        else
        {
            // Fallback: the error's own code becomes the HTTP code, and the class name, code and
            // message are recorded as an exception, so unhandled error types show up in the
            // recorded reports.
            httpError = new HttpInterceptor.MutableHttpError()
                    .httpCode(error.getCode())
                    .message(error.getMessage()).stringBody("");

            crashlyticsAdapter.recordException(new RuntimeException(String.format("Cannot convert SCRATCHOperationError to SCRATCHHttpError: unknown conversion for %s (%s, %s).", error.getClass().getCanonicalName(), error.getCode(), error.getMessage())), true);
        }

        return httpError;
    }
}
