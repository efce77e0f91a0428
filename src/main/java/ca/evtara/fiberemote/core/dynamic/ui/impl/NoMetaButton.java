/*
 * A shared placeholder button that shows nothing and does nothing. It is hidden and disabled,
 * cannot execute, and has empty text and accessibility strings, no image, normal style and no
 * automation id. Callers get the single instance from sharedInstance() and can use it where no
 * real button exists.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public final class NoMetaButton implements MetaButton
{
    private static final NoMetaButton sharedInstance = new NoMetaButton();

    /**
     * Private, so sharedInstance is the only instance this class creates.
     */
    private NoMetaButton()
    {
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        return SCRATCHObservables.justFalse();
    }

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
    public SCRATCHObservable<Image> image()
    {
        return SCRATCHObservables.just(Image.NONE);
    }

    @Override
    public SCRATCHObservable<MetaButtonStyle> style()
    {
        return SCRATCHObservables.just(MetaButtonStyle.NORMAL);
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return SCRATCHObservables.justFalse();
    }

    @Override
    public String viewId()
    {
        // Based on the identity hash code, so the shared instance reports the same id on every
        // call.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return SCRATCHObservables.justEmptyString();
    }

    /**
     * Does nothing, consistent with canExecute and isEnabled both reporting false.
     */
    @Override
    public void execute()
    {
        // No Op
    }

    /**
     * If an instance is deserialized, Java serialization calls this and substitutes the shared
     * instance for the copy that was read.
     */
    private Object readResolve()
    {
        return sharedInstance;
    }

    public static MetaButton sharedInstance()
    {
        return sharedInstance;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

}
