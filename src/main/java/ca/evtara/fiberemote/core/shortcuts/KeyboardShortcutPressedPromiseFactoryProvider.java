/*
 * Creates a keyboard shortcut promise factory from a given dependency.
 */
package ca.evtara.fiberemote.core.shortcuts;

public interface KeyboardShortcutPressedPromiseFactoryProvider<T> {
    KeyboardShortcutPromiseFactory createKeyboardShortcutPromiseFactory(T dependency);
}
