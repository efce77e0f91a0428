/*
 * Supplies the operation run before a streaming session update: a
 * GenerateFakeTimeoutForDebugOperation driven by one Boolean observable, with no content as its
 * result.
 */
package ca.evtara.fiberemote.ticore.playback.store.operations;

import ca.evtara.fiberemote.ticore.playback.store.PreUpdateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.operations.debug.GenerateFakeTimeoutForDebugOperation;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public class DefaultPreUpdateStreamingSessionOperationFactory implements PreUpdateStreamingSessionOperationFactory
{
    private final SCRATCHObservable<Boolean> fakeUpdateStreamingSessionTimeoutEnabled;

    public DefaultPreUpdateStreamingSessionOperationFactory(SCRATCHObservable<Boolean> fakeUpdateStreamingSessionTimeoutEnabled)
    {
        this.fakeUpdateStreamingSessionTimeoutEnabled = fakeUpdateStreamingSessionTimeoutEnabled;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> createOperation()
    {
        // Each call returns a new operation around the same observable held since construction; no
        // other input is used.
        return new GenerateFakeTimeoutForDebugOperation(fakeUpdateStreamingSessionTimeoutEnabled);
    }
}
