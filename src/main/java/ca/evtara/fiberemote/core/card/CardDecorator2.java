/*
 * Describes a card's content through attachable, serializable parts: background and artwork image
 * flows sized to bounds, a Summary of labels and a progress bar, a Detail section, buttons, extra
 * messages, a status label, a layout hint and panels. None is one shared Detail that is never
 * visible and emits only empty content. It can be used wherever a Detail is required but nothing
 * should show.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public interface CardDecorator2 extends SCRATCHAttachable, Serializable
{

    /**
     * Implements Detail, not CardDecorator2 itself; its private constructor means the static
     * instance is the only one, reached through instance().
     */
    class None implements Detail {

        private static None sharedInstance = new None();
        private None() {}

        @Override
        public SCRATCHObservable<Boolean> isVisible() {
            // Always emits false, so a view that follows isVisible keeps this detail hidden.
            return SCRATCHObservables.justFalse();
        }

        @Override
        public SCRATCHObservable<String> description() {
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> headlines() {
            // Collections.emptyList is immutable, so callers cannot add to the list this emits.
            return SCRATCHObservables.just(Collections.<MetaLabel> emptyList());
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> badges() {
            return SCRATCHObservables.just(Collections.<MetaLabel> emptyList());
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> labels() {
            return SCRATCHObservables.just(Collections.<MetaLabel> emptyList());
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> criticsScores() {
            return SCRATCHObservables.just(Collections.<MetaLabel> emptyList());
        }

        public static None instance() {
            return sharedInstance;
        }

        @Override
        public String getTitle() {
            // An empty title, consistent with the empty description and lists.
            return "";
        }
    }
    
    /**
     * The single text parts are plain MetaLabel and MetaProgressBar objects, while the badge,
     * label and score lists are observables that can change.
     */
    interface Summary
    {
        MetaLabel title();

        MetaLabel subtitle();

        MetaLabel headline();

        MetaLabel description();

        MetaProgressBar progress();

        SCRATCHObservable<List<MetaLabel>> badges();

        SCRATCHObservable<List<MetaLabel>> labels();

        SCRATCHObservable<List<MetaLabel>> criticsScores();
    }

    /**
     * Unlike Summary, the title is a plain String and everything else is observable, including
     * visibility.
     */
    interface Detail
    {
        String getTitle();

        SCRATCHObservable<String> description();

        SCRATCHObservable<List<MetaLabel>> headlines();

        SCRATCHObservable<List<MetaLabel>> badges();

        SCRATCHObservable<List<MetaLabel>> labels();

        SCRATCHObservable<List<MetaLabel>> criticsScores();

        SCRATCHObservable<Boolean> isVisible();

    }

    enum LayoutHint
    {
        NONE,
        TITLE_ONLY,
        NO_ACTION_BUTTONS
    }

    /**
     * Sizes are maximum bounds in pixels, as in Card's artwork methods.
     */
    SCRATCHObservable<ImageFlow> background(final int maxWidthInPixels,
                                            final int maxHeightInPixels);

    SCRATCHObservable<ImageFlow> artwork(final int maxWidthInPixels,
                                         final int maxHeightInPixels);

    Summary summary();

    Detail detail();

    SCRATCHObservable<List<CardButtonEx>> buttons();

    SCRATCHObservable<List<MetaMessageLabel>> additionalMessages();

    SCRATCHObservable<CardStatusLabel> statusLabel();

    /**
     * Returned directly rather than observed, so the hint cannot change through an observable.
     */
    LayoutHint layoutHint();

    SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels();

}
