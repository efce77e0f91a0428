/*
 * Outcome of loading every channel: the channel list, plus whether the load was cancelled,
 * executed or failed.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.utils.PendingList;

public interface EpgAllChannelsData {

    PendingList<EpgChannel> getAllChannels();

    boolean isCancelled();

    boolean isExecuted();

    boolean hasErrors();

}
