/*
 * Fetches the server's conflict description for one scheduled recording and turns it into a
 * PvrScheduledConflict. The request path is built from the account id and the recording id. A
 * shared JSON mapper parses the response, and each conflicting recording id it lists is resolved
 * to a local item through the list service passed in. The given scheduled recording becomes the
 * new side of the conflict and the resolved items the old side, together with the conflict and
 * solution ids from the response. Instances are created only through the nested Factory, since the
 * constructor is private.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.http.LegacyHeaderProviderDecoratorForInterceptors;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.ScheduledRecordingConflictJsonMapperV3;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflictImpl;
import ca.evtara.fiberemote.core.pvr.entity.CompanionWsV3ScheduledRecordingConflict;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHAbstractHttpResponseOperation;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CompanionWsV3FetchScheduledConflictsOperation extends SCRATCHAbstractHttpResponseOperation<PvrScheduledConflict>
{
    /**
     * One mapper is shared by every instance and created on first use by the lazy reference.
     */
    private static final LazyInitReference<ScheduledRecordingConflictJsonMapperV3> SCHEDULED_RECORDING_CONFLICT_JSON_MAPPER =
                                                                                   new LazyInitReference<>(ScheduledRecordingConflictJsonMapperV3::new);

    private final PvrScheduledRecording scheduledRecording;
    private final PvrScheduledRecordingListService scheduledRecordingListService;
    private final String tvAccountId;

    private CompanionWsV3FetchScheduledConflictsOperation(String baseUrl,
                                                          SCRATCHNetworkQueue networkQueue,
                                                          SCRATCHOperationQueue operationQueue,
                                                          SCRATCHDispatchQueue dispatchQueue,
                                                          SCRATCHHttpRequestFactory httpRequestFactory,
                                                          HttpHeaderProvider headerProvider,
                                                          String tvAccountId,
                                                          PvrScheduledRecording scheduledRecording,
                                                          PvrScheduledRecordingListService scheduledRecordingListService)
    {
        super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, 30);
        // The recording id is checked because getRequestPath puts it in the URL, and the list
        // service because the response conversion looks up every conflicted id through it.
        validateScheduledRecording(scheduledRecording, scheduledRecordingListService);
        this.scheduledRecordingListService = scheduledRecordingListService;
        this.scheduledRecording = scheduledRecording;
        this.tvAccountId = tvAccountId;
    }

    private void validateScheduledRecording(PvrScheduledRecording scheduledRecording,
                                            PvrScheduledRecordingListService scheduledRecordingListService)
    {
        Validate.notNull(scheduledRecording);
        Validate.notNull(scheduledRecording.getRecordingId());
        Validate.notNull(scheduledRecordingListService);
    }

    @Override
    protected String getRequestPath()
    {
        // For account acc1 and recording rec7 this yields
        // /tvAccounts/acc1/scheduled/rec7/conflicts.
        return new UriBuilder().setBasePath("/tvAccounts")
                .addPathSegment(tvAccountId)
                .addPathSegment("scheduled")
                .addPathSegment(scheduledRecording.getRecordingId())
                .addPathSegment("conflicts").toString();
    }

    @Override
    protected SCRATCHOperationResult<PvrScheduledConflict> convertHttpResponseToOperationResult(SCRATCHHttpResponse httpResponse)
    {
        ScheduledRecordingConflictJsonMapperV3 mapper = SCHEDULED_RECORDING_CONFLICT_JSON_MAPPER.get();
        // The mapper reads the whole HTTP response into the conflict entity; the slices, ids and
        // solution ids below all come from it.
        CompanionWsV3ScheduledRecordingConflict scheduledRecordingConflict = mapper.mapObject(httpResponse);

        // Ids are gathered across all slices. An id that appears in several slices is added only
        // once.
        List<BaseSinglePvrItem> oldRecordings = new ArrayList<>();
        Set<String> seenRecordingIds = new HashSet<>();
        for (CompanionWsV3ScheduledRecordingConflict.ConflictSlice conflictSlice : scheduledRecordingConflict.getConflictSlices())
        {
            for (String recordingId : conflictSlice.getConflictedRecordingIds())
            {
                // Skips null ids, the recording id named by the response itself (not the one this
                // operation was built with), and repeats. Example: slices [r1, r2] and [r2, r9]
                // with response recording id r9 lead to lookups of r1 and r2 only, once each. The
                // add call comes last, so a skipped id is never marked as seen.
                if (recordingId != null && !recordingId.equals(scheduledRecordingConflict.getRecordingId())
                        && seenRecordingIds.add(recordingId))
                {
                    BaseSinglePvrItem oldPvrRecording = scheduledRecordingListService.getRecordingForId(recordingId);
                    // Ids the list service cannot resolve are dropped, so the old list may be
                    // shorter than the ids in the response, or empty.
                    if (oldPvrRecording != null)
                    {
                        oldRecordings.add(oldPvrRecording);
                    }
                }
            }
        }

        // The new side is the recording this operation was created for, not an item rebuilt from
        // the response.
        PvrScheduledConflictImpl pvrConflict = new PvrScheduledConflictImpl(
                scheduledRecording,
                oldRecordings,
                scheduledRecordingConflict.getConflictId(),
                scheduledRecordingConflict.getRemoveSolutionId(),
                scheduledRecordingConflict.getKeepSolutionId());

        return new SCRATCHOperationResultResponse<PvrScheduledConflict>(pvrConflict);
    }

    @Override
    protected SCRATCHOperationResult<PvrScheduledConflict> createEmptyOperationResult()
    {
        return new SCRATCHOperationResultResponse<>();
    }


    /**
     * Builds operations from the queues, request factory, header provider, base URL and token
     * resolver it inherits from HttpOperationFactory.
     */
    public static class Factory extends HttpOperationFactory implements FetchScheduledConflictsOperationFactory
    {
        @Override
        public SCRATCHOperation<PvrScheduledConflict> createNew(String tvAccountId,
                                                                PvrScheduledRecording scheduledRecording,
                                                                PvrScheduledRecordingListService scheduledRecordingListService)
        {
            // Tokens in the configured base URL are replaced each time an operation is created, so
            // the URL reflects the resolver's values at that moment. The header provider is
            // wrapped with the account id for each new operation.
            return new CompanionWsV3FetchScheduledConflictsOperation(
                    tokenResolver.replaceTokens(baseUrl.getValue()),
                    networkQueue,
                    operationQueue,
                    dispatchQueue,
                    httpRequestFactory,
                    new LegacyHeaderProviderDecoratorForInterceptors(headerProvider, tvAccountId),
                    tvAccountId,
                    scheduledRecording,
                    scheduledRecordingListService
            );
        }
    }
}
