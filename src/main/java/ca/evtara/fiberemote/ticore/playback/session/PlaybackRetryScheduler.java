/*
 * Exposes one observable that emits no-content signals, named as requests to restart the playable.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface PlaybackRetryScheduler {
    SCRATCHObservable<SCRATCHNoContent> restartPlayable();
}
