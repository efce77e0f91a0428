/*
 * Mutable holder of a client name and version, filled through setters or the nested Builder and
 * compared by value on both fields, either of which may be null.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

public class AuthnzClientInfoImpl implements AuthnzClientInfo {
    String name;
    String version;

    public AuthnzClientInfoImpl() {}

    public AuthnzClientInfoImpl applyDefaults() {
        return this;
    }

    @Override
    public String toString() {
        return "AuthnzClientInfo{" +
                "name=" + name +
                ", version=" + version +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AuthnzClientInfo that = (AuthnzClientInfo) o;

        // Fields are compared through the getters with null checks: two nulls match, while a null
        // and a non-null never do.
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
        return getVersion() != null ? getVersion().equals(that.getVersion()) : that.getVersion() == null;
    }

    @Override
    public int hashCode() {
        // Combines the two fields as equals does, as 31 times the name hash plus the version hash,
        // with null counting as 0.
        int result = getName() != null ? getName().hashCode() : 0;
        result = 31 * result + (getVersion() != null ? getVersion().hashCode() : 0);
        return result;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private final AuthnzClientInfoImpl instance;

        public Builder() {
            this.instance = new AuthnzClientInfoImpl();
        }

        public Builder name(String name) {
            instance.setName(name);
            return this;
        }

        public Builder version(String version) {
            instance.setVersion(version);
            return this;
        }

        /**
         * Hands out the one instance made in the constructor, so a second build() returns the same
         * object and later name or version calls change it.
         */
        public AuthnzClientInfoImpl build() {
            return instance.applyDefaults();
        }
    }
}
