/*
 * Exposes boolean observables for whether the screensaver is shown, and whether it is starting or
 * shown.
 */
package ca.evtara.fiberemote.core.screensaver;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface ScreensaverService {

    SCRATCHObservable<Boolean> isShown();

    SCRATCHObservable<Boolean> isStartingOrShown();
}
