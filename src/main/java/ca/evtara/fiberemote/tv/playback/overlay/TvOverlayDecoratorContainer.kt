/*
 * Custom focus routing for the TV overlay controls. Each focus search first has the owning
 * TvOverlayDecoratorFragment cancel an ongoing playback action, then adjusts the default result.
 * Moving down from a button jumps to a usable progress bar. Left and right on the bar keep focus
 * there and hand the key to the seek bar, and moving up from the bar returns to the remembered
 * button.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import ca.evtara.fiberemote.consumption.view.ThreeStatesTvSeekBar
import ca.virginmobile.tv.android.R

class TvOverlayDecoratorContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(
    context, attrs
) {
    /**
     * Id of the button that was focused before moving down to the progress bar; NO_ID until that
     * happens.
     */
    private var previousFocusedButtonId = View.NO_ID
    private var progressBarId = R.id.tv_overlay_controls_progress_bar
    override fun focusSearch(focused: View?, direction: Int): View? {
        var nextFocused = super.focusSearch(focused, direction)
        // This view must sit inside a fragment's view, since findFragment throws otherwise.
        val fragment = FragmentManager.findFragment<Fragment>(this@TvOverlayDecoratorContainer)
        if (fragment is TvOverlayDecoratorFragment) {
            fragment.cancelPlaybackOngoingActionOnFocusChange()
        }
        when (direction) {
            FOCUS_DOWN -> {
                if (focused !is ProgressBar) {
                    // Remember the button to return to when moving up from the progress bar
                    previousFocusedButtonId = focused?.id ?: View.NO_ID

                    val progressBar = findViewById<View>(progressBarId)
                    nextFocused =
                        if (progressBar != null && progressBar.visibility == View.VISIBLE && progressBar.isFocusable && progressBar.isEnabled) progressBar else nextFocused
                }
            }
            FOCUS_RIGHT,
            FOCUS_LEFT -> if (focused is ProgressBar) {
                // Any ProgressBar that is focused here must be a ThreeStatesTvSeekBar, or the cast
                // throws.
                val progressBar = focused as ThreeStatesTvSeekBar
                // The call is posted, so the seek bar handles the key after this search returns.
                progressBar.post { progressBar.handleFocusSearchOnProgressBar(direction) }
                nextFocused = focused
            }
            FOCUS_UP -> if (focused is ProgressBar) {
                val previousFocusedButton = findViewById<View>(previousFocusedButtonId)
                // If the remembered button is gone, hidden or unfocusable, the default search
                // result is kept.
                nextFocused =
                    if (previousFocusedButton != null && previousFocusedButton.visibility == View.VISIBLE && previousFocusedButton.isFocusable) previousFocusedButton else nextFocused
            }
        }
        return nextFocused
    }
}
