/*
 * Moves focus when combined overlay state changes. Only the second value, the error button's
 * visibility, is read, and the first and third values are ignored. When it is true, focus goes to
 * the error button if that button is found and laid out VISIBLE, otherwise to the fragment's
 * progress bar.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import android.view.View
import android.widget.Button
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple

class ErrorButtonFocusHandler(private val view: View, private val fragment: TvOverlayDecoratorFragment) : (SCRATCHObservableCombineTriple.TripleValue<Boolean, Boolean, Int>) -> Unit {
    override fun invoke(values: SCRATCHObservableCombineTriple.TripleValue<Boolean, Boolean, Int>) {
        val isErrorButtonVisible = values.second()
        if (isErrorButtonVisible) {
            val errorButton: Button? = view.findViewById(R.id.tv_overlay_controls_error_button)
            if (errorButton != null && errorButton.visibility == View.VISIBLE) {
                // Focus is requested 300 ms later on the button's queue, not at once.
                errorButton.postDelayed({
                    errorButton.requestFocus()
                    // Accessibility focus is set as well as input focus, so screen readers also
                    // move to the button.
                    ViewCompat.performAccessibilityAction(
                            errorButton,
                            AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS,
                            null)
                }, 300)
            } else {
                fragment.focusProgressBar()
            }
        }
    }
}
