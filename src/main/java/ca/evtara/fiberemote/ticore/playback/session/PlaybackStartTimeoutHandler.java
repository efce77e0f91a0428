/*
 * Attachable source of a no-content signal for playback start timeout, built by
 * PlaybackStartTimeoutHandlerFactory.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface PlaybackStartTimeoutHandler extends SCRATCHAttachable {
    SCRATCHObservable<SCRATCHNoContent> playbackStartTimeoutSignal();
}
