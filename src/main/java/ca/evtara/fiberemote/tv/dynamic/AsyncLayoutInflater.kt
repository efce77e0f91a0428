/*
 * Queues layout inflations so views can be built off the UI thread and handed to waiting
 * callbacks. A call to inflate records the caller's request under its layout id, adds an entry to
 * a pending-id queue, then schedules one task on a shared serial queue, or on a new synchronous
 * queue when none can be made. Each task takes the next pending id, preferring high-priority
 * entries, inflates it with its own inflater, and retries on the UI thread if that fails. The view
 * is then paired with one waiting request for the same id, again preferring high priority, given
 * layout params from the layout's root tag and passed to that request's callback. Both queues are
 * only touched inside synchronized blocks.
 */
package ca.evtara.fiberemote.tv.dynamic

import android.content.Context
import android.content.ContextWrapper
import android.content.res.XmlResourceParser
import android.util.AttributeSet
import android.util.Xml
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory
import ca.evtara.fiberemote.core.profiler.impl.ProfilerImpl
import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.logging.LoggerFactory

import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue
import com.dralanor.scratch.kompat.operation.BackgroundQueueTask

import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

import org.xmlpull.v1.XmlPullParser

/**
 * Inflates layouts on a background queue and hands the views to the waiting callbacks,
 * falling back to the UI thread when background inflation fails.
 */
