/*
 * Maps HTTP status codes to fixed retry parameters: whether the code counts as a client error, a
 * minimum delay before retrying, whether that delay is randomly modulated, and a modulation
 * factor. Each constant carries these values from construction, and the getters only return them.
 * getByHttpCode picks a constant for a raw code, first by exact match, then by the code's hundreds
 * group, and otherwise falls back to UNKNOWN. The two delays come from the companion constants
 * class.
 */
package ca.evtara.fiberemote.ticore.util;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import static ca.evtara.fiberemote.ticore.util.HandledHttpErrorsRetryStrategyConstants.DEFAULT_MINIMUM_DELAY;
import static ca.evtara.fiberemote.ticore.util.HandledHttpErrorsRetryStrategyConstants.NO_MINIMUM_DELAY;

public enum HandledHttpErrorsRetryStrategy
{
    /**
     * Fallback that getByHttpCode returns when neither the exact code nor its hundreds group
     * matches; its code 0 also matches inputs from 0 to 99, whose group is 0.
     */
    UNKNOWN(0, false, NO_MINIMUM_DELAY, false, 0),
    /**
     * Every 4xx entry is flagged as a client error with no minimum delay and no random modulation.
     * BAD_REQUEST also serves as the group match for unlisted 4xx codes such as 499.
     */
    BAD_REQUEST(400, true, NO_MINIMUM_DELAY, false, 0),
    UNAUTHORIZED(401, true, NO_MINIMUM_DELAY, false, 0),
    PAYMENT_REQUIRED(402, true, NO_MINIMUM_DELAY, false, 0),
    FORBIDDEN(403, true, NO_MINIMUM_DELAY, false, 0),
    NOT_FOUND(404, true, NO_MINIMUM_DELAY, false, 0),
    METHOD_NOT_ALLOWED(405, true, NO_MINIMUM_DELAY, false, 0),
    NOT_ACCEPTABLE(406, true, NO_MINIMUM_DELAY, false, 0),
    PROXY_AUTHENTICATION_REQUIRED(407, true, NO_MINIMUM_DELAY, false, 0),
    REQUEST_TIMEOUT(408, true, NO_MINIMUM_DELAY, false, 0),
    CONFLICT(409, true, NO_MINIMUM_DELAY, false, 0),
    GONE(410, true, NO_MINIMUM_DELAY, false, 0),
    LENGTH_REQUIRED(411, true, NO_MINIMUM_DELAY, false, 0),
    PRECONDITION_FAILED(412, true, NO_MINIMUM_DELAY, false, 0),
    REQUEST_ENTITY_TOO_LARGE(413, true, NO_MINIMUM_DELAY, false, 0),
    REQUEST_URI_TOO_LONG(414, true, NO_MINIMUM_DELAY, false, 0),
    UNSUPPORTED_MEDIA_TYPE(415, true, NO_MINIMUM_DELAY, false, 0),
    REQUESTED_RANGE_NOT_SATISFIABLE(416, true, NO_MINIMUM_DELAY, false, 0),
    EXPECTATION_FAILED(417, true, NO_MINIMUM_DELAY, false, 0),
    I_M_A_TEAPOT(418, true, NO_MINIMUM_DELAY, false, 0),
    MISDIRECTED_REQUEST(421, true, NO_MINIMUM_DELAY, false, 0),
    UNPROCESSABLE_ENTITY(422, true, NO_MINIMUM_DELAY, false, 0),
    LOCKED(423, true, NO_MINIMUM_DELAY, false, 0),
    TOO_EARLY(425, true, NO_MINIMUM_DELAY, false, 0),
    UPGRADE_REQUIRED(426, true, NO_MINIMUM_DELAY, false, 0),
    PRECONDITION_REQUIRED(428, true, NO_MINIMUM_DELAY, false, 0),
    TOO_MANY_REQUESTS(429, true, NO_MINIMUM_DELAY, false, 0),
    REQUEST_HEADER_FIELDS_TOO_LARGE(431, true, NO_MINIMUM_DELAY, false, 0),
    UNAVAILABLE_FOR_LEGAL_REASONS(451, true, NO_MINIMUM_DELAY, false, 0),

