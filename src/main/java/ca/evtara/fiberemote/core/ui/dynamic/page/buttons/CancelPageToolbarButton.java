/*
 * Toolbar button that leaves multi-selection mode. It has a fixed localized cancel label and the
 * cancel style, and it is visible and enabled from the one observable given to its constructor.
 * Its primary action sets the selection service's mode to DISABLED.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

/**
 * Cancel button for multi selection pages
 */
public class CancelPageToolbarButton extends MetaButtonExImpl {
    /**
     * The label string is read once, when the button is built, so a later change of the localized
     * value does not reach it.
     */
    private final SCRATCHObservable<String> labelObservable = SCRATCHObservables.just(CoreLocalizedStrings.BUTTON_CANCEL.get());
    private final SCRATCHObservable<Boolean> isVisibleObservable;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryActionObservable;

    public CancelPageToolbarButton(SCRATCHObservable<Boolean> isVisibleObservable, SelectionService selectionService) {
        this.isVisibleObservable = isVisibleObservable;
        // One action instance, wrapped once, serves every call to primaryAction.
        this.primaryActionObservable = SCRATCHObservables.just((MetaAction<Boolean>) new CancelAction(selectionService));
    }

    @Override
    public SCRATCHObservable<MetaButtonStyle> style() {
        // A new single-value observable is built on each call, unlike label and primaryAction,
        // which return fields.
        return SCRATCHObservables.just(MetaButtonStyle.CANCEL);
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled() {
        // Enabled and visible share one observable, so the button is enabled exactly when it is
        // visible.
        return isVisibleObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return isVisibleObservable;
    }

    @Override
    public SCRATCHObservable<String> label() {
        return labelObservable;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction() {
        return primaryActionObservable;
    }

    private static class CancelAction implements MetaAction<Boolean> {
        private final SelectionService selectionService;

        CancelAction(SelectionService selectionService) {
            this.selectionService = selectionService;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            // The mode change happens before the promise is returned, and the promise is already
            // resolved with TRUE.
            selectionService.setSelectionMode(SelectionService.SelectionMode.DISABLED);
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
    }
}
