/*
 * Chooses, for each CMS panel, a pager decorator that inserts a special first cell into each list
 * of cells. The choices are a view-all cell when the panel has a detail page, an external app tile
 * when the panel names a package and an available app id, or the shared no-op otherwise.
 * includeLeadingAndTrailingSpecialCells builds that decorator once and returns a function that
 * maps it over the data of any node supplier. Both inserting decorators change the given list in
 * place and skip insertion when the list is empty or already starts with their own cell type.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.cms.v3.CmsPanelUtils;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.event.ReactiveLinkedNodes;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.item.ViewAllItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ViewAllItemFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ExternalAppTileContentItem;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CellsPagerDecoratorFactoryImpl implements CellsPagerDecoratorFactory {
    private final NavigationService navigationService;
    private final ArtworkService artworkService;

    public CellsPagerDecoratorFactoryImpl(NavigationService navigationService, ArtworkService artworkService) {
        this.navigationService = navigationService;
        this.artworkService = artworkService;
    }

    @Override
    public CellsPagerDecorator newCellsPagerDecorator(CmsPanel panel, Set<Feature> availableFeatures, Set<String> availableAppIds) {
        // The view-all check runs first, so a panel that qualifies for both gets only the view-all
        // cell. For example, a detail page plus a package id, with both features and the app
        // available, yields ViewAllCellsPagerDecorator.
        if (shouldUseViewAllPageDecorator(panel, availableFeatures)) {
            return new ViewAllCellsPagerDecorator(panel, this.navigationService);
        } else if (shouldUseExternalSubscriptionDecorator(panel, availableFeatures, availableAppIds)) {
            return new ExternalSubscriptionCellsPagerDecorator(panel.getTitle(),
                    panel.getQualifiers().packageId(),
                    panel.getArtworks(),
                    this.artworkService,
                    this.navigationService);
        } else {
            return CellsPagerDecorator.NoOp.sharedInstance();
        }
    }

    @Override
    public SCRATCHFunction<ReactiveLinkedNodes.NodeSupplier<List<Cell>>, ReactiveLinkedNodes.NodeSupplier<List<Cell>>> includeLeadingAndTrailingSpecialCells(CmsPanel panel, Set<Feature> availableFeatures, Set<String> availableAppIds) {
        // The decorator is created once, when the function is made, and reused for every node
        // supplier passed to it.
        CellsPagerDecorator decorator = newCellsPagerDecorator(panel, availableFeatures, availableAppIds);
        return cellsNodeSupplier -> {
            // A no-op decorator returns the supplier itself rather than wrapping it in a mapping
            // that would change nothing.
            if (decorator instanceof CellsPagerDecorator.NoOp) {
                return cellsNodeSupplier;
            } else {
                return cellsNodeSupplier.<List<Cell>>mapNodeData(decorator::decorate);
            }
        };
    }

    private boolean shouldUseViewAllPageDecorator(CmsPanel panel, Set<Feature> availableFeatures) {
        // Requires both the DETAIL_PAGE feature and a non-blank detail page qualifier, since that
        // value becomes the view-all route.
        return availableFeatures.contains(Feature.DETAIL_PAGE) &&
                SCRATCHStringUtils.isNotBlank(panel.getQualifiers().detailPage());
    }

    private boolean shouldUseExternalSubscriptionDecorator(CmsPanel panel, Set<Feature> availableFeatures, Set<String> availableAppIds) {
        // All three conditions must hold; the non-empty package id check matches the
        // Validate.notEmpty call in the external subscription decorator's constructor.
        return availableFeatures.contains(Feature.EXTERNAL_SUBSCRIPTION_DEEP_LINKING) &&
                SCRATCHStringUtils.isNotEmpty(panel.getQualifiers().packageId()) &&
                availableAppIds.contains(panel.getQualifiers().externalSubscriptionAppId());
    }

    private static class ViewAllCellsPagerDecorator implements CellsPagerDecorator {
        private final CmsPanel cmsPanel;
        private final NavigationService navigationService;

        private ViewAllCellsPagerDecorator(CmsPanel cmsPanel, NavigationService navigationService) {
            this.cmsPanel = cmsPanel;
            this.navigationService = navigationService;
        }

        @Override
        public List<Cell> decorate(List<Cell> cells) {
            // An empty list gets no view-all cell, so a panel with no items shows nothing extra.
            if (SCRATCHCollectionUtils.isNotEmpty(cells)) {
                addViewAllCell(cells);
            }
            return cells;
        }

        private void addViewAllCell(List<Cell> dynamicItems) {
            // Checking index 0 means a list decorated twice still has a single view-all cell at
            // the front.
            if (!(dynamicItems.get(0) instanceof ViewAllItem)) {
                // Inserting at index 0 mutates the caller's list, which must therefore be
                // modifiable.
                dynamicItems.add(0, newViewAllItem());
            }
        }

        private ViewAllItem newViewAllItem() {
                // The cell's label and accessible text are constant observables. Its execute
                // callback navigates to a CMS page route built from the panel title and the detail
                // page qualifier.
                return ViewAllItemFactory.create(CmsPanelUtils.getItemTypeForPanel(this.cmsPanel),
                        SCRATCHObservables.just(CoreLocalizedStrings.PANEL_VIEW_ALL_HEADER_LINK_TEXT.get()),
                        SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PANEL_HEADER_LINK_TEXT_VIEW_ALL_MASK.getFormatted(this.cmsPanel.getTitle())),
                        new NavigateToRouteExecuteCallback<Cell>(this.navigationService, RouteUtil.createCmsPageQueryPageRoute(this.cmsPanel.getTitle(), this.cmsPanel.getQualifiers().detailPage())),
                        false);
        }

    }

    private static class ExternalSubscriptionCellsPagerDecorator implements CellsPagerDecorator {

        /**
         * Only the panel's APP_TILE artworks are kept, filtered once at construction; the list
         * stays empty if none match.
         */
        private final List<Artwork> appTileArtworks = new ArrayList<>();
        private final String title;
        private final ArtworkService artworkService;
        private final NavigationService navigationService;

        private final String packageName;

        public ExternalSubscriptionCellsPagerDecorator(String title, String packageName, List<Artwork> artworks, ArtworkService artworkService, NavigationService navigationService) {
            // The package name is checked before anything is stored; the factory builds this
            // decorator only after its own non-empty check.
            Validate.notEmpty(packageName);
            this.title = title;
            this.artworkService = artworkService;
            this.navigationService = navigationService;
            this.packageName = packageName;
            for (Artwork artwork : artworks) {
                if (artwork.getType() == ArtworkType.APP_TILE) {
                    this.appTileArtworks.add(artwork);
                }
            }
        }

        @Override
        public List<Cell> decorate(List<Cell> cells) {
            if (SCRATCHCollectionUtils.isNotEmpty(cells)) {
                // As with the view-all decorator, an existing tile at index 0 prevents a second
                // insertion, and an empty list is left as is.
                if (!(cells.get(0) instanceof ExternalAppTileContentItem)) {
                    // A fresh route is built for each insertion and given a fixed analytics
                    // context parameter before it goes to the tile's navigation callback.
                    final Route route = RouteUtil.createExternalAppRouteForPackage(packageName);
                    route.addParam("analyticsContext", "homeMenu");
                    cells.add(0, new ExternalAppTileContentItem(
                            title,
                            appTileArtworks,
                            this.artworkService,
                            new NavigateToRouteExecuteCallback<Cell>(navigationService, route)));
                }
            }
            return cells;
        }
    }
}
