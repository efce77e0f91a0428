/*
 * Declares a factory that maps a given StreamingSession to an asynchronous operation yielding a
 * StreamingSession.
 */
package ca.evtara.fiberemote.ticore.playback.store;

import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Factory for post-update streaming session operations.
 */
public interface PostUpdateStreamingSessionOperationFactory {
    SCRATCHOperation<StreamingSession> createOperation(StreamingSession session);
}
