/*
 * Holds one shared ChannelInfo built from fixed values, whose first value is "PVR".
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.card.ChannelInfo;
import ca.evtara.fiberemote.core.card.impl.ChannelInfoImpl;

public final class PvrConstants
{
    public static final ChannelInfo FAKE_PVR_CHANNEL_INFO = new ChannelInfoImpl("PVR", 999, "CH999", true);
}
