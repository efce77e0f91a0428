/*
 * Asynchronous layout inflater that keeps a per-layout cache of views built ahead of time. Each
 * inflate request counts usage and marks the inflater busy. After 500 ms with no requests it
 * becomes idle, folds the counts into per-layout targets, and starts a chain of background
 * inflations. The chain queues one view at a time and continues from onInflatedViewReady until the
 * cache meets the targets or the inflater turns busy or paused. Later requests take a cached view
 * first when one exists.
 */
package ca.evtara.fiberemote.tv.dynamic

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHNoContent
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Inflates views on a background thread. Will also pre-inflate views when no inflation was requested for a while.
 */
class PreemptiveAsyncLayoutInflater(context: Context) : AsyncLayoutInflater(context) {

    /**
     * Counts the tasks queued during the current preemptive run; it is reset at each start and
     * only used in log messages.
     */
    private var inflatedCountForPeriod = 0
    private var isPaused = false

    // used to monitor inflation requests
    private val inflateRequestMonitor = SCRATCHObservables.behaviorSubject<SCRATCHNoContent>()
    /**
     * Every request pushes false. The debounced stream pushes true once requests stop for 500 ms.
     */
    private val inflateIdle = SCRATCHObservables.behaviorSubject(false)
    private val subscriptionManager = SCRATCHSubscriptionManager()

    private val usageStats = mutableMapOf<Int, Int>() // resId to use count
    private val usageAccumulator = mutableMapOf<Int, Int>() // resId to use count

    private val isPreemptivelyInflating = AtomicBoolean()
    private val preemptivelyInflatedViews = mutableMapOf<Int, MutableList<View>>() // resId to inflated views
    /**
     * Passed as the priority flag for every preemptive task and never set to true here.
     */
    private val preemptiveHighPriorityAlwaysFalse = AtomicBoolean(false)

    init {
        inflateRequestMonitor.subscribe(subscriptionManager) {
            inflateIdle.notifyEvent(false)
        }
        inflateRequestMonitor.debounce(SCRATCHDuration.ofMillis(500)).subscribe(subscriptionManager) {
            inflateIdle.notifyEvent(true)
        }
        // Only a change to idle triggers the work, so a string of debounced events cannot start a
        // second run while the inflater stays idle.
        inflateIdle.distinctUntilChanged().subscribe(subscriptionManager) { idle ->
            if (idle) {
                monitorUsage()
                startPreemptiveInflation()
            }
        }
    }

    override fun inflate(
        i: Int,
        parentView: ViewGroup,
        isHighPriority: AtomicBoolean,
        callback: OnInflateFinishedCallback
    ) {
        // adjustInflateUsage
        val nbUsage = (usageAccumulator[i] ?: 0) + 1
        usageAccumulator[i] = nbUsage
        inflateRequestMonitor.notifyEvent(SCRATCHNoContent.sharedInstance())

        // On a cache hit the callback runs at once and the superclass inflate is skipped.
        if (tryToUsePreemptivelyInflatedView(i, parentView, callback)) return
        super.inflate(i, parentView, isHighPriority, callback)
    }

    /**
     * Seeds a target count. monitorUsage only ever raises it.
     */
    fun setPreemptiveInflationCountForResId(i: Int, count: Int) {
        usageStats[i] = count
    }

    private fun monitorUsage() {
        usageAccumulator.forEach { (resId, usageCount) ->
            if (usageCount > usageStats[resId] ?: 0) {
                usageStats[resId] = usageCount
                logger.d("adjusting Usage of resId ${context.resources.getResourceName(resId)} to $usageCount")
            }
        }
        usageAccumulator.clear()
        usageStats.forEach { (resId, usage) ->
            logger.d("Usage of resId ${context.resources.getResourceName(resId)} is $usage")
        }
    }

    override fun pause() {
        isPaused = true
    }

    override fun resume() {
        isPaused = false
        inflateRequestMonitor.notifyEvent(SCRATCHNoContent.sharedInstance())
    }

    private fun startPreemptiveInflation() {
        // The compare-and-set lets only one preemptive chain run at a time.
        if (!isPreemptivelyInflating.compareAndSet(false, true)) return
        inflatedCountForPeriod = 0

        // When no layout is below its target there is nothing to queue, so the flag is cleared and
        // a later idle period can start again.
        if (!pushTaskForPreemptiveInflation()) {
            isPreemptivelyInflating.set(false)
        }
    }

    private fun pushTaskForPreemptiveInflation(): Boolean {
        usageStats.forEach { (resId, useNb) ->
            val inflatedViewCount = preemptivelyInflatedViews[resId]?.size ?: 0
            // The return inside forEach leaves the whole function, so each call queues at most one
            // view. For example, a target of 3 with 1 cached view queues one task.
            if (useNb - inflatedViewCount > 0) {
                addInflateTaskForResId(resId, preemptiveHighPriorityAlwaysFalse)
                inflatedCountForPeriod++
                return true
            }
        }

        return false
    }

    private fun getCachedView(resId: Int) = synchronized(preemptivelyInflatedViews) {
        // The lock is shared with onInflatedViewReady, which adds views to the same lists. The
        // most recently cached view is taken first.
        preemptivelyInflatedViews[resId]?.takeIf { it.isNotEmpty() }?.let { it.removeAt(it.size - 1) }
    }

    private fun tryToUsePreemptivelyInflatedView(
        i: Int,
        group: ViewGroup?,
        callback: OnInflateFinishedCallback
    ): Boolean {
        val preemptiveView = getCachedView(i) ?: return false
        // A cached view was built without a parent, so it gets layout params for the requesting
        // parent when one is given.
        group?.let { preemptiveView.layoutParams = createLayoutParams(i, it) }
        callback.onInflateFinished(preemptiveView, i)
        return true
    }


    override fun onInflatedViewReady(resid: Int, inflatedView: View): Boolean {
        // When the superclass returns true, the view is not cached.
        if (super.onInflatedViewReady(resid, inflatedView)) return true

        // add to preemptive inflated views
        synchronized(preemptivelyInflatedViews) {
            val views = preemptivelyInflatedViews.getOrPut(resid) { mutableListOf() }
            views.add(inflatedView)
        }

        // if we are in preemptive inflating
        if (isPreemptivelyInflating.get()) {
            // The run stops when a request has arrived since it began, when the inflater is
            // paused, or when every target is met. Otherwise the next view is queued.
            if (!inflateIdle.lastResult) {
                isPreemptivelyInflating.set(false)
                logger.d("Stopping preemptive inflation (busy) after: $inflatedCountForPeriod")
            } else if (isPaused) {
                isPreemptivelyInflating.set(false)
                logger.d("Stopping preemptive inflation (paused) after: $inflatedCountForPeriod")
            } else if (!pushTaskForPreemptiveInflation()) {
                isPreemptivelyInflating.set(false)
                logger.d("Stopping preemptive inflation (no work) after: $inflatedCountForPeriod")
            }
        }
        return false
    }

}
