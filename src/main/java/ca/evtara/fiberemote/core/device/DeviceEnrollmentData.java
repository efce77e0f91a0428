package ca.evtara.fiberemote.core.device;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Wraps an enrollment with the moment it was recorded; either may be null.
 */
public interface DeviceEnrollmentData {
    DeviceEnrollment deviceEnrollment();

    /**
     * Moment the enrollment was recorded.
     *
     * @return timestamp
     */
    KompatInstant timestamp();
}
