/*
 * Contract for fetching the CMS content index, with the result reported through a callback on a
 * chosen dispatch queue.
 */
package ca.evtara.fiberemote.core.cms.service;

import ca.evtara.fiberemote.core.cms.operation.FetchCmsIndexOperation;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

public interface CmsIndexService
{
    void fetchCmsIndex(FetchCmsIndexOperation.Callback callback, SCRATCHDispatchQueue callbackQueue);
}
