/*
 * Holds the observable state of an executable button: text, image and style, each kept in a
 * behavior subject starting from an empty string, Image.NONE and MetaButtonStyle.NORMAL. Setters
 * push into the subjects and return this for chaining, and the getters return the subjects so
 * observers follow later changes. Overrides of inherited setters, setIsEnabled among them, only
 * narrow the return type so a chain keeps access to the setters declared here.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaButtonImpl extends MetaExecutableControlImpl<MetaButton> implements MetaButton
{
    /**
     * Each subject starts from a default, so a value exists before any setter runs.
     */
    private final SCRATCHBehaviorSubject<String> text = SCRATCHObservables.behaviorSubject("");
    private final SCRATCHBehaviorSubject<MetaButton.Image> image = SCRATCHObservables.behaviorSubject(MetaButton.Image.NONE);
    private final SCRATCHBehaviorSubject<MetaButtonStyle> buttonStyle = SCRATCHObservables.behaviorSubject(MetaButtonStyle.NORMAL);

    public MetaButtonImpl()
    {
        // Delegates with a null view id, leaving its handling to the superclass.
        this(null);
    }

    public MetaButtonImpl(final String viewId)
    {
        super(viewId);
    }

    @Override
    public MetaButtonImpl setAutomationId(final AutomationId automationId)
    {
        // The cast narrows the inherited return type, so for example
        // setAutomationId(id).setText(...) compiles.
        return (MetaButtonImpl) super.setAutomationId(automationId);
    }

    @Override
    public MetaButtonImpl setAccessibleDescription(final String value)
    {
        return (MetaButtonImpl) super.setAccessibleDescription(value);
    }

    @Override
    public MetaButtonImpl setIsVisible(final boolean value)
    {
        return (MetaButtonImpl) super.setIsVisible(value);
    }

    @Override
    public MetaButtonImpl setIsEnabled(final boolean value)
    {
        return (MetaButtonImpl) super.setIsEnabled(value);
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return text;
    }

    public MetaButtonImpl setText(final String text)
    {
        // Only the text goes through SCRATCHStringUtils.defaultString; image and style are handed
        // on as given.
        this.text.notifyEventIfChanged(SCRATCHStringUtils.defaultString(text));
        return this;
    }

    @Override
    public SCRATCHObservable<MetaButton.Image> image()
    {
        return image;
    }

    public MetaButtonImpl setImage(final MetaButton.Image image)
    {
        this.image.notifyEventIfChanged(image);
        return this;
    }

    @Override
    public SCRATCHObservable<MetaButtonStyle> style()
    {
        // Exposed under the interface name style while the field and setter use buttonStyle.
        return buttonStyle;
    }

    public MetaButtonImpl setButtonStyle(final MetaButtonStyle buttonStyle)
    {
        this.buttonStyle.notifyEventIfChanged(buttonStyle);
        return this;
    }

    @Override
    public MetaButtonImpl setExecuteCallback(final Executable.Callback<MetaButton> executeCallback)
    {
        return (MetaButtonImpl) super.setExecuteCallback(executeCallback);
    }

    @Override
    public String toString()
    {
        return "MetaButtonImpl{" + "buttonStyle=" + buttonStyle + ", image=" + image + ", text=" + text + '}';
    }
}
