/*
 * Declares a factory that takes a newly created StreamingSession plus bookmark override data and
 * returns an asynchronous SCRATCHOperation yielding a StreamingSession.
 */
package ca.evtara.fiberemote.ticore.playback.store;

import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionBookmarkOverrideData;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Factory for post-create streaming session operations.
 */
public interface PostCreateStreamingSessionOperationFactory {
    SCRATCHOperation<StreamingSession> createOperation(StreamingSession session, CreateStreamingSessionBookmarkOverrideData bookmarkOverrideData);
}
