/*
 * Builds the analytics parameter set for one download event from the asset, its checkout id and
 * its checkout record. Every set gets the checkout id, a formatted start time, the time elapsed
 * since that start measured against the date provider's current time, and the CDN provider from
 * the checkout's player config. The asset id and name are then added by asset type, and recordings
 * also get a live media id. Both private helpers read the asset's download start time and fall
 * back to fixed values when it is absent.
 */
package ca.evtara.fiberemote.core.downloadandgo.analytics.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventParametersFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class DownloadEventParametersFactoryImpl implements DownloadEventParametersFactory
{
    private final DateProvider dateProvider;
    private final DateFormatter dateFormatter;

    public DownloadEventParametersFactoryImpl(DateProvider dateProvider, DateFormatter dateFormatter)
    {
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
    }

    /**
     * A fresh parameter object is created on each call, so the caller can keep adding to the
     * result. The checkout record and its player config must be non-null, because the CDN provider
     * is read from them without a check.
     */
    public AnalyticsEventParameters downloadEventParameters(DownloadAsset downloadAsset, String downloadCheckoutId,
            DownloadAssetCheckOut downloadAssetCheckOut)
    {
        AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
        analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_CHECKOUT_ID, downloadCheckoutId);
        analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_START_TIME, downloadStartTime(downloadAsset));
        analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DURATION_IN_MS_SINCE_START_TIME,
                downloadDurationInMsSinceStartTime(downloadAsset));
        analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_CDN_PROVIDER,
                downloadAssetCheckOut.playerConfig().getCdnProvider());

        // For recordings, the asset id parameter holds the program id, while the recording's own
        // asset id goes under the live media id parameter.
        if (downloadAsset instanceof RecordingAsset)
        {
            RecordingAsset recordingAsset = (RecordingAsset) downloadAsset;
            analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_ASSET_ID, recordingAsset.getProgramId());
            analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_ASSET_NAME, recordingAsset.getAssetName());
            analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_RECORDING_LIVE_MEDIA_ID,
                    recordingAsset.getAssetId());
        }
        else if (downloadAsset instanceof VodAsset)
        {
            VodAsset vodAsset = (VodAsset) downloadAsset;
            analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_ASSET_ID, vodAsset.getAssetId());
            analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_ASSET_NAME, vodAsset.getAssetName());
        }

        return analyticsEventParameters;
    }

    /**
     * Returns the start time as an ISO 8601 string, or a fixed text when the asset has no start
     * time yet.
     */
    private String downloadStartTime(DownloadAsset downloadAsset)
    {
        KompatInstant startTime = downloadAsset.downloadStartTime();

        if (startTime != null)
        {
            return dateFormatter.formatIso8601Date(startTime);
        }
        else
        {
            return "Download not started";
        }
    }

    /**
     * Passes the current time first and the start time second to compareDateMs and returns its
     * result. An asset that has not started yields 0 rather than null.
     */
    private Long downloadDurationInMsSinceStartTime(DownloadAsset downloadAsset)
    {
        KompatInstant startDownloadTime = downloadAsset.downloadStartTime();

        if (startDownloadTime != null)
        {
            KompatInstant now = dateProvider.now();
            return SCRATCHDateUtils.compareDateMs(now, startDownloadTime);
        }
        else
        {
            return 0L;
        }
    }
}
