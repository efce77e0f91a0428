/*
 * Fetches the CMS index over HTTP and turns the JSON reply into a CmsContentIndex. The base URL,
 * queues, request factory, header provider and token resolver go to the base class. This class
 * supplies the request path, the empty result and the conversion, which runs the index mapper with
 * the items prefix so that relative entry paths resolve against it. Instances come only from the
 * nested Factory, because the constructor is private.
 */
package ca.evtara.fiberemote.core.cms.operation.impl;

import ca.evtara.fiberemote.core.cms.entity.CmsContentIndex;
import ca.evtara.fiberemote.core.cms.operation.FetchCmsIndexOperation;
import ca.evtara.fiberemote.core.cms.operation.mapper.CompanionV2CmsIndexMapper;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.http.AbstractHttpOperation;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class CompanionV3FetchCmsIndexOperationImpl extends AbstractHttpOperation<FetchCmsIndexOperation.Result> implements FetchCmsIndexOperation
{
    private final String itemsPrefix;

    private CompanionV3FetchCmsIndexOperationImpl(String baseUrl, String itemsPrefix, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider headerProvider, TokenResolver tokenResolver)
    {
        super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, tokenResolver);
        // A null prefix is rejected because each mapped entry concatenates it in front of relative
        // paths.
        Validate.notNull(itemsPrefix);
        this.itemsPrefix = itemsPrefix;
    }

    @Override
    public void setCallback(FetchCmsIndexOperation.Callback callback)
    {
        super.setCallback(callback);
    }

    @Override
    protected FetchCmsIndexOperation.Result createEmptyOperationResult()
    {
        return new FetchCmsIndexOperation.Result();
    }

    @Override
    protected FetchCmsIndexOperation.Result convertHttpResponseToOperationResult(SCRATCHJsonRootNode httpResponse)
    {
        // A new mapper is built for each response. This conversion always yields a success result,
        // whatever the mapped index contains.
        CmsContentIndex cmsContentIndex = new CompanionV2CmsIndexMapper(itemsPrefix).mapObject(httpResponse);
        return FetchCmsIndexOperation.Result.factory.createSuccessResult(cmsContentIndex);
    }

    @Override
    protected String getRequestPath()
    {
        return "";
    }

    public static class Factory extends HttpOperationFactory implements FetchCmsIndexOperation.Factory
    {
        private final String itemsPrefix;

        public Factory(String itemsPrefix)
        {
            // Checked here as well, so a null prefix is caught before any operation is created.
            Validate.notNull(itemsPrefix);
            this.itemsPrefix = itemsPrefix;
        }

        @Override
        public FetchCmsIndexOperation createNew()
        {
            // The inherited baseUrl, queues and providers are validated before they are read into
            // the new operation.
            validateMandatoryParameters();
            return new CompanionV3FetchCmsIndexOperationImpl(
                    baseUrl.getValue(), itemsPrefix, networkQueue, operationQueue, dispatchQueue,
                    httpRequestFactory, headerProvider, tokenResolver);
        }
    }
}
