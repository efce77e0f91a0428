/*
 * Loads and saves one list entity whose type is bounded by DownloadAssetDTOList; each call returns
 * an operation, and saving yields no content.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.io.Serializable;

public interface DownloadAssetDTOListStorage<T extends DownloadAssetDTOList> extends Serializable
{
    SCRATCHOperation<T> load();

    SCRATCHOperation<SCRATCHNoContent> save(T entity);

    /**
     * Interface fields are implicitly public static final, so these two errors, codes 1000 and
     * 1001, are shared constants.
     */
    SCRATCHOperationError FILE_NOT_FOUND_ERROR = new SCRATCHError(1000, "DownloadAssetDTOListStorage file not found exception");
    SCRATCHOperationError WRITING_FILE_ON_DISK_ERROR = new SCRATCHError(1001, "DownloadAssetDTOListStorage an error occurred while write file on disk");

}
