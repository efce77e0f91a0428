/*
 * Enumerates the standard web-service API error kinds and pairs each with a short code.
 * backendErrorCode returns the constant's own name, while applicationErrorCode returns the
 * abbreviation given at construction.
 */
package ca.evtara.fiberemote.ticore.util;

public enum WsStandardApiError
{
    RATE_LIMIT_EXCEEDED("RLE"),
    RATE_LIMIT_MISSING_KEY_COMPONENT("RLMKC"),
    MISSING_API_KEY("MAK"),
    INVALID_API_KEY("IAK"),
    MISSING_UDID("MU"),
    INVALID_UDID("IU"),
    MISSING_CDN_AUTH_KEY("MCAK"),
    INVALID_CDN_AUTH_KEY("ICAK"),
    MISSING_CTOKEN("MC"),
    INVALID_CTOKEN("IC"),
    EXPIRED_CTOKEN("EC"),
    INVALID_SESSION("IS"),
    MISSING_TV_ACCOUNT("MTA"),
    TVACCOUNT_NOT_IN_CTOKEN("TNIC"),
    INVALID_ACCOUNT_TYPE("IAT"),
    TVACCOUNT_DISABLED("TD"),
    INVALID_REQUEST_BODY("IRB"),
    DATA_ACCESS_ERROR("DAE"),
    BACKEND_INTERACTION_ERROR("BIE"),
    UNKNOWN_ERROR("UE");

    private final String applicationErrorCode;

    /**
     * @param applicationErrorCode
     *            short version of the backend code.
     */
    WsStandardApiError(String applicationErrorCode)
    {
        this.applicationErrorCode = applicationErrorCode;
    }

    /**
     * The result comes from the constant name, so renaming a constant changes what it returns. For
     * example, EXPIRED_CTOKEN yields "EXPIRED_CTOKEN" here but "EC" from applicationErrorCode.
     */
    public String backendErrorCode()
    {
        return this.name();
    }

    /**
     * @return short version of the backend code.
     */
    public String applicationErrorCode()
    {
        return applicationErrorCode;
    }
}
