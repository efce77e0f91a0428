package ca.evtara.fiberemote.core.downloadandgo.queue;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Some requirements on the client's platform can be necessary to be fulfilled to allow some download asset to download.
 */
public interface BackgroundDownloadRequirements
{
    /**
     * Emits whether the background download requirements are currently ready.
     */
    SCRATCHObservable<Boolean> isBackgroundDownloadRequirementsReady();

    /**
     * Indicate that the requirements for background download are ready.
     */
    void setReady();

    /**
     * Indicate that the requirements for background download are NOT ready.
     */
    void setNotReady();
}
