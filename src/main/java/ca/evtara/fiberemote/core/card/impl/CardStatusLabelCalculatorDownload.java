/*
 * Turns an asset's download status into the label shown on its card. Connectivity and the
 * mobile-download setting are consulted only while a download is running or initializing. A
 * missing status yields NONE, while the statuses NONE, READY_TO_DOWNLOAD, DELETED, IN_ERROR and
 * CHECKED_IN yield null. Every other listed status maps to a fixed label.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.AssetStatusProperties;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.CardStatusLabelCalculator;
import ca.evtara.fiberemote.core.connectivity.Connectivity;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public class CardStatusLabelCalculatorDownload implements CardStatusLabelCalculator
{
    @Override
    public CardStatusLabel calculate(AssetStatusProperties assetStatusProperties)
    {
        DownloadAsset.DownloadStatus downloadStatus = assetStatusProperties.downloadStatus;
        Connectivity connectivity = assetStatusProperties.connectivity;
        Boolean allowDownloadOverMobileNetwork = assetStatusProperties.allowDownloadOverMobileNetwork;

        if (downloadStatus == null)
        {
            return CardStatusLabel.NONE;
        }
        else
        {
            // An enum value with no case here reaches default and throws
            // UnexpectedEnumValueException.
            switch (downloadStatus)
            {
                case NONE:
                case READY_TO_DOWNLOAD:
                case DELETED:
                case IN_ERROR:
                case CHECKED_IN:
                    // These return null, not the NONE label that a missing status gets.
                    return null;

                case FETCHING_META_DATA:
                case READY_TO_QUEUE:
                case IN_QUEUE:
                case RETRYING:
                case RESUMING:
                    // Metadata fetch, queued, retrying and resuming states all share the in-queue
                    // label.
                    return CardStatusLabel.IN_DOWNLOAD_QUEUE;

                case CANCELING:
                case CANCELED:
                    return CardStatusLabel.CANCELED;

                case DOWNLOADING:
                case DOWNLOAD_INITIALIZING:
                    // Whether an active download shows as downloading or paused depends on the
                    // network.
                    return calculateDownloadingStatus(connectivity, allowDownloadOverMobileNetwork);

                case PAUSING:
                case PAUSED:
                    return CardStatusLabel.PAUSED;

                case DOWNLOADED:
                    return CardStatusLabel.DOWNLOADED;

                case REMOVED_FROM_PVR:
                    return CardStatusLabel.REMOVED_FROM_PVR;

                case NOT_FOUND:
                    return CardStatusLabel.NOT_FOUND;

                case IN_ERROR_EXPIRED:
                case EXPIRED:
                    return CardStatusLabel.EXPIRED;

                case RENEWING_LICENSE:
                case FETCHING_RENEW_LICENSE_META_DATA:
                    return CardStatusLabel.RENEWING_LICENSE;
                case PVR_IS_OFFLINE:
                    return CardStatusLabel.PVR_IS_OFFLINE;
                case DELETING:
                    return CardStatusLabel.DELETING;

                case IN_ERROR_DELETING:
                    return CardStatusLabel.IN_ERROR_DELETING;

                default:
                    throw new UnexpectedEnumValueException(downloadStatus);
            }
        }
    }

    /**
     * Example: MOBILE with allowDownloadOverMobileNetwork null gives PAUSED, because only
     * Boolean.TRUE allows mobile downloads. WIFI gives DOWNLOADING whatever the setting.
     */
    private CardStatusLabel calculateDownloadingStatus(Connectivity connectivity, Boolean allowDownloadOverMobileNetwork)
    {
        // Without connectivity the download is assumed not to be running.
        if (connectivity == null)
        {
            return CardStatusLabel.PAUSED;
        }

        switch (connectivity)
        {
            // No network or an unknown one is shown as paused, like a missing connectivity value.
            case NONE:
            case UNKNOWN:
                return CardStatusLabel.PAUSED;
            case MOBILE:
                return Boolean.TRUE.equals(allowDownloadOverMobileNetwork) ?
                        CardStatusLabel.DOWNLOADING : CardStatusLabel.PAUSED;
            case WIFI:
                return CardStatusLabel.DOWNLOADING;
            default:
                throw new UnexpectedEnumValueException(connectivity);
        }
    }
}
