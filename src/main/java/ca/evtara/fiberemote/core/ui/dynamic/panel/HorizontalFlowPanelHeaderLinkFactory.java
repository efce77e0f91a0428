/*
 * Creates the header link for a horizontal flow panel from a CMS panel, the set of licensed
 * features and one further string.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLinkEx;
import ca.evtara.fiberemote.ticore.Feature;

import java.util.Set;

public interface HorizontalFlowPanelHeaderLinkFactory {

    MetaLinkEx createHorizontalFlowPanelHeaderLinkFromCmsPanel(CmsPanel panel, Set<Feature> features, String continueEnjoyingFlowPanelId);

}
