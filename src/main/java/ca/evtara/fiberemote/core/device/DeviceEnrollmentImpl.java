/*
 * Mutable holder for an enrollment's udid, signature and expiration, filled by
 * DeviceEnrollmentMapper through setters or by the nested Builder. The Builder has methods for
 * udid and signature only, so an object from build() keeps a null expiration until setExpiration
 * is called. applyDefaults() returns the object unchanged and ends both creation paths.
 */
package ca.evtara.fiberemote.core.device;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class DeviceEnrollmentImpl implements DeviceEnrollment {
    String udid;
    String signature;
    KompatInstant expiration;

    public static Builder builder() {
        return new Builder();
    }

    public DeviceEnrollmentImpl applyDefaults() {
        return this;
    }

    @Override
    public String udid() {
        return udid;
    }

    @Override
    public String signature() {
        return signature;
    }

    @Override
    public KompatInstant expiration() {
        return expiration;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setExpiration(KompatInstant expiration) {
        this.expiration = expiration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() keeps subclasses unequal to this class, so equals stays symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceEnrollment that = (DeviceEnrollment) o;
        // Null-safe per field: two nulls match, a null against a non-null does not; expiration is
        // compared with KompatInstant.equals.
        if (udid() != null ? !udid().equals(that.udid()) : that.udid() != null) {
            return false;
        }
        if (signature() != null ? !signature().equals(that.signature()) : that.signature() != null) {
            return false;
        }
        if (expiration() != null ? !expiration().equals(that.expiration()) : that.expiration() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same three fields as equals with multiplier 31; example: with only signature
        // set to "a" the result is 97 * 31 = 3007.
        int result = udid() != null ? udid().hashCode() : 0;
        result = 31 * result + (signature() != null ? signature().hashCode() : 0);
        result = 31 * result + (expiration() != null ? expiration().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DeviceEnrollment{"
                + "udid=" + udid
                + ", signature=" + signature
                + ", expiration=" + expiration
                + "}";
    }

    /**
     * Wraps one instance that build() returns directly, so Builder calls made after build() change
     * the already built object.
     */
    public static class Builder {
        private final DeviceEnrollmentImpl instance = new DeviceEnrollmentImpl();

        public Builder udid(String udid) {
            instance.setUdid(udid);
            return this;
        }

        public Builder signature(String signature) {
            instance.setSignature(signature);
            return this;
        }

        public DeviceEnrollmentImpl build() {
            return instance.applyDefaults();
        }
    }
}
