/*
 * Decides whether two series recordings match by checking their fields one by one and returning
 * false at the first difference.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;

import com.dralanor.scratch.core.SCRATCHObjectUtils;

/**
 * Compares {@link PvrSeriesRecording}.
 */
public class PvrItemsUtils$PvrSeriesRecordingComparator extends PvrItemsUtils$BaseRecordingComparator<PvrSeriesRecording>
{

    /**
     * Identifies a series by its recording series id rather than a recording id, then checks the
     * same title, padding, conflict, keep-until and channel fields as the scheduled comparator;
     * the first difference ends the check.
     */
    @Override
    protected boolean doCompareFields(PvrSeriesRecording rhs, PvrSeriesRecording lhs)
    {
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(lhs.getRecordingSeriesId(), rhs.getRecordingSeriesId()))
        {
            return false;
        }
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(lhs.getTitle(), rhs.getTitle()))
        {
            return false;
        }
        if (lhs.getEndPaddingDurationInMinutes() != rhs.getEndPaddingDurationInMinutes())
        {
            return false;
        }

        if (lhs.getStartPaddingDurationInMinutes() != rhs.getStartPaddingDurationInMinutes())
        {
            return false;
        }

        if (lhs.isInConflict() != rhs.isInConflict())
        {
            return false;
        }

        if (lhs.getKeepUntil() != rhs.getKeepUntil())
        {
            return false;
        }
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(lhs.getPvrChannelId(), rhs.getPvrChannelId()))
        {
            return false;
        }

        return true;
    }
}
