/*
 * WorkManager worker that waits for the application to finish initializing, hands the resulting
 * component to the subclass, then either clears channel content or, when the app is in a
 * foreground or interactive background state, runs the subclass's work. The input flags
 * KEY_CLEAR_CONTENT and KEY_GOING_BACKGROUND choose and shape that path, and the shared
 * subscription manager is cancelled when work ends or is stopped.
 */
package ca.evtara.fiberemote.tv.channels

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.state.MobileApplicationState
import ca.evtara.fiberemote.core.state.MobileApplicationStateService
import ca.evtara.fiberemote.injection.component.ApplicationComponent
import ca.evtara.fiberemote.util.waitForResult

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

import kotlin.time.Duration.Companion.minutes

abstract class BaseChannelWorker(context: Context, private val workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        const val KEY_GOING_BACKGROUND = "KEY_GOING_BACKGROUND"
        const val KEY_CLEAR_CONTENT = "KEY_CLEAR_CONTENT"
    }

    private val tag = "ChannelWorker"

    protected val subscriptionManager = SCRATCHSubscriptionManager()
    @JvmField protected var mobileApplicationStateService: MobileApplicationStateService? = null

    abstract fun clearContent()
    abstract fun actualDoWork()
    abstract fun setupComponent(component: ApplicationComponent)

    lateinit var channelRowProvider: ChannelRowProvider

    protected val goingBackground get() = workerParams.inputData.getBoolean(KEY_GOING_BACKGROUND, false)
    private val shouldClearContent get() = workerParams.inputData.getBoolean(KEY_CLEAR_CONTENT, false)
    
    /**
     * Always reports success, including when initialization timed out or the app state blocked the
     * work.
     */
    override fun doWork(): Result {
        Log.d(tag, "$id begin doWork")

        if (initialize()) {
            when {
                shouldClearContent -> clearContent()
                shouldClearContent.not() -> doWorkIfAppNotInBackground()
            }
        }

        Log.d(tag, "$id finish doWork")
        subscriptionManager.cancel()
        return Result.success()
    }

    /**
     * Blocks for up to two minutes; a null result or one without a component counts as failure,
     * and setupComponent is not called.
     */
    fun initialize(): Boolean {
        Log.d(tag, "$id wait for app initialization")
        val initializationResult = FibeRemoteApplication.getInstance().onInitializationEvent()
            .waitForResult(subscriptionManager, 2.minutes)

        Log.d(tag, "$id waiting completed")
        initializationResult?.component?.let {
            Log.d(tag, "$id initialization success")
            setupComponent(it)
            return true
        }

        Log.d(tag, "$id initialization failure")
        return false
    }

    private fun doWorkIfAppNotInBackground() {
        // Takes the first emitted application state; if the service was never set, the state is
        // null and actualDoWork does not run.
        val applicationState = mobileApplicationStateService
            ?.onApplicationStateChanged()?.first()?.waitForResult(subscriptionManager)
        if (applicationState == MobileApplicationState.FOREGROUND ||
            applicationState == MobileApplicationState.BACKGROUND_INTERACTIVE) {
            actualDoWork()
        }
    }

    override fun onStopped() {
        super.onStopped()
        // Cancels subscriptions made through the shared manager when the system stops the work.
        subscriptionManager.cancel()
    }
}
