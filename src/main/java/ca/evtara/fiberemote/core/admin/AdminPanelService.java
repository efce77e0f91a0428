/*
 * Serializable admin operations to switch environment with a restart, trigger test crashes and
 * errors, and read the environment name.
 */
package ca.evtara.fiberemote.core.admin;

import java.io.Serializable;

public interface AdminPanelService extends Serializable
{
    void changeEnvironmentAndRestart(String environmentName);

    void triggerTestCrash();

    void triggerTestNonFatalError();

    String currentEnvironmentName();
}
