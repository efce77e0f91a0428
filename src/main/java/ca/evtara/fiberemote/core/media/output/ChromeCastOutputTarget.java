package ca.evtara.fiberemote.core.media.output;

import ca.evtara.fiberemote.core.watchon.cast.CastState;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Output target for a cast receiver; it adds the receiver name and cast state to the common
 * target.
 */
public interface ChromeCastOutputTarget extends MediaOutputTarget {
    /**
     * The name of the cast receiver.
     */
    SCRATCHObservable<String> receiverName();

    /**
     * The current cast state.
     */
    SCRATCHObservable<CastState> state();
}
