/*
 * Watches a live session that is playing with seeking enabled. A debounced progress update may
 * report a gap between the EPG current time and the minimum buffer time that is larger than a
 * margin. When it does, listeners are told the action is invalid and the device seeks to the
 * current position plus that gap. doAttach clears the state, then reacts to every combination of
 * controls configuration, session and playback rate, and only a qualifying combination subscribes
 * to the progress stream. Each update goes to validatePlaybackPosition. It uses two fields shared
 * across updates to accept the first position, let the update after a reset pass, and decide when
 * to seek.
 */
package ca.evtara.fiberemote.core.media.trickplay.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.media.trickplay.MediaPlayerTrickPlayEnforcer;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.ticore.playback.session.LiveProgressInformation;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class MediaPlayerTrickPlayLivePauseBufferEnforcer extends SCRATCHAttachableOnce implements MediaPlayerTrickPlayEnforcer
{
    private final WatchOnDeviceController watchOnDeviceController;
    private final SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration;
    private final SCRATCHObservable<PlaybackSession> playbackSession;
    private final SCRATCHObservable<Float> playbackRate;
    private final SCRATCHObservable<LiveProgressInformation> liveProgressInformation;
    /**
     * Applied to the progress stream so only a settled value is validated, not every tick.
     */
    private final SCRATCHDuration debounceDuration;
    /**
     * A gap must be strictly greater than this many seconds to count as invalid.
     */
    private final int positionJumpMarginToPreventFalsePositivesInSeconds;

    private final SCRATCHEvent<String> invalidActionPerformedEvent = SCRATCHObservables.event();

    /**
     * Null until the first update of an attach is accepted; only whether it is null is read, so
     * the first update is never checked.
     */
    private Integer lastValidPositionInSeconds;
    /**
     * True after a corrective seek, so the next update is accepted unchecked and clears it,
     * letting the seek land without being judged again.
     */
    private boolean isResettingPosition;

    /**
     * Rate compared against to exclude a player whose rate is zero.
     */
    private final static Float ZERO = 0F;

    public MediaPlayerTrickPlayLivePauseBufferEnforcer(WatchOnDeviceController watchOnDeviceController, SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration, SCRATCHObservable<PlaybackSession> playbackSession, SCRATCHObservable<Float> playbackRate, SCRATCHObservable<LiveProgressInformation> liveProgressInformation, SCRATCHDuration debounceDuration, int positionJumpMarginToPreventFalsePositivesInSeconds)
    {
        this.watchOnDeviceController = watchOnDeviceController;
        this.playbackUIControlsConfiguration = playbackUIControlsConfiguration;
        this.playbackSession = playbackSession;
        this.playbackRate = playbackRate;
        this.liveProgressInformation = liveProgressInformation;
        this.debounceDuration = debounceDuration;
        this.positionJumpMarginToPreventFalsePositivesInSeconds = positionJumpMarginToPreventFalsePositivesInSeconds;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Cleared here so each attach starts with no remembered position and no reset in progress.
        lastValidPositionInSeconds = null;
        isResettingPosition = false;

        // Any change to configuration, session or rate re-runs OnValidatePlaybackPosition with the
        // latest of all three and hands it a child subscription manager for the progress
        // subscription it may create.
        new SCRATCHObservableCombineLatest.Builder()
                .append(playbackUIControlsConfiguration)
                .append(playbackSession)
                .append(playbackRate)
                .buildEx()
                .subscribeWithChildSubscriptionManager(subscriptionManager, this, new OnValidatePlaybackPosition(
                        playbackUIControlsConfiguration, playbackSession, playbackRate, liveProgressInformation, debounceDuration));
    }

    /**
     * Static and given the enforcer as an argument, so it holds no reference of its own to it; the
     * source observables it keeps serve as keys for reading values out of LatestValues.
     */
    private static class OnValidatePlaybackPosition implements SCRATCHConsumer3<SCRATCHObservableCombineLatest.LatestValues, SCRATCHSubscriptionManager, MediaPlayerTrickPlayLivePauseBufferEnforcer>
    {
        private final SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration;
        private final SCRATCHObservable<PlaybackSession> playbackSession;
        private final SCRATCHObservable<Float> playbackRate;
        private final SCRATCHObservable<LiveProgressInformation> liveProgressInformation;
        private final SCRATCHDuration debounceDuration;

        OnValidatePlaybackPosition(SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration, SCRATCHObservable<PlaybackSession> playbackSession, SCRATCHObservable<Float> playbackRate, SCRATCHObservable<LiveProgressInformation> liveProgressInformation, SCRATCHDuration debounceDuration)
        {
            this.playbackUIControlsConfiguration = playbackUIControlsConfiguration;
            this.playbackSession = playbackSession;
            this.playbackRate = playbackRate;
            this.liveProgressInformation = liveProgressInformation;
            this.debounceDuration = debounceDuration;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues values, SCRATCHSubscriptionManager subscriptionManager, MediaPlayerTrickPlayLivePauseBufferEnforcer enforcer)
        {
            SCRATCHStateData<PlaybackUIControlsConfiguration> playbackUIControlsConfigurationStateData = values.from(playbackUIControlsConfiguration);
            // Until the configuration has loaded, nothing is checked and no progress subscription
            // is made.
            if (playbackUIControlsConfigurationStateData.isPending())
            {
                return;
            }

            PlaybackUIControlsConfiguration playbackUIControlsConfiguration = Validate.notNull(playbackUIControlsConfigurationStateData.getData());
            PlaybackSession playbackSession = values.from(this.playbackSession);
            Float playbackRate = values.from(this.playbackRate);

            // Checks run only with seeking enabled, on a live session type, and at a non-zero
            // rate; a zero rate is skipped entirely.
            if (playbackUIControlsConfiguration.isSeekEnabled() && playbackSession.getPlaybackSessionType().isLivePlaybackSessionType() && playbackRate.compareTo(ZERO) != 0)
            {
                // Registered on the child manager it was handed rather than on the outer one.
                liveProgressInformation.debounce(debounceDuration).subscribe(subscriptionManager, enforcer, new OnPositionInSecondsChange());
            }
        }

        private static class OnPositionInSecondsChange implements SCRATCHConsumer2<LiveProgressInformation, MediaPlayerTrickPlayLivePauseBufferEnforcer>
        {
            @Override
            public void accept(LiveProgressInformation liveProgressInformation, MediaPlayerTrickPlayLivePauseBufferEnforcer enforcer)
            {
                enforcer.validatePlaybackPosition(liveProgressInformation);
            }
        }
    }


    /**
     * With a margin of 5, a reported gap of 30 seconds at position 1000 notifies listeners, marks
     * a reset in progress and seeks to 1030. A gap of exactly 5 is not past the margin, so 1000
     * becomes the last valid position.
     */
    private void validatePlaybackPosition(LiveProgressInformation liveProgressInformation)
    {
        int currentPositionInSeconds = liveProgressInformation.absolutePositionInSeconds();
        Integer invalidPositionResetPositionInSeconds = null;
        if (lastValidPositionInSeconds != null && !isResettingPosition)
        {
            // The gap is truncated to whole seconds; the current position itself plays no part in
            // the test, only in the seek target.
            int positionJumpInSeconds = (int) SCRATCHDateUtils.secondsBetweenDates(liveProgressInformation.epgCurrentTime(), liveProgressInformation.minBufferTime());

            if (positionJumpInSeconds > positionJumpMarginToPreventFalsePositivesInSeconds)
            {
                invalidPositionResetPositionInSeconds = currentPositionInSeconds + positionJumpInSeconds;
            }
        }

        // Accepting a position also ends any reset in progress.
        if (invalidPositionResetPositionInSeconds == null)
        {
            lastValidPositionInSeconds = currentPositionInSeconds;
            isResettingPosition = false;
        }
        else
        {
            isResettingPosition = true;
            // Listeners are told before the seek is requested.
            invalidActionPerformedEvent.notifyEvent(CoreLocalizedStrings.PLAYBACK_AIR_PLAY_ERROR_INVALID_ACTION.get());
            watchOnDeviceController.seekToPosition(invalidPositionResetPositionInSeconds);
        }
    }

    @Override
    public SCRATCHObservable<String> invalidActionPerformedEvent()
    {
        return invalidActionPerformedEvent;
    }

}
