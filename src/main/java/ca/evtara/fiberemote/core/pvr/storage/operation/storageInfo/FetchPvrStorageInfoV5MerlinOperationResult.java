/*
 * Builds a Merlin-specific storage result by combining the three recorded-time figures from a
 * StorageInfoV5Merlin model with two durations read from application preferences. The availability
 * duration comes from one of two preference keys, chosen by the is60DaysRecording flag. The
 * expiration hours always come from a single key. The private constructor forces callers through
 * the static factory, which also marks the result as executed before returning it.
 */
package ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfoV5Merlin;
import ca.evtara.fiberemote.core.pvr.storage.v5merlin.models.StorageInfoV5Merlin;

public class FetchPvrStorageInfoV5MerlinOperationResult extends FetchPvrStorageInfoOperationResult
{

    private FetchPvrStorageInfoV5MerlinOperationResult(PvrStorageInfo pvrStorageInfo)
    {
        this.pvrStorageInfo = pvrStorageInfo;
    }

    public static FetchPvrStorageInfoV5MerlinOperationResult createWithStorageInfoV5Merlin(StorageInfoV5Merlin storageInfoV5Merlin, ApplicationPreferences applicationPreferences, boolean is60DaysRecording)
    {
        int reachMerlinNPvrExpirationInHours = applicationPreferences.getInt(FonseApplicationPreferenceKeys.MERLIN_NPVR_REACH_RECORDING_EXPIRATION_IN_HOURS);
        int merlinNpvrAvailabilityInDays;

        // The flag selects only the availability key; the expiration value read above is the same
        // in both cases.
        if (is60DaysRecording)
        {
            merlinNpvrAvailabilityInDays = applicationPreferences.getInt(FonseApplicationPreferenceKeys.MERLIN_NPVR_60_DAYS_RECORDING_AVAILABILITY_IN_DAYS);
        }
        else
        {
            merlinNpvrAvailabilityInDays = applicationPreferences.getInt(FonseApplicationPreferenceKeys.MERLIN_NPVR_RECORDING_AVAILABILITY_IN_DAYS);
        }

        // Argument order matters for the PvrStorageInfoV5Merlin constructor: total recorded time,
        // time limit, time left, expiration hours, then availability days.
        FetchPvrStorageInfoV5MerlinOperationResult result = new FetchPvrStorageInfoV5MerlinOperationResult(new PvrStorageInfoV5Merlin(storageInfoV5Merlin.totalRecordedTime(), storageInfoV5Merlin.recordedTimeLimit(), storageInfoV5Merlin.recordedTimeLeft(), reachMerlinNPvrExpirationInHours, merlinNpvrAvailabilityInDays));
        result.setExecuted(true);
        return result;
    }
}