    /**
     * Server errors are not client errors, wait at least the 30-second default, and have a
     * randomly modulated delay with factor 0.25. INTERNAL_SERVER_ERROR also answers for unlisted
     * 5xx codes such as 599.
     */
    INTERNAL_SERVER_ERROR(500, false, DEFAULT_MINIMUM_DELAY, true, 0.25),
    NOT_IMPLEMENTED(501, false, DEFAULT_MINIMUM_DELAY, true, 0.25),
    BAD_GATEWAY(502, false, DEFAULT_MINIMUM_DELAY, true, 0.25),
    SERVICE_UNAVAILABLE(503, false, DEFAULT_MINIMUM_DELAY, true, 0.25),
    GATEWAY_TIMEOUT(504, false, DEFAULT_MINIMUM_DELAY, true, 0.25),
    HTTP_VERSION_NOT_SUPPORTED(505, false, DEFAULT_MINIMUM_DELAY, true, 0.25),
    VARIANT_ALSO_NEGOTIATES(506, false, DEFAULT_MINIMUM_DELAY, true, 0.25),
    NETWORK_AUTHENTICATION_REQUIRED(511, false, DEFAULT_MINIMUM_DELAY, true, 0.25),

    /**
     * These 52x codes get the same retry values as the standard 5xx entries.
     */
    WEB_SERVER_IS_RETURNING_AN_UNKNOWN_ERROR(520, false, DEFAULT_MINIMUM_DELAY, true, 0.25),
    CONNECTION_TIMED_OUT(522, false, DEFAULT_MINIMUM_DELAY, true, 0.25),
    A_TIMEOUT_OCCURRED(524, false, DEFAULT_MINIMUM_DELAY, true, 0.25);

    private final int httpCode;
    private final boolean isClientError;
    private final SCRATCHDuration minDelayBeforeRetry;
    private final boolean hasRandomlyModulatedDelay;
    private final double modulationFactor;

    HandledHttpErrorsRetryStrategy(int httpCode, boolean isClientError, SCRATCHDuration minDelayBeforeRetry, boolean hasRandomlyModulatedDelay, double modulationFactor)
    {
        this.httpCode = httpCode;
        this.isClientError = isClientError;
        this.minDelayBeforeRetry = minDelayBeforeRetry;
        this.hasRandomlyModulatedDelay = hasRandomlyModulatedDelay;
        this.modulationFactor = modulationFactor;
    }

    public static HandledHttpErrorsRetryStrategy[] allErrors()
    {
        return values();
    }

    /**
     * Scans every constant once. An exact code match returns at once, while a match on the
     * hundreds group is only remembered and used when no exact match appears. For example, 503
     * returns SERVICE_UNAVAILABLE, 530 falls back to INTERNAL_SERVER_ERROR through group 500, and
     * 10408 gives group 10400, which matches nothing, so the result is UNKNOWN.
     */
    public static HandledHttpErrorsRetryStrategy getByHttpCode(int httpCode)
    {
        HandledHttpErrorsRetryStrategy result = UNKNOWN;
        // Drops the last two decimal digits, so 404 and 451 both give 400.
        final int httpCodeGroup = httpCode - (httpCode % 100);
        for (HandledHttpErrorsRetryStrategy element : allErrors())
        {
            if (element.httpCode == httpCode)
            {
                return element;
            }
            if (element.httpCode == httpCodeGroup)
            {
                result = element;
            }
        }
        return result;
    }

    public int getHttpCode()
    {
        return httpCode;
    }

    public SCRATCHDuration getMinDelayBeforeRetry()
    {
        return minDelayBeforeRetry;
    }

    public double getModulationFactor()
    {
        return modulationFactor;
    }

    public boolean hasRandomlyModulatedDelay()
    {
        return hasRandomlyModulatedDelay;
    }

    public boolean isClientError()
    {
        return isClientError;
    }
}
