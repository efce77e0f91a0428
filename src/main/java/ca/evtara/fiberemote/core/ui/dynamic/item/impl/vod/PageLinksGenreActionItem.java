/*
 * Builds one action cell for a CMS link node: a title, a logo image flow from the node's artworks,
 * and an action that opens the node's panels page. Everything is fixed in the constructor from the
 * node and the two services, so later calls only return stored observables or delegate to stored
 * objects. The background and automation id are constant observables that every call returns
 * unchanged. execute hands this item to the stored navigation callback, which moves to the route
 * built at construction.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.entity.CmsLinkNodeImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.item.ActionItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ArtworkListImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseDynamicItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.DynamicItemAccessibleDescriptionObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class PageLinksGenreActionItem extends BaseDynamicItem implements ActionItem
{
    private final SCRATCHObservable<CellText> text;
    private final Executable.Callback<Cell> callback;
    private final SCRATCHObservable<ApplicationResource> background = SCRATCHObservables.just(ApplicationResource.CELL_BACKGROUND_FLAT_BLUE);
    private final SCRATCHObservable<AutomationId> automationId = SCRATCHObservables.just(AutomationId.DYNAMIC_ACTION_ITEM);
    private final ImageFlowObservableFactory imageFlowObservableFactory;

    public PageLinksGenreActionItem(CmsLinkNodeImpl cmsLinkNode, NavigationService navigationService, ArtworkService artworkService)
    {
        // The title uses TITLE style and passes 2 as the third CellTextImpl argument.
        text = SCRATCHObservables.just(new CellTextImpl(cmsLinkNode.getTitle(), CellText.Style.TITLE, 2));
        // The node path goes through the PANELS_PAGE URL mapping, and that result is the page the
        // route opens.
        String path = CmsContentType.PANELS_PAGE.getUrl(cmsLinkNode.getPath());
        // PageLinksSubnavButtonItem builds its route the same way, so both items for the same node
        // lead to the same page.
        Route route = RouteUtil.createCmsPageQueryPageRoute(cmsLinkNode.getTitle(), path);
        callback = new NavigateToRouteExecuteCallback<Cell>(navigationService, route);
        // The artworks are wrapped as an already-successful state in a constant observable, so
        // this source never reports pending or failure. The factory is built once with LOGO
        // preferences, aspect-fit filtering and NONE for both resource arguments, then reused for
        // every size.
        imageFlowObservableFactory = new ArtworkListImageFlowObservable.Factory(SCRATCHObservables.just(SCRATCHStateData.createSuccess(cmsLinkNode.getArtworks())), FonseArtworkPreferences.LOGO, ApplicationResource.NONE, ApplicationResource.NONE, artworkService, TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FIT));
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return DynamicItemAccessibleDescriptionObservable.from(this);
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<ImageFlow> imageFlow(int width, int height)
    {
        // Each call asks the shared factory for a new observable for the given size.
        return imageFlowObservableFactory.createForSize(width, height);
    }

    @Override
    public SCRATCHObservable<CellText> text()
    {
        return validateAttachedAndNotNull(text);
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        // The item can always run; there is no condition that turns the action off.
        return SCRATCHObservables.justTrue();
    }

    @Override
    public void execute()
    {
        // This item is passed as the cell argument to the navigation callback built in the
        // constructor.
        callback.onExecute(this);
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    @Override
    public SCRATCHObservable<ApplicationResource> background()
    {
        return background;
    }
}
