/*
 * Declares how the panels of a series card are built. One variant takes no inputs; the other takes
 * the series recordings and showtimes lists plus cell decoration settings.
 */
package ca.evtara.fiberemote.core.card.impl.provider;

import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories$ForProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface SeriesCardPanelsProvider {

    /**
     * Produces the series panel list without recordings or showtimes input.
     */
    SCRATCHObservable<SCRATCHStateData<List<Panel>>> buildPanels();

    /**
     * Both program lists share the one decorator factory and page tracking name when their panels
     * are built.
     */
    SCRATCHObservable<SCRATCHStateData<List<Panel>>> buildPanels(SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesRecordingsObservable,
            SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesShowtimesObservable,
            CellDecoratorFactories$ForProgramSearchResultItem programsCellDecoratorFactory,
            String pageTrackingName);
}
