/*
 * Updates a single (non-series) scheduled recording on the companion web service, taking the
 * recording data and its id from the UpdatedRecording held by the base update operation. The
 * request goes to the account's scheduled path with the recording id appended. The reply is mapped
 * into a scheduled-recording result.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.internal.ScheduledRecordingNodeMapperV2;
import ca.evtara.fiberemote.core.pvr.scheduled.ScheduleRecordingOperationResult;
import ca.evtara.fiberemote.core.pvr.scheduled.UpdatedRecording;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class CompanionWsV3UpdateStandaloneScheduledRecordingOperation extends BaseUpdateRecordingCompanionWsV3PvrOperation {

    /**
     * Created per instance because it is built from this operation's authentication provider,
     * using its authenticated URL part.
     */
    private final ScheduledRecordingNodeMapperV2 scheduledRecordingJsonMapper;

    public CompanionWsV3UpdateStandaloneScheduledRecordingOperation(String name, SCRATCHNetworkQueue networkQueue,
                                                                    SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue eventDispatchQueue,
                                                                    SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider authenticationProvider,
                                                                    UpdatedRecording recording, TokenResolver tokenResolver) {
        super(name, networkQueue, operationQueue, eventDispatchQueue, httpRequestFactory, authenticationProvider, recording, tokenResolver);
        this.scheduledRecordingJsonMapper = new ScheduledRecordingNodeMapperV2(PvrType.MEDIAROOM, authenticationProvider.getAuthenticatedUrlPart());
    }

    @Override
    protected String getRequestPath() {
        // Yields /tvAccounts/<authenticated part>/scheduled/<recording id>. The id comes from
        // getIdForRestPath, which a subclass may override because this class is not final.
        return new UriBuilder().setBasePath("/tvAccounts").addPathSegment(UriBuilderHelper.getAuthenticatedUrlPart(authenticationProvider)).addPathSegment("scheduled").addPathSegment(getIdForRestPath()).toString();
    }

    protected String getIdForRestPath() {
        // The id is read from updatedRecording, which the base class keeps from the constructor
        // argument.
        return updatedRecording.getRecordingId();
    }

    @Override
    protected ScheduleRecordingOperationResult convertHttpResponseToOperationResult(SCRATCHJsonRootNode httpResponse) {
        // Uses the per-operation scheduled mapper, matching the scheduled path the request was
        // sent to.
        return ScheduleRecordingOperationResult.createWithRecording(this.scheduledRecordingJsonMapper.mapObject(httpResponse));
    }
    
}
