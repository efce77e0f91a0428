package ca.evtara.fiberemote.tv.view.searchorbs

import com.dralanor.scratch.core.event.SCRATCHObservable

interface SearchButtonController {
    enum class Mode {
        CLASSIC, ASSISTANT, CONTEXTUAL
    }

    enum class FocusedButton {
        /**
         * NONE means neither button has focus and is not accepted by updateFocus.
         */
        MAIN_BUTTON, KEYBOARD_BUTTON, NONE
    }

    /** Direction of a focus move, evaluated by redirectFocus. */
    enum class FocusDirection {
        UP, DOWN, LEFT, RIGHT
    }

    enum class ButtonType {
        /** Collapsed state of the button. */
        SMALL_ORB,
        ORB,
        /** Expanded button showing its text. */
        EXPANDED
    }

    val mode: SCRATCHObservable<Mode>
    /** True if the main button is visible. */
    val isMainSearchButtonVisible: SCRATCHObservable<Boolean>
    /** Define the behaviour of the main button orb. */
    val mainSearchButtonType: SCRATCHObservable<ButtonType>
    /** True if the keyboard button is visible. */
    val isKeyboardSearchButtonVisible: SCRATCHObservable<Boolean>
    /** Define the behaviour of the keyboard button orb. */
    val keyboardSearchButtonType: SCRATCHObservable<ButtonType>
    /** Allow the view to evaluate if the search button should change focus in the given direction; returns the new focus target, or null. */
    fun redirectFocus(focusedButton: FocusedButton, direction: FocusDirection): FocusedButton?
    /** True if the button should be collapsed. */
    val isCollapsed: SCRATCHObservable<Boolean>
    /**
     * Contextual mode overrides assistant mode in the implementation.
     */
    fun setIsContextual(isContextual: Boolean)
    fun updateFocus(focusedButton: FocusedButton, isFocused: Boolean)
    /**
     * Collapsing yields SMALL_ORB unless the mode is contextual.
     */
    fun setIsCollapsed(isCollapsed: Boolean)
}
