/*
 * Holds PVR storage info as an operation result. The static factory sets the executed flag
 * inherited from AbstractOperationResult and stores the given info, which the getter returns as
 * is.
 */
package ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo;

import ca.evtara.fiberemote.core.http.AbstractOperationResult;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;

public class FetchPvrStorageInfoOperationResult extends AbstractOperationResult
{
    protected PvrStorageInfo pvrStorageInfo;

    public static FetchPvrStorageInfoOperationResult createWithPvrStorageInfo(PvrStorageInfo pvrStorageInfo)
    {
        FetchPvrStorageInfoOperationResult result = new FetchPvrStorageInfoOperationResult();
        result.setExecuted(true);
        result.pvrStorageInfo = pvrStorageInfo;
        return result;
    }

    public PvrStorageInfo getPvrStorageInfo()
    {
        return pvrStorageInfo;
    }

}
