/*
 * Mutable holder of a username and password, filled either through the setters or through Builder,
 * which writes into a single instance and returns it from build. equals, hashCode and toString
 * cover both fields.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

public class MultiFactorAuthenticationParametersImpl implements MultiFactorAuthenticationParameters {

    String password;
    String username;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass test, only another instance of exactly this class can be equal,
        // even though the field comparison then goes through the interface getters.
        if (o == null || getClass() != o.getClass()) return false;

        MultiFactorAuthenticationParameters that = (MultiFactorAuthenticationParameters) o;

        if (getUsername() != null ? !getUsername().equals(that.getUsername()) : that.getUsername() != null)
            return false;
        if (getPassword() != null ? !getPassword().equals(that.getPassword()) : that.getPassword() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0: for username "a" and a null password the result is 97, then 31
        // * 97 + 0 = 3007.
        int result = (getUsername() != null ? getUsername().hashCode() : 0);
        result = 31 * result + (getPassword() != null ? getPassword().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MultiFactorAuthenticationParameters{" +
                "username=" + username + ", " +
                "password=" + password + "}";
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this unchanged; both build and the mapper end with this call, so it is the point
     * where both ways of creating an instance meet.
     */
    public MultiFactorAuthenticationParametersImpl applyDefaults() {
        return this;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public static class Builder {

        /**
         * Each Builder holds one instance, so calling build twice returns the same object, and
         * setter calls made after build still change it.
         */
        private final MultiFactorAuthenticationParametersImpl instance = new MultiFactorAuthenticationParametersImpl();

        public Builder username(String username) {
            this.instance.setUsername(username);
            return this;
        }

        public Builder password(String password) {
            this.instance.setPassword(password);
            return this;
        }

        public MultiFactorAuthenticationParametersImpl build() {
            return instance.applyDefaults();
        }
    }
}
