/*
 * Builds link cells that open a CMS panels page for each link node. The cell navigates there both
 * when it is executed and when the INFO keyboard shortcut is pressed.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.entity.CmsLinkNodeImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteProvider;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.NavigateToRouteOnKeyboardShortcutPressedPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.LinkContentItem;

public class CellDecoratorPageLinks extends CellDecoratorCmsLinks {

    private final NavigationService navigationService;
    private final ArtworkService artworkService;

    public CellDecoratorPageLinks(NavigationService navigationService, ArtworkService artworkService, String itemsBaseUrl) {
        super(itemsBaseUrl);
        this.navigationService = navigationService;
        this.artworkService = artworkService;
    }

    @Override
    public Cell createCell(final CmsLinkNodeImpl item, int sortIndex) {
        // The route is built on each get() from the item's current title and path, so it sees the
        // path after the base class has made it absolute. One provider is shared by the execute
        // callback and the shortcut factory, so both reach the same page.
        RouteProvider cmsPageRouteProvider = new RouteProvider() {
            @Override
            public Route get() {
                return RouteUtil.createCmsPageQueryPageRoute(item.getTitle(), CmsContentType.PANELS_PAGE.getUrl(item.getPath()));
            }
        };
        // This never returns null, so every link node yields a cell and the sort indexes follow
        // the input order.
        return new LinkContentItem(
                item.getTitle(),
                item.getArtworks(),
                FonseArtworkPreferences.PAGE_LINK,
                artworkService,
                new NavigateToRouteExecuteCallback<Cell>(navigationService, cmsPageRouteProvider),
                new NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(KeyboardShortcut.Keycode.INFO, cmsPageRouteProvider, navigationService));
    }

}
