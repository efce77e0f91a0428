/*
 * Holds the state of one selectable option as behavior subjects, so observers get the current
 * value on subscription and then each update. Title and subtitle start as empty strings, the start
 * image as Image.NONE and selection as false. Each setter pushes into its subject and returns this
 * for fluent building. The inherited execute callback runs when the option is executed.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaOptionImpl extends MetaExecutableControlImpl<MetaOption> implements MetaOption
{
    /**
     * Starts at "" so a subscriber never sees a missing title before setTitle is called.
     */
    private final SCRATCHBehaviorSubject<String> title = SCRATCHObservables.behaviorSubject("");

    private final SCRATCHBehaviorSubject<String> subtitle = SCRATCHObservables.behaviorSubject("");

    private final SCRATCHBehaviorSubject<Image> startImage = SCRATCHObservables.behaviorSubject(Image.NONE);

    private final SCRATCHBehaviorSubject<Boolean> selected = SCRATCHObservables.behaviorSubject(false);

    public MetaOptionImpl(final String id)
    {
        super(id);
    }

    public MetaOptionImpl()
    {
        this(null);
    }

    @Override
    public MetaOptionImpl setIsVisible(final boolean isVisible)
    {
        // Override only narrows the type. The cast assumes the superclass setter returns this
        // instance, as do the other casting setters here.
        return (MetaOptionImpl)super.setIsVisible(isVisible);
    }

    @Override
    public MetaOptionImpl setIsEnabled(final boolean isEnabled)
    {
        return (MetaOptionImpl)super.setIsEnabled(isEnabled);
    }

    public MetaOptionImpl setSelected(final boolean selected)
    {
        // Goes through notifyEventIfChanged, so setting the value it already holds is meant not to
        // emit again.
        this.selected.notifyEventIfChanged(selected);
        return this;
    }

    public MetaOptionImpl setTitle(final String title)
    {
        // Null input is passed through defaultString before it reaches the subject. Subtitle below
        // uses a different utility class for the same step.
        this.title.notifyEventIfChanged(SCRATCHStringUtils.defaultString(title));
        return this;
    }

    public MetaOptionImpl setSubtitle(final String subtitle)
    {
        this.subtitle.notifyEventIfChanged(StringUtils.defaultString(subtitle));
        return this;
    }

    public MetaOptionImpl setStartImage(final Image startImage)
    {
        // No normalization here, unlike title and subtitle, so a null image is handed to the
        // subject unchanged.
        this.startImage.notifyEventIfChanged(startImage);
        return this;
    }

    public MetaOptionImpl setAccessibleDescription(final String description)
    {
        // The superclass result is ignored and this is returned, so the narrowed type survives
        // chaining.
        super.setAccessibleDescription(description);
        return this;
    }

    public MetaOptionImpl setExecuteCallback(final Executable.Callback<MetaOption> executeCallback)
    {
        return (MetaOptionImpl) super.setExecuteCallback(executeCallback);
    }

    @Override
    public SCRATCHObservable<Boolean> selected()
    {
        return selected;
    }

    @Override
    public SCRATCHObservable<Image> startImage()
    {
        return startImage;
    }

    @Override
    public SCRATCHObservable<String> subtitle()
    {
        return subtitle;
    }

    @Override
    public SCRATCHObservable<String> title()
    {
        return title;
    }

    @Override
    public String toString()
    {
        // Concatenates the subjects themselves, so what prints depends on the subject's own
        // toString rather than on a plain title string.
        return "MetaOptionImpl{" +
                "title=" + title +
                ", selected=" + selected +
                '}';
    }
}
