/*
 * Stores the application preferences and the platform-specific implementations factory it is
 * given; nothing here reads them yet.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

public class UriConfigurationService
{
    /**
     * Both fields are final and set only by the constructor.
     */
    private final ApplicationPreferences applicationPreferences;
    private final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;

    public UriConfigurationService(ApplicationPreferences applicationPreferences, PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory)
    {
        this.applicationPreferences = applicationPreferences;
        this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
    }
}
