/*
 * Passes a streaming session through a start step that a debug flag can stall. Only the first
 * value of the flag is used: the operation either succeeds with the given session or never
 * completes, simulating a playback start timeout.
 */
package ca.evtara.fiberemote.ticore.playback.store.operations.debug;

import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class GenerateFakePlaybackStartTimeoutOperation extends SCRATCHShallowOperation<StreamingSession> {

    private final StreamingSession streamingSession;

    private final SCRATCHObservable<Boolean> fakePlaybackStartTimeoutErrorEnabled;

    public GenerateFakePlaybackStartTimeoutOperation(StreamingSession streamingSession,
                                                     SCRATCHObservable<Boolean> fakePlaybackStartTimeoutErrorEnabled) {
        this.streamingSession = streamingSession;
        this.fakePlaybackStartTimeoutErrorEnabled = fakePlaybackStartTimeoutErrorEnabled;
    }

    @Override
    public void start() {
        super.start();
        fakePlaybackStartTimeoutErrorEnabled
                .first()
                .subscribe(subscriptionManager, this, new FakePlaybackStartTimeoutErrorEnabledCallback(streamingSession));
    }

    /**
     * Static callback that keeps its own session reference and receives the operation as its
     * second argument, which it uses to dispatch.
     */
    private static class FakePlaybackStartTimeoutErrorEnabledCallback implements SCRATCHConsumer2<Boolean, GenerateFakePlaybackStartTimeoutOperation> {

        private final StreamingSession streamingSession;

        private FakePlaybackStartTimeoutErrorEnabledCallback(StreamingSession streamingSession) {
            this.streamingSession = streamingSession;
        }

        @Override
        public void accept(Boolean fakePlaybackStartTimeoutErrorEnabled, GenerateFakePlaybackStartTimeoutOperation instance) {
            // When enabled, nothing is dispatched so the operation never completes
            if (!fakePlaybackStartTimeoutErrorEnabled) {
                // A false flag is the only path that completes the operation. The flag is unboxed,
                // so a null value throws NullPointerException.
                instance.dispatchSuccess(streamingSession);
            }
        }
    }
}
