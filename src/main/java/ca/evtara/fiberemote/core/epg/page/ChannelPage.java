/*
 * Builds the schedule page for one channel as a pager of horizontal panels: today's programs, then
 * a timeshift panel, then one panel per following day until the channel's available future hours
 * are covered. The channel lookup from channelById is switch-mapped through
 * PanelsForChannelMapper. A pending state gives an empty pager and an error gives a pager holding
 * an error placeholder. A loaded channel is combined with each TvService emission by
 * SchedulesPanelPagerMapper, which creates the day panels. Each day panel fetches one day of
 * schedule items, and CellsPagerMapper turns those items into cells whose click callback chooses
 * between playing and showing details. Only channelId and channelName are serialized; every
 * service is transient and is fetched again from EnvironmentFactory both on construction and on
 * deserialization.
 */
package ca.evtara.fiberemote.core.epg.page;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelTimeshiftUseCase;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgUtils;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.impl.EpgControllerImpl;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.route.RouteProviderFromStrategy;
import ca.evtara.fiberemote.core.route.strategy.PlayEpgScheduleItemOnDeviceRouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowEpgScheduleItemCardRouteStrategy;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.NavigateToRouteOnKeyboardShortcutPressedPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentAnalyticsPageName;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.DynamicContentTransformers;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories$ForEpgChannelTimeshift;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories$NavigationStrategy;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.LiveScheduleContentItemWithScheduleData;
import ca.evtara.fiberemote.core.ui.dynamic.page.NonEmptyPanelsPager;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePager;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PageImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A serializable dynamic page whose content is the panels pager built in initializeTransients and
 * whose title is kept in sync with the channel while the page is attached.
 */
public class ChannelPage extends PageImpl implements PanelsPage
{
    
    private static final long serialVersionUID = 1L;

    /**
     * Serialized and final; it selects the channel for both lookups and forms the suffix of the
     * analytics page name, so it must be set before initializeTransients runs.
     */
    private final String channelId;
    /**
     * Serialized but mutable: it starts as the constructor value and is replaced by
     * UpdateChannelInformation whenever an attached lookup succeeds. It is what getTitle returns.
     */
    private String channelName;

    /**
     * Transient like every service field below; readObject restores it by calling
     * initializeTransients, because serialization leaves it null.
     */
    private transient ChannelByIdService channelByIdService;
    
    /**
     * Built once per construction or deserialization from channelId and the services below, and
     * handed out unchanged by onPanelsPagerUpdated().
     */
    private transient SCRATCHObservable<Pager<Panel>> onPanelsPagerUpdated;
    
    private transient ArtworkService artworkService;
    private transient PlaybackAvailabilityService playbackAvailabilityService;
    private transient NavigationService navigationService;
    private transient ApplicationPreferences applicationPreferences;
    private transient FilteredEpgChannelService filteredEpgChannelService;
    private transient ProgramDetailService programDetailService;
    private transient EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private transient GetAvailableEpgChannelTimeshiftUseCase getAvailableEpgChannelTimeshiftUseCase;
    private transient CellDecoratorFactories$ForEpgChannelTimeshift timeshiftCellDecorator;

    /**
     * Filled from the server-time provider, so "now", today's midnight and the in-progress checks
     * downstream follow server time.
     */
    private transient SCRATCHDateProvider dateProvider;
    private transient DateFormatter dateFormatter;
    private transient DateFormatterAccessible dateFormatterAccessible;
    private transient AnalyticsService analyticsService;
    private transient SCRATCHAlarmClock alarmClock;
    /**
     * Each emission of this observable rebuilds the whole day-panel pager for the loaded channel.
     */
    private transient SCRATCHObservable<TvService> tvServiceObservable;

    /**
     * Creates the schedule page of a channel.
     * 
     * @param channelId
     *            Id of the channel (starting)
     * @param channelName
     *            Name of the channel (starting)
     */
    public ChannelPage(String channelId, String channelName)
    {
        super();
        this.channelId = channelId;
        this.channelName = channelName;
        // Must come after channelId is assigned, because the panels observable and the analytics
        // page name both read it.
        this.initializeTransients();
    }

