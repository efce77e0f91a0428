/*
 * Declares the contract for turning CMS panel definitions into UI panel models. A caller can build
 * a whole page's panels in one call, or a single horizontal flow panel from parts it has already
 * prepared.
 */
package ca.evtara.fiberemote.core.cms.v3;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLinkEx;
import ca.evtara.fiberemote.core.ui.dynamic.cell.FlowPanelCellsDataSource;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;
import java.util.Set;

/**
 * Builds panels from CMS panel definitions.
 */
public interface CmsPagePanelsFactory {
    /**
     * Builds one panel per definition. The page-level context (content query, refresher, analytics
     * page name, providers, page id, features and excluded sub-providers) is passed to every
     * panel.
     */
    List<Panel> createPanelsFrom(List<CmsPanel> cmsPanels, String rootContentQuery, PageRefresher pageRefresher, FonseAnalyticsEventPageName eventPageName, VodProviderCollection vodProviderCollection, String currentPageId, Set<Feature> features, Set<String> subProvidersToFilterOut);
    /**
     * Lets callers supply their own availability, filtering, cells data source and header link
     * observables instead of deriving them from the definition.
     */
    HorizontalFlowPanel createHorizontalFlowPanel(
            CmsPanel cmsPanel,
            SCRATCHObservable<Boolean> isAvailable,
            SCRATCHObservable<Boolean> isFiltered,
            FlowPanelCellsDataSource cellsDataSource,
            FlowPanel.ItemType itemType,
            Set<Feature> features,
            SCRATCHObservable<MetaLinkEx> headerLink);
}
