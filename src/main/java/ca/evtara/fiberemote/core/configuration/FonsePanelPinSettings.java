/*
 * Supplies the PIN settings for the panel: it hands the shared preferences and crypto factory to
 * PinSettings under the "FonsePanel" name, and returns FONSE_PANEL_NIP from the getPinKey hook
 * that the base type declares.
 */
package ca.evtara.fiberemote.core.configuration;

import ca.evtara.fiberemote.core.PinSettings;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

public class FonsePanelPinSettings extends PinSettings
{
    public FonsePanelPinSettings(ApplicationPreferences applicationPreferences, CryptoFactory cryptoFactory)
    {
        super(applicationPreferences, "FonsePanel", cryptoFactory);
    }

    @Override
    protected StringApplicationPreferenceKey getPinKey()
    {
        return FonseApplicationPreferenceKeys.FONSE_PANEL_NIP;
    }
}
