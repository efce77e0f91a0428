/*
 * Holds whether background downloads may run, as an observable flag that setReady and setNotReady
 * switch. It starts false, so downloads wait until setReady is called.
 */
package ca.evtara.fiberemote.download;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class AndroidDownloadForegroundServiceRequirements implements BackgroundDownloadRequirements {
    /**
     * Starts at FALSE, so subscribers see not-ready until setReady runs.
     */
    private final SCRATCHBehaviorSubject<Boolean> isBackgroundDownloadRequirementsReady = SCRATCHObservables.behaviorSubject(Boolean.FALSE);

    @Override
    public void setReady() {
        // Emits only on a real change, so calling setReady twice notifies subscribers once.
        isBackgroundDownloadRequirementsReady.notifyEventIfChanged(Boolean.TRUE);
    }

    @Override
    public void setNotReady() {
        isBackgroundDownloadRequirementsReady.notifyEventIfChanged(Boolean.FALSE);
    }

    @Override
    @NonNull
    public SCRATCHObservable<Boolean> isBackgroundDownloadRequirementsReady() {
        // Returns the subject typed as a plain observable, so callers change the flag only through
        // setReady and setNotReady.
        return isBackgroundDownloadRequirementsReady;

    }
}
