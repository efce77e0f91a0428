package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.utils.PendingList;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

/**
 * Represents the whole EPG Channel data.
 */
public interface EpgChannelsData {

    /**
     * @return <code>true</code> if any errors occurred in the operation
     * @see #getErrors()
     */
    boolean hasErrors();

    /**
     * @return The errors returned by the operation
     */
    List<SCRATCHOperationError> getErrors();
    /**
     * @return The cancellation status
     */
    boolean isCancelled();

    /**
     * @return The EPG version number used to identify the data
     */
    Integer getEpgVersion();

    /**
     * @return The list of all channels
     */
    PendingList<EpgChannel> getAllChannels();

    /**
     * @return The filtered list of channels
     */
    PendingList<EpgChannel> getFilteredChannels();

    /**
     * @param id The channel id to look for
     * @return The EPG Channel corresponding to the given ID, <code>null</code> otherwise
     */
    EpgChannel getChannelById(final String id);

    /**
     * @param callSign The channel call sign
     * @return The list of EPG channels
     */
    List<EpgChannel> getChannelsByCallSign(final String callSign);
}
