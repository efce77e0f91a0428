/*
 * Holds the state of the current playback session: its info provider, play token, player config
 * and the session itself as observables, plus calls that report protection and live-pause
 * auto-resume, update or locally save the bookmark, and stop the session.
 */
package ca.evtara.fiberemote.core.watchon.device;

import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface PlaybackSessionStore
{
    SCRATCHObservable<PlaybackInfoProvider> playbackInfoProvider();

    void reportHasExternalProtection(boolean hasExternalProtection);

    void updateBookmark(int bookmark);

    SCRATCHObservable<String> playToken();

    /**
     * Saving is asynchronous; completion is reported through the returned promise.
     */
    SCRATCHPromise<SCRATCHNoContent> saveLocalBookmark();

    void stopPlaybackSession();

    void reportLivePauseAutoResume();

    public interface BookmarkResetStrategy
    {
        /**
         * Decides from the optional current session, a threshold duration and the playable whether
         * the bookmark should be reset.
         */
        boolean shouldResetBookmark(SCRATCHOptional<PlaybackSession> playbackSession, SCRATCHDuration bookmarkThresholdDuration, Playable playable);
    }

    SCRATCHObservable<PlaybackSessionPlayerConfig> playbackSessionPlayerConfigUseForLoopChannelOnly();

    SCRATCHObservable<PlaybackSession> playbackSession();
}
