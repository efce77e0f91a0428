/*
 * Builds the list form of the TV guide as one page whose panels group the filtered channels into
 * tabs of one hundred channel numbers each. pages() emits a single SimplePage. That page's panels
 * come from mapping the channel service's allChannels stream through PanelsSupplierMapper, so each
 * emission of channel data builds a fresh list of panels. The mapper handles each kind of input.
 * Pending input becomes pending output. An error, or a channel list that is empty or filtered
 * empty, becomes an error carrying a page placeholder. Any other input becomes one
 * HorizontalFlowPanelImpl per hundred-range. Each panel receives its cells only after its
 * decorator's promise succeeds. Each cell routes through ShowChannelSchedulesPageRouteStrategy.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.ListEpgContentRoot;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.factory.ChannelRouteStrategyFactory;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.impl.BaseDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.ChannelSearchResultItemContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelToCurrentScheduleContentItemCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.FullPagePager;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListEpgContentRootImpl extends BaseDynamicContentRoot implements ListEpgContentRoot
{
    /**
     * All of these except headerButtonFactory are passed to each new PanelsSupplierMapper.
     * epgChannelService also supplies the allChannels stream read in pages().
     */
    private final SCRATCHDateProvider                     dateProvider;
    private final ArtworkService                          artworkService;
    private final FilteredEpgChannelService               epgChannelService;
    private final EpgScheduleItemRecordingMarkerFactory   epgScheduleItemRecordingMarkerFactory;
    private final PlaybackAvailabilityService             playbackAvailabilityService;
    private final ProgramDetailService                    programDetailService;
    private final SCRATCHAlarmClock                       alarmClock;
    private final AnalyticsService                        analyticsService;
    private final NavigationService                       navigationService;
    private final HeaderButtonFactory                     headerButtonFactory;
    private final KeyboardShortcutUseCase                 keyboardShortcutUseCase;
    private final Toaster                                 toaster;

    public ListEpgContentRootImpl(SCRATCHDateProvider dateProvider,
                                  ArtworkService artworkService,
                                  FilteredEpgChannelService epgChannelService,
                                  EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                  PlaybackAvailabilityService playbackAvailabilityService,
                                  ProgramDetailService programDetailService,
                                  SCRATCHAlarmClock alarmClock,
                                  AnalyticsService analyticsService,
                                  NavigationService navigationService,
                                  HeaderButtonFactory headerButtonFactory,
                                  MetaLabel name,
                                  KeyboardShortcutUseCase keyboardShortcutUseCase,
                                  Toaster toaster)
    {
        // The label given as name goes to BaseDynamicContentRoot.
        super(name);
        this.dateProvider = dateProvider;
        this.artworkService = artworkService;
        this.epgChannelService = epgChannelService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.programDetailService = programDetailService;
        this.alarmClock = alarmClock;
        this.analyticsService = analyticsService;
        this.navigationService = navigationService;
        this.headerButtonFactory = headerButtonFactory;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;
        this.toaster = toaster;
    }

    @Override
    public MetaButtonEx filterButton()
    {
        // The filter button is the guide's content filter button from the header factory, not one
        // built here.
        return headerButtonFactory.contentFilterButtonForGuide();
    }

    @Override
    public SCRATCHObservable<PendingList<Page>> pages()
    {
        // A new mapper is built on every call, so each call to pages() yields its own panels
        // observable over the same channel service.
        PanelsSupplierMapper panelsSupplierMapper = new PanelsSupplierMapper(dateProvider,
                                                                             artworkService,
                                                                             epgChannelService,
                                                                             epgScheduleItemRecordingMarkerFactory,
                                                                             playbackAvailabilityService,
                                                                             programDetailService,
                                                                             alarmClock,
                                                                             analyticsService,
                                                                             navigationService,
                                                                             keyboardShortcutUseCase,
                                                                             toaster);
        // map applies the mapper to every state emitted by allChannels, including pending and
        // error states, and the mapper turns each of them into panel state data.
        SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels = epgChannelService.allChannels().map(panelsSupplierMapper);
        // The page list holds exactly one page and is emitted once through just(). After that,
        // only the panels observable inside the page changes over time.
        return SCRATCHObservables.just(new PendingArrayList<Page>(TiCollectionsUtils.listOf(new SimplePage(CoreLocalizedStrings.MENU_GUIDE_LABEL.get(), FonseAnalyticsEventStaticPageName.GUIDE_LIST, panels))));
    }

    /**
     * Turns one state of channel data into one state of panel data. It keeps the dependencies that
     * each panel's cell decorator needs.
     */
    private static class PanelsSupplierMapper implements SCRATCHFunction<SCRATCHStateData<EpgChannelsDataEx>, SCRATCHStateData<List<Panel>>>
    {
        private final SCRATCHDateProvider                   dateProvider;
        private final ArtworkService                        artworkService;
        private final FilteredEpgChannelService             epgChannelService;
        private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
        private final PlaybackAvailabilityService           playbackAvailabilityService;
        private final ProgramDetailService                  programDetailService;
        private final SCRATCHAlarmClock                     alarmClock;
        private final AnalyticsService                      analyticsService;
        private final NavigationService                     navigationService;
        private final KeyboardShortcutUseCase               keyboardShortcutUseCase;
        private final Toaster                               toaster;

        public PanelsSupplierMapper(SCRATCHDateProvider dateProvider,
                                    ArtworkService artworkService,
                                    FilteredEpgChannelService epgChannelService,
                                    EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                    PlaybackAvailabilityService playbackAvailabilityService,
                                    ProgramDetailService programDetailService,
                                    SCRATCHAlarmClock alarmClock,
                                    AnalyticsService analyticsService,
                                    NavigationService navigationService,
                                    KeyboardShortcutUseCase keyboardShortcutUseCase,
                                    Toaster toaster)
        {
            this.dateProvider = dateProvider;
            this.artworkService = artworkService;
            this.epgChannelService = epgChannelService;
            this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.programDetailService = programDetailService;
            this.alarmClock = alarmClock;
            this.analyticsService = analyticsService;
            this.navigationService = navigationService;
            this.keyboardShortcutUseCase = keyboardShortcutUseCase;
            this.toaster = toaster;
        }

        @Override
        public SCRATCHStateData<List<Panel>> apply(SCRATCHStateData<EpgChannelsDataEx> epgChannelsDataStateData)
        {
            // The order of checks matters: pending comes before errors, and errors come before
            // data. This way getData is read only from a state that is neither pending nor failed.
            if (epgChannelsDataStateData.isPending())
            {
                return SCRATCHStateData.createPending();
            }
            else if (epgChannelsDataStateData.hasErrors())
            {
                // Only the first error's code and message are kept. The page shows the generic
                // error placeholder from EpgControllerImpl, whatever the error was.
                SCRATCHOperationError firstError = SCRATCHCollectionUtils.first(epgChannelsDataStateData.getErrors());
                return SCRATCHStateData.createWithError(new SimplePage.ErrorWithPlaceholder(firstError.getCode(), firstError.getMessage(), EmptyPagePlaceholder.AdapterFromPagePlaceholder.createFrom(EpgControllerImpl.newErrorPagePlaceholder())), null);
            }
            else
            {
                // Validate.notNull guards the assumption that a state that is neither pending nor
                // failed carries data.
                EpgChannelsDataEx epgChannelsDataEx = Validate.notNull(epgChannelsDataStateData.getData());
                // An empty channel list and a list emptied by filters are kept apart. The first
                // shows the no-data placeholder and message, the second the filtered-out ones.
                // Both are reported as errors with code 1, so no panels are produced.
                if (epgChannelsDataEx.channels().isEmpty())
                {
                    return SCRATCHStateData.createWithError(new SimplePage.ErrorWithPlaceholder(1, CoreLocalizedStrings.ERROR_EPG_CHANNEL_NO_DATA.get(), EmptyPagePlaceholder.AdapterFromPagePlaceholder.createFrom(EpgControllerImpl.newNoDataPagePlaceholder())), null);
                }
                else if (epgChannelsDataEx.filteredChannels().isEmpty())
                {
                    return SCRATCHStateData.createWithError(new SimplePage.ErrorWithPlaceholder(1, CoreLocalizedStrings.ERROR_EPG_FILTERED_OUT.get(), EmptyPagePlaceholder.AdapterFromPagePlaceholder.createFrom(EpgControllerImpl.newItemsFilteredOutPlaceholder())), null);
                }
                else
                {
                    // Groups are read from filteredChannels, not channels, so channels removed by
                    // the current filter get no cell.
                    List<SCRATCHPair<String, List<EpgChannel>>> channelGroup = groupChannels(epgChannelsDataEx.filteredChannels());

                    List<Panel> panels = new ArrayList<Panel>();
                    for (SCRATCHPair<String, List<EpgChannel>> group : channelGroup)
                    {
                        // value0 is the tab title and value1 is the range's channel list, in the
                        // order groupChannels built them.
                        Panel panel = createPanelForChannels(group.value0, group.value1);
                        panels.add(panel);
                    }
                    return SCRATCHStateData.createSuccess(panels);
                }
            }
        }

        /**
         * Buckets channels by the hundreds of their channel number and gives each bucket a title.
         * Example: channels 5, 110, 150 and 205 give keys 0, 100 and 200. Their titles are
         * formatted from (1, 99), (100, 199) and (200, 299), and 110 and 150 share the second
         * group.
         */
        private List<SCRATCHPair<String, List<EpgChannel>>> groupChannels(List<EpgChannel> epgChannelsFiltered)
        {
            Map<Integer, List<EpgChannel>> channelsByRange = new HashMap<Integer, List<EpgChannel>>();
            for (EpgChannel epgChannelFiltered : epgChannelsFiltered)
            {
                // Integer division drops the last two digits: 245 / 100 = 2, and 2 * 100 = 200.
                // Because Java division truncates toward zero, a channel numbered -5 also lands in
                // range 0.
                int lowChannelRange = (epgChannelFiltered.getChannelNumber() / 100) * 100;
                List<EpgChannel> channelListForRange = channelsByRange.get(lowChannelRange);

                // The first channel seen in a range creates that range's list. Later channels of
                // the range are appended to it, keeping their input order.
                if (channelListForRange == null)
                {
                    channelListForRange = new ArrayList<EpgChannel>();
                    channelsByRange.put(lowChannelRange, channelListForRange);
                }
                channelListForRange.add(epgChannelFiltered);
            }

            // A HashMap has no key order, so the keys are copied and sorted ascending to make the
            // tabs follow channel numbers.
            List<Integer> sortedKeys = new ArrayList<Integer>(channelsByRange.keySet());
            Collections.sort(sortedKeys);

            List<SCRATCHPair<String, List<EpgChannel>>> channelGroups = new ArrayList<SCRATCHPair<String, List<EpgChannel>>>();
            for (Integer lowerRange : sortedKeys)
            {
                List<EpgChannel> channels = channelsByRange.get(lowerRange);
                int upperRange = lowerRange + 99;
                // Range 0 is titled with 1 as its lower bound rather than 0, although a channel
                // numbered 0 still falls into it. Every other range is titled from its own lower
                // bound.
                int firstChannelNumberToShow = lowerRange == 0 ? 1 : lowerRange;
                String tabName = CoreLocalizedStrings.EPG_CHANNEL_GROUP_PANEL_TITLE_MASK.getFormatted(firstChannelNumberToShow, upperRange);

                channelGroups.add(new SCRATCHPair<String, List<EpgChannel>>(tabName, channels));
            }

            // Callers cannot change the list of groups, but the channel lists inside it are the
            // same mutable lists built in the map.
            return Collections.unmodifiableList(channelGroups);
        }

        /**
         * Returns the panel at once with its title set but no cells. Cells are installed later by
         * SetCellsPager, and only a success of the decorator's promise triggers that.
         */
        private Panel createPanelForChannels(String panelName, List<EpgChannel> epgChannels)
        {
            final HorizontalFlowPanelImpl panel = new HorizontalFlowPanelImpl();

            panel.setTitle(panelName);
            EpgChannelToCurrentScheduleContentItemCellDecorator contentDecorator = new EpgChannelToCurrentScheduleContentItemCellDecorator(dateProvider,
                                                                                                                                           artworkService,
                                                                                                                                           epgChannelService,
                                                                                                                                           epgScheduleItemRecordingMarkerFactory,
                                                                                                                                           programDetailService,
                                                                                                                                           alarmClock,
                                                                                                                                           ChannelSearchResultItemContentItem.DisplayMode.CHANNEL,
                                                                                                                                           new ChannelRouteStrategyFactory()
                                                                                                                                           {
                                                                                                                                               // Every channel gets a new
                                                                                                                                               // ShowChannelSchedulesPageRouteStrategy, whatever
                                                                                                                                               // the channel. The choice of destination happens
                                                                                                                                               // inside that strategy.
                                                                                                                                               @Override
                                                                                                                                               public RouteStrategy<EpgChannel> createFor(EpgChannel argument)
                                                                                                                                               {
                                                                                                                                                   return new ShowChannelSchedulesPageRouteStrategy();
                                                                                                                                               }
                                                                                                                                           },
                                                                                                                                           analyticsService,
                                                                                                                                           navigationService,
                                                                                                                                           FonseAnalyticsEventStaticPageName.GUIDE_LIST,
                                                                                                                                           panelName,
                                                                                                                                           false,
                                                                                                                                           keyboardShortcutUseCase,
                                                                                                                                           toaster);
            // The panel is returned before the promise completes, so it may first be shown with
            // its title and no cell pager.
            contentDecorator.decorateCellsPromise(epgChannels).onSuccess(new SetCellsPager(panel));
            return panel;
        }

        /**
         * Consumer that wraps the decorated cells in a FullPagePager and installs the pager on the
         * panel passed in at construction.
         */
        private static class SetCellsPager implements SCRATCHConsumer<List<Cell>>
        {
            private final HorizontalFlowPanelImpl horizontalFlowPanel;

            public SetCellsPager(HorizontalFlowPanelImpl panel)
            {
                this.horizontalFlowPanel = panel;
            }

            @Override
            public void accept(List<Cell> cells)
            {
                horizontalFlowPanel.setCellsPager(new FullPagePager<Cell>(cells));
            }
        }

        /**
         * Chooses where a channel cell leads. A channel for which
         * TiEpgChannelUtils.isSvodEntryPointChannel is true goes to its VOD provider page, built
         * from provider id, sub-provider id and name. Any other channel goes to its schedules
         * page, built from id, channel number and name.
         */
        public static class ShowChannelSchedulesPageRouteStrategy implements RouteStrategy<EpgChannel>
        {
            @Override
            public Route getRoute(EpgChannel epgChannel)
            {
                if (TiEpgChannelUtils.isSvodEntryPointChannel(epgChannel))
                {
                    return new Route(RouteUtil.createVodProviderPageRoute(epgChannel.getProviderId(), epgChannel.getSubProviderId(), epgChannel.getName()));
                }
                else
                {
                    return new Route(RouteUtil.createChannelSchedulesPageRoute(epgChannel.getId(), epgChannel.getChannelNumber(), epgChannel.getName()));
                }
            }
        }
    }
}
