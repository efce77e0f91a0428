/*
 * Records item heights after each layout pass and computes the vertical scroll offset from those
 * heights and the first visible child.
 */
package ca.evtara.fiberemote.card

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Remembers each laid-out child's height by adapter position so the vertical scroll offset
// stays accurate when items have different heights.
internal class LinearLayoutManagerAccurateVerticalScrollOffset(context: Context) : LinearLayoutManager(context) {

    private val childSizesMap = mutableMapOf<Int, Int>()

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Keyed by adapter position, so a later pass overwrites the stored height of an item that
        // changed size.
        for (i in 0 until childCount) {
            getChildAt(i)?.let { child ->
                childSizesMap[getPosition(child)] = child.height
            }
        }

    }

    /**
     * The offset is the hidden part of the first visible child plus the recorded heights of all
     * earlier positions. For example, a first child at position 2 with y = -30, after heights 100
     * and 120, gives 30 + 220 = 250. Positions never laid out add 0, and with no children the
     * offset is 0.
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }
        val firstChild = getChildAt(0)
        var scrolledBy = 0
        if (firstChild != null) {
            val firstChildPosition = getPosition(firstChild)
            scrolledBy = -firstChild.y.toInt()
            for (i in 0 until firstChildPosition) {
                scrolledBy += childSizesMap[i] ?: 0
            }
        }
        return scrolledBy
    }
}
