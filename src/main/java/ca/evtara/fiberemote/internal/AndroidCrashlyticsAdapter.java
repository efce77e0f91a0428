/*
 * Connects the platform-neutral crash reporting interface to Crashlytics on Android. The user id,
 * custom keys and non-fatal exceptions go to the shared Crashlytics wrapper, and the previous-run
 * crash flag is read from the Firebase instance directly. Each recorded exception is also written
 * to logcat, and in debug builds it can be turned into a thrown exception.
 */
package ca.evtara.fiberemote.internal;

import android.util.Log;

import ca.evtara.fiberemote.common.crashlytics.Crashlytics;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AndroidCrashlyticsAdapter implements CrashlyticsAdapter
{
    private final Crashlytics crashlytics = Crashlytics.INSTANCE;
    /**
     * Used only for the previous-execution crash query in this class.
     */
    private final FirebaseCrashlytics crashlyticsRaw = FirebaseCrashlytics.getInstance();

    @Override
    public void setUserId(String userId)
    {
        crashlytics.setUserId(userId);
    }

    @Override
    public void setString(String key, String value)
    {
        crashlytics.setCustomKey(key, value);
    }

    @Override
    public void recordException(Throwable throwable, boolean assertInDebug)
    {
        crashlytics.recordException(throwable);
        Log.e("CrashlyticsAdapter", "Non fatal exception recorded", throwable);
        // Needs both a debug build and the caller's assertInDebug flag. The exception has already
        // been recorded and logged, so throwing still leaves a report, and the original throwable
        // becomes the cause.
        if (PlatformSpecificImplementations.getInstance().isDebug() && assertInDebug)
        {
            throw new RuntimeException("Non fatal exception recorded", throwable);
        }
    }

    @Override
    public boolean didCrashDuringPreviousExecution()
    {
        return crashlyticsRaw.didCrashOnPreviousExecution();
    }
}
