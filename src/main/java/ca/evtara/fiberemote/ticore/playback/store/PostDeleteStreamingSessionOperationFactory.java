/*
 * Declares a factory that turns delete-request parameters into an operation completing with
 * SCRATCHNoContent, so its caller learns only the outcome, not data.
 */
package ca.evtara.fiberemote.ticore.playback.store;

import ca.evtara.fiberemote.ticore.playback.model.DeleteStreamingSessionRequestParams;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Factory for post-delete streaming session operations.
 */
public interface PostDeleteStreamingSessionOperationFactory {
    SCRATCHOperation<SCRATCHNoContent> createOperation(DeleteStreamingSessionRequestParams params);
}
