/*
 * Holds the content of one confirmation-dialog state: a title, an image, a message and an
 * activity-indicator flag as observable subjects, plus a problem view, a PIN entry and six lists
 * of options, actions, text fields, switches, buttons and links. Builders fill it through chained
 * setters and add methods that each return this, and the dialog reads it through the getters of
 * MetaConfirmationDialogEx.State. Only the four subjects emit events; the lists are plain
 * ArrayLists, so items added after a view has read them are not announced.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl.state;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.accessibility.impl.AccessibleStringImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaActionButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.MetaTextField;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaPinEntryImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaProblemViewImpl;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;

public class CustomState extends SCRATCHAttachableOnce implements MetaConfirmationDialogEx.State
{
    /**
     * These starting values give a fresh state no indicator, an empty title, Image.NONE and the
     * shared empty AccessibleString, so each subject starts out holding a value.
     */
    private final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator = SCRATCHObservables.behaviorSubject(Boolean.FALSE);
    private final SCRATCHBehaviorSubject<String> title = SCRATCHObservables.behaviorSubject("");
    private final SCRATCHBehaviorSubject<MetaConfirmationDialogEx.Image> image = SCRATCHObservables.behaviorSubject(MetaConfirmationDialogEx.Image.NONE);
    private final SCRATCHBehaviorSubject<AccessibleString> message = SCRATCHObservables.behaviorSubject(AccessibleString.None.sharedInstance());
    private final MetaProblemViewImpl problemView = new MetaProblemViewImpl();
    private final MetaPinEntryImpl pinEntry = new MetaPinEntryImpl();
    private final List<MetaOption> options = new ArrayList<>();
    private final List<MetaActionButton> actions = new ArrayList<>();
    private final List<MetaTextField> textFields = new ArrayList<>();
    private final List<MetaSwitch> switches = new ArrayList<>();
    private final List<MetaButton> buttons = new ArrayList<>();
    private final List<MetaLink> links = new ArrayList<>();
    
    /**
     * Hides both the problem view and the PIN entry, so a state shows neither unless a builder
     * turns it on through getProblemView or getPinEntry.
     */
    public CustomState()
    {
        problemView.setIsVisible(false);
        pinEntry.setIsVisible(false);
    }
    
    public CustomState setShouldShowActivityIndicator(boolean value)
    {
        // The indicator, title and image setters go through notifyEventIfChanged, whereas
        // setMessage(AccessibleString) calls notifyEvent for every non-null argument.
        shouldShowActivityIndicator.notifyEventIfChanged(value);
        return this;
    }

    public CustomState setTitle(String value)
    {
        title.notifyEventIfChanged(value);
        return this;
    }

    public CustomState setImage(MetaConfirmationDialogEx.Image value)
    {
        image.notifyEventIfChanged(value);
        return this;
    }

    public CustomState setMessage(String value)
    {
        // Passes "" as the accessible description, so setMessage("Hi") builds a message with text
        // "Hi" and an empty description.
        return setMessage(value, "");
    }

    public CustomState setMessage(String text, String accessibleDescription)
    {
        // Wraps plain text in a new AccessibleStringImpl, and the description is passed through
        // StringUtils.nullSafe before it is set.
        return setMessage(new AccessibleStringImpl().set(text).setAccessibleDescription(StringUtils.nullSafe(accessibleDescription)));
    }

    public CustomState setMessage(AccessibleString accessibleString)
    {
        // A null argument is not stored. It falls back to setMessage(""), which builds an
        // AccessibleStringImpl with empty text and an empty description and re-enters this method
        // with a non-null value, so this method never sends null through message.
        if (accessibleString != null)
        {
            message.notifyEvent(accessibleString);
        }
        else
        {
            setMessage("");
        }

        return this;
    }

    public CustomState addOption(MetaOption metaOption)
    {
        this.options.add(metaOption);
        return this;
    }

    public CustomState addAction(MetaActionButton action)
    {
        this.actions.add(action);
        return this;
    }

    public CustomState addTextField(MetaTextField textField)
    {
        this.textFields.add(textField);
        return this;
    }

    public CustomState addButton(MetaButton button)
    {
        this.buttons.add(button);
        return this;
    }

    public CustomState addLink(MetaLink link)
    {
        this.links.add(link);
        return this;
    }

    @Override
    public List<MetaActionButton> getActions()
    {
        // The getters return the live lists, not copies, so a caller that adds to or clears a
        // returned list changes this state directly; switches is filled only through the list that
        // getSwitches returns.
        return actions;
    }

    @Override
    public List<MetaButton> getButtons()
    {
        return buttons;
    }

    @Override
    public List<MetaLink> getLinks()
    {
        return links;
    }

    @Override
    public List<MetaOption> getOptions()
    {
        return options;
    }

    @Override
    public MetaPinEntryImpl getPinEntry()
    {
        // Returns the concrete MetaPinEntryImpl, as does getProblemView with MetaProblemViewImpl,
        // so builders can call setters such as setIsVisible without casting.
        return pinEntry;
    }

    @Override
    public MetaProblemViewImpl getProblemView()
    {
        return problemView;
    }

    @Override
    public List<MetaSwitch> getSwitches()
    {
        return switches;
    }

    @Override
    public List<MetaTextField> getTextFields()
    {
        return textFields;
    }

    @Override
    public SCRATCHObservable<MetaConfirmationDialogEx.Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<AccessibleString> message()
    {
        return message;
    }

    @Override
    public SCRATCHObservable<Boolean> shouldShowActivityIndicator()
    {
        return shouldShowActivityIndicator;
    }

    @Override
    public SCRATCHObservable<String> title()
    {
        return title;
    }

    @Override
    public String toString()
    {
        // The text lists no fields, so every state prints the same.
        return "CustomState{" +
                '}';
    }
}
