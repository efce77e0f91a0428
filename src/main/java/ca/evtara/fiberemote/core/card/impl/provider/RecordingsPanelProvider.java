/*
 * Declares how an observable list of program search results becomes an optional recordings panel.
 * The result stays wrapped in state data, so loading and error states of the list reach the
 * caller.
 */
package ca.evtara.fiberemote.core.card.impl.provider;

import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories$ForProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface RecordingsPanelProvider {

    /**
     * The decorator factory builds the panel's cells, and pageTrackingName is passed along as the
     * page name for the cells.
     */
    SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> buildRecordingsPanel(SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> programsObservable,
            CellDecoratorFactories$ForProgramSearchResultItem programsCellDecoratorFactory,
            String pageTrackingName);

}
