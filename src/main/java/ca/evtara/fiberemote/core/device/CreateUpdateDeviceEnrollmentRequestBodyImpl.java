/*
 * Mutable holder for the eight request-body strings, filled either by the nested Builder or
 * directly through setters, as the mapper does. Builder calls go through the setters into one
 * shared instance, and build() hands that instance back after applyDefaults(). Equality and
 * hashing cover all eight fields and are null-safe, so two bodies with the same values compare
 * equal and hash alike.
 */
package ca.evtara.fiberemote.core.device;

public class CreateUpdateDeviceEnrollmentRequestBodyImpl implements CreateUpdateDeviceEnrollmentRequestBody {
    /**
     * Fields are package-private and may hold null; no setter or getter checks its value.
     */
    String previousUdid;

    String name;

    String platform;

    String model;

    String version;

    String language;

    String clientName;

    String clientVersion;

    /**
     * Each call returns a new Builder wrapping its own fresh, all-null instance.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this unchanged; build() and the mapper's toObject both call it as their last step,
     * so defaults added here would apply to both creation paths.
     */
    public CreateUpdateDeviceEnrollmentRequestBodyImpl applyDefaults() {
        return this;
    }

    @Override
    public String previousUdid() {
        return previousUdid;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String platform() {
        return platform;
    }

    @Override
    public String model() {
        return model;
    }

    @Override
    public String version() {
        return version;
    }

    @Override
    public String language() {
        return language;
    }

    @Override
    public String clientName() {
        return clientName;
    }

    @Override
    public String clientVersion() {
        return clientVersion;
    }

    /**
     * Setters store the value as given, null included, replacing any earlier value; the Builder
     * and the mapper fill the object only through them.
     */
    public void setPreviousUdid(String previousUdid) {
        this.previousUdid = previousUdid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass() rather than instanceof, so a subclass instance never equals a base instance
        // even with identical fields, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CreateUpdateDeviceEnrollmentRequestBody that = (CreateUpdateDeviceEnrollmentRequestBody) o;
        // Each field check is null-safe: two nulls match, a null against a non-null does not,
        // otherwise String.equals decides; the first mismatch returns false.
        if (previousUdid() != null ? !previousUdid().equals(that.previousUdid()) : that.previousUdid() != null) {
            return false;
        }
        if (name() != null ? !name().equals(that.name()) : that.name() != null) {
            return false;
        }
        if (platform() != null ? !platform().equals(that.platform()) : that.platform() != null) {
            return false;
        }
        if (model() != null ? !model().equals(that.model()) : that.model() != null) {
            return false;
        }
        if (version() != null ? !version().equals(that.version()) : that.version() != null) {
            return false;
        }
        if (language() != null ? !language().equals(that.language()) : that.language() != null) {
            return false;
        }
        if (clientName() != null ? !clientName().equals(that.clientName()) : that.clientName() != null) {
            return false;
        }
        if (clientVersion() != null ? !clientVersion().equals(that.clientVersion()) : that.clientVersion() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A fold with multiplier 31 over the same eight fields as equals, with null counted as 0,
        // so equal objects get equal hashes. Example: with only clientVersion set to "a" the
        // result is 97; with only clientName set to "a" it is 97 * 31 = 3007. Int overflow wraps
        // silently.
        int result = previousUdid() != null ? previousUdid().hashCode() : 0;
        result = 31 * result + (name() != null ? name().hashCode() : 0);
        result = 31 * result + (platform() != null ? platform().hashCode() : 0);
        result = 31 * result + (model() != null ? model().hashCode() : 0);
        result = 31 * result + (version() != null ? version().hashCode() : 0);
        result = 31 * result + (language() != null ? language().hashCode() : 0);
        result = 31 * result + (clientName() != null ? clientName().hashCode() : 0);
        result = 31 * result + (clientVersion() != null ? clientVersion().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly; null fields print as the text null.
        return "CreateUpdateDeviceEnrollmentRequestBody{"
                + "previousUdid=" + previousUdid
                + ", name=" + name
                + ", platform=" + platform
                + ", model=" + model
                + ", version=" + version
                + ", language=" + language
                + ", clientName=" + clientName
                + ", clientVersion=" + clientVersion
                + "}";
    }

    /**
     * Every setter call writes straight into the single instance held here, and build() returns
     * that same object, so setter calls after build() change the built body and repeated build()
     * calls return one shared instance.
     */
    public static class Builder {
        private final CreateUpdateDeviceEnrollmentRequestBodyImpl instance = new CreateUpdateDeviceEnrollmentRequestBodyImpl();

        public Builder previousUdid(String previousUdid) {
            instance.setPreviousUdid(previousUdid);
            return this;
        }

        public Builder name(String name) {
            instance.setName(name);
            return this;
        }

        public Builder platform(String platform) {
            instance.setPlatform(platform);
            return this;
        }

        public Builder model(String model) {
            instance.setModel(model);
            return this;
        }

        public Builder version(String version) {
            instance.setVersion(version);
            return this;
        }

        public Builder language(String language) {
            instance.setLanguage(language);
            return this;
        }

        public Builder clientName(String clientName) {
            instance.setClientName(clientName);
            return this;
        }

        public Builder clientVersion(String clientVersion) {
            instance.setClientVersion(clientVersion);
            return this;
        }

        public CreateUpdateDeviceEnrollmentRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
