/*
 * Declares the source of cast media items for a playable: given whether to play from the beginning
 * and a vastTag string, it yields observable state holding a list of items.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface CastMediaInfoProvider {
    SCRATCHObservable<SCRATCHStateData<List<CastMediaInfo>>> getFromPlayable(Playable playable, boolean playFromBeginning, String vastTag);
}
