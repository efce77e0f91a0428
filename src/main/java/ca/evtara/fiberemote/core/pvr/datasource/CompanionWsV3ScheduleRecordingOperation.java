/*
 * Creates a recording on the companion web service, either a single scheduled recording or a
 * series rule, by POSTing a JSON body built from a NewScheduledRecording and mapping the JSON
 * reply into a ScheduleRecordingOperationResult. The isSeries flag drives each choice: the path
 * segment, the fields written into the body and the mapper applied to the response. When a series
 * is limited to first runs, start() first asks ProgramDetailService for the program's title. A
 * callback stores that title in seriesTitle and only then runs the base start, so the body is
 * built after the title is known. The overridden hooks supply the method, path, body and response
 * conversion to the base operation.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.json.map.internal.ScheduledRecordingNodeMapperV2;
import ca.evtara.fiberemote.core.json.map.internal.SeriesRecordingNodeMapperV2;
import ca.evtara.fiberemote.core.json.type.CompanionV3KeepUntil;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowTypeChoice;
import ca.evtara.fiberemote.core.json.type.CompanionV3StartTimeChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.FirstRunRerunChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.ScheduleRecordingOperationResult;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.http.SCRATCHHttpMethod;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.concurrent.TimeUnit;

public final class CompanionWsV3ScheduleRecordingOperation extends BaseCompanionWsV3PvrOperation<ScheduleRecordingOperationResult> {

    /**
     * One series mapper is shared by every instance of this class and built lazily through
     * LazyInitReference; it takes no account data, so a single instance can serve all operations.
     */
    private static final LazyInitReference<SeriesRecordingNodeMapperV2> SERIES_RECORDING_JSON_MAPPER =
            new LazyInitReference<SeriesRecordingNodeMapperV2>(SeriesRecordingNodeMapperV2::new);

    /**
     * Built per operation because it is given this operation's authenticated URL part; it is
     * applied only to replies for single (non-series) recordings.
     */
    private final ScheduledRecordingNodeMapperV2 scheduledRecordingJsonMapper;
    private final ProgramDetailService programDetailService;
    private final NewScheduledRecording newScheduledRecording;

    /**
     * Title sent for series recordings. It stays null unless start() fetched it and the fetch
     * succeeded, and the callback writes it just before the base start runs, so getRequestBody
     * sees it.
     */
    private String seriesTitle;
    
    /**
     * Checks the inputs up front so that an incomplete request fails at construction rather than
     * when the body is built.
     */
    public CompanionWsV3ScheduleRecordingOperation(String name, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue eventDispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider authenticationProvider, ProgramDetailService programDetailService, final NewScheduledRecording newScheduledRecording, final TokenResolver tokenResolver) {
        super(name, networkQueue, operationQueue, eventDispatchQueue, httpRequestFactory, authenticationProvider, tokenResolver);
        
        this.scheduledRecordingJsonMapper = new ScheduledRecordingNodeMapperV2(PvrType.MEDIAROOM, authenticationProvider.getAuthenticatedUrlPart());
        
        Validate.notNull(programDetailService);
        this.programDetailService = programDetailService;
        
        Validate.notNull(newScheduledRecording);
        // Single recordings need start date, channel id, channel number and program id because
        // getRequestBody writes all four unconditionally; series recordings send them only when
        // present, so they are not checked.
        if (!newScheduledRecording.isSeries()) {
            Validate.notNull(newScheduledRecording.getStartDate());
            Validate.notNull(newScheduledRecording.getPvrChannelId());
            Validate.notNull(newScheduledRecording.getChannelNumber());
            Validate.notNull(newScheduledRecording.getProgramId());
        }
        this.newScheduledRecording = newScheduledRecording;
    }
    
    @Override
    protected ScheduleRecordingOperationResult createEmptyOperationResult() {
        return new ScheduleRecordingOperationResult();
    }

    @Override
    protected String getRequestPath() {
        // Yields /tvAccounts/<authenticated part>/scheduled for a single recording or
        // /tvAccounts/<authenticated part>/series for a series.
        return new UriBuilder().setBasePath("/tvAccounts").addPathSegment(UriBuilderHelper.getAuthenticatedUrlPart(authenticationProvider)).addPathSegment(!this.newScheduledRecording.isSeries() ? "scheduled" : "series").toString();
    }
    
    @Override
    public synchronized void start() {
        // A series limited to first runs needs its title before the request is sent; every other
        // case starts at once.
        if (this.isProgramTitleRequired()) {
            this.fetchProgramTitle();
        }
        else {
            super.start();
        }
    }

    private boolean isProgramTitleRequired() {
        return this.newScheduledRecording.isSeries() && this.newScheduledRecording.getFirstRunRerunChoice() == FirstRunRerunChoice.FIRST_RUN_ONLY;
    }
    
    /**
     * Subscribes with a callback that holds this operation as its weak parent; the base start then
     * runs from that callback instead of from here.
     */
    private void fetchProgramTitle() {
        this.programDetailService.programDetail(this.newScheduledRecording.getProgramId()).subscribe(new ProgramDetailCallback(this));
    }
    
    // Lets the callback run the base start without going through the title fetch in start() again
    private void superStart() {
        super.start();
    }

    @Override
    protected SCRATCHHttpMethod getMethod() {
        return SCRATCHHttpMethod.POST;
    }

    @Override
    protected SCRATCHHttpRequestBody getRequestBody() {
        SCRATCHMutableJsonNode body = getJsonFactory().createMutableJsonNode();
        
        if (!this.newScheduledRecording.isSeries()) {
            body.set("startTime", this.newScheduledRecording.getStartDate());
            body.set("channelId", this.newScheduledRecording.getPvrChannelId().id());
            body.set("channelNumber", this.newScheduledRecording.getChannelNumber());
            body.set("programId", this.newScheduledRecording.getProgramId());
        }
        else {
            // A blank or missing title is left out rather than sent as an empty value.
            if (StringUtils.isNotBlank(this.seriesTitle)) {
                body.set("title", this.seriesTitle);
            }
            // For a series, the program fields describe the episode the rule was created from, so
            // each one is added under an original* key only when it is set.
            if (this.newScheduledRecording.getStartDate() != null) {
                body.set("originalStartTime", this.newScheduledRecording.getStartDate());
            }
            if (this.newScheduledRecording.getPvrChannelId() != null) {
                body.set("originalChannelId", this.newScheduledRecording.getPvrChannelId().id());
            }
            if (this.newScheduledRecording.getProgramId() != null) {
                body.set("originalProgramId", this.newScheduledRecording.getProgramId());
            }
            // A channel number of zero or less is treated as unset and omitted.
            if (this.newScheduledRecording.getChannelNumber() > 0) {
                body.set("originalChannelNumber", this.newScheduledRecording.getChannelNumber());
            }
            if (this.newScheduledRecording.getExistingRecordingId() != null) {
                body.set("existingRecordingId", this.newScheduledRecording.getExistingRecordingId());
            }
        }
        TimeUnit timeUnit = TimeUnit.MINUTES;
        // Padding is held in minutes but sent in seconds, narrowed to int: 2 minutes becomes 120
        // and 10 minutes becomes 600.
        body.set("startPadding", (int) timeUnit.toSeconds(this.newScheduledRecording.getStartPaddingDurationInMinutes()));
        body.set("endPadding", (int) timeUnit.toSeconds(this.newScheduledRecording.getEndPaddingDurationInMinutes()));
        
        // The enum choices are translated to the service's keys through the CompanionV3 key types,
        // and each is omitted when null.
        if (this.newScheduledRecording.getFirstRunRerunChoice() != null) {
            body.set("showTypeChoice", SCRATCHKeyTypeMapper.toKey(this.newScheduledRecording.getFirstRunRerunChoice(), CompanionV3ShowTypeChoice.values()));
        }
        if (this.newScheduledRecording.getStartTimeChoice() != null) {
            body.set("startTimeChoice", SCRATCHKeyTypeMapper.toKey(this.newScheduledRecording.getStartTimeChoice(), CompanionV3StartTimeChoice.values()));
        }

        // KeepAtMost takes precedence over KeepUntil. When it is set, its numerical value goes
        // into keepAtMost, its nominal value fills keepUntil, and getKeepUntil is ignored;
        // getKeepUntil is sent only when keepAtMost is null.
        final KeepAtMost keepAtMost = this.newScheduledRecording.getKeepAtMost();
        if (keepAtMost != null) {
            body.set("keepAtMost", keepAtMost.getNumericalValue());
            body.set("keepUntil", keepAtMost.getNominalValue());
        }
        else if (this.newScheduledRecording.getKeepUntil() != null) {
            body.set("keepUntil", SCRATCHKeyTypeMapper.toKey(this.newScheduledRecording.getKeepUntil(), CompanionV3KeepUntil.values()));
        }
        
        // The JSON node is serialized to a string and sent with an application/json content type.
        return new SCRATCHHttpRequestBody.Builder().setRequestBody(body.toString()).setRequestContentType("application/json").build();
    }
    
    @Override
    protected ScheduleRecordingOperationResult convertHttpResponseToOperationResult(SCRATCHJsonRootNode httpResponse) {
        // The mapper must match the path chosen in getRequestPath: a single recording comes back
        // as a scheduled recording, a series as a series recording.
        if (!newScheduledRecording.isSeries()) {
            return ScheduleRecordingOperationResult.createWithRecording(this.scheduledRecordingJsonMapper.mapObject(httpResponse));
        }
        return ScheduleRecordingOperationResult.createWithSeriesRecording(SERIES_RECORDING_JSON_MAPPER.get().mapObject(httpResponse));
    }

    /**
     * Receives the program detail states for the title fetch; as a weak-parent callback it is
     * handed the operation in onEvent rather than keeping its own reference field.
     */
    private static class ProgramDetailCallback extends SCRATCHObservable.CallbackWithWeakParent<SCRATCHStateData<ProgramDetail>, CompanionWsV3ScheduleRecordingOperation> {

        private ProgramDetailCallback(final CompanionWsV3ScheduleRecordingOperation parent) {
            super(parent);
        }

        @Override
        protected void onEvent(final SCRATCHObservableToken token, final SCRATCHStateData<ProgramDetail> event, final CompanionWsV3ScheduleRecordingOperation weakParent) {
            // A pending state carries no data yet, so the callback waits for the next event.
            if (event.isPending()) {
                return;
            }
            // The first settled state ends the subscription, so the base start cannot be triggered
            // twice.
            token.cancel();
            // On failure the title stays null and the recording is still requested, only without a
            // title.
            if (event.isSuccess()) {
                weakParent.seriesTitle = event.getData().getTitle();
            }
            // Runs whether or not the fetch succeeded, so a failed title lookup does not keep the
            // request from being sent.
            weakParent.superStart();
        }

    }

}
