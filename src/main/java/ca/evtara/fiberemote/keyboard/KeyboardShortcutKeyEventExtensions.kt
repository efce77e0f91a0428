/*
 * Converts between Android KeyEvents and the app's KeyboardShortcut model in both directions. One
 * lookup table maps Android key codes to shortcut key codes, and a reversed copy is built from it
 * for the other direction. asKeyboardShortcut reads the key code, modifier flags, action and
 * repeat count, and asKeyEvent rebuilds a KeyEvent from those same four parts. The round trip
 * loses detail: codes missing from the table become UNDEFINED or KEYCODE_UNKNOWN, a repeat count
 * shrinks to a flag, and timestamps are dropped.
 */
package ca.evtara.fiberemote.keyboard

import android.annotation.SuppressLint
import android.view.KeyEvent
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutImpl

/**
 * Several keys map to the same shortcut: both the top-row digits and the numpad digits map to
 * NUMPAD_0 through NUMPAD_9. Adding a key means adding one pair here, and the reverse table picks
 * it up.
 */
@SuppressLint("InlinedApi")
private val keyEventToKeyboardShortcut =
    mapOf(
        // Navigation
        KeyEvent.KEYCODE_DPAD_UP to KeyboardShortcut.Keycode.DPAD_UP,
        KeyEvent.KEYCODE_DPAD_DOWN to KeyboardShortcut.Keycode.DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_LEFT to KeyboardShortcut.Keycode.DPAD_LEFT,
        KeyEvent.KEYCODE_DPAD_RIGHT to KeyboardShortcut.Keycode.DPAD_RIGHT,
        KeyEvent.KEYCODE_DPAD_CENTER to KeyboardShortcut.Keycode.DPAD_CENTER,
        KeyEvent.KEYCODE_C to KeyboardShortcut.Keycode.C,
        KeyEvent.KEYCODE_F to KeyboardShortcut.Keycode.F,
        KeyEvent.KEYCODE_M to KeyboardShortcut.Keycode.M,
        KeyEvent.KEYCODE_SPACE to KeyboardShortcut.Keycode.SPACE,
        KeyEvent.KEYCODE_ENTER to KeyboardShortcut.Keycode.ENTER,
        KeyEvent.KEYCODE_BACK to KeyboardShortcut.Keycode.BACK,
        KeyEvent.KEYCODE_DEL to KeyboardShortcut.Keycode.BACKSPACE,
        // Numbers
        KeyEvent.KEYCODE_0 to KeyboardShortcut.Keycode.NUMPAD_0,
        KeyEvent.KEYCODE_1 to KeyboardShortcut.Keycode.NUMPAD_1,
        KeyEvent.KEYCODE_2 to KeyboardShortcut.Keycode.NUMPAD_2,
        KeyEvent.KEYCODE_3 to KeyboardShortcut.Keycode.NUMPAD_3,
        KeyEvent.KEYCODE_4 to KeyboardShortcut.Keycode.NUMPAD_4,
        KeyEvent.KEYCODE_5 to KeyboardShortcut.Keycode.NUMPAD_5,
        KeyEvent.KEYCODE_6 to KeyboardShortcut.Keycode.NUMPAD_6,
        KeyEvent.KEYCODE_7 to KeyboardShortcut.Keycode.NUMPAD_7,
        KeyEvent.KEYCODE_8 to KeyboardShortcut.Keycode.NUMPAD_8,
        KeyEvent.KEYCODE_9 to KeyboardShortcut.Keycode.NUMPAD_9,
        KeyEvent.KEYCODE_NUMPAD_0 to KeyboardShortcut.Keycode.NUMPAD_0,
        KeyEvent.KEYCODE_NUMPAD_1 to KeyboardShortcut.Keycode.NUMPAD_1,
        KeyEvent.KEYCODE_NUMPAD_2 to KeyboardShortcut.Keycode.NUMPAD_2,
        KeyEvent.KEYCODE_NUMPAD_3 to KeyboardShortcut.Keycode.NUMPAD_3,
        KeyEvent.KEYCODE_NUMPAD_4 to KeyboardShortcut.Keycode.NUMPAD_4,
        KeyEvent.KEYCODE_NUMPAD_5 to KeyboardShortcut.Keycode.NUMPAD_5,
        KeyEvent.KEYCODE_NUMPAD_6 to KeyboardShortcut.Keycode.NUMPAD_6,
        KeyEvent.KEYCODE_NUMPAD_7 to KeyboardShortcut.Keycode.NUMPAD_7,
        KeyEvent.KEYCODE_NUMPAD_8 to KeyboardShortcut.Keycode.NUMPAD_8,
        KeyEvent.KEYCODE_NUMPAD_9 to KeyboardShortcut.Keycode.NUMPAD_9,
        // Media
        KeyEvent.KEYCODE_MEDIA_PLAY to KeyboardShortcut.Keycode.MEDIA_PLAY,
        KeyEvent.KEYCODE_MEDIA_PAUSE to KeyboardShortcut.Keycode.MEDIA_PAUSE,
        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE to KeyboardShortcut.Keycode.MEDIA_PLAY_PAUSE,
        KeyEvent.KEYCODE_MEDIA_STOP to KeyboardShortcut.Keycode.MEDIA_STOP,
        KeyEvent.KEYCODE_MEDIA_PREVIOUS to KeyboardShortcut.Keycode.MEDIA_PREVIOUS,
        KeyEvent.KEYCODE_MEDIA_NEXT to KeyboardShortcut.Keycode.MEDIA_NEXT,
        KeyEvent.KEYCODE_MEDIA_REWIND to KeyboardShortcut.Keycode.MEDIA_REWIND,
        KeyEvent.KEYCODE_MEDIA_FAST_FORWARD to KeyboardShortcut.Keycode.MEDIA_FAST_FORWARD,
        KeyEvent.KEYCODE_MEDIA_RECORD to KeyboardShortcut.Keycode.MEDIA_RECORD,
        KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD to KeyboardShortcut.Keycode.MEDIA_SKIP_BACK,
        KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD to KeyboardShortcut.Keycode.MEDIA_SKIP_FORWARD,
        // Other
        KeyEvent.KEYCODE_INFO to KeyboardShortcut.Keycode.INFO,
        KeyEvent.KEYCODE_CHANNEL_UP to KeyboardShortcut.Keycode.CHANNEL_UP,
        KeyEvent.KEYCODE_CHANNEL_DOWN to KeyboardShortcut.Keycode.CHANNEL_DOWN,
        KeyEvent.KEYCODE_MENU to KeyboardShortcut.Keycode.MENU,
    )

