/*
 * Widens another expiring-soon rule for row display. An item counts as expiring soon when the
 * wrapped strategy says so, or when its warnings include WILL_BE_DELETED_NEXT.
 */
package ca.evtara.fiberemote.core.pvr.recorded.impl;

import ca.evtara.fiberemote.core.pvr.NpvrItem;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingWarning;
import ca.evtara.fiberemote.core.pvr.recorded.ExpiringRecordingStrategy;

public class ExpiringSoonRecordingRowStrategyImpl implements ExpiringRecordingStrategy
{
    private final ExpiringRecordingStrategy expiringRecordingStrategy;

    public ExpiringSoonRecordingRowStrategyImpl(ExpiringRecordingStrategy expiringRecordingStrategy)
    {
        this.expiringRecordingStrategy = expiringRecordingStrategy;
    }

    @Override
    public boolean isExpiringSoon(NpvrItem recording)
    {
        // The check short-circuits, so the warnings list is read only when the wrapped strategy
        // answers false.
        return expiringRecordingStrategy.isExpiringSoon(recording) || willBeDeletedSoon(recording);
    }

    private boolean willBeDeletedSoon(NpvrItem recording)
    {
        return recording.getWarnings().contains(PvrRecordingWarning.WILL_BE_DELETED_NEXT);
    }
}
