/*
 * Creates provider-list fetch operations for a TV account. Each operation reads the VOD public
 * data base URL preference, uses this factory's queues for HTTP work, and shares the CMS index
 * service and the external-subscription flag observable held here.
 */
package ca.evtara.fiberemote.core.vod.fetch.impl;

import ca.evtara.fiberemote.core.cms.service.CmsIndexService;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodProvidersOperation;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class CompanionV3FetchVodProvidersOperationFactory extends HttpOperationFactory implements FetchVodProvidersOperation.Factory
{
    private final CmsIndexService cmsIndexService;
    private final SCRATCHObservable<Boolean> useExternalVodProviderSubscriptions;

    public CompanionV3FetchVodProvidersOperationFactory(CmsIndexService cmsIndexService,
                                                        SCRATCHObservable<Boolean> useExternalVodProviderSubscriptions)
    {
        // The CMS index service is required, and a missing one fails here at construction. The
        // external-subscription observable is not checked.
        Validate.notNull(cmsIndexService);
        this.cmsIndexService = cmsIndexService;
        this.useExternalVodProviderSubscriptions = useExternalVodProviderSubscriptions;
    }

    @Override
    public FetchVodProvidersOperation createNew(TvAccount tvAccount)
    {
        // Passes itself as the HttpOperationFactory, so the provider HTTP request uses this
        // factory's configuration; a new operation is built for each call.
        return new CompanionV3FetchVodProvidersOperationImpl(FonseApplicationPreferenceKeys.WS_BASEURL_VOD_SERVICE_PUBLIC_DATA_V3,
                operationQueue, dispatchQueue, this, tvAccount, cmsIndexService, useExternalVodProviderSubscriptions);
    }
}
