/*
 * Mutable PpvEventKey whose identity is its event id alone. Both equals and hashCode use only that
 * string, and a null id equals another null id with hash 0.
 */
package ca.evtara.fiberemote.core.ppv;

public class PpvEventKeyImpl
implements PpvEventKey {
    String eventId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so another PpvEventKey implementation with the same id is
        // not equal.
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        PpvEventKey ppvEventKey = (PpvEventKey)o;
        if (this.eventId() != null ? !this.eventId().equals(ppvEventKey.eventId()) : ppvEventKey.eventId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.eventId() != null ? this.eventId().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "PpvEventKey{eventId=" + this.eventId + "}";
    }

    /**
     * Returns this unchanged; there are no defaults to set.
     */
    public PpvEventKeyImpl applyDefaults() {
        return this;
    }

    @Override
    public String eventId() {
        return this.eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

}
