/*
 * Immutable result of fetching all EPG channels, in one of three shapes chosen by the public
 * constructors: executed with a channel list, not executed and optionally cancelled with an empty
 * list, or not executed with errors and an empty list. All three delegate to the private
 * constructor, and hasErrors reports whether the error list is non-empty.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.epg.EpgAllChannelsData;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.core.utils.UnmodifiablePendingList;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.Collections;
import java.util.List;

public class EpgAllChannelsDataImpl implements EpgAllChannelsData
{
    private final PendingList<EpgChannel> allChannels;
    private final boolean isExecuted;
    private final boolean isCancelled;
    private final List<SCRATCHOperationError> errors;

    public EpgAllChannelsDataImpl(PendingList<EpgChannel> allChannels)
    {
        // notNull passes the list through after its check, and the list is stored wrapped in an
        // UnmodifiablePendingList; this is the only shape with isExecuted true.
        this(new UnmodifiablePendingList<>(Validate.notNull(allChannels)), true, false, Collections.<SCRATCHOperationError> emptyList());
    }

    public EpgAllChannelsDataImpl(boolean isCancelled)
    {
        // Passing false yields data that is neither executed nor cancelled and has no errors.
        this(UnmodifiablePendingList.<EpgChannel> emptyPendingList(), false, isCancelled, Collections.<SCRATCHOperationError> emptyList());
    }

    public EpgAllChannelsDataImpl(List<SCRATCHOperationError> errors)
    {
        // An empty error list is accepted, in which case hasErrors still returns false.
        this(UnmodifiablePendingList.<EpgChannel> emptyPendingList(), false, false, Validate.notNull(errors));
    }

    private EpgAllChannelsDataImpl(PendingList<EpgChannel> allChannels, boolean isExecuted, boolean isCancelled, List<SCRATCHOperationError> errors)
    {
        this.allChannels = allChannels;
        this.isExecuted = isExecuted;
        this.isCancelled = isCancelled;
        this.errors = errors;
    }

    @Override
    public boolean hasErrors()
    {
        return !errors.isEmpty();
    }

    @Override
    public String toString()
    {
        return "EpgAllChannelsDataImpl{" +
                "allChannels=" + allChannels +
                ", isExecuted=" + isExecuted +
                ", isCancelled=" + isCancelled +
                ", errors=" + errors +
                '}';
    }

    @Override
    public PendingList<EpgChannel> getAllChannels()
    {
        return allChannels;
    }

    @Override
    public boolean isCancelled()
    {
        return isCancelled;
    }

    @Override
    public boolean isExecuted()
    {
        return isExecuted;
    }
}
