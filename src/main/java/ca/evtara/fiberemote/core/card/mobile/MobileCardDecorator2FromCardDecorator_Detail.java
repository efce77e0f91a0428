/*
 * Mobile detail section that forwards every call to the shared decorator's detail it was built
 * with, adding nothing of its own.
 */
package ca.evtara.fiberemote.core.card.mobile;

import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public class MobileCardDecorator2FromCardDecorator_Detail implements MobileCardDecorator2.Detail {
    
    /**
     * Set once from the constructor; every method reads through it, so a null here only fails when
     * a method is first called.
     */
    private final CardDecorator2.Detail detail;

    public MobileCardDecorator2FromCardDecorator_Detail(CardDecorator2.Detail detail) {
        this.detail = detail;
    }

    /**
     * Visibility stays observable, while the title is read as a plain string on each call.
     */
    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return detail.isVisible();
    }

    @Override
    public String getTitle() {
        return detail.getTitle();
    }

    @Override
    public SCRATCHObservable<String> description() {
        return detail.description();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> headlines() {
        return detail.headlines();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> badges() {
        return detail.badges();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> labels() {
        return detail.labels();
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> criticsScores() {
        return detail.criticsScores();
    }
}
