/*
 * Lays out tab views in a row and makes vertical D-pad moves land on the selected tab. An up or
 * down focus search sees only the container and sets a flag. While that flag is set, requestFocus
 * and getFocusedRect forward to the first selected child. A left or right search clears the flag
 * and exposes the children normally. Accessibility services see the container as a single-row
 * collection.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.header

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import androidx.core.view.children

class TabsContainerView(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {
    /**
     * Set by the latest addFocusables call, so requestFocus and getFocusedRect depend on the
     * direction of the most recent focus search.
     */
    private var focusOnFirstSelectedChild = false

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES)
    }

    // A tab is more of an h flow panel's header, and so we need to make sure that only
    // the selected tab view is focusable
    override fun addFocusables(views: ArrayList<View>, direction: Int, focusableMode: Int) {
        when (direction) {
            FOCUS_UP, FOCUS_DOWN -> {
                // The list is shared across the hierarchy, so clearing it also drops candidates
                // other views already added, leaving this container as the only target.
                views.clear()
                views.add(this)
                focusOnFirstSelectedChild = true
            }
            else -> {
                focusOnFirstSelectedChild = false
                super.addFocusables(views, direction, focusableMode)
            }
        }
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val selectedChild = when {
            focusOnFirstSelectedChild -> children.firstOrNull { it.isSelected }
            else -> null
        }

        // With the flag unset or no tab selected, focus falls back to the standard LinearLayout
        // behaviour.
        return if (selectedChild != null) {
            selectedChild.requestFocus(direction, previouslyFocusedRect)
        } else super.requestFocus(direction, previouslyFocusedRect)
    }

    override fun getFocusedRect(r: Rect?) {
        val selectedChild = when {
            focusOnFirstSelectedChild -> children.firstOrNull { it.isSelected }
            else -> null
        }

        if (selectedChild != null) {
            selectedChild.getFocusedRect(r)
        } else super.getFocusedRect(r)
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.className = javaClass.name
        // Reports one row, one column per child and single selection mode, so three tabs appear as
        // a 1 × 3 grid.
        info.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(1, childCount, false, 1))
    }
}
