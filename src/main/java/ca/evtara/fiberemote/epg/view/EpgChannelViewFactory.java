/*
 * Supplies a channel view, given a context and the current view, and configures it from channel
 * data and activated and open flags.
 */
package ca.evtara.fiberemote.epg.view;

import android.content.Context;
import android.view.View;

import ca.evtara.fiberemote.epg.viewdata.ChannelViewData;

public interface EpgChannelViewFactory<T extends View>
{
    T getView(Context context, T currentView);

    void configure(T view, ChannelViewData channelViewData, boolean isActivated, boolean isOpen);
}
