/*
 * Wraps one EPG schedule item and its channel as an executable, comparable grid cell whose
 * identity is the item's channel id plus its start date. The constructor builds two streams up
 * front, both fed by the view-info provider: a spoken description that joins a relative-time text
 * refreshed each clock minute with the icons' descriptions, and the list of icons to draw.
 * Attaching the decorator also attaches that provider and ties its subscription to this object's
 * subscription manager. execute hands the decorator to the supplied callback, and getTargetRoute
 * picks between a VOD provider page and the item's own route.
 */
package ca.evtara.fiberemote.core.epg.decorator.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemIcon;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfo;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerScheduleItemDecorator;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Equality, hashing and ordering all use only the schedule item's channel id and start date, so
 * two decorators for the same slot are interchangeable in sets, maps and sorted collections even
 * if their other fields differ.
 */
public class EpgControllerScheduleItemDecoratorImpl extends SCRATCHAttachableOnce implements
        EpgControllerScheduleItemDecorator, Comparable<EpgControllerScheduleItemDecoratorImpl> {
    private final EpgChannel channel;
    private final boolean isSvodEntryPointItem;
    private final EpgScheduleItem scheduleItem;
    private final EpgControllerDetailDecorator detailDecorator;
    private final Executable.Callback<EpgControllerScheduleItemDecoratorImpl> executeCallback;
    private final EpgScheduleItemViewInfoProvider scheduleItemViewInfoProvider;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<List<EpgScheduleItemIcon>> iconsObservable;
    /**
     * Pairs the channel's own id, not the item's channel id, with the item's start date; built
     * once in the constructor.
     */
    private final Object key;
    /**
     * Computed once from the item's channel id and start date, so a later change to either is not
     * reflected here.
     */
    private final int hashCode;

    public EpgControllerScheduleItemDecoratorImpl(EpgChannel channel, boolean isSvodEntryPointItem, EpgScheduleItem scheduleItem,
                                                  final Executable.Callback<EpgControllerScheduleItemDecoratorImpl> executeCallback,
                                                  EpgScheduleItemViewInfoProvider scheduleItemViewInfoProvider,
                                                  EpgControllerDetailDecorator detailDecorator,
                                                  final DateFormatterAccessible dateFormatterAccessible,
                                                  final SCRATCHClock scratchClock) {
        this.channel = channel;
        this.isSvodEntryPointItem = isSvodEntryPointItem;
        this.scheduleItem = scheduleItem;
        this.executeCallback = executeCallback;
        this.scheduleItemViewInfoProvider = scheduleItemViewInfoProvider;
        this.detailDecorator = detailDecorator;

        // Recomputed on every minute tick; distinctUntilChanged stops ticks that yield the same
        // text from producing a new description.
        final SCRATCHObservable<String> relativeDateObservable = scratchClock.tickByMinute()
                .map(new RelativeDateMapper(scheduleItem, dateFormatterAccessible))
                .distinctUntilChanged();

        // The empty start value gives the combined stream an icons value before the provider
        // delivers view info, so the description can be built from the date alone at first.
        final SCRATCHObservable<String> iconsAccessibleDescriptionObservable = scheduleItemViewInfoProvider.epgScheduleItemViewInfo()
                .map(new IconsAccessibleDescriptionMapper())
                .startWith("")
                .distinctUntilChanged();

        // The mapper looks up each latest value by its source observable, so it must receive the
        // same instances that are appended here.
        this.accessibleDescription = SCRATCHObservableCombineLatest.builder()
                .append(relativeDateObservable)
                .append(iconsAccessibleDescriptionObservable)
                .buildEx()
                .map(new AccessibleDescriptionMapper(relativeDateObservable, iconsAccessibleDescriptionObservable, scheduleItem, channel));

        // Starts with an empty list so icon consumers have a value before any view info arrives.
        this.iconsObservable = scheduleItemViewInfoProvider.epgScheduleItemViewInfo()
                .map(new ScheduleItemViewInfoToIconListMapFunction())
                .startWith(Collections.<EpgScheduleItemIcon>emptyList())
                .distinctUntilChanged();

        this.key = new SCRATCHPair<>(channel.getId(), scheduleItem.getStartDate());
        this.hashCode = hashCodeInternal();
    }

    /**
     * The parent setup runs first, then the provider's attachment is added to the manager so it is
     * released along with this decorator's other subscriptions.
     */
    @Override
    protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);

        subscriptionManager.add(scheduleItemViewInfoProvider.attach());
    }

    /**
     * Always an empty string; the spoken text for this cell comes from accessibleDescription.
     */
    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    /**
     * For an SVOD entry point the route is built from the channel's provider, sub-provider and
     * name, tagged with analyticsContext=epg and serialized; otherwise the item's own route is
     * passed through nullSafe.
     */
    public String getTargetRoute() {
        if (isSvodEntryPointItem) {
            final Route route = new Route(RouteUtil.createVodProviderPageRoute(channel.getProviderId(), channel.getSubProviderId(), channel.getName()));
            route.addParam("analyticsContext", "epg");
            return route.getPersistableString();
        } else {
            return StringUtils.nullSafe(scheduleItem.getTargetRoute());
        }
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute() {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public void execute() {
        // The callback receives this decorator, giving it the channel, schedule item and route to
        // act on.
        this.executeCallback.onExecute(this);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals an instance of
        // this class.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final EpgControllerScheduleItemDecoratorImpl that = (EpgControllerScheduleItemDecoratorImpl) other;
        return this.scheduleItem.getChannelId().equals(that.scheduleItem.getChannelId()) && this.scheduleItem.getStartDate().equals(that.scheduleItem.getStartDate());
    }

    private int hashCodeInternal() {
        // Standard 31-multiplier combination of the same two fields that equals compares, keeping
        // hashCode consistent with equals.
        int result = this.scheduleItem.getChannelId().hashCode();
        result = 31 * result + this.scheduleItem.getStartDate().hashCode();
        return result;
    }

    @Override
    public int hashCode() {
        return this.hashCode;
    }

    @Override
    public String toString() {
        return "EpgControllerScheduleItemDecoratorImpl{" +
                "channelId='" + this.scheduleItem.getChannelId() + '\'' +
                ", startDate=" + this.scheduleItem.getStartDate() +
                '}';
    }

    @Override
    public int compareTo(EpgControllerScheduleItemDecoratorImpl other) {
        // Sorts by channel id first and by start date only within one channel; returns zero
        // exactly when equals would be true for the same two fields.
        int channelIdCompareResult = this.scheduleItem.getChannelId().compareTo(other.scheduleItem.getChannelId());
        if (channelIdCompareResult == 0) {
            return this.scheduleItem.getStartDate().compareTo(other.scheduleItem.getStartDate());
        }
        return channelIdCompareResult;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    public EpgChannel getChannel() {
        return channel;
    }

    public Object getKey() {
        return key;
    }

    public EpgScheduleItem getScheduleItem() {
        return scheduleItem;
    }

    /**
     * Turns each clock tick into spoken time text: the remaining duration while the item is
     * airing, otherwise its start date and time relative to now in long month, long day form.
     */
    private static class RelativeDateMapper implements SCRATCHFunction<SCRATCHMoment, String> {

        private final DateFormatter dateFormatter;
        private final EpgScheduleItem scheduleItem;

        public RelativeDateMapper(EpgScheduleItem scheduleItem, DateFormatter dateFormatter) {
            this.scheduleItem = scheduleItem;
            this.dateFormatter = dateFormatter;
        }

        @Override
        public String apply(final SCRATCHMoment moment) {
            final KompatInstant now = moment.toInstant();

            if (isLive(now)) {
                return DateFormatterUtils.remainingDurationAccessible(now, this.scheduleItem.getEndDate());
            } else {
                return DateFormatterUtils.formatRelativeDateAndTime(dateFormatter, now, this.scheduleItem.getStartDate(), DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
            }
        }

        /**
         * Half-open interval: for an item airing 20:00 to 21:00, a tick at 20:00 counts as live
         * and reports the time left, while a tick at 21:00 does not and falls back to the relative
         * start date.
         */
        private boolean isLive(KompatInstant now) {
            return now.compareTo(scheduleItem.getStartDate()) >= 0 && now.compareTo(scheduleItem.getEndDate()) < 0;
        }
    }

    /**
     * Joins the availability icon's description before the replayability icon's; the order is the
     * reverse of the displayed icon list.
     */
    private static class IconsAccessibleDescriptionMapper implements SCRATCHFunction<EpgScheduleItemViewInfo, String> {
        @Override
        public String apply(final EpgScheduleItemViewInfo epgScheduleItemViewInfo) {
            return StringUtils.joinStringsWithCommaSeparator(Arrays.asList(
                    epgScheduleItemViewInfo.availabilityIcon().getAccessibleDescription(),
                    epgScheduleItemViewInfo.replayabilityIcon().getAccessibleDescription()
            ));
        }
    }

    /**
     * Builds the full description in a fixed order: title, relative date, channel name, channel
     * number, the new badge or an empty string, then the icon descriptions.
     */
    private static class AccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String> {

        private final SCRATCHObservable<String> relativeDateObservable;
        private final SCRATCHObservable<String> iconsAccessibleDescriptionObservable;
        private final EpgScheduleItem scheduleItem;
        private final EpgChannel channel;

        public AccessibleDescriptionMapper(SCRATCHObservable<String> relativeDateObservable,
                                           SCRATCHObservable<String> iconsAccessibleDescriptionObservable,
                                           EpgScheduleItem scheduleItem,
                                           EpgChannel channel) {
            this.relativeDateObservable = relativeDateObservable;
            this.iconsAccessibleDescriptionObservable = iconsAccessibleDescriptionObservable;
            this.scheduleItem = scheduleItem;
            this.channel = channel;
        }

        @Override
        public String apply(SCRATCHObservableCombineLatest.LatestValues input) {
            final String relativeDate = input.from(relativeDateObservable);
            final String iconsAccessibleDescription = input.from(iconsAccessibleDescriptionObservable);

            return StringUtils.joinStringsWithCommaSeparator(Arrays.asList(
                    scheduleItem.getTitle(),
                    relativeDate,
                    channel.getFormattedAccessibleDescriptionName(),
                    channel.getFormattedAccessibleDescriptionNumber(),
                    scheduleItem.isNew() ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_BADGE_NEW.get() : "",
                    iconsAccessibleDescription
            ));
        }
    }

    /**
     * Keeps the replayability icon first and the availability icon second, dropping the NONE
     * sentinel for each, so the list holds zero, one or two icons.
     */
    private static class ScheduleItemViewInfoToIconListMapFunction implements SCRATCHFunction<EpgScheduleItemViewInfo, List<EpgScheduleItemIcon>> {
        @Override
        public List<EpgScheduleItemIcon> apply(final EpgScheduleItemViewInfo info) {
            final List<EpgScheduleItemIcon> result = new ArrayList<EpgScheduleItemIcon>(2);

            final EpgScheduleItemIcon replayability = info.replayabilityIcon();
            if (replayability != EpgScheduleItemIcon.REPLAYABILITY_NONE) {
                result.add(replayability);
            }

            final EpgScheduleItemIcon availability = info.availabilityIcon();
            if (availability != EpgScheduleItemIcon.AVAILABILITY_NONE) {
                result.add(availability);
            }

            return result;
        }
    }
}
