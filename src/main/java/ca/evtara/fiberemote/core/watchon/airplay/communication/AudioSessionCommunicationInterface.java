/*
 * Offers the same dialog call and active-port observable as AudioSessionManager, plus the members
 * inherited from SCRATCHAttachable.
 */
package ca.evtara.fiberemote.core.watchon.airplay.communication;

import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPort;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Interface for audio session communication
 */
public interface AudioSessionCommunicationInterface extends SCRATCHAttachable {


	boolean presentDialog();

	SCRATCHObservable<AudioSessionPort> activePort();

}
