/*
 * Mobile summary section that forwards every call to the shared decorator's summary given at
 * construction. Headline, title, subtitle, progress and description come back as plain meta items,
 * while badges, critics scores and labels come back as observable lists.
 */
package ca.evtara.fiberemote.core.card.mobile;

import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public class MobileCardDecorator2FromCardDecorator_Summary implements MobileCardDecorator2.Summary {
    
    /**
     * Never reassigned; a null summary passed in only fails when one of the forwarding methods is
     * called.
     */
    private final CardDecorator2.Summary summary;

    public MobileCardDecorator2FromCardDecorator_Summary(CardDecorator2.Summary summary) {
        this.summary = summary;
    }

    @Override
    public MetaLabel headline() {
        return summary.headline();
    }

    @Override
    public MetaLabel title() {
        return summary.title();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> badges() {
        return summary.badges();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> criticsScores() {
        return summary.criticsScores();
    }

    @Override
    public MetaLabel subtitle() {
        return summary.subtitle();
    }

    @Override
    public MetaProgressBar progress() {
        return summary.progress();
    }

    @Override
    public MetaLabel description() {
        return summary.description();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> labels() {
        return summary.labels();
    }
}
