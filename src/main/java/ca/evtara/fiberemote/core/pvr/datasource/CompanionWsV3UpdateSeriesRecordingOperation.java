/*
 * Updates an existing series recording rule on the companion web service, reusing the update
 * behavior of BaseUpdateRecordingCompanionWsV3PvrOperation for the recording data and appending
 * the series id to the path. The reply is mapped by a lazily created series mapper that is shared
 * by every instance, then wrapped as a series-recording result.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.internal.SeriesRecordingNodeMapperV2;
import ca.evtara.fiberemote.core.pvr.scheduled.ScheduleRecordingOperationResult;
import ca.evtara.fiberemote.core.pvr.scheduled.UpdatedRecording;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public final class CompanionWsV3UpdateSeriesRecordingOperation extends BaseUpdateRecordingCompanionWsV3PvrOperation {

    private static final LazyInitReference<SeriesRecordingNodeMapperV2> SERIES_RECORDING_JSON_MAPPER =
            new LazyInitReference<SeriesRecordingNodeMapperV2>(SeriesRecordingNodeMapperV2::new);

    /**
     * Identifies the series rule to update and is the only source of the last path segment.
     */
    private final String recordingSeriesId;

    public CompanionWsV3UpdateSeriesRecordingOperation(String name, SCRATCHNetworkQueue networkQueue,
                                                       SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue eventDispatchQueue,
                                                       SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider authenticationProvider,
                                                       UpdatedRecording recording, String recordingSeriesId, TokenResolver tokenResolver) {
        super(name, networkQueue, operationQueue, eventDispatchQueue, httpRequestFactory, authenticationProvider, recording, tokenResolver);
        Validate.notNull(recording);
        // Assigned before the check below because getIdForRestPath reads this field; a null series
        // id is therefore rejected at construction.
        this.recordingSeriesId = recordingSeriesId;
        Validate.notNull(getIdForRestPath());
    }

    @Override
    protected String getRequestPath() {
        // Yields /tvAccounts/<authenticated part>/series/<series id>.
        return new UriBuilder().setBasePath("/tvAccounts").addPathSegment(UriBuilderHelper.getAuthenticatedUrlPart(authenticationProvider)).addPathSegment("series").addPathSegment(getIdForRestPath()).toString();
    }

    @Override
    protected ScheduleRecordingOperationResult convertHttpResponseToOperationResult(SCRATCHJsonRootNode httpResponse) {
        // A series update comes back as a series recording, so only the series mapper is applied.
        return ScheduleRecordingOperationResult.createWithSeriesRecording(SERIES_RECORDING_JSON_MAPPER.get().mapObject(httpResponse));
    }

    protected String getIdForRestPath() {
        return recordingSeriesId;
    }
}
