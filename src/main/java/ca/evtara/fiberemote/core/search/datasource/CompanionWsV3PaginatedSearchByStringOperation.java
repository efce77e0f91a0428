/*
 * Base for authenticated HTTP searches that page through results by a query string. It adds the
 * page size, offset and query to the parent's request parameters. For example, top 20, skip 40 and
 * "news" give max=20, skip=40 and q=news. The search string must be non-null, while top and skip
 * are sent as given, with no range check.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.http.AbstractAuthenticatedHttpOperation;
import ca.evtara.fiberemote.core.operation.OperationResult;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.HashMap;
import java.util.Map;

public abstract class CompanionWsV3PaginatedSearchByStringOperation<T extends OperationResult> extends AbstractAuthenticatedHttpOperation<T>
{
    protected final int top;
    protected final int skip;
    protected final String searchString;

    protected CompanionWsV3PaginatedSearchByStringOperation(String urlHost, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider httpHeaderProvider, int top, int skip, String searchString, TokenResolver tokenResolver)
    {
        super(urlHost, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, tokenResolver);

        Validate.notNull(searchString);

        this.top = top;
        this.skip = skip;
        this.searchString = searchString;
    }

    @Override
    protected Map<String, Object> getParameters()
    {
        // A new HashMap is built from the parent's entries, so the parent's map is left unchanged
        // and these three keys replace any entries with the same names.
        Map<String, Object> parameters = new HashMap<>(super.getParameters());

        parameters.put("max", String.valueOf(top));
        parameters.put("skip", String.valueOf(skip));
        parameters.put("q", searchString);

        return parameters;
    }
}