open class AsyncLayoutInflater(
    val context: Context
) {

    protected val logger: Logger = LoggerFactory.withName(javaClass).build()
    /**
     * One entry per request; priority flags are read when an entry is taken, so a flag changed
     * after enqueueing still moves that entry ahead.
     */
    private val inflateResIdQueue = ConcurrentLinkedQueue<InflateEntry>()
    /**
     * Requests are matched to views only by layout id, so a view inflated for one entry may go to
     * a different request with the same id.
     */
    private val requestQueueMap = LinkedHashMap<Int, LinkedList<InflateRequest>>()
    /**
     * Kept apart from the UI-thread inflater so the fallback never uses the instance that
     * background tasks use.
     */
    private val layoutInflater: LayoutInflater by lazy {
        LayoutInflater.from(context).cloneInContext(context)
    }
    private val uiThreadLayoutInflater: LayoutInflater by lazy {
        LayoutInflater.from(context).cloneInContext(context)
    }

    init {
        logger.d("Creating instance for context: %s", context)
    }

    interface OnInflateFinishedCallback {

        fun onInflateFinished(view: View, resid: Int)

    }

    open fun pause() {
        // Nothing to do
    }

    open fun resume() {
        // Nothing to do
    }

    /**
     * The request is stored before the task is scheduled, so it is already waiting when a view for
     * this id is ready.
     */
    protected open fun inflate(resId: Int, parentView: ViewGroup, isHighPriority: AtomicBoolean, callback: OnInflateFinishedCallback) {
        synchronized(requestQueueMap) {
            val requestQueue = requestQueueMap.getOrPut(resId) { LinkedList() }
            requestQueue.add(InflateRequest(parentView, isHighPriority, callback))
        }

        addInflateTaskForResId(resId, isHighPriority)
    }

    protected fun addInflateTaskForResId(resId: Int, isHighPriority: AtomicBoolean) {
        synchronized (inflateResIdQueue) {
            inflateResIdQueue.add(InflateEntry(resId, isHighPriority))
        }

        (serialQueue() ?: SCRATCHSynchronousQueue()).add(object : BackgroundQueueTask {
            override fun run() {
                // Takes whichever entry is next by priority, not necessarily the one just added;
                // each task consumes at most one entry, matching one task per request.
                getNextInflateResId()?.let { doInflate(it.resId) }
            }
        })
    }

    /**
     * Created lazily and kept in the companion object; stays null while the service factory or its
     * operation queue is missing, so creation is retried on the next call.
     */
    private fun serialQueue(): SCRATCHExecutionQueue? {
        if (serialQueue == null) {
            serialQueue = EnvironmentFactory.currentServiceFactory?.provideOperationQueue()?.let {
                SCRATCHSerialQueue(it)
            }
        }

        return serialQueue
    }

    /**
     * With [A low, B high, C low] this returns B and leaves [A, C]; with no high entry,
     * remove(null) changes nothing and poll returns A; an empty queue gives null.
     */
    protected open fun getNextInflateResId(): InflateEntry? {
        synchronized (inflateResIdQueue) {
            val highPriorityItem = inflateResIdQueue.firstOrNull { it.isHighPriority.get() }
            inflateResIdQueue.remove(highPriorityItem)

            return highPriorityItem ?: inflateResIdQueue.poll()
        }
    }

    private fun doInflate(resId: Int) {
        val timer = ProfilerImpl.getInstance().createTimer("doInflate").start()
        var inflatedView: View? = null

        // Only InflateException is caught; it leaves the view null, which selects the UI-thread
        // retry below.
        try {
            inflatedView = layoutInflater.inflate(resId, null, false)
        }
        catch (exception: InflateException) {
        }

        timer.stop()

        if (inflatedView != null) {
            onInflatedViewReady(resId, inflatedView)
        }
        else {
            ThreadUtil.runOnUiThread {
                logger.d("failed to inflate on dispatchQueue, reverting to UIThread")
                val inflated: View? = uiThreadLayoutInflater.inflate(resId, null, false)
                if (inflated != null) {
                    onInflatedViewReady(resId, inflated)
                }
            }
        }
    }

    /**
     * Returns false and drops the view when no request waits for this id.
     */
    protected open fun onInflatedViewReady(resId: Int, inflatedView: View): Boolean {
        var callback: InflateRequest? = null

        synchronized (requestQueueMap) {
            val queue = requestQueueMap[resId]
            callback = queue?.firstOrNull { it.isHighPriority.get() }
            queue?.remove(callback)
            callback = callback ?: queue?.poll()
        }

        if (callback != null) {
            // Params come from the waiting request's parent, so they suit that parent's layout
            // type.
            inflatedView.layoutParams = createLayoutParams(resId, callback!!.parentView)
            callback!!.callback.onInflateFinished(inflatedView, resId)
            return true
        }

        return false

    }

    protected data class InflateEntry(val resId: Int, val isHighPriority: AtomicBoolean)

    private data class InflateRequest(val parentView: ViewGroup, val isHighPriority: AtomicBoolean, val callback: OnInflateFinishedCallback)

    companion object {

        private var serialQueue: SCRATCHExecutionQueue? = null

        fun inflate(resId: Int, context: Context, parentView: ViewGroup, isHighPriority: AtomicBoolean, callback: OnInflateFinishedCallback) {
            // Looks for a Holder through wrapped contexts; without one, each call builds a new
            // inflater.
            val inflater = getInflaterHolder(context)?.getInflater() ?: AsyncLayoutInflater(context)
            inflater.inflate(resId, parentView, isHighPriority, callback)
        }

        private fun getInflaterHolder(context: Context): Holder? {
            return when (context) {
                is Holder -> context
                is ContextWrapper -> getInflaterHolder(context.baseContext)
                else -> null
            }
        }

    }

    /**
     * Reads the layout through the application's resources, not this instance's context; the
     * parser is closed even when parsing throws.
     */
    protected fun createLayoutParams(resId: Int, parent: ViewGroup): ViewGroup.LayoutParams {
        val layout: XmlResourceParser = FibeRemoteApplication.getInstance().resources.getLayout(resId)
        val attrs: AttributeSet = Xml.asAttributeSet(layout)

        try {
            advanceToRootNode(layout)

            return parent.generateLayoutParams(attrs)
        }
        finally {
            layout.close()
        }
    }

    /**
     * Skips events before the root element so the attribute set holds the root tag's attributes;
     * throws if the document has no start tag.
     */
    private fun advanceToRootNode(parser: XmlPullParser) {
        var type: Int = parser.next()

        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            type = parser.next()
        }

        if (type != XmlPullParser.START_TAG) {
            throw InflateException(parser.positionDescription + ": No start tag found!")
        }
    }

    interface Holder {

        fun getInflater(): AsyncLayoutInflater

    }

}
