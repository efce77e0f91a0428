package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.authentication.NetworkStateChangeData;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHFunction;

/**
 * Maps a <code>NetworkState</code> to a <code>ConnectionType</code>
 */
public class NetworkStateAsConnectionTypeMapper implements SCRATCHFunction<NetworkStateChangeData, SCRATCHConnectivityService.ConnectionType> {

    @Override
    public SCRATCHConnectivityService.ConnectionType apply(final NetworkStateChangeData networkStateChangeData) {
        // A disconnected state maps to NO_INTERNET whatever its network type.
        final NetworkState newNetworkState = networkStateChangeData.getNewNetworkState();
        if (!newNetworkState.isConnected()) {
            return SCRATCHConnectivityService.ConnectionType.NO_INTERNET;
        } else {
            final NetworkType networkType = newNetworkState.getNetworkType();
            switch (networkType) {
                case MOBILE:
                    return SCRATCHConnectivityService.ConnectionType.MOBILE;
                // Both Wi-Fi variants and a connected UNKNOWN type all map to WIFI.
                case WIFI_IN_HOME:
                case WIFI_OUT_OF_HOME:
                case UNKNOWN:
                    return SCRATCHConnectivityService.ConnectionType.WIFI;
                default:
                    // Any NetworkType constant without a case here throws, so a new constant needs
                    // its own mapping.
                    throw new UnexpectedEnumValueException(networkType);
            }
        }
    }

}
