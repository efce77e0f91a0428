/*
 * Mutable major/minor version value, filled either through its setters by the version mapper or
 * through the nested Builder. Equality compares both numbers, and hashing combines them.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

public class RetailDemoModelVersionImpl implements RetailDemoModelVersion{
    int major;
    int minor;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the same runtime class, so another RetailDemoModelVersion implementation never
        // compares equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RetailDemoModelVersion that = (RetailDemoModelVersion) o;
        if (major() != that.major()) {
            return false;
        }
        return minor() == that.minor();
    }

    @Override
    public int hashCode() {
        // For version 2.1 this gives 31*2+1 = 63.
        return 31 * major() + minor();
    }

    @Override
    public String toString() {
        return "RetailDemoModelVersion{major=" + major + ", minor=" + minor + "}";
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Sets nothing and returns this, so build and the mapper can chain it.
     */
    public RetailDemoModelVersionImpl applyDefaults() {
        return this;
    }

    @Override
    public int major() {
        return major;
    }

    @Override
    public int minor() {
        return minor;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public static class Builder {
        /**
         * The builder owns one instance for its whole life. build returns that same object, not a
         * copy, so calling major or minor after build changes a version already handed out.
         */
        private final RetailDemoModelVersionImpl instance = new RetailDemoModelVersionImpl();

        public Builder major(int major) {
            instance.setMajor(major);
            return this;
        }

        public Builder minor(int minor) {
            instance.setMinor(minor);
            return this;
        }

        public RetailDemoModelVersionImpl build() {
            return instance.applyDefaults();
        }
    }
}
