/*
 * Presents an EPG airing, live or upcoming, as a content cell with time and title lines, progress,
 * artwork, channel logo, play marker, accessible description and a route. Each create override
 * supplies one observable or factory to the universal base class. The channel observable is looked
 * up once in the constructor and shared by the show type, the can-play checks, the logo and the
 * accessible description. When the item has several providers, the single-channel logo is replaced
 * by a gone logo and the source description is NONE. Lines react to isCurrentlyPlaying, and the
 * route is chosen from the clock at the moment it is requested.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.universal;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteProvider;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GoneChannelLogoImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemProgress;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.EpgChannelCanPlayObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.core.universal.BaseUniversalContentItem;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;

public class LiveContentItem2 extends BaseUniversalContentItem
{
    private final String channelId;
    private final EpgScheduleItem epgScheduleItem;
    private final ProgramDetail programDetail;
    private final boolean showEpisodeTitle;
    /**
     * Drives the lines: each emission rebuilds them, switching the time text between the live-now
     * label and a start date relative to now.
     */
    private final SCRATCHObservable<Boolean> isCurrentlyPlaying;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final SCRATCHDateProvider dateProvider;
    private final SCRATCHAlarmClock alarmClock;
    private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel;

    public LiveContentItem2(String channelId, int channelNameSize, EpgScheduleItem epgScheduleItem,
    		ProgramDetail programDetail, boolean showEpisodeTitle,
            SCRATCHObservable<Boolean> isCurrentlyPlaying, SCRATCHDateProvider dateProvider,
            DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible,
            ArtworkService artworkService, ChannelByIdService channelByIdService,
            NavigationService navigationService, SCRATCHAlarmClock alarmClock,
            AnalyticsService analyticsService, AnalyticsEventParameters analyticsEventParameters)
    {
    	super(channelNameSize, artworkService, navigationService, analyticsService, analyticsEventParameters);
        this.channelId = channelId;
    	this.epgScheduleItem = epgScheduleItem;
    	this.programDetail = programDetail;
        this.showEpisodeTitle = showEpisodeTitle;
        this.isCurrentlyPlaying = isCurrentlyPlaying;
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.alarmClock = alarmClock;
        // Looked up once here and reused by every channel-dependent observable below, rather than
        // queried again for each feature.
        this.channel = channelByIdService.channelById(channelId);

        // hasMultipleProviders comes from the base class; the same test chooses the logo in
        // createSingleChannelLogoImageFlowObservableFactory, so the description and the logo stay
        // consistent with each other.
        if (hasMultipleProviders())
        {
            this.sourceAccessibleDescription = ContentItemSourceAccessibleDescription.NONE;
        }
        else
        {
            this.sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithEpgChannelStateData(this.channel);
        }
    }

    @Override
    protected SCRATCHObservable<VisibilityDecorator<ProgressInfo>> createProgressObservable()
    {
        // The fixed schedule item is wrapped as an already-successful state so it can be passed
        // where a keyed observable is expected; progress is computed against dateProvider and
        // alarmClock.
        return new EpgScheduleItemProgress(EpgScheduleItemProgress.createKey(SCRATCHObservables.just(SCRATCHStateData.createSuccess(epgScheduleItem))), dateProvider, alarmClock);
    }

    @Override
    protected SCRATCHObservable<List<CellText>> createLinesObservable()
    {
        // Because the lines are mapped over isCurrentlyPlaying, dateProvider.now() is read on each
        // emission, so the relative start label reflects the moment of the last emission.
        return isCurrentlyPlaying.map(new LinesMapper(showEpisodeTitle, programDetail, epgScheduleItem, dateProvider, dateFormatter, dateFormatterAccessible));
    }

    @Override
    protected ImageFlowObservableFactory createImageFlowObservableFactory()
    {
        // One single serves both the show-type lookup and the artwork owners, so both see the same
        // program detail; the schedule item is added as an artwork owner before the program
        // detail.
        final SCRATCHObservable.SCRATCHSingle<SCRATCHStateData<ProgramDetail>> programDetailSCRATCHSingle = SCRATCHObservables.just(SCRATCHStateData.createSuccess(programDetail));
        return new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowTypeFrom(programDetailSCRATCHSingle, channel)
                .addArtworkOwner(SCRATCHObservables.just(SCRATCHStateData.createSuccess(epgScheduleItem)))
                .addArtworkOwner(programDetailSCRATCHSingle)
                .setCanPlayObservable(getCanPlayObservable()).build();
    }

    @Override
    protected ChannelLogoImageFlowObservableFactory createSingleChannelLogoImageFlowObservableFactory(ArtworkService artworkService)
    {
        // With multiple providers the shared gone instance hides the logo; otherwise the logo
        // follows the channel observable.
        if (hasMultipleProviders())
        {
            return GoneChannelLogoImageFlow.sharedInstance();
        }
        else
        {
            return new EpgChannelLogoImageFlowObservableFactory(channel, artworkService);
        }
    }

    @Override
    protected DynamicRouteProvider createDynamicRouteProvider()
    {
        return new DynamicRouteProvider(channelId, epgScheduleItem, dateProvider);
    }

    @Override
    protected SCRATCHObservable<Marker> createMarkerObservable()
    {
        // The marker reflects whether the channel can be played, using its own can-play observable
        // instance.
        return MarkerFactory.create(getCanPlayObservable());
    }

    /**
     * A new observable on each call, so the image flow and the marker each hold a separate
     * instance over the same channel.
     */
    private EpgChannelCanPlayObservable getCanPlayObservable()
    {
        return new EpgChannelCanPlayObservable(channel);
    }

    /**
     * Static, so it holds only the values passed to it and no reference to the enclosing item.
     */
    private static class LinesMapper implements SCRATCHFunction<Boolean, List<CellText>>
    {
        private final boolean showEpisodeTitle;
        private final ProgramDetail programDetail;
        private final EpgScheduleItem epgScheduleItem;
        private final SCRATCHDateProvider dateProvider;
        private final DateFormatter dateFormatter;
        private final DateFormatterAccessible dateFormatterAccessible;

        LinesMapper(boolean showEpisodeTitle, ProgramDetail programDetail, EpgScheduleItem epgScheduleItem, SCRATCHDateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible)
        {
            this.showEpisodeTitle = showEpisodeTitle;
            this.programDetail = programDetail;
            this.epgScheduleItem = epgScheduleItem;
            this.dateProvider = dateProvider;
            this.dateFormatter = dateFormatter;
            this.dateFormatterAccessible = dateFormatterAccessible;
        }

        /**
         * With showEpisodeTitle there are two lines, the program title and then the time as
         * details; without it there is a single line with the time styled as title. Each time line
         * carries a separate accessible text.
         */
        @Override
        public List<CellText> apply(Boolean isCurrentlyPlaying)
        {
            final List<CellText> lines = new ArrayList<CellText>();

            final String timeString = buildTimeString(isCurrentlyPlaying, epgScheduleItem, dateProvider, dateFormatter);
            // Built a second time with the accessible formatter so the cell gets an accessible
            // variant alongside the displayed time text.
            final String timeStringAccessible = buildTimeString(isCurrentlyPlaying, epgScheduleItem, dateProvider, dateFormatterAccessible);

            if (showEpisodeTitle)
            {
                lines.add(new CellTextImpl(buildTitleString(programDetail), CellText.Style.TITLE, 1));
                lines.add(new CellTextImpl(timeString, timeStringAccessible, CellText.Style.DETAILS, 1));
            }
            else
            {
                lines.add(new CellTextImpl(timeString, timeStringAccessible, CellText.Style.TITLE, 1));
            }
            return lines;
        }

        private String buildTitleString(ProgramDetail programDetail)
        {
            // A blank episode title falls back to the formatted title with episode.
            if (StringUtils.isNotBlank(programDetail.getEpisodeTitle()))
            {
                return programDetail.getEpisodeTitle();
            }
            else
            {
                return programDetail.getFormattedTitleWithEpisode();
            }
        }

        private String buildTimeString(boolean isCurrentlyPlaying, EpgScheduleItem epgScheduleItem, SCRATCHDateProvider dateProvider, DateFormatter dateFormatter)
        {
            KompatInstant now = dateProvider.now();
            KompatInstant showDate = epgScheduleItem.getStartDate();
            // When playing, the localized live-now string replaces any date; otherwise the start
            // date is formatted relative to now in the long month, long day format.
            return isCurrentlyPlaying ?
                    CoreLocalizedStrings.DATE_LIVE_NOW.get() :
                    DateFormatterUtils.formatRelativeDateAndTime(dateFormatter, now, showDate, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
        }
    }

    /**
     * Chooses the route when asked rather than when the item is built, so an airing that has
     * started since then opens the live channel.
     */
    private static class DynamicRouteProvider implements RouteProvider
    {
        private final String channelId;
        private final EpgScheduleItem epgScheduleItem;
        private final SCRATCHDateProvider dateProvider;

        DynamicRouteProvider(String channelId, EpgScheduleItem epgScheduleItem, SCRATCHDateProvider dateProvider)
        {
            this.channelId = channelId;
            this.epgScheduleItem = epgScheduleItem;
            this.dateProvider = dateProvider;
        }

        @Override
        public Route get()
        {
            return new Route(getRouteString());
        }

        private String getRouteString()
        {
            final KompatInstant now = dateProvider.now();
            // Both bounds are inclusive: for an airing from 20:00 to 21:00, a request at 20:00,
            // 20:30 or exactly 21:00 goes to the channel, while 19:55 or 21:01 falls back to the
            // schedule item's own target route.
            if (SCRATCHDateUtils.isDateBetweenInclusive(now, epgScheduleItem.getStartDate(), epgScheduleItem.getEndDate()))
            {
                return RouteUtil.createWatchOnDeviceChannelRoute(channelId);
            }
            else
            {
                return epgScheduleItem.getTargetRoute(true);
            }
        }
    }
}
