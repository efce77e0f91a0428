/*
 * Lists the web services that can appear as diagnostic rows. Each pairs a string preference key,
 * which holds that service's diagnostic location, with a localized display name. The declaration
 * order here does not set the display order, because DiagnosticControllerImpl adds the components
 * explicitly, some of them only when a feature is enabled.
 */
package ca.evtara.fiberemote.core.diagnostic;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

public enum WebServiceComponent {

    EPG(FonseApplicationPreferenceKeys.WS_BASEURL_EPG_DIAGNOSTIC_V3, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_EPG),
    VOD(FonseApplicationPreferenceKeys.WS_BASEURL_VOD_SERVICE_DIAGNOSTIC_V3, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_VOD),
    PVR(FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_DIAGNOSTIC_V3, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_PVR),
    SEARCH(FonseApplicationPreferenceKeys.WS_BASEURL_SEARCH_SERVICE_DIAGNOSTIC_V3, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_SEARCH),
    PLAYBACK(FonseApplicationPreferenceKeys.WS_BASEURL_PLAYBACK_SERVICE_DIAGNOSTIC_V3, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_PLAYBACK),
    PAIRING(FonseApplicationPreferenceKeys.WS_BASEURL_PAIRING_SERVICE_DIAGNOSTIC_V3, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_PAIRING),
    SETTINGS(FonseApplicationPreferenceKeys.WS_BASEURL_SETTINGS_SERVICE_DIAGNOSTIC_V3, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_SETTINGS),
    AUTHNZ(FonseApplicationPreferenceKeys.SDK_WS_AUTHNZ_DIAGNOSTIC_V3, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_AUTHNZ),
    ARTWORK(FonseApplicationPreferenceKeys.WS_BASEURL_ARTWORK_SERVICE_DIAGNOSTIC_V3, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_ARTWORK),
    CMS(FonseApplicationPreferenceKeys.WS_BASEURL_CMS_SERVICE_DIAGNOSTIC_V3, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_CMS),
    STATS(FonseApplicationPreferenceKeys.WS_BASEURL_STATS_SERVICE_DIAGNOSTIC_V3, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_STATS);

    /**
     * Holds the key object itself, not its value; the string is read from ApplicationPreferences
     * by whoever uses the key.
     */
    private final StringApplicationPreferenceKey pathPreferenceKey;
    private final LocalizedString serviceName;

    WebServiceComponent(StringApplicationPreferenceKey pathPreferenceKey, LocalizedString serviceName)
    {
        this.pathPreferenceKey = pathPreferenceKey;
        this.serviceName = serviceName;
    }

    /**
     * Localized on each call, so a locale change shows up the next time it is read.
     */
    public String getName()
    {
        return serviceName.get();
    }

    /**
     * Returns the preference key, not a resolved path, so the caller needs ApplicationPreferences
     * to get the actual string.
     */
    public StringApplicationPreferenceKey getAbsolutePathKey()
    {
        return pathPreferenceKey;
    }

}
