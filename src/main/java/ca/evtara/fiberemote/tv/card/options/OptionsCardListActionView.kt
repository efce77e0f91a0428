/*
 * Row view for an options card action. It tells both drawables and accessibility services whether
 * the action is actionable. Drawables see this through a custom actionable state, and
 * accessibility services see a Button or a plain View with an optional list position. Setting
 * actionable refreshes the drawable state so state-list drawables update at once.
 */
package ca.evtara.fiberemote.tv.card.options

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.LinearLayout
import ca.virginmobile.tv.android.R

class OptionsCardListActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {

    var actionable: Boolean = true
        set(actionable) {
            field = actionable
            refreshDrawableState()
        }

    /**
     * Minus one means no position is reported; any other value becomes the row index in the
     * collection item info.
     */
    var indexInListForAccessibility = -1


    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.isSelected = false
        if (!actionable) {
            info.className = View::class.java.name
        } else {
            info.className = Button::class.java.name
        }
        if (indexInListForAccessibility != -1) {
            info.setCollectionItemInfo(
                AccessibilityNodeInfo.CollectionItemInfo
                    .obtain(indexInListForAccessibility, 1, 0, 1, false, false)
            )
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val extraStates: MutableList<Int> = ArrayList()
        if (actionable) {
            extraStates.add(R.attr.state_actionable)
        }
        // Super reserves the extra slots so the merged state array has room for them.
        return mergeDrawableStates(
            super.onCreateDrawableState(extraSpace + extraStates.size),
            extraStates.toIntArray()
        )
    }
}
