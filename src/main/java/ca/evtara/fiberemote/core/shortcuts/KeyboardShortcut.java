/*
 * Describes one keyboard event or shortcut by four values: a key code, the modifier keys, pressed
 * or released, and whether it is a key repeat. Shortcut handlers use these objects as hash map
 * keys, so an implementation must base equality and hashing on all four values. Without that, a
 * lookup made from an incoming event would not find the shortcut that was registered. Both enums
 * carry a localized display name that is read when asked for.
 */
package ca.evtara.fiberemote.core.shortcuts;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import java.util.List;

public interface KeyboardShortcut {

    /**
     * Modifier keys that can be held with the main key, each with a display name for showing the
     * shortcut to the user.
     */
    public static enum Modifier {
        SHIFT(CoreLocalizedStrings.KEYCODE_NAME_SHIFT),
        ALT(CoreLocalizedStrings.KEYCODE_NAME_ALT),
        CTRL(CoreLocalizedStrings.KEYCODE_NAME_CTRL),
        META(CoreLocalizedStrings.KEYCODE_NAME_META);

        private final LocalizedString displayName;

        Modifier(LocalizedString displayName) {
            this.displayName = displayName;
        }

        /**
         * Calls get() on the localized string each time it runs, instead of storing the text when
         * the enum is created.
         */
        public String getDisplayName() {
            return displayName.get();
        }
    }

    /**
     * Keys that a shortcut can target. UNDEFINED also has a display name, so a key with no
     * specific entry can still be shown.
     */
    public enum Keycode {
        UNDEFINED(CoreLocalizedStrings.KEYCODE_NAME_UNDEFINED),
        DPAD_UP(CoreLocalizedStrings.KEYCODE_NAME_DPAD_UP),
        DPAD_DOWN(CoreLocalizedStrings.KEYCODE_NAME_DPAD_DOWN),
        DPAD_LEFT(CoreLocalizedStrings.KEYCODE_NAME_DPAD_LEFT),
        DPAD_RIGHT(CoreLocalizedStrings.KEYCODE_NAME_DPAD_RIGHT),
        DPAD_CENTER(CoreLocalizedStrings.KEYCODE_NAME_DPAD_CENTER),
        C(CoreLocalizedStrings.KEYCODE_NAME_C),
        F(CoreLocalizedStrings.KEYCODE_NAME_F),
        M(CoreLocalizedStrings.KEYCODE_NAME_M),
        SPACE(CoreLocalizedStrings.KEYCODE_NAME_SPACE),
        ENTER(CoreLocalizedStrings.KEYCODE_NAME_ENTER),
        BACK(CoreLocalizedStrings.KEYCODE_NAME_BACK),
        BACKSPACE(CoreLocalizedStrings.KEYCODE_NAME_BACKSPACE),
        NUMPAD_0(CoreLocalizedStrings.KEYCODE_NAME_NUMPAD_0),
        NUMPAD_1(CoreLocalizedStrings.KEYCODE_NAME_NUMPAD_1),
        NUMPAD_2(CoreLocalizedStrings.KEYCODE_NAME_NUMPAD_2),
        NUMPAD_3(CoreLocalizedStrings.KEYCODE_NAME_NUMPAD_3),
        NUMPAD_4(CoreLocalizedStrings.KEYCODE_NAME_NUMPAD_4),
        NUMPAD_5(CoreLocalizedStrings.KEYCODE_NAME_NUMPAD_5),
        NUMPAD_6(CoreLocalizedStrings.KEYCODE_NAME_NUMPAD_6),
        NUMPAD_7(CoreLocalizedStrings.KEYCODE_NAME_NUMPAD_7),
        NUMPAD_8(CoreLocalizedStrings.KEYCODE_NAME_NUMPAD_8),
        NUMPAD_9(CoreLocalizedStrings.KEYCODE_NAME_NUMPAD_9),
        MEDIA_PLAY(CoreLocalizedStrings.KEYCODE_NAME_PLAY),
        MEDIA_PAUSE(CoreLocalizedStrings.KEYCODE_NAME_PAUSE),
        MEDIA_PLAY_PAUSE(CoreLocalizedStrings.KEYCODE_NAME_PLAY_PAUSE),
        MEDIA_STOP(CoreLocalizedStrings.KEYCODE_NAME_STOP),
        MEDIA_PREVIOUS(CoreLocalizedStrings.KEYCODE_NAME_PREVIOUS),
        MEDIA_NEXT(CoreLocalizedStrings.KEYCODE_NAME_NEXT),
        MEDIA_REWIND(CoreLocalizedStrings.KEYCODE_NAME_REWIND),
        MEDIA_FAST_FORWARD(CoreLocalizedStrings.KEYCODE_NAME_FAST_FORWARD),
        MEDIA_RECORD(CoreLocalizedStrings.KEYCODE_NAME_RECORD),
        MEDIA_SKIP_BACK(CoreLocalizedStrings.KEYCODE_NAME_SKIP_BACK),
        MEDIA_SKIP_FORWARD(CoreLocalizedStrings.KEYCODE_NAME_SKIP_FORWARD),
        MENU(CoreLocalizedStrings.KEYCODE_NAME_MENU),
        INFO(CoreLocalizedStrings.KEYCODE_NAME_INFO),
        CHANNEL_UP(CoreLocalizedStrings.KEYCODE_NAME_CHANNEL_UP),
        CHANNEL_DOWN(CoreLocalizedStrings.KEYCODE_NAME_CHANNEL_DOWN),
        LAST_CHANNEL(CoreLocalizedStrings.KEYCODE_NAME_LAST_CHANNEL);

        private final LocalizedString displayName;

        private Keycode(LocalizedString displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName.get();
        }
    }

    /**
     * Whether the event is the key going down or coming back up; a shortcut registered for PRESSED
     * does not match the RELEASED event of the same key.
     */
    public static enum State {
        PRESSED, RELEASED
    }

    Keycode getKeyCode();

    /**
     * This list takes part in matching: when shortcuts are compared, the modifiers must match as
     * well as the key.
     */
    List<Modifier> getModifiers();

    State getState();

    /**
     * Boxed flag. Handlers register keys with Boolean.FALSE and, when repeats are accepted, with
     * Boolean.TRUE, so an event must set it to one of these values for a lookup to succeed.
     */
    Boolean isRepeating();
}
