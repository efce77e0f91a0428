/*
 * Declares the operations for saving, resetting and reading live pause buffer info for a Playable,
 * keyed by a tv account or user id. Saves report their outcome as an observable Boolean, and the
 * reset to live edge reports it as a promise.
 */
package ca.evtara.fiberemote.ticore.playback.buffer;

import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface LiveBufferInfoStore {

    /**
     * The caller supplies both the playback info stream and a fixed instant, so a save can be
     * judged against the current time.
     */
    SCRATCHObservable<Boolean> save(SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoObservable, Playable playable, String tvAccountId, KompatInstant nowConstantInstant);

    SCRATCHObservable<Boolean> saveWithPreviousStartTime(Playable playable, String tvAccountId);

    SCRATCHObservable<Boolean> saveBeforeStartingCastSession(Playable playable, String tvAccountId);

    SCRATCHPromise<Boolean> resetLivePauseBufferToLiveEdge(Playable playable);

    /**
     * Unlike the other operations, this returns the info directly instead of through an observable
     * or promise.
     */
    LivePauseBufferInfo getLivePauseBufferInfo(Playable playable, String userId);
}
