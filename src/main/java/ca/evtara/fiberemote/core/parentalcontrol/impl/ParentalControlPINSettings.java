/*
 * Stores the parental control PIN in application preferences under a key that is specific to each
 * device, using the storage logic inherited from PinSettings. On construction, a supplied default
 * PIN is saved if no PIN is stored yet. Credential checks go to an operation built by the
 * operation factory, and its success or error is passed back through the callback.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl;

import ca.evtara.fiberemote.core.PinSettings;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.parentalcontrol.ValidateCredentialsCallback;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlOperationFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

/**
 * The Parental Control implementation of Pin Settings.
 *
 * The PIN is kept in the application preferences, while credentials are validated
 * through the parental control operations.
 */
class ParentalControlPINSettings extends PinSettings
{
    private final ParentalControlOperationFactory parentalControlOperationFactory;
    /**
     * For device "abc", the key is "settings.parental.control.pin.abc" with a default of "".
     * String.concat throws NullPointerException if deviceIdentifier is null.
     */
    private final StringApplicationPreferenceKey pinKey;

    public ParentalControlPINSettings(ApplicationPreferences applicationPreferences,
                                      String deviceIdentifier,
                                      SCRATCHOptional<String> defaultPinOptional,
                                      CryptoFactory cryptoFactory,
                                      ParentalControlOperationFactory parentalControlOperationFactory)
    {
        super(applicationPreferences, deviceIdentifier, cryptoFactory);
        this.parentalControlOperationFactory = parentalControlOperationFactory;
        // getPinKey returns this field, so it is assigned before the inherited hasPIN and setPIN
        // calls below.
        this.pinKey = new StringApplicationPreferenceKeyImpl("settings.parental.control.pin.".concat(deviceIdentifier), "");
        // The default is written only when no PIN is already stored, so a PIN the user set earlier
        // is not overwritten when this class is constructed again.
        if (defaultPinOptional.isPresent() && !hasPIN())
        {
            setPIN(defaultPinOptional.get());
        }
    }

    /**
     * Asynchronous: the result arrives through the callback after the operation completes, not
     * when this method returns. An operation error is converted with
     * Error.fromScratchOperationError before being passed to onValidateCredentialsError.
     */
    public void validateCredentials(AuthnzCredentials credentials, final ValidateCredentialsCallback validateCredentialsCallback)
    {
        parentalControlOperationFactory.createValidateCredentials(credentials).then(new SCRATCHConsumer<SCRATCHNoContent>()
        {
            @Override
            public void accept(SCRATCHNoContent response)
            {
                validateCredentialsCallback.onValidateCredentialsSuccess();
            }
        }, new SCRATCHConsumer<SCRATCHOperationError>()
        {
            @Override
            public void accept(SCRATCHOperationError operationError)
            {
                validateCredentialsCallback.onValidateCredentialsError(ca.evtara.fiberemote.core.Error.fromScratchOperationError(operationError));
            }
        });
    }

    @Override
    protected StringApplicationPreferenceKey getPinKey()
    {
        return pinKey;
    }
}
