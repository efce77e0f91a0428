/*
 * Decides whether two recorded recordings match by checking a fixed list of their fields in order
 * and stopping at the first difference.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;

import com.dralanor.scratch.core.SCRATCHObjectUtils;

/**
 * Compares {@link PvrRecordedRecording}.
 */
public class PvrItemsUtils$PvrRecordedRecordingComparator extends PvrItemsUtils$BaseRecordingComparator<PvrRecordedRecording>
{
    /**
     * Returns true only when recording id, title, keep-until, end padding, the currently-recording
     * flag and PVR channel id all match; start padding is not compared.
     */
    @Override
    protected boolean doCompareFields(PvrRecordedRecording rhs, PvrRecordedRecording lhs)
    {
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(lhs.getRecordingId(), rhs.getRecordingId()))
        {
            return false;
        }
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(lhs.getTitle(), rhs.getTitle()))
        {
            return false;
        }
        // Unlike the other object fields, keepUntil is compared by calling equals on lhs, so the
        // lhs value must be non-null.
        if (!lhs.getKeepUntil().equals(rhs.getKeepUntil()))
        {
            return false;
        }
        if (lhs.getEndPaddingDurationInMinutes() != rhs.getEndPaddingDurationInMinutes())
        {
            return false;
        }
        if (lhs.isCurrentlyRecording() != rhs.isCurrentlyRecording())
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
