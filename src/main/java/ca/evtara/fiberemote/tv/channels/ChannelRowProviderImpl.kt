/*
 * Implements the provider by looping over every Row value and running that row's worker, alarm or
 * cancel steps against the application context. The two row objects are created lazily on first
 * use.
 */
package ca.evtara.fiberemote.tv.channels

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.tv.channels.defaultchannel.DefaultChannelRow
import ca.evtara.fiberemote.tv.channels.watchnextchannel.WatchNextChannelRow

@TargetApi(Build.VERSION_CODES.O)
class ChannelRowProviderImpl(private val applicationPreferences: ApplicationPreferences) :
    ChannelRowProvider {

    /**
     * Fetched from the application singleton on each access rather than stored.
     */
    private val fibeContext: Context
        get() = FibeRemoteApplication.getInstance().applicationContext

    override val defaultChannelRow: DefaultChannelRow by lazy { DefaultChannelRow() }
    override val watchNextChannelRow: WatchNextChannelRow by lazy { WatchNextChannelRow() }

    private val rows = ChannelRowProvider.Row.entries

    override fun synchronizeAllChannels(goingBackground: Boolean) {
        for (row in rows) {
            row.synchronize(fibeContext, goingBackground)
        }
    }

    override fun scheduleAllChannels() {
        for (row in rows) {
            // The preference int is widened to a non-null Long, so the 500-second fallback in
            // scheduleRefreshIn is never used from here.
            val intervalSeconds = applicationPreferences.getInt(row.intervalKey).toLong()
            row.scheduleRefreshIn(intervalSeconds, fibeContext)
        }
    }

    override fun stopSynchronization() {
        // The clear worker replaces any queued synchronize for the row; cancelling the alarm then
        // stops a later refresh from starting a new one.
        rows.forEach {
            it.clear(fibeContext)
            it.cancelPendingRefresh(fibeContext)
        }
    }
}
