/*
 * Adds a recording-entry list accessor to the inherited download-list contract.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import java.util.List;

public  interface RecordingAssetDTOList extends DownloadAssetDTOList {
    List<RecordingAssetDTO> recordingAssetDTOs();
}