    /**
     * Java serialization hook: it restores the serialized fields, then rebuilds the transient
     * services and the panels observable.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        // Restores channelId and channelName first; initializeTransients depends on channelId
        // being present.
        ois.defaultReadObject();
        this.initializeTransients();
    }
    
    /**
     * Every service comes from EnvironmentFactory.currentEnvironment, so that environment must be
     * set up before a ChannelPage is constructed or deserialized.
     */
    private void initializeTransients()
    {
        this.getAvailableEpgChannelTimeshiftUseCase = EnvironmentFactory.currentEnvironment.provideGetAvailableEpgChannelTimeshiftUseCase();
        // The same provideEpgChannelService call also supplies filteredEpgChannelService below.
        this.channelByIdService = EnvironmentFactory.currentEnvironment.provideEpgChannelService();
        this.applicationPreferences = EnvironmentFactory.currentEnvironment.provideApplicationPreferences();
        this.dateProvider = EnvironmentFactory.currentEnvironment.provideServerTimeDateProvider();
        this.dateFormatter = EnvironmentFactory.currentEnvironment.provideDateFormatter();
        this.dateFormatterAccessible = EnvironmentFactory.currentEnvironment.provideDateFormatterAccessible();
        
        this.artworkService = EnvironmentFactory.currentEnvironment.provideArtworkService();
        this.filteredEpgChannelService = EnvironmentFactory.currentEnvironment.provideEpgChannelService();
        this.programDetailService = EnvironmentFactory.currentEnvironment.provideProgramDetailService();
        this.epgScheduleItemRecordingMarkerFactory = EnvironmentFactory.currentEnvironment.provideEpgScheduleItemRecordingMarkerFactory();
        this.alarmClock = EnvironmentFactory.currentEnvironment.provideAlarmClock();
        this.playbackAvailabilityService = EnvironmentFactory.currentEnvironment.providePlaybackAvailabilityService();
        this.analyticsService = EnvironmentFactory.currentEnvironment.provideAnalyticsService();
        this.navigationService = EnvironmentFactory.currentEnvironment.provideNavigationService();
        // The all-factories provider is stored under the timeshift decorator type; only
        // createForEpgChannelTimeShift is used from it in this class.
        this.timeshiftCellDecorator = EnvironmentFactory.currentEnvironment.provideAllCellDecoratorFactories();
        this.tvServiceObservable = EnvironmentFactory.currentEnvironment.provideMasterTvService();

        // Kept last because createPanelsForChannel passes every field above through
        // Validate.notNull; moving it earlier would hand unset fields to those checks.
        this.onPanelsPagerUpdated = createPanelsForChannel(channelId);
    }

    /**
     * Each channel state from the lookup is switch-mapped to its own pager observable by
     * PanelsForChannelMapper. The mapper receives copies of the services rather than the page, and
     * the analytics page name is computed once here and passed down to the timeshift decorator.
     */
    private SCRATCHObservable<Pager<Panel>> createPanelsForChannel(String channelId) {
        return Validate.notNull(channelByIdService).channelById(channelId)
                .switchMap(new PanelsForChannelMapper(Validate.notNull(getAvailableEpgChannelTimeshiftUseCase),
                                                      Validate.notNull(applicationPreferences),
                                                      Validate.notNull(dateProvider),
                                                      Validate.notNull(dateFormatter),
                                                      Validate.notNull(dateFormatterAccessible),
                                                      Validate.notNull(artworkService),
                                                      Validate.notNull(filteredEpgChannelService),
                                                      Validate.notNull(programDetailService),
                                                      Validate.notNull(epgScheduleItemRecordingMarkerFactory),
                                                      Validate.notNull(alarmClock),
                                                      Validate.notNull(playbackAvailabilityService),
                                                      Validate.notNull(analyticsService),
                                                      Validate.notNull(navigationService),
                                                      Validate.notNull(timeshiftCellDecorator),
                                                      Validate.notNull(tvServiceObservable),
                                                      analyticsEventPageName()));
    }

    /**
     * Opens a second channelById lookup, separate from the one behind the panels pager, so the
     * title follows the channel only while the page is attached. The page is passed as the
     * consumer's second argument, so UpdateChannelInformation can be static and hold no page
     * reference.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Pending states are skipped, and failed states keep the current name, so the name is
        // updated only from loaded emissions.
        // The subscription lasts as long as the given subscription manager.
        Validate.notNull(channelByIdService)
                .channelById(channelId)
                .filter(SCRATCHFilters.<EpgChannel>isNotPending())
                .subscribe(subscriptionManager, this, new UpdateChannelInformation());
    }

    /**
     * The page has no toolbar; a shared placeholder instance is returned instead of null.
     */
    @Override
    public MetaToolbar toolbar()
    {
        return MetaToolbar.None.sharedInstance();
    }

