/*
 * Derives an external-playback flag from the active port stream. Each port value is passed through
 * switchMap to Mapper, which picks which view of the isExternalPlaybackActive stream to follow for
 * that port.
 */
package ca.evtara.fiberemote.core.watchon.airplay;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public final class IsExternalPlaybackActiveBufferObservable {

    public static SCRATCHObservable<Boolean> from(final SCRATCHObservable<AudioSessionPort> activePort,
                                                  final SCRATCHObservable<Boolean> isExternalPlaybackActive) {
        return activePort.switchMap(new Mapper(
                isExternalPlaybackActive
        ));
    }

    private static class Mapper implements SCRATCHFunction<AudioSessionPort, SCRATCHObservable<Boolean>> {

        private final SCRATCHObservable<Boolean> isExternalPlaybackActive;

        private Mapper(SCRATCHObservable<Boolean> isExternalPlaybackActive) {
            this.isExternalPlaybackActive = isExternalPlaybackActive;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(AudioSessionPort input) {
            // Without an active port, pass the state through; otherwise start inactive
            // and only report once external playback becomes active
            if (input.getType() == AudioSessionPort.Type.NONE) {
                return isExternalPlaybackActive;
            } else {
                // Trace for a port of type AIR_PLAY: false is emitted first, false inputs are then
                // dropped, and the first true is emitted once; later repeats of true are dropped,
                // and falling back to false is never reported while this branch is followed.
                return isExternalPlaybackActive.filter(SCRATCHFilters.isTrue()).startWith(Boolean.FALSE).distinctUntilChanged();
            }
        }
    }
}
