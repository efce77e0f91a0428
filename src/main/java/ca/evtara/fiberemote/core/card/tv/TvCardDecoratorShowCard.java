/*
 * Specializes the generic TV card decorator for ShowCard. The summary is prefixed with the channel
 * number and playing state, and the subtitle is the playing state. Progress and isNew come
 * straight from the card. The refresh timer fires every second, or at the start of a show that is
 * on later, and each tick recomputes the subtitle and summary through these overrides.
 */
package ca.evtara.fiberemote.core.card.tv;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.dynamic.CardSectionToDynamicPanelProcessor;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TvCardDecoratorShowCard extends TvCardDecoratorGenericCard<ShowCard>
{
    public TvCardDecoratorShowCard(ShowCard card,
                                   CardSectionToDynamicPanelProcessor cardSectionToDynamicPanelProcessor,
                                   SCRATCHTimerFactory timerFactory,
                                   boolean isFullCard,
                                   SCRATCHObservable<Boolean> canMakeAssetTransactionsObservable)
    {
        super(card, cardSectionToDynamicPanelProcessor, timerFactory, isFullCard, canMakeAssetTransactionsObservable);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The base attach runs first, so the card is attached before its progress is forwarded.
        super.doAttach(subscriptionManager);

        // Forward the card's progress info to the decorator's progress subject
        SCRATCHObservableForwarder.forward(card.progressInfo(), this.progressInfo, subscriptionManager);
    }

    @Override
    protected String getSummary()
    {
        // super.getSummary returns null while no summary is known; the channel number is still
        // shown then.
        return getShowCardSummary(super.getSummary());
    }

    @Override
    protected String getSummaryAccessible()
    {
        return getShowCardSummaryAccessible(super.getSummaryAccessible());
    }

    private String getShowCardSummary(String parentSummary)
    {
        // The formatted channel number always comes first; the playing state and the parent
        // summary follow only if non-empty. A card with no playing state and no summary yields
        // just the channel part.
        List<String> summary = new ArrayList<>(3);

        summary.add(CoreLocalizedStrings.CHANNEL_NUMBER_MASK.getFormatted(card.getChannelNumber()));

        String playingState = card.getDisplayPlayingState();
        if (! SCRATCHStringUtils.isNullOrEmpty(playingState))
        {
            summary.add(playingState);
        }

        if (! SCRATCHStringUtils.isNullOrEmpty(parentSummary))
        {
            summary.add(parentSummary);
        }

        return StringUtils.joinStringsWithDotSeparator(summary);
    }

    private String getShowCardSummaryAccessible(String parentSummary)
    {
        // Mirrors getShowCardSummary with accessibility strings and a comma join, so spoken and
        // visible summaries stay in step.
        List<String> summary = new ArrayList<>(3);

        summary.add(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(card.getChannelNumber()));

        String playingState = card.getDisplayPlayingStateAccessible();
        if (! SCRATCHStringUtils.isNullOrEmpty(playingState))
        {
            summary.add(playingState);
        }

        if (! SCRATCHStringUtils.isNullOrEmpty(parentSummary))
        {
            summary.add(parentSummary);
        }

        return StringUtils.joinStringsWithCommaSeparator(summary);
    }

    @Override
    protected String getSubtitle()
    {
        // The playing state changes over time, which is why the refresh timer recomputes this
        // subtitle.
        return card.getDisplayPlayingState();
    }

    @Override
    protected String getSubtitleAccessibleDescription()
    {
        return card.getDisplayPlayingStateAccessible();
    }

    @Override
    public SCRATCHObservable<Boolean> isNew()
    {
        // Replaces the summary-driven proxy of the base class, so this decorator's isNew follows
        // the card directly.
        return card.isNew();
    }

    @Override
    protected long getTimeUntilNextRefreshInMillis()
    {
        // A show on later refreshes at its start, with the delay being the milliseconds between
        // now and the start date; for example, now at 20:00:00 and a start at 20:00:30 gives
        // 30000. Without a start date, and in every other playing state, the decorator refreshes
        // each second.
        switch (card.getPlayingState())
        {
            case ON_LATER:
                KompatInstant startDate = card.getStartDate();
                if (startDate == null)
                {
                    return TimeUnit.SECONDS.toMillis(1);
                }
                return SCRATCHDateUtils.msBetweenDates(card.getNow(), startDate);
            default:
                return TimeUnit.SECONDS.toMillis(1);
        }
    }
}
