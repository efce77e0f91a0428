/*
 * Shows a MessageRow as a row with no header, whose label is set through data binding. On devices
 * other than Fire TV, the additional message view follows the screen reader state and is focusable
 * while the reader is enabled. That state comes from a subscription made on each bind.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService
import ca.evtara.fiberemote.databinding.CardMessageRowBinding
import ca.evtara.fiberemote.tv.BaseRowPresenter
import ca.evtara.fiberemote.util.isFireTv
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class MessageRowPresenter(subscriptionManager: SCRATCHSubscriptionManager, private val accessibilityService: AccessibilityService) :
        BaseRowPresenter<MessageRow>(subscriptionManager) {

    /**
     * Turns off the select effect and drops the header, so the row shows only its message layout.
     */
    init {
        selectEffectEnabled = false
        headerPresenter = null
    }

    override fun createRowViewHolder(parent: ViewGroup): ViewHolder {
        val binding = DataBindingUtil.inflate<CardMessageRowBinding>(
                LayoutInflater.from(parent.context),
                R.layout.card_message_row,
                parent,
                false
        )
        return MessageRowViewHolder(binding)
    }

    override fun doBindRowViewHolder(vh: ViewHolder, item: MessageRow, localSubscriptionManager: SCRATCHSubscriptionManager) {
        val holder = vh as MessageRowViewHolder

        holder.binding.message = item.messageLabel
        holder.binding.subscriptionManager = localSubscriptionManager
        // Applies the new values at once instead of on the next frame, so a recycled holder does
        // not briefly show the previous message.
        holder.binding.executePendingBindings()

        val context = holder.binding.root.context
        // The additional message is only made focusable from the screen reader state outside Fire TV.
        if (!isFireTv(context)) {
            // The state is delivered on the UI thread because it changes a view. The subscription
            // is tied to the localSubscriptionManager given for this bind.
            accessibilityService.isScreenReaderEnabled().observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(localSubscriptionManager, SCRATCHConsumer { enabled ->
                        holder.binding.cardAdditionalMessage.isFocusable = enabled
                    })
        }
    }

    override fun isUsingDefaultSelectEffect(): Boolean = false

    inner class MessageRowViewHolder(val binding: CardMessageRowBinding) : ViewHolder(binding.root)
}
