/*
 * A do-nothing crash reporting adapter shared as a single instance. recordException only prints
 * the stack trace. No exceptions are kept locally, no earlier crash is ever reported, and the user
 * id and key/value calls are ignored.
 */
package ca.evtara.fiberemote.ticore.logging;

import java.util.Collections;
import java.util.List;

public final class NoCrashlyticsAdapter implements IntegrationTestCrashlyticsAdapter
{
    private static final NoCrashlyticsAdapter sharedInstance = new NoCrashlyticsAdapter();

    private NoCrashlyticsAdapter()
    {
    }

    @Override
    public void recordException(Throwable throwable, boolean isFatal)
    {
        throwable.printStackTrace();
    }

    @Override
    public List<Throwable> getLocallyRecordedException()
    {
        return Collections.emptyList();
    }

    @Override
    public void setRecordExceptionLocally(boolean isRecordingLocally)
    {
    }

    @Override
    public boolean didCrashDuringPreviousExecution()
    {
        return false;
    }

    @Override
    public void setUserId(String userId)
    {
    }

    @Override
    public void setString(String key, String value)
    {
    }

    /**
     * Returns the shared instance in place of a deserialized copy, so Java deserialization, where
     * it applies, gives back that same object.
     */
    private Object readResolve()
    {
        return sharedInstance;
    }

    public static IntegrationTestCrashlyticsAdapter sharedInstance()
    {
        return sharedInstance;
    }
}
