/*
 * Mutable pair of an enrollment and its timestamp, built by the nested Builder or filled through
 * setters by DeviceEnrollmentDataMapper. The Builder writes into one shared instance, and build()
 * returns it after applyDefaults(), which changes nothing. Equality and hashing cover both fields
 * null-safely.
 */
package ca.evtara.fiberemote.core.device;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class DeviceEnrollmentDataImpl implements DeviceEnrollmentData {

    DeviceEnrollment deviceEnrollment;
    KompatInstant timestamp;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this unchanged; build() and DeviceEnrollmentDataMapper.toObject both call it last.
     */
    public DeviceEnrollmentDataImpl applyDefaults() {
        return this;
    }

    @Override
    public DeviceEnrollment deviceEnrollment() {
        return deviceEnrollment;
    }

    @Override
    public KompatInstant timestamp() {
        return timestamp;
    }

    public void setDeviceEnrollment(DeviceEnrollment deviceEnrollment) {
        this.deviceEnrollment = deviceEnrollment;
    }

    public void setTimestamp(KompatInstant timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceEnrollmentData that = (DeviceEnrollmentData) o;
        // Delegates to the nested enrollment's equals, so for DeviceEnrollmentImpl values this
        // compares udid, signature and expiration.
        if (deviceEnrollment() != null ? !deviceEnrollment().equals(that.deviceEnrollment()) : that.deviceEnrollment() != null) {
            return false;
        }
        if (timestamp() != null ? !timestamp().equals(that.timestamp()) : that.timestamp() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: a null enrollment and a timestamp hashing to 5 give 0 * 31 + 5 = 5; null fields
        // count as 0.
        int result = deviceEnrollment() != null ? deviceEnrollment().hashCode() : 0;
        result = 31 * result + (timestamp() != null ? timestamp().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DeviceEnrollmentData{"
                + "deviceEnrollment=" + deviceEnrollment
                + ", timestamp=" + timestamp
                + "}";
    }

    /**
     * build() returns the same instance every time, so later Builder calls also change objects
     * already built.
     */
    public static class Builder {
        private final DeviceEnrollmentDataImpl instance = new DeviceEnrollmentDataImpl();

        public Builder deviceEnrollment(DeviceEnrollment deviceEnrollment) {
            instance.setDeviceEnrollment(deviceEnrollment);
            return this;
        }

        public Builder timestamp(KompatInstant timestamp) {
            instance.setTimestamp(timestamp);
            return this;
        }

        public DeviceEnrollmentDataImpl build() {
            return instance.applyDefaults();
        }
    }
}
