/*
 * Creates SeriesRecordingsCardSection instances bound to one stored cell decorator factory, so
 * callers pass only the recordings state data. The class implements Serializable, and its single
 * field is that factory.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorProgramsSearchResultItemFactory;

import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class SeriesRecordingsCardSectionFactory implements Serializable {

    private final CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory;

    public SeriesRecordingsCardSectionFactory(CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory) {
        this.cellDecoratorProgramsSearchResultItemFactory = cellDecoratorProgramsSearchResultItemFactory;
    }

    /**
     * Returns a new section on each call; nothing is cached, so each call's state data gets its
     * own section.
     */
    public SeriesRecordingsCardSection create(SCRATCHStateData<List<ProgramSearchResultItem>> seriesRecordingsStateData) {
        return new SeriesRecordingsCardSection(seriesRecordingsStateData, cellDecoratorProgramsSearchResultItemFactory);
    }
}
