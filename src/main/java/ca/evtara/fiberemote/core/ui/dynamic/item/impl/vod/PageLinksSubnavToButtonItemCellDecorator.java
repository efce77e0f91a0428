/*
 * A cell decorator that turns each CMS link node into a PageLinksSubnavButtonItem, sharing one
 * NavigationService across all buttons. filterDiagnostics only goes to the superclass.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.cms.entity.CmsLinkNodeImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorCmsLinks;

public class PageLinksSubnavToButtonItemCellDecorator extends CellDecoratorCmsLinks
{
    private final NavigationService navigationService;

    public PageLinksSubnavToButtonItemCellDecorator(String filterDiagnostics, NavigationService navigationService)
    {
        super(filterDiagnostics);

        this.navigationService = navigationService;
    }

    @Override
    public Cell createCell(CmsLinkNodeImpl cmsLinkNode, int i)
    {
        // The index i is ignored, so every button depends only on its node.
        return new PageLinksSubnavButtonItem(cmsLinkNode, navigationService);
    }
}
