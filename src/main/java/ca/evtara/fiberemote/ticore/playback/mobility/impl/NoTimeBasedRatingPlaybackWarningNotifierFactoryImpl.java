/*
 * Supplies notifiers that never warn. This factory is used where time-based rating warnings do not
 * apply.
 */
package ca.evtara.fiberemote.ticore.playback.mobility.impl;

import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifier;
import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifierFactory;
import ca.evtara.fiberemote.ticore.playback.model.Policy;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class NoTimeBasedRatingPlaybackWarningNotifierFactoryImpl implements TimeBasedRatingPlaybackWarningNotifierFactory {
    @Override
    public TimeBasedRatingPlaybackWarningNotifier create(SCRATCHObservable<SCRATCHStateData<Policy>> watchingPolicyOutput) {
        // The policy stream is ignored, and each call builds a new notifier whose status is fixed
        // at NO_WARNING.
        return new NoTimeBasedRatingPlaybackWarningNotifierImpl();
    }
}
