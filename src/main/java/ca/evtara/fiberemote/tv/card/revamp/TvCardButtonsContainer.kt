/*
 * Lays out the card's buttons in a leanback horizontal grid, with its row height and item spacing
 * taken from dimension resources. Accessibility services see it as a list. Its node carries
 * collection info of one row and one column per adapter item; with no adapter, no collection info
 * is set.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ListView

import androidx.leanback.widget.HorizontalGridView

import ca.virginmobile.tv.android.R

class TvCardButtonsContainer
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
) : HorizontalGridView(context, attrs, defStyle) {
    init {
        setRowHeight(context.resources.getDimensionPixelSize(R.dimen.card_decorator_row_buttons_container_height))
        horizontalSpacing = resources.getDimensionPixelSize(R.dimen.card_decorator_row_buttons_spacing)
    }

    override fun getAccessibilityClassName(): CharSequence? {
        return ListView::class.java.name
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        adapter?.let {
            // An adapter with 3 items gives a collection of 1 row by 3 columns, not hierarchical,
            // in selection mode 0.
            info?.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(1, it.itemCount, false, 0))
        }
    }
}
