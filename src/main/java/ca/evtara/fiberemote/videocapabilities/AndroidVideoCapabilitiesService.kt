/*
 * Reports the device's video capabilities: the HDCP level read from the Widevine MediaDrm property
 * and the properties of the display of the currently resumed activity. An activity lifecycle
 * callback registered at construction keeps currentActivity set from resume until that same
 * activity pauses, so getDisplayProperties returns VideoDisplayProperties.NONE while no activity
 * is resumed. HDCP names come from fetchHdcpLevel and are turned into HDCPLevel values by
 * getHdcpLevelForName.
 */
package ca.evtara.fiberemote.videocapabilities

import android.app.Activity
import android.app.Application
import android.media.MediaDrm
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display

import androidx.annotation.RequiresApi
import androidx.media3.common.C

import ca.evtara.fiberemote.ticore.videocapabilities.VideoCapabilitiesService
import ca.evtara.fiberemote.ticore.videocapabilities.VideoDisplayProperties

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables

class AndroidVideoCapabilitiesService(application: Application) : VideoCapabilitiesService {

    /**
     * Set on resume and cleared on pause of the same activity; read only by getDisplayProperties.
     */
    private var currentActivity: Activity? = null

    init {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks())
    }

    override fun hdcpLevel(): SCRATCHObservable<VideoCapabilitiesService.HDCPLevel> {
        return hdcpLevelName().map { getHdcpLevelForName(it) }
    }

    override fun hdcpLevelName(): SCRATCHObservable<String> {
        // Emits a single HDCP level name and then completes.
        return SCRATCHObservables.create { emitter ->
            emitter.onNext(fetchHdcpLevel())
            emitter.onComplete()
        }
    }

    override fun getHdcpLevelName(): String {
        return fetchHdcpLevel()
    }

    /**
     * Any name not listed, for example "HDCP-2.1", falls to UNSUPPORTED, the same as the explicit
     * "Unsupported".
     */
    override fun getHdcpLevelForName(hdcpLevelName: String): VideoCapabilitiesService.HDCPLevel {
        return when (hdcpLevelName) {
            "Unknown" -> VideoCapabilitiesService.HDCPLevel.UNKNOWN
            "Unprotected" -> VideoCapabilitiesService.HDCPLevel.UNPROTECTED
            "HDCP-1.x" -> VideoCapabilitiesService.HDCPLevel.HDCP_1_X
            "HDCP-2.2" -> VideoCapabilitiesService.HDCPLevel.HDCP_2_2
            "HDCP-2.3" -> VideoCapabilitiesService.HDCPLevel.HDCP_2_3
            "Unsupported" -> VideoCapabilitiesService.HDCPLevel.UNSUPPORTED
            else ->  VideoCapabilitiesService.HDCPLevel.UNSUPPORTED
        }
    }

    /**
     * Any failure creating the Widevine MediaDrm or reading the property yields "Unknown", which
     * getHdcpLevelForName maps to UNKNOWN.
     */
    private fun fetchHdcpLevel(): String = try {
        val mediaDrm = MediaDrm(C.WIDEVINE_UUID)
        try {
            mediaDrm.getPropertyString("hdcpLevel")
        } finally {
            // close() is available only from API 28, and older versions use release(); both run in
            // finally so the DRM object is freed even when the read throws.
            if (Build.VERSION.SDK_INT >= 28) mediaDrm.close() else @Suppress("DEPRECATION") mediaDrm.release()
        }
    } catch (thr: Throwable) {
        "Unknown"
    }

    override fun getDisplayProperties(): VideoDisplayProperties {
        val activity = currentActivity ?: return VideoDisplayProperties.NONE
        val display = activity.windowManager.defaultDisplay
        return if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the display's supported modes give both resolution and refresh rate.
            getDisplayDimensionsAndRefreshRate(display!!)
        } else {
            getDisplayDimensions(display!!)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getDisplayDimensionsAndRefreshRate(display: Display): VideoDisplayProperties {
        val supportedModes = display.supportedModes
        // Picks the mode with the largest pixel area and breaks ties by the higher refresh rate;
        // for example, 3840x2160 at 30 Hz beats 1920x1080 at 60 Hz, and 3840x2160 at 60 Hz beats
        // 3840x2160 at 30 Hz.
        val bestMode = supportedModes.maxWithOrNull(compareBy<Display.Mode> { it.physicalWidth * it.physicalHeight }.thenBy { it.refreshRate })

        // Only an empty modes array reaches the all-zero fallback.
        return if (bestMode != null)
            VideoDisplayProperties(bestMode.physicalWidth, bestMode.physicalHeight, bestMode.refreshRate)
        else
            VideoDisplayProperties(0, 0, 0.0f)
    }

    private fun getDisplayDimensions(display: Display): VideoDisplayProperties {
        val realMetrics = DisplayMetrics()
        // Real metrics give the full display size without subtracting system decorations; no
        // refresh rate is read on this path, so 0 is reported.
        display.getRealMetrics(realMetrics)
        return  VideoDisplayProperties(realMetrics.widthPixels, realMetrics.heightPixels, 0.0f)
    }

    private fun resetCurrentActivity(activity: Activity) {
        // Clears only when the paused activity is still the current one, so a late pause from an
        // older activity does not wipe out a newer activity that has already resumed.
        if (activity == currentActivity) {
            currentActivity = null
        }
    }

    private fun setCurrentActivity(activity: Activity) {
        currentActivity = activity
    }

    private inner class ActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {
            setCurrentActivity(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            resetCurrentActivity(activity)
        }
    }

}
