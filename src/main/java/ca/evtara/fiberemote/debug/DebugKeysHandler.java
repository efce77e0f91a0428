/*
 * Process-wide singleton for debug key presses, reached through sharedInstance because the
 * constructor is private; onKeyDown returns false for every key code, reporting the key as not
 * handled.
 */
package ca.evtara.fiberemote.debug;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.HashMap;
import java.util.Map;

public final class DebugKeysHandler {
    private static final DebugKeysHandler sharedInstance = new DebugKeysHandler();
    private static Map<Integer, SCRATCHBehaviorSubject<SCRATCHNoContent>> debugKeysMap = new HashMap<>();

    private DebugKeysHandler() {
    }

    public static DebugKeysHandler sharedInstance() {
        return sharedInstance;
    }

    public boolean onKeyDown(int keyCode) {
        return false;
    }
}
