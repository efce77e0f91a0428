/*
 * Immutable holder of a channel's id, number, display number and subscription flag, implementing
 * ChannelInfo.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.ChannelInfo;
import ca.evtara.fiberemote.core.epg.EpgChannel;

public class ChannelInfoImpl implements ChannelInfo {

    private final String channelId;
    /**
     * Kept apart from displayNumber; nothing here derives one from the other.
     */
    private final int    channelNumber;
    private final String displayNumber;
    private final boolean isSubscribed;

    public ChannelInfoImpl(String channelId, int channelNumber, String displayNumber, boolean isSubscribed) {
        this.channelId = channelId;
        this.channelNumber = channelNumber;
        this.displayNumber = displayNumber;
        this.isSubscribed = isSubscribed;
    }

    public static ChannelInfo fromEpgChannel(EpgChannel epgChannel) {
        // Reads the four EPG channel getters once, so the result is a snapshot and does not follow
        // later changes, such as to subscription state. epgChannel must not be null.
        return new ChannelInfoImpl(epgChannel.getId(), epgChannel.getChannelNumber(), epgChannel.getDisplayNumber(), epgChannel.isSubscribed());
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public int getChannelNumber() {
        return channelNumber;
    }

    @Override
    public String getDisplayNumber() {
        return displayNumber;
    }

    @Override
    public boolean isSubscribed() {
        return isSubscribed;
    }

}
