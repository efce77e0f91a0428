/*
 * Declares a serializable service that reports network status as observables: network state,
 * connectivity, connection type, network type, internet reachability and the list of available
 * internal networks. getCurrentNetworkState returns one last-used value instead of a stream, and
 * it is marked deprecated along with onNetworkStateChanged. forceUpdateNetworkState returns
 * nothing, so any refreshed state has to be read through the observables.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.connectivity.Connectivity;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface NetworkStateService extends Serializable {

    /**
     * Last used {@link NetworkState}.
     */
    @Deprecated
    NetworkState getCurrentNetworkState();

    /**
     * Observable {@link ca.evtara.fiberemote.ticore.authentication.NetworkState}.
     */
    SCRATCHObservable<NetworkState> networkState();

    /**
     * Observable {@link Connectivity}.
     */
    SCRATCHObservable<Connectivity> connectivity();

    /**
     * Observable {@link com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService.ConnectionType}.
     */
    SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectionType();

    /**
     * Observable {@link ca.evtara.fiberemote.ticore.authentication.NetworkType}
     */
    SCRATCHObservable<NetworkType> networkType();

    /**
     * Emits NetworkStateChangeData objects rather than one of the single-value types above, and is
     * deprecated like getCurrentNetworkState.
     */
    @Deprecated
    SCRATCHObservable<NetworkStateChangeData> onNetworkStateChanged();

    /**
     * Observable that returns {@code true} if internet is reachable.
     */
    SCRATCHObservable<Boolean> hasConnectivity();

    /**
     * Returns no value; callers see the result only through the observables declared here.
     */
    void forceUpdateNetworkState();

    /** Available internal networks. */
    SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableInternalNetworks();

}
