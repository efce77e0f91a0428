/*
 * Mutable permission whose only state is its timeout, compared and hashed by that value alone.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

public class AuthnzPermissionImpl implements AuthnzPermission {
    int timeout;

    public AuthnzPermissionImpl applyDefaults() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return getTimeout() == ((AuthnzPermission) o).getTimeout();
    }

    @Override
    public int hashCode() {
        // The timeout itself is the hash, so permissions with equal timeouts share it, as equals
        // requires; a timeout of 30 hashes to 30.
        return getTimeout();
    }

    @Override
    public String toString() {
        return "AuthnzPermission{" +
                "timeout=" + timeout +
                '}';
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
