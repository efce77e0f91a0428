/*
 * Declares the network calls that create, update and delete a streaming session for a user. Create
 * returns the new StreamingSession, and update returns the updated one.
 */
package ca.evtara.fiberemote.ticore.playback.connector;

import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionRequestBody;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.model.UpdateStreamingSessionRequestBody;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface StreamingSessionConnectorV3 {
    SCRATCHOperation<StreamingSession> createSession(String userId, CreateStreamingSessionRequestBody requestBody);

    /**
     * Unlike create and update, delete takes playback and content durations in seconds instead of
     * a request body, and returns no content.
     */
    SCRATCHOperation<SCRATCHNoContent> deleteSession(String userId, String sessionId, int playbackDurationTimeInSeconds, int contentDurationInSeconds);

    SCRATCHOperation<StreamingSession> updateSession(String userId, String sessionId, UpdateStreamingSessionRequestBody requestBody);
}
