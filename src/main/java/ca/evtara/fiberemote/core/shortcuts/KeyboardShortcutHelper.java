/*
 * Static check that a shortcut is a press of one given key, whatever its modifiers or repeat flag.
 */
package ca.evtara.fiberemote.core.shortcuts;

public final class KeyboardShortcutHelper {

    public static boolean isPressedForKeycode(KeyboardShortcut keyboardShortcut, KeyboardShortcut.Keycode keycode) {
        return KeyboardShortcut.State.PRESSED == keyboardShortcut.getState() &&
                keycode == keyboardShortcut.getKeyCode();
    }

}
