/*
 * Base for the buttons offered when asking the user where or how to play media: it fixes every
 * MetaButton property these buttons share as constant observables, leaving automationId, text and
 * execute to each subclass.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public abstract class AskUserToAbstractButton implements MetaButton
{

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public String viewId()
    {
        // The id comes from this instance's identity hash, so it is tied to the object rather than
        // to its text or target.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<Image> image()
    {
        return SCRATCHObservables.just(Image.NONE);
    }

    @Override
    public SCRATCHObservable<MetaButtonStyle> style()
    {
        return SCRATCHObservables.just(MetaButtonStyle.DEFAULT);
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        return SCRATCHObservables.justTrue();
    }
}
