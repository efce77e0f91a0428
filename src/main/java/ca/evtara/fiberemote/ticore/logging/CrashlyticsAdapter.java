/*
 * Serializable contract for crash-report keys and user id, recording exceptions, and checking for
 * an earlier crash.
 */
package ca.evtara.fiberemote.ticore.logging;

import java.io.Serializable;

public interface CrashlyticsAdapter extends Serializable
{
   void setString(String key, String value);

   void setUserId(String userId);

   void recordException(Throwable throwable, boolean fatal);

   boolean didCrashDuringPreviousExecution();
}
