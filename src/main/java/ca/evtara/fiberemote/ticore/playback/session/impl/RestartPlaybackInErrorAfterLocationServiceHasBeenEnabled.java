/*
 * Produces a retry flag that turns true when the location service goes from disabled to enabled
 * after the last playback session error was PLAYBACK_MISSING_LOCATION. Each matching error
 * switches to a fresh watch of the location service stream. That watch logs each distinct value
 * and only lets a false-to-true change through. first() ends the stream at that change, and
 * subscribers see false until then.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.logging.LivePauseLoggerBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionError;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionErrorConstant;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.concurrent.atomic.AtomicReference;

public class RestartPlaybackInErrorAfterLocationServiceHasBeenEnabled implements RestartPlaybackSignal {

    private final SCRATCHObservable<Boolean> retrySignal;

    public RestartPlaybackInErrorAfterLocationServiceHasBeenEnabled(SCRATCHObservable<Boolean> locationServiceEnabled,
                                                                    SCRATCHObservable<CreateUpdatePlaybackSessionError> lastPlaybackSessionError) {
        this.retrySignal = lastPlaybackSessionError
                .filter(SCRATCHFilters.isEqualTo(CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_MISSING_LOCATION))
                .switchMap(new LocationServiceChangeFromDisabledToEnabled(locationServiceEnabled))
                .first()
                .defaultValueOnSubscription(false)
                .share();
    }

    @Override
    public SCRATCHObservable<Boolean> retrySignal() {
        return retrySignal;
    }

    private static class LocationServiceChangeFromDisabledToEnabled implements SCRATCHFunction<CreateUpdatePlaybackSessionError, SCRATCHObservable<Boolean>> {
        private final Logger logger = LivePauseLoggerBuilder.createLogger(RestartPlaybackInErrorAfterLocationServiceHasBeenEnabled.class);
        private final SCRATCHObservable<Boolean> locationServiceEnabled;

        private LocationServiceChangeFromDisabledToEnabled(SCRATCHObservable<Boolean> locationServiceEnabled) {
            this.locationServiceEnabled = locationServiceEnabled;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(CreateUpdatePlaybackSessionError playbackSessionError) {
            logger.d("Playback missing location error occurs");
            // distinctUntilChanged collapses repeated values before the transition check. For
            // example, false, false, true reaches the filter as false, true and passes on the
            // true.
            return this.locationServiceEnabled.distinctUntilChanged()
                    .doOnEvent(new SCRATCHConsumer<Boolean>() {
                        @Override
                        public void accept(Boolean locationServiceEnabled) {
                            logger.d("Is location service enabled: %s", locationServiceEnabled);
                        }
                    })
                    .filter(new FromDisabledToEnabled())
                    .doOnEvent(new SCRATCHConsumer<Boolean>() {
                        @Override
                        public void accept(Boolean locationServiceEnabled) {
                            logger.d("Location service has been enabled");
                        }
                    });
        }
    }

    private static class FromDisabledToEnabled implements SCRATCHFilter<Boolean> {
        private final AtomicReference<Boolean> previousValue = new AtomicReference<>();

        @Override
        public boolean passesFilter(Boolean newValue) {
            Boolean previousValue = this.previousValue.getAndSet(newValue);
            // Traced: null then false gives false; false then true gives true; true then false
            // gives false.
            return previousValue != null && !previousValue && newValue;
        }
    }

}
