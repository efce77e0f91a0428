/*
 * Declares an editable text control. Its text is read as an observable and written back through
 * updateText, alongside a prompt, a password flag, an input type and an error flag.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MetaTextField extends MetaControl
{
    public SCRATCHObservable<String>    text();
    public void                         updateText(String text);
    public SCRATCHObservable<String>    prompt();
    public SCRATCHObservable<Boolean>  isPassword();
    public SCRATCHObservable<InputType> inputType();
    public SCRATCHObservable<Boolean> isInError();
    
    /**
     * The kinds of input the field expects: free text, an email address or digits.
     */
    enum InputType
    {
        TEXT,
        EMAIL,
        NUMERIC
    }
}
