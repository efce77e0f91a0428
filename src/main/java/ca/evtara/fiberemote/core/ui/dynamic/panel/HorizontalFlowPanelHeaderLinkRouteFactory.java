/*
 * Derives the route a header link navigates to, from a CMS panel, a token string and the licensed
 * features.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.ticore.Feature;

import java.util.Set;

public interface HorizontalFlowPanelHeaderLinkRouteFactory {

    String createHeaderLinkRoute(CmsPanel panel, String sessionTokenValue, Set<Feature> licensedFeatures);

}
