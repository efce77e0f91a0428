/*
 * Implements a label that owns its state. Text, image and style each sit in a behavior subject
 * seeded with a default: empty string, NONE image and NONE style. Setters push values into these
 * subjects and the getters expose them as observables. Visibility, automation id and accessible
 * description come from MetaViewImpl; the overrides here only narrow the return type for chaining.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaLabelImpl extends MetaViewImpl implements MetaLabel
{
    private final SCRATCHBehaviorSubject<String> text = SCRATCHObservables.behaviorSubject("");
    private final SCRATCHBehaviorSubject<Image> image = SCRATCHObservables.behaviorSubject(Image.NONE);
    private final SCRATCHBehaviorSubject<Style> style = SCRATCHObservables.behaviorSubject(Style.NONE);

    /**
     * Create a Label with provided {@code viewId}.
     *
     * @see #viewId() viewId
     * @see MetaViewImpl#MetaViewImpl(String) MetaViewImpl constructor
     */
    public MetaLabelImpl(String viewId)
    {
        super(viewId);
    }

    /**
     * Static factory method for creating a new MetaLabel with the provided initial text.
     * @return a created MetaLabel with the provided text.
     */
    public static MetaLabel withText(String text)
    {
        // Goes through the no-argument constructor, so MetaViewImpl receives a null viewId.
        return new MetaLabelImpl().setText(text);
    }

    public MetaLabelImpl()
    {
        this(null);
    }

    @Override
    public MetaLabelImpl setAutomationId(AutomationId value)
    {
        return (MetaLabelImpl) super.setAutomationId(value);
    }

    @Override
    public MetaLabelImpl setAccessibleDescription(String value)
    {
        return (MetaLabelImpl) super.setAccessibleDescription(value);
    }

    public MetaLabelImpl setText(String value)
    {
        // Turns null into an empty string. Unlike image and style, text uses notifyEvent rather
        // than the if-changed variant, so setting the same text again is still notified.
        text.notifyEvent(value != null ? value : "");
        return this;
    }

    @Override
    public MetaLabelImpl setIsVisible(boolean value)
    {
        return (MetaLabelImpl) super.setIsVisible(value);
    }

    public MetaLabelImpl setImage(Image image)
    {
        // Only a value that differs from the current image is notified.
        this.image.notifyEventIfChanged(image);
        return this;
    }

    public MetaLabelImpl setStyle(Style style)
    {
        this.style.notifyEventIfChanged(style);
        return this;
    }

    @Override
    public SCRATCHObservable<Image> image()
    {
        return image;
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

    @Override
    public String toString()
    {
        return "MetaLabelImpl{}";
    }
}
