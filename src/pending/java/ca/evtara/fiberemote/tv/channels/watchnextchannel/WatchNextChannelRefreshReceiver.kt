package ca.evtara.fiberemote.tv.channels.watchnextchannel

import android.annotation.TargetApi

import ca.evtara.fiberemote.tv.channels.BaseChannelRefreshReceiver
import ca.evtara.fiberemote.tv.channels.ChannelRowProvider

class WatchNextChannelRefreshReceiver : BaseChannelRefreshReceiver() {
    /**
     * The Watch Next row exists from API 26.
     */
    @TargetApi(26)
    override fun getRow(): ChannelRowProvider.Row =
        ChannelRowProvider.Row.WATCH_NEXT
}
