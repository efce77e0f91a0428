/*
 * Decorates each Rotten Tomatoes critic as a cell by wrapping it in a
 * RottenTomatoesCriticReviewItem, and offers no show-more route.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.review;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.BaseSearchCellDecorator;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesCritic;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class RottenTomatoesCriticToReviewItemAdapter extends BaseSearchCellDecorator<RottenTomatoesCritic>
{
    public RottenTomatoesCriticToReviewItemAdapter(final NavigationService navigationService)
    {
        // Constant settings for the base decorator; the caller supplies only the navigation
        // service.
        super(navigationService, false, Integer.MAX_VALUE, "");
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(RottenTomatoesCritic review)
    {

        // Each critic gets a new review item, emitted at once as a successful state with no
        // loading step.
        return new SCRATCHObservableStateImpl<Cell>().notifySuccess(new RottenTomatoesCriticReviewItem(review));

    }

    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute()
    {
        // Returning an empty optional gives these review cells no show-more route.
        return SCRATCHOptional.empty();
    }
}
