/*
 * Decodes a supplier-scoped play route into a universal asset id and sends the rest of the route
 * to the runner for the asset kind. Each execute call builds a fresh RootRouteCommandRunner with
 * four keyed sub-runners: episode, series, movie and channel. All four share the supplier id taken
 * from the route. The result of the root runner's execute on the remaining route is returned
 * unchanged.
 */
package ca.evtara.fiberemote.core.fonse.route.play;

import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.fonse.route.RootRouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.RouteCommandRunner;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteParser;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;
import ca.evtara.fiberemote.core.universal.usecases.UniversalSmartPlayActionUseCase;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class PlaySupplierRouteCommandRunner implements RouteCommandRunner {

    private final UniversalSmartPlayActionUseCase universalSmartPlayActionUseCase;
    private final EpgService epgService;
    private final NavigationService navigationService;

    public PlaySupplierRouteCommandRunner(UniversalSmartPlayActionUseCase universalSmartPlayActionUseCase, EpgService epgService, NavigationService navigationService) {
        this.universalSmartPlayActionUseCase = universalSmartPlayActionUseCase;
        this.epgService = epgService;
        this.navigationService = navigationService;
    }

    @Override
    public SCRATCHPromise<Boolean> execute(Route route) {
        // The parser is consumed in order. Each poll removes one leading path segment, so the
        // order of the four polls below fixes the meaning of each segment.
        RouteParser parser = new RouteParser(route);

        // With a path such as "s1/a/id42/b/series/...", supplier is "s1", supplierId is "id42",
        // and the segments "a" and "b" are discarded.
        String supplier = parser.pollNextPathSegment();
        parser.pollNextPathSegment();
        String supplierId = parser.pollNextPathSegment();
        parser.pollNextPathSegment();
        UniversalAssetIdImpl universalAssetId = UniversalAssetIdImpl.builder()
                .supplier(supplier)
                .supplierId(supplierId)
                .build();
        // One instance is registered under both "episode" and "movie", so both keys resolve to the
        // same single-asset lookup.
        PlayUniversalSingleAssetRouteCommandRunner episodeMovieRunner =
                new PlayUniversalSingleAssetRouteCommandRunner(universalSmartPlayActionUseCase, universalAssetId);
        RootRouteCommandRunner root = new RootRouteCommandRunner();
        root.appendSubCommandRunner("episode", episodeMovieRunner);
        root.appendSubCommandRunner("series", new PlayUniversalSeriesRouteCommandRunner(universalSmartPlayActionUseCase, universalAssetId));
        root.appendSubCommandRunner("movie", episodeMovieRunner);
        // The channel runner gets the raw supplierId string rather than the universal asset id. It
        // matches this string against EPG channel supplier ids.
        root.appendSubCommandRunner("channel", new PlayChannelRouteCommandRunner(epgService, navigationService, supplierId));

        // toRoute rebuilds a route from whatever the four polls left, and the root runner
        // dispatches on that.
        return root.execute(parser.toRoute());
    }
}
