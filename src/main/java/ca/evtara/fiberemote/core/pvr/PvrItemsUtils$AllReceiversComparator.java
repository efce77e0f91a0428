package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver;

import com.dralanor.scratch.core.SCRATCHObjectUtils;

/**
 * Compares all the recordings for a list of receiver to detect
 * if two list of receivers contain equivalent receivers
 */
public class PvrItemsUtils$AllReceiversComparator extends PvrItemsUtils$BaseRecordingComparator<RecordingsAndReceiverInfoForReceiver>
{
    /**
     * Two entries match only when their receivers are equal and their recorded lists are
     * equivalent under the recorded-recording comparator.
     */
    @Override
    protected boolean doCompareFields(RecordingsAndReceiverInfoForReceiver rhs, RecordingsAndReceiverInfoForReceiver lhs)
    {
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(lhs.receiver(), rhs.receiver()))
        {
            return false;
        }
        if (!new PvrItemsUtils$PvrRecordedRecordingComparator().areListsEquivalent(lhs.recordedRecordings(), rhs.recordedRecordings()))
        {
            return false;
        }

        return true;
    }
}
