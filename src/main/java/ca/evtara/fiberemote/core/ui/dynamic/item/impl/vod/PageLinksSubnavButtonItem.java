/*
 * A navigation shortcut button for a CMS link node, labelled with its title and routed to the
 * panels page mapped from its path, as in PageLinksGenreActionItem.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.entity.CmsLinkNodeImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.NavigationShortcutButtonItem;

public class PageLinksSubnavButtonItem extends NavigationShortcutButtonItem
{
    public PageLinksSubnavButtonItem(CmsLinkNodeImpl cmsLinkNode, NavigationService navigationService)
    {
        super(cmsLinkNode.getTitle(), RouteUtil.createCmsPageQueryPageRoute(cmsLinkNode.getTitle(), CmsContentType.PANELS_PAGE.getUrl(cmsLinkNode.getPath())), navigationService);
    }
}
