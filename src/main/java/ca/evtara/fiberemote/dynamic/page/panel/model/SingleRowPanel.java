/*
 * Contract for one display row cut from a vertical flow panel: the cells it shows, each paired
 * with an integer, the computed optimal item size, and the title and background settings that the
 * row's holder can change.
 */
package ca.evtara.fiberemote.dynamic.page.panel.model;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.OptimalItemSize;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;

import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.List;

public interface SingleRowPanel extends FlowPanel {
    boolean isShowTitle();

    void setBackgroundStyle(BackgroundStyle backgroundStyle);

    @NonNull
    List<SCRATCHPair<Cell, Integer>> getCells();

    @NonNull
    OptimalItemSize getOptimalItemSizeCalculatorResult();

    void setShowTitle(boolean showTitle);

    boolean useRowLayout();
}
