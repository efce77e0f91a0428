/*
 * Derives the search buttons' presentation from the assistant flag given at construction, plus
 * contextual, collapsed and per-button focus flags that callers push through the setter methods.
 * Each setter writes a behavior subject only when the value changes. Combine-latest chains then
 * turn those subjects into focusedButton, then mode, then the main button type and the keyboard
 * button's visibility. The init blocks run in source order, so each chain must be built after the
 * observables it appends. The keyboard button is always an ORB, and the main button is always
 * visible.
 */
package ca.evtara.fiberemote.tv.view.searchorbs

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservable.SCRATCHSingle
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHObservableUtil
import com.dralanor.scratch.core.event.SCRATCHObservables
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonController.*

class SearchButtonControllerImpl(private val isAssistantEnabled: SCRATCHObservable<Boolean>) : SearchButtonController {
    // Created without an initial value, unlike the three flags below, which all start at false.
    override val isCollapsed: SCRATCHBehaviorSubject<Boolean>
    private val isContextual = SCRATCHObservables.behaviorSubject(false)
    private val isMainSearchButtonFocused = SCRATCHObservables.behaviorSubject(false)
    private val isKeyboardSearchButtonFocused = SCRATCHObservables.behaviorSubject(false)
    private val focusedButton: SCRATCHObservable<FocusedButton>
    override val mode: SCRATCHObservable<Mode>
    override val mainSearchButtonType: SCRATCHObservable<ButtonType>
    override val keyboardSearchButtonType: SCRATCHSingle<ButtonType>
    override val isKeyboardSearchButtonVisible: SCRATCHObservable<Boolean>

    override fun setIsContextual(isContextual: Boolean) {
        this.isContextual.notifyEventIfChanged(isContextual)
    }

    override fun setIsCollapsed(isCollapsed: Boolean) {
        this.isCollapsed.notifyEventIfChanged(isCollapsed)
    }

    // MAIN_BUTTON and KEYBOARD_BUTTON each write their own flag, so both can be true at once. NONE
    // names no flag and is rejected with IllegalArgumentException.
    override fun updateFocus(focusedButton: FocusedButton, isFocused: Boolean) {
        when (focusedButton) {
            FocusedButton.MAIN_BUTTON -> {
                this.isMainSearchButtonFocused.notifyEventIfChanged(isFocused)
            }
            FocusedButton.KEYBOARD_BUTTON -> {
                this.isKeyboardSearchButtonFocused.notifyEventIfChanged(isFocused)
            }
            FocusedButton.NONE -> {
                throw IllegalArgumentException("Invalid focused button.")
            }
        }
    }

    override fun redirectFocus(focusedButton: FocusedButton, direction: FocusDirection): FocusedButton? {
        // Reads the current mode synchronously, and only ASSISTANT allows a redirect. In that
        // mode, MAIN_BUTTON moving RIGHT goes to KEYBOARD_BUTTON and KEYBOARD_BUTTON moving LEFT
        // goes to MAIN_BUTTON. Every other pair, and every other mode, returns null.
        return if (SCRATCHObservableUtil.captureInnerValueOrNull(mode) == Mode.ASSISTANT) {
            when {
                (focusedButton == FocusedButton.MAIN_BUTTON) && (direction == FocusDirection.RIGHT) -> FocusedButton.KEYBOARD_BUTTON
                (focusedButton == FocusedButton.KEYBOARD_BUTTON) && (direction == FocusDirection.LEFT) -> FocusedButton.MAIN_BUTTON
                else -> null
            }
        } else {
            null
        }
    }

    init {
        isCollapsed = SCRATCHObservables.behaviorSubject()
    }

    init {
        // Collapses the two focus flags into one value. If both are true, MAIN_BUTTON wins because
        // it is checked first; if neither is true, the result is NONE.
        focusedButton = SCRATCHObservableCombineLatest.builder()
                .append(isMainSearchButtonFocused)
                .append(isKeyboardSearchButtonFocused)
                .buildEx()
                .map { values: SCRATCHObservableCombineLatest.LatestValues ->
                    val isMainFocused = values.from(isMainSearchButtonFocused)
                    val isKeyboardFocused = values.from(isKeyboardSearchButtonFocused)
                    when {
                        isMainFocused -> FocusedButton.MAIN_BUTTON
                        isKeyboardFocused -> FocusedButton.KEYBOARD_BUTTON
                        else -> FocusedButton.NONE
                    }
                }
    }

    init {
        mode = SCRATCHObservableCombineLatest.builder()
                .append(isAssistantEnabled)
                .append(isContextual)
                .buildEx()
                .map { values: SCRATCHObservableCombineLatest.LatestValues ->
                    val isAssistantEnabled = values.from(isAssistantEnabled)
                    // Each local shadows the member it is read from. The right-hand side still
                    // refers to the member, because a local is not in scope within its own
                    // initializer.
                    val isContextual = values.from(isContextual)
                    // Contextual outranks the assistant flag: with both true the mode is
                    // CONTEXTUAL, and ASSISTANT needs contextual false with the assistant enabled.
                    when {
                        isContextual -> Mode.CONTEXTUAL
                        isAssistantEnabled -> Mode.ASSISTANT
                        else -> Mode.CLASSIC
                    }
                }
    }

    init {
        mainSearchButtonType = SCRATCHObservableCombineLatest.builder()
                .append(isCollapsed)
                .append(mode)
                .append(focusedButton)
                .buildEx()
                .map { values: SCRATCHObservableCombineLatest.LatestValues ->
                    val isCollapsed = values.from(isCollapsed)
                    val mode = values.from(mode)
                    val focusedButton = values.from(focusedButton)
                    // Checks run in priority order. CONTEXTUAL gives ORB even when collapsed,
                    // collapsing gives SMALL_ORB in the other modes, and ASSISTANT with either
                    // button focused gives ORB. Example: collapsed true, ASSISTANT mode and
                    // MAIN_BUTTON focused yield SMALL_ORB, since the collapse check comes before
                    // the focus check.
                    when {
                        mode === Mode.CONTEXTUAL -> ButtonType.ORB
                        isCollapsed -> ButtonType.SMALL_ORB
                        (mode === Mode.ASSISTANT) && (focusedButton !== FocusedButton.NONE) -> ButtonType.ORB
                        else -> ButtonType.EXPANDED }
                }
    }

    // A constant true, so the main button is shown in every state.
    override val isMainSearchButtonVisible: SCRATCHSingle<Boolean> = SCRATCHObservables.justTrue()

    init {
        keyboardSearchButtonType = SCRATCHObservables.just(ButtonType.ORB)
    }

    init {
        // The keyboard button shows only in ASSISTANT mode while either button holds focus. When
        // not collapsed, this is the same condition that turns the main button into an ORB.
        isKeyboardSearchButtonVisible = SCRATCHObservableCombineLatest.builder()
                .append(mode)
                .append(focusedButton)
                .buildEx()
                .map { values: SCRATCHObservableCombineLatest.LatestValues -> (values.from(focusedButton) !== FocusedButton.NONE) && (values.from(mode) === Mode.ASSISTANT) }
    }
}
