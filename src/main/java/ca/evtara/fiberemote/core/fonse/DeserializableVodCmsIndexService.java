/*
 * Serializable CmsIndexService that forwards fetchCmsIndex, with its callback and dispatch queue,
 * to the Vod CMS index service the current environment provides. The lookup casts the current
 * environment to CompanionEnvironment, so any other environment type makes construction or
 * deserialization fail with a ClassCastException.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.cms.operation.FetchCmsIndexOperation;
import ca.evtara.fiberemote.core.cms.service.CmsIndexService;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

class DeserializableVodCmsIndexService extends DeserializableProxy<CmsIndexService> implements CmsIndexService
{
    @Override
    protected void initializeFields()
    {
        delegate = ((CompanionEnvironment) EnvironmentFactory.currentEnvironment).provideVodCmsIndexServiceForDeserializableProxy();
    }

    @Override
    public void fetchCmsIndex(FetchCmsIndexOperation.Callback callback, SCRATCHDispatchQueue dispatchQueue)
    {
        delegate.fetchCmsIndex(callback, dispatchQueue);
    }
}
