/*
 * Turns backend playback-session failures into displayable errors through a static registry keyed
 * by backend error code. The registry holds every enum constant under its own name, a dedicated
 * rate-limit entry, and a generic entry for each remaining standard API error.
 * newCreateUpdatePlaybackSessionErrorForError looks up the operation error's message there and
 * writes the HTTP status onto the shared entry. It falls back to a header-timeout error or a
 * freshly built unknown error carrying a short hash. Each constant forwards its message, code and
 * retry behavior to a delegate built during class initialization.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import ca.evtara.fiberemote.ticore.authentication.FetchHeaderTimeoutError;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.playback.error.impl.CreateUpdatePlaybackSessionErrorImpl;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;
import ca.evtara.fiberemote.ticore.util.WsStandardApiError;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.HashMap;
import java.util.Map;

import static ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings.*;

/**
 * Enumeration of known playback session errors.
 *
 * @see CreateUpdatePlaybackSessionError
 */
public enum CreateUpdatePlaybackSessionErrorConstant implements CreateUpdatePlaybackSessionError {
    /**
     * Each constant passes a localized template plus optional message tokens; its backend error
     * code becomes its own constant name when initialize builds the delegate.
     */
    APPDEFINED_PLAYBACK_OFFLINE(PLAYBACK_ERROR_OFFLINE),
    APPDEFINED_PLAYBACK_GUEST_ACCOUNT_PROBLEM(PLAYBACK_AUTHORIZATION_GUEST_ACCOUNT_PROBLEM),
    PLAYBACK_MUST_BE_IN_HOME(PLAYBACK_ERROR_MUST_BE_IN_HOME),
    /**
     * Qualified because inside this enum the simple name would refer to this constant, not to the
     * statically imported string.
     */
    PLAYBACK_PPV_NOT_PURCHASED(TiCoreLocalizedStrings.PLAYBACK_PPV_NOT_PURCHASED),
    /**
     * Overrides the delegate so this error always lets the user retry; two other constants below
     * carry the same override.
     */
    PLAYBACK_STREAMING_EXPIRED(PLAYBACK_ERROR_STREAMING_EXPIRED) {
        @Override
        public boolean isUserAllowedToRetryPlaybackSession() {
            return true;
        }
    },
    PLAYBACK_STREAMING_NOT_AUTHORIZED_FOR_SESSION(PLAYBACK_ERROR_STREAMING_NOT_AUTHORIZED_FOR_SESSION),
    PLAYBACK_STREAMING_NOT_FOUND(PLAYBACK_ERROR_STREAMING_NOT_FOUND) {
        @Override
        public boolean isUserAllowedToRetryPlaybackSession() {
            return true;
        }
    },
    PLAYBACK_STREAM_CONCURRENCY_FORBIDDEN(PLAYBACK_ERROR_STREAM_CONCURRENCY_FORBIDDEN),
    PLAYBACK_STREAM_CONCURRENCY_STOLEN(PLAYBACK_ERROR_STREAM_CONCURRENCY_STOLEN),
    PLAYBACK_STREAM_CONCURRENCY_ASSET_UNKNOWN(PLAYBACK_ERROR_STREAM_CONCURRENCY_ASSET_UNKNOWN),
    PLAYBACK_TBR_ALLOTMENT_EXPIRED(PLAYBACK_ERROR_TBR_ALLOTMENT_EXPIRED),
    PLAYBACK_PLAY_TIME_INVALID(PLAYBACK_ERROR_PLAY_TIME_INVALID),
    /**
     * These constants share one masked generic template and pass their error-code string as its
     * single token.
     */
    PLAYBACK_DOWNLOAD_ALREADY_EXISTING(PLAYBACK_ERROR_GENERIC_TEXT_WITH_ERROR_CODE_MASK, "1009m/100"),
    PLAYBACK_DOWNLOAD_COMPLETED(PLAYBACK_ERROR_GENERIC_TEXT_WITH_ERROR_CODE_MASK, "1009m/101"),
    PLAYBACK_DOWNLOAD_EXPIRED(PLAYBACK_ERROR_GENERIC_TEXT_WITH_ERROR_CODE_MASK, "1009m/102"),
    PLAYBACK_DOWNLOAD_LIMIT_EXCEED_FOR_ASSET(PLAYBACK_ERROR_GENERIC_TEXT_WITH_ERROR_CODE_MASK, "1009m/103"),
    PLAYBACK_DOWNLOAD_LIMIT_EXCEED_FOR_CP(PLAYBACK_ERROR_GENERIC_TEXT_WITH_ERROR_CODE_MASK, "1009m/104"),
    PLAYBACK_DOWNLOAD_NOT_ALLOWED(PLAYBACK_ERROR_GENERIC_TEXT_WITH_ERROR_CODE_MASK, "1009m/105"),
    PLAYBACK_DOWNLOAD_NOT_AVAILABLE(PLAYBACK_ERROR_GENERIC_TEXT_WITH_ERROR_CODE_MASK, "1009m/106"),
    PLAYBACK_DOWNLOAD_NOT_FOUND(PLAYBACK_ERROR_GENERIC_TEXT_WITH_ERROR_CODE_MASK, "1009m/107"),
    PLAY_TOKEN_CREATION_ERROR(PLAYBACK_ERROR_PLAY_TOKEN_CREATE_ERROR),
    PLAYBACK_INVALID_NPVR_TOKEN(PLAYBACK_ERROR_INVALID_NPVR_TOKEN),
    PLAYBACK_NPVR_REQUEST_OUT_OF_BOUND(PLAYBACK_ERROR_NPVR_REQUEST_OUT_OF_BOUND),
    PLAYBACK_NPVR_EXPIRED_TOKEN(PLAYBACK_ERROR_GENERIC_TEXT_WITH_ERROR_CODE_MASK, "1009m/200"),

