/*
 * Turns HDMI control change broadcasts into analytics events, logging a CEC enabled or a CEC
 * disabled event based on the intent's enabled extra. The analytics service is injected through
 * setupComponent, and it must be set before handleReceivedIntent runs or the lateinit access
 * throws.
 */
package ca.evtara.fiberemote.analytics

import android.content.Context
import android.content.Intent
import ca.evtara.fiberemote.core.analytics.AnalyticsService
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEvents
import ca.evtara.fiberemote.injection.component.ApplicationComponent
import ca.evtara.fiberemote.netflix.InitializedBroadcastReceiver
import javax.inject.Inject

/**
 * This class is responsible for reading broadcasts and sending analytics events
 */
class AnalyticsBroadcastReceiver : InitializedBroadcastReceiver() {

    // We only want to handle HDMI_CONTROL_CHANGE broadcast
    private val actionHdmiControlChange = "com.quickplay.android.bellmediaplayer.action.HDMI_CONTROL_CHANGE"
    private val extraIsEnabled = "com.quickplay.android.bellmediaplayer.extra.IS_ENABLED"

    @Inject
    lateinit var analyticsService: AnalyticsService

    override fun initializedOnReceive(context: Context?, intent: Intent?) {
        handleReceivedIntent(intent)
    }

    override fun setupComponent(component: ApplicationComponent) {
        // Injection is skipped when the field is already set, so repeated setup keeps the first
        // injected service.
        if (!this::analyticsService.isInitialized) {
            component.inject(this)
        }
    }

    private fun handleReceivedIntent(intent: Intent?) {
        // Null intents and intents with any other action are ignored.
        if (intent != null && intent.action == actionHdmiControlChange) {
            // A missing extra reads as false, so such an intent logs the disabled event.
            val isEnabled = intent.getBooleanExtra(extraIsEnabled, false)

            if (isEnabled) {
                analyticsService.logEvent(FonseAnalyticsEvents.HdmiCecEnabled())
            } else {
                analyticsService.logEvent(FonseAnalyticsEvents.HdmiCecDisabled())
            }
        }
    }
}
