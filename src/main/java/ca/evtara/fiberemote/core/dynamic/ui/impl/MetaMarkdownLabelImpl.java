/*
 * Implements a markdown label whose properties are externally supplied observables. A Builder
 * creates one instance and assigns its fields directly. Unset properties fall back to constants:
 * empty accessible strings and markdown, no automation id, and visible true. Only visibility and
 * markdown have Builder setters, so accessible description, accessible value and automation id
 * keep their defaults. toString prints each observable's JSON description.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMarkdownLabel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class MetaMarkdownLabelImpl implements MetaMarkdownLabel
{
    /**
     * Not final, because the nested Builder writes these fields after construction.
     */
    private SCRATCHObservable<String> accessibleDescription = SCRATCHObservables.justEmptyString();
    private SCRATCHObservable<String> accessibleValue = SCRATCHObservables.justEmptyString();
    private SCRATCHObservable<AutomationId> automationId = AutomationTestable.NO_AUTOMATION_ID;
    private SCRATCHObservable<Boolean> isVisible = SCRATCHObservables.justTrue();
    private SCRATCHObservable<String> markdown = SCRATCHObservables.justEmptyString();

    /**
     * @return a hashcode based on memory reference equality, similar to the default {@link Object#hashCode()} behavior.
     */
    @Override
    public String viewId()
    {
        // Tied to object identity, so it stays stable for this instance but is not guaranteed
        // unique across instances.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public String toString()
    {
        // Descriptions are gathered first, and the markdown one is printed under the key
        // "markdown".
        final SCRATCHJsonNode accessibleDescription = this.accessibleDescription.describe();
        final SCRATCHJsonNode accessibleValue = this.accessibleValue.describe();
        final SCRATCHJsonNode automationId = this.automationId.describe();
        final SCRATCHJsonNode isVisible = this.isVisible.describe();
        final SCRATCHJsonNode text = this.markdown.describe();
        return "MetaLabelExImpl{" +
                "accessibleDescription=" + accessibleDescription +
                ", accessibleValue=" + accessibleValue +
                ", automationId=" + automationId +
                ", isVisible=" + isVisible +
                ", markdown=" + text +
                '}';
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
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<String> markdown()
    {
        return markdown;
    }

    public static class Builder
    {

        /**
         * Setters mutate this single instance and build() returns it, so calling a setter after
         * build() changes a label already handed out.
         */
        final MetaMarkdownLabelImpl metaMarkdownLabel = new MetaMarkdownLabelImpl();

        public Builder isVisible(SCRATCHObservable<Boolean> isVisible)
        {
            metaMarkdownLabel.isVisible = isVisible;
            return this;
        }

        public Builder markdown(SCRATCHObservable<String> markdown)
        {
            metaMarkdownLabel.markdown = markdown;
            return this;
        }

        public MetaMarkdownLabel build()
        {
            return metaMarkdownLabel;
        }
    }

}
