/*
 * Card section of schedule items, typed with program search results for content and Cells for
 * display.
 */
package ca.evtara.fiberemote.core.card.cardsection;

import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;

import java.util.List;

public interface ScheduleItemListCardSection extends CardSection<List<ProgramSearchResultItem>, List<Cell>>
{
}
