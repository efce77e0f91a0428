/*
 * Turns a failed PVR operation error into a RecordingError that keeps the original error and adds
 * a RecordingErrorType holding the localized text to show. mapRecordingError is the entry point:
 * it looks up a type from the backend message with RecordingErrorType.fromMessage, then picks by
 * HTTP status code, and for a 404 the caller's ContextFor404Error decides the meaning. Domain,
 * code and message are forwarded from the wrapped error, so callers reading them see the same
 * values as before the mapping.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4DthPvrOperationFactory;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public class RecordingError implements SCRATCHOperationError
{
    private final RecordingErrorType type;
    private final SCRATCHOperationError error;

    /**
     * Each entry pairs the exact message string the backend sends, or an empty string when there
     * is none to match, with the text shown to the user.
     */
    public enum RecordingErrorType
    {
        ALREADY_RECORDING("", CoreLocalizedStrings.RECORDINGS_CARD_ERROR_ALREADY_RECORDING),
        ALL_TUNERS_IN_USE("PVR_ALL_TUNERS_IN_USE", CoreLocalizedStrings.RECORDINGS_CARD_ERROR_ALL_TUNER_IN_USE),
        RESTORE_WILL_CREATE_CONFLICT("PVR_RESTORE_WILL_CREATE_CONFLICT", CoreLocalizedStrings.RECORDINGS_CARD_ERROR_RESTORE_WILL_CREATE_CONFLICT),
        NO_RIGHTS("", CoreLocalizedStrings.RECORDINGS_CARD_ERROR_NO_RECORDING_RIGHTS),
        RECORDING_NOT_FOUND("", CoreLocalizedStrings.RECORDINGS_CARD_ERROR_RECORDING_DOES_NOT_EXISTS),
        RECORDING_NOT_AVAILABLE("", CoreLocalizedStrings.RECORDINGS_CARD_ERROR_RECORDING_NOT_POSSIBLE_AT_THIS_TIME),
        RECORDING_NOT_ALLOWED_FOR_TV_ACCOUNT("", CoreLocalizedStrings.RECORDINGS_CARD_ERROR_RECORDING_NOT_ALLOWED_FOR_THIS_SHOW),
        RECORDED_RECORDING_IN_USE_EXCEPTION("PVR_RECORDED_RECORDING_IN_USE_EXCEPTION", CoreLocalizedStrings.WINDSOR_PVR_RECORDED_RECORDING_BEING_WATCHED_ON_PVR),
        SERVER_PROBLEM("", CoreLocalizedStrings.RECORDINGS_CARD_ERROR_SERVER_PROBLEM),
        UNKNOWN("", CoreLocalizedStrings.GENERIC_ERROR_MESSAGE);

        private final String backendErrorMessage;
        private final LocalizedString localizedString;

        private RecordingErrorType(String backendErrorMessage, LocalizedString localizedString)
        {
            this.backendErrorMessage = backendErrorMessage;
            this.localizedString = localizedString;
        }

        public static RecordingErrorType fromMessage(String message)
        {
            // A null or empty message returns null at once, and matching is an exact,
            // case-sensitive equals, so only entries with a non-empty backend message can ever be
            // found.
            if (!SCRATCHStringUtils.isNullOrEmpty(message))
            {
                for (RecordingErrorType error : RecordingErrorType.values())
                {
                    if (error.getBackendErrorMessage().equals(message))
                    {
                        return error;
                    }
                }
            }
            // Returning null rather than UNKNOWN on no match lets mapRecordingError choose its own
            // fallback for each status code.
            return null;
        }

        public String getBackendErrorMessage()
        {
            return backendErrorMessage;
        }

        public LocalizedString getLocalizedString()
        {
            return localizedString;
        }
    }

    /**
     * The same 404 status means different things depending on the operation that failed; the
     * caller names the operation and each entry supplies the type to report.
     */
    public enum ContextFor404Error
    {
        SCHEDULING_A_RECORDING(RecordingErrorType.RECORDING_NOT_AVAILABLE),
        CHANGING_RECORDING_SETTINGS(RecordingErrorType.UNKNOWN),
        DEFAULT(RecordingErrorType.RECORDING_NOT_FOUND);

        private final RecordingErrorType errorType;

        private ContextFor404Error(RecordingErrorType errorType)
        {
            this.errorType = errorType;
        }

        public RecordingErrorType getErrorType()
        {
            return errorType;
        }
    }

    public static RecordingError mapRecordingError(SCRATCHOperationError httpError, ContextFor404Error context)
    {
        // Checked before the status code, so this error is always reported as UNKNOWN whatever its
        // code or message.
        if (CompanionWsV4DthPvrOperationFactory.NoReceiverSelectedError.sharedInstance().equals(httpError))
        {
            return new RecordingError(RecordingErrorType.UNKNOWN, httpError);
        }

        // Looked up once for every code, but only the 409 and 500 branches use it; 403, 404 and
        // 412 ignore the message.
        RecordingErrorType type = RecordingErrorType.fromMessage(httpError.getMessage());

        switch (httpError.getCode())
        {
            // Example: code 409 with message PVR_ALL_TUNERS_IN_USE gives ALL_TUNERS_IN_USE, while
            // 409 with an unrecognized message falls back to ALREADY_RECORDING.
            case 409:
                if (type != null)
                {
                    return new RecordingError(type, httpError);
                }
                else
                {
                    return new RecordingError(RecordingErrorType.ALREADY_RECORDING, httpError);
                }
            case 412:
                return new RecordingError(RecordingErrorType.NO_RIGHTS, httpError);
            case 404:
                // context is read only here, so it matters only when the code is 404; for example
                // SCHEDULING_A_RECORDING yields RECORDING_NOT_AVAILABLE.
                return new RecordingError(context.getErrorType(), httpError);
            case 403:
                return new RecordingError(RecordingErrorType.RECORDING_NOT_ALLOWED_FOR_TV_ACCOUNT, httpError);
            case 500:
                // Corner case ... check special case in the backend error values
                if (type != null)
                {
                    return new RecordingError(type, httpError);
                }
                return new RecordingError(RecordingErrorType.SERVER_PROBLEM, httpError);
        }
        // Any status not handled above, such as 400 or 503, ends up as UNKNOWN.
        return new RecordingError(RecordingErrorType.UNKNOWN, httpError);
    }

    public RecordingError(RecordingErrorType type, SCRATCHOperationError error)
    {
        this.type = type;
        this.error = error;
    }

    @Override
    public String toString()
    {
        return "RecordingError{" +
                "type=" + type +
                ", error=" + error +
                '}';
    }

    @Override public String getDomain()
    {
        return error.getDomain();
    }

    @Override public int getCode()
    {
        return error.getCode();
    }

    @Override public String getMessage()
    {
        return error.getMessage();
    }

    public SCRATCHOperationError getError()
    {
        return error;
    }

    /**
     * Use this rather than getCode to choose the message for the user; its getLocalizedString
     * holds the text.
     */
    public RecordingErrorType getType()
    {
        return type;
    }
}
