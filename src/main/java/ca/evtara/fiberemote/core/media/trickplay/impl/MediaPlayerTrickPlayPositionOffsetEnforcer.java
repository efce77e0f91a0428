/*
 * Keeps playback of a session with position offsets inside its playable range. When a debounced
 * position falls more than a margin before the playable start or after the playable end, listeners
 * are told the action is invalid and the device is sent to a reset position. doAttach clears the
 * shared state and reacts to each combination of controls configuration and session. Only when
 * seeking is enabled and the session has offsets does it subscribe to the debounced position,
 * binding that session to the subscription. validatePlaybackPosition compares each position with
 * the session's offsets, and two fields let the first position and the one after a reset pass
 * unchecked.
 */
package ca.evtara.fiberemote.core.media.trickplay.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.media.trickplay.MediaPlayerTrickPlayEnforcer;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;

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

public class MediaPlayerTrickPlayPositionOffsetEnforcer extends SCRATCHAttachableOnce implements MediaPlayerTrickPlayEnforcer
{
    private final WatchOnDeviceController watchOnDeviceController;
    private final SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration;
    private final SCRATCHObservable<PlaybackSession> playbackSession;
    /**
     * Position stream, in seconds, that is debounced and validated against the session's playable
     * offsets.
     */
    private final SCRATCHObservable<Integer> positionInSeconds;
    private final SCRATCHDuration debounceDuration;
    /**
     * Tolerance in seconds applied on both sides of the playable range.
     */
    private final int positionJumpMarginToPreventFalsePositivesInSeconds;

    private final SCRATCHEvent<String> invalidActionPerformedEvent = SCRATCHObservables.event();

    /**
     * Null until the first position of an attach is accepted; only whether it is null is read,
     * never its value.
     */
    private Integer lastValidPositionInSeconds;
    /**
     * Set after a corrective seek, so the next position is accepted unchecked and clears it.
     */
    private boolean isResettingPosition;

    public MediaPlayerTrickPlayPositionOffsetEnforcer(WatchOnDeviceController watchOnDeviceController,
                                                      SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration,
                                                      SCRATCHObservable<PlaybackSession> playbackSession,
                                                      SCRATCHObservable<Integer> positionInSeconds,
                                                      SCRATCHDuration debounceDuration,
                                                      int positionJumpMarginToPreventFalsePositivesInSeconds)
    {
        this.watchOnDeviceController = watchOnDeviceController;
        this.playbackUIControlsConfiguration = playbackUIControlsConfiguration;
        this.playbackSession = playbackSession;
        this.positionInSeconds = positionInSeconds;
        this.debounceDuration = debounceDuration;
        this.positionJumpMarginToPreventFalsePositivesInSeconds = positionJumpMarginToPreventFalsePositivesInSeconds;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Reset so each attach begins without a remembered position or a pending reset.
        lastValidPositionInSeconds = null;
        isResettingPosition = false;

        final SCRATCHObservableCombineLatest.Builder combineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
        // Each TypedValue records where its observable's value sits in the combined array, giving
        // typed reads in the consumer.
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfigurationTypedValue = combineLatestBuilder.addObservable(playbackUIControlsConfiguration);
        final SCRATCHObservableCombineLatest.TypedValue<PlaybackSession> playbackSessionTypedValue = combineLatestBuilder.addObservable(playbackSession);

        // Every emission hands the consumer the latest values and a child subscription manager for
        // the position subscription it may create.
        combineLatestBuilder
                .build()
                .subscribeWithChildSubscriptionManager(subscriptionManager, this, new OnValidatePlaybackPosition(
                        playbackUIControlsConfigurationTypedValue,
                        playbackSessionTypedValue,
                        positionInSeconds,
                        debounceDuration));
    }

    /**
     * Static and given the enforcer on each call, so it keeps no reference of its own to it.
     */
    private static class OnValidatePlaybackPosition implements SCRATCHConsumer3<Object[], SCRATCHSubscriptionManager, MediaPlayerTrickPlayPositionOffsetEnforcer>
    {
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfigurationTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<PlaybackSession> playbackSessionTypedValue;
        private final SCRATCHObservable<Integer> positionInSeconds;
        private final SCRATCHDuration debounceDuration;

