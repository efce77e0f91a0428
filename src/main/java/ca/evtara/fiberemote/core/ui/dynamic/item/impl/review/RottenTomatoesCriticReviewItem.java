/*
 * Shows one Rotten Tomatoes critic's review as a review item. Name, source, quote and icon are
 * taken once from the critic when it is built, and canExecute and execute are passed straight to
 * the critic object.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.review;

import ca.evtara.fiberemote.core.ui.dynamic.item.CriticIcon;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseReviewItem;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesCritic;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesIcon;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

class RottenTomatoesCriticReviewItem extends BaseReviewItem
{
    private final RottenTomatoesCritic review;

    RottenTomatoesCriticReviewItem(final RottenTomatoesCritic review)
    {
        this.review = review;

        reviewerName = SCRATCHObservables.behaviorSubject(review.getReviewerName());
        sourceName = SCRATCHObservables.behaviorSubject(review.getSourceName());
        quote = SCRATCHObservables.behaviorSubject(review.getQuote());
        // The critic's icon is translated into the shared CriticIcon type through the mapping
        // below.
        reviewIcon = SCRATCHObservables.behaviorSubject(getCriticIconFromRottenTomatoesIcon(review.getIcon()));

        // Called only after the four subjects are set, so all of them are in place when it runs.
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
     * Only CRITIC_FRESH and CRITIC_ROTTEN have matching critic icons; any other RottenTomatoesIcon
     * value falls to NONE. A null icon makes the enum switch throw NullPointerException.
     */
    private static CriticIcon getCriticIconFromRottenTomatoesIcon(final RottenTomatoesIcon icon)
    {
        switch (icon)
        {
            case CRITIC_FRESH:
                return CriticIcon.ROTTEN_TOMATOES_FRESH;
            case CRITIC_ROTTEN:
                return CriticIcon.ROTTEN_TOMATOES_ROTTEN;
            default:
                return CriticIcon.NONE;
        }
    }
}
