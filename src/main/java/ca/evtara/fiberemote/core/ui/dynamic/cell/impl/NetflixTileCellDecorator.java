/*
 * Turns each Netflix tile into a content item cell, synchronously. For each tile it derives a
 * display size from the artwork, an image flow whose placeholders depend on whether it is an app
 * tile, a tap callback that navigates to the tile's deep link, an impression callback for the
 * Netflix connector, and analytics parameters with page name, panel title and position. A tile
 * without an image or artwork is handled throughout.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.netflix.NetflixAppTile;
import ca.evtara.fiberemote.core.netflix.NetflixArtworkTile;
import ca.evtara.fiberemote.core.netflix.NetflixImage;
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector;
import ca.evtara.fiberemote.core.netflix.NetflixTile;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageInfoImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.NetflixContentItem;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.tuples.SCRATCHPair;

public class NetflixTileCellDecorator extends SynchronousCellDecorator<NetflixTile> {

    private final NetflixNinjaConnector netflixNinjaConnector;
    private final NavigationService navigationService;
    private final AnalyticsService analyticsService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final String panelTitle;

    NetflixTileCellDecorator(NetflixNinjaConnector netflixNinjaConnector,
                             NavigationService navigationService,
                             AnalyticsService analyticsService,
                             FonseAnalyticsEventPageName analyticsEventPageName,
                             String panelTitle) {
        this.netflixNinjaConnector = netflixNinjaConnector;
        this.navigationService = navigationService;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.panelTitle = panelTitle;
    }

    @Override
    protected Cell createCell(NetflixTile netflixTile, int indexInList) {
        NetflixImage image = netflixTile.image();
        // A tile with no image yields null artwork, which the size and image helpers both accept.
        NetflixArtworkTile artworkTile = image == null ? null : image.getArtworkTile();
        SCRATCHPair<Integer, Integer> validSize = getValidSize(artworkTile);

        ImageFlow imageFlow = createImageFlowForTile(netflixTile, artworkTile);

        Route route = RouteUtil.createNetflixRouteFromUri(netflixTile.getDeepLink());
        route.addParam("analyticsContext", "homeMenu");
        // Each cell gets its own callback bound to this tile's route.
        Executable.Callback tapCallback = new NavigateToRouteExecuteCallback<>(navigationService, route);

        // Whether impressions may be sent is captured per tile at cell creation, with the deep
        // link identifying the tile to the connector.
        NetflixImpressionCallback impressionCallback = new NetflixImpressionCallback(netflixNinjaConnector, netflixTile.canSendImpression(), netflixTile.getDeepLink());

        AnalyticsEventParameters analyticsEventParameters = AnalyticsEventParametersBuilder.builder()
                .pageName(analyticsEventPageName)
                .panelTitle(panelTitle)
                .itemIndex(indexInList)
                .build();

        return new NetflixContentItem(validSize.value0, validSize.value1, netflixTile.getTitle(), netflixTile.getSubtitle(),
                imageFlow, tapCallback, impressionCallback, analyticsService, analyticsEventParameters, indexInList);
    }

    /**
     * Clamps the artwork size so the height is always positive. A negative width becomes 0, and a
     * height of zero or less becomes 1 with the width forced to 0. Examples: missing artwork (0,
     * 0) gives (0, 1); (300, -5) gives (0, 1); (-2, 100) gives (0, 100).
     */
    private SCRATCHPair<Integer, Integer> getValidSize(NetflixArtworkTile artworkTile) {
        int width = (artworkTile == null ? 0 : artworkTile.getWidth());
        int height = (artworkTile == null ? 0 : artworkTile.getHeight());

        if (width < 0) {
            width = 0;
        }
        if (height <= 0) {
            height = 1;
            width = 0;
        }

        return new SCRATCHPair<Integer, Integer>(width, height);
    }

    private ImageFlow createImageFlowForTile(NetflixTile netflixTile, NetflixArtworkTile artworkTile) {
        ImageInfoImpl placeholder;
        ImageInfoImpl error;

        // App tiles show the Netflix banner both while loading and on failure; other tiles show
        // nothing while loading and a grey scalable image on error.
        if (netflixTile instanceof NetflixAppTile) {
            placeholder = ImageFlowUtils.fromApplicationResource(ApplicationResource.NETFLIX_BANNER);
            error = ImageFlowUtils.fromApplicationResource(ApplicationResource.NETFLIX_BANNER);
        } else {
            placeholder = ImageFlowUtils.fromApplicationResource(ApplicationResource.NONE);
            error = ImageFlowUtils.fromApplicationResource(ApplicationResource.SCALABLE_GREY);
        }

        // With no artwork an empty URL is passed instead of null.
        return ImageFlowUtils.createImageFlow(placeholder, artworkTile == null ? "" : artworkTile.getUrl(), error);
    }

    private static class NetflixImpressionCallback implements Executable.Callback<Cell> {

        private final NetflixNinjaConnector netflixNinjaConnector;

        private final Boolean canSendImpression;

        private final String deeplink;

        private NetflixImpressionCallback(NetflixNinjaConnector netflixNinjaConnector,
                                          Boolean canSendImpression,
                                          String deeplink) {
            this.netflixNinjaConnector = netflixNinjaConnector;
            this.canSendImpression = canSendImpression;
            this.deeplink = deeplink;
        }

        @Override
        public void onExecute(Cell param) {
            // Sends only for tiles that allowed impressions, and sends again on every execution.
            if (canSendImpression) {
                netflixNinjaConnector.sendImpression(deeplink);
            }
        }
    }
}
