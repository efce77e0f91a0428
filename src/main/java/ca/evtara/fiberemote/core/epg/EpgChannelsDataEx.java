package ca.evtara.fiberemote.core.epg;

import java.util.List;

/**
 * Represents the whole EPG Channel data.
 */
public interface EpgChannelsDataEx {

    /**
     * @return The list of all channels
     */
    List<EpgChannel> channels();

    /**
     * @return The filtered list of all channels
     */
    List<EpgChannel> filteredChannels();

    /**
     * @param id The channel id to look for
     * @return The EPG Channel corresponding to the given ID, <code>null</code> otherwise
     */
    EpgChannel channelById(final String id);

    /**
     * @param callSign The channel call sign
     * @return The list of EPG channels
     */
    List<EpgChannel> channelsByCallSign(final String callSign);

    /**
     * @param pvrId The Pvr channel id
     * @return The list of EPG channels with the given Pvr channel id
     */
    List<EpgChannel> channelsByPvrId(final String pvrId);
}
