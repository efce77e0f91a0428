/*
 * Describes one item of an options card, with a primary action, optional left and right images and
 * five text labels.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface ActionItemViewModel extends ItemViewModel
{
    MetaAction<Boolean> primaryAction();
    /**
     * Each image comes as an observable wrapped in a visibility decorator, so it can change or
     * hide over time within the given size limits.
     */
    SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow(int widthLimit, int heightLimit);
    SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow(int widthLimit, int heightLimit);
    MetaLabel header();
    MetaLabel title();
    MetaLabel subtitle();
    MetaLabel additionalInfo();
    MetaLabel footer();
}
