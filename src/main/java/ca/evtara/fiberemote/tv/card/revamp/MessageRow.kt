/*
 * Row holding one message label for MessageRowPresenter to show.
 */
package ca.evtara.fiberemote.tv.card.revamp

import androidx.leanback.widget.Row
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel

data class MessageRow(
    val messageLabel: MetaMessageLabel
) : Row()
