package ca.evtara.fiberemote.ticore.playback.store;

import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionBookmarkOverrideData;
import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionRequestBody;
import ca.evtara.fiberemote.ticore.playback.model.DeleteStreamingSessionRequestParams;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.model.UpdateStreamingSessionRequestBody;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Factory for TITE streaming session operations.
 * Handles creating, updating, and deleting streaming sessions.
 */
public interface TiteStreamingSessionOperationFactory {
    /**
     * Create a new streaming session.
     *
     * @param tvAccountId The TV account ID
     * @param requestBody The create streaming session request body
     * @param bookmarkOverrideData Optional bookmark override data
     * @return Operation that creates the streaming session
     */
    SCRATCHOperation<StreamingSession> createSessionOperation(String tvAccountId, CreateStreamingSessionRequestBody requestBody, CreateStreamingSessionBookmarkOverrideData bookmarkOverrideData);

    /**
     * Update an existing streaming session.
     *
     * @param tvAccountId The TV account ID
     * @param asSessionId The streaming session ID
     * @param requestBody The update streaming session request body
     * @param assetId The asset ID
     * @return Operation that updates the streaming session
     */
    SCRATCHOperation<StreamingSession> updateSessionOperation(String tvAccountId, String asSessionId, UpdateStreamingSessionRequestBody requestBody, String assetId);

    /**
     * Delete a streaming session.
     *
     * @param tvAccountId The TV account ID
     * @param asSessionId The streaming session ID
     * @param requestParams The delete streaming session request parameters
     * @return Operation that deletes the streaming session
     */
    SCRATCHOperation<SCRATCHNoContent> deleteSessionOperation(String tvAccountId, String asSessionId, DeleteStreamingSessionRequestParams requestParams);
}
