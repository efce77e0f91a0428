/*
 * Maps backend error codes from a failed metadata fetch to localized messages. Each constant pairs
 * a string template with a flag. At class load, a static map is filled, keyed by each constant's
 * name. newFetchMetaDataError looks an operation error's message up in that map, and message
 * renders the matched constant's template. Codes that are not recognized fall back to UNKNOWN.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.HashMap;
import java.util.Map;

public enum FetchMetaDataErrorConstant implements FetchMetaDataError
{
    UNKNOWN(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_UNKNOWN, false),
    DEVICE_REGISTRATION_MAX_REACHED(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DEVICE_REGISTRATION_MAX_REACHED, false),
    DEVICE_IN_QUARANTINE(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DEVICE_IN_QUARANTINE_MASK, true),
    DEVICE_NOT_COMPLIANT(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DEVICE_NOT_COMPLIANT_MASK, true),
    INVALID_NPVR_TOKEN(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_INVALID_NPVR_TOKEN, false),
    ALREADY_DOWNLOADED_ON_ANOTHER_DEVICE(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_ALREADY_DOWNLOADED_ON_ANOTHER_DEVICE, false),
    TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT, false),
    CONTENT_IS_BLACKOUT(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_CONTENT_IS_BLACKOUT, false),
    REQUIRED_BUP_LOGIN_TO_ADD_TO_QUEUE_ERROR(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_REQUIRE_BUP_LOGIN_STRATEGY_PREVENTED_ADDING_TO_QUEUE, false),
    VOD_ASSET_UNAVAILABLE(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_VOD_ASSET_UNAVAILABLE_MASK, false),
    /**
     * Shares its template with VOD_ASSET_UNAVAILABLE, so both codes show the same text.
     */
    MISSING_DOWNLOAD(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_VOD_ASSET_UNAVAILABLE_MASK, false),
    VOD_ASSET_NOT_DOWNLOADABLE(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_VOD_ASSET_NOT_DOWNLOADABLE, false),
    VOD_ASSET_NOT_DOWNLOADABLE_IN_HOME(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_VOD_ASSET_NOT_DOWNLOADABLE_IN_HOME, false),
    VOD_ASSET_NOT_DOWNLOADABLE_OUT_OF_HOME(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_VOD_ASSET_NOT_DOWNLOADABLE_OUT_OF_HOME, false),
    DOWNLOAD_LOCATION_NOT_IN_CANADA(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_VOD_ASSET_NOT_DOWNLOADABLE_OUTSIDE_CANADA, false);

    /**
     * Declared after the constants and before the static block, so the map already exists when the
     * block fills it. If the block were moved above this line, registerAllErrorCodes would run
     * against a null map.
     */
    final static Map<String, FetchMetaDataErrorConstant> knownErrorsByErrorCode = new HashMap<String, FetchMetaDataErrorConstant>();

    static
    {
        registerAllErrorCodes(FetchMetaDataErrorConstant.values());
    }

    private static void registerAllErrorCodes(FetchMetaDataErrorConstant[] errors)
    {
        for (FetchMetaDataErrorConstant error : errors)
        {
            // The keys are constant names, so a code matches only on exact spelling and case, for
            // example "DEVICE_IN_QUARANTINE".
            knownErrorsByErrorCode.put(error.backendErrorCode(), error);
        }
    }

    public static FetchMetaDataError newFetchMetaDataError(SCRATCHOperationError operationError)
    {
        // The operation error's message text is used as the error code. A null message or an
        // unknown code finds no entry and gives UNKNOWN.
        String errorCode = operationError.getMessage();
        FetchMetaDataError fetchMetaDataError = knownErrorsByErrorCode.get(errorCode);
        if (fetchMetaDataError == null)
        {
            fetchMetaDataError = UNKNOWN;
        }
        return fetchMetaDataError;
    }

    private final LocalizedString errorMessageTemplate;

    /**
     * True only for DEVICE_IN_QUARANTINE and DEVICE_NOT_COMPLIANT, whose templates are formatted
     * with the device type name.
     */
    private final boolean addQualifiedDeviceTypeNameArgument;

    FetchMetaDataErrorConstant(LocalizedString errorMessageTemplate, boolean addQualifiedDeviceTypeNameArgument)
    {
        this.errorMessageTemplate = errorMessageTemplate;
        this.addQualifiedDeviceTypeNameArgument = addQualifiedDeviceTypeNameArgument;
    }

    @Override
    public String message(Object... arguments)
    {
        String message;
        // When the flag is set, the caller's arguments are ignored, and the device type name from
        // the current environment is the only format argument.
        if (addQualifiedDeviceTypeNameArgument)
        {
            String qualifiedDeviceTypeName = EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().getQualifiedDeviceTypeName();
            message = errorMessageTemplate.getFormatted(qualifiedDeviceTypeName);
        }
        else if (arguments != null && arguments.length > 0)
        {
            message = errorMessageTemplate.getFormatted(arguments);
        }
        else
        {
            // With null or empty arguments, the template is returned without formatting.
            message = errorMessageTemplate.get();
        }
        return message;
    }

    public String backendErrorCode()
    {
        // The constant name doubles as the backend code, so renaming a constant changes which
        // backend code it matches.
        return name();
    }

}
