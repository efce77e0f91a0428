/*
 * Mutable, serializable implementation of NetworkState whose four fields are filled through
 * setters or the nested Builder, then read back through getters. Equality and hashing are
 * value-based over all four fields and go through the getters, so two instances built with the
 * same values are equal and hash alike. The Builder writes straight into one instance it owns, and
 * build passes that instance through applyDefaults, which returns it untouched.
 */
package ca.evtara.fiberemote.ticore.authentication;

public class NetworkStateImpl implements NetworkState {
    /**
     * Fields are package-private, so same-package code can also assign them directly; unset fields
     * stay null or false.
     */
    NetworkType networkType;
    String networkName;
    String networkOperatorName;
    boolean isConnected;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass match means only another NetworkStateImpl can be equal, not some other
        // NetworkState implementation.
        if (o == null || getClass() != o.getClass()) return false;

        NetworkState that = (NetworkState) o;

        // Null-safe comparison: two null network types count as equal, but a null and a non-null
        // do not.
        if (getNetworkType() != null ? !getNetworkType().equals(that.getNetworkType()) : that.getNetworkType() != null) return false;
        if (getNetworkName() != null ? !getNetworkName().equals(that.getNetworkName()) : that.getNetworkName() != null) return false;
        if (getNetworkOperatorName() != null ? !getNetworkOperatorName().equals(that.getNetworkOperatorName()) : that.getNetworkOperatorName() != null) return false;

        return isConnected() == that.isConnected();
    }

    @Override
    public int hashCode() {
        // 31-multiplier fold where a null contributes 0; e.g. all fields null and isConnected true
        // gives 0, 0, 0, then 31*0+1 = 1.
        int result = getNetworkType() != null ? getNetworkType().hashCode() : 0;
        result = 31 * result + (getNetworkName() != null ? getNetworkName().hashCode() : 0);
        result = 31 * result + (getNetworkOperatorName() != null ? getNetworkOperatorName().hashCode() : 0);
        result = 31 * result + (isConnected() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NetworkState{" +
                "networkType=" + networkType +
                ", networkName=" + networkName +
                ", networkOperatorName=" + networkOperatorName +
                ", isConnected=" + isConnected +
                "}";
    }

    public static NetworkStateImpl.Builder builder() {
        return new NetworkStateImpl.Builder();
    }

    /**
     * Run by build; it sets nothing, so fields not given to the Builder keep their null or false
     * defaults.
     */
    public NetworkStateImpl applyDefaults() {
        return this;
    }

    public String getNetworkName() {
        return this.networkName;
    }

    public String getNetworkOperatorName() {
        return this.networkOperatorName;
    }

    public NetworkType getNetworkType() {
        return this.networkType;
    }

    public boolean isConnected() {
        return this.isConnected;
    }

    public static class Builder {
        private final NetworkStateImpl instance = new NetworkStateImpl();

        public NetworkStateImpl.Builder networkType(NetworkType networkType) {
            instance.setNetworkType(networkType);
            return this;
        }

        public NetworkStateImpl.Builder networkName(String networkName) {
            instance.setNetworkName(networkName);
            return this;
        }

        public NetworkStateImpl.Builder networkOperatorName(String networkOperatorName) {
            instance.setNetworkOperatorName(networkOperatorName);
            return this;
        }

        public NetworkStateImpl.Builder isConnected(boolean isConnected) {
            instance.setIsConnected(isConnected);
            return this;
        }

        /**
         * Returns the Builder's own instance rather than a copy.
         */
        public NetworkStateImpl build() {
            return instance.applyDefaults();
        }
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setNetworkOperatorName(String networkOperatorName) {
        this.networkOperatorName = networkOperatorName;
    }

    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
