/*
 * Implements a card button whose type, labels, enabled flag and callback are fixed at
 * construction. The accessible description is computed once from the labels. canExecute is derived
 * from the callback and the flag, and execute reads it once before invoking the callback with this
 * button. Equality and hashing use the type, both labels and the enabled flag.
 */
package ca.evtara.fiberemote.core.card.cardbutton.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.cardbutton.CardButton;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Main implementation for the card buttons
 */
public class CardButtonImpl implements CardButton
{
    private final Type type;
    private final String label;
    private final String actionLabel;
    private boolean enabled;
    private final Executable.Callback<CardButton> executeCallback;
    
    private final SCRATCHObservable<String> accessibleDescription;

    public CardButtonImpl(final Type type, final String label, final String actionLabel, final boolean enabled, final Executable.Callback<CardButton> executeCallback)
    {
        // Passing a null description makes the accessible description fall back to actionLabel,
        // then to label.
        this(type, label, actionLabel, null, enabled, executeCallback);
    }
    
    public CardButtonImpl(final Type type, final String label, final String actionLabel, final String accessibleDescriptionValue, final boolean enabled, final Executable.Callback<CardButton> executeCallback)
    {
        this.type = type;
        this.label = label;
        this.actionLabel = actionLabel;
        this.enabled = enabled;
        this.executeCallback = executeCallback;
        // Prefers the explicit description, else actionLabel, else label. For example, with no
        // description, a null actionLabel and the label "Record", the description is "Record". The
        // result stays fixed for the button's lifetime.
        this.accessibleDescription = SCRATCHObservables.just(SCRATCHStringUtils.defaultString(accessibleDescriptionValue, SCRATCHStringUtils.defaultString(actionLabel, label)));
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return this.type.automationId();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        // Builds a new single-value observable on each call. It is false when there is no
        // callback, and that is what keeps execute from calling a null callback.
        return SCRATCHObservables.just(this.executeCallback != null && this.isEnabled());
    }

    @Override
    public void execute()
    {
        // Only the first emitted value is used, so the callback runs at most once per execute
        // call, and only when canExecute was true.
        this.canExecute().first().subscribe(new SCRATCHObservableCallback<Boolean>()
        {
            @Override
            public void onEvent(final SCRATCHObservableToken token, Boolean canExecute)
            {
                if (canExecute)
                {
                    CardButtonImpl.this.executeCallback.onExecute(CardButtonImpl.this);
                }
            }
        });
    }

    @Override
    public Type getType()
    {
        return this.type;
    }

    @Override
    public boolean isEnabled()
    {
        return this.enabled;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        CardButtonImpl that = (CardButtonImpl) o;

        // executeCallback and accessibleDescription are not compared, so two buttons that differ
        // only in their callback are equal.
        if (enabled != that.enabled)
        {
            return false;
        }
        if (type != that.type)
        {
            return false;
        }
        if (label != null ? !label.equals(that.label) : that.label != null)
        {
            return false;
        }
        return actionLabel != null ? actionLabel.equals(that.actionLabel) : that.actionLabel == null;

    }

    @Override
    public int hashCode()
    {
        // Hashes the same four fields that equals compares, so equal buttons always get equal
        // hashes; null fields count as 0.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (actionLabel != null ? actionLabel.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return this.accessibleDescription;
    }
}
