/*
 * Turns a list of program search results into titled vertical panels, one per date range. A
 * subclass supplies an ItemGroupingStrategy, which gives an ordered list of DateRangeGroup buckets
 * and a comparator. apply creates one empty bucket per group and puts each item into the first
 * group that accepts it, judged against a single now read from the date provider. It then sorts
 * every bucket and hands each to BaseCardSectionToPanelMapper.addVerticalPanel under the group's
 * title. The services stored by the constructor are only forwarded to a content item adapter that
 * is built anew on each apply call.
 */
package ca.evtara.fiberemote.core.card.mobile.mappers.legacy.items;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.mobile.mappers.BaseCardSectionToPanelMapper;
import ca.evtara.fiberemote.core.card.mobile.mappers.legacy.CardSectionToPanelMapper;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.mobile.MobileProgramSearchResultItemToContentItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.NoOpItemProcessor;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The card section type must carry a list of program search results as input and cells as output,
 * which ties the inherited apply to ProgramSearchResultItem lists.
 */
public abstract class MobileProgramSearchResultItemCardSectionToPanelMapper<T extends CardSection<List<ProgramSearchResultItem>, List<Cell>>> extends CardSectionToPanelMapper<T, ProgramSearchResultItem> {
    private final ArtworkService artworkService;
    private final ChannelByIdService channelByIdService;
    private final DownloadAssetService downloadAssetService;
    private final NavigationService navigationService;
    private final PvrService pvrService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final SCRATCHAlarmClock alarmClock;
    private final SCRATCHDateProvider dateProvider;
    private final AnalyticsService analyticsService;
    private final AnalyticsEventParameters analyticsEventParameters;
    /**
     * Decides which buckets exist, the order in which they are tried, and how each bucket is
     * sorted; it is fixed for the lifetime of the mapper.
     */
    private final ItemGroupingStrategy itemGroupingStrategy;
    /**
     * Only forwarded to the content item adapter; this class does not read it otherwise.
     */
    private final boolean showChannelLogo;

    /**
     * Package-private, so only classes in this package can call it, as the schedule item mapper
     * does. No argument is checked here; the strategy is dereferenced on every apply call, so a
     * null strategy fails there rather than at construction.
     */
    MobileProgramSearchResultItemCardSectionToPanelMapper(
            ItemGroupingStrategy itemGroupingStrategy,
            boolean showChannelLogo,
            ArtworkService artworkService,
            ChannelByIdService channelByIdService,
            DownloadAssetService downloadAssetService,
            NavigationService navigationService,
            PvrService pvrService,
            EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
            SCRATCHAlarmClock alarmClock,
            SCRATCHDateProvider dateProvider,
            AnalyticsService analyticsService,
            AnalyticsEventParameters analyticsEventParameters) {
        this.itemGroupingStrategy = itemGroupingStrategy;
        this.showChannelLogo = showChannelLogo;
        this.artworkService = artworkService;
        this.channelByIdService = channelByIdService;
        this.downloadAssetService = downloadAssetService;
        this.navigationService = navigationService;
        this.pvrService = pvrService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.alarmClock = alarmClock;
        this.dateProvider = dateProvider;
        this.analyticsService = analyticsService;
        this.analyticsEventParameters = analyticsEventParameters;
    }

