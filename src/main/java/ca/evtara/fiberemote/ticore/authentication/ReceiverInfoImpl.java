/*
 * Mutable implementation of ReceiverInfo for a paired receiver's id, model, connection and
 * visibility state, and display name. Values are filled through setters, the nested Builder or
 * ReceiverInfoMapper. Equality and hashing cover all five fields through the accessor methods,
 * null-safely for the strings. The Builder writes into the one instance it holds, and build
 * returns that instance after applyDefaults, which leaves it unchanged.
 */
package ca.evtara.fiberemote.ticore.authentication;

public class ReceiverInfoImpl implements ReceiverInfo {
    /**
     * Package-private; unset strings stay null and flags stay false, since applyDefaults fills
     * nothing.
     */
    String receiverId;
    String modelNumber;
    boolean isConnected;
    boolean isHiddenByPreferences;
    String displayName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means the AlwaysOnline and None singletons never equal a
        // ReceiverInfoImpl, even one holding the same empty strings and flags.
        if (o == null || getClass() != o.getClass()) return false;

        ReceiverInfo that = (ReceiverInfo) o;

        if (receiverId() != null ? !receiverId().equals(that.receiverId()) : that.receiverId() != null) return false;
        if (modelNumber() != null ? !modelNumber().equals(that.modelNumber()) : that.modelNumber() != null) return false;
        // Both booleans must match, so a receiver that differs only in being hidden by preferences
        // is a different value.
        if (isConnected() != that.isConnected()) return false;
        if (isHiddenByPreferences() != that.isHiddenByPreferences()) return false;

        return (displayName() != null ? displayName().equals(that.displayName()) : that.displayName() == null);
    }

    @Override
    public int hashCode() {
        // 31-multiplier fold with 0 for null strings and 1 or 0 for flags; e.g. with only
        // isConnected true it goes 0, 0, 31*0+1 = 1, 31*1 = 31, then 31*31 = 961.
        int result = receiverId() != null ? receiverId().hashCode() : 0;
        result = 31 * result + (modelNumber() != null ? modelNumber().hashCode() : 0);
        result = 31 * result + (isConnected() ? 1 : 0);
        result = 31 * result + (isHiddenByPreferences() ? 1 : 0);
        result = 31 * result + (displayName() != null ? displayName().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ReceiverInfo{" +
                "receiverId=" + receiverId +
                ", modelNumber=" + modelNumber +
                ", isConnected=" + isConnected +
                ", isHiddenByPreferences=" + isHiddenByPreferences +
                ", displayName=" + displayName +
                "}";
    }

    public static ReceiverInfoImpl.Builder builder() {
        return new ReceiverInfoImpl.Builder();
    }

    public ReceiverInfoImpl applyDefaults() {
        return this;
    }

    public String displayName() {
        return this.displayName;
    }

    public boolean isConnected() {
        return this.isConnected;
    }

    public boolean isHiddenByPreferences() {
        return this.isHiddenByPreferences;
    }

    public String modelNumber() {
        return this.modelNumber;
    }

    public String receiverId() {
        return this.receiverId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public void setIsHiddenByPreferences(boolean isHiddenByPreferences) {
        this.isHiddenByPreferences = isHiddenByPreferences;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public static class Builder {
        private final ReceiverInfoImpl instance = new ReceiverInfoImpl();

        public ReceiverInfoImpl.Builder receiverId(String receiverId) {
            instance.setReceiverId(receiverId);
            return this;
        }

        public ReceiverInfoImpl.Builder modelNumber(String modelNumber) {
            instance.setModelNumber(modelNumber);
            return this;
        }

        public ReceiverInfoImpl.Builder isConnected(boolean isConnected) {
            instance.setIsConnected(isConnected);
            return this;
        }

        public ReceiverInfoImpl.Builder isHiddenByPreferences(boolean isHiddenByPreferences) {
            instance.setIsHiddenByPreferences(isHiddenByPreferences);
            return this;
        }

        public ReceiverInfoImpl.Builder displayName(String displayName) {
            instance.setDisplayName(displayName);
            return this;
        }

        /**
         * Returns the Builder's own instance, not a copy.
         */
        public ReceiverInfoImpl build() {
            return instance.applyDefaults();
        }
    }
}
