/*
 * Declares an attachable source of request data for a streaming session's create, update and
 * delete calls. Each request object arrives through an asynchronous operation rather than being
 * returned at once, and the asset identifier is available directly.
 */
package ca.evtara.fiberemote.ticore.playback.store;

import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionRequestBody;
import ca.evtara.fiberemote.ticore.playback.model.DeleteStreamingSessionRequestParams;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSessionUpdateSignalContext;
import ca.evtara.fiberemote.ticore.playback.model.UpdateStreamingSessionRequestBody;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface StreamingSessionParametersBuilder extends SCRATCHAttachable {

    /**
     * @return a request body with parameters for the create session request
     */
    SCRATCHOperation<CreateStreamingSessionRequestBody> buildCreateStreamingSessionBody();

    /**
     * The signal context supplies per-update inputs that the body cannot derive from playback
     * state alone.
     */
    SCRATCHOperation<UpdateStreamingSessionRequestBody> buildUpdateStreamingSessionBody(StreamingSessionUpdateSignalContext updateSignalContext);

    /**
     * The Integer is a caller-supplied bookmark position, used as the fallback when no live
     * position is available.
     */
    SCRATCHOperation<DeleteStreamingSessionRequestParams> buildDeleteStreamingSessionRequestQueryParams(Integer bookmarkFromCreateSession);

    String getAssetId();

}
