/*
 * Describes a read-only message row in an options card, made of a title label and a description
 * label. The row is always enabled and visible and has no action or automation id. Its accessible
 * description combines the texts of both labels.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.recording;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MessageItemViewModelImpl implements ItemViewModel {

    private final MetaLabel title;
    private final MetaLabel description;
    private final SCRATCHObservable<String> accessibleDescription;

    /**
     * Both labels must be non-null, because text() is called on each of them here.
     */
    public MessageItemViewModelImpl(MetaLabel title, MetaLabel description) {
        this.title = title;
        this.description = description;
        // Pairing the two text observables keeps the description current: a change in either
        // label's text produces a new string, built by joinStringsPairWithCommaSeparator from the
        // latest title and description.
        this.accessibleDescription = new SCRATCHObservableCombinePair<>(this.title.text(), description.text()).map(Mappers.<String>joinStringsPairWithCommaSeparator());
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
        // The id comes from this instance's identity hash and is not tied to the labels.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AutomationTestable.NO_AUTOMATION_ID;
    }
}
