/*
 * Row that only carries a spacer height, in pixels, for MessageSpacerPresenter.
 */
package ca.evtara.fiberemote.tv.card.revamp

import androidx.leanback.widget.Row

data class MessageSpacerRow(val spacingInPixel: Int) : Row()
