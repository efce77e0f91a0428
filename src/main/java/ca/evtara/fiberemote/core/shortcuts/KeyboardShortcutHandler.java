/*
 * Contract for components that try a shortcut, at local or global scope, and report whether they
 * handled it.
 */
package ca.evtara.fiberemote.core.shortcuts;

public interface KeyboardShortcutHandler {

    public boolean handleKeyboardShortcut(KeyboardShortcut keyboardShortcut);

    public boolean handleGlobalKeyboardShortcut(KeyboardShortcut keyboardShortcut);

}
