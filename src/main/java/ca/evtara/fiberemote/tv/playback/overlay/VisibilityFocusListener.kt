package ca.evtara.fiberemote.tv.playback.overlay

/**
 * When the given value is true and the [TvOverlayDecoratorFragment] is visible, scrolls its grid view to the top,
 * or requests the focus to the [android.widget.ProgressBar] when the grid view was not scrolled.
 */
class VisibilityFocusListener(private val fragment: TvOverlayDecoratorFragment) : Function1<Boolean, Unit> {
    override fun invoke(isVisible: Boolean) {
        // Both the emitted value and Fragment.isVisible must be true.
        if (isVisible && fragment.isVisible) {
            // The progress bar gets focus only when the grid was not scrolled.
            if (!fragment.scrollGridViewToTop()) {
                fragment.focusProgressBar()
            }
        }
    }
}
