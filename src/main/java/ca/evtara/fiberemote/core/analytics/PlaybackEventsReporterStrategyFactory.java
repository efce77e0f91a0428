/*
 * Builds the playback reporting strategy for a downloaded asset, given a description of where
 * playback started.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.downloadandgo.PlayableDownloadAsset;

public interface PlaybackEventsReporterStrategyFactory {
    public PlaybackEventsReporterStrategy createLocalPlaybackEventsReporterStrategy(PlayableDownloadAsset asset, String playbackOrigin);
}
