/*
 * Defines the call that saves a local resume point for a playback session and returns a promise
 * that resolves when that work is done.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapper;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface LocalBookmarkSaver {
    SCRATCHPromise<SCRATCHNoContent> saveLocalBookmark(PlaybackSessionWrapper playbackSessionWrapper, PlaybackSession playbackSession);
}
