/*
 * A leanback card for an app whose label fades in when the card is selected and fades out when it
 * is deselected. setSelected cancels any running fade and makes the label visible if selected. It
 * then starts a decelerating alpha animation from the current alpha to 1 or 0, unless the label is
 * already at that value. On each frame the animation writes both the label alpha and
 * currentTitleAlpha, and its end listener hides the label once the alpha reaches 0. Accessibility
 * always reports the card as not selected.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation

import androidx.leanback.widget.BaseCardView

import ca.virginmobile.tv.android.R

class LeanbackAppItemCardView constructor(context: Context,
                                          attrs: AttributeSet? = null,
                                          defStyleAttr: Int = R.style.ContentItemCardStyle) : BaseCardView(context, attrs, defStyleAttr) {
    /**
     * This is the label alpha last written by the animation. It starts at 0 to match the label's
     * alpha set in init.
     */
    private var currentTitleAlpha = 0f
    private var titleAnimation: Animation? = null
    private val titleAnimationDuration: Long

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.view_tv_leanback_app, this)
        findViewById<View>(R.id.label).apply {
            alpha = 0f
            visibility = View.INVISIBLE
        }
        titleAnimationDuration = resources.getInteger(R.integer.lb_card_selected_animation_duration).toLong()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Cancelling first means a reversed selection starts from the alpha reached so far. For
        // example, deselecting at 0.4 fades the label from 0.4 to 0.
        cancelAnimation()
        showTitleIfSelected(selected)
        checkIfShouldStartAnimation(selected)
    }

    private fun cancelAnimation() {
        titleAnimation?.cancel()
        titleAnimation = null
    }

    private fun showTitleIfSelected(selected: Boolean) {
        if (selected) {
            findViewById<View>(R.id.label).visibility = View.VISIBLE
        }
    }

    private fun checkIfShouldStartAnimation(selected: Boolean) {
        val newAlpha = if (selected) 1f else 0f
        // No animation starts when the target alpha is already reached, such as when a fully shown
        // label is selected again.
        if (newAlpha != currentTitleAlpha) {
            startTitleAnimation(newAlpha)
        }
    }

    private fun startTitleAnimation(newAlpha: Float) {
        titleAnimation = TitleAlphaAnimation(currentTitleAlpha, newAlpha).also {
            it.duration = titleAnimationDuration
        }
        titleAnimation?.interpolator = DecelerateInterpolator()
        titleAnimation?.setAnimationListener(HideTitleOnZeroAlphaAnimationListener())
        startAnimation(titleAnimation)
    }

    inner class HideTitleOnZeroAlphaAnimationListener : AnimationListener {

        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            // The label is hidden only after a fade to 0, so it stays visible when a fade-in ends.
            if (currentTitleAlpha == 0f) {
                findViewById<View>(R.id.label).visibility = View.INVISIBLE
            }
            titleAnimation = null
        }
    }

    inner class TitleAlphaAnimation(private val startValue: Float,
                                    endValue: Float) : Animation() {

        private val delta = endValue - startValue

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // For example, fading from 0.4 to 1 at interpolated time 0.5 gives 0.4 + 0.5 × 0.6 =
            // 0.7.
            currentTitleAlpha = startValue + interpolatedTime * delta
            findViewById<View>(R.id.label).alpha = currentTitleAlpha
        }
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        // This reports the node as not selected, whatever the card's actual selection state.
        info.isSelected = false
    }
}
