/*
 * Declares a dialog call returning a boolean and an observable of the active audio port.
 */
package ca.evtara.fiberemote.core.watchon.airplay;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface AudioSessionManager {

    boolean presentDialog();

    SCRATCHObservable<AudioSessionPort> activePort();

}
