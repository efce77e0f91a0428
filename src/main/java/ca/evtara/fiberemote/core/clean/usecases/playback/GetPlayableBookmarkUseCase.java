/*
 * Declares a serializable use case that, given a Playable, returns an observable of an optional
 * integer bookmark for it.
 */
package ca.evtara.fiberemote.core.clean.usecases.playback;

import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.io.Serializable;

public interface GetPlayableBookmarkUseCase extends Serializable
{
    SCRATCHObservable<SCRATCHOptional<Integer>> invoke(Playable playable);
}
