/*
 * Forwards every TV summary member unchanged to the wrapped CardDecorator2.Summary. It adds no
 * state or logic of its own.
 */
package ca.evtara.fiberemote.core.card.tv;

import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public class TvCardDecorator2FromCardDecorator_Summary implements TvCardDecorator2.Summary
{
    /**
     * Calls go straight to this reference, so the wrapped summary's labels and observables are
     * shared, not recreated.
     */
    private final CardDecorator2.Summary summary;

    public TvCardDecorator2FromCardDecorator_Summary(CardDecorator2.Summary summary)
    {
        this.summary = summary;
    }

    @Override
    public MetaLabel headline()
    {
        // The headline, title, subtitle, description and progress are single objects returned as
        // they are. Badges, critics scores and labels come as observable lists.
        return summary.headline();
    }

    @Override
    public MetaLabel title()
    {
        return summary.title();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> badges()
    {
        return summary.badges();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> criticsScores()
    {
        return summary.criticsScores();
    }

    @Override
    public MetaLabel subtitle()
    {
        return summary.subtitle();
    }

    @Override
    public MetaProgressBar progress()
    {
        return summary.progress();
    }

    @Override
    public MetaLabel description()
    {
        return summary.description();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> labels()
    {
        return summary.labels();
    }
}
