/*
 * Creates and fills the channel header views for the mobile guide grid, either reusing a view that
 * is passed in or making a new one, and then applying the channel data and selection state to it.
 */
package ca.evtara.fiberemote.epg;

import android.content.Context;

import ca.evtara.fiberemote.epg.view.EpgChannelViewFactory;
import ca.evtara.fiberemote.epg.view.MobileEpgChannelView;
import ca.evtara.fiberemote.epg.viewdata.ChannelViewData;

public class MobileEpgChannelViewFactory implements EpgChannelViewFactory<MobileEpgChannelView>
{
    @Override
    public MobileEpgChannelView getView(Context context, MobileEpgChannelView mobileEpgTileView)
    {
        // A non-null view is returned as is, so its earlier state stays until configure overwrites
        // it.
        return mobileEpgTileView == null ? new MobileEpgChannelView(context) : mobileEpgTileView;
    }

    @Override
    public void configure(MobileEpgChannelView mobileEpgTileView, ChannelViewData channelViewData, boolean isSelected,
                          boolean isCurrentSelectedGroupOpen)
    {
        mobileEpgTileView.setViewData(channelViewData);
        // Selection drives the open state, and the bottom separator shows only while the current
        // selected group is open.
        mobileEpgTileView.setOpenState(isSelected);
        mobileEpgTileView.setBottomSeparatorVisibility(isCurrentSelectedGroupOpen);
    }
}
