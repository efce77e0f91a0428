/*
 * Immutable outcome of scheduling a recording, built only through the static factories, each of
 * which fixes one State and which optional field is set. SUCCESS carries shouldCloseCard, CONFLICT
 * carries the conflicting item, and ERROR carries a RecordingError. Check state, isSuccess or
 * isError before reading conflictItem or error: those pass the field through Validate.notNull, and
 * the field is null in the other states.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.pvr.scheduled.RecordingError;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public final class ScheduleRecordingResult
{
    private final State state;
    private final boolean shouldCloseCard;
    private final BasePvrItem conflictItem;
    private final RecordingError error;

    private ScheduleRecordingResult(State state, boolean shouldCloseCard, BasePvrItem conflictItem, RecordingError error)
    {
        this.state = state;
        this.shouldCloseCard = shouldCloseCard;
        this.conflictItem = conflictItem;
        this.error = error;
    }

    public boolean isSuccess()
    {
        return state == State.SUCCESS;
    }

    public boolean isError()
    {
        return state == State.ERROR;
    }

    public BasePvrItem conflictItem()
    {
        return Validate.notNull(conflictItem);
    }

    public RecordingError error()
    {
        return Validate.notNull(error);
    }

    public static ScheduleRecordingResult createSuccess(boolean shouldCloseCard)
    {
        return new ScheduleRecordingResult(State.SUCCESS, shouldCloseCard, null, null);
    }

    public static ScheduleRecordingResult createConflict(BasePvrItem basePvrItem)
    {
        // Conflict and error results always report shouldCloseCard as false.
        return new ScheduleRecordingResult(State.CONFLICT, false, basePvrItem, null);
    }

    public static ScheduleRecordingResult createError(RecordingError recordingError)
    {
        return new ScheduleRecordingResult(State.ERROR, false, null, recordingError);
    }

    public static ScheduleRecordingResult createError(SCRATCHOperationError error)
    {
        // Wraps a generic operation error as an UNKNOWN RecordingError, so error() returns the
        // same type for every ERROR result.
        return new ScheduleRecordingResult(State.ERROR, false, null, new RecordingError(RecordingError.RecordingErrorType.UNKNOWN, error));
    }

    public boolean shouldCloseCard()
    {
        return shouldCloseCard;
    }

    public State state()
    {
        return state;
    }

    public enum State
    {
        SUCCESS,
        CONFLICT,
        ERROR
    }
}
