/*
 * Sends the user's choice for a scheduled-recording conflict back to the server as a PUT on the
 * new recording's conflicts path. Every value it needs is copied out of the conflict when the
 * operation is built, so changing the conflict's solution afterwards does not affect an operation
 * already created. A KEEP_OLD choice completes successfully without any request. Any other
 * solution sends the conflict id and solution id, and the response content is ignored.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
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

public class CompanionWsV3ResolveScheduledConflictOperation extends SCRATCHAbstractHttpOperation<SCRATCHNoContent>
{
    private final String tvAccountId;
    private final String solutionId;
    private final PvrScheduledConflict.Solution solution;
    private final String conflictId;
    private final String newRecordingId;

    public CompanionWsV3ResolveScheduledConflictOperation(CoreString baseUrl,
                                                          SCRATCHNetworkQueue networkQueue,
                                                          SCRATCHOperationQueue operationQueue,
                                                          SCRATCHDispatchQueue dispatchQueue,
                                                          SCRATCHHttpRequestFactory httpRequestFactory,
                                                          SCRATCHHttpHeaderProvider headerProvider,
                                                          String tvAccountId,
                                                          PvrScheduledConflict conflict,
                                                          TokenResolver tokenResolver)
    {
        // The base URL's tokens are resolved once, here; the cache policy and the final flag are
        // passed to the base HTTP operation as given.
        super(tokenResolver.replaceTokens(baseUrl.getValue()), networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, 30, SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY, true);
        this.tvAccountId = tvAccountId;
        // Validate.notNull returns its argument, so each value is checked and stored in one step.
        // With PvrScheduledConflictImpl, an unset solution also makes the solution id null, so a
        // conflict without a chosen solution is caught on this line.
        this.solutionId = Validate.notNull(conflict.getSolutionId());
        this.solution = Validate.notNull(conflict.getSolution());
        this.conflictId = Validate.notNull(conflict.getConflictId());
        this.newRecordingId = Validate.notNull(conflict.getNewRecordingId());
    }

    @Override
    protected void internalRun()
    {
        //ignore if solution is KEEP_OLD
        if (solution == PvrScheduledConflict.Solution.KEEP_OLD)
        {
            // Success is dispatched directly, so neither the base run, the network call nor the
            // response conversion happens.
            dispatchSuccess(SCRATCHNoContent.sharedInstance());
        }
        else
        {
            // Any solution other than KEEP_OLD goes through the normal HTTP request.
            super.internalRun();
        }
    }

    @Override
    protected SCRATCHOperationResult<SCRATCHNoContent> createEmptyOperationResult()
    {
        return new SCRATCHOperationResultResponse<>();
    }

    @Override
    protected SCRATCHHttpMethod getMethod()
    {
        return SCRATCHHttpMethod.PUT;
    }

    @Override
    protected SCRATCHHttpRequestBody getRequestBody()
    {
        SCRATCHMutableJsonNode updateBody = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        // The body carries just these two values under the names conflictId and solutionId; the
        // recording itself is identified by the path.
        updateBody.set("conflictId", conflictId);
        updateBody.set("solutionId", solutionId);
        return new SCRATCHHttpRequestBody.Builder().setRequestBody(updateBody.toString()).setRequestContentType("application/json").build();
    }

    @Override
    protected String getRequestPath()
    {
        // Same path shape as the fetch operation, keyed on the new recording id taken from the
        // conflict.
        return new UriBuilder()
                .setBasePath("/tvAccounts")
                .addPathSegment(tvAccountId)
                .addPathSegment("scheduled")
                .addPathSegment(newRecordingId)
                .addPathSegment("conflicts").toString();
    }

    @Override
    protected SCRATCHOperationResult<SCRATCHNoContent> convertHttpResponseToOperationResult(SCRATCHHttpResponse response)
    {
        // A response that reaches this conversion maps to the shared no-content value; its body is
        // not inspected.
        return new SCRATCHOperationResultResponse<SCRATCHNoContent>(SCRATCHNoContent.sharedInstance());
    }

}
