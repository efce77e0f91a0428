/*
 * Restores overlay view state after an animation ends. It resets the grid to its first row and
 * shows or hides it according to isVisible. It then puts back the layer types captured at
 * construction for the two gradients, the playable information root and the grid. Only
 * onAnimationEnd does any work, and the start, cancel and repeat callbacks are empty.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import android.animation.Animator
import android.view.View
import androidx.leanback.widget.VerticalGridView

/**
 * Once the overlay animation is finish, apply the given [currentTopGradientLayerType],
 * [currentBottomGradientLayerType], [currentPlayableInformationLayerType] and [currentVerticalGridViewLayerType].
 *
 * This class should not be used anywhere else than after an animation is triggered by a [TvOverlayDecoratorFragment].
 */
open class GradientLayerResetListener(private val verticalGridView: VerticalGridView,
                                      private val isVisible: Boolean,
                                      private val fragment: TvOverlayDecoratorFragment,
                                      private val currentTopGradientLayerType: Int,
                                      private val currentBottomGradientLayerType: Int,
                                      private val currentPlayableInformationLayerType: Int,
                                      private val currentVerticalGridViewLayerType: Int) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // The grid returns to row 0 whether it is about to be shown or hidden.
        verticalGridView.selectedPosition = 0
        verticalGridView.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        // A null Paint is passed, so each restored layer uses no custom paint.
        fragment.topGradient.setLayerType(currentTopGradientLayerType, null)
        fragment.bottomGradient.setLayerType(currentBottomGradientLayerType, null)
        fragment.playableInformationBinding.root.setLayerType(currentPlayableInformationLayerType, null)
        verticalGridView.setLayerType(currentVerticalGridViewLayerType, null)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
