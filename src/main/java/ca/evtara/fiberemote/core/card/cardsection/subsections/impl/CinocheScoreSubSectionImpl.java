/*
 * Score subsection for a CinocheScore, obtainable only through createInstance, which returns null
 * for a null score. accessibleDescription reads the score once and picks the matching CriticIcon's
 * accessible-description observable. It then maps every value that observable emits through a
 * mapper, which puts the localized score text first and joins the two with a comma separator.
 * getData returns the wrapped score unchanged.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.card.cardsection.subsections.CinocheScoreSubSection;
import ca.evtara.fiberemote.core.ui.dynamic.item.CriticIcon;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Arrays;

public class CinocheScoreSubSectionImpl extends BaseDynamicCardSubSectionImpl implements CinocheScoreSubSection
{
    /**
     * Returns null instead of an instance when no score is given, so callers must check the result
     * before placing it on a card.
     */
    public static CinocheScoreSubSectionImpl createInstance(CinocheScore cinocheScore)
    {
        if (cinocheScore == null)
        {
            return null;
        }
        return new CinocheScoreSubSectionImpl(cinocheScore);
    }

    private final CinocheScore data;

    private CinocheScoreSubSectionImpl(final CinocheScore data)
    {
        this.data = data;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // The score is read once here and captured by the mapper, so every later emission is
        // formatted with this same value.
        int scoreOfOneToTen = data.getScoreOfOneToTen();
        return getAccessibleDescriptionObservableForCinocheScore(scoreOfOneToTen).map(new CinocheReviewAccessibleDescriptionMapper(scoreOfOneToTen));
    }

    private SCRATCHObservable<String> getAccessibleDescriptionObservableForCinocheScore(int scoreOfOneToTen)
    {
        // A score n in 0..10 selects the icon named with n times ten; for example, 7 selects
        // CINOCHE_70. Any other score, such as -1 or 11, falls to NONE.
        switch (scoreOfOneToTen) {
            case 0:
                return CriticIcon.CINOCHE_0.accessibleDescription();
            case 1:
                return CriticIcon.CINOCHE_10.accessibleDescription();
            case 2:
                return CriticIcon.CINOCHE_20.accessibleDescription();
            case 3:
                return CriticIcon.CINOCHE_30.accessibleDescription();
            case 4:
                return CriticIcon.CINOCHE_40.accessibleDescription();
            case 5:
                return CriticIcon.CINOCHE_50.accessibleDescription();
            case 6:
                return CriticIcon.CINOCHE_60.accessibleDescription();
            case 7:
                return CriticIcon.CINOCHE_70.accessibleDescription();
            case 8:
                return CriticIcon.CINOCHE_80.accessibleDescription();
            case 9:
                return CriticIcon.CINOCHE_90.accessibleDescription();
            case 10:
                return CriticIcon.CINOCHE_100.accessibleDescription();
            default:
                return CriticIcon.NONE.accessibleDescription();
        }
    }

    @Override
    public CinocheScore getData()
    {
        return data;
    }

    /**
     * Turns each icon description into the localized score text followed by that description,
     * joined by StringUtils' comma separator; for a score of 7 the mask is formatted with 7 and
     * placed first.
     */
    private static class CinocheReviewAccessibleDescriptionMapper implements SCRATCHFunction<String, String>
    {
        private final int cinocheScore;

        public CinocheReviewAccessibleDescriptionMapper(int cinocheScore)
        {
            this.cinocheScore = cinocheScore;
        }

        @Override
        public String apply(String value)
        {
            return StringUtils.joinStringsWithCommaSeparator(Arrays.asList(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CINOCHE_SCORE_MASK.getFormatted(cinocheScore), value));
        }
    }
}
