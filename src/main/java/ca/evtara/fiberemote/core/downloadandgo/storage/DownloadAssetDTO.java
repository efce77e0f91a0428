/*
 * Declares the common fields read from a stored download asset: owning TV account, queue and
 * download start instants, recorded errors and download status.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.utils.SCRATCHModelOperationError;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public interface DownloadAssetDTO
{
    String tvAccountId();

    KompatInstant queuedDate();

    KompatInstant downloadStartTime();

    List<SCRATCHModelOperationError> errors();

    DownloadAsset.DownloadStatus downloadStatus();
}
