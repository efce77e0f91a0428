/*
 * Builds the observable content of a card's detail view from a Card and from rental period,
 * provider name, badge and critics-score streams supplied by the caller. The constructor wires
 * every observable once, and the accessors only return the stored fields. Headlines combine the
 * latest rental period, provider name and channel number. Labels and the description are rebuilt
 * from each CardSummary the card emits. Badges and critics scores are re-emitted with
 * detail-specific automation ids. A card that is not a ShowCard gets a constant channel number of
 * 0, which the headline mapper treats as having no channel.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.datasource.programdetail.ProgramDetailUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardDecorator2FromCard_Detail implements CardDecorator2.Detail
{
    /**
     * Visibility is a constant true. The title is resolved from the localized strings once, when
     * the decorator is built, and is stored as a plain String.
     */
    final private SCRATCHObservable<Boolean> isVisible = SCRATCHObservables.justTrue();
    final private String title = CoreLocalizedStrings.SHOW_CARD_DETAILS_TITLE.get();
    final private SCRATCHObservable<String> description;
    final private SCRATCHObservable<List<MetaLabel>> headlines;
    final private SCRATCHObservable<List<MetaLabel>> badges;
    final private SCRATCHObservable<List<MetaLabel>> labels;
    final private SCRATCHObservable<List<MetaLabel>> criticsScores;

    /**
     * The parameter order is rentalPeriod then providerName. The Summary decorator takes these two
     * the other way round, so callers must not swap them.
     */
    public CardDecorator2FromCard_Detail(final Card card, SCRATCHObservable<String> rentalPeriod, SCRATCHObservable<String> providerName, SCRATCHObservable<List<MetaLabel>> badges, SCRATCHObservable<List<MetaLabel>> criticsScores)
    {
        description = getDescription(card);
        // The channel observable is held in a local so that the same instance can be appended to
        // the combine and handed to HeadlinesMapper.
        final SCRATCHObservable<Integer> channelNumber = getChannelNumber(card);
        // HeadlinesMapper reads each value back with LatestValues.from(observable), so it must
        // receive the very instances appended here. Appending in a different order does not change
        // the output order, which HeadlinesMapper fixes itself.
        headlines = SCRATCHObservableCombineLatest.builder()
                .append(rentalPeriod)
                .append(providerName)
                .append(channelNumber)
                .buildEx()
                .map(new HeadlinesMapper(rentalPeriod, providerName, channelNumber));
        // Each incoming badge keeps its other properties, and only its automation id is replaced
        // with CARD_DETAIL_BADGE.
        this.badges = badges.map(new WrapMetaLabel(AutomationId.CARD_DETAIL_BADGE));
        // LabelsMapper takes the card as well as each summary, because the playing-state label
        // comes from ShowCard rather than from CardSummary.
        labels = card.summary().map(new LabelsMapper(card));
        this.criticsScores = criticsScores.map(new WrapMetaLabel(AutomationId.CARD_DETAIL_CRITIC_SCORE));
    }

    private static SCRATCHObservable<String> getDescription(Card card)
    {
        return card.summary().map(new DescriptionMapper());
    }

    /**
     * A ShowCard supplies its live channel number. Any other card gets a constant 0, which
     * HeadlinesMapper skips, so no channel headline appears.
     */
    private static SCRATCHObservable<Integer> getChannelNumber(Card card)
    {
        if (card instanceof ShowCard)
        {
            return ((ShowCard) card).channelNumber();
        }
        return SCRATCHObservables.just(0);
    }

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
    public SCRATCHObservable<String> description()
    {
        return description;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> headlines()
    {
        return headlines;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> labels()
    {
        return labels;
    }

    /**
     * Copies each label through the builder's from() and overrides only its automation id. Order
     * and count are kept, so 3 labels in give 3 labels out. Every output label shares the single
     * automation-id observable created in the constructor.
     */
    private static class WrapMetaLabel implements SCRATCHFunction<List<MetaLabel>, List<MetaLabel>>
    {
        private final SCRATCHObservable<AutomationId> automationId;

        public WrapMetaLabel(AutomationId automationId)
        {
            this.automationId = SCRATCHObservables.just(automationId);
        }

        @Override
        public List<MetaLabel> apply(List<MetaLabel> input)
        {
            // The result is a new ArrayList sized to the input, so the incoming list itself is
            // never modified.
            List<MetaLabel> output = new ArrayList<>(input.size());
            for (MetaLabel metaLabel : input)
            {
                output.add(MetaLabelExImpl.builder().from(metaLabel).automationId(automationId).build());
            }
            return output;
        }
    }

    /**
     * Turns one CardSummary into the ordered list of detail labels. It is re-run on every summary
     * emission, so the whole list is rebuilt each time.
     */
    private static class LabelsMapper implements SCRATCHFunction<CardSummary, List<MetaLabel>>
    {
        private final Card card;

        private LabelsMapper(Card card)
        {
            this.card = card;
        }

        /**
         * Passing null as the accessible description gives the label an empty accessible
         * description, not one that repeats its text.
         */
        private static void addLabel(List<MetaLabel> metaLabels, String text)
        {
            addLabel(metaLabels, text, null);
        }

        private static void addLabel(List<MetaLabel> metaLabels, String text, String accessibleDescription)
        {
            // A null or blank text drops the label entirely. An accessible description on its own
            // never creates a label.
            if (SCRATCHStringUtils.isBlank(text))
            {
                return;
            }

            MetaLabelExImpl.Builder label = MetaLabelExImpl.builder()
                    .automationId(SCRATCHObservables.just(AutomationId.CARD_DETAIL_LABEL))
                    .style(SCRATCHObservables.just(MetaLabel.Style.CARD_DETAIL))
                    .accessibleDescription(accessibleDescription == null ? SCRATCHObservables.justEmptyString() : SCRATCHObservables.just(accessibleDescription))
                    .text(SCRATCHObservables.just(text));
            metaLabels.add(label.build());
        }

        @Override
        public List<MetaLabel> apply(CardSummary input)
        {
            // The order below is the display order: episode number, episode name, year, playing
            // state, duration, TVOD price or rental end, genres, then rating segments.
            List<MetaLabel> metaLabels = new ArrayList<>();

            // Line 1 - Series and episode number
            String seriesEpisodeNumber = ProgramUtils.formatSeriesEpisodeNumber(input.getSeasonNumber(), input.getEpisodeNumber());
            String seriesEpisodeNumberAccessibleDescription = ProgramUtils.formatSeriesEpisodeNumberAccessibleDescription(input.getSeasonNumber(), input.getEpisodeNumber());
            addLabel(metaLabels, seriesEpisodeNumber, seriesEpisodeNumberAccessibleDescription);

            // Line 2 - Episode name
            if (!input.hideEpisodeTitle())
            {
                addLabel(metaLabels, input.getEpisodeTitle());
            }

            // Line 3 - Production Year
            String productionYear = input.getProductionYear();
            if (StringUtils.isNotEmpty(productionYear))
            {
                addLabel(metaLabels, productionYear);
            }

            // Line 4 - Playing state
            if (card instanceof ShowCard)
            {
                ShowCard showCard = (ShowCard) card;
                // The playing state is read from the card at the moment the summary emits. A later
                // change to the playing state alone does not rebuild this list.
                addLabel(metaLabels, showCard.getDisplayPlayingState(), showCard.getDisplayPlayingStateAccessible());
            }

            // Line 5 - total time of episode
            addLabel(metaLabels, input.getDisplayDuration(), input.getDisplayDurationAccessibleDescription());

            // Line 5 - add rental information if tvod
            if (input.getProductType() == ProductType.TVOD)
            {
                // For a TVOD product, a title that is not rented shows its price. A rented one
                // shows its rental end date only when the purchase type is TVOD. Products of any
                // other type add neither.
                if (input.isRented())
                {
                    // add time left in rental
                    switch (input.getPurchaseType())
                    {
                        case TVOD:
                            DateFormatter.DateFormat format = DateFormatter.DateFormat.LONG_MONTH;
                            addLabel(metaLabels, input.getRentalEndDateForDisplay(format), input.getRentalEndDateAccessibleDescription(format));
                            break;
                        case EST:
                        case UNKNOWN:
                            // Don't show anything
                            break;
                        default:
                            // Any purchase type not listed above throws out of apply instead of
                            // being silently ignored.
                            throw new UnexpectedEnumValueException(input.getPurchaseType());
                    }
                }
                else
                {
                    // add price to rent
                    addLabel(metaLabels, input.getPriceForDisplay());
                }
            }

            // Line 6 - Genres
            addLabel(metaLabels, StringUtils.joinStringsWithCommaSeparator(input.getGenres()));

            // Line 6b - Rating (TV-*)
            if (SCRATCHStringUtils.isNotBlank(input.getDisplayRating()))
            {
                // The rating is split on the display separator, and the first segment is dropped.
                // If the split yields ["X", "Y", "Z"], the labels "Y" and "Z" are added, while a
                // single segment adds nothing. The copy into an ArrayList is needed because
                // remove(0) requires a mutable list.
                List<String> splittedRating = new ArrayList<>(StringUtils.split(input.getDisplayRating(), ProgramDetailUtils.DISPLAY_RATING_SEPARATOR));
                if(splittedRating.size() > 1)
                {
                    splittedRating.remove(0);
                    for(String rating : splittedRating)
                    {
                        addLabel(metaLabels, rating);
                    }
                }
            }

            // Callers receive a read-only list and cannot append to it.
            return Collections.unmodifiableList(metaLabels);
        }
    }

    /**
     * Builds the detail headlines in a fixed order (rental period, provider name, channel number)
     * from one combined emission. Blank entries are skipped, so the list can hold anywhere from
     * zero to three labels.
     */
    private static class HeadlinesMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<MetaLabel>>
    {
        private final SCRATCHObservable<String> rentalPeriodObservable;
        private final SCRATCHObservable<String> providerNameObservable;
        private final SCRATCHObservable<Integer> channelNumberObservable;

        public HeadlinesMapper(SCRATCHObservable<String> rentalPeriodObservable, SCRATCHObservable<String> providerNameObservable, SCRATCHObservable<Integer> channelNumberObservable)
        {
            this.rentalPeriodObservable = rentalPeriodObservable;
            this.providerNameObservable = providerNameObservable;
            this.channelNumberObservable = channelNumberObservable;
        }

        private static void addHeadline(List<MetaLabel> metaLabels, String text)
        {
            addHeadline(metaLabels, text, null);
        }

        private static void addHeadline(List<MetaLabel> metaLabels, String text, String accessibleDescription)
        {
            if (SCRATCHStringUtils.isBlank(text))
            {
                return;
            }

            MetaLabelExImpl.Builder label = new MetaLabelExImpl.Builder()
                    .automationId(SCRATCHObservables.just(AutomationId.CARD_DETAIL_HEADLINE))
                    .style(SCRATCHObservables.just(MetaLabel.Style.CARD_DETAIL))
                    .accessibleDescription(accessibleDescription == null ? SCRATCHObservables.justEmptyString() : SCRATCHObservables.just(accessibleDescription))
                    .text(SCRATCHObservables.just(text));
            metaLabels.add(label.build());
        }

        @Override
        public List<MetaLabel> apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            List<MetaLabel> metaLabels = new ArrayList<>();

            addHeadline(metaLabels, input.from(rentalPeriodObservable));
            addHeadline(metaLabels, input.from(providerNameObservable));

            // 0 is the "no channel" value, and it comes from getChannelNumber for any card that is
            // not a ShowCard.
            int channelNumber = input.from(channelNumberObservable);
            if (channelNumber != 0)
            {
                // The visible text uses the channel-number mask, and the accessible text uses the
                // accessibility mask, both formatted with the same number.
                addHeadline(metaLabels, CoreLocalizedStrings.CHANNEL_NUMBER_MASK.getFormatted(channelNumber), CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(channelNumber));
            }

            return Collections.unmodifiableList(metaLabels);
        }
    }

    /**
     * Passes the summary's display description through unchanged, so the description updates on
     * every summary emission.
     */
    private static class DescriptionMapper implements SCRATCHFunction<CardSummary, String>
    {
        @Override
        public String apply(CardSummary input)
        {
            return input.getDisplayDescription();
        }
    }
}
