/*
 * Implements a notifier whose status is constant. It also inherits attach behaviour from
 * SCRATCHAttachableOnce.
 */
package ca.evtara.fiberemote.ticore.playback.mobility.impl;

import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifier;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class NoTimeBasedRatingPlaybackWarningNotifierImpl extends SCRATCHAttachableOnce implements TimeBasedRatingPlaybackWarningNotifier {

    @Override
    public SCRATCHObservable<TBRWarningStatus> warningStatus() {
        // The status is a fixed observable holding NO_WARNING, so subscribers never see WARNING
        // from this notifier.
        return SCRATCHObservables.just(TBRWarningStatus.NO_WARNING);
    }
}
