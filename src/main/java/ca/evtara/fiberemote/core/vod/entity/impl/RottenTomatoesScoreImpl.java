/*
 * Wraps a review summary from the provider "ROTTENTOMATOES" and turns its critic and audience
 * scores into icons, percentages, titles, a link to the provider page and accessibility text for a
 * card. Icons come from the score's freshness flags, checked in a fixed order. The text methods
 * build on the icon and percentage getters, so a missing score falls back to NONE or 0. The
 * accessibility strings nest a formatted percentage inside a localized mask and are emitted once
 * through SCRATCHObservables.just.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.cardsection.subsections.HyperlinkSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.HyperlinkSubSectionImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummary;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesIcon;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class RottenTomatoesScoreImpl implements RottenTomatoesScore {
    private final ReviewSummary reviewSummary;

    /**
     * Returns null for a null summary or for any other provider, so callers must check for null
     * before use. The provider must match "ROTTENTOMATOES" exactly, since equals is case
     * sensitive.
     */
    public static RottenTomatoesScoreImpl getReviewSummary(ReviewSummary reviewSummary) {
        if (reviewSummary != null && "ROTTENTOMATOES".equals(reviewSummary.getProvider())) {
            return new RottenTomatoesScoreImpl(reviewSummary);
        }
        return null;
    }

    /**
     * Unlike getReviewSummary, the public constructor does no provider check. The summary must not
     * be null, because every getter dereferences it.
     */
    public RottenTomatoesScoreImpl(ReviewSummary reviewSummary) {
        this.reviewSummary = reviewSummary;
    }

    @Override
    public RottenTomatoesIcon getCriticIcon() {
        // Without a critics score or a freshness, the method falls through to NONE.
        if (reviewSummary.getCriticsScore() != null && reviewSummary.getCriticsScore().getFreshness() != null) {
            // Certified is tested before fresh, so a freshness that reports both yields
            // CRITIC_CERTIFIED_FRESH rather than CRITIC_FRESH.
            if (reviewSummary.getCriticsScore().getFreshness().isCertified()) {
                return RottenTomatoesIcon.CRITIC_CERTIFIED_FRESH;
            } else if (reviewSummary.getCriticsScore().getFreshness().isFresh()) {
                return RottenTomatoesIcon.CRITIC_FRESH;
            } else if (reviewSummary.getCriticsScore().getFreshness().isRotten()) {
                return RottenTomatoesIcon.CRITIC_ROTTEN;
            }
        }
        return RottenTomatoesIcon.NONE;
    }

    @Override
    public MetaLabel.Image getMetaImage(RottenTomatoesIcon rottenTomatoesIcon) {
        // Each listed icon maps to one image. NONE, and any value not listed, reaches the default
        // branch and throws, so callers should not ask for an image when the icon is NONE.
        switch (rottenTomatoesIcon) {
            case CRITIC_FRESH:
                return MetaLabel.Image.ROTTEN_TOMATOES_CRITIC_FRESH;
            case CRITIC_CERTIFIED_FRESH:
                return MetaLabel.Image.ROTTEN_TOMATOES_CRITIC_CERTIFIED_FRESH;
            case CRITIC_ROTTEN:
                return MetaLabel.Image.ROTTEN_TOMATOES_CRITIC_ROTTEN;
            case AUDIENCE_POSITIVE:
                return MetaLabel.Image.ROTTEN_TOMATOES_AUDIENCE_POSITIVE;
            case AUDIENCE_NEGATIVE:
                return MetaLabel.Image.ROTTEN_TOMATOES_AUDIENCE_NEGATIVE;
            default:
                throw new UnexpectedEnumValueException(rottenTomatoesIcon);
        }
    }

    /**
     * Only the three critic icons have a description. When getCriticIcon returns NONE, this throws
     * UnexpectedEnumValueException, and accessibleDescription throws with it.
     */
    public String getIconAccessibleDescription() {
        RottenTomatoesIcon icon = getCriticIcon();
        switch (icon) {
            case CRITIC_FRESH:
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ROTTEN_TOMATOES_FRESH.get();
            case CRITIC_CERTIFIED_FRESH:
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ROTTEN_TOMATOES_CERTIFIED_FRESH.get();
            case CRITIC_ROTTEN:
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ROTTEN_TOMATOES_ROTTEN.get();
            default:
                throw new UnexpectedEnumValueException(icon);
        }
    }

    @Override
    public int getCriticPercentage() {
        // A missing critics score reads as 0 percent, the same value as a real score of 0.
        if (reviewSummary.getCriticsScore() != null) {
            return reviewSummary.getCriticsScore().getScore();
        }
        return 0;
    }

    @Override
    public boolean isAudienceDataValid() {
        // Only checks that an audience score is present. Its freshness may still be null, which
        // getAudienceIcon handles separately.
        return reviewSummary.getAudienceScore() != null;
    }

    @Override
    public RottenTomatoesIcon getAudienceIcon() {
        if (isAudienceDataValid() && reviewSummary.getAudienceScore().getFreshness() != null) {
            // Audience icons have just two states. Certified and fresh both collapse into
            // AUDIENCE_POSITIVE, rotten gives AUDIENCE_NEGATIVE, and a freshness with none of the
            // three flags gives NONE.
            if (reviewSummary.getAudienceScore().getFreshness().isCertified() || reviewSummary.getAudienceScore().getFreshness().isFresh()) {
                return RottenTomatoesIcon.AUDIENCE_POSITIVE;
            } else if (reviewSummary.getAudienceScore().getFreshness().isRotten()) {
                return RottenTomatoesIcon.AUDIENCE_NEGATIVE;
            }
        }
        return RottenTomatoesIcon.NONE;
    }

    @Override
    public int getAudienceScorePercentage() {
        if (isAudienceDataValid()) {
            return reviewSummary.getAudienceScore().getScore();
        }
        return 0;
    }

    @Override
    public HyperlinkSubSection getAssetReviewsHyperlink() {
        // The link text is localized, and the route opens the summary's provider URL. The
        // navigation service is taken from the current environment on each call.
        return HyperlinkSubSectionImpl.createForRoute(CoreLocalizedStrings.ROTTEN_TOMATOES_HYPERLINK_TEXT.get(),
                RouteUtil.createNavigateUrlRoute(reviewSummary.getProviderUrl()),
                EnvironmentFactory.currentServiceFactory.provideNavigationService());
    }

    @Override
    public String getTitle() {
        // The plural title is used when audience data is present alongside the critic score; with
        // critic data alone, the singular title applies.
        if (isAudienceDataValid()) {
            return CoreLocalizedStrings.ROTTEN_TOMATOES_SCORES.get();
        } else {
            return CoreLocalizedStrings.ROTTEN_TOMATOES_SCORE.get();
        }
    }

    @Override
    public String getCriticHeaderTitle() {
        return CoreLocalizedStrings.ROTTEN_TOMATOES_CRITIC_SCORE.get();
    }

    @Override
    public String getAudienceHeaderTitle() {
        return CoreLocalizedStrings.ROTTEN_TOMATOES_AUDIENCE_SCORE.get();
    }

    @Override
    public String toString() {
        return "RottenTomatoesScoreImpl{" +
                "reviewSummary=" + reviewSummary +
                '}';
    }

    @Override
    public String audienceScorePercentageAccessibleDescription() {
        // Uses the same percentage mask as the critic variant. With no audience score, the text is
        // built from 0.
        return CoreLocalizedStrings.CARD_REVIEW_PERCENTAGE_MASK.getFormatted(getAudienceScorePercentage());
    }

    @Override
    public String criticPercentageAccessibleDescription() {
        return CoreLocalizedStrings.CARD_REVIEW_PERCENTAGE_MASK.getFormatted(getCriticPercentage());
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        // The critic percentage (for example 87 formatted through CARD_REVIEW_PERCENTAGE_MASK) and
        // the icon description fill the two slots of the critics score mask. The observable
        // carries this one fixed string.
        return SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ROTTEN_TOMATOES_CRITICS_SCORE_MASK.getFormatted(
                CoreLocalizedStrings.CARD_REVIEW_PERCENTAGE_MASK.getFormatted(getCriticPercentage()),
                getIconAccessibleDescription()));
    }

    @Override
    public SCRATCHObservable<String> audienceAccessibleDescription() {
        // Unlike the critic description, the audience mask takes only the formatted percentage and
        // no icon description, so a missing audience freshness does not throw here.
        return SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ROTTEN_TOMATOES_AUDIENCE_SCORE_MASK.getFormatted(
                CoreLocalizedStrings.CARD_REVIEW_PERCENTAGE_MASK.getFormatted(getAudienceScorePercentage())));
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

}
