/*
 * Contract for a stream of the current installation session lists.
 */
package ca.evtara.fiberemote.core.platformapps;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface InstallationSessionsProvider
{
    SCRATCHObservable<List<InstallationSession>> sessions();
}
