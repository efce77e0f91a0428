/*
 * Base for authenticated Companion V3 PVR HTTP operations. It forwards every construction argument
 * unchanged to the authenticated HTTP operation base and adds one JSON factory accessor for
 * subclasses that build request bodies.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.http.AbstractAuthenticatedHttpOperation;
import ca.evtara.fiberemote.core.operation.OperationResult;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public abstract class BaseCompanionWsV3PvrOperation<T extends OperationResult> extends AbstractAuthenticatedHttpOperation<T>
{
    /**
     * Package-private, so only operations in this package can call it from their constructors.
     */
    BaseCompanionWsV3PvrOperation(String baseUrl,
                                  SCRATCHNetworkQueue networkQueue,
                                  SCRATCHOperationQueue operationQueue,
                                  SCRATCHDispatchQueue dispatchQueue,
                                  SCRATCHHttpRequestFactory httpRequestFactory,
                                  HttpHeaderProvider headerProvider,
                                  TokenResolver tokenResolver)
    {
        super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, tokenResolver);
    }

    /**
     * Reads the factory from SCRATCHConfiguration on each call rather than caching it, so
     * subclasses get whatever factory is configured when the body is built.
     */
    protected SCRATCHJsonFactory getJsonFactory()
    {
        return SCRATCHConfiguration.jsonFactory();
    }
}
