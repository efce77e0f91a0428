package android.util;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Writes a log line both to logcat and to the Crashlytics log that goes with the next crash report.
 */
public final class CrashlyticsLog {

    /**
     * Picks the logcat priority of each level; replaced on Fire TV devices.
     */
    public static PriorityForLevel priorityForLevel = new PriorityForLevel();

    private CrashlyticsLog() {
    }

    public static void log(SCRATCHLogLevel level, Class<?> source, String message) {
        log(level, source.getSimpleName(), message);
    }

    public static void log(SCRATCHLogLevel level, String message) {
        log(level, "FibeRemote", message);
    }

    private static void log(SCRATCHLogLevel level, String tag, String message) {
        Log.println(priorityForLevel.priority(level), tag, String.valueOf(message));
        try {
            FirebaseCrashlytics.getInstance().log(level.name() + "/" + tag + ": " + message);
        } catch (IllegalStateException e) {
            // Firebase is not initialized yet: the line only goes to logcat.
        }
    }

    public static class PriorityForLevel {
        int priority(SCRATCHLogLevel level) {
            switch (level) {
                case VERBOSE:
                    return Log.VERBOSE;
                case DEBUG:
                    return Log.DEBUG;
                case INFO:
                    return Log.INFO;
                case WARN:
                    return Log.WARN;
                default:
                    return Log.ERROR;
            }
        }
    }

    /**
     * Used on Fire TV devices: debug and verbose lines are written at INFO priority.
     */
    public static class FireTvPriorityForLevel extends PriorityForLevel {
        @Override
        int priority(SCRATCHLogLevel level) {
            return Math.max(Log.INFO, super.priority(level));
        }
    }
}
