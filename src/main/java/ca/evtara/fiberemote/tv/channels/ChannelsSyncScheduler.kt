package ca.evtara.fiberemote.tv.channels

import ca.evtara.fiberemote.core.authentication.SessionConfiguration
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo
import ca.evtara.fiberemote.core.state.MobileApplicationState
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHOptional
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * Keeps the launcher channels in step with the application. While the launcher channel feature is
 * on and no bootstrap alert (kill switch) is present, the channels get their periodic refresh, are
 * synchronized for each new session configuration and again when the application goes to the
 * background. Otherwise their content is cleared and the refresh stopped.
 */
class ChannelsSyncScheduler(
    private val channelRowProvider: ChannelRowProvider,
    private val isAndroidLauncherTvChannelEnabled: SCRATCHObservable<Boolean>,
    private val sessionConfiguration: SCRATCHObservable<SessionConfiguration>,
    private val mobileApplicationState: SCRATCHObservable<MobileApplicationState>,
    private val bootstrapAlertInfo: SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>>
) {
    private var subscriptionManager = SCRATCHSubscriptionManager()

    /**
     * Starting again drops the previous subscriptions, so only one set of them is ever alive.
     */
    @Synchronized
    fun startScheduling() {
        subscriptionManager.cancel()
        subscriptionManager = SCRATCHSubscriptionManager()

        val state = SyncState()
        SCRATCHObservableCombineLatest.builder()
            .append(isAndroidLauncherTvChannelEnabled)
            .append(sessionConfiguration)
            .append(mobileApplicationState)
            .append(bootstrapAlertInfo)
            .buildEx()
            .subscribe(subscriptionManager) { values ->
                val enabled = values.from(isAndroidLauncherTvChannelEnabled) == true
                val alertPresent = values.from(bootstrapAlertInfo)?.isPresent() == true
                state.onValues(
                    enabled && !alertPresent,
                    values.from(sessionConfiguration),
                    values.from(mobileApplicationState)
                )
            }
    }

    private inner class SyncState {
        private var syncing: Boolean? = null
        private var lastSessionConfiguration: SessionConfiguration? = null
        private var lastApplicationState: MobileApplicationState? = null

        fun onValues(shouldSync: Boolean, configuration: SessionConfiguration?, applicationState: MobileApplicationState?) {
            if (!shouldSync) {
                if (syncing != false) {
                    channelRowProvider.stopSynchronization()
                }
                syncing = false
                lastSessionConfiguration = null
                lastApplicationState = applicationState
                return
            }

            val goingBackground = applicationState == MobileApplicationState.BACKGROUND && lastApplicationState != MobileApplicationState.BACKGROUND
            if (syncing != true) {
                channelRowProvider.scheduleAllChannels()
                channelRowProvider.synchronizeAllChannels(goingBackground)
            } else if (configuration !== lastSessionConfiguration || goingBackground) {
                channelRowProvider.synchronizeAllChannels(goingBackground)
            }
            syncing = true
            lastSessionConfiguration = configuration
            lastApplicationState = applicationState
        }
    }
}
