/*
 * Declares callbacks for when a downloaded asset starts and stops playing locally; the stop call
 * also carries the time played.
 */
package ca.evtara.fiberemote.core.downloadandgo.analytics;

import ca.evtara.fiberemote.core.downloadandgo.PlayableDownloadAsset;

public interface LocalPlaybackEventsReporter
{
    void playbackStarted(PlayableDownloadAsset playableDownloadAsset);
    void playbackStopped(PlayableDownloadAsset playableDownloadAsset, long timePlaying);
}
