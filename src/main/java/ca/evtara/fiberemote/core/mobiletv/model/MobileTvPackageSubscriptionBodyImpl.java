/*
 * Mutable holder for the device type of a mobile TV package subscription body. It is filled either
 * through its Builder or by the body mapper, and both finish with applyDefaults. Equality, hash
 * and text form all rest on that single field.
 */
package ca.evtara.fiberemote.core.mobiletv.model;

public class MobileTvPackageSubscriptionBodyImpl implements MobileTvPackageSubscriptionBody {
    
    MobileTvPackageDeviceType deviceType;
    
    
    public MobileTvPackageSubscriptionBodyImpl() { }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass check means only another instance of this exact class can be equal, even
        // though the cast is to the interface.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
    
        MobileTvPackageSubscriptionBody that = (MobileTvPackageSubscriptionBody) o;
    
        if (getDeviceType() != null ? !getDeviceType().equals(that.getDeviceType()) : that.getDeviceType() != null) { return false; }
    
        return true;
    }
    
    @Override
    public int hashCode() {
        // A null device type hashes to 0, matching equals, where two nulls count as equal.
        int result = getDeviceType() != null ? getDeviceType().hashCode() : 0;
    
        return result;
    }
    
    @Override
    public String toString() {
        return "MobileTvPackageSubscriptionBody{" +
            "deviceType=" + deviceType +
        '}';
    }
    
    /**
     * Returns the same instance unchanged; build and the mapper both call it last.
     */
    public MobileTvPackageSubscriptionBodyImpl applyDefaults() {
        return this;
    }

    public static class Builder {
        private final MobileTvPackageSubscriptionBodyImpl instance;
        
        public Builder() {
            instance = new MobileTvPackageSubscriptionBodyImpl();
        }
    
        public Builder deviceType(MobileTvPackageDeviceType value) {
            instance.setDeviceType(value);
            return this;
        }
        
        public MobileTvPackageSubscriptionBodyImpl build() {
            return instance.applyDefaults();
        }
    }
    
    @Override
    public MobileTvPackageDeviceType getDeviceType() {
        return deviceType;
    }
    
    public void setDeviceType(MobileTvPackageDeviceType deviceType) {
        this.deviceType = deviceType;
    }
    
}
