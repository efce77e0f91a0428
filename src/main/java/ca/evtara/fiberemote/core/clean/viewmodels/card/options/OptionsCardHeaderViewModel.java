/*
 * Header of an options card, made of a title label that follows an observable text and a play-on
 * button supplied by the caller. Its accessibility values are fixed empty strings and it has no
 * automation id.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class OptionsCardHeaderViewModel implements OptionsCardViewModelController.HeaderViewModel
{
    private final MetaLabel title;
    private final MetaButtonEx playOnButton;

    public OptionsCardHeaderViewModel(SCRATCHObservable<String> text, MetaButtonEx playOnButton)
    {
        // The label is built around the caller's observable, so each new text it emits updates the
        // shown title.
        this.title = MetaLabelExImpl.builder().text(text).build();
        this.playOnButton = playOnButton;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // Both accessibility values are constant empty strings; the header's text is exposed only
        // through its title label.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        // Returns the shared constant that marks the header as having no automation id.
        return AutomationTestable.NO_AUTOMATION_ID;
    }

    @Override
    public MetaButtonEx playOnButton()
    {
        return playOnButton;
    }

    @Override
    public MetaLabel title()
    {
        return title;
    }
}
