/*
 * Turns a critics review summary from the CINOCHE provider into a score from zero to ten, then
 * maps that score to a label image, a critic icon and an accessible description. Every mapping
 * starts from getScoreOfOneToTen, so changing the rounding there shifts the image, the icon and
 * the spoken score together. The accessible description joins a localized score label with the
 * icon's own description.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.CriticIcon;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummary;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Arrays;

public class CinocheScoreImpl implements CinocheScore
{
    private final ReviewSummary reviewSummary;

    /**
     * Returns null for a null summary or for any provider other than the exact, case-sensitive
     * string CINOCHE. The public constructor below does not make this check.
     */
    public static CinocheScoreImpl getReviewSummary(ReviewSummary reviewSummary)
    {
        if (reviewSummary != null && "CINOCHE".equals(reviewSummary.getProvider()))
        {
            return new CinocheScoreImpl(reviewSummary);
        }
        return null;
    }

    public CinocheScoreImpl(ReviewSummary reviewSummary)
    {
        this.reviewSummary = reviewSummary;
    }

    @Override
    public MetaLabel.Image getMetaImage()
    {
        // Each score n selects the image for n times ten. A missing critics score gives 0 and so
        // CINOCHE_SCORE_0. A score outside zero to ten, such as 11 from a raw score of 105, gives
        // NONE.
        switch (getScoreOfOneToTen())
        {
            case 0:
                return MetaLabel.Image.CINOCHE_SCORE_0;
            case 1:
                return MetaLabel.Image.CINOCHE_SCORE_10;
            case 2:
                return MetaLabel.Image.CINOCHE_SCORE_20;
            case 3:
                return MetaLabel.Image.CINOCHE_SCORE_30;
            case 4:
                return MetaLabel.Image.CINOCHE_SCORE_40;
            case 5:
                return MetaLabel.Image.CINOCHE_SCORE_50;
            case 6:
                return MetaLabel.Image.CINOCHE_SCORE_60;
            case 7:
                return MetaLabel.Image.CINOCHE_SCORE_70;
            case 8:
                return MetaLabel.Image.CINOCHE_SCORE_80;
            case 9:
                return MetaLabel.Image.CINOCHE_SCORE_90;
            case 10:
                return MetaLabel.Image.CINOCHE_SCORE_100;
            default:
                return MetaLabel.Image.NONE;
        }
    }

    public CriticIcon getCriticIcon()
    {
        // Uses the same mapping as getMetaImage but returns critic icons. NONE here makes
        // accessibleDescription return an empty string.
        switch (getScoreOfOneToTen())
        {
            case 0:
                return CriticIcon.CINOCHE_0;
            case 1:
                return CriticIcon.CINOCHE_10;
            case 2:
                return CriticIcon.CINOCHE_20;
            case 3:
                return CriticIcon.CINOCHE_30;
            case 4:
                return CriticIcon.CINOCHE_40;
            case 5:
                return CriticIcon.CINOCHE_50;
            case 6:
                return CriticIcon.CINOCHE_60;
            case 7:
                return CriticIcon.CINOCHE_70;
            case 8:
                return CriticIcon.CINOCHE_80;
            case 9:
                return CriticIcon.CINOCHE_90;
            case 10:
                return CriticIcon.CINOCHE_100;
            default:
                return CriticIcon.NONE;
        }
    }

    @Override
    public int getScoreOfOneToTen()
    {
        // A raw score of 84 becomes 8.4 and rounds to 8, while 85 becomes 8.5 and rounds up to 9.
        // A null critics score gives 0, which still maps to the zero-score image and icon rather
        // than NONE.
        return reviewSummary.getCriticsScore() != null ? Math.round(reviewSummary.getCriticsScore().getScore() / 10f) : 0;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CinocheScoreImpl that = (CinocheScoreImpl) o;

        return reviewSummary != null ? reviewSummary.equals(that.reviewSummary) : that.reviewSummary == null;

    }

    @Override
    public int hashCode()
    {
        return reviewSummary != null ? reviewSummary.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "CinocheScoreImpl{" +
                "reviewSummary=" + reviewSummary +
                '}';
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        CriticIcon criticIcon = getCriticIcon();
        // When the score has no icon, the description is empty. Otherwise the icon's description
        // is mapped through a mapper that carries the rounded score.
        if (criticIcon == CriticIcon.NONE)
        {
            return SCRATCHObservables.justEmptyString();
        }
        return criticIcon.accessibleDescription().map(new CinocheReviewAccessibleDescriptionMapper(getScoreOfOneToTen()));
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        // Always an empty string; the score is only spoken through accessibleDescription.
        return SCRATCHObservables.justEmptyString();
    }

    /**
     * Puts the localized score label, filled with the score, ahead of the icon's accessible
     * description. The two are joined with StringUtils.joinStringsWithCommaSeparator, label first.
     */
    public static class CinocheReviewAccessibleDescriptionMapper implements SCRATCHFunction<String, String>
    {
        private final int cinocheScore;

        public CinocheReviewAccessibleDescriptionMapper(int cinocheScore)
        {
            this.cinocheScore = cinocheScore;
        }

        @Override
        public String apply(String cinocheScoreAccessibleDescription)
        {
            final String labelFormat = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CINOCHE_SCORE_MASK.getFormatted(Integer.valueOf(this.cinocheScore));
            return StringUtils.joinStringsWithCommaSeparator(
                    Arrays.asList(labelFormat, cinocheScoreAccessibleDescription));
        }
    }
}