    /**
     * Returns the observable built during initializeTransients, so repeated calls return the same
     * instance until the page is deserialized again.
     */
    @Override
    public SCRATCHObservable<Pager<Panel>> onPanelsPagerUpdated()
    {
        return Validate.notNull(onPanelsPagerUpdated);
    }

    /**
     * Example: channelId "42" gives the page name "Guide_Simple_ChannelSchedules_42". A null
     * channelId would be concatenated as "null".
     */
    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName() {
        return DynamicContentAnalyticsPageName.from("Guide_Simple_ChannelSchedules_" + channelId);
    }

    /**
     * No page options are offered; callers of this page must accept a null RadioGroup.
     */
    @Override
    public RadioGroup availablePagesOptions()
    {
        return null;
    }

    /**
     * Before the first successful attached lookup this is whatever name was passed to the
     * constructor, which may differ from the channel's current name.
     */
    @Override
    public String getTitle()
    {
        return this.channelName;
    }
    
    /**
     * Static consumer that receives the page as its second argument and copies the channel's name
     * into it.
     */
    private static class UpdateChannelInformation implements SCRATCHConsumer2<SCRATCHStateData<EpgChannel>, ChannelPage> {

        @Override
        public void accept(SCRATCHStateData<EpgChannel> channelStateData, ChannelPage channelPage) {
            if (channelStateData.isSuccess()) {
                // A successful state is assumed to carry a channel; Validate.notNull checks that
                // before its name is read.
                channelPage.channelName = Validate.notNull(channelStateData.getData()).getName();
            }
        }
    }

    /**
     * Static mapper from a channel state to an observable of pagers. It holds its own references
     * to every service so the reactive chain does not keep the page itself.
     */
    private static class PanelsForChannelMapper  implements SCRATCHFunction<SCRATCHStateData<EpgChannel>, SCRATCHObservable<Pager<Panel>>> {
        private final GetAvailableEpgChannelTimeshiftUseCase getAvailableEpgChannelTimeshiftUseCase;
        private final ApplicationPreferences applicationPreferences;
        private final SCRATCHDateProvider dateProvider;
        private final DateFormatter dateFormatter;
        private final DateFormatterAccessible dateFormatterAccessible;
        private final ArtworkService artworkService;
        private final FilteredEpgChannelService filteredEpgChannelService;
        private final ProgramDetailService programDetailService;
        private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
        private final SCRATCHAlarmClock alarmClock;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final AnalyticsService analyticsService;
        private final NavigationService navigationService;
        private final CellDecoratorFactories$ForEpgChannelTimeshift timeshiftCellDecorator;
        private final SCRATCHObservable<TvService> tvServiceObservable;
        private final FonseAnalyticsEventPageName analyticsEventPageName;

        private PanelsForChannelMapper(GetAvailableEpgChannelTimeshiftUseCase getAvailableEpgChannelTimeshiftUseCase,
                                       ApplicationPreferences applicationPreferences,
                                       SCRATCHDateProvider dateProvider,
                                       DateFormatter dateFormatter,
                                       DateFormatterAccessible dateFormatterAccessible,
                                       ArtworkService artworkService,
                                       FilteredEpgChannelService filteredEpgChannelService,
                                       ProgramDetailService programDetailService,
                                       EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                       SCRATCHAlarmClock alarmClock,
                                       PlaybackAvailabilityService playbackAvailabilityService,
                                       AnalyticsService analyticsService,
                                       NavigationService navigationService,
                                       CellDecoratorFactories$ForEpgChannelTimeshift timeshiftCellDecorator,
                                       SCRATCHObservable<TvService> tvServiceObservable,
                                       FonseAnalyticsEventPageName analyticsEventPageName) {
            this.getAvailableEpgChannelTimeshiftUseCase = getAvailableEpgChannelTimeshiftUseCase;
            this.applicationPreferences = applicationPreferences;
            this.dateProvider = dateProvider;
            this.dateFormatter = dateFormatter;
            this.dateFormatterAccessible = dateFormatterAccessible;
            this.artworkService = artworkService;
            this.filteredEpgChannelService = filteredEpgChannelService;
            this.programDetailService = programDetailService;
            this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
            this.alarmClock = alarmClock;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.analyticsService = analyticsService;
            this.navigationService = navigationService;
            this.timeshiftCellDecorator = timeshiftCellDecorator;
            this.tvServiceObservable = tvServiceObservable;
            this.analyticsEventPageName = analyticsEventPageName;
        }

