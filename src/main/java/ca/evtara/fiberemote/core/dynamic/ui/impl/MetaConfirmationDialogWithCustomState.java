/*
 * Concrete dialog whose state is supplied from outside: it only widens the base class's protected
 * factories and setters to public and narrows setState() and setLayoutHint() to return this type
 * for chaining. The overloads taking executeAfterClose, and newOption() and newAction(), stay
 * protected, so public callers always get buttons that run their action after close.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

/**
 * Exposes the state and button factory methods publicly; buttons created here notify shouldCloseEvent once executed
 */
public class MetaConfirmationDialogWithCustomState extends MetaConfirmationDialogBase
{
    /**
     * Falls back to the base default constructor, which takes the accessibility service from the
     * environment's service factory.
     */
    public MetaConfirmationDialogWithCustomState()
    {
    }

    public MetaConfirmationDialogWithCustomState(AccessibilityService accessibilityService)
    {
        // never() means no forced cancel.
        this(accessibilityService, SCRATCHObservables.<SCRATCHNoContent>never());
    }

    public MetaConfirmationDialogWithCustomState(AccessibilityService accessibilityService, SCRATCHObservable<SCRATCHNoContent> forceCancelDialog)
    {
        super(accessibilityService, forceCancelDialog);
    }

    @Override
    public CustomState newCustomState()
    {
        return super.newCustomState();
    }

    @Override
    public MetaButtonImpl newButton()
    {
        return super.newButton();
    }

    @Override
    public MetaButton newButton(MetaButton wrappedButton)
    {
        return super.newButton(wrappedButton);
    }

    @Override
    public MetaButtonImpl newCancelButton()
    {
        return super.newCancelButton();
    }

    @Override
    public MetaConfirmationDialogWithCustomState setLayoutHint(MetaConfirmationDialogEx.LayoutHint layoutHint)
    {
        // The cast holds because the base method returns this.
        return (MetaConfirmationDialogWithCustomState)super.setLayoutHint(layoutHint);
    }

    @Override
    public MetaConfirmationDialogWithCustomState setState(MetaConfirmationDialogEx.State state)
    {
        // The cast holds because the base setState() returns this.
        return (MetaConfirmationDialogWithCustomState)super.setState(state);
    }
}
