/*
 * Watches a playback position and, when the controls configuration disallows seeking, returns the
 * device to the last accepted position whenever playback moves backward or forward beyond a margin
 * in a direction the configuration forbids. On attach, configuration updates are subscribed to.
 * Each non-pending configuration with seeking disabled starts a debounced position subscription
 * that feeds validatePlaybackPosition. That method shares lastValidPositionInSeconds and
 * isResettingPosition across calls, and after issuing a corrective seek it accepts the next
 * position unchecked. Each rejection also emits a localized message on
 * invalidActionPerformedEvent.
 */
package ca.evtara.fiberemote.core.media.trickplay.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.media.trickplay.MediaPlayerTrickPlayEnforcer;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class MediaPlayerTrickPlaySeekEnforcer extends SCRATCHAttachableOnce implements MediaPlayerTrickPlayEnforcer
{
    private final SCRATCHEvent<String> invalidActionPerformedEvent = SCRATCHObservables.event();

    private final WatchOnDeviceController watchOnDeviceController;
    private final SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration;
    private final SCRATCHObservable<Integer> positionInSeconds;
    private final SCRATCHDuration debounceDuration;
    /**
     * Baseline for jump detection; it starts at the constructor value and is replaced by every
     * accepted position.
     */
    private int lastValidPositionInSeconds;
    /**
     * True after a corrective seek, so the next position, normally the seek target itself, is
     * taken as the new baseline without checks.
     */
    private boolean isResettingPosition;
    /**
     * Moves of this many seconds or fewer in a forbidden direction are still accepted, so that
     * normal drift is not rejected.
     */
    private final int positionJumpMarginToPreventFalsePositivesInSeconds;

    public MediaPlayerTrickPlaySeekEnforcer(WatchOnDeviceController watchOnDeviceController,
                                            SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration,
                                            SCRATCHObservable<Integer> positionInSeconds,
                                            SCRATCHDuration debounceDuration,
                                            int lastValidPositionInSeconds,
                                            int positionJumpMarginToPreventFalsePositivesInSeconds)
    {
        this.watchOnDeviceController = watchOnDeviceController;
        this.playbackUIControlsConfiguration = playbackUIControlsConfiguration;
        this.positionInSeconds = positionInSeconds;
        this.debounceDuration = debounceDuration;
        this.lastValidPositionInSeconds = lastValidPositionInSeconds;
        this.positionJumpMarginToPreventFalsePositivesInSeconds = positionJumpMarginToPreventFalsePositivesInSeconds;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Cleared on every attach so the first position after a re-attach is checked rather than
        // accepted blindly.
        isResettingPosition = false;
        // The position source and debounce duration are handed to the handler, because position is
        // only subscribed to once a configuration with seeking disabled arrives.
        playbackUIControlsConfiguration.subscribeWithChildSubscriptionManager(subscriptionManager, this, new OnValidatePlaybackPosition(positionInSeconds, debounceDuration));
    }

    private void validatePlaybackPosition(PlaybackUIControlsConfiguration playbackUIControlsConfiguration, int positionInSeconds)
    {
        Integer resetPosition = null;
        if (!isResettingPosition)
        {
            // Example with last valid 100 and margin 5: position 90 gives delta -10, which is
            // below -5, so it is reset to 100 if skip back is disabled. Position 97 gives delta -3
            // and is accepted as the new baseline.
            int delta = positionInSeconds - lastValidPositionInSeconds;
            if (!playbackUIControlsConfiguration.isSkipBackEnabled() && lastValidPositionInSeconds > positionInSeconds && delta < -positionJumpMarginToPreventFalsePositivesInSeconds)
            {
                resetPosition = lastValidPositionInSeconds;
            }
            else if (!playbackUIControlsConfiguration.isSkipForwardEnabled() && lastValidPositionInSeconds < positionInSeconds && delta > positionJumpMarginToPreventFalsePositivesInSeconds)
            {
                resetPosition = lastValidPositionInSeconds;
            }
        }
        // Reached for an in-range move, for a move in an allowed direction, or for the first
        // position after a reset. That position becomes the baseline.
        if (resetPosition == null)
        {
            lastValidPositionInSeconds = positionInSeconds;
            isResettingPosition = false;
        }
        else
        {
            // Set before seeking so that the position reported after the seek is not itself judged
            // as a jump.
            isResettingPosition = true;
            invalidActionPerformedEvent.notifyEvent(CoreLocalizedStrings.PLAYBACK_AIR_PLAY_ERROR_INVALID_ACTION.get());
            watchOnDeviceController.seekToPosition(resetPosition);
        }
    }

    @Override
    public SCRATCHObservable<String> invalidActionPerformedEvent()
    {
        return invalidActionPerformedEvent;
    }

    private static class OnValidatePlaybackPosition implements SCRATCHConsumer3<SCRATCHStateData<PlaybackUIControlsConfiguration>, SCRATCHSubscriptionManager, MediaPlayerTrickPlaySeekEnforcer>
    {
        private final SCRATCHObservable<Integer> positionInSeconds;
        private final SCRATCHDuration debounceDuration;


        OnValidatePlaybackPosition(SCRATCHObservable<Integer> positionInSeconds, SCRATCHDuration debounceDuration)
        {
            this.positionInSeconds = positionInSeconds;
            this.debounceDuration = debounceDuration;
        }

        @Override
        public void accept(SCRATCHStateData<PlaybackUIControlsConfiguration> playbackUIControlsConfiguration, SCRATCHSubscriptionManager subscriptionManager, MediaPlayerTrickPlaySeekEnforcer trickPlayPositionEnforcer)
        {
            // While the configuration is still pending, nothing is enforced and position is not
            // observed.
            if (playbackUIControlsConfiguration.isPending())
            {
                return;
            }
            PlaybackUIControlsConfiguration controls = Validate.notNull(playbackUIControlsConfiguration.getData());
            // With seeking enabled, no position subscription is made, so no move is ever rejected
            // under this configuration.
            if (controls.isSeekEnabled())
            {
                return;
            }
            // Debouncing passes on a position only after the stream has been quiet for the given
            // duration, so only settled positions are validated.
            positionInSeconds.debounce(debounceDuration).subscribe(subscriptionManager, trickPlayPositionEnforcer, new OnPositionInSecondsChange(controls));
        }

        private static class OnPositionInSecondsChange implements SCRATCHConsumer2<Integer, MediaPlayerTrickPlaySeekEnforcer>
        {
            private final PlaybackUIControlsConfiguration controls;

            OnPositionInSecondsChange(PlaybackUIControlsConfiguration controls)
            {
                this.controls = controls;
            }

            @Override
            public void accept(Integer positionInSeconds, MediaPlayerTrickPlaySeekEnforcer trickPlayPositionEnforcer)
            {
                // Validates against the controls captured when this subscription was created, not
                // against any later configuration.
                trickPlayPositionEnforcer.validatePlaybackPosition(controls, positionInSeconds);
            }
        }
    }
}
