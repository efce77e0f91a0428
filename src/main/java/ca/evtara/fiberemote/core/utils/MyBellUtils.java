/*
 * Builds account-management URLs from string application preferences, each key carrying a built-in
 * default template. The language argument picks the French or English variant. For call-sign
 * links, the current platform also decides which template is used and which values are formatted
 * into it. The account URL is one key, shared by every language and platform.
 */
package ca.evtara.fiberemote.core.utils;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.Language;

public final class MyBellUtils {

    /**
     * Uses positional placeholders: %1$s takes the call sign, %2$s the account and %3$s the
     * callback URL, whatever order they appear in.
     */
    private static final StringApplicationPreferenceKey MY_BELL_MOBILE_CALLSIGN_URL_EN = new StringApplicationPreferenceKeyImpl("mybellmobile.url.callsign.en", "https://m.tvprovider.example/mytv?callsign=%1$s&account=%2$s&CallbackURL=%3$s");
    private static final StringApplicationPreferenceKey MY_BELL_MOBILE_CALLSIGN_URL_FR = new StringApplicationPreferenceKeyImpl("mybellmobile.url.callsign.fr", "https://m.tvprovider.example/matelevision?callsign=%1$s&account=%2$s&CallbackURL=%3$s");
    private static final StringApplicationPreferenceKey MY_BELL_MOBILE_ACCOUNT_URL = new StringApplicationPreferenceKeyImpl("mybellmobile.url.account", "https://m.tvprovider.example/");
    private static final StringApplicationPreferenceKey MY_BELL_MOBILE_TV_PROGRAMMING_URL_EN = new StringApplicationPreferenceKeyImpl("mybellmobile.url.tv.programming.en", "https://m.tvprovider.example/mytv");
    private static final StringApplicationPreferenceKey MY_BELL_MOBILE_TV_PROGRAMMING_URL_FR = new StringApplicationPreferenceKeyImpl("mybellmobile.url.tv.programming.fr", "https://m.tvprovider.example/matelevision");
    /**
     * Holds a single %s placeholder, filled with the call sign only.
     */
    private static final StringApplicationPreferenceKey MY_BELL_WEB_CALLSIGN_URL = new StringApplicationPreferenceKeyImpl("mybellweb.url.callsign", "https://account.tvprovider.example/Login?refreshLink=https://account.tvprovider.example/Punchin.aspx?DirectAccess=ProgrammingChange_SearchResult_With_CallSign_%s");


    public static String getCallSignUri(String callSign, ApplicationPreferences applicationPreferences, String language, String account, String callbackUrl) {
        // Only an exact match with the French language key picks French. Any other value,
        // including null, falls back to English.
        StringApplicationPreferenceKey key = Language.FRENCH.getKey().equals(language) ? MY_BELL_MOBILE_CALLSIGN_URL_FR : MY_BELL_MOBILE_CALLSIGN_URL_EN;
        switch (CorePlatform.getCurrentPlatform()) {
            case MOBILE:
                // Example: callSign "ABC", account "42" and callbackUrl "cb" replace %1$s, %2$s
                // and %3$s respectively in the stored template.
                return String.format(applicationPreferences.getString(key), callSign, account, callbackUrl);
            case WEB:
                // The web template ignores language, account and callbackUrl.
                return String.format(applicationPreferences.getString(MY_BELL_WEB_CALLSIGN_URL), callSign);
            case TV:
                // TV has no such page, so callers get an empty string rather than an exception.
                return "";
        }
        // Reached only when the current platform is none of the three cases handled above.
        throw new UnexpectedEnumValueException(CorePlatform.getCurrentPlatform());
    }

    public static String getMyAccountUri(ApplicationPreferences applicationPreferences) {
        return applicationPreferences.getString(MY_BELL_MOBILE_ACCOUNT_URL);
    }

    public static String getTvProgrammingUri(ApplicationPreferences applicationPreferences, String language) {
        return applicationPreferences.getString(Language.FRENCH.getKey().equals(language) ? MY_BELL_MOBILE_TV_PROGRAMMING_URL_FR : MY_BELL_MOBILE_TV_PROGRAMMING_URL_EN);
    }
}
