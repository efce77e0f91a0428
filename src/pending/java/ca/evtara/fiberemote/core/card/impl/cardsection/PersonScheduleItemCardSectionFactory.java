package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorProgramsSearchResultItemFactory;

import java.io.Serializable;

/**
 * Serializable holder of the cell decorator factory. The field is not transient, so it is
 * serialized along with this object.
 */
public class PersonScheduleItemCardSectionFactory implements Serializable
{
    CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory;

    public PersonScheduleItemCardSectionFactory(CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory)
    {
        this.cellDecoratorProgramsSearchResultItemFactory = cellDecoratorProgramsSearchResultItemFactory;
    }
}
