/*
 * Caches the CMS content index in memory after the first successful fetch and merges concurrent
 * requests into one fetch. While no index is cached, fetchCmsIndex queues each callback with its
 * dispatch queue and starts a FetchCmsIndexOperation only if none is in flight.
 * onFetchCmsIndexOperationCompleted stores a successful result, clears the in-flight operation and
 * hands the same result to every queued callback. Once an index is cached, callers get it posted
 * straight to their queue with no new fetch. Both methods are synchronized on the instance, which
 * guards the shared fields.
 */
package ca.evtara.fiberemote.core.cms.service.impl;

import ca.evtara.fiberemote.core.cms.entity.CmsContentIndex;
import ca.evtara.fiberemote.core.cms.operation.FetchCmsIndexOperation;
import ca.evtara.fiberemote.core.cms.service.CmsIndexService;

import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

public class CmsIndexServiceImpl implements CmsIndexService
{
    private final FetchCmsIndexOperation.Factory fetchCmsIndexOperationFactory;
    private final String itemsBasePath;

    /**
     * Null until a fetch succeeds. Afterwards it is never reset, and no new fetch starts, so every
     * later call is served from it.
     */
    private CmsContentIndex cmsContentIndex;
    /**
     * Non-null only while a fetch is in flight; it keeps a second caller from starting a duplicate
     * operation.
     */
    private FetchCmsIndexOperation fetchCmsIndexOperation;
    private SCRATCHRegisteredListeners<FetchCmsIndexOperation.Callback> pendingListenersForFirstFetch = new SCRATCHRegisteredListeners<FetchCmsIndexOperation.Callback>();

    public CmsIndexServiceImpl(FetchCmsIndexOperation.Factory fetchCmsIndexOperationFactory, String itemsBasePath)
    {
        this.fetchCmsIndexOperationFactory = fetchCmsIndexOperationFactory;
        this.itemsBasePath = itemsBasePath;
    }

    @Override
    public synchronized void fetchCmsIndex(final FetchCmsIndexOperation.Callback callback, SCRATCHDispatchQueue callbackQueue)
    {
        // Normalizes a possibly null queue before it is used for posting or registered with the
        // listeners.
        callbackQueue = SCRATCHSynchronousQueue.nullSafe(callbackQueue);

        if (cmsContentIndex != null)
        {

            callbackQueue.add(new SCRATCHNormalQueueTask()
            {
                @Override
                public void run()
                {
                    FetchCmsIndexOperation.Result result = FetchCmsIndexOperation.Result.createWithCmsContentIndex(cmsContentIndex);
                    callback.didFinish(result);
                }
            });
        }
        else
        {
            pendingListenersForFirstFetch.add(callback, callbackQueue);
            // If an earlier fetch failed, the index is still null and no operation is in flight,
            // so this call starts a fresh attempt.
            if (fetchCmsIndexOperation == null)
            {
                fetchCmsIndexOperation = fetchCmsIndexOperationFactory.createNew();
                fetchCmsIndexOperation.setCallback(new FetchCmsIndexOperation.Callback()
                {
                    @Override
                    public void didFinish(FetchCmsIndexOperation.Result result)
                    {
                        onFetchCmsIndexOperationCompleted(result);
                    }
                });
                fetchCmsIndexOperation.start();
            }
        }
    }

    private synchronized void onFetchCmsIndexOperationCompleted(final FetchCmsIndexOperation.Result operationResult)
    {
        // On failure the cache stays null, but waiting callbacks still receive the failed result,
        // and the next fetchCmsIndex call retries.
        if (operationResult.isExecuted())
        {
            cmsContentIndex = operationResult.getSuccessValue();
        }

        fetchCmsIndexOperation = null;
        // The listener set is swapped for a new one before notifying. A listener that calls
        // fetchCmsIndex during notification is then queued on the new set rather than on the one
        // being walked.
        SCRATCHRegisteredListeners<FetchCmsIndexOperation.Callback> listenersToNotify = pendingListenersForFirstFetch;
        pendingListenersForFirstFetch = new SCRATCHRegisteredListeners<FetchCmsIndexOperation.Callback>();

        // Notify all listeners waiting for the first fetch
        listenersToNotify.notifyAllListeners(new SCRATCHRegisteredListeners.CallbackGenerator<FetchCmsIndexOperation.Callback>()
        {
            @Override
            public void executeCallbackForListener(FetchCmsIndexOperation.Callback callback)
            {
                callback.didFinish(operationResult);
            }
        });

        listenersToNotify.clear();
    }

}
