/*
 * Base class that holds the dependencies its subclasses share: a stream store, an operation queue,
 * a dispatch queue and a crash-reporting adapter. It stores them as given, with no null checks,
 * and adds no behaviour of its own.
 */
package ca.evtara.fiberemote.core.cache;

import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public abstract class LocalCache
{
    protected final StreamStore streamStore;
    protected final SCRATCHOperationQueue operationQueue;
    protected final SCRATCHDispatchQueue dispatchQueue;
    protected final CrashlyticsAdapter crashlyticsAdapter;

    public LocalCache(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, StreamStore streamStore, CrashlyticsAdapter crashlyticsAdapter)
    {
        this.streamStore = streamStore;
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.crashlyticsAdapter = crashlyticsAdapter;
    }
}
