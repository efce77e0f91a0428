/*
 * Gives the options card grid a spoken description and reports it to accessibility services as a
 * single-column list of the given item count.
 */
package ca.evtara.fiberemote.tv.card.options

import android.view.View
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate

internal class OptionsCardAccessibilityDelegate(
    private val accessibleCardTitle: String?,
    private val numberOfItems: Int,
    view: VerticalGridView
) :
    RecyclerViewAccessibilityDelegate(view) {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.contentDescription = accessibleCardTitle
        // For example, with numberOfItems 5 this reports 5 rows by 1 column, not hierarchical,
        // with selection mode 0, which means no selection.
        info.setCollectionInfo(
            AccessibilityNodeInfoCompat.CollectionInfoCompat
                .obtain(numberOfItems, 1, false, 0)
        )
    }
}
