package ca.evtara.fiberemote.core.media.trickplay.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.media.trickplay.MediaPlayerTrickPlayEnforcer;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState.State;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicReference;

import static com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState.State.FOREGROUND;

/**
 * Watches the player rate. When the controls configuration forbids pause or skipping, it reports
 * an invalid action and resumes normal play through the device controller.
 */
public class MediaPlayerTrickPlayRateEnforcer extends SCRATCHAttachableOnce implements MediaPlayerTrickPlayEnforcer
{
    private static final Float ZERO = 0f;
    private static final Float ONE = 1f;

    private final SCRATCHEvent<String> invalidActionPerformedEvent = SCRATCHObservables.event();

    /**
     * Starts as FOREGROUND, so a zero rate counts as a forbidden pause until the first application
     * state arrives.
     */
    private final AtomicReference<State> applicationState = new AtomicReference<>(FOREGROUND);
    private final WatchOnDeviceController watchOnDeviceController;
    private final SCRATCHObservable<State> applicationStateObservable;
    private final SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration;
    private final SCRATCHObservable<Float> rate;
    private final SCRATCHDuration debounceDuration;
    private boolean isResettingRate;
    private Float lastValidRate;

    public MediaPlayerTrickPlayRateEnforcer(WatchOnDeviceController watchOnDeviceController,
                                     SCRATCHObservable<State> applicationStateObservable,
                                     SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration,
                                     SCRATCHObservable<Float> rate,
                                     SCRATCHDuration debounceDuration)
    {
        this.watchOnDeviceController = watchOnDeviceController;
        this.applicationStateObservable = applicationStateObservable;
        this.playbackUIControlsConfiguration = playbackUIControlsConfiguration;
        this.rate = rate;
        this.debounceDuration = debounceDuration;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Cleared on each attach so that the first rate seen afterwards becomes the baseline
        // without being checked.
        lastValidRate = null;
        isResettingRate = false;
        applicationStateObservable.subscribe(subscriptionManager, new UpdateApplicationState(applicationState));
        playbackUIControlsConfiguration.subscribeWithChildSubscriptionManager(subscriptionManager, this, new OnValidatePlaybackRate(rate, debounceDuration));
    }

    private void validatePlaybackRate(PlaybackUIControlsConfiguration playbackUIControlsConfiguration, Float rate)
    {
        // The first rate after attach is accepted unchecked, and so is the first rate after a
        // forced resume. The resume flag is consumed by that one rate, whatever its value.
        if (lastValidRate == null || isResettingRate)
        {
            lastValidRate = rate;
            isResettingRate = false;
            return;
        }
        boolean isInvalid = false;
        if (!playbackUIControlsConfiguration.isPauseEnabled())
        {
            // Only a rate of exactly zero counts as a pause, and only in the foreground; a zero
            // rate while backgrounded passes. Float.compareTo orders -0f below 0f, so -0f falls to
            // the skip-back check instead.
            isInvalid = applicationState.get() == FOREGROUND && rate.compareTo(ZERO) == 0;
        }
        // Skip restrictions apply only while seeking is disabled; with seeking enabled, any rate
        // other than a forbidden pause is accepted.
        if (!playbackUIControlsConfiguration.isSeekEnabled())
        {
            // Negative rates count as skipping back and rates above 1 as skipping forward. Rates
            // from 0 to 1 inclusive are never flagged here.
            isInvalid = isInvalid
                    || !playbackUIControlsConfiguration.isSkipBackEnabled() && rate.compareTo(ZERO) < 0
                    || !playbackUIControlsConfiguration.isSkipForwardEnabled() && rate.compareTo(ONE) > 0;
        }
        if (isInvalid)
        {
            // Setting a flag to prevent the resulting rate change from generating an invalid action event
            isResettingRate = true;
            invalidActionPerformedEvent.notifyEvent(CoreLocalizedStrings.PLAYBACK_AIR_PLAY_ERROR_INVALID_ACTION.get());
            // lastValidRate keeps its previous value here. The next debounced rate, expected to
            // come from this resume, becomes the new baseline.
            watchOnDeviceController.onPlay();
        }
        else
        {
            lastValidRate = rate;
        }
    }

    @Override
    public SCRATCHObservable<String> invalidActionPerformedEvent()
    {
        return invalidActionPerformedEvent;
    }

    private static class UpdateApplicationState implements SCRATCHConsumer<State>
    {
        private final AtomicReference<State> applicationState;

        UpdateApplicationState(AtomicReference<State> applicationState)
        {
            this.applicationState = applicationState;
        }


        @Override
        public void accept(State state)
        {
            applicationState.set(state);
        }
    }

    private static class OnValidatePlaybackRate implements SCRATCHConsumer3<SCRATCHStateData<PlaybackUIControlsConfiguration>, SCRATCHSubscriptionManager, MediaPlayerTrickPlayRateEnforcer>
    {
        private final SCRATCHObservable<Float> rate;
        private final SCRATCHDuration debounceDuration;

        OnValidatePlaybackRate(SCRATCHObservable<Float> rate, SCRATCHDuration debounceDuration)
        {
            this.rate = rate;
            this.debounceDuration = debounceDuration;
        }

        @Override
        public void accept(SCRATCHStateData<PlaybackUIControlsConfiguration> playbackUIControlsConfiguration,
                           SCRATCHSubscriptionManager subscriptionManager,
                           MediaPlayerTrickPlayRateEnforcer trickPlayRateEnforcer)
        {
            // While the configuration is pending, no rate subscription exists, so no rate is
            // validated.
            if (playbackUIControlsConfiguration.isPending())
            {
                return;
            }
            PlaybackUIControlsConfiguration controls = Validate.notNull(playbackUIControlsConfiguration.getData());
            // Debouncing means only settled rates are checked. The controls are captured here, so
            // every rate from this subscription is judged against this configuration's values.
            rate.debounce(debounceDuration).subscribe(subscriptionManager, trickPlayRateEnforcer, new OnRateChange(trickPlayRateEnforcer, controls));
        }

        private static class OnRateChange implements SCRATCHConsumer2<Float, MediaPlayerTrickPlayRateEnforcer>
        {
            private final MediaPlayerTrickPlayRateEnforcer strongParent;
            private final PlaybackUIControlsConfiguration controls;

            OnRateChange(MediaPlayerTrickPlayRateEnforcer strongParent, PlaybackUIControlsConfiguration controls)
            {
                this.strongParent = strongParent;
                this.controls = controls;
            }

            @Override
            public void accept(Float rate, MediaPlayerTrickPlayRateEnforcer trickPlayRateEnforcer)
            {
                strongParent.validatePlaybackRate(controls, rate);
            }
        }
    }
}
