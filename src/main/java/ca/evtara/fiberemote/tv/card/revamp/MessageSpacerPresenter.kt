/*
 * Draws a MessageSpacerRow as an empty view whose height in pixels comes from the row, with no
 * header and no select effect. It extends RowPresenter directly, so binding keeps no
 * subscriptions.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.leanback.widget.RowPresenter
import ca.evtara.fiberemote.databinding.LbHeaderSpacerBinding
import ca.virginmobile.tv.android.R

class MessageSpacerPresenter : RowPresenter() {
    init {
        selectEffectEnabled = false
        headerPresenter = null
    }

    override fun createRowViewHolder(parent: ViewGroup): ViewHolder {
        val binding = DataBindingUtil.inflate<LbHeaderSpacerBinding>(
                LayoutInflater.from(parent.context),
                R.layout.lb_header_spacer,
                parent,
                false
        )

        return MessageSpacerViewHolder(binding)
    }

    /**
     * Both arguments are cast without checks, so an item that is not a MessageSpacerRow throws.
     * The spacing is bound to the layout's height variable and applied at once.
     */
    override fun onBindRowViewHolder(holder: ViewHolder?, item: Any?) {
        val messageSpacer = item as MessageSpacerRow
        val spacerViewHolder = holder as MessageSpacerViewHolder

        spacerViewHolder.binding.height = messageSpacer.spacingInPixel
        spacerViewHolder.binding.executePendingBindings()
    }

    override fun isUsingDefaultSelectEffect(): Boolean = false

    inner class MessageSpacerViewHolder(val binding: LbHeaderSpacerBinding) : ViewHolder(binding.root)
}
