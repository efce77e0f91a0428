/*
 * Plays a VOD asset by navigating to its watch-on-device route, but only when a playable is found
 * for it and the playback service says it can play now. execute builds the watch-on-device route
 * from the first path segment and looks up the playable for that route. It then derives an
 * availability flag from the same non-pending stream and pairs the flag with the playable. The
 * first Boolean from navigation, or false, resolves the promise.
 */
package ca.evtara.fiberemote.core.fonse.route.play;

import ca.evtara.fiberemote.core.fonse.route.RouteCommandRunner;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public class PlayVodAssetRouteCommandRunner implements RouteCommandRunner {

    private final PlayableService playableService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final NavigationService navigationService;

    public PlayVodAssetRouteCommandRunner(PlayableService playableService, PlaybackAvailabilityService playbackAvailabilityService, NavigationService navigationService) {
        this.playableService = playableService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.navigationService = navigationService;
    }

    @Override
    public SCRATCHPromise<Boolean> execute(Route route) {
        // Only the first path segment is used as the asset id; any other segments are ignored.
        String assetId = route.getPathSegment(0);
        Route watchOnDeviceRoute = new Route(RouteUtil.createWatchOnDeviceVodAssetRoute(assetId));
        // The lookup goes through the same route format used later for navigation. Pending states
        // are dropped so both the availability mapping and the navigation step only see settled
        // results.
        SCRATCHObservable<SCRATCHStateData<Playable>> stateDataObservable = this.playableService.findPlayableFromRoute(watchOnDeviceRoute)
                .filter(SCRATCHFilters.<Playable>isNotPending());

        // Derived from the same filtered stream, so each non-pending playable state has a matching
        // availability flag.
        SCRATCHObservable<Boolean> isAvailable = stateDataObservable.map(new IsAssetAvailableMapper(playbackAvailabilityService));

        // The combined pair feeds switchMap, so a newer pair replaces an earlier navigation
        // attempt. fromFirst resolves with the first Boolean produced, which is false when the
        // playable is missing or unavailable.
        return new SCRATCHObservableCombinePair<>(stateDataObservable, isAvailable)
                .switchMap(new AttemptNavigationToPlayable(navigationService))
                .convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    /**
     * Decides between navigating and answering false for one playable-and-availability pair.
     */
    private static class AttemptNavigationToPlayable implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Playable>, Boolean>, SCRATCHObservable<Boolean>> {
        private final NavigationService navigationService;

        public AttemptNavigationToPlayable(NavigationService navigationService) {
            this.navigationService = navigationService;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Playable>, Boolean> input) {
            SCRATCHObservable<Boolean> returnValue;
            // getData can be null, for example when the lookup did not succeed. That case takes
            // the false branch below.
            Playable playable = input.first().getData();
            boolean isAvailable = input.second();
            if (playable != null && isAvailable) {
                // The route is rebuilt from the playable's own asset id rather than the route
                // segment.
                returnValue = navigationService.navigateToRoute(RouteUtil.createWatchOnDeviceVodAssetRoute(playable.getAssetId()));
            } else {
                // Emits false, which makes the promise resolve to false instead of waiting.
                returnValue = SCRATCHObservables.justFalse();
            }
            return returnValue;
        }
    }

    /**
     * Asks the playback availability service about the state's data, which may be null, and
     * returns its answer as the availability flag.
     */
    private static class IsAssetAvailableMapper implements SCRATCHFunction<SCRATCHStateData<Playable>, Boolean> {
        private final PlaybackAvailabilityService playbackAvailabilityService;

        public IsAssetAvailableMapper(PlaybackAvailabilityService playbackAvailabilityService) {
            this.playbackAvailabilityService = playbackAvailabilityService;
        }

        @Override
        public Boolean apply(SCRATCHStateData<Playable> input) {
            return this.playbackAvailabilityService.isCurrentlyPlayable(input.getData());
        }
    }
}
