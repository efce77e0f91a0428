/*
 * Refresh receiver for the default channel, which only supplies the DEFAULT row to the inherited
 * BaseChannelRefreshReceiver logic.
 */
package ca.evtara.fiberemote.tv.channels.defaultchannel

import android.annotation.TargetApi

import ca.evtara.fiberemote.tv.channels.BaseChannelRefreshReceiver
import ca.evtara.fiberemote.tv.channels.ChannelRowProvider

class DefaultChannelRefreshReceiver : BaseChannelRefreshReceiver() {
    @get:TargetApi(26)
    override val row: ChannelRowProvider.Row
        get() = ChannelRowProvider.Row.DEFAULT
}