    PLAYBACK_ACCOUNT_TYPE_NOT_SUPPORTED(PLAYBACK_ERROR_ACCOUNT_TYPE_NOT_SUPPORTED),
    PLAYBACK_DEVICE_REGISTRATION_MAX_REACHED(PLAYBACK_ERROR_DEVICE_REGISTRATION_MAX_REACHED),
    PLAYBACK_DEVICE_IN_QUARANTINE(PLAYBACK_ERROR_DEVICE_IN_QUARANTINE),
    PLAYBACK_STREAM_CONCURRENCY_MAX_REACHED(PLAYBACK_ERROR_STREAM_CONCURRENCY_MAX_REACHED),
    PLAYBACK_STREAM_CONCURRENCY_ASSET_DOWNLOADED(PLAYBACK_ERROR_STREAM_CONCURRENCY_ASSET_DOWNLOADED),
    PLAYBACK_STREAM_OUT_OF_HOME_LIVE_CONCURRENCY_REACHED(PLAYBACK_ERROR_STREAM_OUT_OF_HOME_LIVE_CONCURRENCY_REACHED),
    PLAYBACK_NOT_SUBSCRIBED(PLAYBACK_ERROR_NOT_SUBSCRIBED),
    PLAYBACK_ASSET_NOT_RENTED(PLAYBACK_ERROR_ASSET_NOT_RENTED),
    PLAYBACK_COMPETITOR_NETWORK(PLAYBACK_ERROR_COMPETITOR_NETWORK),
    PLAYBACK_PREPAID(PLAYBACK_ERROR_PREPAID),
    PLAYBACK_STANDARD_RATED_DATA(PLAYBACK_ERROR_STANDARD_RATED_DATA),
    PLAYBACK_MISSING_LOCATION(PLAYBACK_ERROR_MISSING_LOCATION_DESCRIPTION),
    PLAYBACK_LOCATION_NOT_IN_CANADA(PLAYBACK_ERROR_LOCATION_NOT_IN_CANADA),
    PLAYBACK_UNAUTHORIZED_PROXY(PLAYBACK_ERROR_UNAUTHORIZED_PROXY),
    PLAYBACK_MODIFIED_DEVICE(PLAYBACK_ERROR_MODIFIED_DEVICE),

    PLAYBACK_UNKNOWN_VIDEO_BLOCKED_REASON(PLAYBACK_ERROR_UNKNOWN_VIDEO_BLOCKED_REASON),
    PLAYBACK_MDSTOKEN_NOT_PROVIDED_ERROR(PLAYBACK_ERROR_MDSTOKEN_NOT_PROVIDED_ERROR),
    PLAYBACK_TIMESHIFTING_FORBIDDEN(PLAYBACK_ERROR_TIME_SHIFTING_FORBIDDEN),
    PLAYBACK_TBR_ALLOTMENT_NOT_FOUND(PLAYBACK_ERROR_TBR_ALLOTMENT_NOT_FOUND),
    PLAYBACK_UNLIMITED_INTERNET_REQUIRED(PLAYBACK_ERROR_UNLIMITED_INTERNET_REQUIRED),
    PLAYBACK_ASSET_NOT_FOUND(PLAYBACK_ERROR_ASSET_NOT_FOUND),
    PLAYBACK_BACKEND_INTERACTION_ERROR(PLAYBACK_ERROR_BACKEND_INTERACTION_ERROR),

