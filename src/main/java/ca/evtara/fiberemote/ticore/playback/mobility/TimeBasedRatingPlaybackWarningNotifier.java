/*
 * Exposes whether a time-based rating warning applies, as an observable two-state status.
 */
package ca.evtara.fiberemote.ticore.playback.mobility;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface TimeBasedRatingPlaybackWarningNotifier {

    SCRATCHObservable<TBRWarningStatus> warningStatus();

    enum TBRWarningStatus {
        NO_WARNING,
        WARNING
    }
}
