/*
 * Decides whether a playback bookmark should be cleared because the viewer got close enough to the
 * end. A total duration is known only for downloaded assets and for timeshifted EPG items; for any
 * other playable, or when no session is given, the answer is false. The position is taken relative
 * to the session's start offset. The total is the span between the session's start and end offsets
 * when it has them, and the playable's own duration otherwise. The played percentage is then
 * compared against 100 minus the configured threshold.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.downloadandgo.PlayableDownloadAsset;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.watchon.device.PlaybackSessionStore;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHOptional;

/**
 * Resets the bookmark once no more than {@link #resetBookmarkThresholdPercentage} percent of the playable remains to be watched.
 */
public class BookmarkResetStrategyImpl implements PlaybackSessionStore.BookmarkResetStrategy {

    /**
     * The threshold is read through getValue on every decision, not captured at construction.
     */
    private final CoreInt resetBookmarkThresholdPercentage;

    public BookmarkResetStrategyImpl(CoreInt resetBookmarkThresholdPercentage) {
        this.resetBookmarkThresholdPercentage = resetBookmarkThresholdPercentage;
    }

    @Override
    public boolean shouldResetBookmark(SCRATCHOptional<PlaybackSession> playbackSession, SCRATCHDuration elapsedPlaybackDuration, Playable playable) {
        boolean shouldResetBookmark = false;
        SCRATCHDuration totalDuration = getPlayableDuration(playable);

        if (playbackSession.isPresent() && totalDuration != null) {
            // Position and duration are relative to the session's position offsets when it has them
            PlaybackSession session = playbackSession.get();
            // The session start offset is subtracted even when the session reports no position
            // offsets.
            long actualPositionInSeconds = elapsedPlaybackDuration.toSeconds() - session.getPlayableStartOffsetInSeconds();
            long totalDurationInSeconds = session.hasPositionOffsets() ? session.getPlayableEndOffsetInSeconds() - session.getPlayableStartOffsetInSeconds() : totalDuration.toSeconds();

            // A zero or negative total would make the percentage infinite, undefined or negative,
            // so such cases never reset the bookmark.
            if (totalDurationInSeconds <= 0) {
                return false;
            }

            // Example with a threshold of 5, start offset 0, elapsed 2850 s and total 3000 s: 2850
            // / 3000 * 100 = 95, and 95 >= 100 - 5, so the bookmark is reset.
            double playedVideoPercentage = ((double) actualPositionInSeconds / totalDurationInSeconds) * 100;
            if (playedVideoPercentage >= (100 - resetBookmarkThresholdPercentage.getValue())) {
                shouldResetBookmark = true;
            }
        }

        return shouldResetBookmark;
    }

    private SCRATCHDuration getPlayableDuration(Playable playable) {
        SCRATCHDuration duration = null;
        if (playable instanceof PlayableDownloadAsset) {
            duration = ((PlayableDownloadAsset) playable).duration();
        } else if (playable instanceof EpgChannelTimeshift) {
            // EPG schedule items store their length in whole minutes, so the duration is converted
            // to a SCRATCHDuration here.
            duration = SCRATCHDuration.ofMinutes(((EpgChannelTimeshift) playable).getEpgScheduleItem().getDurationInMinutes());
        }
        return duration;
    }
}
