/*
 * Serializable, read-only view of a device's network type, names and connection status.
 */
package ca.evtara.fiberemote.ticore.authentication;

import java.io.Serializable;

public interface NetworkState extends Serializable {
    NetworkType getNetworkType();
    String getNetworkName();
    String getNetworkOperatorName();
    boolean isConnected();
}