    PLAYBACK_NPVR_RECORDING_UNAVAILABLE(PLAYBACK_ERROR_GENERIC_TEXT) {
        @Override
        public boolean isUserAllowedToRetryPlaybackSession() {
            return true;
        }
    },

    PLAYBACK_ASSET_NOT_AVAILABLE(PLAYBACK_ERROR_ASSET_NOT_AVAILABLE);

    /**
     * Filled entirely by the static block. It is declared above that block, so it already exists
     * when registration runs.
     */
    public static final Map<String, CreateUpdatePlaybackSessionError> knownErrorsByErrorCode = new HashMap<>();
    private final LocalizedString errorMessageTemplate;
    private final Object[] errorMessageTokens;
    /**
     * Built by initialize with HTTP code 0; message, backendErrorCode and the default retry check
     * all go through it, so it must be set before those calls.
     */
    private CreateUpdatePlaybackSessionErrorImpl delegate;
    /**
     * HTTP status from the most recent lookup that returned this constant, and 0 until one
     * happens. It lives on the shared enum instance, so every holder sees the latest value.
     */
    private int code;
    public static final CreateUpdatePlaybackSessionError RATE_LIMIT_EXCEEDED;

    static {
        // Registration happens here rather than in the constructor because enum constants are
        // built before static fields like the map are initialized.
        registerAllErrorCodes(CreateUpdatePlaybackSessionErrorConstant.values());

        final WsStandardApiError rateLimitExceeded = WsStandardApiError.RATE_LIMIT_EXCEEDED;
        // Registered before the generic sweep so the sweep finds this code present and skips it;
        // in the reverse order the duplicate check in createAndRegisterForErrorCode would fail.
        RATE_LIMIT_EXCEEDED = createAndRegisterForErrorCode(rateLimitExceeded.backendErrorCode(), PLAYBACK_ERROR_STANDARD_API_ERROR_1009B_RATE_LIMIT_EXCEEDED_MASK, rateLimitExceeded.applicationErrorCode());
        registerAllMissingStandardErrors(WsStandardApiError.values());
    }

    private static void registerAllErrorCodes(CreateUpdatePlaybackSessionErrorConstant[] playbackSessionErrors) {
        for (CreateUpdatePlaybackSessionErrorConstant playbackSessionError : playbackSessionErrors) {
            playbackSessionError.initialize();
            // backendErrorCode() reads the delegate, so initialize must run first, as it does on
            // the line above.
            knownErrorsByErrorCode.put(playbackSessionError.backendErrorCode(), playbackSessionError);
        }
    }

    private static CreateUpdatePlaybackSessionErrorImpl createAndRegisterForErrorCode(String errorCode,
                                                                                      LocalizedString errorMessageTemplate,
                                                                                      Object... errorMessageParams) {
        // Entries made here start with HTTP code 0; the lookup method sets the real status later.
        CreateUpdatePlaybackSessionErrorImpl impl = new CreateUpdatePlaybackSessionErrorImpl(errorCode, 0, errorMessageTemplate, errorMessageParams);
        CreateUpdatePlaybackSessionError existing = knownErrorsByErrorCode.put(errorCode, impl);
        // put returns the previous mapping, so a non-null value means this code was already
        // registered.
        Validate.isTrue(existing == null, "ErrorCode registered twice: " + errorCode);
        return impl;
    }

    private static void registerAllMissingStandardErrors(WsStandardApiError[] wsStandardApiErrors) {
        for (WsStandardApiError error : wsStandardApiErrors) {
            // Skips codes already claimed by a constant name or by the rate-limit entry, so those
            // keep their specific messages.
            if (knownErrorsByErrorCode.get(error.backendErrorCode()) == null) {
                createAndRegisterForErrorCode(error.backendErrorCode(), PLAYBACK_ERROR_STANDARD_API_ERROR_1009B_GENERIC_MASK, error.applicationErrorCode());
            }
        }
    }

