/*
 * Turns activity pause and resume callbacks into events saying whether the user entered the app,
 * left it, or moved between two of its activities. LifecycleCallbacks feeds pauses and resumes
 * into two subjects. A pause opens a 500 ms window: a resume inside that window is paired with the
 * paused activity, while a pause with no resume becomes a leave once the window ends. The
 * resulting pairs of optional activities go into activityTransition, which transition maps to
 * ActivityTransition values, treating screensaver activities as outside the app. connect registers
 * the callbacks, ties their removal to the subscription manager, and forwards mapped transitions
 * to subscribers.
 */
package ca.evtara.fiberemote

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder
import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHColdObservable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHOptional
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.tuples.SCRATCHPair
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class ActivityTransitionObservable(private val context: Application) : SCRATCHColdObservable<ActivityTransitionObservable.ActivityTransition>() {
    private val lifecycleCallbacks = LifecycleCallbacks()

    /**
     * Either from or to is null only for the entering and leaving cases; inner transitions carry
     * both.
     */
    sealed class ActivityTransition(val from: Activity?, val to: Activity?) {
        data class EnteringAppTransition(val entering: Activity) : ActivityTransition(null, entering)
        data class InnerTransition(val leaving: Activity, val entering: Activity) : ActivityTransition(leaving, entering)
        data class LeavingAppTransition(val leaving: Activity) : ActivityTransition(leaving, null)
    }

    private class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        private val leavingActivity = SCRATCHObservables.behaviorSubject<Activity>()
        private val enteringActivity = SCRATCHObservables.behaviorSubject<Activity>()

        private val isPaused = AtomicBoolean(false)
        /**
         * Set by a resume during the timeout window so the timer does not also report the paused
         * activity as leaving.
         */
        private val hasTransitioned = AtomicBoolean(false)

        /**
         * Holds the last paused activity only while its timeout window is open; a non-null value
         * tells the resume handler that the resume is a move inside the app.
         */
        private val leftActivity = AtomicReference<Activity?>(null)

        /**
         * Pairs of (leaving, entering), with one side empty for entering or leaving the app.
         */
        val activityTransition: SCRATCHBehaviorSubject<SCRATCHPair<SCRATCHOptional<Activity>, SCRATCHOptional<Activity>>> = SCRATCHObservables.behaviorSubject()

        private val subscriptionManager = SCRATCHSubscriptionManager()

        init {
            // A paused activity only counts as leaving the app if no other activity resumes before the timeout.
            leavingActivity.subscribeWithChildSubscriptionManager(subscriptionManager) { activity, subscriptionManager ->
                hasTransitioned.set(false)
                leftActivity.set(activity)
                // Example: if A is paused at 0 ms and B is resumed at 100 ms, (A, B) is emitted at
                // 100 ms and nothing at 500 ms; with no resume, (A, empty) is emitted at 500 ms.
                SCRATCHObservables.timer(ACTIVITY_TRANSITION_TIMEOUT).subscribe(subscriptionManager) {
                    // Cleared even after a transition, so a later resume with no pause in between
                    // counts as entering the app.
                    leftActivity.set(null)
                    if (hasTransitioned.get().not()) {
                        isPaused.set(true)
                        activityTransition.notifyEvent(createPair(activity, null))
                    }
                }
            }

            enteringActivity.subscribe(subscriptionManager) { activity ->
                val activityLeft = leftActivity.get()
                if (activityLeft != null) {
                    hasTransitioned.set(true)
                    activityTransition.notifyEvent(createPair(activityLeft, activity))
                } else {
                    isPaused.set(false)
                    activityTransition.notifyEvent(createPair(null, activity))
                }
            }
        }

        private fun createPair(leaving: Activity?, entering: Activity?): SCRATCHPair<SCRATCHOptional<Activity>, SCRATCHOptional<Activity>> {
            return SCRATCHPair(SCRATCHOptional.ofNullable(leaving), SCRATCHOptional.ofNullable(entering))
        }

        override fun onActivityResumed(activity: Activity) {
            enteringActivity.notifyEvent(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            leavingActivity.notifyEvent(activity)
        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        companion object {
            private val ACTIVITY_TRANSITION_TIMEOUT = SCRATCHDuration.ofMillis(500)
        }
    }

    inner class UnregisterActivityLifecycleCallback(private val context: Application, private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks) : SCRATCHCancelable {
        override fun cancel() {
            context.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    private val transition: SCRATCHObservable<ActivityTransition> = lifecycleCallbacks.activityTransition.map { activityTransition ->
        when {
            // value0 is the leaving side and value1 the entering side; both are never empty, since
            // every call to createPair passes at least one non-null activity.
            !activityTransition.value0.isPresent() -> ActivityTransition.EnteringAppTransition(activityTransition.value1.get())
            !activityTransition.value1.isPresent() -> ActivityTransition.LeavingAppTransition(activityTransition.value0.get())
            else -> {
                val leaving = activityTransition.value0.get()
                val entering = activityTransition.value1.get()

                // Daydream (screensaver) activities are treated as being outside the app.
                when {
                    leaving.isDaydreamActivity() -> ActivityTransition.EnteringAppTransition(entering)
                    entering.isDaydreamActivity() -> ActivityTransition.LeavingAppTransition(leaving)
                    else -> ActivityTransition.InnerTransition(leaving, entering)
                }
            }
        }
    }

    /**
     * Matched on the class name relative to the package, so any activity whose name contains this
     * text counts.
     */
    private fun Activity.isDaydreamActivity() = localClassName.contains("DreamActivity")

    override fun connect(subscriptionManager: SCRATCHSubscriptionManager) {
        // Registering here and adding the unregistering cancelable to the same manager removes the
        // callbacks when that manager is cancelled.
        context.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        subscriptionManager.add(UnregisterActivityLifecycleCallback(context, lifecycleCallbacks))

        SCRATCHObservableForwarder.forward(transition, this, subscriptionManager)
    }
}
