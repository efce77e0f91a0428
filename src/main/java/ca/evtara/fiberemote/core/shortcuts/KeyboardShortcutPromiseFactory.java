/*
 * Maps a keyboard shortcut to an optional promise of its action, which is empty when the shortcut
 * is not handled. None is a shared, serializable implementation that handles nothing.
 */
package ca.evtara.fiberemote.core.shortcuts;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;

public interface KeyboardShortcutPromiseFactory {
    SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> create(KeyboardShortcut keyboardShortcut);

    final class None implements KeyboardShortcutPromiseFactory, Serializable {
        /**
         * Single shared instance; the private constructor keeps callers on sharedInstance().
         */
        private static final KeyboardShortcutPromiseFactory sharedInstance = new KeyboardShortcutPromiseFactory.None();

        private None() {}

        @Override
        public SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> create(KeyboardShortcut keyboardShortcut) {
            return SCRATCHOptional.empty();
        }

        public static KeyboardShortcutPromiseFactory sharedInstance() {
            return sharedInstance;
        }
    }
}
