/*
 * Watches the media player's current media and reacts to each settled change. When a
 * video-on-demand asset is replaced by something else, it is reported to the continue-enjoying
 * repository as finished. Live channels are added to the recently watched channels. The media
 * stream is filtered for repeats and debounced, so brief zapping through items produces no
 * records. The last seen playable is kept in an atomic reference shared with the callback, and
 * each change is judged against it.
 */
package ca.evtara.fiberemote.core.media.player.impl;

import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicReference;

public class MediaPlayerRecentPlayableWatcher extends Daemon {
    /**
     * Holds the playable from the previous debounced emission, or null once the player has no
     * media; only the callback writes it.
     */
    private final AtomicReference<Playable> currentPlayable = new AtomicReference<>();
    private final MediaPlayer mediaPlayer;
    private final RecentlyWatchedService recentlyWatchedService;
    private final ContinueEnjoyingRepository continueEnjoyingRepository;
    /**
     * Read from application preferences in newInstance and used as the debounce window in doStart.
     */
    private final int debounceDurationInSeconds;

    MediaPlayerRecentPlayableWatcher(MediaPlayer mediaPlayer,
                                     RecentlyWatchedService recentlyWatchedService,
                                     ContinueEnjoyingRepository continueEnjoyingRepository,
                                     int debounceDurationInSeconds) {
        this.mediaPlayer = mediaPlayer;
        this.recentlyWatchedService = recentlyWatchedService;
        this.continueEnjoyingRepository = continueEnjoyingRepository;
        this.debounceDurationInSeconds = debounceDurationInSeconds;
    }

    /**
     * Pulls each collaborator and the debounce setting from the factory once; later preference
     * changes do not affect an existing watcher.
     */
    public static MediaPlayerRecentPlayableWatcher newInstance(final ApplicationServiceFactory applicationServiceFactory) {
        return new MediaPlayerRecentPlayableWatcher(
                applicationServiceFactory.provideMediaPlayer(),
                applicationServiceFactory.provideRecentlyWatchedService(),
                applicationServiceFactory.provideContinueEnjoyingRepository(),
                applicationServiceFactory.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.MEDIA_PLAYER_SAVE_AS_RECENT_PLAYABLE_DEBOUNCE_DURATION_IN_SECONDS));
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        // distinctUntilChanged drops repeats of the same media, and debounce waits until the value
        // has stayed put for the configured seconds. So switching A to B to C within the window
        // delivers only C, and B is never recorded.
        mediaPlayer.media()
                .distinctUntilChanged()
                .debounce(SCRATCHDuration.ofSeconds(debounceDurationInSeconds))
                .subscribe(subscriptionManager, new MediaPlayerPlayableCallback(currentPlayable, continueEnjoyingRepository, recentlyWatchedService));
    }

    /**
     * Compares each new playable with the stored one and fires the two side effects; it holds no
     * state of its own beyond the shared reference.
     */
    private static class MediaPlayerPlayableCallback implements SCRATCHConsumer<SCRATCHOptional<Media>> {

        private final AtomicReference<Playable> currentPlayable;
        private final ContinueEnjoyingRepository continueEnjoyingRepository;
        private final RecentlyWatchedService recentlyWatchedService;

        MediaPlayerPlayableCallback(AtomicReference<Playable> currentPlayable,
                                    ContinueEnjoyingRepository continueEnjoyingRepository,
                                    RecentlyWatchedService recentlyWatchedService) {
            this.currentPlayable = currentPlayable;
            this.continueEnjoyingRepository = continueEnjoyingRepository;
            this.recentlyWatchedService = recentlyWatchedService;
        }

        @Override
        public void accept(SCRATCHOptional<Media> data) {
            // An empty optional becomes null, so stopping playback is handled as a change to
            // "nothing".
            Playable next = data.isPresent() ? data.get().playable() : null;
            // The atomic swap returns the old value and stores the new one in one step, so the
            // previous value always matches what was replaced.
            Playable previous = currentPlayable.getAndSet(next);
            // Under the usual equals contract, equals(null) is false, so a VOD asset also counts
            // as finished when the player goes empty. For example, VOD A followed by channel C
            // reports A as finished.
            if (previous instanceof VodAsset && !previous.equals(next)) {
                continueEnjoyingRepository.didFinishWatching((VodAsset) previous);
            }
            // Only live sessions on a channel are recorded; channels played in another session
            // type are skipped.
            if (next instanceof EpgChannel && next.getPlaybackSessionType().isLivePlaybackSessionType()) {
                recentlyWatchedService.addRecentChannel((EpgChannel) next);
            }
        }
    }
}
