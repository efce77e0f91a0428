/*
 * Lists the user-facing failures of device-registration work, each paired with a localized
 * message, and converts a SCRATCHOperationError into one of them.
 */
package ca.evtara.fiberemote.core.device.registered;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.playback.service.error.ErrorMapper;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Arrays;

public enum RegisteredDeviceError
{
    SETTINGS_DEVICE_CURRENTLY_STREAMING_ERROR(CoreLocalizedStrings.REGISTERED_DEVICE_SETTINGS_DEVICE_CURRENTLY_STREAMING_REMOVE_ERROR),
    UNSUPPORTED_TV_ACCOUNT(CoreLocalizedStrings.REGISTERED_DEVICE_SETTINGS_GUEST_MODE_MESSAGE_ERROR),
    WEB_SERVICE_COMMUNICATION_FAILURE(CoreLocalizedStrings.REGISTERED_DEVICE_SETTINGS_COMMUNICATION_ERROR),
    UNKNOWN(CoreLocalizedStrings.REGISTERED_DEVICE_UNKNOWN_REMOVE_ERROR);

    /**
     * Built from every constant, with UNKNOWN passed as the mapper's default. Any constant added
     * above is included automatically.
     */
    static final ErrorMapper<RegisteredDeviceError> errorsMapper = new ErrorMapper<RegisteredDeviceError>(new ArrayList<RegisteredDeviceError>(Arrays.asList(RegisteredDeviceError.values())), UNKNOWN);

    private final LocalizedString message;

    RegisteredDeviceError(LocalizedString message)
    {
        this.message = message;
    }

    /**
     * Overloads the enum's built-in valueOf(String). It passes the error's message to
     * errorsMapper, so the error itself must be non-null.
     */
    public static RegisteredDeviceError valueOf(SCRATCHOperationError error)
    {
        return errorsMapper.valueOf(error.getMessage());
    }

    public LocalizedString getMessage()
    {
        return message;
    }
}
