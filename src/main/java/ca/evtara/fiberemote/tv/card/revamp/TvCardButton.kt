/*
 * Makes a ConstraintLayout act as a card button. Its enabled state is stored in the activated
 * flag, and accessibility services see the view as a Button. After the view gains input focus, it
 * waits and then asks for accessibility focus too.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

import ca.virginmobile.tv.android.R

class TvCardButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * The enabled state is read from the activated flag. setEnabled never calls the superclass, so
     * disabling changes only activation and clickability.
     */
    override fun isEnabled(): Boolean = isActivated

    override fun setEnabled(enabled: Boolean) {
        isActivated = enabled
        isClickable = enabled
    }

    override fun getAccessibilityClassName(): CharSequence? {
        return Button::class.java.name
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        // Adds an extra under this key whose value is the three card view ids, joined by spaces.
        info?.extras?.putString(
            "com.amazon.accessibility.describedBy",
            "${R.id.tv_card_image_view} ${R.id.tv_card_progress_info_view} ${R.id.tv_card_context_menu_button}"
        )
        // Reports enabled from the same activated flag that isEnabled reads, so the node matches
        // the view.
        info?.isEnabled = isActivated
    }

    /**
     * Shortly after this button gains focus, gives it the accessibility focus as well
     * if it is still focused and doesn't have the accessibility focus yet.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            // Waits 300 ms, then checks focus again, so the request is skipped if focus has moved
            // elsewhere in the meantime.
            postDelayed({
                if (!isAccessibilityFocused && isFocused) {
                    ViewCompat.performAccessibilityAction(this, AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                }
            }, 300)
        }
    }
}