        /**
         * Chooses one of three outcomes by state. Pending gives an empty pager, errors give a
         * completed pager with the error placeholder, and anything else is treated as loaded data.
         */
        @Override
        public SCRATCHObservable<Pager<Panel>> apply(SCRATCHStateData<EpgChannel> channelStateData) {
            if (channelStateData.isPending()) {
                // The empty pager is not marked with noMoreData, unlike the error case below.
                return SCRATCHObservables.<Pager<Panel>>just(new SimplePager<Panel>());
            } else if (channelStateData.hasErrors()) {
                SimplePager<Panel> pager = new SimplePager<>();
                // The placeholder is set before noMoreData closes the pager, so an empty, finished
                // pager carries the error placeholder as its only content.
                pager.setEmptyPagePlaceholder(EpgControllerImpl.newErrorPagePlaceholder());
                pager.noMoreData();
                return SCRATCHObservables.<Pager<Panel>>just(pager);
            } else {
                // This branch is reached for states that are neither pending nor in error; the
                // data is checked with Validate.notNull before use.
                return createSchedulesPanelPager(Validate.notNull(channelStateData.getData()));
            }
        }

        /**
         * Maps every TvService emission to a fresh pager, so "now" and the future-hours window are
         * computed again each time the TV service changes. The argument order here puts epgChannel
         * second and applicationPreferences last, matching the constructor below.
         */
        private SCRATCHObservable<Pager<Panel>> createSchedulesPanelPager(EpgChannel epgChannel) {
            return tvServiceObservable.map(new SchedulesPanelPagerMapper(getAvailableEpgChannelTimeshiftUseCase,
                    epgChannel, dateProvider, dateFormatter, dateFormatterAccessible, artworkService, filteredEpgChannelService,
                    programDetailService, epgScheduleItemRecordingMarkerFactory, alarmClock, playbackAvailabilityService,
                    analyticsService, navigationService, timeshiftCellDecorator, analyticsEventPageName,
                    applicationPreferences));
        }

        /**
         * Builds one complete panels pager per TvService value for a loaded channel, using the
         * services copied from PanelsForChannelMapper.
         */
        private static class SchedulesPanelPagerMapper implements SCRATCHFunction<TvService, Pager<Panel>> {

            private final GetAvailableEpgChannelTimeshiftUseCase getAvailableEpgChannelTimeshiftUseCase;
            private final EpgChannel epgChannel;
            private final SCRATCHDateProvider dateProvider;
            private final DateFormatter dateFormatter;
            private final DateFormatterAccessible dateFormatterAccessible;
            private final ArtworkService artworkService;
            private final FilteredEpgChannelService filteredEpgChannelService;
            private final ProgramDetailService programDetailService;
            private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
            private final SCRATCHAlarmClock alarmClock;
            private final PlaybackAvailabilityService playbackAvailabilityService;
            private final AnalyticsService analyticsService;
            private final NavigationService navigationService;
            private final CellDecoratorFactories$ForEpgChannelTimeshift timeshiftCellDecorator;
            private final FonseAnalyticsEventPageName analyticsEventPageName;
            private final ApplicationPreferences applicationPreferences;

            public SchedulesPanelPagerMapper(GetAvailableEpgChannelTimeshiftUseCase getAvailableEpgChannelTimeshiftUseCase,
                                             EpgChannel epgChannel,
                                             SCRATCHDateProvider dateProvider,
                                             DateFormatter dateFormatter,
                                             DateFormatterAccessible dateFormatterAccessible,
                                             ArtworkService artworkService,
                                             FilteredEpgChannelService filteredEpgChannelService,
                                             ProgramDetailService programDetailService,
                                             EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                             SCRATCHAlarmClock alarmClock,
                                             PlaybackAvailabilityService playbackAvailabilityService,
                                             AnalyticsService analyticsService,
                                             NavigationService navigationService,
                                             CellDecoratorFactories$ForEpgChannelTimeshift timeshiftCellDecorator,
                                             FonseAnalyticsEventPageName analyticsEventPageName,
                                             ApplicationPreferences applicationPreferences) {
                this.getAvailableEpgChannelTimeshiftUseCase = getAvailableEpgChannelTimeshiftUseCase;
                this.epgChannel = epgChannel;
                this.dateProvider = dateProvider;
                this.dateFormatter = dateFormatter;
                this.dateFormatterAccessible = dateFormatterAccessible;
                this.artworkService = artworkService;
                this.filteredEpgChannelService = filteredEpgChannelService;
                this.programDetailService = programDetailService;
                this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
                this.alarmClock = alarmClock;
                this.playbackAvailabilityService = playbackAvailabilityService;
                this.analyticsService = analyticsService;
                this.navigationService = navigationService;
                this.timeshiftCellDecorator = timeshiftCellDecorator;
                this.analyticsEventPageName = analyticsEventPageName;
                this.applicationPreferences = applicationPreferences;
            }

