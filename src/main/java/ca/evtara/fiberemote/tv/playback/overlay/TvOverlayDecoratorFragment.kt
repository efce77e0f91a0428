/*
 * Binds a stream of input-feedback states to overlay views and converts the feedback and
 * visibility values into Android resources and constants. Each bind call moves emissions onto the
 * UI thread and subscribes through the given subscription manager, which owns the subscription's
 * lifetime. Every emission first applies the decorator's visibility. When data is present, the
 * view's content is updated: an image view gets its icon and background, and a text view gets its
 * text. The mapping helpers below turn the feedback's image enum into drawable ids for the image
 * binding.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import android.media.ToneGenerator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes

import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.InputFeedback
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator
import ca.evtara.fiberemote.util.TonePlayer
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

fun ImageView.bindFeedback(feedback: SCRATCHObservable<VisibilityDecorator<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback>>, subscriptionManager: SCRATCHSubscriptionManager) {
    // Emissions are moved to the UI thread before subscribing, because the handler changes view
    // properties and plays a tone.
    feedback
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { decorator: VisibilityDecorator<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback> ->
                visibility = decorator.visibility().asAndroidVisibility()
                // Visibility is set even when data is null, and null data leaves the previous
                // image and background in place. For example, a GONE decorator without data only
                // hides the view.
                decorator.data()?.let {
                    setImageResource(it.asImageResource())
                    setBackgroundResource(it.asBackgroundResource())
                    // The check runs on every emission, so each emission carrying UNAUTHORIZED
                    // plays the NACK tone again, not only the first one.
                    if (it.image() == InputFeedback.Image.UNAUTHORIZED) {
                        TonePlayer.play(ToneGenerator.TONE_PROP_NACK, 100)
                    }
                }
            }
}

fun TextView.bindFeedback(feedback: SCRATCHObservable<VisibilityDecorator<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback>>, subscriptionManager: SCRATCHSubscriptionManager) {
    feedback
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { decorator: VisibilityDecorator<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback> ->
                visibility = decorator.visibility().asAndroidVisibility()
                // Only the text changes here. Null data keeps whatever text was last shown.
                decorator.data()?.let {
                    text = it.text()
                }
            }
}

@DrawableRes
fun TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback.asImageResource(): Int {
    // The `when` is used as an expression over an enum without `else`, so adding an Image constant
    // breaks compilation until it gets a branch here. NONE returns 0, which is not a drawable id.
    return when (image()) {
        InputFeedback.Image.NONE -> 0
        InputFeedback.Image.PLAY -> R.drawable.player_feedback_play
        InputFeedback.Image.PAUSE -> R.drawable.player_feedback_pause
        InputFeedback.Image.CHANNEL_UP -> R.drawable.player_feedback_channel_up
        InputFeedback.Image.FAST_CHANNEL_UP -> R.drawable.player_feedback_fast_channel_up
        InputFeedback.Image.CHANNEL_DOWN -> R.drawable.player_feedback_channel_down
        InputFeedback.Image.FAST_CHANNEL_DOWN -> R.drawable.player_feedback_fast_channel_down
        InputFeedback.Image.SKIP_FORWARD -> R.drawable.player_feedback_skip_forward
        InputFeedback.Image.SKIP_BACK -> R.drawable.player_feedback_skipback
        InputFeedback.Image.FAST_FORWARD -> R.drawable.player_feedback_fast_forward
        InputFeedback.Image.FAST_FORWARDX2 -> R.drawable.player_feedback_fast_forwardx2
        InputFeedback.Image.FAST_FORWARDX3 -> R.drawable.player_feedback_fast_forwardx3
        InputFeedback.Image.FAST_FORWARDX4 -> R.drawable.player_feedback_fast_forwardx4
        InputFeedback.Image.REWIND -> R.drawable.player_feedback_rewind
        InputFeedback.Image.REWINDX2 -> R.drawable.player_feedback_rewindx2
        InputFeedback.Image.REWINDX3 -> R.drawable.player_feedback_rewindx3
        InputFeedback.Image.REWINDX4 -> R.drawable.player_feedback_rewindx4
        InputFeedback.Image.UNAUTHORIZED -> R.drawable.player_feedback_unauthorized
    }
}

@DrawableRes
fun TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback.asBackgroundResource(): Int {
    return when (image()) {
        // NONE yields 0, which `setBackgroundResource` treats as removing the background. Every
        // other image, including UNAUTHORIZED, shares one background drawable.
        InputFeedback.Image.NONE -> 0
        else -> R.drawable.playable_information_feedback_background
    }
}

/**
 * Maps one-to-one and exhaustively, so a new Visibility constant must be added here too.
 */
fun Visibility.asAndroidVisibility(): Int {
    return when (this) {
        Visibility.VISIBLE -> View.VISIBLE
        Visibility.INVISIBLE -> View.INVISIBLE
        Visibility.GONE -> View.GONE
    }
}