    @Override
    protected final List<Panel> apply(List<ProgramSearchResultItem> input) {
        NoOpItemProcessor itemProcessor = new NoOpItemProcessor<>();
        // A new adapter is built per call from the stored services, and every panel produced by
        // this call shares it.
        MobileProgramSearchResultItemToContentItemAdapter itemToContentItemAdapter = new MobileProgramSearchResultItemToContentItemAdapter(
                this.navigationService,
                this.channelByIdService,
                this.artworkService,
                this.dateProvider,
                this.pvrService,
                this.epgScheduleItemRecordingMarkerFactory,
                this.alarmClock,
                this.downloadAssetService,
                this.showChannelLogo,
                this.analyticsService,
                this.analyticsEventParameters);

        // Each pair keeps a group's item list next to its DateRangeGroup. The list follows
        // groupList order, which is both the order tried during matching and the order in which
        // panels are requested.
        List<SCRATCHPair<DateRangeGroup, List<ProgramSearchResultItem>>> dateRangesItems = new ArrayList<>();

        for (DateRangeGroup dateRangeGroup : itemGroupingStrategy.groupList()) {
            List<ProgramSearchResultItem> dateRangeItemsList = new ArrayList<>();
            dateRangesItems.add(new SCRATCHPair<>(dateRangeGroup, dateRangeItemsList));
        }

        // Each item goes into the first group whose date range contains it
        KompatInstant now = this.dateProvider.now();
        // Reading now once makes every item be compared against the same instant, so groups cannot
        // disagree if the clock moves during the loop. An item that no group accepts appears in no
        // panel; with PastItemsStrategy that includes an item starting exactly at now, since every
        // past group needs a start before now or on yesterday's date.
        for (ProgramSearchResultItem programSearchResultItem : input) {
            for (SCRATCHPair<DateRangeGroup, List<ProgramSearchResultItem>> dateRangeItems : dateRangesItems) {
                if (dateRangeItems.value0.isItemInDateRange(programSearchResultItem, now)) {
                    List<ProgramSearchResultItem> programSearchResultItems = dateRangeItems.value1;
                    programSearchResultItems.add(programSearchResultItem);
                    // Stopping at the first match keeps the buckets disjoint. Later groups overlap
                    // earlier ones, so a program starting tomorrow can also pass LaterThisWeek and
                    // Later, and without the break it would be listed in several panels.
                    break;
                }
            }
        }

        List<Panel> panels = new ArrayList<>(dateRangesItems.size());
        // Fetched once and reused for every bucket.
        Comparator<ProgramSearchResultItem> sorter = itemGroupingStrategy.sorter();

        for (SCRATCHPair<DateRangeGroup, List<ProgramSearchResultItem>> dateRangeItems : dateRangesItems) {
            // Sorting is done in place after bucketing, so items within a panel follow the
            // strategy's order rather than the input order.
            Collections.sort(dateRangeItems.value1, sorter);
            BaseCardSectionToPanelMapper.addVerticalPanel(
                    itemProcessor,
                    itemToContentItemAdapter,
                    panels,
                    dateRangeItems.value0.title(),
                    FlowPanel.ItemType.CONTENT_ITEM_SDTV,
                    dateRangeItems.value1);
        }

        return panels;
    }

    /**
     * Groups results that have already started as Today, Yesterday, This week and Older, tried in
     * that order, with the newest items first within each group.
     */
    public static class PastItemsStrategy implements ItemGroupingStrategy {

        @Override
        public List<DateRangeGroup> groupList() {
            return TiCollectionsUtils.listOf(
                    new EarlierTodayDateRangeGroup(),
                    new YesterdayDateRangeGroup(),
                    new EarlierThisWeekDateRangeGroup(),
                    new EarlierDateRangeGroup());
        }

        @Override
        public Comparator<ProgramSearchResultItem> sorter() {
            return new Comparator<ProgramSearchResultItem>() {
                @Override
                public int compare(ProgramSearchResultItem o1, ProgramSearchResultItem o2) {
                    // Reversed operands give descending start dates, so a program at 18:00 sorts
                    // before one at 09:00.
                    return o2.getStartDate().compareTo(o1.getStartDate());
                }
            };
        }
    }

    /**
     * Groups upcoming results as Today, Tomorrow, This week and Later, tried in that order, with
     * the earliest items first within each group.
     */
    public static class FutureItemsStrategy implements ItemGroupingStrategy {

        @Override
        public List<DateRangeGroup> groupList() {
            return TiCollectionsUtils.listOf(
                    new LaterTodayDateRangeGroup(),
                    new TomorrowDateRangeGroup(),
                    new LaterThisWeekDateRangeGroup(),
                    new LaterDateRangeGroup());
        }

        @Override
        public Comparator<ProgramSearchResultItem> sorter() {
            return new Comparator<ProgramSearchResultItem>() {
                @Override
                public int compare(ProgramSearchResultItem o1, ProgramSearchResultItem o2) {
                    // Ascending start dates, so a program at 09:00 sorts before one at 18:00.
                    return o1.getStartDate().compareTo(o2.getStartDate());
                }
            };
        }
    }

    /**
     * A bucket gives a localized title for its panel and tests whether an item belongs, given the
     * shared now.
     */
    private interface DateRangeGroup {
        String title();

        boolean isItemInDateRange(ProgramSearchResultItem item, KompatInstant now);
    }

    /**
     * The order of groupList matters because apply assigns each item to the first group that
     * matches.
     */
    public interface ItemGroupingStrategy {
        List<DateRangeGroup> groupList();

        Comparator<ProgramSearchResultItem> sorter();
    }

    /**
     * Accepts a program that began before now and either starts or ends today. For example, one
     * that started yesterday at 23:30 and ran 60 minutes ends at 00:30 today, so it lands here
     * rather than in Yesterday, because this group is tried first.
     */
    private static class EarlierTodayDateRangeGroup implements DateRangeGroup {
        @Override
        public String title() {
            return CoreLocalizedStrings.TODAY.get();
        }

