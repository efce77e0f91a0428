/*
 * Holds final references to the network state before and after a change. It is serializable, and
 * its toString lists both states for logging.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.ticore.authentication.NetworkState;

import java.io.Serializable;

public class NetworkStateChangeData implements Serializable {

    private final NetworkState previousNetworkState;
    private final NetworkState newNetworkState;

    public NetworkStateChangeData(NetworkState previousNetworkState, NetworkState newNetworkState) {
        this.previousNetworkState = previousNetworkState;
        this.newNetworkState = newNetworkState;
    }

    @Override
    public String toString() {
        // Produces text such as NetworkStateChangeData{previousNetworkState=A, newNetworkState=B},
        // using each state's own toString and showing null where a state is missing.
        return "NetworkStateChangeData{" +
                "previousNetworkState=" + previousNetworkState +
                ", newNetworkState=" + newNetworkState +
                '}';
    }

    public NetworkState getNewNetworkState() {
        return newNetworkState;
    }

    public NetworkState getPreviousNetworkState() {
        return previousNetworkState;
    }
}
