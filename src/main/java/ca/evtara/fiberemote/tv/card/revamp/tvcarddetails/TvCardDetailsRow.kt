/*
 * Wraps one card detail as a Leanback row whose header item is named by the detail's title. Data
 * class equality depends only on the detail.
 */
package ca.evtara.fiberemote.tv.card.revamp.tvcarddetails

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.Row
import ca.evtara.fiberemote.core.card.tv.TvCardDecorator2

data class TvCardDetailsRow(val detail: TvCardDecorator2.Detail) : Row(HeaderItem(detail.title))
