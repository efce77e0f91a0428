/*
 * Maps each download status to the label shown on a card, grouping several internal states under
 * one label. For example, RETRYING and RESUMING both show as IN_DOWNLOAD_QUEUE, and CANCELING
 * shows as CANCELED.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public final class UniversalAssetStatusLabelCalculator
{
    /**
     * Switching on a null status throws NullPointerException. A status with no case here reaches
     * the throw after the switch, so any status added to the enum needs a case.
     */
    public static CardStatusLabel getDownloadStatusLabel(DownloadAsset.DownloadStatus downloadStatus)
    {
        switch (downloadStatus)
        {
        // Idle, error, deleted and checked-in states all map to the NONE label.
        case NONE:
        case READY_TO_DOWNLOAD:
        case DELETED:
        case IN_ERROR:
        case CHECKED_IN:
            return CardStatusLabel.NONE;
        case FETCHING_META_DATA:
        case READY_TO_QUEUE:
        case IN_QUEUE:
        case RETRYING:
        case RESUMING:
            return CardStatusLabel.IN_DOWNLOAD_QUEUE;
        case CANCELING:
        case CANCELED:
            return CardStatusLabel.CANCELED;
        case DOWNLOAD_INITIALIZING:
        case DOWNLOADING:
            return CardStatusLabel.DOWNLOADING;
        case PAUSING:
        case PAUSED:
            return CardStatusLabel.PAUSED;
        case DOWNLOADED:
            return CardStatusLabel.DOWNLOADED;
        case REMOVED_FROM_PVR:
            return CardStatusLabel.REMOVED_FROM_PVR;
        case NOT_FOUND:
            return CardStatusLabel.NOT_FOUND;
        case EXPIRED:
        case IN_ERROR_EXPIRED:
            return CardStatusLabel.EXPIRED;
        case FETCHING_RENEW_LICENSE_META_DATA:
        case RENEWING_LICENSE:
            return CardStatusLabel.RENEWING_LICENSE;
        case PVR_IS_OFFLINE:
            return CardStatusLabel.PVR_IS_OFFLINE;
        case DELETING:
            return CardStatusLabel.DELETING;
        case IN_ERROR_DELETING:
            return CardStatusLabel.IN_ERROR_DELETING;
        }
        throw new UnexpectedEnumValueException(downloadStatus);
    }
}
