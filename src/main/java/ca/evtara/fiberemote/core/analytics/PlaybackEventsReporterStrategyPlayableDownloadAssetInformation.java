/*
 * Supplies extra analytics parameters for playback of a downloaded asset: each call builds a new
 * map holding the checkout id given at construction and, when the asset is a recording, two of its
 * ids.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.downloadandgo.PlayableDownloadAsset;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;

import java.util.HashMap;
import java.util.Map;

class PlaybackEventsReporterStrategyPlayableDownloadAssetInformation implements PlaybackEventsReporterStrategy {
    private final PlayableDownloadAsset playableDownloadAsset;
    private final String downloadCheckOutId;

    PlaybackEventsReporterStrategyPlayableDownloadAssetInformation(PlayableDownloadAsset playableDownloadAsset, String downloadCheckOutId) {
        this.playableDownloadAsset = playableDownloadAsset;
        this.downloadCheckOutId = downloadCheckOutId;
    }

    @Override
    public Map<AnalyticsEventParamName, Object> createAdditionalPlaybackEventParameters() {
        Map<AnalyticsEventParamName, Object> additionalParameters = new HashMap<AnalyticsEventParamName, Object>();

        // The checkout id is added unconditionally, even when it is null or the asset is not a
        // recording.
        additionalParameters.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_CHECKOUT_ID, downloadCheckOutId);

        // Any other kind of download asset yields a map holding only the checkout id.
        if (playableDownloadAsset instanceof RecordingAsset) {
            RecordingAsset recordingAsset = (RecordingAsset) playableDownloadAsset;
            // The asset-id parameter takes the recording's program id, while its asset id goes
            // under the live-media-id parameter below.
            additionalParameters.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_ASSET_ID, recordingAsset.getProgramId());
            additionalParameters.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_RECORDING_LIVE_MEDIA_ID, recordingAsset.getAssetId());
        }
        return additionalParameters;
    }
}
