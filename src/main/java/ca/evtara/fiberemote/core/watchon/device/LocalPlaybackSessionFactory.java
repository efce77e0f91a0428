/*
 * Creates a local playback session for a downloaded asset and profile, exposed as observable state
 * data; the flag selects whether the locally stored bookmark is read.
 */
package ca.evtara.fiberemote.core.watchon.device;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface LocalPlaybackSessionFactory
{
    SCRATCHObservable<SCRATCHStateData<PlaybackSession>> newLocalPlaybackSession(DownloadAsset asset, String currentProfileId, boolean readLocalBookMark);
}
