package ca.evtara.fiberemote.core.ui.dynamic.item;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * A critic's review: who wrote it, where it was published, a quote and the critic's rating icon.
 */
public interface ReviewItem extends DynamicItem
{
    SCRATCHObservable<String> reviewerName();

    SCRATCHObservable<String> sourceName();

    SCRATCHObservable<String> quote();

    SCRATCHObservable<CriticIcon> reviewIcon();
}
