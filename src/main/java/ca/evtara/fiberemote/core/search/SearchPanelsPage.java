/*
 * Describes a page of panels that shows search results: its item type, optimization hints,
 * clearing, and running a search that returns a pager of cells. RefreshAction reruns the search
 * for a stored string on a page it holds through a weak parent.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;

import java.util.Set;

public interface SearchPanelsPage extends PanelsPage {

    enum OptimizationHint {
        HAS_SLOW_PERFORMANCE
    }

    FlowPanel.ItemType getItemType();

    Set<OptimizationHint> getOptimizationHints();

    void clearResult();

    Pager<Cell> performSearch(String searchString);

    class RefreshAction<ParentType extends SearchPanelsPage> extends PageRefresher.RefreshActionWithWeakParent<ParentType>{

        private final String searchString;

        public RefreshAction(ParentType parent, String searchString) {
            super(parent);
            this.searchString = searchString;
        }

        @Override
        public void execute(ParentType parent) {
            // An empty string runs no search, so the page keeps whatever results it already shows.
            if(!searchString.isEmpty()){
                parent.performSearch(searchString);
            }
        }

    }

}
