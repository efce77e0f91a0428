/*
 * Turns each ATVChannelTile into an ATVChannelContentItem cell. The item's size comes from the
 * tile image's artwork ratio, and its image is the tile's URL paired with two application
 * resources as fallback images. A click opens an external app, chosen by the tile's intent URI or,
 * failing that, its package id. Analytics parameters carrying the item's index go with each cell.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.atvchannel.ATVChannelTile;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ATVChannelContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageInfoImpl;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

public class ATVChannelCellDecorator extends SynchronousCellDecorator<ATVChannelTile>
{
    private final NavigationService navigationService;
    private final AnalyticsService analyticsService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final String panelTitle;

    public ATVChannelCellDecorator(NavigationService navigationService, AnalyticsService analyticsService, FonseAnalyticsEventPageName analyticsEventPageName, String panelTitle)
    {
        this.navigationService = navigationService;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.panelTitle = panelTitle;
    }

    @Override
    protected Cell createCell(ATVChannelTile atvChannelTile, int index)
    {
        AnalyticsEventParameters parameters = AnalyticsEventParametersBuilder.builder()
                .pageName(analyticsEventPageName)
                .panelTitle(panelTitle)
                .itemIndex(index)
                .build();
        // getImage() is dereferenced here and again below, so every tile needs a non-null image.
        // Its ratio's width and height become the item's dimensions.
        ArtworkRatio artworkRatio = atvChannelTile.getImage().getArtworkRatio();
        // ApplicationResource.NONE is passed as the default and SCALABLE_GREY as the placeholder,
        // in that order, around the tile's own image URL.
        ImageInfoImpl defaultImageInfo = ImageFlowUtils.fromApplicationResource(ApplicationResource.NONE);
        ImageInfoImpl placeholderImageInfo = ImageFlowUtils.fromApplicationResource(ApplicationResource.SCALABLE_GREY);
        ImageFlow image = ImageFlowUtils.createImageFlow(defaultImageInfo, atvChannelTile.getImage().getUrl(), placeholderImageInfo);

        String intentUri = atvChannelTile.getIntentUri();
        // Any non-null intent URI wins, even an empty one. The package id is used only when the
        // URI is null.
        Route route = intentUri != null ? RouteUtil.createExternalAppRouteForUri(intentUri) : RouteUtil.createExternalAppRouteForPackage(atvChannelTile.getPackageId());

        // The index is passed twice: inside the analytics parameters and as the item's own
        // argument.
        return new ATVChannelContentItem(artworkRatio.getWidth(), artworkRatio.getHeight(), atvChannelTile.getTitle(), image, new NavigateToRouteExecuteCallback<>(navigationService, route), analyticsService, parameters, index);
    }
}
