/*
 * Fills the detail panel for one schedule item on its channel. The constructor only stores its
 * inputs and builds an image flow factory from the program detail, the item and the channel.
 * Labels receive their style and starting text in doAttach, which then subscribes to the program
 * detail and to a per-minute clock tick. Program detail emissions fill the subtitle with the
 * episode title and also fill the description. Each tick rebuilds the summary from the channel
 * number, the call sign and either the remaining time or the start date. Both update methods are
 * synchronized on this instance, so writes from the two subscriptions are serialized.
 */
package ca.evtara.fiberemote.core.epg.decorator.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.EpgChannelCanPlayObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Arrays;

/**
 * Module dedicated to manage the schedule detail dynamic content:
 *      - summary: Channel number + Call sign + relative date or remaining duration
 *      - 'imageFlow' and 'subtitle'
 *
 * @see #doAttach(com.dralanor.scratch.core.event.SCRATCHSubscriptionManager)
 */
public class EpgControllerDetailDecorator_ScheduleItem extends SCRATCHAttachableOnce implements EpgControllerDetailDecorator
{
    /**
     * Emits Marker.NONE once; a schedule item detail shows no marker.
     */
    private final SCRATCHObservable<Marker> marker = SCRATCHObservables.just(Marker.NONE);
    private final MetaLabelImpl title;
    private final MetaLabelImpl summary;
    private final MetaLabelImpl subtitle;
    private final MetaLabelImpl description;

    private final EpgScheduleItem scheduleItem;
    private final EpgChannel channel;
    private final SCRATCHClock clock;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable;

    private final ImageFlowObservableFactory imageFlowObservableFactory;

    public EpgControllerDetailDecorator_ScheduleItem(EpgScheduleItem scheduleItem, EpgChannel channel, SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable,
                                                     SCRATCHClock clock,
                                                     DateFormatter dateFormatter,
                                                     DateFormatterAccessible dateFormatterAccessible)
    {
        this.title = new MetaLabelImpl();
        this.summary = new MetaLabelImpl();
        this.subtitle = new MetaLabelImpl();
        this.description = new MetaLabelImpl();

        this.scheduleItem = scheduleItem;
        this.channel = channel;
        this.clock = clock;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;

        this.programDetailObservable = programDetailObservable;
        // The image factory builder consumes observables of state data, so the fixed item and
        // channel are wrapped as single success states.
        final SCRATCHObservable.SCRATCHSingle<SCRATCHStateData<EpgScheduleItem>> scheduleItemObservable = SCRATCHObservables.just(SCRATCHStateData.createSuccess(scheduleItem));
        final SCRATCHObservable.SCRATCHSingle<SCRATCHStateData<EpgChannel>> channelObservable = SCRATCHObservables.just(SCRATCHStateData.createSuccess(channel));

        //@formatter:off
        this.imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
            .setShowTypeFrom(programDetailObservable, channelObservable)
            .addArtworkOwner(scheduleItemObservable)
            .addArtworkOwner(this.programDetailObservable)
            .setCanPlayObservable(new EpgChannelCanPlayObservable(channelObservable))
            .build();
        //@formatter:on
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The base class runs its own attach work before any labels are set or subscriptions are
        // added.
        super.doAttach(subscriptionManager);

        this.title.setStyle(MetaLabel.Style.SCHEDULE_ITEM_DETAIL_TITLE).setText(scheduleItem.getTitle());
        this.summary.setText(""); // will be set through #getSummary on each clock tick
        // The subtitle starts hidden and becomes visible only when a program detail with a
        // non-blank episode title arrives.
        this.subtitle.setStyle(MetaLabel.Style.SCHEDULE_ITEM_DETAIL_SUBTITLE)
                .setIsVisible(false)
                .setText("");
        this.description.setText("");

        // The static callbacks receive this decorator as their second argument, so one shared
        // callback instance serves every decorator. The summary keeps its empty text until the
        // clock delivers its first tick.
        programDetailObservable.subscribe(subscriptionManager, this, PROGRAM_DETAIL_CALLBACK);
        clock.tickByMinute().subscribe(subscriptionManager, this, TIME_SENSITIVE_FIELDS_CHANGED_CLOCK_TICK_CALLBACK);
    }

    @Override
    public MetaLabel title()
    {
        return title;
    }

    @Override
    public MetaLabel summary()
    {
        return summary;
    }

    @Override
    public MetaLabel description()
    {
        return description;
    }

    @Override
    public SCRATCHObservable<Marker> marker()
    {
        return marker;
    }

    @Override
    public SCRATCHObservable<ImageFlow> imageFlow(int imageInPixelWrt960x540, int imageInPixelHrt540)
    {
        return imageFlowObservableFactory.createForSize(imageInPixelWrt960x540, imageInPixelHrt540);
    }

