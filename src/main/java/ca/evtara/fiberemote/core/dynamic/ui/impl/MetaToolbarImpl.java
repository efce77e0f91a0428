/*
 * Holds a toolbar's label, title, button list, mode and visibility as observables that a Builder
 * fills in before handing out the finished object. Each field starts with a fixed default (hidden,
 * empty labels, no buttons, Mode.NONE), and the Builder overwrites only the ones it is given.
 * Accessible description, accessible value and automation id have no Builder method, so they
 * always keep their defaults.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Collections;
import java.util.List;

public class MetaToolbarImpl implements MetaToolbar
{
    private SCRATCHObservable<String> accessibleDescription = SCRATCHObservables.justEmptyString();
    private SCRATCHObservable<String> accessibleValue = SCRATCHObservables.justEmptyString();
    private SCRATCHObservable<AutomationId> automationId = AutomationTestable.NO_AUTOMATION_ID;
    /**
     * Defaults to a constant false, so a toolbar built without isVisible(...) stays hidden.
     */
    private SCRATCHObservable<Boolean> isVisible = SCRATCHObservables.justFalse();
    private MetaLabel label = MetaLabelExImpl.builder().build();
    private MetaLabel title = MetaLabelExImpl.builder().build();
    private SCRATCHObservable<List<MetaButtonEx>> buttons = SCRATCHObservables.just(Collections.<MetaButtonEx>emptyList());
    private SCRATCHObservable<Mode> mode = SCRATCHObservables.just(Mode.NONE);

    @Override
    public String viewId()
    {
        // Derived from the identity hash code on each call, so it stays the same for one instance
        // and is never set through the Builder.
        return String.valueOf(System.identityHashCode(this));
    }

    public static Builder builder()
    {
        return new Builder();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return accessibleValue;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    @Override
    public SCRATCHObservable<List<MetaButtonEx>> buttons()
    {
        return buttons;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public MetaLabel label()
    {
        return label;
    }

    public static class Builder
    {
        /**
         * The Builder wraps a single toolbar and writes straight into its fields. build() returns
         * that same object, so calling setters after build() changes a toolbar already handed out,
         * and a second build() returns the same instance.
         */
        private final MetaToolbarImpl metaToolbar = new MetaToolbarImpl();

        public Builder isVisible(SCRATCHObservable<Boolean> isVisible)
        {
            metaToolbar.isVisible = isVisible;
            return this;
        }

        public Builder label(MetaLabel label)
        {
            metaToolbar.label = label;
            return this;
        }

        public Builder mode(SCRATCHObservable<Mode> mode)
        {
            metaToolbar.mode = mode;
            return this;
        }

        public Builder title(MetaLabel title)
        {
            metaToolbar.title = title;
            return this;
        }

        public Builder buttons(SCRATCHObservable<List<MetaButtonEx>> buttons)
        {
            metaToolbar.buttons = buttons;
            return this;
        }

        public MetaToolbar build()
        {
            return metaToolbar;
        }

    }
}
