/*
 * Wraps a CardDecorator2.Detail as a TV detail. Every member is forwarded unchanged except
 * headline, which is derived from the wrapped detail's headline list. headline() follows the text
 * of the first headline label and falls back to an empty string when the list is empty.
 */
package ca.evtara.fiberemote.core.card.tv;

import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

public class TvCardDecorator2FromCardDecorator_Detail implements TvCardDecorator2.Detail
{
    private final CardDecorator2.Detail detail;

    public TvCardDecorator2FromCardDecorator_Detail(CardDecorator2.Detail detail)
    {
        this.detail = detail;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return detail.isVisible();
    }

    @Override
    public String getTitle()
    {
        return detail.getTitle();
    }

    @Override
    public SCRATCHObservable<String> description()
    {
        return detail.description();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> headlines()
    {
        return detail.headlines();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> badges()
    {
        return detail.badges();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> labels()
    {
        return detail.labels();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> criticsScores()
    {
        return detail.criticsScores();
    }

    @Override
    public SCRATCHObservable<String> headline()
    {
        // switchMap moves to the first label's text each time the headline list changes and stops
        // following the previous label. For example, [A, B] emits A's text; a later [C] switches
        // to C's text; [] emits "".
        return detail.headlines().switchMap(new AsFirstHeadlineText());
    }

    /**
     * Holds no state, so a new instance per call to headline() behaves the same.
     */
    private static class AsFirstHeadlineText implements SCRATCHFunction<List<MetaLabel>, SCRATCHObservable<String>>
    {
        @Override
        public SCRATCHObservable<String> apply(List<MetaLabel> headlines)
        {
            // firstOrNull turns an empty list into null, which picks the empty-string branch
            // below.
            MetaLabel firstHeadline = SCRATCHCollectionUtils.firstOrNull(headlines);
            return firstHeadline != null ? firstHeadline.text() : SCRATCHObservables.justEmptyString();
        }
    }
}
