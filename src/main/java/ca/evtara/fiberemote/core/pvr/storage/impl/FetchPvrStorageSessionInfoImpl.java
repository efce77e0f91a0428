/*
 * Holds the five values that one PVR storage fetch depends on: the PVR type, the receiver and TV
 * account ids, and two feature flags. Callers fill it through the nested Builder, which mutates
 * one instance through the package setters and returns that same instance from build(). Equality
 * and hashing cover all five values, so two instances built with identical settings are equal and
 * hash alike.
 */
package ca.evtara.fiberemote.core.pvr.storage.impl;

import ca.evtara.fiberemote.ticore.authentication.PvrType;

public class FetchPvrStorageSessionInfoImpl implements FetchPvrStorageSessionInfo {
    boolean isFeatureEnabledPvrStorageInfo;
    boolean isFeatureEnabledRecordings;
    PvrType pvrType;
    String receiverId;
    String tvAccountId;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Package-private constructor leaves both flags false and the three references null until the
     * setters or the Builder fill them.
     */
    FetchPvrStorageSessionInfoImpl() {
    }

    /**
     * Returns the same instance without changing any field, and build() returns whatever this
     * gives back.
     */
    public FetchPvrStorageSessionInfoImpl applyDefaults() {
        return this;
    }

    @Override
    public boolean isFeatureEnabledPvrStorageInfo() {
        return isFeatureEnabledPvrStorageInfo;
    }

    @Override
    public boolean isFeatureEnabledRecordings() {
        return isFeatureEnabledRecordings;
    }

    @Override
    public PvrType pvrType() {
        return pvrType;
    }

    @Override
    public String receiverId() {
        return receiverId;
    }

    @Override
    public String tvAccountId() {
        return tvAccountId;
    }

    public void setIsFeatureEnabledPvrStorageInfo(boolean isFeatureEnabledPvrStorageInfo) {
        this.isFeatureEnabledPvrStorageInfo = isFeatureEnabledPvrStorageInfo;
    }

    public void setIsFeatureEnabledRecordings(boolean isFeatureEnabledRecordings) {
        this.isFeatureEnabledRecordings = isFeatureEnabledRecordings;
    }

    public void setPvrType(PvrType pvrType) {
        this.pvrType = pvrType;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same runtime class, so another implementation of
        // FetchPvrStorageSessionInfo holding identical values is never equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FetchPvrStorageSessionInfo that = (FetchPvrStorageSessionInfo) o;

        // Each reference field matches when both sides are null or when equals() holds; a null on
        // only one side makes the objects unequal.
        if (pvrType() != null ? !pvrType().equals(that.pvrType()) : that.pvrType() != null) {
            return false;
        }
        if (receiverId() != null ? !receiverId().equals(that.receiverId()) : that.receiverId() != null) {
            return false;
        }
        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null) {
            return false;
        }
        if (isFeatureEnabledRecordings() != that.isFeatureEnabledRecordings()) {
            return false;
        }
        return isFeatureEnabledPvrStorageInfo() == that.isFeatureEnabledPvrStorageInfo();
    }

    @Override
    public int hashCode() {
        // Folds the values in the same order as equals(), multiplying by 31 at each step, with
        // null and false counting as 0 and true as 1. Example: with only
        // isFeatureEnabledRecordings true, the steps give 0, 0, 0, then 1, then 31*1+0 = 31; with
        // only isFeatureEnabledPvrStorageInfo true, the result is 1.
        int result = 0;
        result = 31 * result + (pvrType() != null ? pvrType().hashCode() : 0);
        result = 31 * result + (receiverId() != null ? receiverId().hashCode() : 0);
        result = 31 * result + (tvAccountId() != null ? tvAccountId().hashCode() : 0);
        result = 31 * result + (isFeatureEnabledRecordings() ? 1 : 0);
        result = 31 * result + (isFeatureEnabledPvrStorageInfo() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the accessors; null references print as
        // "null".
        return "FetchPvrStorageSessionInfo{"
                + "pvrType=" + pvrType
                + ", receiverId=" + receiverId
                + ", tvAccountId=" + tvAccountId
                + ", isFeatureEnabledRecordings=" + isFeatureEnabledRecordings
                + ", isFeatureEnabledPvrStorageInfo=" + isFeatureEnabledPvrStorageInfo
                + "}";
    }

    /**
     * Each Builder owns a single instance that its setters change in place. Because build()
     * returns that same object, setter calls made after build() change a value already handed out,
     * and calling build() twice gives the same instance.
     */
    public static class Builder {
        private final FetchPvrStorageSessionInfoImpl instance = new FetchPvrStorageSessionInfoImpl();

        public Builder pvrType(PvrType pvrType) {
            instance.setPvrType(pvrType);
            return this;
        }

        public Builder receiverId(String receiverId) {
            instance.setReceiverId(receiverId);
            return this;
        }

        public Builder tvAccountId(String tvAccountId) {
            instance.setTvAccountId(tvAccountId);
            return this;
        }

        public Builder isFeatureEnabledRecordings(boolean isFeatureEnabledRecordings) {
            instance.setIsFeatureEnabledRecordings(isFeatureEnabledRecordings);
            return this;
        }

        public Builder isFeatureEnabledPvrStorageInfo(boolean isFeatureEnabledPvrStorageInfo) {
            instance.setIsFeatureEnabledPvrStorageInfo(isFeatureEnabledPvrStorageInfo);
            return this;
        }

        public FetchPvrStorageSessionInfoImpl build() {
            return instance.applyDefaults();
        }
    }
}
