/*
 * Refresh receiver bound to the Watch Next row, with all refresh logic inherited from
 * BaseChannelRefreshReceiver.
 */
package ca.evtara.fiberemote.tv.channels.watchnextchannel

import android.annotation.TargetApi

import ca.evtara.fiberemote.tv.channels.BaseChannelRefreshReceiver
import ca.evtara.fiberemote.tv.channels.ChannelRowProvider

class WatchNextChannelRefreshReceiver : BaseChannelRefreshReceiver() {
    @get:TargetApi(26)
    override val row: ChannelRowProvider.Row
        get() = ChannelRowProvider.Row.WATCH_NEXT
}
