/*
 * Tracks whether a presentation display is present or an HDMI cable is plugged in, and exposes the
 * result as one Boolean observable. Two behavior subjects hold the display count and the HDMI
 * state; their pair is mapped to the flag, which stays false whenever the block_device_mirroring
 * resource is false. doAttach registers a display listener and an HDMI broadcast receiver that
 * push into those subjects, and both are unregistered when the subscription manager cancels. Until
 * attach, the flag only reflects the display count read at construction.
 */
package ca.evtara.fiberemote.consumption.v2.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import ca.evtara.fiberemote.consumption.v2.ExternalDisplayDetector
import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.logging.LoggerFactory
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.logging.SCRATCHLogLevel

/**
 * This class is used to detect the presence of an external presentation display
 * or if HDMI cable is connected
 */
class ExternalDisplayDetectorImpl(private val context: Context) :
        SCRATCHAttachableOnce(),
        ExternalDisplayDetector {

    private val logger: Logger = LoggerFactory.withName(ExternalDisplayDetectorImpl::class.java)
            .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
            .build()

    private val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    /**
     * Read once at construction; when false, the combined flag is false whatever the displays or
     * HDMI state are.
     */
    private val isMustBlockMirroring =
            context.resources.getBoolean(R.bool.block_device_mirroring)
                    .also { logger.d("isMustBlockMirroring: %s", it) }
    /**
     * Seeded with the current presentation display count so subscribers get a real value before
     * doAttach runs.
     */
    private val externalDisplaysCount: SCRATCHBehaviorSubject<Int> = SCRATCHObservables.behaviorSubject(
            displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).size
    )
    /**
     * Starts false and changes only through hdmiReceiver.
     */
    private val isHDMIConnected: SCRATCHBehaviorSubject<Boolean> = SCRATCHObservables.behaviorSubject(false)

    /**
     * Recomputed whenever either subject emits. Example: blocking on, count 0, HDMI true gives
     * true; blocking off, count 2 gives false.
     */
    private val isExternalDisplayDetected: SCRATCHObservable<Boolean> =
            SCRATCHObservableCombinePair(externalDisplaysCount, isHDMIConnected).map { pair ->
                val displayCount = pair.first()
                val hdmiConnected = pair.second()
                if (isMustBlockMirroring) {
                    // Block when at least one presentation display exists or an HDMI cable is plugged in.
                    displayCount > 0 || hdmiConnected
                } else {
                    // Mirroring is allowed, so nothing is reported as detected.
                    false
                }
            }

    private val hdmiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("android.intent.action.HDMI_PLUGGED" == intent.action) {
                // A missing "state" extra reads as unplugged.
                val extra = intent.getBooleanExtra("state", false)
                logger.d("hdmiReceiver, isHDMIConnected: %s", extra)
                isHDMIConnected.notifyEventIfChanged(extra)
            }
        }
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {
            updateDisplayCount()
        }

        override fun onDisplayRemoved(displayId: Int) {
            updateDisplayCount()
        }

        override fun onDisplayChanged(displayId: Int) {
            updateDisplayCount()
        }

        // Re-queries the whole presentation list instead of tracking ids, so added, removed and
        // changed events all lead to the real count.
        private fun updateDisplayCount() {
            val displaysSize = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).size
            logger.d("updateDisplayCount, displaysSize: %s", displaysSize)
            externalDisplaysCount.notifyEvent(displaysSize)
        }
    }

    override fun doAttach(subscriptionManager: SCRATCHSubscriptionManager) {
        super.doAttach(subscriptionManager)

        // initial monitor check
        logger.d("initial displaysSize: %s", displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).size)

        // Listener callbacks run on the main looper, so the count subject is updated from the main
        // thread.
        displayManager.registerDisplayListener(displayListener, Handler(Looper.getMainLooper()))
        context.registerReceiver(hdmiReceiver, IntentFilter("android.intent.action.HDMI_PLUGGED"))

        // Both registrations are undone in one cancelable, tied to the attach's subscription
        // manager.
        subscriptionManager.add(SCRATCHCancelable {
            displayManager.unregisterDisplayListener(displayListener)
            context.unregisterReceiver(hdmiReceiver)
        })
    }

    /**
     * Every call returns the same shared observable built at construction.
     */
    override fun isExternalDisplayDetected(): SCRATCHObservable<Boolean> {
        return isExternalDisplayDetected
    }

    companion object
}
