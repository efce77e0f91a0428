/*
 * Replaces the delegate's video player state with a stream that, while fake buffering is enabled,
 * starts with BUFFERING_STARTED and reports buffering, seek and pause transitions as
 * BUFFERING_STARTED; every other member passes through the adapter.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.concurrent.atomic.AtomicBoolean;

public class PlaybackInfoProviderWrapper extends PlaybackInfoProviderAdapter {

    private final SCRATCHObservable<VideoPlayerState> wrappedVideoPlayerState;

    public PlaybackInfoProviderWrapper(SCRATCHObservable<Boolean> isFakeBufferingEnabled,
                                       PlaybackInfoProvider delegate) {
        super(delegate);

        // Remembers the last enabled flag across switchMap calls, starting false.
        AtomicBoolean isBuffering = new AtomicBoolean();
        SCRATCHObservable<VideoPlayerState> playerState = delegate.videoPlayerState();

        this.wrappedVideoPlayerState = isFakeBufferingEnabled
                .switchMap(isEnabled -> {
                    // Example: a first value of false gives skip 0; a later switch from true to
                    // false makes getAndSet return true, which differs, so skip 1 drops the first
                    // state emitted after resubscribing.
                    int skipCount = isBuffering.getAndSet(isEnabled) != isEnabled ? 1 : 0;
                    if (!isEnabled) {
                        return playerState.skip(skipCount);
                    } else {
                        // skip(1) drops the first state seen after resubscribing;
                        // distinctUntilChanged then collapses repeated BUFFERING_STARTED values,
                        // and share gives all subscribers one upstream subscription.
                        return playerState
                                .skip(1)
                                .map(videoPlayerState -> {
                                    switch (videoPlayerState) {
                                        case BUFFERING_STARTED:
                                        case BUFFERING_STOPPED:
                                        case SEEK_STARTED:
                                        case SEEK_STOPPED:
                                        case PLAY_PAUSED:
                                        case PLAY_RESUMED:
                                            return VideoPlayerState.BUFFERING_STARTED; // Report these states as buffering while fake buffering is enabled.
                                    }

                                    return videoPlayerState;
                                }).startWith(VideoPlayerState.BUFFERING_STARTED);
                    }
                }).distinctUntilChanged().share();
    }

    @Override
    public SCRATCHObservable<VideoPlayerState> videoPlayerState() {
        return wrappedVideoPlayerState;
    }
}
