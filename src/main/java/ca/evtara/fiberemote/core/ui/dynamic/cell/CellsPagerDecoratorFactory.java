/*
 * Declares how a cell pager decorator is chosen for a CMS panel from the available features and
 * app ids. It also declares how that decorator is applied to a supplier of cell lists.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.event.ReactiveLinkedNodes;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.util.List;
import java.util.Set;

public interface CellsPagerDecoratorFactory {
    CellsPagerDecorator newCellsPagerDecorator(CmsPanel panel, Set<Feature> availableFeatures, Set<String> availableAppIds);
    SCRATCHFunction<ReactiveLinkedNodes.NodeSupplier<List<Cell>>, ReactiveLinkedNodes.NodeSupplier<List<Cell>>> includeLeadingAndTrailingSpecialCells(CmsPanel panel, Set<Feature> availableFeatures, Set<String> availableAppIds);
}
