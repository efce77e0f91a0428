package ca.evtara.fiberemote.ticore.playback.store;

import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface TiteStreamingSessionStore extends SCRATCHAttachable {

    /**
     * Streaming session status
     */
    enum StreamingSessionStatus {
        NONE,
        INITIALIZING,
        INITIALIZED,
        UPDATING,
        UPDATE_FAILED,
        UPDATE_CANCELLED,
        UPDATED,
        UPDATED_FAIL_OPEN,
        DELETING,
        DELETED,
        DONE;

        /**
         * Compares declaration order, so inserting or moving a constant changes every result; for
         * example DELETED.isAtLeast(UPDATED) is true.
         */
        public boolean isAtLeast(StreamingSessionStatus status)
        {
            return ordinal() >= status.ordinal();
        }
    }

    /**
     * The streaming session instance
     */
    SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSession();

    /**
     * Emits the session's progress as StreamingSessionStatus values.
     */
    SCRATCHObservable<StreamingSessionStatus> status();

    /**
     * A count of how many times update failed and entered in fail open mode
     */
    SCRATCHObservable<Integer> updateSessionFailOpenCount();

    /**
     * The policy currently active
     */
    SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy();

}
