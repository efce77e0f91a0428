/*
 * Estimates the disk space a download will need from the asset's duration and the configured
 * bitrates. The duration is padded by a buffer in minutes from preferences. The video bitrate
 * comes from the chosen quality preference for the player type, capped by the device limit, and
 * the audio bitrate comes straight from preferences. Each stream's size is computed separately,
 * raised by a configured extra percentage, and summed. The result carries the byte total and the
 * capped video bitrate.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadsVideoQuality;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadsVideoQualityHelper;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetEstimatedSize;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetEstimatedSizeImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetEstimatedSizeCalculator;
import ca.evtara.fiberemote.core.playback.PlaybackDeviceBitRateLimits;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.utils.DataUnit;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;

import java.util.concurrent.TimeUnit;

public class DownloadAssetEstimatedSizeCalculatorImpl implements DownloadAssetEstimatedSizeCalculator
{

    private final ApplicationPreferences applicationPreferences;
    private final PlaybackDeviceBitRateLimits playbackDeviceBitRateLimits;

    public DownloadAssetEstimatedSizeCalculatorImpl(ApplicationPreferences applicationPreferences,
                                                    PlaybackDeviceBitRateLimits playbackDeviceBitRateLimits)
    {
        this.applicationPreferences = applicationPreferences;
        this.playbackDeviceBitRateLimits = playbackDeviceBitRateLimits;
    }

    @Override
    public DownloadAssetEstimatedSize estimatedSize(DownloadAsset asset, PlayerType playerType)
    {
        long assetDuration = getDownloadAssetDurationInSeconds(asset);
        int videoBitRate = getDownloadVideoMaxBitrateInKbps(playerType);
        int audioBitRate = getDownloadAudioMaxBitrateInKbps();

        // Video and audio are each padded on their own, so the extra percentage is applied twice:
        // once to each part, not to their sum.
        long estimatedSizeInBytes = computeStreamSizeInBytes(assetDuration, videoBitRate);
        estimatedSizeInBytes += computeStreamSizeInBytes(assetDuration, audioBitRate);

        // Only the video bitrate is reported, after the device cap. The audio bitrate affects the
        // byte total alone.
        return DownloadAssetEstimatedSizeImpl.builder()
                .bitrateInKbps(videoBitRate)
                .estimatedSizeInBytes(estimatedSizeInBytes)
                .build();
    }

    /**
     * Example: a 60-minute asset with a buffer preference of 5 gives 3600 + 300 = 3900 seconds.
     */
    private long getDownloadAssetDurationInSeconds(DownloadAsset downloadAsset)
    {
        int durationBufferInMinutes = applicationPreferences.getInt(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOAD_ASSET_DURATION_BUFFER_IN_MINS);
        long assetDurationInSeconds = downloadAsset.duration().toSeconds();
        long durationBufferInSeconds = TimeUnit.MINUTES.toSeconds(durationBufferInMinutes);
        long durationInSeconds = assetDurationInSeconds + durationBufferInSeconds;

        return durationInSeconds;
    }

    /**
     * The quality preference is first turned into a bitrate for the player type, and the device
     * limits then get the final say over that value.
     */
    private int getDownloadVideoMaxBitrateInKbps(PlayerType playerType)
    {
        DownloadsVideoQuality downloadsVideoQuality = applicationPreferences.getChoice(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY);
        int downloadVideoMaxBitrateInKbps = DownloadsVideoQualityHelper.getBitrateInKbps(applicationPreferences, downloadsVideoQuality, playerType);
        return playbackDeviceBitRateLimits.getDeviceMaxBitRateLimit(downloadVideoMaxBitrateInKbps);
    }

    /**
     * Multiplication happens before the division by 8, and all of it in long arithmetic, so
     * truncation drops less than a byte. Example, assuming the decimal conversion gives 1000 per
     * kilo: 3600 s at 5000 kbps is 3600 × 5,000,000 / 8 = 2,250,000,000 bytes. An extra percentage
     * of 10 then yields 2,475,000,000.
     */
    private long computeStreamSizeInBytes(long streamDurationInSeconds, int streamBitrateInKbps)
    {
        long streamSize = streamDurationInSeconds * DataUnit.KILOBYTES.toBytes(streamBitrateInKbps, DataUnit.System.DECIMAL) / 8;
        // The percentage preference is read on each call and becomes a factor: 0 gives 1.0 and 20
        // gives 1.2. The `long` cast below truncates any fraction.
        double estimationMultiplier = applicationPreferences.getInt(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_SIZE_ESTIMATION_EXTRA_PERCENTAGE) / 100.0 + 1;

        return (long)(streamSize * estimationMultiplier);
    }

    private int getDownloadAudioMaxBitrateInKbps()
    {
        // Not passed through the device bitrate limits, unlike the video bitrate.
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_AUDIO_BITRATE_IN_KPBS);
    }
}
