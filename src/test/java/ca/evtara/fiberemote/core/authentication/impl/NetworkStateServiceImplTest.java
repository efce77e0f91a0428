/*
 * Builds NetworkStateServiceImpl with a network-type subject and fixed observables, then emits
 * OFFLINE. It reports a wifi connectivity change and checks that the network type becomes
 * WIFI_OUT_OF_HOME. The same callback is reported again to check that the type does not change.
 * The synchronous queue lets each assertion read the state straight after the call.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.connectivity.Connectivity;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.util.FakeAvailableInternalNetwork;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NetworkStateServiceImplTest
{
    @Test
    public void wifiCallbacksAfterAnOfflineTypeEventKeepANetworkType()
    {
        SCRATCHBehaviorSubject<NetworkType> networkTypeChanged = SCRATCHObservables.behaviorSubject();
        // The arguments are positional; the nulls are dependencies this path does not touch, and
        // the just(...) observables fix every other input for the whole test.
        NetworkStateServiceImpl service = new NetworkStateServiceImpl(null, networkTypeChanged, null, null,
                SCRATCHSynchronousQueue.getInstance(),
                SCRATCHObservables.just(false), SCRATCHObservables.just(Connectivity.UNKNOWN),
                SCRATCHObservables.just(false), SCRATCHObservables.just(NetworkType.UNKNOWN),
                SCRATCHObservables.just(true), SCRATCHObservables.just(false),
                SCRATCHObservables.just(FakeAvailableInternalNetwork.NONE));

        // OFFLINE is emitted before any wifi callback, so the service starts from an offline type.
        networkTypeChanged.notifyEvent(NetworkType.OFFLINE);
        service.connectivityChanged("home", Connectivity.WIFI, "operator");
        assertEquals(NetworkType.WIFI_OUT_OF_HOME, service.getCurrentNetworkState().getNetworkType());

        // A duplicate callback with identical arguments must leave the type as it was.
        service.connectivityChanged("home", Connectivity.WIFI, "operator");
        assertEquals(NetworkType.WIFI_OUT_OF_HOME, service.getCurrentNetworkState().getNetworkType());
    }
}
