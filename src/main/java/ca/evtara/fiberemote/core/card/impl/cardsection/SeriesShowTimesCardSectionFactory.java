/*
 * Builds series show-time card sections. The factory keeps one cell decorator factory from its
 * constructor and passes it, together with each program-results state, to a new
 * SeriesShowTimesCardSection.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorProgramsSearchResultItemFactory;

import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class SeriesShowTimesCardSectionFactory implements Serializable
{
    private final CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory;

    public SeriesShowTimesCardSectionFactory(CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory)
    {
        this.cellDecoratorProgramsSearchResultItemFactory = cellDecoratorProgramsSearchResultItemFactory;
    }

    /**
     * Each call returns a new section. All sections from this factory share one decorator factory
     * instance, and the state data is passed on unchanged, whether it is pending or not.
     */
    public SeriesShowTimesCardSection create(SCRATCHStateData<List<ProgramSearchResultItem>> searchResultItems)
    {
        return new SeriesShowTimesCardSection(cellDecoratorProgramsSearchResultItemFactory, searchResultItems);
    }
}
