/*
 * Reads a cached object from a named stream on the operation queue and dispatches it as the
 * operation's success value. When nothing usable is loaded, it deletes the stream and dispatches a
 * 404 error. Subclasses fix the value type T.
 */
package ca.evtara.fiberemote.core.operation;

import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.operation.SCRATCHAbstractOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;

public abstract class LocalStorageFetchFromCacheOperation<T> extends SCRATCHAbstractOperation<T> {
    private final boolean ignoreDataIfNotGeneratedBySameAppVersion;
    private final StreamStore streamStore;
    private final String streamName;
    private final CrashlyticsAdapter crashlyticsAdapter;

    public LocalStorageFetchFromCacheOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, StreamStore streamStore, String streamName, boolean ignoreDataIfNotGeneratedBySameAppVersion, CrashlyticsAdapter crashlyticsAdapter) {
        super(operationQueue, dispatchQueue);
        this.streamStore = streamStore;
        this.streamName = streamName;
        this.ignoreDataIfNotGeneratedBySameAppVersion = ignoreDataIfNotGeneratedBySameAppVersion;
        this.crashlyticsAdapter = crashlyticsAdapter;
    }

    @Override
    protected void internalRun() {
        // The app-version flag and the crash reporting adapter are passed through to the loader
        // unchanged. A null return is treated as a load failure.
        Object loadedObject = LocalStorageUtil.load(streamStore, streamName, ignoreDataIfNotGeneratedBySameAppVersion, crashlyticsAdapter);
        if (loadedObject != null) {
            // The cast is unchecked, so the stored object's type is not verified at this point.
            dispatchSuccess((T)loadedObject);
        } else {
            // Removes the stream before reporting the failure, so the next fetch finds no stored
            // data under this name instead of the same unloadable contents.
            streamStore.deleteStream(streamName);
            dispatchCannotLoadFromCacheError();
        }
    }

    @Override
    protected SCRATCHOperationResult<T> createEmptyOperationResult() {
        return SCRATCHOperationResultResponse.createEmpty();
    }

    private void dispatchCannotLoadFromCacheError() {
        // The message includes the stream name to show which cache entry failed.
        dispatchOperationResultWithError(new SCRATCHError(404, "Cannot load cached data: " + streamName));
    }
}
