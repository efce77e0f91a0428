/*
 * Adds a retry on authentication failures to the base HTTP operation. Request headers come from a
 * wrapper that adds the API-key header. Every HTTP error is first given to the authentication
 * provider's processHttpError. The request is sent again only when the provider returns true and
 * the error is a 401 that has been seen at most three times on this instance. Any other error
 * falls through to the base class's normal error handling.
 */
package ca.evtara.fiberemote.core.http;

import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.operation.OperationResult;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.Map;

/**
 * Authenticated implementation of {@link AbstractHttpOperation}. This class also looks for 401 failures and will give an authentication provider a chance to reset
 * credentials.
 */
public abstract class AbstractAuthenticatedHttpOperation<T extends OperationResult> extends AbstractHttpOperation<T>
{
    /**
     * Holds the unwrapped provider. The base class gets a wrapper built around this same object,
     * so both header fetching and error processing reach it.
     */
    protected final HttpHeaderProvider authenticationProvider;
    /**
     * Counts the 401 retries granted to this operation instance. It is only set in the constructor
     * and only raised in shouldResend.
     */
    private int error401Count;

    public AbstractAuthenticatedHttpOperation(String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider authenticationProvider, TokenResolver tokenResolver)
    {
        super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, new AddApiKeyHttpHeaderProvider(authenticationProvider), tokenResolver);
        this.authenticationProvider = authenticationProvider;
        error401Count = 0;
    }

    //region AbstractHttpOperation
    @Override
    protected boolean shouldResendRequestOnHttpError(String url, final SCRATCHHttpError error, Map<String, String> headers)
    {
        // The && short-circuits, so the provider always sees the error first. The counter advances
        // only when the provider asks for a resend. Example: the first three such 401s return
        // true; the fourth returns false and ends in handleError.
        return (this.authenticationProvider.processHttpError(url, error.getHttpCode(), error.getBody(), headers) && shouldResend(error));
    }
    //endregion

    private boolean shouldResend(SCRATCHHttpError error)
    {
        if (error.getHttpCode() == 401)
        {
            error401Count++;
            // Increments before comparing, so counts 1, 2 and 3 allow a resend and 4 refuses it.
            return error401Count <= 3;
        }
        else
        {
            return false;
        }
    }
}
