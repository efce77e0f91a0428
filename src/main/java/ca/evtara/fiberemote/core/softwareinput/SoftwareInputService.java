/*
 * Exposes an observable reporting whether the software input is currently open.
 */
package ca.evtara.fiberemote.core.softwareinput;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface SoftwareInputService {
    SCRATCHObservable<Boolean> isOpened();
}
