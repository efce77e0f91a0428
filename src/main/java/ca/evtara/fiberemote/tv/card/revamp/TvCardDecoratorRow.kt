/*
 * Wraps a card decorator in a leanback row for the row presenter.
 */
package ca.evtara.fiberemote.tv.card.revamp

import androidx.leanback.widget.Row

import ca.evtara.fiberemote.core.card.tv.TvCardDecorator2

data class TvCardDecoratorRow(val decorator: TvCardDecorator2) : Row()
