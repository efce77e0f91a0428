/*
 * Sends each log message to the Crashlytics log at the given level and also appends it to the log
 * accumulated by LogUtils.
 */
package ca.evtara.fiberemote.internal;

import android.util.CrashlyticsLog;

import ca.evtara.fiberemote.admin.LogUtils;
import ca.evtara.fiberemote.ticore.logging.LoggerService;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

public class AndroidLoggerService implements LoggerService
{
    @Override
    public void log(String message, SCRATCHLogLevel level)
    {
        CrashlyticsLog.log(level, message);
        LogUtils.accumulateLog(message);
    }
}