        OnValidatePlaybackPosition(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfigurationTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<PlaybackSession> playbackSessionTypedValue,
                                   SCRATCHObservable<Integer> positionInSeconds,
                                   SCRATCHDuration debounceDuration)
        {
            this.playbackUIControlsConfigurationTypedValue = playbackUIControlsConfigurationTypedValue;
            this.playbackSessionTypedValue = playbackSessionTypedValue;
            this.positionInSeconds = positionInSeconds;
            this.debounceDuration = debounceDuration;
        }

        @Override
        public void accept(Object[] values, SCRATCHSubscriptionManager subscriptionManager, MediaPlayerTrickPlayPositionOffsetEnforcer enforcer)
        {
            final SCRATCHStateData<PlaybackUIControlsConfiguration> playbackUIControlsConfigurationStateData = playbackUIControlsConfigurationTypedValue.getFromArray(values);

            // No check and no subscription are made until the configuration has loaded.
            if (playbackUIControlsConfigurationStateData.isPending())
            {
                return;
            }

            final PlaybackUIControlsConfiguration playbackUIControlsConfiguration = Validate.notNull(playbackUIControlsConfigurationStateData.getData());
            final PlaybackSession playbackSession = playbackSessionTypedValue.getFromArray(values);
            final boolean sessionHasPositionOffsets = playbackSession.hasPositionOffsets();

            // Sessions without offsets, or with seeking disabled, are never validated.
            if (playbackUIControlsConfiguration.isSeekEnabled() && sessionHasPositionOffsets)
            {
                // The consumer captures the session read here, so positions are judged against the
                // offsets of the session current when this subscription was made.
                positionInSeconds.debounce(debounceDuration).subscribe(subscriptionManager, enforcer, new OnPositionInSecondsChange(playbackSession));
            }
        }

        private static class OnPositionInSecondsChange implements SCRATCHConsumer2<Integer, MediaPlayerTrickPlayPositionOffsetEnforcer>
        {
            private final PlaybackSession playbackSession;

            OnPositionInSecondsChange(PlaybackSession playbackSession)
            {
                this.playbackSession = playbackSession;
            }

            @Override
            public void accept(Integer positionInSeconds, MediaPlayerTrickPlayPositionOffsetEnforcer enforcer)
            {
                enforcer.validatePlaybackPosition(playbackSession, positionInSeconds);
            }
        }
    }

    /**
     * With start 60, end 3660 and margin 5, positions 55 through 3665 pass. A position of 50
     * resets to 0, and 3670 resets to 3600.
     */
    private void validatePlaybackPosition(PlaybackSession playbackSession, int positionInSeconds)
    {
        Integer invalidPositionResetPositionInSeconds = null;
        if (lastValidPositionInSeconds != null && !isResettingPosition)
        {
            int playableStartOffsetInSeconds = playbackSession.getPlayableStartOffsetInSeconds();

            // Strictly below start minus margin; a position exactly at start minus margin still
            // passes.
            if (positionInSeconds < playableStartOffsetInSeconds - positionJumpMarginToPreventFalsePositivesInSeconds)
            {
                invalidPositionResetPositionInSeconds = 0;
            }

            int playableEndOffsetInSeconds = playbackSession.getPlayableEndOffsetInSeconds();

            // Tested after the start check, so if both conditions held, this end target would win.
            if (positionInSeconds > playableEndOffsetInSeconds + positionJumpMarginToPreventFalsePositivesInSeconds)
            {
                // The target is the playable length, end minus start, not the end offset itself.
                invalidPositionResetPositionInSeconds = (playableEndOffsetInSeconds - playableStartOffsetInSeconds);
            }
        }

        if (invalidPositionResetPositionInSeconds == null)
        {
            // Accepting a position also ends any reset in progress.
            lastValidPositionInSeconds = positionInSeconds;
            isResettingPosition = false;
        }
        else
        {
            isResettingPosition = true;
            // Listeners are notified before the device seek is requested.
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
