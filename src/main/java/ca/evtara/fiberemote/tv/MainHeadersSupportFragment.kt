/*
 * A leanback headers list that registers itself with the base class as its click and selection
 * listener and forwards events to the caller's listeners. Selections are debounced by 300 ms on a
 * main-thread handler. The queued selection is kept in pendingSelection so onStop can cancel it
 * and onStart can post it again. Clicking a notification row restores the last remembered position
 * and runs that row's primary action instead of forwarding the click.
 */
package ca.evtara.fiberemote.tv

import android.os.Handler
import android.os.Looper

import androidx.leanback.app.HeadersSupportFragment
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowHeaderPresenter

import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHPromise
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace

@Instrumented
class MainHeadersSupportFragment
    : HeadersSupportFragment(),
        HeadersSupportFragment.OnHeaderClickedListener,
        HeadersSupportFragment.OnHeaderViewSelectedListener,
        TraceFieldInterface {
    private var onHeaderViewSelectedListener: HeadersSupportFragment.OnHeaderViewSelectedListener? = null
    private var onHeaderClickedListener: HeadersSupportFragment.OnHeaderClickedListener? = null

    private val handler = Handler(Looper.getMainLooper())
    private var pendingSelection: Runnable? = null

    override fun _nr_setTrace(trace: Trace?) {}

    // Places the grid using the top-margin dimension in pixels, and the -1 percentages turn off
    // percentage-based offsets. Does nothing before the grid view exists.
    override fun setAlignment(alignment: Int) {
        if (verticalGridView != null) {
            verticalGridView.setItemAlignmentOffset(0)
            verticalGridView.setItemAlignmentOffsetPercent(-1f)
            verticalGridView.setWindowAlignmentOffset(resources.getDimensionPixelSize(R.dimen.menu_header_top_margin))
            verticalGridView.setWindowAlignmentOffsetPercent(-1f)
            verticalGridView.windowAlignment = 2
        }
    }

    override fun setOnHeaderViewSelectedListener(listener: HeadersSupportFragment.OnHeaderViewSelectedListener?) {
        onHeaderViewSelectedListener = listener
        // The base class always gets this fragment as its listener, so every selection passes
        // through onHeaderSelected. A null argument only clears the forwarded listener.
        super.setOnHeaderViewSelectedListener(this)
    }

    override fun setOnHeaderClickedListener(listener: HeadersSupportFragment.OnHeaderClickedListener?) {
        onHeaderClickedListener = listener
        super.setOnHeaderClickedListener(this)
    }

    override fun onHeaderClicked(holder: RowHeaderPresenter.ViewHolder, row: Row) {
        if (row is NotificationRow) {
            setSelectedPosition(lastSelectedPositionBeforeMedia, false)
            // Only the first value of the primary action stream is taken, and it is executed once
            // it arrives.
            row.notificationHeaderItem.decorator.notification
                .primaryAction()
                .convert(SCRATCHPromise.fromFirst())
                .onSuccess { action -> action.execute() }
        } else {
            onHeaderClickedListener?.onHeaderClicked(holder, row)
        }
    }

    private var lastSelectedPositionBeforeMedia = 0

    override fun onHeaderSelected(holder: RowHeaderPresenter.ViewHolder?, row: Row?) {
        // Clears every queued callback on this handler, so a selection still waiting from an
        // earlier header is dropped.
        handler.removeCallbacksAndMessages(null)
        pendingSelection = null

        // A notification row cancels any pending selection and is neither reported nor remembered.
        if (row is NotificationRow) {
            return
        }

        // Debounced: only the last header selected within 300 ms is reported.
        val selection = Runnable {
            pendingSelection = null
            // selectedPosition is read when the runnable fires, 300 ms later, not at the moment
            // the header was selected.
            lastSelectedPositionBeforeMedia = selectedPosition
            onHeaderViewSelectedListener?.onHeaderSelected(holder, row)
        }
        pendingSelection = selection
        handler.postDelayed(selection, 300)
    }

    override fun onStart() {
        super.onStart()
        // A selection cancelled by onStop is posted again with a fresh 300 ms delay.
        pendingSelection?.let { handler.postDelayed(it, 300) }
    }

    override fun onStop() {
        handler.removeCallbacksAndMessages(null)
        super.onStop()
    }
}
