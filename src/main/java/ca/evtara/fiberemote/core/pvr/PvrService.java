/*
 * Declares the PVR API for the app: observables for the scheduled, series and recorded lists, for
 * combined recordings, per-receiver recordings and search indexes, plus mutations and cached
 * lookups. List and index observables wrap values in SCRATCHStateData, while cached observable
 * lookups wrap them in SCRATCHOptional. Every recording change returns a ScheduleRecordingResult
 * promise, except the two conflict resolutions, which return SCRATCHNoContent. It also extends
 * PvrScheduledRecordingListService and SCRATCHCancelable.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrSeriesConflict;
import ca.evtara.fiberemote.core.pvr.datasource.PvrScheduledRecordingListService;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.recorded.UpdatedRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.UpdatedRecording;
import ca.evtara.fiberemote.core.search.indexer.SearchIndex;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public interface PvrService extends PvrScheduledRecordingListService, SCRATCHCancelable
{
    SCRATCHObservable<SCRATCHStateData<List<PvrScheduledRecording>>> onScheduledRecordingListUpdated();

    SCRATCHObservable<SCRATCHStateData<List<PvrSeriesRecording>>> onSeriesRecordingListUpdated();

    SCRATCHObservable<SCRATCHStateData<List<PvrRecordedRecording>>> onRecordedProgramsListUpdated();

    /**
     * Update the current recording to the most recent version.
     */
    void refreshLists();

    /**
     * Recording state for one schedule item, keyed by EPG program id, start time, EPG series id
     * and PVR id.
     */
    SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> epgScheduleItemRecordingState(final String epgProgramId, KompatInstant startTime, final String epgSeriesId, final String pvrId);

    SCRATCHObservable<SCRATCHStateData<Recordings>> recordings();

    SCRATCHObservable<SCRATCHStateData<List<RecordingsAndReceiverInfoForReceiver>>> allReceiversRecordings();

    /**
     * Bulk removal carries a saved series id and a bulk flag with the list;
     * removeRecordedRecording at the end is the single-id form and takes the same flag.
     */
    SCRATCHPromise<ScheduleRecordingResult> removeRecordedRecordings(List<PvrRecordedRecording> recordingsToRemove, SCRATCHOptional<String> savedSeriesIdOptional, boolean allowBulkOperation);

    SCRATCHPromise<ScheduleRecordingResult> updateRecordedRecording(final UpdatedRecordedRecording recording);

    SCRATCHPromise<ScheduleRecordingResult> updateScheduledRecording(final UpdatedRecording scheduledRecording, String pvrDestinationId);

    @SuppressWarnings("UnusedDeclaration")
    SCRATCHPromise<ScheduleRecordingResult> cancelScheduledRecording(String programId, boolean propagateToAllItems);

    @SuppressWarnings("UnusedDeclaration")
    SCRATCHPromise<ScheduleRecordingResult> stopInProgressRecording(UpdatedRecordedRecording updatedRecording);

    SCRATCHPromise<ScheduleRecordingResult> scheduleRecording(NewScheduledRecording newScheduledRecording);

    SCRATCHPromise<SCRATCHNoContent> resolveSchedulingConflict(PvrScheduledConflict resolution);

    SCRATCHPromise<SCRATCHNoContent> resolveSeriesConflict(PvrSeriesConflict resolution);

    /**
     * The three indexes over recorded recordings share one value type and differ only in key: a
     * string, the PVR series id or the PVR series definition id.
     */
    SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordedProgramsSearchIndexByString();

    SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordedProgramsSearchIndexByPvrSeriesId();

    SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordedProgramsSearchIndexByPvrSeriesDefinitionId();

    /**
     * Deprecated synchronous form; getCachedScheduledRecordingObservable takes the same three keys
     * and returns an observable SCRATCHOptional instead.
     */
    @Deprecated
    PvrScheduledRecording getCachedScheduledRecording(String pvrScheduledId, String pvrId, KompatInstant startTime);

    SCRATCHObservable<SCRATCHOptional<PvrScheduledRecording>> getCachedScheduledRecordingObservable(String pvrScheduledId, String pvrId, KompatInstant startTime);

    /**
     * Here the PVR id is a SCRATCHOptional, while the other cached lookups take it as a plain
     * String.
     */
    SCRATCHObservable<SCRATCHOptional<PvrSeriesRecording>> getCachedSeriesRecordingObservable(String pvrScheduledId, SCRATCHOptional<String> pvrId);

    PvrScheduledRecording getCachedSkippedScheduledRecording(String programId, String pvrId, KompatInstant startTime);

    @Deprecated
    PvrSeriesRecording getCachedSeriesRecording(String id, String pvrId);

    /**
     * Deprecated three-key form; the overload below looks up by recorded id alone, and the
     * observable form keeps all three keys.
     */
    @Deprecated
    PvrRecordedRecording getCachedRecordedRecording(String id, String pvrId, KompatInstant startTime);

    PvrRecordedRecording getCachedRecordedRecording(String pvrRecordedId);

    SCRATCHObservable<SCRATCHOptional<PvrRecordedRecording>> getCachedRecordedRecordingObservable(String id, String pvrId, KompatInstant startTime);

    SCRATCHPromise<ScheduleRecordingResult> removeRecordedRecording(final String programId, final boolean allowBulkOperation);
}
