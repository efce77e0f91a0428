/*
 * VOD checkout record: the shared checkout fields plus download id and asset id.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

public interface VodAssetCheckOut extends DownloadAssetCheckOut {
    String downloadId();

    String vodAssetId();
}
