/*
 * Shows one Cinoche critic's review as a review item. The name, source, quote and icon are fixed
 * at construction; canExecute and execute are passed straight to the critic.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.review;

import ca.evtara.fiberemote.core.ui.dynamic.item.CriticIcon;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseReviewItem;
import ca.evtara.fiberemote.core.vod.entity.CinocheCritic;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Its fields are filled once in the constructor from an immutable critic reference.
 */
class CinocheCriticReviewItem extends BaseReviewItem
{
    private final CinocheCritic review;

    CinocheCriticReviewItem(final CinocheCritic review)
    {
        this.review = review;

        reviewerName = SCRATCHObservables.behaviorSubject(review.getReviewerName());
        sourceName = SCRATCHObservables.behaviorSubject(review.getSourceName());
        quote = SCRATCHObservables.behaviorSubject(review.getQuote());
        reviewIcon = SCRATCHObservables.behaviorSubject(getCriticIconFromCinocheScore(review.getScoreOfOneToTen()));

        // Runs after all four subjects are assigned, so it sees every field set.
        validateMandatoryFields();
    }


    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        return review.canExecute();
    }

    @Override
    public void execute()
    {
        review.execute();
    }


    /**
     * Scores from 0 to 10 map by offset from CINOCHE_0. For example, 7 gives the constant seven
     * places after CINOCHE_0. This requires eleven CriticIcon constants in order starting at
     * CINOCHE_0.
     */
    private static CriticIcon getCriticIconFromCinocheScore(final int score)
    {
        // Out-of-range scores such as -1 or 11 get NONE instead of indexing past the CINOCHE
        // range.
        if (score < 0 || score > 10)
        {
            return CriticIcon.NONE;
        }
        return CriticIcon.values()[CriticIcon.CINOCHE_0.ordinal() + score];
    }
}
