/*
 * Picks the localized header link text and accessible description for a panel by content type:
 * favorite-channel panels get the favorites wording, and every other type gets the view-all
 * wording.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;

public class HorizontalFlowPanelHeaderLinkTitleFactoryImpl implements HorizontalFlowPanelHeaderLinkTitleFactory {
    @Override
    public String createHeaderLinkTitle(CmsPanel cmsPanel) {
        String title;
        if (cmsPanel.getContentType() == CmsContentType.EPG_FAVORITE_CHANNELS) {
            title = CoreLocalizedStrings.PANEL_FAVORITE_HEADER_LINK_TEXT.get();
        } else {
            title = CoreLocalizedStrings.PANEL_VIEW_ALL_HEADER_LINK_TEXT.get();
        }
        return title;
    }

    @Override
    public String createHeaderLinkAccessibleDescription(CmsPanel cmsPanel) {
        String accessibleDescription;
        if (cmsPanel.getContentType() == CmsContentType.EPG_FAVORITE_CHANNELS) {
            // Favorites panels get the edit mask, matching the favorites text chosen for the
            // visible title; both masks are formatted with the panel title.
            accessibleDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PANEL_HEADER_LINK_TEXT_EDIT_MASK.getFormatted(cmsPanel.getTitle());
        } else {
            accessibleDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PANEL_HEADER_LINK_TEXT_VIEW_ALL_MASK.getFormatted(cmsPanel.getTitle());
        }
        return accessibleDescription;
    }
}
