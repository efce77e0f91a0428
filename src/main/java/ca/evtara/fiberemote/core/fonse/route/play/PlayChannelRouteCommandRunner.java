/*
 * Plays the channel whose supplier id matches a given value by navigating to that channel's
 * watch-on-device route. execute waits on the EPG all-channels stream until the list is no longer
 * pending, and the matching channel's route is built from that list. Navigation then runs on that
 * route, and the first Boolean emitted by navigation resolves the returned promise.
 */
package ca.evtara.fiberemote.core.fonse.route.play;

import ca.evtara.fiberemote.core.epg.EpgAllChannelsData;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.fonse.route.RouteCommandRunner;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

public class PlayChannelRouteCommandRunner implements RouteCommandRunner {

    /**
     * Source of the all-channels stream that is searched for the channel.
     */
    private final EpgService epgService;
    private final NavigationService navigationService;
    /**
     * Compared against each channel's supplier id string; the route itself is not read by execute.
     */
    private final String supplierId;

    public PlayChannelRouteCommandRunner(EpgService epgService, NavigationService navigationService, String supplierId) {
        this.epgService = epgService;
        this.navigationService = navigationService;
        this.supplierId = supplierId;
    }

    @Override
    public SCRATCHPromise<Boolean> execute(Route route) {
        // switchMap drops any navigation still running from an earlier channel list when a newer
        // non-pending list arrives. fromFirst then resolves with the first Boolean that reaches
        // it.
        return epgService.onAllChannelListUpdated().filter(new AllChannelsNotPending())
                .map(new VoiceSearchResultChannel(supplierId))
                .switchMap(new DoNavigation(navigationService))
                .convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    /**
     * Turns the route string into the navigation service's Boolean stream.
     */
    private static class DoNavigation implements SCRATCHFunction<String, SCRATCHObservable<Boolean>> {
        private final NavigationService navigationService;

        private DoNavigation(NavigationService navigationService) {
            this.navigationService = navigationService;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(String input) {
            return navigationService.navigateToRoute(input);
        }
    }

    /**
     * Lets through only snapshots whose channel list has finished loading, so the search never
     * runs on a list that is still pending.
     */
    private static class AllChannelsNotPending implements SCRATCHFilter<EpgAllChannelsData> {
        @Override
        public boolean passesFilter(EpgAllChannelsData input) {
            return !input.getAllChannels().isPending();
        }
    }

    /**
     * Maps a channel-list snapshot to the watch-on-device route of the matching channel.
     */
    private static class VoiceSearchResultChannel implements SCRATCHFunction<EpgAllChannelsData, String> {
        private final String supplierId;

        private VoiceSearchResultChannel(String supplierId) {
            this.supplierId = supplierId;
        }

        @Override
        public String apply(EpgAllChannelsData input) {
            // Stays empty when no channel matches, and that empty string is still passed on to
            // navigation.
            String watchOnDeviceRoute = "";
            // The loop does not stop at a match. When several channels share the supplier id, the
            // last one in list order wins.
            for (EpgChannel channel : input.getAllChannels().getList()) {
                if (channel.getSupplierId().getId().equals(supplierId)) {
                    watchOnDeviceRoute = RouteUtil.createWatchOnDeviceChannelRoute(channel.getId());
                }
            }

            return watchOnDeviceRoute;
        }
    }
}
