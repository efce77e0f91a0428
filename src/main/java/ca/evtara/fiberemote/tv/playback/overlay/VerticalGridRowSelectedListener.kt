/*
 * Bridges grid selection into the reactive layer. Once registered on a grid, each selection
 * callback pushes the position into the subject supplied at construction.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject

/**
 * An [OnChildViewHolderSelectedListener] that notifies an [SCRATCHBehaviorSubject] about
 * a selected row.
 */
class VerticalGridRowSelectedListener constructor(private val verticalGridViewSelectedRowObservable: SCRATCHBehaviorSubject<Int>) : OnChildViewHolderSelectedListener() {

    override fun onChildViewHolderSelected(view: RecyclerView, holder: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
        super.onChildViewHolderSelected(view, holder, position, subposition)

        // Only position is published; the holder, which may be null, and the subposition are
        // dropped.
        verticalGridViewSelectedRowObservable.notifyEvent(position)
    }
}
