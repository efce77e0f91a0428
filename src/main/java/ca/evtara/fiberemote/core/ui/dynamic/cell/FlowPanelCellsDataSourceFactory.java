/*
 * Creates a cells data source for one CMS panel, using the page name, a page refresher, analytics
 * naming, and sets of feature and content-type filters.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.ticore.Feature;

import java.util.Set;

public interface FlowPanelCellsDataSourceFactory {
    FlowPanelCellsDataSource createFlowPanelCellsDataSourceFromCmsPanel(CmsPanel cmsPanel, String pageName, PageRefresher pageRefresher, FonseAnalyticsEventPageName fonseAnalyticsEventPageName, String simpleName, Set<Feature> filterFeature, Set<String> asdContentTypeFilter);
}
