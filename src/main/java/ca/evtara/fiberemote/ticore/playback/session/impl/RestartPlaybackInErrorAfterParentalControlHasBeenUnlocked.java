/*
 * Produces a retry flag that turns true when parental control goes from locked to unlocked after
 * the last authorization status was PARENTAL_LOCK. Each matching status switches to a fresh watch
 * of the lock stream. That watch logs each distinct value, maps it to whether it is a
 * locked-to-unlocked change, and keeps only true. first() ends the stream at that change,
 * subscribers see false before it, and an error anywhere in the chain is replaced by a stream of
 * false.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.logging.LivePauseLoggerBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.error.AuthorizationStatus;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.concurrent.atomic.AtomicReference;

public class RestartPlaybackInErrorAfterParentalControlHasBeenUnlocked implements RestartPlaybackSignal {

    private final SCRATCHObservable<Boolean> retrySignal;

    public RestartPlaybackInErrorAfterParentalControlHasBeenUnlocked(SCRATCHObservable<Boolean> isParentalControlLocked,
                                                                     SCRATCHObservable<AuthorizationStatus> lastAuthorizationStatus) {
        this.retrySignal = lastAuthorizationStatus
                .filter(SCRATCHFilters.isEqualTo(AuthorizationStatus.PARENTAL_LOCK))
                .switchMap(new ParentalControlChangeFromEnabledToDisabled(isParentalControlLocked))
                .distinctUntilChanged()
                .first()
                .defaultValueOnSubscription(false)
                .onErrorResumeNextWithObservable(SCRATCHObservables.justFalse())
                .share();
    }

    @Override
    public SCRATCHObservable<Boolean> retrySignal() {
        return retrySignal;
    }

    private static class ParentalControlChangeFromEnabledToDisabled implements SCRATCHFunction<AuthorizationStatus, SCRATCHObservable<Boolean>> {
        private final Logger logger = LivePauseLoggerBuilder.createLogger(RestartPlaybackInErrorAfterParentalControlHasBeenUnlocked.class);
        private final SCRATCHObservable<Boolean> isParentalControlLocked;

        private ParentalControlChangeFromEnabledToDisabled(SCRATCHObservable<Boolean> isParentalControlLocked) {
            this.isParentalControlLocked = isParentalControlLocked;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(AuthorizationStatus authorizationStatus) {
            logger.d("Parental control lock status occurs");
            // distinctUntilChanged keeps repeated lock values from overwriting the history with
            // the same value. For example, true, true, false reaches the mapper as true, false.
            return this.isParentalControlLocked.distinctUntilChanged()
                    .doOnEvent(new SCRATCHConsumer<Boolean>() {
                        @Override
                        public void accept(Boolean isParentalControlLocked) {
                            logger.d("Is parental control locked: %s", isParentalControlLocked);
                        }
                    })
                    .map(new FromLockedToUnlocked())
                    .filter(SCRATCHFilters.isTrue())
                    .doOnEvent(new SCRATCHConsumer<Boolean>() {
                        @Override
                        public void accept(Boolean isParentalControlLocked) {
                            logger.d("Parental control has been unlocked");
                        }
                    });

        }
    }

    private static class FromLockedToUnlocked implements SCRATCHFunction<Boolean, Boolean> {
        private final AtomicReference<Boolean> previousValue = new AtomicReference<>();

        @Override
        public Boolean apply(Boolean newValue) {
            Boolean previousValue = this.previousValue.getAndSet(newValue);
            // Traced: null then true gives false; true then false gives true; false then true
            // gives false.
            return previousValue != null && previousValue && !newValue;
        }

    }

}
