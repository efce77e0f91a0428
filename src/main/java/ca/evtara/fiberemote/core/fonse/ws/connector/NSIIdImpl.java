/*
 * Mutable value that holds one subscriber id, filled in by NSIIdMapper and compared by that id
 * alone.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector;

public class NSIIdImpl implements NSIId {

    String subscriberId;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Compares exact runtime classes, so another NSIId implementation with the same id is
        // never equal.
        if (obj == null || getClass() != obj.getClass()) return false;

        final NSIId nsiId = (NSIId) obj;

        // Null-safe: two instances with null ids are equal.
        if (getSubscriberId() != null ? !getSubscriberId().equals(nsiId.getSubscriberId()) : nsiId.getSubscriberId() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Starting from 0, the result is just the id's hash, or 0 for a null id, consistent with
        // equals.
        result = 31 * result + (getSubscriberId() != null ? getSubscriberId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NSIId{" +
                "subscriberId=" + subscriberId +
                '}';
    }

    /**
     * Has no defaults to apply and returns the same instance.
     */
    public NSIIdImpl applyDefaults() {
        return this;
    }

    @Override
    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(final String value) {
        this.subscriberId = value;
    }

}
