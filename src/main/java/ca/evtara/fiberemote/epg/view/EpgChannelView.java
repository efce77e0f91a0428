/*
 * Channel row view contract for open and activated state, its view data, logo display and
 * configuration refresh.
 */
package ca.evtara.fiberemote.epg.view;

import ca.evtara.fiberemote.epg.viewdata.ChannelViewData;

public interface EpgChannelView
{
    void setOpenState(boolean open);

    void setActivated(boolean activated);

    ChannelViewData getViewData();

    void displayLogoIfNeeded();

    void refreshConfiguration();
}
