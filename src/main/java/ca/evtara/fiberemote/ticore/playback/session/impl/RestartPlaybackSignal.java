/*
 * Shared contract of the restart sources: a Boolean stream where true means retry.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface RestartPlaybackSignal {
    SCRATCHObservable<Boolean> retrySignal();
}
