/*
 * Builds the summary-view content of a card. It produces fixed MetaLabel objects for the title,
 * headline, subtitle and description, a progress bar, and streams of label, badge and
 * critics-score lists. The constructor wires everything once from the card's observables and from
 * a provider name, rental period, badges and critics scores supplied by the caller. Each MetaLabel
 * holds observable text, so the label objects stay the same while their contents update. The
 * subtitle is the most involved part. For a ShowCard, a formatted channel number and the playback
 * time are joined first, then combined with the summary's duration and its TVOD price or rental
 * end, in parallel visible and accessible versions. A PlayableCard gets a progress bar driven by
 * its progress info, and any other card gets a hidden one.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.datasource.programdetail.ProgramDetailUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.impl.MetaProgressBarImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CardDecorator2FromCard_Summary implements CardDecorator2.Summary
{
    final private SCRATCHObservable<List<MetaLabel>> badges;
    final private SCRATCHObservable<List<MetaLabel>> criticsScores;
    final private SCRATCHObservable<List<MetaLabel>> labels;
    final private MetaLabel description;
    final private MetaLabel headline;
    final private MetaProgressBar progress;
    final private MetaLabel subtitle;
    final private MetaLabel title;

    /**
     * The parameter order is providerName then rentalPeriod, which is the reverse of the Detail
     * decorator's constructor.
     */
    public CardDecorator2FromCard_Summary(Card card, SCRATCHObservable<String> providerName, SCRATCHObservable<String> rentalPeriod, SCRATCHObservable<List<MetaLabel>> badges, SCRATCHObservable<List<MetaLabel>> criticsScores)
    {
        // The headline text is recomputed whenever either the provider name or the rental period
        // emits, and HeadlineMapper picks between them.
        headline = MetaLabelExImpl.builder()
                .automationId(SCRATCHObservables.just(AutomationId.CARD_SUMMARY_HEADLINE))
                .text(SCRATCHObservableCombineLatest.builder()
                        .append(providerName)
                        .append(rentalPeriod)
                        .buildEx()
                        .map(new HeadlineMapper(providerName, rentalPeriod)))
                .build();
        // The title text is bound directly to card.title(), so it follows that observable with no
        // mapping.
        title = MetaLabelExImpl.builder()
                .automationId(SCRATCHObservables.just(AutomationId.CARD_SUMMARY_TITLE))
                .text(card.title())
                .style(SCRATCHObservables.just(MetaLabel.Style.CARD_TITLE))
                .build();
        // Badges and critics scores are re-emitted with summary-specific automation ids, and their
        // other properties are kept.
        this.badges = badges.map(new WrapMetaLabel(AutomationId.CARD_SUMMARY_BADGE));
        this.criticsScores = criticsScores.map(new WrapMetaLabel(AutomationId.CARD_SUMMARY_CRITIC_SCORE));
        // This LabelsMapper takes no card, so the summary labels carry no playing state, duration
        // or price. Duration, price and rental end appear in the subtitle instead.
        labels = card.summary().map(new LabelsMapper());
        subtitle = getSubtitle(card);
        progress = getProgress(card);
        description = MetaLabelExImpl.builder()
                .automationId(SCRATCHObservables.just(AutomationId.CARD_SUMMARY_DESCRIPTION))
                .text(getDescription(card))
                .build();
    }

    /**
     * Builds a single subtitle MetaLabel whose text and accessible description are separate
     * observables. Both are combined with the card summary so that duration and TVOD information
     * are appended.
     */
    private static MetaLabel getSubtitle(final Card card)
    {
        final SCRATCHObservable<CardSummary> cardSummary = card.summary();
        final SCRATCHObservable<String> subtitle;
        final SCRATCHObservable<String> subtitleAccessibleDescription;
        if (card instanceof ShowCard)
        {
            ShowCard showCard = (ShowCard)card;
            // AsFormattedString turns a null or 0 channel number into "", so a ShowCard without a
            // channel contributes an empty channel part.
            SCRATCHObservable<String> channelNumber = showCard.channelNumber().map(new AsFormattedString(CoreLocalizedStrings.CHANNEL_NUMBER_MASK));
            SCRATCHObservable<String> channelNumberAccessible = showCard.channelNumber().map(new AsFormattedString(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK));
            SCRATCHObservable<String> timeRemaining = showCard.playbackTimeDetail();
            // The visible subtitle joins the channel and the time remaining with a bullet
            // separator. The accessible version below uses ", " and the accessibility channel
            // mask, while reusing the same timeRemaining observable.
            subtitle = SCRATCHObservableCombineLatest.builder()
                    .append(channelNumber)
                    .append(timeRemaining)
                    .buildEx()
                    .map(Mappers.joinStrings(" \u2022 ", channelNumber, timeRemaining));
            subtitleAccessibleDescription = SCRATCHObservableCombineLatest.builder()
                    .append(channelNumberAccessible)
                    .append(timeRemaining)
                    .buildEx()
                    .map(Mappers.joinStrings(", ", channelNumberAccessible, timeRemaining));
        }
        else
        {
            // A card that is not a ShowCard uses its own subtitle and accessible subtitle
            // observables unchanged.
            subtitle = card.subtitle();
            subtitleAccessibleDescription = card.subtitleAccessibleDescription();
        }
            // The mappers read values back with LatestValues.from(observable), so they must be
            // given the same subtitle and cardSummary instances appended here.
            SCRATCHObservable<String> subTitle = SCRATCHObservableCombineLatest.builder()
                .append(subtitle)
                .append(cardSummary)
                .buildEx()
                .map(new SubtitleMapper(subtitle, cardSummary));

            SCRATCHObservable<String> subTitleAccessibleDescription = SCRATCHObservableCombineLatest.builder()
                    .append(subtitleAccessibleDescription)
                    .append(cardSummary)
                    .buildEx()
                    .map(new SubtitleAccessibleDescriptionMapper(subtitleAccessibleDescription, cardSummary));

        // The subtitle uses the CARD_DETAIL style, just as the labels do.
        MetaLabelExImpl.Builder metaLabel = MetaLabelExImpl.builder()
                .automationId(SCRATCHObservables.just(AutomationId.CARD_SUMMARY_SUBTITLE))
                .style(SCRATCHObservables.just(MetaLabel.Style.CARD_DETAIL))
                .accessibleDescription(subTitleAccessibleDescription)
                .text(subTitle);
        return metaLabel.build();
    }

    /**
     * Only a PlayableCard exposes progress info. Any other card gets a progress bar that exists
     * but is hidden, so progress() never returns null.
     */
    private static MetaProgressBar getProgress(final Card card)
    {
        if (card instanceof PlayableCard)
        {
            return new MetaProgressBarFromProgressInfo(((PlayableCard) card).progressInfo());
        }
        else
        {
            return new MetaProgressBarImpl().setIsVisible(false);
        }
    }

    /**
     * The description text follows the summary's display description and is re-mapped on each
     * summary emission.
     */
    private static SCRATCHObservable<String> getDescription(Card card)
    {
        return card.summary().map(new DescriptionMapper());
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

    /**
     * Re-emits each label with the given automation id. Count and order are kept, and a new list
     * is returned, so the input is never modified.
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
            List<MetaLabel> output = new ArrayList<>(input.size());
            for (MetaLabel metaLabel : input)
            {
                output.add(MetaLabelExImpl.builder().from(metaLabel).automationId(automationId).build());
            }
            return output;
        }
    }

    /**
     * Builds the visible subtitle from three parts in order: the base subtitle, the display
     * duration, and the price or rental end.
     */
    private static class SubtitleMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String>
    {
        private final SCRATCHObservable<String> subtitleObservable;
        private final SCRATCHObservable<CardSummary> cardSummaryObservable;

        public SubtitleMapper(SCRATCHObservable<String> subtitleObservable, SCRATCHObservable<CardSummary> cardSummaryObservable)
        {
            this.subtitleObservable = subtitleObservable;
            this.cardSummaryObservable = cardSummaryObservable;
        }

        @Override
        public String apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            String subtitle = input.from(subtitleObservable);
            CardSummary card = input.from(cardSummaryObservable);
            String priceOrRental;
            // For a TVOD product that is not rented, the part is the price. A rented one shows the
            // LONG_MONTH rental end date for purchase type TVOD, and null for EST or UNKNOWN. A
            // product that is not TVOD also gives null.
            if (card.getProductType() == ProductType.TVOD)
            {
                if (!card.isRented())
                {
                    // price
                    priceOrRental = card.getPriceForDisplay();
                }
                else
                {
                    // rental period
                    switch (card.getPurchaseType())
                    {
                        case TVOD:
                            priceOrRental = card.getRentalEndDateForDisplay(DateFormatter.DateFormat.LONG_MONTH);
                            break;
                        case EST:
                        case UNKNOWN:
                            priceOrRental = null;
                            break;
                        default:
                            // Any purchase type not handled above throws out of apply.
                            throw new UnexpectedEnumValueException(card.getPurchaseType());
                    }
                }
            }
            else
            {
                priceOrRental = null;
            }
            // Arrays.asList accepts null elements, so a null price or rental part is handed to the
            // dot-separator joiner as it is. The joined result then passes through defaultString.
            List<String> subtitleParts = Arrays.asList(subtitle, card.getDisplayDuration(), priceOrRental);
            return SCRATCHStringUtils.defaultString(StringUtils.joinStringsWithDotSeparator(subtitleParts));
        }
    }

    /**
     * Mirrors SubtitleMapper for screen readers, with three differences: it uses the accessible
     * duration and the accessible rental end date, and it joins with commas. The unrented price
     * has no accessible variant, so the same price text is used.
     */
    private static class SubtitleAccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String>
    {
        private final SCRATCHObservable<String> subtitleAccessibleDescriptionObservable;
        private final SCRATCHObservable<CardSummary> cardSummaryObservable;

        public SubtitleAccessibleDescriptionMapper(SCRATCHObservable<String> subtitleAccessibleDescriptionObservable, SCRATCHObservable<CardSummary> cardSummaryObservable)
        {
            this.subtitleAccessibleDescriptionObservable = subtitleAccessibleDescriptionObservable;
            this.cardSummaryObservable = cardSummaryObservable;
        }

        @Override
        public String apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            String subtitle = input.from(subtitleAccessibleDescriptionObservable);
            CardSummary card = input.from(cardSummaryObservable);
            String priceOrRental;
            if (card.getProductType() == ProductType.TVOD)
            {
                if (!card.isRented())
                {
                    // price
                    priceOrRental = card.getPriceForDisplay();
                }
                else
                {
                    // rental period
                    switch (card.getPurchaseType())
                    {
                        case TVOD:
                            priceOrRental = card.getRentalEndDateAccessibleDescription(DateFormatter.DateFormat.LONG_MONTH);
                            break;
                        case EST:
                        case UNKNOWN:
                            priceOrRental = null;
                            break;
                        default:
                            throw new UnexpectedEnumValueException(card.getPurchaseType());
                    }
                }
            }
            else
            {
                priceOrRental = null;
            }
            List<String> subtitleParts = Arrays.asList(subtitle, card.getDisplayDurationAccessibleDescription(), priceOrRental);
            return SCRATCHStringUtils.defaultString(StringUtils.joinStringsWithCommaSeparator(subtitleParts));
        }
    }

    /**
     * Formats a channel number through the given localized mask. The same class serves both the
     * visible mask and the accessibility mask.
     */
    private static class AsFormattedString implements SCRATCHFunction<Integer, String>
    {
        private final LocalizedString localizedString;

        public AsFormattedString(LocalizedString localizedString)
        {
            this.localizedString = localizedString;
        }

        @Override
        public String apply(Integer input)
        {
            // Null and 0 both mean "no channel" and give an empty string instead of a formatted
            // mask.
            if (input == null || input == 0)
            {
                return "";
            }
            else
            {
                return localizedString.getFormatted(input);
            }
        }
    }

    /**
     * Turns each CardSummary into the summary labels: episode number, episode title, production
     * year, genres, then rating segments.
     */
    private static class LabelsMapper implements SCRATCHFunction<CardSummary, List<MetaLabel>>
    {
        /**
         * Unlike the Detail decorator, the one-argument form reuses the text as the accessible
         * description, so screen readers read the label text.
         */
        private static void addLabel(List<MetaLabel> metaLabels, String text)
        {
            addLabel(metaLabels, text, text);
        }

        private static void addLabel(List<MetaLabel> metaLabels, String text, String accessibleDescription)
        {
            // A null or blank text adds no label, whatever the accessible description is.
            if (SCRATCHStringUtils.isBlank(text))
            {
                return;
            }

            MetaLabelExImpl.Builder label = MetaLabelExImpl.builder()
                    .automationId(SCRATCHObservables.just(AutomationId.CARD_SUMMARY_LABEL))
                    .style(SCRATCHObservables.just(MetaLabel.Style.CARD_DETAIL))
                    .accessibleDescription(accessibleDescription == null ? SCRATCHObservables.justEmptyString() : SCRATCHObservables.just(accessibleDescription))
                    .text(SCRATCHObservables.just(text));
            metaLabels.add(label.build());
        }

        @Override
        public List<MetaLabel> apply(CardSummary input)
        {
            List<MetaLabel> metaLabels = new ArrayList<>();

            // Line 1 - Series and episode number
            String seriesEpisodeNumber = ProgramUtils.formatSeriesEpisodeNumber(input.getSeasonNumber(), input.getEpisodeNumber());
            String seriesEpisodeNumberAccessibleDescription = ProgramUtils.formatSeriesEpisodeNumberAccessibleDescription(input.getSeasonNumber(), input.getEpisodeNumber());
            // The episode number carries its own accessible wording, which is formatted from the
            // same season and episode values.
            addLabel(metaLabels, seriesEpisodeNumber, seriesEpisodeNumberAccessibleDescription);

            // Line 2 - Episode title
            if (!input.hideEpisodeTitle())
            {
                String episodeTitle = input.getEpisodeTitle();
                addLabel(metaLabels, episodeTitle);
            }

            // Line 3 - Production Year
            String productionYear = input.getProductionYear();
            if (StringUtils.isNotEmpty(productionYear))
            {
                addLabel(metaLabels, productionYear);
            }

            // Line 4 - Genres
            addLabel(metaLabels, StringUtils.joinStringsWithCommaSeparator(input.getGenres()));

            // Line 4b - Rating (TV-*)
            if (SCRATCHStringUtils.isNotBlank(input.getDisplayRating()))
            {
                // The first rating segment is dropped, and each remaining segment becomes its own
                // label. A rating that splits into one segment adds nothing. The copy is mutable
                // so that remove(0) works.
                List<String> splittedRating = new ArrayList<>(StringUtils.split(input.getDisplayRating(), ProgramDetailUtils.DISPLAY_RATING_SEPARATOR));
                if (splittedRating.size() > 1)
                {
                    splittedRating.remove(0);
                    for (String rating : splittedRating)
                    {
                        addLabel(metaLabels, rating);
                    }
                }
            }

            // Callers receive a read-only list.
            return Collections.unmodifiableList(metaLabels);
        }
    }

    /**
     * Produces the headline text from the latest provider name and rental period.
     */
    private static class HeadlineMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String>
    {
        private final SCRATCHObservable<String> providerNameObservable;
        private final SCRATCHObservable<String> rentalPeriodObservable;

        public HeadlineMapper(SCRATCHObservable<String> providerNameObservable, SCRATCHObservable<String> rentalPeriodObservable)
        {

            this.providerNameObservable = providerNameObservable;
            this.rentalPeriodObservable = rentalPeriodObservable;
        }

        @Override
        public String apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            // The provider name is passed to defaultString with the rental period as the fallback
            // argument, so the headline shows one value and never joins the two.
            return SCRATCHStringUtils.defaultString(input.from(providerNameObservable), input.from(rentalPeriodObservable));
        }
    }

    /**
     * Returns the summary's display description unchanged.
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
