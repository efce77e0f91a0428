/*
 * Shared placeholder DownloadAssetsStorageInfo for when no storage applies, reporting a fixed text
 * base path and removable true.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfo;

public final class NoDownloadAssetsStorageInfo implements DownloadAssetsStorageInfo {
    /**
     * If instances are serialized, Java calls readResolve, and a deserialized copy is replaced by
     * the single shared instance.
     */
    private Object readResolve() {
        return sharedInstance;
    }

    private NoDownloadAssetsStorageInfo() {
    }

    public static  DownloadAssetsStorageInfo sharedInstance() {
        return sharedInstance;
    }

    private static final NoDownloadAssetsStorageInfo sharedInstance = new NoDownloadAssetsStorageInfo();

    @Override
    public String getBasePath() {
        return "Invalid base path";
    }

    @Override
    public boolean isRemovable() {
        return true;
    }
}
