/*
 * Read-only view of one package installation session, including a stream of its progress.
 */
package ca.evtara.fiberemote.core.platformapps;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface InstallationSession
{

    int sessionId();

    String label();

    String packageName();

    boolean isInstalledByUser();

    public SCRATCHObservable<Float> progress();

}
