/*
 * Read-only view of the identifiers and stream details of the content being played, which the
 * reporter factory receives as an observable.
 */
package ca.evtara.fiberemote.ticore.analytics;

import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.playback.model.StreamingUrlType;

public interface PlaybackSessionAnalyticsContext {
    String streamingId();

    String assetId();

    PlayerType playerType();

    StreamingUrlType streamingUrlType();

    String cdnUrl();

    String cdnProvider();

    String programmingId();

    String policyAssetId();

    String contentName();
}
