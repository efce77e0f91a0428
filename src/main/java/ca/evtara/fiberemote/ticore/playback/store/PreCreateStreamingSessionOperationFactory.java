/*
 * Declares a parameterless factory whose operation completes with SCRATCHNoContent, reporting only
 * its outcome and no session data.
 */
package ca.evtara.fiberemote.ticore.playback.store;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Factory for pre-create streaming session operations.
 */
public interface PreCreateStreamingSessionOperationFactory {
    SCRATCHOperation<SCRATCHNoContent> createOperation();
}