    @Override
    public boolean isLogoImageFlow()
    {
        return false;
    }

    @Override
    public MetaLabel subtitle()
    {
        return subtitle;
    }

    /**
     * Each program detail emission replaces both labels. A blank or missing episode title hides
     * the subtitle instead of showing empty text.
     */
    private synchronized void updateProgramDetail(ProgramDetail programDetail)
    {
        String episodeTitle = programDetail.getEpisodeTitle();
        subtitle.setText(episodeTitle).setIsVisible(SCRATCHStringUtils.isNotBlank(episodeTitle));
        description.setText(programDetail.getDescription());
    }

    /**
     * The visible and accessible summaries are computed from the same instant, so they never
     * disagree within one tick.
     */
    private synchronized void timeSensitiveFieldsChanged(KompatInstant now)
    {
        summary.setText(getSummary(now)).setAccessibleDescription(getSummaryAccessible(now));
    }

    private String getSummary(KompatInstant now)
    {
        // Joins the display number, the call sign and the relative date with the dot separator.
        // Because of this join, the relative part changes form when the item goes live or ends.
        return StringUtils.joinStringsWithDotSeparator(Arrays.asList(channel.getDisplayNumber(), channel.getCallSign(), getRelativeDate(now)));
    }

    /**
     * While the item airs, the summary shows the time remaining until its end. At every other
     * time, whether before the start or after the end, it shows the start date and time in the
     * short-month format.
     */
    private String getRelativeDate(KompatInstant now)
    {
        if (isLive(now))
            return DateFormatterUtils.remainingDuration(now, scheduleItem.getEndDate());

        return DateFormatterUtils.formatRelativeDateAndTime(dateFormatter, now, scheduleItem.getStartDate(), DateFormatter.DateFormat.SHORT_MONTH_LONG_DAY);
    }

    private String getSummaryAccessible(KompatInstant now)
    {
        return StringUtils.joinStringsWithCommaSeparator(Arrays.asList(channel.getFormattedAccessibleDescriptionNumber(), channel.getName(), getRelativeDateAccessible(now)));
    }

    /**
     * The accessible counterpart of getRelativeDate. It uses the accessible formatter and the
     * long-month format, so screen readers get spelled-out text.
     */
    private String getRelativeDateAccessible(KompatInstant now)
    {
        if (isLive(now))
            return DateFormatterUtils.remainingDurationAccessible(now, scheduleItem.getEndDate());

        return DateFormatterUtils.formatRelativeDateAndTime(dateFormatterAccessible, now, scheduleItem.getStartDate(), DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
    }

    private boolean isLive(final KompatInstant now)
    {
        // The interval is half-open, with the start included and the end excluded. For an item
        // from 20:00 to 20:30, an instant of 20:00 counts as live, while 20:30 does not and falls
        // back to the start-date format.
        return now.compareTo(scheduleItem.getStartDate()) >= 0 && now.compareTo(scheduleItem.getEndDate()) < 0;
    }

    /**
     * Converts each clock moment into an instant before refreshing the summary, because the
     * summary code works with KompatInstant.
     */
    private static class TimeSensitiveFieldsChangedClockTickCallback implements SCRATCHConsumer2<SCRATCHMoment, EpgControllerDetailDecorator_ScheduleItem>
    {

        @Override
        public void accept(SCRATCHMoment nextMoment, EpgControllerDetailDecorator_ScheduleItem param)
        {
            KompatInstant now = nextMoment.toInstant();
            param.timeSensitiveFieldsChanged(now);
        }
    }

    /**
     * Skips states that carry no data, which leaves the previous subtitle and description in
     * place.
     */
    private static class ProgramDetailCallback implements SCRATCHConsumer2<SCRATCHStateData<ProgramDetail>, EpgControllerDetailDecorator_ScheduleItem>
    {

        @Override
        public void accept(SCRATCHStateData<ProgramDetail> programDetailSCRATCHStateData, EpgControllerDetailDecorator_ScheduleItem param)
        {
            ProgramDetail programDetail = programDetailSCRATCHStateData.getData();
            if (programDetail != null)
            {
                param.updateProgramDetail(programDetail);
            }
        }
    }

    /**
     * The callbacks hold no state of their own, so single shared instances are enough.
     */
    private static final ProgramDetailCallback PROGRAM_DETAIL_CALLBACK = new ProgramDetailCallback();
    private static final TimeSensitiveFieldsChangedClockTickCallback TIME_SENSITIVE_FIELDS_CHANGED_CLOCK_TICK_CALLBACK = new TimeSensitiveFieldsChangedClockTickCallback();

}
