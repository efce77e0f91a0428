/*
 * Serializable factory that holds one CellDecoratorProgramsSearchResultItemFactory and hands it to
 * each PersonScheduleItemCardSectionImpl it creates, so callers supply only the schedule state.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorProgramsSearchResultItemFactory;

import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public class PersonScheduleItemCardSectionFactory implements Serializable
{
    /**
     * The same decorator factory instance is shared by every section this factory creates.
     */
    CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory;

    public PersonScheduleItemCardSectionFactory(CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory)
    {
        this.cellDecoratorProgramsSearchResultItemFactory = cellDecoratorProgramsSearchResultItemFactory;
    }

    /**
     * Each call builds a new section and passes the schedule state through as given.
     */
    public PersonScheduleItemCardSectionImpl create(SCRATCHStateData<List<ProgramSearchResultItem>> schedules)
    {
        return new PersonScheduleItemCardSectionImpl(schedules, cellDecoratorProgramsSearchResultItemFactory);
    }
}
