/*
 * Declares the logging of debug information, with a promise telling which destination was used:
 * Firebase, the clipboard or the logger.
 */
package ca.evtara.fiberemote.core.logging;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface DebugInfoLoggingService {
    enum DebugInfoLoggingType {
        FIREBASE,
        CLIPBOARD,
        LOGGER

    }
    SCRATCHPromise<DebugInfoLoggingType> debugInfoLogging(String debugInfo, String shortDebugInfo, String fileName);
    boolean isFirebaseLoggerEnabled();
}
