/*
 * Supplies the visible text and the accessibility description for a CMS panel's header link.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;

public interface HorizontalFlowPanelHeaderLinkTitleFactory {
    String createHeaderLinkTitle(CmsPanel cmsPanel);
    String createHeaderLinkAccessibleDescription(CmsPanel cmsPanel);
}
