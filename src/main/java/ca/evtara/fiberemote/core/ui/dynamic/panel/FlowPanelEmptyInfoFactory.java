/*
 * Builds empty-state info for a flow panel from its CMS content type.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.FlowPanelEmptyInfoImpl;

public final class FlowPanelEmptyInfoFactory {
	public static FlowPanelEmptyInfo flowPanelEmptyInfo(CmsContentType type, NavigationService navigationService) {
		// Only the favorite EPG channels type gets empty info, whose button leads to the favorites
		// settings route; any other type, including null, returns null, so callers must handle a
		// missing value.
		if (type == CmsContentType.EPG_FAVORITE_CHANNELS) {
			return new FlowPanelEmptyInfoImpl(
					CoreLocalizedStrings.PANEL_FAVORITE_EMPTY_TITLE,
					CoreLocalizedStrings.PANEL_FAVORITE_EMPTY_DISPLAY_ROUTE,
					RouteUtil.createSettingsRoute("favorites"),
					navigationService
			);
		} else {
			return null;
		}
	}
}
