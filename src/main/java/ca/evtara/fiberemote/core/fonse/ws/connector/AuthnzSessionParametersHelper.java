/*
 * Builds the device and client descriptions used as authnz parameters. authnzDevice copies the
 * device fields from the injected AuthnzDevice but takes the language from application
 * preferences. authnzClientInfo draws the app version and name from preferences as well. Each call
 * builds a new object and reads preferences at that moment, so a language change shows up in the
 * next call.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzClientInfo;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzClientInfoImpl;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzDevice;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzDeviceImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

public class AuthnzSessionParametersHelper {

    private final ApplicationPreferences applicationPreferences;
    /**
     * Source of every device field except language; its own language value is never read.
     */
    private final AuthnzDevice deviceInfo;

    public AuthnzSessionParametersHelper(ApplicationPreferences applicationPreferences, AuthnzDevice deviceInfo) {
        this.applicationPreferences = applicationPreferences;
        this.deviceInfo = deviceInfo;
    }

    public AuthnzDevice authnzDevice() {
        return AuthnzDeviceImpl.builder()
                .version(deviceInfo.getVersion())
                .platform(deviceInfo.getPlatform())
                .name(deviceInfo.getName())
                .model(deviceInfo.getModel())
                .serialNumber(deviceInfo.getSerialNumber())
                .networkInterfaces(deviceInfo.getNetworkInterfaces())
                .additionalInformations(deviceInfo.getAdditionalInformations())
                .language(applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_LANGUAGE_CODE_ISO639_1))
                .build();
    }

    public AuthnzClientInfo authnzClientInfo() {
        return AuthnzClientInfoImpl.builder()
                .version(applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_VERSION))
                .name(applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_NAME))
                .build();
    }

}
