/*
 * Exposes the selected environment name and lets callers switch environments.
 */
package ca.evtara.fiberemote.core.debug;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface DebugRepository
{
	SCRATCHObservable<String> currentEnvironmentName();
    void setCurrentEnvironmentName(String environmentName);

}
