/*
 * Reduces a stream of network state changes to the current network state. Each change is mapped to
 * its new state, consecutive equal states are collapsed, and the result is wrapped as state data.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.NetworkStateChangeData;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

public class NetworkStateChangeDataToCurrentNetworkStateTransformer implements SCRATCHObservableTransformer<NetworkStateChangeData, SCRATCHStateData<NetworkState>>
{
    @Override
    public SCRATCHObservable<SCRATCHStateData<NetworkState>> apply(SCRATCHObservable<NetworkStateChangeData> source)
    {
        return source
                .map(new SCRATCHFunction<NetworkStateChangeData, NetworkState>()
                {
                    @Override
                    public NetworkState apply(NetworkStateChangeData input)
                    {
                        // The previous state is discarded here, so changes that differ only in
                        // their previous state look the same downstream.
                        return input.getNewNetworkState();
                    }
                })
                .distinctUntilChanged()
                .compose(SCRATCHTransformers.asStateData());
    }
}
