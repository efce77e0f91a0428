/*
 * Wraps one EPG schedule item on one channel as a program cell for the schedule view, with its
 * length cut off at a given limit instant. Display info and progress come from an
 * EpgScheduleItemViewInfoProvider, which is attached with the decorator whenever the cell itself
 * is attached. Most getters pass through to the schedule item or the channel. Callers flip the
 * selected and obsolete flags as the grid changes. Equality depends on playability, start and end
 * dates and channel id.
 */
package ca.evtara.fiberemote.epg.viewdata;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.impl.ChannelInfoImpl;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfo;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.epg.impl.BaseProgramCell;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class EpgScheduleItemViewData extends BaseProgramCell implements ScheduleItemViewData
{
    private final CardService cardService;

    private final EpgChannel epgChannel;
    private final EpgScheduleItem epgScheduleItem;
    /**
     * Start of the item, obtained through cloneDate in the constructor; hashCode reads it instead
     * of calling getStartDate.
     */
    private final KompatInstant startDate;
    /**
     * Boundary used by endsAfterScheduleLimit and to cap choppedDurationInMinutes.
     */
    private final KompatInstant scheduleLimit;
    /**
     * Smaller of the item's full duration and the whole minutes from its start to the limit date.
     */
    private final long choppedDurationInMinutes;
    private final SCRATCHObservable<AutomationId> automationId = SCRATCHObservables.just(AutomationId.EPG_SCHEDULE_ITEM);
    private final EpgControllerDetailDecorator decorator;
    private final EpgScheduleItemViewInfoProvider epgScheduleItemViewInfoProvider;

    private boolean obsolete;
    private boolean selected;
    private ScheduleItemViewData obsoleteItemRef;

    public EpgScheduleItemViewData(final PvrService pvrService,
                                   final DateProvider dateProvider,
                                   final CardService cardService,
                                   final EpgScheduleItemViewInfoProvider epgScheduleItemViewInfoProvider,
                                   final EpgScheduleItem epgScheduleItem,
                                   final EpgChannel epgChannel,
                                   final KompatInstant date,
                                   final EpgControllerDetailDecorator decorator)
    {
        super(pvrService, dateProvider);
        this.cardService = cardService;
        this.epgScheduleItemViewInfoProvider = epgScheduleItemViewInfoProvider;
        this.epgScheduleItem = epgScheduleItem;
        this.epgChannel = epgChannel;
        this.decorator = decorator;

        startDate = SCRATCHDateUtils.cloneDate(epgScheduleItem.getStartDate());
        // The limit is kept apart from the caller's date argument.
        scheduleLimit = SCRATCHDateUtils.cloneDate(date);

        // Integer division drops partial minutes. For example, a start of 20:00 and a date of
        // 21:30:40 give 90. If the date comes before the start, the value is negative.
        final int cappedDurationFromCurrentDate = (int) ((date.toEpochMilliseconds() - startDate.toEpochMilliseconds()) / 60000);
        // With the example above, a 120-minute item gives a chopped duration of 90, and a
        // 60-minute item stays at 60.
        this.choppedDurationInMinutes = Math.min(epgScheduleItem.getDurationInMinutes(), cappedDurationFromCurrentDate);

        // Playability is read once, from the channel's subscription at construction. Later changes
        // to the subscription do not update it.
        setIsPlayable(epgChannel.isSubscribed());
    }

    @Override
    protected void doAttach(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // The provider and decorator subscriptions go into the same manager, so they are released
        // when this cell detaches.
        subscriptionManager.add(epgScheduleItemViewInfoProvider.attach());
        subscriptionManager.add(decorator.attach());
    }

    @Override
    public SCRATCHObservable<EpgScheduleItemViewInfo> epgScheduleItemViewInfo()
    {
        return epgScheduleItemViewInfoProvider.epgScheduleItemViewInfo();
    }

    @Override
    public SCRATCHObservable<Double> progress()
    {
        return epgScheduleItemViewInfoProvider.progress();
    }

    @Override
    public String getProgramId()
    {
        return epgScheduleItem.getProgramId();
    }

    @Override
    public String getPvrSeriesId()
    {
        return epgScheduleItem.getPvrSeriesId();
    }

    @Override
    public String getTitle()
    {
        // No-airing placeholders show an empty title, even when the item has one.
        return isNoAiring() ? "" : epgScheduleItem.getTitle();
    }

    @Override
    public boolean isNew()
    {
        return epgScheduleItem.isNew();
    }

    @Override
    public KompatInstant getStartDate()
    {
        // Returns the item's own start date, not the startDate field.
        return epgScheduleItem.getStartDate();
    }

    @Override
    public long getDurationInMinutes()
    {
        // Full item duration; the length cut at the limit comes from getChoppedDurationInMinutes.
        return epgScheduleItem.getDurationInMinutes();
    }

    @Override
    public String getChannelId()
    {
        return epgChannel.getId();
    }

    @Override
    public String getChannelFormattedAccessibleDescriptionName()
    {
        return epgChannel.getFormattedAccessibleDescriptionName();
    }

    @Override
    public String getChannelFormattedAccessibleDescriptionNumber()
    {
        return epgChannel.getFormattedAccessibleDescriptionNumber();
    }

    @Override
    public String getScheduleItemRelativeDateAccessible(final KompatInstant now, final DateFormatterAccessible dateFormatterAccessible)
    {
        // Three cases. If now falls inside the airing (ends included), the text gives the
        // remaining time. If the end is still ahead, which means the item has not started, it
        // names the start. Otherwise it names the end.
        if (SCRATCHDateUtils.isDateBetweenInclusive(now, epgScheduleItem.getStartDate(), epgScheduleItem.getEndDate()))
        {
            return DateFormatterUtils.remainingDurationAccessible(now, epgScheduleItem.getEndDate());
        }
        else if (SCRATCHDateUtils.isInTheFuture(now, epgScheduleItem.getEndDate()))
        {
            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RELATIVE_DATE_START.getFormatted(DateFormatterUtils.formatRelativeDateAndTime(dateFormatterAccessible, now, epgScheduleItem.getStartDate(), DateFormatter.DateFormat.LONG_MONTH_LONG_DAY));
        }
        else
        {
            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RELATIVE_DATE_END.getFormatted(DateFormatterUtils.formatRelativeDateAndTime(dateFormatterAccessible, now, epgScheduleItem.getEndDate(), DateFormatter.DateFormat.LONG_MONTH_LONG_DAY));
        }
    }

    @Override
    public boolean isNoAiring()
    {
        return epgScheduleItem.isNoAiring();
    }
    @Override
    public boolean endsAfterScheduleLimit()
    {
        // Strictly after. An item that ends exactly at the limit returns false.
        return getEndDate().compareTo(scheduleLimit) > 0;
    }

    @Override
    public ShowCard createShowCard()
    {
        return cardService.createShowCard(epgScheduleItem, ChannelInfoImpl.fromEpgChannel(epgChannel));
    }

    @NonNull
    @Override
    public String toString()
    {
        return "EpgScheduleItemViewData{startDate=" + startDate + ", endDate=" + getEndDate() + '}';
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof EpgScheduleItemViewData))
        {
            return false;
        }

        final EpgScheduleItemViewData that = (EpgScheduleItemViewData) o;

        // Channel id takes part in equality but not in hashCode. Items that are equal still hash
        // alike because the hash uses only some of these fields.
        return isPlayable() == that.isPlayable() && getEndDate().equals(that.getEndDate()) && getStartDate().equals(that.getStartDate()) && getChannelId().equals(that.getChannelId());

    }

    @Override
    public int hashCode()
    {
        // Starts from the startDate field, then folds in playability (0 when playable) and the end
        // date using the usual 31 multiplier.
        int result = startDate.hashCode();
        result = 31 * result + (isPlayable() ? 0 : 1);
        result = 31 * result + (getEndDate().hashCode());
        return result;
    }

    @Override
    @NonNull
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    @Override
    public EpgControllerDetailDecorator decorator()
    {
        return decorator;
    }

    @Override
    public int getChoppedDurationInMinutes()
    {
        // The stored value never goes above the int minute count from the constructor, so the
        // upper end survives this narrowing.
        return (int) choppedDurationInMinutes;
    }

    @Override
    public EpgChannel getEpgChannel()
    {
        return epgChannel;
    }

    @Override
    public EpgScheduleItem getEpgScheduleItem()
    {
        return epgScheduleItem;
    }

    @Override
    public boolean isObsolete()
    {
        return obsolete;
    }

    @Override
    public boolean isSelected()
    {
        return selected;
    }

    @Override
    public void setObsolete()
    {
        // One-way: nothing in this class clears the obsolete flag once it is set.
        obsolete = true;
    }

    @Override
    public void setSelected(final boolean selected)
    {
        this.selected = selected;
    }
}
