/*
 * Implements a label whose every property is an observable supplied from outside rather than a
 * subject it owns. The Builder creates one instance up front and writes its fields directly,
 * either one property at a time or by copying every observable from another MetaLabel through
 * from(). build() then hands out that same instance. Unset properties fall back to constant
 * observables: empty strings, no automation id, visible true, and the shared NONE image and style.
 * viewId comes from the identity hash code, so it is tied to the object rather than to its
 * contents.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class MetaLabelExImpl implements MetaLabel
{

    /**
     * Shared constants, so every instance without an image or a style reuses the same observable
     * objects.
     */
    private static final SCRATCHObservable<Image> NO_IMAGE = SCRATCHObservables.just(Image.NONE);
    private static final SCRATCHObservable<Style> NO_STYLE = SCRATCHObservables.just(Style.NONE);
    /**
     * These fields are not final because the nested Builder assigns them directly after
     * construction.
     */
    private SCRATCHObservable<String> accessibleDescription = SCRATCHObservables.justEmptyString();
    private SCRATCHObservable<String> accessibleValue = SCRATCHObservables.justEmptyString();
    private SCRATCHObservable<AutomationId> automationId = AutomationTestable.NO_AUTOMATION_ID;
    private SCRATCHObservable<Boolean> isVisible = SCRATCHObservables.justTrue();
    private SCRATCHObservable<String> text = SCRATCHObservables.justEmptyString();
    private SCRATCHObservable<Image> image = NO_IMAGE;
    private SCRATCHObservable<Style> style = NO_STYLE;

    /**
     * @return a hashcode based on memory reference equality, similar to the default {@link Object#hashCode()} behavior.
     */
    @Override
    public String viewId()
    {
        // Stable for the life of the object. Identity hash codes are not guaranteed unique, so two
        // live instances can share a viewId.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public String toString()
    {
        // Each property contributes its observable's JSON description, printed in a fixed order.
        final SCRATCHJsonNode accessibleDescription = this.accessibleDescription.describe();
        final SCRATCHJsonNode accessibleValue = this.accessibleValue.describe();
        final SCRATCHJsonNode automationId = this.automationId.describe();
        final SCRATCHJsonNode isVisible = this.isVisible.describe();
        final SCRATCHJsonNode text = this.text.describe();
        final SCRATCHJsonNode image = this.image.describe();
        final SCRATCHJsonNode style = this.style.describe();
        return "MetaLabelExImpl{" +
                "accessibleDescription=" + accessibleDescription +
                ", accessibleValue=" + accessibleValue +
                ", automationId=" + automationId +
                ", isVisible=" + isVisible +
                ", text=" + text +
                ", image=" + image +
                ", style=" + style +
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
    public SCRATCHObservable<Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<Style> style()
    {
        return style;
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return text;
    }

    public static class Builder
    {

        /**
         * Every setter mutates this one instance, and build() returns it as is. Calling build()
         * twice yields the same object, and setters called after build() still change the label
         * already handed out.
         */
        final MetaLabelExImpl metaLabelEx = new MetaLabelExImpl();

        /**
         * Copies all seven observables by reference, so the new label follows the source's
         * updates. Setters called after from() override single properties, while any called before
         * it are overwritten. It is the only Builder method that sets accessibleValue.
         */
        public Builder from(MetaLabel metaLabel)
        {
            metaLabelEx.accessibleDescription = metaLabel.accessibleDescription();
            metaLabelEx.accessibleValue = metaLabel.accessibleValue();
            metaLabelEx.automationId = metaLabel.automationId();
            metaLabelEx.isVisible = metaLabel.isVisible();
            metaLabelEx.text = metaLabel.text();
            metaLabelEx.image = metaLabel.image();
            metaLabelEx.style = metaLabel.style();
            return this;
        }

        public Builder accessibleDescription(SCRATCHObservable<String> accessibleDescription)
        {
            metaLabelEx.accessibleDescription = accessibleDescription;
            return this;
        }

        public Builder automationId(SCRATCHObservable<AutomationId> automationId)
        {
            metaLabelEx.automationId = automationId;
            return this;
        }

        public Builder isVisible(SCRATCHObservable<Boolean> isVisible)
        {
            metaLabelEx.isVisible = isVisible;
            return this;
        }

        public Builder text(SCRATCHObservable<String> text)
        {
            metaLabelEx.text = text;
            return this;
        }

        public Builder image(SCRATCHObservable<Image> image)
        {
            metaLabelEx.image = image;
            return this;
        }

        public Builder style(SCRATCHObservable<Style> style)
        {
            metaLabelEx.style = style;
            return this;
        }

        public MetaLabel build()
        {
            return metaLabelEx;
        }
    }

}
