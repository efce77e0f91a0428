package ca.evtara.fiberemote.mediaplayer

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHOptional
import com.dralanor.scratch.core.event.SCRATCHStateData

/**
 * Keeps track of the most recently resumed Activity and of the current playback Activity.
 */
open class MediaPlayerActivityLifecycle : Application.ActivityLifecycleCallbacks {
    /**
     * Starts pending, so observers see no activity until the first published resume. After that it
     * holds the last one.
     */
    private val activityObservable: SCRATCHBehaviorSubject<SCRATCHStateData<Activity>> =
        SCRATCHObservables.behaviorSubject(SCRATCHStateData.createPending<Activity>())

    /** The current playback Activity, present until it is destroyed.*/
    private var playbackActivity: SCRATCHOptional<PlaybackActivity> = SCRATCHOptional.empty()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        if (activity is PlaybackActivity) {
            // Recorded on start rather than resume, so a playback activity in PiP is still tracked
            // even though its resume is not published.
            playbackActivity = SCRATCHOptional.ofNullable(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Don't publish the activity to the observers when the activity is in PiP mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (activity is PlaybackActivity && activity.isInPictureInPictureMode) {
                return
            }
        }

        activityObservable.notifyEvent(SCRATCHStateData.createSuccess<Activity>(activity))
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityPostResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared when the tracked PlaybackActivity is destroyed, and stays empty until one starts again.
        if (activity is PlaybackActivity && playbackActivity.isPresent() && playbackActivity.get() === activity) {
            playbackActivity = SCRATCHOptional.empty()
        }
    }

    fun activityObservable(): SCRATCHObservable<SCRATCHStateData<Activity>> {
        return activityObservable
    }

    fun playbackActivity(): SCRATCHOptional<PlaybackActivity> {
        return playbackActivity
    }
}
