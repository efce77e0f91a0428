/*
 * Holds the recording state of an EPG schedule item: a set of states, the single PVR item, the
 * series recording, a skip reason and a recording flag. Equality and hashing use only the states,
 * the PVR item and the series recording, so two instances that differ only in skip reason or
 * recording flag compare equal.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.pvr.datasource.SkipReason;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;

import java.io.Serializable;
import java.util.Set;

public class EpgScheduleItemRecordingState implements Serializable
{
    private final Set<RecordingState> states;
    private final BaseSinglePvrItem pvrItem;
    private final PvrSeriesRecording seriesRecording;

    private final SkipReason skipReason;
    private final boolean isRecording;

    public EpgScheduleItemRecordingState(Set<RecordingState> state, BaseSinglePvrItem pvrItem, PvrSeriesRecording seriesRecording, SkipReason skipReason, boolean isRecording)
    {
        // The set is kept as passed in, not copied, so later changes made by the caller show
        // through getStates.
        this.states = state;
        this.pvrItem = pvrItem;
        this.seriesRecording = seriesRecording;
        this.skipReason = skipReason;
        this.isRecording = isRecording;
    }

    public BaseSinglePvrItem getPvrItem()
    {
        return pvrItem;
    }

    public SkipReason getSkipReason()
    {
        return skipReason;
    }

    public Set<RecordingState> getStates()
    {
        return states;
    }

    public boolean isRecording()
    {
        return isRecording;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EpgScheduleItemRecordingState that = (EpgScheduleItemRecordingState) o;

        if (!states.equals(that.states)) return false;
        if (pvrItem != null ? !pvrItem.equals(that.pvrItem) : that.pvrItem != null) return false;
        return seriesRecording != null ? seriesRecording.equals(that.seriesRecording) : that.seriesRecording == null;

    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields that equals compares, using the usual multiply-by-31
        // combination, so equal instances give equal hash codes.
        int result = states != null ? states.hashCode() : 0;
        result = 31 * result + (pvrItem != null ? pvrItem.hashCode() : 0);
        result = 31 * result + (seriesRecording != null ? seriesRecording.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "EpgScheduleItemRecordingState{" +
                "states=" + states +
                ", pvrItem=" + pvrItem +
                ", seriesRecording=" + seriesRecording +
                '}';
    }
}
