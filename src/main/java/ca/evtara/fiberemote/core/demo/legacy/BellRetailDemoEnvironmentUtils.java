/*
 * Resolves the demo resources URL for an environment by reading the matching production or staging
 * preference key.
 */
package ca.evtara.fiberemote.core.demo.legacy;

import ca.evtara.fiberemote.core.demo.retail.preferences.RetailDemoEnvironment;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public final class BellRetailDemoEnvironmentUtils
{
    public static String getResourcesUrl(RetailDemoEnvironment environment, ApplicationPreferences applicationPreferences)
    {
        // A null environment makes this switch throw NullPointerException. Any enum value other
        // than the two cases throws UnexpectedEnumValueException instead of returning a URL.
        switch (environment)
        {
            case PRODUCTION:
                return applicationPreferences.getString(FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_RESOURCES_PRODUCTION_URL);
            case STAGING:
                return applicationPreferences.getString(FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_RESOURCES_STAGING_URL);
            default:
                throw new UnexpectedEnumValueException(environment);
        }
    }
}
