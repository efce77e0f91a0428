/*
 * Wraps a list of MetaButton objects as an options-card item with empty accessibility text, which
 * is always enabled and visible and has no automation id.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.recording;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

class ButtonGroupItemViewModelImpl implements ItemViewModel {

    private final List<MetaButton> buttons;

    /**
     * Stores the caller's list reference as given; this constructor makes no copy.
     */
    ButtonGroupItemViewModelImpl(List<MetaButton> buttons) {
        this.buttons = buttons;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled() {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public String viewId() {
        // The id comes from this instance's identity hash, so two view models built from the same
        // buttons get different ids.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AutomationTestable.NO_AUTOMATION_ID;
    }
}
