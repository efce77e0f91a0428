/*
 * Bridges position, duration and seek-window reports from a cast receiver into a
 * PlaybackInfoProvider, and publishes that provider through an observable. startPlaybackSession
 * builds a provider from the session and marks the observable successful. stopPlaybackSession
 * drops the provider and returns the observable to pending, after which every notify call and seek
 * is ignored. A seek pushes its target straight to the provider and arms a short countdown, during
 * which receiver positions near the seek are filtered out instead of overwriting the target.
 */
package ca.evtara.fiberemote.core.watchon.cast.impl;

import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.watchon.cast.CastPlaybackInfoProviderManager;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorState;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderFactory;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class CastPlaybackInfoProviderManagerImpl implements CastPlaybackInfoProviderManager
{
    /**
     * Starts pending, so observers see no provider until a session starts; as a behavior subject
     * it holds the latest state for later subscribers.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderObservable = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<PlaybackInfoProvider>createPending());
    /**
     * Every provider created here gets this fixed NONE error state, so no playback error is
     * reported through it.
     */
    private final SCRATCHObservable<PlaybackErrorState> playbackErrorState = SCRATCHObservables.just(PlaybackErrorState.NONE);

    /**
     * Seek target waiting to be confirmed by the receiver; null when no seek is pending, and then
     * no position is filtered.
     */
    private final AtomicReference<Integer> currentTargetSeekPosition = new AtomicReference<>();
    /**
     * Countdown of reported positions before filtering stops; it starts at zero and goes negative
     * between seeks, which has no effect because the target is null by then.
     */
    private final AtomicInteger numberOfPreventPositions = new AtomicInteger();
    private final PlaybackInfoProviderFactory playbackInfoProviderFactory;
    private final ApplicationPreferences applicationPreferences;
    /**
     * Current provider, or null outside a session; each method reads it into a local once and uses
     * only that copy.
     */
    private PlaybackInfoProvider playbackInfoProvider;

    CastPlaybackInfoProviderManagerImpl(PlaybackInfoProviderFactory playbackInfoProviderFactory, ApplicationPreferences applicationPreferences)
    {
        this.playbackInfoProviderFactory = playbackInfoProviderFactory;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public void startPlaybackSession(PlaybackSession playbackSession)
    {
        // Clears any seek target left from an earlier session so its filter does not apply to the
        // new stream's positions.
        currentTargetSeekPosition.set(null);
        final SCRATCHObservable<Boolean> infiniteLivePauseEnabledObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_INFINITE_LIVE_BUFFER_ENABLED);
        // Also stored in the field so the notify methods feed this new provider; it is handed the
        // infinite live buffer preference as an observable.
        final PlaybackInfoProvider provider = playbackInfoProvider = playbackInfoProviderFactory.create(playbackSession.getPlaybackSessionType(),
                                                                  playbackSession.getNpvrAssetStartTime(),
                                                                  playbackSession.getPlayableStartOffsetInSeconds(),
                                                                  playbackSession.getPlayableEndOffsetInSeconds(),
                                                                  playbackSession.getLiveBufferStartTime(),
                                                                  playbackSession.getLiveBufferEpgCurrentTime(),
                                                                  playbackErrorState,
                                                                  infiniteLivePauseEnabledObservable);
        playbackInfoProviderObservable.notifyEventIfChanged(SCRATCHStateData.createSuccess(provider));
    }

    @Override
    public void seekToPositionInSeconds(Integer positionInSeconds)
    {
        final PlaybackInfoProvider playbackInfoProvider = this.playbackInfoProvider;
        if (playbackInfoProvider != null && positionInSeconds != null)
        {
            // Arms the filter: the next four accepted reports are checked against the target, and
            // the fifth always passes.
            numberOfPreventPositions.set(5);
            currentTargetSeekPosition.set(positionInSeconds);
            // Pushes the target at once, so the provider holds the seek position before the
            // receiver reports it.
            playbackInfoProvider.notifyPositionInSeconds(positionInSeconds);
        }
    }

    @Override
    public void notifyPositionInSeconds(Integer positionInSeconds)
    {
        final PlaybackInfoProvider playbackInfoProvider = this.playbackInfoProvider;
        if (playbackInfoProvider != null && positionInSeconds != null && !shouldPreventNotifyingPosition(positionInSeconds))
        {
            // An accepted position ends any pending seek, so filtering stops until the next seek.
            currentTargetSeekPosition.set(null);
            playbackInfoProvider.notifyPositionInSeconds(positionInSeconds);
        }
    }

    // After a seek, ignores a few reported positions that are behind the seek target or too far from it
    private boolean shouldPreventNotifyingPosition(Integer positionInSeconds)
    {
        // Reaches zero on the fifth report after a seek, and that report passes whatever its
        // value.
        if (numberOfPreventPositions.decrementAndGet() == 0)
        {
            return false;
        }

        // Example with target 100: 95 and 100 are dropped as not past the target, 140 is dropped
        // as more than 30 seconds away, and 110 passes and clears the target.
        final Integer currentTargetSeekPosition = this.currentTargetSeekPosition.get();
        return currentTargetSeekPosition != null &&
               (positionInSeconds <= currentTargetSeekPosition || Math.abs(positionInSeconds - currentTargetSeekPosition) > 30);
    }

    @Override
    public void notifyDurationInSeconds(Integer durationInSeconds)
    {
        final PlaybackInfoProvider playbackInfoProvider = this.playbackInfoProvider;
        if (playbackInfoProvider != null && durationInSeconds != null)
        {
            playbackInfoProvider.notifyDurationInSeconds(durationInSeconds);
        }
    }

    @Override
    public void notifyMaxTimeShiftInSeconds(Integer maxTimeShiftInSeconds)
    {
        final PlaybackInfoProvider playbackInfoProvider = this.playbackInfoProvider;
        if (playbackInfoProvider != null && maxTimeShiftInSeconds != null)
        {
            playbackInfoProvider.notifyMaxTimeShiftInSeconds(maxTimeShiftInSeconds);
        }
    }

    @Override
    public void notifyMaxSeekPositionInSeconds(Integer maxSeekPositionInSeconds)
    {
        final PlaybackInfoProvider playbackInfoProvider = this.playbackInfoProvider;
        if (playbackInfoProvider != null && maxSeekPositionInSeconds != null)
        {
            playbackInfoProvider.notifyMaxSeekPositionInSeconds(maxSeekPositionInSeconds);
        }
    }

    @Override
    public void stopPlaybackSession()
    {
        // With the field null, later notify and seek calls do nothing until the next session
        // starts.
        playbackInfoProvider = null;
        playbackInfoProviderObservable.notifyEventIfChanged(SCRATCHStateData.<PlaybackInfoProvider>createPending());
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider()
    {
        return playbackInfoProviderObservable;
    }

}
