/*
 * Fades any View in or out with a 150 ms decelerating alpha animation that starts from the view's
 * current alpha. Any running animation is cancelled first, and fading in makes the view visible
 * before animating. The end listener sets the view to INVISIBLE once alpha reaches zero. If the
 * target alpha already equals the current one, no animation starts.
 */
package ca.evtara.fiberemote.tv.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation

fun View.startFadeAnimation(fadeIn: Boolean) {
    prepareForFadeAnimation(this, fadeIn)
    doFadeAnimationBetween(this, alpha, if (fadeIn) 1f else 0f)
}

private fun prepareForFadeAnimation(view: View, fadeIn: Boolean) {
    if (view.animation != null) {
        view.animation.cancel()
    }
    if (fadeIn) {
        view.visibility = View.VISIBLE
    }
}

private fun doFadeAnimationBetween(view: View, startAlpha: Float, endAlpha: Float) {
    if (endAlpha != startAlpha) {
        val animation = createFadeAnimation(view, startAlpha, endAlpha - startAlpha)
        animation.setAnimationListener(createFadeAnimationListener(view))
        view.startAnimation(animation)
    }
}

private fun createFadeAnimation(view: View, startAlpha: Float, alphaDelta: Float): Animation {
    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // For example, fading out from alpha 0.6 gives a delta of -0.6, so at interpolated
            // time 0.5 the alpha is 0.3.
            view.alpha = startAlpha + interpolatedTime * alphaDelta
        }
    }
    animation.duration = 150
    animation.interpolator = DecelerateInterpolator()
    return animation
}

private fun createFadeAnimationListener(view: View): Animation.AnimationListener {
    return object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            if (view.alpha == 0f) {
                view.visibility = View.INVISIBLE
            }
        }
    }
}
