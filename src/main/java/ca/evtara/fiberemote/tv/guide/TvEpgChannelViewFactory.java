/*
 * Creates TV channel cells with a fixed background resource and reuses a passed-in cell when one
 * is given. Configuring a cell only hands it the channel view data.
 */
package ca.evtara.fiberemote.tv.guide;

import android.content.Context;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.epg.view.EpgChannelViewFactory;
import ca.evtara.fiberemote.epg.viewdata.ChannelViewData;

public class TvEpgChannelViewFactory implements EpgChannelViewFactory<TvEpgChannelView> {
    private final int backgroundColor;

    public TvEpgChannelViewFactory(int background) {
        this.backgroundColor = background;
    }

    @NonNull
    @Override
    public TvEpgChannelView getView(Context context, TvEpgChannelView view) {
        return (view == null) ? new TvEpgChannelView(context, backgroundColor) : view;
    }

    @Override
    public void configure(TvEpgChannelView view, ChannelViewData channelViewData, boolean showEpgLogo, boolean openStatus) {
        view.setViewData(channelViewData);
    }
}
