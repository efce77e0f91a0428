/*
 * Defines a confirmation dialog whose content arrives as State values through state(). Each State
 * carries an observable image, title, message and activity indicator flag, plus lists of options,
 * links, text fields, buttons, actions and switches, a pin entry and a problem view.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.NotifyAfterCloseEvent;
import ca.evtara.fiberemote.core.accessibility.AccessibleString;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.List;

public interface MetaConfirmationDialogEx extends SCRATCHAttachable, Serializable {

    SCRATCHObservable<State> state();

    LayoutHint getLayoutHint();

    /**
     * Identifier of the specific dialog.
     */
    String dialogId();

    void cancel();

    /**
     * Whether the dialog can be canceled by the user.
     */
    boolean isCancelable();

    SCRATCHObservable<NotifyAfterCloseEvent> shouldCloseEvent();

    interface State extends Serializable {
        SCRATCHObservable<Image> image();

        SCRATCHObservable<String> title();

        SCRATCHObservable<AccessibleString> message();

        SCRATCHObservable<Boolean> shouldShowActivityIndicator();

        List<MetaOption> getOptions();

        List<MetaLink> getLinks();

        List<MetaTextField> getTextFields();

        List<MetaButton> getButtons();

        List<MetaActionButton> getActions();

        List<MetaSwitch> getSwitches();

        MetaPinEntry getPinEntry();

        MetaProblemView getProblemView();
    }

    /**
     * Read once through getLayoutHint(), unlike the content, which comes through the state
     * observable.
     */
    enum LayoutHint {
        NONE,
        BUTTONS_ONLY
    }

    enum Image {
        NONE,
        SUCCESS,
        WARNING,
        ERROR,
        SETTINGS_MODIFY_PARENTAL_CONTROL,
        SETTINGS_ASK_TO_SET_PIN,
        SETTINGS_SWITCH_ACCOUNT,
        SETTINGS_CLEAR_HISTORY,
        SETTINGS_SELECT_RECEIVER,
        SETTINGS_LOG_OUT,
        TV_SETTINGS_SELECT_TV_ACCOUNT,
        TV_SETTINGS_AVAILABILITY_FILTERS,
        TV_SETTINGS_UNIVERSAL_REMOTE_SETUP
    }

    /**
     * A State that also supplies the next step as an observable, so steps can be chained one after
     * another.
     */
    interface StateStep extends State {
        SCRATCHObservable<StateStep> goToNextStateStep();
    }
}
