/*
 * An attachable handler that publishes the current error placeholder and the current
 * PlaybackErrorState as observables.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface TiPlaybackErrorHandler extends SCRATCHAttachable {

    SCRATCHObservable<PlaybackErrorPlaceholder> playbackErrorPlaceholder();

    SCRATCHObservable<PlaybackErrorState> playbackErrorState();

}
