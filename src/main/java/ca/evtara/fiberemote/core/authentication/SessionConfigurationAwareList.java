/*
 * Keeps registered SessionConfigurationAware listeners and passes a new SessionConfiguration to
 * all of them in two passes.
 */
package ca.evtara.fiberemote.core.authentication;

import java.util.ArrayList;
import java.util.List;

public class SessionConfigurationAwareList {

    private final List<SessionConfigurationAware> sessionConfigurationAwareList = new ArrayList<SessionConfigurationAware>();

    public void add(SessionConfigurationAware sessionConfiguration) {
        sessionConfigurationAwareList.add(sessionConfiguration);
    }

    public void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration) {
        // The loops iterate over a copy. A listener registered during notification does not
        // disturb them and is reached only on the next notification.
        List<SessionConfigurationAware> currentObjectsSnapshot = new ArrayList<SessionConfigurationAware>(sessionConfigurationAwareList);
        for (SessionConfigurationAware sessionConfigurationAware : currentObjectsSnapshot) {
            sessionConfigurationAware.prepareForSessionConfigurationChange();
        }
        // Runs only after every listener in the copy has finished
        // prepareForSessionConfigurationChange.
        for (SessionConfigurationAware sessionConfigurationAware : currentObjectsSnapshot) {
            sessionConfigurationAware.newSessionConfigurationAvailable(sessionConfiguration);
        }
    }
}
