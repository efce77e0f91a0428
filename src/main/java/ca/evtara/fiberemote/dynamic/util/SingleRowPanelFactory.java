/*
 * Builds SingleRowPanelImpl rows and takes the language from the wrapped vertical panel, so
 * callers need not pass it. The other arguments are handed through unchanged, and
 * countOfCellsThatWasVisible becomes the tail of the row's id.
 */
package ca.evtara.fiberemote.dynamic.util;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.OptimalItemSize;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VerticalFlowPanel;
import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanel;
import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanelImpl;

import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.List;

public final class SingleRowPanelFactory {

    public static SingleRowPanel createSingleRowPanel(
            VerticalFlowPanel verticalFlowPanel,
            List<SCRATCHPair<Cell, Integer>> cells,
            String title,
            OptimalItemSize itemSize,
            String countOfCellsThatWasVisible) {
        // verticalFlowPanel must be non-null, because its getLanguage is called here.
        return new SingleRowPanelImpl(
                verticalFlowPanel,
                cells,
                title,
                itemSize,
                countOfCellsThatWasVisible,
                verticalFlowPanel.getLanguage()
        );
    }
}
