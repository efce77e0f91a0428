/*
 * Wraps another RecordingV4DthConnector and holds back the success of each write call for a fixed
 * time read from preferences once, at construction. Every method returning SCRATCHNoContent is
 * composed with one shared transformer that, after the wrapped call succeeds, waits on a timer and
 * then resolves with the wrapped call's own value. The three fetch methods pass straight through
 * without any delay, so only writes are slowed.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseTransformer;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public class DelayedRecordingV4DthConnector implements RecordingV4DthConnector
{
    /**
     * Receives every call; this class adds only the delay.
     */
    private final RecordingV4DthConnector recordingV4DthConnector;
    /**
     * Shared by all write methods; it holds no per-call state, so one instance is enough.
     */
    private final DelayBeforeReturningResultTransformer delayBeforeReturningResultTransformer;

    public DelayedRecordingV4DthConnector(RecordingV4DthConnector recordingV4DthConnector,
                                          ApplicationPreferences applicationPreferences)
    {
        this.recordingV4DthConnector = recordingV4DthConnector;
        // Read in milliseconds, once, so 1500 gives a 1.5-second delay; later preference changes
        // do not reach an existing instance.
        final SCRATCHDuration delayBeforeReturningResultOperation = SCRATCHDuration.ofMillis(applicationPreferences.getInt(FonseApplicationPreferenceKeys.DTH_DELAY_BEFORE_RETURNING_NO_CONTENT_OPERATION_IN_MS));
        delayBeforeReturningResultTransformer = new DelayBeforeReturningResultTransformer(delayBeforeReturningResultOperation);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> scheduleTimer(String accountId, String scheduleId, ScheduleTimerRequestBody body)
    {
        // composePromise hands the wrapped promise to the transformer, whose timer starts only
        // after the wrapped call succeeds.
        return recordingV4DthConnector.scheduleTimer(accountId, scheduleId, body).composePromise(delayBeforeReturningResultTransformer);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateTimer(String accountId, String scheduleId, String timerId, UpdateTimerRequestBody body)
    {
        return recordingV4DthConnector.updateTimer(accountId, scheduleId, timerId, body).composePromise(delayBeforeReturningResultTransformer);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateRecording(String accountId, String timerId, String recordingId, UpdateRecordingRequestBody body)
    {
        return recordingV4DthConnector.updateRecording(accountId, timerId, recordingId, body).composePromise(delayBeforeReturningResultTransformer);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteRecording(String accountId, String scheduleId, String timerId)
    {
        return recordingV4DthConnector.deleteRecording(accountId, scheduleId, timerId).composePromise(delayBeforeReturningResultTransformer);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteDailySchedule(String accountId, String seriesScheduleId, String timerId)
    {
        return recordingV4DthConnector.deleteDailySchedule(accountId, seriesScheduleId, timerId).composePromise(delayBeforeReturningResultTransformer);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteTimer(String accountId, String seriesScheduleId, String timerId)
    {
        return recordingV4DthConnector.deleteTimer(accountId, seriesScheduleId, timerId).composePromise(delayBeforeReturningResultTransformer);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> resolveConflict(String accountId, String id, String state, ResolveConflictBody body)
    {
        return recordingV4DthConnector.resolveConflict(accountId, id, state, body).composePromise(delayBeforeReturningResultTransformer);
    }

    @Override
    public SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>> fetchRecordedRecordings(String accountId, String id)
    {
        // Reads skip the transformer and return as soon as the wrapped connector does.
        return recordingV4DthConnector.fetchRecordedRecordings(accountId, id);
    }

    @Override
    public SCRATCHPromise<NoETagData<PvrScheduledRecordingV4Dth>> fetchScheduledRecordings(String accountId, String id)
    {
        return recordingV4DthConnector.fetchScheduledRecordings(accountId, id);
    }

    @Override
    public SCRATCHOperation<PvrDailyScheduledRecordingConflictV4Dth> fetchDailyScheduleConflict(String accountId, String id, String scheduledId)
    {
        return recordingV4DthConnector.fetchDailyScheduleConflict(accountId, id, scheduledId);
    }

    /**
     * Turns a promise into one that succeeds with the same value, later by the configured
     * duration.
     */
    private static class DelayBeforeReturningResultTransformer implements SCRATCHPromiseTransformer<SCRATCHNoContent, SCRATCHNoContent>
    {
        private final SCRATCHDuration delayBeforeReturningResult;

        public DelayBeforeReturningResultTransformer(SCRATCHDuration delayBeforeReturningResult)
        {
            this.delayBeforeReturningResult = delayBeforeReturningResult;
        }

        @Override
        public SCRATCHPromise<SCRATCHNoContent> apply(SCRATCHPromise<SCRATCHNoContent> promiseToTransform)
        {
            final SCRATCHDuration delayBeforeReturningResult = this.delayBeforeReturningResult;

            return promiseToTransform.onSuccessReturn(new SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<SCRATCHNoContent>>()
            {
                @Override
                public SCRATCHPromise<SCRATCHNoContent> apply(final SCRATCHNoContent input)
                {
                    // The timer emits after the delay; fromFirst takes its first tick and map
                    // swaps the tick's Integer for the original input, so callers still receive
                    // the wrapped call's result.
                    return SCRATCHObservables.timer(delayBeforeReturningResult)
                            .convert(SCRATCHPromise.<Integer>fromFirst())
                            .map(new SCRATCHFunction<Integer, SCRATCHNoContent>()
                            {
                                @Override
                                public SCRATCHNoContent apply(Integer input2)
                                {
                                    return input;
                                }
                            });
                }
            });
        }
    }
}
