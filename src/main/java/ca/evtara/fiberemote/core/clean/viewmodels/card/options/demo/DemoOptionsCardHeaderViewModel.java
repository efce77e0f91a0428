/*
 * A fixed demo header for an options card. It shows the title "Demo" and the play-on button given
 * at construction, has empty accessibility values, and has no automation id.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.demo;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

class DemoOptionsCardHeaderViewModel implements OptionsCardViewModelController.HeaderViewModel
{
    /**
     * Supplied by the caller and returned unchanged; this class never acts on the button itself.
     */
    private final MetaButtonEx playOnButton;

    public DemoOptionsCardHeaderViewModel(MetaButtonEx playOnButton)
    {
        this.playOnButton = playOnButton;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // Empty description and value, so only the title label is available for the header.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public MetaLabel title()
    {
        // Builds a new label on every call, so callers receive a different instance each time.
        return MetaLabelExImpl.builder().text(SCRATCHObservables.just("Demo")).build();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

    @Override
    public MetaButtonEx playOnButton()
    {
        return playOnButton;
    }
}
