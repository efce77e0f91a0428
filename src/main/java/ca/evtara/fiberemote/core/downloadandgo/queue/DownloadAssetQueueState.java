package ca.evtara.fiberemote.core.downloadandgo.queue;

/**
 * Represents the state of the download asset queue.
 */
public enum DownloadAssetQueueState
{
    /**
     * The network type can not yet be determined.
     */
    INACTIVE_UNKNOWN_NETWORK_TYPE,
    /**
     * There is no internet connection.
     */
    INACTIVE_NO_INTERNET_CONNECTION,
    /**
     * Even if there is a network connection and an active network using mobile data,
     * we're not allow to use it right now.
     */
    INACTIVE_DOWNLOAD_OVER_MOBILE_NETWORK_IS_DISABLED,
    /**
     * There is not enough free storage space to download content properly.
     */
    INACTIVE_NOT_ENOUGH_STORAGE_FREE_SPACE,
    /**
     * The platform's requirements to download in background are not met.
     */
    INACTIVE_BACKGROUND_DOWNLOAD_REQUIREMENTS_NOT_READY,
    /**
     * The current download's progress isn't updating.
     */
    INACTIVE_DOWNLOAD_ASSET_PROGRESS_STALLED,
    /**
     * We're ok to download.
     */
    ACTIVE;


    /**
     * Every state except ACTIVE interrupts ongoing downloads, including unknown network type and
     * stalled progress. A new inactive constant therefore needs no change here.
     */
    public boolean shouldInterruptOngoingDownload()
    {
        return !isActive();
    }

    public boolean isActive()
    {
        // Only ACTIVE counts as active.
        return (this == DownloadAssetQueueState.ACTIVE);
    }
}
