/*
 * Extends a download checkout with an NPVR download id, a program id and offsets in seconds.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

public interface RecordingAssetCheckOut extends DownloadAssetCheckOut {
    long endOffsetInSeconds();
    String npvrDownloadId();
    String programId();
    long startOffsetInSeconds();

}
