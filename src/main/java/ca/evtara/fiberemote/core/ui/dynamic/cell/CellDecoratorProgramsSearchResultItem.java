/*
 * Decorates a program search result into a search program cell asynchronously. doDecorate returns
 * a state observable already set to pending, then subscribes a callback to the playback
 * availability service's mobility-exclusive check for the result's channel. When that check
 * reports a non-pending state, the callback stops listening, adapts the result into a program
 * detail and resolves its target route. It then builds the cell, marks it playable only for a
 * subscribed channel, and publishes it as success. The decorator holds only injected services and
 * passes them all to the callback.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.impl.BaseProgramCell;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.search.SearchProgramCell;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.impl.ProgramDetailAdapterFromProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteCellExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.BaseSearchCellDecorator;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class CellDecoratorProgramsSearchResultItem extends BaseSearchCellDecorator<ProgramSearchResultItem> {

    protected final PvrService pvrService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    protected final DateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    protected final ArtworkService artworkService;
    private final SCRATCHClock clock;

    public CellDecoratorProgramsSearchResultItem(PvrService pvrService, PlaybackAvailabilityService playbackAvailabilityService, DateProvider dateProvider, DateFormatter dateFormatter,
                                                 DateFormatterAccessible dateFormatterAccessible, ArtworkService artworkService, NavigationService navigationService,
                                                 SCRATCHClock clock) {
        // The base class settings are fixed here; cardsCanStack, read below when the callback is
        // created, comes from that base class.
        super(navigationService, false, Integer.MAX_VALUE, "");
        this.pvrService = pvrService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.artworkService = artworkService;
        this.clock = clock;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(ProgramSearchResultItem item) {
        // Pending is set before subscribing, so observers see a pending state until the
        // availability answer arrives.
        SCRATCHObservableStateImpl<Cell> programSearchResultObservable = new SCRATCHObservableStateImpl<Cell>().notifyPending();
        // The cell is built inside the callback, so the returned observable can still be pending
        // when this method returns.
        playbackAvailabilityService.isMobilityExclusive(item.getChannel())
                .subscribe(new DoDecorateCallback(item, programSearchResultObservable, navigationService, cardsCanStack, pvrService, dateProvider, dateFormatter, dateFormatterAccessible, artworkService, clock));
        return programSearchResultObservable;
    }

    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute() {
        // Program results offer no show-more route, so an empty optional is returned.
        return SCRATCHOptional.empty();
    }

    /**
     * A static nested class holds no implicit reference to the decorator, so every dependency it
     * needs is copied into its own fields.
     */
    private static class DoDecorateCallback implements SCRATCHObservableCallback<SCRATCHStateData<Boolean>> {
        private final ProgramSearchResultItem item;
        private final SCRATCHObservableStateImpl<Cell> programSearchResultObservable;
        private final NavigationService navigationService;
        private final boolean cardsCanStack;
        private final PvrService pvrService;
        private final DateProvider dateProvider;
        private final DateFormatter dateFormatter;
        private final DateFormatterAccessible dateFormatterAccessible;
        private final ArtworkService artworkService;
        private final SCRATCHClock clock;

        private DoDecorateCallback(ProgramSearchResultItem item, SCRATCHObservableStateImpl<Cell> programSearchResultObservable, NavigationService navigationService,
                                   boolean cardsCanStack, PvrService pvrService, DateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible,
                                   ArtworkService artworkService, SCRATCHClock clock) {
            this.item = item;
            this.programSearchResultObservable = programSearchResultObservable;
            this.navigationService = navigationService;
            this.cardsCanStack = cardsCanStack;
            this.pvrService = pvrService;
            this.dateProvider = dateProvider;
            this.dateFormatter = dateFormatter;
            this.dateFormatterAccessible = dateFormatterAccessible;
            this.artworkService = artworkService;
            this.clock = clock;
        }

        @Override
        public void onEvent(SCRATCHObservableToken observableToken, SCRATCHStateData<Boolean> state) {
            // Pending states are skipped; the first non-pending one, whatever its boolean value,
            // triggers the build.
            if (!state.isPending()) {
                // Cancelling first makes the build happen at most once per subscription, even if
                // availability later changes.
                observableToken.cancel();
                ProgramDetail programDetail = wrapAsProgramDetail(item);
                EpgChannel epgChannel = item.getChannel();
                // A blank route string yields a null Route rather than an empty one; the string is
                // fetched twice with the same flag.
                Route targetRoute = SCRATCHStringUtils.isNotBlank(item.getTargetRoute(cardsCanStack)) ? new Route(item.getTargetRoute(cardsCanStack)) : null;

                SearchProgramCell cell = new SearchProgramCell(pvrService,
                        dateProvider,
                        dateFormatter,
                        dateFormatterAccessible,
                        programDetail,
                        artworkService,
                        epgChannel,
                        item.getStartDate(),
                        item.getDurationInMinutes(),
                        false,
                        this.clock,
                        targetRoute,
                        new NavigateToRouteCellExecuteCallback(navigationService));
                // A channel counts as playable only when it is present and subscribed, so a null
                // channel gives false.
                cell.setIsPlayable(isChannelPlayable(epgChannel));
                // Success replaces the pending state set in doDecorate.
                programSearchResultObservable.notifySuccess(cell);
            }

        }

        private ProgramDetail wrapAsProgramDetail(ProgramSearchResultItem item) {
            // The adapter lets the search result stand in where SearchProgramCell needs a program
            // detail.
            return new ProgramDetailAdapterFromProgramSearchResultItem(item);
        }

        private boolean isChannelPlayable(EpgChannel channel) {
            return channel != null && channel.isSubscribed();
        }
    }
}
