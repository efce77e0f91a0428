/*
 * Play action type that also carries bookmark data and exposes the playback availability bundle.
 */
package ca.evtara.fiberemote.core.assetaction;

import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;

public interface PlayAssetAction extends AssetAction, AssetActionWithBookmark {
    PlaybackAvailabilityBundle getPlaybackAvailabilityBundle();
}
