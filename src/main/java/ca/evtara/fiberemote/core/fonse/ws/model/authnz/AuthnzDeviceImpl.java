/*
 * Holds the descriptive fields of one device as a mutable bean that can be filled through setters
 * or through the nested Builder, and read back through the AuthnzDevice getters. Two devices are
 * equal only when they have the same runtime class and all eight fields match, with null equal
 * only to null, and hashCode combines the same eight fields in the same order so equal devices
 * hash alike. The Builder and the JSON mapper both finish by calling applyDefaults, which here
 * returns the object unchanged.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import java.util.List;

public class AuthnzDeviceImpl implements AuthnzDevice {
    /**
     * The fields are package-private, so code in this package, such as the mapper, could reach
     * them without the setters; the getters and toString read them directly.
     */
    String platform;
    String model;
    String name;
    String version;
    String language;
    String serialNumber;
    List<AuthnzNetworkInterface> networkInterfaces;
    List<String> additionalInformations;

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of any other
        // AuthnzDevice implementation or subclass is never equal to this one, even with identical
        // field values.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast only needs the interface, because the fields are read through the getters on
        // both sides.
        AuthnzDevice that = (AuthnzDevice) o;

        if (getPlatform() != null ? !getPlatform().equals(that.getPlatform()) : that.getPlatform() != null)
            return false;
        if (getModel() != null ? !getModel().equals(that.getModel()) : that.getModel() != null) return false;
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
        if (getVersion() != null ? !getVersion().equals(that.getVersion()) : that.getVersion() != null) return false;
        if (getLanguage() != null ? !getLanguage().equals(that.getLanguage()) : that.getLanguage() != null)
            return false;
        if (getSerialNumber() != null ? !getSerialNumber().equals(that.getSerialNumber()) : that.getSerialNumber() != null)
            return false;
        if (getNetworkInterfaces() != null ? !getNetworkInterfaces().equals(that.getNetworkInterfaces()) : that.getNetworkInterfaces() != null)
            return false;
        // The double negation returns true only when additionalInformations matches as well, which
        // is reached only after every earlier field has matched.
        return !(getAdditionalInformations() != null ? !getAdditionalInformations().equals(that.getAdditionalInformations()) : that.getAdditionalInformations() != null);

    }

    @Override
    public int hashCode() {
        // Each null field contributes 0; for example a device with every field null hashes to 0,
        // and one where only platform is set hashes to platform.hashCode() multiplied by 31 seven
        // times.
        int result = getPlatform() != null ? getPlatform().hashCode() : 0;
        result = 31 * result + (getModel() != null ? getModel().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getVersion() != null ? getVersion().hashCode() : 0);
        result = 31 * result + (getLanguage() != null ? getLanguage().hashCode() : 0);
        result = 31 * result + (getSerialNumber() != null ? getSerialNumber().hashCode() : 0);
        result = 31 * result + (getNetworkInterfaces() != null ? getNetworkInterfaces().hashCode() : 0);
        result = 31 * result + (getAdditionalInformations() != null ? getAdditionalInformations().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists are printed through their own toString, so a null list appears as null.
        return "AuthnzDevice{" +
                "platform=" + platform +
                ", model=" + model +
                ", name=" + name +
                ", version=" + version +
                ", language=" + language +
                ", serialNumber=" + serialNumber +
                ", networkInterfaces=" + networkInterfaces +
                ", additionalInformations=" + additionalInformations +
                "}";
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Every setter call writes into this single instance, so build returns that same object
         * and any later builder call changes a device already handed out.
         */
        private final AuthnzDeviceImpl instance = new AuthnzDeviceImpl();

        public Builder platform(String platform)  {
            instance.setPlatform(platform);
            return this;
        }

        public Builder model(String model)  {
            instance.setModel(model);
            return this;
        }

        public Builder name(String name)  {
            instance.setName(name);
            return this;
        }

        public Builder version(String version)  {
            instance.setVersion(version);
            return this;
        }

        public Builder language(String language)  {
            instance.setLanguage(language);
            return this;
        }

        public Builder serialNumber(String serialNumber)  {
            instance.setSerialNumber(serialNumber);
            return this;
        }

        public Builder networkInterfaces(List<AuthnzNetworkInterface> networkInterfaces)  {
            instance.setNetworkInterfaces(networkInterfaces);
            return this;
        }

        public Builder additionalInformations(List<String> additionalInformations)  {
            instance.setAdditionalInformations(additionalInformations);
            return this;
        }

        public AuthnzDeviceImpl build() {
            // Routing through applyDefaults keeps the builder's result on the same finishing step
            // that the mapper applies after reading JSON.
            return instance.applyDefaults();
        }
    }

    /**
     * Returns this unchanged, so callers may chain it; no field receives a value here.
     */
    public AuthnzDeviceImpl applyDefaults() {
        return this;
    }

    @Override
    public List<String> getAdditionalInformations() {
        return additionalInformations;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<AuthnzNetworkInterface> getNetworkInterfaces() {
        return networkInterfaces;
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setAdditionalInformations(List<String> additionalInformations) {
        this.additionalInformations = additionalInformations;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkInterfaces(List<AuthnzNetworkInterface> networkInterfaces) {
        this.networkInterfaces = networkInterfaces;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
