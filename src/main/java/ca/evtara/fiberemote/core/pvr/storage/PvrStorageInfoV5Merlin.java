/*
 * Adapts duration-based storage figures to the PvrStorageInfo contract. Percent used and the hour
 * limit come from the recorded and limit durations. Every remaining hour is reported under HD. SD,
 * UHD and total bytes are fixed at zero, and one global limit is declared. The extra message
 * compares two availability windows held as plain ints. Instances are immutable, and equals,
 * hashCode and toString cover all five fields.
 */
package ca.evtara.fiberemote.core.pvr.storage;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.concurrent.TimeUnit;

public class PvrStorageInfoV5Merlin implements PvrStorageInfo {

    private final SCRATCHDuration totalRecordedTime;
    private final SCRATCHDuration recordedTimeLimit;
    private final SCRATCHDuration recordedTimeLeft;
    private final int              npvrReachDeviceExpirationInHours;
    private final int              npvrRecordingAvailabilityInDays;

    public PvrStorageInfoV5Merlin(SCRATCHDuration totalRecordedTime, SCRATCHDuration recordedTimeLimit, SCRATCHDuration recordedTimeLeft, int npvrReachDeviceExpirationInHours, int npvrRecordingAvailabilityInDays) {
        this.totalRecordedTime = totalRecordedTime;
        this.recordedTimeLimit = recordedTimeLimit;
        this.recordedTimeLeft = recordedTimeLeft;
        this.npvrReachDeviceExpirationInHours = npvrReachDeviceExpirationInHours;
        this.npvrRecordingAvailabilityInDays = npvrRecordingAvailabilityInDays;
    }

    @Override
    public int getPercentSpaceUsed() {
        // Floors the ratio of recorded hours to limit hours as a percentage: 30 recorded hours of
        // a 120-hour limit gives 0.25 * 100, so 25, and 119 of 120 gives 99.16, floored to 99.
        // Both sides are cast to double, so integer division never truncates the ratio to zero
        // first.
        return (int) Math.floor(((double) totalRecordedTime.toHours() / (double) recordedTimeLimit.toHours()) * 100.0d);
    }

    @Override
    public int getSdHoursLeft() {
        return 0;
    }

    @Override
    public int getHdHoursLeft() {
        // All remaining time is reported as HD, while the SD and UHD getters return zero.
        return (int) recordedTimeLeft.toHours();
    }

    @Override
    public int getUhdHoursLeft() {
        return 0;
    }

    @Override
    public int getHoursLimit() {
        return (int) recordedTimeLimit.toHours();
    }

    @Override
    public long getTotalBytes() {
        return 0;
    }

    @Override
    public String getAdditionalMessage() {
        // toDays truncates, so 1440 hours gives 60 days and 50 hours gives 2. When that day count
        // differs from the availability days, as with 720 hours (30 days) against 60, the
        // formatted message carries both numbers, availability first. Otherwise only the
        // availability days are shown.
        int npvrReachDeviceExpiration = (int) TimeUnit.HOURS.toDays(npvrReachDeviceExpirationInHours);
        if (npvrReachDeviceExpiration != npvrRecordingAvailabilityInDays) {
            return CoreLocalizedStrings.PVR_STORAGE_INFO_ADDITIONAL_MESSAGE_RECORDING_AVAILABILITY_WITH_REACH_MASK.getFormatted(npvrRecordingAvailabilityInDays, npvrReachDeviceExpiration);
        } else {
            return CoreLocalizedStrings.PVR_STORAGE_INFO_ADDITIONAL_MESSAGE_RECORDING_AVAILABILITY_MASK.getFormatted(npvrRecordingAvailabilityInDays);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PvrStorageInfoV5Merlin pvrStorageInfoV5Merlin = (PvrStorageInfoV5Merlin) o;

        return npvrReachDeviceExpirationInHours == pvrStorageInfoV5Merlin.npvrReachDeviceExpirationInHours && npvrRecordingAvailabilityInDays == pvrStorageInfoV5Merlin.npvrRecordingAvailabilityInDays && totalRecordedTime.equals(pvrStorageInfoV5Merlin.totalRecordedTime) && recordedTimeLimit.equals(pvrStorageInfoV5Merlin.recordedTimeLimit) && recordedTimeLeft.equals(pvrStorageInfoV5Merlin.recordedTimeLeft);
    }

    @Override
    public int hashCode() {
        // Combines the three durations and then the two ints with the usual multiply-by-31 chain,
        // matching the fields compared in equals.
        int result = totalRecordedTime.hashCode();
        result = 31 * result + recordedTimeLimit.hashCode();
        result = 31 * result + recordedTimeLeft.hashCode();
        result = 31 * result + npvrReachDeviceExpirationInHours;
        result = 31 * result + npvrRecordingAvailabilityInDays;
        return result;
    }

    @Override
    public String toString() {
        return "PvrStorageInfoV5Merlin{" +
                "totalRecordedTime=" + totalRecordedTime +
                ", recordedTimeLimit=" + recordedTimeLimit +
                ", recordedTimeLeft=" + recordedTimeLeft +
                ", npvrReachDeviceExpirationInHours=" + npvrReachDeviceExpirationInHours +
                ", npvrRecordingAvailabilityInDays=" + npvrRecordingAvailabilityInDays +
                '}';
    }

    @Override
    public String getAddress() {
        return "";
    }

    @Override
    public RecordingLimitation getRecordingLimitation() {
        // Tells callers that the hour limit applies across all qualities rather than per quality.
        return RecordingLimitation.GLOBAL;
    }
}
