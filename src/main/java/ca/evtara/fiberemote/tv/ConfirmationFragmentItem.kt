/*
 * Builds accessibility info for a confirmation row. On Fire TV a selected row clears the node's
 * selected flag and puts a localized "selected" marker before its content description instead.
 * Collection position comes from setIndexInfo, and the Fire TV described-by and usage-hint extras
 * come from their setters, so those setters must run before the node is built to take effect.
 */
package ca.evtara.fiberemote.tv

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings
import ca.evtara.fiberemote.core.StringUtils
import ca.evtara.fiberemote.util.isFireTv

class ConfirmationFragmentItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * A count of 0 means no position has been set, and the node then reports no collection item
     * info.
     */
    private var itemCount = 0
    private var itemIndex = 0

    private var fireTvDescribedBy: String = ""
    private var fireTvUsageHint: String = ""

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)

        info?.let {
            if (isFireTv(context) && isSelected) {
                // On Fire TV the selected state is carried by the content description
                //  instead of the node's selected flag
                info.isSelected = false
                contentDescription?.let { description ->
                    info.contentDescription = StringUtils.joinStringsWithCommaSeparator(
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_SELECTED.get(),
                        description.toString()
                    )
                }
            } else {
                info.isSelected = isSelected
            }

            // Existing item info is replaced only when a count is set; for example,
            // setIndexInfo(2, 5) gives row 2, row span 1, column 0, column span 1.
            if (itemCount != 0 && info.collectionItemInfo != null) {
                info.collectionItemInfo = AccessibilityNodeInfo.CollectionItemInfo.obtain(
                    itemIndex, 1,
                    0, 1, false, isSelected
                )
            } else {
                info.collectionItemInfo = null
            }

            // Both extras are always written; without a setter call they carry the empty default
            // strings.
            info.extras.apply {
                putString("com.amazon.accessibility.describedBy", fireTvDescribedBy)
                putString("com.amazon.accessibility.usageHint.remote", fireTvUsageHint)
            }
        }
    }

    fun setFireTvDescribedBy(fireTvDescribedBy: String) {
        this.fireTvDescribedBy = fireTvDescribedBy
    }

    fun setFireTvUsageHint(fireTvUsageHint: String) {
        this.fireTvUsageHint = fireTvUsageHint
    }

    fun setIndexInfo(itemIndex: Int, itemCount: Int) {
        this.itemIndex = itemIndex
        this.itemCount = itemCount
    }
}
