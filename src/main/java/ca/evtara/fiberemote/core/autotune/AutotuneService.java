package ca.evtara.fiberemote.core.autotune;

import ca.evtara.fiberemote.core.artwork.Artwork;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Its artwork stream is what AutotuneScreensaverUseCaseImpl forwards unchanged.
 */
public interface AutotuneService
{
    /**
     * Returns an observable that emits the {@link ca.evtara.fiberemote.core.artwork.Artwork} objects to display.
     */
    SCRATCHObservable<Artwork> artwork();
}