            /**
             * Worked example: now is 14:30 on day D and availableFutureHours gives 48, so endTime
             * is D+2 at 14:30. Today's panel is added and startTime moves to D+1 00:00. The
             * timeshift panel follows. The loop then adds D+1 (D+1 00:00 < endTime) and D+2 (D+2
             * 00:00 < endTime) and stops at D+3 00:00. The panels are today, timeshift, D+1 and
             * D+2. With 0 hours, endTime is now, which is before D+1 00:00, so only today and
             * timeshift are added.
             */
            @Override
            public Pager<Panel> apply(TvService tvService) {
                SimplePager<Panel> pager = new SimplePager<>();
                final KompatInstant now = dateProvider.now();
                // Day panels start at midnight as computed by SCRATCHDateUtils.midnight, while
                // "now" is kept separately to filter out items that already ended today.
                final KompatInstant today = SCRATCHDateUtils.midnight(now);

                // The future window depends on both the application preferences and the current
                // TvService, which is why this mapper runs per TvService emission.
                int hours = EpgUtils.availableFutureHours(applicationPreferences, tvService);
                KompatInstant endTime = SCRATCHDateUtils.addHours(now, hours);

                KompatInstant startTime = today;
                // Today's panel is always added, whatever the future window, and it is the only
                // one built with isToday set.
                startTime = addDayPanel(pager, now, startTime, true);

                // Added after today's panel and before the loop, so the timeshift panel is always
                // second.
                addTimeshiftPanel(pager);

                // After the first call startTime sits on day boundaries, so the loop adds a panel
                // for each day whose midnight falls before endTime; comparisons use epoch
                // milliseconds.
                while(startTime.toEpochMilliseconds() < endTime.toEpochMilliseconds()) {
                    startTime = addDayPanel(pager, now, startTime, false);
                }
                // All panels are added synchronously above, so the pager is closed before it is
                // returned.
                pager.noMoreData();
                return new NonEmptyPanelsPager<>(pager);
            }

            /**
             * Adds the panel for the day beginning at startTime and returns startTime plus one
             * day, which lets the caller chain consecutive days.
             */
            private KompatInstant addDayPanel(SimplePager<Panel> pager, KompatInstant now, KompatInstant startTime, boolean isToday) {
                pager.addData(createSchedulesPanel(isToday, now, startTime), true);
                startTime = SCRATCHDateUtils.addDays(startTime, 1);
                return startTime;
            }

            /**
             * Fills a panel with this channel's available timeshifts from the use case. Each one
             * is decorated into a cell that opens details, and the list state is converted into a
             * cell pager.
             */
            private void addTimeshiftPanel( SimplePager<Panel> pager) {
                BaseFlowPanelImpl panel = new HorizontalFlowPanelImpl();
                panel.setTitle(CoreLocalizedStrings.DYNAMIC_CARD_SECTION_TIMESHIFT.get());

                // The decorator receives the panel's title, so setTitle must run first; nullSafe
                // covers a null localized string.
                CellDecorator<EpgChannelTimeshift> decorator = timeshiftCellDecorator.createForEpgChannelTimeShift(
                        CellDecoratorFactories$NavigationStrategy.SHOW_DETAILS,
                        analyticsEventPageName,
                        StringUtils.nullSafe(panel.getTitle()),
                        false);

                panel.setCellsPagerObservable(
                        getAvailableEpgChannelTimeshiftUseCase.invoke(epgChannel)
                                .compose(DynamicContentTransformers.<EpgChannelTimeshift>decorateToCells(decorator))
                                .compose(DynamicContentTransformers.<Cell>listStateDataToCellPager())
                );

                pager.addData(panel, true);
            }

