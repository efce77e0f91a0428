/*
 * A cell decorator that turns each CMS link node into a PageLinksGenreActionItem, passing the same
 * navigation and artwork services to every item. filterDiagnostics only goes to the superclass,
 * and createCell ignores the index i.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.cms.entity.CmsLinkNodeImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorCmsLinks;

public class PageLinksGenreToActionItemCellDecorator extends CellDecoratorCmsLinks
{
    private final NavigationService navigationService;
    private final ArtworkService artworkService;

    public PageLinksGenreToActionItemCellDecorator(String filterDiagnostics, NavigationService navigationService, ArtworkService artworkService)
    {
        super(filterDiagnostics);

        this.navigationService = navigationService;
        this.artworkService = artworkService;
    }

    @Override
    public Cell createCell(CmsLinkNodeImpl cmsLinkNode, int i)
    {
        // A new item is made for every call, and it builds its route and image factory from this
        // node.
        return new PageLinksGenreActionItem(cmsLinkNode, navigationService, artworkService);
    }
}
