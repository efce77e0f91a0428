/*
 * Creates a warning notifier from an observable of watching-policy state. Each implementation
 * chooses how that stream drives the warning status.
 */
package ca.evtara.fiberemote.ticore.playback.mobility;

import ca.evtara.fiberemote.ticore.playback.model.Policy;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface TimeBasedRatingPlaybackWarningNotifierFactory {

    TimeBasedRatingPlaybackWarningNotifier create(SCRATCHObservable<SCRATCHStateData<Policy>> watchingPolicyOutput);
}
