/*
 * Mutable holder of one string, whose equality and hash depend only on the exact class and a
 * null-safe comparison of the salt. The mapper creates it, sets the salt and then calls
 * applyDefaults, which returns the instance unchanged.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

public class AuthnzSaltImpl implements AuthnzSalt {

    String salt;

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            AuthnzSalt that = (AuthnzSalt) o;
            result = getSalt() != null ? getSalt().equals(that.getSalt()) : that.getSalt() == null;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // A null salt hashes to 0, which matches equals treating two null salts as equal.
        return getSalt() != null ? getSalt().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AuthnzSalt{" +
                "salt=" + salt +
                '}';
    }

    public AuthnzSaltImpl applyDefaults() {
        return this;
    }

    // Getters

    @Override
    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }
}
