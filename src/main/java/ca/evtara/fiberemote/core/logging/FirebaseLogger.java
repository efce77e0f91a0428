/*
 * Declares the upload of log data: a logcat dump streamed as state updates, and text sent to the
 * logs or debug-information folder, with or without a file name, each resolving to a boolean.
 */
package ca.evtara.fiberemote.core.logging;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface FirebaseLogger {
    enum FirebaseLogsFolder {LOGS, DEBUG_INFORMATION}

    SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> sendLogcatDump();

    SCRATCHPromise<Boolean> sendLogsContentToFolder(String string, FirebaseLogsFolder folder);

    SCRATCHPromise<Boolean> sendLogsContentToFolder(String string, FirebaseLogsFolder folder, String fileName);
}
