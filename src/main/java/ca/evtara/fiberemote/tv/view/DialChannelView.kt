/*
 * Displays the channel-dialing overlay and forwards remote key presses to its view model.
 * setViewModel subscribes on the UI thread to each emitted view model and binds its dialing number
 * to the text. The overlay is shown only while both the model's visibility and the external
 * display flag are true. The latest model is kept in a field so that onKeyDown and
 * handleGlobalKeyEvent can route keyboard shortcuts to it. Until a model arrives, both fall back
 * to the unhandled result.
 */
package ca.evtara.fiberemote.tv.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout

import ca.evtara.fiberemote.core.Mappers
import ca.evtara.fiberemote.core.dialChannel.DialChannelViewModel
import ca.evtara.fiberemote.databinding.ViewDialChannelOverlayBinding
import ca.evtara.fiberemote.keyboard.asKeyboardShortcut
import ca.evtara.fiberemote.view.meta.bind

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class DialChannelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var dialChannelViewModel: DialChannelViewModel? = null

    private val binding: ViewDialChannelOverlayBinding =
        ViewDialChannelOverlayBinding.inflate(LayoutInflater.from(context), this, true)

    fun setViewModel(
        viewModelObservable: SCRATCHObservable<DialChannelViewModel>,
        shouldDisplayDialChannelObservable: SCRATCHObservable<Boolean>,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        viewModelObservable
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribeWithChildSubscriptionManager(subscriptionManager) { viewModel, subscriptionManager ->
                dialChannelViewModel = viewModel
                binding.number.bind(viewModel.dialingNumber(), subscriptionManager)
                // For example, visible true with the display flag false maps to false and hides
                // the view; both true shows it.
                SCRATCHObservableCombinePair(viewModel.isVisible(), shouldDisplayDialChannelObservable)
                    .map(Mappers.areBothTrue())
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager) { shouldShow ->
                        if (shouldShow) {
                            show()
                        } else {
                            hide()
                        }
                    }
            }
    }

    fun show() {
        visibility = View.VISIBLE
        requestFocus()
        // Moves accessibility focus onto the overlay as soon as it becomes visible.
        performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    }

    fun hide() {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        visibility = View.GONE
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key counts as handled only when an event exists and the model returns exactly true.
        // A null model gives null, which falls through to the default FrameLayout handling.
        return if (event != null && this.dialChannelViewModel?.handleKeyboardShortcut(event.asKeyboardShortcut()) == true) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    fun handleGlobalKeyEvent(event: KeyEvent): Boolean {
        return dialChannelViewModel?.handleGlobalKeyboardShortcut(event.asKeyboardShortcut()) ?: false
    }
}
