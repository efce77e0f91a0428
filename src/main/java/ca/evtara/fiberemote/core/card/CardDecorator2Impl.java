/*
 * Abstract decorator that turns a Card into the observables and view models a CardDecorator2
 * exposes. The constructor derives intermediate streams from the card: provider name, rental
 * period, a "new" flag, and SD and UHD definition flags. It combines them into badge and
 * critics-score lists, and those same shared streams are passed to both the Summary and the Detail
 * objects. Buttons are filtered by each button's own visibility stream, and two status labels are
 * collapsed into one. Attaching first attaches the card, then hands the panels state to the
 * subclass's doAttachPanels, which is the only code that fills it.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkSize;
import ca.evtara.fiberemote.core.artwork.AspectFillCalculator;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.asd.datasource.programdetail.ProgramDetailUtils;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.transformers.AdditionalMessagesTransformerFactory;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CardDecorator2Impl extends SCRATCHAttachableOnce implements CardDecorator2
{
    /**
     * Written only by the subclass through doAttachPanels and returned as-is by panels().
     */
    private final SCRATCHObservableStateImpl<List<Panel>> panels = new SCRATCHObservableStateImpl<List<Panel>>();
    private final Card card;
    private final SCRATCHObservable<Route> route;
    private final SCRATCHObservable<CardStatusLabel> statusLabel;
    private final Summary summary;
    private final SCRATCHObservable<List<CardButtonEx>> buttons;
    private final SCRATCHObservable<List<MetaMessageLabel>> additionalMessages;
    private final Detail detail;

    public CardDecorator2Impl(Card card, SCRATCHObservable<Route> cardRoute, SCRATCHObservable<Boolean> isEnabled)
    {
        this.card = card;
        route = cardRoute;

        // This local shadows the summary field, which has a different type (Summary) and is
        // assigned further down.
        SCRATCHObservable<CardSummary> summary = card.summary();

        // The logo info is requested at a fixed 200 by 100 only to read a provider name.
        // ProviderNameMapper uses the placeholder text as the default for the provider name.
        SCRATCHObservable<String> provider = card.channelLogoInfo(200, 100) //
                                                 .map(new ProviderNameMapper()) //
                                                 .share();

        SCRATCHObservable<String> rentalPeriodForDisplay = summary.map(new RentalPeriodMapper()) //
                                                                  .share();

        // switchMap replaces the inner isNew stream whenever a new summary arrives, so the flag
        // always comes from the latest summary.
        SCRATCHObservable<Boolean> isNew = summary.switchMap(new IsNewMapper());

        // The SD and UHD flags both come from the same definition icon image, compared against the
        // SD and UHD icon constants.
        SCRATCHObservable<Boolean> isSdDefinition = card.sourceDefinitionIcon() //
                                                        .image() //
                                                        .map(SCRATCHMappers.isEqualTo(MetaImage.Image.CHANNEL_DEFINITION_ICON_SD));
        SCRATCHObservable<Boolean> isUHDDefinition = card.sourceDefinitionIcon().image().map(SCRATCHMappers.isEqualTo(MetaImage.Image.CHANNEL_DEFINITION_ICON_UHD));
        // BadgesMapper reads each combined value back by passing the same observable instance to
        // LatestValues.from. It must therefore be given exactly the four instances appended here,
        // not fresh calls to card methods.
        SCRATCHObservable<List<MetaLabel>> badges = SCRATCHObservableCombineLatest.builder() //
                                                                                  .append(summary) //
                                                                                  .append(isNew) //
                                                                                  .append(isSdDefinition) //
                                                                                  .append(isUHDDefinition) //
                                                                                  .buildEx() //
                                                                                  .map(new BadgesMapper(summary, isNew, isSdDefinition, isUHDDefinition)) //
                                                                                  .share();
        SCRATCHObservable<List<MetaLabel>> criticsScores = summary.map(new CriticsScoreMapper()).share();
        // After collapsing, distinctUntilChanged drops repeats. For example,
        // NOT_SUBSCRIBED_CALL_US followed by NOT_SUBSCRIBED_CALL_US_GUEST both become
        // NOT_SUBSCRIBED, so the second is not emitted.
        statusLabel = card.statusLabel().map(new ConvertToShortStatusLabel()).distinctUntilChanged();
        // The Summary takes provider before the rental period, while the Detail below takes them
        // the other way round; keep each order when editing these calls.
        this.summary = new CardDecorator2FromCard_Summary(card, provider, rentalPeriodForDisplay, badges, criticsScores);
        buttons = card.buttonsEx().switchMap(new ButtonsMapper()).distinctUntilChanged();

        // These messages read the raw card.statusLabel(), not the collapsed statusLabel field, so
        // the two call-us variants remain distinct here.
        additionalMessages = AdditionalMessagesTransformerFactory.additionalMessagesObservable(summary, card.statusLabel(),
                                                                                               card.sourceDefinitionIcon().image(), isEnabled);

        detail = new CardDecorator2FromCard_Detail(card, rentalPeriodForDisplay, provider, badges, criticsScores);
    }


    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriber)
    {
        // The card is attached through the same subscription manager, so detaching this decorator
        // also releases the card's subscription. The panels are wired up after that.
        super.doAttach(subscriber);
        subscriber.add(card.attach());
        doAttachPanels(subscriber, card, panels);
    }

    @Override
    public SCRATCHObservable<ImageFlow> artwork(int width, int height)
    {
        // This decorator never supplies artwork; it always returns the no-image flow.
        return ImageFlowUtils.NO_IMAGE_FLOW;
    }

    @Override
    public SCRATCHObservable<ImageFlow> background(int width, int height)
    {
        // The requested size is matched to an ArtworkRatio, with RATIO_4x3 passed as the default.
        // AspectFillCalculator then computes a size at that ratio from the requested width and
        // height, and that size is what the iconic artwork is requested at.
        int aspectRatioWidth = Double.valueOf(width).intValue();
        int aspectRatioHeight = Double.valueOf(height).intValue();
        ArtworkRatio desiredArtworkRatio = ArtworkRatio.findMatchingRatioForSize(aspectRatioWidth, aspectRatioHeight,
                                                                                 ArtworkRatio.RATIO_4x3);
        ArtworkSize finalArtworkSize = new AspectFillCalculator()
                .calculateSize(desiredArtworkRatio.getWidth(), desiredArtworkRatio.getHeight(), aspectRatioWidth,
                               aspectRatioHeight);
        // The artwork info is mapped to an image flow, and each new value from the card yields a
        // new flow.
        return card.iconicArtworkInfo(finalArtworkSize.width, finalArtworkSize.height).map(new BackgroundImageFlowMapper());
    }

    @Override
    public LayoutHint layoutHint()
    {
        return LayoutHint.NONE;
    }

    @Override
    public SCRATCHObservable<List<MetaMessageLabel>> additionalMessages()
    {
        return additionalMessages;
    }

    @Override
    public SCRATCHObservable<List<CardButtonEx>> buttons()
    {
        return buttons;
    }

    @Override
    public Detail detail()
    {
        return detail;
    }

    private static class RentalPeriodMapper implements SCRATCHFunction<CardSummary, String>
    {
        @Override
        public String apply(CardSummary cardSummary)
        {
            // StringUtils.defaultString is applied to the rental period, so the shared stream is
            // never fed the raw value from the summary.
            return StringUtils.defaultString(cardSummary.getRentalPeriodForDisplay());
        }
    }

    private static class ProviderNameMapper implements SCRATCHFunction<LogoInfo, String>
    {
        @Override
        public String apply(LogoInfo logoInfo)
        {
            return SCRATCHStringUtils.defaultString(logoInfo.getProviderName(), logoInfo.getPlaceholderText());
        }
    }

    /**
     * Subclasses must fill target using the given manager. It is the attach-time manager, so their
     * subscriptions end when this decorator detaches.
     */
    protected abstract void doAttachPanels(SCRATCHSubscriptionManager subscriptionManager, Card card, SCRATCHObservableStateImpl<List<Panel>> target);

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels()
    {
        return panels;
    }

    private static class IsNewMapper implements SCRATCHFunction<CardSummary, SCRATCHObservable<Boolean>>
    {
        @Override
        public SCRATCHObservable<Boolean> apply(CardSummary summary)
        {
            return summary.isNew();
        }
    }

    private static class ConvertToShortStatusLabel implements SCRATCHFunction<CardStatusLabel, CardStatusLabel>
    {
        @Override
        public CardStatusLabel apply(CardStatusLabel cardStatusLabel)
        {
            // Both call-us variants become NOT_SUBSCRIBED, and every other label passes through
            // unchanged.
            switch (cardStatusLabel)
            {
                case NOT_SUBSCRIBED_CALL_US:
                case NOT_SUBSCRIBED_CALL_US_GUEST:
                    return CardStatusLabel.NOT_SUBSCRIBED;
                default:
                    return cardStatusLabel;
            }
        }
    }

    @Override
    public SCRATCHObservable<CardStatusLabel> statusLabel()
    {
        return statusLabel;
    }

    @Override
    public Summary summary()
    {
        return summary;
    }

    private static class BackgroundImageFlowMapper implements SCRATCHFunction<ArtworkInfo, ImageFlow>
    {
        @Override
        public ImageFlow apply(ArtworkInfo artworkInfo)
        {
            // A null info or a blank URL yields only the flat blue background resource.
            if (!hasArtworkUrl(artworkInfo))
            {
                return ImageFlowUtils.createFromApplicationResource(ApplicationResource.CELL_BACKGROUND_FLAT_BLUE);
            }

            // Otherwise the flow is built from the NONE resource, the artwork URL and the flat
            // blue resource, in that order.
            return ImageFlowUtils.createImageFlow(ImageFlowUtils.fromApplicationResource(ApplicationResource.NONE),
                                                  artworkInfo.getArtworkUrl(),
                                                  ImageFlowUtils.fromApplicationResource(ApplicationResource.CELL_BACKGROUND_FLAT_BLUE));
        }

        private static boolean hasArtworkUrl(ArtworkInfo artworkInfo)
        {
            return artworkInfo != null && SCRATCHStringUtils.isNotBlank(artworkInfo.getArtworkUrl());
        }
    }

    private static class CriticsScoreMapper implements SCRATCHFunction<CardSummary, List<MetaLabel>>
    {
        @Override
        public List<MetaLabel> apply(CardSummary summary)
        {
            List<MetaLabel> scores = new ArrayList<MetaLabel>(2);
            RottenTomatoesScore rottenTomatoesScore = summary.getRottenTomatoesScore();

            if(rottenTomatoesScore != null)
            {
                scores.add(CardDecoratorBuilders.criticsScores(rottenTomatoesScore.getMetaImage(rottenTomatoesScore.getCriticIcon()),
                        rottenTomatoesScore.criticPercentageAccessibleDescription(), rottenTomatoesScore.accessibleDescription()));

                if(rottenTomatoesScore.isAudienceDataValid())
                {
                    scores.add(CardDecoratorBuilders.criticsScores(rottenTomatoesScore.getMetaImage(rottenTomatoesScore.getAudienceIcon()),
                            rottenTomatoesScore.audienceScorePercentageAccessibleDescription(), rottenTomatoesScore.audienceAccessibleDescription()));
                }
            }


            CinocheScore cinocheScore = summary.getCinocheScore();
            if (cinocheScore != null)
            {
                // The second source adds two labels: a fixed logo image with an empty accessible
                // text, then its score image with its own accessible description.
                scores.add(CardDecoratorBuilders.criticsScores(MetaLabel.Image.CINOCHE_SCORE_LOGO, ""));
                scores.add(CardDecoratorBuilders.criticsScores(cinocheScore.getMetaImage(), "",
                        cinocheScore.accessibleDescription()));
            }

            // Returned unmodifiable; with neither score present this is an empty list.
            return Collections.unmodifiableList(scores);
        }
    }

    private static class BadgesMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<MetaLabel>>
    {
        private final SCRATCHObservable<CardSummary> summary;
        private final SCRATCHObservable<Boolean> isNew;
        private final SCRATCHObservable<Boolean> isSdDefinition;
        private final SCRATCHObservable<Boolean> isUhdDefinition;

        public BadgesMapper(SCRATCHObservable<CardSummary> summary,
                            SCRATCHObservable<Boolean> isNew,
                            SCRATCHObservable<Boolean> isSdDefinition,
                            SCRATCHObservable<Boolean> isUhdDefinition)
        {
            this.summary = summary;
            this.isNew = isNew;
            this.isSdDefinition = isSdDefinition;
            this.isUhdDefinition = isUhdDefinition;
        }

        /**
         * Badges come out in this order: NEW, then at most one resolution badge, then the display
         * rating. That gives at most three labels.
         */
        @Override
        public List<MetaLabel> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            CardSummary cardSummary = latestValues.from(summary);
            // These values are unboxed to boolean, so a null emitted by any of the flag streams
            // throws NullPointerException here.
            boolean showNew = latestValues.from(isNew);
            boolean showSdIcon = latestValues.from(isSdDefinition);
            boolean showUhdIcon = latestValues.from(isUhdDefinition);

            List<MetaLabel> badges = new ArrayList<MetaLabel>(4);

            if (showNew)
            {
                badges.add(MetaLabelExImpl.builder() //
                                          .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE_HIGHLIGHTED)) //
                                          .text(SCRATCHObservables.just(CoreLocalizedStrings.BADGE_NEW.get())) //
                                          .accessibleDescription(SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_BADGE_NEW.get())).build());
            }

            // The else-if gives SD priority: when both SD and UHD are true, only the SD badge is
            // shown.
            if (showSdIcon)
            {
                badges.add(MetaLabelExImpl.builder() //
                                          .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE)) //
                                          .text(SCRATCHObservables.just(CoreLocalizedStrings.BADGE_QUALITY_SD.get())) //
                                          .accessibleDescription(SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RESOLUTION_SD.get())).build());
            }
            else if (showUhdIcon)
            {
                badges.add(MetaLabelExImpl.builder() //
                                          .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE)) //
                                          .text(SCRATCHObservables.just(CoreLocalizedStrings.BADGE_QUALITY_4K.get())) //
                                          .accessibleDescription(SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RESOLUTION_4K.get())).build());
            }

            if (SCRATCHStringUtils.isNotBlank(cardSummary.getDisplayRating()))
            {
                // The rating is split on DISPLAY_RATING_SEPARATOR, and only the first piece is
                // shown. That piece is used both as the badge text and as the argument of the
                // accessible rating mask.
                List<String> splittedDisplayRating = StringUtils.split(cardSummary.getDisplayRating(), ProgramDetailUtils.DISPLAY_RATING_SEPARATOR);
                if(!splittedDisplayRating.isEmpty()) //might not happen but better to be safe
                {
                    badges.add(MetaLabelExImpl.builder()
                            .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE))
                            .text(SCRATCHObservables.just(splittedDisplayRating.get(0)))
                            .accessibleDescription(SCRATCHObservables.just(
                                    CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SHOWCARD_RATING_LABEL_MASK.getFormatted(splittedDisplayRating.get(0)))).build());
                }
            }

            return Collections.unmodifiableList(badges);
        }

    }

    /**
     * Each new button list builds a fresh combination of every button's isVisible stream, and
     * switchMap drops the previous list's combination.
     */
    private static class ButtonsMapper implements SCRATCHFunction<List<CardButtonEx>, SCRATCHObservable<List<CardButtonEx>>>
    {
        @Override
        public SCRATCHObservable<List<CardButtonEx>> apply(List<CardButtonEx> buttons)
        {
            SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder();
            for (CardButtonEx button : buttons)
            {
                builder.append(button.isVisible());
            }
            // The combined array follows the order in which the streams were appended, which is
            // the list order. That lets MapOnlyVisibleButtons match visibility to buttons by
            // index.
            return builder.build().map(new MapOnlyVisibleButtons(buttons));
        }

        private static class MapOnlyVisibleButtons implements SCRATCHFunction<Object[], List<CardButtonEx>>
        {
            private final List<CardButtonEx> buttons;

            public MapOnlyVisibleButtons(List<CardButtonEx> buttons)
            {
                this.buttons = buttons;
            }

            /**
             * Keeps the buttons whose latest visibility is true, in their original order. For
             * example, buttons [A, B, C] with visibility [true, false, true] give [A, C].
             */
            @Override
            public List<CardButtonEx> apply(Object[] latestVisibility)
            {
                List<CardButtonEx> visibleButtons = new ArrayList<CardButtonEx>(buttons.size());
                for (int i = 0; i < latestVisibility.length; i++)
                {
                    // The cast and unboxing throw if a visibility stream emits null or a
                    // non-Boolean value.
                    if ((Boolean) latestVisibility[i])
                    {
                        visibleButtons.add(buttons.get(i));
                    }
                }
                return Collections.unmodifiableList(visibleButtons);
            }
        }
    }
}
