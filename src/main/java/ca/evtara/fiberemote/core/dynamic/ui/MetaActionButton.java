package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.Executable;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * A control with a title, message and image that can be executed. displayLoading lets the view
 * show progress while the action runs.
 */
public interface MetaActionButton extends MetaControl, Executable {

    /**
     * Buttons may use this title to tell the user what happens when the action
     * button is executed.
     */
    SCRATCHObservable<String> title();

    /**
     * Button may use this message to provide users with more details about
     * what happens when the action button is executed.
     */
    SCRATCHObservable<String> message();

    SCRATCHObservable<Image> image();

    SCRATCHObservable<Boolean> displayLoading();

    /**
     * NONE means the button shows no image.
     */
    enum Image {
        NONE,
        LOGIN_AUTOMATIC,
        LOGIN_AUTOMATIC_MOBILE,
        LOGIN_BUP,
        SWITCH_ACCOUNT_CONNECTION
    }

}
