/*
 * Backs an editable text field with five behavior subjects (text, prompt, password flag, error
 * flag and input type), each seeded with a default of "", false or TEXT. The setters push values
 * into those subjects and return this for chaining. The getters hand out the same subjects typed
 * as read-only observables, so UI code subscribes to the getters while model code drives the
 * setters. updateText is the interface-side entry point and funnels into setText. View identity,
 * automation id, accessible description and visibility come from the superclass.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaTextField;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaTextFieldImpl extends MetaControlImpl implements MetaTextField
{
    private final SCRATCHBehaviorSubject<String> text = SCRATCHObservables.behaviorSubject("");
    private final SCRATCHBehaviorSubject<String> prompt = SCRATCHObservables.behaviorSubject("");
    private final SCRATCHBehaviorSubject<Boolean> isPassword = SCRATCHObservables.behaviorSubject(false);
    private final SCRATCHBehaviorSubject<Boolean> isInError = SCRATCHObservables.behaviorSubject(false);
    private final SCRATCHBehaviorSubject<MetaTextField.InputType> inputType = SCRATCHObservables.behaviorSubject(MetaTextField.InputType.TEXT);

    public MetaTextFieldImpl(String viewId)
    {
        super(viewId);
    }

    public MetaTextFieldImpl()
    {
        this(null);
    }

    /**
     * Overrides only to narrow the return type, so a chain such as
     * setAutomationId(...).setText(...) still reaches this class's setters; the cast holds as long
     * as the superclass returns this same instance.
     */
    @Override
    public MetaTextFieldImpl setAutomationId(AutomationId automationId)
    {
        return (MetaTextFieldImpl) super.setAutomationId(automationId);
    }

    @Override
    public MetaTextFieldImpl setAccessibleDescription(String accessibleDescription)
    {
        return (MetaTextFieldImpl) super.setAccessibleDescription(accessibleDescription);
    }

    @Override
    public MetaTextFieldImpl setIsVisible(boolean isVisible)
    {
        return (MetaTextFieldImpl) super.setIsVisible(isVisible);
    }

    public MetaTextFieldImpl setText(String text)
    {
        // The input goes through defaultString before reaching the subject, the same normalization
        // setPrompt applies.
        this.text.notifyEventIfChanged(SCRATCHStringUtils.defaultString(text));
        return this;
    }

    @Override
    public void updateText(String updatedText)
    {
        // Called through the MetaTextField interface; delegating to setText keeps a single write
        // path into the text subject.
        setText(SCRATCHStringUtils.defaultString(updatedText));
    }

    public MetaTextFieldImpl setPrompt(String prompt)
    {
        this.prompt.notifyEventIfChanged(SCRATCHStringUtils.defaultString(prompt));
        return this;
    }

    public MetaTextFieldImpl setIsPassword(boolean isPassword)
    {
        this.isPassword.notifyEventIfChanged(isPassword);
        return this;
    }

    public MetaTextFieldImpl setInputType(MetaTextField.InputType inputType)
    {
        this.inputType.notifyEventIfChanged(inputType);
        return this;
    }

    public MetaTextFieldImpl setIsInError(boolean isInError)
    {
        this.isInError.notifyEventIfChanged(isInError);
        return this;
    }

    @Override
    public SCRATCHObservable<InputType> inputType()
    {
        return inputType;
    }

    @Override
    public SCRATCHObservable<Boolean> isInError()
    {
        return isInError;
    }

    @Override
    public SCRATCHObservable<Boolean> isPassword()
    {
        return isPassword;
    }

    @Override
    public SCRATCHObservable<String> prompt()
    {
        return prompt;
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return text;
    }

    /**
     * Prints only the class name, with no field values.
     */
    @Override
    public String toString()
    {
        return "MetaTextFieldImpl{" +
                '}';
    }
}
