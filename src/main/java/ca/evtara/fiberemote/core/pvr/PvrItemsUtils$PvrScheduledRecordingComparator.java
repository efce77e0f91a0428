/*
 * Decides whether two scheduled recordings match by checking their fields one by one and returning
 * false at the first difference.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;

import com.dralanor.scratch.core.SCRATCHObjectUtils;

/**
 * Compares {@link PvrScheduledRecording}.
 */
public class PvrItemsUtils$PvrScheduledRecordingComparator extends PvrItemsUtils$BaseRecordingComparator<PvrScheduledRecording>
{

    /**
     * True only if recording id, title, end and start padding, the conflict flag, keep-until and
     * PVR channel id all match. Unlike the recorded comparator, start padding and conflict count
     * here, and the currently-recording flag is ignored.
     */
    @Override
    protected boolean doCompareFields(PvrScheduledRecording rhs, PvrScheduledRecording lhs)
    {
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(lhs.getRecordingId(), rhs.getRecordingId()))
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
