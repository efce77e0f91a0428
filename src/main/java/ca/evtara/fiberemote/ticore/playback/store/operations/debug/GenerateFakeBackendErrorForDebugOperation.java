/*
 * Produces a playback streaming session result that a debug setting can replace with a simulated
 * backend failure. On start, the operation combines an error-constant observable and three flag
 * observables and reacts only to their first combined value. The callback then either dispatches
 * one error or passes the constructor's session through unchanged as success. The callback reads
 * the combined array by position, so its indices depend on the order of the list built in start().
 */
package ca.evtara.fiberemote.ticore.playback.store.operations.debug;

import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionErrorConstant;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.Arrays;

public class GenerateFakeBackendErrorForDebugOperation extends SCRATCHShallowOperation<StreamingSession> {

    private final SCRATCHObservable<Boolean> fakePlaybackWsInteractionErrorEnabled;
    private final SCRATCHObservable<Boolean> fakePlaybackWsRestrictionErrorEnabled;
    private final SCRATCHObservable<CreateUpdatePlaybackSessionErrorConstant> fakePlaybackWsRestrictionErrorConstant;
    private final SCRATCHObservable<Boolean> fakePlaybackUnknownErrorEnabled;
    /**
     * Returned untouched as the success value when no fake error flag is set.
     */
    private final StreamingSession streamingSession;

    public GenerateFakeBackendErrorForDebugOperation(StreamingSession streamingSession,
                                                     SCRATCHObservable<CreateUpdatePlaybackSessionErrorConstant> fakePlaybackWsRestrictionErrorConstant,
                                                     SCRATCHObservable<Boolean> fakePlaybackWsRestrictionErrorEnabled,
                                                     SCRATCHObservable<Boolean> fakePlaybackWsInteractionErrorEnabled,
                                                     SCRATCHObservable<Boolean> fakePlaybackUnknownErrorEnabled) {
        this.streamingSession = streamingSession;
        this.fakePlaybackWsRestrictionErrorConstant = fakePlaybackWsRestrictionErrorConstant;
        this.fakePlaybackWsRestrictionErrorEnabled = fakePlaybackWsRestrictionErrorEnabled;
        this.fakePlaybackWsInteractionErrorEnabled = fakePlaybackWsInteractionErrorEnabled;
        this.fakePlaybackUnknownErrorEnabled = fakePlaybackUnknownErrorEnabled;
    }

    @Override
    public void start() {
        super.start();
        // The array order here fixes the positions the callback reads: 0 constant, 1 restriction
        // flag, 2 interaction flag, 3 unknown flag. Reordering either side makes the casts fail or
        // read the wrong flag.
        SCRATCHObservableCombineLatest.newFromList(Arrays.asList(new SCRATCHObservable<?>[]{
                fakePlaybackWsRestrictionErrorConstant,
                fakePlaybackWsRestrictionErrorEnabled,
                fakePlaybackWsInteractionErrorEnabled,
                fakePlaybackUnknownErrorEnabled}))
                .first() // Only the first combined value is used
                .subscribe(subscriptionManager, new FakePlaybackWsErrorCallback());
    }

    /**
     * Inner (non-static) class so it can call the enclosing operation's dispatch methods and read
     * its session.
     */
    private class FakePlaybackWsErrorCallback implements SCRATCHConsumer<Object[]> {

        @Override
        public void accept(Object[] createPlaybackSessionDebugProperties) {
            CreateUpdatePlaybackSessionErrorConstant errorConstant = (CreateUpdatePlaybackSessionErrorConstant) createPlaybackSessionDebugProperties[0];
            final Boolean isCreatePlaybackSessionWSRestrictedErrorEnabled = (Boolean) createPlaybackSessionDebugProperties[1];
            final Boolean isCreatePlaybackSessionWSInteractionErrorEnabled = (Boolean) createPlaybackSessionDebugProperties[2];
            Boolean isCreatePlaybackSessionUnknownErrorEnabled = (Boolean) createPlaybackSessionDebugProperties[3];

            // Flags are checked in priority order, so when restriction and interaction are both
            // true only the 403 error is sent. Each flag that is reached is unboxed, so a null
            // value throws NullPointerException instead of counting as false.
            if (isCreatePlaybackSessionWSRestrictedErrorEnabled) {
                // The error constant is dereferenced only in this branch, so it needs to be
                // non-null only when the restriction flag is true. Its backend code becomes the
                // error message under status 403.
                dispatchError(new SCRATCHError(403, errorConstant.backendErrorCode()));
            } else if (isCreatePlaybackSessionWSInteractionErrorEnabled) {
                dispatchError(new SCRATCHError(500, "Backend interaction error"));
            } else if (isCreatePlaybackSessionUnknownErrorEnabled) {
                // This is the lowest-priority fake error; it uses -1 and an empty message rather
                // than an HTTP status.
                dispatchError(new SCRATCHError(-1, ""));
            } else {
                // With no flag set, the operation completes normally with the original session.
                dispatchSuccess(streamingSession);
            }
        }
    }

}
