/*
 * Read side of a list of stored VOD download entries.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import java.util.List;

public interface VodAssetDTOList extends DownloadAssetDTOList {

    List<VodAssetDTO> vodAssetDTOs();

}
