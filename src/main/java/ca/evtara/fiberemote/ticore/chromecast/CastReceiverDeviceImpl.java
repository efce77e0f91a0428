/*
 * Mutable holder for four receiver-device strings, filled either by its setters or by the nested
 * builder that forwards to them. equals and hashCode use all four values through the accessors,
 * toString reads the fields, and applyDefaults returns the object untouched.
 */
package ca.evtara.fiberemote.ticore.chromecast;

public class CastReceiverDeviceImpl implements CastReceiverDevice {

    String deviceId;
    String deviceVersion;
    String friendlyName;
    String modelName;

    /**
     * Only objects of exactly this runtime class can be equal; the four strings are then compared
     * in turn, with null matching only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice that = (ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice) o;

        if (getDeviceId() != null ? !getDeviceId().equals(that.getDeviceId()) : that.getDeviceId() != null) return false;
        if (getDeviceVersion() != null ? !getDeviceVersion().equals(that.getDeviceVersion()) : that.getDeviceVersion() != null) return false;
        if (getFriendlyName() != null ? !getFriendlyName().equals(that.getFriendlyName()) : that.getFriendlyName() != null) return false;
        if (getModelName() != null ? !getModelName().equals(that.getModelName()) : that.getModelName() != null) return false;
        return true;
    }

    /**
     * Example: deviceId "a" with all other values null gives 97, 3007, 93217, 2889727, since "a"
     * hashes to 97 and each null adds 0 after the multiply by 31.
     */
    @Override
    public int hashCode() {
        int result = getDeviceId() != null ? getDeviceId().hashCode() : 0;
        result = 31 * result + (getDeviceVersion() != null ? getDeviceVersion().hashCode() : 0);
        result = 31 * result + (getFriendlyName() != null ? getFriendlyName().hashCode() : 0);
        result = 31 * result + (getModelName() != null ? getModelName().hashCode() : 0);
        return result;
    }

    /**
     * Prints each field under the interface name as label; nulls appear as null.
     */
    @Override
    public String toString() {
        return "CastReceiverDevice{" + "deviceId=" + this.deviceId + ", deviceVersion=" + this.deviceVersion + ", friendlyName=" + this.friendlyName + ", modelName=" + this.modelName + '}';
    }

    public static ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceImpl.Builder builder() {
        return new ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceImpl.Builder();
    }

    /**
     * Returns this with no changes, so every unset string stays null.
     */
    public ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceImpl applyDefaults() {
        return this;
    }

    @Override
    public String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public String getDeviceVersion() {
        return this.deviceVersion;
    }

    @Override
    public String getFriendlyName() {
        return this.friendlyName;
    }

    @Override
    public String getModelName() {
        return this.modelName;
    }
    /**
     * The setters take any value, null included, without checks.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * One instance per builder: each method writes into it, and build returns that same object, so
     * changes made after build reach the built device too.
     */
    public static class Builder {
        private final ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceImpl instance = new ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceImpl();

        public ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceImpl.Builder deviceId(String s) {
            this.instance.setDeviceId(s);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceImpl.Builder deviceVersion(String s) {
            this.instance.setDeviceVersion(s);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceImpl.Builder friendlyName(String s) {
            this.instance.setFriendlyName(s);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceImpl.Builder modelName(String s) {
            this.instance.setModelName(s);
            return this;
        }

        /**
         * Performs no validation, so a device without an id can be built.
         */
        public ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceImpl build() {
            return this.instance.applyDefaults();
        }
    }
}
