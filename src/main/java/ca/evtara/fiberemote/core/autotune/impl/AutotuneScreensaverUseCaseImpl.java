/*
 * Serves the screensaver use case from the autotune service by passing its artwork observable
 * straight through. The class holds no state beyond that service and adds no filtering or mapping
 * of the artwork.
 */
package ca.evtara.fiberemote.core.autotune.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.autotune.AutotuneService;
import ca.evtara.fiberemote.core.screensaver.ScreensaverUseCase;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class AutotuneScreensaverUseCaseImpl implements ScreensaverUseCase
{
    private final AutotuneService autotuneService;

    public AutotuneScreensaverUseCaseImpl(AutotuneService autotuneService)
    {
        this.autotuneService = autotuneService;
    }

    @Override
    public SCRATCHObservable<Artwork> artwork()
    {
        return autotuneService.artwork();
    }
}
