package ca.evtara.fiberemote.ticore.playback.buffer.impl;

import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * This is a {@link LiveBufferInfoStore} implementation which does not allow persisting the buffer. It does the minimum to respect the interface.
 */
public class NotPersistableLiveBufferInfoStore implements LiveBufferInfoStore {

    /**
     * Return false since saving is not allowed
     */
    @Override
    public SCRATCHObservable<Boolean> save(SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoObservable,
            Playable playable, String tvAccountId, KompatInstant nowConstantInstant) {
        // The playback info observable is never subscribed to, so no playback info is requested
        // for a save that cannot happen.
        return SCRATCHObservables.justFalse();
    }

    /**
     * Return false since saving is not allowed
     */
    @Override
    public SCRATCHObservable<Boolean> saveBeforeStartingCastSession(Playable playable, String tvAccountId) {
        return SCRATCHObservables.justFalse();
    }

    /**
     * Return false since saving is not allowed
     */
    @Override
    public SCRATCHObservable<Boolean> saveWithPreviousStartTime(Playable playable, String tvAccountId) {
        return SCRATCHObservables.justFalse();
    }

    /**
     * Resolve to false since nothing is saved, and thus, nothing is reset to live edge
     */
    @Override
    public SCRATCHPromise<Boolean> resetLivePauseBufferToLiveEdge(Playable playable) {
        // Already resolved, so anything chained on it continues at once with false instead of
        // waiting.
        return SCRATCHPromise.resolved(false);
    }

    /**
     * Return null since there is no buffer
     */
    @Override
    public LivePauseBufferInfo getLivePauseBufferInfo(Playable playable, String userId) {
        // Callers must check for null; with this store there is never any buffer info to resume
        // from.
        return null;
    }
}
