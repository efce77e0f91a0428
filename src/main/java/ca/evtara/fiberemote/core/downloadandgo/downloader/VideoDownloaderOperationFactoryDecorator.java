/*
 * Wraps a real and a fake downloader factory; on each call it chooses one and may rewrite the
 * check-out's player configuration before delegating. The fake factory is chosen when the
 * useFakeDownloader flag is on and the asset id filter is empty or matches this asset's unique id.
 * Non-empty certificate, license or streaming URL overrides go into a rebuilt player
 * configuration. The check-out is then rebuilt as a recording or Vod check-out carrying that
 * configuration. All other arguments pass unchanged to the chosen factory.
 */
package ca.evtara.fiberemote.core.downloadandgo.downloader;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOutImpl;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOutImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfigImpl;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.core.watchon.device.AudioLanguageSelector;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public class VideoDownloaderOperationFactoryDecorator implements VideoDownloaderOperationFactory {
    private final VideoDownloaderOperationFactory videoDownloaderOperationFactory;
    private final VideoDownloaderOperationFactory fakeVideoDownloaderOperationFactory;
    /**
     * These settings are read through getValue on each createVideoDownloader call, not at
     * construction.
     */
    private final CoreBoolean useFakeDownloader;
    /**
     * Null or empty means the fake applies to every asset; otherwise only to the asset whose
     * unique id string equals this value.
     */
    private final CoreString useFakeDownloaderOnlyForAsset;
    /**
     * Each URL override applies only when non-empty; an empty value leaves the check-out's own URL
     * in place.
     */
    private final CoreString certificateUrlOverride;
    private final CoreString licenseUrlOverride;
    private final CoreString streamingUrlOverride;

    public VideoDownloaderOperationFactoryDecorator(VideoDownloaderOperationFactory videoDownloaderOperationFactory, VideoDownloaderOperationFactory fakeVideoDownloaderOperationFactory, CoreBoolean useFakeDownloader, CoreString useFakeDownloaderOnlyForAsset, CoreString certificateUrlOverride, CoreString licenseUrlOverride, CoreString streamingUrlOverride) {
        this.videoDownloaderOperationFactory = videoDownloaderOperationFactory;
        this.fakeVideoDownloaderOperationFactory = fakeVideoDownloaderOperationFactory;
        this.useFakeDownloader = useFakeDownloader;
        this.useFakeDownloaderOnlyForAsset = useFakeDownloaderOnlyForAsset;
        this.certificateUrlOverride = certificateUrlOverride;
        this.licenseUrlOverride = licenseUrlOverride;
        this.streamingUrlOverride = streamingUrlOverride;
    }

    @Override
    public SCRATCHOperation<VideoDownloader> createVideoDownloader(DownloadAsset downloadAsset, DownloadAssetsStorageManager downloadAssetsStorageManager, DownloadAssetCheckOut downloadAssetCheckOut, int maxResolution, PlaybackNativeDrmHeaderProviderFactory playbackNativeDrmHeaderProviderFactory, AudioLanguageSelector audioLanguageSelector, boolean isResumePausedDownloadEnabled, CoreString title, CoreString subtitle, SCRATCHObservable<Boolean> isDownloadAllowedObservable) {
        // Defaults to the real factory; only the branch below can switch to the fake.
        VideoDownloaderOperationFactory videoDownloaderFactory = videoDownloaderOperationFactory;

        if (useFakeDownloader.getValue()) {
            String uniqueId = useFakeDownloaderOnlyForAsset.getValue();
            // Example: with the filter empty, every asset gets the fake; with a filter set, an
            // asset whose downloadAssetUniqueId().toString() differs keeps the real factory.
            if (SCRATCHStringUtils.isNullOrEmpty(uniqueId) || uniqueId.equals(downloadAsset.downloadAssetUniqueId().toString())) {
                videoDownloaderFactory = fakeVideoDownloaderOperationFactory;
            }
        }

        // Each setting is read once into a local, so the test and the applied value come from the
        // same read.
        String certificateUrlOverride = this.certificateUrlOverride.getValue();
        String licenseUrlOverride = this.licenseUrlOverride.getValue();
        String streamingUrlOverride = this.streamingUrlOverride.getValue();

        // The check-out is rebuilt only when at least one override is set; otherwise the caller's
        // instance is passed on as is.
        if (SCRATCHStringUtils.isNotEmpty(certificateUrlOverride) ||
                SCRATCHStringUtils.isNotEmpty(licenseUrlOverride) ||
                SCRATCHStringUtils.isNotEmpty(streamingUrlOverride)) {
            // Starts from the existing player config, so any URL without an override keeps its
            // current value.
            PlaybackSessionPlayerConfigImpl.Builder playerConfigBuilder = PlaybackSessionPlayerConfigImpl.builder(downloadAssetCheckOut.playerConfig());
            if (SCRATCHStringUtils.isNotEmpty(certificateUrlOverride)) {
                playerConfigBuilder.certificateUrl(certificateUrlOverride);
            }
            if (SCRATCHStringUtils.isNotEmpty(licenseUrlOverride)) {
                playerConfigBuilder.licenseUrl(licenseUrlOverride);
            }
            if (SCRATCHStringUtils.isNotEmpty(streamingUrlOverride)) {
                playerConfigBuilder.streamingUrl(streamingUrlOverride);
            }

            // Each check-out type needs its own builder; recording is tested first, so an object
            // implementing both interfaces is rebuilt as a recording.
            if (downloadAssetCheckOut instanceof RecordingAssetCheckOut) {
                downloadAssetCheckOut = RecordingAssetCheckOutImpl.builder((RecordingAssetCheckOut)downloadAssetCheckOut).playerConfig(playerConfigBuilder.build()).build();
            } else if (downloadAssetCheckOut instanceof VodAssetCheckOut) {
                downloadAssetCheckOut = VodAssetCheckOutImpl.builder((VodAssetCheckOut)downloadAssetCheckOut).playerConfig(playerConfigBuilder.build()).build();
            } else {
                // Any other check-out type fails the whole call, but only when some override is
                // set.
                throw new RuntimeException("VideoDownloaderOperationFactoryDecorator does not support type " + downloadAssetCheckOut.getClass().getName());
            }
        }

        // Delegates with the possibly replaced check-out; the fake choice and the URL overrides
        // are independent, so a fake downloader can also receive overridden URLs.
        return videoDownloaderFactory.createVideoDownloader(downloadAsset, downloadAssetsStorageManager, downloadAssetCheckOut, maxResolution, playbackNativeDrmHeaderProviderFactory, audioLanguageSelector, isResumePausedDownloadEnabled, title, subtitle, isDownloadAllowedObservable);
    }
}
