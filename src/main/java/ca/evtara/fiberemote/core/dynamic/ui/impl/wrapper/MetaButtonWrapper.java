/*
 * Decorates a MetaButton: text, image, style, visibility, automation and accessibility values all
 * come from the wrapped button, while a press is routed to a subclass hook that also receives a
 * parent object. The parent is held through a weak reference, and execute() calls the hook only
 * while that parent can still be reached.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl.wrapper;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public abstract class MetaButtonWrapper<ParentType> implements MetaButton
{
    private final SCRATCHWeakReference<ParentType> weakParent;
    private final MetaButton metaButton;
    private final SCRATCHObservable<Boolean> canExecute;

    public MetaButtonWrapper(ParentType parent, MetaButton metaButton)
    {
        // Reads canExecute from the wrapped button once, at construction, and keeps that
        // observable; metaButton must be non-null here.
        this(parent, metaButton, metaButton.canExecute());
    }

    /**
     * Gives the wrapper its own enable rule: the observable passed here drives both canExecute and
     * isEnabled.
     */
    public MetaButtonWrapper(ParentType parent, MetaButton metaButton, SCRATCHObservable<Boolean> canExecute)
    {
        this.weakParent = new SCRATCHWeakReference<>(parent);
        this.metaButton = metaButton;
        this.canExecute = canExecute;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return metaButton.accessibleDescription();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return metaButton.accessibleValue();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return metaButton.automationId();
    }

    @Override
    public String viewId()
    {
        return metaButton.viewId();
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return metaButton.isVisible();
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return metaButton.text();
    }

    @Override
    public SCRATCHObservable<Image> image()
    {
        return metaButton.image();
    }

    @Override
    public SCRATCHObservable<MetaButtonStyle> style()
    {
        return metaButton.style();
    }

    @Override
    public final void execute()
    {
        // Final, so every subclass goes through this parent check; if the parent has been
        // collected, the press does nothing and the wrapped button is not executed either.
        ParentType parent = this.weakParent.get();
        if (parent != null)
        {
            execute(parent);
        }
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        return canExecute;
    }

    protected abstract void execute(ParentType parent);

    protected MetaButton getMetaButton()
    {
        return metaButton;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        // Returns canExecute rather than metaButton.isEnabled(), so the wrapper's enabled state
        // follows the observable chosen at construction.
        return canExecute;
    }
}
