/*
 * A horizontal scroll view for tabs that keeps focus on the last tab when moving right. It looks
 * up the tabs container from its parent, and when no container is found it falls back to the
 * normal focus search.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import ca.virginmobile.tv.android.R

class TabScrollView(context: Context, attr: AttributeSet) : HorizontalScrollView(context, attr) {

    override fun focusSearch(focused: View?, direction: Int): View? {
        val tabsContainer = parent.let { it as View }.findViewById<LinearLayout?>(R.id.tabs_container)
        var result = focused

        if (tabsContainer != null) {
            // indexOfChild returns -1 for a view outside the container, so such a view gets the
            // default search. Example: with 4 tabs, FOCUS_RIGHT from index 3 returns the focused
            // tab itself.
            val index = tabsContainer.indexOfChild(focused)
            // Focus stays on the last tab when moving right
            if (!(direction == View.FOCUS_RIGHT
                && index == tabsContainer.childCount - 1)
            ) {
                result = super.focusSearch(focused, direction)
            }
        } else {
            result = super.focusSearch(focused, direction)
        }

        return result
    }
}
