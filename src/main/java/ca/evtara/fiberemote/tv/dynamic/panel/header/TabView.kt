/*
 * A focusable tab that inflates the tab layout and uses the item's label both as its text and as
 * its content description. When it is created as selected, it marks itself selected, and on API
 * 26+ also focused by default. Its accessibility info places it at its index in a single-row
 * collection and gives it a localized tab role. A selected tab reports as not clickable, and when
 * isFireTv is true the selection is announced through a prefixed content description instead.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.header

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings
import ca.evtara.fiberemote.core.StringUtils
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector
import ca.evtara.fiberemote.util.isFireTv
import ca.virginmobile.tv.android.R

@SuppressLint("ViewConstructor")
class TabView(
    context: Context,
    tab: MetaSelector.Item,
    selected: Boolean,
    val index: Int
) : FrameLayout(context) {
    init {
        inflate(context, R.layout.tabbed_icon_header_item_tab, this)
        (findViewById<TextView>(R.id.label)).text = tab.label
        isSelected = selected
        if (Build.VERSION.SDK_INT >= 26) {
            // setFocusedByDefault only exists from API 26, which is why the version check is
            // needed.
            setFocusedByDefault(selected)
        }
        contentDescription = tab.label
        isFocusable = true
        isFocusableInTouchMode = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        val compat = AccessibilityNodeInfoCompat.wrap(info)
        // The arguments are row index 0, row span 1, column index set to this tab's index, column
        // span 1, not a heading, and selected matching the view.
        compat.setCollectionItemInfo(
            AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                0,
                1,
                this.index,
                1,
                false,
                this.isSelected
            )
        )
        compat.setRoleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TAB.get())
        if (isSelected) {
            // An already selected tab offers no click action, so accessibility services won't
            // suggest activating it again.
            compat.setClickable(false)
            compat.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
        }

        // On Fire TV the selection is announced through the content description instead of the selected state
        if (context.isFireTv() && isSelected) {
            compat.setSelected(false)
            contentDescription?.let { tabContentDescription ->
                compat.setContentDescription(StringUtils.joinStringsWithCommaSeparator(
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_SELECTED.get(),
                        tabContentDescription.toString()))
            }
        } else {
            compat.setSelected(this.isSelected)
        }
    }
}
