/*
 * Declares a parameterless factory returning an operation that completes with SCRATCHNoContent, so
 * it carries no data beyond success or failure.
 */
package ca.evtara.fiberemote.ticore.playback.store;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Factory for pre-update streaming session operations.
 */
public interface PreUpdateStreamingSessionOperationFactory {
    SCRATCHOperation<SCRATCHNoContent> createOperation();
}