            private Panel createSchedulesPanel(final boolean isToday, final KompatInstant now, final KompatInstant startTime) {
                final BaseFlowPanelImpl panel = new HorizontalFlowPanelImpl();
                // The title is formatted relative to now with long month and long day, so each day
                // panel is labelled against the time the pager was built.
                String title = DateFormatterUtils.formatRelativeDate(dateFormatter, now, startTime, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
                panel.setTitle(title);
                // The panel content is fetched in a single request for the whole day.
                SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> itemsStateDataList = epgChannel.createANewFetchEpgScheduleItemObservable(startTime, (int) SCRATCHDuration.ofDays(1).toMinutes());
                // The mapper receives isToday, now and startTime so it can drop items that do not
                // belong in this panel after the day's fetch returns.
                panel.setCellsPagerObservable(itemsStateDataList.map(new CellsPagerMapper(isToday, now, startTime, epgChannel, dateProvider, navigationService,
                                                                                          playbackAvailabilityService, dateFormatter, dateFormatterAccessible, artworkService, filteredEpgChannelService,
                                                                                          programDetailService, epgScheduleItemRecordingMarkerFactory, alarmClock, analyticsService)));
                return panel;
            }

            /**
             * Converts one day's fetched schedule state into a cell pager. It uses the "now"
             * captured when the panel was created, not the time each state arrives.
             */
            private static class CellsPagerMapper implements SCRATCHFunction<SCRATCHStateData<List<EpgScheduleItem>>, Pager<Cell>> {
                private final boolean isToday;
                private final KompatInstant now;
                private final KompatInstant startTime;
                private final EpgChannel epgChannel;
                private final SCRATCHDateProvider dateProvider;
                private final NavigationService navigationService;
                private final PlaybackAvailabilityService playbackAvailabilityService;
                private final DateFormatter dateFormatter;
                private final DateFormatterAccessible dateFormatterAccessible;
                private final ArtworkService artworkService;
                private final FilteredEpgChannelService filteredEpgChannelService;
                private final ProgramDetailService programDetailService;
                private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
                private final SCRATCHAlarmClock alarmClock;
                private final AnalyticsService analyticsService;

                public CellsPagerMapper(boolean isToday, KompatInstant now, KompatInstant startTime, EpgChannel epgChannel, SCRATCHDateProvider dateProvider, NavigationService navigationService,
                                        PlaybackAvailabilityService playbackAvailabilityService, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible, ArtworkService artworkService,
                                        FilteredEpgChannelService filteredEpgChannelService, ProgramDetailService programDetailService,
                                        EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory, SCRATCHAlarmClock alarmClock, AnalyticsService analyticsService) {
                    this.isToday = isToday;
                    this.now = now;
                    this.startTime = startTime;
                    this.epgChannel = epgChannel;
                    this.dateProvider = dateProvider;
                    this.navigationService = navigationService;
                    this.playbackAvailabilityService = playbackAvailabilityService;
                    this.dateFormatter = dateFormatter;
                    this.dateFormatterAccessible = dateFormatterAccessible;
                    this.artworkService = artworkService;
                    this.filteredEpgChannelService = filteredEpgChannelService;
                    this.programDetailService = programDetailService;
                    this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
                    this.alarmClock = alarmClock;
                    this.analyticsService = analyticsService;
                }

                @Override
                public Pager<Cell> apply(SCRATCHStateData<List<EpgScheduleItem>> epgScheduleItemListStateData) {
                    // Non-success states, pending or failed, return this empty pager as is,
                    // without noMoreData.
                    SimplePager<Cell> pager = new SimplePager<>();
                    // No loading or error placeholder is provided for the panel content.
                    if (epgScheduleItemListStateData.isSuccess()) {
                        List<EpgScheduleItem> epgScheduleItems = Validate.notNull(epgScheduleItemListStateData.getData());
                        List<Cell> cells = new ArrayList<>(epgScheduleItems.size());
                        for (EpgScheduleItem epgScheduleItem : epgScheduleItems) {
                            // Since && binds tighter than ||, there are two cases. In today's
                            // panel, items that ended before now are dropped; with now at 14:30, a
                            // 13:00–14:00 item goes and a 14:00–15:00 item stays. In later panels,
                            // items starting before that day's midnight are dropped, such as a
                            // 23:30 program returned in the next day's fetch.
                            if (isToday && epgScheduleItem.getEndDate().toEpochMilliseconds() < now.toEpochMilliseconds() ||
                                    !isToday && epgScheduleItem.getStartDate().toEpochMilliseconds() < startTime.toEpochMilliseconds()) {
                                continue;
                            }
                            // Every kept item becomes a live schedule cell. Its click callback
                            // decides between playing and details at click time, the INFO key
                            // opens the item's card, and each cell gets its own analytics
                            // parameters object.
                            final Cell cell = new LiveScheduleContentItemWithScheduleData(epgChannel.getId(), epgScheduleItem, dateProvider, dateFormatter, dateFormatterAccessible,
                                                                                          artworkService, filteredEpgChannelService,
                                                                                          programDetailService, epgScheduleItemRecordingMarkerFactory, alarmClock,
                                                                                          new PlayItemIfCurrentlyPlayableOrOpenDetailsCallback(
                                                                                                  epgChannel,
                                                                                                  epgScheduleItem,
                                                                                                  dateProvider,
                                                                                                  navigationService,
                                                                                                  playbackAvailabilityService),
                                                                                          new NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(KeyboardShortcut.Keycode.INFO,
                                                                                                  new RouteProviderFromStrategy<>(new ShowEpgScheduleItemCardRouteStrategy(), epgScheduleItem),
                                                                                                  navigationService),
                                                                                          analyticsService,
                                                                                          new AnalyticsEventParametersImpl());
                            cells.add(cell);
                        }
                        pager.addDataList(cells, false);
                    }
                    return pager;
                }

                /**
                 * Click callback for one schedule cell. It picks the route when executed rather
                 * than when the cell is built, so a cell created before a program starts can still
                 * start playback once it is airing.
                 */
                private static class PlayItemIfCurrentlyPlayableOrOpenDetailsCallback implements Executable.Callback<Cell> {
                    private final EpgChannel epgChannel;
                    private final EpgScheduleItem scheduleItem;
                    private final SCRATCHDateProvider dateProvider;
                    private final NavigationService navigationService;
                    private final PlaybackAvailabilityService playbackAvailabilityService;

                    private PlayItemIfCurrentlyPlayableOrOpenDetailsCallback(EpgChannel epgChannel,
                                                                             EpgScheduleItem scheduleItem,
                                                                             SCRATCHDateProvider dateProvider,
                                                                             NavigationService navigationService,
                                                                             PlaybackAvailabilityService playbackAvailabilityService) {
                        this.epgChannel = epgChannel;
                        this.scheduleItem = scheduleItem;
                        this.dateProvider = dateProvider;
                        this.navigationService = navigationService;
                        this.playbackAvailabilityService = playbackAvailabilityService;
                    }

                    @Override
                    public void onExecute(Cell value) {
                        // A new navigation callback is built on every execution, so the current
                        // time and playability are checked again on each click.
                        getCallback().onExecute(value);
                    }

                    private NavigateToRouteExecuteCallback<Executable> getCallback() {
                        // The end is derived from start plus duration; for example, a 20:00 start
                        // with 30 minutes gives 20:30. Because the check is inclusive, a click at
                        // exactly 20:30 still counts as in progress.
                        KompatInstant endDate = SCRATCHDateUtils.addMinutes(scheduleItem.getStartDate(), scheduleItem.getDurationInMinutes());
                        boolean scheduleItemIsInProgress = SCRATCHDateUtils.isDateBetweenInclusive(dateProvider.now(), scheduleItem.getStartDate(), endDate);
                        // Playback on the device requires all three conditions: the item is airing
                        // now, the channel is subscribed, and the playback service reports it
                        // playable. If any one fails, the item's card is shown instead.
                        RouteStrategy strategy = scheduleItemIsInProgress && epgChannel.isSubscribed() && playbackAvailabilityService.isCurrentlyPlayable(epgChannel)
                                ? new PlayEpgScheduleItemOnDeviceRouteStrategy()
                                : new ShowEpgScheduleItemCardRouteStrategy();
                        // The route produced by the chosen strategy is checked with
                        // Validate.notNull before it is wrapped in the navigation callback.
                        return new NavigateToRouteExecuteCallback<Executable>(navigationService, Validate.notNull(strategy.getRoute(scheduleItem)));
                    }

                }

            }
        }
    }
}
