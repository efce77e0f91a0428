/*
 * Read access to the username, string preferences and the active TV account's display address.
 */
package ca.evtara.fiberemote.authentication;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

public interface AuthenticationController extends BaseController
{
    String getUsername();

    String getStringPreferenceValue(StringApplicationPreferenceKey preferenceKey);

    String getActiveAddress();
}
