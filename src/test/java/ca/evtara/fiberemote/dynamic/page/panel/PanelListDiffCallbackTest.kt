/*
 * Checks that the panel list diff turns an old list into a new one by matching panels on their
 * ids. Each panel is a proxy that answers only its id. The replay helper applies the dispatched
 * updates to a copy of the old ids, and the result is compared with the expected rows.
 */
package ca.evtara.fiberemote.dynamic.page.panel

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel
import com.dralanor.scratch.core.util.SCRATCHDiffUtil
import com.dralanor.scratch.core.util.SCRATCHListUpdateCallback
import java.lang.reflect.Proxy
import org.junit.Assert.*
import org.junit.Test

class PanelListDiffCallbackTest {
    /**
     * Every method other than getId answers null, so only the id tells these panels apart.
     */
    private fun panel(id: String) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Panel::class.java)) { _, m, _ ->
        if (m.name == "getId") id else null
    } as Panel

    /** Replays the updates on a copy of the old ids; inserted rows show as "+", changed ones as "*". */
    private fun replay(old: List<Panel>, new: List<Panel>): List<String> {
        val rows = old.map { it.id }.toMutableList()
        SCRATCHDiffUtil.calculateDiff(PanelListDiffCallback(old, new)).dispatchUpdatesTo(object : SCRATCHListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = repeat(count) { rows.add(position, "+") }
            override fun onRemoved(position: Int, count: Int) = repeat(count) { rows.removeAt(position) }
            // A move takes the row out first and then inserts it at the target position.
            override fun onMoved(fromPosition: Int, toPosition: Int) = rows.add(toPosition, rows.removeAt(fromPosition))
            override fun onChanged(position: Int, count: Int, payload: Any?) = repeat(count) { rows[position + it] = "*" }
        })
        return rows
    }

    @Test
    fun updatesTurnTheOldPanelsIntoTheNewOnesMatchingById() {
        val old = listOf(panel("a"), panel("b"), panel("c"), panel("d"))
        val new = listOf(panel("d"), panel("a"), panel("c"), panel("e"))

        // Old a b c d and new d a c e: b is removed, d moves to the front and e is inserted as
        // "+". No row becomes "*", so no matched panel is reported changed.
        assertEquals(listOf("d", "a", "c", "+"), replay(old, new))
        // From an empty list, every new panel arrives as an insert.
        assertEquals(listOf("+", "+"), replay(emptyList(), listOf(panel("x"), panel("y"))))
    }
}