/**
 * associate keeps the last pair for a repeated key. NUMPAD_5 therefore maps back to
 * KEYCODE_NUMPAD_5, not KEYCODE_5, because the numpad entries come after the top-row ones in the
 * table.
 */
private val keyboardShortcutToKeyEvent =
    keyEventToKeyboardShortcut
        .asSequence()
        .associate { it.value to it.key }

fun KeyEvent.asKeyboardShortcut(): KeyboardShortcut {
    // Any key missing from the table, such as KEYCODE_A, becomes UNDEFINED instead of failing.
    val keycode = keyEventToKeyboardShortcut[keyCode] ?: KeyboardShortcut.Keycode.UNDEFINED
    // Lists each held modifier in the order ALT, CTRL, SHIFT, META. If none are held, the list is
    // empty.
    val modifiers = buildList {
        if (isAltPressed) add(KeyboardShortcut.Modifier.ALT)
        if (isCtrlPressed) add(KeyboardShortcut.Modifier.CTRL)
        if (isShiftPressed) add(KeyboardShortcut.Modifier.SHIFT)
        if (isMetaPressed) add(KeyboardShortcut.Modifier.META)
    }
    // Only ACTION_UP counts as a release, so ACTION_DOWN and any other action become PRESSED.
    val state = when (action) {
        KeyEvent.ACTION_UP -> KeyboardShortcut.State.RELEASED
        else -> KeyboardShortcut.State.PRESSED
    }
    // The first down event has repeatCount 0. Only the repeats generated while a key is held
    // report 1 or more and set isRepeating.
    return KeyboardShortcutImpl.Builder()
        .keyCode(keycode)
        .modifiers(modifiers)
        .state(state)
        .isRepeating(repeatCount > 0)
        .build()
}

fun KeyboardShortcut.asKeyEvent(): KeyEvent {
    // UNDEFINED and any other code with no reverse entry produce KEYCODE_UNKNOWN.
    val keyEventCode = keyboardShortcutToKeyEvent[keyCode] ?: KeyEvent.KEYCODE_UNKNOWN
    // Builds the meta state by adding the flag for each listed modifier to a running total that
    // starts at 0. ALT plus SHIFT gives META_ALT_ON + META_SHIFT_ON, and an empty list gives 0.
    val modifiersInteger = modifiers.fold(0) { acc, modifier ->
        when (modifier) {
            KeyboardShortcut.Modifier.ALT -> acc + KeyEvent.META_ALT_ON
            KeyboardShortcut.Modifier.CTRL -> acc + KeyEvent.META_CTRL_ON
            KeyboardShortcut.Modifier.META -> acc + KeyEvent.META_META_ON
            KeyboardShortcut.Modifier.SHIFT -> acc + KeyEvent.META_SHIFT_ON
            // Null entries in the modifier list add nothing.
            null -> acc
        }
    }

    // Every state except RELEASED produces ACTION_DOWN.
    val action = when (state) {
        KeyboardShortcut.State.RELEASED -> KeyEvent.ACTION_UP
        else -> KeyEvent.ACTION_DOWN
    }

    // Both timestamps are zero. The repeat count is 1 when repeating and 0 otherwise, so
    // asKeyboardShortcut reads the same isRepeating back. For example, a pressed SPACE with CTRL
    // becomes ACTION_DOWN, KEYCODE_SPACE, repeat 0, META_CTRL_ON.
    return KeyEvent(
        0L,
        0L,
        action,
        keyEventCode,
        if (isRepeating) 1 else 0,
        modifiersInteger,
    )
}