    public static CreateUpdatePlaybackSessionError newCreateUpdatePlaybackSessionErrorForError(
            SCRATCHOperationError error,
            CryptoFactory cryptoFactory,
            String fallbackTitleAndMessage) {
        // The operation error's message is treated as the backend error code and used as the
        // registry key.
        String backendErrorCode = error.getMessage();
        CreateUpdatePlaybackSessionError createUpdatePlaybackSessionError = knownErrorsByErrorCode.get(backendErrorCode);
        // Registered entries are shared objects, so the HTTP status is written onto them before
        // they are returned.
        if (createUpdatePlaybackSessionError instanceof CreateUpdatePlaybackSessionErrorConstant) {
            CreateUpdatePlaybackSessionErrorConstant createUpdatePlaybackSessionErrorConstant = (CreateUpdatePlaybackSessionErrorConstant) createUpdatePlaybackSessionError;
            createUpdatePlaybackSessionErrorConstant.setHttpErrorCode(error.getCode());
        } else if (createUpdatePlaybackSessionError instanceof CreateUpdatePlaybackSessionErrorImpl) {
            CreateUpdatePlaybackSessionErrorImpl createUpdatePlaybackSessionErrorImpl = (CreateUpdatePlaybackSessionErrorImpl) createUpdatePlaybackSessionError;
            createUpdatePlaybackSessionErrorImpl.setHttpErrorCode(error.getCode());
        }

        // A header-fetch timeout always yields a new timeout error, even when the code matched a
        // registry entry; that entry's HTTP status was still updated above.
        if (error instanceof FetchHeaderTimeoutError) {
            createUpdatePlaybackSessionError = createFetchHeadersTimeout(error);
        } else if (createUpdatePlaybackSessionError == null) {
            // An unregistered code gets a one-off error that is not added to the registry.
            createUpdatePlaybackSessionError = createUnknownPlaybackErrorForCode(backendErrorCode, error.getCode(), cryptoFactory, fallbackTitleAndMessage);
        }
        return createUpdatePlaybackSessionError;
    }

    private static CreateUpdatePlaybackSessionError createUnknownPlaybackErrorForCode(String errorCode, int error, CryptoFactory cryptoFactory, String fallbackTitleAndMessage) {
        final String hash = generateErrorHash(errorCode, cryptoFactory);

        // The template receives the hash and the caller's fallback text as tokens; the HTTP status
        // is passed to the constructor here instead of through a setter.
        final CreateUpdatePlaybackSessionErrorImpl err = new CreateUpdatePlaybackSessionErrorImpl(errorCode, error, PLAYBACK_ERROR_UNKNOWN_MASK, hash, fallbackTitleAndMessage);
        // Flags the unknown error for automatic retry in the background.
        err.setShouldAutomaticallyRetryInBackgroundFromError(true);
        return err;
    }

    private static CreateUpdatePlaybackSessionError createFetchHeadersTimeout(SCRATCHOperationError error) {
        // The error's message doubles as the code, and the timeout-resolution text takes no
        // tokens.
        CreateUpdatePlaybackSessionErrorImpl createUpdatePlaybackSessionError = new CreateUpdatePlaybackSessionErrorImpl(error.getMessage(), error.getCode(), HTTP_HEADER_PROVIDER_FETCH_HEADERS_TIMEOUT_ERROR_RESOLUTION);
        // Lets the user retry a session that failed on a header timeout.
        createUpdatePlaybackSessionError.setAllowUserToRetryPlaybackSession(true);
        return createUpdatePlaybackSessionError;
    }

    private static String generateErrorHash(String errorCode, CryptoFactory cryptoFactory) {
        // Keeps the last four characters of the uppercased MD5 string; for a 32-character result
        // that is substring(28). The same code always gives the same suffix.
        String md5Value = cryptoFactory.md5(errorCode).toUpperCase();
        return md5Value.substring(md5Value.length() - 4);
    }

    CreateUpdatePlaybackSessionErrorConstant(LocalizedString errorMessageTemplate, Object... errorMessageTokens) {
        this.errorMessageTemplate = errorMessageTemplate;
        this.errorMessageTokens = errorMessageTokens;
    }

    public void initialize() {
        // Uses name() as the backend code, which is why constants are keyed by their names in the
        // registry; calling this again replaces the delegate.
        this.delegate = new CreateUpdatePlaybackSessionErrorImpl(this.name(), 0, this.errorMessageTemplate, this.errorMessageTokens);
    }

    @Override
    public String message(Language locale) {
        return this.delegate.message(locale);
    }

    @Override
    public String backendErrorCode() {
        return this.delegate.backendErrorCode();
    }

    @Override
    public boolean isUserAllowedToRetryPlaybackSession() {
        return this.delegate.isUserAllowedToRetryPlaybackSession();
    }

    private void setHttpErrorCode(int error) {
        this.code = error;
    }

    @Override
    public int httpErrorCode() {
        return this.code;
    }
}
