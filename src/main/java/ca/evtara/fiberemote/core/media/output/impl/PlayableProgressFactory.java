/*
 * Supplies an observable of PlayableProgress wrapped in SCRATCHStateData.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.watchon.PlayableProgress;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface PlayableProgressFactory {

    SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress();
}
