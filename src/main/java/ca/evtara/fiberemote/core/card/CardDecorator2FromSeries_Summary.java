/*
 * Builds the card summary shown for a series search result, working only from the result's title
 * and its channel. The constructor sets the title from the result's title and the headline from
 * the channel name. It also sets at most one resolution badge, chosen from the channel format.
 * Description and subtitle carry only automation ids, critics scores and labels are empty lists,
 * and the progress bar is hidden. Every value is wrapped once in a just() observable at
 * construction, and the accessors return those same instances, so the summary never changes
 * afterwards.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.impl.MetaProgressBarImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardDecorator2FromSeries_Summary implements CardDecorator2.Summary
{
    /**
     * Only an automation id is set, so no text or style is ever given to the description.
     */
    private final MetaLabel description = MetaLabelExImpl.builder() //
                                                         .automationId(SCRATCHObservables.just(AutomationId.CARD_SUMMARY_DESCRIPTION)) //
                                                         .build();

    /**
     * Series results have no critics scores or labels, so both are fixed empty lists published
     * once.
     */
    private final SCRATCHObservable<List<MetaLabel>> criticsScores = SCRATCHObservables.just(TiCollectionsUtils.listOf(new MetaLabel[0]));
    private final SCRATCHObservable<List<MetaLabel>> labels = SCRATCHObservables.just(TiCollectionsUtils.listOf(new MetaLabel[0]));
    private final MetaLabel subtitle = MetaLabelExImpl.builder() //
                                                      .automationId(SCRATCHObservables.just(AutomationId.CARD_SUMMARY_SUBTITLE)) //
                                                      .build();
    /**
     * Built hidden, and nothing in this class makes it visible.
     */
    private final MetaProgressBar progress = new MetaProgressBarImpl().setIsVisible(false);
    private final MetaLabel title;
    private final MetaLabel headline;
    private final SCRATCHObservable<List<MetaLabel>> badges;

    public CardDecorator2FromSeries_Summary(SeriesSearchResultItem seriesSearchResultItem)
    {
        // The channel may be null, so each use below checks it; without a channel the headline
        // gets empty-string observables for both its text and its accessible description.
        EpgChannel channel = seriesSearchResultItem.getChannel();
        title = MetaLabelExImpl.builder() //
                               .automationId(SCRATCHObservables.just(AutomationId.CARD_SUMMARY_TITLE)) //
                               .text(SCRATCHObservables.just(seriesSearchResultItem.getTitle())) //
                               .style(SCRATCHObservables.just(MetaLabel.Style.CARD_TITLE)) //
                               .build();
        headline = MetaLabelExImpl.builder() //
                                  .automationId(SCRATCHObservables.just(AutomationId.CARD_SUMMARY_HEADLINE)) //
                                  .text(channel != null ? SCRATCHObservables.just(channel.getName()) : SCRATCHObservables.<String>justEmptyString()) //
                                  .accessibleDescription(channel != null ? SCRATCHObservables.just(channel.getFormattedAccessibleDescriptionName()) : SCRATCHObservables.<String>justEmptyString()) //
                                  .build();
        // createBadges reads the channel from the result again and repeats the null check itself.
        badges = createBadges(seriesSearchResultItem);
    }

    /**
     * Returns zero or one badge. For example, a UHD channel gives one badge with the 4K text and
     * the 4K accessible description, while an HD channel gives an empty text and so an empty list.
     */
    private static SCRATCHObservable<List<MetaLabel>> createBadges(SeriesSearchResultItem seriesSearchResultItem)
    {
        // With no channel there is no format to inspect, so an empty list is returned.
        if (seriesSearchResultItem.getChannel() == null)
        {
            return SCRATCHObservables.just(TiCollectionsUtils.listOf(new MetaLabel[0]));
        }
        List<MetaLabel> badges = new ArrayList<MetaLabel>();
        // A null format would make the switch statements below throw NullPointerException, as Java
        // does when switching on a null enum.
        EpgChannelFormat channelFormat = seriesSearchResultItem.getChannel().getFormat();

        String badgeText = getBadgeText(channelFormat);
        // HD, AUDIO and UNKNOWN map to an empty text and add nothing, so only SD and UHD produce a
        // badge.
        if (!badgeText.isEmpty())
        {
            badges.add(MetaLabelExImpl.builder() //
                                      .automationId(SCRATCHObservables.just(AutomationId.CARD_SUMMARY_BADGE)) //
                                      .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE)) //
                                      .text(SCRATCHObservables.just(badgeText)) //
                                      .accessibleDescription(SCRATCHObservables.just(getBadgeAccessibleDescription(channelFormat))) //
                                      .build());
        }
        return SCRATCHObservables.just(Collections.unmodifiableList(badges));
    }

    /**
     * Matches getBadgeText case for case. It is non-empty only for SD and UHD, the same formats
     * that get a badge, so the description is never used for a badge-less format.
     */
    private static String getBadgeAccessibleDescription(EpgChannelFormat channelFormat)
    {
        switch (channelFormat)
        {
            case HD:
                return "";
            case SD:
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RESOLUTION_SD.get();
            case AUDIO:
                return "";
            case UHD:
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RESOLUTION_4K.get();
            case UNKNOWN:
                return "";
            // Enum constants not handled above throw here, during construction, so a new
            // EpgChannelFormat value must be added to both switches.
            default:
                throw new UnexpectedEnumValueException(channelFormat);
        }
    }

    private static String getBadgeText(EpgChannelFormat channelFormat)
    {
        switch (channelFormat)
        {
            case HD:
                return "";
            case SD:
                return CoreLocalizedStrings.BADGE_QUALITY_SD.get();
            case AUDIO:
                return "";
            case UHD:
                return CoreLocalizedStrings.BADGE_QUALITY_4K.get();
            case UNKNOWN:
                return "";
            default:
                throw new UnexpectedEnumValueException(channelFormat);
        }
    }

    /**
     * The accessors below return the fields fixed in the constructor. Callers share these
     * instances, and no new values are ever emitted.
     */
    @Override
    public SCRATCHObservable<List<MetaLabel>> badges()
    {
        return badges;
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> criticsScores()
    {
        return criticsScores;
    }

    @Override
    public MetaLabel description()
    {
        return description;
    }

    @Override
    public MetaLabel headline()
    {
        return headline;
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> labels()
    {
        return labels;
    }

    @Override
    public MetaProgressBar progress()
    {
        return progress;
    }

    @Override
    public MetaLabel subtitle()
    {
        return subtitle;
    }

    @Override
    public MetaLabel title()
    {
        return title;
    }
}
