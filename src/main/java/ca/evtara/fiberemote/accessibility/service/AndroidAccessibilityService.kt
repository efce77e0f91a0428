/*
 * Implements the core AccessibilityService on Android's AccessibilityManager. At construction it
 * publishes into a behavior subject whether a screen reader is active, meaning touch exploration
 * is on and at least one spoken-feedback service is enabled, and refreshes it on each
 * touch-exploration change. Announcements are posted to the main looper, after an optional delay
 * or interruption. Interactive UI timeouts go through the system only on API 29+ outside TV.
 */
package ca.evtara.fiberemote.accessibility.service

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import ca.evtara.fiberemote.core.CorePlatform
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables

class AndroidAccessibilityService(
    private val context: Context,
    private val applicationPreferences: ApplicationPreferences
) : AccessibilityService {
    private val accessibilityManager: AccessibilityManager =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    private val isFeedBackSpokenEnabledObservable: SCRATCHBehaviorSubject<Boolean> = SCRATCHObservables.behaviorSubject()

    /**
     * Kotlin runs initializers in declaration order, so the manager and subject fields above must
     * stay declared before this block or they would still be null here.
     */
    init {
        observeIsFeedbackSpokenEnabled()
    }

    private fun observeIsFeedbackSpokenEnabled() {
        // Seeds the current state so subscribers get a value before any change; the listener then
        // recomputes it, re-querying spoken-feedback services each time.
        isFeedBackSpokenEnabledObservable.notifyEventIfChanged(accessibilityManager.isTouchExplorationEnabled && isFeedBackSpokenEnabled())
        accessibilityManager.addTouchExplorationStateChangeListener { enabled ->
            isFeedBackSpokenEnabledObservable.notifyEventIfChanged(enabled && isFeedBackSpokenEnabled())
        }
    }

    private fun isFeedBackSpokenEnabled(): Boolean {
        val services = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
        // An empty list of enabled spoken-feedback services means no screen reader.
        return !services.isEmpty()
    }

    override fun isRecommendedTimeoutForInteractiveUISupported(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && CorePlatform.getCurrentPlatform() != CorePlatform.TV
    }

    override fun getRecommendedTimeoutInMillisForInteractiveUI(timeoutInMillis: Int): Int {
        if (isRecommendedTimeoutForInteractiveUISupported()) {
            // The flags declare that the UI holds controls and text, and the system may return a
            // longer timeout from the user's settings. Unsupported setups return the input
            // unchanged, so 5000 stays 5000.
            val flag = AccessibilityManager.FLAG_CONTENT_CONTROLS or
                    AccessibilityManager.FLAG_CONTENT_TEXT
            return accessibilityManager.getRecommendedTimeoutMillis(timeoutInMillis, flag)
        } else {
            return timeoutInMillis
        }
    }

    override fun sendAnnouncementNotification(message: String) {
        // The default delay is stored as an Int preference and widened to Long.
        sendAnnouncementNotification(
            message,
            applicationPreferences.getInt(FonseApplicationPreferenceKeys.ACCESSIBILITY_DEFAULT_SEND_ANNOUNCEMENT_NOTIFICATION_DELAY_IN_MILLIS).toLong()
        )
    }

    override fun sendAnnouncementNotification(message: String, delayInMillis: Long) {
        // Nothing is posted when accessibility is off.
        if (!accessibilityManager.isEnabled) {
            return
        }
        sendAnnouncementNotification(message, delayInMillis, false)
    }

    override fun interruptAndSendAnnouncementNotification(message: String) {
        if (!accessibilityManager.isEnabled) {
            return
        }
        // A zero delay still goes through the main-looper post, so it runs on a later loop pass
        // rather than inline.
        sendAnnouncementNotification(message, 0, true)
    }

    private fun sendAnnouncementNotification(message: String, delayInMillis: Long, interrupt: Boolean) {
        Handler(Looper.getMainLooper()).postDelayed({
            val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            event.packageName = context.packageName
            event.text.add(message)
            // Accessibility can be turned off between the isEnabled check and the delayed run;
            // sendAccessibilityEvent then throws IllegalStateException, which is swallowed.
            try {
                if (interrupt) {
                    accessibilityManager.interrupt()
                }
                accessibilityManager.sendAccessibilityEvent(event)
            } catch (ignored: IllegalStateException) {
                // Accessibility is off! this is expected behaviour.
            }
        }, delayInMillis)
    }

    /**
     * Returns the subject itself, so subscribers receive its latest value and later changes.
     */
    override fun isScreenReaderEnabled(): SCRATCHObservable<Boolean> {
        return isFeedBackSpokenEnabledObservable
    }

}
