/*
 * Sends the user's decision on a series recording conflict to the server as a PUT on the series'
 * conflicts path. The conflict object is kept by reference and read when the path and body are
 * built, so the solution is taken at the time the body is built, not at construction. The body
 * pairs the server's conflict data token with a boolean derived from the solution. The response
 * content is ignored and maps to no content.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflict;
import ca.evtara.fiberemote.ticore.util.CoreString;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.http.SCRATCHAbstractHttpOperation;
import com.dralanor.scratch.core.http.SCRATCHHttpMethod;
import com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;

public class CompanionWsV3ResolveSeriesConflictOperation extends SCRATCHAbstractHttpOperation<SCRATCHNoContent>
{
    /**
     * Protected so subclasses can read the conflict; it is held by reference, not copied.
     */
    protected final PvrSeriesConflict seriesConflict;
    private final String tvAccountId;

    public CompanionWsV3ResolveSeriesConflictOperation(CoreString baseUrl,
                                                       SCRATCHNetworkQueue networkQueue,
                                                       SCRATCHOperationQueue operationQueue,
                                                       SCRATCHDispatchQueue dispatchQueue,
                                                       SCRATCHHttpRequestFactory httpRequestFactory,
                                                       SCRATCHHttpHeaderProvider headerProvider,
                                                       String tvAccountId,
                                                       PvrSeriesConflict seriesConflict,
                                                       TokenResolver tokenResolver)
    {
        // Unlike the scheduled conflict operation, this passes false as the last base argument.
        super(tokenResolver.replaceTokens(baseUrl.getValue()), networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, 30, SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY, false);
        // Only the conflict and its series id are required; the token and solution are not
        // checked.
        validateSeries(seriesConflict);
        this.seriesConflict = seriesConflict;
        this.tvAccountId = tvAccountId;
    }

    /**
     * Checks the conflict before reading its series id, since getRequestPath places that id in the
     * URL.
     */
    private void validateSeries(PvrSeriesConflict seriesConflict)
    {
        Validate.notNull(seriesConflict);
        Validate.notNull(seriesConflict.getRecordingSeriesId());
    }

    @Override
    protected SCRATCHHttpMethod getMethod()
    {
        return SCRATCHHttpMethod.PUT;
    }

    @Override
    protected SCRATCHHttpRequestBody getRequestBody()
    {
        SCRATCHMutableJsonNode resolveConflictBody = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        // The token is sent back exactly as the conflict holds it.
        resolveConflictBody.set("conflictDataToken", seriesConflict.getConflictDataToken());
        // Only KEEP_ALL sends true. A null solution sends false, the same as ONLY_NO_CONFLICTS.
        resolveConflictBody.set("alwaysRecordThisSeries", seriesConflict.getSolution() == PvrSeriesConflict.Solution.KEEP_ALL);
        SCRATCHHttpRequestBody.Builder httpRequestBuilder = new SCRATCHHttpRequestBody.Builder();
        httpRequestBuilder.setRequestBody(resolveConflictBody.toString()).setRequestContentType("application/json");
        return httpRequestBuilder.build();
    }

    @Override
    protected String getRequestPath()
    {
        // For account acc1 and series s5 this gives /tvAccounts/acc1/series/s5/conflicts.
        return new UriBuilder().setBasePath("/tvAccounts")
                .addPathSegment(tvAccountId)
                .addPathSegment("series")
                .addPathSegment(seriesConflict.getRecordingSeriesId())
                .addPathSegment("conflicts").toString();
    }

    @Override
    protected SCRATCHOperationResult<SCRATCHNoContent> convertHttpResponseToOperationResult(SCRATCHHttpResponse httpResponse)
    {
        // The response content is ignored; reaching this conversion yields the shared no-content
        // value.
        return new SCRATCHOperationResultResponse<>(SCRATCHNoContent.sharedInstance());
    }

    @Override
    protected SCRATCHOperationResult<SCRATCHNoContent> createEmptyOperationResult()
    {
        return new SCRATCHOperationResultResponse<>();
    }
}
