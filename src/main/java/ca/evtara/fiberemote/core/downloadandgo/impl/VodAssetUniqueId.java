/*
 * Identifies one downloaded VOD asset by its asset id together with the TV account that started
 * the download.
 */
package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;

public class VodAssetUniqueId implements DownloadAssetUniqueId
{
    private final String assetId;
    private final String initiatedDownloadTvAccountId;

    public VodAssetUniqueId(String assetId, String initiatedDownloadTvAccountId)
    {
        this.assetId = assetId;
        this.initiatedDownloadTvAccountId = initiatedDownloadTvAccountId;
    }

    @Override
    public String toString()
    {
        // Account id first, then the asset id. For example, account T9 and asset A1 give "T9@A1".
        return initiatedDownloadTvAccountId + '@' + assetId;
    }

    @Override
    public boolean equals(Object otherObject)
    {
        if (this == otherObject)
        {
            return true;
        }

        if (otherObject == null || getClass() != otherObject.getClass())
        {
            return false;
        }

        VodAssetUniqueId otherVodAssetUniqueId = (VodAssetUniqueId) otherObject;
        // Both ids must match, and the exact class must match too. Both fields are dereferenced,
        // so neither may be null.
        return assetId.equals(otherVodAssetUniqueId.assetId) && initiatedDownloadTvAccountId.equals(otherVodAssetUniqueId.initiatedDownloadTvAccountId);
    }

    @Override
    public int hashCode()
    {
        // Combines both ids so that equal objects, as defined by equals, get equal hash codes.
        int result = assetId.hashCode();
        result = 31 * result + initiatedDownloadTvAccountId.hashCode();
        return result;
    }
}
