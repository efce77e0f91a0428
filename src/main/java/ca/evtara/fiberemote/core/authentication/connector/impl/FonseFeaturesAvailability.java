/*
 * Keeps the TV account, the application preferences and the platform passed to the constructor,
 * which are the inputs for deciding feature availability. No method here reads them yet; they are
 * only stored.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.authentication.connector.FeaturesAvailability;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccount;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

public class FonseFeaturesAvailability implements FeaturesAvailability {

    private final AuthnzSessionTvAccount account;
    private final ApplicationPreferences applicationPreferences;
    /**
     * Stored from the constructor's platform parameter.
     */
    private final CorePlatform currentPlatform;


    public FonseFeaturesAvailability(AuthnzSessionTvAccount account,
                                     ApplicationPreferences applicationPreferences,
                                     CorePlatform platform) {
        this.account = account;
        this.applicationPreferences = applicationPreferences;
        this.currentPlatform = platform;
    }

}
