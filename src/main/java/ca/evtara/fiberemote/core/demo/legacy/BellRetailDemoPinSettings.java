/*
 * Stores the retail demo PIN under its own preference key, passing the preferences, the name
 * BellRetailDemo and the crypto factory to the shared PinSettings logic.
 */
package ca.evtara.fiberemote.core.demo.legacy;

import ca.evtara.fiberemote.core.PinSettings;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

public class BellRetailDemoPinSettings extends PinSettings
{
    public BellRetailDemoPinSettings(ApplicationPreferences applicationPreferences, CryptoFactory cryptoFactory)
    {
        super(applicationPreferences, "BellRetailDemo", cryptoFactory);
    }

    /**
     * Overridden so the base class reads and writes this PIN under BELL_RETAIL_DEMO_PIN.
     */
    @Override
    protected StringApplicationPreferenceKey getPinKey()
    {
        return FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_PIN;
    }
}
