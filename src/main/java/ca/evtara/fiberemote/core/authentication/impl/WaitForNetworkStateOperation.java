/*
 * Asynchronous operation that completes with the first network state that is both connected and of
 * one of the accepted network types. After starting the base operation, start subscribes to the
 * service's network-state stream, filters it, keeps only the first match and dispatches that state
 * as the operation's result. The subscription is tied to the operation's subscription manager.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.Set;

public class WaitForNetworkStateOperation extends SCRATCHShallowOperation<NetworkState>
{
    private final NetworkStateService networkStateService;
    private final Set<NetworkType> acceptedNetworkTypes;

    public WaitForNetworkStateOperation(NetworkStateService networkStateService, NetworkType... acceptedNetworkTypes)
    {
        this.networkStateService = networkStateService;
        // Validate.notEmpty guards the varargs, so the operation always has at least one type to
        // wait for.
        this.acceptedNetworkTypes = TiCollectionsUtils.setOf(Validate.notEmpty(acceptedNetworkTypes));
    }

    @Override
    public void start()
    {
        // The base start runs before subscribing, so the operation is started before any match can
        // be dispatched.
        super.start();

        networkStateService.networkState()
                .filter(new SCRATCHFilter<ca.evtara.fiberemote.ticore.authentication.NetworkState>()
                {
                    @Override
                    public boolean passesFilter(NetworkState networkState)
                    {
                        // Both conditions must hold: a connected state of an unaccepted type, or
                        // an accepted type while disconnected, is skipped and waiting continues.
                        return networkState.isConnected() && acceptedNetworkTypes.contains(networkState.getNetworkType());
                    }
                })
                .first()
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<NetworkState, WaitForNetworkStateOperation>()
                {
                    @Override
                    public void accept(NetworkState networkState, WaitForNetworkStateOperation operation)
                    {
                        // The operation is passed in as the second argument rather than captured,
                        // and its result is the matching state itself.
                        operation.dispatchResult(new SCRATCHOperationResultResponse<NetworkState>(networkState));
                    }
                });

    }
}
