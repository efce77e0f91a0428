/*
 * Holds the observable state of an executable action button: a title, a message, an image and a
 * loading flag, each kept in a behavior subject that starts from a default of an empty string, an
 * empty string, Image.NONE and false. Setters push a value into the matching subject and return
 * this, so calls chain. Getters hand out the subjects themselves as observables, so observers
 * follow later changes. Inherited setters are overridden only to narrow their return type to this
 * class, which keeps a chain like setIsVisible(true).setTitle(...) compiling.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaActionButton;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaActionButtonImpl extends MetaExecutableControlImpl<MetaActionButton> implements MetaActionButton
{
    /**
     * Each subject keeps its latest value, which toString reads back through getLastResult; title
     * and message start empty rather than null.
     */
    private final SCRATCHBehaviorSubject<String> title = SCRATCHObservables.behaviorSubject("");
    private final SCRATCHBehaviorSubject<String> message = SCRATCHObservables.behaviorSubject("");
    private final SCRATCHBehaviorSubject<MetaActionButton.Image> image = SCRATCHObservables.behaviorSubject(MetaActionButton.Image.NONE);
    private final SCRATCHBehaviorSubject<Boolean> displayLoading = SCRATCHObservables.behaviorSubject(Boolean.FALSE);

    public MetaActionButtonImpl()
    {
        // Delegates with a null view id; how that is treated is decided by the superclass.
        this(null);
    }

    public MetaActionButtonImpl(final String viewId)
    {
        super(viewId);
    }

    @Override
    public MetaActionButtonImpl setIsVisible(final boolean value)
    {
        // The cast narrows the inherited return type so setters declared here, such as setTitle,
        // can follow in a chain.
        return (MetaActionButtonImpl) super.setIsVisible(value);
    }

    @Override
    public SCRATCHObservable<String> title()
    {
        return title;
    }

    public MetaActionButtonImpl setTitle(final String value)
    {
        // The value is passed through SCRATCHStringUtils.defaultString before
        // notifyEventIfChanged, the same treatment setMessage applies.
        title.notifyEventIfChanged(SCRATCHStringUtils.defaultString(value));
        return this;
    }

    @Override
    public SCRATCHObservable<String> message()
    {
        return message;
    }

    public MetaActionButtonImpl setMessage(final String value)
    {
        message.notifyEventIfChanged(SCRATCHStringUtils.defaultString(value));
        return this;
    }

    @Override
    public SCRATCHObservable<MetaActionButton.Image> image()
    {
        return image;
    }

    public MetaActionButtonImpl setImage(final MetaActionButton.Image value)
    {
        // Unlike title and message, the image is handed on as given, with no default applied.
        image.notifyEventIfChanged(value);
        return this;
    }

    @Override
    public SCRATCHObservable<Boolean> displayLoading()
    {
        return displayLoading;
    }

    public MetaActionButtonImpl setDisplayLoading(final boolean value)
    {
        // The primitive is boxed to Boolean for the subject, which started at Boolean.FALSE.
        displayLoading.notifyEventIfChanged(value);
        return this;
    }

    @Override
    public MetaActionButtonImpl setExecuteCallback(final Executable.Callback<MetaActionButton> executeCallback)
    {
        return (MetaActionButtonImpl) super.setExecuteCallback(executeCallback);
    }

    @Override
    public MetaActionButtonImpl setAccessibleDescription(final String value)
    {
        return (MetaActionButtonImpl) super.setAccessibleDescription(value);
    }

    @Override
    public MetaActionButtonImpl setAutomationId(final AutomationId automationId)
    {
        return (MetaActionButtonImpl) super.setAutomationId(automationId);
    }

    @Override
    public String toString()
    {
        // Uses getLastResult so the text shows the current values; displayLoading is not included.
        return "MetaActionButtonImpl{" + "image=" + image.getLastResult() + ", title=" + title.getLastResult() + ", message=" + message.getLastResult() + '}';
    }
}
