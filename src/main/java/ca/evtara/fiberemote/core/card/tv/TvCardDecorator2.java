package ca.evtara.fiberemote.core.card.tv;

import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.route.PersistableAsRoute;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * A card decorator for Tv that provides a {@link TvCardDecorator2.Detail} and a {@link TvCardDecorator2.Summary}.
 */
public interface TvCardDecorator2 extends CardDecorator2, PersistableAsRoute
{
    interface Detail extends CardDecorator2.Detail
    {
        /**
         * Deprecated single-headline view. Detail.headlines() returns the full list.
         */
        @Deprecated
        SCRATCHObservable<String> headline();
    }

    interface Summary extends CardDecorator2.Summary
    {
    }

    TvCardDecorator2.Detail detail();

    TvCardDecorator2.Summary summary();
}
