/*
 * A shared placeholder label with empty text and accessibility strings, no image, Style.NONE, no
 * automation id and visibility fixed at false. sharedInstance() returns the one instance for use
 * where no real label exists.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class NoMetaLabel implements MetaLabel
{
    private static final NoMetaLabel sharedInstance = new NoMetaLabel();

    /**
     * The private constructor keeps other classes from creating or extending this class, even
     * though it is not final.
     */
    private NoMetaLabel()
    {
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
    public SCRATCHObservable<String> text()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<Image> image()
    {
        return SCRATCHObservables.just(Image.NONE);
    }

    @Override
    public SCRATCHObservable<Style> style()
    {
        return SCRATCHObservables.just(Style.NONE);
    }

    @Override
    public String viewId()
    {
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        // Reports hidden, so a view showing this placeholder has nothing to display.
        return SCRATCHObservables.justFalse();
    }

    /**
     * On deserialization this swaps the copy that was read for the shared instance, as the
     * placeholder button does.
     */
    private Object readResolve()
    {
        return sharedInstance;
    }

    public static MetaLabel sharedInstance()
    {
        return sharedInstance;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

}