        @Override
        public boolean isItemInDateRange(ProgramSearchResultItem item, KompatInstant now) {
            KompatInstant startDate = item.getStartDate();
            // The end time is the start plus the duration in minutes.
            KompatInstant endDate = SCRATCHDateUtils.addMinutes(startDate, item.getDurationInMinutes());
            return startDate.compareTo(now) < 0 && (SCRATCHDateUtils.isToday(now, startDate) || SCRATCHDateUtils.isToday(now, endDate));
        }
    }

    private static class LaterTodayDateRangeGroup implements DateRangeGroup {
        @Override
        public String title() {
            return CoreLocalizedStrings.TODAY.get();
        }

        @Override
        public boolean isItemInDateRange(ProgramSearchResultItem item, KompatInstant now) {
            KompatInstant startDate = item.getStartDate();
            KompatInstant endDate = SCRATCHDateUtils.addMinutes(startDate, item.getDurationInMinutes());
            // Compares the end with now, so a program already running counts. At 20:00, one that
            // started at 19:30 and runs 60 minutes ends at 20:30 and is accepted.
            return endDate.compareTo(now) > 0 && (SCRATCHDateUtils.isToday(now, startDate) || SCRATCHDateUtils.isToday(now, endDate));
        }
    }

    /**
     * Tried after Today and Yesterday, so it only receives started programs from this week that
     * neither of those groups took.
     */
    private static class EarlierThisWeekDateRangeGroup implements DateRangeGroup {
        @Override
        public String title() {
            return CoreLocalizedStrings.THIS_WEEK.get();
        }

        @Override
        public boolean isItemInDateRange(ProgramSearchResultItem item, KompatInstant now) {
            KompatInstant startDate = item.getStartDate();
            // Only the start date is checked against the current week.
            return startDate.compareTo(now) < 0 && SCRATCHDateUtils.isThisWeek(now, startDate);
        }
    }

    private static class LaterThisWeekDateRangeGroup implements DateRangeGroup {
        @Override
        public String title() {
            return CoreLocalizedStrings.THIS_WEEK.get();
        }

        @Override
        public boolean isItemInDateRange(ProgramSearchResultItem item, KompatInstant now) {
            KompatInstant startDate = item.getStartDate();
            KompatInstant endDate = SCRATCHDateUtils.addMinutes(startDate, item.getDurationInMinutes());
            // Tried after Today and Tomorrow. It holds programs that end after now and start this
            // week but were not taken by either earlier group.
            return endDate.compareTo(now) > 0 && SCRATCHDateUtils.isThisWeek(now, startDate);
        }
    }

    private static class YesterdayDateRangeGroup implements DateRangeGroup {
        @Override
        public String title() {
            return CoreLocalizedStrings.DAY_RELATIVE_TO_NOW_YESTERDAY.get();
        }

        @Override
        public boolean isItemInDateRange(ProgramSearchResultItem item, KompatInstant now) {
            // Does not compare with now; any start on yesterday's date qualifies.
            return SCRATCHDateUtils.isYesterday(now, item.getStartDate());
        }
    }

    private static class TomorrowDateRangeGroup implements DateRangeGroup {
        @Override
        public String title() {
            return CoreLocalizedStrings.TOMORROW.get();
        }

        @Override
        public boolean isItemInDateRange(ProgramSearchResultItem item, KompatInstant now) {
            // Only checks that the start falls on tomorrow's date, with no comparison to now.
            return SCRATCHDateUtils.isTomorrow(now, item.getStartDate());
        }
    }

    /**
     * Last in PastItemsStrategy, so it catches any program that started before now and that the
     * narrower groups skipped.
     */
    private static class EarlierDateRangeGroup implements DateRangeGroup {
        @Override
        public String title() {
            return CoreLocalizedStrings.OLDER.get();
        }

        @Override
        public boolean isItemInDateRange(ProgramSearchResultItem item, KompatInstant now) {
            return item.getStartDate().compareTo(now) < 0;
        }
    }

    private static class LaterDateRangeGroup implements DateRangeGroup {
        @Override
        public String title() {
            return CoreLocalizedStrings.LATER.get();
        }

        @Override
        public boolean isItemInDateRange(ProgramSearchResultItem item, KompatInstant now) {
            // Last in FutureItemsStrategy. Unlike the Today and This week future groups, it tests
            // the start rather than the end, so a running program that no earlier group took
            // reaches no panel.
            return item.getStartDate().compareTo(now) > 0;
        }
    }
}
