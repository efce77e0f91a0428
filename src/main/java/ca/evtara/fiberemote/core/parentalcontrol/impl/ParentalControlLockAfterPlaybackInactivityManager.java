/*
 * Locks the parental control session once playback has been idle for a set time. When started as a
 * Daemon, it combines the latest media and application state into one flag, which is true when no
 * media is present or the application is in BACKGROUND_INTERACTIVE. Only changes in that flag pass
 * on. A change reaches the callback only if no newer change arrives within timeoutDelay
 * milliseconds, and the callback calls lock() when the flag is true.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl;

import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ParentalControlLockAfterPlaybackInactivityManager extends Daemon
{
    private final SCRATCHObservable<SCRATCHOptional<Media>> media;
    private final SCRATCHObservable<MobileApplicationState> applicationState;
    private final ParentalControlService parentalControlService;
    /**
     * Read as milliseconds by the debounce in doStart.
     */
    private final int timeoutDelay;

    public ParentalControlLockAfterPlaybackInactivityManager(SCRATCHObservable<SCRATCHOptional<Media>> media, SCRATCHObservable<MobileApplicationState> applicationState, ParentalControlService parentalControlService, int timeoutDelay)
    {
        this.media = media;
        this.applicationState = applicationState;
        this.parentalControlService = parentalControlService;
        this.timeoutDelay = timeoutDelay;
    }

    /**
     * distinctUntilChanged runs before debounce, so repeated emissions of the same flag do not
     * restart the wait. With timeoutDelay 300000, media ending emits true. If new media starts
     * within five minutes, false replaces true and no lock happens; otherwise lock() is called.
     * The subscription is registered with the manager passed in.
     */
    @Override
    protected void doStart(SCRATCHSubscriptionManager scratchSubscriptionManager)
    {
        (new SCRATCHObservableCombinePair<>(this.media, this.applicationState))
                .map(new ToShouldLockSessionOnTimeout())
                .distinctUntilChanged()
                .debounce(SCRATCHDuration.ofMillis(this.timeoutDelay))
                .subscribe(scratchSubscriptionManager, new MediaChangeCallback(this.parentalControlService));
    }

    /**
     * Examples: no media gives true whatever the application state. Media present and the state
     * BACKGROUND_INTERACTIVE gives true. Media present in any other state gives false.
     */
    private static class ToShouldLockSessionOnTimeout implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Media>, MobileApplicationState>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Media>, MobileApplicationState> value)
        {
            SCRATCHOptional<Media> media = value.first();
            MobileApplicationState applicationState = value.second();

            return (!media.isPresent() || applicationState == MobileApplicationState.BACKGROUND_INTERACTIVE);
        }
    }

    private static class MediaChangeCallback implements SCRATCHConsumer<Boolean>
    {
        private final ParentalControlService parentalControlService;

        MediaChangeCallback(ParentalControlService parentalControlService)
        {
            this.parentalControlService = parentalControlService;
        }

        /**
         * False values also reach this callback once debounced, but they cause no action. Only the
         * true state, once it has lasted long enough, locks the session.
         */
        @Override
        public void accept(Boolean shouldLockSessionOnTimeout)
        {
            if (shouldLockSessionOnTimeout)
            {
                parentalControlService.lock();
            }
        }
    }
}
