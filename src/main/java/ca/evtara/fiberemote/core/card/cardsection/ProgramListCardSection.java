/*
 * Card section of program search results, delivered as a one-shot list and as observable Cells.
 */
package ca.evtara.fiberemote.core.card.cardsection;

import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;

import java.util.List;

public interface ProgramListCardSection extends CardSection<List<ProgramSearchResultItem>, List<Cell>>
{
}
