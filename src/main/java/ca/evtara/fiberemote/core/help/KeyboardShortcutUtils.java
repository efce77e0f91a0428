/*
 * Turns keyboard shortcuts into readable text and maps digit characters to numeric keypad
 * keycodes.
 */
package ca.evtara.fiberemote.core.help;

import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;

import java.util.Collections;
import java.util.List;

public final class KeyboardShortcutUtils
{

    /**
     * A shared empty list for shortcuts with no modifiers; Collections.emptyList() is immutable,
     * so adding to it throws.
     */
    public static List<KeyboardShortcut.Modifier> NO_MODIFIERS = Collections.emptyList();

    public static String getDisplayName(KeyboardShortcut keyboardShortcut)
    {
        // A null shortcut yields an empty string rather than throwing.
        if (keyboardShortcut == null)
        {
            return "";
        }
        StringBuilder shortcutString;
        KeyboardShortcut.Keycode keycode = keyboardShortcut.getKeyCode();
        // An undefined key returns only its own display name, and any modifiers are dropped.
        if (keycode == KeyboardShortcut.Keycode.UNDEFINED)
        {
            return keycode.getDisplayName();
        }
        else
        {
            shortcutString = new StringBuilder();
            // Each modifier is followed by " + ", so modifiers shown as A and B with a key shown
            // as K give "A + B + K", and no modifiers give just "K".
            for (KeyboardShortcut.Modifier modifier : keyboardShortcut.getModifiers())
            {
                shortcutString.append(modifier.getDisplayName());
                shortcutString.append(" + ");
            }
            shortcutString.append(keycode.getDisplayName());

            return shortcutString.toString();
        }
    }

    public static KeyboardShortcut.Keycode getKeycode(char character)
    {
        // Only the ten characters '0' to '9' map, each to its numpad keycode; letters, punctuation
        // and every other character fall to UNDEFINED.
        switch (character)
        {
            case '0':
                return KeyboardShortcut.Keycode.NUMPAD_0;
            case '1':
                return KeyboardShortcut.Keycode.NUMPAD_1;
            case '2':
                return KeyboardShortcut.Keycode.NUMPAD_2;
            case '3':
                return KeyboardShortcut.Keycode.NUMPAD_3;
            case '4':
                return KeyboardShortcut.Keycode.NUMPAD_4;
            case '5':
                return KeyboardShortcut.Keycode.NUMPAD_5;
            case '6':
                return KeyboardShortcut.Keycode.NUMPAD_6;
            case '7':
                return KeyboardShortcut.Keycode.NUMPAD_7;
            case '8':
                return KeyboardShortcut.Keycode.NUMPAD_8;
            case '9':
                return KeyboardShortcut.Keycode.NUMPAD_9;
            default:
                return KeyboardShortcut.Keycode.UNDEFINED;
        }
    }
}
