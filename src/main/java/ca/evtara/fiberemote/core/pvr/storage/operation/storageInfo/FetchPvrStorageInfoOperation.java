/*
 * Declares an operation that yields a FetchPvrStorageInfoOperationResult, with a nested factory
 * that creates one from a JWT token string.
 */
package ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo;

import ca.evtara.fiberemote.core.operation.Operation;

public interface FetchPvrStorageInfoOperation extends Operation<FetchPvrStorageInfoOperationResult>
{
    interface Factory
    {
        FetchPvrStorageInfoOperation createNew(String jwtToken);
    }
}
