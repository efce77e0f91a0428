/*
 * Turns a debug flag into either a simulated timeout error or a plain success for a step that
 * returns no content. Only the flag's first value is read when the operation starts.
 */
package ca.evtara.fiberemote.ticore.playback.store.operations.debug;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultNoContent;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class GenerateFakeTimeoutForDebugOperation extends SCRATCHShallowOperation<SCRATCHNoContent> {

    private final SCRATCHObservable<Boolean> fakeUpdateStreamingSessionTimeoutEnabled;

    public GenerateFakeTimeoutForDebugOperation(SCRATCHObservable<Boolean> fakeUpdateStreamingSessionTimeoutEnabled) {
        this.fakeUpdateStreamingSessionTimeoutEnabled = fakeUpdateStreamingSessionTimeoutEnabled;
    }

    @Override
    public void start() {
        super.start();
        fakeUpdateStreamingSessionTimeoutEnabled.first().subscribe(subscriptionManager, this, new FakeUpdateStreamingSessionTimeoutEnabledCallback());
    }

    private static class FakeUpdateStreamingSessionTimeoutEnabledCallback implements SCRATCHConsumer2<Boolean, GenerateFakeTimeoutForDebugOperation> {
        @Override
        public void accept(Boolean fakeUpdateStreamingSessionTimeoutEnabled, GenerateFakeTimeoutForDebugOperation instance) {
            // The flag is unboxed here, so a null value throws NullPointerException rather than
            // choosing a branch.
            if (fakeUpdateStreamingSessionTimeoutEnabled) {
                // The fake timeout result carries error code -1001 with an empty message. It is
                // dispatched as a result object rather than through dispatchError.
                instance.dispatchResult(SCRATCHOperationResultNoContent.error(-1001, ""));
            } else {
                // When the flag is false, the operation succeeds with the shared no-content value,
                // as if the setting were off.
                instance.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
        }
    }
}
