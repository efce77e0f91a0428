/*
 * Mutable implementation of the session info, filled in through setters or through a Builder that
 * wraps one instance and hands that same object back from build(). applyDefaults changes nothing
 * and returns the instance as is. Equality and hashing read every accessor, so two objects of this
 * class with the same five values are equal and share a hash code. toString reads the fields
 * directly.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import java.util.List;

@SuppressWarnings("unused")
public class PvrServiceSessionInfoImpl implements PvrServiceSessionInfo {

    /**
     * Package-private and mutable; any setter call after build() changes the object already handed
     * out.
     */
    String tvAccountId;
    PvrType pvrType;
    boolean isRecordingsFeatureEnabled;
    ReceiverInfo receiver;
    List<ReceiverInfo> additionalReceivers;

    public static PvrServiceSessionInfoImpl.Builder builder() {
        return new PvrServiceSessionInfoImpl.Builder();
    }

    @Override
    public String tvAccountId() {
        return this.tvAccountId;
    }

    @Override
    public PvrType pvrType() {
        return this.pvrType;
    }

    @Override
    public boolean isRecordingsFeatureEnabled() {
        return this.isRecordingsFeatureEnabled;
    }

    @Override
    public ReceiverInfo receiver() {
        return this.receiver;
    }

    @Override
    public List<ReceiverInfo> additionalReceivers() {
        return this.additionalReceivers;
    }

    /**
     * Returns the same instance with no field touched; build() returns whatever this gives back.
     */
    public PvrServiceSessionInfoImpl applyDefaults() {
        return this;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares concrete classes, so another PvrServiceSessionInfo implementation with the same
        // values is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast is to the interface, and every comparison below goes through accessors,
        // null-safe on both sides for the reference fields.
        PvrServiceSessionInfo that = (PvrServiceSessionInfo) o;

        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null) return false;
        if (pvrType() != null ? !pvrType().equals(that.pvrType()) : that.pvrType() != null) return false;
        if (isRecordingsFeatureEnabled() != that.isRecordingsFeatureEnabled()) return false;
        if (receiver() != null ? !receiver().equals(that.receiver()) : that.receiver() != null) return false;
        if (additionalReceivers() != null ? !additionalReceivers().equals(that.additionalReceivers()) : that.additionalReceivers() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the five values in the same order as equals, using the 31 multiplier, with null
        // counting as 0 and the flag as 1 or 0. With only the flag set to true the running result
        // is 0, 0, 1, then 31, then 961.
        int result = 0;
        result = 31 * result + (tvAccountId() != null ? tvAccountId().hashCode() : 0);
        result = 31 * result + (pvrType() != null ? pvrType().hashCode() : 0);
        result = 31 * result + (isRecordingsFeatureEnabled() ? 1 : 0);
        result = 31 * result + (receiver() != null ? receiver().hashCode() : 0);
        result = 31 * result + (additionalReceivers() != null ? additionalReceivers().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return  "PvrServiceSessionInfo{" +
                "tvAccountId=" + tvAccountId + ", " +
                "pvrType=" + pvrType + ", " +
                "isRecordingsFeatureEnabled=" + isRecordingsFeatureEnabled + ", " +
                "receiver=" + receiver + ", " +
                "additionalReceivers=" + additionalReceivers +
                '}';
    }

    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    public void setPvrType(PvrType pvrType) {
        this.pvrType = pvrType;
    }

    public void setIsRecordingsFeatureEnabled(boolean isRecordingsFeatureEnabled) {
        this.isRecordingsFeatureEnabled = isRecordingsFeatureEnabled;
    }

    public void setReceiver(ReceiverInfo receiver) {
        this.receiver = receiver;
    }

    public void setAdditionalReceivers(List<ReceiverInfo> additionalReceivers) {
        this.additionalReceivers = additionalReceivers;
    }

    public static class Builder {
        /**
         * Each builder owns one instance. Every setter writes into it and build() returns it
         * without copying, so calling build() twice gives the same object and later setter calls
         * alter it.
         */
        private final PvrServiceSessionInfoImpl instance = new PvrServiceSessionInfoImpl();
    
        public Builder tvAccountId(String tvAccountId) {
            this.instance.setTvAccountId(tvAccountId);
            return this;
        }
    
        public Builder pvrType(PvrType pvrType) {
            this.instance.setPvrType(pvrType);
            return this;
        }
    
        public Builder isRecordingsFeatureEnabled(boolean isRecordingsFeatureEnabled) {
            this.instance.setIsRecordingsFeatureEnabled(isRecordingsFeatureEnabled);
            return this;
        }
    
        public Builder receiver(ReceiverInfo receiver) {
            this.instance.setReceiver(receiver);
            return this;
        }
    
        public Builder additionalReceivers(List<ReceiverInfo> additionalReceivers) {
            this.instance.setAdditionalReceivers(additionalReceivers);
            return this;
        }
    
        public PvrServiceSessionInfoImpl build() {
            return this.instance.applyDefaults();
        }
    }
}
