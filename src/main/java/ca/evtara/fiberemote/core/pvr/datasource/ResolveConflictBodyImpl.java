/*
 * Mutable value class behind ResolveConflictBody, filled through its nested Builder or through
 * setSolutionId. Equality and hashing depend only on solutionId and treat two nulls as equal.
 * applyDefaults changes nothing, so build hands back the builder's single instance unchanged.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

public class ResolveConflictBodyImpl implements ResolveConflictBody {
    String solutionId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means only another ResolveConflictBodyImpl can be equal, not
        // some other implementation of the interface.
        if (o == null || getClass() != o.getClass()) return false;

        ResolveConflictBody that = (ResolveConflictBody) o;

        if (solutionId() != null ? !solutionId().equals(that.solutionId()) : that.solutionId() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null solutionId hashes to 0, matching the rule in equals that two nulls are equal.
        return solutionId() != null ? solutionId().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ResolveConflictBody" +
                "{solutionId=" + solutionId +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    public ResolveConflictBodyImpl applyDefaults() {
        return this;
    }

    public void setSolutionId(String solutionId) {
        this.solutionId = solutionId;
    }

    @Override
    public String solutionId() {
        return solutionId;
    }

    public static class Builder {
        private final ResolveConflictBodyImpl instance = new ResolveConflictBodyImpl();

        public Builder solutionId(String solutionId) {
            instance.setSolutionId(solutionId);
            return this;
        }

        public ResolveConflictBodyImpl build() {
            return instance.applyDefaults();
        }
    }

}
