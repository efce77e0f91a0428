/*
 * Compares download assets by queued date through DateUtils.reverseCompare; the asset factory
 * sorts the current-account list with it.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.ticore.DateUtils;

import java.util.Comparator;

public class DownloadAssetQueuedDateComparator implements Comparator<DownloadAsset>
{
    @Override
    public int compare(DownloadAsset o1, DownloadAsset o2)
    {
        return DateUtils.reverseCompare(o1.queuedDate(), o2.queuedDate());
    }
}
