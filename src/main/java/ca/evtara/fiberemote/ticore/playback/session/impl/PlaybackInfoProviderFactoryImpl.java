/*
 * Builds a fresh playback info provider per session: create pairs the per-session inputs with the
 * dependencies held here, constructs a PlaybackInfoProviderImpl and returns it inside a
 * PlaybackInfoProviderWrapper so its player state passes through the fake-buffering switch.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorState;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderFactory;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class PlaybackInfoProviderFactoryImpl implements PlaybackInfoProviderFactory {

    /**
     * These four are shared by every provider this factory creates; the two observables are handed
     * on as is, so all sessions see the same tolerance and fake buffering settings.
     */
    private final SCRATCHDateProvider dateProvider;
    private final SCRATCHClock clock;
    private final SCRATCHObservable<Integer> livePauseTimeShiftToleranceInSeconds;
    private final SCRATCHObservable<Boolean> isFakeBufferingEnabled;

    public PlaybackInfoProviderFactoryImpl(SCRATCHDateProvider dateProvider,
                                           SCRATCHClock clock,
                                           SCRATCHObservable<Integer> livePauseTimeShiftToleranceInSeconds,
                                           SCRATCHObservable<Boolean> isFakeBufferingEnabled) {
        this.dateProvider = dateProvider;
        this.clock = clock;
        this.livePauseTimeShiftToleranceInSeconds = livePauseTimeShiftToleranceInSeconds;
        this.isFakeBufferingEnabled = isFakeBufferingEnabled;
    }

    /**
     * Keeps no reference to what it builds; each call returns a new, independent provider.
     */
    @Override
    public PlaybackInfoProvider create(PlaybackSessionType playbackSessionType,
                                       KompatInstant npvrAssetStartTime,
                                       int startOffsetInSeconds,
                                       int endOffsetInSeconds,
                                       KompatInstant liveBufferInfoStartTime,
                                       KompatInstant liveBufferInfoEpgCurrentTime,
                                       SCRATCHObservable<PlaybackErrorState> playbackErrorStateObservable,
                                       SCRATCHObservable<Boolean> isInfiniteLiveBufferEnabled) {
        // The impl constructor takes its arguments in a different order than create receives them,
        // with the factory's date provider, clock and tolerance placed between the session type
        // and the buffer times, so a change to either signature must keep these positions matched.
        PlaybackInfoProviderWrapper playbackInfoProvider = new PlaybackInfoProviderWrapper(
                isFakeBufferingEnabled,
                new PlaybackInfoProviderImpl(playbackSessionType,
                        dateProvider,
                        clock,
                        isInfiniteLiveBufferEnabled,
                        livePauseTimeShiftToleranceInSeconds,
                        liveBufferInfoStartTime,
                        liveBufferInfoEpgCurrentTime,
                        npvrAssetStartTime,
                        startOffsetInSeconds,
                        endOffsetInSeconds,
                        playbackErrorStateObservable));
        return playbackInfoProvider;
    }
}
